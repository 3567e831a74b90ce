package com.ralrerix.web.app;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.PageComponent;
import com.ralrerix.web.controller.RequestState;
import com.ralrerix.web.platform.ContainerServices;

/**
 * The *RequestInfo aka. *RequestState class provide a container in which any data specific to a given request
 *  can be stored.
 */
public class MSTRWebRequest implements RequestState {

  //////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////
  private static final String CLASS_NAME = "com.ralrerix.web.app.MSTRWebRequest";

  //////////////////////////////////////////////////
  // Member variables
  //////////////////////////////////////////////////
  private ContainerServices _containerServices = null;
  private boolean _requestIsComplete = false;
  private PageComponent _pageComponent = null;
  private String _pageName = null;  
  
  //////////////////////////////////////////////////
  // Getters
  //////////////////////////////////////////////////
  /*
   * Return the _containerServices.
   */
  public ContainerServices getContainerServices() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "getContainerServices", "Property value", _containerServices);
    return _containerServices;
  }
  
  /*
   * Return the _requestIsComplete.
   */
  public boolean requestIsComplete() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "requestIsComplete", "Property value", String.valueOf(_requestIsComplete));
    return _requestIsComplete;
  }

  //////////////////////////////////////////////////
  // Setters
  //////////////////////////////////////////////////
  /*
   * Sets _containerServices to containerServices.
   */
  public void setContainerServices(ContainerServices containerServices) {
    _containerServices = containerServices;
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "setContainerServices", "Property value", _containerServices);
  }
  
  /**
   * Set whether the request is complete or not.
   * @param isComplete
   */
  public void setRequestIsComplete(boolean isComplete)
  {
	  // Unlike the other setters this one does not log the new value.
	  _requestIsComplete = isComplete;
  }
  
  /**
   * Set pageComponent to be rendered in this request.
   * @param pageComponent
   */
  public void setPageComponent(PageComponent pageComponent)
  {
	  _pageComponent = pageComponent;
  }
  
  public PageComponent getPageComponent()
  {
	  return _pageComponent;
  }  
  
  /**
   * set the page name
   * @param pageName
   */
  public void setPage(String pageName) {
	    _pageName = pageName;
	  }
	  
	/**
	 * An explicitly set, non-empty page name wins; otherwise the page component supplies its
	 * redirect URL or template file name, and with neither the result is null or the empty string.
	 */
	public String getPage() {
		String resultPageName = _pageName;
		if ((_pageName == null || _pageName.length() == 0) &&
				_pageComponent != null) {
			if (_pageComponent.isRedirect()) {
				resultPageName = _pageComponent.getRedirectURL();
			} else {
				resultPageName = _pageComponent.getTemplateFileName();
			}
		}
		return resultPageName;
	}  
  
}
