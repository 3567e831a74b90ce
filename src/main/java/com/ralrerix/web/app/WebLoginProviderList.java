/*
 * Collects "provider" elements into WebLoginProviderInfo objects and fetches one by its numeric
 * mode.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WebLoginProviderList extends AbstractConfigurationElementList {
	public static final String NODE_PROVIDERS = "providers";
	
	public WebLoginProviderList(){
		super();
		setNodeName(NODE_PROVIDERS);
		registerElementInList(WebLoginProviderInfo.NODE_PROVIDER,WebLoginProviderInfo.class);
	}
	
	public WebLoginProviderList(Node node){
		this();
		if(node  != null){
			initFromXML(node);
			
		}
	}
	
	public WebLoginProviderList(Document doc) {
		this();
		if(doc != null)
			initFromXML(doc.getDocumentElement());
	}

	/**
	 * Converts the mode to its decimal string, e.g. 3 becomes "3", because entries are keyed by
	 * their mode attribute text.
	 */
	public WebLoginProviderInfo getWebProviderInfo(int mode){
		return(WebLoginProviderInfo)get(Integer.toString(mode));
	}
}
