package com.ralrerix.web.app.transforms;

import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.ViewBean;
import com.ralrerix.web.objects.WebGridData;
import com.ralrerix.web.objects.WebGridRows;
import com.ralrerix.web.objects.WebHeaders;
import com.ralrerix.web.objects.WebReportGrid;
import com.ralrerix.web.objects.WebRow;
import com.ralrerix.web.objects.WebViewInstance;
import com.ralrerix.web.transform.PrettyPrintTransform;

import java.util.Collections;
import java.util.List;

/**
 * Renders a view bean as XML: one grid or graph unit of a document, the bean that RWOnDemandDrill
 * transforms (a view bean has no document of its own, so PrettyPrintTransform can't render it).
 * Any other bean is written as PrettyPrintTransform writes it: RWOnDemandDrill adds its style to
 * the document's bean too. The style ViewXMLStyle names it. The answer is
 * <code>&lt;view k="unit key"&gt;</code> with, per populated slice of the unit, its grid's rows
 * (<code>&lt;r&gt;</code> of <code>&lt;h&gt;</code> row headers and <code>&lt;v&gt;</code> values).
 * A failure to read them is written in place of the view.
 */
public class ViewXMLTransform extends PrettyPrintTransform {

	public String getDescription() {
		return "Renders a grid or graph unit of a document as XML.";
	}

	public void transform(Transformable bean, MarkupOutput out) {
		if (!(bean instanceof ViewBean)) {
			super.transform(bean, out);
			return;
		}
		ViewBean view = (ViewBean) bean;
		try {
			StringBuilder sb = new StringBuilder("<view k=\"").append(XMLUtils.escapeString(view.getName())).append("\">");
			// a document's unit is shown through its populated data, one view per slice
			List views = view.getParent() instanceof RWBean ? ((RWBean) view.getParent()).getDataWebBeans(view.getName())
					: Collections.singletonList(view);
			for (int i = 0; i < views.size(); i++) {
				addView(sb, ((ViewBean) views.get(i)).getViewInstance());
			}
			out.append(sb.append("</view>").toString());
		} catch (Exception e) {
			Log.logger.throwing(ViewXMLTransform.class.getName(), "transform", e);
			out.append("Error generating the view's XML. " + e.getMessage());
		}
	}

	/** The rows of the view's grid; a view without grid data adds none. */
	private static void addView(StringBuilder sb, WebViewInstance view) throws Exception {
		WebGridData data = view.getGridData();
		WebReportGrid grid = data == null ? null : data.getWebReportGrid();
		if (grid == null) {
			return;
		}
		WebGridRows rows = grid.getGridRows();
		sb.append("<grid>");
		for (int i = 0; i < rows.size(); i++) {
			WebRow row = rows.get(i);
			sb.append("<r>");
			WebHeaders headers = row.getHeaderElements();
			for (int j = 0; headers != null && j < headers.size(); j++) {
				sb.append("<h>").append(XMLUtils.escapeString(headers.get(j).getDisplayName())).append("</h>");
			}
			for (int j = 0; j < row.size(); j++) {
				sb.append("<v>").append(XMLUtils.escapeString(row.get(j).getValue())).append("</v>");
			}
			sb.append("</r>");
		}
		sb.append("</grid>");
	}
}
