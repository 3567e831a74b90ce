/*
 * Converts between repository objects and backslash-separated paths below the root folder. Lookups
 * by path return null instead of throwing when the object source reports a WebObjectsException.
 * Each method has a session overload that only takes the object source from the session and
 * delegates.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;

public class ObjectFinder {
	public static String getAbsolutePath(MstrSession session,WebObjectInfo obj) throws WebObjectsException {
		WebObjectSource objectSource = session.getWrapped().getFactory().getObjectSource();
		return getAbsolutePath(objectSource, obj);
	}
	
	public static String getAbsolutePath(WebObjectSource objectSource, WebObjectInfo obj) throws WebObjectsException {
		String rootID = objectSource.getRoot().getID();
		
		// build the folder path up to the root folder
		String path = "";
		// Walks up the parents, putting each name in front, until it reaches the root's id; the
		// root's own name is never included. For example, "Sales" in "Metrics" under the root
		// gives "\Metrics\Sales".
		while (!rootID.equals(obj.getID())) {
			path = "\\" + obj.getName() + path;
			obj = obj.getParent();
		}
		//get rid of the first "\"
		if (path.length() < 1) {
			return( path );
		}
		return( path.substring(1) );
	}
	
	public static WebObjectInfo findObjectByPath(MstrSession session, String absolutePath, int objType) {
		WebObjectSource objectSource = session.getWrapped().getFactory().getObjectSource();
		return findObjectByPath(objectSource, absolutePath, objType);
	}
	
	/**
	 * Any WebObjectsException, including a missing path, becomes null, so callers must check for
	 * null.
	 */
	public static WebObjectInfo findObjectByPath(WebObjectSource objectSource, String absolutePath, int objType) {
		WebObjectInfo result;
		try {
			result = objectSource.getObjectByPath(absolutePath, objType);
		} catch (WebObjectsException ex) {
			result = null;
		}
		return result;
	}
}
