package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.web.objects.RWIterateSettings;
import com.ralrerix.web.objects.WebAssociatedSchedules;
import com.ralrerix.web.objects.WebConstantNode;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.web.objects.WebSubscriptionAssociatedUsers;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWControlDef;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWVisitor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

class RWEventHandlerImpl extends ObjectEventHandlerImpl implements
        EnumRWBeanEvents, EnumViewBeanEvents {
    
    private RequestKeys keys = null;
    
    private boolean partialDisplayEvent = false;

    /**
     * Handles an event to set/change the RW nodes associated with an
     * axis. This involves comparing previously which previous RW nodes
     * were associated with that axis and which one needed to added and/or
     * deleted. 
     * 
     * @param rwBean Bean to which this event is targeted
     * @param event The actual event
     */
    private boolean handleSetAssociatedNodes(RWBeanImpl rwBean, WebEvent event)
            throws WebException, WebObjectsException, WebBeanException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, 
                    "com.ralrerix.web.beans.RWEventHandlerImpl",
                    "handleSetAssociatedRWNodes",
                    "ENTRY");
        }
        try {
            // Units that are missing or are not grid/graph definitions are skipped silently and
            // the method still returns true.
            RWUnitDef unitDef = getDefinition(rwBean).findUnit(event.getArgumentValue(2048012));
            if (unitDef != null && unitDef instanceof RWGridGraphDef) {
                RWGridGraphDef graph = (RWGridGraphDef) unitDef;
                Set nodesToAdd = new HashSet();
                String nodeList = event.getArgumentValue(2048248);
                int axis = getIntValue(event, 2048247);
    
                if (StringUtils.isNotEmpty(nodeList)) {
                    // Node keys arrive joined by the record separator character U+001E. Duplicates
                    // collapse because they go into a Set.
                    StringTokenizer st = new StringTokenizer(nodeList, "\u001e");
                    while (st.hasMoreTokens()) {
                        nodesToAdd.add(st.nextToken());
                    }
                }
    
                // now, figure out which nodes we have to add and delete, since we
                // need to make the least number of add/delete calls needed
                Set previousNodes = graph.getAssociatedNodes(axis);
                Set nodesToDelete = new HashSet();
                Iterator it = previousNodes.iterator();
                while (it.hasNext()) {
                    String node = (String) it.next();
                    if (nodesToAdd.contains(node)) {
                        // node does not need to be added since it was previously associated
                        nodesToAdd.remove(node);
                    } else {
                        // next "previousNode" needs to be removed from the current graph definition
                        nodesToDelete.add(node);
                    }
                }
    
                // Every node listed in the event is now either already associated (and dropped
                // from nodesToAdd) or new, so only the difference is sent. An empty or missing
                // node list leaves nodesToAdd empty and every previous node lands in
                // nodesToDelete, which clears the axis.
                graph.addAssociatedNodes(nodesToAdd, axis);
    
                graph.removeAssociatedNodes(nodesToDelete, axis);
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, 
                        "com.ralrerix.web.beans.RWEventHandlerImpl",
                        "handleSetAssociatedRWNodes",
                        "RETURN");
            }
        }

        return true;
    }

    private boolean handleSetTemplateUnitProps(RWBeanImpl rwBean, WebEvent event)
            throws WebException, WebObjectsException, WebBeanException {
        // Marks this event for partial display so only affected units are re-rendered.
        partialDisplayEvent = true;
        
        // Get the display mode from the event
        int displayMode = getIntValue(event, 2048195, 1);

        // Gets the grid/graph key
        String unitKey = event.getArgumentValue(2048012);

        // Get the metric id, metric type and boolean value from the event
        String metricId = event.getArgumentValue(2048001);
        int metricType = getIntValue(event, 2048009);
        boolean isEmpty = getBooleanValue(event, 2048018, false);

        // parse the parameter keys
        Enumeration parmKeys = keys.getKeyListByPrefix(event
                .getArgumentName(4146));
        while (parmKeys.hasMoreElements()) {
            // Get the property string
            String key = (String) parmKeys.nextElement();
            String property = keys.getValue(key, 0);

            // Split the property string into its parts
            String[] args = new String[4];
            // Each parameter value must hold a property string; an empty one aborts the whole
            // event, and properties already applied earlier in the loop stay applied.
            if (StringUtils.isEmpty(property)) {
                throw new WebException("The property String passed in is null");
            }
            // The string is split on "!" into up to four parts: name, value, a third argument and
            // a mode flag. A fourth part of "dft" resets the property to its default and ignores
            // the third part.
            InputArgumentHelper.parseInput(property, "!", args);

            // Get the ViewWeb template and template metric to set the
            // template unit properties
            RWUnitDef unitDef = rwBean.getRWInstance().getDefinition().findUnit(unitKey);
            if (!(unitDef instanceof RWGridGraphDef)) {
                throw new WebException("Invalid template unit key");
            }
            WebTemplate viewTemplate = ((RWGridGraphDef) unitDef)
                    .getViewInstance().getTemplate();
            WebTemplateMetric viewTemplateMetric = viewTemplate
                    .getTemplateMetrics().getItemById(metricId);
            // A metric not found among the template metrics is searched for in the disabled
            // metrics; if it is in neither, the property is skipped without error.
            if (viewTemplateMetric == null) {
                // try metrics which were removed from the Template Objects to the Disabled collection
                Iterator disabledMetrics = viewTemplate.getDisabledMetrics();
                while (disabledMetrics.hasNext()) {
                    WebTemplateMetric m = (WebTemplateMetric) disabledMetrics.next();
                    if (!m.getMetric().getID().equals(metricId)) {
                        continue;
                    }
                    viewTemplateMetric = m;
                    break;
                }                    
            }

            if (viewTemplateMetric != null) {
                if ("dft".equals(args[3])) {
                    viewTemplateMetric.setDefaultForTemplateUnitProperty(
                            args[0], args[1]);
                } else {
                    viewTemplateMetric.setTemplateUnitProperty(args[0], args[1],
                        args[2]);
                }
            }

        }
        
        // Commit the template unit properties to the ViewWeb manipulator
        RWManipulation manipulator = getRWManipulator(rwBean);
        manipulator.setTemplateUnitProperties(unitKey, displayMode, metricId, metricType,
                isEmpty);
        return true;
    }
    
    /**
     * Handles an event to update associated schedules.
     * 
     * @param rwBean Bean to which this event is targeted
     * @param event The actual event
     * @return <code>true</code>, in all cases 
     */
    private boolean handleUpdateAssociatedSchedule(RWBeanImpl rwBean, WebEvent event)
        throws WebException, WebObjectsException, WebBeanException
    {
        WebAssociatedSchedules schedules =
            getObjectsFactory().getAssociatedScheduleSource().
                getWebAssociatedSchedulesForObject(rwBean);
        
        String delimiters = event.getArgumentValue(2048254);
        String scheduleIds = event.getArgumentValue(2048255);

        // Schedule IDs are split with the delimiters sent on the request, and the record separator
        // is passed as a second separator.
        SubscriptionEventHelper.handleAssociatedSchedulesEvent(scheduleIds, 
                schedules, delimiters, getObjectsFactory(), "\u001E");
        return true;
    }
    
    /**
     * @param rwBean Bean to which this event is targeted
     * @param event The actual event
     * @return <code>true</code>, in all cases 
     */
    private boolean handleSubscriptionUpdateAssociatedUsers(RWBeanImpl rwBean, WebEvent event)
    throws WebException, WebObjectsException, WebBeanException {
        WebObjectsFactory factory = this.getObjectsFactory();
        WebSubscriptionAssociatedUsers users = 
            factory.getAssociatedScheduleSource().getWebSubscriptionAssociatedUsers(rwBean);
        
        String delimiters = event.getArgumentValue(2048277);
        String userIDs = event.getArgumentValue(2048276);
        
        SubscriptionEventHelper.handleAssociatedUsersEvent(userIDs,
                users, delimiters, factory, "\u001E");
        return true;
    }

    /**
     * The key context argument takes precedence; the plain key is used only when the context is
     * null or empty.
     */
    private static String getKeyOrKeyContext(WebEvent event) {
        String keyctx = event.getArgumentValue(2048137);
        if (StringUtils.isEmpty(keyctx)) {
            keyctx = event.getArgumentValue(2048130);
        }
        return keyctx;
    }

    /**
     * The key context is a flat state string whose first five fields are integers; the node key is
     * the sixth field, if present. A null context returns null.
     */
    private static String getNodeKey( String keyCtx ){
        String nodeKey = null;
        if (keyCtx != null) {
            FlatStateTokenizer fst = new FlatStateTokenizer(keyCtx);
            // skip the five leading integer fields
            fst.nextInt();
            fst.nextInt();
            fst.nextInt();
            fst.nextInt();
            fst.nextInt();
            if (fst.hasMoreTokens()) {
                nodeKey = fst.nextStr();
            }
        }
        return nodeKey;
    }

    /**
     * Adds a shortcut metric using the information that comes on the request.
     */
    private boolean handleAddShortcutMetric(RWBeanImpl rwBean, WebEvent event)
            throws WebObjectsException, WebBeanException, WebException {

        try {
            String functionName = event.getArgumentValue(2048032);
            String function = event.getArgumentValue(2048033);
            String unitKey = event.getArgumentValue(2048012);
            String displayMode = event
                    .getArgumentValue(2048195);
            // A missing or non-numeric formatting mode throws NumberFormatException, which is
            // logged and rethrown as WebException below.
            int numberFormattingMode = Integer.parseInt(event
                    .getArgumentValue(2048249));
            
            // -1 means no summary type was sent.
            int summaryType = -1;
            if (event.getArgumentValueCount(2048250) > 0) {
                summaryType = Integer.parseInt(event.getArgumentValue(2048250));
            }
            
            // The list stays null when no objects are sent, and that null is passed to the
            // manipulator.
            List c = null;
            
            String objectList = event.getArgumentValue(2048251);
            if(!StringUtils.isEmpty(objectList)) {
                c = new ArrayList();
                
                // The object list is "id,type" pairs separated by "!", for example "A1,12!B2,4"
                // gives two objects. A pair without a comma throws ArrayIndexOutOfBoundsException,
                // which the catch below does not handle.
                String[] objectParts = StringUtils.split(objectList, "!");
                for(int i = 0; i < objectParts.length; i++) {
                    String[] infos = StringUtils.split(objectParts[i],",");
                    
                    WebObjectInfo object = getObject(infos[0], Integer.parseInt(infos[1]));
                    c.add(object); 
                }   
            }
            
            getRWManipulator(rwBean).addShortcutMetric(functionName, function, unitKey,
                    displayMode, numberFormattingMode, summaryType, c);
            
        } catch (NumberFormatException e) {
            Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.RWEventHandlerImpl",
                    "handleAddShortcutMetric", "Illegal Function Type", e);
            throw new WebException(e);
        }
        return true;
    }
    
    /**
     * Handle event for linking Attributes
     */
    private boolean handleLinkAttributes(RWBeanImpl rwBean, WebEvent event) {
        // Only the exact string "true" links; anything else, including a missing value, unlinks.
        boolean isLinked = "true".equals(event.getArgumentValue(2048289));
        
        String attributeKey = event.getArgumentValue(2048262);       
        String attributeID1 = event.getArgumentValue(2048286);       
        String attributeID2 = event.getArgumentValue(2048287);       
        String datasetKey2 = event.getArgumentValue(2048288);
                
        // Failures are recorded on the bean as error info instead of thrown, so the event still
        // counts as handled.
        try {
            getRWManipulator(rwBean).applyAttributeLinking(isLinked, attributeKey, attributeID1, attributeID2, datasetKey2);
        } catch (WebObjectsException e) {
            rwBean.setErrorInfo(new WebBeanErrorImpl(e));
        } catch (WebBeanException e) {
            rwBean.setErrorInfo(new WebBeanErrorImpl(e));
        }
        return true;
    }

    private boolean handleApplyAttributeRemapping(RWBeanImpl rwBean, WebEvent event) throws WebBeanException, WebObjectsException {
            String mappedKey = event.getArgumentValue(2048032);
            String sourceKey = event.getArgumentValue(2048266);

            String mappedLevel = event.getArgumentValue(2048262);
            String sourceLevel = event.getArgumentValue(2048263);
            
            event.getArgumentValue(2048264);
            event.getArgumentValue(2048264);

            // The mapped dataset key must exist, or this dereferences null. The source key is
            // optional, and its level stays 0 when it is absent.
            int level = getDefinition(rwBean).getDataSets().getByKey(mappedKey).getSourceObject().getType();
            
            int sourceLevelID = 0;
            if(StringUtils.isNotEmpty(sourceKey)) {
                sourceLevelID = getDefinition(rwBean).getDataSets().getByKey(sourceKey).getSourceObject().getType();
            }
        
            // Pending changes are applied and the instance status is polled before remapping, so
            // the remap runs against the current document state.
            RWManipulation rwManipulator = getRWManipulator(rwBean);
            rwManipulator.applyChanges();
            rwBean.getRWInstance().pollStatus();
            try {
                rwManipulator.applyAttributeRemapping(mappedKey, level, sourceKey, sourceLevelID, mappedLevel, sourceLevel);
            }
            catch(WebObjectsException e) {
                rwBean.setErrorInfo(new WebBeanErrorImpl(e));
            }
    
            
        return true;
        
    }

    /**
     * Re-sets all user's selection.
     */
    private boolean handleResetSelections(final RWBeanImpl rwBean, WebEvent event)
            throws WebObjectsException, WebBeanException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                    "com.ralrerix.web.beans.RWEventHandlerImpl",
                    "handleResetDocument",
                    "ENTRY");
        }
        partialDisplayEvent = true;

        // The key context is split on U+001E here; its third part is the node key used to refresh
        // only that control.
        String unitKey = getKeyOrKeyContext(event);

        try {
            getRWManipulator(rwBean).resetSelections(unitKey);
            String partialDisplay = event.getArgumentValue(2048138);
            // Only a value of "1" keeps partial display; any other value renders the whole
            // document.
            if (partialDisplay != null && partialDisplay.equals("1")) {
                rwBean.includeFilterUnits();
                if (StringUtils.isNotEmpty(unitKey)) {
                    // the node key is the third part of the key context
                    String[] keyParts = unitKey.split("\u001e");
                    String nodeKey = keyParts.length > 2 ? keyParts[2] : null;
                    if (StringUtils.isNotEmpty(nodeKey)) {
                        rwBean.addUpdatedControlUnit(nodeKey);
                    }
                } else {
                    // 
                    // since we don't get a node key as the unit id, we need
                    // to iterate the entire report to find those controls that
                    // are impacted by this reset selections and add them to the
                    // list of "units to update" to really do no more work than
                    // required.
                    //
                    RWIterateSettings settings = rwBean.getSessionInfo().getFactory().getRWSource().createIterateSettings();
                    settings.setDesignMode(true);
                    settings.setVisitVisibleOnly(RWIterateSettings.VISIBLE_ONLY_NONE);

                    rwBean.getRWInstance().iterate(new RWVisitor() {
                        public void onStartSection(RWSection section) {
                            switch (section.getDefinition().getType()) {
                            // Section type 8 is always added as a partial display unit.
                            case 8:
                                rwBean.addPartialDisplayUnit(section.getDefinition().getKey());
                                break;
                            default:
                                break;
                            }
                        }
                        public void onEndSection(RWSection section) {
                            
                        }
                        public void onObject(RWObject object) {
                            switch (object.getDefinition().getType()) {
                            // Grid/graph units are refreshed only when they carry controls, and
                            // then each of their controls is too.
                            case 52 :
                                RWGridGraphDef unit = (RWGridGraphDef)object.getDefinition();
                                if (unit.hasControls()) {
                                    rwBean.addPartialDisplayUnit(unit.getKey());
                                    List controls = unit.getControls();
                                    for (int i = 0; i < controls.size(); i++) {
                                        RWControl control = (RWControl)controls.get(i);
                                        rwBean.addUpdatedControlUnit(control.getKey());
                                    }
                                }
                                break;
                            // A standalone control refreshes itself and the node that holds it.
                            case 111 :
                                RWControlDef cd = (RWControlDef)object.getDefinition();
                                rwBean.addUpdatedControlUnit(cd.getKey());
                                rwBean.addPartialDisplayUnit(cd.getControlNodeKey());
                                break;
                            }                            
                        }
                    }, settings);
                }
            } else {
                rwBean.disablePartialDisplay();
            }
            return true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, 
                        "com.ralrerix.web.beans.RWEventHandlerImpl", 
                        "handleResetDocument", 
                        "RETURN");
            }
        }        
    }

    /**
     * Unlike StringTokenizer, the delimiter is a regular expression and empty inner tokens are
     * kept; trailing empty tokens are dropped by split. A null string gives no tokens, and a null
     * delimiter means a single space.
     */
    static class StringSplitTokenizer {
        String[] tokens;
        int      ptr = 0;

        /**
         * Divides the string <code>s</code> into one or more substrings
         * using the String.split() method internally.
         * 
         * @param s
         *            The String to tokenize
         * @param delim
         *            String to tokenize at. Note: '.' and other regular
         *            expression symbols may need a '\' to escape the character.
         * @see java.lang.String#split(String)
         */
        StringSplitTokenizer(String s, String delim) {
            if (delim == null) {
                delim = " ";
            }
            if (s == null) {
                tokens = new String[0];
            } else {
                tokens = s.split(delim);
            }
        }

        boolean hasMoreTokens() {
            return ptr != tokens.length;
        }

        /**
         * Throws NoSuchElementException past the last token, as StringTokenizer does.
         */
        String nextToken() {
            if (hasMoreTokens()) {
                return tokens[ptr++];
            }
            else {
                throw new NoSuchElementException("There are no more tokens available in this tokenizer");
            }
        }

        int getTokenCount() {
            return tokens.length;
        }
    }

    /**
     * Flattens an expression into one shortcut target, one operator function and the constants.
     * When the tree holds several of one kind, the last node visited in pre-order wins, except
     * constants, which are all kept.
     */
    private static class ExpressionSplitter {

        private static final int UNINITIALIZED = -1;
        WebObjectInfo            object;
        int                      functionType  = UNINITIALIZED;
        int                      function      = UNINITIALIZED;
        int                      dataType      = UNINITIALIZED;
        String                   constants;
        private StringBuffer     conststBf;

        ExpressionSplitter(WebExpression exp) {
            split(exp.getRootNode());
            // constants stays null, not empty, when the expression has no constant node.
            constants = (conststBf == null) ? null : conststBf.toString();
        }

        /**
         * Walks the expression tree, collecting constants, the shortcut target
         * and the operator function.
         */
        private void split(WebNode n) {
            switch (n.getExpressionType()) {

            case 1:
                switch (n.getNodeType()) {
                case 3:
                    // Constants are joined with U+001E; for example the values 5 and 10 give "5" +
                    // U+001E + "10". dataType keeps the type of the last constant.
                    if (conststBf == null)
                        conststBf = new StringBuffer();
                    else
                        conststBf.append("\u001e");
                    WebConstantNode node = (WebConstantNode) n;
                    conststBf.append(node.getValue());
                    dataType = node.getDataType();
                    break;
                case 5:
                    object = ((WebShortcutNode) n).getTarget();
                    break;
                }
                break;
            case 10:
                if (n.getNodeType() == 4) {
                    WebOperatorNode opnode = (WebOperatorNode) n;
                    functionType = opnode.getFunctionType();
                    function = opnode.getFunction();
                }
                break;
            }
            for (int j = 0; j < n.getChildCount(); j++) {
                split(n.getChild(j));
            }
        }
    }


    /**
     * Common subscription configuration data.
     */
    private class RWSubscriptionConfig implements SubscriptionConfig {
        /**
         * Every getter reads the request argument at call time, so the config follows the event it
         * wraps and stores no copy.
         */
        WebEvent event;

        RWSubscriptionConfig(WebEvent event) {
            this.event = event;
        }

        /**
         * The generic config has no address ID; the email config overrides this with a value from
         * the request.
         */
        public String getAddressID() {
            return null;
        }

        public String getLocationKey() {
            return event.getArgumentValue(2048080);
        }

        public String getAddressValues() {
            return event.getArgumentValue(2048052);
        }

        public String getSendNow() {
            return event.getArgumentValue(2048055);
        }

        public String getCustomMessage() {
            return event.getArgumentValue(2048054);
        }

        public String getFormatState() {
            return event.getArgumentValue(2048062);
        }

        public String getTriggerID() {
            return event.getArgumentValue(2048048);
        }

        public String getFormatModeAllPages() {
            return event.getArgumentValue(2048104);
        }

        public String getFormatModeSeparatedPages() {
            return event.getArgumentValue(2048107);
        }
    }

    private class RWPrintSubscriptionConfig extends RWSubscriptionConfig
            implements PrintSubscriptionConfig {
        RWPrintSubscriptionConfig(WebEvent event) {
            super(event);
        }

        public String getCopies() {
            return event.getArgumentValue(2048082);
        }

        public String getIsCollated() {
            return event.getArgumentValue(2048084);
        }

        public String getIsPortrait() {
            return event.getArgumentValue(2048083);
        }

        public String getPrintAll() {
            return event.getArgumentValue(2048097);
        }

        public String getRangeStart() {
            return event.getArgumentValue(2048085);
        }

        public String getRangeEnd() {
            return event.getArgumentValue(2048086);
        }

        public String getNotificationAddressID() {
            return event.getArgumentValue(2048090);
        }

        public String getNotificationAddressValue() {
            return event.getArgumentValue(2048091);
        }

        public String getNotificationDeviceID() {
            return event.getArgumentValue(2048096);
        }
    }

    private class RWFileSubscriptionConfig extends RWSubscriptionConfig
            implements FileSubscriptionConfig {
        RWFileSubscriptionConfig(WebEvent event) {
            super(event);
        }

        public String getFileName() {
            return event.getArgumentValue(2048081);
        }

        public String getNotificationAddressID() {
            return event.getArgumentValue(2048090);
        }

        public String getNotificationAddressValue() {
            return event.getArgumentValue(2048091);
        }

        public String getNotificationDeviceID() {
            return event.getArgumentValue(2048096);
        }

        public String getZip() {
            return event.getArgumentValue(2048063);
        }
    }

    private class RWEmailSubscriptionConfig extends RWSubscriptionConfig
            implements EmailSubscriptionConfig {
        RWEmailSubscriptionConfig(WebEvent event) {
            super(event);
        }

        public String getAddressID() {
            return event.getArgumentValue(2048051);
        }

        public String getDeviceID() {
            return event.getArgumentValue(2048056);
        }

        public String getSubject() {
            return event.getArgumentValue(2048053);
        }

        public String getZip() {
            return event.getArgumentValue(2048063);
        }
    }
}
