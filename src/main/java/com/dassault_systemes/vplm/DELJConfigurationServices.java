package com.dassault_systemes.vplm;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Configurations: their models, criteria, variants, change validation, and the effectivities of instances.
 */
public class DELJConfigurationServices
{
	static final String REL_CONFIGURATION_MODEL		= "ConfigurationModel";
	static final String REL_CONFIGURATION_VARIANT	= "ConfigurationVariant";

	// Criteria in the order the pages read them
	static final List<String> CRITERIA = Arrays.asList(
			"Variant", "ProductStates", "ManufacturingPlan", "Unit", "Lot", "Date", "Milestones");

	// Effectivity expression of each instance, "" when it has none
	public static Map<String, String> getEffectivitiesExpression(Context context, List<String> instances) throws Exception
	{
		Map<String, String> mapExpressions = new HashMap<String, String>();
		for (String sInstance : instances)
			mapExpressions.put(sInstance, getAttribute(context, sInstance, "V_Effectivity"));
		return mapExpressions;
	}

	public static boolean hasChangeValidation(Context context, String sConfigurationId) throws Exception
	{
		return "true".equalsIgnoreCase(getAttribute(context, sConfigurationId, "V_ChangeValidation"));
	}

	// Physical ids of the models attached to the configuration
	public static List<String> getAttachedModels(Context context, String sConfigurationId) throws Exception
	{
		return DomainObject.newInstance(context, sConfigurationId).getInfoList(context, "from[" + REL_CONFIGURATION_MODEL + "].to.physicalid");
	}

	// One flag per criterion of CRITERIA, set when the configuration names it
	public static List<Boolean> getCriterias(Context context, String sConfigurationId) throws Exception
	{
		StringList slCriteria = FrameworkUtil.split(getAttribute(context, sConfigurationId, "V_Criteria"), ",");
		List<Boolean> criteria = new ArrayList<Boolean>();
		for (String sCriterion : CRITERIA)
			criteria.add(slCriteria.contains(sCriterion));
		return criteria;
	}

	// Physical ids of the root configuration's variants
	public static List<String> getAllConfigurations(Context context, String sRootConfigurationId) throws Exception
	{
		return DomainObject.newInstance(context, sRootConfigurationId).getInfoList(context, "from[" + REL_CONFIGURATION_VARIANT + "].to.physicalid");
	}

	// The configuration's chosen values, such as "Color=Red"
	static List<String> getSelection(Context context, String sConfigurationId) throws Exception
	{
		return FrameworkUtil.split(getAttribute(context, sConfigurationId, "V_Selection"), ",");
	}

	// An expression "A=1 AND B=2 OR A=3" holds when all terms of one alternative are chosen; an empty one always holds
	static boolean isSatisfied(List<String> selection, String sExpression)
	{
		if (sExpression.trim().isEmpty())
			return true;
		for (String sAlternative : sExpression.split(" OR ")) {
			boolean bAll = true;
			for (String sTerm : sAlternative.split(" AND "))
				bAll &= selection.contains(sTerm.trim());
			if (bAll)
				return true;
		}
		return false;
	}

	private static String getAttribute(Context context, String sId, String sAttribute) throws Exception
	{
		String sValue = DELJTypeNAttServices.getAttributeValues_bulk(context, Arrays.asList(sId), Arrays.asList(sAttribute)).get(sId).get(sAttribute);
		return sValue == null ? "" : sValue;
	}
}
