package com.ralrerix.web.tags;

import com.ralrerix.web.beans.MarkupOutput;

import java.util.Enumeration;

/**
 * A named place in a layout (<code>slot name="..."</code>) that a layout including it can fill
 * through a {@link ReplaceTag}; until filled it renders its own children.
 */
public class SlotTag extends Tag {

	private String slotName;

	private Tag replacement;

	SlotTag() {
		super("slot");
	}

	public boolean isDynamic() {
		return true;
	}

	public String getSlotName() {
		return slotName;
	}

	public void setSlotName(String slotName) {
		checkModifiable();
		this.slotName = slotName;
	}

	/**
	 * Fills the slot with the children of the tag.
	 */
	void setReplacement(Tag replacement) {
		checkModifiable();
		this.replacement = replacement;
	}

	public void render(MarkupOutput out, LayoutContext context) throws MalformedMethodException {
		if (replacement != null) {
			replacement.renderChildren(out, context);
		} else {
			renderChildren(out, context);
		}
	}

	/**
	 * Returns the slot of that name in the tag or below it, or null.
	 */
	static SlotTag find(Tag tag, String name) {
		if (tag instanceof SlotTag && name.equals(((SlotTag) tag).slotName)) {
			return (SlotTag) tag;
		}
		for (Enumeration e = tag.getChildren(); e.hasMoreElements();) {
			Object c = e.nextElement();
			SlotTag s = c instanceof Tag ? find((Tag) c, name) : null;
			if (s != null) {
				return s;
			}
		}
		return null;
	}
}
