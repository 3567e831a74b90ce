package com.ralrerix.web.objects;

public interface WebContentStatement extends WebStatement {

    /**
     * Returns the WebObjectInfo object for the target object.
     */
    public abstract WebObjectInfo getTarget();

    /**
     * Returns the message ID of the statement.
     */
    public String getMessageID();

    /**
     * Returns true if the statement object is to be reused, false otherwise.
     */
    public abstract boolean getReuseMessage();

    /**
     * Sets whether or not the statement object should be reused.
     */
    public abstract void setReuseMessage(boolean reuseObject);

    /**
     * Returns the execution flags for the WebContentStatement object
     */
    public abstract int getExecutionFlags();

    /**
     * Sets the execution flags for the WebContentStatement object
     */
    public abstract void setExecutionFlags(int flags);

    /**
     * Returns true if there is prompted personalization.
     */
    public abstract boolean hasPromptPersonalization()
        throws WebObjectsException;

    /**
     * Gets the content statements prompts.
     */
    public abstract WebPrompts getPrompts() throws WebObjectsException;

    /**
     * Both may throw WebObjectsException, unlike the plain flag accessors.
     */
    public abstract boolean isResolved() throws WebObjectsException;

    public abstract void reprompt() throws WebObjectsException;

    /**
     * The mobile flag accessors declare no checked exception.
     */
    boolean isMobileEnabled();

    void setMobileEnabled(boolean isMobileEnabled);
}
