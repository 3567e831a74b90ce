package com.ralrerix.web.blocks.xforms;

/**
 * Thrown when a block transform fails while it runs on a block.
 */
public class BlockTransformExecutionFailure extends Exception {

	public BlockTransformExecutionFailure(String message) {
		super(message);
	}

	public BlockTransformExecutionFailure(String message, Throwable cause) {
		super(message, cause);
	}
}
