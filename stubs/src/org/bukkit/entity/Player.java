// Stand-in for the Minecraft server's Bukkit API: an online player, with the offline-mode UUID of the name.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final Set<String> permissions;
	private final boolean playedBefore;
	private final PrintStream out;

	public Player(String name, Set<String> permissions, boolean playedBefore, PrintStream out) {
		this.name = name;
		this.permissions = permissions;
		this.playedBefore = playedBefore;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		// This is always the offline-mode UUID of the name, while an online-mode server gives the
		// account's UUID.
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public boolean hasPermission(String name) {
		return permissions.contains(name);
	}

	public void sendMessage(String message) {
		out.println("[to " + name + "] " + message);
	}
}
