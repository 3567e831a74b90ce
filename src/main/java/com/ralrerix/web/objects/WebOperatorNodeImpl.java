/*
 * Represents one operator node in a filter or metric expression tree. It holds the operator's
 * function, function type, MRP function, flags and property string, and turns them into XML and
 * readable text. When the function type is 2 or 3, setFunction translates an MRP function into a
 * plain function plus index 4 and 5 properties written into the first child operator. The parse
 * path (handleTypeSpecificLong/Short, PrsHandler, validateShortXML) reads those properties back to
 * rebuild the MRP function and function type. getSubExpDisplayName walks the children by
 * expression type to build English-like text. Band names are split out of the display name on
 * parsing and rejoined when the body is built.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeDimty;
import com.ralrerix.webapi.EnumDSSXMLNodeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This class is an implementation of the WebOperatorNode interface.
 */

class WebOperatorNodeImpl extends WebPromptableNodeImpl implements WebOperatorNode {
	/**
	 * Selects how the function is read: 2 and 3 make getFunction, setFunction and the display XML
	 * work through mrpFunction, and reset starts it at 1. addNodeAttributes writes it as optp, but
	 * the short body leaves it out.
	 */
	private int functionType;

	/**
	 * Plain function ID, written as fnt in the long and short bodies. For function type 2 or 3,
	 * setFunction derives it from the MRP function; for example, WebMRPFunctionTop gives
	 * DssXmlFunctionLessEqual.
	 */
	private int function;

	/**
	 * Raw pr elements emitted inside prs. setFunction sets it on a first child, or PrsHandler
	 * rebuilds it while parsing. An empty string means no prs element is written.
	 */
	private String propertyStr;

	/**
	 * MRP function value, used only while functionType is 2 or 3. On parsing it is rebuilt from
	 * function plus the index 4 property of an operator child.
	 */
	private int mrpFunction;

	/**
	 * Band names split out of the display name for banding functions. It is null when none were
	 * parsed or set, and combineBands then leaves the name unchanged.
	 */
	private String[] bands;

	/**
	 * Class name used as the source class in log records.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebOperatorNodeImpl";

	/**
	 * Separates the display name from the band list, as in Sales#:Low#,High.
	 */
	private static final String NAME_DELIM = "#:";

	/**
	 * Separates one band name from the next after NAME_DELIM.
	 */
	private static final String BAND_DELIM = "#,";

	/**
	 * Written as fg only when greater than 0 and read back with a default of 0, so 0 round-trips
	 * as an absent attribute.
	 */
	private int flag;

	/**
	 * Written as apply_order only when greater than 0 and read back with a default of 0, the same
	 * rule as flag.
	 */
	private int applyOrder;

	/**
	 * Property values keyed by the ix attribute and filled by PrsHandler. It is null until a prs
	 * element is parsed, so getProp returns null for every key before that.
	 */
	private Map props;

	/**
	 * This is the constructor which gets passed an expression, its parent
	 * object.
	 */
	WebOperatorNodeImpl(WebObjectsFactory factory, int type, int position, WebExpressionImpl parent) {
		// Builds the node as an operator node of the given expression type. For the three metric
		// qualification types the dimensionality becomes unspecified, then reset restores the
		// field defaults. reset does not touch bands or props, so both start null.
		super(factory, type, EnumDSSXMLNodeType.DssXmlNodeOperator, position, parent);
		if (isMetricQualification(type)) {
			setDimensionalityType(EnumDSSXMLNodeDimty.DssXmlNodeDimtyUnspecified);
		}
		reset();
	}

	/**
	 * True for the single metric, metric expression and multi metric qualification types; the
	 * constructor uses it to pick the starting dimensionality.
	 */
	private boolean isMetricQualification(int type) {
		return type == EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual || type == EnumDSSXMLExpressionType.DssXmlFilterMetricExpression || type == EnumDSSXMLExpressionType.DssXmlFilterMultiMetricQual;
	}

	/**
	 * Defaults are function type 1, function 0, an empty property string, MRP function 0, and flag
	 * and apply order 0. The empty property string means no prs element is written until one is
	 * set.
	 */
	private void reset() {
		this.functionType = 1;
		this.function = 0;
		this.propertyStr = "";
		this.mrpFunction = 0;
		this.flag = 0;
		this.applyOrder = 0;
	}

	/**
	 * Stores the MRP function without translating it or marking the node modified. The parse paths
	 * use it because they must not rewrite the function or the child properties.
	 */
	void setMRPFunction(int func) {
		mrpFunction = func;
	}

	/**
	 * This method gets the function type value for the current operator node.
	 * 
	 * @return Returns the function type.
	 */
	public int getFunctionType() {
		// Builds and logs the value only when FINE is enabled, so the string conversion is skipped
		// otherwise.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebOperatorNodeImpl", "getFunctionType",
					"Property value", String.valueOf(functionType));
		}

		return functionType;
	}

	/**
	 * Set the function type for this operator
	 */
	void setFunctionType(int type) {
		// Package-level setter with no checks that does not mark the node modified. PrsHandler and
		// validateShortXML call it while parsing.
		this.functionType = type;
	}

	/**
	 * This method gets the function value for the current operator node
	 * 
	 * @return Returns the function.
	 */
	public int getFunction() {
		// For function type 2 or 3 the MRP value is returned instead of the stored function. A
		// caller that set WebMRPFunctionTop therefore reads back WebMRPFunctionTop rather than
		// DssXmlFunctionLessEqual.
		int func = -1;
		if (functionType == 3 || functionType == 2) {
			func = mrpFunction;
		} else {
			func = function;
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebOperatorNodeImpl", "getFunction",
					"Property value", String.valueOf(func));
		}

		return func;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrerix.web.objects.WebOperatorNode#setFunction(int)
	 */
	public void setFunction(int function) throws IllegalArgumentException {
		// Delegates with setFlag true, so the between and not-between MRP functions write no index
		// 4 property.
		this.setFunction(function, true);
	}

	/**
	 * This method sets the function for this operator node.
	 * 
	 * @param function
	 *            The function value
	 * @param setFlag
	 *            When true, the between and not between rank functions do not
	 *            write the property with index 4 into the first child.
	 * @throws IllegalArgumentException
	 */
	public void setFunction(int function, boolean setFlag) throws IllegalArgumentException {
		// Logs entry at FINE. The finally block logs the return even when an unknown MRP function
		// or a non-operator first child raises an exception.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setFunction", "ENTRY", new Object[] { String.valueOf(function),
					String.valueOf(setFlag) });
		}

		String args = "";

		// For function type 2 or 3 the value is taken as an MRP function: it is stored in
		// mrpFunction, mapped to a plain function, and the index 4 and 5 properties are written as
		// raw XML into the first child operator. Other function types store the value directly.
		try {
			// For Rank/Band/Moving MRP operators, their function needs to be
			// set in a different manner.
			if (functionType == 3 || functionType == 2) {
				// Save the new mrp function value, although it may not belong
				// to the MRP category completely.
				mrpFunction = function;

				// Based on the enum of function passed in, write out the
				// operator ID and format the string in the first child
				// of this operator.
				switch (mrpFunction) {
				// Each case picks the plain function and the index 4 value. Ascending and
				// descending variants share a function and differ only in that value; for example,
				// Top and Bottom both give DssXmlFunctionLessEqual, with v 0 and v -1.
				// setMRPFunctionInParsing maps these pairs back.
				case EnumWebMRPFunction.WebMRPFunctionTop:
					this.function = EnumDSSXMLFunction.DssXmlFunctionLessEqual;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionBottom:
					this.function = EnumDSSXMLFunction.DssXmlFunctionLessEqual;
					args = "<pr ix=\"4\" v=\"-1\"/>";
					break;

				// With setFlag false the child receives ix 4 v 0, which setMRPFunctionInParsing
				// reads back as WebMRPFunctionBetweenDescending. With setFlag true no index 4 is
				// written, and it reads back as WebMRPFunctionBetween.
				case EnumWebMRPFunction.WebMRPFunctionBetween:
					this.function = EnumDSSXMLFunction.DssXmlFunctionBetween;
					if (setFlag) {
						args = "";
					} else {
						args = "<pr ix=\"4\" v=\"0\"/>";
					}
					break;

				case EnumWebMRPFunction.WebMRPFunctionExcludeTop:
					this.function = EnumDSSXMLFunction.DssXmlFunctionGreater;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionExcludeBottom:
					this.function = EnumDSSXMLFunction.DssXmlFunctionGreater;
					args = "<pr ix=\"4\" v=\"-1\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionNotBetween:
					this.function = EnumDSSXMLFunction.DssXmlFunctionNotBetween;
					if (setFlag) {
						args = "";
					} else {
						args = "<pr ix=\"4\" v=\"0\"/>";
					}
					break;

				// Equals and DifferentFrom write no index 4 property; on parsing, a missing index
				// 4 maps back to these two.
				case EnumWebMRPFunction.WebMRPFunctionEquals:
					this.function = EnumDSSXMLFunction.DssXmlFunctionEquals;
					args = "";
					break;

				case EnumWebMRPFunction.WebMRPFunctionDifferentFrom:
					this.function = EnumDSSXMLFunction.DssXmlFunctionNotEqual;
					args = "";
					break;

				// Each of the four banding variants maps to its own banding function, so parsing
				// recovers them from the function alone.
				case EnumWebMRPFunction.WebMRPFunctionBanding:
					this.function = EnumDSSXMLFunction.DssXmlFunctionBanding;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionBandingC:
					this.function = EnumDSSXMLFunction.DssXmlFunctionBandingC;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionBandingP:
					this.function = EnumDSSXMLFunction.DssXmlFunctionBandingP;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionBandingM:
					this.function = EnumDSSXMLFunction.DssXmlFunctionBandingM;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionBetweenDescending:
					this.function = EnumDSSXMLFunction.DssXmlFunctionBetween;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionNotBetweenDescending:
					this.function = EnumDSSXMLFunction.DssXmlFunctionNotBetween;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionEqualsDescending:
					this.function = EnumDSSXMLFunction.DssXmlFunctionEquals;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionDifferentFromDescending:
					this.function = EnumDSSXMLFunction.DssXmlFunctionNotEqual;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionGreaterEqualAscending:
					this.function = EnumDSSXMLFunction.DssXmlFunctionGreaterEqual;
					args = "<pr ix=\"4\" v=\"-1\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionGreaterEqualDescending:
					this.function = EnumDSSXMLFunction.DssXmlFunctionGreaterEqual;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionLessAscending:
					this.function = EnumDSSXMLFunction.DssXmlFunctionLess;
					args = "<pr ix=\"4\" v=\"-1\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionLessDescending:
					this.function = EnumDSSXMLFunction.DssXmlFunctionLess;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionInAscending:
					this.function = EnumDSSXMLFunction.DssXmlFunctionIn;
					args = "<pr ix=\"4\" v=\"-1\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionInDescending:
					this.function = EnumDSSXMLFunction.DssXmlFunctionIn;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionNotInAscending:
					this.function = EnumDSSXMLFunction.DssXmlFunctionNotIn;
					args = "<pr ix=\"4\" v=\"-1\"/>";
					break;

				case EnumWebMRPFunction.WebMRPFunctionNotInDescending:
					this.function = EnumDSSXMLFunction.DssXmlFunctionNotIn;
					args = "<pr ix=\"4\" v=\"0\"/>";
					break;
				// Any other value is logged and rejected with a localized
				// IllegalArgumentException. At that point mrpFunction already holds the rejected
				// value, while function and the child properties keep their earlier values.
				default:
					String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession()
							.getDisplayLocale(), -2147205107, new String[] { "EnumWebMRPFunction" });
					IllegalArgumentException excp = new IllegalArgumentException(errMsg);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "setFunction", "EXCEPTION", excp);
					throw excp;
				}

				// Add the property with index 5, depending on the function type
				if (functionType == 3) {
					// Index 5 records the function type: 0 for type 3 and -1 for type 2.
					// PrsHandler and validateShortXML choose type 3 only when index 5 is 0, which
					// keeps the two in step. Example: Top under type 3 gives <pr ix="4" v="0"/><pr
					// ix="5" v="0"/>.
					args = args + "<pr ix=\"5\" v=\"0\"/>";

				} else {
					args = args + "<pr ix=\"5\" v=\"-1\"/>";
				}

				// Store the properties in the first child of this operator
				WebOperatorNodeImpl firstChild = null;
				// The first child must be an operator node, and any other node type is reported as
				// a localized WebObjectsRuntimeException.
				try {
					firstChild = (WebOperatorNodeImpl) this.getFirstChild();
				} catch (ClassCastException exp) {
					String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147205073);
					WebObjectsRuntimeException excp = new WebObjectsRuntimeException(errMsg, -2147205073);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "setFunction", "EXCEPTION", excp);
					throw excp;
				}
				// When getFirstChild returns null, no properties are stored, but the function
				// fields and the modified mark are still updated.
				if (firstChild != null) {
					// The child's property string is replaced rather than extended, so switching
					// functions leaves no earlier index 4 or 5 value behind.
					firstChild.setPropertyStr(args);
				}
			} else {
				// For other function types the value is stored unchecked, and mrpFunction keeps
				// whatever it held.
				this.function = function;
			}

			// Mark the object as modified
			setModified(true);

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setFunction", "RETURN");
			}
		}
	}

	/**
	 * Set the propertyStr for this operator
	 * 
	 * @param propertyStr
	 */
	void setPropertyStr(String propertyStr) {
		// Stored as given and emitted unescaped as the body of prs, so it must already be
		// well-formed XML.
		this.propertyStr = propertyStr;
	}

	/**
	 * Get the propertyStr for this operator
	 * 
	 * @return String
	 */
	public String getPropertyString() {
		// Returns the raw pr XML, which is empty by default.
		return this.propertyStr;
	}

	/**
	 * This should produce the sub-expression for the current operator node in
	 * the form of English like statements. The returned result is empty if
	 * not enough information can be found regarding generating the sub-strings
	 * This function is recursive.
	 */
	String getSubExpDisplayName() {
		// Works in two passes. The first switch chooses the operator text from function and the
		// function-type flags. The second switch, on expression type, finds the operands among the
		// children and joins them with that text. The empty string comes back whenever a needed
		// child is missing.
		String subExp = "";
		String opDisplayName = "";
		String attrDispName = "";
		String fullDispName = "";
		String val1 = "";
		String val2 = "";
		ArrayList constVals = new ArrayList();
		boolean list = false;
		boolean operator = false;

		// Set the display flags from the function type.
		if (functionType == 2) {
			list = true;
		} else if (functionType == 3) {
			operator = true;
		}

		// Try to figure out the display that should be associated with the
		// function
		switch (function) {
		// Example: Equals with function type 1 gives "=". With type 3 and mrpFunction
		// EqualsDescending it gives the fixed text *Rank Descending Equal*, and with any other MRP
		// value it gives a localized message.
		case EnumDSSXMLFunction.DssXmlFunctionEquals:
		case EnumDSSXMLFunction.DssXmlFunctionEqualEnhanced:
			if (!list && !operator) {
				opDisplayName = "=";
			} else {
				if (mrpFunction != EnumWebMRPFunction.WebMRPFunctionEqualsDescending) {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481549);
				} else {
					opDisplayName = "*Rank Descending Equal*";
				}
			}
			break;
		case EnumDSSXMLFunction.DssXmlFunctionNotEqual:
		case EnumDSSXMLFunction.DssXmlFunctionNotEqualEnhanced:
			if (!list && !operator) {
				opDisplayName = "<>";
			} else {
				if (mrpFunction != EnumWebMRPFunction.WebMRPFunctionDifferentFromDescending) {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481548);
				} else {
					opDisplayName = "*Rank Descending Not Equal*";

				}
			}
			break;
		// For the greater and less families the MRP wording depends on mrpFunction. Any value
		// other than the two checked falls back to the same message as the second one.
		case EnumDSSXMLFunction.DssXmlFunctionGreater:
			if (!list && !operator) {
				opDisplayName = ">";
			} else {
				if (mrpFunction == EnumWebMRPFunction.WebMRPFunctionExcludeTop) {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481552);
				} else if (mrpFunction == EnumWebMRPFunction.WebMRPFunctionExcludeBottom) {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481551);
				} else {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481551);
				}
			}
			break;
		case EnumDSSXMLFunction.DssXmlFunctionLess:
			if (!list && !operator) {
				opDisplayName = "<";
			} else {
				if (mrpFunction == EnumWebMRPFunction.WebMRPFunctionTop) {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481555);
				} else if (mrpFunction == EnumWebMRPFunction.WebMRPFunctionBottom) {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481554);
				} else {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481554);
				}
			}
			break;
		case EnumDSSXMLFunction.DssXmlFunctionGreaterEqual:
		case EnumDSSXMLFunction.DssXmlFunctionGreaterEqualEnhanced:
			if (!list && !operator) {
				opDisplayName = ">=";
			} else {
				if (mrpFunction == EnumWebMRPFunction.WebMRPFunctionExcludeTop) {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481552);
				} else if (mrpFunction == EnumWebMRPFunction.WebMRPFunctionExcludeBottom) {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481551);
				} else {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481551);
				}
			}
			break;
		case EnumDSSXMLFunction.DssXmlFunctionLessEqual:
		case EnumDSSXMLFunction.DssXmlFunctionLessEqualEnhanced:
			if (!list && !operator) {
				opDisplayName = "<=";
			} else {
				if (mrpFunction == EnumWebMRPFunction.WebMRPFunctionTop) {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481555);
				} else if (mrpFunction == EnumWebMRPFunction.WebMRPFunctionBottom) {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481554);
				} else {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481554);
				}
			}
			break;
		case EnumDSSXMLFunction.DssXmlFunctionBetween:
		case EnumDSSXMLFunction.DssXmlFunctionBetweenEnhanced:
			if (!list && !operator) {
				opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
						-2147481560);
			} else {
				if (mrpFunction != EnumWebMRPFunction.WebMRPFunctionBetweenDescending) {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481553);
				} else {
					opDisplayName = "*Rank Descending Between*";
				}
			}
			break;
		// Like, the logical operators, not-like and the intersect functions ignore the function
		// type and always use a single localized message.
		case EnumDSSXMLFunction.DssXmlFunctionLike:
			opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
					-2147481557);
			break;
		case EnumDSSXMLFunction.DssXmlFunctionAnd:
			opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
					-2147481547);
			break;
		case EnumDSSXMLFunction.DssXmlFunctionOr:
			opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
					-2147481546);
			break;
		case EnumDSSXMLFunction.DssXmlFunctionNot:
			opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
					-2147481545);
			break;
		// In and NotIn under function type 2 or 3 use fixed rank texts, ascending unless
		// mrpFunction is the descending variant.
		case EnumDSSXMLFunction.DssXmlFunctionIn:
			if (!list && !operator) {
				opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
						-2147481558);
			} else {
				if (mrpFunction != EnumWebMRPFunction.WebMRPFunctionInDescending) {
					opDisplayName = "*Rank Ascending In*";
				} else {
					opDisplayName = "*Rank Descending In*";
				}
			}
			break;
		case EnumDSSXMLFunction.DssXmlFunctionNotLike:
			opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
					-2147481556);
			break;
		case EnumDSSXMLFunction.DssXmlFunctionNotBetween:
		case EnumDSSXMLFunction.DssXmlFunctionNotBetweenEnhanced:
			if (!list && !operator) {
				opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
						-2147481559);
			} else {
				if (mrpFunction != EnumWebMRPFunction.WebMRPFunctionNotBetweenDescending) {
					opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147481550);
				} else {
					opDisplayName = "*Rank Descending Not Between*";
				}
			}
			break;
		case EnumDSSXMLFunction.DssXmlFunctionIntersect:
			opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
					-2147481510);
			break;
		case EnumDSSXMLFunction.DssXmlFunctionIntersectIn:
			opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
					-2147481509);
			break;
		case EnumDSSXMLFunction.DssXmlFunctionNotIn:
			if (!list && !operator) {
				opDisplayName = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
						-2147481511);
			} else {
				if (mrpFunction != EnumWebMRPFunction.WebMRPFunctionNotInDescending) {
					opDisplayName = "*Rank Ascending Not In*";
				} else {
					opDisplayName = "*Rank Descending Not In*";
				}
			}
			break;
		// Functions with no case leave the operator text empty, but the second switch still builds
		// its string around it.
		default:
			opDisplayName = "";
			break;
		}

		// Chooses the operand layout by this node's expression type; types with no case return the
		// empty string.
		switch (super.getExpressionType()) {
		case EnumDSSXMLExpressionType.DssXmlExpressionGeneric:
			// Proceed to find the form, attribute and operator and return
			// a string.
			if (function != EnumDSSXMLFunction.DssXmlFunctionRank) {
				WebOperatorNode operatorNode = null;
				WebShortcutNode sc = null;
				ArrayList cVals = new ArrayList();

				// Find the form and operator
				for (int i = 0; i < this.getChildCount(); i++) {
					WebNode wn = this.getChild(i);
					if (wn.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator) {
						operatorNode = (WebOperatorNode) wn;

						for (int j = 0; j < operatorNode.getChildCount(); j++) {
							WebNode wn2 = operatorNode.getChild(j);
							if (wn2.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut) {
								sc = (WebShortcutNode) wn2;
								break;
							}
						}
					}
					if (wn.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeConstant) {
						cVals.add(wn);
					}
				}
				// With no operator child the result stays empty. With an operator child but no
				// shortcut, the method returns the empty string at once.
				if (operatorNode != null) {
					String cv1 = "";

					if (cVals.size() > 0) {
						cv1 = ((WebConstantNode) cVals.get(0)).getValue();
					}

					if (sc != null) {
						// Get the form Node and its display name
						WebObjectInfo wFormInfo = sc.getTarget();
						String formDispName = wFormInfo.getName();
						switch (function) {
						// Between text is form, operator, first constant, the localized word also
						// used for the And operator, then the second constant. A missing second
						// constant leaves an empty tail.
						case EnumDSSXMLFunction.DssXmlFunctionBetween:
						case EnumDSSXMLFunction.DssXmlFunctionBetweenEnhanced:
						case EnumDSSXMLFunction.DssXmlFunctionNotBetween:
						case EnumDSSXMLFunction.DssXmlFunctionNotBetweenEnhanced:
							// if a between, add on the second bound value for
							// the display name.
							String cv2temp = "";
							if (cVals.size() > 1) {
								cv2temp = ((WebConstantNode) cVals.get(1)).getValue();
							}
							subExp = formDispName
									+ " "
									+ opDisplayName
									+ " "
									+ cv1
									+ " "
									+ ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
											-2147481547) + " " + cv2temp;
							break;

						case EnumDSSXMLFunction.DssXmlFunctionIn:
						case EnumDSSXMLFunction.DssXmlFunctionNotIn:
							// if the operator is an InList or NotInList, we
							// need to append all the constant values present.
							StringBuffer inListVal = new StringBuffer();
							// Joins every constant with comma and space, so values 1, 2 and 3
							// appear as (1, 2, 3) after the operator text.
							for (int j = 0; j < cVals.size(); j++) {
								inListVal.append(((WebConstantNode) cVals.get(j)).getValue());
								if (j != (cVals.size() - 1)) {
									inListVal.append(", ");
								}
							}
							cv1 = inListVal.toString();
							subExp = formDispName + " " + opDisplayName + " (" + cv1 + ")";
							break;

						default:
							// For function type 3 a numeric value is shown as a percentage, so
							// 0.25 becomes 25.0%. Non-numeric values are shown unchanged,
							// including the empty string when no constant exists.
							if (operator && isNumeric(cv1)) {
								cv1 = String.valueOf(Double.valueOf(cv1).doubleValue() * 100) + "%";
							}
							subExp = formDispName + " " + opDisplayName + " " + cv1;
							break;
						}// switch

					} else {
						return "";
					}
				}
			} else {
				subExp = "";
			}
			break;

		// Single base form qualification: the last form shortcut child supplies attribute and
		// form, and constant, time and big decimal children supply the values. The result reads
		// Attr(Form) op value.
		case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual: {
			// find the form
			WebFormShortcutNode fsc = null;

			for (int i = 0; i < this.getChildCount(); i++) {
				WebNode wNode = this.getChild(i);
				if (wNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeFormShortcut) {
					fsc = (WebFormShortcutNode) wNode;

				} else if (isConstantNode(wNode)) {
					constVals.add(wNode);
				}
			}

			if (fsc == null) {
				return "";
			}

			// Based on form type we decide the display //
			String attDispName = fsc.getAttributeInfo().getDisplayName();
			String formDispName = fsc.getFormInfo().getUseName();
			// The form's use name is preferred; a null or empty use name falls back to the plain
			// form name.
			if (formDispName == null || formDispName.length() == 0) {
				formDispName = fsc.getFormInfo().getName();
			}

			if (constVals.size() > 0) {
				val1 = this.getConstValue(constVals, 0);
			}

			// Only the plain Between and NotBetween IDs append a second value here. The enhanced
			// variants fall to the default layout and show one value.
			switch (function) {
			case EnumDSSXMLFunction.DssXmlFunctionBetween:
			case EnumDSSXMLFunction.DssXmlFunctionNotBetween:
				// if a between, add on the second bound value for the display
				// name.
				if (constVals.size() > 1) {
					val2 = this.getConstValue(constVals, 1);
				}
				subExp = attDispName + "(" + formDispName + ")" + " " + opDisplayName + " " + val1 + " "
						+ ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
								-2147481547) + " " + val2;
				break;
			default:
				subExp = attDispName + "(" + formDispName + ")" + " " + opDisplayName + " " + val1;
				break;
			}// end switch
			break;
		}
		case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormExpression:
			// Only an operator with exactly two form shortcut children is
			// handled.

			if (this.getChildCount() != 2) {
				subExp = "";
			} else {
				for (int i = 0; i < getChildCount(); i++) {
					WebNode wNode = this.getChild(i);
					if (wNode.getNodeType() != EnumDSSXMLNodeType.DssXmlNodeFormShortcut) {
						fullDispName = "";
						attrDispName = "";
						break;
					}

					WebFormShortcutNode wFS = (WebFormShortcutNode) wNode;
					attrDispName = wFS.getAttributeInfo().getName();
					String formDispName = wFS.getFormInfo().getUseName();
					if (formDispName == null || formDispName.length() == 0) {
						formDispName = wFS.getFormInfo().getName();
					}

					if (i == 0) {
						fullDispName = attrDispName + "(" + formDispName + ")" + " " + opDisplayName;
					} else {
						fullDispName += " " + attrDispName + "(" + formDispName + ")";
					}
				}
				subExp = fullDispName;
			}
			break;
		case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual:
			// Single metric qualification: the metric comes from a direct shortcut child or from
			// the first shortcut inside a Rank operator child, and the later one found wins.
			// Values come from constant-like children. Rank itself yields empty text.
			if (function != EnumDSSXMLFunction.DssXmlFunctionRank) {
				WebShortcutNode scNode = null;
				// Find the metric and the constants
				for (int i = 0; i < this.getChildCount(); i++) {
					WebNode wn = this.getChild(i);
					if (isConstantNode(wn)) {
						constVals.add(wn);
					} else if (wn.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut) {
						scNode = (WebShortcutNode) wn;

					} else if (wn.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator) {
						// The metric may be nested in an operator child
						WebOperatorNode operatorNode = (WebOperatorNode) wn;
						if (operatorNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionRank) {
							for (int j = 0; j < operatorNode.getChildCount(); j++) {
								WebNode wn2 = operatorNode.getChild(j);
								if (wn2.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut) {
									scNode = (WebShortcutNode) wn2;
									break;
								}
							}
						}
					}
				}

				if (scNode == null) {
					return "";
				}

				if (constVals.size() >= 1) {
					val1 = this.getConstValue(constVals, 0);
				}

				// Get the metric Name
				String metricName = scNode.getTarget() != null ? scNode.getTarget().getName() : "";
				switch (function) {
				case EnumDSSXMLFunction.DssXmlFunctionBetween:
				case EnumDSSXMLFunction.DssXmlFunctionBetweenEnhanced:
				case EnumDSSXMLFunction.DssXmlFunctionNotBetween:
				case EnumDSSXMLFunction.DssXmlFunctionNotBetweenEnhanced:
					// if a between, add on the second bound value for the
					// display name.
					if (constVals.size() >= 2) {
						val2 = this.getConstValue(constVals, 1);
					}
					subExp = metricName + " " + opDisplayName + " " + val1 + " "
							+ ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
									-2147481547) + " " + val2;
					break;

				// Only DssXmlFunctionIn lists every value. NotIn and the other in-variants fall to
				// the default and show just the first value.
				case EnumDSSXMLFunction.DssXmlFunctionIn:
				{
					// if the operator is an InList, we need to append all the
					// constant values present.
					subExp = metricName + " " + opDisplayName + " (" + this.getConstValues(constVals) + ")";
					break;
				}

				default:
					if (operator && isNumeric(val1)) {
						val1 = String.valueOf(Double.valueOf(val1).doubleValue() * 100) + "%";
					}
					subExp = metricName + " " + opDisplayName + " " + val1;
					break;
				}// end_switch
				// Add in optional statement for dimensionality
				if (getDimensionalityType() != EnumDSSXMLNodeDimty.DssXmlNodeDimtyNone) {
					StringBuffer sb = new StringBuffer();
					WebDimty axis = getDimensionality();
					if (axis.size() > 1) {
						sb.append("( ");
						WebDimtyUnit unit = null;
						for (int i = 0; i < axis.size(); i++) {
							unit = axis.get(i);
							// Unit types -2 and -1 show their target's display name. Types -4, -3
							// and 1 use their own messages, and any other type uses a shared
							// fallback message.
							switch (unit.getUnitType()) {
							case -4:
								sb.append(ErrorMsgLib.getAndFormatString(factory.getIServerSession()
										.getDisplayLocale(), -2147481544));
								break;
							case -3:
								sb.append(ErrorMsgLib.getAndFormatString(factory.getIServerSession()
										.getDisplayLocale(), -2147481543));
								break;
							case -2:
							case -1:
								sb.append(unit.getTarget().getDisplayName());
								break;
							case 1:
								sb.append(ErrorMsgLib.getAndFormatString(factory.getIServerSession()
										.getDisplayLocale(), -2147481542));
								break;
							default:
								sb.append(ErrorMsgLib.getAndFormatString(factory.getIServerSession()
										.getDisplayLocale(), -2147481541));
								break;
							}
							if (i < (axis.size() - 1)) {
								sb.append(", ");
							}
						}
						sb.append(" ) ")
								.append(ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
										-2147481521)).append(" ( ")
								.append(subExp).append(" )");
						String[] args = new String[1];
						args[0] = sb.toString();
						subExp = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
								-2147481522, args);
					} else if (axis.size() == 1) {
						// With exactly one unit, a single message names it, using a different
						// format for types -2 and -1 than for the others. A localized word and the
						// condition in parentheses follow.
						WebDimtyUnit unit = axis.get(0);
						switch (unit.getUnitType()) {
						case -4:
							String[] args = new String[1];
							args[0] = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
									-2147481544);
							sb.append(ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
									-2147481520, args));
							break;
						case -3:
							String[] columnArg = new String[1];
							columnArg[0] = ErrorMsgLib.getAndFormatString(factory.getIServerSession()
									.getDisplayLocale(), -2147481543);
							sb.append(ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
									-2147481520, columnArg));
							break;
						case -2:
						case -1:
							String[] formArg = new String[1];
							formArg[0] = unit.getTarget().getDisplayName();
							sb.append(ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
									-2147481522, formArg));
							break;
						case 1:
							String[] rowArg = new String[1];
							rowArg[0] = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
									-2147481542);
							sb.append(ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
									-2147481520, rowArg));
							break;
						default:
							String[] categoryArg = new String[1];
							categoryArg[0] =
									ErrorMsgLib
											.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
													-2147481541);
							sb.append(ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
									-2147481520, categoryArg));
							break;
						}
						subExp = sb.append(" ").append(ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
								-2147481521)).append(" ( ").append(subExp).append(" )").toString();
					}
				}
			} else {
				subExp = "";
			}
			break;
		// List form qualification: the last form shortcut and all constant-like children give
		// Attr(Form) op (v1, v2, ...). Without a form shortcut the text is empty.
		case EnumDSSXMLExpressionType.DssXmlFilterListFormQual: {
			WebFormShortcutNode fsc = null;
			for (int i = 0; i < this.getChildCount(); i++) {
				// We check the type of each childnode and handle it properly.
				WebNode wNode = this.getChild(i);
				if (wNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeFormShortcut) {
					fsc = (WebFormShortcutNode) wNode;

				} else if (isConstantNode(wNode)) {
					constVals.add(wNode);
				}

			}

			if (fsc == null) {
				return "";
			}

			// Based on form type we decide the display //
			String attDispName = fsc.getAttributeInfo().getDisplayName();
			String formDispName = fsc.getFormInfo().getUseName();
			if (formDispName == null || formDispName.length() == 0) {
				formDispName = fsc.getFormInfo().getName();
			}
			subExp = attDispName + "(" + formDispName + ")" + " " + opDisplayName + " (" + this.getConstValues(constVals)
					+ ")";
			break;
		}
		// List qualification reads the first elements-object child. It returns empty text when
		// that child, its elements or their source is missing.
		case EnumDSSXMLExpressionType.DssXmlFilterListQual:
			// Find the prompted node
			WebElementsObjectNode en = null;

			for (int i = 0; i < this.getChildCount(); i++) {
				WebNode wNode = this.getChild(i);
				if (wNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeElementsObject) {
					en = (WebElementsObjectNode) wNode;
					break;
				}
			}
			if (en == null || en.getElements() == null || ((WebElementsImpl) en.getElements()).getSource() == null) {
				return "";
			}

			String displstring = "";

			WebElementsImpl promptString = (WebElementsImpl) en.getElements();
			// Uses getFunction, so under function type 2 or 3 the comparison is made against
			// mrpFunction. NotIn gets its own localized word, and every other function gets the In
			// word.
			if (getFunction() == EnumDSSXMLFunction.DssXmlFunctionNotIn) {
				displstring = promptString.getSource().getDisplayName()
						+ " "
						+ ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
								-2147481511) + " (";
			} else {
				displstring = promptString.getSource().getDisplayName()
						+ " "
						+ ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
								-2147481558) + " (";

			}

			// Element display names are joined with comma and space and closed with a parenthesis.
			// Example: source Region with elements North and South gives Region, the In word, then
			// (North, South).
			for (int ii = 0; ii < promptString.size(); ii++) {
				if (ii != 0) {
					displstring = displstring + ", ";
				}
				WebElement el = promptString.get(ii);
				displstring = displstring + el.getDisplayName();

			}
			subExp = displstring + ")";
			break;
		case EnumDSSXMLExpressionType.DssXmlFilterMetricExpression:
			// Metric expression: compares two metric shortcuts, and fewer than two shortcut
			// children give empty text. The first shortcut's name is read directly, while the
			// second's target is checked for null before its name is read.
			ArrayList sc_n_s = new ArrayList();
			for (int i = 0; i < this.getChildCount(); i++) {
				// Collect the shortcut children
				WebNode wNode = this.getChild(i);
				if (wNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut) {
					sc_n_s.add(wNode);
				}
			}

			if (sc_n_s.size() < 2) {
				return "";
			}
			String metricDispName = ((WebShortcutNode) sc_n_s.get(0)).getTarget().getName();
			WebObjectInfo objInfo = ((WebShortcutNode) sc_n_s.get(1)).getTarget();
			String metricDispName2 = null;
			if (objInfo != null) {
				metricDispName2 = objInfo.getName();
			}

			switch (function) {
			case EnumDSSXMLFunction.DssXmlFunctionBetween:
			case EnumDSSXMLFunction.DssXmlFunctionBetweenEnhanced:
			case EnumDSSXMLFunction.DssXmlFunctionNotBetween:
			case EnumDSSXMLFunction.DssXmlFunctionNotBetweenEnhanced:
				// Between uses a third shortcut as the upper bound; without one, the upper bound
				// text is empty.
				if (sc_n_s.size() >= 3) {
					val1 = ((WebShortcutNode) sc_n_s.get(2)).getTarget().getName();
				}
				subExp = metricDispName + " " + opDisplayName + " " + metricDispName2 + " "
						+ ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
								-2147481547) + " " + val1;
				break;

			// In and NotIn have no text form for two metrics and produce empty text.
			case EnumDSSXMLFunction.DssXmlFunctionIn:
			case EnumDSSXMLFunction.DssXmlFunctionNotIn:
			{
				subExp = "";
				break;
			}
			default:
				subExp = metricDispName + " " + opDisplayName + " " + metricDispName2;
				break;
			}

			break;
		// Branch qualification: the intersect functions wrap each child's display name in
		// parentheses and join them with the operator text, as in (A) op (B). Other functions
		// return just the operator text.
		case EnumDSSXMLExpressionType.DssXmlFilterBranchQual:
			// Logical operators join the display names of their children
			if (this.function == EnumDSSXMLFunction.DssXmlFunctionIntersect || this.function == EnumDSSXMLFunction.DssXmlFunctionIntersectIn) {
				for (int i = 0; i < this.getChildCount(); i++) {
					WebNodeImpl hn = (WebNodeImpl) this.getChild(i);
					if (i > 0) {
						subExp = subExp + " " + opDisplayName + " ";
					}
					subExp = subExp + "(" + hn.getDisplayName() + ")";
				}
			} else {
				subExp = opDisplayName;
			}
			break;
		default:
			break;
		}

		return subExp;
	}

	/* check if cv is a number or not */
	private boolean isNumeric(String cv) {
		// Anything Double.parseDouble accepts counts as numeric, such as 1e3 or a number with
		// surrounding blanks; the empty string does not.
		boolean ok = true;
		try {
			@SuppressWarnings("unused")
			double temp = Double.parseDouble(cv);
		} catch (NumberFormatException nfe) {
			ok = false;
		}
		return ok;
	}

	/*
	 * check if it is a constant of any kind
	 */
	private boolean isConstantNode(WebNode w) {
		// Constant, time and big decimal nodes all count as values, and getConstValue later casts
		// them to WebValueNode.
		return (w.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeConstant || w.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeTime || w.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeBigDecimal);
	}

	/*
	 * Write the const value of the constant nodes out //
	 */
	private String getConstValues(ArrayList constVals) {
		// Joins each value with comma and space and adds no trailing separator; an empty list
		// gives the empty string.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < constVals.size(); i++) {
			buf.append(this.getConstValue(constVals, i));
			if (i != (constVals.size() - 1)) {
				buf.append(", ");
			}
		}
		return buf.toString();
	}

	/*
	 * Write the const value of the constant nodes out //
	 */
	private String getConstValue(ArrayList constVals, int i) {
		String subExp2 = "";
		// Casts to WebValueNode, so the list must hold only nodes that passed isConstantNode.
		WebValueNode wN = (WebValueNode) constVals.get(i);
		subExp2 = wN.getValue();
		return subExp2;
	}

	/** ****************** WebNodeImpl overridden methods ********************* */

	/**
	 * This method adds the WebOperatorNode attributes to the XML string.
	 * Specifically, this is the function type.
	 * 
	 * @param xml
	 */
	void addNodeAttributes(WebXMLBuilder xml) {
		// Adds optp, carrying the function type, after the inherited attributes.
		super.addNodeAttributes(xml);
		xml.addAttribute("optp", functionType);
	}

	/**
	 * This method adds specific information to the display xml string.
	 * 
	 * @param display
	 */
	void generateTypedDisplayXMLInfo(WebXMLBuilder display) {
		// This is essentially like buildTypeSpecificLongXML
		display.addChild("op");
		// The display XML shows the MRP value for function type 2 or 3 and the plain function
		// otherwise, matching getFunction. The long and short bodies always write the plain
		// function.
		if (functionType == 3
				|| functionType == 2) {
			display.addAttribute("fnt", mrpFunction);
		} else {
			display.addAttribute("fnt", function);
		}

		// fg and apply_order appear only when positive, the same rule the body builders use.
		if (flag > 0) {
			display.addAttribute("fg", flag);
		}
		if (applyOrder > 0) {
			display.addAttribute("apply_order", applyOrder);
		}
		display.closeElement();
	}

	/**
	 * This method adds specific information to the display xml document.
	 * 
	 * @param xmldoc
	 * @param parentNode
	 */
	void generateTypedDisplayXMLInfo(Document xmldoc, Element parentNode) {
		// This is essentially like buildTypeSpecificLongXML

		parentNode.setAttribute("optp", String.valueOf(functionType));

		// Unlike the builder variant, this one also writes optp onto the parent element before
		// adding the op child.
		Element op = xmldoc.createElement("op");

		if (functionType == 3
				|| functionType == 2) {
			op.setAttribute("fnt", String.valueOf(mrpFunction));
		} else {
			op.setAttribute("fnt", String.valueOf(function));
		}

		if (flag > 0) {
			op.setAttribute("fg", String.valueOf(flag));
		}
		if (applyOrder > 0) {
			op.setAttribute("apply_order", String.valueOf(applyOrder));
		}

		parentNode.appendChild(op);
	}

	/**
	 * Generate the xml node in the display xml document.
	 * 
	 * @param xmldoc
	 */
	Node generateDisplayXMLNode(Document xmldoc) {
		// Builds an nd element with the generic info and each child's display node. For function
		// type 2 or 3, a Rank operator child is replaced by its own children and any other
		// operator child is dropped. Non-operator children are always included.
		Element node = xmldoc.createElement("nd");

		this.generateGenericDisplayInfo(xmldoc, node);

		for (int i = 0; i < this.getChildCount(); i++) {
			WebNodeImpl child = (WebNodeImpl) this.getChild(i);
			Node newChild;
			// Example: under function type 2, a Rank operator child holding a metric shortcut
			// contributes the shortcut's node directly, while a non-Rank operator child
			// contributes nothing.
			if ((functionType != 3 && functionType != 2) || child.getNodeType() != EnumDSSXMLNodeType.DssXmlNodeOperator) {
				newChild = child.generateDisplayXMLNode(xmldoc);
				node.appendChild(newChild);
			} else if (((WebOperatorNode) child).getFunction() == EnumDSSXMLFunction.DssXmlFunctionRank) {
				// Output the children of this operator child in its place;
				// other operator children are left out
				for (int j = 0; j < child.getChildCount(); j++) {
					WebNodeImpl childJ = (WebNodeImpl) child.getChild(j);
					newChild = childJ.generateDisplayXMLNode(xmldoc);
					node.appendChild(newChild);
				}
			}
		}
		return node;
	}

	/**
	 * This method builds the body after combining the band names into the
	 * displayName of this node.
	 */
	void buildXMLBody(WebXMLBuilder xml, boolean longFormat, boolean includeBody) {
		// The combined name sits in displayName only while the inherited builder runs, and then
		// the bare name is restored. Example: name Sales with bands Low and High is written as
		// Sales#:Low#,High.
		String old = displayName;
		displayName = combineBands(displayName, bands);

		super.buildXMLBody(xml, longFormat, includeBody);

		displayName = old;
	}

	/**
	 * This method builds type specific information for WebOperatorNode in the
	 * passed in WebXMLBuilder.
	 * 
	 * @param xml
	 */
	void buildTypeSpecificLongBody(WebXMLBuilder xml) {
		// The long body writes the plain function, not the MRP value; the rank properties travel
		// in the child's prs element.
		xml.addChild("op").addAttribute("fnt", function);
		if (flag > 0) {
			xml.addAttribute("fg", flag);
		}
		if (applyOrder > 0) {
			xml.addAttribute("apply_order", applyOrder);
		}
		xml.closeElement();
		// propertyString
		if (propertyStr != null && propertyStr.length() > 0) {
			// propertyStr is inserted as raw XML, so it must already be well-formed. PrsHandler
			// escapes attribute values when it rebuilds it.
			xml.addChild("prs").addRawXML(propertyStr).closeElement();
		}
	}

	/**
	 * Result of parseBands: the bare name, plus the band names, which stay null when no NAME_DELIM
	 * was present.
	 */
	static class ParsedName {
		String name;

		String[] bands;
	}

	/**
	 * Splits the display name into the name and the band names.
	 * 
	 * @param displayName
	 */
	private ParsedName parseBands(String displayName) {
		// Splits once on NAME_DELIM, so later occurrences stay in the band text, then splits the
		// rest on BAND_DELIM. Example: Sales#:Low#,Mid#,High gives name Sales and bands Low, Mid,
		// High, while Sales alone gives bands null. The delimiters hold no regex metacharacters,
		// so split treats them literally. displayName must not be null.
		ParsedName ret = new ParsedName();

		String[] split = displayName.split(NAME_DELIM, 2);

		ret.name = split[0];

		if (split.length > 1) {
			ret.bands = split[1].split(BAND_DELIM);
		}
		return ret;
	}

	/**
	 * Returns a String that contains the displayName and the band names, in a
	 * parsable format (See: parseBands());
	 */
	private String combineBands(String displayName_, String[] bs) {
		// With no bands the name is returned unchanged, even when null; with bands, a null name is
		// rejected. Bands are joined with BAND_DELIM and no trailing delimiter, the inverse of
		// parseBands.
		String ret = displayName_;
		if (bs != null) {
			if (displayName_ == null) {
				throw new IllegalArgumentException("Cannot combine bands with null name");
			}

			StringBuilder sb = new StringBuilder(displayName_);
			sb.append(NAME_DELIM);
			for (int i = 0; i < bs.length; i++) {
				sb.append(bs[i]);
				if (i < bs.length - 1) {
					sb.append(BAND_DELIM);
				}
			}

			ret = sb.toString();
		}
		return ret;
	}

	/**
	 * For banding functions, splits the band names out of the display name
	 * while parsing.
	 */
	private void setBandingFunctionInParsing() {
		// Runs only for banding functions in banding-type expressions. It replaces displayName
		// with the bare name and stores the band names, using displayName as it stands when the op
		// tag is handled.
		if (isBandingFunction(function)) {
			if (getExpressionType() == EnumDSSXMLExpressionType.DssXmlExpressionBanding) {
				// This is a banding type expression
				ParsedName pn = parseBands(displayName);

				displayName = pn.name;
				bands = pn.bands;
			}
		}
	}

	static boolean isBandingFunction(int fnt_) {
		// Accepts both the DSS banding function IDs and the MRP banding values, so it can be
		// called with either function or mrpFunction.
		return fnt_ == EnumDSSXMLFunction.DssXmlFunctionBanding || fnt_ == EnumDSSXMLFunction.DssXmlFunctionBandingC
				|| fnt_ == EnumDSSXMLFunction.DssXmlFunctionBandingP || fnt_ == EnumDSSXMLFunction.DssXmlFunctionBandingM
				|| fnt_ == EnumWebMRPFunction.WebMRPFunctionBanding || fnt_ == EnumWebMRPFunction.WebMRPFunctionBandingC
				|| fnt_ == EnumWebMRPFunction.WebMRPFunctionBandingP || fnt_ == EnumWebMRPFunction.WebMRPFunctionBandingM;
	}

	/**
	 * Sets the band names for this operator
	 * 
	 * @param bands_
	 */
	void setBandNames(String[] bands_) {
		// Keeps the caller's array itself and marks the node modified, so the new names go out
		// with the next body.
		bands = bands_;
		setModified(true);
	}

	/**
	 * Returns the band names for this operator
	 */
	String[] getBandNames() {
		// Returns the stored array itself, or null when none are set.
		return bands;
	}

	/**
	 * Recreates the MRP function from the parsed function and the property
	 * with index 4 of the operator children.
	 */
	private void setMRPFunctionInParsing() {
		// For function type 2 or 3, recovers mrpFunction from the plain function and the index 4
		// property. The property is read from every operator child in turn, so the last operator
		// child decides, even when its value is null.
		if (getFunctionType() == 2
				|| getFunctionType() == 3) {
			String exprFlag = null;
			for (int i = 0; i < getChildCount(); i++) {
				if (getChild(i).getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator) {
					exprFlag = ((WebOperatorNodeImpl) getChild(i)).getProp("4");
				}
			}
			switch (function) {
			case EnumDSSXMLFunction.DssXmlFunctionEquals:
			case EnumDSSXMLFunction.DssXmlFunctionEqualEnhanced:
				// A missing or -1 index 4 gives the plain variant and 0 gives the descending one.
				// This mirrors setFunction, which writes no index 4 for Equals and DifferentFrom.
				if (exprFlag == null || "-1".equals(exprFlag)) {
					setMRPFunction(EnumWebMRPFunction.WebMRPFunctionEquals);
				} else if ("0".equals(exprFlag)) {
					setMRPFunction(EnumWebMRPFunction.WebMRPFunctionEqualsDescending);
				}
				break;
			case EnumDSSXMLFunction.DssXmlFunctionNotEqual:
			case EnumDSSXMLFunction.DssXmlFunctionNotEqualEnhanced:
				if (exprFlag == null || "-1".equals(exprFlag)) {
					setMRPFunction(EnumWebMRPFunction.WebMRPFunctionDifferentFrom);
				} else if ("0".equals(exprFlag)) {
					setMRPFunction(EnumWebMRPFunction.WebMRPFunctionDifferentFromDescending);
				}
				break;
			case EnumDSSXMLFunction.DssXmlFunctionGreater:
				// For these functions a missing index 4 leaves mrpFunction unchanged, because
				// setFunction always writes one. The values 0 and -1 pick between the two
				// variants; for example, LessEqual with 0 gives Top and with -1 gives Bottom.
				if (exprFlag != null) {
					if ("0".equals(exprFlag)) {
						setMRPFunction(EnumWebMRPFunction.WebMRPFunctionExcludeTop);
					} else if ("-1".equals(exprFlag)) {
						setMRPFunction(EnumWebMRPFunction.WebMRPFunctionExcludeBottom);
					}
				}
				break;
			case EnumDSSXMLFunction.DssXmlFunctionLess:
				if (exprFlag != null) {
					if ("0".equals(exprFlag)) {
						setMRPFunction(EnumWebMRPFunction.WebMRPFunctionLessDescending);
					} else if ("-1".equals(exprFlag)) {
						setMRPFunction(EnumWebMRPFunction.WebMRPFunctionLessAscending);
					}
				}
				break;
			case EnumDSSXMLFunction.DssXmlFunctionGreaterEqual:
			case EnumDSSXMLFunction.DssXmlFunctionGreaterEqualEnhanced:
				if (exprFlag != null) {
					if ("0".equals(exprFlag)) {
						setMRPFunction(EnumWebMRPFunction.WebMRPFunctionGreaterEqualDescending);
					} else if ("-1".equals(exprFlag)) {
						setMRPFunction(EnumWebMRPFunction.WebMRPFunctionGreaterEqualAscending);
					}
				}
				break;
			case EnumDSSXMLFunction.DssXmlFunctionLessEqual:
			case EnumDSSXMLFunction.DssXmlFunctionLessEqualEnhanced:
				if (exprFlag != null) {
					if ("0".equals(exprFlag)) {
						setMRPFunction(EnumWebMRPFunction.WebMRPFunctionTop);
					} else if ("-1".equals(exprFlag)) {
						setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBottom);
					}
				}
				break;
			case EnumDSSXMLFunction.DssXmlFunctionBetween:
			case EnumDSSXMLFunction.DssXmlFunctionBetweenEnhanced:
				if (exprFlag == null || "-1".equals(exprFlag)) {
					setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBetween);
				} else if ("0".equals(exprFlag)) {
					setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBetweenDescending);
				}
				break;
			case EnumDSSXMLFunction.DssXmlFunctionIn:
				if (exprFlag != null) {
					if ("0".equals(exprFlag)) {
						setMRPFunction(EnumWebMRPFunction.WebMRPFunctionInDescending);
					} else if ("-1".equals(exprFlag)) {
						setMRPFunction(EnumWebMRPFunction.WebMRPFunctionInAscending);
					}
				}
				break;
			// Banding functions map one to one, with no property needed.
			case EnumDSSXMLFunction.DssXmlFunctionBanding:
				setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBanding);
				break;
			case EnumDSSXMLFunction.DssXmlFunctionBandingC:
				setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBandingC);
				break;
			case EnumDSSXMLFunction.DssXmlFunctionBandingP:
				setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBandingP);
				break;
			case EnumDSSXMLFunction.DssXmlFunctionNotBetween:
			case EnumDSSXMLFunction.DssXmlFunctionNotBetweenEnhanced:
				if (exprFlag == null || "-1".equals(exprFlag)) {
					setMRPFunction(EnumWebMRPFunction.WebMRPFunctionNotBetween);
				} else if ("0".equals(exprFlag)) {
					setMRPFunction(EnumWebMRPFunction.WebMRPFunctionNotBetweenDescending);
				}
				break;
			case EnumDSSXMLFunction.DssXmlFunctionNotIn:
				if (exprFlag != null) {
					if ("0".equals(exprFlag)) {
						setMRPFunction(EnumWebMRPFunction.WebMRPFunctionNotInDescending);
					} else if ("-1".equals(exprFlag)) {
						setMRPFunction(EnumWebMRPFunction.WebMRPFunctionNotInAscending);
					}
				}
				break;
			case EnumDSSXMLFunction.DssXmlFunctionBandingM:
				setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBandingM);
				break;
			// Any other function leaves mrpFunction as it was.
			default:
				break;
			}
		}
	}

	/**
	 * Handle operator specific tags in long xml
	 * 
	 * @param support
	 * @param tag
	 * @param attrs
	 * @throws org.xml.sax.SAXException
	 */
	void handleTypeSpecificLong(SAXSupport support, String tag, AttributesXt attrs) throws SAXException {
		// An op tag sets function, flag and apply order, then derives the MRP function and band
		// names. Both helpers read function, so they must run after it is assigned.
		if ("op".equals(tag)) {
			function = SAXSupport.getIntAttribute(tag, attrs, "fnt");
			flag = attrs.getIntValue("fg", 0);
			applyOrder = attrs.getIntValue("apply_order", 0);

			setMRPFunctionInParsing();
			setBandingFunctionInParsing();
		} else if ("prs".equals(tag)) {

			// A prs tag hands the nested pr elements to a new PrsHandler, which resets props and
			// rebuilds propertyStr.
			new PrsHandler(support);
		} else if ("fun".equals(tag)) {
			// Check the ID of the function's dependent object
			if (function == -1) {
				// Only while function is still -1, a fun tag whose rfd refers to a dependent with
				// the listed ID sets function to 24. Any other ID leaves function unchanged.
				String attr = attrs.getValue("rfd");
				if (attr != null && attr.length() > 0) {
					if (dependentContainer.getDependent(attr).getID().equals("8107C327DD9911D3B98100C04F2233EA")) {
						function = 24;
					}
				}
			}
		}
	}

	/**
	 * Handle operator specific tags in short xml
	 * 
	 * @param support
	 * @param tag
	 * @param attrs
	 * @throws org.xml.sax.SAXException
	 */
	void handleTypeSpecificShort(SAXSupport support, String tag, AttributesXt attrs) throws SAXException {
		// Same handling as the long form, except that fun tags are ignored.
		if ("op".equals(tag)) {
			function = SAXSupport.getIntAttribute(tag, attrs, "fnt");
			flag = attrs.getIntValue("fg", 0);
			applyOrder = attrs.getIntValue("apply_order", 0);

			setMRPFunctionInParsing();
			setBandingFunctionInParsing();
		} else if ("prs".equals(tag)) {

			new PrsHandler(support);
		}
	}

	/**
	 * Returns null both before any prs element is parsed and for a key that is missing.
	 */
	final String getProp(String key) {
		if (props == null) {
			return null;
		}
		return (String) props.get(key);
	}

	/* Escape a value for use inside a double quoted XML attribute */
	private static String escapeAttributeValue(String value) {
		// Replaces &, <, > and the double quote with entities. Other characters, the single quote
		// included, pass unchanged because values are written inside double quotes. Null is
		// returned as null.
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/** ************************ sax handler methods ************************* */

	class PrsHandler extends AbstractHandler {

		/**
		 * Collects the rebuilt pr elements in document order; they are copied into propertyStr
		 * when prs closes.
		 */
		private StringBuffer _properties = new StringBuffer(40);

		/**
		 * Constructor for the PrsHandler. Resets the property map of the
		 * operator.
		 * 
		 * @param handler_
		 */
		PrsHandler(SAXSupport handler_) {
			// Replaces the operator's props map, so properties from an earlier prs element are
			// dropped.
			super(handler_);
			WebOperatorNodeImpl.this.props = new HashMap();
		}

		/**
		 * Records each property element and its values.
		 * 
		 * @throws org.xml.sax.SAXException
		 */
		protected void doStartElement(String ns, String tag, String qName, AttributesXt attrs) throws SAXException {
			// Depth 1 means direct children of prs, so deeper elements and non-pr tags are
			// ignored. A repeated ix overwrites the earlier map value, but both entries appear in
			// the rebuilt string.
			if (this.depth == 1) {
				if ("pr".equals(tag)) {
					String ix = attrs.getValue("ix");
					String v = attrs.getValue("v");

					WebOperatorNodeImpl.this.props.put(ix, v);

					// Values are escaped so the rebuilt string stays well-formed XML. For example,
					// a value of a"b is written as a&quot;b.
					_properties.append("<pr ix=\"").append(escapeAttributeValue(ix)).append("\" v=\"")
							.append(escapeAttributeValue(v)).append("\" />");
				}
			}
		}

		protected void doEndElement(String ns, String tag, String qName) throws SAXException {
			// Depth 0 is the end of prs itself. For a Rank operator with properties, the parent
			// operator's function type is set from index 5: 0 gives 3, and any other value or none
			// gives 2. The parent must be a WebOperatorNodeImpl.
			if (this.depth == 0) {
				WebOperatorNodeImpl.this.propertyStr = _properties.toString();

				if (function == EnumDSSXMLFunction.DssXmlFunctionRank && propertyStr != null && propertyStr.length() > 0) {
					// Set the function type of the parent operator
					WebOperatorNodeImpl op = (WebOperatorNodeImpl) WebOperatorNodeImpl.this.getParent();
					String flg = (String) props.get("5");
					if (flg != null && "0".equals(flg)) {
						op.setFunctionType(3);
					} else {
						op.setFunctionType(2);
					}
				}
			}
		}
	}

	/**
	 * Recreates the function type and the MRP function from the properties of
	 * the operator child.
	 */
	void validateShortXML() throws SAXSupportException {
		// Only expression type 10 is rebuilt here. The function type and MRP function are derived
		// from the properties of the first operator child whose function is 23.
		if (getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual) {
			// The loop stops at the first match, so later Rank children are ignored. An index 5
			// that is missing counts as not 0 and gives function type 2.
			String flag = null;
			WebOperatorNodeImpl op = null;

			int numOfChildren = this.getChildCount();
			for (int j = 0; j < numOfChildren; j++) {
				WebNode wn = this.getChild(j);
				boolean found = false;
				if (wn instanceof WebOperatorNodeImpl) {
					WebOperatorNodeImpl optemp = (WebOperatorNodeImpl) wn;
					if (optemp.function == EnumDSSXMLFunction.DssXmlFunctionRank) {
						op = optemp;
						found = true;
					}
				}
				if (found == true) {
					break;
				}
			}

			if (op != null) {
				flag = op.getProp("5");
				String exprFlag = op.getProp("4");
				if ("0".equals(flag)) {
					setFunctionType(3);
				} else {
					setFunctionType(2);
				}
				// The mapping from function and index 4 to mrpFunction matches
				// setMRPFunctionInParsing, except that index 4 comes from the found Rank child
				// rather than the last operator child. For example, LessEqual with index 4 equal
				// to 0 gives Top.
				switch (function) {
				case EnumDSSXMLFunction.DssXmlFunctionEquals:
				case EnumDSSXMLFunction.DssXmlFunctionEqualEnhanced:
					if (exprFlag == null || "-1".equals(exprFlag)) {
						this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionEquals);
					} else if ("0".equals(exprFlag)) {
						this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionEqualsDescending);
					}
					break;
				case EnumDSSXMLFunction.DssXmlFunctionNotEqual:
				case EnumDSSXMLFunction.DssXmlFunctionNotEqualEnhanced:
					if (exprFlag == null || "-1".equals(exprFlag)) {
						this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionDifferentFrom);
					} else if ("0".equals(exprFlag)) {
						this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionDifferentFromDescending);
					}
					break;
				case EnumDSSXMLFunction.DssXmlFunctionGreater:
					if (exprFlag != null) {
						if ("0".equals(exprFlag)) {
							this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionExcludeTop);
						} else if ("-1".equals(exprFlag)) {
							this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionExcludeBottom);
						}
					}
					break;
				case EnumDSSXMLFunction.DssXmlFunctionLess:
					if (exprFlag != null) {
						if ("0".equals(exprFlag)) {
							this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionLessDescending);
						} else if ("-1".equals(exprFlag)) {
							this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionLessAscending);
						}
					}
					break;
				case EnumDSSXMLFunction.DssXmlFunctionGreaterEqual:
				case EnumDSSXMLFunction.DssXmlFunctionGreaterEqualEnhanced:
					if (exprFlag != null) {
						if ("0".equals(exprFlag)) {
							this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionGreaterEqualDescending);
						} else if ("-1".equals(exprFlag)) {
							this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionGreaterEqualAscending);
						}
					}
					break;
				case EnumDSSXMLFunction.DssXmlFunctionLessEqual:
				case EnumDSSXMLFunction.DssXmlFunctionLessEqualEnhanced:
					if (exprFlag != null) {
						if ("0".equals(exprFlag)) {
							this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionTop);
						} else if ("-1".equals(exprFlag)) {
							this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBottom);
						}
					}
					break;
				case EnumDSSXMLFunction.DssXmlFunctionBetween:
				case EnumDSSXMLFunction.DssXmlFunctionBetweenEnhanced:
					if (exprFlag == null || "-1".equals(exprFlag)) {
						this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBetween);
					} else if ("0".equals(exprFlag)) {
						this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBetweenDescending);
					}
					break;
				case EnumDSSXMLFunction.DssXmlFunctionIn:
					if (exprFlag != null) {
						if ("0".equals(exprFlag)) {
							this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionInDescending);
						} else if ("-1".equals(exprFlag)) {
							this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionInAscending);
						}
					}
					break;
				case EnumDSSXMLFunction.DssXmlFunctionBanding:
					this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBanding);
					break;
				case EnumDSSXMLFunction.DssXmlFunctionBandingC:
					this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBandingC);
					break;
				case EnumDSSXMLFunction.DssXmlFunctionBandingP:
					this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBandingP);
					break;
				case EnumDSSXMLFunction.DssXmlFunctionNotBetween:
				case EnumDSSXMLFunction.DssXmlFunctionNotBetweenEnhanced:
					if (exprFlag == null || "-1".equals(exprFlag)) {
						this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionNotBetween);
					} else if ("0".equals(exprFlag)) {
						this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionNotBetweenDescending);
					}
					break;
				case EnumDSSXMLFunction.DssXmlFunctionNotIn:
					if (exprFlag != null) {
						if ("0".equals(exprFlag)) {
							this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionNotInDescending);
						} else if ("-1".equals(exprFlag)) {
							this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionNotInAscending);
						}
					}
					break;
				case EnumDSSXMLFunction.DssXmlFunctionBandingM:
					this.setMRPFunction(EnumWebMRPFunction.WebMRPFunctionBandingM);
					break;
				default:
					// Do nothing
					break;
				}
			}
		}
	}

	/**
	 * This method builds type specific short XML information for
	 * WebOperatorNode in the passed in WebXMLBuilder.
	 * 
	 * @param xml
	 */
	void buildTypeSpecificShortXML(WebXMLBuilder xml) {
		// function type is not output in short xml
		super.buildTypeSpecificShortXML(xml);

		// Same body as the long form after the inherited short XML. fnt is the plain function, and
		// validateShortXML later recovers the function type and MRP value from the child
		// properties.
		xml.addChild("op").addAttribute("fnt", function);
		if (flag > 0) {
			xml.addAttribute("fg", flag);
		}

		if (applyOrder > 0) {
			xml.addAttribute("apply_order", applyOrder);
		}
		xml.closeElement();
		if (propertyStr != null && propertyStr.length() > 0) {
			xml.addChild("prs").addRawXML(propertyStr).closeElement();
		}
	}

	protected int[] getTypesAllowed() {
		// Builds a new array on each call.
		return new int[] { 4, 2, 3 };
	}
}
