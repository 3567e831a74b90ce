package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.Theme2RWSettings;

/**
 * Internal implementation of <code>Theme2RWSettings</code>.
 * 
 */
class Theme2RWSettingsImpl implements Theme2RWSettings
{
    private String themeID;
    private boolean isLink;

    /**
     * Returns the clone of an <code>Theme2RWSettings</code> object.
     * 
     */
    protected Object clone()
    {
        Theme2RWSettingsImpl clone = new Theme2RWSettingsImpl();
        clone.themeID = themeID;
        clone.isLink = isLink;
        return clone;
    }

    /**
     * Returns the extended parameter string, or an empty string if no theme ID
     * is set.
     * 
     * @param theme2RW the settings to describe
     * 
     */
    static String getExtendedParameter(Theme2RWSettings theme2RW)
    {
        String themeID = theme2RW.getThemeID();
        if (themeID != null)
        {
            return "<thm>" + themeID + "</thm>";
        }
        else
        {
            return "";
        }
    }

    // //////////////////////////////////////////////////
    // methods from the API interface
    // //////////////////////////////////////////////////
    /**
     * Sets the theme ID.
     * 
     */
    public void setThemeID(String themeID)
    {
        this.themeID = themeID;
    }

    /**
     * Gets the theme ID.
     * 
     */
    public String getThemeID()
    {
        return themeID;
    }

    /**
     * Sets whether the theme is used as a link.
     * 
     */
    public void setIsLink(boolean isLink)
    {
        this.isLink = isLink;
    }

    /**
     * Indicates whether the theme is used as a link.
     * 
     */
    public boolean isLink()
    {
        return isLink;
    }
}
