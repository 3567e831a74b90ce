/*
 * Builds a new dashboard document on the report server from a JDOM XML description, or opens an
 * existing document by path. newDashboard starts an instance from a fixed template document. It
 * then adds the datasets, hides their disabled metrics, builds sheets, panels, widgets and
 * filters, and optionally applies a colour theme before saving under the parent folder. Each
 * change is queued as an XML command string on the current manipulator, and applyChanges then
 * polls the instance and takes a fresh manipulator. New node keys come from getNextKey, which
 * skips every key found in the template. setWidgetsDescr must run before newDashboard so that
 * widget types and line ids can be resolved.
 */
package com.daldario.mstr.util;

import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportDefinitionImpl;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateAttributes;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.rw.RWGridGraphSettings;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWSource;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

/**
 * Each object drives one document instance: once _rwInstance is set, later calls to newDashboard
 * or loadDocument do nothing and return the existing state.
 */
public class CreateDashboardAction {

    /**
     * Id of the document definition that newDashboard opens as its starting point; createSheet
     * also names it as the source document when it imports a new sheet.
     */
    public final static String DOCUMENT_TEMPLATE_ID = "4802DE4C4C18F434C75BFA84EC8A5E4B";

    /**
     * Takes both sources from the factory and creates one RWBean bound to the factory's session;
     * Dataset.loadDataset later copies this bean's session into every report bean it creates.
     */
    public CreateDashboardAction(WebObjectsFactory factory) {
        this._rwSource = factory.getRWSource();
        this._objectSource = factory.getObjectSource();
        // The flag is set once here, before any lookup through this source, so it is in force for
        // the template, dataset, folder and theme lookups alike.
        this._objectSource.setFlags(536870912);
        WebBeanFactory beanfactory = WebBeanFactory.getInstance();
        this._rwBean = (RWBean) beanfactory.newBean("RWBean");
        this._rwBean.setSessionInfo(factory.getIServerSession());
    }

    /**
     * Reads the name and theme attributes, then runs every build step in a fixed order. The
     * returned info is the one fetched for the template id; on a second call nothing is built and
     * null is returned.
     */
    public WebObjectInfo newDashboard(Element dashboard, WebFolder parent) throws WebObjectsException, WebBeanException {
        String name = dashboard.getAttributeValue("name");
        String theme = dashboard.getAttributeValue("theme");
        WebObjectInfo objInfo = null;
        if (this._rwInstance == null) {
            this._parent = parent;
            // The template definition is populated before its id becomes _docId, and that id seeds
            // both the new instance and the bean.
            objInfo = this._objectSource.getObject(DOCUMENT_TEMPLATE_ID, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
            objInfo.populate();
            this._docId = objInfo.getID();
            objInfo.getViewMediaSettings().setDefaultMode(8192);
            this._rwInstance = this._rwSource.getNewInstance(this._docId);
            // Must run before any addDeltaXML, because applyChanges is what assigns
            // _rwManipulation from the new instance.
            this.applyChanges();
            this._rwInstance.getViewMediaSettings().setDefaultMode(8192);
            this._rwBean.setObjectID(this._docId);
            this._rwBean.setRWInstance(this._rwInstance);
            // Keys are collected before the first getNextKey call, which reads usesKeys; the walk
            // also records firstSheetKey, which addSheets needs for the first sheet.
            usesKeys = collectKeys(this._rwInstance.getDefinition().getRootSection());
            // Datasets go first because hideDisabledMetrics and every attribute or metric lookup
            // in addSheets read the _datasets map that addDataSets fills.
            this.addDataSets(dashboard.getChild("datasets"));
            this.hideDisabledMetrics();
            this.addSheets(dashboard.getChild("sheets"));
            // A missing or failing theme is printed and skipped, so the document is still saved;
            // getThemeID's RuntimeException for an unknown name ends up in this catch.
            if (theme != null) {
                try {
                    // applyTheme returns a new instance that replaces the old one, so applyChanges
                    // must follow to take the manipulator from the replacement.
                    this._rwInstance = this._rwInstance.getRWManipulator().applyTheme(this.getThemeID(theme), true);
                    this.applyChanges();
                } catch (Exception ex) {
                    System.err.println(ex.getMessage());
                }
            }
            this._rwInstance.setSaveAsFlags(1);
            // Saved under the folder passed in, with the name attribute from the dashboard
            // element.
            this._rwInstance.saveAs(this._parent, name);
        }
        return objInfo;
    }

    /**
     * Opens an existing document: folder and name are joined with a backslash, so "Public
     * Objects\Dash" and "Sales" give "Public Objects\Dash\Sales". The instance comes from the
     * bean, runs synchronously and collects data. It leaves usesKeys unset, and sets
     * _rwManipulation only when applyChanges or save is called.
     */
    public RWInstance loadDocument(String folderPath, String name) throws WebObjectsException, WebBeanException {
        if (_rwInstance == null) {
            this._docPath = folderPath + "\\" + name;
            // The parent folder is kept so later relative dataset paths and getFullPath have a
            // base.
            this._parent = (WebFolder) this._objectSource.getObjectByPath(folderPath, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
            WebObjectInfo info = this._objectSource.getObjectByPath(this._docPath, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
            this._docId = info.getID();
            this._rwBean.setObjectID(this._docId);
            this._rwInstance = this._rwBean.getRWInstance();
            this._rwInstance.setAsync(false);
            // Grid and graph results are enabled on the instance's default settings before data is
            // collected.
            RWGridGraphSettings settings = this._rwInstance.getDefaultGridGraphSettings();
            settings.setEnabled(true);
            settings.setResultFlags(139264);
            this._rwInstance.getDetailsFormatter().setIncludeSQLsforDataSets(true);
            this._rwInstance.setAsync(false);
            // Status is polled both before and after collectData, so the method returns only after
            // a synchronous run.
            this._rwInstance.pollStatus();
            this._rwBean.setExecutionMode(2);
            this._rwBean.collectData();
            this._rwInstance.pollStatus();
        }
        return this._rwInstance;
    }

    /**
     * Loads every dataset element into a Dataset, keyed by the report name read from the server
     * rather than by the path in the XML, so later "dataset" attributes must use those names. A
     * duplicate name replaces the earlier map entry, while the id array still holds both ids.
     */
    private void addDataSets(Element datasets) throws WebObjectsException, WebBeanException {
        this._datasets = new HashMap<>();
        // The datasets element must be present; getChildren is called on it directly.
        List<Element> list = datasets.getChildren("dataset");
        String[] dsIDs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Dataset dataset = new Dataset(list.get(i));
            this._datasets.put(dataset.name, dataset);
            dsIDs[i] = dataset.id;
        }
        // All dataset ids go to the server in a single addDataSet call, before any merge or lookup
        // depends on them.
        this._rwManipulation.addDataSet(dsIDs, 3, true);
        // Prompts on the new datasets are answered before the changes are applied.
        this._rwInstance.getPrompts().answerPrompts();
        this.applyChanges();
        // Merges run only after applyChanges, so the datasets they refer to are already part of
        // the instance.
        createMergedAttrs(datasets.getChildren("merge"));
    }

    /**
     * Adds one selector per filter element under the given filters-panel key. Commands are queued
     * and applied together at the end, and a missing filters element adds nothing.
     */
    private void addFilters(Element filters, String parentKey) throws WebObjectsException, WebBeanException {
        if (filters == null) {
            return;
        }
        // Order counter passed to each selector: three filters get orders 1, 2 and 3 in document
        // order.
        int i = 1;
        for (Element filter : filters.getChildren("filter")) {
            Element child = filter.getChild("attribute");
            String type = "12";
            // A filter without an attribute child is read as a metric; its type code "4" matches
            // the metric entry in unitTypes, as "12" matches attribute. A filter must have one of
            // these children, or child stays null.
            if (child == null) {
                child = filter.getChild("metric");
                type = "4";
            }
            // findAttributeID goes through getUnitID, so a metric name resolves here as well as an
            // attribute name.
            String id = this.findAttributeID(child.getAttributeValue("dataset"), child.getAttributeValue("name"));
            this._rwManipulation.addDeltaXML(this.getAddFilterCommand(parentKey, type, id, filter, i++));
        }
        this.applyChanges();
    }

    /**
     * Builds one merge command per merge element, with one at entry per source. A source without
     * its own name uses the merge's name: merge "Region" with unnamed sources in datasets A and B
     * yields two entries, the Region ids from A and from B.
     */
    private void createMergedAttrs(List<Element> merges) throws WebBeanException, WebObjectsException {
        for (Element merge : merges) {
            StringBuilder command = new StringBuilder("<rw_manipulation>").append("<rw_manipulation_method>187</rw_manipulation_method>").append("<als><al fg=\"0\">");
            String attrName = merge.getAttributeValue("name");
            for (Element source : merge.getChildren("source")) {
                String dataset = source.getAttributeValue("dataset");
                String name = source.getAttributeValue("name");
                String attrID = this.findAttributeID(dataset, name == null ? attrName : name);
                // Every source uses the same fixed frmid value.
                command.append("<at atid=\"").append(attrID).append("\" frmid=\"45C11FA478E745FEA08D781CEA190FE5\"/>");
            }
            command.append("</al></als></rw_manipulation>");
            this._rwManipulation.addDeltaXML(command.toString());
        }
        // Applied once after all merges are queued; with no merge elements this is only a refresh.
        this.applyChanges();
    }

    /**
     * Looks the theme up by name in a fixed folder path, ignoring case; the first match in folder
     * order wins, and no match throws a RuntimeException.
     */
    private String getThemeID(String themeName) throws WebObjectsException {
        String result = null;
        WebFolder folder = (WebFolder) this._objectSource.getObjectByPath("Public Objects\\Themes", EnumDSSXMLObjectTypes.DssXmlTypeFolder);
        // The folder's flags are set before populate, which fills the list that the loop reads.
        folder.setFlags(127);
        folder.populate();
        for (int i = 0; i < folder.size(); i++) {
            WebObjectInfo obj = folder.get(i);
            if (obj.getName().equalsIgnoreCase(themeName)) {
                result = obj.getID();
                break;
            }
        }
        if (result == null) {
            throw new RuntimeException("Color theme for dashboard '" + themeName + "' are not found");
        }
        return result;
    }

    /**
     * If report names no loaded dataset, the map lookup gives null and the getUnitID call fails
     * with a NullPointerException; an unknown unit name throws from getUnitID.
     */
    private String findAttributeID(String report, String name) throws WebBeanException, WebObjectsException {
        Dataset dataset = this._datasets.get(report);
        return dataset.getUnitID(name);
    }

    /**
     * Queues one hide command for each disabled metric of each dataset, pairing the dataset id
     * with the metric id, then applies them all at once.
     */
    private void hideDisabledMetrics() throws WebObjectsException {
        for (Dataset dataset : this._datasets.values()) {
            for (WebObjectInfo info : dataset.disabledMetrics) {
                this._rwManipulation.addDeltaXML(this.getHideMetricCommand(dataset.id, info.getID()));
            }
        }
        this.applyChanges();
    }

    /**
     * Widget name to node key, filled by changeWidget and read when widget filters are wired. It
     * is created once per addSheets, so names are shared across all sheets and a repeated name
     * keeps only the latest key.
     */
    private HashMap<String, String> _widgetsIDs;
    /**
     * Counter behind getNextKey; it only increases.
     */
    private int currentkeyNumber;
    /**
     * Key of the template node named "Sheet 1", set during collectKeys.
     */
    private String firstSheetKey;
    /**
     * Layout string of the panel being built; changePanel starts it, addBox and changeWidget
     * append to it.
     */
    private StringBuilder layoutBuilder;
    /**
     * True until the first widget of the current panel has been handled; changePanel resets it for
     * each panel.
     */
    private boolean isFirstWidget;

    /**
     * The first sheet reuses the template's sheet, and later ones are created with a 1-based
     * index: three sheets use firstSheetKey, then createSheet(2) and createSheet(3). The sheets
     * element must be present.
     */
    private void addSheets(Element sheets) throws WebObjectsException, WebBeanException {
        this._widgetsIDs = new HashMap<>();
        List<Element> list = sheets.getChildren("sheet");
        for (int i = 0; i < list.size(); i++) {
            Element sheet = list.get(i);
            String sheetKey;
            if (i != 0) {
                sheetKey = this.createSheet(i + 1);
            } else {
                sheetKey = this.firstSheetKey;
            }
            this.changeSheet(sheet, sheetKey);
        }
    }

    /**
     * Takes a fresh key, queues an import from the template document at the given index, queues a
     * second command on the same key, and applies both before returning the key.
     */
    private String createSheet(int index) throws WebObjectsException {
        String sheetKey = this.getNextKey();
        this._rwManipulation.addDeltaXML(new StringBuilder("<rw_manipulation>")
                .append("<rw_manipulation_method>52</rw_manipulation_method>")
                .append("<rw_node_key>").append(sheetKey).append("</rw_node_key>")
                .append("<doid>").append(DOCUMENT_TEMPLATE_ID).append("</doid>")
                .append("<index>").append(index).append("</index>")
                .append("<import_rwd_options>1</import_rwd_options>")
                .append("</rw_manipulation>").toString());
        this._rwManipulation.addDeltaXML(new StringBuilder("<rw_manipulation>")
                .append("<rw_manipulation_method>51</rw_manipulation_method>")
                .append("<rw_node_key>").append(sheetKey).append("</rw_node_key>")
                .append("</rw_manipulation>").toString());
        this.applyChanges();
        return sheetKey;
    }

    /**
     * The rename is applied before panels are built, and the filters panel is looked up only after
     * the panels, from a fresh definition, inside this sheet's own subtree.
     */
    private void changeSheet(Element sheet, String key) throws WebObjectsException, WebBeanException {
        // rename
        String sheetName = sheet.getAttributeValue("name");
        this._rwManipulation.addDeltaXML(this.getRenameCommand(key, sheetName));
        this.applyChanges();
        // panels
        this.addPanels(sheet.getChildren("panel"), key);
        // filters
        RWSectionDef sheetSection = (RWSectionDef) this._rwInstance.getDefinition().findUnit(key);
        // Assumes the sheet contains a unit named "FiltersPanel"; if findSection finds none,
        // getKey fails on null.
        String filtersPanelKey = this.findSection(sheetSection, "FiltersPanel").getKey();
        this.addFilters(sheet.getChild("filters"), filtersPanelKey);
    }

    /**
     * Finds the panel stack inside this sheet, and the SourceGrid inside the "Body Footer"
     * searched from the document root, so every sheet copies the same grid.
     */
    private void addPanels(List<Element> panels, String sheetKey) throws WebObjectsException {
        // panel structure search
        RWUnitDef stack = this.findSection((RWSectionDef) this._rwInstance.getDefinition().findUnit(sheetKey), "VisualizationsPanelStack");
        RWUnitDef footer = this.findSection(this._rwInstance.getDefinition().getRootSection(), "Body Footer");
        RWUnitDef sourceGrid = this.findSection((RWSectionDef) footer, "SourceGrid");
        // the template grid is copied for every new visualization
        String magicKey = sourceGrid.getKey();
        for (int i = 0; i < panels.size(); i++) {
            Element panel = panels.get(i);
            String panelKey;
            // Panels after the first are created under the stack; the first reuses the first
            // "VisualizationPanel" found by searching from the document root.
            if (i != 0) {
                panelKey = this.createPanel(stack.getKey(), magicKey);
            } else {
                RWUnitDef unit = this.findSection(this._rwInstance.getDefinition().getRootSection(), "VisualizationPanel");
                panelKey = unit.getKey();
            }
            this.changePanel(panel, panelKey, magicKey);
        }
    }

    /**
     * Consumes two keys and queues three commands in one string: a new node at index 0 under the
     * parent, a copy of the template grid into it under visKey, and a final command on the panel.
     * Only the panel key is returned.
     */
    private String createPanel(String parentKey, String magicKey) throws WebObjectsException {
        String panelKey = this.getNextKey();
        String visKey = this.getNextKey();
        this._rwManipulation.addDeltaXML(new StringBuilder("<rw_manipulation>")
                .append("<rw_manipulation_method>4</rw_manipulation_method>")
                .append("<rw_node_key>").append(panelKey).append("</rw_node_key>")
                .append("<index>0</index>")
                .append("<rw_node_type>1</rw_node_type>")
                .append("<rw_node_sub_type>17</rw_node_sub_type>")
                .append("<rw_node_key_parent>").append(parentKey).append("</rw_node_key_parent>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>35</rw_manipulation_method>")
                .append("<rw_node_key>").append(magicKey).append("</rw_node_key>")
                .append("<rw_node_key_parent>").append(panelKey).append("</rw_node_key_parent>")
                .append("<rw_node_key_dest>").append(visKey).append("</rw_node_key_dest>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>72</rw_manipulation_method>")
                .append("<rw_node_key>").append(panelKey).append("</rw_node_key>")
                .append("</rw_manipulation>")
                .toString());
        this.applyChanges();
        return panelKey;
    }

    /**
     * Resets isFirstWidget, then, if a box is present, builds a formatting command whose v
     * attribute holds an escaped layout tree. Widget cells are appended while addBox runs, so
     * layoutBuilder must exist first. The rename is queued for every panel.
     */
    private void changePanel(Element panel, String key, String magicKey) throws WebObjectsException {
        String panelName = panel.getAttributeValue("name");
        Element box = panel.getChild("box");
        this.isFirstWidget = true;
        if (box != null) {
            // The v attribute is left open here; the root box, nested boxes and widget cells are
            // appended inside it before it is closed.
            this.layoutBuilder = new StringBuilder(new StringBuilder("<rw_manipulation>")
                    .append("<rw_manipulation_method>7</rw_manipulation_method>")
                    .append("<rw_node_key>").append(key).append("</rw_node_key>")
                    .append("<rw_format_type>1</rw_format_type>")
                    .append("<rwfmt ver=\"0\">")
                    .append("<prs n=\"FormattingSize\">")
                    .append("<pr pri=\"16\" v=\"")
                    .toString());
            this.openRootBoxLayout(box.getAttributeValue("layout"));
            this.addBox(box, key, magicKey);
            this.closeBoxLayout();
            // Closes the v attribute value opened above, then ends the formatting command.
            layoutBuilder.append("\"/>")
                    .append("</prs>")
                    .append("</rwfmt>")
                    .append("</rw_manipulation>");
            // The layout is queued only after addBox, whose widget steps call applyChanges and
            // replace the manipulator, so it lands on the current one.
            this._rwManipulation.addDeltaXML(layoutBuilder.toString());
            // Filters are wired after every widget of this panel is registered; a filter may name
            // any widget registered so far, including ones on earlier panels or sheets.
            this.addWidgetsFilters(box);
        }
        this._rwManipulation.addDeltaXML(this.getRenameCommand(key, panelName));
        this.applyChanges();
    }

    /**
     * Walks the box's children in document order. A nested box wraps its content in a sized layout
     * box, a widget is reused or created, and other element names are skipped. parentKey stays the
     * panel key at every depth, so nesting shapes only the layout string.
     */
    private void addBox(Element box, String parentKey, String magicKey) throws WebObjectsException {
        String widgetKey;
        for (Element node : box.getChildren()) {
            if ("box".equals(node.getName())) {
                this.openBoxLayout(node.getAttributeValue("size"));
                this.addBox(node, parentKey, magicKey);
                this.closeBoxLayout();
            } else {
                if ("widget".equals(node.getName())) {
                    // The first widget of a panel reuses the first "Visualization 1" found from
                    // the document root; later ones copy the template grid.
                    if (this.isFirstWidget) {
                        RWUnitDef unit = this.findSection(this._rwInstance.getDefinition().getRootSection(), "Visualization 1");
                        widgetKey = unit.getKey();
                    } else {
                        widgetKey = this.createWidget(parentKey, magicKey);
                    }
                    this.changeWidget(node, widgetKey);
                }
            }
        }
    }

    /**
     * Takes one fresh key, queues a copy of the template grid under the parent with that key as
     * destination, applies it, and returns the key.
     */
    private String createWidget(String parentKey, String magicKey) throws WebObjectsException {
        String widgetKey = this.getNextKey();
        this._rwManipulation.addDeltaXML(new StringBuilder("<rw_manipulation>")
                .append("<rw_manipulation_method>35</rw_manipulation_method>")
                .append("<rw_node_key>").append(magicKey).append("</rw_node_key>")
                .append("<rw_node_key_parent>").append(parentKey).append("</rw_node_key_parent>")
                .append("<rw_node_key_dest>").append(widgetKey).append("</rw_node_key_dest>")
                .append("</rw_manipulation>")
                .toString());
        this.applyChanges();
        return widgetKey;
    }

    /**
     * Sets up one widget: registers its name, sets name and type, adds axis units, then optional
     * axis hiding, lines, its layout cell and title hiding. The type attribute must match the name
     * attribute of a descriptor given to setWidgetsDescr.
     */
    private void changeWidget(Element widget, String key) throws WebObjectsException {
        // remember ids
        this._widgetsIDs.put(widget.getAttributeValue("name"), key);
        String widgetType = widget.getAttributeValue("type");
        WidgetDescription descr = this.widgetsDescr.get(widgetType);
        if (descr == null) {
            throw new RuntimeException("Do not supported widget type: '" + widgetType + "'");
        }
        // change name
        this._rwManipulation.addDeltaXML(this.getRenameCommand(key, widget.getAttributeValue("name")));
        // change type
        this._rwManipulation.addDeltaXML(this.getChangeWidgetTypeCommand(key, widget, descr));
        // Rename and type change are queued together and applied before the units are added to the
        // changed widget.
        this.applyChanges();
        // add axises
        for (Element axis : widget.getChildren("axis")) {
            // The position counter restarts for each axis, so each axis's units are numbered 1, 2,
            // 3 in child order.
            int i = 1;
            String axisName = axis.getAttributeValue("name");
            // Dropzone id and ax come from the descriptor's axis of the same name; a name the
            // descriptor lacks gives null for both.
            String axisID = descr.getAxisID(axisName);
            String ax = descr.getAx(axisName);
            for (Element child : axis.getChildren()) {
                Dataset dataset = this._datasets.get(child.getAttributeValue("dataset"));
                String name = child.getAttributeValue("name");
                String unitID;
                // A child without a name uses a fixed id instead of a dataset lookup.
                if (name == null) {
                    unitID = "00000000000000000000000000000000";
                } else {
                    unitID = dataset.getUnitID(name);
                }
                // Microcharts widgets use separate attribute and metric commands chosen by axis
                // name; every other type uses the dropzone-based unit command. The unit type comes
                // from the child element's name through unitTypes.
                if ("Microcharts".equals(widgetType)) {
                    if ("Attributes".equals(axisName)) {
                        this._rwManipulation.addDeltaXML(this.getAddAttributeCommand(key, dataset.id, unitID, unitTypes.get(child.getName()), axisID, i++));
                    } else {
                        this._rwManipulation.addDeltaXML(this.getAddMetricCommand(key, dataset.id, unitID, unitTypes.get(child.getName()), axisID, i++));
                    }
                } else {
                    this._rwManipulation.addDeltaXML(this.getAddUnitCommand(key, dataset.id, unitID, unitTypes.get(child.getName()), axisID, i++, ax));
                }
                // Any unit whose name contains "%", such as "Margin %", also gets the percent
                // number format.
                if (name != null && name.contains("%")) {
                    this._rwManipulation.addDeltaXML(this.getChangeFormatCommand(key, unitID));
                }
            }
        }
	    // Applies all unit and format commands queued for this widget's axes at once.
	    this.applyChanges();
        //hide axis
        if ("true".equalsIgnoreCase(widget.getAttributeValue("hideAxis"))) {
            this._rwManipulation.addDeltaXML(this.getHideAxisCommand(key));
            this.applyChanges();
        }
        Element lines = widget.getChild("lines");
        if (lines != null) {
            addWidgetLines(key, lines);
            this.applyChanges();
        }
        // adjust size
        this.addWidgetLayout(key, widget.getAttributeValue("size"));
        // hide title
        if ("true".equalsIgnoreCase(widget.getAttributeValue("hideTitle"))) {
            this._rwManipulation.addDeltaXML(this.getHideTitleBarCommand(key));
            this.applyChanges();
        }
        // Cleared at the end, so every later widget in the same panel is created by copying the
        // grid.
        this.isFirstWidget = false;
    }

    /**
     * Walks the same box tree as addBox, recursing into nested boxes, and wires the filters of
     * each widget through the keys registered in _widgetsIDs.
     */
    private void addWidgetsFilters(Element box) throws WebObjectsException {
        String widgetID;
        for (Element node : box.getChildren()) {
            if ("box".equals(node.getName())) {
                this.addWidgetsFilters(node);
            } else {
                if ("widget".equals(node.getName())) {
                    widgetID = this._widgetsIDs.get(node.getAttributeValue("name"));
                    this.addWidgetFilters(widgetID, node.getChild("filters"));
                }
            }
        }
    }

    /**
     * Each widget child of filters names a source widget; an unknown name throws a
     * RuntimeException. Each link is applied at once, and a widget with no filters element adds
     * nothing.
     */
    private void addWidgetFilters(String widgetID, Element filters) throws WebObjectsException {
        if (filters != null) {
            String filterID;
            for (Element widget : filters.getChildren("widget")) {
                filterID = _widgetsIDs.get(widget.getAttributeValue("name"));
                if (filterID != null) {
                    this._rwManipulation.addDeltaXML(this.getAddFilterCommand(widgetID, filterID));
                    this.applyChanges();
                } else {
                    throw new RuntimeException("Can not find widget with name: '" + widget.getAttributeValue("name") + "'");
                }
            }
        }
    }

    /**
     * Line name to line id, filled by setWidgetsDescr; it is never cleared, so repeated calls add
     * to it.
     */
    private final HashMap<String, String> linesIDs = new HashMap<String, String>();

    /**
     * Queues all line elements first, then all trend elements; the caller applies them. Only
     * entries with a metric child build a command.
     */
    private void addWidgetLines(String widgetID, Element lines) throws WebObjectsException {
        for (Element line : lines.getChildren("line")) {
            this._rwManipulation.addDeltaXML(this.getAddLineCommand(widgetID, line));
        }
        for (Element trend : lines.getChildren("trend")) {
            this._rwManipulation.addDeltaXML(this.getAddTrendLineCommand(widgetID, trend));
        }
    }

    /**
     * Maps axis child element names to unit type codes; "metricNames", like any other unlisted
     * name, maps to null.
     */
    private static final HashMap<String, String> unitTypes = new HashMap<>();

    static {
        unitTypes.put("metric", "4");
        unitTypes.put("attribute", "12");
        unitTypes.put("metricNames", null);
    }

    /**
     * Two commands: one naming the dataset on the widget, then a report manipulation that drops
     * the unit into dropzone dzID at position pos. For metric type "4", position 2 and ax null,
     * the tail reads <unit_type>4</unit_type><unit_position>2</unit_position><ax>0</ax>.
     */
    private String getAddUnitCommand(String widgetKey, String datasetID, String unitID, String unitType, String dzID, int pos, String ax) {
        StringBuilder unitCommand = new StringBuilder("<rw_manipulation>");
        unitCommand.append("<rw_manipulation_method>8</rw_manipulation_method>")
                .append("<rw_tree_type>treeType</rw_tree_type>")
                .append("<rw_node_key>").append(widgetKey).append("</rw_node_key>")
                .append("<rw_data_set_id>").append(datasetID).append("</rw_data_set_id>")
                .append("<rw_data_set_type>3</rw_data_set_type>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>19</rw_manipulation_method>")
                .append("<rw_node_key>").append(widgetKey).append("</rw_node_key>")
                .append("<rw_tree_type>1</rw_tree_type>")
                .append("<report_manipulation>")
                .append("<report_manipulation_method>135</report_manipulation_method>")
                .append("<rw_data_set_id>").append(datasetID).append("</rw_data_set_id>")
                .append("<rw_data_set_type>3</rw_data_set_type>")
                .append("<dropzone>").append(dzID).append("</dropzone>")
                .append("<unit_id>").append(unitID).append("</unit_id>");
        // A null type, as for metricNames children, leaves the unit_type element out.
        if (unitType != null) {
            unitCommand.append("<unit_type>").append(unitType).append("</unit_type>");
        }
        unitCommand.append("<unit_position>").append(pos).append("</unit_position>");
        // A descriptor axis without an ax attribute falls back to 0.
        if (ax != null) {
            unitCommand.append("<ax>").append(ax).append("</ax>");
        } else {
            unitCommand.append("<ax>0</ax>");
        }
        unitCommand.append("</report_manipulation>")
                .append("</rw_manipulation>");
        return unitCommand.toString();
    }

    /**
     * Same dataset command as getAddUnitCommand, then places the unit by position; it differs from
     * getAddMetricCommand only in the report manipulation method value.
     */
    private String getAddAttributeCommand(String widgetKey, String datasetID, String unitID, String unitType, String dzID, int pos) {
        StringBuilder unitCommand = new StringBuilder("<rw_manipulation>");
        unitCommand.append("<rw_manipulation_method>8</rw_manipulation_method>")
                .append("<rw_tree_type>treeType</rw_tree_type>")
                .append("<rw_node_key>").append(widgetKey).append("</rw_node_key>")
                .append("<rw_data_set_id>").append(datasetID).append("</rw_data_set_id>")
                .append("<rw_data_set_type>3</rw_data_set_type>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>19</rw_manipulation_method>")
                .append("<rw_node_key>").append(widgetKey).append("</rw_node_key>")
                .append("<report_manipulation>")
                .append("<report_manipulation_method>1</report_manipulation_method>")
                .append("<unit_id>").append(unitID).append("</unit_id>")
                .append("<unit_type>").append(unitType).append("</unit_type>")
                .append("<unit_position>").append(pos).append("</unit_position>")
                .append("<rw_data_set_id>").append(datasetID).append("</rw_data_set_id>")
                .append("<rw_data_set_type>3</rw_data_set_type>")
                .append("</report_manipulation>")
                .append("</rw_manipulation>");
        return unitCommand.toString();
    }

    /**
     * Counterpart of getAddAttributeCommand, used for the non-Attributes axes of Microcharts
     * widgets.
     */
    private String getAddMetricCommand(String widgetKey, String datasetID, String unitID, String unitType, String dzID, int pos) {
        StringBuilder unitCommand = new StringBuilder("<rw_manipulation>");
        unitCommand.append("<rw_manipulation_method>8</rw_manipulation_method>")
                .append("<rw_tree_type>treeType</rw_tree_type>")
                .append("<rw_node_key>").append(widgetKey).append("</rw_node_key>")
                .append("<rw_data_set_id>").append(datasetID).append("</rw_data_set_id>")
                .append("<rw_data_set_type>3</rw_data_set_type>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>19</rw_manipulation_method>")
                .append("<rw_node_key>").append(widgetKey).append("</rw_node_key>")
                .append("<report_manipulation>")
                .append("<report_manipulation_method>2</report_manipulation_method>")
                .append("<unit_id>").append(unitID).append("</unit_id>")
                .append("<unit_type>").append(unitType).append("</unit_type>")
                .append("<unit_position>").append(pos).append("</unit_position>")
                .append("<rw_data_set_id>").append(datasetID).append("</rw_data_set_id>")
                .append("<rw_data_set_type>3</rw_data_set_type>")
                .append("</report_manipulation>")
                .append("</rw_manipulation>");
        return unitCommand.toString();
    }

    /**
     * Three commands: set the widget type from the descriptor, write its formatting, and set the
     * grid display mode. The descriptor's format text is placed inside an attribute that is
     * already written in escaped form, so it must itself be escaped that way.
     */
    private String getChangeWidgetTypeCommand(String widgetID, Element widget, WidgetDescription descr) {
        StringBuilder sb = new StringBuilder();
        sb.append("<rw_manipulation>")
                .append("<rw_manipulation_method>19</rw_manipulation_method>")
                .append("<rw_node_key>").append(widgetID).append("</rw_node_key>")
                .append("<rw_tree_type>1</rw_tree_type>")
                .append("<rw_node_key>").append(widgetID).append("</rw_node_key>")
                .append("<report_manipulation>")
                .append("<report_manipulation_method>137</report_manipulation_method>")
                .append("<wtp>").append(descr.getWidgetType()).append("</wtp>")
                .append("</report_manipulation>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>7</rw_manipulation_method>")
                .append("<rw_node_key>").append(widgetID).append("</rw_node_key>")
                .append("<rw_format_type>1</rw_format_type>")
                .append("<rwfmt ver=\"0\">")
                .append("<prs n=\"Visualization\">")
                .append("<pr pri=\"1\" v=\"-1\"/>")
                .append("<pr pri=\"2\" v=\"51\"/>")
                .append("<pr pri=\"3\" v=\"").append(descr.getWidgetStyle()).append("\"/>")
                .append("<pr pri=\"4\" v=\"").append(descr.getWidgetStyle()).append("\"/>")
                .append("<pr pri=\"9\" v=\"\"/>")
                .append("<pr pri=\"10\" v=\"").append(descr.getWidgetSubStyle()).append("\"/>")
                .append("<pr pri=\"11\" v=\"\"/>")
                .append("<pr pri=\"12\" v=\"\"/>")
                .append("</prs>")
                .append("<prs n=\"FormattingWidget\">")
                .append("<pr pri=\"2\" v=\"").append(descr.getWidgetClass()).append("\"/>")
                .append("<pr pri=\"3\" v=\"1\"/>")
                .append("<pr pri=\"4\" v=\"&lt;props &gt;&lt;widgetProps &gt;&lt;fmt &gt;").append(descr.getWidgetFormat());
        // Only axes with a "size" attribute add an entry, shaped like <type value="unitID:size"/>.
        // An axis with size 30 and unit id U1 adds "&lt;t value=&quot;U1:30&quot;/&gt;" when its
        // type is t.
        for (Element axis : widget.getChildren("axis")) {
            // Axes without a size attribute add nothing to the format text.
            String axisSize = axis.getAttributeValue("size");
            if (axisSize != null) {
                String axisName = axis.getAttributeValue("name");
                String type = descr.getType(axisName);
                String unitID = null;
                for (Element child : axis.getChildren()) {
                    String dataset = child.getAttributeValue("dataset");
                    String name = child.getAttributeValue("name");
                    // getUnitID either returns an id or throws, so the first child of the axis
                    // supplies the id.
                    unitID = this._datasets.get(dataset).getUnitID(name);
                    if (unitID != null) {
                        break;
                    }
                }
                // An axis whose descriptor has no type attribute is skipped even when it has a
                // size.
                if (type != null && unitID != null) {
                    sb.append("&lt;").append(type).append(" value=&quot;").append(unitID).append(":").append(axisSize).append("&quot;/&gt;");
                }
            }
        }
        sb.append("&lt;/fmt&gt;&lt;/widgetProps&gt;&lt;/props&gt;\"/>")
                .append("</prs>")
                .append("<prs n=\"FormattingIncrementalFetch\">")
                .append("<pr pri=\"3\" v=\"0\"/>")
                .append("</prs>")
                .append("</rwfmt>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>32</rw_manipulation_method>")
                .append("<rw_node_key>").append(widgetID).append("</rw_node_key>")
                .append("<rw_grid_display_mode>").append(descr.getWidgetMode()).append("</rw_grid_display_mode>")
                .append("</rw_manipulation>");
        return sb.toString();
    }

    /**
     * Sets property 3 of FormattingView to the name. The name is escaped for use in an XML
     * attribute.
     */
    private String getRenameCommand(String objectKey, String name) {
        return new StringBuilder("<rw_manipulation>")
                .append("<rw_manipulation_method>7</rw_manipulation_method>")
                .append("<rw_node_key>").append(objectKey).append("</rw_node_key>")
                .append("<rw_format_type>1</rw_format_type>").append("<rwfmt ver=\"0\">")
                .append("<prs n=\"FormattingView\">")
                .append("<pr pri=\"3\" v=\"").append(XMLUtils.escapeString(name)).append("\"/>")
                .append("</prs>")
                .append("</rwfmt>")
                .append("</rw_manipulation>")
                .toString();
    }

    /**
     * Marks one metric of one dataset; unit type 4 is the same code unitTypes uses for metrics.
     */
    private String getHideMetricCommand(String datasetID, String unitID) {
        return new StringBuilder("<rw_manipulation>")
                .append("<rw_manipulation_method>162</rw_manipulation_method>")
                .append("<rw_data_set_id>").append(datasetID).append("</rw_data_set_id>")
                .append("<rw_data_set_type>3</rw_data_set_type>")
                .append("<unit_id>").append(unitID).append("</unit_id>")
                .append("<unit_type>4</unit_type>")
                .append("<types>2</types>")
                .append("<value>1</value>")
                .append("</rw_manipulation>")
                .toString();
    }

    /**
     * Sets two FormattingView properties of the widget to 0.
     */
    private String getHideTitleBarCommand(String widgetKey) {
        return new StringBuilder("<rw_manipulation>")
                .append("<rw_manipulation_method>7</rw_manipulation_method>")
                .append("<rw_node_key>").append(widgetKey).append("</rw_node_key>")
                .append("<rw_format_type>1</rw_format_type>")
                .append("<rwfmt ver=\"0\">")
                .append("<prs n=\"FormattingView\">")
                .append("<pr pri=\"1\" v=\"0\"/>")
                .append("<pr pri=\"5\" v=\"0\"/>")
                .append("</prs>")
                .append("</rwfmt>")
                .append("</rw_manipulation>")
                .toString();
    }

    /**
     * Links two widgets: the source widget filterID is associated with widgetID, a control keyed
     * newKey is added on widgetID, filterID is grouped under groupKey, and the control is pointed
     * at that group. Two keys are consumed on every call: with the counter at 7 and no template
     * clashes, newKey is W7 and groupKey W8.
     */
    private String getAddFilterCommand(String widgetID, String filterID) {
        String newKey = this.getNextKey();
        String groupKey = this.getNextKey();
        return new StringBuilder("<rw_manipulation>")
                .append("<rw_manipulation_method>131</rw_manipulation_method>")
                .append("<rw_tree_type>1</rw_tree_type>")
                .append("<rw_node_key>").append(widgetID).append("</rw_node_key>")
                .append("<rw_associated_nodes>")
                .append("<rw_associated_node nk=\"").append(filterID).append("\" cat=\"24\"/>")
                .append("</rw_associated_nodes>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>61</rw_manipulation_method>")
                .append("<rw_tree_type>1</rw_tree_type>")
                .append("<rw_node_key>").append(widgetID).append("</rw_node_key>")
                .append("<rw_node_type>3</rw_node_type>")
                .append("<rw_control_type>6</rw_control_type>")
                .append("<rw_control_key>").append(newKey).append("</rw_control_key>")
                .append("<show_all>1</show_all>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>64</rw_manipulation_method>")
                .append("<rw_tree_type>1</rw_tree_type>")
                .append("<rw_node_key>").append(groupKey).append("</rw_node_key>")
                .append("<rw_node_key_child>").append(filterID).append("</rw_node_key_child>")
                .append("<rw_group_by_unit_type>6</rw_group_by_unit_type>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>94</rw_manipulation_method>")
                .append("<rw_tree_type>1</rw_tree_type>")
                .append("<rw_node_key>").append(groupKey).append("</rw_node_key>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>67</rw_manipulation_method>")
                .append("<rw_tree_type>1</rw_tree_type>")
                .append("<rw_node_key>").append(widgetID).append("</rw_node_key>")
                .append("<rw_control_key>").append(newKey).append("</rw_control_key>")
                .append("<target_key>").append(groupKey).append("</target_key>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>82</rw_manipulation_method>")
                .append("<rw_tree_type>1</rw_tree_type>")
                .append("<rw_node_key>").append(widgetID).append("</rw_node_key>")
                .append("<rw_control_key>").append(newKey).append("</rw_control_key>")
                .append("<element_status>1</element_status>")
                .append("</rw_manipulation>")
                .toString();
    }

    /**
     * Sets number category 4 with the format string "0.00%;(0.00%)" and two decimal places on the
     * metric in this widget.
     */
    private String getChangeFormatCommand(String widgetKey, String metricId) {
        return new StringBuilder("<rw_manipulation>")
                .append("<rw_manipulation_method>19</rw_manipulation_method>")
                .append("<rw_node_key>").append(widgetKey).append("</rw_node_key>")
                .append("<report_manipulation>")
                .append("<report_manipulation_method>11</report_manipulation_method>")
                .append("<unit_id>").append(metricId).append("</unit_id>")
                .append("<unit_type>4</unit_type>")
                .append("<format_xml>")
                .append("<grid_format>")
                .append("<prs n=\"FormattingNumber\">")
                .append("<pr n=\"Category\" v=\"4\"/>")
                .append("<pr n=\"Format\" v=\"0.00%;(0.00%)\"/>")
                .append("<pr n=\"DecimalPlaces\" v=\"2\"/>")
                .append("<pr n=\"NegativeNumbers\" v=\"3\"/>")
                .append("</prs>")
                .append("</grid_format>")
                .append("</format_xml>")
                .append("</report_manipulation>")
                .append("</rw_manipulation>")
                .toString();

    }

    /**
     * Adds a reference line for a metric, with the line type looked up by the line's name in
     * linesIDs and the colour placed unquoted into escaped JSON; style value 0. A line without a
     * metric child builds no command.
     */
    private String getAddLineCommand(String widgetID, Element line) {
        String metricId = null;
        Element metric = line.getChild("metric");
        String color = line.getAttributeValue("color");
        String lineId = this.linesIDs.get(line.getAttributeValue("name"));
        if (metric != null) {
            // The dataset must be loaded and the metric name known, or getUnitID throws.
            metricId = this._datasets.get(metric.getAttributeValue("dataset")).getUnitID(metric.getAttributeValue("name"));
        }
        if (metricId != null) {
            return new StringBuilder("<rw_manipulation>")
                    .append("<rw_manipulation_method>19</rw_manipulation_method>")
                    .append("<rw_node_key>").append(widgetID).append("</rw_node_key>")
                    .append("<rw_tree_type>1</rw_tree_type>")
                    .append("<report_manipulation>")
                    .append("<report_manipulation_method>141</report_manipulation_method>")
                    .append("<line_metric>").append(metricId).append("</line_metric>")
                    .append("<line_type>").append(lineId).append("</line_type>")
                    .append("<line_level>1</line_level>")
                    .append("<line_label>0</line_label>")
                    .append("<fmt>")
                    .append("{&amp;quot;trdRefLnThk&amp;quot;:1,&amp;quot;trdRefLnClr&amp;quot;:").append(color).append(",&amp;quot;trdRefLnStyle&amp;quot;:0,&amp;quot;rfLnFntFml&amp;quot;:&amp;quot;Arial&amp;quot;,&amp;quot;rfLnFntSz&amp;quot;:&amp;quot;8pt&amp;quot;,&amp;quot;rfLnFntStyle&amp;quot;:0,&amp;quot;rfLnFntClr&amp;quot;:0}")
                    .append("</fmt>")
                    .append("<enabled>1</enabled>")
                    .append("</report_manipulation>")
                    .append("</rw_manipulation>")
                    .toString();
        }
        return "";
    }

    /**
     * Same as getAddLineCommand except that the style value in the format JSON is 1 instead of 0.
     */
    private String getAddTrendLineCommand(String widgetID, Element line) {
        String metricId = null;
        Element metric = line.getChild("metric");
        String color = line.getAttributeValue("color");
        String lineId = this.linesIDs.get(line.getAttributeValue("name"));
        if (metric != null) {
            metricId = this._datasets.get(metric.getAttributeValue("dataset")).getUnitID(metric.getAttributeValue("name"));
        }
        if (metricId != null) {
            return new StringBuilder("<rw_manipulation>")
                    .append("<rw_manipulation_method>19</rw_manipulation_method>")
                    .append("<rw_node_key>").append(widgetID).append("</rw_node_key>")
                    .append("<rw_tree_type>1</rw_tree_type>")
                    .append("<report_manipulation>")
                    .append("<report_manipulation_method>141</report_manipulation_method>")
                    .append("<line_metric>").append(metricId).append("</line_metric>")
                    .append("<line_type>").append(lineId).append("</line_type>")
                    .append("<line_level>1</line_level>")
                    .append("<line_label>0</line_label>")
                    .append("<fmt>")
                    .append("{&amp;quot;trdRefLnThk&amp;quot;:1,&amp;quot;trdRefLnClr&amp;quot;:").append(color).append(",&amp;quot;trdRefLnStyle&amp;quot;:1,&amp;quot;rfLnFntFml&amp;quot;:&amp;quot;Arial&amp;quot;,&amp;quot;rfLnFntSz&amp;quot;:&amp;quot;8pt&amp;quot;,&amp;quot;rfLnFntStyle&amp;quot;:0,&amp;quot;rfLnFntClr&amp;quot;:0}")
                    .append("</fmt>")
                    .append("<enabled>1</enabled>")
                    .append("</report_manipulation>")
                    .append("</rw_manipulation>")
                    .toString();
        }
        return "";
    }

    /**
     * Writes property 4 of FormattingWidget, the same property that getChangeWidgetTypeCommand
     * sets, with a fixed list of widget settings.
     */
    private String getHideAxisCommand(String widgetID) {
        return new StringBuilder("<rw_manipulation>")
                .append("<rw_manipulation_method>7</rw_manipulation_method>")
                .append("<rw_node_key>").append(widgetID).append("</rw_node_key>")
                .append("<rw_field_key/>")
                .append("<rw_tree_type>1</rw_tree_type>")
                .append("<rw_format_type>1</rw_format_type>")
                .append("<rwfmt>")
                .append("<prs n=\"FormattingWidget\">")
                .append("<pr pri=\"4\" v=\"&lt;props&gt;&lt;widgetProps&gt;&lt;fmt&gt;")
                .append("&lt;xAxLbShw value=&quot;false&quot;/&gt;")
                .append("&lt;yAxLbShw value=&quot;false&quot;/&gt;")
                .append("&lt;xAxTtShw value=&quot;false&quot;/&gt;")
                .append("&lt;yAxTtShw value=&quot;false&quot;/&gt;")
                .append("&lt;LegendVisibleness value=&quot;Hide&quot;/&gt;")
                .append("&lt;DataLabel value=&quot;Hide&quot;/&gt;")
                .append("&lt;lnMkShw value=&quot;true&quot;/&gt;")
                .append("&lt;lnMkClr value=&quot;7551776&quot;/&gt;")
                .append("&lt;modDefFillClr value=&quot;15262170&quot;/&gt;")
                .append("&lt;allShpFmt value=&quot;{'shpLnCmbStyle':1,'shpLnThk':1,'shpLnStyle':0,'shpLnCmbStyle_tmsp':1480077444907,'shpLnThk_tmsp':1480077444907,'shpLnStyle_tmsp':1480077444907}&quot;/&gt;")
                .append("&lt;axScaleModified value=&quot;2&quot;/&gt;")
                .append("&lt;/fmt&gt;&lt;/widgetProps&gt;&lt;/props&gt;\"/>")
                .append("</prs>")
                .append("</rwfmt>")
                .append("</rw_manipulation>")
                .toString();


    }

    /**
     * Creates a selector under the filters panel for one attribute or metric: the type attribute
     * of the filter sets the selector kind and order sets its place. Two keys are consumed per
     * call, and the target collection holds one fixed key.
     */
    private String getAddFilterCommand(String parentKey, String objType, String objID, Element filter, int order) {
        String key = this.getNextKey();
        String controlKey = this.getNextKey();
        return new StringBuilder("<rw_manipulation>")
                .append("<rw_manipulation_method>171</rw_manipulation_method>")
                .append("<rw_node_key_parent>").append(parentKey).append("</rw_node_key_parent>")
                .append("<rw_node_key>").append(key).append("</rw_node_key>")
                .append("<rw_control_key>").append(controlKey).append("</rw_control_key>")
                .append("<rw_control_type>1</rw_control_type>")
                .append("<rw_group_by_unit_type>1</rw_group_by_unit_type>")
                .append("<unit_type>").append(objType).append("</unit_type>")
                .append("<unit_id>").append(objID).append("</unit_id>")
                .append("<ctp>1</ctp>")
                .append("<target_key_collection>")
                .append("<target_key>K33</target_key>")
                .append("</target_key_collection>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>62</rw_manipulation_method>")
                .append("<rw_node_key>").append(key).append("</rw_node_key>")
                .append("<rw_control_key>").append(controlKey).append("</rw_control_key>")
                .append("<rw_format_type>1</rw_format_type>")
                .append("<rwfmt ver=\"0\">")
                .append("<prs n=\"FormattingSelector\">").append("<pr pri=\"1\" v=\"").append(filter.getAttributeValue("type")).append("\"/>").append("</prs>")
                .append("<prs n=\"FormattingOrder\">").append("<pr pri=\"1\" v=\"").append(order).append("\"/>").append("</prs>")
                .append("</rwfmt>")
                .append("</rw_manipulation>")
                .append("<rw_manipulation>")
                .append("<rw_manipulation_method>78</rw_manipulation_method>")
                .append("<rw_node_key>").append(key).append("</rw_node_key>")
                .append("<rw_control_key>").append(controlKey).append("</rw_control_key>")
                .append("<show_all>1</show_all>")
                .append("</rw_manipulation>")
                .toString();
    }

    /**
     * Prints the whole unit tree of the current instance, starting at the root section.
     */
    public void printStructure() throws WebObjectsException {
        RWSectionDef root = this._rwInstance.getDefinition().getRootSection();
        printStructure(root, "");
    }

    public void printStructure(RWSectionDef current, String offset) throws WebObjectsException {
        for (int i = 0; i < current.getChildCount(); i++) {
            RWUnitDef child = current.getChild(i);
            // Each line holds key, unit class simple name and unit name, indented two spaces per
            // level of depth.
            System.out.println(offset + child.getKey() + " : " + child.getClass().getSimpleName() + " : " + child.getName());
            if (child instanceof RWSectionDef) {
                RWSectionDef section = (RWSectionDef) child;
                this.printStructure(section, offset + "  ");
            }
        }
    }

    /**
     * Terminates the process with status 1 when no instance has been set by newDashboard or
     * loadDocument.
     */
    public RWInstance getUnderlying() {
        if (this._rwInstance == null) {
            System.exit(1);
        }
        return this._rwInstance;
    }

    /**
     * Returns the bean's object info, or null after printing the message when the bean throws.
     */
    public WebObjectInfo getObjectInfo() {
        try {
            if (_rwBean == null) {
                System.exit(1);
            }
            return this._rwBean.getObjectInfo();
        } catch (WebBeanException ex) {
            System.err.println(ex.getMessage());
            return null;
        }
    }

    /**
     * Depth-first search that checks each child's name before descending into it and returns the
     * first match, or null. If the root holds section A, which contains "X", followed by a sibling
     * "X", the one inside A is returned.
     */
    private RWUnitDef findSection(RWSectionDef node, String name) {
        RWUnitDef result = null;
        for (int i = 0; i < node.getChildCount(); i++) {
            RWUnitDef child = node.getChild(i);
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof RWSectionDef) {
                result = this.findSection((RWSectionDef) child, name);
                if (result != null) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Keys present in the template, filled once in newDashboard and read by getNextKey.
     */
    private HashSet<String> usesKeys;

    /**
     * Pre-order walk of the tree that returns every unit key. If more than one unit is named
     * "Sheet 1", the last one visited sets firstSheetKey.
     */
    private HashSet<String> collectKeys(RWSectionDef node) throws WebObjectsException {
        HashSet<String> result = new HashSet<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            RWUnitDef child = node.getChild(i);
            if ("Sheet 1".equals(child.getName())) {
                this.firstSheetKey = child.getKey();
            }
            result.add(child.getKey());
            if (child instanceof RWSectionDef) {
                result.addAll(this.collectKeys((RWSectionDef) child));
            }
        }
        return result;
    }

    private void openRootBoxLayout(String orientation) {
        // "vertical" gives a v box; any other value, including a missing attribute, gives h.
        if ("vertical".equals(orientation)) {
            this.layoutBuilder.append("&lt;b d=&quot;v&quot;&gt;");
        } else {
            this.layoutBuilder.append("&lt;b d=&quot;h&quot;&gt;");
        }
    }

    /**
     * Opens a nested box with the size as its l value: size 30 appends "&lt;b f=&quot;false&quot;
     * l=&quot;30&quot;&gt;".
     */
    private void openBoxLayout(String size) {
        this.layoutBuilder.append("&lt;b f=&quot;false&quot; l=&quot;").append(size).append("&quot;&gt;");
    }

    /**
     * Closes either a root or a nested box, so each open call needs exactly one of these.
     */
    private void closeBoxLayout() {
        this.layoutBuilder.append("&lt;/b&gt;");
    }

    /**
     * Example: key W4 and size 50 append "&lt;c f=&quot;false&quot; k=&quot;W4&quot;
     * l=&quot;50&quot;/&gt;".
     */
    private void addWidgetLayout(String key, String size) {
        this.layoutBuilder.append("&lt;c f=&quot;false&quot; k=&quot;").append(key).append("&quot; l=&quot;").append(size).append("&quot;/&gt;");
    }

    // skips keys already used by the template document
    private String getNextKey() {
        // With the counter at 0 and W0 and W1 used by the template, this returns W2 and leaves the
        // counter at 3, so no key is handed out twice by the same object.
        String key = "W" + (this.currentkeyNumber++);
        while (this.usesKeys.contains(key)) {
            key = "W" + (this.currentkeyNumber++);
        }
        return key;
    }

    /**
     * Id of the bean's object info, read through getObjectInfo.
     */
    public  String getId(){
        return this.getObjectInfo().getID();
    }

    public String getPath() {
    	return this.getObjectInfo().getID();
    }

    /**
     * Commands queued on the manipulator are taken up here: the instance is made synchronous and
     * polled, then a new manipulator is fetched, which later addDeltaXML calls use. It must also
     * run after the instance is replaced, as after applyTheme.
     */
    public void applyChanges() throws WebObjectsException {
        this._rwInstance.setAsync(false);
        this._rwInstance.pollStatus();
        this._rwManipulation = this._rwInstance.getRWManipulator();
    }

    /**
     * Applies pending changes first, then saves the bean's object info through the object source.
     */
    public void save() throws WebObjectsException, WebBeanException {
        this.applyChanges();
        this._objectSource.save(this._rwBean.getObjectInfo());
    }

    /**
     * Datasets keyed by the report name read from the server; filled by addDataSets.
     */
    private HashMap<String, Dataset> _datasets;
    private final WebObjectSource _objectSource;
    private final RWSource _rwSource;
    private RWInstance _rwInstance;
    private RWManipulation _rwManipulation;
    private final RWBean _rwBean;
    private String _docId;
    /**
     * Set only by loadDocument.
     */
    private String _docPath;
    /**
     * Target folder of saveAs and base for dataset paths that start with ".".
     */
    private WebFolder _parent;

    /**
     * Loads a report by path, runs it to read its template, and indexes its metrics and attributes
     * by name. It also keeps the template's disabled metrics for hideDisabledMetrics.
     */
    private class Dataset {

        private final String name;
        private final String id;
        private final HashMap<String, WebObjectInfo> metrics;
        private final HashMap<String, WebObjectInfo> attributes;
        private final LinkedList<WebObjectInfo> disabledMetrics;

        private Dataset(Element dataset) throws WebObjectsException, WebBeanException {
            String path = dataset.getAttributeValue("path");
            // A leading "." is replaced by the parent folder's full path: with parent "Public
            // Objects\Dash", ".\Data\Sales" becomes "Public Objects\Dash\Data\Sales". _parent must
            // be set before any Dataset is built.
            if (path.startsWith(".")) {
                path = getFullPath(_parent) + path.substring(1);
            }
            WebReportDefinitionImpl reportDefinition = (WebReportDefinitionImpl) _objectSource.getObjectByPath(path, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition);
            // This server-side name, not the XML path, becomes the key in _datasets.
            this.name = reportDefinition.getName();
            this.id = reportDefinition.getID();
            WebReportInstance instance = this.loadDataset(reportDefinition);
            WebTemplate template = instance.getTemplate();
            this.metrics = new HashMap<>();
            WebTemplateMetrics templateMetrics = template.getTemplateMetrics();
            WebObjectInfo objInfo;
            WebTemplateMetric templateMetric;
            for (int i = 0; i < templateMetrics.size(); i++) {
                templateMetric = templateMetrics.get(i);
                objInfo = templateMetric.getMetric();
                // Metrics with the same name overwrite each other, so the last one in template
                // order is kept.
                this.metrics.put(objInfo.getName(), objInfo);
            }
            this.attributes = new HashMap<>();
            WebTemplateAttributes templateAttributes = template.getTemplateAttributesCollection();
            WebTemplateAttribute templateAttribute;
            for (int i = 0; i < templateAttributes.size(); i++) {
                templateAttribute = templateAttributes.get(i);
                objInfo = templateAttribute.getAttributeInfo();
                // Attributes with the same name overwrite each other in the same way.
                this.attributes.put(objInfo.getName(), objInfo);
            }
            this.disabledMetrics = new LinkedList<>();
            Iterator<WebTemplateMetric> iter = template.getDisabledMetrics();
            while (iter.hasNext()) {
                templateMetric = iter.next();
                this.disabledMetrics.add(templateMetric.getMetric());
            }
        }

        /**
         * Looks the name up among attributes first, then metrics, then metrics with " (Fmt)"
         * appended. "Revenue" missing from both maps is retried as "Revenue (Fmt)", and a name
         * that is both an attribute and a metric resolves to the attribute.
         */
        String getUnitID(String name) {
            WebObjectInfo objInfo = this.attributes.get(name);
            if (objInfo == null) {
                objInfo = this.metrics.get(name);
            }
            if (objInfo == null) {
                // The parameter is reassigned, so the exception message shows the suffixed name.
                name = name + " (Fmt)";
                objInfo = this.metrics.get(name);
            }
            if (objInfo == null) {
                throw new RuntimeException("Dataset '" + this.name + "' does not contain  unit with name: '" + name + "'");
            }
            return objInfo.getID();
        }

        /**
         * Runs the report through a new report bean on the same session, synchronously, and
         * answers its prompts before its template is read.
         */
        WebReportInstance loadDataset(WebReportDefinitionImpl report) throws WebBeanException, WebObjectsException {
            ReportBean docBean = (ReportBean) WebBeanFactory.getInstance().newBean("ReportBean");
            docBean.setSessionInfo(_rwBean.getSessionInfo());
            docBean.setObjectID(report.getID());
            WebReportInstance reportInstance = docBean.getReportInstance();
            reportInstance.setAsync(false);
            reportInstance.pollStatus();
            reportInstance.getPrompts().answerPrompts();
            return reportInstance;
        }
    }

    /**
     * Walks parent folders until the root id is reached, prepending each name with a backslash,
     * then drops the leading one: root > Public Objects > Dash gives "Public Objects\Dash". The
     * folder must lie under the root.
     */
    private String getFullPath(WebFolder folder) throws WebObjectsException {
        String rootID = this._objectSource.getRoot().getID();
        String path = "";
        while (!rootID.equals(folder.getID())) {
            path = "\\" + folder.getName() + path;
            folder = folder.getParent();
        }
        return path.length() < 1 ? path : path.substring(1);
    }

    /**
     * Descriptors keyed by their name attribute and looked up by each widget's type attribute;
     * null until setWidgetsDescr is called.
     */
    private HashMap<String, WidgetDescription> widgetsDescr;

    /**
     * Reads the line name to id pairs and the widget descriptors from the root element. The
     * descriptor map is replaced on each call, while linesIDs keeps earlier entries.
     */
    public void setWidgetsDescr(Element root) {
        this.widgetsDescr = new HashMap<>();
        Element lines = root.getChild("lines");
        if (lines != null) {
            for (Element line : lines.getChildren("line")) {
                this.linesIDs.put(line.getAttributeValue("name"), line.getAttributeValue("id"));
            }
        }
        for (Element widget : root.getChildren("widget")) {
            WidgetDescription descr = new WidgetDescription(widget);
            // A second descriptor with the same name replaces the first.
            this.widgetsDescr.put(descr.getWidgetName(), descr);
        }
    }

    /**
     * Wraps one descriptor element: the widget attributes are read from the element on each call,
     * while the three axis maps are built once in the constructor.
     */
    private class WidgetDescription {

        private final Element node;
        private final HashMap<String, String> axises;
        private final HashMap<String, String> axs;
        private final HashMap<String, String> axisesType;

        private WidgetDescription(Element node) {
            this.node = node;
            this.axises = new HashMap<>();
            this.axs = new HashMap<>();
            this.axisesType = new HashMap<>();
            // The descriptor must have an axises child; readAxises iterates it without a null
            // check.
            this.readAxises(node.getChild("axises"));
        }

        String getWidgetName() {
            return this.node.getAttributeValue("name");
        }

        String getWidgetType() {
            return this.node.getAttributeValue("type");
        }

        String getWidgetMode() {
            return this.node.getAttributeValue("mode");
        }

        String getWidgetStyle() {
            return this.node.getAttributeValue("style");
        }

        String getWidgetSubStyle() {
            return this.node.getAttributeValue("subStyle");
        }

        /**
         * Null when the axis has no ax attribute, which getAddUnitCommand turns into 0.
         */
        String getAx(String name) {
            return this.axs.get(name);
        }

        String getType(String name) {
            return this.axisesType.get(name);
        }

        String getWidgetClass() {
            return this.node.getChildText("class");
        }

        String getWidgetFormat() {
            return this.node.getChildText("format");
        }

        String getAxisID(String name) {
            return this.axises.get(name);
        }

        /**
         * Fills the id, ax and type maps under the same axis name; a repeated name keeps the last
         * values.
         */
        void readAxises(Element axises) {
            for (Element axis : axises.getChildren("axis")) {
                this.axises.put(axis.getAttributeValue("name"), axis.getAttributeValue("id"));
                this.axs.put(axis.getAttributeValue("name"), axis.getAttributeValue("ax"));
                this.axisesType.put(axis.getAttributeValue("name"), axis.getAttributeValue("type"));
            }
        }
    }
}
