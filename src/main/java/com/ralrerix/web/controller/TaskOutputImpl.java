/*
 * Holds a task's output: one primary markup buffer and keyed extra buffers, each created through
 * WebBeanFactory only when a caller asks for creation, plus a completion flag that callers set and
 * read.
 */
package com.ralrerix.web.controller;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.tasks.TaskOutput;

import java.util.HashMap;
import java.util.Map;

class TaskOutputImpl implements TaskOutput {
	
	private MarkupOutput primaryContent;
	private Map<String, MarkupOutput> otherContentMap;
	private boolean responseIsComplete=false; 
	
	public MarkupOutput getPrimaryContent(boolean canCreate){
		if((primaryContent == null) && canCreate){
			primaryContent = WebBeanFactory.getInstance().newMarkupOutput();
		}
		return primaryContent;
	}
	
	/**
	 * With create false, an absent key gives null; otherwise the stored buffer is returned, or a
	 * new one is stored and returned, so later calls with that key share it.
	 */
	public MarkupOutput getOtherContent(String contentKey, boolean create){
		if(create == false && (otherContentMap == null || !otherContentMap.containsKey(contentKey)))
			return null;
		
		if(otherContentMap != null && otherContentMap.containsKey(contentKey))
			return otherContentMap.get(contentKey);
		
		// The map is built on the first insertion.
		if(otherContentMap == null){
			otherContentMap = new HashMap<String, MarkupOutput>();
		}
		
		MarkupOutput mo = WebBeanFactory.getInstance().newMarkupOutput();
		otherContentMap.put(contentKey, mo);
		return mo;
		
	}

	public boolean getResponseIsComplete(){
		return responseIsComplete;
	}
	
	public void setResponseIsComplete(boolean val){
		responseIsComplete = val;
	}


}
