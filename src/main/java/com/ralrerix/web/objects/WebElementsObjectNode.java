package com.ralrerix.web.objects;

/**
 * @persistent
 *
 */
public interface WebElementsObjectNode extends WebPromptableNode {
    /**
     * Retrieves the WebElements object for this node.
     *
     * @return the Elements object
     */
    public WebElements getElements();

    /**
     * Sets the WebElements object for this node.
     *
     * @param elements the Elements object
     */
    public void setElements(WebElements elements);
}
