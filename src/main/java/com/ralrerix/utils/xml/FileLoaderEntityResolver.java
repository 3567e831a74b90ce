package com.ralrerix.utils.xml;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.log.Level;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is an <CODE>EntityResolver</CODE> appropiated to resolve DTDs with
 * FileLoader.
 * This class is basically a default resolver as FileFinderEntityResolver,
 * but it uses a FileLoader in order to find the files.
 */
public class FileLoaderEntityResolver
    extends FileFinderEntityResolver
{
    /**
     * Used as the logging class name and in the constructor's exception text.
     */
    private final static String CLASS_NAME = "com.ralrerix.utils.xml.FileLoaderEntityResolver";

    private final static String BASE_URI = "";

    private FileLoader _fileLoader;

    /**
     * Default constructor. <BR> <BR>
     * It needs an already created FileLoader to work.
     * @param fileLoader the fileloader used to find all the DTDs.
     */
    public FileLoaderEntityResolver(final FileLoader fileLoader)
    {
        super();

        // Rejected at construction, so getInputStream can use the loader without a null check.
        if (fileLoader == null)
        {
            Log.logger.logp(Level.SEVERE,
                     CLASS_NAME,
                     "<init>",
                     "Trying to create a " + CLASS_NAME + //$NON-NLS-1$ //$NON-NLS-2$
                         " with a null FileLoader");  //$NON-NLS-1$
            throw (new IllegalArgumentException( //$NON-NLS-1$
            "Trying to create a " + CLASS_NAME + //$NON-NLS-1$
                " with a null FileLoader")); //$NON-NLS-1$
        }

        _fileLoader = fileLoader;
    }

    /**
     * Searches a requested dtd - the search is performed by the FileLoader,
     * falling back to the superclass lookup if it finds nothing.
     *
     * @param filename The xml filename to ge resolved.
     * @return A stream to read the file.
     */
    protected InputStream getInputStream(String filename)
        throws FileNotFoundException,
               IOException
    {
        // The loader is tried first, and null means it did not find the file.
        InputStream inStream = _fileLoader.getDTDInputStream(filename);

        if (inStream == null)
        {
            Log.logger.logp(Level.WARNING,
                     CLASS_NAME,
                     "getInputStream",
                 "Couldn't create a FileInputStream for " + //$NON-NLS-1$
                 filename + ". We'll try to create it from the classpath"); //$NON-NLS-1$

            // Try loading from the classpath
            inStream = super.getInputStream(filename);
        }

        return inStream;
    }
}
