// Stand-in for the Minecraft server's Bukkit API: the static access to the running server.
package org.bukkit;

public final class Bukkit {
	static Server server;

	/** Sends the message to everyone on the server, once. */
	public static void broadcastMessage(String message) {
		server.print("[broadcast] " + message);
	}
}
