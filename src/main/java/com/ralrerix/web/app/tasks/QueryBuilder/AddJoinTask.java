/*
 * Parses a JSON array of join definitions and turns it into one XML manipulation document with one
 * join manipulation per array entry. It applies that document to the report instance named by the
 * message ID and returns the resulting message ID to the client in a block named MSG_ID.
 * processRequest reads the parameters, fetches the instance and its manipulator, and picks
 * execution flags by whether an EMMA table ID was sent. It then calls AddManipulationHeader,
 * AddJoins once per entry and AddManipulationFooter, in that order, because the header opens
 * wrapper elements that only the footer closes.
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

/**
 * This task used to add a join to the query or EMMA builder
 */
public class AddJoinTask extends AbstractAppTask {
    
    public static final String PARAM_MESSAGE_ID = "msgid";
    public static final String PARAM_INDEX = "qIndex";
    public static final String PARAM_JOINS = "joins";    
    public static final String PARAM_EMMA_TABLEID = "tbid";
    /**
     * Element name for the optional per-join element that carries the query index and EMMA table
     * ID.
     */
    public static final String XML_INDEX = "qi";	

    
    /**
     * Parameter handles registered in the constructor; processRequest reads each request value
     * through them.
     */
    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata indexIDTaskParam;
    protected TaskParameterMetadata joinsTaskParam;
    protected TaskParameterMetadata emmaTableIDTaskParam;

    
    
    public AddJoinTask() {
        this("This task manipulates a report instance");
    }
    
    /**
     * Registers the session-state parameter and four named parameters; only the message ID is
     * registered with the true flag, so the others may be absent from a request.
     */
    protected AddJoinTask(String taskInfo) {
        super(taskInfo);
        
        addSessionStateParam(false, null); 	
        messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance Message ID", true, null);        
        indexIDTaskParam = addParameterMetadata(PARAM_INDEX, "Position index", false, null);
        joinsTaskParam = addParameterMetadata(PARAM_JOINS, "Emma Table Joins", false, null);
        emmaTableIDTaskParam = addParameterMetadata(PARAM_EMMA_TABLEID, "EMMA Table ID", false, null);
    }

    /***
     * Main entry point
     */   
    @Override
    public void processRequest(TaskRequestContext context, TaskOutput resultBody) throws TaskException
    {
        RequestKeys req = context.getRequestKeys();

        //ensure that all required parameters were supplied in the request
        checkForRequiredParameters(req);

        // The session comes from the sessionState parameter registered in the constructor; its
        // factory supplies both the report source here and the inbox source used after the changes
        // are applied.
        WebIServerSession session = context.getWebIServerSession("sessionState", null);
        WebObjectsFactory wFact = session.getFactory();
        WebReportSource repSource = wFact.getReportSource();

        WebReportInstance instance = null;
        WebReportManipulation manipulator = null;
        XMLBuilder xmlTmpl=new XMLBuilder();

        String indexID = indexIDTaskParam.getValue(req);
        String messageID = messageIDTaskParam.getValue(req);
        String pEmmaTableID = emmaTableIDTaskParam.getValue(req);

        String joinsObj = joinsTaskParam.getValue(req);        
        JSONArray joinsArray = null;

        // The joins value must parse as a JSON array; a malformed value ends the task before any
        // report instance is fetched.
        try {
            joinsArray = new JSONArray(joinsObj);
        } catch (JSONException e) {
            throw new TaskException(e);
        }


        try {
            instance =  repSource.getInstance(messageID);
        } catch (WebObjectsException e) {
            throw new TaskException(e);
        }

        try {
            manipulator = instance.getReportManipulator();
        } catch (WebObjectsException e) {
            throw new TaskException(e);
        }

        // query builder and EMMA table requests use different execution flags
        if(StringUtils.isEmpty(pEmmaTableID))
        {
            manipulator.setExecutionFlags(65536);
            manipulator.setResultFlags(131072);
        }
        else
        {
            // With an EMMA table ID only the execution flags are set; the result flags are left as
            // the manipulator already has them.
            manipulator.setExecutionFlags(524288);
        }

        if(instance != null)
        {
            // The header leaves vss, vpr and report_manipulations open, each AddJoins call appends
            // one complete report_manipulation inside them, and the footer's closeAll closes all
            // three.
            AddManipulationHeader(xmlTmpl);
                          
            for (int i = 0; i < joinsArray.length(); i++) {
                JSONObject joinObject = null;
                try {
                    // Each entry is cast to JSONObject, so the array is expected to hold only
                    // objects.
                    joinObject = (JSONObject) joinsArray.get(i);
                } catch (JSONException e) {
                    throw new TaskException(e);
                }
                AddJoins(xmlTmpl, joinObject, pEmmaTableID, indexID);
            }              
            AddManipulationFooter(xmlTmpl);
        }

        String xmlText = xmlTmpl.toString();
        WebReportInstance instance2 = null;
        String newMID = null;
        try
        {
            // applyChanges returns the instance the server produced, whose message ID may differ
            // from the one sent.
            instance2 = manipulator.applyChanges(xmlText);
            newMID = instance2.getMessageID();
            instance2.pollStatusOnly();
            // The case-insensitive comparison detects a new message; in that case the original
            // inbox message is removed.
            if(messageID.compareToIgnoreCase(newMID) != 0)
            {
                wFact.getInboxSource().removeInboxMessage(messageID);
            }
        }
        catch (WebObjectsException e) {
            throw new TaskException(e);
        }
        catch (WebReportValidationException e) {
            throw new TaskException(e);
        }
        // The client receives the new message ID as the msgid property of the MSG_ID root block.
        if(newMID != null)
        {
            Block rootblock = BlockFactory.getInstance().newBlock();
            rootblock.setName("MSG_ID");
            rootblock.setOrCreateProperty("msgid", "String", newMID);
            context.setRootBlock(rootblock, resultBody.getPrimaryContent(true));
        }
    }
    
     /**
      * Opens three nested elements and leaves them open, giving vpr an empty vdx attribute;
      * AddManipulationFooter closes them.
      */
     protected void AddManipulationHeader(XMLBuilder xmlTmpl) throws TaskException
     {
         xmlTmpl.addChild("vss");
         xmlTmpl.addChild("vpr"); // view properties
         xmlTmpl.addAttribute("vdx", "");
         xmlTmpl.addChild("report_manipulations");
     }


     /**
      * Appends the two flag elements, each holding the text 1, inside report_manipulations, then
      * closeAll closes every element still open, including the three from the header.
      */
     protected void AddManipulationFooter(XMLBuilder xmlTmpl) throws TaskException 
     {
         xmlTmpl.addChild("accept_sql_manipulation");
         xmlTmpl.addRawText("1");
         xmlTmpl.closeElement();  //accept_sql_manipulation

         xmlTmpl.addChild("accept_partial_result");
         xmlTmpl.addRawText("1");
         xmlTmpl.closeElement();  //accept_partial_result

         xmlTmpl.closeAll();   //report_manipulations, vpr, vss
     }


     
     /**
      * Reads a key through toString, so numbers and booleans come back as their text; a missing
      * key makes get throw JSONException, which is caught, and null is returned.
      */
     protected String GetJSonObjectValue(String keyName, JSONObject jSonObject) throws TaskException
     {
         String returnValue = null;
         try
         {
             returnValue = jSonObject.get(keyName).toString();
         }
         catch (JSONException e){}

         return returnValue;
     }

     /**
      * Writes one report_manipulation with method code 99, an optional qi element and a joi
      * element; for example srcIndex 1, destIndex 2 and jtype 0 give joi ltindex=1 rtindex=2 jt=0.
      */
     protected void AddJoins(XMLBuilder xmlTmpl, JSONObject joinObject, String emmaTableID, String index) throws TaskException 
     {         
         String srcIndex = GetJSonObjectValue("srcIndex", joinObject);
         String destIndex = GetJSonObjectValue("destIndex", joinObject);
         String jType = GetJSonObjectValue("jtype", joinObject);
         String jExp = GetJSonObjectValue("jexp", joinObject);

         xmlTmpl.addChild("report_manipulation");
         xmlTmpl.addChild("report_manipulation_method");
         xmlTmpl.addRawText("99");
         xmlTmpl.closeElement(); //report_manipulation_method         
         // The index and table ID come from the request, not the join object, so every join in one
         // request gets the same qi element, and only its non-empty attributes are written.
         if (!StringUtils.isEmpty(index) || !StringUtils.isEmpty(emmaTableID))
         {
             xmlTmpl.addChild(XML_INDEX);
             if (!StringUtils.isEmpty(index))
                    xmlTmpl.addAttribute("qindex", index);
             if (!StringUtils.isEmpty(emmaTableID))
                    xmlTmpl.addAttribute("tbid", emmaTableID);
             xmlTmpl.closeElement();
         }    
         
         xmlTmpl.addChild("joi");
         xmlTmpl.addAttribute("ltindex", srcIndex); 
         xmlTmpl.addAttribute("rtindex", destIndex);
         xmlTmpl.addAttribute("jt", jType);
         // The expression is optional and is written with addText, unlike the fixed values that
         // use addRawText.
         if(jExp != null)
         {
            xmlTmpl.addChild("exp");
            xmlTmpl.addText(jExp);
            xmlTmpl.closeElement(); //exp
         }
         xmlTmpl.closeElement(); //joi
         xmlTmpl.closeElement(); //report_manipulation
     }
}
