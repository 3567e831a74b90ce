package com.ralrerix.web.blocks;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of blocks (or of nested block lists), the value of a "List" property.
 */
public class BlockList {

	private final List<Object> items = new ArrayList<Object>();

	BlockList() {
	}

	public void add(Block block) {
		items.add(block);
	}

	public void add(BlockList list) {
		items.add(list);
	}

	/**
	 * Appends a new unnamed block and returns it.
	 */
	public Block addNewBlock() {
		Block b = BlockFactory.getInstance().newBlock();
		items.add(b);
		return b;
	}

	public int size() {
		return items.size();
	}

	/**
	 * Returns the item at the index: a {@link Block} or a {@link BlockList}.
	 */
	public Object getItem(int index) {
		return items.get(index);
	}
}
