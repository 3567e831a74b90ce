/*
 * Fill type codes. Solid is 0, which FillImpl uses as its default.
 */
package com.ralrerix.web.app.mobile.config;

@SuppressWarnings("unused")
interface EnumFillTypes {
	int Solid = 0;
	
	int Transparent = 1;
	
	int Gradient = 2;
}
