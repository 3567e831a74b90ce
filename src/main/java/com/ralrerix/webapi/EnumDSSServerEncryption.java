/*
 * Package-private encryption comparison codes; Unknown is -1, so the defined states 0 to 2 stay
 * non-negative.
 */
package com.ralrerix.webapi;

/*package*/ interface EnumDSSServerEncryption {
  public static final int ServerEncryptionUnknown = -1;
  public static final int ServerEncryptionMatching = 0;
  public static final int ServerEncryptionNone = 1;
  public static final int ServerEncryptionLowerLevel = 2;
};
