/*
 * Collects changes to a report instance and applies them either directly to its loaded definition
 * or, when none is loaded, records them for replay. Each public mutator first calls
 * hasDefinition(): if it is true, the method changes the matching unit or control at once;
 * otherwise addAction stores the method name and arguments as an Action. updateDefinition replays
 * the stored actions through the public methods and then clears them. addDelta replays them
 * through the private "OnDelta" methods, which write rw_manipulation XML elements into the given
 * RWDelta, and does not clear them. A key names a unit or control either directly or as tree type,
 * node key and control key joined by the separator.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.rw.RWConditionSelector;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWPanelStackDef;
import com.ralrerix.web.objects.rw.RWSelectorControl;
import com.ralrerix.web.objects.rw.RWTextSelector;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * The private OnDelta methods are only reached through reflection in processActions, so the
 * compiler sees no direct calls to them; the annotation silences those unused-member warnings.
 */
@SuppressWarnings("unused")
class RWDeferredManipulationImpl {

    // Keys may carry tree type, node key and control key joined by this separator.
    private static final String KEY_CONTEXT_SEPARATOR = "\u001E";
    /**
     * The instance's getDefinitionImpl() result decides the path for every mutator: non-null
     * applies the change now, null records it.
     */
    private RWInstanceImpl ownerInstance;
    private WebObjectsFactory factory;
    /**
     * Recorded calls in arrival order, replayed in that same order; null until the first call is
     * recorded.
     */
    private List<Action> actions;
    /**
     * Per method name, caches the first Action built for it, so the scan of declared methods runs
     * once per name for this object.
     */
    private Map<String, Action> actionPrototypes;
    /**
     * Written only by addDelta, so every OnDelta method depends on addDelta having run first,
     * which holds when they are reached through processActions(true).
     */
    private RWDelta delta;

    public RWDeferredManipulationImpl(WebObjectsFactory factory, RWInstanceImpl ownerInstance) {
        this.ownerInstance = ownerInstance;
        this.factory = factory;
    }

    /**
     * With a definition, only the node key (second token) of a joined key is used to find the
     * panel stack; for example, "1", separator, "K5" resolves to "K5". A missing unit raises
     * IllegalArgumentException, and a unit that is not a panel stack fails the cast.
     */
    public void setCurrentPanel(String key, String panelName) {
        ArrayList<String> params = new ArrayList<String>(2);
        params.add(key);
        params.add(panelName);
        if (hasDefinition()) {
            String actualKey = key;
            if (key.indexOf(KEY_CONTEXT_SEPARATOR) > -1) {
                actualKey = key.split(KEY_CONTEXT_SEPARATOR)[1];
            }
            RWPanelStackDef stackDef = (RWPanelStackDef) ownerInstance.getDefinitionImpl().findUnit(actualKey);
            if (stackDef == null) {
                throw new IllegalArgumentException("Could not find panel stack with key: " + actualKey);
            }
            stackDef.setCurrentPanel(panelName);
        } else {
            addAction("setCurrentPanel", key, panelName);
        }
    }

    /**
     * Only the first token of the key is used here, and the panel name, not the stack key, is
     * written as rw_node_key.
     */
    private void setCurrentPanelOnDelta(String key, String panelName) {
        String[] tempArray = key.split(KEY_CONTEXT_SEPARATOR);
        String treeType = tempArray[0];
        delta.startDelta(72);
        delta.addValueTag("rw_tree_type", treeType);
        delta.addValueTag("rw_node_key", panelName);
        delta.endDelta();
    }

    /**
     * The grid or graph is located by getGridGraphFromDef, so an unknown key throws before any
     * change is made.
     */
    public void setDisplayMode(String key, int displayMode) {
        if (hasDefinition()) {
            RWGridGraphDefImpl gridGraph = getGridGraphFromDef(key);
            gridGraph.setDisplayMode(displayMode);
        } else {
            addAction("setDisplayMode", key, displayMode);
        }
    }

    private void setDisplayModeOnDelta(String key, int displayMode) {
        delta.startDelta(32);
        addTreeTypeAndNodeKeyToDelta(key);
        delta.addValueTag("rw_grid_display_mode", displayMode);
        delta.endDelta();
    }

    /**
     * The method value selects the action. With 1, the unit is added: an attribute fetched by
     * unitId from the object source, or the metrics unit when unitId is empty. With 2, the call
     * goes to addMetric with an empty display name. Any other value removes the unit. A
     * WebObjectsException is logged and not rethrown, so the caller sees no failure.
     */
    public void updateTemplateUnits(String key, String unitId, int unitType, int axisName, int position, int method) {
        if (hasDefinition()) {
            RWGridGraphDefImpl gridGraph = getGridGraphFromDef(key);
            try {
                WebTemplate viewTemplate = gridGraph.getViewInstance().getTemplate();
                if (method == 1) {
                    if (StringUtils.isNotEmpty(unitId)) {
                        WebObjectSource os = factory.getObjectSource();
                        try {
                            // The fetched object is cast to WebAttribute, so a unitId of another
                            // object type throws ClassCastException, which is not caught here.
                            WebAttribute attribute = (WebAttribute) os.getObject(unitId, unitType, false);
                            viewTemplate.add(attribute, axisName, position);
                        } catch (WebObjectsException e) {
                            Log.logger.logp(Level.SEVERE, "RWDeferredManipulationImpl",
                                "updateTemplateUnitsOnDefinition", "EXCEPTION", e);
                        }
                    } else {
                        viewTemplate.addMetrics(axisName, position);
                    }
                } else if (method == 2) {
                    addMetric(key, "", unitId, unitType, position);
                } else {
                    // For removal, the unit is looked up in the view instance's working set, not
                    // in the object source used for adding.
                    viewTemplate.remove(gridGraph.getViewInstance().getWorkingSet().getObject(unitId, unitType));
                }
            } catch (WebObjectsException e) {
                Log.logger.logp(Level.SEVERE, getClass().getName(), "pivotOnDefinition", "EXCEPTION", e);
            }
        } else {
            addAction("updateTemplateUnits", key, unitId, unitType, axisName, position, method);
        }
    }

    /**
     * The optional tags are left out when their values are unset. For example, method 1 with an
     * empty unitId and axisName -1 writes only the method, the unit type and the position inside
     * report_manipulation.
     */
    private void updateTemplateUnitsOnDelta(String key, String unitId, int unitType, int axisName, int position,
                                            int method) {
        delta.startDelta(19);
        addTreeTypeAndNodeKeyToDelta(key);
        delta.addChild("report_manipulation");
        delta.addValueTag("report_manipulation_method", method);
        if (StringUtils.isNotEmpty(unitId)) {
            delta.addValueTag("unit_id", unitId);
        }
        delta.addValueTag("unit_type", unitType);
        if (axisName != -1) {
            delta.addValueTag("axis_name", axisName);
        }
        delta.addValueTag("unit_position", position);
        // closeElement ends the report_manipulation child before endDelta ends the enclosing
        // rw_manipulation element; in that order, the nesting stays balanced.
        delta.closeElement();
        delta.endDelta();
    }

    public void changeTemplateUnitName(String key, String unitId, int unitType, String name) {
        if (hasDefinition()) {
            RWGridGraphDefImpl gridGraph = getGridGraphFromDef(key);
            try {
                // The new display name is set on the working-set object, so it changes only this
                // view instance's template unit.
                gridGraph.getViewInstance().getWorkingSet().getObject(unitId, unitType).setDisplayName(name);
            } catch (WebObjectsException e) {
                Log.logger.logp(Level.SEVERE, getClass().getName(), "pivotOnDefinition", "EXCEPTION", e);
            }
        } else {
            addAction("changeTemplateUnitName", key, unitId, unitType, name);
        }
    }

    private void changeTemplateUnitNameOnDelta(String key, String unitId, int unitType, String name) {
        delta.startDelta(19);
        addTreeTypeAndNodeKeyToDelta(key);
        delta.addChild("report_manipulation");
        delta.addValueTag("report_manipulation_method", 28);
        if (StringUtils.isNotEmpty(unitId)) {
            delta.addValueTag("unit_id", unitId);
        }
        delta.addValueTag("unit_type", unitType);
        delta.addValueTag("unit_display_name", name);
        delta.closeElement();
        delta.endDelta();
    }

    /**
     * subtotalId must hold an integer subtotal type, because Integer.parseInt throws
     * NumberFormatException otherwise and only WebObjectsException is caught. Adding activates the
     * subtotal for just this unit, while removing calls deActivate on the subtotal itself, without
     * the unit list.
     */
    public void showSubtotals(String key, String unitId, int unitType, String subtotalId, boolean isAdd) {
        if (hasDefinition()) {
            RWGridGraphDefImpl gridGraph = getGridGraphFromDef(key);
            try {
                WebTemplate viewTemplate = gridGraph.getViewInstance().getTemplate();
                WebObjectInfo objectInfo = factory.getObjectSource().getObject(unitId, unitType, false);
                viewTemplate.getTemplateUnit(objectInfo);
                WebTemplateSubtotals templateSubtotals = viewTemplate.getSubtotals();
                WebTemplateSubtotal tSubtotal = templateSubtotals
                    .getByType(Integer.parseInt(subtotalId));
                WebObjectInfo[] oiList = { objectInfo };
                if (isAdd) {
                    templateSubtotals.activateUnitSubtotal(tSubtotal.getIndex(), oiList);
                } else {
                    tSubtotal.deActivate();
                }
            } catch (WebObjectsException e) {
                Log.logger.logp(Level.SEVERE, getClass().getName(), "pivotOnDefinition", "EXCEPTION", e);
            }
        } else {
            addAction("showSubtotals", key, unitId, unitType, subtotalId, isAdd);
        }
    }

    /**
     * The empty-unitId check runs only at replay. A failure there reaches the caller of addDelta
     * as IllegalArgumentException("Invocation Target") from processActions.
     */
    private void showSubtotalsOnDelta(String key, String unitId, int unitType, String subtotalId, boolean isAdd) {
        if (StringUtils.isEmpty(unitId)) {
            throw new IllegalArgumentException("Invalid unitID");
        }
        delta.startDelta(19);
        addTreeTypeAndNodeKeyToDelta(key);
        delta.addChild("report_manipulation");
        delta.addValueTag("report_manipulation_method", 14);
        delta.addValueTag("unit_id", unitId);
        delta.addValueTag("unit_type", unitType);
        delta.addValueTag("is_add", isAdd);
        delta.addValueTag("subtotal_type", subtotalId);
        delta.closeElement();
        delta.endDelta();
    }

    /**
     * An empty unitId pivots the metrics unit instead of a working-set object, which matches the
     * empty-id case in updateTemplateUnits.
     */
    public void pivotTemplateUnit(String key, String unitId, int unitType, int axis, int position) {
        if (hasDefinition()) {
            RWGridGraphDefImpl gridGraph = getGridGraphFromDef(key);
            try {
                WebTemplate viewTemplate = gridGraph.getViewInstance().getTemplate();
                if (StringUtils.isNotEmpty(unitId)) {
                    viewTemplate.add(gridGraph.getViewInstance().getWorkingSet().getObject(unitId, unitType),
                        axis, position);
                } else {
                    viewTemplate.addMetrics(axis, position);
                }
            } catch (WebObjectsException e) {
                Log.logger.logp(Level.SEVERE, getClass().getName(), "pivotOnDefinition", "EXCEPTION", e);
            }
        } else {
            addAction("pivotTemplateUnit", key, unitId, unitType, axis, position);
        }
    }

    private void pivotTemplateUnitOnDelta(String key, String unitId, int unitType, int axis, int position) {
        delta.startDelta(19);
        addTreeTypeAndNodeKeyToDelta(key);
        delta.addChild("report_manipulation");
        delta.addValueTag("report_manipulation_method", 7);
        if (StringUtils.isNotEmpty(unitId)) {
            delta.addValueTag("unit_id", unitId);
        }
        delta.addValueTag("unit_type", unitType);
        delta.addValueTag("axis_name", axis);
        delta.addValueTag("unit_position", position);
        delta.closeElement();
        delta.endDelta();
    }

    /**
     * position is 1-based on this path: position 1 inserts the form at index 0 through
     * forms.add(form, position - 1). If the attribute has no template unit, the error is logged
     * and the method returns without any change.
     */
    public void addAttributeForm(String key, String attributeId, String formId, int position) {
        if (hasDefinition()) {
            String className = this.getClass().getCanonicalName();
            RWGridGraphDefImpl gridGraph = getGridGraphFromDef(key);
            WebObjectSource os = factory.getObjectSource();
            try {
                WebTemplate viewTemplate = gridGraph.getViewInstance().getTemplate();
                WebAttribute attribute = (WebAttribute) os.getObject(attributeId, EnumDSSXMLObjectTypes.DssXmlTypeAttribute, false);
                WebAttributeForm form = (WebAttributeForm) os.getObject(formId, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm, false);
                WebTemplateUnit templateUnit = viewTemplate.getTemplateUnit(attribute);
                if (templateUnit == null) {
                    Log.logger.logp(Level.SEVERE,
                        className,
                        "addAttributeFormOnDefinition",
                        "EXCEPTION",
                        new WebObjectsException("Unable to find template unit for attribute with id "
                            + attributeId));
                    return;
                }
                WebTemplateAttribute templateAttribute = (WebTemplateAttribute) templateUnit.getTarget();
                if (templateAttribute != null) {
                    WebAttributeForms forms = templateAttribute.getForms();
                    if (forms != null) {
                        forms.add(form, position - 1);
                    }
                } else {
                    Log.logger.logp(Level.SEVERE,
                        className,
                        "addAttributeFormOnDefinition",
                        "EXCEPTION",
                        new WebObjectsException(
                            "Unable to find TemplateAttribute for attribute with id " + attributeId));
                }
            } catch (WebObjectsException e) {
                Log.logger.logp(Level.SEVERE, className, "addAttributeFormOnDefinition", "EXCEPTION", e);
            }
        } else {
            addAction("addAttributeForm", key, attributeId, formId, position);
        }
    }

    /**
     * The index tag receives the caller's position unchanged, not the zero-based value used on the
     * definition path.
     */
    private void addAttributeFormOnDelta(String key, String attributeId, String formId, int position) {
        delta.startDelta(19);
        addTreeTypeAndNodeKeyToDelta(key);
        delta.addChild("report_manipulation");
        delta.addValueTag("report_manipulation_method", 46);
        delta.addValueTag("attribute_id", attributeId);
        delta.addValueTag("form_id", formId);
        delta.addValueTag("index", position);
        delta.closeElement();
        delta.endDelta();
    }

    /**
     * On the definition path, the metric with id attributeId must already be on the template; it
     * is moved from its current position to position, for example from 3 to 1 through move(3, 1).
     * displayName and type are used only when the call is recorded for a delta.
     */
    public void addMetric(String key, String displayName, String attributeId, int type, int position) {
        if (hasDefinition()) {
            String className = this.getClass().getCanonicalName();
            RWGridGraphDefImpl gridGraph = getGridGraphFromDef(key);
            try {
                WebTemplateMetrics metrics = gridGraph.getViewInstance().getTemplate().getTemplateMetrics();
                if (metrics == null) {
                    Log.logger.logp(Level.SEVERE, className, "addMetricOnDefinition", "EXCEPTION",
                        new WebObjectsException("Unable to find template metrics"));
                    return;
                }
                WebTemplateMetric metric = metrics.getItemById(attributeId);
                if (metric != null) {
                    metrics.move(metric.getPosition(), position);
                } else {
                    Log.logger.logp(Level.SEVERE,
                        className,
                        "addMetricOnDefinition",
                        "EXCEPTION",
                        new WebObjectsException("Unable to find template metric with id "
                            + attributeId));
                }
            } catch (WebObjectsException e) {
                Log.logger.logp(Level.SEVERE, className, "addMetricOnDefinition", "EXCEPTION", e);
            }
        } else {
            addAction("addMetric", key, displayName, attributeId, type, position);
        }
    }

    /**
     * Unlike the other OnDelta methods this one is public. It still has the exact parameter types
     * of addMetric, which the reflective lookup in addActionEx needs.
     */
    public void addMetricOnDelta(String key, String displayName, String attributeId, int type, int position) {
        delta.startDelta(19);
        addTreeTypeAndNodeKeyToDelta(key);
        delta.addChild("report_manipulation");
        delta.addValueTag("report_manipulation_method", 2);
        delta.addValueTag("unit_id", attributeId);
        delta.addValueTag("unit_type", type);
        delta.addValueTag("unit_position", position);
        delta.addValueTag("unit_display_name", displayName);
        delta.closeElement();
        delta.endDelta();
    }

    public void setControlCurrentElementStatusToUnset(String key) {
        if (hasDefinition()) {
            String ctlKey = getCtlKey(key);
            RWDefinition rwDefinition = ownerInstance.getDefinitionImpl();
            // The control is searched among transaction controls only when the definition has
            // transaction elements.
            boolean transMode = rwDefinition.getTransactionElements() != null;
            RWSelectorControl selectorCtl = (RWSelectorControl) rwDefinition.findControl(ctlKey, transMode);
            // Auto-sync mode 1 on the definition path corresponds to the element_status value 1
            // written by the OnDelta method.
            selectorCtl.setAutoSyncMode(1);
        } else {
            addAction("setControlCurrentElementStatusToUnset", key);
        }
    }

    /**
     * startDeltaForControl needs a key made of all three joined tokens.
     */
    private void setControlCurrentElementStatusToUnsetOnDelta(String key) {
        startDeltaForControl(key, 82);
        delta.addValueTag("element_status", 1);
        delta.endDelta();
    }

    /**
     * isTransaction matters only for the recorded path; with a definition, the control builds its
     * own current-elements delta from elements.
     */
    public void setControlElements(String key, List elements, boolean isTransaction) {
        if (hasDefinition()) {
            String ctlKey = getCtlKey(key);
            RWControlImpl control = (RWControlImpl) ownerInstance.getDefinitionImpl().findControl(ctlKey);
            control.generateSetCurrentElementsDelta(elements);
        } else {
            addAction("setControlElements", key, elements, isTransaction);
        }
    }

    private void setControlElementsOnDelta(String key, List elements, boolean isTransaction) {
        startDeltaForControl(key, 63);
        RWElementSelectorImpl.setCurrentElementsOnDelta(delta, elements, isTransaction);
    }

    /**
     * The same transaction-mode lookup as setControlCurrentElementStatusToUnset finds the selector
     * before its unset mode and limit are set.
     */
    public void setControlUnsetStatus(String key, int unsetMode, int maxUnSettings) {
        if (hasDefinition()) {
            String ctlKey = getCtlKey(key);
            RWDefinition rwDefinition = ownerInstance.getDefinitionImpl();
            boolean transMode = rwDefinition.getTransactionElements() != null;
            RWSelectorControl selectorCtl = (RWSelectorControl) rwDefinition.findControl(ctlKey, transMode);
            selectorCtl.setUnsetStatus(unsetMode, maxUnSettings);
        } else {
            addAction("setControlUnsetStatus", key, unsetMode, maxUnSettings);
        }
    }

    private void setControlUnsetStatusOnDelta(String key, int status, int selectorMaxUnSettings) {
        startDeltaForControl(key, 96);
        RWSelectorControlImpl.setUnsetStatusOnDelta(delta, status, selectorMaxUnSettings);
    }

    /**
     * expressionFormat is used only when the call is recorded; the definition path passes just the
     * expression.
     */
    public void setControlExpression(String key, int expressionFormat, WebExpression expression) {
        if (hasDefinition()) {
            String ctlKey = getCtlKey(key);
            RWConditionSelector selector = (RWConditionSelector) ownerInstance.getDefinitionImpl()
                .findControl(ctlKey);
            selector.setExpression(expression);
        } else {
            addAction("setControlExpression", key, expressionFormat, expression);
        }
    }

    private void setControlExpressionOnDelta(String key, int expressionFormat, WebExpression expression) {
        startDeltaForControl(key, 99);
        RWConditionSelectorImpl.setExpressionOnDelta(delta, expressionFormat, expression);
    }

    public void addTransactionChanges(String transactionXML) {
        if (hasDefinition()) {
            // No unit of the definition holds the changes: they go to the definition's delta.
            addTransactionChangesTo(ownerInstance.getDefinitionImpl().getDelta(), transactionXML);
        } else {
            // The public method replays on the definition, and the OnDelta method on a delta.
            addAction("addTransactionChanges", transactionXML);
        }
    }

    private void addTransactionChangesOnDelta(String transactionXML) {
        addTransactionChangesTo(delta, transactionXML);
    }

    /**
     * The transaction XML is parsed with the locale of the session's number locale. A SAXException
     * is logged and rethrown unchecked, so a malformed document stops the replay loop.
     */
    private void addTransactionChangesTo(RWDelta target, String transactionXML) {
        try {
            RWManipulationImpl.addTransactionChangesToDelta(target, transactionXML, factory.getIServerSession()
                .getNumberWebLocale().getLocale());
        } catch (SAXException e) {
            Log.logger.logp(Level.SEVERE, getClass().getName(), "addTransactionChangesOnDelta", "EXCEPTION", e);
            throw new MSTRUncheckedException(e);
        }
    }

    /**
     * method picks the setter: 105 sets the available actions, 107 sets the subsequent actions,
     * and any other value changes nothing on the definition path.
     */
    public void setControlActionsOrSubseqActions(String key, int typesOfActions, int method) {
        if (hasDefinition()) {
            RWActionSelectorImpl actionSelector = getActionSelector(key);
            switch (method) {
            case 105: {
                actionSelector.setAvailableActions(typesOfActions);
                break;
            }
            case 107: {
                actionSelector.setSubsequentActions(typesOfActions);
                break;
            }
            }
        } else {
            addAction("setControlActionsOrSubseqActions", key, typesOfActions, method);
        }
    }

    private void setControlActionsOrSubseqActionsOnDelta(String key, int typesOfActions, int method) {
        getCtlKey(key);
        // The caller's method value goes straight into rw_manipulation_method, so 105 and 107
        // produce different manipulation elements.
        delta.startDelta(method);
        addTreeTypeAndNodeKeyToDelta(key);
        delta.addValueTag("flags", typesOfActions);
        delta.endDelta();
    }

    public void setControlSubsequentDisplayMessage(String key, String message) {
        if (hasDefinition()) {
            RWActionSelectorImpl actionSelector = getActionSelector(key);
            actionSelector.setConfirmMessage(message);
        } else {
            addAction("setControlSubsequentDisplayMessage", key, message);
        }
    }

    /**
     * This method and setControlDisplayTextOnDelta write the same display_text tag and differ only
     * in the manipulation number.
     */
    private void setControlSubsequentDisplayMessageOnDelta(String key, String message) {
        delta.startDelta(112);
        addTreeTypeAndNodeKeyToDelta(key);
        delta.addValueTag("display_text", message);
        delta.endDelta();
    }

    public void setControlDisplayText(String key, String message) {
        if (hasDefinition()) {
            RWActionSelectorImpl actionSelector = getActionSelector(key);
            actionSelector.setDisplayText(message);
        } else {
            addAction("setControlDisplayText", key, message);
        }
    }

    private void setControlDisplayTextOnDelta(String key, String message) {
        delta.startDelta(114);
        addTreeTypeAndNodeKeyToDelta(key);
        delta.addValueTag("display_text", message);
        delta.endDelta();
    }

    /**
     * controlType is used only for the delta. wsObjectName is applied only on the definition path,
     * because the OnDelta method writes the id and type but no name.
     */
    public void setControlSubsequentActionObject(String key, int controlType, String wsObjectId, int wsObjectType,
                                                 String wsObjectName) {
        if (hasDefinition()) {
            RWActionSelectorImpl actionSelector = getActionSelector(key);
            // The object info is built with the shared WebObjectsFactory instance, not with this
            // object's factory field.
            WebObjectInfoImpl woi = new WebObjectInfoImpl(WebObjectsFactory.getInstance(), wsObjectId, wsObjectType);
            woi.setNameInternally(wsObjectName);
            actionSelector.setSubsequentActionObject(woi);
        } else {
            addAction("setControlSubsequentActionObject", key, controlType, wsObjectId, wsObjectType, wsObjectName);
        }
    }

    private void setControlSubsequentActionObjectOnDelta(String key, int controlType, String wsObjectId, int wsObjectType,
                                                         String wsObjectName) {
        delta.startDelta(111);
        addTreeTypeAndNodeKeyToDelta(key);
        delta.addValueTag("rw_control_type", controlType);
        delta.addValueTag("unit_id", wsObjectId);
        delta.addValueTag("unit_type", wsObjectType);
        delta.endDelta();
    }

    /**
     * Every recorded public method resolves its replay target by name through the public method of
     * the same name.
     */
    private Action addAction(String methodName, Object... params) {
        return addActionEx(methodName, false, params);
    }

    // Records a deferred call; it is later replayed by reflection either through the
    // "<methodName>OnDelta" method or through the public method with the same parameters.
    private Action addActionEx(String methodName, boolean sameDefMethod, Object... params) {
        // sameDefMethod true replays the OnDelta method on both paths; addAction always passes
        // false.
        try {
            if (actionPrototypes == null) {
                actionPrototypes = new HashMap<String, Action>();
            }
            Action action = new Action();
            Action prototype = actionPrototypes.get(methodName);
            if (prototype == null) {
                // The OnDelta method is found by name alone, taking the first match among declared
                // methods. Its parameter types then select the public method through getMethod, so
                // both signatures must match exactly. For example, "setDisplayMode" finds
                // setDisplayModeOnDelta(String, int) and then getMethod("setDisplayMode",
                // String.class, int.class).
                String methodOnDelta = methodName + "OnDelta";
                Method[] allMethods = RWDeferredManipulationImpl.class.getDeclaredMethods();
                for (Method method : allMethods) {
                    if (method.getName().equals(methodOnDelta)) {
                        action.deltaMethod = method;
                        if (sameDefMethod) {
                            action.defMethod = method;
                        } else {
                            action.defMethod = RWDeferredManipulationImpl.class.getMethod(methodName,
                                method.getParameterTypes());
                        }
                        break;
                    }
                }
                // A name with no OnDelta counterpart, or a public method whose parameter types
                // differ, ends as NoSuchMethodException wrapped in MSTRUncheckedException.
                if (action.deltaMethod == null) {
                    throw new NoSuchMethodException(methodName);
                }
                // The first Action for a name is both cached and queued; later Actions copy only
                // its two Method fields and get their own params.
                actionPrototypes.put(methodName, action);
            } else {
                action.deltaMethod = prototype.deltaMethod;
                action.defMethod = prototype.defMethod;
            }
            // Primitive arguments arrive here boxed by the varargs call, for example an int as
            // Integer; Method.invoke unboxes them again at replay.
            action.params = params;
            if (actions == null) {
                actions = new ArrayList<Action>();
            }
            actions.add(action);
            return action;
        } catch (SecurityException e) {
            throw new MSTRUncheckedException(e);
        } catch (NoSuchMethodException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    public void setControlTexts(String key, List<String> texts) {
        if (hasDefinition()) {
            getTextSelector(key).setValues(texts);
        } else {
            addAction("setControlTexts", key, texts);
        }
    }

    /**
     * endDelta is not called here; what follows the tree-type and node-key tags is written by
     * RWTextSelectorImpl.setTextsOnDelta.
     */
    private void setControlTextsOnDelta(String key, List<String> texts) {
        delta.startDelta(153);
        addTreeTypeAndNodeKeyToDelta(key);
        RWTextSelectorImpl.setTextsOnDelta(delta, texts);
    }

    boolean hasChanges() {
        return actions != null && actions.size() > 0;
    }

    /**
     * The list and the prototype cache are both kept; only the recorded calls are dropped.
     */
    void reset() {
        if (actions != null) {
            actions.clear();
        }
    }

    /**
     * Replaying goes through the public methods, which apply their changes only when
     * hasDefinition() is true at that time.
     */
    void updateDefinition() {
        processActions(false);
        reset();
    }

    /**
     * The actions are not cleared here, so a second addDelta writes the same manipulations again
     * into the new delta.
     */
    void addDelta(RWDelta additionalDelta) {
        this.delta = additionalDelta;
        processActions(true /* onDelta */);
    }

    /**
     * Replay stops at the first failure, and the actions before it have already been applied. Each
     * reflection failure becomes an IllegalArgumentException with a fixed message, and any
     * exception thrown by the replayed method itself arrives as InvocationTargetException.
     */
    private void processActions(boolean onDelta) {
        if (actions == null) {
            return;
        }
        for (Action action : actions) {
            try {
                Method method = (onDelta) ? action.deltaMethod : action.defMethod;
                // The private OnDelta methods can be invoked here without setAccessible because
                // the call comes from their own class.
                method.invoke(this, action.params);
            } catch (SecurityException e) {
                throw new IllegalArgumentException("Security");
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Illegal Access");
            } catch (InvocationTargetException e) {
                throw new IllegalArgumentException("Invocation Target");
            }
        }
    }

    /**
     * The key must contain at least three separator-joined tokens, or the array access throws
     * ArrayIndexOutOfBoundsException. The element is left open for the caller to complete and end.
     */
    private void startDeltaForControl(String key, int method) {
        String[] contextTokens = key.split(KEY_CONTEXT_SEPARATOR);
        delta.startDelta(method);
        delta.addValueTag("rw_tree_type", contextTokens[0]);
        delta.addValueTag("rw_node_key", contextTokens[1]);
        delta.addValueTag("rw_control_key", contextTokens[2]);
    }

    /**
     * A plain key is written with tree type "0" and itself as the node key. A joined key "A",
     * separator, "B", separator, "C" gives tree type A, node B and control C, while a two-token
     * key writes no control tag.
     */
    private void addTreeTypeAndNodeKeyToDelta(String key) {
        String treeType;
        String nodeKey;
        String controlKey = null;
        if (key.indexOf(KEY_CONTEXT_SEPARATOR) < 0) {
            treeType = "0";
            nodeKey = key;
        } else {
            String[] tempArray = key.split(KEY_CONTEXT_SEPARATOR);
            treeType = tempArray[0];
            nodeKey = tempArray[1];
            if (tempArray.length == 3) {
                controlKey = tempArray[2];
            }
        }
        delta.addValueTag("rw_tree_type", treeType);
        delta.addValueTag("rw_node_key", nodeKey);
        if (StringUtils.isNotEmpty(controlKey)) {
            delta.addValueTag("rw_control_key", controlKey);
        }
    }

    /**
     * With a definition present, a joined key is reduced to its second token; a plain key is used
     * as it is.
     */
    private RWGridGraphDefImpl getGridGraphFromDef(String key) {
        String actualKey = key;
        if (key.indexOf(KEY_CONTEXT_SEPARATOR) > -1) {
            actualKey = key.split(KEY_CONTEXT_SEPARATOR)[1];
        }
        RWGridGraphDefImpl gridGraph = (RWGridGraphDefImpl) ownerInstance.getDefinitionImpl()
            .findUnit(actualKey);
        if (gridGraph == null) {
            throw new IllegalArgumentException("Could not find grid graph with key: " + actualKey);
        }
        return gridGraph;
    }

    private boolean hasDefinition() {
        return ownerInstance.getDefinitionImpl() != null;
    }

    /**
     * findControlImpl returns the implementation object, which is cast to the concrete action
     * selector type whose setters the callers use.
     */
    private RWActionSelectorImpl getActionSelector(String key) {
        String ctlKey = getCtlKey(key);
        RWActionSelectorImpl actionSelector = (RWActionSelectorImpl) ownerInstance.getDefinitionImpl()
            .findControlImpl(ctlKey);
        if (actionSelector == null) {
            throw new IllegalArgumentException("Could not find action selector with key: " + ctlKey);
        }
        return actionSelector;
    }

    private RWTextSelector getTextSelector(String key) {
        String ctlKey = getCtlKey(key);
        RWTextSelector textSelector = (RWTextSelector) ownerInstance.getDefinitionImpl().findControl(ctlKey);
        if (textSelector == null) {
            throw new IllegalArgumentException("Could not find text selector with key: " + ctlKey);
        }
        return textSelector;
    }

    /**
     * A plain key is returned unchanged, and a joined key yields its third token. A joined key
     * with only two tokens throws ArrayIndexOutOfBoundsException.
     */
    private String getCtlKey(String key) {
        String ctlKey;
        if (key.contains(KEY_CONTEXT_SEPARATOR)) {
            ctlKey = key.split(KEY_CONTEXT_SEPARATOR)[2];
        } else {
            ctlKey = key;
        }
        return ctlKey;
    }

    /**
     * A recorded call: defMethod is used by updateDefinition and deltaMethod by addDelta, both
     * with the same params array.
     */
    private class Action implements Cloneable {
        Method defMethod;
        Method deltaMethod;
        Object[] params;
    }
}
