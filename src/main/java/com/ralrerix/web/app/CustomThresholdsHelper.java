/*
 * Turns the page manager's custom threshold settings into a tree of blocks and returns its string
 * form. generateCustomThresholdsJSON reads the thresholds from the context. createThresholdBlock
 * puts the color bands and the image bands under two list properties. createThresholdBandList
 * turns each band into a block with an id, a title and a nested list of start and end ranges.
 * Every block and list comes from the shared BlockFactory instance, and setUpBlockFactory installs
 * a registry loaded from a configuration file on that same instance.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.xml.DefaultMessageRouter;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.blocks.BlockRegistry;
import com.ralrerix.web.config.CustomThreshold;
import com.ralrerix.web.config.CustomThresholdBand;
import com.ralrerix.web.config.CustomThresholdBandList;
import com.ralrerix.web.config.CustomThresholdList;
import com.ralrerix.web.config.CustomThresholdsInfo;

public class CustomThresholdsHelper
{
	/**
	 * Constants for Custom Thresholds property name
	 */
	protected static String ENUM_TYPE_COLOR                  = "C"; //$NON-NLS-1$
	/**
	 * The type codes have two jobs: they prefix each band's id, and they choose which extra
	 * properties get written, so image band 2 gets the id "I2".
	 */
	protected static String ENUM_TYPE_IMAGE                  = "I"; //$NON-NLS-1$
	protected static String PROP_COLOR                        = "color"; //$NON-NLS-1$
	protected static String PROP_IMAGE                        = "image"; //$NON-NLS-1$
	protected static String PROP_ID                           = "id"; //$NON-NLS-1$
	protected static String PROP_TITLE                        = "title"; //$NON-NLS-1$
	protected static String PROP_COMBINED_IMAGE_URL           = "combinedImageUrl"; //$NON-NLS-1$

	protected static String PROP_BANDS                        = "bands"; //$NON-NLS-1$
	protected static String PROP_START                        = "start"; //$NON-NLS-1$
	protected static String PROP_END                          = "end"; //$NON-NLS-1$
	/**
	 * Short property keys such as "bc" are written into every range block, so they repeat once per
	 * threshold in the output.
	 */
	protected static String PROP_BACKGROUND_COLOR             = "bc"; //$NON-NLS-1$
	protected static String PROP_URL                          = "url"; //$NON-NLS-1$

	/**
	 * Generate custom thresholds JSON
	 * 
	 * @param context
	 * @return
	 */
	public static String generateCustomThresholdsJSON(AppContext context)
	{
		Block thresholdBlock = createThresholdBlock(context.getPageManager().getThresholds());
		return thresholdBlock.toString();
	}

	/**
	 * Create Block from custom thresholds
	 * 
	 * @param cti
	 * @return
	 */
	protected static Block createThresholdBlock(CustomThresholdsInfo cti)
	{
		Block b = BlockFactory.getInstance().newBlock();
		// Both properties use the "List" type tag and are built by the same helper, differing only
		// in the source band list and the type code.
		b.setOrCreateProperty(PROP_COLOR, "List", createThresholdBandList(cti.getCustomThresholdColorBandList(), ENUM_TYPE_COLOR)); //$NON-NLS-1$
		b.setOrCreateProperty(PROP_IMAGE, "List", createThresholdBandList(cti.getCustomThresholdImageBandList(), ENUM_TYPE_IMAGE)); //$NON-NLS-1$
		return b;
	}

	/**
	 * Create BlockList from custom threshold band
	 * 
	 * @param ctbList
	 * @param enumType
	 * @return
	 */
	private static BlockList createThresholdBandList(CustomThresholdBandList ctbList, String enumType)
	{
		BlockList ret = BlockFactory.getInstance().newBlockList();
		for (int i = 0; i < ctbList.size(); i++)
		{
			CustomThresholdBand ctb = ctbList.getCustomThresholdBand(i);
			Block b2 = BlockFactory.getInstance().newBlock();
			// The id joins the type code with the zero-based loop index, so ids are unique within
			// one type but both types start at 0: the third color band is "C2" and the first image
			// band is "I0".
			b2.setOrCreateProperty(PROP_ID, "String", enumType + i); //$NON-NLS-1$
			b2.setOrCreateProperty(PROP_TITLE, "String", ctb.getTitle()); //$NON-NLS-1$
			if (enumType.equals(ENUM_TYPE_IMAGE))
			{
				b2.setOrCreateProperty(PROP_COMBINED_IMAGE_URL, "String", ctb.getCombinedImageURL()); //$NON-NLS-1$
			}
			BlockList bList = BlockFactory.getInstance().newBlockList();
			// The empty range list is attached to the band block first and then filled by the
			// inner loop.
			b2.setOrCreateProperty(PROP_BANDS, "List", bList); //$NON-NLS-1$

			CustomThresholdList ctList = ctb.getCustomThresholdList();
			for (int j = 0; j < ctList.size(); j++)
			{
				CustomThreshold ct = ctList.getCustomThreshold(j);
				Block b3 = BlockFactory.getInstance().newBlock();
				b3.setOrCreateProperty(PROP_START, "String", ct.getStartValue()); //$NON-NLS-1$
				b3.setOrCreateProperty(PROP_END, "String", ct.getEndValue()); //$NON-NLS-1$
				// Only color bands get a background color per range; any other type code, which
				// here means the image type, takes the else branch and gets an image URL instead.
				if (enumType.equals(ENUM_TYPE_COLOR))
				{
					b3.setOrCreateProperty(PROP_BACKGROUND_COLOR, "String", ct.getBackgroundColor()); //$NON-NLS-1$
				}
				else
				{
					b3.setOrCreateProperty(PROP_URL, "String", ct.getImageURL()); //$NON-NLS-1$
				}
				bList.add(b3);
			}
			ret.add(b2);
		}
		return ret;
	}

	/**
	 * Set up the block factory from the given configuration file
	 * 
	 * @param configXML
	 * @throws Exception
	 */
	static protected void setUpBlockFactory(String configXML) throws Exception
	{
		BlockRegistry registry = BlockRegistry.loadConfigurationFile(configXML, new DefaultMessageRouter()
		{
			@Override
			public void error(String message)
			{
				super.error(message);
			}
		});
		// Load failures are recorded on the registry rather than thrown, so they are rethrown
		// here, and a registry that failed to load never reaches the factory.
		if (registry.hasException())
		{
			throw registry.getException();
		}

		BlockFactory.getInstance().setBlockRegistry(registry);
	}

}
