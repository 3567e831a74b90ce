/*
 * Two integer codes: 0 marks a personal view private and 1 marks it public.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLSubscriptionPersonalViewMode {
  public static final int DssXmlPersonalViewModePrivate = 0x00000000;
  public static final int DssXmlPersonalViewModePublic = 0x00000001;
}
