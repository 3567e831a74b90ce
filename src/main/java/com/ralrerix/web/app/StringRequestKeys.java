package com.ralrerix.web.app;

import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.web.app.beans.CaseInsensitiveRequestKeys;
import com.ralrerix.web.beans.GenericWebEvent;
import com.ralrerix.web.beans.WebEvent;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * <code>StringRequestKeys</code> works the same as the superclass <code>RequestKeys</code>.
 * However, this class gives additional methods that allow subclasses to manually add a key to the
 * collection. <code>StringRequestKeys</code> parses the URL string passed in on a constructor and
 * stores the key/value pairs in the collection managed by the superclass. Keys and values of
 * complete pairs are stored WebURLDecoder UTF-8 decoded.
 * Key/Value pairs would be in the format of: {key name}={value}[ &...]
 * 
 * @see com.ralrerix.web.app.RequestKeys
 */
public class StringRequestKeys extends CaseInsensitiveRequestKeys {
  // true if this URL has an explicit target reference.
  private boolean _hasTargetReference = false;

  // A string that represents a URL for a request. This string should have a
  // key/value
  // pair format.
  private String _urlString;

  private static final String CLASS_NAME = StringRequestKeys.class.getName();

  /**
   * Constructs a <code>StringRequestKeys</code>.
   */
  public StringRequestKeys() {
    super();
  }

  /**
   * Constructs a <code>StringRequestKeys</code> with the specified URL string.
   *
   * @param urlString A string that represents a URL for a request. This string can have a
   *          key/value pair format as the part after the question mark in a URL string. For
   *          example: {target URL}?{key/value key part}. A typical example of the URL string
   *          <em>stringRequestKeySample.jsp?key1=value1&key2=value2&key3</em>. Where key1, key2 and
   *          key3 are keys, and value1 and value2 are the corresponding vlaues for key1 and key2
   *          respectively.
   */
  public StringRequestKeys(String urlString) {
    super();
    _urlString = urlString;
    initializeRequestKeys();
  }

  /**
   * Constructs a <code>StringRequestKeys</code> with the specified URL string and of course with or
   * without an explicit target reference string. If the URL string has an explicit target then the
   * SRK object will parse the part after the question mark only.
   *
   * @param urlString A string that represents a URL for a request. This string can have a
   *          key/value pair format as the part after the question mark in a URL string. For
   *          example: {target URL}?{key/value key part}. A typical example of the URL string
   *          stringRequestKeySample.jsp?key1=value1&key2=value2&key3.
   *          Where key1, key2 and key3 are keys, and value1 and value2 are the corresponing vlaues
   *          for key1 and key2 respectively.
   * @param hasTargetReference determines whether a URL string has an explicit target.
   */
  public StringRequestKeys(String urlString, boolean hasTargetReference) {
    super();
    _hasTargetReference = hasTargetReference;
    _urlString = urlString;
    initializeRequestKeys();
  }

  /**
   * Constructs a <code>StringRequestKeys</code> with a web event object and flag options that
   * determine the action types happened to the web event.
   *
   * @param e the <code>WebEvent</code> object
   * @param flagOptions flags can be ORed to the option. Options include: <br>
   *          GenericWebEvent.URL_ENCODE_EVENT <br>
   *          GenericWebEvent.URL_ENCODE_SOURCE <br>
   *          GenericWebEvent.URL_ENCODE_ARGS <br>
   *          GenericWebEvent.URL_ENCODE_ARGS_NAMES_ONLY <br>
   *          GenericWebEvent.URL_ENCODE_ARGS_VALUES_ONLY <br>
   * @see GenericWebEvent#URL_ENCODE_ARGS
   * @see GenericWebEvent#URL_ENCODE_ARGS_NAMES_ONLY
   * @see GenericWebEvent#URL_ENCODE_ARGS_VALUES_ONLY
   * @see GenericWebEvent#URL_ENCODE_EVENT
   * @see GenericWebEvent#URL_ENCODE_SOURCE
   * @see GenericWebEvent#URL_ENCODE_EVENT_AND_SOURCE
   * @see GenericWebEvent#URL_ENCODE_ALL
   */
  public StringRequestKeys(WebEvent e, int flagOptions) {
    super();

    // Event
    if (GenericWebEvent.areAllBitsSet(flagOptions, 32)) {
      // Bit 32 is tested as the event flag and bit 64 as the source flag; both are checked with
      // all-bits-set.
      String eID = String.valueOf(e.getID());
      addKey(GenericWebEvent.URL_EVENT_NAME, eID);
    }

    // Source
    if (GenericWebEvent.areAllBitsSet(flagOptions, 64)) {
      if (e.getSourcePath() != null) {
        addKey(GenericWebEvent.URL_SOURCE_NAME, e.getSourcePath());
      }
    }

    //--- arguments (names or values) ----
    if (GenericWebEvent.isAnyBitSet(flagOptions, 384)) {
      Enumeration en = e.getArguments();
      String value = null;

      while (en.hasMoreElements()) {
        WebEvent.Argument a = (WebEvent.Argument) en.nextElement();
        value = a.getValue();

        // arguments without a value are added by name only
        if (value == null && GenericWebEvent.isAnyBitSet(flagOptions, 128)) {
          addKey(a.getName(), "");
        }

        // arguments with a value are added with name and value
        if (value != null && GenericWebEvent.isAnyBitSet(flagOptions, 256)) {
          addKey(a.getName(), value);
        }
      }
    }
  }

  /**
   * Adds a key to this collection.
   * 
   * @param key
   * @param value
   */
  public void addKey(String key, String value) {
    if (key != null) {
      // Resolves the key case-insensitively to an existing stored spelling, so "Key" and "key"
      // share one entry.
      String originalKey = getKeyToSearch(key);
      // Do not override the original value
      add(originalKey, value);
      // Records the key's spelling for later case-insensitive lookups.
      updateKeyMapping(originalKey);
    }
  }

  /**
   * Replaces key/value pair in this collection. This method is similar to addKey () but it will
   * replace key/value pair.
   * 
   * @param key
   * @param value
   * @param srkFlags
   */
  public void replaceKey(String key, String value, int srkFlags) {
    if (key != null) {
      String originalKey = getKeyToSearch(key);
      setValue(originalKey, value, srkFlags);
      updateKeyMapping(originalKey);
    }
  }

  /**
   * Initializes the requestKeys for this <code>StringRequestKeys</code>. The URL string is parsed
   * and stored as key/value pairs. An explicit target reference is skipped.
   */
  protected void initializeRequestKeys() {
    final String METHOD_NAME = "initializeRequestKeys";
    boolean loggable = Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE);

    if (loggable) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME);
    }

    String keyString = _urlString;

    if (keyString != null) {
      // we will need to skip the "?" character before the key/value pairs.
      if (_hasTargetReference) {
        int index = _urlString.indexOf("?");

        // index > 0 leaves a leading "?" in place; with "?a=1" the first key becomes "?a". Without
        // a "?" the whole string is parsed.
        if (index > 0) {
          keyString = keyString.substring(index + 1);
        }
      }

      if (keyString.length() > 0) {
        // StringTokenizer skips empty tokens, so "a=1&&b=2" yields two pairs.
        StringTokenizer tokenizer = new StringTokenizer(keyString, "&");
        addParameters(tokenizer);
      }
    }
    if (loggable) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME);
    }
  }

  private void addParameters(StringTokenizer tokenizer) {
    final String METHOD_NAME = "addParameters";
    boolean loggable = Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE);

    if (loggable) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { tokenizer });
    }

    while (tokenizer.hasMoreTokens()) {
      String newKey;
      String newValue;

      // we make sure its a key/value pair, if not we just throw it the key
      // collection with an empty value.
      StringTokenizer subTokenizer = new StringTokenizer(tokenizer.nextToken(), "=");

      // Only tokens that split into exactly two parts are decoded. "a=" and "a=b=c" fall to the
      // else branch and are stored undecoded under their first part with an empty value; "a=b=c"
      // loses "b" and "c".
      if (subTokenizer.countTokens() == 2) {
        try {
          newKey = WebURLDecoder.decode(subTokenizer.nextToken(), "UTF-8");
          newValue = WebURLDecoder.decode(subTokenizer.nextToken(), "UTF-8");

          String originalKey = getKeyToSearch(newKey);

          add(originalKey, newValue);
          updateKeyMapping(originalKey);
        } catch (UnsupportedEncodingException e) {
          Log.logger.logp(com.ralrerix.utils.log.Level.WARNING, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
        }
      } else if (subTokenizer.hasMoreTokens()) {
        // a key without a value is added anyway.
        newKey = subTokenizer.nextToken();
        // This path bypasses the case-insensitive key mapping, unlike the pair branch.
        add(newKey, "");
      }
    }

    if (loggable) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME);
    }
  }
}
