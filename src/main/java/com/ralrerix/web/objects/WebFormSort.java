/*
 * Sort contract that orders by one attribute form of a target object, with a getter and setter for
 * each.
 */
package com.ralrerix.web.objects;

public interface WebFormSort extends WebSort {

    public abstract WebObjectInfo getTarget();

    public abstract void setTarget(WebObjectInfo webobjectinfo)
            throws IllegalArgumentException;

    public abstract WebAttributeForm getForm();

    public abstract void setForm(WebAttributeForm webattributeform)
            throws IllegalArgumentException;

}
