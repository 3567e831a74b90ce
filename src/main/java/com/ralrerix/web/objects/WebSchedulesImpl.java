/*
 * Holds an ordered list of schedules that can be filled by parsing schedule XML, edited, sorted,
 * saved and unscheduled together. populateUsingSchedulesXML passes the XML to the inner
 * WebSchedulesLoader, which builds one WebScheduleImpl per scd element and appends it to the
 * shared list when that element ends. sort reads both sortFlag and isAscending, so set both before
 * calling it. save and delete walk the same list and cast each entry to WebScheduleImpl, so
 * entries given to add must be that class. A cache of WebObjectInfo keyed by object ID lives on
 * the collection and is emptied at the end of every parse.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.IDSSXMLScheduleServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;

import org.xml.sax.SAXException;

class WebSchedulesImpl implements WebSchedules
{
    /**
     * Backing list kept in insertion order. Entries from the loader, add and addCopy all land
     * here, only sort reorders them, and nothing checks for duplicates.
     */
    private ArrayList scheduleList = new ArrayList();
    /**
     * Selects the comparator used by sort: 2 orders by trigger name, 3 by the name of the content
     * statement's target, and 4 by prompt answer length. The default 1 matches no case, so sort
     * leaves the list as it is until setSortField changes this.
     */
    private int sortFlag = 1;
    /**
     * Passed to every WebScheduleImpl this collection creates, and used by delete to obtain the
     * session ID.
     */
    WebObjectsFactory factory;
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebSchedulesImpl";
    /**
     * Created lazily by populateUsingSchedulesXML and kept for later calls.
     */
    private WebSchedulesLoader wsLoader;
    // Object cache
    private HashMap oCache= null;
    /**
     * False by default, so every sort order is descending until setSortAscending(true) is called.
     * Each comparator reads this value while it runs.
     */
    private boolean isAscending = false;

    /**
     * <p>Description: Constructor for the WebSchedulesImpl object</p>
     *
     * @param factory           The factory that created me
     */
    WebSchedulesImpl(WebObjectsFactory factory)
    {
        this.factory = factory;
        wsLoader = null;
        // The cache map is created only here. Afterwards it is only cleared, never replaced.
        oCache = new HashMap();
    }

    /*
     * WebSchedule get(int index) throws IndexOutOfBoundsException
     */
    public WebSchedule get(int i) throws IndexOutOfBoundsException
    {
        WebSchedule schedule = null;

        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME,
                                    "get",
                                    new Object[]{
                                    String.valueOf(i)});

            // ArrayList does the range check. An index below 0, or at or past size(), throws
            // IndexOutOfBoundsException, and the finally block still logs the exit with a null
            // schedule.
            schedule = (WebSchedule)scheduleList.get(i);
            return schedule;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "get", schedule);
        }
    }

    /*
     * void remove(int i) throws IndexOutOfBoundsException
     */
    public void remove(int i) throws IndexOutOfBoundsException
    {
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME,
                                    "remove",
                                    new Object[]{
                                    String.valueOf(i)});

            // Later entries shift down by one, so an index saved before this call now points at
            // the next schedule.
            scheduleList.remove(i);
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "remove", "RETURN");
        }
    }

    /*
     * void clear()
     */
    public void clear()
    {
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "clear");

            scheduleList.clear();
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "clear");
        }
    }

    /*
     * boolean isEmpty()
     */
    public boolean isEmpty()
    {
        boolean isEmpty = scheduleList.isEmpty();

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE,
                            CLASSNAME,
                            "isEmpty",
                            "Property value",
                            String.valueOf(isEmpty));

        return isEmpty;
    }

    /*
     * int size()
     */
    public int size()
    {
        int size = scheduleList.size();

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE,
                            CLASSNAME,
                            "size",
                            "Property value",
                            String.valueOf(size));

        return size;
    }

    /*
     * int getSortField()
     */
    public int getSortField()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE,
                            CLASSNAME,
                            "getSortField",
                            "Property value",
                            String.valueOf(sortFlag));

        return sortFlag;
    }

    /**
     * <p>Description: Sets the field to sort the schedules by. Note that
     * changing this will not automatically sort the list. You must call sort().</p>
     *
     * @param sortFlag          The new sortField value
     */
    public void setSortField(int sortFlag)
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE,
                            CLASSNAME,
                            "setSortField",
                            "Property value",
                            String.valueOf(sortFlag));

        // Stored without validation. Any value other than 2, 3 or 4 makes sort leave the list
        // unchanged.
        this.sortFlag = sortFlag;
    }

    /**
     * Returns true if the results should be sorted in ascending order, false of
     * descending order. Default is false.
     * @return True if the results should be sorted in ascending order, false of
     *         descending order. Default is false.
     */
    public boolean isSortAscending()
    {
        return this.isAscending;
    }

    /**
     * Sets whether the results should be sorted in ascending order, false of
     * descending order. Default is false.
     * @param ascending Whether the results should be sorted in ascending order,
     *                  false of descending order. Default is false.
     */
    public void setSortAscending(boolean ascending)
    {
        this.isAscending = ascending;
    }

    /**
     *  Sort objects
     * @exception ClassCastException if the list holds objects that are not schedules
     */
    public void sort() throws ClassCastException
    {
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "sort");

            // Each case sorts in place with Collections.sort, which is stable, so schedules that
            // compare equal keep their current relative order.
            switch (sortFlag)
            {
                case 2:
                    Collections.sort(scheduleList, new Comparator()
                    {
                        public int compare(Object o1, Object o2)
                        throws ClassCastException
                        {
                            // taking care of null objects
                            WebScheduleTrigger trigger1 = null;
                            WebScheduleTrigger trigger2 = null;

                            trigger1 = ((WebSchedule) o1).getTrigger();
                            trigger2 = ((WebSchedule) o2).getTrigger();

                            // A missing trigger sorts before any named trigger when ascending and
                            // after them when descending. Two missing triggers compare equal.
                            if (trigger1 == null || trigger2 == null)
                            {
                                if (trigger1 == null && trigger2 == null)
                                    return 0;
                                else if (trigger1 == null)
                                    return isAscending ? -1 : 1;
                                else if (trigger2 == null)
                                    return isAscending ? 1 : -1;
                            }

                            // Names are compared ignoring case. Descending order comes from
                            // swapping the operands, not from negating the result. Example: for
                            // triggers Alpha and beta, ascending returns a negative value so Alpha
                            // comes first, while descending compares beta to Alpha, gets a
                            // positive value and puts beta first.
                            if (isAscending)
                                return
                                trigger1.getName().compareToIgnoreCase(trigger2.getName());
                            return
                            trigger2.getName().compareToIgnoreCase(trigger1.getName());
                        }
                    });

                    break;

                case 3:
                    Collections.sort(scheduleList, new Comparator()
                    {
                        public int compare(Object o1, Object o2)
                        throws ClassCastException
                        {
                            // taking care of null objects
                            WebObjectInfo object1 = null;
                            WebObjectInfo object2 = null;
                            // Only statement types 1 and 2 are cast to WebContentStatement to read
                            // a target. Any other type leaves the object null.
                            int stmtType1 = ((WebSchedule)o1).getRequest().getStatement().getStatementType();
                            int stmtType2 = ((WebSchedule)o2).getRequest().getStatement().getStatementType();

                            if (stmtType1 == 1 || stmtType1 == 2)
                                object1 = ((WebContentStatement) ((WebSchedule) o1).getRequest().getStatement()).getTarget();

                            if (stmtType2 == 1 || stmtType2 == 2)
                                object2 = ((WebContentStatement) ((WebSchedule) o2).getRequest().getStatement()).getTarget();

                            // Schedules without a target are placed the same way as missing
                            // triggers in case 2: first when ascending, last when descending.
                            if (object1 == null || object2 == null)
                            {
                                if (object1 == null && object2 == null)
                                    return 0;
                                else if (object1 == null)
                                    return isAscending ? -1 : 1;
                                else if (object2 == null)
                                    return isAscending ? 1 : -1;
                            }

                            if (isAscending)
                                return object1.getName().compareToIgnoreCase(object2.getName());
                            else
                                return object2.getName().compareToIgnoreCase(object1.getName());
                        }
                    });

                    break;

                case 4:
                    Collections.sort(scheduleList, new Comparator()
                    {
                        public int compare(Object o1, Object o2)
                        throws ClassCastException
                        {
                            // Prompt answer length sort works for both document and report tasks
                            String answerString1 = "";
                            String answerString2 = "";
                            int length1 = 0;
                            int length2 = 0;
                            // Statement types other than 1 and 2 keep the empty default. A null
                            // prompt answer is also counted as length 0, so both tie with any
                            // empty answer.
                            int stmtType1 = ((WebSchedule)o1).getRequest().getStatement().getStatementType();
                            int stmtType2 = ((WebSchedule)o2).getRequest().getStatement().getStatementType();

                            if (stmtType1 == 1 || stmtType1 == 2)
                                answerString1 = ((WebContentStatementImpl) ((WebSchedule) o1).getRequest().getStatement()).getPromptAnswer();

                            if (stmtType2 == 1 || stmtType2 == 2)
                                answerString2 = ((WebContentStatementImpl) ((WebSchedule) o2).getRequest().getStatement()).getPromptAnswer();

                            if (answerString1 != null)
                                length1 = answerString1.length();

                            if (answerString2 != null)
                                length2 = answerString2.length();

                            // Only lengths are compared, never content. Example: with lengths 5
                            // and 3, ascending returns 1 and places the longer answer after the
                            // shorter one, while descending returns -1 and places it first.
                            if (length1 > length2)
                            {
                                return isAscending ? 1 : -1;
                            }
                            else if (length1 < length2)
                            {
                                return isAscending ? -1 : 1;
                            }
                            else
                            {
                                return 0;
                            }
                        }
                    });

                    break;
            }

        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "sort");
        }
    }

    /*
     * Enumeration elements()
     */
    public Enumeration elements()
    {
        // The enumeration walks the live list through its iterator. Changing the list while
        // enumerating causes a ConcurrentModificationException on the next element.
        return Collections.enumeration(scheduleList);
    }

    /*
     * Loads the schedule data based on pre-processed XML representation
     */
    void populateUsingSchedulesXML(String schedulesXML, boolean details) throws WebObjectsException
    {
        // Whether parsing succeeds or throws, the finally block empties the object cache, so
        // cached infos never outlive a single call.
        try
        {
            if (wsLoader == null)
            {
                wsLoader = new WebSchedulesLoader(details);
            }

            WebUtils.parseXML(schedulesXML, wsLoader);
        }
        catch (SAXException SAXE)
        {
            // SAX wraps exceptions thrown by the handler. Unwrapping lets a WebObjectsException
            // raised while building a schedule reach the caller unchanged. Anything else is
            // rethrown with the SAXException's full stack trace as its message.
            Exception ex = SAXE.getException() != null ? SAXE.getException() : SAXE;

            if (ex instanceof WebObjectsException)
                throw (WebObjectsException) ex;
            else
            {
                String logTrace = LoggerHelper.getStackTrace(SAXE);
                throw new WebObjectsException(logTrace);
            }
        }
        //This blocks catches the general Exception
         catch (Exception e)
        {
            // Any other failure keeps only its message. The original exception type and stack are
            // not carried over.
            throw new WebObjectsException(e.getMessage());
        }
        finally
        {
//          empty the object cache
            oCache.clear();
        }
    }

    /**
     * SAX handler that turns each scd element into a WebScheduleImpl. The schedule field holds the
     * one being built between its start and end events.
     */
    private class WebSchedulesLoader extends AbstractHandler
    {
        boolean detail = false;
        WebScheduleImpl schedule = null;

        WebSchedulesLoader(boolean detail)
        {
            this.detail = detail;
        }

        protected void doStartElement(String uNSpcURI, String locPrtName, String qName, AttributesXt attributesXt) throws Exception
        {
            if (locPrtName.equals("scd"))
            {
                // The new schedule receives the factory, the detail flag and this collection.
                // doStart is then given the parser and the element's attributes.
                schedule = new WebScheduleImpl(factory, detail, true, WebSchedulesImpl.this);
                schedule.doStart(parser, locPrtName, attributesXt);
            }
        }

        protected void doEndElement(String uri, String localName, String qName)
        throws org.xml.sax.SAXException
        {

            if (localName.equals("scd"))
            {
                // A schedule is kept only if it ended up with a trigger; scd elements without one
                // are parsed but dropped. Elements other than scd trigger no action in this
                // handler.
                if (schedule != null && schedule.getTrigger() != null)
                    scheduleList.add(schedule);
            }
        }
    }

    public WebSchedule add(WebSchedule schedule)
    throws IllegalArgumentException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE,
                            CLASSNAME,
                            "add",
                            "ENTRY",
                            schedule);
        try
        {
            // Null is rejected, with a warning logged before the exception is thrown. Duplicates
            // and any WebSchedule implementation are accepted, and the same instance is stored,
            // not a copy.
            if (schedule == null)
            {
                IllegalArgumentException iae = new IllegalArgumentException("The Schedule object cannot be null");
                Log.logger.logp(Level.WARNING,
                                CLASSNAME,
                                "add",
                                "EXCEPTION",
                                iae);

                throw iae;
            }

            scheduleList.add(schedule);

            return schedule;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE,
                                CLASSNAME,
                                "add",
                                "RETURN",
                                schedule);
        }
    }

    public WebSchedule addCopy(WebSchedule copyMe)
    throws IllegalArgumentException
    {
        WebScheduleImpl wSchedulImplCopy = null;

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE,
                            CLASSNAME,
                            "addCopy",
                            "ENTRY",
                            copyMe);
        try
        {
            if (copyMe == null)
            {
                IllegalArgumentException iae = new IllegalArgumentException("The Schedule object passed cannot be null");
                Log.logger.logp(Level.WARNING,
                                CLASSNAME,
                                "addCopy",
                                "EXCEPTION",
                                iae);

                throw iae;
            }

            // copyMe must be a WebScheduleImpl, or the cast throws ClassCastException. The copy
            // keeps the source's details flag, is filled by copy, and is appended in place of
            // copyMe.
            wSchedulImplCopy = new WebScheduleImpl(factory, ((WebScheduleImpl) copyMe).hasDetails(), false,this);
            ((WebScheduleImpl) copyMe).copy(wSchedulImplCopy);

            scheduleList.add(wSchedulImplCopy);

            return wSchedulImplCopy;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE,
                                CLASSNAME,
                                "addCopy",
                                "RETURN",
                                wSchedulImplCopy);
        }
    }

    public void save()
    throws WebObjectsException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE,
                            CLASSNAME,
                            "save",
                            "ENTRY");

        try
        {
            // Call save on all the schedule objects
            WebScheduleImpl wSchedulImpl = null;

            // Schedules are saved one at a time in list order. An exception from one stops the
            // loop before later schedules are saved. An entry that is not a WebScheduleImpl fails
            // with ClassCastException.
            for (int i = 0; i < size(); i++)
            {
                wSchedulImpl = (WebScheduleImpl) scheduleList.get(i);
                wSchedulImpl.save();
            }
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE,
                                CLASSNAME,
                                "save",
                                "RETURN");
        }
    }

    public void delete()
    throws WebObjectsException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE,
                            CLASSNAME,
                            "delete",
                            "ENTRY");

        try
        {
            // With no schedules there is nothing to unschedule, so no XML is built and the server
            // is not called.
            if (size() < 1)
            {
                return;
            }

            XMLBuilder xmlBuilder = new XMLBuilder();
            WebScheduleImpl wSchedulImpl = null;
            IDSSXMLScheduleServer scheduleServer;

            // All schedules are combined under one scds root, so they are unscheduled in a single
            // server request. Null entries are skipped.
            xmlBuilder.addChild("scds");

            for (int i = 0; i < size(); i++)
            {
                wSchedulImpl = (WebScheduleImpl) scheduleList.get(i);

                if (wSchedulImpl != null)
                    wSchedulImpl.buildUnscheduleXML(xmlBuilder);
            }

            // Open elements are closed before the buffer is turned into the request XML.
            xmlBuilder.closeAll();

            String xml = xmlBuilder.getBuffer().toString();

            scheduleServer = WebUtils.getScheduleServer();

            try
            {
                // The request uses the current session's ID from the factory. A
                // MSTRWebAPIException from the server is rethrown wrapped in WebObjectsException,
                // and the schedules remain in this list after the call.
                if (xml != null && xml.length() > 0)
                    scheduleServer.Unschedule(factory.getIServerSession().getSessionID(), xml);
            }
            catch (MSTRWebAPIException mstrwe)
            {
                throw new WebObjectsException(mstrwe);
            }
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE,
                                CLASSNAME,
                                "delete",
                                "RETURN");
        }
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        // Only the sort field is rendered, so a collection with sortFlag 2 prints as 2.
        buff.append(sortFlag);
        return buff.toString();
    }

    /**
     * <p>Description: add object in cache</p>
     * @param info WebObjectInfo
     */
    void addToObjectCache(WebObjectInfo info)
    {
        //  only cache the object which is populated
        if (info != null && info.isPopulated())
        {
            // Keyed by object ID. A later info with the same ID replaces the earlier one, and null
            // or unpopulated infos are ignored.
            oCache.put(info.getID(), info);
        }
    }

    /**
     * <p>Description: Checks if a particular object exists in the cache</p>
     * @param objectID The get objectID
     * @return the True / False value depending on WebObjectInfo is present or not
     */
    boolean containsInObjectCache(String objectID)
    {
        // True only for IDs added since the cache was last cleared, which happens at the end of
        // every populateUsingSchedulesXML call.
        return oCache.containsKey(objectID);
    }

    /**
     * <p>Description: the WebObjectInfo corresponding to objectID present inside
     *    Object Cache</p>
     *
     * @param objectID The get objectID
     * @return WebObjectInfo from the ObjectCache
     */
    WebObjectInfo getFromObjectCache(String objectID)
    {
        // Returns null when the ID is not cached.
        return (WebObjectInfo) oCache.get(objectID);
    }

    /**
     * <p>Description: Removes the objects present in the ObjectCache</p>
     *
     */
    void clearObjectCache()
    {
        oCache.clear();
    }
}
