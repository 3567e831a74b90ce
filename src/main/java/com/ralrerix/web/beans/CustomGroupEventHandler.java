/*
 * Binds the request's custom group bean as the object bean, returns false when the request carries
 * no event, and otherwise delegates to the parent, logging any failure and rethrowing it as a
 * WebException.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;

class CustomGroupEventHandler extends AbstractEditableObjectBeanEventHandler implements EnumCustomGroupBeanEvents {
	private CustomGroupBean customGroupBean;
	private static final String CLASSNAME = "com.ralrerix.web.beans.CustomGroupEventHandlerImpl";	

	public CustomGroupEventHandler() {
		super();
		setHandlerType(4110);
	}
	
	public boolean processRequest(RequestKeys keys) throws WebException {
        boolean ret = false;
        
		customGroupBean = (CustomGroupBean)getWebComponent();
		// Bound before the event check so the parent handler works on this bean.
		setObjectBean(customGroupBean);
		WebEvent event = getWebEvent(keys);
		
		if (event == null) return false;
			
		try {
			ret = super.processRequest(keys);
		} catch (Exception e) {		
				int ln = 0;			
				Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", e.getMessage(), e);
            // The catch covers every Exception, so even a WebException from the parent is wrapped
            // in a new one.
            throw new WebException(e);
        }
        return ret;
    }

}
