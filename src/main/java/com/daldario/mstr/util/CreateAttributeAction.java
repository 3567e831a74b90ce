package com.daldario.mstr.util;

import com.daldario.mstr.MstrSchemaInstance;
import com.ralrerix.web.objects.GI2ExtendedObjectSaver;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.MSTRWebAPIException;

public class CreateAttributeAction extends CreateSchemaObjectAction {

	/**
	 * This method creates an attribute, sets its description and saves it
	 * 
	 * @param schema schema instance the attribute is created in
	 * @param aName name of the new attribute
	 * @param aDescription description and comment of the new attribute
	 * @param aRootFolder folder the attribute is saved to
	 * @return WebObjectInfo
	 * @throws MSTRWebAPIException
	 * @throws WebObjectsException
	 */
	public static WebObjectInfo run(MstrSchemaInstance schema, String aName,
			String aDescription, WebFolder aRootFolder)
			throws MSTRWebAPIException, WebObjectsException {
		// 12 is the attribute object type. This local variable is not used; the literal 12 is
		// passed directly in the calls below.
		int attrType = 12;

		// 12 is the attribute object type
		String aNewAttrIDStr = SchemaManipulationAction.createObject(
				schema.getSessionID(), schema.getID(),
				12, "", aName, 0);
		String aNewAttrIdStr = scanNewObjectId(aNewAttrIDStr,
				aName, 12);

		// Schema changes are saved first so that the new attribute can be found through the object
		// source just below.
		schema.saveChanges();
		WebObjectSource oSource = schema.getSession().getWrapped()
				.getFactory().getObjectSource();
		WebObjectInfo oAttr = oSource.getObject(aNewAttrIdStr,
				12, true);

		oAttr.setDescription(aDescription);
		// The description is also stored as the single comment, then trimmed before the object is
		// saved.
		oAttr.setComments(new String[] { aDescription });
		GI2ExtendedObjectSaver.trimObjDescription(oAttr);

		oSource.save(oAttr, aRootFolder);
		GI2ExtendedObjectSaver.run(schema.getSessionID(), oAttr,
				3);

		return oAttr;
	}
}
