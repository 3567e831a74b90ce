package com.ralrerix.web.objects;

/**
 * The WebAxisSubtotalInstance interface extends the WebSubtotalInstance
 * interface to provide specialized properties for axis subtotals.
 */
public interface WebAxisSubtotalInstance extends WebSubtotalInstance
{
    /**
     * Retrieve the subtotal styles for the specified axis type.
     * @param nAxis the axis type. 1,2 and ,3 refer to rows, columns, and page axes respectively.
     * @return the subtotal styles for the specified axis type. 1, -1, 2, 3 mean Summary above, Summary at page top, Summary below, Summary at page bottom respectively.
     */
    public int getStyle(int nAxis) throws IllegalArgumentException;

    /**
     * Modify subtotal styles.
     * @param nAxis the axis type. 1,2 and 3 refer to rows, columns, and page axes respectively.
     * @param nStyle the new subtotal styles. 1, -1, 2, 3 mean Summary above, Summary at page top, Summary below, Summary at page bottom respectively.
     */
    public void setStyle(int nAxis, int nStyle) throws IllegalArgumentException;
}
