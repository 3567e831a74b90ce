/*
 * Rewrites table and column definitions on an existing report instance from a JSON array passed in
 * the tables parameter. processRequest parses the array, fetches the instance and its manipulator,
 * and chooses flags by whether a tbid was given. It then writes XML into one shared XMLBuilder:
 * AddManipulationHeader opens the document, each table adds a ti element through
 * AddTableInfoManipulation and one cli per column through AddColumnInfoManipulation, and
 * AddManipulationFooter closes it. Because the builder's open elements carry over between these
 * helpers, they must run in this order, and the loop must close the two elements each table leaves
 * open. After applying, the task polls status, removes the old inbox message when a new ID comes
 * back, and returns the new ID as an MSG_ID block.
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

public class UpdateWHTableTask extends AbstractAppTask
{
    public static final String PARAM_MESSAGE_ID = "msgid";
    public static final String PARAM_ARRAY = "tables";
    public static final String PARAM_EMMA_TABLEID = "tbid";

    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata tableArrayTaskParam;
    protected TaskParameterMetadata emmaTableIDTaskParam;

    public UpdateWHTableTask()
    {
        this("This task manipulates a report instance");
    }

    protected UpdateWHTableTask(String description)
    {
        super(description);
        addSessionStateParam(false, null);
        messageIDTaskParam = addParameterMetadata(
                PARAM_MESSAGE_ID, "Report Instance message ID", true, null);
        // The tables value is a JSON array of table objects with keys ns, tbn, tbid, sta and clis.
        // Each clis value is an array of column objects with keys cln, sta, cmid, prec, scl and
        // tp.
        tableArrayTaskParam = addParameterMetadata(
                PARAM_ARRAY, "Array of table definitions", true, null);
        // The table ID is optional with a null default. An empty or absent value changes the flags
        // chosen and leaves out the source_table_id element.
        emmaTableIDTaskParam = addParameterMetadata(
                PARAM_EMMA_TABLEID, "EMMA Table ID", false, null);
    }

    @Override
    public void processRequest(TaskRequestContext pTaskRequestContext, TaskOutput pTaskOutput)
    throws TaskException
    {
        RequestKeys keys = pTaskRequestContext.getRequestKeys();

        checkForRequiredParameters(keys);

        WebObjectsFactory factory = pTaskRequestContext.getWebIServerSession("sessionState", null).getFactory();
        WebReportSource reportSource = factory.getReportSource();
        WebReportInstance reportInstance = null;
        String manipulationString = null;
        WebReportInstance result = null;
        String messageID;
        String msgid = messageIDTaskParam.getValue(keys);

        String tableArrayParam = tableArrayTaskParam.getValue(keys);

        String tbid = emmaTableIDTaskParam.getValue(keys);

        JSONArray arr = null;
        JSONObject tblObj = null;

       try
       {
           // The array is parsed before the report instance is looked up, so malformed JSON fails
           // as a TaskException without a server call.
           arr = new JSONArray(tableArrayParam);
       }
       catch(JSONException e)
       {
           throw new TaskException(e);
       }

        try
        {
            reportInstance = reportSource.getInstance(msgid);
        }
        catch (WebObjectsException woe)
        {
            throw new TaskException(woe);
        }

        WebReportManipulation manipulator = null;
        try
        {
            manipulator = reportInstance.getReportManipulator();
        }
        catch (WebObjectsException woe)
        {
            throw new TaskException(woe);
        }

        // With no table ID, the execution flag differs from the one SetDBRoleTask sets in the same
        // case, while the result flag is the same.
        if (StringUtils.isEmpty(tbid))
        {
            manipulator.setExecutionFlags(134283264);
            manipulator.setResultFlags(131072);
        }
        else
        {
            manipulator.setExecutionFlags(524288);
        }

        XMLBuilder xmlbld = new XMLBuilder();
        if (reportInstance != null)
        {
            // The header uses the request's tbid. After that, the loop overwrites tbid with each
            // table's own value.
            AddManipulationHeader(xmlbld, tbid);

            String ns = null;
            String tbn = null;
            String sta = null;
            String prec = null;
            String scl = null;
            String tp = null;
            String cmid = null;

            int len = arr .length();
            for (int i = 0; i < len; i++)
            {
                tblObj = null;

                try
                {
                    tblObj = (JSONObject)arr.get(i);
                }
                catch(JSONException e)
                {
                    throw new TaskException(e);
                }

                // A key that is absent from the object yields null, which is passed on as that
                // attribute's value.
                ns = GetObjectValue("ns", tblObj);
                tbn = GetObjectValue("tbn", tblObj);
                tbid = GetObjectValue("tbid", tblObj);
                sta = GetObjectValue("sta", tblObj);

                AddTableInfoManipulation(xmlbld, ns, tbn, tbid, sta);

                JSONObject clmObj = null;
                // GetObjectValue turns the nested clis array into its JSON text, which is parsed
                // back into a JSONArray here. For example, a clis value of [{"cln":"a"}]
                // round-trips to a one-element array.
                String clis = GetObjectValue("clis", tblObj);
                JSONArray clisArray = null;

                try
                {
                    clisArray = new JSONArray(clis);
                }
                catch(JSONException e)
                {
                    throw new TaskException(e);
                }

                int clislen = clisArray.length();
                for (int j = 0; j < clislen; j++)
                {
                    clmObj = null;

                    try
                    {
                        clmObj = (JSONObject)clisArray.get(j);
                    }
                    catch(JSONException e)
                    {
                        throw new TaskException(e);
                    }

                    String cln = GetObjectValue("cln", clmObj);   
                    String clsta = GetObjectValue("sta", clmObj);
                    cmid = GetObjectValue("cmid", clmObj);
                    prec = GetObjectValue("prec", clmObj);
                    scl = GetObjectValue("scl", clmObj);
                    tp = GetObjectValue("tp", clmObj);

                    // Each column is written complete, with its dt child closed, so the columns
                    // follow each other inside clis.
                    AddColumnInfoManipulation(xmlbld, cln, clsta, cmid, prec, scl, tp);
                 }
                // These two calls close clis and then ti, both left open by
                // AddTableInfoManipulation. Without them, the next table would nest inside this
                // one.
                xmlbld.closeElement();
                xmlbld.closeElement();
            }
            AddManipulationFooter(xmlbld);
        }

        manipulationString = xmlbld.toString();

        try
        {
            result = manipulator.applyChanges(manipulationString);
            messageID = result.getMessageID();

            result.pollStatusOnly();

            // The IDs are compared ignoring case. Only when they differ is the original msgid
            // message removed from the inbox.
            if (0 != msgid.compareToIgnoreCase(messageID))
            {
                factory.getInboxSource().removeInboxMessage(msgid);
            }
        }
        catch (WebObjectsException woe)
        {
            throw new TaskException(woe);
        }
        catch (WebReportValidationException woe)
        {
            throw new TaskException(woe);
        }
        if (null != messageID)
        {
            Block block = BlockFactory.getInstance().newBlock();
                block.setName("MSG_ID");
                block.setOrCreateProperty("msgid", "String",
                                  messageID);
            pTaskRequestContext.setRootBlock(block,
                        pTaskOutput.getPrimaryContent(true));
        }
    }

    /**
     * Returns the value's toString() text, so a number 10 becomes "10" and an array becomes its
     * JSON text. JSONObject.get throws JSONException for a missing key, which is caught here so
     * the method returns null.
     */
    protected String GetObjectValue(String key, JSONObject obj)
    throws TaskException
    {
        String val = null;
        try
        {
            Object valObj = obj.get(key);
            val = valObj.toString();
        }
        catch(JSONException e)
        {
        }
        return val;
    }

    /**
     * Opens ti with its four attributes and then a clis child. Both are left open for the caller's
     * column calls and the two closeElement calls that follow them.
     */
    protected void AddTableInfoManipulation(XMLBuilder builder, String ns, String tbn, String tbid, String sta)
    throws TaskException
    {
        builder.addChild("ti");
    	builder.addAttribute("ns", ns);
        builder.addAttribute("tbn", tbn);
        builder.addAttribute("tbid", tbid);
        builder.addAttribute("sta", sta);
        builder.addChild("clis");
    }

    /**
     * Writes one cli with name, sta and cmid attributes and a dt child holding prec, scl and tp.
     * Both elements are closed before returning.
     */
    protected void AddColumnInfoManipulation(XMLBuilder builder, String cln, String sta, String cmid, String prec, String scl, String tp)
    throws TaskException
    {
        builder.addChild("cli");
        builder.addAttribute("cln", cln);
        builder.addAttribute("sta", sta);
        builder.addAttribute("cmid", cmid);
        builder.addChild("dt");
            builder.addAttribute("prec", prec);
            builder.addAttribute("scl", scl);
            builder.addAttribute("tp", tp);
            builder.closeElement();
        builder.closeElement();
    }

    /**
     * Opens vss > vpr (empty vdx) > report_manipulations > report_manipulation, with method 114.
     * It adds source_table_id only for a non-empty ID, escaped because it is added as raw text. It
     * ends with tis open, ready for the table elements.
     */
    protected void AddManipulationHeader(XMLBuilder builder, String sourceTableId)
    throws TaskException
    {
        builder.addChild("vss");
        builder.addChild("vpr");
        builder.addAttribute("vdx", "");
        builder.addChild("report_manipulations");
        builder.addChild("report_manipulation");
        builder.addChild("report_manipulation_method");
        builder.addRawText("114");
        builder.closeElement();
        if (!StringUtils.isEmpty(sourceTableId))
        {
       	    builder.addChild("source_table_id");
            builder.addRawText(escapeXmlText(sourceTableId));
            builder.closeElement();
        }
        builder.addChild("tis");
    }

    /**
     * Closes tis and report_manipulation, then adds the two accept flags inside
     * report_manipulations. closeAll closes the remaining ancestors down to vss.
     */
    protected void AddManipulationFooter(XMLBuilder builder)
    throws TaskException
    {
        builder.closeElement();
        builder.closeElement();
        builder.addChild("accept_sql_manipulation");
        builder.addRawText("1");
        builder.closeElement();
        builder.addChild("accept_partial_result");
        builder.addRawText("1");
        builder.closeElement();
        builder.closeAll();
    }

    /**
     * Gives the same entity replacement as SetDBRoleTask's copy: "a>b" becomes "a&gt;b", and null
     * returns null. Here it is used only for the source_table_id text.
     */
    private static String escapeXmlText(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
