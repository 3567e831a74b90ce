/*
 * Turns an ESRIConfigurationInfo into one Block for JSON output and builds the name conversion
 * list that goes with it. createESRIJSONConfigurationBlock walks the configuration sections in
 * turn: basemaps, projects with their attributes, area layers, geo shapes, web maps, geo roles and
 * cloud apps. For each section it creates a BlockList, stores it on the result under a fixed key,
 * then adds one Block per entry with selected fields as typed properties. It ends by adding the
 * name conversions filtered by getNameConversionList. Both methods are static and keep no state
 * between calls.
 */
package com.ralrerix.web.config.esri;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.config.AreaLayerInfo;
import com.ralrerix.web.config.AreaLayersInfoList;
import com.ralrerix.web.config.GeoRoleInfo;
import com.ralrerix.web.config.GeoRolesInfoList;
import com.ralrerix.web.config.nameconversion.MapNameConversionElement;
import com.ralrerix.web.config.nameconversion.MapNameConversions;
import com.ralrerix.web.tasks.TaskException;

import java.util.HashMap;

/**
 * Check, read and write ESRI config.xml elements
 */
public class ESRIConfigurationHelper {
    /**
     * Scope that getNameConversionList matches, ignoring case, when choosing which conversions
     * take precedence for ESRI output.
     */
    public final static String ESRI_NAME_CONVERSION_SCOPE_ID = "1";
    
    /**
	 * Method for create the ESRI Configuration block with all the configuration element blocks.
	 *
	 * @param esriConfig The ESRIConfigurationInfo object which contains all the config blocks
	 * @param mapNameConversions The Map Name Conversions configuration elements
	 * @return Block containing all the configuration element blocks
	 * @throws TaskException
	 */
	static public Block createESRIJSONConfigurationBlock(ESRIConfigurationInfo esriConfig, MapNameConversions mapNameConversions) throws TaskException {
        	
		// Root block; every section below is stored on it as a "List" property whose key names the
		// section.
		Block esriCapabilityBlock = BlockFactory.getInstance().newBlock();
		
		// Basemaps info Block
		BaseMapsInfoList baseMapConfig = esriConfig.getBaseMaps();
		BlockList baseMapsBlockList = BlockFactory.getInstance().newBlockList();
		esriCapabilityBlock.setOrCreateProperty(BaseMapsInfoList.NODE_BASEMAPS, "List", baseMapsBlockList);
		// One block per basemap with key, isDyn and the node text under "value"; a basemap without
		// an isDyn attribute comes out as "0" because BaseMapInfo.getIsDyn defaults it.
		for(int bMapIndex = 0; bMapIndex < baseMapConfig.size(); bMapIndex++) {
			BaseMapInfo baseMap = baseMapConfig.getBaseMap(bMapIndex);
			Block basemapBlock = BlockFactory.getInstance().newBlock();
			basemapBlock.setOrCreateProperty(BaseMapInfo.ATT_KEY, "String", baseMap.getKey());
			basemapBlock.setOrCreateProperty(BaseMapInfo.IS_DYN, "String", baseMap.getIsDyn());
			basemapBlock.setOrCreateProperty("value", "String", baseMap.getNodeValue());
			baseMapsBlockList.add(basemapBlock);
		}

		
		// On-primise ESRI RalreRix Query Mapping block
		RalrerixProjectsInfoList msProjectList = esriConfig.getRalrerixProjects();
		BlockList pjsBlockList = BlockFactory.getInstance().newBlockList();
		esriCapabilityBlock.setOrCreateProperty("pjs", "List", pjsBlockList);
		// Projects nest: each project block gets an "at" list with one block per attribute of that
		// project, so a project with three attributes yields one block carrying a three-entry "at"
		// list.
		for(int msProjIndex = 0; msProjIndex < msProjectList.size(); msProjIndex++) {
			RalrerixProjectInfoList msProject = msProjectList.getRalrerixProject(msProjIndex);
			Block pjBlock = BlockFactory.getInstance().newBlock();
			pjBlock.setOrCreateProperty("id", "String", msProject.getId());
			pjsBlockList.add(pjBlock);
			// On-primise ESRI RalreRix Query Mapping Attribute sub-block 
			BlockList attsBlockList = BlockFactory.getInstance().newBlockList();
			pjBlock.setOrCreateProperty("at", "List", attsBlockList);
			for(int msAttIndex = 0; msAttIndex < msProject.size(); msAttIndex++) {
				RalrerixAttributeInfo msAtt = msProject.getRalrerixAttribute(msAttIndex);
				Block attBlock = BlockFactory.getInstance().newBlock();
				// Each attribute block keys its three values by the child node names "ml", "qf"
				// and "ea", and takes the node value of each child element rather than an
				// attribute.
				ESRIOnPremiseMapLayerUrlInfo mapLayerUrl = msAtt.getMapLayerUrl();
				attBlock.setOrCreateProperty("id", "String", msAtt.getId());
				attBlock.setOrCreateProperty(ESRIOnPremiseMapLayerUrlInfo.NODE_MAPLAYERURL, "String", mapLayerUrl.getNodeValue());
				attBlock.setOrCreateProperty(ESRIOnPremiseQueryFieldInfo.NODE_ESRIQUERYFIELD, "String", msAtt.getESRIQueryField().getNodeValue());
				attBlock.setOrCreateProperty(ESRIOnPremiseAttributeInfo.NODE_ESRIATTRIBUTE, "String", msAtt.getESRIAttribute().getNodeValue());
				attsBlockList.add(attBlock);
			}
		}

		// On-primise ESRI Area Layers block
		AreaLayersInfoList esriAreaLayerList = esriConfig.getESRIAreaLayers();
		BlockList layersBlockList = BlockFactory.getInstance().newBlockList();
		esriCapabilityBlock.setOrCreateProperty("layers", "List", layersBlockList);
		// Area layer blocks carry id, the map layer URL under "ml", title and type, all as
		// strings.
		for(int esriLayerIndex = 0; esriLayerIndex < esriAreaLayerList.size(); esriLayerIndex++) {
			AreaLayerInfo esriAreaLayer = esriAreaLayerList.getAreaLayer(esriLayerIndex);
			Block areaLayerBlock = BlockFactory.getInstance().newBlock();
			areaLayerBlock.setOrCreateProperty("id", "String", esriAreaLayer.getID());
			areaLayerBlock.setOrCreateProperty("ml", "String", esriAreaLayer.getMapLayerUrl());
			areaLayerBlock.setOrCreateProperty("title", "String", esriAreaLayer.getTitle());
			areaLayerBlock.setOrCreateProperty("type", "String", esriAreaLayer.getType());
			layersBlockList.add(areaLayerBlock);
		}
		
    	// Geocoding Shape block
       	ESRIGeoShapesInfoList esriGeoShapesList = esriConfig.getGeoShapes();
    	BlockList shapesBlockList = BlockFactory.getInstance().newBlockList();
    	esriCapabilityBlock.setOrCreateProperty("shapes", "List", shapesBlockList);
    	// Geo shape blocks mix types: default and custom are Boolean, sfr is Integer and the rest
    	// are String; the query field and GIS attribute id use the ESRI-specific keys "qf" and
    	// "ea".
    	for (int geoShapeIndex = 0; geoShapeIndex < esriGeoShapesList.size(); geoShapeIndex++) {
    		ESRIGeoShapeInfo geoShape = esriGeoShapesList.getGeoShape(geoShapeIndex);
    		Block geoShapeBlock = BlockFactory.getInstance().newBlock();
        	geoShapeBlock.setOrCreateProperty("default", "Boolean", geoShape.isDefault());
        	geoShapeBlock.setOrCreateProperty("desc", "String", geoShape.getDesc());
        	geoShapeBlock.setOrCreateProperty("descDesktop", "String", geoShape.getDescDesktop());
        	geoShapeBlock.setOrCreateProperty("descFlash", "String", geoShape.getDescFlash());
        	geoShapeBlock.setOrCreateProperty("descWeb", "String", geoShape.getDescWeb());
        	geoShapeBlock.setOrCreateProperty(ESRIGeoShapeInfo.ATT_ESRIATTRIBUTE, "String", geoShape.getESRIAtttribute());
        	geoShapeBlock.setOrCreateProperty("id", "String", geoShape.getID());
        	geoShapeBlock.setOrCreateProperty("layerId", "String", geoShape.getLayerId());
        	geoShapeBlock.setOrCreateProperty(ESRIGeoShapeInfo.ATT_QUERYFIELD, "String", geoShape.getQueryField());
        	geoShapeBlock.setOrCreateProperty("roleId", "String", geoShape.getRoleId());
        	geoShapeBlock.setOrCreateProperty("custom", "Boolean", geoShape.isCustomShape());
			// plugin name and secondary field
			geoShapeBlock.setOrCreateProperty("plugin", "String", geoShape.getPluginName());
			geoShapeBlock.setOrCreateProperty("sf", "String", geoShape.getSecondaryField());
			geoShapeBlock.setOrCreateProperty("sfr", "Integer", geoShape.getSecondaryFieldRole());

        	shapesBlockList.add(geoShapeBlock);
    	}
    	
    	// Web Maps block
       	ESRIWebMapsInfoList esriWebMapList = esriConfig.getESRIWebMaps();
    	BlockList webMapsBlockList = BlockFactory.getInstance().newBlockList();
    	esriCapabilityBlock.setOrCreateProperty("webmaps", "List", webMapsBlockList);
		// Web map blocks hold the app and id as strings, and the default and public flags as
		// Booleans.
		for (int esriWebMapIndex = 0; esriWebMapIndex < esriWebMapList.size(); esriWebMapIndex++) {
			ESRIWebMapInfo esriWebMap = esriWebMapList.getESRIWebMap(esriWebMapIndex);
			Block esriMapBlock = BlockFactory.getInstance().newBlock();
			esriMapBlock.setOrCreateProperty("app", "String", esriWebMap.getApp());
			esriMapBlock.setOrCreateProperty("default", "Boolean", esriWebMap.isDefault());
			esriMapBlock.setOrCreateProperty("id", "String", esriWebMap.getID());
			esriMapBlock.setOrCreateProperty("isPublic", "Boolean", esriWebMap.isPublic());
			webMapsBlockList.add(esriMapBlock);
		}


       	// Geo Roles block
       	GeoRolesInfoList geoRolesList = esriConfig.getGeoRoles();
    	BlockList rolesBlockList = BlockFactory.getInstance().newBlockList();
    	esriCapabilityBlock.setOrCreateProperty("roles", "List", rolesBlockList);
    	// Roles come from the geo roles list that ESRIConfigurationInfo inherits; only id and name
    	// are exported.
    	for (int geoRoleIndex = 0; geoRoleIndex < geoRolesList.size(); geoRoleIndex++) {
    		GeoRoleInfo geoRole = geoRolesList.getGeoRole(geoRoleIndex);
    		Block geoRoleBlock = BlockFactory.getInstance().newBlock();
        	geoRoleBlock.setOrCreateProperty("id", "String", geoRole.getID());
        	geoRoleBlock.setOrCreateProperty("name", "String", geoRole.getName());
        	rolesBlockList.add(geoRoleBlock);
    	}

		// Cloud Apps Key
		ESRICloudAppsInfoList esriCloudAppsList = esriConfig.getESRICloudApps().getAppList();
		BlockList appsBlockList = BlockFactory.getInstance().newBlockList();
		esriCapabilityBlock.setOrCreateProperty(ESRICloudAppsInfoList.NODE_ESRICLOUDAPPLIST, "List", appsBlockList);
		for (int appIndex = 0; appIndex < esriCloudAppsList.size(); appIndex++) {
			ESRICloudAppInfo esriCloudApp = esriCloudAppsList.getESRICloudApp(appIndex);
			Block esriCloudAppBlock = BlockFactory.getInstance().newBlock();
			esriCloudAppBlock.setOrCreateProperty(ESRICloudAppInfo.ATT_APPID, "String", esriCloudApp.getAppID());
			esriCloudAppBlock.setOrCreateProperty(ESRICloudAppInfo.ATT_APPSECRET, "String", esriCloudApp.getAppSecret());
			esriCloudAppBlock.setOrCreateProperty(ESRICloudAppInfo.ATT_ID, "String", esriCloudApp.getID());
			appsBlockList.add(esriCloudAppBlock);
		}

		// Map name conversion used for Map Shape and GIS Layer Name value
    	esriCapabilityBlock.setOrCreateProperty("nameConversions", "List", getNameConversionList(mapNameConversions, ESRI_NAME_CONVERSION_SCOPE_ID));
    	
    	return esriCapabilityBlock;
	}
	
    /**
     * Helper function to create a name conversion list
	 *
     * @param mapNameConversionElements
     * @param scopeID: scope ID 
     * @return BlockList
     */
    public static BlockList getNameConversionList(MapNameConversions mapNameConversionElements, String scopeID) {
		// The list is built in two passes over the same elements, so scoped entries can override
		// unscoped ones that share a unique name.
		BlockList nameConversionBlockList = BlockFactory.getInstance().newBlockList();
		// Unique names emitted in the first pass; only the keys are used, and the Boolean value is
		// never read.
		HashMap<String, Boolean> names = new HashMap<String, Boolean>();

		// Output the name conversions matching the scope first
		for (int index = 0; index < mapNameConversionElements.size(); index++) {
			MapNameConversionElement mapNameConversion = mapNameConversionElements.getNameConversionElement(index);
			String scope = mapNameConversion.getScope();
			// Pass one keeps only entries whose scope is non-empty and equals scopeID ignoring
			// case, so with scopeID "1" an entry scoped "2" is output by neither pass.
			if (StringUtils.isNotEmpty(scope) && scope.equalsIgnoreCase(scopeID)) {
				Block emapNameConversionBlock = BlockFactory.getInstance().newBlock();
				emapNameConversionBlock.setOrCreateProperty("n", "String", mapNameConversion.getName());
				emapNameConversionBlock.setOrCreateProperty("value", "String", mapNameConversion.getNodeValue());
				emapNameConversionBlock.setOrCreateProperty("sfv", "String", mapNameConversion.getSecondaryFieldValue());
				emapNameConversionBlock.setOrCreateProperty("role", "String", mapNameConversion.getRole());
				emapNameConversionBlock.setOrCreateProperty("shapeId", "String", mapNameConversion.getShapeId());
				nameConversionBlockList.add(emapNameConversionBlock);

				// Recording the unique name lets pass two skip any unscoped entry that this scoped
				// one replaces.
				names.put(mapNameConversion.getUniqueName(), true);	// record what has been set already
			}
		}

		// Then the ones without scope that were not output yet
		for (int index = 0; index < mapNameConversionElements.size(); index++) {
			MapNameConversionElement mapNameConversion = mapNameConversionElements.getNameConversionElement(index);
			String uniqueName = mapNameConversion.getUniqueName();
			String scope = mapNameConversion.getScope();
			// Pass two keeps unscoped entries whose unique name was not seen in pass one. For
			// example, entries A scoped "1", A unscoped, B unscoped and C scoped "2" give the list
			// A (scoped), B. Names are not recorded here, so two unscoped entries sharing a unique
			// name are both output.
			if (!StringUtils.isNotEmpty(scope) && !names.containsKey(uniqueName)) {
				// Same five properties as pass one, so every block in the list has the same shape
				// whichever pass produced it.
				Block emapNameConversionBlock = BlockFactory.getInstance().newBlock();
				emapNameConversionBlock.setOrCreateProperty("n", "String", mapNameConversion.getName());
				emapNameConversionBlock.setOrCreateProperty("value", "String", mapNameConversion.getNodeValue());
				emapNameConversionBlock.setOrCreateProperty("sfv", "String", mapNameConversion.getSecondaryFieldValue());
				emapNameConversionBlock.setOrCreateProperty("role", "String", mapNameConversion.getRole());
				emapNameConversionBlock.setOrCreateProperty("shapeId", "String", mapNameConversion.getShapeId());
				nameConversionBlockList.add(emapNameConversionBlock);
			}
		}

		return nameConversionBlockList;
    }
}
