package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/** 
 * DBVersionInfo contains information related to a particular database version.
 * -----------------------------------------------------------------------
 */

public class DBVersionInfo extends AbstractConfigurationElement {

    /* Node name */
    public static final String NODE_DBVERSION = "dbVersion";
    
    // Attribute names
    protected static final String ATT_NAME = "n";
    protected static final String ATT_VALUE = "v";
    protected static final String ATT_DSNLESS = "dsnless";
    protected static final String ATT_UNIXENCODING = "unixEncoding";
    
    /**
     *  default constructor
     */

    public DBVersionInfo() {
        this.setNodeName(NODE_DBVERSION);
        // Each of these four child kinds is held as its own list, reached later by the same node
        // name.
        this.registerElementList("connection", ConnectionInfo.class);
        this.registerElementList("altConnection", AltConnectionInfo.class);
        this.registerElementList(DBParamSectionInfoList.NODE_DBPARAMSECTION, DBParamSectionInfoList.class);
        this.registerElementList("altDBParamSection", AltDBParamSectionInfoList.class);
    }

    /**
     * Retrieves the key used for the element, the name attribute.
     * implemented as required in abstract class.
     * @return - the key string
     */    
    protected  String getKeyAttribute(){             
        return ATT_NAME;        
    }
    
    /**
     * This simply gets the name for this element.
     * This name is represented by the ATT_NAME attribute.
     *
     * @return - the name, empty if not found
     */       
    public String getName(){
        String s = getStrAttribute(ATT_NAME);
        return (s == null ? "" : s);
    }    
    public void setName(String name){
        setStrAttribute(ATT_NAME, name);
    }    

    /**
     * This method returns the value
     *
     * @return - the integer value for this version.  If not found,
     *   Integer.MIN_VALUE is returned.
     */        
    public int getValue(){
        return getIntAttribute(ATT_VALUE);
    }    
    public void setValue(int value){
        setIntAttribute(ATT_VALUE, value);
    }    

    public int getUnixEncoding() {
        // A missing "unixEncoding" reads as 1.
        return getIntAttribute(ATT_UNIXENCODING, 1);
    }
    
    public void setUnixEncoding(int value) {
        setIntAttribute(ATT_UNIXENCODING, value);
    }
    
    /**
     * Get the dsnless attribute
     *
     * @return the dsnless value, true if the attribute is not set
     */
    public boolean getDsnLess() {
        // A missing attribute is checked as a string first, so an absent "dsnless" reads as true
        // rather than as getBoolAttribute's missing-value result.
        if (getStrAttribute(ATT_DSNLESS)==null){
            return true;
        }
        return getBoolAttribute(ATT_DSNLESS);
    }
    
    public void setDsnLess(boolean dsnless) {
        setBoolAttribute(ATT_DSNLESS, dsnless);
    }

    public void resetDsnless() {
        // If there is no DSNLESS attribute, it is written as DSNLESS = false.
        if (getStrAttribute(ATT_DSNLESS)==null) {
            // Only an absent attribute is written, so a value already set is left untouched.
            setBoolAttribute(ATT_DSNLESS, false);
        }
    }
    
    public FilteredList getConnectionList() {
        return getList("connection");
    }
    public void addConnection(ConnectionInfo con) {
        // Null is silently ignored.
        if (con == null)
            return;
        Object key = con.getKey();
        // An element with no key is given a generated key, so unkeyed connections don't overwrite
        // one another.
        if (key == null)
            key = getNextKey();

        // An existing entry with the same key is replaced rather than duplicated.
        setElement(key, con);
    }
    
    public FilteredList getAltConnectionList() {
        return getList("altConnection");
    }
    public void addAltConnection(AltConnectionInfo altCon) {
        if (altCon == null)
            return;
        Object key = altCon.getKey();
        if (key == null)
            key = getNextKey();

        setElement(key, altCon);
    }

    public FilteredList getDBParamSectionList() {
        return getList(DBParamSectionInfoList.NODE_DBPARAMSECTION);
    }
     public void addDBParamSection(DBParamSectionInfoList DBParamSectionList) {
        // Same rule as addConnection: null is ignored and a missing key is replaced by a generated
        // one.
        if (DBParamSectionList == null)
            return;
        Object key = DBParamSectionList.getKey();
        if (key == null)
            key = getNextKey();

        setElement(key, DBParamSectionList);
    }  
    public FilteredList getAltDBParamSectionList() {
        return getList("altDBParamSection");
    }
    public void addAltDBParamSection(AltDBParamSectionInfoList altDBParamSectionList) {
        // Same rule as addConnection: null is ignored and a missing key is replaced by a generated
        // one.
        if (altDBParamSectionList == null)
            return;
        Object key = altDBParamSectionList.getKey();
        if (key == null)
            key = getNextKey();

        setElement(key, altDBParamSectionList);
    }
}
