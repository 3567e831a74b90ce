package com.ralrerix.web.app.utils;

import com.ralrerix.web.mkit.BuildTimeStampLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Abstract base class for processing the bundles described by a bundle
 * configuration file.
 */
public abstract class MkitBundleProcess {
    /**
     * A name starting with this prefix maps to the jquery-plugins folder in getPathName.
     */
    private static final String $_PREFIX = "$.fn";
    
    private static final String[] DIRS_IGNORE = {"ui"};
    public static final String STARTING_GROUP_NAME = "startingPoints";
    public static final String JS_GROUP_NAME = "addJS";
    public static final String CSS_GROUP_NAME = "addCSS";
    public static final String MKIT_BUNDLE_DEPEND_NAME = "bundle-depends";
    
    protected String suffix = "";
    protected String functionName = "";
    protected String bundleXml;
    protected String webBase;
    protected File bundleOutputFolder;
    protected File webBaseFolder;
    protected Properties namespacesMap;
    protected String buildTimeStamp;
    
    
    /**
     * Each sub class will implement this process method.
     */
    abstract boolean process();
    
   
    /**
     * Get the quoted, dot-separated key name for a file path: the suffix is
     * stripped, ignored directories are skipped and each remaining part is
     * mapped through the namespaces map.
     */
    protected String getKeyName(String name){
        //strip the suffix
        String strippedname = name;
        if( strippedname.endsWith(suffix)){
            strippedname = strippedname.substring(0, strippedname.length()-suffix.length());
        }
        
        // "ui" segments are dropped anywhere in the path. For example, with suffix ".js" and no
        // mappings, "ui/a/b.js" gives "\"a.b\"".
        String[] parts = strippedname.split("/");
        String keyName = "";
        
        for( int i=0;i<parts.length; i++){
            boolean bIgnorePart = false;
            //if the part is one of the ignored items, skip it
            for( int k=0; k<DIRS_IGNORE.length; k++){
                if( DIRS_IGNORE[k].equals(parts[i])){
                    bIgnorePart = true;
                }
            }
            
            if( bIgnorePart){
                //get the next part
                continue;
            }
            
            // Empty segments, such as from a leading "/", are still appended, so they can produce
            // a leading dot.
            if( !"".equals(keyName)){
                keyName += ".";
            }
            
            keyName += convertDirectoryName(parts[i]);
            
        }
        
        return "\""+keyName+"\"";
         
    }
    
    /**
     * Generate the file path name.
     * In some case, the file name is something like $.fn.something, we just
     * need to convert it to a path name with suffix.
     */
    protected String getPathName(String name){
        String filename = name;
        // Names already ending in the suffix are returned untouched, with no namespace mapping
        // applied.
        if( filename.endsWith(suffix )){
            return filename;
        }
        
        //if there is a prefix mapping, do a replacement
        if( filename.startsWith($_PREFIX)){
            // For example, with suffix ".js" and no mappings, "$.fn.tip" becomes
            // "ui/jquery-plugins.tip", which then splits into "ui/jquery-plugins/tip.js".
            filename = "ui/jquery-plugins" + filename.substring($_PREFIX.length());
        }
        
        String[] parts = filename.split("\\.");
        String pathName = "";
        
        for( int i=0;i<parts.length; i++){
            if( !"".equals(pathName)){
                pathName += "/";
            }
            pathName += convertDirectoryName(parts[i]);
        }
        
        pathName += suffix;
        
        return pathName;
    }
    

    
    private String convertDirectoryName(String dirName){
        // Requires generateNamespacesMap to have succeeded first. Otherwise namespacesMap is null
        // and this call throws.
        return namespacesMap.getProperty(dirName, dirName);
    }
    
    /**
     * Read in the namespaces mapping file
     */
    protected boolean generateNamespacesMap( String namespacesFile) {
        File namespacesMapFile = new File(namespacesFile);
        
        if( !namespacesMapFile.exists()){
            System.err.println("ERROR: the namespace mapping file should exist: " 
                    + namespacesMapFile.getAbsolutePath() );
        
            return false;
        }
        
        try {
            FileInputStream input = new FileInputStream(namespacesMapFile);
            
            namespacesMap = new Properties();
            
            // The input stream is never closed.
            namespacesMap.load(input);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch ( IOException e){
            System.err.println("ERROR: the namespace mapping file could not be loaded or is configured improperly: " 
                    + namespacesMapFile.getAbsolutePath() );
            return false;
        }
        
        return true;
    }

    public String getBundleXml() {
        return bundleXml;
    }

    public void setBundleXml(String bundleXml) {
        this.bundleXml = bundleXml;
    }

    /**
     * @return the webBase
     */
    public String getWebBase() {
        return webBase;
    }

    public void setWebBase(String webBase) {
        this.webBase = webBase;
    }
    
    
    protected boolean parseCommandLine(String[] args) {
        if(args == null)
            return false;
        if( args.length <3){
            System.err.println("ERROR: Wrong input argument format!");
            return false;
        }
        
        this.bundleXml = args[0];
        this.webBase = args[1];
        
        
        // A failed namespace load is not checked, so this still returns true with namespacesMap
        // left null.
        generateNamespacesMap(args[2]);
        if(args.length>=4){
            buildTimeStamp =BuildTimeStampLoader.getBuildTimeStamp(args[3]);
        }
        
        return true;
    }
}
