package com.ralrerix.web.objects;

/**
 *  This class represents what the format can have: The container,
 *  property sets and their properties. 
 */

class WebFormatPropertyGroupImpl
             extends WebPropertyGroupImpl {
	
	WebFormatPropertyGroupImpl(WebObjectsFactory factory, WebObjectInfo parentObjInfo) 
	{
		super(factory, parentObjInfo);
	}

    /**
     * Throws ClassCastException when the parent is not a WebFormatImpl; a null parent returns
     * null.
     */
    final WebFormatImpl getOwnerFormatImpl()
    {
       return (WebFormatImpl)parentObjInfo ;   
    }

};
