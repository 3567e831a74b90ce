/*
 * Wraps a document or report execution on the server: it reads the instance status, works out
 * whether the instance is prompted, and polls until the server reports an expected status. It also
 * builds prompt-state XML and answers prompts. It can start a fresh, synchronous execution through
 * the subclass hook getAnotherInstance when the current one lacks prompts or a populated message.
 * Server calls all go through WebUtils.getDocumentServer() with the session ID and this instance's
 * message ID. State is shared through inherited fields such as status, isPrompted, prompts,
 * inboxMessage, async, maxWait and pollingFrequency.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.WebStatsHelper;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Debug;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLDocumentServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

/**
 * Subclasses must supply getAnotherInstance, which returns an independent instance to re-execute,
 * and getExtParams.
 */
abstract class CommonDocumentInstanceImpl extends WebResultSetInstanceImpl {
	private static final String CLASSNAME	= "com.ralrerix.web.objects.CommonDocumentInstanceImpl";

	public CommonDocumentInstanceImpl(WebObjectsFactory factory, String source) {
		super(factory, source);
		// The save-as flags are reset to 0 after the superclass constructor has run.
		this.saveAsFlags = 0;
	}
	
	@Override
	public boolean isPrompted() throws WebObjectsException {
		final String METHODNAME	= "isPrompted";
		boolean result = false;
		try {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY");
			// MAYBE means the prompted state has not been settled; once it is YES or NO, later
			// calls skip the server entirely.
			if (isPrompted == EnumTriStateIndicator.MAYBE) {
				// ask the server for the status only if the cached status
				// is neither a result nor a prompt status
				int status = this.status;
				// A local copy is used, so the server status only feeds this decision and is never
				// written back to the status field.
				if (!isResultOrPromptStatus(this.status)) {
					status = getStatusFromServer();
					if (!isResultOrPromptStatus(status)) {
						// The error arguments are the literal values 1, 2 and 21 joined with
						// commas, followed by the status received.
						String param =
							String.valueOf(1) +
							", " + String.valueOf(2) + ", " +
							String.valueOf(21);
						String args[] = { param, String.valueOf(status) };
						String errMsg = ErrorMsgLib.getAndFormatString(
							factory.getIServerSession().getDisplayLocale(), 
                            -2147205114, args);
						WebObjectsException ex = new WebObjectsException(
							errMsg, -2147205114);
						Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", ex);
						throw ex;
					}
				}
				// Status 2 marks the instance prompted without asking the server. A status that
				// passed the check but is neither 2 nor a result status leaves isPrompted at
				// MAYBE, so a later call checks again.
				if (status == 2) {
					isPrompted = EnumTriStateIndicator.YES;
				} else if (isResultStatus(status)) {
					IDSSXMLDocumentServer defSvr = WebUtils.getDocumentServer();
					try {
						// get the answer to see if prompted
						StringWrapper answer = new StringWrapper();
						// HasPromptAnswerEx returns the prompted flag and fills answer with the
						// prompt answer XML, which is used below.
						isPrompted = EnumTriStateIndicator.mapFromBoolean(
							defSvr.HasPromptAnswerEx(
								factory.getIServerSession().getSessionID(),
								getMessageID(),
								answer,
								CommonDocumentSourceImpl.getPromptExtParams()
							)
						);
						if (isPrompted.mapToBoolean()) {
							// The prompts object is created once and reused, but it is repopulated
							// with the answer XML on every check that finds prompts.
							if (prompts == null) {
								prompts = new WebPromptsImpl(factory, inboxMessage, this);
							}
							prompts.populate(answer.getString());
						}
					} catch (MSTRWebAPIException e) {
						// Resetting to MAYBE keeps a failed lookup from being cached, so the next
						// call asks the server again.
						isPrompted = EnumTriStateIndicator.MAYBE;
						throw new WebObjectsException(e);
					}
				}
			}
			result = isPrompted.mapToBoolean();
			return result;
		} finally {
			// This runs on every exit; when an exception is thrown, the logged result is still its
			// initial false.
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN", String.valueOf(result));
	    }
	}

	/**
	 * Gets the current instance status from the server
	 */
	@Override
	int getStatusFromServer() throws WebObjectsException {
		IntWrapper flags = new IntWrapper();
		// ask only for the instance status
		int resultFlags = 33554432;
		IDSSXMLDocumentServer defSvr = WebUtils.getDocumentServer();
		try {
			// Unlike getIServerStatus, this call passes no state ID. The returned string is
			// ignored; only the flags out-parameter is used.
			defSvr.GetExecutionResults(
				factory.getIServerSession().getSessionID(),
				getMessageID(),
				resultFlags,
				"",
				flags
			);
		} catch (com.ralrerix.webapi.MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		return flags.getInt();
	}
	
    /**
     * if instance is not finished executing, poll until maxWait is reached waiting for 
     * iServer's instance status to become one of the directed-states.
     * If maxWait == -1, polling will continue as long as the instance is not finished.
     * 
     * @param expectedFlags possible flag values to look for IServer's instance status to become.
     * @throws WebObjectsException
     */
    void waitTillIServerReady(int[] expectedFlags) throws WebObjectsException {
        IntWrapper iServerFlags = new IntWrapper();
        IDSSXMLDocumentServer defSvr = WebUtils.getDocumentServer();
        if (expectedFlags == null) {
            throw new IllegalArgumentException("expectedStatusReadyFlags may not be null");
        }
        // if the status of the instance already acceptable-state, return
        if (isStatusReady(expectedFlags, this.status) || this.status < 0) {
            return;
        }
        // The server is read once even for asynchronous instances; those skip the loop and go
        // straight to validation.
        int iServerStatus = getIServerStatus(iServerFlags, defSvr);
        
        // asynchronous instances are not polled
        if (!async) {
            long stopTime = 0L;
            int elapsedTime = 0;
            boolean logged = false;
            // while the state from IServer is not one of the expectedFlags 
            // and the currently hold status is not terminated
            while (!isStatusReady(expectedFlags, iServerStatus)
                && status != 3 
                && (elapsedTime < maxWait || maxWait == -1)) {
                
                stopTime = System.currentTimeMillis();
                if (Debug.usage.isLoggable(Level.INFO)) {
                    // The message is logged only once per call. The RuntimeException carries the
                    // caller's stack trace into the log.
                    if (!logged) {
                        Debug.usage.logp(Level.INFO, CLASSNAME, "waitTillIServerReady", 
                            "Status ready " + toString(expectedFlags) + 
                                " check made, but IServer not ready: " + iServerStatus, 
                            new RuntimeException());
                        logged = true;
                    }
                }
                
                WebStatsHelper.sleep(this.pollingFrequency, CLASSNAME, "waitTillIServerReady");
                
                // The measured wall-clock time, including any sleep overshoot, is added; the
                // compound assignment narrows the long to an int.
                elapsedTime += System.currentTimeMillis() - stopTime;
                iServerStatus = getIServerStatus(iServerFlags, defSvr);
            }
        }
        // throw exception when obj status is still not ready
        validateStatusReady(expectedFlags, iServerStatus);
    }
    
    /**
     * This is a linear match; an empty array never matches.
     */
    boolean isStatusReady(int[] expectedFlags, int status) {
        for (int i = 0; i < expectedFlags.length; i++) {
            if (status == expectedFlags[i]) {
                return true;
            }
        }
        return false;
    }
    
    void validateStatusReady(int[] expectedFlags, int status) throws WebObjectsException {
        if (!isStatusReady(expectedFlags, status)) {
            // Unlike isPrompted, the error message gets only the single literal 1 before the
            // status.
            String param = String.valueOf(1); 
            String args[] = { param, String.valueOf(status) };
            String errMsg = ErrorMsgLib.getAndFormatString(
                factory.getIServerSession().getDisplayLocale(), 
                -2147205114, args);
            WebObjectsException ex = new WebObjectsException(
                errMsg, -2147205114);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "validateStatusReady", "EXCEPTION", ex);
            throw ex;
        }
    }

    /**
     * Gets the instance status from IServer for the current state.
     * @param iServerFlags receives the status
     * @param defSvr the document server
     * @return the instance status
     * @throws WebObjectsException
     */
    private int getIServerStatus(IntWrapper iServerFlags, IDSSXMLDocumentServer defSvr)
            throws WebObjectsException {
        // The state ID is passed here, so the status refers to the current state of the message.
        try {
            // ask only for the instance status
            defSvr.GetExecutionResultsEx(
                factory.getIServerSession().getSessionID(),
                getMessageID(),
                33554432,
                getStateID(),
                "",
                iServerFlags
            );
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
        
        return iServerFlags.getInt();
    }    

    /**
     * For example, {1, 2} gives "[1, 2]", while null or empty gives "[]"; it is used only in the
     * diagnostic log.
     */
    private String toString(int[] flags) {
        StringBuffer bf = new StringBuffer();
        bf.append("[");
        if (flags != null && flags.length > 0) {
            bf.append(flags[0]);
            for (int i=1; i<flags.length; i++) {
                bf.append(", " + flags[i]);
            }
        }
        bf.append("]");
        return bf.toString();
    }

	/**
	 * Builds the prompts state XML for document and reports
	 */
	void doPromptsState(WebXMLBuilder xb, int promptsStateOptions)
		throws UnsupportedOperationException {
		// With option 1, status 2 writes state 2 only if the prompts were accessed; any other
		// status writes state 1 only when the prompts are stale. Option 2 writes state 2 whenever
		// the prompts exist and were accessed. Any other option writes nothing.
		if (promptsStateOptions == 1) {
			if (status == 2) {
				if (promptsAccessed && prompts != null) {
					buildPromptsState(xb, 2);
				}
			} else if (prompts != null && prompts.isStale()) {
				buildPromptsState(xb, 1);
			}
		} else if (promptsStateOptions == 2) {
			if (prompts != null && promptsAccessed) {
				buildPromptsState(xb, 2);
			}
		}
	}

	/**
	 * Gets the execution results for this instance.
	 * @param	resultFlags The flags to EnumDSSXMLResultFlags
	 * @param	extParams extended parameters passed to the server
	 * @throws	MSTRWebAPIException
	 * @throws	WebObjectsException
	 */
	@Override
	String getExecutionResults(int resultFlags, String ignored, String extParams, IntWrapper flags)
		throws MSTRWebAPIException, WebObjectsException {
		// The message and state IDs come straight from inboxMessage, and the second parameter is
		// never used.
		IDSSXMLDocumentServer defSvr = WebUtils.getDocumentServer();
		return defSvr.GetExecutionResultsEx(
			factory.getIServerSession().getSessionID(),
			inboxMessage.getID(),
			resultFlags,
			inboxMessage.getStateID(),
			extParams,
			flags);
	}

	public void subscribe(WebSubscriptionTrigger trigger, WebSubscriptionAddress addr, String subject, boolean cc, String text)
		throws WebObjectsException {
	}
	
	public void subscribe(WebSubscriptionTrigger trigger, WebSubscriptionAddress addr, String subject, boolean cc, String text, WebSubscriptionContentFormat format)
		throws WebObjectsException {
	}

	public void subscribe(WebSubscriptionTrigger trigger, WebSubscriptionAddress addr, String subject, boolean cc, String text, WebSubscriptionContentFormat format, boolean autoRegisterOverride)
		throws WebObjectsException {
	}
	
	@Override
	WebObjectInfoImpl getDefinitionObjectImpl() throws WebObjectsException {
		// Passing true to getMessageObject is also done when re-executing; a null or empty object
		// ID ends in an unchecked exception.
		String id = this.getMessageObject(true).getObjectID();
		if (id != null && id.length() != 0) {
			WebObjectSource source = factory.getObjectSource();
			WebObjectInfoImpl info = (WebObjectInfoImpl)source.getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
			return info;
		}
		WebObjectsRuntimeException ex = new WebObjectsRuntimeException("Could not get the Object ID for the document");
		Log.logger.logp(Level.SEVERE, CLASSNAME, "getDefinitionObjectImpl", "EXCEPTION", ex);
		throw ex;
	}
	
	/**
	 * Get a populated instance
	 * For document and report instance, if the instance is not populated
	 * then a new instance is fired. For prompts
	 * the prompts are retrieved if not already
	 */
	@Override
	WebResultSetInstanceImpl getPopulatedInstance() throws WebObjectsException {
		CommonDocumentInstanceImpl instance = this;
		boolean shouldRefire = false;
		// A re-execution is needed when prompts are not loaded and the instance is not known to be
		// unprompted, or when the message is missing or unpopulated.
		if (this.prompts == null && this.isPrompted != EnumTriStateIndicator.NO) {
			shouldRefire = true;
		} else if (this.inboxMessage == null || !this.inboxMessage.isPopulated()) {
			shouldRefire = true;
		}

		if (shouldRefire) {
			instance = getAnotherInstance();
			// An async source gets a synchronous copy with a 10000 maxWait and the copy's own
			// polling frequency. A sync source passes on its maxWait and polling frequency.
			if (isAsync()) {
				instance.setAsync(false);
				instance.setMaxWait(10000);
			} else {
				instance.setAsync(false);
				instance.setMaxWait(this.getMaxWait());
				instance.setPollingFrequency(this.getPollingFrequency());
			}
			// The order matters: the status is polled first, then the message object is loaded,
			// then the prompts are fetched only if the copy is prompted.
			instance.pollStatus();
			instance.getMessageObject(true);
			if (instance.isPrompted()) {
				instance.getPrompts();
			}
		}
		return instance;
	}
	
	/**
	 * The decision and the re-execution match getPopulatedInstance. When this instance is reused,
	 * its status must also be a result or prompt status, checked first from the cache and then
	 * from the server.
	 */
	CommonDocumentInstanceImpl getSchedulingTargetInstance() throws WebObjectsException {
		final String METHODNAME = "getSchedulingTargetInstance";
		boolean needExec = false;
		if (this.prompts == null && this.isPrompted != EnumTriStateIndicator.NO) {
			needExec = true;
		}else if (this.inboxMessage == null || !this.inboxMessage.isPopulated()) {
			needExec = true;
		}
		if (needExec) {
			CommonDocumentInstanceImpl instance = getAnotherInstance();
			if (isAsync()) {
				instance.setAsync(false);
				instance.setMaxWait(10000);
			} else {
				instance.setAsync(false);
				instance.setMaxWait(this.getMaxWait());
				instance.setPollingFrequency(this.getPollingFrequency());
			}
			instance.pollStatus();
			instance.getMessageObject(true);
			if (instance.isPrompted()) {
				instance.getPrompts();
			}
			return instance;
		} else {
			CommonDocumentInstanceImpl instance = this;
			if (!isResultOrPromptStatus(instance.status)) {
				int instStatus = getStatusFromServer();
				if (!isResultOrPromptStatus(instStatus)) {
					// this is an exception condition
					String args[] = { String.valueOf(instStatus) };
					String errMsg = ErrorMsgLib.getAndFormatString(
						factory.getIServerSession().getDisplayLocale(), 
						-2147205040, args);
					WebObjectsException ex = new WebObjectsException(
						errMsg, -2147205040);
					Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", ex);
					throw ex;
				}
			}
			return instance;
		}
	}
	
	/**
	 * Should return an independent instance
	 */
	abstract CommonDocumentInstanceImpl getAnotherInstance() throws WebObjectsException;
	
	abstract String getExtParams();
	
	@Override
	public void setDefaultForTemplateProperty(String propertyPath, String value)
		throws IllegalArgumentException, WebObjectsException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * For example, resultFlags 5 on a synchronous instance gives 5 | 0x2000000 = 33554437; async
	 * instances keep the flags unchanged.
	 */
	int getTempResultFlags() {
		int flags = resultFlags;
		if (!async) {
			flags = flags | 0x2000000;
		}
		return flags;
	}
	
	/**
	 * Send answer XML for normal prompts or specific prompts
	 * 
	 * @param answerXML
	 * @throws WebObjectsException
	 */
	@Override
	void sendAnswerXML(String answerXML) throws WebObjectsException {
		// The one-argument form passes 0 as the result flags.
		sendAnswerXML(answerXML, 0);
	}
	
	@Override
	void sendAnswerXML(String answerXML, int resultFlags) throws WebObjectsException {
		IntWrapper flags = new IntWrapper();
		IDSSXMLDocumentServer defSvr = WebUtils.getDocumentServer();
		try {
			// The flags returned by AnswerPrompt are not read; only an MSTRWebAPIException changes
			// the outcome, and it is wrapped.
			defSvr.AnswerPrompt(
				factory.getIServerSession().getSessionID(),
				inboxMessage.getID(),
				answerXML,
				resultFlags,
				Integer.MIN_VALUE,
				"",
				flags
			);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}
	
	@Override
	String getPromptAnswersXML(String messageID) throws MSTRWebAPIException, WebObjectsException {
		IDSSXMLDocumentServer defSvr = WebUtils.getDocumentServer();
		return defSvr.GetPromptAnswerEx(
			factory.getIServerSession().getSessionID(),
			messageID,
			CommonDocumentSourceImpl.getPromptExtParams()
		);
	}
	
	@Override
	public WebSubscription createNewSubscription(int subType) throws WebObjectsException {
		// The subscription targets the instance chosen by getSchedulingTargetInstance, which may
		// be a newly executed copy rather than this one.
		CommonSubscriptionsSource subsSource = (CommonSubscriptionsSource)factory.getSubscriptionsSource();
		CommonDocumentInstanceImpl targetInst = getSchedulingTargetInstance();
		return subsSource.getNewSubscription(targetInst, subType);
	}
	@Override
	boolean hasPromptAnswer(String messageID, StringWrapper answerXML) throws MSTRWebAPIException, WebObjectsException {
		IDSSXMLDocumentServer defSvr = WebUtils.getDocumentServer();
		return defSvr.HasPromptAnswerEx(
			factory.getIServerSession().getSessionID(),
			messageID,
			answerXML,
			CommonDocumentSourceImpl.getPromptExtParams()
		);
	}
	@Override
	void initElementSource(WebAttribute attr, WebElementSource eles) 
	throws WebObjectsException, IllegalArgumentException {};
	@Override
	public WebExpression getLimitSummary(int lsType) throws WebObjectsException {
		return null;
	}
}
