package com.ralrerix.utils.config;

/**
 * A cache hint for an ClientSideLayout.  See {@link ConfigurationFilesCache} and {@link CacheHint}
 */
public class ClientSideLayoutCacheHint extends ConfigurationFilesCache.ConfigurationFileCacheHint {
    /** Client-side layout file suffix */
    private static final String CLIENT_SIDE_LAYOUT_SUFFIX = ".xml";
    
    /** Base path where client-side layout files are located */
    private static final String BASE_PATH = "/WEB-INF/xml/layoutsCS";
    
    /**
     * Creates a ClientSideLayoutCacheHint corresponding to the layout class name given
     * 
     * @param layoutClassName Fully qualified class name of the client-side layout to obtain hint from
     */
    public ClientSideLayoutCacheHint(String layoutClassName) {
        super();
        
        setPath(generateFilePath(layoutClassName));
        setConfigurationFileClass(ClientSideLayout.class);
        // The path and class must be set before this call, which builds the hint from them.
        calculateHint();
    }
    
    /**
     * Returns the path name of the layout file that is corresponding to the layout class name
     * given.
     * 
     * @param layoutClassName Fully qualified class name of the client-side layout
     * 
     * @return The complete path name of a given layout file.
     */
    private String generateFilePath(String layoutClassName) {
        // The extra capacity covers the added "/" and the ".xml" suffix.
        StringBuffer buf = new StringBuffer(layoutClassName.length() + BASE_PATH.length() + 5);

        String plugin = ClientSideLayouts.getPlugin(layoutClassName);
        
        String className = ClientSideLayouts.getLayoutClassName(layoutClassName);
        
        // The plugin prefix, or an empty string when there is none, comes before the base path.
        buf.append(plugin);
        
        // prepend the layout search path
        buf.append(BASE_PATH);
        buf.append("/");
        
        // class name is constructed just like Java convention.
        buf.append(className.replace('.', '/'));
        buf.append(CLIENT_SIDE_LAYOUT_SUFFIX);
        
        return buf.toString();
    }
    
}
