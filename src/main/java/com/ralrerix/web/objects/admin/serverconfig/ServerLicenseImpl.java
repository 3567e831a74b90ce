package com.ralrerix.web.objects.admin.serverconfig;

/**
 * Holds the licence text that the control bridge returned for a server instance; it is read
 * again on each ServerInstance.getLicense call.
 */
class ServerLicenseImpl implements ServerLicense {

	private final ServerInstanceImpl ownerInstance;
	private String licenseText;

	ServerLicenseImpl(ServerInstanceImpl ownerInstance) {
		this.ownerInstance = ownerInstance;
	}

	void populate(String licenseText) {
		this.licenseText = licenseText;
	}

	public String toString() {
		return ownerInstance.getName() + ": " + licenseText;
	}
}
