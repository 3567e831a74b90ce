/*
 * Runs one synchronous object search for type 29 and returns the found objects cast to WebDBRole.
 */
package com.daldario.mstr.util;

import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetDBInstancesAction {

	public static List<WebDBRole> getAllDBRoles(WebIServerSession session) throws WebObjectsException {
		
		// Get Object Source
		WebObjectSource objectSource = session.getFactory().getObjectSource();
		
		// Initialize a new search for DB roles (object type 29)
		WebSearch search = objectSource.getNewSearchObject();
		search.types().add(new Integer(29));
		search.setDomain(3);
		
		// Made synchronous before submit, and the results are read straight after submit returns.
		search.setAsync(false);
		
		int flags = search.getFlags();
		// OR-ing keeps the existing flag bits and adds these.
		flags = flags | 0x4100;
		search.setFlags(flags);
		
		search.submit();
		
		WebFolder results = search.getResults();
		List<WebDBRole> result;
		// A null result folder gives an immutable empty list. Otherwise the result is a new
		// mutable list in folder order, and any entry that is not a WebDBRole throws
		// ClassCastException.
		if( results  == null) {
			result = Collections.emptyList();
		}
		else {
			result = new ArrayList<>();
			for (int i=0; i<results.size(); i++) {
				WebDBRole dbRole = (WebDBRole) results.get(i);
				result.add(dbRole);			
			}
		}
		return result;
		
	}
	
}
