/*
 * Applies a JSON array of column-mapping changes to an existing report instance and returns the
 * resulting message ID in a MSG_ID block. processRequest parses the mappings and looks up the
 * instance by message ID. Without a table ID it sends a raw remap command through
 * RemapObjectCommand. With a table ID it applies a manipulation XML built by getRemapManipulation,
 * then deletes the old inbox message if a new ID came back. Both routes share buildJSONMapping,
 * which turns each JSON entry into one mpc element.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class RemapObjectTask extends AbstractAppTask {

    /**
     * Metadata handles kept so processRequest can read each declared parameter's value from the
     * request keys.
     */
    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata documentIDTaskParam;
    protected TaskParameterMetadata mappingsDeltaTaskParam;
    protected TaskParameterMetadata lastUpdateTaskParam;
    protected TaskParameterMetadata tableIDTaskParam;
    
    public static final String  PARAM_MAPPINGS = "mpcs";
    public static final String  PARAM_DOCUMENT_ID = "docid";
    public static final String  PARAM_MESSAGE_ID = "msgid";
    public static final String  PARAM_LAST_UPDATE = "utm";
    public static final String PARAM_TABLE_ID = "tbid";

    
public RemapObjectTask() {
        this("This task remaps objects by updating their alias,baseformtype,object type etc");
    }

    /**
     * Declares mpcs and msgid as required; docid, utm and tbid are optional and default to an
     * empty string, which the StringUtils.isEmpty checks treat as absent.
     */
    protected RemapObjectTask(String taskDescription) {
        super(taskDescription);
        
        addSessionStateParam(false, null);
        mappingsDeltaTaskParam = addParameterMetadata(PARAM_MAPPINGS, "New mappings delta", true, null); 
        messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance Message ID", true, null);     
        documentIDTaskParam = addParameterMetadata(PARAM_DOCUMENT_ID, "Document Instance Message ID", false, "");      
        lastUpdateTaskParam = addParameterMetadata(PARAM_LAST_UPDATE, "Whether this is the last update", false, "");
        tableIDTaskParam  =  addParameterMetadata(PARAM_TABLE_ID, "EMMA source table ID", false, "");
    }

   @Override
public void processRequest(TaskRequestContext requestContext, TaskOutput output) throws TaskException {
        
        RequestKeys requestKeys = requestContext.getRequestKeys();
        // Required parameters from the constructor are checked before any value is read or the
        // session is used.
        checkForRequiredParameters(requestKeys);
        WebIServerSession isession = requestContext.getWebIServerSession("sessionState", null);       
        String messageID = messageIDTaskParam.getValue(requestKeys);
        String docID = documentIDTaskParam.getValue(requestKeys);
        String mappingsDelta = mappingsDeltaTaskParam.getValue(requestKeys);
        String lastUpdate = lastUpdateTaskParam.getValue(requestKeys);
        String tableID = tableIDTaskParam.getValue(requestKeys);
        // Stays null only if the chosen route yields null; then no result block is written.
        String msgID = null;
        JSONArray mappingsDeltaJSON = null;
                
        try {   
            // Malformed mapping text is wrapped as a TaskException before anything reaches the
            // server. For example, [{"did":"X","alias":"Sales"}] later yields one mpc element with
            // did and alias attributes.
            mappingsDeltaJSON =  new JSONArray(mappingsDelta);    
        } catch (JSONException e) {
            throw new TaskException(e);
        }

        try {       
            WebObjectsFactory factory = isession.getFactory();
            WebReportSource reportSource = factory.getReportSource();
            WebReportInstance reportInstance = reportSource.getInstance(messageID);	
            reportInstance.pollStatusOnly();
            // With no table ID, msgID is whatever string sendXMLCommand returns, not an ID read
            // from a report instance.
            if (StringUtils.isEmpty(tableID)) {
                msgID = RemapObjectCommand(isession.getSessionID(false),messageID, docID, lastUpdate, mappingsDeltaJSON);
            }
            else {
            	WebReportManipulation reportManip = null;
            	WebReportInstance newReportInstance = null;
                try {
                    reportManip = reportInstance.getReportManipulator();
                } catch ( WebObjectsException e ) {
                    throw new TaskException(e);
                }
                // do not execute
                reportManip.setExecutionFlags(524288);
                // applyChanges returns the instance that results from the manipulation; its
                // message ID may differ from the one passed in.
                newReportInstance = reportManip.applyChanges( getRemapManipulation(tableID, mappingsDeltaJSON));
                msgID = newReportInstance.getMessageID();
                // poll status
                newReportInstance.pollStatusOnly();
                // delete old report instance (if new is created)
                if(messageID.compareToIgnoreCase(msgID) != 0 )  {               
                    // The comparison ignores case, so the old message is removed only when the IDs
                    // truly differ. Removing it when they match would delete the instance just
                    // produced.
                    factory.getInboxSource().removeInboxMessage(messageID);
                }                  
            }
        } catch (WebObjectsException e1) {
            throw new TaskException(e1);
        }
        catch (WebReportValidationException e) {
            throw new TaskException(e);
        }

        if (msgID != null) {
            Block result = BlockFactory.getInstance().newBlock();     
            result.setName("MSG_ID");
            result.setOrCreateProperty("msgid", "String", msgID);
            requestContext.setRootBlock(result, output.getPrimaryContent(true));
        }
    }
    
    /**
     * Nests vss, vpr, report_manipulations, report_manipulation (method 119), set_cube_mapping
     * (carrying tbid), cube_map and mpcs. The four closeElement calls after the mappings leave
     * report_manipulations open.
     */
    private String getRemapManipulation(String srcTableID, JSONArray mappingsDelta) throws TaskException {
	    XMLBuilder xmlBuilder = new XMLBuilder();
        xmlBuilder.addChild("vss");    
        xmlBuilder.addChild("vpr");
        xmlBuilder.addChild("report_manipulations");
        xmlBuilder.addChild("report_manipulation");
        xmlBuilder.addValueTag("report_manipulation_method", 119);
        xmlBuilder.addChild("set_cube_mapping");
        xmlBuilder.addAttribute("tbid", srcTableID);
        xmlBuilder.addChild("cube_map");
        xmlBuilder.addChild("mpcs");
        this.buildJSONMapping(xmlBuilder, mappingsDelta);
        xmlBuilder.closeElement();//mpcs
        xmlBuilder.closeElement();//cube_map
        xmlBuilder.closeElement();//set_cube_mapping   
        xmlBuilder.closeElement();//report_manipulation
        // Because report_manipulations is still open, this tag becomes a sibling of
        // report_manipulation rather than a child of it.
        xmlBuilder.addValueTag("accept_sql_manipulation", 1);        
        xmlBuilder.closeAll();
        return xmlBuilder.toString();
	}

	/**
	 * Writes one mpc element per array entry, with attributes in a fixed order and only for keys
	 * present. JSON key aid becomes attribute oid and fid becomes frmid, so
	 * {"aid":"A1","fid":"F2"} gives an mpc with oid="A1" frmid="F2". An empty array leaves mpcs
	 * empty. The locals are reassigned for every entry, so no value carries over.
	 */
	protected void buildJSONMapping(XMLBuilder xmlBuilder,  JSONArray mapping) throws TaskException {
    	String did = null;
	    String alias = null;
	    String bft = null;
	    String ot = null;
	    String cmf = null;
	    String oid = null;
	    String frmid = null;
	    String drvflgs = null;
	    String georole = null;
	    String shapekey = null;
	    int count = mapping.length();
	    for (int i=0; i<count; i++) {
	    	JSONObject cubeInfo = null;
	    	try {
	    		// The cast is outside the try's handling, so a non-object entry ends the request
	    		// with a ClassCastException rather than a TaskException.
	    		cubeInfo = (JSONObject)mapping.get(i);
	    	} catch(JSONException je) {
	    		throw new TaskException(je);
	    	}
	    	// The element is opened before the attributes, which attach to the currently open
	    	// element.
	    	xmlBuilder.addChild("mpc");
	    	did = GetJSONObjectValue("did", cubeInfo);
	    	alias = GetJSONObjectValue("alias", cubeInfo);
	    	bft = GetJSONObjectValue("bft", cubeInfo);
	    	ot = GetJSONObjectValue("ot", cubeInfo);
	    	cmf = GetJSONObjectValue("cmf", cubeInfo);
	    	oid = GetJSONObjectValue("aid", cubeInfo);
	    	frmid = GetJSONObjectValue("fid", cubeInfo);
	    	drvflgs = GetJSONObjectValue("drvflgs", cubeInfo);
	    	georole = GetJSONObjectValue("georole", cubeInfo);
	    	shapekey = GetJSONObjectValue("shapekey", cubeInfo);  
	    	if (did != null)
	    		xmlBuilder.addAttribute("did", did);
	    	if (alias != null)
	    		xmlBuilder.addAttribute("alias", alias);
	    	if (bft != null)
	    		xmlBuilder.addAttribute("bft", bft);
	    	if (ot != null)
	    		xmlBuilder.addAttribute("ot", ot);
	    	if (cmf != null)
	    		xmlBuilder.addAttribute("cmf", cmf);
	    	if (oid != null)
	    		xmlBuilder.addAttribute("oid", oid);
	    	if (frmid != null)
	    		xmlBuilder.addAttribute("frmid", frmid);	    
	    	if (drvflgs != null)
	    		xmlBuilder.addAttribute("drvflgs", drvflgs);
	    	if (georole != null)
	    		xmlBuilder.addAttribute("georole", georole);
	    	if (shapekey != null) 
	    		xmlBuilder.addAttribute("shapekey", shapekey);   	    
	    	xmlBuilder.closeElement();//mpc
	    }	
    }

	/**
	 * Passes null docID and lastupdate, so the command carries neither a utm attribute nor an
	 * idspaces element.
	 */
	protected String RemapObjectCommand(String sID, String msgID, JSONArray mappingsJSON) throws TaskException {
        return RemapObjectCommand(sID, msgID, null, null, mappingsJSON);
    }

    /**
     * Builds an st/sst/st/cmd/remap command addressed by session and message ID, with the mappings
     * under map/mpcs. An optional idspaces block is added, and the reply string is returned as is.
     */
    protected String RemapObjectCommand(String sID, String msgID, String docID, String lastupdate, JSONArray mappingsJSON) throws TaskException {

		String returnStr = null;
		StringWrapper outXMLStrWrapper = new StringWrapper();
		XMLBuilder xmlBuilder = new XMLBuilder();
		
        xmlBuilder.addChild("st");            
        xmlBuilder.addChild("sst");
        xmlBuilder.addChild("st");
        xmlBuilder.addChild("cmd");
        xmlBuilder.addChild("remap");
        // Only the first 32 characters of the session ID go into the command. A shorter ID throws
        // StringIndexOutOfBoundsException; the full ID is still passed to sendXMLCommand.
        xmlBuilder.addAttribute("sid", sID.substring(0, 32));
        xmlBuilder.addAttribute("mid", msgID);
        if(!StringUtils.isEmpty(lastupdate))
            xmlBuilder.addAttribute("utm", lastupdate);        
        xmlBuilder.addChild("map");
        xmlBuilder.addChild("mpcs");
        this.buildJSONMapping(xmlBuilder, mappingsJSON);
        xmlBuilder.closeElement();//mpcs
        // Closing map leaves remap open, so idspaces becomes a child of remap following map.
        xmlBuilder.closeElement();//map      
                
        // id space element
        if(!StringUtils.isEmpty(docID)) {
            xmlBuilder.addChild("idspaces");
            xmlBuilder.addChild("idspace");
            xmlBuilder.addAttribute("tp", 1);
            xmlBuilder.addAttribute("v", docID);
            xmlBuilder.closeElement();//idspace
            xmlBuilder.closeElement();//idspaces
        }                
        xmlBuilder.closeAll();
        
        try {
            returnStr = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlBuilder.toString(),sID, null, 0L, new IntWrapper(), outXMLStrWrapper );
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return returnStr;
    }
	
	/**
	 * Returns the value's text form, so a number such as 3 becomes "3". In org.json a JSON null is
	 * JSONObject.NULL, whose text is "null", so it becomes that string rather than Java null.
	 */
	protected String GetJSONObjectValue(String key, JSONObject jsObj) throws TaskException {
    	String value = null;
    	try { 
    		value = jsObj.get(key).toString();
    	} catch(JSONException je) {
    		// missing key: the value stays null
    	}
    	return value;    	
    }
}
