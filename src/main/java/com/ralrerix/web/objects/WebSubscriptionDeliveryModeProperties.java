package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

/**
 * Common contract for the per-mode delivery settings, which can be saved to and restored from a
 * flat state string.
 */
public interface WebSubscriptionDeliveryModeProperties extends EnumWebSubscriptionDeliveryMode, Persistable {

	/** The delivery modes, as the properties' getMode returns them (personal view is 4096). */
	public static final int MODE_EMAIL = 1;
	public static final int MODE_FILE = 2;
	public static final int MODE_PRINT = 4;
	public static final int MODE_HISTORYLIST = 16;
	public static final int MODE_CACHE = 64;
	public static final int MODE_MOBILE = 128;
	public static final int MODE_FTP = 8192;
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
