/*
 * Declares a bean that exposes a user search object, its result collection and a show-result
 * switch.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.admin.users.WebUserSearch;

public interface UserSearchBean extends WebBean {
    public WebUserSearch getSearchObject();

    public UserEntitiesBean getResult();

    public void setShowResult(boolean showResult);

    public boolean isShowResult();
}
