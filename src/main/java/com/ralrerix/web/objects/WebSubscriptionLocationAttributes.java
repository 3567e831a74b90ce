/*
 * Describes a location's address: whether one is required, its prefix and suffix, whether the
 * prefix is browsable, and an optional path.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionLocationAttributes {
	public boolean requiresAddress();
	public String getAddressPrefix();
	public String getAddressSuffix();
	public boolean isAddressPrefixBrowsable();
	public boolean hasPath();
	
	/**
	 * Returns the path; may be null.
	 */
	public String getPath();
}
