/*
 * Decides which bean tasks this factory adds, using comma-separated "whitelist" and "blacklist"
 * entries read once from beanTaskFilter.properties. The static initializer loads both lists, and
 * shouldAdd checks a non-empty whitelist first, then a non-empty blacklist, and otherwise defers
 * to the superclass.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FilteredBeanTaskFactory extends BeanTaskFactory {

    private static String CLASS_NAME = "com.ralrerix.web.app.tasks.FilteredBeanTaskFactory";
    
	private static String FILTER_FILE_NAME = "beanTaskFilter.properties";
    private static String WHITE_LIST = "whitelist";
	private static String BLACK_LIST = "blacklist";
	private static String delim = ",";
	private static String[] whitelist;
	private static String[] blacklist;
	
	static {
    
        // Runs once at class load. Any exception is logged as a warning and leaves the lists as
        // they were, which makes shouldAdd fall back to the superclass when both are null.
        InputStream is = null;
        try
        {
            is = FileFinder.getResourceAsStream(FILTER_FILE_NAME);
            Properties props = new Properties();
            props.load(is);
            whitelist = parseList(props.getProperty(WHITE_LIST));
            blacklist = parseList(props.getProperty(BLACK_LIST));
        }
        catch (Exception e)
        {
            Log.logger.logp(Level.WARNING,CLASS_NAME,"<cinit>","EXCEPTION",e);
        }
        finally
        {
            // A failure to close the stream is ignored.
            if(is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
    
    /**
     * whitelist is the default,
     * so when both are present, whitelist takes priority.
     */
    protected boolean shouldAdd(BeanTaskInfo task) {
        if (whitelist != null && whitelist.length > 0) {
            // search white list
            for (int i=0; i<whitelist.length; i++) {
                // Matching is exact and case-insensitive. With the whitelist "a,b", task "A" is
                // added and task "c" is not.
                if (task.getTaskID().equalsIgnoreCase(whitelist[i])) {
                    return true;
                }
            }
            // A non-empty whitelist means the blacklist is never consulted.
            return false;
        }
        
        if (blacklist != null && blacklist.length > 0) {
            // search black list
            for (int i=0; i<blacklist.length; i++) {
                if (task.getTaskID().equalsIgnoreCase(blacklist[i])) {
                    return false;
                }
            }
            return true;
        }
        
        // whitelist and blacklist are empty/unable to be read
        return super.shouldAdd(task);
    }
    
    /**
     * Null or empty input gives null. Entries are not trimmed, so "a, b" yields " b". A value of
     * "," splits to a zero-length array, which shouldAdd treats as no list.
     */
    private static String[] parseList(String list) {
		if (StringUtils.isEmpty(list)) return null;
		return (list.split(delim));
	}
}
