package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The DBParamSectionInfoList class encapsulates information related to an
 * a database version driver section.  It holds and provides access to
 * the connectio strings and parameters stored in this part of the file.
 * This data is modeled as a list of DBParamInfoList elements.
 */
public class DBParamSectionInfoList extends AbstractConfigurationElementList {

    // DBParamSectionInfoList attributes names
    protected static final String ATT_NAME = "n";
    protected static final String ATT_DESCID = "ids";
    protected static final String ATT_DEFAULTSECTION = "defaultSection";


    public static final String NODE_DBPARAMSECTION = "dbParamSection";

    /**
     * Default constructor
     */
    public DBParamSectionInfoList() {
        // Only child nodes named by DBParamInfoList.NODE_DBPARAM become list entries, each as a
        // DBParamInfoList.
        this.setNodeName(NODE_DBPARAMSECTION);
        registerElementInList(DBParamInfoList.NODE_DBPARAM, DBParamInfoList.class);
    }

    /* Name */
    public String getName() {
        String value = getStrAttribute(ATT_NAME);
        return (value == null ? "" : value);
    }
    public void setName(String name) {
        setStrAttribute(ATT_NAME, name);
    }


    /* Description */
    public int getDescId() {
        // No default is supplied, so a missing "ids" gives getIntAttribute's missing-value result.
        return getIntAttribute(ATT_DESCID);
    }
    public void setDescId(int descId) {
        setIntAttribute(ATT_DESCID, descId);
    }

    /* default Section */
    public boolean getDefSection() {
        // An absent "defaultSection" reads as getBoolAttribute's missing-value result.
        return getBoolAttribute(ATT_DEFAULTSECTION);
    }
    public void setDefSection(boolean isdefaultSection) {
        setBoolAttribute(ATT_DEFAULTSECTION, isdefaultSection);
    }

    /* and last we return one of the list elements */
    public DBParamInfoList getDBParam(int index) {
        // The cast holds because only DBParamInfoList is registered as a list element.
        return (DBParamInfoList) get(index);
    }

    /**
     * implemented as required in the abstract class
     */
    protected  String getKeyAttribute() {
        // Sections are keyed by "n", so duplicate section names collide on one key.
        return ATT_NAME;
    }
}
