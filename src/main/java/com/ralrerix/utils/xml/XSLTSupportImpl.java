/*
 * Runs XSLT transformations through the JAXP TransformerFactory, taking XML from strings, files,
 * streams or DOM nodes and writing to strings, DOM results or a file. Each overload that takes a
 * stylesheet path builds a Source and a Result and hands them to transformXSL. That method
 * compiles the stylesheet at the path, reusing compiled Templates from a shared cache while
 * caching is on. The overloads that take the stylesheet as an InputStream go through
 * transformFromStream instead, which compiles on every call and never touches the cache. JAXP
 * exceptions are rethrown as XMLSupportException carrying only their message.
 */
package com.ralrerix.utils.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

class XSLTSupportImpl extends XSLTSupport {
    /**
     * Defaults to true and is read and written only through the synchronized accessors, so a
     * change made in one thread is seen by the next transformXSL call in another.
     */
    private boolean cacheXSL = true;

    /**
     * Maps the stylesheet path string to its compiled Templates; keys are used exactly as passed,
     * so two spellings of the same file are compiled and cached separately.
     */
    private Hashtable xslCache = new Hashtable();

    /**
     * Compiles or fetches the stylesheet, then makes a new Transformer for this call; only the
     * Templates are kept, since Templates may be shared across threads but a Transformer may not.
     */
    private void transformXSL(Source sourceXML, String pathToXSL,
            Result handlerOutput) throws XMLSupportException {

        Templates compiledStylesheet = null;

        // The lookup, compile and put all run under the cache lock, so concurrent callers compile
        // a given path only once, at the cost of serializing every cached lookup.
        if (getXSLCaching()) {
            //cacheXSL = true
            synchronized (xslCache) {
                compiledStylesheet = (Templates) xslCache.get(pathToXSL);

                // On a cache miss the stylesheet is opened as a file-system path, not a classpath
                // resource, so pathToXSL must name a readable file.
                if (compiledStylesheet == null) {
                    // instantiate a new transformer factory
                    TransformerFactory tfactory = TransformerFactory
                            .newInstance();

                    // create a source for the stylesheet
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(pathToXSL);
                    } catch (FileNotFoundException fnfe) {
                        // A missing file ends the call before anything is cached, so a later call
                        // with the same path tries again.
                        throw new XMLSupportException(fnfe.getMessage());
                    }
                    StreamSource stylesource = new StreamSource(fis);

                    // generate a compiled stylesheet from the source
                    try {
                        compiledStylesheet = tfactory.newTemplates(stylesource);
                    } catch (TransformerConfigurationException tce) {
                        throw new XMLSupportException(tce.getMessage());
                    }

                    // Only a successful compile is stored; a configuration error thrown above
                    // leaves the path out of the cache.
                    xslCache.put(pathToXSL, compiledStylesheet);
                }
            }
        } else {
            // instantiate a new transformer factory
            TransformerFactory tfactory = TransformerFactory.newInstance();

            // create a source for the stylesheet
            FileInputStream fis = null;
            // With caching off, the stylesheet is recompiled on every call, and its stream is
            // closed in the finally block once compilation ends, whether or not it succeeded.
            try {
                fis = new FileInputStream(pathToXSL);
            } catch (FileNotFoundException fnfe) {
                throw new XMLSupportException(fnfe.getMessage());
            }
            StreamSource stylesource = new StreamSource(fis);

            // generate a compiled stylesheet from the source
            try {
                compiledStylesheet = tfactory.newTemplates(stylesource);
            } catch (TransformerConfigurationException tce) {
                throw new XMLSupportException(tce.getMessage());
            } finally {
                try {
                    fis.close();
                } catch (IOException ioe) {
                    // ignore close failure
                }
            }
        }
        // retrieve a Transformer object for the compiled stylesheet
        Transformer transformer = null;
        try {
            // Each call gets its own Transformer from the Templates, so parameters or state from
            // one transformation cannot carry into the next.
            transformer = compiledStylesheet.newTransformer();
        } catch (TransformerConfigurationException tce) {
            throw new XMLSupportException(tce.getMessage());
        }

        // run the transformer on the xml input, writing results to the output
        try {
            // Output goes wherever handlerOutput points: a StringWriter, a DOMResult or a
            // FileWriter, depending on which public overload called in.
            transformer.transform(sourceXML, handlerOutput);
        } catch (TransformerException te) {
            throw new XMLSupportException(te.getMessage());
        }
    }

    public String transformToString(String sourceXML, String pathToXSL)
            throws XMLSupportException {

        // create a source for the XML
        StreamSource xmlsource = new StreamSource(new StringReader(sourceXML));

        // cache the result in a StringWriter
        StringWriter resultsWriter = new StringWriter();
        StreamResult streamResult = new StreamResult(resultsWriter);

        transformXSL(xmlsource, pathToXSL, streamResult);

        // Once transformXSL returns, the writer holds the whole serialized output, which is read
        // back as the result.
        return resultsWriter.toString();
    }

    public String transformToString(File fileToBeTransformed, String pathToXSL)
            throws XMLSupportException {

        // create a source for the XML
        StreamSource xmlsource = new StreamSource(fileToBeTransformed);
        // cache the result in a StringWriter
        StringWriter resultsWriter = new StringWriter();

        transformXSL(xmlsource, pathToXSL, new StreamResult(resultsWriter));

        return resultsWriter.toString();
    }

    public String transformToString(InputStream sourceXML, String pathToXSL)
            throws XMLSupportException {

        // create a source for the XML
        StreamSource xmlsource = new StreamSource(sourceXML);

        // cache the result in a StringWriter
        StringWriter resultsWriter = new StringWriter();
        StreamResult streamResult = new StreamResult(resultsWriter);

        transformXSL(xmlsource, pathToXSL, streamResult);

        return resultsWriter.toString();
    }

    public String transformToString(Node sourceXML, String pathToXSL)
            throws XMLSupportException {

        // create a source for the XML
        DOMSource xmlsource = new DOMSource(sourceXML);

        // cache the result in a StringWriter
        StringWriter resultsWriter = new StringWriter();
        StreamResult streamResult = new StreamResult(resultsWriter);

        transformXSL(xmlsource, pathToXSL, streamResult);

        return resultsWriter.toString();
    }

    /**
     * Synchronized together with getXSLCaching so the flag is seen across threads; turning caching
     * off leaves entries already in xslCache in place.
     */
    public synchronized void setXSLCaching(boolean cacheXSL) {
        this.cacheXSL = cacheXSL;
    }

    public synchronized boolean getXSLCaching() {
        return this.cacheXSL;
    }

    public Node transformToNode(String sourceXML, String pathToXSL)
            throws XMLSupportException {

        StreamSource source = new StreamSource(new StringReader(sourceXML));

        // A DOMResult with no node lets the transformer create a new Document, which getNode then
        // returns.
        DOMResult result = new DOMResult();

        transformXSL(source, pathToXSL, result);

        return result.getNode();
    }

    public Node transformToNode(Node sourceXML, String pathToXSL)
            throws XMLSupportException {

        DOMSource source = new DOMSource(sourceXML);

        DOMResult result = new DOMResult();

        transformXSL(source, pathToXSL, result);

        return result.getNode();
    }

    public Node transformToNode(String sourceXML, InputStream stylesheetSource)
            throws XMLSupportException {

        StreamSource source = new StreamSource(new StringReader(sourceXML));

        DOMResult result = new DOMResult();

        // A stylesheet supplied as a stream has no path to key the cache by, so it is compiled
        // again on every call.
        transformFromStream(source, stylesheetSource, result);

        return result.getNode();
    }

    public Node transformToNode(Node sourceXML, InputStream stylesheetSource)
            throws XMLSupportException {

        DOMSource source = new DOMSource(sourceXML);

        DOMResult result = new DOMResult();

        transformFromStream(source, stylesheetSource, result);

        return result.getNode();
    }

    public void transformToFile(File fileToBeTransformed, String pathToXSL,
            String pathToOutput) throws XMLSupportException {

        // create a source for the XML
        StreamSource xmlsource = new StreamSource(fileToBeTransformed);

        // The output file is created or truncated before the stylesheet is loaded, so a failed
        // transformation can leave it empty or partial. Any failure, including an
        // XMLSupportException from transformXSL, is rewrapped with only its localized message.
        try (FileWriter outFileWriter = new FileWriter(pathToOutput)) {

            transformXSL(xmlsource, pathToXSL, new StreamResult(outFileWriter));

        } catch (Exception e) {

            throw new XMLSupportException(e.getLocalizedMessage());

        }
    }

    /**
     * Follows the same compile, newTransformer and transform sequence as transformXSL, but with a
     * new TransformerFactory each time and no caching.
     */
    private void transformFromStream(Source sourceXML,
            InputStream stylesheetSource, Result handlerOutput)
            throws XMLSupportException {

        StreamSource stylesource = new StreamSource(stylesheetSource);

        // instantiate a new transformer factory
        TransformerFactory tfactory = TransformerFactory.newInstance();

        // generate a compiled stylesheet from the source
        Templates compiledStylesheet = null;
        try {
            compiledStylesheet = tfactory.newTemplates(stylesource);
        } catch (TransformerConfigurationException tce) {
            throw new XMLSupportException(tce.getMessage());
        }

        // retrieve a Transformer object for the compiled stylesheet
        Transformer transformer = null;
        try {
            transformer = compiledStylesheet.newTransformer();
        } catch (TransformerConfigurationException tce) {
            throw new XMLSupportException(tce.getMessage());
        }

        // run the transformer on the xml input, writing results to the output
        try {
            transformer.transform(sourceXML, handlerOutput);
        } catch (TransformerException te) {
            throw new XMLSupportException(te.getMessage());
        }

    }

}
