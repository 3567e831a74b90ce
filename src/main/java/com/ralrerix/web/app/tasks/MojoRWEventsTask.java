/*
 * Applies a batch of client actions, sent as one JSON request parameter, to an RWBean. prepareBean
 * parses that JSON into the shared params field and sets up the bean. getStyleName,
 * overrideActualParameters and handleEvent then read style and actions from params, so they rely
 * on prepareBean having run first in the same request. handleEvent turns each action into request
 * keys, mapping its act name to an event id, and sends them to the bean or, for updateTemplate, to
 * a definition view bean. collectData retries or rewrites two specific failure codes, and an
 * optional updateChanges parameter puts a changes event ahead of the events consumed.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebStatsHelper;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.addons.RWSetOIVMFlagsAddOn;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.app.tasks.config.ArgumentInfo;
import com.ralrerix.web.app.tasks.config.EventInfo;
import com.ralrerix.web.app.transforms.AbstractDocumentTransform;
import com.ralrerix.web.app.utils.HTMLHelper;
import com.ralrerix.web.beans.GenericRequestKeys;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RWViewBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.transform.FormalParameters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A task that executes RW document ativities
 */
public class MojoRWEventsTask extends BeanTask {

	/**
	 * Default for the polling frequency parameter registered in the constructor; collectData also
	 * sleeps for this parameter's value before each retry.
	 */
	private static final int TASK_PARAM_DEFVALUE_POLLING_FREQUENCY = 100;
	
	/**
	 * Event id of the extra event that getChangesEvent builds when updateChanges is supplied.
	 */
	private static final String CHANGES_EVENT_ID = String.valueOf(2048135);
	
	protected static final String PARAM_NAME_MESSAGE_ID = "messageID";	

	protected static final String PARAM_NAME_CHANGES = "updateChanges";
	protected static final String PARAM_DESC_CHANGES = "XML String containing the changes to apply to RWD before performing manipulation";

	protected static final String EVENT_ARG_TRANSACTION_STRING = "transactionString";
	protected static final String EVENT_ARG_SOURCE_PARAMETER = "parameter";

	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.MojoRWDTask";
	
	private TaskParameterMetadata messageIDParam;
	private TaskParameterMetadata updateChanges;
	private TaskParameterMetadata jsonParam;

	/**
	 * Built on the first call to getEventsWithChanges and reused afterwards, so later calls return
	 * this same array whatever events they are given.
	 */
	private EventInfo[] eventsWithChanges;
	/**
	 * Parsed params JSON, set in prepareBean; the code reads messageID, style (with name and
	 * optional params) and actions from it.
	 */
	private JSONObject params;
	
	// action names mapped to their event ids
	private static Map<String,String> rwActionMap;
	/**
	 * Event ids for the nested actions of an updateTemplate action, which go to a definition view
	 * bean rather than to the RWBean.
	 */
	private static Map<String,String> templateActionMap;

	static {
		rwActionMap = new HashMap<String,String>();
		rwActionMap.put("format", "2048159");
		rwActionMap.put("copyObject", "2048036");
		
		templateActionMap = new HashMap<String,String>();
		templateActionMap.put("pivot", "4096067");
		templateActionMap.put("addUnit", "4096007");
		templateActionMap.put("removeUnit", "4096008");
		templateActionMap.put("addMetric", "4096028");
		templateActionMap.put("removeMetric", "4096027");
	}

	/**
	 * Registers the polling frequency, updateChanges and params parameters and keeps their
	 * metadata so later steps can read their values from the request keys.
	 */
	public MojoRWEventsTask() {
		super();

		addPollingFrequencyParam(false, TASK_PARAM_DEFVALUE_POLLING_FREQUENCY);
		
		updateChanges = addParameterMetadata(PARAM_NAME_CHANGES, PARAM_DESC_CHANGES, false, null);
		
		this.jsonParam = addParameterMetadata("params", "parameters JSON", true, null);
	}
	
	/**
	 * Overriding to keep a reference to the message ID parameter
	 */
	@Override
	protected void registerParameterMetadata(TaskParameterMetadata param) {
		super.registerParameterMetadata(param);
		
		// Any parameter registered under the name messageID is remembered in messageIDParam; all
		// others only go through the base registration.
		if(param.getName().equals(PARAM_NAME_MESSAGE_ID)) {
			this.messageIDParam = param;
		}
	}
	
	/**
	 * Ensures that the task sets the correct properties on the RWBean
	 * based on the input parameters.
	 * @param context
	 * @throws TaskException
	 */
	@Override
	protected void prepareBean(BeanTaskRequestContext context) throws TaskException {
		super.prepareBean(context);
			
		final RWBean webBean = (RWBean)context.getWebBean();
		
		try {
			// Grid flags are set before the JSON is parsed; a WebBeanException here becomes a
			// TaskInternalException, not a malformed-request error.
			RWSetOIVMFlagsAddOn.setVisualizationGridFlags( webBean, true, "50:8790560,51:8790560" );
		} catch ( WebBeanException e ) {
			throw new TaskInternalException(e);
		}
		
		// Get the request keys from the request object via the current TaskRequestContext
		final RequestKeys requestKeys = context.getRequestKeys();
		try {
			final String json = this.jsonParam.getValue(requestKeys);
			System.out.println("MojoRWEventsTask Actions:");
			System.out.println(json);
			// Any parse failure, such as params not holding a JSON object, is rethrown through
			// taskException as a malformed request.
			this.params = new JSONObject(json);
			// optString returns an empty string for a missing messageID, so the bean's message ID
			// is set only when the JSON supplies a non-empty one.
			String messageId = this.params.optString("messageID");
			if ( StringUtils.isNotEmpty( messageId ) )
	            webBean.setMessageID( messageId );
		} catch (Exception e) {
			throw taskException(e);
		}

		// Applied after the JSON is parsed; the same parameter value is used as the retry delay in
		// collectData.
		webBean.setPollingFrequency(this.pollingFreqParam.getIntValue(requestKeys));
		
		// optimize internal calls
		RWSetOIVMFlagsAddOn.optimizeRWBean( webBean, Boolean.TRUE, "50:8790560,51:8790560" );	
	}

	@Override
	protected void collectData(BeanTaskRequestContext context)
			throws TaskException {
		try {
			super.collectData(context);
		} catch(TaskInternalException e) {
			// -2147468903: result not ready yet, wait and retry
			if (e.getTaskErrorCode().intValue() == -2147468903) {
				// For this code the task sleeps for the polling frequency value and calls
				// collectData again, recursing until the call succeeds or fails with another code.
				int sleepExecution = this.pollingFreqParam.getIntValue(context.getRequestKeys());
				Level poll = Level.WARNING;
				Log.logger.logp(poll, CLASS_NAME, "collectData", "Task call would fail due to MSI_INBOX_MSG_RSLT_NOT_READY. Trapping and resubmitting.");	
				WebStatsHelper.sleep(sleepExecution, CLASS_NAME, "collectData");
				collectData(context);
				return;
			} else if (e.getTaskErrorCode().intValue() == -2147466604 ) {
                // extract the error message and pass it to the client
				String errorMessage = AbstractDocumentTransform.getErrorMessageFromMSTRDocumentException( e.getCause(), "<br/>" ); 
                // The exception is replaced only when the document error yields a non-empty
                // message: the original message, a line break and the HTML-encoded detail, with
                // status 500 and the original task error code; an empty message falls through to
                // rethrow the original.
                if ( StringUtils.isNotEmpty( errorMessage ) ) {
                    TaskException te = new TaskException( e.getMessage() + "<br/>" +HTMLHelper.encode(errorMessage), e );
                    te.setStatusCode(500);
                    te.setTaskErrorCode(e.getTaskErrorCode());
                    throw te;
                }
            }
			throw e;
		}
		
	}
	
	@Override
	protected void prepareEventRequestKeys(
			RequestKeys requestKeys, EventInfo[] eventsToConsume) {
		// A non-empty updateChanges value switches to the extended event list, so the changes
		// event is prepared along with the consumed events; otherwise the events pass through
		// unchanged.
		boolean updateChanges = StringUtils.isNotEmpty(this.updateChanges.getValue(requestKeys));
		if(updateChanges) {
			super.prepareEventRequestKeys(
					requestKeys, getEventsWithChanges(eventsToConsume));
		} else {
			super.prepareEventRequestKeys(
					requestKeys, eventsToConsume);
		}
		
	}

	@Override
	protected String getStyleName(BeanTaskRequestContext context) throws TaskRequestMalformedException {
		try {
			// A missing style object or style.name raises JSONException, reported as a malformed
			// request.
			return this.params.getJSONObject("style").getString("name");
		} catch (JSONException e) {
			throw taskException(e);
		}
	}
			
	@Override
	protected void overrideActualParameters(BeanTaskRequestContext context,
			TransformInstance transformInstance) throws TaskRequestMalformedException {
		try {
			// style is required but style.params is optional; with no params object, or no formal
			// parameters on the transform, the transform keeps its existing values.
			JSONObject styleParams = this.params.getJSONObject("style").optJSONObject("params");
			if(styleParams == null) {
				return;
			}
			
			FormalParameters params = transformInstance.getTransform().getFormalParams();
			if(params == null) {
				return;
			}
			
			// Only keys that name an existing formal parameter are copied, so style params
			// {"a":1,"zzz":2} on a transform that declares only a just set a to 1.
			for(Iterator i=styleParams.keys(); i.hasNext(); ) {
				String key = (String)i.next();
				if(params.containsFormalParameter(key)) {
					params.getFormalParameter(key).setValue(styleParams.get(key));
				}
			}
		} catch (JSONException e) {
			throw taskException(e);
		}
		
	}

	/**
	 * Wraps any exception as a malformed-request error whose message carries the task id and the
	 * cause's message.
	 */
	private TaskRequestMalformedException taskException(Exception e) {
		return new TaskRequestMalformedException("The task '" + getID() + "' could not be completed due" +
				" to an event handling error: " + e.getMessage());
	}

	@Override
	protected void handleEvent(BeanTaskRequestContext context) throws com.ralrerix.web.tasks.TaskException {		
		try {
			final RWBean webBean = myBean(context);

			// Actions run in array order, each against the bean state left by the ones before it.
			JSONArray actions = this.params.getJSONArray("actions");

			for(int i=0, ilen=actions.length(); i<ilen; i++) {				
				JSONObject actionObj = actions.getJSONObject(i);
				String action = actionObj.optString("act");
				// updateTemplate actions are routed to a definition view bean; every other action
				// is applied to the RWBean itself.
				if(StringUtils.isEqual(action, "updateTemplate")) {
					handleUpdateTemplate( actionObj, webBean );
				} else {			
					RequestKeys keys = new GenericRequestKeys();
					// Every key becomes a request key and act is translated through rwActionMap
					// into evt, so {"act":"format","x":"1"} becomes evt=2048159 and x=1, sent to
					// the bean in one handleRequest call.
					for(Iterator j = actionObj.keys(); j.hasNext(); ) {
						String key = (String)j.next();
						String value = actionObj.get(key).toString();
						if(key.equals("act")) {
							keys.add("evt", rwActionMap.get(value));
						} else {
							keys.add(key, value);
						}
					}
					webBean.handleRequest(keys);
				}
			}
		} catch(Exception e) {
			throw taskException(e);
		}
	}

	private RWBean myBean(BeanTaskRequestContext context) {
		final RWBean webBean = (RWBean)context.getWebComponent();
		return webBean;
	}
	
	private void handleUpdateTemplate(JSONObject actionObj, RWBean webBean) throws JSONException, WebException {
		// unitKeyContext selects the definition view bean; each nested action is converted like a
		// top-level one but mapped through templateActionMap, so act pivot becomes evt=4096067.
		String unitKey = getUnitKey(actionObj.getString("unitKeyContext"));
		RWViewBean itemToUpdate = webBean.getDefinitionViewBean(unitKey);
		JSONArray templateActions = actionObj.getJSONArray("actions");
		for(int j=0, jlen=templateActions.length(); j<jlen; j++) {
			JSONObject templateActionObj = templateActions.getJSONObject(j);
			RequestKeys keys = new GenericRequestKeys();
			String tAction = templateActionObj.optString("act");
			for(Iterator k = templateActionObj.keys(); k.hasNext(); ) {
				String key = (String)k.next();
				String value = templateActionObj.get(key).toString();
				if(key.equals("act")) {
					keys.add("evt", templateActionMap.get(value));
				} else {
					keys.add(key, value);
				}
			}
			itemToUpdate.handleRequest(keys);
		}
	}

	// the unit key follows the separator when the context carries one
	private String getUnitKey(String unitKeyContext) {
		String unitKey = unitKeyContext;
		// When the separator is present the second field is the unit key, so a context of A, the
		// separator and B yields B; without it the whole string is used.
		if(unitKeyContext.indexOf(KEY_CONTEXT_SEPARATOR) > -1) {
			String[] uks = unitKeyContext.split(KEY_CONTEXT_SEPARATOR);
			unitKey = uks[1];
		}
		return unitKey;
	}

	private static final String KEY_CONTEXT_SEPARATOR = "\u001e";
	/**
	 * Describes the changes event: its single transactionString argument takes its value from the
	 * request parameter named updateChanges.
	 */
	private static EventInfo getChangesEvent() {
		EventInfo eventInfo = new EventInfo(String.valueOf(CHANGES_EVENT_ID));
		ArgumentInfo ai = new ArgumentInfo(EVENT_ARG_TRANSACTION_STRING);
		ai.setSource(EVENT_ARG_SOURCE_PARAMETER);
		ai.setValue(PARAM_NAME_CHANGES);
		eventInfo.addArgumentInfo(ai);
		return eventInfo;
	}
	
	/**
	 * The changes event goes at index 0, ahead of the consumed events, so two incoming events give
	 * an array of three.
	 */
	private EventInfo[] getEventsWithChanges(EventInfo[] eventsToConsume) {
		if(eventsWithChanges == null) {			
			eventsWithChanges = new EventInfo[eventsToConsume.length + 1];
			eventsWithChanges[0] = getChangesEvent();
			for(int i=0; i<eventsToConsume.length; i++) {
				eventsWithChanges[i+1] = eventsToConsume[i];
			}			
		}
		return eventsWithChanges;
	}

}
