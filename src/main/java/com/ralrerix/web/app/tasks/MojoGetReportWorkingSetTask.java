/*
 * Executes the report definition given by reportId and reports its working set objects as one
 * block. The block holds the report ID, an "att" list of non-metric objects with attribute forms,
 * and an "mx" list of metrics with any container data. The status is checked once right after
 * execution, and anything other than a result status fails. When the view-report flag is 1 and the
 * results type is 8, only objects on the template are listed.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.EnumDSSXMLExecutionFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLStatus;

public class MojoGetReportWorkingSetTask extends AbstractAppTask {

	public MojoGetReportWorkingSetTask(String description) {
		super(description);
	}

	public MojoGetReportWorkingSetTask() {
		super("Mojo Get Report WorkingSet Task");

	}

	@Override
	public void processRequest(TaskRequestContext taskReqContext, TaskOutput taskOutput) throws TaskException {
		// The cast requires the context to be an AppTaskRequestContext.
		AppTaskRequestContext ctx = (AppTaskRequestContext) taskReqContext;
		RequestKeys req = ctx.getRequestKeys();
		WebObjectsFactory factory = ctx.getWebIServerSession("sessionState", null).getFactory();
		try {
			// Read straight from the request keys, because no parameter metadata is registered for
			// it.
			String did = req.getValue("reportId"); 
			
			// Get object info.
			WebObjectInfo objectInfo = factory.getObjectSource().getObject(did, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition);
			objectInfo.populate();
			// Execution starts from the no-action flag, and the resolve flag is OR-ed in only for
			// type 776.
			int executionFlags = EnumDSSXMLExecutionFlags.DssXmlExecutionNoAction;
			// Additional execution flag for objects of type 776
			if (objectInfo.getType() == 776) {
				executionFlags |= EnumDSSXMLExecutionFlags.DssXmlExecutionResolve;
			}
			// Create report source
			WebReportSource reportSource = factory.getReportSource();
			reportSource.setExecutionFlags(executionFlags);
			// Create report instance
			WebReportInstance reportInstance = reportSource.getNewInstance(did);
			reportInstance.setResultFlags(33554560);
			// Check the execution status.
			int status = reportInstance.pollStatus();
			// A single poll, with no retry; any status other than the two result statuses ends the
			// task with a TaskException.
			if (status != EnumDSSXMLStatus.DssXmlStatusResult && status != EnumDSSXMLStatus.DssXmlStatusXMLResult) {
				throw new TaskException("Task unable to acquire workingset");
			}
			// If the key is absent, the value comes back as 0, so filtering stays off.
			int viewReport = req.getIntValue("chkViewReport", 0, 0);
			boolean onTemplate = false;
			if (viewReport == 1 && reportInstance.getResults().getType() == 8) {
				onTemplate = true;
			}
			
			WebWorkingSet workingSet = reportInstance.getWorkingSet();
			WebFolder workingSetObjects = workingSet.getWorkingSetObjects();
			
			Block cc = BlockFactory.getInstance().newBlock();
			BlockList cUnits1 = BlockFactory.getInstance().newBlockList();
			BlockList cUnits2 = BlockFactory.getInstance().newBlockList();
			cc.getOrCreateProperty("did", "String").setValue(did);
			for (int i = 0; i < workingSetObjects.getChildCount(); i++) {

				WebObjectInfo oInfo = workingSetObjects.get(i);

				Block oinfoBlock = BlockFactory.getInstance().newBlock("WebObjectInfo");				
				oinfoBlock.getOrCreateProperty("did", "String").setValue(oInfo.getID());
				oinfoBlock.getProperty("n").setValue(oInfo.getDisplayName());
				oinfoBlock.getProperty("t").setValue(oInfo.getDisplayUnitType());
				
				// With filtering off, every working set object is listed; with it on, only objects
				// reported as on the template are listed.
				if (onTemplate == false || workingSet.isOnTemplate(oInfo)) {
					if(oInfo.getDisplayUnitType() == EnumDSSXMLObjectTypes.DssXmlTypeMetric) {
						String didcontainer = oInfo.getContainerDid();
						String cType = oInfo.getContainerType();
						// Container ID and type are written together, and only when the container
						// ID is non-empty; the metric is listed either way.
						if(StringUtils.isNotEmpty(didcontainer)) {
							oinfoBlock.getOrCreateProperty("cont_did", "String").setValue(didcontainer);
							oinfoBlock.getOrCreateProperty("cont_tp", "String").setValue(cType);
							
						}
						cUnits2.add(oinfoBlock);
					} else {
						
						// Attributes get an "fs" list with each form's ID, use name, geo role and
						// time role.
						if(oInfo.getDisplayUnitType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
							WebAttributeForms atrForms = workingSet.getAllForms((WebAttribute) oInfo);
							BlockList attForms = BlockFactory.getInstance().newBlockList();
							for(int j=0;j<atrForms.size();j++) {
								Block fb = BlockFactory.getInstance().newBlock();
								WebAttributeForm f = atrForms.get(j);
								fb.getOrCreateProperty("fid", "String").setValue(f.getID());
								fb.getOrCreateProperty("fnm", "String").setValue(f.getUseName());
								fb.getOrCreateProperty("fgr", "Integer").setValue(f.getGeoRole());
								fb.getOrCreateProperty("ftr", "Integer").setValue(f.getTimeRole());
								
								// Base form ID and type are added only for forms that have a base
								// form.
								if(f.hasBaseAttributeForm()) {
									fb.getOrCreateProperty("bfid", "Integer").setValue(f.getBaseAttributeFormID());
									fb.getOrCreateProperty("bftp", "Integer").setValue(f.getBaseAttributeFormType());
								}
								attForms.add(fb);
							}
							oinfoBlock.getOrCreateProperty("fs", "List").setValue(attForms);
						}
												
						// Every non-metric object lands in "att", whether or not it is an
						// attribute.
						cUnits1.add(oinfoBlock);
					}
				}
			}

			cc.getOrCreateProperty("att", "List").setValue(cUnits1);
			cc.getOrCreateProperty("mx", "List").setValue(cUnits2);

			taskOutput.getPrimaryContent(true).append(cc);
		}
		catch (WebObjectsException e)
        {
            throw new TaskInternalException(e);
        }
		catch (TaskException e) {
			// Rethrown unchanged so the polling failure above is not rewrapped by the generic
			// catch below.
			throw e;
		}
		catch (Exception e) {
			// Any other exception becomes a TaskException whose message is the exception's
			// toString text.
			throw new TaskException(e.toString());
		}
	}

}
