/*
 * Elements prompt bean whose current answer is the prompt's suggested-answers collection, with a
 * clone of it taken on first need and kept as the original answer. Available items come from the
 * origin's element source. When the prompt has a definition filter, they come instead from a new
 * element source built on the origin, which copies the block paging and applies the user's search
 * pattern.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;

class AvailableElementsPromptBeanImpl extends PromptDefElementsPromptBeanImpl
{

	public AvailableElementsPromptBeanImpl(WebPrompt prompt, PromptsSource promptsSource, PromptsBeanImpl promptsBeanImpl)
	{
		super(prompt, promptsSource, promptsBeanImpl);
		_webElementsPrompt.getSuggestedAnswers(true);
	}
	
	/**
	 * The first call stores a clone of the suggested answers as the original answer. The value
	 * returned is the suggested-answers object itself, not that clone.
	 */
	WebElements getCurrentAnswer() 
	{
		if (_originalAnswer == null)
			_originalAnswer = _webElementsPrompt.getSuggestedAnswers(true).createClone();
		return _webElementsPrompt.getSuggestedAnswers(true); 
	}
	
	/**
	 * Returns null when no original answer has been taken and createOnDemand is false.
	 */
	WebElements getOriginalAnswer(boolean createOnDemand) 
	{
		if ((_originalAnswer == null) && createOnDemand)
			_originalAnswer = _webElementsPrompt.getSuggestedAnswers(true).createClone();
		return _originalAnswer; 
	}
	
	void clearOriginalAnswer() 
	{
		_originalAnswer = null; 
	}

	
	private WebElements _originalAnswer = null;
	
	public WebDisplayUnits getAvailableItems() 
	{
		try
		{
			WebElementSource elementsSource = _webElementsPrompt.getOrigin().getElementSource();
			if(_webElementsPrompt.getDefinitionFilter() == null)
			{
				return elementsSource.getElements().getChildUnits();
			}
			else
			{
				// With a definition filter, a separate element source is set up on the prompt
				// origin, and block begin and count are copied so its paging matches the origin's
				// element source.
				WebElementSource origElemsSrc = getWebObjectsFactory().getElementSourceObject();
				origElemsSrc.setBlockBegin(elementsSource.getBlockBegin());
				origElemsSrc.setBlockCount(elementsSource.getBlockCount());
				origElemsSrc.setObject(_webElementsPrompt.getOrigin());
				if(StringUtils.isNotEmpty(getUserSearchPattern()))
				{
					origElemsSrc.setSearchPattern(getUserSearchPattern());
					// User searches on this path are always case-insensitive.
					origElemsSrc.setSearchMatchCase(false);
				}
				return origElemsSrc.getElements().getChildUnits();	
			}
		}
		catch (WebObjectsException e)
		{
			// The error is recorded as validation info and null is returned, so callers must
			// handle a null result.
			setValidationInfo(new WebBeanErrorImpl(e));
			return null;
		}
		
	}

	public boolean canSupportIncrementalFetch()
	{
		return true;
	}

	private static final String CLASS_NAME = "com.ralrerix.web.beans.AvailableElementsPromptBeanImpl";
	
	protected boolean hasSuggestedAnswerList() { return false; }
		
	/**
	 * Checks whether this prompt has filter restricting query.
	 */
	protected boolean hasFilterRestriction() { return false; }	
}
