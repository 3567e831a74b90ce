/*
 * Models a server-side schedule as a request, which holds a statement, plus a trigger, and tracks
 * whether the server already has it (isExisting) and what changed since the last save (isModified,
 * modified_by). save and delete turn that state into "scds" XML documents and send them through
 * the schedule server, keyed by statement target, trigger ID and user ID. The object can be filled
 * from server XML through WebScheduleLoader, or restored from its own saved state through
 * StateHandler or doFlatState. getInboxMessages sorts inbox messages onto this schedule and its
 * siblings in the owner by target ID plus trigger ID. Most methods need request to exist, and
 * saving needs a non-null trigger.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.IDSSXMLScheduleServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <code>WebScheduleImpl</code> represents a schedule object. It holds the
 * WebRequestImpl object, the WebScheduleTrigger and flags for the status of
 * the schedule.
 *
 */
class WebScheduleImpl extends AbstractPersistableWebObject implements WebSchedule {
    /**
     * Set by the constructors, the loader path and the restore paths, but saveXMLState and
     * doFlatState write false for it, so a restored schedule reports no details.
     */
    private boolean hasDetail;
    /**
     * Current trigger; its ID goes into the trg element of the schedule XML. Replacing it through
     * setTrigger on an existing schedule moves the previous one into originalTrigger.
     */
    private WebScheduleTrigger trigger;
    /**
     * Holds the statement that most methods read. The first constructor leaves it null until the
     * second constructor, WebScheduleLoader, StateHandler or doFlatState creates it.
     */
    private WebRequestImpl request;
    private WebObjectsFactory factory;
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebScheduleImpl";
    private WebScheduleLoader wsLoader;
    private boolean isExisting;           // Indicates state relative to IServer
    private boolean isModified;           // Indicates modified state relative to IServer
    /**
     * Trigger that the server last stored this schedule under. isTriggerModified compares its ID
     * with the current trigger, and saveExistingSchedule unschedules under it.
     */
    private WebScheduleTrigger originalTrigger;
    /**
     * Lazily built by getInboxMessages and cleared by setTrigger, because messages are matched to
     * schedules by trigger ID.
     */
    private WebMessagesImpl inboxMessages;
    /**
     * Bit set built by setModified. Mask 1 marks a trigger change, and mask 16 decides whether
     * buildScheduleXML regenerates the prompt answer. resetAfterSave and delete clear it to 0.
     */
    private int modified_by;

    /**
     * Short attribute names shared by saveXMLState, which writes them, and StateHandler, which
     * reads them back; renaming one side breaks restore.
     */
    private static final String STATE_INDEX_DETAILS = "det",
                                STATE_INDEX_EXISTING = "exist",
                                STATE_INDEX_STATEMENT_TYPE = "t",
                                STATE_INDEX_MODIFIED_BY = "mod",
                                STATE_INDEX_TRIGGER_ID = "tid",
                                STATE_INDEX_ORIGINAL_TRIGGER_ID = "otid",
                                STATE_INDEX_TRIGGER = "tr",
                                STATE_INDEX_USERID = "u",
                                SCHEDULE_OBJECT_HEADER = "sch";
    /**
     * Starts as the session user's ID and is replaced by the loader's u element or by restored
     * state; it becomes the did of the u element in both schedule and unschedule XML.
     */
    private String userID;
    /**
     * Parent collection, may be null. It provides the trigger object cache to the loader and the
     * sibling list that getInboxMessages groups messages over.
     */
    private WebSchedulesImpl owner;

    /**
     * A new schedule (isExisting false) starts modified, so the first save sends it; an existing
     * one starts clean, so save does nothing until something changes. A failure reading the
     * session user is logged and rethrown unchecked.
     */
    WebScheduleImpl(WebObjectsFactory factory, boolean hasDetails, boolean isExisting, WebSchedulesImpl owner) {
        this.factory = factory;
        this.hasDetail = hasDetails;
        this.trigger = null;
        this.request = null;
        this.wsLoader = null;
        this.isExisting = isExisting;
        this.owner = owner;
        this.isModified = !isExisting;
        this.originalTrigger = null;
        this.modified_by = 0;
        try {
            this.userID = this.factory.getIServerSession().getUserInfo().getID();
        } catch(WebObjectsException ex) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "<init>", "EXCEPTION", ex);
            throw new WebObjectsRuntimeException(ex);
        }
        this.inboxMessages = null;
    }

    /**
     * Passes a null owner, so this schedule has no trigger cache and getInboxMessages matches
     * messages to it alone; the request is built for the given object with this schedule as its
     * parent.
     */
    WebScheduleImpl(WebObjectsFactory factory, boolean hasDetails, WebObjectInfo object, WebScheduleTrigger trigger, boolean isExisting) {
        this(factory, hasDetails, isExisting,null);
        this.trigger = trigger;
        request = new WebRequestImpl(this.factory, object, this);
    }

    /**
     * These init overloads forward to the statement and cast it to WebContentStatementImpl, so
     * they need a request whose statement is of that class.
     */
    void init(WebResultSetInstanceImpl resultSetInst, boolean includeCookies, boolean includeStatementExecParams) throws WebObjectsException {
        ((WebContentStatementImpl) getRequest().getStatement()).init(resultSetInst, includeCookies, includeStatementExecParams);
    }

    void init(WebResultSetInstanceImpl resultSetInst, boolean includeCookies) throws WebObjectsException {
        ((WebContentStatementImpl) getRequest().getStatement()).init(resultSetInst, includeCookies);
    }

    void init(WebResultSetInstanceImpl resultSetInst) throws WebObjectsException {
        ((WebContentStatementImpl) getRequest().getStatement()).init(resultSetInst);
    }

    boolean hasDetails() {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "hasDetails", "Property value", String.valueOf(hasDetail));
        }
        return hasDetail;
    }

    boolean isModified() {
        return isModified;
    }

    /**
     * True when any bit of mask is set: with modified_by 17 (16|1), mask 16 gives 16 > 0, true,
     * while mask 2 gives 0, false.
     */
    boolean isModified(int mask) {
        return (modified_by & mask) > 0;
    }

    /**
     * Bits accumulate across calls, and only resetAfterSave or delete clears them.
     */
    void setModified(int mask) {
        isModified = true;
        modified_by |= mask;
    }

    void setHasDetails(boolean hasDetails) {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setHasDetails", "Property value", String.valueOf(hasDetails));
        }
        this.hasDetail = hasDetails;
    }

    /**
     * Retrieves the WebRequest object of the Schedule.
     * @return the WebRequest object
     */
    public WebRequest getRequest() {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getRequest", "Property value", request);
        }
        return request;
    }

    /**
     * Returns the Trigger Object of the Schedule.
     * @return the Trigger Object
     */
    public WebScheduleTrigger getTrigger(){
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getTrigger", "ENTRY");
        }
        try {
            // An unpopulated trigger is populated with flags 66 before it is returned. If populate
            // fails, the error is only logged and the same unpopulated trigger is returned by the
            // final line.
            if(trigger != null){
                if(!trigger.isPopulated()){
                    trigger.setFlags(66);
                    trigger.populate();
                    return trigger;
                }
            }
        }
        catch(WebObjectsException e){
             Log.logger.logp(Level.WARNING, CLASSNAME, "getTrigger", "EXCEPTION", e);
        }
        finally{
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getTrigger", "RETURN", trigger);
            }
        }
        return trigger;
    }

    /**
     * Sets the Trigger Object of the Schedule.
     */
    public void setTrigger(WebScheduleTrigger trigger){
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setTrigger", "ENTRY", this.trigger);
        }
        try {
            // A null trigger is rejected before any state changes. For an existing schedule, mask
            // 1 is set and only the first replaced trigger is kept as originalTrigger.
            if(trigger == null) {
                IllegalArgumentException ex = new IllegalArgumentException("Trigger cannot be null");
                Log.logger.logp(Level.WARNING, CLASSNAME, "setTrigger", "EXCEPTION", ex);
                throw ex;
            } else {
                 if(isExisting)	{
                    //inherit the state
                    this.setModified(1);
                    // Capturing only once keeps the server's key through several changes: A, then
                    // B, then C before a save leaves originalTrigger at A, so the unschedule still
                    // targets A.
                    if(originalTrigger == null)
                            originalTrigger = this.trigger;
                }
                 this.trigger = trigger;
                 // Dropping the cached messages forces getInboxMessages to rebuild them under the
                 // new trigger ID.
                 inboxMessages = null;
            }
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "setTrigger", "RETURN");
            }
        }
     }

    /**
     * Retrieves whether the Schedule is newly created or existing.
     * @return the value of the isExisting parameter
     */
    public boolean isExisting() {
        return isExisting;
    }

    /**
     * A single loader instance serves every doStart call: the first call creates it, and later
     * calls push the same handler again instead of building a new one.
     */
    private void activateLoader(SAXSupport support) {
        if (wsLoader == null) {
            wsLoader = new WebScheduleLoader(support);
        } else {
            support.pushContentHandler(wsLoader);
        }
    }

    /**
     * Passes the start element straight to the loader after activating it, so the element that led
     * here is handled as well as the ones that follow.
     */
    void doStart(SAXSupport support, String elementName, AttributesXt attrs) throws Exception {
        activateLoader(support);
        wsLoader.doStartElement(null, elementName, null, attrs);
    }

    /**
     * Saves the WebSchedule Object on the IServer.
     * @throws WebObjectsException If the save operation fails.
     */
    public void save() throws WebObjectsException {
         save (false);
    }

    /**
     * Saves the WebSchedule Object on the IServer.
     * @param enableAutoResolve If true, then the WebSchedule Object is saved by auto resolving
     * Schedule Key Conflicts.
     * @throws WebObjectsException If the save operation fails.
     */
    public void save(boolean enableAutoResolve) throws WebObjectsException {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "save", "ENTRY");
        }
        try {
            // Three outcomes: a null trigger throws; an existing, unmodified schedule sends
            // nothing; otherwise one scds document is built and sent down the new or existing
            // path.
            if(this.trigger == null) {
                IllegalArgumentException ex = new IllegalArgumentException("The Trigger object is null");
                Log.logger.logp(Level.WARNING, CLASSNAME, "save", "EXCEPTION", ex);
                throw ex;
            } else if(this.isExisting && !this.isModified) {
                ;
            } else {
                // The XML is built once, so every send and retry below uses the same string.
                XMLBuilder buffer = new XMLBuilder();
                buffer.addChild("scds");
                buildScheduleXML(buffer);
                buffer.closeElements("scds", true);
                String xml = buffer.getBuffer().toString();
                // Reaching here with isExisting true implies isModified is true; otherwise the
                // schedule is new, for example freshly constructed or after delete.
                if(this.isExisting && this.isModified) {
                    saveExistingSchedule(enableAutoResolve, xml);
                } else {
                    saveNewSchedule(enableAutoResolve, xml);
                }
            }
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "save", "RETURN");
            }
        }
    }

    /**
     * On success, resetAfterSave marks the object existing and clean, with originalTrigger equal
     * to the trigger just saved.
     */
    private void saveNewSchedule(boolean enableAutoResolve, String dscXml) throws WebObjectsException {
        try {
            saveSchedule(dscXml);
            resetAfterSave();
        } catch(WebObjectsException e) {
            // With auto-resolve on, this error code is answered by unscheduling under the current
            // trigger and saving once more; a second failure propagates, and resetAfterSave is not
            // reached in that case, so the object stays new and modified.
            if(enableAutoResolve && e.getErrorCode() == -2147074340) {
                deleteSchedule();
                saveSchedule(dscXml);
                resetAfterSave();
            } else {
                throw e;
            }
        }
    }

    /**
     * With a changed trigger, the new entry is scheduled first and the entry keyed by
     * originalTrigger is removed. Otherwise, or after an auto-resolved conflict, the code falls
     * through to unschedule under the current trigger and schedule again.
     */
    private void saveExistingSchedule(boolean enableAutoResolve, String dscXml) throws WebObjectsException {
        if(isTriggerModified()) {
            try {
                // Save under the new trigger, then remove the schedule keyed by the original trigger
                saveSchedule(dscXml);
                deleteSchedule(originalTrigger); //Important: must use  <<< originalTrigger >>>
                resetAfterSave();
                return;
            } catch(WebObjectsException e) {
                // With auto-resolve, the old entry is removed and control falls through to the
                // replace sequence below rather than returning.
                if(enableAutoResolve && e.getErrorCode() == -2147074340) {
                    deleteSchedule(originalTrigger);
                } else {
                    throw e;
                }
            }
        }
 
         // Replace sequence: unschedule under the current trigger, then schedule the prepared XML;
         // resetAfterSave runs only if both calls succeed.
         deleteSchedule();
        saveSchedule(dscXml);
        resetAfterSave();
    }

    /**
     * After a successful send, the server holds the schedule under the current trigger, so that
     * trigger becomes the original and every change bit is cleared.
     */
    private void resetAfterSave() {
        originalTrigger = trigger;
        isModified = false;
        modified_by = 0;
        isExisting = true;
    }

    private boolean isTriggerModified() {
        // Compares IDs, not references, and gives false when either side is null, as for a
        // schedule whose trigger was never replaced.
        return trigger != null && originalTrigger != null && (!trigger.getID().equals(originalTrigger.getID()));
    }

    /**
     * A null or empty document is skipped without a call; API exceptions are wrapped, and the
     * session ID is read at call time.
     */
    private void saveSchedule(String dscXml) throws WebObjectsException {
        IDSSXMLScheduleServer dscsvr = WebUtils.getScheduleServer();
        try{
            if(dscXml != null && dscXml.length() > 0 )
                dscsvr.Schedule(factory.getIServerSession().getSessionID(), dscXml);
        } catch(MSTRWebAPIException ex){
            throw new WebObjectsException(ex);
        }
    }

    /**
     * Deletes the WebSchedule Obect on the IServer, and marks all attributes on the client as dirty.
     * @throws WebObjectsException
     */
    public void delete() throws WebObjectsException {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "delete", "ENTRY");
        }
        try {
            // If unscheduling throws, the flags below stay as they were; on success the object is
            // treated as new, so the next save takes saveNewSchedule.
            deleteSchedule();
            // The schedule now exists only on the client. Do preventive dirtying.
            isModified = true;
            // With modified_by at 0, isModified(16) is false, but isExisting false still makes
            // buildScheduleXML regenerate the prompt answer.
            modified_by = 0;
            isExisting = false;
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "delete", "RETURN");
            }
        }
    }

    private void deleteSchedule() throws WebObjectsException {
        deleteSchedule(trigger);
    }

    /**
     * The trigger passed in, not necessarily the current one, decides which server entry is
     * unscheduled.
     */
    private void deleteSchedule(WebScheduleTrigger trigger) throws WebObjectsException {
        XMLBuilder buffer = new XMLBuilder();
        buffer.reset();
        buffer.addChild("scds");
        buildUnscheduleXML(buffer, trigger);
        buffer.closeElements("scds", true);
        String xml = buffer.getBuffer().toString();
        IDSSXMLScheduleServer scheduledel = WebUtils.getScheduleServer();
        try{
            if(xml != null && xml.length() > 0)
               scheduledel.Unschedule(factory.getIServerSession().getSessionID(), xml);
        }catch(MSTRWebAPIException ex){
            throw new WebObjectsException(ex);
       }
    }

    void buildUnscheduleXML(XMLBuilder buffer) throws WebObjectsException {
        buildUnscheduleXML(buffer, trigger);
    }

    /**
     * Writes only identifying data: the target or cache IDs, the trigger ID and the user. It has
     * no default branch, so other statement types produce an empty re element. It also fills the
     * originalTrigger field if that is still null.
     */
    void buildUnscheduleXML(XMLBuilder buffer, WebScheduleTrigger originalTrigger) throws WebObjectsException {
        if (this.originalTrigger == null) {
             this.originalTrigger = originalTrigger;
        }

        buffer.addChild("scd");
        if (request.getStatement() instanceof WebContentStatement) {
            // ism is written as "1" for mobile-enabled content statements; otherwise a null value
            // is passed.
            buffer.addAttribute("ism", ((WebContentStatement)request.getStatement()).isMobileEnabled() ? "1" : null);
        }

        buffer.addChild("re");

        switch (request.getStatement().getStatementType()) {
        case 1:
            // The rr, rpt and rid elements stay open here; the closeElements call for re below
            // closes them.
            buffer.addChild("rr").addChild("rpt").addChildMixed("rid");
            buffer.addText(((WebContentStatementImpl) request.getStatement()).getTargetID());
            break;
        case 2:
            buffer.addChild("ro").addChild("doc").addChildMixed("doid");
            buffer.addText(((WebContentStatementImpl) request.getStatement()).getTargetID());
            break;
        case 4:
            buffer.addChild("cstm");
            WebCacheStatementImpl cStmt = (WebCacheStatementImpl)getRequest().getStatement();
            if (cStmt.getProjectInfo() != null) {
                buffer.addAttribute("pgd", cStmt.getProjectInfo().getID());
            }
            if (cStmt.getReportInfo() != null) {
                buffer.addAttribute("did", cStmt.getReportInfo().getID());
            }
            buffer.addAttribute("ccmd", String.valueOf(cStmt.getCacheCommand())).addAttribute("copt", String.valueOf(cStmt.getCacheOptions()));
            buffer.closeElements("cstm", true);
        }

        buffer.closeElements("re", true);

        // The parameter, which shadows the field of the same name, supplies the trigger ID, so
        // deleteSchedule(originalTrigger) removes the old entry.
        buffer.addChild("trg").addAttribute("did",originalTrigger.getID()).closeElement();

        buffer.addChild("u").addAttribute("did",userID).closeElement();

        buffer.closeElements("scd", true);
    }

    /**
     * Writes the full schedule entry. Statement types 1 and 2 share one branch and type 4 has its
     * own; any other type throws. The output depends on isExisting and on mask 16.
     */
    void buildScheduleXML(XMLBuilder buffer) throws WebObjectsException {
        int statement;

        buffer.addChild("scd");
        if (request.getStatement() instanceof WebContentStatement) {
            buffer.addAttribute("ism", ((WebContentStatement)request.getStatement()).isMobileEnabled() ? "1" : null);
        }
        buffer.addChild("re");
        statement = request.getStatement().getStatementType();

        switch (statement) {
        case 1:
            //fall below
        case 2:
            // Types 1 and 2 differ only in element names: 1 uses rr, rpt and rid; 2 uses ro, doc
            // and doid.
            if (statement == 1)
                buffer.addChild("rr");
            else
                buffer.addChild("ro");

            buffer.addAttribute("exef", ((WebContentStatement)request.getStatement()).getExecutionFlags());

            // mfg carries the statement's message reuse flag as "1" or "0".
            if (((WebContentStatement)request.getStatement()).getReuseMessage()) {
                buffer.addAttribute("mfg", "1");
            }
            else {
                buffer.addAttribute("mfg", "0");
            }

            // A message ID is sent only for existing schedules and only when non-empty; new
            // schedules never carry one.
            if (isExisting) {
                String id = ((WebContentStatement)request.getStatement()).getMessageID();
                if (id != null && id.length() > 0) {
                    buffer.addAttribute("mid", id);
                }
            }

            if (statement == 1)
                buffer.addChild("rpt").addChildMixed("rid").
                        addText(((WebContentStatementImpl) request.getStatement()).getTargetID()).closeElements("rid", true);
            else
                buffer.addChild("doc").addChildMixed("doid").
                        addText(((WebContentStatementImpl) request.getStatement()).getTargetID()).closeElements("doid", true);

            if (((WebContentStatement)request.getStatement()).hasPromptPersonalization()) {
                // Unchanged existing schedules reuse the stored prompt answer
                String promptxml = null;
                // New schedules, or those marked with mask 16, must have resolved prompts whose
                // answer is regenerated; unresolved prompts throw. If getPrompts returns null,
                // promptxml stays null.
                if (!isExisting() || isModified(16))
                {
                    if (((WebContentStatement)request.getStatement()).isResolved()) {
                        WebPrompts prompts = ((WebContentStatement)request.getStatement()).getPrompts();
                        if (prompts != null) {
                            // The prompts are unclosed only while the short answer is read, then
                            // closed again.
                            prompts.setClosed(false);
                            promptxml = prompts.getShortAnswerXML();
                            ((WebContentStatementImpl) request.getStatement()).setPromptAnswer(promptxml);
                            prompts.setClosed(true);
                        }
                    }
                    else {
                        WebObjectsRuntimeException ex = new WebObjectsRuntimeException("The Report Prompts have not been resolved");
                        Log.logger.logp(Level.WARNING, CLASSNAME, "buildScheduleXML", "EXCEPTION", ex);
                        throw ex;
                    }
                }
                else {
                    promptxml = ((WebContentStatementImpl) request.getStatement()).getPromptAnswer();
                }
                buffer.addRawXML(promptxml);
            }

             // Closing rpt or doc only here places the prompt answer inside the target element.
             if (statement == 1)
                 buffer.closeElements("rpt", true);
             else
                 buffer.closeElements("doc", true);

            // View settings are added only for type 1, inside rr after rpt is closed.
            if (statement == 1) {
                 String rsview = ((WebReportStatementImpl)request.getStatement()).getViewSettings();
                if (rsview != null && rsview.length() > 0) {
                    buffer.addRawXML(rsview);
                }
            }

              break;

        case 4:
            WebCacheStatementImpl cStmt = (WebCacheStatementImpl)getRequest().getStatement();
            // Validation runs before any cstm output, so an invalid cache statement leaves just
            // the open scd and re elements in the buffer.
            cStmt.validate();

            buffer.addChild("cstm");

            if (cStmt.getProjectInfo() != null) {
                buffer.addAttribute("pgd", cStmt.getProjectInfo().getID());
            }

            if (cStmt.getReportInfo() != null) {
                buffer.addAttribute("did", cStmt.getReportInfo().getID());
            }

            buffer.addAttribute("ccmd", String.valueOf(cStmt.getCacheCommand())).addAttribute("copt", String.valueOf(cStmt.getCacheOptions()));

            buffer.closeElements("cstm", true);
            break;

         default:
                   throw new UnsupportedOperationException("Only Report, Document and Cache Scheduling Supported");

        }
        buffer.closeElements("re", true);
        // Uses the current trigger field, unlike buildUnscheduleXML; save has already rejected a
        // null trigger.
        buffer.addChild("trg").addAttribute("did", trigger.getID()).closeElement();
        buffer.addChild("u").addAttribute("did", userID).closeElement();

        buffer.closeElements("scd", true);
    }

    /**
     * Lazily defaults to the current trigger and stores it, so a never-changed schedule reports
     * its own trigger as the original.
     */
    WebScheduleTrigger getOriginalTrigger() {
        if (originalTrigger == null) {
            originalTrigger = this.trigger;
        }
        return originalTrigger;
    }

    // Copies this schedule into target as a new schedule, giving it its own statement
    // instead of sharing this one's.
    void copy(WebScheduleImpl target)
    {
        // The target becomes a new schedule with no trigger, so a trigger must be set before it
        // can be saved. Only mask 16 is carried over, and the statement is copied into a fresh one
        // of the same type.
        target.isExisting = false;
        target.hasDetail = this.hasDetail;

        target.trigger = null;

        // setModified(16) also sets the target's isModified to true; without mask 16 the target is
        // left unmodified.
        if (isModified(16))
            target.setModified(16);
        else
        	target.isModified = false;

        // A new request owned by the target, so the target does not share this schedule's
        // statement.
        target.request = new WebRequestImpl(this.factory, getRequest().getStatement().getStatementType(), target);

        WebStatementImpl targetStatement = (WebStatementImpl) target.getRequest().getStatement();
        ((WebStatementImpl) getRequest().getStatement()).copy(targetStatement);
    }

    public String toString() {

        StringBuffer sb = new StringBuffer();
        // The statement text is appended directly after the modified_by value, with no separator.
        sb.append(trigger.getID()).append(" hasDetails=").append(hasDetail).append(" existing=").
            append(isExisting).append(" modified_by=").append(modified_by);
        if (request != null) {
            sb.append(request.getStatement());
        }
        return sb.toString();
    }

    WebSchedulesImpl getOwner() {
          return owner;
    }

    /**
     * Returns the field as it is, without the lazy populate that getTrigger performs.
     */
    WebScheduleTrigger getTriggerObject() {
          return trigger;
    }

    /**
      * Method saves the state of WebScheduleImpl. It adds a root node
      * into the structure of WebXMLBuilder with attributes and the statement state.
     */
    protected void saveXMLState(WebXMLBuilder xmlBuilder, int howMuch) {
        // Writes the sch element with hms, the flags, statement type, user and trigger IDs, then
        // the stmt child with the statement's state; StateHandler reads these back.
        xmlBuilder.addChild(SCHEDULE_OBJECT_HEADER);
        xmlBuilder.addAttribute("hms", howMuch);
        xmlBuilder.addRequiredBoolAttribute(STATE_INDEX_EXISTING, isExisting);
        xmlBuilder.addAttribute(STATE_INDEX_MODIFIED_BY, modified_by);
        xmlBuilder.addRequiredBoolAttribute(STATE_INDEX_DETAILS, false);
        // The statement type is written so that restore can build a request of the matching type
        // before the stmt child restores it.
        xmlBuilder.addAttribute(STATE_INDEX_STATEMENT_TYPE, getRequest().getStatement().getStatementType());
        xmlBuilder.addAttribute(STATE_INDEX_USERID, userID);
        if (trigger != null) {
            xmlBuilder.addAttribute(STATE_INDEX_TRIGGER_ID, trigger.getID());
        }
        if (originalTrigger != null) {
            xmlBuilder.addAttribute(STATE_INDEX_ORIGINAL_TRIGGER_ID, originalTrigger.getID());
        }
        // Full trigger XML is embedded only when howMuch is 2 and the trigger is populated;
        // StateHandler handles a tr element at depth 2 through the trigger.
        if (howMuch == 2
                && trigger != null
                && trigger.isPopulated()) {
                xmlBuilder.addRawXML(trigger.getXML());
        }
        xmlBuilder.addChild("stmt");
        ((WebStatementImpl) getRequest().getStatement()).saveState(xmlBuilder, howMuch);
        xmlBuilder.closeElements(SCHEDULE_OBJECT_HEADER, true);
    }

    /**
     * Serializes the state when no tokenizer is given, otherwise restores it.
     */
    protected void doFlatState(FlatStateSerializer flatStateSerializer, int howMuch, FlatStateTokenizer flatStateTokenizer) {
        // One method both writes (tokenizer null) and reads. Field order must match in both
        // directions: header 0, statement type, details, existing, modified_by, user ID, trigger
        // ID, original trigger ID, then the statement.
        boolean loadState = flatStateTokenizer != null;
        if (loadState) {
            // check header version
            int header = flatStateTokenizer.nextInt();
            // Only header 0 is accepted; any other value stops the restore before any field
            // changes.
            if (header != 0) {
                throw new UnsupportedOperationException();
            }
        } else {
            flatStateSerializer.addInt(0);
        }

        if (loadState) {
            int statementType = flatStateTokenizer.nextInt();
            // The request is rebuilt first so the statement restored at the end matches the stored
            // type.
            request = new WebRequestImpl(this.factory, statementType, this);
        } else {
            flatStateSerializer.addInt(getRequest().getStatement().getStatementType());
        }

        if (loadState) {
            hasDetail = flatStateTokenizer.nextBoolean();
        } else {
            flatStateSerializer.addBoolean(false);
        }
               
        if (loadState) {
            isExisting = flatStateTokenizer.nextBoolean();
        } else {
            flatStateSerializer.addBoolean(isExisting);
        }
   
        if (loadState) {
            modified_by = flatStateTokenizer.nextInt();
        } else {
            flatStateSerializer.addInt(modified_by);
        }

        if (loadState) {
            userID = flatStateTokenizer.nextStr();
        } else {
            flatStateSerializer.addStr(userID);
        }

        if (loadState) {
            // trigger object
            String triggerID = flatStateTokenizer.nextStr();
            // A null or empty ID leaves the field unchanged. A failed lookup is logged and
            // returns, so the remaining fields and the statement are not read.
            if (triggerID != null && triggerID.length() > 0) {
                try {
                    trigger = (WebScheduleTrigger) getObjectWithMinInfo(triggerID, 51);
                } catch(WebObjectsException ex) {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "doFlatState", ex.getMessage(), ex);
                    return;
                }
            }
        } else {
            // trigger object
            if (trigger != null) {
                flatStateSerializer.addStr(trigger.getID());
            } else {
                // null marks a missing trigger; the reader skips null or empty IDs.
                flatStateSerializer.addStr(null);
            }
        }

        if (loadState) {
            // original trigger object
            String triggerID = flatStateTokenizer.nextStr();
            if (triggerID != null && triggerID.length() > 0) {
                try {
                    originalTrigger = (WebScheduleTrigger) getObjectWithMinInfo(triggerID, 51);
                } catch(WebObjectsException ex) {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "doFlatState", ex.getMessage(), ex);
                    return;
                }
            }
        } else {
            // original trigger object
            if (originalTrigger != null) {
                flatStateSerializer.addStr(originalTrigger.getID());
            } else {
                flatStateSerializer.addStr(null);
            }
        }
        
        // call children
        ((WebStatementImpl) getRequest().getStatement()).doFlatState(flatStateSerializer, flatStateTokenizer);
    }

    /**
     * A new handler is built on each call, so no parse position carries over between restores.
     */
    protected AbstractHandler getStateHandler() {
        return new StateHandler();
    }

    /**
     * Parses saveXMLState output. Only the sch element at depth 1 and its tr and stmt children at
     * depth 2 are acted on.
     */
    private class StateHandler extends AbstractHandler {

        protected void doStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (SCHEDULE_OBJECT_HEADER.equals(localName) && depth == 1) {
                // hms is required, and only 1 or 2 is accepted.
                int howMuch = getIntValueFromAttrs(attributes, "hms", 1, true, "How Much State");
                switch(howMuch) {
                    case 1:
                    case 2:
                        // we are OK
                        break;
                    default:
                        throw new IllegalArgumentException("Only state XML with Typical and Maximal states are allowed");
                }

                // Both booleans are required and must be "1" or "0"; getBooleanValueFromAttrs
                // rejects anything else.
                WebScheduleImpl.this.isExisting = getBooleanValueFromAttrs(attributes, STATE_INDEX_EXISTING, false, true, "state (existing/new)");
                WebScheduleImpl.this.hasDetail = getBooleanValueFromAttrs(attributes, STATE_INDEX_DETAILS, false, true, "state (detailed or not)");

                int statementType = getIntValueFromAttrs(attributes, STATE_INDEX_STATEMENT_TYPE, 0, true, "statement type");
                // Replaces any existing request with one of the restored type.
                request = new WebRequestImpl(WebScheduleImpl.this.factory, statementType, WebScheduleImpl.this);

                WebScheduleImpl.this.modified_by = getIntValueFromAttrs(attributes, STATE_INDEX_MODIFIED_BY, 0, true, "modified by");

                // Unlike the other fields, a missing user attribute sets userID to null instead of
                // throwing.
                userID = attributes.getValue(STATE_INDEX_USERID);

                String triggerID = attributes.getValue(STATE_INDEX_TRIGGER_ID);
                if (triggerID != null && triggerID.length() > 0) {
                    try {
                        // Triggers are looked up with minimal information; a lookup failure is
                        // wrapped as a SAXException and ends the parse.
                        trigger = (WebScheduleTrigger) getObjectWithMinInfo(triggerID, 51);
                    } catch(WebObjectsException ex) {
                        throw new SAXException(ex);
                    }
                }

                String originalTriggerID = attributes.getValue(STATE_INDEX_ORIGINAL_TRIGGER_ID);
                if (originalTriggerID != null && originalTriggerID.length() > 0) {
                    try {
                        originalTrigger = (WebScheduleTrigger) getObjectWithMinInfo(originalTriggerID, 51);
                    } catch(WebObjectsException ex) {
                        throw new SAXException(ex);
                    }
                }
            } else {
                // The embedded trigger is handed to the trigger set from the tid attribute on the
                // parent sch element.
                if (STATE_INDEX_TRIGGER.equals(localName) && depth == 2) {
                    // embedded trigger object
                   ((WebScheduleTriggerImpl) trigger).handleEmbedded(parser);
                } else if ("stmt".equals(localName) && depth == 2) {
                    ((WebStatementImpl) getRequest().getStatement()).restoreState(parser);
                }
            }
        }

        /**
         * Nothing is needed at element end; all state is taken from start elements.
         */
        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
        }
    }
    
    /**
     * A missing required key throws, a missing optional key gives defaultValue, and a non-numeric
     * value throws whether required or not: "12" gives 12, "x" throws.
     */
    static int getIntValueFromAttrs(Attributes attrs, String key, int defaultValue, boolean required, String details) {
        String strValue = null;
        int result;
        strValue = attrs.getValue(key);
        if (strValue == null) {
            if (required) {
                throw new IllegalArgumentException("Information Missing/incorrect : Could not figure out the " + details);
            }
            result = defaultValue;
        } else {
            try {
                result = Integer.parseInt(strValue);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Information Missing/incorrect : Could not figure out the  " + details);
            }
        }
        return result;
    }

    /**
     * The object source's flags are saved, set to 66 for this fetch, and put back afterwards, so
     * other users of the source see its previous flags.
     */
    WebObjectInfo getObjectWithMinInfo(String objectID, int objectType, boolean viewFilterSupported) throws WebObjectsException {
        WebObjectSource objectSource = factory.getObjectSource();
        int oldFlags = objectSource.getFlags();
        objectSource.setFlags(66);
        WebObjectInfo result = objectSource.getObject(objectID, objectType, viewFilterSupported);
        objectSource.setFlags(oldFlags);
        return result;
    }

    WebObjectInfo getObjectWithMinInfo(String objectID, int objectType) throws WebObjectsException {
        return getObjectWithMinInfo(objectID, objectType, false);
    }
    
    /**
     * Only "1" and "0" are accepted; a value such as "true" throws even when the key is optional.
     */
    static boolean getBooleanValueFromAttrs(Attributes attrs, String key, boolean defaultValue, boolean required, String details) {
        String strValue = null;
        strValue = attrs.getValue(key);
        boolean result;
        if (strValue == null) {
            if (required) {
                throw new IllegalArgumentException("Information Missing/incorrect : Could not figure out the " + details);
            }
            result = defaultValue;
        } else if ("1".equals(strValue)) {
            result = true;
        } else if ("0".equals(strValue)) {
            result = false;
        } else {
            throw new IllegalArgumentException("Information Missing/incorrect : Could not figure out the " + details);
        }
        return result;
    }

    /**
     * Accepts statement types 1 and 2 only and needs a target ID and a trigger ID. The first call
     * fetches all inbox messages and fills this schedule's collection along with those of its
     * siblings; later calls return the cache.
     */
    public WebMessages getInboxMessages() throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getInboxMessages", "ENTRY");
        }
        if (!(request.getStatement().getStatementType() == 1 || request.getStatement().getStatementType() == 2)) {
            WebObjectsRuntimeException ex = new WebObjectsRuntimeException("The Schedule does not correspond to a Report or Document Schedule.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "getInboxMessages", "EXCEPTION", ex);
            throw ex;
        }

        String objectID = ((WebContentStatementImpl) request.getStatement()).getTargetID();
        if (objectID == null || objectID.length() == 0) {
            WebObjectsRuntimeException ex = new WebObjectsRuntimeException("Null Target.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "getInboxMessages", "EXCEPTION", ex);
            throw ex;
        }
        
        if (trigger == null || trigger.getID() == null) {
            WebObjectsRuntimeException ex = new WebObjectsRuntimeException("Null Trigger.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "getInboxMessages", "EXCEPTION", ex);
            throw ex;
        }

        try {

            if (inboxMessages == null) {
                WebMessages allMessages = factory.getInboxSource().getInboxMessages();
                WebMessage message = null;
                // Schedules keyed by target ID + trigger ID
                HashMap<String, WebScheduleImpl> map = new HashMap<String, WebScheduleImpl>();
                WebScheduleImpl messageOwner = null;
                WebSchedulesImpl siblingHolder = owner;
                // With an owner, every existing sibling of type 1 or 2 with non-empty IDs is
                // registered and prepared, so one pass over the messages fills all their caches.
                if (siblingHolder != null) {
                    String objectID1 = null;
                    String triggerID = null;
                    int statementType = -1;

                    for (int i = 0; i < siblingHolder.size(); i++) {
                        WebScheduleImpl ws = (WebScheduleImpl) siblingHolder.get(i);
                        if (ws != null) {
                            statementType = ws.getRequest().getStatement().getStatementType();
                            if (!ws.isExisting() || !(statementType == 2 || statementType == 1)) {
                                continue;
                            }
                            objectID1 = ((WebContentStatementImpl) ws.getRequest().getStatement()).getTargetID();

                            if (ws.getTriggerObject() != null)
                                triggerID = ws.getTriggerObject().getID();

                            if (objectID1 != null && objectID1.length() > 0 && triggerID != null && triggerID.length() > 0) {
                                map.put(objectID1 + triggerID, ws);
                                // Each registered sibling's collection takes the attributes of the
                                // full message list before any message is added to it.
                                ws.copyMessagesProperties(allMessages);
                            }
                        }
                    }
                } else {
                    // Without an owner, only this schedule is prepared and registered.
                    copyMessagesProperties(allMessages);
                    map.put(objectID + trigger.getID(), this);
                }
                for (int i = 0; i < allMessages.size(); i++) {
                    message = allMessages.get(i);
                    // Only messages with client type 7, both IDs present and request status other
                    // than 3 are matched; the others are skipped.
                    if (message.getClientType() == 7 && message.getScheduleTriggerID() != null && message.getObjectID() != null &&
                            message.getRequestStatus() != 3) {
                        // A message reaches the schedule whose target and trigger IDs produce the
                        // same concatenated key.
                        messageOwner = map.get(message.getObjectID() + message.getScheduleTriggerID());
                        if (messageOwner != null) {
                            messageOwner.addInboxMessage(message);
                        }
                    }
                }
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getInboxMessages", "RETURN", String.valueOf(inboxMessages != null ? inboxMessages.size() : 0));
            }
        }

        return inboxMessages;
    }

    /**
     * Creates the collection on first use, then copies the full list's attributes into it.
     */
    void copyMessagesProperties(WebMessages allMessages) throws WebObjectsException {
        if (inboxMessages == null) {
            inboxMessages = new WebMessagesImpl(factory);
        }
        inboxMessages.copyAttributes(allMessages);
    }

    /**
     * Creates the collection on first use, so messages can be added before or after
     * copyMessagesProperties.
     */
    void addInboxMessage(WebMessage message) throws WebObjectsException {
        if (inboxMessages == null) {
            inboxMessages = new WebMessagesImpl(factory);
        }
        inboxMessages.addMessage(message);
    }

    /**
     * Reads server schedule XML: trg resolves the trigger, re builds and parses the request, u
     * sets the user, and scd carries the mobile flag, which is applied once scd ends.
     */
    private class WebScheduleLoader extends AbstractHandler {

        private boolean isMobile;

        WebScheduleLoader(SAXSupport support) {
            super(support);
        }

        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws Exception {

            if (localName.equals("trg")) {
                String objectID = attrs.getValue("did");
                // The owner's cache lets schedules that share a trigger reuse one object instead
                // of fetching it again.
                if (owner != null && owner.containsInObjectCache(objectID)) {
                    trigger = (WebScheduleTrigger) owner.getFromObjectCache(objectID);
                } else {
                    // This lookup passes true for viewFilterSupported, unlike the state restore
                    // paths.
                    trigger = (WebScheduleTrigger)getObjectWithMinInfo(objectID, 51, true);
                    // cache it in the owner
                    if (owner != null) {
                        owner.addToObjectCache(trigger);
                    }
                }
            } else if ("re".equals(localName)) {
                // A new request parses the re subtree itself through the same parser.
                request = new WebRequestImpl(factory, WebScheduleImpl.this);
                request.doStart(parser, localName, attrs);
            } else if ("u".equals(localName)) {
                userID = attrs.getValue("did");
            } else if ("scd".equals(localName)) {
                // update the mobile attribute if possible
                isMobile = attrs.getBoolValue("ism", false);
            } 
        }

         protected void doEndElement(String uri, String localName, String qName) throws SAXException  {
            if("scd".equals(localName)) {
                // update the mobile attribute if possible
                if (request.getStatement() instanceof WebContentStatement) {
                    ((WebContentStatementImpl)request.getStatement()).setMobileEnabledInternal(isMobile);
                }
            } 
         }
     }
}
