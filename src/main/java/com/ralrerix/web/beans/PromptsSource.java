package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompts;

/**
 * Specifies the source for a set of {@link PromptObject} instances.  A
 * PromptObject is returned by, e.g., PromptsBean.getPromptObjects().
 */
public interface PromptsSource {

	/**
	 * The type of source.
	 */
	public int getType();
	
	/**
	 * WebPrompts representing the prompts.
	 */
	public WebPrompts getWebPrompts()
		throws WebObjectsException;
		
}
