package com.ralrerix.web.objects;

/**
 * Visualization choices for a view: a general selection plus one selection per device, an enabled
 * flag, a mode, and a comma-separated list of visualization keys.
 */
public interface WebVisualizationSettings {

    public int getMode();

    public void setMode(int mode);
        
    public boolean isEnabled();
    
    public void setEnabled(boolean enable);
    
    /**
     * Implementations may return an empty string, rather than null, when nothing is selected.
     */
    public String getSelectedVisualization();
    
    public void setSelectedVisualization(String visualizationKey);
    
    public String getFileName();
    
    public void setFileName(String fileName);
    
    /**
     * May return null when the list is empty. Callers must null-check before iterating.
     */
    public String[] getVisualizationsList();
    
    /**
     * Adding a key that is already listed has no effect.
     */
    public void addToList(String visualizationKey);
    
    /**
     * Removing a key that is not listed leaves the stored list untouched.
     */
    public void removeFromList(String visualizationKey);
    
    public void clearList();
    
    public void setIncludeMDProps(String includeMDProps);
        
    public void setImage(String base64Image);
      
    public String getImage();
    
    public void setProps(String visualizationProps);
    
    public String getProps();
    
    /**
     * @return the selectedIPadVisualization
     */
    public String getSelectedIPadVisualization();

    /**
     * @param selectedIPadVisualization the selectedIPadVisualization to set
     */
    public void setSelectedIPadVisualization( String selectedIPadVisualization );

    /**
     * @return the selectedIPhoneVisualization
     */
    public String getSelectedIPhoneVisualization();

    /**
     * @param selectedIPhoneVisualization the selectedIPhoneVisualization to set
     */
    public void setSelectedIPhoneVisualization( String selectedIPhoneVisualization );
    
    
    /**
     * @return the selectedAndroidVisualization
     */
    public String getSelectedAndroidVisualization(); // Gets APhone Visualization Key

    /**
     * @param selectedAndroidVisualization the selectedAndroidVisualization to set
     */
    public void setSelectedAndroidVisualization( String selectedAndroidVisualization); // Sets APhone Visualization Key
    
    /**
     * @return the selectedAndroidTabletVisualization
     */
    public String getSelectedAndroidTabletVisualization(); // Gets ATablet Visualization Key

    /**
     * @param selectedAndroidTabletVisualization the selectedAndroidTabletVisualization to set
     */
    public void setSelectedAndroidTabletVisualization( String selectedAndroidTabletVisualization);  // Sets ATablet Visualization Key
    
}
