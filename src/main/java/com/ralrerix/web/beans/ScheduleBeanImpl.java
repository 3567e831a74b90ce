/*
 * Backs a schedule bean that builds or edits one WebSchedule for a report or document and saves it
 * against one or more trigger IDs. setContent starts a new schedule for an object, while
 * setSchedule loads an existing one and switches to edit mode. save first copies the bean's reuse,
 * execution-flag and view-mode settings into the schedule's statement, then checks prompts and
 * triggers. In new mode it saves one schedule per trigger; in edit mode it saves once with the
 * last trigger. For mobile-enabled content, conflicts with the user's other schedules are recorded
 * in _duplicate or _mobileDuplicate and raised as an exception, so the caller can ask the user
 * what to do. Bean state round-trips through flat state or XML; the inner StateHandler reads the
 * XML back, and ScheduleContentHelper routes statement calls by statement type.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.web.objects.EnumWebStatementType;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebContentStatement;
import com.ralrerix.web.objects.WebDocumentStatement;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportStatement;
import com.ralrerix.web.objects.WebRequest;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebScheduleTrigger;
import com.ralrerix.web.objects.WebSchedules;

import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * _ws and _triggers are read and replaced directly by both inner classes, so any change to how
 * they are set must keep all three views consistent.
 */
class ScheduleBeanImpl extends AbstractSubscriptionImpl implements
		ScheduleBean {
	/**
	 * The schedule being created or edited. It is null until setContent, setSchedule with a
	 * non-null trigger, or a state restore sets it. isMobileEnabled, setMobileEnabled and delete
	 * need it non-null.
	 */
	private WebSchedule _ws;
	/**
	 * Trigger IDs held as Strings. In new mode each ID produces one saved schedule; in edit mode
	 * only the last ID is applied. A save clears the list only after all of its saves succeed.
	 */
	private SimpleListObj _triggers;
	
	private ScheduleContentHelper _contentHelper;
	/**
	 * Filled from the schedule source's trigger folder on first use and then made read-only; init
	 * empties it so the next call reloads it.
	 */
	private SimpleListObj _availableTriggers;
	private boolean _overwrite;
	private boolean _reuse;
	/**
	 * A value of -1 means the statement's execution flags are left untouched on save.
	 */
	private int _executionFlags;

	/**
	 * Set by setSchedule. It switches save to a single save and stops saveSchedule from deleting
	 * or flagging a schedule with the same trigger.
	 */
	private boolean _editMode;
	
	/**
	 * A value of -1 means no view mode is pushed to the statement on save.
	 */
	private int _viewMode;
	
	private static final String CLASSNAME = "com.ralrerix.web.beans.ScheduleBeanImpl";

	/**
	 * These element and attribute names are written by saveXMLState and matched by StateHandler,
	 * so renaming one breaks the restore of XML saved earlier.
	 */
	static final String SCHEDULE_BEAN_HEADER = "schb";
	static final String SCHEDULE_FIELD_SCHEDULE_STATE = "schst";  //schedule state is saved and restored
	static final String SCHEDULE_FIELD_PROMPT = "schpb";
	static final String SCHEDULE_FIELD_TRIGGERS = "schtgs";
	static final String SCHEDULE_FIELD_TRIGGER = "schtg";
	static final String SCHEDULE_FIELD_OVERWRITE = "schow";
	static final String SCHEDULE_FIELD_REUSE = "schreu";
	static final String SCHEDULE_FIELD_TRIGGER_DELIMITER = ",";
	static final String SCHEDULE_FIELD_SCHEDULE_CONTENT_TYPE = "schct";
	static final String SCHEDULE_FIELD_EDIT_MODE="schedit";
	static final String SCHEDULE_FIELD_VIEW_MODE="schview";
	
	/**
	 * Set when saveSchedule finds a schedule with the same trigger, or when the server reports the
	 * duplicate code. init never resets this field or _mobileDuplicate. While either one is
	 * non-null, every mobile-enabled save throws, so callers clear them through the setters before
	 * retrying.
	 */
	private WebSchedule _duplicate;
	/**
	 * Another of the user's schedules for the same target that is already mobile-enabled and has a
	 * different trigger.
	 */
	private WebSchedule _mobileDuplicate;

	static final String SCHEDULE_FIELD_TRIGGER_ID = "tid";

	/**
	 * Cached bean for the content target, built by getTarget. Only setStale(true) drops it; init
	 * leaves it in place.
	 */
	ObjectBean _ob = null;

	public ScheduleBeanImpl() {
		setXMLStatus(1);
	}

	/**
	 * Resets the per-content state. The two lists are emptied rather than replaced, so any
	 * reference handed out earlier by getTriggers sees the clear. The duplicate fields and _ob are
	 * left as they are.
	 */
	void init() {
		super.init();

		_ws = null;

		if (_triggers == null) {
			_triggers = new SimpleListObj();
		}
		if (_availableTriggers == null) {
			_availableTriggers = new SimpleListObj();
		}
		_triggers.clear();
		_triggers.setReadOnly(false);
		// Only String IDs are accepted; StateHandler and doFlatState add trigger IDs as Strings.
		_triggers.setObjectTypeAllowed(String.class);

		_availableTriggers.clear();
		_availableTriggers.setObjectTypeAllowed(WebObjectInfo.class);

		// A fresh helper per init; its cached content type is refreshed from _ws on each call
		// anyway.
		_contentHelper = new ScheduleContentHelper();

		_overwrite = false;
		_editMode = false;
		_reuse = true;
		_viewMode = -1;
		_executionFlags = -1;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.beans.ScheduleBean#setOverwrite(boolean)
	 */
	public void setOverwrite(boolean overwrite) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setOverwrite",
					"Property value", new Object[] {String.valueOf(overwrite)});

		_overwrite = overwrite;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.beans.ScheduleBean#getOverwrite()
	 */
	public boolean getOverwrite() {
		boolean rt = false;

		try {
			rt = _overwrite;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getOverwrite",
					"Property value", String.valueOf(rt));
		return rt;
		} finally {
			
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.beans.ScheduleBean#setReuseMessage(boolean)
	 */
	public void setReuseMessage(boolean reuse) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setReuseMessage",
					"Property value", new Object[] {String.valueOf(reuse)});

		_reuse = reuse;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.beans.ScheduleBean#getReuseMessage()
	 */
	public boolean getReuseMessage() {
		boolean rt = false;

		try {
			rt = _reuse;

			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getReuseMessage",
						"Property value", String.valueOf(rt));
			return rt;
		} finally {
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.beans.ScheduleBean#setExecutionFlags(int)
	 */
	public void setExecutionFlags(int flags) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setExecutionFlags",
					"Property value", new Object[] {String.valueOf(flags)});

		_executionFlags = flags;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.beans.ScheduleBean#getExecutionFlags()
	 */
	public int getExecutionFlags() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getExecutionFlags",
					"Property value", String.valueOf(_executionFlags));

		return _executionFlags;
	}

	/**
	 * Reads the flag from the current schedule's content statement, so it reflects _ws rather than
	 * any bean field.
	 */
	public boolean isMobileEnabled() {
		WebRequest req = _ws.getRequest();
                WebContentStatement content = (WebContentStatement) req.getStatement();
                return content.isMobileEnabled();
	}

	/**
	 * The flag is kept only inside the statement of _ws, so it is saved and serialized along with
	 * the schedule.
	 */
	public void setMobileEnabled(boolean enable) {
		WebRequest req = _ws.getRequest();
		WebContentStatement content = (WebContentStatement) req.getStatement();
		content.setMobileEnabled(enable);
	}

        public int getViewMode() {
		return _viewMode;
	}

	public void setViewMode(int viewMode) {
		_viewMode = viewMode;
	}

	public WebSchedule getDuplicate() {
		return _duplicate;
	}

	public void setDuplicate(WebSchedule ws) {
		_duplicate = ws;
	}

	public WebSchedule getMobileDuplicate() {
		return _mobileDuplicate;
	}

	public void setMobileDuplicate(WebSchedule ws) {
		_mobileDuplicate = ws;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.beans.ScheduleBean#save()
	 */
	public void save() throws WebBeanException {
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "save");

			setScheduleState();

			WebObjectsFactory factory = this.getWebObjectsFactory();
			// This collection is used only to make copies of _ws when more than one trigger is
			// selected.
			WebSchedules ss = factory.getScheduleSource().getNewSchedulesObject();

			WebSchedule scheduleToSave = _ws;
			// When no schedule is loaded, save does nothing and the XML status stays unchanged.
			if (this._ws != null) {
				// Throws WebBeanException code 1 for unanswered prompts, or code 2 when neither
				// the list nor _ws carries a trigger.
				ensureSaveState();

				// Edit mode replaces the trigger with the last listed ID. With an empty list the
				// schedule keeps its existing trigger, which ensureSaveState has already required.
				if (_editMode) {
					if (_triggers.size() > 0) {
						String triggerID = (String)_triggers.item(_triggers.size()-1);
						WebScheduleTrigger trigger = (WebScheduleTrigger)this.getWebObjectsFactory().getObjectSource().getObject(triggerID, EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger);
						scheduleToSave.setTrigger(trigger);
					}
					saveSchedule(scheduleToSave, this._overwrite);	
				}
				else {
					// The first trigger goes on _ws itself, and each later one goes on a copy of
					// _ws. For example, three IDs give _ws plus two copies, and three saves.
					for (int i = 0; i < _triggers.size(); i++) {
						if (i != 0) {
							scheduleToSave = ss.addCopy(this._ws);
						}

						WebScheduleTrigger trigger = (WebScheduleTrigger)this.getWebObjectsFactory().getObjectSource().getObject((String)_triggers.item(i), EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger);
						scheduleToSave.setTrigger(trigger);
						saveSchedule(scheduleToSave, this._overwrite);
					}
				}
				
				// Any exception from saveSchedule skips this clear, so the list of trigger IDs is
				// still there afterwards.
				_triggers.clear();
				
				setXMLStatus(3); 
			}
		} catch (WebObjectsException woe) {
			throw new WebBeanException(woe);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "save");
		}
	}

	/**
	 * The conflict scan runs only when _ws is mobile-enabled; in the multi-trigger loop, ws is _ws
	 * or a copy of it. The scan covers all of the user's schedules for the same target before
	 * anything is saved.
	 */
	private void saveSchedule(WebSchedule ws, boolean overwrite) 
		throws WebBeanException, WebObjectsException {

		if (isMobileEnabled()) {
			WebRequest req = ws.getRequest();
			WebContentStatement content = (WebContentStatement) req.getStatement();
			WebObjectInfo doc = content.getTarget();
			String trigId = ws.getTrigger().getID();
			WebSchedules webSchedules = getWebObjectsFactory().getScheduleSource().getUserSchedules(doc);
			int size = webSchedules.size();
			for (int i = 0; i < size; i++) {
				WebSchedule existing = webSchedules.get(i);
				
				//need to see if this one is a duplicate - need to prompt
				String existingTrigId = existing.getTrigger().getID();
				// A matching trigger in new mode is either deleted when overwriting, or kept for
				// the caller to decide.
				if (existingTrigId.equals(trigId)) {
					if (!_editMode) {
						if (overwrite) {
							existing.delete();
						}
						else {
							//We will prompt for what to do
							_duplicate = existing;
						}	
					}
				}
				else {
					//check if existing is already mobile-enabled
					WebContentStatement content2 = (WebContentStatement) existing.getRequest().getStatement();
					if (content2.isMobileEnabled()) {
						if (overwrite) {
							//save existing to make it not mobile-enabled
							content2.setMobileEnabled(false);
							//need to use save(boolean) here 
							existing.save(true);
						}
						else if (_editMode) {
							// This upgrades only the local flag. The final save then overwrites,
							// and any later mobile-enabled schedule in the same scan takes the
							// first branch and has its flag cleared and saved.
							overwrite = true;
						}
						else {
    					//We will prompt for what to do
						_mobileDuplicate = existing;
						}
					}
				}
			}
			// -2147074340: a duplicate schedule exists
			if (_duplicate != null || _mobileDuplicate != null) 
				throw new WebBeanException(-2147074340);
		}

		//now save
		try {
			// Uses the local overwrite, which edit mode may have set to true during the scan.
			ws.save(overwrite);
		}
		catch (WebObjectsException e) {
		// Here _duplicate points at the schedule being saved rather than at an existing one; save
		// wraps the rethrown exception.
		if (e.getErrorCode() == -2147074340) {
		_duplicate = ws;
		}
		throw(e);
		}
	}


	/**
	 * Reuse is always pushed. Execution flags are pushed only when set, ORed with a bit chosen by
	 * target type: bean flags 1 become 1|2048 = 2049 for a report, 1|64 = 65 for a document, and
	 * stay 1 with no target.
	 */
	private void setScheduleState()throws WebObjectsException {
		if (_ws != null) {
    		WebRequest req = _ws.getRequest();
    		WebContentStatement content = (WebContentStatement) req.getStatement();
    		content.setReuseMessage(_reuse);
    		if (_executionFlags > -1) {
    			WebObjectInfo target = content.getTarget();
    			int flags = 0;
    			if (target != null) {
    				// extra execution flags depend on the target's object type (3 = report, 55 = document)
    				switch(target.getType()) {
    				case EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition:
    					flags = 2048;
    					break;
    				case EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition:
    					flags = 64;
    					break;
    				default:
    					flags = 0;
    					break;
    				}
    			}
    			content.setExecutionFlags(_executionFlags | flags);
    		}

    		if (this._viewMode != -1) {
    			// The helper applies this only when the statement is a report; for other types it
    			// has no effect.
    			getContentHelper().setViewMode(_viewMode);
    		} 
    	}
    }

	/**
	 * Returns false when _ws is null or its statement is neither a report nor a document.
	 */
	protected boolean isResolved() throws WebObjectsException{
		return _contentHelper.isResolved();
	}
	
	/**
	 * Prompts are checked before triggers, so a schedule with both problems reports code 1.
	 */
	private void ensureSaveState() throws WebBeanException {
		boolean resolved = true;
		try {
			resolved = _contentHelper.isResolved();
		} catch (WebObjectsException e) {
		    throw new WebBeanException(e);
		}
		if (!resolved) {
			WebBeanException wbe = new WebBeanException(
					"There are open prompts to be answered",
					1);
			
			if (Log.logger.isLoggable(Level.SEVERE))
				Log.logger.logp(Level.SEVERE, CLASSNAME, "ensureSaveState",
						"EXCEPTION", wbe);

			throw wbe;			
		}
		else if (this._triggers.size() == 0 && _ws != null && _ws.getTrigger() == null) {
			WebBeanException wbe = new WebBeanException(
					"Please select a valid trigger before saving",
					2);

			if (Log.logger.isLoggable(Level.SEVERE))
				Log.logger.logp(Level.SEVERE, CLASSNAME, "ensureSaveState",
						"EXCEPTION", wbe);

			throw wbe;			
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.beans.ScheduleBean#delete()
	 */
	public void delete() throws WebBeanException {
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "delete");

			try {
				_ws.delete();
			} catch (WebObjectsException woex) {
				throw new WebBeanException(woex);
			}

			init();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "delete");
		}
	}

	/**
	 * Not supported by this bean; always throws.
	 */
	public Document getDocument() {
		Document document = null;

		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getDocument");

			UnsupportedOperationException uoe =
				new UnsupportedOperationException("Method not yet implemented.");

			if (Log.logger.isLoggable(Level.SEVERE))
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getDocument",
						"EXCEPTION", uoe);

			throw uoe;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getDocument", document);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.beans.ScheduleBean#getType()
	 */
	public int getType() {
		int rt = 0;

		try {
			rt = 256;

			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getType",
						"Property value", String.valueOf(rt));

			return rt;
		} finally {
		}
	}

	/**
	 * Returns the live list rather than a copy, so IDs added by callers are the ones save uses.
	 * After an XML restore, StateHandler replaces the list, so references taken earlier no longer
	 * track the bean.
	 */
	public SimpleList getTriggers() {
		SimpleList rt = null;

		try {
			rt = _triggers;

			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getTriggers",
						"Property value", rt);

			return rt;
		} finally {
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.beans.ScheduleBean#setSchedule(java.lang.String, java.lang.String, int)
	 */
	public void setSchedule(String triggerId, String objId, int objType) throws WebBeanException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setSchedule",
					"Property value", new Object[] {triggerId, objId, String.valueOf(objType)});

		try {
		    WebScheduleTrigger trigger = null;
		    WebObjectInfo obj = null;
		    if(triggerId != null) {
		        trigger = (WebScheduleTrigger)getObject(triggerId, EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger);
		    }
		    obj = getObject(objId, objType);
		    if(trigger != null) {
		    	this._ws = getWebObjectsFactory().getScheduleSource().getUserSchedule(obj, trigger, true);
		    }
			this._triggers.clear();
			this._triggers.add(triggerId);
			this._editMode = true;
			
			// statement type 1 = report
			if (this._ws != null && this._ws.getRequest().getStatement().getStatementType() == EnumWebStatementType.WebStatementTypeReport) {
				// Reading the view mode back means a later save writes the same mode instead of
				// skipping it at -1.
				_viewMode = ((WebReportStatement)this._ws.getRequest().getStatement()).getReportViewMode();
			}
			
			if (isContentSchedule()) {
				// The type bit ORed in on save does not change flags that already contain it:
				// 2049|2048 is still 2049.
				this._executionFlags = ((WebContentStatement)this._ws.getRequest().getStatement()).getExecutionFlags();
			}

			setXMLStatus(6);
			return;
		} catch (WebObjectsException woe) {
		    throw new WebBeanException(woe);  
		} 
	}
	
	/**
	 * Guards the WebContentStatement cast that setSchedule applies to the statement.
	 */
	private boolean isContentSchedule() {
		// statement types 1 = report, 2 = document
		if (this._ws != null 
				&& (this._ws.getRequest().getStatement().getStatementType() == EnumWebStatementType.WebStatementTypeReport 
						|| this._ws.getRequest().getStatement().getStatementType() == EnumWebStatementType.WebStatementTypeDocument))
			return true;
		return false;
	}

	public void setContent(String objId, int objType) throws WebBeanException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setContent",
					"Property value", new Object[] {objId, String.valueOf(objType)});

		try {
			WebScheduleTrigger trigger = null;;
			WebObjectInfo obj = null;
			
			// init wipes all earlier bean state, including the trigger list, before the new
			// schedule is built.
			init();

			if (_triggers.size() > 0) {
				trigger = (WebScheduleTrigger)getObject((String)_triggers.item(0), EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger);
			}
			obj = getObject(objId, objType);
			if (trigger != null) {
				_ws = getWebObjectsFactory().getScheduleSource().getNewScheduleObject(obj, trigger);
			}
			else {
				_ws = getWebObjectsFactory().getScheduleSource().getNewScheduleObject(obj);
			}

			// This must come after _ws is set, because the helper loads prompts only when a
			// schedule exists.
			initPromptSource();

			setXMLStatus(6);
			return;
		} catch (WebObjectsException woe) {
		    throw new WebBeanException(woe);  
		} 
	}

	/**
	 * Returns false when _ws is null or the statement type is neither report nor document.
	 */
	public boolean isPersonalized() throws WebBeanException {
		boolean rt = false;

		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "isPersonalized");
			
			try {
				rt = _contentHelper.isPersonalized();
				return rt;
			} catch (WebObjectsException woe) {
			    throw new WebBeanException(woe);  
			} 
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "isPersonalized", String.valueOf(rt));
		}
	}

	/**
	 * Only the XML status changes; the schedule, triggers and flags stay loaded.
	 */
	public void cancel() {
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "cancel");

			setXMLStatus(5);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "cancel");
		}
	}

	protected void initPromptSource() throws WebObjectsException {
		_contentHelper.initPromptSource();
	}

	/**
	 * Fills the trigger list before data collection so the read-only list is ready.
	 */
	protected void prepareForCollectData() throws WebBeanException {
		getAvailableTriggers();
	}

	public WebObjectInfo getContent() throws WebBeanException {
		WebObjectInfo rt = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getContent");

			try {
				rt = getContentHelper().getContent();
				if (Log.logger.isLoggable(Level.FINE))
					Log.logger.logp(Level.FINE, CLASSNAME, "getContent",
							"Property value", rt);

				return rt;
			} catch (WebObjectsException e) {
			    throw new WebBeanException(e);  
			} 
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getContent", rt);
		}
	}

	/**
	 * Dropping _ob makes getTarget rebuild the target bean from the current content.
	 */
	public void setStale(boolean stale) {
		super.setStale(stale);
		if (stale) {
			_ob = null;
		}
	}

	public ObjectBean getTarget() throws WebBeanException {
		if (_ob == null) {
			_ob = WebBeanUtils.getObjectBean(this.getContent(), this);
		}

		return _ob;
	}

	/**
	 * An empty list is the marker for "not loaded", so an empty trigger folder is queried again on
	 * every call.
	 */
	public SimpleList getAvailableTriggers() throws WebBeanException {
		SimpleListObj rt = null;

		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getAvailableTriggers");

			try {
				if (_availableTriggers.size() == 0) {
					WebFolder triggers = getWebObjectsFactory().getScheduleSource().getTriggers();
						// The read-only flag is lifted first, because an earlier fill left it set.
						_availableTriggers.setReadOnly(false);
						for (int i = 0; i < triggers.size(); i++) {
							_availableTriggers.add(triggers.get(i));
						}
						_availableTriggers.setReadOnly(true);
				}
			} catch (WebObjectsException woe) {
			    throw new WebBeanException(woe);  
			}

			rt = _availableTriggers;

			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getAvailableTriggers",
						"Property value", rt);

			return rt;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getAvailableTriggers", rt);
		}
	}

	private ScheduleContentHelper getContentHelper() {
		if (_contentHelper == null) {
			_contentHelper = new ScheduleContentHelper();
		}
		return _contentHelper;
	}

	/**
	 * Dispatches statement operations by content type (1 = report, 2 = document).
	 */
	private class ScheduleContentHelper {
		int contentType;
		
		ScheduleContentHelper() {
			initContentType();
		}
		private boolean isResolved() throws WebObjectsException {
			initContentType();
			boolean rt = false;
			if (_ws != null) {
				if(contentType == EnumWebStatementType.WebStatementTypeDocument) {
					rt =((WebDocumentStatement) (_ws.getRequest().getStatement())).isResolved();
				} else if (contentType == EnumWebStatementType.WebStatementTypeReport){
					rt = ((WebReportStatement) (_ws.getRequest().getStatement())).isResolved();
				}
			}
			return rt;
		}
		
		private void setViewMode(int viewMode)throws WebObjectsException {
			initContentType();
			if(_ws != null && contentType == EnumWebStatementType.WebStatementTypeReport)
				 ((WebReportStatement)(_ws.getRequest().getStatement())).setReportViewMode(viewMode);		
		}

		private boolean isPersonalized() throws WebObjectsException {
			boolean rt = false;
			initContentType();
			if (_ws != null) {
				if(contentType == EnumWebStatementType.WebStatementTypeDocument) {
					rt =((WebDocumentStatement) (_ws.getRequest().getStatement())).hasPromptPersonalization();
				} else if (contentType == EnumWebStatementType.WebStatementTypeReport){
					rt = ((WebReportStatement) (_ws.getRequest().getStatement())).hasPromptPersonalization();
				}
			}
			return rt;
		}	
			
		private void initContentType(){
			if (_ws != null) {
				contentType = _ws.getRequest().getStatement().getStatementType();
			}				
		}
		
		private WebObjectInfo getContent() throws WebObjectsException{
			initContentType();
			WebObjectInfo rt = null;
		if(contentType == EnumWebStatementType.WebStatementTypeReport) {
					rt = ((WebReportStatement) (_ws.getRequest().getStatement())).getTarget();
				} else if (contentType == EnumWebStatementType.WebStatementTypeDocument){
					rt = ((WebDocumentStatement) (_ws.getRequest().getStatement())).getTarget();
				}
				// The target is populated only on first access; an already populated target is
				// returned unchanged.
				if (rt != null && !rt.isPopulated()) {
					rt.setFlags(66);
					rt.populate();
				}
				return rt;
		}
		
		/**
		 * The metadata prompts source is created once through the prompts bean. Prompts are copied
		 * in only while the source holds none, so later calls do not reload them even if _ws has
		 * changed.
		 */
		private void initPromptSource() throws WebObjectsException{
			initContentType();
			if (_mpsi == null) {
				_mpsi = (MetadataPromptsSourceImpl)getPromptsBean().addPromptsSource(EnumPromptsSourceTypes.PromptsSourceTypeMetadata);
			}

			if (_ws != null) {
				if (_mpsi.getWebPrompts() == null) {
					loadPrompts();
					_mpsi.setOwner(ScheduleBeanImpl.this);
				}
		}
		}
		
		/**
		 * Statement types other than report or document leave the prompts source unchanged.
		 */
		private void loadPrompts() throws WebObjectsException {
			initContentType();
			if (contentType == EnumWebStatementType.WebStatementTypeReport) {
				_mpsi.setWebPrompts(((WebReportStatement) (_ws.getRequest().getStatement())).getPrompts());
			}
			else if (contentType == EnumWebStatementType.WebStatementTypeDocument) {
				_mpsi.setWebPrompts(((WebDocumentStatement) (_ws.getRequest().getStatement())).getPrompts());
			}
		}
		
		/**
		 * A null _ws does nothing. An unknown statement type throws IllegalStateException, which
		 * the outer reprompt does not wrap.
		 */
		void reprompt() throws WebObjectsException{
			initContentType();
			if (_ws != null){
				switch(contentType){
				case EnumWebStatementType.WebStatementTypeReport:
					((WebReportStatement) (_ws.getRequest().getStatement())).reprompt();
				break;
				case EnumWebStatementType.WebStatementTypeDocument:
					((WebDocumentStatement) (_ws.getRequest().getStatement())).reprompt();				   
				break;
				default:
					throw new IllegalStateException("Unknown content type: " + contentType);
				}
			}
		}

	}
	
	/**
	 * The same sequence both writes and reads, so the order must match exactly: version,
	 * overwrite, reuse, edit mode, view mode, triggers, schedule. _executionFlags and the
	 * duplicate fields are not part of this state and keep their current values after a load.
	 */
	protected void doFlatState(FlatStateSerializer fss, int howMuchState,
			FlatStateTokenizer fst) {
		boolean isLoading = (fst != null);

		// The version is written as 0 and is read only to skip past it.
		if (isLoading)
			fst.nextInt(); //Host Version
		else
			fss.addInt(0);

		if (isLoading)
			this._overwrite = fst.nextBoolean();
		else
			fss.addBoolean(this._overwrite);

		if (isLoading)
			this._reuse = fst.nextBoolean();
		else
			fss.addBoolean(this._reuse);
		
		if (isLoading)
			this._editMode = fst.nextBoolean();
		else
			fss.addBoolean(this._editMode);
		
		if (isLoading)
			this._viewMode = fst.nextInt();
		else
			fss.addInt(this._viewMode);

		if (isLoading) {
			// Loaded IDs are appended to whatever the list already holds.
			FlatStateTokenizer triggers = fst.nextTokenizer();
			while(triggers.hasMoreTokens()) {
				this._triggers.add(triggers.nextStr());
			}
		} else {
			fss.addValues(this._triggers.elements());
		}
		
		if (isLoading) {
			// A restore problem in prompt setup does not stop the load; the status is set
			// regardless.
			this._ws = getWebObjectsFactory().getScheduleSource().
				restoreScheduleFromState(fst.nextStr());
			try {
				initPromptSource();
			}catch (WebObjectsException woe) {
				
			}
			setXMLStatus(6);
		}
		else {
			fss.addObject(this._ws);
		}
	}

	/**
	 * Only 1 or 2 are accepted for howMuchState. The nesting written here defines the depths
	 * StateHandler matches: bean at 1, schb at 2, trigger list, schedule state and prompts at 3,
	 * each trigger at 4.
	 */
	protected void saveXMLState(XMLStateSerializer b, int howMuchState)
			throws UnsupportedOperationException {

		if (howMuchState == 0) {
			UnsupportedOperationException uoe = new UnsupportedOperationException(
					"Schedule Bean does not support this method for howMuchState = "
							+ howMuchState);

			if (Log.logger.isLoggable(Level.WARNING))
				Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState",
						"EXCEPTION", uoe);
			throw uoe;
		}
		if (howMuchState != 1 
			&& howMuchState != 2) {
			IllegalArgumentException iae = new IllegalArgumentException(
					"Input parameter for howMuchState should be a value in EnumWebPersistableState.");

			if (Log.logger.isLoggable(Level.WARNING))
				Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState",
						"EXCEPTION", iae);
			throw iae;
		}
		if (b == null) {
			IllegalArgumentException iae = new IllegalArgumentException(
					"Input parameter for builder is null.");

			if (Log.logger.isLoggable(Level.WARNING))
				Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState",
						"EXCEPTION", iae);
			throw iae;
		}

		b.addChild("bean").addAttribute(
            "bt", SCHEDULE_BEAN_HEADER);

		// The attributes that follow belong to this schb element, where StateHandler reads them.
		b.addChild(SCHEDULE_BEAN_HEADER);
		b.addAttribute("hms", howMuchState);
		b.addRequiredBoolAttribute(ScheduleBeanImpl.SCHEDULE_FIELD_OVERWRITE, this._overwrite);
		b.addRequiredBoolAttribute(ScheduleBeanImpl.SCHEDULE_FIELD_REUSE, this._reuse);
		b.addRequiredBoolAttribute(ScheduleBeanImpl.SCHEDULE_FIELD_EDIT_MODE, this._editMode);
		b.addAttribute(ScheduleBeanImpl.SCHEDULE_FIELD_VIEW_MODE, this._viewMode);
		
		if (this._triggers != null && this._triggers.size() > 0) {
			b.addChild(SCHEDULE_FIELD_TRIGGERS);
			for (int i = 0; i < this._triggers.size(); i++) {
				b.addChild(SCHEDULE_FIELD_TRIGGER).
					addAttribute(SCHEDULE_FIELD_TRIGGER_ID, (String)this._triggers.item(i)).
					closeElements(SCHEDULE_FIELD_TRIGGER, true);
			}
			b.closeElements(SCHEDULE_FIELD_TRIGGERS, true);
		}
		
		// The schedule state is written before the prompts bean, so on reload initPromptSource
		// runs before the embedded prompts are handled.
		if (this._ws != null) {
			b.addChild(ScheduleBeanImpl.SCHEDULE_FIELD_SCHEDULE_STATE);
			b.addChildStage(this._ws, howMuchState);
			b.closeElements(ScheduleBeanImpl.SCHEDULE_FIELD_SCHEDULE_STATE, true);		
		}

		if (this._promptsBean != null) {
		    ((PromptsBeanImpl)this._promptsBean).saveState(b.getRawBuffer(), howMuchState);
		}

		b.closeElements("bean", true);
	}

	public void reprompt() throws WebBeanException {
		try {
			getContentHelper().reprompt();
		} catch (WebObjectsException woe) {
			throw new WebBeanException(woe);
		}
	}

	void loadPrompts() throws WebObjectsException {
		getContentHelper().loadPrompts();
	}

	/**
	 * Each restore gets a new handler.
	 */
	protected AbstractHandler getStateHandler() {
		return new ScheduleBeanImpl.StateHandler();
	}

	/**
	 * Reads the XML written by saveXMLState, keying each element on both its name and its nesting
	 * depth.
	 */
	private class StateHandler extends AbstractHandler {
		private static final String CLASS_NAME = "com.ralrerix.web.beans.ScheduleBeanImpl$StateHandler";

		protected void doStartElement(String uri, String localName, String qName,
				AttributesXt attributes) throws SAXException {
			if (depth == 1 && "bean".equals(localName)) {
				checkBeanType(attributes, ScheduleBeanImpl.SCHEDULE_BEAN_HEADER);
			} else if (depth == 2 && SCHEDULE_BEAN_HEADER.equals(localName)) {
				// The schedule and trigger list are reset as soon as schb opens, so values from
				// before the restore do not mix with the children that follow. A missing view mode
				// becomes -1.
				checkHowMuchState(attributes);
				ScheduleBeanImpl.this._ws = null;
				ScheduleBeanImpl.this._triggers.clear();
				ScheduleBeanImpl.this._overwrite = attributes.getBoolValue(ScheduleBeanImpl.SCHEDULE_FIELD_OVERWRITE);
				ScheduleBeanImpl.this._reuse = attributes.getBoolValue(ScheduleBeanImpl.SCHEDULE_FIELD_REUSE);
				ScheduleBeanImpl.this._editMode = attributes.getBoolValue(ScheduleBeanImpl.SCHEDULE_FIELD_EDIT_MODE);
				ScheduleBeanImpl.this._viewMode = attributes.getIntValue(ScheduleBeanImpl.SCHEDULE_FIELD_VIEW_MODE,-1);
			} else if (depth == 3 && SCHEDULE_FIELD_SCHEDULE_STATE.equals(localName)) {
				// The parser is passed along so the schedule source reads the nested schedule
				// markup itself.
				ScheduleBeanImpl.this._ws = getWebObjectsFactory().getScheduleSource().
					restoreScheduleFromState(this.parser, uri, localName, qName, attributes);
			} else if (depth == 3 && "pb".equals(localName)) {
				((PromptsBeanImpl)getPromptsBean()).handleEmbedded(this.parser, localName, attributes);
			} else if (depth == 3 && SCHEDULE_FIELD_TRIGGERS.equals(localName)) {
				// The replacement list has no String type restriction and is a new object, so
				// references to the old list taken before the restore go stale.
				ScheduleBeanImpl.this._triggers = new SimpleListObj();
			} else if (depth == 4 && SCHEDULE_FIELD_TRIGGER.equals(localName) && ScheduleBeanImpl.this._triggers != null) {
				String tid = attributes.getValue(SCHEDULE_FIELD_TRIGGER_ID);
				// Trigger elements with a missing or empty tid are skipped.
				if (StringUtils.isNotEmpty(tid)) {
				    ScheduleBeanImpl.this._triggers.add(tid);
				}
			}
		}	

		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
			// Prompt setup waits until the whole schedule has been restored. A failure is logged
			// as a warning, and the status is still set.
			if (SCHEDULE_FIELD_SCHEDULE_STATE.equals(localName) && depth == 3) {
				try {
					initPromptSource();
				} catch (WebObjectsException e) {
					Log.logger.logp(Level.WARNING, CLASS_NAME, "doEndElement", e.getMessage(), e);
				}
				setXMLStatus(6);
			}
		}
	}
	
	protected WebEventHandler newDefaultEventHandler() {
		return new ScheduleEventHandlerImpl();
	}
}
