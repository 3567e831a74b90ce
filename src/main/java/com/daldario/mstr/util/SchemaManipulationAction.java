/*
 * Turns task request parameters into XML command documents for schema changes, sends them through
 * the server session's sendXMLCommand, and renders the reply for the web client. processRequest
 * reads the manipulation type and answers six read-style codes itself. Every other code goes to
 * applyManipulation, which either appends elements to one shared command envelope or delegates to
 * a helper that builds and sends its own command. basicXMLBbuilder creates the envelope for most
 * commands, so helpers only add children and then call closeAll before toString. Public static
 * helpers build the same commands from typed table and column objects for callers outside the
 * task.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSchemaTable;
import com.daldario.mstr.MstrSchemaTableColumn;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.utils.xml.XMLUtils;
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
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * This class implements task (SchemaManipulationAction) for wcservlet
 */
public class SchemaManipulationAction
  extends AbstractBaseTask
{
  /**
   * Request key names. The constructor passes string literals for several of these instead of the
   * constants, so a renamed key has to be changed in both places.
   */
  private static final String PARAM_SCHEMAID = "schemaid";
  private static final String PARAM_MANIP_TYPE = "manipulationtype";
  private static final String PARAM_FLAG = "flag";
  
  /**
   * Codes below 1000 are written as the smt attribute of a schm element by basicXMLBbuilder. Code
   * 1 is the exception: it gets no schm there, and the helpers that use it add their own.
   */
  private static final int DssSchemaManipulationCreateObject = 1;
  private static final int DssSchemaManipulationDeleteObject = 2;
  private static final int DssSchemaManipulationRenameObject = 3;
  private static final int DssSchemaManipulationAddFactInfo = 4;
  private static final int DssSchemaManipulationRemoveFactInfo = 5;
  private static final int DssSchemaManipulationUpdateFactInfo = 6;
  private static final int DssSchemaManipulationAddAttributeInfo = 7;
  private static final int DssSchemaManipulationRemoveAttributeInfo = 8;
  
  /**
   * The codes are sparse. A value with no matching case in applyManipulation ends in the Invalid
   * Manipulation Type exception.
   */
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
   * Codes of 1000 and above take the second branch of basicXMLBbuilder, which picks a request
   * element per code. processRequest answers six of them without calling applyManipulation.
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
   * Optional request keys. The code below treats an empty string as missing for ids and text, and
   * -1 as missing for mpt and roleProcess.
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
   * Parameter metadata handles are created once in the constructor and read per request with
   * getValue or getIntValue.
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

  public SchemaManipulationAction()
  {
    // The description text is passed up to AbstractBaseTask through the protected constructor.
    this("This task creates a manipulation on an existing schema instance");
  }

  protected SchemaManipulationAction(String description)
  {
    // Registers the session state parameter and every request parameter with its default and type.
    // Only schemaid and manipulationtype are flagged as required.
    super(description);
    
    addSessionStateParam(true, null);
    //add parameters
    schemaIDTaskParam =
      addParameterMetadata("schemaid", "The schema id to be worked on", true,
                           "", "guid", null);
    
    manipTypeTaskParam =
      addParameterMetadata("manipulationtype", "The manipulation type", true,
                           Integer.valueOf(0), "int", null);
    
    // Default 0; createObject writes the fg attribute only for a non-zero flag.
    flagTaskParam = 
    	addParameterMetadata(PARAM_FLAG,
    						 "The flag to consolidate column", 
    						 false,  
       						 Integer.valueOf(0), 
       						 "int", 
       						 null);
    
    
    objTypeTaskParam =
      addParameterMetadata("objecttype", "The type of the new object", false,
                           Integer.valueOf(0), "int", null);
    objNameTaskParam =
      addParameterMetadata("objectname", "The name of the new object", false,
                           "", "simplestring", null);
    objIDTaskParam =
      addParameterMetadata("objectid", "The id of the object", false, "",
                           "guid", null);
    objDefTaskParam =
      addParameterMetadata("objectdef", "The definition of the new object",
                           false, "", "string", null);
    
    expressionTaskParam = 
    	addParameterMetadata(PARAM_EXPRESSION,
    						 "The expression", 
    						 false,  
    						 "", 
    						 "string", 
    						 null);
    
    
    tableIDsTaskParam =
      addParameterMetadata("tableids", "The list of table ids", false, "", "string", null);
    
    dbroleIDsTaskParam =
      addParameterMetadata("dbrids", "The list of dbrole ids", false, "", "string", null);
    
    // Default 0, so SetAsLookup and the attribute-info helpers, which reject only negative values,
    // accept a request that omits this key.
    baseFormIDTaskParam =
        addParameterMetadata(PARAM_BASEFORMID, "base form id", false, Integer.valueOf(0), "int", null);
        
    columnIDTaskParam =
      addParameterMetadata(PARAM_COLUMNID, "column id", false, "", "guid", null);

    formCatIDTaskParam =
        addParameterMetadata(PARAM_FORMCATID, "category form id", false, "", "guid", null);
  
    newFormCatIDTaskParam =
        addParameterMetadata(PARAM_NEWFORMCATID, "new category form id", false, "", "guid", null);
        
    // Form settings default to 1 for sort, browse sort, multilingual and base form type, and to 0
    // for the browse and template flags. applyManipulation turns isML, isBrowseForm and
    // isTemplateForm into booleans by comparing them with 1.
    sortTypeTaskParam =
      addParameterMetadata(PARAM_SORTTYPE, "sort type", false, Integer.valueOf(1), "int", null);
    
    browseSortTypeTaskParam =
        addParameterMetadata(PARAM_BRTYPE, "browse sort type", false, Integer.valueOf(1), "int", null);
        
    isMLTaskParam =
        addParameterMetadata(PARAM_ISML, "is multilingual", false, Integer.valueOf(1), "int", null);
        
    baseFormTypeTaskParam =
        addParameterMetadata(PARAM_BASEFORMTYPE, "base form type", false, Integer.valueOf(1), "int", null);
    
    isBrowseFormTaskParam =
        addParameterMetadata(PARAM_ISBROWSEFORM, "is browseform", false, Integer.valueOf(0), "int", null);
        
    isTemplateFormTaskParam =
        addParameterMetadata(PARAM_ISTEMPLATEFORM, "is templateform", false, Integer.valueOf(0), "int", null);
        
    useNameTaskParam =
        addParameterMetadata(PARAM_USENAME, "use name", false, "", "simplestring", null);

    useDescTaskParam =
        addParameterMetadata(PARAM_USEDESC, "use desc", false, "", "simplestring", null);
    
    objID2TaskParam =
        addParameterMetadata(PARAM_OBJID2, "the other obj ID", false, "", "guid", null);
    
    objID3TaskParam =
            addParameterMetadata(PARAM_OBJID3, "the 3rd obj ID", false, "", "guid", null);
        
    dbrIDTaskParam =
        addParameterMetadata(PARAM_DBRID, "DBRole ID", false, "", "guid", null);
        
    infoTaskParam = 
        addParameterMetadata(PARAM_INFO, "Generic information parameter", false, "", "string", null);
        
    guideTaskParam = 
        addParameterMetadata(PARAM_GUIDETABLE, "attribute relation guide table", false, "", "simplestring", null);
      
    relationTypeTaskParam = 
          addParameterMetadata(PARAM_RELATIONTYPE, "attribute relation type", false, "", "simplestring", null);
      
    nonCategoryNameTaskParam = 
        addParameterMetadata(PARAM_NONECATEGORY_NAME, "non category name", false, "", "simplestring", null);
    
    sizeTaskParam =
      addParameterMetadata(PARAM_SIZE, "table logical size", false, Integer.valueOf(0), "int", null);
      
    dimensionTaskParam =
      addParameterMetadata(PARAM_DIMENSION, "dimension id", false, "", "guid", null);
    
    transformationIDTaskParam =
    	addParameterMetadata(PARAM_TRANSFORMATIONID, "transformation id", false, "", "guid", null);
    
    attributeIDTaskParam =
     	addParameterMetadata(PARAM_ATTRIBUTEID, "attribute id", false, "", "guid", null);
    
    tableIDTaskParam =
     	addParameterMetadata(PARAM_TABLEID, "table id", false, "", "guid", null);
    
    // Default -1 means not supplied: the transformation member commands add mpt and rprs only when
    // the value differs from -1.
    mappingTypeParam =
    	addParameterMetadata(PARAM_MAPPINGTYPE, "mapping type", false, Integer.valueOf(-1), "int", null);
    
    roleProcessParam =
    	addParameterMetadata(PARAM_ROLEPROCESS, "role process", false, Integer.valueOf(-1), "int", null);

    attributeIDsTypeParam =
     	addParameterMetadata(PARAM_ATTRIBUTEIDS, "list of attribute ids", false, "", "string", null);
    
    expressionIDsTypeParam =
    	addParameterMetadata(PARAM_EXPRESSIONS, "list of expression ids", false, "", "string", null);
    
    columnIDsTypeParam =
     	addParameterMetadata(PARAM_COLUMNIDS, "list of column ids", false, "", "string", null);
    
    // Lock limit and lock type default to 0 and are always written by
    // UpdateHierarchyAttributeLock.
    lockLimitTaskParam =
     	addParameterMetadata(PARAM_LOCKLIMIT, "lock limit", false, Integer.valueOf(0), "int", null);
    
    lockTypeTaskParam =
      	addParameterMetadata(PARAM_LOCKTYPE, "lock limit", false, Integer.valueOf(0), "int", null);

    subTypeTaskParam =
    	addParameterMetadata(PARAM_SUBTYPE, "sub type", false, Integer.valueOf(0), "int", null);
  }
  
  /**
   * Splits a semicolon list and writes one closed at element per entry, with the trimmed id in the
   * named attribute. For example, "A1; A2" yields two at children. An empty list still yields one
   * at with an empty value, because splitting "" returns one empty string.
   */
  private void addAttrsToDimensionBuilder(XMLBuilder builder, String allAttrs,
  										  String sAttr)
  {
    String [] strArray = allAttrs.split(";");
    for(int j = 0; j < strArray.length; j++)
	{
	  builder.addChild("at");
      builder.addAttribute(sAttr, strArray[j].trim());
      builder.closeElement();
    }
  }
  
  /**
   * Same shape as addAttrsToDimensionBuilder, but it writes oi elements and skips the empty
   * string. An empty filter list therefore leaves the parent fls element with no children.
   */
  private void addFiltersToDimensionBuilder(XMLBuilder builder, String allAttrs,
		  String sAttr)
{
	String [] strArray = allAttrs.split(";");
	if(!allAttrs.equals("")) 
	{
	  for(int j = 0; j < strArray.length; j++)
	  {
		  builder.addChild("oi");
		  builder.addAttribute(sAttr, strArray[j].trim());
		  builder.closeElement();
	  }
	}
}
  
  /**
   * The udm element is closed at once, so elements the caller adds next become its siblings, not
   * its children.
   */
  private void addDimensionToBuilder(XMLBuilder builder, String dimension)
  {
	builder.addChild("udm");
	builder.addAttribute("did", dimension);
	builder.closeElement();
	  
  }
  
  /**
   * Reads the type code. Read-style codes set a root Block directly. All other codes produce an
   * XML string that the second switch renders with a parser chosen by the same code.
   */
  public void processRequest(TaskRequestContext ctx, TaskOutput taskOutput)
    throws TaskException
  {
	RequestKeys reqKeys = ctx.getRequestKeys(); 
	// Runs before anything is read, so a request without schemaid or manipulationtype fails here.
	checkForRequiredParameters(reqKeys);
	//Get the session state
	WebIServerSession sessionState =
		ctx.getWebIServerSession("sessionState",
				                                    (String)null);
	   
	String strResult = null;
	// The same type code drives both switches below, so a newly supported code may need an entry
	// in each.
	int manipType = manipTypeTaskParam.getIntValue(reqKeys);
	String schemaInstanceId = schemaIDTaskParam.getValue(reqKeys);
	try
	{
      switch(manipType)
      {
	    // Entry points, change detection and locales all return Blocks and leave strResult null,
	    // which skips the rendering switch after the try.
	    case DSSSchemaManipulationGetUserHierarchyEntryPoints:
	      Block returnBlock = getUHEntryPoints(
	      							      sessionState.getSessionID(false),
	      								  schemaInstanceId, reqKeys);
	      ctx.setRootBlock(returnBlock, taskOutput.getPrimaryContent(true));
	      strResult = null;
	      break;
	    case DSSSchemaManipulationInstanceChanged:
		  Block retValue = hasInstanceChanged(sessionState.getSessionID(false),
		  									  schemaInstanceId);
	      ctx.setRootBlock(retValue, taskOutput.getPrimaryContent(true));
	      strResult = null;
	      break;
	    // These three return raw XML and fall through to the rendering switch. There,
	    // GetRelationshipsForTables has a dedicated parser and the other two use the generic
	    // XML-to-JSON converter.
	    case DSSSchemaManipulationUpdateTransformationElements:
	      strResult = updateTransformationElements(
	    		  					  sessionState.getSessionID(false),
	    		  					  schemaInstanceId, reqKeys);
	      break;
	    case DSSSchemaManipulationGetTransformationElements:
	      strResult = getTransformationElements(
	    		  					   sessionState.getSessionID(false),
	    		  					   schemaInstanceId, reqKeys);
	      break;
	    case DSSSchemaManipulationGetRelationshipsForTables:
	    	strResult = getRelationshipsForTables(
	    		  					   sessionState.getSessionID(false),
               					   	   schemaInstanceId, reqKeys);
	    	break;
	    case DssSchemaManipulationGetProjectLocales:
	      // The project id comes from the session, not from a request parameter.
	      String projectID = sessionState.getProjectID();
	      Block result = getProjectLocales(sessionState.getSessionID(false),
	                                       schemaInstanceId, projectID);
	      ctx.setRootBlock(result, taskOutput.getPrimaryContent(true));
	      strResult = null;
	      break;
	    // All remaining codes, unknown ones included, go through applyManipulation. JSON and
	    // server API failures are wrapped in TaskException, and WebObjectsException is wrapped by
	    // the outer catch.
	    default:
	      try {
	        strResult = applyManipulation(sessionState.getSessionID(false), reqKeys);
	      } catch (JSONException e) {
	        throw new TaskException(e);
	      } catch (MSTRWebAPIException e) {
	        throw new TaskException(e);
	      }
	  }
	} catch (WebObjectsException e)
	{
	 throw new TaskException(e);
	}
	// strResult is null after the Block-producing codes, and also when applyManipulation returns
	// null, as ConvertAttributeToFact does once it has an object id. Nothing further is written in
	// that case.
	if(strResult != null)
	{
	  switch(manipType)
	  {
	  // This parser also receives the info parameter along with the server reply.
	  case DssSchemaManipulationAutoRecognizeTable:
	    ctx.setRootBlock(
	      SchemaManipulationParser.AutoRecognizeTable(strResult, 
                  infoTaskParam.getValue(reqKeys)),
			  taskOutput.getPrimaryContent(true));			
	    break;
      case DssSchemaManipulationCreateColumnAlias:
	    ctx.setRootBlock(SchemaManipulationParser.ColumnAlias(strResult),
						 taskOutput.getPrimaryContent(true));
	    break;
      case DssSchemaManipulationEditLogicalView:	
        ctx.setRootBlock(SchemaManipulationParser.EditLogicalView(strResult),
            	     	 taskOutput.getPrimaryContent(true));
        break;
      case DssSchemaManipulationUpdateTableStructure:	
        ctx.setRootBlock(SchemaManipulationParser.UpdateStructure(strResult),
           	     		 taskOutput.getPrimaryContent(true));
        break;		
	  // Table relationships and layer relationships share one parser.
	  case DSSSchemaManipulationGetRelationshipsForTables:
      case DssSchemaManipulationGetLayerRelationships:
          ctx.setRootBlock(SchemaManipulationParser.LayerRelationships(strResult),
                           taskOutput.getPrimaryContent(true));
      break;
      default:
        // Every other code renders the server XML through the shared converter, which fills
        // taskOutput directly.
        XMLJSONConverter xmlJSONConverter = XMLJSONFactory.getInstance().getXMLJSONConverter();
	    xmlJSONConverter.populateTaskOutputFromXML(ctx, taskOutput, strResult);
	    break;
	  } 
	}
  }

  /**
   * Method to apply the manipulations defined in the request context.
   *
   * @param sessionId
   * @param reqKeys
   * @throws TaskException
   * @throws JSONException
   * @return XML response from MSTR Server
   */
  protected String applyManipulation(String sessionId, RequestKeys reqKeys) throws JSONException, TaskException, MSTRWebAPIException
  {
      // Get all the parameters
	  String schemaInstanceId = schemaIDTaskParam.getValue(reqKeys);
	  // Every parameter is read up front, whether or not the chosen case uses it. The checks below
	  // compare strings with "" and integers with 0 or -1 to detect missing input.
	  int manipType = manipTypeTaskParam.getIntValue(reqKeys);
	  int flag = flagTaskParam.getIntValue(reqKeys);
	  int objType = objTypeTaskParam.getIntValue(reqKeys);
	  String objName = objNameTaskParam.getValue(reqKeys);
	  String objID = objIDTaskParam.getValue(reqKeys);
	  String objDef = objDefTaskParam.getValue(reqKeys);
	  String expression = expressionTaskParam.getValue(reqKeys);
	  String tableIDs = tableIDsTaskParam.getValue(reqKeys);
	  String dbRoleIDs = dbroleIDsTaskParam.getValue(reqKeys);
	  int baseFormID = baseFormIDTaskParam.getIntValue(reqKeys);
	  String columnID = columnIDTaskParam.getValue(reqKeys);
	  String formCatID = formCatIDTaskParam.getValue(reqKeys);
	  String newFormCatID = newFormCatIDTaskParam.getValue(reqKeys);
	  int sortType = sortTypeTaskParam.getIntValue(reqKeys);
	  int browsesortType = browseSortTypeTaskParam.getIntValue(reqKeys);
	  int isML = isMLTaskParam.getIntValue(reqKeys);
	  int baseFormType = baseFormTypeTaskParam.getIntValue(reqKeys);
	  int isBrowseForm = isBrowseFormTaskParam.getIntValue(reqKeys);
	  int isTemplateForm = isTemplateFormTaskParam.getIntValue(reqKeys);
	  String useName = useNameTaskParam.getValue(reqKeys);
	  String useDesc = useDescTaskParam.getValue(reqKeys);
	  String objID2 = objID2TaskParam.getValue(reqKeys);
	  String objID3 = objID3TaskParam.getValue(reqKeys);
	  String dbrID = dbrIDTaskParam.getValue(reqKeys);
	  String info = infoTaskParam.getValue(reqKeys);
	  String guide = guideTaskParam.getValue(reqKeys);
	  String relationType = relationTypeTaskParam.getValue(reqKeys);
	  String nonCategoryName = this.nonCategoryNameTaskParam.getValue(reqKeys);
	  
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

	  String attrIDs = attributeIDsTypeParam.getValue(reqKeys);
			  
	  // Generate the XML
      XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, manipType, sessionId);
      // result stays empty for cases that only append to builder, and the closing block then sends
      // builder. Cases that call a helper store its reply here instead, and a non-empty reply
      // stops the shared builder from being sent.
      String result = "";

      switch (manipType)
      {
      case DssSchemaManipulationCreateObject:
    	  // createObject builds and sends its own command; its non-empty reply means the shared
    	  // envelope is closed but never sent.
    	  result = createObject(sessionId, schemaInstanceId, objType, objDef, objName, flag);
          break;
          
      case DssSchemaManipulationDeleteObject:
    	  result = deleteObject(sessionId, schemaInstanceId, objID, objType);
          break;

      case DssSchemaManipulationRenameObject:
	      // Checks run in order, so the first missing value decides the error message.
	      if (objID.equals(""))
	        throw new TaskRequestMalformedException("Missing object id");           
	      if (objType==0)
	        throw new TaskRequestMalformedException("Missing object type");
	      if (objName.equals(""))
	        throw new TaskRequestMalformedException("Missing object name");
	      // The rename is one oi with did, tp and n under the schm that basicXMLBbuilder opened
	      // for code 3. renameObject builds the same element on its own.
	      builder.addChild("oi");
	      builder.addAttribute("did", objID);
	      builder.addAttribute("tp", objType);
	      builder.addAttribute("n", objName);
          break;
          
      case DssSchemaManipulationAddFactInfo:
    	  // No field is checked here, so empty ids are sent as empty attributes. tableIDs is
    	  // comma-separated: "T1,T2" gives two oi children under ts.
    	  builder.addChild("fcti");
    	  builder.addAttribute("did", objID);
    	  builder.addAttribute("cmid", columnID);
    	  builder.addAttribute("exp", expression);
    	  SplitAndAddTables(builder, tableIDs);
          break;
          
      case DssSchemaManipulationRemoveFactInfo:
    	  result = removeFactInfo(sessionId, schemaInstanceId, objID, tableIDs);
          break;
   
      // Both the fact id and the table list are required. An empty string for either raises
      // TaskRequestMalformedException before anything is sent.
      case DssSchemaManipulationUpdateFactInfo:
	      if (objID.equals(""))
	        throw new TaskRequestMalformedException("Missing object id");
	      if (tableIDs.equals(""))
		    throw new TaskRequestMalformedException("Missing table ids");
	      builder.addChild("fcti");
	      builder.addAttribute("did", objID);
	      if (!expression.equals(""))
	        builder.addAttribute("exp", expression);
	      // When a column id is given, a separate UpdateFact command is sent at once and its reply
	      // is discarded. The fcti command built here is sent later by the closing block.
	      if (!columnID.equals("")) {
	    	builder.addAttribute("cmid", columnID);  
	        updateFact(sessionId, schemaInstanceId, objID, columnID);
	      }
	      SplitAndAddTables(builder, tableIDs);
	      break;
          
      case DssSchemaManipulationAddAttributeInfo:
    	 // The helper raises IllegalArgumentException for missing values, not
    	 // TaskRequestMalformedException.
    	 result = addAttributeInfo(sessionId, schemaInstanceId, objID, tableIDs, 
    	     							   baseFormID, columnID, expression);
         break;
            
      case DssSchemaManipulationRemoveAttributeInfo:
     	 result = removeAttributeInfo(sessionId, schemaInstanceId, objID, 
     	     							    baseFormID, tableIDs);
         break;

      case DssSchemaManipulationAutoRecognizeTable:
         // The whole tableIDs string goes into a single did, so this case expects one table id.
         // processRequest then parses the reply with the AutoRecognizeTable parser.
         if (tableIDs.equals(""))
	     throw new TaskRequestMalformedException("Missing logical tables id");
	     builder.addChild("tbc");
	     builder.addChild("tb");
	     builder.addAttribute("did", tableIDs);
	     builder.closeElement();
         break;
          
      // The values are set on the schm element itself, not on a child. A base form id of 0 passes;
      // only negative values are rejected.
      case DssSchemaManipulationSetAsLookup:
          if (objID.equals(""))
	    throw new TaskRequestMalformedException("Missing attribute id");
	    if (baseFormID < 0)
	      throw new TaskRequestMalformedException("Missing base form id");
          if (tableIDs.equals(""))
	      throw new TaskRequestMalformedException("Missing table id");
	  builder.addAttribute("atid", objID);
	  builder.addAttribute("bfi", baseFormID);  
	  builder.addAttribute("tbid", tableIDs);
          break;

      case DssSchemaManipulationAddAttributeForm:
    	  // tableIDs is split on commas; addAttributeForm uses the first entry as tbid and lists
    	  // every entry under ts. A non-null reply nulls builder, so the closing block neither
    	  // closes nor sends it.
    	  result = addAttributeForm(sessionId, schemaInstanceId, objID, tableIDs.split("[,]"), formCatID, columnID, expression, sortType,
    	      browsesortType, isML == 1, baseFormType, isBrowseForm == 1, isTemplateForm == 1, useName, useDesc, nonCategoryName);
    	  if(result != null)
    	  {
    		builder = null;
    	  }
    	  break;
          
      case DssSchemaManipulationUpdateAttributeInfo:
    	 result = updateAttributeInfo(sessionId, schemaInstanceId, objID, tableIDs, 
    	     							   baseFormID, columnID, expression);
    	 break;
            
          
      case DssSchemaManipulationUpdateAttributeForm:
  	      // Text attributes are added only when non-empty, while the six numeric form settings are
  	      // always sent, using their defaults when absent.
  	      if (objID.equals(""))
  	        throw new TaskRequestMalformedException("Missing attribute id");
  	      if (formCatID.equals(""))
  		    throw new TaskRequestMalformedException("Missing form category id");
  	      builder.addChild("af");
  	      builder.addAttribute("atid", objID);
  	      builder.addAttribute("frmid", formCatID);
  	      if (!tableIDs.equals(""))
  	        builder.addAttribute("tbid", tableIDs);
  	      if (!columnID.equals(""))
  	        builder.addAttribute("cmid", columnID);
  	      if (!expression.equals(""))
  	        builder.addAttribute("exp", expression);
  	      builder.addAttribute("sorttp", sortType);
  	      builder.addAttribute("brsorttp", browsesortType);
  	      builder.addAttribute("isml", isML);
  	      builder.addAttribute("bft", baseFormType);
  	      builder.addAttribute("isbf", isBrowseForm);
 	      builder.addAttribute("istf", isTemplateForm);
  	      if (!useName.equals(""))
  	        builder.addAttribute("use_name", useName);
  	      if (!useDesc.equals(""))
  	        builder.addAttribute("use_description", useDesc);
  	      if (!newFormCatID.equals(""))
  	        builder.addAttribute("nfid", newFormCatID);
  	      break;
          
      case DssSchemaManipulationUpdateColumn:
    	  // objDef here is a JSON column definition with cmid, cln and a dt object, read by
    	  // updateColumn.
    	  result = updateColumn(sessionId, schemaInstanceId, objDef);
          break;

      case DssSchemaManipulationCreateAttributeRelation:
    	  // Without a dimension, the relation is built by getBuilderForSystemRelation with
    	  // tableIDs as the guide table id. With a dimension, a udm element comes first, followed
    	  // by a ratt whose at children come from the semicolon list in objID2.
    	  if (dimension.equals("")) {
    		  getBuilderForSystemRelation(builder, DssSchemaManipulationCreateAttributeRelation, objID, objID2, 
    	     							   tableIDs);  
    	  } else {
    		  addDimensionToBuilder(builder, dimension);
    		  builder.addChild("ratt");
    		  builder.addAttribute("atid", objID);  
    	      builder.addAttribute("relationship_type", 2);
    	      addAttrsToDimensionBuilder(builder, objID2, "atid");
    	  }
          break;
          
      case DssSchemaManipulationGetAttributeRelation:
          // Opens tbc and tb, then closes tb and then tbc, leaving schm as the innermost open
          // element.
          builder.addChild("tbc");
	      builder.addChild("tb");
	      builder.addAttribute("did", tableIDs);
	      builder.closeElement();
	      builder.closeElement();
          break;
          
      case DssSchemaManipulationEditTableDBRoles:
    	  // Argument order matters: tableIDs becomes the single table id and dbRoleIDs the comma
    	  // list written under srid.
    	  result = editTableDBRoles(sessionId, schemaInstanceId, tableIDs, dbrID, 
	  						   dbRoleIDs);
          break;
          
      case DssSchemaManipulationRemoveAttributeForm:
   	      if (objID.equals(""))
  	        throw new TaskRequestMalformedException("Missing attribute id");
  	      if (formCatID.equals(""))
  		    throw new TaskRequestMalformedException("Missing form category id");
  	      builder.addChild("af");
  	      builder.addAttribute("atid", objID);
  	      builder.addAttribute("frmid", formCatID);
          break;

      case DssSchemaManipulationEditJointChildRelationship:
          // objID is the parent attribute and attrIDs a semicolon list of the children placed
          // under jas. For example, "A;B" gives two at elements. The inputs are not checked.
          String [] strArray = attrIDs.split(";");
          builder.addChild("oi");
          builder.addAttribute("paid", objID);
          builder.addAttribute("ert", 
        						relationType);
          builder.addAttribute("gdid", guide);
	      
          builder.addChild("jas");
          for(int i = 0; i < strArray.length; i++)
          {
            builder.addChild("at");
            builder.addAttribute("atid", 
            					 strArray[i].trim());
            builder.closeElement();
          }
          break;
          
      case DssSchemaManipulationRemoveAttributeRelation:
	      // The system path passes an empty guide id. When objID and objID2 hold comma lists, one
	      // oi is written per pair, matched by position.
	      if (dimension.equals("")) {
	    	  getBuilderForSystemRelation(builder, DssSchemaManipulationRemoveAttributeRelation, objID, objID2, 
			    	     				 ""); 
	      } else {
	          addDimensionToBuilder(builder, dimension);
	          builder.addChild("oi");
	    	  builder.addAttribute("paid", objID);  
	      	  builder.addAttribute("atid", objID2);
	      }
          break;

      case DssSchemaManipulationCreateColumnAlias:
    	  result = createColumnAlias(sessionId, schemaInstanceId, objID, objType, 
    	     							 baseFormID, objDef, objName);
          break;
          
      case DssSchemaManipulationChangeERType:
	      // ert, gdid and a single joint child are added only when supplied. The following
	      // closeElement closes the at when objID3 was given and the oi otherwise; closeAll
	      // finishes the rest.
	      if (dimension.equals("")) {
	    	  builder.addChild("oi");
	    	  builder.addAttribute("paid", objID);  
	      	  builder.addAttribute("atid", objID2);
	      	  if(! relationType.equals("")) {
	      		  builder.addAttribute("ert", relationType);  
	      	  }
	      	  if(! guide.equals(""))
	      	  {
	      		  builder.addAttribute("gdid", guide);
	      	  }
	      	  if(! objID3.equals(""))
	      	  {
		      	  builder.addChild("jas");
			      builder.addChild("at");
			      builder.addAttribute("atid", objID3);
	      	  }
   	          builder.closeElement();
	      } else {
	    	  addDimensionToBuilder(builder, dimension);
	    	  builder.addChild("oi");
	    	  builder.addAttribute("paid", objID);  
	      	  builder.addAttribute("atid", objID2);
	      	  builder.addAttribute("ert", relationType);
	      }
          break;
      
      case DssSchemaManipulationEditLayer:          
    	  // info holds the layout JSON with tables and attributes objects, turned into positioned
    	  // elements by getBuilderEditLayer.
    	  getBuilderEditLayer(builder, objID, info);
          break;
      
      case DssSchemaManipulationCreateTableAlias:
    	  result = createTableAlias(sessionId, schemaInstanceId, objID, objName);
          break;
    
      case DssSchemaManipulationAutoRecognizeColumn:
 		  // The helper requires both the column id and the table id.
 		  result = autorecognizeColumn(sessionId, schemaInstanceId, columnID, 
  				                       tableIDs);
          break;
          
      case DssSchemaManipulationEditLogicalView:
    	  // objDef is the JSON column list and info the SQL text for the logical view.
    	  result = editLogicalView(sessionId, schemaInstanceId, objID, objDef, 
		   				           info);
          break;
        
      case DssSchemaManipulationUpdateTableStructure:
    	  // objDef is the JSON table definition, objName the required table name, and dbrID is
    	  // sent as prid.
    	  result = updateTable(sessionId, schemaInstanceId, objDef, objName, 
    			  			   objID, dbrID);
          break;  
          
      case DssSchemaManipulationConvertFactToAttribute:
    	  // Deletes the type 13 object objID first. If objID2 is empty, it creates a type 12
    	  // object from objDef and objName, reads the new id from the reply and adds a form to it.
    	  // The attribute-info reply is then appended to result, so result is non-empty and the
    	  // shared builder is not sent.
    	  deleteObject(sessionId, schemaInstanceId, objID, 13);
    	  if (objID2.length() == 0) {
    	      // The one-argument lookup returns the did of the first child in the create reply,
    	      // whatever its type.
    	      objID2 = getObjIDFromXML(createObject(sessionId, schemaInstanceId, 12, objDef, objName, flag));
    	      result = addAttributeForm(sessionId, schemaInstanceId, objID2, tableIDs.split("[,]"), formCatID, columnID, expression, sortType,
    	          browsesortType, isML == 1, baseFormType, isBrowseForm == 1, isTemplateForm == 1, useName, useDesc, nonCategoryName);
    	  }
    	  result += addAttributeInfo(sessionId, schemaInstanceId, objID2, tableIDs, 0, columnID, expression);
          break;
      
      case DssSchemaManipulationInsertAttributeRelation:
    	  // basicXMLBbuilder already wrote smt 22 for code 32, so this first part removes the
    	  // direct objID–objID2 relation. Two further schm elements then create objID–objID3 and
    	  // objID3–objID2, placing objID3 between the original pair.
    	  getBuilderForSystemRelation(builder, DssSchemaManipulationRemoveAttributeRelation, objID, objID2, 
   			    	 				 "");
    	  // The removal writes only closed oi elements, so this closes the first schm and the next
    	  // schm becomes a sibling under schml.
    	  builder.closeElement();
          builder.addChild("schm");
          builder.addAttribute("smt", DssSchemaManipulationCreateAttributeRelation);
          getBuilderForSystemRelation(builder, DssSchemaManipulationCreateAttributeRelation, objID, objID3, tableIDs);
          builder.closeElement();
          builder.addChild("schm");
          builder.addAttribute("smt", DssSchemaManipulationCreateAttributeRelation);
          getBuilderForSystemRelation(builder, DssSchemaManipulationCreateAttributeRelation, objID3, objID2, tableIDs);
          break;
          
      case DssSchemaManipulationSetTableLogicalSize:
          // The table id and the logical size from sz go on a single oi.
          builder.addChild("oi");
          builder.addAttribute("tbid", tableIDs);
          builder.addAttribute("sz", size);
          break;
      
      case DssSchemaManipulationAddUserHierarchyEntryPoints:
      case DssSchemaManipulationRemoveUserHierarchyEntryPoints:
      case DssSchemaManipulationAddtoUserHierarchy:
      case DssSchemaManipulationRemoveFromUserHierarchy:
    	  // Four hierarchy codes share one shape: a udm naming the dimension, then an atts list
    	  // built from the semicolon list in info. Only the smt code written by basicXMLBbuilder
    	  // tells them apart.
    	  addDimensionToBuilder(builder, dimension);
          builder.addChild("atts");
          addAttrsToDimensionBuilder(builder, info, "did");
          break;
          
      case DssSchemaManipulationGroupCompoundForms:
          // objID names the attribute. info holds semicolon-separated form ids, and each becomes
          // an fm element under caf/fms.
          builder.addChild("at");
          builder.addAttribute("did", objID);
          builder.closeElement();
          builder.addChild("caf");
          builder.addAttribute("use_name", useName);
          builder.addAttribute("use_desc", useDesc);
          builder.addChild("fms");
    	  String [] formIDs = info.split(";");
          for(int i = 0; i < formIDs.length; i++)
          {
            builder.addChild("fm");
            builder.addAttribute("frmid", 
            					 formIDs[i].trim());
            builder.closeElement();
          }
          break;
      
      case DssSchemaManipulationUnGroupCompoundForms:
      case DssSchemaManipulationRemoveCompoundForms:
    	  // Both codes send the attribute and the compound form id from objID2. When objID3 is
    	  // empty the case stops before adding the extra fm, which otherwise becomes a sibling of
    	  // caf.
    	  builder.addChild("at");
          builder.addAttribute("did", objID);
          builder.closeElement();
          builder.addChild("caf");
          builder.addAttribute("frmid", objID2);
          builder.closeElement();
          if(objID3.equals(""))
          {
        	break;
          }
          
          builder.addChild("fm");
          builder.addAttribute("frmid", objID3);
          builder.closeElement();
    	  break;

      case DssSchemaManipulationUpdateHierarchyAttributeLocation:
      	  // The udm is written only when objID holds a hierarchy id. info is a JSON object keyed
      	  // by attribute id with x and y values. Because getPXvalue drops the last two characters,
      	  // {"A":{"x":"120px","y":"40px"}} becomes an at with did A, t 40 and l 120.
      	  if (!objID.equals("")) {
      		  builder.addChild("udm");
      		  builder.addAttribute("did", objID);
      		  builder.closeElement();
      	  }
      	  builder.addChild("atts");
      	  JSONObject locations = new JSONObject(info);
      	  Iterator aitr = locations.keys();
      	  while(aitr.hasNext())
      	  {
      		  String attrID = aitr.next().toString();
      		  JSONObject coord = locations.getJSONObject(attrID);
      		  builder.addChild("at");
      		  builder.addAttribute("did", attrID);
      		  builder.addAttribute("t", getPXvalue(coord, "y", "0"));
      		  builder.addAttribute("l", getPXvalue(coord, "x", "0"));
      		  builder.closeElement();
      	  }
      	  break;
     	  
      case DssSchemaManipulationAddTransformationMember:
    	  // Adds one transformation member. cmid, mpt and rprs are optional, and -1 marks the
    	  // integer ones as absent.
    	  builder.addChild("tri");
    	  builder.addAttribute("atid", attributeID);
    	  builder.addAttribute("trid", transformationID);
          builder.addAttribute("tbid", tableID);
          builder.addAttribute("exp", expression);
    	  if(! columnID.equals(""))
          {
    		  builder.addAttribute("cmid", columnID);
          }
    	  if(mappingType != -1)
    	  {
    		  builder.addAttribute("mpt", mappingType);
    	  }
    	  if(roleProcess != -1)
    	  {
    		  builder.addAttribute("rprs", roleProcess);
    	  }
          builder.closeElement();
      	 break;
      	 
      case DssSchemaManipulationUpdateTransformationMember:
    	  // The replacement table id goes into ntid rather than tbid, and only when one is given.
    	  builder.addChild("tri");
    	  builder.addAttribute("atid", attributeID);
    	  builder.addAttribute("trid", transformationID);
          builder.addAttribute("exp", expression);
    	  if(! tableID.equals(""))
          {
    		  builder.addAttribute("ntid", tableID);
          }
    	  if(! columnID.equals(""))
          {
    		  builder.addAttribute("cmid", columnID);
          }
    	  if(mappingType != -1)
    	  {
    		  builder.addAttribute("mpt", mappingType);
    	  }
    	  if(roleProcess != -1)
    	  {
    		  builder.addAttribute("rprs", roleProcess);
    	  }
    	  builder.closeElement();
      	 break;
   	 
      case DssSchemaManipulationRemoveTransformationMember:
    	  // Only the attribute and transformation ids identify the member to remove.
    	  builder.addChild("tri");
     	  builder.addAttribute("atid", attributeID);
     	  builder.addAttribute("trid", transformationID);
     	  builder.closeElement();
      	 break;
      
      case DssSchemaManipulationUpdateHierarchyAttributeLock:
    	  // lockLimit and lockType are always written, using 0 when the request omits them.
    	  addDimensionToBuilder(builder, dimension);
          builder.addChild("atts");
          builder.addChild("at");
          builder.addAttribute("did", objID);
          builder.addAttribute("ll", lockLimit);
          builder.addAttribute("lt", lockType);
          builder.closeElement();
    	  break;
    	  
      case DssSchemaManipulationUpdateHierarchyAttributeFilters:
    	  // The at and fls elements are left open so the filter oi elements nest inside fls;
    	  // closeAll finishes them.
    	  addDimensionToBuilder(builder, dimension);
          builder.addChild("atts");
          builder.addChild("at");
          builder.addAttribute("did", objID);
          builder.addChild("fls");
          addFiltersToDimensionBuilder(builder, info, "did");
    	  break;
    	  
      case DssSchemaManipulationRemoveAllTransformationMember:
    	  // Only trid is sent, so every member of the transformation is addressed.
    	  builder.addChild("tri");
    	  builder.addAttribute("trid", transformationID);
    	  builder.closeElement();
    	  break;

      case DssSchemaManipulationSetHierarchySubtype:
          // The subtype goes on the udm named by objID; the element stays open until closeAll.
          builder.addChild("udm");
          builder.addAttribute("did", objID);
          builder.addAttribute("stp", subType);
          break;
      case DssSchemaManipulationAddTableDBRole:
          // addTableDBRole sends its own command; its reply keeps the shared builder from being
          // sent.
          result = addTableDBRole(sessionId, schemaInstanceId, tableIDs, dbrID);
          break;
       case DssSchemaManipulationRemoveJointAttributeRelation:
           // objID is the parent attribute, and objID2 and objID3 are the two joint children.
           // basicXMLBbuilder already opened a schm with smt 22 for code 1022.
           builder.addChild("oi");
           builder.addAttribute("paid", objID);
           builder.addChild("jas");
           builder.addChild("at");
           builder.addAttribute("atid", objID2);
           builder.closeElement();
           builder.addChild("at");
           builder.addAttribute("atid", objID3);
           break;
       case DssSchemaManipulationGetLayerRelationships:
           // Only adds did to the grl request element that basicXMLBbuilder opened.
           builder.addAttribute("did", objID);
           break;
       case DssSchemaManipulationConvertAttributeToFact:
           // Deletes the type 12 object objID first. If objID2 is empty, a type 13 object is
           // created from objDef and objName. An empty create reply leaves the case early with
           // result still empty.
           deleteObject(sessionId, schemaInstanceId, objID, 12);
           //objID2 could be an empty string or the object ID of an existing object to reuse.
           if (objID2.length() == 0)
           {
               //Create the object based on the definition
               result = createObject(sessionId, schemaInstanceId, 13, objDef, objName, flag);
               if (result.length() > 0)
               {
                   // With a type argument, the lookup returns the did of the last child of type 13
                   // in the reply.
                   objID2 = getObjIDFromXML(result, 13);
               }
               else
               {
                   break;
               }
           }
       
           // Once an id is known, both result and builder become null, so nothing else is sent and
           // processRequest renders nothing.
           if (objID2.length() >  0)
           {
               result = null;
               builder = null;
           }
           break;

        default:
	      // Reached for any code without a case above, including unknown values and codes that
	      // processRequest handles itself.
	      throw new TaskException("Invalid Manipulation Type");
	  }
      
      // builder is null only after AddAttributeForm returns a reply or ConvertAttributeToFact
      // finds an id. The shared command is sent only when result is null or empty, so a non-empty
      // helper reply always takes precedence.
      if (builder != null){
    	  builder.closeAll();
    	  
    	  if (!StringUtils.isNotEmpty(result))
    	  {
    			try {
    					result = DSSXMLClassFactory.getServerSessionInstance()
    							.sendXMLCommand ( builder.toString(), sessionId, null, 0L, new IntWrapper(), new StringWrapper() );
    			} catch (MSTRWebAPIException e) {
    					throw new TaskException(e);
    			}
    	  }
      }
      return result;
  }
  
  private String bulkLoadTables(String sessionId, String schemaInstanceId, 
		  						String tableIDs, int os) 
  							    throws MSTRWebAPIException
  {
	// Requests one table's objects with a gob command carrying xfg 1. The caller's os value goes
	// through unchanged.
	XMLBuilder builder =
      basicXMLBbuilder(schemaInstanceId, DSSSchemaManipulationBulkLoadObjects,
    		  		   sessionId);
	builder.addAttribute("os", os);
	builder.addChild("idtypes");
    builder.addChild("oi");
    // The trimmed tableIDs string goes into a single oid, so this expects one table id, sent with
    // ot 15.
    builder.addAttribute("oid", tableIDs.trim());
    builder.addAttribute("ot", 15);
    builder.closeElement();
	builder.closeAll();

	String result = DSSXMLClassFactory.getServerSessionInstance().
                    sendXMLCommand ( builder.toString(), sessionId, 
                    				 null, 0L,
                                     new IntWrapper(), new StringWrapper() );
	return result;
  }
  
  public String[] getTableInfo(String sessionId, String schemaInstanceId, 
		  					   String tableIDs) throws MSTRWebAPIException
  {
	  // Makes two round trips for one table: a bulk load with options 32639, then a related-info
	  // request for its columns. The returned array holds the object XML at index 0 and the column
	  // XML at index 1.
	  String result = bulkLoadTables(sessionId, schemaInstanceId, tableIDs, 
	  								32639);
	  
	  //Request the related information (columns) of the table
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
	                DssSchemaManipulationTableRelatedInfos, sessionId);
	  builder.addAttribute("tbid", tableIDs.trim());
	  builder.closeAll();
	  String columns = DSSXMLClassFactory.getServerSessionInstance().
                  sendXMLCommand ( builder.toString(), sessionId, null, 0L,
                                   new IntWrapper(), new StringWrapper() );
	  String [] tableInfo = new String[2];
	  tableInfo[0] = result;
	  tableInfo[1] = columns;
	  return tableInfo;
  }
  
  private Block getUHEntryPoints(String sessionId, String schemaInstanceId, 
		  						 RequestKeys reqKeys)
							     throws TaskException
  {
	  // Sends a gep request holding a udm for the dimension parameter. The reply becomes a Block
	  // through DimensionsParser.parseEntryPoints, and server errors become TaskException.
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
	                       DSSSchemaManipulationGetUserHierarchyEntryPoints, 
	                       sessionId);
	  String dimension = dimensionTaskParam.getValue(reqKeys);
	  addDimensionToBuilder(builder, dimension);
	  builder.closeAll();
	  
	try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, 
	            					(InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
		DimensionsParser parser = new DimensionsParser();
		Block block = parser.parseEntryPoints(result);
		return block;
	} catch (MSTRWebAPIException e) {
		throw new TaskException(e);
	}
  }

  private String getTransformationElements(String sessionId, String schemaInstanceId,
		  								RequestKeys reqKeys) 
		  								throws TaskException
  {
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
                           DSSSchemaManipulationGetTransformationElements, sessionId);
	  // The objectid parameter carries the transformation id here and is sent as trid on the rtri
	  // element.
	  builder.addAttribute("trid", 
			  			   objIDTaskParam.getValue(reqKeys));
	  
	  builder.closeAll();	  
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, 
	            					(InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
		  throw new TaskException(e);
	  }
  }

  private String updateTransformationElements(String sessionId, 
						  String schemaInstanceId, RequestKeys reqKeys) 
						  throws TaskException
  {
	  // Replaces every member of a transformation in one command. The first schm clears them with
	  // smt 51, and one add schm with smt 46 follows per table entry.
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
	                       DSSSchemaManipulationUpdateTransformationElements, 
	                       sessionId);

	  builder.addChild("schm");
	  builder.addAttribute("smt", 
			               DssSchemaManipulationRemoveAllTransformationMember);
	  builder.addChild("tri");
	  builder.addAttribute("trid", 
			  			   objIDTaskParam.getValue(reqKeys));
	  builder.closeElement();
	  builder.closeElement();
	  
	  String tableIDs = tableIDsTaskParam.getValue(reqKeys);
	  String attributeIDs = attributeIDsTypeParam.getValue(reqKeys);
	  String expressions = expressionIDsTypeParam.getValue(reqKeys);
	  String columnIDs = columnIDsTypeParam.getValue(reqKeys);
	  String transformationID = objIDTaskParam.getValue(reqKeys);
	  int mappingType = mappingTypeParam.getIntValue(reqKeys);
	  int roleProcess = roleProcessParam.getIntValue(reqKeys);
	  
	  // The semicolon lists are matched by position. For example, tableids "T1;T2", attributeids
	  // "A1;A2", expressions "E1;E2" and columnIDs ";C2" give two members, and only the second has
	  // a cmid. The table count drives the loop, so the attribute and expression lists need at
	  // least as many entries.
	  String [] tablesArray = tableIDs.split(";");
	  String [] attributesArray = attributeIDs.split(";");
	  String [] expressionsArray = expressions.split(";");
	  // The -1 limit keeps trailing empty entries, so "C1;" splits into "C1" and "" and the column
	  // index stays aligned with the tables.
	  String [] columnsArray = columnIDs.split(";", -1);

	  for(int i = 0; i < tablesArray.length; i++)
	  {
		builder.addChild("schm");
		builder.addAttribute("smt", DssSchemaManipulationAddTransformationMember);
		builder.addChild("tri");
	    builder.addAttribute("atid", attributesArray[i].trim());
	    builder.addAttribute("trid", transformationID);
	    builder.addAttribute("tbid", tablesArray[i].trim());
	    builder.addAttribute("exp", expressionsArray[i].trim());
	    String columnID = columnsArray[i].trim();
	    if(!columnID.equals(""))
	    {
	    	builder.addAttribute("cmid", columnID);
	    }
	    if(mappingType != -1)
	    {
	    	builder.addAttribute("mpt", mappingType);
	    }
	  	if(roleProcess != -1)
	    {
	    	builder.addAttribute("rprs", roleProcess);
	    }
	    // Two closes per member, tri and then its schm, so the next schm is again a direct child
	    // of schml.
	    builder.closeElement();
	    builder.closeElement();
	  }
	  
	  builder.closeAll();
	  
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
			throw new TaskException(e);
	  }
    }

  private String getRelationshipsForTables(String sessionId, String schemaInstanceId,
                                           RequestKeys reqKeys)
                                           throws TaskException
  {
      XMLBuilder builder =
          basicXMLBbuilder(schemaInstanceId,
                           DSSSchemaManipulationGetRelationshipsForTables, sessionId);
      // Each comma-separated table id gets its own tb under tbc on the gar request. processRequest
      // parses the reply with the layer-relationship parser.
      builder.addChild("tbc");

      String tableIds = tableIDsTaskParam.getValue(reqKeys);
      String [] tables = tableIds.split("[,]");
      for(int i = 0; i < tables.length; i++)
      {
          builder.addChild("tb");
          builder.addAttribute("did", tables[i].trim());
          builder.closeElement();
      }
      builder.closeAll();

      try {
          String result = DSSXMLClassFactory.getServerSessionInstance().
              sendXMLCommand ( builder.toString(), sessionId, 
            				  (InputStream)null, 0L,
            				  new IntWrapper(), new StringWrapper() );
          return result;
        } catch (MSTRWebAPIException e) {
          throw new TaskException(e);
        }
    }

  /**
   * Check if there are multi-lingual supported languages for the project
   * @param sessionId current session Id
   * @param schemaInstanceId schema instance Id
   * @param projectId project Id
   * @return A block with a "multiLingualEnabled" Boolean Block property
   * @throws TaskException
   */
  private Block getProjectLocales(final String sessionId,
                                  final String schemaInstanceId,
                                  final String projectId) throws TaskException
  {
    final XMLBuilder builder
      = basicXMLBbuilder(schemaInstanceId,
                         DssSchemaManipulationGetProjectLocales,
                         sessionId);
    final Block block = BlockFactory.getInstance().newBlock();
    // The reply is not parsed: multilingual support is reported as true whenever the raw reply
    // text contains this marker, and false when the reply is null.
    final String MULTI_LANGAUGE_SYMBOL = "reg_dt";


    Boolean multiLingualEnabled = false;

    //build xml
    builder.addChild("gprjlcl");
    // Code 1031 has no case in basicXMLBbuilder, so gprjlcl sits directly under cmd in the bare
    // envelope.
    builder.addAttribute("pgd", projectId);
    builder.closeAll();

    //send xml command
    String result = null;

    try {
       result = DSSXMLClassFactory.getServerSessionInstance().
            sendXMLCommand ( builder.toString(), sessionId, 
          				 	 (InputStream)null, 0L,
                             new IntWrapper(), new StringWrapper() );
    } catch (MSTRWebAPIException e) {
        throw new TaskException(e);
    }

    //parse result
    if (result != null && result.contains(MULTI_LANGAUGE_SYMBOL))
    {
      multiLingualEnabled = true;
    }

    // The Block carries a single Boolean property that the client reads under the name
    // multiLingualEnabled.
    block.setOrCreateProperty("multiLingualEnabled", "Boolean", multiLingualEnabled);
    return block;
  }

  private Block hasInstanceChanged(String sessionId, String schemaInstanceId) 
  									throws TaskException
  {
	  // Code 1004 opens an isc element that carries only the session prefix and the schema
	  // instance id.
	  XMLBuilder builder =
		  basicXMLBbuilder(schemaInstanceId, 
                       	   DSSSchemaManipulationInstanceChanged, sessionId);
	  
	  builder.closeAll();
	  
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
			      	    sendXMLCommand ( builder.toString(), sessionId, 
								    	   (InputStream)null, 0L,
								    	   new IntWrapper(), new StringWrapper() );
		// The flag is found by plain text search for the first fg attribute in the reply, not by
		// XML parsing.
		String stInd = "fg=\"";
		String endInd = "\"";
		int indexStart = result.indexOf(stInd);
		int indexEnd = result.indexOf(endInd, indexStart);
		String resSubstr = result.substring(indexStart + stInd.length(), 
							 indexEnd + endInd.length() + 1);
		Block block = BlockFactory .getInstance() .newBlock();
	    // The text taken after fg=" is parsed as an integer and returned as the Integer property
	    // isc.
	    block.setOrCreateProperty("isc", "Integer", Integer.parseInt(resSubstr));
		return block;
	  } catch (MSTRWebAPIException e) {
		throw new TaskException(e);
	  }
  }
   

  private static void SplitAndAddTables(XMLBuilder builder, String tableIDs)
  {	  
    // Opens ts and leaves it open after adding one closed oi per comma-separated id, so callers
    // must finish with closeAll or closeElement. An empty string still yields one oi with an empty
    // did.
    String [] strArray = tableIDs.split("[,]");
    builder.addChild("ts");
    for(int i = 0; i < strArray.length; i++)
    {
      builder.addChild("oi");
      builder.addAttribute("did", strArray[i].trim());
      builder.closeElement();
    }  
  }

  private static XMLBuilder basicXMLBbuilder(String schemaInstanceId, 
		  			  	int manipType, String sessionId){
  
       // Builds the st/sst/st/cmd envelope and leaves the innermost element open, so callers
       // append beneath it.
       XMLBuilder builder = new XMLBuilder();  
       builder.addChild("st");       
       builder.addChild("sst");
       builder.addChild("st");
       builder.addChild("cmd");

       // Below 1000 it adds schml with the schema instance id and, except for code 1, a schm
       // carrying the code.
       if (manipType < 1000)
       {
         builder.addChild("schml");
         builder.addAttribute("siid", schemaInstanceId); 
	       if (manipType != DssSchemaManipulationCreateObject)
         {
	          builder.addChild("schm");
	          // Code 32 is written as 22 because InsertAttributeRelation starts with a removal;
	          // applyManipulation appends the two create manipulations itself.
	          builder.addAttribute("smt", manipType == DssSchemaManipulationInsertAttributeRelation ? DssSchemaManipulationRemoveAttributeRelation : manipType);
         }
       }
       else
       {
    	 // Most read-style codes put the first 32 characters of the session id into sid, so
    	 // sessionId must have at least 32 characters or substring throws. Codes with no case here
    	 // get the bare envelope.
    	 switch(manipType)
         {
           case DssSchemaManipulationTableRelatedInfos:
             builder.addChild("rti");
             builder.addAttribute("sid", sessionId.substring(0, 32));
             builder.addAttribute("siid", schemaInstanceId);
             break;
           case DSSSchemaManipulationBulkLoadObjects:
        	 builder.addChild("gob");
             builder.addAttribute("sid", sessionId.substring(0, 32));
             builder.addAttribute("siid", schemaInstanceId);
             builder.addAttribute("xfg", "1");
             break;
           case DSSSchemaManipulationGetUserHierarchyEntryPoints:
        	 builder.addChild("gep");
             builder.addAttribute("sid", sessionId.substring(0, 32));
             builder.addAttribute("siid", schemaInstanceId);
        	 break;
           case DSSSchemaManipulationInstanceChanged:
        	 builder.addChild("isc");
             builder.addAttribute("sid", sessionId.substring(0, 32));
             builder.addAttribute("siid", schemaInstanceId);
        	 break;
           case DSSSchemaManipulationUpdateTransformationElements:
	           // Uses plain schml because updateTransformationElements adds its own schm elements.
	           builder.addChild("schml");
	           builder.addAttribute("siid", schemaInstanceId);
	           break;
           case DSSSchemaManipulationGetTransformationElements:
        	   builder.addChild("rtri");
               builder.addAttribute("sid", sessionId.substring(0, 32));
               builder.addAttribute("siid", schemaInstanceId);
	           break;
           case DSSSchemaManipulationGetRelationshipsForTables:
               builder.addChild("gar");
               builder.addAttribute("sid", sessionId.substring(0, 32));
               builder.addAttribute("siid", schemaInstanceId);
               break;
           case DssSchemaManipulationRemoveJointAttributeRelation:
               // Removing a joint relation reuses the code 22 removal manipulation.
               builder.addChild("schml");
               builder.addAttribute("siid", schemaInstanceId);
               builder.addChild("schm");
               builder.addAttribute("smt", DssSchemaManipulationRemoveAttributeRelation);
               break;
           case DssSchemaManipulationGetLayerRelationships:
               builder.addChild("grl");
               builder.addAttribute("sid", sessionId.substring(0, 32));
               builder.addAttribute("siid", schemaInstanceId);
               break;

         }
       }
       return builder;
  }

  public static String renameObject(String sessionId, String schemaInstanceId,
                                    String objectId, int objectType,
                                    String objectName)
                                    throws MSTRWebAPIException
  {
      // Static form of the RenameObject case for callers without request parameters. It does no
      // input checks, sends at once and lets the server API exception propagate.
      XMLBuilder xml = basicXMLBbuilder(schemaInstanceId, 
			                            DssSchemaManipulationRenameObject, sessionId);

	  xml.addChild("oi");
	  xml.addAttribute("did", objectId);
	  xml.addAttribute("tp", objectType);
	  xml.addAttribute("n", objectName);



      xml.closeAll();

      String result = null;

      result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId,
                                            null, 0L,
                                            new IntWrapper(), new StringWrapper());

      return result;
  }

  private String removeAttributeInfo(String sessionId, String schemaInstanceId, String objID, 
		  							 int baseFormID, String tableIDs) throws TaskException
  {
	  // Needs an object id and a table list. bfi is written only for a base form id of 0 or more,
	  // so a negative id sends no bfi.
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
                           DssSchemaManipulationRemoveAttributeInfo, sessionId);
	  //PS: check if the parameter exists
	  if (objID.equals(""))
	    throw new TaskRequestMalformedException("Missing object id");

	  if (tableIDs.equals(""))
		throw new TaskRequestMalformedException("Missing table ids");
	  builder.addChild("atti");
	  builder.addAttribute("did", objID);
	  if(baseFormID > -1)
	  {
		  builder.addAttribute("bfi", baseFormID);
	  }
	  
	  SplitAndAddTables(builder, tableIDs);
	  	
	  builder.closeAll();
	  
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
		throw new TaskException(e);
	  }
  }
  
  public static String addFactInfo(String sessionId, String schemaInstanceId, 
		  				   String objID, String columnID, String expression,
		  				   Collection<MstrSchemaTable> tables) 
                           throws MSTRWebAPIException
  {
	  // Static form of the AddFactInfo case that takes table objects instead of a comma list. Each
	  // table's getID becomes an oi under ts, and nothing is checked.
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
                           DssSchemaManipulationAddFactInfo, sessionId);
	  builder.addChild("fcti");
	  builder.addAttribute("did", objID);
	  builder.addAttribute("cmid", columnID);
	  builder.addAttribute("exp", expression);
	  builder.addChild("ts");
	  for(MstrSchemaTable table : tables){
		  builder.addChild("oi");	  
		  builder.addAttribute("did", table.getID());
		  builder.closeElement();
	  }
	  builder.closeAll();
	  

	  String result = DSSXMLClassFactory.getServerSessionInstance().
              			sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L,
                              			 new IntWrapper(), new StringWrapper() );
  
	  return result;	  
   }

  private String autorecognizeColumn(String sessionId, 
		  							 String schemaInstanceId, String columnID, 
		  							 String tableIDs) throws TaskException
  {
	  // Sends a cols list with fg 1 holding one col of tp 12 for the given column and table. Both
	  // ids are required.
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
                           DssSchemaManipulationAutoRecognizeColumn, sessionId);

	  if (columnID.equals(""))
	    throw new TaskRequestMalformedException("Missing object id");
	  if (tableIDs.equals(""))
		throw new TaskRequestMalformedException("Missing table ids");
	  builder.addChild("cols");
	  builder.addAttribute("fg", 1);
	  builder.addChild("col");
	  builder.addAttribute("did", columnID);
	  builder.addAttribute("tp", 12);
	  builder.addAttribute("tbid", tableIDs);
	  
	  builder.closeAll();
	  
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
		throw new TaskException(e);
	  }
  }

  public static String editLogicalView(String sessionId, String schemaInstanceId,  
		   							   String tableID, String columnsArray,
		   							   String sql)
  									   throws TaskException, XMLBuilderException, JSONException
  {
  	  // Builds a logical view from a table id, SQL text and a JSON string such as
  	  // {"columns":[...]}. Each entry gives cln and a dt object with tp, ps and sc, and ps and sc
  	  // are sent as prec and scl.
  	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
                           DssSchemaManipulationEditLogicalView, sessionId);  	  
  	  builder.addChild("oi");	  
	  builder.addAttribute("did", tableID);
	  builder.closeElement();	  
	  	  
	  builder.addChild("ti");  
	  builder.addChild("sqls");	
	  builder.addChild("sql");
	  // & is replaced first so the entities produced by the later replacements are not escaped
	  // again. For example, a<b & c becomes a&lt;b &amp; c.
	  sql = sql.replaceAll("&", "&amp;");
	  sql = sql.replaceAll("<", "&lt;");
	  sql = sql.replaceAll(">", "&gt;");
	  sql = sql.replaceAll("\"", "&quot;");
	  sql = sql.replaceAll("'", "&apos;");
	  builder.addRawText(sql);
	  builder.closeElement();	
  	  builder.closeElement();
  	  
  	  // A missing columns key raises JSONException, which this method passes on to the caller.
  	  builder.addChild("clis");	  
  	  JSONObject colObj = new JSONObject(columnsArray);
	  JSONArray colListArray = colObj.getJSONArray("columns");
 	  int n = colListArray.length();
  	  for(int i = 0; i < n; ++i){		      
  		  // Each entry is cast to JSONObject and must contain dt; missing cln, tp, ps or sc keys
  		  // become empty attributes.
  		  JSONObject column = (JSONObject)colListArray.get(i);
   		  builder.addChild("cli");
  		  builder.addAttribute("cln", getJSONString(column, "cln", ""));
  		  builder.addChild("dt");
  		  JSONObject datatype = (JSONObject)column.get("dt");
  		  builder.addAttribute("tp", getJSONString(datatype, "tp", ""));
  		  builder.addAttribute("prec", getJSONString(datatype, "ps", ""));
  		  builder.addAttribute("scl", getJSONString(datatype, "sc", ""));  
  		  builder.closeElement();
  		  builder.closeElement();
  	  }
	    
  	  builder.closeAll();
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
		throw new TaskException(e);
	  }
  }
  
  public static String editLogicalViewEx(String sessionId, String schemaInstanceId,  
		   							   String tableID, List<MstrSchemaTableColumn> columns,
		   							   String sql)
  									   throws XMLBuilderException,  MSTRWebAPIException
  {
  	  // Typed form of editLogicalView that escapes the SQL the same way. Server errors propagate
  	  // unwrapped.
  	  XMLBuilder builder = basicXMLBbuilder(schemaInstanceId,  DssSchemaManipulationEditLogicalView, sessionId);  	  
  	  builder.addChild("oi");	  
	  builder.addAttribute("did", tableID);
	  builder.closeElement();	  
	  	  
	  builder.addChild("ti");  
	  builder.addChild("sqls");	
	  builder.addChild("sql");
	  sql = sql.replaceAll("&", "&amp;");
	  sql = sql.replaceAll("<", "&lt;");
	  sql = sql.replaceAll(">", "&gt;");
	  sql = sql.replaceAll("\"", "&quot;");
	  sql = sql.replaceAll("'", "&apos;");
	  builder.addRawText(sql);
	  builder.closeElement();	
  	  builder.closeElement();
  	 
  	  builder.addChild("clis");	  
 	  for(int i = 0; i < columns.size(); ++i){		      
  		  MstrSchemaTableColumn column = columns.get(i);
   		  builder.addChild("cli");
  		  // Each column's getName goes into cln, and getSize and getPrecision are written as prec
  		  // and scl under dt.
  		  builder.addAttribute("cln", column.getName());
  		  	builder.addChild("dt");
  		  		builder.addAttribute("tp", column.getDataType());
  		  		builder.addAttribute("prec", column.getSize());
  		  		builder.addAttribute("scl", column.getPrecision());  
  		  	builder.closeElement();
  		  builder.closeElement();
  	  }
	    
  	  builder.closeAll();
      String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L, new IntWrapper(), new StringWrapper() );
	  return result;
  }
  
  private String editTableDBRoles(String sessionId, String schemaInstanceId, 
		  				   String tableID, String dbrID, String tableIDs) 
  						   throws TaskException
  {
	  // Names the table and role on std and lists the comma-separated role ids under srid. Both
	  // the table id and the role id are required.
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
                           DssSchemaManipulationEditTableDBRoles, sessionId);

	  if (tableID.equals(""))
	    throw new TaskRequestMalformedException("Missing table id");
	  if (dbrID.equals(""))
		throw new TaskRequestMalformedException("Missing dbrole id");
	  builder.addChild("std");  
	  builder.addAttribute("tbid", tableID);
	  builder.addAttribute("dbrid", dbrID);
	  
	  String [] strArray = tableIDs.split("[,]");
	  builder.addChild("srid");
	  // Splitting "" yields one empty entry, so this test leaves srid with no children when the
	  // list is empty.
	  if (strArray[0].equals("")) {
		  //Do nothing
	  } else {
		  for(int i = 0; i < strArray.length; i++)
		  {
			  builder.addChild("oi");
		      builder.addAttribute("did", strArray[i].trim());
			  builder.closeElement(); 
		  }  
	  }
	  builder.closeAll();
	  
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
		throw new TaskException(e);
	  }    
  }

  private String addTableDBRole(String sessionId, String schemaInstanceId, 
		   						   String tableID, String dbrID) 
		   						   throws TaskException
  {
	  // The code 1 envelope has no schm, so stpd sits directly under schml with the table and role
	  // ids.
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
                           DssSchemaManipulationCreateObject, sessionId);
	  if (tableID.equals(""))
		    throw new TaskRequestMalformedException("Missing table id");
	  if (dbrID.equals(""))
			throw new TaskRequestMalformedException("Missing dbrole id");
	  builder.addChild("stpd");  
	  builder.addAttribute("tbid", tableID);
	  builder.addAttribute("dbrid", dbrID);
	  
	  builder.closeAll();
	  
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
		throw new TaskException(e);
	  }    
  }

  public static String createObject(String sessionId, String schemaInstanceId, 
		  			   	int objType, String objDef, String objName, int objFlag) throws MSTRWebAPIException{
		  
	  // Builds the create command in one of three shapes, chosen by objType.
	  XMLBuilder builder =
          basicXMLBbuilder(schemaInstanceId, 
                           DssSchemaManipulationCreateObject, sessionId);
	  String result;
	  switch (objType){
	    case 4:
	      // For type 4, objDef is inserted as raw XML directly under schml, with no schm or oi of
	      // its own.
	      builder.addRawXML(objDef);
	      break;
	    case 13: 
	      // For type 13, only tp and n are sent, and objDef is ignored.
	      builder.addChild("schm");
	      builder.addAttribute("smt", 
			  	   	   	   	   DssSchemaManipulationCreateObject);
	      if(objFlag!=0)
	    	builder.addAttribute("fg", objFlag);
	      builder.addChild("oi");
		  builder.addAttribute("tp", objType);
		  builder.addAttribute("n", objName);
		  builder.closeElement();
		  break;
	    default:
	      builder.addChild("schm");
	      builder.addAttribute("smt", 
			  	   	   	   	   DssSchemaManipulationCreateObject);
	      if (objFlag != 0)
	        builder.addAttribute("fg", objFlag);
	      //<oi> table
	      builder.addChild("oi");
	      builder.addAttribute("tp",  objType);
	      builder.addAttribute("n", objName);
	      // For any other type, a non-empty objDef is nested as raw XML inside the oi.
	      if (!objDef.equals("")) 
	        builder.addRawXML(objDef); 
	      break;
	  }  

	  builder.closeAll();

	  result = DSSXMLClassFactory.getServerSessionInstance().
              sendXMLCommand(builder.toString(), sessionId, 
                                   (InputStream)null, 0L,
                                   new IntWrapper(), new StringWrapper() );
	  return result;
	}
  
  private static String getJSONString(JSONObject json, String keyName, String defaultVal) 
		  				throws JSONException {	
	  String result;
	  // Returns the value's text when the key exists and the default otherwise. Numbers come out
	  // as JSON text, so 10 becomes "10", and a JSON null becomes the text null.
	  if(json.has(keyName))
	    result = json.get(keyName).toString();
	  else 
	    result = defaultVal;
	  return result;
  }
  
  private String updateTable(String sessionId, String schemaInstanceId, String tableDef,
		  					 String tableName, String tableID, String dbrID)
			  				 throws TaskException
  {
	  // Uses the code 1 envelope, then adds its own schm with smt 30 and a tis/ti/clis tree built
	  // from the JSON tableDef.
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationCreateObject, sessionId);
	      
	  builder.addChild("schm");
	  builder.addAttribute("smt",
			  			   DssSchemaManipulationUpdateTableStructure);
      // tableName is required. The check runs after the schm element is opened, but nothing has
      // been sent at that point.
      if (tableName.equals(""))
		throw new TaskRequestMalformedException("Missing object name");
	
      try {
		JSONObject tableDefJSON = new JSONObject(tableDef);
		builder.addChild("tis");	
		builder.addAttribute("msr", "1");

		//Simple table information
		builder.addChild("ti");
		builder.addAttribute("tbn", tableName);
		builder.addAttribute("sz", getJSONString(tableDefJSON, "sz", ""));
		builder.addAttribute("tbid", tableID);
		builder.addAttribute("prid", dbrID);
		builder.addAttribute("sta", getJSONString(tableDefJSON, "sta", ""));
		
		builder.addChild("clis");
		// columns is required. Its absence raises JSONException, which is rethrown as
		// TaskException.
		JSONArray colListArray = tableDefJSON.getJSONArray("columns");

 	    int n = colListArray.length();
	    for(int i = 0; i < n; ++i){		      
  		  JSONObject column = (JSONObject)colListArray.get(i);
  		  
 		  //Column object
 		  builder.addChild("cli");
 		  builder.addAttribute("cln", getJSONString(column, "cln", ""));
 		  builder.addAttribute("cmid", getJSONString(column, "cmid", ""));
 		  // cad defaults to "0", while the other column attributes default to an empty string.
 		  builder.addAttribute("cad", getJSONString(column, "cad", "0"));
 		  builder.addAttribute("sta", getJSONString(column, "sta", ""));
 		  
 		  // Data type of the column
 		  JSONObject datatype =  column.getJSONObject("dt");
 		  builder .addChild("dt");
 		  builder .addAttribute("tp", getJSONString(datatype, "tp", ""));
 		  builder .addAttribute("prec",getJSONString(datatype, "ps", ""));
 		  builder .addAttribute("scl", getJSONString(datatype, "sc", ""));
 		  builder  .closeElement();
 		  
 		  // Close column object
 		  builder.closeElement();
  	    }
	  } catch (JSONException e) {
			throw new TaskException(e);
	  }
  		
	  builder.closeAll();
	  
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
			throw new TaskException(e);
	  }
  }
  
  
  public static String createTableAlias(final String sessionId, 
                                  final String schemaId, 
                                  final String oldTableId, 
                                  final String aliasName)
                                  throws MSTRWebAPIException
  {
      // Adds its own schm with smt 27 under the code 1 envelope, then an oi naming the source
      // table and the alias.
      final XMLBuilder xml = basicXMLBbuilder(schemaId,
                                              DssSchemaManipulationCreateObject,
                                              sessionId);
      xml.addChild("schm");
      xml.addAttribute("smt", DssSchemaManipulationCreateTableAlias);
      
      //Appending new table alias elements
      xml.addChild("oi");
      xml.addAttribute("tbid", oldTableId);
      xml.addAttribute("alias", aliasName);
      
      xml.closeAll();
      
      final String result = 
          DSSXMLClassFactory.getServerSessionInstance()
          .sendXMLCommand(xml.toString(), sessionId, 
               null, 0L,
               new IntWrapper(), new StringWrapper());
      
      return result;
  }
  
  public static String createTable(final String sessionId, 
                                   final String schemaInstanceId, 
                                   final String nameSpace, 
                                   final List<MstrSchemaTableColumn> columns,
                                   final String tableName, 
                                   final String dbInstanceId, 
                                   final String sql)
                                   throws MSTRWebAPIException
  {
      // New tables always start in MstrSchemaTable.DEFAULT_TABLE_STATE.
      final int tableState = MstrSchemaTable.DEFAULT_TABLE_STATE;
      final XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, 
          DssSchemaManipulationCreateObject, sessionId);

      builder.addChild("schm");
      builder.addAttribute("smt", DssSchemaManipulationCreateObject);
      
      builder.addChild("oi");
      builder.addAttribute("tp", 15);
      builder.addAttribute("n", tableName);
      
      boolean isCustomSql;
      // A non-empty dbInstanceId makes a table bound to that role through dbrid. The empty string
      // alone selects the SQL-defined kind, marked with ext_type 3.
      if (!dbInstanceId.equals(""))
      {
          builder.addAttribute("dbrid", dbInstanceId);
          isCustomSql = false;
      }
      else
      {
          isCustomSql = true;
          builder.addAttribute("ext_type", 3);
      }
      //end of object info
      builder.closeElement();
      
      // A role-bound table gets a ti with namespace, name, size, id and state. A SQL-defined table
      // gets a ti holding the SQL under sqls/sql instead.
      if (!isCustomSql)
      {
          //Table element
          builder.addChild("ti");
          builder.addAttribute("ns", nameSpace);
          builder.addAttribute("tbn", tableName);
          builder.addAttribute("sz", "");
          builder.addAttribute("tbid", "00000000000000000000000000000000");
          builder.addAttribute("sta", tableState);
      }
      else
      {
          builder.addChild("ti");
          builder.addAttribute("tbn", tableName);
          
          builder.addChild("sqls");
          builder.addChild("sql");
          // Here the SQL is escaped with XMLUtils.escapeString rather than the manual replacements
          // used in editLogicalView.
          builder.addRawText(XMLUtils.escapeString(sql));
          //end sql
          builder.closeElement();
          
          //end sqls
          builder.closeElement();
          
      }
      
      //
      // Add shell columns
      //
      builder.addChild("clis");
      //create columns based on passed in parameter
      for (int i = 0; i < columns.size(); i++)
      {
          final MstrSchemaTableColumn column = columns.get(i);
          
          builder.addChild("cli");
          builder.addAttribute("cln", column.getName());
          builder.addAttribute("cmid", column.getID());
          builder.addAttribute("sta", column.getState());
          
          // Size and precision are written twice, as ps/sc and as prec/scl, on the same dt
          // element.
          builder.addChild("dt");
          builder.addAttribute("tp", column.getDataType());
          builder.addAttribute("ps", column.getSize());
          builder.addAttribute("sc", column.getPrecision());
          builder.addAttribute("prec", column.getSize());
          builder.addAttribute("scl", column.getPrecision());
          //end datatype
          builder.closeElement();
          //end column
          builder.closeElement();
      }
      builder.closeAll();
      
      final String result = 
          DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, 
               null, 0L,
               new IntWrapper(), new StringWrapper());
      
      return result;
  }
  
  private String createColumnAlias(String sessionId, String schemaInstanceId,
		   							String colID, int objType, int baseFormID, 
		   							String objDef, String objName) 
		   							throws TaskException, JSONException
  {
	  
	  // objDef is a JSON data type whose ps, sc and tp default to "0" each and are sent as prec,
	  // scl and tp in dti.
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
                           DssSchemaManipulationCreateColumnAlias, sessionId);
	  if (objName.equals(""))
			throw new TaskRequestMalformedException("Missing object name");
	  builder.addChild("oi");
	  builder.addAttribute("oid", colID);
	  builder.addAttribute("ot", objType);
	  // bfi is added only for objType 12.
	  if(objType == 12) {
	          builder.addAttribute("bfi", baseFormID);  	  
	        } 
	  builder.addAttribute("n", objName);
	  builder.addChild("dti");
	  JSONObject datatypeobj = new JSONObject(objDef);
	  builder.addAttribute("prec", getJSONString(datatypeobj, "ps", "0"));
	  builder.addAttribute("scl", getJSONString(datatypeobj, "sc", "0"));
	  builder.addAttribute("tp", getJSONString(datatypeobj, "tp", "0"));
	  builder.closeAll();
	  
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
		throw new TaskException(e);
	  }
  }

  public static String updateColumn(String sessionId, String schemaInstanceId, 
		  					 String columnDefinition) throws TaskException, JSONException
  {
	  
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId,
                           DssSchemaManipulationUpdateColumn, sessionId);
	  // The columnDefinition JSON supplies cmid and cln, plus a dt object that must be present.
	  // Missing ps, sc or tp become "0".
	  JSONObject jsonObj = new JSONObject(columnDefinition);
	  builder.addChild("oi");
	  builder.addAttribute("did", getJSONString(jsonObj, "cmid", ""));
	  builder.addAttribute("n", getJSONString(jsonObj, "cln", ""));
	  builder.addAttribute("fg", "1");
	  builder.addChild("def");
	  builder.addChild("dt");
	  JSONObject datatypeObj = jsonObj.getJSONObject("dt");
	  builder.addAttribute("ps", getJSONString(datatypeObj, "ps", "0"));
	  builder.addAttribute("sc", getJSONString(datatypeObj, "sc", "0"));
	  builder.addAttribute("tp", getJSONString(datatypeObj, "tp", "0"));
	  builder.closeAll();
	  
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
		throw new TaskException(e);
	  }
  }
  
  public static String updateColumnEx(String sessionId,
		  					 String schemaInstanceId, MstrSchemaTableColumn column)
		  					 throws MSTRWebAPIException
  {
	  // Typed form of updateColumn that writes getSize as prec, getPrecision as scl and
	  // getDataType as tp. Server errors propagate unwrapped.
	  XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, DssSchemaManipulationUpdateColumn, sessionId);
	  
	  builder.addChild("oi");
	  builder.addAttribute("did", column.getID());
	  builder.addAttribute("n", column.getName());
	  builder.addAttribute("fg", "1");
	  
	  builder .addChild("def");
	  builder .addChild("dt");
	  builder.addAttribute("prec", column.getSize());
	  builder.addAttribute("scl", column.getPrecision());
	  builder.addAttribute("tp", column.getDataType());
	  builder.closeAll();
	  
	  String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand ( builder.toString(), sessionId, null, 0L, new IntWrapper(), new StringWrapper() );
	  return result;
  }
  
  private String deleteObject(String sessionId, String schemaInstanceId, 
		  								String objID, int objType) 
		  								throws TaskException 
  {   
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
                           DssSchemaManipulationDeleteObject, sessionId);
	  
	  // Needs a non-empty id and a non-zero type. ConvertFactToAttribute and
	  // ConvertAttributeToFact call this with a fixed type and ignore the reply.
	  if (objID.equals(""))
	    throw new TaskRequestMalformedException("Missing object id");           
	  if (objType == 0)
	    throw new TaskRequestMalformedException("Missing object type");
		
	  builder.addChild("oi");
	  builder.addAttribute("did", objID);
      builder.addAttribute("tp", objType);
	  
	  builder.closeAll();      
      
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
			throw new TaskException(e);
	  }
 }
   
  private String removeFactInfo(String sessionId, String schemaInstanceId, 
		  								String objID, String tableIDs) 
		  								throws TaskException 
  {   
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
                           DssSchemaManipulationRemoveFactInfo, sessionId);
	  
	  //PS: check if the parameter exists
	  if (objID.equals(""))
	    throw new TaskRequestMalformedException("Missing object id");
	  // Both the fact id and the table list are required. The tables are written as a comma-split
	  // ts list under fcti.
	  if (tableIDs.equals(""))
		throw new TaskRequestMalformedException("Missing table ids");
		
	  builder.addChild("fcti");
	  builder.addAttribute("did", objID);
	  SplitAndAddTables(builder, tableIDs);
	  	
	  builder.closeAll();      
      
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
			throw new TaskException(e);
	  }
 }

 private String updateFact(String sessionId, String schemaInstanceId, 
  						 String objID, String columnID) 
  						 throws TaskException 
 {  
   XMLBuilder builder =
     basicXMLBbuilder(schemaInstanceId, 
                      DssSchemaManipulationUpdateFact, sessionId);
   // Sends a ua element that links the fact to the column with smt 18. UpdateFactInfo calls this
   // before its main command and ignores the reply.
   builder.addChild("ua");
   builder.addAttribute("did", objID);
   builder.addAttribute("cmid", columnID);
		
   builder.closeAll();      
     
   try {
	  String result = DSSXMLClassFactory.getServerSessionInstance().
               sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L, new IntWrapper(), new StringWrapper() );
   return result;
   } catch (MSTRWebAPIException e) {
      throw new TaskException(e);
   }
} 
  
  public static String addAttributeForm(String sessionId, String schemaInstanceId, 
          String attrID, String[] tableIDs, String formID, 
          String columnID, String expression,
          int sortType, int browsesortType, boolean isML,
          int baseFormType, boolean isBrowseForm, boolean isTemplateForm,
          String useName, String useDesc, String nonCategoryName) 
          throws MSTRWebAPIException
  {
      
      // Builds the same envelope that basicXMLBbuilder produces for code 12, then one af element
      // and a ts list of every table id.
      XMLBuilder xml = new XMLBuilder();
      //xmlstream
      xml.addChild("st");
      //sess trans
      xml.addChild("sst");
      //set of follow-ons
      xml.addChild("st");
      //follow-on
      xml.addChild("cmd");
      //schema list
      xml.addChild("schml");
      //schem insta id
      xml.addAttribute("siid",    schemaInstanceId);
      //schem manipulation
      xml.addChild("schm");
      //type
      xml.addAttribute("smt", DssSchemaManipulationAddAttributeForm);
      
      //check params
      if (attrID.equals(""))
          throw new IllegalArgumentException("Missing attribute id");
      
      if (tableIDs.equals(""))
          throw new IllegalArgumentException("Missing table id");
      
      // An empty attribute id, column id or expression raises IllegalArgumentException.
      if (columnID.equals(""))
          throw new IllegalArgumentException("Missing column id");
      
      if (expression.equals(""))
          throw new IllegalArgumentException("Missing expression");
      
      xml.addChild("af");
      xml.addAttribute("atid", attrID);
      if (!formID.equals(""))
          xml.addAttribute("frmid", formID);
      // tbid takes the first table id, while ts below lists all of them, the first one included.
      xml.addAttribute("tbid", tableIDs[0]);
      xml.addAttribute("cmid", columnID);
      xml.addAttribute("exp", expression);
      
      // Empty useName and useDesc are replaced with UN and UD before they are written.
      if(useName.equals(""))
          useName = "UN";
      if(useDesc.equals(""))
          useDesc = "UD";

      xml.addAttribute("sorttp", sortType);
      xml.addAttribute("brsorttp", browsesortType);
      // The boolean flags are sent as 1 or 0.
      xml.addAttribute("isml", isML ? 1 : 0);
      xml.addAttribute("bft", baseFormType);
      xml.addAttribute("isbf", isBrowseForm ? 1 : 0);
      xml.addAttribute("istf", isTemplateForm ? 1 : 0);
      xml.addAttribute("use_name", useName);
      xml.addAttribute("use_description", useDesc);
      // catn is written only when nonCategoryName is non-empty.
      if (!nonCategoryName.equals(""))
          xml.addAttribute("catn", nonCategoryName);
      xml.closeElement();

      xml.addChild("ts");
      for (String tableID : tableIDs)
      {
          xml.addChild("oi");
          xml.addAttribute("did", tableID);
          xml.closeElement();
      }
    
      xml.closeAll();
      
      final String requestResult = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, null, 0L, new IntWrapper(), new StringWrapper());
      return requestResult;
  }
      
  private String addAttributeInfo(String sessionId, String schemaInstanceId, 
          String objID, String tableIDs, int baseFormID, String columnID,
          String expression) throws MSTRWebAPIException
  {
      final XMLBuilder builder = basicXMLBbuilder(schemaInstanceId, 
              DssSchemaManipulationAddAttributeInfo, sessionId);
      
      // Failures raise IllegalArgumentException, which processRequest does not catch. Unlike
      // updateAttributeInfo, an empty expression is rejected here.
      if (objID.equals(""))
          throw new IllegalArgumentException("Missing object id");
      
      if (tableIDs.equals(""))
          throw new IllegalArgumentException("Missing table ids");
      
      if (baseFormID < 0)
          throw new IllegalArgumentException("Missing base form id");
      
      if (expression.equals(""))
          throw new IllegalArgumentException("Missing expression");
      
      builder.addChild("atti");
      builder.addAttribute("did", objID);
      builder.addAttribute("cmid", columnID);
      builder.addAttribute("bfi", baseFormID);
      builder.addAttribute("exp", expression);
      
      SplitAndAddTables(builder, tableIDs);
      builder.closeAll();
      
      final String requestResult = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionId, null, 0L, 
              new IntWrapper(), new StringWrapper());
      return requestResult;
  }
  
  private String updateAttributeInfo(String sessionId, String schemaInstanceId, 
		  					 String objID, String tableIDs, int baseFormID, String columnID, String expression) 
		  					 throws TaskException
  {  
	  // Same atti shape as addAttributeInfo, but failed checks raise TaskRequestMalformedException
	  // and an empty expression is allowed.
	  XMLBuilder builder =
	      basicXMLBbuilder(schemaInstanceId, 
                           DssSchemaManipulationUpdateAttributeInfo, sessionId);
	  
	  if (objID.equals(""))
	    throw new TaskRequestMalformedException("Missing object id");           
	  if (tableIDs.equals(""))
	    throw new TaskRequestMalformedException("Missing table ids");
	  if (baseFormID < 0)
	    throw new TaskRequestMalformedException("Missing base form id");
	  builder.addChild("atti");
	  builder.addAttribute("did", objID);
      builder.addAttribute("cmid", columnID);
	  builder.addAttribute("bfi", baseFormID);	  
	  builder.addAttribute("exp", expression);
	  SplitAndAddTables(builder, tableIDs);
	  	
	  builder.closeAll();  
	  try {
		String result = DSSXMLClassFactory.getServerSessionInstance().
	            sendXMLCommand ( builder.toString(), sessionId, (InputStream)null, 0L,
	                                new IntWrapper(), new StringWrapper() );
	    return result;
	  } catch (MSTRWebAPIException e) {
			throw new TaskException(e);
	  }          
 }
  
  private String getObjIDFromXML(String xml) 
  							   throws TaskException
  {
	  // Type 0 means any type, so this returns the did of the first child.
	  return getObjIDFromXML(xml, 0);
  }
  
  private String getObjIDFromXML(String xml, int objType) 
  							   throws TaskException
  {
	  String objID = "";
	  try{
	    // Parses the reply and scans the children of the root's first child. Parse failures print
	    // the stack trace and return "".
	    DOMSupport domSupport = DOMSupport.newInstance();
        Document doc = domSupport.parse(xml);
              
        NodeList nlSLs = doc.getDocumentElement().getChildNodes();
        nlSLs = nlSLs.item(0).getChildNodes();

          //Loop through the oi elements
        Element el;
        for (int i = 0; i < nlSLs.getLength(); i++) 
        {
           el = (Element)nlSLs.item(i);  
           // With objType 0, the first child's did is returned at once.
           if(objType == 0)
           {
        	 objID = el.getAttribute("did");
        	 return objID;
           }
           else
           {
        	 // Otherwise each child whose tp matches overwrites objID, so the last match wins and
        	 // "" means no child matched.
        	 int objTypeChk = Integer.parseInt(el.getAttribute("tp"));
        	 if(objTypeChk == objType)
        		objID = el.getAttribute("did");
           }
        }    
	  } catch (XMLSupportException e) {
		 e.printStackTrace();
		 return objID;
	  }	  
	  return objID;
  }   
  
  private String getPXvalue(JSONObject locations, String coordinate, String defaultVal) 
			throws JSONException {	
	  String result;
	  	if(locations.has(coordinate)) {
	  		result = locations.get(coordinate).toString();
	  		// Drops the last two characters, so "120px" becomes "120". A value shorter than two
	  		// characters makes substring throw.
	  		result = result.substring(0, result.length()-2);
	  	} else 
	  		result = defaultVal;
	  return result;
  }
  
  private void getBuilderEditLayer(XMLBuilder builder, String layerID, String layout) 
		  							   throws TaskException {
	  try {
		// The layout JSON has tables and attributes objects keyed by id, and each entry becomes a
		// tb or an at element.
		JSONObject layoutObj  = new JSONObject(layout);
		builder.addChild("oi");	  
		builder.addAttribute("did", layerID);
		JSONObject tableObjList = layoutObj.getJSONObject("tables");
		builder.addChild("tbc");
		Iterator tableObjKeys = tableObjList.keys();
		while (tableObjKeys.hasNext()) {
		    Object tableObjKey = tableObjKeys.next();
		    JSONObject table = tableObjList.getJSONObject(tableObjKey.toString());
		    builder.addChild("tb");  	
		    builder.addAttribute("did", tableObjKey.toString());
			// Position is written only when x exists: t from y and l from x, plus w and h
			// defaulting to 150 and 70. For example, {"x":"10px","y":"20px"} gives t 20, l 10, w
			// 150 and h 70.
			if (table.has("x")) {
				builder.addAttribute("t", getPXvalue(table, "y", "0"));
		    	builder.addAttribute("l", getPXvalue(table, "x", "0"));
		    	builder.addAttribute("w", getPXvalue(table, "w", "150"));
		    	builder.addAttribute("h", getPXvalue(table, "h", "70"));				
			}   		    
		    builder.closeElement(); 
		}
		builder.closeElement();
		JSONObject attrObjList = layoutObj.getJSONObject("attributes");
		builder.addChild("atts");
		Iterator keys = attrObjList.keys();
		while(keys.hasNext()) {
			Object key = keys.next();
			JSONObject attr = attrObjList.getJSONObject(key.toString());
			builder.addChild("at");
			builder.addAttribute("did", key.toString());
			if (attr.has("x")) {
				builder.addAttribute("t", getPXvalue(attr, "y", "0"));
				builder.addAttribute("l", getPXvalue(attr, "x", "0"));
			}
			builder.closeElement();
		}
		// Closes atts but leaves oi open; the caller's closeAll finishes it.
		builder.closeElement();
	  } catch (JSONException e) {
		// Only the message of the JSON error is kept in the TaskException.
		throw new TaskException(e.getMessage());
	  }
  }
  
  private void getBuilderForSystemRelation(XMLBuilder builder, int manipType,
		  								   String objID, String objID2, 
		  								   String objID3) {
	  // 16 builds an attribute relationship, anything else removes relations
	  int aetdAlgorithmWorkAround = 16;
	  
	  // The creation path writes one ratt for objID with relationship_type 2 and one at for
	  // objID2, using objID3 as gdid.
	  if (manipType == aetdAlgorithmWorkAround) { 
		  builder.addChild("ratt");
		  builder.addAttribute("atid", objID);  
	      builder.addAttribute("relationship_type", 2);
	      builder.addChild("at");
	      builder.addAttribute("atid", objID2);
	      builder.addAttribute("gdid", objID3);  
	      builder.closeElement();
	      builder.closeElement();
	  } else {
		  // The other path writes one removal oi per pair from the comma lists, matched by index,
		  // so "A,B" and "C,D" give A–C and B–D. objID2 needs at least as many entries as objID.
		  String [] strArray = objID.split("[,]");
		  String [] strArray2 = objID2.split("[,]");
		  for(int i = 0; i < strArray.length; i++) {
			  builder.addChild("oi");
			  builder.addAttribute("paid", strArray[i].trim());
			  builder.addAttribute("atid", strArray2[i].trim());
			  builder.closeElement();
		  }
	  }  
	  
  }
}
