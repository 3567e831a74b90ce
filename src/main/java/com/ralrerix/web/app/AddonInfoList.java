/*
 * List of addon configuration elements under an addons node, each addon child parsed as an
 * AddonInfo. getAddonInfo looks an entry up through the list's key lookup.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AddonInfoList extends AbstractConfigurationElementList
{
	static String NODE_ADDONS = "addons";

	public AddonInfoList()
	{
		setNodeName(NODE_ADDONS);
		registerElementInList(AddonInfo.NODE_ADDON, AddonInfo.class);
	}

	public AddonInfoList(Node node)
	{
		this();
		initFromXML(node);
	}

	public AddonInfoList(Document	doc) 
	{
		this();

		// A null document leaves the list empty instead of failing.
		if (doc != null)
		{
			initFromXML(doc.getDocumentElement());
		}
	}
	
	public AddonInfo getAddonInfo(String addonName)
	{
		return (AddonInfo) get(addonName);
	}
}
