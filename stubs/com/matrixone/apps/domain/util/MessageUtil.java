/* Stand-in for the host server's messages: the bundle text with {0}, {1} ... filled. */
package com.matrixone.apps.domain.util;

import java.text.MessageFormat;
import java.util.Locale;

import matrix.db.Context;

public class MessageUtil {
	public static String getMessage(Context context, String objectId, String key, String[] values, String unused, Locale locale, String bundle) {
		return MessageFormat.format(EnoviaResourceBundle.getProperty(context, bundle, locale, key), (Object[]) values);
	}
}
