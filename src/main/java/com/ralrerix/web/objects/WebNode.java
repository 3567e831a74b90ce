package com.ralrerix.web.objects;

/**
 * An interface representing a node in an expression tree. 
 */
public interface WebNode {
	/**
	 * Gets unique key of this node.
	 * @return The key of this node.
	 */
	public int getKey();
	
	/**
	 * Gets the dss expression type of this expression node if it is an dss expression node.
	 * @return The dss expression type of this expression node.
	 */
	public int getExpressionType();
	
	/**
	 * Sets the dss expression type of this expression node if it is an dss expression node.
	 * @param type The dss expression type of this expression node.
	 */
	public void setExpressionType(int type);
	
	/**
	 * Gets the node type  of this node.
	 * @return The node type  of this node.
	 */
	public int getNodeType();
	
	/**
	 * Gets the data type of this node.
	 * @return The data type of this node.
	 * @see EnumDSSDataTypes 
	 */
	public int getDataType();

	/**
	 * Sets the data type of this node.
	 * @param type The data type of this node.
	 * @see EnumDSSDataTypes 
	 */	
	public void setDataType(int type);
	
	
	/**
	 * Gets the dimensionality type  of this node.
	 * @return The dimensionality type  of this node.
	 */
	public int getDimensionalityType();
	
	/**Sets the dimensionality. */
	public void setDimensionalityType(int dimensionalityType);
	
	/**
	 * Gets the dimensionality  of this node.
	 * @return The dimensionality  of this node.
	 */
	public WebDimty getDimensionality();
	
	/**
	 * Gets the ucflag for metric node.
	 * @return The ucflag for metric node.
	 */
	public int getUCFlag();
	/**
	 * Sets the ucflag for metric node.
	 * @param flag The new ucflag for metric node.
	 */
	public void setUCFlag(int flag);
	/**
	 * Returns the display name of this node.
	 * @return The display name of this node.
	 */
	public String getDisplayName();
	
	/**
	 * Sets the display name of this node.
	 * @param name The new display name of this node.
	 */
	public void setDisplayName(String name);
	
	/** Does this have child nodes. */
	public boolean hasChildNodes();
	
	/**
	 * Gets the number of child nodes of this node.
	 * @return The number of child nodes of this node.
	 */
	public int getChildCount();
	
	/**
	 * Gets the first child node of this node.
	 * @return The first child node of this node.
	 */
	public WebNode getFirstChild();
	/**
	 * Gets the last child node of this node.
	 * @return The last child node of this node.
	 */
	public WebNode getLastChild();
	/**
	 * Gets the child node at the specified zero-based index from the first child.
	 * @param index The index of the child node.
	 * @throws IndexOutOfBoundsException index is out of range. 
	 * @return The child node at the specified index.
	 */
	public WebNode getChild(int index)
		throws IndexOutOfBoundsException;
	/**
	 * Gets the parent node of this node.
	 * @return The parent node of this node.
	 */
	public WebNode getParent();
	/**
	 * Gets the child node directly before this node. 
	 * @return The child node directly before this node.
	 */
	public WebNode getPreviousSibling();
	/**
	 * Gets the child node directly following this node.
	 * @return The child node directly following this node.
	 */
	public WebNode getNextSibling();
	
	/**
	 * Appends a duplicate of the target node to the end of this node. 
	 * @param newChild The node to append to this node.
	 * @throws IllegalArgumentException newChild is null.
	 */
	public void appendChild(WebNode newChild)
		throws IllegalArgumentException;
	/**
	 * Duplicates newChild and inserts the duplicate before the refChild.  
	 * @param newChild The new node to put in the child list.
	 * @param refChild The node before which the new node must be inserted.
	 * @throws IllegalArgumentException newChild is null.
	 */
	public void insertBefore(WebNode newChild, WebNode refChild)
		throws IllegalArgumentException;
	/**
	 * Duplicates newChild and inserts the duplicate after the refChild. 
	 * @param newChild The new node to put in the child list.
	 * @param refChild The node after which the new node must be inserted.
	 * @throws IllegalArgumentException newChild is null.
	 */
	public void insertAfter(WebNode newChild, WebNode refChild)
		throws IllegalArgumentException;
	/**
	 * Replaces the child node oldChild with a duplicate of newChild. 
	 * @param newChild The new node to put in the child list.
	 * @param oldChild The node being replaced in the list.
	 * @throws IllegalArgumentException newChild is null.
	 */
	public void replaceChild(WebNode newChild, WebNode oldChild)
		throws IllegalArgumentException;
	/**
	 * Removes the child node indicated by oldChild from the list of children.
	 * @param oldChild The node being removed.
	 * @throws IllegalArgumentException oldChild is null.
	 */
	public void removeChild(WebNode oldChild)
		throws IllegalArgumentException;

	/**
	 * Removes all the child nodes of this node.
	 */
	public void clear();

	/**
	 * Gets the extra tag information of this node. 
	 * @return The tag information of this node.
	 */
	public String getTag();
	
	/**
	 * Sets the extra tag information of this node.
	 * @param tag The new tag information of this node.
	 */
	public void setTag(String tag);
	
    /** 
     * Indicates a cancelled prompt occurs in the tree. 
     * "false" unless during load of an XML that contains
     * a cancelled prompt.
     */
    public boolean isCancelledPrompt();
    
    /** Indicates the existence of a prompt in the tree. */
    public boolean containsPrompts();
    
    /** The short XML representation. */
    public String getShortXML();
    
    /** Get can expand (short XML property). */
    public boolean getCanExpand();
    
    /** Get is spliced (short XML property). */
    public boolean getIsSpliced();
    
    /** Set can expand (short XML property). */
    public void setCanExpand(boolean expand);
    
    /** Set is spliced (short XML property). */
    public void setIsSpliced(boolean spliced);
    
    /** Does the node have a place holder. */
    public boolean hasPlaceHolder();
    /** Access the place holder object. */
    public WebNodePlaceHolder getPlaceHolder();
    /** Clear any existing place holder object. */
    public void clearPlaceHolder();
    /** Create a new place holder object. */
    public WebNodePlaceHolder createPlaceHolder();
    
    /* Does the node represent an independent CSI. */
    public boolean getIsIndependentCSI();
    /* Set if the node represents an independent CSI. */
    public void setIsIndependentCSI(boolean flag);
}
