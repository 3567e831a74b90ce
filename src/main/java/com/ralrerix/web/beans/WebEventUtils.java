package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * WebEventUtils contains useful utility methods for the developer to use
 * with event arguments, to do tasks like "return an argument value as an
 * <i>int</i>" or, "return an argument value as an array of <i>String</i>
 * arrays". Most of these utility methods accept an index value that can be
 * used to retrieve an argument that occurs several times within an event.
 */
public class WebEventUtils {


  /**
   * Constructs an instance of <i>WebEventUtils</i>.
   */
  public WebEventUtils() {
  }

  /**
   * Determines if the string value of the discrete event argument is empty or not.
   * The value of an event argument is a string, therefore this method determines
   * if that string is empty or not.
   *
   * @param ev identifies the event.
   * @param id identifies the argument within the event's argument list.
   *
   * @return true if the value of the argument is null or an empty string,
   *         false if it's not empty.
   */
  public static boolean isEmpty(WebEvent ev, int id) {
    // True for both a null value (argument absent) and an empty string.
    return (StringUtils.isEmpty(ev.getArgumentValue(id)));
  }

  /**
   * Determines if the string value of the indexed event argument is empty or not.
   * The value of an event argument is a string, therefore this method determines
   * if that string is empty or not.
   *
   * @param ev identifies the event.
   * @param id identifies the argument within the event's argument list.
   * @param index identifies the indexed position of the argument within the
   *        total number of arguments with the same <i>id</i> value.
   *
   * @return true if the value of the argument is null or an empty string,
   *         false if it's not empty.
   */
  public static boolean isEmptyIndexed(WebEvent ev, int id, int index) {
    return (StringUtils.isEmpty(ev.getArgumentValue(id, index)));
  }

  /**
   * Shared by every call that gets empty input. A zero-length array has no elements a caller could
   * change.
   */
  private static final String[] EMPTY_ARRAY = new String[0];

  /**
   * Parses an event argument's value into an array of strings. This is used
   * to parse a delimited list of argument values into individual argument values.
   *
   * @param value identifies the value as a single string.
   * @param delimiter identifies the character or string that separates
   *        individual values within the single string representation.
   *
   * @return the string value as an array of strings.
   */
  public static String[] parseArgumentValue(String value, String delimiter) {
    String[] result;

    // Null or empty input yields the zero-length array, never null.
    if (StringUtils.isEmpty(value)) {
      // return an array with no items
      result = EMPTY_ARRAY;
    } else {
      // Every character of delimiter is a separator and empty tokens are skipped. For example,
      // "a,,b" with "," gives {"a", "b"}.
      StringTokenizer st = new StringTokenizer(value, delimiter);
      // countTokens sizes the array exactly, so the loop never calls nextToken past the end.
      result = new String[st.countTokens()];
      for (int i = 0; i < result.length; i++) {
        result[i] = st.nextToken();
      }
    }

    return result;
  }

  /**
   * Parses an event argument's value into independent values.
   *
   * @param value is the value to be parsed.
   * @param names is an array of names used to identify values by position.
   * @param itemDelimiter specifies the value delimiter, e.g. ","
   * @param unitDelimiter specifies the delimiter between value sets, e.g. ";"
   * @param paramsTranslateable per-parameter translation flags; if not null,
   *        translation is enabled.
   *
   * @return the value string broken down into the individual values.
   */
  public static String[][] parseArgumentValue(String value, String[] names, String itemDelimiter, String unitDelimiter, boolean []paramsTranslateable ) {
    // Passing any non-null flags array turns translation on, and null turns it off.
    return parseArgumentValue(value, names, itemDelimiter, unitDelimiter, paramsTranslateable, paramsTranslateable != null);
  }

  /**
   * Parses an event argument's value into independent values.
   *
   * @param value is the value to be parsed.
   * @param names is an array of names used to identify values by position.
   * @param itemDelimiter specifies the value delimiter, e.g. ","
   * @param unitDelimiter specifies the delimiter between value sets, e.g. ";"
   * @param hasTranslation <i>true</i> if the names and values are alternated within
   *        the value, e.g. "name,val1,name,val2...", or <i>false</i> if the names
   *        and the positions representing the values are known (static).
   *
   * @return the value string broken down into the individual values.
   */
  public static String[][] parseArgumentValue(String value, String[] names, String itemDelimiter, String unitDelimiter, boolean hasTranslation ) {
    return parseArgumentValue(value, names, itemDelimiter, unitDelimiter, null, hasTranslation);
  }

  private static String[][] parseArgumentValue(String value, String[] names, String itemDelimiter, String unitDelimiter, boolean []paramsTranslateable, boolean hasTranslation) {
    String[][] result;

    // Both delimiters are used as single chars below. Null, "" or multi-character strings such as
    // ",;" are rejected with IllegalArgumentException before any parsing.
    if (itemDelimiter == null || itemDelimiter.length() != 1) {
        throw new IllegalArgumentException("Item delimiter must be exactly one character");
    }

    if (unitDelimiter == null || unitDelimiter.length() != 1) {
      throw new IllegalArgumentException("Unit delimiter must be exactly one character");
    }

    char del = itemDelimiter.charAt(0);
    char unitDel = unitDelimiter.charAt(0);

    ParameterGroupTokenizer st;

    // When a per-parameter flags array is given it takes precedence, and hasTranslation is
    // ignored.
    if( paramsTranslateable != null) {
        st = new ParameterGroupTokenizer(names, del, unitDel, paramsTranslateable);
    } else {
        st = new ParameterGroupTokenizer(names, del, unitDel, hasTranslation);
    }

    List rows = new ArrayList();

    // Each next() returns one unit, the group between unit delimiters, as one row of the result.
    st.setData(value);
    while (st.hasNext()) {
      rows.add(st.next());
    }

    // Rows keep the order in which the tokenizer produced them.
    result = new String[rows.size()][];
    rows.toArray(result);

    return result;
  }

  /**
   * Returns an event's argument value as an interpreted boolean value.
   * An optional argument's string value or null value can be tested using this
   * method.
   *
   * @param ev identifies the event.
   * @param argID identifies the argument within the event's argument list.
   *
   * @return the argument's value as a boolean.
   */
  public static boolean getBooleanValue(WebEvent ev, int argID) {
    return getIndexedBooleanValue(ev, argID, 0);
  }

  /**
   * Returns an event's argument value as an interpreted boolean value.
   * An optional argument's string value or null value can be tested using this
   * method.
   *
   * @param ev identifies the event.
   * @param argID identifies the argument within the event's argument list.
   * @param index identifies the indexed position of the argument within the
   *        total number of arguments with the same <i>argID</i> value.
   *
   * @return the argument's value as a boolean.
   */
  public static boolean getIndexedBooleanValue(WebEvent ev, int argID, int index) {
    String strval = ev.getArgumentValue(argID, index);
    // Boolean.valueOf accepts "true" in any case, and "1" is also accepted. Null, "0", "yes" and
    // any other text give false.
    return Boolean.valueOf(strval).booleanValue() || "1".equals(strval);
  }

  /**
   * Returns an event's argument value as an interpreted boolean value.
   * An optional argument's string value or null value can be tested using this
   * method.
   *
   * @param ev identifies the event.
   * @param argID identifies the argument within the event's argument list.
   * @param def identifies a value to be returned if no argument exists.
   *
   * @return the argument's value as a boolean, or the <i>def</i> value.
   */
  public static boolean getBooleanValue(WebEvent ev, int argID, boolean def) {
    return getIndexedBooleanValue(ev, argID, 0, def);
  }

  /**
   * Returns an event's argument value as an interpreted boolean value.
   * An optional argument's string value or null value can be tested using this
   * method.
   *
   * @param ev identifies the event.
   * @param argID identifies the argument within the event's argument list.
   * @param index identifies the indexed position of the argument within the
   *        total number of arguments with the same <i>argID</i> value.
   * @param def identifies a value to be returned if no argument exists.
   *
   * @return the argument's value as a boolean, or the <i>def</i> value.
   */
  public static boolean getIndexedBooleanValue(WebEvent ev, int argID, int index, boolean def) {
    String strval = ev.getArgumentValue(argID, index);
    // def is used only when the argument is absent (null). A present but unrecognised value such
    // as "" or "no" gives false, not def.
    return strval != null ? Boolean.valueOf(strval).booleanValue() || "1".equals(strval) : def;
  }


  /**
   * Returns an event's argument value as an interpreted integer value with
   * the primary index, index 0.
   *
   * @param ev identifies the event.
   * @param argID identifies the argument within the event's argument list.
   *
   * @return the argument's value as an integer.
   */
  public int getIntValue(WebEvent ev, int argID) {
    // Unlike the boolean helpers, the int helpers are instance methods and need a WebEventUtils
    // object.
    return getIndexedIntValue(ev, argID, 0);
  }

  /**
   * Returns an event's argument value as an interpreted integer value with
   * a specified index value.
   *
   * @param ev identifies the event.
   * @param argID identifies the argument within the event's argument list.
   * @param index identifies the desired indexed position of the argument
   *                    within the event's argument list.
   *
   * @return the argument's value as an integer.
   */
  public int getIndexedIntValue(WebEvent ev, int argID, int index) {
    // NumberFormatException propagates for a missing (null), empty or non-numeric value, or one
    // outside int range.
    return Integer.parseInt(ev.getArgumentValue(argID, index));
  }

  /**
   * Returns an event's argument value as an interpreted integer value with
   * the primary index, index 0.
   *
   * @param ev identifies the event.
   * @param argID identifies the argument within the event's argument list.
   * @param def identifies the integer value to be used if it is unable to
   *            be parsed into an <i>int</i> value.
   *
   * @return the argument's value as an integer.
   */
  public int getIntValue(WebEvent ev, int argID, int def) {
    return getIndexedIntValue(ev, argID, 0, def);
  }

  /**
   * Returns an event's argument value as an interpreted integer value with
   * a specified index value.
   *
   * @param ev identifies the event.
   * @param argID identifies the argument within the event's argument list.
   * @param index identifies the desired indexed position of the argument
   *                    within the event's argument list.
   * @param def identifies the integer value to be used if it is unable to
   *            be parsed into an <i>int</i> value.
   *
   * @return the argument's value as an integer.
   */
  public int getIndexedIntValue(WebEvent ev, int argID, int index, int def) {
    int value;

    try {
      // Integer.parseInt throws NumberFormatException for null too, so an absent argument also
      // yields def, as does an out-of-range value such as "3000000000".
      value = Integer.parseInt(ev.getArgumentValue(argID, index));
    } catch (NumberFormatException ne) {
      // exception happens when the string can't be parsed into an int val
      value = def;
    }

    return value;
  }
}
