/*
 * Fallback clause of a style map. It returns a result with conditions met that maps to its
 * to_style, or keeps the incoming name when to_style is empty. For a non-empty to_style one result
 * object is built once, shared by every call, and kept until to_style changes or caches are
 * cleared.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.StringUtils;

public class StyleMapDefaultImpl extends AbstractStyleMapClauseImpl implements StyleMapDefault {
    public static final String ELEM_NAME_MAPDEFAULT = "MapDefault";
    public static final String ATTR_NAME_MAPDEFAULT_TO_STYLE = "to_style";

    private StyleMapperResult result;

    public StyleMapDefaultImpl() {
        super(CLAUSE_DEFAULT);
        setNodeName(ELEM_NAME_MAPDEFAULT);
    }

    public StyleMapperResult mapStyle(String styleName, StyleRequestContext context) {
        if (StringUtils.isEmpty(getToStyle())) {
            // Built fresh on each call, because it carries the incoming name.
            return new StyleMapperResultImpl(true, styleName);
        }
        if (result == null) {
            result = new StyleMapperResultImpl(true, getToStyle());
        }
        return result;
    }

    public String getToStyle() {
        return getStrAttribute(ATTR_NAME_MAPDEFAULT_TO_STYLE);
    }

    public void setToStyle(String styleName) {
        setStrAttribute(ATTR_NAME_MAPDEFAULT_TO_STYLE, styleName);
        this.result = null;
    }

    @Override
    protected String getKeyAttribute() {
        return null;
    }

    @Override
    protected void clearCaches() {
        super.clearCaches();
        this.result = null;
    }
}
