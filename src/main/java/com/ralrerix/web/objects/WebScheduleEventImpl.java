/*
 * Schedule event that fires on the subscription server, built with type code 49 for its base
 * object info. trigger first saves an event that is still new into the events folder. It then
 * sends the event's ID and the session ID to the subscription server.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLSubscriptionServer;
import com.ralrerix.webapi.MSTRWebAPIException;

class WebScheduleEventImpl
  extends WebObjectInfoImpl
  implements WebScheduleEvent
{
  WebScheduleEventImpl(WebObjectsFactory factory)
  {
    super(factory, 49);
  }

  WebScheduleEventImpl(WebObjectsFactory factory, String eventName)
  {
    super(factory, eventName, 49);
  }

  public void trigger()
    throws WebObjectsException
  {
    if (isNew()) {
      saveNewEvent();
    }
    triggerEvent();
  }

  /**
   * Resolves the events folder ID and throws instead of saving anywhere else when that ID is
   * empty. The event is saved into that folder under its current name.
   */
  private void saveNewEvent() throws WebObjectsException {
    WebObjectSource wos = this.factory.getObjectSource();
    String eventCatFldID = wos.getFolderID(EnumDSSXMLFolderNames.DssXmlFolderNameEvents);
    if (StringUtils.isNotEmpty(eventCatFldID))
    {
      WebFolder eventCatFld = (WebFolder)wos.getObject(eventCatFldID, EnumDSSXMLObjectTypes.DssXmlTypeFolder);

      wos.saveAs(this, getName(), eventCatFld, true);
    }
    else {
      throw new WebObjectsException("Unable to get the events folder");
    }
  }

  /**
   * If WebUtils returns no subscription server, the call quietly does nothing; API failures are
   * wrapped in WebObjectsException.
   */
  private void triggerEvent() throws WebObjectsException {
    IDSSXMLSubscriptionServer xmlss = WebUtils.getSubscriptionServer();
    try
    {
      if (xmlss != null)
        xmlss.TriggerEvent(this.factory.getIServerSession().getSessionID(), getID());
    }
    catch (MSTRWebAPIException e) {
      throw new WebObjectsException(e);
    }
  }
}
