/*
 * Reads what the pages show of an object: basic values, a PPR kind and attributes. getValues does
 * the work for one id. It reads each basic select, adds PPRTYPE when a kind matches, then copies
 * every attribute under its short name, or only the ones listed. The bulk methods call it once per
 * id; getBusAtts_Bulk puts a prefix before each key, and addAttributesValues_bulk writes the map
 * into each row. Kind checks go through the "type.kindof[...]" select.
 */
package com.dassault_systemes.vplm;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Kinds, basic values and attributes of objects and instances.
 */
public class DELJTypeNAttServices
{
	/**
	 * Reference type of products, used for the Product kind and by IsProdut.
	 */
	static final String TYPE_PRODUCT_REFERENCE = "ProductReference";

	// PPR kind of each reference type
	static final String[][] PPR_TYPES = {
		{ TYPE_PRODUCT_REFERENCE, "Product" },
		{ DELJConstants.TYPE_MANITEM_REFERENCE, "Process" },
		{ DELJConstants.TYPE_SYSTEM_REFERENCE, "System" },
		{ DELJConstants.TYPE_OPERATION_REFERENCE, "Operation" } };

	/**
	 * Stored under these select names, so rows read "type", "name" and so on directly.
	 */
	static final String[] BASIC_SELECTS = { "type", "name", "revision", "physicalid", "owner", "modified" };

	// Basic values and attributes by short name of each id, keyed by the id as given; only the attributes in atts when atts is set
	public static Map<String, Map<String, String>> getAttributeValues_bulk(Context context, List ids, List atts) throws Exception
	{
		// LinkedHashMap keeps the order of the given ids. Null ids are skipped, and a repeated id
		// keeps only one entry.
		Map<String, Map<String, String>> mapValues = new LinkedHashMap<String, Map<String, String>>();
		for (Object id : ids) {
			if (id != null)
				mapValues.put((String) id, getValues(context, (String) id, atts));
		}
		return mapValues;
	}

	// Puts each row's values under Object_AttributesInfo
	public static void addAttributesValues_bulk(Context context, String[] args, MapList mlRows, List atts) throws Exception
	{
		for (Object row : mlRows) {
			Map mapRow = (Map) row;
			// Changes the rows in place; each row must carry its object under "id".
			mapRow.put("Object_AttributesInfo", getValues(context, (String) mapRow.get("id"), atts));
		}
	}

	// getAttributeValues_bulk with the prefix put before each name
	public static Map<String, Map<String, Object>> getBusAtts_Bulk(Context context, String[] args, List ids, List atts, String sPrefix) throws Exception
	{
		Map<String, Map<String, Object>> mapValues = new LinkedHashMap<String, Map<String, Object>>();
		for (Map.Entry<String, Map<String, String>> entry : getAttributeValues_bulk(context, ids, atts).entrySet()) {
			Map<String, Object> mapPrefixed = new HashMap<String, Object>();
			for (Map.Entry<String, String> value : entry.getValue().entrySet())
				mapPrefixed.put(sPrefix + value.getKey(), value.getValue());
			mapValues.put(entry.getKey(), mapPrefixed);
		}
		return mapValues;
	}

	public static Map getVPLMObjectAttValues(Context context, String sObjectId) throws Exception
	{
		// Null attributes means every attribute of the object.
		return getValues(context, sObjectId, null);
	}

	public static String getPhysicalId(Context context, String sObjectId) throws Exception
	{
		return DomainObject.newInstance(context, sObjectId).getInfo(context, "physicalid");
	}

	public static boolean IsManItem(Context context, String sObjectId) throws Exception
	{
		return isKindOf(context, sObjectId, DELJConstants.TYPE_MANITEM_REFERENCE);
	}

	public static boolean IsPart(Context context, String sObjectId) throws Exception
	{
		return isKindOf(context, sObjectId, DELJConstants.TYPE_PROVIDED_PART);
	}

	public static boolean IsSystem(Context context, String sObjectId) throws Exception
	{
		return isKindOf(context, sObjectId, DELJConstants.TYPE_SYSTEM_REFERENCE);
	}

	public static boolean IsOperation(Context context, String sObjectId) throws Exception
	{
		return isKindOf(context, sObjectId, DELJConstants.TYPE_OPERATION_REFERENCE);
	}

	public static boolean IsProdut(Context context, String sObjectId) throws Exception
	{
		return isKindOf(context, sObjectId, TYPE_PRODUCT_REFERENCE);
	}

	static boolean isKindOf(Context context, String sObjectId, String sType) throws Exception
	{
		// The select answers "TRUE" or "FALSE"; any other answer counts as false.
		return "TRUE".equals(DomainObject.newInstance(context, sObjectId).getInfo(context, "type.kindof[" + sType + "]"));
	}

	// Product, Process, System or Operation; "" for other objects and for instances
	static String getPPRType(Context context, String sObjectId) throws Exception
	{
		for (String[] pprType : PPR_TYPES) {
			if (isKindOf(context, sObjectId, pprType[0]))
				return pprType[1];
		}
		// Instances and other types match no row of PPR_TYPES.
		return "";
	}

	private static Map<String, String> getValues(Context context, String sId, List atts) throws Exception
	{
		DomainObject domObj = DomainObject.newInstance(context, sId);
		Map<String, String> mapValues = new HashMap<String, String>();
		for (String sSelect : BASIC_SELECTS)
			mapValues.put(sSelect, domObj.getInfo(context, sSelect));
		String sPPRType = getPPRType(context, sId);
		if (!sPPRType.isEmpty())
			mapValues.put("PPRTYPE", sPPRType);
		StringList slAttributes = domObj.getInfoList(context, "attribute");
		for (String sAttribute : slAttributes) {
			// Keeps the text after the last dot, for example "PLMReference.V_Name" becomes
			// "V_Name"; a name with no dot stays whole. A later attribute with the same short name
			// replaces the earlier one, and so does one named like a basic select.
			String sShortName = sAttribute.substring(sAttribute.lastIndexOf('.') + 1);
			// The filter is compared with short names, so atts lists names such as "V_Name".
			if (atts == null || atts.contains(sShortName))
				mapValues.put(sShortName, domObj.getInfo(context, "attribute[" + sAttribute + "].value"));
		}
		return mapValues;
	}
}
