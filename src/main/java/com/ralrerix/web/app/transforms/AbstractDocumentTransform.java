package com.ralrerix.web.app.transforms;

import com.ralrerix.webapi.MSTRDocumentException;

/**
 * Base of the transforms of documents.
 */
public abstract class AbstractDocumentTransform extends AbstractAppTransform {

	/**
	 * Returns the report errors of the first document exception in the cause chain, joined by the
	 * separator ("name [id]: message" each), or null when the chain holds none.
	 */
	public static String getErrorMessageFromMSTRDocumentException(Throwable e, String separator) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof MSTRDocumentException) {
				return ((MSTRDocumentException) t).getMessage(false, true, separator);
			}
			if (t.getCause() == t) {
				break;
			}
		}
		return null;
	}
}
