package com.ralrerix.web.objects;

// Class used to ensure all Metrics have all their default properties.
class MetricPropertyFixer extends DefaultPropertyFixer {

    private final static String METRIC_PROPERTY_FILE = "MetricPropertyDefaults.properties"; //$NON-NLS-1$
    
    /**
     * Loaded once when the class loads; null when the file cannot be read, which turns
     * addDefaultMetricProperties into a no-op.
     */
    private static PropertySetInfo[] propertySets = initializePropsFile(METRIC_PROPERTY_FILE);

    static void addDefaultMetricProperties(WebObjectInfoImpl objectInfo, WebPropertyGroup propsToSave) {
      
      // If the properties file could not be read, propertySets is null,
      // therefore no properties having defaults.
      if(propertySets != null){
        for (int i = 0; i < propertySets.length; i++) {
      
            PropertySetInfo propSet = propertySets[i];
            WebPropertySet defaultPropSet = findPropertySet(propSet,
                                                            objectInfo,
                                                            propsToSave, true);
      
            final String[] names = propSet.getNames();
            final String[] values = propSet.getValues();
            final int[] dataTypes = propSet.getDataTypes();
            final int[] ids = propSet.getPropertyIds();
      
            // names, values, dataTypes and ids are parallel arrays and must have the same length.
            for (int j = 0; j < names.length; j++) {
                // first check if the default has already been added,
                // by finding the item by ID in the property set.
                if (defaultPropSet.findItemByID(ids[j]) == null) {
                  
                // ok, create new metric property with its default value
                String value = formatValue(values[j], dataTypes[j], 
                		objectInfo.getFactory() );

                // Each added property is marked to use its default, and its value and default
                // value start out the same.
                WebPropertyImpl defaultWebProp = new WebPropertyImpl(
                        objectInfo.getFactory(), ids[j], names[j], value, true);
                defaultWebProp.setTypeImpl(dataTypes[j]);
                defaultWebProp.setDefaultValueImpl(value);
                defaultWebProp.setUseDefaultImpl(true);

                // Add new metric property.
                ((WebPropertySetImpl)defaultPropSet).add(defaultWebProp);
              }
            }
          }
        }
       }
    }
