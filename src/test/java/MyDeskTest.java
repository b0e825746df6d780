/*
 * Checks the My Desk pages' program against the example data, calling its JPO methods the way
 * JobTest does. Each test starts from a freshly loaded store, because the @Before in JobTest runs
 * before every test. Most tests first save a preference through saveUserPreferences and then read
 * it back through finds, headers or form fields. The form getters are checked after a
 * findMyObjects call, which runs between the save and the reads. Assertions check the returned
 * rows, maps, lists and exact HTML fragments.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.matrixone.apps.domain.util.MapList;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class MyDeskTest extends JobTest {
	/**
	 * Name of the program under test.
	 */
	static final String P = "DELJMyDeskUtil";

	/**
	 * The scope is passed as both key and value, for example "Product" with "Product" or "All"
	 * with "All". Types, space, organization and the 30-day window stay fixed.
	 */
	private void saveManItemPreference(String title, String scope, String limit) throws Exception {
		call(P, "saveUserPreferences", "requestMap", map("Title", title, "Owner", "jdoe", "CollaborativeSpace", "Assembly",
				"Organization", "North Plant", "PPRObjectType", "Process", "OriginalTypes", "CreateAssembly,Provide",
				"DisplayTypes", "Create Assembly,Provided Part", scope, scope, "LastModified", "NoOfDays", "NoOfDays", "30", "QueryLimit", limit));
	}

	/**
	 * Searches manufacturing items as the Process kind, under whatever preference is saved.
	 */
	private MapList findManItems() throws Exception {
		return (MapList) call(P, "findMyObjects", "type", "ManufacturingItemReference", "PPRObjectType", "Process");
	}

	@Test
	public void findWithoutPreferenceListsRecentObjectsOfTheTypeWithScopes() throws Exception {
		MapList found = findManItems();
		// Ids are joined with commas by JobTest.column, so contains checks membership.
		String ids = column(found, "id");
		assertTrue(ids, ids.contains("miBikeAsm") && ids.contains("miGrease"));
		assertFalse("modified in January", ids.contains("miFork"));
		// The first row is expected to be the bike assembly, with its scope maps and attribute map
		// added to the row.
		Map bike = (Map) found.get(0);
		assertEquals("Yes", bike.get("ProductScope"));
		assertEquals("prdBike", ((Map) bike.get("ProductScopeInfo")).get("physicalid"));
		assertEquals("sysLine", ((Map) bike.get("SystemScopeInfo")).get("physicalid"));
		assertEquals("Bike Assembly", ((Map) bike.get("Object_AttributesInfo")).get("V_Name"));
	}

	@Test
	public void findWithSavedPreferenceKeepsTypesOwnerSpaceScopeAndTitle() throws Exception {
		saveManItemPreference("*", "Product", "10");
		// Each save replaces the last one, so the title, scope and limit of the latest save decide
		// each result.
		assertEquals("miBikeAsm", column(findManItems(), "id"));
		saveManItemPreference("*wheel*", "All", "10");
		assertEquals("miWheel", column(findManItems(), "id"));
		saveManItemPreference("*", "All", "1");
		// A limit of "1" cuts the result to one row.
		assertEquals(1, findManItems().size());
	}

	private MapList saveAndFindSystems(String space, String organization) throws Exception {
		// Uses the RangeOfDates mode, with both ends given as millisecond values, and a Process
		// scope for systems.
		call(P, "saveUserPreferences", "requestMap", map("Title", "*", "Owner", "jdoe", "CollaborativeSpace", space,
				"Organization", organization, "PPRObjectType", "System", "SystemType", "SystemReference", "SystemTypeDisplay", "SystemReference",
				"Process", "Process", "LastModified", "RangeOfDates", "FromDate_msvalue", "1767268800000", "ToDate_msvalue", "4102401600000", "QueryLimit", "5"));
		return (MapList) call(P, "findMyObjects", "type", "SystemReference", "PPRObjectType", "System");
	}

	@Test
	public void findWithRangeOfDatesAndProcessScopeForSystems() throws Exception {
		MapList found = saveAndFindSystems("Assembly", "North Plant");
		assertEquals("sysLine", column(found, "id"));
		// Systems are expected to carry ProcessScopeInfo and ResourceScopeInfo maps.
		assertEquals("miBikeAsm", ((Map) ((Map) found.get(0)).get("ProcessScopeInfo")).get("physicalid"));
		assertEquals("sysPlant", ((Map) ((Map) found.get(0)).get("ResourceScopeInfo")).get("physicalid"));
	}

	@Test
	public void preferenceSavedWithoutFromDateMatchesNamesAndScopesAll() throws Exception {
		// Writes a stored preference directly, as "~"-separated fields with types as
		// "actual:display" pairs and no from date, to check that such a value is still read.
		matrix.db.Store.personProperties("jdoe").put("CPVManufItemPreference", "bike*~CreateAssembly:Create Assembly~jdoe~*~North Plant~Other~30~10");
		MapList found = findManItems();
		assertTrue(column(found, "id"), column(found, "id").contains("miBikeAsm"));
		for (Object row : found) assertEquals("BikeAsm", ((Map) ((Map) row).get("Object_AttributesInfo")).get("name"));
		// A stored scope of "Other" is expected to come back as "All".
		assertEquals("All", ((Map) call(P, "getUserPrefFromDBForUI", "type", "Process")).get("scope"));
	}

	@Test
	public void saveStoresThePreferenceAsTheFormFieldsInOrder() throws Exception {
		saveManItemPreference("*", "Product", "10");
		Map pref = (Map) call(P, "getUserPrefFromDBForUI", "type", "Process");
		assertEquals("North Plant", pref.get("organization"));
		assertEquals("Product", pref.get("scope"));
		assertEquals("10", pref.get("queryLimit"));
		// Types come back as lists split from the comma-separated request values, in the order
		// they were saved.
		assertEquals(List.of("CreateAssembly", "Provide"), pref.get("actualType"));
		assertEquals(List.of("Create Assembly", "Provided Part"), pref.get("displayType"));
	}

	@Test
	public void savedPreferenceMapIsEmptyWithoutPreference() throws Exception {
		// Nothing is saved for Operation in a fresh store, so the map is empty rather than null.
		assertTrue(((Map) call(P, "getUserPrefFromDBForUI", "type", "Operation")).isEmpty());
	}

	@Test
	public void subHeaderShowsThePreferenceOrThatNoneIsSet() throws Exception {
		assertEquals("No preference set", call(P, "getSubHeaderForUI", "type", "Process"));
		saveManItemPreference("*", "Product", "10");
		// Fields are joined with "|". The owner appears as a display name, while the login was
		// saved.
		assertEquals("Title = *|Owner = John Doe|Has Scope = Product|Last modified in 30 days|Number of objects = 10|"
				+ "Collaborative Space = Assembly|Organization = North Plant", call(P, "getSubHeaderForUI", "type", "Process"));
	}

	@Test
	public void subHeaderShowsTheRangeOfDates() throws Exception {
		call(P, "saveUserPreferences", "requestMap", map("Title", "*", "Owner", "jdoe", "CollaborativeSpace", "Design",
				"Organization", "South Plant", "PPRObjectType", "Operation", "OperationType", "OperationReference", "OperationTypeDisplay", "Operation",
				"LastModified", "RangeOfDates", "FromDate_msvalue", "1767268800000", "ToDate_msvalue", "1798718400000", "QueryLimit", "5"));
		// languageStr and toDateMSValue are passed at the top level of the request.
		String header = (String) call(P, "getSubHeaderForUI", "type", "Operation", "languageStr", "en", "toDateMSValue", "1798718400000");
		assertTrue(header, header.contains("Last modified between Jan 1, 2026 and Dec 31, 2026|"));
		// The Has Scope part is left out for operations.
		assertFalse("no scope for operations", header.contains("Has Scope"));
	}

	@Test
	public void attributeColumnShowsTypeDisplayNames() throws Exception {
		Object values = call(P, "getColumnAttributeValue", "objectList", rows(map("Object_AttributesInfo", map("type", "CreateAssembly")),
				map("Object_AttributesInfo", map("type", "Unregistered"))), "paramList", map("languageStr", "en"),
				"columnMap", map("settings", map("VPM Attribute", "type")));
		// A type with no display name falls back to itself, as in
		// DELJCommonUIServices.getDisplayValuesOfPPRObjTypes.
		assertEquals(List.of("Create Assembly", "Unregistered"), values);
	}

	@Test
	public void scopeFlagColumnReadsTheRowsScopeKey() throws Exception {
		Object values = call(P, "getScopeOfPPRObjectForTable", "objectList", rows(map("ProductScope", "Yes"), map()),
				"paramList", map(), "columnMap", map("settings", map("ScopeType", "ProductScope")));
		// A row without the key gives a null entry, so the list stays aligned with the rows.
		assertEquals(java.util.Arrays.asList("Yes", null), values);
	}

	@Test
	public void scopeInfoColumnRendersTheScopeOrNothing() throws Exception {
		List<String> values = (List<String>) call(P, "getScopeInfoOfPPRObjectForTable", "objectList",
				rows(map("ProductScopeInfo", map("physicalid", "prdBike", "V_Name", "Bike", "type", "ProductReference")), map()),
				"paramList", map(), "columnMap", map("settings", map("ScopeType", "ProductScopeInfo")));
		// The rendered link is expected to carry the object id, the type icon and the name.
		assertTrue(values.get(0), values.get(0).contains("objectId=prdBike") && values.get(0).contains("iconSmallProduct.png") && values.get(0).contains(">Bike</a>"));
		// A row without a scope map renders "".
		assertEquals("", values.get(1));
	}

	@Test
	public void scopeFieldIsHiddenForOperationsOnly() throws Exception {
		// The lowercase "operation" still hides the field, so the kind is compared without regard
		// to case.
		assertEquals(false, call(P, "checkForHasScopeField", "PPRObjectType", "operation"));
		assertEquals(true, call(P, "checkForHasScopeField", "PPRObjectType", "System"));
	}

	@Test
	public void preferredTypeNames() throws Exception {
		assertEquals("Create Assembly,Provided Part", call(P, "setDisplayNamesOfPreferredTypes", "values", "CreateAssembly,Provide", "languageStr", "en"));
	}

	@Test
	public void preferenceFormTextFieldsGiveDefaultsThenTheSessionPreference() throws Exception {
		Object request = map("languageStr", "en", "PPRObjectType", "Process", "type", "SystemReference");
		// Before any save, the owner field defaults to the login, and the type field to the kind
		// named "System" for this request.
		assertEquals(List.of("jdoe"), call(P, "getTextFieldValuesOfPrefForm", "requestMap", request, "fieldMap", map("settings", map("Attribute", "owner"))));
		assertEquals(List.of("System"), call(P, "getTextFieldValuesOfPrefForm", "requestMap", request, "fieldMap", map("settings", map("Attribute", "type"))));
		saveManItemPreference("*bike*", "Product", "7");
		findManItems();
		// After a save and a find, the fields show the saved limit and title.
		assertEquals(List.of("7"), call(P, "getTextFieldValuesOfPrefForm", "requestMap", request, "fieldMap", map("settings", map("Attribute", "queryLimit"))));
		assertEquals(List.of("*bike*"), call(P, "getTextFieldValuesOfPrefForm", "requestMap", request, "fieldMap", map("settings", map("Attribute", "title"))));
	}

	@Test
	public void preferredTypesListComesFromTheSessionPreference() throws Exception {
		Object request = map("languageStr", "en", "PPRObjectType", "Process");
		// The list is "" until a preference has been saved and found.
		assertEquals("", call(P, "getPreferredTypesValues", "requestMap", request));
		saveManItemPreference("*", "Product", "10");
		findManItems();
		String list = (String) call(P, "getPreferredTypesValues", "requestMap", request);
		// The list holds one <li> per display name, with the actual types kept in a value
		// attribute.
		assertTrue(list, list.startsWith("<li>Create Assembly</li><li>Provided Part</li>") && list.contains("value=\"CreateAssembly,Provide\""));
	}

	@Test
	public void hasScopedCheckboxOffersProductForManItemsAndProcessForSystems() throws Exception {
		Object field = map("settings", map("Attribute", "scope"));
		String process = (String) call(P, "getHasScopedCheckBoxValues", "requestMap", map("PPRObjectType", "Process"), "fieldMap", field);
		String system = (String) call(P, "getHasScopedCheckBoxValues", "requestMap", map("PPRObjectType", "System"), "fieldMap", field);
		// Items offer Product and systems offer Process; nothing is checked before a save.
		assertTrue(process, process.contains("name=Product") && !process.contains("checked"));
		assertTrue(system, system.contains("name=Process") && system.contains(">Process</td>") && !system.contains("checked"));
		saveManItemPreference("*", "Product", "10");
		findManItems();
		saveAndFindSystems("Assembly", "North Plant");
		process = (String) call(P, "getHasScopedCheckBoxValues", "requestMap", map("PPRObjectType", "Process"), "fieldMap", field);
		system = (String) call(P, "getHasScopedCheckBoxValues", "requestMap", map("PPRObjectType", "System"), "fieldMap", field);
		// After the saves, each form shows its box checked.
		assertTrue(process, process.contains("checked='true'"));
		assertTrue(system, system.contains("checked='true'"));
	}

	@Test
	public void lastModifiedRadioChecksNumberOfDaysByDefaultElseTheSavedChoice() throws Exception {
		Object request = map("PPRObjectType", "System"), field = map("settings", map("Attribute", "noofdays"));
		String radio = (String) call(P, "getLastModifiedField", "requestMap", request, "fieldMap", field);
		// These checks depend on the exact spacing of the HTML: one space before "checked", two
		// before "value".
		assertTrue(radio, radio.contains("class= \"NoOfDays\" checked") && radio.contains("class= \"RangeOfDates\"  value"));
		saveAndFindSystems("Assembly", "North Plant");
		radio = (String) call(P, "getLastModifiedField", "requestMap", request, "fieldMap", field);
		assertTrue(radio, radio.contains("class= \"NoOfDays\"  value") && radio.contains("class= \"RangeOfDates\" checked"));
	}

	@Test
	public void organizationAndSpaceChoicesComeFromTheSecurityContextsSavedOnesFirst() throws Exception {
		Object request = map("PPRObjectType", "System");
		assertEquals(List.of("North Plant", "South Plant"), ((Map) call(P, "getOrganizationRangeValues", "requestMap", request)).get("field_choices"));
		assertEquals(List.of("Assembly", "Design"), ((Map) call(P, "getCollaborativeSpaceRangeValues", "requestMap", request)).get("field_choices"));
		saveAndFindSystems("Design", "South Plant");
		// The saved organization and space move to the front of the choices, and the others
		// follow.
		assertEquals(List.of("South Plant", "North Plant"), ((Map) call(P, "getOrganizationRangeValues", "requestMap", request)).get("field_choices"));
		assertEquals(List.of("Design", "Assembly"), ((Map) call(P, "getCollaborativeSpaceRangeValues", "requestMap", request)).get("field_choices"));
	}

	@Test
	public void reloadOffersTheSpacesOfTheOrganization() throws Exception {
		// Only the spaces of the chosen organization are offered.
		assertEquals(List.of("Design"), ((Map) call(P, "reloadCollaborativeSpaceRangeValues", "fieldValues", map("Organization", "South Plant"))).get("RangeValues"));
		List<String> north = (List<String>) ((Map) call(P, "reloadCollaborativeSpaceRangeValues", "fieldValues", map("Organization", "North Plant"))).get("RangeValues");
		assertTrue(north.toString(), north.containsAll(List.of("Assembly", "Design")) && north.size() == 2);
	}

	@Test
	public void todaysDateInTheRequestLanguage() throws Exception {
		// Builds the expected text the same way DELJCommonUIServices.changeDateAccordingtoLang
		// does: a MEDIUM date in the request's locale.
		String today = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.FRENCH).format(new Date());
		assertEquals(today, call(P, "displayToDate", "languageStr", "fr"));
		assertEquals(today, call(P, "displayToDate", "paramList", map("languageStr", "fr")));
		assertEquals(today, call(P, "displayToDate", "requestMap", map("languageStr", "fr")));
		// languageStr is found at the top level, in paramList or in requestMap; with none given,
		// the test expects the English form.
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH).format(new Date()), call(P, "displayToDate"));
	}
}
