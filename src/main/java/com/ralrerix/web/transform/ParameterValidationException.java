/*
 * Checked exception that carries only a message.
 */
package com.ralrerix.web.transform;

public class ParameterValidationException
        extends Exception {
  public ParameterValidationException(String message) {
    super(message);
  }

}
