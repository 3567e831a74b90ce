package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * The template's subtotals, by index or type; activating sets up an instance of the chosen kind.
 */
public interface WebTemplateSubtotals {

    public WebTemplateSubtotal get (int i) throws IndexOutOfBoundsException;

    public WebTemplateSubtotal  getByType (int subtotalType);
    
    public void deActivate(int index) throws IndexOutOfBoundsException;
    
    public void deActivateAll();
    
    public boolean isTypeActive(int subtotalType);

    public int size ();

    public boolean isEmpty ();

    public Enumeration elements ();
    
    public WebTemplateSubtotal activateAxisSubtotal 
    (int type, int axis, int startInsertingPosition) 
                throws IllegalArgumentException;

    /**
     * Dependents name the units the subtotal covers.
     */
    public WebTemplateSubtotal activateUnitSubtotal 
    (int type, WebObjectInfo[] dependents) 
                throws IllegalArgumentException;
    
    /**
     * Activates or adds a new cell total.
     * 
     * @param subtotal type
     * @param groupBys dependent WebObjectInfo objects
     * @return the Subtotal Template created.
     * @throws IllegalArgumentException
     */
    public WebTemplateSubtotal activateGroupBySubtotal
    (int subtotal, WebObjectInfo [][] groupBys) 
    												throws IllegalArgumentException;
    /**
    * Returns the position index of a subtotals that is in any of the Grid Axis
    * @param i -> one of the Horizontal axis
    * @return the position of the subtotal
    */
   public int getSubtotalsPosition(int i);  
   
  /**
    * Sets the position of the subtotal on one of the Axis in the grid.
    * @param i
    * @param startInsertingPosition
    */
   public void setSubtotalsPosition(int i, int startInsertingPosition);
   
   /**
    * @return Enumeration of active subtotals.
    */
   public Enumeration getActiveSubtotals();
}
