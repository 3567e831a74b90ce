package com.ralrerix.utils.xml;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Node;

public abstract class XSLTSupport {
    /**
     * A single shared instance, so the caching setting and stylesheet cache apply process-wide.
     */
    private static XSLTSupport singleton = new XSLTSupportImpl();

    /**
     * Returns the shared XSLTSupport instance.
     * 
     * @return The singleton XSLTSupport.
     */
    public static XSLTSupport newInstance() {
        return singleton;
    }

    /**
     * Transforms a segment of XML using provided XSLT and XSL pair and render
     * as a String.
     * 
     * @param sourceXML
     *            the unaltered xml document
     * @param pathToXSL
     *            the path to the stylesheet to be used for the transformation
     * 
     * @return The newly transformed XML document.
     * @throws XMLSupportException
     */
    public abstract String transformToString(String sourceXML, String pathToXSL)
            throws XMLSupportException;

    /**
     * Transforms the node using provided XSLT and XSL pair.
     * 
     * @param sourceXML
     *            the unaltered xml document
     * @param pathToXSL
     *            the path of the stylesheet file to be used for the
     *            transformation
     * 
     * @return The newly transformed node.
     * @throws XMLSupportException
     */
    public abstract Node transformToNode(Node sourceXML, String pathToXSL)
            throws XMLSupportException;

    /**
     * Transforms the node using provided XSLT and XSL pair.
     * 
     * @param sourceXML
     *            the unaltered xml document
     * @param stylesheet
     *            the input stream representing a stylesheet
     * 
     * @return The newly transformed node.
     * @throws XMLSupportException
     */
    public abstract Node transformToNode(Node sourceXML, InputStream stylesheet)
            throws XMLSupportException;

    /**
     * Transforms the node using provided XSLT and XSL pair.
     * 
     * @param sourceXML
     *            the unaltered xml document
     * @param pathToXSL
     *            the path to the stylesheet to be used for the transformation
     * 
     * @return The newly transformed node.
     * @throws XMLSupportException
     */
    public abstract Node transformToNode(String sourceXML, String pathToXSL)
            throws XMLSupportException;

    /**
     * Transforms (XSLT) a segment of XML using provided XSL and XSLT pair and
     * render as a Node.
     * 
     * @param sourceXML
     *            the unaltered xml document
     * @param stylesheet
     *            the input stream representing a stylesheet
     * 
     * @return The newly transformed node.
     * @throws XMLSupportException
     */
    public abstract Node transformToNode(String sourceXML,
            InputStream stylesheet) throws XMLSupportException;

    /**
     * Transforms a file using provided XSLT and XSL pair and writes the
     * result to a file.
     * 
     * @param fileToBeTransformed
     *            the unaltered xml document
     * @param pathToXSL
     *            the path to the stylesheet to be used for the transformation
     * @param pathToOutput
     *            the path to where the new document will be saved
     * 
     * @throws XMLSupportException
     */
    public abstract void transformToFile(File fileToBeTransformed,
            String pathToXSL, String pathToOutput) throws XMLSupportException;

    /**
     * Transforms a segment of XML using provided XSLT and XSL pair and render
     * as a String.
     * 
     * @param fileToBeTransformed
     *            the unaltered xml document
     * @param pathToXSL
     *            the path to the stylesheet to be used for the transformation
     * 
     * @return The newly transformed XML document.
     * @throws XMLSupportException
     */
    public abstract String transformToString(File fileToBeTransformed,
            String pathToXSL) throws XMLSupportException;

    /**
     * Transforms a segment of XML using provided XSLT and XSLT pair and render
     * as a String.
     * 
     * @param sourceInputStream
     *            the unaltered xml document in the form of an input stream
     * @param pathToStylesheet
     *            the path to the stylesheet to be used for the stream
     *            transform.
     * 
     * @return The newly transformed XML document.
     * @throws XMLSupportException
     */
    public abstract String transformToString(InputStream sourceInputStream,
            String pathToStylesheet) throws XMLSupportException;

    /**
     * Transforms a segment of XML using provided XSLT and XSL pair and render
     * as a String.
     * 
     * @param sourceXML
     *            the unaltered xml document
     * @param pathToStylesheet
     *            the path to the stylesheet to be used for the transformation
     * 
     * @return The newly transformed XML document.
     * @throws XMLSupportException
     */
    public abstract String transformToString(Node sourceXML,
            String pathToStylesheet) throws XMLSupportException;

    /**
     * Controls whether compiled stylesheets should be cached
     */
    public abstract void setXSLCaching(boolean cacheXSL);
    /**
     * Retrieves the XSLCaching setting
     * 
     * @return Whether compiled stylesheets are cached - true or false
     */
    public abstract boolean getXSLCaching();
}
