package com.ralrerix.utils.xml;

import com.ralrerix.utils.FileFinder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <CODE>EntityResolver</CODE> that looks entities up with FileFinder.
 * It only resolves systems entitites, ignoring the public ID.
 * The system ID should be the file name, without the rest of the path.
 * You can extend this class to alter the default behavior. When you need
 * to provide a full path to find an entity overload method getFileName().
 *
 * You should used in conjunction with the ParserParameters class
 */
public class FileFinderEntityResolver
    implements EntityResolver
{
    private final static String CLASS_NAME = "com.ralrerix.utils.xml.FileFinderEntityResolver";

    private final static String BASE_URI = "";
    /**
     * Default constructor
     */
    public FileFinderEntityResolver()
    {
        super();
    }

    /**
     * Resolves the publicId/systemId pair into an InputSource.
     * @see org.xml.sax.EntityResolver#resolveEntity(String, String)
     */
    public InputSource resolveEntity(final String publicId, final String systemId)
        throws SAXException, IOException
    {
        // Only the file name is looked up and the public ID is ignored. A null system ID passes
        // null on to getInputStream.
        InputStream xmlStream = getInputStream(getFileName(publicId, systemId));
        InputSource source = new InputSource(xmlStream);
        // The system ID is reset on the returned source, in the same way DOMSupportImpl does for
        // its own sources.
        source.setSystemId(BASE_URI);
        return source;
    }

    /**
     * Strips off any path information, only keeping the name of the file
     * that will be searched.
     * @param publicId ignored - only used for overloading
     * @param systemId the system ID to find
     * @return system ID without any path information (the file name only)
     */
    protected String getFileName(final String publicId, final String systemId)
    {
        if (systemId == null)
        {
            return (null);
        }
        String retFilename = systemId;
        // Only '/' counts as a separator: "dtd/config.dtd" becomes "config.dtd", while a path with
        // backslashes is kept whole, and a trailing '/' leaves "".
        int lastDirPos = systemId.lastIndexOf('/');

        if (lastDirPos >= 0)
        {
            retFilename = systemId.substring(lastDirPos + 1);
        }
        return retFilename;
    }

    /**
     * Searches for the file using FileFinder.
     * @param filename the file to look for
     * @return the InputStream associated to this file
     */
    protected InputStream getInputStream(String filename)
        throws FileNotFoundException,
               IOException
    {
        // Subclasses override this method to search elsewhere, as FileLoaderEntityResolver does.
        return (FileFinder.getResourceAsStream(filename));
    }
}
