/*
 * Extends the list of subscription triggers with calls that load, save and clear schedules, either
 * for the whole project or for one object. The object-level calls work on the target given through
 * setObject, setObjectId, setObjectType and setMessageId.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.beans.ResultSetBean;

import java.util.List;

public interface WebAssociatedSchedules extends List<WebIServerSubscriptionTrigger> {
	
	void saveProjectAssociatedSchedules() throws WebObjectsException;

	void populate() throws WebObjectsException;
    
    void populate(boolean isProjectLevel) throws WebObjectsException;

	void clearProjectAssociatedSchedules() throws WebObjectsException;
	
	void clearObjectAssociatedSchedules() throws WebObjectsException;

	void disableList() throws WebObjectsException;
	
	void saveObjectAssociatedSchedules() throws WebObjectsException;
	
	void populateObject() throws WebObjectsException;
	
	void setNonSchedulable(boolean flag);

	void setNewlyCreated(boolean flag);

	boolean isNewlyCreated();

	boolean isNonSchedulable();

	void setObject(WebObjectInfo bean);

	void setObject(ResultSetBean bean);

	void setObjectId(String Id);

	void setObjectType(int type);

	void setMessageId(String msgId);

}
