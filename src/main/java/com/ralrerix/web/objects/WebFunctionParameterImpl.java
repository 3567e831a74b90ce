/*
 * Holds one function parameter read from an "fprm" element: name and description come from that
 * element's attributes, type and data type from the first nested "prmpat" element. handleBody is
 * the entry point; it creates an inner handler that fills this outer instance's fields while
 * parsing proceeds.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebFunctionParameterImpl implements WebFunctionParameter
{
    private int type;
    private int dataType;
    private String name;
    private String description;
    
    public String getName()
    {
        return name;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public int getType()
    {
        return type;
    }
    
    public int getDataType()
    {
        return dataType;
    }
    
    void handleBody(SAXSupport factory, String tag, AttributesXt attributes) throws SAXException
    {
        // Any other tag leaves the object unchanged.
        if ( "fprm".equals( tag ) )      
        {
                new ParameterHandler(factory, attributes);
        }
    }
    
    void populate(Attributes attributes) throws SAXSupportException
    {
        this.name = SAXSupport.getStrAttribute( attributes, "n", name );
        this.description = SAXSupport.getStrAttribute( attributes, "des", description );
    }
    
    public String toString()
    {
        StringBuffer sText = new StringBuffer();
        sText.append("Name : ");
        sText.append(name);
        sText.append("; Desc : ");
        sText.append(description);
        sText.append("; Type : ");
        sText.append(type);
        sText.append("; Datatype : ");
        sText.append(dataType);
        sText.append("; ");
        
        return sText.toString();
    }
    
    private class ParameterHandler extends AbstractHandler
   {
        /**
         * Cleared after the first depth-2 "prmpat" element, so later ones are ignored even if
         * their attributes differ.
         */
        boolean isFirst = true;
        
        ParameterHandler(SAXSupport factory, Attributes localattributes)
        throws SAXSupportException
        {
            super(factory);
            // Name and description are set as soon as the handler is built, before any child
            // element is seen.
            WebFunctionParameterImpl.this.populate(localattributes);
        }
        
        // type and datatype are taken from the first parameter pattern only
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt xtattr) throws SAXException
        {
            if(depth ==2 && "prmpat".equals(localName) && isFirst)
            {
                // Both reads pass 0 as the fallback; if no matching "prmpat" appears, type and
                // dataType keep their initial 0.
                WebFunctionParameterImpl.this.type = SAXSupport.getIntAttribute( "prmpat", xtattr, "tp", 0 );
                WebFunctionParameterImpl.this.dataType = SAXSupport.getIntAttribute( "prmpat", xtattr, "dt", 0 );
                isFirst = false;
            }
        }
        
        protected void doEndElement(String namespaceURI, String localName, String qName)
        {
        }
    }
}
