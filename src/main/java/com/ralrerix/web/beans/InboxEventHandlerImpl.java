package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.DisplayUnitsVisitor;
import com.ralrerix.web.objects.WebDisplayUnit;
import com.ralrerix.web.objects.WebInboxSource;
import com.ralrerix.web.objects.WebMessage;
import com.ralrerix.web.objects.WebMessageStatusList;
import com.ralrerix.web.objects.WebMessages;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSessionInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is responsible for turning Inbox events into method calls on an
 * InboxBean.
 * 
 */
class InboxEventHandlerImpl extends SysEventHandler implements
		EnumInboxBeanEvents {

	private InboxBean _ib;
	private RequestKeys _keys;
	private WebEvent _event;

	// this implies that events can be identified by two tokens, e.g., State and
	// ObjectID
	private final static String SEPARATOR = ":";

	private static final String CLASSNAME = InboxEventHandlerImpl.class
			.getName();

	private static final String IMAGE_SUFFIX_X = ".x";
	private static final String IMAGE_SUFFIX_Y = ".y";

	InboxEventHandlerImpl() {
		setHandlerType(16);
	}

	/**
	 * Processes the request represented by this request keys, using the
	 * inboxbean inbox
	 * 
	 * This method gets the web event passed in the request keys, then gets the
	 * InboxBean web component it is attached to, then delegates to an
	 * appropriate event API.
	 * 
	 * @return true if event is handled successfully, false otherwise.
	 */
	public boolean processRequest(RequestKeys keys) throws WebException {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "processRequest", new Object[]{keys});
		}
		boolean flag = false;
		try {
			if (keys == null) {
				WebException ex = new WebException("Null RequestKeys object.");

				Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest",
						"EXCEPTION", ex);

				throw ex;
			}

			// A request whose event cannot be resolved is reported as unhandled rather than as an
			// error; the null-keys case above throws instead.
			_event = getWebEvent(keys);
			if (_event == null)
				return false;

			int eventType = _event.getID();
			// Fields are set per request before dispatch because every helper reads _keys and
			// _event; a handler instance therefore serves one request at a time.
			_keys = keys;

			// get the InboxBean component
			_ib = (InboxBean) getWebComponent();
			if (_ib == null) {
				WebException ex = new WebException(
						"Null InboxBean this event handler attached");

				Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest",
						"EXCEPTION", ex);

				throw ex;
			}

			// delegate to the corresponding API
			switch (eventType) {
				case 16001 :
					flag = handleRetrieveMessages();
					return flag;

				case 16002 :
					flag = handleRemoveMessages();
					return flag;

				case 16006 :
					flag = handleSaveMessages();
					return flag;

				case 16003 :
					flag = handleSetVariousStatus();
					return flag;

				case 16004 :
					flag = handleSetSingleStatus();
					return flag;

				case 16005 :
					flag = handleDuplicateMessages();
					return flag;

				case 16007 :
					flag = handleRemoveAllMessages();
					return flag;

				case 16008 :
					flag = handleSortMessages();
					return flag;

				case 16009 :
					flag = handleHighlightAllMessages();
					return flag;

				case 16010 :
					flag = handleHighlightMessages();
					return flag;

				case 16011 :
					flag = handleSelectAllMessages();
					return flag;

				case 16012 :
					flag = handleSelectMessages();
					return flag;

				case 16013 :
					flag = handleProcessInbox();
					return flag;

				case 16014 :
					flag = handleEditRenameMessage();
					return flag;

				case 16015 :
					flag = handleRename();
					return flag;

				case 16016 :
					flag = handleCancelRenameMessage();
					return flag;

				// Any event id outside 16001 to 16016 is logged at SEVERE and thrown, so adding an
				// event needs both a case here and a handler method.
				default :
					WebException ex = new WebException(
							"Not yet implemented handling the event of id ."
									+ eventType);

					Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest",
							"EXCEPTION", ex);

					throw ex;
			}
		} catch (WebObjectsException ex) {
			throw new WebException(ex);
		} catch (WebBeanException ex) {
			throw new WebException(ex);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "processRequest", String.valueOf(flag));
			}
		}
	}

	/**
	 * Processes the rename edit inbox bean event.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleEditRenameMessage() throws WebBeanException {
		boolean flag = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "handleEditRenameMessage");
		}
		try {
			String msgID = getArgVal(16226);
			this._ib.setRenameEditable(msgID);
			flag = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleEditRenameMessage", String.valueOf(flag));
			}
		}
		return flag;
	}

	/**
	 * Processes the rename inbox bean event.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleRename() throws WebBeanException {
		boolean flag = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "handleRename");
		}
		try {
			String msgID = getArgVal(16226);
			// trim is called without a null check, so a request lacking the name argument fails
			// here with NullPointerException.
			String msgName = getArgVal(16227).trim();

			// A blank id or a name that is empty after trimming skips the rename but still reports
			// the event as handled.
			if (StringUtils.isNotEmpty(msgID) && StringUtils.isNotEmpty(msgName)) {
				// The target message is marked editable before renaming, so rename applies to this
				// id whatever was being edited before.
				this._ib.setRenameEditable(msgID);
				this._ib.rename(msgName);
			}
			flag = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleRename", String.valueOf(flag));
			}
		}
		return flag;
	}

	/**
	 * Processes the cancel rename inbox bean event action.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleCancelRenameMessage() {
		boolean flag = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "handleCancelRenameMessage");
		}
		try {
			this._ib.cancelRename();
			flag = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleCancelRenameMessage", String.valueOf(flag));
			}
		}
		return flag;
	}

	/**
	 * Processes the duplicate inbox messages action event.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleDuplicateMessages() throws WebBeanException, WebException,
			WebObjectsException {
		boolean flag = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleDuplicateMessages");
			}
			// Every selected id is duplicated in request order; with no ids this does nothing and
			// still returns true.
			ArrayList selectedMsgIDs = getArgVals(16205);
			String[] msgIDs = new String[selectedMsgIDs.size()];
			for (int i = 0; i < selectedMsgIDs.size(); i++) {
				msgIDs[i] = selectedMsgIDs.get(i).toString();
			}

			// The inbox source is read through the session here without the null-session check
			// that getInboxSource performs.
			WebInboxSource inboxSource = _ib.getSessionInfo().getFactory()
					.getInboxSource();
			String obj;
			for (int i = 0; i < msgIDs.length; i++) {
				obj = msgIDs[i];
				inboxSource.duplicateMessage(obj);
			}
			flag = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleDuplicateMessages", String.valueOf(flag));
			}
		}
		return flag;
	}

	/**
	 * Processes the remove inbox messages action event.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleRemoveMessages() throws WebBeanException, WebObjectsException,
			WebException {
		boolean flag = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleRemoveMessages");
			}
			ArrayList selectedMsgIDs = getArgVals(16205);
			// With no selected ids nothing is removed and the event still counts as handled;
			// removeMessages is not called, because a null array there means every message.
			if (selectedMsgIDs.size() > 0) {
				String msgIDs[] = new String[selectedMsgIDs.size()];
				for (int i = 0; i < selectedMsgIDs.size(); i++) {
					msgIDs[i] = selectedMsgIDs.get(i).toString();
				}

				flag = removeMessages(msgIDs);
				return flag;
			} else {
				flag = true;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleRemoveMessages", String.valueOf(flag));
			}
		}
		return flag;
	}

	/**
	 * Processes the retrieve inbox messages action event.
	 * 
	 * @return boolean true if event is handled successfully, false otherwise.
	 */
	private boolean handleRetrieveMessages() throws WebException {
		boolean flag = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleRetrieveMessages");
			}
			String flags = getArgVal(16203);
			// Flags are optional; only a non-empty value must parse as an integer.
			if (flags != null && flags.length() > 0) {
				try {
					int k = Integer.parseInt(flags);
					_ib.setInboxFlags(k);
				} catch (NumberFormatException ex) {
					WebException wex = new WebException("Illegal inbox flag "
							+ flags, ex);

					Log.logger.logp(Level.SEVERE, CLASSNAME,
							"handleRetrieveMessages", "EXCEPTION", wex);

					throw wex;
				}
			}
			flag = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleRetrieveMessages", String.valueOf(flag));
			}
		}
		return flag;
	}


	/**
	 * Returns the first value of the argument's request key, or whatever RequestKeys yields when
	 * it is absent.
	 */
	private String getArgVal(int argid) {
		String value = _keys.getValue(_event.getArgumentName(argid));
		return value;
	}

	/**
	 * Collects all values of a multi-valued argument in request order; an absent argument gives an
	 * empty list, never null.
	 */
	private ArrayList getArgVals(int argid) {
		ArrayList vals = new ArrayList();
		String argname = _event.getArgumentName(argid);
		int count = _keys.getValueCount(_event.getArgumentName(argid));
		for (int i = 0; i < count; i++) {
			vals.add(_keys.getValue(argname, i));
		}
		return vals;
	}

	/**
	 * Builds a map keyed by every value of the argument with null values; it serves as a set of
	 * ids for the visitor.
	 */
	private HashMap getArgValsAsMap(int argid) {
		HashMap vals = new HashMap();
		String argname = _event.getArgumentName(argid);
		int count = _keys.getValueCount(_event.getArgumentName(argid));
		for (int i = 0; i < count; i++) {
			vals.put(_keys.getValue(argname, i), null);
		}
		return vals;
	}

	/**
	 * Processes the save inbox messages action event.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleSaveMessages() throws WebException, WebBeanException {
		boolean flag = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleSaveMessages");
			}
			ArrayList argVals = getArgVals(16206);

			String msgID;
			String msgName;
			String stateID;
			int state = -1;
			int stateId = -1;

			for (int i = 0; i < argVals.size(); i++) {
				msgID = (String) argVals.get(i);
				msgName = msgID;
				stateID = null;
				state = -1;
				int delimAt = -1;
				// Each value is either "msgID" or "msgID:state". For "ABC:3" the message is "ABC"
				// with state 3; for "ABC" or "ABC:" the state stays -1.
				if ((delimAt = msgID.indexOf(":")) != -1) {
					msgID = msgID.substring(0, delimAt);
					stateID = msgName.substring(delimAt + 1);
					if (stateID.length() > 0) {
						try {
							state = Integer.parseInt(stateID);
						} catch (NumberFormatException ex) {
							WebException wex = new WebException(
									"Illegal state id " + stateID, ex);

							Log.logger.logp(Level.SEVERE, CLASSNAME,
									"handleSaveMessages", "EXCEPTION", wex);

							throw wex;
						}
					} else {
						state = -1;
					}
				}
				// Messages are saved one by one, so a malformed state later in the list throws
				// after the earlier ones were already saved.
				this._ib.saveToInbox(msgID, state);
			}
			flag = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleSaveMessages", String.valueOf(flag));
			}
		}
		return flag;
	}

	/**
	 * Processes Set Selected message status event.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleSetSingleStatus() throws WebException, WebObjectsException {
		boolean flag = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleSetSingleStatus");
			}
			String status = null;
			int statusID = -1;

			status = getArgVal(16208);
			try {
				// A missing status value also fails here, because parseInt rejects null with
				// NumberFormatException.
				statusID = Integer.parseInt(status);
			} catch (NumberFormatException ex) {
				WebException wex = new WebException("Illegal message status "
						+ status, ex);

				Log.logger.logp(Level.SEVERE, CLASSNAME, "handleSetSingleStatus",
						"EXCEPTION", wex);

				throw wex;
			}
			WebInboxSource inboxSource = getInboxSource();
			// The status list belongs to the shared inbox source, so clearing, filling and
			// submitting it happen under one lock to keep another request's entries out of this
			// batch.
			synchronized (inboxSource) {
				WebMessageStatusList msl = inboxSource.getMessageStatusList();
				// The list is cleared first so statuses left from an earlier call are not
				// submitted again.
				msl.clear();

				ArrayList msgIDs = getArgVals(16205);
				for (int i = 0; i < msgIDs.size(); i++) {
					msl.add((String) msgIDs.get(i), statusID);
				}
				inboxSource.setStatus();

				flag = true;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleSetSingleStatus", String.valueOf(flag));
			}
		}
		return flag;
	}

	/**
	 * Processes Set Various message status event.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleSetVariousStatus() throws WebException, WebObjectsException {
		boolean flag = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleSetVariousStatus");
			}
			WebInboxSource inboxSource = getInboxSource();
			synchronized (inboxSource) {
				WebMessageStatusList msl = inboxSource.getMessageStatusList();
				msl.clear();

				ArrayList argVals = getArgVals(16207);

				String msgID;
				String stateID = null;
				int state = -1;

				for (int i = 0; i < argVals.size(); i++) {
					msgID = (String) argVals.get(i);
					stateID = null;
					state = -1;
					int delimAt = -1;
					// Same "msgID:state" format as for saving; an entry without a usable state is
					// still added, with state -1.
					if ((delimAt = msgID.indexOf(":")) != -1) {
						stateID = msgID.substring(delimAt + 1);
						msgID = msgID.substring(0, delimAt);
						if (stateID.length() > 0) {
							try {
								state = Integer.parseInt(stateID);
							} catch (NumberFormatException ex) {
								WebException wex = new WebException(
										"Illegal message status " + stateID, ex);

								Log.logger.logp(Level.SEVERE, CLASSNAME,
										"handleSetVariousStatus", "EXCEPTION", wex);

								throw wex;
							}
						} else {
							state = -1;
						}
					}
					msl.add(msgID, state);
				}
				// Statuses are sent in one call after the whole list is built, so a bad entry
				// aborts the batch before anything is applied.
				inboxSource.setStatus();
				flag = true;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleSetVariousStatus", String.valueOf(flag));
			}
		}
		return flag;
	}

    /**
     * Processes remove all inbox messages event.
     * 
     * @return A boolean value that indicates whether event is handled
     *         successfully or not.
     */
	private boolean handleRemoveAllMessages() throws WebBeanException, WebObjectsException,
			WebException {
		boolean flag = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleRemoveAllMessages");
			}
			// msgIDs == null indicates all the messages
			flag = removeMessages(null);
			return flag;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleRemoveAllMessages", String.valueOf(flag));
			}
		}
	}

	/**
	 * Removes the input messages from the inbox.
	 * 
	 * @param msgIDs the array of message ids of messages to be removed.
	 *        Null msgIDs means all messages are deleted.
	 * @return boolean true if event is handled successfully, false otherwise.
	 */
	private boolean removeMessages(String[] msgIDs) throws WebException,
			WebObjectsException {
		// Inbox flags are applied to the bean before the removal; an empty or missing flag value
		// leaves the current flags unchanged.
		String flags = getArgVal(16203);
		if (flags != null && flags.length() > 0) {
			try {
				int k = Integer.parseInt(flags);
				this._ib.setInboxFlags(k);
			} catch (NumberFormatException ex) {
				WebException wex = new WebException("Illegal inbox flag "
						+ flags, ex);

				Log.logger.logp(Level.SEVERE, CLASSNAME, "removeMessages",
						"EXCEPTION", wex);

				throw wex;
			}
		}

		WebInboxSource inboxSource = getInboxSource();
		inboxSource.removeInboxMessages(msgIDs);

		return true;
	}

	/**
	 * Processes Sort Inbox messages event.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleSortMessages() throws WebException {
		boolean flag = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleSortMessages");
			}
			String sortStr = getArgVal(16209);
			try {
				// The sort field is required; a missing or non-numeric value is thrown as an
				// illegal sort field.
				this._ib.setSortField(Integer.parseInt(sortStr));
			} catch (NumberFormatException ex) {
				WebException wex = new WebException("Illegal sort field "
						+ sortStr, ex);

				Log.logger.logp(Level.SEVERE, CLASSNAME, "handleSortMessages",
						"EXCEPTION", wex);

				throw wex;
			}

			// Sort order defaults to descending when the flag is absent, and Boolean.valueOf
			// treats any text other than "true" (ignoring case) as false.
			boolean ascending = false;
			String asc = getArgVal(16210);
			if (asc != null && asc.length() > 0) {
				ascending = Boolean.valueOf(asc).booleanValue();
			}
			this._ib.setSortAscending(ascending);

			flag = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleSortMessages", String.valueOf(flag));
			}
		}
		return flag;
	}

	/**
	 * Processes Highlight All inbox messages event.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleHighlightAllMessages() throws WebException,
			WebObjectsException, WebBeanException {
		boolean flag = false;
		boolean highlights = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleHighlightAllMessages");
			}
			String hl = getArgVal(16212);
			// Boolean.valueOf does not throw, so the catch below never changes the result;
			// anything but "true" gives false.
			if (hl != null && hl.length() > 0) {
				try {
					highlights = Boolean.valueOf(hl).booleanValue();
				} catch (Exception ex) {
					highlights = false;
				}
			}

			WebMessages messages = _ib.getWebMessages();
			if (messages != null) {
				// With doAll set, the visitor ignores the id map, so null is enough.
				HashMap msgIDs = null;
				DisplayUnitsVisitor highlighter = new DisplayUnitsVisitorWhileHighlightingOrSelecting(msgIDs,
						highlights, true, true);

				messages.getChildUnits().applyVisitor(highlighter, true);
			}

			flag = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleHighlightAllMessages", String.valueOf(flag));
			}
		}
		return flag;
	}

	/**
	 * Processes Highlight selected inbox messages event.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleHighlightMessages() throws WebException,
			WebObjectsException, WebBeanException {
		boolean flag = false;
		boolean highlights = false;
		HashMap msgIDs = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleHighlightMessages");
			}
			// Ids are stored as map keys only, so duplicates collapse and lookup per display unit
			// is constant time.
			msgIDs = getArgValsAsMap(16205);

			String hl = getArgVal(16212);
			if (hl != null && hl.length() > 0) {
				try {
					highlights = Boolean.valueOf(hl).booleanValue();
				} catch (Exception ex) {
					highlights = false;
				}
			}

			WebMessages messages = _ib.getWebMessages();
			// When the bean has no messages loaded there is nothing to mark, and the event still
			// counts as handled.
			if (messages != null) {
				DisplayUnitsVisitor highlighter = new DisplayUnitsVisitorWhileHighlightingOrSelecting(msgIDs,
						highlights, false, true);

				messages.getChildUnits().applyVisitor(highlighter, true);
			}
			flag = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleHighlightMessages", String.valueOf(flag));
			}
		}
		return flag;
	}

	/**
	 * Processes Select Inbox Message event.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleSelectMessages() throws WebException, WebBeanException,
			WebObjectsException {
		boolean flag = false;
		boolean highlights = false;
		HashMap msgIDs = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleSelectMessages");
			}
			String sel = getArgVal(16213);
			if (sel != null && sel.length() > 0) {
				try {
					highlights = Boolean.valueOf(sel).booleanValue();
				} catch (Exception ex) {
					highlights = false;
				}
			}
			msgIDs = getArgValsAsMap(16205);

			WebMessages messages = _ib.getWebMessages();
			if (messages != null) {

				DisplayUnitsVisitor highlighter = new DisplayUnitsVisitorWhileHighlightingOrSelecting(msgIDs,
						highlights, false, false);

				messages.getChildUnits().applyVisitor(highlighter, true);
			}
			flag = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleSelectMessages", String.valueOf(flag));
			}
		}
		return flag;
	}

	/**
	 * Processes Select All Inbox Messages event.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleSelectAllMessages() throws WebException,
			WebObjectsException, WebBeanException {
		boolean flag = false;
		boolean highlights = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleSelectAllMessages");
			}
			String sel = getArgVal(16213);
			if (sel != null && sel.length() > 0) {
				try {
					highlights = Boolean.valueOf(sel).booleanValue();
				} catch (Exception ex) {
					highlights = false;
				}
			}

			WebMessages messages = _ib.getWebMessages();
			if (messages != null) {
				DisplayUnitsVisitor highlighter = new DisplayUnitsVisitorWhileHighlightingOrSelecting(null, highlights,
						true, false);

				messages.getChildUnits().applyVisitor(highlighter, true);
			}
			flag = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleSelectAllMessages", String.valueOf(flag));
			}
		}

		return flag;
	}

	/**
	 * Get WebObjectsFactory.
	 * 
	 * @return WebObjectsFactory
	 */
	private WebObjectsFactory getObjectsFactory() throws IllegalStateException {
		WebSessionInfo si = this._ib.getSessionInfo();
		if (si == null) {
			IllegalStateException ex = new IllegalStateException(
					"Null WebSessionInfo.");

			Log.logger.logp(Level.SEVERE, CLASSNAME, "getObjectsFactory",
					"EXCEPTION", ex);

			throw ex;
		}

		return si.getFactory();
	}

	/**
	 * Get WebInboxSource.
	 * 
	 * @return WebInboxSource
	 */
	private WebInboxSource getInboxSource() {
		WebObjectsFactory wof = getObjectsFactory();
		return wof.getInboxSource();
	}

	/**
	 * Handles the events execution from the Inbox toolbar.
	 * 
	 * @return A boolean value that indicates whether event is handled
	 *         successfully or not.
	 */
	private boolean handleProcessInbox() throws WebException, WebObjectsException,
			WebBeanException {
		boolean flag = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "handleProcessInbox");
			}
			// Buttons are tested in a fixed order and the first one present wins, so if a request
			// carries two button keys, duplicate beats highlight, which beats remove, and so on
			// down to sort.
			String buttonName = getValueFromRequest(16218);
			if (buttonName != null) {
				flag = handleDuplicateMessages();
				return flag;
			}

			buttonName = getValueFromRequest(16222);
			if (buttonName != null) {
				flag = handleHighlightAllMessages();
				return flag;
			}

			buttonName = getValueFromRequest(16223);
			if (buttonName != null) {
				flag = handleHighlightMessages();
				return flag;
			}

			buttonName = getValueFromRequest(16220);
			if (buttonName != null) {
				flag = handleRemoveAllMessages();
				return flag;
			}

			buttonName = getValueFromRequest(16215);
			if (buttonName != null) {
				flag = handleRemoveMessages();
				return flag;
			}

			buttonName = getValueFromRequest(16214);
			if (buttonName != null) {
				flag = handleRetrieveMessages();
				return flag;
			}

			buttonName = getValueFromRequest(16219);
			if (buttonName != null) {
				flag = handleSaveMessages();
				return flag;
			}

			buttonName = getValueFromRequest(16224);
			if (buttonName != null) {
				flag = handleSelectAllMessages();
				return flag;
			}

			buttonName = getValueFromRequest(16225);
			if (buttonName != null) {
				flag = handleSelectMessages();
				return flag;
			}

			buttonName = getValueFromRequest(16217);
			if (buttonName != null) {
				flag = handleSetSingleStatus();
				return flag;
			}

			buttonName = getValueFromRequest(16216);
			if (buttonName != null) {
				flag = handleSetVariousStatus();
				return flag;
			}

			buttonName = getValueFromRequest(16221);
			// When no known button is present the toolbar event is reported as unhandled rather
			// than thrown.
			flag = buttonName == null ? false : handleSortMessages();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "handleProcessInbox", String.valueOf(flag));
			}
		}
		return flag;
	}

	/**
	 * Returns the value from RequestKeys for an image button, usually
	 * input(type=image).
	 * 
	 * This method also searches for key+".x" and key+".y".
	 * 
	 * @param argid the id of the event argument whose request key we are
	 *        searching for.
	 */
	private String getValueFromRequest(int argid) {
		String key = _event.getArgumentName(argid);
		String value = _keys.getValue(key);
		if (value == null) {
			value = _keys.getValue(key + IMAGE_SUFFIX_X, 0);
			if (value == null) {
				value = _keys.getValue(key + IMAGE_SUFFIX_Y, 0);
			}
		}
		return value;
	}

	/**
	 * Visitor that highlights or selects all or some messages of a
	 * WebMessages.
	 */
	private static class DisplayUnitsVisitorWhileHighlightingOrSelecting
			implements
				DisplayUnitsVisitor {
		private HashMap messageIDs;
		private boolean detailsOrSelected;
		private boolean doAll;
		private boolean highlight;

		/**
		 * Construct a Visitor on display units while selecting or
		 * highlighting them.
		 * 
		 * @param messageIDs ids of the messages to act on, as map keys
		 * @param detailsOrSelected the highlight or selection value to set
		 * @param doAll whether to act on every message
		 * @param highlight true to highlight, false to select
		 */
		DisplayUnitsVisitorWhileHighlightingOrSelecting(HashMap messageIDs,
				boolean detailsOrSelected, boolean doAll, boolean highlight) {
			this.messageIDs = messageIDs;
			this.detailsOrSelected = detailsOrSelected;
			this.doAll = doAll;
			this.highlight = highlight;
		}

		/**
		 * returns a boolean value on whether we should continue visitting the
		 * subsequent webdisplayunits.
		 */
		public boolean shallContinue() {
			/*
			 * If we do everything then we don't care which are included in the
			 * input so we ask the visitor to continue. otherwise we'll continue
			 * as long as there are some more work to do
			 */
			return doAll || (messageIDs != null && messageIDs.size() > 0);
		}

		/**
		 * visits a single object.
		 * 
		 * @param wdu the display unit to visit
		 */
		public void visit(WebDisplayUnit wdu) throws WebObjectsException {
			// The cast assumes every child unit of WebMessages is a WebMessage.
			WebMessage msg = (WebMessage) wdu;
			// Only ids present as keys in the map are touched; the map is never shrunk, so
			// shallContinue stays true for the whole walk once it is non-empty.
			if (doAll
					|| (messageIDs != null && messageIDs.containsKey(msg
							.getID()))) {
				if (highlight) {
					wdu.highlightUnit(detailsOrSelected);
				} else {
					wdu.setSelected(detailsOrSelected);
				}
			}
		}
	}

	public Class getSupportedWebComponentType() {
		return InboxBean.class;
	}
}
