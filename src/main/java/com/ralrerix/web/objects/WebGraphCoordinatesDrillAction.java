package com.ralrerix.web.objects;

/**
 * This interface exposes the functionality for a drill action that always requires the original coordinates in a drill request.
 * 
 * @see WebDrillAction
 * @see WebDrillActionManager
 * @see WebGraphArea
 * @see WebDrillMap
 *
 */

public interface WebGraphCoordinatesDrillAction extends WebDrillAction {
    /**
     * <code>setXPixel(int x)</code> Sets the x pixel value.
     * 
     * @param x <code>int</code>. The x pixel coordinate of the object that will be drilled.
     * <br>
     */
    void setXPixel(int x);

    /**
     * <code>setYPixel(int y)</code> Sets the y pixel value.
     * 
     * @param y <code>int</code>. The y pixel coordinate of the object that will be drilled.
     * <br>
     */
    void setYPixel(int y);
    
    /**
     * <code>getXPixel()</code> Gets the x pixel value.
     * 
     * @return <code>int</code>. The x pixel coordinate of the object that will be drilled. 
     */
    int getXPixel();
    
    /**
     * <code>getYPixel()</code> Gets the y pixel value.
     * 
     * @return <code>int</code>. The y pixel coordinate of the object that will be drilled. 
     */
    int getYPixel();
    
    /**
     * <code>setDrillPathKey(String drillPathKey)</code> Sets the drill path key.
     * 
     * @param drillPathKey <code>String</code>. The drill path key identifying the drill action.
     */
    void setDrillPathKey(String drillPathKey);
    
}
