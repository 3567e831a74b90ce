package com.ralrerix.web.app.gui;

import com.ralrerix.web.beans.MarkupOutput;

/**
 * An editor (dialog) of the web application's pages, with its help button.
 */
public interface Editor {

	/**
	 * Sets which help the help button opens ("user", "admin", "help" for custom help, or "none"
	 * for a button without a link).
	 */
	public void setHelpType(String helpType);

	/**
	 * Sets the help topic the help button opens.
	 */
	public void setHelpTopic(String helpTopic);

	/**
	 * Writes the help button.
	 */
	public void renderHelpButton(MarkupOutput output);
}
