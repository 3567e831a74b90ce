/*
 * Turns an exported expression XML string into a WebExpressionImpl node tree. parse checks its
 * input and feeds the XML to a RootExpressionHandler, which passes each start element to
 * handleExpressionXML; on the exp element the chosen format (short, simplified or long) decides
 * what builds the tree. The simplified format is read by nested SAX handlers:
 * SimplifiedExpressionHandler creates one node per nd element, and handleSimplifiedExpressionType
 * picks a handler from its et attribute for element lists, form and metric qualifications,
 * embedded objects, relationships or nested branches. Every handler adds nodes through the shared
 * exp and resolves referenced objects through getObjectInfo.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import com.ralrerix.webapi.EnumDSSXMLAggregation;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFiltering;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeDimty;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import org.xml.sax.SAXException;

public class WebExpressionParser {
	private final static String CLASSNAME = "com.ralrerix.web.objects.WebExpressionParser";

	/**
	 * The expression being filled. Every node the handlers create goes through it, and parse and
	 * handleExpressionXML both return it.
	 */
	protected WebExpressionImpl exp;

	/**
	 * Owner of the expression. It is passed to new expressions and to nodes built by
	 * WebNodeImpl.createNode, and it may be null.
	 */
	private WebObjectInfoImpl _dependentObject;

	/**
	 * Supplies the object source used by getObjectInfo and is handed to the new expressions,
	 * relationships and nodes this parser builds.
	 */
	private WebObjectsFactory _factory;

	/**
	 * Format of the XML. handleExpressionXML reads it from the tp attribute of the exp element
	 * only when it is still null here.
	 */
	private ExpressionXMLTypes currentType;
	/**
	 * Raw XML handed to parse. An empty value makes parse fail before any parsing starts.
	 */
	private String expXML;

	/**
	 * @param factory factory used to resolve the referenced objects
	 * @param type format of the expression XML
	 * @param exportedExpression the expression XML
	 * @param objectInfo the object owning the expression; a filter gets its own expression filled
	 */
	public WebExpressionParser(final WebObjectsFactory factory,
			final ExpressionXMLTypes type,
			String exportedExpression,
			WebObjectInfo objectInfo)
	{
		// The cast on the next line comes before the null check, which is fine because casting
		// null succeeds in Java.
		this.currentType = type;
		_dependentObject = (WebObjectInfoImpl) objectInfo;
		this._factory = factory;
		// A filter owner has its existing expression refilled in place and marked modified, so
		// parse returns the filter's own expression object. Any other owner, or none, gets a fresh
		// expression.
		if (objectInfo != null && objectInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeFilter) {
			exp = (WebExpressionImpl) ((WebFilterBase) _dependentObject).getExpression();
			exp.setModified(true);
		} else {
			exp = new WebExpressionImpl(_factory, _dependentObject);
		}
		this.expXML = exportedExpression;
	}

	/**
	 * @throws WebObjectsException
	 */
	public WebExpression parse() throws WebObjectsException {
		// Both the input check and any SAX failure leave as a SAXException, which is rethrown
		// wrapped in WebObjectsException.
		try {
			if(StringUtils.isEmpty(this.expXML) || this.currentType == null){
				throw new SAXException("'parse()' needs an non-empty xml string and an expression type specified in the WebExpressionParser constructor.");
			}

			WebUtils.parseXML(this.expXML, new RootExpressionHandler());
		} catch (SAXException ex) {
			throw new WebObjectsException(ex);
		}
		// For a filter owner this is the same instance the filter holds, so the filter already
		// sees the parsed result.
		return this.exp;
	}

	/**
	 * @param parser
	 * @param id
	 * @param attributes
	 * @return
	 */
	WebExpression handleExpressionXML(final SAXSupport parser,
			final String id,
			final AttributesXt attributes) throws WebObjectsException {
		// Any failure here, including an unknown format, reaches the caller as a
		// WebObjectsException.
		try {
			// Strict requirement:
			// Key of the whole Expression XML MUST be:
			// "exp"
			if("exp".equals(id)){

				// 1. get the export type.

				if(this.currentType == null){
					// The tp number maps to a format through ExpressionXMLTypes; an unknown number
					// yields null, which the next check rejects.
					this.currentType = ExpressionXMLTypes.getExpressionType(attributes.getIntValue("tp"));
				}

				if(this.currentType == null){
					throw new Exception("Expression type doesn't exist or is invalid.");
				}

				// SHORT and LONG let the expression read the XML itself. SIMPLIFIED starts a
				// SimplifiedExpressionHandler with no starting node, so its nd and nds elements
				// build the tree from scratch.
				switch(this.currentType){
				case SHORT:
					this.exp.handleShortXML(parser , attributes);
					break;
				case SIMPLIFIED:
					// The handler object is not kept; only its construction with the parser is
					// relied on.
					new SimplifiedExpressionHandler(parser, null);
					break;
				case LONG:
					this.exp.handleRoot(parser, exp.getOwner(), attributes);
					break;
				}
			}
		} catch (final Exception e) {
			throw new WebObjectsException(e);
		}

		return this.exp;
	}

	/**
	 * Reads the object ID from did, the subtype from st (defaulting to -1) and the name from n
	 * (defaulting to empty). The name is set on the object only after the lookup returns it.
	 */
	protected WebObjectInfoImpl getObjectInfo(final int type, final AttributesXt attributes) throws SAXSupportException {
		WebObjectInfoImpl object = getObjectInfo(attributes.getStrValue("did"), type, attributes.getIntValue("st", -1));
		object.setNameImpl(attributes.getStrValue("n", ""));
		return object;
	}

	private WebObjectInfoImpl getObjectInfo(
			final String did,
			final int type,
			final int subtype
	) throws SAXSupportException {
		try {
			// Lookup goes through the factory's object source. Every caller casts the result to
			// WebObjectInfoImpl or a narrower type, so the type code passed in must fit that cast.
			return (WebObjectInfoImpl) _factory.getObjectSource().getObject(did, type, subtype, false);
		} catch (final WebObjectsException e) {
			// A failed lookup is logged at SEVERE and rethrown as a SAXSupportException, so it
			// aborts SAX parsing instead of being swallowed.
			final SAXSupportException se = new SAXSupportException(e);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "handleTypeSpecificSimplified", "EXCEPTION", se);
			throw se;
		}
	}

	/**
	 * Reads the children of a shortcut node flagged with idc. A ph element may add a placeholder,
	 * and an a element makes an attribute the shortcut's target.
	 */
	private class ShortcutNodeHandler extends AbstractHandler {

		WebShortcutNode node;

		public ShortcutNodeHandler(final SAXSupport parser,
				final WebShortcutNode node) {
			super(parser);
			this.node = node;
		}

		@Override
		protected void doStartElement(
				final String namespaceURI,
				final String id,
				final String name,
				final AttributesXt attributes)
				throws Exception {
			if ("ph".equals(id)) {
				handlePlaceHolder(parser, node, attributes);
			} else if ("a".equals(id)) {
				final WebAttribute a = (WebAttribute) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeAttribute, attributes);
				this.node.setTarget(a);
			}
		}

		@Override
		protected void doEndElement(
				final String namespaceURI,
				final String id,
				final String name)
				throws Exception {
		}
	}

	/** Create a promptInstance for <code>prompt</code> and set the instance to <code>node</code>
	 *
	 * @param prompt
	 * @param node
	 * @throws WebObjectsException
	 */
	private static void addPromptInstance(
			final WebPrompt prompt,
			final WebNode node)
			throws WebObjectsException {
		((WebPromptableNode) node).getPromptInstances().newPromptInstance(prompt);
	}

	/**
	 * An MRP node is a node whose function type is not 1. isBM is true when that type is 2. The
	 * nodes the expression creates are attached to parent.
	 */
	protected WebNodeImpl createMRPNode(final boolean isBM, final int funcType, final int funcID, final WebNode parent) {
		return (WebNodeImpl) exp.createMRPNode(isBM, funcType, funcID, null, parent, true);
	}

	/**
	 * Reads an embedded filter or report qualification. The parent must already be a shortcut
	 * node, as SimplifiedExpressionHandler guarantees for both of these et values.
	 */
	private class EmbeddedObjectHandler extends AbstractHandler {

		WebShortcutNode shortCutNode;

		public EmbeddedObjectHandler(
				final SAXSupport parser,
				final WebNode parent,
				final int expressionType)
		{
			super(parser);
			shortCutNode = (WebShortcutNode) parent;
			// Records which of the two qualification kinds (embed or report) this shortcut stands
			// for.
			parent.setExpressionType(expressionType);
		}

		@Override
		protected void doStartElement(
				final String namespaceURI,
				final String id,
				final String name,
				final AttributesXt attributes
		) throws Exception {
			// An f element makes a filter the target and an r element a report definition. The
			// four format element names are read into the node's matching format.
			if ("f".equals(id)) {
				final WebObjectInfoImpl target = getObjectInfo(
						EnumDSSXMLObjectTypes.DssXmlTypeFilter,
						attributes);
				shortCutNode.setTarget(target);
			} else if ("r".equals(id)) {
				final WebObjectInfoImpl target = getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition, attributes);
				shortCutNode.setTarget(target);
			} else if ("grid_format".equals(id) ||
					"header_format".equals(id) ||
					"child_grid_format".equals(id) ||
					"child_header_format".equals(id)) {
				handleFormat(this.parser, (WebNodeImpl) shortCutNode, id, attributes);
			}
		}

		@Override
		protected void doEndElement(
				final String namespaceURI,
				final String id,
				final String name)
				throws Exception {
			// Nothing to do here
		}
	}

	/** Reads the format element <code>formatName</code> into the matching format of <code>formatNode</code>.
	 *
	 * @param parser
	 * @param formatNode
	 * @param formatName
	 * @param attributes
	 * @throws SAXException
	 */
	private static void handleFormat(final SAXSupport parser,
			final WebNodeImpl formatNode,
			final String formatName,
			final AttributesXt attributes) throws SAXException {
		// The element name itself, for example header_format, selects which format of the node is
		// read.
		formatNode.getFormatImpl(formatName).handleFmt(parser, attributes);
	}

	/** Adds a place holder to the expression when the element carries a positive index.
	 *
	 * @param parser
	 * @param node
	 * @param attributes
	 * @throws SAXSupportException
	 */
	private void handlePlaceHolder(
			final SAXSupport parser,
			final WebNode node,
			final AttributesXt attributes)
			throws SAXSupportException {
		// An idx below 1, or a missing idx that defaults to 0, adds nothing. For example idx="2"
		// with n="Region" adds placeholder 2 named Region to the expression.
		final int index = attributes.getIntValue("idx", 0);
		if (index > 0) {
			final WebNodePlaceHolder placeHolder = node.createPlaceHolder();
			placeHolder.setIndex(index);
			placeHolder.setName(attributes.getStrValue("n", ""));
			this.exp.addPlaceHolder(placeHolder);
		}
	}

	/**
	 * Dispatches on et to the handler that reads the rest of the nd element's children into
	 * parent. An et value not listed here starts no handler, so those children are not read.
	 */
	protected void handleSimplifiedExpressionType(
			final SAXSupport parser,
			final WebNodeImpl parent,
			final AttributesXt atts) throws Exception {

		final int t = atts.getIntValue("et");

		switch (t) {
		case EnumDSSXMLExpressionType.DssXmlFilterListQual:
			new AttributeElementListHandler(parser, parent);
			break;
		case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual:
		case EnumDSSXMLExpressionType.DssXmlFilterListFormQual:
			new AttributeFormQualHandler(parser, parent);
			break;
		case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormExpression:
			new AttributeFormExpressionHandler(parser, parent);
			break;
		case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual:
			new MetricQualHandler(parser, parent, atts);
			break;
		case EnumDSSXMLExpressionType.DssXmlFilterMetricExpression:
			new MetricExpressionHandler(parser, parent, atts);
			break;
		case EnumDSSXMLExpressionType.DssXmlFilterEmbedQual:
		case EnumDSSXMLExpressionType.DssXmlFilterReportQual:
			new EmbeddedObjectHandler(parser, parent, t);
			break;
		// A branch starts another SimplifiedExpressionHandler rooted at this node, so nested nd
		// elements become its children.
		case EnumDSSXMLExpressionType.DssXmlFilterBranchQual:
			/* sub-expressions
			 */
			new SimplifiedExpressionHandler(parser, parent);
			break;
		case EnumDSSXMLExpressionType.DssXmlFilterRelationshipQual:
			new RelationshipQualHandler(parser, parent);
			break;
		}
	}

	/**
	 * Reuses the simplified handler for nd and nds children and also reads the relationship
	 * definition and dimensionality. The parent must be the relationship node created for et
	 * DssXmlFilterRelationshipQual.
	 */
	private class RelationshipQualHandler extends SimplifiedExpressionHandler {

		WebRelationshipNode rsNode;

		public RelationshipQualHandler(
				final SAXSupport parser,
				final WebNodeImpl parent) {
			super(parser, parent);
			rsNode = (WebRelationshipNode) parent;
		}

		@Override
		protected void doStartElement(
				final String namespaceURI,
				final String id,
				final String name,
				final AttributesXt attributes
		) throws Exception {
			// The base handler runs first so nodes are created as usual. Only after that are
			// relation and dmy checked, and only where the inherited depth counter is 1.
			super.doStartElement(namespaceURI, id, name, attributes);

			if (depth == 1) {
				if ("relation".equals(id)) {
					new RelationshipHandler(parser, rsNode, attributes);
				} else if ("dmy".equals(id)) {
					new DimtyHandler(parser, rsNode, attributes);
				}
			}
		}
	}

	/**
	 * Creates a relationship, attaches it to the node, and sets its types from the attributes of
	 * the relation element.
	 */
	private class RelationshipHandler extends AbstractHandler {


		WebRelationshipNode _parentNode;
		WebRelationship relationship;

		public RelationshipHandler(final SAXSupport parser,
				final WebRelationshipNode parent,
				final AttributesXt attributes) throws SAXException {
			super(parser);
			_parentNode = parent;
			relationship = new WebRelationshipImpl(_factory);
			_parentNode.setRelationship(relationship);
			try {
				// Defaults: rsTp 0, joTp 1, paTp 1 and erTp 2. An rsTp rejected with
				// IllegalArgumentException is skipped, so the relationship type keeps whatever it
				// had.
				relationship.setRelationshipType(
						attributes.getIntValue("rsTp", 0));
			} catch (IllegalArgumentException ex) {
				// unsupported enum property value is ignored
			}
			relationship.setJoinType(
					attributes.getIntValue("joTp", 1));

			relationship.setPartialType(
					attributes.getIntValue("paTp", 1));

			relationship.setERType(
					attributes.getIntValue("erTp", 2));

		}

		@Override
		protected void doStartElement(
				final String namespaceURI,
				final String id,
				final String name,
				final AttributesXt attributes
		) throws Exception {

			// guide names the guiding object. Its type comes from t and defaults to metric.
			if (depth == 1) {
				if ("guide".equals(id)) {
					final int type = attributes.getIntValue("t", EnumDSSXMLObjectTypes.DssXmlTypeMetric);
					relationship.setGuide(getObjectInfo(type, attributes));
				} else if ("exp".equals(id)
						|| "joAttrs".equals(id)) {

				}
			}
		}

		@Override
		protected void doEndElement(
				final String namespaceURI,
				final String id,
				final String name) throws Exception {
		}
	}

	/**
	 * Fills a node's dimensionality from a dmy element. Each ut child adds one unit, and utgt
	 * gives the target for unit types -1 and -2. Per-unit settings are collected in the fields
	 * below and applied when the ut element ends.
	 */
	private class DimtyHandler extends AbstractHandler {

		WebDimty dimty;

		/**
		 * -4 means no ut element has been read yet. -1 and -2 mean the unit waits for a utgt
		 * target.
		 */
		int unitType;
		WebDimtyUnit dimtyUnit;
		int aggregation;
		int filtering;
		boolean groupBy;
		int relativePosition;

		WebNode _parentNode;

		/**
		 * Restores per-unit defaults between ut elements, so one unit's settings never carry over
		 * to the next.
		 */
		private void reset() {
			dimtyUnit = null;
			aggregation = EnumDSSXMLAggregation.DssXmlAggregationNormal;
			filtering = EnumDSSXMLFiltering.DssXmlFilteringAbsolute;
			groupBy = true;
			relativePosition = -1;
			unitType = -4; // default value
		}

		public DimtyHandler(
				final SAXSupport parser,
				final WebNode parent,
				final AttributesXt attributes) throws SAXException {
			super(parser);
			_parentNode = parent;
			dimty = parent.getDimensionality();
			// cc and fres default to true. The node's dimensionality type defaults to output
			// level.
			dimty.setCanContinue(attributes.getBoolValue("cc", true));
			dimty.setFilterRest(attributes.getBoolValue("fres", true));
			parent.setDimensionalityType(
					attributes.getIntValue("dmt", EnumDSSXMLNodeDimty.DssXmlNodeDimtyOutputLevel));
			reset();
		}

		@Override
		protected void doStartElement(
				final String namespaceURI,
				final String id,
				final String name,
				final AttributesXt attributes
		) throws Exception {
			if ("ut".equals(id)) {
				// A ut without utp falls back to -4. The other settings fall back to the values
				// left by reset.
				unitType =
					attributes.getIntValue("utp", -4);

				aggregation =
					attributes.getIntValue("agg", aggregation);

				filtering =
					attributes.getIntValue("flt", filtering);

				groupBy =
					attributes.getBoolValue("gb", groupBy);

				relativePosition =
					attributes.getIntValue("rps", relativePosition);

				// Any other unit type is added at once. For -1 or -2 the unit is added when the
				// utgt element arrives.
				if (unitType != -1
						&& unitType != -2) {
					dimtyUnit = dimty.add(unitType);
				}
			} else if ("utgt".equals(id)) {
				int type = 0;

				// utp -1 resolves the target as an attribute and -2 as a dimension; any other
				// value looks it up with type 0.
				if (unitType == -1) {
					type = EnumDSSXMLObjectTypes.DssXmlTypeAttribute;
				} else if (unitType == -2) {
					type = EnumDSSXMLObjectTypes.DssXmlTypeDimension;
				}

				WebObjectInfoImpl target = getObjectInfo(type, attributes);
				dimtyUnit = dimty.add(target);
				// An explicit target also forces the node back to output-level dimensionality,
				// whatever dmt said.
				_parentNode.setDimensionalityType(EnumDSSXMLNodeDimty.DssXmlNodeDimtyOutputLevel);

			}
		}

		@Override
		protected void doEndElement(
				final String namespaceURI,
				final String id,
				final String name) throws Exception {
			// The settings read at the start of ut are applied here, after any utgt has created
			// the unit, and then cleared for the next unit.
			if ("ut".equals(id)) {
				dimtyUnit.setAggregation(aggregation);
				dimtyUnit.setFiltering(filtering);
				dimtyUnit.setGroupBy(groupBy);
				dimtyUnit.setRelativePosition(relativePosition);
				reset();
			}
		}
	}

	/**
	 * Creates a value node under the parent from a c element. A p child attaches a prompt instance
	 * to that value node.
	 */
	protected class ConstantHandler extends AbstractHandler {
		WebValueNode valueNode;
		WebPrompt prompt;

		/** Creates the value node for a constant element under <code>parent</code>.
		 * @param parserP
		 * @param parent
		 * @param attributes
		 * @throws Exception
		 */
		public ConstantHandler(final SAXSupport parserP,
				final WebNode parent,
				final AttributesXt attributes) throws Exception {
			super(parserP);

			// dtp defaults to 8. A dtp of 3 is handled as 5. For example dtp="3" follows the same
			// branch and sets the same data type as dtp="5".
			final int valueType = attributes.getIntValue("dtp", 8);
			final String t = attributes.getStrValue("v", "");
			int dataType = valueType;

			if (valueType == 3) {
				dataType = 5;
			}

			// Date, time and timestamp values get a time node and big decimals get a big-decimal
			// node, each with the data type set after creation. Every other type goes to a plain
			// constant node built with the data type.
			switch (dataType) {
            case EnumDSSXMLDataType.DssXmlDataTypeDate:
            case EnumDSSXMLDataType.DssXmlDataTypeTime:
            case EnumDSSXMLDataType.DssXmlDataTypeTimeStamp:
            	valueNode = exp.createTimeNode(t, parent);
            	valueNode.setDataType(dataType);
            	break;
			case EnumDSSXMLDataType.DssXmlDataTypeBigDecimal:
				valueNode = exp.createBigDecimalNode(t, parent);
				valueNode.setDataType(dataType);
				break;
			default:
				valueNode = exp.createConstantNode(t, dataType, parent);
				break;
			} // end switch
		}

		@Override
		protected void doStartElement(
				final String idParm,
				final String id,
				final String name,
				final AttributesXt attributes
		) throws Exception {
			if ("p".equals(id)) {
				prompt = (WebPrompt) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypePrompt, attributes);
				addPromptInstance(prompt, valueNode);
			}
		}

		@Override
		protected void doEndElement(
				final String idParm,
				final String id,
				final String name
		) throws Exception {
		}
	}

	/**
	 * Reads a metric comparison. Two metric shortcut operands are always created under the parent,
	 * and a third is created for a between or not-between operator, before any child element is
	 * read.
	 */
	protected class MetricExpressionHandler extends AbstractHandler {
		WebNode _parent;
		WebShortcutNode shortCutNode1;
		WebShortcutNode shortCutNode2;
		WebShortcutNode shortCutNode3; // Used only when the operator node.getFunction() == 17 or 44

		public MetricExpressionHandler(final SAXSupport parserP,
				final WebNode parent) {
			this(parserP, parent, false, null);
		}

		public MetricExpressionHandler(final SAXSupport parserP,
				final WebNode parent,
				final boolean forOneColumn) {
			this(parserP, parent, forOneColumn, null);
		}

		public MetricExpressionHandler(final SAXSupport parserP,
				final WebNode parent,
				final AttributesXt attributes) {
			this(parserP, parent, false, attributes);
		}

		public MetricExpressionHandler(final SAXSupport parserP,
				final WebNode parent,
				final boolean forOneColumn,
				final AttributesXt attributes) {
			super(parserP);
			_parent = parent;
			shortCutNode1 = exp.createShortcutNode(null,
					parent,
					forOneColumn);
			shortCutNode2 = exp.createShortcutNode(null,
					parent,
					forOneColumn);
			if (parent.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator) {
				final WebOperatorNode onNode = (WebOperatorNode) parent;
				if (onNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionBetween
						|| onNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionNotBetween) {
					shortCutNode3 = exp.createShortcutNode(null,
							parent,
							forOneColumn);
				}
			}
			// idcsi defaults to false. A value that cannot be read is ignored and leaves the node
			// unchanged.
			if (attributes != null) {
				try {
					_parent.setIsIndependentCSI(attributes.getBoolValue("idcsi", false));
				} catch (SAXSupportException ex) {

				}
			}
		}

		@Override
		protected void doStartElement(
				final String idParm,
				final String id,
				final String name,
				final AttributesXt attributes
		) throws Exception {

			// m, m2 and m3 fill the first, second and third operand in that order. Grid-unit
			// shortcuts also take their node key from nk, defaulting to empty.
			if ("m".equals(id)) {
				final WebMetric m = (WebMetric) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeMetric, attributes);
				shortCutNode1.setTarget(m);
				if (shortCutNode1.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeGridUnitShortcut) {
					((WebShortcutNodeOnGridUnitImpl) shortCutNode1).setNodeKey(attributes.getStrValue("nk", ""));
				}
			} else if ("m2".equals(id)) {
				final WebMetric m2 = (WebMetric) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeMetric, attributes);
				shortCutNode2.setTarget(m2);
				if (shortCutNode2.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeGridUnitShortcut) {
					((WebShortcutNodeOnGridUnitImpl) shortCutNode2).setNodeKey(attributes.getStrValue("nk", ""));
				}
			} else if ("m3".equals(id)) {
				final WebMetric m3 = (WebMetric) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeMetric, attributes);
				// m3 relies on the third operand, which exists only for a between or not-between
				// parent.
				shortCutNode3.setTarget(m3);
				if (shortCutNode3.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeGridUnitShortcut) {
					((WebShortcutNodeOnGridUnitImpl) shortCutNode3).setNodeKey(attributes.getStrValue("nk", ""));
				}
			} else if ("dmy".equals(id)) {
				new DimtyHandler(parser, _parent, attributes);
			} else if ("grid_format".equals(id) ||
					"header_format".equals(id) ||
					"child_grid_format".equals(id) ||
					"child_header_format".equals(id)) {
				handleFormat(this.parser, (WebNodeImpl) _parent, id, attributes);
			}
		}

		@Override
		protected void doEndElement(
				final String idParm,
				final String id,
				final String name
		) throws Exception {

		}
	}



	/**
	 * Reads a metric qualification. The metric operand plus an optional c constant, dmy
	 * dimensionality and format elements are added under the parent.
	 */
	protected class MetricQualHandler extends AbstractHandler {
		WebNode _parent;
		WebShortcutNode shortCutNode;
		boolean isMrpNode = false;
		WebMetric metric;

		public MetricQualHandler(final SAXSupport parserP, final WebNode parent) {
			this(parserP, parent, false);
		}

		public MetricQualHandler(final SAXSupport parserP, final WebNode parent, final AttributesXt attributes){
			this(parserP, parent, false, attributes);
		}

		public MetricQualHandler(final SAXSupport parserP,
				final WebNode parent,
				final boolean forOneColumn) {
			this(parserP, parent, forOneColumn, null);
		}

		public MetricQualHandler(final SAXSupport parserP,
				final WebNode parent,
				final boolean forOneColumn,
				final AttributesXt attributes) {
			super(parserP);
			_parent = parent;
			// The parent must be an operator node. Function type 1 is a plain operator; any other
			// type means SimplifiedExpressionHandler built an MRP node, whose first child's first
			// child is taken as the existing metric shortcut.
			isMrpNode = ((WebOperatorNode) _parent).getFunctionType() == 1 ? false : true;
			if (!isMrpNode) {

				shortCutNode = exp.createShortcutNode(null,
						parent,
						forOneColumn);
			} else {
				shortCutNode = (WebShortcutNode) _parent.getFirstChild().getFirstChild();
			}
			if (attributes != null) {
				try {
					_parent.setIsIndependentCSI(attributes.getBoolValue("idcsi", false));
				} catch (SAXSupportException ex) {

				}
			}
		}

		@Override
		protected void doStartElement(
				final String idParm,
				final String id,
				final String name,
				final AttributesXt attributes
		) throws Exception {

			if ("m".equals(id)) {
				metric = (WebMetric) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeMetric, attributes);
				// The null check covers an MRP node whose shortcut could not be found in its
				// subtree. The metric is still kept in the field.
				if (shortCutNode != null) {
					shortCutNode.setTarget(metric);
					if (shortCutNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeGridUnitShortcut) {
						((WebShortcutNodeOnGridUnitImpl) shortCutNode).setNodeKey(attributes.getStrValue("nk", ""));
					}
				}
			} else if ("c".equals(id)) {
				// The constant becomes another child of the parent, after the metric operand.
				new ConstantHandler(parser, _parent, attributes);
			} else if ("dmy".equals(id)) {
				new DimtyHandler(parser, _parent, attributes);
			} else if ("grid_format".equals(id) ||
					"header_format".equals(id) ||
					"child_grid_format".equals(id) ||
					"child_header_format".equals(id)) {
				handleFormat(this.parser, (WebNodeImpl) _parent, id, attributes);
			}
		}

		@Override
		protected void doEndElement(
				final String idParm,
				final String idP,
				final String nameP
		) throws Exception {

		}
	}

	/**
	 * Reads an attribute form comparison. Each operand is a form shortcut filled from a pair of
	 * elements: a with fm, a2 with fm2, and a3 with fm3.
	 */
	protected class AttributeFormExpressionHandler extends AbstractHandler {
		WebNode _parent;
		WebFormShortcutNode formShortCutNode1;
		WebFormShortcutNode formShortCutNode2;
		WebFormShortcutNode formShortCutNode3; // Used only when the operator node.getFunction() == 17 or 44

		public AttributeFormExpressionHandler(final SAXSupport parserP, final WebNode parent) {
			this(parserP, parent, false);
		}

		public AttributeFormExpressionHandler(final SAXSupport parserP,
				final WebNode parent,
				final boolean forOneColumn) {
			super(parserP);
			_parent = parent;
			// Two operands always exist. The third is created only for between or not-between, so
			// a3 and fm3 depend on it.
			formShortCutNode1 = exp.createFormShortcutNode(null, null, _parent, forOneColumn);
			formShortCutNode2 = exp.createFormShortcutNode(null, null, _parent, forOneColumn);
			if (parent.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator) {
				final WebOperatorNode onNode = (WebOperatorNode) parent;
				if (onNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionBetween
						|| onNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionNotBetween) {
					formShortCutNode3 = exp.createFormShortcutNode(null, null, _parent, forOneColumn);
				}
			}
		}

		@Override
		protected void doStartElement(
				final String idParm,
				final String id,
				final String name,
				final AttributesXt attributes
		) throws Exception {

			// An a element sets the operand's attribute and fm sets its form. Grid-unit form
			// shortcuts also take nk as their node key.
			if ("a".equals(id)) {
				final WebAttribute a = (WebAttribute) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeAttribute, attributes);
				formShortCutNode1.setAttributeInfo(a);
				if (formShortCutNode1.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeGridUnitShortcut) {
					((WebFormShortcutNodeOnGridUnitImpl) formShortCutNode1).setNodeKey(attributes.getStrValue("nk", ""));
				}
			}
			else if ("fm".equals(id)) {
				final WebAttributeForm form = (WebAttributeForm) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm, attributes);
				formShortCutNode1.setFormInfo(form);
			}
			else if ("a2".equals(id)) {
				final WebAttribute a = (WebAttribute) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeAttribute, attributes);
				formShortCutNode2.setAttributeInfo(a);
				if (formShortCutNode2.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeGridUnitShortcut) {
					((WebFormShortcutNodeOnGridUnitImpl) formShortCutNode2).setNodeKey(attributes.getStrValue("nk", ""));
				}
			}
			else if ("fm2".equals(id)) {
				final WebAttributeForm form = (WebAttributeForm) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm, attributes);
				formShortCutNode2.setFormInfo(form);
			}
			else if ("a3".equals(id)) {
				final WebAttribute a = (WebAttribute) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeAttribute, attributes);
				formShortCutNode3.setAttributeInfo(a);
				if (formShortCutNode3.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeGridUnitShortcut) {
					((WebFormShortcutNodeOnGridUnitImpl) formShortCutNode3).setNodeKey(attributes.getStrValue("nk", ""));
				}
			}
			else if ("fm3".equals(id)) {
				final WebAttributeForm form = (WebAttributeForm) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm, attributes);
				formShortCutNode3.setFormInfo(form);
			} else if ("grid_format".equals(id) ||
					"header_format".equals(id) ||
					"child_grid_format".equals(id) ||
					"child_header_format".equals(id)) {
				handleFormat(this.parser, (WebNodeImpl) _parent, id, attributes);
			}
		}

		@Override
		protected void doEndElement(
				final String namespaceURI,
				final String id,
				final String name
		) throws Exception {

		}
	}

	// This object may have embedded objects: attribute, attribute form and constant.
	protected class AttributeFormQualHandler extends AbstractHandler {
		/**
		 * One form shortcut is created at construction. An a element sets its attribute, fm its
		 * form, and c adds the constant as a further child of the parent.
		 */
		WebNode _parent;
		WebFormShortcutNode formShortCutNode;


		public AttributeFormQualHandler(final SAXSupport parserP, final WebNode parent) {
			this(parserP, parent, false);
		}

		public AttributeFormQualHandler(final SAXSupport parserP,
				final WebNode parent,
				final boolean forOneColumn) {
			super(parserP);
			this._parent = parent;
			formShortCutNode = exp.createFormShortcutNode(null, null, _parent, forOneColumn);
		}

		@Override
		protected void doStartElement(
				final String idParm,
				final String id,
				final String nameP,
				final AttributesXt attributes
		) throws Exception {


			if ("a".equals(id)) {
				final WebAttribute a = (WebAttribute) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeAttribute, attributes);
				formShortCutNode.setAttributeInfo(a);
				if (formShortCutNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeGridUnitShortcut) {
					((WebFormShortcutNodeOnGridUnitImpl) formShortCutNode).setNodeKey(attributes.getStrValue("nk", ""));
				}
			}
			else if ("fm".equals(id)) {
				final WebAttributeForm form = (WebAttributeForm) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm, attributes);
				formShortCutNode.setFormInfo(form);
			}
			else if ("c".equals(id)) {
				new ConstantHandler(parser, _parent, attributes);
			} else if ("grid_format".equals(id) ||
					"header_format".equals(id) ||
					"child_grid_format".equals(id) ||
					"child_header_format".equals(id)) {
				handleFormat(this.parser, (WebNodeImpl) _parent, id, attributes);
			}
		}

		@Override
		protected void doEndElement(
				final String idParm,
				final String idP,
				final String nameP
		) throws Exception {
		}
	}

	/**
	 * Reads an element list qualification: a gives the shortcut's target, es creates the element
	 * collection for that target, and each e adds one element to it.
	 */
	protected class AttributeElementListHandler extends AbstractHandler {
		WebNode _parent;
		WebShortcutNode shortCutNode;
		WebElementsObjectNode elementsObjectNode;


		public AttributeElementListHandler(final SAXSupport parserP,
				final WebNode parent) {
			this(parserP, parent, false);
		}

		public AttributeElementListHandler(final SAXSupport parserP,
				final WebNode parent,
				final boolean forOneColumn) {
			super(parserP);
			this._parent = parent;
			// The shortcut exists before any child is read, so a must come before es and e for
			// their targets to be set.
			shortCutNode = exp.createShortcutNode(null,
					parent,
					forOneColumn);
		}

		WebObjectInfo attribute;

		@Override
		protected void doStartElement(
				final String idParm,
				final String idP,
				final String nameP,
				final AttributesXt attributes
		) throws Exception {

			if ("a".equals(idP)) {
				// The target type comes from t and defaults to attribute, so a consolidation, for
				// example, can also be the target.
				final int type = attributes.getIntValue("t", EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
				attribute = getObjectInfo(type, attributes);
				shortCutNode.setTarget(attribute);
				if (shortCutNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeGridUnitShortcut) {
					((WebShortcutNodeOnGridUnitImpl) shortCutNode).setNodeKey(attributes.getStrValue("nk", ""));
				}
			} else if ("es".equals(idP)) {
				// Uses the target read from a. An es before any a passes null.
				elementsObjectNode =
					exp.createElementsObjectNode(attribute, _parent);
			} else if ("e".equals(idP)) {
				// An empty did falls back to v, so an element given only as a value is still added
				// under that value.
				String did = attributes.getStrValue("did", "");
				if(StringUtils.isEmpty(did)){
					did = attributes.getStrValue("v", "");
				}
				final WebElement e = elementsObjectNode.getElements().add(did,
						attributes.getStrValue("n", ""));

				WebObjectInfo target = shortCutNode.getTarget();
				// Only a managed consolidation target records the conid consolidation ID on the
				// element.
				if (target.getType() == EnumDSSXMLObjectTypes.DssXmlTypeConsolidation &&
						target.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeConsolidationManaged) {
					e.setConsolidationID(attributes.getStrValue("conid", ""));
				}

			} else if ("grid_format".equals(idP) ||
					"header_format".equals(idP) ||
					"child_grid_format".equals(idP) ||
					"child_header_format".equals(idP)) {
				handleFormat(this.parser, (WebNodeImpl) _parent, idP, attributes);
			}
		}

		@Override
		protected void doEndElement(
				final String namespaceURI,
				final String id,
				final String name
		) throws Exception {

		}
	}

	/**
	 * Builds nodes from nd elements in simplified XML. Each nd becomes a node under parentNode. An
	 * nds element makes the latest node the parent for the nd elements inside it. When exp ends,
	 * the node then in currentNode becomes the root.
	 */
	private class SimplifiedExpressionHandler extends AbstractHandler {

		/**
		 * Latest node created, or the NOT wrapper around it. Formats, prompts and the final root
		 * all apply to this node.
		 */
		private WebNodeImpl currentNode;
		/**
		 * Set only while inside an nds element and cleared when it ends.
		 */
		private WebNodeImpl parentNode;
		private WebPrompt prompt;

		public SimplifiedExpressionHandler(final SAXSupport parserP, final WebNodeImpl node) {
			super(parserP);
			currentNode = node;
		}

		@Override
		protected void doStartElement(
				final String idParm,
				final String id,
				final String nameP,
				final AttributesXt attributes
		) throws Exception {

			if ("nd".equals(id)) {
				WebNodeImpl node = null;
				WebNodeImpl potentialNotNode = null;
				prompt = null;

				// A node flagged hasXML is skipped entirely, leaving currentNode unchanged.
				if (attributes.getBoolValue("hasXML", false)) {
					return; // we skip re-parsing parts of the tree already described in XML
				}

				// A positive nt means the node describes itself, so WebNodeImpl.createNode builds
				// it and it is appended to the parent explicitly. No type-specific handler runs
				// for it.
				boolean isSubExprRoot = attributes.getIntValue("nt", 0) > 0;
				if (isSubExprRoot) {
					node = WebNodeImpl.createNode(parser, attributes, _factory, _dependentObject, exp, true);
					parentNode.appendChild(node);
				} else {
					// Node kind is chosen in this order: an idc shortcut, an embedded or report
					// qualification (also a shortcut), a relationship, a plain operator for fnt 1,
					// and otherwise an MRP node. For example fnt="2" gives an MRP node with isBM
					// true.
					final int t = attributes.getIntValue("et");
					final int funcType = attributes.getIntValue("fnt", 1);
					final int funcID = attributes.getIntValue("fn", 0);
					final boolean isShortcut = attributes.getBoolValue("idc", false);

					if (isShortcut) {
						node = (WebNodeImpl) exp.createShortcutNode(null, parentNode);
					} else if (t == EnumDSSXMLExpressionType.DssXmlFilterEmbedQual ||
							t == EnumDSSXMLExpressionType.DssXmlFilterReportQual) {
						node = (WebNodeImpl) exp.createShortcutNode(null, parentNode);
					} else if (t == EnumDSSXMLExpressionType.DssXmlFilterRelationshipQual) {
						WebRelationshipNode rsnode = exp.createRelationshipNode(parentNode);
						node = (WebNodeImpl) rsnode;

						// useSchema and applySubExpr are set only when present, so absent
						// attributes keep the relationship node's own defaults.
						if (attributes.getValue("useSchema") != null) {
							rsnode.setUseSchema(attributes.getBoolValue("useSchema", false));
						}

						if (attributes.getValue("applySubExpr") != null) {
							rsnode.setApplySubExpression(attributes.getBoolValue("applySubExpr", false));
						}
					} else if (funcType == 1) {
						node = (WebNodeImpl) exp.createOperatorNode(t, funcID, parentNode);
					} else {
						node = createMRPNode(funcType == 2, funcType, funcID, parentNode);
					}

					// Zero or negative flags are not applied, and neither is an empty display
					// name.
					final int ucfgFlags = attributes.getIntValue("ucfg", 0);
					if (ucfgFlags > 0) {
						node.setUCFlag(ucfgFlags);
					}

					final String displayName = attributes.getStrValue("n", "");
					if (StringUtils.isNotEmpty(displayName)) {
						node.setDisplayName(displayName);
					}

					if (attributes.getValue("ce") != null) {
						node.setCanExpand(attributes.getBoolValue("ce", false));
					}

					if (attributes.getValue("isp") != null) {
						node.setIsSpliced(attributes.getBoolValue("isp", false));
					}

					// not="true" wraps the node in a NOT operator created under the parent, and
					// the node moves under that wrapper.
					final boolean isNot = attributes.getBoolValue("not", false);
					if (isNot) {
						potentialNotNode = (WebNodeImpl) exp.createOperatorNode(
								EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionNot, parentNode);
						potentialNotNode.appendChild(node);
					}

					// The type-specific handler gets the inner node, not the NOT wrapper, so
					// operands land under the actual qualification.
					handleSimplifiedExpressionType(parser, node, attributes);

					if (isShortcut) {
						// handle place holders
						new ShortcutNodeHandler(parser, (WebShortcutNode) node);
					}
				}

				// From here on the wrapper stands for this nd, so prompts, formats and an
				// enclosing nds apply to it.
				currentNode = (potentialNotNode != null) ? potentialNotNode : node;

			} else if ("nds".equals(id)) {
				// Children listed inside nds are attached to the node most recently created.
				parentNode = currentNode;
			} else if ("grid_format".equals(id) ||
					"header_format".equals(id) ||
					"child_grid_format".equals(id) ||
					"child_header_format".equals(id)) {
				handleFormat(this.parser, currentNode, id, attributes);
			} else if ("p".equals(id)) {
				// The prompt is only remembered here. It is attached when the nd element closes,
				// and the next nd start clears it.
				prompt = (WebPrompt) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypePrompt, attributes);
			}
		}

		@Override
		protected void doEndElement(
				final String idParm,
				final String id,
				final String nameP
		) throws Exception {
			if ("nd".equals(id)) {
				if (prompt != null) {
					addPromptInstance(prompt, currentNode);
				}
			} else if ("nds".equals(id)) {
				parentNode = null;
			} else if ("exp".equals(id)) {
				// Setting the root at the end means the root is whichever node was current when
				// exp closed.
				exp.setRootImpl(currentNode);
			}
		}
	}

	/**
	 * Entry handler used by parse. It forwards every start element to handleExpressionXML, which
	 * acts only on exp.
	 */
	private class RootExpressionHandler extends AbstractHandler {

		RootExpressionHandler(final SAXSupport parser) {
			super(parser);
		}

		RootExpressionHandler() {
			super();
		}

		@Override
		protected void doStartElement(
				final String namespaceURI,
				final String id,
				final String name,
				final AttributesXt attributes
		) throws Exception {
			handleExpressionXML(parser, id, attributes);
		}

		@Override
		protected void doEndElement(
				final String namespaceURI,
				final String id,
				final String name
		) throws Exception {
		}
	}

	/**
	 * Maps the numeric tp attribute to a format: 1 short, 2 simplified, 3 long.
	 */
	public static enum ExpressionXMLTypes{
		SHORT(1), SIMPLIFIED(2), LONG(3);
		private int _id;

		ExpressionXMLTypes(int id) {
			_id = id;
		}

		/**
		 * Linear search over the three constants. An unmatched id such as 4 returns null rather
		 * than throwing, so callers must check for null.
		 */
		public static ExpressionXMLTypes getExpressionType(int id){
			ExpressionXMLTypes[] types = ExpressionXMLTypes.values();
			for (ExpressionXMLTypes temp : types) {
				if(temp._id == id){
					return temp;
				}
			}

			return null;
		}
	}
}
