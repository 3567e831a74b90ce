package com.ralrerix.web.tags;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.transform.LayoutParser;
import com.ralrerix.web.transform.LayoutSource;
import com.ralrerix.web.transform.WebTransformException;

/**
 * Renders another layout in its place (<code>include file="..."</code>). The included layout is
 * copied, so that the replace tags inside the include fill the slots of this copy only.
 */
public class IncludeTag extends Tag {

	private Tag templateContent;

	IncludeTag() {
		super("include");
	}

	public boolean isDynamic() {
		return true;
	}

	/**
	 * Reads the included layout from the layout source.
	 *
	 * @throws IllegalStateException when the layout cannot be read
	 */
	public void populateTemplate(String file, LayoutSource source, LayoutParser parser) {
		checkModifiable();
		if (source == null) {
			throw new IllegalStateException("No layout source to read the included layout '" + file + "' from.");
		}
		try {
			Tag t = source.retrieveLayoutDefinition(file, parser);
			templateContent = t == null ? null : t.copy();
		} catch (WebTransformException e) {
			throw new IllegalStateException("Unable to read the included layout '" + file + "': " + e.getMessage(), e);
		}
	}

	public Tag getTemplateContent() {
		return templateContent;
	}

	public void setSealed() {
		super.setSealed();
		if (templateContent != null) {
			templateContent.setSealed();
		}
	}

	public void render(MarkupOutput out, LayoutContext context) throws MalformedMethodException {
		if (templateContent != null) {
			templateContent.renderChildren(out, context);
		}
	}
}
