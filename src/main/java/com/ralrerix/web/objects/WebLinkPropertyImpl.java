/*
 * Property of a link property set that keeps a reference to its link item, so saving it sends only
 * this property, wrapped in that item's keys, to the server through the item.
 */
package com.ralrerix.web.objects;

import org.w3c.dom.Node;

class WebLinkPropertyImpl extends WebPropertyImpl {

	private WebLinkItemImpl _linkItem;

	void setLinkItem(WebLinkItemImpl linkItem) {
		this._linkItem = linkItem;
	}
	
	WebLinkItemImpl getLinkItem() {
		return this._linkItem;
	}

	WebLinkPropertyImpl(WebObjectsFactory factory,
			Node root, WebPropertySet parent) {
		super(factory, root, parent);
	}

	protected WebPropertySet getParent() {
		return parentPS;
	}

	protected void setParent(WebLinkPropertySetImpl parent) {
		this.parentPS = parent;
	}

	protected WebPropertyImpl createProperty() {
		WebLinkPropertyImpl newProp = new WebLinkPropertyImpl(
				factory, null, parentPS);
		// New properties inherit the link item; without it their save would do nothing.
		newProp._linkItem = _linkItem;
		return newProp;
	}
	
	/**
	 * Saves this property to the server
	 */
	public void save() throws WebObjectsException {
		// With no link item set, save silently does nothing.
		if (this._linkItem != null) {
			this._linkItem.save(this);
		}
	}
	
	/**
	 * Saves this property to the server
	 */
	public void save(WebIServerSession session) throws WebObjectsException {
		if (this._linkItem != null) {
			this._linkItem.save(this,session);
		}
	}
}
