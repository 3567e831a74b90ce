/*
 * Presents the visualization settings held in a WebPropertySet: each accessor looks up a named
 * property on every call and reads or writes its string value. The enabled flag is stored as "-1"
 * or "0". The visualization list is stored as one comma-separated string: getVisualizationsList
 * splits it, and addToList and removeFromList rebuild it. The image is the only setting kept in
 * this object instead of in the property set. Getters return "" when a property is absent. The
 * general setters then do nothing, but the four device-specific setters log and throw.
 * generateAbbreviation joins the main selection and the four device selections into one
 * '|'-separated string.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

import java.util.StringTokenizer;

public class WebVisualizationSettingsImpl extends AbstractVisualizationSettings {

    
    private static final String CLASS_NAME = "com.ralrerix.web.objects.WebVisualizationSettingsImpl";
    
    /**
     * Backing store for every setting except the image; values are looked up by name each time, so
     * there is no local copy that could go stale.
     */
    private WebPropertySet visualizationProps;
    
    /**
     * Kept only in memory on this object; it is never written to the property set.
     */
    private String _image;
    
    WebVisualizationSettingsImpl(WebPropertySet visualizationProps) {
        this.visualizationProps = visualizationProps;
    }
    
    /**
     * Parses the stored ViewMode text, so "3" gives 3. Text that is not a number, or a null value
     * (Integer.parseInt throws NumberFormatException for null), gives 0.
     */
    public int getMode() {
        
        String modeStr = this.visualizationProps.findItemByName("ViewMode").getValue();
        
        int mode = 0;
        try {
            mode = Integer.parseInt(modeStr);
        } catch(NumberFormatException e) {
            // a non-numeric mode falls back to 0
        }
        return mode;
    }

    public void setMode(int mode) {

        WebProperty modeProp = this.visualizationProps.findItemByName("ViewMode");
        if(modeProp != null) {
            modeProp.setValue(String.valueOf(mode));
        }
    }

    public boolean isEnabled() {

        return isEnabled(this.visualizationProps);
    }
    
    /**
     * Static so it can test any property set. Only the exact value "-1" counts as enabled: "1",
     * "0" or a missing property all give false.
     */
    static boolean isEnabled(WebPropertySet properties) {
        
        boolean isEnabled = false;
        
        WebProperty enabledProp = properties.findItemByName("VisualizationsEnabled");
        
        if(enabledProp != null) {
            isEnabled = "-1".equals(enabledProp.getValue());
        }
        
        return isEnabled;
    }
    
    /**
     * Writes "-1" or "0" so that isEnabled reads the flag back; nothing happens when the property
     * is absent.
     */
    public void setEnabled(boolean isEnable) {

        WebProperty enabledProp = this.visualizationProps.findItemByName("VisualizationsEnabled");
        if(enabledProp != null) {
            if(isEnable) {
                enabledProp.setValue("-1");
            } else {
                enabledProp.setValue("0");
            }
        }
    }

    /**
     * Returns "" when the property is absent, which generateAbbreviation treats as no selection.
     */
    public String getSelectedVisualization() {

        WebProperty selectedVis = this.visualizationProps.findItemByName("SelectedVisualization");
        String selectedVisualization = "";
        if(selectedVis != null) {
            selectedVisualization = selectedVis.getValue();
        }
        return selectedVisualization;
    }

    public void setSelectedVisualization(String selectedVisualization) {

        WebProperty selectedVis = this.visualizationProps.findItemByName("SelectedVisualization");
        if(selectedVis != null) {
            selectedVis.setValue(selectedVisualization);
        }
    }
    
    public String getSelectedIPhoneVisualization() {

        WebProperty selectedIPhoneVis = this.visualizationProps.findItemByName("IPhoneVisualization");
        String selectedVisualization = "";
        if(selectedIPhoneVis != null) {
            selectedVisualization = selectedIPhoneVis.getValue();
        }
        return selectedVisualization;
    }

    /**
     * Unlike the general setters, a missing property here is logged at SEVERE and then raised as
     * IllegalArgumentException. The log entry uses the method label "getPropDefImplNoNull".
     */
    public void setSelectedIPhoneVisualization(String iPhoneVisualization) {

        WebProperty iPhoneVis = this.visualizationProps.findItemByName("IPhoneVisualization");
        if(iPhoneVis != null) {
            iPhoneVis.setValue(iPhoneVisualization);
        } else {
            final IllegalArgumentException iae = new IllegalArgumentException(
                            "Property with name of IPhoneVisualization is not found.");
            
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "getPropDefImplNoNull", "EXCEPTION", iae);
            
            throw iae;
        }
    }
    
    public String getSelectedIPadVisualization() {

        WebProperty selectedIPadVis = this.visualizationProps.findItemByName("IPadVisualization");
        String selectedIPadVisualization = "";
        if(selectedIPadVis != null) {
            selectedIPadVisualization = selectedIPadVis.getValue();
        }
        return selectedIPadVisualization;
    }

    /**
     * Same pattern as the iPhone setter: a missing IPadVisualization property is logged and then
     * thrown.
     */
    public void setSelectedIPadVisualization(String iPadVisualization) {

        WebProperty iPadVis = this.visualizationProps.findItemByName("IPadVisualization");
        if(iPadVis != null) {
            iPadVis.setValue(iPadVisualization);
        } else {
            final IllegalArgumentException iae = new IllegalArgumentException(
                            "Property with name of IPadVisualization is not found.");
            
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "getPropDefImplNoNull", "EXCEPTION", iae);
            
            throw iae;
        }
    }
    public String getSelectedAndroidVisualization() {

        WebProperty selectedAndroidVis = this.visualizationProps.findItemByName("APhoneVisualization");
        String selectedVisualization = "";
        if(selectedAndroidVis != null) {
            selectedVisualization = selectedAndroidVis.getValue();
        }
        return selectedVisualization;
    }

    /**
     * Writes APhoneVisualization; a missing property is logged at SEVERE and thrown as
     * IllegalArgumentException.
     */
    public void setSelectedAndroidVisualization(String androidVisualization) {

        WebProperty androidVis = this.visualizationProps.findItemByName("APhoneVisualization");
        if(androidVis != null) {
            androidVis.setValue(androidVisualization);
        } else {
            final IllegalArgumentException iae = new IllegalArgumentException(
                            "Property with name of APhoneVisualization is not found.");
            
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "getPropDefImplNoNull", "EXCEPTION", iae);
            
            throw iae;
        }
    }
    
    public String getSelectedAndroidTabletVisualization() {

        WebProperty selectedAndroidTabletVis = this.visualizationProps.findItemByName("ATabletVisualization");
        String selectedTabletVisualization = "";
        if(selectedAndroidTabletVis != null) {
            selectedTabletVisualization = selectedAndroidTabletVis.getValue();
        }
        return selectedTabletVisualization;
    }

    /**
     * Writes ATabletVisualization, with the same log-and-throw handling when the property is
     * absent.
     */
    public void setSelectedAndroidTabletVisualization(String androidTabletVisualization) {

        WebProperty androidTabletVis = this.visualizationProps.findItemByName("ATabletVisualization");
        if(androidTabletVis != null) {
            androidTabletVis.setValue(androidTabletVisualization);
        } else {
            final IllegalArgumentException iae = new IllegalArgumentException(
                            "Property with name of ATabletVisualization is not found.");
            
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "getPropDefImplNoNull", "EXCEPTION", iae);
            
            throw iae;
        }
    }

    public String getFileName() {

        WebProperty fileNameProp = this.visualizationProps.findItemByName("FileName");
        String fileNameVal = "";
        if(fileNameProp != null) {
            fileNameVal = fileNameProp.getValue();
        }
        return fileNameVal;
    }

    public void setFileName(String fileName) {
        
        WebProperty fileNameProp = this.visualizationProps.findItemByName("FileName");
        if(fileNameProp != null) {
            fileNameProp.setValue(fileName);
        }
    }
    
    public void setIncludeMDProps(String includeMDProps) {
        
        WebProperty includeMDPropsProp = this.visualizationProps.findItemByName("IncludeMDProperties");
        if(includeMDPropsProp != null) {
            includeMDPropsProp.setValue(includeMDProps);
        }
    }
    
    /**
     * Only the field changes; the value is not written to the visualization properties.
     */
    public void setImage(String base64Image) {
        
        this._image = base64Image;
    }
    
    public String getImage() {
        
        return this._image;
    }
    
    public String getProps() {
        
        WebProperty visProps = this.visualizationProps.findItemByName("VisProps");
        String vizpropsVal = "";
        if(visProps != null) {
            vizpropsVal = visProps.getValue();
        }
        return vizpropsVal;
    }
    
    public void setProps(String props) {
        
        WebProperty visProps = this.visualizationProps.findItemByName("VisProps");
        if(visProps != null) {
            visProps.setValue(props);
        }
    }
    
    /**
     * Appends the key unless an exact match is already present. Example: "a,b" plus "c" gives
     * "a,b,c", while adding "a" leaves it unchanged. When the parsed list is null or empty, the
     * stored value is replaced by the key alone, so no leading comma is written.
     */
    public void addToList(String visualizationKey) {
        
        String[] visKeyList = getVisualizationsList();
        boolean doesVizKeyExist = false;
        boolean isEmpty = true;
        if(visKeyList != null) {
            isEmpty = visKeyList.length == 0;
            for(int i = 0; i < visKeyList.length; i++) {
                if(visualizationKey.equals(visKeyList[i])) {
                    doesVizKeyExist = true;
                }
            }
        }
        
        if(doesVizKeyExist == false) {
            WebProperty vizList = this.visualizationProps.findItemByName("VisualizationList");
            String listStr = "";
            if(vizList != null) {
                if(isEmpty) {
                    listStr = visualizationKey;
                } else {
                    // Appends to the raw stored text, not to the parsed tokens, so existing
                    // separators are kept as they are.
                    listStr = vizList.getValue() + ',' + visualizationKey;
                }
                vizList.setValue(listStr);
            }
        }
    }
    
    /**
     * Writes back only when removeFromList reports a change; a null result leaves the property
     * untouched.
     */
    public void removeFromList(String visualizationKey) {
        
        String[] oldKeysArr = getVisualizationsList();
        
        String modifiedList = removeFromList(visualizationKey, oldKeysArr);
        if(modifiedList != null) {
            WebProperty vizList = this.visualizationProps.findItemByName("VisualizationList");
            if(vizList != null) {
                vizList.setValue(modifiedList);
            }
        }
    }
    
    /**
     * Rebuilds the list without any occurrence of the key. Example: ["a","b","a"] minus "a" gives
     * "b", and removing the only element gives "". It returns null when the list is null or the
     * key is not found.
     */
    static String removeFromList(String visualizationKey, String[] visualizationsList) {
        
        boolean removed = false;
        
        if(visualizationsList != null) {
            StringBuffer buffer = new StringBuffer();
            
            for(int i = 0; i < visualizationsList.length; i++) {
                String curVisKey = visualizationsList[i];
                if(visualizationKey.equals(curVisKey)) {
                    removed = true;
                } else {
                    if(buffer.length() > 0) {
                        buffer.append(",");
                    }
                    buffer.append(visualizationsList[i]);
                }
            }
            
            if(removed) {
                return buffer.toString();
            }
        }
        
        return null;
    }
    
    /**
     * Stores "", which getVisualizationsList then reports as null, not as an empty array.
     */
    public void clearList() {
        WebProperty vizList = this.visualizationProps.findItemByName("VisualizationList");
        if(vizList != null) {
            vizList.setValue("");
        }
    }
    
    /**
     * Returns null, never an empty array, when the property is absent or its value is empty.
     * StringTokenizer skips empty tokens, so "a,,b" gives ["a","b"], and countTokens sizes the
     * array before the tokens are read.
     */
    public String[] getVisualizationsList() {
        String[] list = null;
        
        WebProperty vizList = this.visualizationProps.findItemByName("VisualizationList");
        if(vizList != null) {
            String listStr = vizList.getValue();
            if(StringUtils.isNotEmpty(listStr)) {
                StringTokenizer tokenizer = new StringTokenizer(listStr, ",");
                int numTokens = tokenizer.countTokens();
                list = new String[numTokens];
                int index = 0;
                while(tokenizer.hasMoreElements()) {
                    list[index] = (String) tokenizer.nextElement();
                    index++;
                }
            }
        }
        
        return list;
    }
    
    /**
     * Always produces five segments joined by four '|'. The first segment is mode^key, and only
     * when a selection exists and the flag is enabled. The device segments are 70 to 73 followed
     * by ^key and do not depend on the flag. Example: enabled, mode 2, selection "k", iPad "p" and
     * the others empty gives "2^k||71^p||".
     */
    protected String generateAbbreviation() {
        
        StringBuilder sb = new StringBuilder();
        
        String selectedVisualization = getSelectedVisualization();
        if(StringUtils.isNotEmpty(selectedVisualization) && isEnabled()) {
            sb.append(getMode())
                .append('^')
                .append(selectedVisualization);
        }

        sb.append('|');
        String selectedIPhone = getSelectedIPhoneVisualization();
        if(StringUtils.isNotEmpty(selectedIPhone)) {
            sb.append("70") // the device ID 
                .append('^')
                .append(selectedIPhone);
        }
        
        sb.append('|');
        String selectedIPad = getSelectedIPadVisualization();
        if(StringUtils.isNotEmpty(selectedIPad)) {
            sb.append("71") // the device ID 
                .append('^')
                .append(selectedIPad);
        }
        
        sb.append('|');
        String selectedAPhone = getSelectedAndroidVisualization();
        if(StringUtils.isNotEmpty(selectedAPhone)) {
            sb.append("72") // the device ID 
            .append('^')
            .append(selectedAPhone);
        }
                
        sb.append('|');
        String selectedATablet = getSelectedAndroidTabletVisualization();
        if(StringUtils.isNotEmpty(selectedATablet)) {
          sb.append("73") // the device ID 
          .append('^')
          .append(selectedATablet);
        }
        
        return sb.toString();
    }
}
