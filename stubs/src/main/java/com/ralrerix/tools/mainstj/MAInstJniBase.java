/*
 * Stand-in for the native licence library's Java binding (another program of the maker, not
 * available here). It never loads: licence information is reported as unavailable.
 */
package com.ralrerix.tools.mainstj;

public class MAInstJniBase
{
	private static final Throwable LOAD_ERROR =
		new UnsatisfiedLinkError("The native licence library is not part of this build");

	/**
	 * Always false: the native resources are not present.
	 */
	public static boolean nativeResourcesLoaded()
	{
		return false;
	}

	public static Throwable nativeResourceLoadError()
	{
		return LOAD_ERROR;
	}
}
