/*
 * Models a relationship-type expression node holding two flags (apply sub-expression, use schema)
 * and a relationship object, all set to defaults by reset() in the constructor.
 * getSubExpDisplayName builds a localized label from the node's first operator child or a filter
 * shortcut's name, wraps it with the node's dimensionality, and appends a suffix chosen by
 * useSchema or by the relationship's guide. The builder and DOM writers emit a relationship_node
 * element with apply_sub_expression, then use_schema, then the relationship only when useSchema is
 * false. The inner SAX handlers read that order back, and they rely on use_schema arriving before
 * relationship.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeDimty;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

class WebRelationshipNodeImpl extends WebPromptableNodeImpl implements
		WebRelationshipNode {

	/**
	 * Written as "1" or "0" in every XML form and read back with WebUtils.convertStringToBoolean.
	 */
	private boolean applySubExpression;

	/**
	 * When true, the relationship is neither written to XML nor parsed, and the display name uses
	 * the schema suffix instead of the guide.
	 */
	private boolean useSchema;

	/**
	 * Not null after reset(), but setRelationship can store null, and the writers and
	 * getSubExpDisplayName treat that case differently.
	 */
	private WebRelationshipImpl relationship;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebRelationshipNodeImpl";

	WebRelationshipNodeImpl(WebObjectsFactory factory, int expressionType,
			int key, WebExpressionImpl expression) {
		super(factory, expressionType, EnumDSSXMLNodeType.DssXmlNodeRelationship,
				key, expression);
		// Without this call the two flags would still be false, but relationship would be null.
		reset();
	}

	private void reset() {
		this.applySubExpression = false;
		this.useSchema = false;
		// A fresh, empty relationship, so getRelationship().getGuide() can be called straight
		// after construction.
		this.relationship = new WebRelationshipImpl(factory);
	}

	public boolean getApplySubExpression() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getApplySubExpression",
					"Property value", String.valueOf(applySubExpression));
		}
		return applySubExpression;
	}

	public void setApplySubExpression(boolean applySubExpression) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setApplySubExpression",
					"Property value", String.valueOf(applySubExpression));
		}
		this.applySubExpression = applySubExpression;
		// Both flag setters mark the node modified.
		super.setModified(true);
	}

	public boolean getUseSchema() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUseSchema",
					"Property value", String.valueOf(useSchema));
		}
		return useSchema;
	}

	public void setUseSchema(boolean useSchema) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setUseSchema",
					"Property value", String.valueOf(useSchema));
		}
		this.useSchema = useSchema;
		super.setModified(true);
	}

	public WebRelationship getRelationship() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getRelationship",
					"Property value", relationship);
		}
		return relationship;
	}

	public void setRelationship(WebRelationship relationship) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setRelationship",
					"Property value", String.valueOf(relationship));
		}
		// The cast means any WebRelationship that is not a WebRelationshipImpl fails here with
		// ClassCastException; null passes through.
		this.relationship = (WebRelationshipImpl) relationship;
	}

	/**
	 * Builds the label in three stages: a base name from the children, an optional dimensionality
	 * wrapper, then a schema or guide suffix, each piece fetched as a localized message for the
	 * session's display locale.
	 */
	String getSubExpDisplayName() {
		// Stays empty if no child qualifies, so the result may start with the dimensionality text
		// or with a space before the suffix.
		String name = "";

		// Non-operator children are skipped, but each filter shortcut among them overwrites name;
		// the first operator child sets name and ends the loop, replacing any shortcut name found
		// before it.
		for (int i = 0; i < getChildCount(); i++) {
			WebNode child = getChild(i);
			if (child.getNodeType() != EnumDSSXMLNodeType.DssXmlNodeOperator) {
				// a shortcut to a filter supplies the name
				if ((child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut)
						&& (((WebShortcutNode) child).getTarget() != null && ((WebShortcutNode) child)
								.getTarget().getType() == EnumDSSXMLObjectTypes.DssXmlTypeFilter))
					name = ((WebFilter) ((WebShortcutNode) child).getTarget())
							.getName();

				// Only a shortcut whose target is non-null and of filter type sets the name; other
				// non-operator children leave it unchanged.
				continue;
			}

			// Filter-branch qualifications are rendered as a full infix expression by
			// buildExprName; any other operator contributes only its own display name.
			if (child.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterBranchQual)
				name = buildExprName(child, false);
			else
				name = child.getDisplayName();
			break;
		}

		// With no dimensionality type the base name is used as is; a dimensionality of size 0 also
		// leaves it unchanged.
		if (super.getDimensionalityType() != EnumDSSXMLNodeDimty.DssXmlNodeDimtyNone) {
			StringBuffer strBuffer = new StringBuffer();
			WebDimty pDimty = super.getDimensionality();
			// With several units, for example two of type -1 targeting A and B, the buffer becomes
			// "( A, B ) " + message -2147481521 + " ( name )", and that whole text is the single
			// parameter of message -2147481522.
			if (pDimty.size() > 1) {
				strBuffer.append("( ");
				for (int i = 0; i < pDimty.size(); i++) {
					WebDimtyUnit unit = pDimty.get(i);
					// Types -1 and -2 print the unit's target name; types 1, -4, -3 and any other
					// value print a fixed localized string.
					switch (unit.getUnitType()) {
					case -1:
						strBuffer.append(unit.getTarget().getDisplayName());
						break;
					case 1:
						strBuffer
								.append(ErrorMsgLib
										.getAndFormatString(
												factory.getIServerSession()
														.getDisplayLocale(),

												-2147481542));
						break;
					case -2:
						strBuffer.append(unit.getTarget().getDisplayName());
						break;
					case -4:
						strBuffer
								.append(ErrorMsgLib
										.getAndFormatString(
												factory.getIServerSession()
														.getDisplayLocale(),

												-2147481544));
						break;
					case -3:
						strBuffer
								.append(ErrorMsgLib
										.getAndFormatString(
												factory.getIServerSession()
														.getDisplayLocale(),

												-2147481543));
						break;
					default:
						strBuffer
								.append(ErrorMsgLib
										.getAndFormatString(
												factory.getIServerSession()
														.getDisplayLocale(),

												-2147481541));
						break;

					}
					// The separator goes between units only, never after the last.
					if (i < pDimty.size() - 1)
						strBuffer.append(", ");

				}
				strBuffer
						.append(" ) ")
						.append(ErrorMsgLib
								.getAndFormatString(
										factory.getIServerSession()
												.getDisplayLocale(),

										-2147481521))
						.append(" ( ")
						.append(name)
						.append(" )");

				// The assembled list is passed as one parameter, so message -2147481522 wraps the
				// whole phrase.
				String[] params = new String[1];
				params[0] = strBuffer.toString();

				name = ErrorMsgLib
						.getAndFormatString(
								factory.getIServerSession().getDisplayLocale(),

								-2147481522, params);
			} else if (pDimty.size() == 1) {
				// A single unit is formatted into a message by itself: -2147481522 around the
				// target name for types -1 and -2, or -2147481520 around a localized word for the
				// other types, with no outer parentheses.
				WebDimtyUnit unit = pDimty.get(0);
				switch (unit.getUnitType()) {
				case -1:
					String[] params0 = new String[1];
					params0[0] = unit.getTarget().getDisplayName();
					strBuffer
							.append(ErrorMsgLib
									.getAndFormatString(
											factory.getIServerSession()
													.getDisplayLocale(),

											-2147481522, params0));

					break;
				case 1:
					String[] params1 = new String[1];
					params1[0] = ErrorMsgLib
							.getAndFormatString(
									factory.getIServerSession()
											.getDisplayLocale(),

									-2147481542);
					strBuffer
							.append(ErrorMsgLib
									.getAndFormatString(
											factory.getIServerSession()
													.getDisplayLocale(),

											-2147481520, params1));

					break;
				case -2:
					String[] params3 = new String[1];
					params3[0] = unit.getTarget().getDisplayName();
					strBuffer
							.append(ErrorMsgLib
									.getAndFormatString(
											factory.getIServerSession()
													.getDisplayLocale(),

											-2147481522, params3));

					break;
				case -4:
					String[] params4 = new String[1];
					params4[0] = ErrorMsgLib
							.getAndFormatString(
									factory.getIServerSession()
											.getDisplayLocale(),

									-2147481544);
					strBuffer
							.append(ErrorMsgLib
									.getAndFormatString(
											factory.getIServerSession()
													.getDisplayLocale(),

											-2147481520, params4));

					break;
				case -3:
					String[] params5 = new String[1];
					params5[0] = ErrorMsgLib
							.getAndFormatString(
									factory.getIServerSession()
											.getDisplayLocale(),

									-2147481543);
					strBuffer
							.append(ErrorMsgLib
									.getAndFormatString(
											factory.getIServerSession()
													.getDisplayLocale(),

											-2147481520, params5));

					break;
				default:
					String[] params6 = new String[1];
					params6[0] = ErrorMsgLib
							.getAndFormatString(
									factory.getIServerSession()
											.getDisplayLocale(),

									-2147481541);
					strBuffer
							.append(ErrorMsgLib
									.getAndFormatString(
											factory.getIServerSession()
													.getDisplayLocale(),

											-2147481520, params6));

					break;
				}

				// Both single-unit paths end the same way, with " " + message -2147481521 + " (
				// name )".
				strBuffer
						.append(" ")
						.append(ErrorMsgLib
								.getAndFormatString(
										factory.getIServerSession()
												.getDisplayLocale(),

										-2147481521)).append(" ( ")
						.append(name).append(" )");

				name = strBuffer.toString();
			}
		}

		// The schema suffix is message -2147481519 with the localized string -2147481516 as its
		// parameter.
		if (useSchema) {
			String[] params = new String[1];
			params[0] = ErrorMsgLib
					.getAndFormatString(
							factory.getIServerSession().getDisplayLocale(),

							-2147481516);

			String temp = ErrorMsgLib
					.getAndFormatString(
							factory.getIServerSession().getDisplayLocale(),

							-2147481519, params);
			name = name + " " + temp;
		} else {

			// Without schema the suffix names the relationship's guide; a fact guide uses message
			// -2147481518, a table uses -2147481517, and any other type uses -2147481519.
			WebObjectInfo t = getRelationship().getGuide();
			String temp = "";
			// Default message, kept when the guide is null.
			int e = -2147481519;
			if (t != null) {
				temp = t.getDisplayName();
				// the message depends on the type of the guide
				if (t.getType() == EnumDSSXMLObjectTypes.DssXmlTypeFact)
					e = -2147481518;
				else if (t.getType() == EnumDSSXMLObjectTypes.DssXmlTypeTable)
					e = -2147481517;
				else
					e = -2147481519;
			} else {
				// A null guide gives the same suffix as the useSchema branch.
				temp = ErrorMsgLib
						.getAndFormatString(
								factory.getIServerSession().getDisplayLocale(),
								-2147481516);
			}

			String[] params = new String[1];
			params[0] = temp;
			temp = ErrorMsgLib.getAndFormatString(factory.getIServerSession()
					.getDisplayLocale(),

			e, params);

			name = name + " " + temp;
		}
		return name;
	}

	/**
	 * Renders a filter-branch operator tree as infix text: a Not with one child becomes "op
	 * child", a Not with any other child count becomes "", and other operators join their rendered
	 * children with " op ". Any other node returns its display name. For an operator with display
	 * name AND over X and Y, called with false, the result is "X AND Y".
	 */
	private String buildExprName(WebNode node, boolean bNeedPren) {
		if ((node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator)
				&& (node.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterBranchQual)) {
			WebOperatorNode pNode = ((WebOperatorNode) node);
			if (pNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionNot) {
				if (pNode.getChildCount() == 1) {
					return (pNode.getDisplayName() + " " + buildExprName(
							node.getChild(0), true));
				}
				return "";
			}
			StringBuffer strBuffer = new StringBuffer();

			// Both bracket checks use getChildCount() of this relationship node, not pNode's; the
			// top-level call passes false, so only nested groups can be bracketed.
			if (bNeedPren && getChildCount() > 1)
				strBuffer.append("(");//Left Bracket
			for (int i = 0; i < pNode.getChildCount(); i++) {
				if (i != 0)
					strBuffer.append(" ").append(pNode.getDisplayName())
							.append(" ");//add space
				// Children are rendered with bNeedPren true, so nested operators may be bracketed.
				strBuffer.append(buildExprName(pNode.getChild(i), true));
			}
			if (bNeedPren && getChildCount() > 1)
				strBuffer.append(")");//Right Bracket

			return strBuffer.toString();
		}
		return (node.getDisplayName());

	}

	/**
	 * Child order matters: the SAX handlers create the relationship only when useSchema is already
	 * false, so use_schema must be written before the relationship.
	 */
	void generateTypedDisplayXMLInfo(WebXMLBuilder builder)
			throws WebObjectsException {

		// <relationship_node>
		builder.addChild("relationship_node");

		// <apply_sub_expression>
		builder.addChild("apply_sub_expression");
		// Booleans are encoded as "1" and "0", which the handlers decode with
		// WebUtils.convertStringToBoolean.
		builder.addText(this.applySubExpression ? "1" : "0");
		builder.closeElement();

		// <use_schema>
		builder.addChild("use_schema");
		builder.addText(this.useSchema ? "1" : "0");
		builder.closeElement();

		// <relationship definition />
		if (!this.useSchema && this.relationship != null) {
			this.relationship.generateDisplayXML(builder);
		}

		// </relationship_node>
		builder.closeElement();
	}

	/**
	 * DOM counterpart of the builder version: same elements in the same order, appended under
	 * rootNode.
	 */
	void generateTypedDisplayXMLInfo(Document document, Element rootNode) {

		Element relationshipNode = document
				.createElement("relationship_node");
		rootNode.appendChild(relationshipNode);

		Element applySubExpressionElement = document
				.createElement("apply_sub_expression");
		Text applySubExpressionNode;
		if (this.applySubExpression) {
			applySubExpressionNode = document.createTextNode("1");
		} else {
			applySubExpressionNode = document.createTextNode("0");
		}
		applySubExpressionElement.appendChild(applySubExpressionNode);
		relationshipNode.appendChild(applySubExpressionElement);

		Element useSchemaElement = document.createElement("use_schema");
		Text useSchemaNode;
		if (this.useSchema) {
			useSchemaNode = document.createTextNode("1");
		} else {
			useSchemaNode = document.createTextNode("0");
		}
		useSchemaElement.appendChild(useSchemaNode);
		relationshipNode.appendChild(useSchemaElement);

		if (!this.useSchema && this.relationship != null) {
			this.relationship.generateDisplayXML(document, relationshipNode);
		}

	}

	/**
	 * Long form of the same structure; the relationship writes its full body with buildXMLBody,
	 * and the element is closed with closeElements up to relationship_node rather than a single
	 * closeElement.
	 */
	void buildTypeSpecificLongBody(WebXMLBuilder builder) {
		// <relationship_node>
		builder.addChild("relationship_node");

		// <apply_sub_expression>
		builder.addChild("apply_sub_expression");
		builder.addText(this.applySubExpression ? "1" : "0");
		builder.closeElement();

		// <use_schema>
		builder.addChild("use_schema");
		builder.addText(this.useSchema ? "1" : "0");
		builder.closeElement();

		// <relationship definition />
		if (!this.useSchema && this.relationship != null) {
			this.relationship.buildXMLBody(builder);
		}

		// </relationship_node>
		builder.closeElements("relationship_node", true);
	}

	/**
	 * Adds the relationship's object infos after the parent's, whether or not useSchema is set,
	 * unlike the XML writers.
	 */
	void buildTypeSpecificOis(WebXMLBuilder builder, WebObjectInfoImpl ois) {
		super.buildTypeSpecificOis(builder, ois);

		if (this.relationship != null) {
			this.relationship.buildOis(builder, ois);
		}

	}

	/**
	 * Only the relationship_node start tag triggers a handler; that handler then takes the child
	 * elements.
	 */
	void handleTypeSpecificLong(SAXSupport parser, String localName,
			AttributesXt atts) throws SAXException {

		if ("relationship_node".equals(localName)) {
			new LongXMLHandler(parser);
		}
	}

	void handleTypeSpecificShort(SAXSupport parser, String localName,
			AttributesXt atts) throws SAXException {
		if ("relationship_node".equals(localName)) {
			new ShortXMLHandler(parser);
		}

	}

	/**
	 * Short form uses addRawText for the flag values and the relationship's short XML.
	 */
	void buildTypeSpecificShortXML(WebXMLBuilder builder) {
		// <relationship_node>
		builder.addChild("relationship_node");

		// <apply_sub_expression>
		builder.addChild("apply_sub_expression");
		builder.addRawText(this.applySubExpression ? "1" : "0");
		builder.closeElement();

		// <use_schema>
		builder.addChild("use_schema");
		builder.addRawText(this.useSchema ? "1" : "0");
		builder.closeElement();

		// <relationship definition />
		if (!this.useSchema && this.relationship != null) {
			this.relationship.buildShortXML(builder);
		}

		// </relationship_node>
		builder.closeElement();
	}

	/**
	 * Parses the children of relationship_node in short XML; depth 1 means a direct child of that
	 * element.
	 */
	class ShortXMLHandler extends AbstractHandler {

		ShortXMLHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String namespaceURI, String localName,
				String name, AttributesXt atts) throws SAXException {

			// the <relationship_node> tag is consumed by the parent, the
			// following tags are consumed
			if (depth == 1) {
				// useSchema holds whatever has been read so far, so the relationship is parsed
				// only if use_schema came earlier and was false, or was absent and the flag was
				// already false.
				if ("relationship".equals(localName) && !useSchema) {
					// A new relationship replaces the current one before it parses its own
					// element.
					relationship = new WebRelationshipImpl(factory);
					relationship.handleShortXML(parser, atts);
				}
			}
		}

		protected void doEndElement(String namespaceURI, String localName,
				String name) throws SAXException {

			if (depth == 1) {
				if ("use_schema".equals(localName)) {
					// Flags are set at the end tag, where getText() holds the element's full text.
					useSchema = WebUtils.convertStringToBoolean(getText());
				} else if ("apply_sub_expression".equals(localName)) {
					applySubExpression = WebUtils
							.convertStringToBoolean(getText());
				}
			}
		}
	}

	/**
	 * Long-XML variant of ShortXMLHandler; it also passes dependentContainer to the relationship's
	 * parser.
	 */
	class LongXMLHandler extends AbstractHandler {

		LongXMLHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String namespaceURI, String localName,
				String name, AttributesXt atts) throws SAXException {

			// <relationship_node>
			if (depth == 1) {
				if ("relationship".equals(localName) && !useSchema) {
					relationship = new WebRelationshipImpl(factory);
					relationship.handleLongXML(parser, atts,
							dependentContainer);
				}

			}

		}

		protected void doEndElement(String namespaceURI, String localName,
				String name) throws SAXException {

			if (depth == 1) {
				if ("use_schema".equals(localName)) {
					useSchema = WebUtils.convertStringToBoolean(getText());
				} else if ("apply_sub_expression".equals(localName)) {
					applySubExpression = WebUtils
							.convertStringToBoolean(getText());
				}
			}
		}
	}

}
