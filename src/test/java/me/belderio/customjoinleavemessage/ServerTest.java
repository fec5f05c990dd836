package me.belderio.customjoinleavemessage;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import stubs.WebApis;

/**
 * Runs the stand-in console server in-process on a temporary folder, loading the plug-in from
 * target/classes, with the web stand-in on a free port serving the plug-in's own version.
 */
abstract class ServerTest {
	static final String VERSION = YamlConfiguration.loadConfiguration(new File("target/classes/plugin.yml")).getString("version");
	static final String LATEST = "You are on the latest version of CustomJoinLeaveMessage: " + VERSION;

	@TempDir
	File folder;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private int read;
	Server server;
	HttpServer web;

	@BeforeEach
	void web() throws IOException {
		web(VERSION);
	}

	/** Starts the web stand-in with this version for the plug-in's resource and points both lookups at it. */
	void web(String version) throws IOException {
		if (web != null)
			web.stop(0);
		web = WebApis.start(0, "67088=" + version);
		String base = "http://localhost:" + web.getAddress().getPort();
		System.setProperty("uuidfetcher.url", base + "/users/profiles/minecraft/");
		System.setProperty("updatecheck.url", base + "/legacy/update.php?resource=");
	}

	@AfterEach
	void stop() {
		if (server != null)
			server.stop();
		web.stop(0);
	}

	/** Starts the server and waits for the console's update-check line. */
	String start(String updateLine) throws Exception {
		server = new Server(folder, new PrintStream(output, true, UTF_8));
		server.load(new File("target/classes").toURI().toURL());
		return await(updateLine);
	}

	String start() throws Exception {
		return start(LATEST);
	}

	/** Types the console lines and returns what the server printed since the last call. */
	String run(String... lines) {
		for (String line : lines)
			server.run(line);
		return printed();
	}

	/** Waits up to five seconds for the text, then returns what was printed. */
	String await(String text) throws InterruptedException {
		for (int i = 0; i < 100 && !output.toString(UTF_8).substring(read).contains(text); i++)
			Thread.sleep(50);
		return printed();
	}

	String printed() {
		String all = output.toString(UTF_8);
		String printed = all.substring(read);
		read = all.length();
		return printed;
	}

	File file(String name) {
		return new File(folder, "plugins/CustomJoinLeaveMessage/" + name);
	}

	FileConfiguration messages() {
		return YamlConfiguration.loadConfiguration(file("messages.yml"));
	}

	void write(String name, String yaml) throws IOException {
		Files.createDirectories(file(name).getParentFile().toPath());
		Files.writeString(file(name).toPath(), yaml);
	}
}
