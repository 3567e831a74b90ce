/*
 * Keeps a registry of settings templates keyed by their type, and hands out new settings objects
 * built from them for a session.
 */
package com.ralrerix.web.objects;

import java.util.HashMap;

final class RWSettingsFactory {

	/**
	 * Created on the first call to getInstance, and that method is synchronized.
	 */
	static RWSettingsFactory _instance;

	HashMap settingsMap = new HashMap();

	static {
		// Runs once when the class is initialized, before any getInstance call returns.
		RWSettingsInitializerFromFile.getInstance().init();
	}

	static synchronized RWSettingsFactory getInstance() {
		if (_instance == null)
			_instance = new RWSettingsFactory();

		return _instance;
	}

	private RWSettingsFactory() {
	}

	synchronized void addSettings(RWSettingsImpl impl)
			throws IllegalArgumentException {
		// A null argument is ignored, and registering a type a second time throws.
		if (impl != null) {
			Integer key = impl.getType();
			if (settingsMap.containsKey(key))
				throw new IllegalArgumentException("Execution mode "
						+ impl.getType() + " is already defined");
			settingsMap.put(key, impl);
		}
	}

	synchronized RWSettingsImpl getSettings(int executionMode,
			WebIServerSession session) throws IllegalArgumentException {

		// mode 16 is served by the settings of mode 2 plus the high flag bit
		boolean isVIMode = false;
		if (executionMode == 16) {
			isVIMode = true;
			executionMode = 2;
		}

		Integer key = Integer.valueOf(executionMode);
		if (settingsMap.containsKey(key)) {
			// Each call builds a new object and copies the registered template into it, so the map
			// entry itself is never returned.
			RWSettingsImpl settings = new RWSettingsImpl(session);
			RWSettingsImpl.copy((RWSettingsImpl) settingsMap.get(key), settings);
			if (isVIMode)
				settings.setExecitonFlags(settings.getExecutionFlags()
						| 0x80000000);
			return settings;
		} else
			throw new IllegalArgumentException("Invalid execution mode "
					+ executionMode);

	}
}
