/*
 * Decides which UI features a report-services document bean exposes, by mapping each feature name
 * to a check on the owning RWBeanImpl, its RWInstance, definition, message and properties.
 * resolveFeature is the single entry point; the private resolve helpers each answer one question
 * and mostly turn their own failures into a logged false or null. Some checks call
 * isFeatureAvailable on this object or on the bean, so one feature's answer can depend on
 * another's. All checks read the container bean, which the constructor receives and getRWBean
 * casts back.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.objects.WebInboxSource;
import com.ralrerix.web.objects.WebMessage;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebViewMediaSettings;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWMessage;

/*package*/ class RWBeanFeaturesImpl extends AbstractWebFeatures
										implements EnumWebFeatures
{

	/**
	 * Passed as the source class name in every warning this class logs.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.beans.RWBeanFeaturesImpl";

	RWBeanFeaturesImpl( RWBeanImpl containerBean )
		throws MSTRUncheckedException
	{
		super( containerBean );
	}		

	/**
	 * For the specified feature, return true if the feature is available.
	 */	
	public boolean resolveFeature( String featureName )
	{
		// Unknown feature names fall through every branch and keep this default, so they resolve
		// to true.
		boolean bEnable = true;

		try{
			// A null featureName throws here and is caught below, which also yields true.
			if ( featureName.equals( "reprompt" ) )
			{
				// The && order means isPrompted is only asked when the document is not archived.
				bEnable = resolveNotArchived() && getRWBean().isPrompted();
			}
			else if( featureName.equals("publish") )
			{
				bEnable = resolveNotArchived();
			}
			else if( featureName.equals("save-report-privilege") )
			{
				bEnable = resolveNotArchived();
			}
			else if( featureName.equals( "savetemplatefilter" ) )
			{
				bEnable = resolveNotArchived();
			}
			else if( featureName.equals( "modify-report-list" ) )
			{
				bEnable = resolveNotArchived() && checkUserPrivilege( 73 );
			}			
			else if( featureName.equals( "add-to-history-list" ) )
			{
				// Short-circuiting means the inbox lookup in resolveAddToHistoryList only runs
				// when the privilege check passes.
				bEnable = checkUserPrivilege( 36 )
					&& resolveAddToHistoryList() && resolveNotArchived();
			}			
			else if( featureName.equals( "refresh" ) )
			{
				bEnable = !getRWBean().isUnsavedConvertedReport();
			}
			else if( featureName.equals( "reexecute" ))
			{
				// Reexecute needs everything refresh needs, plus a privilege.
				bEnable = isFeatureAvailable( "refresh" ) && checkUserPrivilege( 80 );
			}
			else if( featureName.equals( "auto-refresh" ) )
			{
				bEnable = resolveRefreshFrequecy();				
			}
			else if( featureName.equals( "quicklinks-refresh" ) )
			{
				// Enabled only when refresh is allowed and reexecute is not, so the two features
				// are never offered together through this branch.
				bEnable = resolveNotArchived() && isFeatureAvailable( "refresh" ) && !getRWBean().isFeatureAvailable( "reexecute" );
			}
			else if( featureName.equals( "rw-document-has-thresholds" ) )
			{
				bEnable = resolveDocumentHasThresholds();
			}
			else if( featureName.equals( "rw-check-document-thresholds" ) )
			{
				bEnable = resolveCheckDocumentThresholds();
			}
			else if( featureName.equals( "is-doc-visualization-mode" ) )
            {
                bEnable = resolveIsVisualizationMode();
            }
			else if( featureName.equals( "visualizations-supported" ) )
            {
                bEnable = resolveVisualizationsSupported();
            }
			else if( featureName.equals( "visualization-enabled" ) )
            {
                bEnable = resolveVisualizationModeEnabled();
            }
			else if( featureName.equals( "is-multi-layout-doc" ) )
			{
				bEnable = resolveIsMultiLayoutDoc();
			}
			else if( featureName.equals( "web-export-to-excel" ) )
			{
				// Each export format passes its own bit to resolveViewMedia.
				bEnable = resolveViewMedia( 16 );
			}
			else if( featureName.equals( "web-export-to-pdf" ) )
			{
				bEnable = resolveViewMedia( 32 );				
			}
			else if( featureName.equals( "web-export-to-flash" ) )
			{
				bEnable = resolveViewMedia( 128 );
			}
			else if( featureName.equals( "web-export-to-html" ) )
			{
				bEnable = resolveViewMedia( 64 );
			}
			else if( featureName.equals( "rw-static-view-mode-available" ) )
			{
				// These four checks test a single bit of the bean's available view media; any
				// non-zero overlap enables the mode.
				bEnable = ( getRWBean().getAvailableViewMedia() & 1 ) > 0;
			}			
			else if( featureName.equals( "rw-interactive-view-mode-available" ) )
			{
				bEnable = ( getRWBean().getAvailableViewMedia() & 2 ) > 0;
			}			
			else if( featureName.equals( "rw-editable-view-mode-available" ) )
			{
				bEnable = ( getRWBean().getAvailableViewMedia() & 4 ) > 0 && getRWBean().isFeatureAvailable( "documents-design-mode" );
			}			
			else if( featureName.equals( "rw-flash-view-mode-available" ) )
			{
				bEnable = ( getRWBean().getAvailableViewMedia() & 8 ) > 0;
			}		
			else if( featureName.equals( "rw-support-flash-mode" ) )
			{
				// -1 stands for a missing or empty DocumentVersion, which therefore counts as
				// below 10 and enables the feature; "9" gives true, "10" gives false.
				int version = -1;
				WebProperty docVersionProperty = getRWBean().getRWProperty( "RWDocumentProperties", "DocumentVersion" );
				if( docVersionProperty != null && !StringUtils.isEmpty( docVersionProperty.getValue() ) )
				{
					// A non-numeric value throws here; the catch below then leaves bEnable at its
					// default true.
					version = Integer.parseInt( docVersionProperty.getValue() );
				}
				
				// available only for document versions below 10
				bEnable = version < 10 ;
			}
			else if( featureName.equals( "rw-ive-mode-available" ) )
			{
				// The mask may cover more than one bit; the mode is available if any of them is
				// set.
				bEnable = ( getRWBean().getAvailableViewMedia() & 0x2800 ) > 0;
			}
			else if (featureName.equals("show-report-sql"))
			{
				bEnable = checkUserPrivilege(31);
			}	
		
		} catch( Exception ex)
		{
			// Any exception in a branch is logged and the method still returns bEnable, which
			// stays true when the failing assignment never completed.
			Log.logger.logp(Level.WARNING, CLASSNAME, "resolveFeature", "EXCEPTION", ex);
		}
		return bEnable;
	}
	
	/**
	 * Default view media settings enable every format; otherwise the format's bit must be set in
	 * the available modes, e.g. modes 48 with viewMedia 16 gives 16 and true, with 64 gives 0 and
	 * false.
	 */
	private boolean resolveViewMedia( int viewMedia ) throws WebBeanException, WebObjectsException
	{
		WebViewMediaSettings wvms = getRWBean().getRWInstance().getViewMediaSettings();	
		boolean bEnable = false;
		if(wvms.isDefault())
		{
			bEnable = true;
		}
		else if( ( wvms.getAvailableModes() & viewMedia ) > 0 )
		{
			bEnable = true;
		}
		return bEnable;
	}
	
	/**
	 * Auto refresh is on only when the RefreshFrequency property is present and parses to a
	 * positive number: "15" gives true, "0" gives false.
	 */
	private boolean resolveRefreshFrequecy()
	{
		boolean auto = false;

		try{
			WebProperty freqProperty = getRWBean().getRWProperty("Mobile", "RefreshFrequency");

			if( freqProperty != null )
			{
				auto = Integer.valueOf(freqProperty.getValue()).intValue() > 0;
			}
		}
		catch( NumberFormatException ex )
		{
			// An unparseable frequency is logged and treated as no auto refresh.
			Log.logger.logp(Level.WARNING,
					CLASSNAME,
					"resolveRefreshFrequecy",
					ex.getMessage(),
					ex
			);
		}
		
		return auto;		
	}
	
	/**
	 * Returns false when the definition cannot be obtained or the threshold query fails.
	 */
	private boolean resolveCheckDocumentThresholds()
	{
		boolean result = false;
				
		RWDefinition rwDefinition = getRWDefinition();
		if (rwDefinition != null)
		{
			try
			{				
				result = rwDefinition.hasEnabledThresholds();
			}
			catch (WebObjectsException e)
			{
				Log.logger.logp(Level.WARNING, CLASSNAME, "resolveCheckDocumentThresholds", e.getMessage(), e);
			}
		}
		
		return result;
	}

	/**
	 * True only if thresholds can be toggled and the definition has thresholds; hasThresholds is
	 * not consulted when toggling is off.
	 */
	private boolean resolveDocumentHasThresholds()
	{
		boolean result = false;
		
		try
		{
			RWDefinition rwDefinition = getRWDefinition();
			
			if (rwDefinition != null)
			{
				boolean canToggleThresholds = false;
				try
				{
					// canToggleThresholds may throw IllegalArgumentException
					canToggleThresholds = rwDefinition.canToggleThresholds();
				}
				catch (IllegalArgumentException iae)
				{				
					// A failed toggle check is logged and treated as not toggleable, which forces
					// a false result.
					Log.logger.logp(Level.WARNING, CLASSNAME, "resolveDocumentHasThresholds", iae.getMessage(), iae);
				}				

				result = canToggleThresholds && rwDefinition.hasThresholds();
			}			
		}
		catch (WebObjectsException e)
		{
			Log.logger.logp(Level.WARNING, CLASSNAME, "resolveDocumentHasThresholds", e.getMessage(), e);
		}
		
		return result;
	}
	
	/**
	 * Returns null when the bean has no instance or either lookup throws; failures are logged, so
	 * callers only need a null check.
	 */
	private RWDefinition getRWDefinition()
	{
		RWDefinition rwDefinition = null;

		try
		{
			if (getRWBean().getRWInstance() != null)
			{
				rwDefinition = getRWBean().getRWInstance().getDefinition();
			}
		}
		catch (WebBeanException webBeanException)
		{
			Log.logger.logp(Level.WARNING, CLASSNAME, "getRWDefinition", webBeanException.getMessage(), webBeanException);
		}
		catch (WebObjectsException webObjectsException)
		{
			Log.logger.logp(Level.WARNING, CLASSNAME, "getRWDefinition", webObjectsException.getMessage(), webObjectsException);
		}

		return rwDefinition;
	}

	/**
	 * return the underlying RW bean
	 */
	public RWBeanImpl getRWBean(){
		// The constructor only accepts an RWBeanImpl, so this cast matches the container handed to
		// super.
		return ( RWBeanImpl )_wc;
	}
	
    /**
     * Returns true unless the instance's message reports itself archived; a missing bean, instance
     * or message, or any exception, counts as not archived.
     */
    private boolean resolveNotArchived()
    {
		boolean isArchived = false;
		
		try{
			RWBean rwBean = getRWBean();
			
			if( rwBean != null )
			{
				RWInstance rwInstance = rwBean.getRWInstance();
				
				if( rwInstance != null )
				{
					RWMessage rwMessage = rwInstance.getMessage();
					
					if( rwMessage != null )
					{
						isArchived = rwMessage.isArchivedMessage();
					}
				}
			}
		}
		catch( Exception ex )
		{
			// Only the message is logged here, not the exception itself.
			Log.logger.logp(Level.WARNING,
					CLASSNAME,
					"resolveNotArchived",
					ex.getMessage()
			);			
			
		}
		return !isArchived;
    }    
    
    /**
     * Offered only when the result is not yet saved in the inbox; any failure yields false.
     */
    private boolean resolveAddToHistoryList()
    {
    	boolean result = false;
    	
    	try
    	{
    		// For XML status 3, execution mode 2 allows adding straight away; otherwise the
    		// instance's message decides.
    		if( getRWBean().getXMLStatus() == 3)
    		{
                if( getRWBean().getExecutionMode() == 2 )
                    return true;

                WebMessage message = getRWBean().getRWInstance().getMessage(true);
                if(message!=null)
                {
                    result = !message.isSavedInInbox();
                }
    		}
    		else
    		{
	    		// For other statuses both the inbox source and the message ID must be non-null,
	    		// else the result stays false.
	    		WebInboxSource rs = getRWBean().getSessionInfo().getFactory().getInboxSource();
	    	    String messageID = getRWBean().getMessageIDImpl();
	    	    if (rs != null && messageID != null)
	    	    {
                	result = !rs.isSavedInInbox(messageID);                        
	    	    }
    		}
    	}
    	catch (Exception ex)
    	{
			Log.logger.logp(Level.WARNING,
					CLASSNAME,
					"resolveAddToHistoryList",
					ex.getMessage()
			);			    	    	    
    	}
		return result;
    }
    
    /**
     * Check Visualization mode
     */
    private boolean resolveIsVisualizationMode() 
    {
        try 
        {
        	// Requires visualization support first, then either the bean's view mode or the
        	// current layout's mode must count as visualization mode; lookup failures give false.
        	return getRWBean().isFeatureAvailable("visualizations-supported") && 
        			(Visualization.isObjectInVisualizationMode(getRWBean().getVisualizationViewMode()) ||
        			 Visualization.isObjectInVisualizationMode(getCurrentLayoutVisualizationMode()));
        } 
        catch (WebBeanException e) {
            return false;
        } catch (WebObjectsException e) {
            return false;
        }
    }

    private int getCurrentLayoutVisualizationMode() throws WebObjectsException, WebBeanException
    {
    	// Stays 0 when the definition has no current layout.
    	int result = 0;
    	
    	if (getRWBean().getRWInstance().getDefinition().getCurrentLayout() != null)
    	{
    		result = getRWBean().getRWInstance().getDefinition().getCurrentLayout().getVisualizationSettings().getMode();
    	}
    	
    	return result;
    }
    
    /**
     * Check whether visualization is supported in the document 
     */
    private boolean resolveVisualizationsSupported()
    {
        // getVisualizationSettings returns null on failure, so a failed lookup reads as
        // unsupported.
        return getVisualizationSettings() != null;
    }
    
    /**
     * Check whether visualization mode is enabled in the document 
     */
    private boolean resolveVisualizationModeEnabled()
    {
        // The support check comes first, so getVisualizationSettings is only dereferenced after
        // the "visualizations-supported" feature has resolved true.
        return isFeatureAvailable("visualizations-supported") && getVisualizationSettings().isEnabled();
    }
    
    private WebVisualizationSettings getVisualizationSettings()
    {
        try
        {
            return getRWBean().getRWInstance().getVisualizationSettings();
        }
        catch (WebObjectsException e)
        {
            return null;
        }
        catch (WebBeanException e)
        {
            return null;
        }
    }

    /**
     * Checks whether the document is multi-layout
     */
    private boolean resolveIsMultiLayoutDoc() {
		// Needs both the multi-layout flag and more than one layout: a flagged document with one
		// layout gives false.
		boolean isMultiLayoutDoc = false; 
		RWDefinition rwDef = null;
		try {
			rwDef = getRWBean().getRWInstance().getDefinition();
			isMultiLayoutDoc = rwDef.isMultiLayout() && rwDef.getLayoutCount()>1;
		}
        catch( WebObjectsException e )
        {
            Log.logger.logp(Level.WARNING, CLASSNAME, "resolveIsMultiLayoutDoc", e.getMessage(), e);
        }
        catch( WebBeanException e )
        {
            Log.logger.logp(Level.WARNING, CLASSNAME, "resolveIsMultiLayoutDoc", e.getMessage(), e);
        }

        return isMultiLayoutDoc;
	}
}
