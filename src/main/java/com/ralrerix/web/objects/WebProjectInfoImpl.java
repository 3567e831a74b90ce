/*
 * Thin adapter that answers each query by delegating to the wrapped IDSSXMLProjectInfo. It uses
 * the project ID as its key, so keyed collections look projects up by ID.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedObject;
import com.ralrerix.webapi.IDSSXMLProjectInfo;

class WebProjectInfoImpl implements WebProjectInfo, KeyedObject {

    private IDSSXMLProjectInfo project;

    WebProjectInfoImpl(IDSSXMLProjectInfo project) {
        this.project = project;
    }

    public String getID() {
        return project.getID();
    }

    public String getName() {
        return project.getName();
    }

    public int getStatus() {
        return project.getStatus();
    }

    public Object _getObKey() {
        return project.getID();
    }

}
