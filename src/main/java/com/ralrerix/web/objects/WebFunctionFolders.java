package com.ralrerix.web.objects;

import java.util.Iterator;

/**
 * WebFuntionFolders is a class that represents a group of WebFolders used by WebSystemFunctions
 * 
 */
public interface WebFunctionFolders
{
    /**
     * The implementing class shown returns null when no folders were parsed.
     */
    public Iterator getFolders()
      throws WebObjectsException;
}
