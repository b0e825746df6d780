/* Stand-in for the host server's session: the user logged in, the locale and what the session keeps. */
package matrix.db;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Context {
	private final String user;
	private final Locale locale;
	/** Session objects of CacheUtil and PersonUtil's session properties. */
	public final Map<String, Object> cache = new HashMap<>();
	public final Map<String, Object> personProperties = new HashMap<>();

	/** Logs the user in; the user must be a person of the store. */
	public Context(String user) {
		if (!Store.isPerson(user)) throw new IllegalArgumentException("No person '" + user + "'");
		this.user = user;
		this.locale = Locale.ENGLISH;
	}

	public String getUser() {
		return user;
	}

	public Locale getLocale() {
		return locale;
	}
}
