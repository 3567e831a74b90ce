/*
 * Keeps the list of elements a sort uses and flags the owning sort collection as modified when
 * that list changes. Ordinary element ids are stored through the base collection, and then the
 * owner sort is flagged modified. Ids beginning with "CD" are treated as metric ids: they are
 * checked against the owner's metric, or used to set it, and are returned as a standalone element
 * without being stored. When contents come from XML, SortElementsHandler refills the base
 * collection directly, so loading does not count as a change. buildBody writes the stored elements
 * as sort_elements, and appendDelta writes their ids as element_ids_collection.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Enumeration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebSortElementsImpl extends WebElementsImpl {
  
  /**
   * Metric ids need this to be a WebMetricSort, and each mutating method casts it to WebSortImpl
   * to flag the change, so it must be of the type the path in use casts to.
   */
  WebSort ownerSort; // the sort that this WebSortElements container belongs to
  
  private static final String CLASSNAME = 
    "com.ralrerix.web.objects.WebSortElementsImpl";
  
  WebSortElementsImpl(WebObjectsFactory factory, WebSort ownerSort) {
    super(factory);
    this.ownerSort = ownerSort;
  }

  // Return true if the elementID is for metric (starting with "CD"). 
  private boolean isMetricElement(String elementID) {
    // Needs at least two characters: a shorter id makes substring throw
    // StringIndexOutOfBoundsException, and a null id throws NullPointerException.
    if("CD".equals(elementID.substring(0,2)))
    	return true;
    else
    	return false;
  }

  // Validate whether the given elementID belongs to the WebMetric the sort 
  //  object is associated with. 
  private void validateWithMetric(String elementID)
  							throws IllegalArgumentException {
  	
  	// retrieve the metric from the given elementId
  	WebMetric metric = ((WebMetricSort)ownerSort).getMetric();
  	// Takes the 32 characters after the three-character prefix, so "CD " followed by a
  	// 32-character id yields just that id; ids shorter than 35 characters throw
  	// StringIndexOutOfBoundsException.
  	String metricID =  elementID.substring(3,35); // remove the "CD " prefix
  	
  	// With no metric yet, the first metric id decides it: the metric is loaded and stored on the
  	// owner sort, and later ids must match it.
  	if (metric == null) { // ownerSort has not been assigned a metric yet
  		// get the associated source object
  		WebObjectSource wos = factory.getObjectSource();
  					// use id to retrieve metric (object type 4)
  		try {
  			metric = (WebMetric)wos.getObject(metricID,EnumDSSXMLObjectTypes.DssXmlTypeMetric);
  		} catch (WebObjectsException e) {
  			// A lookup failure is logged and rethrown as IllegalArgumentException with the same
  			// message, so callers of add see one exception type for a bad id.
  			IllegalArgumentException iae = 
  				new IllegalArgumentException(e.getMessage());
  			Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "validateWithMetric", 
  					"EXCEPTION", iae);
  			throw iae;
  		}
  		((WebMetricSort)ownerSort).setMetric(metric);
  	} else { // validate metricID against metric's ID
  		if (!metricID.equals(metric.getID())) {
  			IllegalArgumentException iae = 
          	new IllegalArgumentException("A metric type element id ("+elementID+
          			") does not reference to the metric in the sort object."); 
  			Log.logger.logp(
  					com.ralrerix.utils.log.Level.SEVERE,
                    CLASSNAME,
                    "validateWithMetric",
                    "EXCEPTION",
                    iae);
  			throw iae;
  		}
  	}
  	
  }

  public WebElement add(String elementID)
    throws IllegalArgumentException, UnsupportedOperationException {
    WebElement newE = null;
    try {
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.entering(CLASSNAME, "add", new Object[] {elementID});
    	}
    	
    	// Metric ids are only validated and wrapped in a new element; they are not stored in this
    	// collection, and the owner is not flagged modified.
    	if (isMetricElement(elementID)) {
    		validateWithMetric(elementID);
    		newE = new WebElementImpl(factory, elementID,
    				2);
    	} else {
    		// add elementID to sort collection
    		newE = super.add(elementID, null);
    		// mark this sort as modified
    		((WebSortImpl)ownerSort).setSortsModified(true);
    	}
    	
    	return newE;
    } finally {
    	// The exit log also runs on failure and then reports null, because newE stays null unless
    	// the element was created.
    	if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.exiting(CLASSNAME, "add", newE);
        }
    }
  }
  
  /**
   * Works like the one-argument add, except that the display text is passed to the base collection
   * for non-metric ids.
   */
  public WebElement add(String elementID, String displayText)
    throws IllegalArgumentException, UnsupportedOperationException {
    WebElement newE = null;
    try {
	  	if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME,"add", new Object[] {elementID, displayText});
	  	}
	  	
	    if(isMetricElement(elementID)) {
	    	validateWithMetric(elementID);
	    	newE = new WebElementImpl(factory, elementID,
	    			2);
	    } else {
	    	// add elementID to sort collection
	    	newE = super.add(elementID, displayText);
	    	// mark this sort as modified
	    	((WebSortImpl)ownerSort).setSortsModified(true);
	    }
	    
	    return newE;
    } finally {
    	if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.exiting(CLASSNAME, "add", newE);
        }
    }
  }

  public void clear() throws UnsupportedOperationException {
	  try {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME,"clear");
	    }
	    
	    // The owner is flagged only after the base call returns, so an exception from the base
	    // clear or removal leaves the modified flag as it was.
	    super.clear();
	    ((WebSortImpl)ownerSort).setSortsModified(true);
	  } finally {
	    if (Log.logger.isLoggable(Level.FINE)) {
	    	Log.logger.exiting(CLASSNAME,"clear");
	    }
	  }
  }
  
  public void remove(int elementIndex) throws UnsupportedOperationException, IndexOutOfBoundsException {
	  try {
		  if (Log.logger.isLoggable(Level.FINE)) {
			  Log.logger.entering(CLASSNAME,"remove", 
			  	new Object[] {String.valueOf(elementIndex)});
		  }
	    
         super.remove(elementIndex);
         ((WebSortImpl)ownerSort).setSortsModified(true);
	  } finally {
        if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.exiting(CLASSNAME,"remove");
        }
	  }
  }
  
  public void remove(WebElement element) throws UnsupportedOperationException, IllegalArgumentException {
	  try {
		  if (Log.logger.isLoggable(Level.FINE)) {
			  Log.logger.entering(CLASSNAME,"remove", 
			  	new Object[] {element});
		  }
	    
         super.remove(element);
         ((WebSortImpl)ownerSort).setSortsModified(true);
	  } finally {
		  if (Log.logger.isLoggable(Level.FINE)) {
			  Log.logger.exiting(CLASSNAME,"remove");
		  }
	  }
  }
  
  public void removeItemByKey(int elementKey) throws UnsupportedOperationException, IllegalArgumentException {
	  try {
		  if (Log.logger.isLoggable(Level.FINE)) {
			  Log.logger.entering(CLASSNAME,"removeItemByKey", 
			  	new Object[] {String.valueOf(elementKey)});
		  }
		  
		  super.removeItemByKey(elementKey);
		  ((WebSortImpl)ownerSort).setSortsModified(true);
	  } finally {
		  if (Log.logger.isLoggable(Level.FINE)) {
			  Log.logger.exiting(CLASSNAME,"removeItemByKey");
		  }
	  }	  
  }

  /**
   * Collects the element_id and display_text text inside each sort_element and adds the pair when
   * that sort_element closes.
   */
  private class SortElementsHandler extends AbstractHandler {
    
    /**
     * Both start as empty strings, so a sort_element missing either child is still added with an
     * empty value rather than null.
     */
    String elementID = "";
    String dispText = "";
    
    SortElementsHandler(SAXSupport saxSupport) {
      super(saxSupport);
    }
    
    protected void doStartElement(String namespaceURI, String localName,
        String qName, Attributes atts) throws SAXException {
    }
    
    protected void doEndElement(String nsURI, String localName, String qName)
        throws SAXException {
    	if (depth == 2 && "element_id".equals(localName)) {
    		elementID = getText();
    	} else if(depth == 2 && "display_text".equals(localName)) {
    		dispText = getText();
    	} else if(depth == 1 && "sort_element".equals(localName)) {
			// super.add(String, String) has to be accessed directly
			// not through this.add(String, String) because that would
			// cause the sortModified attribute to be prematurely
			// set to true.
    		WebSortElementsImpl.super.add(elementID, dispText);
    		// Reset after each add so values from one sort_element never carry into the next.
    		elementID = "";
    		dispText = "";
    	}
    }
  }
  
  void handleSortElements(SAXSupport saxSupport) {
    // Calls the base clear instead of this class's clear, so reloading from XML does not flag the
    // owner sort as modified.
    super.clear();
    new SortElementsHandler(saxSupport);    
  }
  
  void buildOis(WebXMLBuilder request) {
    // nothing to do here
  }

  void buildBody(WebXMLBuilder request) {
    // only build xml if we have some elements   
    if (!isEmpty()) {      
      request.addChild("sort_elements");
      for(Enumeration elements = elements(); elements.hasMoreElements();) {
        request.addChild("sort_element");
        WebElementImpl webElement = (WebElementImpl)elements.nextElement();
        request.addTextOptionToNode("element_type", 
            String.valueOf(webElement.getElementType()));
        request.addTextOptionToNode("element_id", 
            WebElementHelper.getElementID(webElement, 
                                                   2));
        request.addTextOptionToNode("display_text", webElement.getDisplayName());
        // Closes the current sort_element before the next one is opened.
        request.closeElement();
      }
      request.closeElements("sort_elements", true);
    }
  }
  
  /**
   * Unlike buildBody, this always writes the element_ids_collection wrapper, even with no
   * elements, and it passes a different format argument to getElementID.
   */
  void appendDelta(WebXMLBuilder request) {
    request.addChild("element_ids_collection");
    for(Enumeration elements = elements(); elements.hasMoreElements();) {
      WebUtils.addTextOptionToBuilder(
         request, "element_id", 
         WebElementHelper.getElementID((WebElementImpl)elements.nextElement(),
                                         4));
    }
    request.closeElement();
  }
}
