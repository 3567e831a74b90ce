package com.ralrerix.web.app.utils;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.BrowserSettings;
import com.ralrerix.web.app.WebAppConfigurationRuntimeException;
import com.ralrerix.web.app.WebAppSessionManager;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.beans.FolderBean;
import com.ralrerix.web.beans.GenericWebEvent;
import com.ralrerix.web.beans.InboxBean;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.SubscriptionFolderBean;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebBeanUtils;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.objects.ServerDefBypassAclCache;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperties;
import com.ralrerix.web.objects.WebServerDef;
import com.ralrerix.web.transform.DefaultStyleRequestContext;
import com.ralrerix.web.transform.FormalParameter;
import com.ralrerix.web.transform.StyleRequestContext;
import com.ralrerix.web.transform.WebTransformException;

import java.util.ArrayList;

public class BeanHelper {
	
	private static final String CLASS_NAME = BeanHelper.class.getName();	
	
	public static final String BLANK_REPORT_ID = "05B202B9999F4C1AB960DA6208CADF3D";
	
	/**
	 * Adds the transform by style.
	 *
	 * @param target the target
	 * @param styleName the style name
	 * @return the transform instance
	 */
	public static TransformInstance addStyle(Transformable target, String styleName) {
		TransformInstance transformInstance = null;
		
		try {
			// A transform failure is logged and rethrown unchecked, so callers never get null
			// because of an exception; null only comes from the target itself.
			transformInstance = target.addTransformByStyle(styleName, getRequestContext(target));
		} catch (WebTransformException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "addStyle", "Unexpected error while adding style '" + styleName + ".", e);
	    	throw new WebAppConfigurationRuntimeException(e);
		}
		
		if (transformInstance != null) {
			// Debug handling applies only to an AppContext: URL flags are OR-ed in first and the
			// config mask is applied last, so the mask can clear bits the URL added.
			if (target.getBeanContext() instanceof AppContext) {
				AppContext appContext = (AppContext) target.getBeanContext();
				BrowserSettings settings = appContext.getBrowserSettings();
				if (settings != null) {
					// Then check for debug flags from the URL
					addUrlDebugFlags(transformInstance, settings);
				}
				// And finally take into account config parameters
				String debugMask = appContext.getConfigParameter("debugFlagsMask");
				if (debugMask != null) {
					maskDebugFlags(transformInstance, debugMask);
				}
			}
		}
    	
    	return transformInstance;
	}
	
	/**
	 * Gets the request context.
	 *
	 * @param target the target
	 * @return the request context
	 */
	public static StyleRequestContext getRequestContext(Transformable target) {
		DefaultStyleRequestContext styleContext = new DefaultStyleRequestContext();
		styleContext.setWebIServerSession(getSession(target));
		if (target instanceof WebComponent) {
			styleContext.setWebComponent((WebComponent)target);
		}
		return styleContext;
	}
	
	/**
	 * Gets the session.
	 *
	 * @param target the target
	 * @return the session
	 */
	public static WebIServerSession getSession(Transformable target) {
		WebIServerSession session = null;
		
		if (target instanceof WebBean) {
			// The cast assumes a bean's session info is a WebIServerSession.
			session = (WebIServerSession) ((WebBean) target).getSessionInfo();
		} else if (target.getBeanContext() instanceof AppContext) {
			// Try to get the session from the sessionManager
    		WebAppSessionManager manager = ((AppContext) target.getBeanContext()).getAppSessionManager();
    		if (manager != null) {
    			session = manager.getActiveSession();
    		} 
    	}
		
		// Unable to get the session
    	if (session == null) {
    		Log.logger.logp(Level.SEVERE, CLASS_NAME, "getSession","Cannot retrieve a WebIServerSession from the context.");
	    	// Never returns null; a missing session always ends in this exception.
	    	throw new WebAppConfigurationRuntimeException();
    	}
    	
    	return session;
	}
	
    /**
     * Checks for debug info in the URL for transformInstance that is passed in and
     * outputs the debug info
     * 
     * @param   transformInstance   - the transform instance to be updated
     *          urlDebugArgs        - the settings for this browser session
     */
    private static void addUrlDebugFlags(TransformInstance transformInstance, BrowserSettings urlDebugArgs) {
        
    	String value = urlDebugArgs.getValue("dbf");
    	
    	if (value != null) {
            try {
            	// The dbf URL value must be a decimal integer, and its bits are OR-ed into the
            	// current debugFlags.
            	addFlag(transformInstance, "debugFlags", Integer.parseInt(value));
            } catch (NumberFormatException nfne) {
	    		Log.logger.logp(Level.WARNING,CLASS_NAME, "addUrlDebugFlags", "Value of argument in URL ("+value+") is invalid, it should have a valid Integer. Debug information will not be set.", nfne);
            }
        }
    }
    
    /**
     * Mask the debug flag values in transformInstance so undesirable flags are not displayed.
     * 
     * @param transformInstance  - the transform instance to be updated
     * @param debugFlagsMask     - the mask to be applied to the flags
     */
    private static void maskDebugFlags(TransformInstance transformInstance, String debugFlagsMask) {
    	try {
    		// A mask with a 0x prefix is read as hex, otherwise as decimal; for example "0xFF"
    		// keeps only the low eight bits of both debug flag parameters.
    		int mask = 0xFFFF;
			if (debugFlagsMask.startsWith("0x")) {
				mask = Integer.parseInt(debugFlagsMask.substring(2), 16);
			} else {
				mask = Integer.parseInt(debugFlagsMask);
			}
			maskFlag(transformInstance, "debugFlags", mask);
			maskFlag(transformInstance, "debugErrorFlags", mask);
		} catch (NumberFormatException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "maskDebugFlags", "debugFlagsMask config parameter value (" + debugFlagsMask +") is invalid, it should have a valid Integer. Debug information will not be masked.", e);
		}
	}
    
    /**
     * Mask a flag with the mask initialized
     * @param transformInstance
     * @param flag
     * @param mask
     */
    private static void maskFlag(TransformInstance transformInstance, String flag, int mask) {
    	// IllegalArgumentException is ignored, so a transform without this parameter is left
    	// unchanged.
    	try {
			FormalParameter debugFlags = transformInstance.getTransform().getFormalParams().getFormalParameter(flag);
			debugFlags.setValue(((Integer) debugFlags.getValue()).intValue() & mask);
		} catch (IllegalArgumentException iae) {
    		// ignored
    	} catch (ClassCastException e) {
    		Log.logger.logp(Level.WARNING, CLASS_NAME, "maskFlag", flag + " formal parameter value was not Integer.", e);
		}
    }
    
    /**
     * This function will do an | on the flag and the value with the data that you pass in.
     * @param transformInstance - the transform instance to be updated
     * @param flag              - the name of the flag to be updated
     * @param value             - the value including the bits to add
     */
    private static void addFlag(TransformInstance transformInstance, String flag, int value) {
    	try {
			FormalParameter debugFlags = transformInstance.getTransform().getFormalParams().getFormalParameter(flag);
			debugFlags.setValue(((Integer) debugFlags.getValue()).intValue() | value);
    	} catch (IllegalArgumentException iae) {
    		// ignored
    	} catch (ClassCastException e) {
    		Log.logger.logp(Level.WARNING, CLASS_NAME, "addFlag", flag + " formal parameter value was not Integer.", e);
		}
    }
    
    /**
     * Number of objects of the Specified Object Type in a Folder
     * @param folderBean
     * @param folderObjectType
     * @return
     */
    public static int getFolderObjectTypeCount(FolderBean folderBean, int folderObjectType) {
        int folderObjectTypeCount = 0;
        
        try {
            if (folderBean != null) {
	            WebFolder folder = folderBean.getFolderObject();
	            // A null folderBean, or a WebBeanException, gives a count of zero.
	            for (int i = 0; i < folder.getChildCount(); i++) {
	            	WebObjectInfo info = folder.get(i);
	            	if (info.getType() == folderObjectType) {
	            			++folderObjectTypeCount;
	            	}
	            }
            }
        } catch (WebBeanException e) {
        	// ignored
        }
        
        return folderObjectTypeCount;
    }
    
    /**
     * Number of objects of the specified Object Subtype in a Folder
     * @param folderBean
     * @param folderObjectSubType
     * @return
     */
    public static int getFolderObjectSubTypeCount(FolderBean folderBean, int folderObjectSubType) {
        int folderObjectSubTypeCount = 0;
        
        try {
            if (folderBean != null) {
	            WebFolder folder = folderBean.getFolderObject();
	            for (int i = 0; i < folder.getChildCount(); i++) {
	            	WebObjectInfo info = folder.get(i);
	            	if (info.getSubType() == folderObjectSubType) {
	            			++folderObjectSubTypeCount;
	            	}
	            }
            }
        } catch (WebBeanException e) {
        	// ignored
        }
        
        return folderObjectSubTypeCount;
    }
    
       
    /**
     * Returns the number of objects in the WebMessages Folder
     */
    public static int getInboxObjectCount(InboxBean inboxBean) {
    	int inboxObjectCount = 0;
    	
    	try {
    		if (inboxBean != null) {
    			inboxObjectCount = inboxBean.getWebMessages().size();
    		}
    	} catch (WebBeanException e) {
    		Log.logger.logp(Level.WARNING, CLASS_NAME, "getInboxObjectCount", "Unexpected error while fetching web messages count: " + e.getMessage(), e);
    	}
    	
    	return inboxObjectCount;
    }
    
    /**
     * Returns the number of subscriptions
     */
    public static int getSubscriptionsCount(SubscriptionFolderBean subscriptionFolderBean) {
	   	int subscriptionsCount = 0;
	   	
	   	try {
	   		if (subscriptionFolderBean != null) {
	   			subscriptionsCount = subscriptionFolderBean.getComponents().size();
	   		}
	   	} catch (WebBeanException e) {
	   		Log.logger.logp(Level.WARNING, CLASS_NAME, "getSubscriptionsCount", e.getMessage(), e);
	   	}
	   	
	   	return subscriptionsCount;
   }
    
    /**
     * Verifies if the specified object is within the specified Folder
     */
    public static boolean isObjectOnFolder(FolderBean folderBean, String objectID) {
        boolean found = false;
        
        try {
            if (folderBean != null) {
	            WebFolder folder = folderBean.getFolderObject();
	            for (int i = 0; i < folder.getChildCount(); i++) {
	            	WebObjectInfo info = folder.get(i);
	            	String id = info.getID();
	            	if (id != null && id.equals(objectID)) {
	            		found = true;
	            		// Setting the index to the child count ends the loop after the first
	            		// match.
	            		i = folder.getChildCount();
	            	}
	            }
            }
        } catch (WebBeanException e) {
        	// ignored
        }
        
        return found;
    }

    /**
     * Returns true when the user selected to ignore his default visualization style
     */
    public static boolean ignoreOldStyle(ReportBean reportBean) {
    	
    	// Grab the Style Name
    	String propertyName = "IgnoreOldStyle";
    	String styleName = getReportPropertyValue(reportBean, propertyName);
    	
    	// The user chose to ignore the report's default visualization style
    	String ignoreOldStyle = "-1";
    	// Relies on getReportPropertyValue returning an empty string instead of null when the
    	// property is missing or lookup fails.
    	if (styleName.equals(ignoreOldStyle)) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Returns the value of the desired report property
     */
    public static String getReportPropertyValue(ReportBean reportBean, String propertyName) {
    	
    	String styleName = "";
    	
    	// Every exception is swallowed, so an error looks the same as an absent property: an empty
    	// string.
    	try {
    		WebProperties reportProperties = reportBean.getReportData().getReportProperties();
    		
    		if (reportProperties != null) {
    			if (reportProperties.getByName(propertyName) != null){
    				styleName = reportProperties.getByName(propertyName).getValue();
    			}
    		}
    	} catch (WebObjectsException we) {
    		// Need to handle errors
    	} catch (WebBeanException we) {
    		// Need to handle errors
    	} catch (Exception e) {
    		// Need to handle errors	
    	}
    	
    	return styleName;
    }
    
    /**
     * Depth-first walk that adds src itself first, then its matching descendants, to the result
     * list in pre-order.
     */
    public static void getBeanList(WebComponent src, int beanType, ArrayList result){
    	if(src instanceof WebBean && ((WebBean)src).getType() == beanType) result.add(src);
    	for(int i=0; i<src.getChildCount(); i++) getBeanList(src.getChild(i), beanType, result);
    }

    /**
     * Used to obtain a string representing the type of an object
     */
    public static String getObjectTypeName(BeanContext bc, WebObjectInfo object) {
        return(WebBeanUtils.getObjectTypeName(bc, object));
    }

    /**
     * Used to obtain a string representing the type of an object
     */
    public static String getObjectTypeName(BeanContext bc, int objectType, int objectSubType) {
        return(WebBeanUtils.getObjectTypeName(bc, objectType, objectSubType));
    }
    
    public static String getNewObjectTypeName(BeanContext bc,  WebObjectInfo object) {
    	
    	String objectTypeName = "";
    	
    	// Returns an empty string when there is no context or no message bundle; only types 1 and
    	// 10 have their own message, and all others get a prefix plus the generic type name.
    	if (bc != null && bc.getMessages() != null) {
	    	int type = object.getType();
	    	switch(type) {
	    		case 1:
	    			objectTypeName = bc.getMessages().getString("mstrWeb.5425");
	    			break;
	    			
	    		case 10:
	    			objectTypeName = bc.getMessages().getString("mstrWeb.5730");
	    			break;
	    		
	    		default:
	    			objectTypeName = bc.getMessages().getString("mstrWeb.4996") + " " + getObjectTypeName(bc, object);
	    	}
    	}

    	return objectTypeName;
    }

    /**
	 * Returns the part of the event ID originated from the component with the given ID.<br>
	 * An event may have been fired from multiple components before reaching the page.
	 * This function searches the givenID in all component IDs appear in the event ID.
	 * @param keys the <code>RequestKeys</code> object corresponding to the event
	 * @param compID the ID of the component
	 * @return the original request sent by the given source
	 */
	public static String getEventOriginalSource(RequestKeys keys, String compID)
	{
		// Starts from the first source and moves to the next one only while the current one does
		// not end with compID. If none matches, the last source is returned.
		String source = keys.getValue(GenericWebEvent.URL_SOURCE_NAME, 0);
		int sourceCount = keys.getValueCount(GenericWebEvent.URL_SOURCE_NAME);
		for ( int i = 1; i < sourceCount; i++ ) {
			if(!source.endsWith(compID)) source = keys.getValue(GenericWebEvent.URL_SOURCE_NAME, i);
			else break;
		}
		return source;	
	}
	
	/**
	 * Retrieves the session idle time from Intelligence Server and compares it
	 * to container's idle time returning the smaller of the two.
	 * 
	 * @param appContext
	 * @param serverSession
	 * @return time in seconds
	 */
    public static int getMaxSessionIdleTime(AppContext appContext, WebIServerSession serverSession) {
    	WebServerDef serverDef = null;
    	try {
    		serverDef = (WebServerDef)ServerDefBypassAclCache.getInstance().get(serverSession);
		} catch (CacheException ce) {
			Log.logger.logp(Level.WARNING,CLASS_NAME, "getMaxSessionIdleTime", "Server definition could not be obtained: " + ce.getMessage());
		}
		// 600 seconds is used when the server definition cannot be fetched from the cache.
		int serverIdleTime = 600;
		if(serverDef != null) {
			// server setting 70 holds the session timeout
			String value = serverDef.getServerSettings().getItemByID(70).getValue();
			// A non-numeric setting throws NumberFormatException to the caller.
			serverIdleTime = Integer.parseInt(value);
		}
		int containerIdleTime = appContext.getContainerServices().getSessionMaxIdleTime();
		// The server value wins only when it is positive and no larger than the container's; for
		// example, server 1800 and container 1200 gives 1200, and server 0 also falls back to the
		// container value.
		if(serverIdleTime <= containerIdleTime && serverIdleTime > 0) {
			return serverIdleTime;
		} else {
			return containerIdleTime;
		}
	}
}
