/*
 * Loads the system function folders lazily: the first getFolders call fetches XML from the object
 * server using the session id and the flags given at construction, then parses it. Parsing nests
 * one handler per level, sysfns, then fncat, then sf, and each sf element becomes a WebFolderImpl
 * that reads its own embedded content. The category handler adds its folder to the list in its
 * depth-0 end step. getFolders then iterates that list, or returns null if no folder was added.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.SAXException;

/** 
 * WebFuntionFolders is a class that represents a group of WebFolders used by WebSystemFunctions
 * 
 */

class WebFunctionFoldersImpl implements WebFunctionFolders
{
    private static final String CLASS_NAME = "com.ralrerix.web.objects.WebFunctionFoldersImpl";
    /**
     * Stays null until the first folder is added, which is why getFolders can return null.
     */
    private ArrayList folders;
    private WebObjectsFactory factory = null;
    private int flags = 0;
    /**
     * Set only after a successful parse, so a failed fetch or parse is tried again on the next
     * getFolders call.
     */
    boolean isPopulated = false;

	public WebFunctionFoldersImpl(WebObjectsFactory factory, int flags)
	{
		this.factory = factory;
		this.flags = flags;
        isPopulated = false;
	}
    
    /**
     * @throws WebObjectsException
     */
    private void populate() throws WebObjectsException {
        String xml = null;
        try
        {
            // MSTRWebAPIException from the server call and SAXException from parsing are both
            // wrapped in WebObjectsException.
            xml = WebUtils.getObjectServer().GetSystemFunctions(factory.getIServerSession().getSessionID(), flags);         
            SAXSupport.getInstance().parse(xml, new SystemFunctionsMainHandler());
            isPopulated = true;
        }
        catch( org.xml.sax.SAXException ex ) {
            throw new WebObjectsException(ex);
        }
        catch( MSTRWebAPIException ex ) {
            throw new WebObjectsException(ex);
        }
        
    }
    
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebFunctionFolders#getFolders()
	 */
	public Iterator getFolders() throws WebObjectsException
	{
        // Populates once per instance; later calls reuse the same list.
        if (!isPopulated) {
    	    populate();
        }
		if ( Log.logger.isLoggable( Level.FINE ))
				Log.logger.entering(CLASS_NAME, "getFolders" );
		
		if ( Log.logger.isLoggable( Level.FINE ))
			Log.logger.exiting(CLASS_NAME, "getFolders" );
        if (folders == null) {
            return null;
        }	    
		// The iterator runs over the held list itself, not a copy.
		return folders.listIterator();
	}

    private class SystemFunctionsMainHandler extends AbstractHandler
    {
        SystemFunctionsMainHandler() throws SAXSupportException
        {
        }

        protected void doStartElement(
            String uri,
            String localName,
            String qname,
            AttributesXt atts)
            throws Exception
        {
            // Hands the sysfns subtree to a nested handler on the same parser.
            if ("sysfns".equals(localName))
                new SystemFunctionsHandler(parser);
        }

        protected void doEndElement(
            String uri,
            String localName,
            String qname)
            throws Exception
        {
        }
    }
    private class SystemFunctionsHandler extends AbstractHandler
    {
        SystemFunctionsHandler(SAXSupport parser) throws SAXSupportException
        {
            super(parser);
        }

        protected void doStartElement(
            String uri,
            String localName,
            String qname,
            AttributesXt atts)
            throws SAXException
        {
            // Each fncat gets a fresh handler, so folder state does not carry across categories.
            if ("fncat".equals(localName))
                new FunctionCategoryHandler(parser);
        }

        protected void doEndElement(
            String uri,
            String localName,
            String qname)
            throws SAXException
        {
        }
    }
    
    private class FunctionCategoryHandler extends AbstractHandler
    {
        WebFolderImpl folder = null;

        FunctionCategoryHandler(SAXSupport parser) throws SAXSupportException
        {
            super(parser);
        }

        protected void doStartElement(
            String uri,
            String localName,
            String qname,
            AttributesXt atts)
            throws SAXException
        {
            if ("sf".equals(localName)) 
            {
                // Shortcuts are dereferenced, and the folder parses the rest of the sf element
                // through the shared parser.
                folder = new WebFolderImpl(WebFunctionFoldersImpl.this.factory);
                folder.setDereferenceShortcuts(true);
                folder.handleEmbedded(parser);      
            }
        }

        protected void doEndElement(
            String uri,
            String localName,
            String qname)
            throws SAXException
        {
            // folder stays null for a category without sf, so nothing is added; the list is
            // created on the first add.
            if ((depth == 0) && (folder != null)) {
                if (WebFunctionFoldersImpl.this.folders == null) {
                    WebFunctionFoldersImpl.this.folders = new ArrayList();
                }
                WebFunctionFoldersImpl.this.folders.add(folder);
            }
        }
    }

}
