/*
 * Declares an indexed, iterable collection of hyperlink answers, which can be appended, cleared
 * and looked up by prompt.
 */
package com.ralrerix.web.objects;

import java.util.Iterator;

public interface WebHyperLinkAnswers {
    int size();

    WebHyperLinkAnswer get(int index);

    Iterator elements();

    WebHyperLinkAnswer add();

    void clear();

    WebHyperLinkAnswer get(WebPrompt target);
}
