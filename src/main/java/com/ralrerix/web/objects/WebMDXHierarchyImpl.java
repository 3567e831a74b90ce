/*
 * Models a hierarchy inside an MDX dimension as a container display unit whose children are
 * attribute units. The children load lazily. The first getChildUnits call asks the cube server for
 * cube-objects XML and parses it through a WebOIAdaptor, whose handleBody registers an
 * XDAHierarchyHandler on the "xcb" element. That handler is an inner class, so it fills this
 * hierarchy's childUnits and may reset its source object. handleXDAHierarchy registers the same
 * handler while other XML is being parsed, and a null childUnits is what marks the hierarchy as
 * not yet populated.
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

class WebMDXHierarchyImpl extends WebMDXDisplayUnitImpl {
  private WebMDXDimensionImpl parent;
  private WebDisplayUnitsImpl childUnits;
  private static final String CLASSNAME="com.ralrerix.web.objects.WebMDXHierarchyImpl";

  /**
   * Builds the unit through the two-argument constructor, then binds it to the given object info.
   */
  public WebMDXHierarchyImpl(WebObjectsFactory factory, WebObjectInfo obj, WebMDXDimensionImpl parent) {
	this(factory, parent);
    setSourceObject(obj);
  }

  public WebMDXHierarchyImpl(WebObjectsFactory factory, WebMDXDimensionImpl parent) {
	super(factory);
    this.parent=parent;
  	// A hierarchy always holds attribute units and is never pruned from the tree.
  	isContainer=true;
  	isPrunable=false;
  }

  /** 
   * Get the type of this display unit.
   * @return The type of this display unit
   */  
  public int getDisplayUnitType()
  {
    int propertyRetVal = 1048587;
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE,CLASSNAME,"getDisplayUnitType","Property value", String.valueOf(propertyRetVal));
    return propertyRetVal;
  }

  /**
   * Returns the parent dimension of this MDX hierarchy.
   */ 
  public WebMDXDisplayUnit getParent() {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE,CLASSNAME,"getParent","Property value", parent);
    return parent;
  }

  /*  
   * Registers a handler that reads the dimension and the attributes
   * of this hierarchy from the XML being parsed.
  */
  void handleXDAHierarchy(String name, AttributesXt attributes, SAXSupport parser, WebObjectInfoImpl dependent) {
    new WebMDXHierarchyImpl.XDAHierarchyHandler(parser, dependent);
  }

  /**
   * Return the child display units.
   * @return WebDisplayUnits
   * @throws WebObjectsException
   */
  public WebDisplayUnits getChildUnits() throws WebObjectsException {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE,CLASSNAME,"getChildUnits","ENTRY");
      
    try {
      if (!isPopulated()) {
         try {
           String xml;
           // The request identifies the cube by the source object of the parent dimension's own
           // parent, and the hierarchy by its own source object. Both parent links and both source
           // objects must therefore be set before the first call.
           xml=DSSXMLClassFactory.getServerSessionInstance().getMDXCubeServer().GetMDXCubeObjects(factory.getIServerSession().getSessionID(),
             1, 1, -1, 0,"",
             getParent().getParent().getSourceObject().getID(),"", getSourceObject().getID());

		   // The adaptor serves as the dependent container, so "rfd" references in the returned
		   // XML resolve against the objects it collects during this parse.
		   WebOIAdaptor oiAdaptor= new WebOIAdaptor(factory);
           oiAdaptor.handleStandalone(xml);
         } catch (MSTRWebAPIException exc) {
           throw new WebObjectsException(exc);
         } catch (IOException exc) {
           throw new WebObjectsException(exc);
         } catch (SAXException exc) {
           throw new WebObjectsException(exc);
         }        
       }
       // This is still null if the XML held no "xats" element, and the next call then queries the
       // server again.
       return childUnits;
     } finally {
       if (Log.logger.isLoggable(Level.FINE))
         Log.logger.logp(Level.FINE,CLASSNAME,"getChildUnits","RETURN", childUnits);
     }
  }

  private boolean isPopulated() {
    return childUnits!=null;
  }
  
  /**
   * nextKey numbers the child units 1, 2, 3 in document order, and ipa carries the flag of the
   * latest "xat" into every "at" element that follows it.
   */
  private class XDAHierarchyHandler extends AbstractHandler {
    private WebObjectInfoImpl dependentContainer;
    private int nextKey;
    private boolean ipa;

    XDAHierarchyHandler(SAXSupport a, WebObjectInfoImpl d) {
      super(a);
      this.dependentContainer=d;
      nextKey=1;
      ipa=false;
    }
    
    protected void doStartElement(String uri, String name, String qname, AttributesXt attributes)
      throws Exception {
      if ("dm".equals(name)) {
      	// Replaces this hierarchy's source object with the dependent that the "rfd" attribute
      	// names.
      	setSourceObject( dependentContainer.getDependent(attributes.getStrValue("rfd")));
      } else if ("xats".equals(name)) {
        // A fresh collection is created here, so "at" elements must come after a "xats" element,
        // and a second "xats" discards the units gathered before it.
        childUnits= new WebDisplayUnitsImpl(factory);
      } else if ("xat".equals(name)) {
        ipa= attributes.getBoolValue("ipa", false);
      } else if ("at".equals(name)) {
    	// Each attribute takes the current ipa flag before it is wrapped in an attribute unit
    	// whose parent is this hierarchy.
    	WebAttributeImpl att = ((WebAttributeImpl)dependentContainer.getDependent(attributes.getStrValue("rfd")));
    	att.setProjectAttribute( ipa );
        WebMDXAttributeImpl au= new WebMDXAttributeImpl(factory, att, 
          WebMDXHierarchyImpl.this);
        childUnits.addInternal(au, nextKey++);
      }
    }

    protected void doEndElement(String uri, String name, String qname) throws Exception {
    }
  }
  
  // reads the cube objects XML returned by the cube server
  private class WebOIAdaptor extends WebObjectInfoImpl {
    public WebOIAdaptor(WebObjectsFactory f) {
      // The adaptor exists only to route parsing and to hold the dependents that the handler looks
      // up.
      super(f, 29);
    }
    
    void handleBody(SAXSupport a, String name, AttributesXt attributes) throws SAXException {
      if (name.equals("xcb")) {
        new WebMDXHierarchyImpl.XDAHierarchyHandler(a, this);
      }
    }
  }
}
