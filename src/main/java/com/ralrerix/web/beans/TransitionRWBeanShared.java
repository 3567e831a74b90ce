package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;

/**
 * The base class to represent shared transition object of <code>RWBeanImpl</code>.
 * Changing the message ID, object ID or object name cleans the bean first.
 */
class TransitionRWBeanShared extends TransitionRWBeanBase {
	
	/**
	 * The constructor.
	 * Creates an instance of TransitionRWBeanShared with the original 
	 * <code>RWBeanImpl</code> instance specified by the parameter.
	 *
	 * @param rwBean the original <code>RWBeanImpl</code> instance.
	 */
	TransitionRWBeanShared(RWBeanImpl rwBean) {
		super(rwBean);
	}
	
	/**
	 * Fills a null object ID from the object info before delegating, so the base fallback to the
	 * message rarely runs.
	 */
	public String getObjectID() throws WebBeanException {		
		if (target._objectID == null) {
			if (getObjectInfo() != null) {
				target._objectID = getObjectInfo().getID();
			}
		}		
		return super.getObjectID();	
	}	
	
	public String getObjectName() throws WebBeanException {
		//get the full object name rather than look_for
		if (((target._objectName == null) || (target._objectName.indexOf('*') != -1))
			&& (getBaseRWInstance() != null)
			&& (getBaseRWInstance().getDefinitionNoLoad() != null)) {
			target._objectName = getBaseRWInstance().getDefinitionNoLoad().getName();
		}
		
		// trying to get name from object info		
		if (target._objectName == null && this.getObjectInfo() != null) {
			if (target._objectName == null) {
				target._objectName = this.getObjectInfo().getName();
			}
		}		
		return super.getObjectName();
	}	
	
	public String getMessageID() throws WebBeanException {
		return this.getMessageIDImpl();
	}
	
	/**
	 * The attached instance's message ID wins over the stored field.
	 */
	private String getMessageIDImpl()  throws WebBeanException{
		if (getBaseRWInstance() != null)  {
			return getBaseRWInstance().getMessageID();
		}
		return super.getMessageID();
	}
	
	/**
	 * Compares against the effective ID, including the instance's, and cleans the bean before
	 * storing a different one; a lookup failure silently skips the change.
	 */
	public void setMessageID(String messageID) {
		try {
			if (StringUtils.isNotEqual(messageID, getMessageIDImpl())) {
				target.clean();
				super.setMessageID(messageID);
			}
		} catch (WebBeanException e) {			
		}
	}	
	
	/**
	 * Any real change to object ID or name resets the bean via clean() before the new value is
	 * stored.
	 */
	public void setObjectID(String objectID) {
		if (StringUtils.isNotEqual(objectID, target._objectID)) {
			target.clean();
			super.setObjectID(objectID);
		}		
	}

	public void setObjectName(String objectName) {
		if (StringUtils.isNotEqual(objectName, target._objectName)) {
			target.clean();
			super.setObjectName(objectName);
		}		
	}
}
