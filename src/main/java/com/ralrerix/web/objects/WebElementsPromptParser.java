/*
 * Parses the XML body of an elements prompt into the WebElementsPromptImpl that every handler
 * reads and writes through getWebElementsPromptImpl. handleTypeSpecific and
 * handleTypeSpecificTypicalState choose one of the nested AbstractHandler subclasses by element
 * name. Each handler acts on only one child element and gives the same SAXSupport parser to the
 * object it builds, so that object parses its own embedded content. The origin attribute is shared
 * state: setOrigin re-points answers built before it, and answers built after it take it at
 * construction. The typical-state path writes block settings and the filter onto the origin's
 * element source instead of the prompt.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebElementsPromptParser extends WebPromptParser
{

    /**
     * Handles the body of an "elsrc" element. Its "f" child at depth 1 becomes a new custom group
     * filter, built with the prompt's factory, which parses its own embedded content and is stored
     * as the prompt's esFilter; other elements are ignored.
     */
    private class ElsrcHandler extends AbstractHandler
    {

        protected void doStartElement(String uri, String localName, String name, AttributesXt attrs)
            throws org.xml.sax.SAXException
        {
            if (depth == 1 && "f".equals(localName))
            {
                WebFilterCustomGroupImpl wfcg = new WebFilterCustomGroupImpl(getWebElementsPromptImpl().factory);
                wfcg.handleEmbedded(parser);
                getWebElementsPromptImpl().esFilter = wfcg;
                return;
            } else
            {
                return;
            }
        }

        protected void doEndElement(String uri, String localName, String name)
        {
        }

        ElsrcHandler(SAXSupport parser)
        {
            super(parser);
        }
    }

    private class OrHandler extends AbstractHandler
    {

        protected void doStartElement(String uri, String localName, String name, AttributesXt attrs)
            throws org.xml.sax.SAXException
        {
            // The dependent found by the "rfd" attribute must be a WebAttributeImpl or the cast
            // throws. setOrigin runs first so that origin is set before it is used below; a null
            // lookup makes the origin calls throw a NullPointerException.
            if (depth == 1 && "at".equals(localName))
            {
                String rfd = attrs.getStrValue("rfd");
                setOrigin((WebAttributeImpl)getDependent(rfd));
                String dsd = getWebElementsPromptImpl().getDataSources();
                // Data sources are copied only when non-empty, so a null or "" value leaves the
                // attribute's own setting unchanged.
                if (dsd != null && dsd.length() > 0)
                    getWebElementsPromptImpl().origin.setDataSources(dsd);
                getWebElementsPromptImpl().origin.handleEmbedded(parser);
                return;
            } else
            {
                return;
            }
        }

        protected void doEndElement(String uri, String localName, String name)
        {
        }

        OrHandler(SAXSupport parser)
        {
            super(parser);
        }
    }

    private class ShortPaHandler extends AbstractHandler
    {

        protected void doStartElement(String uri, String localName, String name, AttributesXt attrs)
            throws org.xml.sax.SAXException
        {
            // Only an "es" element two levels in is read, and always into answers slot 0, using
            // the origin current at that moment; if the origin arrives later, setOrigin re-points
            // this answer.
            if (depth == 2 && "es".equals(localName))
            {
                WebElementsImpl elements = new WebElementsImpl(getWebElementsPromptImpl().factory, getWebElementsPromptImpl().origin);
                elements.handleShortXML(parser, attrs);
                getWebElementsPromptImpl().answers[0] = elements;
                return;
            } else
            {
                return;
            }
        }

        protected void doEndElement(String uri, String localName, String name)
        {
        }

        ShortPaHandler(SAXSupport parser)
        {
            super(parser);
        }
    }

    private class ResHandler extends AbstractHandler
    {

        protected void doStartElement(String uri, String localName, String name, AttributesXt attrs)
            throws org.xml.sax.SAXException
        {
            if (depth == 1 && "f".equals(localName))
            {
                String rfd = attrs.getStrValue("rfd");
                WebFilterCustomGroupImpl actualFilter = (WebFilterCustomGroupImpl)getDependent(rfd);
                // Outside a definition, a stand-alone filter whose prompts are not substituted is
                // replaced by a fresh group that holds a shortcut expression to it and carries its
                // name. Otherwise the referenced filter itself is stored and parses the embedded
                // content.
                if (actualFilter.isStandAlone() && !actualFilter.isPromptsSubstituted() && !getWebElementsPromptImpl().isDefinition())
                {
                    WebFilterCustomGroupImpl tmp = new WebFilterCustomGroupImpl(actualFilter.getFactory());
                    getWebElementsPromptImpl().filter = tmp;
                    WebDimensionParser.createShortcutExpression(tmp, actualFilter);
                    tmp.setDisplayNameInternally(actualFilter.getName());
                } else
                {
                    getWebElementsPromptImpl().filter = actualFilter;
                    actualFilter.handleEmbedded(parser);
                }
                return;
            } else
            {
                return;
            }
        }

        protected void doEndElement(String uri, String localName, String name)
        {
        }

        ResHandler(SAXSupport parser)
        {
            super(parser);
        }
    }

    private class TypicalStateResHandler extends AbstractHandler
    {

        protected void doStartElement(String uri, String localName, String name, AttributesXt attrs)
            throws org.xml.sax.SAXException
        {
            // The filter is built from the "did" attribute and fills itself from the embedded
            // content; where it is placed is decided in doEndElement.
            if (depth == 1 && "f".equals(localName))
            {
                String did = attrs.getValue("did");
                tmpFilter = new WebFilterCustomGroupImpl(getWebElementsPromptImpl().factory, did);
                tmpFilter.handleEmbedded(parser);
                return;
            } else
            {
                return;
            }
        }

        protected void doEndElement(String uri, String localName, String name)
            throws org.xml.sax.SAXException
        {
            // On a depth-1 end event, a stand-alone filter without substituted prompts goes to the
            // element source as a shortcut copy, otherwise as it is. Unlike ResHandler, this has
            // no definition check and copies no display name.
            if (depth == 1 && tmpFilter != null)
                if (tmpFilter.isStandAlone() && !tmpFilter.isPromptsSubstituted())
                {
                    WebFilterCustomGroupImpl tmp = new WebFilterCustomGroupImpl(tmpFilter.getFactory());
                    WebDimensionParser.createShortcutExpression(tmp, tmpFilter);
                    getElementSourceImpl().setFilter(tmp);
                } else
                {
                    getElementSourceImpl().setFilter(tmpFilter);
                }
        }

        /**
         * Filter from the last depth-1 "f" start; it stays null until one is seen, which keeps
         * doEndElement from acting.
         */
        private WebFilterCustomGroupImpl tmpFilter;

        TypicalStateResHandler(SAXSupport parser)
        {
            super(parser);
        }
    }


    WebElementsPromptParser(WebElementsPromptImpl elementsPromptImpl)
    {
        super(elementsPromptImpl);
    }

    WebElementsPromptImpl getWebElementsPromptImpl()
    {
        return (WebElementsPromptImpl)object;
    }

    /**
     * Parses one full answer into answers[index]; index must lie within the answers array or an
     * ArrayIndexOutOfBoundsException follows.
     */
    void handlePa(SAXSupport parser, int index, Attributes attrs)
        throws SAXException
    {
        WebElementsImpl elements = new WebElementsImpl(getWebElementsPromptImpl().factory, getWebElementsPromptImpl().origin);
        elements.handleEmbedded(parser);
        getWebElementsPromptImpl().answers[index] = elements;
    }

    void handleTypeSpecific(SAXSupport parser, String localName, Attributes attrs)
        throws SAXException
    {
        // Only "or", "res" and "elsrc" get a handler; other names are ignored. Each new handler is
        // not kept here and receives the parser through its AbstractHandler constructor.
        if ("or".equals(localName))
            new OrHandler(parser);
        else
        if ("res".equals(localName))
            new ResHandler(parser);
        else
        if ("elsrc".equals(localName))
        {
            // 0x80000000 is Integer.MIN_VALUE, the value stored when "bbn" or "bct" is absent.
            getWebElementsPromptImpl().bbn = SAXSupport.getIntAttribute(localName, attrs, "bbn", 0x80000000);
            getWebElementsPromptImpl().bct = SAXSupport.getIntAttribute(localName, attrs, "bct", 0x80000000);
            new ElsrcHandler(parser);
        }
    }

    void handleTypeSpecificTypicalState(SAXSupport parser, String localName, Attributes attrs)
        throws SAXException
    {
        if ("res".equals(localName))
        {
            WebElementSource elsrc = getElementSourceImpl();
            getWebElementsPromptImpl().bbn = SAXSupport.getIntAttribute(localName, attrs, "bbn", 0x80000000);
            // A present value is moved onto the element source and the prompt field is reset to
            // the sentinel, so in typical state the prompt keeps no block setting. For example,
            // bbn="5" gives setBlockBegin(5) and puts bbn back to 0x80000000.
            if (getWebElementsPromptImpl().bbn != 0x80000000)
            {
                elsrc.setBlockBegin(getWebElementsPromptImpl().bbn);
                getWebElementsPromptImpl().bbn = 0x80000000;
            }
            getWebElementsPromptImpl().bct = SAXSupport.getIntAttribute(localName, attrs, "bct", 0x80000000);
            if (getWebElementsPromptImpl().bct != 0x80000000)
            {
                elsrc.setBlockCount(getWebElementsPromptImpl().bct);
                getWebElementsPromptImpl().bct = 0x80000000;
            }
            new TypicalStateResHandler(parser);
        }
    }

    /**
     * Needs the origin to be set; it reads the origin's element source and casts it to
     * WebElementSourceImpl.
     */
    private WebElementSourceImpl getElementSourceImpl()
    {
        return (WebElementSourceImpl)getWebElementsPromptImpl().getOrigin().getElementSource();
    }

    void handleShortPa(SAXSupport parser, Attributes attrs)
    {
        new ShortPaHandler(parser);
    }

    void setOrigin(WebAttributeImpl origin)
    {
        // Answers already parsed are re-pointed to the new origin, so every non-null answer shares
        // it whichever of "or" and the answers came first in the XML.
        getWebElementsPromptImpl().origin = origin;
        for (int i = 0; i < getWebElementsPromptImpl().answers.length; i++)
            if (getWebElementsPromptImpl().answers[i] != null)
                ((WebElementsImpl)getWebElementsPromptImpl().answers[i]).setSource(getWebElementsPromptImpl().origin);

    }
}
