package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;

import java.util.Iterator;
import java.util.TreeMap;

import org.xml.sax.SAXException;

/**
 * Caches the formats that control units share, keyed by the common format number from
 * getFormatKey. It also tracks the document format version and the library release version used to
 * bring old documents up to date.
 */
class RWControlFormats implements WebFormatHost
{
	
	// ================================================================================================
	// =============================================== Fields =========================================
	// ================================================================================================
	private static final String CLASSNAME = RWControlFormats.class.getName();
	
	// Parent definition
	private RWDefinitionImpl rwDef;
	
	/**
	 * A TreeMap keeps the keys in numeric order, so buildControlFormatsState always writes the
	 * rwdf elements sorted by format key.
	 */
	private TreeMap controlFormats = new TreeMap();
	
	// Release version of the format definitions
	private int releaseVersion = 3;
	
	// Version of the document (flash/library data)
	// -2 = default (not set)
	private int docVersion = -2;
	/**
	 * Guards getVersion against running its lookup twice. It stays true unless a
	 * FlashCompatibility property set is found.
	 */
	private boolean gettingVersion = false;
	
	// DSS formats types for the grid, used to build the default formats
	// reference to formatting.
	private static Integer TEXT_FORMAT_KEY = Integer.valueOf(2);
	private static Integer CROSSTAB_FORMAT_KEY = Integer.valueOf(4);
	private static Integer GRID_TITLE_FORMAT_KEY = Integer.valueOf(15);
	private static Integer IMAGE_FORMAT_KEY = Integer.valueOf(3);
	private static Integer LINE_FORMAT_KEY = Integer.valueOf(5);
	private static Integer SHAPE_FORMAT_KEY = Integer.valueOf(6);
	private static Integer SECTION_FORMAT_KEY = Integer.valueOf(7);
	private static Integer CONTROL_FORMAT_KEY = Integer.valueOf(11);
	private static Integer CONTROL_FORMAT_UNSELECTED_KEY = Integer.valueOf(12);
	private static Integer CONTROL_FORMAT_SELECTED_KEY = Integer.valueOf(13);
	private static Integer CONTROL_FORMAT_HIGHLIGHTED_KEY = Integer.valueOf(14);
	private static Integer CONTROL_TITLE_FORMAT_KEY = Integer.valueOf(18);
	private static Integer PANEL_STACK_FORMAT_KEY = Integer.valueOf(10);
	private static Integer PANEL_FORMAT_KEY = Integer.valueOf(17);
	private static Integer PANEL_STACK_TITLE_FORMAT_KEY = Integer.valueOf(16);
	private static Integer HTML_FORMAT_KEY = Integer.valueOf(9);
	private static Integer OTHER_FORMAT_KEY = Integer.valueOf(-1);
	
	
	// ================================================================================================
	// =========================================== Standard Methods ===================================
	// ================================================================================================
	RWControlFormats(RWDefinitionImpl rwDefImpl)
	{
		rwDef = rwDefImpl;
	}
	
	// Everything in the Definition was reset, so we need to clear the formatting.
	void reset()
	{
		controlFormats.clear();
	}
	
	// Gets a formatting object for the specified control format type - parent must make sure that it's a ctrl type.
	RWFormatImpl getControlFormat(int unitType, int gridFormat)
	{
		// Try to retrieve the format from the cache if we've already converted it for the control/library.
		Integer gridKey = getFormatKey(unitType, gridFormat);
		// A miss creates the format, so repeated calls for the same unit and format type return
		// the same cached object.
		RWFormatImpl fmt = (RWFormatImpl)controlFormats.get(gridKey);
		
		// Haven't seen this one before, do some initialization
		if (fmt == null)
		{
			// Convert the old grid format to the new control format
			fmt = RWFormatFactory.createFormat(gridKey.intValue(), "rwfmt", this, true);
			// A new format starts at the current release version, so fixDefaultFormats will not
			// patch it again.
			fmt.setVersion(releaseVersion);
			// Cached before the delta check so that later lookups of this key reuse the same
			// object.
			putControlFormat(gridKey, fmt);
			
			// Any values that differ from the library defaults are added as deltas
			if (gridKey.intValue() > 0 && fmt.hasDelta())
				rwDef.addDefaultFormatDelta(unitType, gridFormat);
		}
		
		return fmt;
	}
	
	/**
	 * Every stored format is tagged with its own key before it goes into the map, so the format
	 * and its map entry always agree.
	 */
	private void putControlFormat(Integer key, RWFormatImpl fmt)
	{
		fmt.setControlDefault(key);
		controlFormats.put(key, fmt);
	}
	
	
	// ================================================================================================
	// ======================================== Additional Methods ====================================
	// ================================================================================================
	
	/**
	 * Adjusts any document defaults that exist in the library, but not in the document.
	 */
	void fixDefaultFormats()
	{
		// The checked exceptions are rethrown unchecked, so callers of this method do not have to
		// declare them.
		try
		{
			// Called first because it can lower releaseVersion, which the comparison below depends
			// on.
			getVersion();
			
			// No fixing to do if the library format version is newer
			if (docVersion >= releaseVersion)
				return;
			
			// Unit types with formatting come from the list in the enum.
			for (int index = 0, n = EnumRWUnitTypes.FORMATTED_UNIT_TYPES.length; index < n; ++index)
			{
				int unitType = EnumRWUnitTypes.FORMATTED_UNIT_TYPES[index];
				
				// Each formatted unit type has its own set of format types. Every one of them goes
				// through getControlFormat, which creates and caches any that are missing.
				int[] formatTypes = rwDef.getFormatTypes(unitType);
				for (int i = 0; i < formatTypes.length; ++i)
				{
					// We only need to fix those with delta's
					RWFormatImpl fmt = getControlFormat(unitType, formatTypes[i]);
					// Formats already at the release version were made or fixed in this session
					// and are skipped.
					if (fmt.getVersion() < releaseVersion)
						fixDefaultFormat(fmt, unitType, formatTypes[i]);  // Actual fix method
				}
			}
			
			// now the document delta's have been updated, update the docVersion value
			docVersion = releaseVersion;
		}
		catch (WebObjectsException e)
		{
			throw new MSTRUncheckedException(e);
		}
		catch (CacheException e)
		{
			throw new MSTRUncheckedException(e);
		}
	}
	
	/**
	 * Gets the format version of the document.
	 */
	int getVersion() throws IllegalArgumentException
	{
		// The value -2 means the version has not been read yet, so the lookup below happens at
		// most once while it stays unset.
		if (docVersion == -2)
		{
			RWInstanceImpl rwi = rwDef.getRwInstanceImpl();
			if (!gettingVersion)
			{
				gettingVersion = true;
				// The document version is stored before the property lookup, so it is kept even if
				// that lookup throws.
				docVersion = rwi.getDocumentFormatVersion(true);
				
				try
				{
					// Look for the flash version property
					WebPropertyGroupImpl group = (WebPropertyGroupImpl)rwi.getDocumentProperties();
					WebPropertySetImpl set = null;
					if (group != null)
						set = group.getItemByNameInternal("FlashCompatibility");
					
					// if not found, derive the release version from the document version.
					if (set == null)
						releaseVersion = (docVersion < 2 ? 1 : docVersion);
					else
					{
						// The release version is left unchanged when the property set exists. For
						// example, docVersion 0 without the property gives releaseVersion 1, and
						// docVersion 5 gives 5.
						gettingVersion = false;
					}
				}
				catch (WebObjectsException e)
				{
					// No properties
				}
			}
		}
		return docVersion;
	}
	
	int getReleaseVersion()
	{
		return releaseVersion;
	}
	
	private void fixDefaultFormat(RWFormatImpl fmt, int unitType, int formatType) throws CacheException,
			IllegalArgumentException, WebObjectsException
	{
		// Loads the library definition for this format type. Its property sets, and the properties
		// inside them, carry the version in which they were introduced.
		RWFormatPropertyGroupDefImpl document = (RWFormatPropertyGroupDefImpl)RWFormatFactory.getFormatDef(RWControlFormats
				.toDssFormatType(unitType, formatType), this).getPropertySetsImpl();
		
		// If nothing in this definition is newer than the document, there are no defaults to add.
		if (document.getVersion() <= docVersion)
			return; // not our section
			
		// Loop through our property sets, and find one that is higher than the current doc value.
		boolean updated = false; // only save the delta if we update the change
		for (int currentPropSet = 0, setCount = document.size(); currentPropSet < setCount; ++currentPropSet)
		{
			// Get the section from the document
			RWFormatPropertyGroupDefImpl.RWFormatPropertySetDefImpl d = (RWFormatPropertyGroupDefImpl.RWFormatPropertySetDefImpl)document
					.getImpl(currentPropSet);
			if (d.getVersion() <= docVersion)
				// old stuff, ignore
				continue;
			
			// Now loop through the property values for the set.
			for (int currentProperty = 0, propCount = d.size(); currentProperty < propCount; ++currentProperty)
			{
				// Get the property from the document
				RWFormatPropertyDefImpl docProp = (RWFormatPropertyDefImpl)d.getImpl(currentProperty);
				// Only properties newer than the document are copied. Older ones were already in
				// the document's defaults.
				if (docProp.getVersion() <= docVersion)
					continue; // older stuff, ignore.
					
				// It is a newer property, just set the value and generate the delta
				fmt.setValue(d.getName(), docProp.getName(), docProp.getValue());
				
				updated = true;
			}
		}
		if (updated)
		{
			// A delta is recorded only when a value actually changed. The version is still raised
			// either way, so the format is not checked again.
			rwDef.addDefaultFormatDelta(unitType, formatType);
		}
		// Now the defaults will match the current version, so update the format version number
		fmt.setVersion(releaseVersion);
	}
	
	// Map the control-based unit types and formatting types to a common number for caching and xml
	// persistence
	private static Integer getFormatKey(int unitType, int gridFormat)
	{
		Integer gridKey;
		
		// Unit types not listed here fall back to OTHER_FORMAT_KEY. Unit types that are listed but
		// paired with an unknown format type throw IllegalArgumentException instead.
		switch (unitType)
		{
		case 106:
			gridKey = TEXT_FORMAT_KEY;
			break;
		case 52:
			switch (gridFormat)
			{
			case 1:
				gridKey = CROSSTAB_FORMAT_KEY;
				break;
			case 2:
				gridKey = GRID_TITLE_FORMAT_KEY;
				break;
			case 20:
			case 21:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
				// These grid format numbers are used as keys directly, so they must not collide
				// with the fixed keys above.
				gridKey = Integer.valueOf(gridFormat);
				break;
			default:
				throw new IllegalArgumentException("Unsupported control format type " + gridFormat);
			}
			break;
		case 102:
			gridKey = IMAGE_FORMAT_KEY;
			break;
		case 105:
			gridKey = LINE_FORMAT_KEY;
			break;
		case 101:
			gridKey = SHAPE_FORMAT_KEY;
			break;
		case 4:
			gridKey = SECTION_FORMAT_KEY;
			break;
		case 111:
			switch (gridFormat)
			{
			case 1:
				gridKey = CONTROL_FORMAT_KEY;
				break;
			case 2:
				gridKey = CONTROL_FORMAT_UNSELECTED_KEY;
				break;
			case 3:
				gridKey = CONTROL_FORMAT_SELECTED_KEY;
				break;
			case 4:
				gridKey = CONTROL_FORMAT_HIGHLIGHTED_KEY;
				break;
			case 5:
				gridKey = CONTROL_TITLE_FORMAT_KEY;
				break;
			case -100:
				gridKey = OTHER_FORMAT_KEY;
				break;
			default:
				throw new IllegalArgumentException("Unsupported control format type " + gridFormat);
			}
			break;
		case 8:
			switch (gridFormat)
			{
			case 1:
				gridKey = PANEL_STACK_FORMAT_KEY;
				break;
			case 2:
				gridKey = PANEL_STACK_TITLE_FORMAT_KEY;
				break;
			default:
				throw new IllegalArgumentException("Unsupported control format type " + gridFormat);
			}
			break;
		
		case 107:
			gridKey = HTML_FORMAT_KEY;
			break;
		case 9:
			gridKey = PANEL_FORMAT_KEY;
			break;
		
		default:
			gridKey = OTHER_FORMAT_KEY;
		}
		
		return gridKey;
	}
	
	/**
	 * Throws IllegalArgumentException for the same unsupported combinations that getFormatKey
	 * rejects.
	 */
	static int toDssFormatType(int unitType, int gridFormat)
	{
		return getFormatKey(unitType, gridFormat).intValue();
	}
	
	// ================================================================================================
	// ==================================== WebFormatHost Methods =====================================
	// ================================================================================================
	
	@Override
	public final WebObjectsFactory getFactory()
	{
		return rwDef.getRwInstanceImpl().getFactory();
	}
	
	/**
	 * Intentionally empty. Control format changes reach the document only through
	 * addDefaultFormatDelta.
	 */
	@Override
	public void generateFormatDelta(WebFormat format, WebPropertyObj property)
	{
		// Do nothing, we aren't generating deltas for control formatting except to store in the
		// document
	}
	
	void handle(SAXSupport p, WebObjectInfoImpl objInfo)
	{
		new ControlFormatsHandler(p, objInfo);
	}
	
	/**
	 * Reads persisted control formats. At depth 1, rwdf gives the format key. At depth 2, rwfmt is
	 * the format body stored under that key.
	 */
	private class ControlFormatsHandler extends WebAbstractHandler
	{
		private int dssFormatType;
		
		ControlFormatsHandler(SAXSupport p, WebObjectInfoImpl objInfo)
		{
			super(p, objInfo);
		}
		
		@Override
		protected void doStartElement(String uri, String name, String qn, AttributesXt a)
				throws SAXException
		{
			if (depth == 1)
			{
				if ("rwdf".equals(name) == true)
					// 1 contains rwdf
					dssFormatType = a.getIntValue("dfmtt");
			}
			else if (depth == 2)
			{
				if ("rwfmt".equals(name) == true)
				{
					// 2 contains format
					RWFormatImpl def = RWFormatFactory.createFormat(dssFormatType, "rwfmt",
							RWControlFormats.this);
					// A missing ver attribute becomes 0, which makes the format older than any
					// release, so fixDefaultFormats will update it.
					int ver = a.getIntValue("ver", 0);
					def.setVersion(ver);
					// Must be cached before handleFmt so the entry exists while its child elements
					// are parsed.
					putControlFormat(Integer.valueOf(dssFormatType), def);
					
					def.handleFmt(parser, a);
				}
			}
		}
		
		@Override
		protected void doEndElement(String uri, String name, String qn) throws SAXException
		{
			// do nothing here!
		}
	}
	
	void buildControlFormatsState(WebXMLBuilder bldr, int dmlFlags)
	{
		bldr.addChild("rwdfs");
		for (Iterator iter = controlFormats.keySet().iterator(); iter.hasNext();)
		{
			Integer dssFormatType = (Integer)iter.next();
			
			// The OTHER_FORMAT_KEY is not actually a format, just indicates the "other" type of format, skip it!
			if (dssFormatType.intValue() == OTHER_FORMAT_KEY.intValue())
				continue;
			
			RWFormatImpl fmt = (RWFormatImpl)controlFormats.get(dssFormatType);
			bldr.addChild("rwdf").addAttribute("dfmtt",
					dssFormatType.intValue());
			fmt.buildXMLBody(bldr);
			bldr.closeElement();
		}
		bldr.closeElement();
	}
}
