/*
 * Gives each graph marker shape an int code, from None at 0 up to SmallBevelBox at 49, with every
 * value in between used once, 50 codes in all. As compile-time interface constants, the numbers
 * are copied into each class that reads them, so changing one needs those classes rebuilt.
 */
package com.ralrerix.webapi;

/**
 * Marker Shape Attributes 
 */

public interface EnumDSSXMLGraphMarkerShape {
	/**
	 * Zero means no marker, so an int field left at its default reads as no shape rather than as
	 * Rectangle.
	 */
	public static final int DssXmlMarkerShapeNone=0;
	public static final int DssXmlMarkerShapeRectangle = 1;
	public static final int DssXmlMarkerShapeStar45= 2;
	public static final int DssXmlMarkerShapePlus = 3;
	public static final int DssXmlMarkerShapeCircle =4;
	public static final int DssXmlMarkerShapeDiamond =5;
	public static final int DssXmlMarkerShapeSpikedX =6;
	public static final int DssXmlMarkerShapePlainX = 7;
	/**
	 * Triangle1 sits at 8, apart from Triangle2 to Triangle8 at 16 to 22 (each Triangle n at n
	 * plus 14), so the triangle number does not give the code by a single offset; 15 is Castle.
	 */
	public static final int DssXmlMarkerShapeTriangle1= 8;
	public static final int DssXmlMarkerShapeStarSkewed =9;
	public static final int DssXmlMarkerShapeFatPlus= 10;
	public static final int DssXmlMarkerShapeStar90 = 11;
	public static final int DssXmlMarkerShapeSoftX =12;
	public static final int DssXmlMarkerShapePiratePlus =13;
	public static final int DssXmlMarkerShapeFatX = 14;
	public static final int DssXmlMarkerShapeCastle =15;
	public static final int DssXmlMarkerShapeTriangle2 = 16;
	public static final int DssXmlMarkerShapeTriangle3 = 17;
	public static final int DssXmlMarkerShapeTriangle4 = 18;
	public static final int DssXmlMarkerShapeTriangle5 = 19;
	public static final int DssXmlMarkerShapeTriangle6 = 20;
	public static final int DssXmlMarkerShapeTriangle7 = 21;
	public static final int DssXmlMarkerShapeTriangle8 = 22;
	public static final int DssXmlMarkerShapeEllipse = 23;
	public static final int DssXmlMarkerShapeSquare =24;
	public static final int DssXmlMarkerShapeHexagon = 25;
	public static final int DssXmlMarkerShapePentagon =26;
	public static final int DssXmlMarkerShapeHouse = 27;
	public static final int DssXmlMarkerShapePentagram = 28;
	public static final int DssXmlMarkerShapeFontMarker = 29;
	public static final int DssXmlMarkerShapeBoxedPlus= 30;
	public static final int DssXmlMarkerShapeBoxedX = 31;
	public static final int DssXmlMarkerShapeHourGlass= 32;
	public static final int DssXmlMarkerShapeHourGlassTransparent= 33;
	public static final int DssXmlMarkerShapeVerticalLine = 34;
	public static final int DssXmlMarkerShapeHorizontalLine = 35;
	public static final int DssXmlMarkerShapeAsterisk = 36;
	public static final int DssXmlMarkerShapeStar5 = 37;
	public static final int DssXmlMarkerShapeStar6 = 38;
	public static final int DssXmlMarkerShapeStar8 = 39;
	public static final int DssXmlMarkerShapeBevelBox = 40;
	public static final int DssXmlMarkerShapeReverseBevelBox = 41;
	/**
	 * The slim variants 42 to 47 are numbered apart from their plain forms HorizontalLine 35,
	 * VerticalLine 34, Plus 3, BoxedPlus 30, PlainX 7 and BoxedX 31, so no fixed offset maps a
	 * shape to its slim form.
	 */
	public static final int DssXmlMarkerShapeSlimHorizontalLine = 42;
	public static final int DssXmlMarkerShapeSlimVerticalLine = 43;
	public static final int DssXmlMarkerShapeSlimPlus = 44;		
	public static final int DssXmlMarkerShapeSlimBoxedPlus = 45;
	public static final int DssXmlMarkerShapeSlimX = 46;
	public static final int DssXmlMarkerShapeSlimBoxedX = 47;
	public static final int DssXmlMarkerShapeRotatedHourGlass = 48;	
	/**
	 * Highest code in use; a shape appended after it would take 50 to keep the run from 0
	 * unbroken.
	 */
	public static final int DssXmlMarkerShapeSmallBevelBox = 49;
}
