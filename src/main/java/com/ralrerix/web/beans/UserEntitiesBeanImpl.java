package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;

/**
 * Children are registered on _parentBean under position names "i0", "i1", ..., so the names must
 * be reassigned whenever positions change.
 */
class UserEntitiesBeanImpl extends AbstractWebBean implements UserEntitiesBean {
    
    private List<UserEntityBean> _accountCollection;
    private AccountCollectionObj _object;
    private boolean _isExpanded;
    private int _sourceType;
    
    private WebBean _parentBean;
    
    /**
     * The block start is 1-based, so hasPreviousBlock is false only on the first block.
     */
    private int _blockBegin = 1;
    
    /**
     * Stays -1 until setBlockSize is called; it is passed unchanged to the search.
     */
    private int _blockCount = -1;
    
    /**
     * Only the search branch of doCollectData sets this; the folder branch leaves it as it was.
     */
    private int _totalCount = 0;
    
    private static final String USER_GROUP_SYSTEM_FOLDER_ID = "73F7482511D3596C60001B8F67019608";
    
    /**
     * Constructor used to initialize the default properties
     */
    UserEntitiesBeanImpl() {
        this(true);
    }
    
    UserEntitiesBeanImpl(boolean isNew) {
        super(isNew);
        _object = null;
        _accountCollection = new ArrayList();
        _isExpanded = false;
        // The bean acts as its own parent until setOwner is called.
        _parentBean = this;
        _sourceType = 0;
    }
    
    /**
     * Sets current object as the container of all accounts
     * 
     * @param obj
     */
    void setCollectObject(AccountCollectionObj obj) {
        _object = obj;
    }
    
    /**
     * Sets owner of beans.
     * 
     * @param parent
     */
    void setOwner(WebBean parent) {
        _parentBean = parent;
        setSessionInfo(_parentBean.getSessionInfo());
    }
    
    /**
     * Adds a user entity bean to the collection
     * 
     * @param entity The UserEntityBean to add into the collection.
     * @throws WebBeanException Thrown if an error occurred when adding the UserEntityBean.
     * @see com.ralrerix.web.beans.WebBeanException
     */
    public void add(UserEntityBean entity) throws WebBeanException {
        // Puts the entity in the list first, then mirrors it into _object if one is set.
        // addInternally skips the mirror.
        addInternally(entity);
        // add to interface object privileges container if necessary
        if (_object != null)
            _object.add((WebUserEntity) entity.getObjectInfo());
    }
    
    /**
     * Adds a child user entity bean to the UserEntitiesBean while hiding the added entity bean to interface object
     * 
     * @param entity
     * @throws WebBeanException
     */
    void addInternally(UserEntityBean entity) throws WebBeanException {
        _accountCollection.add(entity);
        entity.setPersistMode(1); // children beans don't save state themselves
        // Names follow list position: the first child becomes "i0".
        fixBeanName(entity, _accountCollection.size() - 1);
        _parentBean.addChild(entity.getName(), entity);
    }
    
    /**
     * Replaces a child with a new account bean.
     * 
     * @param oldBean
     * @param newEntity
     */
    void replaceChild(UserEntityBean oldBean, UserEntityBean newEntity) {
        // The new bean takes over the old name and list position, so name-based lookups still find
        // it. oldBean must be in this collection.
        newEntity.setName(oldBean.getName());
        _parentBean.removeChild(oldBean);
        _parentBean.addChild(newEntity.getName(), newEntity);
        int pos = _accountCollection.indexOf(oldBean);
        _accountCollection.remove(oldBean);
        _accountCollection.add(pos, newEntity);
    }
    
    /**
     * Removes the specified UserEntityBean from this collection and renames the remaining children
     * 
     * @param entity The UserEntityBean to remove from the collection
     * @throws WebBeanException Thrown if an error occurred when removing the UserEntityBean
     */
    public void remove(UserEntityBean entity) throws WebBeanException {
        _accountCollection.remove(entity);
        if (_object != null)
            _object.remove((WebUserEntity) entity.getObjectInfo());
        _parentBean.removeChild(entity);
        // The remaining children are renamed to keep names contiguous. Removing "i1" of three
        // turns the former "i2" into "i1". Each child is unregistered and registered again because
        // the parent keys children by name.
        for (int i = 0; i < _accountCollection.size(); i++) {
            UserEntityBean child = _accountCollection.get(i);
            _parentBean.removeChild(child);
            fixBeanName(child, i);
            _parentBean.addChild(child.getName(), child);
        }
    }
    
    /**
     * Gets the enumeration of all UserEntityBeans in the collection
     * 
     * @return The Enumeration of UserEntityBeans in the collection
     */
    public Enumeration<UserEntityBean> elements() {
        // Enumerates the live list.
        return Collections.enumeration(_accountCollection);
    }
    
    /**
     * Gets the count of UserEntityBeans in the collection
     * 
     * @return The count of UserEntityBeans in the collection.
     */
    public int size() {
        return _accountCollection.size();
    }
    
    /**
     * returns the total count if any.
     */
    public int totalCount() {
        return _totalCount;
    }
    
    /**
     * Returns the user entity object at the specified index
     * 
     * @param idx The index into the collection
     * @return The UserEntityBean object at the specified index
     * @throws IndexOutOfBoundsException
     */
    public UserEntityBean get(int idx) {
        // An index outside 0..size()-1 throws IndexOutOfBoundsException.
        return _accountCollection.get(idx);
    }
    
    /**
     * Indicates to caller whether this bean is currently expanded.
     * 
     * @return <code>true</code> if this bean is marked as expanded.
     */
    public boolean isExpanded() {
        return _isExpanded;
    }

    /**
     * Sets bean expand flag
     * 
     * @param value
     */
    public void setExpanded(boolean value) {
        _isExpanded = value;
        _parentBean.setStale(true);
    }
    
    /**
     * Sets bean expand flag without marking the parent bean stale.
     * @param value
     */
    void setExpandedInternally(boolean value) {
        _isExpanded = value;
    }
    
    public int getType() {
        return 16384;
    }
    
    public Document getDocument() throws WebBeanException {
        throw new UnsupportedOperationException("Method getDocument() not yet implemented.");
    }
    
    protected void doCollectData() throws WebBeanException {
        _hasCollectedData = true;
        setErrorInfo(null);
        
        // && binds tighter than ||: reload when a source is set and the list is empty, or whenever
        // stale. With source 0 and stale, the system folder branch runs.
        if (_sourceType != 0 && _accountCollection.isEmpty() || isStale()) {
            try {
                try {
                    // The children are unregistered from the parent and _object is emptied, so
                    // re-adding reuses names from "i0".
                    clear();

                    WebObjectSource objectSource = getWebObjectsFactory().getObjectSource();
                    if (_sourceType == 1) {
                    	WebSearch search = getUserGroupSearch(objectSource);
                    	// Only one block is fetched, so _totalCount can exceed size().
                    	search.setBlockBegin(this._blockBegin);
                    	search.setBlockCount(this._blockCount);
                    	search.notUses(8705);
                    	search.submit();
                    	WebFolder folder = search.getResults();
                    	_totalCount = folder.getChildCount();
                    	for (int i = 0; i < folder.size(); i++) {
                            // Goes through add, so each group is also mirrored into _object.
                            this.add(getUserGroupBean((WebUserEntity) folder.get(i)));
                        }
                    } else {
                        WebFolder folder = (WebFolder) objectSource.getObject(USER_GROUP_SYSTEM_FOLDER_ID, 
                                8, true);
                        for (int i = 0; i < folder.size(); i++) {
                            this.add(getUserGroupBean((WebUserEntity) folder.get(i)));
                        }
                    }
                } catch (WebObjectsException e) {
                    throw new WebBeanException(e.getMessage(), e.getErrorCode(), e);
                }
            } catch (WebBeanException e) {
                // The error is recorded on the bean before the exception is rethrown.
                setErrorInfo(new WebBeanErrorImpl(e));
                setXMLStatus(4);
                throw e;
            }
        }
        setXMLStatus(3);
    }
    
    private WebSearch getUserGroupSearch(WebObjectSource objectSource) {
    	WebSearch search = objectSource.getNewSearchObject();
    	search.setDomain(3);
    	search.setSearchRoot(USER_GROUP_SYSTEM_FOLDER_ID);
    	search.types().add(8705);
    	// Synchronous, so the results can be read right after submit.
    	search.setAsync(false);
    	// ORs in a flag and keeps the flags already set.
    	search.setFlags(search.getFlags() | 0x400);
    	return search;
    }    
    

    /**
     * Creates a UserGroupBean for the given user entity object
     * 
     * @param item The WebUserEntity that this bean is keeping.
     * @return The UserGroupBeanImpl instance for the given WebUserEntity object passed in
     */
    protected UserGroupBeanImpl getUserGroupBean(WebUserEntity item) {

        UserGroupBeanImpl bean = (UserGroupBeanImpl) BeanFactory.getInstance().newBean("UserGroupBean");
        bean.setSessionInfo(this.getSessionInfo());
        bean.populate(item);
        return bean;
    }
    
    protected void doFlatState(FlatStateSerializer ser, int flags, FlatStateTokenizer tokenizer) {
        // Save and restore share this method; a null tokenizer means save. The order must match on
        // both sides: source type, expanded count, then each group's name followed by that group's
        // own state.
        boolean isRestore = tokenizer != null;
        if (!isRestore) {
            // source
            ser.addInt(this._sourceType);
            
            // search those groups that are expanded.
            List expandedUGs = new ArrayList();
            for (int i = 0; i < this._accountCollection.size(); i++) {
                UserEntityBean entity = _accountCollection.get(i);
                try {
                    // A group whose expanded state cannot be read is treated as not expanded.
                    if (entity.isGroup() && ((UserGroupBean) entity).isExpanded()) {
                        expandedUGs.add(entity);
                    }
                } catch (WebBeanException e) {
                }
            }
            
            // save how many are expanded
            ser.addInt(expandedUGs.size());
            
            // save each expanded ug's name and whether it its members is expanded
            for (int i = 0; i < expandedUGs.size(); i++) {
                UserGroupBeanImpl ug = (UserGroupBeanImpl) expandedUGs.get(i);
                ser.addStr(ug.getName()); // save the name
                ug.doFlatState(ser, flags, tokenizer); // let it save the members if necessary.
            }
        } else {
            this._sourceType = tokenizer.nextInt();
            // which UserGroupBeans are expanded?
            int count = tokenizer.nextInt();
            for (int i = 0; i < count; i++) {
                String ugName = tokenizer.nextStr();
                // The lookup works only if the children are registered under the same names they
                // had at save time.
                UserGroupBeanImpl bean = (UserGroupBeanImpl) (_parentBean != null ? _parentBean : this).getChild(ugName);
                try {
                    bean.setExpanded(true);
                    // Data is collected before the group restores its own state, so its members
                    // exist first.
                    bean.collectData();
                } catch (WebBeanException e) {
                }
                bean.doFlatState(ser, flags, tokenizer); // let it restore itself
                
            }
        }
    }
    
    protected void saveXMLState(XMLStateSerializer ser, int flags) {
        ser.addChild("accountCollection");
        
        ser.addAttribute("source", _sourceType);
        ser.addAttribute("size", _accountCollection.size());
        ser.addAttribute("expanded", (_isExpanded ? "1" : "0"));
        ser.addAttribute("bb", _blockBegin);
        ser.addAttribute("bc", _blockCount);
        
        // Group beans are themselves collections and leave out these attributes.
        if (!(this instanceof UserGroupBean)) {
        	ser.addAttribute("beanName", getName());
        	ser.addAttribute("isStale", isStale() ? "1" : "0");
        }
        
        // Each child writes its own element, which EmbeddedStateHandler reads back as
        // "userEntityBean".
        if (_accountCollection.size() != 0) {
            for (int i = 0; i < _accountCollection.size(); i++) {
                UserEntityBeanImpl entity = (UserEntityBeanImpl) _accountCollection.get(i);
                entity.saveXMLState(ser, flags);
            }
        }
        
        ser.closeElement();
    }
    
    public boolean restoreState(SAXSupport parser, String ns, String name, String tag, Attributes atts, WebBean parent) {
        new EmbeddedStateHandler(parser, ns, name, tag, atts, parent);
        return true;
    }
    
    private void fixBeanName(UserEntityBean entity, int idx) {
        entity.setName("i" + idx);
    }
    
    protected AbstractHandler getStateHandler() {
        return new StateHandler();
    }
    
    private class StateHandler extends AbstractHandler {
        
        StateHandler() {
            super();
        }
        
        StateHandler(SAXSupport parser) {
            super(parser);
        }
        
        protected void doStartElement(String ns, String name, String tag, AttributesXt attr) {
            if (depth == 1 && "accountCollection".equals(name)) {
                new EmbeddedStateHandler(parser, ns, name, tag, attr, UserEntitiesBeanImpl.this);
            }
        }
        
        protected void doEndElement(String ns, String name, String tag) {
        }
    }
    
    private class EmbeddedStateHandler extends AbstractHandler {
        
        UserEntityBean currentAccount = null;
        
        EmbeddedStateHandler(SAXSupport parser, String ns, String name, String tag, Attributes atts, WebBean parentBean) {
            super(parser);
            // The source, bb, bc and size attributes must be present and numeric, or parseInt
            // throws. Size only sets the initial capacity of a fresh list. Children of the old
            // list stay registered on the parent.
            UserEntitiesBeanImpl.this._sourceType = Integer.parseInt(atts.getValue("source"));
            UserEntitiesBeanImpl.this._blockBegin = Integer.parseInt(atts.getValue("bb"));
            UserEntitiesBeanImpl.this._blockCount = Integer.parseInt(atts.getValue("bc"));
            int size = Integer.parseInt(atts.getValue("size"));
            UserEntitiesBeanImpl.this._accountCollection = new ArrayList(size);
            UserEntitiesBeanImpl.this._isExpanded = "1".equals(atts.getValue("expanded"));
            
            /*
             * preloading properties.
             */
            UserEntitiesBeanImpl.this._parentBean = parentBean;
            String beanName = atts.getValue("beanName");
            // A missing or empty name keeps the current name.
            if (beanName != null && !"".equals(beanName))
            	UserEntitiesBeanImpl.this.setName(beanName);
            String s = atts.getValue("isStale");
            if (s != null && s.length() != 0) {
                UserEntitiesBeanImpl.this.setStale("1".equals(s));
            }
        }
        
        protected void doStartElement(String ns, String name, String tag, AttributesXt attr) throws SAXSupportException {
            if (depth == 1 && "userEntityBean".equals(name)) {
                // isGroup "1" restores a group bean; anything else restores a user bean.
                if ("1".equals(attr.getValue("isGroup"))) {
                    currentAccount = (UserEntityBean) BeanFactory.getInstance().newBean("UserGroupBean");
                } else {
                    currentAccount = (UserEntityBean) BeanFactory.getInstance().newBean("UserBean");
                }
                currentAccount.setSessionInfo(UserEntitiesBeanImpl.this.getSessionInfo());
                currentAccount.restoreState(parser, ns, name, tag, attr);
            }
        }
        
        protected void doEndElement(String ns, String name, String tag) throws SAXSupportException {
            if (depth == 1 && "userEntityBean".equals(name)) {
                try {
                    // Added only after the child has read its whole element. addInternally leaves
                    // _object untouched and renames the child by position.
                    UserEntitiesBeanImpl.this.addInternally(currentAccount);
                } catch (WebBeanException e) {
                    throw new SAXSupportException(e);
                }
            }
        }
    }
    
    /**
     * Sets the source type for this bean to indicate how its children are collected.
     * 
     * If the type is 1 then all user groups are collected through a search.
     * Any other non-zero type collects the contents of the user group system folder.
     * 
     * @param sourceType
     */
    public void setSourceType(int sourceType) {
        this._sourceType = sourceType;
        // A new source type forces a reload on the next collection.
        setStale(true);
    }
    
    /**
     * Returns the source type of this bean.
     */
    public int getSourceType() {
        return _sourceType;
    }
    
    protected WebEventHandler newDefaultEventHandler() {
        return new UserEntitiesBeanEventHandler();
    }

    public void clear() throws WebBeanException {
        // Each child is unregistered from the parent before the list is emptied.
        for (int i = 0; i < this._accountCollection.size(); i++) {
            this._parentBean.removeChild((WebBean)this._accountCollection.get(i));
        }
        this._accountCollection.clear();
        if (_object != null)
            _object.clear();
    }
    
    public int getBlockPosition() throws MSTRCheckedException {
        return this._blockBegin;
    }
    
    public int getBlockSize() {
        return this._blockCount;
    }
    
    public void gotoBlock(int blockBegin) throws MSTRCheckedException, IllegalArgumentException {
        // The value is not checked; it takes effect only when the bean next reloads.
        this._blockBegin = blockBegin;
    }
    
    public boolean hasNextBlock() throws MSTRCheckedException {
        // Compares the start with the total count, not start plus block size.
        return this._blockBegin < this._totalCount;
    }

    public boolean hasPreviousBlock() throws MSTRCheckedException {
        return this._blockBegin > 1;
    }

    public void setBlockSize(int blockSize) throws MSTRCheckedException {
        this._blockCount = blockSize;
    }
    
    public List<UserEntityBean> getAccountCollection() {
        return _accountCollection;
    }
    
    /**
     * Receives the same adds, removes and clears as the bean list when set through
     * setCollectObject.
     */
    abstract static class AccountCollectionObj {
        abstract void add(WebUserEntity userEntity) throws WebBeanException;
        abstract void remove(WebUserEntity userEntity) throws WebBeanException;
        abstract void clear() throws WebBeanException;
    }
}
