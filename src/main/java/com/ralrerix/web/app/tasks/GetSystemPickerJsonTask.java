/*
 * Returns a named system picker as JSON. The picker's own attributes become top-level keys, and a
 * "shortcuts" array lists each shortcut whose feature ID is empty or whose feature is available.
 * Each shortcut entry holds its attributes from getShortcutJson plus an "attributes" array built
 * from its attribute list. A missing session gives status 401, a null picker 404, and any error
 * while building or writing the JSON a 500.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.ConfigurationValue;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.WebAttribute;
import com.ralrerix.web.app.WebAttributeList;
import com.ralrerix.web.app.beans.AppContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class GetSystemPickerJsonTask extends AbstractAppTask
{
	private static final String TASK_DESC = "This task returns the preferences for a user.";
	private static final String PICKER_NAME = "name";
	private TaskParameterMetadata pickerName;

	/**
	 * Delegates so the session parameter is registered first, then adds the required name
	 * parameter; only this constructor registers it.
	 */
	public GetSystemPickerJsonTask()
	{
		this(TASK_DESC);
		pickerName = addParameterMetadata(PICKER_NAME, "The name of the system picker.", true, null);
	}

	public GetSystemPickerJsonTask(String taskDescription)
	{
		super(taskDescription);
		addSessionStateParam(false, null);
	}

	@Override
	public void processRequest(TaskRequestContext ctx, MarkupOutput out)
			throws TaskException
	{
		RequestKeys requestKeys = ctx.getRequestKeys();
		checkForRequiredParameters(requestKeys);

		String name = pickerName.getValue(requestKeys);
		checkForRequiredParameters(requestKeys);
		AppTaskRequestContext appCtx = (AppTaskRequestContext) ctx;

		// Looks the session up by both the sessionState and sessionID request keys.
		WebIServerSession session = ctx.getWebIServerSession(
				"sessionState", "sessionID");
		// Without a session the request fails with status 401 before the picker is looked up.
		if (session == null)
		{
			TaskException e = new TaskException("Unauthorized");
			e.setStatusCode(401);
			throw e;
		}

		AppContext appCx = appCtx.getAppContext();
		// A null result here leads to the 404 branch at the end.
		ShortcutList shortcutList = appCx.getPageManager().getSystemPickerList().getPicker(name);

		if (shortcutList != null)
		{
			try
			{
				JSONArray pickers = new JSONArray();
				JSONObject json = getShortcutJson(shortcutList.getAttributes());

				for (int i = 0; i < shortcutList.size(); i++)
				{
					Shortcut sc = (Shortcut) shortcutList.get(i);

					// A shortcut with no feature ID is always included; otherwise it is included
					// only when its feature is available in this app context.
					if (StringUtils.isEmpty(sc.getFeatureId())
							|| appCx.getFeatures().isFeatureAvailable(
									sc.getFeatureId()))
					{
						JSONObject sJSON = getShortcutJson(sc.getAttributes());

						WebAttributeList attrList = sc.getAttributeList();
						JSONArray attrs = new JSONArray();
						HashList l = attrList.getList();
						for (int j = 0; j < l.size(); j++)
						{
							// Each attribute becomes its own single-key object, for example
							// [{"a":"1"},{"b":"2"}], which keeps list order and repeated names.
							JSONObject attrJ = new JSONObject();
							WebAttribute attr = (WebAttribute) l.get(j);
							attrJ.put(attr.getName(), attr.getValue());
							attrs.put(attrJ);
						}

						sJSON.put("attributes", attrs);
						pickers.put(sJSON);
					}
				}
				json.put("shortcuts", pickers);

				// Output is written only after the whole object is built, so a failure part way
				// through appends nothing.
				out.append(json);
			} catch (Exception e)
			{
				// Every exception, JSONException included, becomes a 500 with a fixed message and
				// no cause attached.
				throw new TaskInternalException(
						500,
						"GetSystemPickerJson task failed because of an error");
			}
		} else
		{
			TaskException e = new TaskException("Unable to obtain requested System Picker.");
			e.setStatusCode(404);
			throw e;
		}
	}

	/**
	 * Uses each entry's key, via toString, as the JSON name and the ConfigurationValue's value as
	 * the JSON value; with org.json, a repeated key replaces the earlier value.
	 */
	public JSONObject getShortcutJson(HashList attributes)
			throws IndexOutOfBoundsException, JSONException
	{
		JSONObject json = new JSONObject();

		for (int i = 0; i < attributes.size(); i++)
		{
			ConfigurationValue v = (ConfigurationValue) attributes.get(i);
			json.put(attributes.getKey(i).toString(), v.getValue());
		}
		return json;
	}
}
