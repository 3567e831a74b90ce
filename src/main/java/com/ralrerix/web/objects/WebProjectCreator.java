/*
 * Builder-style contract for creating a project. Callers set the name, primary locale, script
 * path, supported locales and create flags, then call createProject to send the request.
 */
package com.ralrerix.web.objects;

import java.util.Set;

public interface WebProjectCreator {
    public void createProject()
                throws WebObjectsException;
    public void setName(String name) throws WebObjectsException;
    public void setPrimaryLocale(WebLocaleObjectInfo loc);
    public void setScriptPath(String path);
    public String getName();
    public WebLocaleObjectInfo getPrimaryLocale();
    public Set<WebLocaleObjectInfo> getSupportedLocales();
    public String getScriptPath();
    public void setCreateFlag(int flag);
}
