/*
 * Contract for one feature's settings: identity, text, default and current status, internal flag
 * and help and feedback links. Status changes go through setStatus or setStatusAsDefault, and
 * isDirty lets callers tell whether the status was changed.
 */
package com.ralrerix.web.objects;

/**
 * FeatureInfo contains information for locally registered feature.
 * 
 */
public interface FeatureInfo {
    public String getID();
    public void setID(String id);
    public String getName();
    public void setName(String name);
    public String getDesc();
    public void setDesc(String id);
    public String getDisclaim();
    public void setDisclaim(String id);
    public int getDefaultStatus();
    public void setDefaultStatus(int id);
    public int getIsInternal();
    public void setIsInternal(int id);
    public int getStatus();
    public String getHelpURL();
    public String getFeedbackURL();
    public boolean isDirty();
    public void setStatus(int id);
    public void setStatusAsDefault();
}
