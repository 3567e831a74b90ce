package com.ralrerix.web.objects;

import org.w3c.dom.NodeList;

/**
 * Implementation class for report property group.
 *
 */
class WebReportPropertyGroupImpl extends WebPropertyGroupImpl
{	
	/**
	 * WebReportPropertyGroupImpl constructor
	 * 
	 * @param parentObjectsFactory the WebObjectsFactory
	 * @param propertySetNodeList the property set node list
	 * @param parentObjectInfo the parent object info
	 */
	WebReportPropertyGroupImpl(WebObjectsFactory parentObjectsFactory, NodeList propertySetNodeList, 
															WebObjectInfo parentObjectInfo)
	{
		super(parentObjectsFactory, propertySetNodeList, parentObjectInfo);
	}
	
	/**
	 * WebReportPropertyGroupImpl constructor
	 * 
	 * @param parentObjectsFactory the WebObjectsFactory
	 * @param parentObjectInfo the parent object info
	 */
	WebReportPropertyGroupImpl(WebObjectsFactory parentObjectsFactory, WebObjectInfo parentObjectInfo)
	{
		super(parentObjectsFactory, null, parentObjectInfo);
	}
	
	/**
	 * Method to create a report property set
	 * 
	 * @param propertySetGroupName the property set group name
	 * @param parentPropertySetImpl the parent property group
	 * @return The new report property set
	 */
	protected WebPropertySet createPropertySet(String propertySetGroupName, WebPropertyGroup parentPropertySetImpl)
	{
		// Property sets in a report group are always report-specific sets built with this group's
		// factory.
		WebReportPropertySetImpl reportPropertySetImpl = new WebReportPropertySetImpl(factory, propertySetGroupName, parentPropertySetImpl);
		
		return reportPropertySetImpl;
	}
	
	/**
	 * Clone method that creates a new property group and copies this one into it
	 * 
	 * @return The clone of the property group
	 */
	protected Object clone()
	{
		// The clone is built with the same node list and parent info, then copy pulls in this
		// group's current state.
		WebReportPropertyGroupImpl clone = new WebReportPropertyGroupImpl(factory, propertySetNodeList, parentObjInfo);
		
		clone.copy(this);
		
		return clone;
	}
}
