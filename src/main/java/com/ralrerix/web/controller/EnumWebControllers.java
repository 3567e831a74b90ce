package com.ralrerix.web.controller;

/**
 * Controllers that may be supported by the WebController. 
 * 
 */
public interface EnumWebControllers {
	/**
	 * Only one controller type is defined.
	 */
	public int WebUniversalController = 1;
}
