/*
 * Keeps an ordered list of hyperlinks for one owner, which is a template unit, a template metric,
 * a links definition or an RW object, and tracks which link is the default. Each constructor
 * stores its owner as the container, so both add and the XML handlers create links through
 * newHyperLink. Links are read from XML by handleStandalone or handleHyperLinks. They are written
 * back by saveXMLState under an hls element that carries the onw flag. handleResolvedHyperLinks
 * later fills resolved data into the links already loaded. Edits made through the public methods
 * notify the owner through reportChange.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

class WebHyperLinksImpl
  implements WebHyperLinks
{

  private static final String CLASSNAME = "com.ralrerix.web.objects.WebHyperLinksImpl";
  /**
   * Stays null until the first link is added or parsed, so every reader treats null as an empty
   * list.
   */
  private ArrayList links;
  private boolean openInNewWindow;
  private WebTemplateUnitImpl tu;
  private WebTemplateMetricImpl tm;
  /**
   * Set when an added or parsed link reports isDefault, so a later default link replaces an
   * earlier one; cleared when that same object is removed or the list is cleared.
   */
  private WebHyperLink defaultLink;
  private RWObjectImpl rwObject;
  private AbstractRWLinksDefImpl td;
  private WebHyperLinkContainer hyperlinkContainer;

  WebHyperLinksImpl(WebTemplateUnitImpl templateUnit)
  {
    links = null;
    tu = templateUnit;
    hyperlinkContainer = tu;
  }

  WebHyperLinksImpl(WebTemplateMetricImpl templateMetric)
  {
    links = null;
    tm = templateMetric;
    hyperlinkContainer = tm;
    // A metric owner also gets the template unit of its owner template, so getTuImpl and
    // getFactory work for metric owners as well.
    tu = (WebTemplateUnitImpl)tm.getOwnerTemplate().getTemplateMetrics().getTemplateUnit();
  }

  WebHyperLinksImpl(AbstractRWLinksDefImpl linksDef)
  {
    links = null;
    td = linksDef;
    hyperlinkContainer = td;
  }

  WebHyperLinksImpl(RWObjectImpl object)
  {
    links = null;
    rwObject = object;
    hyperlinkContainer = rwObject;
  }

  public Iterator elements()
  {
    return links == null ? Collections.EMPTY_LIST.iterator() : links.iterator();
  }

  public boolean getOpenInNewWindow()
  {
    return openInNewWindow;
  }

  public void setOpenInNewWindow(boolean newWindow)
  {
    // The owner is notified only when the value actually changes, so setting the current value
    // again reports nothing.
    if (openInNewWindow != newWindow)
    {
      openInNewWindow = newWindow;
      reportChange();
    }
  }

  void setDefaultLink(WebHyperLink link)
  {
    defaultLink = link;
  }

  public int size()
  {
    return links != null ? links.size() : 0;
  }

  public WebHyperLink get(int index)
  {
    // With no list, any index gives null; once the list exists, an index out of range throws from
    // ArrayList.
    return links != null ? (WebHyperLink)links.get(index) : null;
  }

  public WebHyperLink getDefault()
  {
    return defaultLink;
  }

  public WebHyperLink add()
    throws WebObjectsException
  {
    WebHyperLinkContainer container = getWebHyperLinkContainer();
    try
    {
      // The container creates the link before the list is touched, so a failure leaves the list
      // unchanged; the exception is logged and rethrown to the caller.
      WebHyperLink link = container.newHyperLink();
      if (links == null)
      {
        links = new ArrayList();
      }
      links.add(link);
      if (link.isDefault())
      {
        setDefaultLink(link);
      }
      reportChange();
      return link;
    }
    catch (WebObjectsException e)
    {
      Log.logger.logp(Level.SEVERE,
        "com.ralrerix.web.objects.WebHyperLinksImpl",
        "add",
        "EXCEPTION",
        e);
      throw e;
    }
  }

  WebHyperLinkContainer getWebHyperLinkContainer()
  {
    return this.hyperlinkContainer;
  }

  public WebHyperLink remove(int index)
  {
    if (links == null)
    {
      return null;
    }
    // ArrayList.remove throws for a bad index; the default is cleared only when the removed object
    // is the very one stored as default.
    WebHyperLink link = (WebHyperLink)links.remove(index);
    if (link == defaultLink)
    {
      defaultLink = null;
    }
    reportChange();
    return link;
  }

  public void clear()
  {
    if (links != null)
    {
      links.clear();
    }
    defaultLink = null;
    reportChange();
  }

  WebTemplateUnitImpl getTuImpl()
  {
    return tu;
  }

  void handleHyperLinks(SAXSupport support, AttributesXt attrs)
    throws SAXException
  {
    // The onw flag comes from the hls element itself, before any of its hl children are read.
    openInNewWindow = attrs.getBoolValue("onw");
    // The handler is built on the same SAXSupport that is parsing this element and is not kept in
    // a field.
    new WebHyperLinksHandler(support);
  }

  public void handleStandalone(String xml)
    throws SAXException
  {
    SAXSupport.getInstance().parse(xml, new LinksParser());
  }

  private class WebHyperLinksHandler extends AbstractHandler
  {

    private static final String innerCLASSNAME = "com.ralrerix.web.objects.WebHyperLinksImpl$WebHyperLinksHandler";

    WebHyperLinksHandler(SAXSupport support)
    {
      super(support);
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs)
      throws SAXException
    {
      // Each hl element gets a new link from the container, which reads its own attributes through
      // handle before being appended. Unlike add, nothing is reported to the owner. A
      // WebObjectsException is logged, that element is skipped and parsing goes on.
      if ("hl".equals(localName))
      {
        try
        {
          WebHyperLinkBase link = (WebHyperLinkBase)getWebHyperLinkContainer()
            .newHyperLink();
          if (link != null)
          {
            link.handle(parser, attrs);
            if (links == null)
            {
              links = new ArrayList();
            }
            links.add(link);
            if (link.isDefault())
            {
              defaultLink = link;
            }
          }
        }
        catch (WebObjectsException e)
        {
          Log.logger.logp(Level.SEVERE,
            "com.ralrerix.web.objects.WebHyperLinksImpl$WebHyperLinksHandler",
            "doStartElement",
            "EXCEPTION",
            e);
        }
      }
    }

    protected void doEndElement(String uri, String localName, String qName)
      throws SAXException
    {
    }

  }

  private class LinksParser extends AbstractHandler
  {

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs)
      throws Exception
    {
      // Only an hls element at depth 1, the root of the standalone string, is handled.
      if ((depth == 1) && ("hls".equals(localName)))
      {
        handleHyperLinks(parser, attrs);
      }
    }

    protected void doEndElement(String uri, String localName, String qName)
      throws Exception
    {
    }

  }

  public void saveXMLState(WebXMLBuilder builder)
  {
    builder.addChild("hls");
    builder.addBoolAttribute("onw", openInNewWindow);
    // With no links yet, an empty list is created and an hls element holding only the onw
    // attribute is written.
    if (links == null)
    {
      links = new ArrayList();
    }
    List list = links;
    int size = list.size();
    for (int i = 0; i < size; i++)
    {
      WebHyperLinkBase link = (WebHyperLinkBase)list.get(i);
      link.saveXMLState(builder);
    }
    builder.closeElement();
  }

  /**
   * Checks tu first, which is set for unit and metric owners, then td, and otherwise uses the
   * factory of the RW object's definition.
   */
  WebObjectsFactory getFactory()
  {
    if (tu != null)
    {
      return tu.getFactory();
    }
    if (td != null)
    {
      return td.getFactory();
    }
    return rwObject.getDefImpl().getFactory();
  }

  public int indexOf(WebHyperLink link)
  {
    int result = -1;
    if (links != null)
    {
      // ArrayList.indexOf compares with equals; the result is -1 when the list is absent or the
      // link is not found.
      result = links.indexOf(link);
    }
    return result;
  }

  void handleResolvedHyperLinks(String xml)
    throws SAXException
  {
    SAXSupport.getInstance().parse(xml, new ResolvedLinksParser());
  }

  /**
   * Every link here must be an RWDefHyperLinkImpl, or the cast throws. The hls wrapper is added
   * only when the links produced some text; otherwise the builder text is returned as it is.
   */
  String generateResolvedPropertyValue()
  {
    WebXMLBuilder xmlBuilder = new WebXMLBuilder();
    int linksSize = links != null ? links.size() : 0;
    for (int i = 0; i < linksSize; i++)
    {
      ((RWDefHyperLinkImpl)links.get(i))
        .buildResolvedXML(xmlBuilder);
    }
    String xml = xmlBuilder.getBuffer().toString();
    if (StringUtils.isNotEmpty(xml))
    {
      xml = "<hls>" + xml + "</hls>";
    }
    return xml;
  }

  /**
   * Reads resolved data laid out as hls at depth 1, hl at depth 2 carrying an index into this
   * list, an es list at depth 3 and e entries at depth 4.
   */
  private class ResolvedLinksParser extends AbstractHandler
  {

    /**
     * Holds the current hl across calls so its nested es and e elements attach to it, which relies
     * on hl coming before them.
     */
    RWDataHyperLinkImpl hyperlink;

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs)
      throws Exception
    {
      if ((depth == 2) && ("hl".equals(localName)))
      {
        hyperlink = (RWDataHyperLinkImpl)get(Integer.parseInt(attrs
          .getValue("index")));

        // The URL is overwritten only for link types 0 and 2; other link types keep their own URL.
        if ((hyperlink.getLinkType() == 0) || (hyperlink
          .getLinkType() == 2))
        {
          hyperlink.setURL(attrs.getValue("url"));
        }

      }

      if ((depth == 3) && ("es".equals(localName)))
      {
        // Each es starts a fresh list, so resolved elements from an earlier parse are replaced,
        // not appended to.
        hyperlink.resolvedElements = new ArrayList();
      }

      if ((depth == 4) && ("e".equals(localName)))
      {
        RWDataHyperLinkImpl.ResolvedElement resolvedElement = new RWDataHyperLinkImpl.ResolvedElement(attrs
          .getValue("id"), attrs.getStrValue("disp_n", ""));

        hyperlink.resolvedElements.add(resolvedElement);
      }
    }

    protected void doEndElement(String uri, String localName, String qName)
      throws Exception
    {
    }

  }

  void onChange()
  {
    // Lets other classes in the package trigger the same owner notification as the public edits
    // do.
    reportChange();
  }

  private void reportChange()
  {
    // Notifies the first non-null of tm, tu and td. Because the metric constructor sets both tm
    // and tu, a metric owner is notified and its unit is not. An RW object owner gets no
    // notification.
    if (tm != null)
    {
      tm.onHyperLinksChange();
    }
    else if (tu != null)
    {
      tu.onHyperLinksChange();
    }
    else if (td != null)
    {
      td.onHyperLinksChange();
    }
  }

}
