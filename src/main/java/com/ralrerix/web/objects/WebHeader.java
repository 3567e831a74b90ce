package com.ralrerix.web.objects;

public interface WebHeader extends WebCssFormatContainer, WebTransactableDataObject{
	/**
	 * Gets ColSpan
	 * @return Number of columns covered by header.
	 */
    public abstract int getColSpan();
    
	/**
	 * Gets RowSpan
	 * @return Number of rows covered by header.
	 */
    public abstract int getRowSpan();
    
	/**
	 * Gets ordinal number
	 */
    public abstract int getOrdinal();
    /**
	 * Gets hierarchy depth
	 * @return	Hierarchy depth.
	 */
    public abstract int getDepth();
    
	/**
	 * Gets header type
	 * @return	Header type.
	 */
    public abstract int getHeaderType();
    
	/**
	 * Gets the unit index
	 */
    public abstract int getUnitIndex();
      
	/**
	 * Gets semantics
	 * @return The semantic.
	 */
    public abstract int getSemantics();
    
	/**
	 * Determines if this header is a current element
	 * @return Whether this header is a current element.
	 */
    public abstract boolean isCurrentElement();
    
	/**
	 * Determines if this object is the current selector element
	 * @return A boolean flag indicating whether this object is the current selector element.
	 */
    public abstract boolean isCurrentSelectorElement();
    
	/**
	 * Determines if this header is the same as the parent
	 * @return A boolean flag indicating whether this header is the same as the parent.
	 */
    public abstract boolean isSameAsParent();
    
	/**
	 * Return whether this header is first child of a group
	 * @return A boolean flag indicating the whether this header is first child of a group.
	 */
    public abstract boolean isFirst();

	/**
	 * Returns whether this header is the end of a group
	 * @return A boolean flag indicating the whether this header is the end of a group.
	 */
    public abstract boolean isLast();
    
	/**
	 * Returns whether this header is the last child of a group
	 * @return A boolean flag indicating the whether this header is the last child of a group.
	 */
    public abstract boolean isLastRow();
    
   
    //Sub objects
    
	/**
	 * Gets Element
	 * @return A WebElement object.
	 */
    
    public abstract WebElement getWebElement();
    
    /**
     * Gets the title unit of this header.
     * @param isSelectorUnit whether the selector unit is requested
     * @return The title unit.
     */
    public abstract WebTitleUnit getTitleUnit(Boolean isSelectorUnit);
    
	/**
	 * Returns the index of this header's element in its title.
	 * @return This element's index.
	 */
    public abstract int getWebElementIndex();
    
    /**
     * The argument is a Boolean object, so callers can pass null. What null selects is up to the
     * implementing class.
     */
    public abstract int getWebElementIndex(Boolean getParentIndex);
    
	/**
	 * Returns this header's title.
	 * @return A {@link WebTitle} object representing this header's title.
	 */
    public abstract WebTitle getTitle();
    
    /**
     * getContainer and getPositionInContainer place this header among the headers that hold it.
     * getChildren returns the headers below it.
     */
    public abstract WebHeaders getChildren();
    public abstract WebHeaders getContainer();
    public abstract int getPositionInContainer();
    public abstract WebHeader getParent();		
    public abstract String  getDisplayName();
    public abstract String  getRawValue();
    public abstract int  getMix();

    public abstract String  getDrillElement();
    public abstract WebTitleUnit getWebElementsTitleUnit();
    public abstract WebTitleUnit getParentTitleUnit();

    /**
     * getTotalType is the companion value to isTotal.
     */
    public abstract boolean isTotal();
	public abstract boolean isDerivedElement();
	public abstract int getTotalType();
    
	/**
	 * The merged child is the possible child header that corresponds to this element. 
	 * If nonexistent null is returned.
	 */
	public abstract WebHeader getMergedChild();

	/******************
	* Report Analogs **
	*******************/
	/**
	 * Return the ralevel of the header.
	 * @return integer ralevel 
	 */
	public abstract int getRALevel();

	/**
	 * Return the target of the header.
	 * @return {@link WebObjectInfo}.
	 */
	public abstract WebObjectInfo getTarget();
	
	/**
	 * Return whether the header represents an expanded Report Analog.
	 * @return whether the header is expanded.
	 */
	public abstract boolean isRaExpanded();

	/**
	 * Return whether the header has a Report Analog child.
	 * @return whether the header has Report Analog children.
	 */
	public abstract boolean hasRaChildren();

	/**
	 * Return whether the header can expand or collapse.
	 * @return whether the header can expand or collapse.
	 * @throws WebObjectsException if the state cannot be determined
	 */
	public abstract boolean canExpandCollapse() throws WebObjectsException;
	
	
	/**
	 * Gets whether this header is edit disable
	 * @return A boolean flag indicating whether this header is edit disable.
	 */
	public abstract boolean isEditDisable();

	 /**
     * Set the transactionAction, including insert/delete/update
     * @param transactionAction the transaction action
     */
    public abstract void setTransactionAction(int transactionAction);
    
    /**
     * Get the transactionAction of this object
     * @return the transaction action
     */
    public abstract int getTransactionAction();
    
    /**
     * Return if this element represents a New Data Element.
     * 
     * @return true if it represents a NDE
     */
    public abstract boolean isNDE();

}
