/*
 * Holds one project setting (ID, data type and string value) belonging to a project reference. The
 * getters only return the fields. setValue appends a set-project-setting entry to the server
 * definition's delta, keyed by the owning project's DSSID, the setting ID and the data type, and
 * only then stores the new value.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

class WebProjectSettingImpl implements WebProjectSetting {

	WebServerDefImpl ownerServerDef;
	WebProjectReferenceImpl ownerProject;
	int id;
	int dataType;
	String value;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebProjectSettingImpl";

	WebProjectSettingImpl(WebObjectsFactory factory,
			WebServerDefImpl ownerServerDef,
			WebProjectReferenceImpl ownerProject, int id, int dataType, String value) {
		super();
		this.ownerServerDef = ownerServerDef;
		this.ownerProject = ownerProject;
		this.id = id;
		this.dataType = dataType;
		this.value = value;
	}

	public int getID() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getID", "Property value",
					String.valueOf(this.id));
		return this.id;
	}

	public int getDataType() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getDataType",
					"Property value", String.valueOf(this.dataType));
		return this.dataType;
	}

	public String getValue() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getValue",
					"Property value", String.valueOf(this.value));
		return this.value;
	}

	public void setValue(String newValue) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setValue", "ENTRY", newValue);
		try {
			// The delta entry comes before the field update, so if appending throws, the old value
			// is kept. Setting the same value again still appends an entry, since no comparison is
			// made.
			this.ownerServerDef.getServerDefDelta().appendSetProjectSetting(this.ownerProject.getProjectDSSID(),
					this.id, this.dataType, newValue);
			this.value = newValue;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "setValue", "RETURN");
		}
	}

}
