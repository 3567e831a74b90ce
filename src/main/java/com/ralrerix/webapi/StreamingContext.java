package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.platform.ContainerServices;

import java.io.InputStream;

/** 
 * This class handles the output stream for various consumers that are available in the Web API<br>
 * 
 * @see ContainerServices interface which takes input for the Streaming Context.<br>
 * @keywords Streaming Context, ContainerServices, Report Instances <br>
 */

public class StreamingContext implements IContentConsumer {

  protected Exception _ex;
  protected static final int STREAMING_BUF_SIZE = 10240;
  public static final String CONTENT_LENGTH_NAME = "total-length";
  protected ContainerServices _containerServices;
  protected boolean _canRedirect = true;
  protected int _contentLength;
  private static final String CLASS_NAME = "com.ralrerix.webapi.StreamingContext";

  /**
   * Creates an instance of the StreamingContext class.
   * 
   * @param services a ContainerServices object
   */

  public StreamingContext(ContainerServices services) {
    _containerServices = services;
  }

  /**
   * {@inheritDoc}
   */
  public void consume(int ccsid, InputStream in) throws Exception {
    // This overload treats its int argument as the byte length and assumes the legacy encoding.
    consume("UnicodeLittleUnmarked", ccsid, in);
  }

  /**
   * {@inheritDoc}
   */
  public void consume(String encoding, int length, InputStream in) throws Exception {
    try {
      _ex = null;
      int readlen = STREAMING_BUF_SIZE, totalRead = 0;
      // The header is set before any bytes are written, since headers cannot follow streamed
      // content.
      setContentLength(length);
      byte[] buf = new byte[STREAMING_BUF_SIZE];
      // once data has been written, a redirect is no longer possible
      while (length > totalRead) {
        // The last read is shortened so no bytes beyond length are consumed from the stream.
        if (length - totalRead < STREAMING_BUF_SIZE) {
          readlen = length - totalRead;
        }
        int count = in.read(buf, 0, readlen);
        if (count > 0) {
          _containerServices.getOutputStream().write(buf, 0, count);
          _canRedirect = false;
          totalRead += count;
        } else {
          String errMsg = "Failed to read data from the input stream";
          Log.logger.logp(Level.SEVERE, CLASS_NAME, "consume", errMsg);
          throw new MSTRCheckedException(errMsg);
        }
      }
    } catch (Exception ex) {
      // The failure is kept for getException and then rethrown.
      _ex = ex;
      throw _ex;
    }
  }

  /**
   * {@inheritDoc}
   */
  public Exception getException() {
    return _ex;
  }

  /**
   * Returns whether nothing has been streamed yet, so a redirect is still possible.
   */
  public boolean canRedirect() {
    return _canRedirect;
  }

  /**
   * {@inheritDoc}
   */
  public int getContextLength() {
    return _contentLength;
  }

  /**
   * Stores the content length and sends it as the "total-length" header.
   */
  protected void setContentLength(int length) {
    _contentLength = length;
    _containerServices.setHeaderValue(CONTENT_LENGTH_NAME, String.valueOf(_contentLength));
  }
}
