package com.ralrerix.web.tags;

import java.util.Arrays;

/**
 * Makes tags.
 */
public class TagsFactory {

	private static final TagsFactory instance = new TagsFactory();

	private TagsFactory() {
	}

	public static TagsFactory getInstance() {
		return instance;
	}

	/**
	 * Returns a tag of that name: an acting tag for the names of the layout language (render,
	 * argument, if, then, else), else a plain HTML tag.
	 */
	public Tag newTag(String tagName) {
		if (Arrays.asList(DynamicTag.NAMES).contains(tagName)) {
			return new DynamicTag(tagName);
		}
		return new Tag(tagName);
	}

	public Tag newDivTag() {
		return new Tag("div");
	}

	public Tag newScriptTag() {
		Tag t = new Tag("script");
		t.setAttribute("type", "text/javascript");
		return t;
	}

	/**
	 * Returns an <code>option</code> with the value, the text (written as given) and, when
	 * selected, selected="1".
	 */
	public Tag newOptionTag(String value, String display, boolean selected) {
		Tag t = new Tag("option");
		t.setAttribute("value", value);
		if (selected) {
			t.setAttribute("selected", "1");
		}
		if (display != null) {
			t.addTextChild(display);
		}
		return t;
	}

	public AnchorTag newAnchorTag() {
		return new AnchorTag();
	}

	public ImageTag newImageTag() {
		return new ImageTag();
	}

	public SelectTag newSelectTag() {
		return new SelectTag();
	}

	public InputTag newInputTextTag() {
		return new InputTag("text");
	}

	public InputTag newInputHiddenTag() {
		return new InputTag("hidden");
	}

	public InputTag newInputSubmitTag() {
		return new InputTag("submit");
	}

	public InputTag newInputRadioTag() {
		return new InputTag("radio");
	}

	public InputTag newInputCheckTag() {
		return new InputTag("checkbox");
	}

	public InputTag newInputImageTag() {
		return new InputTag("image");
	}

	public LayoutTag newLayoutTag() {
		return new LayoutTag();
	}

	public SlotTag newSlotTag() {
		return new SlotTag();
	}

	public ReplaceTag newReplaceTag() {
		return new ReplaceTag();
	}

	public IncludeTag newIncludeTag() {
		return new IncludeTag();
	}
}
