/*
 * Walks the product, process and system graph one object at a time through DomainObject selects.
 * expandStructure and getWhereUsedExpandStructure recurse down or up the PLMInstance links and add
 * one flat row per step, built by newRow, to a single MapList that the recursion shares. When a
 * configuration is given, its selection filters instances by their effectivity through
 * DELJConfigurationServices. The scope, link, alternate, origin and capable-resource readers all
 * follow a named link type and describe the far end, either as rows through getLinkedRows or as
 * maps through getEndInfo. findObjects runs an MQL query, keeps objects modified within a date
 * window and returns them newest first, cut to the limit.
 */
package com.dassault_systemes.vplm;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.framework.ui.UIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;

/**
 * Structures, where used, searches, scopes, links and implement paths of PPR objects.
 */
public class DELJNavigationServices
{
	/**
	 * Relationship type names, used inside select expressions such as
	 * "from[PLMInstance].physicalid".
	 */
	static final String REL_INSTANCE				= "PLMInstance";
	static final String REL_PRODUCT_SCOPE			= "ProductScope";
	static final String REL_PROCESS_IMPLEMENT		= "ProcessImplementLink";
	static final String REL_PRODUCT_IMPLEMENT		= "ProductImplementLink";
	static final String REL_ALTERNATE				= "Alternate";
	static final String REL_ORIGIN					= "Origin";
	static final String REL_CAPABLE_RESOURCE		= "CapableResource";
	/**
	 * Suffix on a link name given to getLinkedObjectsOfReference; it makes the method read the
	 * link from its to side instead of its from side.
	 */
	static final String INVERSE						= "_inverse";
	/**
	 * Pattern for the "modified" value that findObjects parses; Locale.US lets the AM/PM marker
	 * parse as English text whatever the default locale is.
	 */
	static final String DATE_FORMAT					= "MM/dd/yyyy hh:mm:ss a";

	// Rows under the object down to the level ("0" for all), depth first; one row per instance, or per child reference in the group modes
	public static MapList expandStructure(Context context, String[] args, String sObjectId, String sRelId, List<String> selects,
			String sLevel, String sPredefFilter, String sDynFilterXML, String sDynFilterDic, boolean bWithValues, String sExpandMode) throws Exception
	{
		MapList mlRows = new MapList();
		// sPredefFilter is a configuration id whose V_Selection list filters instances; a null
		// filter means every instance is kept.
		List<String> selection = sPredefFilter == null ? null : DELJConfigurationServices.getSelection(context, sPredefFilter);
		// a grouped row's path ends with "-<count>", which its children do not carry
		String sParentRID = UIUtil.isNullOrEmpty(sRelId) ? "" : sRelId.split("-")[0];
		// Decided once, for the root only, and passed down unchanged, so when the root is a
		// product, every row at every depth uses the bare instance id as its id[connection].
		boolean bProduct = DELJTypeNAttServices.IsProdut(context, sObjectId);
		// Levels count from 1. Any level of 0 or below means no depth limit, because the stop
		// check needs a positive maximum. A level that is not a number throws
		// NumberFormatException before anything is read.
		expand(context, args, mlRows, DELJTypeNAttServices.getPhysicalId(context, sObjectId), sParentRID, 1, Integer.parseInt(sLevel),
				selection, sExpandMode, bProduct);
		return mlRows;
	}

	private static void expand(Context context, String[] args, MapList mlRows, String sParentId, String sParentRID, int iLevel, int iMaxLevel,
			List<String> selection, String sExpandMode, boolean bProduct) throws Exception
	{
		// For example, with a maximum of 2, rows are made at levels 1 and 2, and the call for
		// level 3 returns at once.
		if (iMaxLevel > 0 && iLevel > iMaxLevel)
			return;
		// Any mode other than exactly "Instance", null included, groups instances by their child
		// reference.
		boolean bGrouped = !"Instance".equals(sExpandMode);
		// LinkedHashMap keeps the groups in the order their first instance came back from the
		// select, so the rows keep the database order.
		Map<String, List<String>> mapGroups = new LinkedHashMap<String, List<String>>();
		for (String sInstance : DomainObject.newInstance(context, sParentId).getInfoList(context, "from[" + REL_INSTANCE + "].physicalid")) {
			DomainObject domInstance = DomainObject.newInstance(context, sInstance);
			// An instance whose effectivity the selection does not satisfy is dropped, together
			// with its whole subtree. An empty effectivity always passes.
			if (selection != null && !DELJConfigurationServices.isSatisfied(selection, domInstance.getInfo(context, "attribute[PLMInstance.V_Effectivity].value")))
				continue;
			// In grouped mode, three instances of the same child reference share one key and so
			// give one row; in Instance mode each instance is its own key.
			String sKey = bGrouped ? domInstance.getInfo(context, "to.physicalid") : sInstance;
			if (!mapGroups.containsKey(sKey))
				mapGroups.put(sKey, new ArrayList<String>());
			mapGroups.get(sKey).add(sInstance);
		}
		for (List<String> instances : mapGroups.values()) {
			// The first instance of a group supplies the row path and is the only one whose
			// subtree is expanded.
			String sInstance = instances.get(0);
			String sChildId = DomainObject.newInstance(context, sInstance).getInfo(context, "to.physicalid");
			// Grouped rows get no "inst." values, because one instance cannot stand for the whole
			// group.
			Map mapRow = newRow(context, args, sChildId, bGrouped ? null : sInstance, sParentId, iLevel);
			String sRowRID = DELJCommonUIServices.setChildRowRID(sParentRID, sChildId, sInstance);
			if (bGrouped) {
				mapRow.put("Group Type", sExpandMode);
				// The number of grouped instances becomes the quantity, for example "3" for three
				// instances of one reference.
				mapRow.put("inst.V_CalculatedQuantity", String.valueOf(instances.size()));
			}
			// Products use the bare instance id. Grouped rows add "-<count>", for example
			// "/i1/c1-3", which expandStructure strips again when that row is expanded later.
			// Other rows use the plain path.
			mapRow.put("id[connection]", bProduct ? sInstance : bGrouped ? sRowRID + "-" + instances.size() : sRowRID);
			mlRows.add(mapRow);
			// Recursing right after adding the row gives depth-first order: each row's subtree
			// follows it before its next sibling does.
			expand(context, args, mlRows, sChildId, sRowRID, iLevel + 1, iMaxLevel, selection, sExpandMode, bProduct);
		}
	}

	// Rows of the parents that use the object, up to the level ("0" for all)
	public static MapList getWhereUsedExpandStructure(Context context, String sObjectId, String sRelId, List<String> selects, String sLevel) throws Exception
	{
		MapList mlRows = new MapList();
		// Uses the same level rule as expand: "0" means go up without a limit.
		whereUsed(context, mlRows, DELJTypeNAttServices.getPhysicalId(context, sObjectId), 1, Integer.parseInt(sLevel));
		return mlRows;
	}

	private static void whereUsed(Context context, MapList mlRows, String sChildId, int iLevel, int iMaxLevel) throws Exception
	{
		if (iMaxLevel > 0 && iLevel > iMaxLevel)
			return;
		// Instances that point to this object; the from end of each instance is a parent
		// reference.
		for (String sInstance : DomainObject.newInstance(context, sChildId).getInfoList(context, "to[" + REL_INSTANCE + "].physicalid")) {
			String sParentId = DomainObject.newInstance(context, sInstance).getInfo(context, "from.physicalid");
			// Here the row's id is the parent and id[parent] is the child, the reverse of the
			// roles in expand.
			Map mapRow = newRow(context, null, sParentId, sInstance, sChildId, iLevel);
			mapRow.put("id[connection]", sInstance);
			mlRows.add(mapRow);
			whereUsed(context, mlRows, sParentId, iLevel + 1, iMaxLevel);
		}
	}

	// A row of the reference, with its instance's values when the instance is given
	private static Map newRow(Context context, String[] args, String sRefId, String sInstance, String sParentId, int iLevel) throws Exception
	{
		Map mapRow = new HashMap();
		mapRow.put("id", sRefId);
		mapRow.put("type", DomainObject.newInstance(context, sRefId).getInfo(context, "type"));
		mapRow.put("level", String.valueOf(iLevel));
		mapRow.put("id[parent]", sParentId);
		// Reference values are limited to REF_ATTS_FOR_EXPAND, along with the basic values, all
		// under "ref.".
		mapRow.putAll(DELJTypeNAttServices.getBusAtts_Bulk(context, args, Arrays.asList(sRefId), DELJConstants.REF_ATTS_FOR_EXPAND, "ref.").get(sRefId));
		if (sInstance != null)
			mapRow.putAll(DELJTypeNAttServices.getBusAtts_Bulk(context, args, Arrays.asList(sInstance), null, "inst.").get(sInstance));
		return mapRow;
	}

	// Objects of the types modified in the last days up to toDate, or between fromDate and toDate with 0 days; newest first
	public static MapList findObjects(Context context, String sTypes, int iNoOfDays, String sFromDate, String sToDate, short sLimit, String sWhere) throws Exception
	{
		SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat modifiedFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		Calendar calendar = Calendar.getInstance();
		// toDate is the end of the given day, or of today when no date is given: 23:59:59.
		calendar.setTime(UIUtil.isNullOrEmpty(sToDate) ? new Date() : dayFormat.parse(sToDate));
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		Date toDate = calendar.getTime();
		// With days set, the window reaches back from toDate. For example, 30 days is
		// 2,592,000,000 ms, which is more than an int can hold, so 24L keeps the product long.
		// With 0 or fewer days, sFromDate is parsed at midnight and must be a MM/dd/yyyy date.
		Date fromDate = iNoOfDays > 0 ? new Date(toDate.getTime() - iNoOfDays * 24L * 3600 * 1000) : dayFormat.parse(sFromDate);

		// Queries the type pattern with any name and revision. A null where clause becomes "". The
		// dump gives one comma-separated line per object, with physicalid as its last field.
		String sResult = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 where $4 select $5 dump",
				new String[] { sTypes, "*", "*", sWhere == null ? "" : sWhere, "physicalid" });
		List<Object[]> found = new ArrayList<Object[]>();
		for (String sLine : FrameworkUtil.split(sResult, "\n")) {
			if (sLine.isEmpty())
				continue;
			String sPhysicalId = sLine.substring(sLine.lastIndexOf(',') + 1);
			DomainObject domObj = DomainObject.newInstance(context, sPhysicalId);
			Date modified = modifiedFormat.parse(domObj.getInfo(context, "modified"));
			// Both ends of the window are inclusive.
			if (!modified.before(fromDate) && !modified.after(toDate)) {
				Map mapRow = new HashMap();
				mapRow.put("id", sPhysicalId);
				mapRow.put("physicalid", sPhysicalId);
				mapRow.put("type", domObj.getInfo(context, "type"));
				found.add(new Object[] { modified, mapRow });
			}
		}
		// Newest first, so the limit keeps the most recently modified objects.
		found.sort((a, b) -> ((Date) b[0]).compareTo((Date) a[0]));
		MapList mlObjects = new MapList();
		// A limit of 0 or less gives an empty list.
		for (int i = 0; i < found.size() && i < sLimit; i++)
			mlObjects.add(found.get(i)[1]);
		return mlObjects;
	}

	// physicalid, V_Name and type of the product scoped with the manufacturing item; empty when none
	public static Map<String, String> getProductScopedWithManufItem(Context context, List<String> manItemIds) throws Exception
	{
		// Product reached by the ProductScope link from the item.
		return getScopeInfo(context, manItemIds, "from[" + REL_PRODUCT_SCOPE + "].to.physicalid");
	}

	// physicalid, V_Name and type of the system scoped with the manufacturing item; empty when none
	public static Map<String, String> getSystemScopedWithManufItem(Context context, List<String> manItemIds) throws Exception
	{
		// System at the from side of a ProcessImplementLink to the item.
		return getScopeInfo(context, manItemIds, "to[" + REL_PROCESS_IMPLEMENT + "].from.physicalid");
	}

	private static Map<String, String> getScopeInfo(Context context, List<String> ids, String sSelect) throws Exception
	{
		// Returns on the first scoped object found, so only the first id that has a scope counts,
		// and only its first scoped object.
		for (String sId : ids) {
			for (String sScoped : DomainObject.newInstance(context, sId).getInfoList(context, sSelect))
				return getEndInfo(context, sScoped);
		}
		return new HashMap<String, String>();
	}

	private static Map<String, String> getEndInfo(Context context, String sId) throws Exception
	{
		// The values also carry the basic values, so physicalid and type are present; V_Name is
		// null when the object has no attribute by that short name.
		Map<String, String> mapValues = DELJTypeNAttServices.getAttributeValues_bulk(context, Arrays.asList(sId), Arrays.asList("V_Name")).get(sId);
		Map<String, String> mapInfo = new HashMap<String, String>();
		// Exactly the three keys that DELJCommonUIServices.setHTMLString reads from a scope map.
		for (String sKey : new String[] { "physicalid", "V_Name", "type" })
			mapInfo.put(sKey, mapValues.get(sKey));
		return mapInfo;
	}

	// A row per link of the named types touching the object; a name ending in "_inverse" is followed from the link's to side
	public static MapList getLinkedObjectsOfReference(Context context, String sObjectId, String sQueryName, List<String> links,
			DELJConstants.LinkSide side) throws Exception
	{
		MapList mlLinks = new MapList();
		DomainObject domObj = DomainObject.newInstance(context, sObjectId);
		for (String sLink : links) {
			boolean bInverse = sLink.endsWith(INVERSE);
			// For example, "Alternate_inverse" reads the Alternate links through "to[Alternate]".
			String sLinkType = bInverse ? sLink.substring(0, sLink.length() - INVERSE.length()) : sLink;
			for (String sLinkId : domObj.getInfoList(context, (bInverse ? "to[" : "from[") + sLinkType + "].physicalid")) {
				DomainObject domLink = DomainObject.newInstance(context, sLinkId);
				Map mapLink = new HashMap();
				mapLink.put("LinkName", domLink.getInfo(context, "type"));
				mapLink.put("id[connection]", sLinkId);
				// Each end is described the same way as a scope, so either end can be rendered
				// with setHTMLString.
				mapLink.put("FromObj_AttributesInfo", getEndInfo(context, domLink.getInfo(context, "from.physicalid")));
				mapLink.put("ToObj_AttributesInfo", getEndInfo(context, domLink.getInfo(context, "to.physicalid")));
				mlLinks.add(mapLink);
			}
		}
		return mlLinks;
	}

	public static MapList getSystemsScopedWithManItem(Context context, String sManItemId) throws Exception
	{
		// Each helper below names the link select and the end to report. Here, systems are the
		// from end of ProcessImplementLink links that point to the item.
		return getLinkedRows(context, sManItemId, "to[" + REL_PROCESS_IMPLEMENT + "]", "from");
	}

	public static MapList getAlternatesOfManItem(Context context, String sManItemId) throws Exception
	{
		// Alternates are the to end of this item's own Alternate links; getAlternateOfOfManItem
		// reads the same links from the other side.
		return getLinkedRows(context, sManItemId, "from[" + REL_ALTERNATE + "]", "to");
	}

	public static MapList getAlternateOfOfManItem(Context context, String sManItemId) throws Exception
	{
		return getLinkedRows(context, sManItemId, "to[" + REL_ALTERNATE + "]", "from");
	}

	// Objects that originated from this one
	public static MapList getOriginOfOfPPRObject(Context context, String sObjectId) throws Exception
	{
		return getLinkedRows(context, sObjectId, "to[" + REL_ORIGIN + "]", "from");
	}

	// Objects this one originated from
	public static MapList getOriginatedFromOfPPRObject(Context context, String sObjectId) throws Exception
	{
		return getLinkedRows(context, sObjectId, "from[" + REL_ORIGIN + "]", "to");
	}

	public static MapList getCapableResourcesOfPPRObj(Context context, String sObjectId) throws Exception
	{
		return getLinkedRows(context, sObjectId, "from[" + REL_CAPABLE_RESOURCE + "]", "to");
	}

	// Capable resources set on the instances of the reference
	public static MapList getCapableResourcesInContextOfPPRObj(Context context, String sObjectId) throws Exception
	{
		MapList mlRows = new MapList();
		// Instances whose to end is this reference, so the resources come from every place where
		// the reference is used.
		for (String sInstance : DomainObject.newInstance(context, sObjectId).getInfoList(context, "to[" + REL_INSTANCE + "].physicalid"))
			mlRows.addAll(getLinkedRows(context, sInstance, "from[" + REL_CAPABLE_RESOURCE + "]", "to"));
		return mlRows;
	}

	public static MapList getManItemsScopedWithProduct(Context context, String sProductId) throws Exception
	{
		// Manufacturing items are the from end of ProductScope links that point to the product.
		return getLinkedRows(context, sProductId, "to[" + REL_PRODUCT_SCOPE + "]", "from");
	}

	// A row per link (id, type and the link's id[connection]) of the object at the link's other end
	private static MapList getLinkedRows(Context context, String sObjectId, String sLinks, String sOtherEnd) throws Exception
	{
		MapList mlRows = new MapList();
		for (String sLinkId : DomainObject.newInstance(context, sObjectId).getInfoList(context, sLinks + ".physicalid")) {
			// The far end is read from the link, then described by its own physicalid and type.
			DomainObject domOther = DomainObject.newInstance(context, DomainObject.newInstance(context, sLinkId).getInfo(context, sOtherEnd + ".physicalid"));
			Map mapRow = new HashMap();
			mapRow.put("id", domOther.getInfo(context, "physicalid"));
			mapRow.put("type", domOther.getInfo(context, "type"));
			mapRow.put("id[connection]", sLinkId);
			mlRows.add(mapRow);
		}
		return mlRows;
	}

	// For each instance its product implement path {root reference, instance, reference, instance ...}; empty when it implements nothing
	public static Map<String, String[]> getCompleteImplementPaths(Context context, List instances) throws Exception
	{
		Map<String, String[]> mapPaths = new HashMap<String, String[]>();
		for (Object instance : instances) {
			List<String> path = new ArrayList<String>();
			if (instance != null) {
				// An instance may carry several implement links; their paths are joined one after
				// another into one array.
				for (String sLinkId : DomainObject.newInstance(context, (String) instance).getInfoList(context, "from[" + REL_PRODUCT_IMPLEMENT + "].physicalid")) {
					String sPath = DomainObject.newInstance(context, sLinkId).getInfo(context, "attribute[ProductImplementLink.V_Path].value");
					// V_Path lists product instance ids separated by commas. Each one adds its
					// parent reference and then itself, so "i1,i2" gives {ref of i1, i1, ref of
					// i2, i2}. References sit at even indexes, as
					// DELJCommonUIServices.generateOccurrencePath reads them.
					for (String sProductInstance : FrameworkUtil.split(sPath, ",")) {
						try {
							path.add(DomainObject.newInstance(context, sProductInstance).getInfo(context, "from.physicalid"));
							path.add(sProductInstance);
						} catch (FrameworkException e) {
							// a deleted product instance and its reference stay as empty elements
							path.add("");
							// Adding both elements keeps the reference and instance pairs aligned
							// at even and odd indexes.
							path.add("");
						}
					}
				}
			}
			// A null instance is stored under a null key with an empty path.
			mapPaths.put((String) instance, path.toArray(new String[0]));
		}
		return mapPaths;
	}

	// Continuous quantity of the instance, -1 when it has none
	public static double getContinuousQuantity(Context context, String sObjectId, String sInstanceId) throws Exception
	{
		if (UIUtil.isNullOrEmpty(sInstanceId))
			return -1;
		String sQuantity = DomainObject.newInstance(context, sInstanceId).getInfo(context, "attribute[PLMInstance.V_ContinuousQuantity].value");
		// An empty value gives -1; a value that is not a number throws NumberFormatException.
		return sQuantity.isEmpty() ? -1 : Double.parseDouble(sQuantity);
	}

	// Unit of the reference's quantity
	public static String getMagnitude(Context context, String[] args, String sObjectId) throws Exception
	{
		// The raw attribute value, with no conversion.
		return DomainObject.newInstance(context, sObjectId).getInfo(context, "attribute[PLMReference.V_Magnitude].value");
	}
}
