package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The node name "Thresholds" is shared with CustomThresholdsInfo. Which class applies depends on
 * where the node sits: inside a band it is this list.
 */
public class CustomThresholdList extends AbstractConfigurationElementList {
	/**
	 * XML Node name for the <Thresholds> element. Used For ThresholdBand only
	 */
	public static final String NODE_THRESHOLD_LIST = "Thresholds";

	/**
	 * Default constructor.
	 */
	public CustomThresholdList() {
		super();
		setNodeName(NODE_THRESHOLD_LIST);
		registerElementInList("Threshold", CustomThreshold.class);
	}

	/**
	 * 
	 * @param index
	 *            position of the desired CustomThreshold in this list
	 * @return The CustomThreshold at the given <code>index</code> in the
	 *         list.
	 */
	public CustomThreshold getCustomThreshold(int index) {
		// Threshold children stay in document order, since CustomThreshold declares no key.
		return (CustomThreshold) get(index);
	}

}
