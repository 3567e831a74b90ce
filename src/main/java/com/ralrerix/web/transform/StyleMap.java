/*
 * Declares one style map: clauses that rewrite a source style name, reached by index, with one or
 * more conditions and a default clause.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

public interface StyleMap extends ConfigurationElement {

    String getStyleName();
    void setStyleName(String styleName);

    int getCount();
    StyleMapClause getStyleMapClause(int index) throws IndexOutOfBoundsException;

    void clear() throws UnsupportedOperationException;
    void remove(int index) throws IndexOutOfBoundsException, UnsupportedOperationException;
    
    StyleMapCondition newStyleMapCondition(String toStyle) throws UnsupportedOperationException;
    StyleMapDefault setStyleMapDefault(String toStyle) throws UnsupportedOperationException;

    /**
     * StyleMapImpl tries conditions in order, then the default, and returns the input name when
     * nothing maps.
     */
    String mapStyle(String styleName, StyleRequestContext requestContext);
}
