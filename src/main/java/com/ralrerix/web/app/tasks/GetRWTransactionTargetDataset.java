/*
 * Describes a target dataset for the transaction editor as a "TransactionTargetDataset" block. The
 * block holds the dataset's name, id and type, plus a list of its usable attribute forms and
 * metrics. The dataset is executed as a new report instance, and its working set supplies the
 * objects. When the results are of type 8, only objects on the template are kept. Derived
 * attributes and derived metrics are always excluded.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.EnumDSSXMLExecutionFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLStatus;

public class GetRWTransactionTargetDataset  extends AbstractAppTask {

  private static final String PARAM_NAME_TARGET_DATASET_ID = "datasetId";
  private static final String PARAM_DESC_TARGET_DATASET_ID = "The ID of the offline transaction target dataset";

  /**
   * Block and property keys. Attribute-form entries and metric entries both use "did", "n" and
   * "tp", so the client reads them alike, but only metric entries are typed "WebObjectInfo".
   */
  private static final String BLK_TARGETDATASET = "TransactionTargetDataset";
  private static final String BLP_TARGETDATASET_NAME = "n";
  private static final String BLP_TARGETDATASET_DSSID = "did";
  private static final String BLP_TARGETDATASET_TYPE = "tp";
  private static final String BLP_TARGETDATASET_DSOBJS = "dsObjs";
  
  private static final String BLK_WEBOBJECTINFO = "WebObjectInfo";
  private static final String BLP_WEBOBJECTINFO_DSSID = "did";
  private static final String BLP_WEBOBJECTINFO_NAME = "n";
  private static final String BLP_WEBOBJECTINFO_TYPE = "tp";
  private static final String BLP_ATTRIBUTE_FORM_NAME = "n";
  private static final String BLP_ATTRIBUTE_FORM_ID = "fid";
  private static final String BLP_ATTRIBUTE_ID = "did";
  private static final String BLP_ATTRIBUTE_TYPE = "tp";

  
  private TaskParameterMetadata targetDatasetIDParam;


  public GetRWTransactionTargetDataset() {
    this("This task generates the offline transaction target dataset result for the transaction edtor in web.");
  }

  /**
   * The dataset id parameter is required; the session parameter is optional but checked for null
   * in processRequest.
   */
  public GetRWTransactionTargetDataset(String taskDescription) {
    super(taskDescription);    
    addSessionStateParam(false, null);    
    this.targetDatasetIDParam = addParameterMetadata(PARAM_NAME_TARGET_DATASET_ID, PARAM_DESC_TARGET_DATASET_ID,
        true, null);    
  }

  public void processRequest(TaskRequestContext ctx, TaskOutput taskOutput) throws TaskException {
    try {
      RequestKeys keys = ctx.getRequestKeys();
      checkForRequiredParameters(keys);
      WebIServerSession session = ctx.getWebIServerSession("sessionState", null);
      if (null == session) {
        throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
      }
      WebObjectsFactory webFactory = session.getFactory();
      String targetDatasetID = targetDatasetIDParam.getValue(keys);
      
      // Guards against a present-but-empty id, which checkForRequiredParameters may still accept.
      if (StringUtils.isEmpty(targetDatasetID)) {
        throw new TaskRequestMalformedException("This task requires a target data ID");
      }
      // validate target dataset
      WebObjectInfo targetDataset = webFactory.getObjectSource().getObject(targetDatasetID, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition);
      targetDataset.populate();
      Block blk_rstargetdataset = BlockFactory.getInstance().newBlock(BLK_TARGETDATASET);
      blk_rstargetdataset.getProperty(BLP_TARGETDATASET_NAME).setValue(targetDataset.getName());
      blk_rstargetdataset.getProperty(BLP_TARGETDATASET_DSSID).setValue(targetDataset.getID());
      blk_rstargetdataset.getProperty(BLP_TARGETDATASET_TYPE).setValue(targetDataset.getType());
      
      boolean templateNode = false;
      // The source uses the no-action execution flag before the new instance is created, so the
      // flag applies to that instance.
      int resultFlags = EnumDSSXMLExecutionFlags.DssXmlExecutionNoAction;
      WebReportSource reportSource = webFactory.getReportSource();
      reportSource.setExecutionFlags(resultFlags);
      WebReportInstance reportInstance = reportSource.getNewInstance(targetDatasetID);
      reportInstance.setResultFlags(33554560);
      // The status is kept and checked later; the result type is read first to decide template
      // filtering.
      int resultStatus = reportInstance.pollStatus();
      
      if (reportInstance.getResults().getType() == 8) {
        templateNode = true;
      }

      // Continue processing only if the execution completed.
      if ((resultStatus == EnumDSSXMLStatus.DssXmlStatusResult) || (resultStatus == EnumDSSXMLStatus.DssXmlStatusXMLResult)) {
        WebWorkingSet workingSet = reportInstance.getWorkingSet();           
        WebFolder workingSetFolder = workingSet.getWorkingSetObjects();

        // Iterate through the target dataset building the required blocks
        BlockList blk_rsDsObjsList = BlockFactory.getInstance().newBlockList();    
        int numObjects = workingSetFolder.getChildCount();
        for (int i=0; i<numObjects; i++) {
          WebObjectInfo wsObj = workingSetFolder.get(i);
          // Without template mode every working-set object is considered; in template mode only
          // those for which isOnTemplate is true.
          if ((templateNode == false) || (workingSet.isOnTemplate(wsObj))) {
            // exclude a report/document's derived attributes and metrics
            if (wsObj.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {              
              if (!workingSet.isDerivedAttribute((WebAttribute)wsObj)) {
                // add for each form
                WebAttributeForms attrForms = workingSet.getForms((WebAttribute)wsObj);                
                for (int fid = 0; fid < attrForms.size(); fid++) {
                  Block blk_rsDsObjs = BlockFactory.getInstance().newBlock();
                  WebAttributeForm form = attrForms.get(fid);
                  blk_rsDsObjs.setOrCreateProperty(BLP_ATTRIBUTE_FORM_ID, "String", form.getID());
                  blk_rsDsObjs.setOrCreateProperty(BLP_ATTRIBUTE_FORM_NAME, "String", ((WebAttribute)wsObj).getDisplayName() + "@" + form.getUseName());
                  blk_rsDsObjs.setOrCreateProperty(BLP_ATTRIBUTE_ID, "String", wsObj.getID());
                  // For attribute forms "tp" holds the object type, while metric entries below
                  // store the display unit type under the same key.
                  blk_rsDsObjs.setOrCreateProperty(BLP_ATTRIBUTE_TYPE, "Integer", wsObj.getType());
                  blk_rsDsObjsList.add(blk_rsDsObjs);
                }
              }
            } else if (wsObj.getType() == EnumDSSXMLObjectTypes.DssXmlTypeMetric) {
              if (!workingSet.isDerivedMetric((WebMetric)wsObj)) {
                Block blk_rsDsObjs = BlockFactory.getInstance().newBlock(BLK_WEBOBJECTINFO);
                blk_rsDsObjs.getProperty(BLP_WEBOBJECTINFO_DSSID).setValue(wsObj.getID());
                blk_rsDsObjs.getProperty(BLP_WEBOBJECTINFO_NAME).setValue(wsObj.getDisplayName());
                blk_rsDsObjs.setOrCreateProperty(BLP_WEBOBJECTINFO_TYPE, "Integer", wsObj.getDisplayUnitType());
                blk_rsDsObjsList.add(blk_rsDsObjs);
              }
            }
          } 
        }
        // The list is attached even when empty, so "dsObjs" is always present on success.
        blk_rstargetdataset.getProperty(BLP_TARGETDATASET_DSOBJS).setValue(blk_rsDsObjsList);
      } else {
        throw new TaskException("Task unable to acquire workingset");
      }

      ctx.setRootBlock(blk_rstargetdataset, taskOutput.getPrimaryContent(true));

    } catch (MSTRCheckedException ex) {
      // Throw the exception with error description.
      throw new TaskException(ex);
    }
    catch (TaskException ex) {
      throw ex;
    }
    catch (Exception ex) {
      // other failures are reported to the caller
      throw new TaskException(ex.toString());
    }
  }
}
