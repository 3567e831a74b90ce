/*
 * Collects message ID and status pairs in insertion order and renders them as an XML fragment for
 * package callers. add and clear log entry and exit at FINE level, and the exit trace sits in a
 * finally block so it is logged even if the body throws.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;

class WebMessageStatusListImpl implements WebMessageStatusList {
	
    /**
     * Null until the first add; clear and getXML treat null the same as an empty list.
     */
    private ArrayList messageStatusList = null;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebMessageStatusListImpl";

    WebMessageStatusListImpl(WebObjectsFactory f){
    }

    public void add(String messageID, int status){
    	
    	if (Log.logger.isLoggable(Level.FINE))
    	{
    		// The int status is turned into a string so both arguments fit one String array for
    		// the trace.
    		String args[] = { messageID, "" + status };
    		Log.logger
    		.entering(
    				"com.ralrerix.web.objects.WebMessageStatusListImpl",
    				"add", args);
    	}
    	
    	try{
    		// Pairs are appended without checking IDs, so adding the same ID twice yields two
    		// entries.
    		if (messageStatusList == null)
    			messageStatusList = new ArrayList();
    		MessageStatusPair pair = new MessageStatusPair(messageID, status);
    		messageStatusList.add(pair);    		
    	}finally{
    		if (Log.logger.isLoggable(Level.FINE))
        	{
        		Log.logger
        		.exiting(
        				"com.ralrerix.web.objects.WebMessageStatusListImpl",
        				"add");
        	}
    	}
    }
    
    public void clear(){
    	
    	if (Log.logger.isLoggable(Level.FINE))
    	{
    		Log.logger
    		.entering(
    				"com.ralrerix.web.objects.WebMessageStatusListImpl","clear");
    	}
    	
    	try{
    		// Clearing keeps the list allocated, so later adds reuse it.
    		if (messageStatusList != null && messageStatusList.size() > 0){
    			messageStatusList.clear();
    		}
    	}finally{
    		if (Log.logger.isLoggable(Level.FINE))
        	{
    			Log.logger
        		.exiting(
        				"com.ralrerix.web.objects.WebMessageStatusListImpl","clear");
        	}
    	}
    }
    
    String getXML(){
    	StringBuffer strBuf = new StringBuffer();
    	// No pairs give an empty string; add("A", 2) gives <if><fe mid="A" mst="2" /></if>.
    	if ( messageStatusList != null && messageStatusList.size() > 0 ) {
			strBuf.append("<if>");
			for (int i = 0; i < messageStatusList.size(); i++){
				MessageStatusPair p = (MessageStatusPair)messageStatusList.get(i);
				strBuf.append("<fe mid=\"").append(p.getMessageID()).append("\" mst=\"").append(p.getStatus()).append("\"").append(" />");
			}
			strBuf.append("</if>");
		}
    	return strBuf.toString();
    }
    
    
    /**
     * Holds one ID and status, fixed at construction, with no setters.
     */
    static class MessageStatusPair {
    	
    	MessageStatusPair(String messageID, int messageStatus){
    		this.messageID = messageID;
    		this.messageStatus = messageStatus;
    	}
    	
    	String getMessageID() {return messageID;}
    	int getStatus() { return messageStatus; }
    	
    	private String messageID;
    	private int messageStatus;
    	
    }
}
