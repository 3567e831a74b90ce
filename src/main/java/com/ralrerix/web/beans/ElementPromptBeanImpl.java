/*
 * Element prompt bean backed by a WebElementsPrompt. The answer methods edit the prompt's answer
 * collection in place, and the item lookups turn a WebObjectsException into validation info and
 * return null. canSupportSearch combines the suggested-answer list, the user's search pattern and
 * the origin attribute's browse forms, loading the attribute's details when needed. isPromptEmpty
 * combines the available items with the filter restriction.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;

class ElementPromptBeanImpl extends PromptBeanImpl implements
        ElementPromptBean {

    private static final String CLASS_NAME = "com.ralrerix.web.beans.ElementPromptBeanImpl";

    /**
     * The same object as the webPrompt passed to the superclass, held under its specific type; a
     * prompt that is not a WebElementsPrompt fails the cast in the constructor.
     */
    private WebElementsPrompt _webElementsPrompt;

    public ElementPromptBeanImpl(int index, WebPrompt webPrompt, PromptsSource promptsSource, PromptsBeanImpl parent) {
        super(index, webPrompt, promptsSource, parent);

        _webElementsPrompt = (WebElementsPrompt) webPrompt;
        setWebEventHandler(new ElementPromptEventHandlerImpl());
    }

    public WebElements getAnswer() {
        return _webElementsPrompt.getAnswer();
    }

    public void clearAnswer() {
        WebElements selectedItems = _webElementsPrompt.getAnswer();
        // The answer collection is emptied in place rather than replaced, so any reference to it
        // obtained earlier also sees it empty.
        selectedItems.clear();
    }

    public void addElement(String elementId, String elementDisplayName) {
        WebElements selectedElements = _webElementsPrompt.getAnswer();
        selectedElements.add(elementId, elementDisplayName);
    }

    public void removeElement(int index) {
        WebElements selectedElements = _webElementsPrompt.getAnswer();
        selectedElements.removeItemByKey(index);
    }

    public WebDisplayUnits getAvailableItems() {
        WebDisplayUnits availableItems = null;
        try {
            availableItems = _webElementsPrompt.getDisplayHelper().getAvailableDisplayUnits();
        } catch (WebObjectsException e) {
            WebBeanErrorImpl errorImpl = new WebBeanErrorImpl(e);
            setValidationInfo(errorImpl);
        }
        return availableItems;
    }

    public WebDisplayUnits getSelectedItems() {
        WebDisplayUnits selectedItems = null;
        try {
            // The answer is read only when the prompt has one; null is returned both for "no
            // answer" and for a failed read.
            if (!_webElementsPrompt.hasAnswer()) {
                return null;
            }
            WebElements webelements = _webElementsPrompt.getAnswer();
            selectedItems = webelements.getChildUnits();
        } catch (WebObjectsException e) {
            WebBeanErrorImpl errorImpl = new WebBeanErrorImpl(e);
            setValidationInfo(errorImpl);
        }
        return selectedItems;
    }

    public boolean canSupportIncrementalFetch() {
        // Incremental fetch is offered only when there is no suggested-answer list; for example, a
        // prompt with three suggested answers returns false.
        return !hasSuggestedAnswerList();
    }
    
    protected boolean hasSuggestedAnswerList() {
		// A null list and an empty list both count as having no suggested answers.
		if (_webElementsPrompt.getSuggestedAnswers() != null
				&& _webElementsPrompt.getSuggestedAnswers().size() > 0)
			return true;
		else
			return false;
    }
    
    /**
	 *  Return true if the prompt has filter restriction
	 *  
	 */
    protected boolean hasFilterRestriction() {
    	// All four conditions must hold: a restriction whose expression has zero sub-expressions,
    	// or one that is not dirty, does not count.
    	return _webElementsPrompt.getFilterRestriction() != null
    			&& _webElementsPrompt.getFilterRestriction().getExpression() != null
    			&& _webElementsPrompt.getFilterRestriction().getExpression().getSubExpressionCount() > 0
    			&& _webElementsPrompt.getFilterRestriction().isDirty();	
    }
    
    /**
     *  Return true if search capability can be support in this prompt
     *  
     */
    public boolean canSupportSearch() {
    	if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.entering(CLASS_NAME, "canSupportSearch");
        }    	

    	boolean ret = true;
    	
    	// With suggested answers and an empty search pattern, search is refused without loading
    	// anything; otherwise it is allowed unless an origin attribute exists and still has no
    	// browse forms.
    	if(hasSuggestedAnswerList() && (getUserSearchPattern() == null || getUserSearchPattern().length() == 0)) {
    		ret = false;
    	} else {
    		WebAttribute origin = _webElementsPrompt.getOrigin();
    		 
    		if(origin != null) {
    			try {
    				// A failure while loading details is only logged, and the browse-form check
    				// still runs on whatever the attribute holds.
    				ensureAttributeDetails(origin);
    			} catch (WebObjectsException woe) {
    				Log.logger.logp(Level.WARNING, CLASS_NAME, "canSupportSearch", woe.getMessage(), woe);
    			}
    			
    			if(origin.getBrowseForms() == null)
    				ret = false;
    		}
    	}
    	
    	if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.exiting(CLASS_NAME, "canSupportSearch", String.valueOf(ret));
        }
    	
    	return ret;
    }
    
    /**
     * Loads the attribute's details if they are missing
     * @param attr
     * @throws WebObjectsException
     */
    void ensureAttributeDetails(WebAttribute attr) throws WebObjectsException {
    	// Details are loaded only when they are missing, so repeated calls after a successful load
    	// do nothing.
    	if(!attr.hasDetails()) {
    		// load the details with a block count of 0, then restore the previous block count
    		int bs = attr.getElementSource().getBlockCount();
    		attr.getElementSource().setBlockCount(0);
    		attr.addDetails(true);
    		attr.getElementSource().setBlockCount(bs);
    	}
    }
    
	/**
	 *  using this method to check if prompt is empty or not. A prompt is empty only
	 *  there is no data and filter restriction
	 */
	public boolean isPromptEmpty() {
		if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.entering(CLASS_NAME, "isPromptEmpty");
        }
		
		boolean ret = false;
		
		// getAvailableItems returns null on error and records it as validation info; the prompt
		// is then not reported as empty.
		WebDisplayUnits availableItems = getAvailableItems();
		// A non-empty list means not empty; a list with zero items counts as empty only without an
		// active filter restriction, so zero items and no restriction give true.
		if(availableItems == null || availableItems.getChildCount() > 0)
			ret = false;
		else
			ret = !hasFilterRestriction();
		
		if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.exiting(CLASS_NAME, "isPromptEmpty", String.valueOf(ret));
        }
		
		return ret;
	}     
}
