// Stand-in for the Minecraft server's Bukkit API: a configuration read from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	/** Empty for a missing, empty or unreadable file. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			Object loaded = new Yaml().load(Files.readString(file.toPath()));
			if (loaded instanceof Map)
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) loaded).entrySet())
					config.set(String.valueOf(entry.getKey()), entry.getValue());
		} catch (IOException e) {
		}
		return config;
	}
}
