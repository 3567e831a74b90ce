/*
 * Turns each object-server operation into an XML command, runs it for a session and unpacks the
 * reply. Most methods follow one sequence: build the command with CDSSXMLCommand (OpenCommand,
 * OpenTag, SessionID, attributes, optional raw child XML, closing calls, CloseCommand), get a
 * CDSSMsg, call Execute, then read getResultCode. A negative code becomes an MSTRWebAPIException
 * whose text comes from the reply or, failing that, from ErrorMsgLib. Otherwise the reply is read
 * as a string, an int, binary data or the message ID. Many overloads only fill in defaults and
 * delegate to one full version. No per-call state is kept on the instance.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.EnumValueFormatter;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.util.Map;

/**
 * Package-private, so code outside com.ralrerix.webapi reaches these operations through
 * IDSSXMLObjectServer. The class has no instance fields, so each call builds its own command and
 * reply objects.
 */
class CDSSXMLObjectServer implements IDSSXMLObjectServer {
	/**
	 * Only ParseMetricAndAttribute uses this constant for its log records. The other methods pass
	 * the same class name to the logger as a string literal.
	 */
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLObjectServer";

	/**
	 * Sends a cfd command carrying the new folder's name, its parent's ID and its description, and
	 * returns the first string unpacked from a successful reply. No child XML is added, so the
	 * element is closed with CloseNodeTag.
	 */
	@Override
	public String CreateFolder(String serverSession, String newFolderName, String parentFolderID,
			String newFolderDescription) throws MSTRWebAPIException {
		// Starts as null, so if the command fails, the RETURN trace in the finally block logs null
		// while the exception propagates to the caller.
		String strFolderID = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "CreateFolder", "ENTRY",
					new String[] { serverSession, newFolderName, parentFolderID, newFolderDescription });
		// There is no catch here. The try exists so that the RETURN trace runs on both the success
		// path and the exception path.
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			// The builder calls must run in this order: open the command, open the tag, write the
			// session and attributes, close the tag, then close the command. CloseCommand is the
			// last builder call before Execute.
			strInput.OpenCommand();
			strInput.OpenTag("cfd");
			strInput.SessionID(serverSession);
			strInput.Attribute("fdn", newFolderName, true);
			strInput.Attribute("fdid", parentFolderID, false);
			strInput.Attribute("fdd", newFolderDescription, true);
			// CloseNodeTag ends cfd without children, so no CloseNode("cfd") follows. Methods that
			// add child XML instead call CloseTag, then Node, then CloseNode with the tag name.
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			// Execute fills objMsg with the reply, and getResultCode reads the outcome from it
			// afterwards. The third argument is 0 in every Execute call in this class.
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			// Only negative result codes are failures. Zero and positive codes fall through to
			// reading the result.
			if (errorCode < 0) {
				String errorMessage = null;
				// Reads the server's error text as the first string of the reply. If that unpack
				// throws, ErrorMsgLib builds a message from the numeric code instead, so a missing
				// text does not replace the original failure with a different exception.
				objMsg.MsgBegin();
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				// The exception carries both the text and the numeric code. It is logged at SEVERE
				// and then thrown, and the finally block still writes the RETURN trace.
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "CreateFolder",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			// On success the reply is read from its beginning again with MsgBegin before the first
			// string is unpacked as the result.
			objMsg.MsgBegin();
			strFolderID = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "CreateFolder", "RETURN",
						strFolderID);
		}
		return strFolderID;
	}

	/**
	 * Sends a dobj command with the object ID as oid and the numeric type as ot. Nothing is read
	 * back: any non-negative result code counts as success, and the method returns normally.
	 */
	@Override
	public void DeleteObject(String serverSession, String objectID, int objectType) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteObject", "ENTRY",
					new String[] { serverSession, objectID, String.valueOf(objectType) });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("dobj");
			strInput.SessionID(serverSession);
			strInput.Attribute("oid", objectID, false);
			// The type is written through the int overload of Attribute. CopyObject and similar
			// methods pass String.valueOf of the number through the string overload instead.
			strInput.Attribute("ot", objectType);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				String errorMessage = null;
				objMsg.MsgBegin();
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteObject",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteObject", "RETURN");
		}
	}

	/**
	 * Builds the same dobj command as DeleteObject, but the type is fixed at 71 and an extra fg
	 * attribute of 1 is added, so the caller supplies only the GUID.
	 */
	@Override
	public void DeletePalette(String serverSession, String paletteGUID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeletePalette", "ENTRY",
					new String[] { serverSession, paletteGUID });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("dobj");
			strInput.SessionID(serverSession);
			strInput.Attribute("oid", paletteGUID, false);
			strInput.Attribute("ot", 71);
			strInput.Attribute("fg", 1);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				String errorMessage = null;
				objMsg.MsgBegin();
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeletePalette",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeletePalette", "RETURN");
		}
	}

	/**
	 * Adds returnTable = false and delegates. Because this overload has no documentID, the call
	 * then passes through the overload that supplies "" for it.
	 */
	@Override
	public String FindObject(String serverSession, String ID, int objectType, int extraInfo, int numObjStart,
			int numObj, int numRequested, int objInfoFlag, String ExtendedParameters) throws MSTRWebAPIException {
		return FindObject(serverSession, ID, objectType, extraInfo, numObjStart, numObj, numRequested, objInfoFlag,
				ExtendedParameters, false);
	}

	/**
	 * Same as the overload above but keeps the caller's documentID. It delegates with returnTable
	 * = false, so xfg is not written.
	 */
	@Override
	public String FindObject(String serverSession, String documentID, String ID, int objectType, int extraInfo,
			int numObjStart, int numObj, int numRequested, int objInfoFlag, String ExtendedParameters)
			throws MSTRWebAPIException {
		return FindObject(serverSession, documentID, ID, objectType, extraInfo, numObjStart, numObj, numRequested,
				objInfoFlag, ExtendedParameters, false);
	}

	/**
	 * Delegates with returnTable = false, so the request reaches the full overload with an empty
	 * documentID as well as no extended parameters.
	 */
	@Override
	public String FindObject(String serverSession, String ID, int objectType, int extraInfo, int numObjStart, int numObj,
			int numRequested, int objInfoFlag) throws MSTRWebAPIException {
		// This overload sends no extended parameters: "" leaves the extendable_parameter block
		// out. An objInfoFlag of 0 leaves fg out.
		return FindObject(serverSession, ID, objectType, extraInfo, numObjStart, numObj, numRequested, objInfoFlag, "",
				false);
	}

	/**
	 * Supplies "" as documentID, which the full overload treats as absent, so docmid is left out
	 * of the go element.
	 */
	@Override
	public String FindObject(String serverSession, String ID, int objectType, int extraInfo, int numObjStart,
			int numObj, int numRequested, int objInfoFlag, String ExtendedParameters, boolean returnTable)
			throws MSTRWebAPIException {

		return FindObject(serverSession, "", ID, objectType, extraInfo, numObjStart, numObj, numRequested, objInfoFlag,
				ExtendedParameters, returnTable);
	}

	/**
	 * Full version that every other FindObject overload and getRoot end in. It writes a go element
	 * with the lookup attributes, may nest caller-supplied XML inside an extendable_parameter
	 * element, and returns the first string of the reply. For example, (s, "", "X", 8, 0, 0, 50,
	 * 50, 0, "", false) writes oid X, ot 8, os 0, lv 0, bb 50 and bc 50, with no docmid, fg, xfg
	 * or child element.
	 */
	@Override
	public String FindObject(String serverSession, String documentID, String ID, int objectType, int extraInfo,
			int numObjStart, int numObj, int numRequested, int objInfoFlag, String ExtendedParameters,
			boolean returnTable) throws MSTRWebAPIException {
		String strFindObjectsXML = null;
		// extraInfo is logged by name through EnumValueFormatter with the object-flags enum.
		// documentID, ExtendedParameters and returnTable are not in the entry trace.
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "FindObject", "ENTRY",
					new String[] { serverSession, ID, String.valueOf(objectType),
							EnumValueFormatter.getString(extraInfo,
									"com.ralrerix.webapi.EnumDSSXMLObjectFlags"),
							String.valueOf(numObjStart), String.valueOf(numObj), String.valueOf(numRequested),
							String.valueOf(objInfoFlag) });
		try {
			CDSSXMLCommand objCmd = new CDSSXMLCommand();

			objCmd.OpenCommand();
			objCmd.OpenTag("go");
			objCmd.SessionID(serverSession);
			// docmid is written only when StringUtils.isNotEmpty accepts documentID. The overloads
			// without a document pass "", which keeps it out.
			if (StringUtils.isNotEmpty(documentID)) {
				objCmd.Attribute("docmid", documentID, false);
			}
			objCmd.Attribute("oid", ID, false);
			objCmd.Attribute("ot", objectType);
			objCmd.Attribute("os", extraInfo);
			// An objInfoFlag of 0 omits fg entirely rather than sending fg="0".
			if (objInfoFlag != 0) {
				objCmd.Attribute("fg", objInfoFlag);
			}
			// returnTable is sent only as its true case, as xfg with value 1. False writes
			// nothing.
			if (returnTable) {
				objCmd.Attribute("xfg", 1);
			}
			// Paging is sent as three attributes: numObjStart as lv, numObj as bb and numRequested
			// as bc. GetSearchResults and GetChangeJournalSearchResults instead send a start value
			// as bb and a count as bc.
			objCmd.Attribute("lv", numObjStart);
			objCmd.Attribute("bb", numObj);
			objCmd.Attribute("bc", numRequested);
			// CloseTag, not CloseNodeTag, is used because go may receive a child element. go is
			// therefore always ended explicitly by CloseNode("go"), even when no child is added.
			objCmd.CloseTag();
			// The extended parameters are appended raw through Node between an opened and closed
			// extendable_parameter element. This must happen before CloseNode("go") so that it
			// lands inside go.
			if (StringUtils.isNotEmpty(ExtendedParameters)) {
				objCmd.OpenTag("extendable_parameter");
				objCmd.CloseTag();
				objCmd.Node(ExtendedParameters);
				objCmd.CloseNode("extendable_parameter");
			}
			objCmd.CloseNode("go");
			objCmd.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			objCmd.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				String errorMessage = null;
				objMsg.MsgBegin();
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "FindObject", "EXCEPTION",
						mstrErr);
				throw mstrErr;
			}
			// The whole result is one string, the first item in the reply, read after rewinding
			// with MsgBegin.
			objMsg.MsgBegin();
			strFindObjectsXML = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "FindObject", "RETURN",
						strFindObjectsXML);
		}
		return strFindObjectsXML;
	}

	/**
	 * Shortest FindObject form. It passes objInfoFlag 0 to the eight-argument overload, which adds
	 * "" extended parameters and returnTable false, so none of fg, xfg or extendable_parameter is
	 * written.
	 */
	@Override
	public String FindObject(String serverSession, String ID, int objectType, int extraInfo, int numObjStart,
			int numObj, int numRequested) throws MSTRWebAPIException {
		return FindObject(serverSession, ID, objectType, extraInfo, numObjStart, numObj, numRequested, 0);
	}

	/**
	 * Delegates with findObjByPathFlags = 0. Unlike FindObject's fg, gobpf is still written with
	 * that 0.
	 */
	@Override
	public String FindObjectByPath(String serverSession, int objectType, int extraInfo, int numObjStart, int numObj,
			int numRequested, String objPath) throws MSTRWebAPIException {
		return FindObjectByPath(serverSession, objectType, extraInfo, numObjStart, numObj, numRequested, objPath, 0);
	}

	/**
	 * Looks objects up by path with a gobp command. The path goes in objp and the paging uses the
	 * same lv/bb/bc mapping as FindObject. It has no child content, and the first reply string is
	 * returned.
	 */
	@Override
	public String FindObjectByPath(String serverSession, int objectType, int extraInfo, int numObjStart, int numObj,
			int numRequested, String objPath, int findObjByPathFlags) throws MSTRWebAPIException {
		String strFindObjectsXML = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "FindObjectByPath", "ENTRY",
					new String[] { serverSession, String.valueOf(objectType),
							EnumValueFormatter.getString(extraInfo,
									"com.ralrerix.webapi.EnumDSSXMLObjectFlags"),
							String.valueOf(numObjStart), String.valueOf(numObj), String.valueOf(numRequested), objPath,
							String.valueOf(findObjByPathFlags) });
		try {
			CDSSXMLCommand objCmd = new CDSSXMLCommand();

			objCmd.OpenCommand();
			objCmd.OpenTag("gobp");
			objCmd.SessionID(serverSession);
			objCmd.Attribute("objp", objPath, true);
			objCmd.Attribute("ot", objectType);
			objCmd.Attribute("os", extraInfo);
			objCmd.Attribute("lv", numObjStart);
			objCmd.Attribute("bb", numObj);
			objCmd.Attribute("bc", numRequested);
			// gobpf is written unconditionally, so the default 0 from the shorter overload is sent
			// explicitly.
			objCmd.Attribute("gobpf", findObjByPathFlags);

			objCmd.CloseNodeTag();
			objCmd.CloseCommand();

			CDSSMsg objMsg = CDSSMsg.getInstance();
			objCmd.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				String errorMessage = null;
				objMsg.MsgBegin();
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "FindObjectByPath",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			strFindObjectsXML = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "FindObjectByPath",
						"RETURN", strFindObjectsXML);
		}

		return strFindObjectsXML;
	}

	/**
	 * Delegates with timeOut = -1, which selects the plain three-argument Execute below.
	 */
	@Override
	public String GetFolderID(String serverSession, int folderType) throws MSTRWebAPIException {
		return GetFolderID(serverSession, folderType, -1);
	}

	/**
	 * Sends gfid with the numeric folderType under fdn and returns the first reply string. timeOut
	 * is not included in the entry trace.
	 */
	@Override
	public String GetFolderID(String serverSession, int folderType, int timeOut) throws MSTRWebAPIException {
		String strFolderID = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFolderID", "ENTRY",
					new String[] { serverSession, String.valueOf(folderType) });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("gfid");
			strInput.SessionID(serverSession);
			strInput.Attribute("fdn", folderType);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			// Only a positive timeout uses the five-argument Execute, with false and the timeout.
			// Zero and negative values, including the -1 default, take the ordinary call.
			if (timeOut > 0) {
				strInput.Execute(serverSession, objMsg, 0, false, timeOut);
			} else {
				strInput.Execute(serverSession, objMsg, 0);
			}
			int errorCode = objMsg.getResultCode();

			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				// these error codes are thrown without being logged
				switch (errorCode) {
				case -2147209051:
				case -2147008845:
					break;
				default:
					Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFolderID",
							"EXCEPTION", mstrErr);
					break;
				}
				throw mstrErr;
			}
			objMsg.MsgBegin();
			strFolderID = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFolderID", "RETURN",
						strFolderID);
		}
		return strFolderID;
	}

	/**
	 * Sends gopr with the property mask as fg and the caller's object XML as child content, and
	 * returns the first reply string. The mask is logged by name through the property-flags enum.
	 */
	@Override
	public String GetProperties(String serverSession, String objectContent, int objectProperties)
			throws MSTRWebAPIException {
		String strPropertiesXML = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetProperties", "ENTRY",
					new String[] { serverSession, objectContent, EnumValueFormatter.getString(objectProperties,
							"com.ralrerix.webapi.EnumDSSXMLPropertyFlags") });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("gopr");
			strInput.SessionID(serverSession);
			strInput.Attribute("fg", objectProperties);
			// CloseTag leaves gopr open so that objectContent is appended inside it, and
			// CloseNode("gopr") ends it afterwards.
			strInput.CloseTag();
			strInput.Node(objectContent);
			strInput.CloseNode("gopr");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetProperties",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			strPropertiesXML = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetProperties", "RETURN",
						strPropertiesXML);
		}
		return strPropertiesXML;
	}

	/**
	 * Sends gfps with no attributes. contextNodeID acts as the session both in SessionID and in
	 * Execute, and the first reply string is returned.
	 */
	@Override
	public String GetFlexProperties(String contextNodeID) throws MSTRWebAPIException {
		String strFlexPropertiesXML = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFlexProperties", "ENTRY",
					new String[] { contextNodeID });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("gfps");
			strInput.SessionID(contextNodeID);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFlexProperties",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			strFlexPropertiesXML = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFlexProperties",
						"RETURN", strFlexPropertiesXML);
		}
		return strFlexPropertiesXML;
	}

	/**
	 * Lists the root by calling the seven-argument FindObject with an empty ID and type 8. At FINE
	 * level both this method's trace and FindObject's own ENTRY/RETURN records are written.
	 */
	@Override
	public String getRoot(String serverSession, int extraInfo, int numObjStart, int numObj, int numRequested)
			throws MSTRWebAPIException {
		String strRootXML = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "getRoot", "ENTRY",
					new String[] { serverSession,
							EnumValueFormatter.getString(extraInfo,
									"com.ralrerix.webapi.EnumDSSXMLObjectFlags"),
							String.valueOf(numObjStart), String.valueOf(numObj), String.valueOf(numRequested) });
		try {
			strRootXML = FindObject(serverSession, "", 8, extraInfo, numObjStart, numObj, numRequested);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "getRoot", "RETURN",
						strRootXML);
		}
		return strRootXML;
	}

	/**
	 * Delegates with bForRSDTransaction = false, which keeps bftr out of the command.
	 */
	@Override
	public String GetSearchResults(String serverSession, String searchInstanceID, int requestType, int numObjStart,
			int numObj, StringWrapper originalQuestion, IntWrapper status) throws MSTRWebAPIException {
		return (GetSearchResults(serverSession, searchInstanceID, requestType, false, numObjStart, numObj,
				originalQuestion, status));
	}

	/**
	 * Delegates with queryStatusReturn = -1, which keeps qsr out of the command.
	 */
	@Override
	public String GetSearchResults(String serverSession, String searchInstanceID, int requestType,
			boolean bForRSDTransaction, int numObjStart, int numObj, StringWrapper originalQuestion, IntWrapper status)
			throws MSTRWebAPIException {
		return (GetSearchResults(serverSession, searchInstanceID, requestType, bForRSDTransaction, numObjStart, numObj,
				originalQuestion, status, -1));
	}

	/**
	 * Reads one page of results for a search instance. It returns the results XML and reports the
	 * outcome through two caller-owned wrappers: status receives the result code and
	 * originalQuestion receives the question text.
	 */
	@Override
	public String GetSearchResults(String serverSession, String searchInstanceID, int requestType,
			boolean bForRSDTransaction, int numObjStart, int numObj, StringWrapper originalQuestion, IntWrapper status,
			int queryStatusReturn) throws MSTRWebAPIException {
		// Starts as "" rather than null, so a positive result code, which skips reading, returns
		// an empty string.
		String strSearchResultsXML = "";
		// The two wrapper slots are logged as null at entry because the wrappers are not filled
		// until after the command runs.
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchResults", "ENTRY",
					new String[] { serverSession, searchInstanceID, EnumValueFormatter.getString(requestType,
							"com.ralrerix.webapi.EnumDSSXMLObjectFlags"), String.valueOf(numObjStart),
							String.valueOf(numObj), null, null });
		try {
			// Both wrappers are required. If either is null, an exception without a result code is
			// logged and thrown before any command is built. The finally block still writes the
			// RETURN trace.
			if ((status == null) || (originalQuestion == null)) {
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(
						"Null wrapper object passed to GetSearchResults function.");
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchResults",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("gsr");
			strInput.SessionID(serverSession);
			// searchInstanceID goes in mid, requestType in fg, numObjStart in bb and numObj in bc.
			strInput.Attribute("mid", searchInstanceID, true);
			strInput.Attribute("fg", requestType);
			strInput.Attribute("bb", numObjStart);
			strInput.Attribute("bc", numObj);
			// qsr is sent only for values of 0 or more, so the -1 default from the shorter
			// overloads leaves it out.
			if (queryStatusReturn > -1) {
				strInput.Attribute("qsr", queryStatusReturn);
			}
			// bftr is sent only as its true case, with value 1.
			if (bForRSDTransaction) {
				strInput.Attribute("bftr", 1);
			}

			strInput.CloseNodeTag();

			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchResults",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			// status receives the non-negative code. originalQuestion is reset to "" before any
			// reading, so a positive code leaves it empty rather than holding a previous value.
			status.setInt(errorCode);
			originalQuestion.setString("");
			// Only a code of exactly 0 reads the reply. For example, code 1 returns "", with
			// status 1 and an empty originalQuestion.
			if (errorCode == 0) {
				objMsg.MsgBegin();
				strSearchResultsXML = objMsg.UnPackString();
				// The question is the second string of the reply, read after the results string.
				// If it is missing, the results XML itself is copied into originalQuestion and a
				// WARNING is logged instead of throwing.
				try {
					originalQuestion.setString(objMsg.UnPackString());
				} catch (MSTRWebAPIException e) {
					originalQuestion.setString(strSearchResultsXML);
					Log.logger.logp(Level.WARNING, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchResults",
							"Search Question XML not found.  Earlier version of server assumed.");
				}
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchResults",
						"RETURN", new Object[] { originalQuestion, status, strSearchResultsXML });
		}
		return strSearchResultsXML;
	}

	/**
	 * Sends pgs for the session. mid is added only when searchID is non-null and non-empty, so an
	 * empty ID sends a pgs element carrying only the session. Nothing is read back.
	 */
	@Override
	public void PurgeSearch(String serverSession, String searchID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "PurgeSearch", "ENTRY",
					new String[] { serverSession, searchID });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("pgs");
			strInput.SessionID(serverSession);
			if ((searchID != null) && (searchID.length() > 0)) {
				strInput.Attribute("mid", searchID, false);
			}

			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "PurgeSearch",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "PurgeSearch", "RETURN");
		}
	}

	/**
	 * Sends gli with the start as bb, the count as bc and flags as fg, plus the caller's request
	 * XML as child content, and returns the first reply string.
	 */
	@Override
	public String GetLinkItems(String serverSession, String linkItemRequests, int numObjStart, int numObj,
			int flags) throws MSTRWebAPIException {
		String strLinkItemsXML = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetLinkItems", "ENTRY",
					new String[] { serverSession, linkItemRequests, String.valueOf(numObjStart), String.valueOf(numObj),
							EnumValueFormatter.getString(flags,
									"com.ralrerix.webapi.EnumDSSXMLPropertyFlags") });

		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("gli");
			strInput.SessionID(serverSession);
			strInput.Attribute("bb", numObjStart);
			strInput.Attribute("bc", numObj);
			strInput.Attribute("fg", flags);
			strInput.CloseTag();
			strInput.Node(linkItemRequests);
			strInput.CloseNode("gli");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetLinkItems",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			strLinkItemsXML = objMsg.UnPackString();
		} catch (MSTRWebAPIException mstrErr) {
			Log.logger.throwing("com.ralrerix.webapi.CDSSXMLObjectServer", "GetLinkItems", mstrErr);
			throw mstrErr;
		} catch (RuntimeException rexp) {
			Log.logger.throwing("com.ralrerix.webapi.CDSSXMLObjectServer", "GetLinkItems", rexp);
			throw rexp;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetLinkItems", "RETURN",
						strLinkItemsXML);
		}
		return strLinkItemsXML;
	}

	/**
	 * Sends sli with the request XML as child content and reads nothing back. Only
	 * RuntimeException is caught here, so a server error is logged once, at SEVERE.
	 */
	@Override
	public void SetLinkItems(String serverSession, String linkItemRequests) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SetLinkItems", "ENTRY",
					new String[] { serverSession, linkItemRequests });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("sli");
			strInput.SessionID(serverSession);
			strInput.CloseTag();
			strInput.Node(linkItemRequests);
			strInput.CloseNode("sli");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SetLinkItems",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
		} catch (RuntimeException rexp) {
			Log.logger.throwing("com.ralrerix.webapi.CDSSXMLObjectServer", "SetLinkItems", rexp);
			throw rexp;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SetLinkItems", "RETURN");
		}
	}

	/**
	 * Mirror of SetLinkItems for the dli command. The request XML is the only child, no result is
	 * read, and runtime failures are recorded through throwing before being rethrown.
	 */
	@Override
	public void DeleteLinkItems(String serverSession, String linkItemRequests) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteLinkItems", "ENTRY",
					new String[] { serverSession, linkItemRequests });
		}
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("dli");
			strInput.SessionID(serverSession);
			strInput.CloseTag();
			strInput.Node(linkItemRequests);
			strInput.CloseNode("dli");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteLinkItems",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
		} catch (RuntimeException rexp) {
			Log.logger.throwing("com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteLinkItems", rexp);
			throw rexp;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteLinkItems",
						"RETURN");
		}
	}

	/**
	 * Runs a quick_search command and returns the first reply string. qscmd, sto, cn, qsr and
	 * outputType are always written, while the remaining parameters are written only when set. For
	 * example, with recursive 1, imo 0, resolve_shortcut 0 and every string empty or null, only
	 * those five attributes follow the session.
	 */
	@Override
	public String SynchronousQuickSearch(String serverSession, int quickSearchCommand, String naturalPhrase,
			int storeTo, int type_constraint, int pass_mask, String dest_search_folder_id, int recursive, int imo,
			int resolve_shortcut, String search_folders, String owner_id, String types, String bctime, String ectime,
			String bmtime, String emtime, int outputType) throws MSTRWebAPIException {
		String strSearchResultsXML = "";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SynchronousQuickSearch",
					"ENTRY",
					new String[] { serverSession, String.valueOf(quickSearchCommand), naturalPhrase,
							String.valueOf(storeTo), String.valueOf(type_constraint), String.valueOf(pass_mask),
							dest_search_folder_id, String.valueOf(recursive), String.valueOf(imo),
							String.valueOf(resolve_shortcut), search_folders, owner_id, types, bctime, ectime, bmtime,
							emtime, String.valueOf(outputType) });
		}
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("quick_search");
			strInput.SessionID(serverSession);
			strInput.Attribute("qscmd", quickSearchCommand);

			// The phrase is sent only when StringUtils.isEmpty rejects it, so an empty phrase
			// leaves np out.
			if (!StringUtils.isEmpty(naturalPhrase))
				strInput.Attribute("np", naturalPhrase, true);
			strInput.Attribute("sto", storeTo);
			strInput.Attribute("cn", type_constraint);
			// pass_mask is sent under qsr. Search and GetSearchResults use the same attribute name
			// for their own values.
			strInput.Attribute("qsr", pass_mask);
			strInput.Attribute("outputType", outputType);
			if (!StringUtils.isEmpty(dest_search_folder_id)) {
				strInput.Attribute("dsp", dest_search_folder_id, false);
			}
			// recursive is treated as 1 by default: that value is not sent, while 0 or any other
			// value is written out.
			if (recursive != 1) {
				strInput.Attribute("recurisve", recursive);
			}
			// imo and resolve_shortcut follow the same rule: they are written only when non-zero.
			if (imo != 0) {
				strInput.Attribute("imo", imo);
			}
			if (resolve_shortcut != 0) {
				strInput.Attribute("resolve_shortcut", resolve_shortcut);
			}
			// Each string filter below is written only when StringUtils.isEmpty rejects it, so
			// empty or absent filters add nothing to the command.
			if (!StringUtils.isEmpty(search_folders)) {
				strInput.Attribute("search_folders", search_folders, false);
			}
			if (!StringUtils.isEmpty(owner_id)) {
				strInput.Attribute("owid", owner_id, false);
			}
			if (!StringUtils.isEmpty(types)) {
				strInput.Attribute("types", types, false);
			}
			if (!StringUtils.isEmpty(bctime)) {
				strInput.Attribute("bctime", bctime, false);
			}
			if (!StringUtils.isEmpty(ectime)) {
				strInput.Attribute("ectime", ectime, false);
			}
			if (!StringUtils.isEmpty(bmtime)) {
				strInput.Attribute("bmtime", bmtime, false);
			}
			if (!StringUtils.isEmpty(emtime)) {
				strInput.Attribute("emtime", emtime, false);
			}

			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SynchronousQuickSearch",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			// The results XML is the first reply string, read after MsgBegin.
			objMsg.MsgBegin();
			strSearchResultsXML = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchResults",
						"RETURN", new String[] { strSearchResultsXML });
		}
		return strSearchResultsXML;
	}

	/**
	 * Uses usePreviousSearch true, bctime -1 and fields "name". Because bctime is -1, neither qsr
	 * nor fields is written, so "name" does not reach the command through this overload.
	 */
	@Override
	public String Search(String contextNodeID, String searchContent) throws MSTRWebAPIException {
		return Search(contextNodeID, searchContent, true, -1, "name");

	}

	/**
	 * Delegates with defaultFolderType = 1, which the full version treats as no fo attribute.
	 */
	@Override
	public String Search(String contextNodeID, String searchContent, boolean usePreviousSearch, int bctime,
			String comma_separated_fields) throws MSTRWebAPIException {
		return Search(contextNodeID, searchContent, usePreviousSearch, bctime, comma_separated_fields, 1);
	}

	/**
	 * Starts a search by sending srch with the search XML as child content. It returns the reply's
	 * message ID, not unpacked content, and only contextNodeID and searchContent appear in the
	 * entry trace.
	 */
	@Override
	public String Search(String contextNodeID, String searchContent, boolean usePreviousSearch, int bctime,
			String comma_separated_fields, int defaultFolderType) throws MSTRWebAPIException {
		String strSearchID = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "Search", "ENTRY",
					new String[] { contextNodeID, searchContent });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("srch");
			strInput.SessionID(contextNodeID);
			// Both conditions must hold. Passing false, or a bctime of -1, drops qsr and fields
			// together, since the fields value is never sent alone.
			if (usePreviousSearch && (bctime != -1)) {
				strInput.Attribute("qsr", bctime);
				strInput.Attribute("fields", comma_separated_fields, false);
			}
			// fo is sent only for values above 1, so 1, 0 and negative types all leave it out.
			if (defaultFolderType > 1) {
				strInput.Attribute("fo", defaultFolderType);
			}

			strInput.CloseTag();
			strInput.Node(searchContent);
			strInput.CloseNode("srch");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "Search", "EXCEPTION",
						mstrErr);
				throw mstrErr;
			}
			// The result is taken from getMessageID. No MsgBegin or unpack happens on this path.
			strSearchID = objMsg.getMessageID();

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "Search", "RETURN",
						strSearchID);
		}
		return strSearchID;
	}

	/**
	 * Sends sopr with the mask as fg and the property XML as child content. Nothing is read back,
	 * and the mask is logged by name through the property-flags enum.
	 */
	@Override
	public void SetProperties(String serverSession, String objectProps, int propsMask) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SetProperties", "ENTRY",
					new String[] { serverSession, objectProps, EnumValueFormatter.getString(propsMask,
							"com.ralrerix.webapi.EnumDSSXMLPropertyFlags") });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("sopr");
			strInput.SessionID(serverSession);
			strInput.Attribute("fg", propsMask);
			strInput.CloseTag();
			strInput.Node(objectProps);
			strInput.CloseNode("sopr");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SetProperties",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SetProperties", "RETURN");
		}
	}

	/**
	 * Sends copy_object and returns the first reply string. The source type is sent in ot and
	 * destType in fg, both through the string overload with String.valueOf. newName goes in n and
	 * destFolderID in fdid.
	 */
	@Override
	public String CopyObject(String serverSession, String sourceID, int SrcType, int destType, String newName,
			String destFolderID) throws MSTRWebAPIException {
		// Starts as "", so the RETURN trace shows an empty string rather than null when the
		// command fails.
		String strObjectsXML = "";

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "CopyObject", "ENTRY",
					new String[] { serverSession, sourceID, String.valueOf(SrcType), EnumValueFormatter.getString(
							destType, "com.ralrerix.webapi.EnumDSSXMLObjectFlags"), newName, destFolderID });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("copy_object");
			strInput.SessionID(serverSession);
			strInput.Attribute("oid", sourceID, false);
			strInput.Attribute("ot", String.valueOf(SrcType), false);
			strInput.Attribute("fg", String.valueOf(destType), false);
			strInput.Attribute("n", newName, true);
			strInput.Attribute("fdid", destFolderID, false);
			// CloseTag is followed directly by CloseNode, so copy_object is written as an opened
			// and closed element with no children.
			strInput.CloseTag();

			strInput.CloseNode("copy_object");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "CopyObject",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			strObjectsXML = objMsg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "CopyObject", "RETURN",
						strObjectsXML);
		}
		return strObjectsXML;
	}

	/**
	 * Sends save_object with oid, ot and fg, the last two as decimal strings, and objContent as
	 * child content. Nothing is read back.
	 */
	@Override
	public void SaveObject(String serverSession, String objID, int objType, String objContent, int objProps)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveObject", "ENTRY",
					new String[] { serverSession, objID, String.valueOf(objType), objContent, EnumValueFormatter
							.getString(objProps, "com.ralrerix.webapi.EnumDSSXMLObjectFlags") });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("save_object");
			strInput.SessionID(serverSession);
			strInput.Attribute("oid", objID, false);
			strInput.Attribute("ot", String.valueOf(objType), false);
			strInput.Attribute("fg", String.valueOf(objProps), false);
			strInput.CloseTag();
			strInput.Node(objContent);
			strInput.CloseNode("save_object");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveObject",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveObject", "RETURN");
		}
	}

	/**
	 * Sends ppgacl with the document ID as did and the flags as fg, and no child content. It
	 * returns the first reply string, or "" in the RETURN trace when the command fails.
	 */
	@Override
	public String PropagateToChildren(String serverSession, String documentID, int objProps) throws MSTRWebAPIException {
		String strPayloadXML = "";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "PropagateToChildren", "ENTRY",
					new String[] { serverSession, documentID, EnumValueFormatter.getString(objProps,
							"com.ralrerix.webapi.EnumDSSXMLObjectFlags") });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("ppgacl");
			strInput.SessionID(serverSession);
			strInput.Attribute("did", documentID, false);
			strInput.Attribute("fg", objProps);

			strInput.CloseTag();

			strInput.CloseNode("ppgacl");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "PropagateToChildren",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			strPayloadXML = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "PropagateToChildren",
						"RETURN", strPayloadXML);
		}
		return strPayloadXML;
	}

	/**
	 * Sends save_objects with the caller's payload as the only child. The entry trace carries no
	 * arguments, so neither the session nor the payload is logged, and nothing is read back.
	 */
	@Override
	public void ExecuteBulkSave(String serverSession, String payload) throws MSTRWebAPIException {
		String strPayloadXML = "";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ExecuteBulkSave", "ENTRY");
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("save_objects");
			strInput.SessionID(serverSession);

			strInput.CloseTag();

			strInput.Node(payload);

			strInput.CloseNode("save_objects");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ExecuteBulkSave",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ExecuteBulkSave",
						"RETURN");
		}
	}

	/**
	 * Sends saveas_object with the name, destination type, destination ID and flags, plus the
	 * object XML as child content, and returns the first reply string.
	 */
	@Override
	public String SaveAsObject(String serverSession, String newObjName, int destType, String destID,
			String objectContent, int newObjProps, int option) throws MSTRWebAPIException {
		String strObjectsXML = "";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveAsObject", "ENTRY",
					new String[] { serverSession, newObjName, String.valueOf(destType), destID, objectContent,
							EnumValueFormatter.getString(newObjProps,
									"com.ralrerix.webapi.EnumDSSXMLObjectFlags") });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("saveas_object");
			strInput.SessionID(serverSession);
			strInput.Attribute("n", newObjName, true);
			strInput.Attribute("ot", String.valueOf(destType), false);
			strInput.Attribute("fdid", destID, false);
			strInput.Attribute("fg", String.valueOf(newObjProps), false);
			// option is sent as xfg only when it is non-zero.
			if (option != 0) {
				strInput.Attribute("xfg", String.valueOf(option), false);
			}
			strInput.CloseTag();
			strInput.Node(objectContent);
			strInput.CloseNode("saveas_object");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveAsObject",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			strObjectsXML = objMsg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveAsObject", "RETURN",
						strObjectsXML);
		}
		return strObjectsXML;
	}

	/**
	 * Delegates with suppressNotification = false, so snc is not sent.
	 */
	@Override
	public String MoveObject(String serverSession, String sourceID, int SrcType, int destType, String newName,
			String destFolderID) throws MSTRWebAPIException {
		return MoveObject(serverSession, sourceID, SrcType, destType, newName, destFolderID, false);
	}

	/**
	 * Sends move_object with the same oid, ot, fg, n and fdid attributes as CopyObject and returns
	 * the first reply string. Only suppressNotification is logged differently: it is absent from
	 * the entry trace.
	 */
	@Override
	public String MoveObject(String serverSession, String sourceID, int SrcType, int destType, String newName,
			String destFolderID, boolean suppressNotification) throws MSTRWebAPIException {
		String strObjectsXML = "";

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "MoveObject", "ENTRY",
					new String[] { serverSession, sourceID, String.valueOf(SrcType), EnumValueFormatter.getString(
							destType, "com.ralrerix.webapi.EnumDSSXMLObjectFlags"), newName, destFolderID });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("move_object");
			strInput.SessionID(serverSession);
			strInput.Attribute("oid", sourceID, false);
			strInput.Attribute("ot", String.valueOf(SrcType), false);
			strInput.Attribute("fg", String.valueOf(destType), false);
			strInput.Attribute("n", newName, true);
			strInput.Attribute("fdid", destFolderID, false);

			// snc is written only for true, as the string "1".
			if(suppressNotification){
				strInput.Attribute("snc", "1", false);
			}

			strInput.CloseTag();

			strInput.CloseNode("move_object");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(serverSession, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "MoveObject",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			strObjectsXML = objMsg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "MoveObject", "RETURN",
						strObjectsXML);
		}
		return strObjectsXML;
	}

	/**
	 * Sends gsdid with no attributes, using contextNodeID as both the session and the Execute
	 * target, and returns the first reply string.
	 */
	@Override
	public String GetServerDefID(String contextNodeID) throws MSTRWebAPIException {
		String strServerDefID = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetServerDefID", "ENTRY",
					new String[] { contextNodeID });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("gsdid");
			strInput.SessionID(contextNodeID);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetServerDefID",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			strServerDefID = objMsg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetServerDefID", "RETURN",
						strServerDefID);
		}

		return strServerDefID;
	}

	/**
	 * Sends get_svrdef_settings with no attributes and returns the first reply string. No
	 * SessionID call is made, so contextNodeID reaches only Execute, and the entry trace has no
	 * arguments.
	 */
	@Override
	public String GetServerDef(String contextNodeID) throws MSTRWebAPIException {
		String strServerDef = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetServerDef", "ENTRY");
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("get_svrdef_settings");
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetServerDef",
						"EXCEPTION", mstrErr);
				throw mstrErr;

			}
			objMsg.MsgBegin();
			strServerDef = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetServerDef", "RETURN",
						strServerDef);
		}

		return strServerDef;
	}

	/**
	 * Sends arts with only the session and reads nothing back. Any non-negative code counts as
	 * success.
	 */
	@Override
	public void ApplyRuntimeSettings(String contextNodeID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ApplyRuntimeSettings",
					"ENTRY", new String[] { contextNodeID });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("arts");
			strInput.SessionID(contextNodeID);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ApplyRuntimeSettings",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ApplyRuntimeSettings",
						"RETURN");
		}
	}

	/**
	 * Sends gslid with the object ID as pgd and the type as slnk, and returns the first reply
	 * string.
	 */
	@Override
	public String GetSystemLinkID(String contextNodeID, String objectID, int objectType) throws MSTRWebAPIException {
		String strSystemLinkID = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemLinkID", "ENTRY",
					new String[] { contextNodeID, objectID, String.valueOf(objectType) });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("gslid");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("pgd", objectID, false);
			strInput.Attribute("slnk", objectType);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				String errorMessage = null;
				objMsg.MsgBegin();
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemLinkID",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			strSystemLinkID = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemLinkID",
						"RETURN", strSystemLinkID);
				// Nested inside the FINE check, so it runs only when FINEST is also enabled. It
				// logs a newly created RuntimeException to record the current call stack. Nothing
				// is thrown.
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemLinkID",
							"EXCEPTION", new RuntimeException());
				}
			}
		}
		return strSystemLinkID;
	}

	/**
	 * Sends manipulate_user_answers with strCmd as child content and returns the first reply
	 * string. The same FINEST stack record as GetSystemLinkID follows the RETURN trace.
	 */
	@Override
	public String ManipulateUserAnswer(String contextNodeID, String strCmd) throws MSTRWebAPIException {
		String strCmdBak = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ManipulateUserAnswer",
					"ENTRY", new String[] { contextNodeID, strCmd });
		}
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("manipulate_user_answers");
			strInput.SessionID(contextNodeID);
			strInput.CloseTag();
			strInput.Node(strCmd);
			strInput.CloseNode("manipulate_user_answers");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ManipulateUserAnswer",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			strCmdBak = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ManipulateUserAnswer",
						"RETURN", strCmdBak);
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, "com.ralrerix.webapi.CDSSXMLObjectServer", "ManipulateUserAnswer",
							"EXCEPTION", new RuntimeException());
				}
			}
		}
		return strCmdBak;
	}

	/**
	 * Sends gsfns with flags as a decimal string in fg and returns the first reply string.
	 */
	@Override
	public String GetSystemFunctions(String contextNodeID, int flags) throws MSTRWebAPIException {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemFunctions", "ENTRY",
					new String[] { contextNodeID, String.valueOf(flags) });
		}
		String result = null;

		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("gsfns");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("fg", String.valueOf(flags), false);
			strInput.CloseNodeTag();
			strInput.CloseCommand();

			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemFunctions",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			// If the success reply carries no string, the unpack failure becomes "" instead of an
			// exception. Only errors from the result code are thrown.
			try {
				result = objMsg.UnPackString();
			} catch (MSTRWebAPIException e) {
				result = "";
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemFunctions",
						"RETURN", result);
			}
		}
		return result;
	}

	/**
	 * Sends objlk with strCmd as child content and returns the first reply string, with the same
	 * FINEST stack record after the RETURN trace.
	 */
	@Override
	public String ObjectLock(String contextNodeID, String strCmd) throws MSTRWebAPIException {
		String strObjLkReturn = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ObjectLock", "ENTRY",
					new String[] { contextNodeID, strCmd });
		}
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("objlk");
			strInput.SessionID(contextNodeID);
			strInput.CloseTag();
			strInput.Node(strCmd);
			strInput.CloseNode("objlk");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ObjectLock",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			strObjLkReturn = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ObjectLock", "RETURN",
						strObjLkReturn);
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, "com.ralrerix.webapi.CDSSXMLObjectServer", "ObjectLock",
							"EXCEPTION", new RuntimeException());
				}
			}
		}
		return strObjLkReturn;
	}

	/**
	 * Sends ism with strInvoke as child content and returns the first reply string. The RETURN
	 * trace omits that value.
	 */
	@Override
	public String InvokeSourceManipulator(String contextNodeID, String strInvoke) throws MSTRWebAPIException {
		String messageID = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "InvokeSourceManipulator",
					"ENTRY", new String[] { contextNodeID, strInvoke });
		}
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("ism");
			strInput.SessionID(contextNodeID);
			strInput.CloseTag();
			strInput.Node(strInvoke);
			strInput.CloseNode("ism");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer",
						"InvokeSourceManipulator", "EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			messageID = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "InvokeSourceManipulator",
						"RETURN");
			}
		}
		return messageID;
	}

	/**
	 * Sends the same ism command as InvokeSourceManipulator but reads the reply as binary data. It
	 * returns the bytes, or null when the reply carries no data.
	 */
	@Override
	public byte[] GetSourceManipulatorDelta(String contextNodeID, String strRequest) throws MSTRWebAPIException {
		byte[] delta = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer",
					"GetSourceManipulatorDelta", "ENTRY", new String[] { contextNodeID, strRequest });
		}
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("ism");
			strInput.SessionID(contextNodeID);
			strInput.CloseTag();
			strInput.Node(strRequest);
			strInput.CloseNode("ism");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer",
						"GetSourceManipulatorDelta", "EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			// isThereData is checked before reading, so an empty success reply returns null rather
			// than failing in UnPackBinary.
			if (objMsg.isThereData()) {
				// UnPackBinary fills this wrapper, which is then discarded. Callers get the size
				// from the array's length.
				IntWrapper iLength = new IntWrapper();
				delta = objMsg.UnPackBinary(iLength);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer",
						"GetSourceManipulatorDelta", "RETURN");
			}
		}
		return delta;
	}

	/**
	 * Sends FilterExp with filterQual as child content and returns the first reply string.
	 */
	@Override
	public String GetFilterExpression(String contextNodeID, String filterQual) throws MSTRWebAPIException {
		String objectContent = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFilterExpression",
					"ENTRY", new String[] { contextNodeID, filterQual });
		}
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("FilterExp");
			strInput.SessionID(contextNodeID);
			strInput.CloseTag();
			strInput.Node(filterQual);
			strInput.CloseNode("FilterExp");
			strInput.CloseCommand();

			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFilterExpression",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			objectContent = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFilterExpression",
						"RETURN", objectContent);
			}
		}

		return objectContent;
	}

	/**
	 * Sends get_root_exp with the document ID as did and no child content, and returns the first
	 * reply string.
	 */
	@Override
	public String GetRootExpression(String contextNodeID, String docID) throws MSTRWebAPIException {
		String strRootExp = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetRootExpression", "ENTRY",
					new String[] { contextNodeID, docID });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("get_root_exp");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("did", docID, false);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetRootExpression",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			strRootExp = objMsg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetRootExpression",
						"RETURN", strRootExp);
		}

		return strRootExp;
	}

	/**
	 * Sends gdmatlk with the dimension ID as dmid and returns the first reply string.
	 */
	@Override
	public String GetDimensionAttributeLock(String contextNodeID, String dimID) throws MSTRWebAPIException {
		String responseMsg = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetDimensionAttributeLock",
					"ENTRY", new String[] { contextNodeID, dimID });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("gdmatlk");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("dmid", dimID, false);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer",
						"GetDimensionAttributeLock", "EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			responseMsg = objMsg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer",
						"GetDimensionAttributeLock", "RETURN", responseMsg);
		}
		return responseMsg;

	}

	/**
	 * Sends gdsns with only the session. As in GetSystemFunctions, a success reply with no string
	 * returns "" rather than throwing.
	 */
	@Override
	public String GetConfiguredDSNs(String contextNodeID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetConfiguredDSNs", "ENTRY",
					new String[] { contextNodeID });
		}
		String result = null;
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("gdsns");
			strInput.SessionID(contextNodeID);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetConfiguredDSNs",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			try {
				result = objMsg.UnPackString();
			} catch (MSTRWebAPIException e) {
				result = "";
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetConfiguredDSNs",
						"RETURN", result);
			}
		}
		return result;
	}

	/**
	 * Sends grpttmaps with docJobID as did and returns the first reply string. docJobID is not
	 * included in the entry trace.
	 */
	@Override
	public String GetTransactionReportXML(String contextNodeID, String docJobID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetTransactionReportXML",
					"ENTRY", new String[] { contextNodeID });
		}
		String result = null;
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("grpttmaps");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("did", docJobID, false);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetTransactionReportXML",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			result = objMsg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetTransactionReportXML",
						"RETURN", result);
			}
		}
		return result;
	}

	/**
	 * Delegates with a null documentID. The full version writes mid without checking for
	 * emptiness, so that null is passed on to Attribute.
	 */
	@Override
	public String ParseMetric(String contextNodeID, String metricID, String metricForm, String availableColumns,
			String parentFilter, int flags, int templateType, String folderID) throws MSTRWebAPIException {
		return ParseMetric(contextNodeID, null, metricID, metricForm, availableColumns, parentFilter, flags,
				templateType, folderID);
	}

	/**
	 * Delegates with a null formID, which ParseMetricAndAttribute leaves out of the command.
	 */
	@Override
	public String ParseMetric(String contextNodeID, String documentID, String metricID, String metricForm,
			String availableColumns, String parentFilter, int flags, int templateType, String folderID)
			throws MSTRWebAPIException {
		// 4 is the metric object type
		return ParseMetricAndAttribute(contextNodeID, documentID, metricID, 4, metricForm, availableColumns,
				parentFilter, flags, templateType, folderID, null);
	}

	/**
	 * Sends pm and returns the first reply string. mid is always written, oid, fdid and frmid only
	 * when non-empty, and ot, ac and fg from objectType, accessFlags and templateType. All three
	 * entry points are traced under the name ParseMetric.
	 */
	@Override
	public String ParseMetricAndAttribute(String contextNodeID, String documentID, String objectID, int objectType,
			String form, String availableColumns, String parentFilter, int accessFlags, int templateType,
			String folderID, String formID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "ParseMetric", "ENTRY", new String[] { contextNodeID });

		String strParseMetricXML = null;
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("pm");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("mid", documentID, false);
			if (StringUtils.isNotEmpty(objectID)) {
				strInput.Attribute("oid", objectID, false);
			}

			strInput.Attribute("ot", objectType);
			strInput.Attribute("ac", accessFlags);
			strInput.Attribute("fg", templateType);
			if (StringUtils.isNotEmpty(folderID))
				strInput.Attribute("fdid", folderID, false);
			if (StringUtils.isNotEmpty(formID))
				strInput.Attribute("frmid", formID, false);
			// Three raw XML children follow, in the fixed order parentFilter, form and
			// availableColumns. Reordering these calls changes the command the server receives.
			strInput.CloseTag();
			strInput.Node(parentFilter);
			strInput.Node(form);
			strInput.Node(availableColumns);
			strInput.CloseNode("pm");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "ParseMetric", "EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			strParseMetricXML = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "ParseMetric", "RETURN", strParseMetricXML);
		}
		return strParseMetricXML;
	}

	/**
	 * Sends gsgs with sgValue as key, bc and lcl taken directly from the arguments, and returns
	 * the first reply string.
	 */
	@Override
	public String GetSearchSuggestions(String contextNodeID, String sgValue, int bc, int lcl)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchSuggestions", "ENTRY",
					new String[] { contextNodeID, sgValue });
		}
		String string = null;
		try {

			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("gsgs");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("key", sgValue, true);
			strInput.Attribute("bc", bc);
			strInput.Attribute("lcl", lcl);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchSuggestions",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			string = objMsg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchSuggestions",
						"RETURN", string);
			}
		}

		return string;
	}

	/**
	 * Sends a quick_search command carrying only qscmd = qrs and returns the first reply string.
	 * SynchronousQuickSearch, SearchIndexCommon and SaveSearchEngineProperties use the same tag
	 * with different qscmd values and attributes.
	 */
	@Override
	public String GetQuickSearchStatus(String contextNodeID, int qrs) throws MSTRWebAPIException {

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetQuickSearchStatus",
					"ENTRY", contextNodeID);
		String result = null;
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("quick_search");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("qscmd", qrs);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetQuickSearchStatus",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			result = objMsg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetQuickSearchStatus",
						"RETURN", result);
		}
		return result;
	}

	/**
	 * Sends cjcmd with commandType as cjcmdtp and returns the first reply string. The RETURN trace
	 * omits that value.
	 */
	@Override
	public String ChangeJournalCommon(String contextNodeID, int commandType, String payload)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeJournalCommon", "ENTRY",
					contextNodeID);
		}
		String result = null;
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("cjcmd");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("cjcmdtp", commandType);
			strInput.CloseTag();
			// The payload is appended only when non-null and non-empty. Otherwise cjcmd is opened
			// and closed with no children.
			if (payload != null && payload.length() > 0)
				strInput.Node(payload);
			strInput.CloseNode("cjcmd");

			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeJournalCommon",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			result = objMsg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeJournalCommon",
						"RETURN");
			}
		}
		return result;
	}

	/**
	 * Sends change_objid with the current ID as oid, the new ID as noid and the type as ot, and
	 * returns the first reply string.
	 */
	@Override
	public String ChangeObjectID(String contextNodeID, String objID, int objType, String objNewID)
			throws MSTRWebAPIException {
		String md5 = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeObjectID", "ENTRY",
					new String[] { contextNodeID, objID, objNewID });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("change_objid");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("oid", objID, false);
			strInput.Attribute("noid", objNewID, false);
			strInput.Attribute("ot", objType);

			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeObjectID",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			md5 = objMsg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeObjectID", "RETURN",
						md5);
		}
		return md5;
	}

	/**
	 * Sends get_palettes with a fixed xfg value and returns the first reply string. There is no
	 * try/finally and no FINE trace here: only a failure is logged, at SEVERE, before it is
	 * thrown.
	 */
	@Override
	public String getAllPalettes(String contextNodeID) throws MSTRWebAPIException {
		String result = null;
		CDSSXMLCommand strInput = new CDSSXMLCommand();

		strInput.OpenCommand();
		strInput.OpenTag("get_palettes");
		strInput.SessionID(contextNodeID);
		strInput.Attribute("xfg", 1073741826);

		strInput.CloseNodeTag();
		strInput.CloseCommand();
		CDSSMsg objMsg = CDSSMsg.getInstance();
		strInput.Execute(contextNodeID, objMsg, 0);
		int errorCode = objMsg.getResultCode();
		if (errorCode < 0) {
			objMsg.MsgBegin();
			String errorMessage = null;
			try {
				errorMessage = objMsg.UnPackString();
			} catch (MSTRWebAPIException e) {
				errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
			}
			MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
			Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "getAllPaletteList",
					"EXCEPTION", mstrErr);
			throw mstrErr;
		}
		objMsg.MsgBegin();
		result = objMsg.UnPackString();

		return result;
	}

	/**
	 * Sends update_theme for themeId, with a nested thm element holding the optional default
	 * palette, the flags and one e child per added palette. Nothing is read back.
	 */
	@Override
	public void UpdateTheme(String sessionId, String themeId, String defaultPaletteId, String addedPaletteIds[],
			int flags) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "addPalettesToTheme", "ENTRY",
					new String[] { sessionId, themeId, addedPaletteIds.toString() });
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();

			command.OpenCommand();
			command.OpenTag("update_theme");
			command.SessionID(sessionId);
			command.Attribute("oid", themeId, true);

			command.CloseTag();

			// thm is a child of update_theme, so it is opened after update_theme's start tag is
			// closed and must be ended before CloseNode("update_theme").
			command.OpenTag("thm");
			if (StringUtils.isNotEmpty(defaultPaletteId)) {
				command.Attribute("dplt", defaultPaletteId, true);
			}
			command.Attribute("fg", flags);
			command.CloseTag();
			// addedPaletteIds must be non-null, since its length is read here. An empty array
			// sends thm with no e children, and two IDs produce two e elements, each carrying one
			// ID in did.
			if (addedPaletteIds.length > 0) {
				for (String addedPaletteId : addedPaletteIds) {
					command.OpenTag("e");
					command.Attribute("did", addedPaletteId, true);

					command.CloseNodeTag();
				}
			}

			command.CloseNode("thm");

			command.CloseNode("update_theme");
			command.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			command.Execute(sessionId, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteObject",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "addPalettesToTheme",
						"RETURN");
		}
	}

	/**
	 * Sends gudici with objectType as os and one ff element per entry of objectID_pair inside an
	 * ffs wrapper, then returns the first reply string. The array may have any length, and an
	 * empty one sends an empty ffs.
	 */
	@Override
	public String GetUserDICubeInfo(String contextNodeID, String[] objectID_pair, int objectType)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetUserDICubeInfo", "ENTRY",
					new String[] { contextNodeID, objectID_pair.toString() });
		}
		String result = null;
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();

			command.OpenCommand();
			command.OpenTag("gudici");
			// os is written before SessionID here, whereas most commands in this class write the
			// session first.
			command.Attribute("os", objectType);
			command.SessionID(contextNodeID);
			command.CloseTag();
			command.OpenTag("ffs");
			command.CloseTag();
			for (int idx = 0; idx < objectID_pair.length; idx++) {
				command.OpenTag("ff");
				command.Attribute("v", objectID_pair[idx], false);
				command.CloseTag();
				command.CloseNode("ff");

			}
			command.CloseNode("ffs");
			command.CloseNode("gudici");
			command.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			command.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				String errorMessage = null;
				objMsg.MsgBegin();
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetUserDICubeInfo",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			result = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeObjectID", "RETURN",
						result);
		}
		return result;
	}

	/**
	 * Sends gsrcinf with fg and a nested oasrc element holding the source ID and type, and returns
	 * the first reply string. There is no entry trace in this method.
	 */
	@Override
	public String getExternalSourceInfo(String sessionID, int fg, String sourceID, int sourceType)
			throws MSTRWebAPIException {
		String result = null;
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();

			command.OpenCommand();
			command.OpenTag("gsrcinf");
			command.SessionID(sessionID);
			command.Attribute("fg", fg);
			command.CloseTag();

			command.OpenTag("oasrc");
			command.Attribute("srcid", sourceID, true);
			command.Attribute("srct", sourceType);
			command.CloseTag();
			command.CloseNode("oasrc");

			command.CloseNode("gsrcinf");

			command.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			command.Execute(sessionID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "retrieveSalesforceData",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			result = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "retrieveSalesforceData",
						"RETURN");
		}
		return result;
	}

	/**
	 * Extends getExternalSourceInfo's command with an sinf element inside oasrc. It carries the
	 * optional user and display names, an entry count and one stkn child per map entry, and the
	 * first reply string is returned.
	 */
	@Override
	public String getAndSetExternalSourceInfo(String sessionID, int operatorType, String sourceID, int sourceType,
			String userName, String displayName, Map<String, String> info) throws MSTRWebAPIException {
		String result = null;
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();

			command.OpenCommand();
			command.OpenTag("gsrcinf");
			command.SessionID(sessionID);
			command.Attribute("fg", operatorType);
			command.CloseTag();

			command.OpenTag("oasrc");
			command.Attribute("srcid", sourceID, true);
			command.Attribute("srct", sourceType);
			command.CloseTag();

			command.OpenTag("sinf");

			if (StringUtils.isNotEmpty(userName)) {
				command.Attribute("un", userName, true);
			}
			if (StringUtils.isNotEmpty(displayName)) {
				command.Attribute("lcldn", displayName, true);
			}
			// cn equals the number of stkn children written below. A null map gives cn 0 and no
			// children, and a map with two entries gives cn 2 and two stkn elements.
			command.Attribute("cn", info != null ? info.size() : 0);
			command.CloseTag();

			if (info != null) {
				// Entries are written in the map's own keySet iteration order, with each value
				// fetched by get and sent as v next to its key in n.
				for (String key : info.keySet()) {
					command.OpenTag("stkn");
					command.Attribute("n", key, true);
					command.Attribute("v", info.get(key), true);
					command.CloseNodeTag();
				}
			}

			// The three CloseNode calls must run innermost first: sinf, then oasrc, then gsrcinf.
			command.CloseNode("sinf");

			command.CloseNode("oasrc");

			command.CloseNode("gsrcinf");

			command.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			command.Execute(sessionID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "retrieveSalesforceData",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			result = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "retrieveSalesforceData",
						"RETURN");
		}
		return result;
	}

	/**
	 * Reuses the saveas_object tag of SaveAsObject, with the type fixed at 45 and the locale ID
	 * and locale flags sent as lcl and lclfor. There is no child content, and the first reply
	 * string is returned.
	 */
	@Override
	public String createLocale(String sessionID, String newObjName, int localeID, int localeFlags, String folderID,
			final int objInfoFlags) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "getCreateLocaleInfo", "ENTRY",
					new String[] { sessionID, newObjName, String.valueOf(localeID), EnumValueFormatter
							.getString(localeFlags, "com.ralrerix.webapi.EnumDSSXMLLocaleFlags"), folderID,
							EnumValueFormatter.getString(objInfoFlags,
									"com.ralrerix.webapi.EnumDSSXMLObjectFlags") });
		String result = null;
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();

			command.OpenCommand();
			command.OpenTag("saveas_object");
			command.SessionID(sessionID);
			command.Attribute("n", newObjName, true);
			command.Attribute("ot", 45);
			command.Attribute("lcl", localeID);
			command.Attribute("lclfor", localeFlags);
			command.Attribute("fdid", folderID, false);
			command.Attribute("fg", objInfoFlags);
			command.CloseNodeTag();
			command.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			command.Execute(sessionID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				String errorMessage = null;
				objMsg.MsgBegin();
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "getCreateLocaleInfo",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			result = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "getCreateLocaleInfo",
						"RETURN", result);
		}
		return result;
	}

	/**
	 * Sends update_translations with oid and ot and the caller's translations XML as child
	 * content, and returns the first reply string.
	 */
	@Override
	public String updateTranslations(String sessionID, String objectID, int objectType, String translations)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "getUpdateTranslationInfo",
					"ENTRY", new String[] { sessionID, objectID, EnumValueFormatter.getString(objectType,
							"com.ralrerix.webapi.EnumDSSXMLObjectTypes"), translations });
		String result = null;
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();

			command.OpenCommand();
			command.OpenTag("update_translations");
			command.SessionID(sessionID);

			command.Attribute("oid", objectID, false);
			command.Attribute("ot", objectType);

			command.CloseTag();
			command.Node(translations);
			command.CloseNode("update_translations");
			command.CloseCommand();

			CDSSMsg objMsg = CDSSMsg.getInstance();
			command.Execute(sessionID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				String errorMessage = null;
				objMsg.MsgBegin();
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "getUpdateTranslationInfo",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			result = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "getUpdateTranslationInfo",
						"RETURN", result);
		}
		return result;
	}

	/**
	 * Sends list_translations with the object XML as child content and returns the first reply
	 * string.
	 */
	@Override
	public String listTranslations(String sessionId, String objectXml) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "getListTranslationsInfo",
					"ENTRY", new String[] { sessionId, objectXml });
		String result = null;
		try {
			CDSSXMLCommand command = new CDSSXMLCommand();

			command.OpenCommand();
			command.OpenTag("list_translations");
			command.SessionID(sessionId);
			command.CloseTag();

			command.Node(objectXml);
			command.CloseNode("list_translations");
			command.CloseCommand();

			CDSSMsg objMsg = CDSSMsg.getInstance();
			command.Execute(sessionId, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				String errorMessage = null;
				objMsg.MsgBegin();
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer",
						"getListTranslationsInfo", "EXCEPTION", mstrErr);
				throw mstrErr;
			}
			result = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer",
						"getListTranslationsInfo", "RETURN", result);
		}
		return result;
	}

	// Quick search / metadata searching.
	@Override
	public String SearchIndexCommon(String contextNodeID, int searchType, String searchLocation, String searchCriteria)
			throws MSTRWebAPIException {
		// Sends quick_search with searchType as qscmd, the location as pgd and the criteria as v.
		// The last two are sent only when non-null and non-empty. The element has no children, and
		// the first reply string is returned.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SearchIndexCommon", "ENTRY",
					contextNodeID);
		}
		String result = null;
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("quick_search");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("qscmd", searchType);

			if (searchLocation != null && searchLocation.length() > 0) {
				strInput.Attribute("pgd", searchLocation, false);
			}
			if (searchCriteria != null && searchCriteria.length() > 0) {
				strInput.Attribute("v", searchCriteria, false);
			}

			strInput.CloseTag();
			strInput.CloseNode("quick_search");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SearchIndexCommon",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			result = objMsg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SearchIndexCommon",
						"RETURN");
			}
		}
		return result;
	}

	/**
	 * Sends quick_search with the two index settings written unconditionally as string attributes
	 * and the payload as child content. Nothing is read back.
	 */
	@Override
	public void SaveSearchEngineProperties(String contextNodeID, String autoStart, String indexLocation, String payload)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveSearchEngineProperties",
					"ENTRY", contextNodeID);
		}
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("quick_search");
			strInput.SessionID(contextNodeID);
			// 16: change index properties command
			strInput.Attribute("qscmd", 16);

			strInput.Attribute("AutoStartQuickSearch", autoStart, false);

			strInput.Attribute("IndexLocation", indexLocation, false);

			strInput.CloseTag();
			strInput.Node(payload);
			strInput.CloseNode("quick_search");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer",
						"SaveSearchEngineProperties", "EXCEPTION", mstrErr);
				throw mstrErr;
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer",
						"SaveSearchEngineProperties", "RETURN");
			}
		}
	}

	/**
	 * Sends cjsrch with the maximum count as mxe and the search XML as child content. Like Search,
	 * it returns the reply's message ID instead of unpacked content.
	 */
	@Override
	public String ChangeJournalSearch(String contextNodeID, int maximumCount, String changeJournalSearch)
			throws MSTRWebAPIException {
		String messageID = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeJournalSearch", "ENTRY",
					new String[] { contextNodeID, changeJournalSearch });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("cjsrch");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("mxe", maximumCount);

			strInput.CloseTag();

			strInput.Node(changeJournalSearch);
			strInput.CloseNode("cjsrch");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeJournalSearch",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			messageID = objMsg.getMessageID();

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeJournalSearch",
						"RETURN", messageID);
		}
		return messageID;
	}

	/**
	 * Reads a page of change-journal search results, with the start as bb and the count as bc.
	 * status must be non-null, because setInt is called on it for every non-negative code.
	 */
	@Override
	public String GetChangeJournalSearchResults(String contextNodeID, String searchInstanceID, IntWrapper status,
			int numObjStart, int numObj) throws MSTRWebAPIException {
		String strSearchResultsXML = "";
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetChangeJournalSearchResults",
					"ENTRY", new String[] { contextNodeID, searchInstanceID, String.valueOf(numObjStart),
							String.valueOf(numObj) });
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();

			strInput.OpenCommand();
			strInput.OpenTag("gcjsr");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("mid", searchInstanceID, false);
			strInput.Attribute("bb", numObjStart);
			strInput.Attribute("bc", numObj);

			strInput.CloseTag();
			strInput.CloseNode("gcjsr");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer",
						"GetChangeJournalSearchResults", "EXCEPTION", mstrErr);
				throw mstrErr;
			}
			status.setInt(errorCode);

			// Only a code of exactly 0 reads the reply. A positive code returns "" with that code
			// stored in status.
			if (errorCode == 0) {
				objMsg.MsgBegin();
				strSearchResultsXML = objMsg.UnPackString();
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer",
						"GetChangeJournalSearchResults", "RETURN", new Object[] { strSearchResultsXML });
		}
		return strSearchResultsXML;
	}

	/**
	 * Sends find_ds_dependents with the object ID, its type and the dependent type, fixed search
	 * and return flags, and the caller's flags as fdd_detailflag. It returns the first reply
	 * string.
	 */
	@Override
	public String GetDependencies(String contextNodeID, String objID, int objType, int dependentType, int flags)
			throws MSTRWebAPIException {
		String dependents = "";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetDependencies", "ENTRY",
					new String[] { contextNodeID, objID, String.valueOf(objType), String.valueOf(dependentType),
							String.valueOf(flags) });
		}
		try {
			CDSSXMLCommand strInput = new CDSSXMLCommand();
			strInput.OpenCommand();
			strInput.OpenTag("find_ds_dependents");
			strInput.SessionID(contextNodeID);

			// Setup question parameters.
			strInput.Attribute("id", objID, false);
			strInput.Attribute("tp", objType);
			strInput.Attribute("stp", dependentType);
			// Search flags (always set all the bits)
			strInput.Attribute("fdd_searchflag", 0x0F);
			// Return flags (always set all the bits )
			strInput.Attribute("fdd_returnflag", 0x0F);
			strInput.Attribute("fdd_detailflag", flags);
			strInput.CloseTag();

			strInput.CloseNode("find_ds_dependents");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);
			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetDependencies",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}

			objMsg.MsgBegin();
			dependents = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetDependencies",
						"RETURN");
		}
		return dependents;
	}

	/**
	 * Sends gul with only the session and returns the first reply string. The entry trace sits
	 * inside the try, so the RETURN trace always pairs with it.
	 */
	@Override
	public String GetUserLibrary(String contextNodeID) throws MSTRWebAPIException {
		String userLibrary = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetUserLibrary", "ENTRY",
						new String[] { contextNodeID });
			}

			CDSSXMLCommand strInput = new CDSSXMLCommand();
			strInput.OpenCommand();
			strInput.OpenTag("gul");
			strInput.SessionID(contextNodeID);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);

			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetUserLibrary",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			userLibrary = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetUserLibrary",
						"RETURN");
			}
		}
		return userLibrary;
	}

	/**
	 * Sends ife with the feature name as finm and reads the reply as an int. Any non-zero value
	 * means enabled, so 1 or 2 give true and 0 gives false.
	 */
	@Override
	public boolean IsFeatureEnabled(String contextNodeID, String featureName) throws MSTRWebAPIException {
		boolean isFeatureEnabled = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "IsFeatureEnabled",
						"ENTRY", new String[] { contextNodeID, featureName });
			}

			CDSSXMLCommand strInput = new CDSSXMLCommand();
			strInput.OpenCommand();
			strInput.OpenTag("ife");
			strInput.SessionID(contextNodeID);
			strInput.Attribute("finm", featureName, false);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(contextNodeID, objMsg, 0);

			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "IsFeatureEnabled",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			// The int is read from the start of the reply after MsgBegin. This is the only method
			// in this class that returns a boolean from the reply.
			isFeatureEnabled = (objMsg.UnPackInt() != 0);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "IsFeatureEnabled",
						"RETURN");
			}
		}
		return isFeatureEnabled;
	}

	/**
	 * Sends gfi with only the session and returns the first reply string.
	 */
	@Override
	public String GetFeatureInfos(String sessionID) throws MSTRWebAPIException {
		String featureInfos = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFeatureInfos",
						"ENTRY", new String[] { sessionID });
			}

			CDSSXMLCommand strInput = new CDSSXMLCommand();
			strInput.OpenCommand();
			strInput.OpenTag("gfi");
			strInput.SessionID(sessionID);
			strInput.CloseNodeTag();
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(sessionID, objMsg, 0);

			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFeatureInfos",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			featureInfos = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFeatureInfos",
						"RETURN");
			}
		}
		return featureInfos;
	}

	/**
	 * Sends cfs with the features XML as child content and returns the first reply string.
	 */
	@Override
	public String ChangeFeatureStatus(String sessionID, String features) throws MSTRWebAPIException {
		String result = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFeatureInfos",
						"ENTRY", new String[] { sessionID, features });
			}

			CDSSXMLCommand strInput = new CDSSXMLCommand();
			strInput.OpenCommand();
			strInput.OpenTag("cfs");
			strInput.SessionID(sessionID);
			strInput.CloseTag();
			strInput.Node(features);
			strInput.CloseNode("cfs");
			strInput.CloseCommand();
			CDSSMsg objMsg = CDSSMsg.getInstance();
			strInput.Execute(sessionID, objMsg, 0);

			int errorCode = objMsg.getResultCode();
			if (errorCode < 0) {
				objMsg.MsgBegin();
				String errorMessage = null;
				try {
					errorMessage = objMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errorMessage = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException mstrErr = new MSTRWebAPIException(errorMessage, errorCode);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFeatureInfos",
						"EXCEPTION", mstrErr);
				throw mstrErr;
			}
			objMsg.MsgBegin();
			result = objMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFeatureInfos",
						"RETURN");
			}
		}
		return result;
	}
}
