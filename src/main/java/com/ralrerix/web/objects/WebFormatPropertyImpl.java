/*
 * Holds one format property's value, use-default flag and dirty flag, tied to the definition it
 * was built from and to its owning property set. Setters that change state mark the property
 * dirty, which also marks its set dirty, and ask the owning format's host, when there is one, to
 * generate a delta. populate reads the state from XML attributes and buildXML writes it back,
 * skipping clean properties left on default. save hands the property to its set and then clears
 * the dirty flag.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import org.xml.sax.Attributes;

/**
 * This class represents the properties that make up the grid/graph/other format.
 */

class WebFormatPropertyImpl
    implements WebPropertyObj
{
    private String propValue;         // Stores the value
    private boolean useDefault;       // flag to determine if use default
    private WebFormatPropertyDefImpl definition; // The property def
    private boolean isDirty;          // flag to localize the dirty flag
    private WebPropertySet parentPS;  // The property set that holds us

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebFormatPropertyImpl";
    
    public void setReadOnly(boolean readOnly)
    {
    }
    
    WebFormatPropertyImpl(WebPropertySet owner) {
        this.parentPS = owner;
    }

    /**
     * With copyDefinitionValue true and a definition not on default, the value goes through
     * setValue, which for a non-null value marks this dirty and may emit a delta; otherwise the
     * property starts clean, on default, with the definition's default value.
     */
    WebFormatPropertyImpl(WebPropertySet owner, WebFormatPropertyDefImpl definition,
                          boolean copyDefinitionValue) {
        this.parentPS = owner;
        this.definition = definition;
        // take the definition's value only when asked to and it has a non-default one
        if (copyDefinitionValue && !definition.getUseDefault()) {
            setValue(definition.getValue());
        }
        else {
            this.useDefault = true;
            this.propValue = definition.getDefaultValueImpl();
        }
    }

    // From WebPropertyObject
    public void setDirty(boolean d) {
        isDirty = d;
        // Clearing the flag leaves the set's own flag unchanged.
        if (d && parentPS != null) {
            // propagate the dirty up to the property set level so the full set of
            // properties can be saved when so.
            ((WebPropertySetImpl)parentPS).setDirty(true);
        }
    }

    public void setUseDefault(boolean d) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setUseDefault", "ENTRY",
                                 String.valueOf(d));
        try {
            // Only a real change of the flag has effect; switching to default reloads the
            // definition's default value, switching off keeps the current value.
            if (getUseDefault() != d)
            {
                useDefault = d;
                if (d) {
                    propValue = definition.getDefaultValueImpl();
                }
                setDirty(true);
                WebFormatImpl format = getOwnerFormatImpl();
                // A property with no owning format, or a format without host, changes without a
                // delta.
                WebFormatHost host = format != null ? format.getHost() : null;
                if (host != null) {
                    host.generateFormatDelta(format, this);
                }
            }
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
               Log.logger.logp(Level.FINE, CLASSNAME, "setUseDefault", "RETURN");
        }
    }

    public void setValue(String val) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setValue",
                                 "Property value", val);
        try {
            // A change is detected when the property is on default or the value differs, with null
            // handled on either side; e.g. setValue("5") over a stored "5" with useDefault false
            // does nothing.
            if (useDefault == true ||
                (val == null && this.propValue != null) ||
                (val != null && !val.equals(this.propValue)))
            {
                setValueImpl(val);
                useDefault = false;
                setDirty(true);
                
                WebFormatImpl format = getOwnerFormatImpl();
                WebFormatHost host = format != null ? format.getHost() : null;
                if (host != null) {
                    host.generateFormatDelta(format, this);
                }

            }
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "setValue", "RETURN");
        }
    }

    /**
     * Leaves default without marking dirty or emitting a delta.
     */
    void setValueNoDirty(String val) {
        setValueImpl(val);
        useDefault = false;
    }

    private WebFormatImpl getOwnerFormatImpl()
    {
        WebFormatImpl format = null;

        // Climbs from set to group to the group's owner object; a null owner yields null.
        WebObjectInfo wo = ((WebPropertyGroupImpl)((WebPropertySetImpl)parentPS).parentPropGroup).parentObjInfo;

        if (wo != null) {
            format = (WebFormatImpl)wo;
        }

        return format;
    }


    protected Object clone() {
        // The clone takes the parent set and, through copy, the same definition.
        WebFormatPropertyImpl newPropObj = new WebFormatPropertyImpl(parentPS);
        newPropObj.copy(this);
        return newPropObj;
    }

    public void populate(Attributes attrs)
    throws SAXSupportException {
        // The v value is interned through the definition, so a definition must already be set.
        useDefault = SAXSupport.getBoolAttribute(attrs, "pru");
        isDirty = SAXSupport.getBoolAttribute(attrs, "dirty");

        String t = attrs.getValue("v");
        setValueImpl(t);
    }

//          <prs did="103" eid="0" dirty="0">
//        <pr pri="0" pru="1" dirty="0"/>
    public void buildXML(WebXMLBuilder builder) {
        // Writes a pr element only when dirty or holding its own value; a clean default property
        // produces nothing.
        if (isDirty || !useDefault) {
            builder.addChild("pr").addAttributeCond("pri", getID()).addBoolAttribute("dirty", isDirty);

            // Either pru or v is written, never both.
            if (useDefault) {
                // use default only  if true
                builder.addBoolAttribute("pru", useDefault);
            }
            else {
                builder.addAttribute("v", propValue);
            }

            builder.closeElement();
        }
    }

    public int getType() {
        return definition.getType();
    }

    public int getID() {
        return definition.getID();
    }

    public boolean isDirty() {
        return isDirty;
    }

    public String getValue() {
        return propValue;
    }

    public String getName() {
        return definition.getName();
    }

    public String getStringKey() {
        return definition.getStringKey();
    }

    public String getDefaultValue() {
        return definition.getDefaultValue();
    }

    public boolean getUseDefault() {
        return useDefault;
    }

    public void save() throws WebObjectsException {
        // A clean property is not sent to its set.
        if (!isDirty) return;
        WebPropertySetImpl ps = ((WebPropertySetImpl)parentPS);
        ps.save(this);
        // Dirty is cleared only after the set's save returns without throwing.
        setDirty(false);
    }

    public void save(WebIServerSession session) throws WebObjectsException
    {
        if (!isDirty)
            return;
            
        WebPropertySetImpl ps = ((WebPropertySetImpl)parentPS);
        ps.save(this, session);
        setDirty(false);
    }

    public void copyValue(WebPropertyObj pobj) {
        // A source on default is mirrored as default rather than by copying its value.
        if (pobj.getUseDefault()) {
            setUseDefault(true);
        }
        else {
            setValue(pobj.getValue());
        }
    }

    public void setPropertySet(WebPropertySet propset) {
        this.parentPS = propset;
    }

    // Copies the state of another format property; definitions are rejected.
    public void copy(WebPropertyObj src) {
        if (!(src instanceof WebFormatPropertyImpl)) {
            throw new IllegalArgumentException("Source must be a property not a definition");
        }

        // Also adopts the source's parent set, replacing this property's own.
        propValue = src.getValue();
        isDirty = src.isDirty();
        parentPS = src.getPropertySet();
        useDefault = src.getUseDefault();
	    this.setDefinition(((WebFormatPropertyImpl)src).getDefinition());
    }

    private void setDefinition(WebFormatPropertyDefImpl def) {
        definition = def;
    }

    public void markUseDefaultImpl() {
        useDefault = true;
        if (definition != null) {
            // Without a definition only the flag changes and the stored value is kept.
            propValue = definition.getDefaultValue();
        }
    }

    public WebPropertySet getPropertySet() {
        return parentPS;
    }


    WebFormatPropertyDefImpl getDefinition()
    {
        return definition;
    }

    public final void setValueImpl(String propValue) {
        // Stores whatever the definition's intern returns for the given string.
        this.propValue = definition.intern(propValue);
    }

    void setUseDefaultImpl()
    {
        useDefault = true;
    }

    public final void setDefaultValueImpl(String defaultValueAsProvided) {
        throw new UnsupportedOperationException();
    }

    WebFormatImpl getFormatImpl() {
        WebFormatImpl fmt = null;
        // Returns null with no parent set, and the set's lookup returns null without a group or
        // owner.
        if (parentPS != null) {
            WebFormatPropertySetImpl fmtPsi = (WebFormatPropertySetImpl)parentPS;
            fmt = fmtPsi.getFormatImpl();
        }
        return fmt;
    }
    
}
