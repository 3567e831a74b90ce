/*
 * Creates or updates a custom group object from an XML expression sent with the request and saves
 * it to the server's metadata. The constructor declares every request parameter with its default.
 * processRequest checks the required ones, then loads the existing object by ID or creates a new
 * one. It parses the XML into the object, applies display and aggregation settings, and saves or
 * saves-as into an optional folder. The saved object's ID is returned as a short text result.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebCustomGroup;
import com.ralrerix.web.objects.WebExpressionParser;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.EnumDSSXMLFilterType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class SaveCustomGroupTask extends AbstractAppTask {
    private static final String TASK_DESC = "This saves the custom group definition back to the metadata.";
    public static final String PARAM_NAME_CG_XML = "xml";
    private static final String PARAM_DESC_CG_XML = "This is the xml defintion of the custom group object's expression";
    public static final String PARAM_NAME_CG_NAME = "name";
    private static final String PARAM_DESC_CG_NAME = "Name of the custom group.";
    public static final String PARAM_NAME_CG_DESC = "description";
    private static final String PARAM_DESC_CG_DESC = "Description of the custom group.";
    public static final String PARAM_NAME_CG_SAVE_AS = "saveAs";
    private static final String PARAM_DESC_CG_SAVE_AS = "Indicates whether we need to saveAs a different object";
    public static final String PARAM_NAME_CG_SAVE_AS_OVERWRITE = "saveAsOverwrite";
    private static final String PARAM_DESC_CG_SAVE_AS_OVERWRITE = "Indicates whether we need to overwrite an existing object";
    public static final String PARAM_NAME_CG_FOLDER_ID = "folderID";
    private static final String PARAM_DESC_CG_FOLDER_ID = "Folder Id for saving the custom group.";
    public static final String PARAM_NAME_CG_AGGREGATION = "aggregation";
    private static final String PARAM_DESC_CG_AGGREGATION = "Set to 1 to enable subtotals and 2 to disable subtotals.";
    public static final String PARAM_NAME_CG_FLATTENED = "flatten";
    private static final String PARAM_DESC_CG_FLATTENED = "Set to false to enable hierarchical display";
    public static final String PARAM_NAME_CG_PARENT_FIRST = "parentFirst";
    private static final String PARAM_DESC_CG_PARENT_FIRST = "Set to true for parent name above child display";
    public static final String PARAM_NAME_CG_REPORT_FILTER_INTERACTION = "reportFilterInteraction";
    private static final String PARAM_DESC_CG_REPORT_FILTER_INTERACTION = "Set to -1 for default, 0 for No interaction, 1 for Apply report filter, 2 for Apply report filter but ignore related elements.";
    private static final String CLASS_NAME = "com.ralrerix.web.tasks.SaveCustomGroupTask";
    /**
     * These parameter handles are filled in by the constructor and read in processRequest. Being
     * protected, they are also visible to subclasses.
     */
    protected TaskParameterMetadata xmlParam;
    protected TaskParameterMetadata nameParam;
    protected TaskParameterMetadata descParam;
    protected TaskParameterMetadata folderId;
    protected TaskParameterMetadata saveAs;
    protected TaskParameterMetadata saveAsOverwrite;
    protected TaskParameterMetadata aggregation;
    protected TaskParameterMetadata flatten;
    protected TaskParameterMetadata parentFirst;
    protected TaskParameterMetadata reportFilterInteraction;

    /**
     * The no-argument form uses the standard task description.
     */
    public SaveCustomGroupTask() {
        this("This saves the custom group definition back to the metadata.");
    }

    public SaveCustomGroupTask(String description) {
        super(description);
        this.addSessionStateParam(false, null);
        this.addObjectIDParam(false, null);
        // Only the xml parameter is required. The others fall back to defaults: saveAs and
        // saveAsOverwrite false, aggregation 2, flatten false, parentFirst true and
        // reportFilterInteraction -1.
        this.xmlParam = this.addParameterMetadata("xml", "This is the xml defintion of the custom group object's expression", true, null, "xml", null);
        this.nameParam = this.addParameterMetadata("name", "Name of the custom group.", false, null);
        this.descParam = this.addParameterMetadata("description", "Description of the custom group.", false, null);
        this.folderId = this.addParameterMetadata("folderID", "Folder Id for saving the custom group.", false, null, "guid", null);
        this.saveAs = this.addParameterMetadata("saveAs", "Indicates whether we need to saveAs a different object", false, "false", "boolean", null);
        this.saveAsOverwrite = this.addParameterMetadata("saveAsOverwrite", "Indicates whether we need to overwrite an existing object", false, "false", "boolean", null);
        this.aggregation = this.addParameterMetadata("aggregation", "Set to 1 to enable subtotals and 2 to disable subtotals.", false, "2", "int", null);
        this.flatten = this.addParameterMetadata("flatten", "Set to false to enable hierarchical display", false, "false", "boolean", null);
        this.parentFirst = this.addParameterMetadata("parentFirst", "Set to true for parent name above child display", false, "true", "boolean", null);
        this.reportFilterInteraction = this.addParameterMetadata("reportFilterInteraction", "Set to -1 for default, 0 for No interaction, 1 for Apply report filter, 2 for Apply report filter but ignore related elements.", false, "-1", "int", null);
    }

    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
        RequestKeys keys = context.getRequestKeys();
        // Required parameters are checked before any server work.
        this.checkForRequiredParameters(keys);

        try {
            WebIServerSession sess = context.getWebIServerSession("sessionState", null);
            String objectID = this.objectIDParam.getValue(keys);
            String strFolderID = this.folderId.getValue(keys);
            // A non-empty folder ID is the only thing that decides whether a target folder is
            // loaded below.
            boolean autoOpen = StringUtils.isNotEmpty(strFolderID);
            WebCustomGroup cg = null;
            WebObjectsFactory factory = sess.getFactory();
            WebObjectSource source = factory.getObjectSource();
            if (StringUtils.isNotEmpty(objectID)) {
                // The source's flags are changed to 35 only for this lookup and restored in the
                // finally block. Later uses of the same source therefore get the original flags
                // back even when the lookup throws.
                int saveFlags = source.getFlags();

                try {
                    source.setFlags(35);
                    cg = (WebCustomGroup)source.getObject(objectID, EnumDSSXMLObjectTypes.DssXmlTypeFilter, EnumDSSXMLObjectSubTypes.DssXmlSubTypeCustomGroup, true);
                } finally {
                    source.setFlags(saveFlags);
                }

                cg.getSecurity().getACL();
            } else {
                // Without an object ID, a new custom group object is created, so the same task
                // serves both create and update.
                cg = (WebCustomGroup)source.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFilter, EnumDSSXMLObjectSubTypes.DssXmlSubTypeCustomGroup);
            }

            String xmlDef = this.xmlParam.getValue(keys);
            // The parser is given the custom group itself, so parsing the simplified XML
            // definition builds that object's expression.
            WebExpressionParser parser = new WebExpressionParser(factory, WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED, xmlDef, cg);
            parser.parse();
            cg.setFilterType(EnumDSSXMLFilterType.DssXmlCustomGroup);
            cg.setFlatten(this.flatten.getBooleanValue(keys));
            cg.setParentFirst(this.parentFirst.getBooleanValue(keys));
            cg.setAggregation(this.aggregation.getIntValue(keys));
            cg.setReportFilterInteraction(this.reportFilterInteraction.getIntValue(keys));
            String cgName = this.nameParam.getValue(keys);
            // An empty name keeps the object's current name, so an update sent without a name
            // saves under the existing one.
            if (StringUtils.isEmpty(cgName)) {
                cgName = cg.getName();
            }

            String cgDesc = this.descParam.getValue(keys);
            // A null description leaves the stored one unchanged, while an empty string replaces
            // it with empty text.
            if (cgDesc != null) {
                cg.setDescription(cgDesc);
            }

            WebFolder folder = null;
            // With no folder ID the folder stays null and is passed that way to save or saveAs.
            if (autoOpen) {
                folder = (WebFolder)source.getObject(strFolderID, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
            }

            // saveAs passes the saveAsOverwrite value, which decides whether an existing object
            // may be overwritten; plain save writes the object under the chosen name. The returned
            // object, not the original, supplies the ID.
            cg = this.saveAs.getBooleanValue(keys) ? (WebCustomGroup)source.saveAs(cg, cgName, folder, this.saveAsOverwrite.getBooleanValue(keys)) : (WebCustomGroup)source.save(cg, cgName, folder);
            // For an ID of ABC the result text is {did: 'ABC'}.
            String resultStr = "{did: '" + cg.getID() + "'}";
            output.getPrimaryContent(true).append(resultStr);
        } catch (WebObjectsException e) {
            // Any server-side object failure becomes an internal task error.
            throw new TaskInternalException(e);
        }
    }
}
