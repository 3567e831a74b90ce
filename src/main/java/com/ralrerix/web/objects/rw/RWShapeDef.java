package com.ralrerix.web.objects.rw;

/**
 * The RWShapeDef defines how to display a node in the RW.
 */
public interface RWShapeDef extends RWFieldDef {
    
    /**
     * Get the shape of this node.
     *
     * @return type of shape
     */
    public int getShapeType();
    
    /**
     * Set the shape of this node.
     *
     * @param in type of shape
     */
    public void setShapeType(int type);

}
