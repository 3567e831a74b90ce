package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.blocks.BlockProperty;
import com.ralrerix.web.objects.RWOfflineTransaction;
import com.ralrerix.web.objects.TransactionElement;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebFormSort;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebTokenStreamParser;
import com.ralrerix.web.objects.WebTransactableUnit;
import com.ralrerix.web.objects.WebViewInstance;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSets;
import com.ralrerix.web.objects.rw.RWElementSelector;
import com.ralrerix.web.objects.rw.RWFieldDef;
import com.ralrerix.web.objects.rw.RWFieldGroupDef;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWTextDef;
import com.ralrerix.web.objects.rw.RWTransactable;
import com.ralrerix.web.objects.rw.RWTransactionSelector;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.tasks.AnswerPromptsTask;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLControlAttributeFormDisplayOption;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * The only instance state is the parameter metadata built in the constructor; each request reads
 * its values through that request's keys.
 */
public class GetRWTransactions extends AbstractAppTask
{
  private static final String PARAM_NAME_MESSAGE_ID = "messageID";
  private static final String PARAM_NAME_NODE_KEY = "nodeKey";
  private static final String PARAM_NAME_SECTION_KEY = "sectionKey";
  private static final String PARAM_NAME_INCLUDE_DEFAULT_INPUT_CONTROL_PROPS = "includeDefaultInputControlProps";

  private static final String PARAM_DESC_MESSAGE_ID = "The Message ID of a previously executed RW Document.";
  private static final String PARAM_DESC_NODE_KEY = "Node Key for the Grid/FieldGroup object.";
  private static final String PARAM_DESC_SECTION_KEY = "Parent section Key for the FieldGroup object.";

  /**
   * Grammar of a vls string, read by processVls: '|' ends an item, '^' ends an item's name, and
   * '\\' makes a following separator or backslash literal. For example, a^1|b^2 yields two items,
   * a=1 and b=2.
   */
  private static final char VLS_ITEM_SEPARATOR = '|';
  private static final char VLS_ITEM_SUB_SEPARATOR = '^';
  private static final char VLS_ITEM_ESCAPE = '\\';

  // The key context is sent with TEMP_ID_SEPARATOR in place of ID_SEPARATOR.
  private static final String ID_SEPARATOR = "\u001e";
  private static final String TEMP_ID_SEPARATOR = "|";

  private TaskParameterMetadata messageIDParam;
  private TaskParameterMetadata nodeKeyParam;
  private TaskParameterMetadata sectionKeyParam;
  private TaskParameterMetadata includeDefaultInputControlPropsParam;

  /**
   * File name passed to XMLUtils.loadXMLFile by getDefaultControlProperties; each pr element in it
   * becomes one entry of the dfvs list.
   */
  static final String defaultInputControlPropertiesFiles = "defaultControlProperties.xml";

  /**
   * Block and property names written into the output tree; the reader of the tree looks these
   * strings up, so changing one changes the output format.
   */
  static final String BLK_RWTRANSACTIONS = "RWTransactions";
  static final String BLP_RWTRANSACTIONS_KEYCTX = "keyCtx";
  static final String BLP_RWTRANSACTIONS_TYPE = "tp";
  static final String BLP_RWTRANSACTIONS_DEFAULT_INPUT_CONTROL_PROPS = "dfvs";
  static final String BLP_RWTRANSACTIONS_TRANSACTION_REPORT_ID = "txRptId";
  static final String BLP_RWTRANSACTIONS_TRANSACTION_REPORT_NAME = "txRptName";
  static final String BLP_RWTRANSACTIONS_TRANSACTION_OBJECTS = "tscObjs";
  static final String BLP_RWTRANSACTIONS_TRANSACTION_TX_CHANGE_TYPE = "ctp";
  static final String BLP_RWTRANSACTIONS_TRANSACTION_TX_AUTO_RECAL = "arc";
  static final String BLP_RWTRANSACTIONS_TRANSACTION_TX_AUTO_RECORD_NUMBER = "arn";
  static final String BLP_RWTRANSACTIONS_TRANSACTION_SHOW_CHANGE_INDICATION = "sci";
  static final String BLP_RWTRANSACTIONS_DATASETS = "ds";
  static final String BLP_RWTRANSACTIONS_OFFLINE_TRANSACTIONS = "offLnTx";
  static final String BLP_RWTRANSACTIONS_OFFLINE_TRANSACTIONS_CSI_PLAIN_TEXT = "offPlainText";
  static final String BLP_RWTRANSACTIONS_OFFLINE_TRANSACTIONS_DATASET_ID = "tgtDsId";
  static final String BLP_RWTRANSACTIONS_OFFLINE_TRANSACTIONS_DATASET_NAME = "tgtDsName";
  static final String BLP_RWTRANSACTIONS_OFFLINE_TRANSACTIONS_CSI_KEY = "localCtlKey";
  static final String BLP_RWTRANSACTIONS_OFFLINE_TRANSACTIONS_CSI_TOKEN_STREAM = "localCsiTknStrm";

  /**
   * One Transactable block is emitted per transactable text field, metric or attribute form,
   * collected under tscObjs.
   */
  static final String BLK_TRANSACTABLE = "Transactable";
  static final String BLP_TRANSACTABLE_NAME = "n";
  static final String BLP_TRANSACTABLE_TYPE = "tp";
  static final String BLP_TRANSACTABLE_DID = "did";
  static final String BLP_TRANSACTABLE_FID = "fid";
  static final String BLP_TRANSACTABLE_KEY = "key";
  static final String BLP_TRANSACTABLE_EDITABLE_FLAG = "edt";
  static final String BLP_TRANSACTABLE_REQUIRED_FLAG = "req";
  static final String BLP_TRANSACTABLE_TX_INPUT = "tix";
  static final String BLP_TRANSACTABLE_DATA_INPUT_CONTROL = "ctl";
  static final String BLP_TRANSACTABLE_MAPPING_ONLY = "mo";
  static final String BLP_TRANSACTABLE_TEXT_NAME = "tn";

  /**
   * Holds an editable column's input control and is stored under the Transactable block's ctl
   * property.
   */
  static final String BLK_TRANSACTABLE_CONTROL = "TransactableControl";
  static final String BLP_TRANSACTABLE_CONTROL_KEY = "ctlKey";
  static final String BLP_TRANSACTABLE_CONTROL_TARGET_KEYS = "tks";
  static final String BLP_TRANSACTABLE_CONTROL_DATA_INPUT_PROPS = "pr";
  static final String BLP_TRANSACTABLE_CONTROL_DATA_DRIVEN_CONFIG = "ddic";
  static final String BLP_TRANSACTABLE_CONTROL_DATA_DRIVEN_SORT = "sort";

  /**
   * Built only when the control has a data set, a source and a write-back form; see
   * generateDDICBlock.
   */
  static final String BLK_DATA_DRIVEN_CONFIG = "DataDrivenConfig";
  static final String BLP_DATA_DRIVEN_CONFIG_DATA_SOURCE_TYPE = "dst";
  static final String BLP_DATA_DRIVEN_CONFIG_DATA_SOURCE_ID = "dsid";
  static final String BLP_DATA_DRIVEN_CONFIG_CONTROL_SOURCE_TYPE = "cst";
  static final String BLP_DATA_DRIVEN_CONFIG_CONTROL_SOURCE_ID = "csid";
  static final String BLP_DATA_DRIVEN_CONFIG_WRITEBACK_FORM_ID = "wfid";
  static final String BLP_DATA_DRIVEN_CONFIG_DISPLAY_FORM_ID = "dfid";
  static final String BLP_DATA_DRIVEN_CONFIG_MATCH_FORM_ID = "mfid";
  static final String BLP_DATA_DRIVEN_CONFIG_SORT_FORM_ID = "sortfmid";
  static final String BLP_DATA_DRIVEN_CONFIG_SORT_FORM_DIR = "sortdir";

  /**
   * Block names chosen by newPropsBlock from a pr element's t attribute and, for list controls,
   * its st attribute.
   */
  static final String BLK_RWDATAINPUTOBJECT_TIMERPICKER = "RWTimePickerInputControl";
  static final String BLK_RWDATAINPUTOBJECT_LIST_PD = "RWPullDownInputControl";
  static final String BLK_RWDATAINPUTOBJECT_LIST_RL = "RWRadioListInputControl";
  static final String BLK_RWDATAINPUTOBJECT_SLIDER = "RWSliderInputControl";
  static final String BLK_RWDATAINPUTOBJECT_SWITCH = "RWSwitchInputControl";
  static final String BLK_RWDATAINPUTOBJECT_TEXT = "RWTextInputControl";
  static final String BLK_RWDATAINPUTOBJECT_CALENDAR = "RWCalendarInputControl";
  static final String BLK_RWDATAINPUTOBJECT_TOGGLE = "RWToggleInputControl";
  static final String BLK_RWDATAINPUTOBJECT_TEXTAREA = "RWTextAreaInputControl";
  static final String BLK_RWDATAINPUTOBJECT_SIGNATURE = "RWSignatureInputControl";
  static final String BLK_RWDATAINPUTOBJECT_RATING = "RWRatingInputControl";
  static final String BLK_RWDATAINPUTOBJECT_STEPPER = "RWStepperInputControl";
  static final String BLK_RWDATAINPUTOBJECT_BARCODE = "RWBarcodeInputControl";
  static final String BLK_RWDATAINPUTOBJECT_LIKERTSCALE = "RWLikertScaleInputControl";

  /**
   * vls holds the encoded value list that getPropsBlock passes to processVls; n and v are the name
   * and value of each resulting item block.
   */
  static final String BLP_RWDATAINPUTOBJECT_VALUE_LIST = "vls";
  static final String BLP_RWDATAINPUTOBJECT_VALUE_LIST_NAME = "n";
  static final String BLP_RWDATAINPUTOBJECT_VALUE_LIST_VALUE = "v";
  
  /**
   * Read for grids only, to fill the arc flag in processRequest.
   */
  static final String TEMPLATE_PROPERTY_SET_GENERAL = "GeneralTemplateProperties";
  static final String GENERAL_TEMPLATE_PROPERTY_AUTO_REFRESH = "AutoRefreshAfterDataChange";

  static final String BLK_RWDATASET = "RWDataSet";
  static final String BLP_RWDATASET_NAME = "n";
  static final String BLP_RWDATASET_ID = "dsid";
  static final String BLP_RWDATASET_TYPE = "dst";
  static final String BLP_RWDATASET_ATTRIBUTES = "attrs";

  static final String BLP_ATTRIBUTE_NAME = "n";
  static final String BLP_ATTRIBUTE_DSSID = "did";
  static final String BLP_ATTRIBUTE_TYPE = "tp";
  static final String BLP_ATTRIBUTE_FORMS = "frms";

  static final String BLP_ATTRIBUTE_FORM_NAME = "n";
  static final String BLP_ATTRIBUTE_FORM_ID = "fid";

  // a local transaction string
  static final String BLP_LOCAL_TRANSACTION_STRING = "exp";

  /**
   * Format property set read from the unit's format for ShowChangeIndication.
   */
  static final String FORMATTING_TRSACTION_PROPSET = "FormattingTransactions";
  static final String FORMATTING_TRSACTION_INPUT_CONTROL_PROP = "InputControlSetting";

  /**
   * Uses a fixed task description and then runs the same parameter setup as the other constructor.
   */
  public GetRWTransactions()
  {
    this("This Task generates the content for the Transaction Editor in Web.");
  }

  /**
   * Registers the session state parameter and the four request parameters.
   * includeDefaultInputControlProps defaults to true, so default control properties are sent
   * unless the request turns them off.
   */
  public GetRWTransactions(String description)
  {
    super(description);
    addSessionStateParam(false, null);
    messageIDParam = addParameterMetadata(PARAM_NAME_MESSAGE_ID, PARAM_DESC_MESSAGE_ID, true, null, "guid", null);
    nodeKeyParam = addParameterMetadata(PARAM_NAME_NODE_KEY, PARAM_DESC_NODE_KEY, true, null, "simplestring", null);
    sectionKeyParam = addParameterMetadata(PARAM_NAME_SECTION_KEY, PARAM_DESC_SECTION_KEY, false, null, "simplestring", null);
    includeDefaultInputControlPropsParam = addParameterMetadata(PARAM_NAME_INCLUDE_DEFAULT_INPUT_CONTROL_PROPS,  "Indicate if we need to pass down default properties of input controls", false, Boolean.valueOf(true), "boolean", null);
  }

  /**
   * Errors are handled in two layers. Inside the block-building try, a TaskException passes
   * through unchanged and any other exception becomes a TaskInternalException with code 500 and
   * the cause's message. An MSTRCheckedException thrown outside that inner try is wrapped in a
   * TaskException.
   */
  public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
  {
    try
    {
      //read input parameters
      RequestKeys requestKeys = context.getRequestKeys();
      // Runs first, so a missing parameter fails before any session or server work is done.
      checkForRequiredParameters(requestKeys);

      // The session comes from the sessionState parameter registered in the constructor; without a
      // session the request is rejected as malformed.
      WebIServerSession webIServerSession = context.getWebIServerSession("sessionState", null);
      if (webIServerSession == null)
      {
        throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
      }

      // Reloads the previously executed document by its message ID; the cast assumes the loaded
      // result set instance is an RWInstance.
      RWInstance rwInstance = (RWInstance)AnswerPromptsTask.getResultSetInstance(webIServerSession.getFactory(), messageIDParam.getValue(requestKeys), -1, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);

      boolean isGrid = true;

      String objectKey = nodeKeyParam.getValue(requestKeys);

      //The section key will be passed only when you want a fieldgroup.
      String sectionKey = sectionKeyParam.getValue(requestKeys);
      // Field group mode: a non-empty sectionKey means nodeKey names a field group inside that
      // section, and findUnit then looks up the section rather than nodeKey.
      if (StringUtils.isNotEmpty(sectionKey))
        isGrid = false;

      // This check comes after the mode is chosen but before nodeKey is used as the units filter
      // and as the grid lookup key.
      if (StringUtils.isEmpty(objectKey))
        throw new TaskConfigurationException("This task requires a nodeKey for either a grid or a fieldGroup");

      // The units filter and the result flags are both set before pollStatus, and the definition
      // is read only after the poll.
      rwInstance.setUnitsFilter(Collections.singleton(objectKey));
      rwInstance.getResultSettings().setResultFlags(1082130497);

      rwInstance.pollStatus();

      // one document should have only one rwDataSets
      RWDataSets dataSets = rwInstance.getDefinition().getDataSets();
      // get RWUnitDef from definition
      RWUnitDef unitDef = rwInstance.getDefinition().findUnit(isGrid ? objectKey : sectionKey);

      if (unitDef == null)
        throw new TaskConfigurationException("There is no such a node existing in this document for the nodeKey " + objectKey);

      // The cast assumes sectionKey names a section. Its field group then replaces it as unitDef,
      // so every later step works on the field group.
      if (!isGrid)
      {
        RWSectionDef section = (RWSectionDef)unitDef;
        unitDef = section.getFieldGroup();
      }

      BlockFactory factory = BlockFactory.getInstance();

      Block rootBlock;
      try
      {
        rootBlock = factory.newBlock(BLK_RWTRANSACTIONS);
        BlockProperty subBlock = rootBlock.getProperty(BLP_RWTRANSACTIONS_KEYCTX);
        subBlock.setValue(unitDef.getKeyContext().replace(ID_SEPARATOR, TEMP_ID_SEPARATOR));

        subBlock = rootBlock.getProperty(BLP_RWTRANSACTIONS_TYPE);
        subBlock.setValue(unitDef.getType());

        // Default properties for every control type are included only when this parameter is true,
        // which is its default value.
        if (includeDefaultInputControlPropsParam.getBooleanValue(requestKeys))
        {
            subBlock = rootBlock.getProperty(BLP_RWTRANSACTIONS_DEFAULT_INPUT_CONTROL_PROPS);
            subBlock.setValue(getDefaultControlProperties());
        }

        BlockProperty dsBlock;
        dsBlock = rootBlock.getProperty(BLP_RWTRANSACTIONS_DATASETS);
        // Every data set of the document is listed here, not only the one behind this unit.
        dsBlock.setValue(generateDataSetsBlock(dataSets));

        BlockProperty showChgIndDictation = rootBlock.getProperty(BLP_RWTRANSACTIONS_TRANSACTION_SHOW_CHANGE_INDICATION);
        // Show change indication is on when the format value is "-1".
        String showChgIndDictationTxt = unitDef.getFormat().getValue(FORMATTING_TRSACTION_PROPSET, "ShowChangeIndication");
        showChgIndDictation.setValue("-1".equals(showChgIndDictationTxt));

        // The arc flag comes from the grid's template. It is left unset for field groups and when
        // the property is absent, and an IllegalArgumentException from the lookup is printed
        // without stopping the task.
        if (isGrid)
        {
          RWGridGraphDef grid  = (RWGridGraphDef)unitDef;
          try
          {
            WebViewInstance viewInstance = grid.getViewInstance();
            WebProperty autoRefreshProp = viewInstance.getTemplatePropertySet(TEMPLATE_PROPERTY_SET_GENERAL).getItemByName(GENERAL_TEMPLATE_PROPERTY_AUTO_REFRESH);
            
            if (autoRefreshProp != null)
            {
                String val = autoRefreshProp.getValue();
                // As with change indication, only the string -1 counts as true.
                boolean autoRefreshAfterDataChange = "-1".equals(val) ? true : false;
                subBlock = rootBlock.getProperty(BLP_RWTRANSACTIONS_TRANSACTION_TX_AUTO_RECAL);
                subBlock.setValue(autoRefreshAfterDataChange);
            }
          }
          catch(IllegalArgumentException ex)
          {
              ex.printStackTrace();
          }
          // Fills tscObjs, and also txRptId, txRptName, ctp and arn when the grid has a
          // transaction element.
          generateTXInfoForGrid(dataSets, grid, rootBlock);
        }
        else
          generateTXInfoForFieldGroup((RWFieldGroupDef)unitDef, rootBlock);

        // If an offline transaction is there pass that with the block
        RWOfflineTransaction offlineTx = ((RWTransactable) unitDef).getOfflineTransaction();
        // The cast above assumes both grid and field group units are RWTransactable. For an
        // offline transaction, its plain text and key are copied directly; then its CSI XML is
        // fetched from the server and parsed into a token stream block stored under
        // localCsiTknStrm.
        if (null != offlineTx) {
          BlockProperty txBlock = rootBlock.getProperty(BLP_RWTRANSACTIONS_OFFLINE_TRANSACTIONS_CSI_PLAIN_TEXT);
          txBlock.setValue(offlineTx.getCSIPlainText());
          txBlock = rootBlock.getProperty(BLP_RWTRANSACTIONS_OFFLINE_TRANSACTIONS_CSI_KEY);
          txBlock.setValue(offlineTx.getKey());
          
          String offlineTransactionKey = offlineTx.getKey();
          String unitDefKey = unitDef.getKey();
          String messageID = rwInstance.getMessageID(); 
          String sessionID = webIServerSession.getSessionID();
          // getCSIXML keeps only the first 32 characters of the session ID, so the session ID must
          // be at least that long.
          String csiXML = getCSIXML(offlineTransactionKey, unitDefKey, messageID, sessionID);
          // The returned XML is parsed as backend-origin XML, and AbstractParseMetricTask turns
          // the parsed tokens into a block.
          WebTokenStreamParser parser = new WebTokenStreamParser(webIServerSession.getFactory(),WebTokenStreamParser.XMLOriginType.BACKEND, csiXML);
          Block tkBlock = AbstractParseMetricTask.generateTokenStreamBlock(parser.parse());
          txBlock = rootBlock.getProperty(BLP_RWTRANSACTIONS_OFFLINE_TRANSACTIONS_CSI_TOKEN_STREAM);
          txBlock.setValue(tkBlock);
        }
        
        // This line runs only when every earlier step succeeded, so a failed request never sets a
        // partially built root block.
        context.setRootBlock(rootBlock, output.getPrimaryContent(true));
      }
      catch (TaskException ex)
      {
        throw ex;
      }
      catch (Exception ex)
      {
        // Covers every non-task failure while building blocks, including those from the server
        // command and from XML parsing.
        int code = 500;
        String resp = "GetRWTransactions task failed because of error: " + ex.getMessage();
        throw new TaskInternalException(code, resp);
      }

    } catch (MSTRCheckedException ex)
    {
      throw new TaskException(ex);
    }
  }
  
  /**
   * Builds a command nested as st/sst/st/cmd/pm. The pm element carries the first 32 characters of
   * the session ID, the message ID, the offline transaction key and the unit key. The command is
   * sent through the server session instance with the full session ID, and the response text is
   * returned. A session ID shorter than 32 characters makes substring throw
   * StringIndexOutOfBoundsException.
   */
  private static String getCSIXML(String offlineTransactionKey,String unitDefKey, String messageID, String sessionID) throws MSTRWebAPIException{
    XMLBuilder xml = new XMLBuilder();
    xml.addChild("st").addChild("sst").addChild("st").addChild("cmd").addChild("pm").addAttribute("sid", sessionID.substring(0,32))
        .addAttribute("mid", messageID).addAttribute("fg", 65536)
        .addAttribute("ac", 2).addAttribute("ot", 0).addAttribute("rw_off_transaction_key", offlineTransactionKey).addAttribute("key", unitDefKey)
        .addAttribute("oid", "").closeAll();
    
    return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionID, null, null);
  }

  private static BlockList generateLocalTransactionsListBlock(List<String> txStrings)
  {
    BlockFactory factory = BlockFactory.getInstance();
    BlockList list = factory.newBlockList();

    for(String txnString : txStrings)
    {
      Block block = factory.newBlock();
      block.setOrCreateProperty(BLP_LOCAL_TRANSACTION_STRING, "String", txnString);
    }

    return list;
  }

  /**
   * Produces one RWDataSet block per data set, in index order, named, typed and identified after
   * the data set's source object. Its attrs list holds only the working set objects whose type is
   * attribute, each with name, ID, type and forms. An empty data set collection gives an empty
   * list.
   */
  private static BlockList generateDataSetsBlock(RWDataSets dataSets) throws Exception
  {
    BlockFactory factory = BlockFactory.getInstance();
    BlockList dsBlockList;
    Block dsBlock;
    BlockProperty subBlock;

    dsBlockList = factory.newBlockList();

    for(int i =0, dsSize = dataSets.size(); i < dsSize; i++)
    {
      RWDataSet ds = dataSets.get(i);
      WebObjectInfo target = ds.getSourceObject();
      dsBlock = factory.newBlock(BLK_RWDATASET);

      subBlock = dsBlock.getProperty(BLP_RWDATASET_NAME);
      subBlock.setValue(target.getName());

      subBlock = dsBlock.getProperty(BLP_RWDATASET_TYPE);
      subBlock.setValue(target.getType());

      subBlock = dsBlock.getProperty(BLP_RWDATASET_ID);
      subBlock.setValue(target.getID());

      // Set up the subBlock for attributes
      WebFolder wsObjects = ds.getWorkingSet().getWorkingSetObjects();

      BlockList subBlockList = factory.newBlockList();
      for(int j = 0, wsItemSize = wsObjects.size(); j < wsItemSize; j++)
      {
        WebObjectInfo wsItem = wsObjects.get(j);
        // Metrics and other object types are skipped; the cast to WebAttribute relies on this type
        // check.
        if (wsItem.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute)
        {
          WebAttribute attr = (WebAttribute)wsItem;
          Block attrBlock = factory.newBlock();
          attrBlock.setOrCreateProperty(BLP_ATTRIBUTE_NAME,"String",attr.getDisplayName());
          attrBlock.setOrCreateProperty(BLP_ATTRIBUTE_DSSID ,"String",attr.getID() );
          attrBlock.setOrCreateProperty(BLP_ATTRIBUTE_TYPE,"Integer",attr.getType() );

          // Set up the attribute forms for current attribute
          WebAttributeForms forms = ds.getWorkingSet().getForms(attr);

          BlockList formsList = factory.newBlockList();
          for(int k=0, formSize = forms.size(); k < formSize; k++)
          {
            Block formBlock = factory.newBlock();
            WebAttributeForm form = forms.get(k);
            // Each form contributes its use name and ID, in the order the working set returns
            // them.
            formBlock.setOrCreateProperty(BLP_ATTRIBUTE_FORM_NAME,"String", form.getUseName());
            formBlock.setOrCreateProperty(BLP_ATTRIBUTE_FORM_ID,"String", form.getID());
            formsList.add(formBlock);

          }

          attrBlock.setOrCreateProperty(BLP_ATTRIBUTE_FORMS,"List", formsList);

          subBlockList.add(attrBlock);
        }
      }

      subBlock = dsBlock.getProperty(BLP_RWDATASET_ATTRIBUTES);
      subBlock.setValue(subBlockList);

      // Add the final block to the list
      dsBlockList.add(dsBlock);

    }

    return dsBlockList;
  }

  /*
   *  This is generate the transaction declares for a fieldgroup.
   */
  private Block generateTXInfoForFieldGroup(RWFieldGroupDef fieldGroupDef, Block txSchemaBlock) throws Exception
  {
    BlockFactory factory = BlockFactory.getInstance();

    BlockList subBlockList = factory.newBlockList();

    BlockProperty subBlock =  txSchemaBlock.getProperty(BLP_RWTRANSACTIONS_TRANSACTION_OBJECTS);
    subBlock.setValue(subBlockList);

    TransactionElement txEle = fieldGroupDef.getTransactionElement();

    boolean hasTXEle = txEle != null;
    if (hasTXEle)
    {
      subBlock = txSchemaBlock.getProperty(BLP_RWTRANSACTIONS_TRANSACTION_REPORT_ID);
      subBlock.setValue(txEle.getTransactionElementInfo().getID());

      subBlock = txSchemaBlock.getProperty(BLP_RWTRANSACTIONS_TRANSACTION_REPORT_NAME);
      subBlock.setValue(txEle.getTransactionElementInfo().getName());
      subBlock = txSchemaBlock.getProperty(BLP_RWTRANSACTIONS_TRANSACTION_TX_CHANGE_TYPE);
      subBlock.setValue(fieldGroupDef.getTransactionChangeType());
      subBlock = txSchemaBlock.getProperty(BLP_RWTRANSACTIONS_TRANSACTION_TX_AUTO_RECORD_NUMBER);
      subBlock.setValue(fieldGroupDef.getAutomaticTransactionRecordNumber());
    }

    List<RWFieldDef> fieldDefs = fieldGroupDef.getFields();
    if (fieldDefs == null || fieldDefs.isEmpty())
      return txSchemaBlock;


    for (RWFieldDef fieldDef : fieldDefs)
    {
      // Only text fields become transactable entries; all other field types are skipped.
      if (fieldDef.getType() == EnumRWUnitTypes.RWUNIT_TEXT)
      {
        RWTextDef textDef = (RWTextDef)fieldDef;

        WebObjectInfo value = textDef.getObjectInfo();

        // The displayed name prefers the field's text and falls back to its name when the text is
        // empty.
        Block subSubBlock = factory.newBlock(BLK_TRANSACTABLE);

        // Set the name of the object to display
        subSubBlock.getProperty(BLP_TRANSACTABLE_NAME).setValue(StringUtils.isNotEmpty(textDef.getText()) ?  textDef.getText() : textDef.getName());

        //set Key. that is the unique Key for the object.
        subSubBlock.getProperty(BLP_TRANSACTABLE_KEY).setValue(textDef.getKey());

        //Set default text name,  The text Name is used for label . If no label set, use the default text name.
        subSubBlock.getProperty(BLP_TRANSACTABLE_TEXT_NAME).setValue(textDef.getName());

        // Fields bound to no object get no did. A fid is added only for an attribute that has a
        // chosen form.
        if (value != null)
        {
          subSubBlock.getProperty(BLP_TRANSACTABLE_DID).setValue(textDef.getObjectInfo().getID());
          if (value.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute && null != textDef.getAttributeFormInfo())
            subSubBlock.getProperty(BLP_TRANSACTABLE_FID).setValue(textDef.getAttributeFormInfo().getID());
        }

        WebTransactableUnit tbleUnit = textDef.getTransactableUnit();
        // Without a transaction element, a unit's transaction info is ignored even when the unit
        // has one.
        if (hasTXEle && tbleUnit != null)
          addTransactionInfoToBlock(subSubBlock, tbleUnit);

        subBlockList.add(subSubBlock);
      }

    }

    return txSchemaBlock;
  }

  /**
   * Builds the grid's transactable list from its template. Rows are processed before columns, and
   * all blocks go into the one list already stored under tscObjs. A WebObjectsException while
   * reading the view, template or axes is swallowed, which keeps the blocks added before it and
   * still returns the root block.
   */
  private Block generateTXInfoForGrid(RWDataSets dataSets, RWGridGraphDef grid, Block txSchemaBlock) throws Exception
  {
    BlockFactory factory = BlockFactory.getInstance();
    BlockProperty subBlock;
    BlockList subBlockList = factory.newBlockList();
    subBlock = txSchemaBlock.getProperty(BLP_RWTRANSACTIONS_TRANSACTION_OBJECTS);
    subBlock.setValue(subBlockList);
    
    TransactionElement txEle = grid.getTransactionElement();
    boolean hasTXEle = txEle != null;
    if (hasTXEle)
    {
      subBlock = txSchemaBlock.getProperty(BLP_RWTRANSACTIONS_TRANSACTION_REPORT_ID);
      subBlock.setValue(txEle.getTransactionElementInfo().getID());
      subBlock = txSchemaBlock.getProperty(BLP_RWTRANSACTIONS_TRANSACTION_REPORT_NAME);
      subBlock.setValue(txEle.getTransactionElementInfo().getName());
      subBlock = txSchemaBlock.getProperty(BLP_RWTRANSACTIONS_TRANSACTION_TX_CHANGE_TYPE);
      subBlock.setValue(grid.getTransactionChangeType());
      subBlock = txSchemaBlock.getProperty(BLP_RWTRANSACTIONS_TRANSACTION_TX_AUTO_RECORD_NUMBER);
      subBlock.setValue(grid.getAutomaticTransactionRecordNumber());
    }

    try
    {
      //Processing the rows and columns so that we can get the properties of the elements on it.
      WebViewInstance viewInstance = grid.getViewInstance();
      //get template and workingSet from viewInstance
      WebTemplate template = viewInstance.getTemplate();
      WebWorkingSet ws = viewInstance.getWorkingSet();

      // processAxis hands back the list it receives, so these reassignments keep subBlockList
      // pointing at the list stored under tscObjs.
      subBlockList = processAxis(dataSets, ws, template.getRows(), subBlockList, hasTXEle);
      subBlockList = processAxis(dataSets, ws, template.getColumns(), subBlockList, hasTXEle);
    }
    catch(WebObjectsException ex){}

    return txSchemaBlock;
  }

  /**
   * Walks one axis in order and dispatches each template unit by type; other unit types add
   * nothing. A null axis leaves the list unchanged.
   */
  private BlockList processAxis(RWDataSets dataSets, WebWorkingSet ws, WebAxis axis, BlockList subBlockList, boolean hasTXEle)throws Exception
  {
    if (axis == null)
      return subBlockList;

    WebTemplateUnit unit;
    for (int i = 0; i < axis.size(); i++)
    {
      unit = axis.get(i);

      // unit type 1 is an attribute, 3 is the metrics unit
      switch (unit.getUnitType())
      {
        case 1:
          subBlockList = processAttribute(ws, unit, subBlockList, hasTXEle);
          break;
        case 3:
          // For a metrics unit, the target is the whole metrics collection, which is processed as
          // one group.
          WebTemplateMetrics metrics = (WebTemplateMetrics)unit.getTarget();
          subBlockList = processMetrics(dataSets, ws, metrics, subBlockList, hasTXEle);
          break;
        default :

      }

    }
    return subBlockList;
  }

  /**
   * Adds one Transactable block per metric that is either on the grid's working set or a user
   * metric known to the data sets. Each block carries the metric ID, its alias as name and the
   * metric object type, plus mo=true for derived or smart metrics.
   */
  private BlockList processMetrics(RWDataSets dataSets, WebWorkingSet ws, WebTemplateMetrics metrics, BlockList subBlockList, boolean hasTXEle) throws Exception
  {
    BlockFactory factory = BlockFactory.getInstance();
    for (int i = 0; i < metrics.size(); i++)
    {
      WebTemplateMetric me = metrics.get(i);
      WebMetric metPlaced = me.getMetric();
      // A metric is skipped only when both checks fail; one found by either check is kept.
      if (!isOnWorkingSet(ws, metPlaced) && !isUserMetricOnDataSets(dataSets, metPlaced))
        continue;

      Block subSubBlock;
      subSubBlock = factory.newBlock(BLK_TRANSACTABLE);

      //Set the isMapped flag of the column object if it is derived.
      if (ws.isDerivedMetric(metPlaced) || me.isSmartMetric())
      {
        BlockProperty subBlock = subSubBlock.getProperty(BLP_TRANSACTABLE_MAPPING_ONLY);
        subBlock.setValue(true);
      }

      subSubBlock.getProperty(BLP_TRANSACTABLE_DID).setValue(metPlaced.getID());

      subSubBlock.getProperty(BLP_TRANSACTABLE_NAME).setValue(me.getAlias());
      subSubBlock.getProperty(BLP_TRANSACTABLE_TYPE).setValue(EnumDSSXMLObjectTypes.DssXmlTypeMetric);

      WebTransactableUnit tbleUnit = me.getTransactableUnit();

      // Transaction details are added only when the grid has a transaction element and this metric
      // has a transactable unit.
      if (hasTXEle && tbleUnit != null)
        addTransactionInfoToBlock(subSubBlock, tbleUnit);

      subBlockList.add(subSubBlock);
    }
    return subBlockList;
  }

  /**
   * Adds one Transactable block per form the working set holds for the attribute, so an attribute
   * with two forms gives two blocks with the same did and different fid. Attributes not on the
   * working set, or with derived elements on the template or the working set, add nothing.
   */
  private BlockList processAttribute(WebWorkingSet ws, WebTemplateUnit unit, BlockList subBlockList, boolean hasTXEle) throws Exception
  {
    BlockFactory factory = BlockFactory.getInstance();
    Block subSubBlock;

    WebTemplateAttribute tunit = (WebTemplateAttribute)unit.getTarget();
    WebObjectInfo attrInfo = tunit.getAttributeInfo();
    //if the attribute is an derived element. or the attribute should not be shown by users. pass.
    if (!isOnWorkingSet(ws, attrInfo) || tunit.hasDerivedElements() || ws.hasDerivedElements(attrInfo))
      return subBlockList;

    String templateName = unit.getAlias();
    String id = attrInfo.getID();

    WebAttributeForms attrForms = ws.getForms((WebAttribute) attrInfo);

    int formCount = attrForms.size();
    for (int j = 0; j < formCount; j++)
    {
      WebAttributeForm form = attrForms.get(j);

      subSubBlock = factory.newBlock(BLK_TRANSACTABLE);

      subSubBlock.getProperty(BLP_TRANSACTABLE_DID).setValue(id);
      subSubBlock.getProperty(BLP_TRANSACTABLE_FID).setValue(form.getID());
      // The name joins the template alias and the form use name with @; for example, alias Region
      // and form DESC give Region@DESC.
      subSubBlock.getProperty(BLP_TRANSACTABLE_NAME).setValue(templateName + "@" + form.getUseName());
      subSubBlock.getProperty(BLP_TRANSACTABLE_TYPE).setValue(EnumDSSXMLObjectTypes.DssXmlTypeAttribute);

        // The transactable unit is looked up per form, so each form can map to its own column.
        WebTransactableUnit tbleUnit = tunit.getTransactableUnit(form.getID());

        if (hasTXEle && tbleUnit != null)
          addTransactionInfoToBlock(subSubBlock, tbleUnit);

        subBlockList.add(subSubBlock);

    }
    return subBlockList;
  }

  /**
   * True only when the working set returns an object for this ID and type. A null result and an
   * IllegalArgumentException from the lookup both give false.
   */
  private boolean isOnWorkingSet(WebWorkingSet ws, WebObjectInfo objInfo)
  {
    try
    {
      WebObjectInfo info = ws.getObject(objInfo.getID(), objInfo.getType());
      if (info != null)
        return true;

    } catch (IllegalArgumentException ex){}

    return false;
  }
  
  /**
   * True when the data sets' user metric collection has an entry for the metric's ID. A missing
   * entry and a WebObjectsException both give false.
   */
  private boolean isUserMetricOnDataSets(RWDataSets dataSets, WebMetric metric)
  {
    try
    {
      if (dataSets.getAllUserMetrics().get(metric.getID()) == null)
        return false;
      
      return true;
    } catch (WebObjectsException ex){}
    return false;
  }

  /*
   * Add information to the transactable block.
   */
  private void addTransactionInfoToBlock(Block targetBlock, WebTransactableUnit tbleUnit) throws Exception
  {
    BlockFactory factory = BlockFactory.getInstance();
    if (tbleUnit.getColumnIndex() == -1)
      return;

    Block subSubBlock = targetBlock;

    //set column index
    subSubBlock.getProperty(BLP_TRANSACTABLE_TX_INPUT).setValue(tbleUnit.getColumnIndex());
    //set flag which states whether a column is editable or not.

    // flag 1 marks an editable column, 0x10000000 a required one
    boolean isEditable = ((tbleUnit.getTransactionFlags() & 1) > 0);
    // Worked example: flags 0x10000001 give edt 1 and req 1. Flags 0x10000000 give edt 0 and req
    // 1, and the method then returns without a control block.
    boolean isRequired = ((tbleUnit.getTransactionFlags() & 0x10000000) > 0);

    subSubBlock.getProperty(BLP_TRANSACTABLE_EDITABLE_FLAG).setValue(isEditable ?  1 : 0);
    subSubBlock.getProperty(BLP_TRANSACTABLE_REQUIRED_FLAG).setValue(isRequired ?  1 : 0);

    // Non-editable columns get no ctl property.
    if (!isEditable)
      return;
    //if the column is editable, add a block for Input Control
    RWTransactionSelector inputControl = (RWTransactionSelector)tbleUnit.getInputControl();


    // The cast just above assumes an editable column's input control is an RWTransactionSelector.
    // Its key, parsed properties, target keys and data driven config all come from that selector
    // and from the unit's property XML.
    subSubBlock = factory.newBlock(BLK_TRANSACTABLE_CONTROL);
    //add Input control key.
    subSubBlock.getProperty(BLP_TRANSACTABLE_CONTROL_KEY).setValue(inputControl.getKey());
    //add Input control property
    subSubBlock.getProperty(BLP_TRANSACTABLE_CONTROL_DATA_INPUT_PROPS).setValue(processInputControlProperties(tbleUnit.getInputControlProperties()));
    //add the targets for the Input Control.
    subSubBlock.getProperty(BLP_TRANSACTABLE_CONTROL_TARGET_KEYS).setValue(getTargetsString(inputControl));

    //add Final subBlock.
    targetBlock.getProperty(BLP_TRANSACTABLE_DATA_INPUT_CONTROL).setValue(subSubBlock);
    //add Data driven Input control configuration object info
    //Set the data driven objects info
    subSubBlock.getProperty(BLP_TRANSACTABLE_CONTROL_DATA_DRIVEN_CONFIG).setValue(generateDDICBlock(inputControl));
  }

  /**
   * Returns null unless the selector has a data set, a source and a write-back form. Only then is
   * a DataDrivenConfig built from their types and IDs.
   */
  private static Block generateDDICBlock(RWTransactionSelector rwTransactionSelector) throws Exception
  {
    Block ddic = null;
    if (rwTransactionSelector.getDataSet() != null && rwTransactionSelector.getSource() != null && rwTransactionSelector.getWriteBackForm() != null)
    {
      ddic = BlockFactory.getInstance().newBlock(BLK_DATA_DRIVEN_CONFIG);

      ddic.getProperty(BLP_DATA_DRIVEN_CONFIG_CONTROL_SOURCE_TYPE).setValue(rwTransactionSelector.getSource().getType());
      ddic.getProperty(BLP_DATA_DRIVEN_CONFIG_CONTROL_SOURCE_ID).setValue(rwTransactionSelector.getSource().getID());
      ddic.getProperty(BLP_DATA_DRIVEN_CONFIG_DATA_SOURCE_TYPE).setValue(rwTransactionSelector.getDataSet().getType());
      ddic.getProperty(BLP_DATA_DRIVEN_CONFIG_DATA_SOURCE_ID).setValue(rwTransactionSelector.getDataSet().getID());
      ddic.getProperty(BLP_DATA_DRIVEN_CONFIG_WRITEBACK_FORM_ID).setValue(rwTransactionSelector.getWriteBackForm().getID());

      // Only the first sort is sent; sortdir is 1 for ascending and 0 otherwise.
      if (rwTransactionSelector.getSorts().size() > 0)
      {
          Block sort= BlockFactory.getInstance().newBlock();
          WebFormSort firstSort = (WebFormSort)rwTransactionSelector.getSorts().get(0);
          sort.setOrCreateProperty(BLP_DATA_DRIVEN_CONFIG_SORT_FORM_ID, "String", firstSort.getForm().getID());
          sort.setOrCreateProperty(BLP_DATA_DRIVEN_CONFIG_SORT_FORM_DIR, "Integer", firstSort.isAscending() ? 1 : 0);
          ddic.setOrCreateProperty(BLP_TRANSACTABLE_CONTROL_DATA_DRIVEN_SORT,"Block", sort);
      }

      if (rwTransactionSelector.getMatchForm() != null)
        ddic.getProperty(BLP_DATA_DRIVEN_CONFIG_MATCH_FORM_ID).setValue(rwTransactionSelector.getMatchForm().getID());
      // The display form defaults to the string 1. It is replaced by the first custom form's ID
      // only when the display type is custom forms and at least one form is set.
      String dispFormId = "1";
      if (rwTransactionSelector.getControlAttributeFormsDisplayType() == EnumDSSXMLControlAttributeFormDisplayOption.DssXmlControlAttributeCustomForms && rwTransactionSelector.getControlAttributeForms().size() > 0)
          dispFormId = rwTransactionSelector.getControlAttributeForms().get(0).getID();

      ddic.getProperty(BLP_DATA_DRIVEN_CONFIG_DISPLAY_FORM_ID).setValue(dispFormId);
    }
    return ddic;
  }

  private static String getTargetsString(RWElementSelector rwInputControl)
  {
    StringBuilder sb = new StringBuilder();
    String seperator = "";
    for(Enumeration en = rwInputControl.getTargets(); en.hasMoreElements(); )
    {
      RWUnitDef unit = (RWUnitDef)en.nextElement();
      sb.append(seperator).append(unit.getKey());
      seperator = ID_SEPARATOR;
    }

    return sb.length() == 0 ? null : sb.toString();
  }

  /**
   * Parses one unit's input control property XML in single mode. The result is the block of the
   * last pr element, or null when the XML has none.
   */
  public static Block processInputControlProperties(String inputControlProperties) throws Exception
  {
    InputControlPropsHandler handler = new InputControlPropsHandler(false);
    SAXSupport.getInstance().parse(inputControlProperties, handler);
    return handler.getBlock();
  }

  /**
   * Loads the default properties file and parses it in list mode, so each pr element becomes one
   * block in document order.
   */
  private BlockList getDefaultControlProperties() throws IOException, XMLSupportRuntimeException, SAXException 
  {
    InputControlPropsHandler handler = new InputControlPropsHandler(true);
    String defaultControlPropertiesXML = XMLUtils.loadXMLFile(defaultInputControlPropertiesFiles);
    SAXSupport.getInstance().parse(defaultControlPropertiesXML, handler);
    return handler.getBlockList();
  }

  /**
   * SAX handler that reacts only to pr start tags, turning each element's attributes into a block
   * through getPropsBlock. In single mode each pr replaces propsBlock; in list mode each is
   * appended to propsList. propsList is created only in list mode, so getBlockList returns null in
   * single mode.
   */
  private static class InputControlPropsHandler extends AbstractHandler
  {
    private Block propsBlock;
    private BlockList propsList;  //Used to hold the default properties for all input controls.
    
    private boolean processDefaultProps = false; //If default properties are read, a block list is returned.
    
    InputControlPropsHandler(boolean processDefaultProps) 
    {
        this.processDefaultProps = processDefaultProps;
        if (processDefaultProps)
            propsList = BlockFactory.getInstance().newBlockList();
    }

    public Block getBlock()
    {
      return propsBlock;
    }

    public BlockList getBlockList()
    {
      return propsList;
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt sxaAttrs) throws Exception
    {
      if (localName.equals("pr"))
      {
        if (!processDefaultProps)
        {
            propsBlock = GetRWTransactions.getPropsBlock(sxaAttrs);
        }
        else
        {
            propsList.add(GetRWTransactions.getPropsBlock(sxaAttrs));
        }
      }
    }

    /**
     * End tags need no handling, because everything read comes from pr attributes.
     */
    protected void doEndElement(String uri, String localName, String qName) throws Exception
    {
    }
  }

  /**
   * Picks the block type from the t attribute and the optional st subtype, then copies every
   * attribute into the block, t and st included. For a name the block already defines, vls is
   * decoded by processVls, a Boolean property is true only for -1, and any other property takes
   * the raw string. Names the block does not define are added as String properties, so a Boolean
   * property given 0 becomes false and an unknown attribute keeps its text.
   */
  private static Block getPropsBlock(AttributesXt sxaAttrs) throws Exception
  {
    int controlType = sxaAttrs.getIntValue("t");
    int controlSubType = sxaAttrs.getIntValue("st", 0);        // 0 is the default subtype
    Block propsBlock = newPropsBlock(controlType, controlSubType);

    int len = sxaAttrs.getLength();
    for (int i = 0; i < len; i++)
    {
      String name = sxaAttrs.getQName(i);
      String value = sxaAttrs.getValue(name);
      BlockProperty prop = propsBlock.getProperty(name);
      if (prop != null)
      {
        if (name.equals(BLP_RWDATAINPUTOBJECT_VALUE_LIST))
          prop.setValue(processVls(value));
        else if(prop.getType().equals("Boolean"))
          prop.setValue("-1".equals(value));
        else
          prop.setValue(value);
      }
      else
        propsBlock.setOrCreateProperty(name, "String", value);
    }

    return propsBlock;
  }

  /**
   * Only list controls (type 3) use a subtype: 0 selects the pull-down block, 1 the radio list
   * block, and any other value throws TaskConfigurationException.
   */
  private static String getSubListBlockName(int controlSubType) throws Exception
  {
    switch(controlSubType)
    {
      case 0:
        return BLK_RWDATAINPUTOBJECT_LIST_PD;
      case 1:
        return BLK_RWDATAINPUTOBJECT_LIST_RL;
      default:
        throw new TaskConfigurationException("Corresponding list control sub type " + controlSubType + " doesn't exist!");
    }
  }

  /**
   * Control types 1 to 10 and 12 to 14 each map to a block, and type 3 further depends on the
   * subtype. Any other value, 11 included, throws TaskConfigurationException.
   */
  private static Block newPropsBlock(int controlType, int controlSubType) throws Exception
  {
    BlockFactory factory = BlockFactory.getInstance();
    switch(controlType)
    {
      case 1:
        return factory.newBlock(BLK_RWDATAINPUTOBJECT_TEXT);

      case 2:
        return factory.newBlock(BLK_RWDATAINPUTOBJECT_SWITCH);

      case 3:
        return factory.newBlock(getSubListBlockName(controlSubType));

      case 4:
        return factory.newBlock(BLK_RWDATAINPUTOBJECT_SLIDER);

      case 5:
        return factory.newBlock(BLK_RWDATAINPUTOBJECT_CALENDAR);

      case 6:
         return factory.newBlock(BLK_RWDATAINPUTOBJECT_TIMERPICKER);

      case 7:
         return factory.newBlock(BLK_RWDATAINPUTOBJECT_TOGGLE);

      case 8:
         return factory.newBlock(BLK_RWDATAINPUTOBJECT_TEXTAREA);

      case 9:
         return factory.newBlock(BLK_RWDATAINPUTOBJECT_SIGNATURE);

      case 10:
        return factory.newBlock(BLK_RWDATAINPUTOBJECT_RATING);

      case 12:
        return factory.newBlock(BLK_RWDATAINPUTOBJECT_STEPPER);

      case 13:
        return factory.newBlock(BLK_RWDATAINPUTOBJECT_BARCODE);

      case 14:
        return factory.newBlock(BLK_RWDATAINPUTOBJECT_LIKERTSCALE);

      default:
        throw new TaskConfigurationException("Corresponding input control type " + controlType + " doesn't exist!");
    }
  }

  /**
   * Decodes the vls string one character at a time, collecting text in sb. For example, a\|b^1
   * gives one item named a|b with value 1. After the loop, the remaining text always becomes a
   * final item, so an empty string gives one item with an empty value and a trailing | adds an
   * empty item.
   */
  private static BlockList processVls(String vlsValue)
  {
    BlockList ret = BlockFactory.getInstance().newBlockList();

    char ch;
    StringBuffer sb = new StringBuffer();
    boolean bEscape = false;
    int len = vlsValue.length();
    String name = null;
    String value = "";
    for(int i = 0; i < len; i++)
    {
      ch = vlsValue.charAt(i);
      switch(ch)
      {
        case VLS_ITEM_SEPARATOR:
          if(bEscape)
          {
            bEscape = false;
            sb.append(ch);
          }
          else
          {
            // An item without ^ keeps name null, so its block gets only v.
            value = sb.toString();
            sb.setLength(0);

            Block block = getVlBlock(name, value);
            if(block != null)
              ret.add(block);

            // The name is reset here so it never carries over to the next item.
            name = null;
            value = "";
          }
          break;

        case VLS_ITEM_SUB_SEPARATOR:
          if(bEscape)
          {
            bEscape = false;
            sb.append(ch);
          }
          else
          {
            name = sb.toString();
            sb.setLength(0);
          }
          break;

        case VLS_ITEM_ESCAPE:
          if(bEscape)
          {
            bEscape = false;
            sb.append(ch);
          }
          else
            bEscape = true;
          break;

        default:
          sb.append(ch);
          break;
      }
    }

    value = sb.toString();
    Block block = getVlBlock(name, value);
    if(block != null)
      ret.add(block);

    return ret;
  }

  /**
   * Builds an item block holding v, plus n when a name was given. A null value yields no block,
   * although processVls always passes a non-null string.
   */
  private static Block getVlBlock(String name, String value)
  {
    Block block = null;
    if(value != null)
    {
      block = BlockFactory.getInstance().newBlock();
      block.setOrCreateProperty(BLP_RWDATAINPUTOBJECT_VALUE_LIST_VALUE, "String", value);
    }
    if(name != null && block != null)
      block.setOrCreateProperty(BLP_RWDATAINPUTOBJECT_VALUE_LIST_NAME, "String", name);

    return block;
  }

}
