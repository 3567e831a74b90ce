/*
 * Sends a cube mapping change for one source table to the report instance named by the message ID
 * and returns the resulting message ID. processRequest reads the table ID, the mapping XML and the
 * optional republish behavior, then gets the manipulator and sets fixed flags. It passes the three
 * values to getChangeMappingDeltaXML and applies the returned delta. The mapping text is embedded
 * as it is, inside cube_map under set_cube_mapping. Every exception from the manipulator surfaces
 * as TaskException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * Task that triggers Change Mapping RM for EMMA cube
 */
public class DIChangeMappingEMMASourceTable extends AbstractAppTask
{
    private static final String TASK_DESC = "Task to trigger Change-Mapping RM for EMMA cube";

    // Scope: Discovery Source Table
    private static final String PARAM_NAME_TABLE_ID = "tbid";
    private static final String PARAM_NAME_MAPPING = "mapping";
    private static final String PARAM_CUBE_REPUBLISHBEHAVIOR = "cubeRepublishBehavior";

    
    /**
     * Source Table Id to be edited
     */
    protected TaskParameterMetadata tbIdTaskParam;
    /**
     * Required, typed xml, and copied into the delta as raw markup rather than as escaped text.
     */
    protected TaskParameterMetadata mappingTaskParam;
    /**
     * Optional; when absent or empty, no crb attribute is written.
     */
    protected TaskParameterMetadata crbTaskParam;
    

    public DIChangeMappingEMMASourceTable(String desc)
    {
        super(desc);
        this.addSessionStateParam(false, (String) null);  
        // Registers the required message ID parameter in the base class; processRequest reads it
        // back through msgIDParam.
        this.addMessageIDParam(true, null);
        
        this.tbIdTaskParam = this.addParameterMetadata(PARAM_NAME_TABLE_ID,
                "EMMA source table ID", true, null, "guid", null);      
        this.mappingTaskParam = this.addParameterMetadata(PARAM_NAME_MAPPING,
                "Cube Mapping xml", true, null, "xml", null);     
        this.crbTaskParam = this.addParameterMetadata(PARAM_CUBE_REPUBLISHBEHAVIOR,
                "cubeRepublishBehavior", false, null, "string", null);     
    }

    public DIChangeMappingEMMASourceTable()
    {
        this(TASK_DESC);
    }

    @Override
    public void processRequest(TaskRequestContext ctx, TaskOutput output)
            throws TaskException
    {
        RequestKeys rqKeys = ctx.getRequestKeys();
        this.checkForRequiredParameters(rqKeys);

        WebIServerSession webIServerSession = ctx.getWebIServerSession("sessionState", null);
        String tbId = this.tbIdTaskParam.getValue(rqKeys);
        String mapping = this.mappingTaskParam.getValue(rqKeys);
        // May be null when the request omits cubeRepublishBehavior.
        String crb = this.crbTaskParam.getValue(rqKeys);
        
        WebReportSource source = webIServerSession.getFactory().getReportSource();
        String xml = null;
        String upperEdges = null;
        Object[] sqlMani = null;
        Object[] userProps = null;

        String waitingMsgID = null;
        try
        {
            // The instance is looked up by the message ID, so the mapping change applies to that
            // instance's current state.
            WebReportManipulation manip = source.getInstance(
                    this.msgIDParam.getValue(rqKeys)).getReportManipulator();

            // combined execution and result flags
            manip.setExecutionFlags(17301504);
            manip.setResultFlags(1234833824);

            waitingMsgID = manip
                    .applyChanges(this.getChangeMappingDeltaXML(tbId, mapping, crb)).getMessageID();
        }
        catch (WebObjectsException e)
        {
           // Both the object exception and the validation exception are wrapped the same way,
           // without the internal-error distinction some sibling tasks make.
           throw new TaskException (e);
        }
        catch (WebReportValidationException e2)
        {
           throw new TaskException (e2);
        }

        if (waitingMsgID != null)
        {
            Block rootBlk = BlockFactory.getInstance().newBlock();
            // The block is named MSG_ID here, while the other tasks in this package name theirs
            // ROOT.
            rootBlk.setName("MSG_ID");
            rootBlk.setOrCreateProperty("msgid", "String", waitingMsgID);

            ctx.setRootBlock(rootBlk, output.getPrimaryContent(true));
        }
    }

    /**
     * Use Change Mapping RM for EMMA source table
     * 
     * @param tbId source table id
     * @param mapping cube mapping xml
     * @param crb optional cube republish behavior
     * @return the delta xml
     */
    private String getChangeMappingDeltaXML(String tbId, String mapping, String crb)
    {
        XMLBuilder xml = new XMLBuilder();
        xml.addChild("vss");
        xml.addChild("vpr");
        xml.addChild("report_manipulations");
        xml.addChild("report_manipulation");
        xml.addValueTag("report_manipulation_method", 119);

        // add the change mapping tag
        xml.addChild("set_cube_mapping");
        xml.addAttribute("tbid", tbId);
        // For example, crb="republish" gives set_cube_mapping both tbid and crb, while null or ""
        // leaves only tbid.
        if (crb!=null && StringUtils.isNotEmpty(crb)){
            xml.addAttribute("crb", crb);
        }
        xml.addChild("cube_map");
        // addRawXML inserts the string without change, so the mapping must itself be well-formed
        // XML for the delta to be well formed.
        xml.addRawXML(mapping);
        xml.closeElement(); // cube_map

        xml.closeElement(); // set_cube_mapping
        xml.closeElement(); // report_manipulation

        // Written after report_manipulation closes, so it sits beside it inside
        // report_manipulations.
        xml.addValueTag("accept_sql_manipulation", 1);

        // close all
        xml.closeAll();

        return xml.toString();
    }

}
