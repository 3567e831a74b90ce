package com.ralrerix.utils;

public class PluginsHelper
{

	/**
	 * Directory name where plugins reside under the web app
	 */
    public static final String PLUGIN_DIRNAME = "plugins";

    /**
     * <pre>
     * Resolve a resource path of the form [prefix]@pluginName:pluginPath into a path under the plugins folder.
     * e.g.
     *     @my-plugin:/jsp/hello.jsp -> /plugins/my-plugin/jsp/hello.jsp
     *     /some/path/@my-plugin:/jsp/hello.jsp -> /some/path/plugins/my-plugin/jsp/hello.jsp
     * Paths without this form are returned unchanged.
     * </pre>
     * @param path The resource path.
     * @return The resolved path.
     */
    public static String resolvePlugin(String path)
    {
        // Only the first ':' and the first '@' are used, and the colon must come after the '@'.
        // For example "a:b@c" has its colon before the '@' and is returned unchanged.
        int si = path.indexOf(':');
        int pi = path.indexOf('@');
        String resolvedPath;
        if (pi >= 0 && si > pi)
        {
            String pluginName = path.substring(pi + 1, si);
            String pluginPath = path.substring(si + 1);
            String targetLocation = "";

            if (pi == 0)
            {
                /*
                 * If the path starts with a '@' character, look for the resource in the top-level plugins folder.
                 */
                resolvedPath = (targetLocation + "/" + PLUGIN_DIRNAME + "/" + pluginName + pluginPath);
            }
            else
            {
                /*
                 * Otherwise, look for the resource in the plugins folder under the prefix before the '@'.
                 */
                resolvedPath = (path.substring(0, pi) + PLUGIN_DIRNAME + '/' + pluginName + pluginPath);
            }
        }
        else
        {
            resolvedPath = path;
        }

        return resolvedPath;
    }
}
