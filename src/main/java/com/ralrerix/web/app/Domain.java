/*
 * Configuration element for one domain entry. It declares no key attribute and keeps its value as
 * the node's text, which setDomain writes.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

public class Domain extends AbstractConfigurationElement
{
	public static final String NODE_DOMAIN = "domain"; //$NON-NLS-1$
	/**
	 * Constructor
	 *
	 */
	public Domain()
	{
		super();
		setNodeName(NODE_DOMAIN);
	}

	/**
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
	 */
	@Override
	protected String getKeyAttribute()
	{
		return null;
	}

	/**
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#useNodeValue()
	 */
	@Override
	protected boolean useNodeValue()
	{
		return true;
	}
	
	public void setDomain(String domain)
	{
		setNodeValue(domain);
	}
}
