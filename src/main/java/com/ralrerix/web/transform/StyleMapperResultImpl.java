/*
 * Mutable holder of a mapping outcome. Whether conditions were met and the style name are set in
 * the constructor and can be changed by setters.
 */
package com.ralrerix.web.transform;

public class StyleMapperResultImpl implements StyleMapperResult {

    private boolean conditionsMet;
    /**
     * StyleMapConditionImpl overwrites this with its to_style when conditions are met.
     */
    private String preferredStyleName;

    public StyleMapperResultImpl(boolean conditionsMet, String preferredStyleName) {
        this.conditionsMet = conditionsMet;
        this.preferredStyleName = preferredStyleName;
    }

    public boolean wereConditionsMet() {
        return this.conditionsMet;
    }

    public String getMappedStyleName() {
        return preferredStyleName;
    }

    public void setMappedStyleName(String preferredStyle) {
        this.preferredStyleName = preferredStyle;
    }

    public void setWereConditionsMet(boolean conditionsMet) {
        this.conditionsMet = conditionsMet;
    }
    
}
