/*
 * Handles requests for a user search bean. A search event either turns result display off, or
 * resets the bean's search object and fills it from the event's arguments before turning display
 * on. Only the search event is dispatched; requests with no event or other event IDs return false,
 * and any exception during handling is logged and also returns false.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;
import com.ralrerix.web.objects.admin.users.WebUserSearch;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSearchFlags;

class UserSearchBeanEventHandler extends SysEventHandler implements EnumUserSearchBeanEvents {
    private static final String CLASSNAME =
            UserSearchBeanEventHandler.class.getName();

    public UserSearchBeanEventHandler() {
        // Marks this handler as the user search handler type.
        setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_USER_SEARCH);
    }

    //Implementation of WebEventHandler
    public boolean processRequest(RequestKeys keys) throws WebException {
        boolean ret = false;

        UserSearchBean searchBean = (UserSearchBean) this.getWebComponent();
        WebEvent event = this.getWebEvent(keys);

        // A request that carries no event for this handler is left unprocessed.
        if (event == null) // no event
        {
            return false;
        }

        int eventID = event.getID();

        try {
            // Only USER_SEARCH_EVENT_SEARCH is handled; any other ID leaves ret false.
            switch (eventID) {
                case USER_SEARCH_EVENT_SEARCH:
                    ret = handleSearch(searchBean, event);
                    break;
            }
        } catch (Exception ex) {
            // A failure while applying the search is logged at SEVERE and reported as unprocessed
            // instead of being thrown to the caller.
            ret = false;
            Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest",
                    ex.getMessage(), ex);
        }

        return ret;
    }

    private boolean handleSearch(UserSearchBean search, WebEvent e)
            throws WebObjectsException, IllegalArgumentException,
            WebBeanException {
        // A show-result value of 1 runs a search with the given criteria; any other value, or a
        // missing argument, only hides results and leaves the search object as it was.
        String hasSearched = e.getArgumentValue(USER_SEARCH_ARGUMENT_SEARCH_SHOW_RESULT);

        if ("1".equals(hasSearched)) {
            search.setShowResult(true);

            // Criteria from the previous search are cleared first, so an argument left out of this
            // event does not keep an old value.
            clearSearch(search.getSearchObject());

            WebObjectsFactory webFactory = search.getSessionInfo().getFactory();
            WebObjectSource objSource = webFactory.getObjectSource();

            String nameSearch = e.getArgumentValue(USER_SEARCH_ARGUMENT_SEARCH_NAME_PATTERN);

            // An empty or missing name pattern leaves the pattern empty and the wildcard flag off,
            // as clearSearch set them.
            if (nameSearch != null && nameSearch.length() > 0) {
                WebSearch webSearch = search.getSearchObject()
                        .getSearchObject();
                webSearch.setNamePattern(nameSearch);
                //turn on search flag bit 1 for the name pattern
                webSearch.setSearchFlags(webSearch.getSearchFlags() | EnumDSSXMLSearchFlags.DssXmlSearchNameWildCard);
            }

            {
                // Each value of the group-user argument adds a subtype: 1 adds user groups and 0
                // adds users, while other values add nothing. With no values, both subtypes are
                // added. Values 1 and 0 together also add both, but a single value of 2 leaves the
                // type list empty as clearSearch left it.
                int len = e.getArgumentValueCount(USER_SEARCH_ARGUMENT_SEARCH_IS_GROUP_USER);
                if (len == 0) {
                    //by default search for both users and user groups
                    search.getSearchObject().getSearchObject().types().add(EnumDSSXMLObjectSubTypes.DssXmlSubTypeUserGroup);
                    search.getSearchObject().getSearchObject().types().add(EnumDSSXMLObjectSubTypes.DssXmlSubTypeUser);
                } else {
                    for (int i = 0; i < len; i++) {
                        String str = e.getArgumentValue(USER_SEARCH_ARGUMENT_SEARCH_IS_GROUP_USER, i);
                        if ("1".equals(str)) {
                            search.getSearchObject().getSearchObject().types().add(EnumDSSXMLObjectSubTypes.DssXmlSubTypeUserGroup);
                        } else if ("0".equals(str)) {
                            search.getSearchObject().getSearchObject().types().add(EnumDSSXMLObjectSubTypes.DssXmlSubTypeUser);
                        }
                    }
                }
            }

            // The project argument is a name looked up among the cluster's projects, while the
            // filter and role arguments are object IDs fetched from the object source by their
            // object type.
            String projectSearchID = e.getArgumentValue(USER_SEARCH_ARGUMENT_SEARCH_PROJECT_NAME);

            if (projectSearchID != null && projectSearchID.length() > 0) {
                WebProjectInstance pi = webFactory.getProjectSource()
                        .getProjectsInCluster().itemByName(projectSearchID);
                search.getSearchObject().setProject(pi);
            }

            String filterSearchID = e.getArgumentValue(USER_SEARCH_ARGUMENT_SEARCH_SECURITY_FILTER_DSSID);

            if (filterSearchID != null && filterSearchID.length() > 0) {
                WebMDSecurityFilter filter = (WebMDSecurityFilter)
                        objSource.getObject(filterSearchID, EnumDSSXMLObjectTypes.DssXmlTypeMDSecurityFilter);
                search.getSearchObject().setSecurityFilter(filter);
            }

            String roleSearchID = e.getArgumentValue(USER_SEARCH_ARGUMENT_SEARCH_SECURITY_ROLE_DSSID);

            if (roleSearchID != null && roleSearchID.length() > 0) {
                WebSecurityRole role = (WebSecurityRole) objSource.getObject(
                        roleSearchID, EnumDSSXMLObjectTypes.DssXmlTypeSecurityRole);
                search.getSearchObject().setSecurityRole(role);
            }

            return true;
        } else {
            //new search
            search.setShowResult(false);

            // This branch also reports the request as processed, without touching the search
            // object.
            return true;
        }
    }

    /**
     * Resets project, filter, role, subtypes and name pattern, and clears only the name wildcard
     * bit, so any other search flags already set are kept.
     */
    private void clearSearch(WebUserSearch search) {
        search.setProject(null);
        search.setSecurityFilter(null);
        search.setSecurityRole(null);

        WebSearch webSearch = search.getSearchObject();
        webSearch.types().clear();
        webSearch.setNamePattern("");
        webSearch.setSearchFlags(webSearch.getSearchFlags() & ~EnumDSSXMLSearchFlags.DssXmlSearchNameWildCard);
    }

    //Implementation of WebEventHandler
    public Class getSupportedWebComponentType() {
        // Binds this handler to beans of type UserSearchBean.
        return UserSearchBean.class;
    }
}
