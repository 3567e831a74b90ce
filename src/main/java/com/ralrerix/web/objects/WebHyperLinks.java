/*
 * Ordered collection of hyperlinks with one default link and an open-in-new-window flag. add
 * creates a new link, and clear empties the collection.
 */
package com.ralrerix.web.objects;

import java.util.Iterator;

public interface WebHyperLinks
{

    public abstract int size();

    public abstract Iterator<WebHyperLink> elements();

    public abstract WebHyperLink get(int i);

    public abstract WebHyperLink getDefault();

    public abstract boolean getOpenInNewWindow();

    public abstract void setOpenInNewWindow(boolean flag);

    public abstract WebHyperLink add()
        throws WebObjectsException;

    public abstract void clear();
}
