/*
 * Prepares a duplicated report message for unchunked mobile grid output. prepareBean gets the
 * duplicate from the inherited duplicateMessageAndWaitForResult; getInitialInstance and
 * getNewInstanceForDuplicatedMessage override superclass hooks that return report-source
 * instances. It checks the duplicate's status, may make it tabular and restore a client mobile
 * state, records page-by information and moves the page-by units onto the grid. It then points the
 * bean and request keys at the final message and state. A MobileReportBeanTaskContext made per
 * request carries the page-by information and XML version from prepareBean to transformBean and
 * overrideActualParameters.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.transforms.PageByInfo;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebResultWindow;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.transform.FormalParameters;
import com.ralrerix.web.transform.Transform;
import com.ralrerix.webapi.EnumDSSXMLResultFlags;
import com.ralrerix.webapi.EnumDSSXMLStatus;

import org.xml.sax.SAXException;

/**
 * Returns the unchunked grid results of a duplicated report message
 * for mobile clients, with the page-by units moved onto the grid.
 */
public class MobileGridResultsTask extends AbstractMobileUnchunkedResultsTask {
	/**
	 * Source class name given to the logger.
	 */
	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.MobileGridResultsTask";
	public static final String PARAM_NAME_MESSAGEID = "messageID";
	public static final String PARAM_NAME_STATE_ID = "stateID";
	public static final String PARAM_NAME_XML_VERSION = "xmlVersion";
	/**
	 * Request key of the mobile state XML; getStateParameter returns it.
	 */
	public static final String PARAM_NAME_REPORT_STATE_XML = "reportState";

	/**
	 * The collection flags and window limits are set before the superclass collects, so collection
	 * runs with them.
	 */
	protected void collectData(BeanTaskRequestContext context) throws TaskException {
		ReportBean reportBean = getReportBean(context);
		setResultFlagsForCollectData(reportBean);
		super.collectData(context);
	}
  
	protected void prepareBean(BeanTaskRequestContext context)
	throws TaskException {
		super.prepareBean(context);
		RequestKeys requestKeys = context.getRequestKeys();
		String msgID = requestKeys.getValue(PARAM_NAME_MESSAGEID);
		String xmlVersion = requestKeys.getValue(PARAM_NAME_XML_VERSION);
		// xmlVersion is optional. A value that is not a number is ignored, and the context keeps
		// its default of 1.
		if (StringUtils.isNotEmpty(xmlVersion)){
			try {
				((MobileReportBeanTaskContext)context).setXMLVersion(Integer.parseInt(xmlVersion));
			} catch (NumberFormatException nfe) {
			}
		}
		// An empty message ID is rejected before any server call is made.
		if (msgID.equals("")) {
			throw new TaskRequestMalformedException("The 'msgID' parameter is empty.");
		}
		String stateIDString = requestKeys.getValue(PARAM_NAME_STATE_ID);

		// A missing or non-numeric stateID falls back to -1, which is passed on with the message
		// ID.
		int stateID;
		try {
			stateID = Integer.parseInt(stateIDString);
		}
		catch (NumberFormatException e) {
			stateID = -1;
		}

		WebIServerSession session = context.getWebIServerSession(
				"sessionState", null);
		if (session == null) {
			throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
		}
		WebObjectsFactory objectsFactory = session.getFactory();
		try {
			WebReportInstance reportInstance = null;
			reportInstance =
				(WebReportInstance) duplicateMessageAndWaitForResult(msgID,
						stateID, objectsFactory, requestKeys);

			// Only an instance that has reached the result status goes on. For any other status,
			// the localized message is filled with the expected and actual status numbers and
			// raised as an internal error with code 200.
			if (reportInstance.getStatus() != EnumDSSXMLStatus.DssXmlStatusResult) {
				String[] parms = new String[2];
				parms[0] = String.valueOf(EnumDSSXMLStatus.DssXmlStatusResult);
				parms[1] =
					String.valueOf(reportInstance.getStatus());

				String msg =
					ErrorMsgLib
					.getAndFormatString(objectsFactory
							.getIServerSession()
							.getDisplayLocale(),
							-2147205114,
							parms);

				throw new TaskInternalException(
						200, msg);
			}

			// Changes are applied and the instance polled only when makeTabular returns true;
			// otherwise the instance stays as it is.
			if (makeTabular(reportInstance.getTemplate(), true)) {
				WebReportManipulation manipulator =
					reportInstance.getReportManipulator();
				// applyChanges returns a new instance, so the variable is reassigned and every
				// later step works on that instance.
				reportInstance = manipulator.applyChanges();
				reportInstance.pollStatus();
			}
			// When the request carries a mobile state, its XML is parsed and restored onto the
			// template. If parsing fails, getMobileState returns null and restoreMobileState
			// receives that null.
			if (hasMobileState(requestKeys)){
				MobileTemplate mt = null;
				mt = getMobileState(requestKeys.getValue( getStateParameter() ));
				restoreMobileState(reportInstance.getTemplate(), mt, true);
				WebReportManipulation manipulator = reportInstance.getReportManipulator();
				reportInstance = manipulator.applyChanges();
				// The OR keeps the existing flags and adds the grid flag, which
				// setUpReportInstance leaves out when a mobile state is present.
				reportInstance.setResultFlags(reportInstance.getResultFlags() |
				                              EnumDSSXMLResultFlags.DssXmlResultGrid);
				reportInstance.pollStatus();
			}
			// Page-by information is read while the units are still on the page-by axis, before
			// makeNonPageBy moves them.
			readPageByInformation(reportInstance, context);
			makeNonPageBy(reportInstance.getTemplate()); // moves the page-by units onto the grid
			WebReportManipulation manip = reportInstance.getReportManipulator();
			reportInstance = manip.applyChanges();

			ReportBean rB = getReportBean(context);
			rB.setMaxWait(-1);
			// The bean is pointed at the message and state of the last applied instance, with no
			// maximum wait.
			rB.setMessageID(reportInstance.getMessageID());
			rB.setStateID(reportInstance.getStateID());
			requestKeys.add("msgID", reportInstance.getMessageID());
			// stateID is removed before it is added again, so the old value is not kept beside the
			// new one.
			requestKeys.remove("stateID");
			requestKeys.add("stateID", String.valueOf(reportInstance.getStateID()));

		}
		catch (WebObjectsException e) {
			throw new TaskInternalException(e);
		}
		catch (WebReportValidationException e) {
			// Validation failures are raised as a plain TaskException, not an internal one.
			throw new TaskException(e);
		}
	}
	
	/**
	 * Logs a warning and returns null when the XML cannot be parsed.
	 */
	private MobileTemplate getMobileState(String stateXML){
		try {
			MobileTemplate mt = new MobileTemplate();
			mt.loadXML(stateXML);
			return mt;
		} catch (SAXException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME,
					"getMobileState", "Error while restoring mobile state");
		}
		return null;
	}

	/**
	 * Walks the page-by axis from its last unit to its first. Units of type 3 are added to the
	 * column axis, and all others to the template at position 1, 1. A null template does nothing.
	 */
	private void makeNonPageBy(WebTemplate template){
		if (template == null)
			return;
		WebAxis pages = template.getPages();
		for (int i = pages.size() - 1; i >= 0; i--) {
			WebTemplateUnit unit = pages.get(i);
			if (unit.getUnitType() == 3)
				template.getColumns().add(unit);
			else
				template.add(unit, 1, 1);
		}
	}

	/**
	 * Returns the report-source instance for the message and state without further setup.
	 */
	protected WebResultSetInstance getInitialInstance(String messageID,
	                                                  int stateID,
	                                                  WebObjectsFactory factory)
	throws WebObjectsException {
		WebReportSource source = factory.getReportSource();
		return source.getInstance(messageID, stateID);
	}

	/**
	 * Fetches the duplicate's instance and configures it with setUpReportInstance before returning
	 * it.
	 */
	protected WebResultSetInstance
	getNewInstanceForDuplicatedMessage(String messageID, int stateID,
			WebObjectsFactory factory,
			RequestKeys requestkeys)
	throws WebObjectsException {
		WebReportSource source = factory.getReportSource();
		WebReportInstance duplicateMessage =
			source.getInstance(messageID, stateID);
		setUpReportInstance(duplicateMessage, requestkeys);
		return duplicateMessage;
	}

	/**
	 * With a null instance no page-by information is stored, and transformBean then passes no
	 * page-by XML.
	 */
	private void readPageByInformation(WebReportInstance reportInstance, BeanTaskRequestContext context) throws WebObjectsException {
		if(reportInstance == null)
			return;

		MobileReportBeanTaskContext mcontext = (MobileReportBeanTaskContext)context;
		PageByInfo pgby = new PageByInfo(reportInstance);
		mcontext.setPageByInfo(pgby);
	}
	
	/**
	 * Sets no maximum wait, a one-row by one-column grid window and first-order page trees on the
	 * duplicate.
	 */
	private void setUpReportInstance(WebReportInstance instance,
									 RequestKeys requestKeys) {

		instance.setMaxWait(-1);
		int flags = 0;
		// The flags start from a fixed mask. The grid flag is added only when no mobile state was
		// sent, because prepareBean adds it itself after restoring that state.
		flags = 1115684864;
		if (!hasMobileState(requestKeys))
			flags |= EnumDSSXMLResultFlags.DssXmlResultGrid;
		instance.getResultWindow().setGridMaxRows(1);
		instance.getResultWindow().setGridMaxCols(1);
		instance.setResultFlags(flags);
		instance.getResultSettings().setFirstOrderPageTree(true);
	}

	private ReportBean getReportBean(BeanTaskRequestContext context) {
		return (ReportBean) context.getWebBean();
	}
  
	/**
	 * Sets a fixed flag mask, grid window limits of 0 instead of the 1 by 1 used on the duplicate,
	 * and raw data. It also makes the bean ignore the user's grid preferences; bean failures
	 * become internal errors.
	 */
	private void setResultFlagsForCollectData(ReportBean reportBean)
	throws TaskException {
		try {
			reportBean.setResultFlags(8790144);
			WebResultWindow window = reportBean.getReportInstance().getResultWindow();
			window.setGridMaxRows(0);
			window.setGridMaxCols(0);
			reportBean.getReportInstance().getResultSettings().setRawDataEnabled(true);
			reportBean.setIgnoreUserGridPrefs(true);
		}
		catch (WebBeanException e) {
			throw new TaskInternalException(e);
		}
	}
	
	@Override
	  protected void transformBean(BeanTaskRequestContext context,
	                               TaskOutput output) throws TaskConfigurationException {
	    // When prepareBean stored page-by information, its XML is passed to the transform's
	    // pageByXML parameter, and only if the transform declares it. The superclass transform
	    // runs in every case.
	    MobileReportBeanTaskContext mcontext = (MobileReportBeanTaskContext)context;
	    PageByInfo pageByInfo = mcontext.getPageByInfo();
	    if (pageByInfo != null) {
	      String xmlData = pageByInfo.buildXML();
	      TransformInstance transformInstance =
	        mcontext.getWebBean().getTransformInstance();
	      Transform transform = transformInstance.getTransform();
	      String paramName = "pageByXML";
	        FormalParameters params = transform.getFormalParams();
	      if (params.containsFormalParameter(paramName))
	        transformInstance.setFormalParameter(paramName, xmlData);
	    }
	    super.transformBean(context,output);
	  }
	
	  /**
	   * Every cast to MobileReportBeanTaskContext in this class depends on this method supplying
	   * that context.
	   */
	  public TaskRequestContext newRequestContext() {
		    return new MobileReportBeanTaskContext();
	  }
  
	/**
	 * Holds per-request state: page-by information, which is null until prepareBean stores it, and
	 * the XML version, which is 1 unless the request sets one.
	 */
	private static class MobileReportBeanTaskContext extends BeanTaskRequestContext {
		private PageByInfo _pgi = null;
		private int _xmlVersion = 1;
	
		public void setPageByInfo(PageByInfo pgi) {
			_pgi = pgi;
		}
		public PageByInfo getPageByInfo() {
			return _pgi;
		}
		
		public void setXMLVersion(int xmlVersion){
			_xmlVersion = xmlVersion;
		}
		
		public int getXMLVersion(){
			return _xmlVersion;
		}
	}
	
	/**
	 * Package-private; names the request key that holds the mobile state XML.
	 */
	String getStateParameter(){
		return PARAM_NAME_REPORT_STATE_XML;
	}
	
	protected void overrideActualParameters(BeanTaskRequestContext context,
			TransformInstance transformInstance)
	throws TaskRequestMalformedException {
		super.overrideActualParameters(context, transformInstance);
		
		if (context != null && context instanceof MobileReportBeanTaskContext) {
			// Each flag is set only if the transform declares it. For example, version 3 sets both
			// optimizeMobileXML and includeMobileProperties, version 2 sets only the first and the
			// default of 1 sets neither.
			int xmlVersion = ((MobileReportBeanTaskContext)context).getXMLVersion();
			
			if (xmlVersion >= 2) {			
				// XML version 2 and above: request optimized mobile XML.
				FormalParameters paramList = transformInstance.getTransform().getFormalParams();
				if (paramList.containsFormalParameter("optimizeMobileXML"))
					paramList.getFormalParameter("optimizeMobileXML").setValue(Boolean.TRUE);
			}
			
			if (xmlVersion >= 3){
				FormalParameters paramList = transformInstance.getTransform().getFormalParams();
				if (paramList.containsFormalParameter("includeMobileProperties"))
					paramList.getFormalParameter("includeMobileProperties").setValue(Boolean.TRUE);
			}
		}
	}
}
