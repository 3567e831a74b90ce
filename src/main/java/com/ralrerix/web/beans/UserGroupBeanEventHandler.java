/*
 * Handles request events for user group beans, dispatching on the event ID in
 * handleExtendedEvents. Event 8192001 replaces the group's children with the IDs listed in its
 * arguments, adding new ones and removing missing ones. Event 8192003 sets expansion from an
 * argument. Event 8192002 moves to a block of children, given either as a block index or as an
 * item position. Each handler works on the bean in _ab, cast to UserGroupBean.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class UserGroupBeanEventHandler extends UserEntityBeanEventHandler implements EnumGroupBeanEvents {
	public UserGroupBeanEventHandler() {
		setHandlerType(8192);
	}
	
	private boolean handleModifyChildren() throws WebBeanException {
		UserGroupBean gb = (UserGroupBean)_ab;
		
		// parse input and build map
		HashMap inputMap = new HashMap();
		int count = getArgumentCount(8192001);
		for (int i = 0; i < count; i++) {
			UserEntityBean eb = null;
			String f = getArgumentValue(8192001, i);
			String id = null;
			
			int idx = -1;
			// each value is "<objectID>ESC<subtype>"
			if ((idx = f.indexOf("\033")) != -1) { //$NON-NLS-1$
				id = f.substring(0, idx);
				int type = Integer.parseInt(f.substring(idx+1));
				
				if(type == 8704){
					eb = (UserEntityBean) BeanFactory.getInstance().newBean("UserBean");
				}else{
					eb = (UserEntityBean) BeanFactory.getInstance().newBean("UserGroupBean");
				}
				eb.setSessionInfo(getObjectsFactory().getIServerSession());
				eb.setObjectID(id);
				
			}

			if (eb != null) {
				inputMap.put(id, eb);
			}
		}
		
		// build map for existing users
		HashMap existingMap = new HashMap();
		UserEntitiesBean ueb = gb.getChildren();
		for (int i = 0; i < ueb.size(); i++) {
			UserEntityBean eb = ueb.get(i);
			existingMap.put(eb.getObjectID(), eb);
		}

		// add user - 1) go through the input map
		for (Iterator iter = inputMap.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
	
			Object key = entry.getKey();
			if (!existingMap.containsKey(key)) { 
				// this user is not in original map; add it!
				ueb.add((UserEntityBean)entry.getValue());
			}
		}
		
		// remove user - 1) go through the existing users list
		for (Iterator iter = existingMap.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
	
			Object key = entry.getKey();
			if (!inputMap.containsKey(key)) { 
				// this user group is not in input map; remove it!
				ueb.remove((UserEntityBean)entry.getValue());
			}
		}
		return true;
		
	}
	
	private boolean handleExpand() throws WebBeanException {
		return handleExpand((UserGroupBean)_ab, getEvent(), getKeys().getValue(GenericWebEvent.URL_SOURCE_NAME));
	}

	/**
	 * Argument 8192002 is used directly as a block index. Otherwise 8192004 is a 1-based item
	 * position turned into a block: position 25 with block size 10 gives (25-1)/10 = 2.
	 * Non-numeric input raises NumberFormatException, which is wrapped in WebBeanException.
	 */
	private boolean handleRetrieveChildren() throws WebBeanException {
		try {
			UserGroupBean gb = (UserGroupBean)_ab;
			String pi = getArgumentValue(8192002);
			if (StringUtils.isNotEmpty(pi)) {
				gb.gotoBlock(Integer.parseInt(pi));
			} else {
				pi = getArgumentValue(8192004) ;
				int block = (Integer.parseInt(pi) -1) / gb.getBlockSize();

				if (block >= 0)
					gb.gotoBlock(block);
			}
		} catch (MSTRCheckedException e) {
			throw new WebBeanException(e);
		} catch (IllegalArgumentException e) {
			throw new WebBeanException(e);
		}

		return true;
	}

	/**
	 * Expands only when getNextSourceName finds no further source on the bean's path for the URL
	 * source name; otherwise it returns false and does nothing.
	 */
	protected boolean handleExpand(UserGroupBean gb, WebEvent e,String sourceName) throws WebBeanException {
		if (getNextSourceName(gb.getPath(), sourceName) == null) {
			return handleExpand(gb, e);
		}
		return false;
	}

	/**
	 * The group expands when argument 8192003 is "1"; any other value, or no value, collapses it.
	 */
	protected boolean handleExpand(UserGroupBean gb, WebEvent e) throws WebBeanException {
		gb.setExpanded("1".equals(e.getArgumentValue(8192003)));
		return true;
	}
	/**
	 * Event IDs not matched here return false.
	 */
	protected boolean handleExtendedEvents(int eventID) throws WebBeanException {
		if (eventID == 8192001) {
			return handleModifyChildren();
		}else if(eventID == 8192003) {
			return handleExpand();
		}else if(eventID == 8192002) {
			return handleRetrieveChildren();
		} 
		else {
			return false;
		}
	}
	public boolean processRequest(RequestKeys reqKeys) throws WebException {
		return super.processRequest(reqKeys);
	}
	
	public Class getSupportedWebComponentType(){
		return UserGroupBean.class;
	}
}
