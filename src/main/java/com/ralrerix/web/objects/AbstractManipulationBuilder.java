/*
 * Reads typed values out of Gson JSON objects with fallbacks, and writes JSON-described
 * properties, format settings and new object ids into an RWDelta or a WebFormat. The getters never
 * throw and return a default instead. The writers open and close delta elements in nested pairs,
 * so each addChild is matched by a closeElement.
 */
package com.ralrerix.web.objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

class AbstractManipulationBuilder implements EnumManipulationBuilderConstants 
{
	
	/**
	 * Returns defaultValue when the key is absent, maps to JSON null, or any Gson conversion
	 * throws; for example, an array value makes getAsString throw and yields the default.
	 */
	protected static String getJSONString(JsonObject json, String key, String defaultValue)
	{
		try{
			JsonElement propEl = json.get(key);
			if(propEl == null)
			{
				return defaultValue;
			}
			if(propEl.isJsonNull())
			{
				return defaultValue;
			}
			return propEl.getAsString();
		}catch(Exception e){
			return defaultValue;
		}
	}
	/**
	 * Missing, null or unreadable keys read as the empty string.
	 */
	protected static String getJSONString(JsonObject json, String key)
	{
		return getJSONString(json, key, "");
	}
	protected static int getJSONInt(JsonObject json, String key, int defaultValue)
	{
		try{
			JsonElement propEl = json.get(key);
			if(propEl == null){
				return defaultValue;
			}

			if(propEl.isJsonNull()){
				return defaultValue;
			}
			// A string primitive is parsed, so "12" gives 12, while "abc" throws
			// NumberFormatException and falls through to defaultValue.
			return propEl.getAsInt();
		}catch(Exception e){
			return defaultValue;
		}
	}
	protected static int getJSONInt(JsonObject json, String key)
	{
		return getJSONInt(json, key, 0);
	}
	protected static boolean getJSONBoolean(JsonObject json, String key, boolean defaultValue)
	{
		try{
			JsonElement propEl = json.get(key);
			if(propEl == null){
				return defaultValue;
			}
			if(propEl.isJsonNull()){
				return defaultValue;
			}
			return propEl.getAsBoolean();
		}catch(Exception e){
			return defaultValue;
		}
	}
	protected static boolean getJSONBoolean(JsonObject json, String key)
	{
		return getJSONBoolean(json, key, false);
	}
	protected static JsonObject getJSONObject(JsonObject json, String key, JsonObject defaultValue)
	{
		try{
			JsonElement propEl = json.get(key);
			if(propEl == null){
				return defaultValue;
			}
			if(propEl.isJsonNull()){
				return defaultValue;
			}
			// A non-object value such as a string throws IllegalStateException, and the default is
			// returned instead.
			return propEl.getAsJsonObject();
		}catch(Exception e){
			return defaultValue;
		}
	}
	protected static JsonObject getJSONObject(JsonObject json, String key)
	{
		return getJSONObject(json, key, null);
	}

	/**
	 * Emits properties_xml holding one prs element per top-level key and one pr per nested entry.
	 * Each top-level value must be a JSON object of primitives, or Gson throws and the delta is
	 * left with unclosed elements.
	 */
	protected void addPropertiesTag(RWDelta delta, JsonObject properties)
	{
		delta.addChild("properties_xml");
        Set<Map.Entry<String, JsonElement>> entries = properties.entrySet();//will return members of your object
        for (Map.Entry<String, JsonElement> entry: entries) {
            delta.addChild("prs");
            delta.addAttribute("n", entry.getKey());

            Set<Map.Entry<String, JsonElement>> subEntries = entry.getValue().getAsJsonObject().entrySet();//will return members of your object
            for (Map.Entry<String, JsonElement> subEntry: subEntries) {
            	addPropertyTag(delta, subEntry.getKey(), subEntry.getValue().getAsString());
            }
            // Closes the prs element opened for this group before the next group starts.
            delta.closeElement();
        }
        delta.closeElement();
	}
	
	protected void addPropertyTag(RWDelta delta, String name, String value)
	{
		delta.addChild("pr");
		delta.addAttribute("n", name);
		delta.addAttribute("v", value);
		delta.closeElement();
	}
	
	/**
	 * Each top-level key names a property set and each nested pair is passed on, so
	 * {"a":{"b":"c"}} calls format.setValue("a", "b", "c"); non-object values throw.
	 */
	protected static void addFormatProperties(JsonObject json, WebFormat format) throws WebObjectsException {
		Set<Map.Entry<String, JsonElement>> formatPropertySet = json.entrySet();//will return members of your object
		for (Map.Entry<String, JsonElement> formatPropertyEntry: formatPropertySet) {
			JsonObject formattingInformation = formatPropertyEntry.getValue().getAsJsonObject();
			String formatPropertyName = formatPropertyEntry.getKey();
			Set<Map.Entry<String, JsonElement>> formatPropSet = formattingInformation.entrySet();//will return members of your object
			for (Map.Entry<String, JsonElement> formatProp: formatPropSet) {
				format.setValue(formatPropertyName, formatProp.getKey(), formatProp.getValue().getAsString());
			}
		}
	}
	
	/**
	 * Writes new_object_ids only for a non-empty newObjectIds array; an absent key writes nothing,
	 * and entries become new_object_id value tags in array order.
	 */
	protected void addGUID(RWDelta rwProcessDelta, JsonObject reportDef) throws Exception {
		JsonArray newObjectIdJson = reportDef.getAsJsonArray("newObjectIds");
		if(newObjectIdJson != null && newObjectIdJson.size()>0) {
			rwProcessDelta.addChild("new_object_ids");
			for(int i=0; i<newObjectIdJson.size(); i++) {
				rwProcessDelta.addValueTag("new_object_id", newObjectIdJson.get(i).getAsString());
			}
			rwProcessDelta.closeElement();
		}		
	}
}
