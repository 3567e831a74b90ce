package com.genesyslab.gi2.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wraps a value that json-simple parsed: an object (a Map), an array (a List) or a plain value.
 * Members of an object are read by name; the elements of an array come back wrapped in turn.
 */
public class JsonContainer
{
	private final Object value;

	public JsonContainer(Object value)
	{
		this.value = value;
	}

	/**
	 * The member's value as text, or null if this isn't an object or has no such member.
	 */
	public String getString(String key)
	{
		Object member = get(key);
		return member == null ? null : member.toString();
	}

	/**
	 * The elements of the array member, each wrapped; an empty list if there is no such array.
	 */
	public List<JsonContainer> getArray(String key)
	{
		List<JsonContainer> result = new ArrayList<JsonContainer>();
		Object member = get(key);
		if (member instanceof List)
		{
			for (Object element : (List<?>) member)
				result.add(new JsonContainer(element));
		}
		return result;
	}

	/**
	 * The JSON text of the value; for a plain value, its text.
	 */
	public String toString()
	{
		return String.valueOf(value);
	}

	private Object get(String key)
	{
		return (value instanceof Map) ? ((Map<?, ?>) value).get(key) : null;
	}
}
