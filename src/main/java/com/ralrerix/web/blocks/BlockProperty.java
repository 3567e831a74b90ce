package com.ralrerix.web.blocks;

/**
 * A named, typed value of a {@link Block}. The type is one of the names used by the block
 * library ("String", "Integer", "Double", "Boolean", "Block", "List"); the value is a String, a
 * Number, a Boolean, a {@link Block} or a {@link BlockList}, or null when unset.
 */
public class BlockProperty {

	private final String name;

	private final String type;

	private Object value;

	private Block.AnnotationGroups annotationGroups;

	BlockProperty(String name, String type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Replaces the value; primitives arrive boxed.
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Returns the annotation groups of the property (renderer hints), creating them when asked;
	 * null when there are none and create is false.
	 */
	public Block.AnnotationGroups getAnnotationGroups(boolean create) {
		if (annotationGroups == null && create) {
			annotationGroups = new Block.AnnotationGroups();
		}
		return annotationGroups;
	}
}
