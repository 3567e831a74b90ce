package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Configuration info about the <layers> element from config.xml
 *
 */
public class AreaLayersInfoList extends AbstractConfigurationElementList {

	/**
	 *  XML Node name for the layers element in config.xml.
	 */
	public static final String NODE_AREALAYERS="layers";
	
	public AreaLayersInfoList(){
		super();
		setNodeName(NODE_AREALAYERS);
		registerElementInList(AreaLayerInfo.NODE_AREALAYER, AreaLayerInfo.class);
   	}

    /**
     * Returns the key to use for this child list of <layer>s
     * @return null 
     */
    protected String getKeyAttribute()
    {
        return null; 
    }
    /**
     * @return The AreaLayerInfo at the given <code>index</code>
     *         in the layer list.
     */
    public AreaLayerInfo getAreaLayer(int index)
    {
        return (AreaLayerInfo)get(index);
    }

    /**
     * @return The AreaLayerInfo for the given id
     */
    public AreaLayerInfo getAreaLayerById(int layerId)
   {
        AreaLayerInfo cur = null;
        for( int i=0, iLen=size(); i<iLen; i++ ) {
            cur = (AreaLayerInfo)get(i);
            if (Integer.parseInt(cur.getID(), 10) == layerId)
                return cur;
        }
        return null;
    }


}
