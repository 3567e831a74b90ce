/*
 * Applies page-by selections from the request keys to a report bean before its data is collected.
 * handlePageBy reads two keys whose fields are split by the unit separator character. pageByKeys
 * sets the current element of page-axis units by position, and desiredPageByKeys finds each unit
 * by object ID and type, or by "*" for metrics. When any element is set, the bean is told to apply
 * changes on data collection. Each normal return has first called setFinalFlags, which sets fixed
 * result flags and the drill path minimum importance.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.webapi.EnumDSSXMLStatus;

import java.util.ArrayList;
import java.util.StringTokenizer;

abstract class AbstractIPhoneGridTask extends BeanTask {

	protected static final String PARAM_NAME_PAGE_BY_KEYS = "pageByKeys";
	protected static final String PARAM_NAME_DESIRED_PAGE_BY_KEYS = "desiredPageByKeys";
	/**
	 * The ASCII unit separator character splits the fields of both page-by keys.
	 */
	private final static String UNIT_SEPARATOR = "\u001f";

	public AbstractIPhoneGridTask() {
	}

	/**  Called from the inheriting tasks to manage the pageby keys. */
	protected void handlePageBy(BeanTaskRequestContext context, ReportBean reportBean) 
														throws WebBeanException, WebObjectsException, TaskException, TaskInternalException {
		RequestKeys rk = context.getRequestKeys();
		String pageByKeys = rk.getValue(PARAM_NAME_PAGE_BY_KEYS);
		String desiredPageByKeys = rk.getValue(PARAM_NAME_DESIRED_PAGE_BY_KEYS);

		// With neither key present, the flags are set here and the method still polls and checks
		// the status, but sets no elements.
		if (StringUtils.isEmpty(pageByKeys) && StringUtils.isEmpty(desiredPageByKeys)) {
			setFinalFlags(reportBean);
		}

		WebReportInstance reportInstance = reportBean.getReportInstance();
		reportInstance.pollStatus();

		// Fail if the instance status is not 1
		if (reportInstance.getStatus() != EnumDSSXMLStatus.DssXmlStatusResult) {
			String[] messageVars = { String.valueOf(EnumDSSXMLStatus.DssXmlStatusResult), String.valueOf(reportInstance.getStatus())};
			String errorMsg = ErrorMsgLib.getAndFormatString(context.getWebIServerSession("sessionState", null).getDisplayLocale(), -2147205114, messageVars);

			throw new TaskInternalException(200, errorMsg);
		}

		boolean setElements = false;
		if (StringUtils.isNotEmpty(pageByKeys)) {
			ArrayList<String> pageByElementIDs = splitElementIDs(pageByKeys);

			WebAxis pageAxis = reportInstance.getTemplate().getPages();
			// Pairs IDs with page units by position; extras on either side are ignored, e.g. three
			// IDs on a two-unit axis set only the first two units.
			for (int i = 0; i < pageByElementIDs.size() && i < pageAxis.size(); i++) {
				WebTemplateUnit pageUnit = pageAxis.get(i);
				pageUnit.setCurrentElement(pageByElementIDs.get(i), 3);
			}
			setElements = true;
		}

		// Each desired page-by entry is: object ID, object type, element ID
		if (StringUtils.isNotEmpty(desiredPageByKeys)) {
			WebAxis pageAxis = reportInstance.getTemplate().getPages();

			StringTokenizer st = new StringTokenizer(desiredPageByKeys, AbstractIPhoneGridTask.UNIT_SEPARATOR);
			while (st.hasMoreElements()) {
				try {
					String name = (String)st.nextElement();
					// A non-numeric type throws NumberFormatException, a subclass of
					// IllegalArgumentException, so the catch below skips that entry.
					int indx = Integer.valueOf((String)st.nextElement()).intValue();
					String desiredPageByElementIDs = (String)st.nextElement();
					
					int elemIndx = indx;
					WebTemplateUnit pageUnit = null;
					// A "*" unit selects the metrics unit
					if ("*".equals(name)) {
						if (pageAxis.containsMetrics()) {
							pageUnit = pageAxis.getItemByKey(pageAxis.keyOfMetrics());
						}
					} else {
						
						WebObjectsFactory customFactory = ((WebIServerSession) reportBean.getSessionInfo()).getFactory();
						// Looks the object up by ID and type in the session's object source, then
						// finds its key on the page axis; a negative key means the object is not a
						// page unit and the entry changes nothing.
						elemIndx = pageAxis.keyOf(customFactory.getObjectSource().getObject(name, indx, false));
						if (elemIndx >= 0) {
							pageUnit = pageAxis.getItemByKey(elemIndx);
						}
					}
					
					if (pageUnit!=null) {
						pageUnit.setCurrentElement(desiredPageByElementIDs, 3);
						setElements = true;
					}
				} catch (IllegalArgumentException e) {
					// skip malformed entries
				}
			}
			
			// didn't set any pageby elements
			if (setElements == false ) {
				// Covers the case where neither key set any element; if pageByKeys did set one,
				// the call below does it instead.
				setFinalFlags(reportBean);
			}
		}
		
		if (setElements) {
			// Makes the new current elements take effect when the bean next collects data.
			reportBean.setApplyChangesOnCollectData(true);
			setFinalFlags(reportBean);
		}
	}

	private static void setFinalFlags(ReportBean reportBean) throws WebBeanException {
		reportBean.setResultFlags(142758016);

		reportBean.getResultSettings().getOptimizedDrillPathSettings().setMinImportance(1, false);
	}

	/**
	 * Keeps every second token, e.g. the tokens o1, e1, o2, e2 give [e1, e2].
	 */
	private ArrayList<String> splitElementIDs(String elements) {
		ArrayList<String> elementIDs = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(elements, UNIT_SEPARATOR);
		while (st.hasMoreElements()) {
			// skip the object ID, keep the element ID
			st.nextElement(); 
			String ID = (String)st.nextElement();

			elementIDs.add(ID);
		}
		return elementIDs;
	}
}
