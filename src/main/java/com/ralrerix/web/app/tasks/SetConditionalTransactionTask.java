/*
 * Replaces the thresholds on a document's node, field or controls by building one RW manipulation
 * delta and applying it to a bean restored from the request. preCollectData first restores the
 * RWBean from request state under the name rwb, then stores the keys and counts from the request
 * in instance fields. It then writes removal manipulations for the existing thresholds, driven by
 * the node count, the field count and an XML list of control counts. After those come add
 * manipulations produced by SAX-parsing the thresholds XML. The delta is applied, the bean keeps
 * the resulting instance, and createResponse serialises the bean state back into the rwb block
 * entry. The instance fields are written in preCollectData and read by buildDelta and both inner
 * handlers, so they hold only the current request's values.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebExpressionConditionTXNParser;
import com.ralrerix.web.objects.WebExpressionParser;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebXMLBuilder;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.tasks.AbstractResultSetResultsTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.SAXException;

/**
 * This WebTask replaces the thresholds of a transaction node, field or control.
 * 
 */
public class SetConditionalTransactionTask extends AbstractResultSetResultsTask {
    
    private static final String TASK_DESC = "Task for saving condition thresholds.";
    
    private static final String PARAM_NAME_THRESHOLDS = "thresholds";

    private static final String PARAM_DESC_THRESHOLDS = "thresholds of the target";
    
    private static final String PARAM_NAME_NODE_KEY = "nodeKey";

    private static final String PARAM_DESC_NODE_KEY = "Node Key for the object.";
    
    private static final String PARAM_NAME_FIELD_KEY = "fieldKey";

    private static final String PARAM_DESC_FIELD_KEY = "Field Key for the object.";
        
    private static final String PARAM_NAME_NODE_THRESHOLD_COUNT = "ntc";

    private static final String PARAM_DESC_NODE_THRESHOLD_COUNT = "count of thresholds in the node";
    
    private static final String PARAM_NAME_FIELD_THRESHOLD_COUNT = "ftc";

    private static final String PARAM_DESC_FIELD_THRESHOLD_COUNT = "count of thresholds in the field";
    
    private static final String PARAM_NAME_CONTROL_THRESHOLD_COUNT = "ctc";

    private static final String PARAM_DESC_CONTROL_THRESHOLD_COUNT = "count of thresholds in the control";
    
    private static final String RWB_NAME = "rwb";

    private TaskParameterMetadata thresholdsParam;
    
    private TaskParameterMetadata nodeKeyParam;
    
    private TaskParameterMetadata fieldKeyParam;
    
    private TaskParameterMetadata nodeThresholdCountParam;
    
    private TaskParameterMetadata fieldThresholdCountParam;
    
    private TaskParameterMetadata controlThresholdCountParam;
    
    /**
     * Node key from the request; every removal manipulation written by buildDelta targets this
     * node.
     */
    private String _nodeKey;
    
    private String _fieldKey;
    
    private int _nodeThresholdCount;
    
    private int _fieldThresholdCount;
    
    /**
     * Raw XML of per-control threshold counts, parsed by ControlTransactionThresholdCoutHandler to
     * build the control removals; empty means no control removals.
     */
    private String _ctlThresholdCountXML;
    
    public SetConditionalTransactionTask() {
        this(TASK_DESC);
    }

    public SetConditionalTransactionTask(String description) {
        super(description);
        this.addSessionStateParam(false, null);
        this.addMessageIDParam(true, null);
        
        // Required and typed as xml; it holds the new threshold elements that
        // TransactionThresholdHandler turns into add manipulations.
        this.thresholdsParam = this.addParameterMetadata(PARAM_NAME_THRESHOLDS,
                PARAM_DESC_THRESHOLDS, true, null, "xml", null);
        
        this.nodeKeyParam = this.addParameterMetadata(PARAM_NAME_NODE_KEY,
                PARAM_DESC_NODE_KEY, false, "", "simplestring", null);
        
        this.fieldKeyParam = this.addParameterMetadata(PARAM_NAME_FIELD_KEY,
                PARAM_DESC_FIELD_KEY, false, "", "simplestring", null);
        
        // Node and field counts are required ints; each one sets how many removals of that kind
        // are generated, so 0 removes none.
        this.nodeThresholdCountParam = this.addParameterMetadata(PARAM_NAME_NODE_THRESHOLD_COUNT,
                PARAM_DESC_NODE_THRESHOLD_COUNT, true, 0, "int", null);
        
        this.fieldThresholdCountParam = this.addParameterMetadata(PARAM_NAME_FIELD_THRESHOLD_COUNT,
                PARAM_DESC_FIELD_THRESHOLD_COUNT, true, 0, "int", null);
        
        // Control counts come as xml rather than an int because each control carries its own key
        // and count.
        this.controlThresholdCountParam = this.addParameterMetadata(PARAM_NAME_CONTROL_THRESHOLD_COUNT,
                PARAM_DESC_CONTROL_THRESHOLD_COUNT, true, "", "xml", null);
    }
    
    /**
     * Returns a BeanTaskRequestContext so that the casts in prepareBean, preCollectData and
     * createResponse succeed.
     */
    public TaskRequestContext newRequestContext() {
        return new BeanTaskRequestContext();
    }
    
    // restore the bean
    private void prepareBean(TaskRequestContext reqCtx, WebIServerSession sess) {
        BeanTaskRequestContext beanReqCtx = (BeanTaskRequestContext)reqCtx;
        RequestKeys reqKeys = beanReqCtx.getRequestKeys();
        // The session is set before state is restored from the request keys under the rwb name,
        // the same name createResponse saves under. The bean is registered as the context's web
        // component so later steps can fetch it.
        RWBean rwb = (RWBean) BeanFactory.getInstance().newBean("RWBean");
        rwb.setSessionInfo(sess);
        beanReqCtx.setWebComponent(rwb);
        rwb.restoreStateFromRequest(reqKeys, RWB_NAME);
    }
    
    public void preCollectData(TaskRequestContext reqCtx, TaskOutput out)
            throws TaskException {
        try {
            RequestKeys reqKeys = reqCtx.getRequestKeys();
            WebIServerSession sess = reqCtx.getWebIServerSession(
                    "sessionState", null);

            // This exception is caught by the method's own catch below and resurfaces as a
            // TaskException carrying only its message.
            if (sess == null) {
                throw new TaskRequestMalformedException(
                        "Unable to obtain I-Server session for task.");
            }
            WebObjectsFactory webFactory = sess.getFactory();
            
            this.prepareBean(reqCtx, sess);
            BeanTaskRequestContext brctx = (BeanTaskRequestContext)reqCtx;
            RWBean rwb = (RWBean)brctx.getWebComponent();
            RWManipulation delta = rwb.getRWInstance().getRWManipulator();
            
            _nodeKey = nodeKeyParam.getValue(reqKeys);
            _fieldKey = fieldKeyParam.getValue(reqKeys);
            _nodeThresholdCount = nodeThresholdCountParam.getIntValue(reqKeys);
            _fieldThresholdCount = fieldThresholdCountParam.getIntValue(reqKeys);
            _ctlThresholdCountXML = controlThresholdCountParam.getValue(reqKeys);
            
            // apply the deltas
            WebXMLBuilder builder = new WebXMLBuilder();
            
            //clear all the thresholds in the node, field and controls
            buildDeltaClear(builder);
            
            // add the new thresholds
            TransactionThresholdHandler handler = new TransactionThresholdHandler(builder, webFactory);
            // The removals built just above are already in the buffer, so the add manipulations
            // from this parse follow them within the same delta.
            SAXSupport saxSup = SAXSupport.getInstance();
            saxSup.parse(thresholdsParam.getValue(reqKeys), handler);
            
            // The whole buffer is added as one delta; applyChanges returns a new instance, which
            // is stored in the bean so createResponse saves the updated state.
            delta.addDeltaXML(builder.getBuffer().toString());
            rwb.setRWInstance(delta.applyChanges());
        } catch (Exception e) {
            // Any failure in this method, including parse and server errors, is rethrown as a
            // TaskException built from the message text alone.
            throw new TaskException(e.getMessage());
        }
    }   
    
    /**
     * Node removals carry only the node key, field removals add _fieldKey, and control removals
     * are generated per control by the count handler. For example, ntc=2 and ftc=1 give three
     * manipulations before any control ones.
     */
    private void buildDeltaClear(WebXMLBuilder builder) throws SAXException {
        for(int i = 0; i < _nodeThresholdCount; i++) {
            this.buildDelta(builder, "", "");
        }
        
        for(int i = 0; i < _fieldThresholdCount; i++) {
            this.buildDelta(builder, _fieldKey, "");
        }
        
        // for control
        if(StringUtils.isNotEmpty(this._ctlThresholdCountXML)) {
            SAXSupport saxSup = SAXSupport.getInstance();
            saxSup.parse(_ctlThresholdCountXML, new ControlTransactionThresholdCoutHandler(builder));
        }
    }
    
    // removes one threshold from the node, field or control
    private void buildDelta(WebXMLBuilder builder, String fieldKey, String controlKey) {
        // Writes one manipulation with method 55 on tree type 1 for _nodeKey. The field and
        // control keys are included only when non-empty, and that choice picks node, field or
        // control scope.
        builder.addChild("rw_manipulation");
        builder.addValueTag("rw_manipulation_method", 55);

        builder.addValueTag("rw_tree_type", "1");

        builder.addValueTag("rw_node_key", _nodeKey);
        if(StringUtils.isNotEmpty(fieldKey)) {
            builder.addValueTag("rw_field_key", fieldKey);
        }
        if(StringUtils.isNotEmpty(controlKey)) {
            builder.addValueTag("rw_control_key", controlKey);
        }
        builder.addValueTag("flags", "1");

        builder.addChild("threshold");
        // Every call targets ix 1 and takes no loop index, so removing N thresholds means N
        // identical manipulations.
        builder.addAttribute("ix", 1);
        builder.closeElement();

        builder.closeElement();
    }
    
    protected int getStatus(RequestKeys reqKeys, String result)
            throws MSTRWebAPIException {

        IntWrapper executionID = new IntWrapper(-1);

        // Asks the document server for execution results using the message ID parameter. The
        // status returned is whatever the call leaves in executionID, which starts at -1.
        DSSXMLClassFactory.getServerSessionInstance().getDocumentServer()
                .GetExecutionResultsEx(result, msgIDParam.getValue(reqKeys),
                        33554432, 0, "", executionID);
        return executionID.getInt();
    }
    
    protected boolean createResponse(TaskRequestContext reqCtx, TaskOutput out)
            throws MSTRWebAPIException, TaskException, WebObjectsException {
        
        BeanTaskRequestContext beanReqCtx = (BeanTaskRequestContext) reqCtx;
        RWBean rwb = (RWBean) beanReqCtx.getWebComponent();
        // The bean's state is saved into the block under rwb, so a later request can restore it
        // through prepareBean.
        String bxt = rwb.saveState(0);
        Block blk = BlockFactory.getInstance().newBlock();
        blk.put(RWB_NAME, bxt);

        MarkupOutput mOut = out.getPrimaryContent(true);
        reqCtx.setRootBlock(blk, mOut);
        
        return true;
    }
    
    // private sax content-handlers
    
    private class TransactionThresholdHandler extends AbstractHandler {
       
        WebXMLBuilder builder;
        
        WebObjectsFactory factory; 
        
        private SAXXMLStringDumper stringDumper;
        
        public TransactionThresholdHandler(WebXMLBuilder builder, WebObjectsFactory factory) {
           this.builder = builder;
           this.factory = factory;
        }
        
        @Override
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
            if("threshold".equals(localName)) {
                builder.addChild("rw_manipulation");
                // Method 53 on tree type 1 is used for additions, in contrast with 55 for the
                // removals in buildDelta.
                builder.addValueTag("rw_manipulation_method", 53);
                builder.addValueTag("rw_tree_type", "1");
                builder.addValueTag("rw_node_key", attrs.getStrValue("nk"));
                // fk and ck default to empty, and the matching key tag is written only when a
                // value is present, which sets the scope the same way buildDelta does.
                String fk = attrs.getStrValue("fk", "");
                if(StringUtils.isNotEmpty(fk)) {
                    builder.addValueTag("rw_field_key", fk);
                }
                String ctlKey = attrs.getStrValue("ck", "");
                if(StringUtils.isNotEmpty(ctlKey)) {
                    builder.addValueTag("rw_control_key", ctlKey);
                }
                builder.addValueTag("flags", "1");
                builder.addChild("threshold");
                // The index is copied from the request as a string and not renumbered, so the
                // client decides each threshold's position.
                builder.addAttribute("ix", attrs.getStrValue("ix"));
                builder.addAttribute("enabled", "1");
                builder.addChild("threshold_properties");
                builder.addValueTag("name", attrs.getStrValue("n", ""));
                builder.addValueTag("thact", attrs.getStrValue("thact"));
                // Only threshold_properties is closed here; threshold and rw_manipulation stay
                // open for an exp element and the end tag.
                builder.closeElement();
            } else if("exp".equals(localName)) {
                // A new dumper starts at each exp element on the handler's parser and records it
                // as a top-level node until the matching end tag.
                this.stringDumper = new SAXXMLStringDumper(parser);
                this.stringDumper.addTopLevelNode(localName, attrs);
            }
        }
        
        @Override
        protected void doEndElement(String uri, String localName,
                String qName) throws Exception {
            
            if("threshold".equals(localName)) {
                // Closes threshold and then rw_manipulation, the two elements the start tag left
                // open.
                builder.closeElement();
                builder.closeElement();
            } else if("exp".equals(localName)) {
                this.stringDumper.endTopLevelNode();
                // 1 is the filter object type
                WebFilter filter = (WebFilter)this.factory.getObjectSource().getNewObject(1, 0x100);
                // The captured simplified expression is parsed into a fresh filter, and the
                // filter's XML is inserted raw into the threshold element that is still open.
                new WebExpressionConditionTXNParser(this.factory,
                        WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED, stringDumper.getString(), filter).parse();
                this.builder.addRawXML(filter.getXML());
            }
            
        }
    }
    
    /**
     * Reads ctl elements from the control-count XML and writes one removal manipulation per
     * counted threshold, scoped by the control key.
     */
    private class ControlTransactionThresholdCoutHandler extends AbstractHandler {
        
        WebXMLBuilder builder;
        
        public ControlTransactionThresholdCoutHandler(WebXMLBuilder builder) {
            this.builder = builder;
        }
        
        @Override
        protected void doStartElement(String uri, String localName,
                String qName, AttributesXt attrs) throws SAXException {
            if("ctl".equals(localName)) {
                String ctlKey = attrs.getStrValue("ctlKey", null);
                int cnt = attrs.getIntValue("count", 0);
                
                // A missing ctlKey or a count that is absent (defaulting to 0) or not positive
                // adds nothing. For example, ctlKey K with count 2 adds two removals carrying
                // rw_control_key K.
                if(StringUtils.isNotEmpty(ctlKey) && cnt > 0) {
                    for(int i = 0; i < cnt; i++) {
                        // Goes through the outer instance, so these removals also use that
                        // instance's _nodeKey.
                        SetConditionalTransactionTask.this.buildDelta(builder, "", ctlKey);
                    }
                }
            }
        }

        /**
         * End tags need no handling, because each ctl element is fully handled when its start tag
         * is read.
         */
        @Override
        protected void doEndElement(String uri, String localName,
                String qName) throws Exception {
            // do nothing
        }
        
    }

}
