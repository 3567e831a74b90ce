/*
 * Holds schedule triggers as a list and keeps them in step with the subscription server through
 * XML. Saves serialize the list with constructScheduleXML and send it either project-wide or for
 * the target set by setObject or the id, type and message id setters. The clear calls send the
 * same XML with a zero count. Loading parses the server's reply with AssociatingScheduleHandler,
 * which empties this list and resets both flags at the root element before adding each resolved
 * trigger. Project-level loading instead copies triggers out of a WebFolderImpl. The object-level
 * calls read the target fields, so those are set before calling them.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.ResultSetBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLSubscriptionServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

class WebAssociatedSchedulesImpl extends ArrayList<WebIServerSubscriptionTrigger> implements WebAssociatedSchedules{

	private static final long serialVersionUID = 1L;

	private WebObjectsFactory factory;
	
	/**
	 * Sent as "1" or "0" by saveObjectAssociatedSchedules, and overwritten from the
	 * "non_schedulable" attribute when a reply is parsed.
	 */
	private boolean _nonSchedulabeFlag = false;

	private boolean _newlyCreated = false;

	private ResultSetBean _targetBean = null;
	private WebObjectInfo _targetObject = null;
	
	private String _objId = null;
	/**
	 * Zero until setObject or setObjectType assigns the target's type.
	 */
	private int _objType = 0;
	private String _msgId = null;
	

	public WebAssociatedSchedulesImpl(WebObjectsFactory factory1) {
		super();
		factory = factory1;
	}

	public void saveProjectAssociatedSchedules() throws WebObjectsException {
		// An empty list returns without contacting the server, so emptying the server's list needs
		// clearProjectAssociatedSchedules instead.
		if (null == this || this.isEmpty())
			return;

		String schListXML = constructScheduleXML(false);
		try {
			WebUtils.getSubscriptionServer()
					.SaveProjectsAssociatedSchedules(
							factory.getIServerSession().getSessionID(),
							schListXML);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	public void saveObjectAssociatedSchedules() throws WebObjectsException {
		if (null == this || this.isEmpty())
			return;

		String schListXML = constructScheduleXML(false);
		try {
			WebUtils.getSubscriptionServer().SaveObjectAssociatedSchedules(
					factory.getIServerSession().getSessionID(), schListXML,
					_objId, _objType, _msgId, _nonSchedulabeFlag ? "1" : "0");
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	private String constructScheduleXML(boolean isEmpty) {
		String schId = "";

		String xml = "";
		XMLBuilder xmlBuilder = new XMLBuilder();
		// With isEmpty true the root gets cn 0 and no children whatever the list holds; otherwise
		// two triggers with ids a and b give a "scds" element with cn 2 holding two "schtr"
		// elements whose did attributes are a and b.
		xmlBuilder.addChild("scds").addAttribute(
				"cn", isEmpty ? 0 : size());

		if (!isEmpty) {
			for (int i = 0; i < size(); i++) {
				WebIServerSubscriptionTrigger schedule = get(i);
				schId = schedule.getID();
				xmlBuilder.addChild("schtr")
						.addAttribute("did", schId);
				xmlBuilder.closeElement();
			}
		}

		xmlBuilder.closeElements("scds", true);
		StringBuffer sb = xmlBuilder.getBuffer();
		xml = sb.toString();

		return xml;
	}

	public void clearProjectAssociatedSchedules() throws WebObjectsException {
		// Sends a zero-count list regardless of the current contents, and does not empty this list
		// itself.
		String schListXML = constructScheduleXML(true);
		try {
			WebUtils.getSubscriptionServer()
					.SaveProjectsAssociatedSchedules(
							factory.getIServerSession().getSessionID(),
							schListXML);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	public void clearObjectAssociatedSchedules() throws WebObjectsException {
		String schListXML = constructScheduleXML(true);
		try {
			// Unlike saveObjectAssociatedSchedules, this passes the non-schedulable argument as
			// null rather than "1" or "0".
			WebUtils.getSubscriptionServer().SaveObjectAssociatedSchedules(
					factory.getIServerSession().getSessionID(), schListXML,
					_objId, _objType, _msgId, null);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	public void disableList() throws WebObjectsException {
		try {
			// Sends empty XML with the non-schedulable argument "1" for the current target.
			WebUtils.getSubscriptionServer().SaveObjectAssociatedSchedules(
					factory.getIServerSession().getSessionID(), "", _objId,
					_objType, _msgId, "1");
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	public void populate() throws WebObjectsException {
		populate(false);
	}

    public void populate(boolean isProjectLevel) throws WebObjectsException {
        WebIServerSession webIServerSession = factory.getIServerSession();
        try {
            if (isProjectLevel) {
                // Project-level triggers come from the schedule server and are appended without
                // clearing this list first, so calling this twice adds them twice; each folder
                // item must be a WebIServerSubscriptionTrigger or the cast throws
                // ClassCastException.
                String contentXML = WebUtils.getScheduleServer().GetTriggers(webIServerSession.getSessionID(), 1, true, null, 0, webIServerSession.getProjectID());

                WebFolderImpl folder = new WebFolderImpl(factory);
                // Parsing is skipped for a null or empty reply, which leaves the folder empty so
                // nothing is added.
                if (null != contentXML && contentXML.length() > 0) {
                    folder.populate(contentXML);
                }

                if (null != folder) {
                    for (int i = 0; i < folder.size(); i++) {
                        add((WebIServerSubscriptionTrigger) folder.get(i));
                    }
                }

            } else {
                String contentXML = WebUtils.getSubscriptionServer().GetProjectsAssociatedSchedules(webIServerSession.getSessionID());
                // The handler clears this list at the "scds" root, so this branch replaces the
                // contents instead of appending to them.
                WebUtils.parseXML(contentXML, new AssociatingScheduleHandler(this, webIServerSession));
            }
        } catch (SAXException e) {
            throw new WebObjectsException(e);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

	public void populateObject() throws WebObjectsException {
		IDSSXMLSubscriptionServer subServer = WebUtils.getSubscriptionServer();
		try {
			String schListXML = "";
			// Uses _objId, _objType and _msgId as last set; the reply replaces this list through
			// the same handler as the project-wide load.
			schListXML = subServer.GetObjectAssociatedSchedules(factory
					.getIServerSession().getSessionID(), _objId, _objType,
					_msgId);
			WebUtils.parseXML(schListXML, new AssociatingScheduleHandler(this,
					factory.getIServerSession()));

		} catch (SAXException ex) {
			throw new WebObjectsException(ex);
		} catch (MSTRWebAPIException ex) {
			throw new WebObjectsException(ex);
		}
	}
	
	
	public void setNonSchedulable(boolean flag) {
		_nonSchedulabeFlag = flag;
	}

	public void setNewlyCreated(boolean flag) {
		_newlyCreated = flag;
	}
	
	public boolean isNewlyCreated() {
		return _newlyCreated;
	}

	public boolean isNonSchedulable() {
		return _nonSchedulabeFlag;
	}

	public void setObject(ResultSetBean obj) {
		// The bean is stored before the getters run; if one throws WebBeanException a warning is
		// logged and the setters already run keep their new values, so a failure in getObjectType
		// leaves the new id with the old type and message id.
		_targetBean = obj;
		try {
			setObjectId(obj.getObjectID());
			setObjectType(obj.getObjectType());
			setMessageId(obj.getMessageID());
		} catch (WebBeanException e) {
			Log.logger.logp(Level.WARNING, "WebAssociatedSchedulesImpl", "setObject","EXCEPTION","Set object id, type and message id failed");
		}
	}
	
	public void setObject(WebObjectInfo obj) {
		_targetObject = obj;
		// Only the id and type change; the message id from an earlier call stays in place.
		setObjectId(obj.getID());
		setObjectType(obj.getType());
	}


	public void setObjectId(String Id) {
		_objId = Id;
    }

	public void setObjectType(int type) {
		_objType = type;
    }
    
	public void setMessageId(String msgId) {
		_msgId = msgId;
    }

	private class AssociatingScheduleHandler extends AbstractHandler {

		/**
		 * The list that parsed triggers go into; populate and populateObject pass this object.
		 */
		WebAssociatedSchedules was;
		WebIServerSession session;

		public AssociatingScheduleHandler(WebAssociatedSchedules was1,
				WebIServerSession session1) {
			session = session1;
			was = was1;
		}

		protected void doStartElement(String namespaceURI, String localName,
				String rawName, AttributesXt atts) throws SAXException {
			// Clears the target list on the root element and sets both flags from it.
			if ((depth == 1) && "scds".equals(localName)) {
				// The root "scds" at depth 1 empties the list and sets both flags, each defaulting
				// to false when its attribute is absent.
				was.clear();

				boolean nonSchedulable = atts.getBoolValue(
						"non_schedulable", false);
				was.setNonSchedulable(nonSchedulable);

				boolean isNewlyCreated = atts.getBoolValue(
						"newly_created", false);
				was.setNewlyCreated(isNewlyCreated);

			} else if ((depth == 2)
					&& "schtr".equals(localName)) {
				WebIServerSubscriptionTrigger trigger;
				WebObjectInfo triggerInfo;
				WebObjectSource objectSource;
				String schdlId;
				String schdlName;

				try {
					objectSource = session.getFactory()
							.getObjectSource();
					// Each "schtr" at depth 2 is looked up by its "did" as a schedule trigger
					// through the session factory's object source, then renamed from its "n"
					// attribute before it is added.
					schdlId = atts.getValue("did");

					triggerInfo = objectSource.getObject(schdlId, EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger);
					trigger = (WebIServerSubscriptionTrigger) triggerInfo;
					schdlName = atts.getValue("n");
					trigger.setDisplayName(schdlName);
					was.add(trigger);

				} catch (WebObjectsException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}

			}
		}

		protected void doEndElement(String namespaceURI, String localName,
				String rawName) throws SAXException {
		}
	}

	

}
