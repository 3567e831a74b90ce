/*
 * Connects web requests to a TaskProcessor. At startup it creates the processor and parses an XML
 * configuration of named task envelopes, admin and viewer page groups, and private task IDs. For
 * each request it picks an envelope from the taskEnv parameter and fills in a default content
 * type. It then optionally checks a session token and sets cache headers, enforces the envelope's
 * allowed tasks, and runs the task. Finally it serializes the output, with base64 and gzip when
 * requested and enabled, and getPage publishes the result as a request attribute and returns the
 * envelope's success or failure path. Configuration fields are set by loadConfigurationFile and
 * read by the per-request methods, while per-request data lives in TaskProcessorRequestState.
 */
package com.ralrerix.web.controller;

import com.ralrerix.utils.Base64Harder;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.GZIPHelper;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DefaultContentHandler;
import com.ralrerix.utils.xml.DefaultMessageRouter;
import com.ralrerix.utils.xml.MessageRouter;
import com.ralrerix.utils.xml.SAXHelper;
import com.ralrerix.utils.xml.SAXParsingException;
import com.ralrerix.web.app.ExternalSecurity;
import com.ralrerix.web.app.StatsHandler;
import com.ralrerix.web.app.StatsHandlerSupport;
import com.ralrerix.web.app.utils.HTMLHelper;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.BlockContext;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.ContainerStringCollection;
import com.ralrerix.web.platform.RandomNumberMap;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.TaskFactory;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * @exclude
 * 
 * Description: This Controller is the bridge between the application request
 * handlers and the lower level Task application framework.
 * 
 */
@SuppressWarnings("nls")
public class TaskProcessorController extends AppControllerImpl {
	
	/**
	 * Request key naming the envelope; an absent, empty or unknown value falls back to the
	 * configured default envelope.
	 */
	public static final String PARAM_NAME_TASK_ENVELOPE = "taskEnv";
	/**
	 * Request key for the task content type; when it is absent or empty, processRequest fills it
	 * from the envelope's defaultContentType.
	 */
	public static final String PARAM_NAME_TASK_CONTENT_TYPE = "taskContentType";
	/**
	 * Request key whose value must equal "base64" exactly (case-sensitive) for binary output to be
	 * base64-encoded.
	 */
	public static final String PARAM_NAME_TASK_CONTENT_ENCODING = "taskContentEncoding";
	/**
	 * Request attribute name under which getPage stores the TaskProcessorResponseContext for the
	 * page at the returned path.
	 */
	public static final String REQ_ATTR_TASK_RESPONSE_CONTEXT = "com.ralrerix.web.tasks.ResponseContext";

    /**
     * Init parameter holding the path of the XML configuration; initializeEnvelopeTypes throws
     * when it is missing or empty.
     */
    private static final String INIT_PARAM_TASK_CONTROLLER_CONFIG = "configFile";
    
    /**
     * Charset used to turn the base64 text back into bytes; every base64 character maps to a
     * single byte in ISO-8859-1.
     */
    private static final String BASE64_CONTENT_CHARSET = "iso-8859-1";

    /**
     * Header and value added to binary content after it has been base64-encoded; the value also
     * serves as the expected taskContentEncoding request value.
     */
    private static final String HTTP_HEADER_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
    private static final String CONTENT_ENCODING_BASE64 = "base64";

    //Variables for Gzip compression
    private final String COMPRESSOR_NAME = "gzip";
    /**
     * Threshold in kilobytes: processRequest multiplies the preference value by 1024, so the
     * default 32 means content must exceed 32768 bytes before gzip is considered.
     */
    private final int DEFAULT_COMPRESSION_THRESHOLD = 32;
    /**
     * System preference keys: compression needs the enabled value to be exactly "1" as well as the
     * request-level flag, and the threshold value is read in kilobytes.
     */
    private final String SYS_DEFAULT_COMPRESSION_ENABLED = "compressionEnabled"; //$NON-NLS-1$
    private final String SYS_DEFAULT_COMPRESSION_THRESHOLD = "compressionThreshold"; //$NON-NLS-1$

    /**
     * Envelopes keyed by their id attribute; loadConfigurationFile replaces the whole map.
     */
    private Map<String, TaskEnvelope> taskEnvelopePages;
    /**
     * Id of the fallback envelope, taken from the default attribute of the taskEnvelopes element.
     */
    private String defaultEnvelope;

	/** stores the TaskProcessor instance used by this controller */
    private TaskProcessor taskProcessor = null;
    
    /**
     * Page groups built from the adminPages and viewerPages elements; they stay null when the
     * configuration has no such element.
     */
    private InterfacePages adminPages = null;
    private InterfacePages viewerPages = null;
    /**
     * Task IDs from privateTask elements, and the flag from the show attribute of privateTasks.
     */
    private Set<String> privateTaskIDs;
    private boolean showPrivateTaskIDs;
    /**
     * Taken from the servletDeploymentName init parameter; it stays null when that parameter is
     * absent, and getBaseURL returns it as is.
     */
    private String baseURL;


	/**
	 * Description: 
	 *		Initialize this controller.  This method runs once per application.
	 **/
	public void initializeApp( ContainerServices containerServices ){
        // Registers this controller in the shared ObjectRegistry under a fixed name before
        // anything else, so other code can look it up.
        ObjectRegistry.getInstance().bind( "com.ralrerix.web.controller.AppController.TaskProcessor", this );
		// The processor is created and initialized before the envelope configuration is read, so a
		// missing configFile parameter throws only after the processor is already initialized.
		this.taskProcessor = new TaskProcessor();
		this.taskProcessor.initializeApp(containerServices);
        initializeEnvelopeTypes(containerServices);
        String deployedName = containerServices.getInitParameter("servletDeploymentName");
        if (deployedName != null) {
            this.baseURL = (deployedName);
        }
	}
	
	public RequestState newRequestState() {
		// Each request gets its own TaskProcessorRequestState; the casts in getPage and
		// processRequest rely on this.
		return new TaskProcessorRequestState();
	}

	/**
	 * Description:
	 *		Publishes the task response context as a request attribute and returns the
	 *	success or failure path of the request's task envelope.
	 */
	@Override
  public String getPage( RequestState requestState ) {
  	ContainerServices containerServices = requestState.getContainerServices();
    TaskProcessorRequestState taskRequestState = (TaskProcessorRequestState) requestState;

    int statusCode = taskRequestState.getProcessRequestStatusCode();
    String errorMessage = taskRequestState.getProcessRequestErrorMessage();
    TaskOutput generatedContent = taskRequestState.getGeneratedContent();
    Integer taskErrorCode = taskRequestState.getProcessRequestTaskErrorCode(); 
    // The context bundles status code, message, task error code and generated output, and it is
    // stored before the path is chosen so the page at that path can read it during this request.
    TaskProcessorResponseContext ctx =new TaskProcessorResponseContext( statusCode, errorMessage, taskErrorCode, generatedContent, taskRequestState.getContainerServices() );
  	containerServices.setRequestAttribute(REQ_ATTR_TASK_RESPONSE_CONTEXT, ctx );

    // Uses the same fallback rules as processRequest, so the paths come from the envelope that
    // governed the task.
    TaskEnvelope taskEnvelope = getTaskEnvelope( taskRequestState );
    
    final String result;
    // The path is null when the envelope had no matching successPath or failurePath element.
    if ( taskRequestState.failure() ){
    	result = taskEnvelope.getFailurePath();
    } else {
    	result = taskEnvelope.getSuccessPath();
    }
    return result;
  }
    
    /**
     * @exclude
     */
    private static class MyStringComparator implements Comparator<String>, Serializable { // Begin class MyStringComparator
    	private static final long serialVersionUID = -3164085815486437575L;

		/**
		 * Case-insensitive order: "beta" sorts before "Gamma", although plain code-point order
		 * would put 'G' before 'b'.
		 */
		public int compare( String o1, String o2 ) { 
			return o1.compareToIgnoreCase( o2 );
		}
	} // End class MyStringComparator

	private static final String CLASS_NAME = "com.ralrerix.web.controller.TaskProcessorController"; //$NON-NLS-1$
    
    /** 
     * @see AppControllerImpl#errorAfterRedirect(RequestState, Exception)
     */
    public void errorAfterRedirect( RequestState requestState, Exception e ) {
        // nothing to do here
    }
    
    @Override
	public String getBaseURL(ContainerServices containerServices) {
		// The containerServices argument is ignored; the value cached by initializeApp is
		// returned.
		return this.baseURL;
	}
    
	@Override
	public ExternalSecurity newExternalSecurity() {
		// No ExternalSecurity object is supplied for this controller.
		return null;
	}

	/**
     * @see AppControllerImpl#terminateApp()
     */
    @Override
	public void terminateApp() {
        // The superclass terminates first, then the processor; taskProcessor is only set once
        // initializeApp has run.
        super.terminateApp();
        this.taskProcessor.terminateApp();
    }

    /**
     * Returns the TaskProcessor this controller is using.
     */
    public TaskProcessor getTaskProcessor(){
    	return this.taskProcessor;
    }
    
    /**
     * Returns the TaskFactory this controller is using.
     */
    public TaskFactory getTaskFactory(){
    	// The root factory; validateEnvelope uses its registered task IDs to accept allowed tasks.
    	return this.taskProcessor.getRootFactory();
    }
    
    protected void initializeEnvelopeTypes( ContainerServices containerSvcs ){
        final String config = containerSvcs.getInitParameter( INIT_PARAM_TASK_CONTROLLER_CONFIG );
        if ( config == null || config.equals("") ){
            final String msg = "Missing configuration file for init-parameter '" + INIT_PARAM_TASK_CONTROLLER_CONFIG + "'."; 
            throw new IllegalArgumentException(msg);
        }

        // The configured path is resolved to a real file path through FileLoader before parsing.
        String controllerConfigFilename = FileLoader.getInstance().getRealPath( config );
        File configFile = new File( controllerConfigFilename );
        // The router collects parser messages and is handed to both the content handler and the
        // parse call.
        DefaultMessageRouter msgRouter = new DefaultMessageRouter();
        loadConfigurationFile( configFile, msgRouter, containerSvcs );
    }
    
	private void loadConfigurationFile( File configFile, DefaultMessageRouter msgRouter, ContainerServices containerServices )
    {
        // Reset before parsing, so a parse failure leaves no envelopes and an empty default id;
        // page groups and private tasks are not reset here.
        this.taskEnvelopePages = new Hashtable<String,TaskEnvelope>();
        this.defaultEnvelope = "";
        
        try {
        	TaskProcessorControllerContentHandler handler = 
        		new TaskProcessorControllerContentHandler(configFile.getPath(), msgRouter);
        	
			// The handler fills its own collections during the parse, and they are copied into
			// this controller only after the parse returns normally.
			SAXHelper.parseXmlFile(configFile, handler, true, msgRouter);
			
			//cache the parsed pages and default pageID values
			this.taskEnvelopePages = handler.getTaskEnvelopePages();
			this.defaultEnvelope = handler.getDefaultEnvelope();
			this.adminPages = handler.getAdminPages();
			this.viewerPages = handler.getViewerPages();
			this.privateTaskIDs = handler.getPrivateTasks();
			this.showPrivateTaskIDs = handler.getShowPrivateTaskIDs();
        
		} catch (SAXParsingException e) {
			// A SAXParsingException is logged at SEVERE and swallowed, so initialization continues
			// with the reset values.
			final String msg = "Unable to parse configuration file ('" + configFile + "'): " + e.getMessage(); 
		    Log.logger.logp( Level.SEVERE, CLASS_NAME, "loadConfigurationFile", msg, e );
		}    	    
    }
	
	/**
	 * Provides a List of the names of the envelopes defined in the xml configuration file
	 * that do not restrict their allowed tasks, optionally sorted ignoring case.
	 */
	public List<String> getTaskEnvelopeNames( boolean sort ) { 
		// Builds a fresh list on every call, so callers may change or sort it without touching the
		// map.
		List<String> ll = new ArrayList<String>(); 

		for ( Map.Entry<String,TaskEnvelope> entry : this.taskEnvelopePages.entrySet() ){
			String key = entry.getKey();
			TaskEnvelope taskEnvelope = entry.getValue();
			// Only unrestricted envelopes are listed: those whose allowed-task array is unset or
			// empty.
			if ( StringUtils.isEmpty(taskEnvelope.getAllowedTasks()) ){
				ll.add(key);
			}
		}
                                                                         
		if ( sort ){
			// Sorting ignores case, e.g. keys "xml", "JSON", "html" come out as "html", "JSON",
			// "xml".
			Collections.sort( ll, new MyStringComparator() );
		}
        return ll;
	}
    
    public TaskEnvelope getTaskEnvelope( TaskProcessorRequestState requestState ) {
    	final String methodName = "getTaskEnvelope";

    	RequestKeys requestKeys = requestState.getRequestKeys();
    	
    	// The envelope id comes from the request keys, not from the resolved envelope.
    	String taskEnvelopeId = requestKeys.getValue(PARAM_NAME_TASK_ENVELOPE);
        // A missing or empty id is logged at WARNING and replaced by the default id.
        if ( taskEnvelopeId == null || taskEnvelopeId.equals("") ){
        	String msg = "Task Envelope is not specified, using default envelope '" + this.defaultEnvelope + "'";
            Log.logger.logp(Level.WARNING, CLASS_NAME, methodName, msg );
            taskEnvelopeId = this.defaultEnvelope;
        } else if ( !this.taskEnvelopePages.containsKey( taskEnvelopeId ) ){
        	String msg = "Task Envelope '" + taskEnvelopeId + "' is not defined for this configuration, using default envelope '" + this.defaultEnvelope + "'";
            Log.logger.logp(Level.WARNING, CLASS_NAME, methodName, msg);
            taskEnvelopeId = this.defaultEnvelope;
        }
        // The default id is used without checking that it is a key, so the result is null when the
        // default attribute names no defined envelope.
        TaskEnvelope taskEnvelope = taskEnvelopePages.get( taskEnvelopeId );
        return taskEnvelope;
    }
	
	public String getDefaultEnvelopeID(){
		return this.defaultEnvelope;
	}
	
	public InterfacePages getAdminPages(){
		return this.adminPages;
	}
	
	public InterfacePages getViewerPages(){
		return this.viewerPages;
	}
	
	public Set<String> getPrivateTaskIDs(){
		return this.privateTaskIDs;
	}
	
	public boolean showPrivateTaskIDs(){
		return this.showPrivateTaskIDs;
	}
	
    /*
     * Check if binary content has been set in this request.
     */
	private boolean hasBinaryContent(TaskProcessorRequestState requestState) {
		// Returns false when there is no output or no primary content; otherwise the content's
		// binary-mode flag decides.
		TaskOutput generatedContent = requestState.getGeneratedContent();
		if (generatedContent==null) {
			return false;
		}
		
		MarkupOutput primaryContent = generatedContent.getPrimaryContent(false);
		if (primaryContent == null) {
			return false;
		}

		return primaryContent.getBinaryMode();
	}

    
    private void serializeResponseContent(TaskProcessorRequestState requestState) {
        // Binary output is sent directly, while text output is only checked, and only when the
        // status is 200.
        if (hasBinaryContent(requestState)) {
            // When serializeBinaryContent() is false, binary output is neither encoded nor sent
            // here.
            if (requestState.serializeBinaryContent()) {
                // Base64 encode binary content, if applicable.
                if (useBase64Encoding(requestState)) {
                    base64EncodeBinaryContent(requestState);
                }
                // When base64 encoding applies, it replaces the bytes before they are sent.
                serializeBinaryContent(requestState);
                // Marking the request complete makes the serialization check in processRequest
                // skip further output work.
                requestState.setRequestIsComplete(true);
            }
        } else if (requestState.getProcessRequestStatusCode() == 200) {
            checkForSerializableContent(requestState);
        }
    }
    
    private void validateEnvelope(TaskEnvelope taskEnvelope, RequestKeys requestKeys ) throws TaskRequestMalformedException {
        // Requests pass by default; only an envelope with a non-empty allowedTasks list restricts
        // them.
        boolean isValidRequestEnvelope = true;
        String validTasks[] = taskEnvelope.getAllowedTasks();
        
        //Validate only envelops with defined tasks
        if( validTasks != null  && validTasks.length > 0 )
        {
        	isValidRequestEnvelope = false;
        	String taskID = requestKeys.getValue("taskID");
        	for (int nTaskCount = 0; nTaskCount < validTasks.length; nTaskCount++) {
        		// Two conditions: the entry matches ignoring case, and the registered list
        		// contains the request's taskID exactly. With allowedTasks "getData,runQuery",
        		// taskID "GETDATA" passes the first but also needs "GETDATA" registered. Entries
        		// are not trimmed, so " runQuery" from "getData, runQuery" never matches, and a
        		// null taskID matches nothing.
        		if (validTasks[nTaskCount].equalsIgnoreCase(taskID) && this.getTaskFactory().getRegisteredTaskIDList(TaskFactory.TaskCategory.ALL).contains(taskID)) {
        			isValidRequestEnvelope = true;
        			break;
        		}
        	}
        	if(!isValidRequestEnvelope)
        	{
        		// The exception carries task error code 4096, which processRequest copies into the
        		// request state.
        		TaskRequestMalformedException e = new TaskRequestMalformedException("Invalid Request");
        		e.setTaskErrorCode(4096);
        		throw e;
        	}
        }
    }
	
	/**
	 * Description: run the requested task and serialize its response content.
	 */
	public boolean processRequest( RequestState requestState ) {
		// Start time passed to the stats handler.
		final long start = System.currentTimeMillis();
		
		boolean isOK = true;
		
		TaskProcessorRequestState taskRequestState = (TaskProcessorRequestState) requestState;
		
    	// Resolved first because its default content type and allowed tasks are needed below.
    	TaskEnvelope taskEnvelope = getTaskEnvelope( taskRequestState );

        RequestKeys requestKeys = taskRequestState.getRequestKeys();
        
        //Stats and Trace
        StatsHandlerSupport statHandler = StatsHandler.getInstance(); 
        // A start is recorded for every request, but the end and the header output happen only
        // when the handler is not disabled.
        statHandler.startRequest(null, requestKeys, start);
        
        String contentType = requestKeys.getValue(PARAM_NAME_TASK_CONTENT_TYPE);
        // An absent key is added, while a present but empty key has its first value (index 0)
        // overwritten; with no envelope default the key is left as is.
        if ( contentType == null	|| contentType.equals("")) {
            String defaultContentType = taskEnvelope.getDefaultContentType();
            if (defaultContentType != null) {
                if (contentType == null) {
                    requestKeys.add(PARAM_NAME_TASK_CONTENT_TYPE, defaultContentType );
                } else {
                    requestKeys.setValue(PARAM_NAME_TASK_CONTENT_TYPE, defaultContentType, 0 ); 
                }
            }
        }

        int taskErrorCodes = 0;
        
        // Admin preferences control the token check, the cache headers and how much error detail
        // is shown.
        Preferences adminPrefs = ControllerHelper.getAdminPrefs();
        
        try {
        	ContainerServices containerServices = taskRequestState.getContainerServices();
        	
        	// The token check runs only when the admin value is exactly "1"; a failing check
        	// throws, which skips both the envelope check and the task.
        	boolean validateRandNum = "1".equals(adminPrefs.getValue("validateRandNum"));
        	if (containerServices != null && validateRandNum) {
                validateRandomNum(containerServices);
        	}
        	if (containerServices != null) {
	        	// Cache-prevention headers are set only when the admin value is exactly "1".
	        	String preventCaching = adminPrefs.getValue("preventBrowserCaching");
	        	if (preventCaching.equals("1")) {
	        		// set both 'no-cache' and 'no-store' to prevent browser caching
	        		containerServices.setHeaderValue("Cache-Control", "no-cache, no-store");
		        	containerServices.setHeaderValue("Pragma", "no-cache");
	        	}
        	}
            // check the envelope
            validateEnvelope(taskEnvelope, requestKeys);
            // Runs the task only after the token and envelope checks pass, and its result becomes
            // the method's return value.
            isOK = taskProcessor.processRequest(taskRequestState);
            
        } catch (TaskRequestMalformedException e) {
            
            // With renderRequestInfo set to "1" the full exception message is shown; otherwise the
            // generic message is used.
            String renderRequestInfo = adminPrefs.getValue("renderRequestInfo");
            boolean showErrorMsg = "1".equals(renderRequestInfo);
            if (showErrorMsg) {
                taskRequestState.setProcessRequestErrorMessage(e.getMessage());
            } else {
                taskRequestState.setProcessRequestErrorMessage(e.getGenericMessage());
            }
            // generate WEB error spec. status code for response
            taskRequestState.setProcessRequestStatusCode(e.getStatusCode());
            // The status code and task error code come from the exception that was thrown.
            taskErrorCodes = e.getTaskErrorCode();  
            
            //jsonp envelopes always report the generic error code
            String taskEnvId = requestKeys.getValue(PARAM_NAME_TASK_ENVELOPE);
        	// For raw taskEnv values "jsonp" and "jsonp2" the code becomes 0x1000 (4096) whatever
        	// the exception carried; the comparison uses the request value, so a request falling
        	// back to a default jsonp envelope keeps the exception's code.
        	boolean isJSONP = "jsonp".equals(taskEnvId) || "jsonp2".equals(taskEnvId);
        	if (isJSONP) {
        		taskErrorCodes = 0x1000;
        	}
            
        	taskRequestState.setProcessRequestTaskErrorCode(taskErrorCodes);
            
        	isOK = false;
        }
        
        /*
         * Stats and Trace handling       
         */
        if( false == statHandler.isDisabled() ){
			// the current stats time has been collected
			statHandler.endRequest( null);

			// measures to be included in the header
			int includesToHeader = 127;
			// Stats are written to response headers and then cleared from the shared handler.
			statHandler.saveStatsToHeaders(includesToHeader, taskRequestState.getContainerServices());
			statHandler.clear();
        }
        
		// Output work is skipped when the request is already complete, or when the output is text
		// and the status is not 200; for example, a malformed request with no binary output writes
		// nothing here.
		if (!(taskRequestState.requestIsComplete() || (!hasBinaryContent(taskRequestState) && taskRequestState.getProcessRequestStatusCode() != 200))) {
        
            
			// First pass: binary output is sent, and text output with status 200 has its chunks
			// generated, so content errors become status 503 before any compression.
			serializeResponseContent(taskRequestState);
			
			// Read after serialization, so compression works on the same primary content that was
			// just checked.
			MarkupOutput primaryContent =  taskRequestState.getGeneratedContent().getPrimaryContent(false);
			ContainerServices xcs = taskRequestState.getContainerServices();
			if (primaryContent != null) {
				int newContentLength = primaryContent.getContentLength();
				boolean compressionEnabled = taskRequestState.isCompressionEnabled();
				Preferences sysPrefs;
				int minContentLength;
				
				// If the preferences cannot be read, compressionEnabled keeps its request-level
				// value and DEFAULT_COMPRESSION_THRESHOLD is used as the limit.
				try {
					sysPrefs = PreferencesMgr.getInstance().getSysDefaultPreferences();
					{
					  	final String value = sysPrefs.getValue(SYS_DEFAULT_COMPRESSION_ENABLED);
				    	final boolean compressionEnbl = "1".equals(value);
				    	compressionEnabled = compressionEnabled && compressionEnbl;
					}
					minContentLength = sysPrefs.getIntValue(SYS_DEFAULT_COMPRESSION_THRESHOLD, DEFAULT_COMPRESSION_THRESHOLD);
					// Converts kilobytes to bytes: a preference of 64 gives 65536, and the content
					// length must be strictly greater than that.
					minContentLength = minContentLength*1024;
				} catch (Exception e) {
					minContentLength = DEFAULT_COMPRESSION_THRESHOLD;
				}
				
				boolean gzipEnabled = false;
				// Gzip needs three things: compression enabled, a length above the threshold, and
				// an Accept-Encoding header listing gzip.
				if (compressionEnabled && newContentLength > minContentLength) {
					String headerValue = xcs.getHeaderValue("Accept-Encoding");
					
					if (headerValue != null) { 
						// Tokens are split on commas, trimmed and compared exactly with "gzip":
						// "deflate, gzip" matches, while "gzip;q=1.0" or "GZIP" does not.
						String di[] = headerValue.split(",");
						for (int i=0; i<di.length; i++) {
							final String shortHeaderValue = di[i];
							if (COMPRESSOR_NAME.equals(shortHeaderValue.trim())) {
								gzipEnabled = true;
							}
						}
					}
				}
				
				if (gzipEnabled) {
					GZIPHelper compressor = GZIPHelper.getInstance();
					TaskOutputImpl localContent = new TaskOutputImpl();
					// The compressed text goes into a fresh TaskOutputImpl rather than into the
					// existing output.
					localContent.getPrimaryContent(true).append( compressor.compress( primaryContent.getCopyAsString(), 10 ) );
					// Replacing the generated content means the second serialization and getPage's
					// response context both see the compressed output.
					taskRequestState.setGeneratedContent(localContent);
					MarkupOutput compressedPrimaryContent =  localContent.getPrimaryContent(false);
					// The header is set before the second serialization pass writes anything.
					xcs.setHeaderValue("Content-Encoding", COMPRESSOR_NAME );
					compressedPrimaryContent.setContentType( primaryContent.getContentType() ); //this must be done before serializing content
					// Second pass on the compressed content; as in the first pass, its binary mode
					// decides whether it is sent or only checked.
					serializeResponseContent(taskRequestState);
				}
			}
        }

		return isOK;
	}


    /**
     * Serialize the binary content to the response.
     * 
     * @param requestState
     */
    private void serializeBinaryContent(TaskProcessorRequestState requestState) {
        // Generated content is non-null here, because serializeResponseContent calls this only
        // after hasBinaryContent returned true.
        TaskOutput generatedContent = requestState.getGeneratedContent();
        MarkupOutput primaryContent = generatedContent.getPrimaryContent(false);
        ContainerServices containerServices = requestState.getContainerServices();
        containerServices.sendBinaryContent(primaryContent);
    }
    
    private void checkForSerializableContent(TaskProcessorRequestState requestState) {
        TaskOutput generatedContent = requestState.getGeneratedContent();
        MarkupOutput primaryContent = generatedContent.getPrimaryContent(false);
        // With no primary content there is nothing to check, and the status stays unchanged.
        if (primaryContent==null) {
            return;
        }
        checkForSerializableMarkupOutput(requestState,primaryContent);
    }

    private boolean checkForSerializableMarkupOutput(TaskProcessorRequestState requestState, MarkupOutput output) {
    	try {
    		// The envelope is resolved again from the request keys with the usual fallback.
    		TaskEnvelope envelope = getTaskEnvelope(requestState);
	        
	        //get the encoder chain from the task envelope configuration
			String chain = envelope.getEncoders();
			BlockContext context = output.getBlockContext();
			// The envelope's chain is applied only when it is non-empty, the output has a block
			// context, and that context has no chain yet, so a chain already on the context takes
			// precedence.
			if (StringUtils.isNotEmpty(chain) && context != null) {
				//apply the encoder chain parameter specified for this task envelope in the xml config file
				if (context.getEncoderChain() == null) {
					context.setEncoderChain(chain);
				}
			}

			// call chunkCount() to force the output chunks to generate.  This is being done
    		// to detect errors in the content so that errors can be properly reported to the client.   
    		output.chunkCount();
    	} catch (RuntimeException re) {
			// Any RuntimeException during chunk generation becomes status 503 with the exception's
			// message, and the method returns false.
			requestState.setProcessRequestStatusCode(503);
	        requestState.setProcessRequestErrorMessage(re.getMessage());
	        return false;
    	}
    	return true;
    }

    /**
     * Encode Binary Content for transport, if needed.
     * 
     * @param requestState
     */
    private void base64EncodeBinaryContent(TaskProcessorRequestState requestState) {
        TaskOutput generatedContent = requestState.getGeneratedContent();
        // Each missing piece returns early, leaving the content unchanged and adding no header.
        if (generatedContent==null) {
            return;
        }
        MarkupOutput primaryContent = generatedContent.getPrimaryContent(false);
        if (primaryContent == null) {
            return;
        }
        byte[] binaryContent = primaryContent.getBinaryContent();
        if (binaryContent==null) {
            return;
        }
        // A null result from the encoder also leaves the original bytes in place.
        String base64Content = Base64Harder.encodeBytes(binaryContent, 8);
        if (base64Content == null) {
            return;
        }
        try {
            // The header is added only after the bytes have been replaced, so it is present only
            // on encoded content.
            primaryContent.setBinaryContent(base64Content.getBytes(BASE64_CONTENT_CHARSET));
            primaryContent.addHeader(HTTP_HEADER_CONTENT_TRANSFER_ENCODING, CONTENT_ENCODING_BASE64);
        } catch (UnsupportedEncodingException e) {
            return;
        }
    }
    
    private boolean useBase64Encoding (TaskProcessorRequestState requestState) {
        RequestKeys requestKeys = requestState.getRequestKeys();
        // Without request keys no encoding is requested.
        if (requestKeys==null) {
            return false;
        }
        return CONTENT_ENCODING_BASE64.equals(requestKeys.getValue(PARAM_NAME_TASK_CONTENT_ENCODING));
    }
    
	/**
	 * Checks the session token. It returns true on every path that does not throw, and failures
	 * are reported by throwing TaskRequestMalformedException.
	 */
	private boolean validateRandomNum( ContainerServices containerSvcs )
		throws TaskRequestMalformedException {
		
		// assume the result is ok unless stated otherwise below
		boolean result = true;
		
		if( null != containerSvcs ){
		
			// The token is kept as a String session attribute named validateRandNum.
			String randNumInSession = ( String ) containerSvcs.getSessionAttribute("validateRandNum");
			ContainerStringCollection formString = containerSvcs.getFormAndQueryStrings();
		
			// First request of a session, with no check: a form token is adopted only if
			// RandomNumberMap holds it, and it is then deleted so it can be adopted once.
			// Otherwise a fresh secure random long becomes the token and isRandNumNew is "true".
			if ((randNumInSession == null) || (randNumInSession.length() == 0)) {
			    String newRandNum = formString.getStringValue("validateRandNum");
			    // accept a random number registered in the random number map
				if(	StringUtils.isNotEmpty(newRandNum) && RandomNumberMap.getInstance().contains(newRandNum) ) {
				    containerSvcs.setSessionAttribute("validateRandNum", newRandNum);
			    	containerSvcs.setSessionAttribute("isRandNumNew", "false");
			    	//remove the map entry to avoid `memory leak`
			    	RandomNumberMap.getInstance().delete(newRandNum);
				} else {
					// Stored as the decimal string of the long, which may be negative.
					containerSvcs.setSessionAttribute( "validateRandNum", String.valueOf( GUID_Generator.getSecureRandom().nextLong() ) );
					containerSvcs.setSessionAttribute("isRandNumNew", "true");
				}
				
			} else {
			    // Once the session has a token, every checked request must supply an equal value;
			    // a missing value fails, since equals(null) is false.
			    String newRandNum = formString.getStringValue("validateRandNum");
				containerSvcs.setSessionAttribute("isRandNumNew", "false");
		
				// When allowRandNumOnURL is "0", any query string containing the text
				// validateRandNum is rejected, even with a correct token, and before the token
				// comparison.
				boolean denyToCheckRandNumInURL =  "0".equals(ControllerHelper.getAdminPrefs().getValue("allowRandNumOnURL"));
					// deny access using random number in URL if the administrator does not accept
					// a security token received from a URL
					if (denyToCheckRandNumInURL && containerSvcs.getQueryString() != null && containerSvcs.getQueryString().indexOf("validateRandNum") >= 0)
					{
						throw new TaskRequestMalformedException("The CSRF token check failed. Token exposed in URL");
					}
				
				if( ! randNumInSession.equals( newRandNum )) {
					throw new TaskRequestMalformedException("The CSRF token check failed.");
				}
			}
		}
		
		return( result );
	}
	
    /**
     * Pairs a page's path with its tab name, both taken from interfacePage attributes and fixed at
     * construction.
     */
    static class InterfacePageInfo {
    	private String path;
    	private String tabName;
    	
    	public InterfacePageInfo(String path, String tabName){
    		this.path = path;
    		this.tabName = tabName;
    	}
    	
    	public String getPath(){
    		return this.path;
    	}
    	
    	public String getTabName(){
    		return this.tabName;
    	}
    }
	
	/**
	 * Ordered group of interface pages keyed by page name, with an optional default page.
	 */
	static class InterfacePages {
		private HashList<String,InterfacePageInfo> pages;
		private InterfacePageInfo defaultPage;
		private String defaultPageName;
		private List<String> tabNames;
		
		public InterfacePages(){
            this.pages = new HashList<String,InterfacePageInfo>();
			this.defaultPage = null;
			this.tabNames = null;
		}
		
		public void addPage( String pageName, InterfacePageInfo pageID ){
			this.pages.add(pageName, pageID);
		}
		
		public InterfacePageInfo getDefaultPage(){
			return this.defaultPage;
		}
		
		public String getDefaultPageName(){
			return this.defaultPageName;
		}
		
		/**
		 * The default page is looked up when the name is set; the handler sets it again on every
		 * element end, so it reflects pages added before each call.
		 */
		public void setDefaultPageName( String newDefaultPage ){
			this.defaultPageName = newDefaultPage;
			this.defaultPage = this.pages.get( this.defaultPageName );
		}
		
		public InterfacePageInfo getPage( String pageName ){
            if ( !pages.containsKey(pageName) ){
                // A missing page throws with the name HTML-encoded in the message; hasPage lets
                // callers test first.
                throw new IllegalArgumentException( "The Task Interface page '" + HTMLHelper.encode(pageName) + "' does not exist." );
            }
            return pages.get(pageName);
		}
		
		public boolean hasPage( String pageName ){
			return this.pages.containsKey( pageName );
		}
		
		public Iterator<String> getPageNames(){
			return this.pages.keys().iterator();
		}
		
		@SuppressWarnings("unchecked")
		public Iterator<String> getTabNames(){
			// Tab names are built once, by walking the pages by index, and then cached, so pages
			// added after the first call do not appear; an entry is null where a page had no
			// tab-name.
			if ( this.tabNames == null ){
				this.tabNames = new ArrayList<String>(this.pages.size());
				for ( int i = 0; i < this.pages.size(); i++ ){
					InterfacePageInfo page = this.pages.get(i);
					final String val = page.getTabName();
					this.tabNames.add( val );
				}
			}
			return this.tabNames.iterator();
		}
	}

    /**
     * SAX handler that builds envelopes, page groups and private task IDs as elements start, and
     * stores each page group as its element ends.
     */
    private static class TaskProcessorControllerContentHandler extends DefaultContentHandler {
    	private static final String ELEM_NAME_TPC = "taskProcessorController";
    	
    	private static final String ELEM_NAME_TASKENVS = "taskEnvelopes";
    	private static final String ATTR_NAME_TASKENVS_DEFAULT = "default";
    	
    	private static final String ELEM_NAME_TASKENV = "taskEnvelope";
    	private static final String ATTR_NAME_TASKENV_ID = "id";
    	private static final String ATTR_NAME_TASKENV_DEF_CONTENT_TYPE = "defaultContentType";
    	private static final String ATTR_NAME_TASKENV_DEF_ENCODERS = "encoders";
    	
    	private static final String ELEM_NAME_SUCCESSPATH = "successPath";
    	private static final String ATTR_NAME_SUCCESSPATH_FILENAME = "file-name";

    	private static final String ELEM_NAME_FAILUREPATH = "failurePath";
    	private static final String ATTR_NAME_FAILUREPATH_FILENAME = "file-name";
    	
    	private static final String ELEM_NAME_ADMIN_PAGES = "adminPages";
    	private static final String ELEM_NAME_VIEWER_PAGES = "viewerPages";
    	
    	private static final String ATTR_NAME_INTERFACE_PAGES_DEFAULT = "default";
    	private static final String ELEM_NAME_INTERFACE_PAGE = "interfacePage";
    	private static final String ATTR_NAME_INTERFACE_PAGE_PAGE = "page";
    	private static final String ATTR_NAME_INTERFACE_PAGE_FILE_NAME = "file-name";
    	private static final String ATTR_NAME_INTERFACE_PAGE_TAB_NAME = "tab-name";
    	
    	private static final String ELEM_NAME_PRIVATE_TASKS = "privateTasks";
    	private static final String ATTR_NAME_PRIVATE_TASKS_SHOW = "show";
    	private static final String ELEM_NAME_PRIVATE_TASK = "privateTask";    	
    	private static final String ATTR_NAME_PRIVATE_TASK_ID = "taskID";

    	private static final String ATTR_NAME_TASKENV_ALLOWED_TASKS = "allowedTasks";
    	private Map<String, TaskEnvelope> taskEnvelopes;
    	private String defaultEnvelope;
    	
    	/**
    	 * Last envelope opened; successPath and failurePath elements attach to it, so they must
    	 * come after a taskEnvelope start.
    	 */
    	private TaskEnvelope currentEnvelope;
    	
    	private InterfacePages adminPages = null;
    	private InterfacePages viewerPages = null;
    	/**
    	 * Shared by both page groups and never cleared, so a viewerPages element without a default
    	 * attribute keeps the default name from adminPages.
    	 */
    	private String defaultPageName;
    	private Set<String> privateTasks = new HashSet<String>();
    	private boolean showPrivateTaskIDs;
    	
    	/**
    	 * Group being filled; each adminPages or viewerPages start replaces it.
    	 */
    	private InterfacePages targetPages;
		
		public TaskProcessorControllerContentHandler( String filename, MessageRouter msgRouter ) {
			super( filename, msgRouter );
			this.taskEnvelopes = new Hashtable<String, TaskEnvelope>();
		}
		
		public String getDefaultEnvelope(){
			return this.defaultEnvelope;
		}
		
		public Map<String, TaskEnvelope> getTaskEnvelopePages(){
			return this.taskEnvelopes;
		}
		
		public InterfacePages getAdminPages(){
			return this.adminPages;
		}
		
		public InterfacePages getViewerPages(){
			return this.viewerPages;
		}
		
		public Set<String> getPrivateTasks(){
			return this.privateTasks;
		}
		
		public boolean getShowPrivateTaskIDs(){
			return this.showPrivateTaskIDs;
		}
		
		public void startElement( String namespaceURI, String localName, String qName, Attributes attributes )
			throws SAXException
		{
			super.startElement( namespaceURI, localName, qName, attributes );

			// The root element needs no handling of its own.
			if ( localName.equals( ELEM_NAME_TPC ) ){
				
			} else if ( localName.equals( ELEM_NAME_TASKENVS ) ) {
				final String defID = attributes.getValue( ATTR_NAME_TASKENVS_DEFAULT );
				// The default attribute may be absent, in which case the default id is null.
				this.processTaskEnvelopes( true, defID );
			} else if ( localName.equals( ELEM_NAME_TASKENV ) ){
				String id = attributes.getValue( ATTR_NAME_TASKENV_ID );
				String defaultContentType = attributes.getValue(ATTR_NAME_TASKENV_DEF_CONTENT_TYPE);
				String encoders = attributes.getValue(ATTR_NAME_TASKENV_DEF_ENCODERS);
				String allowedTasks = attributes.getValue(ATTR_NAME_TASKENV_ALLOWED_TASKS);
				// Every taskEnvelope needs an id attribute, because Hashtable rejects a null key
				// with NullPointerException.
				this.processTaskEnvelope( true, id, defaultContentType, encoders, allowedTasks );
			} else if ( localName.equals( ELEM_NAME_SUCCESSPATH) ){
				final String fileName = attributes.getValue(ATTR_NAME_SUCCESSPATH_FILENAME);
				this.currentEnvelope.setSuccessPath( fileName );
			} else if ( localName.equals( ELEM_NAME_FAILUREPATH) ){
				final String fileName = attributes.getValue(ATTR_NAME_FAILUREPATH_FILENAME);
				this.currentEnvelope.setFailurePath( fileName );
			} else if ( localName.equals( ELEM_NAME_ADMIN_PAGES) || localName.equals( ELEM_NAME_VIEWER_PAGES) ){
				final String defaultPage = attributes.getValue(ATTR_NAME_INTERFACE_PAGES_DEFAULT);
				this.processInterfacePages( true, defaultPage );
			} else if ( localName.equals( ELEM_NAME_INTERFACE_PAGE) ){
				final String pageName = attributes.getValue(ATTR_NAME_INTERFACE_PAGE_PAGE);
				final String fileName = attributes.getValue(ATTR_NAME_INTERFACE_PAGE_FILE_NAME);
				final String tabName = attributes.getValue(ATTR_NAME_INTERFACE_PAGE_TAB_NAME);
				this.processInterfacePage( true, pageName, fileName, tabName );
			} else if ( localName.equals( ELEM_NAME_PRIVATE_TASKS) ){
				final String value = attributes.getValue( ATTR_NAME_PRIVATE_TASKS_SHOW );
				// Boolean.parseBoolean gives true only for "true" in any letter case; an absent or
				// other value gives false.
				this.showPrivateTaskIDs = Boolean.parseBoolean(value);
			} else if ( localName.equals( ELEM_NAME_PRIVATE_TASK) ){
				final String taskID = attributes.getValue( ATTR_NAME_PRIVATE_TASK_ID );
				// Duplicate task IDs collapse into one entry of the set.
				this.processPrivateTask(taskID);
			}
		}
		
		public void endElement( String namespaceURI, String localName, String qName )
			throws SAXException
		{
			super.endElement( namespaceURI, localName, qName );
			
			// Runs on every element end. It cannot hit a null group, because defaultPageName is
			// only set right after a group is created.
			this.processInterfacePages( false, null );
			
			// Storing the group on its closing tag means interfacePage elements belong to the most
			// recently opened group.
			if ( localName.equals( ELEM_NAME_ADMIN_PAGES) ){
				this.adminPages = this.targetPages;
			} else if ( localName.equals( ELEM_NAME_VIEWER_PAGES) ){
				this.viewerPages = this.targetPages;
			}
		}

		private void processTaskEnvelopes( boolean open, String defaultID ){
			if ( open ){
				this.defaultEnvelope = defaultID;
			}
		}
		
		private void processTaskEnvelope( boolean open, String envelopeID, String defaultContentType, String encoders, String allowedTasks ){
			if ( open ){
				this.currentEnvelope = new TaskEnvelope();
				// A repeated id replaces the earlier envelope in the map.
				this.taskEnvelopes.put( envelopeID, this.currentEnvelope );
				this.currentEnvelope.setDefaultContentType( defaultContentType );
				// Encoders and allowed tasks are set only when non-empty, so otherwise they stay
				// null.
				if (StringUtils.isNotEmpty(encoders)) {
					this.currentEnvelope.setEncoders(encoders);
				}
				if (StringUtils.isNotEmpty(allowedTasks)) {
					this.currentEnvelope.setAllowedTasks(allowedTasks);
				}
			} else {
				this.currentEnvelope = null;
			}
		}
		
		private void processInterfacePages( boolean open, String defaultID ){
			if ( open ){
				this.targetPages = new InterfacePages();
				// An empty or absent default attribute keeps any previously set default page name.
				if ( defaultID != null && !defaultID.equals("") ){
					this.defaultPageName = defaultID;
				}
			} else {
				if ( this.defaultPageName != null ){
					this.targetPages.setDefaultPageName( this.defaultPageName );
				}
			}
		}
		
		private void processInterfacePage( boolean open, String pageID, String path, String tabName ){
			if ( open ){
				final InterfacePageInfo page = new InterfacePageInfo( path, tabName );
				// Pages are keyed by their page attribute; the file-name becomes the path.
				this.targetPages.addPage( pageID, page );
			}
		}
		
		private void processPrivateTask( String taskID ){
			this.privateTasks.add(taskID);
		}
    	    	
    }

    /**
     * Per-envelope settings read from one taskEnvelope element.
     */
    protected static class TaskEnvelope {
    	private String successPath;
    	private String failurePath;
    	private String defaultContentType;
       	private String encoders;
       	/**
       	 * Null unless setAllowedTasks received a non-empty string.
       	 */
       	private String allowedTasks[];

    	public String getEncoders() {
			return this.encoders;
		}

		public void setEncoders(String encoders) {
			this.encoders = encoders;
		}

		public TaskEnvelope(){
    		this.successPath = null;
    		this.failurePath = null;
    	}
    	
    	public String getFailurePath() {
			return this.failurePath;
		}

		public void setFailurePath(String failurePath) {
			this.failurePath = failurePath;
		}

		public String getSuccessPath() {
			return this.successPath;
		}

		public void setSuccessPath(String successPath) {
			this.successPath = successPath;
		}

		public String getDefaultContentType() {
			return this.defaultContentType;
		}
		
		public void setDefaultContentType( String type ){
			this.defaultContentType = type;
		}

		public void setAllowedTasks(String tasks) {
			if (StringUtils.isNotEmpty(tasks)) {
				// Split on commas without trimming: "a,b,,c" gives ["a","b","","c"], and trailing
				// empties are dropped, so "a,b," gives ["a","b"].
				this.allowedTasks = tasks.split(",");
			}
		}

		public String[] getAllowedTasks() {
			return this.allowedTasks;
		}
    }
}
