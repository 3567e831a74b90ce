package com.ralrerix.web.tags;

import com.ralrerix.web.beans.MarkupOutput;

/**
 * Inside an include, fills the slot of the included layout named by "slot" with this tag's
 * children (<code>replace slot="..."</code>). It renders nothing where it stands.
 */
public class ReplaceTag extends Tag {

	private String slotName;

	ReplaceTag() {
		super("replace");
	}

	public boolean isDynamic() {
		return true;
	}

	public void setSlotName(String slotName) {
		checkModifiable();
		this.slotName = slotName;
	}

	/**
	 * Fills the slot of the included layout.
	 *
	 * @throws IllegalArgumentException when the layout has no slot of that name
	 */
	public void replaceSlot(Tag templateContent) {
		SlotTag slot = templateContent instanceof LayoutTag ? ((LayoutTag) templateContent).getSlotTag(slotName)
				: templateContent == null ? null : SlotTag.find(templateContent, slotName);
		if (slot == null) {
			throw new IllegalArgumentException("The included layout has no slot named '" + slotName + "'.");
		}
		slot.setReplacement(this);
	}

	public void render(MarkupOutput out, LayoutContext context) {
	}
}
