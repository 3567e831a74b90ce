package com.ralrerix.web.beans;

/**
 * Interface for Message information.
 *
 */
public interface MessageInfo {
    /**
     * The locale Id regarding this Messsage configuration.
     *
     * @return The LocaleId.
     */
    String getLocaleId();

    /**
     * The country for the locale.
     *
     * @return The country.
     */
    String getCountry();

    /**
     * The language of the locale.
     *
     * @return Language of locale.
     */
    String getLanguage();

    /**
     * The long description of the locale.
     *
     * @return The long description.
     */
    String getDesc();

    /**
     * the resource Id of the long description
     *
     * @return RID for the long description.
     */
    String getDescId();

    /**
     * The character set.
     *
     * @return The character set.
     */
    public String getCharSet();

    /**
     * The Excel encoding.
     *
     * @return The excel encoding.
     */
    public String getCharSetExcel();

    /**
     * Gets the code page.
     *
     * @return The integer value of the code page.
     */
    public int getCodePage();
    
    /** 
     * Gets the Excel code page.
     * 
     * @return The integer value of the code page Excel. 
     */
    public int getCodePageExcel();
    
    /**
     * The variant locale identifier.
     *
     * @return The variant identifier. Can be null.
     */
    String getVariant();

    /**
     * Returns the preferred or secondary help locale id.
     * 
     * @param isPreferred Returns the primary help locale id if true, otherwise returns the secondary locale id.
     * 
     * @return The help locale Id.
     */
    String getHelpLocaleId(boolean isPreferred);
}
