/*
 * Holds state for one OldLinksController request: the container services and the target page
 * string. processRequest sets the page and getPage reads it back.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.controller.RequestState;
import com.ralrerix.web.platform.ContainerServices;

public class OldLinksRequest implements RequestState {

    private static final String CLASS_NAME = "com.ralrerix.web.app.OldLinksRequest"; 
	private ContainerServices _containerServices = null;
	
	private String _page = null;
	
	public ContainerServices getContainerServices(){
        if ( Log.logger.isLoggable( Level.FINE ) ){
            Log.logger.logp(Level.FINE, CLASS_NAME, "getContainerServices", "Property value", _containerServices ); 
        }
		return _containerServices;
	}
	
	public void setContainerServices( ContainerServices containService ) {
		_containerServices = containService;
        if ( Log.logger.isLoggable( Level.FINE ) ){
            Log.logger.logp(Level.FINE, CLASS_NAME, "setContainerServices", "Property value", _containerServices ); 
        }
	}
	
    /**
     * Always returns false.
     */
    public boolean requestIsComplete() {
        return false;
    }

	/**
	 * Holds the parameter string built by processRequest; null until that call.
	 */
	public void setPage(String p_strPage) {
		_page = p_strPage;
	}

	public String getPage() {
		return _page;
	}
}
