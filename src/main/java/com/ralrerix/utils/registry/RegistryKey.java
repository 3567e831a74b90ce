package com.ralrerix.utils.registry;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * A key of the registry, opened through {@link RegistrySource}: it holds sub keys and values.
 */
public class RegistryKey
{
	private final Preferences node;

	RegistryKey(Preferences node)
	{
		this.node = node;
	}

	public boolean hasSubKey(String name) throws RegistryException
	{
		try {
			return node.nodeExists(name);
		}
		catch (BackingStoreException e) {
			throw new RegistryException(e);
		}
	}

	/**
	 * Opens an existing sub key; throws if it doesn't exist.
	 */
	public RegistryKey openSubKey(String name) throws RegistryException
	{
		if (!hasSubKey(name))
			throw new RegistryException("Registry key not found: " + name);
		return new RegistryKey(node.node(name));
	}

	public RegistryKey createSubKey(String name) throws RegistryException
	{
		return new RegistryKey(node.node(name));
	}

	/**
	 * Removes a sub key with all it holds; a missing one is left alone.
	 */
	public void removeSubKey(String name) throws RegistryException
	{
		try {
			if (node.nodeExists(name))
				node.node(name).removeNode();
		}
		catch (BackingStoreException e) {
			throw new RegistryException(e);
		}
	}

	public String[] getSubKeyNames() throws RegistryException
	{
		try {
			return node.childrenNames();
		}
		catch (BackingStoreException e) {
			throw new RegistryException(e);
		}
	}

	public RegistryValues getValues() throws RegistryException
	{
		return new RegistryValues(node);
	}
}
