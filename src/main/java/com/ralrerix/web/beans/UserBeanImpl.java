package com.ralrerix.web.beans;

import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.admin.users.WebUser;

import org.xml.sax.Attributes;

/**
 * Bean for a single user; all state serialization hooks below are empty, so only what the base
 * class writes is saved and restored.
 */
class UserBeanImpl  extends UserEntityBeanImpl implements UserBean {

	/**
	 * default constructor
	 */
	public UserBeanImpl() {
		super(false);
	}

	public int getType() {
		return 65536;
	}

	public WebUser getWebUserAccount() throws WebBeanException {
		return (WebUser) getUserEntityObject();
	}
	
	/**
	 * Only edit mode re-reads the account; in browse mode this call does nothing.
	 */
	public void refresh() throws WebBeanException {
		if (getViewMode() == UserEntityBean.VIEWMODE_EDIT) {
			// if currently in edit mode, do the default behavior
			super.refresh();
		} else {
			// in browse mode, there is nothing to refresh
		}
	}
	
	protected WebObjectInfo createNewObject() {
		// The cast relies on the base class creating a WebUser for this bean.
		WebUser user = (WebUser)super.createNewObject();
		
		// newly created users start out enabled
		user.setEnabled(true);
		
		return user;
	}

	protected void addAccountChildNodes(XMLStateSerializer ser, int flags) {
		// no-op
	}

	protected void handleAccountChildNode(SAXSupport parser, String ns,
		String name, String tag, Attributes atts) {
		// no-op
	}

	protected void postParsing(String ns, String name, String tag) {
		// no-op
	}
	
	protected void addOtherAttributes(XMLStateSerializer ser) {
		// no-op
	}

	protected void handleOtherAttributes(Attributes atts) {
		// no-op
	}
	
	protected WebEventHandler newDefaultEventHandler() {
		return new UserBeanEventHandler();
	}
}
