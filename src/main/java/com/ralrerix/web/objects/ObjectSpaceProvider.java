/*
 * Declares the operations an object space must supply: reading and replacing data-source XML, an
 * element source, creating and fetching object infos, and checking whether an object can be added.
 */
package com.ralrerix.web.objects;

abstract class ObjectSpaceProvider {
	abstract String getDataSourcesXML();
	abstract WebElementSourceImpl getElementSource();
	abstract void setDataSourcesXML(String dataSourcesXML);
	abstract WebObjectInfo getNewObject(int objectType, int objectSubtype);
	abstract WebObjectInfo getObject(String objectID, int objectType, int resolutionFlags) throws WebObjectsException;
	abstract boolean canAddObject(WebObjectInfo newObject);
}
