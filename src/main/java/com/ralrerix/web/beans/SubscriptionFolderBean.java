package com.ralrerix.web.beans;

import com.ralrerix.web.objects.SimpleList;

/** This is a Web Bean representing a Subscription Folder.
 * 
 */


public interface SubscriptionFolderBean extends WebBean {


    /** Constant indicating that we want this sub folder to contain nothing but schedules */
    public static final int SUBSCRIPTION_FOLDER_CONTENT_TYPE_SCHEDULE        		= 0x00000001;
    /** Constant indicating that we want this sub folder to contain nothing but schedules triggers */
    public static final int SUBSCRIPTION_FOLDER_CONTENT_TYPE_SCHEDULE_TRIGGER      	= 0x00000002;
    /** Constant indicating that we want this sub folder to contain nothing but subscriptions */
    public static final int SUBSCRIPTION_FOLDER_CONTENT_TYPE_SUBSCRIPTION    		= 0x00000004;
    /** Constant indicating that we want this sub folder to contain nothing but devices */
    public static final int SUBSCRIPTION_FOLDER_CONTENT_TYPE_DEVICE          		= 0x00000008;
    /** Constant indicating that we want this sub folder to contain nothing but addresses */
    public static final int SUBSCRIPTION_FOLDER_CONTENT_TYPE_ADDRESS         		= 0x00000010;
    /** Constant indicating that we want this sub folder to contain nothing but mobile schedules */
    public static final int SUBSCRIPTION_FOLDER_CONTENT_TYPE_MOBILE_SCHEDULE	 	= 0x00000020;


    
    /**
      * Returns the field by which this folder is sorted.  
      * @return the sort field.
      */
    public int getSortField();


    /**
      *  Sets how this sub folder is sorted.  
      *  @param sortField the field to sort by.
      *   
      */
    public void setSortField(int sortField);


    /**
     *  Sets the sorting direction of the sub folder.  
     *  
     *  @param sortAscending true if you want to sort in ascending,
     *                       false if descending.
     */
    public void setSortAscending(boolean sortAscending);


    /**
      *  Set the sorting field and sorting direction (true-ascending,
      *  false-descending) for the given delivery mode.
      *  @param deliveryMode  the delivery mode
      *  @param sortField    sort field for the delivery mode
     *  @param sortAscending sorting direction. True means Ascending
      */
    public void setSortForDeliveryMode(int deliveryMode,int sortField,boolean sortAscending);

    /**
      *  Gets the sorting field value for the given delivery mode.
      *  @param deliveryMode the delivery mode
      */
    public int getSortField(int deliveryMode);

    /**
      * Gets the sorting direction for the given delivery mode.
      *  
      *  @param deliveryMode the delivery mode
      */
    public boolean isSortAscending(int deliveryMode);

      /**
      *  Gets the sorting direction for current Subscription folder.  
      *  @return  true if sub folder is sorted ascending, false if sorted descending.
      */
    public boolean isSortAscending();


    
    /**
     *  Sets the type of DSSObject that you wish this sub folder to contain.  
     * 
     * @param subscriptionContentType One of SUBSCRIPTION_FOLDER_CONTENT_TYPE_SCHEDULE, SUBSCRIPTION_FOLDER_CONTENT_TYPE_SCHEDULE_TRIGGER, SUBSCRIPTION_FOLDER_CONTENT_TYPE_SUBSCRIPTION,or SUBSCRIPTION_FOLDER_CONTENT_TYPE_DEVICE

     *  @see     #SUBSCRIPTION_FOLDER_CONTENT_TYPE_SCHEDULE 
     *  @see     #SUBSCRIPTION_FOLDER_CONTENT_TYPE_SCHEDULE_TRIGGER 
     *  @see     #SUBSCRIPTION_FOLDER_CONTENT_TYPE_SUBSCRIPTION 
     *  @see     #SUBSCRIPTION_FOLDER_CONTENT_TYPE_DEVICE 
     */
    public void setContentType(int subscriptionContentType);


    /** 
      *  Returns the type of DSSObject that  this sub folder contains. 
     * 
     * @return.  One of SUBSCRIPTION_FOLDER_CONTENT_TYPE_SCHEDULE, SUBSCRIPTION_FOLDER_CONTENT_TYPE_SCHEDULE_TRIGGER, SUBSCRIPTION_FOLDER_CONTENT_TYPE_SUBSCRIPTION,or SUBSCRIPTION_FOLDER_CONTENT_TYPE_DEVICE 

     *  @see     #SUBSCRIPTION_FOLDER_CONTENT_TYPE_SCHEDULE 
     *  @see     #SUBSCRIPTION_FOLDER_CONTENT_TYPE_SCHEDULE_TRIGGER 
     *  @see     #SUBSCRIPTION_FOLDER_CONTENT_TYPE_SUBSCRIPTION 
     *  @see     #SUBSCRIPTION_FOLDER_CONTENT_TYPE_DEVICE 
     */
    public int getContentType();


    /**
        * Returns a {@link SimpleList} of objects saved in this sub folder.  
        * The type of objects in the SimpleList depend on the value returned by getContentType().
     *
        * @return  SimpleList the list of objects saved under this sub folder.  
        * @exception com.ralrerix.web.beans.WebBeanException
        */
    public SimpleList getComponents()
        throws WebBeanException;


    /**
      *  Allows the caller to get a list of the objects in the folder
      *  filtered by delivery mode.
      *
      *  @param deliveryMode		the delivery mode to filter by
      *  
      *  @exception com.ralrerix.web.beans.WebBeanException
      *         
      */
    public SimpleList getComponentsByDeliveryMode(int deliveryMode) 
        throws WebBeanException;


    /** 
     * Returns the index of the first element in the block of Subscription objects  
     * contained in this sub folder.  If you are viewing the first 100 Subscription objects in 
     * a sub folder where are getBlockCount() equals 100, this method returns 0 (zero).
     * If the next 100 Subscription objects in the sub folder should be viewed, this 
     * method should return 100.
     * 
     * @return  the Beginning index of the block of Subscription objects that this
     *           sub folder represents.
     * @see #setBlockBegin
     */

    public int getBlockBegin();


     /**
      * Set the first element in the sub folder that you want to render.  
      * For example, if you only want to render elements in positions 100-200, set
      * the first element (getBlockBegin) to 100,  and the number of elements to 
      * render ( getBlockCount())to 100.  
      *
      * @param  index  first element to render in sub folder.
      */
    public void setBlockBegin(int index);
    
    /**
     * Returns the number of elements in the sub folder that should be rendered.  
     * 
     * @return number of elements to render (this value - 1 should be added 
     *          to getBlockBegin() to get the position of the last element to be rendered).
     */
    public int getBlockCount();
    
     /**
     * Sets the number of elements (starting from block Begin) to render.  
     * For example, if you only want to render elements in positions 100-200, set
     * the first element (getBlockBegin) to 100,  and the number of elements to 
     * render (block count) to 100.  
     *
     * @param  count number of elements to render (starting from block begin).
     */
    public void setBlockCount(int count);


    /**
     *  Method to get the temporary filter for subscription folder bean. 
     *  
     *  @return a list representing the subscription filter.
     * 
     */    


    public SimpleList getFilter();


    /**
     *  Removes ALL the items in this subscription folder.
     *  @exception WebBeanException  if the items cannot be deleted.
     * 
     *
     */
    public void delete()
        throws WebBeanException;


    /**
     *  Allows for setting an owner for this folder.
     *  Having an owner is required to use the other methods in this object.
     *  
     *  @param targetId ID of the target 
     *  @param targetType Type of the target

     */
    public void setTarget(String targetId, int targetType)
        throws WebBeanException;


    /**
     *  Gets the DSSObject that is the target or owner of the current folder.  
     *  @return   the target.
     */
    public ObjectBean getTarget()
        throws WebBeanException;
    

    /**
     *  Sets the delivery mode of this folder.
     * 
     * @param deliveryMode the delivery mode
     */




 public void setDeliveryMode(int deliveryMode);

 public int getDeliveryMode();





}
