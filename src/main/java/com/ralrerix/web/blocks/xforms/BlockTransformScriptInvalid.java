package com.ralrerix.web.blocks.xforms;

/**
 * Thrown when a block transform script cannot be read or compiled.
 */
public class BlockTransformScriptInvalid extends Exception {

	public BlockTransformScriptInvalid(String message) {
		super(message);
	}

	public BlockTransformScriptInvalid(String message, Throwable cause) {
		super(message, cause);
	}
}
