/*
 * Handles schedule events for a ScheduleBean. processRequest maps a request to a web event and
 * sends it by id to a save, delete, set-state or cancel handler. delegateRequest lets the parent
 * handler act first, then saves the schedule from prompt answers for two event ids. Both entry
 * points store the request keys, the bean and the current event in fields that the private
 * handlers read, so a handler depends on one of them having set those fields. Saving applies the
 * request arguments to the bean through handleSetScheduleState before calling save.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.StringTokenizer;

class ScheduleEventHandlerImpl extends SysEventHandler implements EnumScheduleBeanEvents {
  private static final String CLASSNAME = "com.ralrerix.web.beans.ScheduleEventHandlerImpl";	
	  
  /**
   * Per-request state: these three fields are overwritten on each call to processRequest or
   * delegateRequest and read by the private handlers and getArgumentValue.
   */
  private RequestKeys keys;
  private ScheduleBean _sb;
  private WebEvent event;
  private static final String TRIGGER_LIST_SEPARATOR = ","; 
  
  ScheduleEventHandlerImpl() {
    setHandlerType(512);
  }
  
  public boolean processRequest(RequestKeys keys) throws WebException {
	 boolean retval = false;
	 if(Log.logger.isLoggable(Level.FINE)){
		 Log.logger.entering( CLASSNAME, "processRequest",new Object[]{keys});
	 }
	 try{
	  
	    // Keys are stored before the checks below, and the bean check runs first, so a missing
	    // bean is reported even when keys are also null.
	    this.keys = keys;
	    
	    try{
	    
	      _sb = (ScheduleBean)getWebComponent();
	      
	      if (_sb == null) {
	        final WebException e = new WebException("There is no ScheduleBean associated with this event handler");
	        Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", "EXCEPTION", e);
	        throw e;
	      }
	      
	      if (this.keys == null) {
	        final WebException e = new WebException("Illegal Argument: null RequestKeys object.");
	        Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", "EXCEPTION", e);
	        throw e;
	      }
	      
	      // A request with no matching event is not an error; the method returns false without
	      // dispatching.
	      event = getWebEvent(this.keys);
	      if(event == null){
	    	  return retval = false;
	      }
	      
	      int id= event.getID();
	     
	      // Each supported id runs exactly one handler, whose boolean becomes the result; any
	      // other id is logged as severe and thrown.
	      switch (id) {
	          case 512001:
	            retval= handleSaveSchedule();
	            break;
	    
	          case 512002:
	            retval= handleDeleteSchedule();
	            break;
	    
	          case 512003:
	            retval= handleSetScheduleState();
	            break;
	    
	          case 512004:
	            retval =  handleCancelEvent();
	            break;
	    
	          default:
	            final WebException e = new WebException("The event with id " + id + " is currently not supported");
	            Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", "EXCEPTION", e);
	            throw e;
	      } // switch
	      
	    } catch (WebObjectsException e) {
	      // Lower-level object and bean failures reach callers only as WebException; the finally
	      // block still logs the exit value.
	      throw new WebException(e);
	    } catch (WebBeanException e) {
	      throw new WebException(e);
	    }
	    
	  }finally{
		  if(Log.logger.isLoggable(Level.FINE)){
			  Log.logger.exiting( CLASSNAME, "processRequest",String.valueOf(retval));
		  }
	  }
    return retval;
  }

  public boolean delegateRequest(RequestKeys keys) throws WebException {
	boolean retval = false;  
    if(Log.logger.isLoggable(Level.FINE)){
    	Log.logger.logp( Level.FINE, CLASSNAME, "delegateRequest","ENTRY", keys);
    }
	try{  
	    retval = super.delegateRequest(keys);
	
	    // When the parent handler does not take the request, nothing in this class runs.
	    if (!retval){
	    	retval = false;
	    	return retval;
	    }
	    
	    int eventID = getEventID(keys);
	    
	    _sb = (ScheduleBean)getWebComponent();
	    this.keys = keys;
	
		// Only these two event ids trigger a save; for any other id the parent's true result is
		// returned unchanged.
		if(8001==eventID 
		|| 8008 ==eventID){
			retval = saveFromPrompts();
		}
	    
	    
	  }catch (Exception e) {
	    // Every failure, including a WebException, is wrapped in a new WebException.
	    throw new WebException(e);
	  }finally{
		  if(Log.logger.isLoggable(Level.FINE)){
			  Log.logger.logp( Level.FINE, CLASSNAME, "delegateRequest","RETURN",String.valueOf(retval));
		  }
	  }
 	
    return retval;
  }
  
  private boolean saveFromPrompts() throws WebBeanException, WebException {
    // Replaces the current event with a 512001 event built from the keys, so the argument lookups
    // in handleSaveSchedule read that event's values.
    event = getWebEvent(512001, this.keys);
    boolean retval = false;
    try{
    	retval= handleSaveSchedule();
    }catch(WebBeanException e){
    	// A bean error with code 1 counts as a successful save; any other code is rethrown.
    	if(e.getErrorCode() == 1){
    		retval= true;
    	}else{
    		throw e;
    	}
    }
    
    return retval;
  }

  private boolean handleCancelEvent() {
	boolean retval=false;
	try{
	   if(Log.logger.isLoggable(Level.FINE)){
		  Log.logger.entering( CLASSNAME, "handleCancelEvent");
	  	}
	  
	  	_sb.cancel();
	  	retval= true;
	}finally{
		if(Log.logger.isLoggable(Level.FINE)){
			Log.logger.exiting( CLASSNAME, "handleCancelEvent",String.valueOf(retval));
		}
	}
    return retval;
  }
  
  private boolean handleSaveSchedule() throws WebBeanException, WebException {
   boolean retval = false;
   try{
   	if(Log.logger.isLoggable(Level.FINE)){
  		Log.logger.entering( CLASSNAME, "handleSaveSchedule");
  	}
   	
    // The boolean from the state step is not checked; save runs whenever that step returns without
    // throwing.
    handleSetScheduleState();
    _sb.save();
    retval = true;
   }finally{
	   	if(Log.logger.isLoggable(Level.FINE)){
	   		Log.logger.exiting( CLASSNAME, "handleSaveSchedule",String.valueOf(retval));
	   	}
   }
   
    return retval;
  }

  private boolean handleSetScheduleState() throws WebException, WebBeanException {
    boolean retval = false;
    try{
    	if(Log.logger.isLoggable(Level.FINE)){
    		Log.logger.entering( CLASSNAME, "handleSetScheduleState");
    	}
    	
	    final String contentID = getArgumentValue(512003);
	    final String contentType = getArgumentValue(512004);
	    final String triggerList = getArgumentValue(512005);
	    final String overwrite = getArgumentValue(512006);
	    final String contentSelected = getArgumentValue(512007);
	    final String reuseForeverArg = getArgumentValue(512008);
	    final String executionFlags = getArgumentValue(5120013);
	    final String mobileEnabled = getArgumentValue(5120016);
	    // Only the exact value "1" selects the prompt path below.
	    final boolean fromPrompt = "1".equals(contentSelected);
	    int contentTypeID;
	
	    // Without a content type no content is set; with a type but no content ID the type is
	    // still parsed, and a non-numeric type still fails.
	    if (contentType != null) {
	      try {
	        contentTypeID = Integer.parseInt(contentType);
	      }
	      catch (NumberFormatException e) {
	        final WebException e2 = new WebException("The objectType argument that was specified is invalid");
	        Log.logger.logp(Level.SEVERE, CLASSNAME, "handleSetScheduleState", "EXCEPTION", e2);
	        throw e2;
	      }
	      if (contentID != null) {
	        // The prompt path sets the schedule only when a trigger list is given, then answers
	        // prompts and returns at once, leaving view mode, reuse, overwrite, execution flags,
	        // mobile flag and triggers untouched.
	        if(fromPrompt){
	        	if (triggerList != null){
	        		_sb.setSchedule(triggerList, contentID, contentTypeID);
	        	}
	        	retval= WebBeanUtils.AnswerPromptsInAdvance(_sb.getPromptsBean(), keys, event);
	        	return retval;
	        }
	        
	      
	        _sb.setContent(contentID, contentTypeID);
	      }
	      
	    }
	    
	    final String viewMode = getArgumentValue(512009);
	    // An absent or empty view mode keeps the bean's current one; a non-numeric value fails.
	    if(viewMode != null && viewMode.length() > 0){
	    	try{
	    		int vm = Integer.parseInt(viewMode);
	    		_sb.setViewMode(vm);
	    	}catch(NumberFormatException e){
	    		final WebException e2 = new WebException("Illegal View Mode", e);
	    		Log.logger.logp(Level.SEVERE, CLASSNAME, "handleSetScheduleState", "EXCEPTION", e2);
	    		throw e2;
	    	}
	    }
	    
	    // Only "1" or "0" change the reuse flag, and likewise the overwrite flag below; null or
	    // any other value keeps the current setting.
	    if("1".equals(reuseForeverArg)){
	    	_sb.setReuseMessage(true);
	    }else if("0".equals(reuseForeverArg)){
	    	_sb.setReuseMessage(false);
	    }
	       
	    if ("1".equals(overwrite)){
	      _sb.setOverwrite(true);
	    }else if ("0".equals(overwrite)) {
	      _sb.setOverwrite(false);
	    }
	    
	    if(executionFlags != null && executionFlags.length() > 0){
	    	try{
	    		int execFlag = Integer.parseInt(executionFlags);
	    		_sb.setExecutionFlags(execFlag);
	    	}catch(NumberFormatException e){
	    		throw new WebException(e);
	    	}
	    }
	    
	    // Any non-empty value enables mobile, including "0"; null or empty disables it.
	    _sb.setMobileEnabled(mobileEnabled!=null && mobileEnabled.length()>0);
	    if (triggerList != null){
	    	// The list replaces the existing triggers; StringTokenizer drops empty tokens and the
	    	// inner loop skips repeats, so "a,,b,a" yields a and b.
	    	_sb.getTriggers().clear();
	        final StringTokenizer token = new StringTokenizer(triggerList, TRIGGER_LIST_SEPARATOR);
	        while (token.hasMoreTokens()) {
	          final String trigger = token.nextToken();
	          boolean exists = false;
	          for (int j = 0; j < _sb.getTriggers().size(); j++) {
	            if (trigger.equals((String) _sb.getTriggers().item(j))) {
	              exists = true;
	              break;
	            }
	          }
	          if (!exists){
	        	  _sb.getTriggers().add(trigger);
	          }
	        }
	    }
	    
	    // The result is the outcome of answering prompts for the current event.
	    retval=  WebBeanUtils.AnswerPromptsInAdvance(_sb.getPromptsBean(), keys, event);
    }finally{
		if(Log.logger.isLoggable(Level.FINE)){
			Log.logger.exiting( CLASSNAME, "handleSetScheduleState",String.valueOf(retval));
		}
    }
    
    return retval;
   }

  private boolean handleDeleteSchedule() throws WebObjectsException, WebBeanException, WebException {
	boolean retval = false;
	try{
		
		if(Log.logger.isLoggable(Level.FINE)){
			Log.logger.entering( CLASSNAME, "handleDeleteSchedule");
		}
		
	    final String contentID = getArgumentValue(512003);
	    final String objectTypeArg = getArgumentValue(512004);
	    final String triggerList = getArgumentValue(512005);
	    
	    int objectType;
	
	    try {
	      // A missing objectType reaches parseInt as null, which throws NumberFormatException and
	      // gives the same error.
	      objectType = Integer.parseInt(objectTypeArg);
	    }
	    catch (NumberFormatException e) {
	      final WebException e2 = new WebException("The objectType specified was invalid. Please specify a valid integer value.");
	      Log.logger.logp(Level.SEVERE, CLASSNAME, "handleDeleteSchedule", "EXCEPTION", e2);
	      throw e2;
	    }
	    
	    _sb.setSchedule(triggerList, contentID, objectType);
	    // The schedule to delete is first identified from the trigger list, content ID and type.
	    _sb.delete();
	    
	    retval = true; 
	}finally{
		if(Log.logger.isLoggable(Level.FINE)){
			Log.logger.exiting( CLASSNAME, "handleDeleteSchedule",String.valueOf(retval));
		}	
	}
	return retval;
    
  }
  
  
  
  private String getArgumentValue(final int atributeID) {
	// Reads from the event field, which an entry method must have set first.
	return event.getArgumentValue(atributeID);
	
  }

@Override
public Class getSupportedWebComponentType() {
	return ScheduleBean.class;
}
  
}
