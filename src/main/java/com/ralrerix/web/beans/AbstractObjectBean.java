package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSearch;

abstract class AbstractObjectBean extends AbstractWebBean implements ObjectBean {
	/**
	 * Bit values for _changeBy, telling update() how the object was identified; setStaleAndClean
	 * stores a single value rather than or-ing them together.
	 */
	protected static final int CHANGE_BY_RESERVED           = 0x0000;
	protected static final int CHANGE_BY_NAME               = 0x0001;
	protected static final int CHANGE_BY_ID                 = 0x0002;
	protected static final int CHANGE_BY_SYS_FOLDER         = 0x0004;
	protected static final int CHANGE_BY_MESSAGE_ID         = 0x0008;
	protected static final int CHANGE_BY_STATE_ID           = 0x0010;
	protected static final int CHANGE_BY_REPORT_INSTANCE    = 0x0020;
	protected static final int CHANGE_BY_SEARCHING          = 0x0040;
	protected static final int CHANGE_BY_DOCUMENT_INSTANCE  = 0x0080;
	protected static final int CHANGE_BY_TEMPLATE           = 0x0100;
	protected static final int CHANGE_BY_FILTER             = 0x0200;
	protected static final int CHANGE_BY_NEW                = 0x0400;
	protected static final int CHANGE_BY_ATTRIBUTE_ID       = 0x0800;
	protected static final int CHANGE_BY_SOURCE             = 0x1000;
	protected static final int CHANGE_BY_RWDRILL            = 0x2000;
	protected static final int CHANGE_BY_DIMENSION          = 0x4000;
	protected static final int CHANGE_BY_RW_INSTANCE        = 0x0400;
	/**
	 * Short attribute keys used when the bean's state is saved and restored, as read in
	 * handleStateAttributes.
	 */
	protected static final String OBJECT_ID      = "did";
	protected static final String OBJECT_NAME    = "n";
	protected static final String OBJECT_TYPE    = "t";
	protected static final String BLOCK_BEGIN    = "bb";
	protected static final String BLOCK_COUNT    = "bc";
	protected static final String OBJECT_LEVEL   = "ol";
	protected static final String OBJECT_FLAGS   = "of";
	private static final String MESSAGEID    = "messageID";
	private static final int DEFAULT_BLOCK_BEGIN = 1;
	private static final int DEFAULT_BLOCK_COUNT = -1;
	private static final int DEFAULT_LEVEL       = 0;
	private static final int DEFAULT_FLAGS       = 268451911;
	protected String _objectID;
	protected String _objectName;
	protected int _objectType;
	protected WebObjectInfo _objectInfo;
	protected FolderBean _parentFolderBean;
	protected int _changeBy;
	protected int _blockBegin;
	protected int _blockCount;
	protected int _level;
	protected int _flags;

	private static final String CLASSNAME = "com.ralrerix.web.beans.AbstractObjectBean";

	/**
		Constructs a new AbstractObjectBean.

		<p>
		This constructor delegates to {@link
		AbstractObjectBean#AbstractObjectBean(boolean) AbstractObjectBean(boolean)}
		with a <code>true</code> argument.
	 */
	AbstractObjectBean() {

		this(true);

	}

	/**
		Constructs a new AbstractObjectBean.

		<p>
		This constructor delegates to the superclass constructor with the given
		boolean argument and then initializes the properties of this bean.
		
		@param camelCasedKeys a boolean specifying whether the attribute and
								element keys returned by this WebBean should be in
								camel-case
		 */
	AbstractObjectBean(boolean camelCasedKeys) {

		super(camelCasedKeys);
		init();
	}


	public String getObjectName() throws WebBeanException {

		String result = null;

		try {

			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.entering(CLASSNAME, "getObjectName");
			}

			// The cached name is reused unless it is missing or still holds a wildcard pattern
			// awaiting resolution; either case forces a lookup through getObjectInfo, which may
			// run update().
			if (_objectName == null || isSearchStringSet()) {

				WebObjectInfo objectInfo = getObjectInfo();

				if (objectInfo != null)
					_objectName = objectInfo.getName();
			}

			result = _objectName;
	
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.exiting(CLASSNAME, "getObjectName", result);
			}
		}

		return result;

	}

	private boolean isSearchStringSet(){

		// Only reached when _objectName is non-null, because the caller tests for null first. A
		// name containing '*' is a search pattern, so while the bean is stale it is replaced by
		// the real name of the matched object rather than returned as typed.
		return _objectName.indexOf('*') != -1 && isStale();
	}


	/**
		Assigns the <code>objectName</code> property associated with this
		AbstractObjectBean.
		
		<p>
		The setter method marks this bean stale, cleans the old data associated
		with this bean and then stores the <code>objectName</code> property.
		
		<p>
		The <code>objectType</code> property is unchanged; the
		<code>objectID</code> property is cleared.
		
		@param objectName the object name
	 */
	public void setObjectName(String objectName) {

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, "setObjectName", "Property value", new Object[] { objectName });
		}

		// Marks the bean stale and clears the ID, info and parent folder before storing the name,
		// so the name is what update() resolves from.
		setStaleAndClean(CHANGE_BY_NAME);

		_objectName = objectName;
	}


	public int getObjectType() {

		// The CHANGE_BY_RESERVED initial value is overwritten at once; only _objectType is
		// returned.
		int result = CHANGE_BY_RESERVED;

		result = _objectType;

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, "getObjectType", "Property value", String.valueOf(result));
		}

		return result;
	}
	public void setObjectType(int objectType) {

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, "setObjectType", "Property value", new Object[] { String.valueOf(objectType) });
		}

		_objectType = objectType;
	}


	public String getObjectID() throws WebBeanException {

		String result = null;

		try {

			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.entering(CLASSNAME, "getObjectID");
			}

			// The ID is looked up lazily; after setObjectName clears it, the first read triggers
			// getObjectInfo and, if the bean is stale, update().
			if (_objectID == null) {

				WebObjectInfo objectInfo = getObjectInfo();

				if (objectInfo != null)
					_objectID = objectInfo.getID();
			}

			result = _objectID;
	
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.exiting(CLASSNAME, "getObjectID", result);
			}
		}

		return result;

	}

	/**
		Assigns the <code>ObjectID</code> property associated with this
		AbstractObjectBean.
		
		<p>
		The setter method marks this bean stale, cleans the old data associated
		with this bean and then stores the <code>objectID</code> property.
		
		<p>
		The <code>objectType</code> property is unchanged; the
		<code>objectName</code> property is cleared.
		
		@param objectID the object ID
	 */
	public void setObjectID(String objectID) {

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, "setObjectID", "Property value", new Object[] { objectID });
		}

		// Only set the object ID if it is a valid string, and it
		// is different from the object ID previously set.
		if (objectID!= null && objectID.length() > 0 &&
			!objectID.equalsIgnoreCase(_objectID)) {
			setStaleAndClean(CHANGE_BY_ID);
			_objectID = objectID;
		}
	}


	public WebObjectInfo getObjectInfo() throws WebBeanException {

		WebObjectInfo result = null;

		try {

			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.entering(CLASSNAME, "getObjectInfo");
			}

			// update() is expected to refill _objectInfo and reset staleness; a null result means
			// no object was resolved.
			if (isStale())
				update();

			result = _objectInfo;
	
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.exiting(CLASSNAME, "getObjectInfo", result);
			}
		}

		return result;

	}

	/*
		Sets the <code>objectInfo</code> property for the AbstractObjectBean.
		
		<p>
		The setter method calls {@link #clean clean} to clean the old data
		associated with this bean and then stores the <code>objectInfo</code>
		property along with its ID, name and type.
		
		@param objectInfo the object information
	*/
	public void setObjectInfo(WebObjectInfo objectInfo) {

		// clean() must run first, since it nulls the very fields assigned below, including the
		// parent folder bean that may belong to a previous object. The bean's stale flag is not
		// changed here.
		clean();
		_objectInfo = objectInfo;
		_objectID = objectInfo.getID();
		_objectName = objectInfo.getName();
		_objectType = objectInfo.getType();
	}


	WebObjectSource getObjectSource() {

		return getWebObjectsFactory().getObjectSource();

	}


	public String getParentID() throws WebBeanException {

		String result = null;

		try {

			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.entering(CLASSNAME, "getParentID");
			}

			// A parent folder bean already built by getParentFolderBean takes precedence over the
			// object info.
			if (_parentFolderBean != null) {

				result = _parentFolderBean.getObjectID();

			} else {

				WebObjectInfo objectInfo = getObjectInfo();

				if (objectInfo != null) {
					
					// Must precede getParent(), which depends on the flag being present on the
					// populated info.
					ensureAnscestorsFlag(objectInfo);
					WebFolder folder = objectInfo.getParent();

					if (folder != null)
						result = folder.getID();
				}
			}
	
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.exiting(CLASSNAME, "getParentID", result);
			}
		}

		return result;

	}

	/*
		Ensures the ancestors flag is set on the object info, repopulating
		the object info when the flag was missing.
	*/
	private void ensureAnscestorsFlag(WebObjectInfo objectInfo)throws WebBeanException
	{
		if(objectInfo==null) 
			return; 

		try{
			
			// The parent folder is read from the object info only after this bit is set on it;
			// when it is absent the bit is added and the info is repopulated once, and later calls
			// skip the repopulation.
			if( (objectInfo.getFlags() & 0x10000000) == 0)
			{
				objectInfo.setFlags(objectInfo.getFlags()|0x10000000);
				objectInfo.populate();
			}
		}
		catch(WebObjectsException e){
			
			throw new WebBeanException(e);
		}

	}


	/**
		Updates the object information associated with this bean.
		
		@throws WebBeanException if an error occurred during the update.
	 */
	protected abstract void update() throws WebBeanException ;


	protected WebObjectInfo searchObject(String searchString, int objectType) throws WebObjectsException
	{
		return searchObject(searchString, objectType, true);
	}

	protected WebObjectInfo searchObject(String searchString, int objectType, boolean populated)
			throws WebObjectsException {

		WebSearch search = getObjectSource().getNewSearchObject();

		// Only the first match is used below, so a single result is requested.
		search.setBlockCount(1);
		
		search.setSearchFlags(265);

		search.setNamePattern(searchString);

		// The search uses the bean's current flags, the same ones applied to the object source for
		// direct lookups.
		search.setFlags(_flags);

		search.types().add(objectType);

		search.setAsync(false);

		search.submit();

		WebFolder results = search.getResults();

		WebObjectInfo result = null;

		// Take the first search result, if any.
		if (results.size() > 0) {
			result = results.get(0);
			if (populated) {
				result.populate();
			}
		}

		return result;

	}


	protected WebObjectInfo findObject(String objectID, int objectType) throws WebObjectsException
	{
		return findObject(objectID, objectType, true);
	}


	protected WebObjectInfo findObject(String objectID, int objectType, boolean populated)
		throws WebObjectsException
	{
		WebObjectSource objectSource = getObjectSource();
		WebObjectInfo object = null;

		// Serialize access to the shared object source while the local
		// settings are applied and the object is fetched.
		synchronized (objectSource) {		
			applyLocalSettings(objectSource);
	
			// Ignore any exception as we are encountering an invalid
			// messageID or we do not have a messageID at all.
			try {
	
				objectSource.setMessageID(getBeanContext().getRequestKeys().getValue(MESSAGEID));
	
			} catch (Exception dontCare) {
			}
	
			object = objectSource.getObject(objectID, objectType, populated);
		}

		return object;
	}


	protected WebObjectInfo findObject(String objectID, int objectType, int subType, boolean populated)
		throws IllegalArgumentException, WebObjectsException
	{
		WebObjectSource objectSource = getObjectSource();
		WebObjectInfo object = null;	
		
		// Serialize access to the shared object source while the local
		// settings are applied and the object is fetched.
		synchronized (objectSource) {
            
			applyLocalSettings(objectSource);
		
			object = objectSource.getObject(objectID, objectType, subType, populated);
		}

		return object;
	}


	protected WebObjectInfo newObject(int objectType) {

		WebObjectInfo object = null;
		WebObjectSource objectSource = getObjectSource();
		// Serialize access to the shared object source while the local
		// settings are applied and the object is created.
		synchronized (objectSource) {
			applyLocalSettings(objectSource);
			object = objectSource.getNewObject(objectType);
		}

		return object;
	}


	protected int getChangeBy() {

		return _changeBy;

	}

	protected void setChangeBy(int changeBy) {

		_changeBy = changeBy;

	}


	public FolderBean getParentFolderBean(String nodeName) throws WebBeanException
	{
		return getParentFolderBean( nodeName, true );
	}

	public FolderBean getParentFolderBean(String nodeName, boolean populated) throws WebBeanException {

		try {

			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.entering(CLASSNAME, "getParentFolderBean", new Object[] { nodeName });
			}

			// An existing parent bean is reused and only renamed; the populated argument has no
			// effect in that case.
			if (_parentFolderBean != null) {

				_parentFolderBean.setName(nodeName);

			} else {

				WebObjectInfo objectInfo = getObjectInfo();

				if (objectInfo != null) {

					try {
						
						ensureAnscestorsFlag(objectInfo);
						WebFolder folder = objectInfo.getParent();

						if (folder != null) {

							// With populated false the folder bean is built without loading the
							// folder's contents.
							if( populated )
							{
								folder.populate();
							}
							_parentFolderBean = new FolderBeanImpl(folder);
							// The new folder bean shares this bean's session so its own lookups
							// run in the same session.
							_parentFolderBean.setSessionInfo(getSessionInfo());
							_parentFolderBean.setName(nodeName);

						}

					} catch (WebObjectsException we) {

						throw new WebBeanException(we);

					}
				}
			}

			return _parentFolderBean;
	
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.exiting(CLASSNAME, "getParentFolderBean", _parentFolderBean);
			}
		}
	}



	protected void reset() {

		super.reset();
		// init() runs after the superclass reset so the object properties return to their defaults
		// even if the superclass touches them.
		init();
	}


	private void init() {
        
		_objectID = null;
		_objectName = null;
		_objectType = 0;
		_changeBy = CHANGE_BY_RESERVED;
		_objectInfo = null;
		_parentFolderBean = null;
		// Block begin 1 with count -1 are the defaults applied to the object source for every
		// lookup until changed.
		_blockBegin = DEFAULT_BLOCK_BEGIN;
		_blockCount = DEFAULT_BLOCK_COUNT;
		setDefaultFlags();
		_level = DEFAULT_LEVEL;
	}

	/**
	 * Package-visible so subclasses in this package can restore the default flags without a full
	 * reset.
	 */
	void setDefaultFlags() {
		_flags = DEFAULT_FLAGS;
	}

	/**
		Cleans the object ID, object name, object info and parent folder bean of
		this AbstractObjectBean to ensure that any reference to them will trigger
		an update.
	 */
	protected void clean() {

			_objectID = null;
			_objectName = null;
			_objectInfo = null;
			_parentFolderBean = null;
	}

	/**
		Cleans all of the properties in this AbstractBean and sets it stale for
		certain requested <code>changeBy</code> operation.
	
		@param change the changeBy operation: name, id or sysFolder
	 */
	void setStaleAndClean(int change) {

		// The change kind is recorded before clearing so update() can tell which property (name,
		// ID, and so on) identifies the object to load.
		_changeBy = change;

		setStale(true);
		// Clearing after marking stale means the next getter finds null fields and a stale bean,
		// and so reloads.
		clean();

	}

	
	public int getFlags()
	{
		int result = CHANGE_BY_RESERVED;

		result = _flags;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFlags", "Property value", String.valueOf(result));
		}

		return result;
	}

	

	public void setFlags(int flags)
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setFlags", "Property value", new Object[] { String.valueOf(flags)});
		}

		_flags = flags;
		
		// Flags, block range and level change what lookups return, so the cached state is cleared
		// whenever one of them is set.
		clearStateCache(1);
	}

	

	public int getBlockBegin()
	{
		int result = CHANGE_BY_RESERVED;

		result = _blockBegin;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBlockBegin", "Property value", String.valueOf(result));
		}

		return result;
	}


	public void setBlockBegin(int blockBegin)
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setBlockBegin", "Property value", new Object[] { String.valueOf(blockBegin)});
		}

		_blockBegin = blockBegin;

		clearStateCache(1);
	}


	public int getBlockCount()
	{
		int result = CHANGE_BY_RESERVED;

		result = _blockCount;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBlockCount", "Property value", String.valueOf(result));
		}

		return result;
	}

	public void setBlockCount(int blockCount)
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setBlockCount", "Property value", new Object[] { String.valueOf(blockCount)});
		}
		_blockCount = blockCount;
		clearStateCache(1);
	}

	public int getLevel()
	{
		int result = CHANGE_BY_RESERVED;

		result = _level;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getLevel", "Property value", String.valueOf(result));
		}

		return result;
	}

	public void setLevel(int level)
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setLevel", "Property value", new Object[] { String.valueOf(level)});
		}
		_level = level;
		clearStateCache(1);
	}


	/**
		Applies the settings that are local to this AbstractObjectBean to the
		given <code>source</code>.
		
		@param source the object source to configure
	 */
	void applyLocalSettings(WebObjectSource source) {

		// These four values are copied onto the shared source; callers must hold the source's lock
		// so no other bean's settings interleave.
		source.setBlockBegin(_blockBegin);
		source.setBlockCount(_blockCount);
		source.setFlags(_flags);
		source.setLevel(_level);

	}

	protected void handleStateAttributes(AttributesXt attributes)
		throws IllegalArgumentException, SAXSupportException
	{
		// Both the ID and the name are read from the state attributes; a non-empty ID wins, so the
		// name sets the change kind only when no ID was present.
		checkHowMuchState(attributes);

		_objectID = attributes.getValue(OBJECT_ID);
		if( StringUtils.isNotEmpty(_objectID)){
			setChangeBy(CHANGE_BY_ID);
		}
		_objectName = attributes.getValue(OBJECT_NAME);
		// A change kind of CHANGE_BY_ID set earlier on this bean also suppresses the name, even if
		// the ID attribute here was empty.
		if (getChangeBy() != CHANGE_BY_ID && StringUtils.isNotEmpty(_objectName)){
			setChangeBy(CHANGE_BY_NAME);
		}
	}
	
	/**
		Returns the display text of this AbstractObjectBean.
		
		<p>
		Since an AbstractObjectBean has a name, this method simply calls
		{@link #getObjectName getObjectName}.
		
		@return the display text of this AbstractObjectBean
		
		@throws WebBeanException if an error occurred while trying to retrieve this
		                           AbstractObjectBean's name.
	 */
	public String getDisplayName() throws WebBeanException {

		return getObjectName();

	}
}
