package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the wallpaper server that the app's URLsearch asks, which is not to be had. It serves
 * the data folder laid out as T/N/{Thumb,Full}/F (type, category name, file) and answers, as plain
 * text one item a line:
 * GET /list?type=T the category names of type T; GET /list?type=T&name=N the thumbnail URLs of N;
 * GET /search?q=WORDS the thumbnail URLs of the images whose category or file name holds any of
 * the words, case ignored. Any other path is a file of the data folder.
 *
 * Run: java stubs/server/wallpaperserver/WallpaperServer.java [port, 8080] [data folder, stubs/wallpapers]
 */
public class WallpaperServer
{
	public static HttpServer start(File data, int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(data, exchange));
		server.start();
		return server;
	}

	private static void answer(File data, HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		List<String> lines = new ArrayList<>();
		if (path.equals("/list") && query.containsKey("name"))
		{
			for (String file : names(new File(data, query.get("type") + "/" + query.get("name") + "/Thumb")))
			{
				lines.add(base + "/" + query.get("type") + "/" + query.get("name") + "/Thumb/" + file);
			}
		}
		else if (path.equals("/list"))
		{
			lines.addAll(names(new File(data, query.get("type"))));
		}
		else if (path.equals("/search"))
		{
			String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).split("\\s+");
			for (String type : names(data))
			{
				for (String name : names(new File(data, type)))
				{
					for (String file : names(new File(data, type + "/" + name + "/Thumb")))
					{
						String held = (name + " " + file).toLowerCase(Locale.ROOT);
						if (Arrays.stream(words).anyMatch(word -> !word.isEmpty() && held.contains(word)))
						{
							lines.add(base + "/" + type + "/" + name + "/Thumb/" + file);
						}
					}
				}
			}
		}
		else
		{
			File file = new File(data, path);
			send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
			return;
		}
		send(exchange, 200, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	/** The sorted names in a folder; none where it is missing. */
	private static List<String> names(File folder)
	{
		String[] names = folder.list();
		List<String> sorted = new ArrayList<>(names == null ? List.of() : Arrays.asList(names));
		sorted.sort(null);
		return sorted;
	}

	private static Map<String, String> parse(String rawQuery)
	{
		Map<String, String> query = new HashMap<>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
		{
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(new File(args.length > 1 ? args[1] : "stubs/wallpapers"), port);
		System.out.println("Wallpaper server stand-in on http://localhost:" + port);
	}
}
