/*
 * Builds and sends element-browsing requests to a server over an XML command channel and returns
 * the reply as a string. Each public method assembles one command with CDSSXMLCommand, a "ge"
 * element for the element calls and a "ghe" element for the hierarchy call. It runs that command
 * against the session named by the document instance ID and reads the outcome from a CDSSMsg. A
 * negative result code becomes an MSTRWebAPIException carrying the server's error text or a
 * localized fallback; otherwise the first string packed in the reply is returned. The 10-argument
 * GetElementsEx delegates to the 11-argument one with no document ID.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

class CDSSXMLElementServer
		implements IDSSXMLElementServer {
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLElementServer";

	/**
	 * Sends a "ge" command and returns the reply string. The object ID, filter flag and the bb and
	 * bc numbers go in as attributes, and the four XML fragments go in as child content; entry and
	 * return are traced only at FINE.
	 */
	public String GetElements(String p_sDocInstanceID, String p_sObjectID, String p_sGeneration, String p_sTokenGE, String p_sAliasGE, String p_sQualification, int p_nFilterFlag, int p_nBBId, int p_nBCId)
			throws MSTRWebAPIException {
		String l_sResult = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetElements", "ENTRY", new String[]{p_sDocInstanceID, p_sObjectID, p_sGeneration, p_sTokenGE, p_sAliasGE, p_sQualification, String.valueOf(p_nFilterFlag), String.valueOf(p_nBBId), String.valueOf(p_nBCId)});
		}
		try {
			int l_nResultCode = 0;

			CDSSXMLCommand l_ge_command = new CDSSXMLCommand();
			// Attributes must all be added between OpenTag and CloseTag, and the body nodes come
			// after CloseTag and before CloseNode, so moving these calls changes the structure of
			// the command.
			l_ge_command.OpenCommand();
			l_ge_command.OpenTag("ge");
			l_ge_command.SessionID(p_sDocInstanceID);

			l_ge_command.Attribute("atid", p_sObjectID, false);
			l_ge_command.Attribute("fg", p_nFilterFlag);
			l_ge_command.Attribute("bb", p_nBBId);
			l_ge_command.Attribute("bc", p_nBCId);
			l_ge_command.CloseTag();

			l_ge_command.Node(p_sGeneration);
			l_ge_command.Node(p_sTokenGE);
			l_ge_command.Node(p_sAliasGE);
			l_ge_command.Node(p_sQualification);

			l_ge_command.CloseNode("ge");
			l_ge_command.CloseCommand();

			CDSSMsg l_msg = CDSSMsg.getInstance();
			// Execute fills l_msg, and the result code read next decides whether the reply body
			// holds an error text or the requested string.
			l_ge_command.Execute(p_sDocInstanceID, l_msg, 0);

			l_nResultCode = l_msg.getResultCode();
			// For a negative code, MsgBegin rewinds the message so the error text is unpacked from
			// its start; if that unpacking fails, ErrorMsgLib formats a text for the code, so a
			// message is still built when the reply carries none.
			if (l_nResultCode < 0) {
				l_msg.MsgBegin();
				String l_sErrMsg = null;
				try {
					l_sErrMsg = l_msg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					l_sErrMsg = ErrorMsgLib.getAndFormatString(l_nResultCode);
				}

				MSTRWebAPIException l_Exception = new MSTRWebAPIException(l_sErrMsg, l_nResultCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetElements", "EXCEPTION", l_Exception);
				// The exception is logged here at SEVERE and logged again by the catch below as it
				// is rethrown.
				throw l_Exception;
			}
			// Rewinds before unpacking so the returned string is the first item in the reply.
			l_msg.MsgBegin();
			l_sResult = l_msg.UnPackString();
			return l_sResult;
		}
		catch (MSTRWebAPIException e) {
			Log.logger.throwing(CLASSNAME, "GetElements", e);
			throw e;
		}
		catch (RuntimeException e) {
			Log.logger.throwing(CLASSNAME, "GetElements", e);
			throw e;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetElements", "RETURN", l_sResult);
			}
		}
	}

	/**
	 * Same request without a document ID; passing null makes the overload below skip the docmid
	 * attribute.
	 */
	public String GetElementsEx(String p_sDocInstanceID, String p_sObjectID, String p_sGeneration, String p_sTokenGE, String p_sAliasGE, String p_sQualification, int p_nFilterFlag, int p_nBBId, int p_nBCId, String p_sANDQualNode)
			throws MSTRWebAPIException {
		return GetElementsEx(p_sDocInstanceID, null, p_sObjectID, p_sGeneration, p_sTokenGE, p_sAliasGE, p_sQualification, p_nFilterFlag, p_nBBId, p_nBCId, p_sANDQualNode);
	}

	/**
	 * Like GetElements, but adds an optional docmid attribute and a fifth child node,
	 * p_sANDQualNode, after the qualification; the entry trace does not include p_sDocID.
	 */
	public String GetElementsEx(String p_sDocInstanceID, String p_sDocID, String p_sObjectID, String p_sGeneration, String p_sTokenGE, String p_sAliasGE, String p_sQualification, int p_nFilterFlag, int p_nBBId, int p_nBCId, String p_sANDQualNode)
			throws MSTRWebAPIException {
		String l_sResult = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetElementsEx", "ENTRY", new String[]{p_sDocInstanceID, p_sObjectID, p_sGeneration, p_sTokenGE, p_sAliasGE, p_sQualification, String.valueOf(p_nFilterFlag), String.valueOf(p_nBBId), String.valueOf(p_nBCId), p_sANDQualNode});
		}
		try {
			int l_nResultCode = 0;

			CDSSXMLCommand l_ge_command = new CDSSXMLCommand();
			l_ge_command.OpenCommand();
			l_ge_command.OpenTag("ge");

			l_ge_command.SessionID(p_sDocInstanceID);
			// A null or empty document ID leaves docmid out entirely rather than sending an empty
			// attribute.
			if ((p_sDocID != null) && (!p_sDocID.isEmpty())) {
				l_ge_command.Attribute("docmid", p_sDocID, false);
			}
			l_ge_command.Attribute("atid", p_sObjectID, false);
			l_ge_command.Attribute("fg", p_nFilterFlag);
			l_ge_command.Attribute("bb", p_nBBId);
			l_ge_command.Attribute("bc", p_nBCId);
			l_ge_command.CloseTag();

			l_ge_command.Node(p_sGeneration);
			l_ge_command.Node(p_sTokenGE);
			l_ge_command.Node(p_sAliasGE);
			l_ge_command.Node(p_sQualification);
			l_ge_command.Node(p_sANDQualNode);

			l_ge_command.CloseNode("ge");
			l_ge_command.CloseCommand();

			CDSSMsg l_msg = CDSSMsg.getInstance();
			l_ge_command.Execute(p_sDocInstanceID, l_msg, 0);

			l_nResultCode = l_msg.getResultCode();

			if (l_nResultCode < 0) {
				l_msg.MsgBegin();
				String l_sErrMsg = null;
				try {
					l_sErrMsg = l_msg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					l_sErrMsg = ErrorMsgLib.getAndFormatString(l_nResultCode);
				}

				MSTRWebAPIException l_Exception = new MSTRWebAPIException(l_sErrMsg, l_nResultCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetElementsEx", "EXCEPTION", l_Exception);
				throw l_Exception;
			}
			l_msg.MsgBegin();
			l_sResult = l_msg.UnPackString();
			return l_sResult;
		}
		catch (MSTRWebAPIException e) {
			Log.logger.throwing(CLASSNAME, "GetElementsEx", e);
			throw e;
		}
		catch (RuntimeException e) {
			Log.logger.throwing(CLASSNAME, "GetElementsEx", e);
			throw e;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetElementsEx", "RETURN", l_sResult);
			}
		}
	}

	/**
	 * Sends a "ghe" command for a hierarchy ID, with level and bc numbers and one token node, and
	 * returns the reply string with the same error handling as GetElements.
	 */
	public String GetHierarchy(String p_sDocInstanceID, String p_sHierarchyID, String p_sAttributeID, String p_sTokenGHE, int p_nFilterFlag, int p_nLevel, int p_nBCId)
			throws MSTRWebAPIException {
		String l_sResult = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetHierarchy", "ENTRY", new String[]{p_sDocInstanceID, p_sHierarchyID, p_sAttributeID, p_sTokenGHE, String.valueOf(p_nFilterFlag), String.valueOf(p_nLevel), String.valueOf(p_nBCId)});
		}
		try {
			int l_nResultCode = 0;

			CDSSXMLCommand l_ghe_command = new CDSSXMLCommand();
			l_ghe_command.OpenCommand();
			l_ghe_command.OpenTag("ghe");
			l_ghe_command.SessionID(p_sDocInstanceID);

			l_ghe_command.Attribute("dmid", p_sHierarchyID, false);
			// Same rule as docmid: atid is sent only for a non-empty attribute ID, so null or ""
			// yields a command with dmid but no atid.
			if ((p_sAttributeID != null) && (p_sAttributeID.length() > 0)) {
				l_ghe_command.Attribute("atid", p_sAttributeID, false);
			}
			l_ghe_command.Attribute("fg", p_nFilterFlag);
			l_ghe_command.Attribute("lv", p_nLevel);
			l_ghe_command.Attribute("bc", p_nBCId);
			l_ghe_command.CloseTag();

			l_ghe_command.Node(p_sTokenGHE);
			l_ghe_command.CloseNode("ghe");

			l_ghe_command.CloseCommand();

			CDSSMsg l_msg = CDSSMsg.getInstance();
			l_ghe_command.Execute(p_sDocInstanceID, l_msg, 0);

			l_nResultCode = l_msg.getResultCode();

			if (l_nResultCode < 0) {
				l_msg.MsgBegin();
				String l_sErrMsg = null;
				try {
					l_sErrMsg = l_msg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					l_sErrMsg = ErrorMsgLib.getAndFormatString(l_nResultCode);
				}

				MSTRWebAPIException l_Exception = new MSTRWebAPIException(l_sErrMsg, l_nResultCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetHierarchy", "EXCEPTION", l_Exception);
				throw l_Exception;
			}
			l_msg.MsgBegin();
			l_sResult = l_msg.UnPackString();
			return l_sResult;
		}
		catch (MSTRWebAPIException e) {
			Log.logger.throwing(CLASSNAME, "GetHierarchy", e);
			throw e;
		}
		catch (RuntimeException e) {
			Log.logger.throwing(CLASSNAME, "GetHierarchy", e);
			throw e;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetHierarchy", "RETURN", l_sResult);
			}
		}
	}
}
