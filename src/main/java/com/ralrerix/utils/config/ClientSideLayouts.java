package com.ralrerix.utils.config;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockProperty;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A helper class to generate JavaScript statements.
 */
public class ClientSideLayouts {
    /** The name of the layout class property in {@link Block}s. */
    public static final String BLOCK_PROPERTY_LAYOUT_CLASS_NAME = "layoutClass";
    
    /** JavaScript newline */
    private static final String NEWLINE_STRING = "\r\n";
    
    /** Classname for logging purpose */
    private static final String CLASS_NAME = "com.ralrerix.utils.config.ClientSideLayouts"; 

    /**
     * Returns the layout statement for a given layout class.
     * 
     * @param layoutClassName Fully qualified class name of the layout
     *
     * @return Layout statement, or {@code null} if cannot generate
     */
    public static String getLayoutStatement(String layoutClassName) {
        ClientSideLayoutCacheHint hint = new ClientSideLayoutCacheHint(layoutClassName);
        // Throws IllegalArgumentException for "@..." names with no ':'; that exception is not
        // caught here.
        String className = getLayoutClassName(layoutClassName);
        
        try {
            // A failed cache load is reported as null rather than thrown.
            ClientSideLayout layout = (ClientSideLayout) (ConfigurationFilesCache.getInstance()).get(hint);

            if (layout.getAsJavaScriptString() == null) {
                return null;
            } else {
                return className + " = " + layout.getAsJavaScriptString() + ";";
            }
        } catch (CacheException ce) {
            return null;
        }
    }
    
    /**
     * Generates layout statements for all blocks with a
     * layout class and adds the statements to the {@link MarkupOutput}.
     * 
     * @param layoutClass Generated layout statements are appended to this object
     * @param block Generates for all descendant blocks
     */
    public static void getLayoutStatementsFromBlock(MarkupOutput layoutClass,
                                                    Block block) {
        
        getLayoutStatementsFromBlock(layoutClass, block, BLOCK_PROPERTY_LAYOUT_CLASS_NAME);
    }

    /**
     * Generates layout statements for all blocks with a layout class and
     * adds the statements to the {@link MarkupOutput}.
     * 
     * @param layoutClass Generated layout statements are appended to this object
     * @param block Generates for all descendant blocks
     * @param blockPropertyName Name of the property that should be used for
     *   generating the client side layout statements.
     */
    public static void getLayoutStatementsFromBlock(MarkupOutput layoutClass,
                                                    Block block,
                                                    String blockPropertyName) {
        // Remembers the packages already declared so that each one is emitted only once per call.
        Set generated = new HashSet();
        
        // find all properties with the given name recursively
        Iterator i = block.findProperties(blockPropertyName, true);
        
        while (i.hasNext()) {
            
            // get the layout class name
            String name = (String) ((BlockProperty) i.next()).getValue();
            
            String statement = getLayoutStatement(name);
            
            // A layout that fails is written out as a JavaScript comment and the rest are still
            // generated.
            if (statement == null) {
                layoutClass.append("// FAILED TO GENERATE LAYOUT FOR '");
                layoutClass.append(name);
                layoutClass.append("': ");
                layoutClass.append("See log file for details.");
                layoutClass.append(NEWLINE_STRING);
                continue;
            }
            
            // find out how much package we need to declare
            String className = getLayoutClassName(name);
            // A dotted class needs its package object declared before the assignment; for
            // "a.b.Grid" this is "a.b".
            String packageName = getPackageName(className);
            
            if (packageName != null) {
                if (!generated.contains(packageName)) {
                    renderPackageDeclarationCode(layoutClass, packageName);
                    generated.add(packageName);
                }
            }
            layoutClass.append(NEWLINE_STRING);
            layoutClass.append(statement);
            layoutClass.append(NEWLINE_STRING);
        }        
    }

    /**
     * Returns the class name with plugin prefix stripped away
     * 
     * @param layoutClassName Class name with plugin prefix if
     * used - i.e. the complete class identifier to get the layout
     * 
     * @return extracted class name
     */
    public static String getLayoutClassName(String layoutClassName) {
        String name = layoutClassName;
        
        // Throws StringIndexOutOfBoundsException on an empty string.
        if (layoutClassName.charAt(0) == '@') {
            // The search starts at index 1, so for "@plug:x.Y" the colon is at index 5 and the
            // name is "x.Y".
            int colonIndex = layoutClassName.indexOf(':', 1);
                
            if (colonIndex>0) {
                name = layoutClassName.substring(colonIndex+1);
            } else {
                IllegalArgumentException ex = new IllegalArgumentException(
                        "Layout Class " + layoutClassName
                        + " starts with '" + '@'
                        + "' has no matching ':'."
                        + " Layout Class that start '" + '@'
                        + "' must always refer to a customization folder.");
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getLayoutClassName", "EXCEPTION", ex);
                throw ex;
            }                
        }
        return name;
    }
    
    /**
     * Returns the plugin prefix
     * 
     * @param layoutClassName Class name with plugin prefix if
     * used - i.e. the complete class identifier to get the layout
     * 
     * @return extracted plugin or empty String if there is no plugin
     */
    public static String getPlugin(String layoutClassName) {
        String plugin = "";
        
        if (layoutClassName.charAt(0) == '@') {
            int colonIndex = layoutClassName.indexOf(':', 1);
                
            if (colonIndex>0) {
                // The colon is kept in the prefix; for "@plug:x.Y" this returns "@plug:".
                plugin = layoutClassName.substring(0, colonIndex+1);
            } else {
                IllegalArgumentException ex = new IllegalArgumentException(
                        "Layout Class " + layoutClassName
                        + " starts with '" + '@'
                        + "' has no matching ':'."
                        + " Layout Class that start '" + '@'
                        + "' must always refer to a customization folder.");
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getPlugin", "EXCEPTION", ex);
                throw ex;
            }                
        }
        return plugin;
    }
    
    
    /**
     * Calculates the needed package name if applies.
     * 
     * @param qualifiedName Name used to calculate the package name
     *
     * @return Name of the package used in the name given
     */
    private static String getPackageName(String qualifiedName) {
        int packageTailIndex = qualifiedName.lastIndexOf('.');
        // A name with no dot has no package, and null tells the caller to skip the declaration.
        if (packageTailIndex<0) {
            return null;
        }
        return qualifiedName.substring(0, packageTailIndex);
    }
    
    /**
     * Adds JavaScript code to <code>layoutClass</code> to declare the given
     * package if it has not yet been declared.
     *
     * @param layoutClass String where the algorithm generates the code
     *  to declare the given package
     * @param packageName Package to be declared
     */
    private static void renderPackageDeclarationCode(MarkupOutput layoutClass,
                                                     String packageName) {
        // Only the given object is created. For "a.b" the generated test reads a.b, so the parent
        // object "a" must already exist.
        layoutClass.append("if (!");
        layoutClass.append(packageName);
        layoutClass.append(") ");
        layoutClass.append(packageName);
        layoutClass.append(" = {};");
        layoutClass.append(NEWLINE_STRING);
    }
   
}
