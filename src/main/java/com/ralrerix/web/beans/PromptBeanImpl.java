/*
 * Prompt bean built on PromptObjectImpl; the constructor sets persist mode 1. Available and
 * selected display units both return null. isXDAMDXPrompt checks the prompt's XDA types for type 2
 * on the first call and keeps the result.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebPrompt;

class PromptBeanImpl extends PromptObjectImpl implements PromptBean
{
    /**
     * Null until isXDAMDXPrompt first runs, then holds the cached result.
     */
    private Boolean _isXDAMDXPrompt;


    /**
     * PromptBeanImpl constructor. 
     * 
     * @param index
     * @param aPrompt
     * @param promptSource
     * @param promptsBean
     */
    PromptBeanImpl(int index, WebPrompt aPrompt, PromptsSource promptSource, PromptsBeanImpl promptsBean)
    {
        super(index, aPrompt, promptSource, promptsBean);

        setPersistMode( 1 );
    }


    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.PromptBean#getAvailableItems()
     */
    public WebDisplayUnits getAvailableItems()
    {
        return null;
    }


    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.PromptBean#getSelectedItems()
     */
    public WebDisplayUnits getSelectedItems()
    {
        return null;
    }


    public boolean isXDAMDXPrompt()
    {
        if (_isXDAMDXPrompt == null)
        {
            // Starts as false, so a missing prompt or type array gives false; for types {1, 2} the
            // loop finds 2 at the second element and sets true.
            _isXDAMDXPrompt = Boolean.FALSE;
            if (getWebPrompt() != null && getWebPrompt().getXDATypes() != null)
            {
                int [] types = getWebPrompt().getXDATypes();
                for (int i = 0; i < types.length; i++)
                    if (types[i] == 2) // MDX XDA type
                    {
                        _isXDAMDXPrompt = Boolean.TRUE;
                        break;
                    }
            }
        }

        return _isXDAMDXPrompt;
    }


    protected static interface PromptDefPromptBean
    {

        public void accept();


        public void cancel();
    }
}
