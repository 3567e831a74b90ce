package com.ralrerix.web.beans;

import com.ralrerix.web.objects.admin.users.WebPrivilegeCategories;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

/**
 *
 * <p>
 * UserEntityBean is the common interface for beans that represent a user
 * or a user group.
 * </p>
 *
 * Constant values differentiate browse mode and edit mode.
 * 
 */
public interface UserEntityBean extends EditableObjectBean{

	/**
	 * View modes. UserBeanImpl.refresh re-reads data only in edit mode.
	 */
	public static final int VIEWMODE_BROWSE = 1;
	
	public static final int VIEWMODE_EDIT = 2;
	
	public UserEntitiesBean getParentGroups() throws WebBeanException;
	
	/**
	 * Decides whether state restore creates a group bean or a user bean.
	 */
	public boolean isGroup();
	
	public int getViewMode();
	
	public void setViewMode(int viewMode);
	
	public WebUserEntity getUserEntityObject() throws WebBeanException;
	
	void refresh() throws WebBeanException;
	
	public WebPrivilegeCategories getPrivilegeCategories() throws WebBeanException;
}
