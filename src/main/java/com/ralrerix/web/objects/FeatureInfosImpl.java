/*
 * Loads a project's feature list from the object server once and parses the XML reply into
 * FeatureInfoImpl entries in the shared featureInfos list. hasData makes repeat calls skip the
 * server until setHasData(false) clears it. Callers edit entries through the list or by lookup,
 * and applyChanges sends each dirty entry's id and fst. Server and parse failures are rethrown as
 * WebObjectsException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * FeatureInfos contains information for locally registered feature.
 * 
 */
public class FeatureInfosImpl implements FeatureInfos{

    private boolean hasData = false;

    /**
     * The handler puts a new list here when feature_list appears, so a list a caller got earlier
     * from getFeatureInfos is not updated by a later load.
     */
    private ArrayList<FeatureInfo> featureInfos = new ArrayList<FeatureInfo>();

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfos#collectData(java.lang.String)
     */
    public void collectData(String projectId) throws WebObjectsException {
        if (!hasData) {
            try {
                String response = WebUtils.getObjectServer().GetFeatureInfos(projectId);
                WebUtils.parseXML(response, new WebFeatureInfosHandler());

                // Reached only if both the fetch and the parse return without an exception, so
                // after a failure a later call retries the load.
                hasData = true;
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            } catch (SAXException e) {
                throw new WebObjectsException(e);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfos#hasData()
     */
    public boolean hasData() {
        return hasData;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfos#setHasData(boolean)
     */
    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfos#getFeatureInfos()
     */
    public ArrayList<FeatureInfo> getFeatureInfos() {
        // Returns the live list, not a copy, so changes to it or to its entries affect what
        // applyChanges sends.
        return this.featureInfos;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfos#loadDefaultStatus()
     */
    public void loadDefaultStatus() {
        for (int i = 0; i < featureInfos.size(); i++) {
            featureInfos.get(i).setStatusAsDefault();
        }
    }
 
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfos#applyChanges(java.lang.String)
     */
    public void applyChanges(String projectId) throws WebObjectsException {

        try {
            // buildBody runs first, so the request holds one feature element per dirty entry; if
            // no entry is dirty, it holds none.
            WebUtils.getObjectServer().ChangeFeatureStatus(projectId, buildBody());
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfos#getFeatureInfoByID(java.lang.String)
     */
    public FeatureInfo getFeatureInfoByID(String ID) {
        for (int i = 0; i < featureInfos.size(); i++) {
            FeatureInfo feaInfo = featureInfos.get(i);
            // Matches the feature's name with every space removed, not getID; e.g. the name "Quick
            // Search" matches "QuickSearch" but does not match "Quick Search".
            if (feaInfo.getName().replace(" ", "").equals(ID)) {
                return feaInfo;
            }
        }
        
        // Null when nothing matches; if several names reduce to the same text, the first in list
        // order wins.
        return null;
    }
    
   
        /**
     * Build body for ChangeFeatureStatus().
     *
     * @return the built body
     */
    private String buildBody() {
        WebXMLBuilder body = new WebXMLBuilder();
        FeatureInfo feaInfo;

        for (int i = 0; i < featureInfos.size(); i++) {
            feaInfo = featureInfos.get(i);
            if (feaInfo.isDirty()) {
                body.addChild("feature");
                body.addAttribute("id", feaInfo.getID());
                body.addAttribute("fst", feaInfo.getStatus());

                body.closeElement();
            }
        }

        return body.toString();
    }

    private class WebFeatureInfosHandler extends AbstractHandler {
        private FeatureInfoImpl featureInfo;

        @Override
        protected void doStartElement(String uri, String name, String qname,
                AttributesXt attributes) throws SAXException {

            // Feature list
            if (depth == 1) {
                // Only a depth-1 element named feature_list starts a new list; under any other
                // root name, features are added to the existing list.
                if ("feature_list".equals(name)) {
                    featureInfos = new ArrayList<FeatureInfo>();
                }
            } else if (depth == 2) {
                // Feature Info Header
                if ("feature".equals(name)) {
                    // Each depth-2 feature element becomes a new FeatureInfoImpl filled from its
                    // attributes, with isDirty cleared.
                    featureInfo = new FeatureInfoImpl();
                    featureInfo.handleFeatureInfo(parser, name, attributes);

                    featureInfos.add(featureInfo);
                }

            }
        }

        @Override
        protected void doEndElement(String uri, String name, String qname)
                throws SAXException {
            // do nothing
        }
    }

}
