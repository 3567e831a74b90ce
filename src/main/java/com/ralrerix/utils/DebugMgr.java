/*
 * Answers per-subsystem debug switches from the DebugConfig resource bundle, loaded once; a
 * missing bundle or key, or any value other than true ignoring case, yields false.
 */
package com.ralrerix.utils;

import java.util.ResourceBundle;

public class DebugMgr
{
	private static ResourceBundle bundle;
	
	static {
		try
		{
			bundle = ResourceBundle.getBundle("DebugConfig");
		}
		catch (Exception ex) { }
	}
	
	public static boolean shallDebug(String subsystem)
	{
		try
		{
			if (bundle == null)
				return false;
			
			String ret = bundle.getString(subsystem);
			if (ret == null)
				return false;
			return Boolean.parseBoolean(ret);
		}
		catch (Exception ex)
		{
			return false;
		}
	}
}
