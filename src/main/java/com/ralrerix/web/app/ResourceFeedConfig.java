/*
 * Configuration element for resource-feed-config that registers three child elements: parameters
 * as a ParameterInfoList, allow-domains and allow-content-types.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.platform.ParameterInfoList;

public class ResourceFeedConfig extends AbstractConfigurationElement{

	public static final String NODE_RESOURCE_FEED_SECURITY_POLICY = "resource-feed-config";

	public ResourceFeedConfig() {
		super();
		setNodeName(ResourceFeedConfig.NODE_RESOURCE_FEED_SECURITY_POLICY);
		registerElement("parameters", ParameterInfoList.class);
		registerElement("allow-domains", AllowDomains.class);
		registerElement("allow-content-types", AllowContentTypes.class);
	}

	@Override
	protected String getKeyAttribute() {
		// Returning null means this element declares no key attribute of its own.
		return null;
	}
}
