/*
 * Routes object-prompt request events by ID to handlers that replace, extend or trim the bound
 * ObjectPromptBean's answer, move its browsing root, or update its search paging and name pattern.
 * IDs it does not handle go to the superclass. initUsingKeys must run before dispatch: the
 * superclass reads the event, keys and position, and then the bean and its WebObjectsPrompt are
 * cached here for the handlers to share. Handlers that change the answer mark the bean's answer as
 * changed, and setting an answer also saves it as the prompt answer.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebObjectsPromptAnswer;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPromptAnswer;
import com.ralrerix.web.objects.WebSearch;

/**
 * This class handles an object prompt's specific events.
 */
class ObjectPromptEventHandlerImpl extends AbstractPromptEventHandlerImpl implements EnumObjectPromptBeanEvents {

    private static final String CLASS_NAME = "com.ralrerix.web.beans.ObjectPromptEventHandlerImpl"; //$NON-NLS-1$
    private ObjectPromptBean _objectPromptBean;
    private WebObjectsPrompt _objectPrompt;

    public ObjectPromptEventHandlerImpl() {
        setHandlerType(4101);
    }

    public Class getSupportedWebComponentType() {
        return ObjectPromptBean.class;
    }

    public boolean processRequest(final RequestKeys rkeys) throws WebException {

        boolean ret = false;

        initUsingKeys(rkeys);

        // No recognised event in the request, so nothing is changed.
        if (_event == null)
            return false;

        switch (_event.getID()) {
            case 4098001: // set answer
                ret = handleSetAnswer();
                break;

            case 4098002: // add answer
                ret = handleAddUnits();
                break;

            case 4098003: // remove answer
                ret = handleRemoveUnits();
                break;

            case 4101001: // browse into folder
                ret = handleBrowseFolder(true);
                break;

            case 4101002: // browse out of folder
                ret = handleBrowseFolder(false);
                break;

            case 4098004: // fetch another chunk
                ret = handleIncrementalFetch();
                break;
                
            case 4098005: // cancel
                ret = handleCancelPrompt();
                break;


            default:
                ret = super.processRequest(_keys);
        }

        return ret;
    }

    @Override
    protected void initUsingKeys(RequestKeys rkeys) {
        super.initUsingKeys(rkeys);

        // The cast relies on the component being the type returned by
        // getSupportedWebComponentType.
        _objectPromptBean = (ObjectPromptBean) getWebComponent();
        _objectPrompt = (WebObjectsPrompt) _objectPromptBean.getWebPrompt();
    }

    private boolean handleSetAnswer() throws WebException {

        boolean changed = false;
        // Three cases follow. With no value and no saved answer, checkClearAnswer decides. With a
        // value, the answer is replaced by the parsed objects. With no value but a saved answer,
        // that answer is reused.
        String qual = getValueFromRequest(4098003, _position);

        WebObjectsPromptAnswer webPromptAnswer = (WebObjectsPromptAnswer) getAnswerByID();

        if (StringUtils.isEmpty(qual) && webPromptAnswer == null) {
            changed = checkClearAnswer(qual);
        } else if (StringUtils.isNotEmpty(qual)) {
            // Answer format 1 sends several objects in one value, split on the control-character
            // separator; any other format passes no separator.
            if (getAnswerFormat(_position) == 1)
                changed = addObjectUnits(4098003, "\033",
                    true /* clearAnswer */);
            else
                changed = addObjectUnits(4098003, null,
                    true /* clearAnswer */);
        } else {
            // preserved answer
            _objectPrompt.setAnswer(webPromptAnswer.getAnswer());
            changed = true;
        }

        // Runs after every branch, even when nothing changed.
        savePromptAnswer();

        return changed;
    }

    protected void setSavedPromptAnswer(WebPromptAnswer ans)
            throws WebObjectsException {
        ((WebObjectsPromptAnswer) ans).setAnswer(_objectPrompt.getAnswer());
    }

    WebPrompt getWebPrompt() {
        // Fills the prompt from the bean when initUsingKeys has not run yet.
        if (_objectPrompt == null) {
            _objectPrompt = (WebObjectsPrompt) _objectPromptBean
                    .getWebPrompt();
        }

        return _objectPrompt;
    }

    private boolean handleAddUnits() throws WebException {
        return addObjectUnits(4098004, null,
                false /* clearAnswer */);
    }

    /**
     * Always returns true, even when nothing was added; changed only decides whether the bean is
     * marked.
     */
    private boolean addObjectUnits(int key, String separator, boolean clearAnswer)
            throws WebException {
        WebObjectInfo[] newAnswer = getObjectsFromRequest(
                _position, key, separator);

        boolean changed = false;

        try {
            if (clearAnswer) {
                _objectPromptBean.clearAnswer();
                changed = true;
            }

            // Null entries are the request items whose ID was "0" and are skipped.
            for (int i = 0; i < newAnswer.length; i++) {
                if (newAnswer[i] != null) {
                    _objectPromptBean.addObject(newAnswer[i]);
                    changed = true;
                }
            }
        } finally {
            // Runs in finally so that a cleared answer is still marked changed if a later add
            // throws.
            if (changed)
                _objectPromptBean.setAnswerChanged(true);
        }

        return true;
    }

    private boolean handleIncrementalFetch() {

        WebSearch search = _objectPromptBean.getSearchObject();

        String searchPatrn = getValueFromRequest(
                4098006, _position);

        // checking block size
        String blockSize = getIncrementalFetchParameter(4098009, _position);
        String blockBegin = getIncrementalFetchParameter(4098008, _position);

        // Stores the pattern as the user typed it, before any wildcards are added.
        _objectPromptBean.setUserSearchPattern(searchPatrn);

        if (blockSize != null)
            search.setBlockCount(getAppendedIntValue(blockSize, -1));

        // Block begin is always set, with 1 as the default argument, while block count is set only
        // when its parameter is present.
        search.setBlockBegin(getAppendedIntValue(blockBegin, 1));

        if (searchPatrn != null) {
            // "sales" becomes "*sales*"; "sa*" and "" are left as given.
            if (searchPatrn.length() == 0 || searchPatrn.indexOf("*") != -1) { //$NON-NLS-1$
                // do nothing
            } else {
                searchPatrn = "*" + searchPatrn + "*"; //$NON-NLS-1$ //$NON-NLS-2$
            }

            // only update the search pattern when it changed
            if (!searchPatrn.equals(search.getNamePattern())) {
                search.setNamePattern(searchPatrn);
            }
        }

        return true;
    }

    private boolean handleRemoveUnits() throws WebException {
        String[] removeAnswer = getValuesFromRequest(
                4098005, _position, null);

        boolean changed = false;
        for (int i = 0; i < removeAnswer.length; i++) {
            int key = getIntValue(removeAnswer[i], "Illegal element key"); //$NON-NLS-1$
            // Removals that throw UnsupportedOperationException or IllegalArgumentException are
            // ignored and do not count as a change.
            try {
                _objectPromptBean.removeObject(key);
                changed = true;
            } catch (UnsupportedOperationException ox) {
            } catch (IllegalArgumentException ix) {

            }
        }

        if (changed)
            _objectPromptBean.setAnswerChanged(true);

        return true;
    }

    private boolean handleBrowseFolder(boolean into) throws WebException {

        WebSearch search = _objectPromptBean.getSearchObject();
        String objId = null;

        if (into) {
            objId = getValueFromRequest(4101001, _position);
        } else {
            // Leaving a folder reads a different key and clears both the stored user pattern and
            // the search's name pattern, so the parent listing is not filtered.
            objId = getValueFromRequest(4101003, _position);
            // setting null is equivalent to no previous search has been made
            _objectPromptBean.setUserSearchPattern(null);
            search.setNamePattern(""); //$NON-NLS-1$
        }

        // Only the parsed object ID is used, as the new search root.
        MdObject mdobj = new MdObject(objId);

        // the search has another root now
        _objectPromptBean.setHierarchicalFolder(mdobj.objID);

        return true;
    }

    /**
     * Here key is the prompt position and argKey is the request key. The result has one slot per
     * item, and slots for items with ID "0" stay null.
     */
    private WebObjectInfo[] getObjectsFromRequest(int key, int argKey,
            String pattern) throws WebException {
        String items[] = getValuesFromRequest(argKey, key, pattern);

        WebObjectInfo[] objs = new WebObjectInfo[items.length];

        // One MdObject is reused; init resets it before each item is parsed.
        MdObject mdObj = new MdObject();

        for (int i = 0; i < items.length; i++) {// goes through all objects

            mdObj.init();
            mdObj.parseObj(items[i]);

            if ("0".equals(mdObj.objID)) //$NON-NLS-1$
                continue;

            try {
                objs[i] = this.getObject(mdObj);
            } catch (WebObjectsException e) {
                // The first lookup failure stops the loop and is wrapped as a WebException.
                throw new WebException(e);
            }

        }

        return objs;
    }

    /**
     * Clears the answer without marking it changed, and always reports success.
     */
    boolean clearPromptAnswer() {
        _objectPromptBean.clearAnswer();
        return true;
    }
}
