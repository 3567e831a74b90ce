/*
 * Models one inbox message. A SAX handler fills its fields from the attributes and children of an
 * "im" element, getters expose them, and the append and generate methods write them back out as
 * builder XML or DOM nodes. Parsing enters through handle or populateUsingReportXML, which create
 * one MessageHandler on first use and reuse it afterwards. The handler also captures the "dlp" and
 * report-manipulation subtrees as raw XML strings. Inbox operations go through the factory's inbox
 * source and keep a tri-state saved flag that caches the server's answer until a failure resets it
 * to MAYBE. Subclasses supply populate and extendable-parameter handling.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.config.Visualization;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class WebMessageImpl extends WebDisplayUnitImpl implements WebMessage {

    private String ID;

    private String title;

    /**
     * First state ID received for this message, used by saveToInbox. setStateID only replaces it
     * while it is still -1, so later values go to sStateID instead.
     */
    protected int stateID;

    /**
     * First save state ID received; setSaveStateID also keeps the first value and ignores later
     * ones.
     */
    private int saveStateID;

    /**
     * Latest state ID received. Every call to setStateID and setServerStateID overwrites it,
     * unlike stateID.
     */
    private int sStateID;

    private int type;

    private String creationTime;

    private String modificationTime;

    private int status;

    private int sequenceNumber;

    private String parentID;

    private int clientType;

    private int requestType;

    private int requestStatus;

    private String requestStartTime;

    private String requestFinishTime;

    private String objectID;

    private String objectDescription;

    private String objectCreator;

    private String folderID;

    private String folderName;

    private String projectID;

    private String projectName;

    private int resultFlags;

    private String refID;

    private String lastErrorNumber;

    private String cacheID;

    private String scheduleRefID;

    private String scheduleTriggerID;

    private String abbreviation;

    /**
     * DOM form of the delta properties. In this class only copyContents assigns it. The string
     * getter uses it only when deltaPropertiesXML is empty, while the DOM detail writer prefers it
     * over the string.
     */
    private Node deltaPropertiesNode;

    private Node reportManipulationsNode;
    
    private boolean isArchivedMessage;

    private String messageText;

    private int displayID;

    private String numericStartTime;

    /**
     * Source of the inbox source, the server session for time conversion, and the subscriptions
     * source, so every server call made here goes through it.
     */
    private WebObjectsFactory factory;

    private boolean isPopulated;

    private String timeZone;

    private NodeList childMessages;

    /**
     * Key that compareTo switches on; reset sets it to 7, which compareTo treats as numeric start
     * time.
     */
    protected int sortField;

    protected boolean sortAsc;

    private String deltaPropertiesXML;

    private String reportManipulationsXML;

    /**
     * When true, collectMessageAttributes leaves stateID alone and only updates the server state
     * ID; it is itself read back from the "immut" attribute.
     */
    private boolean isStateIDImmutable;

    /**
     * Cached answer to "is this saved in the inbox". YES and NO are answered locally, and MAYBE
     * makes isSavedInInbox ask the inbox source; failed server calls put it back to MAYBE.
     */
    private EnumTriStateIndicator smartSaveIndicator;

    /**
     * Collection holding this message, if any. Its request-count cache is marked invalid before
     * each save or remove.
     */
    private WebMessagesImpl ownerCollection;

    private static final String CLASSNAME = WebMessageImpl.class.getName();

    private String displayName;

    /**
     * Created by the first activateHandler call and reused for every later parse of this message.
     */
    private MessageHandler handler;

    private int execFlags;

    private WebResultWindowImpl window;

    private WebViewMediaSettingsImpl viewMediaSettings;
    
    private WebSubscription subscription;
    
    private String omid;

    /**
     * SAX content handler that reads one "im" element. It copies its attributes into the outer
     * message, takes the text that directly follows the start tag as the message text, and echoes
     * the dlp and report_manipulation subtrees into two XMLBuilders so they can be kept as
     * strings.
     */
    protected class MessageHandler extends AbstractHandler {

        /**
         * True from a dlp start tag until its matching end tag; while set, every element,
         * attribute and text event is echoed into xmlBuilder.
         */
        private boolean isDlpCollectionOn;

        /**
         * True inside each report_manipulation element; while set, events are echoed into
         * rmsXMLBuilder under the root opened for report_manipulations.
         */
        private boolean isRmCollectionOn;

        private XMLBuilder xmlBuilder;

        private XMLBuilder rmsXMLBuilder;

        /**
         * Set once the first report_manipulations root has been opened, so later
         * report_manipulations elements in the same parse do not reset the captured buffer.
         */
        private boolean readRms;

        /**
         * Name of the most recent start tag. The handler uses it to tell whether the current text
         * directly follows the "im" start tag, which makes it message text.
         */
        String lastStartNode;

        /**
         * Only this constructor creates the two builders; reset then clears the collection flags.
         */
        public MessageHandler(SAXSupport parser) {
            super(parser);

            xmlBuilder = new XMLBuilder();
            rmsXMLBuilder = new XMLBuilder();
            reset();
        }

        /**
         * Leaves both builders null; only the parser-taking constructor creates them.
         */
        public MessageHandler() {
            
        }
        
        /**
         * Clears only the flags. The builders are reset when a dlp or report_manipulations start
         * tag arrives, and lastStartNode keeps its value.
         */
        public void reset() {
            isDlpCollectionOn = false;
            isRmCollectionOn = false;
            readRms = false;
        }

        /**
         * Copies one "im" element's attributes into the outer message. Each integer attribute is
         * parsed in its own try block, so a missing attribute (parseInt(null) throws
         * NumberFormatException) or a malformed one leaves that field's previous value without
         * skipping the rest. String attributes are assigned directly and become null when absent.
         */
        protected void collectMessageAttributes(Attributes attributes) {
            // May be replaced below by the "disp" attribute, which takes this value as its
            // default.
            displayName = attributes.getValue("disp_n"); //$NON-NLS-1$
            try {
                execFlags = Integer.parseInt(attributes.getValue("exef"));
            } catch (NumberFormatException e) {
                // do nothing
            }
            setID(attributes.getValue("mid"));
            setTitle(attributes.getValue("msgt")); //$NON-NLS-1$

            try {
                setType(Integer.parseInt(attributes.getValue("mty"))); //$NON-NLS-1$
            } catch (NumberFormatException e) {
                // do nothing
            }
            // With immutable state IDs only the server state ID moves. Otherwise setStateID still
            // keeps an existing stateID other than -1: stateID 5 and stid 9 leave stateID 5 and
            // set sStateID to 9.
            try {
                if (!isStateIDImmutable)
                    setStateID(Integer.parseInt(attributes.getValue("stid"))); //$NON-NLS-1$
                setServerStateID(Integer.parseInt(attributes.getValue("stid"))); //$NON-NLS-1$
            } catch (NumberFormatException e) {
                // do nothing
            }
            try {
                // First-value-wins: a saveStateID already set from an earlier parse is not
                // replaced.
                setSaveStateID(Integer.parseInt(attributes.getValue("svst"))); //$NON-NLS-1$
            } catch (NumberFormatException e) {
                // do nothing
            }
            try {
                setMessageStatus(Integer.parseInt(attributes.getValue("mst"))); //$NON-NLS-1$
            } catch (NumberFormatException e) {
                // do nothing
            }
            try {
                setSequenceNumber(Integer.parseInt(attributes.getValue("msn")));
            } catch (NumberFormatException e) {
                // do nothing
            }

            try {
                setClientType(Integer.parseInt(attributes.getValue("clt")));
            } catch (NumberFormatException e) {
                // do nothing
            }

            try {
                setRequestType(Integer.parseInt(attributes.getValue("rtp")));
            } catch (NumberFormatException e) {
                // do nothing
            }

            try {
                setRequestStatus(Integer.parseInt(attributes.getValue("rst")));
            } catch (NumberFormatException e) {
                // do nothing
            }

            try {
                setResultFlags(Integer.parseInt(attributes.getValue("resf")));
            } catch (NumberFormatException e) {
                // do nothing
            }

            try {
                setDisplayID(Integer.parseInt(attributes.getValue("disp_id"))); //$NON-NLS-1$
            } catch (NumberFormatException e) {
                // do nothing
            }

            // Each time prefers the server's raw value (for example "nct"), converted by the
            // session's date-time converter. When that is empty or conversion fails, it falls back
            // to the already formatted attribute (for example "msgct"), which may itself be null.
            setCreationTime(getConvertedTimeString(attributes.getValue("nct"), attributes.getValue("msgct")));
            setModificationTime(getConvertedTimeString(attributes.getValue("nmdt"), attributes.getValue("msgmt")));
            setParentID(attributes.getValue("pmid"));
            setRequestStartTime(getConvertedTimeString(attributes.getValue("ntst"), attributes.getValue("stt")));
            setNumericStartTime(attributes.getValue("nst"));
            setRequestFinishTime(getConvertedTimeString(attributes.getValue("nft"), attributes.getValue("ft")));
            setObjectID(attributes.getValue("oid"));
            setObjectDescription(attributes.getValue("odes"));
            setObjectCreator(attributes.getValue("ocrt"));
            setFolderID(attributes.getValue("fdid"));
            setFolderName(attributes.getValue("fdn"));
            setProjectID(attributes.getValue("pgd"));
            setProjectName(attributes.getValue("pn"));
            setRefID(attributes.getValue("rfd"));
            setLastErrorNumber(attributes.getValue("len"));
            setCacheID(attributes.getValue("cid"));
            setScheduleRefID(attributes.getValue("sri"));
            setScheduleTriggerID(attributes.getValue("did"));
            setAbbreviation(attributes.getValue("ab"));
            
            // Only the exact value "1" marks the message archived; absence or any other value
            // gives false.
            String iam = attributes.getValue("iam");
            if(iam != null) {
                isArchivedMessage = "1".equals(iam);
            } else {
                isArchivedMessage = false;
            }

			// Maps "1" to YES and "0" to NO. Any other value, or no attribute, gives MAYBE, which
			// later makes isSavedInInbox ask the server.
			String smartSaveIndicator = attributes.getValue("msvd");
            if (smartSaveIndicator != null) {
                if ("1".equals(smartSaveIndicator)) {
                    WebMessageImpl.this.smartSaveIndicator = EnumTriStateIndicator.YES;
                } else if ("0".equals(smartSaveIndicator)) {
                    WebMessageImpl.this.smartSaveIndicator = EnumTriStateIndicator.NO;
                } else { // unknown
                    WebMessageImpl.this.smartSaveIndicator = EnumTriStateIndicator.MAYBE;
                }
            } else {
                WebMessageImpl.this.smartSaveIndicator = EnumTriStateIndicator.MAYBE;
            }

            // Each lookup passes the field's current value as its default, so absent attributes
            // leave sort, immutability and display name unchanged. One SAXSupportException skips
            // the remaining lookups in this block but keeps those already assigned.
            try {
                WebMessageImpl.this.sortField = SAXSupport.getIntAttribute("im", attributes, "sf",
                        WebMessageImpl.this.sortField);

                WebMessageImpl.this.sortAsc = SAXSupport.getStrAttribute(attributes, "sa",
                        sortAsc ? "1" : "0").equals("1");

                isStateIDImmutable = SAXSupport.getStrAttribute(attributes, "immut", isStateIDImmutable ? "1"
                        : "0").equals("1");
                
                displayName = SAXSupport.getStrAttribute(attributes, "disp", 
                        displayName);
            } catch (SAXSupportException e) {
                // do nothing ... default is set.
            }

            // Falls back to a fixed view-media value when "vwm" is absent; the string must parse
            // as an int in setViewMedia.
            setViewMedia(SAXSupport.getStrAttribute(attributes, "vwm", "268435590"));
            // Looks up the subscription object only when a subscription ID is present.
            setSubscriptionId(attributes.getValue("subscription_id"));
            setOriginalMessageID(attributes.getValue("odid"));
            // Any message that reaches this point counts as populated, even if some attributes
            // failed to parse.
            setPopulated(true);

        }

        /**
         * Routes start tags. "im" loads attributes; the first other tag ends the message text;
         * dlp, report_manipulations and report_manipulation switch on capture; "wds" builds a
         * result window; "extendable_parameter" goes to the subclass. After routing, tags inside
         * an active capture are echoed with all their attributes.
         */
        protected void doStartElement(String uri, String name, String qName,
                Attributes attributes) throws SAXException {

            // Clearing the text buffer first means only text after this start tag can become the
            // message text.
            if (name.equals("im")) {
                // clear buffers first
                clearText();
                // collect properties
                collectMessageAttributes(attributes);
                setPopulated(true);
            } else {
                // The first child start tag after "im" closes the message text: everything
                // collected since the "im" start, such as "Report ready" before a child dlp tag,
                // is stored.
                if ("im".equals(lastStartNode)) {
                    setMessageText(getText());
                }

                // The builder is reset before the flag is set, so the capture block below also
                // records the dlp element itself, and the stored string includes the dlp wrapper.
                if (name.equals("dlp")) {
                    isDlpCollectionOn = true;
                    xmlBuilder.reset();
                } else if (name.equals("report_manipulations")) {
                    // only the first report_manipulations element is read
                    if (!readRms) {
                        // Opens a fresh report_manipulations root carrying the element's
                        // attributes. Each report_manipulation child is then nested under it by
                        // the capture block below.
                        rmsXMLBuilder.reset();
                        rmsXMLBuilder.addChild(name);

                        int count = attributes.getLength();
                        for (int i = 0; i < count; i++) {
                            rmsXMLBuilder.addAttribute(
                                    attributes.getLocalName(i), attributes
                                            .getValue(i));
                        }

                        readRms = true;
                    }
                } else if (name.equals("report_manipulation")) {
                    // Switching the flag on here makes the capture block below add this
                    // report_manipulation element under the root opened above.
                    isRmCollectionOn = true;
                } else if (name.equals("wds")) {
                    // Each "wds" element replaces any earlier result window with a new one built
                    // from its attributes.
                    window = new WebResultWindowImpl(factory);
                    window.handleElement(attributes);
                }
                else if( name.equals( "extendable_parameter") )
    			{
                	// The subclass gets the parser as well as the attributes.
                	handleExtendableParams( parser, attributes );
                }
            }

            // Echoes the current element and all its attributes while a report_manipulation is
            // open; local names are used, not qualified names.
            if (isRmCollectionOn) {
                rmsXMLBuilder.addChild(name);

                int count = attributes.getLength();
                for (int i = 0; i < count; i++) {
                    rmsXMLBuilder.addAttribute(attributes.getLocalName(i),
                            attributes.getValue(i));
                }
            }

            // Same echoing for the delta-properties subtree, including the dlp element that has
            // just switched capture on.
            if (isDlpCollectionOn) {
                xmlBuilder.addChild(name);

                int count = attributes.getLength();
                for (int i = 0; i < count; i++) {
                    xmlBuilder.addAttribute(attributes.getLocalName(i),
                            attributes.getValue(i));
                }
            }

            // Recorded after all routing, so the checks above compare against the previous start
            // tag.
            this.lastStartNode = name;
        }

        /**
         * Closes captured elements, flushing pending text into them first, and stores the captured
         * strings when their outer element ends.
         */
        protected void doEndElement(String namespaceURI, String name,
                String qName) throws SAXException {

            // An "im" with no child tag never reached the start-tag text check, so its text is
            // taken here instead: for <im ...>Done</im> the message text becomes "Done".
            if (name.equals("im")) {
                if ("im".equals(lastStartNode)) {
                    setMessageText(getText());
                }

                // if we have report manipulations, get the xml
                rmsXMLBuilder.closeAll();
                // closeAll closes every tag still open, including the report_manipulations root,
                // which no end tag closes during capture; the resulting buffer becomes the
                // report-manipulations string.
                setReportManipulationsXML(rmsXMLBuilder.getBuffer().toString());
            }

            // Pending text is written before the element closes, so it lands inside that element.
            // Clearing it stops the same text being written again at the next end tag.
            if (isDlpCollectionOn) {
                // append text
                if (getText().length() != 0) {
                    xmlBuilder.addText(getText());
                    clearText(); // clear old text
                }
                // add collection element and close if just in case
                xmlBuilder.closeElements(name, true);

                // At the dlp end tag the flag, which is true here, turns off, and the whole
                // captured subtree, wrapper included, is stored as the delta-properties XML.
                if (name.equals("dlp")) {
                    isDlpCollectionOn = !isDlpCollectionOn;
                    setDeltaPropertiesXML(xmlBuilder.getBuffer().toString());
                }
            }

            // Report-manipulation text is flushed into rmsXMLBuilder the same way as the dlp text
            // above.
            if (isRmCollectionOn) {
                // append text
                if (getText().length() != 0) {
                    rmsXMLBuilder.addText(getText());
                    clearText(); // clear old text
                }
                // add collection element, and close
                rmsXMLBuilder.closeElements(name, true);

                // Only the end of a report_manipulation stops capture; further report_manipulation
                // children can start it again under the same root.
                if (name.equals("report_manipulation")) {
                    isRmCollectionOn = false;
                }
            }
        }
        
    }

    /**
     * Sets defaults before any parse: state IDs -1, which lets the first-wins setters accept the
     * first value, and parentID equal to the default ID. Type 2, client type 1 and sort field 7
     * are also set here. Fields not named here keep Java defaults, so, for example, title is ""
     * but folderName is null.
     */
    private void reset() {
        ID = "00000000000000000000000000000000";
        title = "";
        stateID = -1;
        saveStateID = -1;
        sStateID = -1;
        type = 2;
        creationTime = "";
        modificationTime = "";
        status = 0;
        sequenceNumber = 0;
        parentID = ID;
        clientType = 1;

        timeZone = "";
        childMessages = null;
        isPopulated = false;
        sortField = 7;
        sortAsc = false;

        deltaPropertiesXML = ""; //$NON-NLS-1$
        abbreviation = "";
        isStateIDImmutable = false;
        reportManipulationsXML = ""; //$NON-NLS-1$
        smartSaveIndicator = EnumTriStateIndicator.MAYBE;
        ownerCollection = null;

        displayName = null;
        displayID = -1;
        isArchivedMessage = false;
        
        execFlags = -1;
        window = null;
    }

    WebMessageImpl(WebObjectsFactory factory) {
        this.factory = factory;
        reset();
    }

    /**
     * The given ID is applied after reset so that reset's default ID does not overwrite it;
     * parentID keeps that default.
     */
    WebMessageImpl(WebObjectsFactory factory, String id) {
        this.factory = factory;
        reset();
        ID = id;
    }

    /**
     * Single reference to my collection, may be null
     */
    void setOwnerCollection(WebMessagesImpl ownerCollection) {
        this.ownerCollection = ownerCollection;
    }

    String getTimeZone() {
        return timeZone;
    }

    void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Returns the child message list - may be null
     */
    NodeList getChildMessagesAsList() {
        return childMessages;
    }

    /**
     * Set the base search property
     */
    void setSortField(int field) {
        this.sortField = field;
    }

    void setSortAsc(boolean asc) {
        this.sortAsc = asc;
    }

    /**
     * Compares on the field selected by sortField. Strings compare case-sensitively except ID and
     * display name, and integers compare by subtraction. A tie falls back to a case-sensitive
     * display-name comparison, while an unknown sortField returns 0 at once without that fallback.
     */
    int compareTo(WebMessage obj) {
        int ret = 0;
        switch (sortField) {
        case 2: // client type
            ret = clientType - obj.getClientType();
            break;
        case 1: // creation time
            ret = this.creationTime.compareTo(obj.getCreationTime());
            break;
        case 14: // folder name
            ret = this.folderName.compareTo(obj.getFolderName());
            break;
        case 6: // finish time
            ret = this.requestFinishTime
                    .compareTo(obj.getRequestFinishTime());
            break;
        case 3: // modification time
            ret = this.modificationTime.compareTo(obj.getModificationTime());
            break;
        case 4: // object creator
            ret = this.objectCreator.compareTo(obj.getObjectCreator());
            break;
        case 15: // object description
            ret = this.objectDescription.compareTo(obj.getObjectDescription());
            break;
        case 7: // numeric start time
            try {
                // Both values must parse as longs, and obj must be a WebMessageImpl for the cast.
                // If either value is null or non-numeric the result is 0, so the display-name
                // fallback decides.
                long numericStartTime = Long
                        .parseLong(this.numericStartTime);
                long nstCompare = Long.parseLong(((WebMessageImpl) obj)
                        .getNumericStartTime());
                if (numericStartTime == nstCompare) {
                    ret = 0;
                } else if (numericStartTime > nstCompare) {
                    ret = 1;
                } else {
                    ret = -1;
                }
            } catch (NumberFormatException e) {
                ret = 0;
            }
            break;
        case 16: // message ID
            ret = this.ID.compareToIgnoreCase(obj.getID());
            break;
        case 12: // display name
            ret = this.getDisplayName().compareToIgnoreCase(obj.getDisplayName());
            break;
        case 10: // sequence number
            ret = this.sequenceNumber - obj.getSequenceNumber();
            break;
        case 11: // message status
            ret = this.status - obj.getStatus();
            break;
        case 13: // message type
            ret = this.type - obj.getType();
            break;
        case 5: // project name
            ret = this.projectName.compareTo(obj.getProjectName());
            break;
        case 8: // request status
            // Equal request statuses fall through to message status: request status 2 on both,
            // with status 3 against 1, gives 2.
            if (this.requestStatus == obj.getRequestStatus()) {
                ret = this.status - obj.getStatus();
            } else {
                ret = this.requestStatus - obj.getRequestStatus();
            }
            break;
        case 9: // request type
            ret = this.requestType - obj.getRequestType();
            break;
        default:
            return 0;
        }

        // Ties on the chosen key, including unparsable start times, are broken by display name,
        // which itself falls back to the title when empty.
        if (ret == 0) {
            // fall back to the display name
            ret = getDisplayName().compareTo(obj.getDisplayName());
        }

        return ret;
    }

    /**
     * Each public getter below logs its value at FINE before returning it.
     */
    public String getID() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getID", "Property value",
                ID);

        return ID;
    }

    public String getTitle() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getTitle", "Property value",
                title);

        return title;
    }

    public int getStateID() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getStateID", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
                String.valueOf(stateID));

        return stateID;
    }

    public int getSaveStateID() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getSaveStateID", "Property value",
                String.valueOf(saveStateID));

        return saveStateID;
    }
    /**
     * Unlike getStateID, this returns the most recently received state ID.
     */
    public int getServerStateID() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getServerStateID", "Property value",
                String.valueOf(sStateID));

        return sStateID;
    }

    public int getType() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value",
                String.valueOf(type));

        return type;
    }

    public String getCreationTime() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getCreationTime",
                "Property value", creationTime);

        return creationTime;
    }

    public String getModificationTime() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getModificationTime",
                "Property value", modificationTime);

        return modificationTime;
    }

    public int getStatus() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getStatus", "Property value",
                String.valueOf(status));

        return status;
    }

    public int getSequenceNumber() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getSequenceNumber",
                "Property value", String.valueOf(sequenceNumber));

        return sequenceNumber;
    }

    public String getParentID() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getParentID", "Property value",
                parentID);

        return parentID;
    }

    public int getClientType() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getClientType",
                "Property value", String.valueOf(clientType)); //$NON-NLS-1$

        return clientType;
    }

    public int getRequestType() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getRequestType",
                "Property value", String.valueOf(requestType)); //$NON-NLS-1$

        return requestType;
    }

    public int getRequestStatus() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getRequestStatus",
                "Property value", String.valueOf(requestStatus)); //$NON-NLS-1$

        return requestStatus;
    }

    public String getRequestStartTime() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getRequestStartTime",
                "Property value", requestStartTime);

        return requestStartTime;
    }

    /**
     * Raw numeric start time string from "nst", used by compareTo for numeric ordering.
     */
    String getNumericStartTime() {
        return numericStartTime;
    }

    public String getRequestFinishTime() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getRequestFinishTime",
                "Property value", requestFinishTime);

        return requestFinishTime;
    }

    public String getObjectID() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getObjectID", "Property value",
                objectID);

        return objectID;
    }

    public String getObjectDescription() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getObjectDescription",
                "Property value", objectDescription);

        return objectDescription;
    }

    public String getObjectCreator() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getObjectCreator",
                "Property value", objectCreator); //$NON-NLS-1$

        return objectCreator;
    }

    public String getFolderID() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getFolderID", "Property value",
                folderID); //$NON-NLS-1$

        return folderID;
    }

    public String getFolderName() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getFolderName",
                "Property value", folderName);

        return folderName;
    }

    public String getProjectID() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getProjectID", "Property value",
                projectID);

        return projectID;
    }

    public String getProjectName() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getProjectName",
                "Property value", projectName);

        return projectName;
    }

    public int getResultFlags() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getResultFlags",
                "Property value", String.valueOf(resultFlags)); //$NON-NLS-1$

        return resultFlags;
    }

    public String getReferenceID() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getReferenceID",
                "Property value", refID); //$NON-NLS-1$

        return refID;
    }

    public String getLastErrorNumber() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getLastErrorNumber",
                "Property value", lastErrorNumber);

        return lastErrorNumber;
    }

    public String getCacheID() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getCacheID", "Property value",
                cacheID);

        return cacheID;
    }

    public String getScheduleReferenceID() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getScheduleReferenceID",
                "Property value", scheduleRefID); //$NON-NLS-1$

        return scheduleRefID;
    }

    public String getScheduleTriggerID() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getScheduleTriggerID",
                "Property value", scheduleTriggerID); //$NON-NLS-1$

        return scheduleTriggerID;
    }

    public String getDeltaPropertiesXML() {
        String deltaPropertiesXML = null;

        // Prefers the captured string and serializes the DOM node only when the string is empty;
        // with neither it returns "".
        if (this.deltaPropertiesXML.length() != 0)
            deltaPropertiesXML = this.deltaPropertiesXML;
        else if (deltaPropertiesNode != null)
            deltaPropertiesXML = getDomSupport().serialize(
                    deltaPropertiesNode);
        else
            // set empty XML
            deltaPropertiesXML = ""; //$NON-NLS-1$

        Log.logger.logp(Level.FINE, CLASSNAME, "getDeltaPropertiesXML",
                "Property value", deltaPropertiesXML);

        return deltaPropertiesXML;
    }

    /**
     * Returns the report manipulations XML.
     * 
     * @return The XML or an empty string if there are no report manipulations.
     */
    public String getReportManipulationsXML() {
        String reportManipulationsXML = null;

        // Same preference as the delta properties: captured string first, serialized node second,
        // "" last.
        if (this.reportManipulationsXML.length() != 0)
            reportManipulationsXML = this.reportManipulationsXML;
        else if (reportManipulationsNode != null)
            reportManipulationsXML = getDomSupport().serialize(
                    reportManipulationsNode);
        else
            // set empty XML
            reportManipulationsXML = ""; //$NON-NLS-1$

        Log.logger.logp(Level.FINE, CLASSNAME, "getReportManipulationsXML",
                "Property value", reportManipulationsXML);

        return reportManipulationsXML;
    }

    public String getMessageText() {
        Log.logger.logp(Level.FINE, CLASSNAME, "getMessageText",
                "Property value", messageText);

        return messageText;
    }

    public WebMessage duplicate() throws WebObjectsException {
        return duplicate(false);
    }

    public WebMessage duplicate(boolean populate) throws WebObjectsException {
        // Both shorter overloads end here with scope 1; the plain overload also skips populating.
        return duplicate(populate, 1);
    }

    public WebMessage duplicate(boolean populate, int scope)
            throws WebObjectsException {

        WebMessage message = null;

        try {
            Log.logger.entering(CLASSNAME, "duplicate", new Object[] { String
                    .valueOf(populate) });

            // The server creates the copy; only its new ID comes back, and the object built from
            // it holds nothing else until populate runs.
            String duplicateID = ((WebInboxSourceImpl) factory
                    .getInboxSource()).duplicateMessage(this.ID, scope);

            // Request type selects the subclass: 3 gives a document message, 8 or 10 an RW message
            // that also keeps the request type, and anything else a report message.
            switch (requestType) {
            case 3:
                message = new WebDocumentMessageImpl(this.factory,
                        duplicateID);
                break;
            case 8:
            case 10:
                message = new RWMessageImpl(this.factory, duplicateID,
                        requestType);
                break;
            default:
                message = new WebReportMessageImpl(this.factory, duplicateID);
                break;
            }

            if (populate)
                message.populate();

            return message;
        } finally {
            // Runs on failure too, logging a null result in that case.
            Log.logger.exiting(CLASSNAME, "duplicate", message);
        }
    }

    /**
     * Deletes this message from the inbox. On success the cached saved flag becomes NO; on failure
     * it becomes MAYBE and the exception is rethrown.
     */
    public void removeFromInbox() throws WebObjectsException {
        try {
            Log.logger.entering(CLASSNAME, "removeFromInbox");
            // The owner's request-count cache is invalidated before the server call, so it is
            // stale-marked even when removal fails.
            if (ownerCollection != null)
                ownerCollection.setRequestCountCacheValidity(false);
            WebInboxSource webInboxSource = factory.getInboxSource();
            try {
                webInboxSource.removeInboxMessage(ID);
            } catch (WebObjectsException e) {
                // reset flag
                smartSaveIndicator = EnumTriStateIndicator.MAYBE;
                Log.logger.throwing(CLASSNAME, "removeFromInbox", e);
                throw e;
            }
            smartSaveIndicator = EnumTriStateIndicator.NO;
        } finally {
            Log.logger.exiting(CLASSNAME, "removeFromInbox");
        }
    }

    /**
     * Saves this message to the inbox using the first received state ID. Success sets the cached
     * flag to YES; failure sets MAYBE and rethrows.
     */
    public void saveToInbox() throws WebObjectsException {
        try {
            Log.logger.entering(CLASSNAME, "saveToInbox");
            WebInboxSource webInboxSource = factory.getInboxSource();
            if (ownerCollection != null)
                ownerCollection.setRequestCountCacheValidity(false);
            try {
                webInboxSource.saveToInbox(ID, stateID);
            } catch (WebObjectsException e) {
                // reset to indeterminate state when we detect failure 
                smartSaveIndicator = EnumTriStateIndicator.MAYBE;
                Log.logger.throwing(CLASSNAME, "saveToInbox", e);
                throw e;
            }
            smartSaveIndicator = EnumTriStateIndicator.YES;
        } finally {
            Log.logger.exiting(CLASSNAME, "saveToInbox");
        }
    }

    /**
     * Sets the status locally and then sends it. The local field is changed first, so it keeps the
     * new value even when the server call throws.
     */
    public void setStatus(int newStatus) throws WebObjectsException {
        Log.logger.logp(Level.FINE, CLASSNAME, "setStatus", "ENTRY",
                String.valueOf(newStatus));
        try {
            status = newStatus;
            WebInboxSource webInboxSource = factory.getInboxSource();

            // bind parameter
            webInboxSource.getMessageStatusList().add(ID, status);
            webInboxSource.setStatus();
        } catch (WebObjectsException e) {
            Log.logger.throwing(CLASSNAME, "setStatus", e);
            throw e;
        } finally {
            Log.logger.logp(Level.FINE, CLASSNAME, "setStatus", "RETURN");

        }
    }

    /**
     * Answers from the cached flag when it is YES or NO and asks the inbox source only for MAYBE.
     * A server failure leaves MAYBE and propagates, so the next call asks again.
     */
    public boolean isSavedInInbox() throws WebObjectsException {
        boolean result = false;

        try {
            Log.logger.entering(CLASSNAME, "isSavedInInbox");

            if (smartSaveIndicator == EnumTriStateIndicator.MAYBE) {
                // unknown locally, ask the inbox source
                try {
                    WebInboxSource webInboxSource = factory
                            .getInboxSource();
                    if (webInboxSource.isSavedInInbox(ID)) {
                        smartSaveIndicator = EnumTriStateIndicator.YES;
                    } else {
                        smartSaveIndicator = EnumTriStateIndicator.NO;
                    }
                } catch (WebObjectsException e) {
                    // reset to indeterminate state when we detect failure
                    smartSaveIndicator = EnumTriStateIndicator.MAYBE;
                    throw e;
                }
            }

            result = smartSaveIndicator.mapToBoolean();
            return result;
        } finally {
            Log.logger.exiting(CLASSNAME, "isSavedInInbox", String
                    .valueOf(result));
        }
    }

    public boolean isPopulated() {
        Log.logger.logp(Level.FINE, CLASSNAME, "isPopulated", "Property value",
                String.valueOf(isPopulated));

        return isPopulated;
    }

    public abstract void populate() throws WebObjectsException;

    public void refresh() throws WebObjectsException {
        populate();
    }

    /**
     * Takes over the server-side fields of another message. Nodes, child list, window and view
     * settings are shared by reference, not cloned, and isPopulated is forced true. Fields not
     * assigned here, such as displayName, abbreviation, the captured XML strings, sort settings,
     * subscription and owner collection, keep this object's values.
     */
    void copyContents(WebMessageImpl msg) {
        this.ID = msg.ID;
        this.title = msg.title;
        this.stateID = msg.stateID;
        this.saveStateID = msg.saveStateID;
        this.sStateID = msg.sStateID;
        this.type = msg.type;
        this.creationTime = msg.creationTime;
        this.modificationTime = msg.modificationTime;
        this.status = msg.status;
        this.sequenceNumber = msg.sequenceNumber;
        this.parentID = msg.parentID;
        this.clientType = msg.clientType;

        this.requestType = msg.requestType;
        this.requestStatus = msg.requestStatus;
        this.requestStartTime = msg.requestStartTime;
        this.numericStartTime = msg.numericStartTime;
        this.requestFinishTime = msg.requestFinishTime;
        this.objectID = msg.objectID;
        this.objectDescription = msg.objectDescription;
        this.objectCreator = msg.objectCreator;
        this.folderID = msg.folderID;
        this.folderName = msg.folderName;
        this.projectID = msg.projectID;
        this.projectName = msg.projectName;
        this.resultFlags = msg.resultFlags;
        this.refID = msg.refID;
        this.lastErrorNumber = msg.lastErrorNumber;
        this.cacheID = msg.cacheID;
        this.scheduleRefID = msg.scheduleRefID;
        this.scheduleTriggerID = msg.scheduleTriggerID;

        this.deltaPropertiesNode = msg.deltaPropertiesNode;
        this.reportManipulationsNode = msg.reportManipulationsNode;
        this.messageText = msg.messageText;
        this.childMessages = msg.childMessages;
        this.displayID = msg.displayID;
        this.isPopulated = true;

        this.smartSaveIndicator = msg.smartSaveIndicator;
        
        this.execFlags = msg.execFlags;
        this.window = msg.window;
        
        this.viewMediaSettings = msg.viewMediaSettings;
    }

    void setID(String value) {
        ID = value;
    }

    void setTitle(String title) {
        this.title = title;
    }

    /**
     * First value wins for stateID: from -1, setting 4 gives 4, and a later 7 leaves it at 4. The
     * server state ID, however, becomes 4 and then 7.
     */
    void setStateID(int stateID) {
        if (this.stateID == -1)
            this.stateID = stateID;
        // always set when the request comes with a new stateID
        setServerStateID(stateID);
    }

    /**
     * Same first-wins rule for the save state ID, but with no second field to track later values.
     */
    void setSaveStateID(int stateID) {
        if (this.saveStateID == -1)
            this.saveStateID = stateID;
    }

    void setServerStateID(int sstateID) {
        this.sStateID = sstateID;
    }

    void setType(int type) {
        this.type = type;
    }

    /**
     * Converts the server's raw time when non-empty, using the session's converter. Any exception,
     * including the session cast, returns the fallback, and an empty raw value also returns the
     * fallback, which may be null.
     */
    String getConvertedTimeString(String fromServer, String cachedVal) {
        try {
            if (StringUtils.isNotEmpty(fromServer)) {
                WebIServerSessionImpl session = (WebIServerSessionImpl) this.factory
                        .getIServerSession();
                return session.getDateTimeConverter().convert(fromServer);
            }
            return cachedVal;
        } catch (Exception e) {
            return cachedVal;
        }
    }

    void setCreationTime(String time) {
        creationTime = time;
    }

    void setModificationTime(String value) {
        modificationTime = value;
    }

    void setMessageStatus(int value) {
        status = value;
    }

    void setSequenceNumber(int value) {
        sequenceNumber = value;
    }

    void setParentID(String value) {
        parentID = value;
    }

    void setClientType(int value) {
        clientType = value;
    }

    void setRequestStatus(int value) {
        requestStatus = value;
    }

    void setRequestStartTime(String value) {
        requestStartTime = value;
    }

    private void setNumericStartTime(String value) {
        numericStartTime = value;
    }

    void setRequestFinishTime(String value) {
        requestFinishTime = value;
    }

    void setObjectID(String value) {
        objectID = value;
    }

    void setObjectDescription(String value) {
        objectDescription = value;
    }

    void setObjectCreator(String value) {
        objectCreator = value;
    }

    void setFolderID(String value) {
        folderID = value;
    }

    void setAbbreviation(String value) {
        abbreviation = value;
    }

    void setFolderName(String value) {
        folderName = value;
    }

    void setProjectID(String value) {
        projectID = value;
    }

    void setProjectName(String value) {
        projectName = value;
    }

    void setResultFlags(int value) {
        resultFlags = value;
    }

    void setRefID(String value) {
        refID = value;
    }

    void setLastErrorNumber(String value) {
        lastErrorNumber = value;
    }

    void setCacheID(String value) {
        cacheID = value;
    }

    void setScheduleRefID(String value) {
        scheduleRefID = value;
    }

    void setScheduleTriggerID(String value) {
        scheduleTriggerID = value;
    }

    void setDeltaPropertiesXML(String value) {
        deltaPropertiesXML = value;
    }

    void setReportManipulationsXML(String value) {
        reportManipulationsXML = value;
    }

    void setMessageText(String value) {
        messageText = value;
    }

    void setPopulated(boolean populated) {
        isPopulated = populated;
    }

    void setStateIDImmutable(boolean stateIDImmutable) {
        isStateIDImmutable = stateIDImmutable;
    }

    void setDisplayID(int displayID) {
        this.displayID = displayID;
    }

    /**
     * The first call only constructs the handler with the caller. Later calls clear its flags and
     * push the existing handler onto the caller's content-handler stack so it receives the
     * following events.
     */
    private void activateHandler(SAXSupport caller) {
        if (handler == null) {
            handler = new MessageHandler(caller);
        } else {
            handler.reset();
            caller.pushContentHandler(handler);
        }
    }

    /**
     * Called with an "im" start tag the parser has already delivered, so that tag is passed to the
     * handler directly, after the handler is activated to receive the rest of the element.
     */
    void handle(SAXSupport caller, String ns, String name, String qname,
            Attributes atts) throws SAXException {

        activateHandler(caller);
        handler.doStartElement(ns, name, qname, atts);
    }

    /**
     * Reads the message details ("im" element) that the report's result XML carries (or a
     * document's reply while it waits for its prompts).
     */
    void populateUsingReportXML(String reportXML) throws WebObjectsException {
        // Null or empty input returns without parsing and without changing the populated flag.
        if (reportXML == null || reportXML.length() == 0) {
            return;
        }
        try {
            // This outer handler reacts only to "im" tags and hands each one to the message
            // handler, which then takes over the nested events; all other tags are ignored.
            WebUtils.parseXML(reportXML, new AbstractHandler() {
                protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs)
                    throws SAXException {
                    if ("im".equals(localName)) {
                        handle(parser, uri, localName, qName, attrs);
                        setPopulated(true);
                    }
                }

                protected void doEndElement(String uri, String localName, String qName) {
                }
            });
        } catch (SAXException e) {
            // Parse errors are logged at SEVERE and rethrown wrapped as WebObjectsException.
            WebObjectsException woe = new WebObjectsException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "populateUsingReportXML", "EXCEPTION", woe);
            throw woe;
        }
    }

    public int getExecutionFlags() {
        return execFlags;
    }

    public WebResultWindow getResultWindow() {
        return window;
    }

    abstract void handleExtendableParams(SAXSupport caller, Attributes atts);
    
    /**
     * Writes the attributes collectMessageAttributes reads. Times go out as formatted values
     * ("msgct" and so on) without the raw server values, so on re-reading getConvertedTimeString
     * takes the fallback branch and keeps them as written.
     */
    protected void appendImAttributes(XMLBuilder xmlb) {		
        xmlb.addAttribute("mid", this.ID);
        xmlb.addAttribute("msn", this.sequenceNumber);
        xmlb.addAttribute("msgt", this.title);
        xmlb.addAttribute("fdn", this.folderName);
        xmlb.addAttribute("pn", this.projectName);
        xmlb.addAttribute("ocrt", this.objectCreator);
        xmlb.addAttribute("odes", this.objectDescription);
        xmlb.addAttribute("mty", this.type);
        xmlb.addAttribute("exef", this.execFlags);

        // MAYBE writes no "msvd" attribute, which reads back as MAYBE.
        if(smartSaveIndicator == EnumTriStateIndicator.YES) {
            xmlb.addAttribute("msvd", "1");
        } else if(smartSaveIndicator == EnumTriStateIndicator.NO) {
            xmlb.addAttribute("msvd", "0");
        }

        xmlb.addAttribute("mst", this.status);
        xmlb.addAttribute("clt", this.clientType);
        xmlb.addAttribute("msgct", this.creationTime); 
        xmlb.addAttribute("msgmt", this.modificationTime);
        xmlb.addAttribute("stt", this.requestStartTime);
        xmlb.addAttribute("nst", this.numericStartTime);
        xmlb.addAttribute("ft", this.requestFinishTime);
        xmlb.addAttribute("rtp", this.requestType);
        xmlb.addAttribute("iam", this.isArchivedMessage ? "1" : "0");
        xmlb.addAttribute("rst", this.requestStatus);
        xmlb.addAttribute("oid", this.objectID);
        xmlb.addAttribute("pmid", this.parentID);
        xmlb.addAttribute("fdid", this.folderID);
        xmlb.addAttribute("pgd", this.projectID);
        xmlb.addAttribute("resf", this.resultFlags);
        // Writes the first received state ID. On re-reading it goes through setStateID, where the
        // first-wins rule applies again.
        xmlb.addAttribute("stid", this.stateID);	
		xmlb.addAttribute("svst", this.saveStateID);	
		
        xmlb.addAttribute("len", this.lastErrorNumber);
        xmlb.addAttribute("did", this.scheduleTriggerID);
        xmlb.addAttribute("rfd", this.refID);
        xmlb.addAttribute("sri", this.scheduleRefID);
        xmlb.addAttribute("disp_id", this.displayID);
        xmlb.addAttribute("cid", this.cacheID);

        // Internal meta data not represented by MIX (Inbox) properties.
        xmlb.addAttribute("sf", this.sortField);
        xmlb.addAttribute("sa", this.sortAsc ? "1" : "0");
        xmlb.addAttribute("immut", this.isStateIDImmutable ? "1" : "0");
        // The display name is written as "disp", the attribute that overrides "disp_n" when
        // parsed.
        xmlb.addAttribute("disp", this.displayName);
        
        // Without view-media settings "vwm" is omitted, and parsing substitutes its built-in
        // default.
        if(this.viewMediaSettings != null) {
        	xmlb.addAttribute("vwm", this.viewMediaSettings.getViewMedia());
        }
    }

    /**
     * Each non-empty captured XML string is written raw inside a newly opened wrapper element, and
     * non-empty message text is written last as mixed text.
     */
    protected void appendImChildNode(XMLBuilder xmlb) {
        String dlpXml = this.getDeltaPropertiesXML();

        if(dlpXml != null && dlpXml.length() != 0) {
            xmlb.addChild("dlp");
            xmlb.addRawXML(dlpXml);
            xmlb.closeElements("dlp", true);
        }

        String reportManipulationsXml = this.getReportManipulationsXML();

        if(reportManipulationsXml != null && reportManipulationsXml.length() != 0) {
            xmlb.addChild("report_manipulations");				
            xmlb.addRawXML(reportManipulationsXml);    		
            xmlb.closeElements("report_manipulations", true);
        }

        if(messageText != null && messageText.length() != 0) {
            xmlb.addTextMixed(messageText);
        }    	
    }

    /**
     * Writes a complete "im" element: attributes first, then the child XML and text, then the
     * closing tag.
     */
    void appendState( XMLBuilder xmlb) {
    	xmlb.addChild("im");
    	
    	appendImAttributes(xmlb);
    	appendImChildNode(xmlb);
    	
    	xmlb.closeElements("im", true);
    }

    int getDisplayID() {
        return displayID;
    }

    void setNotSaved() {
    	smartSaveIndicator = EnumTriStateIndicator.NO;
    }
    
    void setMaybeSaved() {
    	smartSaveIndicator = EnumTriStateIndicator.MAYBE;
    }


    // ****** WebDisplayUnit methods... ******
    public int getDisplayUnitType() {
        int unitType = 0x100004;
        Log.logger.logp(Level.FINE, CLASSNAME, "getDisplayUnitType",
                "Property value", String.valueOf(unitType)); //$NON-NLS-1$

        return unitType;
    }

    /**
     * Turning details on populates the message only if it has not been populated yet; turning
     * details off just clears the flag.
     */
    public void addDetails(boolean details) throws WebObjectsException {
        Log.logger.logp(Level.FINE, CLASSNAME, "addDetails", "ENTRY",
                String.valueOf(details));
        try {
            if (details == false)
                displayUnitDetailed = false;
            else {
                displayUnitDetailed = true;
                if (!isPopulated())
                    populate();
            }
        } finally {
            Log.logger.logp(Level.FINE, CLASSNAME, "addDetails", "RETURN");
        }
    }

    public String getDisplayName() {
    	return getDisplayName(true);
    }
    
    /**
     * With searchTypes false the stored name is returned as is, possibly null. Otherwise a null or
     * empty name falls back to the title, so an empty name with title "Sales" gives "Sales".
     */
    public String getDisplayName(boolean searchTypes) {
    	String temp = displayName;
    	if (! searchTypes) {
    		// should not search for alternate names if null
    	} else if (StringUtils.isEmpty(temp)) {
    		temp = getTitle();
    	}
    	
        Log.logger.logp(Level.FINE, CLASSNAME, "getDisplayName", //$NON-NLS-1$
                "Property value", temp);//$NON-NLS-1$

        return temp;
    }

    public void setDisplayName(String name) {
        Log.logger.logp(Level.FINE, CLASSNAME, "setDisplayName", //$NON-NLS-1$
                "Property value", name);//$NON-NLS-1$
        displayName = name;
    }
    
    public boolean isObjectInfo() {
        boolean objectInfo = false;

        Log.logger.logp(Level.FINE, CLASSNAME, "isObjectInfo",
                "Property value", String.valueOf(objectInfo)); //$NON-NLS-1$

        return objectInfo;
    }

    /**
     * Builds the DOM from getDisplayXMLDoc and serializes it. Errors are logged as thrown and
     * rethrown, and the exit trace logs null in that case.
     */
    public String getDisplayXML() throws WebObjectsException {
        String displayXML = null;

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getDisplayXML",
                    "ENTRY");

        try {
            // get a string which represents the DOM
            displayXML = getDomSupport().serialize(getDisplayXMLDoc());
        } catch (WebObjectsException e) {
            Log.logger.throwing(CLASSNAME, "getDisplayXML", e);
            throw e;
        } finally {
            // trace
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "getDisplayXML", displayXML);
        }

        return displayXML;
    }

    /**
     * Opens "im", adds the detail attributes and content when enabled, then closes that one
     * element.
     */
    void generateDisplayXMLFragment(WebXMLBuilder xmlBuilder)
            throws WebObjectsException {
        generateDisplayXMLNode(xmlBuilder);
        generateDisplayXMLBody(xmlBuilder);
        xmlBuilder.closeElement();
    }

    void generateDisplayXMLNode(WebXMLBuilder xmlBuilder) {
        // <im>
        xmlBuilder.addChild("im");

        xmlBuilder.addAttribute("did", this.getID());
        xmlBuilder.addAttribute("rtp", this.getRequestType());
        xmlBuilder.addAttribute("disp_n", this.getDisplayName()); //$NON-NLS-1$
        xmlBuilder.addBoolAttribute("highlight", this.isHighlighted());
        xmlBuilder.addBoolAttribute("selected", this.isSelected());
    }

    /**
     * Details appear only when details are on and the message has been populated.
     */
    void generateDisplayXMLBody(WebXMLBuilder xmlBuilder)
            throws WebObjectsException {
        // attributes
        if (displayUnitDetailed && isPopulated()) {
            getInboxXMLDetails(xmlBuilder);
        }
    }

    /**
     * Unlike appendImAttributes, this leaves out the message ID, execution flags, the schedule
     * trigger ID (the "did" of "im" is the message's own), "disp_id", "cid" and the sort metadata.
     * The raw XML is written after the attributes and the message text last.
     */
    void getInboxXMLDetails(WebXMLBuilder xmlBuilder) {

        xmlBuilder.addAttribute("msn", sequenceNumber);
        xmlBuilder.addAttribute("msgt", title);
        xmlBuilder.addAttribute("fdn", folderName);
        xmlBuilder.addAttribute("pn", projectName);
        xmlBuilder.addAttribute("ocrt", objectCreator);
        xmlBuilder.addAttribute("odes", objectDescription);
        xmlBuilder.addAttribute("mty", type);

        xmlBuilder.addBoolAttribute("iam", isArchivedMessage);
        
        if(smartSaveIndicator == EnumTriStateIndicator.YES) {
        	xmlBuilder.addAttribute("msvd", "1");
        } else if(smartSaveIndicator == EnumTriStateIndicator.NO) {
        	xmlBuilder.addAttribute("msvd", "0");
        }
        
        xmlBuilder.addAttribute("mst", status);
        xmlBuilder.addAttribute("clt", clientType);
        xmlBuilder.addAttribute("msgct", creationTime); //$NON-NLS-1$
        xmlBuilder.addAttribute("msgmt", modificationTime);
        xmlBuilder.addAttribute("stt", requestStartTime);
        xmlBuilder.addAttribute("nst", numericStartTime);
        xmlBuilder.addAttribute("ft", requestFinishTime);
        xmlBuilder.addAttribute("rst", requestStatus);
        xmlBuilder.addAttribute("oid", objectID);
        xmlBuilder.addAttribute("pmid", parentID);
        xmlBuilder.addAttribute("fdid", folderID);
        xmlBuilder.addAttribute("pgd", projectID);
        xmlBuilder.addAttribute("resf", resultFlags);
        xmlBuilder.addAttribute("stid", stateID);
        xmlBuilder.addAttribute("svst", saveStateID);
        xmlBuilder.addAttribute("len", lastErrorNumber);
        xmlBuilder.addAttribute("rfd", refID);
        xmlBuilder.addAttribute("sri", scheduleRefID);

        // Raw XML is taken only from the captured strings here; the DOM nodes are not used, unlike
        // the Element variant below.
        if (deltaPropertiesXML != null && deltaPropertiesXML.length() != 0)
            xmlBuilder.addRawXML(deltaPropertiesXML);
        if (reportManipulationsXML != null && reportManipulationsXML.length() != 0)
            xmlBuilder.addRawXML(reportManipulationsXML);

        // text
        xmlBuilder.addText(messageText);
    }

    /**
     * DOM version of the builder output. Detail attributes and children are added before disp_n,
     * highlight and selected, and a null display name is written as "". The new element is
     * appended to the parent before being returned.
     */
    Element generateDisplayXMLFragment(Node parent) {
        Element element = parent.getOwnerDocument().createElement("im"); //$NON-NLS-1$
        element.setAttribute("did", this.getID()); //$NON-NLS-1$
        element.setAttribute("rtp", String.valueOf(this.getRequestType())); //$NON-NLS-1$
        if (displayUnitDetailed && isPopulated()) {
            getInboxXMLDetails(element);
        }
        element.setAttribute("disp_n", this.getDisplayName()==null?"":this.getDisplayName());//$NON-NLS-1$ //$NON-NLS-2$
        element.setAttribute("highlight", String.valueOf(isHighlighted() ? 1 : 0)); //$NON-NLS-1$
        element.setAttribute("selected", String.valueOf(isSelected() ? 1 : 0)); //$NON-NLS-1$

        parent.appendChild(element);

        return element;
    }

    /**
     * Prefers the DOM nodes and parses a captured string only when there is no node. A string that
     * fails to parse adds nothing and raises no error, and only the parsed document's first child
     * is imported, deep, into the target document.
     */
    void getInboxXMLDetails(Element element) {
        element.setAttribute("msn", String.valueOf(sequenceNumber));
        element.setAttribute("msgt", String.valueOf(title));
        element.setAttribute("fdn", String.valueOf(folderName));
        element.setAttribute("pn", String.valueOf(projectName));
        element.setAttribute("ocrt", String.valueOf(objectCreator));
        element.setAttribute("odes", String.valueOf(objectDescription));
        element.setAttribute("mty", String.valueOf(type));

        element.setAttribute("iam", isArchivedMessage ? "1" : "0");
        
        if(smartSaveIndicator == EnumTriStateIndicator.YES) {
        	element.setAttribute("msvd", "1");
        } else if (smartSaveIndicator == EnumTriStateIndicator.NO) {
        	element.setAttribute("msvd", "0");
        }

        element.setAttribute("mst", String.valueOf(status));
        element.setAttribute("clt", String.valueOf(clientType));
        element.setAttribute("msgct", String.valueOf(creationTime)); //$NON-NLS-1$
        element.setAttribute("msgmt", String.valueOf(modificationTime));
        element.setAttribute("stt", String.valueOf(requestStartTime));
        element.setAttribute("nst", String.valueOf(numericStartTime));
        element.setAttribute("ft", String.valueOf(requestFinishTime));
        element.setAttribute("rst", String.valueOf(requestStatus));
        element.setAttribute("oid", String.valueOf(objectID));
        element.setAttribute("pmid", String.valueOf(parentID));
        element.setAttribute("fdid", String.valueOf(folderID));
        element.setAttribute("pgd", String.valueOf(projectID));
        element.setAttribute("resf", String.valueOf(resultFlags));
        element.setAttribute("stid", String.valueOf(stateID));
        element.setAttribute("len", String.valueOf(lastErrorNumber));
        element.setAttribute("rfd", String.valueOf(refID));
        element.setAttribute("sri", String.valueOf(scheduleRefID));

        if (deltaPropertiesNode != null) {
            element.appendChild(element.getOwnerDocument().importNode(
                    deltaPropertiesNode, true));
        } else if (deltaPropertiesXML != null && deltaPropertiesXML.length() != 0) {
            // convert the XML String to Node form
            try {
                Document doc = getDomSupport().parse(deltaPropertiesXML);
                element.appendChild(element.getOwnerDocument().importNode(
                        doc.getFirstChild(), true));
            }
            catch (XMLSupportException e) {
                ;// do nothing
            }
        }

        if (reportManipulationsNode != null) {
            element.appendChild(element.getOwnerDocument().importNode(
            		reportManipulationsNode, true));
        } else if (reportManipulationsXML != null && reportManipulationsXML.length() != 0) {
            // convert the XML String to Node form
            try {
                Document doc = getDomSupport().parse(reportManipulationsXML);
                element.appendChild(element.getOwnerDocument().importNode(
                        doc.getFirstChild(), true));
            }
            catch (XMLSupportException e) {
                ;// do nothing
            }
        }

        // text
        element.appendChild(element.getOwnerDocument().createTextNode(
                messageText));
    }

    /**
     * Creates a new document with an "mi" root. The fragment is attached to the root before the
     * root joins the document, which works because the root was created by that document.
     */
    Document getDisplayXMLDoc() throws WebObjectsException {
        Document doc = getDomSupport().newDocument();

        // <mi>
        Element miElement = doc.createElement("mi");
        generateDisplayXMLFragment(miElement);
        // </mi>
        doc.appendChild(miElement);

        return doc;
    }

    public boolean isArchivedMessage() {

        Log.logger.logp(Level.FINE, CLASSNAME, "isArchivedMessage",
                "Property value", String.valueOf(isArchivedMessage));

        return isArchivedMessage;
    }

	/**
	 * The view mode is derived only from the abbreviation read from the "ab" attribute.
	 */
	public int getVisualizationViewMode() {
		return Visualization
				.resolveVisualizationViewModeFromAbbreviation(abbreviation);
	}
	
    /**
     * The string must be an integer; Integer.parseInt throws NumberFormatException otherwise, and
     * collectMessageAttributes does not catch it around this call. The settings are created with a
     * null first argument.
     */
    private void setViewMedia(String vm) {
    	int viewMedia = Integer.parseInt(vm) ;
    	viewMediaSettings = new WebViewMediaSettingsImpl(null,viewMedia);
    }
    
    private void setSubscriptionId(String subscriptionId) {
    	try {  
	    	// An empty ID leaves any earlier subscription in place, and a lookup failure is only
	    	// logged at WARNING, also leaving the earlier value.
	    	if(StringUtils.isNotEmpty(subscriptionId)) {
	    		WebSubscriptionsSource source = this.factory.getSubscriptionsSource();
	    		subscription = (WebSubscription) source.getObject(
	    			 subscriptionId, 1018);
	    	}
    	} catch (WebObjectsException e) {
    		Log.logger.logp(Level.WARNING, CLASSNAME, "setSubscriptionId", "Error retrieving subscription object from subscriptionID");  //$NON-NLS-1$ //$NON-NLS-2$
    	}
    }
    
    /*
     * (non-Javadoc)
     * @see com.ralrerix.web.objects.WebMessage#getViewMediaSettings()
     */
	public WebViewMediaSettings getViewMediaSettings() {
		// Lazily creates settings with view media 0 when no "vwm" value was ever parsed, so this
		// getter never returns null.
		if(viewMediaSettings == null ) {
			viewMediaSettings = new WebViewMediaSettingsImpl(null, 0);
		}

		return viewMediaSettings;
	}
	
    /**
     * {@inheritDoc}
     */
    public WebSubscription getSubscription() {
        return subscription;
	}
    
    /**
     * Sets the original message ID; empty or all-zero IDs are stored as null.
     * @param value
     */
    private void setOriginalMessageID(String value) {
    	if (StringUtils.isEmpty(value) || "00000000000000000000000000000000".equals(value)) {
    		value = null;
    	}
    	omid = value;
    }
    /**
     * Returns the original message ID, may be null.
     */
	public String getOriginalMessageID() {
		return omid;
	}

}
