package com.ralrerix.web.app.transforms;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebObjectsException;

/**
 * Renders a document instance's results as the server answers them in JSON
 * (RWInstance.getResultsAsJson), the style JsonRWDStyle that the JSON mode of the document bean
 * names. A failure to read them is written in place of the results.
 */
public class JsonRWDTransform extends AbstractAppTransform {

	/** The results asked of the server: all of them (every flag of EnumDSSXMLDocResultFlags). */
	private static final int ALL_RESULTS = -1;

	public String getDescription() {
		return "Renders a document instance's results as JSON.";
	}

	public Class getSupportedBeanType() {
		return RWBean.class;
	}

	public void transform(Transformable bean, MarkupOutput out) throws ClassCastException {
		try {
			out.append(((RWBean) bean).getRWInstance().getResultsAsJson(ALL_RESULTS));
		} catch (WebBeanException | WebObjectsException e) {
			Log.logger.throwing(JsonRWDTransform.class.getName(), "transform", e);
			out.append("{\"error\":" + org.json.JSONObject.quote(String.valueOf(e.getMessage())) + "}");
		}
	}
}
