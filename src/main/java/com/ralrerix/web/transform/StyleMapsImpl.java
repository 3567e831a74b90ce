/*
 * List of style maps keyed by from-style name. Its list base creates StyleMapImpl items under
 * StyleMap nodes. mapStyle finds the map for the incoming style and hands the work to it.
 */
package com.ralrerix.web.transform;

public class StyleMapsImpl extends AbstractStyleCatalogList implements StyleMaps {
    public static final String ELEM_NAME_STYLEMAPS = "StyleMaps";

    private static final String CLASS_NAME = "com.ralrerix.web.transform.StyleMapsImpl";

    @Override
    public StyleMap getStyleMap(int index) throws IndexOutOfBoundsException {
        return (StyleMap)super.get(index);
    }

    public StyleMap getStyleMap(String styleName) throws IllegalArgumentException {
        return (StyleMap)get(styleName);
    }

    public StyleMap newStyleMap(String styleName) throws IllegalArgumentException, UnsupportedOperationException {
        return (StyleMap)newItem(styleName);
    }

    public String mapStyle(String fromStyle, StyleRequestContext requestContext) {
        // A style with no map entry is returned unchanged, and the request context is not used.
        if (!containsKey(fromStyle)) {
            return fromStyle;
        }
        StyleMap styleMap = getStyleMap(fromStyle);
        return styleMap.mapStyle(fromStyle, requestContext);
    }

    @Override
    protected Class getListClass() {
        return StyleMapImpl.class;
    }

    @Override
    protected String getListNodeName() {
        return StyleMapImpl.ELEM_NAME_STYLEMAP;
    }
}
