package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBean;
import com.ralrerix.web.transform.FormalParameterImpl;
import com.ralrerix.webapi.DSSXMLClassFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The transform that shows a report or a document through a Flash visualization: the styles that
 * addVisualization writes name it (as ReportFlashTransform for reports and RWFlashTransform for
 * documents) with the visualization's file, its size and whether it gets the application's URL.
 */
public class ReportFlashTransform extends AbstractAppTransform {

	private final FormalParameterImpl flashFileParam = new FormalParameterImpl("flashFile", 1);

	private final FormalParameterImpl containerWidthParam = new FormalParameterImpl("containerWidth", 2);

	private final FormalParameterImpl containerHeightParam = new FormalParameterImpl("containerHeight", 2);

	private final FormalParameterImpl includeBaseURLParam = new FormalParameterImpl("includeBaseURL", 4);

	public ReportFlashTransform() {
		flashFileParam.setRequired(true);
		flashFileParam.setDescription("The visualization's file (.swf), relative to the page.");
		containerWidthParam.setDescription("The width in pixels; -1 fills the page.");
		containerWidthParam.setDefaultValue(Integer.valueOf(-1));
		containerHeightParam.setDescription("The height in pixels; -1 fills the page.");
		containerHeightParam.setDefaultValue(Integer.valueOf(-1));
		includeBaseURLParam.setDescription("Whether the visualization gets the application's URL (baseURL) with the session's state.");
		includeBaseURLParam.setDefaultValue(Boolean.FALSE);
		addFormalParam(flashFileParam);
		addFormalParam(containerWidthParam);
		addFormalParam(containerHeightParam);
		addFormalParam(includeBaseURLParam);
	}

	/**
	 * Returns the version that the visualization files are served under: the build version of
	 * the application, so a new build makes clients fetch them again.
	 */
	public static String getVersion(AppContext appContext) {
		return DSSXMLClassFactory.getServerSessionInstance().GetWebAPIVersion();
	}

	public String getDescription() {
		return "Shows a report or a document through a Flash visualization.";
	}

	public Class getSupportedBeanType() {
		return WebBean.class;
	}

	public void transform(Transformable bean, MarkupOutput out) {
		String file = String.valueOf(flashFileParam.getValue(true));
		String width = size(containerWidthParam.getValue(true));
		String height = size(containerHeightParam.getValue(true));
		out.append("<object type=\"application/x-shockwave-flash\" data=\"" + file + "\" width=\"" + width
				+ "\" height=\"" + height + "\"><param name=\"movie\" value=\"" + file + "\"/>");
		if (Boolean.TRUE.equals(includeBaseURLParam.getValue(true))) {
			out.append("<param name=\"FlashVars\" value=\"baseURL=" + encode(baseURL(bean.getBeanContext())) + "\"/>");
		}
		out.append("</object>");
	}

	/** A size in pixels, or the whole page for -1. */
	private static String size(Object pixels) {
		return Integer.valueOf(-1).equals(pixels) ? "100%" : String.valueOf(pixels);
	}

	/** The task servlet's URL with the state of the request's sessions. */
	private static String baseURL(BeanContext context) {
		String url = context.getServletPath();
		if (context.getWebSessionManager() != null) {
			url += "?sessionState=" + encode(context.getWebSessionManager().getSessionList().saveState());
		}
		return url;
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
