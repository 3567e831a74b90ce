package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWControl;

import java.util.List;
import java.util.Set;

/**
 * One clickable region of a graph image. It gives the shape and coordinates, the ids of the
 * object, series and group it covers, and its drill and hyperlink targets.
 */
public interface WebGraphArea
{

    public abstract int getShape();

    public abstract String getCoordinates();

    public abstract void setCoordinates(String s);

    public abstract int getObjectID();

    public abstract int getSeriesID();

    public abstract int getGroupID();

    public abstract String getToolTip();

    /**
     * Null when the area cannot be drilled; see isDrillable.
     */
    public abstract WebDrillMap getDrillMap();

    public abstract void addHyperLinks(WebHyperLinks weblinks);

    /**
     * Returns the area's own list, so adding to it has the same effect as addHyperLinks.
     */
    public abstract List<WebHyperLinks> getHyperLinks();

    public abstract boolean isDrillable();
    
    /**
    * Determines if this graph area will affect a control.
    * @return true if getRWControls() or a drill through with control selection 
    * will end up affecting a control. false if the graph area has no affect 
    * on a control.
    */
    public abstract boolean isLinkedToControl();
    
    /**
     * Gets the bit map that represents the axis
     * and series which make up the coordinates of this shape.
     * @return the bit map.
     */
    public abstract int getAxesBitMap();

    /**
     * Provides a set of controls this shape will target.
     * @return a set of controls; may be empty.
     */
    public abstract Set<RWControl> getRWControls();
    
    /**
     * Determines if this shape represents a metric shape.
     * @return true if this shape represents a metric.
     */
    public abstract boolean isMetric();

    /**
     * Copies the web GraphArea.
     * 
     * @return The new <code>WebGraphArea</code> object.
     */
    public abstract WebGraphArea copy();
}
