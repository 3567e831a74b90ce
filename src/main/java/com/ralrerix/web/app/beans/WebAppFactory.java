package com.ralrerix.web.app.beans;

import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.app.BrowserSettings;
import com.ralrerix.web.beans.AbstractWebFeatures;
import com.ralrerix.web.beans.EnumWebFeatures;
import com.ralrerix.web.objects.EnumBrowserType;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrivilegesExpression;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates the application's context objects.
 */
public class WebAppFactory {

	private static WebAppFactory _instance;

	/** The beans' feature ids: each bean's own features manager decides them. */
	private static final Set<Object> BEAN_FEATURES = new HashSet<Object>();
	static {
		for (Field field : EnumWebFeatures.class.getFields()) {
			try {
				BEAN_FEATURES.add(field.get(null));
			} catch (IllegalAccessException e) {
				// interface constants are public
			}
		}
	}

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
	 * Returns the application-wide features of the given context: the browser features ("IE",
	 * "IE9Pre", "dhtml") from the request, privilege features (names as in
	 * {@link WebPrivilegesExpression}) from the session's privileges; the beans' feature ids are left
	 * to the beans' own features managers, and any other name is not available.
	 */
	public WebFeatures newFeatures(final AppContext context) {
		return new AbstractWebFeatures() {
			public boolean resolveFeature(String featureName) {
				BrowserSettings browser = context.getBrowserSettings();
				if ("dhtml".equals(featureName)) {
					return browser != null && browser.isDHTMLSupported();
				}
				if ("IE".equals(featureName) || "IE9Pre".equals(featureName)) {
					int type = (browser != null) ? browser.getBrowserTypeAndVersion() : EnumBrowserType.BROWSER_TYPE_UNKNOWN;
					boolean ie = type >= EnumBrowserType.BROWSER_TYPE_IE && type <= EnumBrowserType.BROWSER_TYPE_IE11;
					return ie && ("IE".equals(featureName) || type < EnumBrowserType.BROWSER_TYPE_IE9);
				}
				if (BEAN_FEATURES.contains(featureName)) {
					return true;
				}
				try {
					WebIServerSession session = (context.getWebSessionManager() != null) ? context.getWebSessionManager().getActiveSession() : null;
					return session != null && WebPrivilegesExpression.parse(featureName).eval(session);
				} catch (ConfigException e) {
					return false; // not a privilege name: a feature this application does not know
				} catch (WebObjectsException e) {
					return false;
				}
			}
		};
	}
}
