package com.ralrerix.web.blocks;

/**
 * Makes blocks and block lists. Named blocks come from the block library set with
 * {@link #setBlockRegistry(BlockRegistry)}.
 */
public class BlockFactory {

	private static final BlockFactory instance = new BlockFactory();

	private volatile BlockRegistry registry;

	private BlockFactory() {
	}

	public static BlockFactory getInstance() {
		return instance;
	}

	public void setBlockRegistry(BlockRegistry registry) {
		this.registry = registry;
	}

	/**
	 * Returns a new block with no name and no properties.
	 */
	public Block newBlock() {
		return new Block(null);
	}

	/**
	 * Returns a new block of the named definition of the block library, with its properties set
	 * to their defaults.
	 *
	 * @throws IllegalArgumentException if the library has no such block, or none was set
	 */
	public Block newBlock(String name) {
		BlockRegistry r = registry;
		Block b = r == null ? null : r.newBlock(name);
		if (b == null) {
			throw new IllegalArgumentException("No block named '" + name + "' in the block library.");
		}
		return b;
	}

	public BlockList newBlockList() {
		return new BlockList();
	}
}
