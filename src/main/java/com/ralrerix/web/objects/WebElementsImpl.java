package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.SaxToDomHandler;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@SuppressWarnings({"unchecked","rawtypes"})
class WebElementsImpl extends WebDomSupport implements WebElements {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebElementsImpl";
	private WebObjectInfo source = null;
	private ElementUnits elementCollection = null;
	@SuppressWarnings("unused")
	private int firstElement = 1;
	private WebRFDCounter rfdCounter = null;
	private WebNodeImpl parentNode = null;
	WebObjectsFactory factory = null;
	boolean isDirty;	// this means element(s) was added/removed
	boolean xmlDirty;	// this means the xml in this WebElements used to be dirty
	private Map rfdMap;

	void handleEmbedded(SAXSupport sxp) throws SAXException {
		new WebElementsImpl.MySaxToDomHandler(sxp);
	}

	void handleEmbedded(SAXSupport sxp, String qName, Attributes attrs) throws SAXException {
		new WebElementsImpl.MyToDomHandler(sxp, qName, attrs);
	}

	void buildAnswerXML(WebXMLBuilder xmlDoc) {
		xmlDoc.addRawXML(getXML(xmlDoc.getRfdCounter()));
	}

	/*
	 * inner class MyToDomHandler
	 *
	 */
  private class MyToDomHandler extends SaxToDomHandler {
  	private static final String CLASSNAME = "com.ralrerix.web.objects.WebElementsImpl$MyToDomHandler";
  	MyToDomHandler(SAXSupport sxp, String qName, Attributes attrs) throws SAXException {
          super(sxp, qName, attrs);
      }

      @Override
      protected void domIsReady() throws SAXException {
          try {
          	// Unlike MySaxToDomHandler, the root is passed on even when null, and loadFromXMLNode
          	// then throws.
          	loadFromXMLNode( getDocument().getDocumentElement() );
          } catch (WebObjectsException e) {
          	final String METHOD = "domIsReady";
  			// The WebObjectsException is turned into a SAXSupportException so it can leave the SAX
  			// callback, keeping only the message.
  			SAXSupportException ex = new SAXSupportException(e.getMessage());
  			Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, "EXCEPTION", e);
  			throw ex;
          }
      }
  }

	/*
	 * inner class MySaxToDomHandler
	 *
	 */
  private class MySaxToDomHandler extends SaxToDomHandler {
  	private static final String CLASSNAME = "com.ralrerix.web.objects.WebElementsImpl$MySaxToDomHandler";
  	MySaxToDomHandler(SAXSupport sxp) throws SAXException {
          super(sxp);
      }

      @Override
      protected void domIsReady() throws SAXException {
          try {
          	// A document without a root element is ignored here instead of being passed on as
          	// null, which loadFromXMLNode would reject.
          	if (getDocument().getDocumentElement() != null)
          		loadFromXMLNode( getDocument().getDocumentElement() );
          } catch (WebObjectsException e) {
          	final String METHOD = "domIsReady";
  			SAXSupportException ex = new SAXSupportException(e.getMessage());
  			Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, "EXCEPTION", e);
  			throw ex;
          }
      }
  }

  /**
   * Creates a copy of this collection by round-tripping it through XML.
   */
	@Override
    public WebElements createClone() throws WebObjectsRuntimeException {
  	  try {
  		  // The copy goes through serialization and parsing, so it holds only what getXML writes
  		  // and loadFromXML reads. Parent node and rfd counter are not carried over.
  		  String xmlStr = getXML();
  		  WebElementsImpl clonedElements = new WebElementsImpl(factory);
  		  clonedElements.loadFromXML(xmlStr);
  		  return clonedElements;
  	  } catch (WebObjectsException webObjEx) {
  		  WebObjectsRuntimeException runTimeEx = new WebObjectsRuntimeException( webObjEx.getMessage());
  		  // Shadows nothing in this scope. It only names the outer class for the log call.
  		  final String CLASSNAME = WebElementsImpl.CLASSNAME;
  		  final String METHOD = "createClone";
  		  Log.logger.logp(Level.SEVERE,CLASSNAME,METHOD,"EXCEPTION",runTimeEx);
  		  throw runTimeEx;
  	  }
    }

 /**
  * Constructs a new WebElementsImpl passing it <CODE>factory</CODE>
  * that will be used for further work.
  *
  * @param aFactory <CODE>WebObjectsFactory</CODE> associated with
  * the session.
  *
  */
  WebElementsImpl (WebObjectsFactory aFactory) {
    super();

    elementCollection = new ElementUnits(aFactory);
    source = null;
    rfdCounter = null;
    factory = aFactory;
  }

 /**
  * Constructs a new <CODE>WebElementsImpl</CODE> passing it <CODE>factory</CODE>
  * that will be used for further work and <CODE>WebObjectInfo</CODE>.
  *
  * @param aFactory <CODE>WebObjectsFactory</CODE> associated with
  * the session.
  * @param aSource Source <CODE>WebObjectInfo</CODE> for this new
  * <CODE>WebElements</CODE>.
  *
  */
  WebElementsImpl (WebObjectsFactory aFactory,
		  			WebObjectInfo aSource) {
    this(aFactory);

    source = aSource;
  }

 /**
  * Use the <CODE>setParentNode()</CODE> method to add the corresponding
  * parent node for <CODE>this</CODE> object.
  *
  * @param aParent Parent node for <CODE>this</CODE> object.
  *
  */
  void setParentNode(WebNodeImpl aParent) {
    parentNode = aParent;
  }

 /**
  * Use the <CODE>setModified()</CODE> method to set the flag that
  * signifies whether the Web element is modified or not.
  *
  * @param value Flag which signifies whether the Web element is
  * modified or not.
  *
  * @see #parentNode
  *
  */

  void setModified(boolean value) {
    if (parentNode != null)
      parentNode.setModified(value);
  }

 /**
  * Use the <CODE>getSource()</CODE> method to get the source
  * <CODE>WebObjectInfo</CODE> for <CODE>this</CODE> object.
  *
  * @return Source  <CODE>WebObjectInfo</CODE> for <CODE>this</CODE> object.
  *
  */
	public WebObjectInfo getSource() {

		return source;

	}

  /**
   * This is to modify source of this attribute elements.
   * <br><i>For internal use only.</i>
   */
  @Override
  public void setSource(WebObjectInfo s) {
    // Identity check: setting the same instance again does not revisit every element.
    if (source == s)
      return;
    else
      source = s;

    if (elementCollection != null) {
      // Pushes the new source down to every element so the elements and the collection agree. The
      // second argument of applyVisitor is passed as false.
      DisplayUnitsVisitor dUV = new DisplayUnitsVisitor() {
        @Override
        public void visit(WebDisplayUnit obj) throws WebObjectsException {
          WebElementImpl wElementImpl = (WebElementImpl) obj;
          wElementImpl.setSource(source);
        }

        @Override
        public boolean shallContinue() {
          return true;
        }
      };

      try {
        elementCollection.applyVisitor(dUV, false);
      } catch (Exception e) {
        Log.logger.logp(Level.WARNING, CLASSNAME, "setSource", "Could not set the source attribute on the WebElement", e);
      }
    }
  }

 /**
  * Adds an element with the given ID to the list.
  *
  * @param aElementID Object to add to the list of elements.
  *
  */
	public WebElement add (String aElementID)
		throws IllegalArgumentException, UnsupportedOperationException {
		return add(aElementID, "");
	}

 /**
  * Adds an element with the given ID and display name to the list.
  *
  * @param aElementID Object to add to the list of elements.
  * @param aElementName Specific element name.
  *
  * @exception IllegalArgumentException Thrown if the element is not
  * from the source attribute.
  * @exception UnsupportedOperationException Thrown if the list
  * doesn't have <CODE>WebObjectSource</CODE> attribute specified.
  *
  */
	public WebElement add (String aElementID, String aElementName)
		throws IllegalArgumentException, UnsupportedOperationException {
	  WebElement el = null;

	  try {
	    if (Log.logger.isLoggable(Level.FINE))
	      Log.logger.entering(CLASSNAME, "add", new Object[] {aElementID, aElementName});

	    // The element type is derived from the id string before the element is built.
	    int elementType = WebElementHelper.getElementType(aElementID, true);
	    el = addInternal(aElementID, elementType, aElementName);
	    // The flags change only after addInternal succeeds, so a rejected element leaves the
	    // collection clean.
	    isDirty = true;
	    setModified(true);
	  } finally {
  	  if (Log.logger.isLoggable(Level.FINE))
  	    Log.logger.exiting(CLASSNAME, "add", el);
	  }

	  return el;
	}
	
  WebElement addInternal (String aElementID, int aElementType, String aElementName)
    throws IllegalArgumentException, UnsupportedOperationException {
    return addInternal(aElementID, aElementType, aElementName, -1);
  }
 
  WebElement addInternal (String aElementID, int aElementType, String aElementName, int dispID)
    throws IllegalArgumentException, UnsupportedOperationException {
    return addInternal(this.factory, this.elementCollection, this.source, aElementID, aElementType, aElementName, dispID);
  }
  
  static WebElement addInternal(WebObjectsFactory fact, ElementUnits els, WebObjectInfo source, String aElementID, int aElementType, String aElementName, int dispID)
		throws IllegalArgumentException, UnsupportedOperationException {
		WebElement e = new WebElementImpl(fact, source, aElementID, aElementType);
  	// A null name leaves the element's default display name unchanged. add(String) passes ""
  	// rather than null, so the name is set to empty.
  	if (aElementName != null)
  	  e.setDisplayName(aElementName);

    // Validation runs after the element is built and named but before it is stored, so a rejected
    // element never enters the collection.
    if (!WebElementHelper.validateElement(e, source)) {
    	String msg = "Cannot add an element to the collection which is not from the source attribute.";
      IllegalArgumentException ex = new IllegalArgumentException(msg);
      Log.logger.logp(Level.SEVERE, CLASSNAME, "addInternal", "EXCEPTION",ex);
      throw ex;
    }

    // dispID -1 is passed to addUnit when the caller gives no key.
    els.addUnit(e, dispID);
    return e;
  }
  
 /**
  * Returns the element at the specified position <CODE>aKey</CODE>.
  *
  * @param aKey Key if the object to retrive.
  *
  * @return Object at the specified position.
  *
  * @exception IndexOutOfBoundsException Thrown if
  * the <CODE>aKey</CODE> is out of range.
  *
  */
  public WebElement get (int aKey)
    throws IndexOutOfBoundsException {
  	WebElement ret = null;
      try {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.entering(CLASSNAME, "get", new Object[] {String.valueOf(aKey)});
  	    
   			ret = (WebElement) elementCollection.get(aKey);
      } finally {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.exiting(CLASSNAME, "get", ret);
      }
      
      return ret;
  }

  @Override
  public WebElement getItemByKey(int aKey)
  throws IllegalArgumentException {
	  WebElement ret = null;
	  
      try {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.entering(CLASSNAME, "getItemByKey", new Object[] {String.valueOf(aKey)});

  	    ret = (WebElement) elementCollection.getItemByKey(aKey);
      } finally {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.exiting(CLASSNAME, "getItemByKey", ret);
      }
	  
	  return ret;
  }
  
 /**
  * Removes the element at the specified position <CODE>aKey</CODE>.
  *
  * @param aKey Key for the object to delete.
  *
  * @exception UnsupportedOperationException Thrown if the list
  * doesn't have <CODE>WebObjectSource</CODE> attribute specified.
  *
  * @exception IndexOutOfBoundsException Thrown if
  * the <CODE>aKey</CODE> is out of range.
  *
  */
	public void remove (int aKey)
    throws UnsupportedOperationException, IndexOutOfBoundsException {
      try {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.entering(CLASSNAME, "remove", new Object[] {String.valueOf(aKey)});

        elementCollection.remove(aKey);
	      isDirty = true;   
        setModified(true);
      } catch (IllegalArgumentException e) {
	      // nothing to remove: the collection state is left unchanged
      } finally {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.exiting(CLASSNAME, "remove");
      }
	}

  @Override
  public void removeItemByKey(int k)
  throws UnsupportedOperationException, IllegalArgumentException {
      try {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.entering(CLASSNAME, "removeItemByKey", new Object[] {String.valueOf(k)});

  	    // Unlike remove(int), an IllegalArgumentException from the collection is passed to the
  	    // caller here.
  	    elementCollection.removeItemByKey(k);
	      isDirty = true;
        setModified(true);
      } finally {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.exiting(CLASSNAME, "removeItemByKey");
      }
  }
  
 /**
  * Removes target element from the elements list.
  *
  * @param aElement The target element to delete.
  *
  * @exception UnsupportedOperationException Thrown if the list
  * doesn't have <CODE>WebObjectSource</CODE> attribute specified.
  *
  */
	public void remove (WebElement aElement)
    throws UnsupportedOperationException, IllegalArgumentException {
      try {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.entering(CLASSNAME, "remove", new Object[] {aElement});

        elementCollection.remove(aElement);
	      isDirty = true;
        setModified(true);
      } finally {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.exiting(CLASSNAME, "remove");
      }
	}

 /**
  * Removes all of the elements from the collection.
  *
  * @exception UnsupportedOperationException Thrown if the Web elements
  * doesn't have <CODE>WebObjectSource</CODE> attribute specified.
  *
  */
  void reset(){
  	// Replaces the collection instead of emptying it, so references obtained earlier from
  	// getChildUnits keep the old contents.
  	elementCollection = new ElementUnits(factory);
  }
  
	public void clear ()
    throws UnsupportedOperationException {
      try {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.entering(CLASSNAME, "clear");

  	    // Marks the collection dirty even when it was already empty.
  	    reset();
	      isDirty = true;
        setModified(true);
      } finally {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.exiting(CLASSNAME, "clear");
      }
	}

 /**
  * Returns <CODE>true</CODE> if <CODE>this</CODE> object has
  * no elements and <CODE>false</CODE> otherwise.
  * @return If an object is empty or not.
  *
  */
  public boolean isEmpty () {
  	boolean empty = elementCollection.isEmpty();

  	if (Log.logger.isLoggable(Level.FINE)) {
  	    Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(empty));
  	}

      return (empty);
  }

 /**
  * Returns the number of elements in the list.
  *
  * @return Size of the list.
  *
  */
  public int size () {
  	int size = elementCollection.size();

  	if (Log.logger.isLoggable(Level.FINE)) {
  	    Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(size));
  	}

      return size;
  }

 /**
  * Returns <CODE>true</CODE> if the specified key is in the elements
  * Collection and false otherwise.
  *
  * @param aKey Provided key.
  *
  * @return Result of looking up the key.
  *
  */
  public boolean containsKey (int aKey) {
  	boolean containsKey = false;
    if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "containsKey", new Object[] {String.valueOf(aKey)});

  	try{
  	    containsKey = elementCollection.containsKey(aKey);
  	} finally {
  	    if (Log.logger.isLoggable(Level.FINE))
  	        Log.logger.exiting(CLASSNAME, "containsKey", String.valueOf(containsKey));
  	}

    return containsKey;
  }

 /**
  * Returns the key for target element.
  *
  * @param aElement An element is provided for which you request
  * key lookup.
  *
  * @return The element's key value if the lookup is successful.
  *
  * @exception IllegalArgumentException Thrown if the element is null
  * or not in the collection.
  *
  */
  public int keyOf (WebElement aElement)
    throws IllegalArgumentException {
      return keyOf(elementCollection, aElement);
  }
 
  static int keyOf(ElementUnits units, WebElement e) throws IllegalArgumentException
  {
    int ret = -1;
    
    if (e == null){
      IllegalArgumentException ex = new IllegalArgumentException("The element passed in was null.");
      String METHOD = "keyOf";
      Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, "EXCEPTION", ex);
      throw ex;
    }

    int key = e.getKey();

    WebDisplayUnit u = units.getItemByKey(key);
    // The key alone is not enough: the unit stored under that key must also equal the given
    // element, or the element is treated as absent.
    if (u != null && u.equals(e)){
      ret = key;
    }else{
      IllegalArgumentException ex = new IllegalArgumentException("Element not found in collection.");
      String METHOD = "keyOf";
      Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, "EXCEPTION", ex);
      throw ex;
    }

    return ret;
  }

 /**
  * Returns an enumeration of all items in the list.
  *
  * @return Enumeration of all the objects in the list.
  *
  */
  public Enumeration elements () {
  	Enumeration result = elementCollection.elements();

      return result;
  }

 /**
  * Returns the XML representation of <CODE>this</CODE> object.
  *
  * @return XML representation of <CODE>this</CODE> object.
  *
  */

  String getXML () {

      return getXML(null);

  }

 /**
  * Returns the XML representation of <CODE>this</CODE> object.
  *
  * @return XML representation of <CODE>this</CODE> object.
  *
  */

	String getXML (WebRFDCounter aRFDCounter) {
    	String xml = "";
    	Document doc = getXMLDoc(aRFDCounter);
    	if (doc != null) {
        	xml = getDomSupport().serialize(doc);
    	}

    	return xml;
	}

 /**
  * Loads the XML representation of <CODE>this</CODE> object.
  *
  * @param aXML XML representation of <CODE>this</CODE> object.
  *
  */

		void loadFromXML (String aXML) throws WebObjectsException {
  		try {
		    WebUtils.parseXML(aXML, new ElementsHandler()); 
	    } catch (SAXSupportException e) {
	    	// Parse failures of both kinds are reported with the same error code.
	    	WebObjectsException ex = new WebObjectsException(e.getMessage(), -2147205070 );
	    	String METHOD = "loadFromXML";
  			Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, "EXCEPTION",ex);
  			throw ex;
  		} catch (SAXException e) {
  			WebObjectsException ex = new WebObjectsException(e.getMessage(), -2147205070 );
  			String METHOD = "loadFromXML";
  			Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, "EXCEPTION",ex);
  			throw ex;
  		}
  }
  
	private Map getRfdMap() {
		if (rfdMap == null) {
			rfdMap = new HashMap();
		}
		return rfdMap;
	}

	// Parses an mi node with an in section of oi entries and an es section of e and at entries.
	// The collection is emptied first, so any exception thrown afterwards leaves it empty or
	// partly filled.
	void loadFromXMLNode (Node aNode) throws WebObjectsException {
		// (0) Need to clear out the existing the element collection.
		reset();

		// (1) Check the node
		if (aNode == null) {
			WebObjectsException ex = new WebObjectsException(
				ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(),
					-2147205118),
				-2147205118 );
			Log.logger.logp(Level.SEVERE, CLASSNAME, "loadFromXMLNode", "EXCEPTION", ex);
			throw ex;
		}

		// (2) find the elements section
		String sMI = "mi";
		if (!aNode.getNodeName().equals(sMI)) {
			WebObjectsException ex = new WebObjectsException(
				ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(),
					-2147205117, new String[] {sMI} ),
				-2147205117 );
			Log.logger.logp(Level.SEVERE, CLASSNAME, "loadFromXMLNode", "EXCEPTION", ex);
			throw ex;
		}

		String sIn = "in";
		String sEs = "es";
		NodeList mi = aNode.getChildNodes();
		Node esNode = null;
		Node inNode = null;

		for (int i = 0; i < mi.getLength(); i++) {
			Node n = mi.item(i);
			String nodeName = n.getNodeName();

			// If there are several es or in children, the last of each wins.
			if (sEs.equals(nodeName)) {
				esNode = n;
			} else if (sIn.equals(nodeName)) {
				inNode = n;
			}
		}

		if (esNode != null) {
			NodeList elist = esNode.getChildNodes();

			for (int i = 0; i < elist.getLength(); i++) {

				Node n = elist.item(i);
				String sE  = "e";
				String sAT = "at";

				String nodeName = n.getNodeName();
				if (sE.equals(nodeName)) {
					Element elem = (Element) n;

					// Create an element
					String eiWStr = elem.getAttribute("ei");
					String emtStr = elem.getAttribute("emt");
					// emt must be a decimal integer. A missing or non-numeric value throws
					// NumberFormatException, which is not wrapped in WebObjectsException.
					WebElementImpl el = new WebElementImpl(this.factory, this.source, eiWStr, Integer.parseInt(
						emtStr));
					String levelStr = elem.getAttribute("ra_level");
					if (StringUtils.isNotEmpty(levelStr)) {
						el.setLevel(Integer.parseInt(levelStr));
					}
					// Anything other than exactly "0", including a missing attribute (empty
					// string), counts as having children.
					el.setHasChildren(StringUtils.isNotEqual(elem.getAttribute("ra_hcd"), "0"));

          parseBrowseFormValues(elem, el);

          String displayName = elem.getAttribute("disp_n");
          // With no disp_n attribute, the name is rebuilt from the fv values parsed just above, so
          // parseBrowseFormValues must run first.
          if (displayName == null || displayName.length() == 0) {
            displayName = el.getDisplayNameFromBrowseFormValues();
          } else {
            WebIServerSessionImpl session = (WebIServerSessionImpl)factory.getIServerSession();
            // Only a name taken from disp_n is trimmed. A name built from the form values is used
            // as is.
            if (session.getTrimReportCellPreference()) {
              displayName = WebUtils.trimDisplayName(displayName);
            }
          }
          if(displayName != null) { 
          	el.setDisplayName(displayName);
          }

          // a missing or invalid disp_id falls back to -1
          int dispID ;
          try {
        	  dispID = Integer.parseInt(elem.getAttribute("disp_id")); 
          } catch (Exception e) {
        	  dispID = -1;
          }
          this.elementCollection.addUnit (el, dispID);
				} else if (sAT.equals(nodeName)) {
					// at RFD ref.
					Element eAT = (Element) n;
					String rdf  = eAT.getAttribute("rfd");

					// An at entry without an rfd cannot be tied to an oi, so the whole load fails.
					if (rdf == null || rdf.equals("")) {
						WebObjectsException ex = new WebObjectsException(
							ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(), 
								-2147205115, new String[] {"rfd", 
								ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(), 
								-2147483379)}),
							-2147205115);
						Log.logger.logp(Level.SEVERE, CLASSNAME, "loadFromXMLNode", "EXCEPTION", ex);
						throw ex;
					}

					// Find the OI with the same ID
					Element oi = null;
					// This lookup needs an in sibling of es. The first oi whose id equals the rfd
					// is used.
					NodeList l = inNode.getChildNodes();

					for (int j = 0; j < l.getLength(); j++) {
						Node no = l.item(j);

						if ("oi".equals(no.getNodeName())) {
							Element eoi = (Element) no;
							String id   = eoi.getAttribute("id");

							if (rdf.equals(id)) {
								oi = eoi;

								break;
							}
						}
					}

					if (oi == null) {
						WebObjectsException ex = new WebObjectsException(
							ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(),  
								-2147205116, new String[] {rdf}), 
							-2147205116);
						Log.logger.logp(Level.SEVERE, CLASSNAME, "loadFromXMLNode", "EXCEPTION", ex);
						throw ex;
					}

					// Fill OI
					if (oi.hasAttribute("did") && oi.hasAttribute("tp")) {
						this.source = this.factory.getObjectSource().getObject( 
							oi.getAttribute("did"),
							 Integer.parseInt(oi.getAttribute("tp"))
							);

						((WebObjectInfoImpl) this.source).loadFromOI(oi);
					}
				}
			}

			// Adjust the child count if needed.
			Element elem  = (Element) esNode;
			String  ccStr = elem.getAttribute("cc");

			// if es/@dirty = 1, both isDirty and xmlDirty should be set to true.
			isDirty = xmlDirty = ("1".equals(elem.getAttribute("dirty")));

			// cc is optional. When it is present it must parse as an integer, or the load fails
			// with code -2147205070.
			if ( (ccStr != null) && !ccStr.equals("")) {
				try {
					this.elementCollection.setChildCount(Integer.parseInt(ccStr));
				} catch (NumberFormatException e) {
					WebObjectsException ex = new WebObjectsException(
						ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(),
							-2147205070, new String[] {"cc",
							ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(), 
							-2147483379)	
								}
							),
						-2147205070
					);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "loadFromXMLNode", "EXCEPTION", ex);
					throw ex;
				}
			}
		}
	}

  private void parseBrowseFormValues(Element elementNode, WebElementImpl we) {
    NodeList list = elementNode.getChildNodes();

    // no form values to parse
    if (list.getLength() <= 0)
      return;

    for (int i = 0; i < list.getLength(); i++) {
      Node n = list.item(i);
      String nodeName = n.getNodeName();

      if ("fv".equals(nodeName)) {
        Element elem = (Element) n;
        String bfi = elem.getAttribute("bfi");
        Node textNode = n.getFirstChild();

        // An fv without a child node adds nothing. Only the first child's value is taken as the
        // form value.
        if (textNode != null) {
          we.addBrowseFormValue(bfi, textNode.getNodeValue());
        }
      }
    }
  }
 
  
 /**
  * Generates the XML document starting from the given node.
  * If aNode is null, creates a new document.
  *
  * @param aNode <CODE>Node<CODE> to append to.  May be null.
  *
  * @return The updated or created document based on the node given
  */
  Node generateXMLDoc (Node aNode)
  {
    Document doc;

    if (aNode == null)
    {
	    doc = getDomSupport().newDocument();
    }
    else
    {
      doc = aNode.getOwnerDocument();
    }

    // the mi
    Element miNode = doc.createElement("mi");

    // add in elements
    Element inNode = doc.createElement("in");

    // add es elements
    Element elementsNode = doc.createElement("es");

    if (aNode != null) {
      aNode.appendChild(miNode);
    }else {
      doc.appendChild(miNode);	
    }
    
    miNode.appendChild(inNode);
    miNode.appendChild(elementsNode);

    // add dirty attribute to es
    if (internalIsStale()) {
       elementsNode.setAttribute("dirty", "1");
    }
    
    // Add in the OI/RFD header.
    if (this.rfdCounter == null)
    {
      this.rfdCounter = new WebRFDCounter();
    }

    // Each call draws a fresh id from the counter. When a shared counter is passed in through
    // getXMLDoc(WebRFDCounter), rfd ids stay unique across all documents built with it, and the
    // at/@rfd and oi/@id written below always match.
    int nextRFD = this.rfdCounter.getNextUniqueID();

    // With a source, the reference element is named after the source's object type. Without one it
    // is "at", which is the only name loadFromXMLNode resolves as a reference.
    Element at = doc.createElement((this.source != null) ? WebUtils.getObjectNodeName(source.getType()) : "at");
    at.setAttribute("rfd",String.valueOf(nextRFD));

    Element oi = doc.createElement("oi");
    oi.setAttribute("id",String.valueOf(nextRFD));

    if (this.source != null)
    {
      oi.setAttribute("did", source.getID());
      oi.setAttribute("tp", String.valueOf(source.getType()));
      ((WebObjectInfoImpl)source).fillOIElement(oi);
    }

    elementsNode.appendChild(at);
    inNode.appendChild(oi);

    // For each element
    Enumeration units = this.elementCollection.entries();
    while(units.hasMoreElements()){
	WebDisplayUnitEntry entry = (WebDisplayUnitEntry)units.nextElement();
	int i = entry.getKey();
	WebElementImpl elementImpl = (WebElementImpl) entry.getValue(); 
      // Create a new one
	Element element = doc.createElement("e");
	element.setAttribute("ei",elementImpl.getElementID());
	element.setAttribute("emt",String.valueOf(elementImpl.getElementType()));
	element.setAttribute("ra_level",String.valueOf(elementImpl.getLevel()));
	element.setAttribute("ra_hcd",elementImpl.hasChildren() ? "1" : "0");
	element.setAttribute("art", String.valueOf(WebElementHelper.getElementArity(elementImpl.getElementID())));

	String disp_n = elementImpl.getDisplayName();
	if (disp_n != null && !disp_n.equals(""))
	  element.setAttribute("disp_n",disp_n);

	// disp_id is written from the collection key rather than from the element, so a reload through
	// loadFromXMLNode or EsHandler restores the same keys.
	element.setAttribute("disp_id",String.valueOf(i));
	String conid = elementImpl.getConsolidationID();
	
	if(conid != null && !conid.isEmpty()){
		element.setAttribute("conid", conid);
	}
	
    elementImpl.appendBrowseFomNodes(element);

	elementsNode.appendChild(element);
    }
    return miNode;
  }

 /**
  * Returns the XML representation of this tree in the
  * form of org.w3c.dom.Document
  *
  * @return a DOM of the XML representation of this tree
  */

	Document getXMLDoc()
	{
    	// generateXMLDoc returns the mi element, and its owner document is the newly created one
    	// because the node argument is null.
    	return(generateXMLDoc(null).getOwnerDocument());
	}

 /**
  * Returns the XML representation of this tree in the
  * form of org.w3c.dom.Document
  *
  * @return a DOM of the XML representation of this tree
  */

	Document getXMLDoc(WebRFDCounter aRfdCounter)
	{
		// The counter given here is stored on this object and used by every later serialization,
		// including calls to getXMLDoc() without arguments.
		setRFDCounter(aRfdCounter);
	    Document ret = getXMLDoc();
  		return ret;
	}

  /**
   * Writes the subtree (es) of this in the bean tree
   * to the given XML builder.
   *
   * This will represent the es element and
   * all of its children.
   */

  void generateDisplayXMLFragment(WebXMLBuilder xmlBuilder) throws WebObjectsException
  {
      // the elements
    	xmlBuilder.addChild("es");
    	xmlBuilder.addAttribute("cc",this.getChildCount());
    	xmlBuilder.addAttribute("pcc",this.size());
    	// acc is the number of elements that are not selected. For example, 10 elements with 3
    	// selected give acc="7".
    	xmlBuilder.addAttribute("acc",this.size() - this.getSelectedCount());
    	xmlBuilder.addAttribute("sto",firstElement); 	
    	
      generateElementNodes(xmlBuilder);
     
      xmlBuilder.closeElement();
  }

  void generateElementNodes(WebXMLBuilder xmlBuilder) throws WebObjectsException{
	  Enumeration units = this.elementCollection.entries();
	    while(units.hasMoreElements()){
		  WebDisplayUnitEntry entry = (WebDisplayUnitEntry)units.nextElement();
		  WebElementImpl e = (WebElementImpl) entry.getValue();
	      // Create a new one
		  xmlBuilder.addChild("e");

	      e.generateAttributes(xmlBuilder);

	      xmlBuilder.addAttribute("disp_id",entry.getKey());

	      e.generateBrowseFormNodes(xmlBuilder);

	      xmlBuilder.closeElement();

	    
	  }

  }
 
  void generateElementNodes(Element aTarget) throws WebObjectsException{
	  Enumeration units = this.elementCollection.entries();
	    while(units.hasMoreElements()){
		  WebDisplayUnitEntry entry = (WebDisplayUnitEntry)units.nextElement();
		  WebElementImpl e = (WebElementImpl) entry.getValue();
	      // Create a new one
		  Element element = e.generateENode(aTarget);
		  element.setAttribute("disp_id", String.valueOf(entry.getKey()));
		  aTarget.appendChild(element);
	  }

  }
 
  
  Element generateDisplayXMLFragment(Node aTarget) throws WebObjectsException
  {
  	Document doc = aTarget.getOwnerDocument();
    // the elements
  	Element elementsNode = doc.createElement("es");

  	elementsNode.setAttribute("cc", String.valueOf(this.getChildCount()));
  	elementsNode.setAttribute("pcc", String.valueOf(this.size()));
  	elementsNode.setAttribute("acc", String.valueOf(this.size() - 
    		this.getSelectedCount()));
  	elementsNode.setAttribute("sto", String.valueOf(firstElement));

  	aTarget.appendChild(elementsNode);
  	this.generateElementNodes(elementsNode);
    
  	return elementsNode;
  }

 /**
  * Use the <CODE>setRFDCounter</CODE>method to set the
  * <CODE>rfdCounter</CODE> to maintain a unique ID
  * across all modified XML elements
  *
  * @param aRFDCounter The RFD counter.
  *
  */

  void setRFDCounter(WebRFDCounter aRFDCounter)
    {
	rfdCounter = aRFDCounter;
    }

 /**
  * Returns the child count.
  *
  * @return Child count.
  *
  */

    int getChildCount()
    {
	return(elementCollection.getChildCount());
    }

 /**
  * Returns the collection of elements.
  *
  * @return Collection of elements.
  *
  */
	public WebDisplayUnits getChildUnits()
    {
  	  if (Log.logger.isLoggable(Level.FINE))
  	      Log.logger.logp(Level.FINE, CLASSNAME, "getChildUnits", "Property value",
  		  	    elementCollection);

	  return(elementCollection);
    }

 /**
  * Returns the selected count of elements.
  *
  * @return Selected count of elements.
  *
  */
    int getSelectedCount()
    {
    	// With a null collection the selected count is 0.
    	if (getChildUnits() != null)
  	return(getChildUnits().getSelectedCount());
    	else	
    		return 0;	
    }

    String processDecode(String aStr)
    {
  	return(aStr);
    }

    
    void handleShortXML(SAXSupport sxp, Attributes attrs)  throws SAXSupportException {
    	clear();
    	// clear() sets isDirty to true before this line. Only xmlDirty is taken from the short
    	// XML, so isStale() is true after a short-XML load whatever the attribute says.
    	xmlDirty = SAXSupport.getBoolAttribute(attrs, "dirty", false);
    	new ShortHandler(sxp);
    }
    
  /**
    * Creates the short xml for these elements.
    */
	@Override
   public void buildShortXML(WebXMLBuilder xmlDoc) {
		
		xmlDoc.addChild("mi");
		xmlDoc.addChild("es");
		// dirty is written only when stale, and isStale and internalIsStale test the same flags,
		// so when it appears its value is always true.
		if (isStale()) {
			xmlDoc.addBoolAttribute("dirty", internalIsStale());
		}
		if (source != null) {
			((WebObjectInfoImpl)source).buildShortObjectElt(xmlDoc);
		}
		int size = this.size();
		// Elements are written in position order through get(i), not in key order.
		for (int i=0; i< size; i++) {
			(((WebElementImpl)this.get(i))).buildShortXML(xmlDoc);
		}
		xmlDoc.closeElements("mi", true);
    }
    
    private class ShortHandler extends AbstractHandler {
    	private WebObjectInfoImpl ob;
    	private WebElementImpl we;
    	
    	ShortHandler(SAXSupport sxp) {
    		super(sxp);
    	}
    	
    	@Override
    	protected void doStartElement(String ns, String name, String qName,
    								  AttributesXt a) throws SAXException {
    		if (depth == 1) {
    			// Only direct children of the handler's starting element are handled. at sets the
    			// source before the following e entries are added through addInternal, which
    			// validates each element against it.
    			if ("at".equals(name)) {
    				this.ob = WebObjectInfoImpl.handleShortObjectElt(name, a, WebElementsImpl.this.factory);
    				WebElementsImpl.this.setSource(this.ob);
    			} else if ("e".equals(name)) {
    				this.we = (WebElementImpl)WebElementsImpl.this.addInternal(processDecode(a.getValue("ei")),
						   SAXSupport.getIntAttribute(name, a, "emt"),
						   processDecode(a.getValue("disp_n")),
						   SAXSupport.getIntAttribute(name, a, "disp_id",-1));
		      this.we.setLevel(a.getIntValue("ra_level", 0));
		      // A missing ra_hcd defaults to having children, the opposite of loadFromXMLNode,
		      // which treats a missing value as not "0" and so also true.
		      this.we.setHasChildren(a.getBoolValue("ra_hcd", true));

		      // The element's own handler reads its form value children from the same parser.
		      this.we.handleFormValues(parser);
    			}
    		}	
    	}

    	@Override
    	protected void doEndElement(String ns, String name, String qName)
    								throws SAXException {
    	}
    }
    
    boolean isStale() {
    	return isDirty || xmlDirty;
    }

    boolean internalIsStale() {
    	return isDirty || xmlDirty;
    }
    
  @Override
  public void removeItemByID(String aElementID)
  {
    // Removal finds a match through element equality, using a probe element built from the id with
    // type 1 and no source.
    remove(new WebElementImpl(this.factory, aElementID, 1));
  }
    
	private static class EHandler extends AbstractHandler {
		WebElementImpl elem = null;
		String baseFormIndex = "";
		String formValue = "";

		EHandler(SAXSupport sxp, WebElementImpl elem) throws SAXSupportException {
			super(sxp);
			this.elem = elem;
		}

    @Override
    protected void doStartElement(String ns, String name, String qName, AttributesXt attrs)
      throws SAXException
    {
      if (depth == 1)
      {
        if (name.equals("fv"))
        {
          // The bfi is remembered until the matching fv closes, when the text collected in between
          // is stored under it.
          baseFormIndex = attrs.getStrValue("bfi");
        }
      }
    }

    @Override
    protected void doEndElement(String ns, String name, String qName)
        throws SAXException
    {
      if (depth == 1)
      {
        if (name.equals("fv"))
        {
          formValue = this.getText();
          elem.addBrowseFormValue(baseFormIndex, formValue);
        }
      }
    }
  }
 
 /**
   * inner class ElementsHandler
   *
   */
	class ElementsHandler extends AbstractHandler {	

		int cc = 0;

		ElementsHandler() throws SAXSupportException  {
		}

    @Override
    protected void doStartElement(String ns, String name, String qName, AttributesXt a)
        throws SAXException
    {
      // es and in are expected at depth 2, below the root mi element.
      if (depth == 2)
      {
        if (name.equals("es"))
        {
          // cc defaults to 0 and is applied only after es closes.
          cc = a.getIntValue("cc", 0);
          String dirty = a.getStrValue("dirty", "0");
          // The es "dirty" flag sets both isDirty and xmlDirty, so a collection that was stale
          // when serialized is still stale after it is parsed back.
          isDirty = xmlDirty = ("1".equals(dirty));

          new EsHandler(parser);
        }
        else if (name.equals("in"))
        {
          new InHandler(parser);
        }
      }
    }

    @Override
    protected void doEndElement(String ns, String name, String qName)
        throws SAXException 
    {
      if (depth == 2)
      {
        if (name.equals("es"))
        {
          // apply the source to every element
          int n = elementCollection.size();
          for (int i = 0; i < n; ++i)
          {
            WebElementImpl e = (WebElementImpl)elementCollection.get(i);
            // The source comes from the at element, which EsHandler resolves through the rfd map
            // that InHandler fills. It is null if in follows es in the document, or if the rfd has
            // no matching oi.
            if (source != null) {
            	e.setSource(source);
            }
          }
          
          // The child count is applied only after every e child is added. Setting it earlier could
          // be overwritten or checked against a partly filled collection.
          elementCollection.setChildCount(cc);
        }
      }
    }
  }

  class InHandler extends AbstractHandler {

    InHandler (SAXSupport sxp) {
      super(sxp); 
    }

    @Override
    protected void doStartElement(String ns, String name,
    		String qName, AttributesXt a) throws SAXException {
      if (1 == depth) {
        if ("oi".equals(name)){
          WebObjectInfo oi = WebObjectInfoImpl.getNewObjectInfo(factory, a, 70);
          ((WebObjectInfoImpl)oi).handleOi(parser,a);
          String rfd = SAXSupport.getStrAttribute("oi", a, "id");
          // Object infos are keyed by their oi/@id string. EsHandler later looks them up by
          // at/@rfd, so the two attributes must match exactly as text.
          getRfdMap().put(rfd,oi);
        }
      }
    }

    @Override
    protected void doEndElement(String ns, String name,
                                 String qName) 
  		throws SAXException {
    }
  }
  
  private class EsHandler extends AbstractHandler {
      String displayName; 
      String weight; 
      int currDispID; 
      WebElementImpl singleElement;
    EsHandler(SAXSupport sxp)throws SAXSupportException  {
       super(sxp);
    }
   @Override
    protected void doStartElement(String ns, String name, String qName, AttributesXt a)
          throws SAXException 
    {
      if (depth == 1) {
        if (name.equals("at")) {
          String rfd = a.getStrValue("rfd");
          // This replaces the collection source for the rest of the parse. An rfd missing from the
          // map sets it to null.
          source = (WebObjectInfo) getRfdMap().get(rfd);
        } else if (name.equals("e")) {
          // The element is built without a source here. ElementsHandler assigns the source to
          // every element once es has closed.
          singleElement = new WebElementImpl(factory, a.getStrValue("ei"), a.getIntValue("emt"));
          singleElement.setLevel(a.getIntValue("ra_level", 0));
          singleElement.setHasChildren(a.getBoolValue("ra_hcd", true));
          displayName = a.getStrValue("disp_n", null);
          currDispID = a.getIntValue("disp_id", -1);
          weight = a.getStrValue("wt", null);

          // process browse form values 
          new EHandler(parser, singleElement);
        }
      }
    }

    @Override
    protected void doEndElement(String ns, String name, String qName)
        throws SAXException 
    {
       if (depth == 1) {
         if (name.equals("e")) {
          // if disp_n is null, get display name from bfi
          if (displayName == null)
          {
           // With no disp_n attribute, the display name is rebuilt from the browse form values
           // collected by EHandler.
           displayName = singleElement.getDisplayNameFromBrowseFormValues();
          }

          singleElement.setDisplayName(displayName);     

          if (weight != null) {
            singleElement.setWeight(weight);
          }
          // currDispID is -1 when disp_id is absent, and addUnit receives that -1 as is.
          elementCollection.addUnit(singleElement, currDispID);
        }
      }
    }
   }

}/* end of WebElementsImpl class */
