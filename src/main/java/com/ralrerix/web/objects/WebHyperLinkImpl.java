/*
 * The concrete hyperlink, which adds a message id and source type to the base state and applies
 * its stored answers to a set of prompts. getMessageAnswers fetches the message's prompt answers
 * once, from the report server or the document server depending on srcType. It parses them into a
 * WebPromptsImpl and caches the result. answerPrompts calls populateAnswers, which parses msgSrc,
 * gives each prompt its matching answer or the shared default, and records which prompts are
 * closed. It then answers the prompts and reopens the ones recorded as closed.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebHyperLinkImpl extends WebHyperLinkBase
{

    WebHyperLinkImpl(WebHyperLinksImpl parent)
    {
        super(parent);
        msgId = null;
        messageAnswers = null;
        srcAnswers = null;
    }

    WebHyperLinkImpl(WebObjectsFactory factory)
    {
        super(factory);
        msgId = null;
        messageAnswers = null;
        srcAnswers = null;
    }

    WebPrompts getMessageAnswers()
        throws WebObjectsException
    {
        // Fetches only when nothing is cached and a message id is present. msgId is cleared
        // afterwards, including after the swallowed error code, so later calls return the cache or
        // null without contacting a server. Any other error code is rethrown unchecked before
        // msgId is cleared.
        if(messageAnswers == null && StringUtils.isNotEmpty(msgId))
        {
            try
            {
                String rawPrmsXML;
                if(srcType == 1)
                    rawPrmsXML = WebUtils.getReportServer().GetPromptAnswerEx(factory.getIServerSession().getSessionID(), msgId, WebReportSourceImpl.getAllPromptAnswerExtParam());
                else
                    rawPrmsXML = WebUtils.getDocumentServer().GetPromptAnswerEx(factory.getIServerSession().getSessionID(), msgId, CommonDocumentSourceImpl.getAllPromptExtParams());
                // The anonymous message overrides populate and handleExtendableParams to do
                // nothing, so the prompts are built only from rawPrmsXML.
                WebPromptsImpl prompts = new WebPromptsImpl(factory, new WebMessageImpl(factory, msgId) {

                    void handleExtendableParams(SAXSupport saxsupport, Attributes attributes)
                    {
                    }

                    public void populate()
                        throws WebObjectsException
                    {
                    }

                });
                prompts.populate(rawPrmsXML);
                prompts.setClosed(false);
                messageAnswers = prompts;
            }
            catch(MSTRWebAPIException e)
            {
                if(e.getErrorCode() != -2147271032)
                    throw new MSTRUncheckedException(e);
            }
            msgId = null;
        }
        return messageAnswers;
    }

    String getSrcAnswers()
    {
        return srcAnswers;
    }

    void handle(SAXSupport parser, AttributesXt attrs)
        throws SAXSupportException
    {
        super.handle(parser, attrs);
        // "srct" defaults to 1, which selects the report server branch in getMessageAnswers.
        msgId = attrs.getValue("mid");
        srcType = attrs.getIntValue("srct", 1);
    }

    void answerPrompts(WebPromptsImpl promptsImpl, String msgSrc)
        throws WebObjectsException
    {
        answerPrompts(promptsImpl, msgSrc, null);
    }

    /**
     * Example: a required prompt left with an empty answer is canceled and closed in
     * populateAnswers. After promptsImpl.answerPrompts() it is set open again, because
     * closedStatus recorded it as closed.
     */
    void answerPrompts(WebPromptsImpl promptsImpl, String msgSrc, String srcAnswers)
        throws WebObjectsException
    {
        boolean closedStatus[] = populateAnswers(promptsImpl, msgSrc, srcAnswers);
        promptsImpl.answerPrompts();
        for(int i = 0; i < closedStatus.length; i++)
            if(closedStatus[i])
                ((WebPromptImpl)promptsImpl.get(i)).setClosed(false);

    }

    /**
     * Stores srcAnswers first, because addExtraAnswers checks it. The array is sized to the prompt
     * count, and the entry for the prompt with the fixed ID stays false, so that prompt is never
     * reopened.
     */
    private boolean[] populateAnswers(WebPromptsImpl promptsImpl, String msgSrc, String srcAnswers)
        throws WebObjectsException
    {
        this.srcAnswers = srcAnswers;
        try
        {
            WebUtils.parseXML(msgSrc, new AnswersHandler());
        }
        catch(SAXException e)
        {
            throw new MSTRUncheckedException(e);
        }
        boolean closed[] = new boolean[promptsImpl.size()];
        int nPrms = promptsImpl.size();
        for(int i = 0; i < nPrms; i++)
        {
            WebPromptImpl prompt = (WebPromptImpl)promptsImpl.get(i);
            WebHyperLinkAnswerImpl answer = getAnswerImpl(prompt);
            answer.answerPrompt(prompt);
            if(prompt.isRequired() && prompt.isAnswerEmpty())
            {
                prompt.setCanceled();
                prompt.setClosed(true);
            }
            if(!prompt.getID().equals("93B9A8EB46D9C6A4ADA5FEBAB092A7CF"))
                closed[i] = prompt.isClosed();
        }

        if(getDefaultAnswerMode() == 1)
            addExtraAnswers(promptsImpl);
        return closed;
    }

    /**
     * Does nothing when source answers were given. Otherwise it adds each message prompt whose ID
     * is not already among promptsImpl.
     */
    private void addExtraAnswers(WebPromptsImpl promptsImpl)
        throws WebObjectsException
    {
        if(StringUtils.isNotEmpty(srcAnswers))
        {
            return;
        } else
        {
            WebPrompts promptDefs = getMessageAnswers();
            if(promptDefs == null)
                return;
            int nMsgDefs = promptDefs.size();
            for(int i = 0; i < nMsgDefs; i++)
            {
                WebPrompt prompt = promptDefs.get(i);
                if(promptsImpl.getById(prompt.getID()) == null)
                    promptsImpl.addExtraPrompt(prompt);
            }

            return;
        }
    }

    /**
     * Prompts without their own answer share one lazily created default answer that uses
     * defaultAnswerMode; a link saved with no answers gets an empty list, so the default answer
     * still has this link's answers as its parent.
     */
    private WebHyperLinkAnswerImpl getAnswerImpl(WebPrompt prompt)
    {
        if(answers == null)
            answers = new WebHyperLinkAnswersImpl(this);
        WebHyperLinkAnswerImpl answerImpl = (WebHyperLinkAnswerImpl)answers.get(prompt);
        if(answerImpl == null)
        {
            if(defaultAnswer == null)
            {
                defaultAnswer = new WebHyperLinkAnswerImpl(getFactory());
                defaultAnswer.setAnswerModeValue(defaultAnswerMode);
                defaultAnswer.setParentValue(answers);
            }
            answerImpl = defaultAnswer;
        }
        return answerImpl;
    }

    /**
     * Consumed by the first getMessageAnswers call that fetches.
     */
    private String msgId;
    private WebPrompts messageAnswers;
    private String srcAnswers;
    /**
     * 1 selects the report server, and any other value the document server.
     */
    private int srcType;

    /**
     * Passes every start element, whatever its name, to handle, so each element's attributes
     * reload the link's state and register a new HyperlinkHandler.
     */
    private class AnswersHandler extends AbstractHandler
    {

        protected void doStartElement(String uri, String name, String qname, AttributesXt attrs)
            throws SAXException
        {
            WebHyperLinkImpl.this.handle(parser, attrs);
        }

        protected void doEndElement(String uri, String name, String qname) throws SAXException
        {
        }

        AnswersHandler()
        {
        }
    }

}
