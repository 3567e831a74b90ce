package com.ralrerix.web.objects;

import java.util.List;

/**
 * This interface represents a single hyperlink answer.
 */
public interface WebHyperLinkAnswer {

    public int getPromptType();

    public String getPromptId();

    /**
     * The prompt ID and prompt type are set together, so the two always describe the same prompt.
     */
    public void setPrompt(String promptId, int promptType);

    public String getPromptOriginId();

    public int getPromptOriginType();

    /**
     * The origin ID and origin type are likewise set as one pair.
     */
    public void setPromptOrigin(String strOriginPromptId, int originPromptType);

    /**
     * Each answer carries its own mode, separate from the link's default answer mode.
     */
    public int getAnswerMode();

    public void setAnswerMode(int answerMode);

    // Access to the static prompt answer
    public Object getStaticAnswer();
    // Access to the dynamic prompt selections
    public List getDynamicUnits() throws WebObjectsException;

    /**
     * Access to the dynamic prompt selections for the given grid.
     * 
     * @param grid
     *            WebReportGrid
     * @return List dynamic units
     * @throws WebObjectsException
     */
    public List getDynamicUnits(WebReportGrid grid) throws WebObjectsException;

    /**
     * Access to the dynamic prompt selections for the given grid.
     * 
     * @param grid
     *            WebReportGrid
     * @param includeUnits
     *            whether units are included
     * @return List dynamic units
     * @throws WebObjectsException
     */
      List getDynamicUnits(WebReportGrid grid, boolean includeUnits) throws WebObjectsException;

    public String getFormID();

    public void setFormID(String formID);
}
