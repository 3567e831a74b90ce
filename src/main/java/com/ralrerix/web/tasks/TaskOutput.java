package com.ralrerix.web.tasks;

import com.ralrerix.web.beans.MarkupOutput;

/**
 * The content a task generates: a primary content, any number of other contents kept
 * under a key, and whether the task completed the response itself.
 */
public interface TaskOutput
{
    /**
     * @param canCreate whether to create the primary content if there is none yet
     * @return the primary content, or <code>null</code> if there is none and
     * <code>canCreate</code> is false
     */
    public MarkupOutput getPrimaryContent(boolean canCreate);

    /**
     * @param contentKey the key of the content
     * @param create whether to create the content if there is none under the key
     * @return the content kept under the key, or <code>null</code>
     */
    public MarkupOutput getOtherContent(String contentKey, boolean create);

    /**
     * @return <code>true</code> if the task completed the response itself
     */
    public boolean getResponseIsComplete();

    public void setResponseIsComplete(boolean val);
}
