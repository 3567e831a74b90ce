/*
 * Represents one catalog under an MDX source and loads its cubes the first time they are needed. A
 * catalog gets its name and display name either from its constructor or from handleXDACatalog
 * while a source listing is parsed. getChildUnits asks the MDX cube server for this catalog's
 * cubes, parses the reply through CubeBrowsingOIAdaptor, and XDACatalogHandler adds each xcb
 * element as a WebMDXCubeImpl. get, size and addDetails all go through getChildUnits, so the first
 * of them triggers the server request and later calls reuse the stored collection.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

class WebMDXCatalogImpl extends WebMDXDisplayUnitImpl
                        implements WebMDXCatalog
{
    private WebMDXSource parent;

    private String name;

    private WebDisplayUnitsImpl childUnits;

    private String displayName;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebMDXCatalogImpl";
    
    public WebMDXCatalogImpl(WebObjectsFactory factory, String name,
            String displayName, WebMDXSource source)
    {
        // Delegates to the two-argument constructor first, then overwrites the null name and
        // display name that it set.
        this(factory, source);

        this.name = name;
        this.displayName = displayName;
       
    }

    public WebMDXCatalogImpl(WebObjectsFactory factory, WebMDXSource parent)
    {
        // No displayable object is passed to the base class. The catalog is a non-prunable
        // container whose children stay null until loaded.
        super(factory, null);
        this.parent = parent;
        this.name = null;
        this.childUnits = null;
        this.displayName = null;
        this.isContainer = true;
        this.isPrunable = false;
    }

    public String getName()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value", name);
        return name;
    }

    public WebMDXCube get(int I) throws WebObjectsException
    {
        WebMDXCube cube = null;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(I));
        try
        {
            WebDisplayUnits du = getChildUnits();
            // The cast assumes every child unit is a cube, which holds for the units added by
            // XDACatalogHandler.
            cube = (WebMDXCube)du.get(I);
            return cube;
        }
        finally
        {
            // The finally block logs the result even when loading throws, in which case cube is
            // still null.
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "get", "RETURN", cube);
        }
        
    }

    public int size() throws WebObjectsException
    {
        int size = 0;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "size", "ENTRY");
        try
        {
            size = getChildUnits().size();
            return size;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "size", "RETURN", String.valueOf(size));
        }
    }

    public String getID()
    {
        // The catalog name doubles as its ID.
        return getName();
    }

    public int getDisplayUnitType()
    {
        int unitType = 1048584;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getDisplayUnitType",
                  "Property value", String.valueOf(unitType));
        return unitType;
    }

    public String getDisplayName()
    {
        // A null or empty display name falls back to name. For example, n="" parsed in
        // handleXDACatalog makes getDisplayName return the tn value.
        String wdn = displayName != null && displayName.length() > 0 ? displayName : name;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getDisplayName", "Property value", wdn);
        return wdn;
    }

    public String getDisplayXML()
    {
        return null;
    }

    public void addDetails(boolean recursive) throws WebObjectsException
    {
        // Cubes are loaded only when recursive is true; otherwise nothing happens.
        if (recursive)
        {
            getChildUnits();
        }
    }

    public Element generateDisplayXMLFragment(Node parentNode)
    {
        return null;
    }

    public void setDisplayName(String newDisplayName)
    {
        throw new UnsupportedOperationException("Display name is read-only");
    }

    public WebDisplayUnits getChildUnits() throws WebObjectsException
    {
        // Loaded once; a response with no cubes leaves an empty collection, so the request is not
        // repeated.
        if (this.childUnits == null)
        {
            try
            {
                String resultXml;
                CubeBrowsingOIAdaptor cbOIA;

                // The request asks for depth 1 under folder -1 with an empty path, limited to the
                // parent's source ID and this catalog's name.
                final int REQ_NODETAILS = 1;
                final int BROWSE_DEPTH  = 1;
                final int FOLDERID      = -1;
                final String FOLDERPATH = "";
                final String SOURCEID = parent.getSourceObject().getID();
                final String CATALOGNAME = this.name;

                resultXml  = DSSXMLClassFactory.getServerSessionInstance().getMDXCubeServer()
                                                    .GetMDXCubes(factory.getIServerSession().getSessionID(), 
                                                    REQ_NODETAILS, 
                                                    BROWSE_DEPTH,
                                                    FOLDERID,
                                                    0,
                                                    FOLDERPATH,
                                                    SOURCEID,
                                                    CATALOGNAME);
                // parsing the result fills childUnits through XDACatalogHandler
                cbOIA = new CubeBrowsingOIAdaptor(factory);
                // The adaptor's handleBody routes an xsrcs element to a new XDACatalogHandler.
                cbOIA.handleStandalone(resultXml);
                if (this.childUnits == null)
                {
                    this.childUnits = new WebDisplayUnitsImpl(factory);
                }
            }
            catch (MSTRWebAPIException mwae)
            {
                // If the request or the parse fails before any cube is added, childUnits stays
                // null and the next call tries again.
                throw new WebObjectsException(mwae);
            }
            catch (IOException ioe)
            {
                throw new WebObjectsException(ioe);
            }
            catch (SAXException saxe)
            {
                throw new WebObjectsException(saxe);
            }
        }

        return this.childUnits;
    }

    public WebMDXDisplayUnit getParent()
    {
        return this.parent;
    }

    void handleXDACatalog (String elemType,
                            AttributesXt attribs,
                            SAXSupport parser,
                            WebObjectInfoImpl ois) throws SAXSupportException
    {
        // A missing n attribute becomes an empty display name, which getDisplayName then replaces
        // with name.
        this.displayName = attribs.getStrValue("n", "");      // get the tag value
        this.name = attribs.getStrValue("tn");                // initialize the map key

        // The handler that follows adds cubes to this catalog's childUnits, passing the caller's
        // object on to each cube.
        new XDACatalogHandler(parser, ois);
    }
    
    private class XDACatalogHandler extends AbstractHandler
    {
        private WebObjectInfoImpl dependentContainer;

        private WebMDXCubeImpl    currentCube;

        /**
         * Keys start at 1 and rise by one for each cube this handler adds, so three cubes get keys
         * 1, 2 and 3.
         */
        private int nextKey = 1;

        XDACatalogHandler(SAXSupport parser, WebObjectInfoImpl proxy)
        {
            super(parser);
            this.dependentContainer = proxy;
            this.currentCube = null;
        }

        protected void doStartElement (String namespaceURI,
                String localName,
                String qName,
                AttributesXt attribs) throws Exception
        {
            if ("xcb".equals(localName))
            {
                currentCube = new WebMDXCubeImpl(WebMDXCatalogImpl.this.factory);
                // The cube reads its own attributes and nested content. It is added to childUnits
                // only when its closing xcb arrives.
                currentCube.handleXDACube(localName, attribs, parser, dependentContainer);
            }
        }

        protected void doEndElement(String namespaceURI,
                String localName,
                String qName)
                throws Exception
        {
            // The null check on currentCube skips an xcb end whose start this handler did not see.
            if ("xcb".equals(localName) && currentCube != null)
            {
                // Created on the first cube; getChildUnits supplies an empty one when there are none.
                if (childUnits == null) {
                    childUnits = new WebDisplayUnitsImpl(WebMDXCatalogImpl.this.factory);
                }
                childUnits.addInternal(currentCube, nextKey++);
                currentCube = null;
            }
        }
    }
    
    /**
     * Created for each request in getChildUnits with the fixed type 29; its handleBody only routes
     * xsrcs.
     */
    class CubeBrowsingOIAdaptor extends WebObjectInfoImpl
    {
        public CubeBrowsingOIAdaptor(WebObjectsFactory factory)
        {
            super(factory, 29);
        }

        void handleBody(SAXSupport parser, String elementName, AttributesXt attribs) throws SAXException
        {
            if (elementName.equals("xsrcs"))
            {
                new XDACatalogHandler(parser, this);
            }
        }
    }

}
