/*
 * Base for schedule statement types: it keeps the statement type, the factory and the owning
 * schedule. Saving, restoring, flat serialization and copying are left to subclasses.
 * getStatementType and toString report type, which stays 0 unless a subclass changes it.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

abstract class WebStatementImpl implements WebStatement {
	int type;
	WebObjectsFactory factory;
	WebScheduleImpl parentSchedule;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebStatementImpl";

	WebStatementImpl(WebObjectsFactory factory, WebSchedule parentSchedule) {
		this.type = 0;
		this.factory = factory;
		// The cast requires the schedule passed in to be a WebScheduleImpl; any other
		// implementation throws ClassCastException.
		this.parentSchedule = ((WebScheduleImpl) parentSchedule);
	}

	/**
	 * Sets the factory's shared object source to flags 66 only for the getObject call, then puts
	 * the caller's flags back, so later lookups through the factory see the original flags.
	 */
	WebObjectInfo getObjectWithMinInfo(String objectID, int objectType,
			boolean findHidden) throws WebObjectsException {
		WebObjectSource objectSource = this.factory.getObjectSource();
		int origFlags = objectSource.getFlags();
		objectSource.setFlags(66);
		WebObjectInfo info = objectSource.getObject(objectID, objectType, findHidden);
		objectSource.setFlags(origFlags);
		return info;
	}

	WebObjectInfo getObjectWithMinInfo(String objectID, int objectType)
			throws WebObjectsException {
		// Uses false for findHidden.
		return getObjectWithMinInfo(objectID, objectType, false);
	}

	abstract boolean restoreState(SAXSupport parser);

	abstract void saveState(XMLBuilder stateBuilder, int mode);

	abstract boolean doFlatState(FlatStateSerializer serializer,
			FlatStateTokenizer tokenizer);

	abstract void copy(WebStatementImpl copyFrom);

	public int getStatementType() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getStatementType",
					"Property value", String.valueOf(this.type));
		return this.type;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" StatementType=").append(this.type);
		return sb.toString();
	}
}
