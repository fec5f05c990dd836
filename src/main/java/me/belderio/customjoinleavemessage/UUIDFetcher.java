package me.belderio.customjoinleavemessage;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonParser;

/**
 * Looks up a player's UUID by name with the profile API, on a thread pool of its own. The system
 * property uuidfetcher.url replaces the API's address.
 */
public class UUIDFetcher {
	private static final String PROFILE_URL = "https://api.mojang.com/users/profiles/minecraft/";
	private ExecutorService executor;

	public UUIDFetcher(int threads) {
		executor = Executors.newFixedThreadPool(threads);
	}

	/**
	 * Returns the UUID in the dashed form of Player.getUniqueId().toString(), or "" when the name
	 * is unknown or the lookup fails. It never throws, since Command's future completes only with
	 * a value.
	 */
	public String fetchUUID(String name) {
		try {
			return executor.submit(() -> {
				try (Reader reader = new InputStreamReader(new URL(System.getProperty("uuidfetcher.url", PROFILE_URL) + name).openStream(), StandardCharsets.UTF_8)) {
					String id = JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString();
					return id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
				}
			}).get();
		} catch (Exception e) {
			return "";
		}
	}

	public void shutdown() {
		executor.shutdown();
	}
}
