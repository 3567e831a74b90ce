/*
 * A settings collection that also reports the ID of its module.
 */
package com.ralrerix.web.objects;

public interface WebProjectSettingsModule extends WebProjectSettings {
	int getModuleID();
}
