/*
 * Reads style values from the user preferences of the request's server session, and serves only
 * the preference source. hasValue and getValue look up the preference the same way. hasValue turns
 * null input or a preferences failure into false. getValue rejects nulls with
 * IllegalArgumentException, wraps preference errors in WebTransformException, and converts the raw
 * string by its numeric type code.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

/**
 * Extract preference values from user preferences
 */
class PreferencesSourceLookup
        implements SourceLookup {

  private static final String CLASSNAME =
          "com.ralrerix.web.transform.PreferencesSourceLookup";

  public boolean hasValue(String pSource,
                          String pKey,
                          int pType,
                          StyleRequestContext pContext) {
    String property;

    // Runs before the null checks, so a wrong source throws even where hasValue would otherwise
    // return false.
    verifySource(pSource);
    if (pKey == null ||
            pContext == null ||
            pContext.getWebIServerSession() == null) {
      return false;
    }
    try {
      property = PreferencesMgr.getInstance().getUserPreferences(
              pContext.getWebIServerSession()).getValue(pKey);
      // Any non-null stored value counts as present, whatever its type code.
      return property != null;
    }
    catch (PreferencesException e) {
      return false;
    }
  }

  public Object getValue(String pSource,
                         String pKey,
                         int pType,
                         StyleRequestContext pContext) throws WebTransformException {
    String property;

    verifySource(pSource);
    // The context is checked before its session is read, because reading the session from a null
    // context would throw NullPointerException.
    checkNullObject(pContext, "Null StyleRequestContext object");
    checkNullObject(pContext.getWebIServerSession(),
                    "Null WebIServerSession on StyleRequestContext object.");
    checkNullObject(pKey, "Null key");

    try {
      property = PreferencesMgr.getInstance().getUserPreferences(
              pContext.getWebIServerSession()).getValue(pKey);
      return convert(property, pType);
    }
    catch (PreferencesException e) {
      throw new WebTransformException(e);
    }
  }

  private Object convert(String pValue, int pType) throws WebTransformException {
    Object result;

    try {
      switch (pType) {
        // Only "1" or "true" in any case give TRUE; null and every other string, such as "yes",
        // give FALSE.
        case 4: // boolean; Boolean.valueOf(String)
          // appears to say false for
          // all values but "true"

          if ("1".equals(pValue) || "true".equalsIgnoreCase(pValue)) {
            result = Boolean.TRUE;
          }
          else {
            result = Boolean.FALSE;
          }
          break;
        case 3: // float
          // A missing preference stays null for numeric types instead of failing to parse.
          result = pValue == null ? null : Float.valueOf(pValue);
          break;

        case 2: // integer
          // Integer.decode also accepts a sign and 0x, # or leading-zero octal forms, so "010"
          // becomes 8.
          result = pValue == null ? null : Integer.decode(pValue);
          break;
        case 1: // string
        // Unknown type codes share the string case and return the raw value unchanged.
        default:
          result = pValue;
      }
      return result;
    }
    catch (NumberFormatException e) {
      // The failure is logged at SEVERE before it is rethrown; mapType names the type, so code 3
      // reads "float".
      WebTransformException exception =
              new WebTransformException("Can not convert value " + pValue + " to type " +
                                mapType(pType), e);
      Log.logger.logp(Level.SEVERE,
                      CLASSNAME,
                      "convert",
                      "EXCEPTION",
                      exception);
      throw exception;
    }
  }

  private String mapType(int pType) {
    String result ;

    switch(pType) {
      case 4:
        result = "boolean";
        break;
      case 3:
        result = "float";
        break;
      case 2:
        result = "integer";
        break;
      case 1:
        result = "string";
        break;
      // Any code outside 1 to 4 is reported as "unknown".
      default:
        result = "unknown";
    }
    return result;
  }

  private void checkNullObject(Object obj, String msg) throws IllegalArgumentException {
    if(obj == null) {
      throw new IllegalArgumentException(msg);
    }
  }

  private void verifySource(String pSource) throws IllegalArgumentException {
    // Comparing from the constant side makes a null source throw IllegalArgumentException, not
    // NullPointerException.
    if (!SourceLookup.SOURCE_PREFERENCE.equals(pSource)) {
      throw new IllegalArgumentException(
              "Expected preference source, but actual source is: " + pSource);
    }
  }
}
