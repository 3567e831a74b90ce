/*
 * Outcome of mapping a style: whether the conditions held and the style name to use.
 */
package com.ralrerix.web.transform;

public interface StyleMapperResult {

    boolean wereConditionsMet();
    void setWereConditionsMet(boolean conditionsMet);

    String getMappedStyleName();
    void setMappedStyleName(String preferredStyle);

}
