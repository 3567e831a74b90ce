/*
 * Parses a function object's XML into a WebFunctionImpl: after the inherited body handling, an
 * "fin" element gets a handler that copies the function's attributes onto the target, then hands a
 * depth-1 "fprms" child to a parameter handler and a depth-1 "prs" child to a property handler.
 * Those handlers append to the function's lists, which are replaced here with fresh ArrayLists
 * before they start, so appending never touches the immutable default empty list.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebFunctionParser extends WebOISAXParser
{
     WebFunctionImpl functionImpl;
    
    WebFunctionParser(WebFunctionImpl functionImpl)
    {
        super(functionImpl);
        this.functionImpl = functionImpl;
    }
    
    void handleBody(SAXSupport factory, String tag, AttributesXt attributes) throws SAXException
    {
        // Inherited handling runs first for every tag; only "fin" adds function-specific work.
        super.handleBody(factory, tag, attributes);
        
        if ( "fin".equals( tag ) )      
        {
                new FunctionInfoHandler(factory, attributes);
        }
    }
    
    // retrieves the function info
    private class FunctionInfoHandler extends AbstractHandler 
    {   
        FunctionInfoHandler(SAXSupport factory, AttributesXt localattributes)
            throws SAXSupportException
        {
            super(factory);          
            functionImpl.setFunctionType(localattributes.getIntValue("fnt",0));
            functionImpl.setSQLType(localattributes.getIntValue("sqltp",0));
            // Each setter gets a fallback for a missing attribute; isPrefix is the only one whose
            // fallback is true.
            functionImpl.setIsPrefix(localattributes.getBoolValue("ipfx",true));
            functionImpl.setIsDBOnly(localattributes.getBoolValue("idbo",false));
            functionImpl.setIsOrderSignificant(localattributes.getBoolValue("ios",false));
            functionImpl.setRepeatedParameterCount(localattributes.getIntValue("rprm",0));
        }
        
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt xtattr)
                throws Exception
        {
            if (depth == 1)
            {
                if ("fprms".equals(localName))
                {
                    int count = xtattr.getIntValue("cn",0);
                    // The "cn" count is only a starting capacity, and the list still grows if more
                    // parameters arrive. A negative count makes the ArrayList constructor throw
                    // IllegalArgumentException, and a repeated "fprms" element discards the
                    // parameters gathered so far.
                    functionImpl.functionParameters = new ArrayList(count);
                    new ParamsHandler(parser, xtattr);
                }
                else if ("prs".equals(localName))
                {
                    // Replaces any earlier property list, as in the parameter case.
                    functionImpl.functionProperties = new ArrayList(); 
                    new PropertiesHandler(parser, xtattr);
                }
            }
        }
        
        protected void doEndElement(String namespaceURI, String localName, String qName)
                throws Exception
        {
        }
    }
    
    
    private class PropertiesHandler extends AbstractHandler
    {   
        PropertiesHandler(SAXSupport factory, Attributes localattributes) throws SAXSupportException
       {
            super(factory);
        }
        
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt xtattr) throws SAXException
        {
            if(depth ==1 && "pr".equals(localName))
            {
                WebFunctionPropertyImpl property = new WebFunctionPropertyImpl();
                property.populate(xtattr);
                // Properties are kept in document order.
                functionImpl.functionProperties.add(property);    //add to the properties list
            }
        }
        
        protected void doEndElement(String namespaceURI, String localName, String qName)
        {
        }
    }
    
    private class ParamsHandler extends AbstractHandler
    {   
        WebFunctionParameterImpl functionParam;
        
        ParamsHandler(SAXSupport factory, Attributes localattributes)
                throws SAXSupportException
        {
            super(factory);
        }
        
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt xtattr) throws SAXException
        {
            if(depth==1 && "fprm".equals(localName))
            {
                // A fresh parameter per "fprm"; handleBody with this tag builds the nested handler
                // that reads its name, description and first "prmpat".
                functionParam = new WebFunctionParameterImpl();
                functionParam.handleBody(parser, localName, xtattr);
            }
        }
        
        protected void doEndElement(String namespaceURI, String localName, String qName)
        {
            // The parameter is added at the element's end rather than its start, after its nested
            // elements have been read; the null check covers an end tag seen before any start.
            if((depth==1) && ( "fprm".equals(localName)) && functionParam!=null)
            {
                functionImpl.functionParameters.add(functionParam);
       
            }
        }
    }
}
