package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsObjectNode;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFormShortcutNode;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.web.objects.WebValueNode;

import java.util.Locale;

/**
 * Turns an expression into a block tree for the client: one block per node, from the root node,
 * with its children in the list "nds".
 * <p>
 * Every node block has "nt" (node type), "et" (expression type), "dmt" (dimensionality type) and
 * "n" (display name, when set); an operator adds "fn" and "fnt" (function and function type), a
 * value "v", a shortcut "obj" (the target object), a form shortcut "attr" and "form", an elements
 * node "es" (the elements, each "id" and "n"). Objects are blocks of "did", "n", "t" and "st".
 */
public class ExpressionBlockBuilder {

	private final WebExpression expression;

	protected final AppContext appContext;

	protected final Locale locale;

	public ExpressionBlockBuilder(WebExpression expression, AppContext appContext, Locale locale) {
		this.expression = expression;
		this.appContext = appContext;
		this.locale = locale;
	}

	/**
	 * Returns the block of the expression's root node; an empty block when there is no
	 * expression.
	 */
	public Block build() throws Exception {
		if (expression == null || expression.getRootNode() == null) {
			return BlockFactory.getInstance().newBlock();
		}
		return buildNode(expression.getRootNode());
	}

	protected Block buildNode(WebNode node) {
		BlockFactory f = BlockFactory.getInstance();
		Block b = f.newBlock();
		b.setOrCreateProperty("nt", "Integer", node.getNodeType());
		b.setOrCreateProperty("et", "Integer", node.getExpressionType());
		b.setOrCreateProperty("dmt", "Integer", node.getDimensionalityType());
		b.setOrCreateProperty("n", "String", node.getDisplayName());
		if (node instanceof WebOperatorNode) {
			b.setOrCreateProperty("fn", "Integer", ((WebOperatorNode) node).getFunction());
			b.setOrCreateProperty("fnt", "Integer", ((WebOperatorNode) node).getFunctionType());
		}
		if (node instanceof WebValueNode) {
			b.setOrCreateProperty("v", "String", ((WebValueNode) node).getValue());
		}
		if (node instanceof WebShortcutNode) {
			b.setOrCreateProperty("obj", "Block", objectBlock(((WebShortcutNode) node).getTarget()));
		}
		if (node instanceof WebFormShortcutNode) {
			b.setOrCreateProperty("attr", "Block", objectBlock(((WebFormShortcutNode) node).getAttributeInfo()));
			b.setOrCreateProperty("form", "Block", objectBlock(((WebFormShortcutNode) node).getFormInfo()));
		}
		if (node instanceof WebElementsObjectNode) {
			WebElements es = ((WebElementsObjectNode) node).getElements();
			BlockList list = f.newBlockList();
			for (int i = 0; es != null && i < es.size(); i++) {
				WebElement e = es.get(i);
				Block eb = list.addNewBlock();
				eb.setOrCreateProperty("id", "String", e.getElementID());
				eb.setOrCreateProperty("n", "String", e.getDisplayName());
			}
			b.setOrCreateProperty("es", "List", list);
		}
		if (node.getChildCount() > 0) {
			BlockList children = f.newBlockList();
			for (int i = 0; i < node.getChildCount(); i++) {
				children.add(buildNode(node.getChild(i)));
			}
			b.setOrCreateProperty("nds", "List", children);
		}
		return b;
	}

	/**
	 * Returns the block of an object ("did", "n", "t", "st"), or null.
	 */
	protected static Block objectBlock(WebObjectInfo o) {
		if (o == null) {
			return null;
		}
		Block b = BlockFactory.getInstance().newBlock();
		b.setOrCreateProperty("did", "String", o.getID());
		b.setOrCreateProperty("n", "String", o.getDisplayName());
		b.setOrCreateProperty("t", "Integer", o.getType());
		b.setOrCreateProperty("st", "Integer", o.getSubType());
		return b;
	}
}
