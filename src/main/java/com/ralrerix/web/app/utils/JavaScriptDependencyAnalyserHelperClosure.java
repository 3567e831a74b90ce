/*
 * Prefixes each error and warning message with its kind, then passes it to the inherited router.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.xml.DefaultMessageRouter;

final class JavaScriptDependencyAnalyserHelperClosure extends DefaultMessageRouter {
	public void error(String msg) {
		super.error("Error: " + msg);
	}

	public void warning(String msg) {
		super.warning("Warning: " + msg);
	}
}
