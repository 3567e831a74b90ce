/*
 * Creates a shortcut that targets an existing object and saves it, under the given name, into a
 * destination folder through the supplied object source.
 */
package com.daldario.mstr.util;

import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebShortcut;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class CreateShortcut {

	public static void createShortcut(WebObjectSource objectSource, WebObjectInfo source, WebFolder destFolder,String name) throws WebObjectsException {
		WebShortcut shortcut = (WebShortcut)objectSource.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeShortcut);
		shortcut.setTarget(source);
		shortcut.setDisplayName(name);
		// The name is passed again to save, so the stored name matches the display name.
		objectSource.save(shortcut, name, destFolder);		
	}

}
