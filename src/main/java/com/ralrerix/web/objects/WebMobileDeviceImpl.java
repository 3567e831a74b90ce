package com.ralrerix.web.objects;

/**
 * Mobile delivery device; one class serves the mobile transmission types (256, 512, 1024, 16384),
 * keeping the type it was read with. Its delivery settings are written back as read.
 */
public class WebMobileDeviceImpl extends WebDeviceImpl {

	WebMobileDeviceImpl(WebObjectsFactory factory, String name, int transmissionType) {
		super(factory, name, 9);
		setTransmissionType(transmissionType);
	}

	@Override
	String generateDeliverySettings() {
		return deliverySettings;
	}
}
