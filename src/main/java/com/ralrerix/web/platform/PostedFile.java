package com.ralrerix.web.platform;

import java.io.IOException;
import java.io.InputStream;

/**
 * Represents a file returned by the HttpRequest.
 *
 */
public interface PostedFile {
	/**
	 * Returns the name of the file.
	 * @return      A String.
	 */
	public String getName();
	/**
	 * Returns the type of the file.
	 * @return      A String.
	 */
	public String getType();
	/**
	 * Returns the length of the file, in bytes.
	 * @return      A long.
	 */
	public long getLength();
	/**
	 * Returns an InputStream to the file.
	 * @return      An InputStream.
	 * @throws java.io.IOException
	 */
	public InputStream getInputStream() throws IOException;

        /**
         * Tells the backing framework that the file data is fully retrieved and that it can be disposed.
         * Client code should always call this method when finished with a file. If the backing framework
         * does not expose an explicit method to do so then implementing code can implement this method
         * as a stub.
         */
        public void release() throws IOException;

}
