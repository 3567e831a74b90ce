/*
 * Configuration list for the allow-domains node that turns each nested domain child into a Domain
 * element.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

public class AllowDomains extends AbstractConfigurationElementList {
	
	public final static String NODE_ALLOW_DOMAINS = "allow-domains";
	
	public AllowDomains() {
		this.setNodeName(NODE_ALLOW_DOMAINS);
		this.registerElementInList("domain", Domain.class);
	}

}
