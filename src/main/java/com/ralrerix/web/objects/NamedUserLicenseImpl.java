/*
 * Holds a license's name, type, current usage and maximum usage exactly as passed to the
 * constructor, with no setters. Each getter logs its value at FINE when that level is enabled and
 * then returns the stored field. hasLicenseType reports whether the type is non-zero.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.licensing.NamedUserLicense;

/**
 * An object that represents the Named User License held by the Intelligence
 * Server
 */
class NamedUserLicenseImpl implements NamedUserLicense {
	private String name;

	private int licenseType;

	private int currentUsage;

	private int maxUsage;

	private final static String CLASSNAME = "com.ralrerix.web.objects.NamedUserLicenseImpl";

	/**
	 * The arguments are, in order, name, license type, current usage and maximum usage. None of
	 * them is validated.
	 */
	NamedUserLicenseImpl(String nm, int lt, int cu, int mu) {
		name = nm;
		licenseType = lt;
		currentUsage = cu;
		maxUsage = mu;
	}

	public String getName() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getName", "Property value", name);
		return name;
	}

	public int getLicenseType() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getLicenseType", "Property value", String.valueOf(licenseType));
		return licenseType;
	}

	public boolean hasLicenseType() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"hasLicenseType", "Property value", String.valueOf(licenseType != 0));
		// Any non-zero type counts as present, so a type of 0 returns false.
		return licenseType != 0;
	}

	public int getCurrentUsage() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getCurrentUsage", "Property value", String.valueOf(currentUsage));
		return currentUsage;
	}

	public int getMaximumUsage() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
				CLASSNAME,
				"getMaximumUsage", "Property value", String.valueOf(maxUsage));
		return maxUsage;
	}

}
