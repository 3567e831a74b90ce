/*
 * Wraps one search hit: it holds the highlighted name, highlighted description and version, and
 * passes display, detail and XML calls to the referenced WebObjectInfoImpl when one is set.
 */
package com.ralrerix.web.objects;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebSyncSearchResultObj
{
	private String highlightedName;
	private String highlightedDesc;
	private String objectVersion;
	private String did;
	private WebObjectInfoImpl webObjInfoRef = null;

	/**
	 * Every string starts empty, so the getters return "" rather than null until they are set.
	 */
	WebSyncSearchResultObj()
	{
		this.did = "";
		this.highlightedDesc = "";
		this.highlightedName = "";
		this.objectVersion = "";
	}

	public String getHighlightedName()
	{
		return this.highlightedName;
	}

	public void setHightlightedName(String highlightedName)
	{
		this.highlightedName = highlightedName;
	}

	public String getHighlightedDesc()
	{
		return this.highlightedDesc;
	}

	public void setHightlightedDesc(String highlightedDesc)
	{
		this.highlightedDesc = highlightedDesc;
	}

	public void setObjectVersion(String objectVersion)
	{
		this.objectVersion = objectVersion;
	}

	public String getObjectVersion()
	{
		return this.objectVersion;
	}

	public WebObjectInfoImpl getWebObjectInfoRef()
	{
		return this.webObjInfoRef;
	}

	/**
	 * The id is taken from the reference only when the reference is not null. Passing null keeps
	 * the earlier id.
	 */
	public void setWebObjectInfoRef(WebObjectInfoImpl webObjInfoRef)
	{
		this.webObjInfoRef = webObjInfoRef;
		if (this.webObjInfoRef != null)
			this.did = this.webObjInfoRef.getID();
	}

	/**
	 * With no reference set, the delegating methods return 0 or null, or do nothing.
	 */
	public int getDisplayUnitType()
	{
		if (this.webObjInfoRef != null)
			return this.webObjInfoRef.getDisplayUnitType();
		return 0;
	}

	public String getID()
	{
		return this.did;
	}

	public void addDetails(boolean flag)
			throws WebObjectsException
	{
		if (this.webObjInfoRef != null)
			this.webObjInfoRef.addDetails(flag);
	}

	public String getDisplayName()
	{
		if (this.webObjInfoRef != null)
			return this.webObjInfoRef.getDisplayName();
		return null;
	}

	public void setDisplayName(String displayName)
	{
		if (this.webObjInfoRef != null)
			this.webObjInfoRef.setDisplayName(displayName);
	}

	Element generateDisplayXMLFragment(Node node)
			throws WebObjectsException
	{
		if (this.webObjInfoRef != null)
			return this.webObjInfoRef.generateDisplayXMLFragment(node);
		return null;
	}
}
