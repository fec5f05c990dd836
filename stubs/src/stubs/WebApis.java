// Stand-in for the two web services the plug-in calls: Mojang's profile lookup and Spigot's update lookup, on this machine only.
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebApis {
	/** java -cp server.jar stubs.WebApis PORT [RESOURCE_ID=VERSION...] */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
	}

	/** Port 0 picks a free port; the returned server tells which. */
	public static HttpServer start(int port, String... versions) throws IOException {
		Map<String, String> versionOf = new HashMap<>();
		for (String entry : versions)
			versionOf.put(entry.split("=", 2)[0], entry.split("=", 2)[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/users/profiles/minecraft/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/users/profiles/minecraft/".length());
			String id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
			answer(exchange, name.matches("\\w{3,16}") ? "{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}" : null);
		});
		server.createContext("/legacy/update.php", exchange -> {
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			answer(exchange, versionOf.get(query.replaceFirst("^resource=", "")));
		});
		server.start();
		return server;
	}

	/** 200 with the body, or 404 for null. */
	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
