/*
 * Builds the report settings for each execution mode and registers them with RWSettingsFactory.
 * init fills every mode with hardcoded flag masks and property filters, then initializeFromFile
 * looks for the RWSettingsConfig bundle. If the bundle is missing, it registers all hardcoded
 * objects as they are. Otherwise handleSingleMode registers a copy of each mode with its values
 * from the bundle, and falls back to the hardcoded object when any of that mode's keys fail. Flag
 * names in the bundle are comma-separated constant names, which convertArrayToInt ORs together by
 * reflection.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLDocExecutionFlags;
import com.ralrerix.webapi.EnumDSSXMLDocResultFlags;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

class RWSettingsInitializerFromFile
{
  /**
   * Created eagerly when the class loads; the private constructor means getInstance always returns
   * this one object.
   */
  static RWSettingsInitializerFromFile _instance = new RWSettingsInitializerFromFile();

	private final static String CLASSNAME = "com.ralrerix.web.objects.RWSettingsInitializerFromFile";

  /**
   * Each field holds the hardcoded defaults for one mode; init fills them in and later steps use
   * them as fallbacks.
   */
  final RWSettingsImpl RW_DATA = new RWSettingsImpl(1);
  final RWSettingsImpl RW_DEF = new RWSettingsImpl(2);
  final RWSettingsImpl RW_PDF = new RWSettingsImpl(3);
  final RWSettingsImpl RW_EXCEL = new RWSettingsImpl(4);
  final RWSettingsImpl RW_CSV = new RWSettingsImpl(10);
  final RWSettingsImpl RW_SAVE = new RWSettingsImpl(5);
  final RWSettingsImpl RW_DETAILS = new RWSettingsImpl(6);
  final RWSettingsImpl RW_FLASH_EXPORT = new RWSettingsImpl(7);
  final RWSettingsImpl RW_FLASH_VIEW = new RWSettingsImpl(8);
  final RWSettingsImpl RW_FLASH_BINARY_VIEW = new RWSettingsImpl(9);
  final RWSettingsImpl RW_MSTR = new RWSettingsImpl(18);

  private RWSettingsInitializerFromFile() {
  	//Intentionally blank
  }
  
  static RWSettingsInitializerFromFile getInstance() {
    return _instance;
  }
  
  /**
   * Must run before initializeFromFile (which it calls last), because file values are layered
   * over, and fall back to, the values set here.
   */
  void init() {
    // The same array instance is passed to RW_DATA, RW_FLASH_VIEW and RW_DEF, for both their
    // template and instance filters.
    final String[] PROPERTY_GROUPS             = new String[] { "Template Formatting",
                                                                "GeneralTemplateProperties",
                                                                "ColumnWidthProperties" };
    // Hardcoded defaults; the flags are bit masks of EnumDSSXMLDocExecutionFlags
    // and EnumDSSXMLDocResultFlags values.
    RW_DATA.setExecutionFlags(4);
      
    int resultFlags = 150995267; 
    RW_DATA.setResultFlags(resultFlags);
        
    RW_DATA.setTemplatePropertiesFilter(PROPERTY_GROUPS);
    RW_DATA.setInstanceTemplatePropertiesFilter(PROPERTY_GROUPS);
    RW_DATA.setSaveToInbox(false);
        

    // ***Flash Grid***
    RW_FLASH_VIEW.setExecutionFlags(134217732);
      
    resultFlags = 150995265; 
                    
    RW_FLASH_VIEW.setResultFlags(resultFlags);
    RW_FLASH_VIEW.setTemplatePropertiesFilter(PROPERTY_GROUPS);
    RW_FLASH_VIEW.setInstanceTemplatePropertiesFilter(PROPERTY_GROUPS);
    RW_FLASH_VIEW.setSaveToInbox(false);
    
    // ***Flash BinaryGrid***
    RW_FLASH_BINARY_VIEW.setExecutionFlags(134217732);
      
	resultFlags = 150995267; 
                    
    RW_FLASH_BINARY_VIEW.setResultFlags(resultFlags);
    // An empty array here gives no property groups, unlike the modes that use PROPERTY_GROUPS.
    RW_FLASH_BINARY_VIEW.setTemplatePropertiesFilter(new String[0]);
    RW_FLASH_BINARY_VIEW.setInstanceTemplatePropertiesFilter(new String[0]);
    RW_FLASH_BINARY_VIEW.setSaveToInbox(false);
    
    RW_DEF.setExecutionFlags(131076);
    
    resultFlags = 134217793;
    
    RW_DEF.setResultFlags(resultFlags);
    RW_DEF.setTemplatePropertiesFilter(PROPERTY_GROUPS);
    RW_DEF.setInstanceTemplatePropertiesFilter(PROPERTY_GROUPS);
    
    RW_PDF.setExecutionFlags(268435456);
    RW_PDF.setResultFlags(33554432);
    RW_PDF.setTemplatePropertiesFilter(new String[0]);
    RW_PDF.setInstanceTemplatePropertiesFilter(new String[0]);
    
    RW_MSTR.setExecutionFlags(8);
    RW_MSTR.setResultFlags(33554432);
    RW_MSTR.setTemplatePropertiesFilter(new String[0]);
    RW_MSTR.setInstanceTemplatePropertiesFilter(new String[0]);
    
    RW_EXCEL.setExecutionFlags(536870912);
    RW_EXCEL.setResultFlags(33554432);
    RW_EXCEL.setTemplatePropertiesFilter(new String[0]);
    RW_EXCEL.setInstanceTemplatePropertiesFilter(new String[0]);
    
    RW_CSV.setExecutionFlags(1073741824);
    RW_CSV.setResultFlags(33554432);
    RW_CSV.setTemplatePropertiesFilter(new String[0]);
    RW_CSV.setInstanceTemplatePropertiesFilter(new String[0]);

    RW_SAVE.setExecutionFlags(0);
    RW_SAVE.setResultFlags(33554432);
    RW_SAVE.setTemplatePropertiesFilter(new String[0]);
    RW_SAVE.setInstanceTemplatePropertiesFilter(new String[0]);

    RW_DETAILS.setExecutionFlags(0);
    resultFlags = 134225920;
    RW_DETAILS.setResultFlags(resultFlags);
    RW_DETAILS.setTemplatePropertiesFilter(new String[0]);
    RW_DETAILS.setInstanceTemplatePropertiesFilter(new String[0]);
    
    RW_FLASH_EXPORT.setExecutionFlags(67108864);
    RW_FLASH_EXPORT.setResultFlags(33554432);
    RW_FLASH_EXPORT.setTemplatePropertiesFilter(new String[0]);
    RW_FLASH_EXPORT.setInstanceTemplatePropertiesFilter(new String[0]);
    
    initializeFromFile();
  }
    
    /**
     * Each mode is registered exactly once on either path; the caller relies on init having filled
     * the fields first.
     */
    void initializeFromFile() {
      ResourceBundle bundle = null;
      
      try {
        bundle = ResourceBundleCache.getBundle("RWSettingsConfig", Locale.getDefault());
      }
      catch (MissingResourceException e) {
        // Without the bundle there is nothing to override, so all eleven hardcoded objects are
        // registered directly and the per-mode parsing is skipped.
        Log.logger.logp(Level.SEVERE, CLASSNAME, "initializeFromFile", "Failed to locate the config file -- using hardcoded values", e);
        RWSettingsFactory.getInstance().addSettings(RW_DEF);
        RWSettingsFactory.getInstance().addSettings(RW_DATA);
        RWSettingsFactory.getInstance().addSettings(RW_PDF);      
        RWSettingsFactory.getInstance().addSettings(RW_EXCEL);      
        RWSettingsFactory.getInstance().addSettings(RW_DETAILS);     
        RWSettingsFactory.getInstance().addSettings(RW_SAVE);     
        RWSettingsFactory.getInstance().addSettings(RW_FLASH_EXPORT);
        RWSettingsFactory.getInstance().addSettings(RW_FLASH_VIEW);
        RWSettingsFactory.getInstance().addSettings(RW_FLASH_BINARY_VIEW);
        RWSettingsFactory.getInstance().addSettings(RW_CSV);
        RWSettingsFactory.getInstance().addSettings(RW_MSTR);
        return;
      }    
            
      // Ten modes go through the bundle; RW_SAVE is not in this list and is added alone below.
      handleSingleMode(RW_DEF, "RW_DEF", bundle);
      handleSingleMode(RW_DATA, "RW_DATA", bundle);
      handleSingleMode(RW_PDF, "RW_PDF", bundle);
      handleSingleMode(RW_CSV, "RW_CSV", bundle);
      handleSingleMode(RW_EXCEL, "RW_EXCEL", bundle);
      handleSingleMode(RW_DETAILS, "RW_DETAILS", bundle);
      handleSingleMode(RW_FLASH_EXPORT, "RW_FLASH_EXPORT", bundle);
    	handleSingleMode(RW_FLASH_VIEW, "RW_FLASH_VIEW", bundle);
    	handleSingleMode(RW_FLASH_BINARY_VIEW, "RW_FLASH_BINARY_VIEW", bundle);
      handleSingleMode(RW_MSTR, "RW_MSTR", bundle);
      
      // should always use default settings
      RWSettingsFactory.getInstance().addSettings(RW_SAVE);
    }
    
    /**
     * Works on a fresh copy so that rwSettings stays untouched as the fallback. All four keys are
     * read before any setter runs, so one missing key, which makes getString throw, registers the
     * hardcoded object for the whole mode rather than a half-updated copy.
     */
    void handleSingleMode(RWSettingsImpl rwSettings, String mode, ResourceBundle bundle) {
      RWSettingsFactory factory = RWSettingsFactory.getInstance();
      
      try {
        RWSettingsImpl settings = new RWSettingsImpl(null);
        // The copy carries over any fields of rwSettings that the bundle does not set here.
        RWSettingsImpl.copy(rwSettings, settings);
        String execution = bundle.getString(mode + ".executionFlags");
        String result = bundle.getString(mode + ".resultFlags");
        String templatePropertySetFilter = bundle.getString(mode + ".templatePropertySetFilter");
        String instanceTemplatePropertySetFilter = bundle.getString(mode + ".instanceTemplatePropertySetFilter");
        
        // The mode's current masks serve as defaults, so one bad flag name restores the hardcoded
        // mask for that kind of flag while the other values from the file are still applied.
        int executionFlags = convertArrayToInt(toStringArray(execution), EnumDSSXMLDocExecutionFlags.class, rwSettings.getExecutionFlags());
        int resultFlags = convertArrayToInt(toStringArray(result), EnumDSSXMLDocResultFlags.class, rwSettings.getResultFlags());
        // The filters have no per-value fallback; an empty string in the bundle gives an empty
        // filter.
        String[] templatePropertySetFilterArray = toStringArray(templatePropertySetFilter);
        String[] instanceTemplatePropertySetFilterArray = toStringArray(instanceTemplatePropertySetFilter);
        
        settings.setTemplatePropertiesFilter(templatePropertySetFilterArray);
        settings.setInstanceTemplatePropertiesFilter(instanceTemplatePropertySetFilterArray);
        settings.setExecutionFlags(executionFlags);
        settings.setResultFlags(resultFlags);
        
        factory.addSettings(settings);
      }
      catch (Exception e) {
        Log.logger.logp(Level.SEVERE, CLASSNAME, "handleSingleMode", "Error while loading properties for " + mode + ". Default settings would be used for this mode.", e);
        factory.addSettings(rwSettings);
      }
    }
    
    /**
     * Reads each name as a declared field of clazz and ORs its Integer value into the result. For
     * example, names whose fields hold 1 and 4 give 5. An empty array gives 0, not defaultValue.
     */
    int convertArrayToInt(String[] values, Class clazz, int defaultValue) {
      int result = 0;
      String currentPropertyName = "";
      
      try {
        for (int i = 0; i < values.length; i++) {
          currentPropertyName = values[i];
          // Any failure here, such as an unknown name or a value that is not an Integer, drops the
          // whole partial mask. The catch then returns defaultValue.
          Field constant = clazz.getDeclaredField(currentPropertyName);
          // The constants are read as static fields, so the object passed to get is ignored.
          result |= ((Integer)constant.get(clazz)).intValue();
        } 
      }
      catch(Exception e) {
        result = defaultValue;
        Log.logger.logp(Level.SEVERE, CLASSNAME, "convertArrayToInt", "Error while loading property " + currentPropertyName + ". Please make sure that this a valid field from the enumeration " + clazz.getName(), e);
      }
      
      return result;
    }
    
    /**
     * Splits on commas and trims each token; with "A, B" the result is {"A","B"}.
     */
    String[] toStringArray(String flags) {
      StringTokenizer st = new StringTokenizer(flags, ",");
      String[] arrayFlags = new String[st.countTokens()];
      int i = 0;
      while (st.hasMoreTokens()) {
        String value = st.nextToken();
        if (value != null && value.trim().length() > 0) {
          arrayFlags[i++] = value.trim();
        }
      }
      
      return arrayFlags;
    }
}
