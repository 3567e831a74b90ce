package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The DBParamInfoList class encapsulates information related to a connection
 * string in a database version section.  It holds and provides access to
 * a connection string, its attributes, and its value elements, which are
 * listed as DBParamValInfo elements.
 */
public class DBParamInfoList extends AbstractConfigurationElementList {

    //name of the node this class encapsulates
    public static final String NODE_DBPARAM = "dbParam";

    // DBParamInfoList attributes names
    protected static final String ATT_NAME = "n";
    protected static final String ATT_TYPE = "tp";
    protected static final String ATT_SUBTYPE = "stp";
    protected static final String ATT_DESCID = "ids";
    protected static final String ATT_FIELD = "field";
    protected static final String ATT_DEFAULTVALUE = "defaultValue";
    protected static final String ATT_REQUIRED = "required";
    protected static final String ATT_ISGROUP = "isgroup";
    protected static final String ATT_GROUP = "group";
    protected static final String ATT_GROUPID = "groupid";
    protected static final String ATT_DISPLAY = "display";
    protected static final String ATT_PROPFORMAT = "propformat";
    protected static final String ATT_PROPSET = "propset";
    protected static final String ATT_PROP = "prop";
    protected static final String ATT_PROPFIELD = "propfield";
    protected static final String ATT_DRIVERMODE = "driverMode";
    protected static final String ATT_SCOPE = "scope";
    protected static final String ATT_HELP = "help";
    protected static final String ATT_SELECTOROPTION = "selectorOption";


    /**
     * Default constructor
     */
    public DBParamInfoList() {
        // The literal is the same text as NODE_DBPARAM; if one changes, the other must change with
        // it.
        this.setNodeName("dbParam");
        // Only child nodes named by NODE_DBPARAMVAL are read into this list, each as a
        // DBParamValInfo.
        registerElementInList(DBParamValInfo.NODE_DBPARAMVAL, DBParamValInfo.class);
    }

    /* Name */
    public String getName() {
        String value = getStrAttribute(ATT_NAME);
        // A missing name reads as an empty string rather than null, so callers can compare without
        // a null check.
        return (value == null ? "" : value);
    }
    public void setName(String name) {
        setStrAttribute(ATT_NAME, name);
    }

    /* Type */
    public String getType() {
        String value = getStrAttribute(ATT_TYPE);
        return (value == null ? "" : value);
    }
    public void setType(String type) {
        setStrAttribute(ATT_TYPE, type);
    }

    /* SubType */
    public String getSubType() {
        String value = getStrAttribute(ATT_SUBTYPE);
        return (value == null ? "" : value);
    }
    public void setSubType(String type) {
        setStrAttribute(ATT_SUBTYPE, type);
    }

    /* Description */
    public int getDescId() {
        // No default is supplied here, so an absent "ids" attribute comes back as whatever
        // getIntAttribute returns for a missing value.
        return getIntAttribute(ATT_DESCID);
    }
    public void setDescId(int descId) {
        setIntAttribute(ATT_DESCID, descId);
    }

    /* Field */
    public String getField() {
        String value = getStrAttribute(ATT_FIELD);
        return (value == null ? "" : value);
    }
    public void setField(String field) {
        setStrAttribute(ATT_FIELD, field);
    }

    /* Default Value */
    public String getDefaultValue() {
        String value = getStrAttribute(ATT_DEFAULTVALUE);
        return (value == null ? "" : value);
    }
    public void setDefaultValue(String value) {
        setStrAttribute(ATT_DEFAULTVALUE, value);
    }

    /* Required */
    public boolean required() {
        // An absent "required" attribute reads as whatever getBoolAttribute gives for a missing
        // value.
        return getBoolAttribute(ATT_REQUIRED);
    }
    public void setRequired(boolean required) {
        setBoolAttribute(ATT_REQUIRED, required);
    }

    /* Is the element is a Group */
    public int getIsGroup() {
        int value = getIntAttribute(ATT_ISGROUP);
        // Integer.MIN_VALUE is taken as the marker for a missing attribute, so an absent "isgroup"
        // reads as 0.
        return (value == Integer.MIN_VALUE ? 0 : value);
    }
    public void setIsGroup(int isGroup) {
        setIntAttribute(ATT_ISGROUP, isGroup);
    }

    /* Group name */
    public String getGroup() {
        String value = getStrAttribute(ATT_GROUP);
        return (value == null ? "" : value);
    }
    public void setGroup(String group) {
        setStrAttribute(ATT_GROUP, group);
    }

    /* Group Id */
    public String getGroupID() {
        String value = getStrAttribute(ATT_GROUPID);
        return (value == null ? "" : value);
    }
    public void setGroupID(String groupid) {
        setStrAttribute(ATT_GROUPID, groupid);
    }

    /* Display */
    public String getDisplay() {
        String value = getStrAttribute(ATT_DISPLAY);
        return (value == null ? "" : value);
    }
    public void setDisplay(String display) {
        setStrAttribute(ATT_DISPLAY, display);
    }

    /* Property Format */
    public String getPropertyFormat() {
        String value = getStrAttribute(ATT_PROPFORMAT);
        return (value == null ? "" : value);
    }
    public void setPropertyFormat(String format) {
        setStrAttribute(ATT_PROPFORMAT, format);
    }

    /* Property Set */
    public String getPropertySet() {
        String value = getStrAttribute(ATT_PROPSET);
        return (value == null ? "" : value);
    }
    public void setPropertySet(String set) {
        setStrAttribute(ATT_PROPSET, set);
    }

    /* Property */
    public String getProperty() {
        String value = getStrAttribute(ATT_PROP);
        return (value == null ? "" : value);
    }
    public void setProperty(String property) {
        setStrAttribute(ATT_PROP, property);
    }

    /* Property Field */
    public String getPropField() {
        String value = getStrAttribute(ATT_PROPFIELD);
        return (value == null ? "" : value);
    }
    public void setPropField(String field) {
        setStrAttribute(ATT_PROPFIELD, field);
    }

    /* Driver mode attribute */
    public int getDriverMode() {
        int value = getIntAttribute(ATT_DRIVERMODE);
        // An absent "driverMode" reads as 1, not 0; a stored Integer.MIN_VALUE is
        // indistinguishable from absence.
        return (value == Integer.MIN_VALUE ? 1 : value);
    }
    public void setDriverMode(int mode) {
        setIntAttribute(ATT_DRIVERMODE, mode);
    }

    /* Scope, default 3 */
    public int getScope() {
        // The default of 3 applies only when the "scope" attribute is missing.
        return getIntAttribute(ATT_SCOPE, 3);
    }
    public void setScope(int value) {
        setIntAttribute(ATT_SCOPE, value);
    }

    /* Help */
    public String getHelp() {
        String value = getStrAttribute(ATT_HELP);
        return (value == null ? "" : value);
    }
    public void setHelp(String help) {
        setStrAttribute(ATT_HELP, help);
    }

   /**
     * retrieve SelectorOption attribute for this Database property. It used to indicate the property
     * should popup a list view or using a text box to allow user pick value
     * @return integer. default 0. it is a bit value
     */
    public int getSelectorOption(){
        // Treated as a bit value; an absent attribute reads as 0, so no bits are set.
        return getIntAttribute(ATT_SELECTOROPTION,0);
    }

    public void setSelectorOption(int selectorOption){
        setIntAttribute(ATT_SELECTOROPTION, selectorOption);
    }

    /* and last we can return one of the list elements */
    public DBParamValInfo getDBParamVal(int index) {
        // The cast holds because the constructor registers only DBParamValInfo as a list element.
        return (DBParamValInfo) get(index);
    }

    /**
     * implemented as required in the abstract class
     */
    protected  String getKeyAttribute() {
        // Elements of this kind are keyed by their "n" attribute, so two entries with the same
        // name share one key.
        return ATT_NAME;
    }
}
