/* Stand-in for the host server's indented table bean: the host's page cache is not rebuilt, so no table data is kept. */
package com.matrixone.apps.framework.ui;

import java.util.HashMap;

public class UITableIndented {
	public HashMap getTableData(String timeStamp) {
		return new HashMap();
	}
}
