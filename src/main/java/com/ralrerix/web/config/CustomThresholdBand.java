package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Contains information about a custom threshold band. The information includes
 * threshold band attributes and a list of threshold elements. It is a leaf item
 * under a threshold band list element.
 * 
 * A sample syntax looks like this:
 * 
 * <ThresholdBand title="Band"> <Thresholds> <Threshold
 * startValue="0" endValue="24" backgroundColor="FFCCCC"/> </Thresholds>
 * </ThresholdBand>
 * 
 * @see CustomThreshold
 * @see CustomThresholdList
 */
public class CustomThresholdBand extends AbstractConfigurationElement {

	/**
	 * XML Node name for the threshold band element in config.xml.
	 */
	public static final String NODE_BAND = "ThresholdBand";

	/**
	 * XML Attribute name for the title attribute of the threshold band element in
	 * config.xml.
	 */
	protected static final String ATT_TITLE = "title";

	/**
	 * XML Attribute name for the combinedImageURL attribute of the threshold
	 * band element in config.xml.
	 */
	protected static final String ATT_COMBINED_IMAGE_URL = "combinedImageURL";

	/**
	 * Each band owns a nested Thresholds list. getCustomThresholdList below casts that element
	 * back to CustomThresholdList.
	 */
	public CustomThresholdBand() {
		super();
		setNodeName(NODE_BAND);
		registerElement("Thresholds", CustomThresholdList.class);
	}

	/**
	 * Returns the key attribute to use for this child list of
	 * CustomThresholdBand.
	 * 
	 * @return null
	 */
	protected String getKeyAttribute() {
		return null;
	}

	/**
	 * Returns the title of this CustomThresholdBand.
	 * 
	 * @return The threshold title.
	 */
	public String getTitle() {
		return getStrAttribute(ATT_TITLE);
	}

	/**
	 * Sets the title of this CustomThresholdBand.
	 * 
	 * @param title
	 *            The title to set.
	 */
	public void setTitle(String title) {
		setStrAttribute(ATT_TITLE, title);
	}

	/**
	 * Returns the combined image URL of this CustomThresholdBand.
	 * 
	 * @return The combined image URL
	 */
	public String getCombinedImageURL() {
		return getStrAttribute(ATT_COMBINED_IMAGE_URL);
	}

	/**
	 * Sets the combined image URL of this CustomThresholdBand.
	 * 
	 * @param url
	 *            The combined image URL to set.
	 */
	public void setCombinedImageURL(String url) {
		setStrAttribute(ATT_COMBINED_IMAGE_URL, url);
	}

	/**
	 * Returns the <Thresholds> node that contains the list of thresholds for
	 * this CustomThresholdBand.
	 * 
	 * @return The element whose list of child CustomThreshold objects will be
	 *         returned.
	 */
	public CustomThresholdList getCustomThresholdList() {
		// The name "Thresholds" must match the one registered in the constructor. A mismatch would
		// make this lookup miss.
		return (CustomThresholdList) getElement("Thresholds");
	}

}
