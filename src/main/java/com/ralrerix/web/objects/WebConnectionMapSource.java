/*
 * Declares how connection maps are fetched and created: by role, user and project, optionally
 * narrowed by locale, as a full listing, or built new from role, user, project, locale, connection
 * and login.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.users.WebUserEntity;

import java.util.List;

public interface WebConnectionMapSource {
    
	WebConnectionMap get(WebDBRole role, WebUserEntity user, WebProject project) throws WebObjectsException;
	
    WebConnectionMap[] getAllConnectionMaps() throws WebObjectsException;
        
	WebConnectionMap createConnectionMap(WebDBRole role,
			WebUserEntity user,
			WebProject project, 
			WebLocaleObjectInfo locale,
			WebDBConnection connection,
			WebDBLogin login) throws WebObjectsException;
	
	List<WebConnectionMap> getMatchingConnectionMaps(WebDBRole role,
			WebUserEntity user,
			WebProject project, 
			WebLocaleObjectInfo locale) throws WebObjectsException;
}
