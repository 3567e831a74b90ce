package com.ralrerix.web.beans;

import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

/**
 * Lets a prompt-definition-specific helper take over saving and restoring of a PromptBeanImpl's
 * state.
 */
abstract class PromptBeanCallback
{
    /**
     * This is a reference to the prompt bean in use.
     */
    PromptBeanImpl _pb;
    
    /**
     * Creates a callback bound to the given prompt bean. Subclasses implement
     * the prompt-definition specific parts of state saving and answer restoring.
     */
    PromptBeanCallback( PromptBeanImpl pbi )
    {
        this._pb = pbi;
    }
    
    /**
     * Saves the state specific to the prompt definition.
     */
    abstract void saveGenericPromptBeanState( XMLStateSerializer xss, int flags );
    
    /**
     * Begins restoring the state saved earlier via
     * <CODE>saveGenericPromptBeanState</CODE>.
     */
    abstract void beginRestoreState(); 

    /**
     * Creates the answer from the user's choice in the prompt definition's interface.
     */
    abstract void restoreAnswer(SAXSupport ssp) throws SAXSupportException;
    
    /**
     * Determines whether the prompt bean in use has an original answer.
     * @return boolean
     */
    abstract boolean hasOriginalAnswer();
    
    /**
     * Writes state describing the original answer. Intended to be called
     * after <CODE>hasOriginalAnswer</CODE> has returned <CODE>true</CODE>.
     * @param xss - the state serializer object to use
     * @param flags - the format flags
     */
    abstract void buildOriginalAnswerState( XMLStateSerializer xss, int flags
        );

    
    /**
     * Returns the prompt bean this callback is connected to.
     */
    public PromptBeanImpl getPromptBeanImpl() 
    {
        return _pb;
    }

}
