/*
 * Builds and splits names that join a server and a project with "$", with an optional prefix and
 * suffix. For example getName("srv", "Sales") gives "srv$Sales"; an empty server gives "", and an
 * empty project gives just "srv". getServer cuts at the first "$", while getProject cuts at the
 * last one.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.StringUtils;

class ServerProjectCoupler
{

    static String getName(String name)
    {
        return name;
    }

    static String getName(String server, String projectName)
    {
        if(StringUtils.isEmpty(server))
            return "";
        if(StringUtils.isEmpty(projectName))
            return server;
        else
            return server + "$" + projectName;
    }

    /**
     * Prefix and suffix are concatenated as given, so a null one appears as the text "null".
     */
    static String getName(String namePrefix, String server, String projectName, String nameSuffix)
    {
        return namePrefix + getName(server, projectName) + nameSuffix;
    }

    static String getServer(String name)
    {
        return getServer(null, name);
    }

    static String getServer(String namePrefix, String name)
    {
        String server;
        if(name != null)
        {
            int index;
            // When there is no "$", or it is the first character, the whole name is returned and
            // the prefix is not stripped.
            if((index = name.indexOf("$")) <= 0)
            {
                server = name;
            } else
            {
                int prefixLength = namePrefix != null ? namePrefix.length() : 0;
                // getServer("p_", "p_srv$Sales") skips the two prefix characters and stops at the
                // first "$", giving "srv".
                server = name.substring(prefixLength, index);
            }
        } else
        {
            server = name;
        }
        return server;
    }

    static String getProject(String name)
    {
        return getProject(null, name);
    }

    static String getProject(String nameSuffix, String name)
    {
        String projectName;
        if(name == null)
        {
            projectName = null;
        } else
        {
            int index;
            // A name with no "$", or with "$" only at position 0, has no project part.
            if((index = name.lastIndexOf("$")) <= 0)
                projectName = null;
            else
            if(nameSuffix == null || !name.endsWith(nameSuffix))
                projectName = name.substring(index + 1);
            else
                projectName = name.substring(index + 1, name.indexOf(nameSuffix, index + 1));
        }
        return projectName;
    }

    static final String SERVER_PROJECT_DELIMITER = "$";
}
