/* Stand-in for the host server: its database, held in memory and filled from one JSON data file. */
package matrix.db;

import java.io.FileReader;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;

public class Store {
	public static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";

	/** A business object or a connection. */
	public static class Rec {
		public String id, physicalid, type, name = "", revision = "", owner = "", project = "", organization = "", modified, from, to;
		public boolean connection;
		public final Map<String, String> attributes = new LinkedHashMap<>();
	}

	static final List<Rec> records = new ArrayList<>();
	static final Map<String, Rec> byId = new HashMap<>();
	static final Map<String, String> fullNames = new HashMap<>();
	static final Map<String, Map<String, String>> properties = new HashMap<>();
	static final List<String> suites = new ArrayList<>();
	static final Properties schema = new Properties();
	static final Pattern NAV = Pattern.compile("^(from|to)(\\[([^\\]]*)\\])?(\\.(.*))?$");
	static final Pattern TERM = Pattern.compile("^\\s*(.+?)\\s*(==|~~)\\s*\"?(.*?)\"?\\s*$");

	/** Empties the store and fills it from the data file; the app's schema comes from the class path. */
	public static synchronized void load(String file) throws Exception {
		records.clear(); byId.clear(); fullNames.clear(); properties.clear(); suites.clear(); schema.clear();
		try (InputStream in = Store.class.getResourceAsStream("/schema.properties")) {
			if (in != null) schema.load(in);
		}
		JsonObject data;
		try (JsonReader reader = Json.createReader(new FileReader(file))) {
			data = reader.readObject();
		}
		String now = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
		for (String key : new String[] { "objects", "connections" }) {
			for (JsonValue v : data.getJsonArray(key)) {
				JsonObject o = v.asJsonObject();
				Rec r = new Rec();
				r.connection = key.equals("connections");
				r.id = o.getString("id");
				r.physicalid = o.getString("physicalid", r.id);
				r.type = o.getString("type");
				r.name = o.getString("name", "");
				r.revision = o.getString("revision", "");
				r.owner = o.getString("owner", "");
				r.project = o.getString("project", "");
				r.organization = o.getString("organization", "");
				r.modified = o.getString("modified", now);
				r.from = o.getString("from", null);
				r.to = o.getString("to", null);
				JsonObject atts = o.getJsonObject("attributes");
				if (atts != null) atts.forEach((n, a) -> r.attributes.put(n, ((javax.json.JsonString) a).getString()));
				records.add(r);
				byId.put(r.id, r);
				byId.put(r.physicalid, r);
			}
		}
		for (Rec r : records) {
			if (r.connection) {
				r.from = get(r.from).id;
				r.to = get(r.to).id;
			}
		}
		for (JsonValue v : data.getJsonArray("people")) {
			JsonObject p = v.asJsonObject();
			String name = p.getString("name");
			fullNames.put(name, p.getString("fullName", name));
			Map<String, String> props = new HashMap<>();
			JsonObject saved = p.getJsonObject("properties");
			if (saved != null) saved.forEach((k, a) -> props.put(k, ((javax.json.JsonString) a).getString()));
			properties.put(name, props);
		}
		if (data.containsKey("suites")) data.getJsonArray("suites").forEach(s -> suites.add(((javax.json.JsonString) s).getString()));
	}

	public static Rec get(String id) {
		Rec r = id == null ? null : byId.get(id);
		if (r == null) throw new IllegalArgumentException("No object or connection '" + id + "'");
		return r;
	}

	public static boolean exists(String id) {
		return id != null && byId.containsKey(id);
	}

	public static boolean isPerson(String name) {
		return fullNames.containsKey(name);
	}

	public static String fullName(String name) {
		return fullNames.getOrDefault(name, name);
	}

	public static Map<String, String> personProperties(String name) {
		Map<String, String> props = properties.get(name);
		if (props == null) throw new IllegalArgumentException("No person '" + name + "'");
		return props;
	}

	public static boolean isSuite(String name) {
		return suites.contains(name);
	}

	/** The type's parent in the app's schema, or null. */
	public static String parentType(String type) {
		return schema.getProperty(type);
	}

	/** True when the type is one of the comma-separated types or one of their sub-types. */
	public static boolean kindOf(String type, String types) {
		for (String t : types.split(",")) {
			t = t.trim();
			for (String p = type; p != null; p = parentType(p)) {
				if (t.equals(p)) return true;
			}
		}
		return false;
	}

	/** Evaluates a select on a record: basics, attributes, kinds, revisions and from/to navigation. */
	public static List<String> select(Rec r, String sel) {
		List<String> out = new ArrayList<>();
		Matcher m = NAV.matcher(sel);
		if (m.matches()) {
			String rest = m.group(5);
			boolean from = m.group(1).equals("from");
			if (m.group(2) == null) {
				Rec end = get(from ? r.from : r.to);
				return select(end, rest == null ? "id" : rest);
			}
			for (Rec c : records) {
				if (c.connection && r.id.equals(from ? c.from : c.to) && kindOf(c.type, m.group(3))) {
					out.addAll(select(c, rest == null ? "id" : rest));
				}
			}
			return out;
		}
		if (sel.startsWith("attribute[")) {
			String name = sel.substring(10, sel.indexOf(']'));
			if (r.attributes.containsKey(name)) out.add(r.attributes.get(name));
			return out;
		}
		if (sel.startsWith("type.kindof[")) {
			out.add(kindOf(r.type, sel.substring(12, sel.length() - 1)) ? "TRUE" : "FALSE");
			return out;
		}
		switch (sel) {
		case "id": out.add(r.id); break;
		case "physicalid": out.add(r.physicalid); break;
		case "type": out.add(r.type); break;
		case "name": out.add(r.name); break;
		case "revision": out.add(r.revision); break;
		case "owner": out.add(r.owner); break;
		case "project": out.add(r.project); break;
		case "organization": out.add(r.organization); break;
		case "modified": out.add(r.modified); break;
		case "attribute": out.addAll(r.attributes.keySet()); break;
		case "majorids":
			// the last minor revision of each major revision
			Map<String, String> majors = new LinkedHashMap<>();
			for (Rec rev : revisions(r)) majors.put(major(rev.revision), rev.id);
			out.addAll(majors.values());
			break;
		default:
			throw new IllegalArgumentException("Unknown select '" + sel + "'");
		}
		return out;
	}

	/** Objects of the same type and name, in the order of the data file. */
	public static List<Rec> revisions(Rec r) {
		// Revisions are gathered by matching type and name, in data-file order, not by following
		// the host's revision sequence.
		List<Rec> out = new ArrayList<>();
		for (Rec o : records) {
			if (!o.connection && o.type.equals(r.type) && o.name.equals(r.name)) out.add(o);
		}
		return out;
	}

	/** The major part of a revision such as "A.2". */
	public static String major(String revision) {
		int dot = revision.indexOf('.');
		return dot < 0 ? revision : revision.substring(0, dot);
	}

	/** Objects of the types (and sub-types) whose name and revision match the patterns and the where clause. */
	public static List<Rec> query(String types, String name, String revision, String where) {
		List<Rec> out = new ArrayList<>();
		for (Rec r : records) {
			if (!r.connection && kindOf(r.type, types) && glob(name, r.name) && glob(revision, r.revision) && matches(r, where)) out.add(r);
		}
		return out;
	}

	/** Where clause: terms "SELECT == value" or "SELECT ~~ glob" joined by "&&". */
	public static boolean matches(Rec r, String where) {
		if (where == null || where.trim().isEmpty()) return true;
		for (String term : where.split("&&")) {
			Matcher m = TERM.matcher(term);
			if (!m.matches()) throw new IllegalArgumentException("Bad where term '" + term + "'");
			boolean found = false;
			for (String value : select(r, m.group(1))) {
				found |= m.group(2).equals("==") ? value.equals(m.group(3)) : glob(m.group(3).toLowerCase(), value.toLowerCase());
			}
			if (!found) return false;
		}
		return true;
	}

	static boolean glob(String pattern, String value) {
		StringBuilder re = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			re.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return value.matches(re.toString());
	}
}
