package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Configuration info about a custom threshold. The information includes the
 * threshold's start value, end value, background color, and image URL. It is a
 * leaf item under the Thresholds element of a threshold band.
 * 
 * A sample syntax looks like this:
 * 
 * <Threshold startValue="0" endValue="24" backgroundColor="FFCCCC"/>
 * 
 * @see CustomThresholdBand
 * @see CustomThresholdBandList
 * @see CustomThresholdsInfo
 */
public class CustomThreshold extends AbstractConfigurationElement {
	/**
	 * XML Node name for the threshold element in config.xml.
	 */
	public static final String NODE_THRESHOLD = "Threshold";

	/**
	 * XML Attribute name for the startValue attribute of the threshold element
	 * in config.xml.
	 */
	protected static final String ATT_START_VALUE = "startValue";

	/**
	 * XML Attribute name for the endValue attribute of the threshold element in
	 * config.xml.
	 */
	protected static final String ATT_END_VALUE = "endValue";

	/**
	 * XML Attribute name for the backgroundColor attribute of the threshold
	 * element in config.xml.
	 */
	protected static final String ATT_BACKGROUND_COLOR = "backgroundColor";

	/**
	 * XML Attribute name for the imageURL attribute of the threshold element in
	 * config.xml.
	 */
	protected static final String ATT_IMAGE_URL = "imageURL";

	/**
	 * Creates a new CustomThreshold and sets its node name to "Threshold".
	 */
	public CustomThreshold() {
		super();
		setNodeName(NODE_THRESHOLD);
	}

	/**
	 * Returns the key attribute to use for this child list of CustomThreshold.
	 * 
	 * @return null
	 */
	protected String getKeyAttribute() {
		return null;
	}

	/**
	 * Returns the start value of this CustomThreshold.
	 * 
	 * @return The start value of the CustomThreshold
	 */
	public int getStartValue() {
		// No default value is passed here, unlike DBInfo's getters, so a missing attribute falls
		// back to getIntAttribute's own behaviour.
		return getIntAttribute(ATT_START_VALUE);
	}

	/**
	 * Sets the start value of this CustomThreshold.
	 * 
	 * @param startvalue
	 *            The start value to set.
	 */
	public void setStartValue(int startvalue) {
		setIntAttribute(ATT_START_VALUE, startvalue);
	}

	/**
	 * Returns the end value of this CustomThreshold.
	 * 
	 * @return The end value of the CustomThreshold
	 */
	public int getEndValue() {
		// Nothing here checks that the end value is at least the start value, and nothing checks
		// whether ranges from different thresholds overlap.
		return getIntAttribute(ATT_END_VALUE);
	}

	/**
	 * Sets the end value of this CustomThreshold.
	 * 
	 * @param endvalue
	 *            The end value to set.
	 */
	public void setEndValue(int endvalue) {
		setIntAttribute(ATT_END_VALUE, endvalue);
	}

	/**
	 * Returns the background color of this CustomThreshold.
	 * 
	 * @return The background color of the CustomThreshold
	 */
	public String getBackgroundColor() {
		return getStrAttribute(ATT_BACKGROUND_COLOR);
	}

	/**
	 * Sets the background color of this CustomThreshold.
	 * 
	 * @param bgcolor
	 *            The background color to set.
	 */
	public void setBackgroundColor(String bgcolor) {
		setStrAttribute(ATT_BACKGROUND_COLOR, bgcolor);
	}

	/**
	 * Returns the image URL of this CustomThreshold.
	 * 
	 * @return The image URL of the CustomThreshold
	 */
	public String getImageURL() {
		return getStrAttribute(ATT_IMAGE_URL);
	}

	/**
	 * Sets the image URL of this CustomThreshold.
	 * 
	 * @param url
	 *            The URL to set.
	 */
	public void setImageURL(String url) {
		setStrAttribute(ATT_IMAGE_URL, url);
	}

}
