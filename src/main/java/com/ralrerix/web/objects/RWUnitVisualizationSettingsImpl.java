/*
 * Exposes a unit's visualization settings as reads and writes of properties in the "Visualization"
 * section of the WebFormat passed to the constructor. Most setters write only when the property
 * already exists, so for a missing property the call does nothing and raises no error. Getters
 * fall back to "", 0 or false. Any WebObjectsException raised by the format is rethrown wrapped in
 * MSTRUncheckedException. The list of visualizations is stored as one comma-delimited string:
 * getVisualizationsList splits it, addToList appends a name not yet present, and removeFromList
 * rebuilds the string without the name. Images are not supported.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;

import java.util.StringTokenizer;

public class RWUnitVisualizationSettingsImpl
        extends AbstractVisualizationSettings {

    /**
     * A name that itself contains a comma would come back from getVisualizationsList as two
     * separate entries.
     */
    static final String VISUALIZATION_DELIMITER = ",";

    /**
     * Every property read and write in this class goes through this format.
     */
    protected WebFormat format;

    public RWUnitVisualizationSettingsImpl(WebFormat memberFormat) {
        super();
        this.format = memberFormat;
    }

    /**
     * Get the current mode
     *
     * @return the view mode, 0 if not set
     */
    public int getMode() {
        try {
            // The three-argument getIntValue supplies 0 when ViewMode is not set.
            return this.format
                    .getIntValue("Visualization",
                            "ViewMode",
                            0);
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    /**
     * Set the mode for this visualization
     */
    public void setMode(int viewMode) {
        try {
            // If ViewMode is absent the new mode is dropped silently and no property is created.
            if (this.format.hasProperty(
                    "Visualization",
                    "ViewMode")) {
                this.format.setValue("Visualization",
                        "ViewMode", viewMode);
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    /**
     * Check whether all visualizations are enabled
     *
     * @return true, if all visualizations are enabled
     */
    public boolean isEnabled() {
        boolean isEnabled = false;
        try {
            // getBoolValue is reached only when the property exists, so a missing property yields
            // false.
            if (this.format.hasProperty(
                    "Visualization",
                    "VisualizationsEnabled")) {
                isEnabled = this.format
                        .getBoolValue("Visualization",
                                "VisualizationsEnabled");
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
        return isEnabled;
    }

    /**
     * Enable or disable all visualizations
     * 
     * @param isEnabled
     *            - pass true, to enable all visualizations
     */
    public void setEnabled(boolean isEnabled) {
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "VisualizationsEnabled")) {
                this.format.setValue("Visualization",
                        "VisualizationsEnabled",
                        isEnabled);
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }

    }

    /**
     * Get the current selected visualization
     *
     * @return selected visualization
     */
    public String getSelectedVisualization() {
        // The empty string is returned both when the property is missing and when it is stored
        // empty; callers cannot tell the two apart.
        String visualization = "";
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "SelectedVisualization")) {
                visualization = this.format.getValue(
                        "Visualization",
                        "SelectedVisualization");
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
        return visualization;
    }

    /**
     * Set the currently selected visualization
     *
     * @param visualization
     *            - full name of one of the possible visualizations
     */
    public void setSelectedVisualization(String visualization) {
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "SelectedVisualization")) {
                this.format.setValue("Visualization",
                        "SelectedVisualization",
                        visualization);
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    /**
     * This and each device-specific getter and setter below repeat the same pattern, each bound to
     * its own property name: read with a "" fallback, and write only if the property exists.
     */
    @Override
    public String getSelectedIPhoneVisualization() {
        String visualization = "";
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "IPhoneVisualization")) {
                visualization = this.format.getValue(
                        "Visualization",
                        "IPhoneVisualization");
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
        return visualization;
    }

    @Override
    public void setSelectedIPhoneVisualization(String visualization) {
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "IPhoneVisualization")) {
                this.format.setValue("Visualization",
                        "IPhoneVisualization",
                        visualization);
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    @Override
    public String getSelectedAndroidVisualization() {
        String visualization = "";
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "APhoneVisualization")) {
                visualization = this.format.getValue(
                        "Visualization",
                        "APhoneVisualization");
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
        return visualization;
    }

    @Override
    public void setSelectedAndroidVisualization(String visualization) {
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "APhoneVisualization")) {
                this.format.setValue("Visualization",
                        "APhoneVisualization",
                        visualization);
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    @Override
    public String getSelectedAndroidTabletVisualization() {
        String visualization = "";
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "ATabletVisualization")) {
                visualization = this.format.getValue(
                        "Visualization",
                        "ATabletVisualization");
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
        return visualization;
    }

    @Override
    public void setSelectedAndroidTabletVisualization(String visualization) {
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "ATabletVisualization")) {
                this.format.setValue("Visualization",
                        "ATabletVisualization",
                        visualization);
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    @Override
    public String getSelectedIPadVisualization() {
        String visualization = "";
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "IPadVisualization")) {
                visualization = this.format.getValue(
                        "Visualization",
                        "IPadVisualization");
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
        return visualization;
    }

    @Override
    public void setSelectedIPadVisualization(String visualization) {
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "IPadVisualization")) {
                this.format.setValue("Visualization",
                        "IPadVisualization",
                        visualization);
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    @Override
    public String getFileName() {
        // As with the visualizations, a missing FileName property reads as "" and writes are
        // dropped.
        String fileName = "";
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "FileName")) {
                fileName = this.format.getValue(
                        "Visualization",
                        "FileName");
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
        return fileName;
    }

    @Override
    public void setFileName(String fileName) {
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "FileName")) {
                this.format.setValue("Visualization",
                        "FileName", fileName);
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    @Override
    public void setIncludeMDProps(String includeMDProps) {
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "IncludeMDProperties")) {
                this.format.setValue("Visualization",
						"IncludeMDProperties",
                        includeMDProps);
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    /**
     * setImage Not supported; the image is ignored.
     *
     * @param image
     */
    @Override
    public void setImage(String image) {
        ;
    }

    /**
     * getImage Not supported.
     *
     * @return always an empty string
     */
    @Override
    public String getImage() {
        // Returns "" rather than null, so callers can use the result without a null check.
        return "";
    }

    /**
     * Set visualization properties
     * 
     * @param properties
     *            - visualization properties
     */
    public void setProps(String properties) {
        try {
            // VisProps holds all visualization properties as one string. It is written whole, with
            // no merging of the old and new content.
            if (this.format.hasProperty(
                    "Visualization",
                    "VisProps")) {
                this.format.setValue("Visualization",
                        "VisProps", properties);
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    /**
     * Get visualization properties.
     */
    public String getProps() {
        String properties = "";
        try {
            if (this.format.hasProperty(
                    "Visualization",
                    "VisProps")) {
                properties = this.format.getValue(
                        "Visualization",
                        "VisProps");
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
        return properties;
    }

    @Override
    public void addToList(String fullName) {
        // null here means the stored list is empty or absent.
        String[] existingList = getVisualizationsList();
        boolean isAlreadyContained = false;
        boolean isEmpty = true;

        if (existingList != null) {
            // A zero-length array arises when the stored string holds only delimiters. Example:
            // for ",," the tokenizer yields no tokens, isEmpty is true, and the new value becomes
            // just fullName, replacing ",,".
            isEmpty = (existingList.length == 0);
            // check if the item is already in the list
            for (int i = 0; i < existingList.length; i++) {
                // The loop does not stop at a match, but the outcome is the same. The check is
                // exact and case-sensitive.
                if (fullName.equals(existingList[i])) {
                    isAlreadyContained = true;
                }
            }
        }

        String newList;
        if (!isAlreadyContained) {
            newList = "";
            try {
                // If VisualizationList is absent, the name is not stored at all.
                if (this.format.hasProperty(
                        "Visualization",
                        "VisualizationList")) {

                    // Example: with "a,b" stored, adding "c" stores "a,b,c". With nothing stored,
                    // adding "c" stores "c". The raw stored string is extended, not a rejoin of
                    // the tokens, so stray delimiters in it are kept.
                    if (!isEmpty) {
                        newList = this.format.getValue(
                                "Visualization",
                                "VisualizationList");
                        newList += VISUALIZATION_DELIMITER + fullName;
                    } else {
                        newList += fullName;
                    }

                    this.format.setValue("Visualization",
                            "VisualizationList",
                            newList);
                }
            } catch (WebObjectsException e) {
                throw new MSTRUncheckedException(e);
            }
        }

    }

    @Override
    public void removeFromList(String fullName) {
        try {
            // remove the item from the list
            String newList = removeFromList(fullName,
                    getVisualizationsList());
            // There was something to remove AND there was a change
            if (newList != null) {
                // This write has no hasProperty check. It is reached only when the list held
                // fullName, and that requires a non-empty stored value.
                this.format.setValue("Visualization",
                        "VisualizationList",
                        newList);
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    /**
     * Returns null when the list is null or lacks fullName, which tells the caller not to write.
     * Otherwise it returns the rejoined list with every occurrence removed. Example: ["a","b","a"]
     * without "a" gives "b", and ["a"] without "a" gives "" (empty, not null), so the stored list
     * is cleared.
     */
    static String removeFromList(String fullName, String[] existingList) {
        if (existingList != null) {
            boolean removed = false;
            StringBuffer newList = new StringBuffer();
            for (int i = 0; i < existingList.length; i++) {
                if (fullName.equals(existingList[i])) {
                    removed = true;
                } else {
                    // A delimiter goes before each kept item except the first. Example: keeping
                    // "b" and "c" builds "b,c" with no leading comma.
                    if (newList
                            .length() > 0)
                    {
                        newList.append(VISUALIZATION_DELIMITER);
                    }
                    newList.append(existingList[i]);
                }
            }
            if (removed) {
                return newList.toString();
            }
        }
        return null;
    }

    @Override
    public void clearList() {
        try {
            // Clearing stores an empty string, which getVisualizationsList then reports as null.
            if (this.format.hasProperty(
                    "Visualization",
                    "VisualizationList")) {

                this.format.setValue("Visualization",
                        "VisualizationList", "");
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }

    }

    @Override
    public String[] getVisualizationsList() {

        String[] list = null;
        String existingList = this.format.getValue(
                "Visualization",
                "VisualizationList", "");

        // An empty or unset value returns null, not an empty array, so callers must check for
        // null, as addToList and removeFromList do.
        if (StringUtils.isNotEmpty(existingList)) {
            // StringTokenizer skips empty tokens and does not trim. Example: "a,,b" gives
            // ["a","b"], and "a, b" gives ["a"," b"].
            StringTokenizer tokenizer = new StringTokenizer(existingList,
                    VISUALIZATION_DELIMITER);
            // countTokens is taken before any token is read, so the array size matches the number
            // of tokens the loop fills.
            list = new String[tokenizer.countTokens()];

            int index = 0;
            while (tokenizer.hasMoreElements()) {
                list[index] = (String) tokenizer.nextElement();
                index++;
            }
        }

        return list;
    }

}
