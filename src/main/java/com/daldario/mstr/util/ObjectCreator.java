/*
 * Creates a new object of the given type, saves it under a name in the parent folder and returns
 * it. When a description is given, it is set as both the description and the only comment. It is
 * trimmed and the object is saved a second time through GI2ExtendedObjectSaver with the session
 * id.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.GI2ExtendedObjectSaver;
import com.ralrerix.web.objects.GI2WebObjectFactory;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.webapi.MSTRWebAPIException;

public class ObjectCreator {
	
	public static WebObjectInfo run(MstrSession session, String name, String description, int objType, WebFolder parent) throws MSTRWebAPIException, WebObjectsException {
		
		
		WebObjectsFactory objFactory = session.getWrapped().getFactory();
		WebObjectSource objSource = objFactory.getObjectSource();
 
		WebObjectInfo newObj = GI2WebObjectFactory.newObject(objType, -1, objFactory);
	
		objSource.saveAs(newObj, name, parent, false);
		
		// A null or empty description skips the second save, so the object stays as first saved.
		if(description != null && description.length() > 0 ) {
			newObj.setDescription(description);
			newObj.setComments(new String[]{description});
			GI2ExtendedObjectSaver.trimObjDescription(newObj);				
			GI2ExtendedObjectSaver.run(session.getID(), newObj, 3);
		}
		return newObj;
	}
}
