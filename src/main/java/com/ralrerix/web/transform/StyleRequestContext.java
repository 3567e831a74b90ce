/*
 * Carries the session and web component of one request, passed to style mappers and to parameter
 * matching in StyleImpl.isResolved.
 */
package com.ralrerix.web.transform;

import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.objects.WebIServerSession;

public interface StyleRequestContext {

    public WebIServerSession getWebIServerSession();
    public void setWebIServerSession(WebIServerSession webIServerSession);

    public WebComponent getWebComponent();
    public void setWebComponent(WebComponent webComponent);

}
