/*
 * Builds each request path by filling a template, fetches that path from the configured server,
 * and splits the reply into lines. The three public methods differ only in their template and
 * arguments.
 */
package wall.hollywoodactress;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the wallpaper server, whose address is the system property "wallpaper.server". Each
 * answer is plain text, one item a line; on any failure the answer is an empty array.
 */
public class URLsearch
{
	/**
	 * Read once per instance at construction, so a later change to the property reaches only new
	 * instances; the tests rely on this to point new instances at a local port.
	 */
	private final String server = System.getProperty("wallpaper.server", "http://localhost:8080");

	/** The category names of a type. */
	public String[] get_list_as_asked(String type)
	{
		return get_lines("/list?type=%s", type);
	}

	/** The thumbnail URLs of one category. */
	public String[] get_url_as_asked(String type, String name)
	{
		return get_lines("/list?type=%s&name=%s", type, name);
	}

	/** The thumbnail URLs of the images whose category or file name holds any of the keywords. */
	public String[] get_url_as_search(String keywords)
	{
		return get_lines("/search?q=%s", keywords);
	}

	/** Asks the server for the query, its %s filled with the values, each URL-encoded. */
	private String[] get_lines(String query, String... values)
	{
		List<String> lines = new ArrayList<String>();
		try
		{
			Object[] encoded = new Object[values.length];
			for (int i = 0; i < values.length; i++)
			{
				// Encoding first keeps spaces and & inside a value from breaking the query; e.g. "
				// ab " becomes "+ab+".
				encoded[i] = URLEncoder.encode(values[i], "UTF-8");
			}
			// The template needs as many values as it has %s. A mismatch throws and ends in the
			// empty answer below.
			URL url = new URL(server + String.format(query, encoded));
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			try
			{
				for (String line = reader.readLine(); line != null; line = reader.readLine())
				{
					// Blank lines are skipped, so a trailing newline or an empty reply adds no
					// items.
					if (line.length() > 0)
					{
						lines.add(line);
					}
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (Exception e)
		{
			// Any failure, such as a malformed URL, a refused connection or an HTTP error status,
			// gives an empty array, and any lines already read are dropped.
			return new String[0];
		}
		return lines.toArray(new String[lines.size()]);
	}
}
