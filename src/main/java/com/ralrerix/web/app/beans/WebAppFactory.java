package com.ralrerix.web.app.beans;

import com.ralrerix.web.beans.AbstractWebFeatures;
import com.ralrerix.web.objects.WebFeatures;

/**
 * Creates the application's context objects.
 */
public class WebAppFactory {

	private static WebAppFactory _instance;

	protected WebAppFactory() {
	}

	public static synchronized WebAppFactory getInstance() {
		if (_instance == null) {
			_instance = new WebAppFactory();
		}
		return _instance;
	}

	public AppContext newAppContext() {
		return new AppContextImpl();
	}

	/**
	 * Returns the application-wide features of the given context. No application-level feature
	 * is withheld: the beans' own features managers decide.
	 */
	public WebFeatures newFeatures(AppContext context) {
		return new AbstractWebFeatures() {
			public boolean resolveFeature(String featureName) {
				return true;
			}
		};
	}
}
