package com.ralrerix.web.app.maps;

/**
 * A point in the projection's world coordinates; see {@link MapProjection}.
 */
public class Point
{
    private final double x;
    private final double y;

    public Point(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }
}
