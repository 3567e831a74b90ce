package com.ralrerix.web.transform;

import com.ralrerix.web.tags.LayoutTag;

/**
 * A layout source retrieves document definitions used to render
 * a web page at run-time.  
 * 
 * <P> Implementing classes may retrieve the layout definitions
 * from any source, including a file system or a database.
 * <P>
 *
 */
public interface LayoutSource 
{
    /**
     * Returns a description of this source.
     * @return a user-friendly description
     */
    public String getDescription();
    
    /**
     * Returns the layout definition specified by the given name.
     * @param pName the name of the layout definition to retrieve.
     * @param pLayoutParser the parser used to parse the layout definition
     * @return a LayoutTag with the parsed layout definition
     * @throws WebTransformException if there is an issue retrieving contents
     */
    public LayoutTag retrieveLayoutDefinition(String pName, LayoutParser pLayoutParser) 
            throws WebTransformException;
    
    /**
     * Saves the layout definition under the specified name.
     * @param pName the name that should associated with this layout
     * @param pContents a LayoutTag with the layout definition
     * @throws WebTransformException if there is an issue storing the contents.
     */
    public void saveLayoutDefinition(String pName, LayoutTag pContents) 
            throws WebTransformException;   
}
