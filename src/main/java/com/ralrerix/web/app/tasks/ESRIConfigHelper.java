package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.crypto.CryptoSessionKey;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.config.AreaLayerInfo;
import com.ralrerix.web.config.AreaLayersInfoList;
import com.ralrerix.web.config.GeoRoleInfo;
import com.ralrerix.web.config.GeoRolesInfoList;
import com.ralrerix.web.config.NameConversionBlockBuilder;
import com.ralrerix.web.config.esri.BaseMapInfo;
import com.ralrerix.web.config.esri.BaseMapsInfoList;
import com.ralrerix.web.config.esri.ESRICloudAppInfo;
import com.ralrerix.web.config.esri.ESRICloudAppKeyInfo;
import com.ralrerix.web.config.esri.ESRICloudAppsInfo;
import com.ralrerix.web.config.esri.ESRICloudAppsInfoList;
import com.ralrerix.web.config.esri.ESRIConfigurationInfo;
import com.ralrerix.web.config.esri.ESRIGeoShapeInfo;
import com.ralrerix.web.config.esri.ESRIGeoShapesInfoList;
import com.ralrerix.web.config.esri.ESRIOnPremiseMapLayerUrlInfo;
import com.ralrerix.web.config.esri.ESRIProxyURL;
import com.ralrerix.web.config.esri.ESRIProxyURLList;
import com.ralrerix.web.config.esri.ESRIWebMapInfo;
import com.ralrerix.web.config.esri.ESRIWebMapsInfoList;
import com.ralrerix.web.config.esri.RalrerixAttributeInfo;
import com.ralrerix.web.config.esri.RalrerixProjectInfoList;
import com.ralrerix.web.config.esri.RalrerixProjectsInfoList;
import com.ralrerix.web.config.nameconversion.MapNameConversions;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskRequestContext;

public class ESRIConfigHelper {
	
	protected MapNameConversions nameConversion;
	private ESRIConfigurationInfo esriConfig;	
	private Block configJsonBlock;
	private Messages msgs = null;
	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.ESRIConfigHelper";
	
	// Name Conversion Scope ID.
	private static final String ESRI_NAME_CONVERSION_SCOPE_ID = "1";
	
	// Client Authentication Flag
	private boolean isClientAuthentication = false;
	
	// Cloud Key
	private String key = null;
	
	// Constants for AppDetailsForWebMap Hint
	private static final String EXTRA_INFO = "extrainfo";
    private static final String EXTRA_INFO_PRIMARY_ID = "primaryId";
    private static final String EXTRA_INFO_SECONDARY_ID = "secondaryId";		
	
	// Session key used to decrypt the app credentials.
	private final CryptoSessionKey crypto = new CryptoSessionKey (MapGateway.getGatewayAddress());
		
	/**
	 * Leaves esriConfig, nameConversion and msgs null and key unset. Only the other constructor
	 * loads the key and the client authentication flag.
	 */
	public ESRIConfigHelper(){		
	}

	public ESRIConfigHelper(ESRIConfigurationInfo esriConfig, MapNameConversions nameConversion, Messages msgs) {
		this.esriConfig = esriConfig;
		this.nameConversion = nameConversion;
		this.msgs = msgs;

		//Initialize 'key' variable.
		retrieveKeyFromAppsNode();
	}
	
	/**
	 * Builds the configuration block on the first call only and reuses it afterwards, so the
	 * configuration argument is read only once. Each call then rewrites useESRICloud and may add a
	 * token or extrainfo to that same block. It is returned wrapped under the key "ec".
	 */
	public Block getJSonConfiguration(ESRIConfigurationInfo configuration) throws TaskException {		
		if(configJsonBlock == null) {
			configJsonBlock = createESRIJSONConfigurationBlock(configuration, nameConversion);
		}
		
		Block newBlock = BlockFactory.getInstance().newBlock();
		newBlock.setOrCreateProperty("ec", "Block", configJsonBlock);		
		configJsonBlock.setOrCreateProperty("useESRICloud", "String", fetchUseESRICloudValue());
		
		Object primaryId = null;
		Object secondaryId = null;		
				
		// A token is looked up only for a default web map that is not public. The app credentials
		// are sent only when no token is found and client authentication is on.
		String token = fetchToken();
		
		if(token != null){
			configJsonBlock.setOrCreateProperty("token", "String", token);
		}
		else{
			// No cached token: with client authentication, send the app credentials instead.
			if(isClientAuthentication){			
				ESRIWebMapInfo webMapInfo = getDefaultWebMap();
			
				if(webMapInfo != null && !webMapInfo.isPublic()){
					EsriWebMapHint hint = getHintForWebMap(webMapInfo);
					
					// Extract primary id and secondary properies from the
					// hint
					primaryId = hint.getAppID();
					secondaryId = hint.getAppSecret();
										
					// Decrypt the app credentials.
					primaryId = crypto.decrypt((String) primaryId);					
					secondaryId = crypto.decrypt((String) secondaryId);
										
					Block extraInfoBlock = BlockFactory.getInstance().newBlock();
					
					extraInfoBlock.setOrCreateProperty(EXTRA_INFO_PRIMARY_ID, "String", (String) primaryId);
					
					extraInfoBlock.setOrCreateProperty(EXTRA_INFO_SECONDARY_ID, "String", (String) secondaryId);					
					
					configJsonBlock.setOrCreateProperty(EXTRA_INFO, "Block", extraInfoBlock);
				}
			}
		}
		return newBlock;
		
		
	}
	
	/**
	 * This method constructs a Block with all the necessary ESRI configuration details as properties of the ESRI Configuration Block object.
	 * Various other helper code blocks are included as properties within the main ESRI Configuration Block object.
	 * (All the ESRI Configuration variables are child nodes of the main ESRI Configuration Block object). Even the properties inside some of the child nodes are stored in separate Block objects.
	 * 
	 * This method does not decrypt the app credentials.
	 * 
	 * @param configuration
	 * @param nameConversion
	 *
	 * @return Block
	 * @throws TaskException
	 */
	public Block createESRIJSONConfigurationBlock(ESRIConfigurationInfo configuration, MapNameConversions nameConversion) throws TaskException {
        
		Block configDataBlock = BlockFactory.getInstance().newBlock();
		
		// Create BaseMap List Block
		BaseMapsInfoList baseMaps = configuration.getBaseMaps();
		
		BlockList bmList = BlockFactory.getInstance().newBlockList();
		// Each list is attached to the parent before it is filled. Entries keep the order of the
		// configuration lists.
		configDataBlock.setOrCreateProperty("bms", "List", bmList);
		
		BaseMapInfo bm;
		int i;
		
		for (i = 0; i < baseMaps.size(); i++) {
			bm = baseMaps.getBaseMap(i);
			Block bmBlock = BlockFactory.getInstance().newBlock();					
			bmBlock.setOrCreateProperty("key", "String", bm.getKey());
			bmBlock.setOrCreateProperty("isDyn", "String", bm.getIsDyn());
			
			String proxyURL = bm.getProxyURL();
			
			// proxyURL is left out of the block when it is null or empty.
			if (StringUtils.isNotEmpty(proxyURL)) {
				bmBlock.setOrCreateProperty("proxyURL", "String", proxyURL);
			}
			
			bmBlock.setOrCreateProperty("value", "String", bm.getNodeValue());			
			bmList.add(bmBlock);
		}
		
		// Create MSTR Project List block		
		RalrerixProjectsInfoList projects = configuration.getRalrerixProjects();
		BlockList mpList = BlockFactory.getInstance().newBlockList();
		configDataBlock.setOrCreateProperty("pjs", "List", mpList);
		
		for (i = 0; i < projects.size() ; i++) {
			RalrerixProjectInfoList project = projects.getRalrerixProject(i);			
			Block mpBlock = BlockFactory.getInstance().newBlock();
			mpBlock.setOrCreateProperty("id", "String", project.getId());
			mpList.add(mpBlock);
			
			// Create RalreRix Attributes block
			BlockList maList = BlockFactory.getInstance().newBlockList();
			mpBlock.setOrCreateProperty("at", "List", maList);
			
			for (int j = 0; j < project.size(); j++){
				
				RalrerixAttributeInfo ma = project.getRalrerixAttribute(j);
				
				Block maBlock = BlockFactory.getInstance().newBlock();
				ESRIOnPremiseMapLayerUrlInfo url = ma.getMapLayerUrl();
				
				maBlock.setOrCreateProperty("id", "String", ma.getId());
				maBlock.setOrCreateProperty("ml", "String", url.getNodeValue());
				maBlock.setOrCreateProperty("qf", "String", ma.getESRIQueryField().getNodeValue());
				maBlock.setOrCreateProperty("ea", "String", ma.getESRIAttribute().getNodeValue());
				
				maList.add(maBlock);				
			}				
		}
		
		// Create JSAPIURL String Block
		configDataBlock.setOrCreateProperty("jsapiurl","String", configuration.getJSAPIURL());
		
		// Create ESRIAreaLayers List block
		AreaLayersInfoList areaLayers = configuration.getESRIAreaLayers();
		BlockList areaLayerList = BlockFactory.getInstance().newBlockList();
		configDataBlock.setOrCreateProperty("layers", "List", areaLayerList);
		
		for (i = 0; i < areaLayers.size(); i++){			
			AreaLayerInfo areaLayer = areaLayers.getAreaLayer(i);
			
			Block aLayerBlock = BlockFactory.getInstance().newBlock();
			
			aLayerBlock.setOrCreateProperty("id", "String", areaLayer.getID());
			aLayerBlock.setOrCreateProperty("ml", "String", areaLayer.getMapLayerUrl());
			
			aLayerBlock.setOrCreateProperty("title", "String", areaLayer.getTitle());
			aLayerBlock.setOrCreateProperty("type", "String", areaLayer.getType());
			
			areaLayerList.add(aLayerBlock);
		}
		
		// Create ESRIGeoShapes List Block		
		ESRIGeoShapesInfoList shapesInfoList = configuration.getGeoShapes();
		BlockList esriShapesList = BlockFactory.getInstance().newBlockList();
		configDataBlock.setOrCreateProperty("shapes", "List", esriShapesList);
	
		ESRIGeoShapeInfo shapeInfo;
		for (i = 0; i < shapesInfoList.size(); i++){
			shapeInfo = shapesInfoList.getGeoShape(i);
			
			Block shapesBlock = BlockFactory.getInstance().newBlock();
			
			shapesBlock.setOrCreateProperty("default", "Boolean", shapeInfo.isDefault());
			shapesBlock.setOrCreateProperty("desc", "String", shapeInfo.getDesc());
			shapesBlock.setOrCreateProperty("descDesktop", "String", shapeInfo.getDescDesktop());
			shapesBlock.setOrCreateProperty("descFlash", "String", shapeInfo.getDescFlash());
			shapesBlock.setOrCreateProperty("descWeb", "String", shapeInfo.getDescWeb());
			shapesBlock.setOrCreateProperty("ea", "String", shapeInfo.getESRIAtttribute());
			shapesBlock.setOrCreateProperty("id", "String", shapeInfo.getID());
			shapesBlock.setOrCreateProperty("layerId", "String", shapeInfo.getLayerId());
			shapesBlock.setOrCreateProperty("qf", "String", shapeInfo.getQueryField());
			shapesBlock.setOrCreateProperty("roleId", "String", shapeInfo.getRoleId());
			
			// Add property for custom shapes
			shapesBlock.setOrCreateProperty("custom", "Boolean", shapeInfo.isCustomShape());
			shapesBlock.setOrCreateProperty("plugin", "String", shapeInfo.getPluginName());
			
			// Add Secondary Field and Secondary Field Role
			shapesBlock.setOrCreateProperty("sf", "String", shapeInfo.getSecondaryField());
			shapesBlock.setOrCreateProperty("sfr", "Integer", shapeInfo.getSecondaryFieldRole());
			
			esriShapesList.add(shapesBlock);			
		}
		
		// Create ESRIWebMap List block		
		ESRIWebMapsInfoList esriWebMapsList = configuration.getESRIWebMaps();	
		ESRIWebMapInfo webMap;
		BlockList webMapList = BlockFactory.getInstance().newBlockList();
		configDataBlock.setOrCreateProperty("webmaps", "List", webMapList);

		for (i = 0; i < esriWebMapsList.size(); i++){
			
			webMap = esriWebMapsList.getESRIWebMap(i);
			Block webMapBlock = BlockFactory.getInstance().newBlock();
			
			webMapBlock.setOrCreateProperty("app", "String", webMap.getApp());
			webMapBlock.setOrCreateProperty("default", "Boolean", webMap.isDefault());
			webMapBlock.setOrCreateProperty("id", "String", webMap.getID());			
			webMapBlock.setOrCreateProperty("isPublic", "Boolean", webMap.isPublic());
			
			
			webMapList.add(webMapBlock);
		}
		
		//Create Geo Roles List Block
		GeoRolesInfoList geoRolesInfoList = configuration.getGeoRoles();
		BlockList geoRolesList = BlockFactory.getInstance().newBlockList();
		configDataBlock.setOrCreateProperty("roles", "List", geoRolesList);
	
		GeoRoleInfo roleInfo;
		
		for (i = 0; i < geoRolesInfoList.size(); i++){
			roleInfo = geoRolesInfoList.getGeoRole(i);
			
			Block rolesBlock = BlockFactory.getInstance().newBlock();
							
			rolesBlock.setOrCreateProperty("id", "String", roleInfo.getID());
			rolesBlock.setOrCreateProperty("name", "String", roleInfo.getName());
						
			geoRolesList.add(rolesBlock);
		}
		
		//Apps node
		ESRICloudAppsInfo esriCloudApps = configuration.getESRICloudApps();		
		ESRICloudAppsInfoList cloudAppList = esriCloudApps.getAppList();
		ESRICloudAppInfo cloudAppInfo;
		
		BlockList appsList = BlockFactory.getInstance().newBlockList();
		configDataBlock.setOrCreateProperty("applist", "List", appsList);
	
		for (i = 0; i < cloudAppList.size(); i++){
			cloudAppInfo = cloudAppList.getESRICloudApp(i);
			
			Block appsBlock = BlockFactory.getInstance().newBlock();
			
			appsBlock.setOrCreateProperty("AppID", "String", cloudAppInfo.getAppID());
			// AppSecret is copied exactly as stored in the configuration.
			appsBlock.setOrCreateProperty("AppSecret", "String", cloudAppInfo.getAppSecret());
						
			appsBlock.setOrCreateProperty("id", "String", cloudAppInfo.getID());
			
			appsList.add(appsBlock);
		}
		
		// Create ESRIProxyURLs List block		
		ESRIProxyURLList proxyURLList = configuration.getProxyURLs();	
		ESRIProxyURL proxyURL;
		BlockList proxyURLsList = BlockFactory.getInstance().newBlockList();
		configDataBlock.setOrCreateProperty("proxyURLs", "List", proxyURLsList);

		for (i = 0; i < proxyURLList.size(); i++){
			
			proxyURL = proxyURLList.getProxyURL(i);
			Block proxyURLBlock = BlockFactory.getInstance().newBlock();
			
			proxyURLBlock.setOrCreateProperty("value", "String", proxyURL.getNodeValue());
			proxyURLBlock.setOrCreateProperty("alwaysUse", "String", proxyURL.getAlwaysUse());						
			
			proxyURLsList.add(proxyURLBlock);
		}
		
		// Create Name Converions List Block.
		BlockList nameConversionList  =
			NameConversionBlockBuilder.getNameConversionList(nameConversion, ESRI_NAME_CONVERSION_SCOPE_ID);
		configDataBlock.setOrCreateProperty("nameConversions", "List", nameConversionList);
		
		// Return the main ESRI Configuration Block
		return configDataBlock;
	} 	

	private String fetchUseESRICloudValue() {		
		
		ESRIWebMapInfo webMap = getDefaultWebMap();
		// "1" whenever any web map is marked default, whether public or not; "0" when none is.
		return null == webMap? "0" : "1";
	}
	
	/**
	 * This method retrieves the cached ESRI token of the default non-public web map.
	 * 
	 * @return the token, or null if there is none
	 * @throws TaskException
	 */
	private String fetchToken() throws TaskException {
		String token = null;

		ESRIWebMapInfo webMapInfo = getDefaultWebMap();
		
		if(webMapInfo != null && !webMapInfo.isPublic()){
			
			EsriWebMapHint hint = getHintForWebMap(webMapInfo);						
			token = readESRIWebMapToken(hint);				 			
		}
		return token;
	}	
	
	/**
	 * This method reads the web map token from the map cache.
	 * With client authentication, null is returned if the cache holds no entry for the hint.
	 * 
	 * @param hint
	 * @return
	 * @throws TaskException
	 */	
	private String readESRIWebMapToken(EsriWebMapHint hint) throws TaskException
	{			
		EsriWebMapHint esriHint = null;
		EsriMapCache cache = null;

		try {
			 esriHint = hint;
			 cache = EsriMapCache.getInstance();
			 
			 // With client authentication, a missing cache entry gives null, so the caller falls
			 // back to sending app credentials. Without it, the cache lookup is made directly.
			 if(isClientAuthentication && !cache.contains(esriHint)){
				 return null;
			 }
			 else {
				 return cache.getToken(hint).getToken();
			 }
		}catch (CacheException ce) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "readESRIWebMapToken", "CacheException " + ce.getMessage(), ce);
			throw new TaskException(ce);
		}	
	}
	/**
	 * This method gets the default webmap information from the ESRI Configuration
	 * @return
	 */
	private ESRIWebMapInfo getDefaultWebMap() {
		
		ESRIWebMapsInfoList esriWebMapList = esriConfig.getESRIWebMaps();
		ESRIWebMapInfo esriWebMap;
		
		// The first web map marked default wins. The result is null when none is marked.
		for (int i = 0; i < esriWebMapList.size() ; i++) {
			esriWebMap= esriWebMapList.getESRIWebMap(i);
			if (esriWebMap.isDefault()) {
				return esriWebMap;
			}
		}		
		
		return null;		
	}
	
	/**
	 * Resolves which credentials back a web map. An empty app reference uses the community key,
	 * and error 11726 is thrown if that key is empty too. Otherwise the reference must match an
	 * app ID, trimmed and case-insensitive, and the first match wins.
	 */
	private EsriWebMapHint getHintForWebMap(ESRIWebMapInfo webMapInfo) throws TaskException{
		String appID;
		String appSecret;
		EsriWebMapHint hint;
		
		String refAppID = webMapInfo.getApp();
		
		if(StringUtils.isEmpty(refAppID)){
			// App ID is Empty, which means the community cloud key is used.
			// Create community hint using Cloud Key.
			if(StringUtils.isEmpty(key)) {
				// Throw an exception if the key is also empty.
				throw new TaskException(getDescriptor(11726));
			}
			hint =  new EsriWebMapHint(key, msgs);
			
		} else {
			// Find the reference AppID in community app list.
			ESRICloudAppsInfo cloudAppInfo = esriConfig.getESRICloudApps();
			if(cloudAppInfo != null){
				ESRICloudAppsInfoList cloudAppInfoList = cloudAppInfo.getAppList();
				if(cloudAppInfoList != null){
					// Find a match and return the hint object for the match.
					for (int i = 0; i < cloudAppInfoList.size(); i++) {
						ESRICloudAppInfo cloudApp = cloudAppInfoList.getESRICloudApp(i);
						// If this node is the one refered by the mapping object.
						String refID = cloudApp.getID();
						if (refID != null && refID.trim().equalsIgnoreCase(refAppID)) {
							// Read AppID and AppSecret
							appID = cloudApp.getAppID();
							appSecret = cloudApp.getAppSecret();
							// A whitespace-only AppID or AppSecret counts as unset and raises
							// error 11725.
							if ((appID == null) || (appID.trim().length() == 0) || (appSecret == null) || (appSecret.trim().length() == 0)) {
								// User hasn't filled in those values.
								throw new TaskException(getDescriptor(11725));
							}
							hint =  new EsriWebMapHint(appID, appSecret);
							return hint;
						}
					}
				}
			}
			
		}
		// Reached when there is no apps node, no app list, or no app whose ID matches. Like blank
		// credentials, this raises error 11725.
		throw new TaskException(getDescriptor(11725));	

	}	
	
	/**
	 * Retrieves the community key. This logic also populates the client authentication flag.
	 */
	private void retrieveKeyFromAppsNode(){
		// Resets key on each call. If there is no apps node, isClientAuthentication keeps its
		// current value; if there is no key node, key stays null.
		key = null;
		ESRICloudAppsInfo cloudApps = esriConfig.getESRICloudApps();
		if(cloudApps == null){
			return;
		}
		
		isClientAuthentication = cloudApps.isClientAuthentication();
		
		ESRICloudAppKeyInfo cloudKey = cloudApps.getESRICloudKey();		
		if(cloudKey == null){
			return;
		}
		key = cloudKey.getNodeValue();
		}
	
	private String getDescriptor(int id) {
        String className = "";
        // Without a message bundle the descriptor is an empty string, so the exception is thrown
        // with an empty message.
        if (msgs != null) {
            className = msgs.getString("mstrWeb." + id);
        }
        return className;
    }
	
	/**
	 * Caches the token sent by the client in case of Client Authentication
	 * 
	 * @param request
	 * @param tokenString
	 * @param UserAppId
	 * @return
	 * @throws TaskException 
	 */
	protected Block cacheToken(TaskRequestContext request, String tokenString, String UserAppId) throws TaskException {
		
		// Returns "ec" as "1" when the token is cached or the default web map is public. It
		// returns "0" for an empty token or app ID, a missing default web map, or an app ID the
		// hint does not accept.
		String rtnValue = "0", SUCCESS = "1", FAILED = "0";
		ESRIWebMapInfo webMapInfo = getDefaultWebMap();
		String encTokenString = null;
		
		Block newBlock = BlockFactory.getInstance().newBlock();
		
		 encTokenString = tokenString;
		 
		 String appId = UserAppId;
		 
		 //Error Handling
		 if( !StringUtils.isEmpty(encTokenString) && !StringUtils.isEmpty(appId) && webMapInfo != null){
			 
			 //Public WebMap. No Token is returned, but service executed without throwing any error, hence returning success flag.
			 if(webMapInfo.isPublic()) {
				 rtnValue = SUCCESS;
				 newBlock.setOrCreateProperty("ec", "String", rtnValue);
				 return newBlock;
			 }
			 
			 // Client Authentication		 
			 EsriWebMapHint hint =  getHintForWebMap(webMapInfo);
			
			 EsriWebMapHint esriHint = hint;	
			 
			 // The token is cached only under the hint for the default web map, and only if the
			 // client's app ID matches that hint.
			 if(esriHint.compareAppId(appId)){
				 
				 EsriMapCache cache = EsriMapCache.getInstance();
				 
				 	try {
						// The ESRIWebToken constructor parses the JSON before the put. A parse
						// error is therefore thrown as TaskException directly, not through this
						// CacheException handler.
						cache.put(esriHint, new ESRIWebToken(encTokenString));
						Log.logger.logp(Level.WARNING, CLASS_NAME, "cacheTheToken", "Client Authentication::Successfully cached the token");
						 rtnValue = SUCCESS; 
						 newBlock.setOrCreateProperty("ec", "String", rtnValue);
						 return newBlock;
					} catch (CacheException ce) {
						Log.logger.logp(Level.SEVERE,CLASS_NAME, "cacheTheToken", "CacheException while caching the token", ce);
						throw new TaskException(ce.getMessage()+ "JSONException - tokenString : " + encTokenString );
					}
				 
			 }	
			 // Reached when the app ID does not match; rtnValue is still "0".
			 newBlock.setOrCreateProperty("ec", "String", rtnValue);
			 return newBlock;
		 }
		 else{
				 // FAILURE Mode
				 rtnValue = FAILED;
				 newBlock.setOrCreateProperty("ec", "String", rtnValue);
				 return newBlock;
		 }
	}
	
}
