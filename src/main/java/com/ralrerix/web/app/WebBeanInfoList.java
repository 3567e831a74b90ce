package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.log.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implements a list of WebBeanInfo objects.
 */
public class WebBeanInfoList extends AbstractConfigurationElementList {
  
  public static final String NODE_WEB_BEANS = "web-beans";
  
  final private static String CLASS_NAME = "com.ralrerix.web.app.WebBeanInfoList";
  
  /**
   * Constructs an empty WebBeans object.  
   * Defines the node and the list of elements
   */
  public WebBeanInfoList() {
      // The node name and element type are set before any parsing, which is why the other
      // constructors chain here.
      super();
  
      setNodeName(NODE_WEB_BEANS);
      registerElementInList("web-bean", WebBeanInfo.class);
  }
  
  /**
   * Constructs a WebBeans object from an XML node.
   * 
   * @param node the node used to construct the web bean info list
   */
  public WebBeanInfoList(Node node) {
      this();
      initFromXML(node); 
  }
  
  /**
   * Constructs a WebBeans object from an XML document.
   * 
   * @param doc the document used to construct the web bean info
   */
  public WebBeanInfoList(Document doc) {
      this();
      if( doc != null ) {
          // Parsing starts at the root element, so the document root must be the web-beans node.
          initFromXML(doc.getDocumentElement()); 
      }
  }
  
  /**
   * Retrieves the specified web bean info
   * 
   * @param name the name of the web bean to retrieve. As set in the configuration file.
   * @return The WebBeanInfo object representing the web bean, or <code>null</code> if it does not exist
   */
  public WebBeanInfo getWebBeanInfo(String name) {
      // Finds top-level beans only; use searchWebBeanInfo to look in nested beans.
      return (WebBeanInfo)get(name);
  }
  
  /**
   * Retrieves the specified web bean info, searching not only
   * top level web beans, but also children web beans.
   * 
   * @param name The name of the web bean to retrieve
   * @return The specified WebBeanInfo object representing the web bean
   */
  public WebBeanInfo searchWebBeanInfo(String name)  {
  	WebBeanInfo resultBean = null;
  	// The finally block makes sure the exit is logged, with whatever result was found, even if the
  	// search throws.
  	try {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.entering(CLASS_NAME, "searchWebBeanInfo", new Object[] { name });
			}
	  	// first check to see if the bean is top level
	  	resultBean = getWebBeanInfo(name);
	  	// Top-level beans take priority. Nested beans are searched only when the name is not found
	  	// directly.
	  	if (resultBean == null) {
	  		// we didn't find it at the top level, so search *within* the top level
	  		// for nested beans.
	  		AbstractConfigurationElement.FilteredList webBeanList = getFilteredList();
	  		// Depth-first search in file order, so the first match in the earliest subtree wins
	  		// when a name appears more than once.
	  		for (int i=0; i< webBeanList.size(); i++) {
	  			WebBeanInfo webBean = (WebBeanInfo) webBeanList.get(i);
	  			// Each bean must return a non-null child list, even an empty one, for the
	  			// recursion to proceed.
	  			WebBeanInfoList webBeans = webBean.getChildrenBeans();
	  			resultBean = webBeans.searchWebBeanInfo(name);
	  			
	  			if (resultBean != null)
	  				break;
	  		}
	  	}
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.exiting(CLASS_NAME, "searchWebBeanInfo", resultBean);
			}
		}
  	return resultBean;
  }

}
