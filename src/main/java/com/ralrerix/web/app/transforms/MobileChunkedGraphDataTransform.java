package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.utils.MobileChunkingHelper;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.objects.WebGraph;
import com.ralrerix.web.objects.WebGridHeaders;
import com.ralrerix.web.objects.WebHeader;
import com.ralrerix.web.objects.WebHeaders;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.transform.FormalParameterImpl;

/**
 * Renders the graph of the report's current page as two compressed chunks of the chunked mobile
 * results, and records them in the page map of the {@link MobileChunkedAppContext}: a text chunk
 * describing the graph, then a binary chunk holding its image.
 * <p>
 * The text chunk is <code>&lt;graph pg="page" w h mjt mnt cat ser&gt;</code> with one
 * <code>&lt;pb k="..."/&gt;</code> per page-by element shown, k being the element's key in the
 * element ID map. A failure is kept on the context for the task to report.
 */
public class MobileChunkedGraphDataTransform extends AbstractAppTransform {

	private final FormalParameterImpl widthParam = new FormalParameterImpl("width", 2);

	private final FormalParameterImpl heightParam = new FormalParameterImpl("height", 2);

	private final FormalParameterImpl imgTypeParam = new FormalParameterImpl("imgType", 2);

	public MobileChunkedGraphDataTransform() {
		widthParam.setDescription("The width of the graph image, in pixels; 0 keeps the report's.");
		heightParam.setDescription("The height of the graph image, in pixels; 0 keeps the report's.");
		imgTypeParam.setDescription("The image type of the graph; 0 keeps the report's.");
		addFormalParam(widthParam);
		addFormalParam(heightParam);
		addFormalParam(imgTypeParam);
	}

	public String getDescription() {
		return "Renders the graph of the current page as chunks of the chunked mobile results.";
	}

	public Class getSupportedBeanType() {
		return ReportBean.class;
	}

	public void transform(Transformable bean, MarkupOutput out) throws ClassCastException {
		ReportBean rb = (ReportBean) bean;
		MobileChunkedAppContext ctx = (MobileChunkedAppContext) bean.getBeanContext();
		try {
			WebReportInstance ri = rb.getReportInstance();
			WebGraph graph = ri.getGraphObject();
			int w = MobileDataXMLTransform.intValue(widthParam, 0), h = MobileDataXMLTransform.intValue(heightParam, 0),
					img = MobileDataXMLTransform.intValue(imgTypeParam, 0);
			if (w > 0) {
				graph.setWidth(w);
			}
			if (h > 0) {
				graph.setHeight(h);
			}
			if (img > 0) {
				graph.setImageType(img);
			}
			int page = rb.getReportPageInfo().getPageByPosition() - 1;

			StringBuilder sb = new StringBuilder("<graph pg=\"").append(page).append("\" w=\"").append(graph.getWidth())
					.append("\" h=\"").append(graph.getHeight()).append("\" mjt=\"").append(graph.getMajorType())
					.append("\" mnt=\"").append(graph.getMinorType()).append("\" cat=\"").append(graph.getCategories())
					.append("\" ser=\"").append(graph.getSeries()).append("\">");
			WebGridHeaders pageHeaders = ri.getResults().getWebReportGrid().getPageHeaders();
			for (int i = 0; pageHeaders != null && i < pageHeaders.size(); i++) {
				WebHeaders hs = pageHeaders.get(i);
				for (int j = 0; j < hs.size(); j++) {
					WebHeader hd = hs.get(j);
					if (hd.isCurrentElement() && hd.getWebElement() != null) {
						sb.append("<pb k=\"").append(ctx.getElementIDMap().getID(hd.getWebElement().getElementID())).append("\"/>");
					}
				}
			}
			sb.append("</graph>");

			byte[] text = sb.toString().getBytes("UTF-8");
			byte[] image = graph.getData();
			MobileChunkingHelper.renderChunk(text, out, 2);
			MobileChunkingHelper.renderChunk(image != null ? image : new byte[0], out, 2);
			ctx.addResultSize(text.length + (image != null ? image.length : 0));
			ctx.getPageMap().addPage(page, 2);
		} catch (Exception e) {
			Log.logger.throwing(MobileChunkedGraphDataTransform.class.getName(), "transform", e);
			ctx.setTransformException(e);
		}
	}
}
