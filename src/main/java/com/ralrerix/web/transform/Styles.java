/*
 * Declares the catalog's collection of styles, reached by index or name, with creation, removal,
 * adding an existing style and copying one style's contents into another.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

public interface Styles extends ConfigurationElement {
    public int getCount();

    public Style getStyle(int index) throws IndexOutOfBoundsException;
    public Style getStyle(String name);

    public void clear() throws UnsupportedOperationException;
    public void remove(int index) throws IndexOutOfBoundsException, UnsupportedOperationException;
    public void remove(String name) throws IllegalArgumentException, UnsupportedOperationException;

    public Style newStyle(String styleName) throws IllegalArgumentException, UnsupportedOperationException;
    public void addStyle(Style style);
    public void copyContents(Style from, Style to);

}
