package com.ralrerix.web.objects;

/**
 * Read-only view of a template dimension's attribute and where it sits on the axis.
 */
public interface WebTemplateDimension {


    /**
     *  Returns an <code>WebObjectInfo</code> object representing the
     *  Attribute of the dimension displayed at this position on the axis
     *
     *  @return <code>WebObjectInfo</code> object
     */
    public abstract WebObjectInfo getDimensionInfo();

    /**
     *  Returns the index of the axis position
     *
     *  @return axis position for this dimension
     */
    public abstract int getAxisIndex();

    /**
     *  Returns the position on the axis
     *
     *  @return axis position for this dimension
     */
    public abstract int getPosition();
    
}
