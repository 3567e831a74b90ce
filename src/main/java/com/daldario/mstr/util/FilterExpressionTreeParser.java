/*
 * Turns an XML tree of join groups and expression leaves into one text expression by depth-first
 * recursion, using a new parser for each child node. run resets the buffer, so getResult returns
 * only the text of the latest run, or an empty string before any run.
 */
package com.daldario.mstr.util;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class FilterExpressionTreeParser {
	
	private final Element _start;
	private StringBuilder _result;
	
	public FilterExpressionTreeParser(Element node) {
		_start = node;
		_result = new StringBuilder();
	}
	
	public String getResult() {
		return _result.toString();
	}
	
	public void run() {
		_result = new StringBuilder();
		runNode(_start);
	}
	
	private void runNode(Element node) {
		String name = node.getName();
		String join = node.getAttributeValue("join");
		
		// A join attribute makes the node a group whatever its name. For example, join 'OR' over
		// children A, B and C gives '(A OR B OR C)', while a single child gives 'A' with no
		// parentheses.
		if(join != null) {
			List<String> expressions = new ArrayList<>();
			for(Element child : node.getChildren()) {
				FilterExpressionTreeParser parser = new FilterExpressionTreeParser(child);
				parser.run();
				String expression = parser.getResult();
				expressions.add(expression);
			}
			switch (expressions.size()) {
			case 0:
				throw new RuntimeException("Empty expressions tree");
			case 1:
				_result.append(expressions.get(0));
				break;
			default:
				_result.append("(");
				_result.append(expressions.get(0));
				for(int i=1; i<expressions.size(); i++) {
					_result.append(" ");
					_result.append(join);
					_result.append(" ");
					_result.append(expressions.get(i));
				}
				_result.append(")");
				break;
			}
		}
		else if (name.equals("expression")){
			runExpressionLeaf(node);
		}
		else {
			throw new RuntimeException("Unknown expression node type: "+name);
		}
	}
	

	
	private void runExpressionLeaf(Element node) {
		String text;
		boolean raw = false;
		
		// Only text inside a 'text' child can become ApplyComparison; the node's own text is
		// copied as is.
		text = node.getChildText("text"); //Try to find CDATA section
		if(text == null) {
			text = node.getText();
			raw = true;
		}
		
		// For example, text '#0 > #1' with operands 5 and 9 gives 'ApplyComparison("#0 > #1", 5,
		// 9)'.
		if(raw || (!text.contains("#0"))) {
			_result.append(text);
		}
		else {
			_result.append("ApplyComparison(\"");
			_result.append(text);
			_result.append("\"");
			runOperands(node);
		}
		
	}
	

	private void runOperands(Element operands) {
		// Operands are appended in document order; with none, the result is the quoted text
		// followed by a closing parenthesis.
		for(Element operand : operands.getChildren("operand")) {
			_result.append(", ");
			_result.append(operand.getText());
		}
		_result.append(")");
	}

}
