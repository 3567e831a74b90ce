package com.ralrerix.web.objects;

/**
 * The class defines HTML report content.
 * 
 */
public interface WebReportStatement extends WebContentStatement
{

    /**
     * Returns the report mode that specifies how the HTML will be generated.
     * 
     * @return The report mode for this statement.
     */
    public int getReportViewMode();

    /**
     * Sets the report mode which controls how the HTML is generated
     * 
     * @param newViewMode The view mode.
     * @exception java.lang.IllegalArgumentException Thrown if view mode is not
     *                one of the valid report view modes.
     */
    public void setReportViewMode(int newViewMode) throws IllegalArgumentException;

    /**
     * Returns the view settings currently used to render the document. This
     * method returns an XML string that contains ViewSettings object.
     * 
     * @return String representing the XML of the WebViewSettings object.
     */
    public String getViewSettings();

}
