/*
 * Saves transaction settings into a report-writer document instance and returns the updated bean
 * state, or only validates local transaction XML. preCollectData takes one of two paths. In
 * validation mode it checks the client's local transaction XML against the instance found by
 * message ID. In save mode it restores an RWBean from the request, applies the changes selected by
 * the savingPhase bits, restricts the instance to the requested node and polls it. Mapping changes
 * become RWManipulation calls plus delta XML strings built through the chain getDeltaBuilder,
 * getDeltaBuilderWithTreeNode and getDeltaBuilderWithTreeNodeControl. createResponse then writes
 * the bean state under 'rwb', except in validation mode.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.RWOfflineTransaction;
import com.ralrerix.web.objects.RWOfflineTransactionImpl;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebLocalTransactionParser;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebTokenStreamParser;
import com.ralrerix.web.objects.WebXMLBuilder;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWTransactable;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.tasks.AbstractResultSetResultsTask;
import com.ralrerix.web.tasks.AnswerPromptsTask;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

/**
 * Task whose parameter metadata fields are set up once in the constructor and read from the
 * request keys on each call. preCollectData and createResponse share state only through the RWBean
 * that prepareBean stores on the request context.
 */
public class SaveRWTransactions
  extends AbstractResultSetResultsTask
{
  private static final String PARAM_NAME_IS_EDIT_EXISTING_TX_PROPERTY = "isEditExistingTXProperty";
  private static final String PARAM_NAME_RW_TRANSACTIONS_INFO_XML = "rwTransactionInfoXML";
  private static final String PARAM_NAME_NODE_KEY = "nodeKey";
  private static final String PARAM_DESC_NODE_KEY = "Node Key for the Grid/FieldGroup object.";
  private static final String PARAM_NAME_SECTION_KEY = "sectionKey";
  private static final String PARAM_DESC_SECTION_KEY = "Parent section Key for the FieldGroup object.";
  private static final String PARAM_DESC_IS_EDIT_EXISTING_TX_PROPERTY = "Tell it is editing the existing transaction properties or associate a unit with a transaction report";
  private static final String PARAM_DESC_RW_TRANSACTIONS_INFO_XML = "rwTransactionInfoXML";
  private static final String PARAM_NAME_RW_LOCAL_TRANSACTION_INFO_XML = "rwLocalTransactionInfoXML";
  private static final String PARAM_DESC_RW_LOCAL_TRANSACTION_INFO_XML = "local transaction info";
  private static final String PARAM_NAME_IS_VALIDATE_LOCAL_TRANSACTION = "isValidateLocalTXN";
  private static final String PARAM_DESC_IS_VALIDATE_LOCAL_TRANSACTION = "flag to indicate whether the task is for local transaction validation";
  private static final String PARAM_NAME_SAVING_PHASE = "savingPhase";
  private static final String PARAM_DESC_SAVING_PHASE = "bit to indicate which infos need be saved";
  /**
   * Handles returned by addParameterMetadata in the constructor; each one reads its own value from
   * the RequestKeys of the current request.
   */
  private TaskParameterMetadata nodeKeyParam;
  private TaskParameterMetadata sectionKeyParam;
  private TaskParameterMetadata rwTransactionInfoXMLParam;
  private TaskParameterMetadata rwLocalTransactionInfoXMLParam;
  private TaskParameterMetadata isEditExistingTXPropertyParam;
  private TaskParameterMetadata isValidateLocalTXNParam;
  private TaskParameterMetadata savingPhaseParam;
  /**
   * Same characters as the literals used inline: the info handler replaces '|' in keyCtx with
   * U+001E, and getDeltaBuilderWithTreeNode splits on U+001E.
   */
  private static final String TEMP_ID_SEPARATOR = "|";
  private static final String ID_SEPARATOR = "\u001e";
  /**
   * Name under which prepareBean restores the bean from the request and createResponse stores the
   * saved bean state in the response root block.
   */
  private static final String RWB_NAME = "rwb";
  /**
   * Response key set to true when a mapping-only save finds no offline transaction on the target
   * unit.
   */
  private static final String LOCAL_TXN_CLEARED = "localTxnCleared";
  
  public SaveRWTransactions()
  {
    this("This Task generates the content for the Transaction Editor in Web.");
  }
  
  /**
   * Registers the session state, message ID, node key, section key, both XML inputs, two boolean
   * flags, the savingPhase int and the wait and polling parameters. The boolean flags default to
   * false and savingPhase to 0. With savingPhase 0, preCollectData runs neither save step but
   * still filters and polls the instance.
   */
  public SaveRWTransactions(String description)
  {
    super(description);
    addSessionStateParam(false, null);
    addMessageIDParam(true, null);
    
    this.nodeKeyParam = addParameterMetadata("nodeKey", "Node Key for the Grid/FieldGroup object.", true, null, "simplestring", null);
    
    this.sectionKeyParam = addParameterMetadata("sectionKey", "Parent section Key for the FieldGroup object.", false, null, "simplestring", null);
    
    this.rwTransactionInfoXMLParam = addParameterMetadata("rwTransactionInfoXML", "rwTransactionInfoXML", false, null, "xml", null);
    
    this.isEditExistingTXPropertyParam = addParameterMetadata("isEditExistingTXProperty", "Tell it is editing the existing transaction properties or associate a unit with a transaction report", false, Boolean.valueOf(false), "boolean", null);
    
    this.rwLocalTransactionInfoXMLParam = addParameterMetadata("rwLocalTransactionInfoXML", "local transaction info", false, null, "xml", null);
    
    this.isValidateLocalTXNParam = addParameterMetadata("isValidateLocalTXN", "flag to indicate whether the task is for local transaction validation", false, Boolean.valueOf(false), "boolean", null);
    
    this.savingPhaseParam = addParameterMetadata("savingPhase", "bit to indicate which infos need be saved", false, Integer.valueOf(0), "int", null);
    addMaxWaitParam(false);
    addPollingFrequencyParam(false);
  }
  
  /**
   * Supplies a BeanTaskRequestContext, because prepareBean, preCollectData and createResponse all
   * cast the context to that type to store and fetch the RWBean.
   */
  public TaskRequestContext newRequestContext()
  {
    return new BeanTaskRequestContext();
  }
  
  /**
   * The validation path never creates a bean and saves nothing. The save path builds the bean,
   * applies the selected phases, then re-targets the instance to nodeKey. Any MSTRCheckedException
   * from either path is rethrown as a TaskException that keeps its message and error code.
   */
  protected void preCollectData(TaskRequestContext context, TaskOutput output)
    throws TaskException
  {
    try
    {
      RequestKeys requestKeys = context.getRequestKeys();
      // A missing session is reported as a malformed request before any instance lookup or parsing
      // happens.
      WebIServerSession session = context.getWebIServerSession("sessionState", null);
      if (session == null) {
        throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
      }
      WebObjectsFactory factory = session.getFactory();
      // Validation mode finds the instance directly by message ID instead of through a bean.
      // createResponse tests this same flag, so no bean state is written for these requests.
      if (this.isValidateLocalTXNParam.getBooleanValue(requestKeys))
      {
        RWInstance instance = (RWInstance)AnswerPromptsTask.getResultSetInstance(factory, this.msgIDParam.getValue(requestKeys), -1, 55, false);
        
        validateLocalTransactions(factory, instance.getRWManipulator(), requestKeys);
      }
      else
      {
        // prepareBean must run first: it attaches the RWBean to the context, and both the cast
        // below and createResponse depend on it.
        prepareBean(context, session);
        
        BeanTaskRequestContext beanContext = (BeanTaskRequestContext)context;
        RWBean bean = (RWBean)beanContext.getWebComponent();
        
        RWInstance rwInstance = bean.getRWInstance();
        RWManipulation manipulation = rwInstance.getRWManipulator();
        // bit 0x1: mapping transactions, bit 0x2: local transactions
        int savingPhase = this.savingPhaseParam.getIntValue(requestKeys);
        // Example: savingPhase 3 runs the mapping save and then the local save; 2 runs only the
        // local save; 1 only the mapping save; 0 neither.
        if (0 != (savingPhase & 0x1)) {
          saveTransactions(factory, manipulation, requestKeys);
        }
        if (0 != (savingPhase & 0x2)) {
          saveLocalTransactions(factory, manipulation, requestKeys);
        }
        String nodeKey = this.nodeKeyParam.getValue(requestKeys);
        String sectionKey = this.sectionKeyParam.getValue(requestKeys);
        // nodeKey is checked only after both save steps have run; an empty value stops the task
        // here, before the units filter is set.
        if (StringUtils.isEmpty(nodeKey)) {
          throw new TaskConfigurationException("This task requires a nodeKey for either a grid or a fieldGroup");
        }
        // Restricts the instance to the single unit named by nodeKey and sets result flags
        // 8388609. pollStatus then runs before the unit definition is read below.
        rwInstance.setUnitsFilter(Collections.singleton(nodeKey));
        rwInstance.getResultSettings().setResultFlags(8388609);
        
        rwInstance.pollStatus();
        // The offline transaction check runs only when savingPhase is exactly 1. With 3 both
        // phases ran, and the check is skipped even though bit 0x1 is set.
        if (1 == savingPhase)
        {
          RWOfflineTransaction transaction = null;
          try
          {
            // A non-empty sectionKey means the lookup goes through the section and takes its field
            // group. Otherwise nodeKey names the unit directly.
            boolean useNodeKey = true;
            if (StringUtils.isNotEmpty(sectionKey)) {
              useNodeKey = false;
            }
            RWUnitDef unitDef = rwInstance.getDefinition().findUnit(useNodeKey ? nodeKey : sectionKey);
            if (null != unitDef)
            {
              if (!useNodeKey) {
                unitDef = ((RWSectionDef)unitDef).getFieldGroup();
              }
              // The unit is cast to RWTransactable. Any exception in the lookup, the casts or the
              // getter is swallowed and leaves transaction null, as does a unit that is not found.
              transaction = ((RWTransactable)unitDef).getOfflineTransaction();
            }
          }
          catch (Exception e) {}
          // When no offline transaction was obtained, localTxnCleared is put as true into the
          // response root block. Nothing is written when one exists.
          if (null == transaction) {
            context.getRootBlock(null, output.getPrimaryContent(true)).put("localTxnCleared", true);
          }
        }
        // Puts the filtered, polled instance back on the bean so createResponse serializes this
        // state.
        bean.setRWInstance(rwInstance);
      }
    }
    catch (MSTRCheckedException e)
    {
      // Rewraps checked errors so the caller sees the original message both as the task message
      // and as the generic message, along with the original error code.
      TaskException taskException = new TaskException(e.getMessage());
      
      taskException.setTaskErrorCode(e.getErrorCode());
      taskException.setGenericMessage(e.getMessage());
      throw taskException;
    }
  }
  
  /**
   * Creates a new RWBean through BeanFactory, binds the session to it, attaches it to the context,
   * and only then restores its state from the request keys under the name 'rwb'.
   */
  private void prepareBean(TaskRequestContext context, WebIServerSession session)
  {
    BeanTaskRequestContext beanContext = (BeanTaskRequestContext)context;
    RequestKeys requestKeys = beanContext.getRequestKeys();
    
    RWBean bean = (RWBean)BeanFactory.getInstance().newBean("RWBean");
    bean.setSessionInfo(session);
    
    beanContext.setWebComponent(bean);
    
    bean.restoreStateFromRequest(requestKeys, "rwb");
  }
  
  /**
   * Parses rwTransactionInfoXML into document-level settings and per-object mapping units, then
   * applies them to the manipulation, passing false as the last argument of each call. An empty
   * txRptId only removes the transaction report for keyContext. Otherwise the report, format,
   * record number and per-unit mappings are applied in that order.
   */
  private void saveTransactions(WebObjectsFactory factory, RWManipulation manipulation, RequestKeys keys)
    throws WebObjectsException, MSTRWebAPIException, TaskException
  {
    List units = null;
    
    boolean isEditExisting = this.isEditExistingTXPropertyParam.getBooleanValue(keys);
    String infoXML = this.rwTransactionInfoXMLParam.getValue(keys);
    
    // Any exception thrown while parsing becomes a TaskRequestMalformedException carrying the
    // parser's message, so no manipulation call is made for bad input.
    RWTransactionsParser parser = new RWTransactionsParser(infoXML, factory);
    try
    {
      parser.parse();
    }
    catch (Exception e)
    {
      throw new TaskRequestMalformedException(e.getMessage());
    }
    String keyContext = parser.getKeyContext();
    int txChangeType = parser.getTxChangeType();
    int txAutoRecordNumber = parser.getTxAutoRecordNumber();
    int nodeType = parser.getNodeType();
    String txRptId = parser.getTxRptId();
    boolean autoReCalculate = parser.isAutoReCalculate();
    boolean showChangeIndication = parser.isShowChangeIndication();
    
    units = parser.getTXUnits();
    
    RWTransactionMappingUnit unit;
    if (StringUtils.isEmpty(txRptId))
    {
      // With no report ID, the parser did not read the change type, node type, auto-recalculate,
      // record number or change indication. Only the removal is applied, and any units are not
      // used.
      manipulation.removeTransactionReport(keyContext, false);
    }
    else
    {
      // When isEditExisting is true, adding the report is skipped and only the properties below
      // are updated. Otherwise the report is added with 3 as its third argument.
      if (!isEditExisting) {
        manipulation.addTransactionReport(keyContext, txRptId, 3, false);
      }
      // Sets the FormattingTransactions property at index 3 to '-1' when change indication is
      // shown, or '0' otherwise.
      manipulation.addDeltaXML(buildChangeRWNodeFormatDelta(keyContext, "FormattingTransactions", 3, showChangeIndication ? "-1" : "0"));
      
      manipulation.setAutomaticTransactionRecordNumber(keyContext, txAutoRecordNumber, false);
      // Node type 52 also gets the transaction change type and the AutoRefreshAfterDataChange
      // template property, -1 when auto recalculation is on and 0 when off. Its units go to the
      // grid-object branch below, while type 51 units go to the field branch.
      if (nodeType == 52) {
        manipulation.setTransactionChangeType(keyContext, txChangeType, false);
        manipulation.addDeltaXML(buildChangeTemplatePropertyDelta(keyContext, autoReCalculate ? -1 : 0));
      }
      // units stays null when the XML had no tscObjs element. A node type other than 51 or 52
      // applies no unit changes at all.
      if ((null != units) && (!units.isEmpty()))
      {
        Iterator iterator = units.iterator();
        if (nodeType == 51)
        {
          while (iterator.hasNext())
          {
            unit = (RWTransactionMappingUnit)iterator.next();
            // columnIndex -1 is the parser's default when tix is missing, and it removes the field
            // mapping. Any other index sets the mapping and then adds the input control deltas.
            if (unit.getColumnIndex() == -1)
            {
              manipulation.removeTransactionInfoOnField(keyContext, unit.getTransactableFieldKey(), false);
            }
            else
            {
              manipulation.setTransactionInfoOnField(keyContext, unit.getTransactableFieldKey(), unit.getColumnIndex(), unit.getTransactionFlags(), unit.getInputControlKey(), unit.getInputControlProperties(), false);
              
              addDDICToDelta(manipulation, keyContext, unit);
            }
          }
        }
        else if (nodeType == 52) {
          while (iterator.hasNext())
          {
            unit = (RWTransactionMappingUnit)iterator.next();
            // Same rule for grid objects, which are identified by object ID, object type and form
            // ID instead of a field key.
            if (unit.getColumnIndex() == -1)
            {
              manipulation.removeTransactionInfoOnGridObject(keyContext, unit.getTransactableObjectID(), unit.getObjectType(), unit.getTransactableFormId(), false);
            }
            else
            {
              manipulation.setTransactionInfoOnGridObject(keyContext, unit.getTransactableObjectID(), unit.getObjectType(), unit.getTransactableFormId(), unit.getColumnIndex(), unit.getTransactionFlags(), unit.getInputControlKey(), unit.getInputControlProperties(), false);
              
              addDDICToDelta(manipulation, keyContext, unit);
            }
          }
        }
      }
    }
  }
  
  /**
   * Returns null when rwLocalTransactionInfoXML is empty. Otherwise it returns a new offline
   * transaction filled by WebLocalTransactionParser, with the XML marked as coming from the
   * client.
   */
  private RWOfflineTransactionImpl getOfflineTransaction(WebObjectsFactory factory, RWManipulation manipulation, RequestKeys keys)
    throws WebObjectsException
  {
    RWOfflineTransactionImpl offlineTransaction = null;
    String localInfoXML = this.rwLocalTransactionInfoXMLParam.getValue(keys);
    
    if (!StringUtils.isEmpty(localInfoXML))
    {
      offlineTransaction = new RWOfflineTransactionImpl(factory);
      new WebLocalTransactionParser(factory, WebTokenStreamParser.XMLOriginType.CLIENT, localInfoXML, offlineTransaction).parse();
    }
    return offlineTransaction;
  }
  
  /**
   * Does nothing without local XML. Validation before saving happens only when the parsed
   * transaction asks for it, and a failed validation throws before save is called.
   */
  private void saveLocalTransactions(WebObjectsFactory factory, RWManipulation manipulation, RequestKeys keys)
    throws WebObjectsException, MSTRWebAPIException, TaskException
  {
    RWOfflineTransactionImpl offlineTransaction = getOfflineTransaction(factory, manipulation, keys);
    if (offlineTransaction != null)
    {
      if ((offlineTransaction.shouldValidateBeforeSave()) && (!offlineTransaction.validate(manipulation))) {
        throw new TaskException("Offline transaction token stream validation failed.");
      }
      offlineTransaction.save(manipulation);
    }
  }
  
  /**
   * Counterpart of saveLocalTransactions that only validates and never saves. A
   * WebObjectsException during parsing becomes a TaskException with the same message.
   */
  private void validateLocalTransactions(WebObjectsFactory factory, RWManipulation manipulation, RequestKeys keys)
    throws TaskException
  {
    try
    {
      RWOfflineTransactionImpl offlineTransaction = getOfflineTransaction(factory, manipulation, keys);
      if ((offlineTransaction != null) && (!offlineTransaction.validate(manipulation))) {
        throw new TaskException("Offline transaction token stream validation failed.");
      }
    }
    catch (WebObjectsException e)
    {
      throw new TaskException(e.getMessage());
    }
  }
  
  /**
   * Asks the document server for the execution results of this message ID with flag 33554432 and
   * returns the status written into the wrapper. If the wrapper is never set, the result is -1.
   */
  protected int getStatus(RequestKeys keys, String sessionID)
    throws MSTRWebAPIException
  {
    IntWrapper status = new IntWrapper(-1);
    DSSXMLClassFactory.getServerSessionInstance().getDocumentServer().GetExecutionResultsEx(sessionID, this.msgIDParam.getValue(keys), 33554432, 0, "", status);
    
    return status.getInt();
  }
  
  /**
   * Wraps a report_manipulation of method 38 inside an rw_manipulation of method 19 for the
   * keyContext node. It marks the GeneralTemplateProperties set and its AutoRefreshAfterDataChange
   * property as dirty, with v set to the given value.
   */
  private String buildChangeTemplatePropertyDelta(String keyContext, int value)
  {
    WebXMLBuilder builder = getDeltaBuilderWithTreeNode(19, keyContext);
    builder.addChild("report_manipulation");
    builder.addValueTag("report_manipulation_method", 38);
    builder.addChild("properties_xml");
    builder.addChild("prs");
    builder.addAttribute("did", "C7A5EDE21AB511D4B9B200C04F2233EA");
    builder.addAttribute("n", "GeneralTemplateProperties");
    builder.addAttribute("dirty", 1);
    builder.addChild("pr");
    builder.addAttribute("n", "AutoRefreshAfterDataChange");
    builder.addAttribute("dt", 11);
    builder.addAttribute("pdv", -1);
    builder.addAttribute("pri", 18);
    builder.addAttribute("pru", 0);
    builder.addAttribute("dirty", 1);
    builder.addAttribute("v", value);
    builder.closeAll();
    return builder.toString();
  }
  
  /**
   * Method-7 delta that sets one indexed property of a named property set inside an rwfmt element
   * of version 0. Example: ('FormattingTransactions', 3, '-1') yields a single pr with pri 3 and v
   * -1.
   */
  private String buildChangeRWNodeFormatDelta(String keyContext, String propertySetName, int propertyIndex, String value)
  {
    WebXMLBuilder builder = getDeltaBuilderWithTreeNode(7, keyContext);
    builder.addValueTag("rw_format_type", 1);
    builder.addChild("rwfmt");
    builder.addAttribute("ver", 0);
    builder.addChild("prs");
    builder.addAttribute("n", propertySetName);
    builder.addChild("pr");
    builder.addAttribute("pri", propertyIndex);
    builder.addAttribute("v", value);
    
    builder.closeAll();
    return builder.toString();
  }
  
  /**
   * Method-73 delta for the control's source object. When source is null, only the control type
   * and control key are written after the tree node tags.
   */
  private String buildChangeControlSourceDelta(String keyContext, WebObjectInfo source, String controlKey)
  {
    WebXMLBuilder builder = getDeltaBuilderWithTreeNode(73, keyContext);
    builder.addValueTag("rw_control_type", 1);
    if (source != null)
    {
      builder.addValueTag("unit_id", source.getID());
      builder.addValueTag("unit_type", source.getType());
    }
    builder.addValueTag("rw_control_key", controlKey);
    builder.closeAll();
    return builder.toString();
  }
  
  /**
   * Method-124 delta for the control's data set. A null dataSource leaves only the tree node tags
   * and the control key.
   */
  private String buildChangeControlDataSourceDelta(String keyContext, WebObjectInfo dataSource, String controlKey)
  {
    WebXMLBuilder builder = getDeltaBuilderWithTreeNode(124, keyContext);
    if (dataSource != null)
    {
      builder.addValueTag("rw_data_set_id", dataSource.getID());
      builder.addValueTag("rw_data_set_type", dataSource.getType());
    }
    builder.addValueTag("rw_control_key", controlKey);
    builder.closeAll();
    return builder.toString();
  }
  
  /**
   * Shared builder for the writeback form delta (method 125) and the match form delta (method
   * 161). A null formID omits form_id.
   */
  private String buildChangeFormDelta(String keyContext, String formID, String controlKey, int manipulationMethod)
  {
    WebXMLBuilder builder = getDeltaBuilderWithTreeNode(manipulationMethod, keyContext);
    if (formID != null) {
      builder.addValueTag("form_id", formID);
    }
    builder.addValueTag("rw_control_key", controlKey);
    builder.closeAll();
    return builder.toString();
  }
  
  /**
   * A null display form ID or '1' yields one method-117 delta with display option 1. Any other ID
   * yields option 4 followed by a method-118 delta listing that form, with both XML strings
   * joined. Example: 'X' gives option 4, then form_ids containing X.
   */
  private String buildChangeDisplayFormDelta(String keyContext, String displayFormID, String controlKey)
  {
    int displayOption;
    if ((displayFormID != null) && (!"1".equals(displayFormID)))
    {
      displayOption = 4;
      WebXMLBuilder optionBuilder = getDeltaBuilderWithTreeNodeControl(117, keyContext, controlKey);
      optionBuilder.addValueTag("attribute_form_display_option", displayOption);
      optionBuilder.closeAll();
      String delta = optionBuilder.toString();
      // displayOption is set to 4 just above, so in this branch the forms delta is appended every
      // time.
      if (4 == displayOption)
      {
        WebXMLBuilder formsBuilder = getDeltaBuilderWithTreeNodeControl(118, keyContext, controlKey);
        formsBuilder.addChild("form_ids");
        formsBuilder.addValueTag("form_id", displayFormID);
        formsBuilder.closeAll();
        delta = delta + formsBuilder.toString();
      }
      return delta;
    }
    displayOption = 1;
    WebXMLBuilder builder = getDeltaBuilderWithTreeNodeControl(117, keyContext, controlKey);
    builder.addValueTag("attribute_form_display_option", displayOption);
    builder.closeAll();
    return builder.toString();
  }
  
  /**
   * Method-29 delta carrying only the tree node tags and the control key. addDDICToDelta sends it
   * before any new sort delta.
   */
  private String clearSortFormDelta(String keyContext, String controlKey)
  {
    WebXMLBuilder builder = getDeltaBuilderWithTreeNodeControl(29, keyContext, controlKey);
    builder.closeAll();
    return builder.toString();
  }
  
  /**
   * Method-10 delta with sort type 2. The direction, attribute ID and attribute type are passed on
   * as the raw strings read from the sort and ddic elements.
   */
  private String buildChangeSortFormDelta(String keyContext, String sortFormID, String isAscending, String attributeID, String attributeType, String controlKey)
  {
    int manipulationMethod = 10;
    int sortType = 2;
    WebXMLBuilder builder = getDeltaBuilderWithTreeNodeControl(manipulationMethod, keyContext, controlKey);
    
    builder.addValueTag("sort_type", sortType);
    builder.addValueTag("is_ascending", isAscending);
    builder.addValueTag("unit_id", attributeID);
    builder.addValueTag("unit_type", attributeType);
    builder.addValueTag("form_id", sortFormID);
    builder.closeAll();
    return builder.toString();
  }
  
  /**
   * Adds rw_control_key right after the tree node tags, so every control-level delta begins with
   * the same prefix.
   */
  private WebXMLBuilder getDeltaBuilderWithTreeNodeControl(int manipulationMethod, String keyContext, String controlKey)
  {
    WebXMLBuilder builder = getDeltaBuilderWithTreeNode(manipulationMethod, keyContext);
    builder.addValueTag("rw_control_key", controlKey);
    return builder;
  }
  
  /**
   * Splits keyContext on U+001E: part 0 becomes rw_tree_type and part 1 rw_node_key. With fewer
   * than two parts neither tag is written, and extra parts are ignored. Example: 'T' U+001E 'K'
   * U+001E 'Z' gives tree type T and node key K. A null keyContext throws on split.
   */
  private WebXMLBuilder getDeltaBuilderWithTreeNode(int manipulationMethod, String keyContext)
  {
    WebXMLBuilder builder = getDeltaBuilder(manipulationMethod);
    
    String[] parts = keyContext.split("\u001e");
    if (parts.length >= 2)
    {
      builder.addValueTag("rw_tree_type", parts[0]);
      builder.addValueTag("rw_node_key", parts[1]);
    }
    return builder;
  }
  
  /**
   * Opens the rw_manipulation root and writes the method code. Callers append their own tags and
   * call closeAll before toString.
   */
  private WebXMLBuilder getDeltaBuilder(int manipulationMethod)
  {
    WebXMLBuilder builder = new WebXMLBuilder();
    builder.addChild("rw_manipulation");
    builder.addValueTag("rw_manipulation_method", manipulationMethod);
    return builder;
  }
  
  /**
   * Only units with positive flags, meaning edt was above 0, get control deltas. They are sent in
   * this order: data set, source, writeback form, match form, display form, sort clear, then a
   * sort delta if sortFormID was parsed. A unit without a ddic element has null objects and IDs,
   * so those builders write only the control key or display option 1.
   */
  private void addDDICToDelta(RWManipulation manipulation, String keyContext, RWTransactionMappingUnit unit)
    throws WebObjectsException
  {
    if (unit.getTransactionFlags() > 0)
    {
      manipulation.addDeltaXML(buildChangeControlDataSourceDelta(keyContext, unit.dataSource, unit.getInputControlKey()));
      
      manipulation.addDeltaXML(buildChangeControlSourceDelta(keyContext, unit.sourceObject, unit.getInputControlKey()));
      
      manipulation.addDeltaXML(buildChangeFormDelta(keyContext, unit.writebackFormID, unit.getInputControlKey(), 125));
      
      manipulation.addDeltaXML(buildChangeFormDelta(keyContext, unit.matchFormID, unit.getInputControlKey(), 161));
      
      manipulation.addDeltaXML(buildChangeDisplayFormDelta(keyContext, unit.displayFormID, unit.getInputControlKey()));
      
      manipulation.addDeltaXML(clearSortFormDelta(keyContext, unit.getInputControlKey()));
      if (unit.sortFormID != null) {
        manipulation.addDeltaXML(buildChangeSortFormDelta(keyContext, unit.sortFormID, unit.sortDirectionID, unit.attributeID, unit.attributeType, unit.getInputControlKey()));
      }
    }
  }
  
  /**
   * Returns true in both modes. In save mode the bean prepared and updated in preCollectData is
   * serialized with saveState(0) and stored under 'rwb' in the response root block.
   */
  protected boolean createResponse(TaskRequestContext context, TaskOutput output)
    throws MSTRWebAPIException, TaskException, WebObjectsException
  {
    BeanTaskRequestContext beanContext = (BeanTaskRequestContext)context;
    
    if (!this.isValidateLocalTXNParam.getBooleanValue(beanContext.getRequestKeys()))
    {
      String state = ((RWBean)beanContext.getWebComponent()).saveState(0);
      
      context.getRootBlock(null, output.getPrimaryContent(true)).put("rwb", state);
    }
    return true;
  }
  
  /**
   * One tscObj mapping: a field key for node type 51, or object ID, type and form for type 52,
   * with its column index, flags, input control key and properties. It also holds ddic and sort
   * details, which addDDICToDelta reads directly as fields.
   */
  private static class RWTransactionMappingUnit
  {
    /**
     * Bit 0x1 when edt is above 0, plus 0x10000000 when req is also above 0; 0 otherwise.
     */
    private int transactionFlags;
    /**
     * Value -1 means the mapping is removed rather than set.
     */
    private int columnIndex;
    private int objectType;
    private String tscObjID;
    private String tscFormId;
    private String tscFieldKey;
    private String inputControlProperties;
    private String inputControlKey;
    private WebObjectInfo sourceObject;
    private WebObjectInfo dataSource;
    private String writebackFormID;
    private String matchFormID;
    private String displayFormID;
    private String sortFormID;
    private String sortDirectionID;
    private String attributeID;
    private String attributeType;
    /**
     * Filled from the comma-separated tks attribute of ddic, one token per entry.
     */
    private List<String> targets = new ArrayList();
    
    int getColumnIndex()
    {
      return this.columnIndex;
    }
    
    void setColumnIndex(int columnIndex)
    {
      this.columnIndex = columnIndex;
    }
    
    int getTransactionFlags()
    {
      return this.transactionFlags;
    }
    
    void setTransactionFlags(int transactionFlags)
    {
      this.transactionFlags = transactionFlags;
    }
    
    int getObjectType()
    {
      return this.objectType;
    }
    
    String getTransactableObjectID()
    {
      return this.tscObjID;
    }
    
    String getTransactableFormId()
    {
      return this.tscFormId;
    }
    
    String getTransactableFieldKey()
    {
      return this.tscFieldKey;
    }
    
    String getInputControlProperties()
    {
      return this.inputControlProperties;
    }
    
    String getInputControlKey()
    {
      return this.inputControlKey;
    }
    
    void setObjectType(int objectType)
    {
      this.objectType = objectType;
    }
    
    void setTransactableObjectID(String tscObjID)
    {
      this.tscObjID = tscObjID;
    }
    
    void setTransactableFormId(String tscFormId)
    {
      this.tscFormId = tscFormId;
    }
    
    void setTransactableFieldKey(String tscFieldKey)
    {
      this.tscFieldKey = tscFieldKey;
    }
    
    void setInputControlProperties(String inputControlProperties)
    {
      this.inputControlProperties = inputControlProperties;
    }
    
    void setInputControlKey(String inputControlKey)
    {
      this.inputControlKey = inputControlKey;
    }
  }
  
  /**
   * Holds the values read from the rwTxs XML. Every field keeps its default (null, 0 or false)
   * until parse runs, so saveTransactions calls parse before it reads any getter.
   */
  private class RWTransactionsParser
  {
    private String rwTXInfoXML;
    private List<SaveRWTransactions.RWTransactionMappingUnit> units;
    private String keyContext;
    private int nodeType;
    private String txRptId;
    private int txChangeType;
    private int txAutoRecordNumber;
    private boolean autoReCalculate;
    private boolean showChangeIndication;
    private WebObjectsFactory factory;
    
    public boolean isShowChangeIndication()
    {
      return this.showChangeIndication;
    }
    
    public boolean isAutoReCalculate()
    {
      return this.autoReCalculate;
    }
    
    RWTransactionsParser(String rwTXInfoXML, WebObjectsFactory factory)
    {
      this.rwTXInfoXML = rwTXInfoXML;
      this.factory = factory;
    }
    
    public String getKeyContext()
    {
      return this.keyContext;
    }
    
    public int getNodeType()
    {
      return this.nodeType;
    }
    
    public String getTxRptId()
    {
      return this.txRptId;
    }
    
    public int getTxChangeType()
    {
      return this.txChangeType;
    }
    
    public int getTxAutoRecordNumber()
    {
      return this.txAutoRecordNumber;
    }
    
    public List<SaveRWTransactions.RWTransactionMappingUnit> getTXUnits()
    {
      return this.units;
    }
    
    public void parse()
      throws XMLSupportRuntimeException, SAXException
    {
      SAXSupport.getInstance().parse(this.rwTXInfoXML, new RWTransactionInfoHandler(this));
    }
    
    /**
     * Recognizes elements by name at a fixed depth rather than by full path. Deeper elements write
     * into the most recently created unit, so the XML must nest rwTxs, tscObjs, tscObj, ctl, then
     * pr or ddic, then sort.
     */
    private class RWTransactionInfoHandler
      extends AbstractHandler
    {
      private SaveRWTransactions.RWTransactionMappingUnit unit;
      private SAXXMLStringDumper stringDumper = null;
      private SaveRWTransactions.RWTransactionsParser parent;
      
      RWTransactionInfoHandler(SaveRWTransactions.RWTransactionsParser parent)
      {
        this.parent = parent;
      }
      
      protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
        throws SAXException
      {
        switch (this.depth)
        {
        case 1: 
          if (localName.equals("rwTxs"))
          {
            // keyCtx must be present, since replace on a missing value throws. Its '|' separators
            // are changed to U+001E for getDeltaBuilderWithTreeNode.
            SaveRWTransactions.RWTransactionsParser.this.keyContext = attributes.getValue("keyCtx").replace("|", "\u001e");
            
            SaveRWTransactions.RWTransactionsParser.this.txRptId = attributes.getValue("txRptId");
            // The other report attributes are read only when txRptId is non-empty. ctp, tp, arc
            // and arn are read without a fallback value, while sci falls back to false.
            if (StringUtils.isNotEmpty(SaveRWTransactions.RWTransactionsParser.this.txRptId))
            {
              SaveRWTransactions.RWTransactionsParser.this.txChangeType = attributes.getIntValue("ctp");
              
              SaveRWTransactions.RWTransactionsParser.this.nodeType = attributes.getIntValue("tp");
              
              SaveRWTransactions.RWTransactionsParser.this.autoReCalculate = attributes.getBoolValue("arc");
              SaveRWTransactions.RWTransactionsParser.this.txAutoRecordNumber = attributes.getIntValue("arn");
              
              SaveRWTransactions.RWTransactionsParser.this.showChangeIndication = attributes.getBoolValue("sci", false);
            }
          }
          break;
        case 2: 
          if (localName.equals("tscObjs"))
          {
            // The units list is created only here, so it stays null when no tscObjs element
            // appears.
            SaveRWTransactions.RWTransactionsParser.this.units = new ArrayList();
          }
          break;
        case 3: 
          if (localName.equals("tscObj"))
          {
            this.unit = new SaveRWTransactions.RWTransactionMappingUnit();
            SaveRWTransactions.RWTransactionsParser.this.units.add(this.unit);
            this.unit.setTransactableObjectID(attributes.getValue("did"));
            this.unit.setTransactableFieldKey(attributes.getValue("key"));
            this.unit.setTransactableFormId(attributes.getValue("fid"));
            // Missing tix and tp both fall back to -1, and tix -1 later triggers removal of the
            // mapping.
            this.unit.setColumnIndex(attributes.getIntValue("tix", -1));
            this.unit.setObjectType(attributes.getIntValue("tp", -1));
            int flags = 0;
            // Example: edt=1 and req=1 give flags 0x10000001; edt=1 alone gives 0x1; edt=0 gives 0
            // whatever req is.
            if (attributes.getIntValue("edt", 0) > 0)
            {
              flags |= 0x1;
              if (attributes.getIntValue("req", 0) > 0) {
                flags |= 0x10000000;
              }
            }
            this.unit.setTransactionFlags(flags);
          }
          break;
        case 4: 
          if (localName.equals("ctl")) {
            this.unit.setInputControlKey(attributes.getValue("ctlKey"));
          }
          break;
        case 5: 
          if (localName.equals("pr"))
          {
            // Hands the following parse events to a string dumper that records pr with its whole
            // subtree as XML text. doEndElement at the same depth finishes the capture.
            this.stringDumper = new SAXXMLStringDumper();
            this.stringDumper.addTopLevelNode("pr", attributes);
            
            this.parser.pushContentHandler(this.stringDumper);
          }
          else if (localName.equals("ddic"))
          {
            // csid and cst name the control's source object, with type falling back to 12; dsid
            // and dst name its data set, falling back to 3. Both are fetched through the factory's
            // object source. A lookup failure nulls both and stops parsing with a SAXException.
            String sourceID = attributes.getValue("csid");
            int sourceType = attributes.getIntValue("cst", 12);
            String dataSetID = attributes.getValue("dsid");
            int dataSetType = attributes.getIntValue("dst", 3);
            try
            {
              this.unit.sourceObject = this.parent.factory.getObjectSource().getObject(sourceID, sourceType, false);
              this.unit.dataSource = this.parent.factory.getObjectSource().getObject(dataSetID, dataSetType, false);
            }
            catch (WebObjectsException e)
            {
              this.unit.dataSource = (this.unit.sourceObject = null);
              throw new SAXException(e);
            }
            this.unit.writebackFormID = attributes.getValue("wfid");
            this.unit.displayFormID = attributes.getValue("dfid");
            this.unit.matchFormID = attributes.getValue("mfid");
            // The same csid and cst are also kept as raw strings, to be used as unit_id and
            // unit_type in the sort delta.
            this.unit.attributeID = attributes.getValue("csid");
            this.unit.attributeType = attributes.getValue("cst");
            String targetKeys = attributes.getValue("tks");
            if (null != targetKeys)
            {
              StringTokenizer tokenizer = new StringTokenizer(targetKeys, ",");
              while (tokenizer.hasMoreElements()) {
                this.unit.targets.add(tokenizer.nextToken());
              }
            }
          }
          break;
        case 6: 
          // Sort values attach to the current unit. A non-null sortFormID is what makes
          // addDDICToDelta emit a sort delta.
          if (localName.equals("sort"))
          {
            this.unit.sortFormID = attributes.getValue("sortfmid");
            this.unit.sortDirectionID = attributes.getValue("sortdir");
          }
          break;
        default: 
          break;
        }
      }
      
      protected void doEndElement(String uri, String localName, String qName)
        throws Exception
      {
        // Ends the captured pr and stores the dumped text between <cp> and </cp> as the unit's
        // input control properties.
        if ((this.depth == 5) && (localName.equals("pr")))
        {
          this.stringDumper.endTopLevelNode();
          
          this.unit.setInputControlProperties("<cp>" + this.stringDumper.getString() + "</cp>");
        }
      }
    }
  }
  
  /**
   * Parses an rwLocalTxXML document: the node key and manipulation method come from the root
   * element, and the tknstrm element is captured as XML text.
   */
  private class RWLocalTransactionParser
  {
    private String rwLocalTxXML;
    private String rwNodeKey;
    private String rwExpressionTokenStream;
    private int rwManipulationMethod;
    
    RWLocalTransactionParser(String rwLocalTxXML)
    {
      this.rwLocalTxXML = rwLocalTxXML;
    }
    
    public String getNodeKey()
    {
      return this.rwNodeKey;
    }
    
    public String getExrepssionTokenStream()
    {
      return this.rwExpressionTokenStream;
    }
    
    public int getManipulationMethod()
    {
      return this.rwManipulationMethod;
    }
    
    /**
     * True for manipulation methods 201 and 203. Because 201 is the fallback when
     * manipulationMethod is missing, a root without that attribute also yields true.
     */
    public boolean bValidate()
    {
      return (this.rwManipulationMethod == 201) || (this.rwManipulationMethod == 203);
    }
    
    public void parse()
      throws XMLSupportRuntimeException, SAXException
    {
      SAXSupport.getInstance().parse(this.rwLocalTxXML, new RWLocalTransactionInfoHandler());
    }
    
    private class RWLocalTransactionInfoHandler
      extends AbstractHandler
    {
      private SAXXMLStringDumper stringDumper;
      
      private RWLocalTransactionInfoHandler() {}
      
      protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
        throws SAXException
      {
        switch (this.depth)
        {
        case 1: 
          if (localName.equals("rwLocalTxXML"))
          {
            SaveRWTransactions.RWLocalTransactionParser.this.rwNodeKey = attributes.getStrValue("nodekey");
            SaveRWTransactions.RWLocalTransactionParser.this.rwManipulationMethod = attributes.getIntValue("manipulationMethod", 201);
          }
          break;
        case 2: 
          if (localName.equals("tknstrm"))
          {
            // Starts the capture with tknstrm and its attributes. The matching end at depth 2
            // stores the dumped text as the expression token stream.
            this.stringDumper = new SAXXMLStringDumper(this.parser);
            this.stringDumper.addTopLevelNode(localName, attributes);
          }
          break;
        }
      }
      
      protected void doEndElement(String uri, String localName, String qName)
        throws Exception
      {
        switch (this.depth)
        {
        case 2: 
          if (localName.equals("tknstrm"))
          {
            this.stringDumper.endTopLevelNode();
            SaveRWTransactions.RWLocalTransactionParser.this.rwExpressionTokenStream = this.stringDumper.getString();
          }
          break;
        }
      }
    }
  }
  
  /**
   * Names for the savingPhase values: 1 is the mapping save and 2 the local save, matching the
   * bits preCollectData tests, and 0 runs neither.
   */
  private static abstract interface EnumSavingPhases
  {
    public static final int SAVING_PHASE_RESERVED = 0;
    public static final int SAVING_PHASE_MAPPING_TXN = 1;
    public static final int SAVING_PHASE_LOCL_TXN = 2;
  }
}
