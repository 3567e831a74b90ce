package com.ralrerix.web.objects;

/**
 * Personal view delivery (mode 4096): the subscription saves a personal view of a document, private
 * (0) or public (1) as EnumDSSXMLSubscriptionPersonalViewMode names them; the mode is sent as the
 * subscription's "pv_mode". It has no delivery settings of its own.
 */
public class WebIServerSubscriptionDeliveryModePersonalViewPropertiesImpl extends WebIServerSubscriptionDeliveryModePropertiesImpl
		implements WebSubscriptionDeliveryModeProperties {

	private int personalViewMode = 0;

	boolean isDeliverySettingsProperty(String key) {
		return false;
	}

	public int getMode() {
		return 4096;
	}

	public int getPersonalViewMode() {
		return personalViewMode;
	}

	public void setPersonalViewMode(int personalViewMode) {
		this.personalViewMode = personalViewMode;
	}
}
