package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.EnumRWExecutionModes;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWMessage;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRequestTypes;

/**
 * The base implementation of the RWBean transition object.  
 */
class TransitionRWBeanBase implements StaleRWTransition {
	
	/**
	 * The original <code>RWBeanImpl</code> instance.
	 */
	RWBeanImpl target;
	
	/**
	 * The constructor.
	 * Creates an instance of <code>TransitionRWBeanBase</code>.
	 *
	 * @param rwBean the original <code>RWBeanImpl</code> instance.
	 */
	TransitionRWBeanBase(RWBeanImpl rwBean) {
		this.target = rwBean;
	}

	/**
	 * Reads the raw field on the target bean, so no update or lazy load happens here.
	 */
	public RWInstance getRWInstance() throws WebBeanException {
		return target._rwInstance;
	}

	/**
	 * Setting null detaches the instance without flagging a change; only a non-null instance marks
	 * the bean changed.
	 */
	public void setRWInstance(RWInstance instance) {
		target._rwInstance = instance;
		if (instance != null) {
			target.setChangeBy(1024);
		}
	}

	public String getMessageID() throws WebBeanException {
		return target._msgID;
	}
	
	public void setMessageID(String messageID) {
		// Reassigning the same ID is a no-op, and clearing to empty stores the value but records
		// no change flag.
		if (StringUtils.isNotEqual(messageID, target._msgID)) {
			target._msgID = messageID;
			if (!StringUtils.isEmpty(messageID))
				target.setChangeBy(8);
		}
	}

	public int getStateID() throws WebBeanException {
		return target._stateID;
	}

	public void setStateID(int stateID) {
		// Also fires when the field already matches but the attached instance reports a different
		// state, so the two are brought back in line.
		if (stateID != target._stateID || (target._rwInstance != null && target._rwInstance.getStateID() != stateID)) {
			target.setStateIDImpl(stateID);
			target.setChangeBy(16);
		}
	}

	/**
	 * Falls back to the message's display name only when no name is stored; the fallback is
	 * returned but not saved.
	 */
	public String getObjectName() throws WebBeanException {
		if(StringUtils.isEmpty(target._objectName))
		{
			RWMessage mess = this.getMessage();
			if(mess != null && StringUtils.isNotEmpty(mess.getDisplayName()))
				return mess.getDisplayName();
		}
		return target._objectName;
	}

	public void setObjectName(String objectName) {
		if (StringUtils.isNotEqual(objectName, target._objectName)) {
			target._objectName = objectName;
			if (!StringUtils.isEmpty(objectName))
				target.setChangeBy(1);
		}
	}

	/**
	 * Like getObjectName, an empty stored ID defers to the populated message's object ID without
	 * caching it.
	 */
	public String getObjectID() throws WebBeanException {
		if(StringUtils.isEmpty(target._objectID))
		{
			RWMessage mess = this.getMessage();
			if(mess != null && StringUtils.isNotEmpty(mess.getObjectID()))
				return mess.getObjectID();
		}
		return target._objectID;
	}
	
	/**
	 * A new object ID invalidates the cached object info and display name so they are looked up
	 * again for the new ID.
	 */
	public void setObjectID(String objectID) {
		if (StringUtils.isNotEqual(objectID, target._objectID)) {
			target._objectID = objectID;
			target._objectInfo = null;
			target._displayName = null;
			if (!StringUtils.isEmpty(objectID))
				target.setChangeBy(2);
		}
	}

	/**
	 * Lookup order is object ID, then message ID, then object name; each later step runs only if
	 * the earlier ones left the info null.
	 */
	public WebObjectInfo getObjectInfo() throws WebBeanException {
		if (target._objectInfo == null || !target._objectInfo.isPopulated()) {
			try {
				// The transition base is set for the lookup and always reverted in the finally
				// block, even when the lookup throws.
				getTransitionManager().setTransitionBase();
				if (this.isObjectInfoNullGetByObjectID() && this.isObjectInfoNullGetByMessageID())
					getObjectInfoByObjectName();
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			} finally {
				getTransitionManager().revertFromTransitionBase();
			}
		}
		return target._objectInfo;
	}
	
	public void reportSettingsConfigured() {
		target.setChangeBy(4096);
		target.setTransitionStale();
	}	
	
	public void themeSettingsConfigured() {
        target.setChangeBy(8192);
        target.setTransitionStale();
    }

	public TransitionManager getTransitionManager() {
		return target;
	}
	
	/**
	 * Gets the original RWInstance.
	 * @return the original <code>RWInstance</code>, or <code>null</code> if there is none.
	 */
	protected final RWInstance getBaseRWInstance() {
		return target._rwInstance;
	}
	
	/**
	 * Tests if the NULL object info returned by given Object ID.
	 * @return boolean tests if the NULL object info returned by given Object ID
	 * @throws WebBeanException
	 * @throws WebObjectsException
	 */
	private boolean isObjectInfoNullGetByObjectID() throws WebBeanException, WebObjectsException {
		if (!StringUtils.isEmpty(target.getObjectID())) {
			target._objectInfo = target.findObject(target.getObjectID(), EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
		}
		return (target._objectInfo == null);
	}
	
	/**
	 * The isObjectInfoNullGetByMessageID method will determine whether the object info is  
	 * NULL by the massage ID.
	 * @return boolean determine whether the object info is NULL by the massage ID
	 * @throws WebBeanException
	 * @throws WebObjectsException
	 */
	private boolean isObjectInfoNullGetByMessageID() throws WebBeanException, WebObjectsException {
		if (!StringUtils.isEmpty(target.getMessageID())) {
			RWInstance i = (target._rwInstance != null) ? target._rwInstance : target.getRWSource().getInstance(target.getMessageID());
			boolean async = i.isAsync();
			try {
				// Forces async so reading the definition or message does not block; the caller's
				// async setting is restored in finally.
				i.setAsync(true);
				if (isDefinitionReady(i)) {
					target._objectID = i.getDefinition().getID();
					target._objectName = i.getDefinition().getName();
				} else {
					RWMessage mess = i.getMessage(true);
					// Only request types 8 and 10 carry an object ID and name copied here; other
					// types leave the fields unchanged.
					switch (mess.getRequestType()) {
					case EnumDSSXMLRequestTypes.DssXmlRequestTypeReportWritingDoc :
					case EnumDSSXMLRequestTypes.DssXmlRequestTypeDynamicReportWritingDoc :
						target._objectID = mess.getObjectID();
						target._objectName = mess.getDisplayName();
						break;
					}
				}
			} finally {
				i.setAsync(async);
			}
			return isObjectInfoNullGetByObjectID();
		} else {
			return target._objectInfo == null;
		}
	}
	
	/**
	 * Tests if the given RWInstance is ready for manipulating.
	 * @param rwInstance the <code>RWInstance</code> instance to be test.
	 * @return <code>true</code> if the given RWInstance is ready.
	 *         Otherwise <code>false</code>.
	 * @throws WebObjectsException occurs when creating the status list failed. 
	 */
	private static boolean isDefinitionReady(RWInstance rwInstance) throws WebObjectsException {
		return isDefintionOrDataMode(rwInstance) && rwInstance.isResultStatus();
	}
	
	/**
	 * Checks if the instance is in one of the definition or data execution modes.
	 * 
	 * @param i
	 * 		instance to be checked
	 * @return
	 * 		true if the execution mode is 1, 2, 8 or 9
	 */
	private static boolean isDefintionOrDataMode(RWInstance i) {
		return (i.getExecutionMode() == EnumRWExecutionModes.RW_MODE_DESIGN
				|| i.getExecutionMode() == EnumRWExecutionModes.RW_MODE_DATA 
				|| i.getExecutionMode() == EnumRWExecutionModes.RW_MODE_FLASH_VIEW 
				|| i.getExecutionMode() == EnumRWExecutionModes.RW_MODE_FLASH_BINARY_VIEW);
	}
	
	/**
	 * The getObjectInfoByObjectName method will get the object information by the object name.
	 * @throws WebBeanException
	 * @throws WebObjectsException
	 */
	private void getObjectInfoByObjectName() throws WebBeanException, WebObjectsException {
		if (!StringUtils.isEmpty(target.getObjectName())) {
			target._objectInfo = target.searchObject(target.getObjectName(), EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
		}
	}
	
	/**
	 * Gets current <code>RWMessage</code> instance.
	 * @return RWMessage
	 * @throws WebBeanException
	 */
	private RWMessage getMessage() throws WebBeanException {		
		RWMessage message = null;
		if (target._rwInstance != null) {
			try {
				message = target._rwInstance.getMessage(false);
				if (message != null && message.isPopulated()) {
					return message;
				}
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
		}
		return null;
	}
}
