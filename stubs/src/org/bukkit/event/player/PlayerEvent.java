// Stand-in for the Minecraft server's Bukkit API: a player's join or quit, with the line the server broadcasts.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public abstract class PlayerEvent {
	private final Player player;
	String message;

	protected PlayerEvent(Player player, String message) {
		this.player = player;
		this.message = message;
	}

	public Player getPlayer() {
		return player;
	}

	/** Broadcast after the listeners have run, unless null. */
	public String getMessage() {
		return message;
	}
}
