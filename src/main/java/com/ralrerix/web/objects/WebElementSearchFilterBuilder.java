package com.ralrerix.web.objects;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.NumberParser;
import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * This class is responsible for parsing an element search string and building the WebExpression of
 * the filter into which the parse result is put.
 */
public class WebElementSearchFilterBuilder
{
	// Class name for logging
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebElementSearchFilterBuilder";

	// Parser's node type
	private final static int OP = 1, ATOM = 2;
	// If root node of the given filter has a function other than AND
	// then the existing filter will be placed as argument to the new AND node
	private final static int EXPR_TYPE = EnumDSSXMLExpressionType.DssXmlFilterBranchQual, ROOT_FUNC = EnumDSSXMLFunction.DssXmlFunctionAnd;

	/**
	 * Used only as the enclosing instance for the inner parser and node classes.
	 */
	static WebElementSearchFilterBuilder _builder = new WebElementSearchFilterBuilder();

	/**
	 * Helper method to add quick search pattern filter to an element source.
	 * 
	 * @param rootNode The search filter will be added under this root node.
	 * @param attribute The search attribute.
	 * @param searchString The quick search pattern text.
	 * @param exact If or not matching the element name with the pattern text. If it is false, the matching
	 *        uses infix semantic.
	 * @param locale Locale. Necessary for parse date operand.
	 * 
	 * @throws WebObjectsException If the search operand does not match the data type of the search forms.
	 * @throws ParserException The search string has syntax errors.
	 * @throws IllegalArgumentException If the search attribute or the locale is null.
	 * @throws NullPointerException If the search string is null.
	 */
	public static void addElementSearchPatternFilter(WebOperatorNode rootNode, WebAttribute attribute,
			String searchString, boolean exact, Locale locale) throws WebObjectsException,
			ParserException
	{
		checkNullObject(attribute, "Null attribute");
		addElementSearchPatternFilter(rootNode, attribute.getElementSource().getFilter().getExpression(), attribute,
				searchString, exact, locale);
	}

	/**
	 * Helper method to add quick search pattern filter to an element source.
	 * 
	 * @param rootNode The search filter will be added under this root node.
	 * @param expression The WebExpression that owns the given root.
	 * @param attribute The search attribute.
	 * @param searchString The quick search pattern text.
	 * @param exact If or not matching the element name with the pattern text. If it is false, the matching
	 *        uses infix semantic.
	 * @param locale Locale. Necessary for parse date operand.
	 * 
	 * @throws WebObjectsException If the search operand does not match the data type of the search forms,
	 *             or if the given root parameter does not belong to the specified expression.
	 * @throws ParserException The search string has syntax errors.
	 * @throws IllegalArgumentException If the specified WebExpression/WebAttribute/Locale is null.
	 * @throws NullPointerException If the search string is null.
	 */
	public static void addElementSearchPatternFilter(WebOperatorNode rootNode, WebExpression expression,
			WebAttribute attribute, String searchString, boolean exact, Locale locale) throws WebObjectsException,
			ParserException
	{
		addElementSearchPatternFilter(rootNode, expression, attribute, null, searchString, exact, locale, true);
	}

	/**
	 * Helper method to add quick search pattern filter to an element source.
	 * 
	 * @param rootNode The search filter will be added under this root node.
	 * @param expression The WebExpression that owns the given root.
	 * @param attribute The search attribute.
	 * @param forms The forms to search on. If null or empty, the browse forms of the attribute are used.
	 * @param searchString The quick search pattern text.
	 * @param exact If or not matching the element name with the pattern text. If it is false, the matching
	 *        uses infix semantic.
	 * @param locale Locale. Necessary for parse date operand.
	 * 
	 * @throws WebObjectsException If the search operand does not match the data type of the search forms,
	 *             or if the given root parameter does not belong to the specified expression.
	 * @throws ParserException The search string has syntax errors.
	 * @throws IllegalArgumentException If the specified WebExpression/WebAttribute/Locale is null.
	 * @throws NullPointerException If the search string is null.
	 */
	public static void addElementSearchPatternFilter(WebOperatorNode rootNode, WebExpression expression,
			WebAttribute attribute, WebAttributeForms forms, String searchString, boolean exact, Locale locale)
			throws WebObjectsException, ParserException
	{
		addElementSearchPatternFilter(rootNode, expression, attribute, forms, searchString, exact, locale, true);
	}

	/**
	 * Helper method to add quick search pattern filter to an element source.
	 * 
	 * @param rootNode The search filter will be added under this root node.
	 * @param expression The WebExpression that owns the given root.
	 * @param attribute The search attribute.
	 * @param forms The forms to search on. If null or empty, the browse forms of the attribute are used.
	 * @param searchString The quick search pattern text.
	 * @param exact If or not matching the element name with the pattern text. If it is false, the matching
	 *        uses infix semantic.
	 * @param locale Locale. Necessary for parse date operand.
	 * @param filterExt Whether to make sure the attribute has its details (attribute forms) loaded.
	 * 
	 * @throws WebObjectsException If the search operand does not match the data type of the search forms,
	 *             or if the given root parameter does not belong to the specified expression.
	 * @throws ParserException The search string has syntax errors.
	 * @throws IllegalArgumentException If the specified WebExpression/WebAttribute/Locale is null.
	 * @throws NullPointerException If the search string is null.
	 */
	public static void addElementSearchPatternFilter(WebOperatorNode rootNode, WebExpression expression,
			WebAttribute attribute, WebAttributeForms forms, String searchString, boolean exact, Locale locale,
			boolean filterExt) throws WebObjectsException, ParserException
	{
		checkNullObject(expression, "Null WebExpression");
		checkNullObject(attribute, "Null WebAttribute");
		checkNullObject(locale, "Null Locale");

		// Parse the search string
		Node root = parse(searchString);
		// Null results only when normalization leaves no tokens, such as blank input or operators
		// only. The expression is then left untouched.
		if (root == null)
			return; // Empty search string, return without do anything

		if (filterExt)
		{
			// Make sure the attribute has attribute forms, to be able to construct the
			// filter expression
			ensureAttributeDetails(attribute);
		}
		// Check for root node's function
		rootNode = ensureRootNode(expression, rootNode, locale);

		// The child count is recorded before building, so a failed build removes the one subtree
		// that was appended. Only the last child is removed, which covers the single top level
		// node that buildFilterExpression adds.
		int children = rootNode.getChildCount();
		try
		{
			// Build expression
			buildFilterExpression(rootNode, expression, attribute, forms, root, exact, locale);
		}
		catch (WebObjectsException e)
		{
			// Removes the last added child of current root if the operation was not successful
			if (rootNode.getChildCount() > children)
				rootNode.removeChild(rootNode.getLastChild());
			throw e;
		}
	}

	/**
	 * Ensure the attribute is initialized with details, i.e. attribute forms. If the attribute is not,
	 * call WebAttribute.addDetails(true) to initialize it.
	 */
	private static void ensureAttributeDetails(WebAttribute attribute) throws WebObjectsException
	{
		if (!attribute.hasDetails())
		{
			// Add the details with a block count of 0, then restore the original block count
			WebElementSource elemSrc = attribute.getElementSource();
			int blockCount = elemSrc.getBlockCount();
			// The block count is set to 0 while details are loaded and then restored. The element
			// source's paging setting is left as the caller had it.
			elemSrc.setBlockCount(0);
			attribute.addDetails(true);
			elemSrc.setBlockCount(blockCount); // Restore the origin block count
		}
	}

	/**
	 * Ensures the root node is suitable to have search filter added to it. If the given root is null,
	 * the root node of the expression is used. If that root function is other than AND, then the root
	 * expression is put into new AND node.
	 */
	private static WebOperatorNode ensureRootNode(WebExpression expression, WebOperatorNode rootNode, Locale locale)
			throws WebObjectsException
	{
		if (rootNode != null)
		{
			try
			{
				// Make sure the given rootNode is of this expression
				if (expression.findNode(rootNode.getKey()) != rootNode)
				{
					WebObjectsException e = new WebObjectsException("The root node does not belong"
							+ " to the WebExpression");
					Log.logger.logp(Level.SEVERE, CLASSNAME, "ensureRootNode", "EXCEPTION", e);
					throw e;
				}
			}
			catch (IllegalArgumentException e)
			{
				throw new WebObjectsException(e);
			}
			return rootNode;
		}

		// Use the root node of the expression
		WebOperatorNode root = (WebOperatorNode) expression.getRootNode();
		if (expression.getSubExpressionCount() > 0)
		{
			// An existing filter whose root is not already an AND of this expression type is moved
			// under a new AND root. The search conditions are then ANDed with it instead of
			// replacing or altering its logic.
			if (root.getExpressionType() != EXPR_TYPE || root.getFunction() != ROOT_FUNC)
			{
				expression.clear();
				WebNode newRootFirstChild = expression.importNode(root);
				root = (WebOperatorNode) expression.getRootNode();
				root.appendChild(newRootFirstChild);
			}
		}
		// The root is forced to an AND of this type even when there are no sub expressions, so
		// that later children are combined with AND.
		root.setExpressionType(EXPR_TYPE);
		root.setFunction(ROOT_FUNC);
		return root;
	}

	private static void buildFilterExpression(WebOperatorNode parent, WebExpression expression,
			WebAttribute attribute, WebAttributeForms forms, Node node, boolean exact, Locale locale)
			throws WebObjectsException
	{
		// Branch node: AND, OR at the same level
		// Extract the specified operator
		if (node.getNodeType() == OP)
		{
			// If the node's function uses only one operand, e.g. >, <, then build the filter expression
			// with one operand
			if (specialTreat(((OperatorNode) node).function))
			{
				// A range operator node always has exactly one child, its operand, because unary()
				// appends a single prim(). This cast relies on that.
				buildExpressionOneOperand(parent, expression, attribute, forms, (OperatorNode) node,
						(OperandNode) node.getChild(0), exact, locale);
			}
			else
			{
				// Build the sub tree
				WebOperatorNode op = expression.createOperatorNode(EXPR_TYPE, ((OperatorNode) node).function, parent);
				for (int i = 0; i < node.getNumChildren(); i++)
					buildFilterExpression(op, expression, attribute, forms, node.getChild(i), exact, locale);
			}
		}
		else
		{
			// The sub tree is not a branch node. Either it is answer from recursive call
			// or
			// it is the only node, i.e. the root node
			buildExpressionOneOperand(parent, expression, attribute, forms, null, (OperandNode) node, exact, locale);
		}
	}

	/**
	 * Build a single expression. For example: {@code Description = "some description"}.
	 */
	private static void buildExpressionOneOperand(WebOperatorNode parent, WebExpression expression,
			WebAttribute attribute, WebAttributeForms forms, OperatorNode operatorNode, OperandNode operandNode,
			boolean exact, Locale locale) throws WebObjectsException
	{
		final String METHOD = "buildExpressionOneOperand";
		/*
		 * For each search form of the attribute, build a filter expression. If there are more than one search
		 * forms, these expressions will be bound together with an OR operator.
		 */
		WebAttributeForms searchForms = forms;
		if (searchForms == null || searchForms.size() == 0)
			searchForms = attribute.getBrowseForms();

		validate(searchForms, operandNode, locale);

		// With more than one search form, the per-form conditions are grouped under an OR node
		// (function 20), so a match on any form passes. A single form attaches directly to the
		// parent.
		if (searchForms.size() > 1)
			parent = expression.createOperatorNode(EXPR_TYPE, EnumDSSXMLFunction.DssXmlFunctionOr, parent);

		for (int i = 0; i < searchForms.size(); i++)
		{
			WebAttributeForm searchForm = searchForms.get(i);
			/*
			 * As long as the search string is not on any attribute form, use any search form for element
			 * search. Otherwise, the search will be done only on the name specified attribute form (as long
			 * as the search form is belong to this search attribute)
			 */
			if (operandNode.isForm && !(searchForm.getUseName().equals(operandNode.form)))
				continue;

			int dt = searchForm.getBaseAttributeFormDataType();
			switch (dt)
			{
				case EnumDSSXMLDataType.DssXmlDataTypeChar: // String form
					WebOperatorNode formOp;
					String opand = operandNode.operand;
					int expType = EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual;
					int function;
					if (operatorNode != null)
						function = operatorNode.function;
					else
						function = operandNode.isLiteral && opand.indexOf('*') < 0 ? EnumDSSXMLFunction.DssXmlFunctionEquals : EnumDSSXMLFunction.DssXmlFunctionLike;
					// This wrapping also applies to an explicit range operator. Only function 18
					// gets the implicit wildcards.
					if (function == EnumDSSXMLFunction.DssXmlFunctionLike && opand.indexOf('*') < 0)
						opand = '*' + opand + '*';
					// Build expression on this attribute form
					formOp = expression.createOperatorNode(expType, function, parent);
					if (!exact)
					{
						// Form and constant are each wrapped in an operator node; '*' wildcards
						// in the constant are replaced with '%'
						WebOperatorNode strOp = expression.createOperatorNode(expType, EnumDSSXMLFunction.DssXmlFunctionUcase, formOp);
						expression.createFormShortcutNode(attribute, searchForm, strOp);
						WebOperatorNode strOp2 = expression.createOperatorNode(expType, EnumDSSXMLFunction.DssXmlFunctionUcase, formOp);
						expression.createConstantNode(replaceWildCardsWithPercentage(opand), dt, strOp2);
					}
					else
					{
						expression.createFormShortcutNode(attribute, searchForm, formOp);
						expression.createConstantNode(opand, dt, formOp);
					}
					break;
				case EnumDSSXMLDataType.DssXmlDataTypeReal:
				case EnumDSSXMLDataType.DssXmlDataTypeInt64:
					if (operandNode.isNumerical(locale))
					{
						// For numerical attribute, then directly forge the expression
						// [form] relation operand
						formOp = expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual, operatorNode == null ? EnumDSSXMLFunction.DssXmlFunctionEquals : operatorNode.function,
								parent);
						expression.createFormShortcutNode(attribute, searchForm, formOp);
						expression.createConstantNode(operandNode.operand, dt, formOp);
					}
					break;
				case EnumDSSXMLDataType.DssXmlDataTypeDate:
				case EnumDSSXMLDataType.DssXmlDataTypeTime:
				case EnumDSSXMLDataType.DssXmlDataTypeTimeStamp: // Date and time forms
					if (operandNode.isDate(locale))
					{
						formOp = expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual, operatorNode == null ? EnumDSSXMLFunction.DssXmlFunctionEquals : operatorNode.function,
								parent);
						expression.createFormShortcutNode(attribute, searchForm, formOp);
						expression.createTimeNode(operandNode.operand, formOp).setDataType(dt);
					}
					break;
				case EnumDSSXMLDataType.DssXmlDataTypeBigDecimal: // Big decimal form
					if (operandNode.isBigDecimal(locale))
					{
						formOp = expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual, operatorNode == null ? EnumDSSXMLFunction.DssXmlFunctionEquals : operatorNode.function,
								parent);
						expression.createFormShortcutNode(attribute, searchForm, formOp);
						expression.createBigDecimalNode(operandNode.getBigDecimalStr(), formOp);
					}
					break;
				default:
					// Un-recognized type, ignore it
					Log.logger.logp(Level.WARNING, CLASSNAME, METHOD, "Unknown attrribute form data type, "
							+ "skip building filter");
					break;
			}
		}
	}

	/**
	 * Replaces each '*' wildcard with '%'. A doubled "**" stands for a single literal '*'.
	 */
	private static String replaceWildCardsWithPercentage(String incomingData)
	{
		if (incomingData == null) return null;
		if (incomingData.indexOf('*') < 0)
			return incomingData;
		int len = incomingData.length();
		StringBuilder sb = new StringBuilder(incomingData.length());
		for (int i = 0; i < len; ++i)
		{
			char ch1 = incomingData.charAt(i);
			if (ch1 == '*')
			{
				// Two stars in a row stand for one literal '*'. For example, "a**b*" becomes
				// "a*b%". A single '*' at the end still becomes '%', because the bounds check
				// comes first.
				if (i + 1 < len && incomingData.charAt(i + 1) == '*')
				{
					sb.append('*');
					i++;
				}
				else
				{
					sb.append('%');
				}
			}
			else
			{
				sb.append(ch1);
			}
		}

		return sb.toString();
	}


	/**
	 * Performs minimum data type validation based on the search form and given operand.
	 */
	private static void validate(WebAttributeForms searchForms, OperandNode operandNode, Locale locale)
			throws WebObjectsException
	{
		if (searchForms == null)
			return; // Nothing to do
		boolean valid = false;
		int errMsgResID = 0;
		for (int i = 0; i < searchForms.size(); i++)
		{
			WebAttributeForm searchForm = searchForms.get(i);
			/*
			 * As long as the search string is not on any attribute form, use any search form for element
			 * search. Otherwise, the search will be done only on the name specified attribute form (as long
			 * as the search form is belong to this search attribute)
			 */
			if (operandNode.isForm && !(searchForm.getUseName().equals(operandNode.form)))
				continue;

			switch (searchForm.getBaseAttributeFormDataType())
			{
				case EnumDSSXMLDataType.DssXmlDataTypeChar:
					valid = true;
					break;
				case EnumDSSXMLDataType.DssXmlDataTypeReal:
					valid = operandNode.isNumerical(locale);
					errMsgResID = -2147205034;
					break;
				case EnumDSSXMLDataType.DssXmlDataTypeBigDecimal:
					valid = operandNode.isBigDecimal(locale);
					errMsgResID = -2147205034;
					break;
				case EnumDSSXMLDataType.DssXmlDataTypeDate:
				case EnumDSSXMLDataType.DssXmlDataTypeTime:
				case EnumDSSXMLDataType.DssXmlDataTypeTimeStamp:
					valid = operandNode.isDate(locale);
					errMsgResID = -2147205027;
					break;
			}
			// The operand is valid if any eligible form accepts it. A string form always does, so
			// for a mix of string and number forms no error is raised. errMsgResID keeps the code
			// of the last non-string form checked.
			if (valid)
				break;
		}

		// When every eligible form has an unrecognized type, or none matches the form name,
		// errMsgResID stays 0 and no exception is thrown.
		if (!valid && errMsgResID != 0)
		{
			String errMsg = ErrorMsgLib.getAndFormatString(locale, errMsgResID);
			WebObjectsException e = new WebObjectsException(errMsg, errMsgResID);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "validate", "EXCEPTION", e);
			throw e;
		}
	}

	/**
	 * Returns a boolean indicate if the specified function requires only one operand.
	 */
	private static boolean specialTreat(int function)
	{
		// Range functions: >, >=, <, <=
		return (function == EnumDSSXMLFunction.DssXmlFunctionGreater
				|| function == EnumDSSXMLFunction.DssXmlFunctionGreaterEqual
				|| function == EnumDSSXMLFunction.DssXmlFunctionLess || function == EnumDSSXMLFunction.DssXmlFunctionLessEqual);
	}

	/**
	 * Helper method to check a given object reference and throws exception if it is null.
	 */
	private static void checkNullObject(Object object, String msg) throws IllegalArgumentException
	{
		if (object == null)
		{
			IllegalArgumentException e = new IllegalArgumentException(msg);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "checkNullObject", "EXCEPTION", e);
			throw e;
		}
	}

	/**
	 * Parses a search string and returns a parse tree Node which is the root of the tree.
	 */
	static Node parse(String searchString) throws ParserException
	{
		// The parser is an inner class, so it needs an enclosing instance. The shared _builder
		// provides it, while every parse creates a fresh parser with its own token state.
		return _builder.new SearchStringParser().parse(searchString);
	}

	// Only the internal instance is created
	private WebElementSearchFilterBuilder()
	{

	}

	class SearchStringParser
	{
		private static final String CLASSNAME = "com.ralrerix.web.objects.WebElementSearchFilterBuilder$SearchStringParser";
		private static final boolean DEBUG = false;
		private static final String OP_AND = "AND";
		private static final String OP_COMMA = ",";
		private static final String OP_AMPERSAND = "&";
		private static final String OP_OR = "OR";
		private static final String OP_GREATER = ">";
		private static final String OP_LESS = "<";
		private static final String OP_GREATER_EQUAL = ">=";
		private static final String OP_LESS_EQUAL = "<=";
		private static final String OP_MINUS = "-";
		private static final String OP_NOT = "NOT";

		private String[] tokens;
		private int index;
		// How consecutive operands are joined
		private final static int TREAT_WHITESPACE_AS_OR = 1;
		private final static int TREAT_WHITESPACE_AS_AND = 2;
		private int whitespaceTreatment = TREAT_WHITESPACE_AS_OR;

		/**
		 * Parses a quick search string into a parse tree which will be used in building the filter
		 * expression.
		 * 
		 * @param searchString The search string
		 * @return The parse tree root node, or null if there are no tokens
		 * @throws NullPointerException If the search string is null
		 */
		Node parse(String searchString) throws ParserException
		{
			if (searchString == null)
			{
				NullPointerException e = new NullPointerException("Null search string");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "parse", "EXCEPTION", e);
				throw e;
			}
			init(); // perform initialization

			return semantize(normalize(tokenize(searchString)));
		}

		/**
		 * Perform startup initialization. Reads the whitespace treatment from the FilterValidation properties.
		 */
		void init()
		{
			try
			{
				String propName = "FilterValidation";
				Properties props = PropertiesCache.getProperties(propName);
				if (props != null)
				{
					propName = "elementSearchBehavior";
					String propValue = props.getProperty(propName);
					if (propValue != null)
						whitespaceTreatment = Integer.parseInt(propValue);
				}
			}
			catch (Exception e)
			{
				// Ignore
				Log.logger.logp(Level.WARNING, CLASSNAME, "init", "EXCEPTION", e);
			}
		}

		/**
		 * Tokenize the search string. The returned array consists the following tokens:
		 * <ul>
		 * <li>Element name which can be an entire element name quoted or
		 * <ul>
		 * <li>Continuous text (with or without wild cards)
		 * <li>Multiple texts (with or without wild cards) quoted by '"'
		 * </ul>
		 * <li>Form name with optional form value. Form names can also be quoted.
		 * <li>Logical operators: '&', ',', '-'
		 * </ul>
		 * 
		 * @param search Search string
		 * @return An array of tokens
		 */
		String[] tokenize(String search)
		{
			// When a new token is tokenized, its init/ending positions are remembered in i,k. flag indicate if in
			// quote. formFlag indicates if in form.
			int i = 0;
			boolean flag = false, formFlag = false;
			ArrayList tokensList = new ArrayList();
			char c;
			for (int k = 0; k < search.length(); ++k)
			{
				c = search.charAt(k);
				if (c == '"') // quote
				{
					if (flag) // process end quote
					{
						flag = false;
						tokensList.add(search.substring(i, k + 1)); // add it to token list
						i = k + 1; // remember the new token beginning position
					}
					else
					{
						// possible the beginning of a quoted operand/value
						// Now check if we are dealing with a form name like x:"value", we don't breakup the
						// [(form)]: part
						flag = true;
						// A quote right after "[name]:" continues the same token, so a quoted form
						// value such as [Desc]:"a b" stays together with its form name and is not
						// split at the quote.
						formFlag = ((k > 2) && (search.charAt(i) == '[') && (search.charAt(k - 2) == ']') && (search.charAt(k - 1) == ':'));
						if (!formFlag)
						{
							if (i < k)
								tokensList.add(search.substring(i, k));
							i = k;
						}
					}
					continue;
				}

				if (flag) // in quote
					continue;

				switch (c)
				{
					case ' ': // white space, end of a raw operand
						if (i < k)
							tokensList.add(search.substring(i, k));
						i = k + 1; // update the new position
						break;
					case '&':
					case ',':
					case '-':
						// '-' is an operator only after a white space
						if ((c == '-' && (k < 1 || search.charAt(k - 1) != ' ')))
							break;

						// Other chars, add a previous token if any
						if (i < k)
							tokensList.add(search.substring(i, k));
						tokensList.add(String.valueOf(c));

						i = k + 1;
						break;
					case '[':
						if (i < k)
						{
							String s = search.substring(i, k);
							// A pending range operator typed without a space before a form name,
							// as in ">[Id]:5", is emitted as its own token so that the form name
							// starts a fresh token at '['.
							if (isRangeOperator(s))
							{
								tokensList.add(s);
								i = k;
							}
						}
						if (i == k)
						{
							int index = search.indexOf("]:", k);
							if (index > 0)
							{
								boolean hasEndQuote = false;
								for (int l = k + 1; l < index; l++)
									if (search.charAt(l) == '"')
									{
										hasEndQuote = true;
										break;
									}
								// Without a quote inside the brackets and with a value right after ':',
								// skip past "]:" so the form name and its value stay in one token
								if (!hasEndQuote && search.length() > index + 2)
								{
									// Jumping k to the ':' makes the loop resume right after "]:",
									// so spaces or operator characters inside the bracketed form
									// name do not end the token. When ',', '&', '-' or a space
									// follows the ':', the value is empty and normal splitting
									// goes on.
									if (search.charAt(index + 2) != ' '
											&& search.charAt(index + 2) != ','
											&& search.charAt(index + 2) != '&'
											&& search.charAt(index + 2) != '-')

										k = index + 1;
								}
							}
						}
						break;
				}
			}

			if (i < search.length())
				tokensList.add(search.substring(i));

			String[] results = new String[tokensList.size()];
			tokensList.toArray(results);
			return results;
		}

		/**
		 * Normalize the tokens into canonic representation:
		 * <ul>
		 * <li>Only AND, OR, NOT, range operators and operands. No other logic operation symbols.
		 * <li>XX - Y ==> XX AND NOT Y
		 * <li>Leading AND, OR and trailing operators are removed
		 * </ul>
		 * 
		 * @param rawTokens Raw tokens from {@link #tokenize(String)}
		 * @return Normalized tokens
		 */
		String[] normalize(String[] rawTokens)
		{
			// Normalized token list
			ArrayList list = new ArrayList(rawTokens.length * 3 / 2 + 1);

			// Loop var
			int i = 0;

			// Find the leading operators
			while (i < rawTokens.length)
			{
				if (isAndOperator(rawTokens[i]) || isOrOperator(rawTokens[i]))
					++i;
				else
					break;
			}

			// Find the trailing operators
			int j = rawTokens.length - 1;
			// The trailing scan strips every operator type, including NOT and the range operators,
			// while the leading scan strips only AND and OR. A leading NOT or '-' therefore
			// survives.
			while (j >= 0)
			{
				if (isOperator(rawTokens[j]))
					--j;
				else
					break;
			}

			// Normalize
			for (int k = i; k <= j; k++)
			{
				String tok = rawTokens[k].intern();

				if (OP_MINUS.equals(tok))
				{
					// '-' becomes NOT, and AND NOT when it is not the first kept token. For
					// example, "a -b" normalizes to a AND NOT b, while a leading "-b" gives NOT b.
					if (k != i)
						list.add(OP_AND);
					list.add(OP_NOT);
				}
				else if (OP_NOT.equals(tok))
					list.add(OP_NOT);
				else if (OP_AMPERSAND.equals(tok) || OP_AND.equals(tok))
					list.add(OP_AND);
				else if (OP_COMMA.equals(tok) || OP_OR.equals(tok))
					list.add(OP_OR);
				else
				{
					// treat consecutive operands as AND or OR operator
					if (list.size() > 0 && !isOperator((String) list.get(list.size() - 1)))
						list.add(this.whitespaceTreatment == TREAT_WHITESPACE_AS_AND ? OP_AND : OP_OR);

					// Split a leading range operator from its operand, e.g. ">5" into ">" and "5"
					if (tok.length() >= 2 && (tok.charAt(0) == '>' || tok.charAt(0) == '<'))
					{
						// Splitting a range operator off its operand: ">5" gives ">" and "5",
						// "<=7" gives "<=" and "7". A bare ">=" is kept whole, and a bare ">"
						// cannot reach here because the length check needs at least two
						// characters.
						if (tok.charAt(1) != '=')
						{
							list.add(tok.substring(0, 1));
							list.add(tok.substring(1));
						}
						else if (tok.length() > 2)
						{
							list.add(tok.substring(0, 2));
							list.add(tok.substring(2));
						}
						else
							list.add(tok);
					}
					else
					{
						list.add(tok);
					}
				}
			}

			// Copy result to String[]
			String[] results = new String[list.size()];
			list.toArray(results);
			return results;
		}

		private boolean isAndOperator(String token)
		{
			return token.equals(OP_AND) || token.equals(OP_AMPERSAND);
		}

		private boolean isOrOperator(String token)
		{
			return token.equals(OP_OR) || token.equals(OP_COMMA);
		}

		private boolean isOperator(String token)
		{
			String tok = token.intern();
			return (OP_NOT.equals(tok) || OP_MINUS.equals(tok) || OP_AND.equals(tok) || OP_AMPERSAND.equals(tok)
					|| OP_OR.equals(tok) || OP_COMMA.equals(tok) || OP_GREATER.equals(tok) || OP_LESS.equals(tok)
					|| OP_GREATER_EQUAL.equals(tok) || OP_LESS_EQUAL.equals(tok));
		}

		/**
		 * Semanticize and construct a parse tree.
		 * <p>
		 * <b>IMPORTANT: Assuming the give tokens are normalized: '&', ',', '-' are already replaced with
		 * 'AND', 'OR', 'NOT'. See {@link #normalize(String[])}</b>
		 */
		Node semantize(String[] tokens) throws ParserException
		{
			if (tokens.length == 0)
				return null;

			this.tokens = tokens;
			this.index = 0;
			Node root = expr();
			if (DEBUG)
				dump(root);
			return root;
		}

		/**
		 * Parses terms joined by AND or OR from left to right. AND and OR cannot be mixed.
		 */
		private Node expr() throws ParserException
		{

			Node cur = term();
			int c = 1; // count

			while (index < tokens.length)
			{
				if (tokens[index].equals(OP_AND))
				{
					++c;
					// Passing the other operator as "unexpected" makes mixing AND and OR at the
					// same level a parse error, since there is no precedence and no grouping.
					cur = eatTerm(cur, OP_AND, OP_OR);
				}
				else if (tokens[index].equals(OP_OR))
				{
					++c;
					cur = eatTerm(cur, OP_OR, OP_AND);
				}
				else
				{
					// Expect only AND, OR here
					ParserException e = new ParserException("Unexpected token: {" + tokens[index] + "} at branch " + c,
							-2147205069);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "expr", "EXCEPTION", e);
					throw e;
				}
			}
			return cur;
		}

		/**
		 * Create the new parent node if necessary and eats up the terminal node.
		 * 
		 * @param cur Current expression
		 * @param op Operator
		 * @param unexpected Unexpected operator, if found in the given current expression, an exception is
		 *            thrown.
		 * @return The operator node which operates on cur and the newly eaten terminal
		 * @throws ParserException If AND and OR are mixed
		 */
		private Node eatTerm(Node cur, String op, String unexpected) throws ParserException
		{
			// Unexpected operator
			if (cur.getNodeValue().equals(unexpected))
			{
				ParserException e = new ParserException("AND and OR operator can not co-exist",
						-2147205069);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "eatTerm", "EXCEPTION", e);
				throw e;
			}

			// Create a new tree if necessary
			if (!cur.getNodeValue().equals(op))
			{
				// Create the new parent
				Node temp = cur;
				cur = eatToken();
				cur.appendChild(temp);
			}
			else
				++index;

			cur.appendChild(term());
			return cur;
		}

		/**
		 * Parses an optional NOT followed by a unary expression.
		 */
		private Node term() throws ParserException
		{
			Node cur = null;
			// index is never past the end here. expr() loops only while tokens remain, and
			// trailing operators are stripped during normalization, so an operator is always
			// followed by a token.
			if (tokens[index].equals(OP_NOT))
			{
				cur = eatToken();
				cur.appendChild(unary());
			}
			else
				cur = unary();
			return cur;
		}

		/**
		 * Parses an optional range operator followed by an operand.
		 */
		private Node unary() throws ParserException
		{
			Node cur = null;
			if (isRangeOperator(tokens[index]))
			{
				cur = eatToken();
				cur.appendChild(prim());
			}
			else
				cur = prim();
			return cur;
		}

		/**
		 * Simple helper to determine if a symbol is one of the range operator: >, <, <=, >=
		 * 
		 * @param token Token string
		 * @return True if the given token string is one of the range operator: >, <, <=, >=
		 */
		private boolean isRangeOperator(String token)
		{
			String tok = token.intern();
			return (OP_GREATER.equals(tok) || OP_LESS.equals(tok) || OP_GREATER_EQUAL.equals(tok) || OP_LESS_EQUAL
					.equals(tok));
		}

		/**
		 * Parses an operand.
		 */
		private Node prim() throws ParserException
		{
			if (isOperator(tokens[index]))
			{
				ParserException e = new ParserException("Expect an operand, but it is: " + tokens[index],
						-2147205069);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "prim", "EXCEPTION", e);
				throw e;
			}
			return eatToken();
		}

		/**
		 * Consumes the current token, advances the token stream position, forges a new node and returns it.
		 */
		private Node eatToken()
		{
			String t = tokens[index++];
			if (isOperator(t))
				return new OperatorNode(t);
			else
				// Operands
				return new OperandNode(t);
		}
	}

	// Debug helpers
	static void dump(Node root)
	{
		System.out.println("--- dump tree ---");
		System.out.println(root.getNodeValue());
		for (int i = 0; i < root.getNumChildren(); i++)
			dump(root.getChild(i), 1);

	}

	static void dump(Node root, int level)
	{
		for (int i = 0; i < level; i++)
			System.out.print("  ");
		System.out.println(root.getNodeValue());
		for (int i = 0; i < root.getNumChildren(); i++)
			dump(root.getChild(i), level + 1);
	}

	static void dump(String[] tokens)
	{
		System.out.println("--- dump tokens ---");
		for (int i = 0; i < tokens.length; i++)
			System.out.println(tokens[i]);
	}

	/**
	 * An exception thrown when the search string cannot be parsed.
	 */
	public static class ParserException extends MSTRCheckedException
	{
		ParserException(String msg, int id)
		{
			super(msg, id);
		}
	}

	/**
	 * Simple parse tree node representation
	 */
	class Node
	{

		/**
		 * Node type: Operator node
		 */
		final static int NODE_TYPE_OPERATOR = 1;
		/**
		 * Node type: Operand node
		 */
		final static int NODE_TYPE_OPERAND = 2;

		/**
		 * value can be operator's name, identifier name, or operand's value
		 */
		protected String value;
		/* Node type, operator or operand */
		private int type;
		/* Child nodes */
		private List children;

		private Node(String value, int type)
		{
			if (value == null)
				throw new NullPointerException("Null node value");
			this.value = value;
			this.type = type;
			children = new ArrayList();
		}

		String getNodeValue()
		{
			return value;
		}

		int getNodeType()
		{
			return type;
		}

		private void appendChild(Node child)
		{
			children.add(child);
		}

		/**
		 * Returns the child node at the specified index.
		 */
		Node getChild(int index)
		{
			return (Node) children.get(index);
		}

		int getNumChildren()
		{
			return children.size();
		}
	}

	/**
	 * Operator node, such as AND, OR, NOT, >, <
	 */
	class OperatorNode extends Node
	{
		private int function;

		private OperatorNode(String operator)
		{
			super(operator, OP);

			String op = operator.intern();
			// These function codes must match what buildFilterExpression and specialTreat test.
			// For example, AND is 19, the same as ROOT_FUNC, and 8 to 11 are the range operators.
			if ("AND".equals(op))
				function = EnumDSSXMLFunction.DssXmlFunctionAnd;
			else if ("OR".equals(op))
				function = EnumDSSXMLFunction.DssXmlFunctionOr;
			else if ("NOT".equals(op))
				function = EnumDSSXMLFunction.DssXmlFunctionNot;
			else if (">".equals(op))
				function = EnumDSSXMLFunction.DssXmlFunctionGreater;
			else if (">=".equals(op))
				function = EnumDSSXMLFunction.DssXmlFunctionGreaterEqual;
			else if ("<".equals(op))
				function = EnumDSSXMLFunction.DssXmlFunctionLess;
			else if ("<=".equals(op))
				function = EnumDSSXMLFunction.DssXmlFunctionLessEqual;
			else
				function = 0; // Unknown function
		}
	}

	/**
	 * Operand node is end point, such as a, *a, "value" or [form]:value
	 */
	class OperandNode extends Node
	{
		String form;
		String operand;
		boolean isForm, isLiteral;

		private OperandNode(String value)
		{
			super(value, ATOM);
			operand = value;
			// Calling charAt(0) requires a non-empty value. Tokens from tokenize are never empty,
			// but a form token like "[x]:" leaves an empty operand, so the quote check tests the
			// length first.
			if (operand.charAt(0) == '[')
			{
				int pos = operand.indexOf("]:");
				if (pos > 0)
				{
					isForm = true;
					form = operand.substring(1, pos);
					operand = operand.substring(pos + 2);
				}
			}

			if (operand.length() > 0 && operand.charAt(0) == '"')
			{
				// Remove quotes
				int len = operand.length();
				// An unterminated quote, such as "abc with no closing quote, keeps everything
				// after the opening quote. A lone '"' becomes an empty literal.
				if (len > 1 && operand.charAt(len - 1) == '"')
					len--;
				operand = operand.substring(1, len);
				isLiteral = true;
			}
		}

		/**
		 * Determine if the operand of this node is date type.
		 */
		boolean isDate(Locale locale)
		{
			try
			{
				FormatUtils.parseAnyDate(operand, locale);
				return true;
			}
			catch (ParseException e)
			{
				// Do nothing
			}

			return false;
		}

		/**
		 * Determine if the operand of this node is number type.
		 */
		boolean isNumerical(Locale locale)
		{
			return NumberParser.isNumber(operand, locale);
		}

		/**
		 * Determine if the operand of this node, without surrounding '#' signs, is a number.
		 */
		boolean isBigDecimal(Locale locale)
		{
			return NumberParser.isNumber(getBigDecimalStr(), locale);
		}

		String getBigDecimalStr()
		{
			// Both '#' signs are removed only when both are present. For example, "#12.5#" gives
			// "12.5". A single "#" is not taken for both ends, so it stays as it is.
			return hasBigDecimalSign() ? operand.substring(1, operand.length() - 1) : operand;
		}

		boolean hasBigDecimalSign()
		{
			return operand.length() > 1 && operand.startsWith("#") && operand.endsWith("#");
		}
	}
}
