package com.ralrerix.web.objects;

/**
 * A localized connection map contains one key per localization/connection map pair.
 */
class WebLocalizedConnectionMapImpl extends WebConnectionMapImpl implements WebLocalizedConnectionMap
{
    /**
     * Key type under which the locale is stored among this map's keys.
     */
    private static final int LOCALE_TYPE = 45;

    WebLocalizedConnectionMapImpl (WebLinkItem linkItem, boolean newObj)
    {
        super(linkItem, newObj);
    }

    /**
     * Get the localization value for the connection map for which this is the key.
     *
     * @return the locale key of this connection map
     */
    public WebLocaleObjectInfo getLocale()
    {
        // The key stored under LOCALE_TYPE is cast, so a key of any other class there throws
        // ClassCastException.
        return (WebLocaleObjectInfo)(internal.getKeyByType(LOCALE_TYPE));
    }

    /**
     * Add a human readable form to the default representation.
     *
     * @return the keyString
     */
    protected String getKeyString()
    {
        StringBuffer keyString = new StringBuffer(super.getKeyString());

        // The locale comes last, after a comma, following whatever the parent key string holds.
        keyString.append(",").append("locale=").append(getName(getLocale()));

        return keyString.toString();
    }
}
