package com.ralrerix.web.app.transforms;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebObjectsException;

/**
 * Renders a report bean's results as XML: the report instance's result (its definition, template
 * and grid) as the server answers it. The styles of a report's results
 * (ReportXMLStyle, the mobile clients' IPhoneReportStyle) name it. A failure to read them is
 * written in place of the results, as PrettyPrintTransform does.
 */
public class ReportXMLTransform extends AbstractAppTransform {

	public String getDescription() {
		return "Renders a report's results as XML.";
	}

	public Class getSupportedBeanType() {
		return ReportBean.class;
	}

	public void transform(Transformable bean, MarkupOutput out) throws ClassCastException {
		try {
			out.append(((ReportBean) bean).getReportInstance().getResultsAsXML());
		} catch (WebBeanException | WebObjectsException e) {
			Log.logger.throwing(ReportXMLTransform.class.getName(), "transform", e);
			out.append("Error generating the report's XML. " + e.getMessage());
		}
	}
}
