/*
 * Contract for objects that expose their hyperlinks and create new ones.
 */
package com.ralrerix.web.objects;

public interface WebHyperLinkContainer {

	public abstract WebHyperLinks getHyperLinks() throws WebObjectsException;

	public abstract WebHyperLink newHyperLink() throws WebObjectsException;

}
