/*
 * Resolves feature flags for a user group bean. create-groups and is-not-everyone-group are both
 * true unless the bean's object ID equals EVERYONE_GROUP_ID; any other feature name resolves to
 * true.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;

class UserGroupBeanFeaturesImpl extends AbstractWebFeatures implements EnumWebFeatures {

	private static final String EVERYONE_GROUP_ID = "C82C6B1011D2894CC0009D9F29718E4F";
	
	
	private static final String CLASS_NAME = "com.ralrerix.web.beans.UserGroupBeanFeaturesImpl";
	
	UserGroupBean ugb = null;
	
	UserGroupBeanFeaturesImpl(UserGroupBean featureParent)  throws MSTRUncheckedException{
		super(featureParent);
		ugb = featureParent;
	}
	
	/**
	 * Any exception is logged as a warning and leaves the result true.
	 */
	protected boolean resolveFeature(String name) 
	{ 
        if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.entering(CLASS_NAME, "resolveFeature", name);
        }		
        
		boolean result = true;
		
		try {
		
			if (name.equals("create-groups")) 
				result = !resolveEveryoneGroup();
			else if (name.equals("is-not-everyone-group")) 
				result = !resolveEveryoneGroup();
		} catch (Exception e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "resolveFeature", "Unable to validate feature \"" + name + "\" (" + e.getLocalizedMessage() + ")");
			
		}
		
        if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.exiting(CLASS_NAME, "resolveFeature", String.valueOf(result));
        }		        	
        
		return result;
	}
	
	
	
	/**
	 * A WebBeanException while reading the ID counts as no match, so both features resolve to
	 * true.
	 */
	private boolean resolveEveryoneGroup()
	{
		boolean isEveryone = false;
		try {
			isEveryone = EVERYONE_GROUP_ID.equals(ugb.getObjectID());
		} catch (WebBeanException e) {
			
		}
		
		return isEveryone;
	}
}
