package com.ralrerix.webapi;

/**
 * Indicates the types of images supported by the graph engine 
 */
public interface EnumDSSXMLGraphImgTypes {

	//GIF. 
	public static final int DssXmlGraphImgGIF = 1;
	//CGIF. 
	public static final int DssXmlGraphImgCGIF = 2;
	//JPEG. 
	public static final int DssXmlGraphImgJPEG = 3;
	//PNG. 
	public static final int DssXmlGraphImgPNG = 4;
	//PCT (Pictor). 
	public static final int DssXmlGraphImgPCT = 5;
	//PCX (Paintbrush). 
	public static final int DssXmlGraphImgPCX = 6;
	//PSD (Photoshop). 
	public static final int DssXmlGraphImgPSD = 7;
	//TGA (Targa). 
	public static final int DssXmlGraphImgTGA = 8;
	//TIFF. 
	public static final int DssXmlGraphImgTIF = 9;
	//BMP. 
	public static final int DssXmlGraphImgBMP = 10;
	//SVG. 
	public static final int DssXmlGraphImgVECTOR = 11;
}
