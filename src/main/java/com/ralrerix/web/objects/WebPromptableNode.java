package com.ralrerix.web.objects;

/**
 * A WebPromptableNode is a node that supports the use of Web Prompts.
 */
public interface WebPromptableNode extends WebNode, WebPromptSite {
}
