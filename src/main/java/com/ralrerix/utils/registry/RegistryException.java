package com.ralrerix.utils.registry;

import com.ralrerix.utils.MSTRCheckedException;

/**
 * Thrown when a registry key or value can't be opened, read or written.
 */
public class RegistryException extends MSTRCheckedException
{
	public RegistryException(String message)
	{
		super(message);
	}

	public RegistryException(Throwable cause)
	{
		super(cause);
	}
}
