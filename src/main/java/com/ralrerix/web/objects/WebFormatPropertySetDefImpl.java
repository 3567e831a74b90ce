/*
 * Property set definition that creates format property definitions and can build a matching format
 * property set with one property per definition.
 */
package com.ralrerix.web.objects;

class WebFormatPropertySetDefImpl extends WebFormatPropertySetImpl
{
    WebFormatPropertySetDefImpl(WebObjectsFactory factory, WebPropertySetImpl psi, WebPropertyGroup
    	propertyGroup){
        super(factory, psi, propertyGroup);
    }    
    
    WebFormatPropertySetDefImpl(WebObjectsFactory factory, String ID, WebPropertyGroup propertyGroup) 
	{
    	super(factory, ID, propertyGroup);
	}

    protected WebProperty createProperty() 
    {
        return new WebFormatPropertyDefImpl(factory, this);
    }
    
    void buildXMLBody(WebXMLBuilder builder, boolean forDelta, boolean forDefinition, boolean full) {
        super.buildXMLBody(builder, forDelta, forDefinition, full);
       
    }
    
    WebFormatPropertySetImpl createPS(WebFormatPropertyGroupImpl owner)
    {
    	return instantiatePs(owner);
    }
    
    WebFormatPropertySetImpl instantiatePs(WebFormatPropertyGroupImpl owner)
    {
    	// Passes this definition as the source set, together with the owner group and its factory.
    	return new WebFormatPropertySetImpl(owner.factory, this, owner);
    }

    void populatePs(WebFormatPropertySetImpl ps, boolean useDefault)
		throws IndexOutOfBoundsException
    {
    	// One property per definition, in the same order; useDefault true copies each definition's
    	// non-default value, false starts every property on default.
    	for (int i=0; i<size(); i++)
    	{
    		// property are defined at the property set definition level
    		WebFormatPropertyDefImpl pos = (WebFormatPropertyDefImpl)get(i);
    		
            ps.addImpl(pos.instantiateProp(ps, useDefault));
    	}
    }
}
