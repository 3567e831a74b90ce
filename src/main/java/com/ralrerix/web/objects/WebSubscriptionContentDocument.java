package com.ralrerix.web.objects;

/**
 * Characterizes document content and contains the additional information 
 * relating to document content per subscription.
 * 
 */

public interface WebSubscriptionContentDocument 
	extends WebSubscriptionContent 
{	
	
	/**
	 * Obtains the prompts of the document.
	 * 
	 * @return prompts collection
	 */
	public WebPrompts getPrompts() throws WebObjectsException;

    /**
    * Flushes the prompt answers so that the prompts of the document
    * can be answered again.
    */
   public void reprompt() throws WebObjectsException;
   
	/**
	 * Tells whether the prompts of the document have been answered.
	 */
	public boolean isResolved() throws WebObjectsException;
	
	/**
	 * Redeclared from WebSubscriptionContent; the target comparator reads it through this
	 * interface for document content.
	 */
	public WebObjectInfo getTarget() throws WebObjectsException;
	
	public boolean isMultiLayout() throws WebObjectsException;
	
	public void setKeepAnswersOpen() throws WebObjectsException;
	
	public RWExportSettingsImpl getExportSettings();
}
