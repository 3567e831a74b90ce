/*
 * Checked exception that carries only a message.
 */
package com.ralrerix.web.transform;

public class MissingKeyException
        extends Exception {
  public MissingKeyException(String message) {
    super(message);
  }

}
