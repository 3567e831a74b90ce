/*
 * Decodes URL-encoded text: '+' becomes a space, and runs of %XX escapes are collected as bytes
 * and turned into characters with the given charset. doubleDecode first turns a dash-escaped form
 * back into percent escapes, and decodePath keeps '+' literal for paths.
 */
package com.ralrerix.utils;

import java.io.UnsupportedEncodingException;

public class WebURLDecoder {
  private WebURLDecoder() {
  }

  /**
   * Consecutive escapes are buffered and decoded together when a plain character, a '+' or the end
   * of input arrives. So a multi-byte UTF-8 character such as "%C3%A9" becomes one 'é' rather than
   * two broken characters. Returns null for null input.
   */
  public static String decode(String s, String enc) throws UnsupportedEncodingException {
    if (s == null)
      return null;
    StringBuffer finalStr = new StringBuffer(s.length());

    boolean stringRequiresDecode = false;
    // Each byte needs three input characters, so s.length() bytes is always enough room.
    byte[] strBytes = new byte[s.length()];

    int finalStrBytesCount = 0;

    char[] inputChars = s.toCharArray();
    for (int i = 0; i < inputChars.length; i++) {
      char currentChar = inputChars[i];

      switch (currentChar) {
      case '+':
        // A '+' ends any pending escape run, which is decoded before the space is appended.
        if ((finalStrBytesCount > 0) && (stringRequiresDecode)) {
          finalStr.append(new String(strBytes, 0, finalStrBytesCount, enc));
          finalStrBytesCount = 0;
          stringRequiresDecode = false;
        }
        finalStr.append(' ');
        break;
      case '%':
        try {
          // Reads the two hex digits after '%' and skips past them; non-hex digits raise
          // IllegalArgumentException.
          strBytes[(finalStrBytesCount++)] = ((byte)Integer.parseInt(s.substring(i + 1, i + 3), 16));
          stringRequiresDecode = true;
          i += 2;
        } catch (NumberFormatException e) {
          throw new IllegalArgumentException();
        }
        break;

      default:
        if ((finalStrBytesCount > 0) && (stringRequiresDecode)) {
          finalStr.append(new String(strBytes, 0, finalStrBytesCount, enc));
          finalStrBytesCount = 0;
          stringRequiresDecode = false;
        }
        finalStr.append(currentChar);
      }

    }

    if ((finalStrBytesCount > 0) && (stringRequiresDecode)) {
      finalStr.append(new String(strBytes, 0, finalStrBytesCount, enc));
    }

    return finalStr.toString();
  }

  /**
   * Decodes a URL path as UTF-8; unlike {@link #decode}, a '+' stays a '+' (it is not a space in
   * a path).
   */
  public static String decodePath(String path) throws UnsupportedEncodingException {
    return decode(path.replace("+", "%2B"), "UTF-8");
  }

  /**
   * When s contains a '-', each "--" becomes a literal '-' and any other '-' becomes '%', and the
   * result is then decoded normally. Example: "a-20b--c" becomes "a%20b-c", which decodes to "a
   * b-c".
   */
  public static String doubleDecode(String s, String enc) throws UnsupportedEncodingException
  {
    if (s == null)
      return null;
    String stringToBeDecoded = s;
    if (requiresDoubleDecoding(s)) {
      StringBuffer finalStr = new StringBuffer(s.length());
      char[] inputChars = s.toCharArray();
      for (int i = 0; i < inputChars.length; i++) {
        char currentChar = inputChars[i];
        if (currentChar == '-') {
          if (inputChars[(i + 1)] == '-') {
            finalStr.append('-');
            i++;
          } else {
            finalStr.append('%');
          }
        } else {
          finalStr.append(currentChar);
        }
      }
      stringToBeDecoded = finalStr.toString();
    }

    return decode(stringToBeDecoded, enc);
  }

  /**
   * True exactly when str contains at least one '-'; null gives false.
   */
  private static boolean requiresDoubleDecoding(String str)
  {
    boolean result = false;
    if (str == null) {
      return result;
    }
    char[] inputChars = str.toCharArray();
    for (int i = 0; i < inputChars.length; i++) {
      if (inputChars[i] != '-') continue;
      result = true;
      break;
    }

    return result;
  }
}
