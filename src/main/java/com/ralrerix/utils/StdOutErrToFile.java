/*
 * Sends System.out and System.err together into one file and exposes this control through the
 * StdOutErrToFileMXBean management interface. Two fields hold the state: outFile is the chosen
 * target, and out is the open stream, whose presence means redirection is enabled. setFile only
 * records and creates the target file, and setEnabled(true) opens it. If the target changes while
 * redirection is enabled, the stream is reopened. Disabling restores the streams that were
 * captured when the class was initialized.
 */
package com.ralrerix.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;

public class StdOutErrToFile
    implements StdOutErrToFileMXBean
{

    public StdOutErrToFile()
    {
    }

    /**
     * Enabling while already enabled does nothing. Enabling with no file set also leaves
     * redirection off, because updateEnabled opens nothing when outFile is null.
     */
    public void setEnabled(boolean enable)
        throws IOException
    {
        if (enable)
        {
            if (out == null)
                updateEnabled();
        } else
        {
            revertDefaults();
        }
    }

    public boolean getEnabled()
    {
        return out != null;
    }

    /**
     * A null or blank name turns redirection off but keeps outFile, so a later setEnabled(true)
     * reopens the earlier file.
     */
    public void setFile(String file)
        throws IOException
    {
        if (file == null || "".equals(file.trim()))
        {
            revertDefaults();
        } else
        {
            File outFile = new File(file);
            setFile(outFile);
        }
    }

    public String getFile()
        throws IOException
    {
        if (outFile != null)
            return outFile.getCanonicalPath();
        else
            return "";
    }

    /**
     * Writes to System.out, so the listing lands in the redirect file while redirection is
     * enabled.
     */
    public void printSystemProperties()
    {
        Enumeration propNames = System.getProperties().propertyNames();
        while (propNames.hasMoreElements()) 
        {
            String key = (String)propNames.nextElement();
            String value = System.getProperty(key);
            System.out.println((new StringBuilder(String.valueOf(key))).append("=").append(value).toString());
        }
    }

    public void setFile(File file)
        throws IOException
    {
        // A missing file whose path has no parent component, such as the bare name "out.log",
        // makes the method return silently without changing the target. A parent, such as
        // "logs/out.log", has its directories created instead.
        if (!file.exists())
        {
            File parent = file.getParentFile();
            if (parent == null)
                return;
            parent.mkdirs();
        }
        if (file.isDirectory())
            throw new IOException("A directory with the same name already exists");
        // This does nothing when the file already exists. Opening the PrintStream later truncates
        // the file anyway.
        file.createNewFile();
        outFile = file;
        if (getEnabled())
            updateEnabled();
    }

    private void updateEnabled()
        throws FileNotFoundException
    {
        // The old stream is closed before a new one opens, so reopening never leaves two file
        // handles in use.
        disablePrevious();
        if (outFile != null)
        {
            out = new PrintStream(outFile);
            // Both streams share a single PrintStream, so standard output and error text
            // interleave in the order they are written.
            System.setOut(out);
            System.setErr(out);
        }
    }

    private void revertDefaults()
    {
        // The original streams are restored before the redirect stream is closed, so later writes
        // never reach a closed stream.
        System.setOut(defaultSystemOut);
        System.setErr(defaultSystemErr);
        disablePrevious();
    }

    private void disablePrevious()
    {
        if (out != null)
        {
            out.close();
            out = null;
        }
    }

    private File outFile;
    private PrintStream out;
    /**
     * Captured once, at class initialization. These are whatever System.out and System.err were at
     * that moment, and they are what revertDefaults restores.
     */
    private static final PrintStream defaultSystemOut = System.out;
    private static final PrintStream defaultSystemErr = System.err;
}
