package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * A single list class serves three node names. The constructor sets ThresholdBands, and
 * CustomThresholdsInfo registers the color and image variants under their own names.
 */
public class CustomThresholdBandList extends AbstractConfigurationElementList {
	/**
	 * XML Node name for the <ThresholdBands> element.
	 */
	public static final String NODE_BAND_LIST = "ThresholdBands";

	/**
	 * XML Node name for the <ThresholdColorBands> element.
	 */
	public static final String NODE_COLOR_BAND_LIST = "ThresholdColorBands";

	/**
	 * XML Node name for the <ThresholdImageBands> element.
	 */
	public static final String NODE_IMAGE_BAND_LIST = "ThresholdImageBands";

    /**
     * Default constructor.
     */
    public CustomThresholdBandList()
    {
        super();
        setNodeName( NODE_BAND_LIST );
        // Only ThresholdBand children are parsed into bands.
        registerElementInList("ThresholdBand", CustomThresholdBand.class );
    }

    /**
     * 
     * @param index
     * @return The CustomThresholdBand at the given <code>index</code> in this list.
     */
    public CustomThresholdBand getCustomThresholdBand(int index)
    {
        return (CustomThresholdBand)get(index);
    }

}
