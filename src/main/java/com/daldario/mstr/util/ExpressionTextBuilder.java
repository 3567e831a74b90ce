/*
 * Turns the XML expression tree of a metric definition into formula text by walking it depth-first
 * with an operand stack, as in postfix evaluation. Leaf elements (constants, metrics, facts,
 * attributes, attribute forms, prompts) push tokens. Each op element pops its operands and pushes
 * one SubExpressionNode holding the combined text and a priority that decides brackets. References
 * are resolved through the definition's in/oi table into server objects whose absolute paths
 * become the token text, and each resolved object is recorded in _objIds with its element. Call
 * run, then getResult; an unexpected element, type or function raises RuntimeException.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLObjectFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.jdom2.Document;
import org.jdom2.Element;

public class ExpressionTextBuilder {
	
	/**
	 * Priorities say how tightly a subexpression binds: 0 for leaves and most operators, -1 for +
	 * and -. An operand whose value is lower than the enclosing operator's gets brackets.
	 */
	private static final int GENERIC_EXPRESSION_PRIORITY = 0;
	private static final int EXPRESSION_PRIORITY_ADDITION = -1;
	private static final int EXPRESSION_PRIORITY_SUBSTRACTION = EXPRESSION_PRIORITY_ADDITION;
	

	/**
	 * Base of every stack entry: it keeps the XML element the entry came from and reports a
	 * priority. Among these token classes only SubExpressionNode overrides the default 0.
	 */
	protected static abstract class Token {
		private final Element _originator;
		Token(Element originator) {
			_originator = originator;
		}
		Element getOriginator() {
			return _originator;
		}
		public int getPriority() {
			return GENERIC_EXPRESSION_PRIORITY;
		}
		public abstract String toString();
	}
	/**
	 * Result of an operator: the rendered text plus the priority it was built with.
	 */
	private static class SubExpressionNode extends Token {
		private final String _text;
		private final int _priority;
		SubExpressionNode(Element originator, String text, int priority) {
			super(originator);
			_text = text;
			_priority = priority;
		}
		@Override
		public int getPriority() {
			return _priority;
		}
		public String toString() {
			return _text;
		}
	}
	/**
	 * Numeric constant; prints the Integer or Double chosen by runConstant.
	 */
	private static class ConstantToken extends Token {
		private final Object _value;
		ConstantToken(Element originator, Object value) {
			super(originator);
			_value = value;
		}
		public String toString() {
			return _value.toString();
		}
	}
	/**
	 * Text constant printed inside double quotes, with its content unchanged.
	 */
	private static class StringLiteral extends Token {
		private final String _value;
		StringLiteral(Element originator, String value) {
			super(originator);
			_value = value;
		}
		public String toString() {
			return '"' + _value + '"';
		}
	}
	/**
	 * Holds the attribute's absolute path without brackets; AttributeForm adds them.
	 */
	private static class AttributeToken extends Token {
		private final String _path;
		AttributeToken(Element originator, String path) {
			super(originator);
			_path = path;
		}
		public String toString() {
			return _path;
		}
	}
	private static class PromptToken extends Token {
		private final String _path;
		PromptToken(Element originator, String path) {
			super(originator);
			_path = path;
		}
		public String toString() {
			return _path;
		}
	}
	private static class MetricToken extends Token {
		private final String _path;
		MetricToken(Element originator, String path) {
			super(originator);
			_path = path;
		}
		public String toString() {
			return _path;
		}
	}
	private static class FactToken extends Token {
		private final String _path;
		FactToken(Element originator, String path) {
			super(originator);
			_path = path;
		}
		public String toString() {
			return _path;
		}
	}
	/**
	 * Prints as [attribute]@[form name]; e.g. attribute path A and form ID give [A]@[ID].
	 */
	private static class AttributeForm extends Token {
		private final WebObjectInfo _form;
		private final String _attribute;
		
		AttributeForm(Element originator, WebObjectInfo form, String attribute) {
			super(originator);
			_form = form;
			_attribute = attribute;
		}
		public String toString() {
			return "[" + _attribute + "]@[" + _form.getName() + "]";
		}
	}
	protected final MstrSession _session;
	private final Element _metricDef;
	private final Element _expressionNode;
	/**
	 * Operand stack shared by all run methods: leaves push, and operators pop their arguments and
	 * push one result.
	 */
	protected final Stack<Token> _operands;
	/**
	 * Pairs a resolved object's id with the element that referenced it.
	 */
	protected static class ObjReference {
		final String id;
		final Element originator;
		ObjReference(WebObjectInfo obj, Element originator) {
			id = obj.getID();
			this.originator = originator;
		}
	}
	/**
	 * Every object resolved during the walk, in visit order; an object referenced twice is
	 * recorded twice.
	 */
	protected final List<ObjReference> _objIds;
	
	/**
	 * metricDef supplies the in/oi lookup table and prompt_instances; expressionNode is the root
	 * whose children run walks.
	 */
	public ExpressionTextBuilder(MstrSession session, Document metricDef, Element expressionNode) {
		_session = session;
		_metricDef = metricDef.getRootElement();
		_expressionNode = expressionNode;
		_operands = new Stack<Token>();
		_objIds = new ArrayList<ObjReference>();
	}
	/**
	 * An expression node with no children gives an empty string. Otherwise the text of the token
	 * on top of the stack is returned, also when more than one token remains.
	 */
	public String getResult() {
		String result;
		if(_expressionNode.getChildren().isEmpty()) {
			result  = "";
		} else if(_operands.size() != 1) {
			int jjj = 0;
			jjj++;
			result = _operands.peek().toString();
		} else {
			result =_operands.peek().toString();
		}
		return result;		
	}
	public void run() throws WebObjectsException {
		runExpression(_expressionNode);
	}
	/**
	 * Only nd children are accepted at this level; axobj or any other element throws.
	 */
	private void runExpression(Element exp) throws WebObjectsException {
		for(Element child: exp.getChildren()) {
			String nodeName = child.getName();
			if(nodeName.equals("axobj")) {
				throw new RuntimeException();
			} else if(nodeName.equals("nd")) {
				runExpressionNode(child);
			} else {
				throw new RuntimeException();
			}
		}
	}
	/**
	 * Children are handled in document order, so an op element pops whatever earlier siblings and
	 * subtrees pushed. tp children are skipped, and unknown names throw.
	 */
	private void runExpressionNode(Element nd) throws WebObjectsException {
		for(Element child: nd.getChildren()) {
			String nodeName = child.getName();
			if(nodeName.equals("axobj")) {
				runAxObj(child);
			} else if(nodeName.equals("op")) {
				runOpNode(child);
			} else if(nodeName.equals("nd")) {
				runExpressionNode(child);
			} else if(nodeName.equals("cst")) {
				runConstant(child);
			} else if(nodeName.equals("mt")) {
				runMt(child);
			} else if(nodeName.equals("fc")) {
				runFc(child);
			} else if(nodeName.equals("at")) {
				runAttribute(child);
			} else if(nodeName.equals("fm")) {
				runAttributeForm(child);
			} else if(nodeName.equals("prompt_instances")) {
				runPromptInstances(child);
			} else if(nodeName.equals("tp")) {
				// ignored here
			} else {
				throw new RuntimeException();
			}
		}
	}
	/**
	 * Requires exactly one prompt_instance. Its pin is matched against the definition's
	 * prompt_instances to find the rfd of the p element, which is resolved like any other
	 * reference and pushed as ?[path]. A pin with no match throws.
	 */
	private void runPromptInstances(Element node) throws WebObjectsException {
		List<Element> prompts = node.getChildren("prompt_instance");
		if(prompts.size() != 1) {
			throw new RuntimeException();
		}
		Element prompt = prompts.get(0);
		String pin = prompt.getAttributeValue("pin");
		
		String rfd = null;
		Element p;
		for(Element pi : _metricDef.getChild("prompt_instances").getChildren("prompt_instance")) {
			if(pin.equals(pi.getAttributeValue("pin"))) {
				p = pi.getChild("p");
				rfd = p.getAttributeValue("rfd");
				break;
			}
		}
		if(rfd == null) {
			throw new RuntimeException();
		}
		WebObjectInfo obj = getObjectByRefId(rfd);
		String path = ObjectFinder.getAbsolutePath(_session, obj);
		_operands.push(new PromptToken(prompt, "?[" + path + "]"));
		_objIds.add(new ObjReference(obj, prompt));
	}
	/**
	 * Maps the fnt code to text. Each case pops the last operand first, so operand1 is the one
	 * pushed earlier. Unary functions wrap one operand, and comparisons join two operands without
	 * brackets at priority 0.
	 */
	private void runOpNode(Element op) {
		String operation; Token operand1; Token operand2; String operand;
		List<String> args;
		int numArgs;
		int priority = GENERIC_EXPRESSION_PRIORITY;
		String txt;

		int function = Integer.parseInt(op.getAttributeValue("fnt"));
		switch(function) {
		case EnumDSSXMLFunction.DssXmlFunctionSum: 
			operand = _operands.pop().toString();
			txt = "Sum(" + operand + ")";
			break;
		case EnumDSSXMLFunction.DssXmlFunctionMin:
			operand = _operands.pop().toString();
			txt = "Min(" + operand + ")";
			break;
		case EnumDSSXMLFunction.DssXmlFunctionMax:
			operand = _operands.pop().toString();
			txt = "Max(" + operand + ")";
			break;
		case EnumDSSXMLFunction.DssXmlFunctionEquals:
			operand2 = _operands.pop();
			operand1 = _operands.pop();
			txt = operand1 + "=" + operand2;
			break;
		case EnumDSSXMLFunction.DssXmlFunctionGreaterEqual:
			operand2 = _operands.pop();
			operand1 = _operands.pop();
			txt = operand1 + ">=" + operand2;
			break;
		case EnumDSSXMLFunction.DssXmlFunctionGreater:
			operand2 = _operands.pop();
			operand1 = _operands.pop();
			txt = operand1 + ">" + operand2;
			break;
		case EnumDSSXMLFunction.DssXmlFunctionLess:
			operand2 = _operands.pop();
			operand1 = _operands.pop();
			txt = operand1 + "<" + operand2;
			break;
		case EnumDSSXMLFunction.DssXmlFunctionNotEqual:
			operand2 = _operands.pop();
			operand1 = _operands.pop();
			txt = operand1 + "<>" + operand2;
			break;
		// Plus never brackets its operands but marks its result -1, so a later *, / or - can
		// bracket it.
		case EnumDSSXMLFunction.DssXmlFunctionPlus:
			operand2 = _operands.pop();
			operand1 = _operands.pop();
			priority = EXPRESSION_PRIORITY_ADDITION;
			txt = operand1 + "+" + operand2;
			break;
		// For a*(b+c), operand2 has priority -1, below the 0 of times, so it is bracketed. Minus
		// also brackets a right operand of equal priority, so a-(b-c) keeps its brackets while
		// (a-b)-c prints as a-b-c.
		case EnumDSSXMLFunction.DssXmlFunctionMinus:
		case EnumDSSXMLFunction.DssXmlFunctionTimes:
		case EnumDSSXMLFunction.DssXmlFunctionDivide:
			switch(function) {
			case EnumDSSXMLFunction.DssXmlFunctionMinus:
				operation = "-";
				priority = EXPRESSION_PRIORITY_SUBSTRACTION;
				break;
			case EnumDSSXMLFunction.DssXmlFunctionTimes:
				operation = "*";
				break;
			case EnumDSSXMLFunction.DssXmlFunctionDivide:
				operation = "/";
				break;
			default:
				throw new RuntimeException();
			}
			operand2 = _operands.pop();
			operand1 = _operands.pop();
			StringBuilder sb = new StringBuilder();
			if(operand1.getPriority() < priority) {
				sb.append('(');
			}
			sb.append(operand1.toString());
			if(operand1.getPriority() < priority) {
				sb.append(')');
			}
			sb.append(operation);
			boolean bracketOperand2 = operand2.getPriority() < priority || (function == EnumDSSXMLFunction.DssXmlFunctionMinus && operand2.getPriority() == priority);
			if(bracketOperand2) {
				sb.append('(');
			}
			sb.append(operand2.toString());
			if(bracketOperand2) {
				sb.append(')');
			}
			txt = sb.toString();
			break;
		case EnumDSSXMLFunction.DssXmlFunctionNotLike:
			operand2 = _operands.pop();
			operand1 = _operands.pop();
			sb = new StringBuilder();
			sb.append(operand1);
			sb.append(" [not like] ");
			sb.append(operand2);
			txt = sb.toString();
			break;
		// The argument count comes from the cc attribute of the op's parent. Popping and inserting
		// at index 0 restores push order; e.g. stack x,y,z with cc=3 gives ApplyComparison(x,y,z).
		case EnumDSSXMLFunction.DssXmlFunctionApplyComparison:
			numArgs = Integer.parseInt(op.getParentElement().getAttributeValue("cc"));
			args = new ArrayList<String>();
			for(int i = 0; i < numArgs; i++) {
				operand = _operands.pop().toString();
				args.add(0, operand);
			}
			sb = new StringBuilder("ApplyComparison(");
			sb.append(args.get(0));
			for(int i = 1; i < numArgs; i++) {
				operand = args.get(i);
				sb.append(',').append(operand);
			}
			sb.append(')');
			txt = sb.toString();
			break;
		// Joins cc operands with " and " in push order; the result has priority 0, so arithmetic
		// operators do not bracket it.
		case EnumDSSXMLFunction.DssXmlFunctionAnd:
			numArgs = Integer.parseInt(op.getParentElement().getAttributeValue("cc"));
			args = new ArrayList<String>();
			for(int i = 0; i < numArgs; i++) {
				operand = _operands.pop().toString();
				args.add(0, operand);
			}
			txt = "";
			for(int i = 0; i < numArgs; i++) {
				operand = args.get(i);
				if(i > 0) {
					txt = txt + " and ";
				}
				txt = txt + operand;
			}
			break;
		// Code 128 is handed to processIfFunction, which subclasses can override.
		case 128:
			txt = processIfFunction();
			break;
		// Case pops at least three operands even when cc is smaller; e.g. cc=5 gives
		// Case(a,b,c,d,e).
		case EnumDSSXMLFunction.DssXmlFunctionCase:
			numArgs = Integer.parseInt(op.getParentElement().getAttributeValue("cc"));
			if(numArgs < 3) {
				numArgs = 3;
			}
			args = new ArrayList<String>();
			for(int i = 0; i < numArgs; i++) {
				operand = _operands.pop().toString();
				args.add(0, operand);
			}
			txt = "Case(";
			for(int i = 0; i < numArgs; i++) {
				operand = args.get(i);
				if(i > 0) {
					txt = txt + ",";
				}
				txt = txt + operand;
			}
			txt = txt + ")";
			break;
		// Code 122 renders its two operands as AddDays(first,second).
		case 122:
			operand2 = _operands.pop();
			operand1 = _operands.pop();
			txt = "AddDays(" + operand1 + "," + operand2 + ")";
			break;
		default:
			throw new RuntimeException();
		}
		// Every handled function pushes exactly one result token, carrying the op element and the
		// chosen priority.
		_operands.push(new SubExpressionNode(op, txt, priority));
	}
	/**
	 * Pops three operands, the top one being the third argument, and renders
	 * IF(first,second,third).
	 */
	protected String processIfFunction() {
		String operand3 = _operands.pop().toString();
		String operand2 = _operands.pop().toString();
		Token operand1 = _operands.pop();
		return "IF(" + operand1.toString() + "," + operand2 + "," + operand3 + ")";
	}
	/**
	 * mprs children are skipped, and each exp child is walked as a full expression.
	 */
	private void runAxObj(Element axobj) throws WebObjectsException {
		for(Element child: axobj.getChildren()) {
			String nodeName = child.getName();
			if(nodeName.equals("mprs")) {
				// tag is present, not process here
			} else if(nodeName.equals("exp")) {
				runExpression(child);
			} else {
				throw new RuntimeException();
			}
		}
	}
	/**
	 * Resolves rfd, requires a metric, and pushes its absolute path in brackets; a missing or
	 * wrongly typed object throws.
	 */
	private void runMt(Element mt) throws WebObjectsException {
		WebObjectInfo obj = getObjectByRefId(mt.getAttributeValue("rfd"));
		if(obj == null) {
			throw new RuntimeException();
		}
		if(obj.getType() != EnumDSSXMLObjectTypes.DssXmlTypeMetric) {
			throw new RuntimeException();
		}
		String path = ObjectFinder.getAbsolutePath(_session, obj);
		_operands.push(new MetricToken(mt, "[" + path + "]"));
		_objIds.add(new ObjReference(obj, mt));
	}
	private void runFc(Element fc) throws WebObjectsException {
		WebObjectInfo obj = getObjectByRefId(fc.getAttributeValue("rfd"));
		if(obj == null) {
			throw new RuntimeException();
		}
		if(obj.getType() != EnumDSSXMLObjectTypes.DssXmlTypeFact) {
			throw new RuntimeException();
		}
		String path = ObjectFinder.getAbsolutePath(_session, obj);
		_operands.push(new FactToken(fc, "[" + path + "]"));
		_objIds.add(new ObjReference(obj, fc));
	}
	/**
	 * The attribute path is pushed bare, because a following attribute form wraps it.
	 */
	private void runAttribute(Element at) throws WebObjectsException {
		WebObjectInfo obj = getObjectByRefId(at.getAttributeValue("rfd"));
		if(obj == null) {
			throw new RuntimeException();
		}
		if(obj.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
			throw new RuntimeException();
		}
		_operands.push(new AttributeToken(at, ObjectFinder.getAbsolutePath(_session, obj)));
		_objIds.add(new ObjReference(obj, at));
	}
	/**
	 * Pops the token pushed just before, which must be an AttributeToken or the cast throws
	 * ClassCastException. The bare attribute is then replaced by the combined form token.
	 */
	private void runAttributeForm(Element at) throws WebObjectsException {
		WebObjectInfo obj = getObjectByRefId(at.getAttributeValue("rfd"));
		if(obj == null) {
			throw new RuntimeException();
		}
		if(obj.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm) {
			throw new RuntimeException();
		}
		AttributeToken attribute = (AttributeToken) _operands.pop();
		_operands.push(new AttributeForm(at, obj, attribute.toString()));
		_objIds.add(new ObjReference(obj, at));
	}
	
	/**
	 * A constant with child elements throws, and the ddt attribute chooses the token. Reserved
	 * pushes nothing, and Char becomes a quoted literal.
	 */
	private void runConstant(Element cst) throws WebObjectsException {
		if(!cst.getChildren().isEmpty()) {
			throw new RuntimeException();
		}
		String value = cst.getText();
		Object obj;
		int dataType = Integer.parseInt(cst.getAttributeValue("ddt"));
		switch(dataType) {
		case EnumDSSXMLDataType.DssXmlDataTypeReserved:
			break;
		case EnumDSSXMLDataType.DssXmlDataTypeChar:
			_operands.push(new StringLiteral(cst, value));
			break;
		case EnumDSSXMLDataType.DssXmlDataTypeNumeric:
		case EnumDSSXMLDataType.DssXmlDataTypeReal:
			// Only the exact text 0 is kept as an Integer; any other number, e.g. 5, becomes a
			// Double and prints as 5.0.
			if(!value.contains(".") && value.equals("0")) {
				obj = Integer.parseInt(value);
			} else {
				obj = new Double(Double.parseDouble(value));
			}
			_operands.push(new ConstantToken(cst, obj));
			break;
		default:
			throw new RuntimeException();
		}
	}
	/**
	 * Finds the in/oi whose id equals rfid, fetches the object by its did and tp, sets the
	 * total-object flag and populates it before returning. The result is null when no entry
	 * matches.
	 */
	@SuppressWarnings("unchecked")
	private WebObjectInfo getObjectByRefId(String rfid) throws WebObjectsException {
		WebObjectInfo result = null;
		for(Element oi : _metricDef.getChild("in").getChildren("oi")) {
			if(rfid.equals(oi.getAttributeValue("id"))) {
				String cuid = oi.getAttributeValue("did");
				int type = Integer.parseInt(oi.getAttributeValue("tp"));
				WebObjectSource wos = _session.getWrapped().getFactory().getObjectSource();
				result = wos.getObject(cuid, type, false);
				result.setFlags(EnumDSSXMLObjectFlags.DssXmlObjectTotalObject);
				result.populate();				
				break;
			}
		}
		return result;
	}
}
