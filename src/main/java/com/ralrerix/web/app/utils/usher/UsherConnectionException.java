/*
 * Checked exception that carries an Usher validation error code along with its message. The codes
 * are powers of two, so they can be combined, as in the value 12 used for org ID and token
 * together (4 | 8).
 */
package com.ralrerix.web.app.utils.usher;

public class UsherConnectionException extends Exception {
  
  
  public static final int INVALID_URL = 1;
  public static final int INVALID_APPID = 2;
  public static final int INVALID_ORGID = 4;
  public static final int INVALID_TOKEN = 8;
  private int taskErrorCode;
  private static final long serialVersionUID = -8729634695842144062L;
  
  
  public UsherConnectionException(int code, String message) {
    super(message);
    this.taskErrorCode = code;
  }
  
  public int getErrorCode(){
    return taskErrorCode;
  }
  
}
