/* Stand-in for the host server's UI string checks. */
package com.matrixone.apps.framework.ui;

public class UIUtil {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isNotNullAndNotEmpty(String value) {
		return !isNullOrEmpty(value);
	}
}
