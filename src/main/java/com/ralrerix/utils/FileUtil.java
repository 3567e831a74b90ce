package com.ralrerix.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil
{
    private static final int bufLen = 2048;

    /**
     * Copy a file from one location to another. Warning: This will overwrite
     * the target location without warning
     * 
     * @param fromLocation
     *            Location of file to copy
     * @param toLocation
     *            Desired target of the copy
     * @throws FileNotFoundException
     *             If either of the file paths are invalid
     * @throws IOException
     *             If anything goes wrong copying the file
     * @throws IllegalArgumentException
     *             if either argument is null
     */
    public static void copy(String fromLocation, String toLocation) throws java.io.FileNotFoundException, java.io.IOException, IllegalArgumentException
    {
        if (fromLocation == null || toLocation == null)
        {
            throw new IllegalArgumentException("Input parameter is null");
        }

        BufferedInputStream from = null;
        BufferedOutputStream to = null;

        try
        {
            from = new BufferedInputStream(new FileInputStream(fromLocation));
            to = new BufferedOutputStream(new FileOutputStream(toLocation));
            byte[] buffer = new byte[bufLen];
            int bytes_read = -1;
            // read returns -1 at end of stream; a 0 would only write nothing and loop again.
            while ((bytes_read = from.read(buffer)) >= 0)
            {
                to.write(buffer, 0, bytes_read);
            }
            to.close();
            to = null;

        }
        finally
        {
            if (from != null)
            {
                try
                {
                    from.close();
                }
                catch (IOException _ignored)
                {
                }
            }
            // The output stream is closed here only when the copy has already failed; a normal
            // close happens in the try block so that a failed final flush is reported.
            if (to != null)
            {
                try
                {
                    to.close();
                }
                catch (IOException _ignored)
                {
                }
            }
        }
    }

    /**
     * Clear a file's contents.
     * 
     * @param location
     *            Location of file to clear
     * @throws FileNotFoundException
     *             If the file path is invalid
     * @throws IOException
     *             If anything goes wrong clearing the file
     * @throws IllegalArgumentException
     *             if the argument is null
     */
    public static void clear(String location) throws java.io.FileNotFoundException, java.io.IOException
    {
        if (location == null)
        {
            throw new IllegalArgumentException("Input parameter is null");
        }

        // Mode "rw" creates the file when it is missing, so clearing a missing path leaves an
        // empty file.
        RandomAccessFile rf = new java.io.RandomAccessFile(location, "rw");
        rf.setLength(0);
        rf.close();
    }

    /**
     * Renames a file.
     * 
     * @param srcName
     *            the source file to rename.
     * @param destName
     *            the new name of srcName
     * @return true if the rename succeeds.
     */
    public static boolean rename(String srcName, String destName)
    {
        File src = new File(srcName);
        File dest = new File(destName);

        // File.renameTo gives false on failure instead of throwing; its behaviour across file
        // systems depends on the platform.
        return src.renameTo(dest);

    }

    /**
     * Deletes a directory and all its subdirectories.
     * 
     * @param dir
     *            The directory to be deleted.
     * @return true if the directory delete succeeds.
     */
    public static boolean deleteDir(File dir)
    {
        File[] children = dir.listFiles();

        // An empty file array means an empty directory and goes on to delete it; only null means
        // the directory could not be listed.
        if (children == null)
        {
            // Not a directory, or it could not be listed
            return false;
        }

        // Loop through the children, calling delete recursively.
        for (int i = 0; i < children.length; i++)
        {
            if (children[i].isDirectory())
            {
                // attempt to recursively delete this directory
                if (!deleteDir(children[i]))
                {
                    // Stops at the first failure, leaving any children already deleted gone and
                    // the rest in place.
                    return false;
                }
            }
            else
            {
                // This is a file, so delete it immediately
                if (!children[i].delete())
                {
                    return false;
                }
            }
        }
        // If we get to here, all children have been successfully deleted
        // so delete this node
        return dir.delete();
    }

}
