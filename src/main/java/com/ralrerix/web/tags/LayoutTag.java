package com.ralrerix.web.tags;

import com.ralrerix.web.beans.MarkupOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a parsed layout (<code>layout version="1.0"</code>): renders its children only.
 */
public class LayoutTag extends Tag {

	private String layoutLocation;

	private List<SlotTag> slotTags = new ArrayList<SlotTag>();

	LayoutTag() {
		super("layout");
	}

	public boolean isDynamic() {
		return true;
	}

	public String getLayoutLocation() {
		return layoutLocation;
	}

	/**
	 * Sets where the layout was read from, for messages.
	 */
	public void setLayoutLocation(String layoutLocation) {
		checkModifiable();
		this.layoutLocation = layoutLocation;
	}

	/**
	 * Registers a slot of the layout.
	 */
	public void addSlotTag(SlotTag slot) {
		checkModifiable();
		slotTags.add(slot);
	}

	/**
	 * Returns the registered slot of that name, or null.
	 */
	SlotTag getSlotTag(String name) {
		for (SlotTag s : slotTags) {
			if (name.equals(s.getSlotName())) {
				return s;
			}
		}
		return null;
	}

	public void render(MarkupOutput out, LayoutContext context) throws MalformedMethodException {
		renderChildren(out, context);
	}

	protected Tag copy() {
		LayoutTag t = (LayoutTag) super.copy();
		t.slotTags = new ArrayList<SlotTag>();
		for (SlotTag s : slotTags) {
			SlotTag c = SlotTag.find(t, s.getSlotName());
			if (c != null) {
				t.slotTags.add(c);
			}
		}
		return t;
	}
}
