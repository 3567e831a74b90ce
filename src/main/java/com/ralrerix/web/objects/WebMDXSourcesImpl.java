/*
 * Builds the list of available sources once, in the constructor, from the MDX cube server, then
 * makes it read-only. populate requests cubes with an empty role id and catalog name and passes
 * the reply to a CubeBrowsingOIAdaptor, which starts an XDASourcesHandler on an "xsrcs" element.
 * The handler creates a WebMDXSourceImpl for each "xsrc" at depth 1, lets that source parse its
 * own content, and keeps it only if a role was found.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;

import org.xml.sax.SAXException;

class WebMDXSourcesImpl extends WebDisplayUnitsImpl
  implements WebMDXSources
{
  private WebObjectsFactory factory;

  /**
   * A server or parse failure makes construction throw, so a partly filled list is never returned.
   */
  WebMDXSourcesImpl(WebObjectsFactory factory)
    throws WebObjectsException
  {
    super(factory);

    this.factory = factory;
    populate();
    setReadOnly(true);
  }

  private void populate()
    throws WebObjectsException
  {
    try
    {
      String xml = DSSXMLClassFactory.getServerSessionInstance().getMDXCubeServer().GetMDXCubes(this.factory.getIServerSession().getSessionID(), 1, 1, -1, 0, "", "", "");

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
        new XDASourcesHandler(support, this);
    }
  }

  class XDASourcesHandler extends AbstractHandler
  {
    private WebObjectInfoImpl dependentContainer;
    private WebMDXSourceImpl currentSrc;
    private int nextKey = 1;

    XDASourcesHandler(SAXSupport support, WebObjectInfoImpl dependentContainer)
    {
      super(support);

      this.currentSrc = null;
      this.dependentContainer = dependentContainer;
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
      throws Exception
    {
      // Only an "xsrc" at depth 1 starts a source, and that source's own handler reads what lies
      // inside it.
      if ((this.depth == 1) && ("xsrc".equals(localName))) {
        this.currentSrc = new WebMDXSourceImpl(WebMDXSourcesImpl.this.factory);
        this.currentSrc.handleXDASource(localName, attributes, this.parser, this.dependentContainer);
      }
    }

    protected void doEndElement(String uri, String localName, String qName) throws Exception
    {
      // A source whose content set no database role is dropped. Kept sources get keys 1, 2, 3 and
      // so on in document order.
      if ((this.depth == 1) && ("xsrc".equals(localName)) && (this.currentSrc != null) && (this.currentSrc.getDBRole() != null)) {
        WebMDXSourcesImpl.this.addInternal(this.currentSrc, this.nextKey++);
        this.currentSrc = null;
      }
    }
  }
}
