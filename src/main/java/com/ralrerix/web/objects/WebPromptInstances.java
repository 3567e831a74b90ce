/*
 * Defines a list-like collection of prompt instances addressed both by index and by pin, with
 * factory methods that create new instances.
 */
package com.ralrerix.web.objects;

public interface WebPromptInstances {

	public int size();

	public boolean isEmpty();

	public WebPromptInstance get(int index);

	public WebPromptInstance findByPin(int pin);

	public void remove(int index);

	public void removeByPin(int pin);

	public WebPromptInstance newPromptInstance();

	public WebPromptInstance newPromptInstance(WebPrompt promptDef) throws WebObjectsException;

	public void clear();
}
