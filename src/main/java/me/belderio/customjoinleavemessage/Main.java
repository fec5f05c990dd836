/*
 * Plugin entry point: on enable it writes the default config, prepares the message store through
 * one Command instance, and binds that instance as executor for every command. It registers the
 * join/leave listener with the same instance, so commands and events work on the same messages,
 * then runs a console update check.
 */
package me.belderio.customjoinleavemessage;

import org.bukkit.ChatColor;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Created during field initialization, so it exists before onEnable hands it to the executors
	 * and the listener.
	 */
	private Command cmd = new Command(this);

	@Override
	public void onEnable() {
		// Runs before anything reads the config, so a config file exists on first start.
		saveDefaultConfig();
		// Both message-store steps finish before any executor or listener is registered, so no
		// command or event reaches cmd before them.
		cmd.ensureMessageFileCreated();
		cmd.convertToNewFormat();
		// getCommand returns null for a name not declared in the plugin descriptor, so every name
		// here must be listed there.
		this.getCommand("customreload").setExecutor(cmd);
		this.getCommand("customjoinleavemessage").setExecutor(cmd);
		this.getCommand("customjoinmessageadd").setExecutor(cmd);
		this.getCommand("customjoinmessageremove").setExecutor(cmd);
		this.getCommand("customjoinmessagelist").setExecutor(cmd);
		this.getCommand("customleavemessageadd").setExecutor(cmd);
		this.getCommand("customleavemessageremove").setExecutor(cmd);
		this.getCommand("customleavemessagelist").setExecutor(cmd);
		this.getCommand("globalcustomjoinmessageadd").setExecutor(cmd);
		this.getCommand("globalcustomjoinmessageremove").setExecutor(cmd);
		this.getCommand("globalcustomleavemessageadd").setExecutor(cmd);
		this.getCommand("globalcustomleavemessageremove").setExecutor(cmd);
		this.getCommand("globalcustomjoinmessagelist").setExecutor(cmd);
		this.getCommand("globalcustomleavemessagelist").setExecutor(cmd);
		this.getServer().getPluginManager().registerEvents(this, this);
		this.getServer().getPluginManager().registerEvents(new JoinLeaveEvent(this, cmd), this);
		updateCheck();
		this.getLogger().info("Custom join/leave message enabled");
	}

	private void updateCheck() {
		// Console counterpart of the join-time check, reporting all three outcomes rather than
		// only a new version.
		UpdateCheck.of(this).resourceId(67088).handleResponse((versionResponse, version) -> {
			switch (versionResponse) {
			case FOUND_NEW:
				getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&c" + "New version of " + getName() + " was found: " + version));
				break;
			case LATEST:
				getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&a" + "You are on the latest version of " + getName() + ": " + version));
				break;
			case UNAVAILABLE:
				getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&c" + "Unable to perform an update check."));
			}
		}).check();
	}

	@Override
	public void onDisable() {
		this.getLogger().info("Custom join/leave message disabled");
	}

}
