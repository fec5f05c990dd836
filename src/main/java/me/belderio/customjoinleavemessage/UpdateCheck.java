package me.belderio.customjoinleavemessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the update API for the newest version of a resource and tells the handler how it compares
 * with the plug-in's own version. The system property updatecheck.url replaces the API's address.
 */
public class UpdateCheck {
	private static final String UPDATE_URL = "https://api.spigotmc.org/legacy/update.php?resource=";
	private final JavaPlugin plugin;
	private int resourceId;
	private BiConsumer<VersionResponse, String> handler;

	public enum VersionResponse {
		FOUND_NEW, LATEST, UNAVAILABLE
	}

	private UpdateCheck(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	public static UpdateCheck of(JavaPlugin plugin) {
		return new UpdateCheck(plugin);
	}

	public UpdateCheck resourceId(int resourceId) {
		this.resourceId = resourceId;
		return this;
	}

	public UpdateCheck handleResponse(BiConsumer<VersionResponse, String> handler) {
		this.handler = handler;
		return this;
	}

	/**
	 * Runs off the calling thread. A failed lookup gives UNAVAILABLE and no version.
	 */
	public void check() {
		CompletableFuture.runAsync(() -> {
			VersionResponse response = VersionResponse.UNAVAILABLE;
			String version = null;
			try (InputStream in = new URL(System.getProperty("updatecheck.url", UPDATE_URL) + resourceId).openStream()) {
				version = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
				response = version.equals(plugin.getDescription().getVersion()) ? VersionResponse.LATEST : VersionResponse.FOUND_NEW;
			} catch (IOException e) {
			}
			handler.accept(response, version);
		});
	}
}
