/*
 * Holds one token's value, numeric type, level, state and section type, plus an optional object
 * reference, an extra value/type pair and an optional element set, and writes them out as a "tkn"
 * XML node. The stream parser fills these fields through the setters, and WebTokenStreamImpl later
 * calls buildXML on each token in list order. Type, level and state are written only when
 * non-zero, so a reader that defaults them to 0 gets the same values back. buildXML does not write
 * the section type.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.webapi.EnumDSSXMLTokenTypes;

class WebTokenImpl implements WebToken {

    private String value;

    private int type;

    private int sectionType;

    private WebObjectInfo object;

    private int level;

    private int state;

    private String extraValueType;
    private String extraValue;
    private WebElements elements;

    public int getSectionType() {
        return this.sectionType;
    }

    public void setSectionType(int type) {
        this.sectionType = type;
    }

    public int getLevel() {
        return this.level;
    }

    public WebObjectInfo getObject() {
        return this.object;
    }

    public int getState() {
        return this.state;
    }

    public int getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    public void setObject(WebObjectInfo obj) {
        this.object = obj;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setState(int state) {
        this.state = state;
    }
    
    /**
     * @return the extraValue
     */
    public String getExtraValue() {
        return this.extraValue;
    }

    /**
     * @return the extraValueType
     */
    public String getExtraValueType() {
        return this.extraValueType;
    }

    /**
     * @param extraValue the extraValue to set
     */
    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    /**
     * @param extraValueType the extraValueType to set
     */
    public void setExtraValueType(String extraValueType) {
        this.extraValueType = extraValueType;
    }

    /**
     * @return the elements
     */
    public WebElements getElements() {
        return this.elements;
    }

    /**
     * @param elements the elements to set
     */
    public void setElements(WebElements elements) {
        this.elements = elements;
    }

    /**
     * Writes an "extra" child only when both the extra value and its type are non-empty; if either
     * is null or empty, nothing is written. The chain closes the element at once, so the builder
     * is back inside "tkn" for the next child.
     */
    private void buildExtraXML(WebXMLBuilder builder) {
		if(StringUtils.isNotEmpty(this.extraValue) && StringUtils.isNotEmpty(this.extraValueType)) {		    
		    builder.addChild("extra")
		    	   .addAttribute("vtp", this.extraValueType)
		    	   .addAttribute("v", this.extraValue)
		    	   .closeElement();
		}
	}

    /**
     * The closing closeElement must balance the opening addChild("tkn"), and each child opened in
     * between is closed before the next starts, so the caller's builder position is unchanged
     * after each token.
     */
    void buildXML(WebXMLBuilder builder) {
        builder.addChild("tkn");

        // add base attributes
        builder.addAttribute("v", this.getValue());
        // The parser's loadTokenAttrs defaults "tp", "lv" and "sta" to 0, so leaving zeros out
        // round-trips to the same values.
        if (this.getType() != 0) {
            builder.addAttribute("tp", this.getType());
        }

        if (this.getLevel() != 0) {
            builder.addAttribute("lv", this.getLevel());
        }

        if (this.getState() != 0) {
            builder.addAttribute("sta", this.getState());
        }

        // add object info
        if (this.getObject() != null) {
            // The object is written inside an "orf" child by its own buildObjectNode; the cast
            // requires the object to be a WebObjectInfoImpl.
            builder.addChild("orf");
            ((WebObjectInfoImpl) this.getObject()).buildObjectNode(builder);
            builder.closeElement();
        }
        
        // The extra pair is serialized only for tokens that have an object or are CSI field unit
        // tokens; for other tokens it stays in memory and is not written.
        if (null != this.getObject() || this.getType() == EnumDSSXMLTokenTypes.DssTokenTypeCSIFieldUnit) {
            this.buildExtraXML(builder);
        }
        // the subtotals list is written as an answer tree
        if(this.getElements() != null) {
            // Elements go into their own "extra" child, so a token with both an extra pair and
            // elements produces two "extra" children; the cast requires a WebElementsImpl.
            builder.addChild("extra");
            ((WebElementsImpl)this.getElements()).buildAnswerXML(builder);
            builder.closeElement();
        }

        // close the node
        builder.closeElement();
    }
}
