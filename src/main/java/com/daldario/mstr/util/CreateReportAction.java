/*
 * Builds or loads one report through a report-services API, edits its template (attributes,
 * metrics, derived metrics, prompts, filter, thresholds, totals, formats, styles) and saves it. A
 * caller first calls newReport or loadReport, which create the single WebReportInstance and the
 * per-report lookup maps; every other instance method works on that instance and fails with a null
 * reference if neither was called. Manipulator calls such as applyChanges return a new instance
 * that replaces the field, so later edits always act on the latest one. StyleFormat turns XML
 * style definitions into nested maps that are written into format objects.
 */
package com.daldario.mstr.util;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.web.objects.GI2AdvancedReportProcessor;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebFormatContainer;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPromptInstance;
import com.ralrerix.web.objects.WebPromptableNode;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.WebShortcut;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebThreshold;
import com.ralrerix.web.objects.WebThresholds;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.webapi.EnumDSSXMLAxisName;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSearchDomain;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Element;

public class CreateReportAction {

    /**
     * Object ID of the report definition that newReport copies as the starting point for every new
     * report.
     */
    public static final String REPORT_TEMPLATE_ID = "05B202B9999F4C1AB960DA6208CADF3D";
    public static final int EDIT_MODE_RES_FLAG = 176816544;
    public static final int EDIT_MODE_EXE_FLAG = 17301888;

    public static final int DESIGN_MODE_RES_FLAG = 1268388256;
    public static final int DESIGN_MODE_EXE_FLAG = 16777600;

    /**
     * Object and report sources are taken from the factory once and configured in the constructor;
     * every lookup and instance creation below goes through them.
     */
    private final WebObjectSource _objectSource;
    private final WebReportSource _reportSource;
    private WebObjectInfo _objInfo;
    private WebReportInstance _reportInstance;
    /**
     * Processor that carries out the template edits not done directly here: form handling,
     * prompts, unit exclusion, totals, subtotals, drilling and formatting.
     */
    GI2AdvancedReportProcessor _aProc;
    /**
     * Target folder and name for saveAs; newReport takes them from its arguments and loadReport
     * from the loaded object, so a loaded report is saved back under its own folder and name.
     */
    private WebFolder _parent;
    private String _reportName;
    private String _reportId;
    /**
     * Maps attribute name to object ID for every attribute added through addAttribute;
     * selectTotalAttributes reads it to turn names into IDs, and a second attribute with the same
     * name overwrites the first entry.
     */
    private HashMap<String, String> _attributeIDs;
    /**
     * Maps attribute name to the template unit created for it; filled by addAttribute alongside
     * _attributeIDs.
     */
    private HashMap<String, WebTemplateUnit> unitTemplates;
    /**
     * Named style definitions; setStyleFormats must be called before addThresholds, changeStyle or
     * setAttributeHeaderStyle, which look styles up here.
     */
    private Map<String, StyleFormat> _styles;
    /**
     * When true, attributes added by addObject without an explicit form list have their ID form
     * excluded.
     */
    private boolean _excludeId;

    /**
     * Sets the edit-mode execution and result flags on the report source, so instances it creates
     * start in edit mode.
     */
    public CreateReportAction(WebObjectsFactory factory) throws WebObjectsException {
        _objectSource = factory.getObjectSource();
        _objectSource.setFlags(32639);

        _reportSource = factory.getReportSource();
        _reportSource.setExecutionFlags(EDIT_MODE_EXE_FLAG);
        _reportSource.setResultFlags(EDIT_MODE_RES_FLAG);
    }

    public void setStyleFormats(Map<String, StyleFormat> styles) {
        _styles = styles;
    }

    /**
     * Only the first call creates the instance; once _reportInstance exists, later calls ignore
     * their arguments and return the same instance. The instance runs synchronously with no wait
     * limit, so each pollStatus and manipulation finishes before the call returns.
     */
    public WebReportInstance newReport(WebFolder parent, String name) throws WebObjectsException, WebReportValidationException {
        if (_reportInstance == null) {
            _parent = parent;
            _reportName = name;

            // Create new report based on Report Template (object type 3)
            _objInfo = _objectSource.getObject(REPORT_TEMPLATE_ID, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition);
            _objInfo.populate();

            _reportId = _objInfo.getID();
            _reportInstance = _reportSource.getNewInstance(_reportId);
            _reportInstance.setExecutionMode(EDIT_MODE_EXE_FLAG);
            _reportInstance.setResultFlags(EDIT_MODE_RES_FLAG);
            _reportInstance.pollStatus();

            _reportInstance.setAsync(false);
            _reportInstance.setMaxWait(-1);

            _aProc = new GI2AdvancedReportProcessor();
            _attributeIDs = new HashMap<String, String>();
            unitTemplates = new HashMap<String, WebTemplateUnit>();
        }
        return _reportInstance;
    }

    /**
     * Opens an existing report at path + "\" + name, e.g. path "Reports\Sales" and name "Q1" gives
     * "Reports\Sales\Q1". Like newReport, only the first call has any effect. Prompts are answered
     * immediately so the loaded instance can be edited and saved without waiting for input.
     */
    public WebReportInstance loadReport(String path, String name) throws WebObjectsException, WebReportValidationException {
        if (_reportInstance == null) {
            _objectSource.setFlags(_objectSource.getFlags() | 0x20);

            _objInfo = _objectSource.getObjectByPath(path + "\\" + name, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition);
            _objInfo.populate();
            _reportId = _objInfo.getID();
            _parent = _objInfo.getParent();

            // Create new report based on the Existing Report
            _reportInstance = _reportSource.getNewInstance(_objInfo.getID());
            _reportInstance.setAsync(false);
            _reportInstance.setMaxWait(-1);
            _reportInstance.pollStatus();

            _reportName = name;
            _aProc = new GI2AdvancedReportProcessor();
            _attributeIDs = new HashMap<String, String>();
            unitTemplates = new HashMap<String, WebTemplateUnit>();
            answerPrompts();
            System.out.println("Report: '" + name + "' has been successfully loaded");
        }
        return _reportInstance;
    }

    /**
     * Writes the template to standard output as XML-like lines: attributes by absolute path,
     * derived metrics by name and formula, other metrics by path. After a marker line, the
     * disabled metrics follow in the same shape, with excluded="true" added only to the
     * non-derived ones.
     */
    public void printContent() throws WebObjectsException {
        SimpleList list = _reportInstance.getTemplate().getTemplateAttributes();
        for (int i = 0; i < list.size(); i++) {
            WebTemplateAttribute attr = (WebTemplateAttribute) list.item(i);
            WebObjectInfo info = attr.getAttributeInfo();
            System.out.print("<attribute name=\"");
            System.out.print(ObjectFinder.getAbsolutePath(_objectSource, info));
            System.out.println("\" />");
        }

        WebTemplateMetrics metrics = _reportInstance.getTemplate().getTemplateMetrics();
        for (int i = 0; i < metrics.size(); i++) {
            WebTemplateMetric metric = metrics.get(i);
            if (metric.isDerived()) {
                System.out.print("<metric name=\"");
                System.out.print(metric.getName());
                System.out.print("\" formula=\"");
                System.out.print(metric.getFormula());
                System.out.println("\" />");
            } else {
                WebMetric webMetric = metric.getMetric();
                System.out.print("<metric name=\"");
                System.out.print(ObjectFinder.getAbsolutePath(_objectSource, webMetric));
                System.out.println("\" />");
            }
        }

        System.out.println("   !!!  hidden");
        Iterator<WebTemplateMetric> iter = _reportInstance.getTemplate().getDisabledMetrics();

        while (iter.hasNext()) {
            WebTemplateMetric metric = iter.next();
            if (metric.isDerived()) {
                System.out.print("<metric name=\"");
                System.out.print(metric.getName());
                System.out.print("\" formula=\"");
                System.out.print(metric.getFormula());
                System.out.println("\" />");
            } else {
                WebMetric webMetric = metric.getMetric();
                System.out.print("<metric name=\"");
                System.out.print(ObjectFinder.getAbsolutePath(_objectSource, webMetric));
                System.out.println("\" excluded=\"true\"/>");
            }
        }
    }

    public String getId() {
        return _objInfo.getID();
    }

    public boolean getExcludeId() {
        return _excludeId;
    }

    public void setExcludeId(boolean excludeId) {
        this._excludeId = excludeId;
    }

    /**
     * Resolves the object, then adds it by type: an attribute goes on the given axis and keeps its
     * default forms unless a form list is given, and a metric goes onto the template metrics. Any
     * other type is resolved and returned but not added to the template.
     */
    public WebObjectInfo addObject(String path, String alias, int type, int axis, List<String> forms) throws WebObjectsException, WebReportValidationException {
        WebObjectInfo obj = getObject(path, type);
        if (type == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
            WebAttribute attr = (WebAttribute) obj;
            attr.setFlags(32639);
            attr.populate();
            if (forms == null) {
                addAttribute(attr, alias, axis);
                if (this.getExcludeId()) {
                    this.excludeIdForm(attr);
                }
            } else {
                addAttribute(attr, alias, axis, forms);
            }
        } else if (type == EnumDSSXMLObjectTypes.DssXmlTypeMetric) {
            WebMetric metric = (WebMetric) obj;
            addMetric(metric, alias);
        }

        return obj;
    }

    /**
     * Searches by path for the requested type first; only when that finds nothing is the path read
     * as a shortcut and its target returned. The result is null when neither lookup finds an
     * object.
     */
    private WebObjectInfo getObject(String path, int type) throws WebObjectsException {
        WebObjectInfo result = ObjectFinder.findObjectByPath(_objectSource, path, type);

        if (result == null) {
            // fall back to a shortcut (type 18) and resolve its target
            result = _objectSource.getObjectByPath(path, EnumDSSXMLObjectTypes.DssXmlTypeShortcut);
            if (result != null) {
                result = ((WebShortcut) result).getTarget();
            }
        }

        return result;
    }

    /**
     * The unit is placed after the units already on the axis (see getIndex). It is recorded by
     * attribute name so totals can be chosen later by name.
     */
    public void addAttribute(WebAttribute obj, String alias, int axis) throws WebObjectsException {
        WebTemplateUnit unit = _reportInstance.getTemplate().add(obj, axis, getIndex(axis));

        if (alias != null)
            unit.setAlias(alias);

        _attributeIDs.put(obj.getName(), obj.getID());
        unitTemplates.put(obj.getName(), unit);
    }

    /**
     * Adds the attribute first so it is on the template before its forms are set to the given
     * names.
     */
    public void addAttribute(WebAttribute obj, String alias, int axis, List<String> forms) throws WebObjectsException, WebReportValidationException {

        addAttribute(obj, alias, axis);

        processForms(obj, forms);
    }

    private void excludeIdForm(WebAttribute obj) throws WebObjectsException, WebReportValidationException {
        _aProc.excludeIdForm(_reportInstance, obj);
    }

    private void processForms(WebAttribute obj, List<String> formNames) throws WebObjectsException, WebReportValidationException {

        _aProc.processForms(_reportInstance, obj, formNames);
    }

    /**
     * A null alias keeps the metric's own name on the template.
     */
    public void addMetric(WebMetric obj, String alias) throws WebObjectsException {
        WebTemplateMetrics wtm = _reportInstance.getTemplate().getTemplateMetrics();
        WebTemplateMetric newTemplate = wtm.add(obj);

        if (alias != null)
            newTemplate.setAlias(alias);
    }

    /**
     * The manipulator returns a new report instance, which replaces the stored one so later edits
     * see the new metric.
     */
    public void addDerivedMetric(String name, String formula, int position) throws WebObjectsException, WebReportValidationException {
        WebReportManipulation wrm = _reportInstance.getReportManipulator();
        _reportInstance = wrm.addDerivedMetric(formula, position, name);
    }

    /**
     * Adds the prompt by ID at the given axis and position.
     */
    public void addPrompt(WebPrompt prompt, int axis, int position) throws WebObjectsException, WebReportValidationException {
        _aProc.addObjectPrompts(_reportInstance, prompt.getID(), axis, position);
    }

    /**
     * Each template metric whose name the MetricDefinder built from formatsNode recognizes gets
     * that entry's number pattern; metrics it does not recognize keep their format.
     */
    public void changeObjectsFormat(Element formatsNode) throws WebObjectsException, WebReportValidationException {
        MetricDefinder definder = new MetricDefinder(formatsNode);
        WebTemplateMetrics wtms = _reportInstance.getTemplate().getTemplateMetrics();

        for (int i = 0; i < wtms.size(); i++) {
            WebTemplateMetric metric = wtms.get(i);
            MetricDefinder.MetricNameDefinder nameDefinder = definder.getMetricNameDefinder(metric.getName());
            if (nameDefinder != null) {
                changeNumericFormat(metric.getFormat(), nameDefinder.pattern);
            }
        }
    }

    /**
     * Writes the pattern into the "Format" property of the "FormattingNumber" category.
     */
    private void changeNumericFormat(WebFormat webFormat, String format) throws WebObjectsException {
        webFormat.setValue("FormattingNumber", "Format", format);
    }

    /**
     * Does nothing when the report has no working set or no expression is given. sortPrompts runs
     * first so the prompts of referenced filters are placed in the expression before it is copied
     * into the report filter.
     */
    public void setFilterExpression(Element expression) throws WebObjectsException {
        WebWorkingSet wws = _reportInstance.getWorkingSet();
        if (wws != null && expression != null) {

            sortPrompts(expression);

            WebFilter rptFilter = wws.getFilter();

            WebExpression filterExpression = rptFilter.getExpression();

            FilterAction2.setExpression(_objectSource, filterExpression, expression);
        }
    }

    /**
     * For each child whose text does not start with "?", the first and last characters are dropped
     * to get a filter path, e.g. "[Filters\Region]" becomes "Filters\Region". That filter's
     * prompts are then inserted right after the child as "?[path]" elements, in the order
     * findPrompts found them. Children are walked from last to first, so inserts after index i
     * never move children still to be visited. A path that cannot be loaded as a filter is
     * skipped.
     */
    private void sortPrompts(Element expression) throws WebObjectsException {
        List<Element> children = expression.getChildren();

        for (int i = children.size() - 1; i >= 0; i--) {
            Element child = children.get(i);
            String path = child.getText();
            if (!path.startsWith("?")) {
                path = child.getText().substring(1, path.length() - 1);
                WebFilter webFilter = null;
                try {
                    webFilter = (WebFilter) _objectSource.getObjectByPath(path, EnumDSSXMLObjectTypes.DssXmlTypeFilter);
                } catch (Exception ex) {
                    continue;
                }

                // j starts at the child's position and is raised before each insert, so prompts
                // keep their found order: prompts A then B after child C give C, ?[A], ?[B].
                Set<String> prompts = findPrompts(webFilter.getExpression().getRootNode());
                int j = expression.indexOf(child);
                for (String str : prompts) {
                    j++;
                    expression.addContent(j, new Element("expression").setText("?[" + str + "]"));
                }
            }
        }
    }

    /**
     * Walks the expression tree depth first. A node with prompt instances adds the full path of
     * its first prompt's definition and is not searched further; other nodes with children are
     * searched recursively. The LinkedHashSet drops duplicate paths and keeps first-seen order.
     */
    private Set<String> findPrompts(WebNode node) throws WebObjectsException {
        Set<String> result = new LinkedHashSet<String>();
        for (int i = 0; i < node.getChildCount(); i++) {
            WebNode child = node.getChild(i);
            if (child.containsPrompts() && ((WebPromptableNode) child).getPromptInstances().size() > 0) {
                WebPromptInstance wpi = ((WebPromptableNode) child).getPromptInstances().get(0);
                result.add(getFullPath(wpi.getPromptDef()));
            } else if (child.getChildCount() > 0) {
                result.addAll(findPrompts(child));
            }
        }
        return result;
    }

    /**
     * Builds a backslash path by climbing parents until an object named like the project root is
     * reached, then drops the leading backslash. Example: prompt "Year" in folder "Prompts" under
     * root "Proj" gives "\Prompts\Year", then "Prompts\Year". If info is already named like the
     * root, the empty path is returned as is.
     */
    private String getFullPath(WebObjectInfo info) throws WebObjectsException {
        String projectName = _objectSource.getRoot().getName();
        String path = "";
        while (!projectName.equals(info.getName())) {
            path = "\\" + info.getName() + path;
            info = info.getParent();
        }
        return path.length() < 1 ? path : path.substring(1);
    }

    /**
     * A null or empty list does nothing. Metrics are visited from the last index down so removing
     * index i does not shift the ones still to be checked.
     */
    public void excludeFromGridByName(List<String> list) throws WebObjectsException, WebReportValidationException {
        if (list == null || list.isEmpty()) {
            return;
        }

        WebTemplateMetrics wtms = _reportInstance.getTemplate().getTemplateMetrics();
        for (int i = wtms.size() - 1; i >= 0; i--) {
            WebTemplateMetric metric = wtms.get(i);
            if (list.contains(metric.getName())) {
                wtms.remove(i, true);
            }
        }
    }

    /**
     * Excludes each listed object by ID and type, then applies all the changes once at the end.
     */
    public void excludeFromGrid(List<WebObjectInfo> list) throws WebObjectsException, WebReportValidationException {
        if (list == null || list.isEmpty()) {
            return;
        }

        for (WebObjectInfo info : list) {
            _aProc.excludeUnit(_reportInstance, info.getID(), info.getType());
        }
        applyChanges();
    }

    /**
     * Only direct <threshold> children are read; a null element does nothing.
     */
    public void addThresholds(Element thresholds) throws WebObjectsException, WebReportValidationException {
        if (thresholds == null) {
            return; //nothing to do
        }
        for (Element threshold : thresholds.getChildren("threshold")) {
            addThreshold(threshold);
        }
    }

    /**
     * Reads name, metric and enabled once, then creates one threshold per <node> child, so all of
     * them share that name and enabled flag. enabled is true only for the exact text "true"; a
     * missing attribute gives false.
     */
    private void addThreshold(Element threshold) throws WebObjectsException {
        //--------- Get configurations for treshold ---------
        String name = threshold.getAttributeValue("name");
        String metricName = threshold.getAttributeValue("metric");
        boolean enabled = "true".equals(threshold.getAttributeValue("enabled"));

        //-------- create new treshold for metric ------------
        WebTemplateMetric metric = findTemplateMetric(metricName);
        WebThresholds thresholds = metric.getThresholds();

        //------- create treshold for each <node> --------------
        for (Element node : threshold.getChildren("node")) {
            String expression = node.getAttributeValue("expression");

            // Each threshold gets a freshly generated GUID so several nodes on one metric never
            // share an ID.
            WebThreshold newThresh = thresholds.add(GUID_Generator.getGUID());

            WebExpression exp = newThresh.getExpression();

            // The condition is the metric's bracketed path followed by the node text, e.g.
            // "[Metrics\Revenue]" + " > 100" gives "[Metrics\Revenue] > 100".
            exp.populate(getPath(metric) + expression);

            WebFormat format = newThresh.getFormat();
            // The node's style attribute must name a style from setStyleFormats; an unknown name
            // throws a RuntimeException.
            StyleFormat styleFormat = _styles.get(node.getAttributeValue("style"));
            if (styleFormat == null) {
                throw new RuntimeException("Can not find style with name: '" + node.getAttributeValue("style") + "'");
            }
            styleFormat.fillStyles("grid_format", format);
            newThresh.setEnabled(enabled);
            newThresh.setName(name);
            newThresh.setScope(1);
        }
    }

    /**
     * Joins folder names from the metric's parent up to, but not including, the root, and wraps
     * the result in brackets: metric "Revenue" in "Finance" under "Metrics" gives
     * "[Metrics\Finance\Revenue]".
     */
    private String getPath(WebTemplateMetric templateMetric) throws WebObjectsException {
        WebMetric metric = templateMetric.getMetric();
        String result = metric.getName();
        WebFolder folder = metric.getParent();
        while (!folder.isRoot()) {
            result = folder.getName() + "\\" + result;
            folder = folder.getParent();
        }
        return "[" + result + "]";
    }

    /**
     * Returns the first template metric whose name equals the argument exactly; when none matches,
     * a RuntimeException names the missing metric.
     */
    private WebTemplateMetric findTemplateMetric(String name) throws WebObjectsException {
        WebTemplateMetrics wtms = _reportInstance.getTemplate().getTemplateMetrics();
        for (int i = 0; i < wtms.size(); i++) {
            WebTemplateMetric wtm = wtms.get(i);
            if (name.equals(wtm.getName())) {
                return wtm;
            }
        }
        throw new RuntimeException("Can not find metric with name: '" + name + "'");
    }

    public void hideTotals() {
        _aProc.hideTotals(_reportInstance);
    }

    /**
     * Names are looked up in _attributeIDs, so only attributes added through addAttribute on this
     * object can be totalled; unknown names are skipped without error. A null set does nothing.
     */
    public void selectTotalAttributes(Set<String> totals) throws WebObjectsException {
        if (totals == null) {
            return;
        }
        for (String name : totals) {
            String id = _attributeIDs.get(name);
            if (id != null) {
                _aProc.addTotalAttribute(_reportInstance, id);
            }
        }
    }

    /**
     * Searches the whole project synchronously for subtotal definitions and applies the first one
     * whose name matches, ignoring case. A null name does nothing; no match leaves the subtotal
     * unchanged.
     */
    public void selectSubtotals(String name) throws WebObjectsException {
        if (name == null) {
            return;
        }

        WebSearch search = _objectSource.getNewSearchObject();
        search.setSearchFlags(search.getSearchFlags() | 0x20);
        search.setAsync(false);
        search.types().add(EnumDSSXMLObjectSubTypes.DssXmlSubTypeSubtotalDefinition);
        search.setDomain(EnumDSSXMLSearchDomain.DssXmlSearchDomainProject);
        search.submit();
        WebFolder folder = search.getResults();
        for (int i = 0; i < folder.size(); i++) {
            WebObjectInfo instance = folder.get(i);
            if (name.equalsIgnoreCase(instance.getName())) {
                _aProc.setSubtotal(_reportInstance, instance.getID());
                break;
            }
        }
    }

    /**
     * "true", "false" and "default" map to the values "-1", "0" and "1". Any other non-null text
     * changes nothing but still applies changes; null skips both.
     */
    public void setDrillMode(String value) throws WebObjectsException, WebReportValidationException {
        if (null != value) {
            switch (value) {
                case "true":
                    _aProc.changeDrillingThresholds(_reportInstance, "-1");
                    break;
                case "false":
                    _aProc.changeDrillingThresholds(_reportInstance, "0");
                    break;
                case "default":
                    _aProc.changeDrillingThresholds(_reportInstance, "1");
                    break;
            }
            applyChanges();
        }
    }

    /**
     * A null format name does nothing; an unknown one throws. Otherwise the named style's maps are
     * set on the object and the changes are applied.
     */
    public void changeStyle(WebObjectInfo objectInfo, String formatName) throws WebObjectsException, WebReportValidationException {
        if (formatName != null) {
            StyleFormat styleFormat = _styles.get(formatName);
            if (styleFormat == null) {
                throw new RuntimeException("Can not find style with name: '" + formatName + "'");
            }
            _aProc.setFormat(_reportInstance, objectInfo, styleFormat.styles);
            applyChanges();
        }
    }

    /**
     * The same style is written into the row and the column format containers, across the four
     * areas fillStyle covers.
     */
    public void setAttributeHeaderStyle(String formatName) throws WebObjectsException {
        StyleFormat styleFormat = _styles.get(formatName);
        if (styleFormat == null) {
            throw new RuntimeException("Can not find style with name: '" + formatName + "'");
        }
        styleFormat.fillStyle(_reportInstance.getTemplate().getRows().getFormatContainer());
        styleFormat.fillStyle(_reportInstance.getTemplate().getColumns().getFormatContainer());
    }

    /**
     * A null or empty name only applies pending changes. Otherwise the style list is searched for
     * an exact name match, and the instance returned by applying that style replaces the stored
     * one; an unknown name leaves the report unchanged.
     */
    public void selectReportStyle(String styleName) throws IllegalArgumentException, WebObjectsException, WebReportValidationException {
        if (styleName == null || styleName.isEmpty()) {
            applyChanges();
        } else {
            WebFolder folder = _objectSource.getAllStyles();
            for (int i = 0; i < folder.getChildCount(); i++) {
                WebObjectInfo info = folder.get(i);
                if (styleName.equals(info.getName())) {
                    WebReportManipulation wrm = _reportInstance.getReportManipulator();
                    _reportInstance = wrm.applyStyleByName(styleName);
                    return;
                }
            }
        }
    }

    public void answerPrompts() throws WebObjectsException {
        _reportInstance.getPrompts().answerPrompts();
    }

    /**
     * applyChanges returns a new instance; it replaces the field, and the save-as flags are set on
     * that new instance before its status is polled.
     */
    public void applyChanges() throws WebObjectsException, WebReportValidationException {
        _reportInstance = _reportInstance.getReportManipulator().applyChanges();
        setFlags();
        _reportInstance.pollStatus();
    }

    private void setFlags() {
        _reportInstance.setSaveAsFlags(32 | 8192);
    }

    /**
     * Applies pending edits, answers prompts and sets the save-as flags before saving, so the
     * saved object reflects every edit. The result replaces _objInfo, so getId then returns the
     * saved object's ID.
     */
    public WebObjectInfo save() throws WebObjectsException, WebReportValidationException {
        applyChanges();
        _reportInstance.pollStatus();

        //answer prompts
        _reportInstance.getPrompts().answerPrompts();

        _reportInstance.pollStatus();

        setFlags();

        _objInfo = _reportInstance.saveAs(_parent, _reportName);

        return _objInfo;
    }

    /**
     * Applies changes and saves with only flag 32, without answering prompts and without calling
     * setFlags.
     */
    public WebObjectInfo saveWithoutPrompts() throws WebObjectsException, WebReportValidationException {
        _reportInstance = _reportInstance.getReportManipulator().applyChanges();
        _reportInstance.setSaveAsFlags(32);
        _reportInstance.pollStatus();

        _objInfo = _reportInstance.saveAs(_parent, _reportName);

        return _objInfo;
    }

    /**
     * Positions are one-based: with two units already on the columns axis, a new column unit goes
     * at 2 + 1 = 3. Axes other than rows and columns always get 1.
     */
    private int getIndex(int axis) throws WebObjectsException {
        int index = 0;
        if (axis == EnumDSSXMLAxisName.DssXmlAxisNameColumns) {
            // Columns
            index = _reportInstance.getTemplate().getColumns().size();
        } else if (axis == EnumDSSXMLAxisName.DssXmlAxisNameRows) {
            // Rows
            index = _reportInstance.getTemplate().getRows().size();
        }
        return index + 1;
    }

    /**
     * Holds one number-format definition read from XML: a name, a pattern, a metric formula, and
     * metric and attribute names given either exactly or as regular expressions.
     */
    private class NumberFormat {

        private final String name;
        private final String pattern;
        private final String formula;
        private final LinkedList<Pattern> formatMetricRegulars;
        private final LinkedList<String> formatMetrisNames;

        private final LinkedList<Pattern> formatAttributesRegulars;
        private final LinkedList<String> formatAttributesNames;

        public NumberFormat(Element format) {
            this.name = format.getAttributeValue("name");
            this.pattern = format.getAttributeValue("pattern");
            this.formula = format.getAttributeValue("metricFormula");
            formatAttributesNames = new LinkedList<String>();
            formatAttributesRegulars = new LinkedList<Pattern>();
            formatMetrisNames = new LinkedList<String>();
            formatMetricRegulars = new LinkedList<Pattern>();

            readMetricRegulars(format);

            readAttributesRegulars(format);
        }

        /**
         * <metric> children with regular="true" become compiled patterns; all others are kept as
         * exact names.
         */
        void readMetricRegulars(Element format) {
            for (Element metric : format.getChildren("metric")) {
                if ("true".equals(metric.getAttributeValue("regular"))) {
                    formatMetricRegulars.add(Pattern.compile(metric.getText()));
                } else {
                    formatMetrisNames.add(metric.getText());
                }
            }
        }

        /**
         * Same split as readMetricRegulars, applied to <attributes> children.
         */
        void readAttributesRegulars(Element format) {
            for (Element attr : format.getChildren("attributes")) {
                if ("true".equals(attr.getAttributeValue("regular"))) {
                    formatAttributesRegulars.add(Pattern.compile(attr.getText()));
                } else {
                    formatAttributesNames.add(attr.getText());
                }
            }
        }

        /**
         * Exact names are checked first, then patterns. Patterns use matches(), so they must cover
         * the whole name: "Rev.*" matches "Revenue" but not "Net Revenue".
         */
        boolean isFormatMetric(String name) {
            for (String metricName : formatMetrisNames) {
                if (name.equals(metricName)) {
                    return true;
                }
            }
            for (Pattern regular : formatMetricRegulars) {
                Matcher m = regular.matcher(name);
                if (m.matches()) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Same test as isFormatMetric, against the attribute names and patterns.
         */
        boolean isFormatAttribute(String name) {
            for (String metricName : formatAttributesNames) {
                if (name.equals(metricName)) {
                    return true;
                }
            }
            for (Pattern regular : formatAttributesRegulars) {
                Matcher m = regular.matcher(name);
                if (m.matches()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Parses one <style> element into area, category and item maps and writes those values into
     * format objects on request.
     */
    public static class StyleFormat {

        final Element node;
        /**
         * Maps area name to category name to item name to value, filled once by the constructor
         * from node.
         */
        final Map<String, Map<String, Map<String, String>>> styles;

        public StyleFormat(Element node) {
            this.node = node;
            styles = collectStyles();
        }

        /**
         * An area missing from the style does nothing, so a style may define only some areas. Each
         * item is written as setValue(category, item, value).
         */
        void fillStyles(String area, WebFormat format) throws WebObjectsException {
            Map<String, Map<String, String>> areaMap = styles.get(area);
            if (areaMap != null) {
                for (String category : areaMap.keySet()) {
                    Map<String, String> map = areaMap.get(category);
                    for (String name : map.keySet()) {
                        format.setValue(category, name, map.get(name));
                    }
                }
            }
        }

        /**
         * Covers the four areas a format container exposes; areas the style does not define are
         * left unchanged.
         */
        void fillStyle(WebFormatContainer container) throws WebObjectsException {
            fillStyles("grid_format", container.getGridFormat());
            fillStyles("header_format", container.getHeaderFormat());
            fillStyles("subtotal_grid_format", container.getSubtotalGridFormat());
            fillStyles("subtotal_header_format", container.getSubtotalHeaderFormat());

        }

        /**
         * When an area, category or item name repeats, the later element replaces the earlier one
         * in its map.
         */
        Map<String, Map<String, Map<String, String>>> collectStyles() {
            //<style name="mainsector">
            //    <area name="grid_format">
            //      <category name="interior">
            //        <item name="back_color" value="#FFFFFF" />
            //        <item name="alternate_color" value="#FFFFFF" />
            //      </category>
            Map<String, Map<String, Map<String, String>>> result = new HashMap<String, Map<String, Map<String, String>>>();

            for (Element area : node.getChildren("area")) {
                String areaName = area.getAttributeValue("name");
                Map<String, Map<String, String>> areaMap = new HashMap<String, Map<String, String>>();
                for (Element category : area.getChildren("category")) {
                    String categoryName = category.getAttributeValue("name");
                    Map<String, String> categoryMap = new HashMap<String, String>();
                    for (Element item : category.getChildren("item")) {
                        categoryMap.put(item.getAttributeValue("name"), item.getAttributeValue("value"));
                    }

                    areaMap.put(categoryName, categoryMap);
                }
                result.put(areaName, areaMap);
            }
            return result;
        }
    }
}
