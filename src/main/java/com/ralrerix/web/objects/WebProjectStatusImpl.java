/*
 * Reads and writes three project-status settings (the status text, whether it is shown, and
 * whether it is shown at the top), kept in a property set that getPropSet fetches from a shared
 * cache for the factory's server session. Reads are lenient: a missing set or property yields an
 * empty string, and both flags come out false unless the stored text is "-1". Writes throw error
 * 1004 when the set cannot be loaded. checkPropertyAvailability lets callers confirm that the set
 * and all three properties exist before relying on them.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.XMLUtils;

class WebProjectStatusImpl implements WebProjectStatus {

    private static final String PROPERTY_PROJECT_STATUS = "ProjectStatus";
    private static final String PROPERTY_SHOW_PROJECT_STATUS = "ShowProjectStatus";
    private static final String PROPERTY_SHOW_PROJECT_STATUS_AT_TOP = "ShowProjectStatusAtTop";
    /* ERROR CODE */
    public final int ERROR_PROPERTY_NOT_FOUND = 1004;
    private WebObjectsFactory _factory;

    WebProjectStatusImpl(WebObjectsFactory factory) {
        _factory = factory;
    }

    /**
     * Throws code 1004 if the set is absent or if looking up any of the three names raises
     * IllegalArgumentException; the values that are read are discarded.
     */
    void checkPropertyAvailability() throws WebObjectsException {
        final WebPropertySet propSet = getPropSet();
        if (propSet == null) {
            throw new WebObjectsException("The property set required for reading project status is not available", ERROR_PROPERTY_NOT_FOUND);
        }
        validateProjectValue(propSet, PROPERTY_PROJECT_STATUS);
        validateProjectValue(propSet, PROPERTY_SHOW_PROJECT_STATUS);
        validateProjectValue(propSet, PROPERTY_SHOW_PROJECT_STATUS_AT_TOP);
    }

    private String validateProjectValue(WebPropertySet propSet, String name) throws WebObjectsException {
        String value = null;
        try {
            value = getProjectValue(propSet, name);
        } catch(IllegalArgumentException ex) {
            throw new WebObjectsException("Project property " + name + " was not found", ERROR_PROPERTY_NOT_FOUND);
        }
        return value;
    }

    private String getProjectValue(WebPropertySet propSet, String name) {
        WebProperty prop = propSet.getItemByName(name);
        return prop.getValue();
    }

    public String getStatus() {
        String status = readValue(PROPERTY_PROJECT_STATUS);
        return status;
    }

    public boolean isStatusShown() {
        String tmpOut = "";
        boolean out = false;
        tmpOut = readValue(PROPERTY_SHOW_PROJECT_STATUS);
        // True only for exactly "-1". The values "0", "", null or any other text give false, which
        // matches the "-1"/"0" encoding written by the setters.
        if (tmpOut != null && tmpOut.length() > 0) {
            out = "-1".equals(tmpOut);
        }
        return out;
    }

    public boolean isStatusShownAtTop() {
        String tmpOut = "";
        boolean out = false;
        tmpOut = readValue(PROPERTY_SHOW_PROJECT_STATUS_AT_TOP);
        if (tmpOut != null && tmpOut.length() > 0) {
            out = "-1".equals(tmpOut);
        }
        return out;
    }

    private String readValue(String name) {
        String out = "";
        WebPropertySet propSet = getPropSet();
        if (propSet != null) {
            WebProperty prop = propSet.findItemByName(name);
            if (prop != null) {
                out = prop.getValue();
            }
        }
        return out;
    }

    public void setStatus(String value) throws WebObjectsException {
        writeValue(PROPERTY_PROJECT_STATUS, value);
    }

    public void setStatusVisibility(boolean v) throws WebObjectsException {
        // Booleans are stored as "-1" for true and "0" for false.
        writeValue(PROPERTY_SHOW_PROJECT_STATUS, v ? "-1" : "0");
    }

    public void setShowStatusAtTop(boolean v) throws WebObjectsException {
        writeValue(PROPERTY_SHOW_PROJECT_STATUS_AT_TOP, v ? "-1" : "0");
    }

    /**
     * Fails with ERROR_PROPERTY_NOT_FOUND when the property set cannot be loaded; a missing property
     * name is not guarded here.
     */
    private void writeValue(String name, String value) throws WebObjectsException {
        WebPropertySetImpl propSet = (WebPropertySetImpl)getPropSet();
        if (propSet == null) {
            throw new WebObjectsException("The property set required for writing project status is not available", ERROR_PROPERTY_NOT_FOUND);
        }

        // Locking on the cached set serializes concurrent writes made through this class to the
        // same cached instance.
        synchronized (propSet) {
            propSet.setFactory(_factory);

            WebPropertyImpl prop = (WebPropertyImpl) propSet.getItemByName(name);
            // Saving through a fresh copy means the XML-escaped value is persisted, while the
            // cached property still receives the raw value, so later reads return the text as the
            // caller passed it.
            WebPropertyImpl newProp = new WebPropertyImpl(_factory);
            newProp.copy(prop);
            newProp.setFactory(_factory);
            newProp.setValue(XMLUtils.escapeString(value));
            newProp.save();
            // keep the cached property in sync with the saved value
            prop.setValue(value);
        }
    }

    /**
     * Any WebObjectsException from the cache becomes null, so reads fall back to empty strings and
     * writes raise their own 1004 error.
     */
    private WebPropertySet getPropSet() {
        WebPropertySet propSet = null;
        try {
            propSet = WebDefaultProjectPropertiesCache.getInstance().getPropertySet(_factory.getIServerSession(), "DefaultProjectProperties");
        } catch(WebObjectsException ex) {
            propSet = null;
        }
        return propSet;
    }
}
