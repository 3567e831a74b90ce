/*
 * Lists property codes 0 to 6 for a document unit, with 0 reserved; they are plain codes rather
 * than bits, since 3 equals 1|2, and only ShapeKey and GeographicalRole carry the <key> tag in
 * their trailing comments.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDocumentUnitProperty {
	public static final int DssDocumentUnitPropertyReserved = 0x0000; 
	public static final int DssDocumentUnitPropertyAlias = 0x0001;/*@enum*/
	public static final int DssDocumentUnitPropertyHidden = 0x0002; /*@enum*/
	public static final int DssDocumentUnitPropertyShapeKey = 0x0003; /*@enum<key>*/
	public static final int DssDocumentUnitPropertyGeographicalRole = 0x0004; /*@enum<key>*/
	public static final int DssDocumentUnitPropertyComment = 0x0005;/*@enum*/
	public static final int DssDocumentUnitPropertyGridFormat = 0x0006;/*@enum*/
}
