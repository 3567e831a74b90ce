package com.ralrerix.web.objects;

/********************************************************************************************//**
*
*   Interface -     WebDefaultSort - Web version of the default sort in web grid.
*
*************************************************************************************************/
public interface WebDefaultSort extends WebSort
    {
    /********************************************************************************************//**
    * Function -        getTarget().
    *
    *   Parameters  -   None. 
    *
    *   Return Value -  WebObjectInfo.
    *
    *   Notes       -   Returns the sort target web Object Info.
    *************************************************************************************************/
    public WebObjectInfo getTarget();


    /********************************************************************************************//**
    * Function -        setTarget().
    *
    *   Parameters  -   WebObjectInfo newTarget. 
    *
    *   Return Value -  None.
    *
    *   Notes       -   Sets the sort target selected by the Web User.
    *************************************************************************************************/
    public void setTarget(WebObjectInfo newTarget)
       throws IllegalArgumentException;        
    }
