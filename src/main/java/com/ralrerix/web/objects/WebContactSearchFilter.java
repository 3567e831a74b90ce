/*
 * Contact search filter given as int field and type codes plus a list of string values to match.
 */
package com.ralrerix.web.objects;

import java.util.List;

public interface WebContactSearchFilter {

	void setSearchFilterField(int searchFilterField);

	void setSearchFilterType(int searchFilterType);

	void addSearchFilterValue(String strSearchFilterValue);

	int getSearchFilterType();

	int getSearchFilterField();

	List<String> getSearchFilterValueList();

}
