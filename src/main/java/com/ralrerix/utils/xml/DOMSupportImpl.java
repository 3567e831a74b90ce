/*
 * Turns XML text from a String, InputStream or File into a DOM Document with JAXP, writes nodes
 * back out as text through an identity Transformer, creates empty documents, and finds child or
 * descendant nodes by name. Each parse family passes its shorter overloads down to one method that
 * takes ParserParameters, and that method builds a new DocumentBuilderFactory on every call, so no
 * parser state is kept between calls. Descendant lookup splits a reduced XPath string into a list
 * of steps and hands it to a recursive private walker that gathers matches in MyNodeList. Parse
 * failures come out as the checked XMLSupportException, while builder or transformer setup
 * failures come out as XMLSupportRuntimeException.
 */
package com.ralrerix.utils.xml;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * JAXP based implementation of DOMSupport.
 */
class DOMSupportImpl extends DOMSupport
{
    /**
     * Passed as the source class name in every log call made by this class.
     */
    private static final String CLASS_NAME = "com.ralrerix.utils.xml.DOMSupportImpl";
    /**
     * Set as the system ID on the InputSource built by both the String and the InputStream parse.
     */
    private static final String BASE_URI = "";

    ////////////////////////////////////////////////////
    /////////////////////////////////////////////////////     parse()
    ////////////////////////////////////////////////////

    public Document parse(final String dataSource)
        throws XMLSupportException,
               XMLSupportRuntimeException
    {
        // Defaults to non-validating with no error handler; the chain below then adds
        // namespace-unaware and no entity resolver.
        return parse(dataSource, false, null);
    }

    public Document parse(final String dataSource, final boolean isValidating)
        throws XMLSupportException
    {
        return parse(dataSource,
                     isValidating,
                     null);
    }

    public Document parse(final String dataSource,
                          final boolean isValidating,
                          final ErrorHandler errorHandler)
        throws XMLSupportException
    {
        return parse(dataSource,
                     isValidating,
                     errorHandler,
                     false);
    }

    public Document parse(final String dataSource,
                          final boolean isValidating,
                          final ErrorHandler errorHandler,
                          final boolean isNamespaceAware)
        throws XMLSupportException
    {
        return parse(dataSource,
                     isValidating,
                     errorHandler,
                     isNamespaceAware,
                     null);
    }
    /**
     * Packs the loose arguments into ParserParameters so that all parser setup happens in one
     * place.
     */
    public Document parse(final String dataSource,
                          final boolean isValidating,
                          final ErrorHandler errorHandler,
                          final boolean isNamespaceAware,
                          final EntityResolver entityResolver)
        throws XMLSupportException
    {
        ParserParameters parameters = getParserParameters(isValidating,
                                                          errorHandler,
                                                          isNamespaceAware,
                                                          entityResolver);
        return (parse(dataSource, parameters));
    }

    public Document parse(final String dataSource, ParserParameters parameters)
        throws XMLSupportException
    {
        // Assigned only inside the try below; every catch branch throws, so the variable is
        // definitely set once parsing starts.
        DocumentBuilder documentBuilder;
        // A new factory is made per call, so settings from one call never carry over to the next.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        // A null argument falls back to the defaults: not validating, not namespace aware, no
        // error handler and no entity resolver.
        if (parameters == null)
        {
            parameters = new ParserParameters();
        }

        // Flags must be set on the factory before newDocumentBuilder, because a builder takes its
        // configuration from the factory when it is created.
        factory.setValidating(parameters.isValidating());
        factory.setNamespaceAware(parameters.isNamespaceAware());

        try
        {
            // If the parser does not support one of these features, setFeature throws
            // ParserConfigurationException, which the catch below turns into the runtime
            // exception.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
             documentBuilder = factory.newDocumentBuilder();

            // When no handler is given, the builder keeps its own default error handling.
            if (parameters.getErrorHandler() != null)
            {
                documentBuilder.setErrorHandler(parameters.getErrorHandler());
            }

            if (parameters.getEntityResolver() != null)
            {
                documentBuilder.setEntityResolver(parameters.getEntityResolver());
            }
        }
        catch (final ParserConfigurationException e)
        {
            // A setup failure is a runtime problem, not a problem with the input, so it is not
            // reported as a checked exception.
            throw new XMLSupportRuntimeException(e);
        }

        //wrap the dataSource String in an InputSource
        final InputSource source = new InputSource(new StringReader(dataSource));
        //set the system ID into the file source in case it can be resolved
        source.setSystemId(BASE_URI);
        try
        {
            return (documentBuilder.parse(source));
        }
        catch (final IOException e)
        {
            throw new XMLSupportException(e);
        }
        catch (final SAXException e)
        {
            // A SAXException raised around an exception from a handler or resolver carries that
            // cause; the cause is rethrown when it is present, so callers see the original error.
            Exception realException = e.getException();
            // With no wrapped cause, the SAXException itself is wrapped. Example: a plain syntax
            // error has a null cause, so the SAXException is wrapped.
            throw new XMLSupportException((realException != null) ? realException : e);
        }
    }

    /**
     * Same defaults as the String overload: not validating, no handler, not namespace aware, no
     * resolver.
     */
    public Document parse(final InputStream dataSource)
        throws XMLSupportException,
               XMLSupportRuntimeException
    {
        return parse(dataSource, false, null);
    }

    public Document parse(final InputStream dataSource, final boolean isValidating)
        throws XMLSupportException
    {
        return parse(dataSource,
                     isValidating,
                     null);
    }

    public Document parse(final InputStream dataSource,
                          final boolean isValidating,
                          final ErrorHandler errorHandler)
        throws XMLSupportException
    {
        return parse(dataSource,
                     isValidating,
                     errorHandler,
                     false);
    }

    public Document parse(final InputStream dataSource,
                          final boolean isValidating,
                          final ErrorHandler errorHandler,
                          final boolean isNamespaceAware)
        throws XMLSupportException
    {
        return parse(dataSource,
                     isValidating,
                     errorHandler,
                     isNamespaceAware,
                     null);
    }
    public Document parse(final InputStream dataSource,
                          final boolean isValidating,
                          final ErrorHandler errorHandler,
                          final boolean isNamespaceAware,
                          final EntityResolver entityResolver)
        throws XMLSupportException
    {
        ParserParameters parameters = getParserParameters(isValidating,
                                                          errorHandler,
                                                          isNamespaceAware,
                                                          entityResolver);
        return (parse(dataSource, parameters));
    }

    /**
     * Builder setup matches the String overload except that no parser features are set here.
     */
    public Document parse(final InputStream dataSource, ParserParameters parameters)
        throws XMLSupportException
    {
        DocumentBuilder documentBuilder;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        if (parameters == null)
        {
            parameters = new ParserParameters();
        }

        factory.setValidating(parameters.isValidating());
        factory.setNamespaceAware(parameters.isNamespaceAware());

        try
        {
             documentBuilder = factory.newDocumentBuilder();

            if (parameters.getErrorHandler() != null)
            {
                documentBuilder.setErrorHandler(parameters.getErrorHandler());
            }

            if (parameters.getEntityResolver() != null)
            {
                documentBuilder.setEntityResolver(parameters.getEntityResolver());
            }
        }
        catch (final ParserConfigurationException e)
        {
            throw new XMLSupportRuntimeException(e);
        }

        try
        {
            //set the system ID into the file source in case it can be resolved
            final InputSource source = new InputSource(dataSource);
            // The system ID is set after the stream is wrapped and before parse, so the parser
            // sees it on the source.
            source.setSystemId(BASE_URI);
            return documentBuilder.parse(source);
        }
        catch (final IOException e)
        {
            // Read failures are logged at SEVERE before they are wrapped, so there is a record
            // even if the caller drops the exception.
            Log.logger.logp(Level.SEVERE,
                     CLASS_NAME,
                     "parse",
                     "EXCEPTION", //$NON-NLS-1$
                     e);
            throw new XMLSupportException(e);
        }
        catch (final SAXException e)
        {
            Exception realException = e.getException();
            // Logging is skipped when the wrapped cause is one of the two MSTR exception types; a
            // null cause matches neither type, so a plain SAX error is still logged.
            if (!(realException instanceof MSTRCheckedException) &&
                !(realException instanceof MSTRUncheckedException))
            {
                Log.logger.logp(Level.SEVERE,
                                CLASS_NAME,
                                "parse",
                                "EXCEPTION", //$NON-NLS-1$
                                e);
            }
            // The same cause is rethrown as in the String overload, whether or not it was logged.
            throw new XMLSupportException((realException != null) ? realException : e);
        }
    }

    /**
     * File variant of the same overload chain, with the same defaults.
     */
    public Document parse(final File dataSource)
        throws XMLSupportException,
               XMLSupportRuntimeException
    {
        return parse(dataSource, false, null);
    }

    public Document parse(final File dataSource, final boolean isValidating)
        throws XMLSupportException
    {
        return parse(dataSource,
                     isValidating,
                     null);
    }

    public Document parse(final File dataSource,
                          final boolean isValidating,
                          final ErrorHandler errorHandler)
        throws XMLSupportException
    {
        return parse(dataSource,
                     isValidating,
                     errorHandler,
                     false);
    }

    public Document parse(final File dataSource,
                          final boolean isValidating,
                          final ErrorHandler errorHandler,
                          final boolean isNamespaceAware)
        throws XMLSupportException
    {
        return parse(dataSource,
                     isValidating,
                     errorHandler,
                     isNamespaceAware,
                     null);
    }

    public Document parse(final File dataSource,
                          final boolean isValidating,
                          final ErrorHandler errorHandler,
                          final boolean isNamespaceAware,
                          final EntityResolver entityResolver)
        throws XMLSupportException
    {
        ParserParameters parameters = getParserParameters(isValidating,
                                                          errorHandler,
                                                          isNamespaceAware,
                                                          entityResolver);
        return (parse(dataSource, parameters));
    }

    public Document parse(final File dataSource, ParserParameters parameters)
        throws XMLSupportException
    {
        DocumentBuilder documentBuilder;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        if (parameters == null)
        {
            parameters = new ParserParameters();
        }

        factory.setValidating(parameters.isValidating());
        factory.setNamespaceAware(parameters.isNamespaceAware());

        try
        {
             documentBuilder = factory.newDocumentBuilder();

            if (parameters.getErrorHandler() != null)
            {
                documentBuilder.setErrorHandler(parameters.getErrorHandler());
            }

            if (parameters.getEntityResolver() != null)
            {
                documentBuilder.setEntityResolver(parameters.getEntityResolver());
            }
        }
        catch (final ParserConfigurationException e)
        {
            throw new XMLSupportRuntimeException(e);
        }

        try
        {
            // The File is handed straight to the builder, so no InputSource or BASE_URI is used
            // here.
            return documentBuilder.parse(dataSource);
        }
        catch (final IOException e)
        {
            throw new XMLSupportException(e);
        }
        catch (final SAXException e)
        {
            Exception realException = e.getException();
            throw new XMLSupportException((realException != null) ? realException : e);
        }
    }

    ////////////////////////////////////////////////////
    /////////////////////////////////////////////////////     serialize()
    ////////////////////////////////////////////////////

    public String serialize(final Node node)
        throws XMLSupportRuntimeException
    {
        // Serializes without indentation.
        return (serialize(node,false));
    }

    public String serialize(final Node node, final boolean indentOutput)
        throws XMLSupportRuntimeException
    {
        final SerializerParameters parameters = new SerializerParameters();
        // True maps to an indentation of 2 and false to 0.
        parameters.setIndentation(indentOutput ? 2 : 0);

        return serialize(node, parameters);
    }

    public String serialize(final Node node, SerializerParameters parameters)
        throws XMLSupportRuntimeException
    {
        Transformer transformer;

        // A null argument falls back to default serializer settings.
        if (parameters == null)
        {
            parameters = new SerializerParameters();
        }

        //the output needs to go somewhere
        final StringWriter writer = new StringWriter();

        //the tranformation process wants the node to be a DOMSource
        final DOMSource source = new DOMSource(node);

        try
        {
            final TransformerFactory factory = TransformerFactory.newInstance();
            // A Transformer created without a stylesheet copies its source unchanged, which turns
            // the DOM node into text.
            transformer = factory.newTransformer();

            //set all the properties that were passed in
            for (final Iterator iter = parameters._list.keySet().iterator(); iter.hasNext(); )
            {
                // Each key in the parameters map is read as a String property name, and its value
                // as a String.
                final String key = (String)iter.next();
                final String value = (String)parameters._list.get(key);
                // Goes through the helper so that one property the Transformer rejects does not
                // stop the others from being set.
                setOutputProperty(transformer, key, value);
            }

            // Output goes into the StringWriter, and the whole result is read back at the end.
            transformer.transform(source, new StreamResult(writer));
        }
        catch (final TransformerConfigurationException e)
        {
            // This catch must come before the TransformerException one, because
            // TransformerConfigurationException is a subclass of it.
            throw new XMLSupportRuntimeException(e);
        }
        catch (final TransformerException e)
        {
            throw new XMLSupportRuntimeException(e);
        }

        return (writer.toString());
    }

    ///////// helper ////////////////////////

    private static void setOutputProperty(final Transformer transformer,
                                          final String key,
                                          final String value)
    {
        // Transformer.setOutputProperty throws IllegalArgumentException for a property name it
        // does not recognise; that is logged at WARNING and the property is skipped.
        try
        {
            //set the property into the object
            transformer.setOutputProperty(key, value);
        }
        catch (final IllegalArgumentException e)
        {
            //just note the error
            Log.logger.logp(Level.WARNING,
                     CLASS_NAME,
                     "setOutputProperty",
                     "EXCEPTION", //$NON-NLS-1$
                     e);
        }
    }

    ////////////////////////////////////////////////////
    /////////////////////////////////////////////////////     newDocument()
    ////////////////////////////////////////////////////

    public Document newDocument()
        throws XMLSupportRuntimeException
    {
        //set up the document builder
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        final DocumentBuilder documentBuilder;
        try
        {
            // Uses factory defaults, because an empty document needs no validation or namespace
            // settings.
            documentBuilder = factory.newDocumentBuilder();
        }
        catch (final ParserConfigurationException e)
        {
            // Builder setup failure is reported the same way as in parse.
            throw new XMLSupportRuntimeException(e);
        }

        //here's our new document
        final Document newDoc = documentBuilder.newDocument();

        return (newDoc);
    }

    ////////////////////////////////////////////////////
    /////////////////////////////////////////////////////     getChild(s)()
    ////////////////////////////////////////////////////

    public Node getChild(final Node parent, final String name)
    {
        // Stays null when no child element matches.
        Node ret = null;

        //if the parent is null, we can't go on
        if (parent == null)
        {
            // A null parent gives null here, while getDescendents gives an empty list.
            return (null);
        }

        //get all the parent's children
        final NodeList nodes = parent.getChildNodes();
        //look through all of them for the right name
        for (int idx = 0; idx < nodes.getLength(); idx++)
        {
            // Only direct children are checked, and non-element nodes such as text and comments
            // are skipped. name must not be null once an element child is reached, because
            // name.equals is called on it.
            final Node node = nodes.item(idx);
            //is this an element?
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                //does the name match?
                if (name.equals(node.getNodeName()))
                {
                    //then we found it
                    ret = node;
                    // Stops at the first match, so the earliest matching element in document order
                    // is returned.
                    break;
                }
            }
        }

        //return the found node, or the default one
        return (ret);
    }

    /**
     * Returns null for a null parent and an empty MyNodeList when nothing matches.
     */
    public NodeList getChildren(final Node parent, final String name)
    {
        //if the parent is null, we can't go on
        if (parent == null)
        {
            return (null);
        }

        MyNodeList ret = new MyNodeList();

        //get all the parent's children
        final NodeList nodes = parent.getChildNodes();
        //look through all of them for the right name
        for (int idx = 0; idx < nodes.getLength(); idx++)
        {
            final Node node = nodes.item(idx);
            //is this an element?
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                //does the name match?
                if (name.equals(node.getNodeName()))
                {
                    // Every matching direct child is added in document order.
                    ret.add(node);
                }
            }
        }

        //return the found nodes (including any duplicates)
        return (ret);
    }

    ////////////////////////////////////////////////////
    /////////////////////////////////////////////////////     getDescendent(s)()
    ////////////////////////////////////////////////////

    public NodeList getDescendents(final Node startingNode, final String pathInReducedXPath)
    {
        int pathFragmentStart;

        // A null node or path gives an empty list instead of null.
        if ((startingNode == null) || (pathInReducedXPath == null))
        {
            return new MyNodeList();
        }
        // A leading '/' makes the path start at the document element
        boolean isAbsolutePath = false;
        pathFragmentStart = 0;
        // The path must have at least one character, because charAt(0) is read here; an empty path
        // throws StringIndexOutOfBoundsException, and so does a path of just "/", at the next
        // read.
        char nextChar = pathInReducedXPath.charAt(pathFragmentStart);
        if (nextChar == '/')
        {
            isAbsolutePath = true;
            pathFragmentStart++;
            nextChar = pathInReducedXPath.charAt(pathFragmentStart);
        }
        // One leading '.' (the current node) is dropped; a '/' after it is then skipped as an
        // empty separator.
        if (nextChar == '.')
        {
            pathFragmentStart++;
        }
        StringBuffer pathFragment = new StringBuffer();
        ArrayList pathList = new ArrayList();

        // Splits the path on '/'. Example: "/root/a/@id" has its leading '/' removed and becomes
        // the steps [root, a, @id].
        for (int index = pathFragmentStart; index < pathInReducedXPath.length(); index++)
        {
            char c = pathInReducedXPath.charAt(index);

            if (c == '/')
            {
                // Repeated or trailing slashes leave an empty fragment, which is not added as a
                // step.
                if (pathFragment.length() != 0)
                {
                    pathList.add(pathFragment.toString());
                    pathFragment.setLength(0);
                }
                continue;
            }
            else if (c == '(')
            {
                // Check for the text() node type
                if (((index + 1) < pathInReducedXPath.length()) &&
                     (pathInReducedXPath.charAt(index + 1) == ')'))
                {
                    // "text()" is the only form accepted before "()"; for example "node()" is
                    // rejected.
                    if (!"text".equals(pathFragment.toString()))
                    {
                        throw new IllegalArgumentException(
                                "Character \'(\' only supported if used as part of text() in reduced XPath");
                    }
                    pathList.add("text()");
                    pathFragment.delete(0, pathFragment.length());
                    // Skips the ')' that was already matched, so it is not added to the next
                    // fragment.
                    index++; // skip the closing paren
                }
                // A '(' that is not directly followed by ')' is dropped and the scan goes on.
                continue;
            }
            else if ((c == '[') || (c == ']') || (c == '='))
            {
                // Predicates and comparisons are rejected, so only plain name, attribute and
                // text() steps get through.
                throw new IllegalArgumentException(
                        "Characters {'[', ']', '=' not supported in reduced XPath");
            }
            pathFragment.append(c);
        }

        // Adds the last step, which has no '/' after it.
        if (pathFragment.length() > 0)
        {
            pathList.add(pathFragment.toString());
        }
        // A path such as "." or "./" leaves no steps and gives an empty list.
        if (pathList.size() == 0)
        {
            return new MyNodeList();
        }

        NodeList foundNodes;

        int pathListStart;
        if (isAbsolutePath)
        {
            // The first step names the document element itself, so the walk from that element
            // starts at the second step.
            pathListStart = 1;
            Node documentElement;
            if (!(startingNode instanceof Document))
            {
                // For a node that is not a Document, its owner document supplies the root, so an
                // absolute path works from any node in the tree.
                documentElement = startingNode.getOwnerDocument().getDocumentElement();
            } else
            {
                documentElement = ((Document)startingNode).getDocumentElement();
            }

            // If the first step is not the document element's name, nothing can match. Example:
            // "/root/a" on a document whose element is "doc" gives an empty list.
            if (!pathList.get(0).equals(documentElement.getNodeName()))
            {
                return new MyNodeList();
            }
            foundNodes = getDescendents(documentElement, pathList, pathListStart);
        } else
        {
            pathListStart = 0;
            foundNodes = getDescendents(startingNode, pathList, pathListStart);
        }
        // The private walker returns null when nothing matched; callers get an empty list instead,
        // so they can always call getLength.
        if (foundNodes == null)
        {
            return new MyNodeList();
        } else
        {
            return foundNodes;
        }
    }

    public Node getDescendent(final Node startingNode, final String pathInReducedXPath)
    {
        final NodeList descendents = getDescendents(startingNode,pathInReducedXPath);
        // Returns the first match in document order, or null when there is none.
        return descendents.getLength() > 0 ? descendents.item(0) : null;
    }

    private NodeList getDescendents(final Node start,
                                    final ArrayList pathList,
                                    final int pathListIndex)
    {
        // If we've reached the end of the list, return the node being examined
        if (pathListIndex >= pathList.size())
        {
            // Reached when every step has been used. Example: "/root" gives one step with a start
            // index of 1, so the document element itself is returned.
            MyNodeList retNodes = new MyNodeList();
            retNodes.add(start);
            return retNodes;
        }

        // Get the path fragment corresponding to this index
        final String pathFragment = (String)pathList.get(pathListIndex);

        // See if this is a text() step or an attribute
        final boolean isText = "text()".equals(pathFragment);
        // A step that starts with '@' reads the named attribute from the current node and returns
        // at once, so it ends the walk.
        final boolean isAttribute = (pathFragment.charAt(0) == '@');
        if (isAttribute)
        {
            String attributeName = pathFragment.substring(1);
            Node attribute = start.getAttributes().getNamedItem(attributeName);
            if (attribute != null)
            {
                MyNodeList retNodes = new MyNodeList();
                retNodes.add(attribute);
                return retNodes;
            }
            else
            {
                return null;
            }
        }

        // Normalizing joins adjacent text nodes, so the first text child holds all of the text;
        // this changes the tree under start.
        if (isText)
        {
            // Ensure that contiguous text nodes are combined.
            start.normalize();
        }
        // Walk the list of descendents
        MyNodeList retNodes = null;
        NodeList childNodes = start.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            Node child = childNodes.item(i);

            // Consider the current element
            if (isText)
            {
                // Only the first TEXT_NODE child is returned. CDATA sections have their own node
                // type and are not matched.
                if (child.getNodeType() == Node.TEXT_NODE)
                {
                    if (retNodes == null)
                    {
                        retNodes = new MyNodeList();
                    }
                    retNodes.add(child);
                    return retNodes;
                }
            }
            else
            {
                // Name steps are compared with getNodeName, which includes any prefix. Every
                // matching sibling is followed, so "a/b" collects the b children under every a.
                if (pathFragment.equals(child.getNodeName()))
                {
                    if (retNodes == null)
                    {
                        retNodes = new MyNodeList();
                    }
                    // If this was the last element in the path, we've found the searched for descendent.
                    if (pathListIndex >= (pathList.size() - 1))
                    {
                        retNodes.add(child);
                    }

                    // Otherwise, recursively process looking for more elements down the path
                    else
                    {
                        // Matches from deeper levels are added in document order; a null
                        // sub-result adds nothing.
                        NodeList pathNodes = getDescendents(child, pathList, pathListIndex + 1);
                        if (pathNodes != null)
                        {
                            retNodes.merge(pathNodes);
                        }
                    }
                }
            }
        }

        // Null if no child name matched. If a child matched but nothing below it did, this is an
        // empty list instead.
        return retNodes;
    }

    /**
     * This class is a NodeList that can grow up to any amount since it wraps an ArrayList.
     */
    static class MyNodeList implements NodeList
    {
        /**
         * Holds a fixed snapshot of the nodes found; later changes to the tree do not alter it.
         */
        private ArrayList internalList = new ArrayList();

        MyNodeList()
        {}

        void add(Node node)
        {
            internalList.add(node);
        }

        /**
         * Appends every node from the given list, in order, after the nodes already held.
         */
        void merge(NodeList nodeList)
        {
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                internalList.add(nodeList.item(i));
            }
        }

    /* (non-Javadoc)
         * @see org.w3c.dom.NodeList#item(int)
         */
        public Node item(int i)
        {
            // Reads straight from the ArrayList, so an index outside 0 to getLength()-1 throws
            // IndexOutOfBoundsException.
            return (Node)internalList.get(i);
        }

        /* (non-Javadoc)
         * @see org.w3c.dom.NodeList#getLength()
         */
        public int getLength()
        {
            return internalList.size();
        }
    }

    private ParserParameters getParserParameters(final boolean isValidating,
                                      final ErrorHandler errorHandler,
                                      final boolean isNamespaceAware,
                                      final EntityResolver entityResolver)
    {
         // A null handler or resolver is stored as null, so the main parse leaves the builder's
         // defaults in place.
         ParserParameters parameters = new ParserParameters();
         parameters.setIsValidating(isValidating);
         parameters.setErrorHandler(errorHandler);
         parameters.setIsNamespaceAware(isNamespaceAware);
         parameters.setEntityResolver(entityResolver);

         return parameters;
    }
}
