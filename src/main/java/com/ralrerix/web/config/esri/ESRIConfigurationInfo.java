/*
 * Models the "ec" configuration node, extending the shape configuration with child sections for
 * basemaps, projects, web maps, cloud apps, geo shapes, proxy URLs and the JS API URL. The
 * constructor registers each section class under its node name, and the getters fetch each section
 * by that same name and cast it, so a name changed in one place must be changed in the other.
 * ESRIConfigurationHelper reads these getters to build its output block. A
 * merged-with-shape-config flag is kept as plain state.
 */
package com.ralrerix.web.config.esri;

import com.ralrerix.web.config.AreaLayersInfoList;
import com.ralrerix.web.config.shape.MSTRShapeConfigurationInfo;

/**
 * Object storing the DOM nodes for esri configuration information
 */
public class ESRIConfigurationInfo extends MSTRShapeConfigurationInfo {
    public static final String NODE_ESRICONFIGURATION = "ec";

    /**
     * Starts false and changes only through setMergedWithShapeConfig; nothing here reads it apart
     * from its getter.
     */
    private boolean mergedWithShapeConfig = false;

    /**
     * Constuctor
     */
    public ESRIConfigurationInfo() {
        super();
        setNodeName(NODE_ESRICONFIGURATION);
        
	       registerElement(BaseMapsInfoList.NODE_BASEMAPS,
	                BaseMapsInfoList.class);
	       registerElement("pjs",
		                RalrerixProjectsInfoList.class);
	       registerElement("webmaps",
		                ESRIWebMapsInfoList.class);
		   registerElement(ESRICloudAppsInfo.NODE_ESRICLOUDAPPS,
					ESRICloudAppsInfo.class);
	       registerElement("shapes",
	               ESRIGeoShapesInfoList.class);
	       registerElement("proxyURLs",
                ESRIProxyURLList.class);
	       registerElement(ESRIJSAPIUrlInfo.NODE_JSAPIURL,
                ESRIJSAPIUrlInfo.class);
    }
    
	/**
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
	 */
	protected String getKeyAttribute() {
		return null;
	}

	public BaseMapsInfoList getBaseMaps() {
		return (BaseMapsInfoList) getElement(BaseMapsInfoList.NODE_BASEMAPS);
	}
	
	public RalrerixProjectsInfoList getRalrerixProjects() {
		return (RalrerixProjectsInfoList) getElement("pjs");
	}
	
	public AreaLayersInfoList getESRIAreaLayers() {
		return (AreaLayersInfoList) getElement("layers");
	}
	
	public ESRIWebMapsInfoList getESRIWebMaps() {
		return (ESRIWebMapsInfoList) getElement("webmaps");
	}
	
	public ESRICloudAppsInfo getESRICloudApps() {
		return (ESRICloudAppsInfo) getElement(ESRICloudAppsInfo.NODE_ESRICLOUDAPPS);
	}

	public ESRIGeoShapesInfoList getGeoShapes() {
		return (ESRIGeoShapesInfoList)getElement("shapes");
	}

	public ESRIProxyURLList getProxyURLs() {
		return (ESRIProxyURLList)getElement("proxyURLs");
	}
	
	/**
	 * Returns the url attribute of the "jsapiurl" child, not the element itself.
	 */
	public String getJSAPIURL() {
		return ((ESRIJSAPIUrlInfo)getElement(ESRIJSAPIUrlInfo.NODE_JSAPIURL)).getAttUrl();
	}
	
    public boolean isMergedWithShapeconfig() {
        return mergedWithShapeConfig;
    }

    public void setMergedWithShapeConfig(boolean mergedWithShapeConfig) {
        this.mergedWithShapeConfig = mergedWithShapeConfig;
    }
}
