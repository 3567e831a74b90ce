package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.log.Level;

import org.w3c.dom.Node;

/**
 * <code>PageInfoList</code> represents the list configuration element holding
 * the pages, and keeps track of the default page.
 */
public class PageInfoList extends AbstractConfigurationElementList
{
    /** XML Node name */
    public static final String NODE_PAGES = "pages";
    
    private static final String CLASS_NAME = "com.ralrerix.web.app.PageInfoList";
    private PageInfo _defaultPage;

    public PageInfoList()
    {
        /*
         * Set the node name and register child elements
         */
        setNodeName(NODE_PAGES);
        registerElementInList(PageInfo.NODE_PAGE, PageInfo.class);
    }
    
    /**
     * Constructor which populates the structure using the node supplied
     * 
     * @param node the definition node
     */
    public PageInfoList(Node node)
    {
        this();
        initFromXML(node);
    }
    
    public PageInfo getPage(String name)
    {
        return (PageInfo)get(name);
    }
    
    public void addPage(String name, PageInfo pageInfo)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            // Same name replaces an existing page; nothing here updates the cached default page.
            Log.logger.entering(CLASS_NAME, "addPage", new Object[] {name, pageInfo});
        }
        put(name, pageInfo);
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, "addPage");
        }
    }
    
    public void deletePage(String name)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "deletePage", new Object[] {name});
        }
        // remove does nothing for a missing key and returns the removed page, so the cached
        // default page is cleared when it is the one deleted.
        if (remove(name) == _defaultPage)
        {
            _defaultPage = null;
        }
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, "deletePage");
        }
    }
    
    /**
     * getDefaultPage returns the default page component added to this list
     *
     * @return PageInfo
     */
    public PageInfo getDefaultPage()
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASS_NAME, "getDefaultPage", "Property value", _defaultPage);
        }
        /*
         * Look up the default page if it has not been set yet
         */
        if (_defaultPage == null)
        {
            // The first page flagged default in list order wins; later flagged pages are ignored.
            AbstractConfigurationElement.FilteredList children = getFilteredList();
            if (children != null)
            {
                // The result is cached, so if no page is flagged the scan repeats on every call
                // until one is found or set.
                for (int i = 0; i < children.size(); i++)
                {
                    PageInfo nextPage = (PageInfo) children.get(i);
                    if (nextPage.isDefault())
                    {
                        _defaultPage = nextPage;
                        break;
                    }
                }
            }
        }
        /*
         * Return the default page that has been set by setDefaultPage or
         * found among the loaded pages.
         */
        return _defaultPage;
    }
    
    public void setDefaultPage(PageInfo pageInfo)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "setDefaultPage", new Object[] {pageInfo});
        }
        // pageInfo must not be null. A page missing from the list is added under its own name; one
        // already present under that name is not replaced, though it still becomes the default.
        if (getPage(pageInfo.getName()) == null)
        {
            addPage(pageInfo.getName(), pageInfo);
        }
        _defaultPage = pageInfo;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, "setDefaultPage");
        }
    }

    public void deleteAllPages()
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "deleteAllPages");
        }
        // The cached default page is cleared along with the pages.
        clear();
        _defaultPage = null;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, "deleteAllPages");
        }
    }
}
