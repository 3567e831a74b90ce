/*
 * Saves a metric definition from request parameters. processRequest checks the required
 * parameters, gets the I-Server session and reads the metric ID, new flag, XML inputs and output
 * flags. It then loads a parsed metric for that ID, copies the name, description and four integer
 * settings onto it, and lets WebParsedMetricParser fill it from the metric, token stream and local
 * symbol folder XML. The metric is then saved in place, or saved as a new object in a folder, and
 * turned into the root output block using the same output flags. A WebObjectsException anywhere in
 * that sequence is logged at SEVERE and rethrown wrapped in a TaskInternalException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebParsedMetric;
import com.ralrerix.web.objects.WebParsedMetricParser;
import com.ralrerix.web.objects.WebTokenStreamParser;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * This task saves the metric back to the metadata.
 *
 */
public class SaveMetricDefinitionTask
    extends AbstractParseMetricTask {

    /**
     * Class name passed to the logger when processRequest records a failure.
     */
    private static final String CLASS_NAME = 
        "com.ralrerix.web.app.tasks.SaveMetricTask";

    private static final String TASK_DESC = 
        "This task saves the metric back to the metadata.";
    
    private static final String PARAM_NAME_METRIC_NAME = "name";
    private static final String PARAM_DESC_METRIC_NAME = 
        "Name of the metric.";
    
    private static final String PARAM_NAME_METRIC_DESC = "description";
    private static final String PARAM_DESC_METRIC_DESC = 
        "Description of the metric.";
    
    /**
     * When saveAs is true the metric goes through saveAs with the folder ID and overwrite flag;
     * otherwise those two parameters are not read.
     */
    private static final String PARAM_NAME_SAVE_AS = "saveAs";
    private static final String PARAM_DESC_SAVE_AS = 
        "Indicates whether we need to saveAs a different object";
    
    private static final String PARAM_NAME_SAVE_AS_OVERWRITE = "saveAsOverwrite";
    private static final String PARAM_DESC_SAVE_AS_OVERWRITE = 
        "Indicates whether we need to overwrite an existing object";
    
    private static final String PARAM_NAME_FOLDER_ID = "folderID";
    private static final String PARAM_DESC_FOLDER_ID = 
        "Folder Id for saving the metric.";
    
    /**
     * The four int parameters below are registered with the values 1, -8, 1 and 0, and each is
     * copied unchanged onto the parsed metric.
     */
    private static final String PARAM_NAME_ALL_CHILDREN_JOIN = "allChildrenJoin";
    private static final String PARAM_DESC_ALL_CHILDREN_JOIN = 
        "Indicates the children join type.";
    
    private static final String PARAM_NAME_METRIC_TYPE = "metricType";
    private static final String PARAM_DESC_METRIC_TYPE = 
        "Indicates the metric type.";
    
    /**
     * The smart total value is passed to setDecomposable, not to a setter with a matching name.
     */
    private static final String PARAM_NAME_SMART_TOTAL = "smartTotal";
    private static final String PARAM_DESC_SMART_TOTAL = 
        "Indicates the smart total type.";
    
    private static final String PARAM_NAME_AGGREGATE_FROM_BASE = "aggregateFromBase";
    private static final String PARAM_DESC_AGGREGATE_FROM_BASE = 
        "Set to true if the metric is aggregated from base";
    
    /**
     * Handles for the parameters this class adds; the metric ID, new flag, XML inputs and output
     * flags are read through fields declared in the base class.
     */
    private TaskParameterMetadata nameParam;
    private TaskParameterMetadata descriptionParam;
    private TaskParameterMetadata saveAsParam;
    private TaskParameterMetadata saveAsOverwriteParam;
    private TaskParameterMetadata folderIDParam;
    private TaskParameterMetadata allChildrenJoinParam;
    private TaskParameterMetadata metricTypeParam;
    private TaskParameterMetadata smartTotalParam;
    private TaskParameterMetadata aggregateFromBaseParam;
    
    /**
     * Intializes the parameter metadata.
     */
    public SaveMetricDefinitionTask() {
        
        super(TASK_DESC);
        
        // Metric id
        addMetricIdParam(false, null);
        
        // Indicates if the metric is a new object
        addIsNewParam(false, false);
        
        // Indicates the xml representation of the metric 
        addMetricXMLParam(false, null);
        
        // Input to the token stream xml
        addTokenStreamXMLParam(false, null);
        
        // Indicates the local symbol folder
        addLocalSymbolFolderXMLParam(false, null);

        // Metric name        
        nameParam = addParameterMetadata(PARAM_NAME_METRIC_NAME, 
            PARAM_DESC_METRIC_NAME, false, null);
        
        // Metric description
        descriptionParam = addParameterMetadata(PARAM_NAME_METRIC_DESC, 
            PARAM_DESC_METRIC_DESC, false, null);
        
        // metric type
        metricTypeParam = addParameterMetadata(PARAM_NAME_METRIC_TYPE, 
            PARAM_DESC_METRIC_TYPE, false, null);        
         
        // saveAs functionality
        saveAsParam = addParameterMetadata(PARAM_NAME_SAVE_AS, 
            PARAM_DESC_SAVE_AS, false, Boolean.valueOf(false), 
                "boolean", null); 
        
        // saveAs overwrite functionality
        saveAsOverwriteParam = addParameterMetadata(PARAM_NAME_SAVE_AS_OVERWRITE, 
            PARAM_DESC_SAVE_AS_OVERWRITE, false, 
                Boolean.valueOf(false), "boolean", null); 
        
        /* Folder id parameter */
        folderIDParam = addParameterMetadata(PARAM_NAME_FOLDER_ID, 
            PARAM_DESC_FOLDER_ID , false, null, 
                "guid", null); 
        
        // All children join parameter
        allChildrenJoinParam = addParameterMetadata(PARAM_NAME_ALL_CHILDREN_JOIN, 
            PARAM_DESC_ALL_CHILDREN_JOIN, false, 
                1, "int", null);
        
        // Metric type
        metricTypeParam = addParameterMetadata(PARAM_NAME_METRIC_TYPE, 
            PARAM_DESC_METRIC_TYPE, false, 
                -8, "int", null);
        
        // Smart total
        smartTotalParam = addParameterMetadata(PARAM_NAME_SMART_TOTAL, 
            PARAM_DESC_SMART_TOTAL, false, 
                1, "int", null);
        
        // Aggregate from base
        aggregateFromBaseParam = addParameterMetadata(PARAM_NAME_AGGREGATE_FROM_BASE, 
            PARAM_DESC_AGGREGATE_FROM_BASE, false, 
                0, "int", null);
    }

    /*
     * (non-Javadoc)
     * @see com.ralrerix.web.app.tasks.AbstractParseMetricTask#processRequest(com.ralrerix.web.tasks.TaskRequestContext, com.ralrerix.web.beans.MarkupOutput)
     */
    @Override
    public void processRequest(TaskRequestContext context,
            MarkupOutput output) throws TaskException {

        RequestKeys requestKeys = context.getRequestKeys();

        // Runs before any value is read, so a request missing a required parameter fails before a
        // session is fetched.
        checkForRequiredParameters(requestKeys);

        // The session comes from the sessionState parameter; a null result is reported as a
        // malformed request rather than as an internal error.
        WebIServerSession webIServerSession = 
            context.getWebIServerSession(
                "sessionState", null);

        if (webIServerSession == null) {
            throw new TaskRequestMalformedException(
                "Unable to obtain I-Server session.");
        }
        
        // Flags indicating the output parameters
        int outputFlags = this.outputFlagsParam.getIntValue(requestKeys);
        
        // Metric id
        String metricId = metricIdParam.getValue(requestKeys);
        
        // Whether the metric is new or not
        boolean isNew = isNewParam.getBooleanValue(requestKeys);
        
        // Metric xml
        String metricXML = this.metricXMLParam.getValue(requestKeys);
        
        // Token stream xml
        String tokenStreamXML = 
            this.tokenStreamXMLParam.getValue(requestKeys);
        
        // Local symbol folder xml
        String localSymbolFolderXML = 
            this.localSymbolFolderXMLParam.getValue(requestKeys);

        try {        
            
            // The metric is looked up by ID from the factory's object source, and every value
            // below is applied to this one object before it is saved.
            WebParsedMetric parsedMetric = null;
            
            // Create a metric definition
            parsedMetric = webIServerSession.getFactory().getObjectSource().
                getParsedMetric(metricId);
            
            // These setters run before parsing, and the parser is handed the same object, so the
            // XML is applied on top of these values.
            parsedMetric.setNew(isNew);
            parsedMetric.setName(nameParam.getValue(requestKeys));
            parsedMetric.setDescription(descriptionParam.getValue(requestKeys));
            parsedMetric.setAllChildrenJoin(
                allChildrenJoinParam.getIntValue(requestKeys));            
            parsedMetric.setMetricType(
                metricTypeParam.getIntValue(requestKeys));
            parsedMetric.setDecomposable(
                smartTotalParam.getIntValue(requestKeys));
            parsedMetric.setAggregateFromBase(
                aggregateFromBaseParam.getIntValue(requestKeys));
            
            // The client origin type is passed along with the three XML strings, and the parsed
            // definition goes into parsedMetric rather than into a new object.
            WebParsedMetricParser parser =
                new WebParsedMetricParser(
                    webIServerSession.getFactory(),
                    WebTokenStreamParser.XMLOriginType.CLIENT, 
                    metricXML,
                    tokenStreamXML,
                    localSymbolFolderXML, 
                    parsedMetric);
                
            // Parse the metric definition into the parsed metric
            parser.parse();
            
            // save as?
            if (saveAsParam.getBooleanValue(requestKeys)) {
                // Save-as uses the folderID parameter, which is registered as a guid, and the
                // overwrite flag, which is registered as false; outputFlags pass through to both
                // save paths.
                parsedMetric.saveAs(
                    folderIDParam.getValue(requestKeys),
                    saveAsOverwriteParam.getBooleanValue(requestKeys),
                    outputFlags);
            } else {
                parsedMetric.save(outputFlags);
            }
            
            // The block is built after saving, with the same output flags, so the response
            // reflects the saved metric.
            context.setRootBlock(
                createMetricBlock(parsedMetric, outputFlags), output);

        } catch (WebObjectsException e) {
            // Logged at SEVERE before wrapping, so the cause appears in the log as well as in the
            // thrown TaskInternalException.
            Log.logger.logp(Level.SEVERE,
                CLASS_NAME,
                "processRequest", 
                "EXCEPTION", e);
            throw new TaskInternalException(e);
        }
    }    
}
