package com.ralrerix.web.objects;

import java.util.Enumeration;
import java.util.List;

/**
 * WebGridTitles is a collection of WebTitle objects that can be drilled or
 * used to retrieve the children of the subtitles contained in the collection.
 */
public interface WebGridTitles extends WebCssFormatContainer {
    /**
     * Elements is an enumeration containing all of the WebTitleUnit objects
     * contained in the collection of WebTitleUnits..
     */
    public Enumeration elements();

    /**
     * Returns the number of WebTitleUnit objects in the collection.
     * @return the number of WebTitleUnit objects.
     */
    public int size();

    /**
     * Returns true if the collection is empty.  An empty collection can occur
     * if the axis on which the collection is defined is empty.
     * @return true if the collection is empty, false if is is not.
     */
    public boolean isEmpty();

    /**
     * Returns the WebTitleUnit located at the position specified by the index
     * parameter.
     * @param index the position of WebTitleUnit.
     * @return a WebTitleUnit object.
     */
    public WebTitle get(int index);

    /**
     * Determines if any elements in group are Metric elements.
     * @return True if any elements in group are Metric elements.
     */
    public boolean hasMetrics();

    /**
     * Returns a list of WebTitleUnit representing the leaf elements(i.e. the elements which do not 
     * have any sub-titles) of this WebGridTitles.<br>
     * By default, the forms are attached to the attribute titleunit.
     * @return A list of WebTitleUnit of the leaf elements of this WebGridTitles. 
     */
    public List<? extends WebTitleUnit> getResolvedTitleUnits();

    /**
     * Returns a list of WebTitleUnit representing the leaf elements(i.e. the elements which do not 
     * have any sub-titles) of this WebGridTitles.
     * @param flattenForms - when set to true, indicates that forms are to be returned as TitleUnits.
     * @return A list of WebTitleUnit of the leaf elements of this WebGridTitles. 
     */
    public List<? extends WebTitleUnit> getResolvedTitleUnits(boolean flattenForms);
}
