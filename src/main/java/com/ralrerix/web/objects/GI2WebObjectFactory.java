package com.ralrerix.web.objects;

/**
 * Creates new information objects.
 */
public class GI2WebObjectFactory {

    /**
     * Creates a new WebObjectInfo of the given type and subtype.
     *
     * @param type the object type
     * @param subType the object subtype
     * @param factory the objects factory
     * @return the new object info
     */
    public static WebObjectInfo newObject(int type, int subType, WebObjectsFactory factory) {
        // Passes null as the second constructor argument.
        return new WebObjectInfoImpl(factory, null, type, subType);
    }

}
