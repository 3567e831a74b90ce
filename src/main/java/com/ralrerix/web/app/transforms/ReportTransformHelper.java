package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.WebAppRuntimeException;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPropertyGroup;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebReportInstance;

/**
 * Helpers shared by the report transforms.
 */
public class ReportTransformHelper {

	/** {@link #getFilterExpression} types. */
	private static final int FILTER_REPORT = 1;
	private static final int FILTER_VIEW = 2;
	private static final int FILTER_MDX_REPORT = 4;
	private static final int FILTER_SUBREPORT = 5;

	/**
	 * Returns an expression of the report: 1 the report filter, 2 the view filter, 4 the report
	 * limit of an MDX report, 5 the filter of the subset report. Null for an unknown type or a
	 * report without that filter. A failure to read the report is thrown unchecked.
	 */
	public static WebExpression getFilterExpression(ReportBean bean, int type) {
		try {
			return getFilterExpressionImpl(bean, type);
		} catch (WebBeanException e) {
			throw new WebAppRuntimeException(e);
		} catch (WebObjectsException e) {
			throw new WebAppRuntimeException(e);
		}
	}

	private static WebExpression getFilterExpressionImpl(ReportBean bean, int type) throws WebBeanException, WebObjectsException {
		WebReportInstance ri = bean.getReportInstance();
		WebFilter f = null;
		switch (type) {
		case FILTER_REPORT:
			f = ri.getWorkingSet().getFilter();
			break;
		case FILTER_VIEW:
			f = ri.getFilter();
			break;
		case FILTER_MDX_REPORT:
			return ri.getLimitSummary(3);
		case FILTER_SUBREPORT:
			return ri.getLimitSummary(515);
		default:
			return null;
		}
		return f == null ? null : f.getExpression();
	}

	/**
	 * Returns the project's message for a report without data (the "EmptyReportMessage" of its
	 * "DefaultProjectProperties"), or null when none is set or it cannot be read.
	 */
	public static String getNoDataCustomMessage(WebIServerSession session) {
		try {
			WebPropertyGroup props = session.getFactory().getObjectSource().getObject(session.getProjectID(), 32).getPropertySets();
			if (props != null && props.hasItemByName("DefaultProjectProperties")) {
				WebPropertySet set = props.findItemByName("DefaultProjectProperties");
				if (set != null && set.hasItemByName("EmptyReportMessage")) {
					return set.getItemByName("EmptyReportMessage").getValue();
				}
			}
		} catch (Exception e) {
			Log.logger.throwing(ReportTransformHelper.class.getName(), "getNoDataCustomMessage", e);
		}
		return null;
	}
}
