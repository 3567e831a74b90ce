package com.ralrerix.utils.xml;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;

/**
 * Abstract facade for DOM parsing, serialization and lookup; newInstance is the only shown source
 * of an instance.
 */
public abstract class DOMSupport {
    
    /**
     * Instantiate a new DOMSupport object
     * @return DOMSupport - a DOMSupport Object
     */
    public static DOMSupport newInstance() {
        // Each call returns a new instance; nothing is cached.
        return new DOMSupportImpl();
    }
    
    /**
     * This simple form parses a filename and returns the created DOM Document.
     * File name must resolve to a real XML file in the file system.
     * @param file - full path name of the file to parse
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(String file) throws XMLSupportException;
    
    
    /**
     * This simply forms parses a filename and returns the created DOM Document
     * @param file - full path name of the file to parse
     * @param namespaceAware - use namespaces while parsing
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(String file, boolean namespaceAware) throws XMLSupportException;

    /**
     * This simply forms parses a filename and returns the created DOM Document
     * @param file - full path name of the file to parse.
     * @param namespaceAware - use namespaces while parsing
     * @param errorHandler - SAX error handler to use
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(String file, boolean namespaceAware, ErrorHandler eh) throws XMLSupportException;
    
    /**
     * This simply forms parses a filename and returns the created DOM Document
     * @param file - full path name of the file to parse.
     * @param namespaceAware - use namespaces while parsing
     * @param errorHandler - SAX error handler to use
     * @param validating - to validate or not. 
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(String file, boolean namespaceAware, ErrorHandler eh, boolean validating) throws XMLSupportException;
    
    /**
     * This simply forms parses a filename and returns the created DOM Document
     * @param file - full path name of the file to parse.
     * @param namespaceAware - use namespaces while parsing
     * @param errorHandler - SAX error handler to use
     * @param validating - to validate or not. 
     * @param entityResolver - the entity resolver. 
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(String file, boolean namespaceAware, ErrorHandler eh, boolean isValidating, EntityResolver entityResolver) throws XMLSupportException;
    
    /**
     * @param file - full path name of the file to parse.
     * @param ParserParameters - the parser parameters to use. 
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(String file, ParserParameters pp) throws XMLSupportException;
    
    /**
     * This simple form parses an input stream and returns the created DOM Document.
     * @param is - InputStream to parse
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(InputStream is) throws XMLSupportException;
    
    
    /**
     * This simply forms parses a filename and returns the created DOM Document
     * @param is - InputStream to parse
     * @param namespaceAware - use namespaces while parsing
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(InputStream is, boolean namespaceAware) throws XMLSupportException;

    /**
     * This simply forms parses a filename and returns the created DOM Document
     * @param is - InputStream to parse
     * @param namespaceAware - use namespaces while parsing
     * @param errorHandler - SAX error handler to use
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(InputStream is, boolean namespaceAware, ErrorHandler eh) throws XMLSupportException;
    
    /**
     * This simply forms parses a filename and returns the created DOM Document
     * @param is - InputStream to parse
     * @param namespaceAware - use namespaces while parsing
     * @param errorHandler - SAX error handler to use
     * @param validating - to validate or not. 
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(InputStream is, boolean namespaceAware, ErrorHandler eh, boolean validating) throws XMLSupportException;
    
    /**
     * This simply forms parses a filename and returns the created DOM Document
     * @param is - InputStream to parse
     * @param namespaceAware - use namespaces while parsing
     * @param errorHandler - SAX error handler to use
     * @param validating - to validate or not. 
     * @param entityResolver - the entity resolver. 
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(InputStream is, boolean namespaceAware, ErrorHandler eh, boolean isValidating, EntityResolver entityResolver) throws XMLSupportException;
    
    /**
     * @param is - InputStream to parse
     * @param ParserParameters - the parser parameters to use. 
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(InputStream is, ParserParameters pp) throws XMLSupportException;
    
    /**
     * This simple form parses a file and returns the created DOM Document.
     * @param f - File to parse
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(File f) throws XMLSupportException;
    
    
    /**
     * This simply forms parses a filename and returns the created DOM Document
     * @param f - File to parse
     * @param namespaceAware - use namespaces while parsing
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(File f, boolean namespaceAware) throws XMLSupportException;

    /**
     * This simply forms parses a filename and returns the created DOM Document
     * @param f - File to parse
     * @param namespaceAware - use namespaces while parsing
     * @param errorHandler - SAX error handler to use
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(File f, boolean namespaceAware, ErrorHandler eh) throws XMLSupportException;
    
    /**
     * This simply forms parses a filename and returns the created DOM Document
     * @param f - File to parse
     * @param namespaceAware - use namespaces while parsing
     * @param errorHandler - SAX error handler to use
     * @param validating - to validate or not. 
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(File f, boolean namespaceAware, ErrorHandler eh, boolean validating) throws XMLSupportException;
    
    /**
     * This simply forms parses a filename and returns the created DOM Document
     * @param f - File to parse
     * @param namespaceAware - use namespaces while parsing
     * @param errorHandler - SAX error handler to use
     * @param validating - to validate or not. 
     * @param entityResolver - the entity resolver. 
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(File f, boolean namespaceAware, ErrorHandler eh, boolean isValidating, EntityResolver entityResolver) throws XMLSupportException;
    
    /**
     * @param f - File to parse
     * @param ParserParameters - the parser parameters to use. 
     * @return org.w3c.dom.Document - the created Document from the parser.
     */
    public abstract Document parse(File f, ParserParameters pp) throws XMLSupportException;
    
    
    /**
     * This serializes the given dom Node and returns it as a String
     * @param n - the node to serialize
     * @return String - the serialized Node 
     */
    public abstract String serialize(Node n);
    
    /**
     * This serializes the given dom Node and returns it as a String
     * @param n - the node to serialize
     * @return String - the serialized Node 
     */
    public abstract String serialize(Node n, boolean omitXMLDeclaration);


    /**
     * This serializes the given dom Node using the given SerializerParameters
     * and returns it as a String
     * @param n - the node to serialize
     * @param sp - SerializerParameters to use
     * @return String - the serialized Node
     */
    public abstract String serialize(Node n, SerializerParameters sp);
    
    /**
     * This creates a new document. Note you can call the Document's createElement
     * methods to create a new document.
     * @return Document
     */
    public abstract Document newDocument () throws XMLSupportRuntimeException;
    
    
    /**
     * This method returns the child Node with the given name. It only returns
     * the first node
     * @param Node parent XML node
     * @param String name of the child
     * @return Node child Node
     */
    public abstract Node getChild( Node parent, String child );
    
    /**
     * This method returns a NodeList with all the children with the given name
     * @param Node parent XML node
     * @param String name of the child
     * @return NodeList all the child nodes
     */
    public abstract NodeList getChildren( Node parent, String child );
    
    /**
     * This method returns the DOM element specified by an XPATH statement based
     * on a certain root Node. i.e. parent is the DOM root document, child is an
     * XPATH statement
     * @param Node parent XML root node
     * @param String child name of the child. Can be an XPATH
     * @return NodeList all the child nodes
     */
    public abstract NodeList getDescendents( Node parent, String child ) throws IllegalArgumentException;
    
    /**
     * retrieves a single Node from a DOM tree. Nodes are specified byxpath relative
     * to the (sub)root being searched
     * @param n  the subroot to search with
     * @param xpath xpath to search
     * @return  the node found or null
     * @exception IllegalArgumentException if xPath expression is malformed
     */
    public abstract Node getDescendent( Node n, String xpath ) throws IllegalArgumentException;
    
}
