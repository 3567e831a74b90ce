/*
 * Holds the options for one document execution or result request and turns them into execution
 * flags, result flags and XML request fragments. Setters fill in type, flags, filter sets and
 * export settings, and the getters and add*Params methods read them when a request is built.
 * getExecutionFlags combines the type, inbox, export, fresh-execution and cache options into one
 * bit mask and writes it back into the stored flags. Partial CSS data is kept as a map from node
 * key to a nested flat-state string, which is serialized and restored through FlatStateSerializer
 * and FlatStateTokenizer.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.web.objects.rw.RWExportSettings;
import com.ralrerix.web.tasks.DocumentBinaryResultsTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

class RWSettingsImpl implements RWSettings{
    /**
     * Default mode 1 makes getResultFlags return the stored resultFlags unchanged; modes 2 to 6
     * replace them with fixed sets.
     */
    private int resultFilterMode = 1;    
    private int type;
    private int resultFlags;
    private int executionFlags;
    
    private String[] templatePropertySets;
    private String[] instTemplatePropertySets;
    
    private boolean saveToInbox;
    private RWExportSettings exportSettings;
    private boolean freshExecution;
    private boolean updateDSCaches;

    /**
     * Filter sets start empty rather than null, so isEmpty checks need no null test; the setters
     * keep this through safeSet.
     */
    private Set<String> unitsFilter = Collections.emptySet();
    private Set<String> sliceFilter = Collections.emptySet();
    /**
     * Passed unchanged with the sorted units filter to
     * DocumentBinaryResultsTask.addSortedTargetKeyCollection; null means none were set.
     */
    private Map unitsFilterDefnProps = null;
    private Map unitsFilterDataProps = null;
    private Set<String> controlsFilter = Collections.emptySet();
    private Set<String> nodesFilter = Collections.emptySet();
    private WebIServerSession session;
    /**
     * Null means no partial CSS info; each value is a flat-state string whose first token is the
     * micro chart CSS and whose second is the sort token.
     */
    private Map<String, String> partialCSSInfoMap=null;
    
    private String executionDelta;
    private SelectorInfo selectorInfo;
    
    
    /**
     * the flag indicates whether the filter units are requested along with
     * the update key collection ("include_piks")
     */
    private boolean includeFilterUnits = false;
    
    private boolean jsonMode;
    
    public boolean isJsonMode() {
        return jsonMode;
    }
    
    public void setJsonMode(boolean jsonMode) {
        this.jsonMode = jsonMode;        
    }

    private int convertFromVI;
    
    /**
     * setUpdatedUnitsFilter stores its argument without safeSet, so this and updatedObjectsFilter
     * can become null, which is why readers test them for null.
     */
    private Set<String> updatedUnitsFilter = Collections.emptySet();
    private Set<MojoRWUpdatedObjectsSettings> updatedObjectsFilter = Collections.emptySet();


    RWSettingsImpl(WebIServerSession serverSession) {
        session = serverSession;
    }
    
    RWSettingsImpl(int type, WebIServerSession serverSession) {
        this.type = type;
        session = serverSession;
    }

    /**
     * Create the settings object with the default values, if some of them does not
     * updated by user, the values will be used 
     */
    RWSettingsImpl(int type) {
        // No session is stored here, so addWebServerExtParameter needs a type of 9 or a session
        // set by another constructor.
        this.type = type;
    }


    /**
     * Arrays are copied element by element, while export settings, filter sets, the CSS map and
     * selector info are shared by reference, so later changes to those objects show in both. A
     * null dst does nothing.
     */
    static void copy(RWSettingsImpl src, RWSettingsImpl dst) {
        if (dst != null) {
            dst.instTemplatePropertySets = copyArray(src.instTemplatePropertySets);
            dst.templatePropertySets = copyArray(src.templatePropertySets);
            dst.executionFlags = src.executionFlags;
            dst.resultFlags = src.resultFlags;
            dst.type = src.type;
            dst.saveToInbox = src.saveToInbox;
            dst.exportSettings = src.exportSettings;
            dst.resultFilterMode = src.resultFilterMode;
            dst.updateDSCaches = src.updateDSCaches;
            dst.freshExecution = src.freshExecution;

            dst.unitsFilter = src.unitsFilter;
            dst.sliceFilter = src.sliceFilter;
            dst.partialCSSInfoMap= src.partialCSSInfoMap;
            dst.controlsFilter = src.controlsFilter;
            dst.updatedUnitsFilter = src.updatedUnitsFilter;
            dst.updatedObjectsFilter = src.updatedObjectsFilter;
            dst.executionDelta = src.executionDelta;
            dst.selectorInfo = src.selectorInfo;
            dst.includeFilterUnits = src.includeFilterUnits;
        }
    }

    /**
     * Shallow copy: the strings are shared, null stays null, and an empty array gives a new empty
     * array.
     */
    static String[] copyArray(String[] arr) {
        if (arr == null) return null;
        
        String[] ret = new String[arr.length];
        
        for (int i=0; i < arr.length; i++) {
            ret[i] = arr[i];
        }
        
        return ret;
    }

    public int getType() {
        return type;
    }

    /**
     * Worked example: with resultFilterMode 4 this returns 0x2000041 whatever resultFlags holds;
     * with mode 1, or any mode outside 2 to 6, it returns resultFlags.
     */
    public int getResultFlags() {
        int flags = resultFlags;
        // some filter modes replace the configured result flags with fixed sets
        switch (resultFilterMode) {
        case 2:
        case 3:
            flags = 0x2000000;
            break;

        case 4:
            flags = 0x2000041;
            break;

        case 5:
            flags = 0xA000041;
            break;

        case 6:
            flags = 0x2800041;
            break;

        }
        
        return flags;
    }

    public void setResultFlags(int resultFlags) {
        this.resultFlags = resultFlags;
    }

    /**
     * Each call writes its result into executionFlags, so bits ORed in here stay set for later
     * calls, while the export branch overwrites the whole value. Worked example: type 3, not saved
     * to inbox, export mode 0, fresh execution on and caches not updated gives 0x10000000 | 0x2000
     * = 0x10002000, then | 1 = 0x10002001, then | 0x10000 = 0x10012001.
     */
    public int getExecutionFlags() {
        if (type == 5) {
            throw new IllegalArgumentException("Should not try to reexecute while still in save mode");
        }

        // The inbox case is checked first, so export settings are ignored whenever saveToInbox is
        // set; types not listed keep their flags.
        if (saveToInbox) {
            switch (type) {
            case 1:
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
                executionFlags |= 0x40;
                break;
            }
        } else if (isExportMode() && exportSettings != null) {
            int mode = exportSettings.getMode();
            
            switch (mode) {
            case -1:
            case 3:
                executionFlags = getBaseExecutionFlagForExport();
                break;
            case 0:
                executionFlags = getBaseExecutionFlagForExport() | 0x2000;
                break;
            case 1:
                executionFlags = 4;
                break;                
            // Any export mode other than -1, 0, 1 or 3 fails here instead of producing flags.
            default:
                throw new UnsupportedOperationException("Unsupported execution mode set on export settings: " + mode);
            }
        }
        if (freshExecution) {
            executionFlags |= 1;
        }
        
        if (!updateDSCaches) {
        	executionFlags |= 0x10000;
        }
        return executionFlags;
    }

    /**
     * Picks the starting flag for an export by type; any type not listed throws, so callers must
     * only reach this for supported export types.
     */
    private int getBaseExecutionFlagForExport() {
        switch (type) {
        case 3:
            return 0x10000000;
        case 4:
            return 0x20000000;
        case 7:
            return 0x4000000;
        case 10:
            return 0x40000000;
        case 18:
            return 8;
        default:
            throw new UnsupportedOperationException("Incorrect execution mode for export");
        }
    }
    
    
    public void setExecutionFlags(int flags) {
        this.executionFlags = flags;
    }

    public void setTemplatePropertiesFilter(String[] properties) {
        templatePropertySets = copyArray(properties);
    }

    public String[] getTemplatePropertiesFilter() {
        return templatePropertySets;
    }

    public void setInstanceTemplatePropertiesFilter(String[] properties) {
        instTemplatePropertySets = copyArray(properties);
    }

    public String[] getInstanceTemplatePropertiesFilter() {
        return instTemplatePropertySets;
    }

    /**
     * instTemplatePropertySets must be set before this call, since its length is read without a
     * null check. An empty array writes nothing.
     */
    public void addTemplateExtendableParams(WebXMLBuilder xmlBuilder) {
        if (instTemplatePropertySets.length == 0) return;
        
        WebPropertyGroup group = WebPropertyGroupFactory.getPgDefinition(session, 2);

        xmlBuilder.addChild("rw_template_grid_properties");
        xmlBuilder.addChild("rw_property_group");
        xmlBuilder.addChild("properties_xml");
        xmlBuilder.addBoolAttribute("dft", true);
        
        for (int i = 0; i < instTemplatePropertySets.length; i++) {
            String name = instTemplatePropertySets[i];
            // Names the property group does not hold are skipped silently, so the grid element can
            // end up with no prs children.
            if (group.hasItemByName(name)) {
                WebPropertySet pset = group.getItemByName(name);
                xmlBuilder.addChild("prs");
                xmlBuilder.addAttribute("did", pset.getID()); 
                xmlBuilder.closeElement();
            }
        }

        // These three closes match the three elements opened above, in reverse order.
        xmlBuilder.closeElement();
        xmlBuilder.closeElement();
        xmlBuilder.closeElement();
    }

    public void setConvertFromVI(int viVersion) {
        convertFromVI = viVersion;
    }
    
    public int getConvertFromVI() {
        return convertFromVI;
    }
    
    public void setResultFilterMode(int resultFilterMode) {
        this.resultFilterMode = resultFilterMode;
    }

    public boolean getSaveToInbox() {
        return saveToInbox;
    }

    public void setSaveToInbox(boolean saveToInbox) {
        this.saveToInbox = saveToInbox;
    }
    
    public boolean getUpdateDSCaches() {
    	return updateDSCaches;
    }
    
    public void setUpdateDSCaches(boolean updateDSCaches) {
    	this.updateDSCaches = updateDSCaches;
    }

    public int getResultFilterMode() {
        return resultFilterMode;
    }

    public void setExportSettings(RWExportSettings exportSettings) {
        this.exportSettings = exportSettings;
    }

    /**
     * Only types 10, 3, 4 and 7 count as export; getExecutionFlags uses this to decide whether
     * export settings apply.
     */
    public boolean isExportMode() {
        return (type == 10 
                || type == 3  
                || type == 4
                || type == 7);
    }

    public boolean getFreshExecution() {
        return freshExecution;
    }

    public void setFreshExecution(boolean updated) {
        this.freshExecution = updated;
    }

    public void setUnitsFilter(Set ids) {
        unitsFilter = safeSet(ids);
    }

    public void setSliceFilter(Set ids) {
        sliceFilter = safeSet(ids);
    }

    public void setUnitsFilterProps(Map defProps, Map dataProps) {
        unitsFilterDefnProps = defProps;
        unitsFilterDataProps = dataProps;
    }

    public void setControlFilter(Set ids) {
        controlsFilter = safeSet(ids);
    }
    
    
    public void setNodesFilter(Set ids) {
        nodesFilter = safeSet(ids);
    }

    public void includeFilterUnits() {
        includeFilterUnits = true;
    }
    
    /**
     * Turns null into an immutable empty set so the filter fields are never null.
     */
    private static Set safeSet(Set set) {
        return set != null ? set : Collections.emptySet();
    }
    
    public void setUpdatedUnitsFilter(Set ids) {
        updatedUnitsFilter = ids;
    }
    
    
    /**
     * set the updated object parameter
     * @param ids -- set of MojoRWUpdatedObjectsSettings
     */
    public void setUpdatedObjectsFilter(Set ids) {
        updatedObjectsFilter = ids;
    }
    
    
    /**
     * True when any units, control, node, updated-units or updated-objects filter has entries; the
     * slice filter does not count.
     */
    boolean isPartialData() {
        return !unitsFilter.isEmpty() 
                || !controlsFilter.isEmpty() 
                || !nodesFilter.isEmpty() 
                || (updatedUnitsFilter != null && updatedUnitsFilter.size() > 0) 
                || (updatedObjectsFilter != null && updatedObjectsFilter.size() > 0);
    }

    public void addUnitsFilterExtendableParams(WebXMLBuilder xmlBuilder) {
        addUnitsFilterExtendableParams(xmlBuilder, null);
    }
    
    
    /**
     * Slice ids go through a TreeSet so they are written in sorted order, which also drops
     * duplicates.
     */
    public void addSliceFilterExtendableParams(WebXMLBuilder xmlBuilder) {
        if (!sliceFilter.isEmpty()) {

            SortedSet<String> unitKeys = new TreeSet<String>();
            for (String key : sliceFilter) {
                unitKeys.add(key);
            }

            xmlBuilder.addChild("slice_id_collection");
            for (String key : unitKeys) {
                xmlBuilder.addChild("slice_id");
                xmlBuilder.addText(key);
                xmlBuilder.closeElement();
            }
            xmlBuilder.closeElement();
            
        }
    }
    
    
    /**
     *  append the string set 
     *  
     * <set_element_name>c7f6e</set_element_name> 
     * <set_element_name>c7f6e</set_element_name> 
     */
    private void appendFilterSet(WebXMLBuilder builder, String setElementName, Set<String> set){
        // Writes one element per entry in the set's own iteration order; null or empty sets write
        // nothing.
        if(set != null && set.size() > 0){
            for(String s : set){
                builder.addChild(setElementName);
                builder.addText(s);
                builder.closeElement();                
            }
        }
    }
    
    /**
     *  append MojoRWUpdatedObjectsSettings object set 
     */
    private void appendUpdateObjectsFilter(WebXMLBuilder builder, String setElementName, Set<MojoRWUpdatedObjectsSettings> elings){
        // Each settings object becomes one element carrying its type and flag as attributes and
        // its object id as text.
        if(elings != null && elings.size() > 0){
            for(MojoRWUpdatedObjectsSettings settings : elings){
                builder.addChild(setElementName);
                builder.addAttribute("tp", settings.getType());
                builder.addAttribute("fg", settings.getFlag());
                builder.addText(settings.getObjectID());                
                builder.closeElement();                
            }
        }
    }    
    
    /**
     * Adds the sorted units filter as a target key collection, followed by
     * the update key collection built from the control, node and updated filters.
     */
    public void addUnitsFilterExtendableParams(WebXMLBuilder builder, RWInstanceImpl instance) {
        // Unit keys are sorted before being passed on so the target key collection is written in a
        // stable order.
        if (!unitsFilter.isEmpty()) {
            SortedSet<String> unitKeys = new TreeSet<String>();
            for (String key : unitsFilter) {
                unitKeys.add(key);
            }

            DocumentBinaryResultsTask.addSortedTargetKeyCollection(builder, unitKeys, unitsFilterDefnProps, unitsFilterDataProps);
        }
        
        // Uses the same conditions as isPartialData apart from the units filter, so the update key
        // collection is written only when it would have children.
        if (!controlsFilter.isEmpty()     
                || !nodesFilter.isEmpty() 
                || (updatedUnitsFilter != null && updatedUnitsFilter.size() > 0) 
                || (updatedObjectsFilter != null && updatedObjectsFilter.size() > 0)) {
            builder.addChild("update_key_collection");

            if (includeFilterUnits) {
                builder.addAttribute("include_piks", "1");
            }
    
            appendFilterSet(builder, "rw_control_key", controlsFilter);
            
            // Updated units and node filters both write rw_node_key elements, updated units first,
            // so a key in both sets appears twice.
            appendFilterSet(builder, "rw_node_key", updatedUnitsFilter);
            appendFilterSet(builder, "rw_node_key", nodesFilter);  
            // Updated objects are written only in JSON mode; otherwise updatedObjectsFilter is
            // ignored here.
            if(jsonMode){
                appendUpdateObjectsFilter(builder, "object_id", updatedObjectsFilter);                        
            }
            
            builder.closeElement();         
        }
    }

  
    public void addWebServerExtParameter(WebXMLBuilder builder) {
    	// Type 9 skips this; otherwise session must be a WebIServerSessionImpl, or the cast
    	// throws.
    	if (type != 9)
            ((WebIServerSessionImpl)session).addWebServerExtParam(builder);
    }
    
    /**
     * Type 9 writes nothing; otherwise a graph properties element with the given dots per inch and
     * an empty gpp child is written.
     */
    public void addGraphExtParameter(WebXMLBuilder builder, String dots_per_inch) {	
        if(type != 9){
        	builder.addChild("rw_template_graph_properties");
        	builder.addAttribute("dots_per_inch", dots_per_inch);
        	addMinimalGraphProperties(builder);
            builder.closeElement();
        }
   }
    
    private void addMinimalGraphProperties(WebXMLBuilder builder){
    	builder.addChild("gpp");
    	builder.closeElement();
    }



    public void setExecitonFlags(int execFlags) {
        setExecutionFlags(execFlags);
    }
    
    /**
     * Reads the nested state string written by serializePartialCSSInfo; a null string returns
     * early and leaves the current map as it is. Tokens are read in pairs, key then value, so the
     * nested state must hold an even number of entries.
     */
    void restoreParialCSSInfo(FlatStateTokenizer stateTokenizer){
        String state = stateTokenizer.nextStr();
        if(state == null) return;
        partialCSSInfoMap = new HashMap<String, String>();
        FlatStateTokenizer parserTokenizer = new FlatStateTokenizer(state);
        
        while(parserTokenizer.hasMoreTokens()){
            partialCSSInfoMap.put(parserTokenizer.nextStr(), parserTokenizer.nextStr());            
        }
    }    
    
    /**
     * A null map is written as a null string so restoreParialCSSInfo can tell it apart; otherwise
     * all pairs are packed into one nested state string in the map's iteration order.
     */
    void serializePartialCSSInfo(FlatStateSerializer serializer){
        
        if(partialCSSInfoMap == null){
            serializer.addStr(null);
            return;
        }
        
        FlatStateSerializer parserSerializer = new FlatStateSerializer();
        for(Map.Entry<String, String> infoEntry : partialCSSInfoMap.entrySet()){
            parserSerializer.addStr(infoEntry.getKey());
            parserSerializer.addStr(infoEntry.getValue());
        }
        serializer.addStr(parserSerializer.getState());
    }
    
    /**
     * Creates the map on first use; a second call for the same node key replaces the earlier info.
     */
    void addPartialCSSInfo(String nodeKey, String cssInfo){
        if(partialCSSInfoMap == null) partialCSSInfoMap = new HashMap<String,String>();
        
        partialCSSInfoMap.put(nodeKey, cssInfo);
        
    }
    
    void addPartialCSSFilterExtendableParams(WebXMLBuilder builder){

    	// Needs bit 0x40000 in the effective result flags. None of the fixed sets for filter modes
    	// 2 to 6 contain it, for example 0x2800041 does not, so under those modes nothing is
    	// written.
    	if( (getResultFlags() & 0x40000)>0 && partialCSSInfoMap != null && partialCSSInfoMap.size() > 0) {
            
    	    builder.addChild("pcssinfo");
            
            // Node keys are sorted so target_info elements come out in a stable order regardless
            // of map iteration.
            SortedSet<String> unitKeys = new TreeSet<String>(partialCSSInfoMap.keySet());
    	    
    	    for(String nodeKey : unitKeys){
    	        builder.addChild("target_info");
    	        builder.addAttribute("nk", nodeKey);
    	        FlatStateTokenizer stateTokenizer = new FlatStateTokenizer(partialCSSInfoMap.get(nodeKey));
    	    
    	        // Empty or missing tokens are left out as attributes rather than written as empty
    	        // values.
    	        String unsortedMicroChart = stateTokenizer.nextStr(); 
    	        if(StringUtils.isNotEmpty(unsortedMicroChart)) builder.addAttribute("mcss", unsortedMicroChart);

    	        String sortToken = stateTokenizer.nextStr(); 
    	        if(StringUtils.isNotEmpty(sortToken)) builder.addAttribute("token", sortToken);
    	        
                builder.closeElement();
    	    }
    	    builder.closeElement();
    	}
    }
    
    public String getExecutionDelta() {
        return executionDelta;
    }
    
    public void setExecutionDelta(String executionDelta) {
        this.executionDelta = executionDelta;
    }

    public void setPreviousMessageID(String messageId) {
        // Goes through getSelectorInfo, so a selector info is created first if none exists.
        getSelectorInfo().setPreviousMessageID(messageId);
    }
    
    public String getPreviousMessageID() {
        return getSelectorInfo().getPreviousMessageID();
    }

    
    
    void disablePartialCSSForGridGraph(String gridGraphKey) {
	// Missing map or unknown key is a no-op.
	if (partialCSSInfoMap == null || !partialCSSInfoMap.containsKey(gridGraphKey))
	    return;
	partialCSSInfoMap.remove(gridGraphKey);
    }

    public void clearPartialCSS() {
        partialCSSInfoMap = null;
    }
    
    
   /**
    * Created on first access, so this never returns null, even after setSelectorInfo(null).
    */
   public SelectorInfo getSelectorInfo() {
        if(selectorInfo == null){
            selectorInfo = new SelectorInfo();
        }
        return selectorInfo;
    }
   
   
    public void setSelectorInfo(SelectorInfo selectorInfo) {
        this.selectorInfo = selectorInfo;
    }

   

}
