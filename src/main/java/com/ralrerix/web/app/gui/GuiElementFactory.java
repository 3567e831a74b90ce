package com.ralrerix.web.app.gui;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.utils.HelpHelper;
import com.ralrerix.web.beans.MarkupOutput;

/**
 * Creates the GUI elements of the web application's pages.
 */
public class GuiElementFactory {

	private static final GuiElementFactory INSTANCE = new GuiElementFactory();

	protected GuiElementFactory() {
	}

	public static GuiElementFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns a new editor whose help links are built for the given context.
	 */
	public Editor newEditor(AppContext context) {
		return new DefaultEditor(context);
	}

	private static class DefaultEditor implements Editor {

		private final AppContext _context;
		private String _helpType;
		private String _helpTopic;

		DefaultEditor(AppContext context) {
			_context = context;
		}

		public void setHelpType(String helpType) {
			_helpType = helpType;
		}

		public void setHelpTopic(String helpTopic) {
			_helpTopic = helpTopic;
		}

		public void renderHelpButton(MarkupOutput output) {
			HelpHelper.renderHelpButton(output, _helpType, _helpTopic, null, null, _context);
		}
	}
}
