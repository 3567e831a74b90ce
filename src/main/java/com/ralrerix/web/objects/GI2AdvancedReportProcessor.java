/*
 * Builds report manipulation XML commands and appends them to the delta held by a report instance,
 * so a caller can queue several edits to one report. Every public method casts the instance to
 * WebReportInstanceImpl to reach its delta field. Most then append either a fixed string or one
 * made by a private get...Command helper. Two methods instead add form-removal entries through
 * appendRemoveViewForm. Commands accumulate in call order, and nothing in this class sends them.
 * IDs and property values are concatenated into the XML exactly as passed.
 */
package com.ralrerix.web.objects;

import java.util.List;
import java.util.Map;

/**
 * Appends report manipulation commands to the delta of a WebReportInstance.
 */
public class GI2AdvancedReportProcessor {

    /**
     * Appends the command text unchanged, so the caller must supply a complete report_manipulation
     * element; here and in every method below, a report instance that is not a
     * WebReportInstanceImpl raises ClassCastException.
     */
    public void appendCommand(WebReportInstance _reportInstance, String command) {
        WebReportDelta delta = ((WebReportInstanceImpl) _reportInstance).delta;
        delta.append(command);
    }

    public void mergeRowHeaders(WebReportInstance _reportInstance) {
        WebReportDelta delta = ((WebReportInstanceImpl) _reportInstance).delta;
        // Fixed command with manipulation method 38 on report object 4 that sets MergeCells in the
        // Template Formatting property set; the drilling-thresholds command uses the same method
        // and object codes but carries a different property.
        delta.append(
            "<report_manipulation><report_manipulation_method>38</report_manipulation_method><report_object>4</report_object><properties_xml><prs n=\"Template Formatting\" dirty=\"1\"><pr n=\"MergeCells\" pdv=\"\" pru=\"0\" dirty=\"1\" v=\"-1\"/></prs></properties_xml></report_manipulation>");
    }

    public void excludeIdForm(WebReportInstance _reportInstance, WebAttribute obj) throws WebObjectsException, WebReportValidationException {
        WebAttributeForms forms = obj.getForms();
        // An attribute with only one form is left untouched, so its only form is never removed.
        if (forms.size() > 1) {
            WebReportDelta delta = ((WebReportInstanceImpl) _reportInstance).delta;
            for (int i = 0; i < forms.size(); i++) {
                WebAttributeForm form = forms.get(i);
                // The display name is compared ignoring case, and the loop stops at the first
                // match, so at most one removal entry is appended.
                if ("ID".equalsIgnoreCase(form.getDisplayName())) {
                    delta.appendRemoveViewForm(obj.getID(), form.getID());
                    break;
                }
            }
        }
    }

    /**
     * Appends a removal for every form whose display name is not in formNames; unlike
     * excludeIdForm the match is case-sensitive. For forms ID and DESC with formNames [DESC], one
     * removal entry for ID is appended. A null forms collection adds nothing.
     */
    public void processForms(WebReportInstance _reportInstance, WebAttribute obj, List<String> formNames) throws WebObjectsException, WebReportValidationException {
        WebReportDelta delta = ((WebReportInstanceImpl) _reportInstance).delta;
        WebAttributeForms forms = obj.getForms();
        if (forms != null) {
            for (int i = 0; i < forms.size(); i++) {
                WebAttributeForm form = forms.get(i);
                if (!formNames.contains(form.getDisplayName())) {
                    delta.appendRemoveViewForm(obj.getID(), form.getID());
                }
            }
        }
    }

    public void excludeUnit(WebReportInstance _reportInstance, String id, int type) {
        WebReportDelta delta = ((WebReportInstanceImpl) _reportInstance).delta;
        delta.append(getExcludeUnitCommand(id, type));
    }

    public void addTotalAttribute(WebReportInstance _reportInstance, String attrID) {
        WebReportDelta delta = ((WebReportInstanceImpl) _reportInstance).delta;
        // The subtotal type is fixed at -10, so callers only choose the attribute.
        delta.append(getSelectTotalAttributeCommand(attrID, -10));
    }

    public void selectStyle(WebReportInstance _reportInstance, String styleID) {
        WebReportDelta delta = ((WebReportInstanceImpl) _reportInstance).delta;
        delta.append(getSelectStyleCommand(styleID));
    }

    public void changeDrillingThresholds(WebReportInstance _reportInstance, String value) {
        WebReportDelta delta = ((WebReportInstanceImpl) _reportInstance).delta;
        delta.append(getChangeDrillingThresholdsCommand(value));
    }

    public void addObjectPrompts(WebReportInstance _reportInstance, String id, int axis, int position) {
        WebReportDelta delta = ((WebReportInstanceImpl) _reportInstance).delta;
        delta.append(getAddObjectPromptsCommand(id, axis, position));
    }

    public void setSubtotal(WebReportInstance _reportInstance, String id) {
        WebReportDelta delta = ((WebReportInstanceImpl) _reportInstance).delta;
        delta.append(getSetSubtotalCommand(id));
    }

    /**
     * When info is null the command is built without unit_id and unit_type.
     */
    public void setFormat(WebReportInstance _reportInstance, WebObjectInfo info, Map<String, Map<String, Map<String, String>>> styles) {
        WebReportDelta delta = ((WebReportInstanceImpl) _reportInstance).delta;
        String objectID = null;
        String objectType = null;
        if (info != null) {
            objectID = info.getID();
            // Concatenating with the empty string turns the int type into its decimal text.
            objectType = "" + info.getType();
        }
        delta.append(getSetFormatCommand(objectID, objectType, styles));
    }

    public void hideTotals(WebReportInstance _reportInstance) {
        WebReportDelta delta = ((WebReportInstanceImpl) _reportInstance).delta;
        delta.append(getHideTotalCommand());
    }

    private String getExcludeUnitCommand(String id, int unitType) {
        return "<report_manipulation><report_manipulation_method>3</report_manipulation_method>" 
            + "<unit_id>" + id + "</unit_id>"
            + "<unit_type>" + unitType + "</unit_type>"
            + "</report_manipulation>";
    }

    /**
     * unit_type is fixed at 12 and is_add at 1, so this command always adds the subtotal and never
     * removes it.
     */
    private String getSelectTotalAttributeCommand(String unitID, int subtotalType) {
        return "<report_manipulation><report_manipulation_method>14</report_manipulation_method><unit_id>" 
            + unitID + "</unit_id>"
            + "<unit_type>12</unit_type>"
            + "<subtotal_type>" + subtotalType + "</subtotal_type>"
            + "<is_add>1</is_add>"
            + "</report_manipulation>";
    }

    private String getHideTotalCommand() {
        return "<report_manipulation><report_manipulation_method>31</report_manipulation_method></report_manipulation>";
    }

    private String getSelectStyleCommand(String styleID) {
        return "<report_manipulation><report_manipulation_method>37</report_manipulation_method>"
            + "<style_id>" + styleID + "</style_id>"
            + "</report_manipulation>";
    }

    /**
     * Writes one element per area, one prs per category and one pr per property, following each
     * map's key iteration order. For styles {header: {Font: {Bold: -1}}} the body is <header><prs
     * n="Font" cc="4" pcc="1"><pr n="Bold" v="-1"/></prs></header>. An empty styles map gives an
     * empty format_xml element.
     */
    private String getSetFormatCommand(String objectID, String objectType, Map<String, Map<String, Map<String, String>>> styles) {
        StringBuilder sb = new StringBuilder("<report_manipulation><report_manipulation_method>11</report_manipulation_method>");
        if (objectID != null) {
            sb.append("<unit_id>").append(objectID).append("</unit_id>");
        }
        if (objectType != null) {
            sb.append("<unit_type>").append(objectType).append("</unit_type>");
        }
        sb.append("<format_xml>");
        for (String area : styles.keySet()) {
            Map<String, Map<String, String>> areaMap = styles.get(area);
            sb.append("<").append(area).append(">");
            for (String category : areaMap.keySet()) {
                Map<String, String> map = areaMap.get(category);
                sb.append("<prs n=\"").append(category).append("\" cc=\"4\" pcc=\"1\">");
                for (String name : map.keySet()) {
                    sb.append("<pr n=\"").append(name).append("\" v=\"").append(map.get(name)).append("\"/>");
                }
                sb.append("</prs>");
            }
            sb.append("</").append(area).append(">");
        }
        sb.append("</format_xml></report_manipulation>");
        return sb.toString();
    }

    private String getChangeDrillingThresholdsCommand(String value) {
        return "<report_manipulation><report_manipulation_method>38</report_manipulation_method><report_object>4</report_object>"
            + "<properties_xml><prs n=\"GeneralTemplateProperties\" dirty=\"1\">"
            + "<pr n=\"DrillingThresholds\" pdv=\"\" pru=\"0\" dirty=\"1\" v=\"" + value + "\"/>"
            + "</prs></properties_xml>"
            + "</report_manipulation>";
    }

    /**
     * Returns two consecutive report_manipulation elements, so a single append queues both: first
     * method 53 on the unit, then method 1, which places the same unit at the given axis and
     * position with an empty display name.
     */
    private String getAddObjectPromptsCommand(String id, int axis, int position) {
        return "<report_manipulation><report_manipulation_method>53</report_manipulation_method>"
            + "<unit_id>" + id + "</unit_id>"
            + "<unit_type>10</unit_type>"
            + "</report_manipulation>"
            + "<report_manipulation>"
            + "<report_manipulation_method>1</report_manipulation_method>"
            + "<unit_id>" + id + "</unit_id>"
            + "<unit_type>10</unit_type>"
            + "<axis_name>" + axis + "</axis_name>"
            + "<unit_position>" + position + "</unit_position>"
            + "<unit_display_name/>"
            + "</report_manipulation>";
    }

    /**
     * Returns three report_manipulation elements with the same subtotal ID, one for each of axes 1
     * to 3; axes 1 and 2 use subtotal style 3 and axis 3 uses style 2.
     */
    private String getSetSubtotalCommand(String id) {
        return "<report_manipulation><report_manipulation_method>13</report_manipulation_method>"
            + "<axis_name>1</axis_name>"
            + "<subtotal_style>3</subtotal_style>"
            + "<subtotal_id>" + id + "</subtotal_id>"
            + "</report_manipulation>"
            + "<report_manipulation>"
            + "<report_manipulation_method>13</report_manipulation_method>"
            + "<axis_name>2</axis_name>"
            + "<subtotal_style>3</subtotal_style>"
            + "<subtotal_id>" + id + "</subtotal_id>"
            + "</report_manipulation>"
            + "<report_manipulation>"
            + "<report_manipulation_method>13</report_manipulation_method>"
            + "<axis_name>3</axis_name>"
            + "<subtotal_style>2</subtotal_style>"
            + "<subtotal_id>" + id + "</subtotal_id>"
            + "</report_manipulation>";
    }


}
