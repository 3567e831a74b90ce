/*
 * Holds settings modules in insertion order and looks them up by module ID with a linear scan. add
 * appends without checking for duplicates, so lookups for a repeated ID return the first module.
 */
package com.ralrerix.web.objects;

import java.util.ArrayList;

class WebProjectSettingsGroupImpl implements WebProjectSettingsGroup {

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebProjectSettingsGroupImpl";
	
	private ArrayList<WebProjectSettingsModule> group = new ArrayList<>();

	WebProjectSettingsGroupImpl(WebObjectsFactory factory) {
		super();
	}

	/**
	 * Returns the index of the first module with the given ID, or -1; both contains and
	 * getItemByModuleID treat -1 as absent.
	 */
	private int find(int id){
		for (int i = 0; i < group.size(); i++) {
			WebProjectSettingsModule m = group.get(i);
			if (m.getModuleID() == id){
				return i;
			}
		}
		return -1;
	}
	
	public boolean contains(int id) {
		return find(id) != -1;
	}

	public WebProjectSettingsModule get(int index) {
		return group.get(index);
	}

	public WebProjectSettingsModule getItemByModuleID(int id) throws IllegalArgumentException {
		
		int i = find(id);
		if ( i>=0 ){
			return get(i);
		}
		
		throw new IllegalArgumentException("Item with id " + id + " does not exist in this group");
	}

	public int size() {
		return group.size();
	}

	void add(WebProjectSettingsModule m){
		this.group.add(m);
	}
}
