/*
 * Management interface for StdOutErrToFile, which lets a JMX client switch standard-stream
 * redirection on or off, set the file, and dump system properties.
 */
package com.ralrerix.utils;

import java.io.IOException;

public interface StdOutErrToFileMXBean
{

    public abstract void setEnabled(boolean flag)
        throws IOException;

    public abstract boolean getEnabled();

    public abstract void setFile(String s)
        throws IOException;

    public abstract String getFile()
        throws IOException;

    public abstract void printSystemProperties();
}
