/*
 * Definition of one format property that carries an Integer key and creates property instances
 * bound to itself.
 */
package com.ralrerix.web.objects;

/**
 *  Definition of a single format property, used to create the
 *  matching property instances.
 */

class WebFormatPropertyDefImpl extends WebPropertyImpl
{
    private Integer key;


    WebFormatPropertyDefImpl(WebObjectsFactory factory, WebPropertySet owner)
    {
        super(factory, owner);
    }

     
    /**
     * useDefault becomes the new instance's copyDefinitionValue argument.
     */
    WebFormatPropertyImpl instantiateProp(WebFormatPropertySetImpl owner, boolean useDefault)
    {
    	return new WebFormatPropertyImpl(owner, this, useDefault);
	}

    void setKey(Integer key)
    {
        this.key = key;
    }

    Integer getKey()
    {
        return key;
    }

    protected void copy(WebPropertyImpl src)
    {
        super.copy(src);
        // Casts src, so copying from another WebPropertyImpl type throws ClassCastException.
        this.key = ((WebFormatPropertyDefImpl)src).key;
    }
}
