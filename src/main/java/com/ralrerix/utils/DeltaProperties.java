package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A group of properties we build incrementally. They are given initial
 * values. Any further modifications would be tracked.
 * Original values cannot be changed, except by using persistModifications(),
 * which "commits" the modified properties to become "clean" and set them
 * as the new original values.
 *
 */
public class DeltaProperties implements Cloneable
{

// --------------------------------------------------------------------
//	Members
// --------------------------------------------------------------------
	private static final String ATT_NEW_VALUE = "nv";
	public static final String TAG_DELTA_PROPERTIES = "dprs";
	private String name;
	private Map<String, String> original = new HashMap<String, String>();
	/**
	 * Lazily created; a key mapped to null records that a non-empty original value was cleared.
	 */
	private Map<String, String> modified; 	// Modification delta, keyed by property name.
	
// --------------------------------------------------------------------
//	APIs
// --------------------------------------------------------------------
	public DeltaProperties()
	{
		super();
	}
	
	public DeltaProperties(String name)
	{
		this();
		
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
		
	public void initialize(String name, String value)
	{
		original.put(name, value);
	}
	
	public void initialize(String name, boolean value)
	{
		original.put(name, value? "1": "0");
	}
	
	public void initialize(String name, int value)
	{
		original.put(name, String.valueOf(value));
	}
	
	public void clear()
	{
		if (modified != null)
		{
			modified.clear();
		}
	}
	
	/**
	 * If the new value is null or empty and the original value is not, the
	 * property is marked as modified to null; if it equals the non-empty
	 * original value, its modification is removed; otherwise it is marked
	 * as modified to the new value.
	 */
	public void set(String name, String newValue)
	{
		// Empty and null are treated alike: clearing an already empty original records nothing.
		String oldValue = original.get(name);
		if (StringUtils.isNotEmpty(newValue))
		{
			if (!newValue.equals(oldValue))
			{
				putModified(name, newValue);
			}
			else
			{
				// Setting back to the non-empty original value drops the modification, so
				// isModified becomes false again.
				if (StringUtils.isNotEmpty(oldValue))
				{
					if (modified != null)
					{
						modified.remove(name);
					}
				}
			}
		}
		else
		{
			if (StringUtils.isNotEmpty(oldValue))
			{
				putModified(name, null);
			}
			else if (modified != null)
			{
				modified.remove(name);
			}
		}
	}
	
	private void putModified(String name, String value)
	{
		if (modified == null)
		{
			modified = new HashMap<String, String>();
		}
		
		modified.put(name, value);
	}
	
	/**
	 * Get the property value and return.
	 */
	public String get(String name)
	{
		if (modified != null && modified.containsKey(name))
		{
			return modified.get(name);
		}
		else
		{
			return original.get(name);
		}
	}
	
	public int getInt(String name)
	{
		String s = get(name);
		// A missing property gives null, and Integer.parseInt then throws NumberFormatException.
		return Integer.parseInt(s);
	}
	
	public int getInt(String name, int defValue)
	{
		String s = get(name);
		if (s == null)
		{
			return defValue;
		}
		else
		{
			return Integer.parseInt(s);
		}
	}
	
	public void set(String name, int value)
	{
		String s = String.valueOf(value);
		set(name, s);
	}	
	
	public boolean getBoolean(String name)
	{
		String s = get(name);
		// Only "1" is true; null, "0" or any other string gives false.
		return "1".equals(s);
	}
	
	/**
	 * Set value to "1" if the parameter is true; "0" otherwise.
	 */
	public void set(String name, boolean value)
	{
		String s = value? "1": "0";
		set(name, s);
	}
	
	/**
	 * Check if the key has a modified value.
	 */
	public boolean isModified(String name)
	{
		if (modified != null)
		{
			return modified.containsKey(name);
		}
		
		return false;
	}
	
	/**
	 * Check if any of the keys has a modified value.
	 * Keys that only exists in "modified", but not "original" would
	 * count too.
	 */
	public boolean isModified()
	{
		return modified != null && !modified.isEmpty();
	}
	
	/**
	 * Build XML state in the provided builder.
	 */
	public void buildXMLState(XMLBuilder xmlBuilder)
	{
		visit(new StateXMLBuilderVisitor(xmlBuilder), false);
	}
	
	public AbstractHandler createStateHandler()
	{
		return new DeltaPropertiesStateHandler();
	}
	
	/**
	 * Visit the object's properties. The param changedOnly indicates if unchanged
	 * properties should be visited.
	 * 
	 * @param visitor
	 * @param changedOnly Whether only visit properties that are changed or not.
	 */
	public void visit(Visitor visitor, boolean changedOnly)
	{
		if (visitor == null)
		{
			return;
		}
		
		visitor.start();
		// With changedOnly, visitChangedOnly calls start() and end() again inside this outer pair.
		if (changedOnly)
		{
			visitChangedOnly(visitor);
		}
		else
		{
			visitAll(visitor);
		}
		visitor.end();
	}
	
	/**
	 * Visit all the properties, using the visitor provided. Visited properties
	 * are either place in the unchanged category or the changed category.
	 * 
	 * @param visitor
	 */
	private void visitAll(Visitor visitor)
	{
		boolean visited = false;
		
		// Visit all properties
		if (!original.isEmpty())
		{
			visited = true;
			Iterator<Map.Entry<String,String>> iter
				= original.entrySet().iterator();
			// The group name passed is this.name; the field stays null unless set by the
			// constructor or the state handler.
			visitor.start(name);
			while (iter.hasNext())
			{
				 Map.Entry<String,String> entry = iter.next();
				 String key = entry.getKey();
				 String originalValue = entry.getValue();
				 if (modified == null
						 || !modified.containsKey(key))
				 {
					 visitor.unchangedProperty(key, originalValue);
				 }
				 else
				 {
					 String modifiedValue = modified.get(key);
					 visitor.changedProperty(key, originalValue, modifiedValue);
				 }
			}
		}
		
		// Visit the keys with modifications only
		if (modified != null && !modified.isEmpty())
		{
			// Open the group if it has not been opened yet.
			if (!visited)
			{
				visited = true;
				visitor.start(this.name);
			}
				
			Iterator<Map.Entry<String,String>> iter
				= modified.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry<String,String> entry = iter.next();
				String key = entry.getKey();
	           
				// Keys already in original were reported in the first loop; this catches only keys
				// that exist solely in modified.
				if (!original.containsKey(key))
				{
					// The value has been modified, but it was not in the
					// original list.
					visitChangedOnly(visitor, entry);
				}
			}
		}
		
		// When both maps are empty no group element is opened or closed.
		if (visited)
		{
			visitor.end(name);
		}
	}
	
	private void visitChangedOnly(Visitor visitor)
	{
		if (modified == null || modified.isEmpty())
			return;
		
		Iterator<Map.Entry<String,String>> iter
			= modified.entrySet().iterator();
		
		visitor.start();
		while (iter.hasNext())
		{	
			Map.Entry<String,String> entry = iter.next();
			visitChangedOnly(visitor, entry);
		}
		visitor.end();		
	}

	private void visitChangedOnly(Visitor visitor,
								  Map.Entry<?,?> modifiedEntry)
	{
		String key = (String)modifiedEntry.getKey();
		String newValue = (String)modifiedEntry.getValue();
		
		visitor.changedProperty(key, original.get(key), newValue);
	}
	
	
	@Override
	public Object clone()
	{
		DeltaProperties clone = null;
		
		try
		{
			clone = (DeltaProperties)super.clone();
		}
		catch (CloneNotSupportedException ex) 
		{
			Log.logger.logp(Level.WARNING, CLASS_NAME, "clone", "EXCEPTION", ex);
			// Unreachable because the class is Cloneable; the maps are copied below either way, so
			// the clone never shares them.
			clone = new DeltaProperties();
		}
		clone.name = name;
		clone.original = new HashMap<String,String>(original);
		clone.modified = modified != null ? new HashMap<String,String>(modified) : null;

	    return clone;
	}
	
	/**
	 * Persist the modified properties, by moving all the "modified" values
	 * into "original".
	 */
	public void persistModifications()
	{
		if (isModified())
		{
			// Modified nulls are copied as nulls into original.
			for (Map.Entry<?, ?> modifiedEntry: modified.entrySet())
			{
				original.put((String) modifiedEntry.getKey(),
						(String) modifiedEntry.getValue());
			}
			
			modified.clear();
		}
	}
	
	public Set<String> getModifiedKeys()
	{
		if (modified != null)
		{
			// The live key set is returned, so later changes show through it, and removing a key
			// from it drops that modification.
			return modified.keySet();
		}
		
		return Collections.emptySet();
	}

// --------------------------------------------------------------------
//	Implementations
// --------------------------------------------------------------------
	
	private class DeltaPropertiesStateHandler extends AbstractHandler
	{
		
		@Override
		protected void doStartElement(String uri, String localName, String rawName,
								   AttributesXt attributes) throws Exception
		{
			if (TAG_DELTA_PROPERTIES.equals(localName))
			{
				// The n attribute restores the outer object's name field, not the local name
				// parameter.
				name = attributes.getStrValue("n", null);
			}
			if ("pr".equals(localName))
			{
				String name = attributes.getValue("n");
				String value = attributes.getValue("v");
				String newValue = attributes.getValue(ATT_NEW_VALUE);
				
				// Empty strings in XML map back to null, reversing the visitor that writes null as
				// "".
				if ("".equals(value))
				{
					value = null;
				}
				original.put(name, value);
				
				// Only a pr element carrying the nv attribute is a modified property; unchanged
				// ones are written without it.
				if (newValue != null)
				{
					if ("".equals(newValue))
					{
						newValue = null;
					}
					
					putModified(name, newValue);
				}
			}
		}

		@Override
		protected void doEndElement(String uri, String localName, String name)
				throws Exception
		{
			// Do nothing
		}
		
	}
		
 // --------------------------------------------------------------------
//	Implementations & Helper Class Definitions
// --------------------------------------------------------------------
	private static class StateXMLBuilderVisitor implements Visitor
	{
		XMLBuilder builder;
		
		StateXMLBuilderVisitor(XMLBuilder xmlBuilder)
		{
			this.builder = xmlBuilder;
		}
		
		public void changedProperty(String name, String oldValue, String newValue)
		{
			// Null values are written as empty strings; the state handler maps "" back to null.
			oldValue = oldValue == null? "" : oldValue;
			newValue = newValue == null? "" : newValue;
			builder.addChild("pr");
			builder.addAttribute("n", name);
			builder.addAttribute("v", oldValue);
			builder.addAttribute(ATT_NEW_VALUE, newValue);
			builder.closeElement();
		}

		public void end() {}

		public void start() {}

		public void start(String groupName)
		{
			builder.addChild(TAG_DELTA_PROPERTIES);
			if (groupName != null)
			{
				builder.addAttribute("n", groupName);
			}
		}
		
		public void end(String groupName)
		{
			builder.closeElements(TAG_DELTA_PROPERTIES, true);
		}

		public void unchangedProperty(String name, String value)
		{
			value = value == null? "" : value;
			builder.addChild("pr");
			builder.addAttribute("n", name);
			builder.addAttribute("v", value);
			builder.closeElement();
		}
	};
	
	public interface Visitor
	{
		public void start();
		public void start(String groupName);
		public void unchangedProperty(String name, String value);
		public void changedProperty(String name, String oldValue, String newValue);
		public void end(String groupName);
		public void end();
	}

// --------------------------------------------------------------------
//	Other's Private Members
// --------------------------------------------------------------------
	
	private static final String CLASS_NAME = DeltaProperties.class.getName();
}
