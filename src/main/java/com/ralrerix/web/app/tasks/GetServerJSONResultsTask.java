/*
 * Applies the optional "params" JSON of a request to the result settings of the component's
 * execution, restricting which units and which slices are returned. collectData first sets the
 * execution mode or marks the bean's data as collected, and then copies the "partialRetrieval" and
 * "slices" arrays into filter sets on the shared RWSettings. prepareEventRequestKeys turns output
 * compression on from the "compress" request key.
 */
package com.ralrerix.web.app.tasks;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ralrerix.web.app.tasks.config.EventInfo;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.objects.RWSettings;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.HashSet;
import java.util.Set;

public class GetServerJSONResultsTask extends RWExecutionTask
{
	/**
	 * Registered as optional with no default; collectData reads the raw "params" key directly
	 * instead of going through this metadata.
	 */
	private TaskParameterMetadata taskParam_JsonParams; // Defines a parameters JSON objects with cube unit filter and slice rows filter.

	public GetServerJSONResultsTask()
	{
		taskParam_JsonParams = addParameterMetadata("params", "parameters JSON", false, null);
	}

	// Reads the "params" JSON object from the request and applies its "partialRetrieval" array
	// as the units filter and its "slices" array as the slice filter of the result settings.
	@Override
	protected void collectData(BeanTaskRequestContext context) throws TaskException
	{
		WebComponent webComp = context.getWebComponent();
		// Only RWBean components are handled; any other component, or none at all, leaves the
		// settings unchanged.
		if(null != webComp & webComp instanceof RWBean)
		{
			RWBean rwBean = (RWBean)webComp;
			int reqMode = getExecutionModeFromRequest(context);
			// Mode 1 hands over to setExecutionMode; any other mode marks the bean as having
			// collected its data so no further collection happens.
			if (reqMode == 1)
			{
				setExecutionMode(context);
			}
			else
			{
				rwBean.setHasCollectedData(true);
			}
			try
			{
				String requestedParams = context.getRequestKeys().getValue("params");
				if(null != requestedParams)
				{
					JSONObject params = new JSONObject(requestedParams);
					if(null != params)
					{
						// optJSONArray yields null when the key is absent or is not an array, so
						// the units filter is left as it was.
						JSONArray requestedAttributeFilter = params.optJSONArray("partialRetrieval");
						RWSettings mdxSettings = rwBean.getRWInstance().getResultSettings();
						if(null != requestedAttributeFilter)
						{
							// Each element is stored as its toString form, and duplicates
							// collapse: ["a","a",3] becomes the set {"a","3"}.
							Set<String> attrFilter = new HashSet<String>();
							int len = requestedAttributeFilter.length();
							for(int i=0; i<len; i++)
							{
								attrFilter.add(requestedAttributeFilter.get(i).toString());
							}
							mdxSettings.setUnitsFilter(attrFilter);
						}
						JSONArray requestedSliceFilter = params.optJSONArray("slices");
						if(null != requestedSliceFilter)
						{
							Set<String> sliceFilter = new HashSet<String>();
							int len = requestedSliceFilter.length();
							for(int i=0; i<len; i++)
							{
								sliceFilter.add(requestedSliceFilter.get(i).toString());
							}
							mdxSettings.setSliceFilter(sliceFilter);
						}
					}
				}
			}
			catch(Exception ex)
			{
				// Any failure, including unparsable JSON, is reported as a malformed request that
				// carries the underlying message.
				throw new TaskRequestMalformedException("The task '" + getID() + "' could not be completed due to an event handling error: " + ex.getMessage());
			}
		}
	}

	@Override
	protected void prepareEventRequestKeys(RequestKeys reqKeys, EventInfo[] eventInfo)
	{
		super.prepareEventRequestKeys(reqKeys, eventInfo);
		// Only the exact string "1" turns compression on, so "true" or a missing key leave it off.
		setCompressOutput("1".equals(reqKeys.getValue("compress")));
	}

}
