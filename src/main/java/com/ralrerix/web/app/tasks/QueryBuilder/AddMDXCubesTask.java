/*
 * Adds MDX cubes to an EMMA table by sending one XML manipulation to a report instance.
 * processRequest reads four parameters, fetches the instance and its manipulator, sets the
 * execution flags and hands the cube JSON, table ID and DB role ID to AddCubesManipulation. That
 * method builds the complete document as a string, with one cui element per cube. The document is
 * applied with the inherited request timeout, and the new message ID is returned in a block named
 * MSG_ID.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.xml.XMLBuilder;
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
 * This task is used to add one or more MDX Cubes into the EMMA table
 * 
 */
public class AddMDXCubesTask extends QBAbstractAppTask {
    
    public static final String PARAM_MESSAGE_ID = "msgid";
    public static final String PARAM_CUBES = "cubes";
    public static final String PARAM_TABLE_ID = "tbid";
    public static final String PARAM_DBROLE_ID = "dbrid";

    /**
     * Manipulation method code that AddCubesManipulation writes through addValueTag.
     */
    private static final int EnumDSSXMLManipulationMethod_AddMDXCubes = 118;

    
    /**
     * Parameter handles registered in the constructor and read in processRequest.
     */
    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata cubesTaskParam;
    protected TaskParameterMetadata tableIDTaskParam;
    protected TaskParameterMetadata dbroleIDTaskParam;
    
    
    public AddMDXCubesTask() {
        this("This task adds one or more MDX cubes into the EMMA table");
    }
    
    /**
     * All four parameters are registered with the true flag, so checkForRequiredParameters needs
     * each of them in the request.
     */
    protected AddMDXCubesTask(String taskInfo) {
        super(taskInfo);
        
        addSessionStateParam(false, null);
        messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance Message ID", true, null);
        cubesTaskParam = addParameterMetadata(PARAM_CUBES, "JSON stringified MDX cubes' definition", true, null);
        tableIDTaskParam = addParameterMetadata(PARAM_TABLE_ID, "EMMA Table ID", true, null);
        dbroleIDTaskParam = addParameterMetadata(PARAM_DBROLE_ID, "DBRole ID", true, null);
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

        WebIServerSession session = context.getWebIServerSession("sessionState", null);
        WebObjectsFactory wFact = session.getFactory();
        WebReportSource repSource = wFact.getReportSource();

        WebReportInstance instance = null;
        WebReportManipulation manipulator = null;
        
        String result = "";
        String messageID = null;
        String cubes = null;
        String tableID = null;
        String dbID = null;
        
        messageID = messageIDTaskParam.getValue(req);
        cubes = cubesTaskParam.getValue(req);
        tableID = tableIDTaskParam.getValue(req);
        dbID = dbroleIDTaskParam.getValue(req);
        

        // Fetching the instance, building the XML and applying it share one try block, so a
        // WebObjectsException or validation failure in any step is rethrown as TaskException; a
        // cube parsing error is already a TaskException and passes through.
        try {
            instance =  repSource.getInstance(messageID);
            manipulator = instance.getReportManipulator();
            manipulator.setExecutionFlags(524288);

            String myData = AddCubesManipulation(cubes, tableID, dbID);
            // This call passes the inherited getRequestTimeout value, and the returned instance
            // replaces the local reference.
            instance = manipulator.applyChanges(myData, getRequestTimeout());
            String newMID = instance.getMessageID();

            result = newMID;
       } catch (WebObjectsException e) {
            throw new TaskException(e);
       } catch (WebReportValidationException e) {
            throw new TaskException(e);
        }

        // result starts as an empty string and then holds the new message ID, so the block is
        // skipped only when getMessageID returns null.
        if(result != null){
            Block block = BlockFactory.getInstance().newBlock();
            block.setName("MSG_ID");
            block.setOrCreateProperty("msgid", "String", result);
            context.setRootBlock(block, resultBody.getPrimaryContent(true));
        }
    }
    
    
    /**
     * Builds the whole document in one builder: the vss, vpr and report_manipulations wrapper,
     * then one report_manipulation holding idc with the table ID and xcb with the DB role ID, then
     * one cui per cube, then the two accept flags.
     */
    protected String AddCubesManipulation(String cubesObject, String tableID, String dbroleId) throws TaskException
    {
        XMLBuilder xmlTmpl = new XMLBuilder();
        
        xmlTmpl.addChild("vss");
        xmlTmpl.addChild("vpr"); // view properties
        xmlTmpl.addAttribute("vdx", "");
        xmlTmpl.addChild("report_manipulations");
        
        xmlTmpl.addChild("report_manipulation");
        xmlTmpl.addValueTag("report_manipulation_method", EnumDSSXMLManipulationMethod_AddMDXCubes);
        xmlTmpl.addChild("idc"); // emma table
        xmlTmpl.addAttribute("tbid", tableID);

        xmlTmpl.addChild("xcb");
        xmlTmpl.addAttribute("dbiid", dbroleId);
                 
        // Each cube must be a JSON object with all six keys ctn, tn, n, tp, des and rec; getString
        // throws JSONException on a missing key, which ends the task. For example, an entry whose
        // n is Sales yields a cui with n=Sales.
        JSONArray cubesArray = null;
        try {
            cubesArray = new JSONArray(cubesObject);
            
            for (int i = 0; i < cubesArray.length(); i++) {
                JSONObject cubeObject = (JSONObject) cubesArray.get(i);
                xmlTmpl.addChild("cui");                
                xmlTmpl.addAttribute("ctn", cubeObject.getString("ctn"));
                xmlTmpl.addAttribute("tn", cubeObject.getString("tn"));
                xmlTmpl.addAttribute("n", cubeObject.getString("n"));
                xmlTmpl.addAttribute("tp", cubeObject.getString("tp"));
                xmlTmpl.addAttribute("des", cubeObject.getString("des"));
                xmlTmpl.addAttribute("recurisve", cubeObject.getString("rec"));
                xmlTmpl.closeElement();
            }
            
        } catch (JSONException e) {
            throw new TaskException(e);
        }
        // Closes in the reverse order of opening; each cui is already closed inside the loop.
        xmlTmpl.closeElement(); //xcb
        xmlTmpl.closeElement(); //idc
        xmlTmpl.closeElement(); //report_manipulation

        xmlTmpl.addChild("accept_sql_manipulation");
        xmlTmpl.addRawText("1");
        xmlTmpl.closeElement();  //accept_sql_manipulation

        xmlTmpl.addChild("accept_partial_result");
        xmlTmpl.addRawText("1");
        xmlTmpl.closeAll();   //accept_partial_result, report_manipulations, vpr, vss                           
        
        return xmlTmpl.toString();
    }
     
    /**
     * Missing keys give null through the caught JSONException; any other value comes back through
     * toString.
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
}
