/*
 * Works a session's inbox on the server through the IDSSXMLInbox from WebUtils.getInbox(), keying
 * each call by the factory's IServer session ID. Settings kept on the instance feed the later
 * reads, removes and saves: inbox flags, block range, sort field and order, delete flags, the
 * message ID filter and the replace-oldest switch. Message IDs are escaped into an <if><fe
 * mid="..."/></if> filter. getInboxMessages parses the returned XML and sorts the result. Server
 * exceptions become WebObjectsException, except a full inbox during a save with replace-oldest on,
 * which triggers one removal and retry.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.IDSSXMLInbox;
import com.ralrerix.webapi.MSTRWebAPIException;

class WebInboxSourceImpl implements WebInboxSource
{

	/**
	 * The block range and inboxFlags go unchanged into every GetInboxMessages call, and inboxFlags
	 * also into SaveToInbox.
	 */
	private int blockBegin = 1;
	private int blockCount = -1;
	private int inboxFlags = 3;
	/**
	 * Created on first getMessageFilter call and null until then; holds message IDs that
	 * getMessageFilterAsXML turns into the filter for reads and for the no-argument bulk remove.
	 */
	private SimpleList messageFilter = null;
	private WebMessageStatusList messageStatusList = null;
	private WebObjectsFactory factory = null;
	/**
	 * Starts at 7 ascending; replaceOldestMessage forces these same values so that index 0 of the
	 * sorted list is the message it drops.
	 */
	private int sortField;
	private boolean sortAsc;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebInboxSourceImpl";
	private boolean _replaceOldest;
	
	/**
	 * Passed to every RemoveFromInbox call, so it also governs the package-private bulk remove.
	 */
	private int deleteFlags = 0;
	
	WebInboxSourceImpl(WebObjectsFactory _factory)
	{
		this.factory = _factory;
		sortField = 7;
		sortAsc = true;
		_replaceOldest = false;
	}

	// Escapes a value for use inside a double-quoted XML attribute
	private static String escapeAttribute(Object value)
	{
		// String.valueOf turns null into the text "null" rather than throwing. The & is replaced
		// first so entities made by later steps are not escaped twice: "<" becomes "&lt;", not
		// "&amp;lt;".
		String text = String.valueOf(value);
		return text.replace("&", "&amp;")
			.replace("<", "&lt;")
			.replace(">", "&gt;")
			.replace("\"", "&quot;")
			.replace("'", "&apos;");
	}

	/**
	 * Reads one message by ID. It still sends the current flags and block range, and ignores the
	 * stored message filter.
	 */
	String getInboxMessageAsXML(String msgID) throws WebObjectsException
	{
		IDSSXMLInbox webInbox = WebUtils.getInbox();
		String msgXML = null;

		try
		{
			String filterXML =
				"<if><fe mid=\"" + escapeAttribute(msgID) + "\" /></if>";

			msgXML = webInbox.GetInboxMessages(this.factory.getIServerSession().getSessionID(),
				inboxFlags,
				blockBegin,
				blockCount,
				filterXML);
		}
		catch (MSTRWebAPIException e)
		{
			throw new WebObjectsException(e);
		}
		
		return msgXML;
	}

	public String duplicateMessage(String msgID) throws WebObjectsException 
	{
		// Defaults dupFlags to -1; the server receives a null name.
		return this.duplicateMessage(msgID, -1);
	}

	public String duplicateMessage(String msgID, int dupFlags) throws WebObjectsException
	{
		IDSSXMLInbox webInbox = WebUtils.getInbox();
		String msgXML = null;
		
		try
		{
			msgXML = webInbox.DuplicateMessage(this.factory.getIServerSession()
														.getSessionID(), msgID, null, dupFlags);
		}
		catch (MSTRWebAPIException mse)
		{
			throw new WebObjectsException(mse);
		}
		
		return msgXML;		
	}

	public String duplicateMessage(String msgID, String name, int dupFlags)
		throws WebObjectsException
	{
		IDSSXMLInbox webInbox = WebUtils.getInbox();
		String msgXML = null;
		
		try
		{
			msgXML = webInbox.DuplicateMessage(this.factory.getIServerSession().getSessionID(),
			 									msgID,
			 									name,
			 									dupFlags);
		}
		catch (MSTRWebAPIException mse)
		{
			throw new WebObjectsException(mse);
		}
		
		return msgXML;
	}

	public int getInboxFlags()
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getInboxFlags", 
				"Property value", String.valueOf(inboxFlags));
		}
			
		return inboxFlags;
	}

	public String getInboxMessagesAsXML() throws WebObjectsException
	{
		String theString = null;
		// The outer try exists only for logging: a WebObjectsException is logged through throwing
		// and rethrown, while a runtime exception passes unlogged. The finally logs the exit at
		// FINE even after the early return.
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "getInboxMessagesAsXML");
			}
			IDSSXMLInbox webInbox = WebUtils.getInbox();
			try
			{
				// An empty or never-created message filter sends an empty string as the filter.
				theString = webInbox.GetInboxMessages(this.factory.getIServerSession()
																.getSessionID(),
					 								inboxFlags,
					 								blockBegin,
					 								blockCount,
					 								getMessageFilterAsXML());
				return theString;
			}
			catch (MSTRWebAPIException e)
			{
				throw new WebObjectsException(e);
			}
		}			
		catch(WebObjectsException e)
		{
			Log.logger.throwing(CLASSNAME, "getInboxMessagesAsXML", e);
			throw e;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "getInboxMessagesAsXML", theString);
			}
		}
	}

	public WebMessages getInboxMessages() throws WebObjectsException
	{
		WebMessages ms = null;
		String messages = null;
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "getInboxMessages");
			}
			
			messages = getInboxMessagesAsXML();
			// Parses first and then sorts with the current sortField and sortAsc, so a changed
			// sort setting affects only the next call.
			ms = new WebMessagesImpl(this.factory);
			((WebMessagesImpl) ms).loadFromXML(messages);
			ms.sort(this.sortField, this.sortAsc);
		}
		catch(WebObjectsException e)
		{
			Log.logger.throwing(CLASSNAME, "getInboxMessages", e);
			throw e;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "getInboxMessages", ms);
			}
		}
		
		return ms;
		
	}

	public WebMessageStatusList getMessageStatusList()
	{
		// Created once and then reused, so status edits build up on one instance until setStatus
		// sends them.
		if (this.messageStatusList == null)
			messageStatusList = new WebMessageStatusListImpl(this.factory);
			
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getMessageStatusList", 
				"Property value", this.messageStatusList);
		}
		
		return this.messageStatusList;
	}

	public void removeInboxMessage(String msgID) throws WebObjectsException
	{
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "removeInboxMessage", new Object[]{msgID});
			}
			
			IDSSXMLInbox webInbox = WebUtils.getInbox();		
			
			// Builds a one-entry filter; a null ID becomes mid="null".
			String filter = "<if><fe mid=\"" + escapeAttribute(msgID) + "\" /></if>";
			
			try
			{
				webInbox.RemoveFromInbox(this.factory.getIServerSession()
														.getSessionID(),
										filter, deleteFlags);
			}
			catch (MSTRWebAPIException e)
			{
				throw new WebObjectsException(e);
			}
		}
		catch(WebObjectsException e)
		{
			Log.logger.throwing(CLASSNAME, "removeInboxMessage", e);
			throw e;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "removeInboxMessage");
			}
		}
	}

	public void removeInboxMessages(String[] msgIDs) throws WebObjectsException
	{
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "removeInboxMessages", new Object[]{msgIDs});
			}
			
			IDSSXMLInbox webInbox = WebUtils.getInbox();		
			StringBuffer filter = new StringBuffer();
			// A null or empty array leaves the filter as an empty string, and RemoveFromInbox is
			// still called with it.
			if (msgIDs != null && msgIDs.length > 0)
			{
				filter.append("<if>");
				for (int i = 0; i < msgIDs.length; i++)
				{
					filter.append("<fe mid=\"").append(escapeAttribute(msgIDs[i])).append("\" />");
				}
				filter.append("</if>");
			}
			
			try
			{
				webInbox.RemoveFromInbox(this.factory.getIServerSession().getSessionID(),
										filter.toString(), deleteFlags);
			}
			catch (MSTRWebAPIException e)
			{
				throw new WebObjectsException(e);
			}
		}
		catch(WebObjectsException e)
		{
			Log.logger.throwing(CLASSNAME, "removeInboxMessages", e);
			throw e;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "removeInboxMessages");
			}
		}
	}

	public void setInboxFlags(int flags)
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setInboxFlags", 
				"Property value", String.valueOf(flags));
		}
		
		inboxFlags = flags;
	}

	public void setStatus() throws WebObjectsException
	{
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "setStatus");
			}
			
			IDSSXMLInbox webInbox = WebUtils.getInbox();		
			try
			{
				// Reads the field directly, so getMessageStatusList must have been called before;
				// otherwise messageStatusList is null and this throws NullPointerException.
				webInbox.SetMessageStatus(this.factory.getIServerSession().getSessionID(),
					((WebMessageStatusListImpl) this.messageStatusList).getXML());
			}
			catch (MSTRWebAPIException e)
			{
				throw new WebObjectsException(e);
			}
		}
		catch(WebObjectsException e)
		{
			Log.logger.throwing(CLASSNAME, "setStatus", e);
			throw e;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "setStatus");
			}
		}
	}

	public void saveToInbox(String msgID) throws WebObjectsException
	{
		// Defaults desc to -1.
		this.saveToInbox(msgID, -1);
	}

	public void saveToInbox(String msgID, int desc) throws WebObjectsException
	{
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "saveToInbox", 
					new Object[]{ msgID, String.valueOf(desc)});
			}
			
			// The replace-oldest setting is read at call time and applies only to this save.
			saveToInboxInternal(msgID, desc, this._replaceOldest);
		}
		catch(WebObjectsException e)
		{
			Log.logger.throwing(CLASSNAME, "saveToInbox", e);
			throw e;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "saveToInbox");
			}
		}
	}



	private void saveToInboxInternal(String messageID, int desc, boolean replace)
		throws
		WebObjectsException
	{
		IDSSXMLInbox webInbox = WebUtils.getInbox();		
		try
		{
				webInbox.SaveToInbox(this.factory.getIServerSession().getSessionID(), 
							messageID, 
							inboxFlags, 
							desc);
		}
		catch(MSTRWebAPIException e)
		{
			// -2147206853: the inbox is full
			if(replace && e.getErrorCode() == -2147206853)
			{
				// With replace on and the full-inbox code, the save recovers instead of failing.
				// Any other code, or replace off, is wrapped and thrown.
				this.replaceOldestMessage(messageID, desc);
			}
			else
			{
				throw new WebObjectsException(e);
			}
		}
		
	}

	private void replaceOldestMessage(String messageID, int desc) throws WebObjectsException
	{
		// Saves the caller's sort settings and forces field 7 ascending so index 0 is the message
		// removed. The saved values are restored before the retry.
		boolean tmpSortAsc = this.sortAsc;
		int tmpSortField = this.sortField;
		this.sortAsc = true;
		this.sortField = 7;
		
		// This read uses the current block range and message filter, so the oldest message is
		// chosen only among the messages it returns.
		WebMessages ms = getInboxMessages();
		// When the read returns no messages, nothing is removed, but the retry still runs.
		if (ms.size() > 0)
		{
			ms.get(0).removeFromInbox();
		}
		
		this.sortAsc = tmpSortAsc;
		this.sortField = tmpSortField;
		
		// Retry the save once, without replacing again
		saveToInboxInternal(messageID,desc,false);
	}
	
	public boolean isSavedInInbox(String msgID) throws WebObjectsException
	{
		boolean ret = false;

		try
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "isSavedInInbox", new Object[]{msgID});
			}
			
			IDSSXMLInbox webInbox = WebUtils.getInbox();		
			try
			{
				ret = webInbox.IsMessageSaved(this.factory.getIServerSession().getSessionID(),
												msgID);
			}
			catch (MSTRWebAPIException e)
			{
				throw new WebObjectsException(e);
			}
		}
		catch(WebObjectsException e)
		{
			Log.logger.throwing(CLASSNAME, "isSavedInInbox", e);
			throw e;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "isSavedInInbox", Boolean.toString(ret));
			}
		}
		
		return ret; 
	}

	public int getSortBy()
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getSortBy", 
				"Property value", String.valueOf(sortField));
		}
		
		return sortField;
	}

	public void setSortBy(int sortBy)
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setSortBy", 
				"Property value", String.valueOf(sortBy));
		}
		
		this.sortField = sortBy;
	}

	public boolean isSortAsc()
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "isSortAsc", 
				"Property value", String.valueOf(sortAsc));
		}
		
		return sortAsc;
	}

	public void setSortAsc(boolean asc)
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setSortAsc", 
				"Property value", String.valueOf(asc));
		}
		
		this.sortAsc = asc;
	}

	/**
	 * Creates the list on first use and lets it accept only String items, which are the IDs
	 * escaped into the filter.
	 */
	SimpleList getMessageFilter()
	{
		if (messageFilter == null)
		{
			this.messageFilter = new SimpleListImpl();
			((SimpleListImpl) this.messageFilter).setObjectTypeAllowed(String.class);
		}
		
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getMessageFilter", 
				"Property value", this.messageFilter);
		}
		
		return messageFilter;
	}

	int getBlockBegin()
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getBlockBegin", 
				"Property value", String.valueOf(blockBegin));
		}
		
		return blockBegin;
	}

	int getBlockCount()
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getBlockCount", 
				"Property value", String.valueOf(blockCount));
		}
		
		return blockCount;
	}

	public void setBlockBegin(int newBlockBegin)
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setBlockBegin", 
				"Property value", String.valueOf(newBlockBegin));
		}
		
		blockBegin = newBlockBegin;
	}

	public void setBlockCount(int newBlockCount)
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setBlockCount", 
				"Property value", String.valueOf(newBlockCount));
		}
		
		blockCount = newBlockCount;
	}

	/**
	 * Removes every message whose ID is in the message filter, then empties the filter. The filter
	 * field is used directly after the remove, so getMessageFilter must have created it first.
	 */
	void removeInboxMessages() throws WebObjectsException
	{
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "removeInboxMessages");
			}
			
			IDSSXMLInbox webInbox = WebUtils.getInbox();		
			
			try
			{
				webInbox.RemoveFromInbox(this.factory.getIServerSession().getSessionID(),
										getMessageFilterAsXML(), deleteFlags);
				// The messages are removed, so clear the filter
				messageFilter.clear();
			}
			catch (MSTRWebAPIException e)
			{
				throw new WebObjectsException(e);
			}
		}
		catch(WebObjectsException e)
		{
			Log.logger.throwing(CLASSNAME, "removeInboxMessages", e);
			throw e;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "removeInboxMessages");
			}
		}
	}

	/**
	 * For IDs "a" and "b" this yields <if><fe mid="a"/><fe mid="b"/></if>; a null or empty filter
	 * yields "".
	 */
	private String getMessageFilterAsXML()
	{
		StringBuffer filterXML = new StringBuffer();

		if (this.messageFilter != null && this.messageFilter.size() > 0)
		{
			filterXML.append("<if>");
			for (int i = 0; i < this.messageFilter.size(); i++)
			{
				filterXML.append("<fe mid=\"").append(escapeAttribute(messageFilter.item(i))).append("\"/>");
			}
			filterXML.append("</if>");
		}
		return filterXML.toString();
	}
		
	public void setReplaceOldestIfFull(boolean state)
	{
		this._replaceOldest = state;
	}
	
	public boolean isReplaceOldestIfFull()
	{
		return this._replaceOldest;
		
	}

        public void rename(String oldName, String newName)
			throws
			WebObjectsException
        {
                IDSSXMLInbox webInbox = WebUtils.getInbox();
                try
                {
                    // Both names are passed to the server unchanged, and the stored settings play
                    // no part.
                    webInbox.UpdateMessageDisplayName(this.factory.getIServerSession().getSessionID(), oldName, newName);
                }
                catch (MSTRWebAPIException mwae)
                {
                	throw new WebObjectsException(mwae);
                }
        }

	/**
	 * Sets the delete flags in use when a message is removed from the Inbox.
	 */
	public void setDeleteFlags(int deleteFlags) {
		this.deleteFlags = deleteFlags;
	}
	
	/**
	 * @return the delete flags in use when a message is removed from the Inbox
	 */
	public int getDeleteFlags() {
		return this.deleteFlags;
	}
}
