/*
 * Base for beans that create, edit, save, copy and delete a server object through the object
 * source. The public actions change the bean's id, its new flag and its change-by mode, and mark
 * it stale. update then loads or builds _objectInfo according to that mode and resets the mode to
 * reserved. _objectInfo, _objectID and _objectName are shared with the parent class.
 * getMinimumObjectInfo fills _objectInfo lazily, from the id or else the name, before delete or
 * duplicate use it.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

abstract class AbstractEditableObjectBean extends AbstractObjectBean implements EditableObjectBean
{
    /**
     * True from InitAsNew or duplicate until a save succeeds; while true, getFolderId skips the
     * parent lookup and update keeps an unsaved object info instead of fetching it.
     */
    protected boolean _isNew = false;

    private String _folderId;

    /**
     * Change-by mode recorded once delete has removed the object and cleared the bean.
     */
    protected static final int CHANGE_BY_DELETE = 100;

    AbstractEditableObjectBean()
    {
        super(true);
    }

    AbstractEditableObjectBean(boolean useCache)
    {
        super(useCache);
    }

    /**
     * Putting the bean in new mode and marking it stale makes the next update build a fresh object
     * of the current type through createNewObject.
     */
    public void InitAsNew()
    {
        setChangeBy(CHANGE_BY_NEW);
        _isNew = true;
        setStale(true);
    }

    public boolean isNew()
    {
        return _isNew;
    }

    public void setIsNew(boolean isNew)
    {
        // Only true has an effect; passing false leaves the new flag as it was.
        if (isNew)
        {
            InitAsNew();
        }
    }

    public String getFolderId() throws WebBeanException
    {
        
        // The folder is derived from the object's parent only for a saved object with no folder
        // set; a new object returns whatever setFolderId stored, which may be null.
        if (StringUtils.isEmpty(_folderId) && !_isNew && getObjectInfo() != null)
        {
            _folderId = getObjectInfo().getParent().getID();
        }
        
        return _folderId;
    }
    
    /**
     * Returns the stored folder id as is, without the parent lookup.
     */
    String getFolderIdImpl()
    {
        return _folderId;
    }
    
    public void setFolderId(String folderId)
    {
        _folderId = folderId;
    }

    public void refresh() throws WebBeanException
    {
        // The id and type are read and then passed back through their setters, so any state those
        // setters reset is reset before collectData reloads.
        String objectID = getObjectID();
        int objectType = getObjectType();
        setObjectID(objectID);
        setObjectType(objectType);
        collectData();
    }

    public void save() throws WebBeanException
    {
        try
        {
            // On success the bean adopts the id of the object the source returns and stops being
            // new.
            WebObjectInfo newobj = getObjectSource().save(_objectInfo);
            setObjectID(newobj.getID());
            _isNew = false;

        } catch (WebObjectsException e)
        {
            // On failure the id and new flag are taken back from the object info, so the bean
            // agrees with it before the error is rethrown.
            if (_objectInfo != null)
            {
                _objectID = _objectInfo.getID();
                _isNew = _objectInfo.isNew();
            }
            throw new WebBeanException(e);
        }
    }

    public void saveAs(String newName, String description, String folderId, boolean overwriteExisting) throws WebBeanException
    {
        try
        {
            // The description is set on the current object info before it is saved under the new
            // name; the destination is fetched by id as a folder and cast.
            getObjectInfo().setDescription(description);
            WebFolder destinationFolder = (WebFolder) getObjectSource().getObject(folderId, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
            WebObjectInfo newobj = getObjectSource().saveAs(_objectInfo, newName, destinationFolder, overwriteExisting);
            setObjectID(newobj.getID());
            _isNew = false;

        } catch (WebObjectsException e)
        {
            throw new WebBeanException(e);
        }
    }

    public void delete() throws WebBeanException
    {
        try
        {
            // The object info is loaded by id or name if none is held, then deleted; clean runs
            // before the mode is set, so the cleared bean ends up in delete mode.
            if (_objectInfo == null)
            {
                getMinimumObjectInfo();
            }
            getObjectSource().deleteObject(_objectInfo);
            clean();
            setChangeBy(CHANGE_BY_DELETE);

        } catch (WebObjectsException e)
        {
            throw new WebBeanException(e);
        }
    }

    public void duplicate() throws WebBeanException
    {
        try
        {
            if (_objectInfo == null)
            {
            	getMinimumObjectInfo();
            }

            // The source must be fully populated before copying; afterwards the bean points at the
            // copy with its name and id, marked new and stale.
            if (!_objectInfo.isPopulated())
            {
            	_objectInfo.populate();
            }
            WebObjectInfo duplicatedObj = createDuplicatedObject();
            _objectInfo = duplicatedObj;
            
            _objectName = _objectInfo.getName();
            _objectID = _objectInfo.getID();
            _isNew = true;
            setStale(true);
        } catch (WebObjectsException e)
        {
            throw new WebBeanException(e);
        }

    }

    protected void update() throws WebBeanException
    {
        // Example: after a name is set, the mode is name, so the object is searched by _objectName
        // and _objectType. Every path ends in reserved mode and not stale, so later calls take the
        // default branch and only load minimal info if none is held.
        switch (getChangeBy())
        {
        case CHANGE_BY_NEW:
            _objectInfo = createNewObject();
            break;
        case CHANGE_BY_NAME:
            try
            {
                _objectInfo = searchObject(_objectName, _objectType);
            } catch (WebObjectsException e)
            {
                throw new WebBeanException(e);
            }
            break;
        case CHANGE_BY_ID:
            
            try
            {
                // Only find objectInfo from cache and backend for saved objects
                boolean isNewObjectInfoInBean = isNew() && (_objectInfo != null) && _objectInfo.isNew();
                // A new bean holding an unsaved object keeps it, which preserves the result of
                // InitAsNew or duplicate; findObject would otherwise replace it.
                if(!isNewObjectInfoInBean)
                    _objectInfo = findObject(_objectID, _objectType);
            } catch (WebObjectsException e)
            {
                throw new WebBeanException(e);
            }
            break;
        default:
            if (_objectInfo == null)
            {
                getMinimumObjectInfo();
            }
        }
        setChangeBy(CHANGE_BY_RESERVED);
        setStale(false);
    }

    protected void getMinimumObjectInfo() throws IllegalArgumentException, WebBeanException
    {
        try
        {
            if (_objectInfo == null)
            {
                // The id takes priority over the name; with neither set, _objectInfo stays null.
                if (_objectID != null)
                {
                    _objectInfo = getObjectSource().getObject(_objectID, _objectType, false);
                } else if (_objectName != null)
                {
                    _objectInfo = searchObject(_objectName, _objectType);
                }
            }
        } catch (final WebObjectsException e)
        {
            throw new WebBeanException(e);
        }
    }

    protected WebObjectInfo createDuplicatedObject() throws WebObjectsException
    {
        // The copy is named with a fixed prefix before the source's name, e.g. Sales becomes Copy
        // Of Sales.
        return getObjectSource().copy(_objectInfo, "Copy Of " + _objectInfo.getName());
    }

    protected WebObjectInfo createNewObject()
    {
        return newObject(_objectType);
    }

}
