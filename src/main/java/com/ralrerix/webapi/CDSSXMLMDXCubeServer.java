/*
 * Issues MDX cube requests by building one XML command per call, executing it under the session
 * and returning the first string unpacked from the reply. Each method builds its element with
 * OpenCommand, OpenTag, SessionID and attributes, then closes it and runs Execute against the
 * message from CDSSMsg.getInstance(). A negative result code is turned into an MSTRWebAPIException
 * with the reply's error text, or text looked up by code when none can be unpacked. Unlike the
 * inbox class, these methods catch nothing, so failures propagate after the finally block logs.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.EnumValueFormatter;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

class CDSSXMLMDXCubeServer implements IDSSXMLMDXCubeServer {
	

	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLMDXCubeServer";
	
	
	/**
	 * @see com.ralrerix.webapi.IDSSXMLMDXCubeServer#GetMDXCubes(java.lang.String, int, int, int, int, java.lang.String, java.lang.String, java.lang.String)
	 */
	public String GetMDXCubes(String pszSessionID, int lLevel, int lBeginBound,
			int lBeginCount, int lFlags, String pNode, String pszDatabaseRID,
			String pszCubeTypeName) throws MSTRWebAPIException {
		// Stays null if Execute or any unpack throws, so the finally block then logs null.
		String pSzReturnString = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "GetMDXCubes", "ENTRY",
					new String[] { pszSessionID, String.valueOf(lLevel),
							String.valueOf(lBeginBound),
							String.valueOf(lBeginCount), String.valueOf(lFlags),
							pNode, pszDatabaseRID, pszCubeTypeName });
		try {
			CDSSXMLCommand dssXMLCommand = new CDSSXMLCommand();
			dssXMLCommand.OpenCommand();
			dssXMLCommand.OpenTag("gmcb");
			dssXMLCommand.SessionID(pszSessionID);
			dssXMLCommand.Attribute("lv", lLevel);
			dssXMLCommand.Attribute("fg", lFlags);
			dssXMLCommand.Attribute("bb", lBeginBound);
			dssXMLCommand.Attribute("bc", lBeginCount);
		    dssXMLCommand.Attribute("dbrid" , pszDatabaseRID, false);
		    dssXMLCommand.Attribute("ctn" , pszCubeTypeName, true);
		    dssXMLCommand.CloseTag();     	        
			// pNode is written after CloseTag as child content of gmcb, and CloseNode must name
			// that same tag.
			dssXMLCommand.Node(pNode);
			dssXMLCommand.CloseNode("gmcb");
			dssXMLCommand.CloseCommand();
			// CHECK ERROR and UNPACK Message from DSSXML
			CDSSMsg dssMsg = CDSSMsg.getInstance();		    
			dssXMLCommand.Execute(pszSessionID, dssMsg, 0);
			int resultCode = dssMsg.getResultCode();
			// Thrown from inside try with no catch, so only this SEVERE record and the RETURN
			// record in finally are written for the failure.
			if (resultCode < 0) {
				dssMsg.MsgBegin();
				String errDetail = null;
				try {
					errDetail = dssMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errDetail = ErrorMsgLib.getAndFormatString(resultCode);
				}
				MSTRWebAPIException err = new MSTRWebAPIException(errDetail,
						resultCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetMDXCubes",
						"EXCEPTION", err);
				throw err;
			}

			// UNPACK DSSMessage object
			dssMsg.MsgBegin();
			pSzReturnString = dssMsg.UnPackString();	    
			// Returning inside try still runs finally, which logs this value.
			return pSzReturnString;	    
		}	    
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "GetMDXCubes", "RETURN",
						pSzReturnString);
		}
	}

	/**
	 * @see com.ralrerix.webapi.IDSSXMLMDXCubeServer#GetMDXCubeObjects(java.lang.String, int, int, int, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public String GetMDXCubeObjects(String pszSessionID, int lLevel,
			int lBeginBound, int lBeginCount, int lFields, String pNode,
			String pszTableID, String pszDimensionID, String pszHeaderRID)
			throws MSTRWebAPIException {
		String pSzReturnString = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "GetMDXCubeObjects",
					"ENTRY", new String[] { pszSessionID,
							String.valueOf(lLevel), String.valueOf(lBeginBound),
							String.valueOf(lBeginCount),
							String.valueOf(lFields), pNode, pszTableID,
							pszDimensionID, pszHeaderRID });
		try {
			CDSSXMLCommand dssXMLCommand = new CDSSXMLCommand();
			dssXMLCommand.OpenCommand();
			dssXMLCommand.OpenTag("gcmbo");
			dssXMLCommand.SessionID(pszSessionID);
			dssXMLCommand.Attribute("lv", lLevel);
			// lFields goes out under fb, not under fg as the flags do in GetMDXCubes.
			dssXMLCommand.Attribute("fb", lFields);
			dssXMLCommand.Attribute("bb", lBeginBound);
			dssXMLCommand.Attribute("bc", lBeginCount);
		    // All three IDs pass false as the third Attribute argument, whereas ctn in GetMDXCubes
		    // passes true.
		    dssXMLCommand.Attribute("tbid" , pszTableID, false);
		    dssXMLCommand.Attribute("dmid" , pszDimensionID, false);
		    dssXMLCommand.Attribute("hrid" , pszHeaderRID, false);		    
		    dssXMLCommand.CloseTag();     	        
	        dssXMLCommand.Node(pNode);
			dssXMLCommand.CloseNode("gcmbo");
			dssXMLCommand.CloseCommand();
			// CHECK ERROR and UNPACK Message from DSSXML
			CDSSMsg dssMsg = CDSSMsg.getInstance();
			dssXMLCommand.Execute(pszSessionID, dssMsg, 0);
			int resultCode = dssMsg.getResultCode();
			if (resultCode < 0) {
				dssMsg.MsgBegin();
				String errDetail = null;
				try {
					errDetail = dssMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errDetail = ErrorMsgLib.getAndFormatString(resultCode);
				}
				MSTRWebAPIException err = new MSTRWebAPIException(errDetail,
						resultCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetMDXCubeObjects",
						"EXCEPTION", err);
				throw err;
			}

			// UNPACK DSSMessage object
			dssMsg.MsgBegin();
			pSzReturnString = dssMsg.UnPackString();
			return pSzReturnString;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "GetMDXCubeObjects",
						"RETURN", pSzReturnString);
		}
	}

	/**
	 * @see com.ralrerix.webapi.IDSSXMLMDXCubeServer#FindMDXObject(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int, int, int, int)
	 */
	public String FindMDXObject(String pszSessionID, String pNodeIn,
			String pNodeOut, String pszObjectID, int nObjectType,
			int nObjectSubtype, int lLevel, int lBeginBound, int lBeginCount)
			throws MSTRWebAPIException {
		// declare the return value for this method
		String pszYourStringToReturn = null;
		// The subtype is logged through EnumValueFormatter with the flags enum class name, while
		// the other ints are logged as plain numbers.
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger
					.logp(Level.FINE, CLASSNAME, "FindMDXObject", "ENTRY",
							new String[] {
									pszSessionID,
									pNodeIn,
									pNodeOut,
									pszObjectID,
									String.valueOf(nObjectType),
									EnumValueFormatter
											.getString(
													nObjectSubtype,
													"com.ralrerix.webapi.EnumDSSXMLObjectFlags"),
									String.valueOf(lLevel),
									String.valueOf(lBeginBound),
									String.valueOf(lBeginCount) });
		try {
			CDSSXMLCommand poDSSXMLCommand = new CDSSXMLCommand();
			poDSSXMLCommand.OpenCommand();
			poDSSXMLCommand.OpenTag("fmo");
			poDSSXMLCommand.SessionID(pszSessionID);
			poDSSXMLCommand.Attribute("oid", pszObjectID, false);
			poDSSXMLCommand.Attribute("ot", nObjectType);
			poDSSXMLCommand.Attribute("os", nObjectSubtype);
			poDSSXMLCommand.Attribute("lv", lLevel);
			poDSSXMLCommand.Attribute("bb", lBeginBound);
			poDSSXMLCommand.Attribute("bc", lBeginCount);
			poDSSXMLCommand.CloseTag();
			// The out node is written before the in node, and each is skipped when null or empty,
			// so with both empty the fmo element carries only its attributes.
			if (pNodeOut != null && pNodeOut.length() > 0) {
				poDSSXMLCommand.Node(pNodeOut);
			}
			if (pNodeIn != null && pNodeIn.length() > 0) {
				poDSSXMLCommand.Node(pNodeIn);
			}
			poDSSXMLCommand.CloseNode("fmo");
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
				Log.logger.logp(Level.SEVERE, CLASSNAME, "FindMDXObject",
						"EXCEPTION", mstre);
				throw mstre;
			}
			poDSSMsg.MsgBegin();

			pszYourStringToReturn = poDSSMsg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "FindMDXObject",
						"RETURN", pszYourStringToReturn);
				// At FINEST a new RuntimeException is logged under EXCEPTION even on success; it
				// is built here, so it carries the stack of this call.
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, CLASSNAME, "FindMDXObject",
							"EXCEPTION", new RuntimeException());
				}
			}
		}

		return pszYourStringToReturn;
	}

	/**
	 * @see com.ralrerix.webapi.IDSSXMLMDXCubeServer#AlterMDXCube(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public String AlterMDXCube(String pszSessionID, String pszTableID, String pszCubeTypeName, String pszTableName ) throws MSTRWebAPIException {
		// No ENTRY record is written in this method, only RETURN in finally.
		String pSzReturnString = null;
		try {
			CDSSXMLCommand dssXMLCommand = new CDSSXMLCommand();
			dssXMLCommand.OpenCommand();
			dssXMLCommand.OpenTag("amc");
			dssXMLCommand.SessionID(pszSessionID);
		    // All three attributes pass true as the third Attribute argument.
		    dssXMLCommand.Attribute("tbid" , pszTableID,true);
		    dssXMLCommand.Attribute("ctn" , pszCubeTypeName,true);
		    dssXMLCommand.Attribute("tn" , pszTableName,true);
		    dssXMLCommand.CloseTag();     	        
			// CloseNode follows CloseTag directly, so the amc element gets no child content.
			dssXMLCommand.CloseNode("amc");
			dssXMLCommand.CloseCommand();
			// CHECK ERROR and UNPACK Message from DSSXML
			CDSSMsg dssMsg = CDSSMsg.getInstance();		    
			dssXMLCommand.Execute(pszSessionID, dssMsg, 0);
			int resultCode = dssMsg.getResultCode();
			if (resultCode < 0) {
				dssMsg.MsgBegin();
				String errDetail = null;
				try {
					errDetail = dssMsg.UnPackString();
				} catch (MSTRWebAPIException e) {
					errDetail = ErrorMsgLib.getAndFormatString(resultCode);
				}
				MSTRWebAPIException err = new MSTRWebAPIException(errDetail,
						resultCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "AlterMDXCube",
						"EXCEPTION", err);
				throw err;
			}

			// UNPACK DSSMessage object
			dssMsg.MsgBegin();
			// On success the first string in the reply is returned; on failure the exception above
			// leaves this null for the RETURN record.
			pSzReturnString = dssMsg.UnPackString();	    
			return pSzReturnString;	    
		}	    
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "AlterMDXCube", "RETURN",
						pSzReturnString);
		}
	}
}
