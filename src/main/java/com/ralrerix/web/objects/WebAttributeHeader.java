package com.ralrerix.web.objects;

/**
 * A {@code WebAttributeHeader} is a header that holds an attribute and
 * tracks the attribute form it shows.
 */
public interface WebAttributeHeader extends WebHeader
{
    /**
     * Returns the attribute form which this attribute header represents.
     * 
     * @return the attribute form that this attribute header represents
     */
    public WebAttributeForm getWebAttributeForm();

    /**
     * Returns the WebAttribute that this header represents.
     * 
     * @return The WebAttribute object for the attribute that this attribute
     *         header represents, or null if the header target is not an
     *         attribute.
     * @throws WebObjectsException
     *             If the attribute could not be retrieved for any reason.
     */
    public WebAttribute getWebAttribute() throws WebObjectsException;
}
