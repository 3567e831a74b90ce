/*
 * Holds the shared request state of a schedule statement that delivers content: a target object,
 * execution flags, a message id, a reuse flag, prompt answers and a mobile flag. For a schedule
 * that already exists but has no details loaded, each getter calls ensurePopulation with one bit
 * from 2, 4, 8 or 16. That call fetches a fresh copy of the schedule once and copies over every
 * field the caller has not modified. Prompt state is worked out lazily through a result set
 * instance that subclasses create and that is polled synchronously. State moves three ways: server
 * XML read by an inner loader, saved XML state restored by an inner handler, and flat token
 * serialization; subclasses extend each of these through abstract hooks.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class WebContentStatementImpl extends WebStatementImpl 
                                 implements WebContentStatement
{
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebContentStatementImpl";

  /**
   * Created on the first doStart call and reused on later calls; see activateLoader.
   */
  private WebContentStatementLoader wrsLoader = null;

  WebObjectInfo target = null;
  String messageID = null;
  boolean reuseMessage = false;
  /**
   * Default flags, used until they are loaded, populated, restored or set.
   */
  int executionFlags = 2432;
  /**
   * Short prompt answer XML as stored for the schedule, filled from an rsl or mi subtree during
   * loading or from a fresh template in populateDetails.
   */
  String originalAnswerXML = null;
  /**
   * MAYBE means not yet known; hasPromptPersonalization resolves it to YES or NO and caches the
   * result here.
   */
  EnumTriStateIndicator hasPromptPersonalization = EnumTriStateIndicator.MAYBE;
  /**
   * Bit set of loaded field groups, using the same bits as the schedule's modified flags: 2
   * execution flags, 4 message id, 8 reuse flag, 16 prompt answer.
   */
  int hasPopulated; 
  /**
   * Created lazily through getNewResultSetInstance and shared by hasPromptPersonalization,
   * getPrompts and isResolved, so a later call reuses the instance and its polled status.
   */
  private WebResultSetInstance targetResultSetInstance;
  private boolean isMobile;

  /**
   * These names are the attributes and elements written by saveState and read by StateHandler;
   * renaming one stops earlier saved state from restoring that value.
   */
  static final String STATE_INDEX_TARGET = "target";
  static final String STATE_INDEX_TARGET_XML = "targetXML";
  static final String STATE_INDEX_EXECUTION_FLAGS = "exef";
  static final String STATE_INDEX_REUSE_MESSAGE = "reuse";
  static final String STATE_INDEX_MESSAGE_ID = "schedMID";
  static final String STATE_INDEX_PROMPT_PERSONALIZATION = "hpp";

  static final String STATE_INDEX_NEW_ANSWER_XML = "ansXML"; 
  static final String STATE_INDEX_ORIGINAL_ANSWER_XML = "origAnsXML";
  static final String STATE_INDEX_SPECIFIC_STATE = "ss";
  static final String STATE_INDEX_HAS_POPULATED  = "hp";
  static final String STATE_INDEX_IS_MOBILE = "ism";

	WebContentStatementImpl (WebObjectsFactory f, WebSchedule s) {
		super(f,s);
		// A new schedule, or one whose details are already loaded, has nothing to fetch, so all
		// four groups (2|4|8|16 = 30) are marked populated and ensurePopulation does nothing.
		if(parentSchedule.hasDetails() || !parentSchedule.isExisting())
			setPopulated(30);
	
		targetResultSetInstance = null;
	
	}

	void init(WebResultSetInstanceImpl rsI, boolean reuseMessage, boolean isMobile) 
			throws WebObjectsException {
		
		// The mobile flag is applied after the subclass init; setMobileEnabled marks the schedule
		// modified only if the value actually changes.
		init(rsI, reuseMessage);
		setMobileEnabled(isMobile);
	
	}

	void init(WebResultSetInstanceImpl rsI, boolean reuseMessage) 
		throws WebObjectsException{

		// The reuse flag is set before the subclass init runs; on an existing schedule this also
		// marks bit 8 modified.
		setReuseMessage(reuseMessage);
		init(rsI);

	}

	abstract void init(WebResultSetInstanceImpl rsI) 
		throws WebObjectsException;


	public WebObjectInfo getTarget()
	{
		if (Log.logger.isLoggable(Level.FINE)) 
			Log.logger.logp(Level.FINE, CLASSNAME , "getTarget", "ENTRY");
	    	
		// Populates the target on first read; a failure is logged at WARNING and the unpopulated
		// target is still returned.
		try{
			if ( target != null && !target.isPopulated()){
				target.setFlags(0x42);
				target.populate();
			}


		}catch (WebObjectsException e){
			Log.logger.logp(Level.WARNING, CLASSNAME, "getTarget","EXCEPTION", e);
		}finally{
			if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE,CLASSNAME, "getTarget","RETURN",target);
		}
	    return target;
	}

	String getTargetID(){
	    String id = null;
	    if (target != null) {
	    	id = target.getID();
	    }
	    return id;
	}

	void setTarget(WebObjectInfo target)
	{
	    if (Log.logger.isLoggable(Level.FINE)) 
	    	Log.logger.logp(Level.FINE, CLASSNAME , "setTarget", "Property value", new Object[] { target });

	    // Unlike the other setters, this marks nothing modified on the parent schedule.
	    this.target = target;	
	}

	public String getMessageID()
	{
	    if (Log.logger.isLoggable(Level.FINE)) 
	    	Log.logger.logp(Level.FINE, CLASSNAME , "getMessageID", "ENTRY");

	    try{
	    	// May throw the unchecked WebObjectsRuntimeException from ensurePopulation when the
	    	// schedule cannot be fetched.
	    	ensurePopulation(4);
	   		return messageID;
	   }finally{
	    	if (Log.logger.isLoggable(Level.FINE)) 
	    		Log.logger.logp(Level.FINE, CLASSNAME , "getMessageID", "RETURN",messageID);
	    }
	}

	public boolean getReuseMessage()
	{
	   if (Log.logger.isLoggable(Level.FINE)) 
		   Log.logger.logp(Level.FINE, CLASSNAME , "getReuseMessage", "ENTRY");

	   try{
	   		ensurePopulation(8);
 	   		return reuseMessage;
 	   }finally{
	  	 if (Log.logger.isLoggable(Level.FINE)) 
	   		Log.logger.logp(Level.FINE, CLASSNAME , "getReuseMessage", "RETURN", String.valueOf(reuseMessage));
	 }
	}

	public void setReuseMessage(boolean reuseMessage)
	{
		if (Log.logger.isLoggable(Level.FINE)) 
			Log.logger.logp(Level.FINE, CLASSNAME , "setReuseMessage", "Property value", String.valueOf(reuseMessage));
		// Marking bit 8 records the change for the schedule and also stops populateDetails from
		// overwriting this value with the fetched copy.
		if(parentSchedule.isExisting())	
			parentSchedule.setModified(8);
		this.reuseMessage = reuseMessage;	
	}

	public int getExecutionFlags()
	{	
		if (Log.logger.isLoggable(Level.FINE)) 
			Log.logger.logp(Level.FINE, CLASSNAME , "getExecutionFlags", "ENTRY");

		try{
			ensurePopulation(2);
	    	return executionFlags;	
		}finally{
			if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE, CLASSNAME , "getExecutionFlags", "RETURN", String.valueOf(executionFlags));
		}
	}

	public void setExecutionFlags(int executionFlags)
	{
		if (Log.logger.isLoggable(Level.FINE)) 
			Log.logger.logp(Level.FINE, CLASSNAME , "setExecutionFlags", "Property value", String.valueOf(executionFlags));
		if(parentSchedule.isExisting())	
			parentSchedule.setModified(2);
		this.executionFlags = executionFlags;	
	}

	void setPromptAnswer(String promptAnswer){
		// Stores the value directly without marking the group populated or the schedule modified.
		originalAnswerXML = promptAnswer;
	}

	String getPromptAnswer(){
		if (Log.logger.isLoggable(Level.FINE)) 
			Log.logger.logp(Level.FINE, CLASSNAME , "getPromptAnswer", "ENTRY");
		try{
			ensurePopulation(16);  
			return originalAnswerXML;		
		}finally{
			if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE, CLASSNAME , "getPromptAnswer", "RETURN", originalAnswerXML);
		}
	}

	/**
	 * On the first call the loader is only constructed with sx; on later calls the existing loader
	 * is pushed onto the SAX handler stack explicitly.
	 */
	private void activateLoader(SAXSupport sx){
		if (wrsLoader == null){
			wrsLoader = new WebContentStatementLoader(sx);	
		}
		else {
			sx.pushContentHandler(wrsLoader);	
		}
	}
    
	void doStart (SAXSupport sx, String local, AttributesXt attrs)  throws Exception{
		activateLoader(sx);	
		// The element that triggered the call is passed to the loader directly, so its attributes
		// are handled along with the elements that follow.
		wrsLoader.doStartElement (null, local, null, attrs);
	}
    
	void ensurePopulation (int modifiedFlag)
	{
		// Fetches only when all four conditions hold. Example: on an existing schedule after
		// setExecutionFlags, isModified(2) is true, so getExecutionFlags returns the local value
		// without a fetch.
		boolean populate = parentSchedule.isExisting() && !parentSchedule.hasDetails()
		                   && !isPopulated(modifiedFlag) && !parentSchedule.isModified(modifiedFlag);

		if (populate) {
			WebScheduleSource ws = factory.getScheduleSource ();
			WebScheduleTrigger trigger = parentSchedule.getTriggerObject();
			WebSchedule freshTemplate = null;
			// A fetch needs both the target and a trigger; without them the getter fails with an
			// unchecked exception.
			if(target== null || trigger == null){
				WebObjectsRuntimeException we = new WebObjectsRuntimeException("The Request object and Trigger cannot be null");
				Log.logger.logp(Level.WARNING, CLASSNAME, "ensurePopulation","EXCEPTION", we);
				throw we;
			}

			try{
				// Any failure is rethrown as an unchecked WebObjectsRuntimeException that carries
				// the original message.
				freshTemplate = ws.getUserSchedule(target, parentSchedule.getOriginalTrigger(), true);
			}catch(Exception e ){
				WebObjectsRuntimeException we = new WebObjectsRuntimeException("The schedule does not exist and could not be populated : " + e.getMessage());
				Log.logger.logp(Level.WARNING, CLASSNAME, "ensurePopulation","EXCEPTION", we);
				throw we; 
			}
			populateDetails(freshTemplate);
			// Once details are marked loaded, later getters skip the fetch for every group.
			parentSchedule.setHasDetails(true);
		}
	}

	void populateDetails(WebSchedule freshTemplate){

		// Each field is copied from the fetched statement only if the caller has not modified it,
		// so local edits win. The casts require that statement to be of this class family.
		if(!parentSchedule.isModified(16))
			originalAnswerXML = ((WebContentStatementImpl)(freshTemplate.getRequest().getStatement())).originalAnswerXML;
	
		if(!parentSchedule.isModified(8))
			reuseMessage = ((WebContentStatementImpl)(freshTemplate.getRequest().getStatement())).reuseMessage;
	
		if(!parentSchedule.isModified(4))
			messageID = ((WebContentStatementImpl)(freshTemplate.getRequest().getStatement())).messageID;

		if(!parentSchedule.isModified(2))
			executionFlags = ((WebContentStatementImpl)(freshTemplate.getRequest().getStatement())).executionFlags;

		// All four groups are marked populated, including those skipped because they were
		// modified.
		setPopulated(30);
	}

	abstract void handleSpecificNode(SAXSupport sx, String local, AttributesXt attrs) throws Exception;
	            
	/**
	 * The casts require copy to be a statement of this class family. The mobile flag goes through
	 * the internal setter so that copying does not mark the copy's schedule modified.
	 */
	void copy(WebStatementImpl copy)
	{
		((WebContentStatementImpl) copy).targetResultSetInstance = this.targetResultSetInstance;
		((WebContentStatementImpl) copy).executionFlags = executionFlags;
		((WebContentStatementImpl) copy).hasPromptPersonalization = this.hasPromptPersonalization;
		((WebContentStatementImpl) copy).messageID = this.messageID;	
		((WebContentStatementImpl) copy).setMobileEnabledInternal(this.isMobile);
		
		// When prompts were touched (bit 16 modified), the current answers are pushed into the
		// copy's prompts; getPrompts on either side may create and poll a result set instance.
		if(parentSchedule.isModified(16))
		{
			try {
				((WebContentStatementImpl) copy).getPrompts().populateAnswers(getPrompts().getShortAnswerXML());
			} catch (WebObjectsException e) {
				Log.logger.logp(Level.WARNING, CLASSNAME, "copy","EXCEPTION", e);
  			throw new IllegalArgumentException("could not copy the prompts answers :");
			}
		}

		((WebContentStatementImpl) copy).originalAnswerXML = this.originalAnswerXML;
		((WebContentStatementImpl) copy).reuseMessage = this.reuseMessage;

		try{
			// The target object itself is not shared: the copy gets a new minimal object with the
			// same ID, type and populated state.
			if(target != null){
				((WebContentStatementImpl) copy).target = getObjectWithMinInfo(target.getID(), target.getType(), target.isPopulated());
			}
		}catch(WebObjectsException e){
			IllegalArgumentException ie = new IllegalArgumentException("Copy not add a copy of the Schedule : " + e.getMessage());
			Log.logger.logp(Level.WARNING, CLASSNAME, "copy","EXCEPTION", ie);
			throw ie;
		}
	}

	/**
	 * Shows only the target ID, or an empty string when there is no target.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();                     
		if (target != null) sb.append(target.getID());
    
		return sb.toString();
	}
        
	boolean restoreState (SAXSupport sx) {
	    // The handler is pushed onto sx and takes the following SAX events; the method always
	    // returns true.
	    AbstractHandler st = new WebContentStatementImpl.StateHandler ();
    
	    sx.pushContentHandler (st);
    
	    return true;
	}

	abstract void restoreSpecificState(Attributes attrs) throws WebObjectsException;	    

	boolean doFlatState (FlatStateSerializer serializer, FlatStateTokenizer tokenizer)
	{
		// One method both reads and writes state; a non-null tokenizer selects reading. Fields go
		// in a fixed order (flags, reuse, message id, populated bits, personalization, subclass
		// state, mobile), which must match in both directions.
		boolean deserializing = tokenizer != null;
		if (deserializing) executionFlags = tokenizer.nextInt ();
		else serializer.addInt (executionFlags);

		if (deserializing) reuseMessage = tokenizer.nextBoolean ();
		else serializer.addBoolean (reuseMessage);
	    
		if (deserializing) messageID = tokenizer.nextStr (); 
		else serializer.addStr (messageID);

		// Only bits 2, 8 and 4 are written. Example: with flags and message id loaded, 2|4 = 6 is
		// written. On reading, the value replaces hasPopulated outright.
		if (deserializing) hasPopulated = tokenizer.nextInt ();
		else serializer.addInt ((isPopulated (2) ? 2 : 0) | (isPopulated (8) ? 8 : 0) | (isPopulated (4) ? 4 : 0));
	    
		if (deserializing) {
				// 0 maps to NO, 1 to MAYBE and 2 to YES; any other value returns false before the
				// subclass state and mobile flag are read.
				switch (tokenizer.nextInt ()) {
				case 0 : hasPromptPersonalization = EnumTriStateIndicator.NO; break;
				case 1 : hasPromptPersonalization = EnumTriStateIndicator.MAYBE; break;
				case 2 : hasPromptPersonalization = EnumTriStateIndicator.YES; break;
				default : return false;
			}
		} else {
	    	
			if (hasPromptPersonalization == EnumTriStateIndicator.NO) serializer.addInt (0);
	    		else if (hasPromptPersonalization == EnumTriStateIndicator.MAYBE) serializer.addInt (1);
	    		else serializer.addInt (2);
		}

		// The subclass result becomes the return value, but the mobile flag is still read or
		// written after it.
		boolean result_A =  doSpecificFlatState(serializer, tokenizer);
		if (deserializing) isMobile = tokenizer.nextBoolean();
		else serializer.addBoolean(isMobile);
		return result_A; 
	}

	abstract boolean doSpecificFlatState(FlatStateSerializer serializer, FlatStateTokenizer tokenizer);


	void saveState(XMLBuilder stateBuilder, int mode) {

		// The element is rr for statement type 1 and ro otherwise; StateHandler accepts both.
		if ( getStatementType() == 1 ) {
			stateBuilder.addChild ("rr");
		}else{
			stateBuilder.addChild ("ro");
		}

		// When the flag is false the value is null; StateHandler reads the attribute with a
		// default of false.
		stateBuilder.addAttribute(WebContentStatementImpl.STATE_INDEX_IS_MOBILE,  isMobile?"1":null);
		stateBuilder.addAttribute (STATE_INDEX_EXECUTION_FLAGS, executionFlags);
		stateBuilder.addAttribute (STATE_INDEX_MESSAGE_ID, messageID);
		stateBuilder.addRequiredBoolAttribute (STATE_INDEX_REUSE_MESSAGE, reuseMessage);
		// MAYBE is not written, so a restore leaves it as MAYBE and it is worked out again on
		// demand.
		if ( this.hasPromptPersonalization != EnumTriStateIndicator.MAYBE  ) {
			stateBuilder.addRequiredBoolAttribute(STATE_INDEX_PROMPT_PERSONALIZATION, this.hasPromptPersonalization.mapToBoolean());
		}
		// Requires a non-null target, as does the mode 2 block below.
		stateBuilder.addAttribute(STATE_INDEX_TARGET, target.getID());

		saveSpecificAttrs(stateBuilder, mode);
		saveSpecificNode(stateBuilder, mode);


		// Mode 2 also embeds the target's full XML inside a targetXML child.
		if (mode == 2) {
			stateBuilder.addChild (STATE_INDEX_TARGET_XML);
			stateBuilder.addRawXML (target.getXML());
			stateBuilder.closeElements (STATE_INDEX_TARGET_XML, true);
			
		}

		// Prompt state is saved only when the schedule is personalized and its prompts were
		// touched in this session.
		if ((hasPromptPersonalization == EnumTriStateIndicator.YES && parentSchedule.isModified(16))){
			stateBuilder.addChild("prompts");
			try{
				stateBuilder.addRawXML(((WebPromptsImpl)getPrompts()).saveState(mode, false));
			}catch(WebObjectsException e){}

			stateBuilder.closeElements("prompts", true);
		}

	}

	abstract void saveSpecificAttrs(XMLBuilder stateBuilder, int mode);

	abstract void saveSpecificNode(XMLBuilder stateBuilder, int mode);

	abstract void handleSpecificRestoreNode(SAXSupport parser, String name, AttributesXt attrs) 
			throws Exception;

	/**
	 * OR-ing adds groups; the bits are cleared only when doFlatState or StateHandler overwrite the
	 * whole field.
	 */
	void setPopulated(int series){
		hasPopulated |= series;	   
	}

	boolean isPopulated(int series){
		// True if any bit of series is set, so isPopulated(30) is true as soon as one group is
		// loaded.
		return (hasPopulated & series) > 0; 
	}

	/**
	 * When prompts were touched, the answers come from the live prompt objects. On an untouched
	 * existing schedule they are the stored answer. On an untouched new schedule the result is an
	 * empty string.
	 */
	String getCurrentPromptAnswer()  throws WebObjectsException{
			
		String currentAnswerXml = "";

		if(parentSchedule.isModified(16)){
			WebPrompts prompts = getPrompts();
			
			// Records each prompt's closed state by index so it can be restored after all prompts
			// are opened.
			boolean [] closeStatus = new boolean[prompts.size()] ;

			for(int i = 0; i<prompts.size(); i++){
				if(prompts.get(i).isClosed()){
					closeStatus[i] = true;
				}else{
					closeStatus[i] = false;
				}
			}

			// open all prompts so every answer is included, then restore the closed ones
			prompts.setClosed(false);
			currentAnswerXml = prompts.getShortAnswerXML();

			for(int i =0; i<prompts.size(); i++){
				WebPrompt prompt = prompts.get(i);
				if(closeStatus[i]){
					prompt.setClosed(true);
				}
			}


		}else if(parentSchedule.isExisting()){
			currentAnswerXml = getPromptAnswer();
		}


		return currentAnswerXml;
	
	}


	/**
	 * Resolves in this order: a cached YES or NO; for an existing schedule, whether a stored
	 * prompt answer exists; the isPrompted status of an existing result set instance; otherwise a
	 * new instance is created and polled.
	 */
	public boolean hasPromptPersonalization() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) 
			Log.logger.logp(Level.FINE, CLASSNAME, "hasPromptPersonalization","ENTRY");
		try{
			if(hasPromptPersonalization != EnumTriStateIndicator.MAYBE)
				return hasPromptPersonalization.mapToBoolean();
			if(parentSchedule.isExisting()){
				// May call ensurePopulation(16) and fetch the schedule.
				if(getPromptAnswer() != null){
					hasPromptPersonalization = EnumTriStateIndicator.YES;
				}else{
					hasPromptPersonalization = EnumTriStateIndicator.NO;
				}
				return hasPromptPersonalization.mapToBoolean();

			}

			 // In case we didnt know if it had prompt personalization we 
			 // go ahead and determine that now & return it to user

			if(targetResultSetInstance != null){
				if(targetResultSetInstance.isPrompted()){
					hasPromptPersonalization = EnumTriStateIndicator.YES;
				}else{
					hasPromptPersonalization = EnumTriStateIndicator.NO;
				}
				return hasPromptPersonalization.mapToBoolean();

			}
			// The new instance is kept in the field, so getPrompts and isResolved reuse it instead
			// of polling again.
			targetResultSetInstance = getNewResultSetInstance();
			int status = pollStatusOnTargetResultSetInstance();
			// A prompt status gives YES, and a result status defers to isPrompted. Any other
			// status throws a localized WebObjectsException; the cached value stays MAYBE, but the
			// instance remains stored.
			if (targetResultSetInstance.isPromptStatus(status)){
			// PROMPTED
				hasPromptPersonalization = EnumTriStateIndicator.YES;
			}else if (targetResultSetInstance.isResultStatus(status)){
			// DISPLAYED
				if( targetResultSetInstance.isPrompted()){
					hasPromptPersonalization = EnumTriStateIndicator.YES;
				}else {
					hasPromptPersonalization = EnumTriStateIndicator.NO;
				}

			}else{
			// Unexpected resultSetXML Status
				String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
																																		-2147205114 ,
																																		new String [] { String.valueOf(1),
																																										String.valueOf(status) });
				WebObjectsException e = new WebObjectsException(errMsg, -2147205114);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "hasPromptPersonalization","EXCEPTION", e);	
				throw e;
			}

			return hasPromptPersonalization.mapToBoolean();
		}finally{
			if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE, CLASSNAME, "hasPromptPersonalization","RETURN", String.valueOf(hasPromptPersonalization.mapToBoolean()));

		}
	}

	/**
	 * Returns null when the schedule is not personalized.
	 */
	public WebPrompts getPrompts() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) 
			Log.logger.logp(Level.FINE, CLASSNAME, "getPrompts","ENTRY");
		WebPrompts prompts = null;
		try{
			boolean execute = hasPromptPersonalization();

			if(!execute){
				return null;
			}

			boolean polledForNewAnswers = false;

			// Stored answers are applied only when an instance was created here for an existing
			// schedule; an instance that already existed keeps the answers it holds.
			if(targetResultSetInstance == null){
				targetResultSetInstance = getNewResultSetInstance();
				int status = pollStatusOnTargetResultSetInstance();
				if(!targetResultSetInstance.isResultOrPromptStatus(status)){
					String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
																																			-2147205114 ,
																																			new String [] { String.valueOf(1),
																																											String.valueOf(status) });
					WebObjectsException e = new WebObjectsException(errMsg, -2147205114);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "getPrompts","EXCEPTION", e);	
					throw e;
				}

				polledForNewAnswers = true; 

			}
		
			prompts = targetResultSetInstance.getPrompts();
		
			if(parentSchedule.isExisting() && polledForNewAnswers)
				prompts.populateAnswers(originalAnswerXML);

			// Every successful return marks bit 16 modified, even for a read. After that,
			// saveState writes the prompts and populateDetails keeps the local answers.
			parentSchedule.setModified(16);

		

			return prompts;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE, CLASSNAME, "getPrompts","RETURN", prompts);
		}	
	}

	/**
	 * Starts as false, so the logged result is false if an exception is thrown before it is set.
	 */
	public boolean isResolved() throws WebObjectsException {
		
		boolean result = false;

		if (Log.logger.isLoggable(Level.FINE)) 
			Log.logger.logp(Level.FINE, CLASSNAME, "isResolved","ENTRY");
	
		try{
			// Not personalized counts as resolved.
			if (!hasPromptPersonalization()) { // Will already check/set hasPromptPersonalization for existing Schedule
				result = true;
		    }else if(parentSchedule.isExisting() && !parentSchedule.isModified(16)){
				result = true;
          }else if(targetResultSetInstance != null && targetResultSetInstance.isResultStatus()){
						// it is previously resolved !
						result = true;
									
				}else if(targetResultSetInstance != null && targetResultSetInstance.isPromptStatus()){

						result = false;
			 }else{
							// Neither resolved nor prompted yet: poll for the actual status

						if(targetResultSetInstance == null){
							// Any existing instance is reused even when its status is neither
							// result nor prompt; in either case it is polled.
							targetResultSetInstance = getNewResultSetInstance();
						}

						int status = pollStatusOnTargetResultSetInstance();

						if(!targetResultSetInstance.isResultStatus(status)){
							result = false;
						}else{
							result = true ;
						}
		    
				}

			return result;
			
		}finally{
				if (Log.logger.isLoggable(Level.FINE)) 
					Log.logger.logp(Level.FINE, CLASSNAME, "isResolved","RETURN", String.valueOf(result));
			}	
	}

	abstract WebResultSetInstance getNewResultSetInstance() throws WebObjectsException;

	void setTargetResultSetInstance(WebResultSetInstance resultSetInstance){
	  	this.targetResultSetInstance = resultSetInstance;
	}

	WebResultSetInstance getTargetResultSetInstance() {
		return targetResultSetInstance;
	}


	/**
	 * Requires a non-null targetResultSetInstance; switches it to synchronous polling with the
	 * given maximum wait before polling.
	 */
	int pollStatusOnTargetResultSetInstance() throws WebObjectsException{
	    targetResultSetInstance.setAsync(false);
      targetResultSetInstance.setMaxWait(2500000);
		  
	    return  targetResultSetInstance.pollStatus();
	}

	public boolean isMobileEnabled() {

		return isMobile;
	}

	public void setMobileEnabled(boolean isMobile) {
		// All four groups are marked modified only on a real change, which also stops
		// populateDetails from overwriting them.
		if(isMobile != this.isMobile){
			this.isMobile = isMobile;
			parentSchedule.setModified(30);
		}
	}

	/**
	 * Sets the flag without marking anything modified; used by copy.
	 */
	void setMobileEnabledInternal(boolean isMobile) {

		this.isMobile = isMobile;
	}
    
	/**
	 * Reads server XML. rr or ro attributes give the flags, message id and reuse flag. An rsl or
	 * mi subtree is rebuilt verbatim and stored as originalAnswerXML. The text of rid or doid
	 * resolves the target. Other elements go to the subclass.
	 */
	private class WebContentStatementLoader extends AbstractHandler {
	    
	    boolean isPromptAnswerCollectionOn;
	    XMLBuilder xmlBuilder;
	    /**
	     * Depth at which collection began, so a nested element with the same name does not end
	     * collection early.
	     */
	    int promptStartDepth = -1;
	    
	    WebContentStatementLoader(SAXSupport sx) {
		super(sx);
		xmlBuilder = new XMLBuilder();
		isPromptAnswerCollectionOn = false;
	    }
	    	    	    
	    protected void doStartElement (String namespaceURI, String local, String raw, AttributesXt attrs) throws Exception {
		// While collecting, every element is copied with all its attributes rather than
		// interpreted.
		if(isPromptAnswerCollectionOn) {
			xmlBuilder.addChild(local);
			int numOfAttributes = attrs.getLength();
			for(int i=0; i<numOfAttributes; ++i){
				xmlBuilder.addAttribute(attrs.getLocalName(i), attrs.getValue(i));
			}
		}else {
			if (local.equals ("rr")  || local.equals ("ro")) {
				// These attribute names (exef, mid, mfg) are those of the loaded XML; apart from
				// exef they differ from the names used in saved state.
				executionFlags  = attrs.getIntValue ("exef");
				messageID       = attrs.getValue ("mid");
				reuseMessage	= attrs.getBoolValue ("mfg");
			}else if ((local.equals ("rsl")) || local.equals ("mi")) {
				isPromptAnswerCollectionOn = true;
				xmlBuilder.reset();
				xmlBuilder.addChild(local);
				int numOfAttributes = attrs.getLength();
				promptStartDepth = depth;
				for(int i=0; i<numOfAttributes; ++i){
					xmlBuilder.addAttribute(attrs.getLocalName(i),attrs.getValue(i));
				}		
			}else{
				handleSpecificNode(parser, local, attrs);
			}
		}
	    }
			
	    protected void doEndElement (String namespaceURI, String local, String raw) throws SAXException {

		if(isPromptAnswerCollectionOn){
			String currBufVal = getText();
			// Only non-blank text is kept, in trimmed form.
			if(currBufVal.trim().length() > 0){
				xmlBuilder.addText(getText().trim());
				clearText();
			}
			xmlBuilder.closeElements(local, true);
			// Collection ends only when an mi or rsl closes at the depth recorded when it started;
			// the rebuilt subtree then becomes originalAnswerXML.
			if (((local.equals ("mi")) || (local.equals ("rsl"))) && (promptStartDepth == depth)) {
				isPromptAnswerCollectionOn = false;
				originalAnswerXML = xmlBuilder.getBuffer().toString();			
			}
		}
		// rid and doid are handled even while collecting. The owner's object cache is checked
		// first; on a miss a minimal object is created, with type 3 for rid and 55 for doid, and
		// added to the cache.
		if (local.equals  ("rid")) {
			String id = getText();
			 if (parentSchedule.getOwner() != null && parentSchedule.getOwner().containsInObjectCache(id)) {
				target = parentSchedule.getOwner().getFromObjectCache(id);
			 }else {

				try{
					target = getObjectWithMinInfo(id, 3, false);
					if (parentSchedule.getOwner() != null) parentSchedule.getOwner ().addToObjectCache (target);
				}catch(WebObjectsException e){
					 // The checked exception is wrapped to fit the SAX method signature.
					 throw new SAXException(e);
				}
			}
				    	
		}else if (local.equals  ("doid")) {
	    		String id = getText();
	    		 if (parentSchedule.getOwner() != null && parentSchedule.getOwner().containsInObjectCache(id)) {
					target = parentSchedule.getOwner().getFromObjectCache(id);
				 }else {

					try{
						target = getObjectWithMinInfo(id, 55, false);
						if (parentSchedule.getOwner() != null) parentSchedule.getOwner ().addToObjectCache (target);
					}catch(WebObjectsException e){
						 throw new SAXException(e);
					}
				}
	    	}
	    }
	}


	/**
	 * Restores what saveState wrote: rr or ro attributes, an optional prompts element, the target
	 * element, and other nodes through the subclass hook.
	 */
	private class StateHandler extends AbstractHandler {

		protected void doStartElement (String namespaceURI, String local, String raw, AttributesXt attrs) throws Exception {

			if (local.equals ("rr") || local.equals ("ro")) {
				executionFlags  = attrs.getIntValue (STATE_INDEX_EXECUTION_FLAGS);
				messageID       = attrs.getValue (STATE_INDEX_MESSAGE_ID);
				reuseMessage	= attrs.getBoolValue (STATE_INDEX_REUSE_MESSAGE);
				isMobile = attrs.getBoolValue(STATE_INDEX_IS_MOBILE, false);
				String hasPromptPersonalizationString = attrs.getValue(STATE_INDEX_PROMPT_PERSONALIZATION);
				// An absent attribute leaves the current value; any value other than "1" or "0"
				// throws.
				if (hasPromptPersonalizationString != null){
					if("1".equals(hasPromptPersonalizationString)){
						hasPromptPersonalization = EnumTriStateIndicator.YES;
					}else if ("0".equals(hasPromptPersonalizationString)){
						hasPromptPersonalization = EnumTriStateIndicator.NO;
					}else{
						throw new IllegalArgumentException ("Information Missing/incorrect : Could not figure out if the schedule has personalization or not");
					}
				}
				// Replaces the populated bits outright with the hp attribute.
				hasPopulated   = attrs.getIntValue (STATE_INDEX_HAS_POPULATED);
				restoreSpecificState(attrs);
			}else if ("prompts".equals(local)){
				((WebPromptsImpl)getPrompts()).restoreState(parser);
			}else if (STATE_INDEX_TARGET.equals  (local)) {
				// The target element is handled only when a target is already set; otherwise it is
				// ignored.
				if (target != null) {
			 		((WebObjectInfoImpl) target).handleEmbedded (parser);
				}
			}else {	
				handleSpecificRestoreNode (parser, local, attrs);
			}

		}

		protected void doEndElement (String namespaceURI, String local, String raw) throws SAXException {


	    }
	}
}
