/*
 * Lists every template element no matter which features are available, by making isElementVisible
 * always return true.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.web.beans.ViewBean;

public class ThresholdsTemplateParser extends TemplateParser {

	public ThresholdsTemplateParser(ViewBean vb) {
		super(vb);
	}
	
	@Override
	protected boolean isElementVisible() {
		return true;
	}

}
