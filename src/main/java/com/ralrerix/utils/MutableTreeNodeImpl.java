package com.ralrerix.utils;

/**
 * The MutableTreeNodeImpl class provides a default implementation of the
 * MutableTreeNode interface. The rules that define a node are enforced in this
 * implementation. The rules can not be modified.
 */
public class MutableTreeNodeImpl<T> extends GenericTreeNodeImpl<T> implements
    MutableTreeNode<T>
{

    // ------------------------------------------------------------------------
    //
    // CONSTANTS
    //
    // ------------------------------------------------------------------------

    private static final String CLASS_NAME =
        "com.ralrerix.utils.MutableTreeNodeImpl";

    // ------------------------------------------------------------------------
    //
    // CONSTRUCTORS
    //
    // ------------------------------------------------------------------------

    /**
     * Constructs a node with no name and with no value.
     */
    public MutableTreeNodeImpl()
    {
        super();
    }

    /**
     * Constructs a node with a name and with no value.
     *
     * @param name The node's name.
     */
    public MutableTreeNodeImpl(String name)
    {
        super(name);
    }

    /**
     * Constructs a node with a name and a value.
     *
     * @param name The node's name.
     * @param value The node's value.
     */
    public MutableTreeNodeImpl(String name, T value)
    {
        super(name, value);
    }

    // ------------------------------------------------------------------------
    //
    // METHODS
    //
    // ------------------------------------------------------------------------

    /**
     * Sets the name of the tree node.
     *
     * @param name The name of the tree node.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Sets the value of the tree node.
     *
     * @param value The value of the tree node.
     */
    public void setValue(T value)
    {
        this.value = value;
    }

    /**
     * Adds a child to the end of the list of children associated with the tree
     * node.
     * <p>
     * This method calls the {@link #add(MutableTreeNode, int)} with an index
     * equal to one more than the last index in the list of children.
     *
     * @param treeNode The child to add.
     */
    public void add(MutableTreeNode<T> treeNode)
    {
        if (children != null)
        {
            // Appending at children.size() is always within the bound accepted by add(treeNode,
            // index).
            add(treeNode, children.size());
        }
        else
        {
            add(treeNode, 0);
        }
    }

    /**
     * Adds a child at the given index in the list of children associated with
     * the tree node. If the child already has a parent, it is first removed
     * from that parent.
     *
     * @param treeNode The child to add.
     * @param index The index to set the child at.
     * @exception IllegalArgumentException Thrown when
     *            <ul>
     *            <li>The <code>treeNode</code> parameter is null.
     *            <li>The <code>treeNode</code> parameter is an ancestor of this
     *            tree node.
     *            </ul>
     * @exception ArrayIndexOutOfBoundsException Thrown when the
     *            <code>index</code> parameter is out of the bounds of acceptable
     *            indexes for this tree node.
     */
    public void add(MutableTreeNode<T> treeNode, int index)
        throws IllegalArgumentException,
        ArrayIndexOutOfBoundsException
    {
        final String methodName =
            "In " + CLASS_NAME + ".add: ";

        if (treeNode == null)
        {
            throw new IllegalArgumentException(methodName +
                "the \'treeNode\' argument must be non-null.");
        }

        // This rejects cycles: a node may not become a child of one of its own descendants.
        if (isNodeAncestor(treeNode))
        {
            throw new IllegalArgumentException(methodName +
                "the \'treeNode\' argument is an ancestor of this node.");
        }

        // The children list is created lazily, so it may be null before this call.
        ensureChildren();
        // An index equal to size is allowed and appends the child, so on an empty list only 0 is
        // valid.
        if (index < 0 || index > children.size())
        {
            throw new ArrayIndexOutOfBoundsException(
                methodName +
                    "the \'index\' argument is out of the bounds of an acceptable index for this node.");
        }

        // Re-parenting detaches the node from its old parent first, so a node is never listed
        // under two parents. The cast assumes the old parent is a MutableTreeNodeImpl.
        MutableTreeNodeImpl<T> oldParent = (MutableTreeNodeImpl<T>) treeNode.getParent();
        if (oldParent != null)
        {
            // When the old parent is this node, this removal shrinks children before the insert.
            // The index was checked against the larger size, so an index equal to the old size
            // is shifted down by one and still appends.
            if (oldParent == this && index == children.size())
            {
                index--;
            }
            oldParent.remove(treeNode);
        }

        ((GenericTreeNodeImpl<T>)treeNode).parent = this;

        // The parent link is set before the node is inserted into the list.
        children.add(index, treeNode);
    }

    /**
     * Removes the given node from the list of children associated with the tree
     * node.
     *
     * @param treeNode The node to remove.
     * @exception IllegalArgumentException Thrown when
     *            <ul>
     *            <li>The <code>treeNode</code> parameter is null.
     *            <li>The <code>treeNode</code> parameter is not a child of this
     *            tree node.
     *            </ul>
     */
    public void remove(MutableTreeNode<T> treeNode)
        throws IllegalArgumentException
    {
        final String methodName =
            "In " + CLASS_NAME + ".remove: ";

        if (treeNode == null)
        {
            throw new IllegalArgumentException(methodName +
                "The \'treeNode\' argument must be non-null.");
        }

        if (!isNodeChild(treeNode))
        {
            throw new IllegalArgumentException(methodName +
                "The \'treeNode\' argument must a child of this node.");
        }

        // The node was just confirmed as a child, so indexOf cannot return -1 here.
        remove(children.indexOf(treeNode));
    }

    /**
     * Removes the child at the given index from the list of children associated
     * with the tree node.
     *
     * @param index The index of the child to remove.
     * @return The node that was removed.
     * @exception ArrayIndexOutOfBoundsException Thrown when the
     *            <code>index</code> parameter is out of the bounds of acceptable
     *            indexes for this tree node.
     */
    public MutableTreeNode<T> remove(int index)
        throws ArrayIndexOutOfBoundsException
    {
        // An out-of-range index surfaces as the list's own exception.
        MutableTreeNode<T> removedNode = (MutableTreeNode<T>) children.remove(index);

        ((GenericTreeNodeImpl<T>)removedNode).parent = null;

        return removedNode;
    }
}
