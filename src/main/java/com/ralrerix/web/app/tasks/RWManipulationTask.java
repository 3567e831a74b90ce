/*
 * Applies manipulations to an RW document bean and handles errors from doing so. The constructor
 * registers a polling frequency (default 100) and an updateChanges parameter. prepareBean sets
 * visualization flags, the message ID and polling frequency, then optimizes the bean.
 * prepareEventRequestKeys puts a built event that applies the updateChanges XML ahead of the
 * configured events when that value is non-empty, and turns compression on from the compress key.
 * collectData retries after a wait on one error code and adds the document error text to the
 * message for another.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebStatsHelper;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.addons.RWSetOIVMFlagsAddOn;
import com.ralrerix.web.app.tasks.config.ArgumentInfo;
import com.ralrerix.web.app.tasks.config.EventInfo;
import com.ralrerix.web.app.transforms.AbstractDocumentTransform;
import com.ralrerix.web.app.utils.HTMLHelper;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

public class RWManipulationTask extends BeanTask {
	private static final int TASK_PARAM_DEFVALUE_POLLING_FREQUENCY = 100;

	/**
	 * Event ID of the changes event built in getChangesEvent.
	 */
	private static final String CHANGES_EVENT_ID =
		String.valueOf(2048135);

	protected static final String PARAM_NAME_MESSAGE_ID = "messageID";

	protected static final String PARAM_NAME_CHANGES = "updateChanges";
	protected static final String PARAM_DESC_CHANGES = "XML String containing the changes to apply to RWD before performing manipulation";

	protected static final String EVENT_ARG_TRANSACTION_STRING = "transactionString";
	protected static final String EVENT_ARG_SOURCE_PARAMETER = "parameter";

	private static final String CLASS_NAME =
		"com.ralrerix.web.app.tasks.RWManipulationTask";

	private TaskParameterMetadata messageIDParam;
	private TaskParameterMetadata updateChanges;

	private EventInfo[] eventsWithChanges;

	public RWManipulationTask() {
		super();
		addPollingFrequencyParam(false, TASK_PARAM_DEFVALUE_POLLING_FREQUENCY);
		// The returned metadata is kept directly, while messageID is captured later through
		// registerParameterMetadata.
		updateChanges = addParameterMetadata(PARAM_NAME_CHANGES, PARAM_DESC_CHANGES, false, null);
	}

	@Override
	protected void registerParameterMetadata(TaskParameterMetadata paramMetadata)
	{
		super.registerParameterMetadata(paramMetadata);

		if (paramMetadata.getName().equals(PARAM_NAME_MESSAGE_ID))
		{
			this.messageIDParam = paramMetadata;
		}
	}

	/**
	 * Sets the visualization grid flags, message ID and polling freq
	 *
	 * @param requestContext
	 * @throws TaskException
	 */
	@Override
	protected void prepareBean(BeanTaskRequestContext requestContext)
		throws TaskException
	{

	    super.prepareBean(requestContext);

	    RWBean webRW = (RWBean) requestContext.getWebBean();
        try
        {
            // Bean errors while setting the flags become internal task errors, stopping
            // preparation before the message ID is set.
            RWSetOIVMFlagsAddOn.setVisualizationGridFlags(webRW,true,"50:8790560,51:8790560");
        }
        catch (WebBeanException e)
        {
            TaskInternalException tie = new TaskInternalException(e);
            throw tie;
        }
        RequestKeys rk = requestContext.getRequestKeys();

    	// The bean's message ID is replaced only when the parameter is registered and the request
    	// gives a non-null value.
    	if (messageIDParam != null) {
    		String messageID = messageIDParam.getValue(rk);
    		if (messageID != null) {
    		    webRW.setMessageID(messageID);
    		}
    	}
        webRW.setPollingFrequency(pollingFreqParam.getIntValue(rk));

        // Runs last, after the flags, message ID and polling frequency are set on the bean.
        RWSetOIVMFlagsAddOn.optimizeRWBean(webRW,Boolean.TRUE,"50:8790560,51:8790560");

    }

	/**
	 * Adds a retry if manipulation task collectData fails with
	 * MSIInbox\MsgResultNotReady.
	 *
	 * @param requestContext
	 * @throws TaskException
	 *             If task execution fails
	 */
	@Override
	protected void collectData(BeanTaskRequestContext requestContext) throws TaskException
	{
		try
		{
			super.collectData(requestContext);
		}
		catch (TaskInternalException tie)
		{
			// For the result-not-ready code named in the log, the task waits one polling interval
			// and calls collectData again; each retry is a nested call, and it repeats as long as
			// this code keeps returning.
			if (tie.getTaskErrorCode().intValue() == -2147468903)
			{
				int pollFreq = pollingFreqParam.getIntValue(requestContext.getRequestKeys());

				Log.logger.logp(Level.WARNING, CLASS_NAME, "collectData",
					"Task call would fail due to MSI_INBOX_MSG_RSLT_NOT_READY." +
					" Trapping and resubmitting.");

				WebStatsHelper.sleep(pollFreq, CLASS_NAME, "collectData");
				collectData(requestContext);
			}
			else if (tie.getTaskErrorCode().intValue() == -2147466604)
			{
				// For this code the document exception text is pulled from the cause with "<br/>"
				// separators, HTML-encoded and appended to the original message. The new exception
				// gets status 500 and the same task error code; an empty text rethrows the
				// original unchanged.
				String msgDocExMsg = AbstractDocumentTransform.
					getErrorMessageFromMSTRDocumentException(tie.getCause(), "<br/>");
				if (StringUtils.isNotEmpty(msgDocExMsg))
				{
					TaskException taskException = new TaskException(tie.getMessage() + "<br/>"
							+ HTMLHelper.encode(msgDocExMsg), tie);
					taskException.setStatusCode(500);
					taskException.setTaskErrorCode(tie.getTaskErrorCode());
					throw taskException;

				}
				else
				{
					throw tie;
				}
			}
			else
			{
				throw tie;
			}
		}
	}

	@Override
	protected void prepareEventRequestKeys(
		RequestKeys outReqKeys, EventInfo[] evtInfos)
	{
        // The updateChanges value is read from the same request keys the events will use.
        String updateChangesValue = updateChanges.getValue(outReqKeys);

        if (StringUtils.isNotEmpty(updateChangesValue))
        {
            // if changes were specified in the request,
            // apply them before the configured events
            super.prepareEventRequestKeys(outReqKeys, getEventsWithChanges(evtInfos));
        }
        else
        {
            super.prepareEventRequestKeys(outReqKeys, evtInfos);
        }

        // if compress parameter passed in request, need to compress the output
        String tempStr;
        tempStr = outReqKeys.getValue("compress");
        // Output compression is on only when compress is exactly "1"; any other value or none
        // turns it off.
        this.setCompressOutput("1".equals(tempStr));

	}

	private static EventInfo getChangesEvent()
	{
		// The built event's transactionString argument takes its value from the updateChanges
		// request parameter.
		EventInfo evtInfo = new EventInfo(String.valueOf(CHANGES_EVENT_ID));

		ArgumentInfo argInfo = new ArgumentInfo(EVENT_ARG_TRANSACTION_STRING);
		argInfo.setSource(EVENT_ARG_SOURCE_PARAMETER);
		argInfo.setValue(PARAM_NAME_CHANGES);
		evtInfo.addArgumentInfo(argInfo);

		return evtInfo;
	}

	private EventInfo[] getEventsWithChanges(EventInfo[] currEvents)
	{
		// The combined array is built on the first call, cached in the field and returned on later
		// calls. For example, two configured events give length 3: the changes event at index 0,
		// then the two events at 1 and 2.
		if (this.eventsWithChanges == null)
		{
			this.eventsWithChanges = new EventInfo[currEvents.length + 1];
			eventsWithChanges[0] = getChangesEvent();

			for (int i = 0; i < currEvents.length; i++)
			{
				eventsWithChanges[i + 1] = currEvents[i];
			}
		}

		return eventsWithChanges;
	}

}
