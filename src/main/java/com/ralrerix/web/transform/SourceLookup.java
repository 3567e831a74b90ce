package com.ralrerix.web.transform;

/**
 * A source name selects how a key is resolved: "constant" reads a transform property, and
 * "preference" reads user preferences. pType uses the FormalParameter type codes, and getValue
 * converts the found value to that type. hasValue reports whether a value exists, while getValue
 * may return null and throws WebTransformException when retrieval or conversion fails.
 */
public interface SourceLookup {

  // Predefined source constants

  /*
   * Returned value is obtained from configuration set as a property
   * of current transform using #Transform.setProperty(String, Object) method.
   */
  static final String SOURCE_CONSTANT = "constant";
  /**
   * Returned value is obtained from configuration stored in RalreRix preferences.
   * <br>
   */
  static final String SOURCE_PREFERENCE = "preference";


  /**
   * Checks whether value from pSource for key pKey is present
   * <br>
   * @param  pSource Source of the value to be retrieved. Caller is responsible for
   *         setting one of predefined constants. Currently valid values are:
   *         constant or preference
   * @param pKey Key identifying value to be retrieved from the source. It can be used to access
   *        global property of a transform.
   *  generally values is retrieved based on style name, parameter name and callback
   *        key (if any)
   *
   * @param pType Type of parameter that this method is being used with.
   *       May be one of the following: {@link FormalParameter#TYPE_STRING},
   * {@link FormalParameter#TYPE_BOOLEAN},{@link FormalParameter#TYPE_FLOAT}  OR
   * {@link FormalParameter#TYPE_INTEGER}
   * @param pContext The StyleRequestContext for the source value retrieve
   * @return boolean True if the value exists; false otherwise
   */
  public boolean hasValue(String pSource,
                          String pKey,
                          int pType,
                          StyleRequestContext pContext);


  /**
   * Get value from pSource for key pKey.
   * <br>
   * @param  pSource Source of the value to be retrieved. Caller is responsible for
   *         setting one of predefined constants. Currently valid values are:
   *         constant or preference.
   * @param pKey Key identifying value to be retrieved from the source. It can be used to access
   *        global property of a transform.
   * @param pType Type of parameter that this method is being used with.
   *       May be one of the following: {@link FormalParameter#TYPE_STRING} , {@link
   *      FormalParameter#TYPE_BOOLEAN} ,{@link FormalParameter#TYPE_FLOAT}  OR
   * {@link FormalParameter#TYPE_INTEGER}
   * @param pContext The StyleRequestContext for the source value retrieve
   * @return Object The data element for the source and key values requested, may be null
   * @throws WebTransformException If the value cannot be retrieved or converted.
   */

  public Object getValue(String pSource,
                        String pKey,
                        int pType,
                        StyleRequestContext pContext) throws
          WebTransformException;
}
