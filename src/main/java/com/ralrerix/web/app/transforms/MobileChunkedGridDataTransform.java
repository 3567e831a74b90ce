package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.utils.MobileChunkingHelper;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.transform.FormalParameterImpl;

/**
 * Renders the base data of a report's chunked grid results (MobileChunkedGridResultsTask's first
 * transform, chunk 0, ahead of the page map): one text chunk holding the report instance's result
 * XML (its definition, template and grid). The pages follow in MobileDataXMLStyle
 * ({@link MobileDataXMLTransform}). A failure is kept on the {@link MobileChunkedAppContext} for
 * the task to report.
 */
public class MobileChunkedGridDataTransform extends AbstractAppTransform {

	private final FormalParameterImpl compressionVersionParam = new FormalParameterImpl("compressionVersion", 2);

	public MobileChunkedGridDataTransform() {
		compressionVersionParam.setDescription("The compression of the chunks (2: gzip).");
		addFormalParam(compressionVersionParam);
	}

	public String getDescription() {
		return "Renders the base data of a report's grid as the first chunk of the chunked mobile results.";
	}

	public Class getSupportedBeanType() {
		return ReportBean.class;
	}

	public void transform(Transformable bean, MarkupOutput out) throws ClassCastException {
		MobileChunkedAppContext ctx = (MobileChunkedAppContext) bean.getBeanContext();
		try {
			byte[] text = ((ReportBean) bean).getReportInstance().getResultsAsXML().getBytes("UTF-8");
			MobileChunkingHelper.renderChunk(text, out, MobileDataXMLTransform.intValue(compressionVersionParam, 2));
			ctx.addResultSize(text.length);
		} catch (Exception e) {
			Log.logger.throwing(MobileChunkedGridDataTransform.class.getName(), "transform", e);
			ctx.setTransformException(e);
		}
	}
}
