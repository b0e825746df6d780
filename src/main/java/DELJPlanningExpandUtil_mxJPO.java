/*
 * Builds the row lists behind planning structure tables: expanded product, manufacturing item,
 * system and operation trees, where-used trees, BOM compare sides, and lists of alternates,
 * origins, capable resources, scoped items and revisions. Each callable unpacks the packed
 * argument map. The expanding ones run extractExpandPgmParams first, which writes request values
 * into instance fields. expandPPRItem, getWhereUsedStructure and extractRelIdFromRowPathID then
 * read those fields, so the fields must be filled before any expansion. A non-null expansion
 * result ends with one marker map whose expandMultiLevelsJPO key is "true". Revision lists pair
 * each found id with its bulk-read attribute map.
 */
import com.dassault_systemes.vplm.DELJCommonUIServices;
import com.dassault_systemes.vplm.DELJNavigationServices;
import com.dassault_systemes.vplm.DELJTypeNAttServices;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.framework.ui.UITableIndented;
import com.matrixone.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class DELJPlanningExpandUtil_mxJPO
{
	/**
	 * Per-request state shared between the parameter extractor and the expansion methods. The
	 * fields live on the instance, so each call overwrites whatever the previous call left in
	 * them.
	 */
	String sObjectId		= null;
	String sObjRelId		= null;
	String sRootObjId		= null;
	String sPPRObjType		= null;
	String sExpandMode		= null;
	String sExpandLevel		= null;
	String sPreDefFilter	= null;
	String sDynFilterXML	= null;
	String sDynFilterDic	= null;
	String sDynFilterBin	= null;
	
	public DELJPlanningExpandUtil_mxJPO (Context context, String[] args) throws Exception
	{
    }
		
	/**
	 * Copies request keys into the fields. A null map returns at once and changes nothing. An
	 * empty objectId returns after type, root id, object id and rel id are set but before mode,
	 * level and filter, so those three keep values from an earlier call.
	 */
	private void extractExpandPgmParams(Context context, HashMap inputMap) throws Exception
	{
		if(inputMap==null)
			return;
		
		// extract parameters
		sPPRObjType = (String) inputMap.get("PPRObjectType");
		
		sRootObjId = (String) inputMap.get("PPRRootObjId");
		
		sObjectId = (String) inputMap.get("objectId");
		sObjRelId = (String) inputMap.get("relId");
		if(UIUtil.isNullOrEmpty(sObjectId)){
			return;
		}
		
		//if parent row is selected then parent rel id will be "" in this case
		if(sObjectId.equals(sRootObjId))
			sObjRelId = DELJCommonUIServices.setChildRowRID("",sObjectId,"");

		// Defaults: a missing mode becomes "Instance" and a missing level becomes "1". "All", in
		// any case, is stored as "0", the value expandPPRItem checks before it recovers a rel id
		// from a row path.
		sExpandMode 		= (String) inputMap.get("expandMode");
		if(UIUtil.isNullOrEmpty(sExpandMode))
		{
			sExpandMode = "Instance";
		}

		
		sExpandLevel		= (String) inputMap.get("expandLevel");
		if(UIUtil.isNullOrEmpty(sExpandLevel))
		{
			sExpandLevel = "1";
		}

		if("All".equalsIgnoreCase(sExpandLevel))
		{
			sExpandLevel = "0";
		}

		// The filter comes from CPVCfgFilterPredefInput_actualValue first, then from
		// PredefCfgFilter. If both are empty, null is stored, so the navigation service gets null
		// rather than an empty string.
		sPreDefFilter		= (String) inputMap.get("CPVCfgFilterPredefInput_actualValue");
		//setting filter 
		if(UIUtil.isNullOrEmpty(sPreDefFilter))
		{
			sPreDefFilter = (String) inputMap.get("PredefCfgFilter");
			if(UIUtil.isNullOrEmpty(sPreDefFilter))
				sPreDefFilter= null;
		}
		
	}
	
	/**
	 * Shared expansion for the structure tables. It returns an empty list when there is no object
	 * id. If anything throws, the exception is printed and thrown on.
	 */
	private MapList expandPPRItem(Context context, String[] args) throws Exception
	{
		MapList mlPPRItemList = null;

		try
		{
			HashMap programMap 	= (HashMap) JPO.unpackArgs(args);
			//extract expand params
			extractExpandPgmParams(context, programMap);
			// Whenever objectId is non-empty, callers must send PPRObjectType, because
			// equalsIgnoreCase is called on this value below.
			String strParentPPRObjectType = (String)programMap.get("PPRObjectType");
			//expand
			if(UIUtil.isNotNullAndNotEmpty(sObjectId))
			{
				//logic to extract rel id from the row path id of the parent list
				if(strParentPPRObjectType.equalsIgnoreCase("Process") && "InstanceGroup".equals(sExpandMode) && !sExpandLevel.equals("0"))
				{
					// Applies only to Process expansions in InstanceGroup mode with a bounded
					// level. The first row's children tree is searched for a row whose
					// id[connection] equals the current relId, and that row's stored rowPathId
					// replaces sObjRelId. The toString check cheaply tests whether "rowPathId"
					// appears anywhere in the map's text, nested children included.
					MapList mlParentList = (MapList) programMap.get("ObjectList");
					if(null != mlParentList && !mlParentList.isEmpty())
					{
						Map mParentMap = (Map)mlParentList.get(0);
						if(mParentMap.toString().contains("rowPathId"))
						{
							extractRelIdFromRowPathID(mParentMap);
						}
					}

				}
				// The original packed args are passed on with the extracted fields, so the service
				// can read request keys not copied here.
				mlPPRItemList = DELJNavigationServices.expandStructure(context,args,sObjectId,sObjRelId,null,sExpandLevel,
														 sPreDefFilter,sDynFilterXML,sDynFilterDic,
														 true,sExpandMode);
				// For types other than Product, each row's id[connection] is reduced. Example
				// "a/b/c-d": splitting on "-" gives two parts, so "a/b/c-d" is kept as rowPathId.
				// Splitting "a/b/c" on "/" gives [a,b,c], and the second-to-last part "b" becomes
				// id[connection]. The first part needs at least one "/" for that index to exist.
				if(!strParentPPRObjectType.equalsIgnoreCase("Product") && null != mlPPRItemList)
				{
					//keep a path-style id as rowPathId and reduce id[connection] to its connection id
					for (int i = 0; i < mlPPRItemList.size(); i++) 
					{
						Map thisMap = (Map) mlPPRItemList.get(i);
						String strRowId	= (String) thisMap.get("id[connection]");
						StringList slRowIdParts = FrameworkUtil.split(strRowId, "-");
						if(slRowIdParts.size() > 1)
						{
							thisMap.put("rowPathId",strRowId);
						}
						slRowIdParts = FrameworkUtil.split((String)slRowIdParts.get(0), "/");
						thisMap.put("id[connection]",(String)slRowIdParts.get(slRowIdParts.size()-2));
					}
				}			
			}
			if(null != mlPPRItemList)
			{
				// The marker is appended even when the service returns an empty list. A null
				// result, or an empty objectId, yields a plain empty MapList with no marker.
				Map mapMultiLevelFlag = new HashMap();
				mapMultiLevelFlag.put("expandMultiLevelsJPO","true");
				mlPPRItemList.add(mapMultiLevelFlag);
			}
			else
			{
					mlPPRItemList = new MapList();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return mlPPRItemList;
	}
	
	
private void extractRelIdFromRowPathID(Map mParentMap) 
{
	// Searches depth-first through nested "children" lists. A matching row is not descended into,
	// and its rowPathId is removed so it cannot be matched again. After a match, sObjRelId holds
	// the path, so rows scanned later are compared against that path.
	MapList mlOriginalPath = (MapList) mParentMap.get("children");
	
	for (int i = 0; i < mlOriginalPath.size(); i++) 
	{
		Map mChildRow = (Map) mlOriginalPath.get(i);
		String strInfoRelID = (String)mChildRow.get("id[connection]");
		if(mChildRow.containsKey("rowPathId") && strInfoRelID.equals(sObjRelId))
		{
			sObjRelId = (String)mChildRow.get("rowPathId");
			mChildRow.remove("rowPathId");
		}
		else
		{
			if(mChildRow.containsKey("children"))
				extractRelIdFromRowPathID(mChildRow);
			else
				continue;
		}	
	}
}


	/**
	 * Side "left" or "right", in any case, maps to the prefix "Left_" or "Right_", and any other
	 * side is used as the prefix unchanged; side must not be null. Example: side "LEFT" reads
	 * Left_PredefCfgFilter into PredefCfgFilter. Setting PPRRootObjId to objectId makes
	 * extractExpandPgmParams treat the selected object as the root and build its rel id.
	 */
	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList expandPPRItemForBOMCompare(Context context, String[] args) throws Exception
	{
		MapList mlPPRItemList = null;

		try
		{
			HashMap inputMap 	            = (HashMap) JPO.unpackArgs(args);
			String strSide = (String)inputMap.get("side");
			if (strSide.equalsIgnoreCase("left")) {
				strSide = "Left_";
			}
			else
			{
				if (strSide.equalsIgnoreCase("right")) {
					strSide = "Right_";
				}
			}


			String sPredefCfgFilter 		= (String) inputMap.get(strSide+"PredefCfgFilter");
            inputMap.put("PredefCfgFilter",sPredefCfgFilter);


			String sParentOID = (String)inputMap.get("objectId");
			inputMap.put("PPRRootObjId",sParentOID);
			inputMap.put("parentOID",sParentOID);

			// The arguments are repacked so that the copied filter and root id reach
			// expandPPRItem.
			mlPPRItemList = expandPPRItem(context,JPO.packArgs(inputMap));

			String sConsolidatedReport 	= (String)inputMap.get("isConsolidatedReport");
			String sReportType 			= (String)inputMap.get("reportType");

			MapList mlFinalObjInfoList 	= new MapList();
			// Only "Yes", in any case, flattens the tree. The trailing marker map has no level, so
			// it is flattened too, with a null customLevel.
			if (UIUtil.isNotNullAndNotEmpty(sConsolidatedReport)   && "Yes".equalsIgnoreCase(sConsolidatedReport)) {
				getFlattenedMapList(mlPPRItemList,mlFinalObjInfoList,sReportType);
				mlPPRItemList = mlFinalObjInfoList;
			}

		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return mlPPRItemList;
	}



	/**
	 * The four structure callables delegate identically. Their results differ only through
	 * PPRObjectType and the other values in args.
	 */
	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getProductStructure(Context context, String[] args)
	throws Exception
	{
		return expandPPRItem(context,args);

	}
	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getMfgItemStructure(Context context, String[] args)
	throws Exception
	{
		return expandPPRItem(context,args);

	}
	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getSystemStructure(Context context, String[] args)
	throws Exception
	{
		return expandPPRItem(context,args);

	}

	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getOperationStructure(Context context, String[] args)
	throws Exception
	{
		return expandPPRItem(context,args);
	}

	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getSystemsScopedWithManItem(Context context, String[] args)
	throws Exception
	{
		Map programMap = (HashMap)JPO.unpackArgs(args);
		String manItemId = (String)programMap.get("objectId");
		String table = (String)programMap.get("timeStamp"); //$NON-NLS-1$
		UITableIndented tableBean = new UITableIndented();

		if (tableBean != null){
			tableBean.getTableData(table);
		}
		// Returns the service result for objectId unchanged.
		MapList systemList = DELJNavigationServices.getSystemsScopedWithManItem(context,manItemId);
		return systemList;  
	}

	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getAlternates(Context context, String[] args)
	throws Exception
	{
		Map programMap = (HashMap)JPO.unpackArgs(args);
		String manItemId = (String)programMap.get("objectId");
		// Like the other single-id lookups below, this one passes objectId straight to one
		// navigation service call, with no check here.
		return DELJNavigationServices.getAlternatesOfManItem(context,manItemId);
	}
	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getAlternateOf(Context context, String[] args)
	throws Exception
	{
		Map programMap = (HashMap)JPO.unpackArgs(args);
		String manItemId = (String)programMap.get("objectId");
		return DELJNavigationServices.getAlternateOfOfManItem(context,manItemId);
	}
	
	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getOriginOf(Context context, String[] args)
	throws Exception
	{
		Map programMap = (HashMap)JPO.unpackArgs(args);
		String manItemId = (String)programMap.get("objectId");
		return DELJNavigationServices.getOriginOfOfPPRObject(context,manItemId);
	}
	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getOriginatedFrom(Context context, String[] args)
	throws Exception
	{
		Map programMap = (HashMap)JPO.unpackArgs(args);
		String manItemId = (String)programMap.get("objectId");
		return DELJNavigationServices.getOriginatedFromOfPPRObject(context,manItemId);
	}
	
	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getCapableResources(Context context, String[] args)
	throws Exception
	{
		Map programMap = (HashMap)JPO.unpackArgs(args);
		String pprObjectId = (String)programMap.get("objectId");
		return DELJNavigationServices.getCapableResourcesOfPPRObj(context,pprObjectId);
	}

	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getCapableResourcesInContext(Context context, String[] args)
	throws Exception
	{
		Map programMap = (HashMap)JPO.unpackArgs(args);
		String pprObjectId = (String)programMap.get("objectId");
		return DELJNavigationServices.getCapableResourcesInContextOfPPRObj(context,pprObjectId);
	}

	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getScopedManItemsForProduct(Context context, String[] args)
	throws Exception
	{
		Map programMap = (HashMap)JPO.unpackArgs(args);
		String pprObjectId = (String)programMap.get("objectId");
		return DELJNavigationServices.getManItemsScopedWithProduct(context,pprObjectId);
	}

	@com.matrixone.apps.framework.ui.ProgramCallable
	public MapList getObjectRevisions(Context context, String[] args)
	throws Exception
	{
		MapList revisionList = new MapList();	
		Map paramMap		= (HashMap)JPO.unpackArgs(args);
		String objectId		= (String)paramMap.get("objectId");
		String revisionType	= (String)paramMap.get("revisionType");
						
		// revisionType is matched case-insensitively. Null or any other value lists all revisions.
		if("minor".equalsIgnoreCase(revisionType))
		{
			revisionList = getMinorRevisions(context,objectId);
		}
		else if("major".equalsIgnoreCase(revisionType))
		{
			revisionList = getMajorRevisions(context,objectId);
		}
		else
		{
			revisionList = getAllRevisions(context,objectId);
		}
		
		
		return revisionList;
	}

	/**
	 * Reads the ids of the object's revisions and fetches their attributes in one bulk call. Each
	 * output row holds "id" and "Object_AttributesInfo". An id missing from the bulk result gets a
	 * null attribute entry, and no revisions gives an empty list.
	 */
	private MapList getMinorRevisions(Context context, String objectId) throws Exception{
		MapList theRevisionList = new MapList();					
		DomainObject obj = DomainObject.newInstance(context, objectId);
		StringList selStmts	= new StringList();
		selStmts.addElement("id");
		MapList revsMapList = obj.getRevisionsInfo(context,selStmts,new StringList());
		if(revsMapList.size() <=0)
		{
			return theRevisionList;
		}
			
		Map tempMap	= null;
		Map tempAttributeMap = null;
		String id = null;
		List idList = new ArrayList();
		for (int cntr = 0; cntr < revsMapList.size(); cntr++)
		{
			tempMap = (Map)revsMapList.get(cntr);
			id = (String)tempMap.get("id");
			idList.add(id);
		}
		Map attrValueMap 	= DELJTypeNAttServices.getAttributeValues_bulk(context, idList, null);
		
		Map matchingAttribValueMap = null;
		
		for (int cntr = 0; cntr < idList.size(); cntr++)
		{
			tempAttributeMap = new HashMap();
			matchingAttribValueMap = null;
			id = (String)idList.get(cntr);
			tempAttributeMap.put("id", id);
			matchingAttribValueMap = (Map)attrValueMap.get(id);
			tempAttributeMap.put("Object_AttributesInfo", matchingAttribValueMap);
			theRevisionList.add(tempAttributeMap);
		}
		return theRevisionList;
	}
	private MapList getMajorRevisions(Context context, String objectId) throws Exception{
		
		MapList theRevisionList = new MapList();
		DomainObject obj = DomainObject.newInstance(context, objectId);
		// The majorids select returns the major revision ids as a list. Output rows have the same
		// shape as in getMinorRevisions.
		String selectMajorIds = "majorids";
		StringList majorObjectList = obj.getInfoList(context,selectMajorIds);
		if(majorObjectList.size() <=0)
		{
			return theRevisionList;
		}
			
		Map attrValueMap 	= DELJTypeNAttServices.getAttributeValues_bulk(context, majorObjectList, null);
		Map tempMap	= null;
		Map tempAttributeMap = null;
		for (int cntr = 0; cntr < majorObjectList.size(); cntr++)
		{
			tempAttributeMap = new HashMap();
			tempMap = (Map)attrValueMap.get(majorObjectList.get(cntr));
			tempAttributeMap.put("id", majorObjectList.get(cntr));
			tempAttributeMap.put("Object_AttributesInfo", tempMap);
			theRevisionList.add(tempAttributeMap);

		}
		return theRevisionList;
		
	}
	
	private MapList getAllRevisions(Context context, String objectId) throws Exception{
		
		MapList theRevisionList 	= new MapList();
		
		DomainObject obj 	= DomainObject.newInstance(context,objectId);
		
		StringList slpSelects	= new StringList();
		slpSelects.addElement("id");
		slpSelects.addElement("type");
		slpSelects.addElement("name");
		slpSelects.addElement("attribute[PLMReference.V_VersionID].value");
		// Type, name and version id of the given object are read so that the query below finds
		// every object sharing them, whatever its revision.
		Map childObject 	= obj.getInfo(context, slpSelects);
		
		String TYPE			= (String)childObject.get("type");
		String NAME			= (String)childObject.get("name");
		String VERSIONID	= (String)childObject.get("attribute[PLMReference.V_VersionID].value");//VERSION
		String REVISION		= "*";	//REVISION
		// The version id is joined into the where clause unquoted, and the revision wildcard "*"
		// matches any revision. The $n placeholders receive type, name, revision, where clause and
		// the "id" select in that order.
		String WHERE			= "attribute[PLMReference.V_VersionID].value == " + VERSIONID;
		String mqlCommand	= "temp query bus $1 $2 $3 where $4 select $5 dump";
		String SEPARATOR	= "\n";
		//Execute the above mql..
		String RESULT	= MqlUtil.mqlCommand(context,mqlCommand,new String[]{TYPE,NAME,REVISION,WHERE,"id"});
		// Dump output has one line per matching object.
		StringList slAllRevList = FrameworkUtil.split(RESULT,SEPARATOR);

		//retreive id
		int TOTALREVISION 	= slAllRevList.size();
		
		//each dumped line is "type,name,revision,id"
		StringList slRevisionIdList = new StringList();
		String currentId; 
		StringList tokenizedIds;
		for(int i=0;i<TOTALREVISION;i++)
		{
			
			currentId = (String)slAllRevList.get(i);
			tokenizedIds = FrameworkUtil.split(currentId,",");

			// Any dumped line with fewer than four comma-separated fields ends the method with an
			// empty list, which discards ids already collected. Otherwise the fourth field is the
			// id.
			if(tokenizedIds.size() < 4)
				return theRevisionList;//return empy list
			
			slRevisionIdList.add((String)tokenizedIds.get(3));
		}

		//fetch the attributes of all revisions found
		Map attrValueMap 	= DELJTypeNAttServices.getAttributeValues_bulk(context, slRevisionIdList, null);
		Map tempAttributeMap = null;
		for(int i=0;i<slRevisionIdList.size();i++)
		{
			tempAttributeMap = new HashMap();
			tempAttributeMap.put("id", slRevisionIdList.get(i));
			tempAttributeMap.put("Object_AttributesInfo", attrValueMap.get(slRevisionIdList.get(i)));
			
			theRevisionList.add(tempAttributeMap);
		}

		return theRevisionList;
		
	}
	
	/**
	 * Reads the same parameters as the structure expansions but does not use PPRObjectType. The
	 * marker rules match expandPPRItem.
	 */
	@com.matrixone.apps.framework.ui.ProgramCallable

	public MapList getWhereUsedStructure(Context context, String[] args)
	throws Exception
	{
		MapList mlPPRItemList = null;

		try
		{
			HashMap programMap 	= (HashMap) JPO.unpackArgs(args);
			//extract expand params
			extractExpandPgmParams(context, programMap);
			

			//expand
			if(UIUtil.isNotNullAndNotEmpty(sObjectId))
			{
				
				mlPPRItemList = DELJNavigationServices.getWhereUsedExpandStructure(context,sObjectId,sObjRelId,null,sExpandLevel);

			}
			if(null != mlPPRItemList)
			{
				Map mapMultiLevelFlag = new HashMap();
				mapMultiLevelFlag.put("expandMultiLevelsJPO","true");
				mlPPRItemList.add(mapMultiLevelFlag);
			}
			else
				mlPPRItemList = new MapList();
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return mlPPRItemList;
					
	}
	
	/**
	 * This method flattens the specified hierarchical MapList and returns the flattened result in another MapList.
	 * The flattened Maplist does not contain any hierarchical data or children relationship.
	 * 
	 * @param mlHierList     Hierarchical MapList
	 * @param mlFlattenList  MapList, containing the flattned representation of specified MapList.
	 * @param sReportType    String, type of report to be generated.
	 */
	public void getFlattenedMapList(MapList mlHierList,MapList mlFlattenList,String sReportType){

		// Walks the tree in preorder, adding each parent before its children, and modifies the
		// maps in place, removing their children key. Each row's original level is copied to
		// customLevel. Only the top call can keep the level, for Difference_Only_Report. Recursive
		// calls pass null, so nested rows always get level "1". Example: a root at level 2 with a
		// child at level 3 gives root level 2 and child level 1, with customLevel 2 and 3.
		String sLevel = null;
		String sNewLevel = null;

		for (Iterator itr = mlHierList.iterator(); itr.hasNext();) {
			Map hashMap = (Map) itr.next();

			sLevel = (String)hashMap.get("level");

			
			hashMap.put("customLevel", sLevel);
			
			if("Difference_Only_Report".equalsIgnoreCase(sReportType)) {
				sNewLevel = sLevel;
			}
			else {
				sNewLevel = "1";
			}

			hashMap.put("level", sNewLevel);
						
			if(hashMap.containsKey("children")) {
				MapList mlChildren = (MapList)hashMap.remove("children");
				mlFlattenList.add(hashMap);
				if (mlChildren != null && mlChildren.size() > 0) {
					getFlattenedMapList(mlChildren,mlFlattenList,null);
				}
			}
			else {
				mlFlattenList.add(hashMap);
			}
		}
	}

	
	

}
