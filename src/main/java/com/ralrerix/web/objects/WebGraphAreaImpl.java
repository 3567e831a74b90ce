/*
 * Models one area of a graph image, filled from XML attributes by handleGraphArea, with its
 * tooltip, coordinates, shape, ids, drill map and hyperlinks. Control targeting is derived rather
 * than stored: getAxesBitMap turns the group and series ids, plus the view graph's series
 * orientation, into bits 1 and 2, and each bit is matched to the template axis with the same
 * number, whose units' controls with targets are reported by isLinkedToControl and getRWControls.
 * Template or property lookup failures are swallowed and give an empty or false answer.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.rw.RWControl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebGraphAreaImpl implements WebGraphArea
{

    private String tooltip;
    private String coordinates;
    private int shape;
    private int objectID;
    private int seriesID;
    private int groupID;
    private WebDrillMapImpl drillMap;
    /**
     * Source of the template and graph properties for control targeting; when null, getAxesBitMap
     * returns 0.
     */
    WebViewGraphImpl viewGraph; // package protected
    private boolean isInvalidSelectorArea;
    /**
     * -1 when absent; any value from 0 up makes isMetric true.
     */
    private int metricIndex;

    private List<WebHyperLinks> linksList;	
    
    WebGraphAreaImpl(WebObjectsFactory factory, WebViewGraphImpl webViewGraph)
    {
    	this.viewGraph = webViewGraph;
    	linksList = new ArrayList<>();
    }

    /** 
     * @see WebGraphArea#copy()
     */
    public WebGraphArea copy()
    {
        // The constructor does not use its factory argument, so null is passed. The clone shares
        // the same drill map and hyperlink list objects, so addHyperLinks on either copy is seen
        // by both.
        WebGraphAreaImpl dmClone = new WebGraphAreaImpl(null, this.viewGraph);
        dmClone.tooltip = this.tooltip;
        dmClone.coordinates = this.coordinates;
        dmClone.shape = this.shape;
        dmClone.objectID = this.objectID;
        dmClone.seriesID = this.seriesID;
        dmClone.groupID = this.groupID;
        dmClone.drillMap = this.drillMap;
        dmClone.isInvalidSelectorArea = this.isInvalidSelectorArea;
        dmClone.metricIndex = this.metricIndex;
        dmClone.linksList = this.linksList;

        return dmClone;
    }

    public int getShape()
    {
        return shape;
    }

    public String getCoordinates()
    {
        return coordinates;
    }

    public int getObjectID()
    {
        return objectID;
    }

    public int getGroupID()
    {
        return groupID;
    }

    public int getSeriesID()
    {
        return seriesID;
    }

    public String getToolTip()
    {
        return tooltip;
    }

    public WebDrillMap getDrillMap()
    {
        return drillMap;
    }
    
    public void addHyperLinks(WebHyperLinks hyperLinks){
    	linksList.add(hyperLinks);
    }
    
    public List<WebHyperLinks> getHyperLinks(){
    	return linksList;
    }
    
    public boolean isDrillable()
    {
        return drillMap != null;
    }

    public void setCoordinates(String coordinates)
    {
        this.coordinates = coordinates;
    }

    public boolean isMetric()
    {
        return metricIndex > -1;
    }

    void handleGraphArea(SAXSupport factory, String tag,
            AttributesXt attributes) throws SAXSupportException
    {
        this.tooltip = attributes.getValue("to");
        this.coordinates = attributes.getStrValue("co");
        this.shape = attributes.getIntValue("sh");
        this.objectID = attributes.getIntValue("goid");
        // Series, group and metric index fall back to -1, the value getAxesBitMap and isMetric
        // treat as absent.
        this.seriesID = attributes.getIntValue("gsid", -1);
        this.groupID = attributes.getIntValue("ggid", -1);
        this.isInvalidSelectorArea = attributes.getBoolValue("iisa", false);
        this.metricIndex = attributes.getIntValue("mix", -1);
    }

    void setDrillMapInternal(WebDrillMapImpl drillMap)
    {
        this.drillMap = drillMap;
    }

    /**
     * @see com.ralrerix.web.objects.WebGraphArea#isLinkedToControl()
     */
    public boolean isLinkedToControl()
    {
        if (this.isInvalidSelectorArea)
            return false;
        // Checks axis bit 1 against template axis 1 and bit 2 against axis 2; true if either axis
        // is both represented and has a unit whose control has targets.
        int axesBitMap = getAxesBitMap();
        return representsControlsForAxis(axesBitMap, 1, 1) ||
                representsControlsForAxis(axesBitMap, 2, 2);
    }

    /**
     * @see com.ralrerix.web.objects.WebGraphArea#getRWControls()
     */
    public Set<RWControl> getRWControls()
    {
        int axesBitMap = getAxesBitMap();
        Set<RWControl> controls = new HashSet<RWControl>();
        // A control reachable from both axes appears once, as the HashSet keeps only one of equal
        // elements.
        controls.addAll(getControlsForAxis(axesBitMap, 1, 1)); 
        controls.addAll(getControlsForAxis(axesBitMap, 2, 2));
        return controls;
    }

    // axisTypeBit is the axis bitmap value
    // axisId is the rw id of the axis
    private Set<RWControl> getControlsForAxis(int axesBitMap, int axisTypeBit, int axisId)
    {
        Set<RWControl> set = new HashSet<RWControl>();
        if (!axisRepresented(axesBitMap, axisTypeBit))
            return set;

        // A failed template lookup is treated like no template, so the set comes back empty.
        WebTemplate template = null;
        try
        {
            template = this.viewGraph.getTemplate();
        }
        catch (WebObjectsException e)
        {
            // do nothing; go straight out
        }
        
        if (template != null)
        {
            WebAxis axis = template.getAxis(axisId);
            int size = axis.size();
            for (int i = 0; i < size; i++)
            {
                WebTemplateUnit unit = axis.get(i);
                if (unit.getControl() != null && unit.getControl().hasTargets())
                {
                    set.add(unit.getControl());
                }
            }
        }
        
        return set;
    }
    
    // axisId is the rw id of the axis
    private boolean representsControlsForAxis(int axesBitMap, int axisTypeBit, int axisId)
    {
        return axisRepresented(axesBitMap, axisTypeBit) && hasControl(axisId);
    }

    // axisTypeBit is the bit set for a given axis and series type
    private boolean axisRepresented(int axesBitMap, int axisTypeBit)
    {
        // E.g. bitmap 3 with bit 2: 3 & 2 = 2, true; bitmap 1 with bit 2: 1 & 2 = 0, false.
        return (axesBitMap & axisTypeBit) == axisTypeBit;
    }

    // axisId is the template axis id
    private boolean hasControl(int axisId)
    {
        WebTemplate template = null;
        try
        {
            template = this.viewGraph.getTemplate();
        }
        catch (WebObjectsException e)
        {
            // do nothing; go straight out
        }
        
        if (template != null)
        {
            WebAxis axis = template.getAxis(axisId);
            int size = axis.size();
            for (int i = 0; i < size; i++)
            {
                WebTemplateUnit unit = axis.get(i);
                if (unit.getControl() != null && unit.getControl().hasTargets())
                {
                    // Stops at the first unit whose control has targets; unlike getControlsForAxis
                    // it collects nothing.
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * @see com.ralrerix.web.objects.WebGraphArea#getAxesBitMap()
     */
    public int getAxesBitMap()
    {
        int returnVal = 0;

        if (this.viewGraph == null || !this.viewGraph.isControlSupported())
            return returnVal;
        
        // unless either a group or series was specified, then will assume the datapixel is
        //  invalid as far as control targeting is concerned
        if (this.groupID == -1 && this.seriesID == -1)
            return returnVal;

        if (this.groupID > -1 && this.seriesID > -1)
        {
            // Both ids set gives 3, so both axes are represented.
            returnVal = 1 | 2;
        }
        else
        {
            // If getGraphProperties throws, returnVal stays 0, so no axis is represented.
            try
            {
                // With one id set, orientation picks the axis: e.g. group 4 and series -1 give 1
                // when series are by columns and 2 when by rows; series 0 and group -1 swap those
                // answers.
                boolean isByCols = this.viewGraph.getGraphProperties().isSeriesByColumns();
                if (isByCols)
                {
                    returnVal = this.groupID > -1 ? 1 : 2;
                }
                else
                {
                    returnVal = this.seriesID > -1 ? 1 : 2;
                }
            }
            catch (WebObjectsException e)
            {
                // do nothing, just leave the returnVal unset
            }
        }
        return returnVal;
    }
}
