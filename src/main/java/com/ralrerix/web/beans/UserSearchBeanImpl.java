/*
 * Holds a user search object and a collection bean of the user and group beans it found. The event
 * handler fills the search object through getSearchObject, which marks the bean stale, and the
 * next data collection rebuilds the collection from the search results and collects each result
 * bean. State is saved only as XML, in a searchBean element holding the show flag, any non-empty
 * result collection and the search object's own state. Nested SAX handlers restore it.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserSearch;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;

class UserSearchBeanImpl extends AbstractWebBean implements UserSearchBean {
    /**
     * Created on first getSearchObject; while it is null, a stale collection produces an empty
     * result.
     */
    private WebUserSearch _searchObj;
    /**
     * Result beans; replaced by each stale collection and by restore.
     */
    private UserEntitiesBeanImpl _accountCollection;
    /**
     * Set by the event handler and saved in XML; collection does not read it.
     */
    private boolean _showResult;

    UserSearchBeanImpl() {
        this(true);
    }

    UserSearchBeanImpl(boolean stateful) {
        super(stateful);
        init();
    }

    /**
     * Used by the constructors and at the start of XML restoration, so restored state does not mix
     * with earlier state.
     */
    private void init() {
        _searchObj = null;
        _showResult = false;

        _accountCollection = null;
    }

    public int getType() {
        return 131072;
    }

    public boolean isShowResult() {
        return _showResult;
    }

    public void setShowResult(boolean show) {
        _showResult = show;
    }

    public WebUserSearch getSearchObject() {
        if (_searchObj == null) {
            // Created from the object source's user services on first access and reused
            // afterwards.
            _searchObj = getWebObjectsFactory().getObjectSource()
                    .getUserServicesSource().getNewUserSearchObject();
        }

        //the caller may change the search, so the results are collected again
        setStale(true);

        return _searchObj;
    }

    public UserEntitiesBean getResult() {
        // The collection is created on demand instead of being left null.
        if (_accountCollection == null) {
            initChildren();
        }

        return _accountCollection;
    }

    /**
     * Replaces any existing collection with a new one parented to this bean and sharing its
     * session, so earlier results are dropped.
     */
    private void initChildren() {
        _accountCollection = (UserEntitiesBeanImpl) BeanFactory.getInstance()
                .newBean("UserEntitiesBean");
        _accountCollection.setParent(this);
        _accountCollection.setSessionInfo(getSessionInfo());
    }

    protected WebEventHandler newDefaultEventHandler() {
        return new UserSearchBeanEventHandler();
    }

    //let derived classes decide on how to perform the search
    protected WebUserEntity[] getSearchResult() throws WebObjectsException {
        // _searchObj must be non-null here; doCollectData checks this before calling.
        return _searchObj.getResults();
    }

    /**
     * When stale, results are rebuilt: each group becomes a group bean and each user a user bean,
     * all added through add, and the collection is marked with XML status 3, with object errors
     * wrapped. Then, stale or not, each result bean collects its own data, and the bean ends as
     * not stale.
     */
    protected void doCollectData() throws WebBeanException {
        if (isStale()) {
            initChildren();

            if (_searchObj != null) {
                try {
                    WebUserEntity[] results = getSearchResult();

                    for (int i = 0; i < results.length; i++) {
                        WebUserEntity wuo = results[i];
                        UserEntityBeanImpl wueb;

                        if (wuo.isGroup()) {
                            wueb = (UserGroupBeanImpl) BeanFactory.getInstance().
                                    newBean("UserGroupBean");
                            wueb.populate(wuo);

                            ((UserGroupBean) wueb).setExpanded(false);
                        } else {
                            wueb = (UserBeanImpl) BeanFactory.getInstance().
                                    newBean("UserBean");
                            wueb.populate(wuo);
                        }

                        _accountCollection.add(wueb);
                    }

                    //mark as collected
                    _accountCollection.setXMLStatus(3);
                } catch (WebObjectsException ex) {
                    throw new WebBeanException(ex);
                }
            }
        }

        if (_accountCollection != null && _accountCollection.size() > 0) {
            //collect
            for (int i = 0; i < _accountCollection.size(); i++) {
                _accountCollection.get(i).collectData();
            }
        }

        setStale(false);
        setXMLStatus(3);
    }

    protected void doFlatState(FlatStateSerializer ser, int pass,
                               FlatStateTokenizer tok) {
//no implementation
    }

    /**
     * An empty or missing collection is not written, and the search object's state is inserted as
     * raw mixed text inside searchBean.
     */
    protected void saveXMLState(XMLStateSerializer ser, int pass) {
        ser.addChild("searchBean");
        ser.addAttribute("show", _showResult ? "1" : "0");

        if (_accountCollection != null && _accountCollection.size() > 0) {
            //Loop through each bean and serialize them
            _accountCollection.saveXMLState(ser, pass);
        }

        if (_searchObj != null) {
            String ss = _searchObj.saveState(pass);
            ser.addRawTextMixed(ss);
        }

        ser.closeElements("searchBean", true);
    }

    /**
     * The embedded handler's constructor resets the bean and reads the show flag from the
     * attributes; the method always returns true.
     */
    public boolean restoreState(SAXSupport sp, String uri, String localName,
                                String qName, Attributes atts) {
        new EmbeddedStateHandler(sp, uri, localName, qName, atts);

        return true;
    }

    public Document getDocument() {
        // No DOM document is kept for this bean, so null is returned.
        return null;
    }

    protected AbstractHandler getStateHandler() {
        return new StateHandler();
    }

    private class StateHandler extends AbstractHandler {
        StateHandler() {
            super();
        }

        StateHandler(SAXSupport p) {
            super(p);
        }

        protected void doStartElement(String uri, String localName,
                                      String qName, AttributesXt attrs) {
            // Only a searchBean element directly below the root starts an embedded handler; other
            // elements are skipped.
            if (depth == 1) {
                if ("searchBean".equals(localName)) {
                    new EmbeddedStateHandler(parser, uri, localName, qName,
                            attrs);
                }
            }
        }

        protected void doEndElement(String uri, String localName,
                                    String qName) {
            //ignore
        }
    }

    /**
     * Reads one searchBean element: the constructor resets the bean and sets the show flag, and
     * child elements at depth 1 restore the search object or the result collection.
     */
    private class EmbeddedStateHandler extends AbstractHandler {
        EmbeddedStateHandler(SAXSupport sp, String uri, String localName,
                             String qName, Attributes atts) {
            super(sp);

            // Fields are reset before reading, so any part missing from the XML ends up null.
            UserSearchBeanImpl.this.init();

            // Only the value 1 shows results; a missing attribute hides them.
            if ("1".equals(atts.getValue("show"))) {
                _showResult = true;
            } else {
                _showResult = false;
            }
        }

        protected void doStartElement(String uri, String localName,
                                      String qName, AttributesXt attrs) throws
                SAXSupportException {
            if (depth == 1) {
                if ("userSearch".equals(localName)) //need to create search
                {
                    // A new search object is created and then restores itself from the parser.
                    _searchObj = getWebObjectsFactory().getObjectSource()
                            .getUserServicesSource()
                            .getNewUserSearchObject();
                    _searchObj.restoreState(parser, uri, localName, qName, attrs);
                } else if ("accountCollection".
                        equals(localName)) {
                    // A new collection parented to this bean restores itself, with the outer bean
                    // passed in.
                    initChildren();
                    _accountCollection.restoreState(parser, uri, localName,
                            qName, attrs, UserSearchBeanImpl.this);
                }
            }
        }

        protected void doEndElement(String uri, String localName,
                                    String qName) throws SAXSupportException {
        }
    }
}
