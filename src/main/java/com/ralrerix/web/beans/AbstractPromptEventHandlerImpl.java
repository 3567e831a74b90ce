/*
 * Base for prompt event handlers that read a prompt's arguments from the request keys and turn
 * them into numbers, parsed objects and saved user answers. initUsingKeys must run first: it
 * stores the keys and the event, and takes the prompt position and session info from the owning
 * PromptBean, and every request reader depends on those fields. Argument names come from the event
 * by key and prompt position, and values are then looked up in the keys, with fallbacks for
 * image-button suffixes and for incremental-fetch keys that carry a position mark. Subclasses
 * supply the prompt, answer clearing and saved-answer setup, and the nested MdObject parses
 * tilde-separated object descriptors.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPromptAnswer;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebUserAnswers;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * The constructor sets no per-request state, so until initUsingKeys runs the reference fields are
 * null and _position is 0.
 */
abstract class AbstractPromptEventHandlerImpl extends SysEventHandler implements EnumPromptBeanEvents {

    private static final String CLASS_NAME = "com.ralrerix.web.beans.AbstractPromptEventHandlerImpl";

    /*
    * The WebEvent.
    */
    protected WebEvent _event;

    /*
    * Keys from the event.
    */
    protected RequestKeys _keys;

    /*
     * Position of the prompt.
     */
    protected int _position;

    /**
     * The owning bean, cast from getWebComponent in initUsingKeys; it supplies the prompt
     * position, the session info and the prompt to cancel.
     */
    private PromptBean _promptBean;
    /**
     * MdObject parsing accepts this object ID in place of a 32-character one.
     */
    protected static final String NONE_OPTION_ID = "0";
    /**
     * An image button adds these suffixes to its name in a request; both are tried as fallbacks
     * when the plain argument name has no value.
     */
    protected static final String IMAGE_SUFFIX_X = ".x";
    protected static final String IMAGE_SUFFIX_Y = ".y";
    /**
     * Separator before a trailing number in composite key names, as in name_count_number.
     */
    protected static final String POSITION_MARK = "_";
    protected static final String WILDCARD = "*";
    /*
     * Session information.
     */
    private WebSessionInfo _wsi;

    public AbstractPromptEventHandlerImpl() {
    }

    /*
     * Init RequestKeys and other information
     */

    protected void initUsingKeys(final RequestKeys keys) {
        // _event is derived from these same keys, so both describe one request.
        _keys = keys;
        _event = getWebEvent(_keys);
        // Throws ClassCastException if the component is not a PromptBean.
        _promptBean = (PromptBean) getWebComponent();
        _position = _promptBean.getPromptPosition();
        _wsi = _promptBean.getSessionInfo();
    }

    /*
     * Reads a single value, also trying the image button suffixes.
     */
    String getValueFromRequest(final int key, final int promptNumber) {
        // Only the first value (index 0) is read; if the plain name is absent, name.x and then
        // name.y are tried, and null is returned when none is present.
        String keyName = _event.getArgumentName(key, promptNumber);
        String s = _keys.getValue(keyName, 0);
        if (s == null) {
            s = _keys.getValue(keyName + IMAGE_SUFFIX_X, 0);
            if (s == null) {
                s = _keys.getValue(keyName + IMAGE_SUFFIX_Y, 0);
            }
        }
        return s;
    }

    protected boolean handleCancelPrompt() {
    	_promptBean.getWebPrompt().setCanceled();
        return true;
    }

    /*
     * Reads all values of an argument, split by the delimiter if one is given.
     */
    protected String[] getValuesFromRequest(final int argKey, final int promptNumber, final String strDelimiter) {
        String[] values = null;

        // With a delimiter a single value is split, e.g. "a;b;;c" with ";" gives {a, b, c} because
        // StringTokenizer skips empty tokens; a missing value gives an empty array, not null.
        if (strDelimiter != null) {
            // Take all the values from the String delimited.
            String tmpValue = getValueFromRequest(argKey, promptNumber);
            if (tmpValue != null) {
                values = getTokenizedStrings(tmpValue, strDelimiter);
            } else {
                values = new String[0];
            }
        } else {
            // Take the values from the request by looping
            String argumentName = _event.getArgumentName(argKey, promptNumber);
            // Without a delimiter, each repeated value of the argument is copied in request order;
            // zero values give an empty array.
            int count = _keys.getValueCount(argumentName);
            values = new String[count];
            for (int i = 0; i < count; i++) {
                values[i] = _keys.getValue(argumentName, i);
            }
        }
        return values;
    }

    /**
     * An empty source, or one made only of delimiters, yields an empty array.
     */
    private String[] getTokenizedStrings(final String src, final String delimiter) throws NullPointerException {
        StringTokenizer tk = new StringTokenizer(src, delimiter);
        String[] values = new String[tk.countTokens()];
        int i = 0;
        while (tk.hasMoreTokens()) {
            values[i++] = tk.nextToken();
        }
        return values;
    }

    /**
     * Strict variant: null or non-integer text is logged and rethrown as a WebException carrying
     * the message and the bad text.
     */
    protected int getIntValue(final String s, final String message) throws WebException {
        int ret = 0;
        try {
            ret = Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            final WebException e = new WebException(message + " : " + s, nfe);
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "getIntValue", "EXCEPTION", e);
            throw e;
        }
        return ret;
    }

    /**
     * Lenient parse for composite names: "7" gives 7; "list_3_12.x" fails parseInt, stripIntStr
     * gives "12" and the result is 12; "abc" has no mark, so the result is defaultValue, as it is
     * for null.
     */
    protected int getAppendedIntValue(final String s, final int defaultValue) {
        if (s != null) {
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                // Not a plain integer; take the number after the last position mark.
                String str = stripIntStr(s);
                if (str != null) {
                    // This goes through the overload with a default, so a non-numeric tail such as
                    // the "b" in "a_b" also ends in defaultValue.
                    return getIntValue(str, defaultValue);
                }
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /*
     * Returns an integer string.
     * elementsID_elementsCount_elementsNumber.x => elementsNumber
     * elementsID_elementsCount_elementsNumber.y => elementsNumber
     * elementsID_elementsCount_elementsNumber => elementsNumber
     */
    private String stripIntStr(final String text) {
        String s = text;
        // At most one suffix is removed, and .x is checked before .y.
        if (s.endsWith(IMAGE_SUFFIX_X)) {
            s = s.substring(0, s.length() - IMAGE_SUFFIX_X.length());
        } else if (s.endsWith(IMAGE_SUFFIX_Y)) {
            s = s.substring(0, s.length() - IMAGE_SUFFIX_Y.length());
        }
        // The last mark wins, so "a_b_5" yields "5"; a trailing mark yields an empty string, which
        // the caller's parse turns into the default.
        int pos = s.lastIndexOf(POSITION_MARK);
        if (pos >= 0) {
            return s.substring(pos + 1);
        }
        return null;
    }

    /**
     * Null or non-numeric text gives defaultValue without logging.
     */
    protected int getIntValue(final String s, final int defaultValue) {
        int ret;
        try {
            ret = Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            ret = defaultValue;
        }
        return ret;
    }

    /**
     * When a prefixed key is found, the key name itself (e.g. "arg_5") is returned rather than a
     * value; otherwise the plain argument's value is returned, or null.
     */
    protected String getIncrementalFetchParameter(final int key, final int position) {

        // Incremental fetch keys carry extra data after the argument name;
        // fall back to the plain value if no such key is present.
        String kv = getPrefixedKeyFromRequest(key, position);
        if (kv == null) {
            kv = getValueFromRequest(key, position);
        }

        return kv;
    }

    private String getPrefixedKeyFromRequest(final int key, final int position) {
        // Incremental fetch urlText is clarified by position
        String prefix = _event.getArgumentName(key, position);
        // Scans keys that start with the argument name; the first whose remainder has exactly one
        // position mark decides the result, so with prefix "arg" the key "arg_5" qualifies and
        // "arg_1_5" does not.
        Enumeration e = _keys.getKeyListByPrefix(prefix);
        String matchedKey = null;
        String tmpURLText = null;
        while (e.hasMoreElements()) {
            String theKey = (String) e.nextElement();
            String subKey = theKey.substring(prefix.length());
            if (getMarkerCount(POSITION_MARK, subKey) == 1) {
                // A matching key with no values ends the search with null instead of checking
                // later keys, and the caller then falls back to the plain value.
                if (_keys.getValueCount(theKey) > 0) {
                    return theKey;
                }
                // The key has no value.
                return null;
            }
        }
        return null;
    }

    /**
     * Each mark found cuts the text just after the mark's first character, so with "_" the text
     * "a_b_c" counts 2 and an empty or null text counts 0.
     */
    private int getMarkerCount(final String marker, final String text) {
        int id = 0;
        int pos = -1;
        int count = 0;
        String tempStr = text;
        while (tempStr != null && tempStr.length() > 0) {
            pos = tempStr.indexOf(marker);
            if (pos >= 0) {
                tempStr = tempStr.substring(pos + 1);
                id = pos;
                ++count;
            } else {
                id = -1;
                tempStr = null;
            }
        }
        return count;
    }

    protected int getAnswerFormat(final int promptNumber) throws WebException {
        // A missing or non-numeric value defaults to 1; only 1 and 2 are accepted, and anything
        // else is logged and thrown.
        String vs = getValueFromRequest(4098002, promptNumber);
        int format = getIntValue(vs, 1);
        if (format != 1 && format != 2) {
            final WebException e = new WebException("Unrecognized answer format: " + format);
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "getAnswerFormat", "EXCEPTION", e);
            throw e;
        }
        return format;
    }

    protected WebSessionInfo getSessionInfo() {
        // _wsi is copied from the prompt bean in initUsingKeys, so this throws before that call,
        // or when the bean had no session.
        if (_wsi == null) {
            IllegalStateException e = new IllegalStateException("Null IServer session, you forget to set it.");
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "getSessionInfo", "EXCEPTION", e);
            throw e;
        }
        return _wsi;

    }

    protected WebObjectSource getObjectSource() {
        return getObjectsFactory().getObjectSource();
    }

    /**
     * Subclasses can override this to change the flags set on the source before each lookup in
     * getObject.
     */
    protected void applyLocalSettings(final WebObjectSource wos) {
        wos.setFlags(3);
    }

    protected WebObjectsFactory getObjectsFactory() {
        return getSessionInfo().getFactory();
    }

    protected WebObjectInfo getObject(final MdObject obj) throws WebObjectsException {
        final WebObjectSource wos = getObjectSource();
        final WebObjectInfo woi;
        // The source comes from the session's factory, so its flags and the lookup are done under
        // its lock to keep another caller's flags from applying to this fetch.
        synchronized(wos)
        {
        	applyLocalSettings(wos);
	        woi = wos.getObject(obj.objID, obj.type);
        }
        // Restore display name
        if (obj.dispName != null && obj.dispName.length() > 0) {
            woi.setDisplayName(obj.dispName);
        }
        return woi;
    }

    /*
     * @return true if it clears the answer successfully.
     */
    abstract boolean clearPromptAnswer();

    /**
     * Argument 4098001 is read as bit flags, default 0: bit 1 clears when the old value is null,
     * bit 2 when it is empty. E.g. clear=3 with oldValue "" calls clearPromptAnswer, while clear=1
     * with "" returns true without clearing.
     */
    protected boolean checkClearAnswer(final String oldValue) {
        String vs = getValueFromRequest(4098001, _position);
        int clear = getIntValue(vs, 0);

        if (oldValue == null) {
            // Null answer. Clear the answers?
            if ((clear & 1) == 1) {
                return clearPromptAnswer();
            }
        } else {
            if (oldValue.length() == 0) {
                // Empty answer. Clear the answers?
                if ((clear & 2) == 2) {
                    return clearPromptAnswer();
                }
            }
        }
        return true;
    }

    protected void setReuseOnPromptAnswer(WebPromptAnswer promptAnswer, WebUserAnswers userAnswers){

    	// When 4098011 is "1", the user's default answer is reset to 1 first, then this answer
    	// gets 3 if 4098014 is "1" and 2 otherwise; any other value gives this answer 1.
    	String reuseAnswerValue = getValueFromRequest(4098011,_position);
    	String isOldReusePromptAnswer = getValueFromRequest(4098014,_position);
    	if(StringUtils.isNotEmpty(reuseAnswerValue) && "1".equalsIgnoreCase(reuseAnswerValue))
    	{
    		WebPromptAnswer wpa = userAnswers.getDefaultAnswer();
    		if(wpa!= null)
    		{
    			//always set 1 first
    			wpa.setReuse(1);
    		}
    		if("1".equalsIgnoreCase(isOldReusePromptAnswer))
    		{
    			promptAnswer.setReuse(3);
    		}else
    			promptAnswer.setReuse(2);
    	}else
    	{
    		promptAnswer.setReuse(1);
    	}    
    }

    /**
     * Matches the ID case-insensitively against the prompt's user answers and returns null for a
     * blank ID or no match; unlike getPromptAnswer it sets no reuse value.
     */
    protected WebPromptAnswer getAnswerByID(){
        // Prompt answer by ID
        final String answerID = getValueFromRequest(4098013, _position);
        WebPromptAnswer promptAnswer = null;
        final WebUserAnswers wua = getWebPrompt().getUserAnswers();

        if(StringUtils.isNotEmpty(answerID)){
        	for(int i=0;i<wua.size();i++){
                if (wua.get(i).getID().equalsIgnoreCase(answerID)) {
                    promptAnswer = wua.get(i);
                    break;
                }
        	}
        }
        return promptAnswer;
    	
    }

    /**
     * A given ID that matches nothing yields null. Only the name path creates a new answer, named
     * after the request value, when no existing one matches. A blank ID together with a blank name
     * returns null before any reuse value is set.
     */
    protected WebPromptAnswer getPromptAnswer() {

        final String promptID = getValueFromRequest(4098012, _position);

        WebPromptAnswer promptAnswer = null;
        final WebUserAnswers wua = getWebPrompt().getUserAnswers();

        if (StringUtils.isNotEmpty(promptID)) {
            // Try to get the answer by ID
            for (int i = 0; i < wua.size(); ++i) {
            	if (wua.get(i).getID().equalsIgnoreCase(promptID)) {
                    promptAnswer = wua.get(i);
                    break;
                }
            }
        } else {
            // no prompt ID, get the prompt name
            String promptName = getValueFromRequest(4098010, _position);
            
            if(!StringUtils.isNotEmpty(promptName))
            {
            	return null;
            }
            for (int i = 0; i < wua.size(); ++i) {
                if (wua.get(i).getName().equalsIgnoreCase(promptName)) {
                    promptAnswer = wua.get(i);
                    break;
                }
            }
            if (promptAnswer == null) {
                promptAnswer = wua.newPromptAnswer();
                promptAnswer.setName(promptName);
            }
        }
        if(promptAnswer!=null){
        	setReuseOnPromptAnswer(promptAnswer, wua);
        }
        return promptAnswer;
    }

    abstract WebPrompt getWebPrompt();

    /**
     * No answer means nothing is done. Argument 4098015 decides the action: "add" fills the answer
     * through the subclass hook and saves it, and any other value, including an absent one,
     * deletes it. A WebObjectsException from either path becomes a WebException.
     */
    protected void savePromptAnswer() throws WebException {
        WebPromptAnswer answer;
        try {
        	answer = getPromptAnswer();
        	if (answer != null) {
	            final String savePersonalAnswer =
	            getValueFromRequest(4098015,_position);
	            if ("add".equals(savePersonalAnswer)) {
	            	setSavedPromptAnswer(answer);
	                getWebPrompt().getUserAnswers().save(answer);
	            } else {
	            	getWebPrompt().getUserAnswers().delete(answer);
	            }
            }
		} catch (WebObjectsException e) {
			throw new WebException("Error while saving prompt answer: ", e);
		}
    }

    protected abstract void setSavedPromptAnswer(WebPromptAnswer promptAnswer) throws WebObjectsException;

    /*
     * MdObject[0]: objID
     * MdObject[1]: objType
     * MdObject[2]: objName
     */
    protected class MdObject {
        private final static String INNER_CLASSNAME = "com.ralrerix.web.beans.AbstractPromptEventHandlerImpl$MdObject";

        /**
         * As an inner class, MdObject parses through the outer getIntValue; this constructor
         * leaves only the init defaults.
         */
        MdObject() {
            init();
        }

        /**
         * Expects "id~type[~name[~aggregation~filtering~groupBy~relativePos]]"; a null string
         * makes StringTokenizer throw NullPointerException, which is reported as a WebException.
         */
        MdObject(final String objInfo) throws WebException {
            init();
            parseObj(objInfo);
        }

        MdObject(final StringTokenizer objInfo) throws WebException {
            init();
            parseObj(objInfo);
        }

        /**
         * Unlike the other constructors this one skips init, so fields other than ID and type keep
         * Java defaults, e.g. dimtyUnitType 0 instead of 100.
         */
        MdObject(final HighlightedObject obj) {
            objID = obj.getObjectId();
            type = obj.getObjectType();
        }

        /**
         * aggregation, filtering, groupBy and relativePos are not reset here; hasProperty false
         * marks them as unset.
         */
        protected void init() {
            objID = null;
            dispName = null;
            type = 0;
            isDimtyUnit = false;
            dimtyUnitType = 100;
            hasProperty = false;
        }

        protected void parseObj(final String objInfo) throws WebException {
            try {
                parseObj(new StringTokenizer(objInfo, "~"));
            } catch (NullPointerException e) {
                final WebException we = new WebException("Empty object id, type and displayName.", e);
                Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseObj", "EXCEPTION", we);
                throw we;
            }
        }

        private void parseObj(final StringTokenizer objInfo) throws WebException {
            try {
                objID = objInfo.nextToken();
                type = getIntValue(objInfo.nextToken(), "Illegal object type");
                // Type codes are mapped: 1048577 and 1048581 become 12 and 1048582 becomes 14. For
                // 1048578 the ID must be -4, -3, 0 or 1, e.g. "-3~1048578" sets dimtyUnitType -3
                // and isDimtyUnit, while "5~1048578" throws.
                if (type == 1048577 || type == 1048581) {
                    type = 12;
                } else if (type == 1048582) {
                    type = 14;
                } else if (type == 1048578) {
                    // The object ID holds the dimtyUnit type.
                    dimtyUnitType = Integer.parseInt(objID);
                    if (dimtyUnitType == -4 || dimtyUnitType == -3 || dimtyUnitType == 1
                            || dimtyUnitType == 0) {
                        isDimtyUnit = true;
                    } else {
                        WebException e = new WebException("Unrecognized dimtyUnit display ID:" + objID);
                        Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseObj", "EXCEPTION", e);
                        throw e;
                    }
                }
                // Make sure the objID length is 32 unless it's dimtyUnit type or the none option id
                if (!isDimtyUnit) {
                    if (objID.length() != 32) {
                        if (!NONE_OPTION_ID.equals(objID)) {
                            final WebException e = new WebException("Invalid object ID, its length should be 32: "
                                    + objID);
                            Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseObj", "EXCEPTION", e);
                            throw e;
                        }
                    }
                }
                // Try to get the displayName
                if (objInfo.countTokens() > 0) {
                    dispName = objInfo.nextToken();
                }
                // Try to get the objectProperties if there are
                if (objInfo.countTokens() == 4) {
                    aggregation = Integer.parseInt(objInfo.nextToken());
                    filtering = Integer.parseInt(objInfo.nextToken());
                    groupBy = Boolean.valueOf(objInfo.nextToken()).booleanValue();
                    relativePos = Integer.parseInt(objInfo.nextToken());
                    // The objectProperties are contained
                    hasProperty = true;
                }
            } catch (NoSuchElementException e) {
                // Reached when the ID or type token is missing, e.g. for the string "abc".
                final WebException we = new WebException("Mising object id or type.", e);
                Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseObj", "EXCEPTION", we);
                throw we;
            } catch (NumberFormatException e) {
                // Also reached when aggregation, filtering or relativePos is not a number, with
                // the same message.
                final WebException we = new WebException("Invalid dimtyUnit.", e);
                Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseObj", "EXCEPTION", we);
                throw we;
            }
        }

        /**
         * Set by init and parseObj; aggregation, filtering, groupBy and relativePos hold parsed
         * values only when hasProperty is true.
         */
        String objID;
        String dispName;
        int type;
        boolean isDimtyUnit;
        int dimtyUnitType;
        int aggregation, filtering, relativePos;
        boolean groupBy;
        boolean hasProperty;
    }
}
