/*
 * Searches the server, through a session's object source, for objects of one type whose names
 * match a set of patterns, and returns every match in a single list. Parentheses are stripped from
 * the pattern string, which is then split on "|" into separate searches. Each search is
 * configured, run synchronously and its results appended, and then the same search object is reset
 * for the next pattern.
 */
package com.daldario.gi2.mstr.security.utils;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSearch;

import java.util.ArrayList;
import java.util.List;

public class ObjectsGrabber {
	
	public static List<WebObjectInfo> GrabObjectsFromServer(MstrSession session,
			Integer typeFlag, String displayNamePattern) throws WebObjectsException {
		List<WebObjectInfo> result = new ArrayList<WebObjectInfo>();
		// A null session, a null ID or an empty ID stops the search before any server call.
		if (session == null || session.getID() == null || session.getID().isEmpty())
			throw new RuntimeException("MSTR session is not initialized!");
		WebObjectSource objectSource = session.getWrapped().getFactory().getObjectSource();
		objectSource.setFlags(objectSource.getFlags() | 0x40 | 0x20 | 2 | 1);
		objectSource.setPropertyFlags(1048575);
		WebSearch search = objectSource.getNewSearchObject();
		// For example, "(adm*|ops*)" becomes "adm*|ops*" and yields two searches, "adm*" and
		// "ops*"; a null pattern throws NullPointerException here.
		displayNamePattern = displayNamePattern.replace("(", "").replace(")", "");
		String[] patterns = displayNamePattern.split("\\|");	
		for (String pattern : patterns) {
			search.setSearchFlags(1);
		    search.setAsync(false);
		    search.types().add(typeFlag);
		    search.setDomain(5);
		    // A backslash splits the pattern into a folder's path, searched under by its id, and a
		    // name; the name starts after the last separator.
		    if (pattern.contains("\\")) {
		    	int pathBorder = pattern.lastIndexOf("\\");
		    	// For "Sales\Team\j*", the folder "Sales\Team" is looked up by path and its ID
		    	// becomes the root; "j*" is left as the name pattern.
		    	search.setSearchRoot(objectSource.getObjectByPath(pattern.substring(0, pathBorder), 8).getID());
		    	pattern = pattern.substring(pathBorder + 1);
		    }
		    search.setNamePattern(pattern);
		    search.submit();
		    WebFolder res = search.getResults();
		    for (int i = 0; i < res.size(); i++)
		    	result.add(res.get(i));
		    // Reset runs after each pattern because the loop reconfigures and reuses one search
		    // object.
		    search.reset();
		}    
		return result;
	}
}
