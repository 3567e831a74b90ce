package com.ralrerix.web.objects;

/**
 * WebPromptSite objects are those that allow prompts using Web Object Interface features.
 */
public interface WebPromptSite {
    /**
     * Returns the WebPromptInstances object for this node.
     * @return WebPromptInstances object
     * @see WebPromptInstances
     */
    public WebPromptInstances getPromptInstances();
}
