package com.ralrerix.web.app.transforms;

import com.ralrerix.web.beans.ExpressionObject;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.web.objects.WebValueNode;

/**
 * Writes an expression as plain text. Type 1 writes one line, with the conditions joined by
 * their logical operators and nested groups in parentheses, such as
 * <code>Year = 2024 AND (Region = East OR Region = West)</code>. Type 2 writes one node per line,
 * indented by the tab separator once per level. A shortcut to a filter is written as that
 * filter's expression when embedded filters are expanded.
 */
public class ExpressionPlainTextTransform extends AbstractAppTransform {

	private static final int FUNCTION_AND = 19;

	private static final int FUNCTION_OR = 20;

	private static final int FUNCTION_NOT = 21;

	private int transformType = 1;

	private String tabSeparator = "\t";

	private boolean expandEmbeddedFilter;

	private Messages messages;

	public String getDescription() {
		return "Writes an expression as plain text.";
	}

	public Class getSupportedBeanType() {
		return ExpressionObject.class;
	}

	public void setTransformType(int transformType) {
		this.transformType = transformType;
	}

	public void setTabSeparator(String tabSeparator) {
		this.tabSeparator = tabSeparator;
	}

	public void setExpandEmbeddedFilter(boolean expandEmbeddedFilter) {
		this.expandEmbeddedFilter = expandEmbeddedFilter;
	}

	public void setMessages(Messages messages) {
		this.messages = messages;
	}

	public void transform(Transformable bean, MarkupOutput markup) throws ClassCastException {
		ExpressionObject eo = (ExpressionObject) bean;
		WebExpression expression = eo.getExpression();
		if (expression == null || expression.getRootNode() == null) {
			return;
		}
		WebNode start = expression.getRootNode();
		if (eo.getStartNodeID() != ExpressionObject.START_FROM_ROOT) {
			WebNode n = find(start, eo.getStartNodeID());
			if (n != null) {
				start = n;
			}
		}
		StringBuilder sb = new StringBuilder();
		if (transformType == 2) {
			writeIndented(sb, start, 0);
		} else {
			sb.append(text(start, -1));
		}
		markup.append(sb.toString());
	}

	private static WebNode find(WebNode node, int key) {
		if (node.getKey() == key) {
			return node;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			WebNode n = find(node.getChild(i), key);
			if (n != null) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Returns the logical function of the node (AND, OR, NOT), or -1.
	 */
	private static int logical(WebNode node) {
		if (node instanceof WebOperatorNode) {
			int f = ((WebOperatorNode) node).getFunction();
			if (f == FUNCTION_AND || f == FUNCTION_OR || f == FUNCTION_NOT) {
				return f;
			}
		}
		return -1;
	}

	private static String operatorName(int function) {
		return function == FUNCTION_AND ? "AND" : function == FUNCTION_OR ? "OR" : "NOT";
	}

	/**
	 * Returns the one-line text of the node; a logical group inside a group of another operator is
	 * put in parentheses.
	 */
	private String text(WebNode node, int parentFunction) {
		int f = logical(node);
		if (f < 0) {
			String embedded = embeddedFilter(node);
			return embedded != null ? "(" + embedded + ")" : leaf(node);
		}
		StringBuilder sb = new StringBuilder();
		if (f == FUNCTION_NOT) {
			sb.append("NOT ");
			for (int i = 0; i < node.getChildCount(); i++) {
				sb.append(text(node.getChild(i), f));
			}
		} else {
			for (int i = 0; i < node.getChildCount(); i++) {
				if (i > 0) {
					sb.append(' ').append(operatorName(f)).append(' ');
				}
				sb.append(text(node.getChild(i), f));
			}
		}
		return parentFunction >= 0 && parentFunction != f ? "(" + sb + ")" : sb.toString();
	}

	private void writeIndented(StringBuilder sb, WebNode node, int depth) {
		for (int i = 0; i < depth; i++) {
			sb.append(tabSeparator);
		}
		int f = logical(node);
		if (f < 0) {
			String embedded = embeddedFilter(node);
			sb.append(embedded != null ? embedded : leaf(node)).append('\n');
			return;
		}
		sb.append(operatorName(f)).append('\n');
		for (int i = 0; i < node.getChildCount(); i++) {
			writeIndented(sb, node.getChild(i), depth + 1);
		}
	}

	/**
	 * Returns the text of a condition or value: the node's display name, else its value, else the
	 * texts of its children separated by spaces.
	 */
	private String leaf(WebNode node) {
		String name = node.getDisplayName();
		if (name != null && name.length() > 0) {
			return name;
		}
		if (node instanceof WebValueNode && ((WebValueNode) node).getValue() != null) {
			return ((WebValueNode) node).getValue();
		}
		if (node instanceof WebShortcutNode && ((WebShortcutNode) node).getTarget() != null) {
			return ((WebShortcutNode) node).getTarget().getDisplayName();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < node.getChildCount(); i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(leaf(node.getChild(i)));
		}
		return sb.toString();
	}

	/**
	 * Returns the one-line text of the filter a shortcut node points to, when embedded filters
	 * are expanded; else null.
	 */
	private String embeddedFilter(WebNode node) {
		if (!expandEmbeddedFilter || !(node instanceof WebShortcutNode)) {
			return null;
		}
		WebObjectInfo target = ((WebShortcutNode) node).getTarget();
		if (!(target instanceof WebFilter)) {
			return null;
		}
		WebExpression e = ((WebFilter) target).getExpression();
		return e == null || e.getRootNode() == null ? null : text(e.getRootNode(), -1);
	}
}
