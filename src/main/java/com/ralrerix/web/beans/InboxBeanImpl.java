/*
 * Backs an inbox web bean: it keeps sort, paging and flag settings, a selection, and a message ID
 * marked for rename, and it loads the message list lazily from a WebInboxSource. Each setter that
 * changes a value marks the bean stale. getWebMessages reloads through update only when the bean
 * is stale, pushing the local settings onto the source and then re-marking previously selected
 * message IDs. State persists through two paths: doFlatState writes or reads a compact token
 * sequence, and saveXMLState writes a small XML tree that StateHandler reads back. Renaming takes
 * two steps: setRenameEditable records an ID, and rename acts on it and then clears it.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.objects.DisplayUnitsVisitor;
import com.ralrerix.web.objects.WebDisplayUnit;
import com.ralrerix.web.objects.WebInboxSource;
import com.ralrerix.web.objects.WebMessage;
import com.ralrerix.web.objects.WebMessages;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

class InboxBeanImpl extends AbstractWebBean implements InboxBean {

    // tokens for use in the XML
    private static final String INBOX_FLAGS = "if";
    /**
     * Attribute name under which selected message IDs are stored, joined by
     * INBOX_MESSAGE_ID_SEPARATOR; the same separator splits them again in
     * getSelectedMessageIDsAsMap.
     */
    private static final String INBOX_SELECTED_MESSAGE_IDS = "smids";
	private static final String INBOX_MESSAGE_ID_SEPARATOR = "!";
	private static final String INBOX_SORT_FIELD = "isf";
    private static final String INBOX_SORT_ASCENDING = "isa";
    private static final String INBOX_DISPLAY_UNIT_DETAILS = "dud";

    private static final String INBOX_ATTR_RENAMEABLE_MSG_ID = "rmsg";
	
    private static final int DEFAULT_INBOX_FLAGS = 1;
    
    private static final int DEFAULT_SORT_FIELD = 7;
    
    private static final boolean DEFAULT_SORT_ASCENDING = false;
    
    private static final int DEFAULT_BLOCK_BEGIN = 1;
    
    private static final int DEFAULT_BLOCK_COUNT = -1;
    
    private static final String CLASSNAME = "com.ralrerix.web.beans.InboxBeanImpl";
    
    /**
     * Lazily fetched from the factory by getInboxSource; init sets it back to null, so a reset
     * bean fetches it again on next use.
     */
    private WebInboxSource inboxSource;
    /**
     * Result of the last update; null until the first load, and saveXMLState uses null to choose
     * between live selection and the stored selectedMessageIDs string.
     */
    private WebMessages messages;
	/**
	 * Separator-joined IDs restored from XML state, applied as a selection on the next update.
	 */
	private String selectedMessageIDs;
	private int inboxFlags;
	private int blockBegin;
	private int blockCount;
	private int sortField;
	private boolean isAscending;

	/**
	 * Set by setRenameEditable and cleared by cancelRename or rename; it is also kept in both flat
	 * and XML state.
	 */
	private String renameableMsgID;  // Message ID that will be renamable

	InboxBeanImpl() {
        init();
    }
    
    /**
     * Restores every default and marks the bean stale so the next getWebMessages reloads; shared
     * by the constructor and reset.
     */
    private void init() {   	
		inboxFlags = DEFAULT_INBOX_FLAGS;
		sortField = DEFAULT_SORT_FIELD;
		isAscending = DEFAULT_SORT_ASCENDING;
		blockBegin = DEFAULT_BLOCK_BEGIN;
		blockCount = DEFAULT_BLOCK_COUNT;
		inboxSource = null;
		messages = null;
		setStale(true);
		selectedMessageIDs = null;
		setXMLStatus(1);		
   }

    /**
     * Caches the factory's source on first call; later calls reuse the same instance, which update
     * also synchronizes on.
     */
    WebInboxSource getInboxSource() {
    	if (inboxSource == null) {
    		inboxSource = this.getWebObjectsFactory().getInboxSource();
    	}
    	return inboxSource;
    }
    
    /**
     * Returns a collection of WebMessage objects.
     */
	public WebMessages getWebMessages() throws WebBeanException {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASSNAME, "getWebMessages");
        }
             
		// The local variable shadows the field so the finally block can log whatever value was
		// obtained, or null if update threw.
		WebMessages messages = null;
   		try{
   			if (isStale()) {
   				update();
   			}
   			messages = this.messages;
   		}finally{
   	        if(Log.logger.isLoggable(Level.FINE))
   	        {
   	            Log.logger.exiting(CLASSNAME, "getWebMessages", messages);
   	        }   			
   		}
		return messages;
	}
      
    /**
     * Pushes settings and fetches messages inside one block synchronized on the source, so other
     * code locking the same source cannot change its settings between the two steps. The stale
     * flag is cleared only at the end, so if the source throws, the bean stays stale and the next
     * call retries.
     */
    protected void update() throws WebBeanException
    {
    	try {
	    	WebInboxSource inboxSource = getInboxSource();
	    	synchronized (inboxSource) {
				applyLocalSettings(inboxSource);
				messages = inboxSource.getInboxMessages();
	    	}
			// Selection is reapplied after each reload because a fresh message list carries no
			// selection of its own; for example, stored "A!B" marks messages A and B as selected.
			if (this.selectedMessageIDs != null && this.selectedMessageIDs.length() > 0) {
				HashMap selectedIDs = getSelectedMessageIDsAsMap(this.selectedMessageIDs);
				if (selectedIDs != null) {
					messages.getChildUnits().applyVisitor(new DisplayUnitsVisitorWhileSelecting(selectedIDs), true);
				}
			}
			setStale(false);
    	} catch (WebObjectsException e) {
    		throw new WebBeanException(e);
    	}
    }
    
    
	/**
	 * Returns the flags for the Inbox.
	 */
	public int getInboxFlags()
	{
		// Returns the field unchanged; the local variable exists only so that the logged value and
		// the returned value are the same.
		int flags = 0;
		flags = inboxFlags;
		if(Log.logger.isLoggable(Level.FINE))
        {
			Log.logger.logp(Level.FINE, CLASSNAME, "getInboxFlags", "Property value", String.valueOf(flags));
        }
		return flags;
	}

	/**
	 * Sets the flags for the Inbox.
	 */
	public void setInboxFlags(int f)
	{
		if(Log.logger.isLoggable(Level.FINE))
        {
        	Log.logger.logp(Level.FINE, CLASSNAME, "setInboxFlags", "Property value", new Object[]{String.valueOf(f)});
        }
		// Only a real change marks the bean stale, so setting the same value again does not force
		// a reload; every setter here follows this pattern.
		if (inboxFlags != f) {
			inboxFlags = f;
			setStale(true);
		}
	}

	/**
	 * Removes a message from the Inbox.
	 * @param msgID The ID of the message to be removed
	 */
	public void removeInboxMessage(String msgID) throws WebBeanException
	{
		if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASSNAME, "removeInboxMessage", new Object[]{msgID});
        }
		try{
			// The removal goes straight to the source, and the bean is marked stale only if that
			// call succeeds.
			getInboxSource().removeInboxMessage(msgID);
			setStale(true);
		}catch(WebObjectsException e){
			throw new WebBeanException(e);
		}finally{
			if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "removeInboxMessage");
            }			
		}
	}

	/**
	 * Saves a support file to the Inbox.
	 * @param fileID The ID of the file
	 * @param days The number of days the message lasts before it expires 
	 */
	public void saveToInbox(String fileID, int days) throws WebBeanException
	{
		if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASSNAME, "saveToInbox", new Object[]{fileID, String.valueOf(days)});
        }
		try{
			WebInboxSource inbox = getInboxSource();
			// Turns off replacing the oldest message when the inbox is full before saving, so a
			// full inbox is left to the source's own handling in saveToInbox.
			inbox.setReplaceOldestIfFull(false);
			try {
				inbox.saveToInbox(fileID, days);
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
			// Reached only when the save succeeds, because a WebObjectsException is rethrown
			// first.
			setStale(true);
		}finally{
			if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "saveToInbox");
            }			
		}
	}

	/**
	 * Saves a support file to the Inbox indefinately
	 * @param fileID The ID of the file
	 */
	public void saveToInbox(String fileID) throws WebBeanException
	{
		if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASSNAME, "saveToInbox", new Object[]{fileID});
        }
		try{
			// Delegates with days set to -1, so entry and exit are logged both here and in the
			// two-argument overload.
			saveToInbox(fileID, -1);
		}finally{
			if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "saveToInbox");
            }			
		}
		
	}    
    
	@Override
	protected void doCollectData() throws WebBeanException {		
		setErrorInfo(null);
        setXMLStatus(2);
        getWebMessages();
        setXMLStatus(3);
	}
    
	/**
	 * Returns the XMLDocument that represents the scalable, complete state of this Bean,
	 * including all components in the Inbox.
	 */
	public Document getDocument() throws  WebBeanException {
		Document doc = null;
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASSNAME, "getDocument");
        }
        try{
			// Builds the document from the source's own XML on every call, independent of the
			// cached message list and the stale flag.
			WebInboxSource inboxSource = getInboxSource();
			String xmlMessages = null;
	        try {
				xmlMessages = inboxSource.getInboxMessagesAsXML();
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
			// A null XML string gives a null document; the finally block still runs and logs the
			// exit.
			if (xmlMessages == null) {
				return null;
			}
			try {
				doc = DOMSupport.newInstance().parse(xmlMessages);
			} catch (XMLSupportException e) {
				throw new WebBeanException(e);
			}
        }finally{
        	if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "getDocument", doc);
            }        	
        }
        return doc;
	}

	/**
	 * Returns an integer identifying the type of the WebBean.
	 */
	public int getType()
	{
		int type = 16;		
		if(Log.logger.isLoggable(Level.FINE))
        {
			Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value", String.valueOf(type));
        }
		return type;		
	}

	@Override
	protected void reset() {
		// Base state is reset before this bean's own defaults are restored through init.
		super.reset();		 
		init();
	}
	

	public boolean isSavedInInbox(String messageID) throws WebBeanException {
		WebInboxSource inboxSource = getInboxSource();
		try {
			return inboxSource.isSavedInInbox(messageID);
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		}
	}

   	/**
   	 * Pagination start, with default DEFAULT_BLOCK_BEGIN. Like blockCount, it is pushed to the
   	 * source on update but is not written to flat or XML state, so it returns to the default after
   	 * a restore.
   	 */
   	public int getBlockBegin() {
		int blockBegin = 0;
		blockBegin = this.blockBegin;
		if(Log.logger.isLoggable(Level.FINE))
        {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBlockBegin", "Property value", String.valueOf(blockBegin));
        }
		return blockBegin;
	}
	
	public void setBlockBegin(int blockBegin) {
	   	if(Log.logger.isLoggable(Level.FINE))
        {
        	Log.logger.logp(Level.FINE, CLASSNAME, "setBlockBegin", "Property value", new Object[]{String.valueOf(blockBegin)});
        }
	   	if (blockBegin != this.blockBegin) {
			this.blockBegin = blockBegin;
			setStale(true);
		}
	}

	public int getBlockCount() {
		int blockCount = 0;
		blockCount = this.blockCount;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBlockCount", "Property value", String.valueOf(blockCount));
		}
		return blockCount;
	}

	public void setBlockCount(int blockCount) {
		if(Log.logger.isLoggable(Level.FINE))
        {
			Log.logger.logp(Level.FINE, CLASSNAME, "setBlockCount", "Property value", new Object[]{String.valueOf(blockCount)});
        }
		
		if (blockCount != this.blockCount) {
			this.blockCount = blockCount;
			setStale(true);
		}
	}

	/**
	 * Gets the sort field. This is used to sort the objects in the Inbox. 
	 * The field is a column that partially identifies an object. Sort fields
	 * include name, type, size, and others.
	 */
	public int getSortField() {
		int sortField = 0;
		sortField = this.sortField;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getSortField", "Property value", String.valueOf(sortField));
		}
		return sortField;
	}
	
	/**
	 * Sets the sort field.
	 * Behavior is undefined is fieldID is not a valid value.
	 */
	public void setSortField(int fieldID) {		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setSortField", "Property value", new Object[] { String.valueOf(fieldID) });
		}

		if (fieldID != this.sortField) {
			sortField = fieldID;
			setStale(true);
		}
	}
	
	/**
	 * Specifies whether messages appear in ascending (alphabetical) order.
	 */
	public boolean isSortAscending() {
		boolean isAscending = false;
		isAscending = this.isAscending;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isSortAscending", "Property value", String.valueOf(isAscending));
		}
		return isAscending;
	}
	
	/**
	 * Sets the order of sorting for messages to ascending (alphabetical) or descending.
	 */
	public void setSortAscending(boolean ascending) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setSortAscending", "Property value", new Object[] { String.valueOf(ascending) });
		}

		if (ascending != this.isAscending) {
			this.isAscending = ascending;
			setStale(true);
		}
	}
	
	/**
	 * The source is shared and holds its own settings, so these five values are pushed before
	 * every fetch; update calls this while holding the source's lock.
	 */
	private void applyLocalSettings(WebInboxSource source)
	{
		source.setInboxFlags(inboxFlags);
		source.setSortAsc(isAscending);
		source.setSortBy(sortField);
		source.setBlockBegin(blockBegin);
		source.setBlockCount(blockCount);
	}

	/**
	 * Uses the map as a set, with null values and only the keys checked. StringTokenizer skips
	 * empty tokens, so "A!!B!" yields keys A and B, and repeated IDs collapse into one key. Null
	 * or empty input returns an empty map.
	 */
	HashMap getSelectedMessageIDsAsMap(String strData) {
		HashMap selectedIDs = new HashMap();
		
		if (strData != null && strData.length() > 0) {
			selectedIDs = new HashMap();
			
			StringTokenizer tokens = new StringTokenizer(strData,
					INBOX_MESSAGE_ID_SEPARATOR);
			while (tokens.hasMoreTokens()) {
				String msgID = tokens.nextToken();
				if (msgID != null && msgID.length() > 0) {
					selectedIDs.put(msgID, null);
					
				}
			}			
		}		
		return selectedIDs;
	}
	
    protected void doFlatState(FlatStateSerializer fser, int how,
    		FlatStateTokenizer fst)
    {
    	// One method handles both directions: a tokenizer means restore, its absence means save.
    	// Fields must be read in exactly the order they are written.
    	boolean isReading = fst != null;
    	
		// Saving always writes version 0 first; on reading, any other version is rejected before
		// any field is touched.
		int version = isReading ? fst.nextInt() : 0;    	
    	if (version == 0)
		{
    		if (!isReading)
    			fser.addInt(0);
		}
		else
			throw new UnsupportedOperationException("Only minimal flat state is supported");
    	
    	if (isReading)
    		isAscending = fst.nextBoolean();
    	else
    		fser.addBoolean(isAscending);
    	
    	if (isReading)
    		sortField = fst.nextInt();
    	else
    		fser.addInt(sortField);

    	if (isReading)
    		inboxFlags = fst.nextInt();
    	else
    		fser.addInt(inboxFlags);

        // preserve renameableMsgID in flat state
    	if (isReading)
    		renameableMsgID = fst.nextStr();
    	else
    		fser.addStr(renameableMsgID);
    }
	
	/**
	 * Only values 1 and 2 are accepted: 0 raises UnsupportedOperationException and any other value
	 * raises IllegalArgumentException, both logged as warnings first.
	 */
	protected void saveXMLState(XMLStateSerializer serializer, int howMuchState) throws UnsupportedOperationException
    {
		// Check the howMuchState parameter.
		if(howMuchState == 0)
		{
			UnsupportedOperationException e = new UnsupportedOperationException("Inbox Bean does not support this method for howMuchState = "+ howMuchState );
			Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", e);
			throw e;
		}
		else if (howMuchState != 1
                 && howMuchState != 2)
		{
			IllegalArgumentException e = new IllegalArgumentException("Input parameter for howMuchState should be a value in EnumWebPersistableState.");
			Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", e);
			throw e;
		}

    	// Produces bean(bt="ib") > ib(hms, isa, isf, if, optional rmsg) > optional dud(smids);
    	// StateHandler expects these elements at depths 1, 2 and 3.
    	serializer.addChild("bean").addAttribute("bt", "ib");


        serializer.addChild("ib");
    	serializer.addAttribute("hms", howMuchState);

        // The literal names "isa", "isf" and "if" match INBOX_SORT_ASCENDING, INBOX_SORT_FIELD and
        // INBOX_FLAGS, which StateHandler reads back.
        serializer.addRequiredBoolAttribute("isa", isAscending);

    	serializer.addAttribute("isf", sortField);
    	
    	serializer.addAttribute("if", inboxFlags);
   
        // persist renameableMsgID
        if (renameableMsgID != null)
        {
            serializer.addAttribute(INBOX_ATTR_RENAMEABLE_MSG_ID, renameableMsgID);
        }

    	if (messages != null) {
    		Enumeration itemEnum = null;
    		try {
    			// If reading the selection fails, the error is swallowed and no dud element is
    			// written, so the rest of the state is still saved.
    			itemEnum = messages.getChildUnits().getSelectedItems(true);
    		} catch (WebObjectsException e) {
    			itemEnum = null;
    		}
    		if (itemEnum != null && itemEnum.hasMoreElements()) {
        		StringBuffer strbuf = null;
    			strbuf = new StringBuffer();
    			// The first ID is added before the loop so separators go only between IDs; for
    			// three selected messages A, B and C, this gives "A!B!C".
    			strbuf.append(((WebMessage) itemEnum.nextElement()).getID());
    			while (itemEnum.hasMoreElements()) {
    		        strbuf.append(INBOX_MESSAGE_ID_SEPARATOR);
    				strbuf.append(((WebMessage) itemEnum.nextElement()).getID());
    			}

    			serializer.addChild("dud").addAttribute(INBOX_SELECTED_MESSAGE_IDS, strbuf.toString()).closeElements("dud", true);
    		}
    	} else {
    		// Persisting ... or building upon an existent state
    		if (this.selectedMessageIDs != null && this.selectedMessageIDs.length() > 0) {
    			// If messages were never loaded, the selection restored from earlier state is
    			// written back unchanged, so it survives a round trip without a load.
    			serializer.addChild("dud").addAttribute(INBOX_SELECTED_MESSAGE_IDS, this.selectedMessageIDs).closeElements("dud", true);    			
    		}
    	} 
        serializer.closeElements("bean", true);
    }
    
    protected AbstractHandler getStateHandler() {
        return new StateHandler();
    }

    private class StateHandler extends AbstractHandler {
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt atts) throws SAXException{
            // Depth checks tie each element to its place in the tree that saveXMLState writes; an
            // element of the same name at another depth is ignored.
            if ("bean".equals(localName) && depth == 1){
                checkBeanType(atts, "ib");
            }else if ("ib".equals(localName) && depth == 2){
                checkHowMuchState(atts);
            	isAscending = atts.getBoolValue(INBOX_SORT_ASCENDING, DEFAULT_SORT_ASCENDING);
            	// Unlike the sort direction, the sort field and flags are read with no default
            	// supplied here.
            	sortField = atts.getIntValue(INBOX_SORT_FIELD);
            	inboxFlags = atts.getIntValue(INBOX_FLAGS);
                renameableMsgID = atts.getStrValue(INBOX_ATTR_RENAMEABLE_MSG_ID, null);
            }else if ("dud".equals(localName) && depth == 3){
            	// Only the raw string is stored; it becomes a selection on the next update, after
            	// messages are fetched.
            	selectedMessageIDs = atts.getValue(INBOX_SELECTED_MESSAGE_IDS);
            }
        }
        
        protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        }
    }

	/**
	 * Marks as selected each visited message whose ID is a key in the given map.
	 */
	private static class DisplayUnitsVisitorWhileSelecting implements DisplayUnitsVisitor
	{
		private HashMap messageIDs;

		DisplayUnitsVisitorWhileSelecting(HashMap d)
		{
			this.messageIDs = d;
		}
		
		public boolean shallContinue()
		{
			// Stops the traversal at once when there is nothing to select.
			return messageIDs != null && messageIDs.size() > 0;
		}
	
		public void visit(WebDisplayUnit unit) throws WebObjectsException {
			// The cast assumes every visited unit is a WebMessage; any other unit type would throw
			// ClassCastException.
			WebMessage message = (WebMessage) unit;
			if (messageIDs != null && messageIDs.containsKey(message.getID())) {
				unit.setSelected(true);
			}
		}
	}
	
    /**
     * Forces ascending order on field 7 and takes the first message of the reloaded list. Because
     * changing either setting marks the bean stale, getWebMessages fetches with these settings; if
     * the list is empty, nothing is removed.
     */
    void removeFirstFromInbox() throws WebObjectsException, WebBeanException {
        setSortAscending(true);
        setSortField(7);
        WebMessages messages = this.getWebMessages();
        if (messages.size() > 0) {
        	WebMessage mr = messages.get(0);
        	mr.removeFromInbox();
        	this.setStale(true);
        }
    }

	/**
	 * Overrides the base implementation. Subclasses must override this
	 * if they define any additional methods that must be handled by
	 * the default event handler.
	 */
	protected WebEventHandler newDefaultEventHandler()
	{
		return new InboxEventHandlerImpl();
	}
    
    /**
     * Renames the message currently marked as editable.
     * 
     * @param newName new name of the message.
     *  
     * @throws WebBeanException if unable to rename the object.
     */
	public void rename(String newName) throws WebBeanException 
	{
		// The message is looked up in the cached list only; if messages were never loaded or the
		// ID is not found, message is null and the rename is still attempted.
		WebMessage message = getMessage(this.renameableMsgID);
		if (hasMessageNameChanged(message, newName))
		{
            try 
            {
                // The rename is passed the marked ID itself, not the looked-up message; the name
                // passed may be null, as getNormalizedNewMessageName describes.
                this.getInboxSource().rename(this.getRenameEditable(), getNormalizedNewMessageName(message, newName));
            } catch (WebObjectsException e) 
            {
                throw new WebBeanException(e);
            }
        }
        
		// After rename is done (regardless of success/failure) unmark message as eligible for rename. 
		cancelRename();
	}

	/**
	 * Linear search by ID over the cached list; it returns null when the list is null or no ID
	 * matches.
	 */
	private WebMessage getMessage(String msgId) throws WebBeanException
	{
		if (null != this.messages)
		{
			for (int j = 0; j < this.messages.size(); j++) 
			{
				WebMessage message = this.messages.get(j);
				if (message.getID().equals(msgId)) 
				{
					return message;
				}
			}
		}				
		return null;
	}
	
	/**
	 * Compares against the display name; with no message to compare, it reports a change so the
	 * rename still goes ahead.
	 */
	private boolean hasMessageNameChanged(WebMessage message, String newName) 
	{
		if (null != message)
		{
			return StringUtils.isNotEqual(newName, message.getDisplayName());
		}
		return true;
	}
	
	/**
	 * Returns null when the new name equals the message's title, and otherwise returns newName as
	 * given; a null message or null name also returns newName.
	 */
	private String getNormalizedNewMessageName(WebMessage message, String newName) throws WebBeanException 
	{
		String normalizedNewName = null;
		if (newName != null && message != null && newName.equals(message.getTitle())) 
		{
			return normalizedNewName;
		}
		return newName; 
	}
	
    /** (non-Javadoc)
     * @see com.ralrerix.web.beans.InboxBean#setRenameEditable(java.lang.String)
     */
    public void setRenameEditable(String msgID)
    {
    	this.renameableMsgID = msgID;
    }

    /** (non-Javadoc)
     * @see com.ralrerix.web.beans.InboxBean#cancelRename()
     */
    public void cancelRename()
    {
    	this.renameableMsgID = null;
    }
    
    /** (non-Javadoc)
     * @see com.ralrerix.web.beans.InboxBean#getRenameEditable()
     */
    public String getRenameEditable()
    {
    	return this.renameableMsgID;
    }

}
