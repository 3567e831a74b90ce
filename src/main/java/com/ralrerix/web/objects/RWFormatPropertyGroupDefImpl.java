/*
 * Builds format property groups whose sets create RWFormatPropertyDefImpl properties, and carries
 * a version number up through that hierarchy. Each property added to a set raises the set's
 * version to the property's version if that is higher. Each set added to the group does the same
 * for the group, so the group's getVersion is the highest version among the sets added so far.
 */
package com.ralrerix.web.objects;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWFormatPropertyGroupDefImpl extends WebFormatPropertyGroupDefImpl {
    private int version;

    RWFormatPropertyGroupDefImpl(WebObjectsFactory fact,
                                 WebObjectInfo objectInfo) {
        super(fact, objectInfo);
    }

    protected WebPropertySet createPropertySet(String key, WebPropertyGroup group) {
        return new RWFormatPropertySetDefImpl(factory, key, group);
    }

    protected WebPropertySet createPropertySet(WebPropertySetImpl def, WebPropertyGroup group) {
        return new RWFormatPropertySetDefImpl(factory, def, group);
    }

    protected Object clone() {
        RWFormatPropertyGroupDefImpl obj =
                new RWFormatPropertyGroupDefImpl(factory, parentObjInfo);
        obj.copy(this);
        return obj;
    }

    void addPropertySet(WebPropertySet set) {
        super.addPropertySet(set);

        // The cast expects every set added here to be an RWFormatPropertySetDefImpl, which both
        // createPropertySet overloads produce; any other type throws ClassCastException.
        int psetVersion = ((RWFormatPropertySetDefImpl)set).getVersion();

        // For example, sets at versions 2, 5 and 3 leave version at 5; with no sets, or only sets
        // at 0 or below, it stays 0.
        if (psetVersion > version) {
            version = psetVersion;
        }
    }

    int getVersion() {
        return version;
    }

    static class RWFormatPropertySetDefImpl extends WebFormatPropertySetDefImpl {
        private int version = 0;

        RWFormatPropertySetDefImpl(WebObjectsFactory factory, String key, WebPropertyGroup parentGroup) {
            super(factory, key, parentGroup);
        }

        RWFormatPropertySetDefImpl(WebObjectsFactory factory, WebPropertySetImpl wrapped,
                WebPropertyGroup parentGroup) {
            super(factory, wrapped, parentGroup);
        }

        protected WebProperty createProperty() {
            return new RWFormatPropertyDefImpl(factory, this);
        }

        protected Object clone() {
            RWFormatPropertySetDefImpl obj =
                new RWFormatPropertySetDefImpl(factory, this, null);
            obj.copy(this);
            return obj;
        }

        /**
         * Both feature checks return false for every feature and value.
         */
        public boolean isFeatureAvailable(String feature) {
            return false;
        }

        public boolean isFeatureAvailable(String feature, Object value) {
            return false;
        }

        WebPropertyObj addProperty(Attributes attributes) throws SAXException {
            RWFormatPropertyDefImpl prop = (RWFormatPropertyDefImpl)super.addProperty(attributes);

            int propVersion = prop.getVersion();

            // Keeps the highest property version, the same way the group does for its sets.
            if (propVersion > version) {
                version = propVersion;
            }

            return prop;
        }

        int getVersion() {
            return version;
        }
    }


}
