package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscriptionDynamicRecipientList;
import com.ralrerix.web.tasks.TaskException;

/**
 * This task deletes a dynamic recipient list object from metadata
 */
public class DeleteDynamicRecipientListTask extends AbstractDynamicRecipientListsTask {

	public DeleteDynamicRecipientListTask() {
		super("This task deletes a dynamic recipient list object from metadata");
		addObjectIDParam(true, null);
	}

	/**
	 * Deletes the specified object from the metadata
	 */
	@Override
	protected Block doProcessRequest(RequestKeys reqKeys,
			WebIServerSession iServerSession) throws WebObjectsException,
			TaskException {

		// The id is looked up as contact type 32 and cast. Any other contact kind fails the cast
		// with ClassCastException.
		String       recipientListID   = objectIDParam.getValue(reqKeys);

		// contact type 32: dynamic recipient list
		WebSubscriptionDynamicRecipientList drl = (WebSubscriptionDynamicRecipientList) getContactsSource(iServerSession)
				.getContact(recipientListID, 32);
		drl.delete();
		
		// Nothing is returned for output after the delete.
		return null;
	}

}
