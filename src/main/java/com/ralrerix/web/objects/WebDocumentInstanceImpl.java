/*
 * Wraps one document execution on the intelligence server, keyed by its message ID, and fetches
 * its results, prompts, report instances and PDF export through the document server from WebUtils.
 * The public pollForResults is the hub. getResults, pollStatus, pollStatusOnly and getPromptXML go
 * through it, and it fills docResultCache or promptCache depending on the status the server
 * returns. The flags it sends come from resultFlags. setViewMode rewrites resultFlags and then
 * calls flushUserCache, so the next read goes back to the server. Saved state, both flat tokens
 * and XML, carries the message ID and view mode alongside the inherited state.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.WebStatsHelper;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.IContentConsumer;
import com.ralrerix.webapi.IDSSXMLDocumentServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.util.Calendar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A WebDocumentInstance object holds the results of executing a WebDocument
 * object against an intelligence server.
 */
class WebDocumentInstanceImpl extends CommonDocumentInstanceImpl
    implements WebDocumentInstance
{
    /**
     * Used as the source class name in every log entry and in the polling sleep call.
     */
    private static final String CLASSNAME =
        "com.ralrerix.web.objects.WebDocumentInstanceImpl";

    /**
     * Result XML from the last non-forced poll that ended in a result status; it is read only
     * while resultCacheExists is true.
     */
    private String docResultCache;
    /**
     * Built lazily from result XML, either by getDocReportInstances or by getMessage(true), and
     * then reused on later calls.
     */
    private WebDocReportInstances reportInstances;
    /**
     * PDF bytes from GetFormatData; once non-null, getPDFData returns them without calling the
     * server again, and flushUserCache does not clear them.
     */
    private byte[] docPDFCache;
    /**
     * Prompt XML taken from a prompt-status poll or from HasPromptAnswerEx; populatePrompts sets
     * it back to null after use.
     */
    String promptCache;
    /**
     * Set true after a non-forced result poll or after any prompt-status poll; in the prompt case
     * docResultCache is left as it was, so getResults may return null.
     */
    private boolean resultCacheExists;
    /**
     * Only 1, 2 or 3 are accepted by setViewMode, and each maps to a resultFlags value there.
     */
    private int _viewMode;

    WebDocumentInstanceImpl( WebObjectsFactory factory, String instanceID )
    {
        super( factory, instanceID );
        // Same value that setViewMode assigns for mode 1, which matches the initial _viewMode.
        resultFlags = 16777220;
        // The inbox message shares this instance's ID and points back to it, so message and
        // instance resolve to each other.
        inboxMessage = new WebDocumentMessageImpl( this.factory, instanceID,
            this );
        _viewMode = 1;
    }

    /**
     * Clears both caches and overwrites status with a fixed value, so the next getResults or
     * getPromptXML call polls the server again.
     */
    void flushUserCache()
    {
        promptCache = null;
        docResultCache = null;
        resultCacheExists = false;
        status = -9483;
    }

    /**
     * Returns cached result XML when allowed; otherwise polls. With ignoreCache the flags are
     * computed as if resultFlags were 0, and the returned XML is not stored in docResultCache.
     */
    String pollForResults( boolean ignoreCache, int executionFlags )
        throws WebObjectsException
    {
        if ( resultCacheExists && !ignoreCache )
        {
            return docResultCache;
        }
        int tempResultFlags = 0;
        String results = null;
        IntWrapper statusWrapper = new IntWrapper();
        IDSSXMLDocumentServer server = WebUtils.getDocumentServer();
        if ( ignoreCache )
        {
            // Compute the flags with the instance result flags cleared.
            int tempFlags = resultFlags;
            try
            {
                // Zeroing the field lets getTempResultFlags compute without instance flags; the
                // finally block restores them even if it throws.
                resultFlags = 0;
                tempResultFlags = getTempResultFlags();
            }
            finally
            {
                resultFlags = tempFlags;
            }
        }
        else
        {
            tempResultFlags = getTempResultFlags();
        }
        // Blocks until keepPolling stops unless the instance is async.
        results =
            pollForResults( server, statusWrapper, tempResultFlags );
        // The field is updated here, not in the private overload, so isResultStatus and
        // isPromptStatus below see this poll's outcome.
        status = statusWrapper.getInt();
        if ( isResultStatus() )
        {
            // Forced polls (drill mode, status-only checks) skip the cache, so XML fetched with
            // other flags is never served by a later getResults.
            if ( !ignoreCache )
            {
                docResultCache = results;
                resultCacheExists = true;
            }
        }
        else
            if ( isPromptStatus() )
            {
                // 0x2000000 equals 33554432, the flag value used by drill-mode polls, checkStatus
                // and view mode 2. In that case the polled text is not taken as prompt XML, and a
                // second call with flags 134217732 fetches it.
                if ((tempResultFlags & 0x2000000) != 0 )
                {
                    try
                    {
                        promptCache =
                            server
                                .GetExecutionResultsEx(
                                    factory.getIServerSession()
                                        .getSessionID(),
                                    getMessageID(),
                                    134217732,
                                    getStateID(), getExtParams(),
                                    statusWrapper );
                    }
                    catch ( MSTRWebAPIException mste )
                    {
                        throw new WebObjectsException( mste );
                    }
                }
                else
                {
                    promptCache = results;
                }
                // Marks the cache as present even though only promptCache was filled.
                resultCacheExists = true;
                isPrompted = EnumTriStateIndicator.YES;
                // Existing prompts are merged only when the server's count differs, e.g. 2 held
                // locally and 3 parsed from promptCache triggers mergeNewPrompts, while 3 and 3
                // leaves them untouched.
                if (prompts != null)
                {
                    // getMessageObject(false) hands back the inbox message as it is, without
                    // populating it from the server.
                    WebPromptsImpl wpi =
                        new WebPromptsImpl( factory,
                            getMessageObject( false ), this );
                    if ( promptCache != null )
                    {
                        wpi.populate( promptCache );
                        wpi.preSetPrevDefAsAnswer();
                    }
                    if ( wpi.size() != prompts.size() )
                    {
                        prompts.mergeNewPrompts( wpi );
                    }
                }
            }
        return results;
    }

    /**
     * Makes one request, then, when not async, keeps sleeping pollingFrequency and re-requesting
     * while keepPolling(status, maxWait) holds. Any MSTRWebAPIException aborts the loop as a
     * WebObjectsException.
     */
    private String pollForResults( IDSSXMLDocumentServer server,
        IntWrapper statusWrapper, int flags ) throws WebObjectsException
    {
        String results = null;
        try
        {
            results =
                server.GetExecutionResultsEx(
                    factory.getIServerSession().getSessionID(),
                    getMessageID(), flags, getStateID(),
                    getExtParams(), statusWrapper );
        }
        catch ( MSTRWebAPIException mste )
        {
            throw new WebObjectsException( mste );
        }
        // This local shadows the status field; callers read the final value from statusWrapper.
        int status = statusWrapper.getInt();
        if ( !async )
        {
            // Counts only time spent in the loop, sleep included, not the first request. For
            // example, three rounds of roughly 520 ms each reach about 1560.
            long maxWait = 0;
            while ( keepPolling( status, maxWait))
            {
                long startWait = System.currentTimeMillis();
                WebStatsHelper.sleep( pollingFrequency, CLASSNAME,
                	"pollForResults" );
                try
                {
                    results =
                        server.GetExecutionResultsEx(
                            factory.getIServerSession().getSessionID(),
                            getMessageID(), flags,
                            getStateID(), getExtParams(),
                            statusWrapper );
                }
                catch ( MSTRWebAPIException mste )
                {
                    throw new WebObjectsException( mste );
                }
                status = statusWrapper.getInt();
                maxWait += (System.currentTimeMillis() - startWait);
            }
        }
        return results;
    }

    /**
     * Runs a forced poll with flags 33554432 and returns the raw server status. It touches neither
     * the status field nor any cache.
     */
    int checkStatus() throws WebObjectsException
    {
        IntWrapper statusWrapper = new IntWrapper();
        IDSSXMLDocumentServer server = WebUtils.getDocumentServer();
        pollForResults( server, statusWrapper, 33554432 );
        return statusWrapper.getInt();
    }

    public int getStateID()
    {
    	// TODO: Where is this value used?
        return 1;
    }

    public boolean isModified()
    {
    	// TODO: Should we implement this?  If so, how?
        return false;
    }

    /**
     * Delegates to the non-drill getResults; the exit log records the cached XML.
     */
    public String getResults() throws WebObjectsException
    {
//      TODO: Determine whether to debug print parameters in entering and
        // exiting.
        if ( Log.logger.isLoggable( Level.FINE ) )
        {
            Log.logger.entering( CLASSNAME, "getResults" );
        }
        try
        {
            return getResults( false );
        }
        finally
        {
            if ( Log.logger.isLoggable( Level.FINE ) )
            {
                Log.logger.exiting( CLASSNAME, "getResults",
                    docResultCache );
            }
        }
    }

    /**
     * Polls only when nothing is cached. Drill mode forces a poll with 33554432 that stores
     * nothing, so it returns whatever docResultCache already held, possibly null. Normal mode
     * fills the cache on a result status.
     */
    private String getResults( boolean drillMode ) throws WebObjectsException
    {
        // TODO: Add POST support.
        if ( !resultCacheExists )
        {
            if ( drillMode )
            {
                pollForResults( true, 33554432 );
            }
            else
            {
                pollForResults( false, 0 );
            }
        }
        return docResultCache;
    }

    /**
     * A non-forced fetch refreshes status as a side effect, and the status is then returned.
     * Failures are logged through throwing before being rethrown.
     */
    public int pollStatus() throws WebObjectsException
    {
    	int result = 0;
//      TODO: Determine whether to debug print parameters in entering and
		// exiting.
		if ( Log.logger.isLoggable( Level.FINE ) )
		{
			Log.logger.entering( CLASSNAME, "pollStatus" );
		}
        try
        {
            getResults( false );
            return getStatus();
        }
        catch ( WebObjectsException e )
		{
			Log.logger.throwing( CLASSNAME, "pollStatus", e );
			throw e;
        }
		finally
		{
//			TODO: See if returning the result is sufficient
			if ( Log.logger.isLoggable( Level.FINE ) )
			{
				Log.logger.exiting( CLASSNAME, "pollStatus",
					String.valueOf( result ) );
			}
		}
    }

    /**
     * Like pollStatus, but the poll is forced, so no result XML gets cached.
     */
    public int pollStatusOnly() throws WebObjectsException
    {
        getResults( true );
        return getStatus();
    }

    public WebDocReportInstances getDocReportInstances()
        throws WebObjectsException, IllegalArgumentException
    {
//      TODO: Determine whether to debug print parameters in entering and
		// exiting.
		if ( Log.logger.isLoggable( Level.FINE ) )
		{
			Log.logger.entering( CLASSNAME, "getDocReportInstances" );
		}
		try
		{
			if ( reportInstances == null )
	        {
	            // Asks the server only when the cached status is not already a result status.
	            if ( !isResultStatus()
	                && !isResultStatus( getStatusFromServer() ) )
	            {
	                // Results are not available: report the unexpected status.
	            	String[] params =
		            {
		                String.valueOf( 1 ) +
		                " , " + 21,
		                String.valueOf( status ) };
	                String errorMsg =
		                ErrorMsgLib.getAndFormatString(
		                    factory.getIServerSession()
		                    .getDisplayLocale(),
		                    -2147205114, params );
	                WebObjectsException woe =
		                new WebObjectsException( errorMsg,
		                    -2147205114 );
	                Log.logger.logp( Level.SEVERE, CLASSNAME,
	                    "getDocReportInstances", "EXCEPTION", woe );
	                throw woe;
	            }
	            // XML fetched with flags 134217728 feeds the report instances only; docResultCache
	            // is not touched.
	            String resultsXml = getResultXMLForFlags(
	                134217728, "", "", true );
	            reportInstances =
	                new WebDocReportInstancesImpl( factory, this, resultsXml );
	        }
	        return reportInstances;
		}
        finally
        {
//			TODO: See if returning the result is sufficient
        	if ( Log.logger.isLoggable( Level.FINE ) )
        	{
        		Log.logger.exiting( CLASSNAME, "getDocReportInstances",
        			reportInstances );
        	}
        }
    }

    /**
     * Sets the status directly with no server call; later isResultStatus checks use this value.
     */
    void setStatus( int newStatus )
    {
        status = newStatus;
    }

    /**
     * Returns the inbox message associated with this instance of a WebDocument.
     *
     * @exception WebObjectsException
     *                If a Web Objects error occurs while
     *                retrieving the inbox message.
     */
    public WebDocumentMessage getMessage() throws WebObjectsException
    {
        return getMessage( false );
    }

    /**
     * Returns this Document Instance's message.
     *
     * @param fromDocInst
     *                Set to <code>true</code> to populate the message from
     *                this Document Instance if it is not yet populated;
     *                set to <code>false</code> to return the message as is.
     *
     * @return This Document Instance's message.
     *
     * @exception WebObjectsException
     *                If any RalreRix Web objects error occurs.
     */
    public WebDocumentMessage getMessage( boolean fromDocInst )
        throws WebObjectsException
    {
        // Set on every call, including the as-is path.
        messageAccessed = true;
//      TODO: Determine whether to debug print parameters in entering and
		// exiting.
        if ( Log.logger.isLoggable( Level.FINE ) )
		{
			Log.logger.entering( CLASSNAME, "getMessage",
				new Object[] { String.valueOf( fromDocInst ) } );
		}
        try
        {
	        // false returns the inbox message without any server call.
	        if ( !fromDocInst )
	        {
	            return (WebDocumentMessageImpl) inboxMessage;
	        }
	
	        // Populates once: with a result status, the same XML rebuilds reportInstances and
	        // replaces any earlier set. Otherwise the message with the same ID is looked up in the
	        // inbox and swapped in, and the cast on return requires it to be a
	        // WebDocumentMessageImpl.
	        if ( !inboxMessage.isPopulated() )
	        {
	            String results = getResultXMLForFlags(134217728, "", "", false);
	            if ( isResultStatus() )
	            {
	                reportInstances =
	                    new WebDocReportInstancesImpl(
	                            factory,
	                        this, results );
	            }
	            else
	            {
	                WebMessageImpl msg =
	                    ((WebMessagesImpl) (factory.getInboxSource()
	                        .getInboxMessages()))
	                        .getMessageUsingID(inboxMessage.getID());
	                if ( msg != null )
	                {
	                    inboxMessage =  msg;
	                }
	            }
	        }
	        return (WebDocumentMessageImpl) inboxMessage;
        }
        finally
        {
//			TODO: See if returning the inboxMessage is sufficient
        	if ( Log.logger.isLoggable( Level.FINE ) )
        	{
        		Log.logger.exiting( CLASSNAME, "getMessage", inboxMessage );
        	}
        }
    }

    public WebObjectInfo saveAs(WebFolder folder,
                                String name,
                                String description)
        throws WebObjectsException
    {
        throw new UnsupportedOperationException(
        		"Method saveAs is not supported" );
    }

    String doSaveAs(WebFolder folder,
                                String name,
                                String description)
        throws WebObjectsException, MSTRWebAPIException
    {
    	throw new UnsupportedOperationException(
    			"Method saveAs is not supported" );
    }

    /**
     * A plain getResults call, made for its side effect of refreshing status.
     */
    void doGetStatus() throws WebObjectsException
    {
        getResults();
    }

    void addRootTagAttributes(WebXMLBuilder xmlBuilder)
    {
        super.addRootTagAttributes(xmlBuilder);
        // Written after the superclass attributes; restorePropertiesFromState reads it back.
        xmlBuilder.addAttribute("viewMode", _viewMode);
    }

    void restorePropertiesFromState(String tagName, Attributes attrs)
        throws SAXSupportException
    {
        super.restorePropertiesFromState(tagName, attrs);
        // The attribute must be present and numeric, otherwise Integer.parseInt throws
        // NumberFormatException.
        _viewMode = Integer.parseInt(attrs.getValue("viewMode"));
    }

    /**
     * Save and restore must walk tokens in the same order: message ID, then view mode, then the
     * superclass fields. On restore, a fresh message built from the ID replaces the current
     * inboxMessage.
     */
    protected void doFlatState(FlatStateSerializer fss, int stateFlags,
                               FlatStateTokenizer fst)
    {
        boolean restore = (fst != null);
        if (restore)
        {
            String id = fst.nextStr();
            inboxMessage = new WebDocumentMessageImpl(factory, id, this);
        }
        else
        {
            fss.addStr(getMessageID());
        }

        if (restore)
            _viewMode = fst.nextInt();
        else
            fss.addInt(_viewMode);

        super.doFlatState(fss, stateFlags, fst);
    }

    String getStateXmlRootTag()
    {
        // Matched by StateHandler at depth 1.
        return "doc_instance";
    }

    /**
     * Writes prompts before the message; StateHandler looks for both tags at depth 2.
     */
    void doXMLState(WebXMLBuilder builder, int stateFlags)
        throws UnsupportedOperationException
    {
        doPromptsState( builder, stateFlags );
        doMessageState( builder, stateFlags );
    }

    protected AbstractHandler getStateHandler()
    {
        return new StateHandler();
    }

    /**
     * SAX handler for state XML. At depth 1, doc_instance attributes restore properties. At depth
     * 2, prompts and msg are handed to their own handlers, and any other element is ignored.
     */
    private class StateHandler extends AbstractHandler
    {
        protected void doStartElement(String uri, String localName,
                                      String qName,
                                      AttributesXt attrs)
                throws SAXException
        {
            if (depth == 1 && "doc_instance".equals(localName))
            {
                restorePropertiesFromState(localName, attrs);
            }
            else
            {
                if (depth == 2)
                {
                    if ("prompts".equals(localName))
                    {
                        handlePromptsState(parser, localName, attrs);
                    }
                    else
                    {
                        if ("msg".equals(localName))
                        {
                            ((WebDocumentMessageImpl)inboxMessage)
                                    .handle(parser, uri, localName, qName,
                                    attrs);
                        }
                    }
                }
            }
        }

        protected void doEndElement(String uri, String localName,
                                    String qName)
        {
        }
    }

    WebMessageImpl getMessageObject(boolean parentMessage)
        throws WebObjectsException
    {
        // parentMessage is passed on as fromDocInst.
        return (WebMessageImpl) getMessage( parentMessage );
    }

    CommonDocumentInstanceImpl getAnotherInstance()
        throws WebObjectsException
    {
        // Opens a separate instance object on the same message ID through the document source.
        return (CommonDocumentInstanceImpl)
            factory.getDocumentSource().getInstance( inboxMessage.getID() );
    }

    /**
     * Computes the PDF once and caches it. If results are not ready, it polls once through
     * pollStatus with resultFlags temporarily set to 33554432, and returns null when that still
     * yields no result status.
     */
    public byte[] getPDFData() throws WebObjectsException
    {
//      TODO: Determine whether to debug print parameters in entering and
        // exiting.
        if ( Log.logger.isLoggable( Level.FINE ) )
        {
            Log.logger.entering( CLASSNAME, "getPDFData" );
        }
        try
        {
            if ( docPDFCache == null )
            {
                if ( !isResultStatus() )
                {
                    int origFlags = resultFlags;
                    resultFlags = 33554432;
                    try
                    {
                        pollStatus();
                    }
                    finally
                    {
                        // Restored in finally so a failed poll does not leave the temporary flags
                        // in place.
                        resultFlags = origFlags;
                    }

                    if (!isResultStatus())
                    {
                        return docPDFCache;
                    }
                    // Drops the cache flag so result XML fetched under the temporary flags is not
                    // served by a later getResults.
                    resultCacheExists = false;
                }
                IDSSXMLDocumentServer server = WebUtils.getDocumentServer();
                IntWrapper wrapper = new IntWrapper();

                long time = Calendar.getInstance().getTime().getTime();
                int offset = WebReportPDFExportSettingsImpl.getOffset(
                    factory.getIServerSession().getTimeZone(), time);

                StringBuffer extParamsBuff = new StringBuffer();
                extParamsBuff.append(
                    "<extendable_parameter>");
                extParamsBuff.append("<client_time>");
                // For time 1,000,000,000,000 ms and offset 3,600,000 ms this writes client_time
                // 1000003600 and client_timezone_offset -3600, both in whole seconds.
                extParamsBuff.append((time + offset) / 1000);
                extParamsBuff.append("</client_time>");
                extParamsBuff.append("<client_timezone_offset>");
                extParamsBuff.append(-offset / 1000);
                extParamsBuff.append("</client_timezone_offset>");
                extParamsBuff.append("</extendable_parameter>");
                String extParams = extParamsBuff.toString();
                try
                {
                    // Requested by inbox message ID with fixed arguments 2 and -1; server failures
                    // surface as WebObjectsException.
                    docPDFCache =
                        server.GetFormatData(
                            factory.getIServerSession().getSessionID(),
                            inboxMessage.getID(), 2, -1, extParams, wrapper);
                }
                catch ( MSTRWebAPIException e )
                {
                    throw new WebObjectsException(e);
                }
            }
            return docPDFCache;
        }
        finally
        {           
            if ( Log.logger.isLoggable( Level.FINE ) )
            {
                Log.logger.exiting( CLASSNAME, "getPDFData",
                    docPDFCache == null ? "null" : 
                        String.valueOf( docPDFCache.length ) );
            }
        }
    }

    /**
     * Rebuilt on every call, and sent with each GetExecutionResultsEx request in this class; it
     * carries the fixed value 131072.
     */
    String getExtParams()
    {
        // TODO: Check for drillmode, (add markedObjsXPaths) if needed before adding
        // flags.  Also, we may consider caching this string to improve performance.
        StringBuffer extParamsBuff = new StringBuffer( 256 );
        extParamsBuff.append( "<extendable_parameter>" );
        extParamsBuff.append( "<rw_report_result_flags_2>" );
        extParamsBuff.append( 131072 );
        extParamsBuff.append( "</rw_report_result_flags_2>" );
        extParamsBuff.append( "</extendable_parameter>" );
        return extParamsBuff.toString();
    }

    /**
     * Returns cached prompt XML if present. Otherwise, when not at result status, it forces a
     * poll. At result status it asks HasPromptAnswerEx and caches the answer only when the
     * document is prompted. Otherwise status 2 returns promptCache as it stands, and any other
     * status throws.
     */
    String getPromptXML() throws WebObjectsException
    {
        if ( promptCache == null )
        {
            if ( !isResultStatus() )
            {
                pollForResults( true, 33554432 );
            }
            if ( isResultStatus() )
            {
                IDSSXMLDocumentServer server = WebUtils.getDocumentServer();
                try
                {
                    StringWrapper promptWrapper = new StringWrapper();
                    isPrompted =
                        EnumTriStateIndicator.mapFromBoolean
                        (server.HasPromptAnswerEx(
                            factory.getIServerSession().getSessionID(),
                            getMessageID(), promptWrapper,
                            CommonDocumentSourceImpl.getPromptExtParams()));
                    if (isPrompted.mapToBoolean())
                    {
                        promptCache = promptWrapper.getString();
                    }
                }
                catch ( MSTRWebAPIException e )
                {
                    throw new WebObjectsException(e);
                }
            }
            else
            {
                if ( status != 2 )
                {
                    // Neither results nor answered prompts: report the unexpected status.
                    String[] params =
                    {
                        String.valueOf( 1 ) +
                        ", " + String.valueOf( 2 ),
                        String.valueOf( status ) };
                    String errorMsg =
                        ErrorMsgLib.getAndFormatString(
                            factory.getIServerSession().getDisplayLocale(),
                            -2147205114, params );
                    WebObjectsException woe =
                        new WebObjectsException( errorMsg,
                            -2147205114 );
                    Log.logger.logp( Level.SEVERE, CLASSNAME,
                        "getPromptXML", "EXCEPTION", woe );
                    throw woe;
                }
            }
        }
        return promptCache;
    }

    /**
     * Requires prompts to be non-null. Clearing promptCache afterwards makes the next call fetch
     * the XML again.
     */
    void populatePrompts() throws WebObjectsException
    {
        getPromptXML();
        prompts.populate(promptCache);
        promptCache = null;
    }

    byte[] loadGraph( int graphMapFlag, String graphName,
        String graphTypeID, String objectID, int docViewChoiceID,
        IntWrapper statusWrapper ) throws WebObjectsException
    {
        // Both loadGraph overloads and the graph and template getters below always throw for this
        // instance type.
        throw new UnsupportedOperationException(
            "Loading Graphs not supported for HTML Documents" );
    }

    int loadGraph( int graphMapFlag, String graphName,
        String graphTypeID, String objectID, int docViewChoiceID,
        IContentConsumer consumer ) throws WebObjectsException
    {
        throw new UnsupportedOperationException(
            "Loading Graphs not supported for HTML Documents" );
    }

    String getGraphPropertiesXML( String graphKey )
        throws WebObjectsException
    {
        throw new UnsupportedOperationException(
            "Graph Properties cannot be retrieved for Documents" );
    }

//    TODO: Consider merging this method with WebReportInstanceImpl's
    WebTemplate getTemplate( String nodeKey ) throws WebObjectsException
    {
        throw new UnsupportedOperationException(
             "Template cannot be retrieved for Documents" );
    }

    /**
     * Does nothing when the mode is unchanged. Modes 1, 2 and 3 set resultFlags and flush the
     * caches. Any other value is logged and thrown before any state changes. For example,
     * switching from 1 to 2 sets 33554432, so the next getResults polls with it.
     */
    public void setViewMode( int viewMode )
    {
        if ( viewMode != _viewMode )
        {
            switch ( viewMode )
            {
               case 1:
                  resultFlags = 16777220;
                  break;
               case 2:
                  resultFlags = 33554432;
                  break;
               case 3:
                  resultFlags = 134217728;
                  break;
               default:
                  IllegalArgumentException illegalArgEx = new IllegalArgumentException(
                     "Invalid view mode passed." );
                  Log.logger.logp( Level.WARNING, CLASSNAME, "setViewMode", "EXCEPTION",
                     illegalArgEx );
                  throw illegalArgEx;
            }
            _viewMode = viewMode;
            flushUserCache();
        }
    }

    public int getViewMode()
    {
        return _viewMode;
    }

    /**
     * No visualization settings exist here; callers get null.
     */
    public WebVisualizationSettings getVisualizationSettings()
    {
        return null;
    }

    /**
     * Likewise returns null rather than throwing.
     */
    public WebViewMediaSettings getViewMediaSettings() throws WebObjectsException
    {
        return null;
    }

    /**
     * Not supported for documents.
     * 
     * @exception UnsupportedOperationException
     *                Always.
     */    
    public String getIconPath()  throws WebObjectsException
    {
        throw new UnsupportedOperationException("IconPath is not supported " +
            "for WebDocument");
    }
    
    /**
     * Not supported for documents.
     * 
     * @exception UnsupportedOperationException
     *                Always.
     */    
    public void setIconPath(String iconPath)  throws WebObjectsException
    {
        throw new UnsupportedOperationException("IconPath is not supported " +
            "for WebDocument");
    }    
}
