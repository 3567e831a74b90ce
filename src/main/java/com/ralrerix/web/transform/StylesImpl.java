/*
 * Style collection of the catalog, keyed by style name. Its list base creates StyleImpl items
 * under Style nodes, and the typed getters cast the base items to Style.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.concurrent.ReadWriteLock;

public class StylesImpl extends AbstractStyleCatalogList implements Styles {

    private static final String CLASSNAME = "com.ralrerix.web.transform.StylesImpl";

    protected static final String NODE_STYLES = "Styles";

    public StylesImpl() {
        
    }
    StylesImpl(ReadWriteLock lock, StyleCatalog styleCatalog) {
    }

    public Style getStyle(int index) throws IndexOutOfBoundsException {
        return (Style) get(index);
    }

    public Style getStyle(String name) {
        return (Style) get(name);
    }

    public Style newStyle(String styleName) throws IllegalArgumentException, UnsupportedOperationException {
        return (Style)newItem(styleName);
    }

    public void addStyle(Style style) {
        // Stores the style under its current name. The cast accepts only StyleImpl instances;
        // other Style types throw ClassCastException.
        put(style.getName(), (StyleImpl)style);
    }

    public void copyContents(Style from, Style to) {
        StyleImpl fromStyle = (StyleImpl)from;
        // Calls populate on the source style with the target as argument; the source must be a
        // StyleImpl.
        fromStyle.populate(to);
    }

    @Override
    protected Class getListClass() {
        return StyleImpl.class;
    }

    @Override
    protected String getListNodeName() {
        return StyleImpl.NODE_STYLE;
    }

}
