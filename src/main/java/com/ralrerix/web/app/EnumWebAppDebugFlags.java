package com.ralrerix.web.app;

/**
 * Web debug flags to show additional debugging information. Do not localize. Use | to combine multiple
 * flags.
 */

public interface EnumWebAppDebugFlags
{

	static final int DebugFlagBeanXml = 0x0001; // print invisible beans as xml code
	static final int DebugFlagBeanState = 0x0002; // print bean state in standard bean rendering
	/**
	 * 0x0003 is BeanXml | BeanState.
	 */
	static final int DebugFlagBeanAll = 0x0003;
	static final int DebugFlagJsBundles = 0x0004; // do not bundle the *.js files
	static final int DebugFlagJsonBlocks = 0x0008; // json blocks are javascript files which are rendered as HTML
	static final int DebugFlagLogRecord = 0x0010; // make log records show in web browser
	static final int DebugFlagNoVersionParam = 0x0020; // don't append the 'version' parameter to the resource file
												// links
	static final int DebugFlagTransformParameters = 0x0100;
	/**
	 * This has the same bit, 0x0100, as DebugFlagTransformParameters, so the two are
	 * interchangeable.
	 */
	static final int DebugFlagTransformAll = 0x0100;
	static final int DebugFlagPageRequestKeys = 0x1000;
	static final int DebugFlagPageBrowserSettings = 0x2000;
	/**
	 * 0x3000 is PageRequestKeys | PageBrowserSettings.
	 */
	static final int DebugFlagPageAll = 0x3000;
	/**
	 * Sets all 16 low bits, including bits with no named flag.
	 */
	static final int DebugFlagAll = 0xFFFF;
	static final int DebugFlagNone = 0x0;

}
