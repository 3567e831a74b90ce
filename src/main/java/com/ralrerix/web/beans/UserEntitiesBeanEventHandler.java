/*
 * Handles web events for a collection of user entity beans. processRequest stores the bean,
 * request keys and event in fields, then dispatches by event ID to a delete or a block-navigation
 * handler, passing any other ID to the superclass. The private helpers read those fields, so they
 * work only after processRequest has set them.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;

import java.util.StringTokenizer;

class UserEntitiesBeanEventHandler extends SysEventHandler implements EnumUserEntitiesBeanEvents {
	private static final String CLASS_NAME = "com.ralrerix.web.beans.UserEntitiesBeanEventHandler";
	
	private UserEntitiesBean _entities;
	private RequestKeys      _keys;
	private WebEvent         _event;
	
	public UserEntitiesBeanEventHandler() {
		setHandlerType(16384);
	}

    public Class getSupportedWebComponentType() {
        return UserEntitiesBean.class;
    }

	public boolean processRequest(RequestKeys keys) throws WebException {
		_entities = (UserEntitiesBean) getWebComponent();
		_keys  = keys;
		_event = getWebEvent(_keys);
		// With no event for these keys, returning false leaves the request unhandled here.
		if (_event == null) {
			return false;
		}
		
		boolean rc = false;
		switch (_event.getID()) {
			case 16384001:
				rc = handleDeleteEntity();
				break;
			case 16384002:
				rc = handleGotoBlock();
				break;
			default:
				rc = super.handleRequest(keys);
		}
		return rc;
	}

	/**
	 * Causes the current block to be set ot the specified block number.
	 */
	private boolean handleGotoBlock() {
		// A missing or non-numeric block value makes parseInt throw; it is logged and the event
		// still counts as handled.
		String block = getArgumentValue(16384202);
			try {
			_entities.gotoBlock(Integer.parseInt(block));
		} catch (Exception e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "handleGotoBlock", "EXCEPTION", e);
			// Nothing to do about this exception
		}
		return true;
	}

	private boolean handleDeleteEntity() throws WebException {
		String objectIDs = getArgumentValue(16384201);
		if (StringUtils.isEmpty(objectIDs)) {
			WebException ex = new WebException("No user object id speicified.");
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.UserEntitiesBeanEventHandler", "handleDeleteEntity", "EXCEPTION", ex);
			throw ex;
		}
		WebObjectSource source = getObjectSource();
		// For example, "A;B" gives tokens A and B, and each loop pass consumes exactly one token
		// inside deleteUserEntity.
		StringTokenizer st = new StringTokenizer(objectIDs, ";");
		while (st.hasMoreTokens()) {
			deleteUserEntity(source, st);
		}
		return true;
	}

	private void deleteUserEntity(WebObjectSource source, StringTokenizer st) throws WebException {
		try {
			String objectID = st.nextToken();
			source.deleteObject(objectID, 34);
			// Beans are matched by object ID after the object is deleted at the source, so the
			// collection reflects the deletion.
			for (int i = 0; i < _entities.size(); i++) {
				if (_entities.get(i).getObjectID().equals(objectID)) {
					_entities.remove(_entities.get(i));
				}
			}
			// Marking the collection stale makes its next data collection reload the list.
			_entities.setStale(true);
		} catch (WebObjectsException e) {
			throw new WebException(e);
		} catch (WebBeanException e) {
			throw new WebException(e);
		}
	}
	

	
	private String getArgumentValue(int key) {
		return _event.getArgumentValue(key);
	}
	
	/**
	 * The object source is reached through this session's factory, so a bean without a session
	 * fails before any deletion.
	 */
	private WebSessionInfo getSession() throws WebException {
		WebSessionInfo sessionInfo = _entities.getSessionInfo();
		if (sessionInfo == null) {
			WebException ex = new WebException("No session set on the UserEntitiesBean object.");
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.UserEntitiesBeanEventHandler", "getSession", "EXCEPTION", ex);
			throw ex;
		}
		return sessionInfo;
	}

	private WebObjectSource getObjectSource() throws WebException {
		return getSession().getFactory().getObjectSource();
	}

}
