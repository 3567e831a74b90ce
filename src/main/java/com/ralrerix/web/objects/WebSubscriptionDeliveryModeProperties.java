package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

/**
 * Common contract for the per-mode delivery settings, which can be saved to and restored from a
 * flat state string.
 */
public interface WebSubscriptionDeliveryModeProperties extends EnumWebSubscriptionDeliveryMode, Persistable {
	/**
	 * @return appropriate MODE_XXX constant for this delivery mode properties type.
	 */
	public abstract int getMode();

	/**
	 * 
	 * @return a copy of this
	 */
	public abstract Object clone();

	public abstract String getExpiration();

	public abstract String getContactSecurity();

	public abstract void setExpiration(String inValue);

	public abstract void setExecutionFlags(int inValue);

	public abstract int getExecutionFlags();

	public abstract void setContactSecurity(java.lang.String _contactSecurity);
}
