/* Stand-in for the host server's session cache. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class CacheUtil {
	public static Object getCacheObject(Context context, String key) {
		return context.cache.get(key);
	}

	public static void setCacheObject(Context context, String key, Object value) {
		context.cache.put(key, value);
	}

	public static void removeCacheObject(Context context, String key) {
		context.cache.remove(key);
	}
}
