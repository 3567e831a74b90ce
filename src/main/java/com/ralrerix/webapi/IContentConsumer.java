package com.ralrerix.webapi;

import java.io.InputStream;

/**
 * Interface for something to consume content of the object.
 */
public interface IContentConsumer {
  /**
   * @param contentIndex index of the content.
   * @param content {@link InputStream} of content.
   * @throws Exception if there was some exception during consume.
   */
  public void consume( int contentIndex, final InputStream content ) throws Exception;

  /**
   * @param contentParamName name of the content parameter.
   * @param contentIndex index of the content.
   * @param content {@link InputStream} of content.
   * @throws Exception if there was some exception during consume.
   */
  public void consume( final String contentParamName, int contentIndex, final InputStream content )
    throws Exception;

  /**
   * @return an exception thrown by consumer.
   */
  public Exception getException();

  /**
   * @return the content length.
   */
  public int getContextLength();
}
