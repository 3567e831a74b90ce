package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.EnumWebPersistableState;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebBrowseHierarchyItem;
import com.ralrerix.web.objects.WebBrowsePath;
import com.ralrerix.web.objects.WebDimension;
import com.ralrerix.web.objects.WebDimensionAttribute;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.webapi.EnumDSSXMLAttributeLockType;
import com.ralrerix.webapi.EnumDSSXMLObjectFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

class DataExplorerBeanImpl extends AbstractObjectBean implements DataExplorerBean,
                                                                        WebBrowsePath.WebBrowsePathObserver
{
	private static final String CLASSNAME = DataExplorerBeanImpl.class.getName();

	private static final String SEARCH_PATTERN = "sp";
	private static final String BROWSE_PATH_STATE = "bps";
	private static final String BROWSE_PATH = "bp";
	private static final String MATCH_CASE = "mc";

	/**
	 * The search pattern value used to populate the list of elements.
	 */
	private String _searchPattern;

	/**
	 * The web object API represents current state.
	 */
	private WebBrowsePath _browsePath;

	private String _browsePathState;

	private String _dataSources;

	/**
	 * The current set of elements data we collected earlier.
	 */
	private WebDisplayUnits _cachedChildren;

	/**
	 * Should the search operation be case sensitive?
	 */
	private boolean _matchCase;

	static final int DISPLAY_MODE_ATTRIBUTES = 1;
	static final int DISPLAY_MODE_ELEMENTS = 2;

	/**
	 * the bean is either at the root level or a dimension is selected
	 */
	static final int DISPLAY_MODE_DIMENSION = 3;

	static final int DISPLAY_MODE_ATTRIBUTE_FILTERS = 4;

	/**
	 * The constructor should not do any extra work.
	 */
	DataExplorerBeanImpl()
	{
		// dimension object type
		_objectType = EnumDSSXMLObjectTypes.DssXmlTypeDimension;
	}

	public WebBrowseHierarchyItem setAttributeID(String attributeID)
			throws IllegalArgumentException
	{
		WebBrowseHierarchyItem result = getBrowsePath().browseToHierarchyItem(attributeID);

		return result;
	}

	public String getAttributeID()
	{
		String result = null;
		WebBrowseHierarchyItem last = getLast();

		if (last != null)
		{
			result = last.getID();
		}

		return result;
	}

	private WebBrowseHierarchyItem getLast()
	{
		WebBrowseHierarchyItem result = null;

		if (_browsePath != null || _browsePathState != null)
		{
			result = getLast(getBrowsePath());
		}

		return result;
	}

	/**
	 * @param browsePath
	 * @return the last hierarchy item of the path, or null if the path is empty
	 */
	private static WebBrowseHierarchyItem getLast(WebBrowsePath browsePath)
	{
		WebBrowseHierarchyItem result = null;
		List list = browsePath.getBrowseHierarchyItems();
		if (!list.isEmpty())
		{

			result = (WebBrowseHierarchyItem) list.get(list.size() - 1);
		}
		return result;
	}

	/**
	 * @return the display mode based on the attribute and it's list of elements
	 * @throws WebBeanException
	 */
	private int getDisplayMode() throws WebBeanException
	{
		// Mode rules: no attribute selected gives dimension mode; selected elements on the last
		// item give attributes mode (drill targets); no selection with filters but none chosen
		// gives attribute filters mode; otherwise elements mode.
		int result = DISPLAY_MODE_ELEMENTS;

		if (getAttributeID() == null)
		{
			result = DISPLAY_MODE_DIMENSION;
		}
		else if (!getBrowsePath().getBrowseHierarchyItems().isEmpty())
		{
			WebBrowseHierarchyItem last = getLast();
			if (last.getSelectedWebElements().isEmpty())
			{
				SimpleList filters = last.getFilters();
				final boolean emptyFilters = filters.isEmpty();

				if (emptyFilters || last.getFilter() != null)
				{
					result = DISPLAY_MODE_ELEMENTS;
				}
				else
				{
					result = DISPLAY_MODE_ATTRIBUTE_FILTERS;
				}
			}
			else
			{
				result = DISPLAY_MODE_ATTRIBUTES;
			}
		}
		return result;
	}

	public WebDisplayUnits elements() throws WebBeanException
	{
		try
		{
			if (isStale())
			{
				// Update the object based on the changeBy property
				update();
			}

			// Children are computed once and cached; every setter that affects the result clears
			// _cachedChildren so the next call recomputes.
			if (_cachedChildren == null)
			{
				switch (getDisplayMode())
				{
					case DISPLAY_MODE_ATTRIBUTES:
					{
						// Attributes mode is only reached when getLast() returned an item, and
						// that item is treated as a dimension attribute here.
						WebDimensionAttribute last = (WebDimensionAttribute) getLast();
						if (last != null)
						{
							_cachedChildren = last.getDrillableUnits();
						}
					}
						break;
					case DISPLAY_MODE_ELEMENTS:
					{
						WebElementSource elementSource = getElementSource();
						if (elementSource != null)
						{
							elementSource.setSearchPattern(_searchPattern);
							elementSource.setSearchMatchCase(_matchCase);
							if (_dataSources != null)
							{
								elementSource.setDataSources(_dataSources);
							}
							elementSource.setBlockBegin(getBlockBegin());
							// For lock type 3 the requested block size is capped by the
							// attribute's lock limit, e.g. block count 50 with limit 20 fetches 20
							// elements.
							elementSource.setBlockCount(getAdjustedBlockCount());
							elementSource.setBrowsePath(getBrowsePath());
							_cachedChildren = elementSource.getElements().getChildUnits();
						}
					}
						break;
					case DISPLAY_MODE_DIMENSION:
						// With no object ID there is nothing to list at the root, and the cached
						// children stay null.
						if (StringUtils.isNotEmpty(_objectID))
						{
							// dimension object type
							if (_objectInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension)
							{
								_cachedChildren = ((WebDimension) _objectInfo).getTopLevelAttributes();
							}
							else
							{
								_cachedChildren = _objectInfo.getChildUnits();
							}
						}
						break;
					case DISPLAY_MODE_ATTRIBUTE_FILTERS:
						_cachedChildren = getLast().getDiplayUnitFilters();
						break;
				}
			}
		}
		catch (WebObjectsException e)
		{
			throw new WebBeanException(e);
		}
		return _cachedChildren;
	}

	/**
	 * @return the block count, limited by the attribute's lock limit for lock type 3
	 */
	private int getAdjustedBlockCount()
	{
		int result = getBlockCount();

		WebDimensionAttribute last = (WebDimensionAttribute) getLast();
		// getLast() is dereferenced without a null check, so this is only called in elements mode
		// where an attribute is selected.
		if (last.getLockType() == EnumDSSXMLAttributeLockType.DssXmlLockLimit)
		{
			final int limit = last.getLockLimit();
			if (limit < result)
			{
				result = limit;
			}
		}
		return result;
	}

	protected void update() throws WebBeanException
	{
		updateDimension();

		if (StringUtils.isNotEmpty(_dataSources))
		{
			WebObjectsFactory factory = getWebObjectsFactory();
			factory.getElementSourceObject().setDataSources(_dataSources);
		}

		// Since we are done with the 'changeBy' property we reset it
		// as property does not really represent state at this point
		setChangeBy(CHANGE_BY_RESERVED);

		setStale(false);
	}

	/**
	 * @throws WebBeanException
	 */
	private void updateDimension() throws WebBeanException
	{
		try
		{
			switch (getChangeBy())
			{
				// changed by name
				case CHANGE_BY_NAME:
				{
					_objectInfo = searchObject(_objectName, _objectType);
				}
					break;
				// changed by ID
				case CHANGE_BY_ID:
				{
					_objectInfo = findObject(_objectID, _objectType);
					break;
				}
			}
		}
		catch (WebObjectsException e)
		{
			throw new WebBeanException(e);
		}

		// Data sources are applied to the object info after the lookup, so a lookup that replaced
		// _objectInfo still receives them.
		if (_dataSources != null)
		{
			_objectInfo.setDataSources(_dataSources);
		}
	}

	protected void doCollectData() throws WebBeanException
	{
		// Clear any previous error
		setErrorInfo(null);

		// Set XML status to loading
		setXMLStatus(2);

		// Collect the elements
		elements();

		// Set XML status to be FINAL letting callers know
		// that the bean is processing is completed
		setXMLStatus(3);
	}

	/**
	 * Cleans up the bean's local state.
	 */
	protected void clean()
	{
		// Only an ID or name change (1, 2) clears the inherited object state; a refresh keeps the
		// dimension and preserves the browse path as state.
		switch (_changeBy)
		{
			case CHANGE_BY_ID:
			case CHANGE_BY_NAME:
			{
				super.clean();
				cleanAttributeInformation(false);
				break;
			}
			// changed for refresh
			case 2048:
			{
				cleanAttributeInformation(true);
				break;
			}
		}
		_cachedChildren = null;
		_searchPattern = null;
	}

	/**
	 * @param saveBrowsePathState
	 */
	private void cleanAttributeInformation(boolean saveBrowsePathState)
	{
		// On refresh (2048) the live browse path is saved into its state string so getBrowsePath()
		// can rebuild it against the refreshed dimension; on an ID or name change the old path
		// belongs to another dimension and is dropped.
		if (saveBrowsePathState)
		{
			if (_browsePath != null)
			{
				_browsePathState = _browsePath.saveState(EnumWebPersistableState.MINIMAL_STATE_INFO);
			}
		}
		else
		{
			_browsePathState = null;
		}
		_browsePath = null;
	}

	public Document getDocument() throws WebBeanException
	{
		return null;
	}

	public int getType()
	{
		// data explorer bean type
		return EnumWebTransformableType.WEB_BEAN_DATA_EXPLORER;
	}

	public void setBlockBegin(int blockBegin)
	{

		// Setters only invalidate the cache and state cache when the value really changes, so
		// repeated identical calls do not force a reload.
		if (_blockBegin != blockBegin)
		{
			_blockBegin = blockBegin;
			_cachedChildren = null;
			clearStateCache(0);
		}
	}

	public void setBlockCount(int blockCount)
	{

		if (_blockCount != blockCount)
		{
			_blockCount = blockCount;
			_cachedChildren = null;
			clearStateCache(0);
		}
	}

	public void setSearchPattern(String searchPattern)
	{

		final boolean differentPattern = StringUtils.isNotEqual(searchPattern, _searchPattern);
		if (differentPattern)
		{
			_searchPattern = searchPattern;
			_cachedChildren = null;
			clearStateCache(0);
		}
	}

	public String getSearchPattern()
	{
		return _searchPattern;
	}

	public boolean getSearchMatchCase()
	{
		return _matchCase;
	}

	public void setSearchMatchCase(boolean matchCase)
	{

		if (_matchCase != matchCase)
		{
			_matchCase = matchCase;
			_cachedChildren = null;
			clearStateCache(0);
		}
	}

	protected WebEventHandler newDefaultEventHandler()
	{
		return new DataExplorerEventHandlerImpl();
	}

	/**
	 * @see DataExplorerBean#getBrowsePath()
	 */
	public WebBrowsePath getBrowsePath()
	{
		// The browse path is built lazily: created from the current dimension, then any saved
		// state is restored, and only afterwards configured, so the observer and element source
		// see the restored items.
		if (_browsePath == null)
		{
			_browsePath = createWebBrowsePath();

			if (StringUtils.isNotEmpty(_browsePathState))
			{
				_browsePath.restoreState(_browsePathState);
			}

			configureBrowsePath(_browsePath);
		}
		return _browsePath;
	}

	private void configureBrowsePath(WebBrowsePath browsePath)
	{
		_browsePath.addObserver(this);
		WebElementSource elementSource = getElementSource();
		if (elementSource != null)
		{
			elementSource.setBrowsePath(_browsePath);
		}
		_browsePath.setDimension((WebDimension) _objectInfo);
	}

	/**
	 * @return the element source of the last attribute in the browse path, or null
	 */
	private WebElementSource getElementSource()
	{
		WebElementSource result = null;
		WebBrowseHierarchyItem last = getLast();
		if (last != null)
		{
			final WebElementSource elementSource = last.getAttribute().getElementSource();
			result = elementSource;
		}
		return result;
	}

	public void setDataSources(String dataSources)
	{
		_dataSources = dataSources;
	}

	/**
	 * @see DataExplorerBean#set(WebBrowsePath)
	 */
	public void set(WebBrowsePath path)
	{
		// A pending saved state is turned into a live path first, so the selected elements of its
		// last item can be merged into the new path before it is replaced.
		if (_browsePath == null && _browsePathState != null)
		{
			getBrowsePath();
		}
		reconcileBrowsePath(path);
		// We no longer keep the old browse path
		_browsePathState = null;
	}

	/**
	 * @param path
	 */
	private void reconcileBrowsePath(WebBrowsePath path)
	{
		// Transfer the selected elements to the new path before assignment
		if (_browsePath != null)
		{
			WebBrowseHierarchyItem oldLast = getLast(_browsePath);
			if (oldLast != null)
			{
				// Only the last item's selected elements carry over; selections on earlier items
				// of the old path are not transferred.
				merge(path, oldLast.getSelectedWebElements());
			}
			_browsePath = path;
		}
		else
		{
			_browsePath = path;
		}
		configureBrowsePath(_browsePath);
	}

	/**
	 * @param path
	 * @param selectedWebElements
	 */
	private static void merge(WebBrowsePath path, Map selectedWebElements)
	{
		final Iterator iterator = selectedWebElements.values().iterator();
		while (iterator.hasNext())
		{
			WebElement element = (WebElement) iterator.next();
			path.addElement(element.getElementID(), element.getDisplayName(), element.getAttribute()
					.getID());
		}
	}

	/**
	 * @see DataExplorerBean#createWebBrowsePath()
	 */
	public WebBrowsePath createWebBrowsePath()
	{
		// The path is created from _objectInfo, so a pending ID or name change must be applied
		// first or the path would be bound to the previous dimension.
		if (isStale())
		{
			try
			{
				update();
				getObjectInfo();
			}
			catch (WebBeanException e)
			{
				// createWebBrowsePath cannot declare WebBeanException, so the failure is rethrown
				// unchecked.
				throw new MSTRUncheckedException(e);
			}
		}
		return getWebObjectsFactory().getElementSourceObject()
				.createBrowsePath((WebDimension) _objectInfo);
	}

	public void update(WebBrowsePath path)
	{
		_cachedChildren = null;
		_searchPattern = null;
	}

	/**
	 * Sets the Object ID (GUID).
	 * 
	 * @param objectID the ID of the new Dimension.
	 */
	public void setObjectID(String objectID)
	{
		if (Log.logger.isLoggable(Level.FINER))
		{
			Log.logger.logp(Level.FINER, CLASSNAME, "setObjectID", "Property value",
					new Object[]
					{ objectID });
		}

		if (objectID != null && objectID.length() > 0)
		{
			setStaleAndClean(CHANGE_BY_ID);
			_objectID = objectID;
		}
	}

	public boolean restoreState(String stateData)
	{
		// The live path and cached children are discarded before restoring so the path is rebuilt
		// from the restored state string.
		_browsePath = null;

		update(null);

		return super.restoreState(stateData);
	}

	/**
	 * Flat state is a fixed-order sequence: version, ID, name, type, level, flags, block count,
	 * block begin, search pattern, match case, browse path state. Save and restore share one
	 * method so the order stays identical; reordering or inserting a field breaks every state
	 * already persisted.
	 */
	protected void doFlatState(FlatStateSerializer serializer, int howMuchState,
			FlatStateTokenizer tokenizer)
	{
		// true means restoring
		final boolean restore = tokenizer != null;

		// Store/retrieve the version of persisted state
		if (restore)
		{
			// Only version 0 is written, so any other version means the state came from an
			// incompatible layout and is rejected rather than misread.
			int versionNumber = tokenizer.nextInt();
			if (versionNumber != 0)
			{
				throw new UnsupportedOperationException("Only minimal flat state is supported");
			}
		}
		else
		{
			serializer.addInt(0);
		}

		// Restore according to the tokenizer (para tokenizer is not null) or serialize each state
		// (each para is null) and its value
		if (restore)
		{
			_objectID = tokenizer.nextStr();
			if (_objectID != null && _objectID.length() > 0)
			{
				setChangeBy(CHANGE_BY_ID);
			}
		}
		else
		{
			serializer.addStr(_objectID);
		}

		// The name is stored double URL encoded
		if (restore)
		{
			_objectName = tokenizer.nextStr();
			if (_objectName != null && _objectName.length() > 0)
			{
				try
				{
					_objectName = WebURLDecoder.doubleDecode(_objectName, "UTF-8");
				}
				catch (Exception e)
				{
					// if unescape fails, just keep _objectName as is
				}
				// An ID restored just before takes precedence, so name lookup (changeBy 1) is only
				// chosen when no ID was present.
				if (getChangeBy() != CHANGE_BY_ID)
				{
					// If id is provided, no need to overwrite
					setChangeBy(CHANGE_BY_NAME);
				}
			}
		}
		else
		{
			try
			{
				serializer.addStr(WebURLEncoder.doubleEncode(_objectName, "UTF-8"));
			}
			catch (Exception e)
			{
				serializer.addStr(_objectName);
			}
		}

		if (restore)
		{
			_objectType = tokenizer.nextInt();
		}
		else
		{
			serializer.addInt(_objectType);
		}

		if (restore)
		{
			_level = tokenizer.nextInt();
		}
		else
		{
			serializer.addInt(_level);
		}

		if (restore)
		{
			_flags = tokenizer.nextInt();
		}
		else
		{
			serializer.addInt(_flags);
		}

		if (restore)
		{
			_blockCount = tokenizer.nextInt();
		}
		else
		{
			serializer.addInt(_blockCount);
		}

		if (restore)
		{
			_blockBegin = tokenizer.nextInt();
		}
		else
		{
			serializer.addInt(_blockBegin);
		}

		if (restore)
		{
			_searchPattern = tokenizer.nextStr();
		}
		else
		{
			serializer.addStr(_searchPattern);
		}

		if (restore)
		{
			_matchCase = tokenizer.nextBoolean();
		}
		else
		{
			serializer.addBoolean(_matchCase);
		}

		if (restore)
		{
			_browsePathState = tokenizer.nextStr();
		}
		else
		{
			serializer.addStr(getBrowsePathState());
		}

		// Marking the bean stale makes the next elements() call run update(), which resolves the
		// restored ID or name into the object info.
		setStale(true);
	}

	/**
	 * The browse path state being persisted is either from the state variable or from the browse
	 * path object. The browse path itself can be freshly new or being a restored object from the
	 * state.
	 * 
	 * @return String
	 */
	private String getBrowsePathState()
	{
		if (_browsePath != null)
		{
			return _browsePath.saveState(EnumWebPersistableState.MINIMAL_STATE_INFO);
		}
		else if (StringUtils.isNotEmpty(_browsePathState))
		{
			return _browsePathState;
		}
		return null;
	}

	protected void saveXMLState(XMLStateSerializer serializer, int howMuchState)
	{

		// Value 0 is rejected here, and only 1 and 2 are accepted.
		if (howMuchState == EnumWebPersistableState.MINIMAL_STATE_INFO)
		{
			UnsupportedOperationException e = new UnsupportedOperationException(
					"Folder Bean does not support this method for howMuchState = " + howMuchState);
			Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", e);
			throw e;
		}

		if (!((howMuchState == EnumWebPersistableState.TYPICAL_STATE_INFO) || (howMuchState == EnumWebPersistableState.MAXIMAL_STATE_INFO)))
		{
			IllegalArgumentException iae = new IllegalArgumentException(
					"Input parameter for howMuchState should be a value in EnumWebPersistableState.");
			Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", iae);
			throw iae;
		}
		serializer.addChild("bean").addAttribute("bt", "deb");
		serializer.addChild("deb");
		// DEB State Mode
		serializer.addAttribute("hms", howMuchState);

		serializer.addAttribute("did", _objectID);
		serializer.addAttribute("n", _objectName);
		serializer.addAttribute("t", _objectType);
		serializer.addAttribute("ol", _level);
		serializer.addAttribute("of", _flags);
		serializer.addAttribute("bb", _blockBegin);
		serializer.addAttribute("bc", _blockCount);

		serializer.addAttribute(SEARCH_PATTERN, _searchPattern);
		serializer.addBoolAttribute(MATCH_CASE, _matchCase);

		// The browse path element is written only when there is a non-empty state to store.
		String browsePathState = getBrowsePathState();
		if (StringUtils.isNotEmpty(browsePathState))
		{
			serializer.addChild(BROWSE_PATH).addAttribute(BROWSE_PATH_STATE, browsePathState)
					.closeElement();
		}

		// Close off all
		serializer.closeAll();
	}

	protected AbstractHandler getStateHandler()
	{
		return new StateHandler();
	}

	/**
	 * @see WebPojo#handleStateAttributes(AttributesXt)
	 */
	protected void handleStateAttributes(AttributesXt attrs) throws ClassCastException,
			UnsupportedOperationException, IllegalArgumentException, SAXSupportException
	{

		super.handleStateAttributes(attrs);
		_objectType = attrs.getIntValue("t");

		_blockBegin = attrs.getIntValue("bb");
		_blockCount = attrs.getIntValue("bc");
		_level = attrs.getIntValue("ol");
		_flags = attrs.getIntValue("of");

		_searchPattern = attrs.getStrValue(SEARCH_PATTERN, null);
		_matchCase = attrs.getBoolValue(MATCH_CASE, false);
	}

	void setDefaultFlags()
	{
		super.setDefaultFlags();
		int flags = _flags;

		// clear these output flags by default
		flags &= ~EnumDSSXMLObjectFlags.DssXmlObjectDepnSecurity;
		flags &= ~EnumDSSXMLObjectFlags.DssXmlObjectSecurity;

		_flags = flags;
	}

	private class StateHandler extends AbstractHandler
	{

		protected void doStartElement(String namespaceURI, String localname, String qname, AttributesXt attrs)
				throws SAXException
		{

			// Depth checks tie each element to its place: bean at 1, deb at 2, bp at 3, so
			// same-named elements elsewhere are ignored.
			if ("bean".equals(localname) && depth == 1)
			{
				checkBeanType(attrs, "deb");
			}

			else if ("deb".equals(localname) && depth == 2)
			{
				_cachedChildren = null;
				// The path state is cleared first so a document without a bp child leaves no path
				// from earlier state.
				_browsePathState = null;
				handleStateAttributes(attrs);
			}
			else if (BROWSE_PATH.equals(localname) && depth == 3)
			{
				_browsePathState = attrs.getValue(BROWSE_PATH_STATE);
			}
		}

		protected void doEndElement(String namespaceURI, String localname, String qname)
				throws SAXException
		{

			if ("bean".equals(localname) && depth == 1)
			{
				// Mark the bean stale so the restored state gets applied
				setStale(true);
			}
		}
	}
}
