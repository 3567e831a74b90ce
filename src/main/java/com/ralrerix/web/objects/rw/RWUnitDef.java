/*
 * Contract for a unit definition placed in a section definition. It gives access to the unit's
 * type, key, owning definition and parent section, sibling navigation and visibility. It inherits
 * a thresholds container and adds threshold lookup by index and by id. Formats are reachable by
 * parameter string or by format type code, and flushFormatChanges takes a flag about clearing the
 * header cache.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.FilterDetailsFormatting;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebTheme;
import com.ralrerix.web.objects.WebThresholdsContainer;

import java.util.List;

public interface RWUnitDef extends WebThresholdsContainer {

    
    int getType();

    
    String getKey();
    
    RWDefinition getRwDefinition();

    RWSectionDef getParent();
    
    
    // properties
    
    WebFormat getFormat();

    /**
     * Can throw WebObjectsException, as the visibility accessors can.
     */
    void copyFormat(RWUnitDef unit) throws WebObjectsException;

    boolean isFirst();

    boolean isLast();

    RWUnitDef nextSibling();

    RWUnitDef prevSibling();
    
    boolean isVisible() throws WebObjectsException;
    
    void setVisible(boolean visible) throws WebObjectsException;

    
    // thresholds
    
    void revertToFormatDefaults();
    
    int getThresholdCount();

    RWThreshold getThreshold(int index);

    RWThreshold getThreshold(String id);

    WebFormat getFormat(String parameter);

    
    // other
    
    String getName();

    void setName(String name);

    int[] getFormatTypes();

    /**
     * The format type codes for this overload come from getFormatTypes.
     */
    WebFormat getFormat(int formatType);

    String getKeyContext();
    
    FilterDetailsFormatting getFilterDetailsFormatting();
    
    String getTreeType();

    RWControlGroupBys getElementControlGroupBys();

    List getAllControlGroupBys();
    
    
    void flushFormatChanges(boolean clearHeaderCache);

    
    //Get the theme object associated with the related VC
    WebTheme getTheme();

}
