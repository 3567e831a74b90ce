package com.ralrerix.web.objects;

/**
 * The WebNewObjectDrill action contains information about an object on which this drill action will 
 * be based. 
 */
public interface WebNewObjectDrillAction extends WebDrillAction {
	/**
	 * Returns the Target object information
	 * @return the target object information
	 */
	public WebObjectInfo getTarget() ; 
	/**
	 * Sets the target object information
	 * @param target
	 * @exception IllegalArgumentException is thrown if drill type is Drill to Template and target object is 
	 * not Template.
	 */
	public void setTarget(WebObjectInfo target) throws IllegalArgumentException; 
}
