/*
 * Converts a JSON batch of manipulation actions into XML elements written into an RWDelta.
 * handleActions opens one outer delta, then uses reflection to find a "<act>Handler" method for
 * each entry of the "actions" array and calls them in array order. Each handler reads its fields
 * from its own action object and appends one or more report_manipulation elements through the
 * startDelta/endDelta pair. The handlers share only the RWDelta being written and the static
 * region-to-format map, so output order follows action order. Thresholds, sorts and formatting use
 * helpers that build expressions and formats from the factory's object source.
 */
package com.ralrerix.web.objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.StringTokenizerWithEscape;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLNodeDimty;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import com.ralrerix.webapi.EnumDSSXMLReportManipulationMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

class TemplateManipulationBuilder extends com.ralrerix.web.objects.AbstractManipulationBuilder implements EnumDSSXMLReportManipulationMethod {

    /**
     * JSON keys shared by several handlers: unit id, unit type, unit position, the disable-only
     * flag, header depth and attribute form id.
     */
    private static String PARAM_UNIT_ID = "unitId";
    private static String PARAM_UNIT_TYPE = "unitType";
    private static String PARAM_UNIT_POS = "unitPos";
    private static String PARAM_UNIT_DISABLEONLY = "is_disableonly";
    private static String PARAM_DEPTH = "depth";
    private static String PARAM_ATT_FORMID = "attFormId";
    /**
     * Maps the region codes in a formatGridZone action's "regions" arrays to the format path
     * passed to newFormat; a code not in the map yields null as the path.
     */
    private static final Map<String, String> zoneRegionMap = new HashMap<String, String>();

    static {
        zoneRegionMap.put("h", "header_format");
        zoneRegionMap.put("g", "grid_format");
        zoneRegionMap.put("sh", "subtotal_header_format");
        zoneRegionMap.put("sg", "subtotal_grid_format");
    }

    /**
     * The whole batch is one delta, started with the report-manipulation method and closed only
     * after every action has been written. rw_node_key from "keyContext" is written once, before
     * any action output, and every handler appends inside this delta.
     */
    void handleActions(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        rwDelta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReportManipulation);
        rwDelta.addValueTag("rw_node_key", getJSONString(jsonObject, "keyContext"));
        // If the request has no "actions" array, getAsJsonArray returns null, so size() throws
        // before any action runs.
        JsonArray actions = jsonObject.getAsJsonArray("actions");
        int size = actions.size();
        for (int i=0; i < size; i++) {
            JsonObject action = actions.get(i).getAsJsonObject();
            String act = getJSONString(action, "act");
            // each action is dispatched to the "<act>Handler" method of this class
            Method m = TemplateManipulationBuilder.class.getDeclaredMethod(act+"Handler", RWDelta.class, JsonObject.class, WebObjectsFactory.class);
            m.invoke(this, rwDelta, action, factory);
        }
        rwDelta.endDelta();
    }

    /**
     * Unlike the other handlers, this writes rw_tree_type and rw_node_key ahead of the
     * report_manipulation element, then opens and closes that element itself with the literal
     * method code 137 instead of a named constant. The dataset id and its type 3 are written only
     * when "datasetId" is non-empty, and "widgetType" goes out as wtp.
     */
    public void createDefaultDropZonesHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        rwDelta.addValueTag("rw_tree_type", getJSONInt(jsonObject, "treeType"));
        String nodeKey = getJSONString(jsonObject, "nodeKey");
        rwDelta.addValueTag("rw_node_key", nodeKey);
        rwDelta.addChild("report_manipulation");
        rwDelta.addValueTag("report_manipulation_method", 137);
        String dsId = getJSONString(jsonObject, "datasetId");
        if(StringUtils.isNotEmpty(dsId)) {
            rwDelta.addValueTag("rw_data_set_id", dsId);
            rwDelta.addValueTag("rw_data_set_type", 3);
        }
        rwDelta.addValueTag("wtp", getJSONInt(jsonObject, "widgetType"));
        rwDelta.closeElement();
    }


    /**
     * Writes the consolidation id and derived element id from "oId" and "eId", and passes the
     * splice and expand integers through unchanged as is_spliced and can_expand.
     */
    @SuppressWarnings("unused")
    void setDEHierarchyOptionsHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        String oid= getJSONString(jsonObject, "oId");
        String eid = getJSONString(jsonObject, "eId");
        int splice = getJSONInt(jsonObject, "splice");
        int expand = getJSONInt(jsonObject, "expand");

        startDelta(rwDelta, DssXmlSetDerivedElementHierarchyOptionsOnManagedConsolidationObject);
        rwDelta.addValueTag("consolidation_id", oid);
        rwDelta.addValueTag("consolidation_element_id", eid);
        rwDelta.addValueTag("is_spliced", splice);
        rwDelta.addValueTag("can_expand", expand);
        endDelta(rwDelta);

    }

    /**
     * Creates a derived element on an attribute or a consolidation. A non-negative "funcVal" makes
     * it a quick calculation and adds function_type; a negative one makes it a quick list with no
     * function_type. The new element id is generated here with GUID_Generator and is never read
     * from the request.
     */
    @SuppressWarnings("unused")
    void addQuickDEHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        String deName = getJSONString(jsonObject, "deName");
        String oid = getJSONString(jsonObject, "oId");
        int tp = getJSONInt(jsonObject, "oTp");
        int depth = getJSONInt(jsonObject, "depth");
        String ordinalsStr = getJSONString(jsonObject, "ordinals");
        int[]   ordinals = getOrdinals(ordinalsStr);
        String pEid = getJSONString(jsonObject, "peId");
        int func = getJSONInt(jsonObject, "funcVal");

        // The unit type decides the id tag name (attribute_id or consolidation_id) and also the
        // attribute-only extras below: a pre-generated form id and add_allothers.
        boolean isAttr = tp == EnumDSSXMLObjectTypes.DssXmlTypeAttribute;

        String eid = GUID_Generator.getGUID();
        if (isAttr){
            String formID = GUID_Generator.getGUID();
            // For attributes, the new_object_ids block is written before startDelta, so it sits
            // ahead of the report_manipulation element rather than inside it.
            rwDelta.addChild("new_object_ids");
            rwDelta.addValueTag("new_object_id", formID);
            rwDelta.closeElement();
        }

        startDelta(rwDelta, func >=0 ? DssXmlReportManipulationAddQuickCalc : DssXmlReportManipulationAddQuickList);
        // Position is fixed at -1 for every quick derived element.
        int position = -1;
        rwDelta.addValueTag("position", position);
        rwDelta.addValueTag(isAttr ? "attribute_id" : "consolidation_id", oid);
        rwDelta.addValueTag("consolidation_element_id", eid);
        rwDelta.addValueTag("name", deName);

        // Only a positive slice id is written; 0 or a negative value leaves the tag out.
        int sliceID = getJSONInt(jsonObject, "sliceId");
        if (sliceID > 0)
            rwDelta.addValueTag("slice_id", sliceID);

        rwDelta.addValueTag("depth", depth);

    	// Raw open and close tags wrap the ordinals, so each parsed ordinal becomes one ordinal
    	// child. For "2,5" the collection holds ordinal 2, then ordinal 5. An empty "ordinals"
    	// string still writes the empty collection.
    	rwDelta.addRawXML("<element_ordinals_collection>");
        for (int i = 0; i < ordinals.length; i++) {
    	    rwDelta.addValueTag("ordinal", ordinals[i]);
		}
    	rwDelta.addRawXML("</element_ordinals_collection>");

        // The parent element block is written only when "peId" is non-empty. Its e child carries
        // the parent's art value, display name, id, ra_level and a fixed emt of 1.
        if (StringUtils.isNotEmpty(pEid)) {
            String pName = getJSONString(jsonObject, "peName");
            int pArt = getJSONInt(jsonObject, "art");
            int pLevel = getJSONInt(jsonObject, "peLevel");
        	rwDelta.addRawXML("<parent_element>");
        	rwDelta.addChild("e");
        	rwDelta.addAttribute("art", pArt);
        	rwDelta.addAttribute("disp_n", pName);
        	rwDelta.addAttribute("ei", pEid);
        	rwDelta.addAttribute("emt", 1);
        	rwDelta.addAttribute("ra_level", pLevel);
        	rwDelta.closeElement();
        	rwDelta.addRawXML("</parent_element>");
        }

        if (func >= 0)
        	rwDelta.addValueTag("function_type", func);

        if (isAttr)
        	rwDelta.addValueTag("add_allothers", 1);

		endDelta(rwDelta);        
    }

    /**
     * Removes a derived element addressed by consolidation id, depth and only the first ordinal;
     * later ordinals in the list are ignored. The list must hold at least one value, because an
     * empty string gives a zero-length array.
     */
    @SuppressWarnings("unused")
    void removeQuickDEHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        String oid = getJSONString(jsonObject, "oId");
        int depth = getJSONInt(jsonObject, "depth");
        String ordinalsStr = getJSONString(jsonObject, "ordinals");
        int[]   ordinals = getOrdinals(ordinalsStr);

        startDelta(rwDelta, DssXmlReportManipulationRemoveDE);
        rwDelta.addValueTag("consolidation_id", oid);
        rwDelta.addValueTag("depth", depth);
        rwDelta.addValueTag("ordinal", ordinals[0]);
        endDelta(rwDelta);
    }

    
	/**
	 * Formats a derived element: opens format_xml inside the manipulation and lets
	 * RWManipulationBuilder.addNumberFormaterToDelta fill it from this action's fields, using the
	 * grid_format path.
	 */
	void editQuickDECalculationNumberFormatHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
	    String oid = getJSONString(jsonObject, "oId");
	    String deId = getJSONString(jsonObject, "deId");

	    startDelta(rwDelta, DssXmlFormatDerivedElementOnManagedConsolidationObject);
	    rwDelta.addValueTag("consolidation_id", oid);
	    rwDelta.addValueTag("consolidation_element_id", deId);
	    rwDelta.addChild("format_xml");
	    RWManipulationBuilder.addNumberFormaterToDelta(rwDelta, jsonObject, "grid_format");
	    endDelta(rwDelta);
	}



	/**
	 * Renames a quick list derived element, addressed like removeQuickDE by consolidation id,
	 * depth and the first ordinal.
	 */
	void editQuickDEListHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
    	String name = getJSONString(jsonObject, "deName");
        String oid = getJSONString(jsonObject, "oId");
        int depth = getJSONInt(jsonObject, "depth");
        String ordinalsStr = getJSONString(jsonObject, "ordinals");
        int[]   ordinals = getOrdinals(ordinalsStr);
    
        startDelta(rwDelta, DssXmlReportManipulationEditQuickList);
        rwDelta.addValueTag("consolidation_id", oid);
        rwDelta.addValueTag("depth", depth);
        rwDelta.addValueTag("ordinal", ordinals[0]);
        rwDelta.addValueTag("name", name);
        endDelta(rwDelta);
    }

	/**
	 * Partial edit of a quick calculation. "deName", "funcVal" and "switchOrder" are optional,
	 * with null and -1 marking them absent, and each is written only when present. A request
	 * carrying only "switchOrder" 1 therefore writes switch_order and leaves name and
	 * function_type out. An explicit negative funcVal or switchOrder is treated as absent.
	 */
	void editQuickDECalculationHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        String name = (jsonObject.has("deName")) ? getJSONString(jsonObject, "deName") : null;
        String oid = getJSONString(jsonObject, "oId");
        int depth = getJSONInt(jsonObject, "depth");
        String ordinalsStr = getJSONString(jsonObject, "ordinals");
        int[]   ordinals = getOrdinals(ordinalsStr);
        int func = (jsonObject.has("funcVal")) ? getJSONInt(jsonObject, "funcVal") : -1;
        int swo = (jsonObject.has("switchOrder")) ? getJSONInt(jsonObject, "switchOrder") : -1;

        startDelta(rwDelta, DssXmlReportManipulationEditQuickCalc);
        rwDelta.addValueTag("consolidation_id", oid);
        rwDelta.addValueTag("depth", depth);
        rwDelta.addValueTag("ordinal", ordinals[0]);
        if (func >= 0)
        	rwDelta.addValueTag("function_type", func);
        if (swo >= 0)
        	rwDelta.addValueTag("switch_order", swo);
        if (name != null)
        	rwDelta.addValueTag("name", name);

        int sliceID = getJSONInt(jsonObject, "sliceId");
        if (sliceID > 0)
            rwDelta.addValueTag("slice_id", sliceID);


	    endDelta(rwDelta);
    }


	/**
	 * Splits a comma-separated list into ints. StringTokenizer skips empty tokens, so "1,,3" gives
	 * {1, 3} and "" gives an empty array. Tokens are not trimmed, so "1, 3" throws
	 * NumberFormatException on " 3".
	 */
	private int[] getOrdinals(String ordinalsStr) {
    	StringTokenizer st = new StringTokenizer(ordinalsStr, ",");
    	int[] ordinals = new int[st.countTokens()];
    	int i =0; 
    	while(st.hasMoreTokens()) {
			ordinals[i] =Integer.parseInt(st.nextToken());
    		i++;
    	}
    	return ordinals;
    }
    
    /**
     * Adds the attribute form named by "attFormId" at the index given by "unitPos".
     */
    void addFormHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        startDelta(rwDelta, DssXmlReportManipulationAddForm);
        String attrId = getJSONString(jsonObject, PARAM_UNIT_ID);
        String formId = getJSONString(jsonObject, PARAM_ATT_FORMID);
        int pos = getJSONInt(jsonObject, PARAM_UNIT_POS);

        rwDelta.addValueTag("attribute_id", attrId);
        rwDelta.addValueTag("form_id", formId);
        rwDelta.addValueTag("index", pos);
        endDelta(rwDelta);
    }
    
    void removeFormHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        startDelta(rwDelta, DssXmlReportManipulationRemoveForm);
        String attrId = getJSONString(jsonObject, PARAM_UNIT_ID);
        String formId = getJSONString(jsonObject, PARAM_ATT_FORMID);

        rwDelta.addValueTag("attribute_id", attrId);
        rwDelta.addValueTag("form_id", formId);

        endDelta(rwDelta);
    }
    
    /**
     * Chooses the manipulation by what was dropped. A non-empty form id adds that form to the
     * attribute at unitPos. A metric or aggregate metric unit is added with AddMetric. Anything
     * else is pivoted to the "axis" value at unitPos; in that case unit id and type are left out
     * when the id is empty, so only axis and position are written.
     */
    void pivotHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        String formId = getJSONString(jsonObject, PARAM_ATT_FORMID);;
        String unitId = getJSONString(jsonObject, PARAM_UNIT_ID);;
        int unitType = getJSONInt(jsonObject, PARAM_UNIT_TYPE);
        if (StringUtils.isNotEmpty(formId)) {
        	startDelta(rwDelta, DssXmlReportManipulationAddForm);
            rwDelta.addValueTag("attribute_id", unitId);
            rwDelta.addValueTag("form_id", formId);
            rwDelta.addValueTag("index", getJSONInt(jsonObject, PARAM_UNIT_POS));
        } else {
            if (unitType == EnumDSSXMLObjectTypes.DssXmlTypeMetric || unitType == EnumDSSXMLObjectTypes.DssXmlTypeAggMetric){ 
                startDelta(rwDelta, DssXmlReportManipulationAddMetric);
                rwDelta.addValueTag("unit_id", unitId);
                rwDelta.addValueTag("unit_type", unitType);
                rwDelta.addValueTag("unit_position", getJSONInt(jsonObject, PARAM_UNIT_POS));
            }else {
            	startDelta(rwDelta, DssXmlReportManipulationPivotUnit);
            	if(StringUtils.isNotEmpty(unitId)) {
                    rwDelta.addValueTag("unit_id", unitId);
                    rwDelta.addValueTag("unit_type", unitType);
            	}
                rwDelta.addValueTag("axis_name", getJSONInt(jsonObject, "axis"));
                rwDelta.addValueTag("unit_position", getJSONInt(jsonObject, PARAM_UNIT_POS));
            }
        }
        endDelta(rwDelta);
    }

    /**
     * These three subtotal handlers read no fields; each writes a single manipulation holding only
     * its method code.
     */
    public void showDefinedSubtotalsHandler(RWDelta rwDelta, JsonObject params, WebObjectsFactory factory) throws Exception{
        startDelta(rwDelta, DssXmlReportManipulationShowSubtotals);
        endDelta(rwDelta);
    }

    public void hideDefinedSubtotalsHandler(RWDelta rwDelta, JsonObject params, WebObjectsFactory factory) throws Exception{
        startDelta(rwDelta, DssXmlReportManipulationHideSubtotals);
        endDelta(rwDelta);
    }
    
    public void clearAllSubtotalsHandler(RWDelta rwDelta, JsonObject params, WebObjectsFactory factory) throws Exception{
        startDelta(rwDelta, DssXmlReportManipulationRemoveSubtotals);
        endDelta(rwDelta);
    }
    
    /**
     * Writes one FormatAxis manipulation per region of each "axis" entry, then one FormatUnit
     * manipulation per region of each "units" entry, so axes always come first. Each manipulation
     * gets a new format for its region's path with the same "props" applied. Two regions on each
     * of three units therefore give six FormatUnit elements with identical properties.
     */
    void formatGridZoneHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        JsonObject fmt = jsonObject.get("props").getAsJsonObject();
        JsonArray units = jsonObject.getAsJsonArray("units");
        JsonArray axis = jsonObject.getAsJsonArray("axis");
        
        
        for (int k = 0; k < axis.size(); k++) {
            JsonObject unit = axis.get(k).getAsJsonObject();
            JsonArray regions = unit.getAsJsonArray("regions");
            for (int j = 0; j < regions.size(); j++) {
                String zone = regions.get(j).getAsString();
                startDelta(rwDelta, DssXmlReportManipulationFormatAxis);
                rwDelta.addValueTag("axis_name", getJSONInt(unit, "axis"));
                rwDelta.addChild("format_xml");
                // The region code picks the format path through zoneRegionMap. The format is
                // filled from props and then written explicitly with generateDeltaBody, because
                // the host built by newFormat writes nothing itself.
                WebFormat format = newFormat(factory, zoneRegionMap.get(zone));
                addFormatProperties(fmt, format);
                format.generateDeltaBody(rwDelta, false);
                rwDelta.closeElements("format_xml", true);
                endDelta(rwDelta);
            }
        }
            
        for (int i = 0; i < units.size(); i++) {
            JsonObject unit = units.get(i).getAsJsonObject();
            JsonArray regions = unit.getAsJsonArray("regions");
            for (int j = 0; j < regions.size(); j++) {
                String zone = regions.get(j).getAsString();
                startDelta(rwDelta, DssXmlReportManipulationFormatUnit);
                rwDelta.addValueTag("unit_id", getJSONString(unit, PARAM_UNIT_ID));
                rwDelta.addValueTag("unit_type", getJSONInt(unit, PARAM_UNIT_TYPE));
                rwDelta.addChild("format_xml");
                WebFormat format = newFormat(factory, zoneRegionMap.get(zone));
                addFormatProperties(fmt, format);
                format.generateDeltaBody(rwDelta, false);
                rwDelta.closeElements("format_xml", true);
                endDelta(rwDelta);          
            }
        }
    }

    /**
     * Number formatting for a single unit always uses the grid_format path; unlike formatGridZone
     * it does not read any regions.
     */
    void numberFormatHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        String unitId = getJSONString(jsonObject, PARAM_UNIT_ID);
        int unitType = getJSONInt(jsonObject, PARAM_UNIT_TYPE);
        startDelta(rwDelta, DssXmlReportManipulationFormatUnit);
        rwDelta.addValueTag("unit_id", unitId);
        rwDelta.addValueTag("unit_type", unitType);
        rwDelta.addChild("format_xml");
        RWManipulationBuilder.addNumberFormaterToDelta(rwDelta, jsonObject,"grid_format");
        endDelta(rwDelta);
    }
    
    /**
     * Sets one property: a prs set named by "prs" holding a single pr with name "pr" and value
     * "v". The three closeElement calls close pr, prs and properties_xml in turn, so endDelta then
     * closes the manipulation element itself.
     */
    void putPropertiesHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        startDelta(rwDelta, DssXmlReportManipulationPutProperties);
        rwDelta.addChild("properties_xml");

        rwDelta.addChild("prs");
        rwDelta.addAttribute("n", getJSONString(jsonObject, "prs"));
        rwDelta.addChild("pr");
        rwDelta.addAttribute("n", getJSONString(jsonObject, "pr"));
        rwDelta.addAttribute("v", getJSONString(jsonObject, "v"));
        rwDelta.closeElement();
        rwDelta.closeElement();
        rwDelta.closeElement();
        endDelta(rwDelta);
    }
    
    /**
     * Removes the threshold whose index "tid" is written as the ix attribute, from the given unit.
     */
    void clearThresholdHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        String unitId = getJSONString(jsonObject, PARAM_UNIT_ID);
        int unitType = getJSONInt(jsonObject, PARAM_UNIT_TYPE);

        startDelta(rwDelta, DSSXmlReportManipulationRemoveThreshold);

        rwDelta.addValueTag("unit_id", unitId);
        rwDelta.addValueTag("unit_type", unitType);
        rwDelta.addChild("threshold");
        rwDelta.addAttribute("ix", getJSONInt(jsonObject, "tid"));
        rwDelta.closeElement();
    
        endDelta(rwDelta);
    }
    

    /**
     * Shared body for adding or removing a drop zone unit. The method argument selects which, and
     * also which extra tag is written: ax for add, is_disableonly for remove. rw_tree_type 1 is
     * written before the manipulation element opens.
     */
    void editDropZone(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory, int method) throws Exception {
        rwDelta.addValueTag("rw_tree_type", 1);
        startDelta(rwDelta, method);
        String dsId = getJSONString(jsonObject, "datasetId");
        if(StringUtils.isNotEmpty(dsId)) {
            rwDelta.addValueTag("rw_data_set_id", dsId);
            rwDelta.addValueTag("rw_data_set_type", 3);
        }
        rwDelta.addValueTag("dropzone", getJSONInt(jsonObject, "zoneId"));
        // Optional fields are written only when set: unit id when non-empty, unit type and unit
        // position when greater than zero (so a position of 0 is never sent), and condense when
        // non-empty.
        if(StringUtils.isNotEmpty(getJSONString(jsonObject, "unitId"))) {
            rwDelta.addValueTag("unit_id", getJSONString(jsonObject, "unitId"));
        }
        int unitType = getJSONInt(jsonObject, "unitType");
        if (unitType > 0) {
            rwDelta.addValueTag("unit_type", unitType);
        }
        if(getJSONInt(jsonObject, "unitPos") > 0) {
            rwDelta.addValueTag("unit_position", getJSONInt(jsonObject, "unitPos"));
        }
        if(method == DssxmlReportManipulationAddDropZoneUnit) {
            rwDelta.addValueTag("ax", getJSONInt(jsonObject, "ax")); 
        } else if(method == DssxmlReportManipulationRemoveDropZoneUnit) {
            rwDelta.addValueTag("is_disableonly", getJSONInt(jsonObject, "is_disableonly"));
        }
        
        String condense = getJSONString(jsonObject, "condense");
        if(condense!=null && !condense.isEmpty()) {
            rwDelta.addValueTag("condense", condense);
        }
        
        endDelta(rwDelta);
    }
    
    void addDropZoneUnitHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        editDropZone(rwDelta, jsonObject, factory, DssxmlReportManipulationAddDropZoneUnit);
    }
    
    void removeDropZoneUnitHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        editDropZone(rwDelta, jsonObject, factory, DssxmlReportManipulationRemoveDropZoneUnit);
    }
    
    /**
     * Runs in three steps: force width scenario 3 with header and grid widths of 100, then set the
     * width, then write a PutProperties manipulation. With "ec" false the width goes to the metric
     * (metric_id) or to the header at the given depth. With "ec" true it goes only into the
     * ColumnWidthProperties/ExtraWidth property. The PutProperties manipulation is written either
     * way, and is empty when ec is false.
     */
    void resizeXtabColumnHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        String unitId = getJSONString(jsonObject, PARAM_UNIT_ID);
        int unitType = getJSONInt(jsonObject, PARAM_UNIT_TYPE);
        int width = getJSONInt(jsonObject, "width");
        // Depth is clamped to at least 1, so a depth of 0 or -2 is sent as header_depth 1.
        int depth = Math.max(getJSONInt(jsonObject, PARAM_DEPTH), 1);
        boolean isExtraColumnWidth = getJSONBoolean(jsonObject, "ec");

        rwDelta.addValueTag("rw_tree_type", 1);
        startDelta(rwDelta, DssXmlReportManipulationSetWidthColumnScenario);
        rwDelta.addValueTag("width_scenario", 3);
        rwDelta.addValueTag("header_width", 100);
        rwDelta.addValueTag("grid_width", 100);
        endDelta(rwDelta);

        if(!isExtraColumnWidth) {
            if (unitType == EnumDSSXMLObjectTypes.DssXmlTypeMetric){
                startDelta(rwDelta, DssXmlReportManipulationSetWidthMetric);
                rwDelta.addValueTag("metric_id", unitId);
            } else {
                // Non-metric units set the header width; unit id and type are left out when the id
                // is empty.
                startDelta(rwDelta, DssXmlReportManipulationSetWidthHeader);
                if(StringUtils.isNotEmpty(unitId)) {
                    rwDelta.addValueTag("unit_id", unitId);
                    rwDelta.addValueTag("unit_type", unitType);
                }
                rwDelta.addValueTag("header_depth", depth);
            }
            rwDelta.addValueTag("width", width);
            endDelta(rwDelta);
        }
        
        startDelta(rwDelta, DssXmlReportManipulationPutProperties); 

        if (isExtraColumnWidth) {
            rwDelta.addChild("properties_xml");

            rwDelta.addChild("prs");
            rwDelta.addAttribute("n", "ColumnWidthProperties");
            rwDelta.addChild("pr");
            rwDelta.addAttribute("n", "ExtraWidth");
            rwDelta.addAttribute("v", width);
            rwDelta.closeElement();
            rwDelta.closeElement();
            rwDelta.closeElement();
        }
        endDelta(rwDelta);
    }

    /**
     * Same steps as resizeXtabColumn, except that no width-scenario manipulation is written first.
     */
    void changeXtabColumnWidthHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        String unitId = getJSONString(jsonObject, PARAM_UNIT_ID);
        int unitType = getJSONInt(jsonObject, PARAM_UNIT_TYPE);
        int width = getJSONInt(jsonObject, "width");
        int depth = Math.max(getJSONInt(jsonObject, PARAM_DEPTH), 1);
        boolean isExtraColumnWidth = getJSONBoolean(jsonObject, "ec");

        if(!isExtraColumnWidth) {
            if (unitType == EnumDSSXMLObjectTypes.DssXmlTypeMetric){
                startDelta(rwDelta, DssXmlReportManipulationSetWidthMetric);
                rwDelta.addValueTag("metric_id", unitId);
            }else {
                startDelta(rwDelta, DssXmlReportManipulationSetWidthHeader);
                if(StringUtils.isNotEmpty(unitId)) {
                    rwDelta.addValueTag("unit_id", unitId);
                    rwDelta.addValueTag("unit_type", unitType);
                }
                rwDelta.addValueTag("header_depth", depth);
            }
            rwDelta.addValueTag("width", width);
            endDelta(rwDelta);
        }
        
        startDelta(rwDelta, DssXmlReportManipulationPutProperties); 
        if (isExtraColumnWidth) {
            rwDelta.addChild("properties_xml");

            rwDelta.addChild("prs");
            rwDelta.addAttribute("n", "ColumnWidthProperties");
            rwDelta.addChild("pr");
            rwDelta.addAttribute("n", "ExtraWidth");
            rwDelta.addAttribute("v", width);
            rwDelta.closeElement();
            rwDelta.closeElement();
            rwDelta.closeElement();
        }
        endDelta(rwDelta);
    }
    
    /**
     * Sets the column width scenario from "value"; the fixed widths of 100 are the same ones
     * resizeXtabColumn sends.
     */
    void changeXtabColWidthScenarioHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        int value = getJSONInt(jsonObject, "value");
        startDelta(rwDelta, DssXmlReportManipulationSetWidthColumnScenario);
        rwDelta.addValueTag("width_scenario", value);
        if(value==3) { //width scenario 3 also sends header and grid widths
            rwDelta.addValueTag("header_width", 100);
            rwDelta.addValueTag("grid_width", 100);
        }
        endDelta(rwDelta);
    }
    
    /**
     * Row heights reuse the width tags: the scenario goes out as width_scenario under the
     * row-scenario method code.
     */
    void changeXtabRowHeightScenarioHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        startDelta(rwDelta, DssXmlReportManipulationSetWidthRowScenario);
        int value = getJSONInt(jsonObject, "value");
        rwDelta.addValueTag("width_scenario", value);
        if (value == 3) { //width scenario 3 also sends the height as grid width
            rwDelta.addValueTag("grid_width", getJSONInt(jsonObject, "height"));       
        }
        endDelta(rwDelta);      
    }
    
    /**
     * A metric with no "axis" (the default -1) is added with AddMetric. A metric with an axis, or
     * any other unit, goes through AddUnit. axis_name is written only for an axis of 0 or more.
     */
    void addUnitHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
    	int tp = getJSONInt(jsonObject, PARAM_UNIT_TYPE);
        int axis = getJSONInt(jsonObject, "axis", -1);
        startDelta(rwDelta, tp == EnumDSSXMLObjectTypes.DssXmlTypeMetric && axis == -1 ? DssXmlReportManipulationAddMetric : DssXmlReportManipulationAddUnit);
        rwDelta.addValueTag("unit_id", getJSONString(jsonObject, PARAM_UNIT_ID));
        rwDelta.addValueTag("unit_type", tp);
        if (axis >= 0) {
        	rwDelta.addValueTag("axis_name", axis);
        }
        rwDelta.addValueTag("unit_position", getJSONInt(jsonObject, PARAM_UNIT_POS));
        String dsId = getJSONString(jsonObject, "dsId");
        if(StringUtils.isNotEmpty(dsId)) {
            rwDelta.addValueTag("rw_data_set_id", dsId);
            rwDelta.addValueTag("rw_data_set_type", 3);
        }
        // Only an "isUngroup" of exactly 1 writes un_group, together with the consolidation id
        // from "deId".
        int isUngroup = getJSONInt(jsonObject, "isUngroup");
        if (isUngroup ==  1) {
            String consolidationId = getJSONString(jsonObject, "deId");
            rwDelta.addValueTag("un_group", isUngroup);
            rwDelta.addValueTag("consolidation_id", consolidationId);
        }
        endDelta(rwDelta);
    }
    
    /**
     * is_disableonly is written only when the flag is exactly 1; any other value leaves the tag
     * out.
     */
    void removeUnitHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        startDelta(rwDelta, DssXmlReportManipulationRemoveUnit);
        rwDelta.addValueTag("unit_id", getJSONString(jsonObject, PARAM_UNIT_ID));
        rwDelta.addValueTag("unit_type", getJSONInt(jsonObject, PARAM_UNIT_TYPE));
        int isDisableOnly = getJSONInt(jsonObject, PARAM_UNIT_DISABLEONLY);
        if (isDisableOnly == 1) {
            rwDelta.addValueTag("is_disableonly", isDisableOnly);
        }
        endDelta(rwDelta);
    }
    
    /**
     * Uses the numeric method code 65 and a fixed unit_type of 4; only "unitId" is read from the
     * action.
     */
    void removeMetricLimitsHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        startDelta(rwDelta, 65);
        rwDelta.addValueTag("unit_id", getJSONString(jsonObject, PARAM_UNIT_ID));
        rwDelta.addValueTag("unit_type", 4);
        endDelta(rwDelta);
    }
    
    /**
     * Each subtotal type becomes its own UnitSubtotals manipulation. Every entry of "subtotalType"
     * is written with is_add true, then every entry of "clearSubtotalType" with is_add false. For
     * subtotalType [1, 3] and clearSubtotalType [2] that gives three manipulations: add 1, add 3,
     * remove 2. Both arrays must be present, even if empty.
     */
    void showTotalsHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        JsonArray[] totals = {jsonObject.getAsJsonArray("subtotalType"), jsonObject.getAsJsonArray("clearSubtotalType")};
        boolean[] isAdds = {true, false};
        for(int i = 0; i < 2; ++i) {
            JsonArray subtotalTypes = totals[i];
            int size = subtotalTypes.size();
            for(int ii=0; ii < size; ii++) {
                int subtotalType = subtotalTypes.get(ii).getAsInt();
                startDelta(rwDelta, DssXmlReportManipulationUnitSubtotals);
                rwDelta.addValueTag("unit_id", getJSONString(jsonObject, PARAM_UNIT_ID));
                rwDelta.addValueTag("unit_type", getJSONInt(jsonObject, PARAM_UNIT_TYPE));
                rwDelta.addValueTag("is_add", isAdds[i]);
                rwDelta.addValueTag("subtotal_type", subtotalType);
                endDelta(rwDelta);          
            }
        }
    }
    
    /**
     * Writes an axis subtotal manipulation for the given axis and subtotal type, with
     * subtotal_style fixed at 1.
     */
    void removeAxisTotalsHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        startDelta(rwDelta, DssXmlReportManipulationAxisSubtotals);
        rwDelta.addValueTag("axis_name", getJSONInt(jsonObject, "axis"));
        rwDelta.addValueTag("subtotal_style", 1);
        rwDelta.addValueTag("subtotal_type", getJSONInt(jsonObject, "subtotalType"));
        endDelta(rwDelta);
    }
    

    /**
     * When "isDynamicAlias" is true (it defaults to false), the name goes out as
     * unit_alias_parameter under ChangeMetricDynamicAlias. Otherwise it goes out as
     * unit_display_name under ChangeUnitDisplayName. Both forms leave unit_id out when "id" is
     * empty.
     */
    void renameUnitHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        boolean isDynamicAlias = getJSONBoolean(jsonObject, "isDynamicAlias", false);
        String id = getJSONString(jsonObject, "id");
        if (!isDynamicAlias){
            startDelta(rwDelta, DssXmlReportManipulationChangeUnitDisplayName);
            if(StringUtils.isNotEmpty(id)) {
                rwDelta.addValueTag("unit_id", id);
            }
            rwDelta.addValueTag("unit_type", getJSONInt(jsonObject, "type"));
            rwDelta.addValueTag("unit_display_name", getJSONString(jsonObject, "name"));
        }else {
            startDelta(rwDelta, DssXmlReportManipulationChangeMetricDynamicAlias);
            if(StringUtils.isNotEmpty(id)) {
                rwDelta.addValueTag("unit_id", id);
            }
            rwDelta.addValueTag("unit_type", getJSONInt(jsonObject, "type"));
            rwDelta.addValueTag("unit_alias_parameter", getJSONString(jsonObject, "name"));
        }
        endDelta(rwDelta);
    }

    /**
     * Expands or collapses one element addressed by a derived element or attribute id. A non-empty
     * "deId" takes precedence over "attId"; when both are empty, neither id tag is written. The
     * single ordinal is still wrapped in an element_ordinals_collection, the same shape addQuickDE
     * uses for a list.
     */
    void raExpandCollapseHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        String attID = getJSONString(jsonObject, "attId");
        String deID = getJSONString(jsonObject, "deId");
        int depth = getJSONInt(jsonObject, PARAM_DEPTH);
        int ordinal = getJSONInt(jsonObject, "ordinal");
        boolean isDE = getJSONBoolean(jsonObject, "isDE");
        int isExpand = getJSONInt(jsonObject, "isExpand");
        int sliceID = getJSONInt(jsonObject, "sliceId");
        int expandDistance = getJSONInt(jsonObject, "expand_dsts");
        
        startDelta(rwDelta, DssXmlReportManipulationRAExpand);
        if(StringUtils.isNotEmpty(deID)) {
        	rwDelta.addValueTag("consolidation_id", deID);
        } else if(StringUtils.isNotEmpty(attID)) {
        	rwDelta.addValueTag("attribute_id", attID);
        }
        if(sliceID > 0)
        	rwDelta.addValueTag("slice_id", sliceID);

        rwDelta.addValueTag("depth", depth);
    	rwDelta.addRawXML("<element_ordinals_collection>");
        rwDelta.addValueTag("ordinal", ordinal);
    	rwDelta.addRawXML("</element_ordinals_collection>");
        rwDelta.addValueTag("is_expand", isExpand);
        // expand_dsts, like slice_id above, is written only when positive.
        if(expandDistance>0) {
        	rwDelta.addValueTag("expand_dsts", expandDistance);
        }
        
        endDelta(rwDelta);
    }
    
    /**
     * Uses the same RAExpand method as the single-element case, with no depth or ordinals. It
     * writes is_expand_all when "isExpandAll" is exactly 1 and is_collapse_all for any other
     * value.
     */
    void raExpandCollapseAllHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception {
        String attID = getJSONString(jsonObject, "attId");
        String deID = getJSONString(jsonObject, "deId");
        int isExpandAll = getJSONInt(jsonObject, "isExpandAll");
        
        startDelta(rwDelta, DssXmlReportManipulationRAExpand);
        if(StringUtils.isNotEmpty(deID)) {
        	rwDelta.addValueTag("consolidation_id", deID);
        } else if(StringUtils.isNotEmpty(attID)) {
        	rwDelta.addValueTag("attribute_id", attID);
        }
        if(isExpandAll == 1)
        	rwDelta.addValueTag("is_expand_all", 1);
        else
        	rwDelta.addValueTag("is_collapse_all", 1);

        endDelta(rwDelta);
    }

    
    /**
     * Replaces the sorts of each axis. "sorts" and "subTotalsPos" are parallel arrays indexed by
     * axis minus one, and both are walked from the last entry backwards. A null entry leaves its
     * axis untouched. An array entry clears that axis's sort, then adds its sort definitions from
     * last to first. For sorts [null, [a, b]] the output is: clear axis 2, sort b, sort a.
     */
    public void sortHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        JsonArray sorts = jsonObject.getAsJsonArray("sorts");

        JsonArray subTotalsPosArray = jsonObject.getAsJsonArray("subTotalsPos");

        JsonArray sortArray = null;
        int subTotalsPos;
        int subtotalType = getJSONInt(jsonObject, "stt", -1);
        for (int i = sorts.size() - 1; i >= 0; i--) {
            JsonElement object = sorts.get(i);
            sortArray = null;

            if (!object.isJsonNull()) {
                if (object.isJsonArray()) {
                    sortArray = sorts.get(i).getAsJsonArray();
                }
                // A non-null entry that is not an array still reads its subTotalsPos value but
                // writes nothing.
                subTotalsPos = subTotalsPosArray.get(i).getAsInt();
                if (sortArray != null) {
                    clearSort(i+1,rwDelta);

                    JsonElement sortObject = null;
                    for (int j=sortArray.size()-1; j >= 0; j--) {
                        sortObject = sortArray.get(j).getAsJsonObject();

                        addSortDelta(sortObject.getAsJsonObject(), subTotalsPos, subtotalType, rwDelta,factory);	
                    }
                }
            }
        }
    }
    
    /**
     * Without an "axis", the default -1 reaches clearSort, which then leaves axis_name out.
     */
    public void clearSortHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
    	int axis = getJSONInt(jsonObject, "axis", -1);
        clearSort(axis, rwDelta);
    }
    
    /**
     * <p> Shows or removes banding depending on the "show" flag </p>
     */
    public void showBandingHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        boolean show = getJSONBoolean(jsonObject, "show");
        startDelta(rwDelta, show ? DssXmlReportManipulationShowBanding : DssXmlReportManipulationHideBanding);
        endDelta(rwDelta);
    }

    /**
     * Builds one Sort manipulation from a key split on "!". Segment 0 is the unit type, 1 the unit
     * id, 2 the form id, 4 the metric's element ids and 5 the axis; segment 3 is never read.
     * Segments 4 and 5 are optional through opt, and the axis defaults to 1 when absent or empty.
     * String.split drops trailing empty segments, so a key ending in "!!" reads as if those
     * segments were absent. A key with fewer than three segments throws
     * ArrayIndexOutOfBoundsException.
     */
    private void addSortDelta(JsonObject sortObject, int subTotalsPos, int subtotalType, RWDelta rwDelta, WebObjectsFactory factory) throws Exception {
        String key = getJSONString(sortObject, "key");
        String[] menuArray = key.split("!");
        int mType = Integer.parseInt(menuArray[0]);
        String sortId = menuArray[1];
        String pId = menuArray[2];
        String eleObjIds = opt(menuArray, 4);
        String axisStr = opt(menuArray, 5);

        int axis = 1;
        if ( StringUtils.isNotEmpty(axisStr))
            axis = Integer.parseInt(axisStr);

        startDelta(rwDelta, DssXmlReportManipulationSort);
        rwDelta.addValueTag("axis_name", axis);
        // Ascending is the default when "isAsc" is missing.
        final boolean isAsc = getJSONBoolean(sortObject, "isAsc", true);
        rwDelta.addValueTag("is_ascending", isAsc);
        rwDelta.addValueTag("subtotals_position", subTotalsPos);

        rwDelta.addValueTag("unit_id", sortId);
        rwDelta.addValueTag("unit_type", mType);

        // The unit type picks the sort type: attribute gives 2 with the form id; consolidation
        // gives 24 with the form id, or 10 when the form id is empty; metric gives 5 with
        // subtotal_type when "stt" was given, else 4. Any other type throws WebObjectsException.
        if (mType == EnumDSSXMLObjectTypes.DssXmlTypeAttribute){
            rwDelta.addValueTag("sort_type", 2);
            rwDelta.addValueTag("form_id", pId);
        }else if (mType == EnumDSSXMLObjectTypes.DssXmlTypeConsolidation){
            if(StringUtils.isNotEmpty(pId)) {
                rwDelta.addValueTag("sort_type", 24);
                rwDelta.addValueTag("form_id", pId);
            }else
                rwDelta.addValueTag("sort_type", 10);
        } else if (mType == EnumDSSXMLObjectTypes.DssXmlTypeMetric) {
        	if (subtotalType != -1) {
    	    	rwDelta.addValueTag("sort_type", 5);
    	    	rwDelta.addValueTag("subtotal_type", subtotalType);
        	}
        	else {
        		rwDelta.addValueTag("sort_type", 4);
        	}

            // Metric sorts also list the element ids from segment 4, tokenised by
            // StringTokenizerWithEscape with ';' as separator and '\\' as escape character.
            rwDelta.addChild("element_ids_collection");
            StringTokenizerWithEscape stringTokenizer = new StringTokenizerWithEscape(eleObjIds, ";".charAt(0), '\\');
            while (stringTokenizer.hasMoreTokens())  {
                String elementId = (stringTokenizer.nextToken());		
                rwDelta.addValueTag("element_id", elementId);
            }
            rwDelta.closeElement();
        } else {
            throw new WebObjectsException("Invalid unit type value");
        }

        endDelta(rwDelta);
    }

    /**
     * With a non-empty "sorts" array this does exactly what sortHandler does. Otherwise it clears
     * the sort on "axis" and writes a default ascending sort (sort_type 1). Its subtotal position
     * comes from subTotalsPos at axis minus one, so axis 2 reads index 1.
     */
    public void moveSubTotalHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{

        JsonArray sorts = jsonObject.getAsJsonArray("sorts");

        if (sorts.size() > 0) {
            sortHandler(rwDelta, jsonObject, factory);
        }else {
            int axis = getJSONInt(jsonObject, "axis");
            JsonArray subTotalsPos = jsonObject.getAsJsonArray("subTotalsPos");

            clearSort(axis, rwDelta);

            startDelta(rwDelta, DssXmlReportManipulationSort);
            rwDelta.addValueTag("axis_name", axis);
            rwDelta.addValueTag("sort_type", 1);
            rwDelta.addValueTag("is_ascending", true);
            rwDelta.addValueTag("subtotals_position", subTotalsPos.get(axis-1).getAsInt());
            endDelta(rwDelta);
        }
    }

    /**
     * Returns the segment at index, or null when the split key has too few segments.
     */
    private String opt(String[] menuArray, int index) {
        return menuArray.length > index ? menuArray[index] : null;
    }

    /**
     * Writes a RemoveSort manipulation inline instead of through startDelta, and closes it by
     * name. An axis of -1 leaves axis_name out.
     */
    private void clearSort(int axis, RWDelta rwDelta) {
        final int type = DssXmlReportManipulationRemoveSort;
        rwDelta.addChild("report_manipulation");
        rwDelta.addValueTag("report_manipulation_method", type);
        if (axis != -1)
            rwDelta.addValueTag("axis_name", axis);
        rwDelta.closeElements("report_manipulation", true);
    }
    
    

    /**
     * Looks up an object by id and type through the factory's object source.
     */
    private WebObjectInfo getWebObject(WebObjectsFactory factory, String id, int type) throws WebObjectsException{
        WebObjectSource objSource = factory.getObjectSource();
        return objSource.getObject(id, type, false);
    }
    
    
    /**
     * Opens a report_manipulation element and writes its method code. Each call needs one matching
     * endDelta, and any child opened in between must already be closed, because endDelta closes
     * only one element.
     */
    private void startDelta(RWDelta delta, int type) {
        delta.addChild("report_manipulation");
        delta.addValueTag("report_manipulation_method", type);
    }



    
    private void endDelta(RWDelta delta) {
        delta.closeElement();
    }

    /**
     * Picks the threshold comparison function from which bounds are non-empty and from the
     * threshold type. Both bounds: 17 for type 7, else 3. Lower only: 10 for type 7, else
     * getMRPExcludeFunction. Upper only: 11 for type 7, else getMRPTopFunction. No bounds keeps
     * the starting 10. For example, type 1 with only a lower bound gives getMRPExcludeFunction(1)
     * = 5.
     */
    private static int getFunction(int mType, String lowerBound,String upBound){
        int choose = 10; 
        if (StringUtils.isNotEmpty(lowerBound) && StringUtils.isNotEmpty(upBound)) {
            choose = (mType == 7) ? 17 : 3;
        } else if (StringUtils.isNotEmpty(lowerBound)) {
            choose = mType == 7 ? 10 : getMRPExcludeFunction(mType);
        } else if (StringUtils.isNotEmpty(upBound)){
            choose = (mType == 7) ? 11 : getMRPTopFunction(mType);
        }

        return choose;
    }

    /**
     * Returns 5 for types 1 and 4 and 4 for every other type, since the 2/5 case sets the same
     * value as the default.
     */
    private static int getMRPExcludeFunction(int mtype) {
        int mrp = 4;
        switch (mtype) {
        case 1:
        case 4:
            mrp = 5;
            break;
        case 2:
        case 5:
            mrp = 4;
            break;
        default:
            break;
        }
        return mrp;
    }

    /**
     * Returns 2 for types 1 and 4 and 1 for every other type.
     */
    private static int getMRPTopFunction(int mtype) {
        int mrp = 1;
        switch (mtype) {
        case 1:
        case 4:
            mrp = 2;
            break;
        case 2:
        case 5:
            mrp = 1;
            break;
        default:
            break;
        }
        
        return mrp;
    }
    
    /**
     * Creates one threshold per entry of "thresholds" on the unit "did", whose type defaults to
     * metric when "objType" is missing. Each threshold is its own CreateThreshold manipulation,
     * and its zero-based position i is passed on, so thresholds are numbered in array order. The
     * "basedOnId" metric is looked up once and shared by all entries; with an empty id the target
     * stays null.
     */
    public void thresholdHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
        @SuppressWarnings("unchecked")
        JsonArray thresholds = jsonObject.getAsJsonArray("thresholds");

        String unitId = getJSONString(jsonObject, "did");
        int unitType = getJSONInt(jsonObject, "objType", EnumDSSXMLObjectTypes.DssXmlTypeMetric);
        String targetId = getJSONString(jsonObject, "basedOnId");
        WebObjectSource objSource = factory.getObjectSource();
        int tpType = getJSONInt(jsonObject, "thresholdType");
        WebObjectInfo target = null;
        if (!targetId.isEmpty()) {
            target = objSource.getObject(targetId, EnumDSSXMLObjectTypes.DssXmlTypeMetric, false);
        }
        for(int i=0; i < thresholds.size(); i++) {
            JsonObject obj = thresholds.get(i).getAsJsonObject();
            startDelta(rwDelta, DSSXmlReportManipulationCreateThreshold);
            rwDelta.addValueTag("unit_id", unitId);
            rwDelta.addValueTag("unit_type", unitType);
            addThresholdDelta(rwDelta,obj ,tpType , i,target, factory);
            endDelta(rwDelta);
        }
    }
    
    
    /**
     * Writes a PutProperties manipulation whose body addPropertiesTag builds from the "props"
     * object.
     */
    void advancedPropertiesHandler(RWDelta rwDelta, JsonObject jsonObject, WebObjectsFactory factory) throws Exception{
    	JsonObject props = getJSONObject(jsonObject, "props");
    	startDelta(rwDelta, DssXmlReportManipulationPutProperties); 
        addPropertiesTag(rwDelta, props);
        endDelta(rwDelta);    
    }


    
    
    
    /**
     * Adds a constant child to root according to its data type. Numeric types are trimmed. Date,
     * time and timestamp values become trimmed time nodes tagged with the data type. Big decimals
     * lose one surrounding pair of '#' characters. Any other type is passed untrimmed.
     */
    private static void createConstantNode(WebExpression exp, WebNode root, int type, String val) {
        switch (type) {
        case EnumDSSXMLDataType.DssXmlDataTypeInteger:
        case EnumDSSXMLDataType.DssXmlDataTypeNumeric:
        case EnumDSSXMLDataType.DssXmlDataTypeDecimal:
        case EnumDSSXMLDataType.DssXmlDataTypeReal:
        case EnumDSSXMLDataType.DssXmlDataTypeFloat:
        case EnumDSSXMLDataType.DssXmlDataTypeLong:
        	//trim spaces before use
        	exp.createConstantNode(val.trim(), type, root);
            break;
        case EnumDSSXMLDataType.DssXmlDataTypeDate:
        case EnumDSSXMLDataType.DssXmlDataTypeTime:
        case EnumDSSXMLDataType.DssXmlDataTypeTimeStamp:
        	exp.createTimeNode(val.trim(), root).setDataType(type);
            break;
        case EnumDSSXMLDataType.DssXmlDataTypeBigDecimal:
            // strip out the '#'s
            if (val.startsWith("#") && val.endsWith("#")){
                // The value is stripped only when it both starts and ends with '#': "#12.5#"
                // becomes "12.5", while "#12.5" is passed as is.
                val = val.substring(1 ,val.length() - 1);
            }
            exp.createBigDecimalNode(val,root);
            break;
        default:
        	exp.createConstantNode(val, type,  root);
            break;
        }
    }

    
    /**
     * Builds the operator node for a metric threshold condition. Type 2 uses a metric rank
     * operator and type 3 a metric percent operator, each with the closed-interval flag and the
     * expression type set afterwards. Any other type uses a plain operator with a shortcut node to
     * the target under it, and ignores the closed-interval flag. These types are the scType values
     * derived in addThresholdDelta.
     */
    private static WebOperatorNode createMetricSubexpressionOpAndScNode(WebExpression exp, int sybExpType,  WebObjectInfo target,
            int fun, int type,  boolean isClosedInterval){
        WebShortcutNode sc = null;
        WebOperatorNode n = null;
        if(type==2){
            n = exp.createMetricRankOperatorNode(target, fun, isClosedInterval);
            n.setExpressionType(sybExpType);
        }else if(type == 3){
            n = exp.createMetricPercentOperatorNode(target, fun, isClosedInterval);
            n.setExpressionType(sybExpType);
        }
        else {
            n = exp.createOperatorNode(sybExpType, fun);
            sc = exp.createShortcutNode(target, n);
        }
        
        if(n!=null && n.getChildCount()>0){

            switch (n.getFirstChild().getNodeType()) {
                case EnumDSSXMLNodeType.DssXmlNodeOperator:
                	WebShortcutNode sn = (WebShortcutNode)n.getFirstChild().getFirstChild();
                	
                    break;
                case EnumDSSXMLNodeType.DssXmlNodeShortcut:
                	  WebShortcutNode node = (WebShortcutNode)n.getFirstChild();
                      break;
                default:
                    break;
            }

        }
        return n;
    }

    /**
     * Creates a format for the given path whose host only supplies the factory. Its
     * generateFormatDelta does nothing, so callers must write the format themselves with
     * generateDeltaBody.
     */
    private static WebFormat newFormat(final WebObjectsFactory factory, String fpath) {
		WebFormatHost fmtHost = new WebFormatHost() {
        	@Override
        	public WebObjectsFactory getFactory() {
				return factory;
        	}
        	@Override
        	public void generateFormatDelta(WebFormat format, WebPropertyObj propertyObj) {}	
        };
		WebFormat format = WebFormatFactory.createFormat(factory.getIServerSession(), fpath, fmtHost);
        return format;
	}
    
    
    /**
     * Makes the node break by the object given by "did" and "t". It sets break-by dimensionality
     * with no continuation and no filtering of the rest, then adds a single unit with filtering 0,
     * no group-by and relative position 0.
     */
    private static void addDimtyBreakByObject(WebNode node, JsonObject jsonObject, WebObjectSource objSource) throws Exception {
        String id = getJSONString(jsonObject, "did");
        int t = getJSONInt(jsonObject, "t");
        
        node.setDimensionalityType(EnumDSSXMLNodeDimty.DssXmlNodeDimtyBreakBy);
        WebDimty d = node.getDimensionality();
        d.setCanContinue(false);
        d.setFilterRest(false);
        
        WebDimtyUnit unit = d.add(objSource.getObject(id, t));
        unit.setFiltering(0);
        unit.setGroupBy(false);
        unit.setRelativePosition(0);
    }
    
    
    /**
     * Writes one threshold element: its 1-based ix, enabled 1, a threshold_properties block, a
     * grid format and finally the raw condition XML. Type -1 parses the condition from the "expr"
     * text into a new filter. Any other type builds a single-metric qualification on target, with
     * the bounds as Real constants.
     */
    @SuppressWarnings("unused")
    public static void addThresholdDelta(RWDelta rwDelta, JsonObject threshold, int type, int thresholdId, WebObjectInfo target, final WebObjectsFactory factory) throws Exception{
        WebObjectSource objSource = factory.getObjectSource();
        WebExpression exp = objSource.newExpression();
        String low = getJSONString(threshold, "flr");
        String up = getJSONString(threshold, "ceil");
        JsonObject dmy = getJSONObject(threshold, "dmy");
        int funcType = getFunction(type, low, up);
        int scType = 1;
        boolean isClosed = true;
        
        String name = getJSONString(threshold, "n");
        int scope = getJSONInt(threshold, "scope");
        String textSemantics = getJSONString(threshold, "rtp");
        String textReplace = getJSONString(threshold, "rtxt");
        JsonObject fmt = getJSONObject(threshold,"fmt");

        // An empty name becomes "threshold " plus the zero-based id, so the second threshold (id
        // 1) is named "threshold 1" while its ix attribute is 2.
        if (name.isEmpty())
        	name = "threshold " + thresholdId;
                
        // Types 2 and 5 have no break, so after clearing isClosed they run the case below them.
        // Types 1 and 2 use scType 3 and get '%' appended to non-empty bounds; 4 and 5 use scType
        // 2; all other types keep scType 1 and a closed interval. For type 2 with flr "10" and no
        // ceil: funcType is getMRPExcludeFunction(2) = 4, isClosed is false, scType is 3 and low
        // is "10%".
        switch (type) {
        case 2:
            isClosed = false;
        case 1:
            scType = 3;
            if(StringUtils.isNotEmpty(low)) low=low+"%";
            if(StringUtils.isNotEmpty(up)) up=up+"%";
            break;
        case 5:
            isClosed = false;
        case 4:
            scType = 2;
            break;
        default:
            break;
        }
        
        String semantics = null;
        
        if (type == -1){
            WebFilter filter = (WebFilter)objSource.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFilter, EnumDSSXMLObjectSubTypes.DssXmlSubTypeFilter);
            WebExpressionParser parser = new WebExpressionParser(factory, WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED, getJSONString(threshold, "expr").toString(), filter);
            parser.parse();
            semantics=filter.getXML();
        }else
        {
            WebOperatorNode node = createMetricSubexpressionOpAndScNode(exp, EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual,  target, funcType,  scType,  isClosed);
            
            // The lower bound is added before the upper one, so with both set the operator's
            // constant children come in that order.
            if (StringUtils.isNotEmpty(low)) {
                createConstantNode(exp, node, EnumDSSXMLDataType.DssXmlDataTypeReal, low);
            }
            if (StringUtils.isNotEmpty(up)) {
                createConstantNode(exp, node, EnumDSSXMLDataType.DssXmlDataTypeReal ,up);
            }

            // A "dmy" object sets break-by dimensionality on the operator's first child.
            if (dmy != null){
                addDimtyBreakByObject(node.getFirstChild(), dmy, objSource);
            }
            semantics = exp.getXML(true);
        }
        
        rwDelta.addChild("threshold");
        rwDelta.addAttribute("ix", thresholdId + 1);
        rwDelta.addAttribute("enabled", 1);
        rwDelta.addChild("threshold_properties");
        rwDelta.addValueTag("name", name);

        // scope is written only when non-zero, and text_semantics and replace_text only when
        // non-empty.
        if (scope != 0) {
            rwDelta.addValueTag("scope", scope);   
        }
        
        if(!textSemantics.isEmpty()) {
            rwDelta.addValueTag("text_semantics", textSemantics);   
            
        }
        if(!textReplace.isEmpty()) {
            rwDelta.addValueTag("replace_text",  textReplace);   
            
        }
       
        rwDelta.closeElements("threshold_properties", true);
        // A grid format is always written, taking properties from "fmt" only when it is present;
        // the condition XML follows it as raw text.
        WebFormat fm = newFormat(factory, "grid_format");
        if(fmt!=null) {
        	addFormatProperties(fmt, fm);	
        }
        fm.generateDeltaBody(rwDelta, false);

        rwDelta.addRawXML(semantics);
        rwDelta.closeElements("threshold", true);
    }
}
