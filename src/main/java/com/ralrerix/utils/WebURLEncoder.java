package com.ralrerix.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoder matching {@link WebURLDecoder}: spaces become '+', other reserved characters %XX in
 * the given encoding.
 */
public class WebURLEncoder {
  private WebURLEncoder() {
  }

  public static String encode(String s, String enc) throws UnsupportedEncodingException {
    if (s == null)
      return null;
    return URLEncoder.encode(s, enc);
  }

  /**
   * Encodes s and keeps at most maxLength characters of the result, dropping whole characters
   * from the end so that no escape is cut. A maxLength of 0 or less keeps it all.
   */
  public static String encode(String s, String enc, int maxLength) throws UnsupportedEncodingException {
    String encoded = encode(s, enc);
    if (encoded == null || maxLength <= 0 || encoded.length() <= maxLength)
      return encoded;
    StringBuilder result = new StringBuilder(maxLength);
    for (int i = 0; i < s.length(); ) {
      int next = i + Character.charCount(s.codePointAt(i));
      String part = URLEncoder.encode(s.substring(i, next), enc);
      if (result.length() + part.length() > maxLength)
        break;
      result.append(part);
      i = next;
    }
    return result.toString();
  }

  /**
   * Encodes s, then writes each '-' as "--" and each '%' as '-', so the result holds no '%'.
   * {@link WebURLDecoder#doubleDecode} reverses it.
   */
  public static String doubleEncode(String s, String enc) throws UnsupportedEncodingException {
    String encoded = encode(s, enc);
    if (encoded == null)
      return null;
    StringBuilder result = new StringBuilder(encoded.length() + 8);
    for (int i = 0; i < encoded.length(); i++) {
      char c = encoded.charAt(i);
      if (c == '-')
        result.append("--");
      else if (c == '%')
        result.append('-');
      else
        result.append(c);
    }
    return result.toString();
  }
}
