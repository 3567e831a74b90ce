package com.ralrerix.web.objects;

/**
 * Filters and criteria have various boolean structures made of logical nodes.
 * Logical nodes have one or more children. At the bottom of the structure are
 * the value nodes. A value node is a node which has at the most one child, the
 * operand. No other type of node can appear as direct descendants of a logical
 * node. This class is for any WebNodeBase that is a value node.
 * 
 * 
 */
abstract class WebValueNodeImpl extends WebPromptableNodeImpl implements WebValueNode {

    /**
     * Constructs a WebValueNodeImpl object.
     * 
     * @param factory
     *            Factory used to create this node.
     * @param nodeType
     *            UFDssXMLClientNodeType value that specifies the type of node.
     * @param nodeSubType
     *            UFDssXMLClientSubNodeType value that specifies the sub-type of
     *            node.
     * @param nodeSource 
     *           The EnumDSSXMLClientNodeSource that tells where this node belongs to
     * @param expression
     *            WebExpressionImpl using this node.
     */
    WebValueNodeImpl(WebObjectsFactory factory,
            int nodeType, int nodeSubType, int nodeSource,
            WebExpressionImpl expression) {
        // The node type, sub-type and source are passed on unchanged. The superclass stores them.
        super(factory, nodeType, nodeSubType, nodeSource,
                expression);
    }

    /**
     * Returns the UFDssXMLTypeConstant values allowed as child-nodes for this
     * node.
     * 
     * @return Array containing the UFDssXMLTypeConstant values which specify
     *         the child-node types allowed for this node.
     */
    protected int[] getTypesAllowed() {
        // A value node may have at most one child, its operand. So this is the only child type it
        // allows, and any other node kind is rejected as a direct child.
        return new int[] { 1 }; // operand
    }

}
