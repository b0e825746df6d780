/* Stand-in for the host server's business object: selects read the in-memory store (connections alike). */
package com.matrixone.apps.domain;

import java.util.HashMap;
import java.util.Map;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.StringList;

public class DomainObject {
	private final String id;

	public DomainObject(String id) {
		this.id = id;
	}

	public static DomainObject newInstance(Context context, String id) throws FrameworkException {
		if (!Store.exists(id)) throw new FrameworkException("No object '" + id + "'");
		return new DomainObject(id);
	}

	/** The select's values joined with ",". */
	public String getInfo(Context context, String select) throws FrameworkException {
		return String.join(",", getInfoList(context, select));
	}

	public Map getInfo(Context context, StringList selects) throws FrameworkException {
		Map<String, String> info = new HashMap<>();
		for (String select : selects) info.put(select, getInfo(context, select));
		return info;
	}

	public StringList getInfoList(Context context, String select) throws FrameworkException {
		try {
			return new StringList(Store.select(Store.get(id), select));
		} catch (IllegalArgumentException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/** A row of the bus selects for each minor revision of this object's major revision. */
	public MapList getRevisionsInfo(Context context, StringList busSelects, StringList relSelects) throws FrameworkException {
		MapList revisions = new MapList();
		Store.Rec object = Store.get(id);
		for (Store.Rec rev : Store.revisions(object)) {
			if (Store.major(rev.revision).equals(Store.major(object.revision))) revisions.add(new DomainObject(rev.id).getInfo(context, busSelects));
		}
		return revisions;
	}
}
