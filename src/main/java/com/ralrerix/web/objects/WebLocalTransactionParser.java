package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXXMLStringDumper;

import org.xml.sax.SAXException;

/**
 * A utility class for parsing offline-transaction XML to a true RWOfflineTransactionImpl instance
 * 
 */
public class WebLocalTransactionParser {

	/**
	 * the type of xml to parse
	 */
	private WebTokenStreamParser.XMLOriginType currentType;

	/**
	 * the xml string representing an offline transaction
	 */
	private String offlineTxXML;

	/**
	 * the WebObjectsFactory used to create the token stream parser
	 */
	private WebObjectsFactory factory;

	/**
	 * the RWOfflineTransaction to be constructed from the xml string
	 */
	private RWOfflineTransactionImpl offlineTx;

	public WebLocalTransactionParser(WebObjectsFactory factory, WebTokenStreamParser.XMLOriginType currentType, String offlineTxXML, RWOfflineTransaction offlineTx) {

		this.currentType = currentType;
		this.offlineTxXML = offlineTxXML;
		this.factory = factory;
		this.offlineTx = (RWOfflineTransactionImpl) offlineTx;
	}

	/**
	 * parse the offline transaction xml
	 * 
	 * @return the parsed offline transaction object
	 * 
	 * @throws WebObjectsException
	 */
	public RWOfflineTransaction parse() throws WebObjectsException {
		try {

			// check the input
			if (StringUtils.isEmpty(offlineTxXML) || null == currentType) {
				// Thrown as a SAXException so that the catch below wraps it in a
				// WebObjectsException like parse errors.
				throw new SAXException("'parse()' needs an "
				    + "non-empty xml string and xml type specified in the WebLocalTransactionParser constructor.");
			}

			// parse the xml string which consists one or more rwLocalTxXML element
			if (currentType == WebTokenStreamParser.XMLOriginType.CLIENT) {
				// Only the CLIENT type is parsed; for other types the transaction is returned
				// unchanged.
				WebUtils.parseXML(offlineTxXML, new ClientLocalTransactionHandler());
			}

		} catch (SAXException e) {
			// wrap the parse exception with the webobjects exception
			throw new WebObjectsException(e);
		}
		return offlineTx;
	}

	/**
	 * Parses the client-side representation of the offline transactions and builds a
	 * <code>RWOfflineTransactionImpl</code> from it.  This uses a SAX xml parser.
	 */
	private class ClientLocalTransactionHandler extends AbstractHandler {

		private SAXXMLStringDumper stringDumper;

		/* (non-Javadoc)
		 * @see com.ralrerix.utils.xml.AbstractHandler#doStartElement(java.lang.String, java.lang.String, java.lang.String, com.ralrerix.utils.xml.AttributesXt)
		 */
		protected void doStartElement(String strURI, String strLocalName, String strQName, AttributesXt attrs) throws Exception {

			String localName = strLocalName;

			switch (this.depth) {

			case 1:

				if (localName.equals("rwLocalTxXML")) {
					offlineTx.setNodeKey(attrs.getStrValue("nodekey"));
					offlineTx.setKey(attrs.getStrValue("localCtlKey"));
					// Defaults to 201 when the attribute is missing.
					offlineTx.setManipulationMethod(attrs.getIntValue("manipulationMethod", 201));
				}
				break;

			case 2:

				// dump the token stream or the plain text into a string
				if (localName.equals("tknstrm") || localName.equals("fmu")) {
					// The token stream or fmu subtree is copied as raw XML text while the parser
					// continues, and handled at its end tag.
					stringDumper = new SAXXMLStringDumper(parser);
					stringDumper.addTopLevelNode(localName, attrs);
				}
				break;
			}
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.utils.xml.AbstractHandler#doEndElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		protected void doEndElement(String strURI, String strLocalName, String strQName) throws Exception {

			String localName = strLocalName;

			switch (this.depth) {

			case 2:

				if (localName.equals("tknstrm")) {
					stringDumper.endTopLevelNode();
					// The copied token stream is parsed on its own as CLIENT-type XML.
					WebTokenStreamParser parser = new WebTokenStreamParser(factory, WebTokenStreamParser.XMLOriginType.CLIENT, stringDumper.getString());
					offlineTx.setTokenStream(parser.parse());
				} else if (localName.equals("fmu")) {
					stringDumper.endTopLevelNode();
					offlineTx.setCSIPlainText(stringDumper.getString());
				}

			}
		}
	};
}
