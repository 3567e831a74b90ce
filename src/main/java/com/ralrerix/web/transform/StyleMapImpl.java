/*
 * One style map keyed by its from_style. It holds a list of MapCondition clauses and one
 * MapDefault clause as child configuration elements. Clause indexes list the conditions first, in
 * order, then the default at index equal to the condition count. The default only counts when its
 * to_style is non-empty. mapStyle tries the conditions in order, falls back to the default, and
 * otherwise returns the incoming name.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;

public class StyleMapImpl extends AbstractStyleCatalogElement implements StyleMap {

    public static final String ELEM_NAME_STYLEMAP = "StyleMap";
    public static final String ATTR_NAME_STYLEMAP_FROM_STYLE = "from_style";

    private static final String CLASS_NAME = "com.ralrerix.web.transform.StyleMapImpl";

    public StyleMapImpl() {
        setNodeName(ELEM_NAME_STYLEMAP);

        registerElementList("MapCondition", StyleMapConditionImpl.class);
        registerElement("MapDefault", StyleMapDefaultImpl.class, true);
    }

    public String getStyleName() {
        return getStrAttribute(ATTR_NAME_STYLEMAP_FROM_STYLE);
    }

    public void setStyleName(String styleName) {
        setStrAttribute(ATTR_NAME_STYLEMAP_FROM_STYLE, styleName);
    }

    public int getCount() {
        // For example, three conditions and a default with to_style "basic" give 4; the same
        // default with an empty to_style gives 3.
        return getStyleMapConditions().size() + (existDefaultClause() ? 1 : 0);
    }

    public StyleMapClause getStyleMapClause(int index) throws IndexOutOfBoundsException {
        int conditionsCount = getStyleMapConditions().size();
        if (index < conditionsCount) {
            return (StyleMapCondition)getStyleMapConditions().get(index);
        } else if (index == conditionsCount && existDefaultClause()) {
            return getStyleMapDefault();
        }
        throw new IndexOutOfBoundsException("index is " + index
                + ". The size is " + (conditionsCount + 1));
    }

    public void clear() throws UnsupportedOperationException {

        // First we will clear out MapCondition(s). Since the addition of these two
        // types of clauses are totally independent from each other, we will clear
        // MapConditions separately from the MapDefault.

        AbstractConfigurationElement.FilteredList mapConditionList = getList("MapCondition");
        // Goes from the last index down, so if each delete shrinks the list, the indexes still to
        // visit stay valid.
        for (int i = mapConditionList.size() - 1; i >= 0; i--) {
            delete(mapConditionList.get(i).getKey());
        }
        // Now we clear the MapDefault
        delete("MapDefault");
    }

    public void remove(int index) throws IndexOutOfBoundsException, UnsupportedOperationException {
        int conditionsCount = getStyleMapConditions().size();
        if (index < conditionsCount) {
            delete(((StyleMapConditionImpl)getList("MapCondition").get(index)).getKey());
        } else if (index == conditionsCount && existDefaultClause()) {
            delete("MapDefault");
        } else {
            throw new IndexOutOfBoundsException("index is " + index + ". The size is " + (conditionsCount + 1));
        }
    }

    public StyleMapCondition newStyleMapCondition(String toStyle) throws UnsupportedOperationException {
        StyleMapCondition mapCondition = new StyleMapConditionImpl();
        mapCondition.setToStyle(toStyle);
        // The key comes from mapper and additional data, neither of which is set here, so
        // conditions created through this method share one key.
        setElement(mapCondition.getKey(), mapCondition);
        return mapCondition;
    }

    public StyleMapCondition newStyleMapCondition(String toStyle, String mapper, String addlData) {
        StyleMapConditionImpl mapCondition = new StyleMapConditionImpl();
        // Mapper and additional data are set before setElement because they form the key the
        // condition is stored under.
        mapCondition.setMapper(mapper);
        mapCondition.setAdditionalData(addlData);
        mapCondition.setToStyle(toStyle);
        setElement(mapCondition.getKey(), mapCondition);
        return mapCondition;
    }

    public StyleMapDefault setStyleMapDefault(String toStyle) throws UnsupportedOperationException {
        // An existing default is reused and stored again under the fixed MapDefault key, so
        // repeated calls keep a single default.
        StyleMapDefault mapDefault = getStyleMapDefault();
        if (mapDefault == null) {
            mapDefault = new StyleMapDefaultImpl();
        }
        mapDefault.setToStyle(toStyle);
        setElement("MapDefault", mapDefault);
        return mapDefault;
    }

    public String mapStyle(String fromStyle, StyleRequestContext context) {
        String toStyle = null;
        HashList conditions = getStyleMapConditions();
        // The first condition that is met and gives a non-null name wins. A met condition with a
        // null name is passed over. For example, A (not met) then B (met, to "mobile") returns
        // "mobile" without trying the default.
        for (int i = 0; i < conditions.size(); i++) {
            toStyle = evelCondition((StyleMapClause)conditions.get(i), fromStyle, context);
            if (toStyle != null) {
                break;
            }
        }
        if (toStyle == null && existDefaultClause()) {
            toStyle = evelCondition(getStyleMapDefault(), fromStyle, context);
        }
        return toStyle != null ? toStyle : fromStyle;
    }

    @Override
    protected String getKeyAttribute() {
        return ATTR_NAME_STYLEMAP_FROM_STYLE;
    }

    private HashList getStyleMapConditions() {
        return getList("MapCondition").getElements();
    }

    private StyleMapDefault getStyleMapDefault() {
        return (StyleMapDefault)getElement("MapDefault");
    }

    private String evelCondition(StyleMapClause mapClause, String fromStyle, StyleRequestContext context) {
        StyleMapperResult result = mapClause.mapStyle(fromStyle, context);
        return result.wereConditionsMet() ? result.getMappedStyleName() : null;
    }

    private boolean existDefaultClause() {
        // A default with an empty to_style is treated as absent by getCount, getStyleMapClause,
        // remove and mapStyle.
        StyleMapDefault mapDefault = getStyleMapDefault();
        return mapDefault != null && StringUtils.isNotEmpty(mapDefault.getToStyle());
    }

}
