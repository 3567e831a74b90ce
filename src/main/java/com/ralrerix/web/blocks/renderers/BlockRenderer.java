package com.ralrerix.web.blocks.renderers;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockContext;

/**
 * Writes a block, with the blocks below it, as text into a markup output.
 */
public interface BlockRenderer {

	void render(Block block, BlockContext context, MarkupOutput out);
}
