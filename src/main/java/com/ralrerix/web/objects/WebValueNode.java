package com.ralrerix.web.objects;

/**
 * Filters and criteria have various boolean structures made of logical nodes.
 * Logical nodes have one or more children. At the bottom of the structure are
 * the value nodes. A value node is a node which has at the most one child, the
 * operand. No other type of node can appear as direct descendants of a logical
 * node. This interface is for any WebNodeBase that is a value node.
 * 
 * 
 */
public interface WebValueNode extends WebPromptableNode {

    /**
     * Returns the target for this value node.
     * 
     * @return String containing the value node target.
     */
    public String getValue();

    /**
     * @param value String containing the target for this value node.
     */
    public void setValue(String value);

}
