/*
 * Returns the forms of one attribute, for a report or document message, as blocks in the objects
 * list of the root block. The message's result set instance is found from the message ID and
 * object type and polled for status, and the attribute is loaded from the session's object source.
 * For a report, every form in its working set is listed. For a document, forms are gathered across
 * all datasets, each use name only once.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.transforms.MojoAttributeTransform;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSets;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.AnswerPromptsTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.HashSet;
import java.util.Set;

public class AttributeFormTask extends AbstractAppTask 
{
	private static final String PARAM_NAME_ATTRIBUTE_ID = "attributeID";
	private static final String PARAM_NAME_OBJECT_TYPE = "objectType";
	
	private static final String TASK_DESC = "This provides the ability to retrive the attribute forms information.";
	
	private TaskParameterMetadata attributeIDParam;
	private TaskParameterMetadata objectTypeParam;
	
	//description of the return elements from the return variable
	private static final String BLP_ROOT_OBJECTS = "objects";
	
	public AttributeFormTask() 
	{
		super(TASK_DESC);
		addSessionStateParam(false, null);
		// The message ID, attribute ID and object type are required, so checkForRequiredParameters
		// in processRequest rejects a request that lacks any of them; the session state is
		// optional.
		addMessageIDParam(true, null);
		attributeIDParam = addParameterMetadata(PARAM_NAME_ATTRIBUTE_ID, "This is attribute id", true, null, "guid", null);		
		objectTypeParam = addParameterMetadata(PARAM_NAME_OBJECT_TYPE, "This parameter indicates whether it's a report or document.", true, null, "int", null);
	}
	
	public void processRequest(TaskRequestContext context, TaskOutput taskOutput) throws TaskException 
	{
		RequestKeys rk = context.getRequestKeys();
		checkForRequiredParameters(rk);
		
		WebIServerSession webSession = context.getWebIServerSession(sessionStateParam.getName(), null);
		try
		{
			// A non-numeric objectType raises NumberFormatException, which the outer catch wraps
			// in a TaskException.
			int obType = java.lang.Integer.valueOf(objectTypeParam.getValue(rk)).intValue();
			String messageID = msgIDParam.getValue(rk);
			String attributeID = attributeIDParam.getValue(rk);
		
			// get the result set instance for the message
			WebObjectsFactory woFactory = webSession.getFactory();
			WebResultSetInstance instance = null;
			instance = AnswerPromptsTask.getResultSetInstance(woFactory, messageID, -1, obType);
			instance.pollStatusOnly();
			WebAttribute attr = (WebAttribute) woFactory.getObjectSource().getObject(attributeID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
			WebAttributeForms wfs = null;

			// the root block holds the list of attribute forms
			BlockFactory blockFactory = BlockFactory.getInstance();
			Block data = context.getRootBlock("", taskOutput.getPrimaryContent(true));
			
			BlockList objectList = blockFactory.newBlockList();
			// The list is attached before it is filled, so an object type that is neither a report
			// nor a document still returns an empty objects list.
			data.setOrCreateProperty(BLP_ROOT_OBJECTS, "List", objectList);
			if (obType == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition)
			{
				// The cast holds only because obType named a report definition when the instance
				// was looked up.
				wfs = ((WebReportInstance)instance).getWorkingSet().getAllForms(attr);
				
				for (int i=0; i < wfs.size(); i++)
					objectList.add(MojoAttributeTransform.createAttrFormBlock(attr, wfs.get(i)));
			}
			else if (obType == EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition)
			{
				RWDataSets dss = ((RWInstance)instance).getDefinition().getDataSets();
				WebAttributeForms wfs1 = null;
				Set<String> allAttrNames = new HashSet<String>();
				for (int i=0; i<dss.size(); i++)
				{
					// An IllegalArgumentException skips the rest of that dataset only: forms it
					// already added stay in the list, and the loop moves on to the next dataset.
					try
					{
						RWDataSet ds = dss.get(i);
						// A dataset that holds the attribute as a user attribute gives that
						// attribute's own forms; any other dataset gives the forms from its
						// working set.
						if (ds.getUserAttributes().get(attributeID)!= null)
						{
							wfs1 = ds.getUserAttributes().get(attributeID).getAttribute().getForms();
						}
						else
						{
							wfs1 = ds.getWorkingSet().getWorkingSetForms(attr);
						}
						
						// add each form only once across all datasets
						for (int j=0; j<wfs1.size(); j++)
						{
							WebAttributeForm tmp = wfs1.get(j);
							// The first dataset to supply a use name wins: if dataset 0 gives Name
							// and ID and dataset 1 gives ID and Desc, the list ends as Name, ID,
							// Desc.
							if (!allAttrNames.contains(tmp.getUseName()))
							{
								allAttrNames.add(tmp.getUseName());
								objectList.add(MojoAttributeTransform.createAttrFormBlock(attr, tmp));
							}
						}
					}
					catch(IllegalArgumentException ex){}			
				}
			}
		}
		catch (Exception e)
		{
			// Every exception from the lookup, form reading or block building reaches the caller
			// as a TaskException.
			throw new TaskException(e);
		}
	}
}
