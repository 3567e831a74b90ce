package com.ralrerix.web.blocks.renderers;

import com.ralrerix.utils.ContentEncoderChain;
import com.ralrerix.utils.GenericJsonGenerator;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockContext;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.blocks.BlockProperty;

/**
 * Renders a block as a JSON object: one member per property with a value, in the order they were
 * added. "String" properties are quoted strings, "Integer", "Double" and "Boolean" properties bare
 * values (quoted if the value is not a number or boolean), "Block" properties objects and "List"
 * properties arrays. Strings pass through the context's encoder chain.
 */
public class JsonRenderer implements BlockRenderer {

	public void render(Block block, BlockContext context, MarkupOutput out) {
		out.append(buildJsonGeneratorTree(block, context).toString());
	}

	/**
	 * Returns the JSON object of the block and the blocks below it.
	 */
	public GenericJsonGenerator buildJsonGeneratorTree(Block block, BlockContext context) {
		return build(block, context == null ? null : context.newContentEncoderChain());
	}

	private GenericJsonGenerator build(Block block, ContentEncoderChain chain) {
		GenericJsonGenerator g = new GenericJsonGenerator(true);
		g.setEncoderChain(chain);
		for (BlockProperty p : block.getProperties()) {
			Object v = p.getValue();
			if (v == null) {
				continue;
			}
			String type = p.getType();
			if (v instanceof Block || v instanceof BlockList) {
				g.setJSObjectProperty(p.getName(), toJson(v, chain));
			} else if (("Integer".equals(type) || "Double".equals(type) || "Boolean".equals(type))
					&& (v instanceof Number || v instanceof Boolean)) {
				g.setJSObjectProperty(p.getName(), v.toString());
			} else {
				g.setProperty(p.getName(), v.toString());
			}
		}
		return g;
	}

	private String toJson(Object v, ContentEncoderChain chain) {
		if (v instanceof Block) {
			return build((Block) v, chain).toString();
		}
		BlockList l = (BlockList) v;
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < l.size(); i++) {
			Object item = l.getItem(i);
			if (i > 0) {
				sb.append(',');
			}
			sb.append(item == null ? "null" : toJson(item, chain));
		}
		return sb.append(']').toString();
	}
}
