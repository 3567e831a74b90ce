package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * This interface represents a collection of WebHeader objects.
 */
public interface WebHeaders {
    /**
     * Returns an enumeration containing all headers in this collection.
     */
    public Enumeration<WebHeader> elements();

    /**
     * Returns the number of headers in this collection.
     */
    public int size();

    /**
     * Returns the position of this collection in its container.
     */
    public int getPositionInContainer();

    /**
     * Returns the header at the specified index in this collection.
     */
    public WebHeader get(int i);

    /**
     * Returns true if this collection has no headers.
     */
    public boolean isEmpty();

    /**
     * Returns the row containing this collection.
     */
    public WebRow getGridRow();

    /**
     * Returns the current element header; not every collection supports this.
     */
    public WebHeader getCurrentElement() throws UnsupportedOperationException;
}
