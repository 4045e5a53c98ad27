import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in for the game's score server, which cannot be reached from here. The emulator uses it
 * as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the game's URLs stay as
 * they are. It keeps the scores it is sent in memory, answers the game's submissions with the
 * place of the score, and lists the scores for the global scorecard.
 *
 * Usage: java -cp target/classes ScoreServer PORT [FILE], where FILE holds entries to start with,
 * one "name score" a line.
 */
public final class ScoreServer implements HttpHandler
{
	/** The names and scores held, in the order they came. */
	private final List<String> names = new ArrayList<String>();
	private final List<Integer> scores = new ArrayList<Integer>();

	public static void main(String[] args) throws IOException
	{
		ScoreServer scoreServer = new ScoreServer();
		if (args.length > 1)
		{
			scoreServer.load(args[1]);
		}
		scoreServer.start(Integer.parseInt(args[0]));
		System.out.println("Score server stand-in on port " + args[0]);
	}

	/** Listens on this machine's loopback address; port 0 takes a free port. */
	HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		return server;
	}

	/** Adds the entries of a file, one "name score" a line. */
	void load(String file) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		for (String line = reader.readLine(); line != null; line = reader.readLine())
		{
			String entry = line.trim();
			int space = entry.lastIndexOf(' ');
			if (space > 0)
			{
				add(entry.substring(0, space), Integer.parseInt(entry.substring(space + 1)));
			}
		}
		reader.close();
	}

	synchronized void add(String name, int score)
	{
		names.add(name);
		scores.add(score);
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		String reply;
		int code = 200;
		try
		{
			if (path.endsWith("/submitscore.asp"))
			{
				reply = submit(params.get("name"), Integer.parseInt(params.get("score")));
			}
			else if (path.endsWith("/globalhighscore1.asp"))
			{
				System.out.println("Scorecard for " + params.get("name") + " <" + params.get("email") + ">");
				reply = list();
			}
			else
			{
				code = 404;
				reply = "Not found\n";
			}
		}
		catch (NumberFormatException e)
		{
			code = 400;
			reply = "Bad score\n";
		}
		System.out.println(exchange.getRequestURI() + " -> " + reply.trim());
		byte[] body = reply.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Keeps the score and tells its place among the scores held. */
	private synchronized String submit(String name, int score)
	{
		add(name == null ? "" : name, score);
		int place = 1;
		for (int other : scores)
		{
			if (other > score)
			{
				place++;
			}
		}
		return "Your score " + score + " is number " + place + " of " + scores.size() + "\n";
	}

	/**
	 * The scores held, best first: "name score~~" for each, then "{" and the count. Characters
	 * from 0x80 up are written as a backslash, "u" and four hex digits.
	 */
	private synchronized String list()
	{
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < scores.size(); i++)
		{
			int place = 0;
			while (place < order.size() && scores.get(order.get(place)) >= scores.get(i))
			{
				place++;
			}
			order.add(place, i);
		}
		StringBuilder reply = new StringBuilder();
		for (int i : order)
		{
			for (char ch : names.get(i).toCharArray())
			{
				reply.append(ch < 0x80 ? String.valueOf(ch) : String.format("\\u%04X", (int) ch));
			}
			reply.append(' ').append(scores.get(i)).append("~~");
		}
		return reply.append('{').append(order.size()).toString();
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException
	{
		Map<String, String> params = new HashMap<String, String>();
		if (query != null)
		{
			for (String pair : query.split("&"))
			{
				int equals = pair.indexOf('=');
				if (equals > 0)
				{
					params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return params;
	}
}
