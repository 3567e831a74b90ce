/*
 * Codes email sensitivity from 0 to 3; Normal is 0, so an int left at its default reads as Normal.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLEmailSensitivityTypes {
	public static final int DssXMLEmailSensitivityTypeNormal = 0;
	public static final int DssXMLEmailSensitivityTypePersonal = 1;
	public static final int DssXMLEmailSensitivityTypePrivate = 2;
	public static final int DssXMLEmailSensitivityTypeConfidential = 3;
}
