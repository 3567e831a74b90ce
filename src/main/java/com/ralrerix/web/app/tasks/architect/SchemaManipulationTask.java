/*
 * Runs schema edits and schema queries for a web task. It reads the request parameters, builds an
 * XML command for the requested manipulation type, sends it with the server session's
 * sendXMLCommand, and turns the XML reply into the task output. processRequest answers several
 * query types itself and passes every other type to applyManipulation. applyManipulation either
 * calls a helper that sends its own command, or fills the shared builder and sends that. Every
 * command starts from basicXMLBbuilder, which picks the wrapper element from the type number.
 * Replies are shaped by SchemaManipulationParser, DimensionsParser or a generic XML-to-JSON
 * converter.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.utils.xml.XMLSupportException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.app.tasks.architect.utils.DimensionsParser;
import com.ralrerix.web.app.tasks.architect.utils.SchemaManipulationParser;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The only instance state is the parameter metadata registered in the constructor; each request
 * reads its values from its own RequestKeys, and no method here assigns these fields again.
 */
public class SchemaManipulationTask extends AbstractBaseTask {
	
	/**
	 * Request parameter names for the schema instance id (sent as siid), the manipulation type
	 * that picks the branch in processRequest and applyManipulation, and the flag that
	 * createObject writes as fg when non-zero.
	 */
	private static final String PARAM_SCHEMAID = "schemaid";
	private static final String PARAM_MANIP_TYPE = "manipulationtype";
	private static final String PARAM_FLAG = "flag";
	
    /**
     * Types below 1000 go out as the smt attribute of a schm element inside a schml wrapper (see
     * basicXMLBbuilder). Numbers left out of this list, such as 9, 26 and 33 to 35, have no case,
     * so a request using one ends in the Invalid Manipulation Type exception.
     */
    private static final int DssSchemaManipulationCreateObject = 1;
    private static final int DssSchemaManipulationDeleteObject = 2;
    private static final int DssSchemaManipulationRenameObject = 3;
    private static final int DssSchemaManipulationAddFactInfo = 4;
    private static final int DssSchemaManipulationRemoveFactInfo = 5;
    private static final int DssSchemaManipulationUpdateFactInfo = 6;
    private static final int DssSchemaManipulationAddAttributeInfo = 7;
    private static final int DssSchemaManipulationRemoveAttributeInfo = 8;
    
    private static final int DssSchemaManipulationAutoRecognizeTable = 10;
    private static final int DssSchemaManipulationSetAsLookup = 11;
    private static final int DssSchemaManipulationAddAttributeForm = 12;
    private static final int DssSchemaManipulationUpdateAttributeInfo = 13;
    private static final int DssSchemaManipulationUpdateAttributeForm = 14;
    private static final int DssSchemaManipulationUpdateColumn = 15;
    private static final int DssSchemaManipulationCreateAttributeRelation = 16;
    private static final int DssSchemaManipulationGetAttributeRelation = 17;
    private static final int DssSchemaManipulationUpdateFact = 18;
    private static final int DssSchemaManipulationEditTableDBRoles = 19;
    private static final int DssSchemaManipulationRemoveAttributeForm = 20;
    private static final int DssSchemaManipulationEditJointChildRelationship = 21;
    private static final int DssSchemaManipulationRemoveAttributeRelation = 22;
    private static final int DssSchemaManipulationCreateColumnAlias = 23;
    private static final int DssSchemaManipulationChangeERType = 24;
    private static final int DssSchemaManipulationEditLayer = 25;
    private static final int DssSchemaManipulationCreateTableAlias = 27;
    private static final int DssSchemaManipulationAutoRecognizeColumn = 28;
    private static final int DssSchemaManipulationEditLogicalView = 29;
    private static final int DssSchemaManipulationUpdateTableStructure = 30;
    private static final int DssSchemaManipulationConvertFactToAttribute = 31;
    private static final int DssSchemaManipulationInsertAttributeRelation = 32;
    
    private static final int DssSchemaManipulationSetTableLogicalSize = 36;
    private static final int DssSchemaManipulationAddUserHierarchyEntryPoints = 37;
    private static final int DssSchemaManipulationRemoveUserHierarchyEntryPoints = 38;
    private static final int DssSchemaManipulationAddtoUserHierarchy = 39;
    private static final int DssSchemaManipulationRemoveFromUserHierarchy = 40;
    private static final int DssSchemaManipulationGroupCompoundForms = 41;
    private static final int DssSchemaManipulationUnGroupCompoundForms = 42;
    private static final int DssSchemaManipulationRemoveCompoundForms = 43;
    private static final int DssSchemaManipulationUpdateHierarchyAttributeLocation = 44;
    private static final int DssSchemaManipulationAddTransformationMember = 46;
    private static final int DssSchemaManipulationUpdateTransformationMember = 47;
    private static final int DssSchemaManipulationRemoveTransformationMember = 48;
    private static final int DssSchemaManipulationUpdateHierarchyAttributeLock = 49;
    private static final int DssSchemaManipulationUpdateHierarchyAttributeFilters = 50;
    private static final int DssSchemaManipulationRemoveAllTransformationMember = 51;
    private static final int DssSchemaManipulationSetHierarchySubtype = 52;
    
    /**
     * Types from 1000 up are either read requests answered straight from processRequest or
     * commands whose root element basicXMLBbuilder chooses in its switch. Types with no case
     * there, such as 1031, get only the bare st/sst/st/cmd chain, and the caller adds the body.
     */
    private static final int DssSchemaManipulationTableRelatedInfos = 1001;
    private static final int DSSSchemaManipulationBulkLoadObjects = 1002;
    private static final int DSSSchemaManipulationGetUserHierarchyEntryPoints = 1003;
    private static final int DSSSchemaManipulationInstanceChanged = 1004;
    private static final int DSSSchemaManipulationUpdateTransformationElements = 1005;
    private static final int DSSSchemaManipulationGetTransformationElements = 1006;
    private static final int DSSSchemaManipulationGetRelationshipsForTables = 1007;
    private static final int DssSchemaManipulationAddTableDBRole = 1020;
    private static final int DssSchemaManipulationRemoveJointAttributeRelation = 1022;
    private static final int DssSchemaManipulationGetLayerRelationships = 1026;
    private static final int DssSchemaManipulationConvertAttributeToFact = 1030;
    private static final int DssSchemaManipulationGetProjectLocales = 1031;
    
	/**
	 * Optional request parameter names; several are short codes that match the XML attribute they
	 * end up in, such as ert, gdid, sz and ll.
	 */
	private static final String PARAM_OBJTYPE = "objecttype";
    private static final String PARAM_OBJNAME = "objectname";
    private static final String PARAM_OBJID = "objectid";
    private static final String PARAM_OBJDEF = "objectdef";
    private static final String PARAM_EXPRESSION = "expression";
    private static final String PARAM_TABLEIDS = "tableids";
    private static final String PARAM_DBROLEIDS = "dbrids";
    private static final String PARAM_BASEFORMID = "baseformid";
    private static final String PARAM_COLUMNID = "columnid";
    private static final String PARAM_FORMCATID = "formcatid";
    private static final String PARAM_NEWFORMCATID = "newformcatid";
    private static final String PARAM_SORTTYPE = "sorttype";
    private static final String PARAM_BRTYPE = "browsesorttype";
    private static final String PARAM_ISML = "ismultilingual";
    private static final String PARAM_BASEFORMTYPE = "baseformtype";
    private static final String PARAM_ISBROWSEFORM = "isbrowseform";
    private static final String PARAM_ISTEMPLATEFORM = "istemplateform";
    private static final String PARAM_USENAME = "usename";
    private static final String PARAM_USEDESC = "usedesc";
    private static final String PARAM_OBJID2 = "objectid2";
    private static final String PARAM_OBJID3 = "objectid3";
    private static final String PARAM_DBRID = "dbrid";
    private static final String PARAM_INFO = "info";
    private static final String PARAM_GUIDETABLE = "gdid";
    private static final String PARAM_RELATIONTYPE = "ert";
    private static final String PARAM_NONECATEGORY_NAME = "catn";
    private static final String PARAM_NAMESPACE = "ns";
    private static final String PARAM_STATE = "sta";
    private static final String PARAM_SIZE = "sz";
    private static final String PARAM_DIMENSION = "dimensionid";
    private static final String PARAM_TRANSFORMATIONID = "trid";
    private static final String PARAM_ATTRIBUTEID = "atid";
    private static final String PARAM_TABLEID = "tbid";
    private static final String PARAM_MAPPINGTYPE = "mpt";
    private static final String PARAM_ROLEPROCESS = "roleProcess";
	private static final String PARAM_ATTRIBUTEIDS = "attributeids";
    private static final String PARAM_EXPRESSIONS = "expressions";
    private static final String PARAM_COLUMNIDS = "columnIDs";
    private static final String PARAM_LOCKLIMIT = "ll";
    private static final String PARAM_LOCKTYPE = "lt";
    private static final String PARAM_SUBTYPE = "subtype";

    
    /**
     * Handles returned by addParameterMetadata; each one later reads its own parameter from the
     * request keys.
     */
    private TaskParameterMetadata schemaIDTaskParam;
    private TaskParameterMetadata manipTypeTaskParam;
    private TaskParameterMetadata flagTaskParam; 
    private TaskParameterMetadata objTypeTaskParam;
    private TaskParameterMetadata objNameTaskParam;
    private TaskParameterMetadata objIDTaskParam;
	private TaskParameterMetadata objDefTaskParam;
    private TaskParameterMetadata expressionTaskParam;
    private TaskParameterMetadata tableIDsTaskParam;
    private TaskParameterMetadata dbroleIDsTaskParam;
    private TaskParameterMetadata baseFormIDTaskParam;
    private TaskParameterMetadata columnIDTaskParam;
    private TaskParameterMetadata formCatIDTaskParam;
    private TaskParameterMetadata newFormCatIDTaskParam;
    private TaskParameterMetadata sortTypeTaskParam;
    private TaskParameterMetadata browseSortTypeTaskParam;
    private TaskParameterMetadata isMLTaskParam;
    private TaskParameterMetadata baseFormTypeTaskParam;
    private TaskParameterMetadata isBrowseFormTaskParam;
    private TaskParameterMetadata isTemplateFormTaskParam;
    private TaskParameterMetadata useNameTaskParam;
    private TaskParameterMetadata useDescTaskParam;
    private TaskParameterMetadata objID2TaskParam;
    private TaskParameterMetadata objID3TaskParam;
    private TaskParameterMetadata dbrIDTaskParam;
    private TaskParameterMetadata infoTaskParam;
    private TaskParameterMetadata guideTaskParam;
    private TaskParameterMetadata relationTypeTaskParam;
   	private TaskParameterMetadata nonCategoryNameTaskParam;
	private TaskParameterMetadata namespaceTaskParam;
	private TaskParameterMetadata stateTaskParam;
	private TaskParameterMetadata sizeTaskParam;
    private TaskParameterMetadata dimensionTaskParam;
    private TaskParameterMetadata transformationIDTaskParam;
    private TaskParameterMetadata attributeIDTaskParam;
    private TaskParameterMetadata tableIDTaskParam;
    private TaskParameterMetadata mappingTypeParam;
    private TaskParameterMetadata roleProcessParam;
	private TaskParameterMetadata attributeIDsTypeParam;
    private TaskParameterMetadata expressionIDsTypeParam;
    private TaskParameterMetadata columnIDsTypeParam;
    private TaskParameterMetadata lockLimitTaskParam;
    private TaskParameterMetadata lockTypeTaskParam;
    private TaskParameterMetadata subTypeTaskParam;

    
    public SchemaManipulationTask() {
    	this("This task creates a manipulation on an existing schema instance");
    }
    
    /**
     * Registers the session-state parameter and every request parameter with its type and default.
     * The defaults matter downstream: baseformid defaults to 0, so addAttributeInfo's non-negative
     * check passes. mpt and roleProcess default to -1, which leaves mpt and rprs off
     * transformation members. The sort, browse sort, multilingual and base form type values
     * default to 1.
     */
    protected SchemaManipulationTask(String desc) {
        super(desc);
    	addSessionStateParam(true, null);
    	
        // schemaid and manipulationtype are the only parameters registered with true as the third
        // argument; checkForRequiredParameters in processRequest checks them before any value is
        // read.
        schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID, "The schema id to be worked on", true, "", "guid", null);
        manipTypeTaskParam = addParameterMetadata(PARAM_MANIP_TYPE, "The manipulation type", true, 0, "int", null);
        flagTaskParam = addParameterMetadata(PARAM_FLAG, "The flag to consolidate column", false, 0, "int", null);
        objTypeTaskParam = addParameterMetadata(PARAM_OBJTYPE, "The type of the new object", false, 0, "int", null);
        objNameTaskParam = addParameterMetadata(PARAM_OBJNAME, "The name of the new object", false, "", "simplestring", null);
		objIDTaskParam = addParameterMetadata(PARAM_OBJID, "The id of the object", false, "", "guid", null);
		objDefTaskParam =  addParameterMetadata(PARAM_OBJDEF, "The definition of the new object", false, "", "string", null);
		expressionTaskParam =  addParameterMetadata(PARAM_EXPRESSION, "The expression", false, "", "string", null);
		tableIDsTaskParam = addParameterMetadata(PARAM_TABLEIDS, "The list of table ids", false, "", "string", null);
		dbroleIDsTaskParam = addParameterMetadata(PARAM_DBROLEIDS, "The list of dbrole ids", false, "", "string", null);
		baseFormIDTaskParam = addParameterMetadata(PARAM_BASEFORMID, "base form id", false, 0, "int", null);
		columnIDTaskParam = addParameterMetadata(PARAM_COLUMNID, "column id", false, "", "guid", null);
		formCatIDTaskParam = addParameterMetadata(PARAM_FORMCATID, "category form id", false, "", "guid", null);
		newFormCatIDTaskParam = addParameterMetadata(PARAM_NEWFORMCATID, "new category form id", false, "", "guid", null);
		sortTypeTaskParam = addParameterMetadata(PARAM_SORTTYPE, "sort type", false, 1, "int", null);
		browseSortTypeTaskParam = addParameterMetadata(PARAM_BRTYPE, "browse sort type", false, 1, "int", null);
		isMLTaskParam = addParameterMetadata(PARAM_ISML, "is multilingual", false, 1, "int", null);
		baseFormTypeTaskParam = addParameterMetadata(PARAM_BASEFORMTYPE, "base form type", false, 1, "int", null);
		isBrowseFormTaskParam = addParameterMetadata(PARAM_ISBROWSEFORM, "is browseform", false, 0, "int", null);
		isTemplateFormTaskParam = addParameterMetadata(PARAM_ISTEMPLATEFORM, "is templateform", false, 0, "int", null);
		useNameTaskParam = addParameterMetadata(PARAM_USENAME, "use name", false, "", "simplestring", null);
		useDescTaskParam = addParameterMetadata(PARAM_USEDESC, "use desc", false, "", "simplestring", null);
		objID2TaskParam = addParameterMetadata(PARAM_OBJID2, "the other obj ID", false, "", "guid", null);
		objID3TaskParam = addParameterMetadata(PARAM_OBJID3, "the 3rd obj ID", false, "", "guid", null);		
		dbrIDTaskParam = addParameterMetadata(PARAM_DBRID, "DBRole ID", false, "", "guid", null);
		infoTaskParam = addParameterMetadata(PARAM_INFO, "Generic information parameter", false, "", "string", null);
		guideTaskParam = addParameterMetadata(PARAM_GUIDETABLE, "attribute relation guide table", false, "", "simplestring", null);
		relationTypeTaskParam = addParameterMetadata(PARAM_RELATIONTYPE, "attribute relation type", false, "", "simplestring", null);
		nonCategoryNameTaskParam = addParameterMetadata(PARAM_NONECATEGORY_NAME, "non category name", false, "", "simplestring", null);
    	namespaceTaskParam = addParameterMetadata(PARAM_NAMESPACE, "table namespace", false, "", "simplestring", null);
    	stateTaskParam = addParameterMetadata(PARAM_STATE, "object state", false, 0, "int", null);
		sizeTaskParam = addParameterMetadata(PARAM_SIZE, "table logical size", false, 0, "int", null);
		dimensionTaskParam = addParameterMetadata(PARAM_DIMENSION, "dimension id", false, "", "guid", null);
		transformationIDTaskParam = addParameterMetadata(PARAM_TRANSFORMATIONID, "transformation id", false, "", "guid", null);
		attributeIDTaskParam = addParameterMetadata(PARAM_ATTRIBUTEID, "attribute id", false, "", "guid", null);
		tableIDTaskParam = addParameterMetadata(PARAM_TABLEID, "table id", false, "", "guid", null);
		// -1 is the value the transformation-member code tests for when it leaves out the mpt and
		// rprs attributes.
		mappingTypeParam = addParameterMetadata(PARAM_MAPPINGTYPE, "mapping type", false, -1, "int", null);
		roleProcessParam = addParameterMetadata(PARAM_ROLEPROCESS, "role process", false, -1, "int", null);
		attributeIDsTypeParam = addParameterMetadata(PARAM_ATTRIBUTEIDS, "list of attribute ids", false, "", "string", null);
    	expressionIDsTypeParam = addParameterMetadata(PARAM_EXPRESSIONS, "list of expression ids", false, "", "string", null);
    	columnIDsTypeParam = addParameterMetadata(PARAM_COLUMNIDS, "list of column ids", false, "", "string", null);
    	// Lock limit and lock type become the ll and lt attributes of the
    	// UpdateHierarchyAttributeLock command.
    	lockLimitTaskParam = addParameterMetadata(PARAM_LOCKLIMIT, "lock limit", false, 0, "int", null);
    	lockTypeTaskParam = addParameterMetadata(PARAM_LOCKTYPE, "lock limit", false, 0, "int", null);
    	subTypeTaskParam = addParameterMetadata(PARAM_SUBTYPE, "sub type", false, 0, "int", null);

    }

    /**
     * Dispatches on the manipulation type. Table infos, user hierarchy entry points,
     * instance-changed and project locales build a Block and return at once. The transformation
     * and relationship queries, and every type handled by applyManipulation, leave an XML string
     * that the switch below turns into output. WebObjectsException and JSONException from the
     * branches are rethrown wrapped in TaskException.
     */
    @Override
    public void processRequest(TaskRequestContext reqContext, TaskOutput taskOutput) throws TaskException {
    	
    	String xmlresult = null;
		RequestKeys reqKeys = reqContext.getRequestKeys();
		// Runs before any parameter value is read, so the required values are checked first.
		checkForRequiredParameters(reqKeys);
		WebIServerSession sessionState = reqContext.getWebIServerSession("sessionState", null);
		
		int manipulationType = manipTypeTaskParam.getIntValue(reqKeys);
		String schemaID = schemaIDTaskParam.getValue(reqKeys);

		try {
			if(manipulationType == DssSchemaManipulationTableRelatedInfos){

				// The comma-separated tableids list drives one info request per table; see
				// getTablesInfos.
				Block tableInfos = getTablesInfos(sessionState.getSessionID(false), schemaID, tableIDsTaskParam.getValue(reqKeys));
		        reqContext.setRootBlock(tableInfos, taskOutput.getPrimaryContent(true));
		        return;
			} else if (manipulationType == DSSSchemaManipulationGetUserHierarchyEntryPoints){
				Block resultDimensionsInfo = getUHEntryPoints(sessionState.getSessionID(false), schemaID, reqKeys);
		        reqContext.setRootBlock(resultDimensionsInfo, taskOutput.getPrimaryContent(true));
		        return;
			} else if (manipulationType == DSSSchemaManipulationInstanceChanged){
				Block isc = hasInstanceChanged(sessionState.getSessionID(false), schemaID);
				reqContext.setRootBlock(isc, taskOutput.getPrimaryContent(true));
		        return;
			} else if (manipulationType == DSSSchemaManipulationUpdateTransformationElements){
				xmlresult = updateTransformationElements(sessionState.getSessionID(false), schemaID, reqKeys);
			} else if (manipulationType == DSSSchemaManipulationGetTransformationElements){
				xmlresult = getTransformationElements(sessionState.getSessionID(false), schemaID, reqKeys);
			} else if (manipulationType == DSSSchemaManipulationGetRelationshipsForTables){
				xmlresult = getRelationshipsForTables(sessionState.getSessionID(false), schemaID, reqKeys);
			} else if (manipulationType == DssSchemaManipulationGetProjectLocales){
				// The locale lookup is keyed by the session's current project rather than by a
				// request parameter.
				String projectID = sessionState.getProjectID();
				Block projectLocaleslXML = getProjectLocales(sessionState.getSessionID(false), schemaID, projectID);
		        reqContext.setRootBlock(projectLocaleslXML, taskOutput.getPrimaryContent(true));
		        
		        return;
			} else {
	
				// All remaining types go through the generic path, including those from 1020 up
				// that have a case in applyManipulation.
				xmlresult = applyManipulation(sessionState.getSessionID(false), reqKeys);
			}
			

		} catch (WebObjectsException e) {
			throw new TaskException(e);
		} catch (JSONException inner) {
			throw new TaskException(inner);
		}
		// Branches that returned a Block never reach here; when the reply string is null, nothing
		// is written to the task output.
		if(xmlresult!= null) {
			Block resultBlock = null;
			// A few types need a dedicated parser to shape their reply into a Block.
			// AutoRecognizeTable also passes the info parameter, and the two relationship queries
			// share the layer-relationship parser.
			switch (manipulationType) {
			case DssSchemaManipulationAutoRecognizeTable:
				resultBlock = SchemaManipulationParser.AutoRecognizeTable(xmlresult, infoTaskParam.getValue(reqKeys));
				reqContext.setRootBlock(resultBlock, taskOutput.getPrimaryContent(true));
				return;

			case DssSchemaManipulationEditLogicalView:
				resultBlock = SchemaManipulationParser.EditLogicalView(xmlresult);
				reqContext.setRootBlock(resultBlock, taskOutput.getPrimaryContent(true));
				return;

			case DssSchemaManipulationUpdateTableStructure:
				resultBlock = SchemaManipulationParser.UpdateStructure(xmlresult);
				reqContext.setRootBlock(resultBlock, taskOutput.getPrimaryContent(true));
				return;

			case DssSchemaManipulationCreateColumnAlias:
				resultBlock = SchemaManipulationParser.ColumnAlias(xmlresult);
				reqContext.setRootBlock(resultBlock, taskOutput.getPrimaryContent(true));
				return;

			case DSSSchemaManipulationGetRelationshipsForTables:
			case DssSchemaManipulationGetLayerRelationships:
				resultBlock = SchemaManipulationParser.LayerRelationships(xmlresult);
				reqContext.setRootBlock(resultBlock, taskOutput.getPrimaryContent(true));
				return;

			default:
		        // Every other reply is converted generically from XML into the task output.
		        XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(reqContext, taskOutput, xmlresult);
		        break;
				
			}
		}

    }

	/**
	 * Reads every optional parameter up front, whether or not the type uses it, then builds the
	 * command for one manipulation type. Cases that call a helper put the helper's reply in
	 * xmlResults, and the builder made here is not sent. Cases that only fill xmlBuilder leave
	 * xmlResults empty, and the builder is closed and sent at the end. The conversion cases and
	 * AddAttributeForm can return directly with the helper replies.
	 */
	protected String applyManipulation(String sessionID, RequestKeys reqKeys) throws TaskException, JSONException {

		String schemaID = schemaIDTaskParam.getValue(reqKeys);
		int manipulationType = manipTypeTaskParam.getIntValue(reqKeys);
		int flag = flagTaskParam.getIntValue(reqKeys);
		int objType = objTypeTaskParam.getIntValue(reqKeys);
		String objName = objNameTaskParam.getValue(reqKeys);
		String objID = objIDTaskParam.getValue(reqKeys);
		String objDef = objDefTaskParam.getValue(reqKeys);
		String expression = expressionTaskParam.getValue(reqKeys);
		String tableIDs = tableIDsTaskParam.getValue(reqKeys);
		String dbroleIDs = dbroleIDsTaskParam.getValue(reqKeys);
		int baseformID = baseFormIDTaskParam.getIntValue(reqKeys);
		String columnID = columnIDTaskParam.getValue(reqKeys);
		String formCatID = formCatIDTaskParam.getValue(reqKeys);
		String newFormCatID = newFormCatIDTaskParam.getValue(reqKeys);
		int sortType = sortTypeTaskParam.getIntValue(reqKeys);
		int browseSortType = browseSortTypeTaskParam.getIntValue(reqKeys);
		int isML = isMLTaskParam.getIntValue(reqKeys);
		int baseFormType = baseFormTypeTaskParam.getIntValue(reqKeys);
		int isBrowseForm = isBrowseFormTaskParam.getIntValue(reqKeys);
		int isTemplateForm = isTemplateFormTaskParam.getIntValue(reqKeys);
		String useName = useNameTaskParam.getValue(reqKeys);
		String useDesc = useDescTaskParam.getValue(reqKeys);

		String objID2 = objID2TaskParam.getValue(reqKeys);
		String objID3 = objID3TaskParam.getValue(reqKeys);
		String dbrid = dbrIDTaskParam.getValue(reqKeys);
		String info = infoTaskParam.getValue(reqKeys);
		String guide = guideTaskParam.getValue(reqKeys);
		String relationType = relationTypeTaskParam.getValue(reqKeys);
		String nonCatName = nonCategoryNameTaskParam.getValue(reqKeys);
		String namespace = namespaceTaskParam.getValue(reqKeys);
		int state = stateTaskParam.getIntValue(reqKeys);
		int size = sizeTaskParam.getIntValue(reqKeys);
        String dimension = dimensionTaskParam.getValue(reqKeys);
        String transformationID = transformationIDTaskParam.getValue(reqKeys);
        String attributeID = attributeIDTaskParam.getValue(reqKeys);
        String tableID = tableIDTaskParam.getValue(reqKeys);
        int mappingType = mappingTypeParam.getIntValue(reqKeys);
        int roleProcess = roleProcessParam.getIntValue(reqKeys);
        int lockLimit = lockLimitTaskParam.getIntValue(reqKeys);
        int lockType = lockTypeTaskParam.getIntValue(reqKeys);
        int subType = subTypeTaskParam.getIntValue(reqKeys);


		String attIDs= attributeIDsTypeParam.getValue(reqKeys);

		// Built before the switch so the builder-only cases can append to the schml/schm wrapper;
		// for types from 1000 up, the wrapper comes from basicXMLBbuilder's switch instead.
		XMLBuilder xmlBuilder = basicXMLBbuilder(schemaID, manipulationType, sessionID);
		
		String xmlResults = "";
		switch(manipulationType) {
		// Type 15 goes through createTable, which builds either a db-role table or an SQL-defined
		// one; every other object type goes through createObject.
		case DssSchemaManipulationCreateObject:
			switch (objType) {
			case 15: // table
				xmlResults = createTable(sessionID, schemaID, namespace, objDef, objName, dbrid, state, info);
				break;
			default:
				xmlResults = createObject(sessionID, schemaID, objType, objDef, objName, flag, objID);
				break;
			}
			break;
		case DssSchemaManipulationDeleteObject:
			xmlResults = deleteObject(sessionID, schemaID, objID, objType);
			break;
		case DssSchemaManipulationRenameObject:
		{
			// Rename needs id, type and new name; objType 0 is the parameter default and counts as
			// missing.
			if (objID.equals(""))
				throw new TaskRequestMalformedException("Missing object id");
			if (objType == 0)
				throw new TaskRequestMalformedException("Missing object type");
			if (objName.equals(""))
				throw new TaskRequestMalformedException("Missing object name");
			
			xmlBuilder.addChild("oi");
			xmlBuilder.addAttribute("did", objID);
			xmlBuilder.addAttribute("tp", objType);
			xmlBuilder.addAttribute("n", objName);
			
			break;
		}
		case DssSchemaManipulationAddFactInfo:
			xmlResults = addFactInfo(sessionID, schemaID, objID, columnID, expression, tableIDs);
			break;
		case DssSchemaManipulationRemoveFactInfo:
			xmlResults = removeFactInfo(sessionID, schemaID, objID, tableIDs);
			break;
		case DssSchemaManipulationUpdateFactInfo:
		{
			if(objID.equals(""))
				throw new TaskRequestMalformedException("Missing object id");
			if(tableIDs.equals(""))
				throw new TaskRequestMalformedException("Missing table ids");
			
			// Builder path for updating fact info: an fcti element with the fact id, an optional
			// expression and column, and then the table list.
			xmlBuilder.addChild("fcti");
			xmlBuilder.addAttribute("did", objID);
			if (!expression.equals(""))
				xmlBuilder.addAttribute("exp", expression);
			if(!columnID.equals("")) {
				xmlBuilder.addAttribute("cmid", columnID);
				// When a column id is given, a separate UpdateFact command is sent immediately,
				// before the fcti command built here is sent; its reply is dropped, and only the
				// fcti reply is returned.
				updateFact(sessionID, schemaID, objID, columnID);
			}
			
			// The ts table list is added while fcti is still open, so it nests inside fcti.
			SplitAndAddTables(xmlBuilder, tableIDs);


			break;
		}
		case DssSchemaManipulationAddAttributeInfo:
			xmlResults = addAttributeInfo(sessionID, schemaID, objID, tableIDs, baseformID, columnID, expression);
			break;
		case DssSchemaManipulationRemoveAttributeInfo:
			xmlResults = removeAttributeInfo(sessionID, schemaID, objID, baseformID, tableIDs);
			break;
		case DssSchemaManipulationAutoRecognizeTable:
		{
			// The whole tableids value goes into one tb element without being split, so this case
			// names a single logical table.
			if (tableIDs.equals(""))
				throw new TaskRequestMalformedException("Missing logical tables id");
			xmlBuilder.addChild("tbc");
			xmlBuilder.addChild("tb");
			xmlBuilder.addAttribute("did", tableIDs);
			xmlBuilder.closeElement();
			break;
		}
		case DssSchemaManipulationSetAsLookup:
		{
			if (objID.equals(""))
				throw new TaskRequestMalformedException("Missing attribute id");
			// baseformid defaults to 0, so this only rejects a negative value that was sent
			// explicitly.
			if (baseformID < 0)
				throw new TaskRequestMalformedException("Missing base form id");
			if (tableIDs.equals(""))
				throw new TaskRequestMalformedException("Missing table id");
			
			// These values go straight onto the schm element opened by basicXMLBbuilder, not onto
			// a child element.
			xmlBuilder.addAttribute("atid",objID);
			xmlBuilder.addAttribute("bfi", baseformID);
			xmlBuilder.addAttribute("tbid", tableIDs);
				
			break;
		}
		case DssSchemaManipulationAddAttributeForm:
			xmlResults = addAttributeForm(sessionID, schemaID, objID, tableIDs, formCatID, columnID, expression,
					 sortType, browseSortType, isML, baseFormType, isBrowseForm, isTemplateForm, useName, useDesc, nonCatName);
			// A non-null reply is returned at once. A null one falls through to sending the
			// builder, which holds only the bare AddAttributeForm wrapper.
			if(xmlResults != null) 
				return xmlResults;
			break;
		case DssSchemaManipulationUpdateAttributeInfo:
			xmlResults = updateAttributeInfo(sessionID, schemaID, objID, tableIDs, baseformID, columnID, expression);
			break;
		case DssSchemaManipulationUpdateAttributeForm:
			
			// Updating a form needs the attribute id and the current form category id. Table,
			// column, expression, name and description flags, and nfid, are written only when
			// non-empty. The sort, browse sort, multilingual, base form type, browse form and
			// template form values are always written, with their defaults if absent.
			if (objID.equals(""))
				throw new TaskRequestMalformedException("Missing attribute id");
			if (formCatID.equals(""))
				throw new TaskRequestMalformedException("Missing form category id");

			xmlBuilder.addChild("af");
			xmlBuilder.addAttribute("atid", objID);
			xmlBuilder.addAttribute("frmid", formCatID);

			if (!tableIDs.equals(""))
				xmlBuilder.addAttribute("tbid", tableIDs);
			if (!columnID.equals(""))
				xmlBuilder.addAttribute("cmid", columnID);
			if (!expression.equals(""))
				xmlBuilder.addAttribute("exp", expression);

			xmlBuilder.addAttribute("sorttp", sortType);
			xmlBuilder.addAttribute("brsorttp", browseSortType);
			xmlBuilder.addAttribute("isml", isML);
			xmlBuilder.addAttribute("bft", baseFormType);

			xmlBuilder.addAttribute("isbf", isBrowseForm);
			xmlBuilder.addAttribute("istf", isTemplateForm);

			if (!useName.equals(""))
				xmlBuilder.addAttribute("use_name", useName);
			if (!useDesc.equals(""))
				xmlBuilder.addAttribute("use_description", useDesc);
			if (!newFormCatID.equals(""))
				xmlBuilder.addAttribute("nfid", newFormCatID);
			break;
		case DssSchemaManipulationUpdateColumn:
		{
			// objDef here is a JSON column definition; see updateColumn.
			xmlResults = updateColumn(sessionID, schemaID, objDef);
		}
		break;
		case DssSchemaManipulationCreateAttributeRelation:
		{
			// Without a dimension this is a system relation: one ratt parent with one child at.
			// With a dimension, the udm element comes first and objectid2 may list several
			// ';'-separated children.
			if (dimension.equals(""))
			{
				getBuilderForSystemRelation(xmlBuilder, DssSchemaManipulationCreateAttributeRelation, objID, objID2, tableIDs);			
			}
			else
			{
				addDimensionToBuilder(xmlBuilder, dimension);
			
				xmlBuilder.addChild("ratt");
				xmlBuilder.addAttribute("atid", objID);
				
				// Relationship type 2 is fixed here, the same value getBuilderForSystemRelation
				// writes.
				xmlBuilder.addAttribute("relationship_type", 2);
				addAttrsToDimensionBuilder(xmlBuilder, objID2, "atid");
			}
			break;
		}
		case DssSchemaManipulationGetAttributeRelation:
		{
			// Same tbc/tb body as AutoRecognizeTable, but both elements are closed explicitly
			// before closeAll.
			xmlBuilder.addChild("tbc");
			xmlBuilder.addChild("tb");
			xmlBuilder.addAttribute("did", tableIDs);
			xmlBuilder.closeElement();
			xmlBuilder.closeElement();

			break;
		}
		case DssSchemaManipulationEditTableDBRoles:
			xmlResults =  editTableDBRoles(sessionID, schemaID, tableIDs, dbrid, dbroleIDs);
			break;
		case DssSchemaManipulationRemoveAttributeForm:
				{
					if(objID.equals(""))
						throw new TaskRequestMalformedException("Missing attribute id");
					if(formCatID.equals(""))
						throw new TaskRequestMalformedException("Missing form category id");
						
					xmlBuilder.addChild("af");
					xmlBuilder.addAttribute("atid", objID);
					xmlBuilder.addAttribute("frmid", formCatID);
					
					break;
				}
		case DssSchemaManipulationEditJointChildRelationship:
			{
				// attributeids is split on ';', and each trimmed id becomes one at inside jas. jas
				// sits inside the oi that carries the parent id, relation type and guide table.
				String[] attIDArray= attIDs.split(";");
				
				xmlBuilder.addChild("oi");
				xmlBuilder.addAttribute("paid", objID);
				xmlBuilder.addAttribute("ert", relationType);
				xmlBuilder.addAttribute("gdid", guide);
				xmlBuilder.addChild("jas");
				for(int i = 0; i < attIDArray.length; i++){
					xmlBuilder.addChild("at");
					xmlBuilder.addAttribute("atid", attIDArray[i].trim());
					xmlBuilder.closeElement();
				}
			}
			break;
			
		case DssSchemaManipulationRemoveAttributeRelation:
			{
				// Without a dimension, the parent and child lists are comma-separated and paired
				// by position. With a dimension, a single parent-child pair is removed after the
				// udm element.
				if (dimension.equals("")) {
					getBuilderForSystemRelation(xmlBuilder, DssSchemaManipulationRemoveAttributeRelation, objID, objID2, "");
				} else {
					addDimensionToBuilder(xmlBuilder, dimension);
					xmlBuilder.addChild("oi");
					xmlBuilder.addAttribute("paid", objID);
					xmlBuilder.addAttribute("atid", objID2);
				}
			}
			break;
			
		case DssSchemaManipulationRemoveJointAttributeRelation:
			
			// The joint relation is removed as parent paid with exactly two joint attributes,
			// objectid2 and objectid3. The schm wrapper from basicXMLBbuilder carries the
			// RemoveAttributeRelation smt value for this type.
			xmlBuilder.addChild("oi");
			xmlBuilder.addAttribute("paid", objID);
			xmlBuilder.addChild("jas");
			{
				xmlBuilder.addChild("at");
				xmlBuilder.addAttribute("atid", objID2);
				xmlBuilder.closeElement();
				xmlBuilder.addChild("at");
				xmlBuilder.addAttribute("atid", objID3);
			}
			break;
			
		case DssSchemaManipulationCreateColumnAlias:
		{
			// objType is the target object's type; createColumnAlias writes bfi only when that
			// type is 12.
			xmlResults =  createColumnAlias(sessionID, schemaID, objID, objType,
						 baseformID, objDef, objName);
		}
		break;
		
		case DssSchemaManipulationChangeERType:
			// Without a dimension, ert and gdid are written only when given, and objectid3 adds a
			// jas/at joint child. The closeElement below then closes the innermost open element:
			// at when objectid3 is present, oi otherwise.
			if(dimension.equals("")){
				xmlBuilder.addChild("oi");
				xmlBuilder.addAttribute("paid", objID);
				xmlBuilder.addAttribute("atid", objID2);
				if(!relationType.equals(""))
				xmlBuilder.addAttribute("ert", relationType);
				if(!guide.equals(""))
				xmlBuilder.addAttribute("gdid", guide);
				if(!objID3.equals("")){
					xmlBuilder.addChild("jas");
					xmlBuilder.addChild("at");
					xmlBuilder.addAttribute("atid", objID3);
				}
				xmlBuilder.closeElement();
			} else {
				
				// With a dimension, ert is always written, even when empty.
				addDimensionToBuilder(xmlBuilder, dimension);
				xmlBuilder.addChild("oi");
				xmlBuilder.addAttribute("paid", objID);
				xmlBuilder.addAttribute("atid", objID2);
				xmlBuilder.addAttribute("ert", relationType);
			}
			break;
		case DssSchemaManipulationEditLayer:

			// info carries the layer's JSON layout; see getBuilderEditLayer.
			getBuilderEditLayer(xmlBuilder, objID, info);
			
			break;
		case DssSchemaManipulationCreateTableAlias:
			// objectid is the source table id, and objectname is the alias name.
			xmlResults = createTableAlias(sessionID, schemaID, objID, objName);
			break;
			
		case DssSchemaManipulationAutoRecognizeColumn:
			xmlResults = autorecognizeColumn(sessionID, schemaID, columnID, tableIDs);
			break;
			
		case DssSchemaManipulationEditLogicalView:
			xmlResults = editLogicalView(sessionID, schemaID, objID, objDef, info);
			break;
			
		case DssSchemaManipulationUpdateTableStructure:
			// objDef is the JSON table definition, objectname the table name, objectid the table
			// id and dbrid the db role; see updateTable.
			xmlResults = updateTable(sessionID, schemaID, objDef, objName, objID, dbrid);
			break;
		case DssSchemaManipulationConvertFactToAttribute:
			// 13: fact, 12: attribute
			deleteObject(sessionID, schemaID, objID, 13);
			// The fact is deleted first, and that reply is ignored. Without objectid2, a new
			// attribute is created and its id is taken from the first element of the create reply.
			// A form and attribute info with base form 0 are then added, and the two replies are
			// concatenated. If creation returns an empty string, control falls through to the
			// generic send of the builder.
			if (objID2.length() == 0) {
				xmlResults = createObject(sessionID, schemaID, 12, objDef, objName, flag, columnID);
				if (xmlResults.length() > 0) {					
					objID2 = getObjIDFromXML(xmlResults);
					String result2 = addAttributeForm(sessionID, schemaID, objID2, tableIDs, formCatID, columnID, expression,
			   				 sortType, browseSortType, isML, baseFormType, isBrowseForm, isTemplateForm, useName, useDesc, nonCatName);
					String result3 = addAttributeInfo(sessionID, schemaID, objID2, tableIDs, 0, columnID, expression);
					return result2 + result3;
				}
			} else {
				// When objectid2 names an existing attribute, only its attribute info is added.
				String result2 = addAttributeInfo(sessionID, schemaID, objID2, tableIDs, 0, columnID, expression);
				return result2;
			}
			break;
		case DssSchemaManipulationConvertAttributeToFact:
			// 12: attribute, 13: fact
			deleteObject(sessionID, schemaID, objID, 12);
			// The attribute is deleted first. The fact to fill is objectid2 or, when that is
			// empty, a new fact whose id is the did of the last type-13 element in the create
			// reply. If no id is found, the create reply itself is returned, or the bare builder
			// is sent when that reply is empty.
			if (objID2.length() == 0) {
				xmlResults = createObject(sessionID, schemaID, 13, objDef, objName, flag, columnID);
				if (xmlResults.length() > 0) {					
					objID2 = getObjIDFromXML(xmlResults, 13);
				}
			}
			
			if (objID2.length() > 0) {
				String result2 = addFactInfo(sessionID, schemaID, objID2, columnID, expression, tableIDs);
				return result2;
			}
			break;
			
		// Puts objectid3 between parent objectid and child objectid2 with three commands in one
		// batch. First the existing link is removed inside the schm that basicXMLBbuilder opened
		// with the RemoveAttributeRelation smt. Then two sibling schm elements create the
		// parent-to-objectid3 and objectid3-to-child links. Each closeElement ends a schm so the
		// next one becomes its sibling.
		case DssSchemaManipulationInsertAttributeRelation:
		{
	      
	      {
	      	getBuilderForSystemRelation(xmlBuilder, DssSchemaManipulationRemoveAttributeRelation, objID, objID2, "");
	      }
	      xmlBuilder.closeElement();
	      
	      xmlBuilder.addChild("schm");
	      xmlBuilder.addAttribute("smt", DssSchemaManipulationCreateAttributeRelation);
	      {
	      	getBuilderForSystemRelation(xmlBuilder, DssSchemaManipulationCreateAttributeRelation, objID, objID3, tableIDs);
	      }
	      xmlBuilder.closeElement();	      
	      
	      xmlBuilder.addChild("schm");
	      xmlBuilder.addAttribute("smt", DssSchemaManipulationCreateAttributeRelation);
	      {
	      	getBuilderForSystemRelation(xmlBuilder, DssSchemaManipulationCreateAttributeRelation, objID3, objID2, tableIDs);
	      }
		
			break;
		}
		
		case DssSchemaManipulationSetTableLogicalSize:
			// The logical size goes on an oi that carries the table id and the integer sz.
			xmlBuilder.addChild("oi");
			xmlBuilder.addAttribute("tbid", tableIDs);
			xmlBuilder.addAttribute("sz", size);
			break;
		case DssSchemaManipulationAddtoUserHierarchy:	
		case DssSchemaManipulationRemoveFromUserHierarchy:
		case DssSchemaManipulationAddUserHierarchyEntryPoints:	
		case DssSchemaManipulationRemoveUserHierarchyEntryPoints:	
		{
			// The four user-hierarchy membership types share one body: the dimension, then an atts
			// list with one at per ';'-separated id from info. An empty info still yields one at
			// with an empty did, because splitting an empty string gives one empty element.
			addDimensionToBuilder(xmlBuilder, dimension);
			xmlBuilder.addChild("atts");
			addAttrsToDimensionBuilder(xmlBuilder, info, "did");
			
			break;
		}
		case DssSchemaManipulationGroupCompoundForms:
		{	
			
			// The attribute is a closed at ahead of caf. use_name and use_desc are written even
			// when empty, and each ';'-separated form id from info becomes an fm inside fms.
			xmlBuilder.addChild("at");
			xmlBuilder.addAttribute("did", objID);
			xmlBuilder.closeElement();			
			xmlBuilder.addChild("caf");
			xmlBuilder.addAttribute("use_name", useName);
			xmlBuilder.addAttribute("use_desc", useDesc);
			xmlBuilder.addChild("fms");
			String[] formIDArray = info.split(";");
			for(int i=0; i<formIDArray.length; i++){
				xmlBuilder.addChild("fm");
				xmlBuilder.addAttribute("frmid", formIDArray[i].trim());
				xmlBuilder.closeElement();
			}
			
			
			break;			
		}
		case DssSchemaManipulationUnGroupCompoundForms:
		case DssSchemaManipulationRemoveCompoundForms:
		{

			// Ungroup and remove share one body: the attribute, the compound form id in caf, and
			// optionally a single form objectid3 as a sibling fm.
			xmlBuilder.addChild("at");
			xmlBuilder.addAttribute("did", objID);
			xmlBuilder.closeElement();			
			xmlBuilder.addChild("caf");
			xmlBuilder.addAttribute("frmid", objID2);
			xmlBuilder.closeElement();
			
			if (!objID3.equals("")) {
				xmlBuilder.addChild("fm");
				xmlBuilder.addAttribute("frmid", objID3);
				xmlBuilder.closeElement();
			}

			
			break;
		}
			
			
		case DssSchemaManipulationUpdateHierarchyAttributeLocation:
			{
				// The optional udm element names the hierarchy. info is a JSON object keyed by
				// attribute id, whose values hold x and y positions with a two-character suffix
				// that getPXvalue strips. For example, {"A":{"x":"40px","y":"15px"}} gives an at
				// with did A, t 15 and l 40; missing positions become 0.
				final String k_did = "did";
				final String k_top = "t";
				final String k_left = "l";
				final String k_uh = "udm"; 
				
				if(!objID.equals("")) {
						xmlBuilder.addChild(k_uh);
						xmlBuilder.addAttribute(k_did, objID);
						xmlBuilder.closeElement();
				}
				
				xmlBuilder.addChild("atts");
				JSONObject jsObj = new JSONObject(info);
				for (Iterator iterator = jsObj.keys(); iterator.hasNext();) {					
					String k = iterator.next().toString();
					JSONObject jsAttrDef = jsObj.getJSONObject(k);		
					xmlBuilder.addChild("at");
					xmlBuilder.addAttribute(k_did, k);
					xmlBuilder.addAttribute(k_top, getPXvalue(jsAttrDef, "y", "0"));
					xmlBuilder.addAttribute(k_left, getPXvalue(jsAttrDef, "x", "0"));
					xmlBuilder.closeElement();
				}
				break;
		}
		case DssSchemaManipulationUpdateHierarchyAttributeFilters:
			{
			// Filters for one attribute: udm, then atts/at/fls with one oi per ';'-separated id.
			// An empty info leaves fls empty, because addFiltersToDimensionBuilder checks for it.
			addDimensionToBuilder(xmlBuilder, dimension);
			xmlBuilder.addChild("atts");
			xmlBuilder.addChild("at");
			xmlBuilder.addAttribute("did", objID);
			xmlBuilder.addChild("fls");
			addFiltersToDimensionBuilder(xmlBuilder, info, "did");
			
			break;

			}
		case DssSchemaManipulationRemoveAllTransformationMember:
			// Removes every member of the transformation; updateTransformationElements sends this
			// same element before it adds members again.
			xmlBuilder.addChild("tri");
			xmlBuilder.addAttribute("trid", transformationID);
			xmlBuilder.closeElement();
			break;
		case DssSchemaManipulationAddTransformationMember:
			// attribute, transformation, table and expression are always written. cmid appears
			// only when non-empty, and mpt and rprs only when they differ from the -1 default.
			xmlBuilder.addChild("tri");
			xmlBuilder.addAttribute("atid", attributeID);
			xmlBuilder.addAttribute("trid", transformationID);
			xmlBuilder.addAttribute("tbid", tableID);
			xmlBuilder.addAttribute("exp", expression);
			if(!columnID.equals("")){
				xmlBuilder.addAttribute("cmid", columnID);
			}
			if(mappingType != -1){
				xmlBuilder.addAttribute("mpt", mappingType);
			}
			if(roleProcess != -1){
				xmlBuilder.addAttribute("rprs", roleProcess);
			}
			xmlBuilder.closeElement();
			break;
			
		case DssSchemaManipulationUpdateTransformationMember:
			// For an update, the table goes into ntid instead of tbid and is optional.
			xmlBuilder.addChild("tri");
			xmlBuilder.addAttribute("atid", attributeID);
			xmlBuilder.addAttribute("trid", transformationID);
			xmlBuilder.addAttribute("exp", expression);
			if(!tableID.equals("")){
				xmlBuilder.addAttribute("ntid", tableID);
			}
			if(!columnID.equals("")){
				xmlBuilder.addAttribute("cmid", columnID);
			}
			if(mappingType != -1){
				xmlBuilder.addAttribute("mpt", mappingType);
			}
			if(roleProcess != -1){
				xmlBuilder.addAttribute("rprs", roleProcess);
			}
			xmlBuilder.closeElement();
			break;
			
		case DssSchemaManipulationRemoveTransformationMember:
			xmlBuilder.addChild("tri");
			xmlBuilder.addAttribute("atid", attributeID);
			xmlBuilder.addAttribute("trid", transformationID);
			xmlBuilder.closeElement();
			break;
			
		case DssSchemaManipulationUpdateHierarchyAttributeLock:
			
			// Lock limit and lock type are written on the attribute's at element inside atts,
			// after the dimension.
			addDimensionToBuilder(xmlBuilder, dimension);
			xmlBuilder.addChild("atts");
			xmlBuilder.addChild("at");
			xmlBuilder.addAttribute("did", objID);
			xmlBuilder.addAttribute("ll", lockLimit);
			xmlBuilder.addAttribute("lt", lockType);
			xmlBuilder.closeElement();
			break;
			
		case DssSchemaManipulationSetHierarchySubtype:
			
			// The subtype is written as stp on the hierarchy's udm element.
			xmlBuilder.addChild("udm");
			xmlBuilder.addAttribute("did", objID);
			xmlBuilder.addAttribute("stp", subType);
			break;	
			
		case DssSchemaManipulationAddTableDBRole:
			// addTableDBRole builds and sends its own command on a CreateObject wrapper.
			xmlResults = addTableDBRole(sessionID, schemaID, tableIDs, dbrid);
			break;
			
		case DssSchemaManipulationGetLayerRelationships:
			// basicXMLBbuilder opened a grl element for this type, so the layer id goes onto it;
			// processRequest shapes the reply with the layer-relationship parser.
			xmlBuilder.addAttribute("did", objID);
			break;
			
		default:
			// Any type without a case ends here, including 9, 26 and 1002.
			throw new TaskException("Invalid Manipulation Type");
		}
		
		// Closing every open element finishes the builder; it is sent only when no helper put a
		// reply in xmlResults.
		xmlBuilder.closeAll();
		if(StringUtils.isNotEmpty(xmlResults)) {
			return xmlResults;
		}
		
		try {
			// The same sendXMLCommand call is used throughout: builder text and session id, a
			// null, a 0, and new IntWrapper and StringWrapper objects that are not read
			// afterwards.
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
	}

	/**
	 * Adds one closed at per ';'-separated, trimmed id under the currently open element, using
	 * keyDestAttr as the attribute name. For example, "a; b" gives two at elements with a and b.
	 * An empty info yields a single at with an empty value.
	 */
	private void addAttrsToDimensionBuilder(XMLBuilder builder, String info, String keyDestAttr) {
		String[] strAttrArray = info.split(";");
		for(int i=0; i<strAttrArray.length; i++){
			builder.addChild("at");

			builder.addAttribute(keyDestAttr, strAttrArray[i].trim());
			builder.closeElement();
		}		
	}
	
	/**
	 * Works like addAttrsToDimensionBuilder but writes oi elements, and none at all when info is
	 * empty.
	 */
	private void addFiltersToDimensionBuilder(XMLBuilder builder, String info, String keyDestAttr) {
		String[] strAttrArray = info.split(";");
		if (!info.equals("")) {
			for(int i=0; i<strAttrArray.length; i++){
				builder.addChild("oi");
				builder.addAttribute(keyDestAttr, strAttrArray[i].trim());
				builder.closeElement();
			}
		}		
	}	
	
	/**
	 * Adds a closed udm element for the dimension, so whatever follows becomes its sibling.
	 */
	private void addDimensionToBuilder(XMLBuilder builder, String dimension) {
		builder.addChild("udm");
		builder.addAttribute("did", dimension);
		builder.closeElement();
	}	

	/**
	 * Loads the listed tables in one gob command before they are queried. objectFlag goes into os,
	 * and each entry is sent with ot 15, the type applyManipulation treats as a table. The reply
	 * is dropped; only a send failure matters, and it is raised as TaskException.
	 */
	private void bulkLoadTables(String sessionID, String schemaID, String tableIDs, int objectFlag) throws TaskException {
			
		// The regex [,] matches a single comma, so ids are comma-separated; each is trimmed below.
		String [] tableIDArray = tableIDs.split("[,]");
		XMLBuilder builder = this.basicXMLBbuilder(schemaID, DSSSchemaManipulationBulkLoadObjects, sessionID);
		builder.addAttribute("os", objectFlag);
		{
			builder.addChild("idtypes");
			for(int i = 0; i < tableIDArray.length; i++)
			{
				builder.addChild("oi");
				builder.addAttribute("oid", tableIDArray[i].trim());
				builder.addAttribute("ot", 15);
				builder.closeElement();
			}				
		}
		builder.closeAll();
		
		try {
			 DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(builder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());

		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
	}

	/**
	 * Returns a Block whose tables list holds, for each comma-separated table id, a block with
	 * tbid and the parsed table info. The bulk load runs first, so every table is loaded before
	 * the per-table rti requests. Each request uses a fresh builder, and any send failure stops
	 * the loop with a TaskException.
	 */
	public Block getTablesInfos(String sessionID, String schemaID, String tableIDs) throws TaskException {
		
		Block pageData = BlockFactory.getInstance().newBlock();
		BlockList tables = BlockFactory.getInstance().newBlockList();

		bulkLoadTables(sessionID, schemaID, tableIDs, 32639);
		
		pageData.setOrCreateProperty("tables", "List", tables);
			
		String [] tableIDArray = tableIDs.split("[,]");
		String xmlResults = "";
		for(int i = 0; i < tableIDArray.length; i++)
		{
			XMLBuilder builder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationTableRelatedInfos, sessionID);
			builder.addAttribute("tbid", tableIDArray[i].trim()); 
			builder.closeAll();
			try {
				xmlResults = DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(builder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
			} catch (MSTRWebAPIException e) {
				throw new TaskException(e);
			}
			
			
			Block tableBlock = BlockFactory.getInstance().newBlock();
			
			tableBlock.setOrCreateProperty("tbid", "String", tableIDArray[i].trim());
			tableBlock.setOrCreateProperty("table", "Block", SchemaManipulationParser.TableRelatedInfos(sessionID, schemaID, xmlResults));
			tables.add(tableBlock);
		}
		
		return pageData;
	}	
	
	/**
	 * Sends a gep request for the dimension named by dimensionid, and lets DimensionsParser turn
	 * the reply into the entry-point Block.
	 */
	private Block getUHEntryPoints(String sessionID, String schemaID, RequestKeys reqKeys) throws TaskException {

		XMLBuilder builder = this.basicXMLBbuilder(schemaID, DSSSchemaManipulationGetUserHierarchyEntryPoints, sessionID);
		String dimension = dimensionTaskParam.getValue(reqKeys);
		addDimensionToBuilder(builder, dimension);
		builder.closeAll();

		String xmlResults = "";		
		try { 
			 xmlResults = DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(builder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
			Block resultDimensionsInfo = new DimensionsParser().parseEntryPoints(xmlResults);
		    return resultDimensionsInfo;
		} catch(MSTRWebAPIException e) {
			throw new TaskException(e);
		}
	}
	
	/**
	 * Requests a transformation's elements with an rtri command. The transformation id comes from
	 * the objectid parameter, not trid, and the raw reply is returned for processRequest's generic
	 * converter.
	 */
	private String getTransformationElements(String sessionID, String schemaID, RequestKeys reqKeys) throws TaskException {
		XMLBuilder builder = this.basicXMLBbuilder(schemaID, DSSSchemaManipulationGetTransformationElements, sessionID);

		builder.addAttribute("trid", objIDTaskParam.getValue(reqKeys));
		builder.closeAll();
		
		String xmlResults = "";		
		try { 
			 xmlResults = DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(builder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());

			return xmlResults;
		} catch(MSTRWebAPIException e) {
			throw new TaskException(e);
		}
		
		
	}
	
	
	/**
	 * Replaces a transformation's members in one batch under a schml wrapper: a
	 * RemoveAllTransformationMember schm first, then one AddTransformationMember schm per table.
	 * The ';'-separated tableids, attributeids, expressions and columnIDs lists are matched by
	 * position. attributeids, expressions and columnIDs therefore need at least as many entries as
	 * tableids, or the array access throws.
	 */
	private String updateTransformationElements(String sessionID, String schemaID, RequestKeys reqKeys) throws TaskException {

		XMLBuilder builder = this.basicXMLBbuilder(schemaID, DSSSchemaManipulationUpdateTransformationElements, sessionID);
		{
			// clear all existing members before adding the new ones
			builder.addChild("schm");
			builder.addAttribute("smt", DssSchemaManipulationRemoveAllTransformationMember);
			{
				builder.addChild("tri");
				builder.addAttribute("trid", objIDTaskParam.getValue(reqKeys));							
				builder.closeElement();
			}
			builder.closeElement();
		}
		
		String tableIDs = tableIDsTaskParam.getValue(reqKeys);
		String attIDs= attributeIDsTypeParam.getValue(reqKeys);
		String expressions = expressionIDsTypeParam.getValue(reqKeys);
		String columns = columnIDsTypeParam.getValue(reqKeys);
		String trans_id  = objIDTaskParam.getValue(reqKeys);
		int map_type = mappingTypeParam.getIntValue(reqKeys);
		int roleProcess = roleProcessParam.getIntValue(reqKeys);
		
		
		String[] tableIDArray = tableIDs.split(";");
		String[] attIDArray = attIDs.split(";");
		String[] expIDArray = expressions.split(";");
		// The -1 limit keeps trailing empty entries. A column list like "c1;;" gives three entries
		// and stays lined up with three tables, where a plain split would give one.
		String[] colIDArray = columns.split(";", -1);
		
		for(int i=0; i<tableIDArray.length; i++){
			builder.addChild("schm");
			builder.addAttribute("smt", DssSchemaManipulationAddTransformationMember);
			{
				builder.addChild("tri");
				builder.addAttribute("atid", attIDArray[i].trim());
				builder.addAttribute("trid", trans_id);
				builder.addAttribute("tbid", tableIDArray[i].trim());
				builder.addAttribute("exp", expIDArray[i].trim());
				
				String col_id = colIDArray[i].trim();
				// An empty column entry leaves cmid off that member.
				if(!col_id.equals("")){
					
					builder.addAttribute("cmid", col_id);
				}
				if(map_type != -1){
					builder.addAttribute("mpt", map_type);
				}
				if(roleProcess != -1){
					builder.addAttribute("rprs", roleProcess);
				}
				builder.closeElement();
			}
			builder.closeElement();
		}
		builder.closeAll();
		
		
		String xmlResults = "";		
		try { 
			 xmlResults = DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(builder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());

			return xmlResults;
		} catch(MSTRWebAPIException e) {
			throw new TaskException(e);
		}
		
		
	}	

		
	
	/**
	 * Builds a gar query with one tb per comma-separated table id inside tbc, and returns the raw
	 * reply, which processRequest parses with the layer-relationship parser.
	 */
	private String getRelationshipsForTables(String sessionID, String schemaID, RequestKeys reqKeys) throws TaskException {
		
		XMLBuilder builder = this.basicXMLBbuilder(schemaID, DSSSchemaManipulationGetRelationshipsForTables, sessionID);
		{
			builder.addChild("tbc");
		    String tableIDs = tableIDsTaskParam.getValue(reqKeys);
		    String[] tableIDArray = tableIDs.split("[,]");
			for(int i=0; i < tableIDArray.length; i++)
			{
				 builder.addChild("tb");
				 builder.addAttribute("did", tableIDArray[i].trim());
				 builder.closeElement();
			}
		}
		builder.closeAll();
		
		String xmlResults = "";		
		try { 
			 xmlResults = DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(builder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) {
			throw new TaskException(e);
		}
		
		return xmlResults;
	}	
	
	/**
	 * Asks for the project's locales and reports only whether the reply text contains reg_dt,
	 * stored as the Boolean property multiLingualEnabled; a null reply counts as false.
	 */
	private Block getProjectLocales(String sessionID, String schemaID, String projectID) throws TaskException {
		
		XMLBuilder builder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationGetProjectLocales, sessionID);
		Block resultLocales = BlockFactory.getInstance().newBlock();
		String regionalTag = "reg_dt";
		Boolean multiLingualEnabled = false;
		builder.addChild("gprjlcl");
		builder.addAttribute("pgd", projectID);
		builder.closeAll();
		
		String xmlResults;
		try { 
			 xmlResults = DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(builder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) {
			throw new TaskException(e);
		}
		
		if (xmlResults != null && xmlResults.indexOf(regionalTag) != -1) {
			multiLingualEnabled = true;
		}
		resultLocales.setOrCreateProperty("multiLingualEnabled", "Boolean", multiLingualEnabled);
		return resultLocales;
	}
	
	/**
	 * Sends an isc request and reads the fg attribute from the reply text by string search rather
	 * than by XML parsing.
	 */
	private Block hasInstanceChanged(String sessionID, String schemaID) throws TaskException {
		
		
		XMLBuilder builder = this.basicXMLBbuilder(schemaID, DSSSchemaManipulationInstanceChanged, sessionID);
		builder.closeAll();
		
		String changed = null;
		try { 
			 String xmlResults = DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(builder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
			String startTag = "fg=\"";
			String endTag = "\"";
			int index = xmlResults.indexOf(startTag);
			// The search for the closing quote starts where fg=" itself starts, so it finds the
			// quote inside that token. For a reply with fg="1" at index 5, finalIndex is 8 and
			// substring(9, 10) yields "1", exactly one character.
			int finalIndex = xmlResults.indexOf(endTag, index);
			changed = xmlResults.substring(
					index + startTag.length(),
					finalIndex + endTag.length() + 1);
			Block resultIsc = BlockFactory.getInstance().newBlock();
			// parseInt throws NumberFormatException when that character is not a digit, and it
			// leaves unwrapped, since only the API exception is caught here.
			resultIsc.setOrCreateProperty("isc", "Integer", Integer.parseInt(changed));
			return resultIsc;
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}
	}		
	
	
	
	/**
	 * Opens a ts element and adds one closed oi per comma-separated, trimmed table id. ts is left
	 * open, so callers end their command with closeAll after it.
	 */
	private void SplitAndAddTables(XMLBuilder xmlBuilder, String tableIDs) {
		
		String [] tableIDArray = tableIDs.split("[,]");
		{
			xmlBuilder.addChild("ts");
			for(int i = 0; i < tableIDArray.length; i++)
			{
				xmlBuilder.addChild("oi");
				xmlBuilder.addAttribute("did", tableIDArray[i].trim());
				xmlBuilder.closeElement();
			}			
			
		}
	}
	
	/**
	 * Creates the st/sst/st/cmd chain that every command starts with, then opens the body for the
	 * type. Below 1000, the body is schml with the schema id plus, except for CreateObject, a schm
	 * with smt. InsertAttributeRelation opens its schm as RemoveAttributeRelation because its
	 * first step is a removal. From 1000 up, each type with a case opens its own element, mostly
	 * with sid and siid. The builder is returned with all elements still open.
	 */
	private XMLBuilder basicXMLBbuilder(String schemaID, int manipulationType, String sessionID){
		
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("sst");
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("cmd");

		if (manipulationType < 1000) {
			xmlBuilder.addChild("schml");
			xmlBuilder.addAttribute("siid", schemaID);
			// CreateObject gets no schm, so createObject, createTable, updateTable,
			// createTableAlias and addTableDBRole can write their own smt or body.
			if (manipulationType != DssSchemaManipulationCreateObject) {
				xmlBuilder.addChild("schm");
				xmlBuilder.addAttribute("smt", manipulationType == DssSchemaManipulationInsertAttributeRelation ? DssSchemaManipulationRemoveAttributeRelation : manipulationType);
			}	
		} 
		else 
		{
			switch (manipulationType) {
			
			case DSSSchemaManipulationGetTransformationElements:
			{
				xmlBuilder.addChild("rtri");
				// sid is the first 32 characters of the session id; a shorter session id makes
				// substring throw StringIndexOutOfBoundsException.
				xmlBuilder.addAttribute("sid", sessionID.substring(0,32));
				xmlBuilder.addAttribute("siid", schemaID);
				break;
			}
			case DSSSchemaManipulationGetRelationshipsForTables:
			{
				xmlBuilder.addChild("gar");
				xmlBuilder.addAttribute("sid", sessionID.substring(0,32));
				xmlBuilder.addAttribute("siid", schemaID);
				break;
			}
			case DssSchemaManipulationGetLayerRelationships:
			{
				xmlBuilder.addChild("grl");
				xmlBuilder.addAttribute("sid", sessionID.substring(0,32));
				xmlBuilder.addAttribute("siid", schemaID);
				break;
			}
			// Only the schml wrapper, because updateTransformationElements adds several schm
			// elements of its own.
			case DSSSchemaManipulationUpdateTransformationElements:
			{
				xmlBuilder.addChild("schml");
				xmlBuilder.addAttribute("siid", schemaID);
				break;
			}
			// Removing a joint relation is sent as a RemoveAttributeRelation schm.
			case DssSchemaManipulationRemoveJointAttributeRelation:
			{
				xmlBuilder.addChild("schml");
				xmlBuilder.addAttribute("siid", schemaID);
				xmlBuilder.addChild("schm");
				xmlBuilder.addAttribute("smt", DssSchemaManipulationRemoveAttributeRelation);
				break;
			}			
			case DSSSchemaManipulationInstanceChanged:
			{
				xmlBuilder.addChild("isc");
				xmlBuilder.addAttribute("sid", sessionID.substring(0,32));
				xmlBuilder.addAttribute("siid", schemaID);
				break;
			}						
			case DssSchemaManipulationTableRelatedInfos:
			{
				xmlBuilder.addChild("rti");
				xmlBuilder.addAttribute("sid", sessionID.substring(0,32));
				xmlBuilder.addAttribute("siid", schemaID);
				break;
			}
			case DSSSchemaManipulationGetUserHierarchyEntryPoints:
			{
				xmlBuilder.addChild("gep");
				xmlBuilder.addAttribute("sid", sessionID.substring(0,32));
				xmlBuilder.addAttribute("siid", schemaID); 
				break;
			}
			case DSSSchemaManipulationBulkLoadObjects:
			{
				xmlBuilder.addChild("gob");
				xmlBuilder.addAttribute("sid", sessionID.substring(0,32));
				xmlBuilder.addAttribute("siid", schemaID); 
				// xfg is fixed at 1 for bulk loads; bulkLoadTables adds os.
				xmlBuilder.addAttribute("xfg", "1");
				break;
			}
			// Other types, such as GetProjectLocales, get only the cmd chain.
			default:
				break;
			}
		}
		
		return xmlBuilder;
	}
	
	/**
	 * Removes attribute info: atti with the attribute id, bfi only when baseFormID is 0 or more,
	 * and the ts table list inside atti. The checks run after the builder is created but before
	 * anything is sent.
	 */
	private String removeAttributeInfo(String sessionID, String schemaID, String attributeID, int baseFormID, String tableIDs) throws TaskException {

		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationRemoveAttributeInfo, sessionID);
		if (attributeID.equals(""))
			throw new TaskRequestMalformedException("Missing object id");
		if (tableIDs.equals(""))
			throw new TaskRequestMalformedException("Missing table ids");
		
		xmlBuilder.addChild("atti");
		xmlBuilder.addAttribute("did", attributeID);
		if(baseFormID > -1)
			xmlBuilder.addAttribute("bfi", baseFormID);

		SplitAndAddTables(xmlBuilder, tableIDs);

		xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}	
	}
	
	/**
	 * Adds a fact's expression on the listed tables: fcti with did, cmid (written even when empty)
	 * and exp, with ts nested inside. The fact id, expression and tables must be non-empty.
	 */
	private String addFactInfo(String sessionID, String schemaID, String factID, String columnID, String expression, String tableIDs) throws TaskException {

		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationAddFactInfo, sessionID);
		
		if (factID.equals(""))
			throw new TaskRequestMalformedException("Missing object id");
		if (expression.equals(""))
			throw new TaskRequestMalformedException("Missing column name");
		if (tableIDs.equals(""))
			throw new TaskRequestMalformedException("Missing table ids");
		
		xmlBuilder.addChild("fcti");
		xmlBuilder.addAttribute("did", factID);
		xmlBuilder.addAttribute("cmid", columnID);

		xmlBuilder.addAttribute("exp", expression);
		SplitAndAddTables(xmlBuilder, tableIDs);

		xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}		
	}	

	/**
	 * Builds an AutoRecognizeColumn command: cols with fg 1 wraps one col carrying the column id,
	 * tp 12 and the whole tableids value as tbid, unsplit.
	 */
	private String autorecognizeColumn(String sessionID, String schemaID, String columnID, String tableIDs) throws TaskException {
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationAutoRecognizeColumn, sessionID);


		if (columnID.equals(""))
			throw new TaskRequestMalformedException("Missing object id");
		if (tableIDs.equals(""))
			throw new TaskRequestMalformedException("Missing table ids");
		xmlBuilder.addChild("cols");
		xmlBuilder.addAttribute("fg", 1);
		xmlBuilder.addChild("col");
		xmlBuilder.addAttribute("did", columnID);
		xmlBuilder.addAttribute("tp", 12);
        xmlBuilder.addAttribute("tbid", tableIDs);
        xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}			
	}
	
	/**
	 * Rewrites a logical view: oi with the view id, then ti holding the escaped SQL under sqls/sql
	 * and a clis list built from objectDef's columns array. Each column's dt maps the JSON keys ps
	 * and sc to prec and scl, and missing keys become empty strings. A column with no dt makes
	 * column.get throw JSONException.
	 */
	private String editLogicalView(String sessionID, String schemaID, String objectID, String objectDef, String sql) throws TaskException, XMLBuilderException, JSONException {
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationEditLogicalView, sessionID);
    	xmlBuilder.addChild("oi");
    	xmlBuilder.addAttribute("did", objectID);
    	xmlBuilder.closeElement();
    	
        xmlBuilder.addChild("ti");
        {
            xmlBuilder.addChild("sqls");
            {
            	xmlBuilder.addChild("sql");
            	// & is escaped first so the ampersands of the later entities are not escaped
            	// again: a<b & c becomes a&lt;b &amp; c.
            	sql = sql.replaceAll("&", "&amp;");
            	sql = sql.replaceAll("<", "&lt;");
            	sql = sql.replaceAll(">", "&gt;");
            	sql = sql.replaceAll("\"", "&quot;");
            	sql = sql.replaceAll("'", "&apos;");

            	xmlBuilder.addRawText(sql); 
            	xmlBuilder.closeElement();
            }
            // Only sqls is closed here; ti stays open, so clis nests inside it.
            xmlBuilder.closeElement();
        }        
        xmlBuilder.addChild("clis");
        {
        	JSONArray columns = new JSONObject(objectDef).getJSONArray("columns");
        	int columnsSize = columns.length();
        	for(int i=0; i < columnsSize; i++) {
        		JSONObject column = (JSONObject)columns.get(i);

                xmlBuilder.addChild("cli");
                {
                     xmlBuilder.addAttribute("cln", getJSONString(column, "cln", ""));
            		xmlBuilder.addChild("dt");
            		JSONObject dataType = (JSONObject)column.get("dt");
            		{
                        xmlBuilder.addAttribute("tp",  getJSONString(dataType, "tp", ""));
                        
                        xmlBuilder.addAttribute("prec", getJSONString(dataType, "ps", ""));                       
                       
            			xmlBuilder.addAttribute("scl", getJSONString(dataType, "sc", ""));
                    }
                    xmlBuilder.closeElement();
                }
                xmlBuilder.closeElement();
        	}        	
        }        

        xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}
	}	
	
	
	
	/**
	 * Sets a table's db roles: std with tbid and dbrid, then srid with one oi per comma-separated
	 * role id. An empty roleIDs splits into a single empty string, which the check on
	 * tablesArray[0] turns into an empty srid.
	 */
	private String editTableDBRoles(String sessionID, String schemaID, String tableID, String dbroleID, String roleIDs) throws TaskException {
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationEditTableDBRoles, sessionID);

		if (tableID.equals(""))
			throw new TaskRequestMalformedException("Missing table id");
		if (dbroleID.equals(""))
			throw new TaskRequestMalformedException("Missing dbrole id");
		{
			xmlBuilder.addChild("std");
			xmlBuilder.addAttribute("tbid", tableID);
			xmlBuilder.addAttribute("dbrid", dbroleID);
			String [] tablesArray = roleIDs.split("[,]");		
			{
				xmlBuilder.addChild("srid");
				if(!tablesArray[0].equals("")) {
					for(int i = 0; i < tablesArray.length; i++)
					{
						xmlBuilder.addChild("oi");
						xmlBuilder.addAttribute("did", tablesArray[i].trim());
						xmlBuilder.closeElement();
					}
				}
			}
		}
		
        xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}			
	}
	
	/**
	 * Adds a db role to a table with a stpd element placed straight under schml; the CreateObject
	 * wrapper is used because it opens no schm.
	 */
	private String addTableDBRole(String sessionID, String schemaID, String tableID, String dbroleID) throws TaskException {
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationCreateObject, sessionID);

		if (tableID.equals(""))
			throw new TaskRequestMalformedException("Missing table id");
		if (dbroleID.equals(""))
			throw new TaskRequestMalformedException("Missing dbrole id");
		{
			xmlBuilder.addChild("stpd");
			xmlBuilder.addAttribute("tbid", tableID);
			xmlBuilder.addAttribute("dbrid", dbroleID);
		}
		
        xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}			
	}	
	
	
	/**
	 * Creates a column alias on the target object: an oi with oid, ot, bfi only for type 12, and
	 * the name. A dti child follows, whose prec, scl and tp come from the objectDef JSON with "0"
	 * as default.
	 */
	private String createColumnAlias(String sessionID, String schemaID, String targetID, int targetType, int baseFormID, String objectDef, String objectName) throws TaskException, JSONException {
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationCreateColumnAlias, sessionID);

		if (objectName.equals(""))
			throw new TaskRequestMalformedException("Missing object name");
		
		xmlBuilder.addChild("oi");
		xmlBuilder.addAttribute("oid", targetID);

        xmlBuilder.addAttribute("ot", targetType);
        if (targetType == 12)
        {
	        xmlBuilder.addAttribute("bfi", baseFormID);
        }

        xmlBuilder.addAttribute("n", objectName);

        xmlBuilder.addChild("dti");
		JSONObject dataType = new JSONObject(objectDef);

        xmlBuilder.addAttribute("prec", getJSONString(dataType, "ps", "0"));
        xmlBuilder.addAttribute("scl", getJSONString(dataType, "sc", "0"));
        xmlBuilder.addAttribute("tp", getJSONString(dataType, "tp", "0"));        

        xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}		
	}
	
	
	/**
	 * Updates one column from a JSON object with cmid, cln and dt; here the dt attributes keep the
	 * JSON names ps, sc and tp. A missing dt object makes getJSONObject throw JSONException, which
	 * processRequest wraps.
	 */
	private String updateColumn(String sessionID, String schemaID, String objectDef) throws TaskException, JSONException {
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationUpdateColumn, sessionID);
		
        JSONObject column = new JSONObject(objectDef);
        
        {
	        xmlBuilder.addChild("oi");
	        xmlBuilder.addAttribute("did", getJSONString(column, "cmid", ""));
	        xmlBuilder.addAttribute("n", getJSONString(column, "cln", ""));
	        xmlBuilder.addAttribute("fg", "1");
	        {
	            xmlBuilder.addChild("def");
	            {
	                xmlBuilder.addChild("dt");
	                JSONObject dataType = column.getJSONObject("dt");
	                xmlBuilder.addAttribute("ps", getJSONString(dataType, "ps", "0"));
	                xmlBuilder.addAttribute("sc", getJSONString(dataType, "sc", "0"));
	                xmlBuilder.addAttribute("tp", getJSONString(dataType, "tp", "0"));
	            }
	        }	
        }	
        
        xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}
	}
	
	
	/**
	 * Creates a schema object; siid is the object's name, written as n, and fg is written only
	 * when non-zero. Type 4 skips the checks and adds objectDef as raw XML directly under schml.
	 * Type 13 writes only tp and n and ignores objectDef. Other types need a non-zero type and get
	 * a non-empty objectDef as raw XML inside oi.
	 */
	private String createObject(String sessionID, String schemaID, 
			int objectType, String objectDef, String siid, int fg, String did) throws TaskException {
		
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationCreateObject, sessionID);
		
		switch (objectType) {
		case 4:
		{			
			// the definition is already the complete request body
			xmlBuilder.addRawXML(objectDef);
			break;
		}
		default:
			if (objectType == 13)
			{
				xmlBuilder.addChild("schm");
				xmlBuilder.addAttribute("smt", DssSchemaManipulationCreateObject);
				if(siid.equals(""))
					throw new TaskRequestMalformedException("Missing object name");
				if(fg != 0)
					xmlBuilder.addAttribute("fg", fg);
				xmlBuilder.addChild("oi");
				xmlBuilder.addAttribute("tp", objectType);
				xmlBuilder.addAttribute("n", siid);
				
				xmlBuilder.closeElement();
				break;
			} 
			else 
			{
				xmlBuilder.addChild("schm");
				xmlBuilder.addAttribute("smt", DssSchemaManipulationCreateObject);
				if (objectType == 0)
					throw new TaskRequestMalformedException("Missing object type");
				if (siid.equals(""))
					throw new TaskRequestMalformedException("Missing object name");
				if (fg != 0)
					xmlBuilder.addAttribute("fg", fg);
				xmlBuilder.addChild("oi");
				xmlBuilder.addAttribute("tp", objectType);
				xmlBuilder.addAttribute("n", siid);
				if (!objectDef.equals("")) 
				{
					xmlBuilder.addRawXML(objectDef);
				}
			}
		}
				
		xmlBuilder.closeAll();
			
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}
	}
	
	/**
	 * Returns the value's string form when the key exists, otherwise the given default.
	 */
	private String getJSONString(JSONObject jO, String atr, String def) throws JSONException {
		if (jO.has(atr))
			return jO.get(atr).toString();
		else
			return def;
	}
	
	/**
	 * Sends an UpdateTableStructure schm written by hand under the CreateObject wrapper. tis with
	 * msr 1 holds one ti with name, size, id, db role and state, and one cli per JSON column, with
	 * cad defaulting to "0". JSON errors, including a missing columns array or dt object, are
	 * rethrown as TaskException.
	 */
	private String updateTable(String sessionID, String schemaID, String objectDef, String tbn, String tbid, String prid) throws TaskException {
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationCreateObject, sessionID);
		
		xmlBuilder.addChild("schm");
		xmlBuilder.addAttribute("smt", DssSchemaManipulationUpdateTableStructure);
		
		if(tbn.equals(""))
			throw new TaskRequestMalformedException("Missing object name");
				
		try {
			
			JSONObject objDef = new JSONObject(objectDef);
			
			xmlBuilder.addChild("tis");
			xmlBuilder.addAttribute("msr", "1");
			{
				
				xmlBuilder.addChild("ti");
				xmlBuilder.addAttribute("tbn", tbn);
				xmlBuilder.addAttribute("sz", getJSONString(objDef, "sz", ""));
				xmlBuilder.addAttribute("tbid", tbid);
				xmlBuilder.addAttribute("prid", prid);
				xmlBuilder.addAttribute("sta", getJSONString(objDef, "sta", ""));
				{
					xmlBuilder.addChild("clis");
					{
						JSONArray columns = objDef.getJSONArray("columns");
						int columnsSize = columns.length();
						for(int i=0; i < columnsSize; i++) {
							JSONObject column = (JSONObject)columns.get(i);
							xmlBuilder.addChild("cli");
							{
								xmlBuilder.addAttribute("cln", getJSONString(column, "cln", ""));
								xmlBuilder.addAttribute("cmid", getJSONString(column, "cmid", ""));
								
								xmlBuilder.addAttribute("cad", getJSONString(column, "cad", "0"));
								xmlBuilder.addAttribute("sta", getJSONString(column, "sta", ""));
								
								JSONObject dataType = column.getJSONObject("dt");
								
								xmlBuilder.addChild("dt");
								xmlBuilder.addAttribute("tp", getJSONString(dataType, "tp", ""));
								xmlBuilder.addAttribute("prec", getJSONString(dataType, "ps", ""));
								xmlBuilder.addAttribute("scl", getJSONString(dataType, "sc", ""));
								xmlBuilder.closeElement();
							}
							xmlBuilder.closeElement();
						}
						
					}
				}
			}
			
		} catch(JSONException e) {
			throw new TaskException(e);
		}
        xmlBuilder.closeAll();

		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}
	}
	
	/**
	 * Creates a table alias with a hand-written CreateTableAlias schm under the CreateObject
	 * wrapper; tablename is the source table id, sent as tbid, and aliasname must be non-empty.
	 */
	private String createTableAlias(String sessionID, String schemaID, String tablename, String aliasname) throws TaskException {
		
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationCreateObject, sessionID);
		
		if(aliasname.equals(""))
			throw new TaskRequestMalformedException("Missing object name");
		
		xmlBuilder.addChild("schm");
		xmlBuilder.addAttribute("smt", DssSchemaManipulationCreateTableAlias);
		xmlBuilder.addChild("oi");
		xmlBuilder.addAttribute("tbid", tablename);
		xmlBuilder.addAttribute("alias", aliasname);

		xmlBuilder.closeAll();
		try {
			
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}
	}
	
	/**
	 * Creates a table. With a db role, oi carries dbrid, and ti carries namespace, name, an empty
	 * size, the table id and the state. Without one, the table gets ext_type 3 and ti holds the
	 * escaped SQL. In both cases objectDef must be a JSON array of columns, each with a dt object,
	 * and clis ends up nested inside ti.
	 */
	private String createTable(String sessionID, String schemaID, String namespace, String objectDef, String tableName,
			String dbroleID, int state, String sql) throws TaskException {
		
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationCreateObject, sessionID);
		
		xmlBuilder.addChild("schm");
		xmlBuilder.addAttribute("smt", DssSchemaManipulationCreateObject);
		if(tableName.equals(""))
			throw new TaskRequestMalformedException("Missing object name");
		
		// without a db role the table is defined by its SQL
		int isLogicalView = 0;
		xmlBuilder.addChild("oi");
		xmlBuilder.addAttribute("tp", 15);
		xmlBuilder.addAttribute("n", tableName);
		if (!dbroleID.equals("")) {
			xmlBuilder.addAttribute("dbrid", dbroleID);
		} else {
			isLogicalView = 1;
			xmlBuilder.addAttribute("ext_type", 3);
		}
		// oi is closed so that ti becomes its sibling under schm.
		xmlBuilder.closeElement();
		
		try {
			if (isLogicalView == 0) {
				xmlBuilder.addChild("ti");
				xmlBuilder.addAttribute("ns", namespace);
				xmlBuilder.addAttribute("tbn", tableName);
				xmlBuilder.addAttribute("sz", "");
				xmlBuilder.addAttribute("tbid", "00000000000000000000000000000000");
				xmlBuilder.addAttribute("sta", state);
			} else {
				xmlBuilder.addChild("ti");
				xmlBuilder.addAttribute("tbn", tableName);
				xmlBuilder.addChild("sqls");
				{
					xmlBuilder.addChild("sql");
					// Same escaping order as editLogicalView, with & first.
					sql = sql.replaceAll("&", "&amp;");
					sql = sql.replaceAll("<", "&lt;");
					sql = sql.replaceAll(">", "&gt;");
					sql = sql.replaceAll("\"", "&quot;");
					sql = sql.replaceAll("'", "&apos;");
					xmlBuilder.addRawText(sql);
					xmlBuilder.closeElement();
				}
				xmlBuilder.closeElement();
			}
			
			xmlBuilder.addChild("clis");
			JSONArray columns = new JSONArray(objectDef);
			int columnsSize = columns.length();
			for(int i=0; i < columnsSize; i++) {
				JSONObject column = (JSONObject)columns.get(i);
				xmlBuilder.addChild("cli");
				{
					xmlBuilder.addAttribute("cln", getJSONString(column, "cln", ""));
					xmlBuilder.addAttribute("cmid", getJSONString(column, "cmid", ""));
					xmlBuilder.addAttribute("sta", getJSONString(column, "sta", ""));
					xmlBuilder.addChild("dt");
					JSONObject dataType = (JSONObject)column.get("dt");
					xmlBuilder.addAttribute("tp", getJSONString(dataType, "tp", ""));
					xmlBuilder.addAttribute("ps", getJSONString(dataType, "ps", ""));
					xmlBuilder.addAttribute("sc", getJSONString(dataType, "sc", ""));
					xmlBuilder.closeElement();
				}
				xmlBuilder.closeElement();
			}
		} catch(JSONException e) {
			throw new TaskException(e);
		}
		
		xmlBuilder.closeAll();
		
		try {
			
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}
	}
	
	/**
	 * Returns the value minus its last two characters, so "120px" becomes "120". A missing key
	 * gives the default, and a value shorter than two characters makes substring throw.
	 */
	private String getPXvalue(JSONObject jO, String atr, String def) throws JSONException {
		if (jO.has(atr))
		{
			// strip the trailing "px"
			String pxVal = jO.get(atr).toString();
			return pxVal.substring(0, pxVal.length()-2);
		}
		else{
			return def;
		}
	}
	
	/**
	 * Deletes an object by id and type, both required, and returns the reply; the conversion cases
	 * call it and ignore that reply.
	 */
	private String deleteObject(String sessionID, String schemaID, String objectID, int objectType) throws TaskException{
		
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationDeleteObject, sessionID);
		
		if (objectID.equals(""))
			throw new TaskRequestMalformedException("Missing object id");
		if (objectType == 0)
			throw new TaskRequestMalformedException("Missing object type");
		xmlBuilder.addChild("oi");
		xmlBuilder.addAttribute("did", objectID);
		xmlBuilder.addAttribute("tp", objectType);
		xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}
	}
	
	/**
	 * Removes a fact's info from the listed tables: fcti with did, and the ts list inside it.
	 */
	private String removeFactInfo(String sessionID, String schemaID, String factID, String tableIDs) throws TaskException{
		
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationRemoveFactInfo, sessionID);
		
		if(factID.equals(""))
			throw new TaskRequestMalformedException("Missing object id");
		if(tableIDs.equals(""))
			throw new TaskRequestMalformedException("Missing table ids");
		xmlBuilder.addChild("fcti");
		xmlBuilder.addAttribute("did", factID);
		SplitAndAddTables(xmlBuilder, tableIDs);

		xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}
	}
	
	/**
	 * Sends a ua element with did and cmid under an UpdateFact schm, with no checks; the
	 * UpdateFactInfo case calls it only with a non-empty column.
	 */
	private String updateFact(String sessionID, String schemaID, String objectID, String columnID) throws TaskException{
		
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationUpdateFact, sessionID);
		
		xmlBuilder.addChild("ua");
		{
			xmlBuilder.addAttribute("did", objectID);
			xmlBuilder.addAttribute("cmid", columnID);
		}
		xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}
	}
	
	/**
	 * Adds an attribute form. The first comma-separated table id goes, untrimmed, into af's tbid,
	 * and af is closed before the ts list of all tables, so ts is af's sibling. For "T1,T2", tbid
	 * is T1 and ts lists T1 and T2. Empty name and description flags become UN and UD, and catn is
	 * written only when non-empty.
	 */
	private String addAttributeForm(String sessionID, String schemaID, String attributeID, String tableIDs,
			String formCatID, String columnID, String expression, int sortType, int browseSortType, int isML, int baseFormType,
			int isBrowseForm, int isTemplateForm, String useName, String useDesc, String nonCatFormName)  throws TaskException {
		
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationAddAttributeForm, sessionID);
		
		if(attributeID.equals(""))
			throw new TaskRequestMalformedException("Missing attribute id");
		if(tableIDs.equals(""))
			throw new TaskRequestMalformedException("Missing table id");
		if(columnID.equals(""))
			throw new TaskRequestMalformedException("Missing column id");
		if(expression.equals(""))
			throw new TaskRequestMalformedException("Missing expression");
		xmlBuilder.addChild("af");
		{
			xmlBuilder.addAttribute("atid", attributeID);
			if(!formCatID.equals("")) {
				xmlBuilder.addAttribute("frmid", formCatID);
			}
			String [] tablesArray = tableIDs.split("[,]");
			xmlBuilder.addAttribute("tbid", tablesArray[0]);
			xmlBuilder.addAttribute("cmid", columnID);
			xmlBuilder.addAttribute("exp", expression);
			
			if(useName.equals("")){ useName = "UN"; }
			if(useDesc.equals("")){ useDesc = "UD"; }
			xmlBuilder.addAttribute("sorttp", sortType);
			xmlBuilder.addAttribute("brsorttp", browseSortType);
			xmlBuilder.addAttribute("isml", isML);
			xmlBuilder.addAttribute("bft", baseFormType);
			xmlBuilder.addAttribute("isbf", isBrowseForm);
			xmlBuilder.addAttribute("istf", isTemplateForm);
			xmlBuilder.addAttribute("use_name", useName);
			xmlBuilder.addAttribute("use_description", useDesc);
			if(!nonCatFormName.equals("")) {
				xmlBuilder.addAttribute("catn", nonCatFormName);
			}
		}
		xmlBuilder.closeElement();
		SplitAndAddTables(xmlBuilder, tableIDs);
		
		xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}
		
	}
	
	/**
	 * Adds attribute info: atti with did, cmid, bfi and exp, and the ts list inside atti. It needs
	 * an id, tables, an expression and a base form id of 0 or more; the column id may be empty.
	 */
	private String addAttributeInfo(String sessionID, String schemaID, String attributeID, String tableIDs, int baseFormID, String columnID, String expression) throws TaskException{
		
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationAddAttributeInfo, sessionID);
		
		if (attributeID.equals(""))
			throw new TaskRequestMalformedException("Missing object id");
		if (tableIDs.equals(""))
			throw new TaskRequestMalformedException("Missing table ids");
		if (baseFormID < 0)
			throw new TaskRequestMalformedException("Missing base form id");
		if (expression.equals(""))
			throw new TaskRequestMalformedException("Missing expression");
		xmlBuilder.addChild("atti");
		xmlBuilder.addAttribute("did", attributeID);
		xmlBuilder.addAttribute("cmid", columnID);
		xmlBuilder.addAttribute("bfi", baseFormID);
		xmlBuilder.addAttribute("exp", expression);
		SplitAndAddTables(xmlBuilder, tableIDs);
		
		xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}
	}
	
	/**
	 * Same body as addAttributeInfo under the UpdateAttributeInfo smt, but the expression is not
	 * required and is written even when empty.
	 */
	private String updateAttributeInfo(String sessionID, String schemaID, String attributeID, String tableIDs, int baseFormID, String columnID, String expression) throws TaskException {
		XMLBuilder xmlBuilder = this.basicXMLBbuilder(schemaID, DssSchemaManipulationUpdateAttributeInfo, sessionID);
		
		if (attributeID.equals(""))
			throw new TaskRequestMalformedException("Missing object id");
		if (tableIDs.equals(""))
			throw new TaskRequestMalformedException("Missing table ids");
		if (baseFormID < 0)
			throw new TaskRequestMalformedException("Missing base form id");
		xmlBuilder.addChild("atti");
		xmlBuilder.addAttribute("did", attributeID);
		xmlBuilder.addAttribute("cmid", columnID);
		xmlBuilder.addAttribute("bfi", baseFormID);
		xmlBuilder.addAttribute("exp", expression);
		SplitAndAddTables(xmlBuilder, tableIDs);
		
		xmlBuilder.closeAll();
		
		try { 
			return DSSXMLClassFactory.getServerSessionInstance() .sendXMLCommand(xmlBuilder.toString(), sessionID, null, 0, new IntWrapper(),new StringWrapper());
		} catch(MSTRWebAPIException e) { 
			throw new TaskException(e);
		}

	}
	
	/**
	 * Returns the did of the first element in the reply's list.
	 */
	private String getObjIDFromXML(String xmlResults) throws TaskException{
		return getObjIDFromXML(xmlResults, 0);	
	}
	
	/**
	 * Parses the reply and walks the children of the document element's first child. With
	 * objectTypeID 0 it returns the first child's did. Otherwise it keeps the did of the last
	 * child whose tp matches, so children tp=12 did=A and tp=13 did=B give B for 13. Every child
	 * must be an element with a numeric tp. A parse failure is printed and yields an empty string.
	 */
	private String getObjIDFromXML(String xmlResults, int objectTypeID) throws TaskException{
		String objID = "";
		try {

			DOMSupport support = DOMSupport.newInstance();
			
			NodeList nodeList = support.parse(xmlResults).getDocumentElement().getChildNodes().item(0).getChildNodes();

			for (int g = 0; g < nodeList.getLength(); g++) {
				Element oiElement = (Element) nodeList.item(g);
				if (objectTypeID == 0) {
					return oiElement.getAttribute("did");
				} else {
					if(Integer.parseInt(oiElement.getAttribute("tp"))==objectTypeID){	
						objID = oiElement.getAttribute("did");

					}
				}
			}
			return objID;
			
		} catch (XMLSupportException ex) {
			ex.printStackTrace();
		}
		return objID;
	}

	/**
	 * Turns the layer JSON in info, shaped {tables:{id:{x,y,w,h}}, attributes:{id:{x,y}}}, into oi
	 * did with a tbc of tb elements and an atts of at elements. Positions are written only when x
	 * is present, with y as t and x as l. Tables also get w and h, defaulting to 150 and 70. Both
	 * the tables and attributes keys are required, and JSON errors are rethrown with only their
	 * message.
	 */
	private void getBuilderEditLayer(XMLBuilder xmlBuilder, String layerID, String info) throws TaskException {
		try {
			JSONObject layerDef = new JSONObject(info);
			xmlBuilder.addChild("oi");
			xmlBuilder.addAttribute("did", layerID);
			
			JSONObject tables = layerDef.getJSONObject("tables");
			xmlBuilder.addChild("tbc");
			Iterator tableIterator = tables.keys();
			while (tableIterator.hasNext()) {
				Object tableKey = tableIterator.next();
				JSONObject tableDef = tables.getJSONObject(tableKey.toString());
				xmlBuilder.addChild("tb");
				xmlBuilder.addAttribute("did", tableKey.toString());
				if (tableDef.has("x")) {
					xmlBuilder.addAttribute("t", getPXvalue(tableDef, "y", "0"));
					xmlBuilder.addAttribute("l", getPXvalue(tableDef, "x", "0"));
					xmlBuilder.addAttribute("w", getPXvalue(tableDef, "w", "150"));
					xmlBuilder.addAttribute("h", getPXvalue(tableDef, "h", "70"));
				}
				xmlBuilder.closeElement();
			}
			xmlBuilder.closeElement();
			
			JSONObject attributes = layerDef.getJSONObject("attributes");
			xmlBuilder.addChild("atts");
			Iterator attributeIterator = attributes.keys();
			while (attributeIterator.hasNext()) {
				Object attributeKey = attributeIterator.next();
				JSONObject attributeDef = attributes.getJSONObject(attributeKey.toString());
				xmlBuilder.addChild("at");
				xmlBuilder.addAttribute("did", attributeKey.toString());
				if (attributeDef.has("x")) {
					xmlBuilder.addAttribute("t", getPXvalue(attributeDef, "y", "0"));
					xmlBuilder.addAttribute("l", getPXvalue(attributeDef, "x", "0"));
				}
				xmlBuilder.closeElement();
			}
			xmlBuilder.closeElement();
		} catch (JSONException e) {
			throw new TaskException(e.getMessage());
		}
	}

	/**
	 * Builds system attribute relations. For removal, parentIDs and childIDs are comma lists
	 * paired by position, each pair an oi with paid and atid, so childIDs needs at least as many
	 * entries as parentIDs. Otherwise one ratt names the parent with relationship type 2 and a
	 * single child at carrying the guide table, and both are closed.
	 */
	private void getBuilderForSystemRelation(XMLBuilder xmlBuilder, int manipulationType, String parentIDs, String childIDs, String guideTable) {
		if (manipulationType == DssSchemaManipulationRemoveAttributeRelation) {
			String[] parentIDArray = parentIDs.split("[,]");
			String[] childIDArray = childIDs.split("[,]");
			for (int i = 0; i < parentIDArray.length; i++) {
				xmlBuilder.addChild("oi");
				xmlBuilder.addAttribute("paid", parentIDArray[i].trim());
				xmlBuilder.addAttribute("atid", childIDArray[i].trim());
				xmlBuilder.closeElement();
			}
		} else {
			xmlBuilder.addChild("ratt");
			xmlBuilder.addAttribute("atid", parentIDs);
			xmlBuilder.addAttribute("relationship_type", 2);
			xmlBuilder.addChild("at");
			xmlBuilder.addAttribute("atid", childIDs);
			xmlBuilder.addAttribute("gdid", guideTable);
			xmlBuilder.closeElement();
			xmlBuilder.closeElement();
		}
	}
	
}
