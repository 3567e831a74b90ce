package com.ralrerix.web.beans;

/**
 * Prompts source whose definitions arrive as a serialized string through setPromptsData.
 */
public interface ExternalPromptsSource extends PromptsSource {

    /**
     * Returns the serialized prompt data.
     * 
     * @return the promptsData
     */
    public String getPromptsData();

    /**
     * Sets retrieved prompt definition data, that is used for creating
     * prompts/prompt bean(s)
     * 
     * @param promptsData
     *            the promptsData to set
     */
    public void setPromptsData(String promptsData);

}
