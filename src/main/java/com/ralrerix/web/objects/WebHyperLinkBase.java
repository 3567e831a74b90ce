/*
 * Shared state and XML round trip of a hyperlink: display text, URL, link type, default flag,
 * target object, selector options and prompt answers. handle reads the attributes of an "hl"
 * element and resolves the target through the factory's object source. It then registers
 * HyperlinkHandler, so a nested "prms" element loads the answers. saveXMLState writes the same
 * attribute names. Each setter calls onChange, which forwards to the owning WebHyperLinksImpl.
 * Links built from the factory-only constructor have no parent, so onChange, setDefault and
 * getTuImpl need a link built with a parent.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import org.xml.sax.SAXException;

abstract class WebHyperLinkBase
    implements WebHyperLink
{

    /**
     * Each "prms" start element creates a fresh answers list, so a later "prms" replaces an
     * earlier one.
     */
    private class HyperlinkHandler extends AbstractHandler
    {

        protected void doStartElement(String uri, String name, String qname, AttributesXt attrs)
            throws SAXException
        {
            if("prms".equals(name))
            {
                answers = new WebHyperLinkAnswersImpl(WebHyperLinkBase.this);
                answers.handle(parser, attrs);
            }
        }

        protected void doEndElement(String uri, String name, String qname) throws SAXException
        {
        }

        HyperlinkHandler(SAXSupport parser)
        {
            super(parser);
        }
    }


    WebHyperLinkBase(WebHyperLinksImpl parent)
    {
        // 2 is also the value handle uses when "aopam" is absent.
        defaultAnswerMode = 2;
        defaultAnswer = null;
        this.parent = parent;
        factory = this.parent.getFactory();
    }

    WebHyperLinkBase(WebObjectsFactory factory)
    {
        defaultAnswerMode = 2;
        defaultAnswer = null;
        this.factory = factory;
    }

    /**
     * Answers exist only for link type 1 and are created lazily. For any other type this returns
     * null, even when answers were loaded from XML.
     */
    public WebHyperLinkAnswers getAnswers()
    {
        if(linkType != 1)
            return null;
        if(answers == null)
            answers = new WebHyperLinkAnswersImpl(this);
        return answers;
    }

    /**
     * The base returns null, and WebHyperLinkImpl does not override it.
     */
    public String getAnswerXML()
    {
        return null;
    }

    public String getSelectorOptions()
    {
        return selectorOptions;
    }

    public void setSelectorOptions(String selectorOptions)
    {
        this.selectorOptions = selectorOptions;
        onChange();
    }

    public String getURL()
    {
        return url;
    }

    public void setURL(String url)
    {
        this.url = url;
        onChange();
    }

    public int getLinkType()
    {
        return linkType;
    }

    public void setLinkType(int linkType)
    {
        this.linkType = linkType;
        onChange();
    }

    public boolean isDefault()
    {
        return isDefault;
    }

    /**
     * The parent is told first. Clearing the flag unsets the parent's default only if this link
     * was the default, so calling setDefault(false) on a non-default link leaves the parent
     * untouched.
     */
    public void setDefault(boolean bDefault)
    {
        if(bDefault)
            parent.setDefaultLink(this);
        else
        if(isDefault)
            parent.setDefaultLink(null);
        isDefault = bDefault;
        onChange();
    }

    public int getDefaultAnswerMode()
    {
        return defaultAnswerMode;
    }

    public void setDefaultAnswerMode(int defaultAnswerMode)
    {
        this.defaultAnswerMode = defaultAnswerMode;
        onChange();
    }

    public String getDisplayText()
    {
        return displayText;
    }

    public void setDisplayText(String text)
    {
        displayText = text;
        onChange();
    }

    /**
     * Populates the target on first access. A failed populate is ignored, and the target is
     * returned unpopulated.
     */
    public WebObjectInfo getTargetObject()
    {
        if(target != null && !target.isPopulated())
            try
            {
                target.populate();
            }
            catch(WebObjectsException webobjectsexception) { }
        return target;
    }

    public void setTargetObject(WebObjectInfo target)
    {
        this.target = target;
        onChange();
    }

    WebTemplateUnitImpl getTuImpl()
    {
        return parent.getTuImpl();
    }

    WebHyperLinksImpl getParentImpl()
    {
        return parent;
    }

    WebObjectsFactory getFactory()
    {
        return factory;
    }

    /**
     * Optional string attributes are written only when not empty. The target is stored as id, type
     * and subtype, which handle uses to look it up again. Answers are written only when at least
     * one exists.
     */
    void saveXMLState(WebXMLBuilder state)
    {
        state.addChild("hl");
        state.addBoolAttribute("idf", isDefault);
        state.addAttribute("aopam", defaultAnswerMode);
        if(StringUtils.isNotEmpty(displayText))
            state.addAttribute("dtxt", displayText);
        if(StringUtils.isNotEmpty(url))
            state.addAttribute("url", url);
        state.addAttribute("lt", linkType);
        if(target != null)
        {
            state.addAttribute("tid", target.getID());
            state.addAttribute("ttp", target.getType());
            state.addAttribute("tstp", target.getSubType());
        }
        if(StringUtils.isNotEmpty(selectorOptions))
            state.addAttribute("so", selectorOptions);
        if(answers != null && answers.size() > 0)
            answers.buildState(state);
        state.closeElement();
    }

    void handle(SAXSupport parser, AttributesXt attrs)
        throws SAXSupportException
    {
        isDefault = attrs.getBoolValue("idf");
        defaultAnswerMode = attrs.getIntValue("aopam", 2);
        try
        {
            String targetId = attrs.getValue("tid");
            if(StringUtils.isNotEmpty(targetId))
            {
                int targetType = attrs.getIntValue("ttp");
                int defSubType = -1;
                if(targetType == 55)
                    defSubType = 14081;
                else
                if(targetType == 3)
                    defSubType = 768;
                int targetSubType = attrs.getIntValue("tstp", defSubType);
                target = getFactory().getObjectSource().getObject(targetId, targetType, targetSubType);
            }
        }
        catch(WebObjectsException webobjectsexception) { }
        displayText = attrs.getStrValue("dtxt", "");
        displayText = decode(displayText);
        linkType = attrs.getIntValue("lt", 0);
        if(linkType == 0 || linkType == 2)
        {
            url = attrs.getStrValue("url", "http://");
            url = decode(url);
        }
        selectorOptions = attrs.getStrValue("so", "0");
        // the handler registers itself with the parser
        new HyperlinkHandler(parser);
    }

    /**
     * Reverses the numeric character entities for < > # " & and space. "&" is replaced after the
     * others, so "&#38;#60;" becomes "&#60;" and is not decoded again into "<".
     */
    static String decode(String str)
    {
        // Null or empty input is returned as is. None of the patterns contains a regex
        // metacharacter, so each replaceAll acts as a literal replacement.
        String result = str;
        if(StringUtils.isNotEmpty(str))
            result = result.replaceAll("&#60;", "<").replaceAll("&#62;", ">").replaceAll("&#35;", "#").replaceAll("&#34;", "\"").replaceAll("&#38;", "&").replaceAll("&#32;", " ");
        return result;
    }

    void onChange()
    {
        parent.onChange();
    }

    /**
     * Null for links made with the factory-only constructor.
     */
    protected WebHyperLinksImpl parent;
    protected WebObjectsFactory factory;
    protected int linkType;
    protected boolean isDefault;
    protected WebObjectInfo target;
    protected String url;
    protected String displayText;
    protected WebHyperLinkAnswersImpl answers;
    protected int defaultAnswerMode;
    /**
     * Created lazily by WebHyperLinkImpl.getAnswerImpl and shared by every prompt that has no
     * answer of its own.
     */
    protected WebHyperLinkAnswerImpl defaultAnswer;
    protected String selectorOptions;

}
