/*
 * Declares one clause of a style map, tagged by a type constant as condition or default, with a
 * target style and a mapStyle step that yields a result.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

public interface StyleMapClause extends ConfigurationElement {

    public static final int CLAUSE_UNKNOWN = 0;
    public static final int CLAUSE_CONDITION = 1;
    public static final int CLAUSE_DEFAULT = 2;

    int getType();

    String getToStyle();
    void setToStyle(String styleName);

    StyleMapperResult mapStyle(String styleName, StyleRequestContext context);

}
