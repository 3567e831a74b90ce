package com.ralrerix.web.objects;

/**
 * FTP delivery device (transmission type 8192). This client edits none of its delivery settings,
 * so the settings read from the server are written back unchanged on save.
 */
public class WebFTPDeviceImpl extends WebDeviceImpl {

	WebFTPDeviceImpl(WebObjectsFactory factory, String name) {
		super(factory, name, 9);
		setTransmissionType(8192);
	}

	@Override
	String generateDeliverySettings() {
		return deliverySettings;
	}
}
