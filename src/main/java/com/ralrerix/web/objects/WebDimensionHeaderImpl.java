/*
 * Header that carries an attribute and an attribute form. The package setters assign them after
 * construction, and the getters return null until then.
 */
package com.ralrerix.web.objects;

class WebDimensionHeaderImpl extends WebHeaderImpl implements WebDimensionHeader
{
    WebAttribute att;
    WebAttributeForm attForm;

    protected WebDimensionHeaderImpl(WebReportGridFactory factory, int displayOrderGridAreaOrdinal)
    {
        super(factory, displayOrderGridAreaOrdinal);
    }

    public WebAttribute getWebAttribute()
    {
        return this.att;
    }

    public WebAttributeForm getWebAttributeForm()
    {
        return this.attForm;
    }

    public String toString()
    {
        // Adds the attribute and form to the superclass text; either may print as null if it was
        // never set.
        return (super.toString() + "+[attribute=" + this.att + " form=" + this.attForm + ']');
    }

    void setWebAttribute(WebAttribute att)
    {
        this.att = att;
    }

    void setWebAttributeForm(WebAttributeForm attForm)
    {
        this.attForm = attForm;
    }

}
