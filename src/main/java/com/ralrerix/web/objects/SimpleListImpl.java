package com.ralrerix.web.objects;

import com.ralrerix.utils.SimpleListObj;

import java.util.Enumeration;

/**
 * Package level utility class used to create the common subclass of SimpleListObj for the various "WebXXXList" classes.
 * 
 */

class SimpleListImpl extends SimpleListObj 

{

    /**
     * Adds each enumerated element that is not already present, so the enumeration is consumed to
     * the end.
     */
    void addUnique(Enumeration e)

    {

        while (e.hasMoreElements())

        {

            addUnique( e.nextElement() );

        }

    }

    /**
     * Adds the element only if contains() reports it absent. This costs a linear scan per add.
     */
    void addUnique(Object element)

    {

        if (!contains(element) )

        {

            add(element);

        }

    }

}
