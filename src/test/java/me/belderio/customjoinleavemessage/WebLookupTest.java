/*
 * Covers the commands that take a player name, which the plug-in turns into a UUID through the
 * profile lookup that ServerTest points at its local web server, and the update check against the
 * same server. Each test starts the server itself, because the version it serves must be chosen
 * before start. The update check runs off the command thread, so tests wait on await or sleep
 * before they read its output.
 */
package me.belderio.customjoinleavemessage;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The per-player commands, which look up the player's UUID, and the update check. */
class WebLookupTest extends ServerTest {
	/**
	 * The path assumes the lookup yields the same dashed UUID that Player.getUniqueId gives Steve,
	 * so lines stored by name and lines read at join meet under one key.
	 */
	static final String STEVE = "PersonalCustomMessages." + UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(UTF_8)) + ".";
	static final String NEW_VERSION = "New version of CustomJoinLeaveMessage was found: 9.9";

	@Test
	void personalLinesAreAddedListedAndRemovedByUuid() throws Exception {
		start();
		assertEquals("§aMessage added: Hi all\n", run("customjoinmessageadd Steve Hi all"));
		// The repeated "Hi all" is kept only once, so the Join list below holds two lines.
		run("cjma Steve Hi all", "cjma Steve Hello", "customleavemessageadd Steve Bye");
		assertEquals(List.of("Hi all", "Hello"), messages().getStringList(STEVE + "Join"));
		assertEquals(List.of("Bye"), messages().getStringList(STEVE + "Leave"));
		assertEquals("§aJoinMessages defined for Steve\n   1: §a+ Hi all\n   2: §a+ Hello\n", run("customjoinmessagelist Steve"));
		assertEquals("§aMessage removed\n", run("customjoinmessageremove Steve 1"));
		assertEquals("§aMessage removed\n", run("customleavemessageremove Steve 1"));
		// Only the leave line was removed, yet the player now has no leave lines left.
		assertEquals("§cNo messages defined for Steve\n", run("customleavemessagelist Steve"));
		// This is Steve's first join, so it would come from the first-join list; the join and its
		// quit are run only to reach a second join, which uses the one personal line left.
		run("join Steve", "quit Steve");
		assertEquals("[broadcast] §a+ Hello\n", run("join Steve"));
	}

	@Test
	void personalCommandErrors() throws Exception {
		start();
		// A two-letter name gets the usage line instead of a lookup.
		assertEquals("/cjma <player> <message>\n", run("cjma St Hi"));
		assertEquals("/customjoinmessagelist <player>\n", run("customjoinmessagelist Steve extra"));
		// An unknown name makes fetchUUID return an empty string, which the command reports as
		// this error.
		assertEquals("§cNot a valid username, or the mojang API is down\n", run("cjma No-Such-Name Hi"));
		run("cjma Steve Hi");
		// With one line stored, only 1 is a valid number; none of the three attempts removes
		// anything.
		assertEquals("§aYou must supply a valid number!\n".repeat(3), run("cjmr Steve 0", "cjmr Steve 2", "clmr Steve x"));
		assertEquals(List.of("Hi"), messages().getStringList(STEVE + "Join"));
	}

	@Test
	void ownPermissionCoversOnlyThePlayersOwnLines() throws Exception {
		start();
		run("join Steve customjoinleavemessage.own");
		assertEquals("[to Steve] §aMessage added: Mine\n", run("as Steve cjma Steve Mine"));
		assertTrue(run("as Steve cjml Steve").contains("[to Steve]    1: §a+ Mine"));
		// With only the own permission, naming anyone but oneself is refused before any line is
		// stored, as the check below confirms for Alex.
		assertEquals("[to Steve] §cError: player defined is not you!\n", run("as Steve cjma Alex Yours"));
		assertEquals("[to Steve] §aMessage removed\n", run("as Steve cjmr Steve 1"));
		assertFalse(messages().contains("PersonalCustomMessages." + UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes(UTF_8))));
	}

	@Test
	void updateCheckAtStartTellsTheConsole() throws Exception {
		assertTrue(start().contains(LATEST));
		// Restarts the web server with a newer version, so the next start on the same folder
		// reports it.
		web("9.9");
		assertTrue(start(NEW_VERSION).contains("§c" + NEW_VERSION));
		// With nothing listening, the lookup fails and the check reports UNAVAILABLE.
		web.stop(0);
		assertTrue(start("Unable").contains("§cUnable to perform an update check."));
	}

	@Test
	void adminsWhoJoinHearOfANewVersionWhenEnabled() throws Exception {
		web("9.9");
		start(NEW_VERSION);
		run("join Admin customjoinleavemessage.admin");
		// The notice is sent by the asynchronous check, so await gives it time to arrive.
		assertTrue(await("[to Admin]").contains("[to Admin] §c" + NEW_VERSION));
		write("config.yml", "StandardJoinSymbol: '&a+'\nEnableUpdateChecker: false\n");
		run("customreload", "join Other customjoinleavemessage.admin");
		// Waits for an asynchronous notice that must not come, since the reload turned the checker
		// off.
		Thread.sleep(500);
		assertFalse(printed().contains("[to Other]"));
		// Even after the served version is back to the current one, the checker stays off and
		// Third hears nothing.
		web(VERSION);
		run("join Third customjoinleavemessage.admin");
		Thread.sleep(500);
		assertFalse(printed().contains("[to Third]"));
	}
}
