/* Stand-in for the host server's MQL: the person property, print bus and temp query commands, run on the in-memory store. */
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.Store;

public class MqlUtil {
	/**
	 * Only four command forms are understood: printing a person property, adding one, printing one
	 * bus select, and a temp query with one where word and one select. Any other MQL command
	 * throws FrameworkException here, whereas the host's MQL runs it.
	 */
	public static String mqlCommand(Context context, String command, String[] params) throws FrameworkException {
		String[] words = command.trim().split("\\s+");
		for (int i = 0; i < words.length; i++) {
			if (words[i].matches("\\$\\d+")) words[i] = params[Integer.parseInt(words[i].substring(1)) - 1];
		}
		String verb = words[0] + " " + words[1];
		try {
			if (verb.equals("print person") && words[3].equals("select")) {
				String property = words[4].replaceAll("^property\\[(.*)\\]\\.value$", "$1");
				return Store.personProperties(words[2]).getOrDefault(property, "");
			}
			if (verb.equals("mod person") && words[3].equals("add") && words[4].equals("property")) {
				Store.personProperties(words[2]).put(words[5], words[7]);
				return "";
			}
			if (verb.equals("print bus") && words[3].equals("select")) {
				return String.join(",", Store.select(Store.get(words[2]), words[4]));
			}
			if (verb.equals("temp query") && words[2].equals("bus") && words[6].equals("where") && words[8].equals("select")) {
				List<String> lines = new ArrayList<>();
				for (Store.Rec r : Store.query(words[3], words[4], words[5], words[7])) {
					for (String value : Store.select(r, words[9])) lines.add(r.type + "," + r.name + "," + r.revision + "," + value);
				}
				return String.join("\n", lines);
			}
		} catch (IllegalArgumentException e) {
			throw new FrameworkException(e.getMessage());
		}
		throw new FrameworkException("Unknown command '" + command + "'");
	}
}
