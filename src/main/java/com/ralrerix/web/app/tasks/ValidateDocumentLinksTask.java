/*
 * Validates document-level attribute links for the message held in the server session. After
 * checking the required parameters and getting the session, processRequest acts on the action
 * code. Action 1 turns delimited attribute and form strings into target attributes and asks
 * RWAttributeLinksValidator for the linkable attributes. Action 2 parses a JSON list of link or
 * unlink changes and has the validator check them. The validator's string result is appended to
 * the output; when no branch sets it, the value appended is null.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.RWAttributeLinksValidator;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.ArrayList;
import java.util.List;

public class ValidateDocumentLinksTask extends AbstractAppTask {
	
	private static final String TASK_DESC = "This task validates document level links.";
	
	private static final String PARAM_NAME_ACTION = "action";
	private static final String PARAM_NAME_ATTRIBUTE_LIST = "attributeList";
	private static final String PARAM_NAME_ATTRIBUTE_FORM_LIST = "attributeFormList";
	private static final String PARAM_NAME_MANIPULATION_LIST = "manipulationList";

	private TaskParameterMetadata actionParam;
	private TaskParameterMetadata attributeListParam;
	private TaskParameterMetadata attributeFormListParam;
	private TaskParameterMetadata manipulationListParam;

	public ValidateDocumentLinksTask() {
		super(TASK_DESC);
		addSessionStateParam(false, null);
		addMessageIDParam(true, null);
		actionParam = addParameterMetadata(PARAM_NAME_ACTION, "The action to be called.", true, null,
				"int", null);
		attributeListParam = addParameterMetadata(PARAM_NAME_ATTRIBUTE_LIST, "A list of attribute for fetching linkable attribute list.", false, null,
				"simplestring", null);
		attributeFormListParam = addParameterMetadata(PARAM_NAME_ATTRIBUTE_FORM_LIST, "Corresponding forms for attributes in the attributeList parameter.", false, null,
				"simplestring", null);
		manipulationListParam = addParameterMetadata(PARAM_NAME_MANIPULATION_LIST, "A list of link/unlink manipulation for validation.", false, null,
				"simplestring", null);
	}
	
	@Override
	public void processRequest(TaskRequestContext httpreq, MarkupOutput out) throws TaskException {
		
		RequestKeys reqKeys = httpreq.getRequestKeys();
		// The required parameters are checked before the session lookup, so a malformed request
		// fails before any server work.
		checkForRequiredParameters(reqKeys);
		
		WebIServerSession sess = httpreq.getWebIServerSession("sessionState", null);
		if (sess == null) {
			throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
		}

		String msgId = msgIDParam.getValue(reqKeys);
		int action = actionParam.getIntValue(reqKeys);
		String attributeList = attributeListParam.getValue(reqKeys);
		String attributeFormList = attributeFormListParam.getValue(reqKeys);
		String manipulationList = manipulationListParam.getValue(reqKeys);
		
		// The validator is built before the action check, so it is created even for an action
		// other than 1 or 2.
		RWAttributeLinksValidator linkValidator = new RWAttributeLinksValidator(sess, msgId, action);
		
		String responce = null;
		
		// action 1: fetch linkable attributes
		if(action == 1)
		{
			if(StringUtils.isNotEmpty(attributeList)){
				List<RWAttributeLinksValidator.TargetAttribute> targetList = new ArrayList<RWAttributeLinksValidator.TargetAttribute>();
				List<String> formList = null;
				
				// Attributes are separated by U+001E, and within each attribute's entry the forms
				// are separated by U+001F.
				String[] attributes = attributeList.split("\u001e");
				String[] attributeForms = null;
				
				String[] forms = null;
				
				if(StringUtils.isNotEmpty(attributeFormList)){
					attributeForms = attributeFormList.split("\u001e");
				}
				
				int size = attributes.length;
				for(int i = 0; i<size; i++){
					if(attributeForms != null && i < attributeForms.length && StringUtils.isNotEmpty(attributeForms[i])){
						forms = attributeForms[i].split("\u001f");
						// A new list is made on each pass, so no two targets share a form list.
						formList = new ArrayList<String>();
						for(String form : forms){
							formList.add(form);
						}
					}else{
						formList = null;
					}
					
					targetList.add(new RWAttributeLinksValidator.TargetAttribute(attributes[i],formList));
				}
				
				try {
					responce = linkValidator.getLinkableAttributeList(targetList);
				} catch (WebObjectsException e) {
					throw new TaskInternalException(e);
				}
				
			}
		}
		// action 2: validate link/unlink manipulations
		else if(action == 2)
		{
			if(StringUtils.isNotEmpty(manipulationList)){
				try{
					List<RWAttributeLinksValidator.LinkManipulation> manipulations = new ArrayList<RWAttributeLinksValidator.LinkManipulation>();
					RWAttributeLinksValidator.LinkManipulation manipulation = null;
					
					// The expected shape is
					// {"ml":[{"unlink":bool,"srcAttrId":"…","srcFormId":"…","tgtAttrId":"…","tgtFormId":"…"}]}.
					// A missing key or a wrong type throws a JSON exception, which the catch below
					// handles.
					JSONObject object = new JSONObject(manipulationList);
					JSONArray manipulationJArray = object.getJSONArray("ml");
					for(int i = 0, len = manipulationJArray.length(); i<len; i++){
						// An element that is not an object throws ClassCastException, which the
						// same catch handles.
						JSONObject mJSONObject = (JSONObject)manipulationJArray.get(i);
						manipulation = new RWAttributeLinksValidator.LinkManipulation(mJSONObject.getBoolean("unlink"), mJSONObject.getString("srcAttrId"), 
								mJSONObject.getString("srcFormId"), mJSONObject.getString("tgtAttrId"), mJSONObject.getString("tgtFormId"));
						manipulations.add(manipulation);
					}
					
					responce = linkValidator.validateLinkingManipulations(manipulations);
				} catch (Exception e) {
					// Every failure in this branch, including validator errors, is reported with
					// code -1 and only the exception's message; the cause is not attached.
					throw new TaskInternalException(-1, e.getMessage());
				}
			}
		}
		
		out.append(responce);
	}

}
