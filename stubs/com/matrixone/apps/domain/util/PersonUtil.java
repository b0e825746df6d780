/* Stand-in for the host server's person helpers: session properties, and organizations and collaborative spaces read from the person's security contexts. */
package com.matrixone.apps.domain.util;

import java.util.LinkedHashSet;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;

import com.matrixone.apps.domain.DomainObject;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.StringList;

public class PersonUtil {
	static final String CONTEXTS = "from[Assigned Security Context].to";

	public static Object getPersonProperty(Context context, String key) {
		return context.personProperties.get(key);
	}

	public static void setPersonProperty(Context context, String user, String key, Object value) throws FrameworkException {
		context.personProperties.put(key, value);
	}

	/** The organizations of the user's security contexts in the collaborative space; "" takes every space. */
	public static StringList getOrganizations(Context context, String user, String space) throws FrameworkException {
		StringList organizations = new StringList();
		DomainObject person = getPersonObject(context, user);
		for (String securityContext : person.getInfoList(context, CONTEXTS + ".id")) {
			DomainObject sc = new DomainObject(securityContext);
			if (space.isEmpty() || sc.getInfoList(context, "from[Security Context Project].to.name").contains(space)) {
				organizations.addAll(sc.getInfoList(context, "from[Security Context Organization].to.name"));
			}
		}
		return organizations;
	}

	public static StringList removeDuplicates(StringList values) {
		return new StringList(new LinkedHashSet<>(values));
	}

	/** The collaborative spaces of the user's security contexts, each as an object with a "name". */
	public static JsonArray getCollaborativeSpaceCommands_New(Context context) throws FrameworkException {
		JsonArrayBuilder spaces = Json.createArrayBuilder();
		StringList names = getPersonObject(context).getInfoList(context, CONTEXTS + ".from[Security Context Project].to.name");
		for (String name : removeDuplicates(names)) spaces.add(Json.createObjectBuilder().add("name", name));
		return spaces.build();
	}

	public static DomainObject getPersonObject(Context context) throws FrameworkException {
		return getPersonObject(context, context.getUser());
	}

	static DomainObject getPersonObject(Context context, String user) throws FrameworkException {
		for (Store.Rec r : Store.query("Person", user, "*", "")) return new DomainObject(r.id);
		throw new FrameworkException("No person object '" + user + "'");
	}

	public static String getFullName(Context context, String user) {
		return Store.fullName(user);
	}
}
