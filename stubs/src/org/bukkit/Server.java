// Stand-in for the Minecraft server: a console server that loads the plug-in jars in plugins/ and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final PrintStream out;
	private final Logger logger = logger("Server");
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Player> online = new HashMap<>();
	private final Set<String> joined = new HashSet<>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		// Each new Server replaces the static one here, while Bukkit refuses to set its server a
		// second time.
		Bukkit.server = this;
	}

	/** Run in a server folder: loads plugins/*.jar, then reads console lines until "stop" or the end of the input. */
	public static void main(String[] args) throws IOException {
		Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars)
			server.load(jar.toURI().toURL());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				e.printStackTrace(server.out);
			}
		}
		server.stop();
		System.exit(0);
	}

	/** Loads the plug-in in the jar or class folder at url, gives it plugins/NAME as data folder and enables it. */
	public void load(URL url) throws IOException {
		URLClassLoader loader = new URLClassLoader(new URL[] { url }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(new Yaml().load(in));
		}
		try {
			JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
			plugin.init(this, description, new File(folder, "plugins/" + description.getName()), logger(description.getName()));
			plugins.add(plugin);
			plugin.onEnable();
		} catch (ReflectiveOperationException e) {
			throw new IOException("Could not load " + description.getMain(), e);
		}
	}

	/** One console line: join NAME [PERMISSION...], quit NAME, as NAME COMMAND [ARGS...], or a console command. */
	public void run(String line) {
		String[] words = line.trim().split(" +");
		String[] rest = Arrays.copyOfRange(words, Math.min(2, words.length), words.length);
		if (words[0].equals("join") && words.length > 1) {
			// hasPlayedBefore is true only if the name joined this Server object before, so a new
			// Server on the same folder treats everyone as new, unlike Bukkit, which keeps player
			// data on disk.
			Player player = new Player(words[1], new HashSet<>(Arrays.asList(rest)), !joined.add(words[1]), out);
			online.put(words[1], player);
			fire(new PlayerJoinEvent(player, "\u00A7e" + words[1] + " joined the game"));
		} else if (words[0].equals("quit") || words[0].equals("as")) {
			Player player = words.length > 1 ? online.get(words[1]) : null;
			if (player == null)
				print("No such player online");
			else if (words[0].equals("quit"))
				fire(new PlayerQuitEvent(online.remove(words[1]), "\u00A7e" + words[1] + " left the game"));
			else if (rest.length > 0)
				dispatch(player, rest);
		} else if (!words[0].isEmpty()) {
			dispatch(console, words);
		}
	}

	private void fire(PlayerEvent event) {
		pluginManager.callEvent(event);
		if (event.getMessage() != null)
			Bukkit.broadcastMessage(event.getMessage());
	}

	/** Finds the command by name or alias; words[0] is the label, optionally after a slash. */
	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].replaceFirst("^/", "").toLowerCase();
		for (JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(label);
			if (command != null) {
				// No permission from plugin.yml is checked before the executor runs, unlike
				// Bukkit, which tests it first.
				command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + label);
	}

	public void stop() {
		for (JavaPlugin plugin : plugins)
			plugin.onDisable();
	}

	void print(String message) {
		out.println(message);
	}

	private Logger logger(String name) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		return logger;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
