package com.ralrerix.utils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A PreorderEnumeration enumerates the FlattenedTreeNodes of a tree or subtree
 * using a preorder traversal. During traversal every node in the tree/subtree
 * is visited once. After the enumeration is done the following statements
 * apply to every node in the tree/subtree:
 * 
 * <pre>
 * 
 *     (1) The tree node appears in the enumeration before its children.
 *     (2) If the tree node has a next sibling, the tree node and all of its
 *         descendants appear in the enumeration before its next sibling.
 * 
 * </pre>
 */
public class PreorderEnumeration extends FlattenedEnumerationBase implements Enumeration
{

    public PreorderEnumeration(GenericTreeNode root)
    {
        super(root);
    }

    public PreorderEnumeration(Vector enumVec)
    {
        super(enumVec);
    }

    public boolean hasMoreElements()
    {
        // The stack only ever holds enumerations with elements left, because exhausted ones are
        // popped in nextElement. That makes checking the top element enough.
        return (nodeStack.empty() == false && ((Enumeration)nodeStack.peek()).hasMoreElements());
    }

    /*
     * nextElement takes the next node from the enumeration on top of the stack and returns it as a
     * FlattenedTreeNode. An exhausted enumeration is popped off the stack; if the node has children, an
     * enumeration of them is pushed so they are visited next.
     */
    public Object nextElement()
    {
        FlattenedTreeNodeImpl result;

        Enumeration childrenEnum = (Enumeration)nodeStack.peek();
        // The location stack runs in lockstep with the node stack: each children enumeration has a
        // matching enumeration of position strings.
        Enumeration positionEnum = (Enumeration)locationStack.peek();
        GenericTreeNode nextTreeNode = (GenericTreeNode)childrenEnum.nextElement();
        String position = (String)positionEnum.nextElement();
        Enumeration nextTreeNodeEnum = nextTreeNode.getChildren();
        GenericTreeNode parentNode = null;

        // The root of the traversal gets no parent, even if it has one in the wider tree.
        if (isRootNode(nextTreeNode) == false)
        {
            parentNode = nextTreeNode.getParent();
        }

        // The exhausted enumeration is popped before the children are pushed, so the children are
        // visited next and the remaining siblings after them, which gives preorder.
        if (childrenEnum.hasMoreElements() == false)
        {
            nodeStack.pop();
            locationStack.pop();
        }

        if (nextTreeNodeEnum.hasMoreElements())
        {
            nodeStack.push(nextTreeNodeEnum);

            // setup the location Enumeration for the next node.
            locationStack.push(getLocationEnum(position, nextTreeNode.getChildCount()));
        }

        result = new FlattenedTreeNodeImpl(nextTreeNode, position, parentNode);

        return result;
    }

}
