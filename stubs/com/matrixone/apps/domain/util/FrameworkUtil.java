/* Stand-in for the host server's string helpers and suite registry. */
package com.matrixone.apps.domain.util;

import java.util.List;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.StringList;

public class FrameworkUtil {
	/** Splits on the separator and keeps empty pieces: "a~~b" gives three. */
	public static StringList split(String value, String separator) {
		StringList pieces = new StringList();
		int start = 0;
		for (int at = value.indexOf(separator); at >= 0; at = value.indexOf(separator, start)) {
			pieces.add(value.substring(start, at));
			start = at + separator.length();
		}
		pieces.add(value.substring(start));
		return pieces;
	}

	public static String join(List<String> values, String separator) {
		return String.join(separator, values);
	}

	/** Percent-encodes what may not stand in a URL: spaces, quotes, angle brackets and non-ASCII characters. */
	public static String encodeURL(String url) {
		StringBuilder out = new StringBuilder();
		for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= ' ' || c >= 0x7f || "\"<>`{}|\\^".indexOf(c) >= 0) out.append(String.format("%%%02X", c));
			else out.append((char) c);
		}
		return out.toString();
	}

	public static boolean isSuiteRegistered(Context context, String suite, boolean unused, String version, String build) {
		return Store.isSuite(suite);
	}
}
