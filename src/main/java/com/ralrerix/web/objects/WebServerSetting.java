/*
 * One server setting's numeric ID, data type code and string value.
 */
package com.ralrerix.web.objects;

public interface WebServerSetting {
	int getID();

	int getDataType();

	String getValue();

	void setValue(String value);
}
