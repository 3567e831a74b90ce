/*
 * Defines the HTML field kind (unit type 107, DSS field type 10). Its HTML type is parsed from the
 * FormattingHTML/HTMLType format value, defaulting to 0, and new instances are RWHTMLObjectImpl.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWHTMLDef;

class RWHTMLDefImpl extends RWFieldDefImpl implements RWHTMLDef
{
    RWHTMLDefImpl(String nodeKey, RWDefinitionImpl rwDef)
    {
        super(107, nodeKey, rwDef);
    }

    int getDssFieldType()
    {
        return 10;
    }

    int getHTMLType(){
        return Integer.parseInt(getFormat().getValue("FormattingHTML", "HTMLType",
                String.valueOf(0)));
    }

    RWObjectImpl newObject() {
        return new RWHTMLObjectImpl(this);
    }
}
