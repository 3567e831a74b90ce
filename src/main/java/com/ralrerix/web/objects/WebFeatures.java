package com.ralrerix.web.objects;

/**
 * Tells whether a feature, named by a feature identifier, is available on an object or component.
 */
public interface WebFeatures {

	/**
	 * @param featureName the feature's identifier.
	 * @return true if the feature is available.
	 */
	boolean isFeatureAvailable(String featureName);

	/**
	 * @param featureName the feature's identifier.
	 * @param context an evaluation context, which implementations may ignore.
	 * @return true if the feature is available.
	 */
	boolean isFeatureAvailable(String featureName, Object context);
}
