/*
 * Applies element choices to several document selectors in one request by running the inherited
 * manipulation once per selector. handleEvent splits three request keys on GROUP_SEPARATOR into
 * parallel arrays and requires their lengths to match. It then, position by position, replaces the
 * three keys with that position's values and calls the parent handleEvent, so each call sees
 * single-selector keys.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tasks.TaskException;

/**
 * This task is for selecting elements for all the selector widgets(such as listbox, ribbon, etc.)
 * of a Document/Dossier.
 */
public class SetDocSelectorElementsTask extends RWManipulationTask {

    private static final String KEY_NAME_ELEMLIST = "elemList";
    private static final String KEY_NAME_UNITKEYCONTEXT = "unitKeyContext";
    private static final String KEY_NAME_CTLKEY = "ctlKey";
    private static final String GROUP_SEPARATOR = "\u001F";

    @Override
    protected void handleEvent(BeanTaskRequestContext context) throws TaskException {
        RequestKeys rqKeys = context.getRequestKeys();

        // elemList keeps trailing empty pieces (limit -1). For example, "a" followed by one
        // separator gives two entries, the second empty, matching two selectors.
        String[] elemList = splitArray(rqKeys, KEY_NAME_ELEMLIST, GROUP_SEPARATOR, true);
        // The context and control key lists must be non-empty, and their trailing empty pieces are
        // dropped (limit 0).
        String[] unitKeyContexts = splitArray(rqKeys, KEY_NAME_UNITKEYCONTEXT, GROUP_SEPARATOR, false);
        String[] ctlKeys = splitArray(rqKeys, KEY_NAME_CTLKEY, GROUP_SEPARATOR, false);

        int selectorCount = elemList.length;
        if(selectorCount != unitKeyContexts.length) {
            throw new TaskException("The length of unitKeyContext is different from that of elemList");
        }
        if(selectorCount != ctlKeys.length) {
            throw new TaskException("The length of ctlKey is different from that of elemList");
        }

        //for each selector, reset the request keys and invoke the task execution logic.
        for(int i = 0; i < selectorCount; i++) {
            // The keys are rewritten in place on the shared RequestKeys, so after the loop they
            // still hold the last selector's values.
            resetKey(rqKeys, KEY_NAME_ELEMLIST, elemList[i]);
            resetKey(rqKeys, KEY_NAME_UNITKEYCONTEXT, unitKeyContexts[i]);
            resetKey(rqKeys, KEY_NAME_CTLKEY, ctlKeys[i]);
            super.handleEvent(context);
        }
    }

    /*---------------------------------------------------------------------------
     Helper Method: splitArray
    ---------------------------------------------------------------------------*/
    private String[] splitArray(RequestKeys rqKeys, String keyName, String separator, boolean emptyElementAllowed) throws TaskException {
        String keyValue = rqKeys.getValue(keyName);
        // Only lists that disallow empty elements are checked here. An empty elemList value splits
        // into one empty entry.
        if(!emptyElementAllowed && StringUtils.isEmpty(keyValue)) {
            throw new TaskException("The key: "+keyName+ " must have a non-empty value.");
        }
        return keyValue.split(separator, emptyElementAllowed ? -1 : 0);
    }

    /*---------------------------------------------------------------------------
     Helper Method: resetKey
    ---------------------------------------------------------------------------*/
    private void resetKey(RequestKeys requestKeys, String keyName, String value) {
        // Removing before adding replaces the value left by the previous iteration.
        requestKeys.remove(keyName);
        requestKeys.add(keyName, value);
    }
}
