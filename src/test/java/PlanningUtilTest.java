/*
 * Checks DELJPlanningUtil: URL-encoded form strings, table column methods, HTML snippets for form
 * fields, access predicates, and BOM-compare choice and preload helpers. Several column tests hold
 * rows that the method must answer with an empty cell, proving that the cells stay aligned with
 * the input rows. The two helpers below shape arguments the way these entry points read them. html
 * puts objectId inside paramMap, and column sends rows as objectList with a fixed paramList.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.matrixone.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PlanningUtilTest extends JobTest {
	static final String P = "DELJPlanningUtil";

	private String html(String method, String objectId) throws Exception {
		// requestMap is sent empty, so these methods get the object only through paramMap.
		return (String) call(P, method, "paramMap", map("objectId", objectId), "requestMap", map());
	}

	/**
	 * Overloads JobTest's column(MapList, String) by parameter types. The varargs rows go out as
	 * objectList with English language and a portal command name.
	 */
	private Object column(String method, Map... rows) throws Exception {
		return call(P, method, "objectList", rows(rows), "paramList", map("languageStr", "en", "portalCmdName", "Cmd"));
	}

	@Test
	public void formStringOfAManItemInstanceCarriesImplementPathQuantityAndEffectivity() throws Exception {
		// relId is a path whose last segment is the reference and whose middle segment,
		// miiFrameAsm1, is the instance. Values are URL-encoded: a space becomes +, = becomes %3D
		// and / becomes %2F. Quantity and effectivity come last in the string.
		String form = (String) call(P, "getPPRObjectInfoForFormAsString", "objectId", "miFrameAsm", "relId", "//miBikeAsm/miiFrameAsm1/miFrameAsm");
		assertTrue(form, form.contains("&ref.PPRTYPE=Process") && form.contains("&ref.V_Name=Frame+Assembly") && form.contains("&inst.PLM_ExternalID=FrameAsm.1"));
		assertTrue(form, form.contains("&inst.ImplementedProductPID=piFrame1&inst.ImplementedProductName=Frame.1&inst.OccurancePathName=Bike%2FFrame.1"));
		assertTrue(form, form.endsWith("&inst.V_CalculatedQuantity=1&inst.Effectivity=Color%3DRed+OR+Color%3DBlue"));
	}

	@Test
	public void formStringWithoutInstanceHasOnlyTheReferenceAndWithoutObjectOnlyTheInstance() throws Exception {
		// With only objectId no inst. keys appear, and with only relId no ref. keys appear.
		String form = (String) call(P, "getPPRObjectInfoForFormAsString", "objectId", "prdBike");
		assertTrue(form, form.contains("&ref.PPRTYPE=Product") && !form.contains("&inst."));
		form = (String) call(P, "getPPRObjectInfoForFormAsString", "relId", "//miBikeAsm/miiWheel2/miWheel");
		assertTrue(form, form.contains("&inst.PLM_ExternalID=WheelPart.2") && form.endsWith("&inst.Effectivity=Color%3DBlue") && !form.contains("&ref."));
	}

	@Test
	public void formAttributeFieldReadsTheRequestAndShowsTypeNames() throws Exception {
		// VPM Type picks the prefix: reference reads ref.<attribute> from requestMap and shows the
		// type's display name. In "a//nb" the two characters "//n" come back as a newline. The
		// second call has no languageStr and still answers.
		Object request = map("ref.type", "ProcessContinuousProvide", "inst.V_Name", "a//nb");
		assertEquals(List.of("Continuous Provided Part"), call(P, "getAttributeValue", "paramMap", map("languageStr", "en"), "requestMap", request,
				"fieldMap", map("settings", map("VPM Attribute", "type", "VPM Type", "reference"))));
		assertEquals(List.of("a\nb"), call(P, "getAttributeValue", "paramMap", map(), "requestMap", request,
				"fieldMap", map("settings", map("VPM Attribute", "V_Name", "VPM Type", "instance"))));
	}

	@Test
	public void changeValidationBox() throws Exception {
		// A set flag renders checked='true'; an unset one has no checked attribute at all.
		assertTrue(html("hasChangeValidation", "cfgRoot").contains("checked='true'"));
		assertFalse(html("hasChangeValidation", "cfgRed").contains("checked"));
	}

	@Test
	public void changeControlledBox() throws Exception {
		assertTrue(html("isChangeControlled", "miBikeAsm").contains("checked='true'"));
		assertFalse(html("isChangeControlled", "miWheel").contains("checked"));
	}

	@Test
	public void modelListLinksEachAttachedModel() throws Exception {
		// Each model is an anchor whose href ends in its objectId. Without models the method
		// returns an empty string, not empty markup.
		String models = html("getModelListAsHTML", "cfgRoot");
		assertTrue(models, models.contains("objectId=mdlCity')\">City Bike</a>") && models.contains(">Race Bike</a>"));
		assertEquals("", html("getModelListAsHTML", "cfgRed"));
	}

	@Test
	public void variantCriteria() throws Exception {
		assertTrue(html("getVariantCriteriaAsHTML", "cfgRoot").contains("name='VariantCriteria' id='VariantCriteria' checked='true'"));
		assertTrue(html("getVariantCriteriaAsHTML", "cfgRed").contains("name='AdditionalMarking'"));
	}

	@Test
	public void evolutionCriteriaAreReadInTheirOrder() throws Exception {
		// Only the criteria set on cfgRoot are rendered, each in bold.
		String criteria = html("getEvolutionCriteriaAsHTML", "cfgRoot");
		assertTrue(criteria, criteria.contains("<b>Date</b>") && criteria.contains("<b>Unit</b>"));
		assertFalse(criteria, criteria.contains("<b>MileStones</b>") || criteria.contains("<b>Product States</b>") || criteria.contains("<b>Manufacturing Plan</b>"));
	}

	@Test
	public void modelContexts() throws Exception {
		assertEquals("mdlCity,mdlRace", column((MapList) call(P, "getModelContexts", "objectId", "cfgRoot"), "id"));
	}

	@Test
	public void allConfigurationsWithTheirNames() throws Exception {
		// getConfigurationName reads the column named by the VPM Attribute setting from each row
		// and answers in row order.
		MapList configurations = (MapList) call(P, "getAllConfigurations", "objectId", "cfgRoot");
		assertEquals("cfgRed,cfgBlue", column(configurations, "id"));
		assertEquals("Red variant,Blue variant", column(configurations, "V_description"));
		assertEquals(List.of("RedBike", "BlueBike"), call(P, "getConfigurationName", "objectList", configurations,
				"columnMap", map("settings", map("VPM Attribute", "PLM_ExternalID"))));
	}

	@Test
	public void vpmAttributeColumnFillsTheRootRow() throws Exception {
		Object columnMap = map("settings", map("VPM Attribute", "type", "VPM Type", "reference"));
		// The level-0 row has no ref.type, yet it gets a display type when PPRObjectType is
		// Process. In the second call, a level-1 row without ref.type gets an empty cell.
		MapList rows = rows(map("id", "12.34.56.28", "level", "0"), map("id", "miWheel", "level", "1", "ref.type", "Provide"));
		assertEquals(List.of("Create Assembly", "Provided Part"), call(P, "getVPMColumnAttributeValue", "objectList", rows,
				"paramList", map("languageStr", "en", "PPRObjectType", "Process"), "columnMap", columnMap));
		rows = rows(map("id", "miWheel", "level", "1", "ref.type", "Provide"), map("id", "miFork", "level", "1"));
		assertEquals(List.of("Provided Part", ""), call(P, "getVPMColumnAttributeValue", "objectList", rows,
				"paramList", map("languageStr", "en"), "columnMap", columnMap));
	}

	@Test
	public void quantityColumnGivesContinuousQuantityWithUnit() throws Exception {
		// A continuous-provide instance shows its amount with unit. A Quantity group shows its
		// calculated quantity. A grouped or instance-less continuous row shows 1. An empty
		// objectList sent through callJson returns an empty list.
		assertEquals(List.of("0.25 kg", "2", "1", "1"), column("getQuantityValue",
				map("id", "miGrease", "type", "ProcessContinuousProvide", "inst.physicalid", "miiGrease1"),
				map("id", "miWheel", "type", "Provide", "Group Type", "Quantity", "inst.V_CalculatedQuantity", "2"),
				map("id", "miGrease", "type", "ProcessContinuousProvide", "Group Type", "InstanceGroup"),
				map("id", "miGrease", "type", "ProcessContinuousProvide")));
		assertEquals(List.of(), callJson(P, "getQuantityValue", "{\"objectList\": [], \"paramList\": {}}"));
	}

	@Test
	public void effectivityColumnStaysRowForRow() throws Exception {
		// Only miiWheel2 has effectivity. A row without inst.physicalid still gets an empty cell.
		assertEquals(List.of("", "Color=Blue", ""), column("getEffectivity", map("id", "miWheel", "inst.physicalid", "miiWheel1"),
				map("id", "miWheel", "inst.physicalid", "miiWheel2"), map("id", "miWheel")));
	}

	@Test
	public void actionsColumn3D() throws Exception {
		// The hide/show element id embeds the row's id[level] exactly as given.
		List<String> cells = (List<String>) column("column3DActions", map("id", "miWheel", "id[level]", "0,1"));
		assertTrue(cells.get(0), cells.get(0).contains("id='hideShow3D_0,1'"));
	}

	@Test
	public void typeIconTakesTheTypeFromTheAttributesWhenTheRowHasNone() throws Exception {
		// The result maps each row id to an icon file. With no "type" key on the row, the type is
		// taken from Object_AttributesInfo.
		MapList icons = (MapList) column("getTypeIcon", map("id", "b", "Object_AttributesInfo", map("type", "SystemReference")));
		assertEquals("iconSmallSystem.png", ((Map) icons.get(0)).get("b"));
	}

	@Test
	public void cellStyleMarksGroupedRows() throws Exception {
		// Any Group Type value makes the row italic; a row without the key gets "".
		assertEquals(List.of("groupedRow-Italic", "groupedRow-Italic", ""), call(P, "getCellStyle", "objectList",
				rows(map("Group Type", "InstanceGroup"), map("Group Type", "Quantity"), map())));
	}

	@Test
	public void occurrencePathIdsStayRowForRow() throws Exception {
		// Operation instances and grouped rows get "". Man-item instances give their product
		// occurrence path, alternating reference and instance ids from prdBike. A lone level-0 row
		// yields an empty list, not an empty cell.
		assertEquals(List.of("", "prdBike/piFrame1/prdFrame/piFork1", "", "prdBike/piWheel1", "prdBike/piWheel2"), column("getOccurrencePathIDs",
				map("id", "opMount", "level", "1", "inst.physicalid", "oiMount1"), map("id", "miFork", "level", "2", "inst.physicalid", "miiFork1"),
				map("id", "miWheel", "level", "1", "Group Type", "InstanceGroup"), map("id", "miWheel", "level", "1", "inst.physicalid", "miiWheel1"),
				map("id", "miWheel", "level", "1", "inst.physicalid", "miiWheel2")));
		assertEquals(List.of(), column("getOccurrencePathIDs", map("id", "miBikeAsm", "level", "0")));
	}

	@Test
	public void occurrencePathNamesStayRowForRow() throws Exception {
		assertEquals(List.of("Bike/Wheel.1", "", "", "Bike/Wheel.2"), column("getOccurrencePathNames",
				map("id", "miWheel", "level", "1", "inst.physicalid", "miiWheel1"), map("id", "opMount", "level", "1", "inst.physicalid", "oiMount1"),
				map("id", "miWheel", "level", "1", "Group Type", "InstanceGroup"), map("id", "miWheel", "level", "1", "inst.physicalid", "miiWheel2")));
	}

	@Test
	public void occurrencePathWithADeletedInstanceKeepsTheRest() throws Exception {
		// If the path cannot reach the root, as for the deleted instance the test name speaks of,
		// the value starts with "//" and keeps the part that resolves. The next row is still
		// answered normally.
		Map grease = map("id", "miGrease", "level", "1", "inst.physicalid", "miiGrease1"), wheel = map("id", "miWheel", "level", "1", "inst.physicalid", "miiWheel1");
		assertEquals(List.of("//prdFrame/piFork1", "prdBike/piWheel1"), column("getOccurrencePathIDs", grease, wheel));
		assertEquals(List.of("//Frame/Fork.1", "Bike/Wheel.1"), column("getOccurrencePathNames", grease, wheel));
	}

	@Test
	public void occurrencePathInfoOfOneInstance() throws Exception {
		// Called directly with the context. The keys are read exactly as the code spells them,
		// including OccurancePathName.
		Map info = new DELJPlanningUtil_mxJPO(context, null).getOccurrencePathInfo(context, "miFork", "miiFork1");
		assertEquals("ProductInstance", info.get("ImplementedProductType"));
		assertEquals("Fork.1", info.get("ImplementedProductName"));
		assertEquals("Bike/Frame.1/Frame/Fork.1", info.get("OccurancePathName"));
	}

	@Test
	public void expandModeAccessIsExact() throws Exception {
		// Access Mode entries are matched exactly: "instance" in lowercase fails even though
		// "Instance" is listed.
		Object settings = map("Access Mode", "Instance,InstanceGroup");
		assertEquals(true, call(P, "checkExpandModeAccess", "expandMode", "InstanceGroup", "SETTINGS", settings));
		assertEquals(false, call(P, "checkExpandModeAccess", "expandMode", "instance", "SETTINGS", settings));
	}

	@Test
	public void attachedModelsAccess() throws Exception {
		// cfgRoot has attached models, as the model-list test shows, and cfgBlue has none.
		assertEquals(true, call(P, "checkForAttachedModels", "objectId", "cfgRoot"));
		assertEquals(false, call(P, "checkForAttachedModels", "objectId", "cfgBlue"));
	}

	@Test
	public void dynamicFilterAndTestingAccessAreOff() throws Exception {
		// Both predicates return false with no arguments at all.
		assertEquals(false, call(P, "checkDynamicFilterAccess"));
		assertEquals(false, call(P, "checkForTesting"));
	}

	@Test
	public void providedPartAccess() throws Exception {
		// Both provided-part kinds, continuous and discrete, answer false here, and the frame
		// assembly answers true.
		assertEquals(false, call(P, "checkForProvidedPart", "objectId", "miGrease"));
		assertEquals(false, call(P, "checkForProvidedPart", "objectId", "miWheel"));
		assertEquals(true, call(P, "checkForProvidedPart", "objectId", "miFrameAsm"));
	}

	@Test
	public void kindAccessChecksFollowTheTypesParents() throws Exception {
		// The kind checks go by type parentage, so the continuous-provide grease counts as a
		// manufacturing item.
		assertEquals(true, call(P, "checkForSystemOrOperation", "objectId", "sysLine"));
		assertEquals(true, call(P, "checkForSystemOrOperation", "objectId", "opMount"));
		assertEquals(false, call(P, "checkForSystemOrOperation", "objectId", "resRobot"));
		assertEquals(true, call(P, "checkForManItem", "objectId", "miGrease"));
		assertEquals(false, call(P, "checkForManItem", "objectId", "prdBike"));
		assertEquals(true, call(P, "checkForProduct", "objectId", "prdBike"));
		assertEquals(false, call(P, "checkForProduct", "objectId", "miBikeAsm"));
	}

	@Test
	public void pprTypeInArgs() throws Exception {
		// PPRObjectType is matched without case, and a missing one gives false.
		assertEquals(true, call(P, "checkForManItemInArgs", "PPRObjectType", "process"));
		assertEquals(true, call(P, "checkForSystemInArgs", "PPRObjectType", "System"));
		assertEquals(false, call(P, "checkForOperationInArgs"));
	}

	@Test
	public void instanceAccessIsOffWithoutRelIdAndOnGroupedRows() throws Exception {
		// An empty relId counts as absent. A grouped row's path relId, ending in a count suffix,
		// turns instance access off.
		assertEquals(false, call(P, "hasRelId", "relId", ""));
		assertEquals(true, call(P, "checkForInstance", "relId", "miiWheel1"));
		assertEquals(false, call(P, "checkForInstance", "relId", "//miBikeAsm/miiWheel1/miWheel-2"));
		assertEquals(false, call(P, "checkAccessForInstanceAtts", "relId", "//miBikeAsm/miiWheel1/miWheel-2"));
		assertEquals(true, call(P, "checkAccessForInstanceAtts", "relId", "miiWheel1"));
	}

	@Test
	public void quantityAttributeAccessIsOffForSystemsAndOperations() throws Exception {
		// ref.PPRTYPE "operation" in lowercase is enough to turn quantity attributes off.
		assertEquals(true, call(P, "checkAccessForQuantityAtts", "ref.PPRTYPE", "Process", "relId", "miiWheel1"));
		assertEquals(false, call(P, "checkAccessForQuantityAtts", "ref.PPRTYPE", "operation", "relId", "oiMount1"));
	}

	@Test
	public void bomComparePreloadFieldsOfBothSides() throws Exception {
		// The field name prefix BOM1 or BOM2 picks the side. The left side reads objectId from
		// requestMap. The right side takes the first element of the objectId2 array inside
		// RequestValuesMap. If nothing is found, the value is empty and never the text "null". An
		// empty RequestValuesMap does not stop the left side from using objectId.
		String left = (String) call(P, "getBOMCompareFieldsPreloadValues", "fieldMap", map("name", "BOM1Revision"), "requestMap", map("objectId", "miBikeAsmB1"));
		assertTrue(left, left.contains("name=\"BOM1PreloadNameDisplay\" value=\"Bike Assembly\"") && left.contains("name=\"BOM1Revision\" value=\"B.1\""));
		String right = (String) call(P, "getBOMCompareFieldsPreloadValues", "fieldMap", map("name", "BOM2Revision"),
				"requestMap", map("RequestValuesMap", map("objectId2", new String[] { "miBikeAsmA2" })));
		assertTrue(right, right.contains("name=\"BOM2PreloadNameOID\" value=\"miBikeAsmA2\"") && right.contains("value=\"A.2\""));
		String none = (String) call(P, "getBOMCompareFieldsPreloadValues", "fieldMap", map("name", "BOM2Revision"), "requestMap", map());
		assertTrue(none, none.contains("name=\"BOM2PreloadNameOID\" value=\"\"") && !none.contains("null"));
		left = (String) call(P, "getBOMCompareFieldsPreloadValues", "fieldMap", map("name", "BOM1Revision"), "requestMap", map("objectId", "miBikeAsmB1", "RequestValuesMap", map()));
		assertTrue(left, left.contains("name=\"BOM1PreloadNameOID\" value=\"miBikeAsmB1\""));
		none = (String) call(P, "getBOMCompareFieldsPreloadValues", "fieldMap", map("name", "BOM2Revision"), "requestMap", map("RequestValuesMap", map()));
		assertTrue(none, none.contains("name=\"BOM2PreloadNameOID\" value=\"\""));
	}

	@Test
	public void matchBasedOnChoicesStartWithTheReferenceTitle() throws Exception {
		Map choices = (Map) call(P, "getBOMCompareMatchBasedOnRangeValues");
		// Order matters: the reference title is the first, default choice.
		assertEquals(List.of("Reference Title", "Reference Name", "Instance Name"), choices.get("field_display_choices"));
	}

	@Test
	public void reportFormatChoices() throws Exception {
		assertEquals(List.of("Structured Report", "Consolidated Report"), ((Map) call(P, "getBOMCompareFormatRangeValues")).get("field_display_choices"));
	}

	@Test
	public void expandModeChoices() throws Exception {
		Map choices = (Map) call(P, "getExpandModeRangeValues");
		// The stored values differ from the labels only for InstanceGroup, whose label is spaced.
		assertEquals(List.of("Instance", "InstanceGroup", "Quantity"), choices.get("field_choices"));
		assertEquals(List.of("Instance", "Instance Group", "Quantity"), choices.get("field_display_choices"));
	}

	@Test
	public void expandLevelListEndsWithAll() throws Exception {
		// Option value 0, labelled All, comes right after 5 and closes the select.
		assertTrue(((String) call(P, "getBOMCompareExpandLevel")).contains("<OPTION value=\"5\">5 <OPTION value=\"0\">All </SELECT>"));
	}

	@Test
	public void reportDifferencesByKeepsTheColumnsOfTheKind() throws Exception {
		String manItem = (String) call(P, "getBOMCompareReportDifferencesByForManItem");
		String system = (String) call(P, "getBOMCompareReportDifferencesByForSystem");
		// In the man-item list, Reference_Title is the checked default box and Quantity is
		// offered. The system list offers Capable_Resource but no Quantity.
		assertTrue(manItem, manItem.contains("id=\"repDiffChk_default\" checked name=\"Reference_Title\"") && manItem.contains("name=\"Quantity\""));
		assertFalse(manItem, manItem.contains("Capable_Resource"));
		assertTrue(system, system.contains("id=\"repDiffChk\" name=\"Capable_Resource\"") && !system.contains("name=\"Quantity\""));
	}

	@Test
	public void swapButton() throws Exception {
		assertTrue(((String) call(P, "swapPPRObjects")).contains(">Swap</button>"));
	}

	@Test
	public void changeSuiteInstalled() throws Exception {
		// Reported as installed in this test setup.
		assertEquals(true, call(P, "isECMInstalled"));
	}

	@Test
	public void mbomInfoColumnLinksTheRowPath() throws Exception {
		// The row without id[parent] gets an empty relId. The child's relId is its rowPathId with
		// the "-2" count suffix cut off, not its connection id.
		List<String> cells = (List<String>) column("getInfoColumnValueAsHTMLForMBOMTable", map("id", "miBikeAsm", "id[connection]", "x"),
				map("id", "miWheel", "id[connection]", "miiWheel1", "id[parent]", "miBikeAsm", "rowPathId", "p-2"));
		assertTrue(cells.get(0), cells.get(0).contains("objectId=miBikeAsm&relId=&parentOID='"));
		assertTrue(cells.get(1), cells.get(1).contains("&relId=p") && !cells.get(1).contains("miiWheel1") && cells.get(1).contains("&parentOID=miBikeAsm"));
	}
}
