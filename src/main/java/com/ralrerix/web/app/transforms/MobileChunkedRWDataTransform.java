package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.utils.MobileChunkingHelper;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.transform.FormalParameterImpl;

/**
 * Renders a document instance as a chunk of the chunked mobile results and records it in the page
 * map of the {@link MobileChunkedAppContext}: one text chunk holding the document's result XML (its
 * definition and its grids' rows). The graph parameters that MobileChunkedRWResultsTask sets are
 * taken as they are. A failure is kept on the context for the task to report.
 */
public class MobileChunkedRWDataTransform extends AbstractAppTransform {

	private final FormalParameterImpl graphHeightParam = new FormalParameterImpl("graphHeight", 2);

	private final FormalParameterImpl graphWidthParam = new FormalParameterImpl("graphWidth", 2);

	private final FormalParameterImpl graphTypeParam = new FormalParameterImpl("graphType", 2);

	private final FormalParameterImpl sendRawValuesParam = new FormalParameterImpl("sendRawValues", 4);

	private final FormalParameterImpl includeGraphDataHeaderParam = new FormalParameterImpl("includeGraphDataHeader", 4);

	public MobileChunkedRWDataTransform() {
		graphHeightParam.setDescription("The height of the document's graphs, in pixels.");
		graphWidthParam.setDescription("The width of the document's graphs, in pixels.");
		graphTypeParam.setDescription("The image type of the document's graphs.");
		sendRawValuesParam.setDescription("Whether the raw values are sent.");
		includeGraphDataHeaderParam.setDescription("Whether the graph data has a header.");
		addFormalParam(graphHeightParam);
		addFormalParam(graphWidthParam);
		addFormalParam(graphTypeParam);
		addFormalParam(sendRawValuesParam);
		addFormalParam(includeGraphDataHeaderParam);
	}

	public String getDescription() {
		return "Renders a document instance as a chunk of the chunked mobile results.";
	}

	public Class getSupportedBeanType() {
		return RWBean.class;
	}

	public void transform(Transformable bean, MarkupOutput out) throws ClassCastException {
		RWBean rw = (RWBean) bean;
		MobileChunkedAppContext ctx = (MobileChunkedAppContext) bean.getBeanContext();
		try {
			byte[] text = rw.getRWInstance().getResultsAsXML().getBytes("UTF-8");
			MobileChunkingHelper.renderChunk(text, out, 2);
			ctx.addResultSize(text.length);
			ctx.getPageMap().addPage(0, 1);
		} catch (Exception e) {
			Log.logger.throwing(MobileChunkedRWDataTransform.class.getName(), "transform", e);
			ctx.setTransformException(e);
		}
	}
}
