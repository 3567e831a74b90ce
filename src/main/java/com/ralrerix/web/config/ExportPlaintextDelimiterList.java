package com.ralrerix.web.config;

import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Class representing the &lt;export-plaintext-delimiters&gt; node
 */
public class ExportPlaintextDelimiterList extends AbstractConfigurationElementList {
	public static final String NODE_EXPORT_PLAINTEXT_DELIMITERS = "export-plaintext-delimiters";

	public ExportPlaintextDelimiterList() {
		setNodeName(NODE_EXPORT_PLAINTEXT_DELIMITERS);
		registerElementInList("export-plaintext-delimiter", ExportPlaintextDelimiter.class);
		// Registers this instance under the node name, so a later construction replaces the
		// earlier binding in the registry.
		ObjectRegistry.getInstance().bind(NODE_EXPORT_PLAINTEXT_DELIMITERS, this);
	}

	/**
	 * The minimum necessary information to represent a list of delimiters is present in
	 * the configuration element that is passed in.
	 * 
	 * @param xml <export-plaintext-delimiters> node
	 */
	public ExportPlaintextDelimiterList(Node xml) {
		// Node names and element types must be registered before parsing, so that child elements
		// are recognised.
		this();
		initFromXML(xml);
	}

	/**
	 * The minimum necessary information to represent a list of delimiters is present in
	 * the configuration element that is passed in.
	 * 
	 * @param xml XML document
	 */
	public ExportPlaintextDelimiterList(Document xml) {
		this();
		// A null document leaves an empty list registered rather than failing.
		if (xml != null) {
			initFromXML(xml.getDocumentElement());
		}
	}
}
