/*
 * Fetches rendered graph images from a server by sending an "lg" command and unpacking binary data
 * from the CDSSMsg reply, and can write that data to a file. getLoadGraphComand builds the command
 * used by all three LoadGraph overloads, and apiException turns a negative result code into an
 * exception with the server's message or a localized fallback. The status-reporting overload
 * returns the bytes or null and records a status, and the plain overload requires that status to
 * be 1. The consumer overload hands the reply to an IContentConsumer instead of returning it.
 * SaveGraph writes the plain overload's bytes to a file.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.io.FileOutputStream;
import java.io.IOException;

class CDSSXMLFileLoader
		implements IDSSXMLFileLoader {
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLFileLoader";

	/**
	 * Strict form: any status other than 1 from the overload below, which includes every null
	 * return, becomes an exception asking the caller to retry.
	 */
	public byte[] LoadGraph(String p_sDocInstanceID, String p_sGraphInstanceID, String p_sContext, int p_nTypeSubType, int p_nImageType, String p_sTransforms)
			throws MSTRWebAPIException {
		IntWrapper l_nStatus = new IntWrapper();
		byte[] l_data = LoadGraph(p_sDocInstanceID, p_sGraphInstanceID, p_sContext, p_nTypeSubType, p_nImageType, p_sTransforms, l_nStatus);

		if (l_nStatus.getInt() != 1)
		{
			MSTRWebAPIException l_Exception = new MSTRWebAPIException("Graph request not ready: status incorrect.  Please try again later.");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "LoadGraph", "EXCEPTION", l_Exception);
			throw l_Exception;
		}

		return l_data;
	}

	/**
	 * Returns the graph bytes when the reply is large enough, otherwise null. p_nStatus, when
	 * given, receives the non-negative result code, then 1 if data was returned, or 19 if the code
	 * was 1 but no data arrived.
	 */
	public byte[] LoadGraph(String p_sDocInstanceID, String p_sGraphInstanceID, String p_sContext, int p_nTypeSubType, int p_nImageType, String p_sTransforms, IntWrapper p_nStatus)
			throws MSTRWebAPIException {
		byte[] l_data = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "LoadGraph", "ENTRY", new String[]{p_sDocInstanceID, p_sGraphInstanceID, p_sContext, String.valueOf(p_nTypeSubType), String.valueOf(p_nImageType), p_sTransforms});
		}
		try {
			int l_nResultCode = 0;

			CDSSXMLCommand l_lg_command = getLoadGraphComand(p_sDocInstanceID, p_sGraphInstanceID, p_sContext, p_nTypeSubType, p_nImageType, p_sTransforms);

			CDSSMsg l_msg = CDSSMsg.getInstance();
			l_lg_command.Execute(p_sDocInstanceID, l_msg, 0);

			l_nResultCode = l_msg.getResultCode();

			if (l_nResultCode < 0) {
				throw apiException(l_nResultCode, l_msg, "LoadGraph");
			}
			// Status starts as the server's result code; for example, a code of 3 with a short
			// reply leaves status 3 and returns null.
			if (p_nStatus != null) {
				p_nStatus.setInt(l_nResultCode);
			}
			// A reply of 72 bytes or more is treated as holding the image, and status is forced to
			// 1 whatever the result code was.
			if (l_msg.getSize() >= 72) {
				if (p_nStatus != null) {
					p_nStatus.setInt(1);
				}
				l_msg.MsgBegin();
				// The packed binary size is read and not kept; UnPackBinary then reads the bytes,
				// and l_size receives their length but is not passed back to the caller.
				l_msg.UnPackBinarySize();
				IntWrapper l_size = new IntWrapper();
				l_data = l_msg.UnPackBinary(l_size);
				return l_data;
			}
			// A result code of 1 with a short reply is changed to 19, so status 1 only ever comes
			// with returned data, which the strict overload above relies on.
			if ((p_nStatus != null) && (p_nStatus.getInt() == 1)) {
				p_nStatus.setInt(19);
			}
			return null;
		}
		catch (MSTRWebAPIException e) {
			Log.logger.throwing(CLASSNAME, "LoadGraph", e);
			throw e;
		}
		catch (RuntimeException e) {
			Log.logger.throwing(CLASSNAME, "LoadGraph", e);
			throw e;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "LoadGraph", "RETURN", l_data);
			}
		}
	}

	/**
	 * Streams the reply: the consumer is attached to the message before Execute, nothing is
	 * returned, and only a negative result code raises an exception.
	 */
	public void LoadGraph(String p_sDocInstanceID, String p_sGraphInstanceID, String p_sContext, int p_nTypeSubType, int p_nImageType, String p_sTransforms, IContentConsumer p_Consumer)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "LoadGraph", "ENTRY", new String[]{p_sDocInstanceID, p_sGraphInstanceID, p_sContext, String.valueOf(p_nTypeSubType), String.valueOf(p_nImageType), p_sTransforms});
		}
		int l_nResultCode = 0;
		try
		{
			CDSSXMLCommand l_lg_command = getLoadGraphComand(p_sDocInstanceID, p_sGraphInstanceID, p_sContext, p_nTypeSubType, p_nImageType, p_sTransforms);

			CDSSMsg l_msg = CDSSMsg.getInstance();
			l_msg.setConsumer(p_Consumer);
			l_lg_command.Execute(p_sDocInstanceID, l_msg, 0);

			l_nResultCode = l_msg.getResultCode();
			if (l_nResultCode < 0)
				throw apiException(l_nResultCode, l_msg, "LoadGraph");
		}
		catch (MSTRWebAPIException e)
		{
			Log.logger.throwing(CLASSNAME, "LoadGraph", e);
			throw e;
		}
		catch (RuntimeException e) {
			Log.logger.throwing(CLASSNAME, "LoadGraph", e);
			throw e;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "LoadGraph", "RETURN", Integer.valueOf(l_nResultCode));
		}
	}

	/**
	 * Rewinds the reply and unpacks the error text, and if that fails ErrorMsgLib formats a text
	 * for the code. The exception is logged at SEVERE under the caller's method name and returned
	 * for the caller to throw.
	 */
	private MSTRWebAPIException apiException(int p_nResultCode, CDSSMsg p_msg, String p_sMethodName)
	{
		p_msg.MsgBegin();
		String l_sErrMsg = null;
		try {
			l_sErrMsg = p_msg.UnPackString();
		} catch (MSTRWebAPIException e) {
			l_sErrMsg = ErrorMsgLib.getAndFormatString(p_nResultCode);
		}
		MSTRWebAPIException l_Exception = new MSTRWebAPIException(l_sErrMsg, p_nResultCode);
		Log.logger.logp(Level.SEVERE, CLASSNAME, p_sMethodName, "EXCEPTION", l_Exception);
		return l_Exception;
	}

	/**
	 * Attributes go between OpenTag and CloseTag, and the context and transforms nodes follow in
	 * that order before CloseNode.
	 */
	private CDSSXMLCommand getLoadGraphComand(String p_sDocInstanceID, String p_sGraphInstanceID, String p_sContext, int p_nTypeSubType, int p_nImageType, String p_sTransforms)
	{
		CDSSXMLCommand l_lg_command = new CDSSXMLCommand();
		l_lg_command.OpenCommand();
		l_lg_command.OpenTag("lg");
		l_lg_command.SessionID(p_sDocInstanceID);

		l_lg_command.Attribute("mid", p_sGraphInstanceID, false);
		l_lg_command.Attribute("stid", p_nTypeSubType);
		l_lg_command.Attribute("imt", p_nImageType);
		l_lg_command.CloseTag();

		l_lg_command.Node(p_sContext);
		l_lg_command.Node(p_sTransforms);

		l_lg_command.CloseNode("lg");
		l_lg_command.CloseCommand();

		return l_lg_command;
	}

	public void SaveGraph(String p_sDocInstanceID, String p_sGraphInstanceID, String p_sFileName, String p_sContext, int p_nTypeSubType, int p_nImageType, String p_sTransforms)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "SaveGraph", "ENTRY", new String[]{p_sDocInstanceID, p_sGraphInstanceID, p_sFileName, p_sContext, String.valueOf(p_nTypeSubType), String.valueOf(p_nImageType), p_sTransforms});
		}

		FileOutputStream fos = null;

		try {
			try {
				// The output file is opened before the graph is loaded, and an IOException from
				// opening or writing is wrapped as an MSTRWebAPIException that names the file.
				fos = new FileOutputStream(p_sFileName);
				byte[] data = LoadGraph(p_sDocInstanceID, p_sGraphInstanceID, p_sContext, p_nTypeSubType, p_nImageType, p_sTransforms);
				fos.write(data);
			} catch (IOException e) {
				MSTRWebAPIException l_Exception = new MSTRWebAPIException("Unable to write graph to file " + p_sFileName + ": " + e.getMessage());
				Log.logger.logp(Level.SEVERE, CLASSNAME, "SaveGraph", "EXCEPTION", l_Exception);
				throw l_Exception;
			}
		} catch (MSTRWebAPIException e) {
			Log.logger.throwing(CLASSNAME, "SaveGraph", e);
			throw e;
		} catch (RuntimeException e) {
			Log.logger.throwing(CLASSNAME, "SaveGraph", e);
			throw e;
		} finally {
			// The stream is closed whether or not the write succeeded, and any error from close is
			// ignored.
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e)
				{
				}
			}
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "SaveGraph", "RETURN");
		}
	}
}
