/*
 * Holds a session and a web component for a style request; each is set through its setter and
 * returned unchanged, and both start out null.
 */
package com.ralrerix.web.transform;

import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.objects.WebIServerSession;

/**
 * DefaultStyleRequestContext just hold onto WebIServerSession and WebComponent.
 *
 */
public class DefaultStyleRequestContext implements StyleRequestContext {

    private WebIServerSession session;
    private WebComponent webComponent;
    
    public WebIServerSession getWebIServerSession() {
        return session;
    }

    public void setWebIServerSession(WebIServerSession session) {
        this.session = session;
    }


    public WebComponent getWebComponent() {
        return webComponent;
    }

    public void setWebComponent(WebComponent webControl) {
        this.webComponent = webControl;
    }

}
