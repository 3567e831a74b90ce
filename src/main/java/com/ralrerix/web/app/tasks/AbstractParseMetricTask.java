/*
 * Turns a parsed metric into a nested Block tree, adding one section for each bit set in an
 * output-flags mask, and declares the task parameters that metric-parsing tasks can register. The
 * constructor registers the session state, message ID and outputFlags parameters, and subclasses
 * call the add...Param helpers for any others they need. createMetricBlock tests each flag bit in
 * turn and builds the matching section. It hands token streams to generateTokenStreamBlock,
 * formats to buildSingleFormat and object identity fields to the two setBasicProperties overloads.
 * Any failure while building is rethrown as a TaskConfigurationException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebFormatIterator;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebMetricSubtotal;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebParsedMetric;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebPropertyGroup;
import com.ralrerix.web.objects.WebToken;
import com.ralrerix.web.objects.WebTokenStream;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base that holds the shared parameter names, block keys and block-building code. Each
 * concrete task chooses which optional parameters to register and when to call createMetricBlock.
 */
public abstract class AbstractParseMetricTask extends AbstractAppTask
{	
	//======================================================
	// Task Parameter Names
	//======================================================
	protected static final String PARAM_NAME_OUTPUT_FLAGS = "outputFlags";
	protected static final String PARAM_DESC_OUTPUT_FLAGS = "This parameter specifies the output flags for which part of the metric should be retrieved from the metadata.";
	
	protected static final String PARAM_NAME_METRIC_ID = "metricId";
	protected static final String PARAM_DESC_METRIC_ID = "This parameter specifies DSS ID of the metric.";
	
	protected static final String PARAM_NAME_IS_NEW = "isNew";
	protected static final String PARAM_DESC_IS_NEW = "This parameter specifies whether this metric is a new one.";
	
	/**
	 * Unlike the other parameter names, this one and its description are private, so only
	 * addMetricXMLParam in this class can refer to them.
	 */
	private static final String PARAM_NAME_METRIC_XML = "metricXML";
	private static final String PARAM_DESC_METRIC_XML = "XML for metric properties and formats.";
	
	protected static final String PARAM_NAME_TOKEN_STREAM_XML = "tokenStreamXML";
	protected static final String PARAM_DESC_TOKEN_STREAM_XML = "This parameter specifies the token stream XML of the metric.";
	
	protected static final String PARAM_NAME_LOCAL_SYMBOL_FOLDER_XML = "localSymbolFolderXML";
	protected static final String PARAM_DESC_LOCAL_SYMBOL_FOLDER_XML = "This parameter specifies the local symbol folder XML for resolving naming ambiguity.";

	//======================================================
	// Task Parameter Metadata
	//======================================================
	protected TaskParameterMetadata outputFlagsParam;
	/**
	 * Each of these fields stays null until the subclass calls the matching add...Param helper.
	 * Only outputFlagsParam is filled in by the constructor.
	 */
	protected TaskParameterMetadata metricIdParam;
	protected TaskParameterMetadata isNewParam;
	protected TaskParameterMetadata metricXMLParam;
	protected TaskParameterMetadata tokenStreamXMLParam;
	protected TaskParameterMetadata localSymbolFolderXMLParam;

	/**
	 * BLK_ constants are passed to BlockFactory.newBlock as block type names, and BLP_ constants
	 * are the property keys read or written on those blocks.
	 */
	protected static final String BLK_METRIC = "Metric";
	//Metric properties
	protected static final String BLP_METRIC_PROPERTIES = "mps";
	protected static final String BLP_METRIC_DATA_TYPE = "datp";
	protected static final String BLP_METRIC_FOMRAT = "fmt";
	protected static final String BLP_METRIC_HEADER_FORMAT = "header_format";
	protected static final String BLP_METRIC_GRID_FORMAT = "grid_format";
	protected static final String BLP_METRIC_TOKEN_STREAM = "tks";
	protected static final String BLP_METRIC_SUBTOTALS = "sbs";
	//End of Metric Properties
	
	//MetricProperties properties
	protected static final String BLK_METRIC_PROPERTIES = "MetricProperties";
	protected static final String BLP_METRIC_PROPERTIES_ALL_CHILDREN_JOIN = "acj";
	protected static final String BLP_METRIC_PROPERTIES_METRIC_TYPE = "mt";
	protected static final String BLP_METRIC_PROPERTIES_SMART_TOTAL = "stl";
	protected static final String BLP_METRIC_PROPERTIES_AGGREGATE_FROM_BASE = "afb";
	protected static final String BLP_METRIC_PROPERTIES_AGGREGATE_FROM_BASE_STYLE = "sfb";
	protected static final String BLP_METRIC_PROPERTIES_FROM_BASE_FLAG = "fbf";
	protected static final String BLP_METRIC_PROPERTIES_CAN_BE_SMART = "cbs";
	//End of MetricProperties properties
	 
	//DataType properties
	protected static final String BLK_DATA_TYPE = "DataType";
	protected static final String BLP_DATA_TYPE_TYPE = "ddt";
	protected static final String BLP_DATA_TYPE_PRECISION = "prec";
	protected static final String BLP_DATA_TYPE_SCALE = "scl";
	
	//TokenStream properties
	protected static final String BLK_TOKEN_STREAM = "TokenStream";
	protected static final String BLP_TOKEN_STREAM_SEARCH_RESULTS_FOLDER = "srfd";
	protected static final String BLP_TOKEN_STREAM_ITEMS = "items";
	protected static final String BLP_TOKEN_STREAM_REJECT_ERROR_CODE = "rjec";
	protected static final String BLP_TOKEN_STREAM_REJECT_ERROR_DESCRIPTION = "rjed";
	protected static final String BLP_TOKEN_STREAM_METRIC_EDIT_TYPE = "met";
	//End of TokenStream properties
	
	//Token properties
	protected static final String BLK_TOKEN = "Token";
	protected static final String BLP_TOKEN_VALUE = "v";
	protected static final String BLP_TOKEN_TYPE = "tp";
	protected static final String BLP_TOKEN_OBJECT = "oi";
	protected static final String BLP_TOKEN_LEVEL = "lv";
	protected static final String BLP_TOKEN_STATE = "sta";
	protected static final String BLP_TOKEN_SECTION_TYPE = "sctt";
	protected static final String BLP_TOKEN_EXTRA_VALUE_TYPE = "extp";
	protected static final String BLP_TOKEN_EXTRA_VALUE = "exv";
	
	//MetricSubtotals properties
	protected static final String BLK_METRIC_SUBTOTALS = "MetricSubtotals";
	protected static final String BLP_METRIC_SUBTOTALS_TOTAL = "tot";
	protected static final String BLP_METRIC_SUBTOTALS_AGGREGATION = "agg";
	protected static final String BLP_METRIC_SUBTOTALS_AVAILABLE = "avs";
	
	//MetricSubtotal properties
	protected static final String BLK_METRIC_SUBTOTAL = "MetricSubtotal";
	protected static final String BLP_METRIC_SUBTOTAL_DEFINITION_METRIC = "dm";
	
	//WebObjectInfo properties
	protected static final String BLK_WEBOBJECTINFO = "WebObjectInfo";
	/**
	 * These identity keys are written on several block types: the Metric block itself, token
	 * object blocks, folder and item blocks, and the MetricSubtotal slots filled by
	 * setBasicProperties.
	 */
	protected static final String BLP_WEBOBJECTINFO_DESC = "desc";
	protected static final String BLP_WEBOBJECTINFO_DSSID = "did";
	protected static final String BLP_WEBOBJECTINFO_NAME = "n";
	protected static final String BLP_WEBOBJECTINFO_TYPE = "t";
	protected static final String BLP_WEBOBJECTINFO_SUBTYPE = "st";
	protected static final String BLP_WEBOBJECTINFO_PROPERTY_SETS = "prss";
	
	protected static final String BLK_WEBOBJECT_PROPERTY = "WebObjectProperty";
	protected static final String BLP_WEBOBJECT_PROPERTY_NAME = "n";
	protected static final String BLP_WEBOBJECT_PROPERTY_ID = "pri";
	protected static final String BLP_WEBOBJECT_PROPERTY_DATATYPE = "dt";
	protected static final String BLP_WEBOBJECT_PROPERTY_DEFAULT_VALUE = "pdv";
	protected static final String BLP_WEBOBJECT_PROPERTY_USE_DEFAULT = "pru";
	protected static final String BLP_WEBOBJECT_PROPERTY_VALUE = "v";
	
	protected static final String BLK_FOLDER = "Folder";
	protected static final String BLP_FOLDER_ITEMS = "items";
	
	/**
	* the object ID of the total subtotal definition metric
	*/
	private final static String TOTAL_SUBTOTAL_DID="96C487AF4D12472A910C1ACACFB56EFB";
	
	/**
	* the object ID of the aggregation subtotal definition metric
	*/
	private final static String AGG_SUBTOTAL_DID="F225147A4CA0BB97368A5689D9675E73";

	//======================================================
	// Construction
	//======================================================
	public AbstractParseMetricTask(String taskName)
	{
		super(taskName);
		
		// Add common parameters.
		addSessionStateParam(false, null);
		// Both common parameters are optional and have no default.
		addMessageIDParam(false, null);
		
		// The default 0xFFFF sets bits 0 to 15, which covers the 1, 2, 4, 8, 0x10 and 0x20
		// sections. The token stream bit 0x10000 lies outside that range (0xFFFF & 0x10000 = 0),
		// so a caller must pass it explicitly to get the token stream.
		outputFlagsParam = addParameterMetadata(
			PARAM_NAME_OUTPUT_FLAGS,
			PARAM_DESC_OUTPUT_FLAGS,
			false, // required
			Integer.valueOf(0xFFFF), // defaultValue
			"int",
			null); //exampleValue
	}
	
	//======================================================
	// Protected Methods
	//======================================================
	
	/**
	* Helper method to add the metricId.
	*/
	protected void addMetricIdParam(boolean required, String defaultValue)
	{
		metricIdParam = addParameterMetadata(
			PARAM_NAME_METRIC_ID,
			PARAM_DESC_METRIC_ID,
			required,
			defaultValue,
			"guid",
			null); //exampleValue
	}

	/**
	* Helper method to add the isNew parameter.
	*/
	protected void addIsNewParam(boolean required, boolean defaultValue)
	{
		isNewParam = addParameterMetadata(
			PARAM_NAME_IS_NEW,
			PARAM_DESC_IS_NEW,
			required,
			Boolean.valueOf(defaultValue),
			"boolean",
			null); //exampleValue
	}

	/**
	* Helper method to add the metricXML parameter.
	*/
	protected void addMetricXMLParam(boolean required, String defaultValue)
	{
		metricXMLParam = addParameterMetadata(
			PARAM_NAME_METRIC_XML,
			PARAM_DESC_METRIC_XML,
			required,
			defaultValue,
			"xml",
			null); //exampleValue
	}
	
	/**
	* Helper method to add the token stream parameter.
	*/
	protected void addTokenStreamXMLParam(boolean required, String defaultValue)
	{
		tokenStreamXMLParam = addParameterMetadata(
			PARAM_NAME_TOKEN_STREAM_XML,
			PARAM_DESC_TOKEN_STREAM_XML,
			required,
			defaultValue,
			"xml",
			null); //exampleValue
	}
	
	/**
	* Helper method to add the local symbol folder parameter.
	*/
	protected void addLocalSymbolFolderXMLParam(boolean required, String defaultValue) {
		localSymbolFolderXMLParam = addParameterMetadata(
			PARAM_NAME_LOCAL_SYMBOL_FOLDER_XML,
			PARAM_DESC_LOCAL_SYMBOL_FOLDER_XML,
			required,
			defaultValue,
			"xml",
			null); //exampleValue
	}
	
	/**
	* Create block for metric based on flags.
	*/
	protected Block createMetricBlock(final WebParsedMetric metric, int outputFlags) throws TaskException
	{
		 BlockFactory blockFactory = BlockFactory.getInstance();
		 try
		 {
			// Typed blocks such as this one are filled through getProperty with the BLP_ keys. The
			// untyped blocks made with newBlock() further down get arbitrary keys through
			// setOrCreateProperty.
			Block metricBlock = blockFactory.newBlock(BLK_METRIC);
			// basic object info
			if ((outputFlags & 1) != 0)
			{
				metricBlock.getProperty(BLP_WEBOBJECTINFO_DSSID).setValue(metric.getID());
				// ID, type and subtype are always written, while name and description are written
				// only when they are non-empty.
				if (StringUtils.isNotEmpty(metric.getName()))
				{
					metricBlock.getProperty(BLP_WEBOBJECTINFO_NAME).setValue(metric.getName());
				}
				if (StringUtils.isNotEmpty(metric.getDescription()))
				{
					metricBlock.getProperty(BLP_WEBOBJECTINFO_DESC).setValue(metric.getDescription());
				}
				metricBlock.getProperty(BLP_WEBOBJECTINFO_TYPE).setValue(metric.getType());
				metricBlock.getProperty(BLP_WEBOBJECTINFO_SUBTYPE).setValue(metric.getSubType());
			}
			
			// property sets
			if ((outputFlags & 0x20) != 0)
			{
				// Property sets are included only when bit 0x20 is set and the metric returns a
				// non-null group.
				WebPropertyGroup psets = metric.getPropertySets();
				if (psets != null)
				{
					// The props block is keyed by each set's name with all whitespace removed, so
					// a set named "Display Options" becomes the key "DisplayOptions".
					Block props = blockFactory.newBlock();
					metricBlock.getProperty(BLP_WEBOBJECTINFO_PROPERTY_SETS).setValue(props);
					Block propertyBlock = null;
					for (Enumeration psetsEnum = psets.elements(); psetsEnum.hasMoreElements(); )
					{
						 
						WebPropertySet pset = (WebPropertySet) psetsEnum.nextElement();
						// The block for a set is created lazily on its first property that does
						// not use its default. A set whose properties all use defaults therefore
						// adds no key to props.
						propertyBlock = null;
						for (Enumeration ps = pset.elements(); ps.hasMoreElements();)
						{
							WebProperty p = (WebProperty) ps.nextElement();
							if (!p.getUseDefault())
							{
								if (propertyBlock == null)
								{
									propertyBlock = blockFactory.newBlock();
									// The set's own ID is stored under the did key, next to its
									// property entries.
									propertyBlock.setOrCreateProperty(BLP_WEBOBJECTINFO_DSSID, "String", pset.getID());
									props.setOrCreateProperty(pset.getName().replaceAll("\\s+",""), "Block", propertyBlock);
								}
								Block property = blockFactory.newBlock(BLK_WEBOBJECT_PROPERTY);
								property.getProperty(BLP_WEBOBJECT_PROPERTY_ID).setValue(p.getID());
								property.getProperty(BLP_WEBOBJECT_PROPERTY_DATATYPE).setValue(p.getType());
								property.getProperty(BLP_WEBOBJECT_PROPERTY_DEFAULT_VALUE).setValue(p.getDefaultValue());
								property.getProperty(BLP_WEBOBJECT_PROPERTY_USE_DEFAULT).setValue(p.getUseDefault()?"1":"0");
								property.getProperty(BLP_WEBOBJECT_PROPERTY_VALUE).setValue(p.getValue());
								propertyBlock.setOrCreateProperty(p.getName().replaceAll("\\s+",""), "Block", property);
							}
							 
						}
					}
				 
				}
			}
			
			// subtotals
			if ((outputFlags & 0x10) != 0)
			{
				// Subtotals are included only when bit 0x10 is set and the list is non-null. An
				// empty list still produces the total and aggregation slots and an empty available
				// list.
				List<WebMetricSubtotal> subtotals = metric.getSubtotals();
				if (subtotals != null)
				{
					Block metricSubtotals = blockFactory.newBlock(BLK_METRIC_SUBTOTALS);
					metricBlock.getProperty(BLP_METRIC_SUBTOTALS).setValue(metricSubtotals);
				 
					// The total and aggregation slots are always created. Each gets a dm block
					// holding the fixed definition ID with type 4 and subtype 1026, so both slots
					// exist even when the metric has no matching subtotal.
					Block totalSubtotal = blockFactory.newBlock(BLK_METRIC_SUBTOTAL);
					Block totalDefinition = BlockFactory.getInstance().newBlock(BLK_METRIC_SUBTOTAL);
					setBasicProperties(totalDefinition, TOTAL_SUBTOTAL_DID, 4, 1026);
					totalSubtotal.getProperty(BLP_METRIC_SUBTOTAL_DEFINITION_METRIC).setValue(totalDefinition);	
					
					Block aggSubtotal = blockFactory.newBlock(BLK_METRIC_SUBTOTAL);
					Block aggDefinition = BlockFactory.getInstance().newBlock(BLK_METRIC_SUBTOTAL);
					setBasicProperties(aggDefinition, AGG_SUBTOTAL_DID, 4, 1026);
					aggSubtotal.getProperty(BLP_METRIC_SUBTOTAL_DEFINITION_METRIC).setValue(aggDefinition);
					// Any subtotal whose definition matches neither fixed ID is added to this
					// list, in the metric's order.
					BlockList otherSubtotals = blockFactory.newBlockList();
					
					metricSubtotals.getProperty(BLP_METRIC_SUBTOTALS_TOTAL).setValue(totalSubtotal);
					metricSubtotals.getProperty(BLP_METRIC_SUBTOTALS_AGGREGATION).setValue(aggSubtotal);
					metricSubtotals.getProperty(BLP_METRIC_SUBTOTALS_AVAILABLE).setValue(otherSubtotals);
				 
					// Subtotals with a null definition are skipped without adding anything.
					for (WebMetricSubtotal s : subtotals)
					{
						WebMetric definition = s.getDefinition();
						if (definition != null)
						{
							if (TOTAL_SUBTOTAL_DID.equals(definition.getID()))
							{
								// When the subtotal has an implementation, the implementation is
								// preferred over the definition. Its ID, type and subtype are
								// written on the slot block itself, while the slot's dm block
								// keeps the fixed definition. For example, a total subtotal
								// implemented by metric X ends up with X's ID in the slot's did.
								definition = s.getImplementation() == null ? definition : s.getImplementation();
								setBasicProperties(totalSubtotal, definition.getID(),  definition.getType(),  definition.getSubType());
							}	
							else if (AGG_SUBTOTAL_DID.equals(s.getDefinition().getID()))
							{
								
								definition = s.getImplementation() == null ? definition : s.getImplementation();
								setBasicProperties(aggSubtotal, definition.getID(),  definition.getType(),  definition.getSubType());
							}	
							else
							{
								// Other subtotals always use the definition's identity, with no
								// substitution by the implementation.
								Block subtotalInstance = blockFactory.newBlock(BLK_METRIC_SUBTOTAL);
								setBasicProperties(subtotalInstance, definition.getID(),  definition.getType(),  definition.getSubType());
								otherSubtotals.add(subtotalInstance);
							}
						}
					}
				}
			}
			
			// metric properties
			if ((outputFlags & 2) != 0)
			{
				// Bit 2 adds the metric-level flags block.
				Block metricProperties = blockFactory.newBlock(BLK_METRIC_PROPERTIES);
				metricBlock.getProperty(BLP_METRIC_PROPERTIES).setValue(metricProperties);
				metricProperties.getProperty(BLP_METRIC_PROPERTIES_ALL_CHILDREN_JOIN).setValue(metric.getAllChildrenJoin());
				metricProperties.getProperty(BLP_METRIC_PROPERTIES_METRIC_TYPE).setValue(metric.getMetricType());
				metricProperties.getProperty(BLP_METRIC_PROPERTIES_SMART_TOTAL).setValue(metric.getDecomposable());
				metricProperties.getProperty(BLP_METRIC_PROPERTIES_CAN_BE_SMART).setValue(metric.canBeSmart());
				metricProperties.getProperty(BLP_METRIC_PROPERTIES_AGGREGATE_FROM_BASE).setValue(metric.getAggregateFromBase());
				metricProperties.getProperty(BLP_METRIC_PROPERTIES_AGGREGATE_FROM_BASE_STYLE).setValue(metric.getSubtotalFromBase());
				metricProperties.getProperty(BLP_METRIC_PROPERTIES_FROM_BASE_FLAG).setValue(metric.getFromBaseFlag());
				
				// The data type block is attached to the Metric block, not to MetricProperties,
				// and only when a data type exists.
				if (metric.getDataType() != null)
				{
					Block dataTypeBlock = blockFactory.newBlock(BLK_DATA_TYPE);
					metricBlock.getProperty(BLP_METRIC_DATA_TYPE).setValue(dataTypeBlock);
					dataTypeBlock.getProperty(BLP_DATA_TYPE_TYPE).setValue(metric.getDataType().getType());
					dataTypeBlock.getProperty(BLP_DATA_TYPE_PRECISION).setValue(metric.getDataType().getPrecision());
					dataTypeBlock.getProperty(BLP_DATA_TYPE_SCALE).setValue(metric.getDataType().getScale());
				}			 
					 
			}
			
			// header format (4) and grid format (8)
			if ((outputFlags & 0xc) != 0)
			{
				// The fmt block is attached whenever bit 4 or bit 8 is set, even if neither format
				// is available. For example, flags 8 with a null grid format give an empty fmt
				// block.
				Block formats = blockFactory.newBlock();
				metricBlock.getProperty(BLP_METRIC_FOMRAT).setValue(formats);
				
				if ((outputFlags & 4) != 0 && metric.getHeaderFormat() != null)
				{
					formats.setOrCreateProperty(BLP_METRIC_HEADER_FORMAT, "Block",buildSingleFormat(metric.getHeaderFormat()));
				}
				if ((outputFlags & 8) != 0 && metric.getGridFormat() != null)
				{
					formats.setOrCreateProperty(BLP_METRIC_GRID_FORMAT, "Block",buildSingleFormat(metric.getGridFormat()));
				}
			}
			
			// token stream
			if ((outputFlags & 0x10000) != 0)
			{
				// Bit 0x10000 adds the token stream. The edit type is always written, and the
				// reject code and description are written only when the code is non-zero.
				Block tokenStreamBlock = generateTokenStreamBlock(metric.getTokenStream());
				metricBlock.getProperty(BLP_METRIC_TOKEN_STREAM).setValue(tokenStreamBlock);
				tokenStreamBlock.getProperty(BLP_TOKEN_STREAM_METRIC_EDIT_TYPE).setValue(metric.getMetricEditType());
				if (metric.getRejectErrorCode() != 0)
				{
					tokenStreamBlock.getProperty(BLP_TOKEN_STREAM_REJECT_ERROR_CODE).setValue(metric.getRejectErrorCode());
					tokenStreamBlock.getProperty(BLP_TOKEN_STREAM_REJECT_ERROR_DESCRIPTION).setValue(metric.getRejectErrorDescription());
				}
				
				// When present, the search results folder is nested inside the token stream block.
				// It gets an items list only when it has at least one child unit.
				WebFolder searchResultsFolder = metric.getSearchResultsFolder();
				if (searchResultsFolder != null)
				{
					 
					Block searchResultsFolderBlock = blockFactory.newBlock(BLK_FOLDER);
					tokenStreamBlock.getProperty(BLP_TOKEN_STREAM_SEARCH_RESULTS_FOLDER).setValue(searchResultsFolderBlock);
					setBasicProperties(searchResultsFolderBlock, searchResultsFolder);
					WebDisplayUnits units = searchResultsFolder.getChildUnits();
					 
					if (units != null && !units.isEmpty())
					{
						 
						BlockList itemsBlock = blockFactory.newBlockList();
						searchResultsFolderBlock.getProperty(BLP_FOLDER_ITEMS).setValue(itemsBlock);
						for (int t = 0; t < units.size(); t++)
						{
							// Each child unit is cast to WebObjectInfo. A cast failure propagates
							// to the catch below like any other exception.
							WebObjectInfo info = (WebObjectInfo) units.get(t);
							Block ib = blockFactory.newBlock(BLK_WEBOBJECTINFO);
							setBasicProperties(ib, info);
							itemsBlock.add(ib);
						}
					}
				}
			}
			
			return metricBlock;
		}
		catch (Exception e)
		{
			
			// Every exception from the steps above, checked or runtime, reaches the caller as a
			// single TaskConfigurationException.
			throw new TaskConfigurationException(e);
		}
	}
	
	/**
	 * Builds one Token block per token, in the iterator's order, so an empty stream gives an empty
	 * items list. Exceptions are not wrapped here, and createMetricBlock wraps them when it is the
	 * caller.
	 */
	static Block generateTokenStreamBlock(WebTokenStream tokenStream) throws Exception
	{
		BlockFactory blockFactory = BlockFactory.getInstance();
		Block tokenStreamBlock = blockFactory.newBlock(BLK_TOKEN_STREAM);
		BlockList tokens = blockFactory.newBlockList();
		tokenStreamBlock.getProperty(BLP_TOKEN_STREAM_ITEMS).setValue(tokens);
		Iterator i = tokenStream.getTokens();
		
		while (i.hasNext())
		{
			Block token = blockFactory.newBlock(BLK_TOKEN);
			
			WebToken t = (WebToken) i.next();
			token.getProperty(BLP_TOKEN_VALUE).setValue(t.getValue());
			// Type and section type are stored as strings, while level and state are passed to
			// setValue as returned.
			token.getProperty(BLP_TOKEN_TYPE).setValue(String.valueOf(t.getType()));
			// The object and element branches both write the oi property. When a token has both,
			// the element branch runs second and its block is written last.
			if (t.getObject() != null)
			{                 
				Block info = blockFactory.newBlock(BLK_WEBOBJECTINFO);
				WebObjectInfo obj = t.getObject();
				info.getProperty(BLP_WEBOBJECTINFO_DSSID).setValue(obj.getID());
				info.getProperty(BLP_WEBOBJECTINFO_NAME).setValue(obj.getName());
				info.getProperty(BLP_WEBOBJECTINFO_DESC).setValue(obj.getDescription());
				info.getProperty(BLP_WEBOBJECTINFO_TYPE).setValue(obj.getType());
				info.getProperty(BLP_WEBOBJECTINFO_SUBTYPE).setValue(obj.getSubType());
				token.getProperty(BLP_TOKEN_OBJECT).setValue(info);
				// Extra value type and extra value are written only for tokens that carry an
				// object or elements, and only when they are non-empty.
				if (StringUtils.isNotEmpty(t.getExtraValueType())) token.getProperty(BLP_TOKEN_EXTRA_VALUE_TYPE).setValue(t.getExtraValueType());
				if (StringUtils.isNotEmpty(t.getExtraValue())) token.getProperty(BLP_TOKEN_EXTRA_VALUE).setValue(t.getExtraValue());
			}
			if (t.getElements() != null)
			{
				Block info = blockFactory.newBlock(BLK_WEBOBJECTINFO);
				// Only the first element of the token's element list is described.
				WebElement elem = t.getElements().get(0);
				info.getProperty(BLP_WEBOBJECTINFO_DSSID).setValue(elem.getID());
				info.getProperty(BLP_WEBOBJECTINFO_NAME).setValue(elem.getDisplayName());
				info.getProperty(BLP_WEBOBJECTINFO_TYPE).setValue(elem.getElementType());
				token.getProperty(BLP_TOKEN_OBJECT).setValue(info);
				if (StringUtils.isNotEmpty(t.getExtraValueType())) token.getProperty(BLP_TOKEN_EXTRA_VALUE_TYPE).setValue(t.getExtraValueType());
				if (StringUtils.isNotEmpty(t.getExtraValue())) token.getProperty(BLP_TOKEN_EXTRA_VALUE).setValue(t.getExtraValue());
			}
			token.getProperty(BLP_TOKEN_LEVEL).setValue(t.getLevel());
			token.getProperty(BLP_TOKEN_STATE).setValue(t.getState());
			token.getProperty(BLP_TOKEN_SECTION_TYPE).setValue(String.valueOf(t.getSectionType()));
			tokens.add(token);
		}
		return tokenStreamBlock;
	}

	
	/**
	 * Writes the same identity fields as the bit-1 section of createMetricBlock: ID, type and
	 * subtype always, name and description only when non-empty.
	 */
	protected void setBasicProperties(Block block, WebObjectInfo objectInfo)
	{
		block.getProperty(BLP_WEBOBJECTINFO_DSSID).setValue(objectInfo.getID());
		if (StringUtils.isNotEmpty(objectInfo.getName()))
		{
			block.getProperty(BLP_WEBOBJECTINFO_NAME).setValue(objectInfo.getName());
		}
		if (StringUtils.isNotEmpty(objectInfo.getDescription()))
		{
			block.getProperty(BLP_WEBOBJECTINFO_DESC).setValue(objectInfo.getDescription());
		}
		block.getProperty(BLP_WEBOBJECTINFO_TYPE).setValue(objectInfo.getType());
		block.getProperty(BLP_WEBOBJECTINFO_SUBTYPE).setValue(objectInfo.getSubType());
	}

	/**
	 * Used where only a raw ID and numeric type and subtype are known, as for the subtotal slots.
	 * It writes no name or description.
	 */
	protected void setBasicProperties(Block block, String id,  int type,  int subType)
	{
		block.getProperty(BLP_WEBOBJECTINFO_DSSID).setValue(id);
		block.getProperty(BLP_WEBOBJECTINFO_TYPE).setValue(type);
		block.getProperty(BLP_WEBOBJECTINFO_SUBTYPE).setValue(subType);
	}


	/**
	 * Builds a single WebFormat.
	 * @param webFormat
	 * @return XML Block, or null if the format has no own properties
	 */
	public static Block buildSingleFormat(WebFormat webFormat)
	{
		// Becomes true on the first property that hasOwnProperty accepts. If no property in any
		// set qualifies, the method returns null instead of an empty block.
		boolean formatWritten = false;
		Block formatBlock = BlockFactory.getInstance().newBlock();
		
		WebFormatIterator formatIterator = webFormat.getIterator();
		Block propertySetBlock = null;
		String pSetName, pName, pValue;
		
		while (formatIterator.nextPropertySet())
		{
			// The block for a property set is reset for every set and created only when that set
			// has a qualifying property, so sets with none leave no key.
			propertySetBlock = null;
			pSetName = formatIterator.getPropertySetName();

			while (formatIterator.nextProperty())
			{
				pName = formatIterator.getPropertyName();
				if (webFormat.hasOwnProperty(pSetName, pName))
				{
					formatWritten = true;
					if (propertySetBlock == null)
					{
						propertySetBlock = BlockFactory.getInstance().newBlock();
						formatBlock.setOrCreateProperty(pSetName, "Block", propertySetBlock);
					}
					
					// pValue is reset for each property so a value from an earlier property cannot
					// carry over. If getValue throws, the property is still written, with a null
					// value.
					pValue = null;
					try
					{
						pValue = webFormat.getValue(pSetName, pName);
					}
					catch (WebObjectsException e){}
					propertySetBlock.setOrCreateProperty(pName, "String", pValue);
				}
			}
		}
		return (formatWritten) ? formatBlock : null;
	}

}
