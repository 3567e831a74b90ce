/*
 * Adds nothing to HttpServletContainerServices but constructors: the no-argument one uses the
 * superclass default, the other forwards the logout flag.
 */
package com.ralrerix.web.app.platform;

import com.ralrerix.web.platform.HttpServletContainerServices;

public class ServletContainerServices extends HttpServletContainerServices {
    private static final String CLASS_NAME = "com.ralrerix.web.app.platform.ServletContainerServices";
    
    /**
     * Default constructor.
     */
    public ServletContainerServices () { }
    
    /**
     * Passes the logout flag on to {@link HttpServletContainerServices}.
     */
    public ServletContainerServices (boolean bLogout) {
        super(bLogout);
    }
    
}
