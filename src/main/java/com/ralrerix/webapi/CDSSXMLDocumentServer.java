/*
 * Turns document operations into XML commands for a server session and turns the replies back into
 * strings, byte arrays or values in wrapper objects. The operations cover prompts, execution,
 * refresh, saving, drilling, graphs, exports, images and dashboard import and export. Each public
 * method follows one path: log entry at FINE, reject required null wrappers, build a
 * CDSSXMLCommand (OpenCommand, OpenTag, SessionID, attributes, CloseTag, child nodes, CloseNode,
 * CloseCommand), execute it into a CDSSMsg from getInstance, then read the result code. Negative
 * codes become a thrown MSTRWebAPIException, mostly through the shared ExceptionHelper, except one
 * code that HasPromptAnswerEx maps to false. Otherwise MsgBegin is called before the reply's
 * string or binary payload is unpacked. The only per-instance state is the stream object reused by
 * GetExecutionResultsAsStream.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.EnumValueFormatter;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Every call gets the session ID as an argument and builds its own command, so apart from
 * resultStream, calls on one instance share nothing and can run in any order.
 */
class CDSSXMLDocumentServer
  implements IDSSXMLDocumentServer
{
	/**
	 * Created on the first GetExecutionResultsAsStream call and reused after that. Each later call
	 * releases the old connection and gives the same object a new message, so a stream returned
	 * earlier is repointed by the next streaming call on this instance.
	 */
	private CResultsAsStream resultStream;
  /**
   * Used as the source class name in every log record and as the owner name given to the shared
   * ExceptionHelper below.
   */
  private static final String CLASSNAME = CDSSXMLDocumentServer.class.getName();
  private static final ExceptionHelper EXCEPTION_HELPER = new ExceptionHelper(CLASSNAME);
  private static final boolean DEBUG = false;

  public CDSSXMLDocumentServer()
  {
  }

  /**
   * Sends an "ap" command with mid set to pageGUID and the prompt answers in an optional "pan"
   * child. flag, bitmask and xml appear only in the entry log and are not written into the
   * command. Returns the reply string, or "" when the reply has no data.
   */
  public String AnswerPrompt(String sessionID, String pageGUID, String prompts, int flag, int bitmask, String xml, IntWrapper status) 
    throws MSTRWebAPIException
  {
    String promptInfo = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "AnswerPrompt", "ENTRY", new String[] { 
        sessionID, pageGUID, prompts, 
        EnumValueFormatter.getString(flag, "com.ralrerix.webapi.EnumDSSXMLDocExecutionFlags"), 
        EnumValueFormatter.getString(bitmask, "com.ralrerix.webapi.EnumDSSXMLDocResultFlags"), 
        xml, 
        null });
    }
    try
    {
      // Checked before any command is built, so a null wrapper fails without reaching the server.
      if (status == null) {
        MSTRWebAPIException e = new MSTRWebAPIException("Null wrapper object passed to AnswerPrompt function.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "AnswerPrompt", "EXCEPTION", e);
        throw e;
      }
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("ap");
      cmd.SessionID(sessionID);

      cmd.Attribute("mid", pageGUID, false);
      cmd.CloseTag();

      // A null or empty prompts string leaves out the whole "pan" element. For example, "" gives
      // just <ap ...></ap>, while a non-empty answer XML is wrapped as <pan>answer</pan>.
      if ((prompts != null) && (prompts.length() > 0)) {
        cmd.OpenTag("pan");
        cmd.CloseTag();
        cmd.Node(prompts);
        cmd.CloseNode("pan");
      }
      cmd.CloseNode("ap");
      cmd.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      cmd.Execute(sessionID, msg, 0);

      // Only negative codes are errors here; zero and positive codes fall through to read the
      // reply.
      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        throw apiException(sessionID, msg, statusCode, "AnswerPrompt");
      }
      // An empty reply maps to "" rather than null, so a successful call never returns null.
      if (msg.isThereData()) {
        msg.MsgBegin();
        promptInfo = msg.UnPackString();
      }
      else {
        promptInfo = "";
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "AnswerPrompt", "RETURN", new Object[] { status, promptInfo });
      }

    }

    return promptInfo;
  }

  /**
   * Thin wrapper over the shared helper. It passes along the method name of the operation that
   * failed, and callers throw the returned exception themselves.
   */
  private static MSTRWebAPIException apiException(String sessionID, CDSSMsg msg, int statusCode, String method)
  {
    return EXCEPTION_HELPER.apiException(sessionID, msg, statusCode, method);
  }

  /**
   * Used by the save methods, which log the resulting exception at WARNING or SEVERE themselves
   * depending on the code before throwing it.
   */
  private static MSTRWebAPIException getException(String sessionID, CDSSMsg msg, int statusCode)
  {
    return EXCEPTION_HELPER.getException(sessionID, msg, statusCode);
  }

  private static String getErrorDescription(CDSSMsg msg, int statusCode)
  {
    return EXCEPTION_HELPER.getErrorDescription(msg, statusCode);
  }

  /**
   * Builds one console line with the current time, the given name and a label for each recognised
   * bit that is set in options. For example, options 0x41 gives "... name: Fresh SaveToInbox", and
   * bits without a label add nothing.
   */
  private static void debugPrintFlags(String name, int options)
  {
    Date date = new Date();
    String msg = date.toString() + " " + name + ":";
    if ((options & 0x1) != 0)
      msg = msg + " Fresh";
    if ((options & 0x40) != 0)
      msg = msg + " SaveToInbox";
    if ((options & 0x8000) != 0)
      msg = msg + " UpdateRWDCache";
    if ((options & 0x4000) != 0)
      msg = msg + " UseRWDCache";
    if ((options & 0x10000) != 0) {
      msg = msg + " NoUpdateDatasetCache";
    }
    if ((options & 0x20) != 0)
      msg = msg + " InboxKeepAsIs";
    System.out.println(msg);
  }

  /**
   * Convenience overload that fills extraXml with null and continues down the chain. Later
   * overloads default configuration and instanceID to null, dossierInstanceFlag to 0 and
   * filterByRecordID to false.
   */
  public String Execute(String sessionID, String recordID, int recordType, int resultFlags, String prompts, String xml, String xsl, StringWrapper refDataID, IntWrapper status)
    throws MSTRWebAPIException
  {
    return Execute(sessionID, recordID, recordType, resultFlags, prompts, xml, xsl, null, refDataID, status);
  }

  public String Execute(String sessionID, String recordID, int recordType, int resultFlags, String prompts, String xml, String xsl, String extraXml, StringWrapper refDataID, IntWrapper status)
    throws MSTRWebAPIException
  {
    return Execute(sessionID, recordID, recordType, resultFlags, prompts, xml, xsl, extraXml, refDataID, status, null, null);
  }

  public String Execute(String sessionID, String recordID, int recordType, int resultFlags, String prompts, String xml, String xsl, String extraXml, StringWrapper refDataID, IntWrapper status, String configuration, String instanceID)
    throws MSTRWebAPIException
  {
    return Execute(sessionID, recordID, recordType, resultFlags, prompts, xml, xsl, extraXml, refDataID, status, configuration, instanceID, 0);
  }

  public String Execute(String sessionID, String recordID, int recordType, int resultFlags, String prompts, String xml, String xsl, String extraXml, StringWrapper refDataID, IntWrapper status, String configuration, String instanceID, int dossierInstanceFlag)
    throws MSTRWebAPIException
  {
    return Execute(sessionID, recordID, recordType, resultFlags, prompts, xml, xsl, extraXml, refDataID, status, configuration, instanceID, dossierInstanceFlag, false);
  }

  /**
   * Full execute. It sends an "ro" command, stores the server message ID in refDataID and the
   * result code in status, then checks that the reply's leading int is zero. On success it returns
   * "" and never unpacks document content here.
   */
  public String Execute(String sessionID, String recordID, int recordType, int resultFlags, String prompts, String xml, String xsl, String extraXml, StringWrapper refDataID, IntWrapper status, String configuration, String instanceID, int dossierInstanceFlag, boolean filterByRecordID)
    throws MSTRWebAPIException
  {
    String msgData = null;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "Execute", "ENTRY", new String[] { 
        sessionID, recordID, 
        EnumValueFormatter.getString(recordType, "com.ralrerix.webapi.EnumDSSXMLDocExecutionFlags"), 
        EnumValueFormatter.getString(resultFlags, "com.ralrerix.webapi.EnumDSSXMLDocResultFlags"), 
        prompts, 
        xml, xsl, 
        null, 
        null });
    }
    try
    {
      // Both wrappers are written later in the method, so both are required up front.
      if ((status == null) || (refDataID == null)) {
        MSTRWebAPIException e = new MSTRWebAPIException("Null wrapper object passed to Execute function.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "Execute", "EXCEPTION", e);
        throw e;
      }
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("ro");
      cmd.SessionID(sessionID);

      // Two command shapes. When both configuration and instanceID are non-null, the command
      // carries mid, nk, exef and optional dossier_flags plus the extendable params. Otherwise it
      // carries exef and a "doc" block with the record ID, prompts and xsl. If only one of the two
      // values is non-null, the second shape is used.
      if ((configuration != null) && (instanceID != null)) {
        cmd.Attribute("mid", configuration, false);
        cmd.Attribute("nk", instanceID, false);
        cmd.Attribute("exef", recordType);
        // dossier_flags is left out for 0, which is the value the shorter overloads pass.
        if (dossierInstanceFlag != 0) {
          cmd.Attribute("dossier_flags", dossierInstanceFlag);
        }
        cmd.CloseTag();

        // In this branch recordID, prompts, xsl, extraXml and filterByRecordID are not sent; only
        // xml reaches the command, through the extendable params.
        appendExtendableParams(sessionID, xml, cmd);
      } else {
        cmd.Attribute("exef", recordType);
        cmd.CloseTag();
        cmd.OpenTag("doc");
        cmd.CloseTag();

        // filterByRecordID chooses the element that carries recordID: "object_id" when true,
        // "doid" when false. The text is the same either way.
        if (filterByRecordID) {
          cmd.OpenTag("object_id");
          cmd.CloseTag();
          cmd.Node(recordID);
          cmd.CloseNode("object_id");
        } else {
          cmd.OpenTag("doid");
          cmd.CloseTag();
          cmd.Node(recordID);
          cmd.CloseNode("doid");
        }
        if ((prompts != null) && (prompts.length() > 0)) {
          cmd.OpenTag("pan");
          cmd.CloseTag();
          cmd.Node(prompts);
          cmd.CloseNode("pan");
        }
        cmd.CloseNode("doc");

        if ((xsl != null) && (xsl.length() > 0)) {
          cmd.OpenTag("xsl");
          cmd.CloseTag();
          cmd.Node(xsl);
          cmd.CloseNode("xsl");
        }

        // Called even when xml is null or empty; what it writes in that case is up to
        // CDSSXMLReportServer.appendExtendableParams.
        appendExtendableParams(sessionID, xml, cmd);

        // extraXml is added as a raw node after the extendable params and is skipped when null or
        // empty.
        if (StringUtils.isNotEmpty(extraXml)) {
          cmd.Node(extraXml);
        }
      }
      cmd.CloseNode("ro");
      cmd.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      cmd.Execute(sessionID, msg, 0);

      // Set before the result code is checked, so refDataID holds the message ID even when the
      // call then throws.
      refDataID.setString(msg.getMessageID());

      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        throw apiException(sessionID, msg, statusCode, "Execute");
      }
      // status receives the non-negative result code only after the error check has passed.
      status.setInt(statusCode);
      msg.MsgBegin();
      // The reply must start with an int read into sizeOfPrompts. Any non-zero value makes the
      // call fail with a fixed code whose text comes from ErrorMsgLib, even though the server
      // status was not negative.
      long sizeOfPrompts = msg.UnPackInt();
      if (sizeOfPrompts != 0L) {
        String ErrMsg = ErrorMsgLib.getAndFormatString(-2147205473);
        MSTRWebAPIException e = new MSTRWebAPIException(ErrMsg, -2147205473);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "Execute", "EXCEPTION", e);
        throw e;
      }
      msgData = "";
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "Execute", "RETURN", new Object[] { refDataID, status, msgData });
      }

    }

    return msgData;
  }

  /**
   * Delegates to CDSSXMLReportServer so that document and report commands share one routine for
   * writing the extendable parameter section.
   */
  private void appendExtendableParams(String sessionID, String extendableParams, CDSSXMLCommand cmd)
    throws MSTRWebAPIException
  {
  	CDSSXMLReportServer.appendExtendableParams(sessionID, extendableParams, cmd);
  }

  /**
   * Older signature. pageGUID is passed as the record ID, bitmask as recordType and "" as xml, and
   * the call then goes through the overload chain.
   */
  public String Execute(String sessionID, String pageGUID, int bitmask, int resultFlags, String prompts, String xsl, StringWrapper refDataID, IntWrapper status)
    throws MSTRWebAPIException
  {
    return Execute(sessionID, pageGUID, bitmask, resultFlags, prompts, "", xsl, refDataID, status);
  }

  /**
   * Sends no command: logs SEVERE and throws every time.
   */
  public String ExecuteDynamicDoc(String sessionID, String xcdID, int bitmask, int resultFlags, String prompts, String pageName, String xsl, StringWrapper refDataID, IntWrapper status)
    throws MSTRWebAPIException
  {
    MSTRWebAPIException e = new MSTRWebAPIException("Function IDSSXMLDocumentServer:ExecuteDynamicDoc is not implemented.");
    Log.logger.logp(Level.SEVERE, CLASSNAME, "ExecuteDynamicDoc", "EXCEPTION", e);
    throw e;
  }

  /**
   * Sends "grt" with mid and resf set to bitmask, and wraps a non-empty xsl in an "xsl" element.
   * status gets the non-negative code, and the return value is the reply string or "" when there
   * is no data.
   */
  public String GetExecutionResults(String sessionID, String pageGUID, int bitmask, String xsl, IntWrapper status)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "GetExecutionResults", "ENTRY", new String[] { 
        sessionID, pageGUID, 
        EnumValueFormatter.getString(bitmask, "com.ralrerix.webapi.EnumDSSXMLDocResultFlags"), 
        xsl, 
        null });
    }
    try
    {
      if (status == null) {
        MSTRWebAPIException e = new MSTRWebAPIException("Null wrapper object passed to GetExecutionResults function.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "GetExecutionResults", "EXCEPTION", e);
        throw e;
      }
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("grt");
      cmd.SessionID(sessionID);
      cmd.Attribute("mid", pageGUID, false);
      cmd.Attribute("resf", bitmask);
      cmd.CloseTag();

      if ((xsl != null) && (xsl.length() > 0)) {
        cmd.OpenTag("xsl");
        cmd.CloseTag();
        cmd.Node(xsl);
        cmd.CloseNode("xsl");
      }

      cmd.CloseNode("grt");
      cmd.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      cmd.Execute(sessionID, msg, 0);

      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        throw apiException(sessionID, msg, statusCode, "GetExecutionResults");
      }
      status.setInt(statusCode);
      if (msg.isThereData()) {
        msg.MsgBegin();
        result = msg.UnPackString();
      }
      else {
        result = "";
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "GetExecutionResults", "RETURN", new Object[] { status, result });
      }

    }

    return result;
  }

  /**
   * Same as GetPromptAnswerEx with no xsl.
   */
  public String GetPromptAnswer(String sessionID, String pageGUID)
    throws MSTRWebAPIException
  {
    return GetPromptAnswerEx(sessionID, pageGUID, "");
  }

  /**
   * Sends "gpa" with mid set to pageGUID. Unlike GetExecutionResults, a non-empty xsl is added as
   * a raw node, not wrapped in an "xsl" element. The reply is unpacked without an isThereData
   * check, so an empty reply is not turned into "" and errors from UnPackString propagate.
   */
  public String GetPromptAnswerEx(String sessionID, String pageGUID, String xsl)
    throws MSTRWebAPIException
  {
    String result = null;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "GetPromptAnswerEx", "ENTRY", new String[] { sessionID, pageGUID, xsl });
    }
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gpa");
      cmd.SessionID(sessionID);
      cmd.Attribute("mid", pageGUID, false);
      cmd.CloseTag();

      if ((xsl != null) && (xsl.length() > 0))
      {
        cmd.Node(xsl);
      }

      cmd.CloseNode("gpa");
      cmd.CloseCommand();
      CDSSMsg msg = CDSSMsg.getInstance();
      cmd.Execute(sessionID, msg, 0);
      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        throw apiException(sessionID, msg, statusCode, "GetPromptAnswerEx");
      }
      msg.MsgBegin();
      result = msg.UnPackString(); 
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "GetPromptAnswerEx", "RETURN", result);
      }
    }
    return result;
  }

  /**
   * Same as HasPromptAnswerEx with no xsl.
   */
  public boolean HasPromptAnswer(String sessionID, String pageGUID, StringWrapper info)
    throws MSTRWebAPIException
  {
    return HasPromptAnswerEx(sessionID, pageGUID, info, "");
  }

  /**
   * Sends the same "gpa" command as GetPromptAnswerEx and has three outcomes. A non-negative code
   * means the reply string is stored in info and parsed by HasPromptAnswerHandler. One specific
   * negative code returns false. Any other negative code throws.
   */
  public boolean HasPromptAnswerEx(String sessionID, String pageGUID, StringWrapper info, String xsl)
    throws MSTRWebAPIException
  {
    boolean result = true;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "HasPromptAnswerEx", "ENTRY", new String[] { sessionID, pageGUID, xsl });
    }
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
	  cmd.OpenTag("gpa");
      cmd.SessionID(sessionID);
      cmd.Attribute("mid", pageGUID, false);
      cmd.CloseTag();

      if ((xsl != null) && (xsl.length() > 0))
      {
        cmd.Node(xsl);
      }

      cmd.CloseNode("gpa");
      cmd.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      cmd.Execute(sessionID, msg, 0);
      int statusCode = msg.getResultCode();

      // info is written on this path without a null check, so callers must pass a non-null
      // wrapper.
      if (statusCode >= 0)
      {
        msg.MsgBegin();
        info.setString(msg.UnPackString());

        HasPromptAnswerHandler infoHandler = new HasPromptAnswerHandler();
        boolean hasAnswer = infoHandler.hasPromptAnswer(info.getString());

        // The answer comes from parsing the string just stored in info, so info and the return
        // value always describe the same reply.
        return hasAnswer; } if (statusCode == -2147271032)
      {
        result = false;
      }
      else {
        throw apiException(sessionID, msg, statusCode, "HasPromptAnswerEx");
      }
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "HasPromptAnswerEx", "RETURN", new Object[] { String.valueOf(result), info });
      }

    }

    return result;
  }

  /**
   * Refresh overloads pass "" for charEncoding and xml and, at the end of the chain, -1 for
   * styleID.
   */
  public String Refresh(String sessionID, String pageGUID, int flag, int bitmask, String prompts, String xsl, IntWrapper status)
    throws MSTRWebAPIException
  {
    return Refresh(sessionID, pageGUID, flag, bitmask, prompts, "", "", xsl, status);
  }

  public String Refresh(String sessionID, String pageGUID, int flag, int bitmask, String prompts, String charEncoding, String xsl, IntWrapper status)
    throws MSTRWebAPIException
  {
    return Refresh(sessionID, pageGUID, flag, bitmask, prompts, "", "", xsl, status);
  }

  public String Refresh(String sessionID, String pageGUID, int flag, int bitmask, String prompts, String charEncoding, String xml, String xsl, IntWrapper status)
    throws MSTRWebAPIException
  {
    return Refresh(sessionID, pageGUID, -1, flag, bitmask, prompts, charEncoding, xml, xsl, status);
  }

  /**
   * Sends "rfrs" with mid, exef set to flag, resf set to bitmask and stid set to styleID. Child
   * content is added in a fixed order: extendable params, wrapped xsl, wrapped prompts, then
   * charEncoding as a raw node. Returns the reply string, or "" when there is no data.
   */
  public String Refresh(String sessionID, String pageGUID, int styleID, int flag, int bitmask, String prompts, String charEncoding, String xml, String xsl, IntWrapper status)
    throws MSTRWebAPIException
  {
    String msgData = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "Refresh", "ENTRY", new String[] { 
        sessionID, pageGUID, 
        String.valueOf(styleID), 
        EnumValueFormatter.getString(flag, "com.ralrerix.webapi.EnumDSSXMLDocExecutionFlags"), 
        EnumValueFormatter.getString(bitmask, "com.ralrerix.webapi.EnumDSSXMLDocResultFlags"), 
        prompts, charEncoding, xml, xsl });
    }
    try
    {
      if (status == null) {
        MSTRWebAPIException e = new MSTRWebAPIException("Null wrapper object passed to Refresh function.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "Refresh", "EXCEPTION", e);
        throw e;
      }
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("rfrs");
      cmd.SessionID(sessionID);
      cmd.Attribute("mid", pageGUID, false);
      cmd.Attribute("exef", flag);
      cmd.Attribute("resf", bitmask);
      cmd.Attribute("stid", styleID);

      cmd.CloseTag();

      // Unlike Execute, this method appends the extendable params only when xml is non-empty, so
      // the overloads that pass "" add nothing here.
      if (StringUtils.isNotEmpty(xml)) {
        appendExtendableParams(sessionID, xml, cmd);
      }

      if ((xsl != null) && (xsl.length() > 0)) {
        cmd.OpenTag("xsl");
        cmd.CloseTag();
        cmd.Node(xsl);
        cmd.CloseNode("xsl");
      }

      if ((prompts != null) && (prompts.length() > 0)) {
        cmd.OpenTag("pan");
        cmd.CloseTag();
        cmd.Node(prompts);
        cmd.CloseNode("pan");
      }

      // Added last as a bare node with no wrapping element, and only when non-empty.
      if ((charEncoding != null) && (charEncoding.length() > 0)) {
        cmd.Node(charEncoding);
      }

      cmd.CloseNode("rfrs");
      cmd.CloseCommand();
      CDSSMsg msg = CDSSMsg.getInstance();

      cmd.Execute(sessionID, msg, 0);

      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        throw apiException(sessionID, msg, statusCode, "Refresh");
      }
      status.setInt(statusCode);
      if (msg.isThereData()) {
        msg.MsgBegin();
        msgData = msg.UnPackString();
      } else {
        msgData = "";
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "Refresh", "RETURN", new Object[] { status, msgData });
      }

    }

    return msgData;
  }

  /**
   * Sends "rbd" with mid, exef, resf and stid, followed by pageName and xsl as raw nodes and then
   * the extendable params from xml. Returns the reply string, falling back to "" both when there
   * is no data and when unpacking fails.
   */
  public String ReBuildDocument(String sessionID, String pageGUID, int recordType, int resultFlags, String pageName, int styleID, String xsl, String xml, StringWrapper refDataID, IntWrapper status)
    throws MSTRWebAPIException
  {
    String docXML = "";

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "ReBuildDocument", "ENTRY", new String[] { 
        sessionID, pageGUID, 
        EnumValueFormatter.getString(recordType, "com.ralrerix.webapi.EnumDSSXMLDocExecutionFlags"), 
        EnumValueFormatter.getString(resultFlags, "com.ralrerix.webapi.EnumDSSXMLDocResultFlags"), 
        pageName, 
        String.valueOf(styleID), 
        xsl, xml });
    }

    try
    {
      // Both wrappers are used after the command runs, so both are checked before anything is
      // sent.
      if ((status == null) || (refDataID == null)) {
        MSTRWebAPIException e = new MSTRWebAPIException("Wrapper object(s) set to null.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "ReBuildDocument", "EXCEPTION", e);
        throw e;
      }
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("rbd");
      cmd.SessionID(sessionID);
      cmd.Attribute("mid", pageGUID, false);
      cmd.Attribute("exef", recordType);
      cmd.Attribute("resf", resultFlags);
      cmd.Attribute("stid", styleID);

      cmd.CloseTag();

      // pageName and xsl are appended without null or empty checks, unlike the optional children
      // in the other builders.
      cmd.Node(pageName);
      cmd.Node(xsl);

      appendExtendableParams(sessionID, xml, cmd);

      cmd.CloseNode("rbd");
      cmd.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      cmd.Execute(sessionID, msg, 0);
      // The message ID is handed to MessageIDHelper together with pageGUID before the status
      // check, so this step runs even for a call that then throws.
      String messageId = msg.getMessageID();
      MessageIDHelper.setString(refDataID, messageId, pageGUID);
      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        throw apiException(sessionID, msg, statusCode, "ReBuildDocument");
      }

      status.setInt(statusCode);
      if (msg.isThereData()) {
        msg.MsgBegin();
        // A failed unpack is not an error here: the result becomes "" and status keeps the code
        // already set.
        try {
          docXML = msg.UnPackString();
        }
        catch (MSTRWebAPIException e) {
          docXML = "";
        }
      } else {
        docXML = "";
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "ReBuildDocument", "RETURN", new Object[] { refDataID, status, docXML });
      }

    }

    return docXML;
  }

  /**
   * SaveAs overloads default prompts and resultFromDB to null and flags2 to -1.
   */
  public String SaveAs(String sessionID, String pageGUID, String id, String name, String desc, int flags, int stid)
    throws MSTRWebAPIException
  {
    return SaveAs(sessionID, pageGUID, id, name, desc, flags, stid, null);
  }

  public String SaveAs(String sessionID, String pageGUID, String id, String name, String desc, int flags, int stid, String prompts)
    throws MSTRWebAPIException
  {
    return SaveAs(sessionID, pageGUID, id, name, desc, flags, stid, prompts, null);
  }

  public String SaveAs(String sessionID, String pageGUID, String id, String name, String desc, int flags, int stid, String prompts, IntWrapper resultFromDB)
    throws MSTRWebAPIException
  {
    return SaveAs(sessionID, pageGUID, id, name, desc, flags, stid, prompts, resultFromDB, -1);
  }

  /**
   * Sends "dsvas" with mid, the target folder ID as fdid, name and description as docn and docd,
   * and fg and stid, plus prompts as a raw node when non-empty. Returns the reply string, usually
   * used as the new ID, or "" when there is no data.
   */
  public String SaveAs(String sessionID, String pageGUID, String id, String name, String desc, int flags, int stid, String prompts, IntWrapper resultFromDB, int flags2)
    throws MSTRWebAPIException
  {
    String docID = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "SaveAs", "ENTRY", new String[] { 
        sessionID, pageGUID, id, name, desc, 
        EnumValueFormatter.getString(flags, "com.ralrerix.webapi.EnumDSSXMLDocSaveAsFlags") });
    }
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("dsvas");
      cmd.SessionID(sessionID);
      cmd.Attribute("mid", pageGUID, false);
      cmd.Attribute("fdid", id, false);
      cmd.Attribute("docn", name, true);
      cmd.Attribute("docd", desc, true);
      cmd.Attribute("fg", flags);
      cmd.Attribute("stid", stid);
      cmd.CloseTag();

      if (StringUtils.isNotEmpty(prompts)) {
        cmd.Node(prompts);
      }

      cmd.CloseNode("dsvas");
      cmd.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      // Only a positive flags2 uses the five-argument Execute (passing false and flags2). The
      // default -1 and the value 0 both take the plain three-argument form.
      if (flags2 > 0)
        cmd.Execute(sessionID, msg, 0, false, flags2);
      else {
        cmd.Execute(sessionID, msg, 0);
      }
      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        // The exception is built without throwing so it can be logged first. One specific code is
        // logged at WARNING, all others at SEVERE, and it is thrown in both cases.
        MSTRWebAPIException e = getException(sessionID, msg, statusCode);
        if (-2147217373 == statusCode)
          Log.logger.logp(Level.WARNING, CLASSNAME, "SaveAs", "EXCEPTION", e);
        else {
          Log.logger.logp(Level.SEVERE, CLASSNAME, "SaveAs", "EXCEPTION", e);
        }
        throw e;
      }if (resultFromDB != null) {
        resultFromDB.setInt(statusCode);
      }
      if (msg.isThereData()) {
        msg.MsgBegin();
        docID = msg.UnPackString();
      }
      else {
        docID = "";
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "SaveAs", "RETURN", docID);
      }

    }

    return docID;
  }

  /**
   * Sends "saseg". nk and fdid are added only when nodeKey or parentID is non-empty, n and des are
   * always added, and fg is set to flags. The element has no child content. Errors get the same
   * WARNING/SEVERE split as SaveAs, and the return value is the reply string or "".
   */
  public String SaveAsSegment(String sessionID, String pageID, String parentID, String name, String desc, int flags, String nodeKey)
    throws MSTRWebAPIException
  {
    String segmentID = null;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "SaveAsSegment", "ENTRY", new String[] { 
        sessionID, pageID, parentID, name, desc, 
        EnumValueFormatter.getString(flags, "com.ralrerix.webapi.EnumDSSXMLDocSaveAsFlags"), 
        nodeKey });
    }
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("saseg");
      cmd.SessionID(sessionID);
      cmd.Attribute("mid", pageID, false);
      if (StringUtils.isNotEmpty(nodeKey)) {
        cmd.Attribute("nk", nodeKey, false);
      }
      if (StringUtils.isNotEmpty(parentID)) {
        cmd.Attribute("fdid", parentID, false);
      }
      cmd.Attribute("n", name, true);
      cmd.Attribute("des", desc, true);
      cmd.Attribute("fg", flags);

      cmd.CloseTag();

      cmd.CloseNode("saseg");
      cmd.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      cmd.Execute(sessionID, msg, 0);
      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        MSTRWebAPIException e = getException(sessionID, msg, statusCode);
        if (-2147217373 == statusCode)
          Log.logger.logp(Level.WARNING, CLASSNAME, "SaveAsSegment", "EXCEPTION", e);
        else {
          Log.logger.logp(Level.SEVERE, CLASSNAME, "SaveAsSegment", "EXCEPTION", e);
        }
        throw e;
      }
      if (msg.isThereData()) {
        msg.MsgBegin();
        segmentID = msg.UnPackString();
      }
      else {
        segmentID = "";
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "SaveAsSegment", "RETURN", segmentID);
      }

    }

    return segmentID;
  }

  /**
   * Same reply handling as GetExecutionResults, but the command comes from getGetExecResCommand.
   */
  public String GetExecutionResultsEx(String sessionID, String pageGUID, int bitmask, int stid, String xsl, IntWrapper status)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "GetExecutionResultsEx", "ENTRY", new String[] { 
        sessionID, pageGUID, 
        EnumValueFormatter.getString(bitmask, "com.ralrerix.webapi.EnumDSSXMLDocResultFlags"), 
        String.valueOf(stid), 
        xsl });
    }

    String result = "";
    try {
      if (status == null) {
        MSTRWebAPIException e = new MSTRWebAPIException("Null wrapper object passed to GetExecutionResults function.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "GetExecutionResultsEx", "EXCEPTION", e);
        throw e;
      }
      CDSSXMLCommand cmd = getGetExecResCommand(sessionID, pageGUID, bitmask, stid, xsl);
      CDSSMsg msg = CDSSMsg.getInstance();
      cmd.Execute(sessionID, msg, 0);
      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        throw apiException(sessionID, msg, statusCode, "GetExecutionResultsEx");
      }
      status.setInt(statusCode);
      if (msg.isThereData()) {
        msg.MsgBegin();
        result = msg.UnPackString();
      }
      else {
        result = "";
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "GetExecutionResultsEx", "RETURN", new Object[] { status, result });
        // At FINEST a new RuntimeException is created only to be logged, so the log record carries
        // the caller's stack; nothing is thrown.
        if (Log.logger.isLoggable(Level.FINEST)) {
          Log.logger.logp(Level.FINEST, CLASSNAME, "GetExecutionResultsEx", "EXCEPTION", new RuntimeException());
        }
      }
    }
    return result;
  }
  
  /**
   * Streaming form of GetExecutionResultsEx. It executes the "grtex" command in stream mode and
   * returns the shared resultStream, pointed at the new message, instead of unpacking a string.
   */
  public IResultsAsStream GetExecutionResultsAsStream(String sessionID, String pageGUID, int bitmask, int stid, String xsl)
  throws MSTRWebAPIException
{
	  if (Log.logger.isLoggable(Level.FINE)) {
	      Log.logger.logp(Level.FINE, CLASSNAME, "GetExecutionResultsAsStream", "ENTRY", new String[] { 
	        sessionID, pageGUID, 
	        EnumValueFormatter.getString(bitmask, "com.ralrerix.webapi.EnumDSSXMLDocResultFlags"), 
	        String.valueOf(stid), 
	        xsl });
	    }
	    CDSSMsg msg = CDSSMsg.getInstance();
	    try {
	    	// The previous stream's connection is released before the new command is executed, so
	    	// any data not yet read from an earlier returned stream is given up at this point.
	    	if(resultStream != null)
	    		resultStream.releaseConnection();
	    	// execute as stream
			CDSSXMLCommand cmd = getGetExecResCommand(sessionID, pageGUID, bitmask, stid, xsl);
			// The fourth argument true selects the streaming execute path that the inline comment
			// above refers to.
			cmd.Execute(sessionID, msg, 0, true);
			int statusCode = msg.getResultCode();
			if (statusCode < 0) {
				throw apiException(sessionID, msg, statusCode, "GetExecutionResultsAsStream");
			}
			// The same CResultsAsStream instance is handed out on every call after the first; only
			// its message is replaced.
			if(resultStream == null)
				resultStream = new CResultsAsStream(msg); 
			else
				resultStream.setMsg(msg);
			
			return resultStream;
		
	    } finally {
	      if (Log.logger.isLoggable(Level.FINE)) {
	        // Runs even when execution threw, and logs whatever result code and content length msg
	        // holds at that point.
	        Log.logger.logp(Level.FINE, CLASSNAME, "GetExecutionResultsAsStream", "RETURN", new Object[] { Integer.valueOf(msg.getResultCode()), String.valueOf(msg.getContentLength()) });
	        if (Log.logger.isLoggable(Level.FINEST)) {
	          Log.logger.logp(Level.FINEST, CLASSNAME, "GetExecutionResultsAsStream", "EXCEPTION", new RuntimeException());
	        }
	      }
	    }
}

  /**
   * Builds the "grtex" command with mid and resf. stid is always written as -1 whatever value the
   * stid argument has, and a non-empty xsl is added as a raw node. The command is shared by
   * GetExecutionResultsEx and the stream variant.
   */
  private CDSSXMLCommand getGetExecResCommand(String sessionID, String pageGUID, int bitmask, int stid, String xsl)
  {
    CDSSXMLCommand cmd = new CDSSXMLCommand();
    cmd.OpenCommand();

    String tagName = "grtex";
    cmd.OpenTag(tagName);

    cmd.SessionID(sessionID);

    cmd.Attribute("mid", pageGUID, false);
    cmd.Attribute("resf", bitmask);

    cmd.Attribute("stid", -1);

    cmd.CloseTag();

    if ((xsl != null) && (xsl.length() > 0)) {
      cmd.Node(xsl);
    }

    cmd.CloseNode(tagName);

    cmd.CloseCommand();
    return cmd;
  }

  /**
   * Fetches binary format data through the "gfd" command. status is optional. When the reply size
   * is at least 72, status is set to 1 and the binary block is returned; otherwise the method
   * returns null.
   */
  public byte[] GetFormatData(String sessionID, String pageGUID, int flag, int stid, String uid, IntWrapper status)
    throws MSTRWebAPIException
  {
    byte[] data = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "GetFormatData", "ENTRY", new String[] { 
        sessionID, pageGUID, 
        String.valueOf(flag), 
        String.valueOf(stid), 
        uid });
    }
    try {
      CDSSXMLCommand cmd = getGetFormatDataCommand(sessionID, pageGUID, flag, stid, uid);
      CDSSMsg msg = CDSSMsg.getInstance();

      cmd.Execute(sessionID, msg, 0);
      int statusCode = msg.getResultCode();
      if (statusCode < 0) {
        throw apiException(sessionID, msg, statusCode, "GetFormatData");
      }
      if (status != null) {
        status.setInt(statusCode);
      }
      // The threshold compares against msg.getSize(). At 72 or more, the binary size is read (its
      // return value is unused) and then the bytes are unpacked.
      if (msg.getSize() >= 72) {
        if (status != null) {
          status.setInt(1);
        }
        msg.MsgBegin();
        msg.UnPackBinarySize();
        IntWrapper sizeWraper = new IntWrapper();
        data = msg.UnPackBinary(sizeWraper);
      }
      else if ((status != null) && (status.getInt() == 1)) {
        status.setInt(19);
      }
    }
    catch (MSTRWebAPIException e) {
      Log.logger.throwing(CLASSNAME, "GetFormatData", e);
      throw e;
    }
    catch (RuntimeException re) {
      Log.logger.throwing(CLASSNAME, "GetFormatData", re);
      throw re;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "GetFormatData", "RETURN", data);
      }
    }

    return data;
  }


	/**
	 * Like GetFormatData, but it reads up to two binary blocks into a two-element array. It
	 * returns null instead of the array when the reply is under 72 bytes.
	 */
	@Override
	public byte[][] GetExportFormatData(String sessionID, String pageGUID, int format, int stid, String uid, IntWrapper status)
			throws MSTRWebAPIException {
	      
		byte[][] data = new byte[2][];
		if (Log.logger.isLoggable(Level.FINE)) {
	      Log.logger.logp(Level.FINE, CLASSNAME, "GetFormatData", "ENTRY", new String[] { 
	        sessionID, pageGUID, 
	        String.valueOf(format), 
	        String.valueOf(stid), 
	        uid });
	    }
	    try {
	      CDSSXMLCommand cmd = getGetFormatDataCommand(sessionID, pageGUID, format, stid, uid);
	      CDSSMsg msg = CDSSMsg.getInstance();
	 
	          cmd.Execute(sessionID, msg, 0);
	            int statusCode = msg.getResultCode();
	            if (statusCode < 0) {
	                throw apiException(sessionID, msg, statusCode, "GetExportFormatData");
	            
	            }
	            if (status != null) {
	              status.setInt(statusCode);
	            }
	            if (msg.getSize() >= 72) {
	              if (status != null) {
	                status.setInt(1);
	              }
	              msg.MsgBegin();
	              msg.UnPackBinarySize();
	              IntWrapper sizeWraper = new IntWrapper();
	              data[0] = msg.UnPackBinary(sizeWraper);
	              // The second block is optional. If reading it throws, the stack trace is
	              // printed, data[1] stays null and the first block is still returned.
	              try {
		              msg.UnPackBinarySize();
		              IntWrapper sizeWraper2 = new IntWrapper();
		              data[1] = msg.UnPackBinary(sizeWraper2);
	              } catch(Exception e) {
	            	  e.printStackTrace();
	              }
	            }
	            else{
	            	if ((status != null) && (status.getInt() == 1)) {
	            		status.setInt(19);
	            	}
	            	// The small-reply branch returns null, so callers get either null or an array
	            	// with data[0] filled.
	            	return null;
	            }
	      } 
	  catch (MSTRWebAPIException e) {
	      Log.logger.throwing(CLASSNAME, "GetExportFormatData", e);
	      throw e;
	    }
	    catch (RuntimeException re) {
	      Log.logger.throwing(CLASSNAME, "GetExportFormatData", re);
	      throw re;
	    }
	    finally {
	      if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, "GetExportFormatData", "RETURN", data);
	      }
	    }

	    return data;
	  
	}


	/**
	 * Sends the same "gfd" command as GetFormatData but registers consumer on the message, so the
	 * payload is delivered there instead of being returned; only the error code is checked here.
	 */
	@Override
	public void SendBinaryData(String sessionID, String pageGUID, int format, int stid, String uid, IContentConsumer consumer)
			throws MSTRWebAPIException {
   
		if (Log.logger.isLoggable(Level.FINE)) {
		      Log.logger.logp(Level.FINE, CLASSNAME, "SendBinaryData", "ENTRY", new String[] { 
		        sessionID, pageGUID, 
		        String.valueOf(format), 
		        String.valueOf(stid), 
		        uid });
		    }
		    try {
		      CDSSXMLCommand cmd = getGetFormatDataCommand(sessionID, pageGUID, format, stid, uid);
		      CDSSMsg msg = CDSSMsg.getInstance();
		      // Must happen before Execute, because execution is what fills the message.
		      msg.setConsumer(consumer);
		      cmd.Execute(sessionID, msg, 0);
		      int statusCode = msg.getResultCode();
		      if (statusCode < 0) {
		        throw apiException(sessionID, msg, statusCode, "SendBinaryData");
		      
		      }
		    } 
		    catch (MSTRWebAPIException e) {
		      Log.logger.throwing(CLASSNAME, "SendBinaryData", e);
		      throw e;
		    }
		    catch (RuntimeException re) {
		      Log.logger.throwing(CLASSNAME, "SendBinaryData", re);
		      throw re;
		    }
		    finally {
		      if (Log.logger.isLoggable(Level.FINE)) {
		        Log.logger.logp(Level.FINE, CLASSNAME, "SendBinaryData", "RETURN");
		      }
		    }

	}

/**
 * Builds "gfd" with mid, stid, and the caller's flag or format written as ef. uid is always added
 * as a raw node.
 */
private CDSSXMLCommand getGetFormatDataCommand(String sessionID, String pageGUID, int flag, int stid, String uid)
  {
    CDSSXMLCommand cmd = new CDSSXMLCommand();
    cmd.OpenCommand();

    String tagName = "gfd";
    cmd.OpenTag(tagName);

    cmd.SessionID(sessionID);

    cmd.Attribute("mid", pageGUID, false);

    cmd.Attribute("stid", stid);

    cmd.Attribute("ef", flag);

    cmd.CloseTag();

    cmd.Node(uid);

    cmd.CloseNode(tagName);

    cmd.CloseCommand();
    return cmd;
  }

  /**
   * Runs the "lg" command and returns the graph bytes using the same 72-byte threshold and the
   * same status 1/19 handling as GetFormatData; it returns null for a small reply.
   */
  public byte[] LoadGraph(String sessionID, String docID, int stid, String elementLoc, int seriesCount, String msgID, int flag, String xsl, IntWrapper status)
    throws MSTRWebAPIException
  {
    byte[] data = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "LoadGraph", "ENTRY", new String[] { 
        sessionID, docID, 
        String.valueOf(stid), 
        elementLoc, 
        String.valueOf(seriesCount), 
        msgID, 
        String.valueOf(flag), 
        xsl });
    }
    try {
      CDSSXMLCommand cmd = getLoadGraphCommand(sessionID, docID, stid, elementLoc, seriesCount, msgID, flag, xsl);
      CDSSMsg msg = CDSSMsg.getInstance();

      cmd.Execute(sessionID, msg, 0);
      int statusCode = msg.getResultCode();
      if (statusCode < 0) {
        throw apiException(sessionID, msg, statusCode, "LoadGraph");
      }
      if (status != null) {
        status.setInt(statusCode);
      }
      if (msg.getSize() >= 72) {
        if (status != null) {
          status.setInt(1);
        }
        msg.MsgBegin();
        msg.UnPackBinarySize();
        IntWrapper sizeWraper = new IntWrapper();
        data = msg.UnPackBinary(sizeWraper);
      }
      else if ((status != null) && (status.getInt() == 1)) {
        status.setInt(19);
      }
    }
    catch (MSTRWebAPIException e) {
      Log.logger.throwing(CLASSNAME, "LoadGraph", e);
      throw e;
    }
    catch (RuntimeException re) {
      Log.logger.throwing(CLASSNAME, "LoadGraph", re);
      throw re;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "LoadGraph", "RETURN", data);
      }
    }

    return data;
  }

  /**
   * Consumer form of LoadGraph: the bytes go to consumer and only the result code is checked.
   */
  public void LoadGraph(String sessionID, String docID, int stid, String elementLoc, int seriesCount, String msgID, int flag, String xsl, IContentConsumer consumer)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "LoadGraph", "ENTRY", new String[] { 
        sessionID, docID, 
        String.valueOf(stid), 
        elementLoc, 
        String.valueOf(seriesCount), 
        msgID, 
        String.valueOf(flag), 
        xsl });
    }
    // Starts at 0 so that the finally log has a value even when Execute throws before a code is
    // read.
    int statusCode = 0;
    try {
      CDSSXMLCommand cmd = getLoadGraphCommand(sessionID, docID, stid, elementLoc, seriesCount, msgID, flag, xsl);
      CDSSMsg msg = CDSSMsg.getInstance();
      msg.setConsumer(consumer);

      cmd.Execute(sessionID, msg, 0);
      statusCode = msg.getResultCode();
      if (statusCode < 0)
        throw apiException(sessionID, msg, statusCode, "LoadGraph");
    }
    catch (MSTRWebAPIException e) {
      Log.logger.throwing(CLASSNAME, "LoadGraph", e);
      throw e;
    }
    catch (RuntimeException re) {
      Log.logger.throwing(CLASSNAME, "LoadGraph", re);
      throw re;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, CLASSNAME, "LoadGraph", "RETURN", Integer.valueOf(statusCode));
    }
  }

  /**
   * Builds "lg" with mid set to docID, stid, and flag as imt. Then come msgID and xsl as raw
   * nodes, seriesCount as decimal text inside "rwgsi" (3 becomes "3"), and elementLoc inside
   * "rw_node_key".
   */
  private CDSSXMLCommand getLoadGraphCommand(String sessionID, String docID, int stid, String elementLoc, int seriesCount, String msgID, int flag, String xsl)
  {
    CDSSXMLCommand cmd = new CDSSXMLCommand();
    cmd.OpenCommand();

    String tagName = "lg";
    cmd.OpenTag(tagName);

    cmd.SessionID(sessionID);

    cmd.Attribute("mid", docID, false);

    cmd.Attribute("stid", stid);

    cmd.Attribute("imt", flag);

    cmd.CloseTag();

    cmd.Node(msgID);
    cmd.Node(xsl);

    cmd.OpenTag("rwgsi");
    cmd.CloseTag();

    cmd.Node(String.valueOf(seriesCount));

    cmd.CloseNode("rwgsi");

    cmd.OpenTag("rw_node_key");
    cmd.CloseTag();

    cmd.Node(elementLoc);

    cmd.CloseNode("rw_node_key");

    cmd.CloseNode(tagName);

    cmd.CloseCommand();
    return cmd;
  }

  /**
   * The overloads fill browseType 0, controlKey, nk and rdv as null, isBrowseForm false and xpath
   * "".
   */
  public String GetDocumentDatasetElements(String sessionID, String pageGUID, String key, String attrID, int styleID, String nodeKey, int pageBy, int pageNum)
    throws MSTRWebAPIException
  {
    return GetDocumentDatasetElements(sessionID, pageGUID, key, attrID, styleID, nodeKey, 0, pageBy, pageNum, null, null, null);
  }

  public String GetDocumentDatasetElements(String sessionID, String pageGUID, String key, String attrID, int styleID, String nodeKey, int browseType, int pageBy, int pageNum, String controlKey)
    throws MSTRWebAPIException
  {
    return GetDocumentDatasetElements(sessionID, pageGUID, key, attrID, styleID, nodeKey, browseType, pageBy, pageNum, controlKey, null, null);
  }

  public String GetDocumentDatasetElements(String sessionID, String pageGUID, String key, String attrID, int styleID, String nodeKey, int browseType, int pageBy, int pageNum, String controlKey, String nk, String rdv)
    throws MSTRWebAPIException
  {
    return GetDocumentDatasetElements(sessionID, pageGUID, key, attrID, styleID, nodeKey, browseType, pageBy, pageNum, controlKey, nk, rdv, false);
  }

  public String GetDocumentDatasetElements(String sessionID, String pageGUID, String key, String attrID, int styleID, String nodeKey, int browseType, int pageBy, int pageNum, String controlKey, String nk, String rdv, boolean isBrowseForm)
    throws MSTRWebAPIException
  {
    return GetDocumentDatasetElements(sessionID, pageGUID, key, attrID, styleID, nodeKey, browseType, pageBy, pageNum, controlKey, nk, rdv, isBrowseForm, "");
  }

  /**
   * Sends "gdde". key is written as dsid, attrID as oid, styleID as tp, pageBy as bb, pageNum as
   * bc and browseType as fg. Optional attributes follow, then nodeKey and an optional xpath as raw
   * nodes. Returns the reply string, or "" if it cannot be unpacked.
   */
  public String GetDocumentDatasetElements(String sessionID, String pageGUID, String key, String attrID, int styleID, String nodeKey, int browseType, int pageBy, int pageNum, String controlKey, String nk, String rdv, boolean isBrowseForm, String xpath)
    throws MSTRWebAPIException
  {
    String msgData = "";

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "GetDocumentDatasetElements", "ENTRY", new String[] { 
        sessionID, pageGUID, key, attrID, String.valueOf(styleID), nodeKey, String.valueOf(pageBy), String.valueOf(pageNum) });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();

      String tagName = "gdde";
      cmd.OpenTag(tagName);

      cmd.SessionID(sessionID);

      cmd.Attribute("mid", pageGUID, false);
      cmd.Attribute("dsid", key, false);
      cmd.Attribute("oid", attrID, false);
      cmd.Attribute("tp", styleID);
      cmd.Attribute("bb", pageBy);
      cmd.Attribute("bc", pageNum);
      cmd.Attribute("fg", browseType);
      // use_browse_form is written only when true; false leaves the attribute out rather than
      // sending 0.
      if (isBrowseForm) {
        cmd.Attribute("use_browse_form", 1);
      }

      if (StringUtils.isNotEmpty(controlKey)) {
        cmd.Attribute("rw_control_key", controlKey, false);
      }

      // Among these optional string attributes, only rdv passes true as the third Attribute
      // argument; controlKey and nk pass false.
      if (StringUtils.isNotEmpty(rdv)) {
        cmd.Attribute("rdv", rdv, true);
      }

      if (StringUtils.isNotEmpty(nk)) {
        cmd.Attribute("nk", nk, false);
      }

	  cmd.CloseTag();
      // nodeKey is always added, while xpath is added only when it is non-null and not "".
      cmd.Node(nodeKey);
	  if((xpath != null) && !xpath.equals("")) {
        cmd.Node(xpath);
      }

      cmd.CloseNode(tagName);

      cmd.CloseCommand();
      CDSSMsg msg = CDSSMsg.getInstance();

      cmd.Execute(sessionID, msg, 0);

      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        throw apiException(sessionID, msg, statusCode, "GetDocumentDatasetElements");
      }
      msg.MsgBegin();
      // A reply with no unpackable string leaves msgData as "", so an empty element list is not
      // reported as an error.
      try {
        msgData = msg.UnPackString();
      }
      catch (MSTRWebAPIException e)
      {
        // no element data; the result stays empty
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "GetDocumentDatasetElements", "RETURN", msgData);
      }

    }

    return msgData;
  }

  /**
   * Older signature that feeds elementList into the nodeKey slot and leaves controlKey, nk and rdv
   * null.
   */
  public String GetDocumentDatasetElements(String sessionID, String docID, String datasetID, String attrID, int styleID, String elementList, int browseType, int pageBy, int pageNum)
    throws MSTRWebAPIException
  {
    return GetDocumentDatasetElements(sessionID, docID, datasetID, attrID, styleID, elementList, browseType, pageBy, pageNum, null, null, null);
  }

  /**
   * Sends "drl" with mid, stid, reserved as dopt and instanceID as a raw node. It records the
   * message ID for refDataID before the status check, then requires the reply's leading int to be
   * zero, the same check Execute makes.
   */
  public void Drill(String sessionID, String pageGUID, String instanceID, int stid, int reserved, StringWrapper refDataID)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "Drill", "ENTRY", new String[] { 
        sessionID, pageGUID, 
        instanceID, 
        String.valueOf(stid), 
        String.valueOf(reserved), 
        null });
    }
    try
    {
      if (refDataID == null) {
        MSTRWebAPIException e = new MSTRWebAPIException("Null wrapper object passed to Drill function.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "Drill", "EXCEPTION", e);
        throw e;
      }
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("drl");
      cmd.SessionID(sessionID);
      cmd.Attribute("mid", pageGUID, false);
      cmd.Attribute("stid", stid);
      cmd.Attribute("dopt", reserved);
      cmd.CloseTag();
      cmd.Node(instanceID);
      cmd.CloseNode("drl");
      cmd.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      cmd.Execute(sessionID, msg, 0);

      String messageId = msg.getMessageID();
      MessageIDHelper.setString(refDataID, messageId, pageGUID);
      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        throw apiException(sessionID, msg, statusCode, "Drill");
      }
      msg.MsgBegin();
      // A non-zero leading int throws with the same fixed code and ErrorMsgLib text used by
      // Execute.
      long sizeOfPrompts = msg.UnPackInt();
      if (sizeOfPrompts != 0L) {
        String ErrMsg = ErrorMsgLib.getAndFormatString(-2147205473);
        MSTRWebAPIException e = new MSTRWebAPIException(ErrMsg, -2147205473);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "Drill", "EXCEPTION", e);
        throw e;
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, CLASSNAME, "Drill", "RETURN", refDataID);
    }
  }

  /**
   * Sends "sade". instanceID is written as nk, controlKey as atid, parentID as fdid and folder as
   * n. name becomes des only when non-empty, and isDetail adds fg=2. status gets the result code
   * and the return value is the reply string.
   */
  public String SaveDerivedElements(String sessionID, String pageGUID, String instanceID, String controlKey, String parentID, String folder, String name, boolean isDetail, IntWrapper status)
    throws MSTRWebAPIException
  {
    String messageID = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "SaveDerivedElements", "ENTRY", new String[] { 
        sessionID, pageGUID, 
        controlKey, parentID, 
        folder, name, String.valueOf(isDetail) });
    }
    try
    {
      if (status == null) {
        MSTRWebAPIException e = new MSTRWebAPIException("Null wrapper object passed to SaveDerivedElements function.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "SaveDerivedElements", "EXCEPTION", e);
        throw e;
      }
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("sade");
      cmd.SessionID(sessionID);

      cmd.Attribute("mid", pageGUID, false);
      cmd.Attribute("nk", instanceID, true);
      cmd.Attribute("atid", controlKey, true);
      cmd.Attribute("fdid", parentID, true);
      cmd.Attribute("n", folder, true);
      if (StringUtils.isNotEmpty(name)) {
        cmd.Attribute("des", name, true);
      }
      if (isDetail) {
        cmd.Attribute("fg", 2);
      }
      // The element is ended with CloseNodeTag and no CloseNode call, so it carries attributes
      // only and no child content.
      cmd.CloseNodeTag();

      cmd.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      cmd.Execute(sessionID, msg, 0);
      int statusCode = msg.getResultCode();
	  // Unlike the other methods, this builds its own exception. It first tries the reply's string
	  // as the message and falls back to ErrorMsgLib text for the code when unpacking fails.
	  if (statusCode < 0) {
        msg.MsgBegin();        
        String errorMessage;
        try {
          errorMessage = msg.UnPackString();
        }
        catch (MSTRWebAPIException e) {
          errorMessage = ErrorMsgLib.getAndFormatString(statusCode);
        }
        MSTRWebAPIException e = new MSTRWebAPIException(errorMessage, statusCode);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "SaveDerivedElements", "EXCEPTION", e);
        throw e;
      }
      status.setInt(statusCode);
      if (msg.isThereData()) {
        msg.MsgBegin();
        messageID = msg.UnPackString();
      }
      else {
        // A successful reply with no data returns the literal method name instead of "", so
        // callers cannot use an empty string to detect this case.
        messageID = "SaveDerivedElements";
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, CLASSNAME, "SaveDerivedElements", "RETURN", new Object[] { status, messageID });
    }
    return messageID;
  }

  /**
   * Overloads default bitmask to 0, maxBytes and hm to null.
   */
  public void SendExecutionResultsInBinary(String sessionID, String messageID, int nodeFlag, int stid, String xsl, IntWrapper status, IContentConsumer consumer)
    throws MSTRWebAPIException
  {
    SendExecutionResultsInBinary(sessionID, messageID, nodeFlag, 0, stid, null, xsl, status, consumer);
  }

  public void SendExecutionResultsInBinary(String sessionID, String messageID, int nodeFlag, int bitmask, int stid, Integer maxBytes, String xsl, IntWrapper status, IContentConsumer consumer)
    throws MSTRWebAPIException
  {
    SendExecutionResultsInBinary(sessionID, messageID, nodeFlag, bitmask, stid, maxBytes, null, xsl, status, consumer);
  }

  /**
   * Logs and rethrows around SendExecutionResultsInBinaryShared. nodeFlag fills the shared
   * method's nodeFlag slot and bitmask fills its exeFlag slot.
   */
  public void SendExecutionResultsInBinary(String sessionID, String messageID, int nodeFlag, int bitmask, int stid, Integer maxBytes, HashMap<String,String> hm, String xsl, IntWrapper status, IContentConsumer consumer)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "SendExecutionResultsInBinary", "ENTRY", new String[] { 
        sessionID, messageID, 
        String.valueOf(nodeFlag), 
        String.valueOf(stid), 
        xsl });
    }

    try
    {
      SendExecutionResultsInBinaryShared(sessionID, messageID, nodeFlag, bitmask, stid, maxBytes, hm, xsl, status, consumer);
    }
    catch (MSTRWebAPIException e)
    {
      Log.logger.throwing(CLASSNAME, "SendExecutionResultsInBinary", e);
      throw e;
    }
    catch (RuntimeException re) {
      Log.logger.throwing(CLASSNAME, "SendExecutionResultsInBinary", re);
      throw re;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, CLASSNAME, "SendExecutionResultsInBinary", "RETURN");
    }
  }

  /**
   * Overloads default bitmask to 0, maxBytes and hm to null.
   */
  public byte[] GetExecutionResultsInBinary(String sessionID, String messageID, int nodeFlag, int stid, String xsl, IntWrapper size)
    throws MSTRWebAPIException
  {
    return GetExecutionResultsInBinary(sessionID, messageID, nodeFlag, 0, stid, null, xsl, size);
  }

  public byte[] GetExecutionResultsInBinary(String sessionID, String messageID, int nodeFlag, int bitmask, int stid, Integer maxBytes, String xsl, IntWrapper size)
    throws MSTRWebAPIException
  {
    return GetExecutionResultsInBinary(sessionID, messageID, nodeFlag, bitmask, stid, maxBytes, null, xsl, size);
  }

  /**
   * The parameter named exeFlag is passed into the shared method's nodeFlag slot, which becomes
   * resf, and bitmask into its exeFlag slot, which becomes fg.
   */
  public byte[] GetExecutionResultsInBinary(String sessionID, String messageID, int exeFlag, int bitmask, int stid, Integer maxBytes, HashMap<String,String> hm, String xsl, IntWrapper size)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "GetExecutionResultsInBinary", "ENTRY", new String[] { 
        sessionID, messageID, 
        String.valueOf(exeFlag), 
        String.valueOf(stid), 
        xsl });
    }

    try
    {
      return GetExecutionResultsInBinaryShared(sessionID, messageID, exeFlag, bitmask, stid, maxBytes, hm, xsl, size);
    }
    catch (MSTRWebAPIException e)
    {
      Log.logger.throwing(CLASSNAME, "GetExecutionResultsInBinary", e);
      throw e;
    }
    catch (RuntimeException re) {
      Log.logger.throwing(CLASSNAME, "GetExecutionResultsInBinary", re);
      throw re;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, CLASSNAME, "GetExecutionResultsInBinary", "RETURN", new Object[] { size });
    }
  }

  /**
   * Builds "gbr" with mid and resf. fg is added only when exeFlag is non-zero, stid is always -1,
   * and mbs only when maxBytes is set. Each entry in hm with a non-empty value becomes an extra
   * attribute, and a non-empty xsl is added as a raw node.
   */
  private static CDSSXMLCommand getGetExecutionResultsInBinaryCommand(String sessionID, String pageGUID, int nodeFlag, int exeFlag, int stid, Integer maxBytes, HashMap<String,String> hm, String xsl)
  {
    CDSSXMLCommand cmd = new CDSSXMLCommand();
    cmd.OpenCommand();

    String tagName = "gbr";
    cmd.OpenTag(tagName);

    cmd.SessionID(sessionID);

    cmd.Attribute("mid", pageGUID, false);

    cmd.Attribute("resf", nodeFlag);
    if (exeFlag != 0)
      cmd.Attribute("fg", exeFlag);
    cmd.Attribute("stid", -1);

    if (maxBytes != null) {
      cmd.Attribute("mbs", maxBytes.intValue());
    }

    // Entries are written in the map's iteration order, and empty or null values are skipped. For
    // example, {a=1, b=""} adds only a="1".
    if ((hm != null) && (hm.size() > 0)) {
      Set set = hm.entrySet();
      Iterator i = set.iterator();
      Map.Entry me;
      while (i.hasNext()) {
        me = (Map.Entry)i.next();
        if(StringUtils.isNotEmpty((String)me.getValue()))
        cmd.Attribute((String)me.getKey(), (String)me.getValue(), false);
      }
    }
    cmd.CloseTag();

    if ((xsl != null) && (xsl.length() > 0)) {
      cmd.Node(xsl);
    }

    cmd.CloseNode(tagName);

    cmd.CloseCommand();
    return cmd;
  }

  /**
   * Overload without extra attributes: hm is null.
   */
  static byte[] GetExecutionResultsInBinaryShared(String sessionID, String pageGUID, int nodeFlag, int exeFlag, int stid, Integer maxBytes, String xsl, IntWrapper size)
    throws MSTRWebAPIException
  {
    return GetExecutionResultsInBinaryShared(sessionID, pageGUID, nodeFlag, exeFlag, stid, maxBytes, null, xsl, size);
  }

  /**
   * Shared by the public binary getter. It returns the unpacked block when the reply is at least
   * 72 bytes and null otherwise, and sets size to 1, 19 or the result code by the same rule as
   * GetFormatData.
   */
  static byte[] GetExecutionResultsInBinaryShared(String sessionID, String pageGUID, int nodeFlag, int exeFlag, int stid, Integer maxBytes, HashMap<String,String> hm, String xsl, IntWrapper size)
    throws MSTRWebAPIException
  {
    CDSSXMLCommand cmd = getGetExecutionResultsInBinaryCommand(sessionID, pageGUID, nodeFlag, exeFlag, stid, maxBytes, hm, xsl);

    CDSSMsg msg = CDSSMsg.getInstance();

    cmd.Execute(sessionID, msg, 0);
    int statusCode = msg.getResultCode();
    if (statusCode < 0)
      throw apiException(sessionID, msg, statusCode, "GetExecutionResultsInBinary");
    if (size != null) {
      size.setInt(statusCode);
    }
    if (msg.getSize() >= 72) {
      if (size != null) {
        size.setInt(1);
      }
      msg.MsgBegin();
      msg.UnPackBinarySize();
      IntWrapper sizeWraper = new IntWrapper();
      byte[] data = msg.UnPackBinary(sizeWraper);
      return data;
    }
    if ((size != null) && (size.getInt() == 1)) {
      size.setInt(19);
    }
    return null;
  }

  static void SendExecutionResultsInBinaryShared(String sessionID, String pageGUID, int nodeFlag, int exeFlag, int stid, Integer maxBytes, String xsl, IntWrapper size, IContentConsumer consumer)
    throws MSTRWebAPIException
  {
    SendExecutionResultsInBinaryShared(sessionID, pageGUID, nodeFlag, exeFlag, stid, maxBytes, null, xsl, size, consumer);
  }

  /**
   * Consumer form of the shared binary fetch. size gets the result code before the error check, so
   * a caller that catches the exception can still read the negative code from size.
   */
  static void SendExecutionResultsInBinaryShared(String sessionID, String pageGUID, int nodeFlag, int exeFlag, int stid, Integer maxBytes, HashMap<String,String> hm, String xsl, IntWrapper size, IContentConsumer consumer)
    throws MSTRWebAPIException
  {
    CDSSXMLCommand cmd = getGetExecutionResultsInBinaryCommand(sessionID, pageGUID, nodeFlag, exeFlag, stid, maxBytes, hm, xsl);

    CDSSMsg msg = CDSSMsg.getInstance();
    msg.setConsumer(consumer);

    cmd.Execute(sessionID, msg, 0);
    int statusCode = msg.getResultCode();

    if (size != null)
      size.setInt(statusCode);
    if (statusCode < 0)
    {
      throw apiException(sessionID, msg, statusCode, "SendExecutionResultsInBinary");
    }

    if (maxBytes != null) {
      cmd.Attribute("mbs", maxBytes.intValue());
    }
  }

  /**
   * Like GetExecutionResultsEx, but the command comes from ResultHelper and execFlag is passed
   * through to it.
   */
  public String GetJsonResults(String sessionID, String pageGUID, int bitmask, int execFlag, int stid, String xsl, IntWrapper status)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "GetJsonResults", "ENTRY", new String[] { 
        sessionID, pageGUID, 
        EnumValueFormatter.getString(bitmask, "com.ralrerix.webapi.EnumDSSXMLDocResultFlags"), 
        String.valueOf(stid), 
        xsl });
    }

    String result = "";
    try {
      if (status == null) {
        MSTRWebAPIException e = new MSTRWebAPIException("Null wrapper object passed to GetExecutionResults function.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "GetJsonResults", "EXCEPTION", e);
        throw e;
      }
      CDSSXMLCommand cmd = getGetJsonResCommand(sessionID, pageGUID, bitmask, execFlag, stid, xsl);
      CDSSMsg msg = CDSSMsg.getInstance();
      cmd.Execute(sessionID, msg, 0);
      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        throw apiException(sessionID, msg, statusCode, "GetJsonResults");
      }
      status.setInt(statusCode);
      if (msg.isThereData()) {
        msg.MsgBegin();
        result = msg.UnPackString();
      }
      else {
        result = "";
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "GetJsonResults", "RETURN", new Object[] { status, result });
        if (Log.logger.isLoggable(Level.FINEST)) {
          Log.logger.logp(Level.FINEST, CLASSNAME, "GetJsonResults", "EXCEPTION", new RuntimeException());
        }
      }
    }
    return result;
  }

  /**
   * Passes null and 0 in the two extra slots of the ResultHelper builder that these arguments do
   * not supply.
   */
  private static CDSSXMLCommand getGetJsonResCommand(String sessionID, String pageGUID, int bitmask, int execFlag, int stid, String xsl)
  {
    return ResultHelper.document().getGetJsonResCommand(sessionID, pageGUID, bitmask, execFlag, null, stid, xsl, 0);
  }

  /**
   * Sends "impdbds" with the definition type as dfid and length as a decimal string in sz, then
   * attaches length bytes from the stream. dashboardID receives the non-negative result code, and
   * the return value is the reply string or "".
   */
  public String ImportDashboard(String sessionID, InputStream dashboardDefinition, long length, String dashboardDefinitionType, IntWrapper dashboardID)
    throws MSTRWebAPIException
  {
    String dashboardXML = "";

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "ImportDashboard", "ENTRY", new String[] { sessionID, String.valueOf(length), dashboardDefinitionType });
    }
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("impdbds");
	  cmd.SessionID(sessionID);
      cmd.Attribute("dfid", dashboardDefinitionType, false);
      cmd.Attribute("sz", String.valueOf(length), false);
      cmd.CloseTag();
      cmd.CloseNode("impdbds");
      cmd.CloseCommand();
      // The binary is attached after CloseCommand, so the XML is complete before the payload is
      // added, and before Execute sends the command.
      CDSSXMLServerSessionImpl.attachBinaryToCommand(cmd,dashboardDefinition, length);	
      CDSSMsg msg = CDSSMsg.getInstance();
            
      cmd.Execute(sessionID, msg, 0);
      int statusCode = msg.getResultCode();
      if (statusCode < 0)
      {
        throw apiException(sessionID, msg, statusCode, "ImportDashboard");
      }
      // dashboardID is written without a null check, so it must be supplied.
      dashboardID.setInt(statusCode);
      if (msg.isThereData()) {
        msg.MsgBegin();
        try {
          dashboardXML = msg.UnPackString();
        }
        catch (MSTRWebAPIException e) {
          dashboardXML = "";
        }
      } else {
        dashboardXML = "";
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "ImportDashboard", "RETURN", new Object[] { sessionID, String.valueOf(length), dashboardDefinitionType });
      }
    }

    return dashboardXML;
  }

  /**
   * Sends "impdbds_asyn_resume" for the message ID returned by ImportAsyncDashboard. Only errors
   * are checked and nothing is returned.
   */
  public void ResumeImportAsyncDashboard(String sessionID, String messageId, String InfoWindowTitle)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "ResumeImportAsyncDashboard", "ENTRY", new String[] { messageId,InfoWindowTitle });
    }
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();

      cmd.OpenCommand();

      String tagName = "impdbds_asyn_resume";
      cmd.OpenTag(tagName);
      
      cmd.SessionID(sessionID);
	  // A null title sends fcr=2 instead of n; any non-null title, even "", is sent as n.
	  if (InfoWindowTitle == null) {
        cmd.Attribute("fcr", 2);
      }
      else cmd.Attribute("n", InfoWindowTitle, true);
      cmd.Attribute("mid", messageId, false);
      cmd.CloseTag();

      cmd.CloseNode(tagName);
      cmd.CloseCommand();	
      
      CDSSMsg msg = CDSSMsg.getInstance();

      cmd.Execute(sessionID, msg, 0);
      int statusCode = msg.getResultCode();
	  if (statusCode < 0) {
        throw apiException(sessionID, msg, statusCode, "ResumeImportAsyncDashboard");
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "ResumeImportAsyncDashboard", "RETURN", new Object[] { sessionID, InfoWindowTitle});
      }


    }
  }

  /**
   * Starts an asynchronous import with the same binary attachment as ImportDashboard plus the
   * title and optional description. It returns the server message ID instead of unpacking a reply.
   * dashboardID is not written.
   */
  public String ImportAsyncDashboard(String sessionID, InputStream dashboardDefinition, long length, String dashboardDefinitionType, String InfoWindowTitle, String description, IntWrapper dashboardID)
    throws MSTRWebAPIException
  {
    String messageId = "";

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "ImportAsyncDashboard", "ENTRY", new String[] { sessionID, String.valueOf(length), dashboardDefinitionType });
    }
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();

      cmd.OpenCommand();

      String tagName = "impdbds_asyn";
      cmd.OpenTag(tagName);

      cmd.SessionID(sessionID);
      cmd.Attribute("dfid", dashboardDefinitionType, false);
      cmd.Attribute("sz", String.valueOf(length), false);
      cmd.Attribute("n", InfoWindowTitle, true);
      if (description != null) {
        cmd.Attribute("des", description, false);
      }
      cmd.CloseTag();

      cmd.CloseNode(tagName);

      cmd.CloseCommand();	  
      CDSSXMLServerSessionImpl.attachBinaryToCommand(cmd,dashboardDefinition, length);		  
      CDSSMsg msg = CDSSMsg.getInstance();
      cmd.Execute(sessionID, msg, 0);
      int statusCode = msg.getResultCode();
	  if (statusCode < 0)
      {
        throw apiException(sessionID, msg, statusCode, "ImportAsyncDashboard");
      }  
      messageId = msg.getMessageID();
	  
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "ImportAsyncDashboard", "RETURN", new Object[] { sessionID, String.valueOf(length), dashboardDefinitionType });
      }


    }

    return messageId;
  }

  /**
   * Sends "expdbds" with the dashboard ID in a "doid" value tag. It returns the binary block when
   * the reply is at least 72 bytes and null otherwise, with status set by the same 1/19 rule as
   * GetFormatData.
   */
  public byte[] ExportDashboard(String sessionID, String dashboardID, IntWrapper status)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "ExportDashboard", "ENTRY", new String[] { sessionID, dashboardID });
    }
    try {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("expdbds");
      cmd.SessionID(sessionID);

      cmd.CloseTag();

      cmd.ValueTag("doid",dashboardID);
      cmd.CloseNode("expdbds");
      cmd.CloseCommand();
      CDSSMsg msg = CDSSMsg.getInstance();

      cmd.Execute(sessionID, msg, 0);
      int statusCode = msg.getResultCode();
      if (statusCode < 0) {
        throw apiException(sessionID, msg, statusCode, "ExportDashboard");
      }
      if (status != null) {
        status.setInt(statusCode);
      }
      if (msg.getSize() >= 72) {
        if (status != null) {
          status.setInt(1);
        }
        msg.MsgBegin();
        msg.UnPackBinarySize();
        IntWrapper sizeWraper = new IntWrapper();
        byte[] data = msg.UnPackBinary(sizeWraper);
        return data;
      }
      if ((status != null) && (status.getInt() == 1)) {
        status.setInt(19);
      }
      return null;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "ExportDashboard", "RETURN", new Object[] { sessionID, dashboardID });
      }
    }
  }

  /**
   * Sends "manifest_objects" with mid, dsid when nodeKey is non-null, and is_ret_json="1" when
   * requested. Returns the reply string or "".
   */
  public String getManifest(String sessionID, String docID, String nodeKey, Boolean getObjectRawInfo)
	      throws MSTRWebAPIException
	  {
	    if (Log.logger.isLoggable(Level.FINE)) {
	      Log.logger.logp(Level.FINE, CLASSNAME, "getManifest", "ENTRY", new String[] { sessionID, docID });
	    }
	    String result = "";
	    try
	    {
	      CDSSXMLCommand cmd = new CDSSXMLCommand();
	      cmd.OpenCommand();
	      cmd.OpenTag("manifest_objects");
	      cmd.SessionID(sessionID);
	      cmd.Attribute("mid", docID, false);
	      if(nodeKey != null)
	    	  cmd.Attribute("dsid", nodeKey, false);
	      // getObjectRawInfo is unboxed here, so a null Boolean throws NullPointerException before
	      // any command is sent.
	      if(getObjectRawInfo)
	    	  cmd.Attribute("is_ret_json", "1", false);
	      cmd.CloseTag();
	      cmd.CloseNode("manifest_objects");
	      cmd.CloseCommand();
	      CDSSMsg msg = CDSSMsg.getInstance();

	      cmd.Execute(sessionID, msg, 0);
	      int statusCode = msg.getResultCode();
	      if (statusCode < 0)
	      {
	        throw apiException(sessionID, msg, statusCode, "getManifest");
	      }
	      if (msg.isThereData()) {
	        msg.MsgBegin();
	        result = msg.UnPackString();
	      }
	      else {
	        result = "";
	      }
	    } finally {
	      if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, "getManifest", "RETURN", new Object[] { result });
	        if (Log.logger.isLoggable(Level.FINEST)) {
	          Log.logger.logp(Level.FINEST, CLASSNAME, "getManifest", "EXCEPTION", new RuntimeException());
	        }

	      }

	    }

	    return result;
	  }
  
  /**
   * Sends "gbgss" with the given properties string as pgd and returns the reply string or "".
   */
  public String getBaseGraphProperties(String sessionID, String sensibleProperties)
	      throws MSTRWebAPIException
	  {
	    if (Log.logger.isLoggable(Level.FINE)) {
	      Log.logger.logp(Level.FINE, CLASSNAME, "getBaseGraphProperties", "ENTRY", new String[] { sessionID, sensibleProperties });
	    }
	    
	    String result = "";
	    try
	    {
	      CDSSXMLCommand cmd = new CDSSXMLCommand();
	      cmd.OpenCommand();
	      cmd.OpenTag("gbgss");
	      cmd.SessionID(sessionID);
	      cmd.Attribute("pgd", sensibleProperties, false);
	      cmd.CloseTag();
	      cmd.CloseNode("gbgss");
	      cmd.CloseCommand();
	      CDSSMsg msg = CDSSMsg.getInstance();

	      cmd.Execute(sessionID, msg, 0);
	      int statusCode = msg.getResultCode();
	      if (statusCode < 0)
	      {
	        throw apiException(sessionID, msg, statusCode, "getBaseGraphProperties");
	      }
	      if (msg.isThereData()) {
	        msg.MsgBegin();
	        result = msg.UnPackString();
	      }
	      else {
	        result = "";
	      }
	    } finally {
	      if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, "getBaseGraphProperties", "RETURN", new Object[] { result });
	        if (Log.logger.isLoggable(Level.FINEST)) {
	          Log.logger.logp(Level.FINEST, CLASSNAME, "getBaseGraphProperties", "EXCEPTION", new RuntimeException());
	        }

	      }

	    }

	    return result;
	  }

/**
 * Sends "vdls" with mid, reloadcode as ac and previewDocument as a raw node, and returns the reply
 * string or "".
 */
public String getDocumentLinksValidationInfo(String sessionID, String docID, int reloadcode, String previewDocument)
	      throws MSTRWebAPIException
	  {
	    if (Log.logger.isLoggable(Level.FINE)) {
	      Log.logger.logp(Level.FINE, CLASSNAME, "getDocumentLinksValidationInfo", "ENTRY", new String[] { sessionID, docID, String.valueOf(reloadcode), previewDocument });
	    }
	    String result = "";
	    try
	    {
	      CDSSXMLCommand cmd = new CDSSXMLCommand();
	      cmd.OpenCommand();
	      cmd.OpenTag("vdls");
	      cmd.SessionID(sessionID);
	      cmd.Attribute("mid", docID, false);
	      cmd.Attribute("ac", reloadcode);
	      cmd.CloseTag();
	      cmd.Node(previewDocument);
	      cmd.CloseNode("vdls");
	      cmd.CloseCommand();
	      CDSSMsg msg = CDSSMsg.getInstance();

	      cmd.Execute(sessionID, msg, 0);
	      int statusCode = msg.getResultCode();
	      if (statusCode < 0)
	      {
	        throw apiException(sessionID, msg, statusCode, "getDocumentLinksValidationInfo");
	      }
	      if (msg.isThereData()) {
	        msg.MsgBegin();
	        result = msg.UnPackString();
	      }
	      else {
	        result = "";
	      }
	    } finally {
	      if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, "getDocumentLinksValidationInfo", "RETURN", new Object[] { result });
	      }

	    }

	    return result;
	  }
  
  /**
   * Sends "geg" with mid set to docID, nk set to instanceID, the xsl argument as slice_id and a
   * fixed fg of 1. A "loc" child carries seriesCount as x, categoryCount as y and the msgID
   * argument as dots_per_inch. Returns the reply string or "".
   */
  public String getElementFromGraph(String sessionID, String docID, String instanceID, String xsl, int seriesCount, int categoryCount, String msgID)
	      throws MSTRWebAPIException
	  {
	    if (Log.logger.isLoggable(Level.FINE)) {
	      Log.logger.logp(Level.FINE, CLASSNAME, "getElementFromGraph", "ENTRY", new String[] { sessionID, docID, instanceID, xsl, String.valueOf(seriesCount), String.valueOf(categoryCount), msgID });
	    }
	    String result = "";
	    try
	    {
	      CDSSXMLCommand cmd = new CDSSXMLCommand();
	      cmd.OpenCommand();
	      cmd.OpenTag("geg");
	      cmd.SessionID(sessionID);
	      cmd.Attribute("mid", docID, false);
	      cmd.Attribute("nk", instanceID, false);
	      cmd.Attribute("slice_id", xsl, false);
	      cmd.Attribute("fg", 1);
	      cmd.CloseTag();

	      cmd.OpenTag("loc");
	      cmd.Attribute("x", seriesCount);
	      cmd.Attribute("y", categoryCount);
	      cmd.Attribute("dots_per_inch", msgID, false);
	      cmd.CloseTag();

	      cmd.CloseNode("loc");

	      cmd.CloseNode("geg");
	      cmd.CloseCommand();
	      CDSSMsg msg = CDSSMsg.getInstance();

	      cmd.Execute(sessionID, msg, 0);
	      int statusCode = msg.getResultCode();
	      if (statusCode < 0)
	      {
	        throw apiException(sessionID, msg, statusCode, "getElementFromGraph");
	      }
	      if (msg.isThereData()) {
	        msg.MsgBegin();
	        result = msg.UnPackString();
	      }
	      else {
	        result = "";
	      }
	    } finally {
	      if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, "getElementFromGraph", "RETURN", new Object[] { result });
	        if (Log.logger.isLoggable(Level.FINEST)) {
	          Log.logger.logp(Level.FINEST, CLASSNAME, "getElementFromGraph", "EXCEPTION", new RuntimeException());
	        }

	      }

	    }

	    return result;
	  }
	/**
	 * Sends "iid" to add an image to a document, optionally with a byte stream attached, and
	 * returns the reply string or "".
	 */
	@Override
	public String importImageToDocument(String sessionID, String pageGUID, String msgID, int imageCount, int barIndex, int barSize, String instanceID, String controlKey, String imageObjectID, String imageName, String description, int imageIndex, long imageSize, String controlType, String hashCode, int segmentflag, InputStream imagestream)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
	      Log.logger.logp(Level.FINE, CLASSNAME, "importImageToDocument", "ENTRY",
	        new String[] { sessionID, pageGUID, msgID, String.valueOf(imageCount), String.valueOf(barIndex),
	    		String.valueOf(barSize), instanceID, controlKey, imageObjectID, imageName, description, String.valueOf(imageIndex),
	    		String.valueOf(imageSize), controlType, hashCode, String.valueOf(segmentflag)});
	    }
		String result = "";
		try
		{
	      CDSSXMLCommand cmd = new CDSSXMLCommand();
	      cmd.OpenCommand();
	      cmd.OpenTag("iid");
	      cmd.SessionID(sessionID);
	      cmd.Attribute("mid", pageGUID, false);
	      if(StringUtils.isNotEmpty(msgID))
	      	cmd.Attribute("bid", msgID, false);
		  // bc, ix and bs are sent only when all three values are non-negative; a single negative
		  // value leaves out all three.
		  if(imageCount >= 0 && barIndex >= 0 && barSize >= 0)
		  {
		      cmd.Attribute("bc", imageCount);
		      cmd.Attribute("ix", barIndex);
		      cmd.Attribute("bs", barSize);
		  }
	      cmd.Attribute("fg", segmentflag);
	      cmd.CloseTag();
		  cmd.ValueTag("rw_tree_type", instanceID);
		  cmd.ValueTag("rw_node_key", controlKey);
		  cmd.ValueTag("rw_field_key", imageObjectID);
		  // rw_field_type is fixed at 2 for every image import.
		  cmd.ValueTag("rw_field_type", 2);
		  cmd.ValueTag("rw_field_name", imageName);
		  cmd.ValueTag("image_name", description);
		  cmd.ValueTag("index", imageIndex);
		  // A non-negative size together with a non-empty hash sends file_size and hash_code;
		  // otherwise controlType is sent as object_id if non-empty, or neither.
		  if(imageSize >= 0 && StringUtils.isNotEmpty(hashCode))
		  {
		  	cmd.ValueTag("file_size", imageSize);
		  	cmd.ValueTag("hash_code", hashCode);
		  }
		  else if(StringUtils.isNotEmpty(controlType))
		  		cmd.ValueTag("object_id", controlType);
		  cmd.CloseNode("iid");
	      cmd.CloseCommand();
	      // The attachment length is barSize when it is non-negative, else imageSize. For example,
	      // barSize 4096 attaches 4096 bytes, while barSize -1 with imageSize 10000 attaches
	      // 10000.
	      if(imagestream != null)
	          CDSSXMLServerSessionImpl.attachBinaryToCommand(cmd, imagestream, (barSize >= 0 ? barSize : imageSize));
	      CDSSMsg msg = CDSSMsg.getInstance();
	      cmd.Execute(sessionID, msg, 0);
	      int statusCode = msg.getResultCode();
	      if (statusCode < 0)
	      {
	        throw apiException(sessionID, msg, statusCode, "importImageToDocument");
	      }
	      if (msg.isThereData()) {
	        msg.MsgBegin();
	        result = msg.UnPackString();
	      }
	      else {
	        result = "";
	      }
	    } finally {
	      if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, "importImageToDocument", "RETURN", new Object[] { result });
	      }

	    }

	    return result;
	  
	}

	/**
	 * Sends "check_image" with mid and the hash in a "hash_code" value tag, and returns the reply
	 * string or "".
	 */
	@Override
	public String checkImageExist(String sessionID, String pageGUID, String hashCode)
			throws MSTRWebAPIException {
		String result = null;
	    if (Log.logger.isLoggable(Level.FINE)) {
	      Log.logger.logp(Level.FINE, CLASSNAME, "checkImageExist", "ENTRY",
	        new String[] { sessionID, pageGUID, hashCode});
	    }
	    try
	    {
	      CDSSXMLCommand cmd = new CDSSXMLCommand();
	      cmd.OpenCommand();
	      cmd.OpenTag("check_image");
	      cmd.SessionID(sessionID);
	      cmd.Attribute("mid", pageGUID, false);
	      cmd.CloseTag();
	      cmd.ValueTag("hash_code", hashCode);
	      cmd.CloseNode("check_image");
	      cmd.CloseCommand();
	      CDSSMsg msg = CDSSMsg.getInstance();
	      cmd.Execute(sessionID, msg, 0);
	      int statusCode = msg.getResultCode();
	      if (statusCode < 0)
	      {
	        throw apiException(sessionID, msg, statusCode, "checkImageExist");
	      }
	      if (msg.isThereData()) {
	        msg.MsgBegin();
	        result = msg.UnPackString();
	      }
	      else {
	        result = "";
	      }
	    } finally {
	      if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, "checkImageExist", "RETURN", new Object[] { result });
	      }

	    }

	    return result;
	}

/**
 * Same command shape as SaveAs with the "dsvasthm" tag, no prompts and no resultFromDB. It has the
 * same WARNING/SEVERE logging for failures and returns the reply string or "".
 */
@Override
public String SaveAsTheme(String sessionID, String pageGUID, String id, String name, String desc, int flags, int stid)
		throws MSTRWebAPIException {

	String result = null;

	if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.logp(Level.FINE, CLASSNAME, "SaveAs", "ENTRY", new String[] {
				sessionID, pageGUID, id, name, desc,
				EnumValueFormatter.getString(flags, "com.ralrerix.webapi.EnumDSSXMLDocSaveAsFlags") });
	}
	try {
		CDSSXMLCommand cmd = new CDSSXMLCommand();
		cmd.OpenCommand();
		cmd.OpenTag("dsvasthm");
		cmd.SessionID(sessionID);
		cmd.Attribute("mid", pageGUID, false);
		cmd.Attribute("fdid", id, false);
		cmd.Attribute("docn", name, true);
		cmd.Attribute("docd", desc, true);
		cmd.Attribute("fg", flags);
		cmd.Attribute("stid", stid);
		cmd.CloseTag();

		cmd.CloseNode("dsvasthm");
		cmd.CloseCommand();

		CDSSMsg msg = CDSSMsg.getInstance();
		
		cmd.Execute(sessionID, msg, 0);
		
		int statusCode = msg.getResultCode();
		if (statusCode < 0) {
			MSTRWebAPIException e = getException(sessionID, msg, statusCode);
			if (-2147217373 == statusCode)
				Log.logger.logp(Level.WARNING, CLASSNAME, "SaveAsTheme", "EXCEPTION", e);
			else {
				Log.logger.logp(Level.SEVERE, CLASSNAME, "SaveAsTheme", "EXCEPTION", e);
			}
			throw e;
		}

		if (msg.isThereData()) {
			msg.MsgBegin();
			result = msg.UnPackString();
		}
		else {
			result = "";
		}
	} 
	finally {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "SaveAs", "RETURN", result);
		}

	}

	return result;
 }
  
}
