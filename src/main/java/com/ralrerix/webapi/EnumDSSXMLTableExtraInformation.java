/*
 * Two integer codes for extra table information; 0 is the default.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLTableExtraInformation {
  public static final int DssTableExtraInformationDefault = 0;
  public static final int DssTableExtraInformationNotForHDAMDX = 1;
}
