package com.ralrerix.web.blocks;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.WebBeanFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named set of typed properties, the unit of data that tasks return. A block is made by the
 * {@link BlockFactory}, either empty or from a definition of the block library, is filled through
 * its properties and is rendered by the renderer of a {@link BlockContext}. Properties keep the
 * order in which they were added.
 */
public class Block {

	private String name;

	private final Map<String, BlockProperty> properties = new LinkedHashMap<String, BlockProperty>();

	private AnnotationGroups annotationGroups;

	Block(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the property, or null if the block has none of that name. A block made without a
	 * definition of the block library (no name) has no fixed properties: it adds the property,
	 * untyped and without a value, on first use.
	 */
	public BlockProperty getProperty(String name) {
		BlockProperty p = properties.get(name);
		return (p != null || this.name != null) ? p : getOrCreateProperty(name, null);
	}

	/**
	 * Returns the properties in the order they were added.
	 */
	public Collection<BlockProperty> getProperties() {
		return properties.values();
	}

	/**
	 * Returns the property, adding it with the given type and no value if the block has none of
	 * that name. An existing property keeps its type.
	 */
	public BlockProperty getOrCreateProperty(String name, String type) {
		BlockProperty p = properties.get(name);
		if (p == null) {
			p = new BlockProperty(name, type, null);
			properties.put(name, p);
		}
		return p;
	}

	/**
	 * Sets the value of the property, adding it with the given type if the block has none of
	 * that name.
	 */
	public BlockProperty setOrCreateProperty(String name, String type, Object value) {
		BlockProperty p = getOrCreateProperty(name, type);
		p.setValue(value);
		return p;
	}

	/**
	 * Sets a property whose type follows the value's class.
	 */
	public BlockProperty put(String name, Object value) {
		return setOrCreateProperty(name, typeOf(value), value);
	}

	/**
	 * Sets a "Block" property to a new empty block and returns that block.
	 */
	public Block putNewBlock(String name) {
		Block b = new Block(null);
		setOrCreateProperty(name, "Block", b);
		return b;
	}

	/**
	 * Sets a "List" property to a new empty list and returns that list.
	 */
	public BlockList putNewList(String name) {
		BlockList l = new BlockList();
		setOrCreateProperty(name, "List", l);
		return l;
	}

	/**
	 * Returns an iterator over the properties of the given name in this block and, when
	 * recursive, in every block below it (through Block and List values), depth first.
	 */
	public Iterator<BlockProperty> findProperties(String name, boolean recursive) {
		List<BlockProperty> found = new ArrayList<BlockProperty>();
		collect(this, name, recursive, found);
		return found.iterator();
	}

	private static void collect(Object o, String name, boolean recursive, List<BlockProperty> found) {
		if (o instanceof Block) {
			Block b = (Block) o;
			BlockProperty p = b.properties.get(name);
			if (p != null) {
				found.add(p);
			}
			if (recursive) {
				for (BlockProperty c : b.properties.values()) {
					collect(c.getValue(), name, true, found);
				}
			}
		} else if (o instanceof BlockList) {
			BlockList l = (BlockList) o;
			for (int i = 0; i < l.size(); i++) {
				collect(l.getItem(i), name, true, found);
			}
		}
	}

	/**
	 * Returns the annotation groups (renderer hints such as the XML element name), creating them
	 * when asked; null when there are none and create is false.
	 */
	public AnnotationGroups getAnnotationGroups(boolean create) {
		if (annotationGroups == null && create) {
			annotationGroups = new AnnotationGroups();
		}
		return annotationGroups;
	}

	/**
	 * Returns the value of an annotation, or null.
	 */
	public String getAnnotation(String group, String name) {
		AnnotationGroup g = annotationGroups == null ? null : annotationGroups.getGroup(group, false);
		BlockProperty a = g == null ? null : g.getAnnotation(name);
		return a == null || a.getValue() == null ? null : a.getValue().toString();
	}

	/**
	 * Renders this block with the renderer of the context (JSON when the context is null) into a
	 * new markup output.
	 */
	public MarkupOutput generateMarkup(BlockContext context) {
		if (context == null) {
			context = new BlockContext();
		}
		MarkupOutput out = WebBeanFactory.getInstance().newMarkupOutput();
		context.getRenderer().render(this, context, out);
		return out;
	}

	/**
	 * The block as JSON, as the default renderer writes it: what an output appending the block
	 * as an object holds.
	 */
	@Override
	public String toString() {
		return new com.ralrerix.web.blocks.renderers.JsonRenderer().buildJsonGeneratorTree(this, new BlockContext()).toString();
	}

	static String typeOf(Object value) {
		if (value instanceof Block) {
			return "Block";
		} else if (value instanceof BlockList) {
			return "List";
		} else if (value instanceof Boolean) {
			return "Boolean";
		} else if (value instanceof Double || value instanceof Float) {
			return "Double";
		} else if (value instanceof Number) {
			return "Integer";
		}
		return "String";
	}

	/**
	 * The annotation groups of a block, by group name ("xml" for the XML renderer).
	 */
	public static class AnnotationGroups {

		private final Map<String, AnnotationGroup> groups = new HashMap<String, AnnotationGroup>();

		public AnnotationGroup getGroup(String name, boolean create) {
			AnnotationGroup g = groups.get(name);
			if (g == null && create) {
				g = new AnnotationGroup();
				groups.put(name, g);
			}
			return g;
		}
	}

	/**
	 * A group of named annotations, each held as a String property.
	 */
	public static class AnnotationGroup {

		private final Map<String, BlockProperty> annotations = new HashMap<String, BlockProperty>();

		/**
		 * Returns the annotation of that name, adding it without a value if absent.
		 */
		public BlockProperty addAnnotation(String name) {
			BlockProperty a = annotations.get(name);
			if (a == null) {
				a = new BlockProperty(name, "String", null);
				annotations.put(name, a);
			}
			return a;
		}

		public BlockProperty getAnnotation(String name) {
			return annotations.get(name);
		}
	}
}
