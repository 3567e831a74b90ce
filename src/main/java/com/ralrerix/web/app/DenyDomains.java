/*
 * Configuration list read from a deny-domains node, with each domain child built as a Domain
 * element.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * List of Domain elements
 * 
 */
public class DenyDomains extends AbstractConfigurationElementList
{
	public static final String NODE_DENY_DOMAINS = "deny-domains"; //$NON-NLS-1$
	
	public DenyDomains()
	{
		super();
		setNodeName(NODE_DENY_DOMAINS);
		registerElementInList(Domain.NODE_DOMAIN, Domain.class);
	}

}
