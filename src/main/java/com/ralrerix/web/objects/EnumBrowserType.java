/*
 * Integer codes for browser families and versions. In most codes the family sits in the higher hex
 * digits and the version in the lower ones: IE is 0x100 with IE8 at 0x180, and Firefox is 0x400
 * with Firefox 3 at 0x430.
 */
package com.ralrerix.web.objects;

public interface EnumBrowserType {
	public static int BROWSER_TYPE_UNKNOWN 		= 0xFFFFFFFF; // -1
	public static int BROWSER_TYPE_NETSCAPE 	= 0x0;
	public static int BROWSER_TYPE_IE_W3C 		= 0x10;
	public static int BROWSER_TYPE_IE 			= 0x100;
	public static int BROWSER_TYPE_IE6 			= 0x160;
	public static int BROWSER_TYPE_IE7 			= 0x170;
	public static int BROWSER_TYPE_IE8 			= 0x180;
	public static int BROWSER_TYPE_IE9 			= 0x190;
	public static int BROWSER_TYPE_IE10 		= 0x1A0;
	public static int BROWSER_TYPE_IE11		 	= 0x1B0;
	public static int BROWSER_TYPE_OTHER		= 0x200;
	public static int BROWSER_TYPE_FIREFOX		= 0x400;
	public static int BROWSER_TYPE_FIREFOX_2	= 0x420;
	public static int BROWSER_TYPE_FIREFOX_3	= 0x430;
	public static int BROWSER_TYPE_FIREFOX_3_5      = 0x435;
	public static int BROWSER_TYPE_SAFARI		= 0x800;
	/**
	 * SAFARI_3 and SAFARI_3_1 share 0x831, so an equality check cannot tell them apart.
	 */
	public static int BROWSER_TYPE_SAFARI_3         = 0x831;
	public static int BROWSER_TYPE_SAFARI_3_1	= 0x831;
	public static int BROWSER_TYPE_SAFARI_4         = 0x840;
    public static int BROWSER_TYPE_CHROME       = 0x1000;
    public static int BROWSER_TYPE_ANDROID       = 0x2000;
    /**
     * EDGE at 0x3000 equals CHROME (0x1000) OR ANDROID (0x2000), so a bitwise test for either flag
     * also matches Edge.
     */
    public static int BROWSER_TYPE_EDGE         = 0x3000;
}
