/*
 * Represents one source, a database role, as a non-prunable container display unit whose child
 * units are catalogs loaded on demand from the MDX cube server. getChildUnits, get and size go
 * through the lazy load: while childUnits is null, parseXML asks the server for the role's cubes
 * and passes the reply to a CubeBrowsingOIAdaptor, which starts an XDASourceHandler on an "xsrcs"
 * element. That handler sets the source object from a "dbr" element and builds one catalog per
 * "xctg" element, adding each to childUnits when its element closes. handleXDASource starts the
 * same handler while a sources list is parsed, which is how the role gets set before any catalog
 * is requested.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;

import org.xml.sax.SAXException;

class WebMDXSourceImpl extends WebMDXDisplayUnitImpl
  implements WebMDXSource
{
  /**
   * Null means not loaded yet. getChildUnits replaces null with an empty collection after a load.
   */
  private WebDisplayUnitsImpl childUnits = null;
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebMDXSourceImpl";

  public WebMDXSourceImpl(WebObjectsFactory factory, WebDBRole role)
  {
    super(factory, role);
    this.isPrunable = false;
    this.isContainer = true;
  }

  /**
   * Takes no role, so handleXDASource can set it later from a "dbr" element.
   */
  WebMDXSourceImpl(WebObjectsFactory factory)
  {
    super(factory);
    this.isPrunable = false;
    this.isContainer = true;
  }

  public WebDBRole getDBRole()
  {
    return (WebDBRole)getSourceObject();
  }

  public WebMDXCatalog get(int index)
    throws WebObjectsException
  {
    return (WebMDXCatalog)getChildUnits().get(index);
  }

  public int size()
    throws WebObjectsException
  {
    return getChildUnits().size();
  }

  public int getDisplayUnitType()
  {
    int i = 1048583;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMDXSourceImpl", "getDisplayUnitType", "Property value", String.valueOf(i));
    }

    return i;
  }

  public WebDisplayUnits getChildUnits()
    throws WebObjectsException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMDXSourceImpl", "getChildUnits", "ENTRY");
    }
    try
    {
      if (!isPopulated()) {
        parseXML("");
        // Without this, a reply with no catalogs would leave childUnits null and each later call
        // would query the server again.
        if (this.childUnits == null) {
          this.childUnits = new WebDisplayUnitsImpl(this.factory);
        }
      }
      return this.childUnits;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMDXSourceImpl", "getChildUnits", "RETURN", this.childUnits);
    }
  }

  private boolean isPopulated()
  {
    return this.childUnits != null;
  }

  /**
   * The handlers create childUnits only when a catalog element ends, so a reply with no catalogs
   * leaves it null.
   */
  private void parseXML(String catalogName)
    throws WebObjectsException
  {
    try
    {
      // getChildUnits passes an empty catalog name, and getCatalog passes the name it is looking
      // for.
      String xml = DSSXMLClassFactory.getServerSessionInstance().getMDXCubeServer().GetMDXCubes(this.factory.getIServerSession().getSessionID(), 1, 1, -1, 0, "", getDBRole().getID(), catalogName);

      CubeBrowsingOIAdaptor adaptor = new CubeBrowsingOIAdaptor(this.factory);
      adaptor.handleStandalone(xml);
    } catch (MSTRWebAPIException e) {
      throw new WebObjectsException(e);
    } catch (IOException e) {
      throw new WebObjectsException(e);
    } catch (SAXException e) {
      throw new WebObjectsException(e);
    }
  }

  public WebMDXDisplayUnit getParent()
  {
    return null;
  }

  void handleXDASource(String elementName, AttributesXt attributes, SAXSupport support, WebObjectInfoImpl dependentContainer)
    throws SAXException
  {
    new XDASourceHandler(support, dependentContainer);
  }

  /**
   * When catalogs are loaded, searches them by exact name and returns null on no match without
   * querying the server. Otherwise queries for that name and returns the first catalog parsed. The
   * finally block then resets childUnits to null so isPopulated does not treat the one-catalog
   * result as the full list, which also means the returned catalog is not cached.
   */
  WebMDXCatalogImpl getCatalog(String catalogName)
    throws WebObjectsException
  {
    if (this.childUnits != null) {
      for (int i = 0; i < this.childUnits.size(); i++) {
        WebMDXCatalogImpl catalog = (WebMDXCatalogImpl)this.childUnits.get(i);
        if (catalog.getName().equals(catalogName)) {
          return catalog;
        }
      }
      return null;
    }
    try {
      parseXML(catalogName);
      if (this.childUnits == null) {
        return null;
      }
      return (WebMDXCatalogImpl)this.childUnits.get(0);
    } finally {
      this.childUnits = null;
    }
  }

  /**
   * Handler for one source's content: "dbr" sets the role from the dependent container's entry
   * named by the "rfd" attribute, and "xctg" creates a catalog that reads its own content.
   */
  private class XDASourceHandler extends AbstractHandler
  {
    private WebObjectInfoImpl dependentContainer;
    private WebMDXCatalogImpl currentCatalog;
    /**
     * Keys given to catalogs in document order, starting at 1 for each handler.
     */
    private int nextKey = 1;

    XDASourceHandler(SAXSupport support, WebObjectInfoImpl dependentContainer)
    {
      super(support);

      this.dependentContainer = dependentContainer;

      this.currentCatalog = null;
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
      throws Exception
    {
      if ("dbr".equals(localName))
      {
        WebObjectInfoImpl dependent = this.dependentContainer.getDependent(attributes.getValue("rfd"));

        WebMDXSourceImpl.this.setSourceObject(dependent);
      }
      else if ("xctg".equals(localName)) {
        this.currentCatalog = new WebMDXCatalogImpl(WebMDXSourceImpl.this.factory, WebMDXSourceImpl.this);

        this.currentCatalog.handleXDACatalog(localName, attributes, this.parser, this.dependentContainer);
      }
    }

    protected void doEndElement(String uri, String localName, String qName) throws Exception
    {
      // Only a catalog started by this handler is added, and currentCatalog is cleared so a second
      // end tag adds nothing.
      if (("xctg".equals(localName)) && (this.currentCatalog != null)) {
        if (WebMDXSourceImpl.this.childUnits == null) {
          WebMDXSourceImpl.this.childUnits = new WebDisplayUnitsImpl(WebMDXSourceImpl.this.factory);
        }
        WebMDXSourceImpl.this.childUnits.addInternal(this.currentCatalog, this.nextKey++);
        this.currentCatalog = null;
      }
    }
  }

  /**
   * Object info that parses the standalone server reply. Only an "xsrcs" body element starts
   * source handling, with this adaptor as the dependent container.
   */
  class CubeBrowsingOIAdaptor extends WebObjectInfoImpl
  {
    public CubeBrowsingOIAdaptor(WebObjectsFactory factory)
    {
      super(factory, 29);
    }

    void handleBody(SAXSupport support, String elementName, AttributesXt attributes)
      throws SAXException
    {
      if (elementName.equals("xsrcs"))
        new XDASourceHandler(support, this);
    }
  }
}
