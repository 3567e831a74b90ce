/*
 * Builds schedule filter XML, sends it to the schedule server, and turns the XML reply into sorted
 * schedule collections; it also creates, restores and saves single schedules. The paging fields
 * (blockBegin, blockCount) and sort fields (sortFlag, isAscending) are read on every fetch, so the
 * setters must be called before getSchedules or getUserSchedules to take effect. getFilterXML or
 * getPlainFilterXML produces the filter, getSchedulesFrmServer fetches the reply, and
 * WebSchedulesImpl parses and sorts it. Triggers come from a cache that is looked up with the
 * factory's session. The package-private schedule and createNewSchedule paths validate a populated
 * result-set instance before they build a schedule from its definition and a trigger.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRequestTypes;
import com.ralrerix.webapi.IDSSXMLScheduleServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.Attributes;

/**
 * WebScheduleSource Interface implementation
 */
class WebScheduleSourceImpl implements WebScheduleSource {

	/**
	 * Supplies the session ID, display locale and user info for every filter and server call, and
	 * is handed to every collection and schedule created here.
	 */
	private WebObjectsFactory factory = null;
	/**
	 * Passed unchanged, together with blockCount, as the paging arguments of GetSchedules2 on
	 * every fetch; the constructor starts them at 1 and -1.
	 */
	private int blockBegin;
	private int blockCount;
	/**
	 * Copied onto each new collection just before it sorts, together with isAscending, so a later
	 * change does not re-sort collections already returned.
	 */
	private int sortFlag;
	private boolean isAscending;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebScheduleSourceImpl";
	/**
	 * Filled on the first cached getTriggers call and reused by this instance after that.
	 */
	private WebIServerSubscriptionTriggerCache triggerCache = null;
	
	WebScheduleSourceImpl(WebObjectsFactory factory){
		this.factory = factory;
		this.blockBegin = 1;
		this.blockCount = -1;
		this.sortFlag = 1;
		this.isAscending = false;
	}
	
	public int getBlockBegin() {
		if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE,CLASSNAME,"getBlockBegin","Property value", String.valueOf(blockBegin));
		return blockBegin;
	}
	/**
	 * No range check is made, so the value reaches the server as given on the next fetch.
	 */
	public void setBlockBegin(int blockBegin) {
		if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE,CLASSNAME,"setBlockBegin","Property value", String.valueOf(blockBegin));
		this.blockBegin = blockBegin;
	}
	
	public int getBlockCount() {
		if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE,CLASSNAME,"getBlockCount","Property value", String.valueOf(blockCount));
		return blockCount;
	}
	
	/**
	 * Likewise unchecked; the value goes straight to the next GetSchedules2 call.
	 */
	public void setBlockCount(int blockCount) {
		if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE,CLASSNAME,"setBlockCount","Property value", String.valueOf(blockCount));
		this.blockCount = blockCount;
	}

	public int getSortField() {
		if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE,CLASSNAME,"getSortField","Property value", String.valueOf(sortFlag));
		return sortFlag;
	}

	public void setSortField(int sortFlag) {
		if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE,CLASSNAME,"setSortField","Property value", String.valueOf(sortFlag));
		this.sortFlag = sortFlag;
	}

	public boolean isSortAscending() {
	
	
		return this.isAscending;
		
	}

	public void setSortAscending(boolean isAscending) {
		this.isAscending = isAscending;
	}

	/**
	 * With userSchedule false and no user ID, each of the three filters holds only the sff
	 * attribute, with no uid element.
	 */
	public WebSchedules getSchedules() throws WebObjectsException{
		return getSchedulesInMultipleRun(true, false, null);
	}
	
	// Queries the server once for each schedule filter flag (2, 4, 8) and merges the results
	private WebSchedules getSchedulesInMultipleRun(boolean full, boolean userSchedule, String userId ) 
		throws WebObjectsException{
		// Each run passes the same blockBegin and blockCount, so paging limits each flag's reply
		// separately rather than the merged list.
		WebSchedulesImpl schedules;
		// For example, (false, null, 2) yields a schf element whose only content is sff="2".
		String filterXml = getPlainFilterXML(userSchedule, userId, 2);
		
		schedules = new WebSchedulesImpl(this.factory);

		// The detail type here is always the full one, while `full` only tells
		// populateUsingSchedulesXML how to read the reply.
		String schedulesXml = getSchedulesFrmServer(true,filterXml);
		// A null or empty reply skips that run, so a flag with no matches leaves the collection as
		// it was.
		if (schedulesXml != null && schedulesXml.length() > 0){
			schedules.populateUsingSchedulesXML(schedulesXml, full);
		}
		
		filterXml =getPlainFilterXML(userSchedule, userId, 4);
		schedulesXml = getSchedulesFrmServer(true,filterXml);
		if (schedulesXml != null && schedulesXml.length() > 0){
			schedules.populateUsingSchedulesXML(schedulesXml, full);
		}
		
		filterXml =getPlainFilterXML(userSchedule, userId, 8);
		schedulesXml = getSchedulesFrmServer(true,filterXml);
		if (schedulesXml != null && schedulesXml.length() > 0){
			schedules.populateUsingSchedulesXML(schedulesXml, full);
		}
		
		// Sorting after all three merges orders the combined list as a whole.
		schedules.setSortField(this.sortFlag);
		schedules.setSortAscending(this.isAscending);
		schedules.sort();
		return schedules;
	}
	
	/**
	 * Rejects a null target with IllegalArgumentException. A user target goes through the
	 * three-flag merge filtered by that user's ID. Any other target goes through one filtered
	 * query, where getFilterXML throws for unsupported types.
	 */
	public WebSchedules getSchedules(WebObjectInfo targetObjectInfo) throws WebObjectsException{
		WebSchedules schedules = null;

		try { 
			if(Log.logger.isLoggable(Level.FINE)) 
				Log.logger.entering(CLASSNAME,"getSchedules", targetObjectInfo);
			
			if (targetObjectInfo == null){
				IllegalArgumentException iae = new IllegalArgumentException("Null Object Info passed");
				Log.logger.logp(Level.WARNING, CLASSNAME, "getSchedules", "EXCEPTION", iae);
				throw iae;	
			}
			
			// type 34: user target, fetch that user's schedules
			if (targetObjectInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeUser){
				schedules = this.getSchedulesInMultipleRun(true, false, targetObjectInfo.getID());
			} else 
				schedules = this.getSchedules(true, false, targetObjectInfo,null);
			
			return schedules;
		} finally {
			if(Log.logger.isLoggable(Level.FINE)) 
				Log.logger.exiting(CLASSNAME,"getSchedules", schedules);
		}
	}
	
	/**
	 * Runs one query with the filter from getFilterXML. The filter is built before the try, so a
	 * rejected target throws before the entry log is written.
	 */
	private WebSchedules getSchedules(boolean full, boolean userSchedule, WebObjectInfo targetObjectInfo, WebScheduleTrigger trigger) 
	throws WebObjectsException{
		WebSchedulesImpl schedules = null;
		String filterXml = this.getFilterXML(userSchedule, targetObjectInfo, trigger);
		
		try { 
			if(Log.logger.isLoggable(Level.FINE)) 
				Log.logger.entering(CLASSNAME,"getSchedules", new Object[] { String.valueOf(full) });
			
			schedules = new WebSchedulesImpl(this.factory);

			String schedulesXml = getSchedulesFrmServer(full,filterXml);
			if (schedulesXml != null && schedulesXml.length() > 0){
				// The target and trigger sit in the collection's object cache only while the reply
				// is parsed and are cleared right after.
				schedules.addToObjectCache(targetObjectInfo);
				schedules.addToObjectCache(trigger);
				schedules.populateUsingSchedulesXML(schedulesXml, full);
				schedules.clearObjectCache();
			}
			
			schedules.setSortField(this.sortFlag);
			schedules.setSortAscending(this.isAscending);
			schedules.sort();
			
			return schedules;
		} finally {
			if(Log.logger.isLoggable(Level.FINE)) 
				Log.logger.exiting(CLASSNAME,"getSchedules", schedules);
		}
	}
	
	/**
	 * Combines the factory's session ID, the filter, the detail type and the instance's paging
	 * fields into a single server request.
	 */
	private String getSchedulesFrmServer(boolean full, String filterXml) throws WebObjectsException{
		// 2 requests full schedule details, 1 brief ones
		int type = full ? 2 : 1;
		IDSSXMLScheduleServer scheduleServer = WebUtils.getScheduleServer();
		String schedulesXml = null;
		try{
			schedulesXml = scheduleServer.GetSchedules2(this.factory.getIServerSession().getSessionID(), filterXml, type,this.blockBegin, this.blockCount);
		}catch (MSTRWebAPIException sde){
			throw new WebObjectsException(sde);
		}
		
		return schedulesXml;

	}
	
	
	/***
	 * 
	 *         	Retrieves Triggers
	 */
	public WebFolder getTriggers() throws WebObjectsException {	
		// Null name and null size send the call down the cached branch of the overload below,
		// where the filter value 0 is not used.
		return getTriggers(null, 0, null);
	}

	
	/**
	 * 
	 * 
	 *        	Retrieves Triggers, from the session cache when no name and size are given
	 * @param name
	 * @param filter
	 * @param size
	 * @return WebFolder object with the triggers.
	 * @throws WebObjectsException
	 */
	public WebFolder getTriggers(String name, int filter, String size)
			throws WebObjectsException {
		
		// Only when both name and size are empty is the cache consulted. Otherwise the folder is
		// looked up directly with name, filter and size, bypassing triggerCache.
		if (StringUtils.isEmpty(name) && StringUtils.isEmpty(size)){
			if (this.triggerCache == null)
				triggerCache = WebIServerSubscriptionTriggerCache.getInstance();
			
			try {
				return (WebFolder)this.triggerCache.get(this.factory.getIServerSession());
			} catch (CacheException ce) {
				throw new WebObjectsException(ce);
			}
		} else
			return WebIServerSubscriptionTriggerCache.getFolder(this.factory.getIServerSession(), name, filter, size);			
	}

	
	/**
	 * Returns an empty collection: nothing is fetched and no sort settings are copied onto it.
	 */
	public WebSchedules getNewSchedulesObject() {
		WebSchedulesImpl schedules = new WebSchedulesImpl(this.factory);
		
		if (Log.logger.isLoggable(Level.FINE)) 
			Log.logger.logp(Level.FINE,CLASSNAME,"getNewSchedulesObject","Property value", schedules);
		
		return schedules;
	} 
		
	/**
	 * Runs the three-flag merge with the session user's ID as the uid filter.
	 */
	public WebSchedules getUserSchedules() throws WebObjectsException{
		WebSchedules schedules = null;

		try { 
			if(Log.logger.isLoggable(Level.FINE)) 
				Log.logger.entering(CLASSNAME,"getUserSchedules");
			
			schedules = this.getSchedulesInMultipleRun(true, true,null); 
			
			
			
			return schedules;
		} finally {
			if(Log.logger.isLoggable(Level.FINE)) 
				Log.logger.exiting(CLASSNAME,"getUserSchedules", schedules);
		}
	}
	
	/**
	 * Combines the target filter with the session user's uid in one query; a user-type target
	 * throws inside getFilterXML, because userSchedule is true.
	 */
	public WebSchedules getUserSchedules(WebObjectInfo targetObjectInfo) throws WebObjectsException{
		return getSchedules(true, true, targetObjectInfo, null);
	}
	
	/**
	 * Produces a schf element. For example, a report-definition target with a trigger and
	 * userSchedule true yields sff 2 and the children rid, tgid and uid, in that order.
	 */
	private String getFilterXML(boolean userSchedule, WebObjectInfo targetObjectInfo, WebScheduleTrigger trigger) throws WebObjectsException{
		XMLBuilder xml = new XMLBuilder();
		
		xml.addChild("schf");
		
		// With a null target, no sff and no ID children are written, only the session uid when
		// userSchedule is true, so (false, null, null) gives an empty schf.
		if (targetObjectInfo != null){
			int filterFlag;

			switch (targetObjectInfo.getType()){
				
				case EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition: // report definition
					filterFlag = 2;
					xml.addAttribute("sff",String.valueOf(filterFlag),true);

					xml.addChildMixed("rid").addText(targetObjectInfo.getID()).closeElements("rid",true);
					break;
				
				case EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition: // document definition
					filterFlag = 4;
					xml.addAttribute("sff",String.valueOf(filterFlag),true);

					xml.addChildMixed("doid").addText(targetObjectInfo.getID()).closeElements("doid",true);
					break;
				
				// Trigger and user targets set no sff attribute, unlike report and document
				// definitions.
				case EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger: // trigger, only valid without a separate trigger
					if (trigger == null){
						xml.addChildMixed("tgid").addText(targetObjectInfo.getID()).closeElements("tgid",true);
					} else {
						WebObjectsException exception = new WebObjectsException(
								ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(),-2147205103),-2147205103);
						Log.logger.logp(Level.SEVERE, CLASSNAME, "getFilterXML", "EXCEPTION", exception);
						throw exception;
					}
					break;							
				
				case EnumDSSXMLObjectTypes.DssXmlTypeUser: // user, not combinable with the current user's own schedules
					if (userSchedule){
						WebObjectsException exception = new WebObjectsException(
								ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(),-2147205103),-2147205103);
						Log.logger.logp(Level.SEVERE, CLASSNAME, "getFilterXML", "EXCEPTION", exception);
						throw exception;									
					}
					
					xml.addChildMixed("uid").addText(targetObjectInfo.getID()).closeElements("uid",true);
					break;				
					
				// Every other object type throws with the same error code used for the rejected
				// combinations above.
				default:	
						WebObjectsException exception = new WebObjectsException(
								ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(),-2147205103),-2147205103);
						Log.logger.logp(Level.SEVERE, CLASSNAME, "getFilterXML", "EXCEPTION", exception);
						throw exception;	
					
			}
			
			// A trigger-type target reaches this point only with a null trigger, so two tgid
			// elements are never written.
			if (trigger != null){
				xml.addChildMixed("tgid").addText(trigger.getID()).closeElements("tgid",true);
			}
		}
		
		// A user-type target reaches this point only with userSchedule false, so only one uid
		// element is ever written.
		if (userSchedule){
			xml.addChildMixed("uid").addText(this.factory.getIServerSession().getUserInfo().getID()).closeElements("uid",true);
		}
		
		xml.closeElements("schf",true);
		
		return xml.getBuffer().toString();
	}
	
	/**
	 * Always writes sff from updatedFilterFlag. The session user's ID wins over targetUserId, and
	 * a null or empty targetUserId adds no uid; for example, (false, "ABC", 4) gives sff 4 with
	 * uid ABC.
	 */
	private String getPlainFilterXML(boolean userSchedule, String targetUserId, int updatedFilterFlag) throws WebObjectsException{
		XMLBuilder xml = new XMLBuilder();
		
		xml.addChild("schf");
		xml.addAttribute("sff",String.valueOf(updatedFilterFlag),true);
		
		if (userSchedule){
			xml.addChildMixed("uid").addText(this.factory.getIServerSession().getUserInfo().getID()).closeElements("uid",true);
		} else if (targetUserId != null && targetUserId.length() > 0) {
			xml.addChildMixed("uid").addText(targetUserId).closeElements("uid",true);			
		}
		
		xml.closeElements("schf",true);
		
		return xml.getBuffer().toString();
	}
	
	
	 //================ Get New Schedule Object =================
	 
	public WebSchedule getNewScheduleObject(WebObjectInfo targetObjectInfo){					
		// A null target throws before construction, so the finally block then logs null.
		WebScheduleImpl schedule = null;
		
		if (Log.logger.isLoggable(Level.FINE)) 
			Log.logger.logp(Level.FINE,CLASSNAME,"getNewScheduleObject","ENTRY", targetObjectInfo);
		
		try { 
			if (targetObjectInfo == null){
				IllegalArgumentException iae = new IllegalArgumentException("The Schedule target cannot be null");
				Log.logger.logp(Level.WARNING, CLASSNAME, "getNewScheduleObject", "EXCEPTION", iae);
				throw iae;									
			}
				
			schedule = new WebScheduleImpl(this.factory,false,targetObjectInfo,null,false);
		
			return schedule;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE,CLASSNAME,"getNewScheduleObject","RETURN", schedule);
		}
	}
	
	/**
	 * Only the target is checked here; the trigger is passed to the constructor as given, null
	 * included.
	 */
	public WebSchedule getNewScheduleObject(WebObjectInfo targetObjectInfo, WebScheduleTrigger trigger){					
		WebScheduleImpl schedule = null;
		
		if (Log.logger.isLoggable(Level.FINE)) 
			Log.logger.logp(Level.FINE,CLASSNAME,"getNewScheduleObject","ENTRY", targetObjectInfo);
		
		try { 
			if (targetObjectInfo == null){
				IllegalArgumentException iae = new IllegalArgumentException("The Schedule target cannot be null");
				Log.logger.logp(Level.WARNING, CLASSNAME, "getNewScheduleObject", "EXCEPTION", iae);
				throw iae;									
			}				
			schedule = new WebScheduleImpl(this.factory,false,targetObjectInfo,trigger,false);
			return schedule;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.logp(Level.FINE,CLASSNAME,"getNewScheduleObject","RETURN", schedule);
		}
	}
	
	
	//=============== User Schedule ===================
	public WebSchedule getUserSchedule(WebObjectInfo targetObjectInfo,WebScheduleTrigger trigger) throws WebObjectsException{
		// searchExisting false means a new schedule is built rather than searched for.
		return getUserSchedule(targetObjectInfo,trigger, false);		
	}
	
	/**
	 * Both target and trigger are required. Without a search, only report or document definitions
	 * are accepted and a new schedule is built with the final constructor flag true. With a
	 * search, the first match of a user-filtered query is returned, and an
	 * IllegalArgumentException is thrown when none is found.
	 */
	public WebSchedule getUserSchedule(WebObjectInfo targetObject,WebScheduleTrigger trigger, boolean searchExisting) 
		throws WebObjectsException{
		
	
	WebSchedule userSchedule = null;		
	try { 
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,CLASSNAME,"getUserSchedule","ENTRY",new Object[]{targetObject,trigger,String.valueOf(
					searchExisting)});
		
		if (targetObject == null || trigger == null){
			IllegalArgumentException iae = new IllegalArgumentException("The Target object and Trigger cannot be null");
			Log.logger.logp(Level.WARNING, CLASSNAME, "getUserSchedule", "EXCEPTION", iae);
			throw iae;					
		} 		

		if (searchExisting == false){
			// only report (3) or document (55) definitions
			if (targetObject.getType() != EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition && 
					targetObject.getType() != EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition){
				IllegalArgumentException iae = new IllegalArgumentException("The Target object can only be of type Report or Document Definition");
				Log.logger.logp(Level.WARNING, CLASSNAME, "getUserSchedule", "EXCEPTION", iae);
				throw iae;					
			} else userSchedule = new WebScheduleImpl(this.factory, false,targetObject, trigger, true);
		} else {
			// The result is sorted and paged using this instance's settings, so which schedule
			// lands at index 0 depends on sortFlag, isAscending, blockBegin and blockCount.
			WebSchedules schedules = this.getSchedules(true, true, targetObject, trigger);
			
			// An empty result leaves userSchedule null, which the next check turns into an
			// exception.
			if (schedules.size() > 0) userSchedule = schedules.get(0);
			
			if (userSchedule == null){
				IllegalArgumentException iae = new IllegalArgumentException("There is no existing User Schedule with the information passed");
				Log.logger.logp(Level.WARNING, CLASSNAME, "getUserSchedule", "EXCEPTION", iae);
				throw iae;			
			}
		}
	
	return userSchedule;
	} finally {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,CLASSNAME,"getUserSchedule","RETURN",userSchedule);
	}
	}
	
	/**
	 * The schedule is created before the try, so the finally block logs the object even when
	 * restoreState returns false and the method throws.
	 */
	public WebSchedule restoreScheduleFromState(String saveState)
	{
		WebSchedule schedule = new WebScheduleImpl(this.factory,false,false,null);

		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp( Level.FINE,CLASSNAME,"restoreScheduleFromState","ENTRY", saveState );
			
			if(schedule.restoreState(saveState) == false){
				IllegalArgumentException iae = new IllegalArgumentException("Invalid State String passed");
				Log.logger.logp( Level.WARNING,CLASSNAME,"restoreScheduleFromState","EXCEPTION", iae );
				throw iae;
			}
		
			return schedule;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp( Level.FINE,CLASSNAME,"restoreScheduleFromState","RETURN", schedule );
		}		
	}

	/**
	 * Same as the string form, but restoreState reads from the SAX element passed in.
	 */
	public WebSchedule restoreScheduleFromState(SAXSupport support, String uri, String localName, String qName, Attributes attrs)
	{
		WebSchedule schedule = new WebScheduleImpl(this.factory,false,false,null);

		try {
			if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.entering(CLASSNAME,"restoreScheduleFromState", new Object[] { support });
				
			if(schedule.restoreState(support, uri, localName, qName, attrs) == false){
				IllegalArgumentException iae = new IllegalArgumentException("Invalid State String passed");
				Log.logger.logp( Level.WARNING, CLASSNAME, "restoreScheduleFromState", "EXCEPTION", iae );
				throw iae;
			}
		
			return schedule;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) 
				Log.logger.exiting(CLASSNAME,"restoreScheduleFromState", schedule);
		}
	}	
	
	
	/**
	 * A null trigger is rejected here. The cast holds because getNewScheduleObject in this class
	 * always returns a WebScheduleImpl.
	 */
	private WebScheduleImpl createNewScheduleObject(WebResultSetInstanceImpl target, WebScheduleTrigger trigger) 
	throws WebObjectsException{
		if (trigger == null){
			IllegalArgumentException iae = new IllegalArgumentException("Null Trigger Passed");
			Log.logger.logp(Level.WARNING, CLASSNAME, "createNewScheduleObject", "EXCEPTION", iae);
			throw iae;
		}
	// The schedule targets the instance's definition object, not the instance itself.
	return (WebScheduleImpl) getNewScheduleObject(target.getDefinitionObjectImpl(),trigger);
	}

	/**
	 * Builds and initialises a schedule from the populated instance but does not save it.
	 */
	WebSchedule createNewSchedule(WebResultSetInstanceImpl m_web, WebScheduleTrigger trigger) throws WebObjectsException{
		WebResultSetInstanceImpl dispatchTarget = null;
		// May return an instance other than m_web; validate uses that identity to decide whether
		// the status should be refreshed from the server.
		dispatchTarget = m_web.getPopulatedInstance();			
		validate(dispatchTarget,m_web);
		WebScheduleImpl schedule = createNewScheduleObject(dispatchTarget,trigger);
		schedule.init(dispatchTarget);
		return schedule;
	}
	
	/**
	 * Delegates with userSchedule false.
	 */
	void schedule(WebResultSetInstanceImpl m_web, WebScheduleTrigger trigger,boolean enable,boolean overwrite)
		throws WebObjectsException{
		this.schedule(m_web, trigger, enable, overwrite, false);
	}


	void schedule(WebResultSetInstanceImpl m_web, WebScheduleTrigger trigger,boolean enable,boolean overwrite, boolean userSchedule)
		throws WebObjectsException{
		WebResultSetInstanceImpl dispatchTarget = null;
		dispatchTarget = m_web.getPopulatedInstance();			
		validate(dispatchTarget,m_web);
		WebScheduleImpl schedule = createNewScheduleObject(dispatchTarget,trigger);
		// enable and userSchedule are applied at init, before the first save.
		schedule.init(dispatchTarget,enable, userSchedule);
		try {
			schedule.save();
		} catch (WebObjectsException we){
			// on this error code the existing schedule is replaced when overwriting is allowed
			if (we.getErrorCode() == -2147074340 && overwrite == true){
				// delete runs before the second save, and a failure in either call propagates out
				// of the handler.
				schedule.delete();
				schedule.save();
			} else throw we;
		}
	}

	/**
	 * Requires a result status, then rejects dynamic reports and reports built from archived
	 * messages with the unchecked UnsupportedOperationException.
	 */
	private void validate(WebResultSetInstanceImpl dispatchTarget,WebResultSetInstanceImpl original) throws WebObjectsException{
		int status = dispatchTarget.getStatus();
		
		// The status is refreshed from the server only when the populated instance is the original
		// and its local status is not a result status; a separate populated instance keeps its
		// stored status.
		if (dispatchTarget.isResultStatus(status) == false && 
				dispatchTarget == original){
			status = dispatchTarget.getStatusFromServer();
		}
		
		if(dispatchTarget.isResultStatus(status) == false){
			// The message arguments are "1" followed by the status; for example, status 5 gives
			// {"1", "5"}.
			String strings[] = {String.valueOf(1),
					String.valueOf(status)};
			
			String errMsg = 
				ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(), -2147205114, strings);
			WebObjectsException e = new WebObjectsException(errMsg, -2147205114);
			Log.logger.logp( Level.SEVERE, CLASSNAME, "validate", "EXCEPTION", e );
			throw e;
		}
		
		// The message is read only after the status check passes, so it is never read for an
		// instance without results.
		WebMessage msg = dispatchTarget.getMessageObject(true);
		
		if (msg.getRequestType() == EnumDSSXMLRequestTypes.DssXmlRequestTypeDynamicReport ){
			UnsupportedOperationException uoe = new UnsupportedOperationException("Scheduling/Subscription for Dynamic Reports is not supported");
			Log.logger.logp(Level.WARNING, CLASSNAME, "validate", "EXCEPTION", uoe);
			throw uoe;
		}
		
		if (msg.isArchivedMessage()){
			UnsupportedOperationException uoe = new UnsupportedOperationException("Scheduling/Subscription for Reports created from Archived message is not supported");
			Log.logger.logp(Level.WARNING, CLASSNAME, "validate", "EXCEPTION", uoe);
			throw uoe;						
		}
	}
		
}
