/*
 * Exposes the password and standard-authentication settings of one user account by delegating
 * every getter and setter to the WebUserImpl given at construction. When enabled, each method logs
 * at FINE. The object holds no state besides that owner, so every read reflects the owner's
 * current value.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebStandardLoginInfo;

import java.util.Date;

class WebStandardLoginInfoImpl implements WebStandardLoginInfo {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebStandardLoginInfoImpl";
	/**
	 * A null owner makes every method throw NullPointerException.
	 */
	private WebUserImpl ownerAccount;

	WebStandardLoginInfoImpl(WebUserImpl ownerAccount) {
		this.ownerAccount = ownerAccount;
	}

	/**
	 * Logs only a fixed label, never the password itself.
	 */
	public void setPassword(String password) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setPassword",
					"Property value");
		this.ownerAccount.setPassword(password);
	}

	public boolean isPasswordModifiable() {
		boolean isPasswordModifiable = this.ownerAccount
				.isPasswordModifiable();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isPasswordModifiable",
					"Property value", String.valueOf(isPasswordModifiable));
		return isPasswordModifiable;
	}

	public void setPasswordModifiable(boolean modifiable) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setPasswordModifiable",
					"Property value", String.valueOf(modifiable));
		this.ownerAccount.setPasswordModifiable(modifiable);
	}

	/**
	 * Each getter reads the owner first and then logs the value it is about to return, so the log
	 * shows exactly what the caller receives.
	 */
	public boolean getPasswordExpiresAutomatically() {
		boolean automatic = this.ownerAccount
				.getPasswordExpiresAutomatically();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME,
					"getPasswordExpiresAutomatically", "Property value",
					String.valueOf(automatic));
		return automatic;
	}

	public void setPasswordExpiresAutomatically(boolean automatic) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME,
					"setPasswordExpiresAutomatically", "Property value",
					String.valueOf(automatic));
		this.ownerAccount.setPasswordExpiresAutomatically(automatic);
	}

	public Date getPasswordExpirationDate() {
		Date date = this.ownerAccount.getPasswordExpirationDate();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME,
					"getPasswordExpirationDate", "Property value", date);
		return date;
	}

	public void setPasswordExpirationDate(Date date) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME,
					"setPasswordExpirationDate", "Property value", date);
		this.ownerAccount.setPasswordExpirationDate(date);
	}

	public boolean getRequiresNewPassword() {
		boolean mustChange = this.ownerAccount.getRequiresNewPassword();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME,
					"getRequiresNewPassword", "Property value",
					String.valueOf(mustChange));
		return mustChange;
	}

	/**
	 * Unlike the other setters, this one logs after delegating, so nothing is logged if the
	 * owner's setter throws.
	 */
	public void setRequiresNewPassword(boolean mustChange) {
		this.ownerAccount.setRequiresNewPassword(mustChange);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME,
					"setRequiresNewPassword", "Property value",
					String.valueOf(mustChange));
	}

	public int getPasswordExpirationFrequency() {
		int expirationFrequency = this.ownerAccount
				.getPasswordExpirationFrequency();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME,
					"getPasswordExpirationFrequency", "Property value",
					String.valueOf(expirationFrequency));
		return expirationFrequency;
	}

	public boolean isStandardAuthAllowed() {
		boolean stdAuthAllowed = this.ownerAccount.isStandardAuthAllowed();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isStandardAuthAllowed",
					"Property value", String.valueOf(stdAuthAllowed));
		return stdAuthAllowed;
	}

	public void setStandardAuthAllowed(boolean flag) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setStandardAuthAllowed",
					"Property value", String.valueOf(flag));
		this.ownerAccount.setStandardAuthAllowed(flag);
	}

	/**
	 * The day count is passed through without any range check here.
	 */
	public void setPasswordExpirationFrequency(int daysToExpire) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME,
					"setPasswordExpirationFrequency", "Property value",
					String.valueOf(daysToExpire));
		this.ownerAccount.setPasswordExpirationFrequency(daysToExpire);
	}
}
