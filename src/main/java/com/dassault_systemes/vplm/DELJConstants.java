package com.dassault_systemes.vplm;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Type, attribute and select names of the planning app.
 */
public class DELJConstants
{
	// Which ends of a link are described
	public enum LinkSide { Both }

	public static final String TYPE_MANITEM_REFERENCE			= "ManufacturingItemReference";
	public static final String TYPE_SYSTEM_REFERENCE			= "SystemReference";
	public static final String TYPE_OPERATION_REFERENCE			= "OperationReference";
	public static final String TYPE_PROVIDED_PART				= "Provide";
	public static final String TYPE_CONTINUOUS_PROVIDED_PART	= "ProcessContinuousProvide";

	public static final String ATTRIBUTE_MARKETING_NAME			= "Marketing Name";

	// Reference attributes put on each row of an expansion, beside the basic values, with the "ref." prefix
	public static final List<String> REF_ATTS_FOR_EXPAND		= Collections.unmodifiableList(Arrays.asList(
			"V_Name", "PLM_ExternalID", "V_description"));
}
