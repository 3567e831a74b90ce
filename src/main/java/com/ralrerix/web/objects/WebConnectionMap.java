/*
 * Declares a connection map: a database login and connection tied to a role, user and project key,
 * with calls to change the login and connection, save, delete and report isInMD.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.users.WebUserEntity;

public interface WebConnectionMap {

    public WebDBLogin getLogin();
    
    public void setLogin(WebDBLogin login);
    
    public WebDBConnection getConnection();

    public void setConnection(WebDBConnection conn);
    
    public WebDBRole getRole();
    
    public WebUserEntity getUser();

    public WebProject getProject();
    
    public void save() throws WebObjectsException;
    
    public void delete() throws WebObjectsException;
        
    public boolean isInMD();
    
}
