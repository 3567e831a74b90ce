/*
 * Configuration element for a Thresholds node that holds two band lists: one of color bands and
 * one of image bands. Both are parsed as CustomThresholdBandList and fetched back by their node
 * names.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

public class CustomThresholdsInfo extends AbstractConfigurationElement {
	/**
	 * XML Node name for the <Thresholds> element.
	 */
	public static final String NODE_THRESHOLDS = "Thresholds";

	/**
	 * Default constructor.
	 */
	public CustomThresholdsInfo() {
		super();
		setNodeName(NODE_THRESHOLDS);
		// Both children use the same list class, so only the registered node name tells them
		// apart. The two getters must use the same constants.
		registerElement(CustomThresholdBandList.NODE_COLOR_BAND_LIST,
				CustomThresholdBandList.class);
		registerElement(CustomThresholdBandList.NODE_IMAGE_BAND_LIST,
				CustomThresholdBandList.class);
	}

	/**
	 * Returning null means this element has no key attribute.
	 */
	protected String getKeyAttribute() {
		return null;
	}

	public CustomThresholdBandList getCustomThresholdColorBandList() {
		return (CustomThresholdBandList) getElement(CustomThresholdBandList.NODE_COLOR_BAND_LIST);
	}

	public CustomThresholdBandList getCustomThresholdImageBandList() {
		return (CustomThresholdBandList) getElement(CustomThresholdBandList.NODE_IMAGE_BAND_LIST);
	}
}
