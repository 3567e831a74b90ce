/*
 * Extends a web message with access to its RW instance and its child messages; both getters can
 * throw WebObjectsException.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebMessage;
import com.ralrerix.web.objects.WebMessages;
import com.ralrerix.web.objects.WebObjectsException;

public interface RWMessage extends WebMessage {
	
	RWInstance getRWInstance() throws WebObjectsException;
	
	WebMessages getChildMessages() throws WebObjectsException;

}
