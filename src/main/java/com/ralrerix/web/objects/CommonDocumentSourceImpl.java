package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLDocumentServer;
import com.ralrerix.webapi.IDSSXMLInbox;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import org.xml.sax.Attributes;

/**
 * The common parts of web document source implementation and the document instance source part of web object source implementation.
 * <p>
 * Extend this class if you want to implement a document source. The sub-class needs to provide implementation for the abstract methods defined in this class.
 */
abstract class CommonDocumentSourceImpl {

    /**
     * The class name.
     */
    private static final String CLASSNAME = "com.ralrerix.web.objects.CommonDocumentSourceImpl";
    /**
     * The factory used to create object.
     */
    WebObjectsFactory factory;
    /**
     * The style XSL string.
     */
    String styleXSL = "";
    /**
     * The prompt answer.
     */
    String promptAnswer = "";

    /**
     * Constructs a new CommonDocumentSourceImpl instance.
     *
     * @param factory the factory that owns this object source.
     */
    CommonDocumentSourceImpl(WebObjectsFactory factory) {
        this.factory = factory;
    }

    /**
     * Gets the new instance message id.
     *
     * @param documentID the document id.
     * @param flags the instance flags.
     * @param executionFlags the instance execution flags.
     *
     * @return the new instance message id.
     *
     * @exception WebObjectsException if an error occurred.
     */
    String getNewInstanceMessageID(String documentID, int flags, int executionFlags) throws WebObjectsException {
        return getNewInstanceMessageID(documentID, flags, executionFlags, "");
    }

    /**
     * Gets the new instance message id.
     *
     * @param documentID the document id.
     * @param flags the instance flags.
     * @param executionFlags the instance execution flags.
     * @param filterXML the filter XML.
     *
     * @return the new instance message id.
     *
     * @exception WebObjectsException if an error occurred.
     */
    String getNewInstanceMessageID(String documentID, int flags, int executionFlags, String filterXML) throws WebObjectsException {
        return getNewInstanceMessageID(documentID, flags, executionFlags, filterXML, null);
    }

    /**
     * Gets the new instance message id.
     *
     * @param documentID the document id.
     * @param flags the instance flags.
     * @param executionFlags the instance execution flags.
     * @param filterXML the filter XML.
     * @param stateXML the state XML.
     *
     * @return the new instance message id.
     *
     * @exception WebObjectsException if an error occurred.
     */
    String getNewInstanceMessageID(String documentID, int flags, int executionFlags, String filterXML, String stateXML) throws WebObjectsException {
        return getNewInstanceMessageID(documentID, flags, executionFlags, filterXML, stateXML, false);
    }

    /**
     * Gets the new instance message id.
     *
     * @param documentID the document id.
     * @param flags the instance flags.
     * @param executionFlags the instance execution flags.
     * @param filterXML the filter XML.
     * @param stateXML the state XML.
     * @param isAsync whether to execute asynchronously.
     *
     * @return the new instance message id.
     *
     * @exception WebObjectsException if an error occurred.
     */
    String getNewInstanceMessageID(String documentID, int flags, int executionFlags, String filterXML, String stateXML, boolean isAsync) throws WebObjectsException {
        // Starts empty so the exit log in the finally block has a value to print, even when
        // Execute throws before an id is read.
        String messageID = "";
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getNewInstanceMessageID", new Object[]{documentID});
            }

            StringWrapper messageIDWrapper = new StringWrapper();
            IntWrapper statusWrapper = new IntWrapper();

            IDSSXMLDocumentServer documentServer = WebUtils.getDocumentServer();

            try {
                // The prompt answer and style XSL come from this object's fields and not from
                // parameters, so they must be set before this call. The two nulls and the 0 fill
                // the extra arguments of this longer Execute overload.
                documentServer.Execute(factory.getIServerSession().getSessionID(),
                                       documentID,
                                       flags,
                                       executionFlags,
                                       this.promptAnswer,
                                       filterXML,
                                       this.styleXSL,
                                       stateXML,
                                       messageIDWrapper,
                                       statusWrapper,
                                       null,
                                       null,
                                       0,
                                       isAsync);
            } catch (MSTRWebAPIException ex) {
                // Inbox cleanup is only tried when the server handed back a message id before
                // failing; with no id there is nothing to remove.
                if (StringUtils.isNotEmpty(messageIDWrapper.getString())) {
                    switch (ex.getErrorCode()) {
                        // For this one error code the half-created message is removed from the
                        // inbox before the error is rethrown. Any other code leaves the inbox
                        // untouched.
                        case -2147205473:
                            IDSSXMLInbox inbox = DSSXMLClassFactory.getServerSessionInstance().getInbox();
                            try {
                                // The filter XML names the message by its id in the mid attribute.
                                // A failure here is swallowed so the original Execute error is the
                                // one that reaches the caller.
                                inbox.RemoveFromInbox(factory.getIServerSession().getSessionID(),
                                                      "<if><fe mid=\"" + messageIDWrapper.getString() + "\" /></if>",
                                                      0);
                            } catch (MSTRWebAPIException e2) {
                                ;
                            }
                            break;
                        default:
                            ;
                    }
                }
                // Every Execute failure ends up here, whether or not cleanup ran, so callers
                // always see a WebObjectsException that wraps the server error.
                throw new WebObjectsException(ex);
            }

            messageID = messageIDWrapper.getString();

            return messageID;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getNewInstanceMessageID", messageID);
            }
        }
    }

    /**
     * Gets the instance implementation.
     *
     * @param messageID the message id.
     *
     * @return the instance.
     *
     * @exception WebObjectsException if an error occurred.
     */
    CommonDocumentInstanceImpl getInstanceImpl(String messageID) throws WebObjectsException {
        CommonDocumentInstanceImpl instance = null;
        // Subclasses decide how an instance is built from the id. This wrapper only adds
        // FINE-level logging around that lookup.
        instance = this.getInstanceFromMessageID(messageID);
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getInstanceImpl", "Property value", instance);
        }
        return instance;
    }

    /**
     * Gets the instance from message id.
     * <p>
     * The sub-class needs to provide the implemenation.
     *
     * @param messageID the the message id.
     *
     * @return the instance.
     *
     * @exception WebObjectsException if an error occurred.
     */
    abstract CommonDocumentInstanceImpl getInstanceFromMessageID(String messageID) throws WebObjectsException;

    /**
     * Gets the instance from the specified state string.
     *
     * @param state the state string.
     *
     * @return the instance.
     *
     * @exception WebObjectsException if an error occurred.
     */
    CommonDocumentInstanceImpl getInstanceFromStateImpl(String state) throws WebObjectsException {
        CommonDocumentInstanceImpl instance = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getInstanceFromStateImpl", new Object[]{state});
            }
            // An empty message id gives a blank instance whose contents come wholly from the
            // restored state.
            instance = this.getInstanceFromMessageID("");
            // A false result from restoreState is turned into an exception, so callers never
            // receive a half-restored instance.
            if (instance.restoreState(state) == false) {
                WebObjectsException exception = new WebObjectsException("Input string is not a valid instance state string.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getInstanceFromStateImpl", "EXCEPTION", exception);
                throw exception;
            }
            return instance;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstanceFromStateImpl", instance);
            }
        }
    }

    /**
     * Gets the instance from the specified state string.
     *
     * @param parser the parser.
     * @param namespaceURI the namespace of element.
     * @param localName the local name of element.
     * @param qName the qualified name of element.
     * @param atts the attributes of element.
     *
     * @return the instance.
     *
     * @exception WebObjectsException if an error occurred.
     */
    CommonDocumentInstanceImpl getInstanceFromStateImpl(SAXSupport parser, String namespaceURI, String localName, String qName, Attributes atts) throws WebObjectsException {
        CommonDocumentInstanceImpl instance = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getInstanceFromStateImpl", new Object[]{parser});
            }
            instance = this.getInstanceFromMessageID("");
            // This is the SAX form of the same restore: the instance reads its state from the
            // parser's current element onward.
            if (instance.restoreState(parser, namespaceURI, localName, qName, atts) == false) {
                WebObjectsException exception = new WebObjectsException("Input is not a valid instance state.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getInstanceFromStateImpl", "EXCEPTION", exception);
                throw exception;
            }
            return instance;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstanceFromStateImpl", instance);
            }
        }
    }

    /**
     * Gets the prompt answer.
     *
     * @return the prompt answer.
     */
    public String getPromptAnswer() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getPromptAnswer", "Property value", promptAnswer);
        }
        return this.promptAnswer;
    }

    /**
     * Sets the prompt answer.
     *
     * @param promptAnswer the prompt answer.
     */
    public void setPromptAnswer(String promptAnswer) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setPromptAnswer", "Property value", promptAnswer);
        }
        // Null is not rejected here, and the value is passed unchanged as the prompt answer of
        // later Execute calls.
        this.promptAnswer = promptAnswer;
    }

    /**
     * Gets the style XSL string.
     *
     * @return the style XSL string.
     */
    String getStyleXSL() {
        return this.styleXSL;
    }

    /**
     * Sets the style XSL string.
     *
     * @param styleXSL the style XSL string.
     */
    void setStyleXSL(String styleXSL) {
        this.styleXSL = styleXSL;
    }

    /**
     * Refreshes the instance implementation.
     *
     * @param messageID the message id of the instance.
     * @param isRefreshRepromptCalled whether prompts will be reopened.
     * @param flags the refresh flags.
     * @param resultFlags the result flags.
     *
     * @return the refreshed instance.
     *
     * @exception WebObjectsException if an error occurred.
     */
    CommonDocumentInstanceImpl refreshImpl(String messageID, boolean isRefreshRepromptCalled, int flags, int resultFlags) throws WebObjectsException {
        CommonDocumentInstanceImpl instance = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "refreshImpl", new Object[]{messageID, String.valueOf(isRefreshRepromptCalled)});
            }

            String answers = "";

            IntWrapper promptCountWrapper;

            IntWrapper statusWrapper = new IntWrapper();

            IDSSXMLDocumentServer documentServer = WebUtils.getDocumentServer();
            // Failing to read the current answers is not fatal. The refresh goes ahead with empty
            // answers.
            try {
                StringWrapper answerWrapper = new StringWrapper();
                boolean hasAnswers = documentServer.HasPromptAnswerEx(factory.getIServerSession().getSessionID(),
                                                                      messageID,
                                                                      answerWrapper,
                                                                      getPromptExtParams());
                // The answer text is only used when the server reports answers exist; otherwise it
                // stays empty.
                if (hasAnswers) {
                    answers = answerWrapper.getString();
                }
            } catch (Exception e) {
                answers = "";
            }

            promptCountWrapper = new IntWrapper();

            // The instance is looked up before the refresh, because reopening prompts below needs
            // its message object.
            instance = this.getInstanceFromMessageID(messageID);

            int localFlags = flags;
            if (isRefreshRepromptCalled) {
                // This flag is only added for a re-prompt refresh; the caller's flags are kept as
                // they are.
                localFlags |= 4194304;
                // Prompts are only reopened when there are answers to reopen. In that case the
                // answers are replaced by the XML of the reopened prompts, and the prompt count is
                // filled in.
                if (answers != null && answers.length() > 0) {
                    answers = reOpenPrompts(answers, instance.getMessageObject(false),
                                            promptCountWrapper);
                }
            }

            try {

                documentServer.Refresh(factory.getIServerSession().getSessionID(),
                                       messageID,
                                       localFlags,
                                       resultFlags,
                                       answers,
                                       this.styleXSL,
                                       statusWrapper);
            } catch (MSTRWebAPIException ex) {
                throw new WebObjectsException(ex);
            }

            // These results are only copied onto the instance after Refresh succeeds. On failure
            // the instance is left as it was.
            instance.setResultFlags(resultFlags);
            instance.setStyleXSL(this.getStyleXSL());
            instance.setStatus(statusWrapper.getInt());

            // This stays 0 unless prompts were reopened above.
            instance.promptCountForRefresh = promptCountWrapper.getInt();
            instance.isRefreshRepromptCalled = isRefreshRepromptCalled;

            return instance;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "refreshImpl", instance);
            }
        }
    }

    /**
     * Gets the prompt extended parameters.
     *
     * @return the prompt extended parameters.
     */
    static String getPromptExtParams() {
        return "<extendable_parameter><rw_report_result_flags_2>131072</rw_report_result_flags_2></extendable_parameter>";
    }

    /**
     * Gets the extended parameters for all prompts.
     *
     * @return the extended parameters for all prompts.
     */
    static String getAllPromptExtParams() {
        return "<extendable_parameter><rw_report_result_flags_2>1073872896</rw_report_result_flags_2></extendable_parameter>";
    }

    /**
     * Reopens the prompted prompts.
     *
     * @param promptXML the prompt XML.
     * @param message the message object.
     * @param countWrapper the prompt count containing the number of prompted prompts.
     *
     * @return the XML of the prompted prompts.
     *
     * @exception WebObjectsException if an error occurred.
     */
    private String reOpenPrompts(String promptXML, WebMessageImpl message, IntWrapper countWrapper) throws WebObjectsException {
        // The answers are parsed into a prompts collection and marked not closed, so they are
        // re-sent as open prompts. The count reports how many prompts were parsed.
        WebPromptsImpl prompts = new WebPromptsImpl(this.factory, message);
        prompts.populate(promptXML);
        prompts.setClosed(false);
        countWrapper.setInt(prompts.size());
        return prompts.getXML();
    }

    /**
     * Gets the instance from an existing schedule.
     *
     * @param schedule the schedule.
     * @param flags the save flags for this instance.
     * @param resultFlags the result flags for this instance.
     *
     * @return the instance.
     *
     * @exception WebObjectsException if an error occurred.
     */
    CommonDocumentInstanceImpl getInstanceFromScheduleImpl(WebSchedule schedule, int flags, int resultFlags) throws WebObjectsException {
        CommonDocumentInstanceImpl instance = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getInstanceFromScheduleImpl", schedule);
            }

            // Only statements of type 2 are accepted. The cast on the next line depends on this
            // check.
            if (schedule.getRequest().getStatement().getStatementType() != EnumWebStatementType.WebStatementTypeDocument) {
                IllegalArgumentException exception = new IllegalArgumentException("The Schedule passed is not a Document Schedule.");

                Log.logger.logp(Level.WARNING, CLASSNAME, "getInstanceFromScheduleImpl", "EXCEPTION", exception);

                throw exception;
            }

            WebDocumentStatementImpl statement = (WebDocumentStatementImpl)schedule.getRequest().getStatement();

            String targetID = statement.getTargetID();
            if (targetID == null || targetID.length() == 0) {
                IllegalArgumentException exception = new IllegalArgumentException("The Schedule passed does not have a valid target.");

                Log.logger.logp(Level.WARNING, CLASSNAME, "getInstanceFromScheduleImpl", "EXCEPTION", exception);

                throw exception;
            }

            // The prompt answer is read from the statement saved with the schedule, not from this
            // object's promptAnswer field.
            String promptAnswer = ((WebContentStatementImpl)schedule.getRequest().getStatement()).getCurrentPromptAnswer();

            // drop flag 0x20000 from the statement's execution flags
            int executionFlags = statement.getExecutionFlags() & ~0x00020000;

            // keep flag 0x40 only if the caller's flags have it too
            if ((flags & 0x00000040) == 0) {
                // Example: if the statement flags are 0x20040 and the caller's flags lack 0x40,
                // the result is 0x0.
                executionFlags &= ~0x00000040;
            }

            // The executionFlags built above are passed in the flags slot. The caller's flags are
            // only used to decide whether to keep 0x40.
            return executeDocument(targetID, executionFlags, resultFlags, promptAnswer);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstanceFromScheduleImpl", instance);
            }
        }
    }

    /**
     * Gets the instance from an existing subscription. Only document subscriptions
     * are supported.
     *
     * @param subscription the subscription.
     * @param flags the save flags for this instance.
     * @param resultFlags the result flags for this instance.
     *
     * @return the instance.
     *
     * @exception WebObjectsException if an error occurred.
     */
    CommonDocumentInstanceImpl getInstanceFromSubscriptionImpl(WebSubscription subscription, int flags, int resultFlags) throws WebObjectsException {
        CommonDocumentInstanceImpl instance = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getInstanceFromSubscriptionImpl", subscription);
            }

            int subscriptionType = subscription.getContent().getContentType();

            // Only content types 55 and 14081 are accepted. Anything else is rejected before the
            // cast on the next lines.
            if ((subscriptionType != EnumWebSubscriptionContentTypes.CONTENT_TYPE_DOCUMENT) && (subscriptionType != EnumWebSubscriptionContentTypes.CONTENT_TYPE_RW_DOCUMENT)) {
                throw new IllegalArgumentException("Not a document subscription: " + subscription.getContent().getName());
            }

            WebSubscriptionContentDocument content = (WebSubscriptionContentDocument)subscription.getContent();

            String documentID = content.getID();

            if (documentID == null || documentID.length() == 0) {
                IllegalArgumentException exception = new IllegalArgumentException("The Subscription passed does not have a valid target.");

                Log.logger.logp(Level.WARNING, CLASSNAME, "getInstanceFromSubscriptionImpl", "EXCEPTION", exception);

                throw exception;
            }

            // The subscription's delta XML is turned into manipulations and passed in the
            // state-XML slot of Execute.
            return executeDocument(documentID,
                                   flags,
                                   resultFlags,
                                   ((SubscriptionContentHost)content).getCurrentPromptAnswer(),
                                   WebUtils.getManipulations(((SubscriptionContentHost)content).getDeltaXML()));
        } catch (XMLSupportException e) {
            // A failure to parse the delta XML is reported as a WebObjectsException with this
            // fixed error code.
            WebObjectsException weboEx = new WebObjectsException(e.getMessage(),
                                                                 -2147205070);

            Log.logger.logp(Level.SEVERE, CLASSNAME, "getInstanceFromSubscriptionImpl", "EXCEPTION", weboEx);

            throw weboEx;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstanceFromSubscriptionImpl", instance);
            }
        }
    }

    /**
     * Executes the document.
     *
     * @param documentID the document id.
     * @param flags the instance flags.
     * @param resultFlags the result flags.
     * @param promptAnswer the prompt answer.
     * @param manipulations the manipulation XML.
     *
     * @return the instance from the result of executing the document.
     *
     * @exception WebObjectsException if an error occurred.
     */
    private CommonDocumentInstanceImpl executeDocument(String documentID, int flags, int resultFlags, String promptAnswer, String manipulations) throws WebObjectsException {
        CommonDocumentInstanceImpl instance = null;

        StringWrapper messageIDWrapper = new StringWrapper();
        IntWrapper statusWrapper = new IntWrapper();

        IDSSXMLDocumentServer documentServer = WebUtils.getDocumentServer();

        try {
            documentServer.Execute(factory.getIServerSession().getSessionID(),
                                   documentID,
                                   flags,
                                   resultFlags,
                                   promptAnswer,
                                   "",
                                   this.styleXSL,
                                   manipulations,
                                   messageIDWrapper,
                                   statusWrapper);
        } catch (MSTRWebAPIException ex) {
            // Unlike the instance version above, the inbox removal here runs without checking
            // whether a message id was returned.
            switch (ex.getErrorCode()) {
                case -2147205473:
                    IDSSXMLInbox inbox = DSSXMLClassFactory.getServerSessionInstance().getInbox();
                    try {
                        inbox.RemoveFromInbox(factory.getIServerSession().getSessionID(),
                                              "<if><fe mid=\"" + messageIDWrapper.getString() + "\" /></if>",
                                              0);
                    } catch (MSTRWebAPIException e) {
                        ;
                    }
                    break;
                default:
                    ;
            }
            throw new WebObjectsException(ex);
        }

        // The instance is only built after Execute succeeds, from the id the server returned.
        instance = this.getInstanceFromMessageID(messageIDWrapper.getString());

        return instance;
    }

    /**
     * Executes the document.
     *
     * @param documentID the document id.
     * @param flags the instance flags.
     * @param resultFlags the result flags.
     * @param promptAnswer the prompt answer.
     *
     * @return the instance from the result of executing the document.
     *
     * @exception WebObjectsException if an error occurred.
     */
    private CommonDocumentInstanceImpl executeDocument(String documentID, int flags, int resultFlags, String promptAnswer) throws WebObjectsException {
        return executeDocument(documentID, flags, resultFlags, promptAnswer, null);
    }
}
