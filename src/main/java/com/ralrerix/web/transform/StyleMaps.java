/*
 * Declares the collection of style maps, reached by index or by from-style name, with creation and
 * removal; mapStyle gives the style name to use for a request.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

public interface StyleMaps extends ConfigurationElement {

    int getCount();

    StyleMap getStyleMap(int index) throws IndexOutOfBoundsException;
    StyleMap getStyleMap(String styleName) throws IllegalArgumentException;

    void clear() throws UnsupportedOperationException;
    void remove(int index) throws IndexOutOfBoundsException, UnsupportedOperationException;
    void remove(String styleName) throws IllegalArgumentException, UnsupportedOperationException;

    StyleMap newStyleMap(String fromStyleName) throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * StyleMapsImpl returns the input name when no map exists for it.
     */
    String mapStyle(String fromStyle, StyleRequestContext requestContext);

}
