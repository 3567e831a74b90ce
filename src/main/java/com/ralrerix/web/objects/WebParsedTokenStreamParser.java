package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLTokenTypes;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Parser for <tt>WebParsedTokenStream</tt>, it assumes that the source XML is
 * valid's
 */
public class WebParsedTokenStreamParser {

	private WebTokenStreamImpl tokenStream;

	private WebFolderImpl localSymbolFolder;

	private WebFolderImpl searchResultsFolder;

	private int rejectErrorCode;

	private String rejectErrorDescription;

	private String tokenXML;

	private WebObjectsFactory factory;

	private ParsedTokenStreamXMLTypes currentType;

	public enum ParsedTokenStreamXMLTypes {

		/**
		 * Simplified parsed token stream XML consumed by Task API clients, such
		 * as Visual Insight, Mobile
		 * 
		 *
		 */
		SHORT,

		/**
		 * The parsed token stream XML that is returned by Task API and consumed
		 * by other Web products.
		 * 
		 * Note: All XMLs consumed by {@link WebTokenStreamParser} is the
		 * children of the <mi> element in the Long form parsed token stream
		 * XML.
		 * 
		 *
		 */
		LONG
	};

	/**
	 * Constructor to parse a <tt>WebParsedTokenStream</tt>.
	 * 
	 * @param factory
	 *            WebObjectsFactory factory to create web objects.
	 * 
	 * @param inputXMLTypes
	 *            input parsed token stream type
	 * 
	 */
	public WebParsedTokenStreamParser(	WebObjectsFactory factory,
										ParsedTokenStreamXMLTypes inputXMLTypes) {
		// An empty XML string is stored here, so parse() is only meaningful after
		// handleParsedTokenStreamXML is driven from an outer parser that already sits on an mi
		// element.
		this(factory, inputXMLTypes, "");
	}

	/**
	 * Constructor to parse a <tt>WebParsedTokenStream</tt>.
	 * 
	 * @param factory
	 *            WebObjectsFactory factory to create web objects.
	 * 
	 * @param inputXMLType
	 *            input parsed token stream type
	 * 
	 */
	public WebParsedTokenStreamParser(	WebObjectsFactory factory,
										ParsedTokenStreamXMLTypes inputXMLType,
										String tokenXML) {
		this.factory = factory;
		this.currentType = inputXMLType;
		this.tokenXML = tokenXML;
	}

	/**
	 * Constructor to parse a <tt>WebParsedTokenStream</tt>.
	 * 
	 * @param factory
	 *            WebObjectsFactory factory to create web objects.
	 * @param inputXMLTypes
	 *            input parsed token stream type
	 * @param tokenXML
	 *            parsed token stream XML
	 * @param tokenAttrs
	 *            parsed token stream attributes
	 * 
	 */
	public WebParsedTokenStreamParser(	WebObjectsFactory factory,
										ParsedTokenStreamXMLTypes inputXMLTypes,
										String tokenXML, String tokenAttrs) {
		// The raw parts are wrapped in a single mi root so the SAX parse sees one document
		// element; a null part is simply left out, so null for both yields "<mi></mi>" and every
		// result field keeps its default.
		this(factory, inputXMLTypes, "");
		StringBuilder buffer = new StringBuilder("<mi>");
		if (tokenXML != null) {
			buffer.append(tokenXML);
		}
		if (tokenAttrs != null) {
			buffer.append(tokenAttrs);
		}
		buffer.append("</mi>");
		this.tokenXML = buffer.toString();
	}

	/**
	 * Constructor to parse a <tt>WebParsedTokenStream</tt>.
	 * 
	 * @param factory
	 *            WebObjectsFactory factory to create web objects.
	 * @param inputXMLTypes
	 *            input parsed token stream type
	 * @param tokenXML
	 *            parsed token stream XML
	 * @param tokenAttrs
	 *            parsed token stream attributes
	 * @param tokenVal
	 *            XML placed before the other parts
	 * 
	 */
	public WebParsedTokenStreamParser(	WebObjectsFactory factory,
										ParsedTokenStreamXMLTypes inputXMLTypes,
										String tokenXML, String tokenAttrs,
										String tokenVal) {
		// Same wrapping as the four-argument constructor, but tokenVal comes first, so the order
		// inside mi is tokenVal, tokenXML, tokenAttrs.
		this(factory, inputXMLTypes, "");
		StringBuilder buffer = new StringBuilder("<mi>");
		if (tokenVal != null) {
			buffer.append(tokenVal);
		}
		if (tokenXML != null) {
			buffer.append(tokenXML);
		}
		if (tokenAttrs != null) {
			buffer.append(tokenAttrs);
		}
		buffer.append("</mi>");
		this.tokenXML = buffer.toString();
	}

	public void parse() throws WebObjectsException {
		try {
			// Fields are filled as side effects of the nested handlers; on a SAXException they may
			// hold whatever was set before the failure.
			WebUtils.parseXML(this.tokenXML, new WebParsedTokenStreamHandler());
		} catch (SAXException e) {
			throw new WebObjectsException(e);
		}

	}

	/**
	 * Parses an embedded <tt>tknstrm</tt> element into the token stream. On
	 * failure the token stream is left unchanged.
	 */
	public void handleTokenStream(SAXSupport parser, String name,
			AttributesXt atts) {
		// The outer SHORT type maps to the inner SIMPLIFIED type; any other value, including null,
		// is treated as SIMPLIFIED here, unlike handleParsedTokenStreamXML, which rejects null.
		try {
			tokenStream = new WebTokenStreamParser(factory,
					currentType == ParsedTokenStreamXMLTypes.LONG ? WebTokenStreamParser.TokenStreamXMLTypes.LONG
							: WebTokenStreamParser.TokenStreamXMLTypes.SIMPLIFIED,
					null).handleTokenStreamXML(parser, name, atts);
		} catch (WebObjectsException e) {
		}
	}

	public WebTokenStream getTokenStream() {
		return tokenStream;
	}

	public WebFolder getLocalSymbolFolder() {
		return localSymbolFolder;
	}

	public WebFolder getSearchResultsFolder() {
		return searchResultsFolder;
	}

	public int getRejectErrorCode() {
		return rejectErrorCode;
	}

	public String getRejectErrorDescription() {
		return rejectErrorDescription;
	}

	/**
	 * Returns null until a tknstrm element has been parsed; otherwise the stream is rebuilt from
	 * the object model, so the text need not match the input XML byte for byte.
	 */
	public String getTokenStreamXML() {
		String xml = null;
		if (tokenStream != null) {
			StringBuffer buffer = new StringBuffer();
			WebXMLBuilder builder = new WebXMLBuilder(buffer, true);
			tokenStream.buildXML(builder);
			xml = builder.getBuffer().toString();
		}
		return xml;
	}

	/**
	 * Registers the handler for the <tt>mi</tt> element matching the parsed
	 * token stream XML type.
	 * 
	 * @param parser
	 *            the SAXSupport object to register this handler
	 * @param name
	 *            the name of the XML element
	 * @param atts
	 *            the XML attributes
	 * @throws WebObjectsException
	 */
	void handleParsedTokenStreamXML(SAXSupport parser, String name,
			AttributesXt atts) throws WebObjectsException {
		try {

			// Elements other than mi are ignored here; the handler created for mi takes over its
			// children, so only the root triggers this switch.
			if ("mi".equals(name)) {
				if (currentType == null) {
					// A null type is reported as a WebObjectsException instead of leaving the
					// children of mi unparsed without notice.
					throw new Exception("XML type doesn't exist");
				}
				switch (currentType) {
				case SHORT:
					// parse simplified form mi element
					new ClientParsedTokenStreamHandler(parser);
					break;

				case LONG:
					// parse long form mi XML

					new BackendParsedTokenStreamHandler(parser);
					break;
				}
			}
		} catch (Exception e) {
			throw new WebObjectsException(e);
		}

		return;
	}

	/**
	 * Top-level handler for a standalone parse; it only dispatches the mi root to the handler that
	 * matches currentType.
	 */
	private class WebParsedTokenStreamHandler extends AbstractHandler {

		WebParsedTokenStreamHandler() {
			super();
		}

		protected void doStartElement(String uri, String name, String qName,
				AttributesXt atts) throws Exception {
			handleParsedTokenStreamXML(parser, name, atts);
		}

		protected void doEndElement(String uri, String name, String qName)
				throws Exception {
		}

	}

	/**
	 * Long form: tknstrm, lsymfd and srfd are handed to embedded parsers, and reject codes are
	 * read from element text when the element closes.
	 */
	private class BackendParsedTokenStreamHandler extends AbstractHandler {

		public BackendParsedTokenStreamHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String name, String qName,
				AttributesXt atts) throws Exception {
			if ("tknstrm".equals(name)) {
				WebTokenStreamParser tokenStreamParser = new WebTokenStreamParser(
						factory,
						WebTokenStreamParser.TokenStreamXMLTypes.LONG,
						null);
				tokenStream = tokenStreamParser.handleTokenStreamXML(parser, name, atts);
			} else if ("lsymfd".equals(name)) {
				localSymbolFolder = new WebFolderImpl(factory);
				localSymbolFolder.handleEmbedded(parser);
			} else if ("srfd".equals(name)) {
				searchResultsFolder = new WebFolderImpl(factory);
				searchResultsFolder.handleEmbedded(parser);
			}

		}

		protected void doEndElement(String uri, String name, String qName)
				throws Exception {

			if ("reject_error_code".equals(name)) {
				// Text is only complete at the end element, which is why both reject fields are
				// set in doEndElement; non-numeric text throws NumberFormatException out of the
				// parse.
				rejectErrorCode = Integer.parseInt(getText());
			} else if ("reject_error_description".equals(name)) {
				rejectErrorDescription = getText();
			}

		}

	}

	/**
	 * Short form: only tknstrm and lsymfd are read; srfd and the reject fields are not filled, so
	 * their getters return null or 0.
	 */
	private class ClientParsedTokenStreamHandler extends AbstractHandler {

		public ClientParsedTokenStreamHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String name, String qName,
				AttributesXt atts) throws Exception {
			if ("tknstrm".equals(name)) {
				WebTokenStreamParser tokenStreamParser = new WebTokenStreamParser(
						factory,
						WebTokenStreamParser.TokenStreamXMLTypes.SIMPLIFIED,
						null);
				tokenStream = tokenStreamParser.handleTokenStreamXML(parser,
						name, atts);
			} else if ("lsymfd".equals(name)) {
				// new folder object: type 8, subtype 10240
				localSymbolFolder = (WebFolderImpl) factory.getObjectSource()
						.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFolder, EnumDSSXMLObjectSubTypes.DssXmlSubTypeSearchFolder);

				// LSFHandler adds each item child of lsymfd to the new folder.
				new LSFHandler(parser, localSymbolFolder);
			}

		}

		protected void doEndElement(String uri, String name, String qName)
				throws Exception {

		}

		private WebObjectInfo getObject(AttributesXt atts)
				throws SAXSupportException {
			int fixedType = atts.getIntValue("t");
			int subType = atts.getIntValue("st", -1);
			String id = atts.getStrValue("did");
			WebObjectInfo objectInfo = null;

			try {
				objectInfo = factory.getObjectSource().getObject(id, fixedType,
						subType);
			} catch (WebObjectsException e) {
				throw new SAXSupportException(e);
			}

			return objectInfo;
		}

		private class LSFHandler extends AbstractHandler {
			private WebFolder folder;

			LSFHandler(SAXSupport parser, WebFolder folder) {
				super(parser);
				this.folder = folder;
			}

			protected void doStartElement(String uri, String name,
					String qName, AttributesXt atts) throws Exception {
				// Depth 2 counts from the lsymfd element, so only its direct item children are
				// added and deeper elements are skipped.
				if (depth == 2) {
					if ("item".equals(name)) {
						// The lookup uses the outer factory.
						folder.add(ClientParsedTokenStreamHandler.this.getObject(atts));
					}
				}
			}

			protected void doEndElement(String uri, String name, String qName)
					throws Exception {
			}
		}
	}

	/**
	 * Handler for Handle <tt>{@link tknstrm}</tt> to create
	 * <tt>WebTokenStream</tt>. The <tt>{@link tknstrm}</tt> can be short format
	 * (&ltoi&gt value being passed in but not &ltrfdi) or long format (with
	 * &ltrfdi). {@link tknstrm} is a sub element of {@link mi} in the short
	 * format XML.
	 * 
	 * 
	 */
	private static class WebTokenStreamParser {

		private WebTokenStreamImpl tokenStream;

		private String tokenStreamXML;

		private WebObjectsFactory factory;

		private TokenStreamXMLTypes currentType;

		public enum TokenStreamXMLTypes {

			/**
			 * Simplified token stream XML consumed by Task API clients, such as
			 * Visual Insight, Mobile
			 * 
			 * 
			 */
			SIMPLIFIED,

			/**
			 * The parsed token stream XML that is returned by Task API and
			 * consumed by other Web products.
			 * 
			 * Note: All XMLs consumed by {@link WebTokenStreamParser} is the
			 * children of the <mi> element in the Long form parsed token stream
			 * XML.
			 * 
			 * 
			 */
			LONG
		};

		/**
		 * Constructor to parse <tt>{@link tknstrm}</tt>.
		 * 
		 * @param factory
		 *            WebObjectsFactory factory to create web objects.
		 * 
		 * @param inputXMLType
		 *            input token stream type to be consumed
		 * 
		 */
		public WebTokenStreamParser(WebObjectsFactory factory,
				TokenStreamXMLTypes inputXMLType, String tokenStreamXML) {
			this.currentType = inputXMLType;
			this.tokenStreamXML = tokenStreamXML;
			this.factory = factory;
			// The stream is created up front, so handleTokenStreamXML returns a non-null, possibly
			// empty stream even if no tkn follows.
			tokenStream = new WebTokenStreamImpl(factory);

		}

		public WebTokenStream parse() throws WebObjectsException {
			try {
				// This check applies only to the string-based parse; handleTokenStreamXML works
				// from an already open parser and needs no XML string.
				if (StringUtils.isEmpty(tokenStreamXML) || currentType == null) {
					throw new SAXException(
							"'parse()' needs an non-empty xml string and an xml type specified in the WebTokenStreamParser constructor.");
				}
				WebUtils.parseXML(tokenStreamXML, new TokenStreamHandler());
			} catch (SAXException e) {
				throw new WebObjectsException(e);
			}

			return tokenStream;
		}

		/**
		 * Parses the token stream XML in either the simplified or the long
		 * format.
		 * 
		 * @param parser
		 *            the SAXSupport object to register this handler
		 * @param name
		 *            the name of the XML element
		 * @param atts
		 *            the XML attributes
		 * @return a WebTokenStream based on the XML that is passed in.
		 * @throws WebObjectsException
		 */
		WebTokenStreamImpl handleTokenStreamXML(SAXSupport parser, String name,
				AttributesXt atts) throws WebObjectsException {
			try {

				if ("tknstrm".equals(name)) {
					// processing <tknstrm>

					if (currentType == null) {
						throw new Exception("XML type doesn't exist");
					}
					switch (currentType) {
					case SIMPLIFIED:
						// parsed XML is simplified token stream XML
						new SimplifiedTokenStreamHandler(parser);
						break;

					case LONG:
						// parse long form token stream XML
						tokenStream.setResultFlags(atts.getIntValue("resf", 0));
						new LongTokenStreamHandler(parser);
						break;
					}
				}

			} catch (Exception e) {
				throw new WebObjectsException(e);
			}

			return tokenStream;
		}

		private class TokenStreamHandler extends AbstractHandler {

			TokenStreamHandler() {
			}

			protected void doStartElement(String uri, String name,
					String qName, AttributesXt atts) throws Exception {
				handleTokenStreamXML(parser, name, atts);
			}

			protected void doEndElement(String uri, String name, String qName)
					throws Exception {
			}

		}

		private class LongTokenStreamHandler extends AbstractHandler {

			private Map<String, WebObjectInfo> rfdMap = null;

			LongTokenStreamHandler(SAXSupport parser) {
				super(parser);
			}

			protected void doStartElement(String uri, String name,
					String qName, AttributesXt atts) throws Exception {

				// oi entries are keyed by their id attribute so that later tkn children can find
				// them through rfd; an oi that comes after the token that refers to it is not
				// resolved.
				if ("oi".equals(name)) {
					WebObjectInfoImpl oi = getObjectForOi(atts);
					oi.postProcessOi(oi, parser, atts);

					// The map is created lazily and attached to the stream once; a stream with no
					// oi elements keeps no rfd map from this handler.
					if (rfdMap == null) {
						rfdMap = new HashMap<String, WebObjectInfo>();
						tokenStream.setRfdMap(rfdMap);
					}
					String key = atts.getStrValue("id");
					// A duplicate id replaces the earlier object.
					rfdMap.put(key, oi);
				} else if ("tkn".equals(name)) {
					WebTokenImpl token = (WebTokenImpl) tokenStream.addToken();
					loadTokenAttrs(token, atts);

					new TokenHandler(parser, token, rfdMap);
				}

			}

			protected void doEndElement(String uri, String name, String qName)
					throws Exception {

			}

			private class TokenHandler extends AbstractHandler {

				private Map<String, WebObjectInfo> rfdMap;

				private WebTokenImpl token;

				TokenHandler(SAXSupport parser, WebTokenImpl token,
						Map<String, WebObjectInfo> rfdMap) {
					super(parser);
					this.token = token;
					this.rfdMap = rfdMap;
				}

				protected void doStartElement(String uri, String name,
						String qName, AttributesXt atts) throws Exception {

					// Depth 2 is a direct child of tkn, which carries the rfd reference; deeper
					// elements are checked only for extra.
					if (depth == 2) {
						String rfdValue = atts.getValue("rfd");
						if (rfdValue != null && rfdValue.length() > 0) {
							// An unknown rfd key sets a null object on the token, and so does any
							// key when no oi came before.
							WebObjectInfo objectInfo = rfdMap == null ? null : rfdMap.get(rfdValue);
							token.setObject(objectInfo);
						}
					} else {

						if ("extra".equals(name)) {
							token.setExtraValueType(atts.getStrValue("vtp",
									null));

							token.setExtraValue(atts.getStrValue("v", null));
							// For token type 323 the extra element holds embedded elements, parsed
							// by WebElementsImpl.
							if (token.getType() == EnumDSSXMLTokenTypes.DssXmlTokenTypeElements) {
								WebElementsImpl elements = new WebElementsImpl(
										factory);
								elements.handleEmbedded(parser);
								token.setElements(elements);
							}
						}
					}

				}

				@Override
				protected void doEndElement(String uri, String name,
						String qName) throws Exception {
				}

			}

			private WebObjectInfoImpl getObjectForOi(AttributesXt atts)
					throws SAXSupportException {

				WebObjectInfoImpl ret = null;

				int fixedType = atts.getIntValue("tp");

				int subType = atts.getIntValue("stp", -1);
				try {
					String id = atts.getStrValue("did");
					ret = (WebObjectInfoImpl) factory.getObjectSource()
							.getObject(id, fixedType, subType);
					// The display name comes from the n attribute rather than from the object
					// source.
					ret.setNameInternally(atts.getValue("n", null));
				} catch (WebObjectsException e) {
					throw new SAXSupportException(e);
				}

				return ret;
			}

			private void loadTokenAttrs(WebTokenImpl token, AttributesXt atts)
					throws SAXSupportException {
				String value = atts.getStrValue("v");
				token.setValue(value);
				token.setType(atts.getIntValue("tp", 0));
				token.setLevel(atts.getIntValue("lv", 0));
				token.setState(atts.getIntValue("sta", 0));
				token.setSectionType(atts.getIntValue("sctt", 0));
			}
		}

		private class SimplifiedTokenStreamHandler extends AbstractHandler {
			private Map<String, WebObjectInfo> rfdMap;

			private Map<String, WebObjectInfo> attrsMap;

			/**
			 * Running key counter: objects and attributes share it, so with one object then one
			 * new attribute the keys are "0" and "1".
			 */
			private int rfd = 0;

			private WebToken token = null;

			public SimplifiedTokenStreamHandler(SAXSupport parser) {
				super(parser);
			}

			protected void doStartElement(String uri, String name,
					String qName, AttributesXt atts) throws Exception {

				// Tokens may be wrapped in items; the wrapper itself has no data.
				if ("items".equals(name)) {
					// ignore
				} else if ("tkn".equals(name)) {
					token = tokenStream.addToken();
					token.setValue(atts.getStrValue("v"));
					token.setType(atts.getIntValue("tp", 0));
					token.setExtraValueType(atts.getStrValue("extp", null));
					token.setExtraValue(atts.getStrValue("exv", null));
					token.setLevel(atts.getIntValue("lv", 0));
					token.setState(atts.getIntValue("sta", 0));
					token.setSectionType(atts.getIntValue("sctt", 0));
				} else if (depth == 3) {
					if ("oi".equals(name)) {
						if (rfdMap == null) {
							rfdMap = new HashMap<String, WebObjectInfo>();
							tokenStream.setRfdMap(rfdMap);
						}

						// For type 323 the oi describes an element, not an object, so it becomes
						// WebElements and gets no rfd entry of its own.
						if (token.getType() == EnumDSSXMLTokenTypes.DssXmlTokenTypeElements) {
							WebElements elements = getElements(atts);
							token.setElements(elements);
						} else {
							WebObjectInfo oi = getObject(atts);
							rfdMap.put(String.valueOf(rfd++), oi);
							token.setObject(oi);
						}
					}
				}
			}

			protected void doEndElement(String uri, String name, String qName)
					throws Exception {

			}

			private WebObjectInfo getObject(AttributesXt atts)
					throws SAXSupportException {

				int fixedType = atts.getIntValue("t");

				int subType = atts.getIntValue("st", -1);
				String id = atts.getStrValue("did");
				WebObjectInfo ret = null;
				try {
					ret = factory.getObjectSource()
							.getObject(id, fixedType, subType);
				} catch (WebObjectsException e) {
					throw new SAXSupportException(e);
				}

				return ret;
			}

			private WebElementsImpl getElements(AttributesXt atts)
					throws SAXSupportException {

				String elementId = atts.getStrValue("did");
				int elementType = atts.getIntValue("t");

				String name = atts.getStrValue("n");

				// Attribute lookups are cached per source ID so repeated elements of one attribute
				// load it, and register its rfd key, only once.
				String attributeID = WebElementHelper
						.getElementSourceID(elementId);

				WebObjectInfo attr = null;
				if (StringUtils.isNotEmpty(attributeID)) {
					if (attrsMap == null) {
						attrsMap = new HashMap<String, WebObjectInfo>();
					}
					attr = attrsMap.get(attributeID);
					if (attr == null) {
						try {
							// object type 12: the element's attribute
							attr = factory.getObjectSource()
									.getObject(attributeID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
							attrsMap.put(attributeID, attr);
							rfdMap.put(String.valueOf(rfd++), attr);
						} catch (Exception e) {
						}
					}
				}

				WebElementsImpl elements = new WebElementsImpl(factory, attr);

				elements.addInternal(elementId, elementType, name);

				return elements;
			}
		}

	}
}
