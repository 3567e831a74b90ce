/*
 * Turns prompt XML, read through SAX events, into fields of the WebPromptImpl that the parser
 * wraps. handleBody reads the attributes of the "pif" element and then creates one of two
 * handlers. In full mode it creates PifHandler. In answer mode, chosen by the forAnswer flag that
 * handleEmbedded sets first, it creates AnswerPifHandler. These handlers and their nested handlers
 * send child elements to hook methods such as handlePa, handleShortPa and handleTypeSpecific,
 * which subclasses implement for each prompt type. AnswerRootHandler walks answer XML, builds the
 * first nested prompt it meets, and copies that prompt's answer back to the outer prompt.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Subclasses supply the abstract hooks for answers and type-specific elements. The handlers below
 * are inner classes, so they write straight into the prompt this parser wraps.
 */
abstract class WebPromptParser extends WebOISAXParser
{
    WebPromptParser(WebPromptImpl wpi)
    {
        super(wpi);
    }

    /**
     * The cast holds because every constructor path passes a WebPromptImpl to super.
     */
    WebPromptImpl getWebPromptImpl()
    {
        return (WebPromptImpl)this.object;
    }

    @Override
    void handleBody(SAXSupport parser, String strTag, AttributesXt attributes)
            throws SAXSupportException
    {

        // Only the "pif" element carries prompt state, so every other tag reaching this hook is
        // ignored.
        if (!"pif".equals(strTag))
        {
            return;
        }

        // "pin" falls back to 0 when absent. "pt" is read with no default, so its absence is
        // handled by SAXSupport.
        getWebPromptImpl().pin = SAXSupport.getIntAttribute("pif", attributes, "pin", 0);
        getWebPromptImpl().pt = SAXSupport.getIntAttribute("pif", attributes, "pt");

        // for answers, not all attributes are exported
        if (!getWebPromptImpl().forAnswer)
        {
            // In full mode "cl" and "usd" default to false here and "mr" defaults to true.
            // handleTypicalState uses a different default for "usd".
            getWebPromptImpl().closedFlag = SAXSupport.getBoolAttribute(attributes, "cl");
            getWebPromptImpl().ain = SAXSupport.getBoolAttribute(attributes, "ain");

            boolean canceledFlag = SAXSupport.getBoolAttribute(attributes, "icn");

            getWebPromptImpl().meaning = attributes.getValue("mn");

            getWebPromptImpl().mergeFlag = SAXSupport.getBoolAttribute(attributes, "mr", true);

            getWebPromptImpl().reuseMode = SAXSupport.getIntAttribute("pif", attributes, "ru");

            getWebPromptImpl().title = attributes.getValue("ttl");

            getWebPromptImpl().usedFlag = SAXSupport.getBoolAttribute(attributes, "usd", false);

            // Marked populated before the child elements are parsed, so the end-of-pif validation
            // in PifHandler sees a populated prompt.
            getWebPromptImpl().setPopulated(true);

            // The handler is created only for its effect on the parser; the instance is not kept.
            // The cancel flag travels with it and is applied when the pif element ends.
            new PifHandler(parser, canceledFlag);
        }
        else
        {
            // Answer mode reads only locations and the first answer slot, not properties, data
            // sources or user answers.
            new AnswerPifHandler(parser);
        }

    }

    /**
     * handleBody branches on forAnswer, so the flag is set before the embedded content is parsed.
     * embeddedFlag is raised only for full parses; an answer-mode parse leaves it as it was.
     */
    void handleEmbedded(SAXSupport parser, boolean forAnswer) throws SAXException
    {
        getWebPromptImpl().forAnswer = forAnswer;
        if (!getWebPromptImpl().forAnswer)
        {
            getWebPromptImpl().embeddedFlag = true;
        }
        super.handleEmbedded(parser);
    }

    /**
     * Same ordering as handleEmbedded, for the Mi variant of the embedded parse.
     */
    void handleEmbeddedMi(SAXSupport parser, boolean forAnswer) throws SAXException
    {
        getWebPromptImpl().forAnswer = forAnswer;
        if (!getWebPromptImpl().forAnswer)
        {
            getWebPromptImpl().embeddedFlag = true;
        }
        super.handleEmbeddedMi(parser);
    }

    void handlePifEnd(SAXSupport parser, String strTag) {
    }

    abstract void handleShortPa(SAXSupport parser, Attributes attributes) throws SAXSupportException;

    void handleDataSources(SAXSupport parser, Attributes attributes) {
        new DataSourceHandler(parser, attributes);
    }

    void handleUserAnswers(SAXSupport parser, Attributes attributes) {
        new UserAnswersHandler(parser);
    }

    abstract void handleTypeSpecificTypicalState(SAXSupport parser, String strTag, Attributes attributes) throws SAXException;

    /**
     * Reads the short "typical state" form of a prompt. Absent "cl" means not closed, and absent
     * "usd" means used, the reverse of the pif default.
     */
    void handleTypicalState(SAXSupport parser, Attributes attributes) throws SAXSupportException
    {
        getWebPromptImpl().closedFlag = SAXSupport.getBoolAttribute(attributes, "cl", false);
        getWebPromptImpl().usedFlag = SAXSupport.getBoolAttribute(attributes, "usd", true);

        // The same dirty flag marks both the web state and the body, so one attribute controls
        // both.
        final boolean dirty = SAXSupport.getBoolAttribute(attributes, "dirty", false);
        getWebPromptImpl().setWebStateDirty(dirty);
        getWebPromptImpl().setBodyDirty(dirty);
        // When "disp_n" is absent the current display name is kept rather than cleared.
        getWebPromptImpl().displayName = SAXSupport.getStrAttribute(attributes, "disp_n", getWebPromptImpl().displayName);
        // Slot 0 is cleared first so that it holds only what a "pa" child inside the typical state
        // provides; with no such child it stays null.
        getWebPromptImpl().answers[0] = null;

        new TypicalStateHandler(parser);
    }

    abstract void handlePa(SAXSupport parser, int iAnswer, Attributes attributes) throws SAXException;

    /**
     * Execute any processing at the end of a prompt answer tag.  Default implementation
     * does nothing.
     *
     * @param parser - The calling parser object passed in during SAX parsing.
     * @param iAnswer - The index of the prompt answer
     */
    protected void handlePaEnd(SAXSupport parser, int iAnswer)
    {
        // Default implementation prevents subclasses from having to provide a dummy method.
    }

    /**
     * Builds a search either from a new id ("did") or, when "did" is missing or empty, from an
     * already known dependent object named by "rfd". The search then parses its own embedded XML.
     */
    WebSearchImpl handleSearch(SAXSupport parser, Attributes attributes) throws SAXException
    {
        WebSearchImpl search = null;
        String id = attributes.getValue("did");
        if (id != null && id.length() > 0)
        {
            search = new WebSearchImpl(getWebPromptImpl().factory, id);
        }
        else
        {
            search = (WebSearchImpl)getDependent(attributes.getValue("rfd"));
        }
        // The flags are set before parsing and async is switched off after it, so the search
        // returned to the caller is synchronous.
        search.setFlags(1);
        search.handleEmbedded(parser);
        search.setAsync(false);
        return search;
    }

    abstract void handleTypeSpecific(SAXSupport parser, String strTag, Attributes attributes) throws SAXException;

    void handleTypeSpecificEnd(SAXSupport parser, String strTag, String strCdata)
    {
        // default implementation
    }

    /**
     * Escapes a value so that it can be written inside a double-quoted XML attribute.
     */
    private static String escapeAttribute(String value)
    {
        // A null value is returned as null. For example, a<"b"> becomes a&lt;&quot;b&quot;&gt;.
        // Single quotes are left as they are, since values here are always written inside double
        // quotes.
        if (value == null)
        {
            return null;
        }
        // Output is at least as long as the input, so the input length is the starting capacity.
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Used by handleTypicalState. It sends each direct "pa" child to handleShortPa and every other
     * direct child to the type-specific hook.
     */
    class TypicalStateHandler extends AbstractHandler
    {
        public TypicalStateHandler(SAXSupport parser)
        {
            super(parser);
        }

        @Override
        protected void doStartElement(String uri, String localName, String strQName, AttributesXt attributes) throws SAXException
        {
            // Deeper elements belong to the child being handled and are skipped here.
            if (depth != 1)
            {
                return;
            }

            if ("pa".equals(localName))
            {
                handleShortPa(parser, attributes);
            }
            else
            {
                handleTypeSpecificTypicalState(parser, localName, attributes);
            }

        }

        @Override
        protected void doEndElement(String s, String s1, String s2)
        {
        }

    }

    /**
     * Checks each direct "pa" child against the prompt's prime location before passing it to
     * handleShortPa. The int constructor argument is not stored.
     */
    class ShortAnswerHandler extends AbstractHandler
    {

        ShortAnswerHandler(SAXSupport parser, int i)
        {
            super(parser);
        }

        @Override
        protected void doStartElement(String uri, String localName, String strQName, AttributesXt attributes) throws SAXException
        {
            if (depth != 1)
            {
                return;
            }
            if ("pa".equals(localName))
            {
                // With no prime location there is nothing to check against, and the answer is
                // accepted as is.
                if (getWebPromptImpl().primeLoc != null)
                {
                    // A "key" attribute is compared with the prompt key. Without one, "did" must
                    // equal the prime location id. For example, primeLoc id "A1" with did="B2", or
                    // with no "did" at all, fails and throws.
                    if (attributes.getValue("key") != null)
                    {
                        if (!attributes.getValue("key").equals(getWebPromptImpl().getKey()))
                        {
                            SAXSupportException ex = new SAXSupportException("Invalid short answer key (DSS ID");
                            Log.logger.logp(Level.SEVERE, CLASSNAME, "doStartElement", "EXCEPTION", ex);
                            throw ex;
                        }
                    }
                    else if (!getWebPromptImpl().primeLoc.getId().equals(attributes.getValue("did")))
                    {
                        {
                            // The failure is logged at SEVERE before the exception is thrown, so
                            // it is recorded even if a caller catches it.
                            SAXSupportException ex = new SAXSupportException("Invalid short answer key (DSS ID");
                            Log.logger.logp(Level.SEVERE, CLASSNAME, "doStartElement", "EXCEPTION", ex);
                            throw ex;
                        }
                    }
                }
                handleShortPa(parser, attributes);
            }
        }

        @Override
        protected void doEndElement(String s, String s1, String s2)
        {
        }

        private static final String CLASSNAME = "com.ralrerix.web.objects.WebPromptParser$ShortAnswerHandler";

    }

    /**
     * Starts a ShortAnswerHandler at a direct "rsl" child. At depth 3 it builds a nested prompt
     * from the first "oi" element of type prompt that has no "mf" attribute.
     */
    class AnswerRootHandler extends AbstractHandler
    {

        @Override
        protected void doStartElement(String uri, String localName, String strQName, AttributesXt attributes) throws SAXException
        {
            if (depth == 1 && "rsl".equals(localName))
            {
                new ShortAnswerHandler(parser, 2);
            }
            else if (depth == 3 && "oi".equals(localName) && prompt == null && attributes.getValue("mf") == null)
            {
                // object type 10: prompt
                if (attributes.getIntValue("tp") == 10)
                {
                    // The prompt subtype from "stp" chooses which WebPromptImpl the factory method
                    // builds.
                    int nSubType = attributes.getIntValue("stp");
                    // create with the master's message id, since this is the prompt we're getting from the
                    // answer xml, not some nested prompt
                    prompt = WebPromptsImpl.createPrompt(attributes.getValue("did"), nSubType, getWebPromptImpl().factory, getWebPromptImpl().messageId);
                    // The nested prompt shares the outer prompt's owner collection and is parsed
                    // in answer mode, so only its answer is read.
                    prompt.setOwnerPrompts(getWebPromptImpl().ownerPrompts);
                    ((WebPromptParser)prompt.getSAXParser()).handleEmbedded(parser, true);
                }
            }
        }

        @Override
        protected void doEndElement(String s, String s1, String s2)
        {
            // Depth 3 with the same tag name matches the "oi" that created the prompt. Its answer,
            // possibly null, replaces the outer prompt's answer.
            if (depth == 3 && "oi".equals(s1) && prompt != null)
            {
                // set the prompt answer implicitly
                getWebPromptImpl().setAnswerOrNull(prompt.getAnswerOrNull());
            }
        }

        /**
         * Stays null until the first matching "oi"; after that the null test blocks any later "oi"
         * elements.
         */
        private WebPromptImpl prompt;

        AnswerRootHandler()
        {
        }
    }

    /**
     * Answer-mode counterpart of PifHandler. It records locations, and it reads a "pa" only when
     * the attribute for answer slot 0 is present.
     */
    private class AnswerPifHandler extends AbstractHandler
    {
        AnswerPifHandler(SAXSupport parser)
        {
            super(parser);
        }

        @Override
        protected void doStartElement(String s, String s1, String s2, AttributesXt attributes) throws SAXException
        {
            if (depth == 1)
            {
                if ("loc".equals(s1))
                {
                    WebPromptImpl.Location loc = new WebPromptImpl.Location(attributes);
                    getWebPromptImpl().locations.add(loc);
                    // When several locations have the prime flag set, the last one parsed becomes
                    // primeLoc.
                    if (loc.ipm)
                    {
                        getWebPromptImpl().primeLoc = loc;
                    }
                }
                else if ("pa".equals(s1))
                {
                    if (attributes.getValue(WebPromptImpl.attrNames[0]) != null)
                    {
                        handlePa(parser, 0, attributes);
                    }
                }
            }
        }

        @Override
        protected void doEndElement(String s, String s1, String s2)
        {
        }

    }

    /**
     * Creates one UserAnswerHandler for each direct "user_answer" child.
     */
    private class UserAnswersHandler extends AbstractHandler
    {

        @Override
        protected void doStartElement(String s, String s1, String s2, AttributesXt attributes) throws SAXException
        {
            if (depth == 1)
            {
                if ("user_answer".equals(s1))
                {
                    new UserAnswerHandler(parser);
                }
            }
        }

        @Override
        protected void doEndElement(String s, String s1, String s2)
        {
        }

        UserAnswersHandler(SAXSupport parser)
        {
            super(parser);
        }
    }

    /**
     * Builds one user answer. A "pao" child supplies a copy of a referenced answer, "pa_reuse"
     * sets its reuse mode, and the end of the element adds it to the prompt's user answers.
     */
    private class UserAnswerHandler extends AbstractHandler
    {

        @Override
        protected void doStartElement(String s, String s1, String s2, AttributesXt attributes)
                throws SAXException
        {
            if (depth != 1)
            {
                return;
            }
            if ("pao".equals(s1))
            {
                final String rfd = attributes.getStrValue("rfd");
                // The referenced answer must already be known as a dependent under the "rfd" id.
                final WebPromptAnswerImpl answer = (WebPromptAnswerImpl)getDependent(rfd);

                // Get new shared copy of prompt answer and copy the referenced (rfd) answer into it.
                promptAnswer = (WebPromptAnswerImpl)getWebPromptImpl().getUserAnswers().newPromptAnswer();
                promptAnswer.copyOi(answer);
                // Marked not new because it comes from existing content rather than user input.
                promptAnswer.setIsNew(false);
            }
        }

        @Override
        protected void doEndElement(String uri, String localName, String strQName)
        {
            if (depth == 1 && "pa_reuse".equals(localName))
            {
                try
                {
                    // The reuse mode is taken from the text of "pa_reuse"; for example "2" sets
                    // reuse 2.
                    int reuse = Integer.parseInt(getText());
                    promptAnswer.setReuseInternal(reuse);
                }
                catch (NumberFormatException nfe)
                {
                	/* Unparsable reuse modes are ignored. */ 
                }
            }
            else if (depth == 0)
            {
                ((WebUserAnswersImpl) getWebPromptImpl().getUserAnswers()).addInternal(promptAnswer);
            }
        }

        WebPromptAnswerImpl promptAnswer;

        UserAnswerHandler(SAXSupport parser)
        {
            super(parser);
        }

    }

    /**
     * Full-mode handler for a pif element's children. It tracks the current answer slot between
     * the start and end of each "pa", and at the end of pif it applies the cancel flag and
     * validates the prompt.
     */
    private class PifHandler extends AbstractHandler
    {

        @Override
        protected void doStartElement(String uri, String localName, String strQName, AttributesXt attributes) throws SAXException
        {
            if (depth == 1)
            {
                if ("loc".equals(localName))
                {
                    // Add the location structure
                    WebPromptImpl.Location loc = new WebPromptImpl.Location(attributes);
                    getWebPromptImpl().locations.add(loc);
                    if (loc.ipm)
                    {
                        getWebPromptImpl().primeLoc = loc;
                    }
                }
                else if ("prs".equals(localName))
                {
                    if (shouldParsePrs())
                    {
                       // The property set is created lazily, on the first "prs" that
                       // shouldParsePrs accepts, and reused after that.
                       if (getWebPromptImpl().propSet == null)
                           getWebPromptImpl().propSet = new WebPromptPropertiesImpl(getWebPromptImpl().factory, getWebPromptImpl());
                       getWebPromptImpl().propSet.handlePrs(parser, attributes);
                    }
                }
                else if ("pa".equals(localName))
                {
                    iAnswer = -1;
                    // The slot is the first of the four answer attributes present. For example, if
                    // only attrNames[2] is present, iAnswer is 2.
                    for (int i = 0; i < 4; i++)
                    {
                        if (attributes.getValue(WebPromptImpl.attrNames[i]) != null)
                        {
                            iAnswer = i;
                            break;
                        }
                    }
                    // A "pa" with none of the four attributes is skipped, but iAnswer stays -1, so
                    // handlePaEnd receives -1 when that element ends.
                    if (iAnswer == -1)
                    {
                        return;
                    }
                    if (iAnswer == 0)
                    {
                        // Records that the first slot, the original answer, was present in the
                        // XML.
                        getWebPromptImpl().originalAnswerFlag = true;
                    }
                    handlePa(parser, iAnswer, attributes);
                }
                else if ("dsrcs".equals(localName))
                {
                    handleDataSources(parser, attributes);
                }
                else if ("user_answers".equals(localName))
                {
                    handleUserAnswers(parser, attributes);
                }
                else
                {
                    handleTypeSpecific(parser, localName, attributes);
                }
            }
        }

        @Override
        protected void doEndElement(String uri, String localName, String strQName) throws SAXException
        {
            // Depth 0 is the end of pif itself. The answer is cleared for a canceled prompt before
            // style properties are applied and before validation, so validation sees the canceled
            // state.
            if (depth == 0)
            {
                if (canceledFlag)
                {
                    getWebPromptImpl().answers[0] = null;
                }
                getWebPromptImpl().updatePromptPropertiesFromStyleMap();
                getWebPromptImpl().validatePrompt();
                handlePifEnd(parser, localName);
            }
            else if (depth == 1)
            {
                // Empty text leaves min unchanged. Non-numeric text is kept in min while minInt
                // keeps its earlier value; for example "abc" sets min to "abc", while "5" also
                // sets minInt to 5.
                if ("min".equals(localName))
                {
                    if (getText().length() > 0)
                    {
                        getWebPromptImpl().min = getText();
                        try
                        {
                            getWebPromptImpl().minInt = Integer.parseInt(getWebPromptImpl().min);
                        }
                        catch (NumberFormatException e)
                        {
                        }
                    }
                }
                else if ("max".equals(localName))
                {
                    // Same rules as min: text is kept even when it does not parse, and maxInt
                    // changes only for a valid int.
                    if (getText().length() > 0)
                    {
                        getWebPromptImpl().max = getText();
                        try
                        {
                            getWebPromptImpl().maxInt = Integer.parseInt(getWebPromptImpl().max);
                        }
                        catch (NumberFormatException e)
                        {
                        }
                    }
                }
                else if ("pa".equals(localName))
                {
                    handlePaEnd(parser, iAnswer);
                }
                else if ("prs".equals(localName))
                {
                	if (shouldParsePrs())
                    {
                        // Defaults are added only when the same test let the start of "prs" create
                        // and fill propSet.
                        PromptPropertyFixer.addDefaultPromptProperties(getWebPromptImpl().propSet);
                    }
                }
                else
                {
                    handleTypeSpecificEnd(parser, localName, getText());
                }
            }
        }

        /**
         * Properties are parsed unless the prompt is both a definition and populatable.
         */
        private boolean shouldParsePrs()
        {
            return !getWebPromptImpl().isDefinition() || !getWebPromptImpl().isPopulatable();
        }

        PifHandler(SAXSupport parser, boolean cflag)
        {
            super(parser);
            canceledFlag = cflag;
        }

        private boolean canceledFlag;
        private int iAnswer; // Current answer index

    }

    /**
     * Rebuilds the "dsrcs" element as an XML string for the prompt. It also collects the "xt" type
     * of each data source and the flags of the first data source with bit 1 set in "fg".
     */
    private class DataSourceHandler extends AbstractHandler
    {
        private StringBuffer sb;
        private ArrayList<String> xdaTypeAL;
        /**
         * Zero means no browsable data source has been seen yet. Any accepted value has bit 1 set
         * and so is nonzero, which makes later sources skip the check.
         */
        private int browsableXdaFlags = 0;

        DataSourceHandler(SAXSupport parser, Attributes attributes)
        {
            super(parser);
            xdaTypeAL = new ArrayList<>();
            sb = new StringBuffer(1024);
            sb.append("<dsrcs ");
            // Attribute names come from getLocalName and are not escaped, while values go through
            // escapeAttribute. Each pair is followed by a space, giving output such as a="1" >.
            for (int i = 0; i < attributes.getLength(); i++)
            {
                sb.append(attributes.getLocalName(i) + "=\"");
                sb.append(escapeAttribute(attributes.getValue(i)) + "\" ");
            }
            sb.append(">");
        }

        @Override
        protected void doStartElement(String uri, String localName, String strQName, AttributesXt attributes)
        {
            if (depth == 1 && "dsrc".equals(localName))
            {
                sb.append("<dsrc ");
                for (int i = 0; i < attributes.getLength(); i++)
                {
                    String attrName = attributes.getLocalName(i);
                    String value = attributes.getValue(i);
                    sb.append(attrName + "=\"");
                    sb.append(escapeAttribute(value) + "\" ");
                    if ("xt".equals(attrName))
                    {
                        xdaTypeAL.add(value);
                    }
                    else if ("fg".equals(attrName) && browsableXdaFlags == 0)
                    {
                        // A non-numeric "fg" makes parseInt throw a NumberFormatException out of
                        // this handler. For example, fg="5" gives 5 & 1 = 1, so it is kept, while
                        // fg="4" is skipped.
                        int flags = Integer.parseInt(value);
                        // keep the flags of the first browsable data source
                        if ((flags & 1) == 1)
                        {
                            browsableXdaFlags = flags;
                        }
                    }
                }
                // Each "dsrc" is written self-closed, and its own children are not copied.
                sb.append("/>");
            }
        }

        @Override
        protected void doEndElement(String uri, String localName, String strQName)
        {
            // For example, two sources with xt="3" fg="2" and xt="4" fg="5" give xdaTypes {3, 4}
            // and xdaFlags 5.
            if (depth == 0)
            {
                sb.append("</dsrcs>");
                getWebPromptImpl().setDataSources(sb.toString());
                // When no "xt" attribute was seen, the existing xdaTypes array is left in place.
                // Each collected "xt" must parse as an int.
                if (xdaTypeAL != null && xdaTypeAL.size() > 0)
                {
                    getWebPromptImpl().xdaTypes = new int[xdaTypeAL.size()];
                    for (int i = 0; i < xdaTypeAL.size(); i++)
                    {
                        getWebPromptImpl().xdaTypes[i] = Integer.parseInt(xdaTypeAL.get(i));
                    }
                }
                // Always assigned, so a dsrcs element with no browsable source resets xdaFlags to
                // 0.
                getWebPromptImpl().xdaFlags = browsableXdaFlags;
            }
        }
    }

}
