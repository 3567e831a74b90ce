package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebInboxSource;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSessionInfo;

/**
 * Binds a request to an ObjectBean: the event with ID 1001 sets the bean's object ID and flags,
 * and any other event goes to SysEventHandler. Load helpers push the bean's block, level and flags
 * onto the shared object source before each fetch.
 */
abstract class ObjectEventHandlerImpl extends SysEventHandler implements
        EnumObjectBeanEvents {
    private WebEvent _event;
    private final static String CLASSNAME = "com.ralrerix.web.beans.ObjectEventHandlerImpl";
    private ObjectBean _ob;

    public ObjectEventHandlerImpl() {
    }

    @Override
    public boolean processRequest(RequestKeys rkeys) throws WebException {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "processRequest",
                    new Object[] { rkeys });
        }

        boolean retVal = false;

        try {
            // The bean is cached here, so getObjectsFactory and getObject only work after
            // processRequest has run or setObjectBean has been called.
            _ob = (ObjectBean)getWebComponent();
            if (_ob == null) {
                WebException e = new WebException(
                        "Null ObjectBean this event handler attached");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest",
                        "EXCEPTION", e);
                throw e;
            }

            if (rkeys == null) {
                WebException e = new WebException("Null RequestKeys object.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest",
                        "EXCEPTION", e);
                throw e;
            }

            // A null event means the keys hold nothing this handler knows, so the request is left
            // to other handlers by returning false.
            _event = getWebEvent(rkeys);
            if (_event == null)
                return false;

            String val;
            switch (_event.getID()) {
            case 1001:
                // object id argument
                val = getArgumentValue(1001);

                // The object ID is mandatory, and an empty string is rejected just like a missing
                // one.
                if (val == null || val.length() == 0) {
                    WebException e = new WebException("No object id specified.");
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest",
                            "EXCEPTION", e);
                    throw e;
                }
                _ob.setObjectID(val);

                // object flags argument
                val = getArgumentValue(1003);
                // Non-numeric flags are wrapped in a WebException with the NumberFormatException
                // as cause instead of being ignored.
                if (val != null && val.length() > 0) {
                    try {
                        _ob.setFlags(Integer.parseInt(val));
                    } catch (NumberFormatException nfe) {
                        WebException e = new WebException(
                                "Illegal object flags " + val, nfe);
                        Log.logger.logp(Level.SEVERE, CLASSNAME,
                                "processRequest", "EXCEPTION", e);
                        throw e;
                    }
                } else {
                    // With no flags argument, bit 1 is ORed onto the current flags, so other bits
                    // stay as they are. For example, flags 4 become 5.
                    _ob.setFlags(_ob.getFlags() | 1);

                }
                retVal = true;
                break;

            default:
                retVal = super.processRequest(rkeys);
            }
        } finally {
            // The finally block logs the exit even when an exception is thrown, and in that case
            // it reports false.
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "processRequest",
                        String.valueOf(retVal));
            }
        }
        return retVal;
    }

    /**
     * Returns the objects factory from session info.
     * 
     * @return Returns WebObjectsFactory.
     * @throws IllegalStateException
     *             If session info is null.
     */
    protected WebObjectsFactory getObjectsFactory()
            throws IllegalStateException {
        // This fails with a NullPointerException, not IllegalStateException, if no bean has been
        // set yet.
        WebSessionInfo session = _ob.getSessionInfo();
        if (session == null) {
            IllegalStateException se = new IllegalStateException(
                    "Null WebSessionInfo.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getObjectsFactory",
                    "EXCEPTION", se);
            throw se;
        }

        return session.getFactory();
    }

    /**
     * Returns the object source.
     * 
     * @return Returns WebObjectSource.
     */
    protected WebObjectSource getObjectSource() {
        return getObjectsFactory().getObjectSource();
    }

    /**
     * Returns the requested object. Loads it if needed.
     * 
     * @param id
     *            Object ID.
     * @param type
     *            Object type.
     * @return Returns the requested object.
     * @throws WebObjectsException
     *             If something goes wrong.
     */
    protected WebObjectInfo getObject(String id, int type)
            throws WebObjectsException {
        return getObject(_ob, getObjectSource(), id, type);
    }

    /**
     * Returns the requested object. Loads it if needed.
     * 
     * @param id
     *            Object ID.
     * @param type
     *            Object type.
     * @param subType
     *            Object subtype.
     * @return Returns the requested object.
     * @throws WebObjectsException
     *             If something goes wrong.
     */
    protected WebObjectInfo getObject(String id, int type, int subType)
            throws WebObjectsException {
        return getObject(_ob, getObjectSource(), id, type, subType);
    }

    /**
     * Loads an object, using the specified ID and type. It also
     * applies the local settings supplied by the ObjectBean, if necessary.
     * 
     * @param os
     *            Object source.
     * @param id
     *            Id of the object to get.
     * @param type
     *            Type of the object to get.
     * @param ob
     *            ObjectBean object.
     * @return WebObjectInfo The requested object.
     * @throws WebObjectsException
     *             If getting the object fails
     */
    static WebObjectInfo getObject(ObjectBean ob, WebObjectSource os,
            String id, int type) throws WebObjectsException {
        WebObjectInfo obj = null;

        // The object source is shared and stateful. Settings and fetch run under one lock on it so
        // another thread cannot change block, level or flags between them.
        synchronized (os) {
            applyLocalSettings(ob, os);
            obj = os.getObject(id, type);
        }

        return obj;
    }

    /**
     * Loads an object, using the specified ID, type, and subtype. It also
     * applies the local settings supplied by the ObjectBean, if necessary.
     * 
     * @param os
     *            Object source.
     * @param id
     *            Id of the object to get.
     * @param type
     *            Type of the object to get.
     * @param subType
     *            Sub type of the object to get.
     * @param ob
     *            ObjectBean object.
     * @return WebObjectInfo The requested object.
     * @throws WebObjectsException
     *             If getting the object fails
     */
    static WebObjectInfo getObject(ObjectBean ob, WebObjectSource os,
            String id, int type, int subType) throws WebObjectsException {
        WebObjectInfo obj = null;

        synchronized (os) {
            applyLocalSettings(ob, os);
            obj = os.getObject(id, type, subType);
        }

        return obj;
    }

    /**
     * Applies the local settings supplied by the ObjectBean.
     * 
     * @param ob
     *            ObjectBean object.
     * @param os
     *            Object source.
     */
    static void applyLocalSettings(ObjectBean ob, WebObjectSource os) {
        // A null bean or source leaves the source with whatever settings it already has.
        if (ob == null || os == null)
            return;

        int bb = ob.getBlockBegin();
        int bc = ob.getBlockCount();
        int level = ob.getLevel();
        int flags = ob.getFlags();

        os.setBlockBegin(bb);
        os.setBlockCount(bc);
        os.setLevel(level);
        os.setFlags(flags);
    }

    protected void setObjectBean(ObjectBean ob) {
        _ob = ob;
    }

    /**
     * Returns the value of the specified parameter.
     * 
     * @param paramID
     *            Parameter id.
     * @return Returns the value of the specified parameter.
     */
    private String getArgumentValue(int paramID) {
        return _event.getArgumentValue(paramID);
    }

    /**
     * Retrieves an inbox source.
     * 
     * @return inbox source
     */

    protected WebInboxSource getInboxSource() {
        return getObjectsFactory().getInboxSource();
    }

    @Override
    protected void initEvents() {
        if (isInitialized()) {
            return;
        }

        initEvents(getHandlerType());
        // Handler type 1 events are always registered as well, without registering them twice when
        // this handler already is type 1.
        if (getHandlerType() != 1)
            initEvents(1);

    }
}
