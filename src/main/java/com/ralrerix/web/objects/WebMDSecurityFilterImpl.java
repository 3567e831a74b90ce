/*
 * Holds a security filter made of an expression, a top level and a bottom level, and moves it to
 * and from XML. Building goes through buildOis and then buildXMLBody, each handing off to the
 * expression and the two levels in the same order. Parsing enters at handleBody, which resets the
 * three parts with init and then lets MdsfHandler and DmyHandler route child elements into them.
 * The dirty state joins the base object's flag with those of the three parts, and markAsUnmodified
 * clears all of them. saveXMLState and restoreState wrap the object in a state element for saving
 * and reloading.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebMDSecurityFilterImpl extends WebObjectInfoImpl implements WebMDSecurityFilter
{
    private WebExpressionImpl expr;
    private WebDimtyImpl topLevel;
    private WebDimtyImpl bottomLevel;

    WebMDSecurityFilterImpl(WebObjectsFactory factory)
    {
        // Both constructors pass the fixed type 58 to the base class and then call init, so none
        // of the three parts is null after construction.
        super(factory, 58);
        init();
    }

    WebMDSecurityFilterImpl(WebObjectsFactory factory, String mdsfID)
    {
        super(factory, mdsfID, 58);
        init();
    }

    /**
     * Replaces the expression and both levels with fresh empty objects. handleBody calls it again
     * before parsing, so a reloaded filter keeps no parts from an earlier read.
     */
    private void init()
    {
        expr = new WebExpressionImpl(factory, this);
        topLevel = new WebDimtyImpl(factory);
        bottomLevel = new WebDimtyImpl(factory);
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.users.WebMDSecurityFilter#getExpression()
     */
    public WebExpression getExpression()
    {
        return expr;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.users.WebMDSecurityFilter#getTopLevel()
     */
    public WebDimty getTopLevel()
    {
        return topLevel;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.users.WebMDSecurityFilter#getBottomLevel()
     */
    public WebDimty getBottomLevel()
    {
        return bottomLevel;
    }

    public String getExpressionPlainText()
    {
        return expr.getPlainText();
    }

    void buildOis(WebXMLBuilder bldr)
    {
        // The base class entries come first, then the expression and the two levels, each passed
        // this filter.
        super.buildOis(bldr);
        expr.buildOis(bldr, this);
        topLevel.buildOis(bldr, this);
        bottomLevel.buildOis(bldr, this);
    }

    void buildXMLBody(WebXMLBuilder bldr)
    {
        // Writes an mdsf element holding the expression body, then tl and bl wrappers around each
        // level. Every element opened here is also closed here.
        bldr.addChild("mdsf");
        expr.buildXMLBody(bldr, false);
        bldr.addChild("tl");
        topLevel.buildXMLBody(bldr);
        bldr.closeElements("tl", true);
        bldr.addChild("bl");
        bottomLevel.buildXMLBody(bldr);
        bldr.closeElements("bl", true);
        bldr.closeElements("mdsf", true);
    }

    public boolean isDirty()
    {
        return super.isDirty() || expr.isModified()
                || topLevel.isDirty || bottomLevel.isDirty;
    }

    void markAsUnmodified()
    {
        // The expression's modified flag is cleared through its root node, which is cast to
        // WebNodeImpl, so the root must be of that class.
        super.markAsUnmodified();
        ((WebNodeImpl)(expr.getRootNode())).setModified(false);
        topLevel.isDirty=false;
        bottomLevel.isDirty=false;
    }

    protected AbstractHandler getStateHandler() throws UnsupportedOperationException
    {
        return new StateHandler();
    }

    void handleBody (SAXSupport parser, String elemType, AttributesXt atts) throws SAXException
    {
        // Only mdsf is handled; any other element type leaves the filter unchanged.
        if ("mdsf".equals(elemType)){
            init(); // reset to empty
            new MdsfHandler(parser);
        }
    }

    class MdsfHandler extends AbstractHandler
    {
        MdsfHandler(SAXSupport parser)
        {
            super(parser);
        }

        protected void doStartElement(String namespaceURI, String localName, String qName,
                AttributesXt attribs) throws SAXException
        {
            // Reacts only at depth 1. An exp element goes to the expression's own parser, while tl
            // and bl each get a DmyHandler bound to the matching level object.
            if(depth==1)
            {
                if ("exp".equals(localName))
                {
                    expr.handleRoot(parser, WebMDSecurityFilterImpl.this, attribs);
                }
                else if ("tl".equals(localName))
                {
                    new DmyHandler(parser, topLevel);
                }
                else if ("bl".equals(localName))
                {
                    new DmyHandler(parser, bottomLevel);
                }

            }
        }

        protected void doEndElement(String namespaceURI, String localName, String qName)
                throws SAXException
        {
        }
    }

    class DmyHandler extends AbstractHandler
    {
        WebDimtyImpl dmyObj;
        DmyHandler(SAXSupport parser, WebDimtyImpl dmyObj)
        {
            super(parser);
            this.dmyObj = dmyObj;
        }

        protected void doStartElement(String namespaceURI, String localName, String qName,
                AttributesXt attribs) throws SAXException
        {
            if(depth==1)
            {
                // Hands a dmy element to the level given at construction, so this one class serves
                // both tl and bl.
                if ("dmy".equals(localName))
                {
                    dmyObj.handleDmy(parser, attribs, WebMDSecurityFilterImpl.this);
                }
            }
        }

        protected void doEndElement(String namespaceURI, String localName, String qName)
                throws SAXException
        {
        }
    }

    public class StateHandler extends AbstractHandler
    {

        protected void doStartElement(String namespaceURI,
                                        String localName,
                                        String qName,
                                        Attributes attribs) throws Exception
        {
            if (depth==1)
            {
                if ("state".equals(localName))
                {
                    // Calls the base class version of handleEmbedded directly.
                    WebMDSecurityFilterImpl.super.handleEmbedded(parser);
                }
            }
        }

        protected void doEndElement(String namespaceURI,
                                      String localName,
                                      String qName) throws Exception
        {
        }

    }

    protected void saveXMLState(StringBuffer buffer, int stateTag)
            throws UnsupportedOperationException
    {
        WebXMLBuilder bldr = new WebXMLBuilder(buffer);

        bldr.addChild("state");
        bldr.addAttribute("did", getID());
        bldr.addAttribute("tp", getType());
        bldr.addAttribute("stp", getSubType());

        // Any other stateTag, or tag 1 on a clean object that is not new, emits only the empty
        // state element with did, tp and stp. The finally block closes state even when buildXML
        // throws.
        try
        {
            // 2 always writes the data, 1 only for dirty or new objects
            boolean writeData = stateTag == 2
                    || (stateTag == 1 && (isDirty() || isNew()));

            if (writeData)
            {
                super.buildXML(bldr);
            }

        }
        finally
        {
            bldr.closeElements("state", true);
        }
    }

    public boolean restoreState(SAXSupport parser,
                                String namespaceURI,
                                String localName,
                                String qName,
                                Attributes attribs)
    {
        // Returns true only if the base class embedded parse finishes. A SAXException yields false
        // instead of propagating, but other exceptions are not caught.
        boolean bOK = false;
        try
        {
            super.handleEmbedded(parser);
            bOK=true;
        }
        catch (SAXException e)
        {
            // just use the default value of bOK=false, restore failed
        }
        return bOK;
    }

}
