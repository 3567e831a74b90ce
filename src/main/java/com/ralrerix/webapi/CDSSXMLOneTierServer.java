package com.ralrerix.webapi;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.io.InputStream;

/**
 * Sends one-tier requests to the server and retrieves their results.
 *
 * class for service,belongs to WEB API layer
 */
class CDSSXMLOneTierServer implements IDSSXMLOneTierServer {

    final private static String CLASSNAME =
            "com.ralrerix.webapi.CDSSXMLOneTierServer";

    /**
     * Builds a onetier_rqst command, appends the binary payload after the XML and returns the
     * message ID the server assigns. A negative result code is turned into an exception, so a
     * returned ID always comes from a successful call.
     */
    public String Execute(final String sSessionID, final String sCommandID, final String sOSType, final String sRequestNode, final InputStream binaryData, final long fileLength)
        throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "Execute", "ENTRY", new String[]{sSessionID, sCommandID, sRequestNode});
        String sMid = null;

        try {
            CDSSXMLCommand oCommand = new CDSSXMLCommand();
            oCommand.OpenCommand();
            oCommand.OpenTag("onetier_rqst");
            oCommand.SessionID(sSessionID);
            oCommand.Attribute("cmd_id", sCommandID, false);
            // The os attribute is written only when an OS type is given; a null or empty value
            // leaves it out of the command.
            if (StringUtils.isNotEmpty(sOSType))
                oCommand.Attribute("os", sOSType, false);
            oCommand.CloseTag();
            // The request node is nested inside onetier_rqst only when it is non-empty, so the tag
            // may be closed with no body.
            if (StringUtils.isNotEmpty(sRequestNode))
                oCommand.Node(sRequestNode);
            oCommand.CloseNode("onetier_rqst");
            // The XML must be closed before the binary data is attached, because the payload is
            // placed at the end of the finished message.
            oCommand.CloseCommand();
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "Execute", "COMMAND", new Object[]{oCommand.GetXMLCommand()});

            // Attach the binary data to the end of the request message
            CDSSXMLServerSessionImpl.attachBinaryToCommand(oCommand, binaryData, fileLength);


            // Each call takes its own message object, which Execute fills with the result code and
            // reply body.
            CDSSMsg oMsg = CDSSMsg.getInstance();
            oCommand.Execute(sSessionID, oMsg, 0);
            // check message ID
            sMid = oMsg.getMessageID();

            // check if error occurs
            int nResult = oMsg.getResultCode();
            // Any negative code is an error. apiException logs it before it is thrown, so no
            // further logging is needed here.
            if (nResult < 0)
                throw apiException(sSessionID, oMsg, nResult, "Execute");
            System.out.println(sMid);
        } finally {
            //
            // exiting function
            //
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "Execute", "RETURN", new Object[]{sMid});
        }
        // Stays null only if an exception was thrown; the finally block still logs the null value
        // on the way out.
        return sMid;
    }

    /**
     * Fetches the results for a message ID. Returns null when the reply is too small to hold data.
     * When pnProgress is given it receives the server code on success, is set to 1 when data is
     * present, and changes from 1 to 19 when data is absent.
     */
    public byte[] GetResults(final String sSessionID, final String sMessageID, final String sOSType, final IntWrapper pnProgress) throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "GetResults", "ENTRY", new String[]{sSessionID, sMessageID, sOSType});

        try {

            // Create a get report result XML command
            CDSSXMLCommand oCommand = getGetResultsCommand(sSessionID, sMessageID, sOSType);

            CDSSMsg oMsg = CDSSMsg.getInstance();
            oCommand.Execute(sSessionID, oMsg, 0);

            //
            // Get the return state
            //
            int nRet = oMsg.getResultCode();
            if (nRet < 0)
                throw apiException(sSessionID, oMsg, nRet, "GetResults");

            //
            // Check the message contains data or not
            //
            if (pnProgress != null)
                pnProgress.setInt(nRet);

            // Replies under 72 bytes are treated as carrying no binary result. Example: a 40-byte
            // reply returns null and leaves pnProgress at the server code, unless that code was 1,
            // which is then replaced by 19.
            if (oMsg.getSize() >= 72) {
                if (pnProgress != null)
                    pnProgress.setInt(1);
            } else {
                if (pnProgress != null && pnProgress.getInt() == 1)
                    pnProgress.setInt(19);
                return null;
            }

            //
            // Retrieve the binary data
            //
            oMsg.MsgBegin();
            // The size field must be read first to move the read position to the start of the
            // bytes; its value is discarded.
            oMsg.UnPackBinarySize();
            return oMsg.UnPackBinary(new IntWrapper());

        } catch (MSTRWebAPIException e) {
            // Both catch blocks only record the throw and rethrow the same exception, so callers
            // see the original type.
            Log.logger.throwing(CLASSNAME, "GetResults", e);
            throw e;
        } catch (RuntimeException e) {
            Log.logger.throwing(CLASSNAME, "GetResults", e);
            throw e;
        } finally {
            //
            //	exiting function
            //
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "GetResults", "RETURN", new Object[]{pnProgress});

        }

    }

    /**
     * Same gotrr request as GetResults, but the reply body goes to the consumer instead of being
     * returned. Unlike GetResults, pnProgress receives the code before the error check, so it
     * holds the negative code even when an exception follows.
     */
    @Override
    public void SendExecutionResults(final String sSessionID, final String sMessageID, final String sOSType, final IntWrapper pnProgress, final IContentConsumer consumer)
        throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "SendExecutionResultsInBinary", "ENTRY", new String[]{sSessionID, sMessageID, sOSType});

        try {

            // Create a get report result XML command
            CDSSXMLCommand oCommand = getGetResultsCommand(sSessionID, sMessageID, sOSType);

            CDSSMsg oMsg = CDSSMsg.getInstance();
            // The consumer must be attached before Execute so that the reply is streamed to it
            // while it is read.
            oMsg.setConsumer(consumer);
            oCommand.Execute(sSessionID, oMsg, 0);

            //
            // Get the return state
            //
            int nRet = oMsg.getResultCode();
            if (pnProgress != null)
                pnProgress.setInt(nRet);
            if (nRet < 0)
                throw apiException(sSessionID, oMsg, nRet, "SendExecutionResultsInBinary");

        } catch (MSTRWebAPIException e) {
            Log.logger.throwing(CLASSNAME, "SendExecutionResultsInBinary", e);
            throw e;
        } catch (RuntimeException e) {
            Log.logger.throwing(CLASSNAME, "SendExecutionResultsInBinary", e);
            throw e;
        } finally {
            //
            //	exiting function
            //
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "SendExecutionResultsInBinary", "RETURN");
        }

    }

    /**
     * Builds the gotrr command shared by GetResults and SendExecutionResults. The os attribute is
     * added only for a non-empty OS type.
     */
    private static CDSSXMLCommand getGetResultsCommand(final String sSessionID, final String sMessageID, final String sOSType) {
        CDSSXMLCommand oCommand = new CDSSXMLCommand();
        oCommand.OpenCommand();
        oCommand.OpenTag("gotrr");
        oCommand.SessionID(sSessionID);
        oCommand.Attribute("mid", sMessageID, false);
        if (StringUtils.isNotEmpty(sOSType))
            oCommand.Attribute("os", sOSType, true);
        oCommand.CloseTag();
        oCommand.CloseNode("gotrr");
        oCommand.CloseCommand();
        return oCommand;
    }

    /*************************************************************************
     * DESCRIPTION: This is an utility function for Web thin client that
     * retrieves the MSTRWebAPIException corresponding to the given error
     * code and logs it.
     *************************************************************************
     * @param sSessionID
     *            The Session Id
     *
     * @param oMsg		CDSSMsg object
     * @param nError	error code
     * @param sMethodName	Name of the calling method, used for logging
     * @return MSTRWebAPIException for the given error
     *************************************************************************/
    private static MSTRWebAPIException apiException(String sSessionID, CDSSMsg oMsg, int nError, String sMethodName) {
        MSTRWebAPIException e = getException(sSessionID, oMsg, nError);
        Log.logger.logp(Level.SEVERE, CLASSNAME, sMethodName, "EXCEPTION", e);

        return e;
    }

    /*************************************************************************
     * DESCRIPTION: This is an utility function for Web thin client that
     * retrieves the MSTRWebAPIException corresponding to the given error code.
     *************************************************************************
     * @param sSessionID
     *            The session ID
     * @param oMsg
     *            The CDSSMsg
     * @param nError	Error code
     * @return MSTRWebAPIException for the given error
     *************************************************************************/
    private static MSTRWebAPIException getException(String sSessionID, CDSSMsg oMsg, int nError) {
        String sError = getErrorDescription(oMsg, nError);
        MSTRWebAPIException e = null;
        // This one code produces the document-specific exception subtype, which also carries the
        // locale taken from the session ID; every other code produces the plain exception.
        if (nError == -2147466604)
            e = new MSTRDocumentException(sError, nError, CDSSXMLCommand.getLocaleFromSID(sSessionID));
        else
            e = new MSTRWebAPIException(sError, nError);
        return e;
    }

    /**************************************************************************
     * DESCRIPTION: This is an utility function for Web thin client that
     * retrieves the error description from the CDSSMsg. If it cannot be read
     * and the error code is the document one, then an empty report element
     * pattern is returned.
     *************************************************************************
     * @param oMsg
     *            A CDSSMsg
     * @param nError
     *            The error code
     * @return the error description
     *
     *************************************************************************/
    private static String getErrorDescription(CDSSMsg oMsg, int nError) {
        String sError;
        // Resets the read position so that the error text is read from the start of the reply
        // body.
        oMsg.MsgBegin();
        try {
            sError = oMsg.UnPackString();
        } catch (MSTRWebAPIException e) {
            // When the reply holds no readable string, the document code falls back to an empty
            // rwee element, and any other code falls back to the localized message for that code.
            if (nError == -2147466604)
                sError = "<rwee/>";
            else
                sError = ErrorMsgLib.getAndFormatString(nError);
        }
        return sError;
    }

}
