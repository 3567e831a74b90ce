/*
 * Decides whether a system folder is blacklisted, using a list of folder numbers read from
 * sysFolderBlackList.xml under WEB-INF. The list is loaded lazily on first use into a static
 * field. The field is kept even when loading fails; the failure is logged and the file is not read
 * again. isFolderIDInBlackList converts a folder ID string to its folder number through
 * NamedFolderIDCache. isSysFolderInBlackList compares that number against each id attribute of the
 * sys-folder entries.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.Level;

public class SysFolderBlackListHelper
{
    private static final String CLASS_NAME = "com.ralrerix.web.objects.SysFolderBlackListHelper";

    private static String SYS_FOLDER_BLACK_LIST = "/WEB-INF/xml/config/sysFolderBlackList.xml";

    private static SystemFolderBlackListInfo _sysFolderBlackList = null;

    private static SystemFolderBlackListInfo getSysBlackList()
    {
        // Once set, the field is never reset, so a failed load leaves an object that is returned
        // on every later call.
        if (_sysFolderBlackList == null)
        {
            _sysFolderBlackList = new SystemFolderBlackListInfo();

            try
            {
                _sysFolderBlackList.load(SYS_FOLDER_BLACK_LIST);
            }
            catch (ConfigException e)
            {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "load", "EXCEPTION", e);
            }
        }

        return _sysFolderBlackList;
    }

    public static boolean isSysFolderInBlackList(int folderID)
    {
        SystemFolderBlackListInfo javaReportBlackListInfo = getSysBlackList();

        // A null element list means no entries, and the method returns false. Otherwise each key
        // is parsed as an int and compared in order: for example, with entries 12 and 40 and
        // folderID 40, the result is true on the second entry.
        for (int i = 0; (javaReportBlackListInfo.getElements() != null) && (i < javaReportBlackListInfo.getElements().size()); i++)
        {
            int forbiddenfolderID = Integer.parseInt((String)javaReportBlackListInfo.getKey(i));
            if ((folderID == forbiddenfolderID))
                return true;
        }
        return false;

    }

    /**
     * Maps a folder ID string to its named-folder number, then checks that number against the
     * blacklist. A cache failure is logged, and the folder is then treated as not blacklisted.
     */
    public static boolean isFolderIDInBlackList(WebIServerSession session, String folderID)
    {
        HashList<String, Integer> sysFolderIDList = null;
        try
        {
            NamedFolderIDCache nfIDCache = NamedFolderIDCache.getInstance();
            sysFolderIDList = (HashList)nfIDCache.get(session);
        }
        catch (CacheException e)
        {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "NamedFolderIDCache", "Named folder ID could not be obtained: " + e.getMessage());
        }

        // Both a failed cache lookup and a folder ID not present in the map give false.
        if (sysFolderIDList != null && sysFolderIDList.containsKey(folderID))
        {
            int nSysFolderID = sysFolderIDList.get(folderID).intValue();
            if (isSysFolderInBlackList(nSysFolderID))
                return true;
        }
        return false;
    }

    public static class SystemFolderNode extends AbstractConfigurationElement
    {
        public static final String NODE_SYS_FOLDER = "sys-folder";

        public static final String ATT_ID = "id";

        public SystemFolderNode()
        {
            setNodeName(NODE_SYS_FOLDER);
        }

        protected String getKeyAttribute()
        {
            // Each sys-folder entry is keyed by its id attribute, which is the string
            // isSysFolderInBlackList parses.
            return ATT_ID;
        }
    }

    static class SystemFolderBlackListInfo extends AbstractConfigurationElementList
    {
        private static String NODE_SYS_FOLDER_BLACK_LIST = "sys-folder-blacklist";

        public SystemFolderBlackListInfo()
        {
            super();
            setNodeName(NODE_SYS_FOLDER_BLACK_LIST);
            registerElementInList(SystemFolderNode.NODE_SYS_FOLDER, SystemFolderNode.class);
        }

        protected String getKeyAttribute()
        {
            return null;
        }
    }
}
