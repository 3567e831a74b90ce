package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.FolderLink;
import com.ralrerix.web.app.beans.AppContextImpl;
import com.ralrerix.web.app.beans.ObjectManipulationDialogBean;
import com.ralrerix.web.app.beans.PageHistoryItem;
import com.ralrerix.web.app.beans.PageHistoryList;
import com.ralrerix.web.app.beans.SearchPageComponentImpl;
import com.ralrerix.web.app.beans.ServletWebComponent;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.FolderBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBeanError;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Runs a metadata search through a FolderBean: it sets object types and the root folder before the
 * event, applies search options after it, and filters results and page history when collecting
 * data.
 */
public class MetadataSearchTask extends BeanTask
{
    private TaskParameterMetadata searchIdParam;

    /** Param name for the search XML pojo object in string form. */
    public static final String PARAM_NAME_SEARCH_XML = "searchXML";

    /** Param name indicating whether to perform quick search. */
    public static final String PARAM_NAME_QUICKSEARCH ="quickSearch";

    /** Param name indicating the fields to search on. */
    public static final String PARAM_NAME_SEARCHFIELDS ="fields";

    /** Param for the search XML of a previous search. */
    private TaskParameterMetadata searchXMLParam = addParameterMetadata(PARAM_NAME_SEARCH_XML, 
        "This is the search xml from previous search. The task will be performed on top of the pre-existing search.", 
        false, (String)null, "xml", null);

    /** Param name for perform quick search parameter. */
    private TaskParameterMetadata quickSearchParam = addParameterMetadata(PARAM_NAME_QUICKSEARCH, 
        "Whether to use quick search engine. False by default.", 
        false, "false", "boolean", null);

    /** Param name for search fields parameter. */
    private TaskParameterMetadata searchFieldsParam = addParameterMetadata(PARAM_NAME_SEARCHFIELDS, 
        "What fields to search on objects. 'name' by default.",
        false, "name");

    /** Valid Object Types */
    private TaskParameterMetadata validTypesParam;

    private static final String PARAM_NAME_SEARCH_ID = "searchId";
    private static final String PARAM_NAME_CONTEXT_ID = "folderLinksContextId";
    /** The user wants to intialize the root folder, this is the new root folder id. */
    private static final String PARAM_NAME_FOLDER_ID = "rootFolderID";
    /** The user wants to intialize the root folder, this is the new root folder type. */
    private static final String PARAM_NAME_FOLDER_TYPE = "rootFolderType";
    /** This is the user specified XSL name. */
    private static final String PARAM_NAME_STYLE_NAME = "styleName";
    /** Private static String constant used to determine if the object manipulation dialog should be supported */
    private static final String PARAM_NAME_SUPPORT_OMD = "supportOMD";
    /** The user-specified servlet name. */
    private static final String PARAM_NAME_SERVLET_NAME = "servletName";

    private static final String PARAM_NAME_SEARCH_DOMAIN = "searchDomain";
    private static final String PARAM_NAME_VALID_OBJECT_TYPE = "validObjectTypes";
    private static final String PARAM_NAME_OBJECT_TYPE = "objectType";
    private static final String PARAM_NAME_TARGET_OBJECT_TYPE = "targetObjectType";

    public MetadataSearchTask()
    {
        // The empty default means no existing search ID is applied.
        searchIdParam = addParameterMetadata(PARAM_NAME_SEARCH_ID, "existing search object id", false, "");
    }

    @Override
    protected void registerParameterMetadata(TaskParameterMetadata parameterMetadata)
    {
        super.registerParameterMetadata(parameterMetadata);

        // validTypeMap is static and shared by all instances. It is filled once, under its own
        // lock, from the parameter's default value only, and never from the request.
        if(parameterMetadata.getName().equals(PARAM_NAME_VALID_OBJECT_TYPE)) {
            validTypesParam = parameterMetadata;
            synchronized (validTypeMap) {
                if(validTypeMap.isEmpty()) {
                    BrowseTaskHelper.initTypeFilter(validTypesParam.getValue(null), validTypeMap);
                }
            }
        }
    }
    
    /**
     * Collects the search results, throws on an error status, filters shortcuts by the
     * target types, checks object visibility and updates the page history.
     */
    @Override
    protected void collectData(BeanTaskRequestContext taskRequestContext) throws TaskException
    {
        FolderBean searchBean = (FolderBean)taskRequestContext.getWebBean();
        super.collectData(taskRequestContext);

        // An error status is turned into a thrown exception before any results are touched, so a
        // failed search never reaches filtering or history.
        int status = searchBean.getXMLStatus();
        // 4 is the error status
        if (status == 4) {
            WebBeanError err = taskRequestContext.getWebBean().getErrorInfo();
            String errCodeDesc = replaceErrorDesc(taskRequestContext, err.getErrorCode(), err.getErrorMessage());
            throw new TaskException(errCodeDesc, err.getCause());
        }

        try {
            String aggrType = getTargetTypes(taskRequestContext.getRequestKeys());

            WebFolder searchFolder = searchBean.getFolderObject();
            if (StringUtils.isNotEmpty(aggrType)) {
                // Expects comma-separated integers. Any token that is not a number throws
                // NumberFormatException, which is not caught here.
                StringTokenizer st = new StringTokenizer(aggrType, ",");
                int[] types = new int[st.countTokens()];
                int j = 0;

                while (st.hasMoreElements()) {
                    types[j++] = Integer.parseInt(st.nextToken());
                }

                if (searchFolder != null && types.length > 0) {
                    searchFolder.filterShortcuts(types);
                }
            }
            if(searchFolder != null) {
                searchFolder.checkObjectVisibility(searchBean, true);
            }
        } catch (WebBeanException e) {
            throw new TaskException(e);
        }

        this.updatePageHistoryForSearch(taskRequestContext);
    }

    private void updatePageHistoryForSearch(BeanTaskRequestContext taskRequestContext) 
    {
        ServletWebComponent webServletComponent = taskRequestContext.getWebServletComponent();
        if (webServletComponent == null) return;

        PageHistoryList history = webServletComponent.getPageHistoryList();
        if (history == null) return;

        // Only the topmost history entry is examined, and only when it is a search page.
        PageHistoryItem topPageHistoryItem = history.peekPage(0);
        if (topPageHistoryItem == null || !SearchPageComponentImpl.PAGE_KEY.equals(topPageHistoryItem.getKey())) {
            // we only want to modify the page history item if the type is 'search'
            return;
        }

        RequestKeys requestKeys = taskRequestContext.getRequestKeys();

        PageHistoryItem newHistoryItem = (PageHistoryItem)topPageHistoryItem.clone();
        String state = topPageHistoryItem.getState();

        // remove previous information
        int locationToStopParsing = state.indexOf("&srchStr=");
        if (locationToStopParsing > 0) {
            state = state.substring(0, locationToStopParsing);
        }

        String newState = new StringBuilder(state)
                .append("&srchStr=").append(requestKeys.getValue("searchPattern"))
                .append("&folderId=").append(requestKeys.getValue("rootFolderID"))
                .append("&folderType=").append(requestKeys.getValue("rootFolderType"))
                .toString();

        newHistoryItem.setState(newState);

        // Request values are appended without encoding. A missing key appends "null".
        history.addPage(newHistoryItem, true);

        // The history change is flushed to the browser settings.
        taskRequestContext.getAppContext().getBrowserSettings().flush();
    }

    @Override
    protected void handleEvent(BeanTaskRequestContext taskRequestContext) throws TaskException
    {
        RequestKeys requestKeys = taskRequestContext.getRequestKeys();

        boolean hasObjectType = true;
        String objectType = requestKeys.getValue(PARAM_NAME_OBJECT_TYPE);
        if(StringUtils.isEmpty(objectType)) {
            hasObjectType = false;
        }

        // Object types are resolved before super.handleEvent, so the bean receives the filtered
        // list. getTypes throws when nothing valid remains.
        String types = getTypes(requestKeys);
        if(!StringUtils.isEmpty(types)) {
            if (hasObjectType) {
                requestKeys.setValue(PARAM_NAME_OBJECT_TYPE, types, 0);
            } else {
                requestKeys.add(PARAM_NAME_OBJECT_TYPE, types);
            }
        }

        String contextId = requestKeys.getValue(PARAM_NAME_CONTEXT_ID);
        String folderId = requestKeys.getValue(PARAM_NAME_FOLDER_ID);
        String folderType = requestKeys.getValue(PARAM_NAME_FOLDER_TYPE);

        // The root folder is derived from the folder-link context only when neither a folder ID
        // nor a folder type was given. A non-numeric context ID throws NumberFormatException.
        if(StringUtils.isNotEmpty(contextId) && StringUtils.isEmpty(folderId) && StringUtils.isEmpty(folderType)){
            replaceRootFolderInfo(taskRequestContext, requestKeys, Integer.parseInt(contextId));
        }

        super.handleEvent(taskRequestContext);

        try {
            FolderBean searchBean = (FolderBean)taskRequestContext.getWebBean();
            if (searchBean != null && 
                searchBean.isSearchDefined()) {
                boolean quickSearch = quickSearchParam.getBooleanValue(taskRequestContext.getRequestKeys());
                searchBean.getSearchObject().setQuickSearch(quickSearch);

                String searchId = requestKeys.getValue(PARAM_NAME_SEARCH_ID);
                if(StringUtils.isNotEmpty(searchId)){
                    searchBean.getSearchObject().setSearchID(searchId);
                }

                if (quickSearch) {
                    String fields = searchFieldsParam.getValue(taskRequestContext.getRequestKeys());
                    searchBean.getSearchObject().setSearchFields(fields);
                }

                SimpleList searchTypes = searchBean.getSearchObject().types();

                // Sets flag 256 only when the search is limited to the single type 3072.
                if (searchTypes.size() == 1 && searchTypes.contains(3072)) {
                    searchBean.setFlags(searchBean.getFlags() | 256);
                }
            }
        } catch (ClassCastException e) {
            throw new TaskConfigurationException(e);
        }
    }

    /**
     * Request types are filtered against validTypeMap. When the request gives none, the configured
     * default is used unfiltered.
     */
    private String getTypes(RequestKeys requestKeys) throws TaskException
    {
        String types = requestKeys.getValue(PARAM_NAME_OBJECT_TYPE);

        if(StringUtils.isEmpty(types)) {
            if(validTypesParam != null) {
                types = validTypesParam.getValue(requestKeys);
            }
        } else {
            types = BrowseTaskHelper.filterOutInvalidType(types, validTypeMap);
        }

        if(StringUtils.isEmpty(types)) {
            throw new TaskException("No valid object types specified");
        }
        return types;
    }

    /**
     * Unlike getTypes, this may return null or empty, and callers then skip the shortcut
     * filtering.
     */
    private String getTargetTypes(RequestKeys requestKeys) throws TaskException
    {
        String types = requestKeys.getValue(PARAM_NAME_TARGET_OBJECT_TYPE);

        if(StringUtils.isNotEmpty(types)) {
           types = BrowseTaskHelper.filterOutInvalidType(types, validTypeMap);
        }

        return types;
    }

    private static HashMap<String, Boolean> validTypeMap = new HashMap<String, Boolean>();

    private void replaceRootFolderInfo(BeanTaskRequestContext taskRequestContext, RequestKeys requestKeys, int contextIndex) throws TaskConfigurationException
    {
        AppContextImpl appContext = (AppContextImpl)((Transformable) taskRequestContext.getWebComponent()).getBeanContext();
        try {
            String projectId = appContext.getAppSessionManager().getActiveSession().getProjectID();
            FolderLink root = appContext.getPageManager().getFolderLinkList().getRootFolder(contextIndex, projectId);
            // The fallback is used when there is no root or the root's feature is unavailable. It
            // then takes the first link that has no feature or an available feature. If none
            // qualifies, root stays as it was, and it may still be the unavailable link.
            if (root == null || !StringUtils.isEmpty(root.getFeatureId()) && !taskRequestContext.getWebBean().isFeatureAvailable(root.getFeatureId())) {
                // look for the first folder link whose feature is available
                SimpleList v = appContext.getPageManager().getFolderLinkList().getFolderLinks(contextIndex, projectId);
                for (int i = 0; i < v.size(); i++) {
                    FolderLink link = (FolderLink)v.item(i);
                    if (StringUtils.isEmpty(link.getFeatureId()) || taskRequestContext.getWebBean().isFeatureAvailable(link.getFeatureId())) {
                        root = link;
                        break;
                    }
                }
                if(root != null){
                    requestKeys.add(PARAM_NAME_FOLDER_TYPE, "" + root.getSysFolderID());
                } else {
                    // at this point we default to root path.
                    requestKeys.add(PARAM_NAME_FOLDER_TYPE, "20");
                }
            } else {
                requestKeys.add(PARAM_NAME_FOLDER_TYPE, "" + root.getSysFolderID());
            }
        } catch (Exception e) {
            throw new TaskConfigurationException(e);
        }
    }

    @Override
    protected void prepareBean(BeanTaskRequestContext taskRequestContext) throws TaskException
    {
        super.prepareBean(taskRequestContext);

        // Previous search XML takes precedence over the other preparation. When it is present, the
        // OMD, domain and servlet settings are all skipped.
        String searchXML = searchXMLParam.getValue(taskRequestContext.getRequestKeys());
        if (StringUtils.isNotEmpty(searchXML)) {
            FolderBean searchBean;
            try {
                searchBean = (FolderBean)taskRequestContext.getWebBean();
            } catch (ClassCastException e) {
                throw new TaskConfigurationException(e);
            }
            try {
                searchBean.getSearchObject().populate(searchXML);
            } catch (WebObjectsException e) {
                throw new TaskInternalException(e);
            }
        } else {
            RequestKeys requestKeys = taskRequestContext.getRequestKeys();
            String supportOMD = requestKeys.getValue(PARAM_NAME_SUPPORT_OMD);
            boolean useOMD = StringUtils.isNotEmpty(supportOMD) && supportOMD.equalsIgnoreCase("true");

            String searchDomain = requestKeys.getValue(PARAM_NAME_SEARCH_DOMAIN);
            // The domain defaults to 2. A non-numeric searchDomain throws NumberFormatException.
            int domain = 2;
            if (StringUtils.isNotEmpty(searchDomain)) {
                domain = Integer.valueOf(searchDomain);
            }

            if (useOMD) {
                ObjectManipulationDialogBean omdBean = (ObjectManipulationDialogBean)BeanFactory.getInstance()
                        .newBean("ObjectManipulationDialogBean");
                omdBean.setName("search.OMD");
                taskRequestContext.getWebBean().getRoot().addChild("OMD", omdBean);
                taskRequestContext.getWebBean().setName("search.fb");
            }

            // The servlet name is applied only for domain 3.
            if (domain == 3) {
                String servletName = requestKeys.getValue(PARAM_NAME_SERVLET_NAME);
                if (StringUtils.isNotEmpty(servletName)) {
                    taskRequestContext.getWebServletComponent().setName(servletName);
                }
            }
        }
    }

    /**
     * Prepare the result error message to the user.
     *
     * @param taskRequestContext - the current request context.
     * @param errorCode - the error code to check.
     * @param errorMessage - the current error message.
     *
     * @return just a nicer error message to the user.
     */
    private String replaceErrorDesc(BeanTaskRequestContext taskRequestContext, int errorCode, String errorMessage)
    {
        // Maps selected error codes to message keys, and some codes share a key. In the message,
        // "#" is replaced by " (adminInfo)" when that preference is set, and removed otherwise.
        // Unmapped codes keep their original message.
        String key = "";
        switch(errorCode)
        {
            case -2147212163:
                key = "9243";
                break;
            case -2147212161:
                key = "9245";
                break;
            case -2147212159:
                key = "9244";
                break;
            case -2147212157:
                key = "9243";
                break;
            case -2147212156:
                key = "9245";
                break;
            default:
                break;
        }

        if(StringUtils.isNotEmpty(key)) {
            String omi = taskRequestContext.getAppContext().getPreferences().getValue("adminInfo");

            errorMessage = taskRequestContext.getAppContext().getMessagesManager()
                    .getMessages(taskRequestContext.getAppContext().getBrowserLocaleId())
                    .getString("mstrWeb." + key).replace("#", StringUtils.isNotEmpty(omi) ? " (" + omi + ")" : "");
        }
        return errorMessage;
    }
}
