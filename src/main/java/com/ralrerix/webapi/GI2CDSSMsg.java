/*
 * Public class whose static getInstance returns CDSSMsg.getInstance() unchanged.
 */
package com.ralrerix.webapi;

public class GI2CDSSMsg {
  public GI2CDSSMsg() {}

  public static CDSSMsg getInstance() {
    return CDSSMsg.getInstance();
  }
}
