/*
 * Looks up one dynamic recipient list by the required object ID and returns a block whose single
 * Integer property, count, holds the number of subscriptions tied to that list. Server errors are
 * rethrown as TaskInternalException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebContactsSource;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscriptionDynamicRecipientList;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;

/**
 * Returns the number of subscriptions related to a dynamic recipient list
 *
 */
public class GetDRLRelatedSubscriptionsTask extends AbstractDynamicRecipientListsTask {
  
  public GetDRLRelatedSubscriptionsTask() {
    super("This task will return related subscriptions from metadata by the given dynamic recipient list object");
    
    //objectID parameter
    addObjectIDParam(true, null);
  }

  @Override
  protected Block doProcessRequest(RequestKeys rk, WebIServerSession wSession) throws WebObjectsException, TaskException {
    try {
      WebContactsSource drl = this.getContactsSource(wSession);
      // 32: dynamic recipient list contact type
      drl.setContactTypesFilter(32);
      // The contact is fetched with the same type as the filter above, and the cast assumes the
      // returned contact is a dynamic recipient list.
      WebSubscriptionDynamicRecipientList wsdrl = (WebSubscriptionDynamicRecipientList) drl.getContact(objectIDParam.getValue(rk), 
                                                          32);
      
      SimpleList sl = wsdrl.getSubscriptions();
      Block root = BlockFactory.getInstance().newBlock();
      // Only the size is returned, so a list with no subscriptions gives count 0 rather than an
      // empty or missing property.
      root.setOrCreateProperty("count", "Integer", sl.size());
      
      return root;
    } catch (WebObjectsException e) {
      throw new TaskInternalException(e);
    }
  }
}
