/*
 * Two codes telling whether page information runs along x or y.
 */
package com.ralrerix.web.beans;

public interface EnumPageInfoDirection
{
	static final int ALONG_X_POSITION = 1;
	static final int ALONG_Y_POSITION = 2;
}
