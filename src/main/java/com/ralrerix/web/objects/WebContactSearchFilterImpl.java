/*
 * Holds a contact search filter's field and type codes and collects its match values in the order
 * added, with no checking of any value.
 */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

public class WebContactSearchFilterImpl implements WebContactSearchFilter {

	private int _filterField;
	private int _filterType;
	
	private List<String> _filterValueList;
	
	@Override
	public void setSearchFilterField(int filterField) {
		_filterField = filterField;
	}

	@Override
	public void setSearchFilterType(int filterType) {
		_filterType = filterType;
	}

	@Override
	public void addSearchFilterValue(String filterValue) {
		// The list is created on first add, so getSearchFilterValueList returns null until then;
		// nulls and duplicates are kept.
		if(_filterValueList == null){
			_filterValueList = new ArrayList<String>();
		}
		_filterValueList.add(filterValue);
	}

	@Override
	public int getSearchFilterType() {
		return _filterType;
	}

	@Override
	public int getSearchFilterField() {
		return _filterField;
	}

	@Override
	public List<String> getSearchFilterValueList() {
		// Returns the live list, so changes by the caller change this filter.
		return _filterValueList;
	}
}
