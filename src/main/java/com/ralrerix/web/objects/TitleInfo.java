package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

/**
 * <code>TitleInfo</code> class associates the following five element: <br>
 * <ul>
 * <li><code>WebTitleImpl </code> - title that contains a
 * <code>WebAttribute</code> represented by the unit. The unit itself
 * represents an AttributeNode.
 * <li><code>WebAttribute</code> - attribute of the <code>AttributeNode
 * </code>. This parameter can be undefined if the
 * <code> WebTitleImpl</code> is defined.
 * <li><code>WebAttributeForm</code> - attribute form corresponding to the
 * attribute. If attribute is set but no form is given then the attribute
 * title is used.
 * <li><code>WebSubTitleImpl</code> - subtitle that corresponds to the grid
 * header or the pin displayed or any DE object, which defines an element for
 * <code> AttributeNode</code> specified by WebTitleUnit.
 * <li><code>TitleUnitImpl</code> - title unit for the <code>
 * AttributeNode</code> on the grid. For example, items  in title bar or subtitle units that were added to the grid context area.
 */
class TitleInfo
{
    // if WebAttribute is undefined, title specificies the attribute
    private final WebTitleImpl title;

    private final WebAttribute attribute;

    private final WebAttributeForm form;

    private final WebSubTitleImpl subtitle;

    private WebTitleUnitImpl elements;

    TitleInfo(WebTitleImpl title, WebAttribute attribute, WebAttributeForm form, WebSubTitleImpl subtitle)
    {
        this.title = title;
        this.attribute = attribute;
        this.form = form;
        this.subtitle = subtitle;
    }
    
    TitleInfo(WebTitleImpl title, WebAttributeForm form, WebSubTitleImpl subtitle)
    {
        this(title,null,form,subtitle);
    }
    
    TitleInfo(WebTitleImpl title, WebSubTitleImpl subtitle)
    {
        this(title,null,null,subtitle);
    }
    
    TitleInfo(WebTitleImpl title)
    {
        this(title,null,null,null);
    }

    WebTitleImpl getTitle()
    {
        return title;
    }
    
    WebAttribute getAttribute()
    {
        return attribute;
    }

    WebAttributeForm getAttributeForm()
    {
        return form;
    }

    /**
     * The subtitle is used when present; otherwise the title is used.
     */
    WebTitleUnitImpl getTitleUnitParent()
    {
        return subtitle != null ? (WebTitleUnitImpl) subtitle : (WebTitleUnitImpl) title;
    }

    WebSubTitleImpl getSubTitle()
    {
        return subtitle;
    }

    /**
     * Computed on first call and cached. A WebObjectsException is rethrown unchecked.
     */
    WebTitleUnitImpl getTitleUnitElements()
    {
        if (elements == null)
        {
            try
            {
                WebTitleUnit tu = getTitleUnitParent();
                
                // Move up until a unit of type 12 or 14, or of type 47 with
                // subtype 12033, is found; otherwise stop at the topmost unit.
                search:
                while ((tu.getParent() != null) && (tu.getTarget() != null))
                {
                    switch (tu.getTarget().getType())
                    {
                        case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
                        case EnumDSSXMLObjectTypes.DssXmlTypeDimension:
                            break search;
                        case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
                            if (tu.getTarget().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeConsolidationManaged)
                            {
                                break search;
                            }
                            break;
                        default:
                            break;
                    }
                    
                    tu = tu.getParent();
                }
                
                elements = (WebTitleUnitImpl) tu;
            }
            catch (WebObjectsException e)
            {
                throw new MSTRUncheckedException(e);
            }
        }

        return elements;
    }
}
