/*
 * Point subclass that passes x and y to Point and adds nothing.
 */
package com.ralrerix.web.app.maps;

public class PixelPoint extends Point
{
    public PixelPoint(double x, double y)
    {
        super(x, y);
    }
}
