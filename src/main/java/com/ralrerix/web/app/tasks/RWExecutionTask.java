/*
 * Executes an RW document bean and shapes its output from optional request parameters. As the base
 * class registers each parameter, registerParameterMetadata keeps the matching metadata object in
 * a field; a field left null means the parameter isn't accepted, and the step that reads it
 * usually returns early. handleEvent adds the bean's message ID to the request keys before base
 * processing runs. collectData then runs fixed steps in order: group-by element selection,
 * execution mode, grid/graph settings, partial display keys and an optional subscription. After
 * these it collects either minimal data or the base data. serializeResult picks between a message
 * result block and the base output.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.addons.RWSetOIVMFlagsAddOn;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebResultSettings;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionsSource;
import com.ralrerix.web.objects.rw.RWGridGraphSettings;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWGroupByElement;
import com.ralrerix.web.objects.rw.RWGroupByUnit;
import com.ralrerix.web.objects.rw.RWGroupBys;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.MSTRDocumentException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class RWExecutionTask extends BeanTask {
	/**
	 * Key under which handleEvent stores the bean's message ID in the request keys.
	 */
	protected static final String PARAM_NAME_MESSAGE_ID = "messageID";
	private static final String PARAM_NAME_GRIDS_RESULT_FLAGS = "gridsResultFlags";
	private static final String PARAM_NAME_PARTIAL_DISPLAY_KEYS = "partialDisplayKeys";
    private static final String PARAM_NAME_MINIMAL_DATA = "minimalData";
    private static final String PARAM_NAME_STYLE_NAME = "styleName";
    private static final String PARAM_NAME_EXECUTION_MODE = "executionMode";
    private static final String PARAM_NAME_USE_TERSE_ELEMENT_ID = "useTerseElementId";
    private static final String PARAM_NAME_INCLUDE_THRESHOLD_DETAILS = "includeThresholdDetails";

    private static final String PARAM_NAME_DESIRED_ELEMENTS = "desiredElements";
    private static final String PARAM_NAME_SUBSCRIPTION_ID = "subscriptionID";

	/**
	 * Default polling frequency handed to addPollingFrequencyParam; a request value replaces it
	 * when setGridResultFlags reads pollingFreqParam.
	 */
	private static final int TASK_PARAM_DEFVALUE_POLLING_FREQUENCY = 250;

	/**
	 * Each of these is assigned only in registerParameterMetadata, when a parameter of the
	 * matching name is registered.
	 */
	private TaskParameterMetadata gridRSParam;
	private TaskParameterMetadata partialDisplayKeysParam;
    private TaskParameterMetadata minimalDataParam;
    private TaskParameterMetadata styleNameParam;
    protected TaskParameterMetadata executionModeParam;
    private TaskParameterMetadata useTerseElementId;
    private TaskParameterMetadata includeThresholdDetailsParam;
    private TaskParameterMetadata desiredElementsParam;
    private TaskParameterMetadata subscriptionID;

	public RWExecutionTask() {
		super();
		// Registers the inherited polling frequency parameter with 250 as its default.
		addPollingFrequencyParam(false, TASK_PARAM_DEFVALUE_POLLING_FREQUENCY);
	}

	@Override
	protected void registerParameterMetadata(TaskParameterMetadata paramMetadata)
	{
		// Base registration runs first; the independent name checks below then keep a reference
		// only for names this task knows, and any other name changes no field.
		super.registerParameterMetadata(paramMetadata);

		if (paramMetadata.getName().equals(PARAM_NAME_GRIDS_RESULT_FLAGS)) {
			this.gridRSParam = paramMetadata;
		}

		if (paramMetadata.getName().equals(PARAM_NAME_PARTIAL_DISPLAY_KEYS)) {
			this.partialDisplayKeysParam = paramMetadata;
		}

        if (paramMetadata.getName().equals(PARAM_NAME_MINIMAL_DATA))
        {
            this.minimalDataParam = paramMetadata;
        }

		if (paramMetadata.getName().equals(PARAM_NAME_STYLE_NAME))
		{
			this.styleNameParam = paramMetadata;
		}

		if (paramMetadata.getName().equals(PARAM_NAME_EXECUTION_MODE))
		{
			this.executionModeParam = paramMetadata;
		}

		if (paramMetadata.getName().equals(PARAM_NAME_USE_TERSE_ELEMENT_ID))
		{
			this.useTerseElementId = paramMetadata;
		}

		if (paramMetadata.getName().equals(PARAM_NAME_INCLUDE_THRESHOLD_DETAILS))
		{
			this.includeThresholdDetailsParam = paramMetadata;
		}

        if (paramMetadata.getName().equals(PARAM_NAME_DESIRED_ELEMENTS))
        {
            this.desiredElementsParam = paramMetadata;
        }

        if (paramMetadata.getName().equals(PARAM_NAME_SUBSCRIPTION_ID))
        {
            this.subscriptionID = paramMetadata;
        }
	}

	@Override
    protected void handleEvent(BeanTaskRequestContext requestContext)
		throws TaskException
	{
		// The bean's own name is used as a request key; the message ID is looked up only when the
		// request carries a non-empty value under it.
		String originalContextKey = requestContext.getWebBean().getName();
		RequestKeys requestKeys = requestContext.getRequestKeys();

		if (StringUtils.isNotEmpty(requestKeys.getValue(originalContextKey))) {
			try {
				RWBean webRW = (RWBean) requestContext.getWebBean();
                String messageID = webRW.getMessageID();
                // Added before super.handleEvent so the base processing already sees messageID
                // among the request keys.
                requestKeys.add(PARAM_NAME_MESSAGE_ID, messageID);
			} catch (WebBeanException wbe) {
				throw new TaskInternalException(wbe);
			}
		}

		super.handleEvent(requestContext);
	}

	/**
     * If the styleName parameter is present but empty, returns the message
     * result block instead of the default output.
     */
    @Override
    protected void serializeResult(BeanTaskRequestContext requestcontext, TaskOutput taskoutput)
                                                                        throws TaskException
    {
        RequestKeys rk = requestcontext.getRequestKeys();

        if ((styleNameParam != null)
            && StringUtils.isEmpty(styleNameParam.getValue(rk)))
        {
            try
            {
    		    Object rwb = requestcontext.getWebBean();
                // The root block is built from the bean's result set instance and written into the
                // output's primary content, replacing the default serialization.
                requestcontext.setRootBlock(
                        requestcontext.createMessageResultBlock(((RWBean)rwb).getResultSetInstance()),
                        taskoutput.getPrimaryContent(true));
            }
            catch (WebBeanException e)
            {
                // A bean failure while reading the result set becomes an internal task error.
                TaskInternalException tie = new TaskInternalException(e);
                throw tie;
            }

        }
        else
        {
            super.serializeResult(requestcontext, taskoutput);
        }
    }

	@Override
	protected void collectData(BeanTaskRequestContext requestContext)
		throws TaskException
	{
		// Order matters: setupGroupBy may set the instance's execution mode itself, and
		// setExecutionMode runs after it, so a positive executionMode in the request replaces that
		// value.
		setupGroupBy(requestContext);
		setExecutionMode(requestContext);
		setGridResultFlags(requestContext);
		addPartialDisplayUnitKeys(requestContext);

		if (subscriptionID != null)
		{
    		// The subscription is fetched by its ID from the session factory's subscriptions
    		// source and used to initialize the bean.
    		String subId = subscriptionID.getValue(requestContext.getRequestKeys());
    		RWBean rw = (RWBean) requestContext.getWebBean();
            WebSubscriptionsSource subSrc = rw.getSessionInfo().getFactory().getSubscriptionsSource();

            // Lookup and initialization errors are caught and not rethrown, so the task continues
            // with the bean as it was.
            try
            {
    	        WebSubscription sub = (WebSubscription) subSrc.getObject(subId, 1018, true);
    	        rw.initializeFromSubscription(sub);
            }
            catch (WebObjectsException e)
            {
    	    }
    	    catch (WebBeanException e)
            {
            }
		}


		// When minimalData is true, the component's collectMinimalData runs in place of the base
		// collectData.
		if (minimalData(requestContext))
		{
			try
			{
				requestContext.getWebComponent().collectMinimalData();
			}
			catch (IllegalArgumentException iae)
			{
				// An IllegalArgumentException from minimal collection is reported as a malformed
				// request, with its message appended.
				throw new TaskRequestMalformedException("Unable to collect data for task: " + iae.getMessage());
			}
			catch (WebBeanException wbe)
			{
				// The root cause is unwrapped when it is an MSTRDocumentException or
				// MSTRCheckedException, so the task error carries that exception; any other root
				// cause, or none, wraps the WebBeanException itself.
				Throwable rootCause = wbe.getRootCause();
				if (rootCause != null)
				{
					if (rootCause instanceof MSTRDocumentException)
					{
						throw new TaskInternalException((MSTRDocumentException) rootCause);
					}
					else if (rootCause instanceof MSTRCheckedException)
					{
						throw new TaskInternalException((MSTRCheckedException) rootCause);
					}
					else
					{
						throw new TaskInternalException(wbe);
					}
				}
				throw new TaskInternalException(wbe);
			}
		}
		else
		{
			super.collectData(requestContext);
		}
	}

	/**
	 * False when the parameter isn't registered; otherwise it is the parameter's boolean value
	 * from the request keys.
	 */
	protected boolean minimalData(BeanTaskRequestContext requestContext) throws TaskException
	{
		return minimalDataParam != null
				&& minimalDataParam.getBooleanValue(requestContext.getRequestKeys());
	}

	/**
	 * Selects requested elements on group-by units whose target matches a requested ID, and
	 * applies them once at the end. Nothing happens when desiredElements isn't registered or its
	 * value is empty.
	 */
	private void setupGroupBy(BeanTaskRequestContext requestContext) throws TaskException
	{

		try
		{
		    if (desiredElementsParam == null)
		    {
		        return;
		    }

		    String desiredElementsStr = desiredElementsParam.getValue(requestContext.getRequestKeys());

    		if (StringUtils.isEmpty(desiredElementsStr))
    		{
    			return;
    		}

            RWBean rw = (RWBean) requestContext.getWebBean();
            RWInstance rwInstance = rw.getRWInstance();
            // The execution mode is set and the status polled before the definition's group-bys
            // are read below.
            rwInstance.setExecutionMode(0x0002);

    		rwInstance.pollStatus();

            RWGroupBys groupByList = rwInstance.getDefinition().getGroupBys();

            // The parameter holds pairs of target ID and element ID, separated by \u001F
            boolean changed = false;
			for (StringTokenizer unitStrTokenizer = new StringTokenizer(desiredElementsStr, new Character('\u001F').toString()); unitStrTokenizer.hasMoreElements();)
			{
				String dimId = (String) unitStrTokenizer.nextElement();
				String elemId = (String) unitStrTokenizer.nextElement();

                for (int i = 0; i < groupByList.size(); i++)
                {
                    RWGroupBy gb = groupByList.get(i);
                    if (gb != null)
                    {
                        RWGroupByUnit unit = gb.getUnit();
                        // Null group-bys, null units and units whose page-by style is 2 are
                        // skipped.
                        if (unit != null && unit.getPageByStyle() != 2)
                        {
                            WebObjectInfo attr = unit.getTarget();
                            // The branch runs only when isNotEqual reports false for the unit's
                            // target ID and dimId.
                            if (attr != null && !StringUtils.isNotEqual(attr.getID(), dimId))
                            {
                                // A change is needed when no element is current or the current
                                // element's ID differs from elemId; an element that is already
                                // selected causes no manipulator call.
                                boolean changeElement = false;
                                RWGroupByElement element = unit.getCurrentElement();
                                if (element != null)
                                {
                                    if ( StringUtils.isNotEqual(element.getID(), elemId))
                                    {
                                        changeElement = true;
                                    }
                                }
                                else
                                {
                                    changeElement = true;
                                }
                                if (changeElement)
                                {
                                	// Only records the selection by group-by key; nothing is
                                	// applied inside the loop.
                                	rwInstance.getRWManipulator().setCurrentGroupByElement(gb.getKey(), elemId, false);
                                	changed = true;
                                }
                            }
                        }
                    }
                }
            }

            // Changes are applied once after every pair is processed, only if at least one
            // selection changed and shouldApplyGroupByChanges allows it.
            if (changed && shouldApplyGroupByChanges())
            {
                rwInstance.getRWManipulator().applyChanges();
            }
		}
		catch (WebBeanException wbe)
		{
		}
		catch (WebObjectsException e)
		{
		}
    }

    /**
     * Derivations can decide if they want to automatically apply all group by
     * changes.
     *
     * @return Should all group by changes be immediately applied?
     */
    protected boolean shouldApplyGroupByChanges()
    {
        return true;
    }

    /**
     * Sets the desired RWInstance execution mode. Derivative tasks can modify
     * if the execution mode is set.
     *
     * @param requestContext
     * @throws TaskInternalException
     * @throws TaskRequestMalformedException
     */
    protected void setExecutionMode(BeanTaskRequestContext requestContext)
        throws TaskInternalException, TaskRequestMalformedException
    {
        if (executionModeParam == null)
        {
            return;
        }

        // A value of 0 (the result when the parameter is absent or empty) or a negative value
        // leaves the current mode, including one set by setupGroupBy, unchanged.
        int execMode = getExecutionModeFromRequest(requestContext);

        if (execMode > 0)
        {
            RWBean webRW = (RWBean) requestContext.getWebBean();
            try
            {
                // Without an RW instance there is nothing to configure, so the request value is
                // ignored.
                if (webRW.getRWInstance() != null)
                {
                    webRW.getRWInstance().setExecutionMode(execMode);
                }
            }
            catch (WebBeanException wbe)
            {
                throw new TaskInternalException(wbe);
            }
        }
    }

    /**
     * Retrieves the desired execution mode from the request. Derivative tasks
     * can override this to do custom execution mode filtering. Default is to
     * just return the {@link #PARAM_NAME_EXECUTION_MODE} parameter.
     *
     * @param requestContext
     * @return
     * @throws TaskInternalException
     * @throws TaskRequestMalformedException
     */
    protected int getExecutionModeFromRequest(BeanTaskRequestContext requestContext)
        throws TaskInternalException, TaskRequestMalformedException
    {
        // Stays 0 unless the parameter is registered and has a non-empty value, so callers treat 0
        // as "no mode requested".
        int execMode = 0;
        if (executionModeParam != null
            && StringUtils.isNotEmpty(executionModeParam.getValue(requestContext.getRequestKeys())))
        {
            execMode = executionModeParam.getIntValue(requestContext.getRequestKeys());
        }
        return execMode;
    }


	/**
	 * Sets result flags for the grid/graph requests contained in the RWD and
	 * adds further settings based on the request parameters. <br>
	 * Supported URL parameters: <br>
	 * gridsResultFlags=[1+2+4...+2048]<br>
	 * The value must be an integer: an option value or the sum of option
	 * values. It is applied as the result flags of the default grid/graph
	 * settings.
	 *
	 * @param requestContext
	 *            The task input from the HTTP request
	 * @throws TaskInternalException
	 * @throws TaskRequestMalformedException
	 *            If gridsResultFlags is not an integer
	 */
	protected void setGridResultFlags(BeanTaskRequestContext requestContext) throws TaskInternalException, TaskRequestMalformedException
	{

	    // Returning here also skips the other settings in this method (polling frequency, terse
	    // IDs, threshold details and visualization flags), not just the result flags.
	    if (gridRSParam == null)
	    {
	        return;
	    }

		RWBean rwBean = (RWBean) requestContext.getWebBean();
		RequestKeys requestKeys = requestContext.getRequestKeys();

        String gridResultFlags = gridRSParam.getValue(requestKeys);

		try
		{
            RWInstance rwInstance = rwBean.getRWInstance();
			if (rwInstance != null)
			{
                WebResultSettings gridGraphSettings = rwInstance.getGridGraphSettings();
                // These settings apply whenever an instance exists, whether or not
                // gridsResultFlags has a value.
                gridGraphSettings.setNewCssAndColumnHeader(true);
                rwBean.setPollingFrequency(pollingFreqParam.getIntValue(requestKeys));
                gridGraphSettings.getOptimizedDrillPathSettings().setMinImportance(2, true);

                // Terse element IDs are enabled only by the exact string "1"; "true" leaves them
                // off.
                if (useTerseElementId != null && "1".equals(useTerseElementId.getValue(requestKeys)))
                {
                	gridGraphSettings.setTerseElementIDs(true);
                }

                String includeThresholdDetailsStr = includeThresholdDetailsParam.getValue(requestKeys);
                
                // Unlike the terse ID check, this uses Boolean.valueOf, so "true" in any letter
                // case enables it while "1" does not.
                if (includeThresholdDetailsStr != null && Boolean.valueOf(includeThresholdDetailsStr)) {
                	gridGraphSettings.setIncludeThresholdDetails(true);
                }

                // parseInt needs the sum already computed, for example "5" for options 1 and 4;
                // the text "1+4" throws NumberFormatException and is reported as malformed below.
                if (StringUtils.isNotEmpty(gridResultFlags))
                {
                     RWGridGraphSettings defaultGridGraphSettings =
                                rwInstance.getDefaultGridGraphSettings();

                     defaultGridGraphSettings.setEnabled(true);

                     defaultGridGraphSettings.setResultFlags(Integer
                           .parseInt(gridResultFlags));

                     defaultGridGraphSettings.setRetrieveMultipleRowsForGraphs(true);
                }

                // Sets up the OIVM/Data Export flags and the related properties
                RWSetOIVMFlagsAddOn.setVisualizationGridFlags(rwBean,false,"50:8790560,51:8790560");
			}
		}
		catch (WebBeanException wbe)
		{
			throw new TaskInternalException(wbe);
		}
		catch (NumberFormatException nfe)
		{
			throw new TaskRequestMalformedException("The 'gridsResultFlags' parameter is not an integer.");
		}
	}

	/**
	 * Splits partialDisplayKeys on commas and passes the keys to the bean; StringTokenizer skips
	 * empty tokens, so "a,,b" yields just a and b.
	 */
	private void addPartialDisplayUnitKeys(BeanTaskRequestContext requestContext)
	{
		if (partialDisplayKeysParam == null)
		{
			return;
		}

		String unitKeysStr = partialDisplayKeysParam
				.getValue(requestContext.getRequestKeys());

		if (StringUtils.isNotEmpty(unitKeysStr))
		{
			StringTokenizer unitKeysTokenizer = new StringTokenizer(unitKeysStr, ",");

			// Sized from countTokens, which equals the number of keys added in the loop.
			List unitKeys = new ArrayList(unitKeysTokenizer.countTokens());
			while (unitKeysTokenizer.hasMoreTokens())
			{
				String unitKey = unitKeysTokenizer.nextToken();
				unitKeys.add(unitKey);
			}

			((RWBean) requestContext.getWebBean()).addPartialDisplayUnitKeys(Collections.enumeration(unitKeys));
		}
	}

}
