/*
 * Replaces the server's default join and quit announcements with broadcasts picked at random from
 * message lists reached through the shared Command object, each prefixed by a symbol from the
 * plugin config. A player is announced unless they hold the silent permission without the OPPED
 * one. First-time joiners draw from the first-join list. Returning players and leavers draw from
 * their personal list, then the global list, then a fixed built-in line, and each later tier is
 * used only when the one before it is empty.
 */
package me.belderio.customjoinleavemessage;

import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class JoinLeaveEvent implements Listener {
	/**
	 * Supplies the config that holds StandardJoinSymbol, StandardLeaveSymbol and
	 * EnableUpdateChecker.
	 */
	private Plugin plugin;
	/**
	 * This is the same instance Main binds as command executor, and every message list is read
	 * through it when an event fires.
	 */
	private Command cmd;

	public JoinLeaveEvent(Plugin plugin, Command cmd) {
		this.plugin = plugin;
		this.cmd = cmd;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// The default message is cleared before the permission check, so a silent player is
		// announced by nothing at all.
		event.setJoinMessage(null);
		// OPPED overrides silent, so a player holding both permissions is still announced.
		if (!player.hasPermission("customjoinleavemessage.silent") || player.hasPermission("customjoinleavemessage.OPPED")) {
			// Only admins see the update notice, and only while EnableUpdateChecker is true.
			if (player.hasPermission("customjoinleavemessage.admin") && plugin.getConfig().getBoolean("EnableUpdateChecker"))
				updateCheck(player);
			// Separator between symbol and message: a single space only when the symbol is
			// non-empty. For example, symbol "&e»" puts "&e» " before the text, while an empty
			// symbol adds nothing and leaves no leading space.
			String StandardJoinSymbolInUse = plugin.getConfig().getString("StandardJoinSymbol").isEmpty() ? "" : " ";

//		For First Time Joins
			if (!player.hasPlayedBefore()) {
				List<String> firstJoinMessages = cmd.getMessages().getStringList("FirstJoinMessages");
				int anyFirstJoinMessages = firstJoinMessages.size();
				// Random.nextInt throws on a bound of zero, so the size is checked first; with
				// three messages the index is 0, 1 or 2.
				if (anyFirstJoinMessages != 0) {
					Random randomGenerator = new Random();
					int randomValue = randomGenerator.nextInt(firstJoinMessages.size());
					// "<player>" is replaced with the player's name before the & colour codes are
					// translated.
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("StandardJoinSymbol") + StandardJoinSymbolInUse + 
							firstJoinMessages.get(randomValue).replaceAll("<player>", player.getName())));
				} else {
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("StandardJoinSymbol") + StandardJoinSymbolInUse + "Say welcome to &l" +
							player.getName() + "&r&6, who just joined our community!"));
				}
			} else {
				if (cmd.getMessages() != null) {
					// Personal messages are keyed by UUID, so they follow the player across name
					// changes; the chosen text is broadcast as stored, with no <player>
					// substitution.
					List<String> playerMessages = getPersonalCustomMessages(player, "Join");
					int anyMessagesForUser = playerMessages.size();
					if (anyMessagesForUser != 0) {
						Random randomGenerator = new Random();
						int randomValue = randomGenerator.nextInt(anyMessagesForUser);
						Bukkit.broadcastMessage(
								ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("StandardJoinSymbol") + StandardJoinSymbolInUse + playerMessages.get(randomValue)));
					} else {
//				For Regular Joins with no Personalized Messages
						globalCustomJoinMessage(StandardJoinSymbolInUse, player);
					}
				} else {
					globalCustomJoinMessage(StandardJoinSymbolInUse, player);
				}
			}
		}
	}

	@EventHandler
	public void onLeave(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		event.setQuitMessage(null);
		if (!player.hasPermission("customjoinleavemessage.silent") || player.hasPermission("customjoinleavemessage.OPPED")) {
			// Uses the same spacing rule as on join, but with the leave symbol.
			String StandardLeaveSymbolInUse = plugin.getConfig().getString("StandardLeaveSymbol").isEmpty() ? "" : " ";
			if (cmd.getMessages() != null) {
				// Leave mirrors join without a first-time tier: personal list, then global list,
				// then the built-in line.
				List<String> playerMessages = getPersonalCustomMessages(player, "Leave");
				int anyMessagesForUser = playerMessages.size();
				if (anyMessagesForUser != 0) {
					Random randomGenerator = new Random();
					int randomValue = randomGenerator.nextInt(anyMessagesForUser);
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("StandardLeaveSymbol") + StandardLeaveSymbolInUse + playerMessages.get(randomValue)));
				} else {
					globalCustomLeaveMessage(StandardLeaveSymbolInUse, player);
				}
			} else {
				globalCustomLeaveMessage(StandardLeaveSymbolInUse, player);
			}
		}
	}

	/**
	 * Picks a random entry from GlobalCustomMessages.Join and fills in <player>, or builds a fixed
	 * line around the name when the list is empty; the caller passes in the separator it has
	 * already worked out.
	 */
	public void globalCustomJoinMessage(String StandardJoinSymbolInUse, Player player) {
		List<String> globalCustomMessages = cmd.getMessages().getStringList("GlobalCustomMessages.Join");
		int anyGlobalJoinMessages = globalCustomMessages.size();
		if (anyGlobalJoinMessages != 0) {
			Random randomGenerator = new Random();
			int randomValue = randomGenerator.nextInt(globalCustomMessages.size());
			Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("StandardJoinSymbol") + StandardJoinSymbolInUse
					+ globalCustomMessages.get(randomValue).replaceAll("<player>", player.getName())));
		} else {
			Bukkit.broadcastMessage(
					ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("StandardJoinSymbol") + StandardJoinSymbolInUse + player.getName() + " just joined the dance!"));
		}
	}

	/**
	 * Leave counterpart of the join fallback, reading GlobalCustomMessages.Leave and falling back
	 * to a fixed farewell line.
	 */
	public void globalCustomLeaveMessage(String StandardLeaveSymbolInUse, Player player) {
		List<String> globalCustomMessages = cmd.getMessages().getStringList("GlobalCustomMessages.Leave");
		int anyGlobalLeaveMessage = globalCustomMessages.size();
		if (anyGlobalLeaveMessage != 0) {
			Random randomGenerator = new Random();
			int randomValue = randomGenerator.nextInt(globalCustomMessages.size());
			Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("StandardLeaveSymbol") + StandardLeaveSymbolInUse
					+ globalCustomMessages.get(randomValue).replaceAll("<player>", player.getName())));
		} else {
			Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("StandardLeaveSymbol") + StandardLeaveSymbolInUse + "Aww..." + player.getName()
					+ " had to leave"));
		}
	}

	/**
	 * Builds a path such as PersonalCustomMessages.<uuid>.Join, and callers treat an empty result
	 * as having no personal messages.
	 */
	private List<String> getPersonalCustomMessages(Player player, String type) {
		return cmd.getMessages().getStringList("PersonalCustomMessages." + player.getUniqueId().toString() + "." + type);
	}

	/**
	 * Of the possible responses, only FOUND_NEW produces a message, sent to this player alone.
	 */
	private void updateCheck(Player player) {
		UpdateCheck.of((JavaPlugin) plugin).resourceId(67088).handleResponse((versionResponse, version) -> {
			switch (versionResponse) {
			case FOUND_NEW:
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c" + "New version of " + plugin.getName() + " was found: " + version));
				break;
			default:
				break;
			}
		}).check();
	}
}
