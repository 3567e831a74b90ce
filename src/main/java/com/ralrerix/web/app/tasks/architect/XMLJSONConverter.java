/*
 * Turns search XML into response text: for a json content type it converts with org.json's
 * XML.toJSONObject and writes the JSON, otherwise it appends the XML unchanged. The search variant
 * unwraps known root elements before writing, and JSONToXML converts the other way under a given
 * root tag.
 */
package com.ralrerix.web.app.tasks.architect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

public class XMLJSONConverter {
	public void populateTaskOutputFromXML(TaskRequestContext taskRequest, TaskOutput taskResponse, String xml) throws TaskException
	{
		
		// Any content type other than json, compared case-insensitively, falls through to the raw
		// XML path.
		if (taskRequest.getContentType().equalsIgnoreCase("json"))
		{
			try {
				JSONObject JSONObj = XML.toJSONObject(xml);
				taskResponse.getPrimaryContent(true).append(JSONObj.toString());
					
			} catch (JSONException e) {
				throw new TaskException(e.getMessage());
			}
		}
		else
		{//content type is xml -- just return what we have
			taskResponse.getPrimaryContent(true).append(xml);
			
		}
	
	}
	
	public void populateSearchTaskOutputFromXML(TaskRequestContext taskRequest, TaskOutput taskResponse, String xml) throws TaskException
	{
		
		if (taskRequest.getContentType().equalsIgnoreCase("json"))
		{
			try {
				JSONObject JSONObj = XML.toJSONObject(xml);
				//MIM root element should be removed
				if (JSONObj.has("mi"))
				{
					// The output is the in object under the mi root, with the root itself left
					// out.
					JSONObject mimObj = JSONObj.getJSONObject("mi");
					mimObj = mimObj.getJSONObject("in");
					JSONArray oi = mimObj.optJSONArray("oi");
					if (oi != null)
					{
						// The first entry of the oi array is removed before the in object is
						// written.
						oi.remove(0);
						taskResponse.getPrimaryContent(true).append(mimObj.toString());
					} else // no objects retrieved - append empty string
					{
						taskResponse.getPrimaryContent(true).append("");
					}
				}
				else if (JSONObj.get("es") instanceof JSONObject){		
					JSONObject esObj = JSONObj.getJSONObject("es");
					taskResponse.getPrimaryContent(true).append(esObj.toString());
				}
				else
				{//in case of xml parsing error or other error append empty string
					taskResponse.getPrimaryContent(true).append("");
				}	
			} catch (JSONException e) {
				throw new TaskException(e.getMessage());
			}
		}
		else
		{//content type is xml -- just return what we have
			taskResponse.getPrimaryContent(true).append(xml);
			
		}
	
	}
	
	public String JSONToXML(String json, String root) throws TaskException{
		try{
			JSONObject jObj = new JSONObject(json);
			// The root argument names the enclosing XML element that wraps the converted object.
			return XML.toString(jObj, root);
		} catch(JSONException e){
			throw new TaskException(e.getMessage());
		}
	}
}
