package com.ralrerix.web.tags;

/**
 * An HTML image, <code>img</code>, made with border="0" (set the attribute to null to drop it).
 */
public class ImageTag extends Tag {

	ImageTag() {
		super("img");
		setAttribute("border", "0");
	}

	public void setSrc(String src) {
		setAttribute("src", src);
	}

	public void setWidth(String width) {
		setAttribute("width", width);
	}

	public void setHeight(String height) {
		setAttribute("height", height);
	}

	public void setAlt(String alt) {
		setAttribute("alt", alt);
	}
}
