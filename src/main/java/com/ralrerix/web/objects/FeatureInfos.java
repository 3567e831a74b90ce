/*
 * Contract for a project's feature list. Callers fetch it with collectData, read entries or look
 * them up, may reset statuses to their defaults, then send changes back with applyChanges.
 */
package com.ralrerix.web.objects;

import java.util.ArrayList;

/**
 * FeatureInfos contains information for locally registered features.
 * 
 */
public interface FeatureInfos {

    public void collectData(String projectId) throws WebObjectsException;

    public boolean hasData();

    public void setHasData(boolean hasData);

    public ArrayList<FeatureInfo> getFeatureInfos();

    public void loadDefaultStatus();

    public void applyChanges(String projectId) throws WebObjectsException;
    
    public FeatureInfo getFeatureInfoByID(String ID);

}
