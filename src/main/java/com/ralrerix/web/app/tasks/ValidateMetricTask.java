/*
 * Validates a metric, derived metric or derived attribute expression in the server session.
 * processRequest reads the request parameters and gets a parsed-metric object from the session's
 * object source. It then sets the new flag, the message id and, when given, the object type and
 * ID-form flag. With a form id it loads the metric; otherwise it parses the client's metric,
 * token-stream and local-symbol XML and validates the result. The resulting block becomes the root
 * block of the output, and a WebObjectsException is logged and wrapped in a TaskInternalException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebParsedMetric;
import com.ralrerix.web.objects.WebParsedMetricParser;
import com.ralrerix.web.objects.WebTokenStreamParser;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class ValidateMetricTask extends AbstractParseMetricTask {

    private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.ValidateMetricTask";

    private static final String TASK_DESC = "This task validates Metric/Derived Metric/Derived Attribute expression.";

    protected TaskParameterMetadata formIdParam;
    protected TaskParameterMetadata isIDFormParam;
    protected TaskParameterMetadata objectTypeParam;

    /**
     * These helpers set the parameter fields that processRequest reads; the constructor calls all
     * of them, and a field left unset would fail with a NullPointerException when read.
     */
    void addFormId(boolean optional, String initialValue) {
        formIdParam = addParameterMetadata("frmid", "Derived Attribute Form Category ID.", optional, initialValue,
                "guid", null);
    }

    void addObjectType(boolean optional, int initialValue) {
        objectTypeParam = addParameterMetadata("objectType", "Object type of the validated object.", optional,
                initialValue, "int", null);
    }

    void addIsIDForm(boolean optional, boolean initialValue) {
        isIDFormParam = addParameterMetadata("isIDForm", "Is this an ID form?", optional, initialValue,
                "boolean", null);
    }

    public ValidateMetricTask() {
        super(TASK_DESC);
        addMetricIdParam(false, null);
        addIsNewParam(false, false);
        addMetricXMLParam(false, null);
        addTokenStreamXMLParam(true, null);
        addLocalSymbolFolderXMLParam(false, null);
        addFormId(false, null);
        addIsIDForm(false, false);
        addMessageIDParam(false, null);
        // The default of -1 fails the objectType > 0 check below, so when the parameter is absent
        // the parsed metric keeps its own type.
        addObjectType(false, -1);
    }

    @Override
    public void processRequest(TaskRequestContext httpreq, MarkupOutput out) throws TaskException {
        RequestKeys reqKeys = httpreq.getRequestKeys();
        checkForRequiredParameters(reqKeys);
        WebIServerSession sess = httpreq.getWebIServerSession("sessionState", null);
        if (sess == null) {
            throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
        }
        int outputFlags = this.outputFlagsParam.getIntValue(reqKeys);
        String metricId = this.metricIdParam.getValue(reqKeys);
        boolean isNew = this.isNewParam.getBooleanValue(reqKeys);
        String metricXML = this.metricXMLParam.getValue(reqKeys);
        String tokenStreamXML = this.tokenStreamXMLParam.getValue(reqKeys);
        String localSymbolFolderXML = this.localSymbolFolderXMLParam.getValue(reqKeys);
        String msgId = this.msgIDParam.getValue(reqKeys);
        String formId = this.formIdParam.getValue(reqKeys);

        boolean isIDForm = this.isIDFormParam.getBooleanValue(reqKeys);
        int objectType = this.objectTypeParam.getIntValue(reqKeys);
        try {
            WebParsedMetric parsedMetric = null;
            WebObjectSource objSrc = sess.getFactory().getObjectSource();
            parsedMetric = objSrc.getParsedMetric(metricId);
            parsedMetric.setNew(isNew);
            parsedMetric.setMessageID(msgId);
            if (objectType > 0)
                parsedMetric.setType(objectType);
            // Only true is passed on; false leaves whatever value the parsed metric already has.
            if (isIDForm)
                parsedMetric.setIsIDForm(isIDForm);
            // With a form id the metric is loaded by id, and the metric, token-stream and
            // local-symbol XML parameters are ignored.
            if (StringUtils.isNotEmpty(formId)) {
                parsedMetric.setFormId(formId);
                parsedMetric.load(outputFlags);
            } else {
                WebParsedMetricParser parser = new WebParsedMetricParser(sess.getFactory(),
                        WebTokenStreamParser.XMLOriginType.CLIENT, metricXML, tokenStreamXML, localSymbolFolderXML,
                        parsedMetric);
                // Parsing fills parsedMetric from the client XML, and it must run before validate
                // so that the parsed expression is what gets checked.
                parser.parse();

                parsedMetric.validate(outputFlags);
            }

            // The block is built with the same output flags used to load or validate.
            httpreq.setRootBlock(createMetricBlock(parsedMetric, outputFlags), out);

        } catch (WebObjectsException e) {
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.app.tasks.ValidateMetricTask", "processRequest",
                    "EXCEPTION", e);
            throw new TaskInternalException(e);
        }

    }
}
