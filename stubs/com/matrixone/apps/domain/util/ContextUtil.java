/* Stand-in for the host server's transactions and context switches: the in-memory store writes at once, so these are plain. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class ContextUtil {
	public static void startTransaction(Context context, boolean update) {
	}

	public static void commitTransaction(Context context) {
	}

	public static void abortTransaction(Context context) {
	}

	public static void pushContext(Context context) {
	}

	public static void popContext(Context context) {
	}
}
