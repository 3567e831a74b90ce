/*
 * Holds a folder bean's state: which folder to show (by ID, by name and type, by system folder
 * number, or through a search), and turns that choice into a loaded folder object when the bean is
 * stale. Setters record the kind of change with setStaleAndClean or setChangeBy. update()
 * dispatches on that kind to fetch the folder, then resets the change marker and clears the stale
 * flag. doCollectData then sets the XML status and any error info. State is written and read back
 * either as a flat token stream in doFlatState or as XML through saveXMLState, StateHandler and
 * SearchHandler.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.EnumWebPersistableState;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectFilter;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.webapi.EnumDSSXMLObjectFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectSearchStatus;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Enumeration;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <code>FolderBeanImpl</code> implements the {@link FolderBean} interface.
 * <p>
 * For more information see {@link FolderBean}.
 */
class FolderBeanImpl extends AbstractObjectBean implements FolderBean
{
    // state
    private static final String FOLDER_SYS_FOLDER = "sf";

    /**
     * Attribute key for the type restrictions, stored as each type followed by the separator;
     * types 8 and 3 are written as "8_3_". The StringTokenizer used on restore skips the empty
     * token after the trailing separator.
     */
    private static final String FOLDER_TYPE_RESTRICTION = "res";

    private static final String FOLDER_TYPE_SEPARATOR = "_";

    // search properties
    private static final String FOLDER_SEARCH_ID = "sid";

    /**
     * The FOLDER_SEARCH_* keys are attribute names on the search child element written by
     * saveXMLState and read back by StateHandler, so the two sides must keep the same names.
     */
    private static final String FOLDER_SEARCH_POLLING_FREQUENCY = "spf";

    private static final String FOLDER_SEARCH_MAX_WAIT = "smw";

    private static final String FOLDER_SEARCH_BLOCK_BEGIN = "sbb";

    /**
     * Name of the child element that wraps the saved search settings and its raw XML, expected at
     * depth 3 when parsing.
     */
    private static final String FOLDER_SEARCH = "s";

    private static final String FOLDER_SEARCH_BLOCK_COUNT = "sbc";

    private static final String FOLDER_SEARCH_ASYNC = "sasy";

    private static final String FOLDER_SEARCH_OBJECT_FLAGS = "sof";
    
    /**
     * Source class name passed to every log call in this class.
     */
    private static final String CLASS_NAME = "com.ralrerix.web.beans.FolderBeanImpl";

    /**
     * Zero value indicates system folder is not requested.
     */
    private int _sysFolder;

    /**
     * Object specifying search results are limited to. Null value indicates no
     * limits. Non-null object must be a list of {@code Integer} objects.
     */
    SimpleList _objTypes;

    /**
     * When non-null, the search that supplies the folder content in place of a direct folder
     * lookup. clean() keeps it only while the pending change is CHANGE_BY_SEARCHING.
     */
    WebSearch _search;

    /**
     * Indicates whether or not shortcuts are followed server-side.
     */
    boolean _dereferenceShortcuts;
    
    /**
     * @see {@link FolderBean#setIgnoreAccessDenialError(boolean)}
     */
    boolean _ignoreAccessDenialError = false;

    /**
     * Applied to every folder fetched through findFolder, and copied onto parent folder beans
     * created by getParentFolderBean.
     */
    private WebObjectFilter _filter;

    /**
     * Constructs a new <code>FolderBeanImpl</code> object.
     */
    FolderBeanImpl()
    {
        // The no-argument bean is persistent.
        this(true);
    }

    /**
     * Constructs a new <code>FolderBeanImpl</code> object.
     */
    FolderBeanImpl(boolean beanIsPersistent)
    {
        super(beanIsPersistent);
        // init runs after the superclass constructor so the folder object type, the default
        // browsing flags and the empty system folder are in place before the bean is used.
        init();
    }

    /**
     * Constructs a new <code>FolderBeanImpl</code> object.
     */
    FolderBeanImpl(WebFolder folderContent)
    {
        // A bean wrapping existing folder content is not persistent.
        this(false);
        // The given folder is taken as already loaded, so no update is needed to read it.
        setFolderContent(folderContent);
    }

    /**
     * Copies the ID, name and block window from the folder and sets the same XML status that
     * doCollectData sets when data is ready. A null folder leaves the bean unchanged.
     */
    void setFolderContent(WebFolder folderContent)
    {
        if (folderContent != null)
        {
            _objectInfo = folderContent;
            _objectID = folderContent.getID();
            _objectName = folderContent.getName();
            _blockCount = folderContent.getBlockCount();
            _blockBegin = folderContent.getBlockBegin();
            setXMLStatus(3);
        }
    }

    /**
     * For private use only.
     */
    void setSearch(WebSearch results)
    {
        // Marks the bean stale with a search change. If the search already holds result XML, the
        // results are loaded at once and the stale flag is cleared, so update() does not run.
        // Otherwise the bean stays stale and update() fetches the results later.
        if (results != null)
        {
            _search = results;
            setStaleAndClean(CHANGE_BY_SEARCHING);
            if (results.getStatus() == EnumDSSXMLObjectSearchStatus.DssXmlObjectSearchStatusResultXML)
            {
                try
                {
                    WebFolder folder = results.getResults();
                    _objectInfo = folder;
                    _objectID = folder.getID();
                    _objectName = folder.getName();
                    _blockCount = folder.getBlockCount();
                    _blockBegin = folder.getBlockBegin();
                    setXMLStatus(3);
                    setStale(false);
                }
                catch (WebObjectsException we)
                {
                    // If the results cannot be read, the error is only logged and the bean stays
                    // stale with a search change, so the next update() tries again.
                    Log.logger.logp(Level.SEVERE, CLASS_NAME, "setSearch", we.getMessage(),
                                       we);
                }
            }
        }
    }

    /**
     * Indicates whether shortcuts are automatically followed on the server.
     * <code>true</code> will automatically follow shortcuts, false keeps.
     */
    public boolean getDereferenceShortcuts()
    {
        return _dereferenceShortcuts;
    }

    /**
     * Indicates whether shortcuts are automatically followed on the server.
     * <code>true</code> will automatically follow shortcuts, false keeps.
     */
    public void setDereferenceShortcuts(boolean deref)
    {
        // Only stored here; it reaches the server when findFolder passes it to the next folder it
        // fetches. The bean is not marked stale.
        _dereferenceShortcuts = deref;
    }

    public boolean isSearchDefined()
    {
        // True as soon as a search object exists, including one created by getSearchObject or
        // restored from state.
        boolean b = _search != null;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASS_NAME, "isSearchDefined",
                               "Property value", String.valueOf(b));
        }
        return b;
    }

    public int getSysFolder() throws WebBeanException
    {
        int sysFolder = 0;

        if (isStale())
        {
            // A pending change is resolved first, so a failing fetch throws from here before the
            // value is read.
            update();
        }
        sysFolder = _sysFolder;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASS_NAME, "getSysFolder",
                               "Property value", String.valueOf(sysFolder));
        }
        return sysFolder;
    }

    public void setSysFolder(int sysFolder)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASS_NAME, "setSysFolder",
                            "Property value", new Object[] { String
                                     .valueOf(sysFolder) });
        }
        // Marks the change before assigning the number, so update() resolves this system folder
        // through the object source on its next run.
        setStaleAndClean(CHANGE_BY_SYS_FOLDER);
        _sysFolder = sysFolder;
    }

    public void setObjectID(String folderID)
    {
        if (Log.logger.isLoggable(Level.FINER))
        {
            Log.logger.logp(Level.FINER, CLASS_NAME, "setObjectID", 
                            "Property value", new Object[] { folderID });
        }
        // A null or empty ID is ignored: the previous ID stays and the bean is not marked stale.
        if (folderID != null && folderID.length() > 0)
        {
            setStaleAndClean(CHANGE_BY_ID);
            // Assigned after marking the change, so this is the ID update() passes to findFolder
            // for CHANGE_BY_ID.
            _objectID = folderID;
        }
    }
    
    public WebFolder getFolderObject() throws WebBeanException
    {
        WebFolder wf = null;
        // The cast relies on the object info being a folder, which holds for every path in this
        // class that assigns it. The result may be null.
        wf = (WebFolder) getObjectInfo();
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASS_NAME, "getFolderObject", 
                            "Property value", wf);
        }
        return wf;
    }

    public SimpleList getTypeRestrictions()
    {
        // Picks the list by priority: the search's type list, then the loaded folder's
        // restrictions, then the bean's own list. The bean's own list is created on first use, so
        // this path never returns null.
        SimpleList types = null;
        if (_search != null)
        {
            return _search.types();
        }
        else if (_objectInfo != null)
        {
            return ((WebFolder) _objectInfo).getTypeRestrictions();
        }
        else
        {
            if (_objTypes == null)
            {
                // SimpleListImpl accepts only Integer values and marks the bean stale on each
                // change, so edits made before a folder is loaded force a refetch.
                _objTypes = new SimpleListImpl();
            }
            types = _objTypes;
        }
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASS_NAME, "getTypeRestrictions",
                               "Property value", types);
        }
        return types;
    }

    public Document getDocument() throws WebBeanException
    {
        // Returns null when there is no folder or the folder has no XML. Parse failures are
        // wrapped in WebBeanException.
        Document rc = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASS_NAME, "getDocument");
            }

            WebFolder wf = getFolderObject();
            if (wf == null)
            {
                return rc;
            }
            String xml = null;
            try
            {
                xml = wf.getXML();
                if (xml == null)
                    return rc;
                DOMSupport ds = DOMSupport.newInstance();
                rc = ds.parse(xml);
                return rc;
            }
            catch (XMLSupportException e)
            {
                throw new WebBeanException(e);
            }
        }
        finally
        {
            // Runs on every exit path, including the early null returns and the exception, so the
            // exit is always logged with the current result.
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASS_NAME, "getDocument", rc);
            }
        }
    }

    protected void doCollectData() throws WebBeanException
    {
        // make sure error info is cleared before we collect data
        setErrorInfo(null);
        // Starts with the status that is kept for an unfinished search, so a failure inside the
        // try never leaves an earlier ready status in place.
        setXMLStatus(2);

        try
        {
            WebFolder wf = getFolderObject();
            if (wf != null)
            {
                // The visibility check may throw WebBeanException, which is handled below as an
                // error or as an ignored access denial.
                wf.checkObjectVisibility(this, false);
            }
            // a search that has not completed yet keeps the processing status
            if (getChangeBy() == CHANGE_BY_SEARCHING
                   && _search.getStatus() != EnumDSSXMLObjectSearchStatus.DssXmlObjectSearchStatusResultXML)
            {
                setXMLStatus(2);
            }
            else
            {
                setXMLStatus(3);
            }
        }
        catch (WebBeanException e)
        {
            // access denied errors may be ignored on request
            if (e.getErrorCode() == WebAPIErrorCodes.SEC_E_ACCESS_DENIED
                && this._ignoreAccessDenialError)
            {
                // An ignored access denial ends with the ready status and no error info, because
                // the error info was cleared at the start.
                setXMLStatus(3);
            }
            else
            {
                // Any other failure is recorded as error info together with the error status.
                setErrorInfo(new WebBeanErrorImpl(e));
                setXMLStatus(4);
            }
        }
    }

    public FolderBean getParentFolderBean(String folderID)
           throws WebBeanException
    {
        // The parent bean shares this bean's type restriction list object and filter by reference,
        // not by copy.
        FolderBeanImpl result = (FolderBeanImpl) super.getParentFolderBean(folderID);

        if (result != null)
        {
            result._objTypes = _objTypes;
            result._filter = _filter;
        }
        return result;
    }

    protected void update() throws WebBeanException
    {
        // Each branch replaces _objectInfo. If a branch throws, the reset below is skipped, so the
        // bean stays stale with the same change kind and the next call tries again.
        switch (getChangeBy())
        {
            // system folder
            case CHANGE_BY_SYS_FOLDER:
            {
                try
                {
                    // The system folder number is turned into a folder ID by the object source,
                    // and then loaded like any folder.
                    _objectInfo = getSysFolder(_sysFolder);
                }
                catch (WebObjectsException e)
                {
                    throw new WebBeanException(e);
                }
                break;
            }
            // object name and type
            case CHANGE_BY_NAME:
            {
                try
                {
                    // The object is located by name and type, then loaded again by its ID through
                    // findFolder so the type restrictions, filter and shortcut setting are
                    // applied.
                    _objectInfo = searchObject(_objectName, _objectType, false);
                    if (_objectInfo != null)
                    {
                        _objectInfo = findFolder(_objectInfo.getID());
                    }
                    else
                    {
                        // A name that matches nothing fails with the name and type in the message,
                        // instead of leaving the folder empty.
                        throw new WebBeanException("Could not locate object: "
                                                      + getObjectName()
                                                      + " (type="
                                                      + getObjectType() + ")");
                    }
                }
                catch (WebObjectsException e)
                {
                    throw new WebBeanException(e);
                }
                break;
            }
            // search
            case CHANGE_BY_SEARCHING:
            {
                try
                {

                    // A purely synchronous quick search returns its folder in one call, with no
                    // submit or polling.
                    if (_search.isSynchronousQuickSearch())
                    {
                        // for purely synchronous Quick Search
                        _objectInfo = _search.doSynchronousQuickSearch();
                    }
                    else
                    {
                        // A search ID means the search was submitted earlier, for example restored
                        // from state, so only a search without one is submitted here.
                        boolean hasSearchID = StringUtils.isNotEmpty(_search
                               .getSearchID());

                        if (!hasSearchID)
                        {
                            _search.submit();
                        }
                        try
                        {
                            WebFolder f = _search.getResults();
                            _objectInfo = f;
                        }
                        catch (WebObjectsException e)
                        {
                            // a restored search ID that is no longer valid is
                            // submitted again once
                            if (e.getErrorCode() == -2147468986
                                   && hasSearchID)
                            {
                                // Only a search that had a restored ID is submitted again, and
                                // only once. A second failure goes to the outer catch and is
                                // wrapped in WebBeanException.
                                _search.submit();
                                WebFolder f = _search.getResults();
                                _objectInfo = f;
                            }
                            else
                            {
                                throw e;
                            }
                        }

                        // Returning here skips the reset after the switch, so the change kind
                        // stays CHANGE_BY_SEARCHING. The search now has an ID, so the next
                        // update() goes straight to getResults and polls again.
                        if (_search.getStatus() != EnumDSSXMLObjectSearchStatus.DssXmlObjectSearchStatusResultXML)
                        {
                            // the search is not complete yet: leave the bean
                            // stale so the results are polled again
                            return;
                        }
                    }

                    // Reached after a quick search or after results that are complete.
                    break;
                }
                catch (WebObjectsException e)
                {
                    throw new WebBeanException(e);
                }
            }
            // object ID
            case CHANGE_BY_ID:
            {
                try
                {
                    // The folder is loaded directly by the ID set through setObjectID or restored
                    // from state.
                    _objectInfo = findFolder(_objectID);
                }
                catch (WebObjectsException e)
                {
                    throw new WebBeanException(e);
                }
                break;
            }
            // Any other change kind fetches nothing, but the bean is still marked up to date
            // below.
            default:
            {
                break;
            }
        }
        // Clearing the change marker and the cached parent bean ties both to the folder just
        // loaded.
        setChangeBy(CHANGE_BY_RESERVED);
        _parentFolderBean = null;
        setStale(false);
    }

    protected WebObjectInfo findFolder(String folderID)
           throws WebObjectsException
    {
        // The fetched object is cast to WebFolder, so the ID must name a folder. Restrictions,
        // filter, shortcut and browsing settings are all set before populate(), so the content is
        // loaded with them applied.
        WebFolder info = (WebFolder) findObject(folderID,
                                                   EnumDSSXMLObjectTypes.DssXmlTypeFolder,
                                                   EnumDSSXMLObjectSubTypes.DssXmlSubTypeFolder,
                                                   false);
        info.getTypeRestrictions().addAll(_objTypes);
        info.setFilter(_filter);
        info.setDereferenceShortcuts(_dereferenceShortcuts);
        info.setIsBrowsing(true);
        info.populate();
        return info;
    }

    private WebObjectInfo getSysFolder(final int sysFolder)
           throws WebObjectsException, WebBeanException
    {
        // A system folder number with no folder ID is logged and thrown, rather than loading an
        // empty folder.
        String fid = getObjectSource().getFolderID(sysFolder);
        if (fid != null)
        {
            return findFolder(fid);
        }
        else
        {
            WebBeanException e = new WebBeanException(
                   "Null folder ID for sys folder (" + sysFolder + ")");
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "getSysFolder", "EXCEPTION", e);
            throw e;
        }
    }
    
    /**
     * 
     * {@inheritDoc}
     */
    protected void doFlatState(FlatStateSerializer state, int howMuchState,
                                  FlatStateTokenizer tokenizer)
    {
        // Reads fields when a tokenizer is given and writes them otherwise. Both sides walk the
        // same order: version 0, ID, name, type, level, system folder, type list, flags, block
        // count, block begin, search state. Changing the order on one side breaks reading of state
        // strings written by the other.
        boolean readFromFlat = tokenizer != null;

        if (readFromFlat)
        {
            // Only version 0 is accepted; any other leading value throws
            // UnsupportedOperationException.
            int value = tokenizer.nextInt();
            if (value == 0)
            {
                // Only handling the simple case of minimal state right now
            }
            else
            {
                throw new UnsupportedOperationException(
                       "Only minimal flat state is supported");
            }
        }
        else
        {
            state.addInt(0);
        }

        if (readFromFlat)
        {
            _objectID = tokenizer.nextStr();
            if (_objectID != null && _objectID.length() > 0)
            {
                // The change kind follows precedence: ID first, name only when no ID was read, a
                // non-zero system folder overrides both, and a restored search overrides all.
                // Example: ID "A" with system folder 5 restores as CHANGE_BY_SYS_FOLDER.
                setChangeBy(CHANGE_BY_ID);
            }
        }
        else
        {
            state.addStr(_objectID);
        }

        // The object name is stored double URL-encoded.
        if (readFromFlat)
        {
            _objectName = tokenizer.nextStr();
            if (_objectName != null && _objectName.length() > 0)
            {
                try
                {
                    // If decoding fails, the name is kept in its encoded form and the change kind
                    // is still set.
                    _objectName = WebURLDecoder.doubleDecode(_objectName,
                                                                "UTF-8");
                }
                catch (Exception e)
                {
                    // ignore
                }
                if (getChangeBy() != CHANGE_BY_ID)
                {
                    setChangeBy(CHANGE_BY_NAME);
                }
            }
        }
        else
        {
            try
            {
                // If encoding fails, the raw name is written. A reader will still try to double
                // decode it.
                state.addStr(WebURLEncoder.doubleEncode(_objectName, "UTF-8"));
            }
            catch (Exception e)
            {
                state.addStr(_objectName);
            }
        }

        if (readFromFlat)
        {
            _objectType = tokenizer.nextInt();
        }
        else
        {
            state.addInt(_objectType);
        }

        if (readFromFlat)
        {
            _level = tokenizer.nextInt();
        }
        else
        {
            state.addInt(_level);
        }

        if (readFromFlat)
        {
            _sysFolder = tokenizer.nextInt();
            if (_sysFolder != 0)
            {
                setChangeBy(CHANGE_BY_SYS_FOLDER);
            }
        }
        else
        {
            state.addInt(_sysFolder);
        }

        // Type restrictions.
        if (readFromFlat)
        {
            // A null sub-tokenizer leaves no restrictions. On the write side, a null or empty list
            // is written as a null enumeration.
            FlatStateTokenizer typeTokenizer = tokenizer.nextTokenizer();
            if (typeTokenizer == null)
            {
                _objTypes = null;
            }
            else
            {
                _objTypes = new SimpleListImpl();
                while (typeTokenizer.hasMoreTokens())
                {
                    // Each add goes through SimpleListImpl, so restoring restrictions also marks
                    // the bean stale.
                    _objTypes.add(Integer.valueOf(typeTokenizer.nextInt()));
                }
            }
        }
        else
        {
            Enumeration values = null;
            if (_objTypes != null && !_objTypes.isEmpty())
            {
                values = _objTypes.elements();
            }
            state.addValues(values);
        }

        if (readFromFlat)
        {
            _flags = tokenizer.nextInt();
        }
        else
        {
            state.addInt(_flags);
        }

        if (readFromFlat)
        {
            _blockCount = tokenizer.nextInt();
        }
        else
        {
            state.addInt(_blockCount);
        }

        if (readFromFlat)
        {
            _blockBegin = tokenizer.nextInt();
        }
        else
        {
            state.addInt(_blockBegin);
        }

        // The search is restored from its own state string when one is present.
        if (readFromFlat)
        {
            String searchState = tokenizer.nextStr();
            if (searchState != null)
            {
                // A restored search is forced to be synchronous and marks the bean stale with a
                // search change, so the next update() fetches its results.
                _search = getObjectSource().getNewSearchObject();
                _search.restoreState(searchState);
                _search.setAsync(false);
                setStaleAndClean(CHANGE_BY_SEARCHING);
            }
            else
            {
                _search = null;
            }
        }
        else
        {
            // A null search is written explicitly, so the reader still finds a token in the last
            // position.
            if (_search != null)
            {
                state.addObject(_search);
            }
            else
            {
                state.addObject(null);
            }
        }
    }

    /**
     * Resets the bean to its initial state. State variables that will be reset
     * are object type (folder), system folder (none) and type restrictions
     * (none).
     */
    protected void reset()
    {
        // The superclass reset runs first, then init sets the folder defaults on top of it.
        super.reset();
        init();
    }

    private void init()
    {
        // folder object type
        _objectType = EnumDSSXMLObjectTypes.DssXmlTypeFolder;
        // default folder browsing flags
        _flags |= EnumDSSXMLObjectFlags.DssXmlObjectDepnBrowser;
        _flags |= EnumDSSXMLObjectFlags.DssXmlObjectDepnDates;
        _objTypes = null;
        _sysFolder = 0;
    }

    public int getType()
    {
        int t = EnumWebTransformableType.WEB_BEAN_FOLDER;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASS_NAME, "getType",
                               "Property value", String.valueOf(t));
        }
        return t;
    }

    public WebSearch getSearchObject()
    {
        // Creates the search on first use, seeded from the bean's block window, flags and type
        // restrictions. Every call, even one that returns an existing search, marks the bean stale
        // with a search change, so callers schedule a search update just by asking for it.
        WebSearch search = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASS_NAME, "getSearchObject");
            }
            if (_search == null)
            {
                _search = getObjectSource().getNewSearchObject();
                // New searches start synchronous; a restored search can carry its own async flag.
                _search.setAsync(false);

                _search.setBlockBegin(_blockBegin);
                _search.setBlockCount(_blockCount);
                _search.setFlags(_flags);
                _search.types().addAll(_objTypes);
            }
            setStaleAndClean(CHANGE_BY_SEARCHING);
            search = _search;
            return search;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASS_NAME, "getSearchObject", search);
            }
        }
    }

    public void setSessionInfo(WebSessionInfo sessionInfo)
           throws IllegalArgumentException, MSTRUncheckedException
    {
        // The session change is detected before the superclass stores the new session, because the
        // old session ID is only available until then. A missing current session or session ID
        // counts as a change.
        boolean sessionIDChanged = false;
        try
        {
            if (getSessionInfo() == null
                   || getSessionInfo().getSessionID(false) == null
                   || !getSessionInfo().getSessionID(false).equals(
                                                                      sessionInfo
                                                                             .getSessionID(false)))
            {
                sessionIDChanged = true;
            }
            else
            {
                sessionIDChanged = false;
            }
        }
        catch (WebObjectsException e)
        {
            // A failure reading the session ID is rethrown unchecked, and the new session is not
            // stored.
            throw new MSTRUncheckedException(e);
        }
        super.setSessionInfo(sessionInfo);
        // Recreate the search for the new session from its saved state.
        if (sessionIDChanged && _search != null)
        {
            // The search is rebuilt for the new session from its minimal saved state, so it is not
            // reused with the old session.
            WebSearch s = getObjectSource().getNewSearchObject();
            s.restoreState(_search.saveState(EnumWebPersistableState.MINIMAL_STATE_INFO));
            _search = s;
        }
    }

    protected void clean()
    {
        // After the superclass cleanup, the system folder, cached parent bean and object type go
        // back to their defaults.
        super.clean();
        _sysFolder = 0;
        _parentFolderBean = null;
        _objectType = EnumDSSXMLObjectTypes.DssXmlTypeFolder;

        // Keep the cached search object if the change is made by the search.
        if (_search != null
               && getChangeBy() != CHANGE_BY_SEARCHING)
        {
            _search = null;
        }
    }

    public boolean cancelRequest()
    {
        // Purges the search if there is one. A failure with the one tolerated error code still
        // counts as a cancel; any other failure returns false and leaves the XML status unchanged.
        // Without a search, only the cancelled status is set.
        if (_search != null)
        {
            try
            {
                _search.purge();
            }
            catch (WebObjectsException e)
            {
                // This error code is ignored; any other error fails the
                // cancellation.
                if (e.getErrorCode() != -2147468986)
                {
                    return false;
                }
            }
        }
        setXMLStatus(5);
        return true;
    }

    /**
     * <code>setFlags</code> sets the flags of this bean and of the
     * <code>_search</code> object for XML returns.
     * 
     * @param flags integer
     */
    public void setFlags(int flags)
    {
        // Flags are copied to the search as well, so a search created earlier does not keep old
        // flags.
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASS_NAME, "setFlags", 
                            "Property value", new Object[] { String.valueOf(flags) });
        }
        if (_search != null)
        {
            _search.setFlags(flags);
        }
        _flags = flags;

        // Invalidate the cached state since it changed.
        this.clearStateCache(0);
    }

    public void setBlockBegin(int blockBegin)
    {
        // An unchanged value returns early, so the cached state is kept. Otherwise the search, if
        // any, gets the same value.
        if (_blockBegin == blockBegin)
        {
            return;
        }
        if (_search != null)
        {
            _search.setBlockBegin(blockBegin);
        }
        _blockBegin = blockBegin;

        // Invalidate the cached state since it changed.
        this.clearStateCache(0);
    }

    public void setBlockCount(int blockCount)
    {
        // Same as setBlockBegin: no work when unchanged, and the search window is kept equal to
        // the bean's.
        if (blockCount == _blockCount)
        {
            return;
        }
        if (_search != null)
        {
            _search.setBlockCount(blockCount);
        }
        _blockCount = blockCount;

        // Invalidate the cached state since it changed.
        this.clearStateCache(0);
    }

    public void setLevel(int level)
    {
        // Unlike the block setters, there is no equality check, so the state cache is cleared on
        // every call.
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASS_NAME, "setLevel",
                               "Property value", new Object[] { String
                                        .valueOf(level) });
        }
        _level = level;

        // Invalidate the cached state since it changed.
        this.clearStateCache(0);
    }

    /**
     * {@inheritDoc}
     */
    protected void saveXMLState(XMLStateSerializer serializer, int howMuchState)
           throws UnsupportedOperationException
    {
        // Only typical and maximal state are written. Minimal state is refused with
        // UnsupportedOperationException, and any other value with IllegalArgumentException; both
        // are logged at WARNING first.
        if (howMuchState == EnumWebPersistableState.MINIMAL_STATE_INFO)
        {
            UnsupportedOperationException e = new UnsupportedOperationException(
                   "Folder Bean does not support this method for howMuchState = "
                          + howMuchState);
            Log.logger.logp(Level.WARNING, CLASS_NAME, "saveXMLState", "EXCEPTION",
                               e);
            throw e;
        }

        if (howMuchState != EnumWebPersistableState.TYPICAL_STATE_INFO
               && howMuchState != EnumWebPersistableState.MAXIMAL_STATE_INFO)
        {
            IllegalArgumentException e = new IllegalArgumentException(
                   "Input parameter for howMuchState should be a value in EnumWebPersistableState.");
            Log.logger.logp(Level.WARNING, CLASS_NAME, "saveXMLState", "EXCEPTION",
                               e);
            throw e;
        }

        // create the "bean" element
        serializer.addChild("bean").addAttribute("bt", "fb");

        // create "fb" element
        serializer.addChild("fb");

        // fb attribute: hms
        serializer.addAttribute("hms", howMuchState);

        // The "t", "bb", "bc", "ol", "of" and system folder attributes are read back under the
        // same names in handleStateAttributes.
        serializer.addAttribute("did", _objectID);
        serializer.addAttribute("n", _objectName);
        serializer.addAttribute("t", _objectType);
        serializer.addAttribute("ol", _level);
        serializer.addAttribute("of", _flags);
        serializer.addAttribute("bb", _blockBegin);
        serializer.addAttribute("bc", _blockCount);
        serializer.addAttribute(FOLDER_SYS_FOLDER, _sysFolder);

        // Written only when the list has entries. For example, types 8 and 3 give "8_3_"; a null
        // or empty list writes no attribute.
        if (_objTypes != null && _objTypes.size() > 0)
        {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < _objTypes.size(); i++)
            {
                buf.append(((Integer) _objTypes.item(i)).intValue()).append(
                                                                               FOLDER_TYPE_SEPARATOR);
            }
            serializer.addAttribute(FOLDER_TYPE_RESTRICTION, buf.toString());
        }
        if (_search != null)
        {
            serializer.addChild(FOLDER_SEARCH);
            // save the search id so the search can resume during restore state
            if (_search.getSearchID() != null)
            {
                // The search ID is written only when present. On restore, only a non-empty ID sets
                // CHANGE_BY_SEARCHING, so the search is resumed instead of resubmitted.
                serializer.addAttribute(FOLDER_SEARCH_ID, _search
                       .getSearchID());
            }
            //we need to save 'async' flag, because search bean could be an asynchronous search. If the flag is
            //not saved, the flag would be set to "false" on restoring state.
            serializer.addRequiredBoolAttribute(FOLDER_SEARCH_ASYNC, _search.isAsync());
            serializer.addAttribute(FOLDER_SEARCH_POLLING_FREQUENCY, _search
                   .getPollingFrequency());

            serializer.addAttribute(FOLDER_SEARCH_MAX_WAIT, _search.getMaxWait());
            serializer.addAttribute(FOLDER_SEARCH_BLOCK_BEGIN, _search.getBlockBegin());
            serializer.addAttribute(FOLDER_SEARCH_BLOCK_COUNT, _search.getBlockCount());
            serializer.addAttribute(FOLDER_SEARCH_OBJECT_FLAGS, _search.getFlags());
            // The search's own XML is nested raw inside the search element. SearchHandler collects
            // it back into a string on restore.
            serializer.addRawXML(_search.getXML());
            serializer.closeElements(FOLDER_SEARCH, true);
        }

        // close elements
        serializer.closeElements("bean", true);
    }

    protected AbstractHandler getStateHandler()
    {
        // A new handler per call, bound to this bean, so each restore writes into this bean's
        // fields.
        return new StateHandler();
    }

    public boolean restoreState(SAXSupport parser, String uri, String localName,
                                   String qName, Attributes xattributes)
    {
        // do the parsing using super
        // if successful, we updated the fields
        boolean restored = super.restoreState(parser, uri, localName, qName,
                                                 xattributes);
        // Post-restore work runs only when the superclass reports success; a failed restore leaves
        // the stale flag as it was.
        if (restored)
        {
            doPostRestoreState();
        }
        return restored;
    }

    // Shared by both restoreState variants: a restored change marks the bean
    // stale.
    private void doPostRestoreState()
    {
        // Restored state that names a pending change marks the bean stale, so the next read runs
        // update().
        if (getChangeBy() != CHANGE_BY_RESERVED)
        {
            setStale(true);
        }

    }

    public boolean restoreState(String xml)
    {
        boolean restored = super.restoreState(xml);
        if (restored)
        {
            doPostRestoreState();
        }
        return restored;
    }

    /**
     * If a search with a search root is defined, the parent ID is taken from
     * the search root folder.
     */
    public String getParentID() throws WebBeanException
    {
        // Calling getSearchObject here also marks the bean stale with a search change. When the
        // search root has no parent, the result is null.
        String pid = null;
        if (isSearchDefined() && getSearchObject().getSearchRoot() != null)
        {
            WebObjectInfo info = null;
            try
            {
                // The search root is looked up as a folder and its parent's ID is returned.
                info = getObjectSource().getObject(getSearchObject().getSearchRoot(),
                                                   EnumDSSXMLObjectTypes.DssXmlTypeFolder);

            }
            catch (WebObjectsException e)
            {
                throw new WebBeanException(e);
            }
            if (info != null && info.getParent() != null)
            {
                pid = info.getParent().getID();
            }
        }
        else
        {
            pid = super.getParentID();
        }
        return pid;
    }

    protected void handleStateAttributes(AttributesXt attrs)
           throws ClassCastException, UnsupportedOperationException,
           IllegalArgumentException, SAXSupportException
    {
        super.handleStateAttributes(attrs);
        _objectType = attrs.getIntValue("t");
        _blockBegin = attrs.getIntValue("bb");
        _blockCount = attrs.getIntValue("bc");
        _level = attrs.getIntValue("ol");
        _flags = attrs.getIntValue("of");

        // A non-zero system folder makes update() resolve it, as in the flat state path.
        _sysFolder = attrs.getIntValue(FOLDER_SYS_FOLDER);
        if (_sysFolder != 0)
        {
            setChangeBy(CHANGE_BY_SYS_FOLDER);
        }

        // Type restriction
        String typeRestrictions = attrs.getValue(FOLDER_TYPE_RESTRICTION);
        if (StringUtils.isNotEmpty(typeRestrictions))
        {
            // Tokens are appended to the list returned by getTypeRestrictions, so "8_3_" adds 8
            // and 3. Non-numeric tokens make Integer.valueOf throw NumberFormatException.
            SimpleList restrictions = getTypeRestrictions();
            StringTokenizer tknzr = new StringTokenizer(
                   typeRestrictions, FOLDER_TYPE_SEPARATOR);
            while (tknzr.hasMoreTokens())
            {
                restrictions.add(Integer.valueOf(tknzr.nextToken()));
            }
        }
    }

    /**
     * Parser for the state part of folder bean
     * 
     */
    private class StateHandler extends AbstractHandler
    {
        protected void doStartElement(String namespaceURI, String localName,
                                         String qName, AttributesXt attrs)
               throws SAXException
        {
            // Elements are matched by name and depth: bean at 1, fb at 2, and the search element
            // at 3. Elements at other depths are ignored.
            if ("bean".equals(localName) && depth == 1)
            {
                checkBeanType(attrs, "fb");
            }
            else if ("fb".equals(localName) && depth == 2)
            {
                // reset the type restrictions and the search here so they are
                // not appended to stale state; they are set again from the
                // attributes
                _objTypes = null;
                _search = null;
                handleStateAttributes(attrs);
            }
            else if (FOLDER_SEARCH.equals(localName) && depth == 3)
            {
                // Builds a fresh search and sets it up from the saved attributes. Only a non-empty
                // search ID makes the restored bean resume a search in update().
                _search = getObjectSource().getNewSearchObject();
                String searchID = attrs.getValue(FOLDER_SEARCH_ID);
                if (StringUtils.isNotEmpty(searchID))
                {
                    _search.setSearchID(searchID);
                    setChangeBy(CHANGE_BY_SEARCHING);
                }

                int pollingFreq = attrs.getIntValue(FOLDER_SEARCH_POLLING_FREQUENCY);
                int maxWait = attrs.getIntValue(FOLDER_SEARCH_MAX_WAIT);
                int flags = attrs.getIntValue(FOLDER_SEARCH_OBJECT_FLAGS);
                int beginBlock = attrs.getIntValue(FOLDER_SEARCH_BLOCK_BEGIN);
                int blockCount = attrs.getIntValue(FOLDER_SEARCH_BLOCK_COUNT);
                boolean asynFlag = attrs.getBoolValue(FOLDER_SEARCH_ASYNC);

                // Settings are applied before the SearchHandler is created on the parser. That
                // handler then collects the nested search XML and passes it to this search's
                // populate.
                _search.setPollingFrequency(pollingFreq);
                _search.setMaxWait(maxWait);
                _search.setAsync(asynFlag);
                _search.setBlockBegin(beginBlock);
                _search.setBlockCount(blockCount);
                _search.setFlags(flags);
                // We need another handler to catch the SearchXML.
                new SearchHandler(parser, _search);
            }
        }

        /**
         * No work is needed when an element closes; all state is taken from start-element
         * attributes.
         */
        protected void doEndElement(String uri, String localName, String name)
               throws SAXException
        {
        }
    }

    /**
     * Collects the nested search XML as a string through its superclass. When its depth returns to
     * 0, it hands that string to the search. A populate failure is rethrown as SAXException, which
     * stops the parse.
     */
    private static class SearchHandler extends SAXXMLStringDumper
    {

        private WebSearch search;

        SearchHandler(SAXSupport context, WebSearch search) throws SAXException
        {
            super(context);
            this.search = search;
        }

        protected void doEndElement(String uri, String localName, String name)
               throws SAXException
        {
            if (depth == 0)
            {

                if (search != null)
                {
                    String searchXML = getString();

                    try
                    {
                        search.populate(searchXML);
                    }
                    catch (WebObjectsException e)
                    {
                        throw new SAXException(e);
                    }
                }
            }
            else
            {
                // Elements below the top level are passed to the superclass so they become part of
                // the collected string.
                super.doEndElement(uri, localName, name);
            }
        }
    }

    /**
     * Type restriction list that accepts only Integer values, ignores duplicates and marks the
     * enclosing bean stale on every change. For example, add(8) twice keeps one entry and marks
     * the bean stale only once.
     */
    private class SimpleListImpl extends SimpleListObj
    {
    	private static final String CLASS_NAME = "com.ralrerix.web.beans.FolderBeanImpl$SimpleListImpl";

        SimpleListImpl()
        {
            setObjectTypeAllowed(Integer.class);
        }

        int[] toIntArray()
        {
            // Copies the entries in list order; an empty list gives an empty array.
            int[] tmp = new int[size()];
            for (int i = 0; i < tmp.length; i++)
            {
                tmp[i] = ((Integer) item(i)).intValue();
            }
            return tmp;
        }

        public void add(Object obj)
        {
            try
            {
                if (Log.logger.isLoggable(Level.FINEST))
                {
                    Log.logger.entering(CLASS_NAME, "add",
                                       new Object[] { obj });
                }
                // A value already present is skipped without marking the bean stale.
                if (contains(obj))
                {
                    return;
                }
                super.add(obj);
                setStale(true);
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINEST))
                {
                    Log.logger.exiting(CLASS_NAME, "add");
                }
            }
        }

        public void clear()
        {
            try
            {
                if (Log.logger.isLoggable(Level.FINEST))
                {
                    Log.logger.entering(CLASS_NAME, "clear");
                }
                // Clearing marks the bean stale even when the list was already empty.
                super.clear();
                setStale(true);
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINEST))
                {
                    Log.logger.exiting(CLASS_NAME, "clear");
                }
            }
        }

        public void remove(int index)
        {
            try
            {
                if (Log.logger.isLoggable(Level.FINEST))
                {
                    Log.logger.entering(CLASS_NAME, "remove",
                                       new Object[] { String.valueOf(index) });
                }
                // The bean is marked stale after the entry is removed.
                super.remove(index);
                setStale(true);
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASS_NAME, "remove");
                }
            }
        }
    }

    protected WebEventHandler newDefaultEventHandler()
    {
        // Each call returns a new folder event handler.
        return new FolderEventHandlerImpl();
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.FolderBean#setFilter(com.ralrerix.web.objects.WebObjectFilter)
     */
    public void setFilter(WebObjectFilter filter)
    {
        // Only stored here; it takes effect when findFolder fetches the next folder, and the bean
        // is not marked stale.
        this._filter = filter;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.FolderBean#getFilter()
     */
    public WebObjectFilter getFilter()
    {
        return this._filter;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ralrerix.web.beans.FolderBean#setIgnoreAccessDenialError(boolean)
     */
    public void setIgnoreAccessDenialError(boolean b)
    {
        // Read by doCollectData: when true, an access-denied error during the visibility check
        // gives the ready status instead of error info.
        this._ignoreAccessDenialError = b;
    }
}
