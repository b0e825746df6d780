/* Stand-in for the host server's pages: loads the data file, logs the user in and calls the JPO methods of a calls file. */
package matrix.db;

import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;

import com.matrixone.apps.domain.util.MapList;

public class Runner {
	public static void main(String[] args) throws Exception {
		Store.load(args[0]);
		Context context = new Context(args[1]);
		JsonArray calls;
		try (JsonReader reader = Json.createReader(new FileReader(args[2]))) {
			calls = reader.readArray();
		}
		for (JsonValue value : calls) {
			JsonObject call = value.asJsonObject();
			String method = call.getString("method");
			try {
				System.out.println(method + ": " + call(context, call.getString("program"), method, toJava(call.getJsonObject("args"))));
			} catch (InvocationTargetException e) {
				System.out.println(method + ": " + e.getCause());
			} catch (Exception e) {
				System.out.println(method + ": " + e);
			}
		}
	}

	/** Builds the JPO with the packed request and calls one of its methods, as the host does. */
	public static Object call(Context context, String program, String method, Object request) throws Exception {
		String[] packed = JPO.packArgs(request);
		Class<?> jpo = Class.forName(program + "_mxJPO");
		Object instance = jpo.getConstructor(Context.class, String[].class).newInstance(context, packed);
		return jpo.getMethod(method, Context.class, String[].class).invoke(instance, context, packed);
	}

	/** JSON object to HashMap, array of objects or empty array to MapList, array of strings to String[], other values to String. */
	public static Object toJava(JsonValue value) {
		switch (value.getValueType()) {
		case OBJECT:
			HashMap<String, Object> map = new HashMap<>();
			value.asJsonObject().forEach((k, v) -> map.put(k, toJava(v)));
			return map;
		case ARRAY:
			JsonArray array = value.asJsonArray();
			if (array.isEmpty() || array.get(0).getValueType() == JsonValue.ValueType.OBJECT) {
				MapList rows = new MapList();
				array.forEach(v -> rows.add(toJava(v)));
				return rows;
			}
			return array.stream().map(Runner::toJava).toArray(String[]::new);
		case STRING:
			return ((JsonString) value).getString();
		case NULL:
			return null;
		default:
			return value.toString();
		}
	}
}
