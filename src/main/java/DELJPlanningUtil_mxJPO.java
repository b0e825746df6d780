/*
 * Serves the forms, tables, access checks and BOM Compare dialogs of a planning editor. Each
 * method unpacks its packed arguments with JPO.unpackArgs, reads request, field or column
 * settings, and returns one of four things: an HTML fragment, a Vector of column cells, a MapList
 * of rows or choices, or a boolean. Form data moves in two steps: getPPRObjectInfoForFormAsString
 * packs reference and instance attributes into a URL-encoded "&ref."/"&inst." string, and
 * getAttributeValue reads those keys back from the request map. The table methods share the row
 * maps of "objectList", keyed by "id", "level", "Group Type", "type" and "inst.physicalid", and
 * most return one cell per row in row order. Occurrence-path names need a fixed order of calls:
 * row instance ids, then complete paths, then bulk attribute reads for the path elements, then
 * assembly for each row.
 */
import com.dassault_systemes.vplm.DELJCommonUIServices;
import com.dassault_systemes.vplm.DELJConfigurationServices;
import com.dassault_systemes.vplm.DELJConstants;
import com.dassault_systemes.vplm.DELJNavigationServices;
import com.dassault_systemes.vplm.DELJTypeNAttServices;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.apps.domain.util.XSSUtil;
import com.matrixone.apps.framework.ui.ProgramCallable;
import com.matrixone.apps.framework.ui.UINavigatorUtil;
import com.matrixone.apps.framework.ui.UITableCommon;
import com.matrixone.apps.framework.ui.UIUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The class declares no fields, so no state passes from one call to the next. Each method works
 * only on its unpacked arguments and the service calls it makes.
 */
public class DELJPlanningUtil_mxJPO
{
	/**
	 * @param context the eMatrix <code>Context</code> object
	 * @param args holds no arguments
	 * @throws Exception if the operation fails
	 */
	public DELJPlanningUtil_mxJPO (Context context, String[] args)
		throws Exception 
	{
		// Do nothing
	}	

	/**
	 * Returns a fragment that starts with "&", or "" when nothing is found, so a caller can append
	 * it to a URL. Reference attributes are always added when present. Instance attributes,
	 * Process-only occurrence and quantity data, and effectivity are added only when relId
	 * resolves to a non-empty instance id.
	 */
	@ProgramCallable
	public String getPPRObjectInfoForFormAsString(Context context,
			String[] args) throws Exception {
		String pprObjectForForm = "";

		// The packed map carries "objectId" for the reference object and "relId" for the instance
		// side; relId is resolved to an instance id further down.
		HashMap paramMap = (HashMap) JPO.unpackArgs(args);
		String sPPRObjectId = (String) paramMap.get("objectId");
		String sInstID = (String) paramMap.get("relId");

		//Add the context PPR Object attributes to the form
		List<String> pprObjectlist = new ArrayList<String>();
		pprObjectlist.add(sPPRObjectId);
		// The bulk call gets a one-element list, and its result is keyed by object id. If no entry
		// comes back, objectValues stays null, no "ref." keys are added and the PPR type stays
		// null, so the Process branch below cannot run.
		Map<String, Map<String, String>> pprObjectValues = DELJTypeNAttServices
				.getAttributeValues_bulk(context, pprObjectlist, null);
		Map<String, String> objectValues = pprObjectValues.get(sPPRObjectId);

		//Pass current information(ppr object type) to next page
		String sPPRObjectType = null == objectValues ? null : objectValues.get("PPRTYPE");
		if (null != objectValues) {
			for (Map.Entry<String, String> objectEntry : objectValues.entrySet()) {
				String key = objectEntry.getKey();
				String value = objectEntry.getValue();
				// Each attribute is appended URL-encoded as "&ref.<name>=<value>", for example
				// "&ref.PPRTYPE=Process". getAttributeValue later reads these back from the
				// request map under the same "ref." or "inst." keys.
				pprObjectForForm = pprObjectForForm + "&ref." + key + "=" + URLEncoder.encode(value, "UTF-8");
			} // for
		} // if

		// A relId that resolves to null or empty skips every instance-related step. The result
		// then holds only the "ref." attributes.
		String instanceId = DELJCommonUIServices.getInstPID(sInstID);
		if (UIUtil.isNotNullAndNotEmpty(instanceId)) {
			//Add the context instance attributes to the form
			List<String> instances = new ArrayList<String>();
			instances.add(instanceId);

			Map<String, Map<String, String>> instAttrValues = DELJTypeNAttServices
					.getAttributeValues_bulk(context, instances, null);
			Map<String, String> instValues = instAttrValues.get(instanceId);
			if (null != instValues) {
				for (Map.Entry<String, String> instEntry : instValues.entrySet()) {
					String key = instEntry.getKey();
					String value = instEntry.getValue();
					// Instance values use the "inst." prefix, so an attribute name that exists on
					// both the reference and the instance yields two separate request keys instead
					// of one overwriting the other.
					pprObjectForForm = pprObjectForForm + "&inst." + key + "="
							+ URLEncoder.encode(value, "UTF-8");
				}
			}

			// The comparison ignores case, so "process" also matches. For a Process, the four
			// implemented-product and occurrence-path values come from the single-row
			// getOccurrencePathInfo. That method seeds each of these keys with "" before filling
			// them.
			if ("Process".equalsIgnoreCase(sPPRObjectType)) {
				// Implemented product and occurrence path
				Map<String, String> occurPathInfo = getOccurrencePathInfo(
						context, sPPRObjectId, instanceId);
				pprObjectForForm += "&inst.ImplementedProductType="
						+ URLEncoder.encode(occurPathInfo
								.get("ImplementedProductType"), "UTF-8")
						+ "&inst.ImplementedProductPID="
						+ URLEncoder.encode(occurPathInfo
								.get("ImplementedProductPID"), "UTF-8")
						+ "&inst.ImplementedProductName="
						+ URLEncoder.encode(occurPathInfo
								.get("ImplementedProductName"), "UTF-8")
						+ "&inst.OccurancePathName="
						+ URLEncoder.encode(occurPathInfo
								.get("OccurancePathName"), "UTF-8");
				// Calculated Quantity
				Map<String, String> paramListMap = new HashMap<String, String>();
				// This map stands in for a table row so that getQuantityOfPPRObject can be reused.
				// It has no "Group Type" key, so the grouped-row early return never fires. It has
				// no "inst.V_CalculatedQuantity" key either, so the quantity starts from the
				// default "1".
				paramListMap.put("type",
						objectValues.get("type"));
				paramListMap.put("id", objectValues.get("physicalid"));

				paramListMap.put("inst.physicalid",
						null == instValues ? null : instValues.get("physicalid"));
				// This yields "1" for most types. For ProcessContinuousCreateMaterial or
				// ProcessContinuousProvide with a known continuous quantity, it yields a value
				// such as "2.5" followed by a space and the magnitude text.
				String ppr_CalculatedQuantity = getQuantityOfPPRObject(
						context, args, paramListMap);
				pprObjectForForm += "&inst.V_CalculatedQuantity="
						+ URLEncoder.encode(ppr_CalculatedQuantity, "UTF-8");
			}

			// Effectivity information
			Map<String, String> returnMap = DELJConfigurationServices
					.getEffectivitiesExpression(context, instances);
			// The effectivity map is keyed by instance id, so the value is looked up with the same
			// id that was sent in the one-element list.
			String effectivity = returnMap.get(instanceId);
			pprObjectForForm = pprObjectForForm + "&inst.Effectivity="
					+ URLEncoder.encode(effectivity, "UTF-8");
		}

		return pprObjectForForm;

	}

    /**
     * Method to get Attribute Value of VPM Object
     *
     * @param context ematrix context of the request
     * @param args
     * @return Object - Returns attribute value of VPM Obj
     * @throws Exception
     *             when operation fails

     */
    public Object getAttributeValue(Context context, String[] args)
            throws Exception 
    {
        // The value is set in all paths below: from the request, then "" if empty, then
        // newline-restored, then translated if it is the type.
        String sValue;
        StringList returnVec = new StringList();

        // The packed map holds "paramMap" (language), "requestMap" (the keys written by
        // getPPRObjectInfoForFormAsString) and "fieldMap" (the form field definition with its
        // settings).
        HashMap param = (HashMap)JPO.unpackArgs(args);
        HashMap paramMap = (HashMap)param.get("paramMap");
        HashMap requestMap = (HashMap) param.get("requestMap");
        
        HashMap tempMap = (HashMap)param.get("fieldMap");
        // The field settings "VPM Attribute" and "VPM Type" decide which request key is read. Only
        // the exact value "instance" selects the "inst." prefix; any other value, or none, reads
        // "ref.".
        HashMap settingsMap = (HashMap) tempMap.get("settings");
        String sAttName = (String) settingsMap.get("VPM Attribute");
        String sObjectType = (String) settingsMap.get("VPM Type");
        String sLanguage = (String) paramMap.get("languageStr");
		String sPrefix = "ref.";
		if("instance".equals(sObjectType)) {
			sPrefix = "inst.";
		}
        // With VPM Type "instance" and VPM Attribute "V_description", the key is
        // "inst.V_description", the same key the form-info string produced.
        String pprTypeNameNValues = sPrefix + sAttName;
        sValue = (String) requestMap.get(pprTypeNameNValues);

        // A missing or empty request value becomes "", so the replaceAll and the type translation
        // below never receive null.
        if (UIUtil.isNullOrEmpty(sValue))
        {
            sValue = "";
        }
        
        // Each literal "//n" sequence becomes a real newline. The pattern has no regex
        // metacharacters, so it matches those three characters literally.
        sValue = sValue.replaceAll("//n", "\n");
        
        // Only the attribute named exactly "type" is translated from its internal name to its
        // display value in the request language.
        if (sAttName.equals("type")) {
            sValue = DELJCommonUIServices.getDisplayValuesOfPPRObjTypes(
                    context, sValue, sLanguage);
        }

        // The form expects a list, so the single value is returned as a one-element StringList.
        returnVec.addElement(sValue);
        return returnVec;
    }

	/**
	 * This method checks for hasChangeValidation
	 * @param context
	 * @param args
	 * @return
	 */
	public String hasChangeValidation(Context context, String[] args) throws Exception {
		
		// Only "paramMap" is used; its "objectId" is the object whose change-validation flag is
		// shown.
		HashMap param = (HashMap)JPO.unpackArgs(args);
        HashMap paramMap = (HashMap)param.get("paramMap");

		String resultStr = null;
		boolean result = false;
		
		String objectId = (String) paramMap.get("objectId");
		// The boolean comes straight from the configuration services and only selects which
		// checkbox markup is emitted.
		result = DELJConfigurationServices.hasChangeValidation(context,objectId);
		StringBuffer htmlString =new StringBuffer(64);
		// "disabled" is appended inside the input tag, so the checkbox only displays the state and
		// cannot be changed from the form.
		String mode="disabled";
		htmlString = htmlString.append("<table width='0'>");
		htmlString = htmlString.append("<tr>");
		// Both branches emit the same input and differ only by checked='true'.
		if(result){
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='hasChangeValidation' id='hasChangeValidation' checked='true' ");
			htmlString = htmlString.append(mode);
			// The value attribute is the fixed text "ChangeValidation", HTML-attribute encoded
			// before it is placed between quotes.
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, "ChangeValidation") + "\"></input>");
			htmlString = htmlString.append("</td>");
		}else{
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='hasChangeValidation' id='hasChangeValidation'");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, "ChangeValidation") + "\"></input>");
			htmlString = htmlString.append("</td>");
		}
		
		htmlString = htmlString.append("</table>");
		resultStr=htmlString.toString();

		// The caller receives the markup as a string.
		return resultStr;
	}
	
	/**
	 * This method checks for isChangeControlled
	 * @param context
	 * @param args
	 * @return
	 */
	public Object isChangeControlled(Context context, String[] args) throws Exception {
				
		// Only "paramMap" is read; "objectId" names the business object whose authority-control
		// attribute is printed.
		HashMap param = (HashMap)JPO.unpackArgs(args);
        HashMap paramMap = (HashMap)param.get("paramMap");

		StringBuffer htmlString =new StringBuffer(64);
		boolean result = false;
		
		String objectId = (String) paramMap.get("objectId");
		// The MQL command uses $1 and $2 placeholders filled from the array, so the object id and
		// the selectable are passed as values rather than spliced into the command text. "dump"
		// returns the bare attribute value.
		String expression = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { objectId, "attribute[PLMReference.V_AuthorityControl].value" });
		String mode="disabled";
		// The match ignores case, so "TRUE" and "true" both tick the box. Any other output,
		// including an empty string, leaves it unticked.
		if(expression.equalsIgnoreCase("true")){
			result = true;
		}
		
		htmlString = htmlString.append("<table width='0'>");
		htmlString = htmlString.append("<tr>");
		if(result){
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='isChangeControlled' id='isChangeControlled' checked='true' ");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, "ChangeControlled") + "\"></input>");
			htmlString = htmlString.append("</td>");
		}else{
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='isChangeControlled' id='isChangeControlled'");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, "ChangeControlled") + "\"></input>");
			htmlString = htmlString.append("</td>");
		}

		htmlString = htmlString.append("</table>");
		String resultStr = htmlString.toString();

		return resultStr;	
	}

	/**
	 * This method gets the Model List as HTML
	 * @param context
	 * @param args
	 * @return
	 */
	public String getModelListAsHTML(Context context, String[] args) throws Exception {
		// Collects one HTML fragment per model attached to "objectId" and concatenates them.
		StringBuffer resultBuff = new StringBuffer();

		HashMap param = (HashMap)JPO.unpackArgs(args);
        HashMap paramMap = (HashMap)param.get("paramMap");

		// For an object with no attached models, the list is empty and the method returns "".
		List<String> attachedModels = DELJConfigurationServices.getAttachedModels(context,(String)paramMap.get("objectId"));        		
		if(attachedModels.size() > 0){
			// The same two selectables, marketing name and type, are requested for every model.
			StringList stringList = new StringList();
			stringList.add("attribute["+DELJConstants.ATTRIBUTE_MARKETING_NAME+"]");
			stringList.add("type");

			for (Iterator iter = attachedModels.iterator(); iter.hasNext();) {
				String objectId = (String) iter.next();
				// Each model is read separately with getInfo, so N attached models cost N reads.
				DomainObject modelObj = DomainObject.newInstance(context, objectId);
				Map modelValues = modelObj.getInfo(context, stringList);
				String marketingName = (String)modelValues.get("attribute["+DELJConstants.ATTRIBUTE_MARKETING_NAME+"]");
				// Each model's fragment comes from setHTMLString with its id, type and marketing
				// name. Fragments are appended in list order with no separator.
				resultBuff.append(DELJCommonUIServices.setHTMLString(context, objectId, (String)modelValues.get("type"), marketingName));
			} 
		}       	
		return resultBuff.toString();
	}
	
	/**
	 * This method gets the Variant Criteria as HTML
	 * @param context
	 * @param args
	 * @return
	 */
	public String getVariantCriteriaAsHTML(Context context, String[] args)
	throws Exception
{
// The try/catch only logs the stack trace and rethrows, so callers still see every failure.
try{
	boolean selected = false;
	StringBuffer htmlString =new StringBuffer(64);
	HashMap param = (HashMap)JPO.unpackArgs(args);
    HashMap paramMap = (HashMap)param.get("paramMap");
    HashMap requestMap = (HashMap)param.get("requestMap");
	String objectId = (String) paramMap.get("objectId");
	String mode="disabled";
	// getCriterias returns flags by position. Index 0 is read here as the variant criterion;
	// getEvolutionCriteriaAsHTML reads other positions of the same list.
	List<Boolean> criteria = DELJConfigurationServices.getCriterias(context,objectId);
	Boolean variantCriteria = criteria.get(0);
	String variantCriteriaDispVal = "Configuration Feature";
	// Unboxing a null first element would throw here; the list must hold a non-null Boolean at
	// index 0.
	selected = variantCriteria.booleanValue();
	htmlString = htmlString.append("<table width='0'>");
	htmlString = htmlString.append("<tr>");
	// When selected, the checkbox is ticked and the label is bold; otherwise the label is plain.
	// The input is disabled either way.
	if(selected){
		htmlString = htmlString.append("<td nowrap='nowrap'>");
		htmlString = htmlString.append("<input type='checkbox' name='VariantCriteria' id='VariantCriteria' checked='true' ");
		htmlString = htmlString.append(mode);
		htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, variantCriteriaDispVal) + "\"></input>");
		htmlString = htmlString.append("<b>" + variantCriteriaDispVal + "</b>");
		htmlString = htmlString.append("</td>");
	}else{
		htmlString = htmlString.append("<td nowrap='nowrap'>");
		htmlString = htmlString.append("<input type='checkbox' name='AdditionalMarking' id='AdditionalMarking' ");
		htmlString = htmlString.append(mode);
		htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, variantCriteriaDispVal) + "\"></input>");
		htmlString = htmlString.append(variantCriteriaDispVal);
		htmlString = htmlString.append("</td>");
	}
	htmlString = htmlString.append("</table>");
	String resultStr = htmlString.toString();
	return resultStr;
}catch(Exception e1){
	// The stack trace goes to standard error before the same exception is rethrown unchanged.
	e1.printStackTrace();
	throw e1;
}
}
	
	/**
	 * This method gets the Evolution Criteria as HTML
	 * @param context
	 * @param args
	 * @return
	 */
	public String getEvolutionCriteriaAsHTML(Context context, String[] args)
			throws Exception
	{
	// Renders the five evolution criteria as disabled checkboxes in a three-row table.
	try{
		String resultStr = null;
		boolean selected = false;
		HashMap param = (HashMap)JPO.unpackArgs(args);
	    HashMap paramMap = (HashMap)param.get("paramMap");
	    HashMap requestMap = (HashMap)param.get("requestMap");
		String objectId = (String) paramMap.get("objectId");

		// The flag list is shared with getVariantCriteriaAsHTML; this method reads positions 1, 2,
		// 3, 5 and 6.
		List<Boolean> criteria = DELJConfigurationServices.getCriterias(context,objectId);
		StringBuffer htmlString =new StringBuffer(64);
		String mode="disabled";
		String EvolutionCriteriaDispVal = "Date";
		String milestonesDispVal = "MileStones";
		String productStatesDispVal = "Product States";
		String mfgPlanDispVal = "Manufacturing Plan";
		String unitDispVal = "Unit";
		
		// Positions map to labels as follows: 5 Date, 6 MileStones, 1 Product States, 2
		// Manufacturing Plan, 3 Unit. The list must hold at least seven entries with non-null
		// flags at these positions, or unboxing or indexing throws.
		boolean isDate = criteria.get(5);
		boolean isMilestones = criteria.get(6);
		boolean isProductStates = criteria.get(1);
		boolean isMfgPlan = criteria.get(2);
		boolean isUnit = criteria.get(3);
		
		// The layout is Date and MileStones in the first row, Product States and Manufacturing
		// Plan in the second, and Unit alone in the third.
		htmlString = htmlString.append("<table width='0'>");
		htmlString = htmlString.append("<tr>");
		
		// Each criterion follows the same pattern: ticked with a bold label when its flag is true,
		// plain otherwise. All inputs share the name and id "EvolutionCriteria" and carry their
		// label as the value.
		if(isDate){
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='EvolutionCriteria' id='EvolutionCriteria' checked='true' ");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, EvolutionCriteriaDispVal) + "\"></input>");
			htmlString = htmlString.append("<b>" + EvolutionCriteriaDispVal + "</b>");
			htmlString = htmlString.append("</td>");
		}else{
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='EvolutionCriteria' id='EvolutionCriteria' ");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, EvolutionCriteriaDispVal) + "\"></input>");
			htmlString = htmlString.append(EvolutionCriteriaDispVal);
			htmlString = htmlString.append("</td>");
		}
		if(isMilestones){
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='EvolutionCriteria' id='EvolutionCriteria' checked='true' ");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, milestonesDispVal) + "\"></input>");
			htmlString = htmlString.append("<b>" + milestonesDispVal + "</b>");
			// MileStones closes the first row; the next "<tr>" opens the second.
			htmlString = htmlString.append("</td></tr>");
		}else{
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='EvolutionCriteria' id='EvolutionCriteria' ");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, milestonesDispVal) + "\"></input>");
			htmlString = htmlString.append(milestonesDispVal);
			htmlString = htmlString.append("</td></tr>");
		}
		htmlString = htmlString.append("<tr>");
		if(isProductStates){
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='EvolutionCriteria' id='EvolutionCriteria' checked='true' ");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, productStatesDispVal) + "\"></input>");
			htmlString = htmlString.append("<b>" + productStatesDispVal + "</b>");
			htmlString = htmlString.append("</td>");
		}else{
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='EvolutionCriteria' id='EvolutionCriteria' ");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, productStatesDispVal) + "\"></input>");
			htmlString = htmlString.append(productStatesDispVal);
			htmlString = htmlString.append("</td>");
		}
		if(isMfgPlan){
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='EvolutionCriteria' id='EvolutionCriteria' checked='true' ");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, mfgPlanDispVal) + "\"></input>");
			htmlString = htmlString.append("<b>" + mfgPlanDispVal + "</b>");
			// Manufacturing Plan closes the second row before Unit starts the third.
			htmlString = htmlString.append("</td></tr>");
		}else{
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='EvolutionCriteria' id='EvolutionCriteria' ");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, mfgPlanDispVal) + "\"></input>");
			htmlString = htmlString.append(mfgPlanDispVal);
			htmlString = htmlString.append("</td></tr>");
		}
		htmlString = htmlString.append("<tr>");
		if(isUnit){
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='EvolutionCriteria' id='EvolutionCriteria' checked='true' ");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, unitDispVal) + "\"></input>");
			htmlString = htmlString.append("<b>" + unitDispVal + "</b>");
			htmlString = htmlString.append("</td>");
		}else{
			htmlString = htmlString.append("<td nowrap='nowrap'>");
			htmlString = htmlString.append("<input type='checkbox' name='EvolutionCriteria' id='EvolutionCriteria'");
			htmlString = htmlString.append(mode);
			htmlString = htmlString.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, unitDispVal) + "\"></input>");
			htmlString = htmlString.append(unitDispVal);
			htmlString = htmlString.append("</td>");
		}
		htmlString = htmlString.append("</table>");
		resultStr = htmlString.toString();

		return resultStr;
	}catch(Exception e){
		// As in the variant method, the exception is logged and then rethrown unchanged.
		e.printStackTrace();
		throw e;
	}
	}
	
	/**
	 * This method returns the list of models that are attached a Configuration
	 * @param context
	 * @param args
	 * @return
	 */
	@ProgramCallable
	public MapList getModelContexts(Context context, String args[]) throws Exception {
		// Each row map holds only "id"; any other column must be resolved from that id.
		HashMap programMap = (HashMap)JPO.unpackArgs(args);
		String sConfigurationId = (String) programMap.get("objectId");
		MapList modelList = new MapList();

		// The attached models of the configuration in "objectId" come back as a list of ids. An
		// empty list gives an empty table.
		List<String> modelIDs = DELJConfigurationServices.getAttachedModels(context,sConfigurationId);

		// One row is added per model id, in the order the service returned them.
		for (String modelId : modelIDs){
			Map map = new HashMap();
        	map.put("id",modelId);
        	modelList.add(map);
		}
		
		return modelList;
	}
	
	/**
	 * Method to get all the Variants from the  VPLM Root configuration
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	@ProgramCallable
	public MapList getAllConfigurations(Context context, String args[]) throws Exception {
		// "objectId" is the root configuration whose configurations are listed.
		HashMap programMap = (HashMap)JPO.unpackArgs(args);
		String sRootConfigId = (String) programMap.get("objectId");
		MapList configList = new MapList();

		List<String> configIDs = DELJConfigurationServices.getAllConfigurations(context,sRootConfigId);

		// Each configuration costs one attribute read, so the row count equals the number of
		// service calls.
		for (String configId : configIDs){
			Map map = new HashMap();
			// PLM_ExternalID and V_description are copied into the row map. getConfigurationName
			// then reads them back from the row by the column's "VPM Attribute" setting.
			Map configAttrValues = DELJTypeNAttServices.getVPLMObjectAttValues(context,configId);
			String externalId = (String)configAttrValues.get("PLM_ExternalID");
			String description = (String)configAttrValues.get("V_description");
        	map.put("id",configId);
			map.put("PLM_ExternalID",externalId);
			map.put("V_description",description);

        	configList.add(map);
		}

		return configList;
	}

	/**
	 * This method gets the configuration attribute values for the column
	 * @param context
	 * @param args
	 * @return
	 */
	@ProgramCallable
	public Vector<String> getConfigurationName(Context context,String args[])throws Exception
		{
		
		// Produces one cell per row, in row order.
		Vector<String> configName = new Vector<String>();
		Map<String, Object> programMap = (HashMap<String, Object>) JPO.unpackArgs(args);
		Map<String, Object> columnMap = (HashMap<String, Object>) programMap.get("columnMap");
		HashMap settingsMap = (HashMap) columnMap.get("settings");
		// The column setting names the row key to read, for example "PLM_ExternalID" or
		// "V_description" as filled by getAllConfigurations.
		String sAttName = (String) settingsMap.get("VPM Attribute");
		MapList objectList = (MapList) programMap.get("objectList");

		for (int i = 0; i < objectList.size(); i++){

			Map map = (Map) objectList.get(i);
			// A row without that key gives a null cell rather than "".
			String myVal = (String) map.get(sAttName);
			configName.add(myVal);
		}
		
		return configName;
	}
	
	/**
	 * Method to get the Attributes of Root Item
	 *
	 * @param context
	 * @param args
	 * @param sObjectId
	 * @return
	 * @throws Exception
	 */
	private Map<String, String> getRootItem(Context context, String[] args,
			String sObjectId) throws Exception {

		// The root object is wrapped in a one-element list because the attribute service works in
		// bulk.
		List<String> pprObjectList = new ArrayList<String>();
		pprObjectList.add(sObjectId);
		// Attributes come back with the "ref." prefix, so their keys match the "ref.<name>" keys
		// that getVPMColumnAttributeValue looks up in each row.
		Map<String, Map<String, Object>> pprObjAtts = DELJTypeNAttServices
				.getBusAtts_Bulk(
						context,
						args,
						pprObjectList,
						DELJConstants.REF_ATTS_FOR_EXPAND,
						"ref.");
		Map<String, Object> objectAtts = pprObjAtts.get(sObjectId);

		// The root row's connection id is built by setChildRowRID with empty strings around the
		// object id.
		String connectionId = DELJCommonUIServices.setChildRowRID("", sObjectId, "");
		
		Map<String, String> rootItem = new HashMap<String, String>();
		rootItem.put("id", sObjectId);
		rootItem.put("id[connection]", connectionId);

		// The root attributes are merged after "id" and "id[connection]" are set.
		rootItem.putAll((Map) objectAtts);
		
		//getting the language from programMap
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap paramsMap = (HashMap) programMap.get("paramList");
		String languageStr = (String) paramsMap.get("languageStr");
		// "ref.type" is replaced by its translated display name. That is why
		// getVPMColumnAttributeValue skips translation for the level-0 row.
		String pprType = (String) objectAtts.get("ref.type");
		pprType = DELJCommonUIServices.getDisplayValuesOfPPRObjTypes(
				context, pprType, languageStr);
		rootItem.put("ref.type", pprType);
	
		return rootItem;
	}

	/**
	 * @param context
	 * @param args
	 * @param sPPRObjectType
	 * @param objectList
	 * @throws Exception
	 */
	private void addRootObjectValues(Context context, String[] args,
			String sPPRObjectType, MapList objectList) throws Exception {

		// The first row of the table is taken as the root object.
		String sObjectId = (String) ((HashMap) objectList.get(0))
				.get("id");

		// An id that contains a dot is converted to a physical id before the attribute lookup. Ids
		// without a dot are used as they are.
		if (sObjectId.contains(".")) {
			sObjectId = DELJTypeNAttServices.getPhysicalId(context, sObjectId);
		}
		// If no usable id remains, the first row is left unchanged.
		if (UIUtil.isNullOrEmpty(sObjectId)) {
			return;
		}

		// The root attributes are merged into the first row map itself, so later reads of that
		// same map in this call see them.
		Map<String, String> rootItem = getRootItem(context, args, sObjectId);
		((Map) objectList.get(0)).putAll(rootItem);
	}

	/**
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception if the operation fails
	 */
	public Vector <String> getVPMColumnAttributeValue (Context context, String[] args)
		throws Exception
	{
		// Produces one cell per row, in row order.
		Vector<String> returnVec = new Vector<String>();

		//Args for the method
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		// Returns an empty Vector at once for an empty row list, before any settings are read.
		MapList objectList = (MapList) programMap
				.get("objectList");

		//Return value if object list is empty
		if (objectList.size() <= 0) {
			return returnVec;
		}

		//getting the language from programMap
		HashMap paramsMap = (HashMap) programMap.get("paramList");
		String languageStr = (String) paramsMap.get("languageStr");

		// The column settings "VPM Attribute" and "VPM Type" choose the row key; only "instance"
		// selects the "inst." prefix.
		HashMap settingsMap = (HashMap) ((HashMap) programMap
				.get("columnMap"))
				.get("settings");
		String sAttName = (String) settingsMap
				.get("VPM Attribute");
		String sObjectType = (String) settingsMap.get("VPM Type");
		String sPrefix = "ref.";
		if ("instance".equals(sObjectType)) {
			sPrefix = "inst.";
		}
		// For example, VPM Attribute "V_Name" with no VPM Type gives the key "ref.V_Name".
		String sAttributeName = sPrefix + sAttName;

		// Only the first row's "level" is checked. "0" means that row is the root of the
		// structure.
		String sLevel = (String) ((HashMap) objectList.get(0))
				.get("level");
		String sPPRObjectType = (String) paramsMap
				.get("PPRObjectType");
		// The root row is filled in only when its value for this column is empty. Once
		// addRootObjectValues has merged the root attributes into that map, a later read that
		// finds a value skips the extra lookups.
		if ("0".equals(sLevel)) {
			String sValue = (String) ((HashMap) objectList.get(0))
					.get(sAttributeName);
			if (UIUtil.isNullOrEmpty(sValue)) {
				addRootObjectValues(context, args, sPPRObjectType, objectList);
			}
		}

		for (int i = 0; i < objectList.size(); i++) {
			Map objMap = (HashMap) objectList.get(i);
			String sValue = (String) objMap.get(sAttributeName);
			//Translate type atts to nls work.
			if (!"0".equals(objMap.get("level")) && sAttName.equals("type")) {
				sValue = DELJCommonUIServices.getDisplayValuesOfPPRObjTypes(
						context, sValue, languageStr);
			}

			// A missing value becomes "", so every row gets a non-null cell.
			if (UIUtil.isNullOrEmpty(sValue)) {
				sValue = "";
			}
			returnVec.add(sValue);
		}
		return returnVec;
	}

	/**
	 * This method gets the quantity values for the column
	 * @param context
	 * @param args
	 * @return
	 */
	public Vector <String> getQuantityValue (Context context, String[] args)
		throws Exception
	{
		// Returns one quantity string per row by delegating each row map to
		// getQuantityOfPPRObject.
		Vector<String> returnVector = new Vector<String>();

		//Args for the method
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		MapList objectList = (MapList) programMap
				.get("objectList");

		//Return value if object list is empty
		if (objectList.size() <= 0) {
			return returnVector;
		}

		for (int i = 0; i < objectList.size(); i++) {
			Map objMap = (Map) objectList.get(i);
			String sQuantity = getQuantityOfPPRObject(context, args, objMap);
			returnVector.add(sQuantity);
		}
		return returnVector;
	}

	/**
	 * @param context
	 * @param args
	 * @param objMap
	 * @return String
	 * @throws Exception
	 */
	private String getQuantityOfPPRObject(Context context, String[] args,
			Map objMap) throws Exception {

		// The calculated quantity stored on the row is the starting value. If it is missing or
		// empty, it defaults to "1".
		String sQuantity = (String) objMap.get("inst.V_CalculatedQuantity");
		
		//Quantity set at its default value to 1
		if (UIUtil.isNullOrEmpty(sQuantity)) {
			sQuantity = "1";
		}

		// Rows whose Group Type is "InstanceGroup" or "Quantity" return the stored or default
		// quantity with no further lookup.
		String groupType = (String) objMap.get("Group Type");
		if ("InstanceGroup".equals(groupType)
				|| "Quantity".equals(groupType)) {
			return sQuantity;
		}
		String sPPRType = (String) objMap.get("type");
		// Only the two continuous process types get a computed quantity. Every other type returns
		// the stored or default value.
		if ("ProcessContinuousCreateMaterial".equals(sPPRType)
				|| "ProcessContinuousProvide".equals(sPPRType)) {

			String sObjectId = (String) objMap.get("id");

			// The computed quantity uses both the row "id" and its "inst.physicalid".
			double quantity = DELJNavigationServices
					.getContinuousQuantity(
							context,
							sObjectId,
							(String) objMap.get("inst.physicalid"));
			// A result of -1 means no continuous quantity is available, so the stored or default
			// value is kept.
			if (quantity != -1) {
				String sQuantityDisplay = Double.toString(quantity);
				String sMagnitude = DELJNavigationServices.getMagnitude(
						context, args, sObjectId);
				// For example, a quantity of 3 becomes "3.0" through Double.toString, and the
				// result is "3.0" plus a space plus the magnitude text. This replaces the stored
				// value.
				sQuantity = sQuantityDisplay + " " + sMagnitude;
			}
		}
		return sQuantity;
	}
	
	
	/**
	 * This method gets the Effectivity expression 
	 * @param context
	 * @param args
	 * @return
	 */
	public Vector <String> getEffectivity (Context context,String[] args)
		throws Exception
	{
		// Returns one effectivity string per row, in row order.
		Vector<String> returnVector = new Vector<String>();

		//Args for the method
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		MapList objectList = (MapList) programMap
				.get("objectList");

		//Return value if object list is empty
		if (objectList.size() <= 0) {
			return returnVector;
		}

		// Only rows with a non-empty instance physical id are collected. Duplicate ids are kept in
		// the list as they are.
		List<String> instances = new ArrayList<String>();
		for (int i = 0; i < objectList.size(); i++) {
			Map objMap = (HashMap) objectList.get(i);
			String id = (String) objMap.get("inst.physicalid");
			//Check for null values
			if (UIUtil.isNotNullAndNotEmpty(id)) {
				instances.add(id);
			}
		}

		Map<String,String> effectivities = new HashMap<String,String>();
		// Effectivities are fetched in one bulk call and skipped entirely when no row has an
		// instance id, leaving an empty map.
		if(instances.size() > 0 ) {			
			effectivities = DELJConfigurationServices.getEffectivitiesExpression(context,instances);
		}

		for (int i = 0; i < objectList.size(); i++) {
			Map objMap = (HashMap) objectList.get(i);
			String id = "";
			id = (String)objMap.get("inst.physicalid");
			String effectivity = "";
			// A row with no instance id gets "". A row whose id is missing from the result gets
			// null, because Map.get returns null for an absent key.
			if (UIUtil.isNotNullAndNotEmpty(id)) {			
				effectivity = effectivities.get(id);
			}
			returnVector.add(effectivity);
		}
		return returnVector;
	}

	/**
	 * This method is to get the Html for 3D Actions column
	 * @param context
	 * @param args
	 * @return
	 */
	public Vector <String> column3DActions (Context context,String[] args)
		throws Exception
	{
		// Returns one HTML cell per row, each built by getLoad3D.
		Vector<String> returnVector = new Vector<String>();
		//Args for the method
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		MapList objectList = (MapList) programMap
				.get("objectList");

		//Return value if object list is empty
		if (objectList.size() <= 0) {
			return returnVector;
		}

		Map paramListMap = (Map) programMap.get("paramList");
		// portalCmdName comes from "paramList" and is the same for every row.
		String portalCmdName = (String) paramListMap.get("portalCmdName");
		
		for (int i = 0; i < objectList.size(); i++){
			StringBuffer getLoad3Dsensor = new StringBuffer();
			Map objMap = (Map) objectList.get(i);
			String id = (String) objMap.get("id");
			// Each row supplies its id, connection id, parent id and level id from the standard
			// "id[...]" keys.
			String connectionId = (String) objMap.get("id[connection]");
			String parentOID = (String) objMap.get("id[parent]");
			String levelId = (String) objMap.get("id[level]");

			getLoad3Dsensor.append(getLoad3D(context,id,connectionId,parentOID,levelId,portalCmdName));
			
			returnVector.add(getLoad3Dsensor.toString());
		}
		return returnVector;	
	}	

	/**
	 * This Method will return the Load 3D Sensor
	 * @param context
	 * @param id
	 * @param connectionId
	 * @param parentOID
	 * @param levelId
	 * @param portalCmdName
	 * @return
	 * @throws Exception
	 */
	public String getLoad3D(Context context,String id,String connectionId,String parentOID,String levelId,String portalCmdName) throws Exception
	{
		// Builds a single image link whose element id and click handler are keyed by the row level
		// id.
		String links3Dsensor = "";
		String iconHide = "../planningreview/images/iconHideSelection.png";
		String title = "Load 3D";
		// The level id is HTML-attribute encoded for the element id, because it sits directly
		// inside an attribute.
		String levelIdAttr = XSSUtil.encodeForHTMLAttribute(context, levelId);
		// For the onclick it is first JavaScript-encoded, then HTML-attribute encoded, because it
		// sits inside a JavaScript string literal inside an HTML attribute.
		String levelIdScript = XSSUtil.encodeForHTMLAttribute(context, XSSUtil.encodeForJavaScript(context, levelId));
		// For example, level id "0,1" gives the image id "hideShow3D_0,1" and the handler call
		// hideShow3D('0,1'). Any special characters are escaped by the encodings above.
		links3Dsensor = "<a>"+"<img id='hideShow3D_"+levelIdAttr+"' onclick=\"javascript:hideShow3D('"+levelIdScript+"')\" " +" src='"+iconHide+"' height='16' border='0' title='"+title+"' />"+"</a>";
		
		return links3Dsensor;
		
	}
	
	/**
	 * This method is to get the object Icon
	 * @param context
	 * @param args
	 * @return
	 */
	public MapList getTypeIcon(Context context, String[] args) throws Exception {

		// Each entry of the returned MapList is a one-entry map from the row id to its type icon
		// property.
		MapList returnVector = new MapList();
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		MapList objectList = (MapList) programMap.get("objectList");

		for (int i = 0; i < objectList.size(); i++) {
			
			Map objMap = (Map) objectList.get(i);
			HashMap iconMap = new HashMap();
			String id = (String) objMap.get("id");
			// The row's own "type" is used first. If that is empty, the code falls back to "type"
			// inside the nested "Object_AttributesInfo" map, when that map exists and is not
			// empty.
			String sAttrType = (String) objMap.get("type");
			if(UIUtil.isNullOrEmpty(sAttrType)){
				Map attributeInfo = (Map) objMap.get("Object_AttributesInfo");
				if (null!=attributeInfo && !attributeInfo.isEmpty()){
					sAttrType = (String) attributeInfo.get("type");
				}
			}
			// If no type was found, sAttrType may still be null or empty when it is passed to the
			// icon lookup.
			iconMap.put(id,UINavigatorUtil.getTypeIconProperty(context,sAttrType));			
			returnVector.add(iconMap);
		}
		return returnVector;
	}
	
	/**
	 * This method is to set style for the row
	 * @param context
	 * @param args
	 * @return
	 */
	public StringList getCellStyle(Context context,String args[]) throws Exception
	{
		
		// Returns one style name per row, in row order.
		StringList returnVal = new StringList();
		Map programMap = (HashMap) JPO.unpackArgs(args);
		MapList relBusObjPageList = (MapList) programMap.get("objectList");

		for (int i = 0; i < relBusObjPageList.size(); i++)
		{
			Map objMap = (HashMap) relBusObjPageList.get(i);
			String groupType = (String)objMap.get("Group Type");

			// Rows grouped as "InstanceGroup" or "Quantity" get the "groupedRow-Italic" style;
			// every other row gets "", meaning no extra style.
			if("InstanceGroup".equals(groupType)||"Quantity".equals(groupType)){
				returnVal.addElement("groupedRow-Italic");

			}else{
				returnVal.addElement("");
			}
		}
			return returnVal;
	}

	/**
	 * This method is to get the OccurancePath Ids
	 *
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public Vector<String> getOccurrencePathIDs(Context context, String[] args)
			throws Exception {

		// Returns the slash-joined occurrence path of each row's instance.
		Vector<String> occPathIds = new Vector<String>();

		//Args
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		MapList objectList = (MapList) programMap
				.get("objectList");

		//Error handling
		if (objectList.size() <= 0) {
			return occPathIds;
		}
		//Don't do anything for root obj.
		String sLevel = (String) ((HashMap) objectList.get(0))
				.get("level");
		// When the first row is the level-0 root, the whole column returns an empty Vector and no
		// paths are computed for the rows below it.
		if("0".equals(sLevel)) {
			return occPathIds;
		}

		//Get the var.
		Map<String,String> instanceMap = new HashMap<String, String>();
		//Instance Ids sent for evaluating occpaths
		Map<String, String[]> occPathIdArrays = getOccurrencePathIDs(context,
				objectList, instanceMap);

		for (int i = 0; i < objectList.size(); i++) {
			/*Seeks occ. path based on the id of the instance. e.g., inst_id1 */
			// Row index → instance physical id → path array. The path elements are joined with "/",
			// so {"a","b","c"} becomes "a/b/c". A row without an instance id, or without a path,
			// yields "".
			String occPathId = instanceMap.get(String.valueOf(i));

			String sPathIds = "";
			if(UIUtil.isNotNullAndNotEmpty(occPathId)) {
				String[] pathId = occPathIdArrays.get(occPathId);

				if(null != pathId) {
					for(int j=0; j<pathId.length; j++){
						if(j==pathId.length-1){
							sPathIds += pathId[j];
						}else{
							sPathIds += (pathId[j]+"/");

						}
					}
				}
			}
			occPathIds.add(sPathIds);
		}

		return occPathIds;
	}
	
	
	/**
	 * This method returns the Map of row index and InstancePID
	 *
	 * @param context
	 * @param objectList
	 * @param instanceMap
	 * @return
	 * @throws Exception
	 */
	private Map getOccurrencePathIDs(Context context, MapList objectList, Map<String,String> instanceMap) throws Exception {

		//Loads necessary data
		for(int i=0; i < objectList.size(); i++){
			// Fills the caller's instanceMap, keyed by the row index as a string, with each row's
			// instance physical id. The caller must read that map after this call.
			Map objMap = (HashMap)objectList.get(i);
			String groupType = (String) objMap.get("Group Type");
			// "InstanceGroup" rows get no entry, so later lookups by their index find nothing and
			// yield an empty path or default info. A row without an instance id still gets an
			// entry, with a null value.
			if(!"InstanceGroup".equals(groupType)){

				instanceMap.put(String.valueOf(i),(String)objMap.get("inst.physicalid"));
			}
		}
		//Returns the complete implement paths of the instances
		List instances = new ArrayList(instanceMap.values());
  
		return DELJNavigationServices.getCompleteImplementPaths(context,instances);
	}

	/**
	 *
	 * @param context
	 * @param objectList
	 * @param instanceIDMap
	 * @param occPathIDMap
	 * @param occPathRefMap
	 * @param occPathInstMap
	 * @throws Exception
	 */
	private void getRefNInstInfoFromOccPathIDs(Context context,
			MapList objectList, Map<String,String> instanceIDMap,
			Map occPathIDMap, Map occPathRefMap, Map occPathInstMap)
			throws Exception {

		// The element ids found in all the paths are gathered here so that their attributes can be
		// read in two bulk calls instead of one call per element.
		List refList = new ArrayList();
		List instList = new ArrayList();
		for(int i=0; i < objectList.size(); i++) { 
			// The value read here is the row's instance id, which is the key of occPathIDMap.
			String pathId = instanceIDMap.get(String.valueOf(i));
			String groupType = (String) ((HashMap)objectList.get(i)).get("Group Type");

			// As in the helper, "InstanceGroup" rows and rows without an instance id add no
			// elements.
			if(!"InstanceGroup".equals(groupType) && UIUtil.isNotNullAndNotEmpty(pathId)){
				String[] pathIDs = (String[])occPathIDMap.get(pathId);
				if(null!=pathIDs) {
					for(int j=0; j<pathIDs.length; j++){
						String element = pathIDs[j];
						//when occpath is returned but some of the instances were invalid or deleted.
						if(UIUtil.isNullOrEmpty(element)) continue;
						// Path arrays alternate between types: even positions hold references and
						// odd positions hold instances. For {R0, I1, R1, I2, R2}, R0, R1 and R2 go
						// to refList, and I1 and I2 go to instList. Empty elements are skipped,
						// but j still advances, so the parity stays correct.
						if(j%2==0) {//even numbers
							// contains() keeps each id once across all rows; the check is a linear
							// scan of the list.
							if(!refList.contains(element)){
								refList.add(element);
							}
						}else {//odd numbers
							if(!instList.contains(element)){
								instList.add(element);
							}
						}
					}
				}
			}
		}

		List refAttrList = new ArrayList();
		refAttrList.add("V_Name");
		// References are read for V_Name and instances for PLM_ExternalID. The results are merged
		// into the caller's maps, which act as outputs for getOccurrencePathInfo.
		occPathRefMap.putAll(DELJTypeNAttServices.getAttributeValues_bulk(context, refList, refAttrList));
		
		List instAttrList = new ArrayList();
		instAttrList.add("PLM_ExternalID");
		occPathInstMap.putAll(DELJTypeNAttServices.getAttributeValues_bulk(context, instList, instAttrList));
	}	

	/**
	 *
	 * @param context
	 * @param objectList
	 * @param instanceIDMap
	 * @param occPathIDMap
	 * @param occPathRefMap
	 * @param occPathInstMap
	 * @return
	 * @throws Exception
	 */
	private MapList getOccurrencePathInfo(Context context,
			MapList objectList, Map<String,String> instanceIDMap,
			Map occPathIDMap, Map<String,Object> occPathRefMap, Map<String,Object> occPathInstMap)
			throws Exception {

		// Returns one info map per row, in row order, so index i of the result matches row i.
		MapList occPathInfoList = new MapList();
		List attList = new ArrayList();
		attList.add("PLM_ExternalID");
		for(int i=0; i < objectList.size(); i++){
			String pathId = instanceIDMap.get(String.valueOf(i));
			// Every row starts with the four keys set to "", so rows with no path still provide
			// each key.
			Map<String,String> occPathInfo = new HashMap<String,String>();

			//Default empty values
			occPathInfo.put("ImplementedProductName","");
			occPathInfo.put("ImplementedProductPID","");
			occPathInfo.put("ImplementedProductType","");
			occPathInfo.put("OccurancePathName","");
			
			String groupType = (String) ((HashMap)objectList.get(i)).get("Group Type");

			// Skipped rows, meaning "InstanceGroup" rows, rows without an instance id, or rows
			// whose path was not returned, keep the empty defaults.
			if(!"InstanceGroup".equals(groupType) && UIUtil.isNotNullAndNotEmpty(pathId)) {
				String[] pathIDs = (String[])occPathIDMap.get(pathId);
				if(null != pathIDs){
					// When a path exists, the defaults are replaced as a whole by the map from
					// generateOccurrencePath, which combines the path ids with the reference names
					// and instance external ids loaded earlier.
					occPathInfo = DELJCommonUIServices.generateOccurrencePath(pathIDs,occPathRefMap,occPathInstMap);
				}
			}
			occPathInfoList.add(occPathInfo);
		}

		return occPathInfoList;

	}
	
	/**
	 * This method returns the OccurancePath Names
	 *
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public Vector<String> getOccurrencePathNames(Context context, String[] args) throws Exception {

		// Returns the occurrence path name of each row.
		Vector<String> occPathNames = new Vector<String>();

		//Args
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		MapList objectList = (MapList) programMap
				.get("objectList");

		//Error handling
		if (objectList.size() <= 0) {
			return occPathNames;
		}

		//Don't do anything for root obj.
		String sLevel = (String) ((HashMap) objectList.get(0)).get("level");
		// A level-0 first row returns an empty Vector, as in getOccurrencePathIDs.
		if("0".equals(sLevel)) {
			return occPathNames;
		}

		//Get the var.
		Map occPathIDMap;
		//instances sent for evaluating occpaths
		Map instanceIDMap = new HashMap();
		// Step 1 fills instanceIDMap and returns the id-to-path map. The two later steps depend on
		// both, so the order of these calls must not change.
		occPathIDMap = getOccurrencePathIDs(context,
				objectList, instanceIDMap);
		
		//Loads the implem ids map
		Map occPathRefMap = new HashMap();
		Map occPathInstMap = new HashMap();
		// Step 2 loads the reference and instance attributes for every path element into the two
		// maps it is given.
		getRefNInstInfoFromOccPathIDs(context, objectList,
				instanceIDMap, occPathIDMap, occPathRefMap, occPathInstMap);

		//Loads the info. map
		MapList occPathInfoList = getOccurrencePathInfo(context, objectList,
				instanceIDMap, occPathIDMap, occPathRefMap, occPathInstMap);

		for(int i=0; i < occPathInfoList.size(); i++){
			Map objMap = (Map)occPathInfoList.get(i);
			// Only "OccurancePathName" is kept, with the key spelled as the info maps spell it.
			occPathNames.add((String)objMap.get("OccurancePathName"));
		}

		return occPathNames;
	}

	/**
	 * This method returns the OccurancePath Info
	 * @param context
	 * @param instanceId
	 * @param instancePID
	 * @return
	 * @throws Exception
	 */
	public Map getOccurrencePathInfo(Context context, String instanceId, String instancePID) throws Exception {

		//Args
		MapList objectList = new MapList();

		// The first argument is stored as the row "id" and the second as "inst.physicalid". Only
		// the second one drives the path lookups.
		Map objectMap = new HashMap();
		objectMap.put("id", instanceId);
		objectMap.put("inst.physicalid", instancePID);

		// The single row has no "Group Type", so it is never treated as an "InstanceGroup" row and
		// always takes part.
		objectList.add(objectMap);

		//Get the var.
		Map occPathIDMap;
		//instances sent for evaluating occpaths
		Map instanceIDMap = new HashMap();

		// This runs the same three steps as getOccurrencePathNames on a one-row list.
		occPathIDMap = getOccurrencePathIDs(context, objectList, instanceIDMap);		

		//Loads the implem ids map
		Map occPathRefMap = new HashMap();
		Map occPathInstMap = new HashMap();
		getRefNInstInfoFromOccPathIDs(context, objectList, instanceIDMap, occPathIDMap, occPathRefMap, occPathInstMap);

		//Loads the info. map
		MapList occPathInfoList = getOccurrencePathInfo(context, objectList, instanceIDMap, occPathIDMap, occPathRefMap, occPathInstMap);
		// With one row, the result always holds exactly one map, which carries the four
		// occurrence-path keys.
		return  (Map) occPathInfoList.get(0);
	}

	/**
	 * The command's "Access Mode" setting is a comma-separated list. For "InstanceGroup,Quantity"
	 * with expandMode "Quantity", the method returns true; the match is exact and case-sensitive.
	 */
	public static Boolean checkExpandModeAccess(Context context, String[] args)
			throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String sExpandMode = (String) programMap.get("expandMode");
		HashMap settingsMap = (HashMap) programMap.get("SETTINGS");
		// The settings map must be present under "SETTINGS", or reading "Access Mode" throws.
		String sAccessMode = (String) settingsMap.get("Access Mode");
		StringList slAccessMode = FrameworkUtil.split(sAccessMode, ",");
		if (slAccessMode.size() > 0) {
			for (int nIndex = 0; nIndex < slAccessMode.size(); nIndex++) {
				if (((String) slAccessMode.get(nIndex)).equals(sExpandMode)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true when the configuration in "objectId" has at least one attached model, and false
	 * for an empty list.
	 */
	public Boolean checkForAttachedModels(Context context, String[] args)
			throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String sConfigurationId = (String) programMap.get("objectId");
		Boolean bHasModels = false;

		List<String> modelIDs = DELJConfigurationServices.getAttachedModels(context,sConfigurationId);
		if(modelIDs.size() > 0) {
			bHasModels = true;
		}
		return bHasModels;
	}
	
	/**
	 * Dynamic filter access is always disabled
	 * @param context
	 * @param args
	 * @return
	 */
	public Boolean checkDynamicFilterAccess(Context context, String[] args)
			throws Exception {
		

		// Returns a constant false, so anything guarded by this check is never enabled.
		return false;
	}
	public Boolean checkForTesting(Context context, String[] args)
			throws Exception {
		// Returns a constant false, whatever the arguments.
		return false;
	}
	
	/**
	 * Returns true except for the provided-part and continuous provided-part types, which match
	 * ignoring case.
	 */
	public boolean checkForProvidedPart(Context context, String[] args) throws Exception {
		boolean returnValue=true;
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String objectId = (String) programMap.get("objectId");
		DomainObject doPart = new DomainObject(objectId);	
		// One read of the object's "type" decides the result.
		String objectType=doPart.getInfo(context, "type");

		if(DELJConstants.TYPE_PROVIDED_PART.equalsIgnoreCase(objectType)||DELJConstants.TYPE_CONTINUOUS_PROVIDED_PART.equalsIgnoreCase(objectType)){
			returnValue=false;
		}
		
		return returnValue;

	}
	public boolean checkForSystemOrOperation(Context context, String[] args)
			throws Exception {
		boolean retBooleanValue = false;
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String objectId = (String) programMap.get("objectId");
		// The operation check runs only when the object is not a system, so a system costs one
		// lookup and anything else costs two.
		retBooleanValue = DELJTypeNAttServices.IsSystem(context, objectId);
		if (!retBooleanValue)
			retBooleanValue = DELJTypeNAttServices.IsOperation(context, objectId);
		return retBooleanValue;
	}

	public boolean checkForManItem(Context context, String[] args)
			throws Exception {
		boolean retBooleanValue = false;
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String objectId = (String) programMap.get("objectId");
		// True for a manufacturing item; otherwise the part check decides.
		retBooleanValue = DELJTypeNAttServices.IsManItem(context, objectId);
		if (!retBooleanValue)
			retBooleanValue = DELJTypeNAttServices.IsPart(context, objectId);

		return retBooleanValue;
	}
	/**
	 * This method checks if the selected object is a Product
	 * @param context
	 * @param args
	 * @return
	 */
	public boolean checkForProduct(Context context, String[] args)
			throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String objectId = (String) programMap.get("objectId");
		// The result comes straight from the type service for "objectId".
		return DELJTypeNAttServices.IsProdut(context, objectId);
	}
	/////////////////INFO COLUMN PARAMS/////////////////////////////////////////////////////
	private boolean checkForPPRObjTypeInArgs(String[] args,String pprType)
			throws Exception {
		// Compares the "PPRObjectType" argument with the expected type, ignoring case. A missing
		// argument compares as not equal, so the result is false.
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String objPPRType = (String) programMap.get("PPRObjectType");

		return pprType.equalsIgnoreCase(objPPRType);
	}

	public boolean checkForManItemInArgs(Context context, String[] args)
			throws Exception {

		// The "Process" PPR type counts as a manufacturing item for this check.
		return checkForPPRObjTypeInArgs(args,"Process");
	}

	public boolean checkForSystemInArgs(Context context, String[] args)
			throws Exception {

		// True only when the arguments name the "System" PPR type.
		return checkForPPRObjTypeInArgs(args,"System");
	}

	public boolean checkForOperationInArgs(Context context, String[] args)
			throws Exception {

		// True only when the arguments name the "Operation" PPR type.
		return checkForPPRObjTypeInArgs(args,"Operation");
	}

	/**
	 * True when "relId" is present and not empty.
	 */
	public static Boolean hasRelId(Context context, String[] args)
			throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String sInstID = (String) programMap.get("relId");
		if (UIUtil.isNotNullAndNotEmpty(sInstID)) {
			return true;
		}
		return false;
	}
	
	/**
	 * A relId is required; a relId that contains "-" returns false even though it is present.
	 */
	public static boolean checkForInstance(Context context, String[] args)
			throws Exception {
		boolean enable = hasRelId(context, args);
		if (enable) {
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			String sInstPID = (String) programMap.get("relId");
			if (sInstPID.contains("-"))
				return false;
		}
		return enable;
	}

	/**
	 * Access check for the editable column of Instance Attributes.
	 *
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public static boolean checkAccessForInstanceAtts(Context context,
			String[] args) throws Exception {
		// This applies the same rule as checkForInstance: a relId must be present and must not
		// contain "-".
		boolean enable = hasRelId(context, args);
		String sInstPID = "";
		if (enable) {
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			sInstPID = (String) programMap.get("relId");
			if (sInstPID.contains("-"))
				enable = false;
		}
		return enable;
	}

	/**
	 * This method returns the BOM Compare preload fields as HTML
	 *
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public Object getBOMCompareFieldsPreloadValues(Context context, String[] args)
			throws Exception {
		// The packed map holds "fieldMap" (with the field "name"), "requestMap" and, inside it, an
		// optional "RequestValuesMap" whose entries are String arrays.
		StringBuffer displayValue = new StringBuffer();

		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap fieldMap = (HashMap) programMap.get("fieldMap");
		HashMap requestMap = (HashMap) programMap.get("requestMap");
		HashMap requestValuesMap = (HashMap) requestMap
				.get("RequestValuesMap");

		String fieldName = (String) fieldMap.get("name");
		if (UIUtil.isNullOrEmpty(fieldName)) {
			// With no field name, the empty StringBuffer itself is returned, not a String.
			return displayValue;
		}

		String definition = "";
		String name = "";
		String revision = "";
		String uuid = "";

		List<String> businessObjectIDs = new ArrayList<String>();
		List<String> busSelectables = new ArrayList<String>();
		busSelectables.add("V_Name");
		busSelectables.add("name");
		busSelectables.add("revision");

		// The field named "BOM1Revision" fills the first side of the compare. Any other field name
		// fills the second side.
		if (fieldName.equals("BOM1Revision")) {
			// The first side resolves its object id in three steps: "objectId1" in the request,
			// then the first element of "objectId1" in RequestValuesMap, then the page's
			// "objectId".
			uuid = (String) requestMap.get("objectId1");

			//Fall back to the request values map
			if(UIUtil.isNullOrEmpty(uuid) && null != requestValuesMap && null != requestValuesMap.get("objectId1"))
				uuid = ((String [])requestValuesMap.get("objectId1"))[0];
			
			if(UIUtil.isNullOrEmpty(uuid))
				uuid = (String) requestMap.get("objectId");
			
			if(UIUtil.isNotNullAndNotEmpty(uuid)){
				businessObjectIDs.add(uuid);
				// V_Name, name and revision are read in one bulk call for the chosen id. The map
				// for that id must exist, or the reads below throw.
				Map businessObjectMap = DELJTypeNAttServices.getAttributeValues_bulk(context,
						businessObjectIDs, busSelectables).get(uuid);
				definition = (String) businessObjectMap
						.get("V_Name");
				name = (String) businessObjectMap
						.get("name");
				revision = (String) businessObjectMap.get("revision");
			}

			// Three hidden inputs carry the display name, actual name and id. A borderless text
			// input shows the revision. Every value is "" when no id was resolved.
			displayValue.append("<input type=\"hidden\" name=\"BOM1PreloadNameDisplay\" value=\""
							+ XSSUtil.encodeForHTMLAttribute(context, definition)
							+ "\">");
			displayValue.append("<input type=\"hidden\" name=\"BOM1PreloadNameActual\" value=\""
							+ XSSUtil.encodeForHTMLAttribute(context, name) + "\">");
			displayValue.append("<input type=\"hidden\" name=\"BOM1PreloadNameOID\" value=\""
							+ XSSUtil.encodeForHTMLAttribute(context, uuid) + "\">");
			displayValue.append("<input type=\"text\" size=\"20\" style=\"border:none;background-color:#FFFFFF\" name=\"BOM1Revision\" value=\""
							+ XSSUtil.encodeForHTMLAttribute(context, revision) + "\">");

		}else{
			// The second side falls back only to RequestValuesMap, never to "objectId", so its
			// fields stay empty when neither source has an id.
			uuid = (String) requestMap.get("objectId2");

			//Fall back to the request values map
			if(UIUtil.isNullOrEmpty(uuid) && null != requestValuesMap && null != requestValuesMap.get("objectId2"))
				uuid = ((String [])requestValuesMap.get("objectId2"))[0];
			
			if(UIUtil.isNotNullAndNotEmpty(uuid)){
				businessObjectIDs.add(uuid);
				Map businessObjectMap = DELJTypeNAttServices.getAttributeValues_bulk(context,
						businessObjectIDs, busSelectables).get(uuid);
				definition = (String) businessObjectMap
						.get("V_Name");
				name = (String) businessObjectMap
						.get("name");
				revision = (String) businessObjectMap.get("revision");
			}

			displayValue.append("<input type=\"hidden\" name=\"BOM2PreloadNameDisplay\" value=\""
							+ XSSUtil.encodeForHTMLAttribute(context, definition) + "\">");
			displayValue.append("<input type=\"hidden\" name=\"BOM2PreloadNameActual\" value=\""
							+ XSSUtil.encodeForHTMLAttribute(context, name) + "\">");
			displayValue.append("<input type=\"hidden\" name=\"BOM2PreloadNameOID\" value=\""
							+ XSSUtil.encodeForHTMLAttribute(context, uuid) + "\">");
			displayValue.append("<input  style:type=\"text\" size=\"20\" name=\"BOM2Revision\" style=\"border:none;background-color:#FFFFFF\" value=\""
							+ XSSUtil.encodeForHTMLAttribute(context, revision) + "\">");
		}
		return displayValue.toString();
	}

	/**
	 * This method returns the BOM Compare Editor columns to be displayed for User selection
	 * of range functionality
	 *
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public Object getBOMCompareMatchBasedOnRangeValues(Context context, String[] args) 
			throws Exception 
	{
		//This method is only for BOM Compare reports
		HashMap result = new HashMap();
		// Index i of realChoices, a resource key, pairs with index i of displayChoices, its
		// localized and trimmed label.
		StringList realChoices = new StringList();
		StringList displayChoices = new StringList();

		Locale objLocale = DELJCommonUIServices.getLocale(context, args);
		String sResourceFile = "emxVPLMProcessEditorStringResource";
		
		//Always add reference constant
		String referenceTitle = "emxVPLMProcessEditor.BOMCompare.ReferenceTitle";
		// The reference title is always the first choice, whatever the table holds.
		String sReferenceTitle = EnoviaResourceBundle.getProperty(context, sResourceFile,objLocale, referenceTitle);
		realChoices.add(referenceTitle);
		displayChoices.add(sReferenceTitle.trim());

		UITableCommon uiTableCommon = new UITableCommon();

		// The symbolic table name is resolved to its actual name before the columns are read.
		String tableName = PropertyUtil.getSchemaProperty(context,"table_CPVBOMCompareFieldCriteriaTable");
		MapList columns = uiTableCommon.getColumns(context, tableName, null);
		
		//get map of availablecolumns from table_CPVBOMCompareFieldCriteriaTable
		int sz = columns.size();
		String sColumnValue = null;
		String sReportDiffStatus = null;
		Map settingsMap = null;
		Map innerColumn = null;
		for (int i = 0; i < sz; i++) {

			innerColumn = (Map) columns.get(i);
			settingsMap = (Map) innerColumn.get("settings");

			sReportDiffStatus = (String) innerColumn.get("label");
			sColumnValue = (String) settingsMap.get("MatchBasedOn");
			
			// Columns without a label are ignored. A column is offered only when its
			// "MatchBasedOn" setting is "true", ignoring case.
			if (UIUtil.isNotNullAndNotEmpty(sReportDiffStatus)) {
				String columnName = EnoviaResourceBundle.getProperty(context, 
						sResourceFile, objLocale, sReportDiffStatus);

				// A column whose localized label equals the reference title is left out, so the
				// reference title, already added first, is not listed twice.
				if ("true".equalsIgnoreCase(sColumnValue)
						&& !columnName.equalsIgnoreCase(sReferenceTitle)) {
					realChoices.add(sReportDiffStatus);
					displayChoices.add(columnName.trim());
				}
			}
		}
		result.put("field_choices", realChoices);
		result.put("field_display_choices", displayChoices);
		return result;
	}

	/**
	 * This method returns the BOM Compare Editor's report format columns to be 
	 * displayed for User selection of range functionality column
	 *
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public Object getBOMCompareFormatRangeValues(Context context, String[] args) 
			throws Exception 
	{
		//This method is only for BOM Compare reports
		HashMap result = new HashMap();
		// Offers two fixed choices, structured report first and consolidated report second, with
		// their localized labels.
		StringList realChoices = new StringList();
		StringList displayChoices = new StringList();

		//This is for reference title 
		Locale objLocale = DELJCommonUIServices.getLocale(context, args);
		String sResourceFile = "emxVPLMProcessEditorStringResource";
		String structureReport = "emxVPLMProcessEditor.BOMCompare.StructuredReport";
		String consolidatedReport = "emxVPLMProcessEditor.BOMCompare.ConsolidatedReport";

		String sStructureRpt = EnoviaResourceBundle.getProperty(context, sResourceFile,objLocale, structureReport);
		String sConsolidatedRpt = EnoviaResourceBundle.getProperty(context, sResourceFile,objLocale, consolidatedReport);

		realChoices.add(structureReport);
		realChoices.add(consolidatedReport);

		displayChoices.add(sStructureRpt.trim());
		displayChoices.add(sConsolidatedRpt.trim());

		result.put("field_choices", realChoices);
		result.put("field_display_choices", displayChoices);
		return result;
	}
	
	/**
	 * This method returns the BOM Compare Editor's Expand Mode columns to be
	 * displayed for User selection of range functionality column
	 *
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public Object getExpandModeRangeValues(Context context, String[] args) 
			throws Exception 
	{
		//This method is only for BOM Compare reports
		HashMap result = new HashMap();
		// The real values "Instance", "InstanceGroup" and "Quantity" are the same strings compared
		// against "Group Type" in getCellStyle and getQuantityOfPPRObject.
		StringList realChoices = new StringList();
		StringList displayChoices = new StringList();

		//This is for reference title 
		Locale objLocale = DELJCommonUIServices.getLocale(context, args);
		String sResourceFile = "emxVPLMProcessEditorStringResource";
		String instanceGroup = "InstanceGroup";
		String instance = "Instance";
		String quantity = "Quantity";		

		// The real and display lists are filled in the same order, so index i pairs a value with
		// its label.
		realChoices.add(instance);
		realChoices.add(instanceGroup);
		realChoices.add(quantity);

		String sInstanceRpt = EnoviaResourceBundle.getProperty(context, sResourceFile, objLocale, "emxVPLMProcessEditor.Common.Instance");
		String sInstanceGroupRpt = EnoviaResourceBundle.getProperty(context, sResourceFile, objLocale, "emxVPLMProcessEditor.Common.InstanceGroup");
		String sQuantityRpt = EnoviaResourceBundle.getProperty(context, sResourceFile, objLocale, "emxVPLMProcessEditor.Common.Quantity");

		displayChoices.add(sInstanceRpt.trim());
		displayChoices.add(sInstanceGroupRpt.trim());
		displayChoices.add(sQuantityRpt.trim());

		result.put("field_choices", realChoices);
		result.put("field_display_choices", displayChoices);
		return result;
	}
	
	/**
	 * Method - <code>getBOMCompareExpandLevel</code> returns the Expand Level Options
	 * for the BOM Compare Range function
	 * @param context the ENOVIA <code> Context </code> object
	 * @param args
	 * @return StringBuffer
	 * @throws Exception if operation fails
	 */
	public Object getBOMCompareExpandLevel(Context context, String[] args)
			throws Exception 
	{	
		// totalLevel caps the numbered options. Any option number above it is emitted with value 0
		// and the "All" label instead.
		final int totalLevel = 5;
		
		StringBuffer expandLevelHTMLStr = new StringBuffer(256);
		Locale objLocale = DELJCommonUIServices.getLocale(context, args);
		String allLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", objLocale, "emxFramework.String.All");
		
		expandLevelHTMLStr
				.append("<table><td>");

		// With totalLevel 5, every ternary picks the number, giving options 1 (preselected)
		// through 5 followed by a final "All" with value 0. With totalLevel 3, options 4 and 5
		// would also become value 0 labelled "All".
		expandLevelHTMLStr.append("<SELECT name=\"ExpandLevel\" > <OPTION value=\""+ 1 +"\" SELECTED >"
				+ 1 + " <OPTION value=\"" + ((2 > totalLevel)? 0 : 2) + "\">"
				+ ((2 > totalLevel)? allLabel : 2) + " <OPTION value=\"" + ((3 > totalLevel)? 0 : 3) + "\">"
				+ ((3 > totalLevel)? allLabel : 3) + " <OPTION value=\"" + ((4 > totalLevel)? 0 : 4) + "\">"
				+ ((4 > totalLevel)? allLabel : 4) + " <OPTION value=\"" + ((5 > totalLevel)? 0 : 5) + "\">"
				+ ((5 > totalLevel)? allLabel : 5) + " <OPTION value=\"0\">"
				+ allLabel + " </SELECT>");

		// This adds only a spacer cell after the select.
		expandLevelHTMLStr.append("</td><td><div>&nbsp;&nbsp;&nbsp</div></td><td>");

		expandLevelHTMLStr.append("</td></table>");
		
		return expandLevelHTMLStr.toString();
	}
	
	/**
	 * This method returns the BOM Compare Editor's report differences by columns to be 
	 * displayed for User selection of Report Options for Man Item report differences by
	 *
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public Object getBOMCompareReportDifferencesByForManItem(Context context, String[] args) 
			throws Exception 
	{
		// Delegates with "OnlyManItem", which the column setting "ReportDiffByFor" must match
		// unless the column is marked "All".
		return getBOMCompareReportDifferencesBy(context, args, "OnlyManItem");		
	}
	
	/**
	 * This method returns the BOM Compare Editor's report differences by columns to be 
	 * displayed for User selection of Report Options for System report differences by
	 *
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public Object getBOMCompareReportDifferencesByForSystem(Context context, String[] args) 
			throws Exception 
	{
		// Delegates with "OnlySystem" for the system report.
		return getBOMCompareReportDifferencesBy(context, args, "OnlySystem");
	}
	
	/**
	 * This method returns the BOM Compare Editor's report differences by columns to be 
	 * displayed
	 *
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	private String getBOMCompareReportDifferencesBy(Context context, String[] args, String sPPRType) 
            throws Exception 
	{
		// Builds a checkbox for each comparable column of the compare table that applies to the
		// given PPR type, then a select-all checkbox.
		StringBuilder displayValue = new StringBuilder();
		//This is for reference title 
		Locale objLocale = DELJCommonUIServices.getLocale(context, args);
		String sResourceFile = "emxVPLMProcessEditorStringResource";
		String referenceTitle = "emxVPLMProcessEditor.BOMCompare.ReferenceTitle";
		String referenceName = "emxVPLMProcessEditor.BOMCompare.ReferenceName";
		String instanceName = "emxVPLMProcessEditor.BOMCompare.InstanceName";
		String sSelectAll = "emxVPLMProcessEditor.Common.SelectAll";
		// The three reference labels loaded here decide which checkboxes start ticked.
		String sSelectAllTitle = EnoviaResourceBundle.getProperty(context, sResourceFile,objLocale, sSelectAll);
		String sReferenceTitle = EnoviaResourceBundle.getProperty(context, sResourceFile,objLocale, referenceTitle);
		String sReferenceName = EnoviaResourceBundle.getProperty(context, sResourceFile,objLocale, referenceName);
		String sInstanceName = EnoviaResourceBundle.getProperty(context, sResourceFile,objLocale, instanceName);

		UITableCommon uiTableCommon = new UITableCommon();
		
		String sColumnName = null;
		String sColumnValue = null;
		String sReportDiffStatus = null;
		Map settingsMap = null;
		Map innerColumn = null;
		
		String tableName = PropertyUtil.getSchemaProperty(context,"table_CPVBOMCompareFieldCriteriaTable");
		// This reads the same criteria table as getBOMCompareMatchBasedOnRangeValues, resolved
		// through its schema property.
		MapList columns = uiTableCommon.getColumns(context, tableName, null);
		
		int sz = columns.size();

		if(sz > 0) {
			displayValue.append("<table>");
			
			for(int i=0; i < sz; i++) {
				innerColumn = (Map)columns.get(i);
				settingsMap = (Map)innerColumn.get("settings");
				
				sColumnValue = (String)settingsMap.get("Comparable");

				String reportDiffForPPRType = (String)settingsMap.get("ReportDiffByFor");				
				// A column is kept when its "ReportDiffByFor" is "All", or when it equals
				// sPPRType, both ignoring case. A missing setting matches neither, so that column
				// is skipped.
				if(!"All".equalsIgnoreCase(reportDiffForPPRType)) {
					if(!sPPRType.equalsIgnoreCase(reportDiffForPPRType)) {
						continue;
					}
				}
								
				sReportDiffStatus = (String)innerColumn.get("label");
				
				if(UIUtil.isNotNullAndNotEmpty(sReportDiffStatus)) {
					String sColumnLabel = EnoviaResourceBundle.getProperty(context, 
						sResourceFile,objLocale, sReportDiffStatus);
					// The checkbox name always comes from the English label with spaces turned
					// into underscores, so "Reference Title" becomes "Reference_Title" in every
					// locale.
					Locale englishLocale = new Locale("en");
					String sColumnName_En = EnoviaResourceBundle.getProperty(context, 
							sResourceFile,englishLocale, sReportDiffStatus);
					sColumnName = sColumnName_En.replace(" ", "_");					
					sColumnLabel = sColumnLabel.trim();
					
					// Only columns whose "Comparable" setting is "true" get a checkbox. Labels
					// equal to the reference title, reference name or instance name are ticked
					// with id "repDiffChk_default". All others are unticked with id "repDiffChk",
					// the id that the select-all handler receives.
					if("true".equalsIgnoreCase(sColumnValue)){
						if(!(sColumnLabel.equals(sReferenceTitle) || sColumnLabel.equals(sReferenceName) || sColumnLabel.equals(sInstanceName))) {
							displayValue.append("<td><font size=\"2\"> <input type=\"checkbox\" id=\"repDiffChk\" name=\"" + sColumnName + "\" value=\"true\"/>" + "   " + sColumnLabel + "&nbsp;&nbsp;</font></td>");
						}
						else {
							displayValue.append("<td><font size=\"2\"> <input type=\"checkbox\" id=\"repDiffChk_default\" checked name=\"" + sColumnName + "\" value=\"true\"/>" + "   " + sColumnLabel + "&nbsp;&nbsp;</font></td>");
						}
					}
				}
			}
			displayValue.append("</table>");
		}
		// The select-all checkbox is appended even when the table has no columns, and then no
		// table markup precedes it.
		displayValue.append("<font size=\"2\"> <input type =\"checkbox\" name = selectAll onclick=\"javascript:selectAllOptionsInBomCompReportDiffBy('repDiffChk');\"> " + sSelectAllTitle +"</font>");

		return displayValue.toString();
	}
	/**
	 * This method forms HTML for Swap button for PPR Objects
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
    public String swapPPRObjects(Context context,
			String[] args) throws Exception{
    	String swapString = "";
    	String sSwap = "emxVPLMProcessEditor.Label.Swap";
    	String resourceFileId = "emxVPLMProcessEditorStringResource";
    	Locale objLocale = DELJCommonUIServices.getLocale(context, args);
		// The arguments are used only to find the locale for the button label.
		String swapStr = EnoviaResourceBundle.getProperty(context, resourceFileId,objLocale, sSwap);        

		// The button is a plain type="button", so clicking it runs swapValuesOfPPRObjects and does
		// not submit the form.
		swapString = "<button type=\"button\" onclick=\"javascript:swapValuesOfPPRObjects();\" name=\"swapPPRObjects\" class= "+"\"swapObjects\""+">";
		swapString = swapString+ swapStr;
		swapString = swapString +"</button>";
        
    	return swapString;
    }
    
    public boolean isECMInstalled (Context context,String[] args){
    	// Reports whether the suite registered under "appVersionEnterpriseChangeMgt" is present.
    	boolean modVal = FrameworkUtil.isSuiteRegistered(context,
				"appVersionEnterpriseChangeMgt", false, null, null);
    	return modVal;
    }

    /**
     * Access check for the editable column of Quantity Atts.
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    public static boolean checkAccessForQuantityAtts(Context context, String[] args) throws Exception {
    	HashMap programMap = (HashMap) JPO.unpackArgs(args);
		// "ref.PPRTYPE" must be present among the arguments, or the comparison below throws.
		String sPPRType = (String)programMap.get("ref.PPRTYPE");
		//Quantity not allowed for systems and Operations.
		if(sPPRType.equalsIgnoreCase("Operation") || sPPRType.equalsIgnoreCase("System")) {
			return false;
		}
    	return checkAccessForInstanceAtts(context, args);
    }
    ////////////////////Info Column Content Start////////////////////////////////////////////////////
	/**
	 * This method gets Info Column Content for MBOM Table in HTML format
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public static Vector<String> getInfoColumnValueAsHTMLForMBOMTable(Context context, String[] args) throws Exception
	{
		// Returns one properties-link cell per row, in row order.
		Vector<String> returnVector = new Vector<String>();
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		MapList objectList = (MapList) programMap.get("objectList");

		// An empty row list returns an empty Vector.
		if (objectList.size() <= 0)
		{
			return returnVector;
		}
		for (int i = 0; i < objectList.size(); i++)
		{
			Map objectMap = (Map) objectList.get(i);
			String objectId = (String) objectMap.get("id");
			String relId = (String) objectMap.get("id[connection]");
			String parentOID = (String) objectMap.get("id[parent]");
			String rowPathId = (String) objectMap.get("rowPathId");
			// A row without a parent is treated as the root, so its relId and parentOID are sent
			// as empty strings.
			if (parentOID == null)
			{
				relId = "";
				parentOID = "";
			}
			// When "rowPathId" is present, it replaces relId, root rows included.
			if (rowPathId != null)
			{
				relId = rowPathId;
			}
			StringBuffer columnHTML = new StringBuffer();
			columnHTML.append("<a href=\"javascript:emxTableColumnLinkClick('");
			// Each id is JavaScript-encoded before it is placed in the URL, then the whole URL is
			// passed through encodeURL, because it ends up inside a JavaScript string in the href.
			columnHTML.append(FrameworkUtil.encodeURL("../planningreview/CPVRefreshChannel.jsp?channel=CPVRelatedInfoChannel"
							+ "&amp;refresh=true"
							+ "&emxSuiteDirectory=planningreview"
							+ "&portalCmdName=CPVExpandMBOMCmd"
							+ "&suiteKey=VPLMProcessEditor"
							+ "&jsTreeID=null"
							+ "&objectId="+ XSSUtil.encodeForJavaScript(context, objectId)
							+ "&relId="+ XSSUtil.encodeForJavaScript(context, relId)
							+ "&parentOID="+ XSSUtil.encodeForJavaScript(context, parentOID)));
			// The remaining handler arguments are fixed: '800' and '700' as the window size,
			// 'false', and the 'listHidden' target.
			columnHTML.append("', '800', '700', 'false', 'listHidden')\">");
			columnHTML.append("<img height=\"16\" src=\"images/iconActionProperties.png\" border=\"0\" />");
			columnHTML.append("</a>");
			returnVector.add(columnHTML.toString());
		}
		return returnVector;
	}
    
    ////////////////////Info Column Content END////////////////////////////////////////////////////
}
