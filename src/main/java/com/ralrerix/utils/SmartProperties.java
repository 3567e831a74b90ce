/*
 * Wraps java.util.Properties around one file on disk. The constructors first resolve the file with
 * setPath, then read it with load, so every instance starts with the file's current contents.
 * setPath may create a missing absolute file, while relative names are resolved through
 * FileFinder.findPath. The file field is the single shared state behind load, save, canSave and
 * the stream getters. Saving writes all entries back, or deletes the file once no entries remain.
 * keys() returns its keys in sorted order.
 */
package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class SmartProperties extends Properties
{
    private static final long serialVersionUID = 1;
    /**
     * Target of every stream, save, delete and permission check. It is assigned only at the end of
     * a successful setPath, so a failed setPath keeps the previous target.
     */
    private File file;

    public SmartProperties(String propertyFileName)
        throws IOException
    {
        this(propertyFileName, null);
    }

    /**
     * setPath must run before load because load opens the file that setPath resolves. The defaults
     * are kept as the Properties fallback; load() clears only this object's own entries, so the
     * defaults survive a reload.
     */
    public SmartProperties(String propertyFileName, Properties propertyDefaults)
        throws IOException
    {
        super(propertyDefaults);
        setPath(propertyFileName);
        load();
    }

    public synchronized void setPath(String propertyFileName)
        throws IOException
    {
        // A null or empty name throws MSTRUncheckedException. A name made only of blanks is not
        // rejected here.
        if (propertyFileName != null && !"".equals(propertyFileName))
        {
            // For example "app" becomes "app.properties", while "conf/app.properties" stays
            // unchanged.
            if (!propertyFileName.endsWith(".properties"))
                propertyFileName = propertyFileName + ".properties";
            File tmpFile = new File(propertyFileName);
            if (tmpFile.isAbsolute())
            {
                // Only absolute paths are created on demand: the missing parent directories and an
                // empty file are made, so the following load() finds a readable file. A path whose
                // getParentFile() is null is left as it is.
                if (!tmpFile.exists())
                {
                    File parent = tmpFile.getParentFile();
                    if (parent != null)
                    {
                        parent.mkdirs();
                        tmpFile.createNewFile();
                    }
                }
            } else
            {
                // A relative name is handed to FileFinder.findPath, and its result is not created
                // here. If nothing exists at that path, the next load() fails with
                // FileNotFoundException.
                propertyFileName = FileFinder.findPath(propertyFileName);
                tmpFile = new File(propertyFileName);
            }
            file = tmpFile;
            // The path is logged only when CONFIG is enabled, which avoids the getAbsolutePath
            // call otherwise.
            if (Log.logger.isLoggable(Level.CONFIG))
                Log.logger.logp(Level.CONFIG, CLASSNAME, "setPath", "Property value", file.getAbsolutePath());
        } else
        {
            throw new MSTRUncheckedException("Properties file name cannot be empty");
        }
    }

    /**
     * Returns null instead of throwing when canonicalization fails; canSave passes this value to
     * the security check.
     */
    public synchronized String getPath()
    {
        try
        {
            return file.getCanonicalPath();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public synchronized InputStream getInputStream()
        throws FileNotFoundException
    {
        return new FileInputStream(file);
    }

    /**
     * FileOutputStream truncates the file on open, so save() replaces the whole file rather than
     * appending to it.
     */
    protected synchronized OutputStream getOutputStream()
        throws FileNotFoundException
    {
        return new FileOutputStream(file);
    }

    public synchronized void save(String storeMsg)
        throws IOException
    {
        // isEmpty() sees only this object's own entries and not the defaults. An object with no
        // entries deletes its file instead of writing one that holds only a header. A failed
        // delete is logged as a warning and not thrown.
        if (!isEmpty())
        {
            OutputStream outputStream = getOutputStream();
            try
            {
                // A null storeMsg writes no comment line of its own.
                super.store(outputStream, storeMsg);
            }
            finally
            {
                try
                {
                    // A failure while closing is swallowed, so it cannot hide an IOException
                    // already thrown by store.
                    outputStream.close();
                }
                catch (Exception e) { }
            }
        } else
        if (!file.delete())
            Log.logger.log(Level.WARNING, (new StringBuilder("Delete File ")).append(file.getName()).append(" Failed").toString());
    }

    public synchronized void save()
        throws IOException
    {
        save(null);
    }

    public synchronized boolean canSave()
    {
        try
        {
            // When a security manager is installed, it must allow writes to the canonical path; a
            // denial returns false. Without a security manager, only file.canWrite() decides, and
            // that is false for a file that does not exist.
            if (System.getSecurityManager() != null)
                System.getSecurityManager().checkWrite(getPath());
            return file.canWrite();
        }
        catch (SecurityException e)
        {
            return false;
        }
    }

    public synchronized void load()
        throws IOException
    {
        // Clearing first removes keys that have been deleted from the file since the last load. It
        // happens before the file is opened, so if opening fails the object is left empty rather
        // than stale.
        clear();
        InputStream inputStream = getInputStream();
        try
        {
            super.load(inputStream);
        }
        finally
        {
            try
            {
                inputStream.close();
            }
            catch (Exception e) { }
        }
    }

    public synchronized Enumeration<Object> keys()
    {
        // Returns a sorted snapshot in the keys' natural order, so later changes to the map are
        // not reflected in it. The keys must be mutually Comparable, or TreeSet throws
        // ClassCastException.
        Enumeration keys = super.keys();
        Set sortedSet = new TreeSet();
        while (keys.hasMoreElements())
            sortedSet.add(keys.nextElement());
        return Collections.enumeration(sortedSet);
    }

    /**
     * Passed as the source class name to logp in setPath.
     */
    private static final String CLASSNAME = com.ralrerix.utils.SmartProperties.class.getName();

}
