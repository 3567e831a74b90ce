/*
 * Serves one page of grid results for an existing report message. prepareBean points the report
 * bean at the message and state, sets fixed result flags and no maximum wait, and loads the report
 * instance. It then applies the requested page size and the xPos/yPos page position to the bean's
 * page information, and the inherited handlePageBy handles page-by requests. collectData only
 * delegates.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * Returns a page of grid results for a report message, positioned by
 * the xPos/yPos parameters and sized by the rows and columns per page.
 */
public class MobileHTMLGridResultsTask extends AbstractIPhoneGridTask {
	
	private static final String PARAM_NAME_MESSAGE_ID = "messageID";
	private static final String PARAM_NAME_STATE_ID = "stateID";
	private static final String PARAM_NAME_X_POS = "xPos";
	private static final String PARAM_NAME_Y_POS = "yPos";
	private static final String PARAM_NAME_ROWS_PER_PAGE = "rowsPerPage";
	private static final String PARAM_NAME_COLS_PER_PAGE = "colsPerPage";

	/**
	 * Adds nothing to the superclass collection.
	 */
	protected void collectData( BeanTaskRequestContext context ) throws TaskException {
		super.collectData( context );
	}

	protected void prepareBean( BeanTaskRequestContext context ) throws TaskException {
		super.prepareBean(context);
		RequestKeys requestKeys = context.getRequestKeys();
				
		String msgID = requestKeys.getValue( PARAM_NAME_MESSAGE_ID );
		
		// An empty message ID is rejected before the bean is touched.
		if (msgID.equals("")) {
			throw new TaskRequestMalformedException("The 'messageID' " +
				"parameter is empty.");
		}
		
		String stateIDString = requestKeys.getValue( PARAM_NAME_STATE_ID );
		
		// A missing or non-numeric stateID becomes -1 and is set on the bean as it is.
		int stateID;
		try {
			stateID = Integer.parseInt(stateIDString);
		}
		catch (NumberFormatException e) {
			stateID = -1;
		}
		
		ReportBean reportBean = (ReportBean) context.getWebBean();
		reportBean.setMessageID(msgID);
		reportBean.setStateID(stateID);
		// Fixed result flag mask for this grid request.
		int resultFlags = 8388736;
		reportBean.setResultFlags(resultFlags);
		reportBean.setMaxWait(-1);
		
		try{	
			// make sure the report instance is loaded
			reportBean.getReportInstance();
			
			//Xpos and Ypos
			String xPosString = requestKeys.getValue( PARAM_NAME_X_POS );
			String yPosString = requestKeys.getValue( PARAM_NAME_Y_POS );
			// Missing or non-numeric positions default to 0.
			int xPos, yPos;
			try {
				xPos = Integer.parseInt(xPosString);
			}
			catch (NumberFormatException e) {
				xPos = 0;
			}
			
			try {
				yPos = Integer.parseInt(yPosString);
			}
			catch (NumberFormatException e) {
				yPos = 0;
			}
		
			//rows per page and columns per page
			String rowsPerPageString = requestKeys.getValue( PARAM_NAME_ROWS_PER_PAGE );
			String colsPerPageString = requestKeys.getValue( PARAM_NAME_COLS_PER_PAGE );

			// Each page size is applied only when its parameter is present, and it is parsed
			// without a fallback value.
			if(rowsPerPageString != null){
				reportBean.getReportPageInfo().setRowsPerPage(Integer.parseInt(rowsPerPageString));    			
			}
			if(colsPerPageString != null){
				reportBean.getReportPageInfo().setColumnsPerPage(Integer.parseInt(colsPerPageString));    			
			}

			// The positions are set after the page sizes and before page-by handling.
			reportBean.getReportPageInfo().setPageXPosition(xPos);
			reportBean.getReportPageInfo().setPageYPosition(yPos);
			
			//Call parent to handle PageBy requests.
			handlePageBy(context, reportBean);
		} catch (WebObjectsException e) {
			// Object failures and bean failures both become internal errors.
			throw new TaskInternalException(e);
		} catch (WebBeanException e) {
			throw new TaskInternalException(e);
		}
		
	}
	
}
