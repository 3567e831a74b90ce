/*
 * Configuration element for a ShapeFileMap entry that names a shape file together with its display
 * name, web description, geographic role and shape type, all kept as string attributes.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationElement;

public class ShapeFileMap extends AbstractConfigurationElement 
        implements ConfigurationElement {

    public static final String NODE_SHAPEFILEMAP = "ShapeFileMap";

    protected static final String ATT_DESCWEB = "descWeb";

    /**
     * The geographic role is stored under the XML attribute role.
     */
    protected static final String ATT_GEOROLE = "role";

    protected static final String ATT_SHAPETYPE = "shapeType";

    protected static final String ATT_SHAPEFILE = "shapeFile";

    /**
     * The attribute name constants are protected, so only this package and subclasses can address
     * the raw attributes.
     */
    protected static final String ATT_NAME = "name";

    
    public ShapeFileMap() {
        super();
        setNodeName(NODE_SHAPEFILEMAP);
        
    }

    @Override
    protected String getKeyAttribute() {
        // Keyed by the shape file, not by name, so two entries with the same name but different
        // files keep distinct keys.
        return ATT_SHAPEFILE;
    }

    public String getShapeFile() {
        return getStrAttribute(ATT_SHAPEFILE);
    }

    public void setShapeFile(String value) {
        setStrAttribute(ATT_SHAPEFILE, value);
    }

    public String getDescWeb() {
        return getStrAttribute(ATT_DESCWEB);
    }

    public void setDescWeb(String value) {
        setStrAttribute(ATT_DESCWEB, value);
    }

    public String getName() {
        return getStrAttribute(ATT_NAME);
    }

    public void setName(String value) {
        setStrAttribute(ATT_NAME, value);
    }

    public String getGeoRole() {
        return getStrAttribute(ATT_GEOROLE);
    }

    public void setGeoRole(String value) {
        setStrAttribute(ATT_GEOROLE, value);
    }

    public String getShapeType() {
        return getStrAttribute(ATT_SHAPETYPE);
    }

    public void setShapeType(String value) {
        setStrAttribute(ATT_SHAPETYPE, value);
    }

}
