/*
 * Turns JSON action requests for a document into manipulation deltas. Most public ...Handler
 * methods take an RWDelta, the request's JsonObject and a WebObjectsFactory, read fields with the
 * inherited getJSON helpers and append one or more deltas, each opened with startDelta(opcode) and
 * finished with endDelta. Inside a delta, value tags, attributes, raw XML and
 * addChild/closeElement pairs build the payload, so the order of calls fixes the nesting. Private
 * startDelta overloads turn keys into rw_node_key and rw_control_key or rw_field_key tags,
 * splitting combined key contexts on 0x1E, and getUnitType, isNode, isSection and isField sort
 * numeric unit types into ranges. Filters, selector conditions and formulas are built as
 * expression or token-stream objects through the factory and inserted as XML, while format changes
 * go through WebFormat objects written by addFormatDelta or generateDeltaBody.
 */
package com.ralrerix.web.objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SerializerParameters;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;

import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementing EnumDSSXMLRWManipulationMethod brings its opcode constants into scope, so handlers
 * pass them to startDelta unqualified. The JSON readers used everywhere (getJSONString,
 * getJSONInt, getJSONBoolean, getJSONObject) come from the superclass, and getJSONInt is callable
 * from the static number-format helper too.
 */
public class RWManipulationBuilder extends AbstractManipulationBuilder implements EnumDSSXMLRWManipulationMethod {

	/**
	 * Class name passed to the logger when setXMLLayoutProperty reports a parser configuration
	 * failure.
	 */
	private static final String CLASSNAME = RWManipulationBuilder.class.getName();

	/**
	 * Short JSON keys read by addNumberFormaterToDelta; each one feeds the PROPERTY_ name of the
	 * same meaning in the FormattingNumber property set.
	 */
	private static final String PARAM_CATEGORY = "c";
	private static final String PARAM_FORMAT = "f";
	private static final String PARAM_DECIMAL_PLACES = "ndp";
	private static final String PARAM_THOUSAND_SEPARATOR = "nth";
	private static final String PARAM_CURRENCY_SYMBOL = "ncs";
	private static final String PARAM_CURRENCY_POSITION = "ncp";
	private static final String PARAM_NEGATIVE_NUMBERS = "nnn";

	/**
	 * Category codes matched by the switch in addNumberFormaterToDelta. Any other category,
	 * including the reset value -3, writes only Category and Format (or their defaults) and no
	 * further number properties.
	 */
	private static final int PARAM_CATEGORY_FIXED = 0;
	private static final int PARAM_CATEGORY_CURRENCY = 1;
	private static final int PARAM_CATEGORY_PERCENTAGE = 4;
	private static final int PARAM_CATEGORY_SCIENTIFIC = 6;

	/**
	 * Names written as the n attribute of pr elements under the prs element named
	 * FormattingNumber.
	 */
	private static final String PROPERTY_CATEGORY = "Category";
	private static final String PROPERTY_DECIMALPLACES = "DecimalPlaces";
	private static final String PROPERTY_THOUSANDSEPARATOR = "ThousandSeparator";
	private static final String PROPERTY_CURRENCYSYMBOL = "CurrencySymbol";
	private static final String PROPERTY_CURRENCYPOSITION = "CurrencyPosition";
	private static final String PROPERTY_FORMAT = "Format";
	private static final String PROPERTY_NEGATIVENUMBERS = "NegativeNumbers";

	/**
	 * Delegate that builds every template change requested through updateTemplateHandler; one
	 * instance serves all calls on this builder.
	 */
	private TemplateManipulationBuilder templateBuilder = new TemplateManipulationBuilder();
	/**
	 * Delegate for applyDEChangesHandler; it is given this builder when constructed.
	 */
	private MojoDEActionHandlers deHandler = new MojoDEActionHandlers(this);

	/**
	 * Separator characters: 0x1F splits the parallel lists in setSelectorElementsHandler, and 0x1E
	 * splits key contexts, element id lists, attribute linking lists and default format type
	 * lists.
	 */
	private static final String GROUP_SEPARATOR = "\u001f";
	private static final String KEY_CONTEXT_SEPARATOR = "\u001e";

	/**
	 * Adds two nodes to tree type 4: a node of type 1, subtype 13 under cbKey, then a type 4 node
	 * fgKey under it.
	 */
	public void addUndoSectionHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationAddNode);
		delta.addValueTag("rw_tree_type", 4);// JS_UNDO_TREE_TYPE
		delta.addValueTag("rw_node_key_parent", getJSONString(json, "cbKey"));
		delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
		delta.addValueTag("rw_node_type", 1);
		delta.addValueTag("rw_node_sub_type", 13);
		delta.endDelta();
		
		// This delta's parent key is nodeKey, the node created by the delta just above, so the two
		// deltas must stay in this order.
		delta.startDelta(DssXmlRWManipulationAddNode);
		delta.addValueTag("rw_tree_type", 4);// JS_UNDO_TREE_TYPE
		delta.addValueTag("rw_node_key_parent", getJSONString(json, "nodeKey"));
		delta.addValueTag("rw_node_key", getJSONString(json, "fgKey"));
		delta.addValueTag("rw_node_type", 4);
		delta.endDelta();
	}

	/**
	 * Dataset id comes from did and type and group-by element source from t and g; inner join is
	 * always sent as "1" whatever the request holds.
	 */
	public void addDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationAddDataSet);
		delta.addValueTag("rw_data_set_id", getJSONString(json,"did"));
		delta.addValueTag("rw_data_set_type", getJSONInt(json,"t"));
		delta.addValueTag("rw_group_by_element_source",  getJSONInt(json,"g"));
		delta.addValueTag("rw_inner_join", "1");
		delta.endDelta();
	}

	/**
	 * Dataset type is fixed at 3 and flags at 1, so only the dataset id varies between calls.
	 */
	public void removeDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationRemoveDataSet);
		delta.addValueTag("rw_data_set_id", getJSONString(json,"did"));
		delta.addValueTag("rw_data_set_type", 3);
		delta.addValueTag("flags", 1);
		delta.endDelta();
	}
	
	/**
	 * Wraps one report manipulation (method 4, remove object) in a dataset manipulation. Dataset
	 * id and index are independent and optional: an empty dsid omits the id tag and a dsidx of 0
	 * or less omits the index, so both, either or neither may be sent.
	 */
	public void removeBaseUnitFromDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory)
			throws Exception {
		delta.startDelta(DssXmlRWManipulationDatasetManipulation);
		
		String dataset = getJSONString(json, "dsid");
		if (StringUtils.isNotEmpty(dataset)) {
			delta.addValueTag("rw_data_set_id", dataset);
		}
		int index = getJSONInt(json, "dsidx");
		if (index > 0) {
			delta.addValueTag("rw_data_set_index", index);
		}

		// Nesting is report_manipulations > report_manipulation; the first closeElement ends the
		// inner element, so the two accept flags land inside report_manipulations, which the
		// second closeElement ends.
		delta.addChild("report_manipulations");
		delta.addChild("report_manipulation");
		delta.addValueTag("report_manipulation_method", 4);// JS_RM_REMOVE_OBJECT
		delta.addValueTag("unit_id", getJSONString(json, "unitId"));
		delta.addValueTag("unit_type", getJSONInt(json, "unitType"));
		delta.closeElement();
		delta.addValueTag("accept_partial_result", 1);
		delta.addValueTag("accept_sql_manipulation", 1);
		delta.closeElement();

		delta.endDelta();
	}

	/**
	 * Same envelope and optional dataset id/index rules as removeBaseUnitFromDatasetHandler; only
	 * the inner manipulation differs by unit type.
	 */
	public void addUnitToDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationDatasetManipulation);
		
		String dataset = getJSONString(json, "dsid");
		if (StringUtils.isNotEmpty(dataset)) {
			delta.addValueTag("rw_data_set_id", dataset);
		}
		int index = getJSONInt(json, "dsidx");
		if (index > 0) {
			delta.addValueTag("rw_data_set_index", index);
		}

		delta.addChild("report_manipulations");
		
		int type = getJSONInt(json, "unitType");
		// Example: unitType 4 gives method 2 and no axis_name tag; unitType 12 gives method 1 with
		// axis_name -1. Both send unit_position -1 and a unit_display_name tag with a null value.
		boolean isSection = type == 4; // UP_MTRZ_SEC
		
		delta.addChild("report_manipulation");

		delta.addValueTag("report_manipulation_method", isSection ? 2 : 1); // JS_RM_ADD_SECTION : JS_RM_ADD_OBJECT
		delta.addValueTag("unit_id", getJSONString(json,"unitId"));
		delta.addValueTag("unit_type", type);
		if (!isSection)
			delta.addValueTag("axis_name", -1);
		delta.addValueTag("unit_position", -1);
		delta.addValueTag("unit_display_name", null);
		delta.closeElement();
	
		delta.addValueTag("accept_partial_result", 1);
		delta.addValueTag("accept_sql_manipulation", 1);
		delta.closeElement();

		delta.endDelta();
	}

	/**
	 * Shared body for adding (47) and removing (49) an attribute form: deltaType becomes the
	 * manipulation method, attribute and form ids come from unitId and attFormId, and only 47 also
	 * sends the index taken from unitPos.
	 */
	public void modifyAttrForm(RWDelta delta, JsonObject json, int deltaType) throws Exception {
		delta.startDelta(DssXmlRWManipulationDatasetManipulation);
		
		String dataset = getJSONString(json, "dsid");
		if (StringUtils.isNotEmpty(dataset))
			delta.addValueTag("rw_data_set_id", dataset);
		int index = getJSONInt(json,"dsidx");
		if (index > 0)
			delta.addValueTag("rw_data_set_index", index);

		delta.addChild("report_manipulations");
		delta.addChild("report_manipulation");
		delta.addValueTag("report_manipulation_method", deltaType); // JS_RM_ADD_ATTRIBUTE_FORM / JS_RM_REMOVE_ATTRIBUTE_FORM
		delta.addValueTag("attribute_id", getJSONString(json, "unitId"));
		delta.addValueTag("form_id", getJSONString(json, "attFormId"));
		if (deltaType == 47)
			delta.addValueTag("index", getJSONInt(json,"unitPos"));
		delta.closeElement();
		delta.addValueTag("accept_partial_result", 1);
		delta.addValueTag("accept_sql_manipulation", 1);
		delta.closeElement();

		delta.endDelta();
	}
	
	public void addAttrFormToDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory)
			throws Exception {
		// 47 makes modifyAttrForm include the index tag read from unitPos.
		modifyAttrForm(delta, json, 47);
	}
	
	public void removeAttrFormFromDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory)
			throws Exception {
		// 49 makes modifyAttrForm omit the index tag, so unitPos is not read.
		modifyAttrForm(delta, json, 49);
	}
	
	/**
	 * Reads the dataset id from dsID (capital ID), not from the dsid key the dataset manipulation
	 * handlers use.
	 */
	public void convertDatasetToManagedHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory)
			throws Exception {
		delta.startDelta(DssXmlRWManipulationConvertDatasetToManaged);
		delta.addValueTag("rw_data_set_id", getJSONString(json, "dsID"));
		delta.endDelta();
	}
	
	public void refreshReportHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory)
			throws Exception {
		// Also keyed by dsID; the dataset type is fixed at 3.
		delta.startDelta(DssXmlRWManipulationRefreshReport);
		delta.addValueTag("rw_data_set_type", 3);
		delta.addValueTag("rw_data_set_id", getJSONString(json, "dsID"));
		delta.endDelta();
	}
	
	/**
	 * Only the simplified-expression path is handled: expr is parsed into a newly created empty
	 * filter and the filter XML is wrapped in an f element. When useJson is true it throws
	 * UnsupportedOperationException before anything is written to the delta.
	 */
	public void setDatasetFilterHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory)
			throws Exception {
		if (!getJSONBoolean(json,"useJson")) {
			String expr = getJSONString(json, "expr");
			WebFilter filter = (WebFilter) factory.getObjectSource().getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFilter, EnumDSSXMLObjectSubTypes.DssXmlSubTypeFilter);

			WebExpressionParser parser = new WebExpressionParser(factory, WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED, expr, filter);
			// parse() fills the filter, so its XML is read only after this call returns.
			parser.parse();
			String f = "<f>" + filter.getXML() + "</f>";
			
			delta.startDelta(DssXmlRWManipulationDatasetManipulation);
			
			// Unlike the other dataset manipulations, dsid and dsidx are exclusive here: the index
			// is looked at only when dsid is empty, and even then only a value above 0 is sent.
			String dataset = getJSONString(json, "dsid");
			if (StringUtils.isNotEmpty(dataset))
				delta.addValueTag("rw_data_set_id", dataset);
			else {
				int index = getJSONInt(json,"dsidx");
				if (index > 0)
					delta.addValueTag("rw_data_set_index", index);
			}

			delta.addChild("report_manipulations");
			delta.addChild("report_manipulation");
			delta.addValueTag("report_manipulation_method", 39); // JS_RM_SET_FILTER
			// The wrapped filter XML goes in as raw XML, so the f element is not escaped or
			// validated by the delta.
			delta.addRawXML(f);
			delta.closeElement();
			delta.addValueTag("accept_partial_result", 1);
			delta.addValueTag("accept_sql_manipulation", 1);
			delta.closeElement();

			delta.endDelta();

		} else {
			throw new UnsupportedOperationException("JSON format is not supported yet.");
		}
	}

	public void updateTemplateHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// All template work is delegated; no delta is opened or closed around the call.
		templateBuilder.handleActions(delta, json, factory);
	}

	public void saveViewFilterHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// Thin public entry to the private builder, which writes one SetViewFilter delta.
		buildSaveViewFilterDeltaXML(delta, json, factory);
	}
	
	public void retrieveServerJsonHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// nothing is added to the delta
	}
	
	public void applyDEChangesHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// The handler was created with a reference to this builder, so it can call back into it.
		deHandler.applyChanges(delta, json, factory);
	}

    /**
     * Writes the zoom twice: first as a format delta on the layout in currLayoutKey (unit type 1,
     * format type 1) through addFormatDelta, then as RWDocumentProperties in a
     * SetDocumentProperties delta that also carries ZoomType.
     */
    public void setDocZoomHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {		
		WebFormat formatObj = newFormat(factory, 1, 1);
		formatObj.setValue("RWDocumentProperties", "ZoomFactor", getJSONString(json, "zoomFactor"));
		addFormatDelta(delta, getJSONString(json, "currLayoutKey"), 1, formatObj, 1);
		
    	delta.startDelta(DssXmlRWManipulationSetDocumentProperties);
    	
    	// Nesting is properties_xml > prs > two pr elements; the two closeElement calls after the
    	// second pr end prs and then properties_xml.
    	delta.addChild("properties_xml");
    	delta.addChild("prs");
    	delta.addAttribute("n", "RWDocumentProperties");

    	delta.addChild("pr");
    	delta.addAttribute("n", "ZoomFactor");
    	delta.addAttribute("v", getJSONString(json, "zoomFactor"));
    	delta.closeElement();

    	delta.addChild("pr");
    	delta.addAttribute("n", "ZoomType");
    	delta.addAttribute("v", getJSONInt(json, "zoomType"));
    	delta.closeElement();

    	delta.closeElement();
    	delta.closeElement();
    	
    	delta.endDelta();
    }
	
	public void setDocumentPropertiesHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// The whole props object is passed to the inherited addPropertiesTag inside a single
		// delta.
		JsonObject propsJSON = getJSONObject(json, "props");
    	delta.startDelta(DssXmlRWManipulationSetDocumentProperties); // UP_DOCUMENT_PROPERTIES_SET_PROPERTIES
    	addPropertiesTag(delta, propsJSON);
    	delta.endDelta();
	}

	/**
	 * A graph click is sent as tree type 1, the node key, slice id and x/y coordinates, plus dots
	 * per inch read from the session's dpiConversion preference.
	 */
	public void graphSelectorHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXMLRWManipulationSetCurrentControlElementsFromGraph);
		delta.addValueTag("rw_tree_type", 1);
		delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
		delta.addValueTag("slice_id", getJSONInt(json,"sliceID"));
		delta.addValueTag("x_coordinate", getJSONInt(json,"x"));
		delta.addValueTag("y_coordinate", getJSONInt(json,"y"));
		delta.addValueTag("dots_per_inch", getDpi(factory));
		delta.endDelta();
	}

	/**
	 * Builds up to three deltas on the same keyContext: the control condition, a format delta for
	 * FormattingSelector, and, when unset is true, an element status reset.
	 */
	public void setSelectorExpressionHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String selectorKey = getJSONString(json, "keyContext");
		getUnitKey(selectorKey);
		String objId = getJSONString(json, "objId");
		int objType = getJSONInt(json, "objType");
		int constantType = getJSONInt(json, "expFunction");
		int exFunctionType = getJSONInt(json, "expFunctionType");
		String constants = getJSONString(json, "expConstants");
		String type = getJSONString(json, "dataType");
		String fid = getJSONString(json, "fid");
		
		// between is set only for function 158 with include false; for example expFunction 158
		// with include true, or any other function, leaves it false.
		boolean between = false;
		if (constantType == 158 && !getJSONBoolean(json, "include")) { // DssFilterBetween
			between = true;
		}

		// The helper builds the condition expression from the selector inputs; its XML with the
		// true flag is inserted into the condition delta as raw XML.
		WebExpression exp = RWConditionSelectorHelper.getControlExpression(factory, objId, objType, selectorKey, constantType, exFunctionType, constants, type,
				fid, between);

		// startDelta splits keyContext on 0x1E into node and control keys, so the condition
		// reaches the control inside the unit.
		startDelta(delta, 111, selectorKey, DssXmlRWManipulationChangeControlCondition); 
		delta.addValueTag("rw_control_type", getJSONInt(json, "ctlType"));
		delta.addRawXML(exp.getXML(true));
		delta.endDelta();
		
		// Format object for control units (111), format type 1; MetricConditionType is added only
		// when changeQual is true.
		WebFormat formatObj = newFormat(factory, 111, 1); // DssXmlJSControlUnit
		formatObj.setValue("FormattingSelector", "Include", getJSONBoolean(json, "include"));
		
		if (getJSONBoolean(json,"changeQual"))
			formatObj.setValue("FormattingSelector", "MetricConditionType", getJSONInt(json,"qt"));
		
		addFormatDelta(delta, selectorKey, 111, formatObj, 1);
		
		// add unset
		if (getJSONBoolean(json,"unset")) {
		    startDelta(delta, 111, selectorKey, DssXMLRWManipulationSetCurrentControlElementStatus);
		    // element_status 1 is the same reset that unsetSelectorHandler sends.
		    delta.addValueTag("element_status", 1);
		    delta.endDelta();
		}		
	}
	
	/**
	 * Sets one property, with priority pri and value v, in the property set named by prs for the
	 * unit addressed by nodeKey; tree type and format type are inserted as raw XML rather than
	 * value tags.
	 */
	public void setPropertyHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String selectorKey = getJSONString(json, "nodeKey");
		int pri = getJSONInt(json, "pri");
		String prs = getJSONString(json, "prs");
		String v = getJSONString(json, "v");
		startDelta(delta, 111, selectorKey, DssXmlRWManipulationFormatNode); // JS_UP_FORMAT_PROPERTY
		delta.addRawXML("<rw_tree_type>1</rw_tree_type>");
		delta.addRawXML("<rw_format_type>1</rw_format_type>");
		// Nesting rwfmt > prs > pr is closed innermost first by the three closeElement calls that
		// follow.
		delta.addChild("rwfmt");
		delta.addChild("prs");
		delta.addAttribute("n", prs);
		delta.addChild("pr");
		delta.addAttribute("pri", pri);
		delta.addAttribute("v", v);
		delta.closeElement(); // pr
		delta.closeElement(); // prs
		delta.closeElement(); // rwfmt
		delta.endDelta();
	}
	
	/**
	 * The expression comes from buildKeepOnlyExpression, where each selector object carries its
	 * own keepOnly flag, and is written as a view filter on the selector key.
	 */
	public void keepOnlyHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String selectorKey = getJSONString(json, "keyContext");
		String expr = buildKeepOnlyExpression(factory, json);
		buildKeepOnlyDeltaXML(delta, json, selectorKey, expr);
	}

	
	// sometime the json value is empty string, when create the xml, we should exclude the tag
	public void localAddValueTag(RWDelta delta, String tag, String value) throws Exception {
		// Example: the empty defaults used by operateTRFLineHandler are dropped here, so an absent
		// JSON field produces no tag at all rather than an empty one.
		if(value == null || value.isEmpty()) return;
		delta.addValueTag(tag, value);
	}
	
	/**
	 * Every field defaults to the empty string except rm, which defaults to "141", so absent
	 * fields are simply left out by localAddValueTag.
	 */
	public void operateTRFLineHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String tks = getJSONString(json, "tks", "");
		String rwId = "1";
		// Unit type 99 is neither 111 nor 100 or more, so startDelta writes only rw_node_key: a
		// tks of "x", 0x1E, "N", 0x1E, "C" yields node key N and no control key.
		int DssXmlJSGridUnit = 99;
		
		String rm = getJSONString(json, "rm", "141");
		
		String line_metric = getJSONString(json, "metricId", "");
		String dropzone = getJSONString(json, "dropzoneId", "");
		String ax = getJSONString(json, "subAxis", "");
		String line_type = getJSONString(json, "lineType", "");
		String line_level = getJSONString(json, "lineLevel", "");

		String sea = getJSONString(json, "seasonality", "");
		String include_breakby = getJSONString(json, "includeBreakby", "");
		String line_label = getJSONString(json, "lineLabel", "");
		String line_constant = getJSONString(json, "lineConstant", "");
		String line_index = getJSONString(json, "lineIndex", "");

		String fmt = getJSONString(json, "format", "");
		String enabled = getJSONString(json, "enabled", "");
		String min = getJSONString(json, "min", "");
		String max = getJSONString(json, "max", "");
		String line_name = getJSONString(json, "refLnName", "");

		startDelta(delta, DssXmlJSGridUnit, tks, DssXmlRWManipulationReportManipulation);
		
		localAddValueTag(delta, "rw_tree_type", rwId);
		
		// Only report_manipulation is opened inside the delta, so one closeElement before endDelta
		// balances it.
		delta.addChild("report_manipulation");
		
		localAddValueTag(delta, "report_manipulation_method", rm);		
		
		localAddValueTag(delta, "line_metric", line_metric);
		localAddValueTag(delta, "dropzone", dropzone);
		localAddValueTag(delta, "ax", ax);
		localAddValueTag(delta, "line_type", line_type);
		localAddValueTag(delta, "line_level", line_level);
		
		localAddValueTag(delta, "sea", sea);
		localAddValueTag(delta, "include_breakby", include_breakby);
		localAddValueTag(delta, "line_label", line_label);
		localAddValueTag(delta, "line_constant", line_constant);
		localAddValueTag(delta, "line_index", line_index);
		
		localAddValueTag(delta, "fmt", fmt);
		localAddValueTag(delta, "enabled", enabled);
		localAddValueTag(delta, "min", min);
		localAddValueTag(delta, "max", max);
		localAddValueTag(delta, "line_name", line_name);
		
		delta.closeElement();

		delta.endDelta();

		delta.getXml();
	}
	
	 /**
	  * Same filter parsing as setDatasetFilterHandler, but the filter XML goes into an f child of
	  * a SetViewFilter delta on the unit in nodeKey, with tree type 1 and no_auto_sync 1.
	  */
	 private void buildSaveViewFilterDeltaXML(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		 startDelta(delta, 111, getJSONString(json, "nodeKey"), DssXmlRWManipulationSetViewFilter);

		 delta.addValueTag("rw_tree_type", 1);
		 delta.addValueTag("no_auto_sync", 1);

		 delta.addChild("f");
		 String expr = getJSONString(json, "expr");

		 WebFilter filter = (WebFilter) factory.getObjectSource().getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFilter, EnumDSSXMLObjectSubTypes.DssXmlSubTypeFilter);

		 WebExpressionParser parser = new WebExpressionParser(factory,
		 WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED, expr, filter);

		 // The filter is empty until parse() runs, so the XML must be taken after this call.
		 parser.parse();
		 
		 delta.addRawXML(filter.getXML());
		 
		 delta.closeElement();
		 
		 delta.endDelta();
	 }

	/**
	 * Shared by keepOnlyHandler and keepOnlyGMHandler; expr is inserted as raw XML inside f, so an
	 * empty string from a missing selectorObjects array yields an empty f element.
	 */
	private void buildKeepOnlyDeltaXML(RWDelta delta, JsonObject json, String selectorKey, String expr) throws Exception {
		startDelta(delta, 111, selectorKey, DssXmlRWManipulationSetViewFilter); // JS_UP_FILTER_CHANGE_FILTER = 49

		delta.addValueTag("rw_tree_type", 1); // RealTree
		delta.addValueTag("no_auto_sync", 1);

		delta.addChild("f");

		delta.addRawXML(expr);
		delta.closeElement();
		delta.endDelta();			
	}
	
	/**
	 * For each selector object, keepOnly picks an AND root, otherwise an AND node under a NOT
	 * root. With more than one object that node gets an extra AND child; an OR node under it then
	 * holds one AND node per data entry, each filled by addInListSubExpression. Returns "" when
	 * selectorObjects is absent.
	 */
	private String buildKeepOnlyExpression(WebObjectsFactory factory, JsonObject json) throws Exception {
		WebExpression exp = factory.getObjectSource().newExpression();
		// 14 and 22 are passed on as the expression type and function of each in-list node;
		// constructExpressionTree uses the same pair.
		int operatorType = 14;
		int EFT_IN_LIST = 22;
		
		JsonArray jsonObjects = json.getAsJsonArray("selectorObjects");
		if (jsonObjects == null)
			return "";
		
		int objectCount = jsonObjects.size();

		for (int i = 0; i < objectCount; i++) {
			JsonObject jsonObject = jsonObjects.get(i).getAsJsonObject();
			
			boolean keepOnly = getJSONBoolean(jsonObject, "keepOnly");
			// Each data entry is either one object (one form) or an array of objects, whose forms
			// all go under the same AND node.
			JsonArray jsonObjectArray = jsonObject.getAsJsonArray("data");
			
			int attFormCount = jsonObjectArray.size();

			WebOperatorNode node = null;

			if (keepOnly) {
				node = RWConditionSelectorHelper.getRootOperatorNode(exp, EnumDSSXMLFunction.DssXmlFunctionAnd);
			} else {
				WebOperatorNode notNode = RWConditionSelectorHelper.getRootOperatorNode(exp, EnumDSSXMLFunction.DssXmlFunctionNot);
				node = exp.createOperatorNode(operatorType, EnumDSSXMLFunction.DssXmlFunctionAnd, notNode);
			}

			// Example: with two selector objects each one's node gets its own AND child; with one
			// object the OR group hangs directly from the keepOnly or NOT-derived node.
			if (objectCount > 1) {
				node = RWConditionSelectorHelper.getAndOperatorNode(exp, node);
			}

			WebOperatorNode orGroupNode = RWConditionSelectorHelper.getOrOperatorNode(exp, node);
							
			for (int j = 0; j < attFormCount; j++) {
				
				JsonElement jsonElement = jsonObjectArray.get(j);		
				// One AND node per data entry, created before checking the entry's shape, so a
				// nested array's forms are combined under it.
				WebOperatorNode inListNode = RWConditionSelectorHelper.getAndOperatorNode(exp, orGroupNode);
							
				if (jsonElement instanceof JsonObject) {
					JsonObject attFormJson = (JsonObject)jsonElement;
					addInListSubExpression(factory, exp, operatorType, EFT_IN_LIST, inListNode, attFormJson, keepOnly);
				} else {
					JsonArray attForms = (JsonArray)jsonElement;
					int size = attForms.size();
							
					for (int k = 0; k < size; k++) {
						JsonObject attFormJson = attForms.get(k).getAsJsonObject();
						addInListSubExpression(factory, exp, operatorType, EFT_IN_LIST, inListNode, attFormJson, keepOnly);
					}						
				}
			}
		}				
		
		// The whole tree is serialized once, after all objects are added, with the true flag.
		return exp.getXML(true);
	}

	/**
	 * Adds under node either an in-list condition or a null check through the helper with false.
	 * attColl and attFunc are the expression type and function of the new in-list node; keepOnly
	 * false adds a second check beside it.
	 */
	protected void addInListSubExpression(WebObjectsFactory factory, WebExpression exp, int attColl, int attFunc, WebOperatorNode node, JsonObject json, boolean keepOnly) throws WebObjectsException {
		String cond = getJSONString(json, "eid"); 
		String did = getJSONString(json, "tid");
		boolean isDe = getJSONBoolean(json, "isDe", false);
		String name = getJSONString(json, "n");
		String value = getJSONString(json, "v");
		// The short element id is computed before the checks because the fallback test looks for
		// the marker inside it as well as in the raw eid.
		String sshortID = WebElementHelper.toShortElementID(cond);
		
		// element ids that can't be used in an in-list fall back to a NULL check
		if (StringUtils.isEmpty(cond) || cond.contains("\\N;") || sshortID.contains("~!@@~~!@@~")) {
			RWConditionSelectorHelper.getNULLOrNotNULLOperatorNode(factory, exp, node, did, false);
			return;
		}
		
		// The in-list node is a child of node; expression type 5 is set on it before the helper
		// adds the element with short id, value, tid, name and type 12.
		WebOperatorNode innerInList = exp.createOperatorNode(attColl, attFunc, node);
		innerInList.setFunction(attFunc);
		short templateExpType = 5;
		innerInList.setExpressionType(templateExpType); 
		
		RWConditionSelectorHelper.getInListOperatorNode(factory, exp, sshortID, value, did, name, 12, innerInList, isDe);	
		
		// For exclusion, the helper is called again with true on the same parent, so the in-list
		// and this check sit side by side under node.
		if (!keepOnly)
			RWConditionSelectorHelper.getNULLOrNotNULLOperatorNode(factory, exp, node, did, true);
	}

	

	/**
	 * selectorObjects is an array of groups, each an array of element entries, and one top-level
	 * keepOnly flag covers them all, unlike buildKeepOnlyExpression where each object has its own
	 * flag.
	 */
	private String constructExpressionTree(WebObjectsFactory factory, JsonObject json) throws Exception {		
		WebExpression exp = factory.getObjectSource().newExpression();
		int operatorType = 14;
		int EFT_IN_LIST = 22;
		
		JsonArray jsonArray = json.getAsJsonArray("selectorObjects");		
		boolean keepOnly = getJSONBoolean(json, "keepOnly");
		
		WebOperatorNode operatorNode = null;
		if (keepOnly) {
			operatorNode = RWConditionSelectorHelper.getRootOperatorNode(exp, EnumDSSXMLFunction.DssXmlFunctionAnd);
		} else {
			WebOperatorNode rootOperatorNode = RWConditionSelectorHelper.getRootOperatorNode(exp, EnumDSSXMLFunction.DssXmlFunctionNot);
			operatorNode = exp.createOperatorNode(operatorType, EnumDSSXMLFunction.DssXmlFunctionAnd, rootOperatorNode);
		}
		
		// A missing selectorObjects array leaves groupCount at 0, so the loop is skipped and only
		// the root node is serialized.
		int groupCount = 0;

		if (jsonArray != null )
			groupCount = jsonArray.size();
		
		// More than one group turns the node into an OR and each group then gets its own AND
		// child, giving an OR of ANDs; a single group keeps AND.
		if ( groupCount > 1) {
			operatorNode.setFunction(EnumDSSXMLFunction.DssXmlFunctionOr);
		}

		for (int i = 0, size = groupCount; i < size; i++) {
			JsonArray subExprArray = jsonArray.get(i).getAsJsonArray();
			int subExprCount = subExprArray.size();
			WebOperatorNode andOperatorNode = operatorNode;
			
			if (groupCount > 1) {				
				andOperatorNode = RWConditionSelectorHelper.getAndOperatorNode(exp, operatorNode);
			}
			
			for (int j = 0, len = subExprCount; j < len; j++) {
				
				WebOperatorNode inListNode = null;
				
				// Example: one group with one entry reuses operatorNode itself as the in-list
				// node; any other shape creates a new in-list child under the group's AND node, or
				// under the root when there is one group.
				if ( groupCount == 1 && subExprCount == 1 ) {
					inListNode = operatorNode;
				} else {
					inListNode = exp.createOperatorNode(operatorType, EFT_IN_LIST, andOperatorNode);
				}
							
				// Applied to reused and new nodes alike, so a reused root loses its AND function
				// and becomes the in-list node.
				inListNode.setFunction(EFT_IN_LIST);
				short templateExpType = 5;
				inListNode.setExpressionType(templateExpType); 
				
				JsonObject subExprJson = subExprArray.get(j).getAsJsonObject();
				String eid = getJSONString(subExprJson, "eid"); 
				String did = getJSONString(subExprJson, "tid");
				boolean isDe = getJSONBoolean(subExprJson, "isDe", false);
				String n = getJSONString(subExprJson, "n");
				String t = getJSONString(subExprJson, "v");
				// Unlike addInListSubExpression, no null-check fallback is made here; every entry
				// becomes an in-list element.
				String cond = WebElementHelper.toShortElementID(eid);
				
				RWConditionSelectorHelper.getInListOperatorNode(factory, exp, cond, t, did, n, 12, inListNode, isDe);
			}
		}
				
		return exp.getXML(true);
	}
	
	/**
	 * Writes the tree from constructExpressionTree as the condition of the selector in keyContext,
	 * with rw_tree_type 1 inserted as raw XML before it.
	 */
	public void setSelectorFromGMHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String selectorKey = getJSONString(json, "keyContext");
		getUnitKey(selectorKey);		
		String expr = constructExpressionTree(factory, json);	
		
		startDelta(delta, 111, selectorKey, DssXmlRWManipulationChangeControlCondition); // JS_UP_CONTROL_SET_EXPRESSION = 99

		delta.addRawXML("<rw_tree_type>1</rw_tree_type>");
		delta.addRawXML(expr);
		
		delta.endDelta();			
	}
	
	/**
	 * Adds nothing to the delta.
	 */
	public void updateTransactionHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
	}
	
	/**
	 * Same view-filter delta as keepOnlyHandler, but the key is read from tks and the expression
	 * comes from constructExpressionTree.
	 */
	public void keepOnlyGMHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String selectorKey = getJSONString(json, "tks");
		String expr = constructExpressionTree(factory, json);	
		buildKeepOnlyDeltaXML(delta, json, selectorKey, expr);	
	}
	
	/**
	 * One ReportManipulation delta on a template node (unit type 52, tree type 1) with one
	 * report_manipulation per sub-action: actionId 27 is written as raw XML, any other id as a
	 * sort with method 26.
	 */
	public void sortGMHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		JsonArray jsonArray = json.getAsJsonArray("subActions");
		startDelta(delta, 52, getJSONString(json, "nodeKey"), DssXmlRWManipulationReportManipulation);
		delta.addValueTag("rw_tree_type", 1);

		for (int i = 0, size = jsonArray.size(); i < size; i++) {
			JsonObject subActionJson = jsonArray.get(i).getAsJsonObject();
			if (getJSONInt(subActionJson, "actionId") == 27) {
				String rmStr = "<report_manipulation><report_manipulation_method>27</report_manipulation_method>";
				int axis = getJSONInt(subActionJson, "axisName");
				// An axis of 0, the value when axisName is absent, is treated as no axis.
				if (axis != 0)
					rmStr += "<axis_name>" + axis + "</axis_name>";
				delta.addRawXML(rmStr + "</report_manipulation>");
				
			} else {
				int index = getJSONInt(subActionJson, "sortIndex");
				int sortType = getJSONInt(subActionJson, "sortType");
				int objType = getJSONInt(subActionJson, "objType");
				String objID = getJSONString(subActionJson, "objID");
				boolean asc = getJSONBoolean(subActionJson, "ascending");
				int axisName = getJSONInt(subActionJson, "axisIndex");
				int subtotPosition = getJSONInt(subActionJson, "subtotalsPosition");				
				String formId = getJSONString(subActionJson, "formId");
		
				delta.addChild("report_manipulation");
				delta.addValueTag("report_manipulation_method", 26);
				delta.addValueTag("axis_name", axisName);
				
				// Client sort type to sort_type tag: 1 gives 4, 2 and 3 both give 2, 10 gives 10,
				// 24 gives 24; any other sort type writes no sort_type tag at all.
				if (sortType == 1) //EnumSortType.ELEM_LIST = 1
					delta.addValueTag("sort_type", 4); //UP_SORT_BY_ELEMS
				else if (sortType == 2) //EnumSortType.FULL_VALUE = 2
					delta.addValueTag("sort_type", 2); //UP_SORT_BY_TEXT
				else if (sortType == 3) //EnumSortType.VALUE=3
					delta.addValueTag("sort_type", 2);//SORT_UNITS_BY_FULL_VALUES= 2
				else if (sortType == 10) // EnumSortType.SORT_COMPOUND
					delta.addValueTag("sort_type", 10);//UP_SORT_BY_COMPOUND= 	10
				else if (sortType == 24) // EnumSortType.SORT_DE_MIRROR_AS_NON_ATTR
					delta.addValueTag("sort_type", 24);//EnumSortType.SORT_DE_MIRROR_AS_NON_ATTR= 24
				
				delta.addValueTag("is_ascending",  asc ? 1 : 0);
				delta.addValueTag("subtotals_position", subtotPosition);
				delta.addValueTag("unit_id", objID);
				delta.addValueTag("unit_type", objType);
				// An empty formId writes no form_id tag.
				if (!formId.isEmpty())
					delta.addValueTag("form_id", formId);
								
				// Element list sorts also carry the sort order as element ids, each reduced by
				// WebElementHelper before writing.
				if (sortType == 1 ) { //EnumSortType.ELEM_LIST = 1
					JsonArray jsonElementIDs = subActionJson.getAsJsonArray("eIds");
					delta.addChild("element_ids_collection");
					for (int j = 0, len = jsonElementIDs.size(); j < len; j++) {
						JsonObject jsonElementID = jsonElementIDs.get(j).getAsJsonObject();
						String eIDStr = getJSONString(jsonElementID, "id");                                         
						String reducedElementId = WebElementHelper.reduceElementID(eIDStr);
						// trailing whitespace gets a marker so it survives
						if (reducedElementId.substring(reducedElementId.length() - 1).equals(" ") || 
								reducedElementId.substring(reducedElementId.length() - 1).equals("\t") || 
								reducedElementId.substring(reducedElementId.length() - 1).equals("\n")) {
							// Example: a reduced id "North " becomes "North !@_@!"; an id ending
							// in a letter is left unchanged.
							reducedElementId += "!@_@!";
						}
						delta.addChild("element_id");
						delta.addText(reducedElementId);
						delta.closeElement();
					}
					delta.closeElement(); // element_ids_collection
				}
				// Closes the report_manipulation opened for this sort sub-action.
				delta.closeElement();
			}
		}
		delta.endDelta();
	}
	
    /**
     * show_all is written as a boolean value here, whereas editSelectorPropsHandler sends the
     * strings "1" or "0".
     */
    public void setSelectorShowAllHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	String keyContext = getJSONString(json, "keyContext");
    	boolean include = getJSONBoolean(json, "showAll");
    	startDelta(delta, 111, keyContext, DssXMLRWManipulationSetControlShowAll);
    	delta.addValueTag("show_all", include);
    	delta.endDelta();     
    }
    
    /**
     * The toggle delta uses the unit key (second part of keyContext) with ctlKey, while the format
     * delta uses the full keyContext so startDelta can split out the control key itself; the
     * toggle is written before the format.
     */
    public void setSelectorIncludeHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	String keyContext = getJSONString(json, "keyContext");
		String unitKey = getUnitKey(keyContext);				
		String controlKey = getJSONString(json, "ctlKey");		
		// Update formatting for 'Include'					
		WebFormat formatObj = newFormat(factory, 111, 1);	
		formatObj.setValue("FormattingSelector", "Include", getJSONBoolean(json, "include"));		
		addIncludeDelta(delta, json, unitKey, controlKey);		
		addFormatDelta(delta, keyContext, 111, formatObj, 1);    	
    }
    
    public void unsetSelectorHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	// The control is addressed by splitting keyContext; status 1 matches the unset step in
    	// setSelectorExpressionHandler.
    	startDelta(delta, 111, getJSONString(json, "keyContext"), DssXMLRWManipulationSetCurrentControlElementStatus);
    	delta.addValueTag("element_status", 1);
    	delta.endDelta();        	
    }
    
    /**
     * displayMode is sent as an int; changeGridDisplayModeHandler sends the same opcode with
     * nodeKey and the mode as a string.
     */
    public void setGridDisplayModeHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	delta.startDelta(DssXmlRWManipulationSetGridDisplayMode); // JS_UP_SET_GRID_DISPLAY_MODE
    	delta.addValueTag("rw_node_key", getJSONString(json, "unitKey"));
    	delta.addValueTag("rw_grid_display_mode", getJSONInt(json, "displayMode"));    	
    	delta.endDelta();				
    }

	/**
	 * Only nodes (50 to 99) and sections (below 50), after getUnitType normalizes the type, can be
	 * moved; fields and controls throw before any delta is started.
	 */
	public void macroMoveUnitHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// macro move unit
		int type = getUnitType(json, "unitType");

		if (isNode(type) || isSection(type)) {
			// The six-argument startDelta writes rw_node_key from unitKey; for node and section
			// types no control or field key is added.
			startDelta(delta, json, type, DssXmlRWManipulationMoveNodeMacro, "unitKey", null);
			delta.addValueTag("rw_node_key_parent", getJSONString(json, "toKey"));
			
			if (json.has("analysisSectionType")) {
				delta.addValueTag("ast", getJSONInt(json,"analysisSectionType"));
			}
		} else {
			throw new IllegalArgumentException("Unit type " + type + " is not supported by macroMoveUnit");
		}

		delta.endDelta();	
	}

	/**
	 * Nodes and sections use opcode 36 for templates (52) and 30 otherwise; controls (111) use
	 * MoveNode with keyContext split into node and control keys; other types throw before a delta
	 * is started.
	 */
	public void moveUnitHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		int unitType = getUnitType(json, "unitType");

		if (isNode(unitType) || isSection(unitType))  {
			startDelta(delta, json, unitType, unitType == 52 ? 36 : 30, "unitKey", null);
		} else if (unitType == 111) {
			startDelta(delta, unitType, getJSONString(json, "keyContext"), DssXmlRWManipulationMoveNode); // JS_UP_FILTER_MOVE_NODE
		} else {
			throw new IllegalArgumentException("Removing units of type " + unitType + " is not supported by this task");
		}

		delta.addValueTag("rw_node_key_parent", getJSONString(json, "toKey"));

		// The index is sent plus one: 0 becomes 1 and 4 becomes 5; a missing index reads as -1 and
		// writes no tag.
		int index = getJSONInt(json, "index", -1);
		if (index > -1)
			delta.addValueTag("index", index + 1);

		delta.endDelta();
	}

	public void removeLayoutHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory)
			throws Exception {
		// Layouts are addressed as unit type 1 with unitKey as the node key, so only rw_node_key
		// is written.
		startDelta(delta, json, 1, DssXmlRWManipulationRemoveNode, "unitKey", null);
		delta.endDelta();
	}

	public void setCurrentLayoutHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory)
			throws Exception {
		// The layout key is read from unitKey and sent as the only tag.
		String nodeKey = getJSONString(json, "unitKey");
		delta.startDelta(DssXmlRWManipulationSetCurrentLayout);
		delta.addValueTag("rw_node_key", nodeKey);
    	delta.endDelta();
	}
	
	public void setCurrentPanelHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory)
			throws Exception {
		// Panels are addressed as unit type 9, so only rw_node_key is written.
		startDelta(delta, json, 9, DssXmlRWManipulationSetCurrentNode, "unitKey", null);
		delta.endDelta();
	}

	/**
	 * Adds a panel node (type 1, subtype 17). When layoutKey is non-empty it becomes the parent
	 * and the analysis section type is also sent; otherwise parentKey is the parent and no ast tag
	 * is written.
	 */
	public void addPanelHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory)
			throws Exception {
		delta.startDelta(DssXmlRWManipulationAddNode);
		delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
		delta.addValueTag("index", getJSONInt(json, "index"));
		delta.addValueTag("rw_node_type", 1);
		delta.addValueTag("rw_node_sub_type", 17);

		String layoutKey = getJSONString(json, "layoutKey");
		
		if (StringUtils.isNotEmpty(layoutKey)) {
			delta.addValueTag("rw_node_key_parent", layoutKey);
			delta.addValueTag("ast", getJSONInt(json,"analysisSectionType"));
		} else {
			delta.addValueTag("rw_node_key_parent", getJSONString(json, "parentKey"));
		}
					
    	delta.endDelta();
	}
	
	/**
	 * The opcode is 199 when clearTargets is true and 5 otherwise; for example unitType 52 with
	 * clearTargets false removes with opcode 5. Fields and controls throw.
	 */
	public void removeUnitHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		int unitType = getUnitType(json, "unitType");

		int childType;
		if (isNode(unitType) || isSection(unitType)) {
			childType = getJSONBoolean(json,"clearTargets") ? 199 : 5;
		} else {
			throw new IllegalArgumentException("Removing units of type " + unitType + " is not supported by this task");
		}

		startDelta(delta, json, unitType, childType, "unitKey", null);
		delta.endDelta();
	}

	public void removeFieldHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// Tree type, node key and field key come straight from the request.
		delta.startDelta(DssXmlRWManipulationRemoveField);
		delta.addValueTag("rw_tree_type",getJSONInt(json, "treeType"));
		delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
		delta.addValueTag("rw_field_key", getJSONString(json, "fieldKey"));
		delta.endDelta();
	}

	/**
	 * Same type check and key handling as macroMoveUnitHandler, with newKey as the destination of
	 * the copy and toKey as its parent.
	 */
	public void macroCopyUnitHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory)
			throws Exception {
		// macro copy unit
		int type = getUnitType(json, "unitType");

		if (isNode(type) || isSection(type)) {
			startDelta(delta, json, type, DssXmlRWManipulationMacroCopyNode, "unitKey", null); 
			delta.addValueTag("rw_node_key_dest", getJSONString(json, "newKey"));
			delta.addValueTag("rw_node_key_parent", getJSONString(json, "toKey"));
			
			if (json.has("analysisSectionType")) {
				delta.addValueTag("ast", getJSONInt(json,"analysisSectionType"));
			}
		} else {
			throw new IllegalArgumentException("Unit type" + type + " is not supported by macroCopyUnit");
		}

		delta.endDelta();		
	}

	/**
	 * Only templates can be copied: unit type 52, which also covers 114 and 115 since getUnitType
	 * maps them to 52.
	 */
	public void copyUnitHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {

		int unitType = getUnitType(json, "unitType");

		if (unitType == 52)  {
			startDelta(delta, json, unitType, DssXmlRWManipulationCopyTemplateNode, "unitKey", null); 
			delta.addValueTag("rw_node_key_parent", getJSONString(json, "toKey"));
			delta.addValueTag("rw_node_key_dest", getJSONString(json, "newKey"));
			delta.endDelta();
		} else {
			throw new IllegalArgumentException("Copying units of type " + unitType + " is not supported by this task");
		}
	}

	public void removeControlHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {

		// The control is addressed by its key alone, with no node key.
		delta.startDelta(DssXmlRWManipulationRemoveControlMacro);
		delta.addValueTag("rw_control_key", getJSONString(json, "key"));
		delta.endDelta();		
	}

	/**
	 * Optional parts: node key only when non-empty, unit type and id only when unitType is present
	 * and not below 0 (it defaults to -1), ctp true only when isUC, and the target key collection
	 * only for a non-empty targetKeys array.
	 */
	public void addControlHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {

		delta.startDelta(DssXmlRWManipulationAddControlMacro);
		delta.addValueTag("rw_node_key_parent", getJSONString(json, "parentKey"));
		String nodeKey = getJSONString(json, "nodeKey");
		if (StringUtils.isNotEmpty(nodeKey)) {
			delta.addValueTag("rw_node_key", nodeKey);
		}
		
		delta.addValueTag("rw_control_key", getJSONString(json, "ctlKey"));
		delta.addValueTag("rw_control_type", getJSONInt(json, "ctlType"));
		delta.addValueTag("rw_group_by_unit_type", getJSONInt(json, "gpType"));

		if (getJSONInt(json, "unitType", -1) > -1) {			
			delta.addValueTag("unit_type", getJSONInt(json, "unitType"));
			delta.addValueTag("unit_id", getJSONString(json, "unitId"));
		}
		
		if (getJSONBoolean(json,"isUC"))
			delta.addValueTag("ctp", true);
		
		// add target_key_collection
		JsonArray tks = json.getAsJsonArray("targetKeys");
		if (tks != null) {
			int size = tks.size();
			if (size > 0) {
				delta.addChild("target_key_collection");
				for (int i = 0; i < size; i++) {
					// Each array entry must be a JSON string holding one target key.
					String targetKey = tks.get(i).getAsString();
					delta.addValueTag("target_key", targetKey);
				}
				delta.closeElement();	
			}
		}
		
		delta.endDelta();
	}

	public void removeControlTargetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// Both target handlers split keyContext into node and control keys through startDelta with
		// unit type 111.
		startDelta(delta, 111, getJSONString(json, "keyContext"), DssXmlRWManipulationRemoveControlTargetEx); 
		delta.addValueTag("target_key", getJSONString(json, "tgtKey"));
		delta.addValueTag("rw_tree_type", 1);
		delta.endDelta();		
	}
	
	public void addControlTargetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		startDelta(delta, 111, getJSONString(json, "keyContext"), DssXmlRwManipulationAddControlTargetEx); 
		delta.addValueTag("target_key", getJSONString(json, "tgtKey"));
		delta.addValueTag("rw_tree_type", 1);
		// ctp is 1 when isUC is true and 2 otherwise, the same encoding changeFilteringHandler
		// uses.
		delta.addValueTag("ctp", getJSONBoolean(json, "isUC") ? 1 : 2);
		delta.endDelta();
	}

	public void clearControlTargetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		startDelta(delta, 111, getJSONString(json, "keyContext"), DssXmlRWManipulationClearControlTargets);
		delta.addValueTag("rw_tree_type", 1);
		delta.endDelta();	
	}

	public void addControlTargetDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// Dataset targets are identified by tgtDid with dataset type 3, like the other dataset
		// deltas here.
		startDelta(delta, 111, getJSONString(json, "keyContext"), DssXmlRWManipulationAddControlTargetDataset); 
    	delta.addValueTag("rw_data_set_id", getJSONString(json, "tgtDid"));
		delta.addValueTag("rw_tree_type", 1);
		delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier
		delta.endDelta();

	}

	public void changeControlElementSourceHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		startDelta(delta, 111, getJSONString(json, "keyContext"), DssXmlRWManipulationSetDatasetTargetElementSource); // JS_UP_CONTROL_CHANGE_ELEMENT_SOURCE
		// The element source option defaults to 1 when ctlElementSrc is absent.
		delta.addValueTag("rw_control_element_source_option", getJSONInt(json, "ctlElementSrc", 1));
		delta.endDelta();
	}
	
	public void removeControlTargetDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		startDelta(delta, 111, getJSONString(json, "keyContext"), DssXmlRWManipulationRemoveControlTargetDataset); 
    	delta.addValueTag("rw_data_set_id", getJSONString(json, "tgtDid"));
		delta.addValueTag("rw_tree_type", 1);
		delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier
		delta.endDelta();
		
	}
	
	public void clearControlTargetDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		startDelta(delta, 111, getJSONString(json, "keyContext"), DssXmlRWManipulationClearControlTargetDatasets);
    	delta.addValueTag("rw_tree_type", 1);
    	delta.endDelta();
	}
	
	public void setControlSourceHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		startDelta(delta, 111, getJSONString(json, "keyContext"), DssXMLRWManipulationSetControlSource);
		// The control type is fixed at "1"; unit id and type are added only when getJSONString
		// returns a non-null unitId.
		delta.addValueTag("rw_control_type", "1");
		String unitId = getJSONString(json, "unitId");
		
		if (unitId != null) {
			delta.addValueTag("unit_id", unitId); 
			delta.addValueTag("unit_type", getJSONInt(json, "unitType"));
		}
		
		delta.endDelta();
	}

	/**
	 * Sends three property deltas for one selector, each in its own try block, so an exception
	 * from one is discarded and the next still runs. showTotals true picks opcode 84 and false
	 * picks 85, both with subtotal_type -10.
	 */
	public void editSelectorPropsHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) {
		String unitKey = getUnitKey(getJSONString(json, "keyContext"));					
		String ctrlKey = getJSONString(json, "ctrlKey");
		
    	try {
    		addSelectorPropertyDelta(delta, DssXMLRWManipulationSetControlShowAll, "show_all", getJSONBoolean(json, "showAll") ? "1" : "0", unitKey, ctrlKey);
    	} catch (Exception e) {}
    	
    	try {
    		addSelectorPropertyDelta(delta, DssXmlRWManipulationSetControlAllAlias, "rw_all_alias", getJSONString(json, "allAlias"), unitKey, ctrlKey);
    	} catch (Exception e) {}
    	
    	try {
		addSelectorPropertyDelta(delta, getJSONBoolean(json, "showTotals") ? 84 : 85, "subtotal_type", String.valueOf(-10), unitKey, ctrlKey);
    	} catch (Exception e) {
    	}
	}
	
	/**
	 * Each property gets a delta of its own, addressed by rw_node_key and rw_control_key after the
	 * property tag.
	 */
	private void addSelectorPropertyDelta(RWDelta delta, int opCode, String key, String value, String unitKey, String controlKey) {
    	delta.startDelta(opCode);
    	delta.addValueTag(key, value);
		delta.addValueTag("rw_node_key", unitKey);
		delta.addValueTag("rw_control_key", controlKey);
    	delta.endDelta();		
	}
	
	public void addFieldHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// When createNode is true a type 4 node is added under nodeKeyParent first; the field
		// delta then names the same nodeKey.
		if (getJSONBoolean(json,"createNode")) {
			delta.startDelta(DssXmlRWManipulationAddNode);
			delta.addValueTag("rw_tree_type", 1);
			delta.addValueTag("rw_node_type", 4);
			delta.addValueTag("rw_node_key_parent", getJSONString(json, "nodeKeyParent"));
			delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
	    	delta.endDelta();	
		}
		
		delta.startDelta(DssXmlRWManipulationAddField);
		delta.addValueTag("rw_tree_type",getJSONInt(json, "treeType"));
		delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
		delta.addValueTag("rw_field_key", getJSONString(json, "fieldKey"));
		delta.addValueTag("rw_field_type", getJSONInt(json, "fieldType"));
		delta.addValueTag("rw_field_name", getJSONString(json, "fieldName"));
		delta.endDelta();		
	}

	public void editFieldHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// Same tags as addFieldHandler plus the field value.
		delta.startDelta(DssXmlRWManipulationEditField);
		delta.addValueTag("rw_tree_type",getJSONInt(json, "treeType"));
		delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
		delta.addValueTag("rw_field_key", getJSONString(json, "fieldKey"));
		delta.addValueTag("rw_field_type", getJSONInt(json, "fieldType"));
		delta.addValueTag("rw_field_name", getJSONString(json, "fieldName"));
		delta.addValueTag("rw_field_value", getJSONString(json, "fieldValue"));
		delta.endDelta();		
	}
	
	public void setControlShowAllHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// The five-argument startDelta takes node and control keys from separate JSON fields
		// instead of splitting a combined keyContext.
		startDelta(delta, 111, DssXMLRWManipulationSetControlShowAll, getJSONString(json, "nodeKey"), getJSONString(json, "controlKey")); // JS_UP_CONTROL_SET_SHOW_ALL
    	delta.addValueTag("show_all", getJSONBoolean(json, "showAll"));
    	delta.endDelta();
	}

	/**
	 * With a gbUnits array, one group-by delta is sent per entry, all sharing the same flags;
	 * without it, a single delta uses gbKey and elemId. flags defaults to 0, which addGbDelta
	 * leaves out.
	 */
	public void changeDocGroupByHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		JsonArray jsonArray = json.getAsJsonArray("gbUnits");
		int flags = getJSONInt(json,"flags",0);
		
		String gbKey = null;
		String elemId = null;
		
		if (jsonArray != null) {
			for (int i = 0, size = jsonArray.size(); i < size; i++) {
				JsonObject gbUnitJson = jsonArray.get(i).getAsJsonObject();
				gbKey = getJSONString(gbUnitJson,"key");
				elemId = getJSONString(gbUnitJson,"value");				
				addGbDelta(delta, flags, gbKey, elemId);
			}
		} else {
			addGbDelta(delta, flags, getJSONString(json,"gbKey"), getJSONString(json, "elemId"));
		}		
	}

	public void duplicatePanelHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	// Copies a node within tree type 3, naming the copy's parent, new key and panel name from
    	// the request.
    	delta.startDelta(DssXmlRWManipulationCopyPanel); // JS_RW_TRANSACTION_COPY_PANEL_STACK
    	
    	delta.addValueTag("rw_tree_type", 3);
        delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
    	delta.addValueTag("rw_tree_type_dest", 3);
      	delta.addValueTag("rw_node_key_parent", getJSONString(json, "parentKey"));
    	delta.addValueTag("rw_node_key_dest", getJSONString(json, "newKey"));
    	delta.addValueTag("rw_panel_name", getJSONString(json, "duplicateKey"));
    	
    	delta.endDelta();
	}


	public void updateDerivedMetricOnDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// The derived metric is identified by did and renamed to name inside the dataset dsid.
		delta.startDelta(DssXmlRWManipulationUpdateDerivedMetricOnDataset); // JS_RW_TRANSACTION_UPDATE_DERVIED_METRICS_ON_DATASET
		delta.addValueTag("rw_data_set_id", getJSONString(json, "dsid"));
		delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier
		delta.addValueTag("metric_id", getJSONString(json, "did"));
		delta.addValueTag("name", getJSONString(json, "name"));
		delta.endDelta();
	}
	
	/**
	 * Method 23 manipulation on a template node: optional replace, dropzone and position tags come
	 * from addPositionAndReplace, then units_collection lists unit id/type pairs.
	 */
	public void addPercentToTotalMetricHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationReportManipulation); // JS_RW_TRANSACTION_OPERATION
		delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
		delta.addValueTag("rw_tree_type", getJSONInt(json, "treeType"));
		addGUID(delta, json);
		
		delta.addChild("report_manipulation");
		delta.addValueTag("report_manipulation_method", 23); // JS_RM_ADD_SUBTOTAL
		delta.addValueTag("metric_id", getJSONString(json, "metric_id"));
		delta.addValueTag("axes_bitmap", getJSONInt(json, "axes_bitmap"));
		
		addPositionAndReplace(delta, json);

		delta.addChild("units_collection");
		
		JsonArray units = json.getAsJsonArray("units");
		// A missing units array leaves units_collection empty; types are written as strings as
		// read.
		if (units != null) {
			for (int i = 0, size = units.size(); i < size; i++) {
				JsonObject unit = units.get(i).getAsJsonObject(); 
				delta.addValueTag("unit_id", getJSONString(unit, "id"));
				delta.addValueTag("unit_type", getJSONString(unit, "type"));
			}
		}
		
		delta.closeElement();	
		delta.endDelta();
	}
	
	/**
	 * The common part (name, aggregation flags and formula) is written before the GUID.
	 */
	public void addDerivedMetricToDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationAddDerivedMetricToDataset); // JS_RW_TRANSACTION_ADD_DERVIED_METRICS_TO_DATASET
		delta.addValueTag("rw_data_set_id", getJSONString(json, "dsid"));
		delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier

		buildAddEditDMCommonDelta(delta, json, factory);
		addGUID(delta, json);
		delta.endDelta();
	}
	
	public void removeDerivedMetricFromDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// The metric is named by metricId, not by did as in updateDerivedMetricOnDatasetHandler.
		delta.startDelta(DssXmlRWManipulationRemoveDerivedMetricFromDataset); // JS_RW_TRANSACTION_REMOVE_DERVIED_METRICS_FROM_DATASET
		delta.addValueTag("rw_data_set_id", getJSONString(json, "dsid"));
		delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier
		delta.addValueTag("metric_id", getJSONString(json, "metricId"));
		delta.endDelta();
	}

	/**
	 * Dataset id and form id default to null; dataset tags are written only when dsid is non-empty
	 * and form_id only when formId is non-empty.
	 */
	public void editDocUnitPropHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String datasetId = getJSONString(json, "dsid", null);
		String formId = getJSONString(json, "formId", null);
		
		delta.startDelta(DssXMLRWManipulationEditDocumentUnitProperty);
		
		if (StringUtils.isNotEmpty(datasetId)) {
			delta.addValueTag("rw_data_set_id", datasetId);
			delta.addValueTag("rw_data_set_type", 3);
		}
		
		delta.addValueTag("unit_id", getJSONString(json, "unitId"));
		delta.addValueTag("unit_type", getJSONInt(json, "unitType"));

		if (StringUtils.isNotEmpty(formId)) {
			delta.addValueTag("form_id", formId);
		}

		delta.addValueTag("types", getJSONInt(json, "prop"));
		delta.addValueTag("value", getJSONString(json, "value"));
    	delta.endDelta();
	}
	
	/**
	 * The format is built with object type 100 and format type 1, filled by the inherited
	 * addFormatProperties, then written straight into this delta's body.
	 */
	public void formatDerivedMetricHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationFormatDerivedMetric);
		delta.addValueTag("rw_data_set_id", getJSONString(json, "dsid"));
		delta.addValueTag("metric_id", getJSONString(json, "mid"));
		delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier
		
		JsonObject object = getJSONObject(json, "format");		
		WebFormat formatObj = newFormat(factory, 100, 1);						
		addFormatProperties(object, formatObj);
		formatObj.generateDeltaBody(delta, false);
    	delta.endDelta();	
	}
	
	public void changeGridDisplayModeHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory)
			throws Exception {
		delta.startDelta(DssXmlRWManipulationSetGridDisplayMode); // JS_UP_SET_GRID_DISPLAY_MODE
		delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
		// The display mode is sent as a string, unlike setGridDisplayModeHandler, which sends it
		// as an int.
		delta.addValueTag("rw_grid_display_mode", String.valueOf(getJSONInt(json, "displayMode")));
		delta.endDelta();
	}

	/**
	 * A member whose tgtid is empty gets a value element with no attributes; container attributes
	 * are written, on key or value, only when the matching container id is non-empty.
	 */
	public void applyReconciliationHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		
		/*
			Builds:

				<recon clr_af="0">
					<mi>
						<manifest_objects>
							<member>
								<key oid="" ot=""/>
								<value oid="" ot=""/>
							</member>
						</manifest_objects>		
					</mi>
				</recon>
		 */
		
		delta.startDelta(DssXmlRWManipulationApplyReconciliation);
		delta.addChild("recon");		
		// clr_af is always present as "1" or "0", while is_rr appears only when true.
		delta.addAttribute("clr_af", getJSONBoolean(json,"clr_af") ? "1" : "0");
		
		if (getJSONBoolean(json,"is_rr"))
			delta.addAttribute("is_rr", "1");
			
		delta.addChild("mi");
		delta.addChild("manifest_objects");
		
		JsonArray members = json.getAsJsonArray("members");
		
		for (int i = 0, size = members.size(); i < size; i++){
			JsonObject member = members.get(i).getAsJsonObject();
			
			delta.addChild("member");

			delta.addChild("key");	
			delta.addAttribute("oid", getJSONString(member, "srcid"));
			delta.addAttribute("ot", getJSONInt(member, "srct"));
			
			String cont_did = getJSONString(member, "srcContDid");
			String cont_tp = getJSONString(member, "srcContType");
			
			if (StringUtils.isNotEmpty(cont_did)) {
				delta.addAttribute("cont_did", cont_did);
				delta.addAttribute("cont_tp", cont_tp);
			}
		
			delta.closeElement(); // key
		
			String id = getJSONString(member, "tgtid");
			int type = getJSONInt(member, "tgtt");
			
			cont_did = getJSONString(member, "tgtContDid");
			cont_tp = getJSONString(member, "tgtContType");
			
			delta.addChild("value");	
			// An empty target id leaves value empty, so the target type and container are not sent
			// either.
			if (id.length() != 0) {
				delta.addAttribute("oid", id);
				delta.addAttribute("ot", type);
				
				if (StringUtils.isNotEmpty(cont_did)) {
					delta.addAttribute("cont_did", cont_did);
					delta.addAttribute("cont_tp", cont_tp);
				}
			}		
			delta.closeElement(); //value

			delta.closeElement(); // member
		}
		
		// These close manifest_objects, mi and recon in that order.
		delta.closeElement();
		delta.closeElement();
		delta.closeElement();
		
		delta.endDelta();
	}
	
	/*
	   <m:UP_REPORT_REPLACE>
         <UP_VALUE name="rw_old_data_set_id">oldDatasetID</UP_VALUE>
         <UP_VALUE name="rw_old_data_set_type">3</UP_VALUE>
         <UP_VALUE name="rw_new_data_set_id">newDatasetID</UP_VALUE>
         <UP_VALUE name="rw_new_data_set_type">3</UP_VALUE>
     </m:UP_REPORT_REPLACE>
	 */
	
	public void replaceDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationReplaceDataset); // JS_UP_REPORT_REPLACE
		delta.addValueTag("rw_old_data_set_id", getJSONString(json, "ods"));
		delta.addValueTag("rw_old_data_set_type", 3); // DssXMlDSSIdentifier	
		delta.addValueTag("rw_new_data_set_id", getJSONString(json, "nds"));
		delta.addValueTag("rw_new_data_set_type", 3); // DssXMlDSSIdentifier
		delta.endDelta();	
	}
	
	/**
	 * Writes optional tags into whatever element is open: a replacement source with type 4 when
	 * replaceSourceId exists, dropzone and ax only when useDropzone is true, and unit_position
	 * when position exists.
	 */
	private void addPositionAndReplace(RWDelta delta, JsonObject json) throws Exception {
		if (json.has("replaceSourceId")) {
			delta.addValueTag("replace_source", 1);
			delta.addValueTag("source_id", getJSONString(json, "replaceSourceId"));
			delta.addValueTag("source_type", 4);
		}
		
		if (getJSONBoolean(json,"useDropzone")) {
			delta.addValueTag("dropzone", getJSONInt(json, "dropzoneId"));
			
			if (json.has("ax"))
				delta.addValueTag("ax", getJSONInt(json, "ax"));
		}
			
		if (json.has("position")) {
			delta.addValueTag("unit_position", getJSONInt(json, "position"));
		}
	}

	/**
	 * Shared by add and update: update sends the metric id from mid, add sends node key and tree
	 * type instead. The optional dataset id, second function type and the auxiliary lists apply to
	 * both.
	 */
	private void createAddUpdateShortcutMetric(RWDelta delta, JsonObject json, boolean update) throws Exception {
		int opCode = update ? DssXmlRWManipulationUpdateShortcutMetric : DssXmlRWManipulationAddShortcutMetric;
		delta.startDelta(opCode);
	
		String datasetId = getJSONString(json, "dsid");
		
		if (StringUtils.isNotEmpty(datasetId)) {
			delta.addValueTag("rw_data_set_id", datasetId);
			delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier
		}
		
		delta.addValueTag("function_type", getJSONInt(json, "funcType"));
		
		// function_type_2 is sent only when positive; an absent value is left out.
		int funcType2 = getJSONInt(json, "funcType2");
		if (funcType2 > 0) {
			delta.addValueTag("function_type_2", funcType2);
		}

		if (update) {
			delta.addValueTag("metric_id", getJSONString(json, "mid"));
		} else {
			String nodeKey = getJSONString(json, "nodeKey");
			
			if (StringUtils.isNotEmpty(nodeKey)) {
				delta.addValueTag("rw_node_key", nodeKey);
			}
			
			// Tree type is sent only when above 0; an absent value reads as -1 and is left out.
			int treeType = getJSONInt(json, "treeType", -1);
			if (treeType > 0) {
				delta.addValueTag("rw_tree_type", treeType);
			}
		}
		
		// One fprm per unit: a non-empty id gives unit id and type, otherwise a non-empty cst
		// gives a constant, otherwise the fprm stays empty.
		delta.addChild("fprms");

		JsonArray units = json.getAsJsonArray("units");
		if (units != null) {
			for (int i = 0, size = units.size(); i < size; i++) {
				JsonObject unit = units.get(i).getAsJsonObject();
				delta.addChild("fprm");
				
				if (getJSONString(unit, "id").length() != 0) {
					delta.addValueTag("unit_id", getJSONString(unit, "id"));
					delta.addValueTag("unit_type", getJSONInt(unit, "type"));
				} else if (getJSONString(unit, "cst").length() != 0) {
					delta.addValueTag("cst", getJSONString(unit, "cst"));
				}
				
				delta.closeElement();
			}
		}
		
		delta.closeElement();
		
		addGUID(delta, json);
		
		// Inside auxiliary_parameter, break-by entries are flat dmy or unit id/type tags with no
		// wrapper per entry, while each sort entry gets its own sort element; empty or missing
		// arrays add no wrapper.
		delta.addChild("auxiliary_parameter");
		
 		JsonArray breakBys = json.getAsJsonArray("breakBys");
 		if (breakBys != null && breakBys.size() > 0) {
 			delta.addChild("break_by_units");
 			
 			for (int i = 0, size = breakBys.size(); i < size; i++) {
 				JsonObject breakBy = breakBys.get(i).getAsJsonObject();
 				
 				String dmy = getJSONString(breakBy, "dmy");
 				if (StringUtils.isNotEmpty(dmy)) {
 					delta.addValueTag("dmy", dmy);
 				} else {
 					delta.addValueTag("unit_id", getJSONString(breakBy, "id"));
 					delta.addValueTag("unit_type", getJSONInt(breakBy, "type"));
 				}
 			}
 			
 			delta.closeElement();
 		}
 		
 		JsonArray sortBys = json.getAsJsonArray("sortBys");
 		if ( sortBys != null && sortBys.size() > 0) {
 			delta.addChild("sorts");
 			
 			for (int i = 0, size = sortBys.size(); i < size; i++) {
 				JsonObject sortBy = sortBys.get(i).getAsJsonObject();
 				String dmy = getJSONString(sortBy, "dmy");
 				
 				delta.addChild("sort");

 				if (StringUtils.isNotEmpty(dmy)) {
 					delta.addValueTag("dmy", dmy);
 				} else {
 					delta.addValueTag("unit_id", getJSONString(sortBy, "id"));
 					delta.addValueTag("unit_type", getJSONInt(sortBy, "type"));
 				}
 				
 				delta.closeElement();
 			}

 			delta.closeElement();
 		}
 		
 		JsonArray prs = json.getAsJsonArray("prs");
 		if (prs != null && prs.size() > 0) {
 			delta.addChild("prs");
 			
 			for (int i = 0, size = prs.size(); i < size; i++) {
 				JsonObject pr = prs.get(i).getAsJsonObject();
 				delta.addChild("pr");
 				delta.addAttribute("n", getJSONString(pr, "n"));
 				delta.addAttribute("v", getJSONString(pr, "v"));
 				delta.closeElement();
 			}
 			
 			delta.closeElement();
 		}
 			
		// Position and replace tags are written inside auxiliary_parameter, which the next
		// closeElement ends.
		addPositionAndReplace(delta, json);
		
		delta.closeElement();	
		delta.endDelta();		
	}
	
	public void addShortcutMetricHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		createAddUpdateShortcutMetric(delta, json, false);
	}

	public void updateShortcutMetricHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		createAddUpdateShortcutMetric(delta, json, true);
	}
	
	public void renameDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {		
		// Keyed by datasetID, not dsid as in most dataset handlers.
		delta.startDelta(DssXmlRWManipulationRenameDataset); // JS_RW_TRANSACTION_RENAME_DATASET = 164
		delta.addValueTag("rw_data_set_id", getJSONString(json,"datasetID"));
		delta.addValueTag("name", getJSONString(json,"name"));
		delta.endDelta();
	}
	
	/**
	 * Renames a source table: an stb element with did and n inside method 116; only
	 * accept_sql_manipulation is sent, without the partial result flag.
	 */
	public void renameEmmaSrcTableHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {		
		delta.startDelta(DssXmlRWManipulationDatasetManipulation);
		delta.addValueTag("rw_data_set_id", getJSONString(json, "dsid"));

		delta.addChild("report_manipulations");
		delta.addChild("report_manipulation");
		delta.addValueTag("report_manipulation_method", 116); // JS_RM_SET_CUBE_SOURCE_TABLE_NAME

		delta.addChild("stb");
		delta.addAttribute("did", getJSONString(json, "did"));
		delta.addAttribute("n", getJSONString(json, "n"));
		delta.closeElement();

		delta.closeElement();
		
		delta.addValueTag("accept_sql_manipulation", 1);
		
		delta.closeElement();
		
		delta.endDelta();
	}
	
	public void editNodeHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		
    	// Dataset type is fixed at 3 alongside the dataset id from datasetId.
    	delta.startDelta(DssXmlRWManipulationEditNode);
    	
    	delta.addValueTag("rw_tree_type", getJSONInt(json, "treeType"));
    	delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));	
		delta.addValueTag("rw_data_set_id", getJSONString(json,"datasetId"));
		delta.addValueTag("rw_data_set_type", 3); 

    	delta.endDelta();	
	}
	
	/**
	 * Builds a format from nested JSON: each top-level key is a property group and each inner key
	 * a property. FormattingSize/LayoutXML is turned into XML by setXMLLayoutProperty; every other
	 * property is read as a string and passed through updateRWUnitProperty's special cases.
	 */
	private WebFormat getFormatObjFromJson(WebObjectsFactory factory, JsonObject formatJson, int type, int formatType) throws Exception {
		WebFormat formatObj = newFormat(factory, type, formatType);

		for (Map.Entry<String, JsonElement> group : formatJson.entrySet()) {
			String groupName = group.getKey();
			JsonObject propJson = group.getValue().getAsJsonObject();
			
			for (Map.Entry<String, JsonElement> prop : propJson.entrySet()) {
				String propName = prop.getKey();
				if ("FormattingSize".equals(groupName) && "LayoutXML".equals(propName)) {
					setXMLLayoutProperty(formatObj, groupName, propName, prop.getValue().getAsJsonObject());
				} else {
					updateRWUnitProperty(formatObj, formatType, type, groupName, propName, propJson.get(propName).getAsString());
				}
			}
		}
		
		return formatObj;
	}
	
	public void formatHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		int unitType = getUnitType(json,"unitType");
		int formatType = getJSONInt(json,"formatType");
		// The unit type is normalized first, so the same type drives both the format object and
		// addFormatDelta.
		WebFormat formatObj = getFormatObjFromJson(factory, json.get("format").getAsJsonObject(), unitType, formatType);

		String keyContext = getJSONString(json, "keyContext");
		
		// keyContext wins; unitKey is used only when keyContext is empty.
		if (StringUtils.isEmpty(keyContext))
			keyContext = getJSONString(json, "unitKey");

		addFormatDelta(delta, keyContext, unitType, formatObj, formatType);
	}		

	/**
	 * dssFormatTypes is split on 0x1E and each part goes through Integer.valueOf, so a non-numeric
	 * part throws NumberFormatException after the delta has been started. The format itself is
	 * built with type -1 and format type 0.
	 */
	public void setDefaultFormatHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String[] formatTypes = getJSONString(json,"dssFormatTypes").split("\u001e");		
		JsonObject formatJson = json.get("format").getAsJsonObject();

		delta.startDelta(208); // JS_RW_TRANSACTION_UPDATE_DEFAULT_FORMAT_SETTINGS
		delta.addValueTag("apply_format", true);

		delta.addChild("rw_default_format_types");
		// add the format categories
		for (String format : formatTypes)
			delta.addValueTag("rw_default_format_type",Integer.valueOf(format).intValue());
		delta.closeElement();

		WebFormat formatObj = getFormatObjFromJson(factory, formatJson, -1, 0);
		formatObj.generateDeltaBody(delta, false);
		delta.endDelta();	
	}
	
	public void importDashboardHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// With unit type 0 neither branch of this startDelta overload adds a key tag, so the delta
		// carries only the tags written below.
		startDelta(delta, json, 0, DssXmlRWManipulationImportDocument, null);
		String doid = getJSONString(json, "doid");
		String rid = getJSONString(json, "rid");
		
		// doid wins over rid; when both are empty neither tag is written.
		if (StringUtils.isNotEmpty(doid)) {
			delta.addValueTag("doid", doid);
		} else if (StringUtils.isNotEmpty(rid)) {
			delta.addValueTag("rid", rid);
		}
		
		delta.addValueTag("import_rwd_options",0);
		
		String panelKey = getJSONString(json, "newPanelKey");
		if (StringUtils.isNotEmpty(panelKey)) {
			delta.addValueTag("rw_node_key_child", panelKey);
			delta.addValueTag("ast", getJSONInt(json,"analysisSectionType"));

		}
						
		delta.endDelta();
	}

	public void addLayoutHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// Imports a document with the fixed id under nodeKey, with import option 1, then a second
		// delta makes the same nodeKey the current layout.
		startDelta(delta, json, 0, DssXmlRWManipulationImportDocument, "nodeKey", null);
		delta.addValueTag("doid", "4802DE4C4C18F434C75BFA84EC8A5E4B");
		delta.addValueTag("index", getJSONInt(json, "index"));
		delta.addValueTag("import_rwd_options",1);
		String panelKey = getJSONString(json, "newPanelKey");
		
		if (StringUtils.isNotEmpty(panelKey)) {
			delta.addValueTag("rw_node_key_child", panelKey);
			delta.addValueTag("ast", getJSONInt(json,"analysisSectionType"));

		}
		
		delta.endDelta();

		// set the layout after adding it
		startDelta(delta, json, 0, DssXmlRWManipulationSetCurrentLayout, "nodeKey", null);
		delta.endDelta();
	}
	
	public void duplLayoutHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// JS_RW_TRANSACTION_DUPLICATE_LAYOUT
    	delta.startDelta(DssXmlRWManipulationCopyLayout); 
		// The source is srcKey and the copy destKey; the following delta makes destKey current, so
		// it must come after the copy.
		delta.addValueTag("rw_node_key", getJSONString(json, "srcKey"));
    	delta.addValueTag("rw_node_key_dest", getJSONString(json, "destKey"));
    	delta.addValueTag("name", getJSONString(json, "name"));
    	delta.addValueTag("index", getJSONInt(json, "index"));
    	delta.endDelta();
    	    	
    	// make the copy the current layout
		delta.startDelta(DssXmlRWManipulationSetCurrentLayout);
		delta.addValueTag("rw_node_key", getJSONString(json, "destKey"));
		delta.endDelta();
	}
	
	/**
	 * Tree type is sent only when above 0; ctp is 1 for isUC true and 2 otherwise.
	 */
	public void changeFilteringHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationEnsureFilterModeMacro);
		int treeType = getJSONInt(json, "treeType", -1);
		if (treeType > 0)
			delta.addValueTag("rw_tree_type",treeType);
		delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
		delta.addValueTag("flags", getJSONInt(json, "filterMode"));
		delta.addValueTag("ctp", getJSONBoolean(json,"isUC") ? 1 : 2);
		delta.endDelta();
	}
	
	/**
	 * Adds a derived attribute to a template with method 120. axis, pos and evFlags are each sent
	 * only when present (they default to -1); forms become base_form_formula entries written as
	 * text or, with isTokenStream, as parsed token-stream XML.
	 */
	public void addDAToTemplateHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationReportManipulation);
		int treeType = getJSONInt(json, "treeType", -1);
		if (treeType > 0)
			delta.addValueTag("rw_tree_type",treeType);
		String nodeKey = getJSONString(json, "nodeKey");
		
		if (StringUtils.isNotEmpty(nodeKey))
			delta.addValueTag("rw_node_key", nodeKey);
				
		delta.addChild("report_manipulation");
		delta.addValueTag("report_manipulation_method", 120);
		int axis = getJSONInt(json, "axis", -1);
		
		if (axis != -1) {
			delta.addValueTag("axis_name", axis);
		}
		
		int position = getJSONInt(json, "pos", -1);
		if (position != -1) {
			delta.addValueTag("unit_position", position);
		}
		
		delta.addValueTag("name", getJSONString(json, "name"));
		
		int evFlags = getJSONInt(json, "evFlags", -1);
		if (evFlags != -1) {
			delta.addValueTag("ev_flags", evFlags);
		}
		
		boolean tokenStream = getJSONBoolean(json, "isTokenStream");
		
		delta.addChild("base_form_formulas");
		
		if (tokenStream) {
			delta.addAttribute("itknstrm", 1);
		}
		
		JsonArray forms = json.getAsJsonArray("forms");
		
		for (int i = 0, size = forms.size(); i < size; i++) {
			JsonObject form = forms.get(i).getAsJsonObject();

			String formName = getJSONString(form, "n");
			String formula = getJSONString(form, "formula");
			int baseFormType = getJSONInt(form, "bft");
						
			delta.addChild("base_form_formula");
			
			if (StringUtils.isNotEmpty(formName))
				delta.addAttribute("n", formName);
			
			// A base form type of 0, the value when bft is absent, writes no bft attribute.
			if (baseFormType != 0)
				delta.addAttribute("bft", baseFormType);
			
			if (!tokenStream)
				delta.addText(formula);
			else {
				// Each formula is parsed separately, and its token-stream XML replaces the formula
				// text.
				WebParsedTokenStreamParser parser = new WebParsedTokenStreamParser(factory, WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.SHORT, formula, null);
				parser.parse(); 
				delta.addRawXML(parser.getTokenStreamXML());
			}
			
			delta.closeElement(); //base_form_formula
		}
		
		delta.closeElement(); //base_form_formulas
		
		// With useDropzone, position defaults to 0 here and the replacement source type is 12, not
		// the 4 written by addPositionAndReplace.
		if (getJSONBoolean(json,"useDropzone")) {
			delta.addChild("auxiliary_parameter");
			delta.addValueTag("unit_position", getJSONInt(json, "position", 0));
			delta.addValueTag("dropzone", getJSONInt(json, "dropzoneId"));
			if (json.has("ax"))
				delta.addValueTag("ax", getJSONInt(json, "ax"));
			if (json.has("replaceSourceId")) {
				delta.addValueTag("replace_source", 1);
				delta.addValueTag("source_id", getJSONString(json, "replaceSourceId"));
				delta.addValueTag("source_type", 12);
			}
			delta.closeElement();
		}

		// Closes report_manipulation before the delta ends.
		delta.closeElement();
		delta.endDelta();	
	}
	
	/**
	 * Same form handling as addDAToTemplateHandler, but applied to a dataset: dataset tags only
	 * when dsid is non-empty, then name and GUID after the formulas.
	 */
	public void addDAToDatasetHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationAddDerivedAttributeToDataset);

		String datasetID = getJSONString(json, "dsid");		
		if (StringUtils.isNotEmpty(datasetID)) {
			delta.addValueTag("rw_data_set_id", datasetID);
			delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier
		}
		
		boolean tokenStream = getJSONBoolean(json, "isTokenStream");

		delta.addChild("base_form_formulas");

		if (tokenStream) {
			delta.addAttribute("itknstrm", 1);
		}

		JsonArray forms = json.getAsJsonArray("forms");

		for (int i = 0, size = forms.size(); i < size; i++) {
			JsonObject form = forms.get(i).getAsJsonObject();

			String n = getJSONString(form, "n");
			String formula = getJSONString(form, "formula");
			int bft = getJSONInt(form, "bft");

			delta.addChild("base_form_formula");

			if (StringUtils.isNotEmpty(n)) {
				delta.addAttribute("n", n);
			}

			if (bft != 0) {
				delta.addAttribute("bft", bft);
			}

			if (!tokenStream)
				delta.addText(formula);
			else {
				WebParsedTokenStreamParser parser = new WebParsedTokenStreamParser(factory, WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.SHORT, formula, null);
				parser.parse(); 
				delta.addRawXML(parser.getTokenStreamXML());
			}
			
			delta.closeElement(); //base_form_formula
		}
		
		delta.closeElement(); //base_form_formulas	

		delta.addValueTag("name", getJSONString(json, "name"));
		
		addGUID(delta, json);
		
		delta.endDelta();		
	}
	
	/**
	 * A non-empty name sends a rename delta first (types "1"); then each form in update, add and
	 * del gets its own delta through generateDAFormUpdateDelta with operation 1, 2 and 3, in that
	 * order.
	 */
	public void updateDAHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String attId = getJSONString(json, "attrId");
		String datasetID = getJSONString(json, "dsid");
		String name = getJSONString(json, "name");
		boolean tokenStream = getJSONBoolean(json, "isTokenStream");
		
		JsonArray add = json.getAsJsonArray("add");
		JsonArray del = json.getAsJsonArray("del");
		JsonArray update = json.getAsJsonArray("update");

		if (StringUtils.isNotEmpty(name)) {
			delta.startDelta(DssXmlRWManipulationUpdateDerivedAttributeOnDataset);

			delta.addValueTag("rw_data_set_id", datasetID);
			delta.addValueTag("rw_data_set_type", 3);
			delta.addValueTag("attribute_id", attId);
			delta.addValueTag("types", "1");
			delta.addValueTag("name", name);

			delta.closeElement();
		}
		
		// A missing array counts as zero forms, so that loop does nothing.
		int addCount = add != null ? add.size() : 0;
		int delCount = del != null ? del.size() : 0;
		int upCount = update != null ? update.size() : 0;

		// operation: 1 = update, 2 = add, 3 = delete
		for (int i = 0; i < upCount; i++) {
			generateDAFormUpdateDelta(attId, datasetID, tokenStream, delta, update.get(i).getAsJsonObject(), 1, factory); 	
		}	

		for (int i = 0; i < addCount; i++) {
			generateDAFormUpdateDelta(attId, datasetID, tokenStream, delta, add.get(i).getAsJsonObject(), 2, factory); 	
		}	

		for (int i = 0; i < delCount; i++) {
			generateDAFormUpdateDelta(attId, datasetID, tokenStream, delta, del.get(i).getAsJsonObject(), 3, factory); 	
		}	
	}

	public void removeDAFromDSHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// The attribute is named by attrId within dataset dsid, type 3.
		delta.startDelta(DssXmlRWManipulationRemoveDerivedAttributeFromDataset);

		delta.addValueTag("rw_data_set_id", getJSONString(json, "dsid"));
		delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier
		delta.addValueTag("attribute_id", getJSONString(json, "attrId"));
		delta.endDelta();
	}
	
	public void removeNDEFromDSHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		 // JS_RW_TRANSACTION_REMOVE_NON_METRIC_DERIVED_ELEMENTS_FROM_DATASET = 206
		delta.startDelta(DssXmlRWManipulationRemoveManagedConsolidationFromDataset); 
		delta.addValueTag("rw_data_set_id", getJSONString(json, "dsid"));
		delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier
		delta.addValueTag("consolidation_id", getJSONString(json, "oid"));
		delta.endDelta();
	}
	
	/**
	 * A non-empty nodeKey targets a template: a report_manipulation with method 17 and optional
	 * tree type, axis and position. Otherwise the metric is added to dataset dsid. The common
	 * formula part follows in either case.
	 */
	public void addDMHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String nodeKey = getJSONString(json, "nodeKey");
		boolean modifyTemplate = StringUtils.isNotEmpty(nodeKey);
		
		if (!modifyTemplate) {
			delta.startDelta(DssXmlRWManipulationAddDerivedMetricToDataset);
			delta.addValueTag("rw_data_set_id", getJSONString(json, "dsid"));
			delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier
		} else {
			delta.startDelta(DssXmlRWManipulationReportManipulation);
			int treeType = getJSONInt(json, "treeType", -1);
			if (treeType > 0) {
				delta.addValueTag("rw_tree_type",treeType);
			}
			if (StringUtils.isNotEmpty(nodeKey)) {
				delta.addValueTag("rw_node_key", nodeKey);
			}
			delta.addChild("report_manipulation");
			delta.addValueTag("report_manipulation_method", 17); // JS_RM_ADD_TRANSFORMATION
			
			int axis = getJSONInt(json, "axis", -1);
			if (axis != -1) {
				delta.addValueTag("axis_name", axis);
			}
			
			int position = getJSONInt(json, "pos", -1);
			if (position != -1) {
				delta.addValueTag("unit_position", position);
			}
		}
		
		buildAddEditDMCommonDelta(delta, json, factory);
		
		// Only the template path opened report_manipulation, so only it closes one here.
		if (modifyTemplate)
			delta.closeElement();
		
		delta.endDelta();		
	}
	
	/**
	 * Same split as addDMHandler, with method 18 for templates and the dataset update opcode
	 * otherwise; the metric id from did precedes the common part in both.
	 */
	public void editDMHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String nodeKey = getJSONString(json, "nodeKey");
		boolean modifyTemplate = StringUtils.isNotEmpty(nodeKey);

		if (!modifyTemplate) {
			delta.startDelta(DssXmlRWManipulationUpdateDerivedMetricOnDataset);
			delta.addValueTag("rw_data_set_id", getJSONString(json, "dsid"));
			delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier
		} else {
			delta.startDelta(DssXmlRWManipulationReportManipulation);
			int treeType = getJSONInt(json, "treeType", -1);
			if (treeType > 0) {
				delta.addValueTag("rw_tree_type",treeType);
			}
			if (StringUtils.isNotEmpty(nodeKey)) {
				delta.addValueTag("rw_node_key", nodeKey);
			}
			delta.addChild("report_manipulation");
			delta.addValueTag("report_manipulation_method", 18); // JS_RM_EDIT_TRANSFORMATION
		}
		
		delta.addValueTag("metric_id", getJSONString(json, "did"));
		buildAddEditDMCommonDelta(delta, json, factory);
		
		if (modifyTemplate)
			delta.closeElement();
		
		delta.endDelta();	
	}
	
	/**
	 * Name only when non-empty; aggregate_from_base and subtotal_from_base are written together
	 * only when sfb is present, each defaulting to -1. The formula is text, or parsed token-stream
	 * XML flagged with itknstrm 1.
	 */
	private void buildAddEditDMCommonDelta(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String name = getJSONString(json, "name" );
		if (StringUtils.isNotEmpty(name)) {
			delta.addValueTag("name", name);
		}
		
		if (json.has("sfb"))  {
			delta.addValueTag("aggregate_from_base", getJSONInt(json,"afb", -1));
			delta.addValueTag("subtotal_from_base", getJSONInt(json,"sfb", -1));
		}
		
		String formula = getJSONString(json, "formula");
		boolean tokenStream = getJSONBoolean(json, "isTokenStream");
		
		delta.addChild("derived_metric_formula");
			
		if (!tokenStream) {
			delta.addText(formula);
		} else {
			delta.addAttribute("itknstrm", 1);
			WebParsedTokenStreamParser parser = new WebParsedTokenStreamParser(factory, WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.SHORT, formula, null);
			parser.parse(); 
			delta.addRawXML(parser.getTokenStreamXML());					
		}
		
		delta.closeElement(); //derived_metric_formula
	}
	
	/**
	 * Returns without writing anything when targetKeys is missing or empty. Otherwise it
	 * associates the source with the targets and, when fos is true, adds a type 6 control on the
	 * source, links each target through its group-by section and sets element status 1.
	 */
	public void setVisAsFilterHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	String sourceKey = getJSONString(json, "sourceKey");
    	JsonArray targetKeys = json.getAsJsonArray("targetKeys");
    	String controlKey = getJSONString(json, "controlKey");
    	JsonArray cgbKeys = json.getAsJsonArray("CGBKeys");
    	String showAll = String.valueOf(getJSONBoolean(json, "showAll", false) ? 1 : 0);
    	Boolean fos = getJSONBoolean(json, "fos", false);
    	
    	if (targetKeys == null || targetKeys.size() <= 0) return;
    	
    	associateNodes(delta, sourceKey, targetKeys);
    	
    	if (fos) {

        	delta.startDelta(DssXmlRWManipulationAddControl);
        	delta.addValueTag("rw_tree_type", 1);
        	delta.addValueTag("rw_node_key", sourceKey);
        	delta.addValueTag("rw_node_type", 3);
        	delta.addValueTag("rw_control_type", 6); 
        	delta.addValueTag("rw_control_key", controlKey);
        	delta.addValueTag("show_all", showAll);
        	delta.endDelta();
        	
        	// Each CGBKeys entry is a two-item array of key and isNew; the order must match
        	// targetKeys because associateSelectorToCGBs pairs them by index.
        	String[] cgbKeysArr = new String[cgbKeys.size()];
        	boolean[] cgbNewArr = new boolean[cgbKeys.size()];
        	for (int i = 0; i < cgbKeys.size(); i++) {
        		cgbKeysArr[i] = cgbKeys.get(i).getAsJsonArray().get(0).getAsString();
        		cgbNewArr[i] = cgbKeys.get(i).getAsJsonArray().get(1).getAsBoolean();
        	}
        	associateSelectorToCGBs(delta, sourceKey, targetKeys, cgbKeysArr, cgbNewArr, controlKey, 6, null);

        	delta.startDelta(DssXMLRWManipulationSetCurrentControlElementStatus);
        	delta.addValueTag("rw_tree_type", 1);
        	delta.addValueTag("rw_node_key", sourceKey);
        	delta.addValueTag("rw_control_key", controlKey);
        	delta.addValueTag("element_status", 1);
        	delta.endDelta();	
    	}
	}
	
    public void associateNodesHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	// Used on its own, the association carries no control or group-by sections.
    	associateNodes(delta, getJSONString(json, "nodeKey"), json.getAsJsonArray("targetKeys"));
    }
    
	/**
	 * Each target key becomes an rw_associated_node with category 24 under one
	 * AddAssociatedRWNodes delta on tree type 1.
	 */
	private void associateNodes(RWDelta delta, String nodeKey, JsonArray targetKeys) {        	
    	delta.startDelta(DssXmlRWManipulationAddAssociatedRWNodes);
    	delta.addValueTag("rw_tree_type", 1); // REAL_TREE
    	delta.addValueTag("rw_node_key", nodeKey);
    	
    	delta.addChild("rw_associated_nodes");
    	
    	for (int i = 0, size = targetKeys.size(); i < size; i++) {
        	delta.addChild("rw_associated_node");    		    		
        	delta.addAttribute("nk", targetKeys.get(i).getAsString());
        	delta.addAttribute("cat", 24);	
        	delta.closeElement();	 
    	}
    	
    	delta.closeElement();	
    	delta.endDelta();	
	}
	
    /**
     * newCGB defaults to true, so the section is created unless the request says otherwise; target
     * type 6 and no unit id.
     */
    public void addVisToFilterHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	associateCGB(delta, getJSONString(json, "parentKey"), getJSONString(json, "targetKey"), 
    			getJSONString(json, "ctrlKey"), getJSONString(json, "cgbKey"), 
    			getJSONBoolean(json, "newCGB", true), 6, null);
    }
	
    /**
     * targetKeys[i] is paired with cgbKeys[i] and newCGBs[i], so both arrays need at least as many
     * entries as targetKeys. A null newCGBs treats every section as new; a null targetKeys writes
     * nothing.
     */
    private void associateSelectorToCGBs(RWDelta delta, String nodeKey, JsonArray targetKeys, String[] cgbKeys, boolean[] newCGBs, String controlKey, int targetType, String tgtDID) {
    	if (targetKeys != null) {
    		for (int i = 0, size = targetKeys.size(); i < size; i++) {
    			boolean isNew = true;
    			if (newCGBs != null) {
    				isNew = newCGBs[i];
    			}
    			associateCGB(delta, nodeKey, targetKeys.get(i).getAsString(), controlKey, cgbKeys[i], isNew, targetType, tgtDID);
    		}
    	}
    }
    
    /**
     * For a new section, inserts it under cgbKey with targetKey as child and switches it to a unit
     * condition; either way the section key is then added as a target of the control.
     */
    private void associateCGB(RWDelta delta, String nodeKey, String targetKey, String controlKey, String cgbKey, boolean newCGB, int targetType, String tgtDID) {
    	if (newCGB) {
        	//CGB created
    		delta.startDelta(DssXmlRWManipulationInsertControlGroupBySection);
        	delta.addValueTag("rw_tree_type", 1);
        	delta.addValueTag("rw_node_key", cgbKey);
        	delta.addValueTag("rw_node_key_child", targetKey);
        	delta.addValueTag("rw_group_by_unit_type", targetType);
        	//unitID
        	if(null != tgtDID)
        	{
	        	delta.addValueTag("unit_type", 12);
	        	delta.addValueTag("unit_id", tgtDID);
        	}
        	delta.endDelta();

    		delta.startDelta(DssXmlRWManipulationSwitchControlGroupBySectionToUnitCondition);
        	delta.addValueTag("rw_tree_type", 1);
        	delta.addValueTag("rw_node_key", cgbKey);
        	delta.endDelta();
    	}
    	
    	//Update Target Key Props
    	delta.startDelta(DssXmlRWManipulationAddControlTarget);
    	delta.addValueTag("rw_tree_type", 1); // REAL_TREE
    	delta.addValueTag("rw_node_key", nodeKey);
    	delta.addValueTag("rw_control_key", controlKey);
    	delta.addValueTag("target_key", cgbKey);
    	delta.endDelta();		
	}
    
    /**
     * Sets element status 2, clears target datasets, removes the listed targets, then links each
     * new target through a section created new, with target type 1 and the request's unitId.
     */
    public void updateSingleUnitControlHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	String nodeKey = getJSONString(json, "nodeKey");
    	String controlKey = getJSONString(json, "controlKey");
    	JsonArray cgbKeys = json.getAsJsonArray("CGBKeys");
    	JsonArray removeTargetKeys = json.getAsJsonArray("removeTargetKeys");
    	JsonArray newTargetKeys = json.getAsJsonArray("newTargetKeys");
    	String unitId = getJSONString(json, "unitId");
    	
    	// CGBKeys here are plain strings, not the key/isNew pairs used by setVisAsFilterHandler.
    	String[] cgbKeysArr = new String[cgbKeys.size()];
    	for (int i = 0; i < cgbKeys.size(); i++) {
    		cgbKeysArr[i] = cgbKeys.get(i).getAsString();
    	}
    	
    	delta.startDelta(DssXMLRWManipulationSetCurrentControlElementStatus);
    	delta.addValueTag("rw_tree_type", 1);
    	delta.addValueTag("rw_node_key", nodeKey);
    	delta.addValueTag("rw_control_key", controlKey);
    	delta.addValueTag("element_status", 2);
    	delta.endDelta();
    	
    	delta.startDelta(DssXmlRWManipulationClearControlTargetDatasets);
    	delta.addValueTag("rw_tree_type", 1);
    	delta.addValueTag("rw_node_key", nodeKey);
    	delta.addValueTag("rw_control_key", controlKey);
    	delta.endDelta();		
    	
    	removeControlTargets(delta, nodeKey, removeTargetKeys, controlKey);

    	associateSelectorToCGBs(delta, nodeKey, newTargetKeys, cgbKeysArr, null, controlKey, 1, unitId);
    }
    
    /**
     * Dissociates the listed nodes when any are given, then, for a non-empty controlKey, removes
     * its targets and, unless removeControl is false (default true), the control itself.
     */
    public void clearVisAsFilterHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	String nodeKey = getJSONString(json, "nodeKey");
    	JsonArray associatedNodes = json.getAsJsonArray("associatedNodes");
    	JsonArray cgbNodeKeys = json.getAsJsonArray("cgbNodeKeys");
    	String controlKey = getJSONString(json, "controlKey");
    	Boolean removeControl = getJSONBoolean(json, "removeControl", true);
    	
    	// Dissociate
    	if (associatedNodes != null && associatedNodes.size() > 0) {
    		delta.startDelta(DssXmlRWManipulationClearAssociatedRWNodes);
    		delta.addValueTag("rw_node_key", nodeKey);

    		delta.addChild("rw_associated_nodes");
    		
    		for (int i = 0, size = associatedNodes.size(); i < size; i++) {
            	delta.addChild("rw_associated_node");
            	delta.addAttribute("nk",	associatedNodes.get(i).getAsString() );
            	delta.addAttribute("cat", 24);
            	delta.closeElement();
    		}
    		
    		delta.closeElement();	
    		delta.endDelta();
    	}
    	
    	// Remove Control
    	
    	if (!StringUtils.isEmpty(controlKey)) {
	    	removeControlTargets(delta, nodeKey, cgbNodeKeys, controlKey);
	    	
	    	if (removeControl) {
		    	delta.startDelta(DssXmlRWManipulationRemoveControl);
		    	delta.addValueTag("rw_node_key", nodeKey);
		    	delta.addValueTag("rw_control_key", controlKey);
		    	delta.endDelta();		
	    	}
    	}
    }
    
    /**
     * Removes the old section targets (and sections flagged for removal) before linking each
     * target to its new section, with key/isNew pairs as in setVisAsFilterHandler.
     */
    public void replaceControlCGBHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	JsonArray oldCGBKeys = json.getAsJsonArray("oldCGBNodeKey");
    	JsonArray newCGBKeys = json.getAsJsonArray("newCGBNodeKeys");
    	JsonArray targetKeys = json.getAsJsonArray("targetKeys");
    	String controlKey = getJSONString(json, "controlKey");
    	String nodeKey = getJSONString(json, "sourceKey");
    	
    	
    	removeControlTargets(delta, nodeKey, oldCGBKeys, controlKey);
    	
    	String[] newCGBKeysArr = new String[newCGBKeys.size()];
    	boolean[] newCGBNewArr = new boolean[newCGBKeys.size()];
    	for (int i = 0; i < newCGBKeys.size(); i++) {
    		newCGBKeysArr[i] = newCGBKeys.get(i).getAsJsonArray().get(0).getAsString();
    		newCGBNewArr[i] = newCGBKeys.get(i).getAsJsonArray().get(1).getAsBoolean();
    	}
    	
    	associateSelectorToCGBs(delta, nodeKey, targetKeys, newCGBKeysArr, newCGBNewArr, controlKey, 6, null);
    }
    
    /**
     * Removes the old target of the control and adds the new group-by target again,
     * recreating it when it is new.
     * 
     * @param delta
     * @param json
     * @param factory
     * @throws Exception
     */
    public void redoFilterAssociationsHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	String controlKey = getJSONString(json, "controlKey");
    	String sourceKey = getJSONString(json, "sourceKey");
    	String targetKey = getJSONString(json, "targetKey");
    	String removeCGBKey = getJSONString(json, "removeCGB");
    	String addCGBKey = getJSONString(json, "addCGB");
    	boolean newCGB = getJSONBoolean(json, "isNewCGB");
    	
    	// remove the target
		delta.startDelta(DssXmlRWManipulationRemoveControlTarget);
		delta.addValueTag("rw_node_key", sourceKey);
		delta.addValueTag("rw_control_key", controlKey);
		delta.addValueTag("target_key", removeCGBKey);
		delta.endDelta();
    	
		// A new section is created and switched to a unit condition; otherwise the removed section
		// is deleted and addCGBKey is taken to exist already.
		if (newCGB) {
	    	// recreate the cgb
			delta.startDelta(DssXmlRWManipulationInsertControlGroupBySection);
	    	delta.addValueTag("rw_tree_type", 1);
	    	delta.addValueTag("rw_node_key", addCGBKey);
	    	delta.addValueTag("rw_node_key_child", targetKey);
	    	delta.addValueTag("rw_group_by_unit_type", 6);
	    	delta.endDelta();
	
			delta.startDelta(DssXmlRWManipulationSwitchControlGroupBySectionToUnitCondition);
	    	delta.addValueTag("rw_tree_type", 1);
	    	delta.addValueTag("rw_node_key", addCGBKey);
	    	delta.endDelta();
		} else {
			delta.startDelta(DssXmlRWManipulationRemoveControlGroupBySection);
			delta.addValueTag("rw_node_key", removeCGBKey);
			delta.endDelta();
		}
    	
		// add the target
    	delta.startDelta(DssXmlRWManipulationAddControlTarget);
    	delta.addValueTag("rw_tree_type", 1); // REAL_TREE
    	delta.addValueTag("rw_node_key", sourceKey);
    	delta.addValueTag("rw_control_key", controlKey);
    	delta.addValueTag("target_key", addCGBKey);
    	delta.endDelta();
    }
    
	/**
	 * Each entry is a two-item array of target key and a flag; the target is always removed from
	 * the control, and the section with that key is also removed when the flag is true. A null
	 * array does nothing.
	 */
	private void removeControlTargets(RWDelta delta, String nodeKey, JsonArray cgbKeys, String controlKey) {
		if (cgbKeys == null) return;
		
		int cgbCount = cgbKeys.size();		
		for (int i = 0; i < cgbCount; i++) {
			JsonArray cgbNodeKeys =	cgbKeys.get(i).getAsJsonArray();
	
	    	delta.startDelta(DssXmlRWManipulationRemoveControlTarget);
	    	delta.addValueTag("rw_node_key", nodeKey);
	    	delta.addValueTag("rw_control_key", controlKey);
	    	delta.addValueTag("target_key", cgbNodeKeys.get(0).getAsString());
	    	delta.endDelta();
	    	
	    	if (cgbNodeKeys.get(1).getAsBoolean()) {
	    		// Remove CGB
	    		delta.startDelta(DssXmlRWManipulationRemoveControlGroupBySection);
	    		delta.addValueTag("rw_node_key", cgbNodeKeys.get(0).getAsString());
	    		delta.endDelta();
	    	}
		}	
	}
	
	   /**
	    * Builds an OR of one branch per selector, each with function ft; every sub-expression
	    * becomes an elements in-list node for the object id, and its element ids are added to the
	    * node's element collection.
	    */
	   public void multiUnitSelectionHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// selectorsExpressionCollection        
		String selectorKey = getJSONString(json, "keyContext");	
		WebExpression exp = factory.getObjectSource().newExpression();				
		WebOperatorNode rootNode = exp.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionOr);
						
		JsonArray jsonSelectors = json.getAsJsonArray("sels");
				
		for (int i = 0, size = jsonSelectors.size(); i < size; i++) { 
			JsonObject jsonSelector = jsonSelectors.get(i).getAsJsonObject();
			JsonArray jsonSubExpressions = jsonSelector.getAsJsonArray("d");
			WebOperatorNode exprCollNode = exp.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual, getJSONInt(jsonSelector, "ft"), rootNode);
						
			for (int j = 0, len = jsonSubExpressions.size(); j < len; j++) {
				// single selected object
				JsonObject jsonSubExpr = jsonSubExpressions.get(j).getAsJsonObject();
				String id = getJSONString(jsonSubExpr, "id");
				// Object type and subtype default to 12 and 3072 when t and st are absent.
				int type = getJSONInt(jsonSubExpr, "t", 12);
				int subType = getJSONInt(jsonSubExpr, "st", 3072);
				
				WebElementsObjectNode elementsInList = exp.createElementsInListNode(factory.getObjectSource().getObject(id, type, subType), 22, exprCollNode);
				JsonArray eids = jsonSubExpr.getAsJsonArray("elems");
				WebElements selectedElements = elementsInList.getElements();
				
				for (int k = 0; k < eids.size(); k++) {
					// set the elements of the expression
					WebElementHelper.addToElementsCollection(selectedElements, eids.get(k).getAsString());
				}				
			}					
		}	
					
		// set the selector expression
		startDelta(delta, 111, selectorKey, DssXmlRWManipulationChangeControlCondition); // JS_UP_CONTROL_SET_EXPRESSION
		delta.addRawXML(exp.getXML(true));
		delta.endDelta();         
	}    
	
	/**
	 * Source and target form ids and target attribute ids are parallel lists split on 0x1E; one al
	 * element is written per target attribute, all with the same source attribute and the same
	 * unlink flag.
	 */
	public void applyAttributeLinkingHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// Linking strings use 0x1E as separator
		String unlinkAll = getJSONBoolean(json, "unlink") ? "1" : "0";
					
		String sourceKey = getJSONString(json, "srcAttrId");
		String[] sourceFormIDs = getJSONString(json, "srcFormId").split("\u001e");

		String targetKey = getJSONString(json, "tgtAttrId");
		String targetFormID = getJSONString(json, "tgtFormId");

		String[] targetAttrIDs = targetKey.split("\u001e");
		String[] targetFormIDs = targetFormID.split("\u001e");
		
		delta.startDelta(DssXmlRWManipulationEditDocumentLinks);

		delta.addChild("als");
			// The loop runs over target attribute ids and indexes both form id arrays with the
			// same i, so each must have at least as many parts; String.split drops trailing empty
			// parts, which shortens an array.
			for (int i = 0, len = targetAttrIDs.length; i < len; i++ ){
				delta.addChild("al");

				delta.addAttribute("fg", unlinkAll);	
				// source
				delta.addChild("at");
				delta.addAttribute("atid", sourceKey);
				delta.addAttribute("frmid", sourceFormIDs[i]);
				delta.closeElement();
				// target
				delta.addChild("at");
				delta.addAttribute("atid", targetAttrIDs[i]);
				delta.addAttribute("frmid", targetFormIDs[i]);
				delta.closeElement();	
				delta.closeElement();
			}


		delta.endDelta();
	}
	
	/**
	 * Removes a source table with method 117 inside a dataset manipulation; apc 1 is written
	 * before the manipulations.
	 */
	public void deleteEMMATableHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationDatasetManipulation);
		delta.addValueTag("rw_data_set_id", getJSONString(json, "dsid"));
		delta.addValueTag("apc", 1);

		delta.addChild("report_manipulations");
		delta.addChild("report_manipulation");
		delta.addValueTag("report_manipulation_method", 117); // JS_RM_REMOVE_SOURCE_TABLE

		delta.addChild("ts");
		delta.addChild("stb");   
		// Only the ID is really needed for removal
		delta.addAttribute("did", getJSONString(json, "tbid"));
		// The two closes end stb and ts; the next ends report_manipulation, so the accept flags go
		// into report_manipulations.
		delta.closeElement();
		delta.closeElement();

		delta.closeElement();
		
		delta.addValueTag("accept_partial_result", 1);
		delta.addValueTag("accept_sql_manipulation", 1);
		delta.closeElement();
		delta.endDelta();		
	}
	
	public void changeEMMAMappingHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		delta.startDelta(DssXmlRWManipulationDatasetManipulation);
        delta.addValueTag("rw_data_set_id", getJSONString(json, "dsid"));
        delta.addValueTag("apc", 1);

        delta.addChild("report_manipulations");
        delta.addChild("report_manipulation");
        delta.addValueTag("report_manipulation_method", 119); // JS_RM_SET_CUBE_MAPPING
        delta.addValueTag("is_doc_dsm", "1");
        delta.addChild("set_cube_mapping");
        delta.addAttribute("tbid", getJSONString(json, "tbid"));
        
        // crb is written only when non-empty.
        String crb = getJSONString(json, "crb");
        if (crb !=null && StringUtils.isNotEmpty(crb))
        	delta.addAttribute("crb", crb);

        delta.addChild("cube_map");

        // mapping is inserted as raw XML inside cube_map; the three closes end cube_map,
        // set_cube_mapping and report_manipulation.
        delta.addRawXML(getJSONString(json, "mapping"));
        delta.closeElement();
        delta.closeElement();
        delta.closeElement();
        delta.addValueTag("accept_partial_result", 1);
        delta.addValueTag("accept_sql_manipulation", 1);
        delta.closeElement();

        delta.endDelta();	
	}
	
    /**
     * Each epm entry becomes an e element holding epmk (one ob per key object, with its did) and
     * epmv (value entries, each with an es list of key entries and an optional v).
     */
    public void updateElementsPropertiesMapHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {        	
    	delta.startDelta(DssXmlRWManipulationUpdateElementColorMappings);
	
		JsonArray epmsJson = json.getAsJsonArray("epm");
	
		delta.addChild("epm");
	
		for (int i = 0, len = epmsJson.size(); i < len; i++) {
			JsonObject eJson = epmsJson.get(i).getAsJsonObject();
			delta.addChild("e");
		
			JsonArray epmkJson = eJson.getAsJsonArray("epmk");
			delta.addChild("epmk");
					
			for (int j = 0, len2 = epmkJson.size(); j < len2; j++) {
				JsonObject obJson = epmkJson.get(j).getAsJsonObject();	
				delta.addChild("ob");
				JsonObject object = getJSONObject(obJson, "ob");
				delta.addAttribute("did", getJSONString(object, "did"));
				delta.closeElement();
			}
					
			delta.closeElement();	
		
			JsonArray epmvJson = eJson.getAsJsonArray("epmv");
			delta.addChild("epmv");
			for (int j = 0, len2 = epmvJson.size(); j < len2; j++) {
				JsonObject jsonObject = epmvJson.get(j).getAsJsonObject();							 
				delta.addChild("e"); // elementPropertiesValueEntry

				JsonArray chn = jsonObject.get("k").getAsJsonObject().getAsJsonArray("chn");
				delta.addChild("es");
				
				for (int k = 0, len3 = chn.size(); k < len3; k++) {
					JsonObject chnJson = chn.get(k).getAsJsonObject();                      		
					delta.addChild("e"); // elementPropertiesKeyEntry
					
					// emt 2 writes emt plus either an mt child or an ei; emt 1 writes ei and an at
					// child; any other emt leaves the key entry empty.
					int emt = getJSONInt(chnJson, "emt");
					if (emt == 2) { // keyTypeMetricValue
						delta.addAttribute("emt", emt);
						if (chnJson.has("mt")) {
							JsonObject mt = getJSONObject(chnJson, "mt");	
							delta.addChild("mt");		
							delta.addAttribute("did", getJSONString(mt, "did"));	
							delta.addAttribute("tp", getJSONInt(mt, "tp"));	
							delta.addAttribute("ql", getJSONInt(mt, "ql"));													
							delta.closeElement();
						} else {
							delta.addAttribute("ei", getJSONString(chnJson, "ei"));						
						}
					} else if (emt == 1) { // keyTypeAttributeModel
						delta.addAttribute("ei", getJSONString(chnJson, "ei"));		
						JsonObject attForm = getJSONObject(chnJson, "at");						
						delta.addChild("at");		
						delta.addAttribute("did", getJSONString(attForm, "did"));
						delta.closeElement();
					}					
					delta.closeElement();	// end elementPropertiesKeyEntry
				}
						
				delta.closeElement();	// es
						
				if (jsonObject.has("v")) {
					JsonObject value = getJSONObject(jsonObject, "v");
					delta.addChild("v");	// elementPropertiesValue
					delta.addAttribute("vv", getJSONString(value, "vv"));							
					delta.closeElement();
				}			
				
				delta.closeElement();
			}
					
			// These close epmv and the outer e entry for this element.
			delta.closeElement(); 	
			delta.closeElement(); 	
		}
						
		delta.endDelta();
	}
    
	public void setJoinBehaviorHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// Dataset id, dataset type and the prm value all come from the request.
		delta.startDelta(DssXmlRWManipulationEditDataSet);
		delta.addValueTag("rw_data_set_id", getJSONString(json, "dsid"));
		delta.addValueTag("rw_data_set_type", getJSONInt(json, "dst"));
		delta.addValueTag("rw_prm", getJSONInt(json, "prm"));
		delta.endDelta();
	}
	
    /**
     * Status 3 with one element id for one group-by unit; flags are written only when above 0.
     */
    private void addGbDelta(RWDelta delta, int gbFlags, String gbKey, String elemId) {
    	delta.startDelta(DssXmlRWManipulationSetCurrentGroupByElement);
    	delta.addValueTag("rw_tree_type", 1); // REAL_TREE
    	if (gbFlags > 0)
    		delta.addValueTag("flags", gbFlags);
    	delta.addValueTag("rw_node_key", gbKey);
    	delta.addValueTag("element_status", 3);
    	delta.addValueTag("element_id", elemId);
    	delta.endDelta();
	}
    
	/**
	 * Reads both keys from the JSON by name and hands them to the node/control overload.
	 */
	private void startDelta(RWDelta delta, JsonObject json, int unitType, int opcode, String keyName, String keyName2) throws Exception {
		startDelta(delta, unitType, opcode, getJSONString(json, keyName), getJSONString(json, keyName2));
	}

    /**
     * Writes no rw_node_key: the key goes to rw_control_key for unit type 111 when non-null, or to
     * rw_field_key for other types of 100 or more; any other type, such as 0, adds no key tag.
     */
    private void startDelta(RWDelta delta, JsonObject json, int unitType, int opcode, String keyName) throws Exception {
    	String key = getJSONString(json, keyName);
    	delta.startDelta(opcode);
    	
    	if (unitType == 111 && key != null)
    		delta.addValueTag("rw_control_key", key);
    	else if (isField(unitType))
    		delta.addValueTag("rw_field_key", key);
    }
	
	/**
	 * rw_node_key is always written. For 111 with a non-null controlKey it adds rw_control_key;
	 * for other types of 100 or more the second key is written as rw_field_key instead.
	 */
	private void startDelta(RWDelta delta, int unitType, int opcode, String nodeKey, String controlKey) {
		delta.startDelta(opcode);
		delta.addValueTag("rw_node_key", nodeKey);
		
		if (unitType == 111 && controlKey != null)
			delta.addValueTag("rw_control_key", controlKey);
		else if (isField(unitType))
			delta.addValueTag("rw_field_key", controlKey);
	}
	
	/**
	 * Example: "N1" alone gives node key N1 and no control key; "a", 0x1E, "N1", 0x1E, "C1" gives
	 * node N1 and control C1; two parts give node N1 with a null control key. The split parts are
	 * returned.
	 */
	private String[] startDelta(RWDelta delta, int unitType, String key, int opcode) throws WebObjectsException {
		String nodeKey = null, controlKey = null;						
		String[] keysArray = key.split("\u001e");
			
		if (keysArray.length == 1) { // no control key
			nodeKey = key;
			
		} else { // selector
			nodeKey = keysArray[1];
			if (keysArray.length > 2 ) // in case control key is missing
				controlKey = keysArray[2];
		}		

		startDelta(delta, unitType, opcode, nodeKey, controlKey);
		
		return keysArray;
	}

	/**
	 * Fields are 100 and above; 111 also falls here, so callers test for 111 before calling this.
	 */
	private boolean isField(int type) {
		return type >= 100;
	}
	
	private boolean isNode(int type) {
		return type >= 50 && 
				type < 100;
	}

	private boolean isSection(int type) {
		return type < 50;
	}

	/**
	 * Values above 500 are divided by 10 (1110 becomes 111, 520 becomes 52), and 114 or 115 become
	 * 52; all others pass through unchanged.
	 */
	private int getUnitType(JsonObject unitJSON, String unitName) {
		int unitType = getJSONInt(unitJSON, unitName);

		if (unitType > 500) {
			unitType = unitType / 10;
			
		} else if (unitType == 114 || 
				unitType == 115) {
			unitType = 52;
		}
			
		return unitType;
	}

	/**
	 * The value chosen, 7 by default, 62 for unit type 111 and 17 for other field types, is passed
	 * to startDelta as the delta opcode, and the key is split the same way as key contexts.
	 */
	private void addFormatDelta(RWDelta delta, String controlKey, int unitType, WebFormat format, int formatType) throws WebObjectsException {
		int treeType = 7;
		
		if (unitType == 111) 
			treeType = 62;
		else if (isField(unitType))
			treeType = 17;
		
		startDelta(delta, unitType, controlKey, treeType);
		delta.addValueTag("rw_format_type", formatType);		
		format.generateDeltaBody(delta, false);		
		delta.endDelta();
	}
	
	/**
	 * The host only supplies the factory; generateFormatDelta does nothing, so format changes
	 * reach a delta only through the explicit generateDeltaBody calls in this class.
	 */
	private WebFormat newFormat(final WebObjectsFactory factory, int objectType, int formatType) {
		return (RWFormatFactory.createFormat(objectType, formatType, new WebFormatHost() {
			@Override
			public WebObjectsFactory getFactory() {
				return factory;
			}

			@Override
			public void generateFormatDelta(WebFormat format, WebPropertyObj obj) {
			}
        }));
	}
	
	/**
	 * Builds an element b with d from o and an optional go flag, adds children recursively, and
	 * serializes the document without declaration or indentation into the property value. Example:
	 * o "h" with one c child keyed K1 and l "50" gives b d="h" holding c k="K1" l="50" f="false".
	 */
	private void setXMLLayoutProperty(WebFormat formatObj, String groupName, String propName, JsonObject layoutJson) throws Exception {		
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = null;
        
		try {
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			WebObjectsException we = new WebObjectsException(e);
			// The configuration failure is logged as SEVERE, then rethrown wrapped in a
			// WebObjectsException.
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setXMLLayoutProperty",
					"EXCEPTION", we);
			throw we;
		}

		// create the xml doc to serialize
        Document newDoc = docBuilder.newDocument();
        Element baseElement = newDoc.createElement("b");
        newDoc.appendChild(baseElement);

		baseElement.setAttribute("d", layoutJson.get("o").getAsString());   
    	if (layoutJson.has("go"))
    		baseElement.setAttribute("go", Boolean.toString(getJSONBoolean(layoutJson, "go")));
   
        addXmlLayoutChild(newDoc, baseElement, layoutJson);
        
        DOMSupport domSupport = DOMSupport.newInstance();        
        SerializerParameters params = new SerializerParameters();
        params.setSystemId(null);
        params.setIndentation(0);
        params.setOmitXMLDeclaration(true);
        params.setEncoding(null);
        		
        formatObj.setValue(groupName, propName, domSupport.serialize(newDoc, params));
	}

	/**
	 * Children of type "c" (any case) become c elements with their k; anything else becomes a
	 * nested b filled by recursion. Each child gets l and f, with f defaulting to "false". A node
	 * without a children array is not handled.
	 */
	private void addXmlLayoutChild(Document doc, Element parent, JsonObject layoutJson) throws Exception {
		JsonArray children = layoutJson.getAsJsonArray("children");
		
		for (int i = 0, size = children.size(); i < size; i++) {
			JsonObject child = children.get(i).getAsJsonObject();

			Element childEl;

			if ("c".equalsIgnoreCase(getJSONString(child, "t"))) {
				childEl = doc.createElement("c");
				childEl.setAttribute("k", getJSONString(child, "k"));
			} else {
				childEl = doc.createElement("b");	
				addXmlLayoutChild(doc, childEl, child);
			}

			childEl.setAttribute("l", getJSONString(child, "l"));
			childEl.setAttribute("f", getJSONString(child, "f", "false"));
			parent.appendChild(childEl);
		}											
	}

	/**
	 * Applies one property with special cases: null becomes "". Name also fills an empty panel
	 * (type 9) Title; widget ClassName and RSLPath go through enableWidget; IsApp "false" becomes
	 * "0" and anything else "-1".
	 */
	private void updateRWUnitProperty(WebFormat formatObj, int formatType, int type, String groupName, String propName,
			String value) throws WebObjectsException, WebObjectsException {	
		// in some case, the value could be null, but the server requires a empty string
		if (value == null)
			value = "";
		
		if ("FormattingAppearance".equals(groupName) && "Name".equals(propName)) {
			formatObj.setValue(groupName, propName, value);	
			
			// panels also take the name as title when they have none
			if (type == 9 && StringUtils.isEmpty(formatObj.getValue("FormattingView", "Title"))) {
				formatObj.setValue("FormattingView", "Title", value);				
			}			
		} else if (groupName.equalsIgnoreCase("FormattingWidget")) {
			if ( "ClassName".equals(propName)) {
				enableWidget(formatObj, groupName, propName, value);
			} else if ("RSLPath".equals(propName)) {
				enableWidget(formatObj, groupName, propName, value);
			} else if ("IsApp".equals(propName)) {
				String v = (value == null || "false".equalsIgnoreCase(value)) ? "0" : "-1";
				formatObj.setValue(groupName, propName, v);	
			} else {
				formatObj.setValue(groupName, propName, value);						
			}
		} else if (groupName.equalsIgnoreCase("FormattingTransitions") &&
			"Transition".equals(propName)) {
			
			// Transition "none" (any case) only disables transitions and keeps the stored
			// Transition; any other value enables them and stores it.
			if (value.equalsIgnoreCase("none")) {
				formatObj.setValue("FormattingTransitions", "Enable", "0");
			} else {
				formatObj.setValue("FormattingTransitions", "Enable", "-1");
				formatObj.setValue(groupName, propName, value);				
			}
		} else {
			// Setting FillColor also resets FillStyle to "0", but only when the format already has
			// that property.
			if ("FillColor".equals(propName)) {
				formatObj.setValue(groupName, propName, value);	
				
				if (formatObj.hasProperty(groupName, "FillStyle")) {
					formatObj.setValue(groupName, "FillStyle", "0");
				}
			} else {
				formatObj.setValue(groupName, propName, value);					
			}
		}
	}

	/**
	 * "none" (any case) clears the value. A non-empty value enables the widget; an empty one
	 * disables it only when the other key, ClassName or RSLPath, is also empty. Example: clearing
	 * ClassName while RSLPath holds a path leaves Enable as it was.
	 */
	private void enableWidget(WebFormat formatObj, String group, String key, String value) throws WebObjectsException {
		// no value no enable
		if (value.equalsIgnoreCase("none")) {
			value = "";
		}

		formatObj.setValue(group, key, value);

		if (StringUtils.isEmpty(value)) {
			String testKey = "RSLPath".equals(key) ? "ClassName"
					: "RSLPath";
			if (StringUtils.isEmpty(formatObj.getValue(group, testKey)))
				formatObj.setValue(group, "Enable", "0");
		} else {
			formatObj.setValue(group, "Enable", "-1");
		}
	}

	/**
	 * Returns the second part when the key holds 0x1E, otherwise the whole key; for "a", 0x1E,
	 * "N1", 0x1E, "C1" it returns "N1".
	 */
	private String getUnitKey(String key ) {
		String unitKey = key;
		
		if (key.indexOf("\u001e") > -1) {
			String[] keysArray = key.split("\u001e");
			unitKey = keysArray[1];
		}
		
		return unitKey;
	}

	/**
	 * json is not read; the toggle is addressed only by the two keys passed in.
	 */
	private void addIncludeDelta(RWDelta delta, JsonObject json, String unitKey, String controlKey)
			throws WebObjectsException {
		delta.startDelta(DssXmlRWManipulationToggleCurrentSelectionOnControl);
		delta.addValueTag("rw_node_key", unitKey);
		delta.addValueTag("rw_control_key", controlKey);
		delta.endDelta();
	}	
	
	/**
	 * Uses String.split, so separator is a regular expression and trailing empty parts are
	 * dropped.
	 */
	private String[] splitArray(JsonObject json, String name, String separator) {
		String array = getJSONString(json, name);	
		return array.split(separator);		
	}
	
	/**
	 * The value is read from the current session's user preferences as a string.
	 */
	private String getDpi(WebObjectsFactory factory) throws WebObjectsException {
		return factory.getIServerSession().getUserPreferences().getValue("dpiConversion");
	}
	
	/**
	 * Builds one form change for a derived attribute with types "2" and an action bitmask: add is
	 * 5, delete 2, and update combines 0x20 for a name, 0x04 for a formula and 0x40 for bft above
	 * 0. Example: an update with name and formula gives 0x24, which is 36.
	 */
	private void generateDAFormUpdateDelta(String attrId, String dsid, boolean tokenStream, RWDelta delta,
			JsonObject json, int operation, WebObjectsFactory factory) throws WebObjectsException {
		delta.startDelta(DssXmlRWManipulationUpdateDerivedAttributeOnDataset);
		delta.addValueTag("rw_data_set_id", dsid);
		delta.addValueTag("rw_data_set_type", 3); // DssXMlDSSIdentifier
		delta.addValueTag("attribute_id", attrId);

		delta.addValueTag("types", "2");
		
		String n = getJSONString(json, "n");
		String frmid = getJSONString(json, "did");
		String formula = getJSONString(json, "formula");
		int bft = getJSONInt(json, "bft", -1);
		
		// The formula is replaced by its token-stream XML before the action is computed, so the
		// formula bit depends on the parsed XML.
		if (tokenStream) {
			WebParsedTokenStreamParser parser = new WebParsedTokenStreamParser(factory, WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.SHORT, formula, null);
			parser.parse(); 
			formula = parser.getTokenStreamXML();		
		}

		// operation: 1 = update, 2 = add, 3 = delete
		int action = 0;
		if (operation == 2) {
			action |= 5;
		} else if (operation == 3) {
			action |= 2;
		} else if (operation == 1) {
			if (StringUtils.isNotEmpty(n)) 
				action |= 0x20;
			if (StringUtils.isNotEmpty(formula)) 
				action |= 0x04;
			if (bft > 0)
				action |= 0x40;
		}
		
		delta.addChild("base_form_formula");		
		
		if (StringUtils.isNotEmpty(n)) 
			 delta.addAttribute("n", n);
	
		if (StringUtils.isNotEmpty(frmid)) 
			 delta.addAttribute("frmid", frmid);

		if (bft > 0)
			delta.addAttribute("bft", bft);
		
		if (tokenStream)
			delta.addAttribute("itknstrm", "1"); // is TokenStream
		
		delta.addAttribute("ac", action);
		
		// An empty formula writes no body; token-stream XML goes in raw, plain formulas as text.
		if (StringUtils.isNotEmpty(formula)) {
			if (tokenStream)
				delta.addRawXML(formula);
			else
				delta.addText(formula);
		}

		delta.closeElement(); //base_form_formula
		delta.closeElement();
	}

    /**
     * Dataset tags are written only when both datasetId and datasetType are non-empty; types 6
     * marks a number format change written under rwfmt by addNumberFormaterToDelta.
     */
    public void numberFormatHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
        String datasetId = getJSONString(json, "datasetId");
        String datasetType = getJSONString(json, "datasetType");
        String unitId = getJSONString(json, "unitId");
        int unitType = getJSONInt(json, "unitType");
        delta.startDelta(DssXMLRWManipulationEditDocumentUnitProperty);
        if (!datasetId.isEmpty() && !datasetType.isEmpty()) {
            delta.addValueTag("rw_data_set_id", datasetId);
            delta.addValueTag("rw_data_set_type", datasetType);
        }
        delta.addValueTag("unit_id", unitId);
        delta.addValueTag("unit_type", unitType);
        delta.addValueTag("types", 6);
        addNumberFormaterToDelta(delta, json, "rwfmt");    
        delta.endDelta();
    }

    /**
     * Writes a FormattingNumber prs element under unitName. Category -3 writes defaults for
     * Category and Format instead of values; other categories add their own properties. Example:
     * category 1 writes Category, Format, DecimalPlaces, CurrencySymbol, CurrencyPosition and
     * NegativeNumbers.
     */
    public static void addNumberFormaterToDelta(RWDelta delta, JsonObject formatJSON, String unitName) {
    	delta.addChild(unitName);
        delta.addChild("prs");
        delta.addAttribute("n", "FormattingNumber");

        int category = getJSONInt(formatJSON, PARAM_CATEGORY);
        // -3 resets category and format to their defaults
        if (category == -3) {
            addSetDefaultToDelta(delta, PROPERTY_CATEGORY, 1, 3);                     
            addSetDefaultToDelta(delta, PROPERTY_FORMAT, 6, 8);
        } else {
            addPropertyToDelta(delta, PROPERTY_CATEGORY, String.valueOf(category));
            addPropertyToDelta(delta, PROPERTY_FORMAT, getJSONString(formatJSON, PARAM_FORMAT));
        }

        switch (category) {
            case PARAM_CATEGORY_CURRENCY:
            	addPropertyToDelta(delta, PROPERTY_DECIMALPLACES, String.valueOf(getJSONInt(formatJSON, PARAM_DECIMAL_PLACES)));
            	addPropertyToDelta(delta, PROPERTY_CURRENCYSYMBOL, getJSONString(formatJSON, PARAM_CURRENCY_SYMBOL));
            	addPropertyToDelta(delta, PROPERTY_CURRENCYPOSITION, String.valueOf(getJSONInt(formatJSON, PARAM_CURRENCY_POSITION)));
            	addPropertyToDelta(delta, PROPERTY_NEGATIVENUMBERS, String.valueOf(getJSONInt(formatJSON, PARAM_NEGATIVE_NUMBERS)));
                break;
            case PARAM_CATEGORY_FIXED:
            	addPropertyToDelta(delta, PROPERTY_DECIMALPLACES, String.valueOf(getJSONInt(formatJSON, PARAM_DECIMAL_PLACES)));
            	addPropertyToDelta(delta, PROPERTY_THOUSANDSEPARATOR, String.valueOf(getJSONInt(formatJSON, PARAM_THOUSAND_SEPARATOR)));
            	addPropertyToDelta(delta, PROPERTY_NEGATIVENUMBERS, String.valueOf(getJSONInt(formatJSON, PARAM_NEGATIVE_NUMBERS)));
            	break;
            case PARAM_CATEGORY_PERCENTAGE:
            	addPropertyToDelta(delta, PROPERTY_DECIMALPLACES, String.valueOf(getJSONInt(formatJSON, PARAM_DECIMAL_PLACES)));
            	addPropertyToDelta(delta, PROPERTY_NEGATIVENUMBERS, String.valueOf(getJSONInt(formatJSON, PARAM_NEGATIVE_NUMBERS)));
            	break;
            case PARAM_CATEGORY_SCIENTIFIC:
            	addPropertyToDelta(delta, PROPERTY_DECIMALPLACES, String.valueOf(getJSONInt(formatJSON, PARAM_DECIMAL_PLACES)));
            	break;
            default:
            	break;
        }
    	// closeElements is given the same name opened at the start, closing back through prs to
    	// unitName.
    	delta.closeElements(unitName, true);
    }
    
    /**
     * One pr element with name and value, closed by name.
     */
    private static void addPropertyToDelta(RWDelta delta, String propertyName, String value) {
    	delta.addChild("pr");
    	delta.addAttribute("n", propertyName);
    	delta.addAttribute("v", value);
    	delta.closeElements("pr", true);
    }
    
    /**
     * One pr element that asks for the default: pri, dt from priUse and pru 1, with no v
     * attribute.
     */
    private static void addSetDefaultToDelta(RWDelta delta, String propName, int pri, int priUse) {
    	delta.addChild("pr");
    	delta.addAttribute("n", propName);
    	delta.addAttribute("pri", pri);
    	delta.addAttribute("dt", priUse);
    	delta.addAttribute("pru", 1);
    	delta.closeElements("pr", true);
    }
    
    public void setPreferredPaletteHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
    	// Only the palette id from pltid is sent, as an attribute of set_palette.
    	delta.startDelta(DssXmlRWManipulationSetPreferredPalette);
    	delta.addChild("set_palette");
    	delta.addAttribute("pltid", getJSONString(json, "pltid"));
    	delta.closeElement();
        delta.endDelta();
    }

	public void setPreferredThemeHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// Only the theme id from thmid is sent, as an attribute of set_theme.
		delta.startDelta(DssXmlRWManipulationSetPreferredTheme);
		delta.addChild("set_theme");
		delta.addAttribute("thmid", getJSONString(json, "thmid"));
		delta.closeElement();
	    delta.endDelta();
		
	}

	/**
	 * A value of -1 writes pru 1 with v "1"; any other value writes pru 0 with v as given, for
	 * example value 2 gives pru 0 and v "2".
	 */
	public void setAttributesJoinTypeHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		int unlinkValue = getJSONInt(json, "value") == -1 ? 1 : 0;
		
		delta.startDelta(DssXmlRWManipulationReportManipulation);
		delta.addValueTag("rw_tree_type", 1);
		delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
		
		delta.addChild("report_manipulation");
		delta.addValueTag("report_manipulation_method",38);
		delta.addChild("properties_xml");

		delta.addChild("prs");
		delta.addAttribute("did",	"A2185AB0DD7C11D29FE500C04F8E7129"); // DSSGUID_XTAB_STYLE_NAME
		delta.addAttribute("n",	"VLDB Select"); // PROP_XTAB_VLDB_PROP_NAME
		delta.addAttribute("dirty",	1);
		
		delta.addChild("pr");
		delta.addAttribute("n",	"Outer Join To Lookup Table");
		delta.addAttribute("dt",3); // VAL_INTGR
		delta.addAttribute("pdv",0);
		delta.addAttribute("pri",32); 
		delta.addAttribute("pru",unlinkValue != 0 ? 1 : 0);
		delta.addAttribute("dirty",1);

		delta.addAttribute("v", unlinkValue != 0 ? "1" : getJSONString(json, "value"));
		// Closes pr, prs, properties_xml and report_manipulation in one call before the delta
		// ends.
		delta.closeElements("report_manipulation",true);
		delta.endDelta();
	}
	
	/*
	 <m:UP_DOCUMENT_CHANGE_METRIC_PROPERTIES>
    <UP_VALUE name="rw_node_key">nodekey</UP_VALUE>
    <UP_VALUE name="rw_tree_type">1</UP_VALUE>
    <UP_VALUE name="unit_id">metricid</UP_VALUE>
    <UP_VALUE name="unit_type">4</UP_VALUE>
    <prs n="VLDB Select" did="A2185AB0DD7C11D29FE500C04F8E7129" dirty="1">
       <pr n="Metric Join Type" dt="1" v="2" pru="1" dirty="1"/>
    </prs>
</m:UP_DOCUMENT_CHANGE_METRIC_PROPERTIES>
	 */
	public void setMetricJoinTypeHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		// Same value rule as setAttributesJoinTypeHandler: -1 writes pru 1 and v "1". The dt
		// attribute is added only when dataType is 0 or more; it defaults to -1.
		int unlinkValue = getJSONInt(json, "value") == -1 ? 1 : 0;
		
		delta.startDelta(DssXmlRWManipulationSetUnitPropertiesInTargetFolder); // JS_UP_DOCUMENT_CHANGE_METRIC_PROPERTIES
		delta.addValueTag("rw_tree_type", 1); // RealTree
		delta.addValueTag("rw_node_key", getJSONString(json, "nodeKey"));
		delta.addValueTag("unit_id", getJSONString(json, "unitId"));
		delta.addValueTag("unit_type", getJSONInt(json, "unitType"));

		delta.addChild("properties_xml");
		delta.addChild("prs");
		delta.addAttribute("did",	"A2185AB0DD7C11D29FE500C04F8E7129"); // DSSGUID_XTAB_STYLE_NAME
		delta.addAttribute("n",	"VLDB Select"); // PROP_XTAB_VLDB_PROP_NAME
		delta.addAttribute("dirty",	1);
		
		delta.addChild("pr");
		delta.addAttribute("n",	"Metric Join Type"); 

		int dataType = getJSONInt(json, "dataType", -1);
		if (dataType >= 0) 
			delta.addAttribute("dt",dataType);
		
		delta.addAttribute("pru",unlinkValue != 0 ? 1 : 0);
		delta.addAttribute("dirty",1);

		delta.addAttribute("v", unlinkValue != 0 ? "1" : getJSONString(json, "value"));
		delta.closeElements("properties_xml", true);
		delta.endDelta();
	}
	
	/**
	 * With isVisualization true, elemList, keyContext and ctlKey are parallel lists split on 0x1F
	 * and must have equal lengths, or a WebObjectsException is thrown before any delta is written.
	 * Otherwise each holds one entry.
	 */
	public void setSelectorElementsHandler(RWDelta delta, JsonObject json, WebObjectsFactory factory) throws Exception {
		String[] elemList;
		String[] keyContext;
		String[] ctlKey;
		if (getJSONBoolean(json, "isVisualization")) {
			elemList = splitArray(json, "elemList", "\u001f");
			keyContext = splitArray(json, "keyContext", "\u001f");
			ctlKey = splitArray(json, "ctlKey", "\u001f");
			int elemCount = elemList.length;
			if (elemCount != keyContext.length) {
				throw new WebObjectsException("The length of keyContext is different from that of elemList");
			}
			if (elemCount != ctlKey.length) {
				throw new WebObjectsException("The length of ctlKey is different from that of elemList");
			}
		} else {
			elemList = new String[] { getJSONString(json, "elemList") };
			keyContext = new String[] { getJSONString(json, "keyContext") };
			ctlKey = new String[] { getJSONString(json, "ctlKey") };
		}

		for (int elemIdx = 0; elemIdx < elemList.length; elemIdx++) {
			startDelta(delta, 111, keyContext[elemIdx], DssXmlRWManipulationSetCurrentControlElements);
			// include defaults to true; only an explicit false adds nin "1".
			if (!getJSONBoolean(json, "include", true)) {
				delta.addValueTag("nin", "1");
			}
			
			delta.addChild("element_ids_collection");
			String elements = elemList[elemIdx];
			// Element ids are split on 0x1E by StringTokenizer, which skips empty tokens, so
			// doubled separators add no empty element_id tags.
			StringTokenizer element_tokens = new StringTokenizer(elements, "\u001e");
			while (element_tokens.hasMoreTokens()) {
				delta.addValueTag("element_id", element_tokens.nextToken());
			}
			delta.closeElement();
			delta.endDelta();
		}
	}
}
