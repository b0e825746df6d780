import com.matrixone.apps.domain.util.MapList;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;

import org.junit.Before;

import matrix.db.Context;
import matrix.db.Runner;
import matrix.db.Store;

/** Loads the example data, logs jdoe in and calls JPO methods as the runner does. */
public abstract class JobTest {
	protected Context context;

	@Before
	public void login() throws Exception {
		Store.load("example/data.json");
		context = new Context("jdoe");
	}

	protected Object call(String program, String method, Object... keysAndValues) throws Exception {
		return Runner.call(context, program, method, map(keysAndValues));
	}

	/** Calls with the request written as JSON, as the runner reads it from a calls file. */
	protected Object callJson(String program, String method, String json) throws Exception {
		return Runner.call(context, program, method, Runner.toJava(Json.createReader(new StringReader(json)).readObject()));
	}

	protected static HashMap<String, Object> map(Object... keysAndValues) {
		HashMap<String, Object> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	protected static MapList rows(Map... rows) {
		MapList list = new MapList();
		list.addAll(List.of(rows));
		return list;
	}

	/** The value of the key in each row. */
	protected static String column(List<?> rows, String key) {
		StringBuilder values = new StringBuilder();
		for (Object row : rows) values.append(values.length() > 0 ? "," : "").append(((Map) row).get(key));
		return values.toString();
	}
}
