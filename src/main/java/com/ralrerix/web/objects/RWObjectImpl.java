/*
 * Leaf unit of a rendered document that holds a value, hyperlink, tooltip and hidden flag set from
 * outside. The hyperlink and tooltip getters fall back to the definition's format when no own
 * value was set. getHyperLinks rebuilds the link collection from the definition's links on each
 * call. As a leaf it has no children, and a visitor sees it only when the iterate settings allow
 * it.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWVisitor;

import org.xml.sax.SAXException;

class RWObjectImpl extends RWUnitImpl
    implements RWObject
{
    private static final String CLASSNAME = "com.ralrerix.web.objects.RWObjectImpl";

    public Object getValue()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getValue", "Property value", value);
        return value;
    }

    void setValue(Object value)
    {
        this.value = value;
    }

    public String getHyperLink()
    {
        // Only null counts as unset here; an empty own hyperlink is returned as is rather than
        // replaced by the format's FormattingNavigation value.
        if (hyperLink != null)
            return hyperLink;
        else
            return getDefImpl().getFormat().getValue("FormattingNavigation", "Hyperlink", "");
    }

    public WebHyperLinks getHyperLinks()
        throws WebObjectsException
    {
        if (getDefinition() instanceof WebHyperLinkContainer)
        {
            // A fresh collection is created on every call and stored in links, which newHyperLink
            // later uses as the owner of new links. It gets one added link per definition link and
            // copies the definition's open-in-new-window setting.
            links = new WebHyperLinksImpl(this);
            WebHyperLinks defLinks = ((AbstractRWLinksDefImpl)getDefinition()).getHyperLinks();
            links.setOpenInNewWindow(defLinks.getOpenInNewWindow());
            for (int i = 0; i < defLinks.size(); i++)
                links.add();

            try
            {
                if (StringUtils.isNotEmpty(resolvedHyperLink))
                {
                    links.handleResolvedHyperLinks(resolvedHyperLink);
                }
            }
            catch (SAXException e)
            {
                // A failure while handling the resolved hyperlink text is logged, not thrown, so
                // the caller still gets the links built so far.
                WebObjectsException wobjEx = new WebObjectsException(e);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getHyperLinks", "EXCEPTION", wobjEx);
            }
            return links;
        } else
        {
            return null;
        }
    }

    public RWDataHyperLinkImpl newHyperLink()
        throws WebObjectsException
    {
        return new RWDataHyperLinkImpl(links);
    }

    void setHyperLink(String id)
    {
        hyperLink = id;
    }

    void setResolvedHyperLink(String id)
    {
        resolvedHyperLink = id;
    }

    public String getToolTip()
    {
        if (toolTip != null)
            return toolTip;
        else
            return getDefImpl().getFormat().getValue("FormattingAppearance", "TooltipText", "");
    }

    void setToolTip(String toolTip)
    {
        this.toolTip = toolTip;
    }

    int getChildCount()
    {
        return 0;
    }

    RWUnitImpl getChildImpl(int i)
    {
        throw new IndexOutOfBoundsException();
    }

    void iterate(RWVisitor visitor, RWIterateSettings settings)
        throws WebObjectsException
    {
        if (settings.visitVisibleOnly(this))
            visitor.onObject(this);
    }

    void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    Object value;
    String hyperLink;
    String resolvedHyperLink;
    private String toolTip;
    private WebHyperLinksImpl links;
    private boolean hidden = false;

    RWObjectImpl(RWUnitDefImpl def)
    {
        super(def);
    }
}
