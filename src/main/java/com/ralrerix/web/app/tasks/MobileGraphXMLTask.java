/*
 * Applies an optional page-by selection to a report bean before the bean collects its graph data.
 * registerParameterMetadata keeps the pageBy parameter's metadata as parameters are registered.
 * collectData reads that parameter, splits it into element IDs and sets them as current elements
 * on the template's page-by axis. It then turns terse element IDs off and hands over to the
 * superclass.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Task handler for getting mobile graph XML for Mobile Interfaces
 */
public class MobileGraphXMLTask extends BeanTask {
	private static final String PARAM_NAME_PAGE_BY = "pageBy";
	private static final String UNIT_SEPARATOR = "\u001F";

	private TaskParameterMetadata pageByParam;
	
	protected void registerParameterMetadata(TaskParameterMetadata paramMetaData) {		
		super.registerParameterMetadata(paramMetaData);
		String name = paramMetaData.getName();
		// This is the only place pageByParam is set, and collectData relies on it having been
		// registered.
		if (name.equals(PARAM_NAME_PAGE_BY))
			pageByParam = paramMetaData;
	}

	protected void collectData(BeanTaskRequestContext context)
	throws TaskException {
		try {
			ReportBean reportBean = ((ReportBean) context.getWebBean());
			WebReportInstance reportInstance = reportBean.getReportInstance();
			RequestKeys requestkeys = context.getRequestKeys();
			String pageByPair = pageByParam.getValue(requestkeys);
			if (StringUtils.isNotEmpty(pageByPair))	{
				ArrayList pageBy = splitElementIDs(pageByPair);
				WebAxis pagesAxis = reportInstance.getTemplate().getPages();
				// IDs and page-by units are matched by position, and the shorter of the two sets
				// the count: three IDs on a two-unit axis set only the first two units.
				for (int i = 0; i < pageBy.size() && i <  pagesAxis.size(); i++){
					String elemID = (String)pageBy.get(i);
					pagesAxis.get(i).setCurrentElement(elemID, 3);
				}
				reportBean.setApplyChangesOnCollectData(true);
			}
			reportBean.getReportInstance().getResultSettings().setTerseElementIDs(false);
		} catch (WebBeanException e) {
			throw new TaskInternalException(e);
		} catch (WebObjectsException e) {
			throw new TaskInternalException(e);
		}		
		super.collectData(context);
	}
	
	private ArrayList<String> splitElementIDs (String pageBy){
		ArrayList<String> output = new ArrayList<String>();
		// StringTokenizer treats a run of separators as one and never returns empty tokens.
		StringTokenizer st = new StringTokenizer(pageBy, UNIT_SEPARATOR);
		// Tokens are taken in pairs, so u1, e1, u2, e2 separated by U+001F give [e1, e2]; the
		// input is expected to hold an even number of tokens.
		while (st.hasMoreElements()){
			st.nextElement(); // skip the unit ID, only the element ID is kept
			output.add((String)st.nextElement());
		}
		return output;
	}
}
