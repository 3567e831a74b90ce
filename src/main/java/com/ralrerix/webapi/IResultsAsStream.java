package com.ralrerix.webapi;

import java.io.Reader;

/**
 * A server reply whose body is read as a stream; the connection is held until it is released.
 */
public interface IResultsAsStream {

	/** @return the reply's result code. */
	int getResultCode();

	/** @return the length of the reply's body, 0 when there is none. */
	int getContentLength();

	/**
	 * @return a reader over the reply's body; only one may be taken.
	 * @throws MSTRWebAPIException when the body can't be read.
	 */
	Reader getReader() throws MSTRWebAPIException;

	/** Gives the connection back, dropping any unread part of the body. */
	void releaseConnection();
}
