/*
 * Channel that belongs to a server definition. Setting its maximum connection count updates the
 * local value and also records a modify entry in the owner's change delta. buildXMLBody writes the
 * channel as a cn element with n, tp and mcs attributes, the same attributes the channel list
 * parser reads.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

class WebChannelImpl implements WebChannel {
	WebChannelImpl(WebObjectsFactory factory,
			WebServerDefImpl ownerServerDef, String name, int type,
			int maxConnections) {

		this.ownerServerDef = ownerServerDef;
		this.name = name;
		this.type = type;
		this.maxConnections = maxConnections;
	}

	public String getName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getName",
					"Property value", name);
		}

		return name;
	}

	public int getType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getType",
					"Property value", String.valueOf(type));
		}

		return type;
	}

	public int getMaximumConnections() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME,
					"getMaximumConnections",
					"Property value", String.valueOf(maxConnections));
		}

		return maxConnections;
	}

	public void setMaximumConnections(int mc) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME,
					"setMaximumConnections", "ENTRY", String
							.valueOf(mc));
		}

		try {
			// The field is set before the delta entry is appended, so the delta gets the new
			// value. If the delta call throws, the local value has already changed.
			maxConnections = mc;
			ownerServerDef.getServerDefDelta()
					.appendModifyCommunicationSetting(name, type,
							maxConnections);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME,
						"setMaximumConnections", "RETURN");
			}
		}
	}

	void buildXMLBody(WebXMLBuilder builder) {
		builder.addChild("cn");
		builder.addAttribute("n", name);
		builder.addAttribute("tp", type);
		builder.addAttribute("mcs",
				maxConnections);
		builder.closeElement();
	}

	/**
	 * Used only by setMaximumConnections, to reach the server definition's change delta.
	 */
	private WebServerDefImpl ownerServerDef;

	private String name;

	private int type;

	private int maxConnections;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebChannelImpl";

}
