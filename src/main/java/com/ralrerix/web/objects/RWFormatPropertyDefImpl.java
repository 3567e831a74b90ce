/*
 * Holds one format property definition read from SAX attributes, adding two copy flags, a default
 * copying restriction and a version to what the base definition parses. populate reads its own
 * attributes first and then passes the same attributes to the base class. The enclosing property
 * set calls getVersion after each property is added, to keep the highest version it has seen. The
 * public getters log the value at FINE before returning it.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.rw.RWFormatProperty;

import org.xml.sax.Attributes;

class RWFormatPropertyDefImpl extends WebFormatPropertyDefImpl implements RWFormatProperty {
    private static final String CLASSNAME = "com.ralrerix.web.objects.RWFormatPropertyDefImpl";

    private boolean isCopyable;
    private boolean isDefaultCopyable;
    private int dcRestriction;
    private int version;

    RWFormatPropertyDefImpl(WebObjectsFactory fact, WebPropertySet parent) {
        super(fact, parent);
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.rw.RWFormatProperty#isCopyable()
     */
    public boolean isCopyable() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                            CLASSNAME,
                            "isCopyable",
                            "Property value",
                            String.valueOf(isCopyable));
        }
        return isCopyable;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.rw.RWFormatProperty#isDefaultCopyable()
     */
    public boolean isDefaultCopyable() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                            CLASSNAME, "isDefaultCopyable",
                            "Property value",
                            String.valueOf(isDefaultCopyable));
        }
        return isDefaultCopyable;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.rw.RWFormatProperty#getDefaultCopyingRestriction()
     */
    public int getDefaultCopyingRestriction() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                            CLASSNAME, "getDefaultCopyingRestriction",
                            "Property value",
                            String.valueOf(dcRestriction));
        }
        return dcRestriction;
    }

    protected void copyDefinition(RWFormatPropertyDefImpl obj) {
        super.copyDefinition(obj);

        // Only the two copy flags are taken from obj here; dcRestriction and version keep this
        // object's own values.
        isCopyable = obj.isCopyable();
        isDefaultCopyable = obj.isDefaultCopyable();
    }

    public void populate(Attributes attributes) throws SAXSupportException {
        this.isCopyable = SAXSupport.getBoolAttribute(attributes, "icp");
        if (isCopyable) {
            // When the property is copyable, a missing "idc" attribute defaults to true; otherwise
            // the call without a default is used.
            this.isDefaultCopyable = SAXSupport.getBoolAttribute(attributes, "idc", true);
        } else {
            this.isDefaultCopyable = SAXSupport.getBoolAttribute(attributes, "idc");
        }

        // The restriction is read only for default-copyable properties; otherwise dcRestriction
        // keeps its earlier value, which is 0 for a new object.
        if (isDefaultCopyable) {
            this.dcRestriction = SAXSupport.getIntAttribute("", attributes, "dcres", 0);
        }

        // A missing "ver" gives version 0, so such a property never raises its set's version.
        this.version = SAXSupport.getIntAttribute("?", attributes, "ver", 0);

        // The base attributes are parsed last, after this class's fields are set.
        super.populate(attributes);
    }

    int getVersion() {
        return version;
    }

}
