/* Stand-in for the host server's list of row maps. */
package com.matrixone.apps.domain.util;

import java.util.ArrayList;

public class MapList extends ArrayList<Object> {
}
