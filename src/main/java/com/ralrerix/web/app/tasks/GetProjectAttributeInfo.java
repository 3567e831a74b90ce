/*
 * Loads one attribute by its required id from the I-Server session and converts the attribute's
 * XML into task output through the shared XMLJSONFactory converter. A lookup failure is reported
 * as a configuration error, and an IllegalArgumentException as a malformed request. When the
 * attribute yields no XML, the task output is left as it was.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

/**
 * This task gets attribute related information.
 *
 */
public class GetProjectAttributeInfo extends DIAbstractAppTask{
	private static final String TASK_DESC = "Task to get attribute forms include compound form information";
	
	private static final String PARAM_ID = "id";
	
	/**
	 * The parameter is registered as a required guid in the constructor that takes a description,
	 * so subclasses passing their own description still get it.
	 */
	protected TaskParameterMetadata IDTaskParam;
	
	public GetProjectAttributeInfo(){
		this(TASK_DESC);
	}
	
	public GetProjectAttributeInfo(String taskDesc){
		super(taskDesc);
	
		addSessionStateParam(false, null);
		IDTaskParam = addParameterMetadata(PARAM_ID, "attribute ID", true, null, "guid", null);
	}
	
	@Override
	public void processRequest(TaskRequestContext trc, TaskOutput markupOutput) throws TaskException {
		RequestKeys reqKeys = trc.getRequestKeys();
		checkForRequiredParameters(reqKeys);
		
		//Get the WebObjectsFactory from the I-Server session through the request context.
		WebIServerSession iServerSession = trc.getWebIServerSession("sessionState", null);		
		WebObjectsFactory wof = iServerSession.getFactory();
		
		try{
			// The id is read straight from the request keys under the same name IDTaskParam was
			// registered with.
			String attrID = reqKeys.getValue(PARAM_ID);
			// The type is fixed to attribute, and the result is cast to WebAttribute before its
			// XML is taken.
			WebAttribute attribute = (WebAttribute)wof.getObjectSource().getObject(attrID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute, true);
			String attributeXML = attribute.getXML();
		
			// A null or empty XML string produces no output rather than an error.
			if(StringUtils.isNotEmpty(attributeXML)){
				
				XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(trc, markupOutput, attributeXML); 
			}
		}catch(WebObjectsException e){
			throw new TaskConfigurationException(e);
		} catch (IllegalArgumentException e) {
			throw new TaskRequestMalformedException(e);
		}		
	}
}
