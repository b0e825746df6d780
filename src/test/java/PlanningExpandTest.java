/*
 * Checks the structure-expansion entry points of DELJPlanningExpandUtil against a fixed set of
 * bike objects: products, manufacturing items, systems, operations and resources. Each test sends
 * the entry point alternating name/value pairs through JobTest's call. Most tests then compare one
 * column of the returned MapList as a comma-joined string. Many expected strings end in "null" for
 * a last row that has no id; the first test shows that this row carries expandMultiLevelsJPO
 * "true".
 */
import static org.junit.Assert.assertEquals;

import com.matrixone.apps.domain.util.MapList;

import java.util.Map;

import org.junit.Test;

public class PlanningExpandTest extends JobTest {
	/**
	 * Program name handed to call on every invocation in this class.
	 */
	static final String P = "DELJPlanningExpandUtil";

	/**
	 * Puts the three pairs every root expansion needs in front of the caller's extra pairs:
	 * objectId, PPRObjectType, and PPRRootObjId set to the same id as objectId. For
	 * expand("getProductStructure", "prdBike", "Product", "expandLevel", "All"), args holds eight
	 * items: objectId, prdBike, PPRObjectType, Product, PPRRootObjId, prdBike, expandLevel, All.
	 */
	private MapList expand(String method, String id, String type, Object... more) throws Exception {
		Object[] args = new Object[more.length + 6];
		System.arraycopy(new Object[] { "objectId", id, "PPRObjectType", type, "PPRRootObjId", id }, 0, args, 0, 6);
		System.arraycopy(more, 0, args, 6, more.length);
		return (MapList) call(P, method, args);
	}

	/**
	 * Raw cast of the i-th row, so tests can read single keys without generics.
	 */
	private static Map row(MapList rows, int i) {
		return (Map) rows.get(i);
	}

	@Test
	public void productStructureListsEveryInstanceDepthFirst() throws Exception {
		// The order is depth-first: Frame at level 1, its Fork at level 2, then one row per Wheel
		// instance, even though both rows share reference prdWheel.
		MapList rows = expand("getProductStructure", "prdBike", "Product", "expandLevel", "All");
		assertEquals("prdFrame,prdFork,prdWheel,prdWheel,null", column(rows, "id"));
		assertEquals("1,2,1,1,null", column(rows, "level"));
		assertEquals("piFrame1,piFork1,piWheel1,piWheel2,null", column(rows, "id[connection]"));
		// Row 3 is the second wheel instance, told apart from row 2 only by its instance keys.
		assertEquals("Wheel.2", row(rows, 3).get("inst.PLM_ExternalID"));
		assertEquals("true", row(rows, 4).get("expandMultiLevelsJPO"));
	}

	@Test
	public void mfgItemStructureGroupsInstancesOfOneReference() throws Exception {
		// InstanceGroup mode folds the two wheel instances into one row. That row has quantity 2,
		// a rowPathId ending in the reference id plus "-2", and the first instance as
		// id[connection].
		MapList rows = expand("getMfgItemStructure", "miBikeAsm", "Process", "expandMode", "InstanceGroup");
		Map wheel = row(rows, 1);
		assertEquals("miWheel", wheel.get("id"));
		assertEquals("2", wheel.get("inst.V_CalculatedQuantity"));
		assertEquals("InstanceGroup", wheel.get("Group Type"));
		assertEquals("//miBikeAsm/miiWheel1/miWheel-2", wheel.get("rowPathId"));
		assertEquals("miiWheel1", wheel.get("id[connection]"));
		assertEquals(4, rows.size());
	}

	@Test
	public void groupedRowIsExpandedFromItsRowPath() throws Exception {
		// parentList plays the table's ObjectList: its children hold the grouped frame-assembly
		// row, whose rowPathId the expansion must find through relId miiFrameAsm1.
		MapList parentList = rows(map("children", rows(map("id[connection]", "miiFrameAsm1", "rowPathId", "//miBikeAsm/miiFrameAsm1/miFrameAsm-1"))));
		MapList rows = (MapList) call(P, "getMfgItemStructure", "objectId", "miFrameAsm", "relId", "miiFrameAsm1", "PPRObjectType", "Process",
				"PPRRootObjId", "miBikeAsm", "expandMode", "InstanceGroup", "ObjectList", parentList);
		// The child path keeps the parent's path but drops its "-1" count suffix, then adds the
		// child instance and the child's own count.
		assertEquals("//miBikeAsm/miiFrameAsm1/miFrameAsm/miiFork1/miFork-1", row(rows, 0).get("rowPathId"));
		assertEquals("miiFork1", row(rows, 0).get("id[connection]"));
	}

	@Test
	public void predefinedFilterLeavesOutInstancesItDoesNotSatisfy() throws Exception {
		// cfgRed leaves out miiWheel2 and cfgBlue keeps it, while expandLevel "0" still reaches
		// miiFork1 below the frame assembly. In the third assertion, cfgRoot wins over cfgBlue and
		// leaves out miiFork1 as well.
		assertEquals("miiFrameAsm1,miiFork1,miiWheel1,miiGrease1,null",
				column(expand("getMfgItemStructure", "miBikeAsm", "Process", "expandLevel", "0", "PredefCfgFilter", "cfgRed"), "inst.physicalid"));
		assertEquals("miiFrameAsm1,miiFork1,miiWheel1,miiWheel2,miiGrease1,null",
				column(expand("getMfgItemStructure", "miBikeAsm", "Process", "expandLevel", "0", "PredefCfgFilter", "cfgBlue"), "inst.physicalid"));
		// the filter entered in the page comes before PredefCfgFilter
		assertEquals("miiFrameAsm1,miiWheel1,miiGrease1,null", column(expand("getMfgItemStructure", "miBikeAsm", "Process",
				"CPVCfgFilterPredefInput_actualValue", "cfgRoot", "PredefCfgFilter", "cfgBlue"), "inst.physicalid"));
	}

	@Test
	public void systemStructureInQuantityModeStopsAtTheLevel() throws Exception {
		// In Quantity mode, row 2 stands for both opMount instances: quantity 2, with the first
		// instance oiMount1 as its connection.
		MapList rows = expand("getSystemStructure", "sysLine", "System", "expandMode", "Quantity", "expandLevel", "2");
		assertEquals("sysStation,opCheck,opMount,opTighten,resRobot,null", column(rows, "id"));
		assertEquals("2", row(rows, 2).get("inst.V_CalculatedQuantity"));
		assertEquals("Quantity", row(rows, 2).get("Group Type"));
		assertEquals("oiMount1", row(rows, 2).get("id[connection]"));
	}

	@Test
	public void operationStructureDefaultsToOneLevelOfInstances() throws Exception {
		// With no expandMode or expandLevel pairs, only the direct instance oiTighten1 comes back.
		MapList rows = expand("getOperationStructure", "opMount", "Operation");
		assertEquals("opTighten,null", column(rows, "id"));
		assertEquals("oiTighten1", row(rows, 0).get("id[connection]"));
	}

	@Test
	public void bomCompareHandsTheSidesFilterAndTheRootOnToTheExpansion() throws Exception {
		// side LEFT selects Left_PredefCfgFilter cfgRed, so only one wheel survives and the
		// grouped row counts 1. There is no PPRRootObjId pair, yet rowPathId is rooted at
		// miBikeAsm, the objectId.
		MapList rows = (MapList) call(P, "expandPPRItemForBOMCompare", "side", "LEFT", "Left_PredefCfgFilter", "cfgRed", "Right_PredefCfgFilter", "cfgBlue",
				"objectId", "miBikeAsm", "PPRObjectType", "Process", "expandMode", "InstanceGroup");
		assertEquals("miFrameAsm,miWheel,miGrease,null", column(rows, "id"));
		assertEquals("1", row(rows, 1).get("inst.V_CalculatedQuantity"));
		assertEquals("//miBikeAsm/miiWheel1/miWheel-1", row(rows, 1).get("rowPathId"));
	}

	@Test
	public void bomCompareConsolidatedReportIsFlat() throws Exception {
		// A lowercase "right" still selects the Right_ filter. In a consolidated report,
		// customLevel keeps each row's depth, and level is flattened to 1 for all six rows, the
		// last one included.
		MapList rows = (MapList) call(P, "expandPPRItemForBOMCompare", "side", "right", "Right_PredefCfgFilter", "cfgBlue", "objectId", "miBikeAsm",
				"PPRObjectType", "Process", "expandLevel", "All", "isConsolidatedReport", "Yes", "reportType", "Full_Report");
		assertEquals("1,2,1,1,1,null", column(rows, "customLevel"));
		assertEquals("1,1,1,1,1,1", column(rows, "level"));
	}

	@Test
	public void flattenKeepsTopLevelsOfADifferenceReport() throws Exception {
		// The flattening is called directly on an instance built with null args, and rows are
		// appended into flat. In a Difference_Only_Report the top row keeps level 2 and its child
		// gets level 1, while customLevel keeps the tree depths 2 and 3.
		MapList flat = new MapList();
		MapList tree = rows(map("id", "a", "level", "2", "children", rows(map("id", "b", "level", "3"))));
		new DELJPlanningExpandUtil_mxJPO(context, null).getFlattenedMapList(tree, flat, "Difference_Only_Report");
		assertEquals("a,b", column(flat, "id"));
		assertEquals("2,1", column(flat, "level"));
		assertEquals("2,3", column(flat, "customLevel"));
	}

	@Test
	public void whereUsedGoesUpToTheRoots() throws Exception {
		// Where-used climbs upward: the frame assembly through miiFork1 at level 1, then the bike
		// through miiFrameAsm1 at level 2.
		MapList rows = (MapList) call(P, "getWhereUsedStructure", "objectId", "miFork", "expandLevel", "All");
		assertEquals("miFrameAsm,miBikeAsm,null", column(rows, "id"));
		assertEquals("miiFork1,miiFrameAsm1,null", column(rows, "id[connection]"));
		assertEquals("1,2,null", column(rows, "level"));
	}

	@Test
	public void scopedSystems() throws Exception {
		// The extra timeStamp pair is passed along, and the single scoped system comes back with
		// its implementing link as connection.
		MapList rows = expand("getSystemsScopedWithManItem", "miBikeAsm", "Process", "timeStamp", "1");
		assertEquals("sysLine", column(rows, "id"));
		assertEquals("implLine", column(rows, "id[connection]"));
	}

	@Test
	public void alternates() throws Exception {
		assertEquals("miWheelAlt", column((MapList) call(P, "getAlternates", "objectId", "miWheel"), "id"));
	}

	@Test
	public void alternateOf() throws Exception {
		assertEquals("miWheel", column((MapList) call(P, "getAlternateOf", "objectId", "miWheelAlt"), "id"));
	}

	@Test
	public void originOf() throws Exception {
		assertEquals("miFrameAsm", column((MapList) call(P, "getOriginOf", "objectId", "miFrameOld"), "id"));
	}

	@Test
	public void originatedFrom() throws Exception {
		assertEquals("miFrameOld", column((MapList) call(P, "getOriginatedFrom", "objectId", "miFrameAsm"), "id"));
	}

	@Test
	public void capableResources() throws Exception {
		assertEquals("resRobot", column((MapList) call(P, "getCapableResources", "objectId", "opMount"), "id"));
	}

	@Test
	public void capableResourcesInContextAreThoseOfTheInstances() throws Exception {
		MapList rows = (MapList) call(P, "getCapableResourcesInContext", "objectId", "opMount");
		assertEquals("resTorque", column(rows, "id"));
		assertEquals("capMount1", column(rows, "id[connection]"));
	}

	@Test
	public void scopedManItems() throws Exception {
		assertEquals("miBikeAsm", column((MapList) call(P, "getScopedManItemsForProduct", "objectId", "prdBike"), "id"));
	}

	@Test
	public void revisionsMinorMajorAndAll() throws Exception {
		// "MAJOR" in capitals still selects major revisions. A null revisionType returns every
		// revision.
		String minor = revisions("minor"), major = revisions("MAJOR"), all = revisions(null);
		assertEquals("A.1,A.2", minor);
		assertEquals("A.2,B.1", major);
		assertEquals("A.1,A.2,B.1", all);
	}

	private String revisions(String kind) throws Exception {
		MapList rows = (MapList) call(P, "getObjectRevisions", "objectId", "miBikeAsm", "revisionType", kind);
		StringBuilder revisions = new StringBuilder();
		// Each revision sits inside the row's nested Object_AttributesInfo map, and a comma is
		// added only between entries.
		for (Object row : rows) revisions.append(revisions.length() > 0 ? "," : "").append(((Map) ((Map) row).get("Object_AttributesInfo")).get("revision"));
		return revisions.toString();
	}
}
