package com.ralrerix.web.beans;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Element;

/**
 * Message information read from a configuration element.
 *
 */
public class MessageInfoImpl extends AbstractConfigurationElement
    implements MessageInfo {
    // attributes
    protected static final String ATT_LOCALE_ID = "locale-id";
    protected static final String ATT_COUNTRY = "country";
    protected static final String ATT_LANGUAGE = "language";
    protected static final String ATT_DESC = "desc";
    protected static final String ATT_DESC_ID = "desc-id";
    protected static final String ATT_CHAR_SET = "char-set";
    protected static final String ATT_CHAR_SET_EXCEL = "char-set-excel";
    protected static final String ATT_CODE_PAGE = "codepage";
    protected static final String ATT_CODE_PAGE_EXCEL = "codepage-excel";
    protected static final String ATT_VARIANT = "variant";
    protected static final String ATT_HELP_LOCALE_ID = "help-locale-id";

    protected static final String NODE_LOCALE = "locale";
    protected static final String NODE_SUPPORTED = "supported";

    private static final String LOCALE_ID_SEPARATOR = ",";
    /**
     * Used as the secondary help locale when the configuration does not give one.
     */
    private static final String DEFAULT_HELP_LOCALE_ID = "1033";

    /**
     * The constructor.
     */
    public MessageInfoImpl() {
        super();
    }

    /**
     * The constructor with a configuration Element.
     *
     * @param elem The configuration Element.
     */
    public MessageInfoImpl(Element elem) {
        this();
        initFromXML(elem);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.beans.MessageInfo#getLocaleId()
     */
    public String getLocaleId() {
        return getStrAttribute(ATT_LOCALE_ID);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.beans.MessageInfo#getCountry()
     */
    public String getCountry() {
        return getStrAttribute(ATT_COUNTRY);
    }

    /**
     * The language of the locale.
     *
     * @return Language of locale.
     */
    public String getLanguage() {
        return getStrAttribute(ATT_LANGUAGE);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.beans.MessageInfo#getDesc()
     */
    public String getDesc() {
        return getStrAttribute(ATT_DESC);
    }

    /**
     * The resource Id of the long description.
     *
     * @return RID for the long description.
     */
    public String getDescId() {
        return getStrAttribute(ATT_DESC_ID);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.beans.MessageInfo#getCharSet()
     */
    public String getCharSet() {
        return getStrAttribute(ATT_CHAR_SET);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.beans.MessageInfo#getCharSetExcel()
     */
    public String getCharSetExcel() {
        return getStrAttribute(ATT_CHAR_SET_EXCEL);
    }

    /**
     * Returns the preferred or alternate help locale id.
     */
    public String getHelpLocaleId(boolean isPreferred) {
        // The attribute holds the preferred and secondary help locale IDs, separated by a comma.
        String localeIds = getStrAttribute(ATT_HELP_LOCALE_ID);

        if (localeIds == null || localeIds.length() == 0) {
            return isPreferred ? getLocaleId() : DEFAULT_HELP_LOCALE_ID;
        }

        // For example, "1036,1033" gives 1036 as the preferred ID and 1033 as the secondary. A
        // single value "1036" leaves the secondary at the default.
        String[] strings = localeIds.split(LOCALE_ID_SEPARATOR);

        int index = isPreferred ? 0 : 1;

        // A missing or empty entry falls back the same way as a missing attribute: the locale ID
        // for the preferred ID, the default for the secondary.
        if (strings.length < index + 1 || // invalid numbers of locale ID
            strings[index] == null || strings[index].length() <= 0) {
            // fall back to the locale ID or the default help locale ID
            return isPreferred ? getLocaleId() : DEFAULT_HELP_LOCALE_ID;
        }
        return strings[index];
    }    

    /**
     * Gets the code page.
     *
     * @return Should return the integer value of the code page.
     */
    public int getCodePage() {
        // The codepage attribute is read as an integer.
        return getIntAttribute(ATT_CODE_PAGE);
    }

    /**
     * Gets the Excel code page.
     *
     * @return Should return the integer value of the code page Excel.
     */
    public int getCodePageExcel() {
        return getIntAttribute(ATT_CODE_PAGE_EXCEL);
    }

    /**
     * Returns the name of the attribute that will be used as the key for this
     * element.
     *
     * @return The name of the attribute that will be used as the key for this
     *         element.
     */
    protected String getKeyAttribute() {
        return ATT_LOCALE_ID;
    }

    /**
     * The variant locale identifier.
     *
     * @return The variant identifier. Can be null.
     */
    public String getVariant() {
        return getStrAttribute(ATT_VARIANT);
    }

}
