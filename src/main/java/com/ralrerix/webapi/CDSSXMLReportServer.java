/*
 * Turns report, prompt, drill, export, cube and file requests into XML commands, sends each to a
 * server session and unpacks the reply. Most methods build a CDSSXMLCommand in a fixed order:
 * OpenCommand, OpenTag, SessionID and attributes, CloseTag, child nodes, CloseNode, CloseCommand.
 * They then run Execute into a CDSSMsg and throw MSTRWebAPIException when the result code is
 * negative. Otherwise they fill the output wrappers and read the reply with MsgBegin plus UnPack
 * calls. Overloads supply defaults and delegate to the fullest variant, and shared helpers build
 * the repeated command shapes. The only instance state is resultStream, which
 * GetExecutionResultsAsStream reuses.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.EnumValueFormatter;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Implements IDSSXMLReportServer on top of the XML command channel. Its one mutable field,
 * resultStream, is shared by every GetExecutionResultsAsStream call on the same instance, so each
 * such call retargets the stream object handed out by earlier calls.
 */
class CDSSXMLReportServer implements IDSSXMLReportServer
{


  /**
   * Passed as the source class to every logp and throwing call here, so log records from all
   * methods carry the same class name.
   */
  private static final String CLASSNAME = CDSSXMLReportServer.class.getName();
  
  /**
   * Built once with the class name; the static apiException, getException and getErrorDescription
   * wrappers forward to it.
   */
  private static final ExceptionHelper EXCEPTION_HELPER = new ExceptionHelper(CLASSNAME);
  
  /**
   * Besides 0, this is the only process code, unpacked as the first int of a successful reply,
   * that Drill, Execute, ExecuteFT, ImportCube and ChangeImportedCube accept; any other nonzero
   * code makes them throw the -2147205473 exception.
   */
  static final int DSSPROCESS_S_SEND_TO_USER_OUTMSG = 0x00040004;

  /**
   * Written as the tp attribute of the idspace element in addIDSpaceInfo.
   */
  public static final int ID_SPACE_TYPE_DOCUMENT_INSTANCE = 1;

  /**
   * Null until the first GetExecutionResultsAsStream call creates it; later calls keep the same
   * object and only swap its message with setMsg.
   */
  private CResultsAsStream resultStream;

  
  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#AnswerPrompt(java.lang.String, java.lang.String, java.lang.String, int, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public String AnswerPrompt(  String sessionID,
                               String messageID,
                               String promptAnswersXML,
                               int commandPresets,
                               int cmdProps,
                               String parentMID,
                               String lastStatus,
                               String reportTailXSL,
                               String newRptXML,
                               IntWrapper resultCode) throws MSTRWebAPIException
  {
    // Stays null if an exception escapes, and that null is what the RETURN log in the finally
    // block then prints.
    String result = null;
    // The parameter array and the enum formatting are built only when FINE logging is on, so a
    // disabled logger costs just this check.
    if (Log.logger.isLoggable(Level.FINE))
    {
      // The trailing null fills the slot of the output wrapper, which has no input value to log.
      Object[] params = { sessionID,
                          messageID,
                          promptAnswersXML,
                          EnumValueFormatter.getString(commandPresets, "com.ralrerix.webapi.EnumDSSXMLExecutionFlags"),
                          EnumValueFormatter.getString(cmdProps, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          parentMID,
                          lastStatus,
                          reportTailXSL,
                          newRptXML,
                          null };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "AnswerPrompt", "ENTRY", params);
    }
    try
    {
      // The wrapper is checked before any command is built, so a null resultCode fails without
      // contacting the server.
      if (resultCode == null)
      {
        MSTRWebAPIException mse = new MSTRWebAPIException("Null wrapper object passed to AnswerPrompt function.");
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "AnswerPrompt", "EXCEPTION", mse);
        throw mse;
      }

      // Builds an ap command: session, mid, exef and resf go on the ap tag, then the optional pan
      // body, parentMID, lastStatus, the optional xsl body and newRptXML follow as children in
      // that order.
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("ap");
      {
        // SessionID and Attribute calls must come between OpenTag and CloseTag because they write
        // onto the open tag; anything after CloseTag becomes a child.
        xmlCom.SessionID(sessionID);
        xmlCom.Attribute("mid", messageID, false);
        xmlCom.Attribute("exef", commandPresets);
        xmlCom.Attribute("resf", cmdProps);
      }
      xmlCom.CloseTag();
      {
        // A null or empty answer string leaves out the pan element entirely instead of sending an
        // empty one.
        if (promptAnswersXML != null && promptAnswersXML.length() > 0)
        {
          xmlCom.OpenTag("pan");
          xmlCom.CloseTag();
          xmlCom.Node(promptAnswersXML);
          xmlCom.CloseNode("pan"); 
        }
        // parentMID and lastStatus are passed to Node without the null or empty test that the
        // prompt answers and the XSL get.
        xmlCom.Node(parentMID);
        xmlCom.Node(lastStatus);
        if (reportTailXSL != null && reportTailXSL.length() > 0)
        {

          xmlCom.OpenTag("xsl");
          xmlCom.CloseTag();
          xmlCom.Node(reportTailXSL);
          xmlCom.CloseNode("xsl");
        }
        xmlCom.Node(newRptXML);
      }
      xmlCom.CloseNode("ap");
      // CloseCommand completes the command before Execute sends it.
      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      // Execute sends the command for this session and fills msg with the reply, whose result code
      // and packed values are read below.
      xmlCom.Execute(sessionID, msg, 0);

      // A negative result code marks failure; zero and positive codes are returned to the caller
      // through resultCode.
      int status = msg.getResultCode();
      if (status < 0)
      {
        // MsgBegin moves reading to the start of the reply so that the first packed string can be
        // read as the server's error text.
        msg.MsgBegin();
        String errDesc = null;
        // If no error text can be unpacked, ErrorMsgLib supplies the formatted message for the
        // status code instead, so the exception always carries some description.
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "AnswerPrompt", "EXCEPTION", mse);
        throw mse;
      }
      // resultCode is written only on the success path; on failure the caller's wrapper keeps its
      // previous value.
      resultCode.setInt(status);

      // With reply data the first packed string is returned; without it the fixed string
      // "AnswerPrompt" is returned, so a successful call never yields null.
      if (msg.isThereData())
      {
        msg.MsgBegin();
        result = msg.UnPackString();
      }
      else result = "AnswerPrompt";

    }
    finally
    {
      // Runs on both success and failure, so the RETURN record appears even when an exception is
      // propagating.
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "AnswerPrompt", "RETURN", new Object[] { resultCode, result });
      }
    }

    return result;

  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#Drill(java.lang.String, java.lang.String, java.lang.String, int, int, com.ralrerix.webapi.StringWrapper)
   */
  @Override
  public void Drill(String sessionID,
                    String parentID,
                    String newDrill,
                    int lastRow,
                    int operationID,
                    StringWrapper newStatus) throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE))
    {
      // lastRow and operationID are turned into strings for the log; the last slot stands for the
      // newStatus output wrapper.
      Object[] params = { sessionID,
                          parentID,
                          newDrill,
                          String.valueOf(lastRow),
                          String.valueOf(operationID),
                          null };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "Drill", "ENTRY", params);
    }
    try
    {
      // newStatus is required because it receives the drill's message ID after Execute.
      if (newStatus == null)
      {
        MSTRWebAPIException mse = new MSTRWebAPIException("Null wrapper object passed to Drill function.");
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "Drill", "EXCEPTION", mse);
        throw mse;
      }

      // Builds a drl command with mid set to parentID, vdx to lastRow and stid to operationID,
      // carrying newDrill as its only child.
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("drl");
      {
        xmlCom.SessionID(sessionID);
        xmlCom.Attribute("mid", parentID, false);
        xmlCom.Attribute("vdx", lastRow);
        xmlCom.Attribute("stid", operationID);
      }
      xmlCom.CloseTag();
      {
        xmlCom.Node(newDrill);
      }
      xmlCom.CloseNode("drl");
      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionID, msg, 0);
      // newStatus is filled before the status check, so it is already updated when a negative
      // status makes the method throw; parentID is passed along to MessageIDHelper with the
      // reply's message ID.
      MessageIDHelper.setString(newStatus, msg.getMessageID(), parentID);

      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "Drill", "EXCEPTION", mse);
        throw mse;
      }
      // On success the first packed value is read as an int process code; unlike Execute, a
      // failure to unpack it here propagates as an exception.
      msg.MsgBegin();
      int code = msg.UnPackInt();
      // Example: a code of 0 or 0x00040004 lets the method return normally, while a code of 5
      // raises the -2147205473 exception.
      if (code != 0 && code != DSSPROCESS_S_SEND_TO_USER_OUTMSG)
      {
        String codeDescription;
        // The same fixed code supplies both the looked-up description and the code stored in the
        // exception.
        codeDescription = ErrorMsgLib.getAndFormatString(-2147205473);
        MSTRWebAPIException mse = new MSTRWebAPIException(codeDescription, -2147205473);
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "Drill", "EXCEPTION", mse);
        throw mse;
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        // Logs the newStatus wrapper, which holds the drill message ID once Execute has run.
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "Drill", "RETURN", newStatus);
      }
    }
  }

  
  static void appendExtendableParams(String sessionID,
                                     String extendableParams,
                                     CDSSXMLCommand xmlCom) throws MSTRWebAPIException
  {
    String serverName = StringUtils.getServerNameFromSessionID(sessionID); 
    // The node found for the server name is used immediately for getPort, so the lookup must find
    // a node for every session passed here.
    IDSSXMLClusterNode node = CDSSXMLAdmin.FindDSSXMLClusterNode(serverName);
    boolean supportExtendableParam = 
      ServerVersionCache.getInstance().checkVersion(sessionID, node.getPort(), "8.0.000.205");
    // A null command or a failed version check leaves the command unchanged; callers keep going
    // either way.
    if (xmlCom != null && supportExtendableParam)
    {
      xmlCom.OpenTag("extendable_parameter"); 
      xmlCom.CloseTag();
      xmlCom.Node(extendableParams);
      xmlCom.CloseNode("extendable_parameter");
    }
  }
  
  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#Execute(java.lang.String, java.lang.String, int, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ralrerix.webapi.StringWrapper, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public String Execute(String sessionID,
                        String optionsXML,
                        int inOptions,
                        int resultField,
                        String messageID,
                        String XMLData,
                        String reportXML,
                        String layoutXML,
                        String reportTailXSL,
                        String reportTailXML,
                        StringWrapper newStatus,
                        IntWrapper resultCode) throws MSTRWebAPIException
  {
    // Maps its arguments onto the fullest Execute by position: reportXML becomes resultSize,
    // layoutXML becomes extendableParams, reportTailXSL becomes XSL, reportTailXML becomes
    // parentMID, newStatus becomes enID and resultCode becomes newStatus. The timeout of -1
    // selects the plain Execute call.
    return Execute(sessionID,
                   optionsXML,
                   inOptions,
                   resultField,
                   messageID,
                   XMLData,
                   reportXML,
                   layoutXML,
                   -1,
                   reportTailXSL,
                   reportTailXML,
                   newStatus,
                   resultCode);
  }

  /**
   * Sends an rr command that runs a report. exef and resf go on the rr tag, the rpt child holds
   * controlData in rid and messageID in an optional pan, and XMLData, resultSize, the optional
   * xsl, parentMID and the extendable parameters follow. On success enID holds the reply's message
   * ID and newStatus the result code. The returned string is always empty, because result is never
   * reassigned.
   */
  @Override
  public String Execute(String sessionID, String controlData, int flags1, int flags2, String messageID, String XMLData, String resultSize, String extendableParams, int timeout, String XSL, String parentMID, StringWrapper enID, IntWrapper newStatus) throws MSTRWebAPIException
  {

    // Never reassigned, so a successful call returns the empty string and the reply reaches
    // callers only through enID and newStatus.
    String result = "";
    String controlDataCopy = controlData;
    String messageIDCopy = messageID;
    String XSLCopy = XSL;
    String XMLDataCopy = XMLData;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionID,
                          controlDataCopy,
                          EnumValueFormatter.getString(flags1, "com.ralrerix.webapi.EnumDSSXMLExecutionFlags"),
                          EnumValueFormatter.getString(flags2, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          messageIDCopy,
                          XMLDataCopy,
                          resultSize,
                          extendableParams,
                          XSLCopy,
                          parentMID,
                          null,
                          null };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "Execute", "ENTRY", params);
    }
    try
    {
      // Both output wrappers must be non-null; otherwise the else branch throws before any command
      // is built, and the finally block still logs.
      if ((enID != null) && (newStatus != null))
      {
        CDSSXMLCommand xmlCom = new CDSSXMLCommand();
        xmlCom.OpenCommand();
        xmlCom.OpenTag("rr");
        {
          xmlCom.SessionID(sessionID);
          xmlCom.Attribute("exef", flags1);
          xmlCom.Attribute("resf", flags2);
        }
        xmlCom.CloseTag();
        {
          xmlCom.OpenTag("rpt");
          xmlCom.CloseTag();
          {
            // The rid child holds controlData as its body.
            xmlCom.OpenTag("rid");
            xmlCom.CloseTag();
            xmlCom.Node(controlDataCopy);
            xmlCom.CloseNode("rid");

            // The messageID argument is sent as the body of a pan element, and only when it is
            // non-empty.
            if (messageIDCopy != null && messageIDCopy.length() > 0)
            {
              xmlCom.OpenTag("pan");
              xmlCom.CloseTag();
              xmlCom.Node(messageIDCopy);
              xmlCom.CloseNode("pan");
            }
          }
          xmlCom.CloseNode("rpt");
          // XMLData and resultSize are appended unconditionally, in this order, after the closed
          // rpt element.
          xmlCom.Node(XMLDataCopy);
          xmlCom.Node(resultSize);
          if (XSLCopy != null && XSLCopy.length() > 0)
          {
            xmlCom.OpenTag("xsl");
            xmlCom.CloseTag();
            xmlCom.Node(XSLCopy);
            xmlCom.CloseNode("xsl");
          }
          xmlCom.Node(parentMID);
          // The extendable parameters are placed last inside rr, after parentMID, and may be
          // dropped by the version check in appendExtendableParams.
          appendExtendableParams(sessionID, extendableParams, xmlCom);
          
          
        }
        xmlCom.CloseNode("rr");
        xmlCom.CloseCommand();

        CDSSMsg msg = CDSSMsg.getInstance();
        // A positive timeout selects the five-argument Execute with false and the timeout; zero or
        // a negative value, such as the -1 the overloads pass, uses the default three-argument
        // call.
        if (timeout > 0)
        {
          xmlCom.Execute(sessionID, msg, 0, false, timeout);
        }
        else
        {
          xmlCom.Execute(sessionID, msg, 0);
        }

        // enID is set before the status is checked, so it holds the message ID even when the
        // method then throws.
        enID.setString(msg.getMessageID());

        int status = msg.getResultCode();
        if (status < 0)
        {
          msg.MsgBegin();
          String errDesc = null;
          try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
          MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
          // The MiXMLHandler attached here extracts the message text from an im element at depth 2
          // of XML that it parses.
          mse.setXMLHandler(new MiXMLHandler());
          Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "Execute", "EXCEPTION", mse);
          throw mse;
        }
        newStatus.setInt(status);

        // A reply whose first int cannot be unpacked leaves code at 0, and that counts as success
        // below.
        msg.MsgBegin();
        int code = 0;
        try
        {
          code = msg.UnPackInt();
        }
        catch (MSTRWebAPIException mse)
        {

        }
        if (code != 0 && code != DSSPROCESS_S_SEND_TO_USER_OUTMSG)
        {
          String codeDescription;
          
          codeDescription = ErrorMsgLib.getAndFormatString(-2147205473);
          MSTRWebAPIException mse = new MSTRWebAPIException(codeDescription, -2147205473);
          // The SEVERE record is written only when the description is not valid XML; a valid-XML
          // description is thrown without logging here.
          if (!XMLUtils.isValidXML(codeDescription))
          {
            Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "Execute", "EXCEPTION", mse);
          }
          throw mse;
        }
      }
      else
      {
        // Reached when either wrapper is null; the error text names Execute for both the enID and
        // the newStatus case.
        MSTRWebAPIException mse = new MSTRWebAPIException("Null wrapper object passed to Execute function.");
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "Execute", "EXCEPTION", mse);
        throw mse;
      }

      return result;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "Execute", "RETURN", new Object[] { enID, newStatus, result });
      }
    }
  }

  
  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#Execute(java.lang.String, java.lang.String, int, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ralrerix.webapi.StringWrapper, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public String Execute(String sessionID,
                        String controlData,
                        int flags1,
                        int flags2,
                        String messageID,
                        String XMLData,
                        String resultSize,
                        String XSL,
                        String parentMID,
                        StringWrapper enID,
                        IntWrapper newStatus) throws MSTRWebAPIException
  {
    // Delegates through the twelve-argument Execute, placing the empty string in the layoutXML
    // position; that overload turns it into extendableParams and adds the -1 timeout, so the call
    // ends in the fullest Execute.
    return Execute(  sessionID, controlData, flags1, flags2, messageID, XMLData, resultSize,  "", XSL, parentMID, enID, newStatus);
  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#ExecuteFT(java.lang.String, java.lang.String, java.lang.String, int, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ralrerix.webapi.StringWrapper, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public String ExecuteFT(String sessionID,
                          String controlData,
                          String changeLists,
                          int flags1,
                          int flags2,
                          String messageID,
                          String XMLData,
                          String resultSize,
                          String XSL,
                          String parentMID,
                          StringWrapper enID,
                          IntWrapper newStatus) throws MSTRWebAPIException
  {
    // result is never reassigned, so success returns the empty string; the reply is reported only
    // through enID and newStatus.
    String result = "";
    String controlDataCopy = controlData;
    String changeListsCopy = changeLists;
    String messageIDCopy = messageID;
    String XMLDataCopy = XMLData;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionID,
                          controlDataCopy,
                          changeListsCopy,
                          EnumValueFormatter.getString(flags1, "com.ralrerix.webapi.EnumDSSXMLExecutionFlags"),
                          EnumValueFormatter.getString(flags2, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          messageIDCopy,
                          XMLDataCopy,
                          resultSize,
                          XSL,
                          parentMID,
                          null,
                          null };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ExecuteFT", "ENTRY", params);
    }
    try
    {
      // enID and newStatus must both be non-null; otherwise the else branch throws without
      // building the command.
      if ((enID != null) && (newStatus != null))
      {
        // Builds the same rr shape as Execute, except that rpt holds an ftl element and not rid,
        // and there are no extendable parameters and no timeout option.
        CDSSXMLCommand xmlCom = new CDSSXMLCommand();
        xmlCom.OpenCommand();
        xmlCom.OpenTag("rr");
        {
          xmlCom.SessionID(sessionID);
          xmlCom.Attribute("exef", flags1);
          xmlCom.Attribute("resf", flags2);
        }
        xmlCom.CloseTag();
        {
          xmlCom.OpenTag("rpt");
          xmlCom.CloseTag();
          {
            // ftl carries controlData as fid and changeLists as tid; both are attributes, so ftl
            // has no children.
            xmlCom.OpenTag("ftl");
            {
              xmlCom.Attribute("fid", controlDataCopy, false);
              xmlCom.Attribute("tid", changeListsCopy, false);
            }
            // CloseNodeTag ends ftl without a separate CloseNode, matching its lack of children.
            xmlCom.CloseNodeTag();

            // As in Execute, the messageID argument goes into a pan body only when it is
            // non-empty.
            if (messageIDCopy != null && messageIDCopy.length() > 0)
            {
              xmlCom.OpenTag("pan");
              xmlCom.CloseTag();
              xmlCom.Node(messageIDCopy);
              xmlCom.CloseNode("pan");
            }
          }
          xmlCom.CloseNode("rpt");
          xmlCom.Node(XMLDataCopy);
          xmlCom.Node(resultSize);
          if (XSL != null && XSL.length() > 0)
          {
            xmlCom.OpenTag("xsl");
            xmlCom.CloseTag();
            xmlCom.Node(XSL);
            xmlCom.CloseNode("xsl");
          }
          xmlCom.Node(parentMID);
        }
        xmlCom.CloseNode("rr");
        xmlCom.CloseCommand();

        CDSSMsg msg = CDSSMsg.getInstance();
        xmlCom.Execute(sessionID, msg, 0);

        // enID takes the reply's message ID before the status check, so it is filled even on
        // failure.
        enID.setString(msg.getMessageID());

        int status = msg.getResultCode();
        if (status < 0)
        {
          msg.MsgBegin();
          String errDesc = null;
          try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
          MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
          Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ExecuteFT", "EXCEPTION", mse);
          throw mse;
        }
        newStatus.setInt(status);

        // An unreadable process code stays 0 and is treated as success; only a readable code other
        // than 0 and DSSPROCESS_S_SEND_TO_USER_OUTMSG throws.
        msg.MsgBegin();
        int code = 0;
        try
        {
          code = msg.UnPackInt();
        }
        catch (MSTRWebAPIException mse)
        {

        }
        if (code != 0 && code != DSSPROCESS_S_SEND_TO_USER_OUTMSG)
        {
          String codeDescription;
          
          codeDescription = ErrorMsgLib.getAndFormatString(-2147205473);
          MSTRWebAPIException mse = new MSTRWebAPIException(codeDescription, -2147205473);
          // Unlike Execute, this path logs the SEVERE record whether or not the description is
          // valid XML.
          Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ExecuteFT", "EXCEPTION", mse);
          throw mse;
        }
      }
      else
      {
        MSTRWebAPIException mse = new MSTRWebAPIException("Null wrapper object passed to Execute function.");
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ExecuteFT", "EXCEPTION", mse);
        throw mse;
      }

      return result;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ExecuteFT", "RETURN", new Object[] { enID, newStatus, result });
      }
    }
  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#GetExecutionResults(java.lang.String, java.lang.String, int, java.lang.String, java.lang.String, int, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public String GetExecutionResults(String sessionID,
                                    String messageID,
                                    int resultField,
                                    String xmlData,
                                    String XSL,
                                    int operationID,
                                    IntWrapper newMessageID) throws MSTRWebAPIException
  {
    // The entry log is written here because GetExecutionResultsCommon writes only the RETURN
    // record.
    String paramXSL = XSL;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionID,
                          messageID,
                          EnumValueFormatter.getString(resultField, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          xmlData,
                          paramXSL,
                          String.valueOf(operationID) };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetExecutionResults", "ENTRY", params);
    }
    
    // Values map into GetExecutionResultsCommon by position: resultField goes to controlData and
    // becomes resf, xmlData goes to resultField and becomes the first child, operationID goes to
    // xmlData and becomes stid, and paramXSL goes to operationID and becomes the XSL body.
    return GetExecutionResultsCommon(false,
	  								 sessionID,
	  								 messageID,
	  								 resultField,
	  								 xmlData,
	  								 operationID,
	  								 paramXSL,
	  								 newMessageID);
  }

  /**
   * Same as GetExecutionResults, but sends the extended "grtex" command,
   * which carries the XSL node without an enclosing xsl tag.
   */
  @Override
  public String GetExecutionResultsEx(String sessionID, String messageID, int flags, String xmlData,
      int operationID, String XSL, IntWrapper newMessageID) throws MSTRWebAPIException
  {

    // Like GetExecutionResults, the entry is logged here and the RETURN record is written by
    // GetExecutionResultsCommon under this method's name.
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionID,
                          messageID,
                          EnumValueFormatter.getString(flags, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          xmlData,
                          String.valueOf(operationID),
                          XSL
                          };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetExecutionResultsEx", "ENTRY", params);
    }
    // Same positional mapping as GetExecutionResults: flags become resf, xmlData the first child,
    // operationID stid and XSL the trailing body; the true flag selects the grtex tag and the
    // unwrapped XSL.
    return GetExecutionResultsCommon(true,
                                     sessionID, 
                                     messageID,
                                     flags,
                                     xmlData,
                                     operationID,
                                     XSL,
                                     newMessageID);
  }

  /**
   * Shared body of GetExecutionResults and GetExecutionResultsEx. It checks the wrapper, builds
   * the grt or grtex command through getGetExecResCommand, executes it, stores the non-negative
   * result code in newMessageID and returns the first packed string, or the empty string when the
   * reply has no data. methodName keeps the log records under the caller's name.
   */
  private String GetExecutionResultsCommon(boolean extended, String sessionID, String messageID,
      int controlData, String resultField, int xmlData, String operationID, IntWrapper newMessageID) throws MSTRWebAPIException
  {
    String methodName = extended ? "GetExecutionResultsEx" : "GetExecutionResults";
    String result = "";

    try
    {
      // The check runs inside the try so the finally block still logs; the message names
      // GetExecutionResults for both callers.
      if (newMessageID == null)
      {
        MSTRWebAPIException mse = new MSTRWebAPIException("Null wrapper object passed to GetExecutionResults function.");
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, methodName, "EXCEPTION", mse);
        throw mse;
      }

      CDSSXMLCommand xmlCom = getGetExecResCommand(extended, sessionID, messageID, controlData, resultField, xmlData, operationID);

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionID, msg, 0);

      int status = msg.getResultCode();

      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        mse.setXMLHandler(new MiXMLHandler());
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, methodName, "EXCEPTION", mse);
        throw mse;
      }
      // newMessageID receives the result code of the reply, written only when that code is not
      // negative.
      newMessageID.setInt(status);
      // A reply without data returns the empty string and not null.
      if (msg.isThereData())
      {
        msg.MsgBegin();
        result = msg.UnPackString();
      }
      else
      {
        result = "";
      }

    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, methodName, "RETURN", new Object[] { newMessageID, result });
        if (Log.logger.isLoggable(Level.FINEST))
        {
            // At FINEST a new RuntimeException is logged, purely to record the calling stack;
            // nothing has failed when this runs.
            Throwable t = new RuntimeException();
            Log.logger.logp(Level.FINEST, CDSSXMLReportServer.CLASSNAME, methodName, "EXCEPTION", t);
        }
      }
    }

    return result;
  }

  /**
   * Sends the grtex form of the get-results command with the four-argument Execute and wraps the
   * reply message in the shared resultStream object instead of unpacking it. The same
   * CResultsAsStream instance is returned on every call, pointed at the latest message.
   */
  @Override
  public IResultsAsStream GetExecutionResultsAsStream(String sessionID, String messageID,
      int controlData, String resultField, int xmlData, String operationID) throws MSTRWebAPIException
  {

    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params =
      {
      sessionID,
      messageID,
      EnumValueFormatter.getString(controlData, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
      resultField,
      String.valueOf(xmlData),
      operationID
      };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetExecutionResultsAsStream", "ENTRY",
          params);
    }
    // msg is obtained before the try so that the finally block can log its result code and content
    // length even when the command fails.
    final CDSSMsg msg = CDSSMsg.getInstance();

    try
    {

      // Always uses the extended grtex command, so operationID, when non-empty, is appended as a
      // node without an xsl wrapper.
      final CDSSXMLCommand command = getGetExecResCommand(true, sessionID, messageID, controlData, resultField, xmlData, operationID);

      // The four-argument Execute with true is used only by this method in this class; the other
      // calls pass three or five arguments.
      command.Execute(sessionID, msg, 0, true);
      final int status = msg.getResultCode();

      if (status < 0)
      {
        String errDesc = null;
        try
        {
          errDesc = msg.UnPackString();
        }
        catch (MSTRWebAPIException e)
        {
          errDesc = ErrorMsgLib.getAndFormatString(status);
        }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        mse.setXMLHandler(new MiXMLHandler());
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "GetExecutionResultsAsStream", "EXCEPTION", mse);
        throw mse;
      }

      // The stream object is created once and then only retargeted, so a stream returned by an
      // earlier call reads the newest message after another call.
      if (resultStream == null)
      {
        resultStream = new CResultsAsStream(msg);
      }
      else
      {
        resultStream.setMsg(msg);
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetExecutionResultsAsStream", "RETURN",
            new Object[]
            {
            msg.getResultCode(), String.valueOf(msg.getContentLength())
            });
        if (Log.logger.isLoggable(Level.FINEST))
        {
            Throwable t = new RuntimeException();
            Log.logger.logp(Level.FINEST, CDSSXMLReportServer.CLASSNAME, "GetExecutionResultsAsStream", "EXCEPTION", t);
        }
      }
    }

    // Returns the shared field, not a fresh object.
    return resultStream;
  }

  /**
   * Builds a grt command, or grtex when extended is true. mid, resf (from controlData) and stid
   * (from xmlData) go on the tag, and resultField is always the first child. A non-empty
   * operationID follows, wrapped in an xsl element only in the non-extended form. Example:
   * operationID "<a/>" gives an xsl element around "<a/>" for grt, but "<a/>" directly inside
   * grtex.
   */
  private CDSSXMLCommand getGetExecResCommand(boolean extended, String sessionID, String messageID,
      int controlData, String resultField, int xmlData, String operationID)
  {
    CDSSXMLCommand xmlCom = new CDSSXMLCommand();
    xmlCom.OpenCommand();

    String tag = extended ? "grtex" : "grt";
    xmlCom.OpenTag(tag);
    {
      xmlCom.SessionID(sessionID);

      // mid is written with true as the third argument, where most mid attributes in this class
      // pass false.
      xmlCom.Attribute("mid", messageID, true);
      xmlCom.Attribute("resf", controlData);
      xmlCom.Attribute("stid", xmlData);
    }
    xmlCom.CloseTag();
    {
      xmlCom.Node(resultField);

      // A null or empty operationID adds nothing after the resultField child.
      if (operationID != null && operationID.length() > 0)
      {
        if (extended)
        {
          xmlCom.Node(operationID);
        }
        else
        {
          xmlCom.OpenTag("xsl");
          xmlCom.CloseTag();
          xmlCom.Node(operationID);
          xmlCom.CloseNode("xsl");
        }
      }
    }
    xmlCom.CloseNode(tag);
    xmlCom.CloseCommand();
    return xmlCom;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#GetPromptAnswer(java.lang.String, java.lang.String)
   */
  @Override
  public String GetPromptAnswer(String sessionID,
                                String messageID) throws MSTRWebAPIException
  {
    // Delegates with empty extendableParams, which GetPromptAnswerEx skips, so the gpa command
    // carries only the session and mid.
    return this.GetPromptAnswerEx(sessionID, messageID, "");
  }

  /**
   * Sends a gpa command for the message and returns the first packed string of the reply. A
   * non-empty extendableParams is added as a raw child node, without the version check and wrapper
   * element that appendExtendableParams applies. No wrapper needs checking here, but a reply whose
   * string cannot be unpacked makes the call throw.
   */
  @Override
  public String GetPromptAnswerEx(String sessionID,
      String messageID, String extendableParams ) throws MSTRWebAPIException {
    String sessionIDCopy = sessionID;
    String result = null;
    String messageIDCopy = messageID;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetPromptAnswerEx", "ENTRY", new String[] { sessionIDCopy, messageIDCopy, extendableParams});
    }
    try
    {

      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();

      xmlCom.OpenTag("gpa");
      {
        xmlCom.SessionID(sessionIDCopy);
        xmlCom.Attribute("mid", messageIDCopy, false);
      }
      xmlCom.CloseTag();
      
      if (extendableParams != null && extendableParams.length()>0) {
          xmlCom.Node(extendableParams);
      }
      
      xmlCom.CloseNode("gpa");
      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDCopy, msg, 0);

      int status = msg.getResultCode();

      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "GetPromptAnswerEx", "EXCEPTION", mse);
        throw mse;
      }

      msg.MsgBegin();
      // Not guarded, so an unreadable reply propagates as MSTRWebAPIException.
      result = msg.UnPackString();

    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetPromptAnswerEx", "RETURN", result);
      }

    }

    return result;

  }


  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#HasPromptAnswer(java.lang.String, java.lang.String, com.ralrerix.webapi.StringWrapper)
   */
  @Override
  public boolean HasPromptAnswer(String sessionID, String messageID, StringWrapper promptAnswer) throws MSTRWebAPIException
  {
      // Delegates with empty extendableParams, which HasPromptAnswerEx skips when building the gpa
      // command.
      return this.HasPromptAnswerEx(sessionID, messageID, promptAnswer, "");
  }

  /**
   * Sends the same gpa command as GetPromptAnswerEx and decides whether an answer exists. The
   * result code -2147271032 is treated as "no answer" and returns false without an exception;
   * other negative codes throw. On success promptAnswer receives the reply string and
   * HasPromptAnswerHandler decides the boolean result from it.
   */
  @Override
  public boolean HasPromptAnswerEx(String sessionID, String messageID,
      StringWrapper promptAnswer, String extendableParams) throws MSTRWebAPIException {
    String sessionIDCopy = sessionID;
    // Defaults to true; on success it is replaced by the handler's verdict, and the special status
    // path returns false through flag.
    boolean result = true;
    String messageIDCopy = messageID;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "HasPromptAnswerEx", "ENTRY", new String[] { sessionIDCopy, messageIDCopy, extendableParams });
    }
    boolean flag = true;
    try
    {

      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();

      xmlCom.OpenTag("gpa");
      {
        xmlCom.SessionID(sessionIDCopy);
        xmlCom.Attribute("mid", messageIDCopy, false);
      }
      xmlCom.CloseTag();
      {
        if (extendableParams != null && extendableParams.length()>0) {
          xmlCom.Node(extendableParams);
        }
      }
      xmlCom.CloseNode("gpa");

      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDCopy, msg, 0);

      int status = msg.getResultCode();

      if (status < 0)
      {
        // This return inside the try still runs the finally block, so the RETURN record is logged
        // for the false case too.
        if (status == -2147271032)
        {
          flag = false;
          return flag;
        }
        else
        {
          msg.MsgBegin();
          String errDesc = null;
          try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
          MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
          Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "HasPromptAnswerEx", "EXCEPTION", mse);
          throw mse;
        }
      }
      msg.MsgBegin();
      // promptAnswer is dereferenced here without a null check, so callers must pass a wrapper
      // whenever the server returns an answer.
      promptAnswer.setString(msg.UnPackString());
      HasPromptAnswerHandler hpaHandler = new HasPromptAnswerHandler();
      // The handler parses the same string that was just stored in promptAnswer, so the caller
      // sees exactly the XML the decision was based on.
      result = hpaHandler.hasPromptAnswer(promptAnswer.getString());
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "HasPromptAnswerEx", "RETURN", new Object[] { String.valueOf(flag), promptAnswer });
      }
    }

    return result;

  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#ReBuildReport(java.lang.String, java.lang.String, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public String ReBuildReport(String sessionID,
                              String messageID,
                              int controlData,
                              String xmlData,
                              String operationID,
                              String XSL,
                              String parentMID,
                              int options,
                              IntWrapper newMessageID) throws MSTRWebAPIException
  {
    // Stays empty when the reply has no data, and that empty string is returned.
    String result = "";
    String xslptr = XSL;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionID,
                          messageID,
                          EnumValueFormatter.getString(controlData, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          xmlData,
                          operationID,
                          xslptr,
                          parentMID,
                          String.valueOf(options),
                          null };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ReBuildReport", "ENTRY", params);
    }
    try
    {
      // The wrapper is checked before the command is built, so a null newMessageID never reaches
      // the server.
      if (newMessageID == null)
      {
        MSTRWebAPIException mse = new MSTRWebAPIException("Null wrapper object passed to ReBuildReport function.");
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ReBuildReport", "EXCEPTION", mse);
        throw mse;
      }

      // Builds an rrpt command with mid, resf from controlData and stid from options on the tag,
      // and xmlData, operationID, the optional xsl and parentMID as children in that order.
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("rrpt");
      {
        xmlCom.SessionID(sessionID);
        xmlCom.Attribute("mid", messageID, false);
        xmlCom.Attribute("resf", controlData);
        xmlCom.Attribute("stid", options);
      }
      xmlCom.CloseTag();
      {
        xmlCom.Node(xmlData);
        xmlCom.Node(operationID);
        if (xslptr != null && xslptr.length() > 0)
        {
          xmlCom.OpenTag("xsl");
          xmlCom.CloseTag();
          xmlCom.Node(xslptr);
          xmlCom.CloseNode("xsl");
        }
        xmlCom.Node(parentMID);
      }
      xmlCom.CloseNode("rrpt");
      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionID, msg, 0);

      int status = msg.getResultCode();

      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        mse.setXMLHandler(new MiXMLHandler());
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ReBuildReport", "EXCEPTION", mse);
        throw mse;
      }
      // newMessageID receives the non-negative result code.
      newMessageID.setInt(status);

      // The early return still passes through the finally block, which logs the wrapper and the
      // empty result.
      if (!msg.isThereData())
      {
        return result;
      }
      msg.MsgBegin();
      result = msg.UnPackString();

    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ReBuildReport", "RETURN", new Object[] { newMessageID, result });
      }
    }
    return result;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#Refresh(java.lang.String, java.lang.String, int, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public String Refresh(String sessionID,
                        String messageID,
                        int sessionFlags,
                        int msgFlags,
                        String parentID,
                        String resultSize,
                        String XMLData,
                        String extendableParams,
                        String XSL,
                        String reportID,
                        int operationID,
                        IntWrapper newMessageID) throws MSTRWebAPIException
  {
    // messageIDcopy and XSLcopy are plain aliases of the arguments, used both for logging and for
    // building the command.
    String messageIDcopy = messageID;
    String result = "";
    String XSLcopy = XSL;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionID,
                          messageIDcopy,
                          EnumValueFormatter.getString(sessionFlags, "com.ralrerix.webapi.EnumDSSXMLExecutionFlags"),
                          EnumValueFormatter.getString(msgFlags, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          parentID,
                          resultSize,
                          XMLData,
                          extendableParams,
                          XSLcopy,
                          reportID,
                          String.valueOf(operationID),
                          null };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "Refresh", "ENTRY", params);
    }
    try
    {
      // The null check comes first, so no command is sent without a wrapper to receive the result
      // code.
      if (newMessageID == null)
      {
        MSTRWebAPIException mse = new MSTRWebAPIException("Null wrapper object passed to Refresh function.");
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "Refresh", "EXCEPTION", mse);
        throw mse;
      }

      // Builds an rfrs command with mid, exef, resf and stid (from operationID) on the tag.
      // resultSize, XMLData, the optional xsl, the optional pan, reportID and the extendable
      // parameters follow as children in that order.
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("rfrs");
      {
        xmlCom.SessionID(sessionID);
        xmlCom.Attribute("mid", messageIDcopy, false);
        xmlCom.Attribute("exef", sessionFlags);
        xmlCom.Attribute("resf", msgFlags);
        xmlCom.Attribute("stid", operationID);
      }
      xmlCom.CloseTag();
      {
        xmlCom.Node(resultSize);
        xmlCom.Node(XMLData);

        if (XSLcopy != null && XSLcopy.length() > 0)
        {
          xmlCom.OpenTag("xsl");
          xmlCom.CloseTag();
          xmlCom.Node(XSLcopy);
          xmlCom.CloseNode("xsl");
        }

        // parentID is sent as the body of a pan element, and only when it is non-empty.
        if (parentID != null && parentID.length() > 0)
        {
          xmlCom.OpenTag("pan");
          xmlCom.CloseTag();
          xmlCom.Node(parentID);
          xmlCom.CloseNode("pan");
        }
        xmlCom.Node(reportID);
        
        // Placed after reportID; whether it appears depends on the server version check in
        // appendExtendableParams.
        appendExtendableParams(sessionID, extendableParams, xmlCom);
        
      }
      xmlCom.CloseNode("rfrs");
      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionID, msg, 0);

      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        mse.setXMLHandler(new MiXMLHandler());
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "Refresh", "EXCEPTION", mse);
        throw mse;
      }
      newMessageID.setInt(status);
      
      // Without data, or when the string cannot be unpacked, the empty string initialised above is
      // returned.
      if (msg.isThereData())
      {
        msg.MsgBegin();
        try
        { 
          result = msg.UnPackString(); 
        }
        catch (MSTRWebAPIException e)
        {
        }
        
      }

    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "Refresh", "RETURN", new Object[] { newMessageID, result });
      }
    }

    return result;

  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#SaveAs(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int, int, int)
   */
  @Override
  public String SaveAs(String sessionID,
                       String messageID,
                       String parentID,
                       String parentMID,
                       String reportID,
                       int operationID,
                       int controlData,
                       int sessionFlags,
                       int msgFlags) throws MSTRWebAPIException
  {
    // Delegates with a null enID, which the full SaveAs accepts because it fills enID only when it
    // is non-null.
    return SaveAs(  sessionID,
                    messageID,
                    parentID,
                    parentMID,
                    reportID,
                    operationID,
                    controlData,
                    sessionFlags,
                    msgFlags,
                    null);
  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#SaveAs(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int, int, int, com.ralrerix.webapi.StringWrapper)
   */
  @Override
  public String SaveAs(String sessionID,
                       String messageID,
                       String parentID,
                       String parentMID,
                       String reportID,
                       int operationID,
                       int controlData,
                       int sessionFlags,
                       int msgFlags,
                       StringWrapper enID) throws MSTRWebAPIException
  {
     // Adds a timeout of -1, so the full SaveAs uses the default Execute.
     return SaveAs(sessionID, messageID, parentID, parentMID, reportID, operationID, controlData, sessionFlags, msgFlags, enID, -1);
  }

  /**
   * Sends an svas command made only of attributes: mid, fdid from parentID, rptn from parentMID,
   * rptd from reportID, vdx from operationID, fg from controlData, dmd from sessionFlags and stid
   * from msgFlags. A positive timeout selects the timed Execute. On success the optional enID gets
   * the reply's message ID, and the first packed string is returned.
   */
  @Override
  public String SaveAs(String sessionID,
                          String messageID,
                          String parentID,
                          String parentMID,
                          String reportID,
                          int operationID,
                          int controlData,
                          int sessionFlags,
                          int msgFlags,
                          StringWrapper enID,
                          int timeout  ) throws MSTRWebAPIException
  {
    String result = null;
    String messageIDcopy = messageID;

    if (Log.logger.isLoggable(Level.FINE))
    {
      // controlData is formatted with the SaveAs flag enum, while sessionFlags and msgFlags are
      // logged as plain numbers.
      Object[] params = { sessionID,
                          messageIDcopy,
                          parentID,
                          parentMID,
                          reportID,
                          String.valueOf(operationID),
                          EnumValueFormatter.getString(controlData, "com.ralrerix.webapi.EnumDSSXMLReportSaveAsFlags"),
                          String.valueOf(sessionFlags),
                          String.valueOf(msgFlags) };

      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "SaveAs", "ENTRY", params);
    }
    try
    {
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("svas");
      {
        xmlCom.SessionID(sessionID);
        xmlCom.Attribute("mid", messageIDcopy, false);
        xmlCom.Attribute("fdid", parentID, false);
        xmlCom.Attribute("rptn", parentMID, true);
        xmlCom.Attribute("rptd", reportID, true);
        xmlCom.Attribute("vdx", operationID);
        xmlCom.Attribute("fg", controlData);
        xmlCom.Attribute("dmd", sessionFlags);
        xmlCom.Attribute("stid", msgFlags);
      }
      // CloseNodeTag ends svas without children, since everything it sends is an attribute.
      xmlCom.CloseNodeTag();
      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      
      // Only a positive timeout uses the five-argument Execute; the -1 from the overloads falls
      // through to the default call.
      if(timeout > 0){
          xmlCom.Execute(sessionID, msg, 0, false, timeout);
      }else{
          xmlCom.Execute(sessionID, msg, 0);
      }
      
      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        // The status -2147217373 is logged at WARNING rather than SEVERE, but it is still thrown
        // like every other negative status.
        if (-2147217373 == status)
        {
        	Log.logger.logp(Level.WARNING, CDSSXMLReportServer.CLASSNAME, "SaveAs", "EXCEPTION", mse);
        }
        else
        {
        	Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "SaveAs", "EXCEPTION", mse);
        }
        throw mse;
      }
      // Unlike Drill, enID is written only after the status check succeeds and only when the
      // caller supplied it; messageIDcopy is passed to MessageIDHelper together with the reply's
      // message ID.
      if (enID != null)
      {
        MessageIDHelper.setString(enID, msg.getMessageID(), messageIDcopy);
      }

      msg.MsgBegin();
      // Not guarded, so a reply whose string cannot be unpacked throws after enID has already been
      // set.
      result = msg.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "SaveAs", "RETURN", result);
      }

    }

    return result;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#ReBuildReportEx(java.lang.String, java.lang.String, int, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, com.ralrerix.webapi.StringWrapper, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public String ReBuildReportEx(String sessionID,
                          String messageID,
                          int sessionFlags,
                          int msgFlags,
                          String xmlData,
                          String operationID,
                          String extendableParams,
                          String XSL,
                          String parentMID,
                          int options,
                          StringWrapper parentMIDEnabled,
                          IntWrapper newMessageID) throws MSTRWebAPIException {
      // Delegates with manipulationCount -1 to the thirteen-argument ReBuildReportEx.
      return ReBuildReportEx(sessionID, messageID, sessionFlags, msgFlags, xmlData, operationID, extendableParams, XSL, parentMID, options, -1, parentMIDEnabled, newMessageID);
  }
  
  /**
   * Sends an rrex command: mid, exef, resf and stid (from options) on the tag, and xmlData,
   * operationID, the optional xsl, parentMID and the extendable parameters as children.
   * parentMIDEnabled receives the reply's message ID through MessageIDHelper even when the status
   * is negative. newMessageID receives the result code, and the returned string is empty when the
   * reply has no data or no readable string.
   */
  @Override
  public String ReBuildReportEx(String sessionID,
                                String messageID,
                                int sessionFlags,
                                int msgFlags,
                                String xmlData,
                                String operationID,
                                String extendableParams,
                                String XSL,
                                String parentMID,
                                int options,
                                int manipulationCount,
                                StringWrapper parentMIDEnabled,
                                IntWrapper newMessageID) throws MSTRWebAPIException
  {
    String sessionIDcopy = sessionID;
    String result = "";
    String xmlDataCopy = xmlData;
    String XSLCopy = XSL;

    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = {sessionIDcopy,
                         messageID,
                         EnumValueFormatter.getString(sessionFlags, "com.ralrerix.webapi.EnumDSSXMLExecutionFlags"),
                         EnumValueFormatter.getString(msgFlags, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                         xmlDataCopy,
                         operationID,
                         extendableParams,
                         XSLCopy,
                         parentMID,
                         String.valueOf(options),
                         null,
                         null };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ReBuildReportEx", "ENTRY", params);
    }
    try
    {
      // Both wrappers are required because parentMIDEnabled is written straight after Execute and
      // newMessageID after the status check.
      if ((newMessageID == null) || (parentMIDEnabled == null))
      {
        MSTRWebAPIException mse = new MSTRWebAPIException("Wrapper object(s) set to null.");
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ReBuildReportEx", "EXCEPTION", mse);
        throw mse;
      }

      CDSSXMLCommand xmlCom = new CDSSXMLCommand();

      xmlCom.OpenCommand();
      {
        // The tag is opened inside the first brace block, but the attribute calls still fall
        // between OpenTag and CloseTag as the command builder needs.
        xmlCom.OpenTag("rrex");
        xmlCom.SessionID(sessionID);
        xmlCom.Attribute("mid", messageID, false);
        xmlCom.Attribute("exef", sessionFlags);
        xmlCom.Attribute("resf", msgFlags);
        xmlCom.Attribute("stid", options);
      }
      xmlCom.CloseTag();
      {
        xmlCom.Node(xmlDataCopy);
        xmlCom.Node(operationID);
        if (XSLCopy != null && XSLCopy.length() > 0)
        {
            xmlCom.OpenTag("xsl");
            xmlCom.CloseTag();
            xmlCom.Node(XSLCopy);
            xmlCom.CloseNode("xsl");
        }
        xmlCom.Node(parentMID);
        // Added last inside rrex and subject to the server version check in
        // appendExtendableParams.
        appendExtendableParams(sessionID, extendableParams, xmlCom);
      }
      xmlCom.CloseNode("rrex");
      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      // the interface's options (the callers' number of manipulations) is no request timeout
      xmlCom.Execute(sessionIDcopy, msg, 0);
      // Written before the status check, so the caller gets the message ID even when the method
      // throws just below.
      MessageIDHelper.setString(parentMIDEnabled, msg.getMessageID(), messageID);
      
      int status = msg.getResultCode();

      if (status < 0)
      {

        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        mse.setXMLHandler(new MiXMLHandler());
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ReBuildReportEx", "EXCEPTION", mse);
        throw mse;
      }
      newMessageID.setInt(status);

      // An unreadable string is turned into the empty string here, unlike GetPromptAnswerEx, which
      // lets the exception through.
      if (msg.isThereData())
      {
        msg.MsgBegin();
        try
        { result = msg.UnPackString(); }
        catch (MSTRWebAPIException e) { result = ""; }
      }
      else
      {
        result = "";
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ReBuildReportEx", "RETURN", new Object[] { parentMIDEnabled, newMessageID, result });
      }
    }
    return result;

  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#ReBuildReportEx(java.lang.String, java.lang.String, int, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, com.ralrerix.webapi.StringWrapper, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public String ReBuildReportEx(String sessionID,
                                String messageID,
                                int sessionFlags,
                                int msgFlags,
                                String xmlData,
                                String operationID,
                                String XSL,
                                String parentMID,
                                int options,
                                StringWrapper parentMIDEnabled,
                                IntWrapper newMessageID) throws MSTRWebAPIException
  {
      // Fills an empty extendableParams and calls the twelve-argument ReBuildReportEx, which adds
      // manipulationCount -1; through the version-gated append, the empty value may still produce
      // an empty extendable_parameter element.
      return this.ReBuildReportEx(sessionID, messageID, sessionFlags, msgFlags, xmlData, operationID, "", XSL, parentMID, options, parentMIDEnabled,
              newMessageID);
  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#GetReportElements(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String, int, int)
   */
  @Override
  public String GetReportElements(String sessionID,
                                  String messageID,
                                  String op,
                                  int flags1,
                                  String elemKey,
                                  int flags2,
                                  int flags3) throws MSTRWebAPIException
  {
      // Delegates with flags4 set to 0, so the fg attribute is sent as 0.
      return this.GetReportElements(sessionID, messageID, op, flags1, elemKey, flags2, flags3, 0);
  }

  /**
   * Sends a gre command with mid, oid from op, tp from flags1, bb from flags2, bc from flags3 and
   * fg from flags4 on the tag, and elemKey as the only child. It returns the first packed string,
   * or the empty string when none can be read.
   */
  @Override
  public String GetReportElements(String sessionID,
                                  String messageID,
                                  String op,
                                  int flags1,
                                  String elemKey,
                                  int flags2,
                                  int flags3,
                                  int flags4) throws MSTRWebAPIException
  {
    String sessionIDcopy = sessionID;
    String result = "";
    String opCopy = op;
    String keyCopy = elemKey;
    if (Log.logger.isLoggable(Level.FINE))
    {
      // The entry log lists flags1 to flags3 but not flags4.
      Object[] params =
      {
      sessionIDcopy, messageID, opCopy, String.valueOf(flags1), keyCopy, String.valueOf(flags2),
          String.valueOf(flags3)
      };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetReportElements", "ENTRY", params);
    }
    try
    {

      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("gre");
      {
        xmlCom.SessionID(sessionIDcopy);
        xmlCom.Attribute("mid", messageID, false);
        xmlCom.Attribute("oid", opCopy, false);
        xmlCom.Attribute("tp", flags1);
        xmlCom.Attribute("bb", flags2);
        xmlCom.Attribute("bc", flags3);
        xmlCom.Attribute("fg", flags4);
      }
      xmlCom.CloseTag();
      {
        xmlCom.Node(keyCopy);
      }
      xmlCom.CloseNode("gre");
      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDcopy, msg, 0);
      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "GetReportElements", "EXCEPTION", mse);
        throw mse;
      }

      msg.MsgBegin();

      // An unpack failure is swallowed, leaving result as the empty string initialised above.
      try
      { result = msg.UnPackString(); }
      catch (MSTRWebAPIException e) { }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetReportElements", "RETURN", result);
      }
    }

    return result;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#BinaryExportAsync(java.lang.String, java.lang.String, int, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public byte[] BinaryExportAsync(String sessionID,
                                  String messageID,
                                  int exportType,
                                  IntWrapper resultFlags) throws MSTRWebAPIException
  {
    // Stays null unless the status is exactly 1 and the reply is large enough to hold binary data.
    byte[] results = null;
    String sessionIDcopy = sessionID;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "BinaryExportAsync", "ENTRY", new String[] { sessionIDcopy, messageID, String.valueOf(exportType) });

    }
    try
    {

      // The ger command is shared with SendBinaryData through getGetExportDataCommand, so both
      // send the same request.
      CDSSXMLCommand xmlCom = getGetExportDataCommand(sessionIDcopy, messageID, exportType);

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDcopy, msg, 0);

      int status = msg.getResultCode();

      if (status < 0)
      {
        // apiException rewinds the message, builds the description, logs it and returns the
        // exception, which is thrown here.
        throw apiException(msg, status, "BinaryExportAsync");
      }

      // resultFlags is optional; a null wrapper just skips reporting the status.
      if (resultFlags != null)
      {
        resultFlags.setInt(status);
      }
      // Only status 1 leads to reading bytes. Example: status 1 with a 100-byte reply returns the
      // unpacked bytes; status 1 with a 40-byte reply returns null and sets resultFlags to 19;
      // status 0 returns null with resultFlags 0.
      if (status == 1)
      {
        // The 72-byte threshold decides between unpacking the binary payload and reporting code 19
        // with no bytes.
        if (msg.getSize() >= 72)
        {
          msg.MsgBegin();
          // The size is unpacked before UnPackBinary; the value it returns is not used here.
          msg.UnPackBinarySize();
          results = msg.UnPackBinary(new IntWrapper());
        }
        else
        {
          if (resultFlags != null)
          {
            resultFlags.setInt(19);
          }
        }
      }

    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "BinaryExportAsync", "RETURN", results);
      }
    }

    return results;

  }

  /**
   * Sends the same ger command as BinaryExportAsync, but sets the consumer on the message before
   * Execute so the reply goes to itemConsumer rather than being returned. Only a negative result
   * code is acted on, by throwing.
   */
  @Override
  public void SendBinaryData(String sessionID,
                             String messageID,
                             int exportType,
                             IContentConsumer itemConsumer) throws MSTRWebAPIException {
      String sessionIDcopy = sessionID;
      if (Log.logger.isLoggable(Level.FINE)) {
          Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "SendBinaryData", "ENTRY", new String[] { sessionIDcopy, messageID,
              String.valueOf(exportType) });
      }
      try {
          CDSSXMLCommand xmlCom = getGetExportDataCommand(sessionIDcopy, messageID, exportType);
          CDSSMsg msg = CDSSMsg.getInstance();
          // The consumer must be set before Execute, since Execute is what fills the message with
          // the reply.
          msg.setConsumer(itemConsumer);
          xmlCom.Execute(sessionIDcopy, msg, 0);
          int resultFlags = msg.getResultCode();
          if (resultFlags < 0) {
              // The error is logged under the name "SendExportData", not under this method's name.
              throw apiException(msg, resultFlags, "SendExportData");
          }
      } finally {
          if (Log.logger.isLoggable(Level.FINE)) {
              Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "SendBinaryData", "RETURN");
          }
      }
  }

  /**
   * Shared error builder for the binary export methods. It moves reading to the start of the reply
   * and uses the first packed string as the description, falling back to ErrorMsgLib for the
   * status. It logs the exception at SEVERE under methodName and returns it without throwing, so
   * callers write "throw apiException(...)".
   */
  private MSTRWebAPIException apiException(CDSSMsg msg, int status, String methodName) {
    String errDesc = null;
    msg.MsgBegin();
    try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
    MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
    Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, methodName, "EXCEPTION", mse);
    return mse;
  }

  /**
   * Builds a ger command whose tag carries mid and ef (from exportType) and which has no children,
   * closed with CloseTag followed by CloseNode.
   */
  private CDSSXMLCommand getGetExportDataCommand(String sessionID, String messageID,
      int exportType)
  {
    CDSSXMLCommand xmlCom = new CDSSXMLCommand();
    xmlCom.OpenCommand();
    xmlCom.OpenTag("ger");
    {
      xmlCom.SessionID(sessionID);
      xmlCom.Attribute("mid", messageID, false);
      xmlCom.Attribute("ef", exportType);
    }
    xmlCom.CloseTag();
    xmlCom.CloseNode("ger");
    xmlCom.CloseCommand();
    return xmlCom;
  }

  /**
   * Fetches the export bytes through BinaryExportAsync, which also fills resultCode, and decodes
   * them as UTF-16 little-endian without a byte-order mark. Example: bytes 0x41 0x00 0x42 0x00
   * decode to "AB". A null byte array gives a null result, and an unsupported charset gives the
   * empty string.
   */
  @Override
  public String GetExportResults(String sessionID, String messageID, int messageID2, IntWrapper resultCode) throws MSTRWebAPIException
  {
    String sessionIDcopy = sessionID;
    String result = null;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetExportResults", "ENTRY", new String[] { sessionIDcopy, messageID, String.valueOf(messageID2) });

    }
    try

    {
      // The third argument, named messageID2, is the export type that becomes the ef attribute of
      // the ger command.
      byte[] binaryExportAsync = this.BinaryExportAsync(sessionIDcopy, messageID, messageID2, resultCode);
      if(binaryExportAsync != null){
        result = new String(binaryExportAsync, 0, binaryExportAsync.length, "UnicodeLittleUnmarked");
      }
    }
    catch (UnsupportedEncodingException e)
    {
      // Only the charset failure is caught here; server errors from BinaryExportAsync propagate
      // unchanged.
      result = "";
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetExportResults", "RETURN", result);
      }
    }

    return result;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#Export(java.lang.String, java.lang.String, int, java.lang.String, int, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public String Export(String sessionID,
                       String messageID,
                       int controlData,
                       String XMLData,
                       int XSLCommandId,
                       IntWrapper resultCode) throws MSTRWebAPIException
  {
    String sessionIDcopy = sessionID;
    String result = "";
    String XMLDataCopy = XMLData;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionIDcopy,
                          messageID,
                          String.valueOf(controlData),
                          XMLDataCopy,
                          String.valueOf(XSLCommandId),
                          null };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "Export", "ENTRY", params);
    }
    try
    {
      // This null check throws without writing the SEVERE record that the other methods write.
      if (resultCode == null)
      {
        throw new MSTRWebAPIException("Wrapper object(s) set to null.");
      }

      // Builds an expt command with mid, ef from controlData and stid from XSLCommandId on the
      // tag, and XMLData as the only child.
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("expt");
      {
        xmlCom.SessionID(sessionIDcopy);
        xmlCom.Attribute("mid", messageID, false);
        xmlCom.Attribute("ef", controlData);
        xmlCom.Attribute("stid", XSLCommandId);
      }
      xmlCom.CloseTag();
      {
        xmlCom.Node(XMLDataCopy);
      }
      xmlCom.CloseNode("expt");

      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDcopy, msg, 0);
      int status = msg.getResultCode();
      if (status < 0)
      {
        // On failure resultCode is set to 3 before the exception is built, so the caller's wrapper
        // carries that value alongside the thrown status.
        resultCode.setInt(3);
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "Export", "EXCEPTION", mse);
        throw mse;
      }
      else
      {
        // On success the wrapper holds the actual non-negative result code.
        resultCode.setInt(status);
      }

      // Both a missing payload and an unreadable string lead to returning the empty string.
      if (msg.isThereData())
      {
        msg.MsgBegin();
        try
        { result = msg.UnPackString(); }
        catch (MSTRWebAPIException e) { result = ""; }
      }
      else
      {
        result = "";
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "Export", "RETURN", new Object[] { resultCode, result });
      }
    }

    return result;

  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#GetCubeElements(java.lang.String, java.lang.String, int, java.lang.String, int, int, java.lang.String)
   */
  @Override
  public String GetCubeElements(String sessionID,
                                String messageID,
                                int controlData,
                                String XMLData,
                                int height,
                                int width,
                                String extraXML) throws MSTRWebAPIException
  {

    String sessionIDcopy = sessionID;

    String result = "";
    String messageIDcopy = messageID;
    String XMLDataCopy = XMLData;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionIDcopy,
                          messageIDcopy,
                          String.valueOf(controlData),
                          XMLDataCopy,
                          String.valueOf(height),
                          String.valueOf(width),
                          extraXML };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetCubeElements", "ENTRY", params);
    }
    try
    {

      // Builds a gce command with oid from messageID, tp from controlData, bb from height and bc
      // from width. extraXML and then XMLData are appended as children, each only when non-null,
      // so an empty string is still appended.
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("gce");
      {
        xmlCom.SessionID(sessionIDcopy);
        xmlCom.Attribute("oid", messageIDcopy, false);
        xmlCom.Attribute("tp", controlData);
        xmlCom.Attribute("bb", height);
        xmlCom.Attribute("bc", width);
      }
      xmlCom.CloseTag();
      {
        if (extraXML != null)
        {
          xmlCom.Node(extraXML);
        }
        if (XMLDataCopy != null)
        {
          xmlCom.Node(XMLDataCopy);
        }
      }
      xmlCom.CloseNode("gce");
      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDcopy, msg, 0);
      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "GetCubeElements", "EXCEPTION", mse);
        throw mse;
      }

      msg.MsgBegin();
      // A reply whose string cannot be unpacked leaves the empty result in place instead of
      // throwing.
      try
      { result = msg.UnPackString(); }
      catch (MSTRWebAPIException e) { }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetCubeElements", "RETURN", result);
      }

    }

    return result;

  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#GetCubeObjects(java.lang.String, int, int, java.lang.String)
   */
  @Override
  public String GetCubeObjects(String sessionID,
                               int height,
                               int width,
                               String extraXML) throws MSTRWebAPIException
  {
    String sessionIDcopy = sessionID;
    String result = "";
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetCubeObjects", "ENTRY", new String[] { sessionIDcopy, String.valueOf(height), String.valueOf(width), extraXML });
    }
    try
    {

      // Builds a gco command with bb from height and bc from width; extraXML is the only child and
      // is appended only when non-null.
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("gco");
      {
        xmlCom.SessionID(sessionIDcopy);
        xmlCom.Attribute("bb", height);
        xmlCom.Attribute("bc", width);
      }
      xmlCom.CloseTag();
      {
        if (extraXML != null)
        {
          xmlCom.Node(extraXML);
        }
      }
      xmlCom.CloseNode("gco");
      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDcopy, msg, 0);
      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "GetCubeObjects", "EXCEPTION", mse);
        throw mse;
      }

      msg.MsgBegin();
      // As in GetCubeElements, an unpack failure is swallowed and the empty string is returned.
      try
      { result = msg.UnPackString(); }
      catch (MSTRWebAPIException e) { }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetCubeObjects", "RETURN", result);
      }

    }

    return result;

  }

  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#SaveDerivedElements(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public String SaveDerivedElements(String sessionID,
                                    String messageID,
                                    String derivedElementString,
                                    String attributeString,
                                    String name,
                                    String description,
                                    boolean allowMultiSourceAttributes,
                                    IntWrapper resultCode) throws MSTRWebAPIException
  {
    String sessionIDcopy = sessionID;
    String result = null;
    String messageIDcopy = messageID;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "SaveDerivedElements", "ENTRY", new String[] { sessionIDcopy, messageIDcopy, derivedElementString, attributeString, name, description, String.valueOf(allowMultiSourceAttributes) });

    }
    try
    {

      // The wrapper check comes before any command is built.
      if (resultCode == null)
      {
        MSTRWebAPIException mse = new MSTRWebAPIException("Null wrapper object passed to SaveDerivedElements function.");
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "SaveDerivedElements", "EXCEPTION", mse);
        throw mse;
      }
      // Builds an sade command made only of attributes: mid, atid from derivedElementString, fdid
      // from attributeString and n from name. des is added only for a non-empty description, and
      // fg 2 only when multi-source attributes are allowed; with the flag false, fg is left out
      // entirely.
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("sade");
      {
        xmlCom.SessionID(sessionIDcopy);
        xmlCom.Attribute("mid", messageIDcopy, false);
        xmlCom.Attribute("atid", derivedElementString, true);
        xmlCom.Attribute("fdid", attributeString, true);
        xmlCom.Attribute("n", name, true);
        if (StringUtils.isNotEmpty(description)) {
            xmlCom.Attribute("des", description, true);
        }
        if (allowMultiSourceAttributes)
        {
          xmlCom.Attribute("fg", 2);
        }
      }
      // CloseNodeTag ends sade without children, since all values are attributes.
      xmlCom.CloseNodeTag();
      xmlCom.CloseCommand();

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDcopy, msg, 0);
      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "SaveDerivedElements", "EXCEPTION", mse);
        throw mse;
      }
      resultCode.setInt(status);
      // Without reply data the fixed string "SaveDerivedElements" is returned, so success never
      // yields null.
      if (msg.isThereData())
      {
        msg.MsgBegin();
        result = msg.UnPackString();
      }
      else
      {
        result = "SaveDerivedElements";
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "SaveDerivedElements", "RETURN", new Object[] { resultCode, result });
      }
    }
    return result;
  }

  @Override
  public String CubeExecuteSearch(String sessionID,
      String messageID, String XMLData, int height, int width,
      int listElement, int multiSelection) throws MSTRWebAPIException
  {
    String sessionIDCopy = sessionID;
    String result = "";
    String messageIDCopy = messageID;
    // nameCopy is an alias of XMLData; it becomes the body of the srch element.
    String nameCopy = XMLData;
    
    // The entry log records the session, height, width and messageID but not XMLData.
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionIDCopy,
                          String.valueOf(height),
                          String.valueOf(width),
                          messageIDCopy};
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "CubeExecuteSearch", "ENTRY", params);
    }
    try
    {
      CDSSXMLCommand xmlCom;
      CDSSMsg msg;
      int status;
      
      // Builds a ces command with bb from height, bc from width and fg from listElement. The
      // messageID argument, when non-null, is appended as a raw child, followed by XMLData wrapped
      // in srch when non-null.
      xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("ces");
      {
        xmlCom.SessionID(sessionIDCopy);
        xmlCom.Attribute("bb", height);
        xmlCom.Attribute("bc", width);
        xmlCom.Attribute("fg", listElement);
      }
      xmlCom.CloseTag();
      {
        if(messageIDCopy!=null)
          xmlCom.Node(messageIDCopy);
        
        if(nameCopy!=null)
        {
          xmlCom.OpenTag("srch");
          xmlCom.CloseTag();
          xmlCom.Node(nameCopy);
          xmlCom.CloseNode("srch");
        }
      }
      xmlCom.CloseNode("ces");
      xmlCom.CloseCommand();

      msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDCopy, msg, 0);
      status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "CubeExecuteSearch", "EXCEPTION", mse);
        throw mse;
      }

      msg.MsgBegin();
      // An unreadable reply string becomes the empty string instead of an exception.
      try
      {
        result = msg.UnPackString();
      }
      catch (MSTRWebAPIException e) { result = ""; }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "CubeExecuteSearch", "RETURN", result);
      }
    }

    return result;
  }

  @Override
  public String ImportCube(  String sessionID,
                             String messageID,
                             String tableID,
                             String cube_id,
                             String fileName,
                             String fileType,
                             long fileSize,
                             String row_num_check,
                             String header_num_row,
                             String get_column_type,   
                             InputStream obj,
                             int inputFlags,
                             int resultField,
                             int behavior,
                             String cubeName,
                             String SAID,
                             StringWrapper newStatus,
                             IntWrapper resultCode ) throws MSTRWebAPIException
  {
    // Never reassigned, so every successful ImportCube returns the empty string; callers read the
    // outcome from newStatus and resultCode.
    String result = "";
    String sessionIDcopy = sessionID;
    String fileTypecopy = fileType;
    String fileNamecopy = fileName;
    String cubeNamecopy = cubeName;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionIDcopy,
                          fileNamecopy,
                          String.valueOf(fileTypecopy),
                          EnumValueFormatter.getString(inputFlags, "com.ralrerix.webapi.EnumDSSXMLExecutionFlags"),
                          EnumValueFormatter.getString(resultField, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          cubeNamecopy };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "ENTRY", params);
    }
    try
    {

      // Builds an idc command for a binary file upload. The tag carries mid, tbid, exef, resf, fg,
      // bin 1 and the row and column options bc, ix and bs, plus rid when cube_id is non-empty.
      // Its children are the fl file description and the optional idspaces element.
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("idc");
      {
        xmlCom.SessionID(sessionIDcopy);
        xmlCom.Attribute("mid", messageID, false);
        xmlCom.Attribute("tbid", tableID, true);
        xmlCom.Attribute("exef", inputFlags);
        xmlCom.Attribute("resf", resultField);
        xmlCom.Attribute("fg", behavior);
        xmlCom.Attribute("bin",1);
        // row_num_check, get_column_type and header_num_row are sent as the bc, ix and bs
        // attributes respectively.
        xmlCom.Attribute("bc", row_num_check, false);
        xmlCom.Attribute("ix", get_column_type, false);
        xmlCom.Attribute("bs", header_num_row, false);
        if(StringUtils.isNotEmpty(cube_id)) {
          xmlCom.Attribute("rid", cube_id, false);
        }
      }
      xmlCom.CloseTag();
      {
        //File info
        xmlCom.Tag("fl");
        {
            // The file name is escaped with XMLUtils.escapeString because it becomes element text;
            // the file type is written unescaped.
            xmlCom.ValueTag("file_name", XMLUtils.escapeString(fileNamecopy));
            xmlCom.ValueTag("file_type", fileTypecopy);
            xmlCom.ValueTag("file_size", fileSize);
        }
        xmlCom.CloseNode("fl");  
        // addIDSpaceInfo adds nothing for a null or empty SAID.
        addIDSpaceInfo(SAID, xmlCom);
      }
      xmlCom.CloseNode("idc");
      xmlCom.CloseCommand();
      // The stream is attached after CloseCommand, so the XML part is complete before the fileSize
      // bytes from obj are joined to the command.
      CDSSXMLServerSessionImpl.attachBinaryToCommand(xmlCom, obj, fileSize);
      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDcopy, msg, 0);

      // newStatus and resultCode are not null-checked, so callers must pass both; newStatus is
      // filled before the status check and keeps the message ID even on failure.
      newStatus.setString(msg.getMessageID());

      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        mse.setXMLHandler(new MiXMLHandler());
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "EXCEPTION", mse);
        throw mse;
      }
      resultCode.setInt(status);

      msg.MsgBegin();
      // An unreadable process code stays 0 and counts as success, the same rule as in Execute.
      int code = 0;
      try
      {
        code = msg.UnPackInt();
      }
      catch (MSTRWebAPIException mse)
      {

      }

      // Success exits through this return; every other code falls through to the -2147205473
      // exception below.
      if (code == 0 || code == DSSPROCESS_S_SEND_TO_USER_OUTMSG)
      {
        return result;
      }
      String codeDescription;

      codeDescription = ErrorMsgLib.getAndFormatString(-2147205473);
      MSTRWebAPIException mse = new MSTRWebAPIException(codeDescription, -2147205473);
      // The SEVERE record is skipped when the description is valid XML, but the exception is
      // thrown either way.
      if(!XMLUtils.isValidXML(codeDescription))
      {
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "EXCEPTION", mse);
      }
      throw mse;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "RETURN", new Object[] { newStatus, resultCode, result });
      }
    }
  }
  
  @Override
  public String ImportCube(  String sessionID,
                             String messageID,
                             String fileName,
                             String fileType,
                             long fileSize,
                             InputStream obj,
                             int inputFlags,
                             int resultField,
                             String cubeName,
                             StringWrapper newStatus,
                             IntWrapper resultCode) throws MSTRWebAPIException {
    
    // Delegates with a null SAID to the overload that adds behavior 0, so no idspaces element is
    // sent.
    return ImportCube(   sessionID,
                         messageID,
                         fileName,
                         fileType,
                         fileSize,
                         obj,
                         inputFlags,
                         resultField,
                         cubeName,
                         null,
                         newStatus,
                         resultCode );
  }
  
  @Override
  public String ImportCube(  String sessionID,
                             String messageID,
                             String fileName,
                             String fileType,
                             long fileSize,
                             InputStream obj,
                             int inputFlags,
                             int resultField,
                             String cubeName,
                             String SAID,
                             StringWrapper newStatus,
                             IntWrapper resultCode) throws MSTRWebAPIException
  {
      // Adds behavior 0 and calls the file overload that sends messageID as rid, without mid or
      // tbid attributes.
      return this.ImportCube(sessionID, messageID, fileName, fileType, fileSize, obj, inputFlags, resultField, 0, cubeName, SAID, newStatus, resultCode);
  }
  
  /**
   * Like the row-option file import, but it writes tbid with true as the third argument and sends
   * the file size, converted to a string, as the bs attribute; the row-check and column-type
   * options are not sent.
   */
  @Override
  public String ImportCube(  String sessionID,
                             String messageID,
                             String tableID,
                             String cube_id,
                             String fileName,
                             String fileType,
                             long fileSize,
                             InputStream obj,
                             int inputFlags,
                             int resultField,
                             int behavior,
                             String cubeName,
                             String SAID,
                             StringWrapper newStatus,
                             IntWrapper resultCode) throws MSTRWebAPIException
  {
    String result = "";
    String sessionIDcopy = sessionID;
    String fileTypecopy = fileType;
    String fileNamecopy = fileName;
    String cubeNamecopy = cubeName;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionIDcopy,
                          fileNamecopy,
                          String.valueOf(fileTypecopy),
                          EnumValueFormatter.getString(inputFlags, "com.ralrerix.webapi.EnumDSSXMLExecutionFlags"),
                          EnumValueFormatter.getString(resultField, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          cubeNamecopy };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "ENTRY", params);
    }
    try
    {
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("idc");
      {
        xmlCom.SessionID(sessionIDcopy);
        xmlCom.Attribute("mid", messageID, false);
        xmlCom.Attribute("tbid", tableID, true);
        xmlCom.Attribute("exef", inputFlags);
        xmlCom.Attribute("resf", resultField);
        xmlCom.Attribute("fg", behavior);
        xmlCom.Attribute("bin",1);
        // fileSize is sent both here as the bs attribute and below as the file_size value.
        xmlCom.Attribute("bs", String.valueOf(fileSize), false);
        if (StringUtils.isNotEmpty(cube_id)) {
            xmlCom.Attribute("rid", cube_id, false);
        }
      }
      xmlCom.CloseTag();
      {
        //File info
        xmlCom.Tag("fl");
        {
            xmlCom.ValueTag("file_name", XMLUtils.escapeString(fileNamecopy));
            xmlCom.ValueTag("file_type", fileTypecopy);
            xmlCom.ValueTag("file_size", fileSize);
        }
        xmlCom.CloseNode("fl");
        addIDSpaceInfo(SAID, xmlCom);  
      }
      xmlCom.CloseNode("idc");
      xmlCom.CloseCommand();
      // The binary body is joined only after the XML command is closed, matching the other file
      // uploads.
      CDSSXMLServerSessionImpl.attachBinaryToCommand(xmlCom, obj, fileSize);
      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDcopy, msg, 0);

      // Filled before the status check, so the caller gets the message ID even when the import
      // then fails.
      newStatus.setString(msg.getMessageID());

      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        mse.setXMLHandler(new MiXMLHandler());
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "EXCEPTION", mse);
        throw mse;
      }
      resultCode.setInt(status);

      msg.MsgBegin();
      int code = 0;
      try
      {
        code = msg.UnPackInt();
      }
      catch (MSTRWebAPIException mse)
      {

      }

      // Codes 0 and DSSPROCESS_S_SEND_TO_USER_OUTMSG return the empty result; anything else throws
      // the fixed -2147205473 exception.
      if (code == 0 || code == DSSPROCESS_S_SEND_TO_USER_OUTMSG)
      {
        return result;
      }
      String codeDescription;
      
      codeDescription = ErrorMsgLib.getAndFormatString(-2147205473);
      MSTRWebAPIException mse = new MSTRWebAPIException(codeDescription, -2147205473);
      if(!XMLUtils.isValidXML(codeDescription))
      {
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "EXCEPTION", mse);
      }
      throw mse;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "RETURN", new Object[] { newStatus, resultCode, result });
      }
    }
  }
  
  /**
   * File upload variant without mid or tbid. A non-empty messageID is sent as the rid attribute,
   * and an empty one is left out. The fl element and the optional idspaces follow, then the stream
   * is attached.
   */
  @Override
  public String ImportCube(  String sessionID,
                             String messageID,
                             String fileName,
                             String fileType,
                             long fileSize,
                             InputStream obj,
                             int inputFlags,
                             int resultField,
                             int behavior,
                             String cubeName,
                             String SAID,
                             StringWrapper newStatus,
                             IntWrapper resultCode) throws MSTRWebAPIException
  {
    String result = "";
    String sessionIDcopy = sessionID;
    String fileTypecopy = fileType;
    String fileNamecopy = fileName;
    String cubeNamecopy = cubeName;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionIDcopy,
                          fileNamecopy,
                          String.valueOf(fileTypecopy),
                          EnumValueFormatter.getString(inputFlags, "com.ralrerix.webapi.EnumDSSXMLExecutionFlags"),
                          EnumValueFormatter.getString(resultField, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          cubeNamecopy };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "ENTRY", params);
    }
    try
    {
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("idc");
      {
        xmlCom.SessionID(sessionIDcopy);
        xmlCom.Attribute("exef", inputFlags);
        xmlCom.Attribute("resf", resultField);
        xmlCom.Attribute("fg", behavior);
        xmlCom.Attribute("bin",1);
        // messageID fills the rid slot that the other file overloads take from cube_id.
        if (StringUtils.isNotEmpty(messageID)) {
            xmlCom.Attribute("rid", messageID, false);
        }
      }
      xmlCom.CloseTag();
      {
        //File info
        xmlCom.Tag("fl");
        {
            xmlCom.ValueTag("file_name", XMLUtils.escapeString(fileNamecopy));
            xmlCom.ValueTag("file_type", fileTypecopy);
            xmlCom.ValueTag("file_size", fileSize);
        }
        xmlCom.CloseNode("fl");
        addIDSpaceInfo(SAID, xmlCom);  
      }
      xmlCom.CloseNode("idc");
      xmlCom.CloseCommand();
      CDSSXMLServerSessionImpl.attachBinaryToCommand(xmlCom, obj, fileSize);
      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDcopy, msg, 0);

      // Written before the status check, like the other ImportCube variants.
      newStatus.setString(msg.getMessageID());

      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        mse.setXMLHandler(new MiXMLHandler());
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "EXCEPTION", mse);
        throw mse;
      }
      resultCode.setInt(status);

      msg.MsgBegin();
      int code = 0;
      try
      {
        code = msg.UnPackInt();
      }
      catch (MSTRWebAPIException mse)
      {

      }

      if (code == 0 || code == DSSPROCESS_S_SEND_TO_USER_OUTMSG)
      {
        return result;
      }
      String codeDescription;
      
      codeDescription = ErrorMsgLib.getAndFormatString(-2147205473);
      MSTRWebAPIException mse = new MSTRWebAPIException(codeDescription, -2147205473);
      if(!XMLUtils.isValidXML(codeDescription))
      {
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "EXCEPTION", mse);
      }
      throw mse;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "RETURN", new Object[] { newStatus, resultCode, result });
      }
    }
  }  
  
  @Override
  public String ImportCube(  String device,
                             String messageID,
                             String url,
                             int inputFlags,
                             int resultField,
                             String cubeName,
                             StringWrapper newStatus,
                             IntWrapper resultCode) throws MSTRWebAPIException 
  {
    // Delegates with a null SAID to the overload that adds behavior 0, ending in the URL import
    // with bin 0.
    return this.ImportCube(device, messageID, url, inputFlags, resultField, cubeName, null, newStatus, resultCode);
  }
  
  @Override
  public String ImportCube(  String device,
                             String messageID,
                             String url,
                             int inputFlags,
                             int resultField,
                             String cubeName,
                             String SAID,
                             StringWrapper newStatus,
                             IntWrapper resultCode) throws MSTRWebAPIException 
  {
    // Supplies behavior 0 to the full URL import.
    return this.ImportCube(device, messageID, url, inputFlags, resultField, 0, cubeName, SAID, newStatus, resultCode);
  }
  
  /**
   * Imports from a URL, not a stream: bin is 0, nothing is attached, and the body is a url element
   * whose address value is the url argument. The device argument is used as the session ID for
   * both SessionID and Execute, and a non-empty messageID becomes rid.
   */
  @Override
  public String ImportCube(  String device,
                                        String messageID,
                                        String url,
                                        int inputFlags,
                                        int resultField,
                                        int behavior,
                                        String cubeName,
                                        String SAID,
                                        StringWrapper newStatus,
                                        IntWrapper resultCode ) throws MSTRWebAPIException
  {
    String result = "";
    String sessionID = device;
    String url2 = url;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionID,
                          url2,
                          EnumValueFormatter.getString(inputFlags, "com.ralrerix.webapi.EnumDSSXMLExecutionFlags"),
                          EnumValueFormatter.getString(resultField, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          cubeName };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "ENTRY", params);
    }
    try
    {

      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("idc");
      {
        xmlCom.SessionID(sessionID);
        xmlCom.Attribute("exef", inputFlags);
        xmlCom.Attribute("resf", resultField);
        xmlCom.Attribute("fg", behavior);
        xmlCom.Attribute("bin",0);
        if (StringUtils.isNotEmpty(messageID)) {
            xmlCom.Attribute("rid", messageID, false);
        }
      }
      xmlCom.CloseTag();
      {
        xmlCom.Tag("url");
        {
            // The address is written without the escapeString call that the file name gets in the
            // file variants.
            xmlCom.ValueTag("address", url2);
        }
        xmlCom.CloseNode("url");
        addIDSpaceInfo(SAID, xmlCom);
      }
      xmlCom.CloseNode("idc");
      xmlCom.CloseCommand();
      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionID, msg, 0);

      // newStatus must be non-null; it receives the reply's message ID before the status is
      // checked.
      newStatus.setString(msg.getMessageID());

      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        mse.setXMLHandler(new MiXMLHandler());
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "EXCEPTION", mse);
        throw mse;
      }
      resultCode.setInt(status);

      msg.MsgBegin();
      int code = 0;
      try
      {
        code = msg.UnPackInt();
      }
      catch (MSTRWebAPIException mse)
      {

      }

      if (code == 0 || code == DSSPROCESS_S_SEND_TO_USER_OUTMSG)
      {
        return result;
      }
      String codeDescription;
      
      codeDescription = ErrorMsgLib.getAndFormatString(-2147205473);
      MSTRWebAPIException mse = new MSTRWebAPIException(codeDescription, -2147205473);
      if(!XMLUtils.isValidXML(codeDescription))
      {
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "EXCEPTION", mse);
      }
      throw mse;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "RETURN", new Object[] { newStatus, resultCode, result });
      }
    }
  }
  
  /**
   * URL import that also identifies the target: mid from messageID and tbid from tableID, here
   * written with false, unlike the file variant's true. rid is added when cube_id is non-empty.
   * The url element and the optional idspaces follow, and bin is 0.
   */
  @Override
  public String ImportCube(  String sessionID,
                             String messageID,
                             String tableID,
                             String cube_id,
                             String url,
                             int inputFlags,
                             int resultField,
                             int behavior,
                             String cubeName,
                             String SAID,
                             StringWrapper newStatus,
                             IntWrapper resultCode ) throws MSTRWebAPIException
  {
    String result = "";
    String sessionIDcopy = sessionID;
    String url2 = url;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionIDcopy,
                          url2,
                          EnumValueFormatter.getString(inputFlags, "com.ralrerix.webapi.EnumDSSXMLExecutionFlags"),
                          EnumValueFormatter.getString(resultField, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          cubeName };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "ENTRY", params);
    }
    try
    {

      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("idc");
      {
        xmlCom.SessionID(sessionIDcopy);
        xmlCom.Attribute("mid",messageID, false);
        xmlCom.Attribute("tbid", tableID, false);
        xmlCom.Attribute("exef", inputFlags);
        xmlCom.Attribute("resf", resultField);
        xmlCom.Attribute("fg", behavior);
        xmlCom.Attribute("bin",0);
        if (StringUtils.isNotEmpty(cube_id)) {
            xmlCom.Attribute("rid", cube_id, false);
        }
      }
      xmlCom.CloseTag();
      {
        xmlCom.Tag("url");
        {
            xmlCom.ValueTag("address", url2);
        }
        xmlCom.CloseNode("url");
        addIDSpaceInfo(SAID, xmlCom);
      }
      xmlCom.CloseNode("idc");
      xmlCom.CloseCommand();
      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDcopy, msg, 0);

      // Filled before the status check, so the caller keeps the message ID when the import fails.
      newStatus.setString(msg.getMessageID());

      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        mse.setXMLHandler(new MiXMLHandler());
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "EXCEPTION", mse);
        throw mse;
      }
      resultCode.setInt(status);

      msg.MsgBegin();
      int code = 0;
      try
      {
        code = msg.UnPackInt();
      }
      catch (MSTRWebAPIException mse)
      {

      }

      if (code == 0 || code == DSSPROCESS_S_SEND_TO_USER_OUTMSG)
      {
        return result;
      }
      String codeDescription;
      
      codeDescription = ErrorMsgLib.getAndFormatString(-2147205473);
      MSTRWebAPIException mse = new MSTRWebAPIException(codeDescription, -2147205473);
      if(!XMLUtils.isValidXML(codeDescription))
      {
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "EXCEPTION", mse);
      }
      throw mse;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "RETURN", new Object[] { newStatus, resultCode, result });
      }
    }
  }
  
  @Override
  public String ChangeImportedCube( String sessionID,
                                           String cubeID,
                                           int sheetRefID,
                                           String xmlData,
                                           boolean byUrl,
                                           String xslData,
                                           int inputFlags,
                                           int resultField,
                                           String cubeName,
                                           StringWrapper newStatus,
                                           IntWrapper resultCode ) throws MSTRWebAPIException
  {
    // Delegates with null dbRID and securityID and behavior 0, so the full ChangeImportedCube
    // chooses the url or fl element from byUrl.
    return ChangeImportedCube(
                              sessionID,
                              cubeID,
                              sheetRefID,
                              xmlData,
                              byUrl,
                              xslData,
                              null,
                              null,
                              inputFlags,
                              resultField,
                              0,
                              cubeName,
                              newStatus,
                              resultCode);
  }
  
  @Override
  public String ChangeImportedCube( String sessionID,
                                String cubeID,
                                int sheetRefID,
                                String xmlData,
                                boolean byUrl,
                                String xslData,
                                String dbRID,
                                String securityID,
                                int inputFlags,
                                int resultField,
                                int behavior,
                                String cubeName,
                                StringWrapper newStatus,
                                IntWrapper resultCode) throws MSTRWebAPIException
  {
    // Adds an empty SAID, so no idspaces element is sent.
    return ChangeImportedCube(
                              sessionID,
                              cubeID,
                              sheetRefID,
                              xmlData,
                              byUrl,
                              xslData,
                              dbRID,
                              securityID,
                              inputFlags,
                              resultField,
                              behavior,
                              cubeName,
                              newStatus,
                              resultCode,
                              "");
  }
  
  /**
   * Sends an idc command that changes an existing import. The mid attribute is read from
   * newStatus, which must therefore be non-null and already hold the message ID. It picks oasrc
   * when dbRID or securityID is non-empty, otherwise url or fl according to byUrl. The element
   * holds sheet_index and the optional xmlData and xslData nodes. After Execute, newStatus is
   * overwritten with the reply's message ID.
   */
  @Override
  public String ChangeImportedCube(  String sessionID,
                                       String cubeID,
                                       int sheetRefID,
                                      String xmlData,
                                      boolean byUrl,
                                      String xslData,
                                      String dbRID,
                                      String securityID,
                                      int inputFlags,
                                      int resultField,
                                      int behavior,
                                      String cubeName,
                                      StringWrapper newStatus,
                                      IntWrapper resultCode,
                                      String SAID) throws MSTRWebAPIException 
  {
    String result = "";
    String sessionIDcopy = sessionID;
    String xmlDatacopy = xmlData;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionIDcopy,
                          cubeID,
                          String.valueOf(sheetRefID),
                          xmlDatacopy,
                          EnumValueFormatter.getString(inputFlags, "com.ralrerix.webapi.EnumDSSXMLExecutionFlags"),
                          EnumValueFormatter.getString(resultField, "com.ralrerix.webapi.EnumDSSXMLResultFlags"),
                          cubeName };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "ENTRY", params);
    }
    try
    {
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("idc");
      {
        xmlCom.SessionID(sessionIDcopy);
        // The current content of newStatus becomes the mid; the same wrapper is reused as output
        // after Execute.
        xmlCom.Attribute("mid", newStatus.getString(), false);
        xmlCom.Attribute("exef", inputFlags);
        xmlCom.Attribute("resf", resultField);
        xmlCom.Attribute("fg", behavior);
        xmlCom.Attribute("bin",0);
        if (StringUtils.isNotEmpty(cubeID)) {
            xmlCom.Attribute("rid", cubeID, false);
        }
      }
      xmlCom.CloseTag();
      {
        // Example: dbRID "" with securityID "s1" selects oasrc even when byUrl is true; both empty
        // with byUrl false selects fl.
        if (StringUtils.isNotEmpty(dbRID) || StringUtils.isNotEmpty(securityID)) {
            xmlCom.OpenTag("oasrc");
            {
                xmlCom.Attribute("dbrid", dbRID, false);
                xmlCom.Attribute("said", securityID, false);
            }
            // oasrc is closed with CloseTag so that sheet_index and the data nodes become its
            // children, while Tag is used for url and fl.
            xmlCom.CloseTag();
        }
        else {
            if (byUrl) {
                xmlCom.Tag("url");
            }
            else {
                xmlCom.Tag("fl");
            }
        }
        {
            xmlCom.ValueTag("sheet_index", sheetRefID);
            // xmlData and xslData are appended only when non-empty; sheet_index is always written.
            if (StringUtils.isNotEmpty(xmlData)) {
                xmlCom.Node(xmlData);
            }
            if (StringUtils.isNotEmpty(xslData)) {
                xmlCom.Node(xslData);
            }
        }
        // The same test is repeated to close whichever element was opened above, so both
        // conditions must stay identical for the command to stay well formed.
        if (StringUtils.isNotEmpty(dbRID) || StringUtils.isNotEmpty(securityID)) {
            xmlCom.CloseNode("oasrc");
        }
        else {
            if (byUrl) {
                xmlCom.CloseNode("url");
            }
            else {
                xmlCom.CloseNode("fl");
            }
        }
        addIDSpaceInfo(SAID, xmlCom);
      }
      xmlCom.CloseNode("idc");
      xmlCom.CloseCommand();
      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDcopy, msg, 0);

      // Replaces the message ID that was sent with the one from the reply, before the status is
      // checked.
      newStatus.setString(msg.getMessageID());

      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        mse.setXMLHandler(new MiXMLHandler());
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "EXCEPTION", mse);
        throw mse;
      }
      resultCode.setInt(status);

      msg.MsgBegin();
      int code = 0;
      try
      {
        code = msg.UnPackInt();
      }
      catch (MSTRWebAPIException mse)
      {

      }

      // The process-code rule is the same as in ImportCube: an unreadable code counts as 0, and
      // only other nonzero codes throw.
      if (code == 0 || code == DSSPROCESS_S_SEND_TO_USER_OUTMSG)
      {
        return result;
      }
      String codeDescription;
      
      codeDescription = ErrorMsgLib.getAndFormatString(-2147205473);
      MSTRWebAPIException mse = new MSTRWebAPIException(codeDescription, -2147205473);
      if(!XMLUtils.isValidXML(codeDescription))
      {
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "EXCEPTION", mse);
      }
      throw mse;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "ImportCube", "RETURN", new Object[] { newStatus, resultCode, result });
      }
    }
  }  

  /**
   * Adds an idspaces element holding one idspace with tp ID_SPACE_TYPE_DOCUMENT_INSTANCE and v set
   * to SAID. Null or empty SAID adds nothing, which is how the overloads that pass null or ""
   * suppress it.
   */
  private void addIDSpaceInfo(String SAID, CDSSXMLCommand xmlCom)
  {
      CDSSXMLCommand xmlCom2 = xmlCom;
      if (StringUtils.isNotEmpty(SAID)) {
          xmlCom2.Tag("idspaces");
          xmlCom2.OpenTag("idspace");
          {
            xmlCom2.Attribute("tp", ID_SPACE_TYPE_DOCUMENT_INSTANCE);
            xmlCom2.Attribute("v", SAID, true);
          }
          // idspace is closed with CloseTag and then CloseNode, so it is sent with its attributes
          // and no content.
          xmlCom2.CloseTag();
          xmlCom2.CloseNode("idspace");
          xmlCom2.CloseNode("idspaces");
      }
  }
  
  @Override
  public String SetCubeMapping(  String sessionID,
                                  String messageID,
                                  String xmlData) throws MSTRWebAPIException
  {
      // Delegates with a null strCrb, which the full SetCubeMapping treats like an empty one and
      // omits.
      return SetCubeMapping(sessionID, messageID, xmlData, null);
  }
	
	@Override
	public String SetCubeMapping(  String sessionID,
    String messageID,
    String xmlData, String strCrb) throws MSTRWebAPIException
    {
		// Adds an empty SAID, so no idspaces element is sent.
		return SetCubeMapping(sessionID, messageID, xmlData, strCrb, "");
    }
		
  /**
   * Sends a set_cube_mapping command with mid and an optional crb attribute, wrapping xmlData in a
   * cube_map element and adding the optional idspaces. It returns the first reply string, or the
   * empty string when the reply has no data.
   */
  @Override
  public String SetCubeMapping(  String sessionID,
                                      String messageID,
                                      String xmlData, String strCrb, String SAID) throws MSTRWebAPIException
  {
    String result = "";

    String sessionIDcopy = sessionID;
    String xmlDataCopy = xmlData;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionIDcopy,
                          xmlDataCopy
                          };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "SetCubeMapping", "ENTRY", params);
    }
    try
    {
      CDSSXMLCommand xmlCom = new CDSSXMLCommand();
      xmlCom.OpenCommand();
      xmlCom.OpenTag("set_cube_mapping");
      {
        xmlCom.SessionID(sessionIDcopy);
        xmlCom.Attribute("mid", messageID, false);
        // crb is written only when strCrb is neither null nor empty.
        if(strCrb != null && !strCrb.equals(""))
        		xmlCom.Attribute("crb", strCrb, false);
      }
      xmlCom.CloseTag();
      {
        // cube_map is opened and closed around xmlData, so the mapping XML always has this
        // wrapper, even when xmlData is empty.
        xmlCom.OpenTag("cube_map");
        {
            xmlCom.CloseTag();
            xmlCom.Node(xmlDataCopy);
            xmlCom.CloseNode("cube_map");
        }
        addIDSpaceInfo(SAID, xmlCom);
      }
      xmlCom.CloseNode("set_cube_mapping");
      xmlCom.CloseCommand();
      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionIDcopy, msg, 0);
      int status = msg.getResultCode();
      if (status < 0)
      {
        msg.MsgBegin();
        String errDesc = null;
        try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
        MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "SetCubeMapping", "EXCEPTION", mse);
        throw mse;
      }

      // A reply without data leaves result empty; unlike some methods, an unpack failure here is
      // not caught.
      if (msg.isThereData()) {
          msg.MsgBegin();
          result = msg.UnPackString();
      }
      
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        // The RETURN record carries no value here, unlike most methods in this class.
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "SetCubeMapping", "RETURN");
      }
    }

    return result;
  }
    
  @Override
  public byte[] GetExecutionResultsInBinary(String sessionID, String messageID, int execFlags, int resultFlags, int operationID, String extraXML, IntWrapper resultFlags4)
      throws MSTRWebAPIException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Object[] params = { sessionID,
              messageID,
              String.valueOf(execFlags),
              String.valueOf(operationID),
              extraXML };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetExecutionResultsInBinary", "ENTRY", params);
    }
    try {
        // The whole request is handled by CDSSXMLDocumentServer's shared method; null fills its
        // sixth argument, and this method only adds the entry and return logging.
        return CDSSXMLDocumentServer.GetExecutionResultsInBinaryShared(sessionID, messageID, execFlags, resultFlags, operationID, null, extraXML, resultFlags4);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetExecutionResultsInBinary", "RETURN", new Object[] { resultFlags4 });
      }
    }
  }

  @Override
  public void SendExecutionResultsInBinary(String sessionID, String messageID, int execFlags, int resultFlags, int operationID, String extraXML, IntWrapper resultFlags4,
      IContentConsumer consumer) throws MSTRWebAPIException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Object[] params = { sessionID,
              messageID,
              String.valueOf(execFlags),
              String.valueOf(operationID),
              extraXML };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "SendExecutionResultsInBinary", "ENTRY", params);
    }
    try {
        // Delegates to CDSSXMLDocumentServer's shared method with the same null sixth argument,
        // passing the consumer that receives the binary content.
        CDSSXMLDocumentServer.SendExecutionResultsInBinaryShared(sessionID, messageID, execFlags, resultFlags, operationID, null, extraXML, resultFlags4, consumer);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "SendExecutionResultsInBinary", "RETURN");
      }
    }
  }

  /**
   * Builds a cgbr command. rid and mid are added only when non-empty, ix only when index is not
   * negative, and fg only when flags is nonzero; resf and stid are always written. A non-empty
   * extraXML is the only child. Example: index -1 and flags 0 leave out both ix and fg.
   */
  private CDSSXMLCommand getCubeResultsInBinaryCommand(String sessionID,
                                                       String rid,
                                                       String messageID, 
                                                       int index,
                                                       int resultFlags,
                                                       int flags,
                                                       int operationID,
                                                       String extraXML)
  {
    CDSSXMLCommand xmlCom = new CDSSXMLCommand();
    xmlCom.OpenCommand();
    xmlCom.OpenTag("cgbr");
    {
      xmlCom.SessionID(sessionID);
      if (StringUtils.isNotEmpty(rid)) {
          xmlCom.Attribute("rid", rid, false);
      }
      if (StringUtils.isNotEmpty(messageID)) {
          xmlCom.Attribute("mid", messageID, false);
      }
      // index > -1 means 0 is a valid index and is sent as ix 0.
      if (index > -1) {
          xmlCom.Attribute("ix", index);
      }
      xmlCom.Attribute("resf", resultFlags);
      if (flags != 0) {
          xmlCom.Attribute("fg", flags);
      }
      xmlCom.Attribute("stid", operationID);
    }
    xmlCom.CloseTag();
    if (extraXML != null && extraXML.length() > 0)
    {
      xmlCom.Node(extraXML);
    }
    xmlCom.CloseNode("cgbr");
    xmlCom.CloseCommand();
    return xmlCom;
  }
  
  @Override
  public void SendCubeResultsInBinary(String sessionID,
                                      String rid,  
                                      String messageID,
                                      int index,
                                      int resultFlags,
                                      int flags,
                                      int operationID,
                                      String extraXML,
                                      IntWrapper resultCode,
                                      IContentConsumer consumer) throws MSTRWebAPIException {

    // The entry log leaves out rid, index and flags.
    if (Log.logger.isLoggable(Level.FINE)) {
      Object[] params = {
              sessionID,
              messageID,
              String.valueOf(resultFlags),
              String.valueOf(operationID),
              extraXML };
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "SendCubeResultsInBinary", "ENTRY", params);
    }

    try {
	    CDSSXMLCommand xmlCom = getCubeResultsInBinaryCommand(sessionID, 
	                                                           rid, 
	                                                           messageID, 
	                                                           index, 
	                                                           resultFlags, 
	                                                           flags, 
	                                                           operationID, 
	                                                           extraXML);
	    CDSSMsg msg = CDSSMsg.getInstance();
	    // The consumer must be set before Execute, since the reply is routed to it rather than
	    // unpacked here.
	    msg.setConsumer(consumer);
	    xmlCom.Execute(sessionID, msg, 0);
	    int status = msg.getResultCode();
	    // resultCode is written before the error check, so a negative status is also reported to
	    // the caller's wrapper before the exception.
	    if (resultCode != null) {
	      resultCode.setInt(status);
	    }
	    if (status < 0) {
	      msg.MsgBegin();
	      String errDesc = null;
	      try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
	      MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
	      Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "SendCubeResultsInBinary", "EXCEPTION", mse);
	      throw mse;
	    }
    }
    catch (MSTRWebAPIException mapiEx) {
        // Both API and runtime exceptions are recorded with throwing and rethrown unchanged; error
        // statuses are therefore logged twice, once at SEVERE and once here.
        Log.logger.throwing(CDSSXMLReportServer.CLASSNAME, "SendCubeResultsInBinary", mapiEx);
        throw mapiEx;
    }
    catch (RuntimeException e) {
        Log.logger.throwing(CDSSXMLReportServer.CLASSNAME, "SendCubeResultsInBinary", e);
        throw e;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "SendCubeResultsInBinary", "RETURN");
      }

    }

  }

  /**
   * Fetches cube results as bytes using the same cgbr command as SendCubeResultsInBinary. A reply
   * of at least 72 bytes yields the unpacked binary and resultCode 1. A smaller reply yields null,
   * and a status of 1 is then rewritten as 19.
   */
  @Override
  public byte[] GetCubeResultsInBinary(String sessionID,
                                       String rid,  
                                       String messageID,
                                       int index,
                                       int resultFlags,
                                       int flags,
                                       int operationID,
                                       String extraXML,
                                       IntWrapper resultCode) 
  throws MSTRWebAPIException 
  { 
    byte[] results = null;
    String sessionID2 = sessionID;
    String messageID2 = messageID;
    String extraXML2 = extraXML;

    if (Log.logger.isLoggable(Level.FINE)) {
        Object[] params = {
                sessionID2,
                messageID2,
                String.valueOf(resultFlags),
                String.valueOf(operationID),
                extraXML2 };
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetCubeResultsInBinary", "ENTRY", params);
      }

    try {
        CDSSXMLCommand xmlCom = getCubeResultsInBinaryCommand(sessionID2, 
                                                               rid, 
                                                               messageID2, 
                                                               index, 
                                                               resultFlags, 
                                                               flags, 
                                                               operationID, 
                                                               extraXML2);
    
        CDSSMsg msg = CDSSMsg.getInstance();
        xmlCom.Execute(sessionID2, msg, 0);
    
        int status = msg.getResultCode();
        if (status < 0) {
            msg.MsgBegin();
            String errDesc = null;
            try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
            MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
            Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "GetCubeResultsInBinary", "EXCEPTION", mse);
            throw mse;
          }
              
        // Unlike SendCubeResultsInBinary, resultCode is written only after the status check, so a
        // failing call leaves the wrapper unchanged.
        if (resultCode != null) {
            resultCode.setInt(status);
        }

        // Example: status 0 with a 100-byte reply returns the bytes with resultCode 1; status 1
        // with a 50-byte reply returns null with resultCode 19; status 0 with a 50-byte reply
        // returns null with resultCode 0.
        if (msg.getSize() >= 72) {
            if (resultCode != null) {
                resultCode.setInt(1);
            }
            msg.MsgBegin();
            msg.UnPackBinarySize();
            results = msg.UnPackBinary(new IntWrapper());
        } 
        else if (resultCode != null && resultCode.getInt() == 1) {
                resultCode.setInt(19); 
        }
    }
    catch (MSTRWebAPIException mapiEx) {
        Log.logger.throwing(CDSSXMLReportServer.CLASSNAME, "GetCubeResultsInBinary", mapiEx);
        throw mapiEx;
    }
    catch (RuntimeException e) {
        Log.logger.throwing(CDSSXMLReportServer.CLASSNAME, "GetCubeResultsInBinary", e);
        throw e;
    }
    finally {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetCubeResultsInBinary", "RETURN", new Object[] { resultCode });
        }
    }

    return results;

  }
  
  /**
   * Sends a gpdis command whose only attribute besides the session is pgd, from projectID written
   * with true, and returns the first reply string. An unreadable string propagates as an
   * exception.
   */
  @Override
  public String GetProjectDISettings( String sessionID,
                                        String projectID
                                     ) 
  throws MSTRWebAPIException 
  { 
    if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetProjectDISettings", "ENTRY", new Object[]{sessionID, projectID});
    }

    String result = null;
    try {
        CDSSXMLCommand xmlCom = new CDSSXMLCommand();
        xmlCom.OpenCommand();
        xmlCom.OpenTag("gpdis");
        xmlCom.SessionID(sessionID);
        xmlCom.Attribute("pgd", projectID, true);
        // CloseNodeTag ends gpdis without children.
        xmlCom.CloseNodeTag();
        xmlCom.CloseCommand();
    
        CDSSMsg msg = CDSSMsg.getInstance();
        xmlCom.Execute(sessionID, msg, 0);
    
        int status = msg.getResultCode();
        if (status < 0) {
            msg.MsgBegin();
            String errDesc = null;
            try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
            MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
            Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "GetProjectDISettings", "EXCEPTION", mse);
            throw mse;
        }
        msg.MsgBegin();
        result = msg.UnPackString();
    }
    finally {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetProjectDISettings", "RETURN", result);
        }
    }

    return result;
  }
  
  /**
   * Uploads a file stream in an ffdfb command: mne from modeName, pws as 1 or 0 from
   * passWordSensitive and opd from outputDir go on the tag, and the fl element describes the file.
   * The binary body is attached after CloseCommand, and the method returns the first reply string.
   */
  @Override
  public String GetBinaryFileContent
  ( 
    String deviceOrSessionID,
    String fileName,
    String fileType,
    long   fileSize,     
    InputStream obj,
    int modeName,
    boolean passWordSensitive,
    String outputDir
  )
  throws MSTRWebAPIException { 
    String result = null;
    if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetBinaryFileContent", "ENTRY", 
                new Object[]{deviceOrSessionID, fileName, fileType, String.valueOf(fileSize), obj, String.valueOf(modeName), String.valueOf(passWordSensitive), outputDir});
        
    }
    try {
        CDSSXMLCommand xmlCom = new CDSSXMLCommand();
        xmlCom.OpenCommand();
        xmlCom.OpenTag("ffdfb");
        {
            xmlCom.SessionID(deviceOrSessionID);
            xmlCom.Attribute("mne", modeName);
            // The boolean is sent as the integer 1 or 0 because the command attributes here are
            // written as numbers.
            if (passWordSensitive) {
                xmlCom.Attribute("pws", 1);
            }
            else {
                xmlCom.Attribute("pws", 0);
            }
            xmlCom.Attribute("opd", outputDir, false);
        }
        xmlCom.CloseTag();
        {
            //File info
            xmlCom.Tag("fl");
            {
                // Escaped for the same reason as in ImportCube: the file name becomes element
                // text.
                xmlCom.ValueTag("file_name", XMLUtils.escapeString(fileName));
                xmlCom.ValueTag("file_type", fileType);
                xmlCom.ValueTag("file_size", fileSize);
            }
            xmlCom.CloseNode("fl");  
        }
        xmlCom.CloseNode("ffdfb");
        xmlCom.CloseCommand();
        // obj and fileSize are joined to the closed command before Execute sends it.
        CDSSXMLServerSessionImpl.attachBinaryToCommand(xmlCom, obj, fileSize);
        
        CDSSMsg msg = CDSSMsg.getInstance();
        xmlCom.Execute(deviceOrSessionID, msg, 0);
        
        int status = msg.getResultCode();
        if (status < 0) {
          msg.MsgBegin();
          String errDesc = null;
          try { errDesc = msg.UnPackString(); } catch (MSTRWebAPIException e) { errDesc = ErrorMsgLib.getAndFormatString(status); }
          MSTRWebAPIException mse = new MSTRWebAPIException(errDesc, status);
          Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "GetBinaryFileContent", "EXCEPTION", mse);
          throw mse;
        }

        msg.MsgBegin();
        // Not guarded, so a reply without a readable string throws after the upload has run.
        result = msg.UnPackString();
        
    }
    finally {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetBinaryFileContent", "RETURN", result);
    
        }
    }
    return result;
  }  
  /* (non-Javadoc)
   * @see com.ralrerix.webapi.IDSSXMLReportServer#GetJsonResults(java.lang.String, java.lang.String, int, int, java.lang.String, int, java.lang.String, int, com.ralrerix.webapi.IntWrapper)
   */
  @Override
  public String GetJsonResults(String sessionID,
                                    String messageID,
                                    int docResultFlag,
                                    int operationID,
                                    String xmlData,
                                    int contentLimits,
                                    String startChapterKey,
                                    int flags,
                                    IntWrapper newMIDEnabled) throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE))
    {
      Object[] params = { sessionID,
                          messageID,
                          EnumValueFormatter.getString(docResultFlag, "com.ralrerix.webapi.EnumDSSXMLDocResultFlags"),
                          String.valueOf(contentLimits),
                          startChapterKey};
      Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetJsonResults", "ENTRY", params);
    }

    String result = "";

    try
    {
      // The check comes before the command is built; its message names GetExecutionResults
      // although the record is logged under GetJsonResults.
      if (newMIDEnabled == null)
      {
        MSTRWebAPIException mse = new MSTRWebAPIException("Null wrapper object passed to GetExecutionResults function.");
        Log.logger.logp(Level.SEVERE, CDSSXMLReportServer.CLASSNAME, "GetJsonResults", "EXCEPTION", mse);
        throw mse;
      }

      // The command is built by ResultHelper.report() from all eight request arguments, so the XML
      // shape of this request is defined there rather than in this class.
      CDSSXMLCommand xmlCom = ResultHelper.report().getGetJsonResCommand(sessionID, messageID, docResultFlag, operationID, xmlData, contentLimits, startChapterKey, flags);

      CDSSMsg msg = CDSSMsg.getInstance();
      xmlCom.Execute(sessionID, msg, 0);
      int status = msg.getResultCode();

      if (status < 0)
      {
          // This four-argument call resolves to the static apiException, which passes sessionID to
          // EXCEPTION_HELPER; the three-argument calls elsewhere use the instance version.
          throw apiException(sessionID, msg, status, "GetJsonResults");
      }
      // newMIDEnabled receives the non-negative result code.
      newMIDEnabled.setInt(status);

      // A reply without data returns the empty string; with data, an unreadable string propagates.
      if (msg.isThereData())
      {
        msg.MsgBegin();
        result = msg.UnPackString();
      }
      else
      {
        result = "";
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, CDSSXMLReportServer.CLASSNAME, "GetJsonResults", "RETURN", new Object[] { newMIDEnabled, result });
        if (Log.logger.isLoggable(Level.FINEST))
        {
            // At FINEST the stack at return time is recorded through a new RuntimeException;
            // nothing has failed at this point.
            Throwable t = new RuntimeException();
            Log.logger.logp(Level.FINEST, CDSSXMLReportServer.CLASSNAME, "GetJsonResults", "EXCEPTION", t);
        }
      }


    }
    return result;

  }
  
  /**
   * Get the exception or error message corresponding to an error code.
   * @param sessionID, String, session ID
   * @param msg, CDSSMsg object
   * @param resultCode, int, error code
   * @return MSTRWebAPIException
   */
  private static MSTRWebAPIException apiException(String sessionID, CDSSMsg msg, int resultCode, String nonJavaModuleMethodName) {
      // Forwards to EXCEPTION_HELPER; how the exception is built and logged is decided there.
      return EXCEPTION_HELPER.apiException(sessionID, msg, resultCode, nonJavaModuleMethodName);
  }
  
	/**
	 * Get the exception or error message corresponding to an error code.
	 * 
	 * @param sessionID, String, session ID
	 * @param msg, CDSSMsg object
	 * @param resultCode, int, error code
	 * @return MSTRWebAPIException
	 */
	private static MSTRWebAPIException getException(String sessionID, CDSSMsg msg, int resultCode) {
		// Forwards to EXCEPTION_HELPER.getException with the same three arguments.
		return EXCEPTION_HELPER.getException(sessionID, msg, resultCode);
	}

	/**
	 * Forwards to EXCEPTION_HELPER.getErrorDescription for the given message and code.
	 */
	private static String getErrorDescription(CDSSMsg msg, int resultCode) {
		return EXCEPTION_HELPER.getErrorDescription(msg, resultCode);
	}

  /**
   * Exception XML handler attached by the report-running methods. getMessage returns the text of
   * the last im element that ends at depth 2, or null when there is none. depth and getText come
   * from the ExceptionXMLHandler base class.
   */
  private static class MiXMLHandler extends MSTRCheckedException.ExceptionXMLHandler
  {
    /**
     * Null until a matching im element ends; a later match at the same depth overwrites an earlier
     * one.
     */
    String extractedErrorMessage;
    
    @Override
    public String getMessage()
    {
      return extractedErrorMessage;
    }
    
    @Override
    protected void doEndElement(String uri, String localName, String qName)
        throws Exception
    {
      // Both the depth and the qualified name must match; an im element at any other depth is
      // ignored.
      if (depth == 2 && "im".equals(qName))
      {
        extractedErrorMessage = getText();
      }
    }
  }

}
