package com.ralrerix.web.objects;

/**
 * Project metadata object; drill map and alias changes mark the body dirty, while DB role changes
 * go straight to the server.
 */
public interface WebProject extends WebObjectInfo{

    /**
     * getDefaultDrillMap is a WebSystemObject object representing the DrillMap
     *  for this object.
     */
    WebObjectInfo getDefaultDrillMap();

    /**
     * @param drillMap is a WebSystemObject object representing the DrillMap
     *  for this object.
     */
    void setDefaultDrillMap(WebObjectInfo drillMap) throws WebObjectsException;

    /**
     * Null until the project body has been parsed with a schema element.
     */
    WebObjectInfo getSchema();

    SimpleList getDBRoles() throws WebObjectsException;

    /**
     * Null until a primary role is set or parsed from a role list.
     */
    WebDBRole getPrimaryDBRole();

    void addDBRole(WebDBRole role) throws WebObjectsException;

    void removeDBRole(WebDBRole role) throws WebObjectsException;

    void setPrimaryDBRole(WebDBRole role) throws WebObjectsException;

    /**
     * Set the alias for this project.
     */
    void setAlias(String alias) throws WebObjectsException;
}
