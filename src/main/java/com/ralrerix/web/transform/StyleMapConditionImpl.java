/*
 * Condition clause of a style map. It asks the StyleMapper of its mapper definition to map a
 * style, passing its additional data. When the conditions are met, it replaces the mapped name
 * with its own to_style if one is set. The mapper definition is found by name in the owning
 * catalog and cached until the mapper changes or caches are cleared. Its key combines mapper and
 * additional data.
 */
package com.ralrerix.web.transform;

public class StyleMapConditionImpl extends AbstractStyleMapClauseImpl implements StyleMapCondition {

    public static final String ELEM_NAME_MAPCONDITION         = "MapCondition";
    public static final String ATTR_NAME_MAPCONDITION_TO_STYLE = "to_style";
    public static final String ATTR_NAME_MAPCONDITION_MAPPER = "mapper";
    public static final String ATTR_NAME_MAPCONDITION_ADDL_DATA = "addl_data";

    private MapperDefn mapperDefn;

    public StyleMapConditionImpl() {
        super(CLAUSE_CONDITION);
        setNodeName(ELEM_NAME_MAPCONDITION);
    }

    public MapperDefn getMapperDefn() {
        if (mapperDefn == null) {
            StyleCatalog styleCatalog = getStyleCatalog();
            if (styleCatalog != null) {
                mapperDefn = styleCatalog.getMapperDefns().getMapperDefn(getMapper());
            }
        }
        return mapperDefn;
    }

    public void setMapperDefn(MapperDefn mapperDefn) {
        setMapper(mapperDefn.getName());
        // Set after setMapper, which clears the cache, so the given definition is the one kept.
        this.mapperDefn = mapperDefn;
    }

    public String getMapper() {
        return getStrAttribute(ATTR_NAME_MAPCONDITION_MAPPER);
    }

    public void setMapper(String mapper) {
        setStrAttribute(ATTR_NAME_MAPCONDITION_MAPPER, mapper);
        mapperDefn = null;
    }

    public String getAdditionalData() {
        return getStrAttribute(ATTR_NAME_MAPCONDITION_ADDL_DATA);
    }

    public void setAdditionalData(String addlData) {
        setStrAttribute(ATTR_NAME_MAPCONDITION_ADDL_DATA, addlData);
    }

    public StyleMapperResult mapStyle(String styleName, StyleRequestContext context) {
        StyleMapperResult result = getMapperDefn().getStyleMapperInstance().mapStyle(styleName, context, getAdditionalData());
        if (result.wereConditionsMet()) {
            String toStyle = getToStyle();
            // A null or empty to_style keeps the name the mapper chose.
            if (toStyle != null && !toStyle.equals("")) {
                result.setMappedStyleName(toStyle);
            }
        }
        return result;
    }

    public String getToStyle() {
        return getStrAttribute(ATTR_NAME_MAPCONDITION_TO_STYLE);
    }

    public void setToStyle(String styleName) {
        setStrAttribute(ATTR_NAME_MAPCONDITION_TO_STYLE, styleName);
    }

    @Override
    protected String getKeyAttribute() {

        // The key of the StyleMapCondition is based on the mapper and the additional data,
        // both stored as attributes (see getKey), so there is no single key attribute.
        return null;
    }

    public Object getKey() {
        // Key is mapper, "::", then additional data. For example, mapper "device" with data
        // "phone" gives "device::phone".
        return getStrAttribute(ATTR_NAME_MAPCONDITION_MAPPER)
                    + "::" + getStrAttribute(ATTR_NAME_MAPCONDITION_ADDL_DATA);
    }

    @Override
    protected boolean isKeyAttribute(String attribName) {
        // Changing either of these attributes changes the key.
        return ATTR_NAME_MAPCONDITION_MAPPER.equals(attribName)
                || ATTR_NAME_MAPCONDITION_ADDL_DATA.equals(attribName);
    }

    @Override
    protected void clearCaches() {
        super.clearCaches();
        mapperDefn = null;
    }
}
