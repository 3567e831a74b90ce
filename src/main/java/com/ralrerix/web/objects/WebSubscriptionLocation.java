/*
 * A keyed location with a display name that gives its address and device; either lookup may throw
 * WebObjectsException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringKey;

public interface WebSubscriptionLocation extends WebSubscriptionLocationAttributes, StringKey {
	public WebSubscriptionAddress getAddress() throws WebObjectsException;

	public WebSubscriptionDevice getDevice()  throws WebObjectsException;
	
	public String getDisplayName() ;  
	
}
