/*
 * Runs a document for a mobile client. It duplicates the message named in the request, makes every
 * grid of the copy tabular and, when the request carries document state XML, restores each
 * matching grid's saved template, moves its page-by units to rows and applies its sorts. The
 * parsed state and the requested XML version are kept in MobileRWBeanTaskContext, which
 * newRequestContext supplies so that prepareBean, overrideActualParameters and transformBean share
 * them within one request. collectData enables grid and incremental fetch settings before the
 * inherited collection, and transformBean then attaches a grid style and page-by XML built from
 * the saved pages.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.utils.BeanHelper;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.ViewBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWGridGraphSettings;
import com.ralrerix.web.objects.rw.RWIncrementalFetchSettings;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.transform.FormalParameter;
import com.ralrerix.web.transform.FormalParameters;
import com.ralrerix.webapi.EnumDSSXMLAxisName;
import com.ralrerix.webapi.EnumDSSXMLPrivilegeTypes;

import java.util.List;

import org.xml.sax.SAXException;

public class MobileRWResultsTask extends AbstractMobileUnchunkedResultsTask {

	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.MobileRWResultsTask";
	/**
	 * Request parameter names: messageID is both read and rewritten by prepareBean, documentState
	 * holds the mobile state XML, and xmlVersion selects the grid style.
	 */
	private static final String PARAM_NAME_MESSAGEID = "messageID";
	private static final String PARAM_NAME_DOCUMENT_STATE = "documentState";
	private static final String PARAM_NAME_XML_VERSION = "xmlVersion";
	/**
	 * Style names given to the gridTemplatesStyle parameter: version 2 gets the first, any version
	 * of 3 or more gets the second.
	 */
	private static final String VERSION_2_STYLE = "ReportDataMobileOptimizedXMLForDocsStyle";
	private static final String VERSION_3_STYLE = "ReportDataMobileV3XMLForDocsStyle";


	@Override
	protected WebResultSetInstance getInitialInstance(String sMsgID, int lMaxWait, WebObjectsFactory factory) throws WebObjectsException {
		
		// Returns the document instance for the message as is, with no change to its settings.
		return factory.getRWSource().getInstance(sMsgID);
	}
	
	@Override
	protected WebResultSetInstance getNewInstanceForDuplicatedMessage(String sMsgID, int lMaxWait, WebObjectsFactory factory,  
			RequestKeys requestKeys) throws WebObjectsException {
		
		// Unlike getInitialInstance, this sets result flags on the fetched instance and gives it
		// an unlimited wait (-1) before returning it.
		RWInstance instance = factory.getRWSource().getInstance(sMsgID);
		instance.getResultSettings().setResultFlags(33554464);
		instance.setMaxWait(-1);
		return instance;
	}
	
	/*
	 * Duplicates the incoming message, makes its grids tabular and restores their
	 * mobile state, then points the bean at the new instance.
	 */
	@Override
	protected void prepareBean(BeanTaskRequestContext context) throws TaskException {
		// The inherited preparation runs first, so the bean already exists when it is cast to
		// RWBean further down.
		super.prepareBean(context);
			
		// Without an I-Server session nothing can be looked up or checked, so the request is
		// rejected at once.
		WebIServerSession webIServerSession = context.getWebIServerSession("sessionState", null);
		if (webIServerSession == null) {
			throw new TaskRequestMalformedException(
					"Unable to obtain I-Server session for task.");
		}
		
		try {
			/* 
			 * We need to make sure that the user can execute the document anyway.
			 * 138 = execute.
			 */
			WebObjectsFactory webObjectsFactory = webIServerSession.getFactory();
			// The mobile view-document privilege is checked here so a user without it gets the
			// browse-privilege error instead of running the document.
			if (!webObjectsFactory.checkUserPrivilege(EnumDSSXMLPrivilegeTypes.DssXmlPrivilegesMobileViewDocument))
			{
				// if the user can't execute, return the same error message used
				// for not having browse privileges.
				throw new TaskInternalException(WebAPIErrorCodes.SDK_E_PRIVILEGE_MISSING
						, ErrorMsgLib.getAndFormatString(
								webIServerSession.getDisplayLocale(),
								WebAPIErrorCodes.SDK_E_PRIVILEGE_MISSING));
			}
		}
		catch ( WebObjectsException e )
		{
			// A failure during the privilege lookup is wrapped, so callers see one task exception
			// type whether the privilege is missing or the check itself fails.
			throw new TaskInternalException(e);
		}

		WebObjectsFactory objFactory = webIServerSession.getFactory();
		RequestKeys requestKeys = context.getRequestKeys();

		// xmlVersion is optional; when it is absent or empty the context keeps its default of 1.
		String xmlVersionStr = requestKeys.getValue(PARAM_NAME_XML_VERSION);
		
		if (StringUtils.isNotEmpty(xmlVersionStr)) {
			try {
				// A non-numeric value such as "v2" is ignored and the default version stays. The
				// cast below works only because newRequestContext returns a
				// MobileRWBeanTaskContext.
				int xmlVersion = Integer.parseInt(xmlVersionStr);
		
				((MobileRWBeanTaskContext)context).setXMLVersion(xmlVersion);		
			}
			catch (NumberFormatException e) {
				// do nothing, ignore
			}
		}
			
		
		// Grab the messageID parameter.
		String sMsgID = requestKeys.getValue(PARAM_NAME_MESSAGEID);
		
		// We have nothing to work with if there is no message ID.
		if (sMsgID.equals("")) {
			// Rejected before any duplication is attempted, so no new instance is created for a
			// request without a message ID.
			throw new TaskRequestMalformedException(
					"The 'msgID' parameter is empty.");
		}
		
		try {
			RWInstance rwInst = null;
			
			// The message is duplicated rather than reused, so the later template changes go to
			// the copy and not to the message the client sent.
			rwInst = (RWInstance) duplicateMessageAndWaitForResult(sMsgID,
					-1, objFactory, requestKeys);

			rwInst.setMaxWait(-1);
			
			// The grids are altered before the bean receives the copy's message and state IDs, so
			// the bean points at the changed instance.
			makeTabularAndRestoreState(rwInst, requestKeys , context);
			
			RWBean rwBean = (RWBean) context.getWebBean();			
			rwBean.setPreviousExecutionMode(1); // "pemStartNew"
			rwBean.setMaxWait(-1);
			// The bean takes the IDs of the duplicate and not of the incoming message.
			rwBean.setMessageID(rwInst.getMessageID());
			rwBean.setStateID(rwInst.getStateID());
			
			// Copy arguments into beans
			requestKeys.remove(PARAM_NAME_MESSAGEID);
			// The old value is removed first so that only the duplicate's message ID stays under
			// messageID for the steps that read the request keys afterwards.
			requestKeys.add(PARAM_NAME_MESSAGEID, rwInst.getMessageID());
			
		} catch (WebObjectsException e) {
			throw new TaskInternalException(e);
		}
	}

	/**
	 * Walks every grid/graph unit of the document. The mobile state is parsed only when the
	 * request has it and at least one grid exists, and it is stored in the context for
	 * transformBean. Each grid is made tabular, and a grid whose key matches a saved template has
	 * its state restored, its page-by units moved and its sorts applied, in that order. The
	 * instance is polled once at the end.
	 */
	private void makeTabularAndRestoreState(RWInstance rwInst, RequestKeys requestKeys, BeanTaskRequestContext context) throws WebObjectsException {
            RWUnitDef[] gridsList = rwInst.getDefinition().findUnitsByType(EnumRWUnitTypes.RWUNIT_GRIDGRAPH);
            
            MobileTemplates templates = null;
            // A document with no grids skips parsing, so the context's mobile state stays null and
            // transformBean adds nothing.
            if (hasMobileState(requestKeys) && gridsList.length > 0){             
            	templates = getMobileState(requestKeys);
            	((MobileRWBeanTaskContext)context).setMobileState(templates);
            }
            
            for ( int iGridNdx = 0; iGridNdx < gridsList.length; ++iGridNdx )
            {
                RWGridGraphDef rwGridDef = (RWGridGraphDef)gridsList[iGridNdx];

                WebTemplate webTemplate = rwGridDef.getViewInstance().getTemplate();
                makeTabular( webTemplate );
                // templates is null when parsing failed or no state was sent, and then the grids
                // are only made tabular.
                if ( templates != null && templates.contains( rwGridDef.getKey() ) ) {
                	MobileTemplate template = templates.getTemplate( rwGridDef.getKey() );
                	restoreMobileState( webTemplate, template, false );	
                	// The page-by units are moved after the state is restored, and the sorts are
                	// applied afterwards from the same page units.
                	movePageByUnitsToRows( webTemplate, template );
                	
                	applySorts( webTemplate, template.getPages() );
                }
            }

            rwInst.pollStatus();	
	}
	
	/**
	 * Puts each saved page-by unit at position 1 of the rows axis. Because the loop runs from the
	 * last unit to the first, saved pages [A, B] insert B first and then A in front of it, which
	 * leaves the rows starting A, B.
	 */
	private void movePageByUnitsToRows( WebTemplate template, MobileTemplate xtabTemplate ) {
		if ( template == null || xtabTemplate == null ) {
			return;
		}
		// Need to move in reverse order, otherwise we end up with the wrong order.
		MobileAxis pages = xtabTemplate.getPages();
		for ( int i = pages.size() - 1; i >= 0; i-- ) {
			MobileUnit unit = pages.getMobileUnit( i );
			// Unit type 3 has no object of its own, so the template's metrics unit is moved, but
			// only when the template has metrics.
			if ( unit.getUnitType() == 3 ) {
				// move the metrics unit.
				if ( template.hasMetrics() ) {
					template.add( template.getTemplateMetrics().getTemplateUnit(), EnumDSSXMLAxisName.DssXmlAxisNameRows, 1 );
				}
			} else {
				WebObjectInfo info = unit.getObject();
				// Units whose object is not on the live template are skipped, so stale state
				// cannot add new objects.
				if ( template.contains( unit.getObject() ) ) {
					template.add( info, EnumDSSXMLAxisName.DssXmlAxisNameRows, 1 );
				}
			}
		}
	}
    
    /**
     * Empty or missing state XML gives an empty MobileTemplates, not null. A SAX parse error is
     * logged and null is returned, and the caller then restores nothing.
     */
    private MobileTemplates getMobileState( RequestKeys requestKeys ) {
           String mobileStateXML = requestKeys.getValue( getStateParameter() );
           try {
                        MobileTemplates templates = new MobileTemplates();
                        if ( StringUtils.isNotEmpty( mobileStateXML ) ) {
                                     templates.loadXML( mobileStateXML );
                        }
                        return templates;
           } catch ( SAXException e ) {
                        Log.logger.logp( Level.WARNING, CLASS_NAME, "getMobileState", "Error while restoring mobile state" );
           }
           return null;
	}
    
	@Override
	protected void collectData(BeanTaskRequestContext context) throws TaskException {
		RWBean webBean = (RWBean) context.getWebBean();
		
		//set the DataListener flag(s) for the GridGraphSettings of the RWInstance
		//be sure to do this before collecting data, so those flags are up-to-date for the results
		try{
				// Without an RW instance the settings are skipped and data is still collected by
				// the parent.
				if(webBean.getRWInstance() != null){
					RWGridGraphSettings gridGraphSettings = webBean.getRWInstance().getDefaultGridGraphSettings();
					gridGraphSettings.setEnabled(true);
					// Grid/graph settings are enabled and configured here; they must be set before
					// super.collectData so that the results use them.
					gridGraphSettings.setResultFlags(401408);
					gridGraphSettings.setRetrieveMultipleRowsForGraphs(true);
					gridGraphSettings.setRawDataEnabled(true);
					
					
					RWIncrementalFetchSettings rwIncrementalFetchSettings = webBean.getRWInstance().getIncrementalFetchSettings();
					try {
						rwIncrementalFetchSettings.setEnabled(true);
						// Incremental fetch is turned on with a max-row value of 0.
						rwIncrementalFetchSettings.setMaxRows(0);
					}catch (WebObjectsException e) {
						// This escapes the method, because the outer catch handles only
						// WebBeanException.
						throw new TaskException(e);				
					}
					
				}
		} catch(WebBeanException wbe){
			// A bean failure while reading the instance is only logged, and collection goes on
			// with whatever settings were already applied.
			Log.logger.logp(Level.WARNING, CLASS_NAME, "collectData", "Error while setting result flags on GridGraphSettings", wbe);
		}
		
		// Runs after the settings above, so the collected data reflects them.
		super.collectData(context);
	}
	
	@Override
	String getStateParameter() {
		// The key under which the mobile state XML is read from the request.
		return PARAM_NAME_DOCUMENT_STATE;
	}

	@Override
	protected void transformBean( BeanTaskRequestContext context, TaskOutput output ) throws TaskConfigurationException {
		// Set in makeTabularAndRestoreState; it is null when no state was sent, when the document
		// has no grids, or when parsing failed.
		MobileTemplates mobileState = ((MobileRWBeanTaskContext)context).getMobileState();
		
		try {
			if ( mobileState != null && mobileState.size() > 0 ) {
				RWBean webBean = (RWBean) context.getWebBean();
				RWUnitDef[] gridsList = webBean.getRWInstance().getDefinition().findUnitsByType( EnumRWUnitTypes.RWUNIT_GRIDGRAPH );
	
				String style = null;
				// The style comes from the document transform's gridTemplatesStyle parameter,
				// which overrideActualParameters may have set from xmlVersion.
				if( webBean.getTransformInstance().getTransform().getFormalParams().containsFormalParameter("gridTemplatesStyle") ) {
					style = webBean.getTransformInstance().getTransform().getFormalParams().getFormalParameter("gridTemplatesStyle").getValue().toString();
				}
	
				// Without a style no grid bean is changed, even if mobile state exists.
				if ( StringUtils.isNotEmpty( style ) ) {
				
					for ( int iGridNdx = 0; iGridNdx < gridsList.length; ++iGridNdx )
					{
						RWGridGraphDef rwGridDef = (RWGridGraphDef)gridsList[ iGridNdx ];
						if ( mobileState.contains( rwGridDef.getKey() ) ) {
							// Only grids that had a saved template get the style, and every data
							// bean of that grid receives it.
							List objects = webBean.getDataWebBeans( rwGridDef.getKey() );
							for ( int j = 0; j < objects.size(); j++ ) {
								ViewBean dataWebBean = (ViewBean)objects.get( j );
								BeanHelper.addStyle( dataWebBean, style );
								// The page-by XML is set only on transforms that declare a
								// pageByXML parameter.
								if( dataWebBean.getTransformInstance().getTransform().getFormalParams().containsFormalParameter("pageByXML") ) {
									dataWebBean.getTransformInstance().getTransform().getFormalParams().getFormalParameter("pageByXML").setValue( getPageByXML( mobileState.getTemplate( rwGridDef.getKey() ) ) );
								}
								
								
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure here is logged and the page-by decoration is dropped, but the inherited
			// transform still runs.
			Log.logger.logp(Level.WARNING, CLASS_NAME, "transformBean", "Error while setting the page by information", e);
		}
		super.transformBean( context, output );
	}


	/**
	 * Builds a pageby element whose cn attribute counts the saved page units, with one pageByUnit
	 * child for each unit that carries its position, unit type, object id, type and name when an
	 * object exists, and its current element id and name. For two page units cn is 2 and there are
	 * two children; with no page units the result is the empty string.
	 */
	private String getPageByXML( MobileTemplate template ) {
		String pageByXML = "";
		MobileAxis pages = template.getPages();
		if ( pages.size() > 0 ) {
			StringBuffer pageByXMLBuffer = new StringBuffer();
			XMLBuilder builder = new XMLBuilder( pageByXMLBuffer );
			builder.addChild( "pageby" ).addAttribute( "cn", pages.size() );
			for ( int i = 0; i < pages.size(); i++ ) {
				MobileUnit unit = pages.getMobileUnit( i );
				builder.addChild( "pageByUnit" ).addAttribute( "pos", unit.position() );

				builder.addAttribute( "unit_type", unit.getUnitType() );
				if ( unit.getObject() != null ) {
					builder.addAttribute( "id", unit.getObject().getID() );
					builder.addAttribute( "tp", unit.getObject().getType() );
					builder.addAttribute( "name", unit.getObject().getName() );
				}
				builder.addAttribute( "ceid", unit.getElementId() );
				builder.addAttribute( "cename", unit.getElementName() );
				builder.closeElement();
			}
			builder.closeElement();
			pageByXML = pageByXMLBuffer.toString();
		}
		return pageByXML;
	}

	@Override
	public TaskRequestContext newRequestContext()
	{
		// Supplies the context subclass that prepareBean, overrideActualParameters and
		// transformBean cast to.
		return new MobileRWBeanTaskContext();
	}

	@Override
	protected void overrideActualParameters(BeanTaskRequestContext context,
			TransformInstance xslTransformInstance)
			throws TaskRequestMalformedException
	{
		super.overrideActualParameters(context, xslTransformInstance);
		//set the default value for the gridTemplatesStyle XSL variable, based on the xmlVersion
		if(context != null && context instanceof MobileRWBeanTaskContext){
			int xmlVersion = ((MobileRWBeanTaskContext)context).getXMLVersion();
			if(xmlVersion >= 2){
				FormalParameters formalParameters = xslTransformInstance.getTransform().getFormalParams();
				if(formalParameters.containsFormalParameter("gridTemplatesStyle")){
					FormalParameter gridTemplatesStyle = formalParameters.getFormalParameter("gridTemplatesStyle");
					if(xmlVersion == 2)
						gridTemplatesStyle.setValue(VERSION_2_STYLE);
					else
						gridTemplatesStyle.setValue(VERSION_3_STYLE);
				}
			}
		}

	}

	/**
	 * Per-request holder for the parsed mobile state and the requested XML version. One instance
	 * is created per request by newRequestContext.
	 */
	private static class MobileRWBeanTaskContext extends BeanTaskRequestContext {
		private MobileTemplates _templates;
		/**
		 * 1 is kept when xmlVersion is absent or not a number.
		 */
		private int _xmlVersion = 1;
		
		public void setMobileState(MobileTemplates templates) {
			_templates = templates;
		}
		
		public MobileTemplates getMobileState() {
			return _templates;
		}
		
		public void setXMLVersion(int xmlVersion) {
			_xmlVersion = xmlVersion;
		}
		
		public int getXMLVersion() {
			return _xmlVersion;
		}
	}
}
