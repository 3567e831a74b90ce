package com.ralrerix.web.blocks.renderers;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockContext;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.blocks.BlockProperty;

/**
 * Renders a block as XML in attribute normal form: each property with a plain value is an
 * attribute, each "Block" property a child element named after the property and each "List"
 * property a child element, named after the property, holding one element per item. A block's
 * own element is named by its "xml" annotation "elementName", else by its block name, else
 * "block". For example a block annotated "cnf" with n="a" and a list tcs of one block annotated
 * "cer" gives <code>&lt;cnf n="a"&gt;&lt;tcs&gt;&lt;cer .../&gt;&lt;/tcs&gt;&lt;/cnf&gt;</code>.
 */
public class XmlRendererANF implements BlockRenderer {

	public void render(Block block, BlockContext context, MarkupOutput out) {
		StringBuilder sb = new StringBuilder();
		writeBlock(sb, block, elementName(block));
		out.append(sb.toString());
	}

	private static String elementName(Block block) {
		String name = block.getAnnotation("xml", "elementName");
		if (name == null) {
			name = block.getName();
		}
		return name != null ? name : "block";
	}

	private void writeBlock(StringBuilder sb, Block block, String element) {
		sb.append('<').append(element);
		boolean hasChildren = false;
		for (BlockProperty p : block.getProperties()) {
			Object v = p.getValue();
			if (v instanceof Block || v instanceof BlockList) {
				hasChildren = true;
			} else if (v != null) {
				sb.append(' ').append(p.getName()).append("=\"").append(escape(v.toString())).append('"');
			}
		}
		if (!hasChildren) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (BlockProperty p : block.getProperties()) {
			Object v = p.getValue();
			if (v instanceof Block) {
				writeBlock(sb, (Block) v, p.getName());
			} else if (v instanceof BlockList) {
				writeList(sb, (BlockList) v, p.getName());
			}
		}
		sb.append("</").append(element).append('>');
	}

	private void writeList(StringBuilder sb, BlockList list, String element) {
		sb.append('<').append(element).append('>');
		for (int i = 0; i < list.size(); i++) {
			Object item = list.getItem(i);
			if (item instanceof Block) {
				writeBlock(sb, (Block) item, elementName((Block) item));
			} else if (item instanceof BlockList) {
				writeList(sb, (BlockList) item, "list");
			}
		}
		sb.append("</").append(element).append('>');
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\n': sb.append("&#10;"); break;
			case '\r': sb.append("&#13;"); break;
			case '\t': sb.append("&#9;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
