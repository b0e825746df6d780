package com.dassault_systemes.vplm;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.XSSUtil;
import com.matrixone.apps.framework.ui.UINavigatorUtil;
import com.matrixone.apps.framework.ui.UIUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Dates, locales, display names, row ids and HTML shared by the planning pages.
 */
public class DELJCommonUIServices
{
	static final String BUNDLE = "emxVPLMProcessEditorStringResource";

	// Milliseconds to a MM/dd/yyyy date
	public static String getDateFromMSValue(String sMSValue)
	{
		return new SimpleDateFormat("MM/dd/yyyy").format(new Date(Long.parseLong(sMSValue)));
	}

	// Display name of each comma-separated type, the type itself when it has none
	public static String getDisplayValuesOfPPRObjTypes(Context context, String sTypes, String sLanguage)
	{
		if (UIUtil.isNullOrEmpty(sTypes))
			return sTypes;
		Locale locale = UIUtil.isNullOrEmpty(sLanguage) ? context.getLocale() : new Locale(sLanguage);
		StringList slDisplay = new StringList();
		for (String strType : FrameworkUtil.split(sTypes, ",")) {
			String sKey = "emxVPLMProcessEditor.Type." + strType.trim();
			String sDisplay = EnoviaResourceBundle.getProperty(context, BUNDLE, locale, sKey);
			slDisplay.add(sKey.equals(sDisplay) ? strType.trim() : sDisplay);
		}
		return FrameworkUtil.join(slDisplay, ",");
	}

	// languageStr of the request, at the top, in paramList or in requestMap; else the context's locale
	public static Locale getLocale(Context context, String[] args) throws Exception
	{
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String sLanguage = (String) programMap.get("languageStr");
		for (String sKey : new String[] { "paramList", "requestMap" }) {
			if (UIUtil.isNullOrEmpty(sLanguage) && programMap.get(sKey) instanceof Map)
				sLanguage = (String) ((Map) programMap.get(sKey)).get("languageStr");
		}
		return UIUtil.isNullOrEmpty(sLanguage) ? context.getLocale() : new Locale(sLanguage);
	}

	// The date in the request's language
	public static String changeDateAccordingtoLang(Context context, String[] args, Date date) throws Exception
	{
		return DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale(context, args)).format(date);
	}

	// Icon and link of a scope map (physicalid, V_Name, type); "" when there is no scope
	public static String setHTMLString(Context context, Map mapScope)
	{
		if (mapScope == null || mapScope.isEmpty())
			return "";
		return setHTMLString(context, (String) mapScope.get("physicalid"), (String) mapScope.get("type"), (String) mapScope.get("V_Name"));
	}

	// Icon and link of an object
	public static String setHTMLString(Context context, String sObjectId, String sType, String sName)
	{
		return "<img src=\"../common/images/" + XSSUtil.encodeForHTMLAttribute(context, UINavigatorUtil.getTypeIconProperty(context, sType))
				+ "\" border=\"0\"/> <a href=\"javascript:emxTableColumnLinkClick('../common/emxTree.jsp?objectId="
				+ XSSUtil.encodeForHTMLAttribute(context, XSSUtil.encodeForJavaScript(context, sObjectId)) + "')\">"
				+ XSSUtil.encodeForHTMLAttribute(context, sName) + "</a>";
	}

	// Row path of a child row: parent path / instance / reference
	public static String setChildRowRID(String sParentRID, String sObjectId, String sRelId)
	{
		return sParentRID + "/" + sRelId + "/" + sObjectId;
	}

	// Instance part of a row path, or the id itself when it is no path
	public static String getInstPID(String sRelId)
	{
		if (sRelId == null || !sRelId.contains("/"))
			return sRelId;
		StringList slPath = FrameworkUtil.split(sRelId, "/");
		return slPath.get(slPath.size() - 2);
	}

	// Implemented product and path name of an implement path {ref, inst, ref, inst ...}
	public static Map<String, String> generateOccurrencePath(String[] pathIDs, Map occPathRefMap, Map occPathInstMap)
	{
		Map<String, String> occPathInfo = new HashMap<String, String>();
		List<String> names = new ArrayList<String>();
		Map<String, String> values = new HashMap<String, String>();
		for (int j = 0; j < pathIDs.length; j++) {
			values = (Map<String, String>) (j % 2 == 0 ? occPathRefMap : occPathInstMap).get(pathIDs[j]);
			if (values == null)
				values = new HashMap<String, String>();
			String sName = values.get(j % 2 == 0 ? "V_Name" : "PLM_ExternalID");
			names.add(sName == null ? "" : sName);
		}
		boolean bHasPath = pathIDs.length > 0;
		occPathInfo.put("ImplementedProductName", bHasPath ? names.get(names.size() - 1) : "");
		occPathInfo.put("ImplementedProductPID", bHasPath ? pathIDs[pathIDs.length - 1] : "");
		occPathInfo.put("ImplementedProductType", bHasPath && values.get("type") != null ? values.get("type") : "");
		occPathInfo.put("OccurancePathName", String.join("/", names));
		return occPathInfo;
	}
}
