/*
 * Saves a set of thresholds as a new standalone object on the server from a JSON description in
 * the request. The request supplies a JSON array of threshold definitions, a threshold type, an
 * optional base metric ID, a target folder, a name and an overwrite flag. These are turned into RW
 * delta XML: an mi element wraps a thresholds element, and each array entry adds its own content
 * through MojoTemplateActionHandler.addThresholdDelta. The XML goes to the object server's
 * SaveAsObject call, and the returned object ID is sent back as the id property of the root block.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import org.json.JSONArray;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.RWDelta;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class SaveThresholdsTask extends AbstractAppTask {
    private static final String PARAM_THRESHOLDS = "thresholds";

    private static final String PARAM_THRESHOLD_TYPE = "thresholdType";

    private static final String PARAM_BASED_ON_ID = "basedOnId";

    private static final String PARAM_FOLDER_ID = "folderId";

    private static final String PARAM_NAME = "name";

    private static final String PARAM_SAVE_AS_OVERWRITE_FLAGS = "saveAsOverwrite";

    private static final String BLP_ID = "id";

    private TaskParameterMetadata thresholdsParam;

    private TaskParameterMetadata thresholdTypeParam;
    
    private TaskParameterMetadata basedOnIdParam;
    
    private TaskParameterMetadata folderIdParam;
    
    private TaskParameterMetadata nameParam;
    
    private TaskParameterMetadata saveAsOverwriteParam;
    
    /**
     * Registers a session-state parameter and the task parameters; thresholds, folderId and name
     * are required, while threshold type, base metric ID and overwrite fall back to their
     * defaults.
     */
    public SaveThresholdsTask() {
        super("This task saves thresholds as a standalone object");
        this.addSessionStateParam(false, null);
        this.thresholdsParam = this.addParameterMetadata(PARAM_THRESHOLDS, "thresholds definition", true, "");
        // Defaults to -1 when the caller sends no type, and that value is passed unchanged to
        // every addThresholdDelta call.
        this.thresholdTypeParam = this.addParameterMetadata(PARAM_THRESHOLD_TYPE, "threshold type", false, -1);
        this.thresholdsParam = this.addParameterMetadata(PARAM_THRESHOLDS, "thresholds definition", true, "");
        this.basedOnIdParam = this.addParameterMetadata(PARAM_BASED_ON_ID, "the metric id the thresholds based on", false, "");
        this.folderIdParam = this.addParameterMetadata(PARAM_FOLDER_ID, "the ID of folder under which the new thresholds object will be saved", true, "");
        this.nameParam = this.addParameterMetadata(PARAM_NAME, "the name of this thresholds", true, "");
        this.saveAsOverwriteParam = this.addParameterMetadata(PARAM_SAVE_AS_OVERWRITE_FLAGS, "overwrite existing thresholds", false, Boolean.valueOf(false));
    }

    @Override
    public void processRequest(TaskRequestContext reqCtx, MarkupOutput out)
            throws TaskException {
        // The session comes from the sessionState parameter; its factory supplies both the object
        // source for the metric lookup and the factory handed to each threshold delta.
        WebIServerSession sess = ((AppTaskRequestContext) reqCtx).getWebIServerSession(
                "sessionState", null);
        WebObjectsFactory webFactory = sess.getFactory();
        WebObjectSource webObjSrc = webFactory.getObjectSource();

        RequestKeys reqKeys = reqCtx.getRequestKeys();
        
        try {
            // The raw parameter string is parsed here, so malformed JSON throws before anything is
            // built and ends in the general catch as a TaskException.
            JSONArray thresholds = new JSONArray(this.thresholdsParam.getValue(reqKeys));
            int thresholdsType = this.thresholdTypeParam.getIntValue(reqKeys);
            String basedOnId = this.basedOnIdParam.getValue(reqKeys);
            String name = this.nameParam.getValue(reqKeys);
            boolean isSaveAsOverwrite = this.saveAsOverwriteParam.getBooleanValue(reqKeys);
            String folderId = this.folderIdParam.getValue(reqKeys);
            int count = thresholds.length();
            // The base flags OR together to 0x10004047 and are sent on every save.
            int iflags = 0x10000000 | 0x4000 | 0x40 | 0x4 | 0x2 | 0x1;
            // With overwrite requested the extra bit gives 0x11004047; otherwise the base value is
            // used unchanged.
            if(isSaveAsOverwrite) {
                iflags = iflags | 0x1000000;
            }
            
            WebObjectInfo thresholdBasedOnObjInfo = null;
            // basedOnId defaults to an empty string, so without it no metric is fetched and
            // addThresholdDelta receives null for the base object.
            if(!basedOnId.isEmpty()) {
                thresholdBasedOnObjInfo = webObjSrc.getObject(basedOnId, EnumDSSXMLObjectTypes.DssXmlTypeMetric, false);
            }
            
            RWDelta delta = new RWDelta();
            delta.addChild("mi");
            delta.addAttribute("rfd", 1);
            delta.addValueTag("in", "");
            delta.addChild("thresholds");
            // cn is the array length, which equals the number of entries the loop below adds, for
            // example 3 for a three-element array.
            delta.addAttribute("cn", count);
            delta.addAttribute("enabled", 1);
            for(int i = 0; i < thresholds.length(); i++) {
                // Each entry is passed with its array position i, so entries are handled in the
                // order the client sent them.
                MojoTemplateActionHandler.addThresholdDelta(delta, thresholds.getJSONObject(i), thresholdsType, i, thresholdBasedOnObjInfo, webFactory);
            }
            // The first close ends thresholds and the second ends mi, matching the two addChild
            // calls in reverse order so the XML is well formed.
            delta.closeElement();
            delta.closeElement();
            
            String xml = delta.getXml();
            // Saves the delta XML under the given name and folder with the computed flags, and the
            // returned string is the new object's ID.
            String objId = DSSXMLClassFactory.getServerSessionInstance()
                    .getObjectServer()
                    .SaveAsObject(sess.getSessionID(), name, 72, folderId, xml,
                            iflags, 0);
            Block blk = BlockFactory.getInstance().newBlock();
            blk.setOrCreateProperty(BLP_ID, "String", objId);
            reqCtx.setRootBlock(blk, out);
            
        } catch (MSTRCheckedException e) {
            throw new TaskInternalException(e);
        } catch (Exception e) {
            // not internal error.
            throw new TaskException(e);
        }
    }

}
