package com.ralrerix.web.beans;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebViewInstance;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWUnitDef;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

class RWEventHandlerImpl extends ObjectEventHandlerImpl implements EnumRWBeanEvents, EnumViewBeanEvents
{
  private boolean partialDisplayEvent = false;
  
  private boolean handleAddTemplate(RWBeanImpl rwb, WebEvent event)
    throws WebException, WebBeanException, WebObjectsException
  {
    boolean success = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddTemplate");
      }
      // The value read here is discarded; addTemplate reads the same argument again.
      event.getArgumentValue(2048012);
      addTemplate(rwb, event);
      // Changes are forced to apply so the new template takes effect in this event.
      getRWManipulator(rwb).forceApplyChanges();
      success = true;
      boolean bool1 = success;
      
      return bool1;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddTemplate", String.valueOf(success));
      }
    }
  }
  
  private void setSpecificGraphProperties(RWGridGraphDef gg) throws WebObjectsException {
    gg.getViewInstance().getGraphObject().getGraphProperties().add(9999, 10053, "true");
  }
  

  private RWGridGraphDef addTemplate(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebObjectsException, WebException
  {
    String parentKey = event.getArgumentValue(2048007);
    String target = event.getArgumentValue(2048012);
    String dataSet = event.getArgumentValue(2048031);
    int mode = getIntValue(event, 2048025, 1);
    String objectName = event.getArgumentValue(2048020);
    
    RWSectionDef section = (RWSectionDef)getDefinition(rwb).findUnit(parentKey);
    // The parent must be a section; the cast fails if parentKey names another unit type. A
    // parentKey that matches no unit is not checked here.
    RWGridGraphDef gg = (RWGridGraphDef)section.addChild(52, target);
    

    if (dataSet != null) {
      gg.setDataSet(dataSet);
    }
    
    // A mode of zero or less keeps the grid's default display mode. The argument defaults to 1
    // when absent.
    if (mode > 0) {
      gg.setDisplayMode(mode);
    }
    
    setObjectPosition(event, gg.getFormat());
    
    boolean flushChanges = getBooleanValue(event, 2048241, false);
    if (flushChanges)
    {
      gg.flushFormatChanges(true);
    }
    
    // A non-empty explicit name wins. Otherwise the name is derived from the dataset, and with
    // neither the grid keeps its default name.
    if (StringUtils.isNotEmpty(objectName)) {
      gg.setName(objectName);
    }
    else if (StringUtils.isNotEmpty(dataSet)) {
      gg.setName(getGridName(rwb, dataSet));
    }
    
    setSpecificGraphProperties(gg);
    WebViewInstance viewInstance = gg.getViewInstance();
    // Every new template gets these drilling properties, whatever the event arguments.
    viewInstance.setTemplateProperty("GeneralTemplateProperties", "DrillingEnableRWDDrilling", "-1");
    viewInstance.setTemplateProperty("GeneralTemplateProperties", "DrillingOptions", "2");
    
    return gg;
  }
  
  private boolean handleMoveObject(RWBeanImpl rwb, WebEvent event)
    throws WebObjectsException, WebBeanException
  {
    boolean success = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleMoveObject");
      }
      
      String key = event.getArgumentValue(2048012);
      String target = event.getArgumentValue(2048007);
      event.getArgumentValue(2048011);
      event.getArgumentValue(2048010);
      
      RWManipulation rwm = getRWManipulator(rwb);

      RWUnitDef unit = rwm.moveUnit(key, target, null);
      // When flushing is requested, format changes are flushed with false before the Top/Left
      // update and with true after it, bracketing the position writes.
      boolean flushChanges = getBooleanValue(event, 2048241, false);
      if (flushChanges)
      {
        // Flush before writing the new Top and Left; the argument here is false, unlike the true
        // used after the writes.
        unit.flushFormatChanges(false);
      }
      
      setPropertyValueWithDependencies(event, 2048010, unit.getFormat(), "FormattingPosition", "Top");
      setPropertyValueWithDependencies(event, 2048011, unit.getFormat(), "FormattingPosition", "Left");
      
      if (flushChanges)
      {
        unit.flushFormatChanges(true);
      }
      success = true;
      boolean bool1 = success;
      
      return bool1;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleMoveObject", String.valueOf(success));
      }
    }
  }
  
  private boolean handleRemoveObject(RWBeanImpl rwb, WebEvent event)
    throws WebObjectsException, WebBeanException
  {
    boolean success = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveObject");
      }
      
      String key = event.getArgumentValue(2048012);
      
      RWUnitDef unit = getDefinition(rwb).findUnit(key);
      if (unit != null)
      {
        // Only type 1 (group-by) is rejected; every other unit type falls through to removal.
        switch (unit.getType())
        {
        case 1: 
          throw new IllegalArgumentException("Group-by units can only be deleted by the removeGroup event");
        }
      }
      else {
        throw new IllegalArgumentException("No unit found for key '" + key + "'");
      }
      

      getRWManipulator(rwb).removeUnit(key);
      success = true;
      boolean bool1 = success;
      
      return bool1;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveObject", String.valueOf(success));
      }
    }
  }
  
  private boolean handleSaveAs(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebException, WebObjectsException
  {
    boolean success = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveAs");
      }
      
      String folderID = event.getArgumentValue(2048013);
      WebFolder folder = (WebFolder)getObject(folderID, 8);
      
      String objectName = event.getArgumentValue(2048014);
      if (objectName == null) {
        objectName = "";
      }
      
      String desc = event.getArgumentValue(2048015);
      if (desc == null) {
        desc = "";
      }
      
      RWInstance rwi = rwb.getRWInstance();
      
      String saveAsFlags = event.getArgumentValue(2048016);
      // The flags and display mode are set only when given, so absent arguments keep the
      // instance's current settings.
      if (saveAsFlags != null) {
        rwi.setSaveAsFlags(getIntValue(event, 2048016));
      }
      
      String saveAsDisplayMode = event.getArgumentValue(2048017);
      if (saveAsDisplayMode != null) {
        rwi.setSaveAsDisplayMode(getIntValue(event, 2048017));
      }
      
      RWInstance rwi2 = rwi.saveAs(folder, objectName, desc);
      
      // The bean is repointed to the saved copy, so later events act on the new object rather than
      // the source.
      rwb.setObjectID(rwi2.getID());
      success = true;
      boolean bool1 = success;
      
      return bool1;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveAs", String.valueOf(success));
      }
    }
  }
  
  private boolean handleApplySegment(RWBeanImpl rwb, WebEvent event)
    throws WebException, WebBeanException, WebObjectsException
  {
    boolean success = false;
    // Set before the try, so the event is marked as a partial display even if the segment cannot
    // be applied.
    partialDisplayEvent = true;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleApplySegment");
      }

      String key = event.getArgumentValue(2048278);
      if (key == null) {
        key = "";
      }
      // A key context from the event takes precedence; rwContext is used as the unit context only
      // when keyContext is null or empty.
      String keyContext = getKeyOrKeyContext(event);
      String rwContext = event.getArgumentValue(2048012);
      // Only a non-empty rwContext is recorded as an updated unit.
      if ((rwContext != null) && (rwContext.length() > 0))
      {
        rwb.addUpdatedUnits(rwContext);
      }
      String unitContext = StringUtils.isNotEmpty(keyContext) ? keyContext : rwContext;
      
      RWManipulation rwm = getRWManipulator(rwb);
      rwm.applySegment(key, unitContext, true);
      success = true;
      boolean bool1 = success;
      
      return bool1;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleApplySegment", String.valueOf(success));
      }
    }
  }
  
  private boolean handleAddDataSet(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSet", "ENTRY");
    }
    try {
      String datasetIds = event.getArgumentValue(2048032);
      int dataSetDisplayMode = getIntValue(event, 2048033);
      boolean highDensity = getBooleanValue(event, 2048024, false);
      boolean includeData = getBooleanValue(event, 2048018, true);
      
      // Dataset IDs are separated by the \036 character. Duplicates are rejected, so "A\036B\036A"
      // throws, while "A\036B" yields {"A","B"}. A null argument would fail in the StringTokenizer
      // constructor.
      StringTokenizer tokens = new StringTokenizer(datasetIds, "\036");
      List dataSetIds = new ArrayList();
      while (tokens.hasMoreTokens()) {
        String datasetId = tokens.nextToken();
        if (dataSetIds.contains(datasetId))
          throw new IllegalArgumentException("You must specify unique dataset IDs in " + event.getArgumentValue(2048032));
        dataSetIds.add(datasetId);
      }
      String[] unitId = (String[])dataSetIds.toArray(new String[dataSetIds.size()]);

      getRWManipulator(rwb).addDataSet(unitId, dataSetDisplayMode, highDensity, includeData);
      success = true;
      boolean bool1 = success;
      
      return bool1;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSet", "RETURN", String.valueOf(success));
      }
    }
  }
  
  private boolean handleToggleDataServeMode(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSet", "ENTRY");
    }
    try {
      String unitId = event.getArgumentValue(2048032);
      int dataSetDisplayMode = getIntValue(event, 2048033);
      int dataServeMode = getIntValue(event, 2048282);
      
      RWManipulation rwm = getRWManipulator(rwb);
      rwm.toggleDataServeMode(unitId, dataSetDisplayMode, dataServeMode);
      success = true;
      boolean bool1 = success;
      
      return bool1;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSet", "RETURN", String.valueOf(success));
      }
    }
  }
  
  private boolean handleReplaceDataSet(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSet", "ENTRY");
    }
    try {
      String datasetID = event.getArgumentValue(2048216);
      String datasetVersion = event.getArgumentValue(2048217);
      int displayMode = getIntValue(event, 2048218);
      int datasetAppendMode = getIntValue(event, 2048219);
      
      boolean includeData = getBooleanValue(event, 2048018, true);
      

      getRWManipulator(rwb).replaceDataSet(datasetID, datasetVersion, displayMode, datasetAppendMode, includeData);
      success = true;
      boolean bool1 = success;
      
      return bool1;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSet", "RETURN", String.valueOf(success));
      }
    }
  }
  
  private boolean handleAddDataSetAndTemplate(RWBeanImpl rwb, WebEvent event) throws WebBeanException, WebException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSetAndTemplate", "ENTRY");
    }
    try
    {
      String datasetIds = event.getArgumentValue(2048032);
      int dataSetDisplayMode = getIntValue(event, 2048033);
      
      String key = event.getArgumentValue(2048012);
      int k = getIntValue(event, 2048135);
      
      RWManipulation rwm = getRWManipulator(rwb);
      // Pending manipulations are applied and the instance polled before the dataset and template
      // are added, so the add runs against an up-to-date instance.
      rwm.applyChanges();
      rwb.getRWInstance().pollStatus();
      rwm.addDataSetAndTemplate(datasetIds, dataSetDisplayMode, key, k);
      success = true;
      boolean bool1 = success;
      
      return bool1;
    }
    catch (WebObjectsException e) {
      rwb.setErrorInfo(new WebBeanErrorImpl(e));
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSetAndTemplate", "RETURN", String.valueOf(success));
      }
    }
    // Reached only when a WebObjectsException is caught: the error is stored on the bean and the
    // handler still reports true, so callers see success and must check the bean's error info.
    return true;
  }
  



  private boolean handlePopulateTemplateFromDataset(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handlePopulateTemplateFromDataset", "ENTRY");
    }
    try
    {
      String datasetIds = event.getArgumentValue(2048032);
      int dataSetDisplayMode = getIntValue(event, 2048033);
      
      String key = event.getArgumentValue(2048012);
      int mode = getIntValue(event, 2048135);
      
      RWManipulation rwm = getRWManipulator(rwb);
      // Same order as in handleAddDataSetAndTemplate: apply pending changes and poll before
      // populating, so the population sees a current definition.
      rwm.applyChanges();
      rwb.getRWInstance().pollStatus();
      rwm.populateTemplateFromDataSet(datasetIds, dataSetDisplayMode, key, mode);
      success = true;
      
      boolean bool1 = success;
      
      return bool1;
    } catch (Exception e) {
      rwb.setErrorInfo(new WebBeanErrorImpl(e));
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handlePopulateTemplateFromDataset", "RETURN", String.valueOf(success));
      }
    }
    // Any Exception, not only WebObjectsException, is caught, stored on the bean as error info and
    // turned into a true return; nothing from the manipulator propagates.
    return true;
  }
  
  private boolean handleRemoveDataSet(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveDataSet", "ENTRY");
    }
    try
    {
      RWInstance rwi = rwb.getRWInstance();
      // Pending edits are applied only when the instance is modified, so the dataset removal below
      // is not mixed with unapplied changes.
      if (rwi.isModified()) {
        getRWManipulator(rwb).applyChanges();
        rwb.getRWInstance().pollStatus();
      }
      

      String datasetId = event.getArgumentValue(2048032);
      boolean removeUnusedUnits = getBooleanValue(event, 2048034, false);
      
      RWDefinition def = getDefinition(rwb);
      def.getDataSets().remove(datasetId, removeUnusedUnits);
      // The removal is made on the definition, and this second applyChanges pushes it to the
      // instance; without it the dataset would stay until the next apply.
      getRWManipulator(rwb).applyChanges();
      success = true;
      boolean bool1 = success;
      
      return bool1;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveDataSet", "RETURN", String.valueOf(success));
      }
    }
  }
  
  private boolean handleSetGridGraphDisplayMode(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetGridGraphDisplayMode", "ENTRY");
    }
    try {
      String key = event.getArgumentValue(2048137);
      int displayMode = getIntValue(event, 2048025, 1);
      
      // Set after the arguments are read and before the manipulator runs, so any later failure
      // still leaves the flag true.
      partialDisplayEvent = true;
      

      RWManipulation manip = getRWManipulator(rwb);
      manip.setDisplayMode(key, displayMode);
      success = true;
      boolean bool1 = success;
      
      return bool1;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetGridGraphDisplayMode", "RETURN", String.valueOf(success));
      }
    }
  }
  

  private boolean handleDatasetJoinMode(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDatasetJoinMode", "ENTRY");
    }
    try
    {
      String datasetId = event.getArgumentValue(2048032);
      boolean joinMode = getBooleanValue(event, 2048155, false);
      
      getDefinition(rwb).getDataSets().getByKey(datasetId).setJoinPrimary(joinMode);
      success = true;
      boolean bool1 = success;
      
      return bool1;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDatasetJoinMode", "RETURN", String.valueOf(success));
      }
    }
  }
  
  /**
   * Column titles for each record parsed in handleSetUnitProps; their order fixes the propData
   * indexes 0 to 3 used there.
   */
  private static final String[] KEYED_PROPERTY_TITLES = { "nodeKey", "parameterSet", "parameterName", "parameterValue" };
  
  /**
   * Parallel to KEYED_PROPERTY_TITLES: true marks a column that may be inherited from the previous
   * record.
   */
  private static final boolean[] INHERIT_PARAMETERS = { true, true, true, false };
  
  private boolean handleSetUnitProps(RWBeanImpl rwb, WebEvent event) throws WebBeanException, WebObjectsException {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetUnitProps", "ENTRY");
    }
    try {
      String partialFlag = event.getArgumentValue(2048138);
      // Only the exact string "1" turns on partial display; any other value leaves the flag as it
      // was.
      if ("1".equals(partialFlag)) {
        partialDisplayEvent = true;
      }
      
      String encodedProperties = event.getArgumentValue(2048035);
      // Records are split by \036 and fields by \037 into nodeKey, parameterSet, parameterName and
      // parameterValue. Per INHERIT_PARAMETERS, the first three may be inherited from the previous
      // record and the value may not, so a record can give only a new name and value.
      String[][] properties = WebEventUtils.parseArgumentValue(encodedProperties, KEYED_PROPERTY_TITLES, "\036", "\037", INHERIT_PARAMETERS);
      
      for (int i = 0; i < properties.length; i++) {
        String[] propData = properties[i];
        String unitKey = propData[0];
        String optionSet = propData[1];
        String optionName = propData[2];
        String optionValue = propData[3];
        
        // Key, set and name must be non-empty after inheritance. The value may be empty.
        if (StringUtils.isEmpty(unitKey)) {
          throw new IllegalArgumentException("Key must be defined for property in " + event.getArgumentValue(2048035));
        }
        if (StringUtils.isEmpty(optionSet)) {
          throw new IllegalArgumentException("Property set name must be defined for property in " + event.getArgumentValue(2048035));
        }
        
        if (StringUtils.isEmpty(optionName)) {
          throw new IllegalArgumentException("Property name must be defined for property in " + event.getArgumentValue(2048035));
        }
        

        // The format ID and immediate-update flag are event-wide, so every record gets the same
        // values. Without a format ID the format is 1, and a non-numeric ID throws
        // NumberFormatException.
        String formatID = event.getArgumentValue(2048131);
        
        int format = 1;
        if (StringUtils.isNotEmpty(formatID)) {
          format = Integer.parseInt(formatID);
        }
        
        boolean updateImmediate = getBooleanValue(event, 2048241, false);
        updateRWUnitProperty(rwb, format, updateImmediate, unitKey, optionSet, optionName, optionValue);
      }
      success = true;
      boolean bool1 = success;
      
      return bool1;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetUnitProps", "RETURN", String.valueOf(success));
      }
    }
  }
  
  private boolean handleUpdateUnitPropsViaJSON(RWBeanImpl rwb, WebEvent event) throws WebBeanException, WebObjectsException, WebException {
    // Starts true and is never changed; failures surface only as exceptions.
    boolean success = true;
    
    String unitKey = event.getArgumentValue(2048012);
    



    String formatID = event.getArgumentValue(2048131);
    
    int format = 1;
    if (StringUtils.isNotEmpty(formatID)) {
      format = Integer.parseInt(formatID);
    }
    
    String jsonPropertyUpdates = event.getArgumentValue(2048272);
    if (StringUtils.isEmpty(jsonPropertyUpdates)) {
      throw new WebException("Missing unit property updates parameter.");
    }
    

    JsonParser parser = new JsonParser();
    // The top level must be a JSON object; anything else fails the cast with ClassCastException.
    // Its shape is {propertySet: {propertyName: value}}.
    JsonObject updateProperties = (JsonObject)parser.parse(jsonPropertyUpdates);
    

    Set<Map.Entry<String, JsonElement>> unitsWithUpdates = updateProperties.entrySet();
    for (Map.Entry<String, JsonElement> propertySetAndValuesForUnit : unitsWithUpdates)
    {
      String propertySet = (String)propertySetAndValuesForUnit.getKey();
      


      // Each property set's value must itself be a JSON object.
      Set<Map.Entry<String, JsonElement>> unitPropertiesToUpdate = ((JsonObject)propertySetAndValuesForUnit.getValue()).entrySet();
      for (Map.Entry<String, JsonElement> unitPropertyToUpdate : unitPropertiesToUpdate)
      {
        String propertyName = (String)unitPropertyToUpdate.getKey();
        




        // FormattingSize/LayoutXML takes a JSON object value and is written straight to the unit
        // format. Every other property is reduced to a string with getAsString.
        if (("FormattingSize".equals(propertySet)) && ("LayoutXML".equals(propertyName)))
        {
          RWDefinition def = getDefinition(rwb);
          RWUnitDef unit = def.findUnit(unitKey);
          if (unit != null) {
            setXMLLayoutProperty(unit.getFormat(format), propertySet, propertyName, (JsonObject)unitPropertyToUpdate.getValue());
            continue;
          }
          
          // Reached only for the LayoutXML case when unitKey matches no unit; other properties are
          // passed on without this lookup.
          throw new IllegalArgumentException("Could not find unit definition with key: " + unitKey);
        }
        


        // JSON updates are never applied immediately, unlike handleSetUnitProps, which reads the
        // flag from the event.
        boolean updateImmediate = false;
        String stringValue = ((JsonElement)unitPropertyToUpdate.getValue()).getAsString();
        updateRWUnitProperty(rwb, format, updateImmediate, unitKey, propertySet, propertyName, stringValue);
      }
    }
    
    return success;
  }
}
