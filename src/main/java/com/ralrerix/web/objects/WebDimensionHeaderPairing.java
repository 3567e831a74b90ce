/*
 * Fixed pairing of an attribute with one of its forms; neither field can change after
 * construction.
 */
package com.ralrerix.web.objects;

class WebDimensionHeaderPairing
{
    final WebAttribute att;
    final WebAttributeForm form;



    WebDimensionHeaderPairing(WebAttribute att, WebAttributeForm form)
    {
        super();
        this.att = att;
        this.form = form;

    }

    WebAttribute getWebAttribute()
    {
        return this.att;
    }

    WebAttributeForm getWebAttributeForm()
    {
        return this.form;
    }

    /**
     * Prints only the names, so both att and form must be non-null here or a NullPointerException
     * is thrown.
     */
    public String toString()
    {
        return ("[attribute=" + this.att.getName() + " form=" + this.form.getName() + ']');
    }

}
