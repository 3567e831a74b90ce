/*
 * Attribute header that keeps the attribute form given through setWebAttributeForm, and finds its
 * attribute through the target of the header's title.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

class WebAttributeHeaderImpl extends WebHeaderImpl implements
        WebAttributeHeader
{
    WebAttributeForm attForm;

    protected WebAttributeHeaderImpl(WebReportGridFactory factory, int level)
    {
        super(factory, level);
    }

    public WebAttributeForm getWebAttributeForm()
    {
        return attForm;
    }

    /**
     * Returns the title's target cast to WebAttribute only when its type is attribute, and null
     * for any other type.
     */
    public WebAttribute getWebAttribute() throws WebObjectsException
    {
        WebObjectInfo wui = getTitle().getTarget();
        return (wui.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute ? (WebAttribute)wui : null);
    }

    public String toString()
    {
        return super.toString() + "+[" + "form=" + this.attForm + ']';
    }

    void setWebAttributeForm(WebAttributeForm form)
    {
        attForm = form;
    }

    /**
     * True only for an attribute target of recursive subtype. A target that is not an attribute
     * gives null here, and therefore false.
     */
    public boolean canExpandCollapse() throws WebObjectsException
    {
        WebAttribute att = getWebAttribute();
        return (att != null
                && att.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeAttributeRecursive);
    }
}
