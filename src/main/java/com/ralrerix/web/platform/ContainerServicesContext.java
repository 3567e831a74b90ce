package com.ralrerix.web.platform;

import java.io.InputStream;
import java.net.URL;
import java.util.Set;

/**
 * The part of the container services that does not depend on a request: the application's
 * initialization parameters and its resources. It is what a {@link com.ralrerix.utils.FileLoader}
 * needs to locate files.
 */
public interface ContainerServicesContext
{
    /**
     * Returns the value of the named initialization parameter, or null.
     */
    public String getInitParameter(String name);

    /**
     * Returns the file system path of the given application-relative path, or null.
     */
    public String getRealPath(String path);

    /**
     * Returns the application resource at the given path as a stream, or null.
     */
    public InputStream getResourceAsStream(String path);

    /**
     * Returns the URL of the application resource at the given path, or null.
     */
    public URL getResource(String path);

    /**
     * Returns the paths of the resources directly under the given application directory.
     */
    public Set<String> getResourcePaths(String path);

    /**
     * Returns the context path of the application.
     */
    public String getContextPath();
}
