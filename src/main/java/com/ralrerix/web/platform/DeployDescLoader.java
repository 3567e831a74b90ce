/*
 * Reads servlet init parameters and context parameters out of a web.xml file with a SAX parse,
 * writing every name and value found into a map the caller supplies. Each load method builds a
 * top-level handler and hands it to the shared SAX support. Nested handlers are created from
 * inside the start-element callbacks with the parser passed to them, and the new object is never
 * stored, so any effect it has comes from its constructor taking the parser. Parse and read
 * failures become runtime exceptions naming the file.
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.SAXException;

public class DeployDescLoader
{

    private static final String CLASSNAME = "com.ralrerix.web.platform.DeployDescLoader";

    public DeployDescLoader() {

    }

    /**
     * initParams is filled in place; existing entries stay unless a parameter with the same name
     * replaces them.
     */
    public void loadInitParams(String fileName, String servletName, HashMap initParams) { 
    	 if (Log.logger.isLoggable(Level.FINEST)) {
			 Object[] inputs = new Object[] {fileName, servletName, initParams};
			 Log.logger.logp(Level.FINEST, CLASSNAME, "loadInitParams", "ENTRY", inputs );
		 }

         try {
             // This exception is not a SAXException or IOException, so it leaves through the
             // finally block without being wrapped.
             if ((servletName == null) || servletName.equals("")) {
                 IllegalArgumentException ex = new IllegalArgumentException("servletName must be a non-null non-empty name of the servlet tag to inspect (loadInitParameters of com.ralrerix.web.platform.DeployDescLoader");
                 Log.logger.logp(Level.SEVERE, CLASSNAME, "loadInitParams", ex.getMessage(), ex);
                 throw ex;
             }
             File f = new File(fileName);
             WebXMLHandler webXMLHandler = new WebXMLHandler(servletName, initParams);
             SAXSupport sxs = SAXSupport.getInstance();
             sxs.parse(f, webXMLHandler);
         }
         catch (SAXException e) {
             // SAX and I/O failures are logged as SEVERE and rethrown unchecked, carrying the file
             // name and the original message but not the original exception as a cause.
             RuntimeException re = new RuntimeException("Error in parsing file '" + fileName + "': " + e.getMessage());
             Log.logger.logp(Level.SEVERE, CLASSNAME, "loadInitParams", re.getMessage(), re);
             throw re;
         }
         catch (IOException e) {
             RuntimeException re = new RuntimeException("Error in reading file '" + fileName + "': " + e.getMessage());
             Log.logger.logp(Level.SEVERE, CLASSNAME, "loadInitParams", re.getMessage(), re);
             throw re;
         }
         finally {
        	 // Runs on both success and failure, so the RETURN trace also appears when an
        	 // exception propagates.
        	 if (Log.logger.isLoggable(Level.FINEST)) {
        		 Log.logger.logp(Level.FINEST, CLASSNAME, "loadInitParams", "RETURN");
        	 }
         }
    }

    /**
     * Same flow as loadInitParams, but with no servlet name to check; every context-param element
     * in the file contributes to contextParams.
     */
    public void loadContextParams(String fileName, HashMap contextParams) {
    	 if (Log.logger.isLoggable(Level.FINEST)) {
			 Object[] inputs = new Object[] {fileName, contextParams};
			 Log.logger.logp(Level.FINEST, CLASSNAME, "loadContextParams", "ENTRY", inputs );
		 }

         try {
             File f = new File(fileName);
             WebXMLContextHandler webXMLHandler = new WebXMLContextHandler(contextParams);
             SAXSupport sxs = SAXSupport.getInstance();
             sxs.parse(f, webXMLHandler);
         }
         catch (SAXException e) {
             RuntimeException re = new RuntimeException("Error in parsing file '" + fileName + "': " + e.getMessage());
             Log.logger.logp(Level.SEVERE, CLASSNAME, "loadContextParams", re.getMessage(), re);
             throw re;
         }
         catch (IOException e) {
             RuntimeException re = new RuntimeException("Error in reading file '" + fileName + "': " + e.getMessage());
             Log.logger.logp(Level.SEVERE, CLASSNAME, "loadContextParams", re.getMessage(), re);
             throw re;
         }
         finally {
        	 if (Log.logger.isLoggable(Level.FINEST)) {
        		 Log.logger.logp(Level.FINEST, CLASSNAME, "loadContextParams", "RETURN");
        	 }
         }
    }

    /**
     * Collects one name and value pair from the param-name and param-value children of the element
     * it was started for. The entry goes into the shared map once the handler is back at depth 0
     * with both values seen. If either child is missing, nothing is stored. A repeated name
     * replaces the earlier value, because HashMap.put overwrites.
     */
    private static class WebXMLInitParamHandler extends AbstractHandler
    {
        private String _name;
        private String _value;

        private HashMap _initParameters;

        WebXMLInitParamHandler(SAXSupport saxs, HashMap initParameters) {
            super(saxs);
            _name = null;
            _value = null;
            _initParameters = initParameters;
        }

        @Override
		protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt atts) throws SAXException {

        }

        @Override
		protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
            if (depth == 1) {
                if (localName.equals("param-name")) {
                    _name = getText();
                }
                else if (localName.equals("param-value")) {
                    _value = getText();
                }
            }
            if ((depth == 0) && (_name != null) && (_value != null)) {
                _initParameters.put(_name, _value);
            }
        }
    }

    /**
     * Tracks one servlet element. The flag turns on when a servlet-name equal to the requested
     * name, compared exactly and case sensitively, ends at depth 1. Only init-param elements that
     * start after that point are collected, so a servlet-name must come before the init-params it
     * governs. The flag is never reset inside this handler.
     */
    private static class WebXMLServletHandler extends AbstractHandler
    {
        private boolean inServlet;
        private String _servletName;
        private HashMap _initParameters;

        WebXMLServletHandler(SAXSupport saxs, String servletName, HashMap initParameters) {
            super(saxs);
            inServlet = false;
            _servletName = servletName;
            _initParameters = initParameters;
        }

        @Override
		protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt atts) throws SAXException {
            if (inServlet) {
                if (depth == 1) {
                    if (localName.equals("init-param")) {
                        WebXMLInitParamHandler iph = new WebXMLInitParamHandler(parser, _initParameters);
                    }
                }
            }
        }

        @Override
		protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
            if (depth == 1) {
                if (localName.equals("servlet-name")) {
                    if (getText().equals(_servletName)) {
                        inServlet = true;
                    }
                }
            }
        }
    }

    private static class WebXMLContextHandler extends AbstractHandler
    {
        private HashMap _contextParameters;

        WebXMLContextHandler(HashMap contextParameters) {
            super();
            _contextParameters = contextParameters;
        }

        @Override
		protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt atts) throws SAXException {
            // Matches context-param at any depth, not only directly under the root.
            if (localName.equals("context-param")) {
                WebXMLInitParamHandler iph = new WebXMLInitParamHandler(parser, _contextParameters);
            }
        }

        @Override
		protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        }
    }

    private static class WebXMLHandler extends AbstractHandler
    {
        private String _servletName;
        private HashMap _initParameters;

        WebXMLHandler(String servletName, HashMap initParameters) {
            super();
            _servletName = servletName;
            _initParameters = initParameters;
        }

        @Override
		protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt atts) throws SAXException {
            // Only servlet elements seen at depth 2 start a servlet handler; servlet elements at
            // other depths are ignored.
            if (depth == 2) {
                if (localName.equals("servlet")) {
                    WebXMLServletHandler wsh = new WebXMLServletHandler(parser, _servletName, _initParameters);
                }
            }
        }

        @Override
		protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {

        }
    }
}
