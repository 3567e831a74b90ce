/*
 * Duplicates a report instance on the server through a raw XML command, and returns the resulting
 * message ID in a block. Without a duplicateRIMsgID, a "dupri" command is sent and the new message
 * ID comes back from the server call. With one, a "merge_dupri" command that also carries a "sim"
 * child is sent. The original instance is then reopened, redone and polled, and its own message ID
 * is returned, with a prompted flag for status 2. processRequest sets the block as the root only
 * when a message ID was obtained.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.AnswerPromptsTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class DuplicateReportInstanceTask extends DIAbstractAppTask {
    
    private static final String TASK_DESC = "Task to duplicate an existing report instance. This is used when editing a dataset in VI";
    private static final String PARAM_MESSAGE_ID = "messageID";
    private static final String PARAM_DATASET_ID = "datasetID";
    private static final String PARAM_DUPLICATE_RI_MSGID = "duplicateRIMsgID";
    
    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata datasetIDTaskParam;
    protected TaskParameterMetadata duplicateRIMsgIDTaskParam;
    
    /**
     * Registers the session state parameter and three GUID parameters. Message ID and dataset ID
     * are required, while the duplicate message ID is optional and turns on merge mode.
     */
    public DuplicateReportInstanceTask(String desc) {
        super(desc);
        addSessionStateParam(false, null);
        
        messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID,
                "document instance server message id", true, "", "guid", null);
        datasetIDTaskParam = addParameterMetadata(PARAM_DATASET_ID,
                "dataset ID being edited", true, "", "guid", null);
        duplicateRIMsgIDTaskParam = addParameterMetadata(PARAM_DUPLICATE_RI_MSGID,
                "server message ID of the duplicate report instance if we want to commit the changes",
                false, "", "guid", null);
    }
    
    public DuplicateReportInstanceTask() {
        this(TASK_DESC);
    }
    
    public void processRequest(TaskRequestContext trc, TaskOutput textOutput) throws TaskException
    {
        // Check for required parameters in the XML request.
        RequestKeys requestKeys = trc.getRequestKeys();
        checkForRequiredParameters(requestKeys);
        // The session comes from the "sessionState" parameter registered in the constructor.
        WebIServerSession wiServerSession = trc.getWebIServerSession("sessionState", null);
        Block block = null;
        try {
            block = GetCommand(wiServerSession, requestKeys);
        } catch (WebObjectsException e) {
            throw new TaskException(e);
        }
        // If the server returns no message ID, no root block is set, and the primary content stays
        // as it is.
        if (block != null) {
            trc.setRootBlock(block, textOutput.getPrimaryContent(true));
        }
    }
    
    private Block GetCommand(WebIServerSession wiServerSession, 
                             RequestKeys requestKeys) 
        throws TaskException, WebObjectsException
    {
        //<st><sst><st><cmd><dupri sid="0A1C10343D4B2B8D1FC700BC67604B0F" mid="C507884844874167118F9F719FD90C6B"/></cmd></st></sst></st>
        // get elements from the request xml
        XMLBuilder xml = basicXMLBbuilder();
        // Only the first 32 characters are sent as "sid". A shorter ID would make substring throw
        // StringIndexOutOfBoundsException.
        String sessionID = wiServerSession.getSessionID(false);
        boolean mergeRI = StringUtils.isNotEmpty(duplicateRIMsgIDTaskParam.getValue(requestKeys));
        
        String messageID = null;
        String messageRIID = messageIDTaskParam.getValue(requestKeys);
        StringWrapper wrapper = new StringWrapper();
        Block block = null;
        IntWrapper intWrapper = new IntWrapper();
        // Stays at -1 on the non-merge path, so the "isPrompted" property can be set only after a
        // merge.
        int ls = -1;
        // check the attribute to see if we need to use merge_dupri instead of dupri
        if (mergeRI) {
            xml.addChild("merge_dupri");
        } else {
            xml.addChild("dupri");
        }
        
        // The "sid" and "mid" attributes go on the command element that was just opened, as in the
        // sample XML above.
        xml.addAttribute("sid", sessionID.substring(0, 32));
        xml.addAttribute("mid", messageRIID);
        xml.addValueTag("rw_data_set_id", datasetIDTaskParam.getValue(requestKeys));
        
        // if we are merging changes, add the sim tag
        if (StringUtils.isNotEmpty(duplicateRIMsgIDTaskParam.getValue(requestKeys))) {
            xml.addChild("sim");
            xml.addAttribute("mid", duplicateRIMsgIDTaskParam.getValue(requestKeys));
            xml.closeElement();
        }
        // Closes the command element and the cmd, st, sst and st wrappers left open by
        // basicXMLBbuilder.
        xml.closeAll();
        
        try {
            // The message ID produced by the server is written into the wrapper. The call is
            // limited by the task's request timeout.
            DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(),
                                                 sessionID, null,
                                                 0L,
                                                 getRequestTimeout(),
                                                 intWrapper, wrapper);
            // In merge mode, the original instance (messageRIID) is reloaded and redone, then
            // polled, and its message ID and status are used instead of the wrapper's value.
            if (mergeRI) {
                RWInstance reportInstance = (RWInstance) AnswerPromptsTask
                        .getResultSetInstance(wiServerSession.getFactory(), messageRIID,
                                             -1, 55);
                reportInstance.getRWManipulator(false).redo(-1);
                ls = reportInstance.pollStatus();
                messageID = reportInstance.getMessageID();
            } else {
                messageID = wrapper.getString();
            }
 
            if (messageID != null) {
                // Callers find the result in a block named "MSG_ID", under the String property
                // "msgid".
                block = BlockFactory.getInstance().newBlock();
                block.setName("MSG_ID");
                block.setOrCreateProperty("msgid", "String", messageID);
                
                // status 2 means the instance is waiting for prompt answers
                if (ls == 2) {
                    block.setOrCreateProperty("isPrompted", "Boolean", true);
                }
            }
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
        return block;
    }
    
    /**
     * Opens the st, sst, st and cmd wrapper elements without closing them, so the caller must add
     * the command and then call closeAll.
     */
    private XMLBuilder basicXMLBbuilder() {
        XMLBuilder xml = new XMLBuilder();
        xml.addChild("st");
        xml.addChild("sst");
        xml.addChild("st");
        xml.addChild("cmd");
        return xml;
    }

}
