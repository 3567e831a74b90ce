/*
 * Holds one function property read from a "pr" element's attributes by populate, which
 * WebFunctionParser calls once per property before adding it to the function's list.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import org.xml.sax.Attributes;

class WebFunctionPropertyImpl implements WebFunctionProperty
{
    private String name;
    private String description;
    private int dataType;
    private String defaultValue;
    
    public String getName()
    {
        return this.name;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public int getDataType()
    {
        return dataType;
    }
    
    public String getDefaultValue()
    {
        return defaultValue;
    }
    
    public void populate(Attributes attributes) throws SAXSupportException
    {   
        // -1 is passed as the data type fallback, unlike the parameter class, which uses 0.
        dataType = SAXSupport.getIntAttribute( "pr", attributes, "dt", -1 );
        // Plain SAX lookup, so this is null when "pdv" is absent, and toString then prints "null".
        defaultValue = attributes.getValue("pdv");
        name = SAXSupport.getStrAttribute( attributes, "n", name );
        description = SAXSupport.getStrAttribute( attributes, "des", description );
    }
    
    public String toString()
    {
        StringBuffer sText = new StringBuffer();
        sText.append("Name : ");
        sText.append(name);
        sText.append("; Desc : ");
        sText.append(description);
        sText.append("; Datatype : ");
        sText.append(dataType);
        sText.append("; DefaultValue : ");
        sText.append(defaultValue);
        sText.append("; ");
        
        return sText.toString();
    }
    
}
