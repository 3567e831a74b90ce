package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWUserObject;

/**
 * Provides common support for user-defined objects such as
 * {@link RWUserMetricImpl}.
 */
abstract class RWUserObjectImpl extends RWDataSetItemImpl implements
        RWUserObject {

    /**
     * Create a new user object.
     * @param dataSet the parent
     * @param oi the underlying object info
     */
    public RWUserObjectImpl(RWDataSetImpl dataSet, WebObjectInfo oi) {
        super(dataSet, oi);
    }

    public WebObjectInfo getObject() {
        return oi;
    }

    public String getID() {
        return oi.getID();
    }

    public String getName() {
        return oi.getName();
    }

    /**
     * Used by setName() calls to propagate name changes.
     * @param name the new name
     */
    abstract void propagateNameChange(String name);

    /**
     * Used to generate appropriate name update deltas
     */
    abstract void generateNameUpdateDelta();

    public Object _getObKey() {
        return oi.getID();
    }

    protected RWDataSetImpl getDataSetImpl() {
        return dataSet;
    }

    public WebObjectsFactory getFactory() {
        return oi.getFactory();
    }

    public void setName(String name) {
        // Does nothing for null, no object info or an unchanged name. Propagation comes first,
        // while the object info still holds the old name.
        if (name != null && oi != null
                && !name.equals(oi.getNameInternally())) {
            propagateNameChange(name);
            // The delta reads getName(), so it must follow this line.
            oi.setNameSpecial(name);

            // Generate appropriate name update deltas
            generateNameUpdateDelta();
        }
    }

    public String getAlias() {
        return getName();
    }

    WebObjectInfo getOiImpl() {
        return oi;
    }
}
