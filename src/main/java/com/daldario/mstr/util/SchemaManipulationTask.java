/*
 * Turns web task requests into XML schema-manipulation commands, sends them over the server
 * session with sendXMLCommand, and turns the replies into task output. processRequest reads the
 * manipulation type. A few types build a Block directly, a few return raw XML, and every other
 * type goes to applyManipulation. applyManipulation either calls a helper that builds and sends
 * its own command, or fills the shared envelope from basicXMLBbuilder and sends it at the end.
 * Replies then go to a type-specific parser or a generic XML-to-JSON converter. Public static
 * helpers reuse the same envelope for callers that hold schema, table and column objects instead
 * of request keys.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSchemaTable;
import com.daldario.mstr.MstrSchemaTableColumn;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.app.tasks.architect.XMLJSONConverter;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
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

import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Task class whose parameter metadata fields are assigned only in the constructor and only read
 * afterwards, so each request works on local variables in processRequest and applyManipulation.
 */
public class SchemaManipulationTask extends AbstractBaseTask {

    // Command parameters
    private static final String PARAM_SCHEMAID = "schemaid";
    /**
     * Keys for the schema instance id, the manipulation type and the optional flag. The first two
     * are registered with true in the constructor, so checkForRequiredParameters can reject a
     * request before any command is built.
     */
    private static final String PARAM_MANIP_TYPE = "manipulationtype";
    private static final String PARAM_FLAG = "flag";

    // Manipulation types
    private static final int DssSchemaManipulationCreateObject = 1;
    /**
     * Codes below 1000 are written by basicXMLBbuilder as the smt attribute of a schm element
     * under schml. CreateObject (1) gets no schm, so its callers add their own.
     * InsertAttributeRelation (32) is written as 22. applyManipulation switches on the same value
     * the client sends in manipulationtype.
     */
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
    /**
     * The only public code constant; in applyManipulation, type 36 writes the table id and the sz
     * request value onto one oi element.
     */
    public static final int DssSchemaManipulationSetTableLogicalSize = 36;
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
     * Codes from 1000 up are never written as smt. basicXMLBbuilder uses them to pick a different
     * request element, and processRequest handles 1001, 1003 to 1007 and 1031 itself instead of
     * passing them to applyManipulation.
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
        
    // Command parameters
    private static final String PARAM_OBJTYPE = "objecttype";
    /**
     * Several of these strings (atid, trid, tbid, mpt, ll, lt) are also used as XML attribute
     * names in applyManipulation and updateTransformationElements, so renaming one changes both
     * the request key and the command sent to the server.
     */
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
 
    // Command parameters meta info
    private TaskParameterMetadata schemaIDTaskParam;
    /**
     * Handles returned by addParameterMetadata; applyManipulation and the request-driven helpers
     * read every value through getValue or getIntValue on these rather than from the raw request
     * keys.
     */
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

    /**
     * Delegates to the protected constructor with a fixed description, so parameter registration
     * lives in one place.
     */
    public SchemaManipulationTask() {
        this("This task creates a manipulation on an existing schema instance");
    }

    /**
     * Registers the session state parameter and every request parameter with its type and default;
     * a subclass passing its own description gets the same parameter set.
     */
    protected SchemaManipulationTask(String description) {
        super(description);
                
        addSessionStateParam(true, (String) null);
        this.schemaIDTaskParam     = addParameterMetadata(PARAM_SCHEMAID,    "The schema id to be worked on", true, "", "guid", null);
        // manipulationtype defaults to 0, which no case matches, so a request reaching
        // applyManipulation with 0 ends in the Invalid Manipulation Type exception.
        this.manipTypeTaskParam    = addParameterMetadata(PARAM_MANIP_TYPE,  "The manipulation type", true, 0, "int", (String) null);
        this.flagTaskParam         = addParameterMetadata(PARAM_FLAG,        "The flag to consolidate column", false, 0, "int", (String) null);
        this.objTypeTaskParam      = addParameterMetadata(PARAM_OBJTYPE,     "The type of the new object", false, 0, "int", (String) null);
        this.objNameTaskParam      = addParameterMetadata(PARAM_OBJNAME,     "The name of the new object", false, "", "simplestring", (String) null);
        this.objIDTaskParam        = addParameterMetadata(PARAM_OBJID,       "The id of the object", false, "", "guid", (String) null);
        this.objDefTaskParam       = addParameterMetadata(PARAM_OBJDEF,      "The definition of the new object", false, "", "string", (String) null);
        this.expressionTaskParam   = addParameterMetadata(PARAM_EXPRESSION,  "The expression", false, "", "string", (String) null);
        this.tableIDsTaskParam     = addParameterMetadata(PARAM_TABLEIDS,    "The list of table ids", false, "", "string", (String) null);
        this.dbroleIDsTaskParam    = addParameterMetadata(PARAM_DBROLEIDS,   "The list of dbrole ids", false, "", "string", (String) null);
        this.baseFormIDTaskParam   = addParameterMetadata(PARAM_BASEFORMID,  "base form id", false, 0, "int", (String) null);
        this.columnIDTaskParam     = addParameterMetadata(PARAM_COLUMNID,    "column id", false, "", "guid", (String) null);
        this.formCatIDTaskParam    = addParameterMetadata(PARAM_FORMCATID,   "category form id", false, "", "guid", (String) null);
        this.newFormCatIDTaskParam = addParameterMetadata(PARAM_NEWFORMCATID,"new category form id", false, "", "guid", (String) null);
        // sortType, browseSortType, isMultilingual and baseFormType default to 1. Case 14 and
        // addAttributeForm write these values unconditionally, so an omitted key still sends 1.
        this.sortTypeTaskParam     = addParameterMetadata(PARAM_SORTTYPE,    "sort type", false, 1, "int", (String) null);
        this.browseSortTypeTaskParam = addParameterMetadata(PARAM_BRTYPE,    "browse sort type", false, 1, "int", (String) null);
        this.isMLTaskParam         = addParameterMetadata(PARAM_ISML,        "is multilingual", false, 1, "int", (String) null);
        this.baseFormTypeTaskParam = addParameterMetadata(PARAM_BASEFORMTYPE,"base form type", false, 1, "int", (String) null);
        this.isBrowseFormTaskParam = addParameterMetadata(PARAM_ISBROWSEFORM,"is browseform", false, 0, "int", (String) null);
        this.isTemplateFormTaskParam = addParameterMetadata(PARAM_ISTEMPLATEFORM,"is templateform", false, 0, "int", (String) null);
        this.useNameTaskParam      = addParameterMetadata(PARAM_USENAME,     "use name", false, "", "simplestring", (String) null);
        this.useDescTaskParam      = addParameterMetadata(PARAM_USEDESC,     "use desc", false, "", "simplestring", (String) null);
        this.objID2TaskParam       = addParameterMetadata(PARAM_OBJID2,      "the other obj ID", false, "", "guid", (String) null);
        this.objID3TaskParam       = addParameterMetadata(PARAM_OBJID3,      "the 3rd obj ID", false, "", "guid", (String) null);
        this.dbrIDTaskParam        = addParameterMetadata(PARAM_DBRID,       "DBRole ID", false, "", "guid", (String) null);
        this.infoTaskParam         = addParameterMetadata(PARAM_INFO,        "Generic information parameter", false, "", "string", (String) null);
        this.guideTaskParam        = addParameterMetadata(PARAM_GUIDETABLE,  "attribute relation guide table", false, "", "simplestring", (String) null);
        this.relationTypeTaskParam = addParameterMetadata(PARAM_RELATIONTYPE,"attribute relation type", false, "", "simplestring", (String) null);
        this.nonCategoryNameTaskParam = addParameterMetadata(PARAM_NONECATEGORY_NAME,"non category name", false, "", "simplestring", (String) null);
        this.namespaceTaskParam    = addParameterMetadata(PARAM_NAMESPACE,   "table namespace", false, "", "simplestring", (String) null);
        this.stateTaskParam        = addParameterMetadata(PARAM_STATE,       "object state", false, 0, "int", (String) null);
        this.sizeTaskParam         = addParameterMetadata(PARAM_SIZE,        "table logical size", false, 0, "int", (String) null);
        this.dimensionTaskParam    = addParameterMetadata(PARAM_DIMENSION,   "dimension id", false, "", "guid", (String) null);
        this.transformationIDTaskParam = addParameterMetadata(PARAM_TRANSFORMATIONID, "transformation id", false, "", "guid", (String) null);
        this.attributeIDTaskParam  = addParameterMetadata(PARAM_ATTRIBUTEID, "attribute id", false, "", "guid", (String) null);
        this.tableIDTaskParam      = addParameterMetadata(PARAM_TABLEID,     "table id", false, "", "guid", (String) null);
        // -1 marks mpt and roleProcess as absent: the transformation member cases and
        // updateTransformationElements write mpt and rprs only when the value is not -1.
        this.mappingTypeParam      = addParameterMetadata(PARAM_MAPPINGTYPE, "mapping type", false, -1, "int", (String) null);
        this.roleProcessParam      = addParameterMetadata(PARAM_ROLEPROCESS, "role process", false, -1, "int", (String) null);
        this.attributeIDsTypeParam = addParameterMetadata(PARAM_ATTRIBUTEIDS,"list of attribute ids", false, "", "string", (String) null);
        this.expressionIDsTypeParam= addParameterMetadata(PARAM_EXPRESSIONS, "list of expression ids", false, "", "string", (String) null);
        this.columnIDsTypeParam    = addParameterMetadata(PARAM_COLUMNIDS,   "list of column ids", false, "", "string", (String) null);
        this.lockLimitTaskParam    = addParameterMetadata(PARAM_LOCKLIMIT,   "lock limit", false, 0, "int", (String) null);
        this.lockTypeTaskParam     = addParameterMetadata(PARAM_LOCKTYPE,    "lock limit", false, 0, "int", (String) null);
        this.subTypeTaskParam      = addParameterMetadata(PARAM_SUBTYPE,    "sub type", false, 0, "int", (String) null);
    }

    /**
     * Runs in two phases. The first switch produces either a Block, set straight as the root
     * block, or an XML string in result. The second phase runs only when result is non-null and
     * picks the parser by manipulation type, so Block-producing cases never reach it.
     * WebObjectsException and JSONException from the first phase are wrapped as TaskException.
     */
    @Override
    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
        Block block = null;
        RequestKeys requestKeys = context.getRequestKeys();
        // Required keys are checked before the session is fetched, so a request missing schemaid
        // or manipulationtype fails without contacting the server.
        checkForRequiredParameters(requestKeys);

        WebIServerSession session = context.getWebIServerSession("sessionState", (String) null);

        String result = null;
        
        // Read parameters
        int manipType = this.manipTypeTaskParam.getIntValue(requestKeys);
        String schemaInstanceId = this.schemaIDTaskParam.getValue(requestKeys);

        // Apply manipulation
        try {
            // Codes handled here never pass through applyManipulation; every code below 1000, and
            // 1002, 1020, 1022, 1026 and 1030, fall to the default branch.
            switch(manipType) {
            
                case DssSchemaManipulationTableRelatedInfos:  // 1001
                    block = getTablesInfos(session.getSessionID(false), 
                                           schemaInstanceId, 
                                           this.tableIDsTaskParam.getValue(requestKeys));
                    context.setRootBlock(block, output.getPrimaryContent(true));
                    break;
                
                // The dimension id is read from the dimensionid key inside getUHEntryPoints, not
                // here.
                case DSSSchemaManipulationGetUserHierarchyEntryPoints:  // 1003
                    block = getUHEntryPoints(session.getSessionID(false),
                                             schemaInstanceId,
                                             requestKeys);
                    context.setRootBlock(block, output.getPrimaryContent(true));
                    break;
 
                case DSSSchemaManipulationInstanceChanged:  // 1004
                    block = hasInstanceChanged(session.getSessionID(false), schemaInstanceId);
                    context.setRootBlock(block, output.getPrimaryContent(true));
                    break;
                
                // 1005 and 1006 leave raw XML in result; no case in the second phase matches them,
                // so they go through the generic converter.
                case DSSSchemaManipulationUpdateTransformationElements: // 1005
                    result = updateTransformationElements(session.getSessionID(false), 
                                               schemaInstanceId,
                                               requestKeys);
                    break;
                
                case DSSSchemaManipulationGetTransformationElements: // 1006
                    result = getTransformationElements(session.getSessionID(false),
                                               schemaInstanceId,
                                               requestKeys);
                    break;
                case DSSSchemaManipulationGetRelationshipsForTables: // 1007
                    result = getRelationshipsForTables(session.getSessionID(false), 
                                               schemaInstanceId,
                                               requestKeys);
                    break;
                case DssSchemaManipulationGetProjectLocales: // 1031
                    // The project id comes from the session, not from a request key;
                    // getProjectLocales answers with a Block holding only the multiLingualEnabled
                    // flag.
                    String projectID = session.getProjectID();
                    block = getProjectLocales(session.getSessionID(false), 
                                              schemaInstanceId,
                                              projectID);
                    context.setRootBlock(block, output.getPrimaryContent(true));
                    break;
                default:
                    try {
                        // Every code without its own case is built and sent by applyManipulation,
                        // whose returned reply feeds the second phase.
                        result = applyManipulation(session.getSessionID(false), requestKeys);
                    } catch (MSTRWebAPIException e) {
                        throw new TaskException(e);
                    }
                    break;
            }
        } catch (WebObjectsException | JSONException e) {
            throw new TaskException(e);
        }

        // Add dom to primary context
        if (result != null) {
            // These codes need shape-specific parsing of the reply; AutoRecognizeTable also
            // receives the info request value alongside the XML.
            switch(manipType) {
                case DssSchemaManipulationAutoRecognizeTable:
                    context.setRootBlock(SchemaManipulationParser.AutoRecognizeTable(
                            result, this.infoTaskParam.getValue(requestKeys)), output.getPrimaryContent(true));
                    break;
                case DssSchemaManipulationCreateColumnAlias:
                    context.setRootBlock(SchemaManipulationParser.ColumnAlias(result), output.getPrimaryContent(true));
                    break;
                case DssSchemaManipulationEditLogicalView:
                    context.setRootBlock(SchemaManipulationParser.EditLogicalView(result), output.getPrimaryContent(true));
                    break;
                case DssSchemaManipulationUpdateTableStructure:
                    context.setRootBlock(SchemaManipulationParser.UpdateStructure(result), output.getPrimaryContent(true));
                    break;
                case DSSSchemaManipulationGetRelationshipsForTables: //1007: parsed the same way as 1026
                case DssSchemaManipulationGetLayerRelationships:
                    context.setRootBlock(SchemaManipulationParser.LayerRelationships(result), output.getPrimaryContent(true));
                    break;
                default:
                    // All other replies are converted from XML into the primary task output by the
                    // shared converter.
                    XMLJSONConverter converter = XMLJSONFactory.getInstance().getXMLJSONConverter();
                    converter.populateTaskOutputFromXML(context, output, result);
                    break;
            }        
        }
    }
    
    /**
     * Reads every optional parameter up front. Then, per manipulation type, it either calls a
     * helper that builds and sends its own command or appends elements to the envelope from
     * basicXMLBbuilder. After the switch, the envelope is closed and sent only if it was not set
     * to null and no helper produced a non-empty result. Checked cases reject bad input with
     * TaskRequestMalformedException before sending; an unknown code throws TaskException.
     */
    protected String applyManipulation(String sessionId, RequestKeys requestKeys) 
                                       throws TaskException, JSONException, MSTRWebAPIException {
        // Read parameters
        String schemaInstanceId = this.schemaIDTaskParam.getValue(requestKeys);
        int manipType = this.manipTypeTaskParam.getIntValue(requestKeys);
        // The cases compare string values against the empty string, matching the "" defaults
        // registered in the constructor, instead of testing for null.
        int objFlags = this.flagTaskParam.getIntValue(requestKeys);
        int objType = this.objTypeTaskParam.getIntValue(requestKeys);
        String objName = this.objNameTaskParam.getValue(requestKeys);
        String objId = this.objIDTaskParam.getValue(requestKeys);
        String objDefinition = this.objDefTaskParam.getValue(requestKeys);
        String expression = this.expressionTaskParam.getValue(requestKeys);
        String tableIds = this.tableIDsTaskParam.getValue(requestKeys);
        String dbRoleIds = this.dbroleIDsTaskParam.getValue(requestKeys);
        int baseFormId = this.baseFormIDTaskParam.getIntValue(requestKeys);
        String columnId = this.columnIDTaskParam.getValue(requestKeys);
        String formCatId = this.formCatIDTaskParam.getValue(requestKeys);
        String newFormCatId = this.newFormCatIDTaskParam.getValue(requestKeys);
        int sortType = this.sortTypeTaskParam.getIntValue(requestKeys);
        int browseSortType = this.browseSortTypeTaskParam.getIntValue(requestKeys);
        int isMultilingual = this.isMLTaskParam.getIntValue(requestKeys);
        int baseFormType = this.baseFormTypeTaskParam.getIntValue(requestKeys);
        int isBrowseForm = this.isBrowseFormTaskParam.getIntValue(requestKeys);
        int isTemplateForm = this.isTemplateFormTaskParam.getIntValue(requestKeys);
        String useName = this.useNameTaskParam.getValue(requestKeys);
        String useDesc = this.useDescTaskParam.getValue(requestKeys);
        String objId2 = this.objID2TaskParam.getValue(requestKeys); // 2nd object id
        String objId3 = this.objID3TaskParam.getValue(requestKeys); // 3rd object id
        String dbRoleId = this.dbrIDTaskParam.getValue(requestKeys);
        String genericInfo = this.infoTaskParam.getValue(requestKeys);
        String guideTable = this.guideTaskParam.getValue(requestKeys);
        String relationType = this.relationTypeTaskParam.getValue(requestKeys);
        String nonCategoryName = this.nonCategoryNameTaskParam.getValue(requestKeys);
        String dimensionId = this.dimensionTaskParam.getValue(requestKeys);
        String transformationId = this.transformationIDTaskParam.getValue(requestKeys);
        String attributeId = this.attributeIDTaskParam.getValue(requestKeys);
        String tableId = this.tableIDTaskParam.getValue(requestKeys);
        int mappingType = this.mappingTypeParam.getIntValue(requestKeys);
        int roleProcess = this.roleProcessParam.getIntValue(requestKeys);
        int lockLimit = this.lockLimitTaskParam.getIntValue(requestKeys);
        int lockType = this.lockTypeTaskParam.getIntValue(requestKeys);
        int subType = this.subTypeTaskParam.getIntValue(requestKeys);

        String attributeIds = this.attributeIDsTypeParam.getValue(requestKeys);

        // The envelope shared by the cases below. Its innermost open element is schm for most
        // codes below 1000 and schml for CreateObject. For codes from 1000 up it is a
        // type-specific element or the bare cmd.
        XMLBuilder xmlBuilder = basicXMLBbuilder(schemaInstanceId, manipType, sessionId);

        // Starts empty rather than null so the final emptiness test lets builder-only cases send
        // their command.
        String result = "";
       
        // Apply manipulation
        switch(manipType) {

            case DssSchemaManipulationCreateObject: // 1
                // Type 15 goes to createTable, which also needs namespace, state, db role and
                // genericInfo as SQL; every other type goes to createObject with the flags.
                switch (objType) {
                    case 15: // logical table
                    {
                        // Namespace and state are read only for this case.
                        String nameSpace = this.namespaceTaskParam.getValue(requestKeys);
                        int objState = this.stateTaskParam.getIntValue(requestKeys);
                        result = createTable(sessionId, schemaInstanceId, nameSpace, objDefinition, objName, dbRoleId, objState, genericInfo);
                        break;
                    }
                    default:
                        result = createObject(sessionId, schemaInstanceId, objType, objDefinition, objName, objFlags);
                        break;
                }
                break;

            // deleteObject sends its own command and rejects an empty id or type 0.
            case DssSchemaManipulationDeleteObject: // 2
                result = deleteObject(sessionId, schemaInstanceId, objId, objType);
                break;

            case DssSchemaManipulationRenameObject: // 3
                // The three checks run before anything is appended, so a rejected request sends
                // nothing; the oi element is left open and closed later by closeAll.
                if (objId.equals("")) throw new TaskRequestMalformedException("Missing object id");
                if (objType == 0) throw new TaskRequestMalformedException("Missing object type");
                if (objName.equals("")) throw new TaskRequestMalformedException("Missing object name");
                xmlBuilder.addChild("oi");
                xmlBuilder.addAttribute("did", objId);
                xmlBuilder.addAttribute("tp", objType);
                xmlBuilder.addAttribute("n", objName);
                break;

            case DssSchemaManipulationAddFactInfo: // 4
                result = addFactInfo(sessionId, schemaInstanceId, objId, columnId, expression, tableIds);
                break;

            case DssSchemaManipulationRemoveFactInfo: // 5
                result = removeFactInfo(sessionId, schemaInstanceId, objId, tableIds);
                break;

            case DssSchemaManipulationUpdateFactInfo: // 6
                // Two commands go out in order. When a column id is given, updateFact sends
                // UpdateFact (18) at once. The fcti element built here is sent afterwards as
                // UpdateFactInfo (6) by the final send step.
                if (objId.equals("")) throw new TaskRequestMalformedException("Missing object id");
                if (tableIds.equals("")) throw new TaskRequestMalformedException("Missing table ids");

                xmlBuilder.addChild("fcti");
                xmlBuilder.addAttribute("did", objId);
                if (!expression.equals("")) xmlBuilder.addAttribute("exp", expression);
                if (!columnId.equals("")) {
                    xmlBuilder.addAttribute("cmid", columnId);
                    updateFact(sessionId, schemaInstanceId, objId, columnId);
                }
                // Appends ts with one oi per comma-separated table id and leaves ts open, which
                // closeAll handles since nothing follows it here.
                SplitAndAddTables(xmlBuilder, tableIds);
                break;

            case DssSchemaManipulationAddAttributeInfo: // 7
                result = addAttributeInfo(sessionId, schemaInstanceId, objId, tableIds, baseFormId, columnId, expression);
                break;

            case DssSchemaManipulationRemoveAttributeInfo: // 8
                // An empty tableIds still yields one oi with an empty did, because splitting an
                // empty string returns one empty element.
                xmlBuilder.addChild("atti");
                xmlBuilder.addAttribute("did", objId);
                // bfi is written only for an index of 0 or more; the registered default of 0 sends
                // bfi=0, so only a negative value omits it.
                if (baseFormId > -1) xmlBuilder.addAttribute("bfi", baseFormId);
                SplitAndAddTables(xmlBuilder, tableIds);
                break;

            case DssSchemaManipulationAutoRecognizeTable: // 10
                // The whole tableIds string becomes one did without splitting; processRequest
                // parses the reply with SchemaManipulationParser.AutoRecognizeTable.
                if (tableIds.equals("")) throw new TaskRequestMalformedException("Missing logical tables id");

                xmlBuilder.addChild("tbc");
                xmlBuilder.addChild("tb");
                xmlBuilder.addAttribute("did", tableIds);
                xmlBuilder.closeElement();
                break;

            case DssSchemaManipulationSetAsLookup: // 11
                if (objId.equals("")) throw new TaskRequestMalformedException("Missing attribute id");
                if (baseFormId < 0) throw new TaskRequestMalformedException("Missing base form id");
                if (tableIds.equals("")) throw new TaskRequestMalformedException("Missing table id");

                // No child element is opened, so atid, bfi and tbid land on the schm element
                // itself.
                xmlBuilder.addAttribute("atid", objId);
                xmlBuilder.addAttribute("bfi", baseFormId);
                xmlBuilder.addAttribute("tbid", tableIds);
                break;

            case DssSchemaManipulationAddAttributeForm: // 12
                // addAttributeForm sends its own command; dropping the envelope on a non-null
                // reply keeps the final step from sending a second, empty type-12 command.
                result = addAttributeForm(sessionId, schemaInstanceId, objId, tableIds, formCatId, columnId, expression, 
                                           sortType, browseSortType, isMultilingual, baseFormType, isBrowseForm, 
                                           isTemplateForm, useName, useDesc, nonCategoryName);
                if (result != null) xmlBuilder = null;
                break;

            case DssSchemaManipulationUpdateAttributeInfo: // 13
                // Forwards to updateAttributeInfo, which, unlike addAttributeInfo, accepts an
                // empty expression.
                result = updateAttributeInfo(sessionId, schemaInstanceId, objId, tableIds, baseFormId, columnId, expression);
                break;

            case DssSchemaManipulationUpdateAttributeForm: // 14
                // Attribute id and form category id are required. Table, column, expression, name,
                // description and nfid are written only when non-empty. The six int settings are
                // always written, with their defaults if absent.
                if (objId.equals("")) throw new TaskRequestMalformedException("Missing attribute id");
                if (formCatId.equals("")) throw new TaskRequestMalformedException("Missing form category id");

                xmlBuilder.addChild("af");
                xmlBuilder.addAttribute("atid", objId);
                xmlBuilder.addAttribute("frmid", formCatId);
                if (!tableIds.equals("")) xmlBuilder.addAttribute("tbid", tableIds);
                if (!columnId.equals("")) xmlBuilder.addAttribute("cmid", columnId);
                if (!expression.equals("")) xmlBuilder.addAttribute("exp", expression);
                xmlBuilder.addAttribute("sorttp", sortType);
                xmlBuilder.addAttribute("brsorttp", browseSortType);
                xmlBuilder.addAttribute("isml", isMultilingual);
                xmlBuilder.addAttribute("bft", baseFormType);
                xmlBuilder.addAttribute("isbf", isBrowseForm);
                xmlBuilder.addAttribute("istf", isTemplateForm);
                if (!useName.equals("")) xmlBuilder.addAttribute("use_name", useName);
                if (!useDesc.equals("")) xmlBuilder.addAttribute("use_description", useDesc);
                if (!newFormCatId.equals("")) xmlBuilder.addAttribute("nfid", newFormCatId);
                break;

            case DssSchemaManipulationUpdateColumn: // 15
                // objDefinition holds the column JSON with cmid, cln and a dt object; see
                // updateColumn for how it maps.
                result = updateColumn(sessionId, schemaInstanceId, objDefinition);
                break;

            case DssSchemaManipulationCreateAttributeRelation: // 16
                // Without a dimension, getBuilderForSystemRelation builds the relation with
                // tableIds as guide table. With one, a udm element comes first, and objId2 is
                // split on semicolons so one ratt can hold several at children.
                if (dimensionId.equals("")) {
                    getBuilderForSystemRelation(xmlBuilder, DssSchemaManipulationCreateAttributeRelation, 
                                                objId, objId2, tableIds);
                } else {                    
                    addDimensionToBuilder(xmlBuilder, dimensionId);
                    xmlBuilder.addChild("ratt");
                    xmlBuilder.addAttribute("atid", objId);
                    xmlBuilder.addAttribute("relationship_type", 2);
                    addAttrsToDimensionBuilder(xmlBuilder, objId2, "atid");
                }
                break;

            case DssSchemaManipulationGetAttributeRelation: // 17
                // Both tbc and tb are closed here; the whole tableIds string is used as one did.
                xmlBuilder.addChild("tbc");
                xmlBuilder.addChild("tb");
                xmlBuilder.addAttribute("did", tableIds);
                xmlBuilder.closeElement();
                xmlBuilder.closeElement();
                break;

            case DssSchemaManipulationEditTableDBRoles: // 19
                // tableIds is passed as a single table id, and dbRoleIds as the comma-separated
                // role list.
                result = editTableDBRoles(sessionId, schemaInstanceId, tableIds, dbRoleId, dbRoleIds);
                break;

            case DssSchemaManipulationRemoveAttributeForm: // 20
                // Only the attribute and form category ids are sent, and both are required.
                if (objId.equals("")) throw new TaskRequestMalformedException("Missing attribute id");
                if (formCatId.equals("")) throw new TaskRequestMalformedException("Missing form category id");
                xmlBuilder.addChild("af");
                xmlBuilder.addAttribute("atid", objId);
                xmlBuilder.addAttribute("frmid", formCatId);
                break;

            case DssSchemaManipulationEditJointChildRelationship: // 21
                // Each trimmed semicolon-separated id becomes an at under jas, so "A1; A2" gives
                // at elements with atid A1 and A2. ert and gdid are written even when empty.
                String[] attributeIdArray = attributeIds.split(";");
                xmlBuilder.addChild("oi");
                xmlBuilder.addAttribute("paid", objId);
                xmlBuilder.addAttribute("ert", relationType);
                xmlBuilder.addAttribute("gdid", guideTable);
                xmlBuilder.addChild("jas");
                for (int i = 0; i < attributeIdArray.length; i++) {
                    xmlBuilder.addChild("at");
                    xmlBuilder.addAttribute("atid", attributeIdArray[i].trim());
                    xmlBuilder.closeElement();
                }
                break;

            case DssSchemaManipulationRemoveAttributeRelation: // 22
                // The no-dimension branch pairs comma-separated objId and objId2 entries by
                // position, so several relations can be removed in one command.
                if (dimensionId.equals("")) {
                    getBuilderForSystemRelation(xmlBuilder, DssSchemaManipulationRemoveAttributeRelation, 
                                                objId, objId2, "");
                } else {
                    addDimensionToBuilder(xmlBuilder, dimensionId);
                    xmlBuilder.addChild("oi");
                    xmlBuilder.addAttribute("paid", objId);
                    xmlBuilder.addAttribute("atid", objId2);
                }
                break;

            case DssSchemaManipulationCreateColumnAlias: // 23
                result = createColumnAlias(sessionId, schemaInstanceId, objId, objType, baseFormId, objDefinition, objName);
                break;

            case DssSchemaManipulationChangeERType: // 24
                // Without a dimension, a given objId3 adds jas with one at, and the closeElement
                // that follows closes that at, leaving the rest to closeAll. With a dimension, ert
                // is written even when empty.
                if (dimensionId.equals("")) {
                    xmlBuilder.addChild("oi");
                    xmlBuilder.addAttribute("paid", objId);
                    xmlBuilder.addAttribute("atid", objId2);
                    if (!relationType.equals("")) xmlBuilder.addAttribute("ert", relationType);
                    if (!guideTable.equals("")) xmlBuilder.addAttribute("gdid", guideTable);
                    if (!objId3.equals("")) {
                        xmlBuilder.addChild("jas");
                        xmlBuilder.addChild("at");
                        xmlBuilder.addAttribute("atid", objId3);
                    }
                    xmlBuilder.closeElement();
                } else {
                    addDimensionToBuilder(xmlBuilder, dimensionId);
                    xmlBuilder.addChild("oi");
                    xmlBuilder.addAttribute("paid", objId);
                    xmlBuilder.addAttribute("atid", objId2);   
                    xmlBuilder.addAttribute("ert", relationType);                    
                }
                break;

            case DssSchemaManipulationEditLayer: // 25
                // genericInfo carries the layout JSON that getBuilderEditLayer turns into table
                // and attribute positions.
                getBuilderEditLayer(xmlBuilder, objId, genericInfo);
                break;

            case DssSchemaManipulationCreateTableAlias: // 27
                // objId is the source table and objName the alias name.
                result = createTableAlias(sessionId, schemaInstanceId, objId, objName);
                break;

            case DssSchemaManipulationAutoRecognizeColumn: // 28
                // columnId names the column and tableIds the single table for autorecognizeColumn.
                result = autorecognizeColumn(sessionId, schemaInstanceId, columnId, tableIds);
                break;

            case DssSchemaManipulationEditLogicalView: // 29
                // objDefinition is the columns JSON and genericInfo the SQL text; processRequest
                // parses the reply with EditLogicalView.
                result = editLogicalView(sessionId, schemaInstanceId, objId, objDefinition, genericInfo);
                break;

            case DssSchemaManipulationUpdateTableStructure: // 30
                // objDefinition is the table JSON; objName, objId and dbRoleId supply the name,
                // table id and prid.
                result = updateTable(sessionId, schemaInstanceId, objDefinition, objName, objId, dbRoleId);
                break;

            case DssSchemaManipulationConvertFactToAttribute: // 31
                // objId is deleted as type 13 first. Then either a new type-12 object is created
                // and given a form and an attribute mapping, or, when objId2 names an existing
                // object, only the mapping is added. The delete is sent before the create or
                // mapping requests.
                deleteObject(sessionId, schemaInstanceId, objId, 13);
                if (objId2.length() == 0) {
                    result = createObject(sessionId, schemaInstanceId, 12, objDefinition, objName, objFlags);
                    if (result.length() > 0) {
                        // With type 0, getObjIDFromXML returns the did of the first child under
                        // the reply root's first child, used here as the new object's id.
                        objId2 = getObjIDFromXML(result);
                        String formResult = addAttributeForm(sessionId, schemaInstanceId, objId2, tableIds, formCatId, columnId, expression, 
                                                 sortType, browseSortType, isMultilingual, baseFormType, isBrowseForm, 
                                                 isTemplateForm, useName, useDesc, nonCategoryName);
                        // Both replies are concatenated into result, and base form index 0 is used
                        // for the mapping. The envelope is dropped because its commands were
                        // already sent.
                        result = formResult + addAttributeInfo(sessionId, schemaInstanceId, objId2, tableIds, 0, columnId, expression);
                        xmlBuilder = null;
                    }
                } else {
                    result = addAttributeInfo(sessionId, schemaInstanceId, objId2, tableIds, 0, columnId, expression);
                    xmlBuilder = null;  
                }
                break;

            case DssSchemaManipulationInsertAttributeRelation: // 32    
                // Builds three schm blocks in one command to put objId3 between objId and objId2.
                // The envelope's schm (smt 22, since basicXMLBbuilder maps 32 to 22) removes objId
                // to objId2. Two smt 16 blocks then create objId to objId3 and objId3 to objId2.
                // With P, C and M as the three ids, P–C becomes P–M and M–C.
                getBuilderForSystemRelation(xmlBuilder, DssSchemaManipulationRemoveAttributeRelation, 
                                            objId, objId2, "");
                // Closing the current schm makes the next schm its sibling under schml rather than
                // a child of it.
                xmlBuilder.closeElement();
                xmlBuilder.addChild("schm");
                xmlBuilder.addAttribute("smt", DssSchemaManipulationCreateAttributeRelation);
                getBuilderForSystemRelation(xmlBuilder, DssSchemaManipulationCreateAttributeRelation, 
                                            objId, objId3, tableIds);
                xmlBuilder.closeElement();
                xmlBuilder.addChild("schm");
                xmlBuilder.addAttribute("smt", DssSchemaManipulationCreateAttributeRelation);
                getBuilderForSystemRelation(xmlBuilder, DssSchemaManipulationCreateAttributeRelation, 
                                            objId3, objId2, tableIds);
                break;

            case DssSchemaManipulationSetTableLogicalSize: // 36
                // The logical size comes from the sz key as an int; tableIds holds one table id
                // here.
                xmlBuilder.addChild("oi");
                xmlBuilder.addAttribute("tbid", tableIds);
                xmlBuilder.addAttribute("sz", this.sizeTaskParam.getIntValue(requestKeys));
                break;

            case DssSchemaManipulationAddUserHierarchyEntryPoints: // 37
            case DssSchemaManipulationRemoveUserHierarchyEntryPoints: // 38
            case DssSchemaManipulationAddtoUserHierarchy: // 39
            case DssSchemaManipulationRemoveFromUserHierarchy: // 40
                // These four codes send the same body and differ only in the smt that
                // basicXMLBbuilder sets. genericInfo is a semicolon-separated attribute id list
                // written as did on at elements under atts.
                addDimensionToBuilder(xmlBuilder, dimensionId);
                xmlBuilder.addChild("atts");   
                addAttrsToDimensionBuilder(xmlBuilder, genericInfo, "did");
                break;

            case DssSchemaManipulationGroupCompoundForms: // 41
                // The at element is closed before caf so caf is its sibling. genericInfo lists the
                // semicolon-separated form ids that go under fms.
                xmlBuilder.addChild("at");
                xmlBuilder.addAttribute("did", objId);
                xmlBuilder.closeElement();
                xmlBuilder.addChild("caf");
                xmlBuilder.addAttribute("use_name", useName);
                xmlBuilder.addAttribute("use_desc", useDesc);
                xmlBuilder.addChild("fms");
                
                String[] formIdArray = genericInfo.split(";");
                for (int i = 0; i < formIdArray.length; i++) {
                    xmlBuilder.addChild("fm");
                    xmlBuilder.addAttribute("frmid", formIdArray[i].trim());
                    xmlBuilder.closeElement();
                }
                break;

            case DssSchemaManipulationUnGroupCompoundForms: // 42
            case DssSchemaManipulationRemoveCompoundForms: // 43
                // caf names the form objId2 and is closed before the optional fm, so fm becomes
                // another sibling under schm.
                xmlBuilder.addChild("at");
                xmlBuilder.addAttribute("did", objId);
                xmlBuilder.closeElement();
                xmlBuilder.addChild("caf");
                xmlBuilder.addAttribute("frmid", objId2);
                xmlBuilder.closeElement();
                if (!objId3.equals("")) {   // add form objId3 to the attribute objId
                    xmlBuilder.addChild("fm");
                    xmlBuilder.addAttribute("frmid", objId3);
                    xmlBuilder.closeElement();
                }
                break;
                
            case DssSchemaManipulationUpdateHierarchyAttributeLocation: // 44
                // The udm element is added only when objId is given; the at positions follow
                // either way.
                if (!objId.equals("")) {
                    xmlBuilder.addChild("udm");
                    xmlBuilder.addAttribute("did", objId);
                    xmlBuilder.closeElement();  
                }

                xmlBuilder.addChild("atts");
                // genericInfo is a JSON object keyed by attribute id, each holding x and y pixel
                // strings. For {"A1":{"x":"30px","y":"5px"}} it writes at did=A1 t=5 l=30; a
                // missing coordinate gives 0.
                JSONObject positionsJson = new JSONObject(genericInfo);
                Iterator positionKeys = positionsJson.keys();
                while (positionKeys.hasNext()) {
                    String positionKey = positionKeys.next().toString();
                    JSONObject positionJson = positionsJson.getJSONObject(positionKey);
                    xmlBuilder.addChild("at");
                    xmlBuilder.addAttribute("did", positionKey);
                    xmlBuilder.addAttribute("t", getPXvalue(positionJson,"y", "0"));
                    xmlBuilder.addAttribute("l", getPXvalue(positionJson,"x", "0")); 
                    xmlBuilder.closeElement();
                }
                break;
                
            case DssSchemaManipulationAddTransformationMember: // 46
                // exp is always written, cmid only when non-empty, and mpt and rprs only when not
                // -1. The attribute, transformation and table ids use the request key constants as
                // XML attribute names.
                xmlBuilder.addChild("tri");
                xmlBuilder.addAttribute(PARAM_ATTRIBUTEID, attributeId);
                xmlBuilder.addAttribute(PARAM_TRANSFORMATIONID, transformationId);
                xmlBuilder.addAttribute(PARAM_TABLEID, tableId);
                xmlBuilder.addAttribute("exp", expression);
                if (!columnId.equals("")) xmlBuilder.addAttribute("cmid", columnId);                
                if (mappingType != -1) xmlBuilder.addAttribute(PARAM_MAPPINGTYPE, mappingType);
                if (roleProcess != -1) xmlBuilder.addAttribute("rprs", roleProcess);
                xmlBuilder.closeElement();
                break;

            case DssSchemaManipulationUpdateTransformationMember: // 47
                xmlBuilder.addChild("tri");
                xmlBuilder.addAttribute(PARAM_ATTRIBUTEID, attributeId);
                xmlBuilder.addAttribute(PARAM_TRANSFORMATIONID, transformationId);
                xmlBuilder.addAttribute("exp", expression);
                // For an update, the table id is sent as ntid rather than tbid.
                if (!tableId.equals("")) xmlBuilder.addAttribute("ntid", tableId);
                if (!columnId.equals("")) xmlBuilder.addAttribute("cmid", columnId);
                if (mappingType != -1) xmlBuilder.addAttribute(PARAM_MAPPINGTYPE, mappingType);
                if (roleProcess != -1) xmlBuilder.addAttribute("rprs", roleProcess);
                xmlBuilder.closeElement();
                break;

            case DssSchemaManipulationRemoveTransformationMember: // 48
                // A member is identified by the attribute and transformation ids alone.
                xmlBuilder.addChild("tri");
                xmlBuilder.addAttribute(PARAM_ATTRIBUTEID, attributeId);
                xmlBuilder.addAttribute(PARAM_TRANSFORMATIONID, transformationId);
                xmlBuilder.closeElement();
                break;
                
            case DssSchemaManipulationUpdateHierarchyAttributeLock: // 49
                // The lock limit and type go on a single at under atts, as ll and lt, both
                // defaulting to 0.
                addDimensionToBuilder(xmlBuilder, dimensionId);
                xmlBuilder.addChild("atts");                
                xmlBuilder.addChild("at");
                xmlBuilder.addAttribute("did", objId);
                xmlBuilder.addAttribute(PARAM_LOCKLIMIT, lockLimit);
                xmlBuilder.addAttribute(PARAM_LOCKTYPE, lockType);
                xmlBuilder.closeElement();
                break;
                
            case DssSchemaManipulationUpdateHierarchyAttributeFilters: // 50
                // The filter ids in genericInfo become oi children of fls; an empty genericInfo
                // leaves fls empty.
                addDimensionToBuilder(xmlBuilder, dimensionId);
                xmlBuilder.addChild("atts"); 
                xmlBuilder.addChild("at");
                xmlBuilder.addAttribute("did", objId);
                xmlBuilder.addChild("fls");
                addFiltersToDimensionBuilder(xmlBuilder, genericInfo, "did");
                break;

            case DssSchemaManipulationRemoveAllTransformationMember: // 51
                // Sends only the transformation id; updateTransformationElements puts this same
                // block first before re-adding members.
                xmlBuilder.addChild("tri");
                xmlBuilder.addAttribute(PARAM_TRANSFORMATIONID, transformationId);
                xmlBuilder.closeElement();
                break;
                
            case DssSchemaManipulationSetHierarchySubtype: // 52
                // The subtype int goes on the udm element as stp.
                xmlBuilder.addChild("udm");
                xmlBuilder.addAttribute("did", objId);
                xmlBuilder.addAttribute("stp", subType);
                break;
                
            case DssSchemaManipulationAddTableDBRole: // 1020
                // addTableDBRole uses a CreateObject envelope, so its stpd element sits directly
                // under schml.
                result = addTableDBRole(sessionId, schemaInstanceId, tableIds, dbRoleId);
                break;
                
            case DssSchemaManipulationRemoveJointAttributeRelation: // 1022
                // basicXMLBbuilder gives 1022 an smt 22 schm; the second at stays open until
                // closeAll.
                xmlBuilder.addChild("oi");
                xmlBuilder.addAttribute("paid", objId);
                xmlBuilder.addChild("jas");
                xmlBuilder.addChild("at");
                xmlBuilder.addAttribute("atid", objId2);
                xmlBuilder.closeElement();
                xmlBuilder.addChild("at");
                xmlBuilder.addAttribute("atid", objId3);
                break;
                
            case DssSchemaManipulationGetLayerRelationships: // 1026
                // The did goes straight onto the grl element, the innermost open element for 1026.
                xmlBuilder.addAttribute("did", objId);
                break;
                
            case DssSchemaManipulationConvertAttributeToFact: // 1030
                // Mirror of case 31. objId is deleted as type 12, and a type-13 object is created
                // only when no objId2 was given. Its id is read from the reply child whose tp is
                // 13.
                deleteObject(sessionId, schemaInstanceId, objId, 12);
                if (objId2.length() == 0) {
                    result = createObject(sessionId, schemaInstanceId, 13, objDefinition, objName, objFlags);
                    if (result.length() > 0) {
                        objId2 = getObjIDFromXML(result, 13);
                    }
                }
                // The fact mapping is added only once an id is known, and then the envelope is
                // dropped. Otherwise the 1030 envelope, a bare cmd, remains and is sent only if
                // result is empty.
                if (objId2.length() > 0) {
                    result = addFactInfo(sessionId, schemaInstanceId, objId2, columnId, expression, tableIds);
                    xmlBuilder = null;
                }
                break;
                
            default:
                // 0 and any code not listed above land here.
                throw new TaskException("Invalid Manipulation Type");
        }
        
        // closeAll must run before toString so every element still open is closed in the sent
        // text.
        if (xmlBuilder != null) {
            xmlBuilder.closeAll();
            // Send command back to server
            if (!StringUtils.isNotEmpty(result)) {
                try {
                    result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlBuilder.toString(), sessionId, null, 0,
                    new IntWrapper(), new StringWrapper());
                } catch (MSTRWebAPIException e) {
                    throw new TaskException(e);
                }
            }
        }
    
        return result;
    }
       
	/**
	 * Static form of case 10 that returns the raw reply and lets MSTRWebAPIException propagate
	 * instead of wrapping it. An empty id throws before anything is sent.
	 */
	public static String autoRecognizeTable(String sessionId, String schemaInstanceId, String tableId) throws TaskRequestMalformedException, MSTRWebAPIException {
        XMLBuilder xmlBuilder = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationAutoRecognizeTable, sessionId);
        
        if (tableId.equals("")) throw new TaskRequestMalformedException("Missing logical tables id");
        xmlBuilder.addChild("tbc");
        xmlBuilder.addChild("tb");
        xmlBuilder.addAttribute("did", tableId);
        xmlBuilder.closeAll();

        String result = null;
        result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlBuilder.toString(), sessionId, null, 0,
                new IntWrapper(), new StringWrapper());

		return result;
	}



    /**
     * Writes one at per trimmed semicolon-separated id, with the id in the given attribute. An
     * empty ids string still writes one at with an empty value.
     */
    private void addAttrsToDimensionBuilder(XMLBuilder xmlBuilder, String ids, String attributeName) {
        String[] idArray = ids.split(";");
        for (int i = 0; i < idArray.length; i++) {
            xmlBuilder.addChild("at");
            xmlBuilder.addAttribute(attributeName, idArray[i].trim());
            xmlBuilder.closeElement();
        }
    }

    private void addFiltersToDimensionBuilder(XMLBuilder xmlBuilder, String filters, String attributeName) {
        // The empty check below matters because splitting an empty string yields one empty
        // element, which would otherwise become an oi with an empty id.
        String[] filterArray = filters.split(";");

        if (!filters.equals("")) { // add filters to the attribute
            for (int i = 0; i < filterArray.length; i++) {
                xmlBuilder.addChild("oi");
                xmlBuilder.addAttribute(attributeName, filterArray[i].trim());
                xmlBuilder.closeElement();
            }   
        }
    }
        
    /**
     * Adds a closed udm element naming the dimension, so children added afterwards become its
     * siblings.
     */
    private void addDimensionToBuilder(XMLBuilder xmlBuilder, String dimensionId) {
        xmlBuilder.addChild("udm");
        xmlBuilder.addAttribute("did", dimensionId);
        xmlBuilder.closeElement();
    }

    /**
     * Sends one BulkLoadObjects (1002) command. Each comma-separated table id is listed as an
     * object of type 15, with the given state in os. The reply is discarded, and server errors
     * become TaskException.
     */
    private void bulkLoadTables(String sessionId, String schemaInstanceId, String tableIds, int state) 
            throws TaskException {
        String []tableIdArray = tableIds.split("[,]");
        
        XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DSSSchemaManipulationBulkLoadObjects, sessionId);
        builder.addAttribute("os", state);
        builder.addChild("idtypes");
        for (int i = 0; i < tableIdArray.length; i++) {
            builder.addChild("oi");
            builder.addAttribute("oid", tableIdArray[i].trim());
            builder.addAttribute("ot", 15);
            builder.closeElement();
        }
        builder.closeAll();

        try {
            DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
    }

    /**
     * Sends one bulk load for all requested tables, then one TableRelatedInfos (1001) request per
     * table, parsing each reply with SchemaManipulationParser.TableRelatedInfos. The block's
     * tables list holds one entry per comma-separated id, in input order, each carrying tbid and
     * the parsed table block. "T1, T2" causes one bulk load and two 1001 requests.
     */
    public Block getTablesInfos(String sessionId, String schemaInstanceId, String tableIds) throws TaskException {
       
        Block result = BlockFactory.getInstance().newBlock();
        BlockList tableList = BlockFactory.getInstance().newBlockList();
        
        // The bulk load is sent before any per-table request; 32639 goes through unchanged as os.
        bulkLoadTables(sessionId, schemaInstanceId, tableIds, 32639);
        result.setOrCreateProperty("tables", "List", tableList);

        String []tableIdArray = tableIds.split("[,]");       
        for (int i = 0; i < tableIdArray.length; i++) {
            // Each table gets its own envelope because the tbid is an attribute of the single rti
            // element.
            XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationTableRelatedInfos, sessionId);
            builder.addAttribute("tbid", tableIdArray[i].trim());
            builder.closeAll();

            String response = null;
            try {
                response = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, null, 0,
                           new IntWrapper(), new StringWrapper());
            } catch (MSTRWebAPIException e) {
                throw new TaskException(e);
            }
            
            Block tableBlock = BlockFactory.getInstance().newBlock();
            tableBlock.setOrCreateProperty("tbid", "String", tableIdArray[i].trim());
            // The parser receives the session and schema instance ids along with the reply.
            tableBlock.setOrCreateProperty("table", "Block", 
                SchemaManipulationParser.TableRelatedInfos(sessionId, schemaInstanceId, response));
            tableList.add(tableBlock);
        }
        
        return result;
    }

    
    /**
     * Sends GetUserHierarchyEntryPoints (1003) for the dimension in the dimensionid key and lets
     * DimensionsParser turn the reply into a Block; server errors become TaskException.
     */
    private Block getUHEntryPoints(String sessionId, String schemaInstanceId, RequestKeys requestKeys) 
                  throws TaskException {
        XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DSSSchemaManipulationGetUserHierarchyEntryPoints, sessionId);
        addDimensionToBuilder(builder, this.dimensionTaskParam.getValue(requestKeys));
        builder.closeAll();

        String response = null;
        try {
            response = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
            DimensionsParser parser = new DimensionsParser();
            Block result = parser.parseEntryPoints(response);
            return result;
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
    }
    
    /**
     * Sends GetTransformationElements (1006) with trid on the rtri element, taken from the
     * objectid key, and returns the raw reply for generic conversion.
     */
    private String getTransformationElements(String sessionId, String schemaInstanceId, RequestKeys requestKeys) 
                   throws TaskException {
        XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DSSSchemaManipulationGetTransformationElements, sessionId);
        builder.addAttribute("trid", this.objIDTaskParam.getValue(requestKeys));
        builder.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        
        return result;
    }

    /**
     * Replaces the members of the transformation in objectid within one command. The table,
     * attribute, expression and column lists are semicolon-separated and matched by position.
     * attributeids and expressions therefore need at least as many entries as tableids.
     */
    private String updateTransformationElements(String sessionId, String schemaInstanceId, RequestKeys requestKeys)
            throws TaskException {
        XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DSSSchemaManipulationUpdateTransformationElements, sessionId);

        // The smt 51 removal block comes first, so the old members are cleared before the smt 46
        // blocks that follow add the new ones.
        builder.addChild("schm");
        builder.addAttribute("smt", DssSchemaManipulationRemoveAllTransformationMember);
        builder.addChild("tri");
        builder.addAttribute(PARAM_TRANSFORMATIONID, this.objIDTaskParam.getValue(requestKeys));
        builder.closeElement();
        builder.closeElement();

        String tableIds = this.tableIDsTaskParam.getValue(requestKeys);
        String attributeIds = this.attributeIDsTypeParam.getValue(requestKeys);
        String expressionIds = this.expressionIDsTypeParam.getValue(requestKeys);
        String columnIds = this.columnIDsTypeParam.getValue(requestKeys);

        String objId = this.objIDTaskParam.getValue(requestKeys);
        int mappingType = this.mappingTypeParam.getIntValue(requestKeys);
        int roleProcess = this.roleProcessParam.getIntValue(requestKeys);
        
        // These three use the default split, which drops trailing empty entries.
        String[] tableIdArray = tableIds.split(";");
        String[] attributeIdArray = attributeIds.split(";");
        String[] expressionIdArray = expressionIds.split(";");
        // The -1 limit keeps trailing empty entries so columns stay aligned with tables. tableids
        // "T1;T2" with columnIDs "C1;" gives ["C1", ""], and T2 gets no cmid. Without -1 the array
        // would have one element and index 1 would throw.
        String[] columnIdArray = columnIds.split(";", -1);

        // mpt and rprs, when set, are the same for every member added.
        for (int i = 0; i < tableIdArray.length; i++) {
            builder.addChild("schm");
            builder.addAttribute("smt", DssSchemaManipulationAddTransformationMember);
            builder.addChild("tri");
            builder.addAttribute(PARAM_ATTRIBUTEID, attributeIdArray[i].trim());
            builder.addAttribute(PARAM_TRANSFORMATIONID, objId);
            builder.addAttribute(PARAM_TABLEID, tableIdArray[i].trim());
            builder.addAttribute("exp", expressionIdArray[i].trim());

            String columnId = columnIdArray[i].trim();
            if (!columnId.equals(""))
                builder.addAttribute("cmid", columnId);
            if (mappingType != -1)
                builder.addAttribute(PARAM_MAPPINGTYPE, mappingType);
            if (roleProcess != -1)
                builder.addAttribute("rprs", roleProcess);

            builder.closeElement();
            builder.closeElement();
        }

        builder.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId,
                    (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }

        return result;
    }

    /**
     * Sends GetRelationshipsForTables (1007) with one tb per comma-separated table id inside tbc;
     * the raw reply returns to processRequest for parsing.
     */
    private String getRelationshipsForTables(String sessionId, String schemaInstanceId, RequestKeys requestKeys)
                   throws TaskException {
        XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DSSSchemaManipulationGetRelationshipsForTables, sessionId);
        builder.addChild("tbc");
        
        String tableIds = this.tableIDsTaskParam.getValue(requestKeys);
        String[] tableIdArray = tableIds.split("[,]");
        for (int i = 0; i < tableIdArray.length; i++) { 
            builder.addChild("tb");
            builder.addAttribute("did", tableIdArray[i].trim());
            builder.closeElement();
        }
        
        builder.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        
        return result;
    }

    /**
     * Sends GetProjectLocales (1031) naming the project and reports multilingual support as a
     * Boolean block. The check is a substring test: a reply containing reg_dt anywhere sets true,
     * while a null reply or one without it leaves false.
     */
    private Block getProjectLocales(String sessionId, String schemaInstanceId, String projectId) 
                  throws TaskException {
        XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationGetProjectLocales, sessionId);
        Block result = BlockFactory.getInstance().newBlock();

        String regDateKey = "reg_dt";
        Boolean multilingual = Boolean.FALSE;
        
        builder.addChild("gprjlcl");
        builder.addAttribute("pgd", projectId);
        builder.closeAll();

        String response = null;
        try {
            response = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);  
        }
        
        if (response != null && response.contains(regDateKey)) {
            multilingual = Boolean.TRUE;
        }
        result.setOrCreateProperty("multiLingualEnabled", "Boolean", multilingual);
        return result;
    }
      
    /**
     * Sends InstanceChanged (1004) with only the session and schema instance ids. It reads the
     * text after the first fg=" in the reply and stores it as the Integer property isc.
     */
    private Block hasInstanceChanged(String sessionId, String schemaInstanceId) throws TaskException {

        XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DSSSchemaManipulationInstanceChanged, sessionId);
        builder.closeAll();

        String response = null;
        try {
            response = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, 
                   (InputStream) null, 0, new IntWrapper(), new StringWrapper());
            String prefix = "fg=\"";
            String quote = "\"";
            int start = response.indexOf(prefix);
            int end = response.indexOf(quote, start);
            String value = response.substring(start + prefix.length(), end + quote.length() + 1);    
            Block result = BlockFactory.getInstance().newBlock();
            result.setOrCreateProperty("isc", "Integer", Integer.parseInt(value));
            return result;
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e); 
        }
    }
    
    /**
     * Writes ts with one oi per comma-separated, trimmed table id and leaves ts open. An empty
     * string gives one oi with an empty did.
     */
    private void SplitAndAddTables(XMLBuilder xmlBuilder, String tableIds) {
        String []tableIdArray = tableIds.split("[,]");
        xmlBuilder.addChild("ts");
        for (int i = 0; i < tableIdArray.length; i++) {
            xmlBuilder.addChild("oi");
            xmlBuilder.addAttribute("did", tableIdArray[i].trim());
            xmlBuilder.closeElement();
        }        
    }
    
    /**
     * Same ts/oi layout as SplitAndAddTables, built from each table's id; an empty list gives an
     * empty ts.
     */
    private static void addTables(final XMLBuilder xml, final List<MstrSchemaTable> tables) {
        xml.addChild("ts");
        for (MstrSchemaTable table : tables) {
            xml.addChild("oi");
            xml.addAttribute("did", table.getID());
            xml.closeElement();
        }
    }

    /**
     * Same layout again from plain id strings, used by the static fact helpers; ids are written as
     * given, without trimming.
     */
    private static void addTablesIds(final XMLBuilder xml, final List<String> tableIds) {
        xml.addChild("ts");
        for (final String id : tableIds) {
            xml.addChild("oi");
            xml.addAttribute("did", id);
            xml.closeElement();
        }        
    }
    
    /**
     * Builds the st/sst/st/cmd envelope used by every command and returns it with its innermost
     * elements still open, so callers add a body and then call closeAll. Codes below 1000 get
     * schml with the schema instance id and, except for CreateObject, a schm carrying the code.
     * Codes from 1000 up get the element in the switch, or the bare cmd when no case matches.
     */
    private static XMLBuilder basicXMLBbuilder(final String schemaInstanceId, final int type, final String sessionId) {
        XMLBuilder xmlBuilder = new XMLBuilder();
        xmlBuilder.addChild("st");
        xmlBuilder.addChild("sst");
        xmlBuilder.addChild("st");
        xmlBuilder.addChild("cmd");
        if (type < 1000) {
            xmlBuilder.addChild("schml");
            xmlBuilder.addAttribute("siid", schemaInstanceId);
            // CreateObject gets no schm here because its callers add their own: a schm with smt 1,
            // 27 or 30, raw XML, or an element placed directly under schml.
            if (type != 1) {
                xmlBuilder.addChild("schm");
                // 32 is sent as 22 because case 32 starts with the removal block and appends its
                // create blocks as later schm siblings.
                xmlBuilder.addAttribute("smt", type == DssSchemaManipulationInsertAttributeRelation ? DssSchemaManipulationRemoveAttributeRelation : type);
            }
        } else {
            switch(type) {
                case DssSchemaManipulationTableRelatedInfos:  // 1001
                    xmlBuilder.addChild("rti");
                    // Only the first 32 characters of the session id are sent as sid; a shorter
                    // session id throws StringIndexOutOfBoundsException.
                    xmlBuilder.addAttribute("sid", sessionId.substring(0, 32));
                    xmlBuilder.addAttribute("siid", schemaInstanceId);
                    break;
                case DSSSchemaManipulationBulkLoadObjects:  // 1002
                    xmlBuilder.addChild("gob");
                    xmlBuilder.addAttribute("sid", sessionId.substring(0, 32));
                    xmlBuilder.addAttribute("siid", schemaInstanceId);
                    xmlBuilder.addAttribute("xfg", "1");
                    break;
                case DSSSchemaManipulationGetUserHierarchyEntryPoints:  // 1003
                    xmlBuilder.addChild("gep");
                    xmlBuilder.addAttribute("sid", sessionId.substring(0, 32));
                    xmlBuilder.addAttribute("siid", schemaInstanceId);
                    break;
                case DSSSchemaManipulationInstanceChanged: // 1004
                    xmlBuilder.addChild("isc");
                    xmlBuilder.addAttribute("sid", sessionId.substring(0, 32));
                    xmlBuilder.addAttribute("siid", schemaInstanceId);
                    break;
                // 1005 gets schml without schm because updateTransformationElements adds one schm
                // per step.
                case DSSSchemaManipulationUpdateTransformationElements:
                    xmlBuilder.addChild("schml");
                    xmlBuilder.addAttribute("siid", schemaInstanceId);
                    break;    
                case DSSSchemaManipulationGetTransformationElements:
                    xmlBuilder.addChild("rtri");
                    xmlBuilder.addAttribute("sid", sessionId.substring(0, 32));
                    xmlBuilder.addAttribute("siid", schemaInstanceId);
                    break;             
                case DSSSchemaManipulationGetRelationshipsForTables:
                    xmlBuilder.addChild("gar");
                    xmlBuilder.addAttribute("sid", sessionId.substring(0, 32));
                    xmlBuilder.addAttribute("siid", schemaInstanceId);
                    break;
                // 1022 reuses the RemoveAttributeRelation smt; only its body differs.
                case DssSchemaManipulationRemoveJointAttributeRelation: // 1022
                    xmlBuilder.addChild("schml");
                    xmlBuilder.addAttribute("siid", schemaInstanceId);
                    xmlBuilder.addChild("schm");
                    xmlBuilder.addAttribute("smt", DssSchemaManipulationRemoveAttributeRelation);
                    break;                            
                case DssSchemaManipulationGetLayerRelationships: // 1026
                    xmlBuilder.addChild("grl");
                    xmlBuilder.addAttribute("sid", sessionId.substring(0, 32));
                    xmlBuilder.addAttribute("siid", schemaInstanceId);
                    break;                                                                   
            }
        }
        return xmlBuilder;
    }
            
    /**
     * Static form of case 8 for callers holding a schema object. It removes the attribute mapping
     * from the listed tables, omitting bfi for a negative form index, returns the reply and
     * propagates MSTRWebAPIException.
     */
    public static String removeAttributeInfo(final MstrSchemaInstance schema, final String attrId, final int formIndex, final List<MstrSchemaTable> tables) 
            throws MSTRWebAPIException {       
        final String session = schema.getSessionID();
        
        final XMLBuilder xml = basicXMLBbuilder(schema.getID(), 
                DssSchemaManipulationRemoveAttributeInfo, session);
        
        xml.addChild("atti");
        xml.addAttribute("did", attrId);
        if (formIndex > -1) { 
            xml.addAttribute("bfi", formIndex);
        }
        addTables(xml, tables);
        xml.closeAll();
        
        return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(),
                session, null, 0, new IntWrapper(), new StringWrapper());       
    }
    
    /**
     * Sends AddFactInfo (4). The fact id, column id and expression, which arrives as columnName
     * and is written as exp, go on fcti, followed by the comma-separated tables. Id, expression
     * and tables are required; cmid is written even when empty.
     */
    private String addFactInfo(String sessionId, String schemaInstanceId, String factId, String columnId,
                               String columnName, String tableIds) throws TaskException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, 
                DssSchemaManipulationAddFactInfo, sessionId);
        
        if (factId.equals("")) throw new TaskRequestMalformedException("Missing object id");
        if (columnName.equals("")) throw new TaskRequestMalformedException("Missing column name");
        if (tableIds.equals("")) throw new TaskRequestMalformedException("Missing table ids");

        xml.addChild("fcti");
        xml.addAttribute("did", factId);
        xml.addAttribute("cmid", columnId);
        xml.addAttribute("exp", columnName);
        
        SplitAndAddTables(xml, tableIds);
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(),
                    sessionId, null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;
    }
    
    /**
     * Sends AutoRecognizeColumn (28) for one column on one table; tp 12 and fg 1 are fixed values
     * in the request.
     */
    private String autorecognizeColumn(String sessionId, String schemaInstanceId, String objId, String tableIds) 
            throws TaskException {
        XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationAutoRecognizeColumn, sessionId);
        if (objId.equals("")) throw new TaskRequestMalformedException("Missing object id");     
        if (tableIds.equals("")) throw new TaskRequestMalformedException("Missing table ids");
        
        builder.addChild("cols");
        builder.addAttribute("fg", 1);
        builder.addChild("col");
        builder.addAttribute("did", objId);
        builder.addAttribute("tp", 12);
        builder.addAttribute("tbid", tableIds);
        builder.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }

        return result;
    }

    /**
     * Edits a logical view from request data. The view id goes on oi, the SQL is escaped into
     * ti/sqls/sql, and each entry of the columns array in columnsJson becomes a cli with its dt.
     * JSON ps and sc become prec and scl, and missing keys give empty strings. A missing dt throws
     * JSONException.
     */
    private String editLogicalView(String sessionId, String schemaInstanceId, String viewId, String columnsJson, String sql) 
                   throws TaskException, XMLBuilderException, JSONException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationEditLogicalView, sessionId);
        
        xml.addChild("oi");
        xml.addAttribute("did", viewId);
        xml.closeElement();

        xml.addChild("ti");
        xml.addChild("sqls");
        xml.addChild("sql");
        // & is replaced first so the entities produced by the later replacements are not escaped
        // again; a<b & c becomes a&lt;b &amp; c before being added as raw text.
        sql = sql.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
        xml.addRawText(sql);
        xml.closeElement();
        xml.closeElement();

        xml.addChild("clis");
        JSONObject columnsObject = new JSONObject(columnsJson);
        JSONArray columnArray = columnsObject.getJSONArray("columns");
        int columnCount = columnArray.length();
        for (int i = 0; i < columnCount; i++) {
            JSONObject columnObject = (JSONObject) columnArray.get(i);
            xml.addChild("cli");
            xml.addAttribute("cln", getJSONString(columnObject, "cln", "")); //mandatory
            xml.addChild("dt");
            JSONObject typeObject = (JSONObject) columnObject.get("dt");
            xml.addAttribute("tp", getJSONString(typeObject, "tp", ""));
            xml.addAttribute("prec", getJSONString(typeObject, "ps", ""));
            xml.addAttribute("scl", getJSONString(typeObject, "sc", ""));
            xml.closeElement(); 
            xml.closeElement(); 
        }
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }

        return result;
    }
    
    /**
     * Static variant for callers holding column objects. A null sql omits the sqls block, and each
     * column's name, data type, getSize and getPrecision go to cln, tp, prec and scl. Server
     * errors become TaskException.
     */
    public static String editLogicalView(final String sessionId, final String schemaInstanceId,final String viewId, 
                                          final String sql, final List<MstrSchemaTableColumn> columns) 
            throws TaskException, XMLBuilderException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId,
                DssSchemaManipulationEditLogicalView, sessionId);
        
        xml.addChild("oi");
        xml.addAttribute("did", viewId);
        xml.closeElement();

        xml.addChild("ti");
        if (sql != null) {
            xml.addChild("sqls");
            xml.addChild("sql");
            String sql1 = sql.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
            xml.addRawText(sql1);
            xml.closeElement();
            xml.closeElement();
        }

        xml.addChild("clis");
        for (int i = 0; i < columns.size(); i++) {
            MstrSchemaTableColumn column = columns.get(i);
            xml.addChild("cli");
            xml.addAttribute("cln", column.getName()); //mandatory
            xml.addChild("dt");
            xml.addAttribute("tp", column.getDataType());
            xml.addAttribute("prec", column.getSize());
            xml.addAttribute("scl", column.getPrecision());
            xml.closeElement(); 
            xml.closeElement(); 
        }
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(),
                    sessionId, (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;
    }

    /**
     * Sends EditTableDBRoles (19): tbid and the primary dbrid go on std, then srid lists one oi
     * per comma-separated role id. Table id and role id are both required.
     */
    private String editTableDBRoles(String sessionId, String schemaInstanceId, String tableId, 
                                    String dbRoleId, String dbRoleIds) throws TaskException {
        XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationEditTableDBRoles, sessionId);
        if (tableId.equals("")) throw new TaskRequestMalformedException("Missing table id");     
        if (dbRoleId.equals("")) throw new TaskRequestMalformedException("Missing dbrole id");     
        
        builder.addChild("std");
        builder.addAttribute("tbid", tableId);
        builder.addAttribute("dbrid", dbRoleId);
        String []dbRoleIdArray = dbRoleIds.split("[,]");
        builder.addChild("srid");
        // Splitting an empty dbRoleIds gives one empty element, so this check sends an empty srid
        // rather than an oi with an empty did.
        if (!dbRoleIdArray[0].equals("")) {
            for (int i = 0; i < dbRoleIdArray.length; i++) { 
                builder.addChild("oi");
                builder.addAttribute("did", dbRoleIdArray[i].trim());
                builder.closeElement();
            }
        }        
        builder.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        
        return result;        
    }

    /**
     * Uses a CreateObject envelope, so stpd with the table and role ids sits directly under schml
     * with no schm; both ids are required.
     */
    private String addTableDBRole(String sessionId, String schemaInstanceId, String tableIds, String dbRoleId) throws TaskException {
        XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationCreateObject, sessionId);
        if (tableIds.equals("")) throw new TaskRequestMalformedException("Missing table id");     
        if (dbRoleId.equals("")) throw new TaskRequestMalformedException("Missing dbrole id");     
        
        builder.addChild("stpd");
        builder.addAttribute("tbid", tableIds);
        builder.addAttribute("dbrid", dbRoleId);
        builder.closeAll();
        
        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;        
    }

    /**
     * Creates a schema object. Type 4 sends objDefinition as raw XML with no other checks. Type 13
     * sends a schm with type and name and ignores objDefinition. Any other type also needs a
     * non-zero type and appends a given objDefinition raw inside oi. fg is written only for
     * non-zero flags, and the reply is returned so case 31 can read the new id.
     */
    private String createObject(String sessionId, String schemaInstanceId, int objType, String objDefinition, 
                               String objName, int objFlags) throws TaskException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, 
                DssSchemaManipulationCreateObject, sessionId);
        switch(objType) {
            case 4: // definition is sent as raw XML
                xml.addRawXML(objDefinition);
                break;
            case 13:
                xml.addChild("schm");
                xml.addAttribute("smt", DssSchemaManipulationCreateObject);
                if (objName.equals("")) throw new TaskRequestMalformedException("Missing object name");
                if (objFlags != 0) xml.addAttribute("fg", objFlags);
                xml.addChild("oi");
                xml.addAttribute("tp", objType);
                xml.addAttribute("n", objName);
                xml.closeElement();
                break;
            default:
                xml.addChild("schm");
                xml.addAttribute("smt", DssSchemaManipulationCreateObject);
                if (objType == 0) throw new TaskRequestMalformedException("Missing object type");        
                if (objName.equals("")) throw new TaskRequestMalformedException("Missing object name");
                if (objFlags != 0) xml.addAttribute("fg", objFlags);
                xml.addChild("oi");
                xml.addAttribute("tp", objType);
                xml.addAttribute("n", objName);
                if (!objDefinition.equals("")) xml.addRawXML(objDefinition);
                break;
        }
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                    (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;        
    }
    
    /**
     * Returns the value under key as text, or the default when the key is absent. Numbers are
     * stringified, so {"sz": 100} gives "100"; a JSON null stored under the key is stringified
     * rather than replaced by the default.
     */
    private static String getJSONString(JSONObject json, String key, String defaultValue) throws JSONException {
        String result;
        if (json.has(key)) {
            result = json.get(key).toString();
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Sends UpdateTableStructure (30) from request JSON. tableDefinition is an object with sz, sta
     * and a columns array. Each column gives cln, cmid, cad (default "0"), sta and a dt whose ps
     * and sc become prec and scl. JSON errors become TaskException.
     */
    private String updateTable(String sessionId, String schemaInstanceId, String tableDefinition, String tableName, 
                               String tableId, String dbRoleId) throws TaskException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationCreateObject, sessionId);
        xml.addChild("schm");
        xml.addAttribute("smt", DssSchemaManipulationUpdateTableStructure);
        // The name check follows the schm append but comes before any send, so an empty name still
        // sends nothing.
        if (tableName.equals("")) throw new TaskRequestMalformedException("Missing object name");        
        
        try {
            JSONObject tableJson = new JSONObject(tableDefinition);
            xml.addChild("tis");
            xml.addAttribute("msr", "1");
            xml.addChild("ti");
            xml.addAttribute("tbn", tableName); //mandatory
            xml.addAttribute("sz", getJSONString(tableJson, "sz", ""));
            xml.addAttribute("tbid", tableId);
            xml.addAttribute("prid", dbRoleId);
            xml.addAttribute("sta", getJSONString(tableJson, "sta", ""));
            xml.addChild("clis");
            
            JSONArray columnArray = tableJson.getJSONArray("columns");
            int columnCount = columnArray.length();
            for (int i = 0; i < columnCount; i++) {
                JSONObject columnJson = (JSONObject) columnArray.get(i);
                xml.addChild("cli");
                xml.addAttribute("cln", getJSONString(columnJson, "cln", ""));
                xml.addAttribute("cmid", getJSONString(columnJson, "cmid", ""));
                xml.addAttribute("cad", getJSONString(columnJson, "cad", "0"));
                xml.addAttribute("sta", getJSONString(columnJson, "sta", ""));
                JSONObject typeJson = columnJson.getJSONObject("dt");
                xml.addChild("dt"); 
                xml.addAttribute("tp", getJSONString(typeJson, "tp", ""));
                xml.addAttribute("prec", getJSONString(typeJson, "ps", ""));
                xml.addAttribute("scl", getJSONString(typeJson, "sc", ""));
                xml.closeElement(); 
                xml.closeElement(); 
            }
        } catch (JSONException e) {
            throw new TaskException(e);
        }
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                       null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;        
    }

    /**
     * Static variant taking column objects plus explicit size and state. cad is always sent empty,
     * and each column's getState goes to sta. MSTRWebAPIException propagates to the caller.
     */
    public static String updateTable(final String sessionId, final String schemaInstanceId, final String tableName, final String tableId, 
                               final String dbRoleId, final List<MstrSchemaTableColumn> columns, final String size, final int state) throws MSTRWebAPIException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationCreateObject, sessionId);
        xml.addChild("schm");
        xml.addAttribute("smt", DssSchemaManipulationUpdateTableStructure);
        xml.addChild("tis");
        xml.addAttribute("msr", "1");
        xml.addChild("ti");
        xml.addAttribute("tbn", tableName); //mandatory
        xml.addAttribute("sz", size);
        xml.addAttribute("tbid", tableId);
        xml.addAttribute("prid", dbRoleId);
        xml.addAttribute("sta", state);
        xml.addChild("clis");
        for (int i = 0; i < columns.size(); i++) {
            MstrSchemaTableColumn column = columns.get(i);
            xml.addChild("cli");
            xml.addAttribute("cln", column.getName());
            xml.addAttribute("cmid", column.getID());
            xml.addAttribute("cad", "");
            xml.addAttribute("sta", column.getState());
            xml.addChild("dt");
            xml.addAttribute("tp", column.getDataType());
            xml.addAttribute("prec", column.getSize());
            xml.addAttribute("scl", column.getPrecision());
            xml.closeElement(); 
            xml.closeElement();
        }
        xml.closeAll();

        final String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
        		null, 0, new IntWrapper(), new StringWrapper());
        return result;
    }
    
    /**
     * Sends a CreateObject envelope whose own schm has smt 27, naming the source table and the
     * alias; an empty alias is rejected first.
     */
    private String createTableAlias(String sessionId, String schemaId, String oldTableId, String aliasName) 
                   throws TaskException {
        XMLBuilder xml = basicXMLBbuilder(schemaId, DssSchemaManipulationCreateObject, sessionId);
        if (aliasName.equals("")) throw new TaskRequestMalformedException("Missing object name");        
        
        xml.addChild("schm");
        xml.addAttribute("smt", DssSchemaManipulationCreateTableAlias);
        xml.addChild("oi");
        xml.addAttribute("tbid", oldTableId);
        xml.addAttribute("alias", aliasName);
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                       null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;                
    }

    /**
     * Same command as createTableAlias without the alias-name check, propagating
     * MSTRWebAPIException.
     */
    public static String createAliasTable(final String sessionId, final String schemaId, final String oldTableId, final String aliasName) throws MSTRWebAPIException {
        XMLBuilder xml = basicXMLBbuilder(schemaId, DssSchemaManipulationCreateObject, sessionId);
        xml.addChild("schm");
        xml.addAttribute("smt", DssSchemaManipulationCreateTableAlias);
        xml.addChild("oi");
        xml.addAttribute("tbid", oldTableId);
        xml.addAttribute("alias", aliasName);
        xml.closeAll();

        final String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
        		null, 0, new IntWrapper(), new StringWrapper());
        return result;
    }
    
    /**
     * Renames an alias table through an UpdateTableStructure (30) block that carries only the name
     * and id, with no column list.
     */
    public static String updateAliasTable(final String sessionId, final String schemaInstanceId, final String aliasName, final String aliasID, final String tableId) throws MSTRWebAPIException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationCreateObject, sessionId);
        xml.addChild("schm");
        xml.addAttribute("smt", DssSchemaManipulationUpdateTableStructure);
        xml.addChild("tis");
        xml.addAttribute("msr", "1");
        xml.addChild("ti");
        xml.addAttribute("tbn", aliasName);
        xml.addAttribute("tbid", aliasID);
        xml.closeAll();
        
        final String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
        		null, 0, new IntWrapper(), new StringWrapper());
        return result;
    }

    /**
     * Creates a logical table. With a db role, oi carries dbrid and ti carries namespace, name,
     * size, id and state. Without one, oi gets ext_type 3 and ti holds the SQL in sqls/sql.
     * columnsDefinition is a JSON array, not an object, and each entry becomes a cli whose dt
     * keeps ps and sc under those names.
     */
    private String createTable(String sessionId, String schemaInstanceId, String nameSpace, 
                               String columnsDefinition, String tableName, String dbRoleId,
                               int tableState, String sql) 
                               throws TaskException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationCreateObject, sessionId);
        boolean noDbRole;
        xml.addChild("schm");
        xml.addAttribute("smt", DssSchemaManipulationCreateObject);
        if (tableName.equals("")) throw new TaskRequestMalformedException("Missing object name");        
                
        xml.addChild("oi");
        xml.addAttribute("tp", 15);
        xml.addAttribute("n", tableName);
        // noDbRole records the branch chosen here so the ti element below matches the oi
        // attributes.
        if (!dbRoleId.equals("")) {
            xml.addAttribute("dbrid", dbRoleId);
            noDbRole = false;
        } else {
            noDbRole = true;
            xml.addAttribute("ext_type", 3);
        }
        xml.closeElement();
        
        try {
            if (!noDbRole) {
                xml.addChild("ti");
                xml.addAttribute("ns", nameSpace);
                xml.addAttribute("tbn", tableName);
                xml.addAttribute("sz", "");
                xml.addAttribute("tbid", "00000000000000000000000000000000");
                xml.addAttribute("sta", tableState);
            } else {
                xml.addChild("ti");
                xml.addAttribute("tbn", tableName);
                xml.addChild("sqls");
                xml.addChild("sql");
                xml.addRawText(sql);
                xml.closeElement();
                xml.closeElement();
            }
            xml.addChild("clis");
            
            JSONArray columnArray = new JSONArray(columnsDefinition);
            int columnCount = columnArray.length();
            for (int i = 0; i < columnCount; i++) {
                JSONObject columnJson = (JSONObject) columnArray.get(i);
                xml.addChild("cli");
                xml.addAttribute("cln", getJSONString(columnJson, "cln", ""));
                xml.addAttribute("cmid", getJSONString(columnJson, "cmid", ""));
                xml.addAttribute("sta", getJSONString(columnJson, "sta", ""));
                xml.addChild("dt"); 
                JSONObject typeJson = (JSONObject) columnJson.get("dt");
                xml.addAttribute("tp", getJSONString(typeJson, "tp", ""));
                xml.addAttribute("ps", getJSONString(typeJson, "ps", ""));
                xml.addAttribute("sc", getJSONString(typeJson, "sc", ""));
                xml.closeElement(); 
                xml.closeElement(); 
            }
        } catch (JSONException e) {
            throw new TaskException(e);
        }
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                       null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;        
    }

    /**
     * Sends CreateColumnAlias (23). oi names the object, its type and the alias name, with bfi
     * only for type 12. dti takes ps, sc and tp from columnJsonText as prec, scl and tp, each
     * defaulting to "0".
     */
    private String createColumnAlias(String sessionId, String schemaInstanceId, String objId, int objType, 
                                     int baseFormId, String columnJsonText, String columnName) 
                                     throws TaskException, JSONException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationCreateColumnAlias, sessionId);
        if (columnName.equals("")) throw new TaskRequestMalformedException("Missing object name");        
        
        xml.addChild("oi");
        xml.addAttribute("oid", objId);
        xml.addAttribute("ot", objType);
        if (objType == 12) xml.addAttribute("bfi", baseFormId);
        xml.addAttribute("n", columnName);
        xml.addChild("dti");
        JSONObject columnJson = new JSONObject(columnJsonText);
        xml.addAttribute("prec", getJSONString(columnJson, "ps", "0"));
        xml.addAttribute("scl", getJSONString(columnJson, "sc", "0"));
        xml.addAttribute("tp", getJSONString(columnJson, "tp", "0"));
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;                
    }

    /**
     * Sends UpdateColumn (15) from one column JSON object. cmid and cln become did and n, fg is
     * fixed at 1, and dt's ps, sc and tp go under def/dt with "0" defaults. A missing dt throws
     * JSONException.
     */
    private String updateColumn(String sessionId, String schemaInstanceId, String columnJsonText) throws TaskException, JSONException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationUpdateColumn, sessionId);
        JSONObject columnJson = new JSONObject(columnJsonText);
        
        xml.addChild("oi");
        xml.addAttribute("did", getJSONString(columnJson, "cmid", ""));
        xml.addAttribute("n", getJSONString(columnJson, "cln", ""));
        xml.addAttribute("fg", "1");
        xml.addChild("def");
        xml.addChild("dt");
        JSONObject columnDetailsJson =  columnJson.getJSONObject("dt");
        xml.addAttribute("ps", getJSONString(columnDetailsJson, "ps", "0"));
        xml.addAttribute("sc", getJSONString(columnDetailsJson, "sc", "0"));
        xml.addAttribute("tp", getJSONString(columnDetailsJson, "tp", "0"));
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                       null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;                
    }

    /**
     * Sends DeleteObject (2) for one id and type, both required; cases 2, 31 and 1030 call it.
     */
    private String deleteObject(String sessionId, String schemaInstanceId, String objId, int objType) throws TaskException {
        XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationDeleteObject, sessionId);
        if (objId.equals("")) throw new TaskRequestMalformedException("Missing object id");
        if (objType == 0) throw new TaskRequestMalformedException("Missing object type");              
        
        builder.addChild("oi");
        builder.addAttribute("did", objId);
        builder.addAttribute("tp", objType);
        builder.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;
    }
    
    /**
     * Public static twin of deleteObject with the same checks and XML.
     */
    public static String removeObject(final String sessionId, final String schemaInstanceId, final String objectID, final int objectType) throws TaskException  {
        final XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationDeleteObject, sessionId);
        if (objectID.equals("")) throw new TaskRequestMalformedException("Missing object id");
        if (objectType == 0) throw new TaskRequestMalformedException("Missing object type");              
        
        xml.addChild("oi");
        xml.addAttribute("did", objectID);
        xml.addAttribute("tp", objectType);
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;
    }
    
    /**
     * Sends RemoveFactInfo (5) for the fact id and the comma-separated tables; both are required.
     */
    private String removeFactInfo(String sessionId, String schemaInstanceId, String objId, String tableIds) throws TaskException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationRemoveFactInfo, sessionId);
        if (objId.equals("")) throw new TaskRequestMalformedException("Missing object id");     
        if (tableIds.equals("")) throw new TaskRequestMalformedException("Missing table ids");

        xml.addChild("fcti");
        xml.addAttribute("did", objId);
        
        SplitAndAddTables(xml, tableIds);
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;
    }
    
    /**
     * Sends UpdateFact (18) with the fact and column ids on a ua element; case 6 ignores the
     * reply.
     */
    private String updateFact(String sessionId, String schemaInstanceId, String objId, String columnId) throws TaskException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationUpdateFact, sessionId);

        xml.addChild("ua");
        xml.addAttribute("did", objId);
        xml.addAttribute("cmid", columnId);
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;
    }
    
    /**
     * Static fact update for callers holding table objects. With a column id, it sends UpdateFact
     * through updateFact1 and reads table ids from the reply. Wanted tables in both sets are
     * updated, ids only in the reply are removed, and wanted tables not in the reply are added, in
     * that order. For reply [A, B] and wanted [B, C] it sends update [B], remove [A], add [C].
     * Without a column id it sends one UpdateFactInfo for all wanted tables.
     */
    public static void updateFact(final String sessionId, final String schemaInstanceId, final String objId, final String expr, final String columnID, final List<MstrSchemaTable> tables) throws TaskException {
		if (columnID != null && !columnID.isEmpty()) {
			final String response = updateFact1(sessionId, schemaInstanceId, objId, columnID);
			final List<String> existTables = extractTableIDs(response);
			final List<String> updateTables = getUpdateTableIds(tables, existTables);
			final List<String> removeTables = getRemoveTableIds(tables, existTables);
            final List<String> addTables = getAddTableIds(tables, existTables);
            // Empty groups are skipped, so no command with an empty ts is sent.
            if (!updateTables.isEmpty()) {
            	updateFactInfo(sessionId, schemaInstanceId, objId, expr, columnID, updateTables);
            }
            if (!removeTables.isEmpty()) {
            	removeFactInfo(sessionId, schemaInstanceId, objId, expr, columnID, removeTables);
            }
            if (!addTables.isEmpty()) {
            	addFactInfo(sessionId, schemaInstanceId, objId, expr, columnID, addTables);
            }
			return;
		}
		// Without a column id, exp is written only when non-empty and the table list goes out
		// unchanged.
		final XMLBuilder xmlBuilder = basicXMLBbuilder(schemaInstanceId,
				DssSchemaManipulationUpdateFactInfo, sessionId);
		xmlBuilder.addChild("fcti");
		xmlBuilder.addAttribute("did", objId);
		if (expr != null && !expr.isEmpty()) {
			xmlBuilder.addAttribute("exp", expr);
		}
		addTables(xmlBuilder, tables);
		xmlBuilder.closeAll();
		try {
			DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlBuilder.toString(),
					sessionId, null, 0, new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}    	
    }
    
    /**
     * Sends UpdateFactInfo (6) for the given id list; exp and cmid are written only when
     * non-empty.
     */
    private static String updateFactInfo(final String sessionId, final String schemaInstanceId, final String objId, final String expr, final String columnID, final List<String> tablesIds) throws TaskException {
        final XMLBuilder xmlBuilder = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationUpdateFactInfo, sessionId);
        xmlBuilder.addChild("fcti");
        xmlBuilder.addAttribute("did", objId);
        if (expr != null && !expr.isEmpty()) {
        	xmlBuilder.addAttribute("exp", expr);        	
        }
        if (columnID != null && !columnID.isEmpty()) {
        	xmlBuilder.addAttribute("cmid", columnID);
        }
        addTablesIds(xmlBuilder, tablesIds);
        xmlBuilder.closeAll();
        try {
            final String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlBuilder.toString(), sessionId, 
            null, 0, new IntWrapper(), new StringWrapper());
            return result;
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
    }
    
    /**
     * Same as updateFactInfo but sent as RemoveFactInfo (5).
     */
    private static String removeFactInfo(final String sessionId, final String schemaInstanceId, final String objId, final String expr, final String columnID, final List<String> tablesIds) throws TaskException {
        final XMLBuilder xmlBuilder = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationRemoveFactInfo, sessionId);
        xmlBuilder.addChild("fcti");
        xmlBuilder.addAttribute("did", objId);
        if (expr != null && !expr.isEmpty()) {
        	xmlBuilder.addAttribute("exp", expr);        	
        }
        if (columnID != null && !columnID.isEmpty()) {
        	xmlBuilder.addAttribute("cmid", columnID);
        }
        addTablesIds(xmlBuilder, tablesIds);
        xmlBuilder.closeAll();
        try {
            final String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlBuilder.toString(), sessionId, 
            null, 0, new IntWrapper(), new StringWrapper());
            return result;
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
    }
    
    /**
     * Same as updateFactInfo but sent as AddFactInfo (4).
     */
    private static String addFactInfo(final String sessionId, final String schemaInstanceId, final String objId, final String expr, final String columnID, final List<String> tablesIds) throws TaskException {
        final XMLBuilder xmlBuilder = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationAddFactInfo, sessionId);
        xmlBuilder.addChild("fcti");
        xmlBuilder.addAttribute("did", objId);
        if (expr != null && !expr.isEmpty()) {
        	xmlBuilder.addAttribute("exp", expr);        	
        }
        if (columnID != null && !columnID.isEmpty()) {
        	xmlBuilder.addAttribute("cmid", columnID);
        }
        addTablesIds(xmlBuilder, tablesIds);
        xmlBuilder.closeAll();
        try {
            final String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlBuilder.toString(), sessionId, 
            null, 0, new IntWrapper(), new StringWrapper());
            return result;
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
    }
    
    /**
     * One SAXBuilder instance shared by every call to extractTableIDs.
     */
    private static final SAXBuilder builder = new SAXBuilder();

    static {
        // Server responses are parsed without document type declarations
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    }
    
    /**
     * Collects the did of every e element at in/oi/def/ts under the reply root, in document order.
     * Any exception, including a missing element on that path, ends the read and returns the ids
     * gathered so far, usually none.
     */
    private static List<String> extractTableIDs(final String xml) {
    	final List<String> result = new LinkedList<String>();
    	try {
    		final Element root = builder.build(new StringReader(xml)).getRootElement();
    		final Element elem = root.getChild("in").getChild("oi").getChild("def").getChild("ts");
    		for (final Element e : elem.getChildren("e")) {
    			result.add(e.getAttributeValue("did"));
    		}
    	} catch (Exception e) {
    		// an unexpected response yields no table ids
    	} 
		return result;
    }
    
    /**
     * Ids in existTables that are not among the wanted tables; duplicates in existTables are kept.
     */
    private static List<String> getRemoveTableIds(final List<MstrSchemaTable> tables, final List<String> existTables) {
    	final List<String> result = new LinkedList<String>();
    	final List<String> list = new LinkedList<String>();
		for (final MstrSchemaTable table : tables) {
			list.add(table.getID());
		}
		for (final String id : existTables) {
			if (!list.contains(id)) {
				result.add(id);
			}
		}
		return result;
    }
    
    /**
     * Wanted table ids not yet in existTables, in the order of tables.
     */
    private static List<String> getAddTableIds(final List<MstrSchemaTable> tables, final List<String> existTables) {
    	final List<String> result = new LinkedList<String>();
		for (final MstrSchemaTable table : tables) {
			if (!existTables.contains(table.getID())) {
				result.add(table.getID());
			}
		}
		return result;
    }
    
    /**
     * Wanted table ids already in existTables, in the order of tables.
     */
    private static List<String> getUpdateTableIds(final List<MstrSchemaTable> tables, final List<String> existTables) {
    	final List<String> result = new LinkedList<String>();
		for (final MstrSchemaTable table : tables) {
			if (existTables.contains(table.getID())) {
				result.add(table.getID());
			}
		}
		return result;
    }
    
    /**
     * Static UpdateFact (18) sender that returns the reply so updateFact can read the table list
     * from it.
     */
    public static String updateFact1(final String sessionId, final String schemaInstanceId, final String objId, final String columnID) throws TaskException {
        final XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationUpdateFact, sessionId);

        xml.addChild("ua");
        xml.addAttribute("did", objId);
        xml.addAttribute("cmid", columnID);
        xml.closeAll();

        try {
            final String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
            (InputStream) null, 0, new IntWrapper(), new StringWrapper());
            return result;
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
    }

    /**
     * Sends AddAttributeForm (12); attribute, tables, column and expression are required. af gets
     * only the first comma-separated table as tbid, is closed, and a ts sibling lists every table.
     * For "T1, T2", af has tbid T1 and ts holds T1 and T2. Empty name and description become the
     * fixed strings "UN" and "UD", and catn is sent only when given.
     */
    private String addAttributeForm(String sessionId, String schemaInstanceId, String attrId, String tableIds, 
                                    String formCatId, String columnId, String expression, int sortType, 
                                    int browseSortType, int isMultilingual, int baseFormType, int isBrowseForm, 
                                    int isTemplateForm, String formName, String formDescription, String nonCategoryName) throws TaskException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationAddAttributeForm, sessionId);

        if (attrId.equals("")) throw new TaskRequestMalformedException("Missing attribute id");     
        if (tableIds.equals("")) throw new TaskRequestMalformedException("Missing table id");
        if (columnId.equals("")) throw new TaskRequestMalformedException("Missing column id");
        if (expression.equals("")) throw new TaskRequestMalformedException("Missing expression");
        
        xml.addChild("af");
        xml.addAttribute("atid", attrId);
        if (!formCatId.equals("")) xml.addAttribute("frmid", formCatId);
        xml.addAttribute("tbid", tableIds.split("[,]")[0]);
        xml.addAttribute("cmid", columnId);
        xml.addAttribute("exp", expression);
        if (formName.equals("")) formName = "UN";
        if (formDescription.equals("")) formDescription = "UD";
        xml.addAttribute("sorttp", sortType);
        xml.addAttribute("brsorttp", browseSortType);
        xml.addAttribute("isml", isMultilingual);
        xml.addAttribute("bft", baseFormType);
        xml.addAttribute("isbf", isBrowseForm);
        xml.addAttribute("istf", isTemplateForm);
        xml.addAttribute("use_name", formName);
        xml.addAttribute("use_description", formDescription);
        if (!nonCategoryName.equals("")) xml.addAttribute("catn",nonCategoryName);
        xml.closeElement();
        
        SplitAndAddTables(xml, tableIds);
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                       null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;
    }
    
    /**
     * Sends AddAttributeInfo (7), mapping the base form index to the column and expression on the
     * comma-separated tables. Id, tables, expression and an index of 0 or more are required.
     */
    private String addAttributeInfo(String sessionId, String schemaInstanceId, String attrId, String tableId, 
                                int formIndex, String columnId, String expression) throws TaskException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationAddAttributeInfo, sessionId);
        if (attrId.equals("")) throw new TaskRequestMalformedException("Missing object id");     
        if (tableId.equals("")) throw new TaskRequestMalformedException("Missing table ids");
        if (formIndex < 0) throw new TaskRequestMalformedException("Missing base form id");
        if (expression.equals("")) throw new TaskRequestMalformedException("Missing expression");

        xml.addChild("atti");
        xml.addAttribute("did", attrId);
        xml.addAttribute("cmid", columnId);
        xml.addAttribute("bfi", formIndex);
        xml.addAttribute("exp", expression);
        SplitAndAddTables(xml, tableId);
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                       null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;
    }
    
    /**
     * Same body as addAttributeInfo under UpdateAttributeInfo (13), but an empty expression is
     * allowed and still written as exp.
     */
    public String updateAttributeInfo(String sessionId, String schemaInstanceId, String attrId, String tableIds, 
                                int formIndex, String columnId, String expression) throws TaskException {
        XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationUpdateAttributeInfo, sessionId);
        if (attrId.equals("")) throw new TaskRequestMalformedException("Missing object id");     
        if (tableIds.equals("")) throw new TaskRequestMalformedException("Missing table ids");
        if (formIndex < 0) throw new TaskRequestMalformedException("Missing base form id");

        xml.addChild("atti");
        xml.addAttribute("did", attrId);
        xml.addAttribute("cmid", columnId);
        xml.addAttribute("bfi", formIndex);
        xml.addAttribute("exp", expression);
        SplitAndAddTables(xml, tableIds);
        xml.closeAll();

        String result = null;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, 
                       (InputStream) null, 0, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return result;
    }

    /**
     * Returns the did of the first child, with no type filter.
     */
    private String getObjIDFromXML(String xml) throws TaskException {
        return getObjIDFromXML(xml, 0);
    }
    
    /**
     * Parses the reply and scans the children of the root's first child. With objType 0 it returns
     * the first child's did at once; otherwise the last child whose tp equals objType wins. A
     * parse failure is printed, and an empty string is returned then or when nothing matches.
     */
    private String getObjIDFromXML(String xml, int objType) throws TaskException {
        String objId = "";        
        try {
            DOMSupport support = DOMSupport.newInstance();
            Document  doc = support.parse(xml);
            NodeList children = doc.getDocumentElement().getChildNodes();
            children = children.item(0).getChildNodes();    
            for (int i = 0; i < children.getLength(); i++) {
                org.w3c.dom.Element child = (org.w3c.dom.Element) children.item(i);
                if (objType == 0) {
                    objId = child.getAttribute("did");
                    return objId;                    
                } else {
                    if (Integer.parseInt(child.getAttribute("tp")) == objType) {
                        objId = child.getAttribute("did");
                    }
                }
            }
        } catch (XMLSupportException e) {
            e.printStackTrace();
        }
        return objId;
    }

    /**
     * Drops the last two characters of the value, so "120px" gives "120", and a missing key gives
     * the default unchanged. A value shorter than two characters throws
     * StringIndexOutOfBoundsException.
     */
    private String getPXvalue(JSONObject json, String key, String defaultValue) throws JSONException {
        String result;
        if (json.has(key)) {
            String value = json.get(key).toString();
            result = value.substring(0, value.length() - 2);
        } else {
            result = defaultValue;
        }
        return result;
    }
    
    /**
     * Turns layout JSON into an oi for the layer holding a tbc of tb elements and an atts of at
     * elements; its tables and attributes objects are each keyed by id. Positions are written only
     * for entries that have x, and tables also get w and h, defaulting to 150 and 70.
     * {"x":"40px","y":"10px"} gives t=10 l=40 w=150 h=70. JSON errors become TaskException
     * carrying only the message.
     */
    private void getBuilderEditLayer(XMLBuilder xmlBuilder, String objId, String layoutJsonText) throws TaskException {
        try {
            JSONObject layoutJson = new JSONObject(layoutJsonText);
            xmlBuilder.addChild("oi");
            xmlBuilder.addAttribute("did", objId);
            
            JSONObject tablesJson = layoutJson.getJSONObject("tables");
            xmlBuilder.addChild("tbc");
            Iterator tableKeys = tablesJson.keys();
            while (tableKeys.hasNext()) {
                Object tableKey = tableKeys.next();
                JSONObject tableInfo = tablesJson.getJSONObject(tableKey.toString());
                xmlBuilder.addChild("tb");
                xmlBuilder.addAttribute("did", tableKey.toString());
                if (tableInfo.has("x")) {
                    xmlBuilder.addAttribute("t", getPXvalue(tableInfo,"y", "0"));
                    xmlBuilder.addAttribute("l", getPXvalue(tableInfo,"x", "0"));
                    xmlBuilder.addAttribute("w", getPXvalue(tableInfo,"w", "150"));
                    xmlBuilder.addAttribute("h", getPXvalue(tableInfo,"h", "70"));   
                }
                xmlBuilder.closeElement();        
            }
            xmlBuilder.closeElement();
            
            JSONObject attributesJson = layoutJson.getJSONObject("attributes");
            xmlBuilder.addChild("atts");
            Iterator attributeKeys = attributesJson.keys();
            while (attributeKeys.hasNext()) {
                Object attributeKey = attributeKeys.next();
                JSONObject attributeInfo = attributesJson.getJSONObject(attributeKey.toString());
                xmlBuilder.addChild("at");
                xmlBuilder.addAttribute("did", attributeKey.toString());
                if (attributeInfo.has("x")) {
                    xmlBuilder.addAttribute("t", getPXvalue(attributeInfo,"y", "0"));
                    xmlBuilder.addAttribute("l", getPXvalue(attributeInfo,"x", "0"));   
                }
                xmlBuilder.closeElement();        
            }
            xmlBuilder.closeElement();
        } catch (JSONException e) {
            throw new TaskException(e.getMessage());
        }
    }
    
    /**
     * With code 22, firstId and secondId are comma-separated lists paired by index, each pair
     * becoming an oi with paid and atid, so secondId needs at least as many entries. Any other
     * code writes one ratt for firstId with relationship_type 2 and a nested at naming secondId
     * and the guide table.
     */
    private void getBuilderForSystemRelation(XMLBuilder xmlBuilder, int type, 
                             String firstId, String secondId, String guideTable) {
        if (type == DssSchemaManipulationRemoveAttributeRelation) {
            String []firstIdArray = firstId.split("[,]");
            String []secondIdArray = secondId.split("[,]");
                
            for (int i = 0; i < firstIdArray.length; i++) { 
                xmlBuilder.addChild("oi");
                xmlBuilder.addAttribute("paid", firstIdArray[i].trim());
                xmlBuilder.addAttribute("atid", secondIdArray[i].trim());
                xmlBuilder.closeElement();
            }
        } else {
            xmlBuilder.addChild("ratt");
            xmlBuilder.addAttribute("atid", firstId);
            xmlBuilder.addAttribute("relationship_type", 2);
            xmlBuilder.addChild("at");
            xmlBuilder.addAttribute("atid", secondId);
            xmlBuilder.addAttribute("gdid", guideTable);
            xmlBuilder.closeElement();
            xmlBuilder.closeElement();
        }
    }
    
}
