/*
 * Sends a relationship-clear manipulation, built from an optional comma-separated list of source
 * table IDs, to the report instance named by the message ID. processRequest gets the instance's
 * manipulator, sets fixed flags and applies the delta built by getClearRSDeltaXML. Unlike its
 * siblings, it also passes the request timeout provided by DIAbstractAppTask. The resulting
 * message ID is returned in a ROOT block, and every manipulator exception is wrapped as
 * TaskException.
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
 * Task that sends Relationship Clear RM for EMMA
 */
public class DIClearRelationshipEMMASourceTable extends DIAbstractAppTask
{
    private static final String TASK_DESC = "task to send Relationship Clear RM for EMMA";

    // Scope: Discovery identity
    private static final String PARAM_SOURCE_TABLE_ID = "did";

    /**
     * Source table ids whose relationships are cleared
     */
    protected TaskParameterMetadata srcTblTaskParam;

    public DIClearRelationshipEMMASourceTable(String desc)
    {
        super(desc);
        this.addSessionStateParam(false, (String) null);
        // Registers the required message ID in the base class; processRequest reads it back
        // through msgIDParam.
        this.addMessageIDParam(true, null);

        this.srcTblTaskParam = this.addParameterMetadata(
                PARAM_SOURCE_TABLE_ID,
                "source table id, can be multiple table id, use comma to seperate", false, null,
                "string", null);
    }

    public DIClearRelationshipEMMASourceTable()
    {
        this(TASK_DESC);
    }

    @Override
    public void processRequest(TaskRequestContext ctx, TaskOutput output)
            throws TaskException
    {
        RequestKeys rqKeys = ctx.getRequestKeys();
        // Only the message ID is required, so the check passes even when no table IDs are given.
        this.checkForRequiredParameters(rqKeys);

        WebIServerSession webIServerSession = ctx
                .getWebIServerSession("sessionState", null);

        String msgID = this.msgIDParam.getValue(rqKeys);

        WebReportSource source = webIServerSession.getFactory()
                .getReportSource();

        String xml = null;
        String upperEdges = null;
        Object[] sqlMani = null;
        Object[] userProps = null;

        String waitingMsgID = null;
        try
        {
            WebReportManipulation manip = source.getInstance(msgID)
                    .getReportManipulator();

            // combined execution and result flags
            manip.setExecutionFlags(17301504);
            manip.setResultFlags(1234833824);

            // The second argument to applyChanges is the timeout from the base class, which none
            // of the other tasks here pass.
            waitingMsgID = manip.applyChanges(this
                    .getClearRSDeltaXML(rqKeys), this.getRequestTimeout()).getMessageID();
        } catch (WebObjectsException e)
        {
            // Object and validation failures both become a plain TaskException.
            throw new TaskException(e);
        } catch (WebReportValidationException e2)
        {
            throw new TaskException(e2);
        }

        // Without a returned message ID, no root block is set and the output stays empty.
        if (waitingMsgID != null)
        {
            Block rootBlk = BlockFactory.getInstance().newBlock();
            rootBlk.setName("ROOT");
            rootBlk
                    .setOrCreateProperty(
                            "msgid", "String",
                            waitingMsgID);

            ctx.setRootBlock(rootBlk, output.getPrimaryContent(true));
        }
    }

    /**
     * Builds the delta XML that clears the relationships of the given source tables
     * 
     * @param rqKeys request keys
     * @return the delta xml
     */
    private String getClearRSDeltaXML(RequestKeys rqKeys)
    {
        XMLBuilder xml = new XMLBuilder();
        String srcTblIds = this.srcTblTaskParam.getValue(rqKeys);
        
        int reportManipulationSerial = 0;
        xml.addChild("vss");
        xml.addChild("vpr");
        xml.addChild("report_manipulations");
        xml.addChild("report_manipulation");
        // The method tag is always written, even when no table list follows it.
        xml.addValueTag("report_manipulation_method", 178);
        // With no table IDs the manipulation holds only its method tag; with "a,b" it holds one ts
        // element containing stb did=a and stb did=b.
        if (StringUtils.isNotEmpty(srcTblIds)){
            String[] srcTblIdList = StringUtils.split(srcTblIds, ",");
            xml.addChild("ts");
            for (int i=0; i<srcTblIdList.length; i++){
                xml.addChild("stb");
                // Each ID is written exactly as split produced it.
                xml.addAttribute("did", srcTblIdList[i]);
                xml.closeElement();
            }
            xml.closeElement();
        }
        xml.closeElement(); // report_manipulation

        // Written after report_manipulation closes, so it sits beside it inside
        // report_manipulations, and closeAll then closes the remaining ancestors.
        xml.addValueTag("accept_sql_manipulation", 1);

        // close all
        xml.closeAll();

        return xml.toString();
    }

}
