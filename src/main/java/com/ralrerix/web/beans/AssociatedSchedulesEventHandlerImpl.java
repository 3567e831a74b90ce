/*
 * Handles the save event for an AssociatedSchedulesBean. processRequest checks that a bean and
 * request keys exist, reads the event and sends the save event ID to handleSaveSchedule; any other
 * ID is logged and thrown. The save either rebuilds the project-associated schedules from a packed
 * argument list and saves them, or clears them. XML status values set before and after the work
 * record how it went. The keys, bean and event are stored in fields during processRequest, and the
 * argument helpers read them from there, so those helpers only work during or after that call.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAssociatedSchedules;
import com.ralrerix.web.objects.WebIServerSubscriptionTrigger;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

class AssociatedSchedulesEventHandlerImpl extends SysEventHandler implements EnumAssociatedSchedulesBeanEvents {

    private static final String CLASSNAME = AssociatedSchedulesEventHandlerImpl.class.getName();
    private RequestKeys keys;
    private AssociatedSchedulesBean _asb;
    private WebEvent event;

    AssociatedSchedulesEventHandlerImpl() {
        this.setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_ASSOCIATED_SCHEDULES);
    }

    @Override
    public boolean processRequest(RequestKeys keys) throws WebException {
        boolean handled = false;
        // The entry log is built only when FINE logging is on.
        if (Log.logger.isLoggable(Level.FINE)) {
            Object[] parms = { keys };
            Log.logger.entering(CLASSNAME, "processRequest", parms);
        }
        this.keys = keys;
        _asb = (AssociatedSchedulesBean) this.getWebComponent();
        if (_asb != null) {
            if (this.keys != null) {
                this.event = getWebEvent(this.keys);
                if (this.event != null) {
                    int eventID = this.event.getID();
                    // Built before the switch but thrown only for event IDs other than save.
                    WebException ex = new WebException(
                            "Not yet implemented handling the event of id ." + eventID);
                    switch (eventID) {
                        case ASSOCIATED_SCHEDULES_EVENT_SAVE:
                            handled = handleSaveSchedule();
                            break;
                        default:
                            Log.logger.logp(Level.SEVERE, CLASSNAME,
                                    "processRequest", "EXCEPTION", ex);
                            throw ex;
                    }
                }
                // Returns false when the keys hold no event, so unknown requests pass through
                // without error.
                return handled;
            } else {
                WebException ex = new WebException("Illegal Argument: null RequestKeys object.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest",
                        "EXCEPTION", ex);
                throw ex;
            }
        } else {
            String msg = ("There is no AssociatedSchedulesBean assciated with this event handler");
            WebException ex = new WebException(msg);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest",
                    "EXCEPTION", ex);
            throw ex;
        }
    }

    private boolean handleSaveSchedule() {
        boolean result = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "handleSaveSchedule");
            }
            // Status 2 is set before any change. It becomes 3 after success or 4 on any exception,
            // and the exception is swallowed, so the method returns false and does not throw.
            _asb.setXMLStatus(2);
            String override = this.getArgumentValue(ASSOCIATED_SCHEDULES_EVENT_ARGUMENT_ALLOW_ALL);
            // Only the exact value "0" keeps a selection: a non-empty list is applied and saved,
            // an empty list clears. Any other value, including a missing argument, also clears.
            if (StringUtils.isNotEmpty(override) && "0".equals(override)) {
                String list = this.getArgumentValue(ASSOCIATED_SCHEDULES_EVENT_ARGUMENT_SCHEDULE_LIST);
                if (StringUtils.isNotEmpty(list)) {
                    setList(list);
                    _asb.getProjectAssociatedSchedules().saveProjectAssociatedSchedules();
                } else {
                    _asb.getProjectAssociatedSchedules().clearProjectAssociatedSchedules();
                }
            } else {
                _asb.getProjectAssociatedSchedules().clearProjectAssociatedSchedules();
            }
            result = true;
            _asb.setXMLStatus(3);
        } catch (Exception e) {
            _asb.setXMLStatus(4);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "handleSaveSchedule", String.valueOf(result));
            }
        }
        return result;
    }

    // Entries are separated by 0x1f; each entry is "id~type~displayName".
    private void setList(String list) throws WebObjectsException, IllegalArgumentException {
        // An entry whose second field is not the schedule trigger type is skipped. An entry with
        // fewer than three fields throws ArrayIndexOutOfBoundsException, and a non-numeric type
        // throws NumberFormatException; handleSaveSchedule catches both.
        if (list != null && list.length() > 0) {
            String[] associatedScheduleList = StringUtils.split(list, String.valueOf((char) 0x1f));
            if (associatedScheduleList.length > 0) {
                WebObjectsFactory f = _asb.getSessionInfo().getFactory();
                WebAssociatedSchedules schedules = _asb.getProjectAssociatedSchedules();
                for (int i = 0; i < associatedScheduleList.length; i++) {
                    // A display name that contains "~" is split too, so only its text before that
                    // character is kept.
                    String[] associatedSchedule = associatedScheduleList[i].split("~");
                    int objectType = Integer.parseInt(associatedSchedule[1]);
                    if (objectType == EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger) {
                        WebIServerSubscriptionTrigger webObject = (WebIServerSubscriptionTrigger) f.getObjectSource().getObject(associatedSchedule[0], objectType);
                        webObject.setDisplayName(associatedSchedule[2]);
                        schedules.add(webObject);
                    }
                }
            }
        }
    }

    private String getArgumentValue(int argId) {
        // Uses the event stored by processRequest; it is null until that method has found an
        // event.
        return this.event.getArgumentValue(argId);
    }

}
