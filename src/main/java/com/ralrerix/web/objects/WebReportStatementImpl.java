/*
 * Keeps a report's scheduling statement: its target report, the result-set instance it points to,
 * a view mode, and a view-settings XML fragment rooted at "vss" whose "resf" flag mirrors that
 * mode. The mode is set from the target's subtype in setTarget, from a result instance in init,
 * directly through setReportViewMode, or read back from "resf" by loadViewMode. getViewSettings
 * then composes or rewrites the fragment so that "resf" matches the mode. State is saved in one of
 * two ways: as XML attributes plus the raw fragment, or as a flat token stream whose field order
 * must be the same on save and restore. Two SAX handlers read the fragment: one only extracts the
 * mode, the other rebuilds the whole subtree into viewSettings.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.EnumDSSXMLExecutionFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRequestTypes;
import com.ralrerix.webapi.EnumDSSXMLResultFlags;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebReportStatementImpl extends WebContentStatementImpl implements WebReportStatement {

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebReportStatementImpl";

    /**
     * Created lazily by activateLoader with view-mode updating turned on, then reused by later
     * handleSpecificNode calls.
     */
    private WebReportStatementLoader wrsLoader;

    /**
     * View-settings XML text rooted at a "vss" element; when it is null or empty, getViewSettings
     * composes a default one.
     */
    private String viewSettings;

    private int viewMode;

    /**
     * Manipulations XML taken from the report message in init; createViewSetting places it inside
     * the "vpr" element when it composes default settings.
     */
    private String manipulationsXML;

    private WebSubscriptionPromptHelperImpl subPromptHelper = new WebSubscriptionPromptHelperImpl();

    /**
     * Element name shared by the XML state, both SAX handlers and the DOM rewrite in
     * replaceViewSetting.
     */
    static final String STATE_INDEX_VIEW_SETTINGS = "vss";

    static final String STATE_INDEX_TARGET_MESSAGE_ID = "tmid";
    
    static final String STATE_INDEX_TARGET_STATE_ID = "tsid";
    
    static final String STATE_INDEX_VIEW_MODE = "vm";

    WebReportStatementImpl(WebObjectsFactory factory, WebSchedule schedule) {
        super(factory, schedule);
        this.type = 1;
        this.viewSettings = null;
        this.viewMode = 1;
        this.manipulationsXML = null;
        // Sets populated bit 32 at once when the schedule already carries details or is not an
        // existing one; populateDetails sets the same bit after copying settings.
        if(parentSchedule.hasDetails() || (!parentSchedule.isExisting())) {
        	setPopulated(32);
        }
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebReportStatement#reprompt()
     */
    public void reprompt() throws WebObjectsException {
        // Refreshes the target instance with reprompting and makes the returned instance the new
        // target; does nothing when no target instance is set.
        WebReportInstance wrsTargetInstance = (WebReportInstance)getTargetResultSetInstance();
        if(wrsTargetInstance != null)
            setTargetResultSetInstance(wrsTargetInstance.getReportManipulator().refresh(true));
    }

    void init(WebResultSetInstanceImpl targetInfo) throws WebObjectsException {
        setTargetResultSetInstance(targetInfo);
        WebMessage message = targetInfo.getMessageObject(true);
        String reportManipulationsXML = null;
        if (message != null) {
            reportManipulationsXML = message.getReportManipulationsXML();
        }
        // Only a non-empty manipulations string replaces the stored one, so a missing or empty
        // message value keeps whatever was set before.
        if (reportManipulationsXML != null && reportManipulationsXML.length() > 0)
            setManipulationsXML(reportManipulationsXML);
        // A populated message of the datamart request type gets execution flags 67111296; every
        // other case, including a null message, gets 2432.
        if(message != null && message.isPopulated() && message.getRequestType() == EnumDSSXMLRequestTypes.DssXmlRequestTypeDatamartReport)
            setExecutionFlags(67111296);
        else
            setExecutionFlags(2432);
        // setReportViewMode also sets modified bit 64 on the schedule, so afterwards
        // getReportViewMode returns this mode directly instead of parsing the settings.
        if (targetInfo.isGraphViewMode())
            setReportViewMode(EnumWebReportViewMode.ReportViewModeGraph);
        else
            setReportViewMode(EnumWebReportViewMode.ReportViewModeGrid);
    }

    /**
     * The first call builds the loader; later calls push the same instance back onto the SAX
     * context so that it receives the following events.
     */
    private void activateLoader(SAXSupport saxContext) {
        if (wrsLoader == null) {
            wrsLoader = new WebReportStatementLoader(saxContext, true);
        } else {
            saxContext.pushContentHandler(wrsLoader);
        }
    }

    void handleSpecificNode(SAXSupport saxContext, String name, AttributesXt atts) throws Exception {
        // Only a "vss" element is handled here; its start goes to the loader, which both copies
        // the subtree and updates viewMode from its attributes.
        if (name.equals("vss")) {
            activateLoader(saxContext);
            wrsLoader.doStartElement(null, name, null, atts);
        }
    }

    /**
     * Derives the view mode from the "resf" flags of a view settings node.
     * @param atts attributes of the view settings node
     */
    void loadViewMode(AttributesXt atts) {
        // Example: "resf" with the graph bit set and a target of grid-and-graph subtype gives
        // ReportViewModeBoth; the same bit with any other target, or with no target, gives Graph;
        // the bit clear gives Grid. Any exception while reading the attribute falls back to mode
        // 1.
        try {
            int newRESF = atts.getIntValue("resf");
            if ((newRESF & EnumDSSXMLResultFlags.DssXmlResultGraph) != 0) {
                WebObjectInfo target = this.getTarget();
                if (target != null && target.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportGridAndGraph) {
                    this.viewMode = EnumWebReportViewMode.ReportViewModeBoth;
                } else {
                    this.viewMode = EnumWebReportViewMode.ReportViewModeGraph;
                }
            } else {
                this.viewMode = EnumWebReportViewMode.ReportViewModeGrid;
            }
        } catch (Exception e) {
            this.viewMode = 1;
        }
    }

    /**
     * Writes this statement's view settings and mode into the given statement when it is a report
     * statement; for any other statement kind the cast fails, those two fields are skipped, and
     * only the base copy runs.
     */
    void copy(WebStatementImpl copyFrom) {
        try {
            ((WebReportStatementImpl) copyFrom).viewSettings = this.viewSettings;
            ((WebReportStatementImpl) copyFrom).viewMode = this.viewMode;
        } catch (ClassCastException c) {
            // nothing
        }
        super.copy(copyFrom);
    }

    void populateDetails(WebSchedule schedule) {
        super.populateDetails(schedule);
        setPopulated(32);
        // Takes the view settings from the schedule's request statement, which must be a report
        // statement or the cast throws; that statement's view mode is copied only when those
        // settings are non-empty, otherwise the current mode stays.
        this.viewSettings = ((WebReportStatementImpl) schedule.getRequest().getStatement()).viewSettings;
        if (this.viewSettings != null && this.viewSettings.length() > 0) {
            this.viewMode = ((WebReportStatementImpl) schedule.getRequest().getStatement()).getReportViewMode();
        }
    }

    public String getViewSettings() {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getViewSettings", "ENTRY");
        }
        try {
            ensurePopulation(32);
            // With no stored settings, a default fragment is built from the current mode;
            // otherwise the stored fragment's "resf" is rewritten to match viewMode, and if the
            // rewrite fails the stored text comes back unchanged.
            if (this.viewSettings == null || this.viewSettings.length() == 0) {
                this.createViewSetting(this.viewMode);
                return this.viewSettings;
            }
            this.replaceViewSetting();
            return this.viewSettings;
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getViewSettings", "RETURN", viewSettings);
            }
        }
    }

    public void setReportViewMode(int mode) throws UnsupportedOperationException {
    	
    	if(Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "setReportViewMode", "RETURN", String.valueOf(mode));
    	}
        try {            
            // Grid-plus-graph is accepted and stored but logged as a warning;
            // getResultFlagFromViewMode logs the same warning when it turns this mode into flags.
            if (mode == EnumWebReportViewMode.ReportViewModeBoth)
                Log.logger.logp(Level.WARNING, CLASSNAME, "setReportViewMode", "View Mode Grid+Graph specified");
            this.viewMode = mode;
            // getReportViewMode checks schedule bit 64 to decide whether to trust this field
            // instead of re-deriving it from the view settings.
            this.parentSchedule.setModified(64);
        } finally {
        	if(Log.logger.isLoggable(Level.FINE)) {
        		Log.logger.logp(Level.FINE, CLASSNAME, "setReportViewMode", "RETURN");
        	}
        }
    }   

    public int getReportViewMode() {
        if (this.parentSchedule.isModified(64)) {
            return this.viewMode;
        } else {
            ensurePopulation(32);
            // Parse the viewSettings to retrieve the view mode
            if (!this.parentSchedule.isExisting() &&
                this.viewSettings != null && this.viewSettings.length() > 0) {
                try {
                    // ViewModeExtractor calls loadViewMode on the "vss" start tag; a SAXException
                    // leaves viewMode as it was, and that value is returned.
                    WebUtils.parseXML(this.viewSettings, new ViewModeExtractor());
                } catch (SAXException e) {
                    //Exception not taken care of.
                }
            }
        }
        return this.viewMode;
    }

    /**
     * Rewrites the "resf" flag of the stored view settings to match the current view mode.
     */
    private void replaceViewSetting() {
        try {
            // The fragment is rewritten and re-serialized only when the document's first child is
            // a "vss" element carrying a "resf" attribute. Any other shape, a parse error or an
            // unsupported mode leaves viewSettings untouched, because every exception is caught.
            DOMSupport dom = DOMSupport.newInstance();
            Document doc = dom.parse(this.viewSettings);
            Node vss = doc.getFirstChild();
            if (vss != null && vss.getNodeType() == Node.ELEMENT_NODE && vss.getNodeName().equals(STATE_INDEX_VIEW_SETTINGS)) {
                NamedNodeMap atts = vss.getAttributes();
                if (atts != null) {
                    Node resf = atts.getNamedItem("resf");
                    if (resf != null) {
                        resf.setNodeValue(String.valueOf(getResultFlagFromViewMode(this.viewMode)));
                        this.viewSettings = dom.serialize(doc);
                    }
                }
            }
        } catch (Exception e) {
            //Do nothing
        }
    }

    /**
     * Composes the default view settings; if manipulations XML is present, it is added to them.
     * @param currReportViewMode the view mode to compose the settings for
     */
    private void createViewSetting(int currReportViewMode) {
        // Example: mode Graph with manipulations "<m/>" yields <vss resf="G" ><vpr vdx=""
        // ><m/></vpr></vss>, where G is the graph result flag; without manipulations the vpr
        // element is empty. An unsupported mode throws inside the expression, before viewSettings
        // is assigned.
        this.viewSettings =
            "<" + STATE_INDEX_VIEW_SETTINGS + " resf=\"" + String.valueOf(getResultFlagFromViewMode(currReportViewMode)) + "\" >" + "<vpr vdx=\"\" >";
        if (this.manipulationsXML != null && this.manipulationsXML.length() > 0) {
            this.viewSettings += this.manipulationsXML;
        }
        this.viewSettings += "</vpr></" + STATE_INDEX_VIEW_SETTINGS + ">";
    }

    /**
    * Returns the Result Flag from View Mode
    * @param reportViewMode the report view mode
    * @return The Result flag corresponding to the given view mode
    *
    */
    private static int getResultFlagFromViewMode(int reportViewMode) {
        // Grid maps to the grid flag, Graph to the graph flag, and Both to the two flags OR-ed
        // together; any other value is logged and rejected with IllegalArgumentException.
        int resultFlag = EnumDSSXMLResultFlags.DssXmlResultGrid;
        switch (reportViewMode) {
            case EnumWebReportViewMode.ReportViewModeGrid:
                resultFlag = EnumDSSXMLResultFlags.DssXmlResultGrid;
                break;
            case EnumWebReportViewMode.ReportViewModeGraph:
                resultFlag = EnumDSSXMLResultFlags.DssXmlResultGraph;
                break;
            case EnumWebReportViewMode.ReportViewModeBoth:
                Log.logger.logp(Level.WARNING, CLASSNAME, "getResultFlagFromViewMode", "View Mode Grid+Graph specified");
                resultFlag = EnumDSSXMLResultFlags.DssXmlResultGraph | EnumDSSXMLResultFlags.DssXmlResultGrid;
                break;
            default:
                IllegalArgumentException iae = new IllegalArgumentException("Incorrect/UnSupported Report View Mode Specified");
                Log.logger.logp(Level.WARNING, CLASSNAME, "getResultFlagFromViewMode", "EXCEPTION", iae);
                throw iae;
        }
        return resultFlag;
    }

    void setTarget(WebObjectInfo targetInfoObj) {
        super.setTarget(targetInfoObj);
        try {
            if (targetInfoObj != null) {
                // An unpopulated target is populated with flags 66 first, because its subtype is
                // read next.
                if (targetInfoObj.isPopulated() == false) {
                    targetInfoObj.setFlags(66);
                    targetInfoObj.populate();
                }
                // The graph and grid-and-graph subtypes set the view mode only while schedule bit
                // 32 is not modified; the datamart subtype sets execution flags 67111296 only
                // while bit 2 is not modified. A WebObjectsException from population is swallowed
                // after the base setTarget has already stored the target.
                if (targetInfoObj.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportGraph && !parentSchedule.isModified(32))
                    this.viewMode = EnumWebReportViewMode.ReportViewModeGraph;
                else if (targetInfoObj.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportGridAndGraph && !parentSchedule.isModified(32))
                    this.viewMode = EnumWebReportViewMode.ReportViewModeBoth;
                else if((targetInfoObj.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportDatamart) && !parentSchedule.isModified(2))
                	this.executionFlags =  67111296;
            }
        } catch (WebObjectsException e) {
        }
    }

    void restoreSpecificState(Attributes saxAttributes) throws WebObjectsException{
        // A target message ID requires a state ID: a missing or empty "tsid" throws
        // IllegalArgumentException, while a non-numeric one quietly becomes 0, so tsid="abc"
        // restores state 0.
        String tmid = saxAttributes.getValue(STATE_INDEX_TARGET_MESSAGE_ID);
        if (tmid != null) {            
            String tsid = saxAttributes.getValue(STATE_INDEX_TARGET_STATE_ID);
            int stateID = 0;
            if(tsid != null && tsid.length() > 0){
                try{
                    stateID = Integer.parseInt(tsid);
                }catch(NumberFormatException numFE){
                    //do nothing;
                }
            }else{
                IllegalArgumentException iae = new IllegalArgumentException("Missing state ID");
                Log.logger.logp(Level.WARNING, CLASSNAME, "restoreSpecificState", "EXCEPTION", iae);
                throw iae;
            }            
            setTargetResultSetInstance(WebReportInstanceImpl.getNewReportInstance(factory, tmid, stateID));
        }
        String targetID = saxAttributes.getValue("target");
        if (targetID != null && targetID.length() > 0){
            // The target is rebuilt with minimal info as a report definition; a missing or empty
            // "target" attribute keeps the current target.
            target = getObjectWithMinInfo(targetID, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition);
        }
        // The view mode is read from "vm", with 1 passed as the default.
        viewMode = WebScheduleImpl.getIntValueFromAttrs(saxAttributes, STATE_INDEX_VIEW_MODE, 1, true, "report view mode");
    }

    /**
     * A tokenizer means restore; otherwise values are written to the serializer. Both directions
     * use the same order: target message ID string, then its state ID int, then view mode int,
     * then target ID string. On save the state ID is written when a result instance exists; on
     * restore it is read only when the message ID is non-empty.
     */
    boolean doSpecificFlatState(FlatStateSerializer serializer, FlatStateTokenizer tokenizer) {
        boolean success = true;
        boolean bRestore;
        bRestore = (tokenizer != null);
        if(bRestore){
            String targetMessageID = tokenizer.nextStr();
            if(targetMessageID != null && targetMessageID.length() > 0){
                int targetStateID = tokenizer.nextInt();
                this.setTargetResultSetInstance(WebReportInstanceImpl.getNewReportInstance(factory, targetMessageID, targetStateID));
            }
        }else{
            if(this.getTargetResultSetInstance() != null){
                serializer.addStr(this.getTargetResultSetInstance().getMessageID());
                serializer.addInt(this.getTargetResultSetInstance().getStateID());
            } else {
                serializer.addStr(null);
            }
        }
        if(bRestore){
            viewMode = tokenizer.nextInt();
            // When schedule bit 32 is modified, the restored mode also regenerates a default
            // view-settings fragment, replacing any stored one.
            if(parentSchedule.isModified(32)){
                createViewSetting(viewMode);
            }            
        }else{   
            serializer.addInt(viewMode);                     
        }       
        if(bRestore){
            String targetID = tokenizer.nextStr();
            if(targetID != null && targetID.length() > 0){
                    try {
                        target = getObjectWithMinInfo(targetID, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition);
                    } catch (WebObjectsException ex) {
                        // A failed target lookup is reported through the false return value
                        // instead of an exception.
                        success = false;
                    }
            }
        }else{   
            serializer.addStr(target.getID());
        }
        return success;
    }
     
    void saveSpecificAttrs(XMLBuilder builder, int saveFlags) {
        if (this.getTargetResultSetInstance() != null) {
            builder.addAttribute(STATE_INDEX_TARGET_MESSAGE_ID, this.getTargetResultSetInstance().getMessageID());
            builder.addAttribute(STATE_INDEX_TARGET_STATE_ID, this.getTargetResultSetInstance().getStateID());
        }
        // "hp" packs populated bits 2, 8, 4 and 32 into one number; for example, a statement
        // populated only for 2 and 32 writes hp="34".
        builder.addAttribute("hp", String
            .valueOf((this.isPopulated(2) ? 2 : 0x00)
                | (this.isPopulated(8) ? 8 : 0x00)
                | (this.isPopulated(4) ? 4 : 0x00)
                | (this.isPopulated(32) ? 32 : 0x00)));
        builder.addAttribute(STATE_INDEX_VIEW_MODE, this.viewMode);
    }

    void saveSpecificNode(XMLBuilder builder, int saveFlags) {
        // The stored fragment, whether captured by the loader or composed here, is written
        // verbatim; empty settings add nothing.
        if (this.viewSettings != null && this.viewSettings.length() > 0)
            builder.addRawXML(this.viewSettings);
    }

    void handleSpecificRestoreNode(SAXSupport saxContext, String name, AttributesXt atts) throws Exception {
        // Restore uses a fresh loader with view-mode updating off, so viewSettings is filled but
        // the fragment's "resf" does not change viewMode.
        if (name.equals("vss"))
            new WebReportStatementLoader(saxContext, false).doStartElement(null, name, null, atts);
    }

    /**
     * Sets the result set instace.
     */
    void setTargetReportInstance(WebReportInstance instance) {
        setTargetResultSetInstance(instance);
    }

    /**
     * Sets the reportManipulationsXML.
     * @param manipulationsXML the reportManipulationsXML to set
     */
    void setManipulationsXML(String manipulationsXML) {
        this.manipulationsXML = manipulationsXML;
    }
    
    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebStatementImpl#getNewResultSetInstance()
     */
    WebResultSetInstance getNewResultSetInstance() throws WebObjectsException {
        String currentPromptAnswer = "";
        // The prompt answer is set only when original answer XML exists and the helper's
        // is751ServerVersion check passes for the session; in that case the helper's
        // fixPromptAnswer output is used.
        if(this.originalAnswerXML != null && this.originalAnswerXML.length() >0){
            if (this.subPromptHelper.is751ServerVersion(this.factory.getIServerSession())) {
                currentPromptAnswer = this.subPromptHelper.fixPromptAnswer(this.originalAnswerXML);
            }
        }
        String oldPromptAnswer = "";
        WebReportSource retriever = this.factory.getReportSource();
        // The source's execution flags are saved and the resolve flag is set for this request
        // only; the finally block restores the saved flags and resets the prompt answer even when
        // getNewInstance throws.
        int savedFlags = retriever.getExecutionFlags();
        try{
            retriever.setPromptAnswer(currentPromptAnswer);
            retriever.setExecutionFlags(EnumDSSXMLExecutionFlags.DssXmlExecutionResolve);
            return retriever.getNewInstance(target.getID());
        }finally{
            retriever.setExecutionFlags(savedFlags);
            retriever.setPromptAnswer(oldPromptAnswer);
        }
    }

    /**
     * Parse-only handler: it updates viewMode from the "vss" start tag and ignores all other
     * events.
     */
    private class ViewModeExtractor extends AbstractHandler {

        protected void doStartElement(String uri, String name, String qName, AttributesXt atts) throws Exception {
            if (STATE_INDEX_VIEW_SETTINGS.equals(name)) {
                loadViewMode(atts);
            }
        }        

        protected void doEndElement(String uri, String name, String qName) throws SAXException {
            /*do nothing*/
        }
    }

    /**
     * Copies the "vss" subtree element by element into an XMLBuilder and stores the text in
     * viewSettings when the closing "vss" arrives; events outside a "vss" subtree are ignored.
     */
    private class WebReportStatementLoader extends AbstractHandler {

        XMLBuilder xmlBuilder;

        boolean isViewSettingOn;

        /**
         * When true, the "vss" start tag also updates viewMode through loadViewMode.
         */
        boolean updateViewMode = false;
        
        WebReportStatementLoader(SAXSupport sup, boolean updateViewMode) {
            super(sup);
            this.xmlBuilder = new XMLBuilder();
            this.isViewSettingOn = false;
            this.updateViewMode = updateViewMode;
        }

        WebReportStatementLoader(SAXSupport sup) {
            this(sup, false);
        }

        protected void doStartElement(String uri, String name, String qName, AttributesXt atts) throws Exception {
            if (STATE_INDEX_VIEW_SETTINGS.equals(name)) {
                this.isViewSettingOn = true;                
                if(updateViewMode)
                 loadViewMode(atts);
                // Resetting at each "vss" start drops anything left over from an earlier fragment
                // before the copy begins.
                this.xmlBuilder.reset();
            }
            if (this.isViewSettingOn) {
                this.xmlBuilder.addChild(name);
                int len = atts.getLength();
                for (int i = 0; i < len; i++) {
                    this.xmlBuilder.addAttribute(atts.getLocalName(i), atts.getValue(i));
                }
            }
        }        

        protected void doEndElement(String uri, String localname, String qName) throws SAXException {
            if (this.isViewSettingOn) {
                // Only trimmed, non-blank text is copied, and the text buffer is then cleared, so
                // whitespace between elements is not kept.
                if (getText().trim().length() > 0) {
                    this.xmlBuilder.addText(getText().trim());
                    clearText();
                }
                this.xmlBuilder.closeElements(localname, true);
                // Reaching the end of "vss" ends the capture and stores the rebuilt text in the
                // enclosing statement's viewSettings.
                if (this.isViewSettingOn && localname.equals(STATE_INDEX_VIEW_SETTINGS)) {
                    this.isViewSettingOn = false;
                    viewSettings = this.xmlBuilder.getBuffer().toString();
                }
            }
        }

    }
}
