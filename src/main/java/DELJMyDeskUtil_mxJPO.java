/*
 * Serves a personal list of recently changed objects and the form that edits its filter
 * preference, for three object kinds: Process, System and Operation. findMyObjects reads the
 * user's saved preference string from a person property through MQL and parses it into the shared
 * mapUserPreferences map. It then builds a where clause, runs the query and filters the rows by
 * scope; when no preference is saved it runs a fixed default query instead. saveUserPreferences
 * packs the form values into a "~"-joined string of nine entries and writes it back to the person.
 * The form-field and column methods read mapUserPreferences, filling it from the session person
 * property only when it is empty, so their output depends on what earlier calls on the same
 * instance left in that map and in bPrefWithoutDate.
 */
import com.dassault_systemes.vplm.DELJCommonUIServices;
import com.dassault_systemes.vplm.DELJConstants;
import com.dassault_systemes.vplm.DELJNavigationServices;
import com.dassault_systemes.vplm.DELJTypeNAttServices;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.util.CacheUtil;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MessageUtil;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PersonUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.apps.domain.util.XSSUtil;
import com.matrixone.apps.framework.ui.PostProcessCallable;
import com.matrixone.apps.framework.ui.ProgramCallable;
import com.matrixone.apps.framework.ui.UIUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.json.JsonArray;
import javax.json.JsonObject;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class DELJMyDeskUtil_mxJPO {
	/**
	 * Default look-back of 30 days, used by findAllObjects and shown as the form default when no
	 * preference exists.
	 */
	String sCPVMyDesk_pref_noOfDays = "30";
	/**
	 * Default row limit of 100, used by findAllObjects and offered as the queryLimit form default.
	 */
	String sCPVMyDesk_pref_noOfItems = "100";
	/**
	 * Wildcard value: a title or project equal to "*" adds no filter in findUserPreferredObjects,
	 * and it is the default title field value.
	 */
	String sCPVMyDesk_DefaultValue = "*";

	/**
	 * Parsed once per instance from the string defaults above, so editing those strings changes
	 * both the query and the form defaults.
	 */
	int iCPVMyDesk_pref_maxNoOfDays = Integer.parseInt(sCPVMyDesk_pref_noOfDays);
	int iCPVMyDesk_pref_maxNoOfObjs = Integer.parseInt(sCPVMyDesk_pref_noOfItems);

	/**
	 * Cache key under which saveUserPreferences stores the chosen to-date for the next
	 * findMyObjects or getUserPrefFromDBForUI call; findMyObjects removes the entry after each
	 * run.
	 */
	String sCacheToDate = "";
	/**
	 * Set to true by updateUserSavedPreferenceMap when the saved string has fewer than nine
	 * entries; nothing in this class sets it back to false, and it switches the title match to
	 * name and the subheader label to Name.
	 */
	boolean bPrefWithoutDate = false;
	
	/**
	 * Positions of the entries in the saved "~" string; the order must match the order in which
	 * saveUserPreferences adds them, or every parsed field shifts.
	 */
	enum UserPreferences{
		Title(0), Type(1), Owner(2), Project(3), Organization(4),
		Scope(5), NoOfDays(6), FromDate(7), QueryLimit(8);
		int value = 0;
		
		private UserPreferences(int value) {
			this.value = value;
		}
		
		int getValue(){
			return value;
		}
	}

	/**
	 * Holds the parsed preference shared by all methods: string values under title, type, owner,
	 * project, organization, noofdays, toDate, fromDate, queryLimit and scope, plus StringLists
	 * under actualType and displayType.
	 */
	Map mapUserPreferences = new HashMap();
	/**
	 * Maps an object kind to the property name used both for the person's stored preference and
	 * for the session copy; any other kind maps to null.
	 */
	Map<String, String> mapPPRObjectToPref = new HashMap();

	// Constructor
	public DELJMyDeskUtil_mxJPO(Context context, String[] args) throws Exception {
		mapPPRObjectToPref.put("Process", "CPVManufItemPreference");
		mapPPRObjectToPref.put("System", "CPVSystemPreference");
		mapPPRObjectToPref.put("Operation", "CPVOperationPreference");
	}

	// Run Time
	@ProgramCallable
	public MapList findMyObjects(Context context, String[] args) throws Exception {
		MapList mlObjects;
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String strSearchType = (String) programMap.get("type");
		String sPPRObjectType = (String) programMap.get("PPRObjectType");
		// Empty when the user has never saved a preference for this kind, which sends the call to
		// the default query below.
		String sSavedPref = getUserSavedPrefFromDB(context, sPPRObjectType);
		// To-date left by saveUserPreferences in this cache entry; it may be absent, in which case
		// the parser uses today's date.
		String sToDate = (String) CacheUtil.getCacheObject(context, sCacheToDate);

		if (UIUtil.isNotNullAndNotEmpty(sSavedPref)) {
			// The map must be filled before it is stored in the session and before the query,
			// because findUserPreferredObjects reads its filters only from mapUserPreferences.
			updateUserSavedPreferenceMap(context, sSavedPref, sToDate);
			saveUserPrefForSession(context,mapPPRObjectToPref.get(sPPRObjectType));
			mlObjects = findUserPreferredObjects(context, sPPRObjectType);
		} else {
			mlObjects = findAllObjects(context, strSearchType, sPPRObjectType);
		}
		// Adds attribute values to every returned row in one bulk pass, for use by the table
		// columns.
		DELJTypeNAttServices.addAttributesValues_bulk(context, args, mlObjects, null);
		// Clearing the cached to-date makes a later run without a fresh save fall back to today's
		// date.
		CacheUtil.removeCacheObject(context, sCacheToDate);
		return mlObjects;
	}


	/**
	 * Prints only the value of the kind's property, for example CPVManufItemPreference for
	 * Process; the dump form returns the bare "~"-joined string.
	 */
	private String getUserSavedPrefFromDB(Context context, String sPPRObjectType) throws Exception {
		String strUserName = context.getUser();
		String strPrefProperty = mapPPRObjectToPref.get(sPPRObjectType);
		return MqlUtil.mqlCommand(context, "print person $1 select $2 dump", new String[] { strUserName, "property[" + strPrefProperty + "].value" });
	}


	/**
	 * Stores the whole parsed map as a session person property so the form methods can read it
	 * back through loadUserPrefForSession.
	 */
	private void saveUserPrefForSession(Context context, String sPPRObjectPref) throws FrameworkException {
			PersonUtil.setPersonProperty(context, context.getUser(), sPPRObjectPref, mapUserPreferences);
	}

	// Loads the session preference of the PPR object type when none is loaded yet
	private void loadUserPrefForSession(Context context, String sPPRObjectType) {
		// Reloads only when the map is empty, so a map already filled by an earlier call on this
		// instance is kept even if it was parsed for another kind.
		if (mapUserPreferences == null || mapUserPreferences.isEmpty()) {
			mapUserPreferences = (Map)PersonUtil.getPersonProperty(context,  mapPPRObjectToPref.get(sPPRObjectType));
		}
	}

	/**
	 * Fills mapUserPreferences from the saved string; a string too short for the positions read
	 * below throws an index error.
	 */
	private void updateUserSavedPreferenceMap(Context context, String sSavedPref, String sToDate) throws FrameworkException {
		String splitStr = "~";
		StringList sLPreferenceList = FrameworkUtil.split(sSavedPref, splitStr);

		// With no cached to-date, today's date is derived from the current time in milliseconds.
		if(UIUtil.isNullOrEmpty(sToDate) ) {
			sToDate = DELJCommonUIServices.getDateFromMSValue(String.valueOf(new Date().getTime()));
		}

		// Each entry is read by its enum position, for example owner at 2 and scope at 5.
		mapUserPreferences.put("title", (String)sLPreferenceList.get(UserPreferences.valueOf("Title").getValue()));
		mapUserPreferences.put("type", (String)sLPreferenceList.get(UserPreferences.valueOf("Type").getValue()));
		mapUserPreferences.put("owner", (String)sLPreferenceList.get(UserPreferences.valueOf("Owner").getValue()));
		mapUserPreferences.put("project", (String)sLPreferenceList.get(UserPreferences.valueOf("Project").getValue()));
		mapUserPreferences.put("organization", (String)sLPreferenceList.get(UserPreferences.valueOf("Organization").getValue()));
		mapUserPreferences.put("noofdays", (String)sLPreferenceList.get(UserPreferences.valueOf("NoOfDays").getValue()));
		mapUserPreferences.put("toDate", sToDate);
		String sScope = (String)sLPreferenceList.get(UserPreferences.valueOf("Scope").getValue());
		
		// a saved preference without the from-date entry is one item shorter
		if(sLPreferenceList.size() < UserPreferences.values().length) {
			bPrefWithoutDate = true;
		}
		if(bPrefWithoutDate) {
			// In the shorter format, any scope other than exactly Product or Process is treated as
			// All.
			if (!(sScope.equals("Product") || sScope.equals("Process")) ) {
				sScope = "All";
			}
		    // Without the from-date entry the query limit sits one position earlier, so
		    // "abc~A:Ad~u~P1~O1~All~30~100" has eight entries and yields queryLimit "100" from
		    // position 7, while fromDate stays unset.
		    mapUserPreferences.put("queryLimit", (String)sLPreferenceList.get(UserPreferences.valueOf("QueryLimit").getValue() - 1));
		}
		else {
			mapUserPreferences.put("fromDate", (String)sLPreferenceList.get(UserPreferences.valueOf("FromDate").getValue()));
			mapUserPreferences.put("queryLimit", (String)sLPreferenceList.get(UserPreferences.valueOf("QueryLimit").getValue()));
		}
		mapUserPreferences.put("scope", sScope);
		  
		StringList sLDisplayTypes = new StringList();
		StringList sLActualTypes = new StringList();
		// The type entry holds actual:display pairs, so "A:Ad,B:Bd" gives actualType [A, B] and
		// displayType [Ad, Bd]; a pair without a colon has no display part and fails on get(1).
		String strTypes = (String) sLPreferenceList.get(UserPreferences.valueOf("Type").getValue());
		StringList sLTypeAndDisplay = FrameworkUtil.split(strTypes, ",");
		for(int i =0; i< sLTypeAndDisplay.size();i++) {
			StringList sLActualNDisplay = FrameworkUtil.split((String) sLTypeAndDisplay.get(i), ":");
			sLActualTypes.add(sLActualNDisplay.get(0));
			sLDisplayTypes.add(sLActualNDisplay.get(1));
		}		
		mapUserPreferences.put("displayType", sLDisplayTypes);
		mapUserPreferences.put("actualType", sLActualTypes);
	}


	/**
	 * Default query when no preference is saved: the request's type, the last 30 days, at most 100
	 * rows, no date range and no where clause; each row is tagged with its kind and given scope
	 * info under "All".
	 */
	private MapList findAllObjects(Context context, String strSearchType, String sPPRObjectType) throws Exception {
		MapList mlReturnObjects = new MapList();
		MapList mlOfAllObjs = DELJNavigationServices.findObjects(context, strSearchType, iCPVMyDesk_pref_maxNoOfDays, null, null,
				(short) iCPVMyDesk_pref_maxNoOfObjs, null);
		for(int i = 0; i < mlOfAllObjs.size(); i++) {
			Map<String, Object> map = (Map<String, Object>) mlOfAllObjs.get(i);
			map.put("PPRObjectType", sPPRObjectType);
			addObjScopeInfo(context, map, "All");
			mlReturnObjects.add(map);
		}
		return mlReturnObjects;
	}


	/**
	 * Turns the parsed preference into a query and then filters the result by scope.
	 */
	private MapList findUserPreferredObjects(Context context, String sPPRObjectType) throws Exception {
		String strTitle =(String) mapUserPreferences.get("title");
		StringList sLPrefType =(StringList) mapUserPreferences.get("actualType");
		String sOwner = (String) mapUserPreferences.get("owner");
		String sProject = (String) mapUserPreferences.get("project");
		String sOrganization = (String) mapUserPreferences.get("organization");
		String sScope = (String) mapUserPreferences.get("scope");
		// An empty noofdays leaves 0 days, so the search relies on the from and to dates instead.
		int iNoOfDays = 0;
		String sNoOfDays = (String) mapUserPreferences.get("noofdays");
		
		if(UIUtil.isNotNullAndNotEmpty(sNoOfDays)) {
			iNoOfDays =	Integer.parseInt(sNoOfDays);
		}
		
		String sFromDate = (String) mapUserPreferences.get("fromDate");
		String sToDate = (String) mapUserPreferences.get("toDate");
		// queryLimit must parse as a short, so a value above 32767 or one that is not a number
		// throws NumberFormatException.
		short sQueryLimit =	Short.parseShort((String) mapUserPreferences.get("queryLimit"));
		StringBuffer sb = new StringBuffer();

		// Example: project P1, organization O1, owner u and title abc* in the dated format give:
		// project == "P1" && organization == "O1" && owner == "u" &&
		// attribute[PLMEntity.V_Name].value ~~ "abc*".
		if (!sProject.equals("*")) {
			sb.append("project == \"");
			sb.append(sProject);
			sb.append('"');
			sb.append(" && ");
		}

		sb.append("organization == \"");
		sb.append(sOrganization);
		sb.append('"');
		sb.append(" && ");
		sb.append("owner == \"");
		sb.append(sOwner);
		sb.append('"');

		// A "*" title adds no title condition at all, since the clause would match everything.
		if (!"*".equals(mapUserPreferences.get("title"))) {
			sb.append(" && ");
			// Preferences in the shorter format match the title against the object name instead of
			// the V_Name attribute.
			if(bPrefWithoutDate ) {
				sb.append("name ~~ \"");
			} else {
				sb.append("attribute[PLMEntity.V_Name].value ~~ \"");
			}
			
			sb.append(strTitle);
			sb.append('"');
		}
		String sWhereExpressionForQuery = sb.toString();
		// The preferred actual type names are passed as one comma-joined list.
		MapList mlSearchedObjs = DELJNavigationServices.findObjects(context, FrameworkUtil.join(sLPrefType, ","), iNoOfDays, sFromDate, sToDate, sQueryLimit,
				sWhereExpressionForQuery);

		return getObjectsAccordingToScope(context, mlSearchedObjs, sPPRObjectType, sScope);
	}


	/**
	 * Operation rows pass through unfiltered and get no scope info; other rows get scope info and
	 * are kept when the scope text contains All, or when the kind-specific check returns true.
	 */
	private MapList getObjectsAccordingToScope(Context context, MapList mlObjects, String sPPRObjectType, String sScope) throws Exception {
		MapList mlScopedObjects = new MapList();

		for(int i = 0; i < mlObjects.size(); i++) {
			Map<String, Object> map = (Map<String, Object>) mlObjects.get(i);
			map.put("PPRObjectType", sPPRObjectType);

			if("Operation".equals(sPPRObjectType) ) {
				mlScopedObjects.add(map);
			} 
			else {
				boolean bAddInScopedObjects = addObjScopeInfo(context, map, sScope);

				// Example: scope "Product" keeps a Process item only if it has product scope,
				// while scope "All" keeps every row whether or not scope info was found.
				if(sScope.contains("All")) {
					mlScopedObjects.add(map);
				} else {
					if(bAddInScopedObjects) {
						mlScopedObjects.add(map);
					}
				}

			}
		}
		return mlScopedObjects;
	}


	/**
	 * Chooses the scope lookup by the PPRObjectType already put on the row; any kind other than
	 * Process or System adds nothing and returns false.
	 */
	private boolean addObjScopeInfo(Context context, Map<String, Object> map, String sScope) throws Exception {
		boolean bAddInScopedObjects = false;
		String strPPRObjectType = (String) map.get("PPRObjectType");

		if("Process".equals(strPPRObjectType)) {
			bAddInScopedObjects = addManItemsScopedObjectInfo(context, map, sScope);
		} 
		else if("System".equals(strPPRObjectType) ) {
			bAddInScopedObjects = addSystemsScopedObjectInfo(context, map, sScope);
		} 

		return bAddInScopedObjects;
	}


	/**
	 * Looks up product and system scope for the row's physicalid, adds a Yes flag and the info map
	 * for each lookup that is not empty, and returns true only for scope exactly equal to Product
	 * when product scope exists.
	 */
	private boolean addManItemsScopedObjectInfo(Context context, Map<String, Object> map, String strScope) throws Exception {
		boolean bAddInScopedObjects = false;
		String strProductScope = "";
		String strResourceScope = "";
		String physicalid = (String) map.get("physicalid");
		List<String> SLobjectpidList = new ArrayList<>();
		SLobjectpidList.add(physicalid);

		Map mapProductScopeInfo = DELJNavigationServices.getProductScopedWithManufItem(context, SLobjectpidList);
		Map mapResourceScopeInfo = DELJNavigationServices.getSystemScopedWithManufItem(context, SLobjectpidList);
		
		if (mapProductScopeInfo.size() > 0) {
			strProductScope = "Yes";
			map.put("ProductScope", strProductScope);
			map.put("ProductScopeInfo", mapProductScopeInfo);
		}
		if (mapResourceScopeInfo.size() > 0) {
			strResourceScope = "Yes";
			map.put("SystemScope", strResourceScope);
			map.put("SystemScopeInfo", mapResourceScopeInfo);
		}

		// This is an exact match, so a combined scope text such as "Product, Process" does not
		// select on product scope here.
		if ("Product".equals(strScope) && strProductScope.equals("Yes")) {
			bAddInScopedObjects = true;
		} 
		return bAddInScopedObjects;
	}


	/**
	 * Follows the row's implement links on both sides: a ProcessImplementLink row records its
	 * to-object, and a SystemImplementLink row records its from-object.
	 */
	private boolean addSystemsScopedObjectInfo(Context context, Map<String, Object> map, String strScope) throws Exception {
		boolean bAddInScopedObjects = false;
		String strProcessScope = "";
		String strResourceScope = "";
		Map<String, String> mapProcessScopeInfo = new HashMap<>();
		Map<String, String> mapResourceScopeInfo = new HashMap<>();

		String strSelfReference = "Navigation.getObjectsScopedToSystem";
		String strProcessObjsReference = "ProcessImplementLink";
		String strResourceObjsReference = "SystemImplementLink_inverse";
		String strResourceReference = "SystemImplementLink";
		String strObjId = (String) map.get("id");
		
		MapList mlRelatedObjectsList = DELJNavigationServices.getLinkedObjectsOfReference(context, strObjId, strSelfReference, Arrays.asList(strProcessObjsReference, strResourceObjsReference), DELJConstants.LinkSide.Both);

		// Each matching link overwrites the three keys, so only the last matched link of each kind
		// is kept in the info maps.
		for (int j = 0; j < mlRelatedObjectsList.size(); j++) {
			Map<String, Object> relatedObjMap = (Map<String, Object>) mlRelatedObjectsList.get(j);
			String strRelName = (String) relatedObjMap.get("LinkName");

			if (strProcessObjsReference.equals(strRelName)) {
				Map<String, String> mapAttrInfo = (Map<String, String>) relatedObjMap.get("ToObj_AttributesInfo");
				mapProcessScopeInfo.put("physicalid", mapAttrInfo.get("physicalid"));
				mapProcessScopeInfo.put("V_Name", mapAttrInfo.get("V_Name"));
				mapProcessScopeInfo.put("type", mapAttrInfo.get("type"));
			}

			if (strResourceReference.equals(strRelName)) {
				Map<String, String> mapAttrInfo = (Map<String, String>) relatedObjMap.get("FromObj_AttributesInfo");
				mapResourceScopeInfo.put("physicalid", mapAttrInfo.get("physicalid"));
				mapResourceScopeInfo.put("V_Name", mapAttrInfo.get("V_Name"));
				mapResourceScopeInfo.put("type", mapAttrInfo.get("type"));
			}
		}

		if (mapProcessScopeInfo.size() > 0) {
			strProcessScope = "Yes";
			map.put("ProcessScope", strProcessScope);
			map.put("ProcessScopeInfo", mapProcessScopeInfo);
		}
		if (mapResourceScopeInfo.size() > 0) {
			strResourceScope = "Yes";
			map.put("ResourceScope", strResourceScope);
			map.put("ResourceScopeInfo", mapResourceScopeInfo);
		}

		// Unlike the Process case this uses contains, so any scope text that includes Process
		// selects rows that have process scope.
		if (strScope.contains("Process") && strProcessScope.equals("Yes")) {
			bAddInScopedObjects = true;
		} 
		return bAddInScopedObjects;
	}


	// Method to fetch Attribute value for a column
	public Vector<String> getColumnAttributeValue(Context context, String args[]) throws Exception {
		Vector<String> vReturnColumnValues = new Vector<>();
		String Language;
		String strOriginalType;
		String strValue;
		String objectAttribute;
		Map mapObjectAttributes;
		Map originalToDisplayTypeMap = new HashMap();
		
		HashMap inputMap = (HashMap) JPO.unpackArgs(args);
		MapList mlObjectList = (MapList) inputMap.get("objectList");

		HashMap paramList = (HashMap) inputMap.get("paramList");
		Language = (String) paramList.get("languageStr");

		HashMap columnMap = (HashMap) inputMap.get("columnMap");
		HashMap settings = (HashMap) columnMap.get("settings");
		// The VPM Attribute setting names the key read from each row's Object_AttributesInfo map.
		strValue = (String) settings.get("VPM Attribute");
		for (int i = 0; i < mlObjectList.size(); i++) {
			Map mapObject = (Map) mlObjectList.get(i);
			mapObjectAttributes = (Map) mapObject.get("Object_AttributesInfo");
			objectAttribute = (String) mapObjectAttributes.get(strValue);
			// For the type column, each translated display name is cached in
			// originalToDisplayTypeMap, so a type repeated across rows is translated only once per
			// call.
			if(strValue.equals(DomainConstants.SELECT_TYPE)) {
				strOriginalType = objectAttribute;
				if(originalToDisplayTypeMap.containsKey(objectAttribute)) {
					objectAttribute = (String) originalToDisplayTypeMap.get(objectAttribute);
				}
				else {
					objectAttribute = DELJCommonUIServices.getDisplayValuesOfPPRObjTypes(context, objectAttribute, Language);
				}
				originalToDisplayTypeMap.put(strOriginalType, objectAttribute );
			}

			// Null or empty values become "" so the returned vector still has one entry per row.
			if (UIUtil.isNullOrEmpty(objectAttribute))
				objectAttribute = "";

			vReturnColumnValues.add(objectAttribute);

		}
		return vReturnColumnValues;
	}


	/**
	 * Returns, for each row, the value under the key named by the ScopeType setting, such as the
	 * Yes flag under ProductScope; rows without that key give null.
	 */
	public Vector<String> getScopeOfPPRObjectForTable(Context context, String args[]) throws Exception {
		Vector<String> vReturnColumnValues = new Vector<>();
		HashMap inputMap = (HashMap) JPO.unpackArgs(args);

		MapList mlObjectList = (MapList) inputMap.get("objectList");

		// An empty object list returns an empty vector before the column settings are read.
		if (mlObjectList.size() <= 0) {
			return vReturnColumnValues;
		}

		HashMap columnMap = (HashMap) inputMap.get("columnMap");
		HashMap settings = (HashMap) columnMap.get("settings");
		String strValue = (String) settings.get("ScopeType");
		Map mapObjectAttributes;

		for (int i = 0; i < mlObjectList.size(); i++) {
			mapObjectAttributes = (Map) mlObjectList.get(i);

			// fetch the required attributes from the object map
			vReturnColumnValues.add((String) mapObjectAttributes.get(strValue));
		}
		return vReturnColumnValues;
	}


	// Method to fetch the scope info of each object as HTML for a column
	public Vector<String> getScopeInfoOfPPRObjectForTable(Context context, String args[]) throws Exception {
		Vector<String> vReturnColumnValues = new Vector<>();
		HashMap inputMap = (HashMap) JPO.unpackArgs(args);

		MapList mlObjectList = (MapList) inputMap.get("objectList");
		if (mlObjectList.size() <= 0) {
			return vReturnColumnValues;
		}

		HashMap columnMap = (HashMap) inputMap.get("columnMap");
		HashMap settings = (HashMap) columnMap.get("settings");
		String strValue = (String) settings.get("ScopeType");
		Map mapInfo;
		Map mapObjectAttributes;

		for (int i = 0; i < mlObjectList.size(); i++) {
			mapObjectAttributes = (Map) mlObjectList.get(i);

			// ScopeType here names an info map such as ProductScopeInfo; rows without scope pass
			// null to setHTMLString.
			mapInfo = (Map) mapObjectAttributes.get(strValue);
			vReturnColumnValues.add(DELJCommonUIServices.setHTMLString(context, mapInfo));
		}
		return vReturnColumnValues;
	}
	
	/**
	 * Shows the scope field for every kind except Operation, compared without regard to case.
	 */
	public boolean checkForHasScopeField(Context context, String[] args) throws Exception {
		boolean hasScopedVisible = true;
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String sPPRObjectType = (String) programMap.get("PPRObjectType");
		if("Operation".equalsIgnoreCase(sPPRObjectType))
			hasScopedVisible = false;
		
		return hasScopedVisible ;
	}

	/**
	 * Collects the form values, builds the nine-entry "~" string and writes it as the kind's
	 * property on the person.
	 */
	@PostProcessCallable
	public void saveUserPreferences(Context context, String[] args) throws Exception {

		StringList sLPreferenceList = new StringList();
		String splitStr = "~";
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap requestMap = (HashMap) programMap.get("requestMap");
		String title = (String) requestMap.get("Title");
		String owner = (String) requestMap.get("Owner");
		String project = (String) requestMap.get("CollaborativeSpace");
		String organization = (String) requestMap.get("Organization");
		String sPPRObjectType = (String) requestMap.get("PPRObjectType");

		String type = (String) requestMap.get("OriginalTypes");
		String displayType = (String) requestMap.get("DisplayTypes");

		// Type source order: the hidden OriginalTypes input, then ManufType, SystemType and
		// OperationType with their display fields.
		if (UIUtil.isNullOrEmpty(type)) {
			type = (String) requestMap.get("ManufType");
			displayType = (String) requestMap.get("ManufTypeDisplay");

			if (UIUtil.isNullOrEmpty(type)) {
				type = (String) requestMap.get("SystemType");
				displayType = (String) requestMap.get("SystemTypeDisplay");
			}

			if (UIUtil.isNullOrEmpty(type)) {
				type = (String) requestMap.get("OperationType");
				displayType = (String) requestMap.get("OperationTypeDisplay");
			}

			// When the actual and display values are equal, the kind's reference type constant
			// replaces the actual type.
			if (type.equals(displayType)) {
				if("Process".equals(sPPRObjectType)) {
					type = DELJConstants.TYPE_MANITEM_REFERENCE;
				} else if ("System".equals(sPPRObjectType)) {
					type = DELJConstants.TYPE_SYSTEM_REFERENCE;
				} else if ("Operation".equals(sPPRObjectType)) {
					type = DELJConstants.TYPE_OPERATION_REFERENCE;
				}
			}
		}

		String strActualNDisplayType = setActualDisplayTypesAsString(type, displayType);
		// Scope starts as All and is replaced by each checked box value; Product checked gives
		// [Product], and both checked give [Product, Process].
		StringList sLScope =  new StringList("All");
		List<String> lObjectScoped = new ArrayList<String>();
		lObjectScoped.add("Product");
		lObjectScoped.add("Process");

		for (String scopedObj : lObjectScoped) {
			String strValue = (String) requestMap.get(scopedObj);
			if (UIUtil.isNotNullAndNotEmpty(strValue)) {
				sLScope.remove("All");
				sLScope.add(strValue);
			}
		}
		

		String sLastModified = (String) requestMap.get("LastModified");
		String sNoOfDays = "";
		String sToDate = "";
		String sFromDate = "";

		// The NoOfDays radio keeps only the day count; the range choice leaves days empty and
		// converts both millisecond values to dates.
		if ("NoOfDays".equals(sLastModified)) {
			sNoOfDays = (String) requestMap.get("NoOfDays");
		} else {
			sFromDate = DELJCommonUIServices.getDateFromMSValue((String) requestMap.get("FromDate_msvalue"));
			sToDate = DELJCommonUIServices.getDateFromMSValue((String) requestMap.get("ToDate_msvalue"));
		}

		String sQueryLimit = (String) requestMap.get("QueryLimit");

		// This order must match the UserPreferences enum positions used by
		// updateUserSavedPreferenceMap.
		sLPreferenceList.add(title);
		sLPreferenceList.add(strActualNDisplayType);
		sLPreferenceList.add(owner);
		sLPreferenceList.add(project);
		sLPreferenceList.add(organization);
		// Drops the first and last characters of the scope list's text form, so only the
		// comma-separated values are stored.
		sLPreferenceList.add(sLScope.toString().substring(1, sLScope.toString().length() - 1));
		sLPreferenceList.add(sNoOfDays);
		sLPreferenceList.add(sFromDate);
		sLPreferenceList.add(sQueryLimit);


		String sPref = FrameworkUtil.join(sLPreferenceList, splitStr);
		String user = context.getUser();
		// The person update runs in its own transaction under a pushed context; the finally block
		// always pops it, so the caller's context is restored even when the update fails.
		ContextUtil.startTransaction(context, true);
		ContextUtil.pushContext(context);
		try {
			MqlUtil.mqlCommand(context, "mod person $1 add property $2 value $3",
					new String[] { user, mapPPRObjectToPref.get(sPPRObjectType), sPref });
			// Leaves the chosen to-date in the cache for the next findMyObjects run, which removes
			// it after use.
			CacheUtil.setCacheObject(context, sCacheToDate, sToDate);
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			// Aborts before rethrowing so a failed update leaves no open transaction.
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * Zips two comma lists position by position, so "A,B" with "Ad,Bd" gives "A:Ad,B:Bd"; the
	 * display list needs at least as many entries as the type list.
	 */
	private String setActualDisplayTypesAsString(String strTypes, String strDisplayTypes) {
		StringList sLActualDispType = new StringList();

		StringList sLTypes = FrameworkUtil.split(strTypes, ",");
		StringList sLDispTypes = FrameworkUtil.split(strDisplayTypes, ",");
		for (int i = 0; i < sLTypes.size(); i++) {
			StringBuffer sActualDispType = new StringBuffer();
			sActualDispType.append((String) sLTypes.get(i));
			sActualDispType.append(":");
			sActualDispType.append((String) sLDispTypes.get(i));
			sLActualDispType.add(sActualDispType.toString());
		}
		return FrameworkUtil.join(sLActualDispType, ",");
	}

	/**
	 * Translates a comma list of type names into display names for the requested language.
	 */
	public Object setDisplayNamesOfPreferredTypes(Context context, String[] args) throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String strTypes = (String) programMap.get("values");
		String language = (String) programMap.get("languageStr");

		return DELJCommonUIServices.getDisplayValuesOfPPRObjTypes(context, strTypes, language);
	}
	/**
	 * Returns the form value for the field whose Attribute setting names a preference key, or a
	 * default when no preference is loaded.
	 */
	public Object getTextFieldValuesOfPrefForm(Context context, String[] args) throws Exception {

		StringList sLReturnCommaSeparated = new StringList(); 
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap requestMap = (HashMap) programMap.get("requestMap");
		String language = (String) requestMap.get("languageStr");
		String sPPRObjectType = (String) requestMap.get("PPRObjectType");
		HashMap fieldMap = (HashMap) programMap.get("fieldMap");
		HashMap settings = (HashMap) fieldMap.get("settings");
		String attribute = (String) settings.get("Attribute");
		String defaultValue = "";
		String objType = (String) requestMap.get("type");

		loadUserPrefForSession(context, sPPRObjectType);
		if (mapUserPreferences != null && !mapUserPreferences.isEmpty()) {

			String sPref = (String) mapUserPreferences.get(attribute);
			// A preference without fromDate, i.e. in the shorter format, shows the title as "*".
			if(DomainConstants.ATTRIBUTE_TITLE.equalsIgnoreCase(attribute)) {
				if(!mapUserPreferences.containsKey("fromDate")) {
					sPref = sCPVMyDesk_DefaultValue;
    			}
			}
			// The type field is rebuilt from actualType and translated, not taken from the stored
			// key.
			if ("type".equals(attribute)) {
				sPref = DELJCommonUIServices.getDisplayValuesOfPPRObjTypes(context, FrameworkUtil.join((StringList)mapUserPreferences.get("actualType"), ","), language);
			}
			if (UIUtil.isNotNullAndNotEmpty(sPref)) {
				sLReturnCommaSeparated.add(sPref);
			}

		} else {
			// With no preference, owner defaults to the current user, title to "*", days to 30,
			// type to the request type's display name and limit to 100; other fields get "".
			switch (attribute) {
			case "owner":
				defaultValue = context.getUser();
				break;
			case "title":
				defaultValue = sCPVMyDesk_DefaultValue;
				break;
			case "noofdays":
				defaultValue = sCPVMyDesk_pref_noOfDays;
				break;
			case "type":
				defaultValue = DELJCommonUIServices.getDisplayValuesOfPPRObjTypes(context, objType, language);
				break;
			case "queryLimit":
				defaultValue = sCPVMyDesk_pref_noOfItems;
				break;
			default:
				break;
			}
			sLReturnCommaSeparated.add(defaultValue);
		}
		return sLReturnCommaSeparated;
	}

	public Object getPreferredTypesValues(Context context, String[] args) throws Exception {
		StringBuffer preferredTypesValues = new StringBuffer();
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap requestMap = (HashMap) programMap.get("requestMap");
		String language = (String) requestMap.get("languageStr");
		String sPPRObjectType = (String) requestMap.get("PPRObjectType");
		
		// Unlike loadUserPrefForSession this always reloads and overwrites the shared map, which
		// may become null when no session property exists.
		mapUserPreferences = (Map)PersonUtil.getPersonProperty(context,  mapPPRObjectToPref.get(sPPRObjectType));

		if (mapUserPreferences != null && !mapUserPreferences.isEmpty()) {
			StringList sLTypes = (StringList) mapUserPreferences.get("actualType");
			String sValueForBracket = FrameworkUtil.join(sLTypes, ",");
			String sDisplayValue = DELJCommonUIServices.getDisplayValuesOfPPRObjTypes(context, FrameworkUtil.join(sLTypes, ","), language);
			StringList sLTypesForUI =	FrameworkUtil.split(sDisplayValue, ",");
			for (int i = 0; i < sLTypesForUI.size(); i++) {
				preferredTypesValues.append("<li>"+(String)sLTypesForUI.get(i)+"</li>");
			}
			// These hidden inputs are the OriginalTypes and DisplayTypes values that
			// saveUserPreferences reads first.
			preferredTypesValues.append("<input id=\"OriginalTypes\" type=\"hidden\" name=\"OriginalTypes\" value=\""+sValueForBracket+"\">");
			preferredTypesValues.append("<input id=\"DisplayTypes\" type=\"hidden\" name=\"DisplayTypes\" value=\""+sDisplayValue+"\">");
		}

		return preferredTypesValues.toString();
	}

	public String getHasScopedCheckBoxValues(Context context, String args[]) throws Exception {
		StringBuffer StrBufForTable = new StringBuffer(64);
		
		try {
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			HashMap requestMap = (HashMap) programMap.get("requestMap");
			String sPPRObjectType = (String) requestMap.get("PPRObjectType");

			HashMap fieldMap = (HashMap) programMap.get("fieldMap");
			HashMap settings = (HashMap) fieldMap.get("settings");
			String attribName = (String) settings.get("Attribute");
			Locale locale = DELJCommonUIServices.getLocale(context, args);
			int n =2;
			// Two flags, product then process, both starting false.
			List<Boolean> sLBoolChecked = new ArrayList<>(Arrays.asList(new Boolean[n]));
			Collections.fill(sLBoolChecked, false);

			loadUserPrefForSession(context, sPPRObjectType);
			if (mapUserPreferences != null && !mapUserPreferences.isEmpty()) {
				String sScope =(String) mapUserPreferences.get(attribName);
				if(sScope.contains("Product"))
					sLBoolChecked.add(0, true);
				if(sScope.contains("Process"))
					sLBoolChecked.add(1, true);
			}
			boolean bProductChecked = sLBoolChecked.get(0);
			boolean bProcessChecked =  sLBoolChecked.get(1);
			

			String bundleFramework ="emxFrameworkStringResource";
			String sProduct = EnoviaResourceBundle.getProperty(context, bundleFramework , locale,"emxFramework.Type.Product");
			String sProcess = EnoviaResourceBundle.getProperty(context, bundleFramework, locale, "emxFramework.Type.Process");
			

			StrBufForTable.append("<table width='0'>");
			
			// A Process row offers a Product checkbox, System offers a Process checkbox, and
			// Operation gets an empty table; the input names match the request keys read by
			// saveUserPreferences.
			if(sPPRObjectType.equals("Process")) {
				StrBufForTable.append("<tr>");
				StrBufForTable.append("<td nowrap='nowrap'>");
				StrBufForTable.append("<input type='checkbox' name=").append("Product").append(" class= ").append("\"ScopedValues\"").append(" ");
				if(bProductChecked) {
					StrBufForTable.append("checked='true'");	
				}
				StrBufForTable.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, "Product")).append("\"></input>");
				StrBufForTable.append(sProduct);
				StrBufForTable.append("</td></tr>");
			}    
			else if(sPPRObjectType.equals("System")) {
				StrBufForTable.append("<tr>");
				StrBufForTable.append("<td nowrap='nowrap'>");
				StrBufForTable.append("<input type='checkbox' name=").append("Process").append(" class= ").append("\"ScopedValues\"").append(" ");
				if(bProcessChecked) {
					StrBufForTable.append("checked='true' ");
				}
				StrBufForTable.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, "Process")).append("\"></input>");
				StrBufForTable.append(sProcess);
				StrBufForTable.append("</td></tr>");
			}
			StrBufForTable.append("</table>");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return StrBufForTable.toString();
	}

	public String getLastModifiedField(Context context, String args[]) throws Exception {
		StringBuffer StrBufForTable = new StringBuffer(64);
		try {
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			HashMap requestMap = (HashMap) programMap.get("requestMap");
			String sPPRObjectType = (String) requestMap.get("PPRObjectType");
			HashMap fieldMap = (HashMap) programMap.get("fieldMap");
			HashMap settings = (HashMap) fieldMap.get("settings");
			String attribName = (String) settings.get("Attribute");
			Locale locale = DELJCommonUIServices.getLocale(context, args);
			String bRangeOfDatesChecked = "";
			String bNoOfDaysChecked = "";

			loadUserPrefForSession(context, sPPRObjectType);
			if (mapUserPreferences != null && !mapUserPreferences.isEmpty()) {
				String sNoOfDays =(String) mapUserPreferences.get("noofdays");
				// An empty noofdays means a date range was saved, so the range radio is checked;
				// with no preference the day-count radio is checked.
				if(UIUtil.isNullOrEmpty(sNoOfDays)) {
					bRangeOfDatesChecked = "checked";	
				}
				else {
					bNoOfDaysChecked = "checked";
				}
			}
			else {
				bNoOfDaysChecked= "checked";
			}
			String  bundle = "emxVPLMProcessEditorStringResource";
			String sNoOfDays = EnoviaResourceBundle.getProperty(context, bundle , locale,"emxVPLMProcessEditor.Label.NoOfDays");
			String sBetweenRangeOfDates = EnoviaResourceBundle.getProperty(context, bundle, locale, "emxVPLMProcessEditor.Label.BetweenRangeofDates");

			StrBufForTable.append("<table width='0'>");
			StrBufForTable.append("<tr><td nowrap='nowrap'>");
			// The radio name LastModified and the values NoOfDays and RangeOfDates are what
			// saveUserPreferences compares against.
			StrBufForTable.append("<input type='radio' name=").append("LastModified ").append(" style=margin-right: 0 ");
			StrBufForTable.append(" onclick=\"javascript:enableDateFieldsAccordingToChoice('NoOfDays');\" ").append("class= ").append("\"NoOfDays\"").append(" ");
			StrBufForTable.append(bNoOfDaysChecked);
			StrBufForTable.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, "NoOfDays")).append("\"></input>");
			StrBufForTable.append(sNoOfDays);
			StrBufForTable.append("</td>");
			StrBufForTable.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			StrBufForTable.append("<td nowrap='nowrap'>");
			StrBufForTable.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			StrBufForTable.append("<input type='radio' name=").append("LastModified").append(" style=margin-right: 0");
			StrBufForTable.append(" onclick=\"javascript:enableDateFieldsAccordingToChoice('RangeOfDates');\" ").append("class= ").append("\"RangeOfDates\"").append(" ");
			StrBufForTable.append(bRangeOfDatesChecked);
			StrBufForTable.append(" value=\"" + XSSUtil.encodeForHTMLAttribute(context, "RangeOfDates")).append("\"></input>");
			StrBufForTable.append(sBetweenRangeOfDates);
			StrBufForTable.append("</td></tr>");
			StrBufForTable.append("</table>");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return StrBufForTable.toString();
	}


	/**
	 * Lists the user's organizations without duplicates as both values and display values.
	 */
	public Object getOrganizationRangeValues(Context context, String[] args) throws Exception {
		HashMap RangeMap = new HashMap();
		StringList DefaultValueList = new StringList();
		StringList DefaultDisValueList = new StringList();
		StringList orgList = PersonUtil.getOrganizations(context, context.getUser(), "");
		StringList removedDupOrgList = PersonUtil.removeDuplicates(orgList);
		DefaultValueList.addAll(removedDupOrgList);
		DefaultDisValueList.addAll(removedDupOrgList);
		String organization = "";
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap requestMap = (HashMap) programMap.get("requestMap");
		String sPPRObjectType = (String) requestMap.get("PPRObjectType");
		loadUserPrefForSession(context, sPPRObjectType);
		
		// Moves the saved organization to the front only when there is more than one choice,
		// making it the first option shown.
		if(DefaultValueList.size()>1 &&	(mapUserPreferences != null && !mapUserPreferences.isEmpty()))  {
			organization = (String) mapUserPreferences.get("organization");
			if(UIUtil.isNotNullAndNotEmpty(organization) ) {
				DefaultValueList.remove(organization);
				DefaultDisValueList.remove(organization);
				DefaultValueList.add(0, organization);
				DefaultDisValueList.add(0, organization);
			}
		}

		RangeMap.put("field_choices", DefaultValueList);
		RangeMap.put("field_display_choices", DefaultDisValueList);

		return RangeMap;
	}

	public Object getCollaborativeSpaceRangeValues(Context context, String[] args) throws Exception {

		HashMap RangeMap = new HashMap();
		StringList DefaultValueList = new StringList();
		StringList DefaultDisValueList = new StringList();

		JsonArray collaborativeSpaceCommands = PersonUtil.getCollaborativeSpaceCommands_New(context);
//The collab space that an user belongs to
		for (int i = 0; i < collaborativeSpaceCommands.size(); i++) {
			JsonObject sp = collaborativeSpaceCommands.getJsonObject(i);
			for (String key : sp.keySet()) {
				String value = sp.getString(key);
				if (key.contains("name")) {
					DefaultValueList.add(value);
					DefaultDisValueList.add(value);
				}
			}
		}
		String project = "";
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap requestMap = (HashMap) programMap.get("requestMap");
		String sPPRObjectType = (String) requestMap.get("PPRObjectType");
		loadUserPrefForSession(context, sPPRObjectType);
		
		// Moves the saved collaborative space to the front when there is more than one choice.
		if(DefaultValueList.size()>1 &&	(mapUserPreferences != null && !mapUserPreferences.isEmpty()))  {
			project = (String) mapUserPreferences.get("project");
			if(UIUtil.isNotNullAndNotEmpty(project) ) {
				DefaultValueList.remove(project);
				DefaultDisValueList.remove(project);
				DefaultValueList.add(0, project);
				DefaultDisValueList.add(0, project);
			}
		}

		RangeMap.put("field_choices", DefaultValueList);
		RangeMap.put("field_display_choices", DefaultDisValueList);

		return RangeMap;
	}

	/**
	 * Reloads collaborative space choices after the organization changes, keeping only spaces
	 * whose organization list contains the selected one.
	 */
	public Object reloadCollaborativeSpaceRangeValues(Context context, String[] args) throws Exception {
		HashMap RangeMap = new HashMap();
		StringList DefaultValueList = new StringList();
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap fieldMap = (HashMap) programMap.get("fieldValues");
		String sOrganization = (String) fieldMap.get("Organization");
		Map orgAndColSpace = new HashMap<String, Object>();
		getOrgAndColSpaceList(context, orgAndColSpace);

		Iterator it = orgAndColSpace.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object orgList = orgAndColSpace.get(key);
			StringList sOrgList = null;
			// A space's organizations may be stored as a single String or as a StringList, so both
			// forms are handled.
			if (orgList instanceof StringList) {
				sOrgList = (StringList) orgList;
			} else {
				sOrgList = new StringList((String)orgList);
			}

			if (sOrgList.contains(sOrganization)) {
				DefaultValueList.add(key);
			}
		}
		RangeMap.put("RangeValues", DefaultValueList);
		RangeMap.put("RangeDisplayValues", DefaultValueList);

		return RangeMap;
	}

	/**
	 * Walks the person's assigned security contexts to their project names and maps each name to
	 * the user's organizations in that space.
	 */
	private void getOrgAndColSpaceList(Context context, Map orgAndColSpace ) throws Exception{

          
          String rel_AssignedSecurityContext= PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");
          String rel_SecurityContextProject= PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");
              String strQry = "from["+rel_AssignedSecurityContext+"].to.from["+rel_SecurityContextProject+"].to.name";
              StringList Projects =   PersonUtil.getPersonObject(context).getInfoList(context, strQry);
  				 for(int i=0; i <Projects.size(); i++) {
  					String strCollaborativeSpaceName = (String) Projects.get(i);
  					orgAndColSpace.put(strCollaborativeSpaceName, PersonUtil.getOrganizations(context, context.getUser(), strCollaborativeSpaceName));
  				 }
	}

	public String getSubHeaderForUI(Context context, String args[]) throws Exception{

		Map userPreferences = getUserPrefFromDBForUI(context, args);
		Locale locale = DELJCommonUIServices.getLocale(context, args);
		String bundle = "emxVPLMProcessEditorStringResource";
		String sPreferenceNotSet = EnoviaResourceBundle.getProperty(context, bundle, locale, "emxVPLMProcessEditor.Label.PreferenceNotSet");
		String sName = EnoviaResourceBundle.getProperty(context, bundle, locale, "emxVPLMProcessEditor.Common.Name");
		String sTitle = EnoviaResourceBundle.getProperty(context, bundle, locale, "emxVPLMProcessEditor.Common.Title");
		String sOwner = EnoviaResourceBundle.getProperty(context, bundle, locale, "emxVPLMProcessEditor.Label.Owner");
		String sHasScoped = EnoviaResourceBundle.getProperty(context, bundle, locale, "emxVPLMProcessEditor.Label.HasScoped");
		String sCollabSpace = EnoviaResourceBundle.getProperty(context, bundle, locale, "emxVPLMProcessEditor.Common.PnOCollaborativeSpace");
		String sOrganization = EnoviaResourceBundle.getProperty(context, bundle, locale, "emxVPLMProcessEditor.Common.Organization");
		String sNoOfObjects = EnoviaResourceBundle.getProperty(context, bundle, locale, "emxVPLMProcessEditor.Label.NoOfObjects");
		String sLastModifiedIn = EnoviaResourceBundle.getProperty(context, bundle, locale, "emxVPLMProcessEditor.Label.LastModifiedIn");
		String sBetweenDatesRange = EnoviaResourceBundle.getProperty(context, bundle, locale, "emxVPLMProcessEditor.Label.LastModifiedBetween");
		String sDays = EnoviaResourceBundle.getProperty(context, bundle, locale, "emxVPLMProcessEditor.Label.Days");

		StringBuffer sUserPreferencesAtGlance = new StringBuffer();

		// With no preference loaded, the subheader is just the "preference not set" label.
		if(userPreferences==null || userPreferences.isEmpty() ) {
			sUserPreferencesAtGlance.append(sPreferenceNotSet);
		}
		else{

			// The shorter format filters on name, so the first label reads Name instead of Title.
			if(bPrefWithoutDate) {
				sUserPreferencesAtGlance.append(sName);
			}
			else {
				sUserPreferencesAtGlance.append(sTitle);
			}
			sUserPreferencesAtGlance.append(" = ");
			sUserPreferencesAtGlance.append((String) userPreferences.get("title"));
			sUserPreferencesAtGlance.append("|");

			String sOwnerPref = PersonUtil.getFullName(context,(String) userPreferences.get("owner"));
			sUserPreferencesAtGlance.append(sOwner);
			sUserPreferencesAtGlance.append(" = ");
			sUserPreferencesAtGlance.append(sOwnerPref);
			sUserPreferencesAtGlance.append("|");
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			String type = (String)programMap.get("type");

			String scope = (String) userPreferences.get("scope");
			if(!type.equals("Operation") ) {
				sUserPreferencesAtGlance.append(sHasScoped);
				sUserPreferencesAtGlance.append(" = ");
				sUserPreferencesAtGlance.append(scope);
				sUserPreferencesAtGlance.append("|");
			}

			// A day count shows as "last modified in N days"; otherwise the saved date range is
			// shown.
			if(UIUtil.isNotNullAndNotEmpty((String) userPreferences.get("noofdays"))) {
				sUserPreferencesAtGlance.append(sLastModifiedIn);
				sUserPreferencesAtGlance.append(" ");
				sUserPreferencesAtGlance.append((String) userPreferences.get("noofdays"));
				sUserPreferencesAtGlance.append(" ");
				sUserPreferencesAtGlance.append(sDays);
			}

			else {
				// Stored dates are parsed with the MM/dd/yyyy pattern, so a value in another form
				// throws ParseException here.
				DateFormat format = new SimpleDateFormat("MM/dd/yyyy");
				String sFromDate = DELJCommonUIServices.changeDateAccordingtoLang(context, args, format.parse((String) userPreferences.get("fromDate")));
				// A toDateMSValue request value takes precedence over the stored toDate.
				String sToDate = (String)programMap.get("toDateMSValue");
				if (UIUtil.isNullOrEmpty(sToDate)) {

					sToDate = (String)userPreferences.get("toDate");
				}
				else {
					sToDate = DELJCommonUIServices.getDateFromMSValue(sToDate);
				}
				sToDate = DELJCommonUIServices.changeDateAccordingtoLang(context, args, format.parse(sToDate));
				sUserPreferencesAtGlance.append(MessageUtil.getMessage(context, null,"emxVPLMProcessEditor.Label.LastModifiedBetween", new String[]{sFromDate,sToDate}, null, context.getLocale(),bundle));

			}
			sUserPreferencesAtGlance.append("|");
			sUserPreferencesAtGlance.append(sNoOfObjects);
			sUserPreferencesAtGlance.append(" = ");
			sUserPreferencesAtGlance.append((String) userPreferences.get("queryLimit"));
			sUserPreferencesAtGlance.append("|");
			sUserPreferencesAtGlance.append(sCollabSpace);
			sUserPreferencesAtGlance.append(" = ");
			sUserPreferencesAtGlance.append((String) userPreferences.get("project"));
			sUserPreferencesAtGlance.append("|");
			sUserPreferencesAtGlance.append(sOrganization);
			sUserPreferencesAtGlance.append(" = ");
			sUserPreferencesAtGlance.append((String) userPreferences.get("organization"));
		}

		return sUserPreferencesAtGlance.toString();
	}


	// RunTime to execute
	public Map getUserPrefFromDBForUI(Context context, String args[]) throws Exception {

		// The request's type parameter is used as the object kind.
		Map params = (Map) JPO.unpackArgs(args);
		String sPPRObjectType = (String) params.get("type");
		String sSavedPref = getUserSavedPrefFromDB(context,sPPRObjectType);
		// When nothing is saved the map is returned unchanged, so it may still hold values from
		// earlier calls on this instance.
		if (UIUtil.isNotNullAndNotEmpty(sSavedPref)) {
			updateUserSavedPreferenceMap(context, sSavedPref, (String) CacheUtil.getCacheObject(context, sCacheToDate));
		}
		return mapUserPreferences;
	}
	
	/**
	 * Returns today's date formatted for the request's language.
	 */
	public String displayToDate(Context context, String[] args) throws Exception{
		return DELJCommonUIServices.changeDateAccordingtoLang(context, args, new Date());
	}
	

}
