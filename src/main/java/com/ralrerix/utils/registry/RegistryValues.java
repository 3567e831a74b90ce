package com.ralrerix.utils.registry;

import java.util.prefs.Preferences;

/**
 * The named values of a {@link RegistryKey}. Adding a value under a name that exists replaces it.
 */
public class RegistryValues
{
	private final Preferences node;

	RegistryValues(Preferences node)
	{
		this.node = node;
	}

	public void add(String name, String value) throws RegistryException
	{
		node.put(name, value);
	}

	public void add(String name, long value) throws RegistryException
	{
		node.putLong(name, value);
	}

	public boolean contains(String name) throws RegistryException
	{
		return node.get(name, null) != null;
	}

	public void remove(String name) throws RegistryException
	{
		node.remove(name);
	}

	/**
	 * The value with that name; throws if there is none.
	 */
	public Item getItemByName(String name) throws RegistryException
	{
		String value = node.get(name, null);
		if (value == null)
			throw new RegistryException("Registry value not found: " + name);
		return new Item(name, value);
	}

	/**
	 * One named value.
	 */
	public static class Item
	{
		private final String name;
		private final String value;

		Item(String name, String value)
		{
			this.name = name;
			this.value = value;
		}

		public String getValue()
		{
			return value;
		}

		/**
		 * The value as a number; throws if it isn't one.
		 */
		public long getLongValue() throws RegistryException
		{
			try {
				return Long.parseLong(value.trim());
			}
			catch (NumberFormatException e) {
				throw new RegistryException("Registry value " + name + " is not a number: " + value);
			}
		}
	}
}
