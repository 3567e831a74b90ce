/*
 * Holds the ordered prompt answers of one hyperlink, read from "prm" elements nested in a "prms"
 * element and written back in that same shape. handle registers PrmsHandler with the SAX parser.
 * For each "prm" start element it creates an answer, lets the answer read its own attributes, and
 * appends it through addImpl. Changes made through add() are passed upward by onChange to the
 * owning link. Answers loaded by parsing go straight through addImpl, so loading raises no change
 * notification. Lookups by prompt match either the prompt's ID or its relative ID.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

class WebHyperLinkAnswersImpl implements WebHyperLinkAnswers
{
    /**
     * Every insertion goes through addImpl, so the list only ever holds WebHyperLinkAnswerImpl
     * instances, and the casts in get, getImpl and the loops rely on that.
     */
    private List answers;
    private WebHyperLinkBase parent;
    private WebObjectsFactory factory;

    private class PrmsHandler extends AbstractHandler {
        PrmsHandler(SAXSupport parser)
        {
            super(parser);
        }

        protected void doStartElement(String uri, String name, String qname, AttributesXt attrs)
            throws SAXException
        {
            if("prm".equals(name))
            {
                WebHyperLinkAnswerImpl answer = new WebHyperLinkAnswerImpl(factory);
                answer.handle(parser, attrs);
                addImpl(answer);
            }
        }

        protected void doEndElement(String uri, String name, String qname) throws SAXException
        {
        }
    }

    /**
     * The factory is taken from the link at construction, so the link must already have its
     * factory set.
     */
    WebHyperLinkAnswersImpl(WebHyperLinkBase link)
    {
        answers = new ArrayList();
        parent = link;
        factory = parent.getFactory();
    }

    public WebHyperLinkAnswer get(int index)
    {
        return (WebHyperLinkAnswer)answers.get(index);
    }

    public int size()
    {
        return answers.size();
    }

    public Iterator elements()
    {
        return answers.iterator();
    }

    public WebHyperLinkAnswer add()
        throws IllegalArgumentException
    {
        WebHyperLinkAnswerImpl answer = new WebHyperLinkAnswerImpl(factory);
        addImpl(answer);
        onChange();
        return answer;
    }

    /**
     * Sets this list as the answer's parent as it is appended, so the answer can reach back to
     * this list.
     */
    void addImpl(WebHyperLinkAnswerImpl prm)
    {
        answers.add(prm);
        prm.setParentValue(this);
    }

    WebTemplateUnitImpl getTuImpl()
    {
        return parent.getTuImpl();
    }

    public void clear()
    {
        answers.clear();
    }

    WebHyperLinkAnswerImpl getImpl(int index)
    {
        return (WebHyperLinkAnswerImpl)answers.get(index);
    }

    WebObjectsFactory getFactory()
    {
        return factory;
    }

    /**
     * Returns null unless the owning link is a WebHyperLinkImpl, the only link type shown that
     * keeps message answers.
     */
    WebPrompts getMessageAnswers()
        throws WebObjectsException
    {
        return (parent instanceof WebHyperLinkImpl)?((WebHyperLinkImpl)parent).getMessageAnswers():null;
    }

    String getSrcAnswers()
    {
        return (parent instanceof WebHyperLinkImpl)?((WebHyperLinkImpl)parent).getSrcAnswers():null;
    }

    boolean containsAnswerFor(String id)
    {
        int size = answers.size();
        for(int i = 0; i < size; i++)
            if(StringUtils.isEqual(id, ((WebHyperLinkAnswerImpl)answers.get(i)).getPromptId()))
                return true;

        return false;
    }

    /**
     * Writes one "prms" element with a child per answer in list order, the same shape PrmsHandler
     * reads back. WebHyperLinkBase only calls it when the list is not empty.
     */
    void buildState(WebXMLBuilder state)
    {
        state.addChild("prms");
        int size = answers.size();
        for(int i = 0; i < size; i++)
            ((WebHyperLinkAnswerImpl)answers.get(i)).buildState(state);

        state.closeElement();
    }

    void handle(SAXSupport parser, AttributesXt attrs)
        throws SAXSupportException
    {
        // the handler registers itself with the parser
        new PrmsHandler(parser);
    }

    /**
     * Forwards to the owning link, which forwards again to its collection.
     */
    void onChange()
    {
        parent.onChange();
    }

    /**
     * The first answer whose prompt ID equals either the prompt's ID or its relative ID wins. The
     * cast to WebObjectInfoImpl is only evaluated when the ID does not match, so other prompt
     * implementations work only if they match by ID.
     */
    public WebHyperLinkAnswer get(WebPrompt prompt)
    {
        if(prompt == null)
            return null;
        int size = answers.size();
        for(int i = 0; i < size; i++)
        {
            WebHyperLinkAnswerImpl answer = (WebHyperLinkAnswerImpl)answers.get(i);
            String promptId = answer.getPromptId();
            if(StringUtils.isEqual(prompt.getID(), promptId) || StringUtils.isEqual(((WebObjectInfoImpl)prompt).getRelativeId(), promptId))
                return answer;
        }

        return null;
    }

}
