/*
 * Read view of a grid's header rows, each a WebHeaders, plus their block range.
 */
package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * Headers in a grid
 * 
 */
public interface WebGridHeaders extends WebCssFormatContainer {

	Enumeration<WebHeaders> elements();

	int size();
	
	int getBlockBegin();
	
	int getBlockCount();

	WebHeaders get(int index);

	boolean isEmpty();

}
