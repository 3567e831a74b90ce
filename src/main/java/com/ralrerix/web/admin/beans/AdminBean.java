package com.ralrerix.web.admin.beans;

import com.ralrerix.web.admin.AdminServersList;
import com.ralrerix.web.beans.WebBean;

/**
 * The bean of the administration page: the servers the web application is connected to.
 */
public interface AdminBean extends WebBean {

	/**
	 * Returns the servers read by the last {@link #collectData()}.
	 */
	public AdminServersList getAdminServersList();
}
