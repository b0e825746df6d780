/* Stand-in for the host server's table definitions: a table is the JSON file of its columns on the class path. */
package com.matrixone.apps.framework.ui;

import java.io.InputStream;

import javax.json.Json;
import javax.json.JsonReader;

import com.matrixone.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.db.Runner;

public class UITableCommon {
	/** The table's columns, each a map with "name", "label" and "settings"; none for an unknown table. */
	public MapList getColumns(Context context, String table, Object unused) throws Exception {
		try (InputStream in = UITableCommon.class.getResourceAsStream("/" + table + ".json")) {
			if (in == null) return new MapList();
			try (JsonReader reader = Json.createReader(in)) {
				return (MapList) Runner.toJava(reader.readArray());
			}
		}
	}
}
