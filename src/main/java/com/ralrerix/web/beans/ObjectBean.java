package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebObjectInfo;

/**
 * The ObjectBean represents a HTTP-operable view of a Web Object and all of its data.  The location of the data in the 
 * ObjectBean is by WebObjectSource.
 * 
 * The typical use of the ObjectBean is to execute getObjectInfo and apply the getType() method.  This call allows you to 
 * introspect all of the information about the object and not just an initial subset as a FolderBean provides.
 */
public interface ObjectBean extends WebBean {

    /**
     * Returns the name of the Web Object represented by this ObjectBean.
     * @return the name of the Web Object represented by this ObjectBean.
     */
    String getObjectName() throws WebBeanException;
    
    /**
     * Sets the name of the Web Object represented by this ObjectBean.
     * @param newObjectName the new name of the Web Object represented by this ObjectBean.
     */
    void setObjectName(String newObjectName);
    
    /**
     * Returns the type of the Web Object represented by this ObjectBean.
     * @return the type of the Web Object represented by this ObjectBean.
     */
    int getObjectType();
    
    /**
     * Sets the type of the Web Object represented by this ObjectBean.
     * @param newObjectType the new type of the Web Object represented by this ObjectBean.
     */
    void setObjectType(int newObjectType);
    
    /**
     * Returns the ID of the Web Object represented by this ObjectBean.
     * @return the ID of the Web Object represented by this ObjectBean.
     */
    String getObjectID() throws WebBeanException;
    
    /**
     * Sets the ID of the Web Object represented by this ObjectBean.
     * @param newObjectID the ID of the Web Object represented by this ObjectBean.
     */
    void setObjectID(String newObjectID);
    
    /**
     * Gets the WebObjectInfo that underlies this ObjectBean.
     * @return the WebObjectInfo that underlies this ObjectBean.
     */
    WebObjectInfo getObjectInfo() throws WebBeanException;
    
    /**
     * Returns the ID of the Bean's parent.
     * @return the ID of the Bean's parent.
     */
    String getParentID() throws WebBeanException;

    /**
     * Gets the parentFolderBean for the ID passed in.  The ParentFolderBean is the parent folder (FolderBean) for the ID given.
     * @param parentID the ID for which you want the parent folder
     * @return the folder bean that is the parent for the ID given.
     */ 
    FolderBean getParentFolderBean(String parentID) throws WebBeanException;
    
    /**
     * Gets the parentFolderBean for the ID passed in, optionally loading the upper folders up to the root.
     * 
     * @param parentID the ID for which you want the parent folder(s)
     * @param extend if true, then load all of the folders from the given ID's parent to the root
     * @return the folder bean that is the parent for the ID given.
     */ 
    FolderBean getParentFolderBean(String parentID, boolean extend) throws WebBeanException;
    
    /**       
     * Returns the Flags of the Web Object represented by this ObjectBean.
     * @return          the Flags of the Web Object represented by this ObjectBean.
     * 
     */                          
    int getFlags();

    /**       
     * Sets the Flags of the Web Object represented by this ObjectBean.
     *
     * @param newFlags  the new Flags of the Web Object represented by this ObjectBean.
     */  
    
    void setFlags(int newFlags);

    /**       
     * Returns the Block Begin of the Web Object represented by this ObjectBean.
     * @return          the Block Begin of the Web Object represented by this ObjectBean.
     * 
     */ 
    int getBlockBegin();

    /**       
     * Sets the Block Begin of the Web Object represented by this ObjectBean.
     *
     * @param newBlockBegin    the new Block Begin of the Web Object represented by this ObjectBean.
     */
    void setBlockBegin(int newBlockBegin);

    /**       
     * Returns the BlockCount of the Web Object represented by this ObjectBean.
     * @return          the BlockCount of the Web Object represented by this ObjectBean.
     * 
     */ 
    int getBlockCount();

    /**       
     * Sets the BlockCount of the Web Object represented by this ObjectBean.
     *
     * @param newBlockCount   the new BlockCount of the Web Object represented by this ObjectBean.
     */
    void setBlockCount(int newBlockCount);

    /**       
     * Returns the Level of the Web Object represented by this ObjectBean.
     * @return          the Level of the Web Object represented by this ObjectBean.
     * 
     */
    int getLevel();

    /**       
     * Sets the Level of the Web Object represented by this ObjectBean.
     *
     * @param newLevel      the new Level of the Web Object represented by this ObjectBean.
     */
    void setLevel(int newLevel);

    /**       
     * Sets the Web Object Info of the Web Object represented by this ObjectBean.
     *
     * @param webObjInfo    the new Web Object Info of the Web Object represented by this ObjectBean.
     */    
    void setObjectInfo(WebObjectInfo webObjInfo);
    
    /**
     * Returns the display name of the Web Object represented by this ObjectBean according to the display type.
     * @return the display name of the Web Object represented by this ObjectBean.
     */
    String getDisplayName() throws WebBeanException;
}
