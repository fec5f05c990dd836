/*
 * Checks the plug-in from the outside: each test starts a server on an empty temporary folder,
 * types console lines, and compares what was printed or what the YAML files under the plug-in's
 * data folder hold afterwards. run and printed return only the output since the previous read, so
 * each assertion sees just the lines its own commands caused. Tests that edit files write them
 * before start or before customreload, because the plug-in reads them only then. Every command
 * here is typed as the console, which passes every permission check, unless a line begins with
 * "as".
 */
package me.belderio.customjoinleavemessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** The start, the join and leave lines and the global commands, as console lines drive them. */
class JoinLeaveMessageTest extends ServerTest {
	@Test
	void firstStartWritesDefaultsAndRestartKeepsMessages() throws Exception {
		// start returns the console output up to the update-check line, so the enable line must be
		// printed before the update check reports.
		assertTrue(start().contains("Custom join/leave message enabled"));
		// The symbol is stored with the ampersand code, and only output shows it translated, as
		// "§a+".
		assertEquals("&a+", YamlConfiguration.loadConfiguration(file("config.yml")).getString("StandardJoinSymbol"));
		assertEquals(3, messages().getStringList("GlobalCustomMessages.Join").size());
		// Runs as the console before the stop, so the line must be written to messages.yml on disk
		// to survive the restart below.
		run("globalcustomjoinmessageadd Hello <player>");
		server.stop();
		assertTrue(printed().contains("Custom join/leave message disabled"));
		// The second start uses the same folder, so the existing messages.yml must be kept rather
		// than created again.
		assertFalse(start().contains("Messagefile added."));
		assertTrue(messages().getStringList("GlobalCustomMessages.Join").contains("Hello <player>"));
	}

	@Test
	void joinAndLeaveLinesComeFromFirstJoinPersonalAndGlobalLists() throws Exception {
		start();
		String first = run("join Steve");
		// The name is new to this server, so hasPlayedBefore is false and the line comes from the
		// first-join list; the pattern accepts either listed line because the test does not fix
		// which one is picked, and "&l" arrives as "§l".
		assertTrue(first.matches("\\[broadcast] §a\\+ (Say welcome to §lSteve§r§6, who just joined our community!|Wuhoo! Steve joined the server for the first time!)\n"), first);
		// With no personal lines, the quit line comes from the global leave list behind the "§c-"
		// symbol.
		String leave = run("quit Steve");
		assertTrue(leave.matches("\\[broadcast] §c- (Aww.. Steve had to go.|Aww.. Steve just went offline.|Steve had something else to do.)\n"), leave);
		// Steve has now joined before, so the line comes from the global join list instead of the
		// first-join one.
		String join = run("join Steve");
		assertTrue(join.matches("\\[broadcast] §a\\+ (Steve is ready to dance!|Steve is ready to rumble!|Wuhoo! Steve just got on.)\n"), join);
		// Once a player has personal lines, the next quit and join print exactly those instead of
		// a global line.
		run("customjoinmessageadd Steve Hi all", "customleavemessageadd Steve Bye all");
		assertEquals("[broadcast] §c- Bye all\n", run("quit Steve"));
		assertEquals("[broadcast] §a+ Hi all\n", run("join Steve"));
	}

	@Test
	void emptyListsGiveBuiltInTextsAfterReload() throws Exception {
		start();
		// This file has no GlobalCustomMessages section at all, so both global lists read as
		// empty, and the first-join list is empty too.
		write("messages.yml", "FirstJoinMessages: []\n");
		// An empty join symbol is expected to give no prefix and no separating space, as the first
		// join line below shows.
		write("config.yml", "StandardJoinSymbol: ''\nStandardLeaveSymbol: '&c-'\n");
		assertTrue(run("customreload").contains("Reloaded customjoinleavemessage!"));
		assertEquals("[broadcast] Say welcome to §lAlex§r§6, who just joined our community!\n", run("join Alex"));
		// The leave symbol is still "&c-", so only the message text falls back to the built-in
		// one.
		assertEquals("[broadcast] §c- Aww...Alex had to leave\n", run("quit Alex"));
		assertEquals("[broadcast] Alex just joined the dance!\n", run("join Alex"));
	}

	@Test
	void silentPlayersAreUnannouncedUnlessOpped() throws Exception {
		start();
		// Empty output means the silent permission removed even the server's own "joined the game"
		// and "left the game" lines.
		assertEquals("", run("join Sam customjoinleavemessage.silent customjoinleavemessage.admin", "quit Sam"));
		// Player.hasPermission matches the exact string, so the permission must be spelled as
		// written here.
		assertTrue(run("join Sam customjoinleavemessage.silent customjoinleavemessage.OPPED").contains("Sam"));
		// Sam is still online with the permission set given at the join, so the quit is announced
		// too.
		assertTrue(run("quit Sam").contains("Sam"));
	}

	@Test
	void helpShowsTwoCommandsAPage() throws Exception {
		start();
		String first = run("cjlm");
		// Page 1 is shown when no page is given, and it must point to page 2.
		assertTrue(first.contains("§6customreload\n") && first.contains("§6Alias: [cjlm]") && first.endsWith("§fNext page: /cjlm 2\n"), first);
		String last = run("customjoinleavemessage 7");
		// Page 7 is the last page, since it has no "Next page" line and page 8 is refused; the
		// full command name works like the alias.
		assertTrue(last.contains("§6globalcustomleavemessagelist\n    §6/globalcustomleavemessagelist\n") && !last.contains("Next page"), last);
		assertTrue(run("cjlm 8").contains("Not a valid page, try again."));
		String word = run("cjlm two");
		// A page that is not a number prints the error first and then still shows page 1.
		assertTrue(word.startsWith("Not a valid type\n") && word.contains("Next page: /cjlm 2"), word);
	}

	@Test
	void globalListsAddListAndRemoveByNumber() throws Exception {
		start();
		assertEquals("§aMessage added: Hi <player>\n", run("globalcustomjoinmessageadd Hi <player>"));
		run("gcjma Hi <player>", "globalcustomleavemessageadd Bye <player>");
		FileConfiguration messages = messages();
		// The same line was added twice, once by its alias, yet it appears once, after the three
		// default lines.
		assertEquals(List.of("<player> is ready to dance!", "<player> is ready to rumble!", "Wuhoo! <player> just got on.", "Hi <player>"), messages.getStringList("GlobalCustomMessages.Join"));
		assertEquals("Bye <player>", messages.getStringList("GlobalCustomMessages.Leave").get(3));
		// Lines are numbered from 1 and shown with the join symbol already translated.
		assertTrue(run("globalcustomjoinmessagelist").contains("   4: §a+ Hi <player>\n"));
		assertTrue(run("globalcustomleavemessagelist").contains("   4: §c- Bye <player>\n"));
		// Removal is by the 1-based number from the list, so 1 deletes the first default line and
		// the former second line moves to index 0.
		assertEquals("§aMessage removed\n", run("globalcustomjoinmessageremove 1"));
		assertEquals("<player> is ready to rumble!", messages().getStringList("GlobalCustomMessages.Join").get(0));
		// After the removal the list holds three lines, so 0 and 4 are out of range and "x" is not
		// a number; each of the three gets the same reply.
		assertEquals("§cYou must supply a valid number!\n".repeat(3), run("gcjmr 0", "gcjmr 4", "gclmr x"));
		// With no message the command is expected to return false, so the usage from plugin.yml is
		// sent with <command> replaced by the typed label.
		assertEquals("/gcjma <message>\n", run("gcjma"));
	}

	@Test
	void playersWithoutAdminAreRefused() throws Exception {
		start();
		run("join Bob", "join Own customjoinleavemessage.own");
		// A player's reply goes to that player alone, which shows as the "[to Bob]" prefix.
		assertEquals("[to Bob] §cYou don't have access to this command\n", run("as Bob cjlm"));
		// The own permission does not cover any of the global commands, whether they list, add or
		// remove.
		assertEquals("[to Own] §cYou don't have access to this command\n".repeat(3), run("as Own gcjml", "as Own gclma Hi", "as Own gcjmr 1"));
		// The refused add left the global list at its three default lines.
		assertEquals(3, messages().getStringList("GlobalCustomMessages.Join").size());
	}

	@Test
	void oldFormatIsConvertedAtStart() throws Exception {
		// Both files use the old layout and are written before the first start, because the
		// conversion happens only when the plug-in is enabled.
		write("config.yml", "StandardJoinMessage: Hey <player>\nStandardLeaveMessage: Bye <player>\nFirstJoinMessage: Welcome <player>\n");
		write("messages.yml", "uuid-1:\n  JOIN1: One in\n  LEAVE1: One out\n  JOIN2: One back\nuuid-2:\n  JOIN: Two in\n");
		assertTrue(start().contains("Config and messages file converted."));
		FileConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml"));
		assertFalse(config.contains("StandardJoinMessage"));
		// The old keys are replaced by the current defaults, so the symbol key appears again.
		assertEquals("&a+", config.getString("StandardJoinSymbol"));
		FileConfiguration messages = messages();
		// The old single first-join message goes in front of the two default first-join lines.
		assertEquals(List.of("Welcome <player>", "Say welcome to &l<player>&r&6, who just joined our community!", "Wuhoo! <player> joined the server for the first time!"), messages.getStringList("FirstJoinMessages"));
		assertEquals("Hey <player>", messages.getStringList("GlobalCustomMessages.Join").get(0));
		assertEquals("Bye <player>", messages.getStringList("GlobalCustomMessages.Leave").get(0));
		// JOINn keys become the Join list in key order, and LEAVEn keys become the Leave list.
		assertEquals(List.of("One in", "One back"), messages.getStringList("PersonalCustomMessages.uuid-1.Join"));
		assertEquals(List.of("One out"), messages.getStringList("PersonalCustomMessages.uuid-1.Leave"));
		assertEquals(List.of("Two in"), messages.getStringList("PersonalCustomMessages.uuid-2.Join"));
		// Old top-level UUID sections are removed once they have been moved under
		// PersonalCustomMessages.
		assertFalse(messages.contains("uuid-1"));
	}
}
