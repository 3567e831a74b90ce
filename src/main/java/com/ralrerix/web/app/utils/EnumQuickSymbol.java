/*
 * Defines a fixed set of bullet symbols and indicator images as static instances, each built once
 * during class initialization. Symbol entries hold precomputed Wingdings, Unicode and mobile
 * Unicode strings and HTML. Each entry is registered by its positive index in LookupBySymbol.
 * Image entries are registered by file name in LookupByImage. The static get and getHTML methods
 * resolve an index or image name through these maps and fall back to fixed defaults when the
 * lookup fails.
 */
package com.ralrerix.web.app.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * @exclude
 * 
 * This class defines indices of various bullets and their Wingdings equivalent
 *
 * contains both Wingdings and unicode
 */
public class EnumQuickSymbol {
	/**
	 * Both maps are declared above the constants, so they already exist when each constant's
	 * constructor registers itself during static initialization. Moving them below the constants
	 * would leave them null at that point.
	 */
	private static Map<Integer, EnumQuickSymbol> LookupBySymbol = new HashMap<Integer, EnumQuickSymbol>();
	private static Map<String, EnumQuickSymbol> LookupByImage = new HashMap<String, EnumQuickSymbol>();
	
	/* ***********************************************
	 * Wingdings and Unicode symbol definitions
	 *
	 */
    public static final EnumQuickSymbol Unknown		 		= new EnumQuickSymbol("Unknown", 0, (char)0, 0x000000, 0x0000, "");

    public static final EnumQuickSymbol BlackCircle	    	= new EnumQuickSymbol("BlackCircle", 1, (char)108, 0x25CF, 0x25CF, "blackCircle.gif");
    public static final EnumQuickSymbol BlackSquare 		= new EnumQuickSymbol("BlackSquare", 2, (char)110, 0x25A0, 0x25A0, "blackSquare.gif");
    public static final EnumQuickSymbol Lozenge     		= new EnumQuickSymbol("Lozenge", 3, (char)116, 0x2666, 0x2666, "lozenge.gif");
    public static final EnumQuickSymbol BlackDiamond    	= new EnumQuickSymbol("BlackDiamond", 4, (char)117, 0x25C6, 0x25C6, "blackDiamond.gif");
    public static final EnumQuickSymbol InkBlot     		= new EnumQuickSymbol("InkBlot", 5, (char)83, 0x2756, 0x2727, "inkBlot.gif");
    public static final EnumQuickSymbol WheelofDharma		= new EnumQuickSymbol("WheelofDharma", 6, (char)93, 0x2638, 0x274A, "wheelOfDharma.gif");
    public static final EnumQuickSymbol BlackFlorette		= new EnumQuickSymbol("BlackFlorette", 7, (char)124, 0x273F, 0x273D, "blackFlorette.gif");
    public static final EnumQuickSymbol PlaceInterestSign	= new EnumQuickSymbol("PlaceInterestSign", 8, (char)122, 0x2318, 0x266F, "placeInterestSign.gif");

    public static final EnumQuickSymbol HeavyCheckMark 		= new EnumQuickSymbol("HeavyCheckMark", 9, (char)9, 0x2713, 0x2714, "heavyCheck.gif");
    public static final EnumQuickSymbol HeavyBallotX	 	= new EnumQuickSymbol("HeavyBallotX", 10, (char)10, 0x2717, 0x2718, "heavyBallot.gif");

    //Wingdings Arrows only...
    public static final EnumQuickSymbol RightArrow  		= new EnumQuickSymbol("RightArrow", 29, (char)232, 0x21E8, 0x21E8, "RightArrow.gif");
    public static final EnumQuickSymbol UpArrow      		= new EnumQuickSymbol("UpArrow", 30, (char)233, 0x21E7, 0x21E7, "UpArrow.gif");
    public static final EnumQuickSymbol DownArrow    		= new EnumQuickSymbol("DownArrow", 31, (char)234, 0x21E9, 0x21E9, "DownArrow.gif");

    /* ***********************************************
     * Images 
     * 
     */
    public static final EnumQuickSymbol iUnknown		 				= new EnumQuickSymbol(4444, "");

    /**
     * Descriptor IDs may repeat across image entries, for example 8289 appears three times,
     * because only the image file name is checked for uniqueness.
     */
    public static final EnumQuickSymbol iStoplightYellow	    		= new EnumQuickSymbol(8289, "stoplight_indi_yellow_M.gif");
    public static final EnumQuickSymbol iStoplightRed	    			= new EnumQuickSymbol(8293, "stoplight_indi_red_M.gif");
    public static final EnumQuickSymbol iStoplightGreen	    		= new EnumQuickSymbol(8294, "stoplight_indi_grn_M.gif");

    public static final EnumQuickSymbol iArrowRedDownSmall			 	= new EnumQuickSymbol(8293, "arrow3_reddown_small.gif");
    public static final EnumQuickSymbol iArrowOrangeLarge			 	= new EnumQuickSymbol(8289, "arrow2_orange_large.gif");
    public static final EnumQuickSymbol iArrowGreenUpSmall				= new EnumQuickSymbol(8294, "arrow3_greenup_small.gif");

    public static final EnumQuickSymbol iFlagRed			 			= new EnumQuickSymbol(8293, "flag2_red.gif");
    public static final EnumQuickSymbol iFlagSunshine					= new EnumQuickSymbol(8289, "flag2_sunshine.gif");
    public static final EnumQuickSymbol iFlagGreen			 			= new EnumQuickSymbol(8294, "flag2_green.gif");

    public static final EnumQuickSymbol iRatePoor			 			= new EnumQuickSymbol(8293, "rating_poor.gif");
    public static final EnumQuickSymbol iRateFair			 			= new EnumQuickSymbol(8292, "rating_fair.gif");
    public static final EnumQuickSymbol iRateGood			 			= new EnumQuickSymbol(8291, "rating_good.gif");
    public static final EnumQuickSymbol iRateVeryGood			 		= new EnumQuickSymbol(8290, "rating_verygood.gif");
    public static final EnumQuickSymbol iRateExcellent			 		= new EnumQuickSymbol(8294, "rating_excellent.gif");


    /**
     * These are plain type flags. The getHTML(String, int) switch selects on 256 and 8192 rather
     * than on these values.
     */
    public static final int TYPE_WINGDINGS                   			= 0;
    public static final int TYPE_UNICODE                     			= 1;
    public static final int TYPE_MOBILE_UNICODE							= 2;

	private String name;
	private int descID;
	private String imageSrc = "";
	private int symbol;

	private char wingdings;
	private String wingdingsString;
    private String wingdingsHTML;
	private int unicode;
    private String unicodeString;
    private String unicodeHTML;
    private String mobileUnicodeString;
    private String mobileUnicodeHTML;
    
	private EnumQuickSymbol(String name, int id, char wingdings,  int unicode, int unicode_mobile,  String url)
	{
		this.name = name;
		this.symbol = id;

		this.wingdings = wingdings;
		// A zero Wingdings char, as in Unknown, gives an empty string, so the Wingdings HTML
		// becomes an empty font element.
		this.wingdingsString = wingdings > 0 ? String.valueOf(wingdings) : "";
		this.wingdingsHTML = "<font face=\"Wingdings\">"+this.wingdingsString+"</font>";
		
		this.unicode = unicode;
		this.unicodeString = String.valueOf(unicode);
		// Renders a decimal character reference; for example 0x25CF gives "&#9679;".
		this.unicodeHTML = "&#"+unicode+";";
        
		this.mobileUnicodeString = String.valueOf(unicode_mobile);
		this.mobileUnicodeHTML = "&#"+unicode_mobile+";";		
		
		imageSrc = url;

        /* Store the index */
        if(id > 0)
        {
            // A repeated positive index throws IllegalArgumentException while the class is being
            // initialized. Ids of 0 or below, such as Unknown's, are never registered.
            if(LookupBySymbol.containsKey(id))
                throw new IllegalArgumentException("Cannot override index "+ id + "!");

            LookupBySymbol.put(id, this);
        }
	}

    private EnumQuickSymbol(int descID, String url)
        {
            this.descID = descID;
            imageSrc = url;
    
            /* Store the url */
            if(LookupByImage.containsKey(url))
                throw new IllegalArgumentException("Cannot override index "+ url + "!");

            LookupByImage.put(url, this);
        }

    public String getName()
    {
        return name;
    }

	public int getsymbol() {
		return symbol;
	}
	
	public char getWingdings() {
		return wingdings;
	}

	public String getWingdingsString() {
		return wingdingsString;
	}
	
	public String getWingdingsHTML() {
		return wingdingsHTML;
	}
	
	public String getUnicodeHTML() {
		return unicodeHTML;
	}
	
	public String getMobileUnicodeHTML() {
		return mobileUnicodeHTML;
	}
	
	public int getUnicode() {
		return unicode;
	}
	
	public String getUnicodeString() {
		return unicodeString;
	}

	public String getMobileUnicodeString() {
		return mobileUnicodeString;
	}

	public String getImageSource() {
		return imageSrc;
	}
	
	public int getDescriptorID(){
		return descID;
	}
	/**
	 *
     * Gets the enum based on the index, or Unknown if there is none
	 */
	public static EnumQuickSymbol get(int symbol)
	{
        EnumQuickSymbol obj = LookupBySymbol.get(symbol); 
        
        // Any index that is not registered, including 0 and negative values, resolves to Unknown,
        // whose Unicode HTML is "&#0;".
        if (obj == null)
        	return EnumQuickSymbol.Unknown;
        
        return obj;
	}

	public static EnumQuickSymbol get(String symbolIndex)
	{
		int index;
		try {
			index = Integer.parseInt(symbolIndex);
        } catch (NumberFormatException e) {
        	// A non-numeric string, or null, falls back to BlackCircle's index 1, whereas an
        	// unknown number falls back to Unknown. So get("abc") returns BlackCircle and
        	// get("99") returns Unknown.
        	index = EnumQuickSymbol.BlackCircle.getsymbol();
        }

        return EnumQuickSymbol.get(index);
	}

	/**
	 *
     * Gets the enum based on the index and isSymbol 
	 */
	public static EnumQuickSymbol get(String image, Boolean isSymbol)
	{
		// Unboxing happens here, so a null isSymbol throws NullPointerException. When it is true,
		// image is parsed as a symbol index rather than looked up as a file name.
		if(isSymbol)
			return get(image);
		
        // Names with no registered image resolve to iUnknown, which is stored under the empty file
        // name.
        EnumQuickSymbol obj = LookupByImage.get(image); 
        
        if (obj == null)
        	return EnumQuickSymbol.iUnknown;
        
        return obj;		
	}

	/**
	 * Get the HTML string for the given int
	 *  
	 */
	public static String getHTML(int symbol, boolean isWingdings){
		EnumQuickSymbol bullet = get(symbol);
		if(isWingdings)
			return bullet.getWingdingsHTML();
    	return bullet.getUnicodeHTML();
    }

	/**
	 * Get the HTML string for the given symbol index
	 *  
	 */
	public static String getHTML(String symbol, boolean isWingdings){
		// false maps to -1, which falls to the switch's default case and returns the Unicode HTML.
		return getHTML(symbol, isWingdings ? 256 : -1);
    }
    
	/**
	 * Get the HTML string for the given symbol index;
	 * type 256 selects Wingdings, 8192 the mobile unicode, anything else unicode
	 *  
	 */
	public static String getHTML(String symbolIndex, int type){
		int index;
		try {
			index = Integer.parseInt(symbolIndex);
        } catch (NumberFormatException e) {
        	index = EnumQuickSymbol.BlackCircle.getsymbol();
        }

		// As with get(String), unparseable input uses BlackCircle, then unknown indexes map to
		// Unknown. For example, "3" selects Lozenge, whose type-256 result is its char 116 ('t')
		// inside a Wingdings font element, and whose default result is "&#9830;".
		EnumQuickSymbol bullet = get(index);
		
		switch(type)
		{
			case 256:
				return bullet.getWingdingsHTML();
			case 8192:
				return bullet.getMobileUnicodeHTML();
			default:
				return bullet.getUnicodeHTML();
		}

    }

    @Override
    public String toString() {
        // Image entries are built without a name, so for them this returns null.
        return getName();
    }
}
