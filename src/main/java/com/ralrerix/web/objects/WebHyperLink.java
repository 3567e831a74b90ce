package com.ralrerix.web.objects;

/**
 * This interface represents a hyperlink.
 */
public interface WebHyperLink {

    /**
     * Values accepted by getLinkType and setLinkType. 0 marks a URL link, 1 a link that executes
     * its target object, and 2 a mobile URL link. Callers should compare against these names
     * rather than the raw numbers, since the setter takes any int.
     */
    final static int LINK_TYPE_URL = 0;
    final static int LINK_TYPE_EXECUTE = 1;
    final static int LINK_TYPE_MOBILE_URL = 2;

    /**
     * Gets the type of link that this hyperlink represents.
     * 
     * @return This link's type. One of: WebHyperLink.LINK_TYPE_URL WebHyperLink.LINK_TYPE_EXECUTE
     *         WebHyperLink.LINK_TYPE_MOBILE_URL
     */
     int getLinkType();

    /**
     * Sets the type of link that this hyperlink represents.
     * 
     * @param linkType
     *            This link's type. One of: WebHyperLink.LINK_TYPE_URL WebHyperLink.LINK_TYPE_EXECUTE
     *            WebHyperLink.LINK_TYPE_MOBILE_URL
     */
     void setLinkType(int linkType);

    /**
     * Returns true if the link is the default link.
     */
     boolean isDefault();

    /**
     * Specifies whether the link is the default link.
     */
     void setDefault(boolean defaultLink);

    /**
     * Returns the text which is displayed to the user.
     */
     String getDisplayText();

    /**
     * Sets the text which is displayed to the user.
     */
     void setDisplayText(String displayText);

    /**
     * Returns the WebObjectInfo representing the target object of the link.
     */
     WebObjectInfo getTargetObject();

    /**
     * Sets the target object of the link.
     */
     void setTargetObject(WebObjectInfo targetObjectInfo);

    /**
     * Returns the answers that are associated with the link.
     */
     WebHyperLinkAnswers getAnswers();

    /**
     * Returns the URL that is associated with the link.
     */
     String getURL();

    /**
     * Sets the URL that is associated with the link.
     */
     void setURL(String newURL);

    /**
     * Gets the default prompt answer mode for the link.
     */
     int getDefaultAnswerMode();

    /**
     * Sets the default prompt answer mode for the link.
     */
     void setDefaultAnswerMode(int newAnswerMode);

    /**
     * Gets the xml of the answer to this hyperlink.
     */
     String getAnswerXML();

    /**
     * Returns the selector options of the link.
     */
     String getSelectorOptions();

    /**
     * Sets the selector options of the link.
     */
     void setSelectorOptions(String options);

}
