// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Declares far fewer methods than Bukkit's Plugin.
 */
public interface Plugin {
	FileConfiguration getConfig();

	void saveDefaultConfig();

	void reloadConfig();

	File getDataFolder();

	Server getServer();

	PluginDescriptionFile getDescription();

	String getName();
}
