/*
 * Adds a module ID, fixed at construction, to the settings list inherited from
 * WebProjectSettingsImpl.
 */
package com.ralrerix.web.objects;

class WebProjectSettingsModuleImpl extends WebProjectSettingsImpl implements WebProjectSettingsModule {

	int id;
	
	WebProjectSettingsModuleImpl(WebObjectsFactory factory, int id) {
		super(factory);
		this.id = id;
	}

	public int getModuleID() {
		return this.id;
	}

}
