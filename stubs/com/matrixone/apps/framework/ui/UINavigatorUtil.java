/* Stand-in for the host server's type icons: typeIcons.properties, looked up for the type and then its parents. */
package com.matrixone.apps.framework.ui;

import java.util.ResourceBundle;

import matrix.db.Context;
import matrix.db.Store;

public class UINavigatorUtil {
	public static String getTypeIconProperty(Context context, String type) {
		ResourceBundle icons = ResourceBundle.getBundle("typeIcons");
		for (String t = type; t != null; t = Store.parentType(t)) {
			if (icons.containsKey(t)) return icons.getString(t);
		}
		return icons.getString("default");
	}
}
