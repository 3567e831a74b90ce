/*
 * Returns the map shape configuration, made up of geographic roles, shapes and name conversions,
 * as one block tree for XML or JSON output. processRequest loads the shape configuration and the
 * name conversions from the page manager into instance fields, reads scopeID, and then hands off
 * to the inherited processRequest. Both generate overrides build the same block from those stored
 * fields rather than from arguments, so they rely on processRequest having set the fields for the
 * same request. A missing shape configuration stops the request with an error message.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.config.GeoRoleInfo;
import com.ralrerix.web.config.GeoRolesInfoList;
import com.ralrerix.web.config.GeoShapesInfoList;
import com.ralrerix.web.config.NameConversionBlockBuilder;
import com.ralrerix.web.config.nameconversion.MapNameConversions;
import com.ralrerix.web.config.shape.MSTRGeoShapeInfo;
import com.ralrerix.web.config.shape.MSTRShapeConfigurationInfo;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class GetMapConfigurationTask extends AbstractGetMapConfigurationTask {

	/**
	 * Set in processRequest and read by both generate methods, which receive no configuration of
	 * their own.
	 */
	private MSTRShapeConfigurationInfo shapeConfig;
	private static final String PARAM_NAME_CONVERSION_SCOPE_ID = "scopeID";
	protected TaskParameterMetadata nameConversionScopeIDParam;
	protected MapNameConversions nameConversion;
	/**
	 * Scope passed to the name conversion builder. It is replaced on each request by the parameter
	 * value, whose default is also "2".
	 */
	private String scopeID = "2";
	
	public GetMapConfigurationTask() {
		super("Returns map shape configure data in JSON/XML");
		// Optional with default "2", so a request without scopeID uses the same scope as the
		// field's initial value.
		nameConversionScopeIDParam = addParameterMetadata(PARAM_NAME_CONVERSION_SCOPE_ID,
		"ScopeID", false, "2");
	}
	
	@Override
	public void processRequest(TaskRequestContext context, MarkupOutput output)
			throws TaskException {
		final PageManager pageManager = ((AppTaskRequestContext)context).getAppContext().getPageManager();
		// get MSTRShapeConfigurationInfo
		shapeConfig = pageManager.getShapeConfiguration();
		RequestKeys order = context.getRequestKeys();
		scopeID = nameConversionScopeIDParam.getValue(order);
		// No block can be built without a configuration. The message is appended to the output and
		// also thrown, so the text appears in the response body as well as in the exception.
		if(shapeConfig==null){
			String errInfo = "Invalid shape configure";
			output.append(errInfo);
			throw new TaskException(errInfo);
		}
		nameConversion = pageManager.getMapNameConversion();
		// Runs only after shapeConfig, scopeID and nameConversion are set, because the generate
		// methods below read these fields.
		super.processRequest(context, output);
	}
	
	@Override
	protected void generateXMLConfiguration(TaskRequestContext context,
			MarkupOutput output) throws TaskException {
		// Builds exactly the same block as generateJSonConfiguration; neither override looks at
		// the format.
		context.setRootBlock(getBlockConfiguration(shapeConfig), output);
	}

	@Override
	protected void generateJSonConfiguration(TaskRequestContext context,
			MarkupOutput output) throws TaskException {
		context.setRootBlock(getBlockConfiguration(shapeConfig), output);
	}
	
	/**
	 * Builds a root block with three lists. "roles" has one entry per geo role holding its id and
	 * name. "shapes" has one entry per geo shape holding its flags, descriptions, ids and
	 * secondary fields. "nameConversions" comes from the builder filtered by scopeID. For example,
	 * two roles and three shapes give role and shape lists of two and three blocks.
	 */
	private Block getBlockConfiguration(MSTRShapeConfigurationInfo shapeConfig){
		Block configBlock = BlockFactory.getInstance().newBlock();
		GeoRolesInfoList geoRoles = shapeConfig.getGeoRoles();
		BlockList rolesBlocks = BlockFactory.getInstance().newBlockList();
		configBlock.setOrCreateProperty("roles", "List", rolesBlocks);
		for(int i=0; i<geoRoles.size(); ++i){
			GeoRoleInfo geoRole = geoRoles.getGeoRole(i);
			Block roleBlock = BlockFactory.getInstance().newBlock();
			roleBlock.setName("role");
			// Each role entry gets "role" both as its block name and as its XML element name, so
			// XML output shows role elements inside roles.
			roleBlock.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("role");
			roleBlock.setOrCreateProperty("id", "String", geoRole.getID());
			roleBlock.setOrCreateProperty("name", "String", geoRole.getName());
			rolesBlocks.add(roleBlock);
		}
		
		GeoShapesInfoList geoShapes = shapeConfig.getGeoShapes();
		BlockList shapeBlocks = BlockFactory.getInstance().newBlockList();
		configBlock.setOrCreateProperty("shapes", "List", shapeBlocks);
		for(int i=0; i<geoShapes.size(); ++i){
			// The cast expects every entry to be an MSTRGeoShapeInfo, which the typed getters
			// below need; any other type throws ClassCastException.
			MSTRGeoShapeInfo geoShape = (MSTRGeoShapeInfo)geoShapes.getGeoShape(i);
			Block shapeBlock = BlockFactory.getInstance().newBlock();
			shapeBlock.setName("shape");
			shapeBlock.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("shape");
			// The default and custom flags are stored as Boolean properties; every other shape
			// field goes out as a String.
			shapeBlock.setOrCreateProperty("default", "Boolean", geoShape.isDefault());
			shapeBlock.setOrCreateProperty("desc", "String", geoShape.getDesc());
			shapeBlock.setOrCreateProperty("descDesktop", "String", geoShape.getDescDesktop());
			shapeBlock.setOrCreateProperty("descFlash", "String", geoShape.getDescFlash());
			shapeBlock.setOrCreateProperty("descWeb", "String", geoShape.getDescWeb());
			shapeBlock.setOrCreateProperty("id", "String", geoShape.getID());
			shapeBlock.setOrCreateProperty("layerId", "String", geoShape.getLayerId());
			shapeBlock.setOrCreateProperty("roleId", "String", geoShape.getRoleId());
			shapeBlock.setOrCreateProperty("shapeCat", "String", geoShape.getShapecategory());
			shapeBlock.setOrCreateProperty("shapeKey", "String", geoShape.getShapeKey());
			shapeBlock.setOrCreateProperty("custom", "Boolean", geoShape.isCustomShape());
			shapeBlock.setOrCreateProperty("sf", "String", geoShape.getSecondaryField());
			shapeBlock.setOrCreateProperty("sfr", "String", geoShape.getSecondaryFieldRole());
			shapeBlocks.add(shapeBlock);
		}
		
		// Uses the nameConversion and scopeID fields set in processRequest, not values passed in.
		configBlock.setOrCreateProperty("nameConversions", "List", 
				NameConversionBlockBuilder.getNameConversionList(nameConversion, scopeID));
		
		return configBlock;
	} 

}
