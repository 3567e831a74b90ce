package com.ralrerix.webapi;

/** EnumDSSXMLProjectLoadOption
Controls the project load options
**/
public interface EnumDSSXMLProjectLoadOption {
  /**
   * Values 0, 1 and 2 choose the load level. Asynch is 4, a bit the others do not use, so it could
   * be OR-ed with a level; FullIdle with Asynch would be 1 | 4 = 5.
   */
  public static final int DssXmlProjectLoadActive = 0; // default, loads all schemas and adds the project to repository registry
  public static final int DssXmlProjectLoadFullIdle = 1; // loads all schemas
  public static final int DssXmlProjectLoadOffline = 2; // loads schemas  necessary for priviledge check but does not load them all
  public static final int DssProjectLoadAsynch = 4; // asynchronous load option
}
