/*
 * Keeps one axis of a template: an ordered list of template units, each also indexed by its
 * integer key, plus sorts and format objects created on demand. Units enter through add, which
 * either creates a new unit with a fresh template key or pivots an existing unit off its current
 * axis, and writes the matching add or pivot entry to the template delta. remove and clear write
 * removal entries for object units, or clear the metrics target, before dropping units. get and
 * remove take 0-based list indexes, while insert positions are 1-based. buildOis and buildBody
 * serialize the axis to XML, and AxHandler rebuilds it from an "ax" element.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.SAXException;

class WebAxisImpl implements WebAxis, WebFormatContainerHost
{
	/**
	 * The template that owns this axis; it supplies unique keys, the template delta and lookups of
	 * units on other axes.
	 */
	private WebTemplateImpl ownerTemplate = null;

	/**
	 * Axis number reported by getIndex and written as the "ix" attribute.
	 */
	private int index;

	/**
	 * Units in display order. Insert positions are 1-based, so position p goes to list index p -
	 * 1.
	 */
	private ArrayList unitList;

	/**
	 * Maps each unit's key, boxed to Integer, to the same unit objects held in unitList; every add
	 * and remove path updates both so they stay in step.
	 */
	private HashMap keyIndex;

	/**
	 * Created on the first getRFDCounter call unless set earlier through setRFDCounter.
	 */
	private WebRFDCounter rfdCounter;

	/**
	 * Null until getFormatContainer or a parsed format element needs it; reset sets it back to
	 * null.
	 */
	private WebFormatContainerImpl fmtContainer;

	/**
	 * Follows the same pattern as fmtContainer; while it is null, sort delta, OI and body output
	 * skip sorts.
	 */
	private WebAxisSortsImpl sorts;

	/**
	 * Class name passed to every logp, entering and exiting call.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebAxisImpl";

	/**
	 * Passed to every unit, sorts and format object this axis creates.
	 */
	private WebObjectsFactory factory;

	WebAxisImpl(WebObjectsFactory factory, int theIndex,
			WebTemplateImpl theOwnerTemplate)
	{
		this.index = theIndex;
		this.ownerTemplate = theOwnerTemplate;
		this.rfdCounter = null; 
		this.factory = factory;

		keyIndex = new HashMap();
		unitList = new ArrayList();

		// reset must run after both collections exist because it calls clear on them; here it only
		// leaves the on-demand fields null.
		reset();
	}

	WebTemplate getOwnerTemplate()
	{
		return ownerTemplate;
	}

	public int getIndex()
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getIndex", "Property value", String.valueOf(index));

		return index;
	}

	/**
	 * Returns a 1-based position, so the first unit gives 1 and a unit not on this axis gives 0
	 * (indexOf's -1 plus 1).
	 */
	int positionOf(WebTemplateUnit tmpUnit)
	{
		return unitList.indexOf(tmpUnit) + 1;
	}

	void setRFDCounter(WebRFDCounter theRFDCounter)
	{
		this.rfdCounter = theRFDCounter;
	}

	/**
	 * Shared by both public add methods. A WebObjectInfo target is looked up anywhere on the
	 * template, and any other target means the template's metrics unit. Example: a new object on
	 * an axis of 3 units gets a fresh key, is appended at position 4, and an add entry is written
	 * to the delta.
	 */
	private WebTemplateUnit addUnit(Object target, int anOldKey, int aStartPos)
	{
		WebTemplateUnitImpl tmpUnit;
		WebObjectInfo tmpWebOI = null;
		if (target instanceof WebObjectInfo)
		{
			tmpUnit = (WebTemplateUnitImpl) ownerTemplate
					.findObject((WebObjectInfo) target);
			tmpWebOI = (WebObjectInfo) target;
		}
		else
		{
			tmpUnit = (WebTemplateUnitImpl) ownerTemplate.findMetrics();
		}

		// No unit exists yet. Only an object can be created here; a metrics target that the
		// template lacks is logged and rejected with IllegalArgumentException.
		if (tmpUnit == null)
		{
			tmpUnit = new WebTemplateUnitImpl(factory, this);
			tmpUnit.setTarget(target);
			tmpUnit.setKey(ownerTemplate.getNextUniqueKey());

			if (tmpWebOI != null)
			{
				// The object is put in the report's working set before the add entry is written.
				// The entry carries this axis's index and the requested 1-based start position.
				ownerTemplate.getOwnerReportInstance().ensureAdditionToWorkingSet(tmpWebOI);
				ownerTemplate.getTemplateDelta().appendAddUnitToDelta(
						tmpWebOI.getID(), tmpWebOI.getType(), getIndex(),
						aStartPos, "");
				tmpUnit.setAliasWithCheck(tmpWebOI);
			}
			else
			{
				IllegalArgumentException iae = new IllegalArgumentException(
						"Cannot add metrics collection which is not on the template.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "addUnit", "EXCEPTION", iae);
				throw iae;
			}
		}
		else
		{
			// The unit already exists on some axis, possibly this one. It is detached from that
			// axis only when that axis still holds its key, and the move is then recorded as a
			// pivot entry instead of an add entry.
			WebAxisImpl oldOwnerAxis = (WebAxisImpl) ownerTemplate.getAxis(tmpUnit
					.getAxisIndex());
			if (oldOwnerAxis.containsKey(tmpUnit.getKey()))
			{
				oldOwnerAxis.removeUnit(tmpUnit);
				if (tmpWebOI != null)
				{
					ownerTemplate.getTemplateDelta()
							.appendPivotUnitToDelta(tmpWebOI.getID(),
									tmpWebOI.getType(), getIndex(), aStartPos);

				}
				else
				{
					ownerTemplate.getTemplateDelta()
							.appendPivotMetricsToDelta(getIndex(), aStartPos);
				}
			}
		}

		// A metrics unit is placed only when the template reports metrics; otherwise the found
		// unit is returned without being put on this axis.
		if ((tmpWebOI != null) || (ownerTemplate.hasMetrics()))
		{
			// A non-positive anOldKey means append. Otherwise aStartPos is a 1-based slot: for
			// example, aStartPos 2 inserts at list index 1 and shifts the unit there one place
			// later.
			if (anOldKey <= 0)
			{

				unitList.add(tmpUnit);
				// The metrics target's stored position is kept equal to its 1-based slot on the
				// axis.
				if (tmpWebOI == null)
				{
					((WebTemplateMetricsImpl) tmpUnit.getTarget())
							.setPosition(unitList.size());
				}
			}
			else
			{
				unitList.add(aStartPos - 1, tmpUnit);
				if (tmpWebOI == null)
				{
					((WebTemplateMetricsImpl) tmpUnit.getTarget())
							.setPosition(aStartPos);
				}
			}

			// The unit is registered in keyIndex and pointed at this axis so later lookups and
			// pivots find it here.
			keyIndex.put(tmpUnit.getKey(), tmpUnit);

			tmpUnit.setCurrentAxis(this);
		}

		return tmpUnit;
	}

	/**
	 * See javadoc for WebAxis.
	 * 
	 * @see WebAxis.
	 */
	public WebTemplateUnit add(Object target)
			throws UnsupportedOperationException, IllegalArgumentException
	{
		WebTemplateUnit tmpUnit = null;

		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "add", new Object[] {target});

			// Position size + 1 is one past the last unit; with anOldKey -1, addUnit appends in
			// any case.
			int endPos = unitList.size();

			tmpUnit = addUnit(target, -1, endPos + 1);
			return tmpUnit;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "add", tmpUnit);
		}
	}

	public WebTemplateUnit add(Object target, int anOldKey)
			throws UnsupportedOperationException, IllegalArgumentException
	{
		WebTemplateUnit tmpUnit = null;

		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "add", new Object[] {target, String.valueOf(anOldKey)});

			// getItemByKey throws IllegalArgumentException for an unknown key, so the key must be
			// on this axis. The new unit takes the old unit's position, and the old unit moves one
			// place later.
			WebTemplateUnit oldUnit = getItemByKey(anOldKey);
			int startPos = oldUnit.getPosition();

			tmpUnit = addUnit(target, anOldKey, startPos);
			return tmpUnit;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "add", tmpUnit);
		}
	}

	/**
	 * index is a 0-based list index, unlike keys and positions; an out-of-range index makes
	 * ArrayList.get throw IndexOutOfBoundsException.
	 */
	public WebTemplateUnit get(int index) throws IndexOutOfBoundsException
	{
		WebTemplateUnit tmpUnit = null;
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "get", 	new Object[] {String.valueOf(index)});

			tmpUnit = (WebTemplateUnit) unitList.get(index);
			return tmpUnit;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "get", tmpUnit);
		}
	}

	/**
	 * Despite the parameter name, the argument is a unit key looked up in keyIndex. A missing key
	 * is logged and thrown as IllegalArgumentException instead of returning null.
	 */
	public WebTemplateUnit getItemByKey(int index)
			throws IllegalArgumentException
	{
		WebTemplateUnit tmpUnit = null;

		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getItemByKey", new Object[] {String.valueOf(index)});

			tmpUnit = (WebTemplateUnit) keyIndex.get(index);
			if (tmpUnit == null)
			{
				IllegalArgumentException iae = new IllegalArgumentException("Key "
						+ index + " not found on axis.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getItemByKey", "EXCEPTION", iae);
				throw iae;
			}

			return tmpUnit;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getItemByKey", tmpUnit);
		}
	}

    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public void remove(int index) throws UnsupportedOperationException,
			IndexOutOfBoundsException
	{
		boolean preserveOldObject = false;
		remove(index, preserveOldObject);
	}
	
    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public void remove(int index, boolean preserveOldObject) throws UnsupportedOperationException,
			IndexOutOfBoundsException
	{
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "remove", 	new Object[] {String.valueOf(index)});

			// Removes by 0-based list index; ArrayList.remove itself throws for an index outside 0
			// to size - 1.
			WebTemplateUnitImpl tmpUnit = (WebTemplateUnitImpl) unitList.remove(index);
			if (tmpUnit == null)
			{
				IndexOutOfBoundsException ioobe = new IndexOutOfBoundsException(
						String.valueOf(index));
				Log.logger.logp(Level.SEVERE, CLASSNAME, "remove", "EXCEPTION", ioobe);
				throw ioobe;
			}

			// Object units leave a removal entry in the template delta. The metrics unit instead
			// clears its metrics target, passing the same preserve flag.
			if (tmpUnit.getOITarget() != null)
			{
				WebObjectInfo tmpWebOI = tmpUnit.getOITarget();
				ownerTemplate.getTemplateDelta().appendRemoveUnitToDelta(
						tmpWebOI.getID(), tmpWebOI.getType(), preserveOldObject);
			}
			else
			{
				((WebTemplateMetrics) tmpUnit.getTarget()).clear(preserveOldObject);
			}

			// The unit must also leave keyIndex, or containsKey and getItemByKey would still find
			// it.
			Integer key = Integer.valueOf(tmpUnit.getKey());
			keyIndex.remove(key);

			return;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "remove");
		}
	}

	public void removeItemByKey(int index)
			throws UnsupportedOperationException, IllegalArgumentException
	{
		boolean preserveOldObject = false;
		removeItemByKey(index, preserveOldObject);
	}
	
    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public void removeItemByKey(int index, boolean preserveOldObject)
			throws UnsupportedOperationException, IllegalArgumentException
	{
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "removeItemByKey", new Object[] {String.valueOf(index)});

			Integer key = Integer.valueOf(index);
			// Here the key map is consulted first, and the unit is then removed from unitList by
			// equals.
			WebTemplateUnitImpl tmpUnit = (WebTemplateUnitImpl) keyIndex
					.remove(key);
			if (tmpUnit == null)
			{
				IllegalArgumentException iae = new IllegalArgumentException("Key "
						+ key + " not found on axis.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "removeItemByKey", "EXCEPTION", iae);
				throw iae;
			}

			if (tmpUnit.getOITarget() != null)
			{
				WebObjectInfo tmpWebOI = tmpUnit.getOITarget();
				ownerTemplate.getTemplateDelta().appendRemoveUnitToDelta(
						tmpWebOI.getID(), tmpWebOI.getType(), preserveOldObject);
			}
			else
			{
				((WebTemplateMetrics) tmpUnit.getTarget()).clear(preserveOldObject);
			}

			unitList.remove(tmpUnit);

			return;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "removeItemByKey");
		}
	}

    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public void clear() throws UnsupportedOperationException
	{
		boolean preserveOldObject = false;
		clear(preserveOldObject);
	}
	
    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public void clear(boolean preserveOldObject) throws UnsupportedOperationException
	{
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "clear");

			WebTemplateUnitImpl tmpUnit;
			WebObjectInfo tmpWebOI;
			// Each unit records its own removal before reset empties both collections. reset also
			// drops the sorts and format container, so the next getSorts or getFormatContainer
			// returns a new empty object.
			for (Iterator iter = unitList.iterator(); iter.hasNext();)
			{
				tmpUnit = (WebTemplateUnitImpl) iter.next();
				if (tmpUnit.getOITarget() != null)
				{
					tmpWebOI = tmpUnit.getOITarget();
					ownerTemplate.getTemplateDelta().appendRemoveUnitToDelta(
							tmpWebOI.getID(), tmpWebOI.getType(), preserveOldObject);
				}
				else
				{
					((WebTemplateMetrics) tmpUnit.getTarget()).clear(preserveOldObject);
				}
			}

			reset();

			return;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "clear");
		}
	}

	/**
	 * Empties both unit structures together and discards the sorts and format container.
	 */
	private void reset()
	{
		keyIndex.clear();
		unitList.clear();
		fmtContainer = null;
		sorts = null;
	}

    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public int size()
	{
		int size = unitList.size();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(size));

		return size;
	}

    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public boolean isEmpty()
	{
		boolean empty = unitList.isEmpty();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(empty));

		return empty;
	}

    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public boolean containsKey(int key)
	{
		boolean result = false;

		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "containsKey",	new Object[] {String.valueOf(key)});

			// The key is boxed to match the Integer keys stored when units are added.
			result = keyIndex.containsKey(Integer.valueOf(key));

			return result;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "containsKey", String.valueOf(result));
		}
	}

    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public boolean contains(WebObjectInfo object)
	{
		boolean result = false;

		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "contains", new Object[] {object});

			// Looks the object up as the target of a template unit on this axis. An object of a
			// type that cannot be a template unit, such as a metric, is not on it.
			try {
				result = (findTemplateUnit(object) != null);
			} catch (IllegalArgumentException e) {
				result = false;
			}

			return result;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "contains", String.valueOf(result));
		}
	}

	public boolean containsMetrics()
	{
		boolean result = false;

		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "containsMetrics");

			// Builds a probe unit around a new metrics target and searches keyIndex values with
			// equals. The result therefore depends on WebTemplateUnitImpl equality treating this
			// probe as equal to the stored metrics unit.
			WebTemplateUnitImpl metricsUnit = new WebTemplateUnitImpl(factory, this);
			metricsUnit
					.setTarget(new WebTemplateMetricsImpl(factory, null));

			result = keyIndex.containsValue(metricsUnit);

			return result;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "containsMetrics", String.valueOf(result));
		}
	}

    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public int keyOf(WebObjectInfo object) throws IllegalArgumentException
	{
		int key = -1;

		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "keyOf", new Object[] {object});

			// Uses the same probe approach, but with setOITarget and a search of unitList; a miss
			// throws IllegalArgumentException instead of returning a default key.
			WebTemplateUnitImpl unitToCompare = new WebTemplateUnitImpl(factory, this);
			unitToCompare.setOITarget(object);
			int unitIndex = unitList.indexOf(unitToCompare);
			if (unitIndex == -1)
			{
				IllegalArgumentException iae = new IllegalArgumentException("Object"
						+ " with given key does not exist on current axis");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "keyOf", "EXCEPTION", iae);
				throw iae;
			}

			key = ((WebTemplateUnit) unitList.get(unitIndex)).getKey();

			return key;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "keyOf", String.valueOf(key));
		}
	}

    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public int keyOfMetrics() throws IllegalArgumentException
	{
		int key = -1;
		WebTemplateImpl template = null;
		WebTemplateUnit metricUnit = null;

		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "keyOfMetrics");

			template = ownerTemplate;
			// The template-wide metrics unit is found first and then rejected if it sits on
			// another axis, so a missing and a misplaced metrics collection give the same
			// exception.
			metricUnit = template.findMetrics();
			if (metricUnit == null)
			{
				IllegalArgumentException iae = new IllegalArgumentException("Metrics collection"
						+ " does not exist on current axis");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "keyOfMetrics", "EXCEPTION", iae);
				throw iae;
			}

			if (metricUnit.getAxisIndex() != this.getIndex())
			{
				IllegalArgumentException iae = new IllegalArgumentException("Metrics collection"
						+ " does not exist on current axis");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "keyOfMetrics", "EXCEPTION", iae);
				throw iae;
			}

			key = metricUnit.getKey();
			return key;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "keyOfMetrics", String.valueOf(key));
		}
	}

    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public Enumeration elements()
	{
		// The enumeration walks the live unitList, so adding or removing units while enumerating
		// can cause ConcurrentModificationException.
		Enumeration enumeration = Collections.enumeration(unitList);

		return enumeration;
	}

	/**
	 * Returns null instead of throwing when no unit on this axis matches; the probe has no owning
	 * axis and is matched against unitList by equals.
	 */
	WebTemplateUnit findTemplateUnit(WebObjectInfo object)
	{
		WebTemplateUnitImpl unitToCompare = new WebTemplateUnitImpl(factory, null);
		unitToCompare.setTarget(object);
		int unitIndex = unitList.indexOf(unitToCompare);
		if (unitIndex < 0)
		{
			return null;
		}

		return (WebTemplateUnit) unitList.get(unitIndex);
	}

	/**
	 * aKey is used as a 1-based position, not a unit key. A value beyond the current size appends
	 * (5 on a 3-unit axis), while 2 inserts at index 1. A value of 0 or less makes ArrayList.add
	 * throw IndexOutOfBoundsException.
	 */
	void addUnit(WebTemplateUnit theUnit, int aKey)
	{
		if (aKey > unitList.size())
		{
			unitList.add(theUnit);
		}
		else
		{
			unitList.add(aKey - 1, theUnit);
		}
		keyIndex.put(theUnit.getKey(), theUnit);

		((WebTemplateUnitImpl) theUnit).setCurrentAxis(this);
	}

	/**
	 * Appends without writing any delta; AxHandler uses it to load parsed units.
	 */
	void addUnit(WebTemplateUnit theUnit)
	{
		unitList.add(theUnit);
		keyIndex.put(theUnit.getKey(), theUnit);

		((WebTemplateUnitImpl) theUnit).setCurrentAxis(this);
	}

	/**
	 * Detaches the unit from both structures without writing a delta entry, so the caller must
	 * record the matching pivot. addUnit calls this on the unit's old axis.
	 */
	void removeUnit(WebTemplateUnit theUnit)
	{
		unitList.remove(theUnit);
		keyIndex.remove(Integer.valueOf(theUnit.getKey()));
	}

    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public WebFormatContainer getFormatContainer()
	{
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getFormatContainer");

			// Created on first request and kept until reset.
			if (fmtContainer == null)
			{
				fmtContainer = new WebFormatContainerImpl(factory, this);

			}

			return fmtContainer;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getFormatContainer", fmtContainer);
		}
	}

    /**
     * See javadoc for WebAxis.
     * 
     * @see WebAxis.
     */
	public WebSorts getSorts()
	{
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getSorts");

			// Created on first request and kept until reset or replaced by a parsed "sorts"
			// element.
			if (sorts == null)
			{
				sorts = new WebAxisSortsImpl(factory, this);

			}

			return sorts;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getSorts", sorts);
		}
	}

	WebRFDCounter getRFDCounter()
	{
		if (rfdCounter == null)
		{
			rfdCounter = new WebRFDCounter();
		}
		return rfdCounter;
	}

	/**
	 * Returns false when no sorts object exists; otherwise the sorts decide whether anything was
	 * written.
	 */
	boolean appendSortsDelta(WebXMLBuilder theBuilder, boolean includeAll)
	{
		boolean modified = false;

		if (sorts != null)
		{
			modified = sorts.appendDelta(theBuilder, includeAll);
		}

		return modified;
	}

	/**
	 * Marks the sorts unmodified and asks every unit to discard its own pending deltas.
	 */
	void discardDeltas()
	{
		if (sorts != null)
		{
			sorts.setModified(false);
		}

		int size = size();
		for (int i = 0; i < size; i++)
		{
			((WebTemplateUnitImpl) get(i)).discardDeltas();
		}
	}
	
	/**
	 * Parsing of the axis's child elements is handed to a new AxHandler bound to this axis.
	 */
	void handleAx(SAXSupport parser)
	{
		new AxHandler(parser);
	}

	/**
	 * Writes sorts, then units in list order, then formats; absent sorts or formats are skipped.
	 */
	void buildOis(WebXMLBuilder theBuilder)
	{
		if (sorts != null)
		{
			sorts.buildOis(theBuilder);
		}

		for (int i = 0; i < this.unitList.size(); i++)
		{
			((WebTemplateUnitImpl) unitList.get(i)).buildOis(theBuilder);
		}

		if (fmtContainer != null)
		{
			fmtContainer.buildOis(theBuilder);
		}
	}

	void buildBody(WebXMLBuilder theBuilder)
	{
		// Writes an "ax" element with the axis index as "ix" and the unit count as "cc", then the
		// units, sorts and formats as children, before closing it.
		theBuilder.addChild("ax");
		theBuilder.addAttribute("ix", String.valueOf(index));
		theBuilder.addAttribute("cc", String.valueOf(unitList.size()));

		for (int i = 0; i < unitList.size(); i++)
		{
			((WebTemplateUnitImpl) unitList.get(i)).buildBody(theBuilder);
		}

		if (sorts != null)
		{
			sorts.buildBody(theBuilder);
		}

		if (fmtContainer != null)
		{
			fmtContainer.buildXMLBody(theBuilder);
		}

		theBuilder.closeElements("ax", true);
	}

	/**
	 * Handles the direct children of an "ax" element at depth 1, building units, sorts and formats
	 * on the enclosing axis.
	 */
	private class AxHandler extends AbstractHandler
	{
		/**
		 * The unit whose "tu" element is open; it is added to the axis only when that element
		 * ends.
		 */
		WebTemplateUnitImpl currentTU = null;
		
		AxHandler(SAXSupport theParser)
		{
			super(theParser);
		}

		protected void doStartElement(String uri, String localName, String qName,
				AttributesXt attrs) throws SAXException
		{
			if (depth == 1)
			{
				if ("tu".equals(localName)) 
				{
					currentTU = new WebTemplateUnitImpl(factory, WebAxisImpl.this);
					currentTU.handleTu(parser, attrs);
				}
				else if ("sorts".equals(localName))
				{
					// A parsed "sorts" element replaces any existing sorts object instead of
					// merging into it.
					sorts = new WebAxisSortsImpl(factory, WebAxisImpl.this);
					sorts.handleSorts(parser, ownerTemplate.getDependentContainer());
				}
				else if ("header_format".equals(localName) || "grid_format".equals(localName) ||
						"subtotal_grid_format".equals(localName) || "subtotal_header_format".equals(localName))
				{
					// All four format element names feed one shared container, created on the
					// first of them.
					if (fmtContainer == null)
					{
						fmtContainer = new WebFormatContainerImpl(factory, WebAxisImpl.this);
					}
					fmtContainer.handleFmt(parser, localName, attrs);
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
			throws SAXException
		{
			if (depth == 1 && "tu".equals(localName)) { // new TU
				// A parsed unit with a key of 0 or less gets a fresh unique key from the template
				// before it is appended.
				if (currentTU.getKey() <= 0) {// TU without key
					currentTU.setKey(ownerTemplate.getNextUniqueKey());
				}
				addUnit(currentTU);
			}
		}
	}
	
	/**
	 * Propagates a format property change to the format container of every unit on this axis.
	 */
	public void propogateChange( int aProperty,
			boolean shouldInherit, String value1, String value2,
			String value3)
	{
		// size() and get(i) are evaluated on each pass, and every unit's format container receives
		// the change with true as the final argument.
		for(int i=0; i<size(); i++)
		{
			((WebFormatContainerImpl) get(i).getFormatContainer())
					.applyPropogatedChange(aProperty, shouldInherit, value1, value2, value3, true);
		}
	}

	/**
	 * Appends a format change for the whole axis to the template delta.
	 */
	public void appendFormatDelta(String axisIndex, String horizontalAlign,
			String verticalAlign, String fontFamily,
			String pointSize, String foreColor,
			String backColor, String visibility,
			boolean thumbedDown)
	{
		// The delta entry carries this axis's index ahead of the axisIndex argument.
		ownerTemplate.getTemplateDelta().appendFormatAxisToDelta(
				String.valueOf(getIndex()),
				axisIndex, horizontalAlign, verticalAlign,
				fontFamily, pointSize, foreColor,
				backColor, visibility, thumbedDown);
	}

	/**
	 * Ignores throwException and always reports that subtotal formats are supported.
	 */
	public boolean checkSubtotalFormatSupport(boolean throwException)
			throws UnsupportedOperationException
	{
		return true;
	}
}
