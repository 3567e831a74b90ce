/*
 * Creates a schema object through a schema-manipulation call, reads the new object's id out of the
 * XML reply, and commits the schema. It then reopens the object through the session's object
 * source to set its description and comments and save it again. The overload that takes a folder
 * always writes the description and saves into that folder. The other overload skips the second
 * save when the description is null or empty.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.JdomUtil;
import com.daldario.mstr.MstrSchemaInstance;
import com.ralrerix.web.objects.GI2ExtendedObjectSaver;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.jdom2.Document;
import org.jdom2.Element;

public class CreateSchemaObjectAction {
	public static String createNewObject(MstrSchemaInstance schema,int objType, String name, String description, WebFolder folder) throws MSTRWebAPIException, WebObjectsException {
		String xmlText = SchemaManipulationAction.createObject(schema.getSessionID(), schema.getID(), objType, "", name, 0);
		String id = scanNewObjectId(xmlText, name,objType);
		schema.saveChanges();
		WebObjectSource objSource = schema.getSession().getWrapped().getFactory().getObjectSource();
		WebObjectInfo obj = objSource.getObject(id, objType,true);
		obj.setDescription(description);
		// The description is also stored as the object's only comment line.
		obj.setComments(new String[]{description});
		GI2ExtendedObjectSaver.trimObjDescription(obj);
		objSource.save(obj,folder);
		GI2ExtendedObjectSaver.run(schema.getSessionID(), obj, 3);
		return id;
	}
	public static String createNewObject(MstrSchemaInstance schema,int objType, String name, String description) throws MSTRWebAPIException, WebObjectsException {
		String xmlText = SchemaManipulationAction.createObject(schema.getSessionID(), schema.getID(), objType, "", name, 0);
		String id = scanNewObjectId(xmlText, name,objType);
		schema.saveChanges();
		if(description != null && description.length() > 0) {
			WebObjectSource objSource = schema.getSession().getWrapped().getFactory().getObjectSource();
			WebObjectInfo obj = objSource.getObject(id, objType,true);
			obj.setDescription(description);
			obj.setComments(new String[]{description});
			GI2ExtendedObjectSaver.trimObjDescription(obj);
			objSource.save(obj);
			GI2ExtendedObjectSaver.run(schema.getSessionID(), obj, 3);
		}
		return id;
	}
	/**
	 * Returns the did of the first in/oi entry whose tp equals objType and whose n equals objName,
	 * or null when none matches; e.g. type 12 and name Sales only match an oi with tp="12" and
	 * n="Sales".
	 */
	public static String scanNewObjectId(String xmlText, String objName, int objType) {
		Document xml = JdomUtil.textToXml(xmlText);
		String id = null;
		for(Element oi : xml.getRootElement().getChild("in").getChildren("oi")) {
			String tp = oi.getAttributeValue("tp");
			String n = oi.getAttributeValue("n");
			if(Integer.parseInt(tp) == objType && n.equals(objName)) {
				id = oi.getAttributeValue("did");
				break;
			}
		}
		return id;
	}
}
