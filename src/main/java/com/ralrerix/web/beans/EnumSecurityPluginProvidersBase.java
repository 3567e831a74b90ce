/*
 * Integer ids 1 to 6 for security plugin providers, with one string per provider in the matching
 * _Filename constant. Key-name strings used for login and group parameters follow.
 */
package com.ralrerix.web.beans;

public abstract interface EnumSecurityPluginProvidersBase
{
  public static final int Tivoli = 1;
  public static final int SiteMinder = 2;
  public static final int Custom = 3;
  public static final int OracleAccessManager = 4;
  public static final int Usher = 5;
  public static final int Ping = 6;
  
  /**
   * Each _Filename value pairs with the id constant whose name forms its prefix. The values carry
   * no file extension.
   */
  public static final String Tivoli_Filename = "tivoli_security";
  public static final String Usher_Filename = "usher_security";
  public static final String SiteMinder_Filename = "siteminder_security";
  public static final String Custom_Filename = "custom_security";
  public static final String OracleAccessManager_Filename = "oblix_security";
  public static final String Ping_Filename = "ping_security";
  /**
   * The last five constants are plain name strings and are not tied to any single provider id.
   */
  public static final String LOGIN_PARAM_NAME = "LoginParam";
  public static final String LDAP_DISTINGUISHED_NAME = "DistinguishedName";
  public static final String USHER_PARAM_NAME = "usherLogin";
  public static final String GROUPS_PARAM_NAME = "GroupsParam";
  public static final String ENCODING_METHOD_NAME = "EncodingMethod";
}
