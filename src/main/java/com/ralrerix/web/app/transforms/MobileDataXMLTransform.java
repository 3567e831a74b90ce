package com.ralrerix.web.app.transforms;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.app.utils.MobileChunkingHelper;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.objects.WebGridRows;
import com.ralrerix.web.objects.WebHeader;
import com.ralrerix.web.objects.WebHeaders;
import com.ralrerix.web.objects.WebRow;
import com.ralrerix.web.transform.FormalParameterImpl;

/**
 * Renders the rows of the report's current page as chunks of the chunked mobile grid results (the
 * style MobileDataXMLStyle that MobileChunkedGridResultsTask renders each page in), and records the
 * page in the page map of the {@link MobileChunkedAppContext}. Each chunk holds chunkRowLimit rows
 * (all the page's when 0 or less): <code>&lt;rows pg="page" fr="first row"&gt;</code> with a
 * <code>&lt;r&gt;</code> per row, its row headers <code>&lt;h k="..."&gt;</code> (k the element's
 * key in the element ID map, when the header names its element) and values <code>&lt;v&gt;</code>
 * (raw when sendRawValues and the server sent them). A failure is kept on the context for the task
 * to report.
 */
public class MobileDataXMLTransform extends AbstractAppTransform {

	private final FormalParameterImpl chunkRowLimitParam = new FormalParameterImpl("chunkRowLimit", 2);

	private final FormalParameterImpl compressionVersionParam = new FormalParameterImpl("compressionVersion", 2);

	private final FormalParameterImpl sendRawValuesParam = new FormalParameterImpl("sendRawValues", 4);

	public MobileDataXMLTransform() {
		chunkRowLimitParam.setDescription("The most rows of a chunk; 0 or less for all the page's rows.");
		compressionVersionParam.setDescription("The compression of the chunks (2: gzip).");
		sendRawValuesParam.setDescription("Whether the raw values are sent.");
		addFormalParam(chunkRowLimitParam);
		addFormalParam(compressionVersionParam);
		addFormalParam(sendRawValuesParam);
	}

	public String getDescription() {
		return "Renders the rows of a report's page as chunks of the chunked mobile results.";
	}

	public Class getSupportedBeanType() {
		return ReportBean.class;
	}

	public void transform(Transformable bean, MarkupOutput out) throws ClassCastException {
		ReportBean rb = (ReportBean) bean;
		MobileChunkedAppContext ctx = (MobileChunkedAppContext) bean.getBeanContext();
		try {
			int page = rb.getReportPageInfo().getPageByPosition() - 1;
			int limit = intValue(chunkRowLimitParam, -1), mode = intValue(compressionVersionParam, 2);
			boolean raw = Boolean.parseBoolean(String.valueOf(sendRawValuesParam.getValue()));
			WebGridRows rows = rb.getReportInstance().getResults().getWebReportGrid().getGridRows();
			int size = rows.size(), step = limit > 0 ? limit : Math.max(1, size), chunks = 0;
			// one chunk for each step of rows, one (empty) for a page without rows
			for (int first = 0; chunks == 0 || first < size; first += step, chunks++) {
				StringBuilder sb = new StringBuilder("<rows pg=\"").append(page).append("\" fr=\"").append(first).append("\">");
				for (int i = first; i < Math.min(size, first + step); i++) {
					WebRow row = rows.get(i);
					sb.append("<r>");
					WebHeaders headers = row.getHeaderElements();
					for (int j = 0; headers != null && j < headers.size(); j++) {
						WebHeader h = headers.get(j);
						sb.append(h.getWebElement() == null ? "<h>" : "<h k=\"" + ctx.getElementIDMap().getID(h.getWebElement().getElementID()) + "\">")
								.append(XMLUtils.escapeString(h.getDisplayName())).append("</h>");
					}
					for (int j = 0; j < row.size(); j++) {
						String value = row.get(j).getRawValue();
						sb.append("<v>").append(XMLUtils.escapeString(raw && StringUtils.isNotEmpty(value) ? value : row.get(j).getValue())).append("</v>");
					}
					sb.append("</r>");
				}
				byte[] text = sb.append("</rows>").toString().getBytes("UTF-8");
				MobileChunkingHelper.renderChunk(text, out, mode);
				ctx.addResultSize(text.length);
			}
			ctx.getPageMap().addPage(page, chunks);
		} catch (Exception e) {
			Log.logger.throwing(MobileDataXMLTransform.class.getName(), "transform", e);
			ctx.setTransformException(e);
		}
	}

	/** The parameter's value as a number, dflt when it has none or another. */
	static int intValue(FormalParameterImpl p, int dflt) {
		Object v = p.getValue();
		try {
			return v == null ? dflt : Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
