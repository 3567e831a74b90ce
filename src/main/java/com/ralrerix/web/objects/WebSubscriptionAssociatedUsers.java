/*
 * A list of users associated with one object, which also carries the object's ID, type and message
 * ID, a user count, a subscribe flag and a newly-created flag, used to load the list and save it
 * back.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.beans.ResultSetBean;

import java.util.List;

public interface WebSubscriptionAssociatedUsers extends List<WebSubscriptionAssociatedUser>{

    public void saveObjectAssociatedUsers() throws WebObjectsException;
    public void setObject(ResultSetBean bean);
	public void setObjectId(String objId);
	public void setObjectType(int type);
	public void setMessageId(String msgId);
	public void populate() throws WebObjectsException;
	public boolean isObjectNewlyCreate();
	public int getDSUsersCount();
	public void setDSUsersCount(int v);
	public boolean isAllowUsersSubscribe();
	public void setAllowUsersToSubscribe(boolean v);
	
}
