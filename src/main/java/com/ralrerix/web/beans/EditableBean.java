package com.ralrerix.web.beans;

/**
 *  EditableBean.  Provides a way to handle editable Object Beans.
 *  It is meant to handle edit/save and add/delete semantics.
 *
 *  Use either InitAsNew or refresh method to populate the bean object.
 */
public interface EditableBean  {

     /**
      * Init/Populate this bean as a new object. Provides a way to create a new object.
      * After initing this bean as new, call save to actually save this object.
      *
      */
     public void InitAsNew();

     /**
      * Populates this object bean.
      */
     public void refresh() throws WebBeanException;

     /**
      * Saves the object for this bean.
      */
     public void save() throws WebBeanException;

     /**
      * Deletes the object for this bean.
      */
      public void delete() throws WebBeanException;

      /**
       * Create a duplicate copy of the object for this bean.
       */
      public void duplicate() throws WebBeanException;
}
