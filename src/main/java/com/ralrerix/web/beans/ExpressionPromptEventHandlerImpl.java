/*
 * Handles requests for an expression prompt bean. processRequest first binds the handler to the
 * bean and its prompt through initUsingKeys. It then handles event 4098001 by setting the answer
 * and passes every other event to the superclass. Setting the answer reads the request value at
 * the prompt's position and either parses it into the prompt or copies a saved answer's
 * expression. In both cases, and on the clear path, it then saves the prompt answer.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebExpressionPromptAnswer;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPromptAnswer;

/**
 * Prompt event handler
 */
public class ExpressionPromptEventHandlerImpl extends
        AbstractPromptEventHandlerImpl {
    // private members
    private ExpressionPromptBean _expressionPromptBean;

    /**
     * Cached prompt; it is replaced on each initUsingKeys call and filled lazily by getWebPrompt
     * if it is still null.
     */
    private WebExpressionPrompt _expPrompt;

    // private static fields
    private static final String CLASSNAME = "com.ralrerix.web.beans.ExpressionPromptEventHandlerImpl";

    // ------------------------------------------------------------
    // Constructor(s)
    // ------------------------------------------------------------

    public ExpressionPromptEventHandlerImpl() {
        setHandlerType(4103);
    }

    // ------------------------------------------------------------
    // Public method(s)
    // ------------------------------------------------------------

    /**
     * processes the requests.
     * 
     * @param keys
     *            the request keys.
     * @return <code>true</code> if the request is successfully processed.
     */
    public boolean processRequest(RequestKeys keys) throws WebException {
        initUsingKeys(keys);
        // With no event, nothing is handled and false is returned.
        if (_event != null) {
            boolean isRequestProcessed = true;

            switch (_event.getID()) {
            case 4098001:
                isRequestProcessed = handleSetAnswer();
                break;
            default:
                isRequestProcessed = super.processRequest(_keys);
                break;
            }
            return isRequestProcessed;
        }
        return false;
    }

    /**
     * Initializes the handler using the keys
     * 
     * @param keys
     *            the request keys
     */
    protected void initUsingKeys(RequestKeys keys) {
        super.initUsingKeys(keys);

        _expressionPromptBean = (ExpressionPromptBean) getWebComponent();
        // The casts require the component to be an ExpressionPromptBean whose prompt is a
        // WebExpressionPrompt.
        _expPrompt = (WebExpressionPrompt) _expressionPromptBean.getWebPrompt();
    }

    /**
     * Returns the webObject
     */
    WebPrompt getWebPrompt() {
        if (null == _expPrompt) {
            _expPrompt = (WebExpressionPrompt) _expressionPromptBean
                    .getWebPrompt();
        }

        return _expPrompt;
    }

    /**
     * sets the prompt answer
     */
    private boolean handleSetAnswer() throws WebException {
        boolean isRequestProcessed = true;

        String inputValue = getValueFromRequest(4098003, _position);
        WebExpressionPromptAnswer pa = (WebExpressionPromptAnswer) getAnswerByID();
        // Empty input with no saved answer goes to checkClearAnswer. Non-empty input is parsed
        // into the prompt even when a saved answer exists. Otherwise the saved answer's expression
        // is copied into the prompt.
        if (StringUtils.isEmpty(inputValue) && (pa == null)) {
            checkClearAnswer(inputValue);
        } else {
            // Now populate/set the answer
            if (StringUtils.isNotEmpty(inputValue)) {
                try {
                    _expPrompt.populateAnswer(inputValue);
                } catch (WebObjectsException e) {
                    throw new WebException(e);
                }
            } else {
                // get it from the passed in prompt answer
                _expPrompt.setAnswer(pa.getAnswer());
            }
        }

        // Reached on every branch, the clear path included.
        savePromptAnswer();

        // Always true here; failures surface as exceptions instead.
        return isRequestProcessed;
    }

    /**
     * Copies the prompt's current answer expression into the saved answer, which must be a
     * WebExpressionPromptAnswer.
     */
    protected void setSavedPromptAnswer(WebPromptAnswer answer)
            throws WebObjectsException {
        ((WebExpressionPromptAnswer) answer)
                .setAnswer(_expPrompt.getAnswer());
    }

    boolean clearPromptAnswer() {
        try {
            // Any exception here, including a NullPointerException when the prompt has no answer,
            // is logged as a warning and reported as false.
            _expPrompt.getAnswer().clear();
            return true;
        } catch (Exception e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "clearPromptAnswer", e
                    .getMessage(), e);
        }

        return false;
    }
}
