package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The "paper-sizes" list, holding PaperSizes children keyed by their "key" attribute.
 */
public class PaperSizesList extends AbstractConfigurationElementList {

	/**
	 * The name of the node represented by this class.
	 */
	public final static String NODE_PAPER_SIZES = "paper-sizes";

	/**
	 * The class name of this class.
	 */
	private final static String CLASS_NAME = "com.ralrerix.web.app.PaperSizesList";

	/**
	 * The constructor that performs the initialization work for this object.
	 */
	public PaperSizesList() {
		setNodeName(NODE_PAPER_SIZES);

		// Only "paper-size" child tags are turned into entries of this list.
		registerElementInList(PaperSizes.NODE_PAPER_SIZE, PaperSizes.class);
	}

	/**
	 * The constructor that performs the initialization work for this object.
	 * Will initialize the configuration using the xml provided.
	 *
	 * @param node XML node data.
	 */
	public PaperSizesList(Node node) {
		this(); // call main constructor

		// pass the root node to the ancestor's class for raw
		// parsing at this level
		initFromXML(node);
	}

	/**
	 * The constructor that performs the initialization work for this object.
	 * Will initialize the configuration using the xml provided.
	 *
	 * @param document XML document.
	 */
	public PaperSizesList(Document document) {
		this(); // call main constructor
		// A null document leaves the list empty instead of throwing.
		if(document!=null) {
			// pass the root node to the ancestor's class for raw
			// parsing at this level
			initFromXML(document.getDocumentElement());
		}
	}
}
