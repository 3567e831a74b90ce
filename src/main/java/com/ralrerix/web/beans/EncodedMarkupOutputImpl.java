/*
 * Markup output whose one-argument append encodes text through encodeJSCode by default; the
 * two-argument form can skip encoding.
 */
package com.ralrerix.web.beans;

class EncodedMarkupOutputImpl extends MarkupOutputImpl
  implements EncodedMarkupOutput
{
  public void append(String output)
    throws IllegalArgumentException, IllegalStateException
  {
    append(output, true);
  }

  public void append(String output, boolean encoded)
    throws IllegalArgumentException, IllegalStateException
  {
    super.append(encoded ? encodeJSCode(output) : output);
  }
}
