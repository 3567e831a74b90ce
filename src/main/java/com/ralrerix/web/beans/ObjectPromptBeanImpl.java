/*
 * Wraps a WebObjectsPrompt so that clearing, adding and removing answer items go straight to the
 * prompt's answer folder, and lists the items a user can pick from. Available items come from the
 * prompt's suggested answers when it has them. Otherwise they come from its display helper and,
 * when hierarchical browsing is enabled, are narrowed to those also found in the current search
 * results. The hierarchical flag is computed once and cached. The hierarchical folder is filled as
 * a side effect of getAvailableItems and dropped whenever the search root changes. One object
 * source is fetched lazily and reused, and it is locked while a new folder is created from it.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebProperties;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

/**
 * An object that provides a simplified method for working with an object
 * prompt.
 * 
 */
class ObjectPromptBeanImpl extends PromptBeanImpl implements ObjectPromptBean {

    private WebObjectsPrompt _webObjectsPrompt;
    /**
     * A Boolean rather than a boolean so that null can mean the flag has not been computed yet.
     */
    private Boolean _hierarchicalBrowsingSupported;
    /**
     * Holds the first available display unit, set in populateContentForHierarchicalBrowsing; null
     * means it must be reloaded.
     */
    private WebFolder _hierarchicalFolder;
    private WebObjectSource _objectSource;
    private static final String CLASS_NAME = "com.ralrerix.web.beans.ObjectPromptBeanImpl"; //$NON-NLS-1$

    /**
     * Creates the bean for the given object prompt.
     */
    public ObjectPromptBeanImpl(int objectOffSet, WebPrompt mapPrompt, PromptsSource promptSource, 
        PromptsBeanImpl promptsBeanImpl)
    {
        super(objectOffSet, mapPrompt, promptSource, promptsBeanImpl);

        // The handler casts this bean back to ObjectPromptBean when it processes requests.
        setWebEventHandler(new ObjectPromptEventHandlerImpl());

        // Throws ClassCastException if the prompt given is not an object prompt.
        _webObjectsPrompt = (WebObjectsPrompt) mapPrompt;
    }

    public WebFolder getAnswer() {
        return _webObjectsPrompt.getAnswer();
    }

    public void clearAnswer() {
        _webObjectsPrompt.getAnswer().clear();
    }

    public void addObject(WebObjectInfo obj) {
        _webObjectsPrompt.getAnswer().add(obj);
    }

    public void removeObject(int objectKey) {
        _webObjectsPrompt.getAnswer().removeItemByKey(objectKey);
    }

    public WebFolder getHierarchicalFolder() {

        if (!isHierarchicalBrowsingSupported())
            return null;

        // getAvailableItems is called only to fill _hierarchicalFolder as a side effect; the
        // folder stays null when the prompt has suggested answers or no available units.
        if (_hierarchicalFolder == null)
            getAvailableItems();

        return _hierarchicalFolder;
    }

    public void setHierarchicalFolder(String id) {
        // Dropping the cached folder makes the next getHierarchicalFolder reload it under the new
        // root.
        _hierarchicalFolder = null;
        WebSearch search = getSearchObject();
        if (search != null) {
            search.setSearchRoot(id);
            // The old block position does not apply to the new root, so paging restarts at the
            // first block.
            search.setBlockBegin(1); // reset the block begin
        }
    }

    public WebSearch getSearchObject() {
        WebSearch search = _webObjectsPrompt.getSearchRestriction();

        // A root that is already set is kept; only an empty or null root is filled in, from the
        // object source's root folder.
        if (isHierarchicalBrowsingSupported() && search != null
            && (search.getSearchRoot() == null || search.getSearchRoot().length() == 0)) {
            // if this is hierarchical prompt we need to set search root
            // to non-null value
            WebObjectSource source = getObjectSource();
            source.setFlags(268435459);
            try {
                search.setSearchRoot(source.getRoot().getID());
            } catch (WebObjectsException ex) {
                // On failure the search is still returned, with its root left empty.
                Log.logger.logp(Level.WARNING, CLASS_NAME, "getSearchObject", ex.getMessage()); //$NON-NLS-1$
            }
        }

        return search;
    }

    public boolean isHierarchicalBrowsingSupported() {

        if (_hierarchicalBrowsingSupported == null) {
            // Display properties are read only on the first call; later changes to them are not
            // seen.
            _hierarchicalBrowsingSupported = initHierarchicalProperty();
        }

        return _hierarchicalBrowsingSupported.booleanValue();
    }

    /**
     * Defines whether a prompt answer can be edited using hierarchical browsing
     * 
     * @return true if hierarchical browsing is supported, otherwise - false
     */
    private boolean initHierarchicalProperty() {
        boolean ret = false;

        WebProperties prompProperties = _webObjectsPrompt.getDisplayProperties();

        if (prompProperties != null) {
            // check for newer "DisplayStyle" property first
            if (prompProperties.getByName("DisplayStyle") != null) {
                String displayStyle = prompProperties.getByName("DisplayStyle").getValue();
                if ("Cart".equalsIgnoreCase(displayStyle)
                    || "Tree".equalsIgnoreCase(displayStyle)) {

                    WebProperty useFolderStructure = prompProperties.getByName("UseFolderStructure");
                    if (useFolderStructure != null) {
                        // For example, DisplayStyle "tree" with UseFolderStructure "-1" gives
                        // true, while "Tree" with "0" gives false.
                        ret = "-1".equals(useFolderStructure.getValue());
                    }
                }
            } else {
                // Try older "PSXSL" prop.
                WebProperty psXsl = prompProperties.getByName("PSXSL");
                if (psXsl != null) {
                    ret = "PromptObject_cart_HIbrowsing.xsl".equalsIgnoreCase(psXsl.getValue());
                }
            }
        }

        return ret;
    }

    // from PromptBean
    public WebDisplayUnits getAvailableItems() {
        WebDisplayUnits ret = null;

        try {
            // Suggested answers skip hierarchical filtering, so _hierarchicalFolder is left
            // untouched.
            if (_webObjectsPrompt.getSuggestedAnswers() != null)
                return _webObjectsPrompt.getSuggestedAnswers().getChildUnits();

            ret = _webObjectsPrompt.getDisplayHelper().getAvailableDisplayUnits();

            if (!isHierarchicalBrowsingSupported())
                return ret;

            // In hierarchical mode the filtered result is returned, which is null when there is no
            // search or it fails, even though ret was not null.
            return populateContentForHierarchicalBrowsing(ret);
        } catch (WebObjectsException ex) {
            // The error is recorded as validation info instead of being thrown, and ret is still
            // null at this point.
            setValidationInfo(new WebBeanErrorImpl(ex));
        }

        return ret;
    }

    WebObjectSource getObjectSource() {
        // the same object source is reused for all calculations
        // within this bean

        if (_objectSource == null) {
            _objectSource = getWebObjectsFactory().getObjectSource();
        }
        return _objectSource;
    }

    WebFolder getTemporaryFolder() {
        WebObjectSource source = getObjectSource();

        WebFolder ret = null;

        // Locks the shared source while it creates the new folder.
        synchronized (source) {
            ret = (WebFolder) source.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFolder);
        }

        return ret;
    }

    private WebDisplayUnits populateContentForHierarchicalBrowsing(WebDisplayUnits full) {

        WebDisplayUnits ret = null;

        if (full == null || full.get(0) == null) {
            return ret;
        }

        // Only the first display unit is treated as the folder being browsed.
        _hierarchicalFolder = (WebFolder) full.get(0);
        WebSearch search = getSearchObject();
        WebFolder searchResult = null;

        if (search != null) {
            try {
                searchResult = search.getResults();

                if (searchResult != null) {

                    WebFolder retFolder = getTemporaryFolder();

                    // Keeps the folder's order and drops anything missing from the search results;
                    // folder A, B, C with results B, C, D yields B, C.
                    for (int i = 0; i < _hierarchicalFolder.size(); i++) {
                        WebObjectInfo curr = _hierarchicalFolder.get(i);

                        if (searchResult.contains(curr)) {
                            retFolder.add(curr);
                        }
                    }

                    ret = retFolder.getChildUnits();
                }

            } catch (WebObjectsException ex) {
                // ignore not-allowed or undefined searches
            }
        }

        return ret;
    }

    public WebDisplayUnits getSelectedItems() {
        WebDisplayUnits ret = null;

        try {
            // Returns null without reading the answer when the prompt has none.
            if (!_webObjectsPrompt.hasAnswer())
                return ret;

            ret = _webObjectsPrompt.getAnswer().getChildUnits();
        } catch (WebObjectsException ex) {
            setValidationInfo(new WebBeanErrorImpl(ex));
        }

        return ret;
    }

    public FolderBean getAvailableItemsAsFolder() {
        FolderBean fb = new FolderBeanImpl();
        fb.setSessionInfo(getSessionInfo());

        // Suggested answers win. Otherwise the raw search restriction is used, without the root
        // filling that getSearchObject does. With neither, the bean carries only session info.
        if (_webObjectsPrompt.getSuggestedAnswers() != null)
            ((FolderBeanImpl) fb).setFolderContent(_webObjectsPrompt.getSuggestedAnswers());
        else {
            if (_webObjectsPrompt.getSearchRestriction() != null)
                ((FolderBeanImpl) fb).setSearch(_webObjectsPrompt.getSearchRestriction());
        }

        return fb;
    }
}
