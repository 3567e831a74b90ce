/*
 * Implements a bean for one user group that keeps a collection bean of member beans, with one
 * group or user bean for each member of the group object. The collection is built from the group's
 * current member block when the bean is fully populated, and it is rebuilt when the block changes.
 * View mode, session info, expansion and staleness pass between the group and that collection.
 * While XML state is restored, a flag keeps population from discarding the restored children until
 * parsing ends, and membership edits made on the collection reach the group object through a
 * wrapper around its member list.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserGroup;
import com.ralrerix.web.objects.admin.users.WebUserList;

import java.util.Enumeration;
import java.util.HashMap;

import org.xml.sax.Attributes;

class UserGroupBeanImpl extends UserEntityBeanImpl implements UserGroupBean {
    /**
     * Collection bean of member beans; it is null until populated or restored, and clean and reset
     * set it back to null.
     */
    private UserEntitiesBeanImpl _children = null;
    /**
     * Expansion requested while no collection exists; once a collection exists, isExpanded reads
     * the collection's state instead of this field.
     */
    private boolean _isExpanded = false;
    /**
     * Block size kept on the bean so it is available without a group object and in saved state; it
     * starts at -1 and falls back to -1 when the saved value cannot be parsed.
     */
    private int _blockSize;
    private static final String CLASSNAME = UserGroupBeanImpl.class.getName();

    public UserGroupBeanImpl() {
        super(true);
        // Restoring starts off, so the first full population builds children from the group
        // object; a block size of -1 is written to the group object by applyBeanSettings whenever
        // the two differ.
        _restoringState = false;
        _blockSize = -1;

        // Sets flag bit 0x400; reset sets the same bit again after the superclass reset.
        _flags |= 0x400;
    }

    public int getType() {
        return 32768;
    }

    /**
     * The mode is passed only to children that already exist; doCollectData sets the group's mode
     * again on whatever children exist at collection time.
     */
    public void setViewMode(int mode) {
        super.setViewMode(mode);
        if (_children != null) {
            //apply to children
            for (int i = 0; i < _children.size(); i++) {
                UserEntityBean c = _children.get(i);
                c.setViewMode(mode);
            }
        }
    }

    public WebFeatures getFeaturesManager() {
        // The features manager is created on first request and kept for later calls.
        if (_features == null) {
            _features = new UserGroupBeanFeaturesImpl(this);
        }
        return _features;
    }

    //////////////////////////////////////////
    // initializing and resetting
    //////////////////////////////////////////
    protected String getDeletedMessage() {
        return "Group has been deleted.";
    }

    /**
     * Adds block size to the superclass settings: when a group object exists and its block size
     * differs from _blockSize, the bean's value is written to it and the method reports that a
     * setting was applied. Checked errors from the group object are wrapped in WebBeanException.
     */
    protected boolean applyBeanSettings() throws WebBeanException {
        boolean applied = super.applyBeanSettings();
        try {
            if (_objectInfo != null) {
                if (((WebUserGroup) _objectInfo).getBlockSize() != _blockSize) {
                    ((WebUserGroup) _objectInfo).setBlockSize(_blockSize);
                    applied = true;
                }
            }
        } catch (MSTRCheckedException e) {
            throw new WebBeanException(e);
        }

        return applied;
    }

    /**
     * When stale, error info is cleared and the info is reloaded, passing true to updateInfo when
     * view mode is 2 or the group is expanded, and false otherwise.
     */
    protected void doCollectData() throws WebBeanException {
        if (isStale()) {
            setErrorInfo(null);
            // reload the user group info
            if (getViewMode() == 2 || isExpanded()) {
                updateInfo(true);
            } else {
                updateInfo(false);
            }
        }
        // Children receive the group's current view mode on every collection, including children
        // built by the reload above.
        if (_children != null) {
            for (int i = 0; i < _children.size(); i++) {
                UserEntityBean impl = _children.get(i);
                impl.setViewMode(getViewMode());
            }
        }
        setXMLStatus(3);
    }

    /**
     * Outside XML restoration, existing children are cleared and dropped so that a fresh
     * collection is built from the group object. During restoration the restored collection is
     * kept, and populateChildren runs only when there is a group object and no collection.
     */
    protected void fullyPopulate() throws WebBeanException {
        //if there are such children, clear them out
        if (!_restoringState) {
            if (_children != null) {
                clearChildren();
            }

            _children = null;
        }

        if (_objectInfo != null && _children == null) {
            //populate children
            populateChildren();
        }

        super.fullyPopulate();
    }

    /**
     * Builds a new collection bean named cueb, owned by and parented to this group, and wraps the
     * group object so that adds and removals on the collection reach its member list. It then
     * copies output format and expansion and creates one group or user bean for each member in the
     * group's member list. Each child is given the group's session info and persist mode 1, is
     * added with addInternally, and the collection is finally marked with XML status 3.
     * _objectInfo must be a WebUserGroup.
     */
    private void populateChildren() throws WebBeanException {
        _children = (UserEntitiesBeanImpl) BeanFactory.getInstance().newBean(
                "UserEntitiesBean");
        _children.setName("cueb");
        _children.setParent(this);
        _children.setCollectObject(new ChildrenObjWrapper((WebUserEntity) _objectInfo));

        _children.setOwner(this);

        _children.setOutputFormat(getOutputFormat());

        _children.setPersistMode(1);

        _children.setExpandedInternally(_isExpanded);

        //populate children
        WebUserList children = ((WebUserGroup) _objectInfo).getMembers();

        for (Enumeration enm = children.elements(); enm.hasMoreElements();) {
            WebUserEntity c = children.next(enm);
            UserEntityBeanImpl ent;
            if (c.isGroup()) {
                ent = (UserGroupBeanImpl) BeanFactory.getInstance().newBean(
                        "UserGroupBean");
            } else {
                ent = (UserBeanImpl) BeanFactory.getInstance().newBean("UserBean");
            }

            // Each member bean is populated from its member object before it is added, so the
            // collection receives beans that are already filled.
            ent.populate(c);
            ent.setSessionInfo(getSessionInfo());
            ent.setPersistMode(1);

            //add the child
            _children.addInternally(ent);
        }

        //mark children as collected
        _children.setXMLStatus(3);
    }

    /**
     * Dropping the collection here makes the next full population build it again.
     */
    protected void clean() {
        super.clean();

        clearChildren();

        _children = null;
    }

    protected void reset() {
        super.reset();

        clearChildren();

        _children = null;

        // Restores flag bit 0x400, which the constructor sets, after the superclass reset.
        _flags |= 0x400;
    }

    //////////////////////////////////////////
    // children
    //////////////////////////////////////////
    public UserEntitiesBean getChildren() throws WebBeanException {
        // ensure data populated
        if (!_hasCollectedData) {
            // Collecting first means a stale group reloads before its children are read.
            collectData();
        }
        // If collection left no children and the bean is not fully populated, the info is reloaded
        // with the full flag set to true; the return value is still null if neither step built a
        // collection.
        if (_children == null && !_fullyPopulated) {
            updateInfo(true);
        }
        return _children;
    }

    public void add(UserEntityBean ub) throws WebBeanException {
        // add, remove, elements, size and get all go through getChildren, so each of them may
        // trigger data collection first.
        getChildren().add(ub);
    }

    public void remove(UserEntityBean ub) throws WebBeanException {
        getChildren().remove(ub);
    }

    public Enumeration elements() throws WebBeanException {
        return getChildren().elements();
    }

    public int size() throws WebBeanException {
        return getChildren().size();
    }

    public UserEntityBean get(int pos) throws WebBeanException {
        return getChildren().get(pos);
    }

    //////////////////////////////////////////
    // expanding and collapsing
    //////////////////////////////////////////
    public boolean isExpanded() throws WebBeanException {
        // The collection's own expansion state takes precedence once a collection exists.
        if (_children != null) {
            return _children.isExpanded();
        } else {
            return _isExpanded;
        }
    }

    /**
     * Without a collection, the flag is stored and the bean is marked stale, so the next
     * collection reloads it with the full flag when expanded; with a collection, both the field
     * and the collection's state are set.
     */
    public void setExpanded(boolean expand) throws WebBeanException {
        if (_children == null) {
            //not populated
            _isExpanded = expand;
            setStale(true);
        } else {
            _isExpanded = expand;
            _children.setExpanded(expand);
        }
    }

    //////////////////////////////////////////
    // state
    //////////////////////////////////////////
    public boolean isStale() {
        // A stale collection makes the group stale as well, so a change inside the children leads
        // to a reload of the group.
        if (_children != null) {
            return super.isStale() || _children.isStale();
        } else {
            return super.isStale();
        }
    }

    public void setSessionInfo(WebSessionInfo si)
            throws IllegalArgumentException {
        super.setSessionInfo(si);

        // The collection and, through it, the child beans share the group's session.
        if (_children != null) {
            _children.setSessionInfo(si);
        }
    }

    //////////////////////////////////////////
    // serialization
    //////////////////////////////////////////
    protected void doFlatState(FlatStateSerializer ser, int pass,
                               FlatStateTokenizer tok) {
        // In view mode 1 the pass is forced to 0 for both the group and its children.
        if (getViewMode() == 1) //consistency
        {
            pass = 0;
        }

        super.doFlatState(ser, pass, tok);

        if (_children != null) {
            _children.doFlatState(ser, pass, tok);
        }
    }

    /**
     * The child collection is written into the account's XML only when the group is expanded and a
     * collection exists; failures are logged, and the XML is then left without children.
     */
    protected void addAccountChildNodes(XMLStateSerializer ser, int pass) {
        try {
            if (isExpanded() && _children != null) {
                _children.saveXMLState(ser, pass);
            }
        } catch (WebBeanException ex) {
            Log.logger.logp(Level.WARNING, CLASSNAME,
                    "addAccountChildNodes", ex.getMessage(), ex);

            ex.printStackTrace();
        }
    }

    protected void handleAccountChildNode(SAXSupport sp, String uri,
                                          String localName, String qName, Attributes atts) {
        //this is to prevent populating as we are processing the XML tree
        _restoringState = true;

        // Only an accountCollection element builds a collection, which gets this group as owner
        // and its session before restoring itself from the parser. _restoringState is set for any
        // child node, not only this one, and is cleared only in postParsing.
        if ("accountCollection".equals(localName)) {
            _children = (UserEntitiesBeanImpl) BeanFactory.getInstance().newBean(
                    "UserEntitiesBean");
            _children.setOwner(this);

            _children.setSessionInfo(getSessionInfo());
            _children.restoreState(sp, uri, localName, qName, atts, this);
        }
    }

    /**
     * The restored collection receives a member-list wrapper only when a group object exists,
     * since the restore path does not set one; the flag is then cleared so that later full
     * population rebuilds children again.
     */
    protected void postParsing(String uri, String localName, String qName) {
        if (_children != null && _objectInfo != null) {
            _children.setCollectObject(new ChildrenObjWrapper((
                    WebUserEntity) _objectInfo));
        }

        _restoringState = false;
    }

    /**
     * Writes isExpanded as 1 or 0 together with _blockSize; if reading the expansion fails, the
     * failure is logged and 0 is written.
     */
    protected void addOtherAttributes(XMLStateSerializer ser) {
        boolean expanded = false;

        try {
            expanded = isExpanded();
        } catch (Exception ex) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "addOtherAttributes",
                    ex.getMessage(), ex);
        }

        ser.addAttribute("isExpanded", expanded ? "1" : "0");
        ser.addAttribute("blockSize", _blockSize);
    }

    /**
     * Any value other than 1, including a missing attribute, restores the group as collapsed; a
     * missing or non-numeric blockSize makes parseInt throw, and the field becomes -1.
     */
    protected void handleOtherAttributes(Attributes atts) {
        _isExpanded = "1".equals(atts.getValue("isExpanded"));

        try {
            _blockSize = Integer.parseInt(atts.getValue("blockSize"));
        } catch (Exception e) {
            // ignore
            _blockSize = -1;
        }
    }

    //////////////////////////////////////////
    // user entity stuff
    //////////////////////////////////////////
    private WebUserGroup getGroupObject() throws WebBeanException {
        return (WebUserGroup) getUserEntityObject();
    }

    /**
     * With a group object the object's block size is reported; without one the stored field is
     * reported.
     */
    public int getBlockSize() {
        if (_objectInfo == null) {
            return _blockSize;
        } else {
            return ((WebUserGroup) _objectInfo).getBlockSize();
        }
    }

    /**
     * The comparison uses getBlockSize, so with a group object it compares against the object's
     * value. Example: object at 50, called with 100, sets both the object and the field to 100 and
     * marks the bean stale; called with 50, it changes nothing.
     */
    public void setBlockSize(int blockSize) throws MSTRCheckedException {
        if (getBlockSize() != blockSize) {
            if (_objectInfo != null) {
                ((WebUserGroup) _objectInfo).setBlockSize(blockSize);
            }
            _blockSize = blockSize;
            setStale(true);
        }
    }

    /**
     * Moves the group object to block pos and then always rebuilds the collection from that block,
     * after clearing any existing children.
     */
    public void gotoBlock(int pos)
            throws IllegalArgumentException, MSTRCheckedException {
        getGroupObject().gotoBlock(pos);

        // when the current block is changed, the cached populated children should be cleared
        // and the children will be populated from the new current block
        if (_children != null) {
            clearChildren();
        }
        populateChildren();
    }

    /**
     * Block navigation queries go straight to the group object returned by getUserEntityObject.
     */
    public boolean hasNextBlock() throws MSTRCheckedException {
        return getGroupObject().hasNextBlock();
    }

    public boolean hasPreviousBlock() throws MSTRCheckedException {
        return getGroupObject().hasPreviousBlock();
    }

    public int getBlockPosition() throws MSTRCheckedException {
        return getGroupObject().getBlockPosition();
    }

    //////////////////////////////////////////
    // misc
    //////////////////////////////////////////
    public void refresh() throws WebBeanException {
        // Does nothing unless view mode is 2 or the group is expanded. Each existing child is
        // refreshed first and recorded by object ID, and a child whose refresh throws is logged at
        // INFO and left out of the map. After the superclass refresh, each child in the collection
        // whose ID is in the map is replaced with the mapped bean, and children without a match
        // stay as they are.
        if (getViewMode() == 2 || isExpanded()) {
            HashMap childrenMap;

            if (_children != null) {
                childrenMap = new HashMap<String, UserEntityBean>(_children
                        .size());
                //refresh all the children too
                for (int i = 0; i < _children.size(); i++) {
                    UserEntityBean ent = _children.get(i);

                    try {
                        ent.refresh();
                        childrenMap.put(ent.getObjectID(), ent);
                    } catch (Exception ex) {
                        //ignore
                        Log.logger.logp(Level.INFO, CLASSNAME, "refresh",
                                ex.getMessage(), ex);
                    }
                }
            } else {
                childrenMap = new HashMap<String, UserEntityBean>(0);
            }
            // Saved so that the expansion flag is the same after super.refresh as it was before.
            boolean isExpanded = _isExpanded;

            super.refresh();

            //after refresh, put back the expanded status
            _isExpanded = isExpanded;

            if (_children != null) {
                for (int i = 0; i < _children.size(); i++) {
                    UserEntityBean child = _children.get(i);
                    //replace the children with the refreshed ones
                    UserEntityBean refreshed = (UserEntityBean)
                            childrenMap.get(child.getObjectID());
                    //might have been deleted
                    if (refreshed != null) {
                        _children.replaceChild(child, refreshed);
                    }
                }
            }
        }
    }

    protected WebEventHandler newDefaultEventHandler() {
        // Requests for this bean are handled by the group event handler.
        return new UserGroupBeanEventHandler();
    }

    //collection wrapper that applies child changes to the group's member list
    static class ChildrenObjWrapper extends UserEntitiesBeanImpl.AccountCollectionObj {
        /**
         * Group whose member list receives the collection's add, remove and clear; each call casts
         * it to WebUserGroup and reads getMembers again.
         */
        private WebUserEntity _owner; //the owner of this Collection data

        ChildrenObjWrapper(WebUserEntity g) {
            _owner = g;
        }

        void add(WebUserEntity u) throws WebBeanException {
            ((WebUserGroup) _owner).getMembers().add(u);
        }

        void remove(WebUserEntity u) throws WebBeanException {
            ((WebUserGroup) _owner).getMembers().remove(u);
        }

        void clear() throws WebBeanException {
            ((WebUserGroup) _owner).getMembers().clear();
        }
    }
}
