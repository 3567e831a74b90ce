/*
 * Holds one format's property values in a map keyed by each property definition's integer key, and
 * resolves unset entries first through an optional base format and then through the definition's
 * default. A stored "USE_DEFAULT_INDICATOR" entry means the property is explicitly reset to its
 * default. Tracked writes (setValue, setUseDefault, the parser's dirty entries) also go into a
 * separate changes map, and the first two also send a property change to the host. The NoDirty
 * setters fill values without tracking. buildContentXml writes prs/pr elements in the definition's
 * order, and PropSetHandler reads the same shape back into the maps.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringStore;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * The inherited accessors that need a property group throw here; values are reached through the
 * definition and the values map instead.
 */
class WebFormatImpl extends WebFormatImplBase
{
    /**
     * Supplies keys, property definitions and defaults; a clone shares the same instance.
     */
    private WebFormatDefImpl definition;
    /**
     * Fallback for keys missing from values; getValueImpl follows it recursively, so chains of
     * several formats resolve.
     */
    private WebFormatImpl base;
    private String sharedId;
    /**
     * A missing key means inherit from base or the default; a marker entry means use the default
     * without consulting base.
     */
    private Map<Integer, String> values = new HashMap<Integer, String>();
    /**
     * Stays null until the first tracked write; holds the subset sent in deltas and is dropped by
     * setDirtyAll(false) or a cleanAllAttr delta.
     */
    private Map<Integer, String> changes;
    /**
     * Checked only by setValueNoDelta; the NoDirty setters and mergeFormat still write after
     * lock().
     */
    private boolean locked;
    /**
     * Every stored value passes through intern, so equal strings across formats can share one
     * instance.
     */
    private StringStore stringStore;
    
    
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebFormatImpl";
    
    WebFormatImpl(String formatName, WebFormatHost host, WebFormatDefImpl def)
    {
        super(formatName, host);
        definition = def;
        // The factory comes from the host handed to the superclass constructor.
        stringStore = getFactory().getStringStore();
    }

    
    
    /**
     * The clone gets the definition, base, shared id and own values, but not changes or locked, so
     * it starts unlocked with no tracked changes.
     */
    WebFormatImpl cloneFormat(WebFormatHost host)
    {
        WebFormatImpl copy = new WebFormatImpl(getFormatName(), host, definition);
        copy.base = base;
        copy.sharedId = sharedId;
        copyValues(this, copy);
        return copy;
    }
    
    /**
     * Entries already in target under the same key are overwritten.
     */
    static void copyValues(WebFormatImpl source, WebFormatImpl target)
    {
        target.values.putAll(source.values);
    }
    

    public String getValue(String propertySetName, String propertyName) throws WebObjectsException, IllegalArgumentException
    {
        return getValueImpl(definition.getPropDefImplNoNull(propertySetName, propertyName));

    }
    
    /**
     * defaultValue applies only when the definition has no such property; a defined but unset
     * property yields the definition default instead.
     */
    public String getValue(String propertySetName, String propertyName, String defaultValue)
    {
        return getValue(definition.getPropDefImpl(propertySetName, propertyName), defaultValue);
    }

    String getValue(WebFormatPropertyDefImpl propDef, String defaultValue)
    {
        if (propDef == null)
            return defaultValue;

        return getValueImpl(propDef);
    }
    
    /**
     * Resolution example: own "5" gives "5"; own marker gives propDef's default without asking
     * base; no own entry with a base asks base by set and property name, passing propDef's default
     * as base's fallback; otherwise propDef's default.
     */
    String getValueImpl(WebFormatPropertyDefImpl propDef)
    {
        String result = values.get(propDef.getKey());
        if (result != null)
        {
            if ("USE_DEFAULT_INDICATOR".equals(result))
                result = propDef.getDefaultValue();
        }
        else if (base != null)
            result = base.getValue(propDef.getPropertySet().getName(), propDef.getName(), propDef.getDefaultValue());
        else
            result = propDef.getDefaultValue();
        return result;
    }
    
    /**
     * Returns null both for an absent entry and for the marker, so hasOwnProperty treats a
     * use-default entry as not owned.
     */
    String getOwnValueImpl(WebFormatPropertyDefImpl propDef)
    {
        String result = values.get(propDef.getKey());
        if ("USE_DEFAULT_INDICATOR".equals(result))
            result = null;
        
        return result;
    }

    public void setValue(String propertySetName, String propertyName, String value) throws WebObjectsException, IllegalArgumentException
    {
        setValueImpl(propertySetName, propertyName, value);
    }

    /**
     * Compares with the own stored value only, not the inherited one: with base holding "1" and no
     * own entry, setting "1" still stores it and records a change, since null differs from "1".
     */
    void setValueImpl(String propertySetName, String propertyName, String value)
    {
        WebFormatPropertyDefImpl propDef = definition.getPropDefImplNoNull(propertySetName, propertyName);
        String oldValue = values.get(propDef.getKey());
        if (StringUtils.isNotEqual(oldValue, value))
            changeValue(propDef, value);
    }
    
    /**
     * The value is stored before the host is told, so a locked format throws without the host
     * seeing a change. For the marker, the change object is flagged use-default and carries
     * propDef's own value.
     */
    void changeValue(WebFormatPropertyDefImpl propDef, String value)
    {
        setValueNoDelta(propDef.getKey(), value);
      
        WebFormatHost host = getHost();
        if (host != null)
        {
        	WebPropertySet propSet = propDef.getPropertySet();
        	WebFormatPropertyImpl propChange = new WebFormatPropertyImpl(propSet, propDef, false);            
        	if (!"USE_DEFAULT_INDICATOR".equals(value))
        		propChange.setValueNoDirty(value);
        	else
        	{
        		propChange.setUseDefaultImpl();
        		propChange.setValueImpl(propDef.getValue());
        	}
            
            host.generateFormatDelta(this, propChange);
        }
    }

    /**
     * Writes to both maps, so the entry counts as dirty and is emitted by later deltas.
     */
    void setValueNoDelta(Integer propId, String value)
    {
        if (locked)
            throw new UnsupportedOperationException("Cannot change this format value");

        value = intern(value);
        values.put(propId, value);
        // Keep track of all changes
        if (changes == null)
            changes = new HashMap<Integer, String>();
        changes.put(propId, value);    
    }

    private String intern(String value)
    {
        return stringStore.intern(value);
    }
    
    /**
     * Used to load values without marking them dirty; the changes map is left as it is.
     */
    void setValueNoDirty(String propertySetName, String propertyName, String value) throws IllegalArgumentException
    {
        values.put(definition.getKeyNoNull(propertySetName, propertyName), intern(value));
    }

    void setValueNoDirty(String propertySetName, int propertyID, String value) throws IllegalArgumentException
    {
        values.put(definition.getKeyNoNull(propertySetName, propertyID), intern(value));
    }
    
    void setValueNoDirty(Integer propId, String value) throws IllegalArgumentException
    {
        values.put(propId, intern(value));
    }

    public boolean getUseDefault(String propertySetName, String propertyName) throws WebObjectsException, IllegalArgumentException
    {
        return getUseDefaultImpl(definition.getPropDefImplNoNull(propertySetName, propertyName));
    }
    
    /**
     * True for an own marker, or when neither this format nor any base down the chain has an
     * entry; any other own value gives false even if it equals the default.
     */
    boolean getUseDefaultImpl(WebFormatPropertyDefImpl propDef) throws IllegalArgumentException
    {
        boolean result = false;
        String value = values.get(propDef.getKey());
        if (value != null)
            result = "USE_DEFAULT_INDICATOR".equals(value);
        else if (base != null)
            result = base.getUseDefaultImpl(propDef);
        else
            result = true;

        return result;
    }
    
    public void setUseDefault(String propertySetName, String propertyName, boolean useDefault) throws WebObjectsException, IllegalArgumentException
    {
        setUseDefault(definition.getPropDefImplNoNull(propertySetName, propertyName));
    }

    
    /**
     * Writes only when the property is not already in the use-default state, so repeated calls
     * record one change.
     */
    void setUseDefault(WebFormatPropertyDefImpl propDef) throws WebObjectsException
    {
        if (!getUseDefaultImpl(propDef))
            changeValue(propDef, "USE_DEFAULT_INDICATOR");
    }

    public boolean hasPropertySet(String propertySetName)
    {
        return definition.getPropertySetsImpl().hasItemByName(propertySetName);
    }
    
    /**
     * Checks the definition only; the result does not depend on whether a value is set.
     */
    public boolean hasProperty(String propertySetName, String propertyName)
    {
        boolean result= false;
        if (hasPropertySet(propertySetName))
            result= definition.getPropertySetsImpl().getByName(propertySetName).hasItemByName(propertyName);
        return result;
    }
    
    public boolean hasProperty(String propertySetName, int propertyID)
    {
        boolean result= false;
        if (hasPropertySet(propertySetName))
            result= definition.getPropertySetsImpl().getByName(propertySetName).hasItemByID(propertyID);
        return result;
    }

    public WebFormat getDefinition()
    {  
        return definition;
    }
    
    WebFormatDefImpl getDefImpl()
    {
        return definition;
    }
    
    void setBaseImpl(WebFormatImpl base)
    {
        this.base = base;
    }
    
    WebFormatImpl getBaseImpl()
    {
        return base;
    }
    
    String getSharedId()
    {
        return sharedId;
    }
    
    void setSharedId(String sharedId)
    {
        this.sharedId = sharedId;
    }
    
    void lock()
    {
        locked = true;
    }
    
    /**
     * Counts own entries only, so a format that inherits every value is empty.
     */
    boolean isEmpty()
    {
        return values.size() == 0;
    }

    public WebPropertyGroup getPropertySets() throws WebObjectsException
    {
        throw new UnsupportedOperationException();
    }

    WebPropertyGroupImpl getPropertySetsImpl()
    {
        throw new UnsupportedOperationException();
    }
    
    WebFormatPropertyGroupImpl getFormatPropertyGroupImpl()
    {
        throw new UnsupportedOperationException();
    }
    
    WebPropertyObj getPropertyImpl(String propertySetName, String propertyName)
    {
        throw new UnsupportedOperationException();
    }

    WebPropertyObj getPropertyImpl(String propertySetName, int propertyID)
    {
        throw new UnsupportedOperationException();
    }
   
    /**
     * Copies this format's non-null entries into source wherever source has none. Example: this
     * {1:"a", 2:"b"}, source {1:"x"} gives source {1:"x", 2:"b"}. It writes source.values
     * directly, skipping change tracking and the lock.
     */
    void mergeFormat(WebFormatImpl source) throws WebObjectsException, IllegalArgumentException
    {
        for (Map.Entry<Integer, String> me : values.entrySet())
        {
            if (me.getValue() == null)
                continue;
            
            if (source.values.get(me.getKey()) == null)
                source.values.put(me.getKey(), me.getValue());        
        }
    }
        
    public boolean isDirty()
    {
        return hasDelta() || super.isDirty();
    }
    
    boolean hasDelta()
    {
        return changes != null && changes.size() > 0;
    }
    
    boolean isPropertyDirty(String propertySetName, String propertyName)
    {
        return changes != null && changes.containsKey(definition.getKey(propertySetName, propertyName));
    }

    boolean isPropertyDirty(Integer propId)
    {
        return changes != null && changes.containsKey(propId);
    }

    void setDirtyAll(boolean dirtyAll)
    {
        setDirtyAll(dirtyAll, false);
    }
    
    /**
     * With true, every own entry becomes a change. With includeInherit, the base's own entries for
     * missing keys are copied into both maps, so they become this format's values; only the
     * immediate base's map is read.
     */
    void setDirtyAll(boolean dirtyAll, boolean includeInherit)
    {
        if (!dirtyAll)
            changes = null;
        else
        {
            if (changes == null)
                changes = new HashMap<Integer, String>();

            changes.putAll(values);
            // Also copy inherited values that this format does not override
            if (includeInherit && base != null)
            {
                for (Map.Entry<Integer, String> me : base.values.entrySet())
                {
                    if (!values.containsKey(me.getKey()))
                    {
                        values.put(me.getKey(), me.getValue());
                        changes.put(me.getKey(), me.getValue());                        
                    }
                }
            }
        }
    }

    /**
     * Adds each own entry whose value is non-null to changes, keeping changes already recorded.
     */
    void setDirtyAllNonDefault()
    {
        for (Map.Entry<Integer, String> me : values.entrySet())
        {
            if (me.getValue() == null)
                continue;

            if (changes == null)
                changes = new HashMap<Integer, String>();

            changes.put(me.getKey(), me.getValue());
        }
    }
    
    /**
     * Parsing is handled by PropSetHandler, which fills the values map as elements arrive.
     */
    @Override
    void handleFmt(SAXSupport sax, AttributesXt attributes) throws SAXSupportException
    {
        new PropSetHandler(sax);
    }
    
    /**
     * Unlike the superclass version, the element is written even when no property follows.
     */
    void buildXMLBody(WebXMLBuilder builder, boolean includeIds)
    {
        builder.addChild(getFormatName());
        buildContentXml(builder, includeIds);
        builder.closeElements(getFormatName(), true);    
    }
    
    void buildContentXml(WebXMLBuilder builder, boolean includeIds)
    {
        buildContentXml(builder, includeIds, false, false);
    }

    /**
     * dirtyOnly limits output to tracked keys. Properties without an own entry are never written,
     * and a marker is written only when it is tracked. Example: a stored marker that is not in
     * changes is omitted from a full write but appears as pru=true once tracked.
     */
    void buildContentXml(WebXMLBuilder builder, boolean includeIds, boolean dirtyOnly, boolean cleanAllAttr)
    {
        addAttributes(builder, dirtyOnly);
        
        WebPropertyGroup propSets = definition.getPropertySetsImpl();
        
        for (int i = 0, size = propSets.size(); i < size; ++i)
        {
            WebPropertySet propSet = propSets.get(i);
            
            boolean psAdded = false;
            
            for (int j = 0, propSize = propSet.size(); j < propSize; ++j)
            {
                WebFormatPropertyDefImpl propDef = (WebFormatPropertyDefImpl)propSet.get(j);
                Integer key = propDef.getKey();
                
                boolean dirty = isPropertyDirty(key);
                if (!dirty && dirtyOnly)
                    continue;

                String value = values.get(key);
                if (value == null || ("USE_DEFAULT_INDICATOR".equals(value) && !dirty))
                    continue;
                
                // The prs element is opened lazily on its first written property, so sets with
                // nothing to write produce no element.
                if (!psAdded)
                {
                    builder.addChild("prs").addAttribute("n", propSet.getName());
                    if (includeIds)
                        builder.addAttribute("did", propSet.getID());
                    psAdded = true;
                }
                builder.addChild("pr").addAttribute("pri", propDef.getID());
                if ("USE_DEFAULT_INDICATOR".equals(value))
                    builder.addBoolAttribute("pru", true);
                else
                    builder.addAttribute("v", value);
                
                // Full output records each property's tracked state, which PropSetHandler reads to
                // decide whether the restored value is tracked again.
                if (!dirtyOnly)
                    builder.addBoolAttribute("dirty", dirty);
                
                builder.closeElement();
            }
            if (psAdded)
                builder.closeElement();
        }
        
        // Cleared only after writing, so the output still contains the changes being discarded.
        if (cleanAllAttr)
        {
            // Discard the tracked changes
            changes = null;
        }
    }
        
    /**
     * Expects prs elements at depth 1 with pr children at depth 2; the set is held in ps between
     * its start and end tags.
     */
    protected class PropSetHandler extends AbstractHandler
    {
        WebPropertyGroupImpl pg;
        WebPropertySetImpl ps;
        
        public PropSetHandler(SAXSupport sax)
        {
            super(sax);
            
            pg = definition.getPropertySetsImpl();
        }
        
        protected void doStartElement(String uri, String local, String name, AttributesXt att) throws SAXException
        {
            if (depth == 1 && "prs".equals(local))
            {
                // An unknown set name leaves ps null, so its pr children are ignored.
                ps = pg.getByName(att.getStrValue("n"));
            }
            else if (depth == 2 && "pr".equals(local))
            {
                if (ps != null)
                {
                    WebFormatPropertyDefImpl propd = null;
                    // The numeric pri attribute is preferred; a non-numeric one is logged and that
                    // property skipped, and the n name is used only when pri is absent.
                    if (att.getValue("pri") != null)
                    {
                        try
                        {
                            int propID = Integer.parseInt(att.getValue("pri"));
                            propd = (WebFormatPropertyDefImpl)ps.getByID(propID);
                        } catch (NumberFormatException nfe)
                        {
                            Log.logger.logp(Level.WARNING, CLASSNAME, "doStartElement", nfe.getMessage(), nfe);
                        }
                    }
                    else
                    {
                        propd = (WebFormatPropertyDefImpl)ps.getItemByName(att.getValue("n"));
                    }
                    if (propd != null)
                    {
                        // pru=true stores the marker whatever v holds. dirty=true goes through
                        // setValueNoDelta, so a restored change stays tracked, and that call
                        // throws on a locked format.
                        String value = (SAXSupport.getBoolAttribute(att, "pru") ? "USE_DEFAULT_INDICATOR" : att.getValue("v"));
                        if (SAXSupport.getBoolAttribute(att, "dirty"))
                        	setValueNoDelta(propd.getKey(), value);
                        else
                        	setValueNoDirty(propd.getKey(), value);
                    }
                }
            }
        }

        /**
         * Resetting ps makes pr elements outside a prs ignored.
         */
        protected void doEndElement(String uri, String local, String name) throws SAXException
        {
            if (depth == 1 && "prs".equals(local))
                ps = null;
        }
    }
    
    public WebFormatIterator getIterator()
    {
        return new WebFormatIteratorImpl(this);
    }

    /**
     * Compares resolved values, with inheritance and defaults applied, using this format's
     * definition for both sides; a set missing from the definition counts as equal.
     */
    public boolean propertySetEqual(WebFormat other, String propertySetName)
    {
        WebFormatDefImpl def= (WebFormatDefImpl)getDefinition();
        WebPropertyGroup propertySets;
        try {
            propertySets = def.getPropertySets();
        } catch (WebObjectsException e1) {
            throw new MSTRUncheckedException(e1);
        }
        WebPropertySet propertySet = propertySets.findItemByName(propertySetName);
        if (propertySet == null) // if the property set does not exist, then the propertySet is equal in the two formats
            return true;
        int size= propertySet.size();
        for (int i = 0; i < size; i++)
        {
            WebFormatPropertyDefImpl prop= (WebFormatPropertyDefImpl)propertySet.get(i);
            if (StringUtils.isNotEqual(this.getValueImpl(prop), ((WebFormatImpl)other).getValueImpl(prop)))
                return false;
        }
        return true;
    }


    
    public boolean hasOwnProperty(String propertySetName, String propertyName)
    {
        WebFormatDefImpl def = getDefImpl();
        WebFormatPropertyDefImpl pd = def.getPropDefImpl(propertySetName, propertyName);
        return pd != null && getOwnValueImpl(pd) != null;
    }

    /**
     * Writes only tracked properties, without ids or dirty flags; cleanAllAttr then drops the
     * tracked changes.
     */
    public void generateDeltaBody(RWDelta delta, boolean cleanAllAttr)
    {
        delta.addChild(getFormatName());
        buildContentXml(delta, false, true, cleanAllAttr);
        delta.closeElement();        
    }
}
