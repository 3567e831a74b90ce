/*
 * Holds the single configuration type code, Master, with value 1.
 */
package com.ralrerix.web.app.mobile.config;

@SuppressWarnings("unused")
interface EnumConfigurationTypes {
	int Master = 1;
}
