/*
 * Wraps server configuration, licensing, database-role and key requests, each as a method that
 * builds one XML command, executes it for a session and turns the reply into a return value or an
 * exception. Most methods follow the same path: a CDSSXMLCommand is opened, a root element named
 * for the request gets attributes (usually including the session ID), optional body content is
 * added with Node, the command is closed, and Execute fills a CDSSMsg obtained from
 * CDSSMsg.getInstance(). A negative result code becomes an MSTRWebAPIException. Its text is the
 * reply's first string, or text from ErrorMsgLib when that string cannot be read, and it is logged
 * at SEVERE before being thrown. Otherwise the reply is rewound with MsgBegin and its payload is
 * read, with several methods falling back to an empty string when none can be unpacked. The class
 * has no instance fields; the static CLASSNAME only labels log records.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;

/**
 * An implementation of IDSSXMLConfigServer.
 */
class CDSSXMLConfigServer implements IDSSXMLConfigServer {
	/**
	 * The name of the class itself, used for logging
	 */
	private static final String CLASSNAME = CDSSXMLConfigServer.class.getName();

	/**
	 * Constructs a CDSSXMLConfigServer
	 */
	CDSSXMLConfigServer() {
	}

    /**
     * Sends a refresh_perfcounters request that carries only the session ID and returns nothing,
     * so the only outcome a caller can observe is an MSTRWebAPIException when the server's result
     * code is negative.
     */
    public void RefreshPerformanceLoggingSettings(String szSessionID)
							throws MSTRWebAPIException {
        // The FINE check keeps the ENTRY record and its arguments from being built when tracing is
        // off; the matching RETURN record is written in finally, so it also appears when the
        // method throws.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "RefreshPerformanceLoggingSettings", "ENTRY", szSessionID);
        }
        try {
            CDSSXMLCommand oCmd = new CDSSXMLCommand();
            // The builder calls follow one order throughout this class: OpenTag starts an element,
            // SessionID and Attribute calls go into its start tag, CloseTag ends the start tag and
            // CloseNode writes the end tag, all between OpenCommand and CloseCommand.
            oCmd.OpenCommand();
            oCmd.OpenTag("refresh_perfcounters");
            oCmd.SessionID(szSessionID);
            oCmd.CloseTag();
            oCmd.CloseNode("refresh_perfcounters");
            oCmd.CloseCommand();
            // The message object comes from CDSSMsg.getInstance and is only read after Execute has
            // filled it with the reply.
            CDSSMsg oMsg = CDSSMsg.getInstance();
            oCmd.Execute(szSessionID, oMsg, 0);
            int nStat = oMsg.getResultCode();
            // Only a negative code counts as failure; zero or a positive code returns normally,
            // and this method never reads the reply in that case.
            if (nStat < 0) {
                // Reading restarts at the front of the reply, so the first packed string is taken
                // as the server's error text.
                oMsg.MsgBegin();
                String szErrMsg = null;
                try {
                    szErrMsg = oMsg.UnPackString();
                } catch(MSTRWebAPIException e) {
                    //If we cannot retrieve the error message fall it make our own with the error code
                    szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
                }
                // The negative code travels with the exception alongside the message, and the
                // exception is logged here, just before it is thrown.
                MSTRWebAPIException oException = new MSTRWebAPIException(szErrMsg, nStat);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "RefreshPerformanceLoggingSettings", "EXCEPTION", oException);
                throw oException;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "RefreshPerformanceLoggingSettings", "RETURN");
            }
        }
    }

    /**
     * Same shape as RefreshPerformanceLoggingSettings but sends refresh_diagnostics; both build an
     * element whose only content is the session ID.
     */
    public void RefreshDiagnosticsLoggingSettings(String szSessionID)
							throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "RefreshDiagnosticsLoggingSettings", "ENTRY", szSessionID);
        }
        try {
            CDSSXMLCommand oCmd = new CDSSXMLCommand();
            oCmd.OpenCommand();
            oCmd.OpenTag("refresh_diagnostics");
            oCmd.SessionID(szSessionID);
            oCmd.CloseTag();
            oCmd.CloseNode("refresh_diagnostics");
            oCmd.CloseCommand();
            CDSSMsg oMsg = CDSSMsg.getInstance();
            oCmd.Execute(szSessionID, oMsg, 0);
            int nStat = oMsg.getResultCode();
            if (nStat < 0) {
                oMsg.MsgBegin();
                String szErrMsg = null;
                try {
                    szErrMsg = oMsg.UnPackString();
                } catch(MSTRWebAPIException e) {
                    //If we cannot retrieve the error message fall it make our own with the error code
                    szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
                }
                MSTRWebAPIException oException = new MSTRWebAPIException(szErrMsg, nStat);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "RefreshDiagnosticsLoggingSettings", "EXCEPTION", oException);
                throw oException;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "RefreshDiagnosticsLoggingSettings", "RETURN");
            }
        }
    }

	/**
	 * Creates a server definition whose name goes in the n attribute, and returns the reply's
	 * string after a successful call.
	 */
	public String CreateServerDef( String sessionID, String serverDefName ) throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "CreateServerDef", "ENTRY", new String[] { sessionID, serverDefName });
        }
        // Starts as the empty string, so the RETURN log and the return value are defined even when
        // no string can be unpacked or an exception leaves early.
        String response = "";
        try {
            CDSSXMLCommand commandXML = new CDSSXMLCommand();
            commandXML.OpenCommand();
            commandXML.OpenTag("create_server_def");
            commandXML.SessionID( sessionID );
            commandXML.Attribute( "n", serverDefName, true );
            commandXML.CloseTag();
            commandXML.CloseNode("create_server_def");
            commandXML.CloseCommand();
            CDSSMsg resultMsg = CDSSMsg.getInstance();
            commandXML.Execute( sessionID, resultMsg, 0 );
            int resultCode = resultMsg.getResultCode();
            if( resultCode < 0 ) {
				resultMsg.MsgBegin();
                String msg = "";
                try {
                    msg = resultMsg.UnPackString();
                } catch(MSTRWebAPIException e) {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException e = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateServerDef", "EXCEPTION", e);
                throw e;
            }
			// On success the reply is rewound and its first string becomes the result; if the
			// unpack fails, response keeps the empty string it started with.
			resultMsg.MsgBegin();
			try {
				response = resultMsg.UnPackString();
			} catch (MSTRWebAPIException e) {
				// a missing response is ignored
			}
			return response;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "CreateServerDef", "RETURN", response);
            }
        }
	}

	/**
	 * Sends get_repository_projects with only the session ID and returns the reply's string, or
	 * the empty string when none can be unpacked.
	 */
	public String GetRepositoryProjects( String sessionID ) throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "GetRepositoryProjects", "ENTRY", new String[] { sessionID });
        }
        String response = "";
        try {
            CDSSXMLCommand commandXML = new CDSSXMLCommand();
            commandXML.OpenCommand();
            commandXML.OpenTag("get_repository_projects");
            commandXML.SessionID( sessionID );
            commandXML.CloseTag();
            commandXML.CloseNode("get_repository_projects");
            commandXML.CloseCommand();
            CDSSMsg resultMsg = CDSSMsg.getInstance();
            commandXML.Execute( sessionID, resultMsg, 0 );
            int resultCode = resultMsg.getResultCode();
            if( resultCode < 0 ) {
				resultMsg.MsgBegin();
                    String msg = "";
                    try {
                        msg = resultMsg.UnPackString();
                    } catch(MSTRWebAPIException e) {
                        msg = ErrorMsgLib.getAndFormatString(resultCode);
                    }
                    MSTRWebAPIException e = new MSTRWebAPIException(msg, resultCode);
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "GetRepositoryProjects", "EXCEPTION", e);
                    throw e;
            }
			resultMsg.MsgBegin();
			try {
				response = resultMsg.UnPackString();
			} catch (MSTRWebAPIException e) {
				// a missing response is ignored
			}
			return response;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "GetRepositoryProjects", "RETURN", response);
            }
        }
	}

	/**
	 * Modifies the server definition identified by the server_def_id attribute;
	 * serverDefinitionTag is added with Node as the body of modify_server_def.
	 */
	public String ModifyServerDef( String sessionID, String serverDefinitionID, String serverDefinitionTag ) throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "ModifyServerDef", "ENTRY", new String[] { sessionID, serverDefinitionID, serverDefinitionTag });
        }
        String response = "";
        try {
            CDSSXMLCommand commandXML = new CDSSXMLCommand();
            commandXML.OpenCommand();
            commandXML.OpenTag("modify_server_def");
            commandXML.SessionID( sessionID );
            commandXML.Attribute( "server_def_id", serverDefinitionID, true );
            commandXML.CloseTag();
            // Node comes after CloseTag has finished the start tag and before CloseNode, which
            // places the definition text inside modify_server_def rather than in its attributes.
            commandXML.Node(serverDefinitionTag);
            commandXML.CloseNode("modify_server_def");
            commandXML.CloseCommand();
            CDSSMsg resultMsg = CDSSMsg.getInstance();
            commandXML.Execute( sessionID, resultMsg, 0 );
            int resultCode = resultMsg.getResultCode();
            if( resultCode < 0 ) {
				resultMsg.MsgBegin();
                    String msg = "";
                    try {
                        msg = resultMsg.UnPackString();
                    } catch( MSTRWebAPIException e ) {
                        msg = ErrorMsgLib.getAndFormatString(resultCode);
                    }
                    MSTRWebAPIException e = new MSTRWebAPIException(msg, resultCode);
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "ModifyServerDef", "EXCEPTION", e);
                    throw e;
            }
			resultMsg.MsgBegin();
			try {
				response = resultMsg.UnPackString();
			} catch (MSTRWebAPIException e) {
				// Here the fallback is assigned explicitly, but the outcome matches the earlier
				// methods: the caller gets the empty string.
				response = "";
			}
			return response;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "ModifyServerDef", "RETURN", response);
            }
        }
	}

	/**
	 * Requests get_fence for the server definition given by szServerDefID, and returns the reply's
	 * string or the empty string.
	 */
	public String GetAllFences( String sessionID, String szServerDefID, String szGUID ) throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "GetAllFences", "ENTRY", new String[] { sessionID, szServerDefID, szGUID } );
        }
        String response = "";
        try {
            CDSSXMLCommand commandXML = new CDSSXMLCommand();
            commandXML.OpenCommand();
            commandXML.OpenTag("get_fence");
            commandXML.SessionID( sessionID );
            commandXML.Attribute( "server_def_id", szServerDefID, true );
            commandXML.CloseTag();
            commandXML.CloseNode("get_fence");
            commandXML.CloseCommand();
            CDSSMsg resultMsg = CDSSMsg.getInstance();
            commandXML.Execute( sessionID, resultMsg, 0);
            int resultCode = resultMsg.getResultCode();
            if( resultCode < 0 ) {
				resultMsg.MsgBegin();
                    String msg = "";
                    try {
                        msg = resultMsg.UnPackString();
                    } catch( MSTRWebAPIException e ) {
                        msg = ErrorMsgLib.getAndFormatString(resultCode);
                    }
                    MSTRWebAPIException e = new MSTRWebAPIException(msg, resultCode);
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "GetAllFences", "EXCEPTION", e);
                    throw e;
            }
			resultMsg.MsgBegin();
			try {
				response = resultMsg.UnPackString();
			} catch (MSTRWebAPIException e) {
				response = "";
			}
			return response;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "GetAllFences", "RETURN", response );
            }
        }
	}

	/**
	 * Gets information about the server clusters configured in the system. The
	 * response looks as follows: <bgrs cn='<counter>'> <bgr id='<GUID of
	 * cluster>' nbs='<number of servers in cluster>'/> ... </bgrs>
	 *
	 * @param sessionID
	 *            RalreRix session ID.
	 * @param sPGDXml
	 *            The XML representation of the project definition to use.
	 * @return XML response as defined above.
	 * @throws MSTRWebAPIException
	 */
	public String GetFenceServerLists(String sessionID, String sPGDXml) throws MSTRWebAPIException {
        // The glos element carries the project definition XML as its pgd attribute and, unlike the
        // other requests here, has no SessionID call; the session reaches the server only through
        // Execute.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "GetFenceServerLists", "ENTRY",  new String[] { sessionID, sPGDXml });
        }
        String response = "";
        try {
            CDSSXMLCommand oCmd = new CDSSXMLCommand();
            oCmd.OpenCommand();
            oCmd.OpenTag("glos");
            oCmd.Attribute("pgd", sPGDXml, true);
            // CloseNodeTag finishes glos as a self-closing element because it has no body content.
            oCmd.CloseNodeTag();
            oCmd.CloseCommand();
            CDSSMsg oMsg = CDSSMsg.getInstance();
            oCmd.Execute(sessionID, oMsg, 0);
            int nStat = oMsg.getResultCode();
            if (nStat < 0) {
				oMsg.MsgBegin();
                String szErrMsg = "";
                try {
                    szErrMsg = oMsg.UnPackString();
                } catch (MSTRWebAPIException e) {
                    szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
                }
                MSTRWebAPIException oExp = new MSTRWebAPIException(szErrMsg, nStat);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "GetFenceServerLists", "EXCEPTION", oExp);
                throw oExp;
            }
			oMsg.MsgBegin();
			try {
				response = oMsg.UnPackString();
			} catch (MSTRWebAPIException e) {
				response = "";
			}
			return response;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "GetFenceServerLists", "RETURN", response);
            }
        }
	}

	/**
	 * Submits a batch of user account changes: usersDelta becomes the body of
	 * user_account_management, and the reply string, or the empty string, is returned.
	 */
	public String SubmitUserDelta( String sessionID, String usersDelta ) throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "SubmitUserDelta", "ENTRY",  new String[] { sessionID, usersDelta });
        }
        String response = "";
        try {
            CDSSXMLCommand commandXML = new CDSSXMLCommand();
            commandXML.OpenCommand();
            commandXML.OpenTag("user_account_management");
            commandXML.SessionID( sessionID );
            commandXML.CloseTag();
            commandXML.Node(usersDelta);
            commandXML.CloseNode("user_account_management");
            commandXML.CloseCommand();
            CDSSMsg resultMsg = CDSSMsg.getInstance();
            commandXML.Execute( sessionID, resultMsg, 0 );
            int resultCode = resultMsg.getResultCode();
            if( resultCode < 0 ) {
				resultMsg.MsgBegin();
                    String msg = "";
                    try {
                        msg = resultMsg.UnPackString();
                    } catch( MSTRWebAPIException e ) {
                        msg = ErrorMsgLib.getAndFormatString(resultCode);
                    }
                    MSTRWebAPIException e = new MSTRWebAPIException(msg, resultCode);
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "SubmitUserDelta", "EXCEPTION", e);
                    throw e;
            }
			resultMsg.MsgBegin();
			try {
				response = resultMsg.UnPackString();
			} catch (MSTRWebAPIException e) {
				response = "";
			}
			return response;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "SubmitUserDelta", "RETURN", response);
            }
        }
	}

	/**
	 * Requests user_full_privileges for userID, sent as the user_id attribute;
	 * includeInheritedPrivileges is added as the element's body through Node, not as an attribute.
	 */
	public String GetFullUserPrivileges(String sessionID, String userID, String includeInheritedPrivileges) throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "GetFullUserPrivileges", "ENTRY",  new String[] { sessionID, userID, includeInheritedPrivileges });
        }
        String response = "";
        try {
            CDSSXMLCommand commandXML = new CDSSXMLCommand();
            commandXML.OpenCommand();
            commandXML.OpenTag("user_full_privileges");
            commandXML.SessionID( sessionID );
            commandXML.Attribute("user_id", userID, false);
            commandXML.CloseTag();
            commandXML.Node(includeInheritedPrivileges);
            commandXML.CloseNode("user_full_privileges");
            commandXML.CloseCommand();
            CDSSMsg oMsg = CDSSMsg.getInstance();
            commandXML.Execute( sessionID, oMsg, 0);
            int nStat = oMsg.getResultCode();
            if( nStat < 0 ) {
				oMsg.MsgBegin();
                    String szErrMsg = "";
                    try {
                        szErrMsg = oMsg.UnPackString();
                    } catch( MSTRWebAPIException e ) {
                        szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
                    }
                    MSTRWebAPIException oExp = new MSTRWebAPIException(szErrMsg, nStat);
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "GetFullUserPrivileges", "EXCEPTION", oExp);
                    throw oExp;
            }
			oMsg.MsgBegin();
			try {
				response = oMsg.UnPackString();
			} catch (MSTRWebAPIException e) {
				response = "";
			}
			return response;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "GetFullUserPrivileges", "RETURN", response);
            }
        }
	}

	/**
	 * Sends chklc with the license code as lcc and the feature group as fg. On success it copies
	 * the result code into statusCode when one is given and returns the reply string.
	 */
	public String CheckLicenseCompliance(String sessionID, int nLicenseCode, int nFeatureGroup, IntWrapper statusCode) throws MSTRWebAPIException {
		String result = null;
        if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "CheckLicenseCompliance", "ENTRY", new Object[] {sessionID, String.valueOf(nLicenseCode), String.valueOf(nFeatureGroup), statusCode } );
		}
		try {
			CDSSXMLCommand oCmd = new CDSSXMLCommand();
			oCmd.OpenCommand();
			oCmd.OpenTag("chklc");
			oCmd.SessionID(sessionID);
                        oCmd.Attribute("lcc", nLicenseCode);
                        oCmd.Attribute("fg", nFeatureGroup);
			oCmd.CloseTag();
			oCmd.CloseNode("chklc");
			oCmd.CloseCommand();
			CDSSMsg oMsg = CDSSMsg.getInstance();
			oCmd.Execute(sessionID, oMsg, 0);
			int nStat = oMsg.getResultCode();
			if (nStat < 0) {
				oMsg.MsgBegin();
				String szErrMsg = null;
				try {
					szErrMsg = oMsg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					// If we cannot retrieve the error message fall it make our
					// own with the error code
					szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
				}
				MSTRWebAPIException oException = new MSTRWebAPIException(szErrMsg, nStat);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CheckLicenseCompliance", "EXCEPTION", oException);
				throw oException;
			}
			// statusCode is an optional out-parameter. By this point nStat is zero or positive,
			// because negative codes threw above; a reply code of 2, for example, leaves
			// statusCode holding 2.
			if (statusCode != null) {
				statusCode.setInt(nStat);
			}
			oMsg.MsgBegin();
			// Unlike most methods here, the unpack has no fallback. A reply without a string
			// propagates whatever UnPackString throws, and result stays null in the RETURN log.
			result = oMsg.UnPackString();
			return result;
		}
                finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "CheckLicenseCompliance", "RETURN", new Object[] {statusCode, result});
			}
		}
	}

	/**
	 * The parameter order differs: the feature group comes before the license code here, the
	 * reverse of CheckLicenseCompliance. Both methods still write the same lcc and fg attributes.
	 */
	public String GetComplianceLevel(String sessionID, int nFeatureGroup, int nLicenseCode) throws MSTRWebAPIException {
		String result = null;
        if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetComplianceLevel", "ENTRY", new Object[]{sessionID, String.valueOf(nLicenseCode), String.valueOf(nFeatureGroup)});
		}
		try {
			CDSSXMLCommand oCmd = new CDSSXMLCommand();
			oCmd.OpenCommand();
			oCmd.OpenTag("get_compliance_level");
			oCmd.SessionID(sessionID);
                        oCmd.Attribute("lcc", nLicenseCode);
                        oCmd.Attribute("fg", nFeatureGroup);
			oCmd.CloseTag();
			oCmd.CloseNode("get_compliance_level");
			oCmd.CloseCommand();
			CDSSMsg oMsg = CDSSMsg.getInstance();
			oCmd.Execute(sessionID, oMsg, 0);
			int nStat = oMsg.getResultCode();
			if (nStat < 0) {
				oMsg.MsgBegin();
				String szErrMsg = null;
				try {
					szErrMsg = oMsg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					// If we cannot retrieve the error message fall it make our
					// own with the error code
					szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
				}
				MSTRWebAPIException oException = new MSTRWebAPIException(szErrMsg, nStat);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetComplianceLevel", "EXCEPTION", oException);
				throw oException;
			}
			oMsg.MsgBegin();
			// As in CheckLicenseCompliance, there is no empty-string fallback, so a reply without
			// a string ends in an exception rather than an empty result.
			result = oMsg.UnPackString();
			return result;
		}
                finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetComplianceLevel", "RETURN", new Object[] {result});
			}
		}
	}

	/**
	 * Gets all information related to CPU pricing license consumption. The
	 * response is a complex XML structure, see the DSS XML Specification for
	 * more details.
	 *
	 * @param sessionID
	 *            RalreRix session ID.
	 * @param nFeatureGroup
	 *            Feature group. See {@link EnumDSSFeatureGroups} for more information.
	 * @return The output XML tree or an empty string if nothing was found.
	 * @throws MSTRWebAPIException
	 */
	public String GetCPULicenseCompliance(String sessionID, int nFeatureGroup) throws MSTRWebAPIException {
		// Sends gcpulc with the feature group in fg; if the reply string cannot be unpacked, the
		// method returns the empty string described in the javadoc.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetCPULicenseCompliance", "ENTRY", new String[]{sessionID, String.valueOf(nFeatureGroup)});
		}
		String sResponse = "";
		try {
			CDSSXMLCommand oCmd = new CDSSXMLCommand();
			oCmd.OpenCommand();
			oCmd.OpenTag("gcpulc");
			oCmd.SessionID(sessionID);
			oCmd.Attribute("fg", nFeatureGroup);
			oCmd.CloseTag();
			oCmd.CloseNode("gcpulc");
			oCmd.CloseCommand();
			CDSSMsg oMsg = CDSSMsg.getInstance();
			oCmd.Execute(sessionID, oMsg, 0);
			int nStat = oMsg.getResultCode();
			if (nStat < 0) {
				oMsg.MsgBegin();
				String szErrMsg = "";
				try {
					szErrMsg = oMsg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
				}
				MSTRWebAPIException oExc = new MSTRWebAPIException(szErrMsg, nStat);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetCPULicenseCompliance", "EXCEPTION", oExc);
				throw oExc;
			}
			oMsg.MsgBegin();
			try {
				sResponse = oMsg.UnPackString();
			}
			catch (MSTRWebAPIException e) {
				sResponse = "";
			}
			return sResponse;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetCPULicenseCompliance", "RETURN", sResponse);
			}
		}
	}

	/**
	 * Gets all information related to named user pricing license consumption.
	 * The response is a complex XML structure, see the DSS XML Specification
	 * for more details.
	 *
	 * @param sessionID
	 *            RalreRix session ID.
	 * @param nFeatureGroup
	 *            Feature group. See {@link EnumDSSFeatureGroups} for more information.
	 * @return The output XML tree or an empty string if nothing was found.
	 * @throws MSTRWebAPIException
	 */
	public String GetNamedUserLicenseCompliance(String sessionID, int nFeatureGroup) throws MSTRWebAPIException {
		// Mirrors GetCPULicenseCompliance using the gnulc element; the two differ only in the
		// element name and the log labels.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetNamedUserLicenseCompliance", "ENTRY", new String[]{sessionID, String.valueOf(nFeatureGroup)});
		}
		String sResponse = "";
		try {
			CDSSXMLCommand oCmd = new CDSSXMLCommand();
			oCmd.OpenCommand();
			oCmd.OpenTag("gnulc");
			oCmd.SessionID(sessionID);
			oCmd.Attribute("fg", nFeatureGroup);
			oCmd.CloseTag();
			oCmd.CloseNode("gnulc");
			oCmd.CloseCommand();
			CDSSMsg oMsg = CDSSMsg.getInstance();
			oCmd.Execute(sessionID, oMsg, 0);
			int nStat = oMsg.getResultCode();
			if (nStat < 0) {
				oMsg.MsgBegin();
				String szErrMsg = "";
				try {
					szErrMsg = oMsg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
				}
				MSTRWebAPIException oExc = new MSTRWebAPIException(szErrMsg, nStat);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetNamedUserLicenseCompliance", "EXCEPTION", oExc);
				throw oExc;
			}
			oMsg.MsgBegin();
			try {
				sResponse = oMsg.UnPackString();
			}
			catch (MSTRWebAPIException e) {
				sResponse = "";
			}
			return sResponse;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetNamedUserLicenseCompliance", "RETURN", sResponse);
			}
		}
	}

	/**
	 * Gets the consumed user licenses for the specified user license feature
	 * group or all of the user licenses if a feature group was not specified.
	 * It will also return the consumed CPU and Named user licenses.
	 *
	 * @param sessionID
	 *            RalreRix session ID.
	 * @param nAuditScheme
	 *            The auditing scheme to use. It is the sum of
	 *            {@value #EnumDSSLicenseAuditScheme.LIC_AUDIT_USER} and
	 *            {@value #EnumDSSLicenseAuditScheme.LIC_AUDIT_DATABASE}.
	 * @param szDID
	 *            The database instance ID to use.
	 * @param nHostNumber
	 *            The host number.
	 * @param nBBCode
	 *            Use bits. See {@link EnumDSSLicenseConsumption} for more information.
	 * @param nBCCode
	 *            Consumption no check. See {@link EnumDSSLicenseConsumption} for more information.
	 * @param nFeatureGroup
	 *            Feature group. See {@link EnumDSSFeatureGroups} for more information.
	 * @param szGUIDs
	 *            The GUIDs of the users to manage.
	 * @param remaining
	 *            This is an output parameter that will be filled with number of
	 *            remaining user licenses available. A value of -1 means
	 *            unlimited or that this is not Named User pricing.
	 * @return The list of user licenses that were consumed or an empty string
	 *         if nothing was found.
	 * @throws MSTRWebAPIException
	 */
    public String
    GetUserLicenses
    (
	 String sessionID,
	 int nAuditScheme,
	 String szDID,
	 int nHostNumber,
	 int nBBCode,
	 int nBCCode,
         int nFeatureGroup,
	 String szGUIDs,
	 IntWrapper remaining
    )
    throws MSTRWebAPIException
    {
		// Builds gulcs with the audit scheme, database instance ID, host number, the two
		// consumption codes and the feature group as attributes, then adds the GUID list as the
		// body if one is given.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetUserLicenses", "ENTRY", new Object[]{sessionID, String.valueOf(nAuditScheme), szDID, String.valueOf(nHostNumber), String.valueOf(nBBCode), String.valueOf(nBCCode), String.valueOf(nFeatureGroup), szGUIDs, remaining});
		}
		String sResponse = "";
		try {
			CDSSXMLCommand oCmd = new CDSSXMLCommand();
			oCmd.OpenCommand();
			oCmd.OpenTag("gulcs");
			oCmd.SessionID(sessionID);
			oCmd.Attribute("audit_scheme", nAuditScheme);
			// szDID is written through the string overload of Attribute; the other five values use
			// the int overload.
			oCmd.Attribute("did", szDID, false);
			oCmd.Attribute("hn", nHostNumber);
			oCmd.Attribute("bb", nBBCode);
			oCmd.Attribute("bc", nBCCode);
			oCmd.Attribute("fg", nFeatureGroup);
			oCmd.CloseTag();
			// A null or zero-length GUID list adds no body, so gulcs then carries only its
			// attributes; any other string is added with Node as given.
			if (szGUIDs != null && szGUIDs.length() > 0) {
				oCmd.Node(szGUIDs);
			}
			oCmd.CloseNode("gulcs");
			oCmd.CloseCommand();
			CDSSMsg oMsg = CDSSMsg.getInstance();
			oCmd.Execute(sessionID, oMsg, 0);
			int nStat = oMsg.getResultCode();
			if (nStat < 0) {
				oMsg.MsgBegin();
				String szErrMsg = "";
				try {
					szErrMsg = oMsg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					// if we cannot retrieve the error message fall it make our
					// own with the error code
					szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
				}
				MSTRWebAPIException oExp = new MSTRWebAPIException(szErrMsg, nStat);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUserLicenses", "EXCEPTION", oExp);
				throw oExp;
			}
			oMsg.MsgBegin();
			// The success reply is read as an int followed by a string, so the int must be
			// unpacked first after MsgBegin. A reply count of -1, for instance, sets remaining to
			// -1, which the javadoc reads as unlimited.
			int nRemaining = oMsg.UnPackInt();
			// remaining may be null when the caller does not need the count; the int has already
			// been unpacked either way, so the string read next comes from the position after it.
			if (remaining != null) {
				remaining.setInt(nRemaining);
			}
			// Neither unpack has a fallback, so a reply missing the count or the string throws
			// instead of returning the empty string.
			sResponse = oMsg.UnPackString();
			return sResponse;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetUserLicenses", "RETURN", sResponse);
			}
		}

    }

	/**
	 * Same as
	 * {@link #GetUserLicenses(String, int, String, int, int, int, int, String, IntWrapper)}
	 * with feature group 0.
	 */
	public String GetUserLicenses( String sessionID, int nAuditScheme,  String szDID, int nHostNumber, int nBBCode, int nBCCode, String szGUIDs, IntWrapper remaining ) throws MSTRWebAPIException {
		return GetUserLicenses(sessionID, nAuditScheme, szDID, nHostNumber, nBBCode, nBCCode, 0, szGUIDs, remaining);
	}

	/**
	 * Adds one or more database roles to the project in pguid, optionally flagging each as
	 * default. An empty dbRoleIDs array throws before any request is built.
	 */
	public void AddDBRoleToProject(String sessionID, String[] dbRoleIDs, String pguid, boolean isDefault) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
                        // The log array holds the session, every role ID and the project GUID.
                        // With three roles it has five slots: 0 for the session, 1 to 3 for the
                        // roles and 4 for pguid, which is where i+1 lands once the loop ends at i
                        // = 3.
                        Object[] params = new Object[dbRoleIDs.length + 2];
			params[0] = sessionID;
			int i = 0;
			for (; i < dbRoleIDs.length; i++) {
				params[i+1] = dbRoleIDs[i];
			}
			params[i+1] = pguid;
			Log.logger.logp(Level.FINE, CLASSNAME, "AddDBRoleToProject", "ENTRY", params);
		}

		try {
			// A null array fails with a NullPointerException at this length check, or earlier in
			// the log block when FINE is on.
			if (dbRoleIDs.length > 0) {
				CDSSXMLCommand oCmd = new CDSSXMLCommand();
				// The element names are kept in locals because each one is used both to open its
				// element and in the matching CloseNode.
				String rootTag = "add_dbr";
				// This tag is also used in RemoveDBRoleFromProject()
				String dbRoleTag = "dbrole_id";
				String collectionTag = "dbrs";

				oCmd.OpenCommand();
				oCmd.OpenTag(rootTag);
				oCmd.SessionID(sessionID);
				oCmd.CloseTag();

				// project_guid is a child element whose text is pguid. It is closed before the
				// collection opens, so it precedes dbrs in the command.
				oCmd.OpenTag("project_guid");
				oCmd.CloseTag();
				oCmd.Node(pguid);
				oCmd.CloseNode("project_guid");

				oCmd.OpenTag(collectionTag);
                                // cn records how many dbrole_id children the loop below writes, so
                                // it always equals dbRoleIDs.length; for two roles, dbrs opens
                                // with cn set to 2.
                                oCmd.Attribute("cn", dbRoleIDs.length);
				oCmd.CloseTag();
				for (int i = 0; i < dbRoleIDs.length; i++) {
					oCmd.OpenTag(dbRoleTag);
                                        // When isDefault is false, the isd attribute is left out
                                        // rather than sent as 0. When it is true, every role in
                                        // this call gets isd 1, so roles that need different
                                        // defaults require separate calls.
                                        if (isDefault) {
                                            oCmd.Attribute("isd", 1);
                                        }
					oCmd.CloseTag();
					oCmd.Node(dbRoleIDs[i]);
					oCmd.CloseNode(dbRoleTag);
				}
				// The collection is closed before the root, matching the nesting opened above.
				oCmd.CloseNode(collectionTag);
				oCmd.CloseNode(rootTag);
				oCmd.CloseCommand();

				CDSSMsg oMsg = CDSSMsg.getInstance();
				oCmd.Execute(sessionID, oMsg, 0);
				int nStat = oMsg.getResultCode();

				if (nStat < 0) {
					oMsg.MsgBegin();
					String szErrMsg = "";
					try {
						szErrMsg = oMsg.UnPackString();
					} catch (MSTRWebAPIException e) {
						szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
					}
					MSTRWebAPIException oExp = new MSTRWebAPIException(szErrMsg, nStat);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "AddDBRoleToProject", "EXCEPTION", oExp);
					throw oExp;

				}
			}
			else {
				// The exception is thrown inside try, so the finally block still writes the RETURN
				// record.
				throw new MSTRWebAPIException("No dbr IDs to be added");
			}
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
      				Log.logger.logp(Level.FINE, CLASSNAME, "AddDBRoleToProject", "RETURN");
			}
		}
	}

	/**
	 * Removes the listed roles from the project using the same project_guid and dbrs/dbrole_id
	 * layout as AddDBRoleToProject, but under remove_dbr and without the isd attribute.
	 */
	public void RemoveDBRoleFromProject(String sessionID, String[] dbRoleIDs, String pguid) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Object[] params = new Object[dbRoleIDs.length + 2];
			params[0] = sessionID;
			int i = 0;
			for (; i < dbRoleIDs.length; i++) {
				params[i+1] = dbRoleIDs[i];
			}
			params[i+1] = pguid;
			Log.logger.logp(Level.FINE, CLASSNAME, "RemoveDBRoleFromProject", "ENTRY", params);
		}

		try {
			if (dbRoleIDs.length > 0) {
				CDSSXMLCommand oCmd = new CDSSXMLCommand();
				String rootTag = "remove_dbr";
				String dbRoleTag = "dbrole_id";
				String collectionTag = "dbrs";

				oCmd.OpenCommand();
				oCmd.OpenTag(rootTag);
				oCmd.SessionID(sessionID);
				oCmd.CloseTag();

				oCmd.OpenTag("project_guid");
				oCmd.CloseTag();
				oCmd.Node(pguid);
				oCmd.CloseNode("project_guid");

				oCmd.OpenTag(collectionTag);
                                // As when adding, cn equals the number of dbrole_id children
                                // written by the loop.
                                oCmd.Attribute("cn", dbRoleIDs.length);
				oCmd.CloseTag();
				for (int i = 0; i < dbRoleIDs.length; i++) {
					oCmd.OpenTag(dbRoleTag);
					oCmd.CloseTag();
					oCmd.Node(dbRoleIDs[i]);
					oCmd.CloseNode(dbRoleTag);
				}
				oCmd.CloseNode(collectionTag);
				oCmd.CloseNode(rootTag);
				oCmd.CloseCommand();

				CDSSMsg oMsg = CDSSMsg.getInstance();
				oCmd.Execute(sessionID, oMsg, 0);
				int nStat = oMsg.getResultCode();

				if (nStat < 0) {
					oMsg.MsgBegin();
					String szErrMsg = "";
					try {
					    szErrMsg = oMsg.UnPackString();
					} catch (MSTRWebAPIException e) {
					    szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
					}
					MSTRWebAPIException oExp = new MSTRWebAPIException(szErrMsg, nStat);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "RemoveDBRoleFromProject", "EXCEPTION", oExp);
					throw oExp;
				}
			}
			else {
				// An empty array is rejected before any request is sent, just as in
				// AddDBRoleToProject.
				throw new MSTRWebAPIException("No dbr IDs to be added");
			}

		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "RemoveDBRoleFromProject", "RETURN");
			}
		}

	}

	/**
	 * Sends pcc with the feature group in fg; nothing is read from a successful reply, and only a
	 * negative code has an effect, by throwing.
	 */
	public void PerformComplianceCheck( String sessionID, int featureGroup ) throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "PerformComplianceCheck", "ENTRY", new Object[]{sessionID, String.valueOf(featureGroup)} );
		}
        try {
            CDSSXMLCommand commandXML = new CDSSXMLCommand();
            commandXML.OpenCommand();
            commandXML.OpenTag("pcc");
            commandXML.SessionID( sessionID );
            commandXML.Attribute("fg", featureGroup);
            commandXML.CloseTag();
            commandXML.CloseNode("pcc");
            commandXML.CloseCommand();
            CDSSMsg resultMsg = CDSSMsg.getInstance();
            commandXML.Execute( sessionID, resultMsg, 0 );
            int resultCode = resultMsg.getResultCode();
            if( resultCode < 0 ) {
				resultMsg.MsgBegin();
                String msg = "";
                try {
                    msg = resultMsg.UnPackString();
                } catch(MSTRWebAPIException e) {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException e = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "PerformComplianceCheck", "EXCEPTION", e);
                throw e;
            }
        } finally {
        	if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "PerformComplianceCheck", "RETURN");
			}
        }
	}

	/**
	 * Gets statistics about which users are consuming which licenses. For a
	 * complete definition how <code>auditScheme</code> and <code>featureGroup</code>
	 * work, please see the DSS XML specification. The response in
	 * <code>result</code> is formatted as follows:
	 *
	 * <pre>
	 *
	 *
	 * 	&lt;UL_IDs&gt;
	 * 		&lt;ID ID='&lt;StringSymbol
	 * 			value=&quot;&lt;User Login Id&gt;&quot;&gt;&lt;User ID&gt;&lt;/ID&gt; ...
	 * 	&lt;/UL_IDs&gt;
	 * </pre>
	 *
	 * The IDs are mapped by index to the IDs in the attribute
	 * <code>user_login_ids</code>.
	 *
	 * @param sessionID
	 *            RalreRix session ID.
	 * @param auditScheme
	 *            The auditing scheme to use. It is the sum of
	 *            {@value #EnumDSSLicenseAuditScheme.LIC_AUDIT_USER} and
	 *            {@value #EnumDSSLicenseAuditScheme.LIC_AUDIT_DATABASE}.
	 * @param featureGroup
	 *            Feature group. See {@link EnumDSSFeatureGroups} for more information.
	 * @return The output in <code>result</code> as defined above.
	 * @throws MSTRWebAPIException
	 */
	public String GetUsersPrivileges( String sessionID, int auditScheme,  int featureGroup ) throws MSTRWebAPIException {
		// Sends gusp with audit_scheme and fg attributes, and returns the reply string or the
		// empty string when none can be unpacked.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetUsersPrivileges", "ENTRY", new String[]{sessionID,  String.valueOf(featureGroup)});
		}
		String sResponse = "";
		try {
			CDSSXMLCommand commandXML = new CDSSXMLCommand();
			commandXML.OpenCommand();
			commandXML.OpenTag("gusp");
			commandXML.SessionID( sessionID );
			commandXML.Attribute("audit_scheme", auditScheme);
			commandXML.Attribute("fg", featureGroup);
			commandXML.CloseTag();
			commandXML.CloseNode("gusp");
			commandXML.CloseCommand();
			CDSSMsg resultMsg = CDSSMsg.getInstance();
			commandXML.Execute( sessionID, resultMsg, 0 );
			int resultCode = resultMsg.getResultCode();
			if( resultCode < 0 ) {
				resultMsg.MsgBegin();
                String msg = "";
                try {
                    msg = resultMsg.UnPackString();
                } catch( MSTRWebAPIException e ) {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException exception = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUsersPrivileges", "EXCEPTION", exception);
                throw exception;
            }
			resultMsg.MsgBegin();
			try {
				sResponse = resultMsg.UnPackString();
			} catch (MSTRWebAPIException e) {
				sResponse = "";
			}
			return sResponse;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetUsersPrivileges", "RETURN", sResponse);
			}
		}
	}

	/**
	 * Gets statistics about which users are consuming which licenses. For a
	 * complete definition how <code>auditScheme</code> works, please see the
	 * DSS XML specification. The response in
	 * <code>result</code> is formatted as follows:
	 *
	 * <pre>
	 *
	 *
	 * 	&lt;UL_IDs&gt;
	 * 		&lt;ID ID='&lt;StringSymbol
	 * 			value=&quot;&lt;User Login Id&gt;&quot;&gt;&lt;User ID&gt;&lt;/ID&gt; ...
	 * 	&lt;/UL_IDs&gt;
	 * </pre>
	 *
	 * The IDs are mapped by index to the IDs in the attribute
	 * <code>user_login_ids</code>.
	 *
	 * @param sessionID
	 *            RalreRix session ID.
	 * @param auditScheme
	 *            The auditing scheme to use. It is the sum of
	 *            {@value #EnumDSSLicenseAuditScheme.LIC_AUDIT_USER} and
	 *            {@value #EnumDSSLicenseAuditScheme.LIC_AUDIT_DATABASE}.
	 * @param targetLicense
	 *            Target license, sent as the <code>did</code> attribute.
	 * @return The output in <code>result</code> as defined above.
	 * @throws MSTRWebAPIException
	 */
	public String GetUsersByLicenseType(String sessionID, int auditScheme, String targetLicense) throws MSTRWebAPIException {
		// gublt carries the audit scheme and targetLicense; targetLicense is written as the did
		// attribute, as the javadoc describes.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetUsersByLicenseType", "ENTRY", new String[] {sessionID, String.valueOf(auditScheme), targetLicense});
		}
		String sResponse = "";
		try {
			CDSSXMLCommand commandXML = new CDSSXMLCommand();
			commandXML.OpenCommand();
			commandXML.OpenTag("gublt");
			commandXML.SessionID(sessionID);
			commandXML.Attribute("audit_scheme", auditScheme);
			commandXML.Attribute("did", targetLicense, false);
			commandXML.CloseTag();
			commandXML.CloseNode("gublt");
			commandXML.CloseCommand();
			CDSSMsg resultMsg = CDSSMsg.getInstance();
			commandXML.Execute(sessionID, resultMsg, 0);
			int resultCode = resultMsg.getResultCode();
			if (resultCode < 0) {
				resultMsg.MsgBegin();
				String msgBegin = "";
				try {
					msgBegin = resultMsg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					msgBegin = ErrorMsgLib.getAndFormatString(resultCode);
				}
				MSTRWebAPIException exception = new MSTRWebAPIException(msgBegin, resultCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUsersByLicenseType", "EXCEPTION", exception);
				throw exception;
			}
			resultMsg.MsgBegin();
			try {
				sResponse = resultMsg.UnPackString();
			}
			catch (MSTRWebAPIException e) {
				sResponse = "";
			}
			return sResponse;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetUsersByLicenseType", "RETURN", sResponse);
			}
		}
	}

	/**
	 * Sets project statuses by placing projectsTag as the body of set_project_status. Success
	 * returns nothing; failure throws with the server's message or one built from the code.
	 */
	public void SetProjectStatus(String sessionID, String projectsTag) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "SetProjectStatus", "ENTRY", new Object[]{sessionID, projectsTag});
		}
		try {
			CDSSXMLCommand commandXML = new CDSSXMLCommand();
			commandXML.OpenCommand();
			commandXML.OpenTag("set_project_status");
			commandXML.SessionID( sessionID );
			commandXML.CloseTag();
			commandXML.Node(projectsTag);
			commandXML.CloseNode("set_project_status");
			commandXML.CloseCommand();
			CDSSMsg resultMsg = CDSSMsg.getInstance();
			commandXML.Execute( sessionID, resultMsg, 0 );
			int resultCode = resultMsg.getResultCode();
			if(resultCode < 0) {
				resultMsg.MsgBegin();
				String errString = "";
				try {
					errString = resultMsg.UnPackString();
				} catch(MSTRWebAPIException e) {
					errString = ErrorMsgLib.getAndFormatString(resultCode);
				}
				MSTRWebAPIException exception = new MSTRWebAPIException(errString, resultCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "SetProjectStatus", "EXCEPTION", exception);
				throw exception;
			}
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "SetProjectStatus", "RETURN");
			}
		}
	}

    /**
     * Wraps cmd in a one-element XML fragment and forwards it with szLogPath to ExecMDUpdateCmd,
     * returning whatever that method returns.
     */
    public String
    UpdateMD
    (
	 String sessionID,
	 int cmd,
	 String szLogPath,
	 boolean bCheckSum,
	 String szParam
    )
    throws MSTRWebAPIException
    {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "UpdateMD", "ENTRY", new Object[]{String.valueOf(cmd), szLogPath, String.valueOf(bCheckSum), szParam});
		}
		// XMLBuilder writes a cmd element whose raw text is the decimal form of the integer; for
		// cmd 7 the fragment is a cmd element containing 7.
		XMLBuilder oCmdXML = new XMLBuilder();
		oCmdXML.addChild("cmd");
		oCmdXML.addRawText(String.valueOf(cmd));
		// closeAll ends the open cmd element so that toString yields a complete fragment for the
		// command body.
		oCmdXML.closeAll();
		String szCmdXML = oCmdXML.toString();
		try {
			// The return sits inside try, so the RETURN record is logged whether ExecMDUpdateCmd
			// returns or throws.
			return ExecMDUpdateCmd(sessionID, szCmdXML, szLogPath);
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "UpdateMD", "RETURN");
			}
		}
    }

    /**
     * Sends exec_mdupdate_cmd with szCmdXML as its first child and a log_path element as its
     * second, then returns the reply string if the reply has data.
     */
    public String
    ExecMDUpdateCmd
    (
        String sessionID,
	String szCmdXML,
	String szLogPath
    )
    throws MSTRWebAPIException
    {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "ExecMDUpdateCmd", "ENTRY", new String[]{szCmdXML, szLogPath});
		}
		String sResponse = "";
		try {
			CDSSXMLCommand oCmd = new CDSSXMLCommand();
			oCmd.OpenCommand();
			oCmd.OpenTag("exec_mdupdate_cmd");
			oCmd.SessionID(sessionID);
			oCmd.CloseTag();
			// szCmdXML is added with Node as given, so callers such as UpdateMD pass a complete
			// element rather than bare text.
			oCmd.Node(szCmdXML);
			oCmd.OpenTag("log_path");
			// An empty path produces a self-closing log_path element, while any other path becomes
			// its text; either way, log_path is always present in the command.
			if (StringUtils.isEmpty(szLogPath)) {
				oCmd.CloseNodeTag();
			}
			else {
				oCmd.CloseTag();
				oCmd.Node(szLogPath);
				oCmd.CloseNode("log_path");
			}
			oCmd.CloseNode("exec_mdupdate_cmd");
			oCmd.CloseCommand();
			CDSSMsg oMsg = CDSSMsg.getInstance();
			oCmd.Execute(sessionID, oMsg, 0);
			int nStat = oMsg.getResultCode();
			if (nStat < 0) {
				oMsg.MsgBegin();
				String szErrMsg = "";
				try {
					szErrMsg = oMsg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
				}
				MSTRWebAPIException oExc = new MSTRWebAPIException(szErrMsg, nStat);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "ExecMDUpdateCmd", "EXCEPTION", oExc);
				throw oExc;
			}
			// A successful reply may carry no data, in which case the empty string is returned
			// without attempting an unpack. When data is present, a failed unpack still throws.
			if (oMsg.isThereData()) {
				oMsg.MsgBegin();
				sResponse = oMsg.UnPackString();
			}
			return sResponse;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "ExecMDUpdateCmd", "RETURN");
			}
		}
	}

    /**
     * Sends re_key with change_key_only set to 1 and no update flags, plus the master key path,
     * key store path and log path as child elements.
     */
    public void
	Rekey
	(
	 String sessionID,
	 String szMasterKey,
	 String szKeyStore,
	 String szLogPath
	)
	throws MSTRWebAPIException
    {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "Rekey", "ENTRY", new String[]{szMasterKey, szKeyStore, szLogPath});
		}
		try {
			CDSSXMLCommand oCmd = new CDSSXMLCommand();
			oCmd.OpenCommand();
			oCmd.OpenTag("re_key");
			oCmd.SessionID(sessionID);
			oCmd.Attribute("change_key_only", 1);
			oCmd.CloseTag();
			// The path children are written in a fixed order: master_key_path, key_store_path,
			// then log_path.
			oCmd.OpenTag("master_key_path");
			oCmd.CloseTag();
			oCmd.Node(szMasterKey);
			oCmd.CloseNode("master_key_path");
			oCmd.OpenTag("key_store_path");
			oCmd.CloseTag();
			oCmd.Node(szKeyStore);
			oCmd.CloseNode("key_store_path");
			oCmd.OpenTag("log_path");
			// Same empty-path rule as ExecMDUpdateCmd: an empty szLogPath yields a self-closing
			// log_path, and any other value becomes its text.
			if (StringUtils.isEmpty(szLogPath)) {
				oCmd.CloseNodeTag();
			}
			else {
				oCmd.CloseTag();
				oCmd.Node(szLogPath);
				oCmd.CloseNode("log_path");
			}
			oCmd.CloseNode("re_key");
			oCmd.CloseCommand();
			CDSSMsg oMsg = CDSSMsg.getInstance();
			oCmd.Execute(sessionID, oMsg, 0);
			int nStat = oMsg.getResultCode();
			if (nStat < 0) {
				oMsg.MsgBegin();
				String szErrMsg = "";
				try {
					szErrMsg = oMsg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
				}
				MSTRWebAPIException oExc = new MSTRWebAPIException(szErrMsg, nStat);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "Rekey", "EXCEPTION", oExc);
				throw oExc;
			}
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "Rekey", "RETURN");
			}
		}
	}

    /**
     * Variant of Rekey that sends five update flags in place of change_key_only, with the same
     * three path children in the same order.
     */
    public void
	Rekey
	(
	 String sessionID,
	 String szMasterKey,
	 String szKeyStore,
	 String szLogPath,
         boolean bUpdateObject,
         boolean bUpdateCube,
         boolean bUpdateCache,
         boolean bUpdateHistoryList,
         boolean bUpdateWorkingSet
	)
	throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "Rekey", "ENTRY", new String[]{szMasterKey, szKeyStore, szLogPath});
		}
		try {
			CDSSXMLCommand oCmd = new CDSSXMLCommand();
			oCmd.OpenCommand();
			oCmd.OpenTag("re_key");
			oCmd.SessionID(sessionID);
			// Every flag is always sent, so false is an explicit 0 rather than a missing
			// attribute; bUpdateCube true with the rest false, for example, gives update_cube 1
			// and the other four 0.
			oCmd.Attribute("update_object", bUpdateObject ? 1 : 0);
			oCmd.Attribute("update_cube", bUpdateCube ? 1 : 0);
			oCmd.Attribute("update_cache", bUpdateCache ? 1 : 0);
			oCmd.Attribute("update_history_list", bUpdateHistoryList ? 1 : 0);
			oCmd.Attribute("update_working_set", bUpdateWorkingSet ? 1 : 0);
			oCmd.CloseTag();
			oCmd.OpenTag("master_key_path");
			oCmd.CloseTag();
			oCmd.Node(szMasterKey);
			oCmd.CloseNode("master_key_path");
			oCmd.OpenTag("key_store_path");
			oCmd.CloseTag();
			oCmd.Node(szKeyStore);
			oCmd.CloseNode("key_store_path");
			oCmd.OpenTag("log_path");
			if (StringUtils.isEmpty(szLogPath)) {
				oCmd.CloseNodeTag();
			}
			else {
				oCmd.CloseTag();
				oCmd.Node(szLogPath);
				oCmd.CloseNode("log_path");
			}
			oCmd.CloseNode("re_key");
			oCmd.CloseCommand();
			CDSSMsg oMsg = CDSSMsg.getInstance();
			oCmd.Execute(sessionID, oMsg, 0);
			int nStat = oMsg.getResultCode();
			if (nStat < 0) {
				oMsg.MsgBegin();
				String szErrMsg = "";
				try {
					szErrMsg = oMsg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					szErrMsg = ErrorMsgLib.getAndFormatString(nStat);
				}
				MSTRWebAPIException oExc = new MSTRWebAPIException(szErrMsg, nStat);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "Rekey", "EXCEPTION", oExc);
				throw oExc;
			}
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "Rekey", "RETURN");
			}
		}
	}

	/**
	 * Sends check_key with only the session ID; success is silent and a negative code throws.
	 */
	public void CheckKey(String sessionID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "CheckKey", "ENTRY", new String[] {sessionID});
		}
		try {
			CDSSXMLCommand oCmd = new CDSSXMLCommand();
			oCmd.OpenCommand();
			oCmd.OpenTag("check_key");
			oCmd.SessionID(sessionID);
			// CloseNodeTag self-closes check_key right after its session ID because the request
			// has no children.
			oCmd.CloseNodeTag();
			oCmd.CloseCommand();

			CDSSMsg oMsg = CDSSMsg.getInstance();
			oCmd.Execute(sessionID, oMsg, 0);
			int nCode = oMsg.getResultCode();
			if (nCode < 0) {
				oMsg.MsgBegin();
				String szErrMsg = "";
				try
				{
					szErrMsg = oMsg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					szErrMsg = ErrorMsgLib.getAndFormatString(nCode);
				}
				MSTRWebAPIException oExc = new MSTRWebAPIException(szErrMsg, nCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CheckKey", "EXCEPTION", oExc);
				throw oExc;
			}
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "CheckKey", "RETURN");
			}
		}
	}
}
