/*
 * Implements inbox operations by turning each call into one XML command, running it under the
 * given session and reading the reply. Every method keeps the same order: OpenCommand, OpenTag
 * with the operation tag, SessionID and attributes, then the closing calls and CloseCommand, and
 * only then Execute against the message from CDSSMsg.getInstance(). A negative result code becomes
 * an MSTRWebAPIException carrying the reply's error text, or text looked up by code when that
 * cannot be unpacked. Otherwise MsgBegin is called before the result is read. No instance state is
 * kept between calls.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

class CDSSXMLInbox implements IDSSXMLInbox {
	/**
	 * Passed to every logp and throwing call so that each log record names this class.
	 */
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLInbox";

	public java.lang.String DuplicateMessage(java.lang.String pszSessionID,
			java.lang.String pszMessageID) throws MSTRWebAPIException {
		// Passing null and -1 makes the longer overload leave out both disp_n and duopt, so only
		// the session and the message ID are sent.
		return DuplicateMessage(pszSessionID, pszMessageID, null, -1);
	}

	/**
	 * Returns the message ID taken from the reply through getMessageID, not through UnPackString
	 * as the other methods in this class do.
	 */
	public java.lang.String DuplicateMessage(java.lang.String pszSessionID,
			java.lang.String pszMessageID, java.lang.String pszDisplayName,
			int lDuplicateOptions) throws MSTRWebAPIException {
		// Stays null when anything throws, so the RETURN record written in finally then shows
		// null.
		String pszYourStringToReturn = null;
		// The isLoggable check keeps the argument array from being built when FINE is off.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "DuplicateMessage", "ENTRY",
					new String[] {pszSessionID, pszMessageID});
		}

		try {

			CDSSXMLCommand poDSSXMLCommand = new CDSSXMLCommand();

			poDSSXMLCommand.OpenCommand();

			poDSSXMLCommand.OpenTag("dum");

			poDSSXMLCommand.SessionID(pszSessionID);

			poDSSXMLCommand.Attribute("mid", pszMessageID, false);

			// -1 is the sentinel for no options; any other value, including 0, is sent as duopt.
			if (lDuplicateOptions != -1)

				poDSSXMLCommand.Attribute("duopt", lDuplicateOptions);

			// Only null leaves disp_n out; an empty string is still sent.
			if (pszDisplayName != null)

				poDSSXMLCommand.Attribute("disp_n", pszDisplayName, true);

			// Ends the dum element with CloseNodeTag, so unlike GetInboxMessages no child node
			// follows the attributes.
			poDSSXMLCommand.CloseNodeTag();

			poDSSXMLCommand.CloseCommand();

			CDSSMsg poDSSMsg = CDSSMsg.getInstance();

			// Execute comes after CloseCommand, once the whole command has been built; the result
			// code and reply are then read from poDSSMsg.
			poDSSXMLCommand.Execute(pszSessionID, poDSSMsg, 0);

			int lDSSMsgErr = poDSSMsg.getResultCode();
			// Only negative codes count as failure; zero and positive codes fall through to
			// reading the result.
			if (lDSSMsgErr < 0) {
				poDSSMsg.MsgBegin();
				String errDetail = null;
				try {
					errDetail = poDSSMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					// If no error text can be unpacked from the reply, the detail is built from
					// the numeric code instead, and the exception keeps that same code.
					errDetail = ErrorMsgLib.getAndFormatString(lDSSMsgErr);
				}
				MSTRWebAPIException mstre = new MSTRWebAPIException(errDetail,
						lDSSMsgErr);
				// Logged at SEVERE here and then again by the catch below through throwing, so
				// each server error yields two log records.
				Log.logger.logp(Level.SEVERE, CLASSNAME, "DuplicateMessage",
						"EXCEPTION", mstre);
				throw mstre;
			}
			poDSSMsg.MsgBegin();

			pszYourStringToReturn = poDSSMsg.getMessageID();

			// Returning inside try still runs finally, which logs the returned ID.
			return pszYourStringToReturn;

		} catch (MSTRWebAPIException err) {
			// Both catch blocks log and rethrow the same exception object unchanged; an Error
			// passes through with only the finally record.
			Log.logger.throwing(CLASSNAME, "DuplicateMessage", err);
			throw err;
		} catch (RuntimeException err) {
			Log.logger.throwing(CLASSNAME, "DuplicateMessage", err);
			throw err;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "DuplicateMessage",
						"RETURN", pszYourStringToReturn);
			}
		}
	}

	/**
	 * Sends a gi command with lfields as fg and lBeginBound and lBeginCount as bb and bc, writes
	 * the caller's pNode inside the element, and returns the first string unpacked from the reply.
	 */
	public java.lang.String GetInboxMessages(java.lang.String pszSessionID,
			int lfields, int lBeginBound, int lBeginCount, java.lang.String pNode)
			throws MSTRWebAPIException {
		// declare the return value for this method
		String pszYourStringToReturn = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetInboxMessages",
					"ENTRY", new String[] { pszSessionID,
							String.valueOf(lfields),
							String.valueOf(lBeginBound),
							String.valueOf(lBeginCount), pNode });
		}

		try {

			CDSSXMLCommand poDSSXMLCommand = new CDSSXMLCommand();
			poDSSXMLCommand.OpenCommand();
			poDSSXMLCommand.OpenTag("gi");
			poDSSXMLCommand.SessionID(pszSessionID);
			poDSSXMLCommand.Attribute("fg", lfields);
			poDSSXMLCommand.Attribute("bb", lBeginBound);
			poDSSXMLCommand.Attribute("bc", lBeginCount);
			// CloseTag comes before pNode so the node is written as child content; CloseNode must
			// then name the same gi tag.
			poDSSXMLCommand.CloseTag();
			poDSSXMLCommand.Node(pNode);
			poDSSXMLCommand.CloseNode("gi");
			poDSSXMLCommand.CloseCommand();
			CDSSMsg poDSSMsg = CDSSMsg.getInstance();
			poDSSXMLCommand.Execute(pszSessionID, poDSSMsg, 0);
			int lDSSMsgErr = poDSSMsg.getResultCode();
			if (lDSSMsgErr < 0) {
				poDSSMsg.MsgBegin();
				String errDetail = null;
				try {
					errDetail = poDSSMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errDetail = ErrorMsgLib.getAndFormatString(lDSSMsgErr);
				}
				MSTRWebAPIException mstre = new MSTRWebAPIException(errDetail,
						lDSSMsgErr);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetInboxMessages",
						"EXCEPTION", mstre);
				throw mstre;
			}
			poDSSMsg.MsgBegin();

			pszYourStringToReturn = poDSSMsg.UnPackString();
		} catch (MSTRWebAPIException err) {
			Log.logger.throwing(CLASSNAME, "GetInboxMessages", err);
			throw err;
		} catch (RuntimeException err) {
			Log.logger.throwing(CLASSNAME, "GetInboxMessages", err);
			throw err;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetInboxMessages",
						"RETURN", pszYourStringToReturn);
			}
		}

		return pszYourStringToReturn;

	}

	/**
	 * Reads one integer from the reply: any nonzero value, such as 1 or -1, yields true, and 0
	 * yields false.
	 */
	public boolean IsMessageSaved(java.lang.String pszSessionID,
			java.lang.String pszMessageID) throws MSTRWebAPIException {
		// declare the return value for this method
		boolean fYourBooleanToReturn = false;
		// If the call throws, the flag is still false, so the RETURN record reads false even
		// though no result was produced.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "IsMessageSaved", "ENTRY",
					new String[] { pszSessionID, pszMessageID });
		}

		try {

			CDSSXMLCommand poDSSXMLCommand = new CDSSXMLCommand();

			poDSSXMLCommand.OpenCommand();

			poDSSXMLCommand.OpenTag("ims");

			poDSSXMLCommand.SessionID(pszSessionID);

			poDSSXMLCommand.Attribute("mid", pszMessageID, false);

			poDSSXMLCommand.CloseNodeTag();

			poDSSXMLCommand.CloseCommand();

			CDSSMsg poDSSMsg = CDSSMsg.getInstance();

			poDSSXMLCommand.Execute(pszSessionID, poDSSMsg, 0);

			int lDSSMsgErr = poDSSMsg.getResultCode();
			if (lDSSMsgErr < 0) {
				poDSSMsg.MsgBegin();
				String errDetail = null;
				try {
					errDetail = poDSSMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errDetail = ErrorMsgLib.getAndFormatString(lDSSMsgErr);
				}
				MSTRWebAPIException mstre = new MSTRWebAPIException(errDetail,
						lDSSMsgErr);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "IsMessageSaved",
						"EXCEPTION", mstre);
				throw mstre;
			}
			poDSSMsg.MsgBegin();

			fYourBooleanToReturn = poDSSMsg.UnPackInt() != 0;
		} catch (MSTRWebAPIException err) {
			Log.logger.throwing(CLASSNAME, "IsMessageSaved", err);
			throw err;
		} catch (RuntimeException err) {
			Log.logger.throwing(CLASSNAME, "IsMessageSaved", err);
			throw err;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "IsMessageSaved",
						"RETURN", String.valueOf(fYourBooleanToReturn));
			}
		}

		return fYourBooleanToReturn;

	}

	/**
	 * Wraps one message ID in an if/fe node and delegates; for ID ABC the node is <if><fe
	 * mid="ABC" /></if>, with the ID concatenated as given.
	 */
	public java.lang.String RemoveInboxMessage(java.lang.String pszSessionID,
			java.lang.String pszMessageID, int lField) throws MSTRWebAPIException {
		String pNode = "<if>" + "<fe mid=\"" + pszMessageID + "\" />" + "</if>";
		return RemoveFromInbox(pszSessionID, pNode, lField);
	}

	/**
	 * Built like GetInboxMessages but with the ri tag and no bb/bc; pNode, in the shape
	 * RemoveInboxMessage builds, is written between CloseTag and CloseNode.
	 */
	public java.lang.String RemoveFromInbox(java.lang.String pszSessionID,
			java.lang.String pNode, int lfields) throws MSTRWebAPIException {
		// declare the return value for this method
		String pszYourStringToReturn = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "RemoveFromInbox", "ENTRY",
					new String[] { pszSessionID, pNode,
							String.valueOf(lfields) });
		}

		try {

			CDSSXMLCommand poDSSXMLCommand = new CDSSXMLCommand();
			poDSSXMLCommand.OpenCommand();
			poDSSXMLCommand.OpenTag("ri");
			poDSSXMLCommand.SessionID(pszSessionID);
			poDSSXMLCommand.Attribute("fg", lfields);
			poDSSXMLCommand.CloseTag();
			poDSSXMLCommand.Node(pNode);
			poDSSXMLCommand.CloseNode("ri");
			poDSSXMLCommand.CloseCommand();
			CDSSMsg poDSSMsg = CDSSMsg.getInstance();
			poDSSXMLCommand.Execute(pszSessionID, poDSSMsg, 0);
			int lDSSMsgErr = poDSSMsg.getResultCode();
			if (lDSSMsgErr < 0) {
				poDSSMsg.MsgBegin();
				String errDetail = null;
				try {
					errDetail = poDSSMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errDetail = ErrorMsgLib.getAndFormatString(lDSSMsgErr);
				}
				MSTRWebAPIException mstre = new MSTRWebAPIException(errDetail,
						lDSSMsgErr);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RemoveFromInbox",
						"EXCEPTION", mstre);
				throw mstre;
			}
			poDSSMsg.MsgBegin();

			// Get the list of deleted messages
			pszYourStringToReturn = poDSSMsg.UnPackString();

		} catch (MSTRWebAPIException err) {
			Log.logger.throwing(CLASSNAME, "RemoveFromInbox", err);
			throw err;
		} catch (RuntimeException err) {
			Log.logger.throwing(CLASSNAME, "RemoveFromInbox", err);
			throw err;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "RemoveFromInbox",
						"RETURN", pszYourStringToReturn);
			}
		}

		return pszYourStringToReturn;

	}

	/**
	 * Sends the message ID, lField as fg and lStatus as stid in one sti element closed by
	 * CloseNodeTag; on success only the result code is checked and the reply body is never read.
	 */
	public void SaveToInbox(java.lang.String pszSessionID,
			java.lang.String pszMessageID, int lField, int lStatus)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "SaveToInbox", "ENTRY",
					new String[] { pszSessionID, pszMessageID,
							String.valueOf(lField), String.valueOf(lStatus) });
		}

		try {

			CDSSXMLCommand poDSSXMLCommand = new CDSSXMLCommand();

			poDSSXMLCommand.OpenCommand();

			poDSSXMLCommand.OpenTag("sti");

			poDSSXMLCommand.SessionID(pszSessionID);

			poDSSXMLCommand.Attribute("mid", pszMessageID, false);

			poDSSXMLCommand.Attribute("fg", lField);

			poDSSXMLCommand.Attribute("stid", lStatus);

			poDSSXMLCommand.CloseNodeTag();

			poDSSXMLCommand.CloseCommand();

			CDSSMsg poDSSMsg = CDSSMsg.getInstance();

			poDSSXMLCommand.Execute(pszSessionID, poDSSMsg, 0);

			int lDSSMsgErr = poDSSMsg.getResultCode();
			if (lDSSMsgErr < 0) {
				poDSSMsg.MsgBegin();
				String errDetail = null;
				try {
					errDetail = poDSSMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errDetail = ErrorMsgLib.getAndFormatString(lDSSMsgErr);
				}
				MSTRWebAPIException mstre = new MSTRWebAPIException(errDetail,
						lDSSMsgErr);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "SaveToInbox", "EXCEPTION", mstre);
				throw mstre;
			}
		} catch (MSTRWebAPIException err) {
			Log.logger.throwing(CLASSNAME, "SaveToInbox", err);
			throw err;
		} catch (RuntimeException err) {
			Log.logger.throwing(CLASSNAME, "SaveToInbox", err);
			throw err;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "SaveToInbox", "RETURN");
			}
		}

		return;

	}

	/**
	 * Sends only the session and the caller's pNode inside si, so every per-message detail must
	 * already be in pNode; nothing is read back on success.
	 */
	public void SetMessageStatus(java.lang.String pszSessionID,
			java.lang.String pNode) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "SetMessageStatus", "ENTRY",
					new String[] { pszSessionID, pNode });
		}

		try {

			CDSSXMLCommand poDSSXMLCommand = new CDSSXMLCommand();
			poDSSXMLCommand.OpenCommand();
			poDSSXMLCommand.OpenTag("si");
			poDSSXMLCommand.SessionID(pszSessionID);
			poDSSXMLCommand.CloseTag();
			poDSSXMLCommand.Node(pNode);
			poDSSXMLCommand.CloseNode("si");
			poDSSXMLCommand.CloseCommand();
			CDSSMsg poDSSMsg = CDSSMsg.getInstance();
			poDSSXMLCommand.Execute(pszSessionID, poDSSMsg, 0);
			int lDSSMsgErr = poDSSMsg.getResultCode();
			if (lDSSMsgErr < 0) {
				poDSSMsg.MsgBegin();
				String errDetail = null;
				try {
					errDetail = poDSSMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errDetail = ErrorMsgLib.getAndFormatString(lDSSMsgErr);
				}
				MSTRWebAPIException mstre = new MSTRWebAPIException(errDetail,
						lDSSMsgErr);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "SetMessageStatus",
						"EXCEPTION", mstre);
				throw mstre;
			}
		} catch (MSTRWebAPIException err) {
			Log.logger.throwing(CLASSNAME, "SetMessageStatus", err);
			throw err;
		} catch (RuntimeException err) {
			Log.logger.throwing(CLASSNAME, "SetMessageStatus", err);
			throw err;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "SetMessageStatus",
						"RETURN");
			}
		}

		return;

	}

	public void UpdateMessageDisplayName(java.lang.String pszSessionID,
			java.lang.String pszMessageID, java.lang.String pszDisplayName)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "UpdateMessageDisplayName",
					"ENTRY", new String[] { pszSessionID, pszMessageID,
							pszDisplayName });
		}

		try {
			// When StringUtils.isEmpty reports the ID empty, returns before any command is built
			// or sent; finally still writes the RETURN record.
			if (StringUtils.isEmpty(pszMessageID))
				return;
			CDSSXMLCommand poDSSXMLCommand = new CDSSXMLCommand();
			poDSSXMLCommand.OpenCommand();
			poDSSXMLCommand.OpenTag("updmn");
			poDSSXMLCommand.SessionID(pszSessionID);
			poDSSXMLCommand.CloseTag();

			// Builds updmn, then if, then fe by calls, the same if/fe nesting RemoveInboxMessage
			// builds as a string; fe is ended by CloseNodeTag and the two outer elements by
			// CloseNode.
			poDSSXMLCommand.OpenTag("if");
			poDSSXMLCommand.CloseTag();
			poDSSXMLCommand.OpenTag("fe");
			poDSSXMLCommand.Attribute("mid", pszMessageID, false);
			// disp_n is always sent; a null name goes out as an empty value rather than being
			// omitted.
			if (pszDisplayName != null)
				poDSSXMLCommand.Attribute("disp_n", pszDisplayName, true);
			else
				poDSSXMLCommand.Attribute("disp_n", "", true);
			poDSSXMLCommand.CloseNodeTag();
			poDSSXMLCommand.CloseNode("if");

			poDSSXMLCommand.CloseNode("updmn");
			poDSSXMLCommand.CloseCommand();
			CDSSMsg poDSSMsg = CDSSMsg.getInstance();
			poDSSXMLCommand.Execute(pszSessionID, poDSSMsg, 0);
			int lDSSMsgErr = poDSSMsg.getResultCode();
			if (lDSSMsgErr < 0) {
				poDSSMsg.MsgBegin();
				String errDetail = null;
				try {
					errDetail = poDSSMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errDetail = ErrorMsgLib.getAndFormatString(lDSSMsgErr);
				}
				MSTRWebAPIException mstre = new MSTRWebAPIException(errDetail,
						lDSSMsgErr);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"UpdateMessageDisplayName", "EXCEPTION", mstre);
				throw mstre;
			}
		} catch (MSTRWebAPIException err) {
			Log.logger.throwing(CLASSNAME, "UpdateMessageDisplayName", err);
			throw err;
		} catch (RuntimeException err) {
			Log.logger.throwing(CLASSNAME, "UpdateMessageDisplayName", err);
			throw err;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME,
						"UpdateMessageDisplayName", "RETURN");
			}
		}

		return;

	}
}
