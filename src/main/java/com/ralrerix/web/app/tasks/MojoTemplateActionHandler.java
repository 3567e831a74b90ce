/*
 * Turns a JSON request holding a list of grid editing actions into XML manipulation entries
 * appended to an RWDelta. handleActions opens one outer report-manipulation block. For each entry
 * of "actions", in array order, it uses reflection to find the method named after the entry's
 * "act" value plus "Handler", and that method writes its own child elements. Most handlers wrap
 * their output in startDelta and endDelta, so each one must leave the delta's element nesting
 * balanced for the next to land in the right place. Threshold, sort-free formatting and
 * number-format actions also use the session's object factory from the RWBean to build expression
 * and format objects whose XML is copied into the delta.
 */
package com.ralrerix.web.app.tasks;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.StringTokenizerWithEscape;
import com.ralrerix.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.WebException;
import com.ralrerix.web.objects.RWDelta;
import com.ralrerix.web.objects.RWManipulationBuilder;
import com.ralrerix.web.objects.WebDimty;
import com.ralrerix.web.objects.WebDimtyUnit;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebExpressionParser;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebFormatFactory;
import com.ralrerix.web.objects.WebFormatHost;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPropertyObj;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import com.ralrerix.webapi.EnumDSSXMLReportManipulationMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Implementing the manipulation-method interface lets the handlers use its constants, such as
 * DssXmlReportManipulationSort, without qualification.
 */
class MojoTemplateActionHandler implements EnumDSSXMLReportManipulationMethod {
   /**
    * JSON keys shared by several handlers for the unit being edited; unitPos is the insert
    * position and attFormId an attribute form id.
    */
   private static String PARAM_UNIT_ID = "unitId";
   private static String PARAM_UNIT_TYPE = "unitType";
   private static String PARAM_UNIT_POS = "unitPos";
   private static String PARAM_DEPTH = "depth";
   private static String PARAM_ATT_FORMID = "attFormId";
   private static final String PARAM_CATEGORY = "c";
   private static final String PARAM_FORMAT = "f";
   private static final String PARAM_DECIMAL_PLACES = "ndp";
   private static final String PARAM_THOUSAND_SEPARATOR = "nth";
   private static final String PARAM_CURRENCY_SYMBOL = "ncs";
   private static final String PARAM_CURRENCY_POSITION = "ncp";
   private static final String PARAM_NEGATIVE_NUMBERS = "nnn";
   private static final int PARAM_CATEGORY_FIXED = 0;
   private static final int PARAM_CATEGORY_CURRENCY = 1;
   private static final int PARAM_CATEGORY_PERCENTAGE = 4;
   private static final int PARAM_CATEGORY_SCIENTIFIC = 6;
   private static final String PROPERTY_CATEGORY = "Category";
   private static final String PROPERTY_DECIMALPLACES = "DecimalPlaces";
   private static final String PROPERTY_THOUSANDSEPARATOR = "ThousandSeparator";
   private static final String PROPERTY_CURRENCYSYMBOL = "CurrencySymbol";
   private static final String PROPERTY_CURRENCYPOSITION = "CurrencyPosition";
   private static final String PROPERTY_FORMAT = "Format";
   private static final String PROPERTY_NEGATIVENUMBERS = "NegativeNumbers";
   /**
    * Maps the short region codes sent in formatGridZone requests to the format type names passed
    * to newFormat; it is filled once in the static block at the end of the class.
    */
   private static final Map<String, String> zoneRegionMap = new HashMap();

   /**
    * Every action is nested inside one outer RW manipulation tagged with the request's keyContext,
    * and endDelta is reached only when all actions succeed. An unknown "act" value raises
    * NoSuchMethodException, and an exception inside a handler arrives wrapped in
    * InvocationTargetException. In both cases the delta keeps whatever earlier actions wrote, and
    * its outer element stays open.
    */
   void handleActions(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReportManipulation);
      delta.addValueTag("rw_node_key", object.getString("keyContext"));
      JSONArray actions = object.getJSONArray("actions");

      for(int i = 0; i < actions.length(); ++i) {
         JSONObject action = actions.getJSONObject(i);
         String actionName = action.getString("act");
         // each action "x" is dispatched to the method "xHandler"
         Method handler = MojoTemplateActionHandler.class.getDeclaredMethod(actionName + "Handler", RWDelta.class, JSONObject.class, RWBean.class);
         // getDeclaredMethod also finds the private handlers, and invoking them from this same
         // class needs no accessibility change; only methods with exactly the (RWDelta,
         // JSONObject, RWBean) parameter list can be reached this way.
         handler.invoke(this, delta, action, bean);
      }

      delta.endDelta();
   }

   /**
    * Unlike most handlers, it writes rw_tree_type and rw_node_key before opening its own
    * report_manipulation element, so those tags sit outside it; the dataset id and type 3 are
    * added only when datasetId is non-empty.
    */
   private void createDefaultDropZonesHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      delta.addValueTag("rw_tree_type", object.getInt("treeType"));
      delta.addValueTag("rw_node_key", object.getString("nodeKey"));
      delta.addChild("report_manipulation");
      delta.addValueTag("report_manipulation_method", DssxmlReportManipulationCreateDropZones);
      String datasetId = object.optString("datasetId");
      if (StringUtils.isNotEmpty(datasetId)) {
         delta.addValueTag("rw_data_set_id", datasetId);
         delta.addValueTag("rw_data_set_type", 3);
      }

      delta.addValueTag("wtp", object.getInt("widgetType"));
      delta.closeElement();
   }

   /**
    * All six input fields are required; a missing one makes getInt or getString throw
    * JSONException, possibly after report_manipulation has already been opened.
    */
   void createDefaultDropZoneHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      delta.addValueTag("rw_tree_type", object.getInt("treeType"));
      delta.addValueTag("rw_node_key", object.getString("nodeKey"));
      delta.addChild("report_manipulation");
      delta.addValueTag("report_manipulation_method", DssxmlReportManipulationCreateDropZone);
      delta.addValueTag("dropzone", object.getInt("zoneId"));
      delta.addValueTag("dropzone_index", object.getInt("dropzone_index"));
      delta.addValueTag("dropzone_types", object.getInt("dropzone_types"));
      delta.addValueTag("dropzone_sizelimit", object.getInt("dropzone_sizelimit"));
      delta.closeElement();
   }

   /**
    * Sends a derived-element hierarchy change for one consolidation element; splice and expand are
    * passed on as the integers received.
    */
   void setDEHierarchyOptionsHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String consolidationId = object.getString("oId");
      String elementId = object.getString("eId");
      int splice = object.getInt("splice");
      int expand = object.getInt("expand");
      this.startDelta(delta, DssXmlSetDerivedElementHierarchyOptionsOnManagedConsolidationObject);
      delta.addValueTag("consolidation_id", consolidationId);
      delta.addValueTag("consolidation_element_id", elementId);
      delta.addValueTag("is_spliced", splice);
      delta.addValueTag("can_expand", expand);
      this.endDelta(delta);
   }

   /**
    * Builds a quick derived element from the selected element ordinals. A non-negative funcVal
    * makes it a quick calculation carrying function_type, while a negative one makes it a quick
    * list. The new element always gets a freshly generated GUID, and an attribute source also gets
    * a second GUID emitted in a new_object_ids block before the manipulation element opens.
    */
   void addQuickDEHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String deName = object.getString("deName");
      String objectId = object.getString("oId");
      int objectType = object.getInt("oTp");
      int depth = object.getInt("depth");
      int[] ordinals = this.getOrdinals(object.getString("ordinals"));
      String parentElementId = object.getString("peId");
      int functionValue = object.getInt("funcVal");
      boolean isAttribute = objectType == EnumDSSXMLObjectTypes.DssXmlTypeAttribute;
      String elementId = GUID_Generator.getGUID();
      if (isAttribute) {
         String newObjectId = GUID_Generator.getGUID();
         delta.addChild("new_object_ids");
         delta.addValueTag("new_object_id", newObjectId);
         delta.closeElement();
      }

      this.startDelta(delta, functionValue >= 0 ? DssXmlReportManipulationAddQuickCalc : DssXmlReportManipulationAddQuickList);
      delta.addValueTag("position", -1);
      // The id tag name depends on the source: attribute_id for an attribute, consolidation_id for
      // any other type.
      delta.addValueTag(isAttribute ? "attribute_id" : "consolidation_id", objectId);
      delta.addValueTag("consolidation_element_id", elementId);
      delta.addValueTag("name", deName);
      // optInt yields 0 when sliceId is absent, so the slice tag is written only for positive ids.
      int sliceId = object.optInt("sliceId");
      if (sliceId > 0) {
         delta.addValueTag("slice_id", sliceId);
      }

      delta.addValueTag("depth", depth);
      // Raw XML opens and closes the ordinal collection around one ordinal tag per parsed value;
      // for "2,5" two ordinal tags, 2 and 5, are written.
      delta.addRawXML("<element_ordinals_collection>");

      for(int i = 0; i < ordinals.length; ++i) {
         delta.addValueTag("ordinal", ordinals[i]);
      }

      delta.addRawXML("</element_ordinals_collection>");
      // The parent element block is written only when peId is non-empty, and only then do peName,
      // art and peLevel become required keys.
      if (StringUtils.isNotEmpty(parentElementId)) {
         String parentElementName = object.getString("peName");
         int art = object.getInt("art");
         int parentLevel = object.getInt("peLevel");
         delta.addRawXML("<parent_element>");
         delta.addChild("e");
         delta.addAttribute("art", art);
         delta.addAttribute("disp_n", parentElementName);
         delta.addAttribute("ei", parentElementId);
         delta.addAttribute("emt", 1);
         delta.addAttribute("ra_level", parentLevel);
         delta.closeElement();
         delta.addRawXML("</parent_element>");
      }

      if (functionValue >= 0) {
         delta.addValueTag("function_type", functionValue);
      }

      // add_allothers is set to 1 only for attribute sources.
      if (isAttribute) {
         delta.addValueTag("add_allothers", 1);
      }

      this.endDelta(delta);
   }

   /**
    * Removes a derived element identified by consolidation, depth and the first ordinal only;
    * further ordinals in the list are parsed but not sent. An empty ordinals string gives an empty
    * array, and ordinals[0] then throws ArrayIndexOutOfBoundsException.
    */
   void removeQuickDEHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String consolidationId = object.getString("oId");
      int depth = object.getInt("depth");
      int[] ordinals = this.getOrdinals(object.getString("ordinals"));
      this.startDelta(delta, DssXmlReportManipulationRemoveDE);
      delta.addValueTag("consolidation_id", consolidationId);
      delta.addValueTag("depth", depth);
      delta.addValueTag("ordinal", ordinals[0]);
      this.endDelta(delta);
   }

   /**
    * optString yields an empty string for missing ids, so empty tags are written rather than an
    * exception thrown. The format settings come from the whole action object, converted to a Gson
    * object because addNumberFormaterToDelta takes that type, and are written as a grid_format.
    */
   void editQuickDECalculationNumberFormatHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String consolidationId = object.optString("oId");
      String elementId = object.optString("deId");
      this.startDelta(delta, DssXmlFormatDerivedElementOnManagedConsolidationObject);
      delta.addValueTag("consolidation_id", consolidationId);
      delta.addValueTag("consolidation_element_id", elementId);
      delta.addChild("format_xml");
      RWManipulationBuilder.addNumberFormaterToDelta(delta, this.convertJSON(object), "grid_format");
      this.endDelta(delta);
   }

   /**
    * Renames a quick list element, again addressed by the first ordinal only.
    */
   void editQuickDEListHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String deName = object.getString("deName");
      String consolidationId = object.getString("oId");
      int depth = object.getInt("depth");
      int[] ordinals = this.getOrdinals(object.getString("ordinals"));
      this.startDelta(delta, DssXmlReportManipulationEditQuickList);
      delta.addValueTag("consolidation_id", consolidationId);
      delta.addValueTag("depth", depth);
      delta.addValueTag("ordinal", ordinals[0]);
      delta.addValueTag("name", deName);
      this.endDelta(delta);
   }

   /**
    * Each optional input has a sentinel: a missing deName stays null, and a missing funcVal or
    * switchOrder becomes -1. The matching tag is then left out, so only the fields present in the
    * request change. Example: {"funcVal":3} without switchOrder writes function_type 3 and no
    * switch_order.
    */
   void editQuickDECalculationHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String deName = object.has("deName") ? object.getString("deName") : null;
      String consolidationId = object.getString("oId");
      int depth = object.getInt("depth");
      int[] ordinals = this.getOrdinals(object.getString("ordinals"));
      int functionValue = object.has("funcVal") ? object.getInt("funcVal") : -1;
      int switchOrder = object.has("switchOrder") ? object.getInt("switchOrder") : -1;
      this.startDelta(delta, DssXmlReportManipulationEditQuickCalc);
      delta.addValueTag("consolidation_id", consolidationId);
      delta.addValueTag("depth", depth);
      delta.addValueTag("ordinal", ordinals[0]);
      if (functionValue >= 0) {
         delta.addValueTag("function_type", functionValue);
      }

      if (switchOrder >= 0) {
         delta.addValueTag("switch_order", switchOrder);
      }

      if (deName != null) {
         delta.addValueTag("name", deName);
      }

      int sliceId = object.optInt("sliceId");
      if (sliceId > 0) {
         delta.addValueTag("slice_id", sliceId);
      }

      this.endDelta(delta);
   }

   /**
    * Splits a comma-separated list into ints: "3,7,10" gives [3, 7, 10] and "" gives an empty
    * array. StringTokenizer skips empty tokens, so "3,,7" gives [3, 7], and countTokens agrees
    * with that count. A space or non-digit inside a token makes Integer.parseInt throw
    * NumberFormatException.
    */
   private int[] getOrdinals(String text) {
      StringTokenizer tokenizer = new StringTokenizer(text, ",");
      int[] ordinals = new int[tokenizer.countTokens()];

      for(int i = 0; tokenizer.hasMoreTokens(); ++i) {
         String token = tokenizer.nextToken();
         ordinals[i] = Integer.parseInt(token);
      }

      return ordinals;
   }

   /**
    * Adds form attFormId of attribute unitId at index unitPos; all three keys are required.
    */
   void addFormHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.startDelta(delta, DssXmlReportManipulationAddForm);
      delta.addValueTag("attribute_id", object.getString(PARAM_UNIT_ID));
      delta.addValueTag("form_id", object.getString(PARAM_ATT_FORMID));
      delta.addValueTag("index", object.getInt(PARAM_UNIT_POS));
      this.endDelta(delta);
   }

   void removeFormHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.startDelta(delta, DssXmlReportManipulationRemoveForm);
      delta.addValueTag("attribute_id", object.getString(PARAM_UNIT_ID));
      delta.addValueTag("form_id", object.getString(PARAM_ATT_FORMID));
      this.endDelta(delta);
   }

   /**
    * Chooses one of three manipulations. A non-empty attFormId makes the drop an AddForm of that
    * form. Otherwise unit types 4 and 7 are sent through AddMetric with id, type and position, and
    * every other type through PivotUnit, which also requires "axis". A missing unitType reads as 0
    * and takes the PivotUnit path.
    */
   void pivotHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String formId = object.optString(PARAM_ATT_FORMID);
      String unitId = object.optString(PARAM_UNIT_ID);
      int unitType = object.optInt(PARAM_UNIT_TYPE);
      if (!StringUtils.isNotEmpty(formId)) {
         if (unitType != 4 && unitType != 7) {
            this.startDelta(delta, DssXmlReportManipulationPivotUnit);
            // For PivotUnit the unit tags are omitted when no unitId is given, leaving only the
            // axis and position.
            if (StringUtils.isNotEmpty(unitId)) {
               delta.addValueTag("unit_id", unitId);
               delta.addValueTag("unit_type", unitType);
            }

            delta.addValueTag("axis_name", object.getInt("axis"));
            delta.addValueTag("unit_position", object.getInt(PARAM_UNIT_POS));
         } else {
            this.startDelta(delta, DssXmlReportManipulationAddMetric);
            delta.addValueTag("unit_id", unitId);
            delta.addValueTag("unit_type", unitType);
            delta.addValueTag("unit_position", object.getInt(PARAM_UNIT_POS));
         }
      } else {
         this.startDelta(delta, DssXmlReportManipulationAddForm);
         delta.addValueTag("attribute_id", unitId);
         delta.addValueTag("form_id", formId);
         delta.addValueTag("index", object.getInt(PARAM_UNIT_POS));
      }

      this.endDelta(delta);
   }

   /**
    * Sends the manipulation with no parameters; the action object is not read, as in the two
    * handlers that follow.
    */
   private void showDefinedSubtotalsHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.startDelta(delta, DssXmlReportManipulationShowSubtotals);
      this.endDelta(delta);
   }

   private void hideDefinedSubtotalsHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.startDelta(delta, DssXmlReportManipulationHideSubtotals);
      this.endDelta(delta);
   }

   private void clearAllSubtotalsHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.startDelta(delta, DssXmlReportManipulationRemoveSubtotals);
      this.endDelta(delta);
   }

   /**
    * Writes one formatting manipulation per entry-and-region pair, first FormatAxis for each axis
    * entry, then FormatUnit for each unit entry. Each manipulation gets a fresh format object of
    * the region's type, filled from the same props. For example, one axis entry with regions
    * ["h","g"] plus two units with ["g"] yields four manipulations carrying identical properties.
    */
   void formatGridZoneHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      JSONObject props = object.getJSONObject("props");
      JSONArray units = object.getJSONArray("units");
      JSONArray axes = object.getJSONArray("axis");

      int i;
      JSONObject entry;
      JSONArray regions;
      int j;
      WebFormat format;
      for(i = 0; i < axes.length(); ++i) {
         entry = axes.getJSONObject(i);
         regions = entry.getJSONArray("regions");

         for(j = 0; j < regions.length(); ++j) {
            this.startDelta(delta, DssXmlReportManipulationFormatAxis);
            delta.addValueTag("axis_name", entry.getInt("axis"));
            delta.addChild("format_xml");
            // The region code selects the format type through zoneRegionMap; for example "sg"
            // becomes subtotal_grid_format.
            format = newFormat(bean.getSessionInfo().getFactory(), zoneRegionMap.get(regions.getString(j)));
            addFormatProperties(props, format);
            // generateDeltaBody writes the format settings into the open format_xml element, which
            // is then closed by name before endDelta closes the manipulation.
            format.generateDeltaBody(delta, false);
            delta.closeElements("format_xml", true);
            this.endDelta(delta);
         }
      }

      for(i = 0; i < units.length(); ++i) {
         entry = units.getJSONObject(i);
         regions = entry.getJSONArray("regions");

         for(j = 0; j < regions.length(); ++j) {
            this.startDelta(delta, DssXmlReportManipulationFormatUnit);
            delta.addValueTag("unit_id", entry.getString(PARAM_UNIT_ID));
            delta.addValueTag("unit_type", entry.getInt(PARAM_UNIT_TYPE));
            delta.addChild("format_xml");
            format = newFormat(bean.getSessionInfo().getFactory(), zoneRegionMap.get(regions.getString(j)));
            addFormatProperties(props, format);
            format.generateDeltaBody(delta, false);
            delta.closeElements("format_xml", true);
            this.endDelta(delta);
         }
      }

   }

   /**
    * Applies a number format to one unit; the format fields are read from the action object itself
    * after conversion to Gson, and a missing unitId or unitType becomes an empty string or 0.
    */
   void numberFormatHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String unitId = object.optString(PARAM_UNIT_ID);
      int unitType = object.optInt(PARAM_UNIT_TYPE);
      this.startDelta(delta, DssXmlReportManipulationFormatUnit);
      delta.addValueTag("unit_id", unitId);
      delta.addValueTag("unit_type", unitType);
      delta.addChild("format_xml");
      RWManipulationBuilder.addNumberFormaterToDelta(delta, this.convertJSON(object), "grid_format");
      this.endDelta(delta);
   }

   /**
    * Sets one property: "prs" names the property set, "pr" the property and "v" its value, all
    * required strings.
    */
   void putPropertiesHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.startDelta(delta, DssXmlReportManipulationPutProperties);
      delta.addChild("properties_xml");
      delta.addChild("prs");
      delta.addAttribute("n", object.getString("prs"));
      delta.addChild("pr");
      delta.addAttribute("n", object.getString("pr"));
      delta.addAttribute("v", object.getString("v"));
      // The three closes end pr, prs and properties_xml in that order, before endDelta closes the
      // manipulation.
      delta.closeElement();
      delta.closeElement();
      delta.closeElement();
      this.endDelta(delta);
   }

   /**
    * Removes one threshold of a unit, picked by the "tid" value written as the ix attribute; a
    * missing tid is sent as 0.
    */
   void clearThresholdHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String unitId = object.optString(PARAM_UNIT_ID);
      int unitType = object.optInt(PARAM_UNIT_TYPE);
      this.startDelta(delta, DSSXmlReportManipulationRemoveThreshold);
      delta.addValueTag("unit_id", unitId);
      delta.addValueTag("unit_type", unitType);
      delta.addChild("threshold");
      delta.addAttribute("ix", object.optInt("tid"));
      delta.closeElement();
      this.endDelta(delta);
   }

   /**
    * Shared by the add and remove drop-zone handlers, which pass in the method constant. Optional
    * fields are written only when present: unit_id when non-empty, and unit_type and unit_position
    * only when positive, so a position of 0 is never sent. The add method also carries "ax" and
    * the remove method "is_disableonly", each defaulting to 0.
    */
   void editDropZone(RWDelta delta, JSONObject object, RWBean bean, int method) throws Exception {
      // rw_tree_type 1 is written ahead of the manipulation element, outside it.
      delta.addValueTag("rw_tree_type", 1);
      this.startDelta(delta, method);
      String datasetId = object.optString("datasetId");
      if (StringUtils.isNotEmpty(datasetId)) {
         delta.addValueTag("rw_data_set_id", datasetId);
         delta.addValueTag("rw_data_set_type", 3);
      }

      delta.addValueTag("dropzone", object.getInt("zoneId"));
      if (StringUtils.isNotEmpty(object.optString("unitId"))) {
         delta.addValueTag("unit_id", object.getString("unitId"));
      }

      int unitType = object.optInt("unitType");
      if (unitType > 0) {
         delta.addValueTag("unit_type", unitType);
      }

      if (object.optInt("unitPos") > 0) {
         delta.addValueTag("unit_position", object.getInt("unitPos"));
      }

      if (method == DssxmlReportManipulationAddDropZoneUnit) {
         delta.addValueTag("ax", object.optInt("ax"));
      } else if (method == DssxmlReportManipulationRemoveDropZoneUnit) {
         delta.addValueTag("is_disableonly", object.optInt("is_disableonly"));
      }

      // optString returns an empty string for a missing key, so condense is sent only when a
      // non-empty value is given.
      String condense = object.optString("condense");
      if (condense != null && !condense.isEmpty()) {
         delta.addValueTag("condense", condense);
      }

      this.endDelta(delta);
   }

   void addDropZoneUnitHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.editDropZone(delta, object, bean, DssxmlReportManipulationAddDropZoneUnit);
   }

   void removeDropZoneUnitHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.editDropZone(delta, object, bean, DssxmlReportManipulationRemoveDropZoneUnit);
   }

   /**
    * Differs from changeXtabColumnWidthHandler only in first sending a column width scenario of 3
    * with header and grid widths of 100; the remaining steps are the same. Depth is clamped to at
    * least 1, so a missing, zero or negative depth becomes 1.
    */
   void resizeXtabColumnHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String unitId = object.optString(PARAM_UNIT_ID);
      int unitType = object.optInt(PARAM_UNIT_TYPE);
      int width = object.optInt("width");
      int depth = Math.max(object.optInt(PARAM_DEPTH), 1);
      boolean extraColumn = object.optBoolean("ec");
      delta.addValueTag("rw_tree_type", 1);
      this.startDelta(delta, DssXmlReportManipulationSetWidthColumnScenario);
      delta.addValueTag("width_scenario", 3);
      delta.addValueTag("header_width", 100);
      delta.addValueTag("grid_width", 100);
      this.endDelta(delta);
      // The "ec" flag picks the target. Without it, the width goes through SetWidthMetric with
      // metric_id for unit type 4, or otherwise through SetWidthHeader with header_depth. With it,
      // no width manipulation is sent, and the width goes instead into the ExtraWidth property of
      // ColumnWidthProperties.
      if (!extraColumn) {
         if (unitType == 4) {
            this.startDelta(delta, DssXmlReportManipulationSetWidthMetric);
            delta.addValueTag("metric_id", unitId);
         } else {
            this.startDelta(delta, DssXmlReportManipulationSetWidthHeader);
            if (StringUtils.isNotEmpty(unitId)) {
               delta.addValueTag("unit_id", unitId);
               delta.addValueTag("unit_type", unitType);
            }

            delta.addValueTag("header_depth", depth);
         }

         delta.addValueTag("width", width);
         this.endDelta(delta);
      }

      // The PutProperties manipulation is sent in both cases; when ec is false it has no
      // properties inside.
      this.startDelta(delta, DssXmlReportManipulationPutProperties);
      if (extraColumn) {
         delta.addChild("properties_xml");
         delta.addChild("prs");
         delta.addAttribute("n", "ColumnWidthProperties");
         delta.addChild("pr");
         delta.addAttribute("n", "ExtraWidth");
         delta.addAttribute("v", width);
         delta.closeElement();
         delta.closeElement();
         delta.closeElement();
      }

      this.endDelta(delta);
   }

   /**
    * Same width logic without the preceding scenario change. Example:
    * {"unitType":4,"unitId":"M","width":120} gives SetWidthMetric with metric_id M and width 120,
    * followed by an empty PutProperties.
    */
   void changeXtabColumnWidthHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String unitId = object.optString(PARAM_UNIT_ID);
      int unitType = object.optInt(PARAM_UNIT_TYPE);
      int width = object.optInt("width");
      int depth = Math.max(object.optInt(PARAM_DEPTH), 1);
      boolean extraColumn = object.optBoolean("ec");
      if (!extraColumn) {
         if (unitType == 4) {
            this.startDelta(delta, DssXmlReportManipulationSetWidthMetric);
            delta.addValueTag("metric_id", unitId);
         } else {
            this.startDelta(delta, DssXmlReportManipulationSetWidthHeader);
            if (StringUtils.isNotEmpty(unitId)) {
               delta.addValueTag("unit_id", unitId);
               delta.addValueTag("unit_type", unitType);
            }

            delta.addValueTag("header_depth", depth);
         }

         delta.addValueTag("width", width);
         this.endDelta(delta);
      }

      this.startDelta(delta, DssXmlReportManipulationPutProperties);
      if (extraColumn) {
         delta.addChild("properties_xml");
         delta.addChild("prs");
         delta.addAttribute("n", "ColumnWidthProperties");
         delta.addChild("pr");
         delta.addAttribute("n", "ExtraWidth");
         delta.addAttribute("v", width);
         delta.closeElement();
         delta.closeElement();
         delta.closeElement();
      }

      this.endDelta(delta);
   }

   /**
    * Header and grid widths of 100 go with the scenario only when it is 3; other scenarios send
    * the value alone.
    */
   void changeXtabColWidthScenarioHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      int scenario = object.getInt("value");
      this.startDelta(delta, DssXmlReportManipulationSetWidthColumnScenario);
      delta.addValueTag("width_scenario", scenario);
      if (scenario == 3) {
         delta.addValueTag("header_width", 100);
         delta.addValueTag("grid_width", 100);
      }

      this.endDelta(delta);
   }

   /**
    * For scenario 3 the "height" value is required and is sent in the grid_width tag; other
    * scenarios do not read it.
    */
   void changeXtabRowHeightScenarioHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.startDelta(delta, DssXmlReportManipulationSetWidthRowScenario);
      int scenario = object.getInt("value");
      delta.addValueTag("width_scenario", scenario);
      if (scenario == 3) {
         delta.addValueTag("grid_width", object.getInt("height"));
      }

      this.endDelta(delta);
   }

   /**
    * A unit of the metric object type with no "axis" is added with AddMetric; any other case,
    * including a metric with an axis, uses AddUnit, and axis_name is written only for axis 0 or
    * above. isUngroup is always required, and when it is 1 the deId key also becomes required and
    * is sent as consolidation_id together with un_group.
    */
   void addUnitHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      int unitType = object.getInt(PARAM_UNIT_TYPE);
      int axis = object.optInt("axis", -1);
      this.startDelta(delta, unitType == EnumDSSXMLObjectTypes.DssXmlTypeMetric && axis == -1 ? DssXmlReportManipulationAddMetric : DssXmlReportManipulationAddUnit);
      delta.addValueTag("unit_id", object.getString(PARAM_UNIT_ID));
      delta.addValueTag("unit_type", unitType);
      if (axis >= 0) {
         delta.addValueTag("axis_name", axis);
      }

      delta.addValueTag("unit_position", object.getInt(PARAM_UNIT_POS));
      String datasetId = object.optString("dsId");
      if (StringUtils.isNotEmpty(datasetId)) {
         delta.addValueTag("rw_data_set_id", datasetId);
         delta.addValueTag("rw_data_set_type", 3);
      }

      int ungroup = object.getInt("isUngroup");
      if (ungroup == 1) {
         String consolidationId = object.getString("deId");
         delta.addValueTag("un_group", ungroup);
         delta.addValueTag("consolidation_id", consolidationId);
      }

      this.endDelta(delta);
   }

   void removeUnitHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.startDelta(delta, DssXmlReportManipulationRemoveUnit);
      delta.addValueTag("unit_id", object.getString(PARAM_UNIT_ID));
      delta.addValueTag("unit_type", object.getInt(PARAM_UNIT_TYPE));
      this.endDelta(delta);
   }

   /**
    * Sends the unit id with unit_type fixed at 4, whatever type the request holds.
    */
   void removeMetricLimitsHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.startDelta(delta, 65);
      delta.addValueTag("unit_id", object.getString(PARAM_UNIT_ID));
      delta.addValueTag("unit_type", 4);
      this.endDelta(delta);
   }

   /**
    * Walks two lists, one manipulation per subtotal type: every type in subtotalType is added
    * (is_add true), and every type in clearSubtotalType is removed. Example: [1,3] and [2] give
    * add 1, add 3, then remove 2. Both arrays are required, even if empty.
    */
   void showTotalsHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      JSONArray[] subtotalLists = new JSONArray[]{object.getJSONArray("subtotalType"), object.getJSONArray("clearSubtotalType")};
      boolean[] addFlags = new boolean[]{true, false};

      for(int i = 0; i < 2; ++i) {
         int count = subtotalLists[i].length();

         for(int j = 0; j < count; ++j) {
            int subtotalType = subtotalLists[i].getInt(j);
            this.startDelta(delta, DssXmlReportManipulationUnitSubtotals);
            delta.addValueTag("unit_id", object.getString(PARAM_UNIT_ID));
            delta.addValueTag("unit_type", object.getInt(PARAM_UNIT_TYPE));
            delta.addValueTag("is_add", addFlags[i]);
            delta.addValueTag("subtotal_type", subtotalType);
            this.endDelta(delta);
         }
      }

   }

   /**
    * subtotal_style is fixed at 1; only axis and subtotalType come from the request.
    */
   void removeAxisTotalsHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.startDelta(delta, DssXmlReportManipulationAxisSubtotals);
      delta.addValueTag("axis_name", object.getInt("axis"));
      delta.addValueTag("subtotal_style", 1);
      delta.addValueTag("subtotal_type", object.getInt("subtotalType"));
      this.endDelta(delta);
   }

   /**
    * isDynamicAlias selects between changing the display name and setting the dynamic alias. In
    * both cases the "name" value is sent, as unit_display_name or as unit_alias_parameter, and
    * unit_id is left out when "id" is empty.
    */
   void renameUnitHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      boolean isDynamicAlias = object.optBoolean("isDynamicAlias", false);
      String unitId = object.optString("id");
      if (!isDynamicAlias) {
         this.startDelta(delta, DssXmlReportManipulationChangeUnitDisplayName);
         if (StringUtils.isNotEmpty(unitId)) {
            delta.addValueTag("unit_id", unitId);
         }

         delta.addValueTag("unit_type", object.getInt("type"));
         delta.addValueTag("unit_display_name", object.getString("name"));
      } else {
         this.startDelta(delta, DssXmlReportManipulationChangeMetricDynamicAlias);
         if (StringUtils.isNotEmpty(unitId)) {
            delta.addValueTag("unit_id", unitId);
         }

         delta.addValueTag("unit_type", object.getInt("type"));
         delta.addValueTag("unit_alias_parameter", object.getString("name"));
      }

      this.endDelta(delta);
   }

   /**
    * Expands or collapses one element, addressed by depth and a single ordinal inside an ordinal
    * collection; slice_id and expand_dsts appear only when positive.
    */
   void raExpandCollapseHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String attributeId = object.getString(PARAM_UNIT_ID);
      int depth = object.getInt(PARAM_DEPTH);
      int ordinal = object.getInt("ordinal");
      int isExpand = object.getInt("isExpand");
      int sliceId = object.optInt("sliceId");
      int expandDsts = object.optInt("expand_dsts");
      this.startDelta(delta, DssXmlReportManipulationRAExpand);
      delta.addValueTag("attribute_id", attributeId);
      if (sliceId > 0) {
         delta.addValueTag("slice_id", sliceId);
      }

      delta.addValueTag("depth", depth);
      delta.addRawXML("<element_ordinals_collection>");
      delta.addValueTag("ordinal", ordinal);
      delta.addRawXML("</element_ordinals_collection>");
      delta.addValueTag("is_expand", isExpand);
      if (expandDsts > 0) {
         delta.addValueTag("expand_dsts", expandDsts);
      }

      this.endDelta(delta);
   }

   /**
    * An isExpandAll of 1 sends is_expand_all; any other value, including 0, sends is_collapse_all.
    */
   void raExpandCollapseAllHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      String attributeId = object.getString(PARAM_UNIT_ID);
      int isExpandAll = object.getInt("isExpandAll");
      this.startDelta(delta, DssXmlReportManipulationRAExpand);
      delta.addValueTag("attribute_id", attributeId);
      if (isExpandAll == 1) {
         delta.addValueTag("is_expand_all", 1);
      } else {
         delta.addValueTag("is_collapse_all", 1);
      }

      this.endDelta(delta);
   }

   /**
    * "sorts" holds one entry per axis, index i standing for axis i + 1. Each entry is either an
    * array of sort objects or a non-array that leaves that axis untouched. For each array, the
    * axis's existing sort is removed first, and its sorts are then sent from last to first; the
    * axes too are processed from the last index down. subTotalsPos gives the subtotal position per
    * axis index, reading 0 past its end, and "stt" is the subtotal type for metric sorts, -1 when
    * absent.
    */
   private void sortHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      JSONArray sorts = object.getJSONArray("sorts");
      JSONArray subtotalPositions = object.getJSONArray("subTotalsPos");
      int subtotalType = object.optInt("stt", -1);

      for(int i = sorts.length() - 1; i >= 0; --i) {
         JSONArray axisSorts = sorts.optJSONArray(i);
         int subtotalPosition = subtotalPositions.optInt(i);
         if (axisSorts != null) {
            this.clearSort(i + 1, delta);

            for(int j = axisSorts.length() - 1; j >= 0; --j) {
               JSONObject sort = axisSorts.getJSONObject(j);
               this.addSortDelta(sort, subtotalPosition, subtotalType, delta, bean);
            }
         }
      }

   }

   /**
    * A missing "axis" becomes -1, which clearSort turns into a removal without an axis_name.
    */
   private void clearSortHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.clearSort(object.optInt("axis", -1), delta);
   }

   /**
    * "show" is required; true shows banding and false hides it.
    */
   private void showBandingHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      this.startDelta(delta, object.getBoolean("show") ? DssXmlReportManipulationShowBanding : DssXmlReportManipulationHideBanding);
      this.endDelta(delta);
   }

   /**
    * The "key" is split on "!". Parts 0 and 1 are required and part 2 defaults to empty; indexes 4
    * (element ids) and 5 (axis) are optional, and the axis defaults to 1. Part 3 is never read. A
    * key with fewer than 2 parts throws ArrayIndexOutOfBoundsException.
    */
   private void addSortDelta(JSONObject sort, int subtotalPosition, int subtotalType, RWDelta delta, RWBean bean) throws Exception {
      // key format: type!unitId!formId!?!elementIds!axis
      String[] parts = sort.getString("key").split("!");
      // Example: "4!M1!!x!e1;e2!2" gives unit type 4, unit M1, an empty form id, element ids
      // "e1;e2" and axis 2. split drops trailing empty strings, so "12!A!" yields only two parts
      // and an empty form id.
      int unitType = Integer.parseInt(parts[0]);
      String unitId = parts[1];
      String formId = parts.length > 2 ? parts[2] : "";
      String elementIds = this.opt(parts, 4);
      String axisText = this.opt(parts, 5);
      int axis = StringUtils.isNotEmpty(axisText) ? Integer.parseInt(axisText) : 1;
      this.startDelta(delta, DssXmlReportManipulationSort);
      delta.addValueTag("axis_name", axis);
      delta.addValueTag("is_ascending", sort.optBoolean("isAsc", true));
      delta.addValueTag("subtotals_position", subtotalPosition);
      delta.addValueTag("unit_id", unitId);
      delta.addValueTag("unit_type", unitType);
      // The sort type depends on the unit type. Type 47 sorts with 24 plus form_id when a form id
      // exists, otherwise with 10. Type 12 always sends 2 with form_id, even an empty one. Type 4
      // sends 5 with subtotal_type when a subtotal type was given, otherwise 4. Any other type
      // throws WebException while the manipulation is still open.
      if (unitType == 47) {
         if (StringUtils.isNotEmpty(formId)) {
            delta.addValueTag("sort_type", 24);
            delta.addValueTag("form_id", formId);
         } else {
            delta.addValueTag("sort_type", 10);
         }
      } else if (unitType == 12) {
         delta.addValueTag("sort_type", 2);
         delta.addValueTag("form_id", formId);
      } else {
         if (unitType != 4) {
            throw new WebException("Invalid unit type value");
         }

         if (subtotalType != -1) {
            delta.addValueTag("sort_type", 5);
            delta.addValueTag("subtotal_type", subtotalType);
         } else {
            delta.addValueTag("sort_type", 4);
         }

         delta.addChild("element_ids_collection");
         // Element ids are separated by ';' with a backslash as the escape character, and each one
         // is sent as its own element_id tag; "e1;e2" gives two tags.
         StringTokenizerWithEscape tokenizer = new StringTokenizerWithEscape(elementIds, ";".charAt(0), '\\');

         while(tokenizer.hasMoreTokens()) {
            delta.addValueTag("element_id", tokenizer.nextToken());
         }

         delta.closeElement();
      }

      this.endDelta(delta);
   }

   /**
    * With a non-empty "sorts" array this is a full sortHandler run. Otherwise the given axis's
    * sort is replaced by one with sort type 1, ascending, carrying that axis's subtotal position
    * from subTotalsPos at index axis - 1. For axis 2 that is index 1, and axis 0 makes getInt(-1)
    * throw JSONException.
    */
   private void moveSubTotalHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      if (object.getJSONArray("sorts").length() > 0) {
         this.sortHandler(delta, object, bean);
      } else {
         int axis = object.getInt("axis");
         JSONArray subtotalPositions = object.getJSONArray("subTotalsPos");
         this.clearSort(axis, delta);
         this.startDelta(delta, DssXmlReportManipulationSort);
         delta.addValueTag("axis_name", axis);
         delta.addValueTag("sort_type", 1);
         delta.addValueTag("is_ascending", true);
         delta.addValueTag("subtotals_position", subtotalPositions.getInt(axis - 1));
         this.endDelta(delta);
      }

   }

   /**
    * Returns null instead of throwing when the split key has no part at the index.
    */
   private String opt(String[] parts, int index) {
      return parts.length > index ? parts[index] : null;
   }

   /**
    * Builds its own report_manipulation element instead of calling startDelta and closes it by
    * name; an axis of -1 leaves axis_name out.
    */
   private void clearSort(int axis, RWDelta delta) {
      delta.addChild("report_manipulation");
      delta.addValueTag("report_manipulation_method", DssXmlReportManipulationRemoveSort);
      if (axis != -1) {
         delta.addValueTag("axis_name", axis);
      }

      delta.closeElements("report_manipulation", true);
   }

   private WebObjectInfo getWebObject(RWBean bean, String objectId, int objectType) throws WebObjectsException {
      WebObjectsFactory factory = bean.getSessionInfo().getFactory();
      WebObjectSource objectSource = factory.getObjectSource();
      return objectSource.getObject(objectId, objectType, false);
   }

   /**
    * Opens a report_manipulation child with the given method. Each caller must pair it with
    * endDelta, which closes exactly one element, after closing any children it opened itself.
    */
   private void startDelta(RWDelta delta, int method) {
      delta.addChild("report_manipulation");
      delta.addValueTag("report_manipulation_method", method);
   }

   private void endDelta(RWDelta delta) {
      delta.closeElement();
   }

   /**
    * Picks the threshold function from the bounds that are set. Both floor and ceiling give 17 for
    * type 7 and 3 otherwise. Floor only gives 10 for type 7 and otherwise getMRPExcludeFunction.
    * Ceiling only gives 11 for type 7 and otherwise getMRPTopFunction. Neither bound keeps 10.
    * Example: type 1 with floor "10" only gives getMRPExcludeFunction(1) = 5.
    */
   public static int getFunction(int thresholdType, String floor, String ceiling) throws WebException {
      int function = 10;
      if (StringUtils.isNotEmpty(floor) && StringUtils.isNotEmpty(ceiling)) {
         function = thresholdType == 7 ? 17 : 3;
      } else if (StringUtils.isNotEmpty(floor)) {
         function = thresholdType == 7 ? 10 : getMRPExcludeFunction(thresholdType);
      } else if (StringUtils.isNotEmpty(ceiling)) {
         function = thresholdType == 7 ? 11 : getMRPTopFunction(thresholdType);
      }

      return function;
   }

   /**
    * Types 1 and 4 give 5; every other type, including 2 and 5, gives 4.
    */
   private static int getMRPExcludeFunction(int thresholdType) {
      byte function = 4;
      switch(thresholdType) {
      case 1:
      case 4:
         function = 5;
         break;
      case 2:
      case 5:
         function = 4;
      }

      return function;
   }

   /**
    * Types 1 and 4 give 2; every other type gives 1.
    */
   private static int getMRPTopFunction(int thresholdType) {
      byte function = 1;
      switch(thresholdType) {
      case 1:
      case 4:
         function = 2;
         break;
      case 2:
      case 5:
         function = 1;
      }

      return function;
   }

   /**
    * Writes one threshold element holding its properties, a grid format and the condition XML. For
    * type -1 the condition is parsed from the "expr" text into a new filter; for any other type it
    * is an operator over the metric in info, with up to two constant bounds, floor first. The ix
    * attribute is index + 1, while a missing name defaults to "threshold " plus the 0-based index,
    * so the first unnamed threshold has ix 1 and the name "threshold 0".
    */
   public static void addThresholdDelta(RWDelta delta, JSONObject object, int thresholdType, int index, WebObjectInfo info, WebObjectsFactory factory) throws Exception {
      WebObjectSource objectSource = factory.getObjectSource();
      WebExpression expression = objectSource.newExpression();
      String floor = object.optString("flr");
      String ceiling = object.optString("ceil");
      JSONObject dimensionality = object.optJSONObject("dmy");
      int function = getFunction(thresholdType, floor, ceiling);
      byte operatorKind = 1;
      boolean ascending = true;
      String name = object.optString("n");
      int scope = object.optInt("scope");
      String textSemantics = object.optString("rtp");
      String replaceText = object.optString("rtxt");
      JSONObject formatObject = object.optJSONObject("fmt");
      if (name.isEmpty()) {
         name = "threshold " + index;
      }

      // Types 2 and 5 set descending order and then fall through into 1 and 4. Types 1 and 2 use
      // the percent operator and get "%" appended to each bound, so floor "10" becomes "10%";
      // types 4 and 5 use the rank operator. Other types keep the plain operator with ascending
      // order.
      switch(thresholdType) {
      case 2:
         ascending = false;
      case 1:
         operatorKind = 3;
         if (StringUtils.isNotEmpty(floor)) {
            floor = floor + "%";
         }

         if (StringUtils.isNotEmpty(ceiling)) {
            ceiling = ceiling + "%";
         }
         break;
      case 5:
         ascending = false;
      case 4:
         operatorKind = 2;
         break;
      default:
         break;
      }

      String xml;
      if (thresholdType == -1) {
         WebFilter filter = (WebFilter)objectSource.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFilter, EnumDSSXMLObjectSubTypes.DssXmlSubTypeFilter);
         (new WebExpressionParser(factory, WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED, object.getString("expr").toString(), filter)).parse();
         xml = filter.getXML();
      } else {
         WebOperatorNode node = createMetricSubexpressionOpAndScNode(expression, 10, info, function, operatorKind, ascending);
         // Bounds are added as constant children of the operator with data type 5, whose text
         // createConstantNode trims.
         if (StringUtils.isNotEmpty(floor)) {
            createConstantNode(expression, node, 5, floor);
         }

         if (StringUtils.isNotEmpty(ceiling)) {
            createConstantNode(expression, node, 5, ceiling);
         }

         // The optional "dmy" object sets a break-by dimensionality on the operator's first child.
         if (dimensionality != null) {
            addDimtyBreakByObject(node.getFirstChild(), dimensionality, objectSource);
         }

         xml = expression.getXML(true);
      }

      delta.addChild("threshold");
      delta.addAttribute("ix", index + 1);
      delta.addAttribute("enabled", 1);
      delta.addChild("threshold_properties");
      delta.addValueTag("name", name);
      // scope, text_semantics and replace_text are written only when non-zero or non-empty.
      if (scope != 0) {
         delta.addValueTag("scope", scope);
      }

      if (!textSemantics.isEmpty()) {
         delta.addValueTag("text_semantics", textSemantics);
      }

      if (!replaceText.isEmpty()) {
         delta.addValueTag("replace_text", replaceText);
      }

      delta.closeElements("threshold_properties", true);
      // A grid_format is written even without "fmt", just with no properties set on it.
      WebFormat format = newFormat(factory, "grid_format");
      if (formatObject != null) {
         addFormatProperties(formatObject, format);
      }

      format.generateDeltaBody(delta, false);
      // The condition XML goes in raw after the format, and the threshold element is then closed
      // by name.
      delta.addRawXML(xml);
      delta.closeElements("threshold", true);
   }

   /**
    * Sends one CreateThreshold manipulation per entry of "thresholds", all for the same unit "did"
    * and threshold type, with the entry's position as the index. objType falls back to 4 when
    * missing or not an int. A non-empty basedOnId is loaded as a metric and becomes the operand of
    * every threshold condition; otherwise null is passed on.
    */
   private void thresholdHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      JSONArray thresholds = object.getJSONArray("thresholds");
      String unitId = object.getString("did");
      int unitType = 4;

      try {
         unitType = object.getInt("objType");
      } catch (JSONException e) {
         unitType = 4;
      }

      String basedOnId = object.optString("basedOnId");
      WebObjectsFactory factory = bean.getSessionInfo().getFactory();
      WebObjectSource objectSource = factory.getObjectSource();
      int thresholdType = object.getInt("thresholdType");
      WebObjectInfo basedOn = null;
      if (!basedOnId.isEmpty()) {
         basedOn = objectSource.getObject(basedOnId, EnumDSSXMLObjectTypes.DssXmlTypeMetric, false);
      }

      for(int i = 0; i < thresholds.length(); ++i) {
         this.startDelta(delta, DSSXmlReportManipulationCreateThreshold);
         delta.addValueTag("unit_id", unitId);
         delta.addValueTag("unit_type", unitType);
         addThresholdDelta(delta, thresholds.getJSONObject(i), thresholdType, i, basedOn, factory);
         this.endDelta(delta);
      }

   }

   /**
    * "props" maps property set names to objects of property name and value pairs. Each set becomes
    * a prs element holding one pr tag per property, all inside one properties_xml in a single
    * PutProperties manipulation. Example: {"A":{"x":"1","y":"2"}} gives prs A with pr x=1 and pr
    * y=2.
    */
   void advancedPropertiesHandler(RWDelta delta, JSONObject object, RWBean bean) throws Exception {
      JSONObject props = object.getJSONObject("props");
      this.startDelta(delta, DssXmlReportManipulationPutProperties);
      delta.addChild("properties_xml");
      String[] setNames = JSONObject.getNames(props);

      for(String setName : setNames) {
         delta.addChild("prs");
         delta.addAttribute("n", setName);
         JSONObject propertySet = props.getJSONObject(setName);
         String[] propertyNames = JSONObject.getNames(propertySet);

         for(String propertyName : propertyNames) {
            this.addPropertyTag(delta, propertyName, propertySet.getString(propertyName));
         }

         delta.closeElement();
      }

      this.endDelta(delta);
   }

   private void addPropertyTag(RWDelta delta, String name, String value) {
      delta.addChild("pr");
      delta.addAttribute("n", name);
      delta.addAttribute("v", value);
      delta.closeElement();
   }

   /**
    * Uses the same two-level layout as advancedPropertiesHandler's props, but applies each value
    * to the WebFormat with setValue after toString, so numbers and booleans are accepted as well
    * as strings.
    */
   private static void addFormatProperties(JSONObject object, WebFormat format) throws JSONException, WebObjectsException {
      Iterator setNames = object.keys();

      while(setNames.hasNext()) {
         String setName = (String)setNames.next();
         JSONObject propertySet = object.getJSONObject(setName);
         Iterator propertyNames = propertySet.keys();

         while(propertyNames.hasNext()) {
            String propertyName = (String)propertyNames.next();
            format.setValue(setName, propertyName, propertySet.get(propertyName).toString());
         }
      }

   }

   /**
    * Only the first group of data types and the time types have their text trimmed. The time types
    * build a time node and then set its data type. For type 30, surrounding '#' marks are
    * stripped, so "#12.5#" becomes "12.5", and the value goes to createBigDecimalNode untrimmed.
    */
   private static void createConstantNode(WebExpression expression, WebNode node, int dataType, String value) {
      switch(dataType) {
      case 1:
      case 3:
      case 4:
      case 5:
      case 7:
      case 22:
         expression.createConstantNode(value.trim(), dataType, node);
         break;
      case 14:
      case 15:
      case 16:
         expression.createTimeNode(value.trim(), node).setDataType(dataType);
         break;
      case 30:
         if (value.startsWith("#") && value.endsWith("#")) {
            value = value.substring(1, value.length() - 1);
         }

         expression.createBigDecimalNode(value, node);
         break;
      default:
         expression.createConstantNode(value, dataType, node);
      }

   }

   /**
    * Operator kind 2 builds a rank node and kind 3 a percent node over the metric; both take the
    * function and sort direction and are then given the expression type. Any other kind builds a
    * plain operator node for the function with a shortcut to the metric as its child, and
    * ascending is not used.
    */
   public static WebOperatorNode createMetricSubexpressionOpAndScNode(WebExpression expression, int expressionType, WebObjectInfo info, int function, int operatorKind, boolean ascending) {
      WebOperatorNode node = null;
      if (operatorKind == 2) {
         node = expression.createMetricRankOperatorNode(info, function, ascending);
         node.setExpressionType(expressionType);
      } else if (operatorKind == 3) {
         node = expression.createMetricPercentOperatorNode(info, function, ascending);
         node.setExpressionType(expressionType);
      } else {
         node = expression.createOperatorNode(expressionType, function);
         expression.createShortcutNode(info, node);
      }

      if (node != null && node.getChildCount() > 0) {
         WebShortcutNode shortcut = null;
         switch(node.getFirstChild().getNodeType()) {
         case 4:
            shortcut = (WebShortcutNode)node.getFirstChild().getFirstChild();
            break;
         case 5:
            shortcut = (WebShortcutNode)node.getFirstChild();
         }
      }

      return node;
   }

   /**
    * The host only supplies the factory and ignores generateFormatDelta callbacks, so format
    * values reach the delta only where callers write them with generateDeltaBody.
    */
   private static WebFormat newFormat(WebObjectsFactory factory, String formatType) {
      WebFormatHost host = new WebFormatHost() {
         public WebObjectsFactory getFactory() {
            return factory;
         }

         public void generateFormatDelta(WebFormat format, WebPropertyObj property) {
         }
      };
      return WebFormatFactory.createFormat(factory.getIServerSession(), formatType, host);
   }

   /**
    * Sets the node to dimensionality type 5 with a single unit for object "did" of type "t". That
    * unit has filtering 0, no group-by and relative position 0, and continuation and filter-rest
    * are turned off.
    */
   private static void addDimtyBreakByObject(WebNode node, JSONObject object, WebObjectSource source) throws Exception {
      String objectId = object.getString("did");
      int objectType = object.getInt("t");
      node.setDimensionalityType(5);
      WebDimty dimensionality = node.getDimensionality();
      dimensionality.setCanContinue(false);
      dimensionality.setFilterRest(false);
      WebDimtyUnit unit = dimensionality.add(source.getObject(objectId, objectType));
      unit.setFiltering(0);
      unit.setGroupBy(false);
      unit.setRelativePosition(0);
   }

   /**
    * Re-parses the org.json text with Gson to get the Gson object type that RWManipulationBuilder
    * takes.
    */
   private JsonObject convertJSON(JSONObject object) {
      return (new JsonParser()).parse(object.toString()).getAsJsonObject();
   }

   static {
      // Any other code gets null from the map, and that null is then passed to newFormat as the
      // format type.
      zoneRegionMap.put("h", "header_format");
      zoneRegionMap.put("g", "grid_format");
      zoneRegionMap.put("sh", "subtotal_header_format");
      zoneRegionMap.put("sg", "subtotal_grid_format");
   }
}
