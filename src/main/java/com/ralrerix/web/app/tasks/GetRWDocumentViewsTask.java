/*
 * Returns, as a block tree, the document views of an RW instance found by message ID.
 * processRequest gets the session and the instance. On a root block it sets the current view index
 * and, when present, the ShowHiddenObjects document property, then builds one RWDocumentView block
 * per view into a list stored under "views". getRWProperty does the property lookup, and
 * buildRWDocumentViewBlock fills each view block. A failure on any view ends the request with a
 * configuration error, and a WebObjectsException becomes an internal error.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.RWDocumentView;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertyGroup;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.AnswerPromptsTask;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.Iterator;

/**
 * This task is responsible for returning the document views available for an instance.
 * 
 */
public class GetRWDocumentViewsTask extends AbstractAppTask {
    /**
     * Source class name passed to the logger when processRequest logs a failure.
     */
    private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.GetRWDocumentViewsTask";

    /**
     * Block type used for each entry of the views list; the short property IDs below are the keys
     * buildRWDocumentViewBlock sets on blocks of this type.
     */
    private static final String BLK_RWDOCUMENTVIEW = "RWDocumentView";
    
    // RWDocumentView Property IDs
    private static final String BLP_RWDOCUMENTVIEW_NAME = "n";
    /**
     * Horizontal and vertical resolution, density and orientation are stored as the int values
     * read from the RWDocumentView.
     */
    private static final String BLP_RWDOCUMENTVIEW_RESOLUTION_X = "srx";
    private static final String BLP_RWDOCUMENTVIEW_RESOLUTION_Y = "sry";
    private static final String BLP_RWDOCUMENTVIEW_DENSITY = "sd";
    private static final String BLP_RWDOCUMENTVIEW_ORIENTATION = "ori";

    public GetRWDocumentViewsTask() {
        super("This task gets the document views for a RW document.");

        // Add standard parameter metadata related to session state and
        // messageID; session state is optional
        addSessionStateParam(false, null);
        // Session state is optional but messageID is required; processRequest reads it through
        // msgIDParam to locate the instance.
        addMessageIDParam(true, null);
    }
    
    /**
     * Walks document properties, then the named set, then the named property, and returns null if
     * the group is null, the set or property name is absent, or any step throws. processRequest
     * calls it with set "RWDocumentProperties" and property "ShowHiddenObjects".
     */
    private WebProperty getRWProperty(RWInstance instance, String setName, String propertyID) {
        final String METHOD_NAME = "getRWProperty";
        WebProperty property = null;
        try {
        WebPropertyGroup group = instance.getDocumentProperties();
        if (null != group) {
            WebPropertySet set = null;
            // Presence is checked before lookup, so an absent set leaves set null and the property
            // stays null.
            if (group.hasItemByName(setName)) {
                set = group.findItemByName(setName);
            }        
            if (null != set) {
                if (set.hasItemByName(propertyID)) {
                    property = set.getItemByName(propertyID);
                }
            }
        }
        }
        catch (Exception e) {
            // The exception is only logged, so the caller sees null exactly as for a missing
            // property.
            Log.logger.logp(Level.WARNING, "GetDocumentViewsTask", METHOD_NAME, 
                "Property not found (" + propertyID + "):" + e.getMessage());
        }
        return property;
    }

    public void processRequest (TaskRequestContext context, TaskOutput rep) throws TaskException {
        try {
            // Perform the normal initialization operations.
            RequestKeys requestKeys = context.getRequestKeys();

            // Verify/get the required parameters.
            checkForRequiredParameters(requestKeys);

            // Get the session object to use when obtaining report instances.
            WebIServerSession session = context.getWebIServerSession("sessionState", null);
            // Without a session the instance cannot be fetched, so the request is rejected as
            // malformed.
            if (session == null) {
                throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
            }

            String messageID = msgIDParam.getValue(requestKeys);

            // Get the instance using the appropriate (static) utility method.
            RWInstance rwInstance = (RWInstance) AnswerPromptsTask.getResultSetInstance(
                                                    session.getFactory(), messageID, 
                                                    -1, 55, false);
                                                    
            // get document views
            Block rootBlock = BlockFactory.getInstance().newBlock();
            // docViews stays null when the definition has no views collection; then "cvi" is not
            // set and the views list stays empty.
            Iterator docViews = null;
            if (rwInstance.getDefinition().getDocumentViews() != null) {
                docViews = rwInstance.getDefinition().getDocumentViews().iterator();
                // "cvi" holds the index of the currently selected view within the same collection
                // being iterated.
                rootBlock.setOrCreateProperty("cvi", "Integer", rwInstance.getDefinition().getDocumentViews().getCurrentIndex());
            }
            
            WebProperty showHiddenObjectsProperty = getRWProperty(rwInstance, "RWDocumentProperties", "ShowHiddenObjects");
            // "sho" is written only when the property exists; otherwise the root block has no such
            // entry.
            if (null != showHiddenObjectsProperty) {
                rootBlock.setOrCreateProperty("sho", "Integer", showHiddenObjectsProperty.getValue());
            }
            
            BlockList viewList = BlockFactory.getInstance().newBlockList();

            rootBlock.setOrCreateProperty("views", "List", viewList);
            if (docViews != null) {
                while (docViews.hasNext()) {
                    try {
                        // Each element is cast to RWDocumentView; a wrong type lands in the catch
                        // below like any other build failure.
                        RWDocumentView rwDocView = (RWDocumentView) docViews.next();

                        Block rwDocumentViewBlock = BlockFactory.getInstance().newBlock(BLK_RWDOCUMENTVIEW);
                        buildRWDocumentViewBlock(rwDocumentViewBlock, rwDocView.getName(), rwDocView.getResolutionX(), rwDocView.getResolutionY(), rwDocView.getDensity(), rwDocView.getOrientation());
                        viewList.add(rwDocumentViewBlock);
                    } catch (Exception e) {
                        Log.logger.logp(Level.WARNING, CLASS_NAME, "processRequest",
                                "Generate RWDocumentView block failed.", e);

                        // One bad view aborts the whole request, and setRootBlock below is
                        // skipped, so no partial list is returned.
                        throw new TaskConfigurationException(e);
                    }
                }
            }
            // Reached only after every view block was built; the root block becomes the primary
            // content of the response.
            context.setRootBlock(rootBlock, rep.getPrimaryContent(true));
        } catch (WebObjectsException webExc) {
            // WebObjectsException here comes from fetching the instance or reading its definition.
            Log.logger.logp(Level.WARNING, CLASS_NAME, "processRequest",
                    "Get RW instance failed.", webExc);
            throw new TaskInternalException(webExc);
        }
    }

    /**
     * Expects the block, created with the RWDocumentView type, to already carry a property for
     * each of the five IDs; any exception raised here is caught by the loop in processRequest.
     */
    private void buildRWDocumentViewBlock(Block rwDocumentViewBlock, String name, int resolutionX, int resolutionY, int density, int orientation) {
        rwDocumentViewBlock.getProperty(BLP_RWDOCUMENTVIEW_NAME).setValue(name);
        rwDocumentViewBlock.getProperty(BLP_RWDOCUMENTVIEW_RESOLUTION_X).setValue(resolutionX);
        rwDocumentViewBlock.getProperty(BLP_RWDOCUMENTVIEW_RESOLUTION_Y).setValue(resolutionY);
        rwDocumentViewBlock.getProperty(BLP_RWDOCUMENTVIEW_DENSITY).setValue(density);
        rwDocumentViewBlock.getProperty(BLP_RWDOCUMENTVIEW_ORIENTATION).setValue(orientation);
    }
}
