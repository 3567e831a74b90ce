/*
 * Adds getters for a data format and a report format to WebFormatContainer.
 */
package com.ralrerix.web.objects;

public interface WebTemplateFormatContainer extends WebFormatContainer {

	public abstract WebFormat getDataFormat();

	public abstract WebFormat getReportFormat();

}
