/*
 * Bean interface for a user group that adds expansion state and child entities, and is scrollable.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.Scrollable;

public interface UserGroupBean extends UserEntityBean, Scrollable {

	public boolean isExpanded() throws WebBeanException;

	public void setExpanded(boolean expanded) throws WebBeanException;
	
	public UserEntitiesBean getChildren() throws WebBeanException;

}
