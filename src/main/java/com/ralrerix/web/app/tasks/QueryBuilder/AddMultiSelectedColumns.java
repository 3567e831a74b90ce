/*
 * Adds selected columns to a query or EMMA builder report instance from a JSON array of column
 * definitions. processRequest parses the array, fetches the instance and its manipulator, and
 * chooses execution flags by whether an EMMA table ID was sent. For each entry it reads thirteen
 * keys with GetJSonObjectValue and passes them to AddSelectedColumnManipulation, between
 * AddManipulationHeader and AddManipulationFooter, which open and close the wrapper elements. The
 * single document is applied, and the old inbox message is removed when the message ID changes.
 * The new message ID is returned in a block named MSG_ID.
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
 * This task used to add a selected columns (in a loop) to the query and EMMA builders
 *
 */
public class AddMultiSelectedColumns extends AbstractAppTask {
    
    public static final String PARAM_MESSAGE_ID = "msgid";
    public static final String PARAM_COLUMNARRAY = "colArray";
    public static final String PARAM_EMMA_TABLEID = "tbid";
    /**
     * Element name for the optional per-column element carrying query index, table ID and cmid.
     */
    public static final String XML_INDEX = "qi";

    
    /**
     * Parameter handles registered in the constructor and read in processRequest.
     */
    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata columnArrayTaskParam;
    protected TaskParameterMetadata emmaTableIDTaskParam;
    

    public AddMultiSelectedColumns() {
        this("This task adds a selected column in the report instance");
    }

    /**
     * The message ID uses the six-argument addParameterMetadata with guid; the column array is
     * registered with the true flag and the table ID is optional.
     */
    protected AddMultiSelectedColumns(String taskInfo) {
        super(taskInfo);
        
        addSessionStateParam(false, null);
        messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, PARAM_MESSAGE_ID, true, null, "guid", null);
                
        columnArrayTaskParam = addParameterMetadata(PARAM_COLUMNARRAY, "Array the of columns JSON stringified column definitions", true, null);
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

        WebIServerSession session = context.getWebIServerSession("sessionState", null);
        WebObjectsFactory wFact = session.getFactory();
        WebReportSource repSource = wFact.getReportSource();

        WebReportInstance instance = null;
        WebReportManipulation manipulator = null;
        XMLBuilder xmlTmpl = new XMLBuilder();

        String replytext = "";
        String messageid = null;

        String emmaTableID = null;
        
        // Per-column values, reassigned on every loop pass. A key missing from one entry sets its
        // variable to null for that column instead of keeping the previous column's value, because
        // GetJSonObjectValue returns null.
        String qindex = null;
        String cmid = null;
        String alias = null;
        String groupby = null;
        String orderByAsc = null;
        String orderByPos = null;
        String clix = null;
        String tindex = null;
        String findex = null;
        String expression = null;

        String ps = null;        
        String sc = null;
        String dt = null;
        
        String colObject = null;
        JSONArray colArray = null;
 
        messageid = messageIDTaskParam.getValue(req);

        colObject = columnArrayTaskParam.getValue(req);
        emmaTableID = emmaTableIDTaskParam.getValue(req);
        
        // The column array must parse as JSON before any report instance is fetched; a malformed
        // value ends the task.
        try {
            colArray = new JSONArray(colObject);
        } catch (JSONException e) {
            throw new TaskException(e);
        }

        try {
            instance =  repSource.getInstance(messageid);
        } catch (WebObjectsException e) {
            throw new TaskException(e);
        }

        try {
            manipulator = instance.getReportManipulator();
        } catch (WebObjectsException e) {
            throw new TaskException(e);
        }

        // query builder and EMMA table requests use different execution flags
        if(StringUtils.isEmpty(emmaTableID))
        {
            manipulator.setExecutionFlags(65536);
            manipulator.setResultFlags(131072);
        }
        else
        {
            // With an EMMA table ID only the execution flags are set; the result flags are not
            // touched.
            manipulator.setExecutionFlags(524288);
        }

        if(instance != null)
        {
            // The header leaves three elements open, each loop pass appends one complete
            // report_manipulation, and the footer's closeAll closes the rest, so this order must
            // hold.
            AddManipulationHeader(xmlTmpl);
            
            for (int i = 0; i < colArray.length(); i++) 
            {
                JSONObject colObj = null;                                   
                try {
                    // Each entry is cast to JSONObject, so the array is expected to hold only
                    // objects.
                    colObj = (JSONObject) colArray.get(i);
                } catch (JSONException e) {
                    throw new TaskException(e);
                }

                // JSON keys and XML names differ, for example orderbypostion becomes order_by_pos
                // and tblIdx becomes tindex, so these key spellings must match what the client
                // sends.
                qindex = GetJSonObjectValue("qindex",colObj);
                cmid = GetJSonObjectValue("cmid",colObj);
                alias = GetJSonObjectValue("alias", colObj);
                groupby = GetJSonObjectValue("groupby", colObj);
                expression = GetJSonObjectValue("exp", colObj);
                orderByAsc = GetJSonObjectValue("orderbyascending", colObj);
                orderByPos = GetJSonObjectValue("orderbypostion", colObj);
                clix = GetJSonObjectValue("clix", colObj);
                tindex = GetJSonObjectValue("tblIdx", colObj);
                findex = GetJSonObjectValue("findex", colObj);
                ps = GetJSonObjectValue("ps", colObj);
                sc = GetJSonObjectValue("sc", colObj);
                dt = GetJSonObjectValue("dt", colObj);

                // Arguments follow the method's parameter list, not the read order: ps, sc and dt
                // come before clix, findex, expression and tblIdx, and the request's table ID goes
                // to every column.
                AddSelectedColumnManipulation(instance, xmlTmpl, qindex, cmid, alias, groupby, 
                        orderByAsc, orderByPos, ps, sc, dt, clix, findex, expression, tindex, emmaTableID);
            }
            AddManipulationFooter(xmlTmpl);
        }

        String myData = xmlTmpl.toString();
        WebReportInstance instance1 = null;
        String newMID = null;
        
        try{
            instance1 = manipulator.applyChanges(myData);
            newMID = instance1.getMessageID();
            instance1.pollStatusOnly();
            // A case-insensitive mismatch means the server produced a new message, so the original
            // inbox message is removed.
            if(messageid.compareToIgnoreCase(newMID) != 0){
                    wFact.getInboxSource().removeInboxMessage(messageid);
            }
            replytext = newMID;
        }
        catch (WebObjectsException e){
            throw new TaskException(e);
        }
        catch (WebReportValidationException e){
            throw new TaskException(e);
        }

        // The client receives the new message ID as the msgid property of the MSG_ID root block.
        if(replytext != null)
        {
            Block rootblock = BlockFactory.getInstance().newBlock();
            rootblock.setName("MSG_ID");
            rootblock.setOrCreateProperty("msgid", "String", replytext);
            context.setRootBlock(rootblock, resultBody.getPrimaryContent(true));
        }
    }


    /**
     * Writes one report_manipulation: the method code, an optional qi element, then cli with
     * optional attributes, an always-present datp child and an optional exp child. For example, a
     * column with alias Total and ps 10 gives cli alias=Total containing datp prec=10 and no exp.
     */
    protected void AddSelectedColumnManipulation(WebReportInstance instance,
        XMLBuilder xmlTmpl, String index, String cmId, String alias, String groupby, String orderAsc, String orderPos, String ps, String sc, String dt, String clix, String findx, String expression, String tblIdx, String tableID) throws TaskException 
    { 
	xmlTmpl.addChild("report_manipulation");
        xmlTmpl.addChild("report_manipulation_method");
        xmlTmpl.addRawText("97"); // EnumDSSXMLManipulationMethod_AddSelectedColumn = 97;
	xmlTmpl.closeElement(); //report_manipulation_method
        
        // qi is written when any of index, cmid or table ID is non-empty, with only its non-empty
        // attributes; the cli attributes below test only for null, so an empty string is still
        // written there.
        if (!StringUtils.isEmpty(index) || !StringUtils.isEmpty(cmId) || !StringUtils.isEmpty(tableID))
        {
            xmlTmpl.addChild(XML_INDEX);
            if (!StringUtils.isEmpty(index))
                xmlTmpl.addAttribute("qindex", index);
            if (!StringUtils.isEmpty(tableID))
                xmlTmpl.addAttribute("tbid", tableID);
            if (!StringUtils.isEmpty(cmId))
                xmlTmpl.addAttribute("cmid", cmId);
            xmlTmpl.closeElement();
        }

        xmlTmpl.addChild("cli");            
        if (alias != null)
           xmlTmpl.addAttribute("alias", alias);
	if (groupby != null)
           xmlTmpl.addAttribute("gb", groupby);
	if (orderAsc != null)
           xmlTmpl.addAttribute("order_by_asc", orderAsc);
	if (orderPos != null)
           xmlTmpl.addAttribute("order_by_pos", orderPos);

	if (clix != null)
           xmlTmpl.addAttribute("clix", clix);
	if (tblIdx != null)
           xmlTmpl.addAttribute("tindex", tblIdx);
	if (findx != null)
           xmlTmpl.addAttribute("findex", findx);

        // datp is written even when ps, sc and dt are all null, leaving an empty element inside
        // cli.
        xmlTmpl.addChild("datp");
	if (ps != null)
           xmlTmpl.addAttribute("prec", ps);
	if (sc != null)
           xmlTmpl.addAttribute("scl", sc);
	if (dt != null)
           xmlTmpl.addAttribute("tp", dt);
	xmlTmpl.closeElement(); //datp

        // The expression goes in as text through addText, unlike the fixed method code written
        // with addRawText.
        if (expression != null)
        {
            xmlTmpl.addChild("exp");
            xmlTmpl.addText(expression);
            xmlTmpl.closeElement(); //exp
        }
	// cli must close before report_manipulation so the next column starts a sibling manipulation.
	xmlTmpl.closeElement(); //cli
	xmlTmpl.closeElement(); //report_manipulation
    }
     
    /**
     * Returns the key's value through toString, so numbers and booleans arrive as text; a missing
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
     * Opens vss, vpr with an empty vdx attribute, and report_manipulations, leaving all three open
     * for the column manipulations.
     */
    protected void AddManipulationHeader(XMLBuilder xmlTmpl) throws TaskException
    {
        xmlTmpl.addChild("vss");
        xmlTmpl.addChild("vpr"); // view properties
        xmlTmpl.addAttribute("vdx", "");
        xmlTmpl.addChild("report_manipulations");
    }

    /**
     * Adds the two flag elements, each holding 1, then closeAll closes every element still open,
     * including the three from the header.
     */
    protected void AddManipulationFooter(XMLBuilder xmlTmpl) throws TaskException {
        xmlTmpl.addChild("accept_sql_manipulation");
        xmlTmpl.addRawText("1");
        xmlTmpl.closeElement();  //accept_sql_manipulation

        xmlTmpl.addChild("accept_partial_result");
        xmlTmpl.addRawText("1");
        xmlTmpl.closeElement();  //accept_partial_result
        
        xmlTmpl.closeAll();   //report_manipulations, vpr, vss
    }
}
