package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebSessionInfo;

/**
 * The MetadataPromptsSource is responsible for getting the prompts and answering questions about their current
 * state.  The MetadataPromptsSource gets prompts from a report or document, or from a WebPrompts object set
 * directly.<br>
 * <br>
 * <b>Exact Behavior</b><br>
 * <br>
 * To use a MetadataPromptsSource, first instantiate and set a SessionInfo object.  You then need to define the
 * source of the prompt information.  The location of the Metadata Prompts is determined by examining a few
 * different properties in order:<br>
 * <br>
 * 1. If the messageID is set, use the instance of that message.<br>
 * 2. Else if the objectID is set, execute the prompted object so that its prompts can be read in the
 * MetadataPromptsSource.<br>
 * 3. Else if the WebPrompts object is set using MetadataPromptsSource.setWebPrompts, then use that WebPrompts
 * object.<br>
 * <br>
 * If any of the properties that define a source for the prompts are changed, the prompts are cleared.
 * <br>
 */
public interface MetadataPromptsSource extends PromptsSource {

    /**
     * Returns the session info for this MetadataPromptsSource.
     * @return the session info for this MetadataPromptsSource.
     */
    WebSessionInfo getSessionInfo();

    /**
     * Changes the Session Info for this MetadataPromptsSource
     * @param sessInfo The new Session Info for this MetadataPromptsSource
     * @throws UnsupportedOperationException if this source is read-only.
     */
    void setSessionInfo(WebSessionInfo sessInfo) throws UnsupportedOperationException;

    /**
     * Returns the ID of the report or document from which this MetadataPromptsSource gets its Metadata Prompts.
     * @return the ID of the report or document from which this MetadataPromptsSource gets its Metadata Prompts.
     */
    String getObjectID();

    /**
     * Sets the ID of the object from which the Metadata Prompts are generated.
     * @see MetadataPromptsSource
     * @param newObjectId the object ID.
     * @throws UnsupportedOperationException if this source is read-only.
     */
    void setObjectID(String newObjectId) throws UnsupportedOperationException;

    /**
     * Returns the type of the Web Object from which this MetadataPromptsSource gets its Metadata Prompts.
     * @return the type of the Web Object from which this MetadataPromptsSource gets its Metadata Prompts.
     */
    int getObjectType();

    /**
     * Returns the sub-type of the Web Object from which this MetadataPromptsSource gets its Metadata Prompts.
     * @return the sub-type of the Web Object from which this MetadataPromptsSource gets its Metadata Prompts.
     */
    int getObjectSubType();

    /**
     * Sets the type of the object from which the Metadata Prompts are generated.
     * @param newObjectType The new object type.
     * @throws UnsupportedOperationException if this source is read-only.
     */
    void setObjectType(int newObjectType) throws UnsupportedOperationException;

    /**
     * Sets the sub-type of the object from which the Metadata Prompts are generated.
     * @param newObjectSubtype The new object sub-type.
     * @throws UnsupportedOperationException if this source is read-only.
     */
    void setObjectSubType(int newObjectSubtype) throws UnsupportedOperationException;

    /**
     * Returns the message ID of the results returned by executing this MetadataPromptsSource's objectID.
     * @return the message ID of the results returned by executing this MetadataPromptsSource's objectID.
     */
    String getMessageID();

    /**
     * Sets the ID of the message from which the Metadata Prompts are generated.
     * @param newvalue ID of the message from which the Metadata Prompts are generated.
     * @throws UnsupportedOperationException if this source is read-only.
     */
    void setMessageID(String newvalue) throws UnsupportedOperationException;

    /**
     * Returns true if the underlying result set instance is reprompted. 
     * @return true if the underlying result set instance is reprompted.
     */
    boolean isReprompted();
}
