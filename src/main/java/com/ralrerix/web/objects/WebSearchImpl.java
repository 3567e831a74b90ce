/*
 * Models an object search: it holds search criteria, writes them as an XML criteria element, runs
 * the search on the server and returns the results as a read-only folder or as XML. Most criteria
 * setters call unCache() and then modified(). modified() marks the body and web state dirty and
 * drops the search ID, the cached folder and both cached cube strings, so the next results come
 * from the new criteria. There are three ways to run a search. submit() sends the XML to the
 * object server and keeps a search ID, which getResultsAsXML uses to fetch or poll for results. A
 * subset search, chosen through setDataSources, runs against a cube in executeCubeSearch.
 * doSynchronousQuickSearch makes one blocking call and builds the folder at once. doFlatState
 * saves and restores the state in one fixed field order, and the inner SearchSimpleList marks the
 * search modified when its contents change.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebStatsHelper;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSearchUnit;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Each constructor passes the fixed type code 39 to the superclass and then calls init(), which
 * sets the paging and polling defaults, leaves the body clean and resets every criteria field
 * through clearSearchFields().
 */
class WebSearchImpl extends WebObjectInfoImpl implements WebSearch {

	// Time period formats
    static final int TIMEFORMAT_NOT_SET = 0;
    /**
     * These values choose which time attributes buildXMLBody writes. TIMEFORMAT_STRING writes the
     * raw begin and end strings, TIMEFORMAT_DATE writes the Date objects formatted with the
     * locale, TIMEFORMAT_INTERVAL writes the interval and unit, and TIMEFORMAT_NOT_SET writes
     * none.
     */
    static final int TIMEFORMAT_STRING = 1;
    private static final int TIMEFORMAT_DATE = 2;
    static final int TIMEFORMAT_INTERVAL = 3;

	/**
	 * Passed as the source class name in the log records made here, except in the two doFlatState
	 * warnings, which use the short class name.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebSearchImpl"; //$NON-NLS-1$

	/**
	 * Written as the abp attribute only when it is non-empty; clearSearchFields resets it to an
	 * empty string.
	 */
	String abbreviationPattern;

    /**
     * Defaults to 1 and is written as the acg attribute only when it is nonzero, so setting 0
     * leaves the attribute out.
     */
    int accessRights;

    String descriptionPattern;

    /**
     * Always written as dmn, even at its default of 2. It is also saved in flat state, right after
     * the name pattern.
     */
    int domain;

    /**
     * A bit field written as fg. doSynchronousQuickSearch reads bits 0x100, 0x200 and 0x800 of it.
     * Unlike the other setters, setSearchFlags marks the search modified only when the value
     * changes.
     */
    int searchFlags;

    /**
     * Passed as the last argument of the server Search call in submit(); clearSearchFields resets
     * it to 1.
     */
    int firstObjectIndex;

    /**
     * Written as mo and saved in flat state; -1 is the default after clearSearchFields.
     */
    int maxObjects;

    /**
     * Written as np when non-empty. In flat state it is double URL-encoded so that its text cannot
     * break the token stream.
     */
    String namePattern;

    /**
     * The ID of a user object. buildOis looks it up and records it as a dependent. The quick
     * search sends it with commas replaced by spaces.
     */
    String searchOwner;

    /**
     * Created on first use by getSearchExcludeRoots. Each entry is written as a folder reference
     * inside a ser element, and flat state stores the count followed by each folder ID.
     */
    List<WebFolder> excludeFolders;

	/**
	 * The ID of a folder. buildOis resolves it into searchRootOI, and buildXMLBody then writes it
	 * as a folder child with an rfd attribute.
	 */
	String searchRoot;

	/**
	 * stateClear and stateSet are written as sc and ss only when nonzero.
	 */
	int stateClear;

	int stateSet;

    /**
     * Holds Integer object types. types() creates it on first use, and clearSearchFields sets it
     * back to null, so a list reference obtained before a reset or populate is no longer the
     * search's list.
     */
    SearchSimpleList typeCollection;

	/**
	 * usesCollection and usedByCollection hold WebObjectInfo entries. Their idAttr values are
	 * written as rfd references under the us and ub elements.
	 */
	SearchSimpleList usesCollection;

    SearchSimpleList usedByCollection;

    // Time period
    int timeFormat;
    /**
     * Used verbatim as the bt and edt attributes when timeFormat is TIMEFORMAT_STRING;
     * clearSearchFields resets both to empty strings.
     */
    String beginTime;
    String endTime;
    /**
     * Formatted with the session locale only when needed: in buildXMLBody for TIMEFORMAT_DATE, and
     * in doSynchronousQuickSearch for any format other than TIMEFORMAT_INTERVAL.
     */
    private Date beginDateObj;
    private Date endDateObj;
	/**
	 * Used with intervalUnit when timeFormat is TIMEFORMAT_INTERVAL. Written as ti and iu, and
	 * turned into a date range relative to now in the quick search.
	 */
	int timeInterval;
	int intervalUnit;


    /**
     * Returned by the server Search call. init and reset set it to an empty string and modified()
     * sets it to null; getResultsAsXML needs a non-blank value unless a folder or subset result
     * applies.
     */
    private String searchID;

    /**
     * Starts at 1 and is replaced by the status the server reports. Both the polling loop and
     * executeCubeSearch treat 0 as results ready.
     */
    private int status;

    /**
     * Defaults to true. getResultsAsXML then asks the server once and returns null if the results
     * are not ready; when false it polls.
     */
    private boolean async;

	/**
	 * The limit on total polling time, measured with System.currentTimeMillis differences; -1
	 * means poll until status is 0.
	 */
	private int maxWait;

    /**
     * Passed to WebStatsHelper.sleep between polls; init sets it to 250.
     */
    private int pollingFrequency;

    /**
     * The cached result folder. Once set, getResults, getResultsAsXML and doSynchronousQuickSearch
     * return from it without going to the server. modified(), setFlags, setBlockBegin and
     * setBlockCount clear it.
     */
    private WebFolderImpl folder;

    /**
     * When true it is written as bftr=1 and passed to each GetSearchResults call. Its setter does
     * not mark the search modified.
     */
    boolean gettingTreeInfo;
    /**
     * Only the user's request. isQuickSearch also requires the server version check to pass.
     */
    boolean quickSearch;
    /**
     * -1 means no quick search type, which rules out the synchronous quick search path. Type 4 is
     * sent to the server as 0.
     */
    int searchType = -1;
    String searchFields = "name";
    SearchSimpleList activeParseCollection;
    /**
     * Defaults to 4, and buildXMLBody leaves scp out when the value is 4. Bit 2 decides the search
     * depth sent by the quick search.
     */
    int scope;
    /**
     * usedBy and notUsedBy are written as the tp and ntp attributes of the ub element when
     * nonzero.
     */
    int usedBy;
    int notUsedBy;
    /**
     * uses and notUses are written as the tp and ntp attributes of the us element. Either being
     * nonzero makes an empty us element get written.
     */
    int uses;
    int notUses;
    /**
     * Set by setDataSources. It sends submit and getResultsAsXML to the cube search and turns off
     * the synchronous quick search.
     */
    private boolean isSubset;
    /**
     * cubeResultsXML caches the cube result and cubeSearchXML caches the criteria sent for it.
     * modified() clears both; setFlags, setBlockBegin and setBlockCount clear only the result.
     */
    private String cubeResultsXML;
    private String cubeSearchXML;
    /**
     * In the quick search, 2 means parse the response into the folder and 1 means store it as a
     * JSON result string. The setter does not clear a folder already cached.
     */
    private int outputType;
    /**
     * Set by buildOis only when the lookup succeeds, and read and reset to null by buildXMLBody.
     * buildOis must therefore run before each body build, or the root and owner elements are left
     * out.
     */
    WebObjectInfoImpl searchRootOI = null;
    WebObjectInfoImpl searchOwnerOI = null;

    WebSearchImpl( WebObjectsFactory factory ) {
        super( factory, 39 );
        init();
    }

    WebSearchImpl( WebObjectsFactory factory, String id ) {
        super( factory, id, 39 );
        init();
    }

/* (non-Javadoc)
 * @see com.ralrerix.web.objects.WebSearch#getAbbreviationPattern()
 */
	public String getAbbreviationPattern()
	{
	    if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getAbbreviationPattern", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            // unCache() runs before every criteria field is read or written.
            unCache();
            return abbreviationPattern;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getAbbreviationPattern", "RETURN", abbreviationPattern); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#setAbbreviationPattern(java.lang.String)
	 */
	public void setAbbreviationPattern( String abbreviationPattern )
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setAbbreviationPattern", "ENTRY", abbreviationPattern); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Do every time to ensure body/state set
            modified();
            // Assigned after modified() has nulled searchID. Calling getResultsAsXML before a new
            // submit() therefore throws, unless a cached folder or subset search applies.
            this.abbreviationPattern = abbreviationPattern;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setAbbreviationPattern", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#getAccessRights()
	 */
	public int getAccessRights()
	{
	    if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getAccessRights", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            return accessRights;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getAccessRights", "RETURN", String.valueOf(accessRights)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#setAccessRights(int)
	 */
	public void setAccessRights( int accessRights )
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setAccessRights", "ENTRY", String.valueOf(accessRights)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Do every time to ensure body/state set
            modified();
            this.accessRights = accessRights;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setAccessRights", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
	}
	
	/**
	 * The inherited block start is 1-based and init sets it to 1. The quick search sends
	 * blockBegin - 1, while the cube and GetSearchResults calls send it unchanged.
	 */
	public int getBlockBegin()
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getBlockBegin", "Property value", String.valueOf(blockBegin)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return blockBegin;
    }

	public void setBlockBegin( int blockBegin )
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setBlockBegin", "Property value", String.valueOf(blockBegin)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Only the cached results are dropped; the body is not marked dirty
        if ( this.blockBegin != blockBegin )
        {
            this.blockBegin = blockBegin;
            // searchID is kept, so the next getResultsAsXML fetches the new block from the same
            // server search. Dropping the folder and cube result keeps the old page from being
            // returned.
            folder = null;
            cubeResultsXML = null;
            setWebStateDirty( true );
        }
    }
    
	/**
	 * init sets this to -1. It is passed as the block size to every server call and copied to each
	 * result folder.
	 */
	public int getBlockCount()
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getBlockCount", "Property value", String.valueOf(blockCount)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return blockCount;
    }

    public void setBlockCount( int blockCount )
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setBlockCount", "Property value", String.valueOf(blockCount)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Only the cached results are dropped; the body is not marked dirty
        if ( this.blockCount != blockCount )
        {
            this.blockCount = blockCount;
            // Same effect as setBlockBegin: an actual change drops the cached page and marks the
            // web state dirty but keeps the search ID.
            folder = null;
            cubeResultsXML = null;
            setWebStateDirty( true );
        }
    }

/* (non-Javadoc)
 * @see com.ralrerix.web.objects.WebSearch#getDescriptionPattern()
 */
	public String getDescriptionPattern()
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getDescriptionPattern", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            return descriptionPattern;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getDescriptionPattern", "RETURN", descriptionPattern); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#setDescriptionPattern(java.lang.String)
	 */
	public void setDescriptionPattern( String descriptionPattern )
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setDescriptionPattern", "ENTRY", descriptionPattern); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Do every time to ensure body/state set
            modified();
            this.descriptionPattern = descriptionPattern;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setDescriptionPattern", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#getDomain()
	 */
	public int getDomain()
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getDomain", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            return domain;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getDomain", "RETURN", String.valueOf(domain)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#setDomain(int)
	 */
	public void setDomain( int domain )
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setDomain", "ENTRY", String.valueOf(domain)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Do every time to ensure body/state set
            modified();
            // The new domain is written as dmn the next time the XML is built.
            this.domain = domain;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setDomain", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
	}
	
	public int getScope()
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getScope", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            return scope;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getScope", "RETURN", String.valueOf(scope)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/**
	 * scope is read only by buildXMLBody and the quick search depth. For example, 6 gives depth 1
	 * and the default 4 gives depth 0.
	 */
	public void setScope(int scope)
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setScope", "ENTRY", String.valueOf(scope)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Do every time to ensure body/state set
            modified();
            this.scope = scope; 
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setScope", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#getSearchFlags()
	 */
	public int getSearchFlags()
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getSearchFlags", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            return searchFlags;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getSearchFlags", "Property value", String.valueOf(searchFlags)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#setSearchFlags(int)
	 */
	public void setSearchFlags( int searchFlags )
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setSearchFlags", "ENTRY", String.valueOf(searchFlags)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Setting the same value keeps searchID and the cached folder. For example, setting 0
            // on a fresh search drops nothing.
            if ( this.searchFlags != searchFlags )
            {
                // Only mark modified when the value changes
                modified();
                this.searchFlags = searchFlags;
            }
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setSearchFlags", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#getMaxObjects()
	 */
	public int getMaxObjects()
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getMaxObjects", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            return maxObjects;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getMaxObjects", "RETURN", String.valueOf(maxObjects)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#setMaxObjects(int)
	 */
	public void setMaxObjects( int maxObjects )
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setMaxObjects", "ENTRY", String.valueOf(maxObjects)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Do every time to ensure body/state set
            modified();
            this.maxObjects = maxObjects;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setMaxObjects", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * These two accessors skip unCache() and modified(). Changing the output type after a quick
     * search keeps the cached folder until something else clears it.
     */
    public int getOutputType() {
        return outputType;
    }

    public void setOutputType(int outputType) {
        this.outputType = outputType;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebSearch#getFirstObjectIndex()
     */
    public int getFirstObjectIndex()
    {
        // No logging here, unlike the other criteria accessors; it still runs unCache() first.
        unCache();
        return firstObjectIndex;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebSearch#setFirstObjectIndex(int)
     */
    public void setFirstObjectIndex( int firstObjectIndex )
    {
        unCache();
        // Do every time to ensure body/state set
        modified();
        this.firstObjectIndex = firstObjectIndex;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebSearch#getNamePattern()
     */
    public String getNamePattern()
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getNamePattern", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            return namePattern;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getNamePattern", "RETURN", namePattern); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebSearch#setNamePattern(java.lang.String)
     */
    public void setNamePattern( String namePattern )
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setNamePattern", "ENTRY", namePattern); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Do every time to ensure body/state set
            modified();
            this.namePattern = namePattern;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setNamePattern", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#getSearchOwner()
	 */
	public String getSearchOwner()
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getSearchOwner", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            return searchOwner;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getSearchOwner", "RETURN", searchOwner); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#setSearchOwner(java.lang.String)
	 */
	public void setSearchOwner( String searchOwner )
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setSearchOwner", "ENTRY", searchOwner); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Do every time to ensure body/state set
            modified();
            this.searchOwner = searchOwner;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setSearchOwner", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#getSearchRoot()
	 */
	public String getSearchRoot()
	{
        String root = null;
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getSearchRoot", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Assigned to root so that the finally block logs the value being returned.
            return root = searchRoot;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getSearchRoot", "RETURN", root); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#setSearchRoot(java.lang.String)
	 */
	public void setSearchRoot( String searchRoot )
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setSearchRoot", "ENTRY", searchRoot); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Do every time to ensure body/state set
            modified();
            this.searchRoot = searchRoot;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setSearchRoot", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#getStateClear()
	 */
	public int getStateClear()
	{
	    // Stays -1 only if unCache() throws, and the finally block then logs -1.
	    int value = -1;
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getStateClear", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            return value = stateClear;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getStateClear", "RETURN", String.valueOf(value)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#setStateClear(int)
	 */
	public void setStateClear( int stateClear )
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setStateClear", "ENTRY", String.valueOf(stateClear)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Do every time to ensure body/state set
            modified();
            this.stateClear = stateClear;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setStateClear", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#getStateSet()
	 */
	public int getStateSet()
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getStateSet", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            return stateSet;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getStateSet", "RETURN", String.valueOf(stateSet)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#setStateSet(int)
	 */
	public void setStateSet( int stateSet )
	{
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setStateSet", "ENTRY", String.valueOf(stateSet)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            // Do every time to ensure body/state set
            modified();
            this.stateSet = stateSet;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setStateSet", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
	}

    /**
     * Specifies that search criteria involving time should be created by
     * different date criteria specified. The time string will be used directly
     * in the search as is without validation.
     * 
     * @param beginTime - The begin time of the interval.
     * @param endTime - The endtime of the interval
     * @throws IllegalArgumentException The currently stored begin or end time is null.
     */
    public void setCreatedModifiedByDate(String beginTime, String endTime) throws IllegalArgumentException
    {
        try
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.entering(CLASSNAME, "setCreatedModifiedByDate", new Object[] {beginTime, endTime}); 
            }
            
            unCache();
            
            if (this.beginTime == null || this.endTime == null) {
            	IllegalArgumentException e = new IllegalArgumentException("Null argument(s) received for begin and/or end time.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "setCreatedModifiedByDate", "EXCEPTION", e); //$NON-NLS-1$ //$NON-NLS-2$
            	throw e;
            }
            
            // Strings are stored without validation. Setting timeFormat selects them for
            // buildXMLBody; the quick search does not read them.
            this.beginTime = beginTime;
            this.endTime = endTime;
            modified();
            timeFormat = TIMEFORMAT_STRING;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.exiting(CLASSNAME, "setCreatedModifiedByDate"); 
            }
        }
    }

    /**
     * Specifies that search criteria involving time should be created by
     * the dates specified. The dates are formatted with the session locale.
     * 
     * @param beginDateObj - The begin date of the interval.
     * @param endDateObj - The end date of the interval
     * @throws IllegalArgumentException The currently stored begin or end time string is null.
     */
    public void setCreatedModifiedByDate(Date beginDateObj, Date endDateObj) throws IllegalArgumentException
    {
        try
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.entering(CLASSNAME, "setCreatedModifiedByDate", new Object[] {beginDateObj, endDateObj}); 
            }
            
            unCache();
            
            if (beginTime == null || endTime == null) {
            	IllegalArgumentException e = new IllegalArgumentException("Null argument(s) received for begin and/or end time.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "setCreatedModifiedByDate", "EXCEPTION", e); //$NON-NLS-1$ //$NON-NLS-2$
            	throw e;
            }
            
            // Only the Date fields change. The beginTime and endTime strings keep their old values
            // but are not written while timeFormat is TIMEFORMAT_DATE.
            this.beginDateObj = beginDateObj;
            this.endDateObj = endDateObj;
            modified();
            timeFormat = TIMEFORMAT_DATE;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.exiting(CLASSNAME, "setCreatedModifiedByDate"); 
            }
        }
    }

    /**
     * Specifies that search criteria involving time should be created by
     * different interval criteria specified.
     * 
     * @param timeInterval -  The time interval to use for the search. If the value specified
     * is zero or less, a synchronous quick search uses no date range.
     * @param intervalUnit A unit constant specifying the time unit for the 
     * interval properties.
     */
    public void setCreatedModifiedByInterval(int timeInterval, int intervalUnit)
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setCreatedModifiedByInterval", "ENTRY", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
                    String.valueOf(timeInterval), String.valueOf(intervalUnit)});
        }
        try
        {
            unCache();
            // modified() runs after the assignments here, so the dirty flags and dropped caches
            // always follow the new interval settings.
            this.timeInterval = timeInterval;
            this.intervalUnit = intervalUnit;
            timeFormat = TIMEFORMAT_INTERVAL;
            modified();
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setCreatedModifiedByInterval", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    public SimpleList types()
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "types", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            if(typeCollection == null)
            {
                // The list is created on first use. setObjectTypeAllowed runs on every call, so
                // the returned list always accepts Integer values.
                typeCollection = new SearchSimpleList();
            }
            typeCollection.setObjectTypeAllowed(Integer.class);// Value set is integer
            return typeCollection;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "types", "RETURN", typeCollection); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    public SimpleList usedBy()
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "usedBy", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            if(usedByCollection == null)
            {
                // Entries must be WebObjectInfoImpl instances, because buildOis and buildXMLBody
                // cast each item to that class.
                usedByCollection = new SearchSimpleList();
            }
            usedByCollection.setObjectTypeAllowed(WebObjectInfo.class);
            return usedByCollection;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "usedBy", "ENTRY", usedByCollection); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }
    
    /**
     * Only sets the tp value written on ub. It does not call modified(), so cached results and the
     * search ID stay.
     */
    public void usedBy(int usedBy)
    {
        this.usedBy = usedBy;
    }
    
    public void notUsedBy(int notUsedBy)
    {
        this.notUsedBy = notUsedBy;
    }

    public SimpleList uses()
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "uses", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            unCache();
            if(usesCollection == null)
            {
                usesCollection = new SearchSimpleList();
            }
            // Same lazy creation as usedBy(); a later clearSearchFields discards this list.
            usesCollection.setObjectTypeAllowed(WebObjectInfo.class);
            return usesCollection;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "uses", "RETURN", usesCollection); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }
    
    /**
     * Sets the tp value on us without calling modified(); the next XML build picks it up.
     */
    public void uses(int uses)
    {
        this.uses = uses;
    }
    
    public void notUses(int notUses)
    {
        this.notUses = notUses;
    }

    /**
     * Splits on commas and joins the parts with single spaces, so "a,b,c" becomes "a b c".
     * String.split drops trailing empty parts, so "a,b," becomes "a b", and "" stays "".
     */
    private String resolveSynchronousParam(String param) {
        String result = "";
        String[] strs = param.split(",");
        for (int i = 0; i < strs.length; i++) {
            if (i > 0)
                result += " ";
            result += strs[i];
        }
        return result;
    }

    public WebFolder doSynchronousQuickSearch() throws WebObjectsException {
        try
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.entering(CLASSNAME, "doSynchronousQuickSearch"); 
            }
            // A cached folder is returned without a server call; changing criteria, flags or
            // paging clears it.
            if(folder == null)
            {
            	IDSSXMLObjectServer obs = WebUtils.getObjectServer();
            	// Each checked bit is collapsed to 0 or 1. For example, searchFlags 0x900 gives
            	// seearchFlags 1 and bProcessShortcuts 1.
            	int seearchFlags = (searchFlags & 0x100) == 0 ? 0 : 1;
            	int searchDepth = (scope & 2) == 0 ? 0 : 1;
            	int bProcessShortcuts  = (searchFlags & 0x800) == 0 ? 0 : 1;
            	// The types are joined with spaces, so 3 and 8 become "3 8". typeCollection is
            	// read directly, so types() must have created it since the last reset.
            	String szObjectTypes = "";
            	
            	for (int i = 0; i < typeCollection.size(); i++) {
            		Integer epui = (Integer) typeCollection.item(i);
            		if (i > 0)
            			szObjectTypes += " ";
            		szObjectTypes += epui;
            	}
            	
                String szStartDate = "";
                String szEndDate = "";
            	if(timeFormat == TIMEFORMAT_INTERVAL)
                {
            		// A timeInterval of zero or less leaves both dates empty, so no date range is
            		// sent.
            		if (timeInterval > 0) {
	                	Date today = new Date();
	                	Date yestday = new Date();
	            		int field = 0;
	            		
	            		// Map the interval unit to a Calendar field
	            		switch(intervalUnit)
		                {
		                    case EnumDSSXMLSearchUnit.DssXmlSearchUnitHour:
		                        field = Calendar.HOUR_OF_DAY;
		                        break;
		                    case EnumDSSXMLSearchUnit.DssXmlSearchUnitDay:
		                        field = Calendar.DATE;
		                        break;
		                    case EnumDSSXMLSearchUnit.DssXmlSearchUnitWeek:
		                        field = Calendar.WEEK_OF_YEAR;
		                        break;
		                    case EnumDSSXMLSearchUnit.DssXmlSearchUnitMonth:
		                        field = Calendar.MONTH;
		                        break;
		                    case EnumDSSXMLSearchUnit.DssXmlSearchUnitYear:
		                        field = Calendar.YEAR;
		                        break;
		                }
	            		
	                	Calendar calendar = Calendar.getInstance();
	            		calendar.setTime(today);
	            		// The negative add moves the start back from now. For example,
	            		// timeInterval 3 with the day unit gives a range from three days ago to
	            		// now, and Calendar handles month and year rollover.
	            		calendar.add(field, -timeInterval);
	            		yestday = calendar.getTime();
	                	szStartDate = FormatUtils.formatDateTime(yestday, factory.getIServerSession().getLocale());
	                	szEndDate = FormatUtils.formatDateTime(today, factory.getIServerSession().getLocale());
            		}
                }
                else{
                	// The other formats send only the Date objects, each as an empty string when
                	// null. The TIMEFORMAT_STRING strings are not used on this path.
                	szStartDate = (beginDateObj == null) ? "" : FormatUtils.formatDateTime(beginDateObj, factory.getIServerSession().getLocale());
                	szEndDate = (endDateObj == null) ? "" : FormatUtils.formatDateTime(endDateObj, factory.getIServerSession().getLocale());
                }
            	
            	String szCreateStartDate = "";
            	String szCreateEndDate = "";
            	String szMotifyStartDate = "";
            	String szMotifyEndDate = "";
            	
            	
            	// Bit 0x200 sends the one range as the modification-date arguments; otherwise it
            	// goes to the creation-date arguments. The other pair stays empty.
            	if ((searchFlags & 0x200) != 0) {
            		szMotifyStartDate = szStartDate;
                	szMotifyEndDate = szEndDate;
            	}
            	else {
            		szCreateStartDate = szStartDate;
                    szCreateEndDate = szEndDate;
            	}
            	
            	// Search type 4 is sent to the server as 0
            	int quickSearchType = searchType == 4 ? 0 : searchType;
            	
            	// Root and owner may hold several comma-separated IDs, which the call takes
            	// space-separated.
            	String szSearchRoot = resolveSynchronousParam(searchRoot);
            	String szOwner = resolveSynchronousParam(searchOwner);
            	String szObjectStatus = "";
            	String searchResults = null;
        		
        		try {
        			// The 1-based blockBegin is sent 0-based, so 1 becomes 0. The argument 2 is
        			// passed as is.
        			searchResults = obs.SynchronousQuickSearch(factory.getIServerSession().getSessionID(), 2, namePattern, blockBegin - 1, blockCount, quickSearchType, descriptionPattern, seearchFlags, searchDepth,
            				bProcessShortcuts, szSearchRoot, szOwner, szObjectTypes, szCreateStartDate, szCreateEndDate, szMotifyStartDate, szMotifyEndDate, outputType);
        		}
        		catch (MSTRWebAPIException e) {
        			throw new WebObjectsException(e);
        		}
        		
        		// The folder is created and cached even when the response is empty, so later calls
        		// return that empty folder without asking the server again.
        		folder = new WebSyncSearchFolder(factory);
        		
        		if (StringUtils.isEmpty(searchResults) == false) {
        			if (outputType == 2) {
	        			// outputType 2 parses the response into folder entries; the paging and
	        			// shortcut settings must be set before populate so that they shape the
	        			// parse.
	        			folder.setBlockCount(blockCount);
	        			folder.setFlags(super.getFlags());
	        			folder.setDereferenceShortcuts(bProcessShortcuts == 1);
	        			folder.populate(searchResults);
	        			
	        			// The search's blockBegin is copied only when the parsed folder reports a
	        			// positive block count.
	        			if(folder.getBlockCount()>0){
	        				folder.blockBegin = this.blockBegin;
	        			}
        			}
        			else if (outputType == 1) {
        				((WebSyncSearchFolder)folder).setJsonSearchResult(searchResults);
        			}
        			// The flags are set for every non-empty response, whatever the output type.
        			folder.setIsNew(true);
        			folder.setBodyDirty(false);
        			folder.setReadOnly(true);
                }
            }
            return folder;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.exiting(CLASSNAME, "doSynchronousQuickSearch"); 
            }
        }
	}

    /**
     * Submits the search built from the current search settings.
     * @throws WebObjectsException 
     */
    public void submit() throws WebObjectsException {
		// null makes submit(String) build the XML from the current settings.
		submit(null);
	}

    public void submit(String inXML) throws WebObjectsException {

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "submit", new Object[]{inXML});
			}

            String xmlStream;

			// A null or empty argument builds the XML from the current fields; any other text is
			// sent unchanged.
			if (inXML == null || inXML.length() == 0) {
                // Build the search XML from the current settings
                WebXMLBuilder xmlBuilder = new WebXMLBuilder();
                buildXML(xmlBuilder);
                xmlStream = xmlBuilder.getBuffer().toString();
            } else {
                xmlStream = inXML;
            }

            if (isSubset) {
                // The subset path stores the XML and runs the cube search; no search ID is set.
                // Because executeCubeSearch returns early when a result is cached, a resubmit
                // reuses it unless something has cleared cubeResultsXML.
                cubeSearchXML = xmlStream;
                this.executeCubeSearch();
            } else {
                IDSSXMLObjectServer obs = WebUtils.getObjectServer();

                // Run the search
                try {
                    // The returned ID is what getResultsAsXML and purge use afterwards; the
                    // previous ID is overwritten without being purged.
                    searchID = obs.Search(factory.getIServerSession().getSessionID(), xmlStream, isQuickSearch(), getSearchType(), getSearchFields(), getFirstObjectIndex());
                } catch (MSTRWebAPIException e) {
                    throw new WebObjectsException(e);
                }
            }

        }catch (WebObjectsException e) {
		    // Only WebObjectsException is logged here before being rethrown; other exceptions pass
		    // through without this log record.
		    Log.logger.throwing(CLASSNAME, "submit", e);
			throw e;
		}finally {
			if(Log.logger.isLoggable( Level.FINE )) {
				Log.logger.exiting(CLASSNAME, "submit");
			}
		}
	}

    private void executeCubeSearch() throws WebObjectsException {
        IDSSXMLReportServer reportServer = WebUtils.getReportServer();
        try {
            // A cached result stops the cube from being queried again; modified(), setFlags and
            // the paging setters clear it.
            if (cubeResultsXML != null)
                return;
            // Builds the criteria itself when submit() did not set them, as happens when
            // getResultsAsXML calls this first.
            if (cubeSearchXML == null) {
                WebXMLBuilder xmlBuilder = new WebXMLBuilder();
                buildXML(xmlBuilder);
                cubeSearchXML = xmlBuilder.getBuffer().toString();
            }

            // Unlike the quick search, blockBegin is passed 1-based here. On success status
            // becomes 0 so getStatus reports ready.
            cubeResultsXML = reportServer.CubeExecuteSearch(factory.getIServerSession().getSessionID(), getDataSources(), cubeSearchXML, blockBegin, blockCount, objectFlags, 0);
            status = 0;
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebSearch#getStatus()
     */
    public int getStatus()
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getStatus", "Property value", String.valueOf(status)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return status;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebSearch#getSearchID()
     */
    public String getSearchID()
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getSearchID", "Property value", searchID); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return searchID;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebSearch#setSearchID(java.lang.String)
     */
    public void setSearchID( String searchID )
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setSearchID", "Property value", searchID); //$NON-NLS-1$ //$NON-NLS-2$
        }
        this.searchID = searchID;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebSearch#isAsync()
     */
    public boolean isAsync()
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "isAsync", "Property value", String.valueOf(async)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return async;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebSearch#setAsync(boolean)
     */
    public void setAsync( boolean async )
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setAsync", "Property value", String.valueOf(async)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        this.async = async;
    }

    public int getMaxWait()
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getMaxWait", "Property value", String.valueOf(maxWait)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return maxWait;
    }

    public void setMaxWait( int maxWait )
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setMaxWait", "Property value", String.valueOf(maxWait)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        this.maxWait = maxWait;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebSearch#getPollingFrequency()
     */
    public int getPollingFrequency()
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getPollingFrequency", "Property value", String.valueOf(pollingFrequency)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return pollingFrequency;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebSearch#setPollingFrequency(int)
     */
    public void setPollingFrequency( int pollingFrequency )
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setPollingFrequency", "Property value", String.valueOf(pollingFrequency)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        this.pollingFrequency = pollingFrequency;
    }

    public void setDataSources(String dataSources)
    {
        // The superclass stores the value first; the subset test only affects how this class runs
        // the search.
        super.setDataSources(dataSources);
 
        //Indicate if the search is a subset search.
        if (StringUtils.isNotEmpty(dataSources)) {
              // isSubset changes only for a non-empty value, so passing null or "" keeps the
              // previous setting.
              isSubset = WebUtils.isSubSet(dataSources);
        }

    }


    /**
     * Get the results as XML. If the search is not asynchronous, polls
     * until the results are ready or the maximum wait is reached.
     * @return the results XML, or <code>null</code> if not ready
     */
    String getResultsAsXML() throws WebObjectsException
    {
		// If we already have search results from a synchronous search, there
		// is no need to go to the server.

        if (folder != null)
        {
            // A folder from getResults or the quick search takes priority over both server paths.
            return folder.getXML();
        }
        // Search on a subset runs against the cube
        else if (isSubset) {
            if (cubeResultsXML == null) {
                // The cube result is computed on first request and cached; status becomes 0 on
                // success.
                executeCubeSearch();
            }
            return this.cubeResultsXML;
        }
        else if(searchID != null && ! searchID.trim().equals(""))//$NON-NLS-1$
        {
            IntWrapper searchStatus = new IntWrapper();
            StringWrapper searchRpt = new StringWrapper();
            String strResults = ""; //$NON-NLS-1$
            IDSSXMLObjectServer obs = WebUtils.getObjectServer();

            try {
                // The first fetch always happens. searchStatus receives the server status and
                // searchRpt another output value that is not read here.
                strResults = obs.GetSearchResults( factory.getIServerSession().getSessionID(), searchID, objectFlags, gettingTreeInfo, blockBegin, blockCount, searchRpt, searchStatus, getSearchType());
            }
            catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }
            status = searchStatus.getInt();

            if (!async)
            {
            // if synchronous, must continually check for the results
            // until they are ready
                int totalTime = 0;
                // Polls until status is 0 or total time reaches maxWait. With maxWait 1000,
                // polling stops at the first check where at least 1000 ms have passed.
                while(status != 0 && (totalTime < maxWait || maxWait == -1))
                {
                    long tNow = System.currentTimeMillis();
                    WebStatsHelper.sleep(pollingFrequency, "com.ralrerix.web.objects.WebSearchImpl", "getResultsAsXML");
                    try {
                        strResults = obs.GetSearchResults( factory.getIServerSession().getSessionID(), searchID, objectFlags, gettingTreeInfo, blockBegin, blockCount, searchRpt, searchStatus, getSearchType());
                    }
                    catch (MSTRWebAPIException e) {
                        throw new WebObjectsException(e);
                    }
                    status = searchStatus.getInt();
                    // Both the sleep and the server call count toward the total, so slow calls
                    // shorten the number of polls.
                    totalTime += System.currentTimeMillis() - tNow;
                }
            }
            // A nonzero status gives null: the first fetch in async mode was not ready, or polling
            // ran past maxWait.
            if(status == 0)  // 0 means the results are ready
            {
                return strResults;
            }
            else
            {
                return null;
            }
        }
        else
        {
            // With no folder, no subset search and a blank search ID there is nothing to fetch, so
            // this raises the fixed error code with its message formatted for the display locale.
            String msg = ErrorMsgLib.getAndFormatString( factory.getIServerSession().getDisplayLocale(), -2147205095);
            WebObjectsException e = new WebObjectsException(msg, -2147205095 );
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getResultsAsXML", "EXCEPTION", e); //$NON-NLS-1$ //$NON-NLS-2$
            throw e;
        }
    }

    /**
     * Gets the search results as a read-only folder.
     *
     * @exception WebObjectsException
     */
    public WebFolder getResults() throws WebObjectsException
    {
        // Delegates with shortcut dereferencing turned off.
        return getResults(false);
    }

    /**
     * Gets the search results as a read-only folder.
     *
     * @param isDereferenceShortcuts whether the folder dereferences shortcuts
     * @exception WebObjectsException
     */
    public WebFolder getResults(boolean isDereferenceShortcuts) throws WebObjectsException
    {
        try
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.entering(CLASSNAME, "getResults"); //$NON-NLS-1$
            }
            // The argument matters only when the folder is built here; a cached folder is returned
            // as it is.
            if(folder == null)
            {
                String xml = getResultsAsXML();
                // A null XML, meaning not ready yet, returns a null folder and caches nothing, so
                // the next call tries again.
                if(xml != null)
                {
                    folder = new WebFolderImpl(factory);
                    // Bit 0x100 of the inherited flags turns on parsing of dependent object
                    // definitions in the folder.
                    if((super.getFlags() & 0x100) != 0){
                        folder.setParseDepnObjectDefinitions(true);
                    }
                    folder.setBlockCount(blockCount);
                    folder.setFlags(super.getFlags());
                    folder.setDereferenceShortcuts(isDereferenceShortcuts);
                    folder.populate(xml);
                    // Search results are always read-only
                    folder.setReadOnly(true);
                }
            }
            return folder;
         }
        catch (WebObjectsException e)
        {
            Log.logger.throwing(CLASSNAME, "getResults", e); //$NON-NLS-1$
            throw e;
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.exiting(CLASSNAME, "getResults", folder); //$NON-NLS-1$
            }
        }
    }
	
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSearch#purge()
	 */
	public void purge() throws WebObjectsException
	{
        try
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.entering(CLASSNAME, "purge"); //$NON-NLS-1$
            }
            // Purges only for a non-blank ID. The ID is cleared only after a successful call, so a
            // failed purge can be retried.
            if (searchID != null && searchID.trim().length() > 0) {
            	IDSSXMLObjectServer obs = WebUtils.getObjectServer();
                try {
                    obs.PurgeSearch( factory.getIServerSession().getSessionID(), searchID);
                    searchID = null;
                }
                catch (MSTRWebAPIException e) {
                    throw new WebObjectsException(e);
                }
            }
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.exiting(CLASSNAME, "purge"); //$NON-NLS-1$
            }
        }
	}

	private void init() {
        // Paging defaults are a block start of 1 and a block count of -1. The async and polling
        // defaults are async, no wait limit and 250 between polls.
        blockBegin = 1;
        blockCount = -1;
        searchID = ""; //$NON-NLS-1$

        status = 1;
        async =  true;
        maxWait = -1;
        pollingFrequency = 250;

        // Initialize properties to empty values
        // By default, search will not be dirty when constructed
        // it gets dirty when anything set so that only need
        // to save when populated/parsed and updated
        quickSearch = true;
        outputType = 2;
        // The dirty flag is cleared before clearSearchFields, which only assigns fields and does
        // not call modified(), so a new search is not dirty.
        setBodyDirty(false);
        clearSearchFields();
    }

    public void reset()
    {
        try
        {
        	if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.entering(CLASSNAME, "reset"); 
            }
            
            // reset keeps the paging, async, flags, searchType, excludeFolders and the uses and
            // used-by ints. It also keeps the cached folder, because only modified() and the block
            // and flag setters clear it.
            searchID = ""; 
            // Reset always marks the body dirty
            setBodyDirty(true);
            clearSearchFields();
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.exiting(CLASSNAME, "reset"); 
            }
        }
    }

    void clearSearchFields()
    {
        // Initialize properties to empty values
        abbreviationPattern = ""; //$NON-NLS-1$
        // These defaults must match what buildXMLBody leaves out. For example, scope 4 omits scp
        // and accessRights 0 would omit acg.
        accessRights = 1;
        descriptionPattern = ""; //$NON-NLS-1$
        domain = 2;
        searchFlags = 0;
        firstObjectIndex = 1;
        maxObjects = -1;
        namePattern = ""; //$NON-NLS-1$
        searchOwner = ""; //$NON-NLS-1$
        searchRoot = ""; //$NON-NLS-1$
        stateClear = 0;
        stateSet = 0;
        // The collections become null rather than empty, and types(), uses() and usedBy() create
        // new ones. excludeFolders is not touched here.
        typeCollection = null;
        usesCollection = null;
        usedByCollection = null;
        timeFormat = TIMEFORMAT_NOT_SET;
        beginTime = ""; //$NON-NLS-1$
        endTime = ""; //$NON-NLS-1$
        beginDateObj = null;
        endDateObj = null;
        timeInterval = 0;
        intervalUnit = 0;
        cubeResultsXML = null;
        cubeSearchXML = null;
        scope = 4;
        outputType = 2;
    }

    /**
     * Marks the search as modified: flags the body and state dirty and drops
     * the search ID and all cached results.
     */
    void modified()
    {
        // Called by the criteria setters and by SearchSimpleList changes. Dropping searchID means
        // results must be resubmitted before getResultsAsXML can reach the server.
        setBodyDirty(true);
        setWebStateDirty(true);
        searchID = null;
        folder = null;

        // These cached values only valid if search has not changed. Now
        // that it has, clear them.
        cubeSearchXML = cubeResultsXML = null;
    }

    /**
     * Sets the parsing flags. Drops the cached results so that they are
     * rebuilt with the new flags, then calls
     * <code>super.setFlags(flags)</code>.
     *
     * @see com.ralrerix.web.objects.WebObjectInfoImpl#setFlags(int)
     */
    public void setFlags( int flags )
    {
        if(Log.logger.isLoggable( Level.FINE ))
        {
            Log.logger.entering(CLASSNAME, "setFlags", new Object[] {String.valueOf(flags)}); //$NON-NLS-1$
        }
        try
        {
            // Cached results are dropped because the folder and cube result depend on the flags,
            // but the search ID is kept so results can be fetched again with the new flags.
            folder = null;
            cubeResultsXML = null;
            super.setFlags(flags);
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.exiting(CLASSNAME, "setFlags"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Reset all attributes of this object. Clear all attributes and call super.
     */
    public void populate() throws WebObjectsException
    {
        try
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.entering(CLASSNAME, "populate"); //$NON-NLS-1$
            }
            // Clearing first means any criterion the load does not set keeps its default rather
            // than a leftover value.
            clearSearchFields();
            super.populate();
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.exiting(CLASSNAME, "populate"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Reset all attributes of this object. Clear all attributes and call super.
     * @param xml - XML representing the object.
     */
    public void populate( String xml ) throws WebObjectsException
    {
        try
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.entering(CLASSNAME, "populate", new Object[] {xml}); //$NON-NLS-1$
            }
            // Same order as populate(): defaults first, then the superclass load from the given
            // XML.
            clearSearchFields();
            super.populate(xml);
        }
        finally
        {
            if(Log.logger.isLoggable( Level.FINE ))
            {
                Log.logger.exiting(CLASSNAME, "populate"); //$NON-NLS-1$
            }
        }
    }
    
    boolean isWebStateDirty() {
        // A dirty body also counts as dirty web state, so any criteria change makes the object's
        // state get saved.
        return isSelfBodyDirty() || super.isWebStateDirty();
    }

    boolean internalIsStale() {
        // This result is also written as the dirty attribute of sct.
        return isSelfBodyDirty() || super.internalIsStale();
    }

    protected void doFlatState( FlatStateSerializer fss, int fssVersion, FlatStateTokenizer fst ){
        // One method both saves and loads: a non-null tokenizer means load. The two branches must
        // read and write the same fields in the same order, so a new field must be added at the
        // same position in both.
        boolean loading = null != fst;
        if(loading){
            searchID = fst.nextStr();
        }else{
            fss.addStr(searchID);
        }

        if(loading)blockBegin = fst.nextInt(); else fss.addInt(blockBegin);
        if(loading)blockCount = fst.nextInt(); else fss.addInt(blockCount);
        // Calls super.setFlags directly, skipping this class's override that clears cached
        // results.
        if(loading)super.setFlags(fst.nextInt()); else fss.addInt(super.getFlags());
        if(loading)searchFlags = fst.nextInt(); else fss.addInt(searchFlags);
        if(loading)pollingFrequency = fst.nextInt(); else fss.addInt(pollingFrequency);
        if(loading)maxWait = fst.nextInt(); else fss.addInt(maxWait);
        if(loading)async = fst.nextBoolean(); else fss.addBoolean(async);
        if(loading)maxObjects = fst.nextInt(); else fss.addInt(maxObjects);

        // The dirty flag is restored as saved, so a search loaded from state keeps its dirty flag.
        if(loading)setBodyDirty(fst.nextBoolean()); else fss.addBoolean(isSelfBodyDirty());

        if(loading)searchRoot = fst.nextStr(); else fss.addStr(searchRoot);

        // Display name is double URL-encoded
        try {
			if(loading){
                String str = fst.nextStr();
                if(!StringUtils.isEmpty(str)){
                    // Empty or null values skip decoding. An encoding failure is logged as a
                    // warning and the display name step is skipped.
                    str = WebURLDecoder.doubleDecode(str, "UTF-8");
                }
                setDisplayName(str);
            }else{
                String str = this.getDisplayName();
                if(!StringUtils.isEmpty(str)){
                    str = WebURLEncoder.doubleEncode(str, "UTF-8");
                }
                fss.addStr(str);
            }
		} catch (UnsupportedEncodingException e) {
    		Log.logger.logp(Level.WARNING, "WebSearchImpl", "doFlatState",e.getMessage());
		}


        if(loading){
            // The types sit in a nested tokenizer. Null means no list was saved, and saving writes
            // null values when the list is null or empty, so an empty list loads back as null.
            FlatStateTokenizer innerFST = fst.nextTokenizer();
            if( null == innerFST ){
                typeCollection = null;
            }else{
                typeCollection = new SearchSimpleList();
                typeCollection.setObjectTypeAllowed(Integer.class);// Value set is integer
                while( innerFST.hasMoreTokens() ){
                	// addImpl is used so loading does not call modified(), which would null the
                	// search ID read earlier in this method.
                	typeCollection.addImpl(innerFST.nextInt());
                }
            }
        }else{
            Enumeration children = null;
            if( null != typeCollection && ! typeCollection.isEmpty()){
                children = typeCollection.elements();
            }
            fss.addValues(children);
        }
        
    	try {
			if (loading) {
				String szValue = fst.nextStr();
				
				if (StringUtils.isEmpty(szValue) == false) {
					szValue = WebURLDecoder.doubleDecode(szValue, "UTF-8");
				}
				
				// Assigned directly, not through setNamePattern, so loading the pattern does not
				// mark the search modified.
				namePattern = szValue;
			}
            else {
            	String szValue = namePattern;
            	
            	if (StringUtils.isEmpty(szValue) == false) {
            		szValue = WebURLEncoder.doubleEncode(szValue, "UTF-8");
            	}
            	
            	fss.addStr(szValue);
            }
		} catch (UnsupportedEncodingException e1) {
    		Log.logger.logp(Level.WARNING, "WebSearchImpl", "doFlatState",e1.getMessage());
		}
        
        if (loading) {
        	domain = fst.nextInt();
        }
    	else {
    		fss.addInt(domain);
    	}
        	
    	if (loading) {
    		// Each saved folder ID is loaded as a folder object and appended to the exclude list.
    		// A failure prints the stack trace and skips the folders after the failed one.
    		int nExcludedFolders = fst.nextInt();
    		WebFolder obj = null;
			try {
				for (int i = 0; i < nExcludedFolders; i++) {
					obj = (WebFolder) factory.getObjectSource().getObject(fst.nextStr(), EnumDSSXMLObjectTypes.DssXmlTypeFolder);
					getSearchExcludeRoots().add(obj);
				}
			} catch (WebObjectsException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
        }
    	else {
    		// A null list is saved as count 0, which loads back with no folders added.
    		int size = (excludeFolders == null) ? 0 : excludeFolders.size();
    		fss.addInt(size);
    		
    		for (int i = 0; i < size; i++) {
		    fss.addStr(excludeFolders.get(i).getID());					
    		}
    	}
    }
    
    void buildOis(WebXMLBuilder xmlBuilder)
    {
        // The superclass dependents go first, then the root, exclude folders, owner, uses and
        // used-by objects.
        super.buildOis(xmlBuilder);

        WebObjectInfoImpl ooi = null;
        if(searchRoot != null && searchRoot.length() > 0)
        {
            try
            {
                ooi = (WebObjectInfoImpl) factory.getObjectSource().getObject(searchRoot, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
                addDependent(xmlBuilder, ooi);
                // The resolved object is kept for buildXMLBody; on a failed lookup searchRootOI
                // keeps its earlier value.
                searchRootOI = ooi;
            }
            catch (WebObjectsException e)
            {
                // Search root not available; skip it
            }
        }

        if (excludeFolders != null && excludeFolders.size() > 0){
        	// The raw cast lets the WebFolder entries be used as WebObjectInfoImpl, so every
        	// exclude folder must be that class.
        	for(WebObjectInfoImpl excludeFolder : (List<WebObjectInfoImpl>) (List) excludeFolders) {
        		super.addDependent(xmlBuilder, excludeFolder);
        	}
        }

        if(searchOwner != null && searchOwner.length() > 0)
        {
            try
            {
                ooi = (WebObjectInfoImpl) factory.getObjectSource().getObject(searchOwner, EnumDSSXMLObjectTypes.DssXmlTypeUser);
                addDependent(xmlBuilder, ooi);
                // As with the root, buildXMLBody writes the owner element only when this lookup
                // has set searchOwnerOI.
                searchOwnerOI = ooi;
            }
            catch (WebObjectsException e)
            {
                // Search owner not available; skip it
            }
        }

        // If has other children uses collection, then do them
        if(usesCollection != null)
        {
            for(int i = 0; i < usesCollection.size(); i++)
            {
                // Each entry must be a WebObjectInfoImpl, or this cast throws ClassCastException.
                ooi = (WebObjectInfoImpl) usesCollection.item(i);
                addDependent(xmlBuilder, ooi);
            }
        }

        if(usedByCollection != null)
        {
            for(int i = 0; i < usedByCollection.size(); i++)
            {
                ooi = (WebObjectInfoImpl) usedByCollection.item(i);
                addDependent(xmlBuilder, ooi);
            }
        }

    }

    /**
     * Writes the search criteria as an <code>sct</code> element after the
     * body written by the superclass.
     *
     * @param xmlBuilder
     */
    void buildXMLBody(WebXMLBuilder xmlBuilder)
    {
        int i;

        Object obi = null;
        WebObjectInfoImpl ooi = null;
        // The sct element comes after the superclass body; its attributes are all added before any
        // child element.
        super.buildXMLBody(xmlBuilder);
        xmlBuilder.addChild( "sct" );  //$NON-NLS-1$
        if(abbreviationPattern != null && abbreviationPattern.length() > 0)
            xmlBuilder.addAttribute( "abp", abbreviationPattern); //$NON-NLS-1$
        if(accessRights != 0)
        {
            xmlBuilder.addAttribute( "acg", String.valueOf(accessRights)); //$NON-NLS-1$
        }
        if(descriptionPattern != null && descriptionPattern.length() > 0)
        {
            xmlBuilder.addAttribute( "dsp", descriptionPattern); //$NON-NLS-1$
        }

        // dmn, fg, mo, dirty, bbn and bct are always written; most other attributes only when set.
        xmlBuilder.addAttribute( "dmn", String.valueOf(domain)); //$NON-NLS-1$

        if( scope != 4 ){
            xmlBuilder.addAttribute( "scp", String.valueOf(scope));
        }

        xmlBuilder.addAttribute("fg", String.valueOf(searchFlags)); //$NON-NLS-1$
        xmlBuilder.addAttribute("mo", String.valueOf(maxObjects)); //$NON-NLS-1$
        if(namePattern != null && namePattern.length() > 0)
        {
            xmlBuilder.addAttribute( "np", namePattern); //$NON-NLS-1$
        }
        if(this.gettingTreeInfo){
            xmlBuilder.addAttribute("bftr", 1);
        }
        // Reports the body-dirty or stale state at the moment the XML is built.
        xmlBuilder.addBoolAttribute( "dirty", internalIsStale()); //$NON-NLS-1$

        switch(timeFormat)
        {
            case TIMEFORMAT_NOT_SET:
                break;

            case TIMEFORMAT_STRING:
                xmlBuilder.addAttribute( "bt", beginTime); //$NON-NLS-1$
                xmlBuilder.addAttribute( "edt", endTime); //$NON-NLS-1$
                break;
            
            case TIMEFORMAT_DATE:
                if (beginDateObj != null)
                	xmlBuilder.addAttribute( "bt", FormatUtils.formatDateTime(beginDateObj, factory.getIServerSession().getLocale()));
                if (endDateObj != null)
                	xmlBuilder.addAttribute( "edt", FormatUtils.formatDateTime(endDateObj, factory.getIServerSession().getLocale()));
                break;

            case TIMEFORMAT_INTERVAL:
                xmlBuilder.addAttribute("ti", String.valueOf(timeInterval)); //$NON-NLS-1$
                xmlBuilder.addAttribute("iu", String.valueOf(intervalUnit)); //$NON-NLS-1$
                break;

            default:
                break;

        }

        if(stateSet != 0)
            xmlBuilder.addAttribute( "ss", String.valueOf(stateSet)); //$NON-NLS-1$
        if(stateClear != 0)
            xmlBuilder.addAttribute( "sc", String.valueOf(stateClear)); //$NON-NLS-1$
        // The 1-based paging values are written unchanged.
        xmlBuilder.addAttribute( "bbn", String.valueOf(blockBegin)); //$NON-NLS-1$
        xmlBuilder.addAttribute( "bct", String.valueOf(blockCount)); //$NON-NLS-1$

        // Children must go after all props
        if(searchRoot != null && searchRoot.length() > 0 && searchRootOI != null)
        {
        	xmlBuilder.addChild(WebUtils.getObjectNodeName(EnumDSSXMLObjectTypes.DssXmlTypeFolder));
            // The reference uses the idAttr of the object resolved in buildOis, and the field is
            // then reset so the next build needs a new lookup.
            xmlBuilder.addAttribute( "rfd", searchRootOI.idAttr);
            xmlBuilder.closeElement();
            searchRootOI = null;
        }

        // Add all search exclude elements.
        if (excludeFolders != null && excludeFolders.size() > 0){
        	// Each exclude folder is written as a folder node with an rfd reference inside one ser
        	// element.
        	xmlBuilder.addChild("ser");
        	for( WebObjectInfoImpl excludeFolder : (List<WebObjectInfoImpl>) (List) excludeFolders) {
        		xmlBuilder.addChild(WebUtils.getObjectNodeName(EnumDSSXMLObjectTypes.DssXmlTypeFolder));
        		xmlBuilder.addAttribute("rfd", excludeFolder.idAttr);
        		xmlBuilder.closeElement();
        	}
        	xmlBuilder.closeElements("ser", true);
        }

        if(searchOwner != null && searchOwner.length() > 0 && searchOwnerOI != null)
        {
        	xmlBuilder.addChild(WebUtils.getObjectNodeName(EnumDSSXMLObjectTypes.DssXmlTypeUser));
            xmlBuilder.addAttribute( "rfd", searchOwnerOI.idAttr);
            xmlBuilder.closeElement();
            searchOwnerOI = null;
        }

        // Create types
        if(typeCollection != null)
        {
            for(i = 0; i < typeCollection.size(); i++)
            {
                obi = typeCollection.item(i);
                xmlBuilder.addChild( "dss"); //$NON-NLS-1$
                // Each type is written as a dss element whose text is the Integer value.
                xmlBuilder.addText(String.valueOf(obi));
                xmlBuilder.closeElement();
            }
        }

        // Write the uses element with its objects, or an empty one
        // carrying only the type attributes
        if(usesCollection != null && ! usesCollection.isEmpty())
        {
            xmlBuilder.addChild("us");  //$NON-NLS-1$
            addUsesAndNotUsesAttrs(xmlBuilder);
            for(i = 0; i < usesCollection.size(); i++)
            {
            	ooi = (WebObjectInfoImpl) usesCollection.item(i);
            	xmlBuilder.addChild(WebUtils.getObjectNodeName(ooi.getType()));
            	xmlBuilder.addAttribute("rfd", ooi.idAttr);
            	xmlBuilder.closeElement();
            }
            xmlBuilder.closeElements("us", true);
        }
        else if(notUses != 0 || uses != 0)
        {
            xmlBuilder.addChild( "us"); //$NON-NLS-1$
            addUsesAndNotUsesAttrs(xmlBuilder);
            xmlBuilder.closeElement();
        }

        // ub is written only once usedBy() has created the list. With usedBy set and the list
        // null, nothing is written.
        if(usedByCollection != null)
        {
            if(usedByCollection.size() > 0)
            {
                xmlBuilder.addChild( "ub"); //$NON-NLS-1$
                addUsedByAndNotUsedByAttrs(xmlBuilder);
                for(i = 0; i < usedByCollection.size(); i++)
                {
                	ooi = (WebObjectInfoImpl) usedByCollection.item(i);
                	xmlBuilder.addChild(WebUtils.getObjectNodeName(ooi.getType()));
                	xmlBuilder.addAttribute("rfd", ooi.idAttr);
                	xmlBuilder.closeElement();
                }
                xmlBuilder.closeElements("ub", true);
            }
            else if(notUsedBy != 0 || usedBy != 0)
            {
                xmlBuilder.addChild( "ub"); //$NON-NLS-1$
                addUsedByAndNotUsedByAttrs(xmlBuilder);
                xmlBuilder.closeElement();
            }
        }
        xmlBuilder.closeElements( "sct", true); //$NON-NLS-1$
    }

    private void addUsesAndNotUsesAttrs(WebXMLBuilder xmlBuilder)
    {
        // Zero values are left out, so setting uses(0) removes tp from the next build.
        if(uses != 0)
        {
            xmlBuilder.addAttribute("tp", uses); //$NON-NLS-1$
        }
        if(notUses != 0)
        {
            xmlBuilder.addAttribute("ntp", notUses); //$NON-NLS-1$
        }
    }

    private void addUsedByAndNotUsedByAttrs(WebXMLBuilder xmlBuilder)
    {
        // Same rule as for us: tp and ntp only when nonzero.
        if(usedBy != 0)
        {
            xmlBuilder.addAttribute("tp", usedBy); //$NON-NLS-1$
        }
        if(notUsedBy != 0)
        {
            xmlBuilder.addAttribute("ntp", notUsedBy); //$NON-NLS-1$
        }
    }
	
	void saveState(WebXMLBuilder xmlBuilder, int operationFilter) {
		// Synchronous quick searches save no XML state; the others save the full object XML from
		// the superclass.
		if (isSynchronousQuickSearch() == false) {
			super.buildXML(xmlBuilder);
		}
	}

    SearchSimpleList createSearchSimpleList()
    {
        // Creates an inner list bound to this search, so its changes call this search's
        // modified().
        return(new SearchSimpleList());
    }
    
    protected WebOISAXParser createSAXParser() {
        // The parser receives this search so it can fill the fields while parsing.
        return new WebSearchParser(this);
    }
    
    /** 
     * Returns true if the superclass excludes the id, or if this is a new embedded search
     */
    boolean excludeDssId(){
        // && binds tighter than ||, so this is the superclass result or (isNew and isEmbedded).
        return super.excludeDssId() || isNew() && isEmbedded();
    }
    
    public List<WebFolder> getSearchExcludeRoots() {
		// Callers get the live list, and adding to it does not call modified(), so the change
		// shows only in later XML and flat state.
		if (excludeFolders == null) {
			excludeFolders = new ArrayList<WebFolder>();
		}
		return excludeFolders;
	}
    
    public boolean isGettingTreeInfo() {
  		return gettingTreeInfo;
  	}

    public void setGettingTreeInfo(boolean setTreeInfo) {
  		// Changes only the next request's tree-info flag; cached results are kept.
  		this.gettingTreeInfo = setTreeInfo;
  	}
    
    //identify if the server version support quick search.
    private boolean supportQuickSearch() {
        boolean isSupport = false;
        
        try {  
            // The session's server version is compared with a fixed minimum; an exception while
            // getting the session leaves quick search off. This runs on every isQuickSearch call.
            isSupport = (StringUtils.compareServerVersion(factory.getIServerSession().getServerVersion(), "9.2.400.013") >= 0);
        } catch (WebObjectsException ex) {}
        
    	return isSupport;
    }
    
	
	public boolean isSynchronousQuickSearch() {
		// A synchronous quick search needs quick search enabled and supported, a search type other
		// than -1, and a search that is not a subset search.
		return isQuickSearch() && searchType != -1 && !isSubset;
	}
	
	public boolean isQuickSearch() {
		// Both must hold: the quickSearch flag and a server at or above the minimum version.
		return this.quickSearch && supportQuickSearch();
	}
	
	public void setQuickSearch(boolean isQuickSearch) {
		this.quickSearch = isQuickSearch;
	}
	
	public int getSearchType() {
		return searchType;
	}
	
	/**
	 * Sets the quick search type
	 * @param searchType the quick search type
	 */
	public void setSearchType(int searchType) {
		// Marks nothing modified; a type of 4 is sent to the server as 0 in the quick search.
		this.searchType = searchType;
	}

	public String getSearchFields() {
		return searchFields;
	}

	/**
	 * Sets the fields the quick search matches against
	 * @param searchFields the search fields
	 */
	public void setSearchFields(String searchFields) {
		// Passed to the server Search call in submit(); the default is "name".
		this.searchFields = searchFields;
	}
	
	
	// List that marks the search modified when its content changes
	class SearchSimpleList extends SimpleListObj {

		/**
		 * A duplicate item is ignored and does not mark the search modified.
		 */
		public void add(Object item) {
			if(addImpl(item))
            {
                WebSearchImpl.this.modified();
            }
		}

		/**
		 * Returns whether the item was added, so callers can decide whether to call modified();
		 * doFlatState calls it directly to load without side effects.
		 */
		boolean addImpl(Object item) {
			boolean modified = false;

            if(!contains( item ))
            {
                super.add(item);
                modified = true;
            }

            return(modified);
		}

		public void clear() {
			 // Clearing an empty list does nothing and leaves the search as it was.
			 if(clearImpl())
	            {
	                WebSearchImpl.this.modified();
	            }
		}

		boolean clearImpl() {
			boolean modified = false;
	            // Do not create state unless something there
	            if(this.size() > 0)
	            {
	                super.clear();
	                modified = true;
	            }
	            return(modified);
		}

		public void remove(int index) {
			// Unlike add and clear, every remove marks the search modified once removeImpl
			// returns.
			removeImpl(index);
            WebSearchImpl.this.modified();
		}

		void removeImpl(int index) {
			// Removes by index with no modified() call.
			super.remove(index);
		}

	}

}
