package com.ralrerix.web.objects;

/**
 * IServer Palette object
 *
 */
class WebPaletteImpl extends WebObjectInfoImpl implements WebPalette{
	
	 /**
	  * The array passed to setColors is stored as given, so later changes by the caller show up
	  * here.
	  */
	 private  String[] colors;
	/**
	 * WebPaletteImpl constructor
	 * Creates an empty palette with default properties. 
	 * @param wof WebObjectsFactory object
	 */
	WebPaletteImpl (WebObjectsFactory wof){
		// Every constructor passes object type 71.
		super(wof, 71);
		
	}
	
	/**
	 * WebPaletteImpl constructor
	 * @param wof WebObjectsFactory object
	 * @param subtype	subtype of palette
	 */
	WebPaletteImpl (WebObjectsFactory wof, int subtype){
		super(wof, 71);
		setSubType(subtype);
		
	}
	
	/**
	 * WebPaletteImpl constructor
	 *@param wof WebObjectsFactory object
	 * @param id  ID of the palette
	 */
	WebPaletteImpl (WebObjectsFactory wof, String id)
	{
		super(wof,id, 71);
		
	}



    /**
     * Get colors array of palette.
     * @return colors of palette
     */
	public String[] getColors(){
		return colors;
	}
	
    /**
     * Set colors array of palette.
     * @param aColors
     */
	public void setColors( String[] aColors) {
		colors = aColors;
	}

 void buildXMLBody(WebXMLBuilder xmlBody) 
	{
		super.buildXMLBody(xmlBody);
		
		//def
		xmlBody.addChild("def");
			//type
		if (getSubType() == 17921)
			xmlBody.addAttribute("tp", "2");
		else if (getSubType() == 17920)
			xmlBody.addAttribute("tp", "1");
		
		
			//colors array
		xmlBody.addChild("colors");
			if (colors != null) {
				for(int idx=0; idx < colors.length; idx++) {
					xmlBody.addChild("e");
					xmlBody.addAttribute("v", colors[idx]);
					xmlBody.closeElement();
				}
			}
			
			// Closes colors first, then def.
			xmlBody.closeElement();
		xmlBody.closeElement();
	}
	

}
