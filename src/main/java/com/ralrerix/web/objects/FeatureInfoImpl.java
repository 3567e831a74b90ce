package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * FeatureInfo contains information for locally registered feature.
 * 
 */
public class FeatureInfoImpl implements FeatureInfo{
    
    //feature ID
    private String id;
    
    //feature name
    private String name;
    
    //feature description
    private String desc;
    
    //feature disclaimer
    private String disclaim;
    
    /**
     * One means on by default, zero means off.
     */
    private int defaultStatus;
    
    private int isInternal;
    
    /**
     * One means on, two means off; handleFeatureInfo leaves it at one or two, never zero.
     */
    private int status;
    
    //feature help link URL
    private String helpURL;
    
    //feature feedback link URL
    private String feedbackURL;

    //Set true if status is changed, to differentiate with no change
    private boolean isDirty;
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#getID()
     */
    public String getID() {
        return this.id;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#setID(java.lang.String)
     */
    public void setID(String id) {
        this.id = id;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#getName()
     */
    public String getName() {
        return this.name;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#setName(java.lang.String)
     */
    public void setName(String name) {
        this.name = name;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#getDesc()
     */
    public String getDesc() {
        return this.desc;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#setDesc(java.lang.String)
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#getDisclaim()
     */
    public String getDisclaim() {
        return this.disclaim;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#setDisclaim(java.lang.String)
     */
    public void setDisclaim(String disclaim) {
        this.disclaim = disclaim;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#getDefaultStatus()
     */
    public int getDefaultStatus() {
        return this.defaultStatus;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#setDefaultStatus(int)
     */
    public void setDefaultStatus(int defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#getIsInternal()
     */
    public int getIsInternal() {
        return this.isInternal;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#setIsInternal(int)
     */
    public void setIsInternal(int isInternal) {
        this.isInternal = isInternal;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#getStatus()
     */
    public int getStatus() {
        return this.status;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#isDirty()
     */
    public boolean isDirty() {
        return this.isDirty;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#getHelpURL()
     */
    public String getHelpURL() {
        return this.helpURL;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#getFeedbackURL()
     */
    public String getFeedbackURL() {
        return this.feedbackURL;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#setStatus(int)
     */
    public void setStatus(int status) {
        // Any call marks the feature dirty, even when the value is unchanged, so it is sent in the
        // next status update.
        this.status = status;
        this.isDirty = true;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.FeatureInfo#setStatusAsDefault()
     */
    public void setStatusAsDefault() {
        // status: 1 = on, 2 = off; default status: 1 = on, 0 = off
        if (status == 2 
                && this.defaultStatus == 1) {
            // Off goes back to on because the default is on. Dirty is set only when the status
            // actually changes.
            status = 1;
            this.isDirty = true;
        } else if (status == 1 
                && this.defaultStatus == 0) {
            // On goes to off because the default is off. Other status and default pairs are left
            // as they are.
            status = 2;
            this.isDirty = true;
        }
    }
    
    /**
     * Fills every field from one feature element's attributes and clears the dirty flag, so parsed
     * values are not treated as changes. The help and feedback URLs default to empty strings when
     * their attributes are absent.
     */
    void handleFeatureInfo(SAXSupport parser, String qname,
            AttributesXt attributes)
            throws SAXException {
        id = attributes.getStrValue("id");
        name = attributes.getStrValue("n");
        desc = attributes.getStrValue("des");
        disclaim = attributes.getStrValue("fdscm");
        defaultStatus = attributes.getIntValue("fdfton");
        isInternal = attributes.getIntValue("fint");
        status = attributes.getIntValue("fst");
        // unknown status falls back to the default status
        if (status == 0) {
            // A default of one gives on (1); any other default gives off (2).
            status = (defaultStatus == 1)
                    ? 1 : 2;
        }
        helpURL = attributes.getStrValue("hpurl", "");
        feedbackURL = attributes.getStrValue("fbpurl", "");
        this.isDirty = false;
    }
}
