/*
 * Area shape codes: polygon 6 and rectangle 7 are adjacent, and circle is 100.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLAreaShapes {
    public static final int DssXMLAreaShapePolygon = 6;
    public static final int DssXMLAreaShapeRectangle = 7;
    public static final int DssXMLAreaShapeCircle = 100;
};
