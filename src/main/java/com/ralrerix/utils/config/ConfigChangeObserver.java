/*
 * Adapts java.util.Observer notifications into a typed callback that receives the changed file and
 * its event.
 */
package com.ralrerix.utils.config;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public abstract class ConfigChangeObserver implements Observer {

	@Override
	public final void update(Observable notfier, Object obj) {
		// Notifications from any other observable, or with any other payload, are ignored.
		if (notfier instanceof ConfigFileManager
				&& obj instanceof ConfigFile) {
			ConfigFileManager notifier = (ConfigFileManager) notfier;
			ConfigFile data = (ConfigFile) obj;
			this.update(notifier, data.getFile(), data.getEvent());
		}
	}
	
	public abstract void update(ConfigFileManager notifier, File file,
			EnumConfigFileChangeEvent eConfigFileChangeEvent);

}
