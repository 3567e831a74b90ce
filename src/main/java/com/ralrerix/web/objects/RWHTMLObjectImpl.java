/*
 * Returns an HTML field instance's content by its definition's HTML type: 0 means a URL, 1 means
 * HTML text, and any other value throws IllegalStateException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.rw.RWHTMLObject;

class RWHTMLObjectImpl extends RWObjectImpl implements RWHTMLObject
{
    RWHTMLObjectImpl(RWUnitDefImpl parentDef)
    {
        super(parentDef);
    }

    RWHTMLDefImpl getHTMLDefImpl(){
        return (RWHTMLDefImpl)getDefImpl();
    }

    public Object getValue() {
        // getHTMLType parses the format value, so a non-numeric HTMLType throws
        // NumberFormatException before the switch.
        int htmlType = getHTMLDefImpl().getHTMLType();
        switch (htmlType) {
            case 0 : {
                // The instance's own hyperLink (type 0) or value (type 1) wins. The format's URL
                // or HTMLText is used only when that field is empty, with an empty string as the
                // format default.
                if (StringUtils.isEmpty(hyperLink)) {
                    return getDefImpl().getFormat()
                    .getValue("FormattingHTML",
                            "URL", "");
                } else {
                    return hyperLink;
                }
            }
            case 1 : {
                if (StringUtils.isEmpty(value)) {
                    return getDefImpl().getFormat().getValue(
                            "FormattingHTML",
                            "HTMLText",
                            ""); 
                } else {
                    return value;
                }
            }
            default : {
                throw new IllegalStateException(
                        "Unknown FormattingHTML HTMLType: " + htmlType
                );
            }
        }
    }
    
    /**
     * Gets the raw data value: the URL or HTML text stored in the
     * format, depending on the HTML type.
     */

    public String getRawDataValue() {
        // Unlike getValue, this reads only the format values and never the instance's hyperLink or
        // value.
        int htmlType = getHTMLDefImpl().getHTMLType();
        switch (htmlType) {
            case 0 : {
                return getDefImpl().getFormat().getValue(
                        "FormattingHTML", 
                        "URL", 
                        ""
                );
            }
            
            case 1 : {
                return getDefImpl().getFormat().getValue(
                    "FormattingHTML", 
                    "HTMLText", 
                    ""
                );
            }
            
            default : {
                throw new IllegalStateException(
                    "Unknown FormattingHTML HTMLType: " + htmlType
                );
            }
        }
    }

}
