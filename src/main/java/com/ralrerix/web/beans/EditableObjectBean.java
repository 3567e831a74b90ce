package com.ralrerix.web.beans;

/**
 * EditableObjectBean.  Provides a way to handle editable Object Beans.
 */
public interface EditableObjectBean extends EditableBean, ObjectBean {

    /**
     * Returns whether this bean holds a new object.
     */
    public boolean isNew();

    /**
     * Marks whether this bean holds a new object, as reported by isNew.
     */
    public void setIsNew(boolean isnew);
    /**
     * Saves this object to server using the specified name, description and target folder,
     * optionally replacing an existing object.
     */
    public void saveAs(String strName, String strDesc, String strTargetFolderID, boolean replaceIfExists) throws WebBeanException;

    /**
     * Returns the folder ID for this object.
     */
    public String getFolderId() throws WebBeanException ;

    /**
     * Sets the folder ID for this object.
     */
    public void setFolderId(String folderId);

}
