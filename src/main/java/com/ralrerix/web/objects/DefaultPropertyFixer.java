package com.ralrerix.web.objects;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.PropertiesCache;

import java.text.ParseException;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Default PropertyFixer Implementation class
 * 
 * Holds the helper methods used both when fixing properties by child
 * and by parent.
 */

class DefaultPropertyFixer {
    
    // The name of the property in the propertyset files that
    // denotes valid propertysets
    private static final String PROPERTY_SET_LIST = "propertySetList";
    
    // Suffixes appended to property set and property names to build the keys
    // looked up in the properties file.
    private static final String PROPERTY_NAMES = ".names";
    /**
     * Keys are built as name plus suffix, e.g. a set "S" with "S.names=a,b" is read through
     * "S.id", then "a.value", "a.datatype", "a.id", "b.value" and so on.
     */
    private static final String PROPERTY_VALUE = ".value";
    private static final String PROPERTY_DATATYPE = ".datatype";
    private static final String PROPERTY_ID = ".id";  
            
        /**
     * Finds the named property set in the passed property group
     * @param propertySetInfo PropertySetInfo specifying the properties to find
     * @param object The object that holds these properties
     * @param propertyGroup The group of properties that owns the property to find
     * @param create true if the property should be created if it does not exists
     * @return The found property set
     */
    protected static WebPropertySet findPropertySet( PropertySetInfo propertySetInfo, WebObjectInfoImpl object, 
                                                            WebPropertyGroup propertyGroup, boolean create){
        
        String id =  propertySetInfo.getID();
        WebPropertySet ret = null;
        try {
            // A missing ID may surface as an IllegalArgumentException rather than null; both count
            // as not found.
            ret = propertyGroup.findItemByID(id);
        }   
        catch (IllegalArgumentException iae) {
            // ignore if we can't find it
        }

        
        // A set is created only when it is missing and create is true; it is added to the group,
        // so a later lookup finds it.
        if (ret == null && create) {
            ret = new WebPropertySetImpl( object.getFactory(), id);
            ret.setName(propertySetInfo.getName());
            ((WebPropertyGroupImpl) propertyGroup).add( ret);
        }  
        // Null when the set is missing and create is false.
        return ret;
    }
    
    
    /**
     *This method initializes property set(s) based on the information contained in the 
     *specified property file.
     * 
     *@param propertyName Name of the property file in the properties cache.
     *@return PropertySetInfo Array to be added to the specific PropertyGroup
     */
    protected static PropertySetInfo[] initializePropsFile( String propertyName){
    
        // returned prop collection
        PropertySetInfo[] pinfos = null;
        
        // Get the properties definition file
        Properties propsCollection = PropertiesCache.getProperties(propertyName);
        
        // Returns null when the file is not in the cache or has no property set list.
        if (propsCollection != null){
        
            String propertySetList = propsCollection.getProperty(PROPERTY_SET_LIST);
                        
            if (StringUtils.isNotEmpty(propertySetList)) {

                StringTokenizer tokenizer = new StringTokenizer(propertySetList, ",");
                // StringTokenizer skips empty tokens, so "a,,b" counts 2 and the array is filled
                // exactly.
                int propSetCnt = tokenizer.countTokens();     // Number of property sets
                pinfos = new PropertySetInfo[propSetCnt];
                int propNdx = 0;
                while(tokenizer.hasMoreTokens()) {
                    String propSetName = tokenizer.nextToken().trim();
                    PropertySetInfo pp = new PropertySetInfo( propSetName);
                    
                    // Get the property set id as defined in the properties file.
                    pp.setID(propsCollection.getProperty( propSetName + PROPERTY_ID));
                    
                    // Get the property names and update the property set info with
                    String [] propNames = processCommaString( propsCollection.getProperty( propSetName + PROPERTY_NAMES));
                    // Each listed set needs a non-empty ".names" entry; the arrays below are sized
                    // from it.
                    pp.setNames( propNames);

                    // Now get the property values for these properties naming being consistent with above scheme
                    String [] propValues = new String[propNames.length];
                    int [] propDataTypes= new int[propNames.length];
                    int [] ids= new int[propNames.length];
                    for (int propValNdx = 0; propValNdx<propNames.length; propValNdx++) {
                        // Value, data type and ID keys use only the property name, so two sets
                        // listing the same property read the same entries.
                        propValues[propValNdx] = propsCollection.getProperty( propNames[propValNdx] + PROPERTY_VALUE);
                    
                        String datatype = propsCollection.getProperty( propNames[propValNdx] + PROPERTY_DATATYPE);

                        if (datatype != null) {
                            // A non-numeric datatype or ID throws NumberFormatException, which is
                            // not caught here.
                            propDataTypes[propValNdx] = Integer.parseInt(datatype);
                        } else {
                            // Data type 8 is used when the file gives none.
                            propDataTypes[propValNdx] =  8;
                        }
                        // get the property id from the property file; if not found use the index number.
                        String s_id = propsCollection.getProperty( propNames[propValNdx] + PROPERTY_ID);
                        if (s_id != null) {
                            ids[propValNdx] = Integer.parseInt(s_id);
                        } else {
                            // With no ".id" entry the ID is the property's position in its set,
                            // e.g. the third name gets 2.
                            ids[propValNdx] = propValNdx; // default
                        }
                    }
                    pp.setValues( propValues);
                    pp.setDataTypes( propDataTypes);
                    pp.setPropertyIds( ids);
                    // Entries keep the order of the propertySetList.
                    pinfos[propNdx++] = pp;   
                }       
            }
        }
        return pinfos;
  }
    
    /**
     * Takes a comma separated string and returns array
     * of strings containing the comma separated values.
     * @param strIn - comma separated string e.g., abc,def,ghi
     * @return String array containing comma separated values.
     */
        private static String[] processCommaString( String strIn) {
            String[] retVal = null;

            if (StringUtils.isNotEmpty(strIn)) {
                StringTokenizer strTn = new StringTokenizer(strIn, ",");
                // Tokens are trimmed and empty ones dropped: "abc, def,,ghi" gives
                // {"abc","def","ghi"}; null or empty input gives null.
                retVal = new String[strTn.countTokens()];
                for(int ndx=0;strTn.hasMoreTokens(); ndx++) {
                    retVal[ndx] = strTn.nextToken().trim();
                }
            }
            return retVal;
        }   
    
        /**
     * Converts a date value given in US English locale to the
     * session's number locale. Other data types are returned unchanged.
     * @return Formatted value
     */
    protected static String formatValue( String value, int dataType, WebObjectsFactory factory) {
        // Only data type 7 is converted; every other type is returned as given.
        if ( dataType == 7 ) {
            try {
                // Parses with US English rules and reformats for the session's number locale; on
                // failure the original string is returned.
                value = FormatUtils.convertAnyDate( value, Locale.US, factory.getIServerSession().getNumberWebLocale().getLocale());
            } catch ( IllegalArgumentException e ) {
                // Invalid date time string - ignore
            } catch (ParseException e) {
                // ignore, keep the original value
            }
        }
        return value;
    }
    
    /**
     * Property Set Info Class
     * 
     */
    
    protected static class PropertySetInfo {
    
         private String propertySetName;
         private String [] propertyNames;
         private String [] propertyValues;
         private String id;
         private int[] dataTypes;
         private int[] propertyIds;
                  
         /**
          * Names, values, data types and IDs are parallel arrays indexed by property position, all
          * of one length when filled by initializePropsFile.
          */
         PropertySetInfo( String aPropertySetName) {
             this.propertySetName = aPropertySetName;
             this.propertyNames = null;
             this.propertyValues = null;
             this.dataTypes = null;
             this.id = null;
             this.propertyIds = null;
         }
         
         void setNames( String[] aPropertyNames) {
             this.propertyNames = aPropertyNames;
         }
         
         void setValues( String[] aPropertyValues) {
             this.propertyValues = aPropertyValues;
         }
         
         String[] getNames() {
             return this.propertyNames;
         }

         String[] getValues() {
             return this.propertyValues;
         }
         
         void setDataTypes( int[] aDataTypes) {
             this.dataTypes = aDataTypes;
         }

         int[] getDataTypes() {
             return this.dataTypes;
         }
         
         void setID( String aId) {
             this.id = aId;
         }

         String getID() {
             return this.id;
         }  

         String getName() {
             return this.propertySetName;
         }

         void setPropertyIds( int[] propertyIds) {
                this.propertyIds = propertyIds;
         }
    
         int[] getPropertyIds() {
             return this.propertyIds;
         }
         
    }
}
