/*
 * Builds the view-filter description of one grid or graph unit in a document instance and returns
 * it as an "RWViewFilter" block. processRequest reopens the instance named by msgID and loads only
 * the unit named by nodeKey. It then checks that this unit is a grid/graph definition and fills
 * the block from four helpers. Those helpers supply the filterable dataset objects, the view
 * filter expression, the view limits, and the dataset id used for element browsing. The block is
 * written to the task's primary content.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.transforms.AbstractAppTransform;
import com.ralrerix.web.app.transforms.ExpressionBlockBuilder;
import com.ralrerix.web.app.transforms.LimitExpressionBlockBuilder;
import com.ralrerix.web.app.transforms.MojoAttributeTransform;
import com.ralrerix.web.app.transforms.RWTransformHelper;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSetItem;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWSource;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserAttribute;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Task parameters are read from the request keys; the session comes from the "sessionState"
 * parameter, which is registered as optional.
 */
public class GetRWGridViewFilterTask extends AbstractAppTask {
  private static final String BLK_RWVIEWFILTER = "RWViewFilter";

  private static final String BLK_WEBOBJECTINFO = "WebObjectInfo";
  protected static final String BLP_WEBOBJECTINFO_DSSID = "did";
  protected static final String BLP_WEBOBJECTINFO_DATASET_ID = "dsid";
  protected static final String BLP_WEBOBJECTINFO_NAME = "n";
  protected static final String BLP_WEBOBJECTINFO_TYPE = "t";
  protected static final String BLP_WEBOBJECTINFO_SUBTYPE = "st";

  /**
   * Request parameter that names the unit; it is also used to filter which units the instance
   * loads.
   */
  private static final String PARAM_NAME_NODE_KEY = "nodeKey";
  private static final String PARAM_DESC_NODE_KEY = /*NOXLATE*/ 
                                                    "";
  private static final String PARAM_DESC_MESSAGE_ID = /*NOXLATE*/
                                                      "";

  private TaskParameterMetadata messageIDParam;
  private TaskParameterMetadata nodeKeyParam;


  /**
   * Passes a fixed description to the main constructor, which registers all parameters.
   */
  public GetRWGridViewFilterTask() {
    this("Returns the view filter definition on a template node in RW. ");
  }

  /**
   * msgID and nodeKey are registered as required, so checkForRequiredParameters rejects a request
   * that lacks either before any instance is opened.
   */
  public GetRWGridViewFilterTask(String taskDescription) {
    super(taskDescription);
    addSessionStateParam(false, null);
    this.messageIDParam = addParameterMetadata("msgID", PARAM_DESC_MESSAGE_ID, true, null);    
    this.nodeKeyParam = addParameterMetadata(PARAM_NAME_NODE_KEY, PARAM_DESC_NODE_KEY, true, null);
    
  }

  public void processRequest(TaskRequestContext ctx, TaskOutput taskOutput) throws TaskException {
    try {
      RequestKeys keys = ctx.getRequestKeys();
      checkForRequiredParameters(keys);
      WebIServerSession session = ctx.getWebIServerSession("sessionState", null);
      String msgID = messageIDParam.getValue(keys);
      String nodeKey = nodeKeyParam.getValue(keys);
      
      RWSource rwSource = session.getFactory().getRWSource();
      
      rwSource.setPreviousExecutionMode(2);
      RWInstance rwInstance = rwSource.getInstance(msgID);
      // The units filter and result flags are set before pollStatus, so the poll runs with them
      // and the definition read afterwards is built under these settings.
      rwInstance.setUnitsFilter(Collections.<String>singleton(nodeKey));
      // Get the RW Definition
      rwInstance.getResultSettings().setResultFlags(1073741889);  
      rwInstance.pollStatus();
      RWDefinition rwDefinition = rwInstance.getDefinition();
      
      RWUnitDef unit = rwDefinition.findUnit(nodeKey);
      // A missing unit gives null, and instanceof is false for null, so an unknown key and a
      // non-grid unit both end here as a malformed request.
      if (!(unit instanceof RWGridGraphDef))
        throw new TaskRequestMalformedException("Grid not found for nodeKey: " + nodeKey);
      
      // Now form the xml block.
      AppTaskRequestContext appRequest = (AppTaskRequestContext)ctx;
      AppContext appCtx = appRequest.getAppContext();

      // Falls back to Locale.US when the app context gives no locale; the same call is repeated
      // inside getLimitBlock.
      Locale locale = AbstractAppTransform.getLocale(appCtx, false, Locale.US);

      Block blk_rwViewFilterData = BlockFactory.getInstance().newBlock(BLK_RWVIEWFILTER);
      // Targets list every dataset object of the whole document, not only those on this grid; see
      // getDatasetObjectBlocks.
      blk_rwViewFilterData.getProperty("targets").setValue(getDatasetObjectBlocks(rwDefinition, appCtx));
      blk_rwViewFilterData.getProperty("expr").setValue(getViewFilterExpressionBlock((RWGridGraphDef)unit, appCtx, locale));
      blk_rwViewFilterData.getProperty("limitExpr").setValue(getLimitBlock((RWGridGraphDef)unit, appCtx, locale));
      // The message id is taken from the definition's instance rather than the msgID parameter.
      blk_rwViewFilterData.getProperty("messageID").setValue(rwDefinition.getRwInstance().getMessageID());
      String dsid;
      // check whether the single-source grid feature is available
      boolean displaySingleSourceGridMsg = appCtx.getFeatures().isFeatureAvailable("single-source-grid");
      
      // get dataset from the passed Grid
      dsid = getElementBrowsingDatasetId((RWGridGraphDef) unit, displaySingleSourceGridMsg);
      blk_rwViewFilterData.getProperty("dsid").setValue(dsid);
      ctx.setRootBlock(blk_rwViewFilterData, taskOutput.getPrimaryContent(true));

    } catch (TaskException e) {      
      throw e;
    } catch (WebObjectsException wex) {
      throw new TaskInternalException(wex);
    } catch (Exception ex) {
      throw new TaskConfigurationException(ex);
    }
  }

  /**
   * Uses the grid's own dataset. If the grid has none and the single-source-grid feature is on, it
   * uses the document's default dataset. The result is that dataset's source object id, or "" when
   * neither exists.
   */
  private String getElementBrowsingDatasetId(RWGridGraphDef gridGraphDef, boolean displaySingleSourceGridMsg)
      throws WebObjectsException, WebBeanException {
      
    RWDataSet gridDataset = gridGraphDef.getDataSet();
    if (gridDataset == null && displaySingleSourceGridMsg)
      gridDataset = gridGraphDef.getRwDefinition().getDataSets().getDefault();

    String dsid = /*NOXLATE*/"";
    if (gridDataset != null) {
      dsid = gridDataset.getSourceObject().getID();
    }
    return dsid;
  }


  /**
   * Converts the grid's view filter expression into a block through ExpressionBlockBuilder, using
   * the caller's locale.
   */
  private Block getViewFilterExpressionBlock(RWGridGraphDef gridGraphDef, AppContext appCtx, Locale locale) 
      throws Exception {
    WebExpression viewFilterExpr = gridGraphDef.getViewFilter().getExpression();
    ExpressionBlockBuilder builder = new ExpressionBlockBuilder(viewFilterExpr, appCtx, locale);
    return builder.build();
    }

  /**
   * Emits one "WebObjectInfo" block per dataset item, in the order given by RWTransformHelper,
   * carrying id, alias, type, subtype and source dataset id. Derived attributes and derived
   * metrics are flagged for the client, and objects with derived elements are dropped.
   */
  private BlockList getDatasetObjectBlocks(RWDefinition rwDefinition, AppContext appCtx) throws TaskException {
    // 7: all subtypes
    List<RWDataSetItem> dsItems = RWTransformHelper.getOrderdRWDataSetItems(rwDefinition.getDataSets(),
        LocaleInfo.getInstance(Integer.parseInt(appCtx.getBrowserLocaleId())).getLocale(), 7L);
    BlockFactory blockFactory = BlockFactory.getInstance();
    BlockList list = blockFactory.newBlockList();
    for (RWDataSetItem dsItem : dsItems) {
      WebObjectInfo webObject = dsItem.getObject();
      RWDataSet dataset = dsItem.getDataSet();
      
      // skip objects with derived elements
      if (dataset.getWorkingSet().hasDerivedElements(webObject)) {
        continue;
      }
      Block dsObj;
      try {
        dsObj = blockFactory.newBlock(BLK_WEBOBJECTINFO);
      } catch (Exception e) {
        throw new TaskConfigurationException(e);
      }
      dsObj.getProperty(BLP_WEBOBJECTINFO_DSSID).setValue(webObject.getID());
      // The name property holds the item's alias within the dataset, not the object's own name.
      dsObj.getProperty(BLP_WEBOBJECTINFO_NAME).setValue(dsItem.getAlias());
      dsObj.getProperty(BLP_WEBOBJECTINFO_TYPE).setValue(webObject.getType());
      dsObj.getProperty(BLP_WEBOBJECTINFO_SUBTYPE).setValue(webObject.getSubType());
      boolean isAttr = isDerivedAttribute(webObject);
      // The && short-circuits, so the cast to WebMetric only happens for metric-typed objects.
      boolean isUserMetric = webObject.getType() == EnumDSSXMLObjectTypes.DssXmlTypeMetric
          && dataset.getWorkingSet().isDerivedMetric((WebMetric) webObject);

      // A derived attribute and a user metric are exclusive here; a derived attribute never gets
      // "um".
      if (isAttr) {
        // derived attribute
        dsObj.getOrCreateProperty("da", "Boolean").setValue(isAttr);
        RWUserAttribute userAttr = dataset.getUserAttributes().get(webObject.getID());
        // With no user attribute entry for this id, the object is treated as non-OLAP and no
        // "olap" property is added.
        boolean isOlapAttr = userAttr != null ? userAttr.isOLAP() : false;
        if (isOlapAttr) {
          dsObj.getOrCreateProperty("olap", "Boolean").setValue(true);
        }
        // Any failure while reading forms is swallowed, including a null userAttr, so the block is
        // still emitted but without "fms".
        try{
          WebAttributeForms forms = userAttr.getAttribute().getForms(); 
          BlockFactory factory = BlockFactory.getInstance();
          
          BlockList formList = factory.newBlockList();
          for (int f =0; f < forms.size(); f++)
          {
            Block formBlock = MojoAttributeTransform.createAttrFormBlock(userAttr.getAttribute(), forms.get(f));
            formList.add(formBlock);
          }
          
          dsObj.getOrCreateProperty("fms", "List").setValue(formList);
          
        }catch(Exception e){
          // forms are optional; continue without them
        }

      } else if (isUserMetric) {
        dsObj.getOrCreateProperty("um", "Boolean").setValue(true);
      }
      // Each object carries the source id of its own dataset, so the client can tell apart objects
      // that come from different datasets.
      dsObj.getOrCreateProperty("dsid", "String").setValue(dsItem.getDataSet().getSourceObject().getID());
      list.add(dsObj);
    }
    return list;
  }

  /**
   * True only when the type is attribute and the subtype is the derived-attribute subtype; other
   * attribute subtypes return false.
   */
  private boolean isDerivedAttribute(WebObjectInfo object) {
    return object.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute
        && object.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeDerivedAttribute;
  }
  /**
   * Builds the limit block from the grid's view limits with LimitExpressionBlockBuilder, which
   * also receives the grid's view instance; the locale argument is not used, and the locale is
   * fetched again instead.
   */
  private Block getLimitBlock(RWGridGraphDef gridGraphDef, AppContext appCtx, Locale locale) 
      throws Exception {
    WebExpression viewLimits = gridGraphDef.getViewLimits();
    ExpressionBlockBuilder builder = new LimitExpressionBlockBuilder(gridGraphDef.getViewInstance(), viewLimits, appCtx, AbstractAppTransform.getLocale(appCtx, false, Locale.US));
    return builder.build();
  }

}
