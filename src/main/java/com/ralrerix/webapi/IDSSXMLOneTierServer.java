package com.ralrerix.webapi;

import java.io.InputStream;

/**
 * Sends one-tier requests to the server and retrieves their results.
 */
public interface IDSSXMLOneTierServer {

	/**
	 * Sends a request with its binary payload.
	 * @return the message ID the server assigns.
	 */
	String Execute(String sSessionID, String sCommandID, String sOSType, String sRequestNode, InputStream binaryData, long fileLength)
		throws MSTRWebAPIException;

	/**
	 * @return the results of the request, with its progress in pnProgress.
	 */
	byte[] GetResults(String sSessionID, String sMessageID, String sOSType, IntWrapper pnProgress) throws MSTRWebAPIException;

	/**
	 * Hands the results of the request to consumer, with its progress in pnProgress.
	 */
	void SendExecutionResults(String sSessionID, String sMessageID, String sOSType, IntWrapper pnProgress, IContentConsumer consumer)
		throws MSTRWebAPIException;
}
