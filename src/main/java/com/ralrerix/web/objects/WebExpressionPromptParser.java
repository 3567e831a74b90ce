/*
 * Parses the XML of an expression prompt into a WebExpressionPromptImpl, adding hooks to the base
 * prompt parser for typical state, answers, short answers and type-specific tags. Type-specific
 * elements start nested SAX handlers that write straight into the prompt's fields: expressionType,
 * origin, defaultForm, defaultFunction, mdxDisplayUnitMap and the answers array. The bbn and bct
 * fields are scratch values shared between the or element and its ad child; Integer.MIN_VALUE
 * means unset. handlePifEnd runs afterwards to adopt the custom forms folder and to switch AND
 * roots to OR.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebExpressionPromptParser extends WebPromptParser {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebExpressionPromptParser";

	WebExpressionPromptParser(WebExpressionPromptImpl expr) {
		super(expr);
	}

	/**
	 * The cast relies on the constructor having passed a WebExpressionPromptImpl to the base
	 * parser.
	 */
	WebExpressionPromptImpl getWebExpressionPromptImpl() {
		return (WebExpressionPromptImpl) this.object;
	}

	void handleTypicalState(SAXSupport sx, Attributes attrs)
			throws SAXSupportException {
		// This is read before delegating to the base parser and defaults to false when the
		// attribute is absent.
		getWebExpressionPromptImpl().isAllHierarchies = SAXSupport
				.getBoolAttribute(attrs, "isAllHierarchies", false);

		super.handleTypicalState(sx, attrs);
	}

	void handlePa(SAXSupport sx, int paramType, Attributes attributes)
			throws SAXException {
		// Slot 3 holds a folder rather than an expression; handlePifEnd later treats it as the
		// custom displayed-forms folder.
		if (paramType == 3) {
			WebFolderImpl cdf = new WebFolderImpl(
					getWebExpressionPromptImpl().factory);
			cdf.handleEmbedded(sx);
			// Inside this branch paramType is 3, so the folder is always made read-only here;
			// handlePifEnd makes it writable again if it adopts it.
			if (paramType != 0) {
				cdf.setReadOnly(true);
			}
			getWebExpressionPromptImpl().answers[paramType] = cdf;

		} else {
			WebExpressionImpl pa = new WebExpressionImpl(
					getWebExpressionPromptImpl().factory);

			// The locale is set before handleEmbedded runs, so it is already on the expression
			// during parsing.
			if (getWebExpressionPromptImpl().getOwnerPrompts() != null) {
				pa.setOriginalLocaleID(getWebExpressionPromptImpl()
						.getOwnerPrompts().getOriginalLocaleID());
			}

			pa.handleEmbedded(sx, getWebExpressionPromptImpl());
			getWebExpressionPromptImpl().answers[paramType] = pa;
		}
	}

	void handlePifEnd(SAXSupport sx, String localName) {
		// Custom forms are adopted only when property sets exist, displayed forms equals -1, no
		// custom forms have been set yet and slot 3 holds a folder. Once adopted, the folder is
		// moved out of the answers and made writable.
		if (((getWebExpressionPromptImpl().getPropertySetsInternally() != null) || (getWebExpressionPromptImpl().propSet != null))
				&& (getWebExpressionPromptImpl().getDisplayedForms() == -1)
				&& (getWebExpressionPromptImpl().customForms == null)
				&& (getWebExpressionPromptImpl().answers[3] != null)) {

			getWebExpressionPromptImpl().customForms = ((WebFolderImpl) getWebExpressionPromptImpl().answers[3]);
			getWebExpressionPromptImpl().customForms.setReadOnly(false);
			getWebExpressionPromptImpl().answers[3] = null;

			try {
				WebObjectInfo originalAttr = getWebExpressionPromptImpl()
						.getOrigin(false);
				if ((originalAttr != null)
						&& ((originalAttr instanceof WebAttribute))) {
					WebAttributeForms originalForms = ((WebAttribute) originalAttr)
							.getForms();
					// The forms are loaded lazily: if getForms returns null, populate is called
					// and the forms are read again.
					if (originalForms == null) {
						((WebAttribute) originalAttr).populate();
						originalForms = ((WebAttribute) originalAttr).getForms();
					}

					// Each custom form found in the origin's forms through indexOf takes the
					// origin's use-name and use-description flags. When the origin form has a base
					// form, the data type is set to the base form type written as a string.
					for (int i = 0; i < getWebExpressionPromptImpl().customForms
							.size(); i++) {
						WebObjectInfo webForm = getWebExpressionPromptImpl().customForms
								.get(i);
						if ((webForm instanceof WebAttributeFormImpl)) {
							int idx = originalForms
									.indexOf((WebAttributeFormImpl) webForm);
							if (idx >= 0) {
								WebAttributeFormImpl originalWebform = (WebAttributeFormImpl) originalForms
										.get(idx);
								((WebAttributeFormImpl) webForm)
										.setUseName(originalWebform
												.getUseName());
								((WebAttributeFormImpl) webForm)
										.setUseDescription(originalWebform
												.getUseDescription());
								if (originalWebform.hasBaseAttributeForm()) {

									((WebAttributeFormImpl) webForm)
											.setDataType(String.valueOf(originalWebform
													.getBaseAttributeFormType()));
								}
							}
						}
					}
				}
			} catch (WebObjectsException e) {
				// The exception is only logged, so the custom forms stay adopted even if copying
				// from the origin stopped partway.
				Log.logger
						.logp(Level.SEVERE,
								"com.ralrerix.web.objects.WebExpressionPromptParser",
								"handlePifEnd", "EXCEPTION", e);
			}
		}

		// For these prompts every AND root among the answers becomes OR, whatever its child count.
		if (PromptStylePropertyMapper
				.isXDAHierarchyElementPrompt(getWebExpressionPromptImpl())) {
			replaceRootFuncOR(false);
		}

		WebProperties displayProp = getWebPromptImpl().getDisplayProperties();
		WebProperty defaultRootProp = displayProp != null ? displayProp
				.getByName("DefaultRootOperator") : null;
		// parseInt throws on a non-numeric property value. When the value equals the OR function,
		// only roots with exactly one child are changed.
		if ((defaultRootProp != null)
				&& (Integer.parseInt(defaultRootProp.getValue()) == EnumDSSXMLFunction.DssXmlFunctionOr))
			replaceRootFuncOR(true);
	}

	private void replaceRootFuncOR(boolean isSingleExprOnly) {
		// Only slots 0 to 2 are scanned, which skips the folder kept in slot 3. For example, an
		// AND root with two children is left alone when isSingleExprOnly is true and becomes OR
		// when it is false.
		for (int j = 0; j <= 2; j++) {
			Object ans = getWebExpressionPromptImpl().answers[j];
			if ((ans instanceof WebExpression)) {
				WebExpression expr = (WebExpression) ans;
				if (((isSingleExprOnly) && (expr.getRootNode().getChildCount() != 1))
						|| (!(expr.getRootNode() instanceof WebOperatorNode))
						|| (((WebOperatorNode) expr.getRootNode())
								.getFunction() != EnumDSSXMLFunction.DssXmlFunctionAnd)) {
					continue;
				}
				((WebOperatorNode) expr.getRootNode()).setFunction(EnumDSSXMLFunction.DssXmlFunctionOr);
			}
		}
	}

	void handleTypeSpecific(SAXSupport sx, String localName,
			Attributes attributes) throws SAXException {
		if ("res".equals(localName)) {
			new ResHandler(sx);
		} else if ("or".equals(localName)) {
			// These values are only staged here; AdHandler applies them to the element source when
			// its ad element closes.
			getWebExpressionPromptImpl().bbn = SAXSupport.getIntAttribute(
					localName, attributes, "bbn", Integer.MIN_VALUE);

			getWebExpressionPromptImpl().bct = SAXSupport.getIntAttribute(
					localName, attributes, "bct", Integer.MIN_VALUE);

			new OrHandler(sx);
		} else if ("aux".equals(localName)) {
			new AuxHandler(sx);
		} else if ("xdms".equals(localName)) {
			new XdmsHandler(sx);
		}
	}

	void handleShortPa(SAXSupport sx, Attributes attributes) {
		new ShortPaHandler(sx);
	}

	void handleTypeSpecificTypicalState(SAXSupport sx, String localName,
			Attributes attrs) throws SAXException {
		// Unlike handleTypeSpecific, typical state applies bbn and bct to the element source at
		// once and resets them to Integer.MIN_VALUE.
		if ("or".equals(localName)) {
			getWebExpressionPromptImpl().bbn = SAXSupport.getIntAttribute(
					localName, attrs, "bbn", Integer.MIN_VALUE);

			if (getWebExpressionPromptImpl().bbn != Integer.MIN_VALUE) {
				getWebExpressionPromptImpl().getElementSource().setBlockBegin(
						getWebExpressionPromptImpl().bbn);

				getWebExpressionPromptImpl().bbn = Integer.MIN_VALUE;
			}

			getWebExpressionPromptImpl().bct = SAXSupport.getIntAttribute(
					localName, attrs, "bct", Integer.MIN_VALUE);

			if (getWebExpressionPromptImpl().bct != Integer.MIN_VALUE) {
				getWebExpressionPromptImpl().getElementSource().setBlockCount(
						getWebExpressionPromptImpl().bct);

				getWebExpressionPromptImpl().bct = Integer.MIN_VALUE;
			}

			new TypicalStateOrHandler(sx);
		}
	}

	private class TypicalStateOrHandler extends AbstractHandler {
		private WebFilterCustomGroupImpl tmpFilter;

		TypicalStateOrHandler(SAXSupport sx) {
			super(sx);
		}

		protected void doEndElement(String uri, String localName, String qName) {
			// tmpFilter is never cleared, so once a filter is parsed, every later depth-1 end
			// element passes the same instance to setFilter.
			if ((this.depth == 1) && (this.tmpFilter != null))
				WebExpressionPromptParser.this.getWebExpressionPromptImpl()
						.getElementSource().setFilter(this.tmpFilter);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			if (this.depth == 1) {
				String did;

				if ("f".equals(localName)) {
					did = attributes.getValue("did");
					this.tmpFilter = new WebFilterCustomGroupImpl(
							WebExpressionPromptParser.this
									.getWebExpressionPromptImpl().factory, did);

					// The new filter consumes its own nested elements through the shared parser.
					this.tmpFilter.handleEmbedded(this.parser);
				} else if ("so".equals(localName)) {
					WebExpressionPromptParser.this
							.getWebExpressionPromptImpl().origin = WebExpressionPromptParser.this
							.handleSearch(this.parser, attributes);
				}
			}
		}
	}

	private class XdmsHandler extends AbstractHandler {
		/**
		 * Holds the dimension of the xdm element being read; the end of that element processes it
		 * and then clears it.
		 */
		private WebMDXDimensionImpl mdxDimension = null;

		XdmsHandler(SAXSupport sx) {
			super(sx);
		}

		protected void doEndElement(String uri, String localName, String qName) {
			if (this.depth == 1) {
				// The map is created once and shared by all xdm elements, so units from several
				// dimensions accumulate, and a repeated ID keeps the last unit put.
				if (WebExpressionPromptParser.this.getWebExpressionPromptImpl().mdxDisplayUnitMap == null) {

					WebExpressionPromptParser.this.getWebExpressionPromptImpl().mdxDisplayUnitMap = new HashMap();
				}

				Map map = WebExpressionPromptParser.this
						.getWebExpressionPromptImpl().mdxDisplayUnitMap;

				try {
					if (this.mdxDimension != null) {
						WebDisplayUnits dus = this.mdxDimension
								.getChildUnits();
						// Only grandchildren of the dimension are stored. For example, two child
						// units with three units each add six entries.
						for (int i = 0; i < dus.size(); i++) {
							WebDisplayUnits childDus = dus.get(i)
									.getChildUnits();
							for (int j = 0; j < childDus.size(); j++) {
								WebDisplayUnit du = childDus.get(j);
								map.put(du.getID(), du);
							}
						}
					}
				} catch (WebObjectsException wex) {
				}

				this.mdxDimension = null;
			}
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			if ((this.depth == 1) && ("xdm".equals(localName))) {
				this.mdxDimension = new WebMDXDimensionImpl(
						WebExpressionPromptParser.this
								.getWebExpressionPromptImpl().factory, null);

				this.mdxDimension.handleXDADimension(localName, attributes,
						this.parser,
						WebExpressionPromptParser.this
								.getWebExpressionPromptImpl());
			}
		}
	}

	private class OrHandler extends AbstractHandler {
		OrHandler(SAXSupport sx) {
			super(sx);
		}

		protected void doEndElement(String uri, String localName, String qName) {
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			if (this.depth != 1)
				return;
			if ("so".equals(localName))
				WebExpressionPromptParser.this.getWebExpressionPromptImpl().origin = WebExpressionPromptParser.this
						.handleSearch(this.parser, attributes);
			else if ("ad".equals(localName)) {
				// These overwrite whatever the or element staged; if the ad element lacks an
				// attribute, the value becomes Integer.MIN_VALUE and the staged value is lost.
				WebExpressionPromptParser.this.getWebExpressionPromptImpl().bbn = attributes
						.getIntValue("bbn", Integer.MIN_VALUE);

				WebExpressionPromptParser.this.getWebExpressionPromptImpl().bct = attributes
						.getIntValue("bct", Integer.MIN_VALUE);

				new WebExpressionPromptParser.AdHandler(this.parser);
			} else {
				if (("at".equals(localName)) || ("dm".equals(localName))
						|| ("mt".equals(localName))) {

					String objectID = attributes.getValue("rfd");
					// Empty references are skipped. Only attribute, dimension and metric objects
					// become the origin; a dependent of any other type is ignored and its nested
					// content is not parsed by it.
					if (StringUtils.isNotEmpty(objectID)) {
						WebObjectInfoImpl o = WebExpressionPromptParser.this
								.getDependent(objectID);
						int objectType = o.getType();

						if ((objectType == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) || (objectType == EnumDSSXMLObjectTypes.DssXmlTypeDimension)
								|| (objectType == EnumDSSXMLObjectTypes.DssXmlTypeMetric)) {
							o.handleEmbedded(this.parser);
							WebExpressionPromptParser.this
									.getWebExpressionPromptImpl().origin = o;

							// The data source is updated for every accepted object, and the style
							// is updated as well only when the new origin is a dimension.
							WebExpressionPromptParser.this
									.getWebExpressionPromptImpl()
									.updateDataSourceForObject(o);

							if (WebExpressionPromptParser.this
									.getWebExpressionPromptImpl().origin
									.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension)
								WebExpressionPromptParser.this
										.getWebExpressionPromptImpl()
										.updateStyleForDimension(
												(WebDimensionImpl) o);
						}
					}
				}
			}
		}
	}

	private class AdHandler extends AbstractHandler {
		private WebFilterCustomGroupImpl filter = null;

		AdHandler(SAXSupport sx) {
			super(sx);
		}

		protected void doEndElement(String uri, String localName, String qName) {
			// Depth 0 at an end event marks the close of the ad element itself, as opposed to its
			// depth-1 children. The filter, bbn and bct are applied there and then reset, so a
			// later ad element starts clean.
			if (this.depth == 0) {
				WebElementSourceImpl elSrc = WebExpressionPromptParser.this
						.getWebExpressionPromptImpl().getElementSource();

				if (this.filter != null) {
					elSrc.setFilter(this.filter);
					this.filter = null;
				}

				if (WebExpressionPromptParser.this
						.getWebExpressionPromptImpl().bbn != Integer.MIN_VALUE) {
					elSrc
							.setBlockBegin(WebExpressionPromptParser.this
									.getWebExpressionPromptImpl().bbn);

					WebExpressionPromptParser.this
							.getWebExpressionPromptImpl().bbn = Integer.MIN_VALUE;
				}

				if (WebExpressionPromptParser.this
						.getWebExpressionPromptImpl().bct != Integer.MIN_VALUE) {
					elSrc
							.setBlockCount(WebExpressionPromptParser.this.getWebExpressionPromptImpl().bct);

					WebExpressionPromptParser.this
							.getWebExpressionPromptImpl().bct = Integer.MIN_VALUE;
				}
			}
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			if (this.depth != 1)
				return;
			String did;
			if ("f".equals(localName)) {
				// A filter is taken only when an origin already exists and did is non-empty, so an
				// f element read before any origin is set is skipped.
				if (WebExpressionPromptParser.this.getWebExpressionPromptImpl().origin != null) {
					did = attributes.getValue("did");

					if (StringUtils.isNotEmpty(did)) {
						this.filter = new WebFilterCustomGroupImpl(
								WebExpressionPromptParser.this
										.getWebExpressionPromptImpl().factory,
								did);

						this.filter.handleEmbedded(this.parser);
					}
				}

			} else if ("at".equals(localName)) {
				// Unlike the same tag under or, this sets the origin without updating the data
				// source or the dimension style.
				String objectID = attributes.getValue("rfd");
				if (StringUtils.isNotEmpty(objectID)) {
					WebObjectInfoImpl o = WebExpressionPromptParser.this
							.getDependent(objectID);

					int objectType = o.getType();

					if ((objectType == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) || (objectType == EnumDSSXMLObjectTypes.DssXmlTypeDimension)
							|| (objectType == EnumDSSXMLObjectTypes.DssXmlTypeMetric)) {
						o.handleEmbedded(this.parser);

						WebExpressionPromptParser.this
								.getWebExpressionPromptImpl().origin = o;
					}
				}
			}
		}
	}

	private class ResHandler extends AbstractHandler {
		private static final String CLASSNAME = "com.ralrerix.web.objects.WebExpressionPromptParser$ResHandler";

		ResHandler(SAXSupport sx) {
			super(sx);
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
			// Empty text leaves expressionType unchanged. Non-numeric text is logged and rethrown
			// as a SAXSupportException, which stops the parse.
			if (getText().length() > 0) {
				try {
					WebExpressionPromptParser.this
							.getWebExpressionPromptImpl().expressionType = Integer
							.parseInt(getText());
				} catch (NumberFormatException e) {
					SAXSupportException ex = new SAXSupportException(e);

					Log.logger
							.logp(Level.SEVERE,
									"com.ralrerix.web.objects.WebExpressionPromptParser$ResHandler",
									"doEndElement", "EXCEPTION", e);
					throw ex;
				}
			}
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			// Any child element inside res is rejected with an exception.
			SAXSupportException ex = new SAXSupportException(
					"No tags are allowed inside res tag for Expression prompt");

			Log.logger
					.logp(Level.SEVERE,
							"com.ralrerix.web.objects.WebExpressionPromptParser$ResHandler",
							"doStartElement", "EXCEPTION", ex);
			throw ex;
		}
	}

	private class AuxHandler extends AbstractHandler {
		AuxHandler(SAXSupport sx) {
			super(sx);
		}

		protected void doEndElement(String uri, String localName, String qName) {
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			if ((this.depth == 1) && ("fm".equals(localName))) {
				String formID = attributes.getValue("rfd");

				// The form reference is cast to WebAttributeFormImpl and then parses its embedded
				// content. A fun reference is only looked up and stored, with no embedded parsing.
				WebExpressionPromptParser.this.getWebExpressionPromptImpl().defaultForm = ((WebAttributeFormImpl) WebExpressionPromptParser.this
						.getDependent(formID));

				WebExpressionPromptParser.this.getWebExpressionPromptImpl().defaultForm
						.handleEmbedded(this.parser);
			} else if ((this.depth == 1) && ("fun".equals(localName))) {
				String functionID = attributes.getValue("rfd");

				WebExpressionPromptParser.this
						.getWebExpressionPromptImpl().defaultFunction = ((WebFunctionImpl) WebExpressionPromptParser.this
						.getDependent(functionID));
			}
		}
	}

	private class ShortPaHandler extends AbstractHandler {
		ShortPaHandler(SAXSupport sx) {
			super(sx);
		}

		protected void doEndElement(String uri, String localName, String qName) {
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			// Only exp elements that are direct children count. Each one replaces answers[0], so
			// the last one wins.
			if ((this.depth != 1) || (!"exp".equals(localName)))
				return;
			WebExpressionImpl exp = new WebExpressionImpl(
					WebExpressionPromptParser.this.getWebExpressionPromptImpl().factory);

			if (WebExpressionPromptParser.this.getWebExpressionPromptImpl().getOwnerPrompts() != null) {
				// The locale is copied before handleShortXML, just as for full answers in
				// handlePa.
				exp.setOriginalLocaleID(WebExpressionPromptParser.this
						.getWebExpressionPromptImpl().getOwnerPrompts()
						.getOriginalLocaleID());
			}

			exp.handleShortXML(this.parser, attributes);
			WebExpressionPromptParser.this.getWebExpressionPromptImpl().answers[0] = exp;
		}
	}
}
