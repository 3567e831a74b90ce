/*
 * Static helpers for comma-separated type lists: initTypeFilter records the allowed tokens in a
 * map, and filterOutInvalidType keeps only the tokens that the map marks true, preserving their
 * order and any duplicates. For example, with the filter "3,8", the type list "1,3,8,8" becomes
 * "3,8,8".
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;

import java.util.HashMap;
import java.util.StringTokenizer;

public class BrowseTaskHelper 

{
    private static final String SEPERATE_COMMA =",";

    /**
     * Adds to the caller's map without clearing it; tokens are not trimmed, and StringTokenizer
     * skips empty ones, so ",3,,8" allows only 3 and 8.
     */
    public static void initTypeFilter(String filter, HashMap<String, Boolean> typeFilter)
    {
    	if(StringUtils.isNotEmpty(filter))
    	{
        	StringTokenizer tokenizer = new StringTokenizer(filter, SEPERATE_COMMA);
        	
            while(tokenizer.hasMoreTokens())
            {
                typeFilter.put(tokenizer.nextToken(), true);
            }
    	}
    }
    
    public static String filterOutInvalidType(String typeId, HashMap<String, Boolean> typeFilter)
    {
        String result="";
        
    	// An empty input gives an empty result.
    	if(!StringUtils.isEmpty(typeId))
    	{	
        	StringTokenizer tokenizer = new StringTokenizer(typeId, SEPERATE_COMMA);       	
            
        	while(tokenizer.hasMoreTokens())
            {
                String type = tokenizer.nextToken();
                Boolean filterFlag = typeFilter.get(type);

                if(filterFlag != null && filterFlag)
                {
                    // A comma is added only between kept tokens, so the result never starts or
                    // ends with one.
                    if(!StringUtils.isEmpty(result))
                    {
                    	result +=SEPERATE_COMMA;
                    }
                    
                    result +=type;
                }
            }
        }

    	return result;
    }
}
