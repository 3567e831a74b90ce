/*
 * Shared base for monitor manipulators: it keeps the factory, fetches the server session ID and
 * turns a failures XML reply into a MonitorManipulationException. checkManipulationResults parses
 * the reply with ManipulationFailuresHandler, which builds one failure object per recognized
 * element, and throws if any were found. clear delegates to the subclass's reset, wrapped in FINE
 * logging. Parse errors and session errors are rethrown as WebObjectsAdminException.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

abstract class MonitorManipulatorImpl implements MonitorManipulator {
  private static final String CLASSNAME =
    "com.ralrerix.web.objects.admin.monitors.MonitorManipulatorImpl";

  
  /**
   * Package-visible so that subclasses can reach the server session; getSessionID and the display
   * locale for the error text both come from it.
   */
  WebObjectsFactory factory;
  
  
  MonitorManipulatorImpl(WebObjectsFactory factory) {
    this.factory = factory;
  }
  

  
  
  /**
   * Only SAXException is wrapped; the collected failures stay in the handler for the caller to
   * read.
   */
  void handleFailures(String failuresXML, ManipulationFailuresHandler handler)
      throws WebObjectsAdminException {
    try {
      SAXSupport.getInstance().parse(failuresXML, handler);
    } catch(SAXException e) {
      throw new WebObjectsAdminException(e);
    }
  }

  public void clear() {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "clear", "ENTRY");
    try {
      reset();
    } finally {
      if(Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, CLASSNAME, "clear", "RETURN");
    }
  }

  abstract void reset();
  
  /**
   * A reply with no recognized failure elements returns normally. Otherwise the message is looked
   * up for the session's display locale under error code -2147205003, which also becomes the
   * exception's error code, and all collected failures are attached in document order before the
   * throw.
   */
  void checkManipulationResults(String failuresXML)
      throws WebObjectsAdminException, MonitorManipulationException {
    ManipulationFailuresHandler handler = new ManipulationFailuresHandler();
    handleFailures(failuresXML, handler);
    if(handler.failures.size() > 0) {
      String desc = ErrorMsgLib.getAndFormatString(
          factory.getIServerSession().getDisplayLocale(), -2147205003);
      MonitorManipulationException me =
          new MonitorManipulationException(desc, -2147205003);
      me.addFailures(handler.failures);
      throw me;
    }
  }
  
  
  /**
   * A WebObjectsException from the session lookup is wrapped, so callers only handle
   * WebObjectsAdminException.
   */
  String getSessionID() throws WebObjectsAdminException {
    try {
      return factory.getIServerSession().getSessionID();
    } catch(WebObjectsException e) {
      throw new WebObjectsAdminException(e);
    }
  }
  
  
  /**
   * Only elements at depth 2 are examined here; unrecognized names at that depth and everything at
   * other depths are ignored unless a nested handler picks them up.
   */
  private static class ManipulationFailuresHandler extends AbstractHandler {
    ArrayList failures = new ArrayList();
    
    
	protected void doStartElement(String parentElement, String localName,
	  String name, AttributesXt attributes) throws SAXException {
	  // The failj, fucon and fdbcon elements each yield one failure object, which reads its own
	  // attributes and content through handleTypeSpecific with the shared parser.
	  if(depth == 2) {
	    if("failj".equals(localName)) {
	      JobDeletionFailureImpl f = new JobDeletionFailureImpl();
	      f.handleTypeSpecific(parser, attributes);
	      this.failures.add(f);
	    } else if("fucon".equals(localName)) {
	      UserDisconnectionFailureImpl f = new UserDisconnectionFailureImpl();
	      f.handleTypeSpecific(parser, attributes);
	      this.failures.add(f);
  	    } else if("fdbcon".equals(localName)) {
  	      DBDisconnectionFailureImpl f = new DBDisconnectionFailureImpl();
  	      f.handleTypeSpecific(parser, attributes);
  	      this.failures.add(f);
  	    } else if("fcs".equals(localName)) {
  	      // The group's project id (pgd) and name (pn) are captured as finals, so every frc child
  	      // built by the nested handler is tagged with them.
  	      final String projectDSSID = attributes.getStrValue("pgd");
  	      final String projectName = attributes.getStrValue("pn");
  	      // This handler is constructed on the current parser and kept in no variable; its matches
  	      // go into the outer handler's list through ManipulationFailuresHandler.this.
  	      new AbstractHandler(parser) {
  	        protected void doStartElement(String parentElement,
  	            String localName, String name, AttributesXt attributes)
  	            throws SAXException {
  	          if("frc".equals(localName)) {
  	            CacheManipulationFailureImpl f =
  	                new CacheManipulationFailureImpl(projectDSSID, projectName);
  	            f.handleTypeSpecific(parser, attributes);
  	            ManipulationFailuresHandler.this.failures.add(f);
  	          }
  	        }
  	        protected void doEndElement(String parentElement, String localName,
  	            String name) {
  	          
  	        }
  	      };
  	    } else if("fcbs".equals(localName)) {
  	      // Same pattern as the fcs branch, but this one collects fcb children.
  	      final String projectDSSID = attributes.getStrValue("pgd");
  	      final String projectName = attributes.getStrValue("pn");
  	      new AbstractHandler(parser) {
  	        protected void doStartElement(String parentElement,
  	            String localName, String name, AttributesXt attributes)
  	            throws SAXException {
  	          if("fcb".equals(localName)) {
  	            CacheManipulationFailureImpl f =
  	                new CacheManipulationFailureImpl(projectDSSID, projectName);
  	            f.handleTypeSpecific(parser, attributes);
  	            ManipulationFailuresHandler.this.failures.add(f);
  	          }
  	        }
  	        protected void doEndElement(String parentElement, String localName,
  	            String name) {
 	          
  	        }
  	      };
  	    }
	  }
	}

	/**
	 * End tags need no work, because each failure is stored as soon as its start tag is seen.
	 */
	protected void doEndElement(String parentElement, String localName,
		String name) {
	  
	}
  }
}
