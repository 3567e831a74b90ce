/*
 * Reads the privilege category definitions from the PrivilegeCategories.xml resource into static
 * arrays the first time an instance is created. Instances hold no state of their own, and all
 * getters return the shared static arrays. PrivilegeCategoryHandler collects, for each
 * privilege_category element, its type, its name key and the types of its privilege children. It
 * turns these lists into arrays only when the root element closes, so the arrays are aligned by
 * index. If loading fails, a warning is logged and the arrays stay null.
 * isPrivilegeConfigFileLoaded then returns false, and callers use it to choose default categories.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class PrivilegeCategoryLoaderImpl {
  
  private final static String CLASSNAME = 
    "com.ralrerix.web.objects.PrivilegeCategoryLoaderImpl";
  
  private static int[] categoryTypes = null;
  private static int[][] categoryPrivileges = null;
  private static String[] categoryNameKeys = null;
  private static String resourceName = null;
  /**
   * Set before loading is attempted, so a failed load is never retried by later instances.
   */
  private static boolean isLoaded = false;
  private static final String PRIVILEGE_CONFIGURATION_FILENAME = "PrivilegeCategories.xml";
  private static boolean privilegeConfigFileLoaded = false;
  
 int[] getCategoryTypes() {
   return categoryTypes;
 }
  
 int[][] getCategoryPrivileges() {
   return categoryPrivileges;
 }
 
 String[] getCategoryNameKeys() {
   return categoryNameKeys;
 }
 
 String getResourceName() {
   return resourceName;
 }
  /**
   * Builds its lists during the parse and writes the outer class's static fields. It sets
   * resourceName when the root element opens and sets the three arrays when the root element
   * closes.
   */
  private static class PrivilegeCategoryHandler extends AbstractHandler {
    private ArrayList categoryNameKeysArrayList = new ArrayList();
    private ArrayList categoryTypesArrayList = new ArrayList();
    private ArrayList categoryPrivilegesArrayList = new ArrayList();
    private ArrayList singleTypeList;

    PrivilegeCategoryHandler() {
    }

    protected void doStartElement(String ns, String lname, String qname,
      AttributesXt xa) throws SAXException {
      if (depth == 1 && lname.equals("privilege_categories_xml")) {
          // Set as soon as the root element opens, so it can be non-null even if the parse fails
          // later and the arrays stay null.
          resourceName = xa.getValue("resource_bundle");
      } else if (depth == 2 && lname.equals("privilege_category")) {
          int type = xa.getIntValue("tp");
          categoryTypesArrayList.add(new Integer(type));
          String key = xa.getValue("resource_key");
          categoryNameKeysArrayList.add(key);
          // A fresh list is started for each category so that privileges do not carry over to the
          // next one.
          singleTypeList = new ArrayList();
      } else if (depth == 3 && lname.equals("privilege")) {
          int type = xa.getIntValue("tp");
          singleTypeList.add(new Integer(type));
      }
    }

    protected void doEndElement(String ns, String lname, String qname)
      throws SAXException {
      if (depth == 2 && lname.equals("privilege_category")) {
          // Added when the category closes, so the privilege arrays keep the same order as the
          // types and name keys.
          categoryPrivilegesArrayList.add(
            convertIntArrayListToArray(singleTypeList));
      }
      else if (depth == 1 && lname.equals("privilege_categories_xml")) {
        // The three arrays share one index per category. For example, index 0 holds the first
        // category's type, its resource key and its privilege types.
        categoryNameKeys = new String[categoryNameKeysArrayList.size()];
        
        for(int i=0; i<categoryNameKeysArrayList.size();i++) {
          categoryNameKeys[i] = (String) categoryNameKeysArrayList.get(i);
        }
        categoryTypes = 
          convertIntArrayListToArray(
            categoryTypesArrayList);
        categoryPrivileges = 
          new int[categoryPrivilegesArrayList.size()][];
          
        for(int i=0; i<categoryPrivilegesArrayList.size();i++){
          categoryPrivileges[i] = 
            (int[]) categoryPrivilegesArrayList.get(i);
        }
        }
    }
    
    private int[] convertIntArrayListToArray(ArrayList arrayList) {
      int[] intArray=new int[arrayList.size()];
      for (int i=0;i<arrayList.size();i++) {
       intArray[i] = ((Integer) arrayList.get(i)).intValue();
      }
      return intArray;
    }
  }
 
 private PrivilegeCategoryLoaderImpl() {
   // Locks on the class so that concurrent first calls load the file only once.
   synchronized(PrivilegeCategoryLoaderImpl.class) {
   // Load XML File
   if (!isLoaded) {
     isLoaded = true;
    InputStream stream = null;
     try {
       stream = 
         FileFinder.getResourceAsStream(PRIVILEGE_CONFIGURATION_FILENAME);
       InputSource source = new InputSource(stream);
       SAXSupport x =	SAXSupport.getInstance();
       x.parse(source, new PrivilegeCategoryHandler());
       // Set only after the parse returns without an exception.
       privilegeConfigFileLoaded = true;
       try{
         // Errors while closing the stream are ignored, since the data has already been loaded.
         stream.close();
       }catch(Exception e1){
       }
     } catch (Exception e) {/*
                                                       * Couldn't load
                                                       * the privilege
                                                       * categories
                                                       * file
                                                       */
       Log
         .logger
         .logp(
           Level.WARNING,
           CLASSNAME,
           "<init>",
           "Using default privilege categories for getPrivilegeCategories call"
             + " - "
             + PRIVILEGE_CONFIGURATION_FILENAME
             + " not found or in incorrect format.",
           e);
     }
   }
   }
 }
 
 static PrivilegeCategoryLoaderImpl getInstance() {
   // Each call returns a new object, but only the first call in the class's lifetime reads the
   // file.
   return new PrivilegeCategoryLoaderImpl();
 }
 
 boolean isPrivilegeConfigFileLoaded() {
   return privilegeConfigFileLoaded;
 }
}
