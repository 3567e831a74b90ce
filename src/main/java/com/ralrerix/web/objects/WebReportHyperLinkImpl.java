/*
 * Gives report hyperlinks all their behaviour through WebHyperLinkBase, built from a link
 * collection.
 */
package com.ralrerix.web.objects;

class WebReportHyperLinkImpl extends WebHyperLinkBase {

	 WebReportHyperLinkImpl(WebHyperLinksImpl links) {
		super(links);
	}
}
