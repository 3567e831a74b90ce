package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.transforms.AbstractAppTransform;
import com.ralrerix.web.app.transforms.RWTransformHelper;
import com.ralrerix.web.app.transforms.TransactionExpressionBlockBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.TransactionElement;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebThreshold;
import com.ralrerix.web.objects.WebThresholds;
import com.ralrerix.web.objects.WebTransactableUnit;
import com.ralrerix.web.objects.WebViewInstance;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWControlDef;
import com.ralrerix.web.objects.rw.RWDataSetItem;
import com.ralrerix.web.objects.rw.RWDataSets;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWElementSelector;
import com.ralrerix.web.objects.rw.RWFieldDef;
import com.ralrerix.web.objects.rw.RWFieldGroupDef;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWTextDef;
import com.ralrerix.web.objects.rw.RWTransactionSelector;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.EnumDSSXMLControlAttributeFormDisplayOption;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * This is a task which provide detail information of the data sources for the
 * transaction conditions.
 * 
 * Request Parameters:
 * <table border="1" width="70%">
 * <tr>
 * <td><b>Parameter</b></td>
 * <td><b>Data Type</b></td>
 * <td><b>Required?</b></td>
 * <td><b>Session parameter?</b></td>
 * </tr>
 * <tr>
 * <td>sessionState</td>
 * <td>java.lang.String</td>
 * <td>N</td>
 * <td>Y</td>
 * </tr>
 * <tr>
 * <td>msgid</td>
 * <td>java.lang.String</td>
 * <td>Y</td>
 * <td>Y</td>
 * </tr>
 * <tr>
 * <td>nodeKey</td>
 * <td>java.lang.String</td>
 * <td>N</td>
 * <td>N</td>
 * </tr>
 * <tr>
 * <td>fieldKey</td>
 * <td>java.lang.String</td>
 * <td>N</td>
 * <td>N</td>
 * </tr>
 * <tr>
 * <td>ctlKey</td>
 * <td>java.lang.String</td>
 * <td>N</td>
 * <td>N</td>
 * </tr>
 * <tr>
 * <td>bit</td>
 * <td>java.lang.Integer</td>
 * <td>Y</td>
 * <td>N</td>
 * </tr>
 * </table>
 * 
 */
public class GetRWTransactionSourcesTask extends AbstractAppTask {

    /*
     * Parameter names, descriptions, & default values
     */
    private static final String PARAM_NAME_NODE_KEY = "nodeKey";
    /**
     * Registered with the nodeKey metadata in the constructor. The node key names the unit whose
     * node thresholds are read when bit value 1 is set in the mask.
     */
    private static final String PARAM_DESC_NODE_KEY = "Node Key for the object.";
    
    /**
     * The field key names the unit whose own transactions are read as field thresholds when bit
     * value 2 is set.
     */
    private static final String PARAM_NAME_FIELD_KEY = "fieldKey";
    private static final String PARAM_DESC_FIELD_KEY = "Field Key for the object";

    /**
     * ctlKey has two roles. It picks the unit for control thresholds when bit value 4 is set, and
     * addTransactionInfoToBlock compares it with each editable selector's key to find the input
     * control.
     */
    private static final String PARAM_NAME_CONTROL_KEY = "ctlKey";
    private static final String PARAM_DESC_CONTROL_KEY = "Control Key for the object";

    /**
     * The bit parameter is a required integer mask built by adding EnumKeyType values; its default
     * of 0 selects no threshold kind at all.
     */
    private static final String PARAM_NAME_BITE = "bit";
    private static final String PARAM_DESC_BITE = "Whether has nodekey and controlkey";
    
    /*
     * Parameters
     */
    private TaskParameterMetadata nodeKeyParam;    
    /**
     * Metadata handles returned by addParameterMetadata in the constructor; processRequest reads
     * the request values through them.
     */
    private TaskParameterMetadata fieldKeyParam;    
    private TaskParameterMetadata controlKeyParam;    
    private TaskParameterMetadata bitParam;
    
    /*
     * Block Labels 
     */
    static final String BLK_RWTRANSACTIONSOURCES                    = "RWTransactionSources";
    //transaction calculation expressions, templates for n/1/c transaction
    static final String BLP_RWTRANSACTIONSOURCES_EXPRESSIONS        = "exps"; 
    // transactable field groups for n transaction
    static final String BLP_RWTRANSACTIONSOURCES_FIELDGROUPS        = "fieldGroups";
    
    // transactable templates for n transaction
    static final String BLP_RWTRANSACTIONSOURCES_TEMPLATES          = "templates";
    
    // transactable field group
    static final String BLK_RWTRANSACTIONSOURCES_FIELDGROUP         = "TransactableFieldGroup";
    // node key
    static final String BLP_RWTRANSACTIONSOURCES_NODEKEY            = "nk";
    // field key
    static final String BLP_RWTRANSACTIONSOURCES_FIELDKEY           = "fk";
    // control key
    static final String BLP_RWTRANSACTIONSOURCES_CONTROLKEY         = "ctlKey";
    // fields
    static final String BLP_RWTRANSACTIONSOURCES_FIELDS             = "fields";
    // transaction object ID
    static final String BLP_RWTRANSACTIONSOURCES_REPORT_ID          = "rptId";
    // transaction object name
    static final String BLP_RWTRANSACTIONSOURCES_REPORT_NAME        = "rptName";
    // transaction change type
    static final String BLP_RWTRANSACTIONSOURCES_CHANGE_TYPE        = "ctp";
    // transaction change record
    static final String BLP_RWTRANSACTIONSOURCES_AUTO_RECORT_NUMBER = "arn";
    
    // transactable fields
    static final String BLK_RWTRANSACTIONSOURCES_FIELD              = "TransactableField";
    // field name
    static final String BLP_RWTRANSACTIONSOURCES_NAME               = "n";
    // field key
    static final String BLP_RWTRANSACTIONSOURCES_FIELD_KEY          = "fk";
    // field text name
    static final String BLP_RWTRANSACTIONSOURCES_FIELD_TEXT_NAME    = "tn";
    // data id
    static final String BLP_RWTRANSACTIONSOURCES_DID                = "did";
    
    /**
     * Attribute form id of a text field whose data object is an attribute; it is written only when
     * the field carries attribute form info.
     */
    static final String BLP_RWTRANSACTIONSOURCES_FID                = "fid";
    // field input column
    static final String BLP_RWTRANSACTIONSOURCES_INPUT              = "input";
    // editable flag
    static final String BLP_RWTRANSACTIONSOURCES_EDITABLE_FLAG      = "edt";
    // required flag
    static final String BLP_RWTRANSACTIONSOURCES_REQUIRED_FLAG      = "req";
    // input control
    static final String BLP_TRANSACTABLE_DATA_INPUT_CONTROL         = "ctl";
    // transactable data input control
    static final String BLK_TRANSACTABLE_CONTROL                    = "TransactableControl";    
    // control key
    static final String BLP_TRANSACTABLE_CONTROL_KEY                = "ctlKey";    
    // control targets
    static final String BLP_TRANSACTABLE_CONTROL_TARGET_KEYS        = "tks";    
    // control input properties
    static final String BLP_TRANSACTABLE_CONTROL_DATA_INPUT_PROPS   = "pr";    
    // datadriven info
    static final String BLP_TRANSACTABLE_CONTROL_DATA_DRIVEN_CONFIG = "ddic";
    //Data Driven Config label
    static final String BLK_DATA_DRIVEN_CONFIG                      = "DataDrivenConfig";
    // data source type
    static final String BLP_DATA_DRIVEN_CONFIG_DATA_SOURCE_TYPE     = "dst";
    // data source id
    static final String BLP_DATA_DRIVEN_CONFIG_DATA_SOURCE_ID       = "dsid";
    
    // control source type
    static final String BLP_DATA_DRIVEN_CONFIG_CONTROL_SOURCE_TYPE  = "cst";
    // control source id
    static final String BLP_DATA_DRIVEN_CONFIG_CONTROL_SOURCE_ID    = "csid";
    // write back form id
    static final String BLP_DATA_DRIVEN_CONFIG_WRITEBACK_FORM_ID    = "wfid";
    // display form id
    static final String BLP_DATA_DRIVEN_CONFIG_DISPLAY_FORM_ID      = "dfid";
    // match form id
    static final String BLP_DATA_DRIVEN_CONFIG_MATCH_FORM_ID        = "mfid";
    
    // attributes
    static final String BLP_RWTRANSACTIONSOURCES_ATTRIBUTES         = "atts";
    // metrics
    static final String BLP_RWTRANSACTIONSOURCES_METRICS            = "mxs";
    // template metric
    static final String BLK_RWTRANSACTIONSOURCES_METRIC             = "TransactableMetric";
    // template attribute
    static final String BLK_RWTRANSACTIONSOURCES_ATTRIBUTE          = "TransactableAttribute";
        
    // Mapping Only
    static final String BLP_RWTRANSACTIONSOURCES_MAPPING_ONLY       = "mo";
    // Type
    static final String BLP_RWTRANSACTIONSOURCES_TYPE               = "t";

    // transactable templates
    static final String BLK_RWTRANSACTIONSOURCES_TEMPLATE           = "TransactableTemplate";
    // forms
    static final String BLP_RWTRANSACTIONSOURCES_FORMS              = "fms";
    /**
     * Data type of a form.
     */
    static final String BLP_RWTRANSACTIONSOURCES_DATATYPE           = "dtp";

    //Expression
    static final String BLP_RWTRANSACTIONSOURCES_EXPRESSION                = "expr";
    //action type
    static final String BLP_RWTRANSACTIONSOURCES_ACITONTYPE                = "actionType";
    //node threshold total count
    static final String BLP_RWTRANSACTIONSOURCES_NODETHRESHOLDCOUNT        = "ntc";
    //field threshold total count
    static final String BLP_RWTRANSACTIONSOURCES_FIELDTHRESHOLDCOUNT       = "ftc";
    //control threshold total count
    static final String BLP_RWTRANSACTIONSOURCES_CONTROLTHRESHOLDTOTALCOUNT= "ctc";
    //current rule and control's threshold count
    static final String BLP_RWTRANSACTIONSOURCES_CONTROLTHRESHOLDCOUNT     = "count";
    //current rule and control's target
    static final String BLP_RWTRANSACTIONSOURCES_THRESHOLDTARGET           = "target";
    
    // enumerate key lit only for get rw transaction source
    private interface EnumKeyType {
        /**
         * Values are distinct powers of two, so they can be combined in the bit parameter and
         * tested with a bitwise AND. They are also passed as the type argument to
         * addThresholdsInfo; for example bit 3 selects node plus field thresholds.
         */
        int nodeThresholds = 1;
        
        int fieldThresholds = 2;
        
        /**
         * Besides the ctlKey unit, this type is also used for each linked control of a selected
         * grid/graph, counted under that control's own key.
         */
        int controlThresholds = 4;
    }

    /*
     * Additional instance data
     */
    private RWControl _inputControl;
    
    //node key
    private String _nodeKey;
    
    //field key
    private String _fieldKey;
    
    //control key
    private String _controlKey;
    
    //block factory
    private BlockFactory  bFactory;
    
    /**
     * Set in processRequest from the app request context; addThresholdsInfo reads the locale from
     * it and generateBrowsingElementsDatasetId reads the browser locale id.
     */
    private AppContext appContext;
    
    /**
     * Definition of the loaded document instance, assigned in processRequest; findFieldGroups,
     * generateInfoForTemplates and getTextFieldAssocaitedFormDataType all read it, so they depend
     * on processRequest having set it first.
     */
    private RWDefinition rwf;
    
    
    //nodes threshold count
    private int nodeThresholdCount;
    
    //field threshold count
    private int fieldThresholdCount;
    
    //control threshold count
    private HashMap<String,Integer> controlThresholdCountMap;
    
    //is grid graph or not
    private boolean isGridGraph;
    
    //all templates controls
    private List<RWControl> _templateControls;
    
    /**
     * Default constructor - defines the parameters.
     */
    public GetRWTransactionSourcesTask() {
        // The constructor only declares parameters; all per-request state is set up in
        // processRequest.
        super("This task is used to get the collection items for transaction conditions");

        // The session state is optional here, but processRequest still fails when no session can
        // be obtained; the required message id names the document instance to load.
        addSessionStateParam(false, null);
        addMessageIDParam(true, null);
     
        // The three key parameters default to an empty string, so a key that is not sent reads as
        // "" rather than null. The bit parameter is required and read as an int.
        nodeKeyParam = this.addParameterMetadata(PARAM_NAME_NODE_KEY, PARAM_DESC_NODE_KEY, false, "", "simplestring", null);
        fieldKeyParam = this.addParameterMetadata(PARAM_NAME_FIELD_KEY, PARAM_DESC_FIELD_KEY, false, "", "simplestring", null);
        controlKeyParam = this.addParameterMetadata(PARAM_NAME_CONTROL_KEY, PARAM_DESC_CONTROL_KEY, false, "", "simplestring", null);
        bitParam = this.addParameterMetadata(PARAM_NAME_BITE, PARAM_DESC_BITE, true, 0, "int", null);
    }

    /**
     * Processes the request.
     * 
     * @param context a TaskRequestContext associated with the current go
     * @param output a TaskOutput to put the resulting block into
     */
    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
        // TaskException subclasses, including the malformed-request error thrown below, are
        // rethrown unchanged; any other exception is wrapped into a TaskInternalException with
        // status 500.
        try {
            //get RWD instance and definition object
            RequestKeys requestKeys = context.getRequestKeys();
            // Without a session no factory can be obtained, so the task stops here as a malformed
            // request before any lookup takes place.
            WebIServerSession targetSession = context.getWebIServerSession("sessionState", null);
            if (targetSession == null) {
                throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
            }
            WebObjectsFactory factory = targetSession.getFactory();
            // The instance is looked up by the required message id taken from the request keys.
            RWInstance rwi = factory.getRWSource().getInstance(msgIDParam.getValue(requestKeys));
            rwi.getResultSettings().setResultFlags(1082130497);
            rwi.pollStatus();
            // Stored in a field rather than passed along, because the helper methods read the
            // definition directly.
            rwf = rwi.getDefinition();
            RWDataSets allDataSets = rwf.getDataSets();
            
            //Start to create block
            bFactory = BlockFactory.getInstance();
            // The root block gets the expression list now; the threshold steps further down add
            // rule blocks to that same list.
            Block rootBlock = bFactory.newBlock();
            // transaction expressions list
            BlockList exprList = bFactory.newBlockList();
            rootBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_EXPRESSIONS, "List", exprList);
            
            // The cast assumes the request context is an AppTaskRequestContext; any other kind
            // raises a ClassCastException, which the generic catch turns into an internal error.
            appContext = ((AppTaskRequestContext)context).getAppContext();
            
             //get node key
            _nodeKey = nodeKeyParam.getValue(requestKeys);
            
            // Each key may be empty when not sent; a key is only used when its bit is set in the
            // mask.
            _fieldKey = fieldKeyParam.getValue(requestKeys);
            
            _controlKey = controlKeyParam.getValue(requestKeys);
            
            int bit = bitParam.getIntValue(requestKeys);
            
            // Counters, map, flag, input control and control list are reset on every request, so
            // state left on this instance from an earlier call does not leak into this result.
            nodeThresholdCount=0;
            
            fieldThresholdCount=0;
            
            controlThresholdCountMap=new HashMap<String, Integer>();
            
            isGridGraph=false;
            
            _inputControl=null;
            
            _templateControls=new ArrayList<RWControl>();
            
            RWUnitDef unitdef = null;
            // Decodes the mask. For example, bit 5 gives 5 & 1 = 1 (node on), 5 & 2 = 0 (field
            // off) and 5 & 4 = 4 (control on).
            boolean nodeTrans = (bit & EnumKeyType.nodeThresholds) > 0;
            boolean fieldTrans = (bit & EnumKeyType.fieldThresholds) > 0;
            boolean controlTrans = (bit & EnumKeyType.controlThresholds) > 0;
            
            //only node key will be handled
            if(nodeTrans){             
                //get ruw unit defination based on key
                unitdef = rwf.findUnit(_nodeKey);
                // isGridGraph must be known before generateInfoForTemplates runs, because that
                // walk uses it to mark the node's own template and collect that template's
                // editable controls.
                if(unitdef.getType()==EnumRWUnitTypes.RWUNIT_GRIDGRAPH){
                    isGridGraph=true;
                }
            }
            //generate transactable fields groups for merged object
            generateInfoForFieldGroups(rootBlock);
            
            //generates information for information containers.
            generateInfoForTemplates(allDataSets, rootBlock);
            
            //browsing elements
            generateBrowsingElementsDatasetId(allDataSets,rootBlock);

            // unitdef was assigned above under the same nodeTrans condition, so this branch reads
            // the unit found for the node key.
            if (nodeTrans) {
                if (unitdef.getType() == EnumRWUnitTypes.RWUNIT_CONTROL) {
                    // if we selected a document input control as the
                    // transaction source then its node thresholds belong to
                    // the unit
                    WebThresholds thresholds = ((RWControlDef) unitdef)
                            .getControlNodeThresholds();
                    addThresholdsInfo(thresholds, exprList, _nodeKey,
                            EnumKeyType.nodeThresholds);
                } else { // otherwise the transactions of the selected unit are used
                    WebThresholds thresholds = unitdef.getTransactions();
                    addThresholdsInfo(thresholds, exprList, _nodeKey,
                            EnumKeyType.nodeThresholds);
                }
                //handle grid and graph
                if(isGridGraph){
                    //get link grid & graph control's thresholds
                    for(int i=0;i<_templateControls.size();i++){
                        // _templateControls holds only selectors gathered from the selected
                        // grid/graph during the template walk. Each selector's parent transactions
                        // are added as control thresholds under that selector's key.
                        RWControl rwc=_templateControls.get(i);
                        WebThresholds thresholds = rwc.getParent().getTransactions();
                        addThresholdsInfo(thresholds, exprList, rwc.getKey(),
                                EnumKeyType.controlThresholds);
                    }
                }
            }
            
            // unitdef is reassigned here, so the field key's unit replaces the node unit from this
            // point on.
            if (fieldTrans) {
                // get field-specific thresholds;
                unitdef = rwf.findUnit(_fieldKey);
                WebThresholds thresholds = unitdef.getTransactions();
                addThresholdsInfo(thresholds, exprList, _fieldKey,
                        EnumKeyType.fieldThresholds);
            }
            
            if (controlTrans) {
                // get control-specific thresholds
                if(_inputControl==null){
                	unitdef = rwf.findUnit(_controlKey);
                	WebThresholds thresholds = unitdef.getTransactions();
                	addThresholdsInfo(thresholds, exprList, _controlKey,
                            EnumKeyType.controlThresholds);
                }
                else{
                	// When the control was found during the walk, the rules come from the
                	// transactions of the selector's parent.
                	WebThresholds thresholds = _inputControl.getParent().getTransactions();
                    addThresholdsInfo(thresholds, exprList, _controlKey,
                            EnumKeyType.controlThresholds);
                }
            }
            //get the total count for each type of threshold
            rootBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_NODETHRESHOLDCOUNT, "Integer", nodeThresholdCount);
            // Counts are written only after every addThresholdsInfo call, so they cover all rules
            // added to the expression list.
            rootBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_FIELDTHRESHOLDCOUNT, "Integer", fieldThresholdCount);
            BlockList controlThresholdList = bFactory.newBlockList();
            // One block per control key with its rule count. The map is a HashMap, so the order of
            // this list is not fixed.
            for(Map.Entry<String, Integer> entry: controlThresholdCountMap.entrySet()){
                Block temp_block=bFactory.newBlock();
                temp_block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_CONTROLKEY, "String", entry.getKey());
                temp_block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_CONTROLTHRESHOLDCOUNT, "Integer", entry.getValue());
                controlThresholdList.add(temp_block);
            }
            rootBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_CONTROLTHRESHOLDTOTALCOUNT, "List", controlThresholdList);
            
            // The finished root block becomes the primary content of the task output.
            context.setRootBlock(rootBlock, output.getPrimaryContent(true));
        } catch (TaskException e) {
            throw e;
        } catch (Exception e) {
            // Only the message of the original exception is kept in the wrapped error.
            throw new TaskInternalException(500, 
            "GetRWTransactionSources task failed because of error: " + e.getMessage());
        }
    }
    
    /**
     * Looks for the form first in the default dataset's working set, then in each dataset by index
     * until a form with both matching ids is found. Returns that form's base data type, or 0 when
     * no dataset has it.
     */
    private int getTextFieldAssocaitedFormDataType(String attributeId, String formId) {
        RWDataSets rwdsets = rwf.getDataSets();
        WebAttributeForm attForm = null;
        WebWorkingSet ws = rwdsets.getDefault().getWorkingSet();
        attForm = getWorkingSetAttributeForm(ws, attributeId, formId);
        if (null == attForm) {
            int i = 0;
            while ((null == attForm) && (i < rwdsets.size())) {
                ws = rwdsets.get(i).getWorkingSet();
                attForm = getWorkingSetAttributeForm(ws, attributeId, formId);
                i++;
            }
        }
        // A result of 0 means the form was not found in any working set.
        int result = null == attForm ? 0 : attForm.getBaseAttributeFormDataType();
        return result;
    }
    
    /**
     * Returns null for a null working set. It scans the attribute's forms in order and returns the
     * first whose id equals formId.
     */
    private WebAttributeForm getWorkingSetAttributeForm(WebWorkingSet ws, String attributeId, String formId) {
        if (null != ws) {
            try {
                // An attribute id the working set does not accept raises IllegalArgumentException,
                // which the catch below treats as not found.
                WebAttributeForms attForms = ws.getForms((WebAttribute) ws.getObject(attributeId, EnumDSSXMLObjectTypes.DssXmlTypeAttribute));
                for (int i = 0; i < attForms.size(); i++) {
                    WebAttributeForm attForm = attForms.get(i);
                    if (attForm.getID().equals(formId))
                        return attForm;
                }
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
    
    /**
     * Turns each transaction threshold into a rule block with its expression, action type and a
     * target block naming the key. Each rule is appended to exprList, and the counter for the
     * given type is incremented.
     */
    @SuppressWarnings("unchecked")
    private void addThresholdsInfo(WebThresholds thresholds,BlockList exprList,String key,int type) throws Exception{
        WebThreshold threshold = null;
        // Thresholds that are not transactions are skipped and add nothing to any count.
        for (int thresholdIndex = 0; thresholdIndex < thresholds.size(); thresholdIndex++) {            
            threshold = thresholds.get(thresholdIndex);
            if (!threshold.isTransaction())
                continue;
            WebExpression expression = threshold.getExpression();            
            // Locale comes from the app context, with US as the fallback argument; the built
            // expression block is rendered for that locale.
            Locale locale = AbstractAppTransform.getLocale(appContext, false, Locale.US);
            TransactionExpressionBlockBuilder exprBuilder = new TransactionExpressionBlockBuilder(expression, this.appContext, locale);               
            Block expression_block = exprBuilder.build();
            Block rule_block=bFactory.newBlock();
            rule_block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_EXPRESSION, "Block", expression_block);
            rule_block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_ACITONTYPE, "Integer", threshold.getThresholdAction());
            Block target_block=bFactory.newBlock();
            rule_block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_THRESHOLDTARGET, "Block", target_block);
            // The type decides which key property the target gets and which counter moves; a node
            // rule, for example, writes nk and increments nodeThresholdCount.
            switch(type){
            case EnumKeyType.nodeThresholds:
                target_block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_NODEKEY, "String", key);  
                nodeThresholdCount++;
                break;
            case EnumKeyType.fieldThresholds:
                target_block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_FIELDKEY, "String", key);  
                fieldThresholdCount++;
                break;
            case EnumKeyType.controlThresholds:
                target_block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_CONTROLKEY, "String", key);
                // Per-key count: the first rule for a key stores 1 and each later one adds 1, so
                // three rules for "K1" leave K1 mapped to 3.
                controlThresholdCountMap.put(key, controlThresholdCountMap.containsKey(key)?controlThresholdCountMap.get(key)+1:1);
            }
            exprList.add(rule_block);  
        }
    }

    /**
     * Adds the fieldGroups block and fills it with one block per distinct field group, each stored
     * under the group's key.
     */
    private void generateInfoForFieldGroups(Block block) throws Exception {
        Block fieldGroupsBlock = bFactory.newBlock();
        block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_FIELDGROUPS, "Block", fieldGroupsBlock);
        Set<Entry<String, RWFieldGroupDef>> set = findFieldGroups().entrySet();
        
        for (Iterator<Entry<String, RWFieldGroupDef>> it = set.iterator(); it.hasNext();) {
            
            RWFieldGroupDef fieldGroupDef = it.next().getValue();
            Block fieldGroupBlock = bFactory.newBlock();
            fieldGroupBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_NODEKEY, "String", fieldGroupDef.getKey());
            generateInfoForFieldGroup(fieldGroupDef, fieldGroupBlock);
            fieldGroupsBlock.setOrCreateProperty(fieldGroupDef.getKey(), "Block", fieldGroupBlock);
        }
    }

    /**
     * Collects the field group that is the parent of every text unit, deduplicated by group id;
     * the first group seen for an id is kept.
     */
    private HashMap<String, RWFieldGroupDef> findFieldGroups() {
        RWUnitDef[] textFieldUnitDef = rwf.findUnitsByType(EnumRWUnitTypes.RWUNIT_TEXT);
        HashMap<String, RWFieldGroupDef> map = new HashMap<String, RWFieldGroupDef>();
        for (int i = 0; i < textFieldUnitDef.length; i++) {
            RWFieldGroupDef fieldGroupDef = textFieldUnitDef[i].getParent().getFieldGroup();
            if (!map.containsKey(fieldGroupDef.getID())) {
                map.put(fieldGroupDef.getID(), fieldGroupDef);
            }
        }
        return map;
    }

    /**
     * Writes the group's fields list and, when the group has a transaction element, its report id,
     * report name, change type and automatic record number.
     */
    @SuppressWarnings("unchecked")
    private void generateInfoForFieldGroup(RWFieldGroupDef fieldGroupDef, Block block) throws Exception {        
        BlockList textFieldsList = bFactory.newBlockList();
        block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_FIELDS, "List", textFieldsList);        
        
        // Groups without a transaction element get only their fields list and no report
        // properties.
        TransactionElement wte = fieldGroupDef.getTransactionElement();
        if (wte != null) {
            block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_REPORT_ID, "String", wte.getTransactionElementInfo().getID());
            block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_REPORT_NAME, "String", wte.getTransactionElementInfo().getName());
            block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_CHANGE_TYPE, "String", fieldGroupDef.getTransactionChangeType());
            block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_AUTO_RECORT_NUMBER, "String", fieldGroupDef.getAutomaticTransactionRecordNumber());                        
        }
        
        List fields = fieldGroupDef.getFields();
        if (fields != null) {
            RWFieldDef fieldDef = null;
            RWTextDef textDef = null;
            for (int i = 0; i < fields.size(); i++) {
                fieldDef = (RWFieldDef)fields.get(i);
                // Only text fields produce entries; fields of any other unit type are passed over.
                switch (fieldDef.getType()) {
                    case EnumRWUnitTypes.RWUNIT_TEXT:
                        textDef = (RWTextDef) fieldDef;                          
                        generateInfoForTextField(textFieldsList, textDef);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds one field block. The display name is the field's text when non-empty, otherwise its
     * name; for example text "" and name "Price" give n = "Price".
     */
    private void generateInfoForTextField(BlockList fieldsList, RWTextDef textDef) throws Exception {
        WebObjectInfo wo = textDef.getObjectInfo();
        Block currentFieldBlock = bFactory.newBlock();
        currentFieldBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_NAME, "String", StringUtils.isNotEmpty(textDef.getText()) ? textDef.getText() : textDef.getName());
        currentFieldBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_FIELD_KEY, "String", textDef.getKey());    
        currentFieldBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_FIELD_TEXT_NAME, "String", textDef.getName()); 
        if (wo != null) {
            currentFieldBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_DID, "String", wo.getID());
            // For an attribute-bound field, the form id and that form's data type are looked up
            // across the datasets; any other object type gets the fixed data type 3.
            if (wo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {                    
                WebAttributeForm attrForm = textDef.getAttributeFormInfo();
                if (null != attrForm) {
                    currentFieldBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_FID, "String", attrForm.getID());
                    currentFieldBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_DATATYPE, "Integer", getTextFieldAssocaitedFormDataType(wo.getID(),attrForm.getID()));                    
                }                
            } else {
                currentFieldBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_DATATYPE, "Integer", 3);
            }
        }                    
        
        // Transaction details are added only when the field has a transactable unit.
        WebTransactableUnit transactableUnit = textDef.getTransactableUnit();
        if (transactableUnit != null) {
            addTransactionInfoToBlock(currentFieldBlock, transactableUnit, false);
        }
        fieldsList.add(currentFieldBlock); 
    }

    /**
     * Writes the input column and the editable and required flags; for editable units it also
     * writes the control block. Along the way it may set _inputControl and add to
     * _templateControls, which processRequest reads afterwards.
     */
    private void addTransactionInfoToBlock(Block eleBlock, WebTransactableUnit tmu, boolean isNodeTemplate) throws Exception {
        if (tmu.getColumnIndex() != -1) { // If transactableUnit is actually active (-1 indicates inactive transactableUnit)            
            eleBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_INPUT, "Integer", tmu.getColumnIndex());
            
            // Both flags are read from the same word; for example flags 0x10000001 give editable 1
            // and required 1, while flags 0 give 0 for both.
            boolean editable = (tmu.getTransactionFlags() & 1) > 0;
            boolean required = (tmu.getTransactionFlags() & 0x10000000) > 0;
                                    
            eleBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_EDITABLE_FLAG, "Integer", (editable ? 1 : 0));
            eleBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_REQUIRED_FLAG, "Integer", (required ? 1 : 0));
            
            if (editable) {
                // The cast assumes the input control of an editable unit is a transaction
                // selector.
                RWTransactionSelector selector = (RWTransactionSelector) tmu.getInputControl();
                //check if selector is input control
                if(selector.getKey().equals(_controlKey)){
                	_inputControl=selector;
                }    
                //collect the controls of the selected grid or graph
                if(isGridGraph&&isNodeTemplate){
                	_templateControls.add(selector);       	
                }
                Block selectorBlock = BlockFactory.getInstance().newBlock();
                eleBlock.setOrCreateProperty(BLP_TRANSACTABLE_DATA_INPUT_CONTROL, "Block", selectorBlock);
                selectorBlock.setOrCreateProperty(BLP_TRANSACTABLE_CONTROL_KEY, "String", selector.getKey());
                
                // Input control properties are converted by the static helper on
                // GetRWTransactions.
                Block ctlProperties = GetRWTransactions.processInputControlProperties(tmu.getInputControlProperties());                                    
                selectorBlock.setOrCreateProperty(BLP_TRANSACTABLE_CONTROL_DATA_INPUT_PROPS, "Block", ctlProperties);
                selectorBlock.setOrCreateProperty(BLP_TRANSACTABLE_CONTROL_TARGET_KEYS, "String", getTargetsString(selector));
                
                // The data-driven block is null when the selector lacks a dataset, source or
                // write-back form.
                Block ddicBlock = generateDDICBlock(selector);
                selectorBlock.setOrCreateProperty(BLP_TRANSACTABLE_CONTROL_DATA_DRIVEN_CONFIG, "Block", ddicBlock);                
            } //else - there's nothing to return for non editable fields            
        }
    }

    /**
     * Joins the keys of all targets with a separator. For example targets A and B give A, the
     * separator, then B; no targets give null rather than an empty string.
     */
    private String getTargetsString(RWElementSelector selector) {
        StringBuilder targetKeys = new StringBuilder();
        // The delimiter starts empty, so no separator is placed before the first key.
        String delimiter = "";
        for (Enumeration e = selector.getTargets(); e.hasMoreElements(); ) {            
        	RWUnitDef target = (RWUnitDef) e.nextElement();
        	targetKeys.append(delimiter);
        	targetKeys.append(target.getKey());
            delimiter = "\u001E";
        }
        return targetKeys.length() == 0? null:targetKeys.toString();
    }

    /**
     * Builds the data-driven config only when dataset, source and write-back form are all present:
     * source and dataset type and id, write-back form id, optional match form id and display form
     * id.
     */
    private Block generateDDICBlock(RWTransactionSelector selector) throws Exception {
        Block ddicBlock = null;
        if (selector.getDataSet() != null && selector.getSource() != null && selector.getWriteBackForm() != null) {            
            ddicBlock = BlockFactory.getInstance().newBlock();
            ddicBlock.setOrCreateProperty(BLP_DATA_DRIVEN_CONFIG_CONTROL_SOURCE_TYPE, "Integer", selector.getSource().getType());
            ddicBlock.setOrCreateProperty(BLP_DATA_DRIVEN_CONFIG_CONTROL_SOURCE_ID, "String", selector.getSource().getID());
            
            ddicBlock.setOrCreateProperty(BLP_DATA_DRIVEN_CONFIG_DATA_SOURCE_TYPE, "Integer", selector.getDataSet().getType());
            ddicBlock.setOrCreateProperty(BLP_DATA_DRIVEN_CONFIG_DATA_SOURCE_ID, "String", selector.getDataSet().getID());
            
            ddicBlock.setOrCreateProperty(BLP_DATA_DRIVEN_CONFIG_WRITEBACK_FORM_ID, "String", selector.getWriteBackForm().getID());
            
            if (selector.getMatchForm() != null) {
                ddicBlock.setOrCreateProperty(BLP_DATA_DRIVEN_CONFIG_MATCH_FORM_ID, "String", selector.getMatchForm().getID());
            }
            
            //only DDIC needs this
            String key = "1"; // the null form ID
            // The first custom form is used only when the display type is custom forms and at
            // least one form exists; otherwise the default key stays.
            if(selector.getControlAttributeFormsDisplayType() == EnumDSSXMLControlAttributeFormDisplayOption.DssXmlControlAttributeCustomForms && 
                    selector.getControlAttributeForms().size() > 0)
                key = selector.getControlAttributeForms().get(0).getID();
                    
            ddicBlock.setOrCreateProperty(BLP_DATA_DRIVEN_CONFIG_DISPLAY_FORM_ID, "String", key);
        }                                             
        
        return ddicBlock;
    }

    /**
     * Adds the templates block with one block per grid/graph unit, stored under the unit's key and
     * carrying its attributes and metrics.
     */
    private void generateInfoForTemplates(RWDataSets allDataSets, Block block) throws Exception {
        Block templatesBlock = bFactory.newBlock();
        block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_TEMPLATES, "Block", templatesBlock);
        RWUnitDef[] gridGraphItems = rwf.findUnitsByType(EnumRWUnitTypes.RWUNIT_GRIDGRAPH);
        for (int i = 0; i < gridGraphItems.length; i++) {
            RWGridGraphDef gridGraphDef = (RWGridGraphDef) gridGraphItems[i];
            Block gridGraphBlock = bFactory.newBlock();
            gridGraphBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_NODEKEY, "String", gridGraphDef.getKey());
            generateInfoForTemplate(gridGraphDef, allDataSets, gridGraphBlock);
            templatesBlock.setOrCreateProperty(gridGraphDef.getKey(), "Block", gridGraphBlock);
        }
    }

    /**
     * Writes name, attribute and metric lists and optional transaction report info, then walks the
     * rows and columns of the template.
     */
    @SuppressWarnings("unchecked")
    private void generateInfoForTemplate(RWGridGraphDef gridGraphDef, RWDataSets allDataSets, Block block) throws Exception {
        BlockList attsList = bFactory.newBlockList();
        BlockList metricsList = bFactory.newBlockList();
        block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_NAME, "String", gridGraphDef.getName());
        block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_ATTRIBUTES, "List", attsList);
        block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_METRICS, "List", metricsList);                        
        
        TransactionElement wte = gridGraphDef.getTransactionElement();
        if (wte != null) {
            block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_REPORT_ID, "String", wte.getTransactionElementInfo().getID());
            block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_REPORT_NAME, "String", wte.getTransactionElementInfo().getName());
            block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_CHANGE_TYPE, "String", gridGraphDef.getTransactionChangeType());
            block.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_AUTO_RECORT_NUMBER, "String", gridGraphDef.getAutomaticTransactionRecordNumber());                    
        }

        WebViewInstance viewInst = gridGraphDef.getViewInstance();
        WebTemplate template = viewInst.getTemplate();
        WebWorkingSet workingSet = viewInst.getWorkingSet();
        
        // A template counts as the node template only when the selected node is a grid/graph and
        // this unit's key equals the node key.
        boolean isNodeTemplate =false;
        if(isGridGraph){
        	isNodeTemplate=(gridGraphDef.getKey().equals(_nodeKey));
        }
        // Rows are processed before columns, and both axes write into the same two lists.
        processAxis(allDataSets, workingSet, template.getRows(), attsList, metricsList,isNodeTemplate);
        processAxis(allDataSets, workingSet, template.getColumns(), attsList, metricsList,isNodeTemplate);        
    }

    /**
     * A null axis adds nothing. Units whose type is neither of the two handled values are ignored.
     */
    private void processAxis(RWDataSets allDataSets, WebWorkingSet workingSet, WebAxis axis, BlockList attsList, BlockList metricsList, boolean isNodeTemplate) throws Exception {
        if (axis != null) {
            WebTemplateUnit templateUnit = null;
            for (int i = 0; i < axis.size(); i++) {
                templateUnit = axis.get(i);
                switch (templateUnit.getUnitType()) {
                    // Type 1 is handled as an attribute and type 3 as a metrics collection, as the
                    // casts show.
                    case 1:                        
                        generateInfoForAttributes(workingSet, templateUnit, attsList,isNodeTemplate);
                        break;
                    case 3:
                        generateInfoForMetrics(allDataSets, workingSet, (WebTemplateMetrics) templateUnit.getTarget(), metricsList,isNodeTemplate);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * The alias from the template is used as the name instead of the attribute's own name.
     */
    private void generateInfoForAttributes(WebWorkingSet workingSet, WebTemplateUnit templateUnit, BlockList attsList, boolean isNodeTemplate) throws Exception {
        // only attributes on the working set without derived elements are listed
        WebTemplateAttribute tmpl_attr = (WebTemplateAttribute) templateUnit.getTarget();
        WebAttribute attr = (WebAttribute) tmpl_attr.getAttributeInfo();
        if (!isOnWorkingSet(workingSet, attr)) {
            return;
        }
        if (tmpl_attr.hasDerivedElements() || workingSet.hasDerivedElements(attr)) {
            return;
        }
        String attr_name = templateUnit.getAlias();
        String objId = attr.getID();
        Block attBlock = bFactory.newBlock();
        // The block is added to the list first and filled afterwards.
        attsList.add(attBlock);
        attBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_DID, "String", objId);
        attBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_NAME, "String", attr_name);
        attBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_TYPE, "Integer", EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
        
        WebAttributeForms wafs = workingSet.getForms(attr);
        BlockList displayForms = bFactory.newBlockList();
        attBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_FORMS, "List", displayForms);
        // One form block per working set form, each with its own transactable unit looked up by
        // form id.
        for (int f = 0; f < wafs.size(); f++) {
            WebAttributeForm fm = wafs.get(f);
            Block attrFormBlock = bFactory.newBlock();            
            attrFormBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_DID, "String", fm.getID());
            attrFormBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_NAME, "String", fm.getUseName());
            attrFormBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_DATATYPE, "Integer", fm.getBaseAttributeFormDataType());            
            WebTransactableUnit transactableUnit = tmpl_attr.getTransactableUnit(fm.getID());
            if (transactableUnit != null) {
                addTransactionInfoToBlock(attrFormBlock, transactableUnit, isNodeTemplate);
            }
            displayForms.add(attrFormBlock);
        }
    }

    

    /**
     * A metric is listed if it is on the working set or is a user metric of the datasets. Derived
     * or smart metrics get mo = true; other metrics get no mo property at all.
     */
    private void generateInfoForMetrics(RWDataSets allDataSets, WebWorkingSet workingSet, WebTemplateMetrics templateMetric, BlockList metricsList, boolean isNodeTemplate) throws Exception {
        WebTemplateMetric template_metric = null;
        for (int i = 0; i < templateMetric.size(); i++) {
            template_metric = templateMetric.get(i);
            WebMetric m = template_metric.getMetric();
            if (!isOnWorkingSet(workingSet, m) && !isUserMetricOnDataSets(allDataSets, m)) {
                continue;
            }
            Block metricBlock = bFactory.newBlock();
            if((workingSet.isDerivedMetric(m) || template_metric.isSmartMetric())) {
                metricBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_MAPPING_ONLY, "Boolean", true);
            }
            metricBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_DID, "String", m.getID());
            metricBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_NAME, "String", template_metric.getAlias());
            metricBlock.setOrCreateProperty(BLP_RWTRANSACTIONSOURCES_TYPE, "Integer", EnumDSSXMLObjectTypes.DssXmlTypeMetric);
            
            WebTransactableUnit transactableUnit = template_metric.getTransactableUnit();
            if (transactableUnit != null) {
                addTransactionInfoToBlock(metricBlock, transactableUnit, isNodeTemplate);
            }
            metricsList.add(metricBlock);
        }  
    }
    

    /**
     * An IllegalArgumentException from the lookup is treated as the object not being on the
     * working set.
     */
    private boolean isOnWorkingSet(WebWorkingSet workingSet, WebObjectInfo woi) {
        try {
            return workingSet.getObject(woi.getID(), woi.getType()) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * A WebObjectsException while fetching the user metrics is treated as the metric not being
     * there.
     */
    private boolean isUserMetricOnDataSets(RWDataSets allDataSets, WebMetric metric) {
        try {
            return allDataSets.getAllUserMetrics().get(metric.getID()) != null;
        } catch (WebObjectsException e) {
            return false;
        }
    }

    /**
     * Maps each selected dataset item's object id to its dataset id under bwElements. A browser
     * locale id that is not an integer throws here, and processRequest turns that into an internal
     * error.
     */
    private void generateBrowsingElementsDatasetId(RWDataSets allDataSets,Block block){
        //get user browser locale info
        LocaleInfo localeInfo = LocaleInfo.getInstance(Integer.parseInt(appContext.getBrowserLocaleId()));
        Locale locale = localeInfo.getLocale();
        //get rwdataset item by rwrsetfield value  whose bit have browsing elements.
        List orderedRWDataSetItems= RWTransformHelper.getOrderdRWDataSetItems(allDataSets,locale,2L);
        Block browsingElementsBlock=BlockFactory.getInstance().newBlock();
        //add browsing elements info
        for (Iterator iterator = orderedRWDataSetItems.iterator(); iterator.hasNext();) {
            RWDataSetItem item = (RWDataSetItem) iterator.next();
            try {
                // Items whose object or dataset lookup throws are left out of the map; the loop
                // then goes on with the next item.
                browsingElementsBlock.setOrCreateProperty(item.getObject().getID(), "String", item.getDataSet().getID());
            } catch (Exception e) {
            }
        }
        block.setOrCreateProperty("bwElements", "Block", browsingElementsBlock);       
    }    
}
