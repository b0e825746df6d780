/* Stand-in for the host server's symbolic names: "relationship_AssignedSecurityContext" is "Assigned Security Context", "table_X" is "X". */
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class PropertyUtil {
	public static String getSchemaProperty(Context context, String symbolicName) {
		String kind = symbolicName.substring(0, symbolicName.indexOf('_'));
		String name = symbolicName.substring(kind.length() + 1);
		return kind.equals("table") ? name : name.replaceAll("(?<=[a-z])(?=[A-Z])", " ");
	}
}
