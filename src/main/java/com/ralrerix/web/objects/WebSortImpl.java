package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * @exclude
 */
class WebSortImpl implements WebSort {

  private static final String CLASSNAME = 
    "com.ralrerix.web.objects.WebSortImpl";

  private int key;
  private int position;
  protected int sortType;
  private boolean isAscending;
  private int subtotalsPosition;
  private WebSortsImpl ownerSorts;	// the parent complex property
                                    // of the sort object 
  
  WebObjectsFactory factory;

  protected static final boolean DEBUG = false;

  /**
   * Defaults: position 0, key -1, subtotals position -1, descending. ownerSorts must be a
   * WebSortsImpl. It must also be non-null before any setter that marks the sorts modified is
   * called.
   */
  WebSortImpl(
    WebObjectsFactory factory, 
    int sortType,
    WebSorts ownerSorts) {
    this.sortType = sortType;
    this.ownerSorts = (WebSortsImpl) ownerSorts;
    this.position = 0;
    this.key = -1;
    this.subtotalsPosition = -1;
    this.isAscending = false;
    this.factory=factory;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#getKey()
   */
  public int getKey() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(
        Level.FINE,
        CLASSNAME,
        "getKey",
        "Property value",
        String.valueOf(key));
    }
    return key;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#getPosition()
   */
  public int getPosition() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(
        Level.FINE,
        CLASSNAME,
        "getPosition",
        "Property value",
        String.valueOf(position));
    }
    return position;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#getSortType()
   */
  public int getSortType() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(
        Level.FINE,
        CLASSNAME,
        "getSortType",
        "Property value",
        String.valueOf(sortType));
    }
    return sortType;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#isAscending()
   */
  public boolean isAscending() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(
        Level.FINE,
        CLASSNAME,
        "isAscending",
        "Property value",
        String.valueOf(isAscending));
    }
    return isAscending;
  }
  
  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#setAscending(boolean)
   */
  public void setAscending(boolean ascending) {
  	if (Log.logger.isLoggable(Level.FINE)) {
	  Log.logger.logp(
	    Level.FINE,
	    CLASSNAME,
	    "setAscending",
	    "Property value",
	    String.valueOf(ascending));
  	}
  	
    this.isAscending = ascending;
    // Public setters flag the owning collection as modified. setPosition and setKey do not.
    setSortsModified(true);
  }	
  	
  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#getSubtotalsPosition()
   */
  public int getSubtotalsPosition() {
  	if (Log.logger.isLoggable(Level.FINE)) {
	  Log.logger.logp(
	    Level.FINE,
	    CLASSNAME,
	    "getSubtotalsPosition",                    
	    "Property value",
	    String.valueOf(subtotalsPosition));
  	}
  	
    return subtotalsPosition;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#setSubtotalsPosition(int)
   */
  public void setSubtotalsPosition(int subtotalsPosition) {
  	if (Log.logger.isLoggable(Level.FINE)) {
	  Log.logger.logp(
	    Level.FINE,
	    CLASSNAME,
	    "setSubtotalsPosition",                    
	    "Property value",
	    String.valueOf(subtotalsPosition));
  	}
  	
    this.subtotalsPosition = subtotalsPosition;
    setSortsModified(true);
  }
  
  // If respectParent is "true", then hierachy member sorting 
  // takes place with family. 
  // If respectParent is "false", hierachy member sorting is 
  // on the whole set of elements.
  // Ignored if the sort object is not a hierachy member sort.
  private boolean respectParent;
  
  public boolean getRespectParent() {
	  
	return respectParent;
  }
  
  public void setRespectParent(boolean respectParent) {
	  this.respectParent = respectParent;
	  setSortsModified(true);
  }
  
  /**
   * Assign the given position to this sort object. This method is 
   * internal to this class. No checking is done with this method.
   * 
   * @param position
   */
  void setPosition(int position) {
	// Does not mark the sorts as modified.
	this.position = position;
  }
  
  /**
   * Assign the given key to this sort object. This method is 
   * internal to this class. No checking is done with this method.
   * 
   * @param key
   */
  void setKey(int key) {
	// Does not mark the sorts as modified.
	this.key = key;
  }  
  
  
  public WebObjectInfo getTarget() {
	// The base sort has no target and always returns null.
	return null;
  }
  
  protected class BasicSortHandler extends AbstractHandler { 
  
    protected WebObjectInfoImpl dependentContainer;

    protected BasicSortHandler(SAXSupport saxSupport, WebObjectInfoImpl dependentContainer) {
      super(saxSupport);
      this.dependentContainer = dependentContainer;
    }
    
    protected void doStartElement(String nsURI, String eName, String qName, AttributesXt attrs)
      throws SAXException {
      // do nothing
    }
    
    /**
     * Only direct children (depth 1) are read. Fields are assigned directly, bypassing the
     * setters, so parsing does not mark the sorts modified. Non-numeric key or subtotals_position
     * text makes parseInt throw NumberFormatException.
     */
    protected void doEndElement(String nsURI, String eName, String qName)
      throws SAXException {
      if(depth == 1) {
        if ("key".equals(eName)) {
    		  key = Integer.parseInt(getText());
    	  } else if ("subtotals_position".equals(eName)) {
          subtotalsPosition = Integer.parseInt(getText());
    	  } else if ("is_ascending".equals(eName)) {
    		  isAscending = WebUtils.convertStringToBoolean(getText());
    	  } else if ("respect_parent".equals(eName)) {
    		  respectParent = WebUtils.convertStringToBoolean(getText());
    	  }
      } 
    }
  }  
  
  void handleSortChildren(SAXSupport saxSupport, WebObjectInfoImpl dependentContainer) {
    new BasicSortHandler(saxSupport, dependentContainer);
  }
  
  void buildOis(WebXMLBuilder request) {
	;// don't need this
  }

  void buildBody(WebXMLBuilder request) {
  	// the index parameter of the XML
    request.addTextOptionToNode("index", String.valueOf(position));
    request.addTextOptionToNode("sort_type", String.valueOf(sortType));
    request.addTextOptionToNode("key", String.valueOf(key));
    // Booleans are written as "1" or "0".
    request.addTextOptionToNode("is_ascending", isAscending ? "1" : "0");
	request.addTextOptionToNode(
       "subtotals_position", String.valueOf(subtotalsPosition));
	request.addTextOptionToNode(
	   "respect_parent", respectParent ? "1" : "0");
  }

  /**
   * Hook for subclasses. The base sort adds nothing to the delta.
   */
  void appendTypeSpecificDelta(WebXMLBuilder request) {
    //nothing (nothing is needed at the moment)
  }  
  
  protected void setSortsModified(boolean value) {
  	// Throws NullPointerException if the sort was built without an owner collection.
  	ownerSorts.setModified(value);
  }
  
  protected WebSortsImpl getOwnerSorts() {
    return ownerSorts;
  }
  
  boolean belongsTo(WebWorkingSetImpl workingSet) {
    // The base sort belongs to every working set.
    return true;
  }
}
