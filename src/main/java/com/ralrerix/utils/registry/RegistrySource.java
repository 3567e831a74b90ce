package com.ralrerix.utils.registry;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The settings registry: a tree of keys holding named values, under numbered roots. Keys are
 * named by a path with '\' between the parts, e.g. "SOFTWARE\RalreRix\Data Sources". The tree is
 * kept in the JVM's per-user preferences store, one branch per root.
 */
public class RegistrySource
{
	private static final String BASE_NODE = "com/ralrerix/registry";

	private RegistrySource()
	{
	}

	public static RegistrySource getInstance()
	{
		return new RegistrySource();
	}

	/**
	 * Opens an existing key; throws if it doesn't exist.
	 */
	public RegistryKey openKeyFromRoot(int root, String path) throws RegistryException
	{
		return openKeyFromRoot(root, path, false);
	}

	/**
	 * Opens the key, creating it (and the keys above it) when create is set; without create a
	 * missing key throws.
	 */
	public RegistryKey openKeyFromRoot(int root, String path, boolean create) throws RegistryException
	{
		Preferences node = rootNode(root);
		String[] parts = path.split("\\\\");
		try {
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].length() == 0)
					continue;
				if (!create && !node.nodeExists(parts[i]))
					throw new RegistryException("Registry key not found: " + path);
				node = node.node(parts[i]);
			}
		}
		catch (BackingStoreException e) {
			throw new RegistryException(e);
		}
		catch (IllegalArgumentException e) {
			throw new RegistryException(e);
		}
		return new RegistryKey(node);
	}

	/**
	 * Writes the changes made through this source to the store.
	 */
	public void save() throws RegistryException
	{
		try {
			Preferences.userRoot().node(BASE_NODE).flush();
		}
		catch (BackingStoreException e) {
			throw new RegistryException(e);
		}
	}

	/**
	 * Ends the use of this source, bringing the store in step with changes that other programs
	 * made to it.
	 */
	public void releaseSource() throws RegistryException
	{
		try {
			Preferences.userRoot().node(BASE_NODE).sync();
		}
		catch (BackingStoreException e) {
			throw new RegistryException(e);
		}
	}

	private static Preferences rootNode(int root)
	{
		return Preferences.userRoot().node(BASE_NODE + "/root" + root);
	}
}
