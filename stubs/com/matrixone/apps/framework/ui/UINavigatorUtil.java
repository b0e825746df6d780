/* Stand-in for the host server's type icons: emxSystem.properties, looked up for the type and then its parents. */
package com.matrixone.apps.framework.ui;

import java.util.ResourceBundle;

import matrix.db.Context;
import matrix.db.Store;

public class UINavigatorUtil {
	public static String getTypeIconProperty(Context context, String type) {
		ResourceBundle icons = ResourceBundle.getBundle("emxSystem");
		for (String t = type; t != null; t = Store.parentType(t)) {
			if (icons.containsKey("emxFramework.smallIcon." + t)) return icons.getString("emxFramework.smallIcon." + t);
		}
		return icons.getString("emxFramework.smallIcon.defaultType");
	}
}
