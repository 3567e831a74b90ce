/*
 * Holds the cache command, cache options, target project and target report of a cache statement in
 * a schedule, and fills or saves them in three ways. WebCacheStatementLoader fills the fields from
 * a "cstm" element while loading, and reuses object infos from the schedule owner's object cache.
 * StateHandler restores them from saved-state XML, and doFlatState writes or reads the project and
 * report IDs in a fixed order. The setters mark the parent schedule as modified, and
 * setCacheCommand keeps the options and report in line with the command so that validate can pass.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.EnumDSSXMLCacheExpCommand;
import com.ralrerix.webapi.EnumDSSXMLCacheExpOptions;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.xml.sax.SAXException;

/************************************************
 * WebCacheStatement    
 ***********************************************/
class WebCacheStatementImpl extends WebStatementImpl implements WebCacheStatement
{
    /**
     * Class name passed to every log call in this class.
     */
    private static final String CLASSNAME = WebCacheStatementImpl.class.getName();

    /**
     * Created on the first call to activateLoader and reused by later loads.
     */
    private WebCacheStatementLoader wcsLoader = null;

    /**
     * These fields are package-private and are assigned directly by the handlers and by copy,
     * which bypasses the setters and their modified flag.
     */
    int cacheOptions;
    int cacheCommand;
    WebObjectInfo targetProject;
    WebObjectInfo targetReport;
    
    /**
     * Attribute names that StateHandler reads from the "cstm" element of saved state.
     */
    static final String STATE_INDEX_CACHE_OPTIONS  = "copt";
    static final String STATE_INDEX_CACHE_COMMAND  = "ccmd";

    static final String STATE_INDEX_TARGET_REPORT = "trep";
    static final String STATE_INDEX_TARGET_PROJECT = "tproj";
    
    /**
     * Names of child elements that StateHandler passes on as embedded XML for the report or
     * project info already created.
     */
    static final String STATE_INDEX_TARGET_REPORT_XML = "trepXML";
    static final String STATE_INDEX_TARGET_PROJECT_XML = "tprojXML";
    
    /**
     * Constructor
     */
    WebCacheStatementImpl( WebObjectsFactory factory, WebSchedule parent)
    {
        super(factory, parent);
        this.type = EnumWebStatementType.WebStatementTypeCache;
        wcsLoader = null;
        
        //defaults
        cacheCommand = EnumDSSXMLCacheExpCommand.DssXmlCacheExpCommandDelete;
        cacheOptions = EnumDSSXMLCacheExpOptions.DssXmlCacheExpOptionsBoth;
        targetProject = null;
        targetReport = null;
    }

    public WebObjectInfo getReportInfo(){
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "getReportInfo", "Property value", this.targetReport);
        }
        return targetReport;
    }

    /**
     * Rejects any info whose type is not a report definition, and a null argument fails on getType
     * before anything changes. The finally block logs the exit even when the exception is thrown.
     */
    public void setReportInfo(WebObjectInfo targetReport) throws IllegalArgumentException{
        try{
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASSNAME, "setReportInfo", new Object[] {targetReport});
            }
            // only report definitions are accepted
            if(targetReport.getType() == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition){
                // The schedule is marked modified only when the value is accepted.
                parentSchedule.setModified(128);
                this.targetReport = targetReport;
            } else {
                IllegalArgumentException iae = new IllegalArgumentException("Only Object Info of type Report Definition allowed");
                Log.logger.logp(Level.WARNING, CLASSNAME, "setReportInfo", "EXCEPTION", iae);
                throw iae;
            }
        } finally{
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASSNAME, "setReportInfo");
            }
        }
    }

    //IAPI
    public int getCacheCommand(){
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "getCacheCommand", "Property value", String.valueOf(this.cacheCommand));
        }
        return cacheCommand;
    }

    //iapi
    public void setCacheCommand(int cacheCommand){
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "setCacheCommand", "Property value", String.valueOf(cacheCommand));
        }
        // unsubscribing clears the options and the target report
        if(cacheCommand == EnumDSSXMLCacheExpCommand.DssXmlCacheExpCommandElementPurge) {
            // Zeroing the options and dropping the report here is what lets validate accept an
            // element purge.
            this.cacheOptions = 0;
            this.targetReport = null;
        } else {
            // Switching back to any other command restores the options when they were zeroed: an
            // element purge followed by delete leaves the options at DssXmlCacheExpOptionsBoth, so
            // validate does not fail on zero options.
            if(this.cacheOptions == 0){
                this.cacheOptions = EnumDSSXMLCacheExpOptions.DssXmlCacheExpOptionsBoth;
            }
        }
        
        this.parentSchedule.setModified(128);
        this.cacheCommand = cacheCommand;
    }

    //iapi
    public int getCacheOptions(){
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "getCacheOptions", "Property value", String.valueOf(this.cacheOptions));
        }
        return cacheOptions;
    }

    //iapi
    public void setCacheOptions(int cacheOptions){
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "setCacheOptions", "Property value", String.valueOf(cacheOptions));
        }
        // No check is made here, so setting 0 while the command is not an element purge makes
        // validate throw later.
        this.parentSchedule.setModified(128);
        this.cacheOptions = cacheOptions;
    }

    /**
     * Populates the project info lazily, only when one is set and it is not yet populated. A
     * WebObjectsException is logged and swallowed, so the caller then gets the info unpopulated
     * rather than an error.
     */
    public WebObjectInfo getProjectInfo(){
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "getProjectInfo", "ENTRY");
        }
        try{
            if(this.targetProject != null && !this.targetProject.isPopulated()){
                this.targetProject.setFlags(66);
                this.targetProject.populate();
            }
        } catch(WebObjectsException e){
            Log.logger.logp(Level.WARNING, CLASSNAME, "getProjectInfo", "EXCEPTION", e);
        } finally{
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.logp(Level.FINE, CLASSNAME, "getProjectInfo", "RETURN", this.targetProject);
            }
        }

        return this.targetProject;
    }


        /**
         * Accepts only project infos and throws IllegalArgumentException for any other type,
         * leaving the old value and the schedule's modified state unchanged.
         */
        void setProjectInfo(WebObjectInfo targetProject) throws IllegalArgumentException{
        if(targetProject.getType() == EnumDSSXMLObjectTypes.DssXmlTypeProject){
            this.parentSchedule.setModified(128);
            this.targetProject = targetProject;
        } else {
            IllegalArgumentException e = new IllegalArgumentException("Only Object Info of type Project allowed");
            Log.logger.logp(Level.WARNING, CLASSNAME, "setProjectInfo", "EXCEPTION", e);
            throw e;
        }
    }

    /**
     * Copies the command and options into other and gives it infos obtained through
     * getObjectWithMinInfo from the ID, type and populated flag of this report and project; a null
     * report or project leaves other's field as it was. A WebObjectsException becomes an
     * IllegalArgumentException, and when other is not a WebCacheStatementImpl the first cast fails
     * before any field is assigned.
     */
    void copy(WebStatementImpl other){
        try{
            ((WebCacheStatementImpl)other).cacheCommand = this.cacheCommand;
            ((WebCacheStatementImpl)other).cacheOptions = this.cacheOptions;
            if(this.targetReport != null){
                ((WebCacheStatementImpl)other).targetReport = getObjectWithMinInfo(targetReport.getID(), targetReport.getType(), targetReport.isPopulated());
            }
            if(this.targetProject != null){
                ((WebCacheStatementImpl)other).targetProject = getObjectWithMinInfo(targetProject.getID(), targetProject.getType(), targetProject.isPopulated());
            }
        } catch (WebObjectsException e){
            IllegalArgumentException iae = new IllegalArgumentException("Copy not add a copy of the Schedule : "+e.getMessage());
            Log.logger.logp(Level.WARNING, CLASSNAME, "copy", "EXCEPTION", iae);
            throw iae;
        } catch(ClassCastException e){
            // can only be caused by improper use of APIs... IGNORE
        }
    }

    /**
     * The first call only constructs the loader with the parser; each later call pushes the
     * existing loader onto the parser's handler stack.
     */
    private void activateLoader(SAXSupport parser){
        if(wcsLoader==null){
            wcsLoader = new WebCacheStatementLoader(parser);
        } else {
            parser.pushContentHandler(wcsLoader);
        }
    }

    /**
     * The triggering element has already been delivered by the parser, so it is handed to the
     * loader directly instead of waiting for the parser to send it.
     */
    void doStart(SAXSupport parser, String name, AttributesXt attrs) throws Exception{
            activateLoader(parser);
            wcsLoader.doStartElement(null, name, null, attrs);
    }

    /**
     * Enforces the pairing that setCacheCommand keeps: an element purge must have zero options and
     * no report, and any other command must have nonzero options. Messages are localized with the
     * session's display locale.
     */
    void validate() throws WebObjectsException{
        if(this.cacheCommand == EnumDSSXMLCacheExpCommand.DssXmlCacheExpCommandElementPurge){
            if(this.cacheOptions != 0
                    || this.targetReport != null) {
                String msg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), WebAPIErrorCodes.SDK_E_CACHE_SCHEDULE_ELEM_PURGE_VIOLATION);
                WebObjectsException e = new WebObjectsException(msg, WebAPIErrorCodes.SDK_E_CACHE_SCHEDULE_ELEM_PURGE_VIOLATION);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "validate", "EXCEPTION", e);
                throw e;
            }
        } else {
            if (this.cacheOptions == 0){
                String msg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), WebAPIErrorCodes.SDK_E_CACHE_SCHEDULE_INVALID_CACHE_OPTION);
                WebObjectsException e = new WebObjectsException(msg, WebAPIErrorCodes.SDK_E_CACHE_SCHEDULE_INVALID_CACHE_OPTION);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "validate", "EXCEPTION", e);
                throw e;
            }
        }
    }

    /**
     * Callers must check for null first, since equals is called on id.
     */
    private boolean notNullID(String id){
        return ( id.equals("00000000000000000000000000000000") == false);
    }
    

    /**
     * Pushes a new StateHandler on each call, so every restore starts with a fresh handler, and
     * always returns true.
     */
    boolean restoreState(SAXSupport parser){
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "restoreState", "ENTRY", parser);
        }
        try{
            parser.pushContentHandler(new StateHandler());
            return true;
        } finally{
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.logp(Level.FINE, CLASSNAME, "restoreState", "RETURN");
            }
        }
    }


    /**
     * Works in both directions: with a tokenizer it reads, and without one it writes into state.
     * The project ID comes before the report ID in both directions, so the order must stay the
     * same. A null or empty ID read back leaves the field unchanged, and a failure to obtain an
     * info returns false at once, so a project failure stops the report ID from being read.
     */
    boolean doFlatState(FlatStateSerializer state, FlatStateTokenizer tok)
    {
        boolean result = true;
        boolean parsing = ( tok != null );

        if ( parsing ){
            String id = tok.nextStr();
            if ( id != null && id.length() > 0 ){
                try {
                    targetProject = getObjectWithMinInfo( id, EnumDSSXMLObjectTypes.DssXmlTypeProject );
                } catch ( WebObjectsException e ){ return false; }
            }
        } else {
            if ( targetProject == null ){
                // A null entry still fills the slot, so the report ID stays second when read back.
                state.addStr( null );
            }
            else {
                state.addStr( targetProject.getID() );
            }
        }

        if ( parsing ){
            String id = tok.nextStr();
            if ( id != null && id.length() > 0 ){
                try {
                    targetReport = getObjectWithMinInfo( id, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition );
                } catch ( WebObjectsException e ){ return false; }
            }
        } else {
            if ( targetReport == null ){
                state.addStr( null );
            }
            else {
                state.addStr( targetReport.getID() );
            }
        }

        return result;
    }

    void saveState(XMLBuilder builder, int level){
    }

    
    /**
     * The "cstm" element must come before "trepXML" and "tprojXML", since those are ignored when
     * the matching info has not been created yet.
     */
    private class StateHandler extends AbstractHandler
    {
            protected void doStartElement ( String uri, String name, String qName,
                                            AttributesXt attributes ) throws Exception
            {
                    if ( name.equals ( "cstm" ))
                    {
                            cacheCommand = attributes.getIntValue( STATE_INDEX_CACHE_COMMAND );
                            cacheOptions = attributes.getIntValue( STATE_INDEX_CACHE_OPTIONS );

                            // A missing or empty ID leaves the current project or report
                            // unchanged.
                            String id = attributes.getValue( STATE_INDEX_TARGET_PROJECT );
                            if ( StringUtils.isNotEmpty( id ) )
                                    targetProject = getObjectWithMinInfo( id, EnumDSSXMLObjectTypes.DssXmlTypeProject );

                            id = attributes.getValue( STATE_INDEX_TARGET_REPORT );
                            if ( StringUtils.isNotEmpty( id ) )
                                    targetReport = getObjectWithMinInfo( id, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition );
                    }
                    else if (STATE_INDEX_TARGET_REPORT_XML.equals(name))
                    {
                            // Passes the parser to the existing report info so it reads the
                            // embedded XML itself.
                            if (targetReport != null)
                                    ((WebObjectInfoImpl) targetReport).handleEmbedded(parser); 
                    }
                    else if(STATE_INDEX_TARGET_PROJECT_XML.equals(name))
                    {
                            if (targetProject != null)
                                    ((WebObjectInfoImpl) targetProject).handleEmbedded(parser); 
                    }
                    
            }

            protected void doEndElement ( String namespaceURI, String localName, String qName )
                    throws SAXException
            {
            }
    }
    
    /**
     * Reads the "cstm" element during normal schedule loading, as opposed to state restore.
     */
    private class WebCacheStatementLoader extends AbstractHandler
    {
        
        WebCacheStatementLoader(SAXSupport parser){
            super(parser);
        }

        protected void doStartElement(String uri, String name, String qName, AttributesXt attrs)
            throws Exception {
            // reuse object infos cached by the schedule owner, otherwise
            // create them and add them to the owner's cache
            if ( name.equals("cstm")){
                // "pgd" holds the project ID. When the schedule has an owner whose object cache
                // already holds that ID, the cached info is reused; otherwise a new one is created
                // and, if there is an owner, added to its cache so later statements share it.
                String tempStr = attrs.getValue("pgd");
                if(tempStr!=null){
                    if (parentSchedule.getOwner() == null || !parentSchedule.getOwner().containsInObjectCache(tempStr)){
                        targetProject = getObjectWithMinInfo(tempStr, EnumDSSXMLObjectTypes.DssXmlTypeProject, true);
                        if(parentSchedule.getOwner()!=null)
                        {
                            parentSchedule.getOwner().addToObjectCache(targetProject);
                        }
                    }else{
                        targetProject =  parentSchedule.getOwner().getFromObjectCache(tempStr);
                    }
                    
                }
                String tempStr2 = attrs.getValue("did");
                // "did" holds the report ID and is handled the same way, except that an ID which
                // notNullID rejects is skipped and the report stays as it was.
                if(tempStr2!=null && notNullID(tempStr2)){
                    if (parentSchedule.getOwner() == null || !parentSchedule.getOwner().containsInObjectCache(tempStr2)){
                        targetReport = getObjectWithMinInfo(tempStr2, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition, true);
                        if(parentSchedule.getOwner()!=null)
                        {
                            parentSchedule.getOwner().addToObjectCache(targetReport);
                        }
                    }else{
                        targetReport =  parentSchedule.getOwner().getFromObjectCache(tempStr2);
                    }
                    
                }
                
                // Options and command are taken as stored, without the adjustment that
                // setCacheCommand makes.
                cacheOptions = attrs.getIntValue("copt");
                cacheCommand = attrs.getIntValue("ccmd");
            }
        }

        protected void doEndElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        }
        
};
}
