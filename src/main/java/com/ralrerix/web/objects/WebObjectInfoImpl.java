/*
 * Holds the shared metadata of a server object (ID, type, names, times, owner, flags, access
 * rights and dirty state) and loads it lazily from Intelligence Server through the object server
 * calls. populate fetches an XML body with FindObject, or takes one from the caller, and hands it
 * to the SAX parser helper. A DOM handler, a display XML handler and an XML builder turn the state
 * back into XML; each is created on first use through an overridable create method. Property sets,
 * ancestors, security and prompt instances are cached in fields and rebuilt on demand, and
 * populate clears the property and prompt caches so the next access refetches. Dirty state is
 * split into object-info, body and web-state flags, and the embedded state bit decides whether an
 * object can be populated from its ID.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.webapi.EnumDSSXMLAccessRightFlags;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class implements WebObjectInfo to provide metadata object
 * functionality common to various object types such as properties, security
 * etc. It also supports dependent objects through the addDependent method.
 */
class WebObjectInfoImpl extends WebDisplayUnitImpl implements WebObjectInfo,
        EnumWebObjectsFeatures, EnumDSSXMLAccessRightFlags {
    /**
     * Built on the first getObjectSpaceProvider call and null until then, so setDataSources only
     * forwards new sources to it once it exists.
     */
    private ObjectSpaceProvider provider = null;
    /**
     * Set back to null by unCache(true), so the next getSAXParser call builds a fresh parser
     * through createSAXParser.
     */
    private WebOISAXParser saxParser; // handles SAX parsing on this

    // object
    private WebOIDOMHandler domHandler; // Handles DOM operations on this object
    private WebOIDisplayXMLHandler dispHandler;// Handles generation of display
    // XML
    private WebOIXMLBuilder xmlBuilder; // Handles generation of object XML

    /**
     * Built on the first getSecurity call; once it exists, its modified state counts towards
     * isOiDirty and so towards isDirty.
     */
    WebObjectSecurityImpl securityObject;

    /**
     * Set by both populate paths, copyOi and setPropertyGroup; cleared by resetState and
     * clearCache.
     */
    private boolean populated;
    private boolean fullyPopulated; // true when fully populated (as opposed to
    // short)
    private boolean populatable; // true for those instances that can be
    // populated using the dssID

    private boolean isNew; // true when a newly created object has been
    // allocated, but not persisted yet
    private boolean oiDirty;// true when attribute changes made to object that
    // affect OI
    private boolean bodyDirty; // true when changes made to object body
    /**
     * Copied by copyOi and counted by isWebStateDirty and internalIsStale, but not by isDirty.
     */
    private boolean webStateDirty; // Pared down version of isDirty used in
    // describing dirty state of embedded objects

    private String dssID; // Dynamic Unique ID.
    /**
     * Type code sent with every FindObject call and compared in equals; only the constructors and
     * setTypeInternally change it.
     */
    private int type;
    private int subType;
    private String name;
    private String abbreviation;
    private String description;
    private boolean hidden;
    /**
     * Bit 0x8000 marks the object as embedded in a container; isEmbedded, isPopulatable and
     * setContainerObj all test or change that bit.
     */
    private int state;
    /**
     * Bit mask of granted rights; checkAccessFlags tests it with a bitwise AND.
     */
    private int accessGranted;
    /**
     * Raw server strings, formatted on each getter call by the session's date-time converter;
     * empty when unknown.
     */
    private String creationTime, modificationTime;
    /**
     * hasOwner treats any value shorter than 32 characters, including the empty default, as having
     * no owner.
     */
    private String ownerDID;
    private String dataSourcesXML; // data sources this object depends on
    private WebPropertyGroup propertySets;
    /**
     * Starts as the shared immutable empty list; initWsInfos swaps in an ArrayList before the
     * first add, because adding to the shared list throws UnsupportedOperationException.
     */
    private List workingSetInfos = Collections.EMPTY_LIST;

    /**
     * Null until loaded or set; getAncestors returns it after parsing the server's ancestor XML,
     * and hasAncestors only tests it for null.
     */
    private SimpleListImpl ancestorList;

    // Display attributes
    String displayName; // each object (folder, document, report etc) has a
                        // name and a display name.
                        // e.g. the display name could be 2005 holiday sales
                        // report while it could be stored in MD as hol_sales_05
                        // That is name="hol_sales_05" disp_n="2005 holiday
                        // sales report"

    private String[] comments;

    // static variables
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebObjectInfoImpl";

    // --- some other common fields
    int blockBegin;
    /**
     * blockBegin and blockCount default to 1 and -1 and are passed to FindObject in populate,
     * unless performIncrFetchLocally forces those same defaults.
     */
    int blockCount;
    /**
     * Passed as the level argument of FindObject in populate; defaults to -1.
     */
    int level;

    /**
     * Source of the server session, the object source and the privilege checks; every server call
     * made here goes through it.
     */
    WebObjectsFactory factory;

    /**
     * Flags sent to FindObject in populate; addDetails ORs in the bits 1 and 2 before a full
     * populate, and getOwner copies the whole value onto the owner object.
     */
    int objectFlags;
    /**
     * Sent next to objectFlags in populate's FindObject call; defaults to 0.
     */
    private int propertyFlags;

    // container of this object
    private String cont_did;
    /**
     * cont_did and cont_tp hold the container's ID and its type as a string; setContainerObj sets
     * both for new embedded objects and clears both when given null.
     */
    private String cont_tp;

    // view mode and view media setting
    private WebViewMediaSettingsImpl viewMediaSettings;

    /**
     * A plain flag; setIsManaged and setIsManagedInternally write it the same way and neither
     * marks anything dirty.
     */
    private boolean isManaged;

    /**
     * Copied by copyOi and null by default.
     */
    private String relative_did; // the relative location of the object in the
                                 // tree

    // true while the XML for save is being built
    boolean duringSavingObj = false;

    // Icon Path
    private String iconPath;
    /**
     * Only touched by the get and set pair at the end of the class; defaults to 0.
     */
    private int extendedType = 0;
    
    /**
     * Changing it through setNonSchedulable marks nothing dirty.
     */
    private boolean nonSchedulable = false;
    
    /**
     * Count returned by getOtherNameTransCount and shown in toString; copyOi copies it.
     */
    private int otherNameTrans;

    /**
     * Given as the name of the short user object that getOwner builds.
     */
    private String ownerName;

    /**
     * Names of the property sets to request; each entry becomes one prs element in
     * getPropertiesRequestXML. Created in the main constructor and never replaced, so callers
     * change it in place.
     */
    private SimpleListObj propertySetFilter;
    
    /**
     * Initializes a new object.
     * 
     * @param dssID
     *            the Dynamic Unique identifier for the object
     * @param type
     *            the type of object
     */
    WebObjectInfoImpl(WebObjectsFactory factory, String dssID, int type, int subType) {
        // init has to run first: it resets dssID, type and subType to defaults that the following
        // lines then overwrite.
        init();
        this.dssID = dssID;

        this.type = type;
        this.subType = subType;

        // objects created with a dssID can be populated
        setPopulatable(true);
        this.factory = factory;
        this.propertySetFilter = new SimpleListObj();
    }
    
    /**
     * Builds the default provider on the first call and seeds it with any data sources already
     * set; later setDataSources calls update the same provider.
     */
    ObjectSpaceProvider getObjectSpaceProvider() {
        if(provider == null){
            provider =  new DefaultObjectSpaceProviderImpl(factory);
            if(this.dataSourcesXML != null){
                provider.setDataSourcesXML(this.dataSourcesXML);
            }
        }
        return provider;
    }

    /**
     * Delegates with subtype 0.
     */
    WebObjectInfoImpl(WebObjectsFactory factory, String dssID, int type) {
        this(factory, dssID, type, 0);
    }

    /**
     * Initializes a new object with only the type specified. This type of
     * object is not populatable; it gets a generated dss id.
     * 
     * @param type
     *            the type of object
     */
    WebObjectInfoImpl(WebObjectsFactory factory, int type) {
        // create instances with a unique generated dss ID
        this(factory, GUID_Generator.getGUID(), type);
        // newly created standalone objects are not populatable
        setPopulatable(false);
    }

    /*
     * Delegates flat state handling to the object source.
     */
    protected void doFlatState( FlatStateSerializer ss, int operation, FlatStateTokenizer st ) {
        ( (WebObjectSourceImpl) factory.getObjectSource() ).doFlatState( ss, st, operation, this );
    }

    /**
     * Intitialize the obj properties.
     */
    private void init() {

        // Clears the display unit flags inherited from WebDisplayUnitImpl.
        displayUnitDetailed = false;
        displayUnitHighlighted = false;
        displayUnitSelected = false;

        // Empty strings rather than null, so getName, getDescription and getAbbreviation return ""
        // for an object that was never populated.
        this.dssID = "";
        type = 0;
        subType = 0;
        name = "";
        abbreviation = "";
        description = "";
        hidden = false;
        setOIDirty( false );
        setPopulated( false );
        setFullyPopulated( false );
        setIsNew( false );
        this.ownerDID = "";
        // Block defaults: begin at 1 with count -1; populate sends these unless a subclass forces
        // a local incremental fetch.
        blockBegin = 1;
        blockCount = -1;
        level = -1;
        // default object info flags
        objectFlags = 268451909;

        propertyFlags = 0;
        state = 0;
        accessGranted = 0;
        creationTime = "";
        modificationTime = "";
        propertySets = null;
        ancestorList = null;
        displayName = "";
        setBodyDirty( false );

        // Handlers are dropped here so the get methods build them lazily through the create
        // methods.
        saxParser = null;
        domHandler = null;
        dispHandler = null;
        xmlBuilder = null;

        cont_did = null;
        cont_tp = null;
        relative_did = null;

        iconPath = null;
        
        otherNameTrans = 0;
    }

    /**
     * Removes all instance data and cached XML
     * 
     */
    void resetState() {
        // Clears the parser's cached XML and every state flag, so if the server call in populate
        // then fails, the object stays marked as unpopulated.
        getSAXParser().setObjectXMLInternally( null );
        setPopulated( false );
        setFullyPopulated( false );
        setBodyDirty( false );
        setOIDirty( false );
        setIsNew( false );
        setWebStateDirty( false );
    }

    //
    // WebObjectInfo support
    //
    public String getID() {
        return this.dssID;
    }

    /**
     * Unlike setDssId, accepts null or empty IDs and still marks the object populatable.
     */
    void overrideDSSID( String id ) {
        this.dssID = id;
        setPopulatable( true );
    }

    void setDssId( String dssId ) {
        // Null or empty IDs are ignored, so the current ID and the populatable flag stay as they
        // were.
        if (dssId != null && dssId.length() > 0) {
            this.dssID = dssId;
            setPopulatable( true );
        }
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    void setSubType( int subType ) {
        this.subType = subType;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        // Only new or embedded objects may be renamed through the public API; a persisted
        // standalone object throws UnsupportedOperationException. Package code uses setNameImpl,
        // setNameSpecial or setNameInternally instead.
        if(!isNew() && !isEmbedded())
        	throw new UnsupportedOperationException("Can not set name for standalone objects.");
        	
        setNameImpl( name );
    }
    
    public int getOtherNameTransCount() {
        return otherNameTrans;
    }

    /**
     * Marks the body dirty, unlike setNameSpecial and setNameInternally.
     */
    void setNameImpl( String name ) {
        setBodyDirty( true );
        this.name = name;
    }

    /**
     * Sets the name without touching any dirty flag; getOwner uses it to name the short owner
     * object.
     */
    void setNameSpecial( String name ) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * A null description is stored as an empty string, and the object-info part is marked dirty
     * even when the value has not changed.
     */
    public void setDescription( String desc ) {
        this.description = desc;
        if (this.description == null ) {
            this.description = "";
        }
        setOIDirty( true );
    }

    public String getCreationTime() {
        // Converts the raw server time through the session's date-time converter; any failure,
        // including a session that is not a WebIServerSessionImpl, gives an empty string.
        String formattedCreationTime = "";
        try {
            if (creationTime != null && creationTime.length() != 0) {
                formattedCreationTime = ( (WebIServerSessionImpl) this.factory.getIServerSession() ).getDateTimeConverter().convert( creationTime );
            }
        }
        catch (Exception e) {
            formattedCreationTime = "";
        }
        return formattedCreationTime;
    }

    public String getModificationTime() {
        String formattedModTime = "";
        try {
            if (this.modificationTime != null && this.modificationTime.length() != 0) {
                formattedModTime = ( (WebIServerSessionImpl) this.factory.getIServerSession() ).getDateTimeConverter().convert( modificationTime );
            }
        }
        catch (Exception e) {
            formattedModTime = "";
        }
        return formattedModTime;
    }

    /**
     * Returns 0 both when the time is missing and when conversion fails, so callers cannot tell
     * the two cases apart.
     */
    public long getModificationTimeStamp() {
        long timeStamp = 0;
        try {
            if (this.modificationTime != null && this.modificationTime.length() != 0) {
                timeStamp = ( (WebIServerSessionImpl) this.factory.getIServerSession() ).getDateTimeConverter().getTimestamp( modificationTime );
            }
        }
        catch (Exception e) {
            timeStamp = 0;
        }
        return timeStamp;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Stores the given array reference and marks object-info dirty; getComments returns that same
     * array.
     */
    public void setComments( String[] strComments ) {
        this.comments = strComments;
        setOIDirty( true );
    }

    public String[] getComments() {
        return this.comments;
    }
    
    /**
     * Marks object-info dirty only on an actual change, unlike setDescription.
     */
    public void setHidden( boolean option ) {
        if (this.hidden != option) {
            this.hidden = option;
            setOIDirty( true );
        }
    }

    public int getAccessGranted() {
        return accessGranted;
    }

    public int getState() {
        return state;
    }

    /**
     * An owner ID counts only when it has at least 32 characters; the empty default fails.
     */
    public boolean hasOwner() {
        return ( this.ownerDID != null && this.ownerDID.length() >= 32 );
    }

    /**
     * Throws WebObjectsException with a localized message when hasOwner fails; otherwise each call
     * returns a new short user object built from the stored owner ID and name.
     */
    public WebObjectInfo getOwner() throws WebObjectsException {
        WebObjectInfoImpl owner = null;
        if ( Log.logger.isLoggable( Level.FINE ) ) {
            Log.logger.logp( Level.FINE, CLASSNAME, "getOwner", "ENTRY" );
        }
        try {

            // Both message lookups use the session's display locale; the first result is inserted
            // as the parameter of the second message.
            if ( !hasOwner() ) {
                String param = ErrorMsgLib.getAndFormatString( factory.getIServerSession().getDisplayLocale(), -2147481529 );
                String errorMsg = ErrorMsgLib.getAndFormatString( factory.getIServerSession().getDisplayLocale(), -2147205072, new String[] { param } );
                WebObjectsException webObjectsException = new WebObjectsException( errorMsg, -2147205072 );
                Log.logger.logp( Level.WARNING, CLASSNAME, "getOwner", "EXCEPTION", webObjectsException );
                throw webObjectsException;
            }

            // the owner is given as a short user object
            owner = new WebUserImpl( factory, ownerDID );
            // The owner takes this object's current flags and the stored owner name; nothing else
            // is fetched for it.
            owner.setNameSpecial( this.ownerName );
            owner.setFlags( objectFlags );

            return owner;
        }
        finally {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.logp( Level.FINE, CLASSNAME, "getOwner", "RETURN", owner );
            }

        }
    }

    /**
     * Returns the live filter list, so anything a caller adds changes the next property request
     * sent by loadPropertySetsFromMD.
     */
    public SimpleList getPropertySetFilter() {
        return propertySetFilter;
    }

    public WebPropertyGroup getPropertySets() throws WebObjectsException {
        // If the object was shortly populated, then do a getProperties

        if ( Log.logger.isLoggable( Level.FINE ) ) {
            Log.logger.logp( Level.FINE, CLASSNAME, "getPropertySets", "ENTRY" );
        }
        try {

            // The result is cached after the first build; only resetPropertySets, clearCache,
            // setPropertyGroup or the internal setter replace it.
            if ( propertySets == null ) {
                // Prefers property nodes already held by the DOM handler; only when there are none
                // does it ask the server, and it then marks the body dirty.
                if ( getDOMHandler().getPsNodeList() != null
                        && getDOMHandler().getPsNodeList().getLength() > 0 ) {
                    propertySets = (WebPropertyGroup) new WebPropertyGroupImpl(
                            this.factory, getDOMHandler().getPsNodeList(),
                            this );
                }
                else {
                    // we need to get them
                    loadPropertySetsFromMD();

                    // mark the object body as modified
                    setBodyDirty( true );
                }
            }
            return propertySets;
        }
        catch ( WebObjectsException e ) {
            // Logs and rethrows unchanged; the finally block still logs the current value at FINE
            // on failure.
            Log.logger.throwing( CLASSNAME, "getPropertySets", e );
            throw e;
        }
        finally {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.logp( Level.FINE, CLASSNAME, "getPropertySets", "RETURN", propertySets );
            }

        }
    }

    /**
     * Returns the cached group cast to its implementation; null when nothing is cached.
     */
    WebPropertyGroupImpl getPropertySetsImpl() {
        return (WebPropertyGroupImpl) this.propertySets;
    }


    // loads the properties directly from metadata
    private void loadPropertySetsFromMD() throws WebObjectsException {
        // Sends the request built from propertySetFilter and feeds the server's reply to the
        // parser's property retrieval handler, which fills the data in.
        IDSSXMLObjectServer iserver = WebUtils.getObjectServer();
        try {
            String propertyRetrievalXML = iserver.GetProperties( this.factory.getIServerSession().getSessionID(),
                    getPropertiesRequestXML(), 32 );
            WebUtils.parseXML( propertyRetrievalXML,
                    getSAXParser().getPropertyRetrievalHandler() );
        }
        catch ( MSTRWebAPIException e ) {
            // Server errors are wrapped as they are; parse errors become a WebObjectsException
            // with the parser's message and a fixed error code, logged as severe.
            throw new WebObjectsException( e );
        }
        catch ( SAXException e ) {
            final WebObjectsException soe = new WebObjectsException( e.getMessage(), -2147205070 );
            Log.logger.logp( Level.SEVERE, CLASSNAME, "loadPropertySetsFromMD", "EXCEPTION", soe );
            throw soe;
        }
    }

    /*
     * <pre> XML example: <preq> <oi did='obj1' tp='8'> <prs n='description'/>
     * <prs n='comments'/> </oi> </preq> </pre>
     */
    private String getPropertiesRequestXML() {
        // make request XML
        StringBuffer xml = new StringBuffer();
        // An empty filter gives an oi element with no prs children, carrying only this object's ID
        // and type.
        xml.append( "<preq>" );
        xml.append( "<oi did='" ).append( getID() ).append( "' tp='" ).append( getType() ).append( "'>" );
        for (int i = 0; i < propertySetFilter.size(); i++) {
            String prs = (String) propertySetFilter.item( i );
            xml.append( "<prs n='" ).append( prs ).append( "'/>" );
        }
        xml.append( "</oi>" );
        xml.append( "</preq>" );
        return xml.toString();
    }

    /**
     * <code>getFlags</code>
     * 
     * @return an <code>int</code> value
     */
    public int getFlags() {
        return objectFlags;
    }

    /**
     * <code>setFlags</code>
     */
    public void setFlags( int flags ) {
        // Replaces all flags at once; the next populate sends them to FindObject.
        objectFlags = flags;
    }
    
    /**
     * This gets the closest Folder to the WebObjectInfoImpl 
     * 
     * @throws UnsupportedOperationException when getAncestors is not supported
     */    
    public WebFolder getParent() throws UnsupportedOperationException {
        WebFolder folder = null;

        if ( Log.logger.isLoggable( Level.FINE ) ) {
            Log.logger.logp( Level.FINE, CLASSNAME, "getParent", "ENTRY" );
        }
        try {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.entering( CLASSNAME, "getParent" );
            }

            // If the ancestor list is empty or missing, this object has no
            // parent to return.
            SimpleList obj = this.getAncestors();

            // For ancestors [root, A, B], size 3 gives index 2, so B is returned. Null comes back
            // for an empty list or when getAncestors returns null for a non-populatable object.
            if ( obj != null && obj.size() > 0 ) {
                // the last ancestor is the immediate parent
                int lastIndex = obj.size() - 1;
                folder = (WebFolder) obj.item( lastIndex );

                return folder;
            }
            else {
                return null;
            }
        }
        finally {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.exiting( CLASSNAME, "getParent", folder );
            }
        }
    }

    /**
     * Falls back to the stored name when no display name is set, so an object with name
     * hol_sales_05 and an empty display name shows hol_sales_05.
     */
    public String getDisplayName() {
        if ( displayName == null || displayName.length() == 0 ) {
            return name;
        }
        return displayName;
    }

    /**
     * Marks the body dirty, not the object-info part.
     */
    public void setDisplayName( String displayName ) {
        setBodyDirty( true );
        this.displayName = displayName;
    }
    
    public boolean getNonSchedulable() {
    	return nonSchedulable;
    }
    
    public void setNonSchedulable(boolean nonSchedulable) {
    	this.nonSchedulable = nonSchedulable;
    }
    
    /**
     * Returns true if the specified named folder is an ancestor. It doesn't
     * require the named folder to actually exist.
     * 
     */
    public boolean isAncestorNamedFolder( int tp )
            throws WebObjectsException, UnsupportedOperationException {
        boolean isValid = false;

        try {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.entering( CLASSNAME, "isAncestorNamedFolder",
                        new Object[] { String.valueOf( tp ) } );
            }

            // Looks up the ID of the named folder of type tp and scans the ancestors for a
            // matching ID; a null list, an empty target ID or no match gives false. getAncestors
            // may throw UnsupportedOperationException if loading fails.
            SimpleList ancestors = getAncestors();
            if ( ancestors != null ) {
                String targetDssId = NamedFolderManager.getDSSID( factory, tp );
                // check dss id
                if ( targetDssId != null && targetDssId.length() != 0 ) {
                    // getAncestors returns this field, so once it is non-null the loop walks that
                    // same list.
                    for (int i = 0; i < ancestorList.size(); i++) {
                        WebObjectInfo info = (WebObjectInfo) ancestorList.item( i );

                        if ( targetDssId.equals( info.getID() ) ) {
                            isValid = true;
                            break;
                        }
                    }
                }
            }

            return isValid;
        }
        finally {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.exiting( CLASSNAME, "isAncestorNamedFolder", String.valueOf( isValid ) );
            }
        }

    }

    /**
     * Same as passing a null context.
     */
    public boolean isFeatureAvailable(String featureName) {
    	return isFeatureAvailable(featureName, null);
    }
    
    public boolean isFeatureAvailable(String featureName, Object context) {
        // Privilege and access-right checks must both pass; a WebObjectsException from the
        // privilege check is logged and treated as unavailable. An unlisted feature name passes
        // checkPrivilege (true) but fails checkAccessRights (false), so it gives false.
        boolean featureOn = true;

        try {
        	featureOn = checkPrivilege(featureName);
            if ( featureOn ) {
                featureOn = checkAccessRights(featureName);
            }
        }
        catch ( WebObjectsException e ) {
            Log.logger.logp( Level.WARNING, CLASSNAME, "isFeatureAvailable", "EXCEPTION", e );
            featureOn = false;
        }

        return featureOn;
    }

    /**
     * duringSavingObj is raised only while getXML builds the save XML and lowered straight after.
     */
    protected String getXMLForSave() {
        duringSavingObj = true;
        String xml = getXML();
        duringSavingObj = false;
        return xml;
    }

    public String getXML() {
        return getXMLBuilder().getXML();
    }

    public String getXML( boolean includeDependents ) {
        return getXMLBuilder().getXML( includeDependents );
    }

    /**
     * Not a deserialization, so the SAX parser is kept after the fetch.
     */
    public void populate() throws WebObjectsException {
        populate( false );
    }

    /**
     * @param deserializing
     * @throws WebObjectsException
     */
    void populate( boolean deserializing ) throws WebObjectsException {
        try {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.entering( CLASSNAME, "populate" );
            }
            // Does nothing for objects that are not populatable: new ones, embedded ones and ones
            // built from a type alone without an ID.
            if ( isPopulatable() ) {
                // State is reset before the fetch, so a server error leaves populated and
                // fullyPopulated false.
                resetState();

                // now get the XML
                IDSSXMLObjectServer iserver = WebUtils.getObjectServer();

                try {
                    // Get the big XML and set it on the SAX parser, which
                    // will then proceed to populate the properties as needed.

                    int bCount = blockCount;
                    int bBegin = blockBegin;

                    // Subclasses that fetch increments locally ask the server for the whole body:
                    // begin 1, count -1.
                    if ( this.performIncrFetchLocally() ) {
                        bBegin = 1;
                        bCount = -1;
                    }

                    // Arguments go in the server call's order: session, message ID, object ID,
                    // type, flags, level, block begin and count, property flags and extra
                    // parameters.
                    getSAXParser().setObjectXMLInternally( iserver.FindObject(
                            this.factory.getIServerSession().getSessionID(),
                            this.factory.getObjectSource().getMessageID(),
                            dssID, type, objectFlags, level, bBegin, bCount,
                            propertyFlags, getExtParams() ) );
                }
                catch ( MSTRWebAPIException e ) {
                    throw new WebObjectsException( e );
                }

                // The flags are set before the caches are dropped; resetPropertySets then forgets
                // old property sets so getPropertySets rebuilds them from the new XML.
                setPopulated( true );
                setFullyPopulated( true );
                resetPropertySets(); // drop prop cache and force refetch
                clearPromptInstances(); // force prompt refetch
                // Lets the parser release its cached data; when deserializing, the parser itself
                // is also dropped and rebuilt on next use.
                unCache( deserializing );
            }
        }
        finally {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.exiting( CLASSNAME, "populate" );
            }
        }
    }

    /**
     * For subclasses wishing to pass extra parameters
     * 
     * @return
     */
    protected String getExtParams() {
        // Default is an empty string; populate passes the value as FindObject's last argument.
        return "";
    }

    /**
     * Returning true makes populate ignore blockBegin and blockCount.
     */
    protected boolean performIncrFetchLocally() {
        return false;
    }

    /**
     * Populates this object from the given XML; an empty or null XML
     * populates from Intelligence Server instead.
     */
    public void populate( String sXML ) throws WebObjectsException {
        // Passes deserializing as true, so unCache drops the SAX parser at the end of a non-empty
        // XML populate.
        populate( true, sXML );
    }

    void populate( boolean deserializing, String bodyXML )
            throws WebObjectsException {
        try {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.entering( CLASSNAME, "populate", new Object[] { bodyXML } );
            }
            // Null or empty XML falls back to a server fetch through populate(), which keeps the
            // parser whatever the deserializing flag says.
            if ( ( null == bodyXML ) || ( 0 == bodyXML.length() ) ) {
                populate();
            }
            else {
                // Unlike the server path, nothing is reset first and populatability is not
                // checked, so new or embedded objects can be filled this way.
                setPopulated( true );
                setFullyPopulated( true );

                // set the body XML on the SAX parser, which fills in the
                // data as needed
                getSAXParser().setObjectXMLInternally( bodyXML );

                resetPropertySets(); // drop prop cache and force refetch
                clearPromptInstances(); // force prompt refetch

                unCache( deserializing );
            }
        }
        catch ( WebObjectsException e ) {
            Log.logger.throwing( CLASSNAME, "populate", e );
            throw e;
        }
        finally {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.exiting( CLASSNAME, "populate" );
            }
        }

    }

    void unCache() {
        unCache( false );
    }

    // releases the SAX parser as well when the flag is set
    void unCache( boolean deserializing ) {
        // The parser's unCache always runs; the field is cleared afterwards only when
        // deserializing.
        getSAXParser().unCache();
        if ( deserializing ) {
            saxParser = null;
        }
    }

    /**
     * Invalidates each cached set, then clears both the cache and the DOM handler's node list.
     */
    void resetPropertySets() {
        // throw out any existing property sets and force a refetch on the
        // next access
        if ( propertySets != null ) {
            for (int i = 0; i < propertySets.size(); i++) {
                ( (WebPropertySetImpl) propertySets.get( i ) ).invalidate();
            }
        }
        propertySets = null;
        // Clearing the node list as well means getPropertySets cannot rebuild from old DOM nodes
        // and goes to the server instead.
        getDOMHandler().setPsNodeList( null );
    }

    public boolean isPopulated() {
        if ( Log.logger.isLoggable( Level.FINE ) ) {
            Log.logger.logp( Level.FINE, CLASSNAME, "isPopulated", "Property value",
                    String.valueOf( this.populated ) );
        }

        return this.populated;
    }

    /*
     * Returns the ancestors of this object, retrieved from Intelligence Server
     * on first access.
     */
    public SimpleList getAncestors() throws UnsupportedOperationException {
        try {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.entering( CLASSNAME, "getAncestors" );
            }

            if ( ancestorList == null ) {
                // Objects that are not populatable get null rather than an exception.
                if ( isPopulatable() == false ) {
                    return null;
                }

                // overrideDSSID can leave an empty ID on a populatable object, so an empty or null
                // ID is rejected here with UnsupportedOperationException.
                if ( ( dssID == null ) || ( dssID.length() == 0 ) ) {
                    final UnsupportedOperationException usoe = new UnsupportedOperationException(
                            "Cannot get the ancestors of a folder not originating from metadata." );
                    Log.logger.logp( Level.SEVERE, CLASSNAME, "getAncestors", "EXCEPTION", usoe );
                    throw usoe;
                }

                IDSSXMLObjectServer iserver = WebUtils.getObjectServer();
                String ansestorsXML;
                try {
                    // Asks for this object with a fixed flag set, then clears the parser's
                    // reference map so entries from earlier parses do not mix in, and parses the
                    // reply with a new ancestors handler.
                    ansestorsXML = iserver.FindObject( this.factory.getIServerSession().getSessionID(),
                            dssID, type,
                            268451840, 0, 1, 0 );

                    // initialize clean state
                    this.getSAXParser().clearRfdMap();

                    // parse the XML
                    WebUtils.parseXML( ansestorsXML,
                            this.getSAXParser().newAnsestorsHandler(),
                            this.getSAXParser().myRfdMap() );
                }
                catch ( MSTRWebAPIException e ) {
                    // Every failure here surfaces as UnsupportedOperationException; server errors
                    // keep their message in the text, parse errors do not.
                    throw new UnsupportedOperationException(
                            "Could not retrieve ancestor information from Intelligence Server: " + e.getMessage() );
                }
                catch ( WebObjectsException e ) {
                    final UnsupportedOperationException usoe = new UnsupportedOperationException( "Could not retrieve ancestor information from Intelligence Server: " + e.getMessage() );
                    Log.logger.logp( Level.SEVERE, CLASSNAME,
                            "getAncestors", "EXCEPTION", usoe );
                    throw usoe;
                }
                catch ( SAXException e ) {
                    final UnsupportedOperationException usoe = new UnsupportedOperationException( "Could not process ancestor XML." );
                    Log.logger.logp( Level.SEVERE, CLASSNAME,
                            "getAncestors", "EXCEPTION", usoe );
                    throw usoe;
                }
            }

            // Once non-null, the list is returned without contacting the server again.
            return ancestorList;
        }
        finally {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.exiting( CLASSNAME, "getAncestors",
                        ancestorList );
            }
        }
    }

    public WebObjectSecurity getSecurity() {
        try {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.entering( CLASSNAME, "getSecurity" );
            }

            // Checks the server version on every call, throwing UnsupportedOperationException when
            // it cannot be read or is too old, before returning the cached security object.
            checkVersion();

            if ( securityObject == null ) {
                securityObject = new WebObjectSecurityImpl( this.factory,
                        this );
            }

            return securityObject;
        }
        finally {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.exiting( CLASSNAME, "getSecurity",
                        securityObject );
            }
        }

    }

    public int getDisplayUnitType() {
        return getType();
    }

    /**
     * If details is true, force the object to be fully populated.
     */
    public void addDetails( boolean details ) throws WebObjectsException {
        try {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.entering( CLASSNAME, "addDetails",
                        new Object[] { String.valueOf( details ) } );
            }

            // false only clears the detailed flag and never drops data already loaded.
            if ( details == false ) {
                displayUnitDetailed = false;
            }
            else {
                displayUnitDetailed = true;
                // already populated, JUST do nothing
                if ( isPopulatable() && !isFullyPopulated() ) {
                    objectFlags = objectFlags | 1 | 2;
                    populate();
                }
            }
        }
        finally {
            if ( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.exiting( CLASSNAME, "addDetails" );
            }

        }
    }

    public String getDisplayXML() throws WebObjectsException {
        return getDisplayXMLHandler().getDisplayXML();
    }

    /*
     * Two objects are equal when their type and ID match.
     */
    public boolean equals(WebObjectInfo objectInfo) {
        // Equal when both type and ID match; if either ID is null, the objects are equal only when
        // they are the same instance.
        if ( objectInfo == null ) {
            return false;
        }
        if ( this == objectInfo ) {
            return true;
        }

        // compare DID and Type to decide whether they are equal
        if ( objectInfo.getType() == getType() ) {
            if ( objectInfo.getID() != null && getID() != null ) {
                return getID().equals( objectInfo.getID() );
            }
            return false;
        }

        return false;
    }

    /**
     * Delegates to SAX parser
     */
    WebObjectInfoImpl getDependent( String refdesc )
            throws SAXSupportException {
        return getSAXParser().getDependent( refdesc );
    }

    void addDependent( WebXMLBuilder xmlBuilder,
            WebObjectInfoImpl dependent ) {
        getXMLBuilder().addDependent( xmlBuilder, dependent );
    }

    void handleStandalone( String string ) throws SAXException, IOException {
        getSAXParser().handleStandalone( string );
    }

    /**
     * stub for hook by child classes
     */
    void handleBody( SAXSupport s, String tag, AttributesXt attrs )
            throws SAXException {
    }

    /**
     * stub for hook by child classes
     */
    void handleBodyEnd( SAXSupport s, String tag ) throws SAXException {
    }

    /**
     * Simple typesafe delegate
     */
    String getRootRfd() {
        return getSAXParser().getRootRfd();
    }

    /**
     * Simple delegate
     */
    void setRootRfd( String rfd ) {
        getSAXParser().setRootRfd( rfd );
    }

    /**
     * Delegates to the SAX parser.
     */
    WebObjectInfoImpl getObjForOi( AttributesXt attrs )
            throws SAXSupportException {
        return getSAXParser().getObjForOi( attrs );
    }

    static WebObjectInfoImpl getNewObjectInfo( WebObjectsFactory source,
            AttributesXt attrs, int depth ) throws SAXSupportException {
        return WebOISAXParser.getNewObjectInfo( source, attrs, depth );
    }

    /**
     * hook to postprocess an OI
     */
    protected void postProcessOi( WebObjectInfoImpl woi, SAXSupport s,
            AttributesXt attrs ) throws SAXException {
        // The default hook defers to the parser; an overriding subclass replaces that unless it
        // calls this version.
        getSAXParser().postProcessOi( woi, s, attrs );
    }

    void handleEmbedded( SAXSupport s ) throws SAXException {
        getSAXParser().handleEmbedded( s );
    }

    void handleEmbeddedMi( SAXSupport s ) throws SAXException {
        getSAXParser().handleEmbeddedMi( s );
    }

    void buildXML( WebXMLBuilder xmlBuilder ) {
        getXMLBuilder().buildXML( xmlBuilder );
    }

    void buildOis( WebXMLBuilder xmlBuilder ) {
        getXMLBuilder().buildOis( xmlBuilder );
    }

    /**
     * hook for subclasses to build their XML body
     */
    void buildXMLBody( WebXMLBuilder xmlBuilder ) {
    }

    /**
     * Delegates to the SAX parser.
     */
    void handleOi( SAXSupport s, AttributesXt attrs )
            throws SAXException {
        getSAXParser().handleOi( s, attrs );
    }

    /**
     * Stub for hook by subclasses
     */
    protected void handleOiBody( SAXSupport s, String tag,
            Attributes attrs ) throws SAXException {
    }

    /**
     * Stub for hook by subclasses
     */
    protected void handleOiEnd( SAXSupport s, String tag,
            String tag2 ) {
    }

    void buildObjectNode( WebXMLBuilder xb ) {
        getXMLBuilder().buildObjectNode( xb );
    }

    void buildObjectNode( WebXMLBuilder xb, int opt ) {
        getXMLBuilder().buildObjectNode( xb, opt );
    }

    void addOi( WebXMLBuilder xb, boolean includeName ) {
        getXMLBuilder().addOi( xb, includeName );
    }

    void addOi( WebXMLBuilder xb, String newname,
            boolean includeBody, boolean includeParents ) {
        // Same as the five-argument form with addAttribute true.
        getXMLBuilder().addOi( xb, newname, includeBody, includeParents, true );
    }

    void addOi( WebXMLBuilder xb, String newname,
            boolean includeBody, boolean includeParents, boolean addAttribute ) {
        getXMLBuilder().addOi( xb, newname, includeBody, includeParents, addAttribute );
    }

    void fillOIElement( Element oi ) {
        getDOMHandler().fillOIElement( oi );
    }

    void loadFromOI( Element oiNode ) {
        getDOMHandler().loadFromOI( oiNode );
        // The parser's cached state is reset after the DOM load.
        getSAXParser().resetIsCached();
    }

    // this is used to copy attributes
    void copyOi( WebObjectInfoImpl source ) {
        // A null source is ignored. setDssId skips an empty source ID, so in that case this object
        // keeps its own ID.
        if ( source == null ) {
            return;
        }
        setDssId( source.dssID );
        hidden = source.hidden;
        abbreviation = source.abbreviation;
        description = source.description;
        name = source.name;
        creationTime = source.creationTime;
        modificationTime = source.modificationTime;
        subType = source.subType;
        accessGranted = source.accessGranted;
        state = source.state;
        // Copies only the source's own web-state flag, not its combined dirty state.
        setWebStateDirty( source.isSelfWebStateDirty() );

        // copy over the owner as well
        ownerDID = source.ownerDID;
        ownerName = source.ownerName;

        if ( source.propertySets != null ) {
            // The group is cloned rather than shared by reference; when the source has none, any
            // property sets already here are kept.
            propertySets = (WebPropertyGroupImpl) ( (WebPropertyGroupImpl) source.propertySets ).clone();
        }

        displayName = source.displayName;

        // A source without view media settings leaves them unset here, so the default is applied
        // lazily.
        this.viewMediaSettings = source.viewMediaSettings == null ? null : new WebViewMediaSettingsImpl(this, source.viewMediaSettings.getViewMedia() ); 
        
        setRelativeIdInternally( source.relative_did );

        this.iconPath = source.iconPath;
        
        otherNameTrans = source.otherNameTrans;
        // Marks populated but not fully populated, and leaves every dirty flag except web state as
        // it was.
        setPopulated(true);
    }

    void setPropertyGroup( WebPropertyGroup pgroup ) {
        // Also drops any DOM property nodes and marks the object populated and body-dirty.
        propertySets = pgroup;
        getDOMHandler().setPsNodeList( null );
        setBodyDirty( true );
        setPopulated( true );
    }

    void setWorkingSetInfo( WebWorkingSetInfo wsi ) {
        // Makes sure the list is mutable, then keeps at most one info per working set, compared by
        // reference; a second info for the same set is ignored.
        initWsInfos();

        // Don't add the info if the working set already has one
        if ( getWorkingSetInfo( wsi.getWorkingSet() ) == null ) {
            workingSetInfos.add( wsi );
        }
    }

    WebWorkingSetInfo getWorkingSetInfo( WebWorkingSet ws ) {
        // Linear scan by reference; returns null when nothing matches, including on the shared
        // empty list.
        int size = workingSetInfos.size();

        for (int i = 0; i < size; i++) {
            WebWorkingSetInfo wsi = (WebWorkingSetInfo) workingSetInfos.get( i );
            if ( wsi.getWorkingSet() == ws ) {
                return wsi;
            }
        }
        return null;
    }

    /**
     * Returns the only workingSetInfo, or null if there is not exactly one.
     */
    WebWorkingSetInfo getWorkingSetInfo() {
        // With zero, two or more infos, null is returned.
        if ( workingSetInfos.size() == 1 ) {
            return (WebWorkingSetInfo) workingSetInfos.get( 0 );
        }
        else {
            return null;
        }
    }

    void generateDisplayXMLFragment( WebXMLBuilder xb )
            throws WebObjectsException {
        getDisplayXMLHandler().generateDisplayXMLFragment( xb );
    }

    /**
     * stub for hook for subclasses
     */
    void generateDisplayXMLBody( WebXMLBuilder xb )
            throws WebObjectsException {
    }

    void generateDisplayOiFragment( WebXMLBuilder xb )
            throws WebObjectsException {
        getDisplayXMLHandler().generateDisplayOiFragment( xb );
    }

    void generateDisplayOiNode( WebXMLBuilder xb )
            throws WebObjectsException {
        getDisplayXMLHandler().generateDisplayOiNode( xb );
    }

    void generateShortDisplayOi( WebXMLBuilder xb ) {
        getDisplayXMLHandler().generateShortDisplayOi( xb );
    }

    Element generateDisplayXMLFragment(Node dom ) throws WebObjectsException {
        return getDisplayXMLHandler().generateDisplayXMLFragment( dom );
    }

    Element generateDisplayOiFragment(Node dom )
            throws WebObjectsException {
        return getDisplayXMLHandler().generateDisplayOiFragment( dom );
    }

    boolean hasAncestors() {
        // True once any list, even an empty one, has been set or loaded.
        if ( ancestorList != null ) {
            return true;
        }
        return false;
    }

    void setAncestors( SimpleList s ) {
        // The cast requires a SimpleListImpl; unlike setAncestorListInternally, this marks the
        // body dirty.
        ancestorList = (SimpleListImpl) s;
        setBodyDirty( true );
    }

    void clearCache() {
        // Unlike resetState, also drops cached property sets, and keeps isNew, object-info dirty
        // and web-state dirty as they were.
        setPopulated( false );
        setFullyPopulated( false );
        getSAXParser().setObjectXMLInternally( null );
        propertySets = null;
        setBodyDirty( false );
    }

    public boolean isObjectInfo() {
        // This class always answers true; at FINE it logs an exit record.
        boolean oiFlag = true;

        if ( Log.logger.isLoggable( Level.FINE ) ) {
            Log.logger.exiting( CLASSNAME, "isObjectInfo", String.valueOf( oiFlag ) );
        }

        return oiFlag;
    }

    WebObjectInfoImpl handleShortObjectElt( String qName,
            AttributesXt attrs ) throws SAXSupportException {
        return getSAXParser().handleShortObjectElt( qName, attrs );
    }

    static WebObjectInfoImpl handleShortObjectElt( String qName,
            AttributesXt attrs, WebObjectsFactory factory )
            throws SAXSupportException {
        // just a factory method
        return WebOISAXParser.handleShortObjectElt( qName, attrs, factory );
    }

    /**
     * No-op here; subclasses write their short form.
     */
    public void buildShortXML( WebXMLBuilder sb ) {
        // handled by subclasses
    }

    void buildShortObjectElt( WebXMLBuilder xml ) {
        getXMLBuilder().buildShortObjectElt( xml );
    }

    void buildShortObjectElt( WebXMLBuilder xml, boolean fComplete ) {
        getXMLBuilder().buildShortObjectElt( xml, fComplete );
    }

    public void buildShortObjectAttributes( WebXMLBuilder xb ) {
        // The display name goes through getDisplayName, so it falls back to the name; the
        // container attributes are null for an object with no container.
        xb.addAttribute( "did", getID() );
        xb.addAttribute( "tp", getType() );
        xb.addAttribute( "stp", getSubType() );
        xb.addAttribute( "n", getName() );
        xb.addAttribute( "disp_n", getDisplayName() );
        xb.addAttribute( "sta", state );
        xb.addAttribute( "cont_did", getContainerDid() );
        xb.addAttribute( "cont_tp", getContainerType() );
    }

    void buildShortXMLBody( WebXMLBuilder sb ) {
        // do nothing
    }
    
    public boolean equals( Object o ) {
        // Arguments that are not WebObjectInfo, including null, are never equal.
        if ( o instanceof WebObjectInfo ) {
            return equals( (WebObjectInfo) o );
        }
        else {
            return false;
        }
    }

    public int hashCode() {
        // Hashes the ID only, which stays consistent with equals since equal objects have equal
        // IDs; a null ID falls back to the inherited hash.
        if (getID() != null ) {
            return getID().hashCode();
        }
        else {
            return super.hashCode();
        }
    }
    
    private void checkVersion() throws UnsupportedOperationException {
        String errMsg = "";
        String version = "";
        // Any failure to read the version becomes UnsupportedOperationException and is logged as a
        // warning.
        try {
            version = WebUtils.getServerVersion( factory.getIServerSession() );
        }
        catch ( Exception e ) {
            final UnsupportedOperationException usoe = new UnsupportedOperationException(
                    "Failed to get version of Intelligence Server: " + e.getMessage() );
            Log.logger.logp( Level.WARNING, CLASSNAME, "checkVersion",
                    "EXCEPTION", usoe );
            throw usoe;
        }
        // compareServerVersion gives a negative result for a version below the fixed minimum,
        // which is rejected the same way.
        if ( StringUtils.compareServerVersion( version, "7.5.200.000" ) < 0 ) {
            final UnsupportedOperationException usoe = new UnsupportedOperationException(
                    "Feature not supported by the IServer version" );
            Log.logger.logp( Level.WARNING, CLASSNAME, "checkVersion",
                    "EXCEPTION", usoe );
            throw usoe;
        }
    }

    public String toString() {
        return "{n=" + getName() +
    			",disp_n=" + getDisplayName() +
    			",otc=" + otherNameTrans + 
    			",id=" + getID() +
    			",tp=" + getType() +
    			",stp=" + getSubType() +
    			",hid=" + hidden +
    			",acg=" + accessGranted +
    			",sta=" + state +
    			",flags=" + objectFlags +
    			"}";
    }
    
    /**
     * Fetches only the access control part of this object, parses it into a DOM and loads the
     * mi/acl node, together with the mi/in node, into a new ACL. An empty or null ID throws
     * UnsupportedOperationException, and a reply without an acl node gives an empty ACL.
     */
    WebAccessControlListImpl getACLFromNode() {
        WebAccessControlListImpl acl = new WebAccessControlListImpl( this.factory, this.securityObject );
        String ansestorsXML = null;

        // So far, if dssId is null, throw an exception
        if ( ( dssID == null ) || ( dssID.length() == 0 ) ) {
            // Log and throw unsupported operation exception
            final UnsupportedOperationException usoe = new UnsupportedOperationException( "Cannot get the security of an object not originating from metadata." );
            Log.logger.logp( Level.SEVERE, CLASSNAME, "getACLFromNode", "EXCEPTION", usoe );
            throw usoe;
        }

        IDSSXMLObjectServer iserver = WebUtils.getObjectServer();
        try {
            ansestorsXML = iserver.FindObject( this.factory.getIServerSession().getSessionID(),
                    dssID, type, 64 /* We only need ACL */, 0, 1, 0 );
        }
        catch ( MSTRWebAPIException e ) {
            throw new UnsupportedOperationException(
                    "Could not retrieve security information from Intelligence Server: " + e.getMessage() );
        }
        catch ( WebObjectsException e ) {
            UnsupportedOperationException usoe = new UnsupportedOperationException( "Could not retrieve security information from Intelligence Server: " + e.getMessage() );
            Log.logger.logp( Level.SEVERE, CLASSNAME, "getACLFromNode", "EXCEPTION", usoe );
            throw usoe;
        }

        Document document = null;
        try {
            document = getDomSupport().parse( ansestorsXML );
        }
        catch ( XMLSupportException e ) {
            UnsupportedOperationException usoe = new UnsupportedOperationException( "Could not process security XML." );
            Log.logger.logp( Level.SEVERE, CLASSNAME, "getACLFromNode", "EXCEPTION", usoe );
            throw usoe;
        }

        // try and find the acl node
        //
        Node aclNode = getDomSupport().getDescendent( document, "/mi/acl" );
        // The in node may be absent, in which case null is passed to loadFromACLNode.
        Node inheritNode = getDomSupport().getDescendent( document, "/mi/in" );

        // if it isn't there, don't bother with the rest
        //
        if ( aclNode == null ) {
            return acl;
        }

        // Load acl with the loadFromACLNode() method
        //
        acl.loadFromACLNode( getDomSupport(), aclNode, inheritNode );

        // return ACL
        //
        return acl;
    }

    void setACL( WebAccessControlList acl ) {
        // Goes through getSecurity, so the version check applies and the security object is
        // created if needed; the given list is handed to the existing list's copy method instead
        // of replacing it.
        WebAccessControlListImpl wacl = (WebAccessControlListImpl) getSecurity().getACL();
        wacl.copy( acl, true );
    }

    public void setAbbreviation(String abbreviation) {
        // Null becomes an empty string, and object-info is marked dirty on every call.
        this.abbreviation = abbreviation!=null? abbreviation: "";
        setOIDirty(true);
    }


    public WebObjectsFactory getFactory() {
        return factory;
    }

    void clearIdMap() {
        getXMLBuilder().clearIdMap();
    }

    private void initWsInfos() {
        // Identity check against the shared empty list; once swapped, the ArrayList is kept for
        // the object's lifetime.
        if ( workingSetInfos == Collections.EMPTY_LIST) {
            workingSetInfos = new ArrayList();
        }
    }
    
    /**
     * this method checks the user privileges needed for a feature
     * @throws WebObjectsException
     */
    protected boolean checkPrivilege(final String feature)
            throws WebObjectsException {
        // Features not listed here need no privilege and give true. Copying needs the object
        // source's create privilege for this type and user privilege 28; move, delete and update
        // need privilege 28; shortcuts need 132.
        boolean iFlag = true;

        if ( "object-copy".equals( feature ) ) {
            iFlag = ( (WebObjectSourceImpl) factory.getObjectSource() ).checkCreatePrivilege( type ) 
            	&& factory.checkUserPrivilege( 28 );
        }

        // For Move just look at the user privileges
        else if ( "object-move".equals( feature ) ) {
            iFlag = factory.checkUserPrivilege( 28 );
        }
        // Check for the privileges to Delete the docs and folders
        else if ( "object-delete".equals( feature ) ) {
        	iFlag = factory.checkUserPrivilege( 28 );
        }
        else if ( "object-create-shortcut".equals( feature ) ) {
        	iFlag = factory.checkUserPrivilege( 132 );
        }
        else if ( "object-update".equals( feature ) ) {
        	iFlag = factory.checkUserPrivilege( 28 );
        }
        return iFlag;
    }
    
    /**
     * this method checks the access rights needed for a feature
     */
    protected boolean checkAccessRights(final String feature) {
        // Each listed feature maps to one access bit; unlisted features give false. Move and
        // update share bit 8.
        boolean iFlag = false;

        if ( "object-copy".equals( feature ) ) {
            iFlag = checkAccessFlags( 4 );
        }
        // Check for the access rights to move the docs and folders
        else if ( "object-move".equals( feature ) ) {
            iFlag = checkAccessFlags( 8 );
        }
        else if ( "object-create-shortcut".equals( feature ) ) {
            iFlag = checkAccessFlags( 64 );
        }
        // Check for the access rights to Delete the docs and folders
        else if ( "object-delete".equals( feature ) ) {
            iFlag = checkAccessFlags( 16 );
        }

        else if ( "object-browse".equals( feature ) ) {
            iFlag = checkAccessFlags( 1 );
        }

        // Check for the access rights to update the objects
        else if ( "object-update".equals( feature ) ) {
            iFlag = checkAccessFlags( 8 );
        }

        return iFlag;
    }
    
    /**
     * this method checks for access rights in the granted access flags
     */
    protected boolean checkAccessFlags(final int accessFlags) {

        // True when any requested bit is granted: with accessGranted 13 (binary 1101), asking for
        // 4 gives 13 & 4 = 4, true, while asking for 2 gives 0, false.
        return ( ( this.getAccessGranted() & accessFlags ) > 0 );
    }
    
    
    /**
     * These Internally accessors give package helpers direct field access without the dirty
     * marking or null handling of the public setters.
     */
    boolean getDisplayUnitHighlightedInternally() {
        return displayUnitHighlighted;
    }
    
    void setDisplayUnitHighlightedInternally(boolean highlight) {
        this.displayUnitHighlighted = highlight;
    }

    boolean getDisplayUnitSelectedInternally() {
        return displayUnitSelected;
    }
    
    void setDisplayUnitSelectedInternally(boolean selected) {
        this.displayUnitSelected = selected;
    }
    
    int getFlagsInternally() {
        return objectFlags;
    }
    
    void setFlagsInternally(int flags) {
        this.objectFlags = flags;
    }

    SimpleListImpl getAncestorListInternally() {
        return this.ancestorList;
    }
    
    void setAncestorListInternally(SimpleListImpl ancestors) {
        this.ancestorList = ancestors;
    }
    
    WebObjectSecurityImpl getSecurityInternally() {
        return this.securityObject;
    }
    
    void setSecurityInternally(WebObjectSecurityImpl s) {
        this.securityObject = s;
    }
    
    void setStateInternally(int state) {
        this.state = state;
    }
    
    String getOwnerNameInternally() {
        return this.ownerName;
    }

    void setOwnerNameInternally(String ownerName) {
        this.ownerName = ownerName;
    }
    
    String getOwnerDIDInternally() {
        return this.ownerDID;
    }

    void setOwnerDIDInternally(String ownerDID) {
        this.ownerDID = ownerDID;
    }

    /**
     * idAttr is declared further down, next to the prompt fields.
     */
    String getIdAttrInternally() {
        return this.idAttr;
    }
 
    void setIDAttrInternally(String idAttr) {
        this.idAttr = idAttr;
    }
    
    int getTypeInternally() {
        return this.type;
    }

    void setTypeInternally(int t) {
        this.type = t;
    }
    
    String getDssIDInternally() {
        return this.dssID;
    }
    
    void setDssIDInternally(String dssID) {
        this.dssID = dssID;
    }
    
    String getAbbrevInternally() {
        return this.abbreviation;
    }
    
    String getDescInternally() {
        return this.description;
    }
   
    void setDescInternally(String desc) {
        this.description = desc;
    }
    
    String getNameInternally() {
        return this.name;
    }
   
    void setNameInternally(String name) {
        // Each newline becomes an HTML line break, so "Q1\nSales" is stored as "Q1<br>Sales"; null
        // stays null.
        this.name = name;
        if(this.name!=null)
            this.name = this.name.replace("\n", "<br>");
    }
    
    void setOtherNameTransCountInternally(int trans) {
        this.otherNameTrans = trans;
    }
    
    String getDisplayNameInternally() {
        return this.displayName;
    }
   
    void setDisplayNameInternally(String name) {
        this.displayName = name;
    }
    
    String getCreationTimeInternally() {
        return this.creationTime;
    }
    
    void setCreationTimeInternally(String time) {
        this.creationTime = time;
    }
    
    String getModificationTimeInternally() {
        return this.modificationTime;
    }
    
    void setModificationTimeInternally(String time) {
        this.modificationTime = time;
    }
    
    int getSubTypeInternally() {
        return this.subType;
    }
    
    void setSubTypeInternally(int subtype) {
        this.subType = subtype;
    }
    
    int getAccessGrantedInternally() {
        return this.accessGranted;
    }
    
    void setAccessGrantedInternall(int access) {
        this.accessGranted = access;
    }
    
    boolean getHiddenInternally() {
        return this.hidden;
    }
    
    void setHiddenInternally(boolean bHidden) {
        this.hidden = bHidden;
    }
    
    WebPropertyGroup getPropertySetsInternally() {
        return this.propertySets;
    }
    
    void setPropertySetsInternally(WebPropertyGroup psg) {
        this.propertySets = psg;
    }
    
    void setAbbreviationInternally(String abbrev) {
        this.abbreviation = abbrev;
    }
    
    // embedded objects (state bit 0x8000) are not populatable
    boolean isPopulatable() {
        // All three must hold: not new, populatable flag set and embedded bit clear. For state
        // 0x8001 the AND gives 0x8000, which is nonzero, so the object is not populatable.
        return !isNew() && populatable && (state & 0x8000) == 0;
    }
    
    void setPopulatable(boolean b) {
        this.populatable = b;
    }
    
    boolean isFullyPopulated() {
        return this.fullyPopulated;
    }
    
    void setFullyPopulated(boolean b) {
        this.fullyPopulated = b;
    }
    
    void setPopulated(boolean flag) {
        this.populated = flag;
    }
    
    /**
     * Self-only reads of the raw fields; isBodyDirty is the protected, overridable form that
     * isDirty calls.
     */
    boolean isSelfBodyDirty() {
        return this.bodyDirty;
    }
    
    void setBodyDirty(boolean bBodyDirty) {
        this.bodyDirty = bBodyDirty;
    }
    
    boolean isSelfWebStateDirty()
    {
    	return webStateDirty;
    }

    void setWebStateDirty(boolean isDirty) {
        webStateDirty = isDirty;
    }
    
    // return the only flag that is OI DIRTY only
    boolean isSelfOIDirty() {
        return oiDirty;
    }
    
    void setOIDirty(boolean bOIDirty) {
        this.oiDirty = bOIDirty;
    }
    
    /**
     * Combines object-info changes, including a modified security object, with body changes;
     * web-state changes alone do not count.
     */
    public boolean isDirty() {
        return isOiDirty() || isBodyDirty();
    }
    
    // Internal API to set the dirty flags to be false
    void resetIsDirty() {
        // Leaves the security object's modified state alone, so isOiDirty can still be true
        // afterwards.
        this.oiDirty = false;
        this.bodyDirty = false;
    }
    
    public boolean isNew() {
        return this.isNew;
    }
    
    void setIsNew(boolean b) {
        this.isNew = b;
    }
    
    /**
     * Also clears isNew, so the object becomes populatable again if its populatable flag is set
     * and it is not embedded.
     */
    void markAsUnmodified() {
        setOIDirty(false);
        setBodyDirty(false);
        setIsNew(false);
    }
    
    /**
     * Wider than isDirty: a web-state change alone also counts.
     */
    boolean isWebStateDirty() {
        return this.isDirty() || webStateDirty;
    }
    
    /**
     * Ignores object-info changes; only body or web-state changes mark the object stale.
     */
    boolean internalIsStale() {
        return bodyDirty || webStateDirty;
    }
    
    protected boolean isBodyDirty() {
        return this.bodyDirty;
    }
    
    boolean isOiDirty() {
        // The object-info part is dirty when the own flag is set or an existing security object
        // reports a modification.
        return oiDirty || (getSecurityInternally() != null && getSecurityInternally().isModified());
    }
    
    
    /**
     * The SAX, DOM, display XML and XML builder handlers are created lazily
     * through the create methods, which subclasses can override.
     */
    WebOISAXParser getSAXParser() {
        // After unCache(true) clears the field, the next call creates a fresh parser.
        if ( saxParser == null ) {
            saxParser = createSAXParser();
        }

        return saxParser;
    }

    WebOIDOMHandler getDOMHandler() {
        if ( domHandler == null ) {
            domHandler = createDOMHandler();
        }

        return domHandler;
    }

    WebOIDisplayXMLHandler getDisplayXMLHandler() {
        if ( dispHandler == null ) {
            dispHandler = createDisplayXMLHandler();
        }

        return dispHandler;
    }

    WebOIXMLBuilder getXMLBuilder() {
        if ( xmlBuilder == null ) {
            xmlBuilder = createXMLBuilder();
        }

        return xmlBuilder;
    }

    /**
     * Overridden in override classes
     */
    protected WebOISAXParser createSAXParser() {
        // Each default handler is given this object; subclasses override these methods to supply
        // their own handler types.
        return new WebOISAXParser( this );
    }

    protected WebOIDOMHandler createDOMHandler() {
        return new WebOIDOMHandler( this );
    }

    protected WebOIDisplayXMLHandler createDisplayXMLHandler() {
        return new WebOIDisplayXMLHandler( this );
    }

    protected WebOIXMLBuilder createXMLBuilder() {
        return new WebOIXMLBuilder( this );
    }

    /**
     * Created on the first getPromptInstances call or replaced by newPromptInstancesImpl;
     * getPromptInstancesImpl returns null before either happens.
     */
    private WebPromptInstancesImpl promptInstances;

    public WebPromptInstances getPromptInstances() {
        if ( promptInstances == null ) {
            promptInstances = new WebPromptInstancesImpl( this.factory, this, true );
        }

        return promptInstances;
    }

    WebPromptInstancesImpl getPromptInstancesImpl() {
        return promptInstances;
    }

    /**
     * Discards any existing instances and returns the new one.
     */
    WebPromptInstancesImpl newPromptInstancesImpl() {
        promptInstances = new WebPromptInstancesImpl( this.factory, this, true );
        return promptInstances;
    }

    /**
     * Read and written only through the Internally accessors above.
     */
    String idAttr;

    boolean isSaveAs = false;

    void setSaveAs( boolean isSaveAs ) {
        this.isSaveAs = isSaveAs;
    }

    boolean _excludeDssId = false;

    boolean excludeDssId() {
        return _excludeDssId;
    }

    void setExcludeDssId( boolean b ) {
        _excludeDssId = b;
    }

    void clearPromptInstances() {
        // Empties the list in place and keeps the instances object, so existing references see the
        // empty list.
        if ( promptInstances != null ) {
            promptInstances.piList.clear();
        }
    }

    public boolean isEmbedded() {
        // State 0x8004 ANDed with 0x8000 is nonzero, so it is embedded; 0x0004 is not.
        return ( ( state & 0x8000 ) != 0 );
    }

    void setContainerObj( WebObjectInfo info ) {
        if ( info != null ) {
            // A non-null container embeds only new objects, setting the state bit and recording
            // the container's ID and type; for a persisted object it changes nothing.
            if ( isNew() ) {
                // mark the new object as embedded in its container
                state = state | 0x8000;
                cont_did = info.getID();
                cont_tp = String.valueOf( info.getType() );
            }
        }
        else {
            // A null container clears the bit and both container fields for any object; state
            // 0x8004 becomes 0x0004.
            state = state & ( ~0x8000 );
            cont_did = null;
            cont_tp = null;
        }
    }

    /**
     * Empty hook in this class, like preSave below.
     */
    void postSave() throws WebObjectsException {
    }

    // for dependents to set their container on
    void setContainerDid( String did ) {
        cont_did = did;
    }

    void setContainType( String ot ) {
        cont_tp = ot;
    }

    public String getContainerType() {
        return cont_tp;
    }

    public String getContainerDid() {
        return cont_did;
    }

    public void setDataSources( String sources ) {
        // Stored here and forwarded only if getObjectSpaceProvider has already built the provider;
        // otherwise the provider picks the value up when it is created.
        this.dataSourcesXML = sources;
        if (this.provider != null) {
            provider.setDataSourcesXML(sources);
        }
    }

    public String getDataSources() {
        return this.dataSourcesXML;
    }
    
    void setViewMediaInternally( int vm ) {
    	// Replaces any settings with a new object for the given media value.
    	this.viewMediaSettings = new WebViewMediaSettingsImpl(this, vm );
    }
    
    public WebViewMediaSettings getViewMediaSettings() {
    	// Creates default settings with media value 0 on first access when none were set or
    	// copied.
    	if (this.viewMediaSettings == null ) {
    		this.viewMediaSettings = new WebViewMediaSettingsImpl(this, 0 );
    	}
        return this.viewMediaSettings;
    }

    boolean isManaged() {
        return this.isManaged;
    }

    /**
     * Writes the same field as setIsManagedInternally and marks nothing dirty.
     */
    void setIsManaged( boolean tf ) {
        this.isManaged = tf;
    }

    void setIsManagedInternally( boolean tf ) {
        this.isManaged = tf;
    }

    String getRelativeId() {
        return this.relative_did;
    }

    void setRelativeIdInternally( String id ) {
        this.relative_did = id;
    }
    
    void preSave() throws WebObjectsException {
    }

    /**
     * Gets the Icon Path of this item.
     * 
     * @return the relative path to the icon image used to represent this item.
     */
    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath( String iconPath ) {
        // Null is stored as an empty string and object-info is marked dirty; setIconPathInternally
        // stores the value as given and marks nothing.
        this.setIconPathInternally( iconPath != null ? iconPath : "" );
        setOIDirty( true );
    }

    void setIconPathInternally( String iconPath ) {
        this.iconPath = iconPath;
    }

    public int getVisualizationViewMode() {
        // Derived from the abbreviation on every call, so changing the abbreviation changes the
        // view mode.
        return Visualization.resolveVisualizationViewModeFromAbbreviation( getAbbreviation() );
    }

    /**
     * Empty in this class.
     */
    String getEmptyXMLBody() {
        return "";
    }
    
    public int getPropertyFlags() {
        return propertyFlags;
    }

    public void setPropertyFlags( int propertyFlags ) {
        // Takes effect on the next populate, which sends the value to FindObject.
        this.propertyFlags = propertyFlags;
    }
    
    @Override
    public void setExtendedType(int type) {
        // Held only here; nothing else in this class reads it.
        this.extendedType = type;
    }
    
    @Override
    public int getExtendedType() {
        return this.extendedType;
    }
}
