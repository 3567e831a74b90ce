/*
 * Holds an email delivery device's settings: its format (0 writes MIME, any other value writes
 * UUENCODE), its smart host address and port and, for MIME only, a WebMIMEProperties object.
 * generateDeliverySettings flattens these into one string through addProperty.
 * restoreDeliverySettings reads the inherited deliverySettings string back, split on "***" between
 * entries and "++++" between key and value. Private helpers map sensitivity and encoding codes to
 * the written labels and back. init sets the port to 25 and creates MIME properties only if the
 * format is 0 when it runs.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

public class WebEmailDeviceImpl extends WebDeviceImpl
{
    /**
     * The format argument is applied last, after the defaults; every constructor sets transmission
     * type 1.
     */
    public WebEmailDeviceImpl(WebObjectsFactory wobjectsfactory, int emailFormatType)
    {
        super(wobjectsfactory);
        this.emailFormatType = 0;
        useSmartHostAlways = false;
        setTransmissionType(1);
        this.emailFormatType = emailFormatType;
    }

    public WebEmailDeviceImpl(WebObjectsFactory wobjectsfactory)
    {
        this(wobjectsfactory, 0);
    }

    /**
     * Builds a device identified by its delivery GUID; the format starts at 0 and can change
     * through restoreDeliverySettings.
     */
    WebEmailDeviceImpl(WebObjectsFactory wobjectsfactory, String deliveryGUID)
    {
        super(wobjectsfactory, deliveryGUID, 9);
        emailFormatType = 0;
        useSmartHostAlways = false;
        setTransmissionType(1);
    }

    void init()
    {
        super.init();
        smartHostAddress = "";
        smartHostPort = 25;
        // A device whose format is not 0 when init runs has no MIME properties unless
        // setMIMEProperties supplies them.
        if (getEmailFormatType() == 0)
            mimeProperties = new WebMIMEPropertiesImpl();
    }

    public int getEmailFormatType()
    {
        return emailFormatType;
    }

    public void setEmailFormatType(int emailFormatType)
    {
        this.emailFormatType = emailFormatType;
    }

    public String getSmartHostAddress()
    {
        return smartHostAddress;
    }

    public void setSmartHostAddress(String smartHostAddress)
    {
        this.smartHostAddress = smartHostAddress;
    }

    public int getSmartHostPort()
    {
        return smartHostPort;
    }

    public void setSmartHostPort(int smartHostPort)
    {
        this.smartHostPort = smartHostPort;
    }

    public boolean isUseSmartHostAlways()
    {
        return useSmartHostAlways;
    }

    public void setUseSmartHostAlways(boolean useSmartHostAlways)
    {
        this.useSmartHostAlways = useSmartHostAlways;
    }

    public WebMIMEProperties getMIMEProperties()
    {
        return mimeProperties;
    }

    public void setMIMEProperties(WebMIMEProperties mimeProperties)
    {
        this.mimeProperties = mimeProperties;
    }

    /**
     * Creates the transmitter on the first call and reuses it afterwards.
     */
    public WebTransmitter getTransmitter()
    {
        if (transmitter == null)
            transmitter = new WebEmailTransmitterImpl(factory);
        return transmitter;
    }

    /**
     * Writes the format and smart host settings first, then the MIME settings for format 0. That
     * order matters to restoreDeliverySettings, which applies MIME keys only while the format read
     * so far is 0, and applies AllEmbedAttachments only once HTMLEmbedAttachments is true.
     */
    String generateDeliverySettings()
    {
        StringBuffer fullString = new StringBuffer();
        fullString.append(addProperty("FORMAT", getEmailFormatType() != 0 ? "FORMAT_UUENCODE" : "FORMAT_MIME"));
        fullString.append(addProperty("UseSmartHostAlways", isUseSmartHostAlways()));
        fullString.append(addProperty("SmartHostAddressMachineName", getSmartHostAddress()));
        fullString.append(addProperty("SmartHostAddressPort", getSmartHostPort()));
        if (getEmailFormatType() == 0)
        {
            fullString.append(addProperty("HTMLTextBodyEncoder", getEncodingString(mimeProperties.getBodyEncoding())));
            fullString.append(addProperty("TextAttachmentEncoder", getEncodingString(mimeProperties.getTextAttachmentEncoding())));
            fullString.append(addProperty("BinaryAttachmentEncoder", getEncodingString(mimeProperties.getBinaryAttachmentEncoding())));
            // The flag is inverted into the written value: removing quotes writes "..._NO", and
            // keeping them writes "..._YES".
            if (mimeProperties.isRemoveQuotesAroundDisplayNames())
                fullString.append(addProperty("PUT_QUOTES_AROUND_DISPLAY_NAMES", "PUT_QUOTES_AROUND_DISPLAY_NAMES_NO"));
            else
                fullString.append(addProperty("PUT_QUOTES_AROUND_DISPLAY_NAMES", "PUT_QUOTES_AROUND_DISPLAY_NAMES_YES"));
            fullString.append(addProperty("UseASCIINamesOnly", mimeProperties.isUseASCIINamesOnly()));
            fullString.append(addProperty("HTMLEmbedAttachments", mimeProperties.isEmbedHTMLAttachments() ? "Default" : "DoNotEmbed"));
            // AllEmbedAttachments is written only when HTML attachments are embedded, so a restore
            // without it leaves the all-attachments setting untouched.
            if (mimeProperties.isEmbedHTMLAttachments())
                fullString.append(addProperty("AllEmbedAttachments", mimeProperties.isEmbedAllAttachments() ? "Default" : "DoNotEmbed"));
            fullString.append(addProperty("EmbedFlashContent", mimeProperties.isEmbedFlashContent() ? "Yes" : "No"));
            fullString.append(addProperty("SENSITIVITY", getSensitivityString(mimeProperties.getSensitivityForMessageSetting())));
            fullString.append(addProperty("outlook2007", mimeProperties.isHTMLTablesForPositions() ? "1" : "0"));
            fullString.append(addProperty("isgmail", mimeProperties.isUseInlineStyleCSS() ? "1" : "0"));
        }
        return fullString.toString();
    }

    void restoreDeliverySettings()
    {
        // An entry without a value part is skipped, and any parts beyond the second are ignored.
        String allProps[] = StringUtils.split(deliverySettings, "***");
        for (int i = 0; i < allProps.length; i++)
        {
            String currentP[] = StringUtils.split(allProps[i], "++++");
            if (currentP.length > 1)
            {
                String propKey = currentP[0];
                String propValue = currentP[1];
                if ("FORMAT".equals(propKey))
                {
                    if ("FORMAT_UUENCODE".equals(propValue))
                        setEmailFormatType(1);
                    else
                        setEmailFormatType(0);
                } else
                if ("UseSmartHostAlways".equals(propKey))
                    setUseSmartHostAlways("true".equals(propValue));
                else
                if ("SmartHostAddressMachineName".equals(currentP[0]))
                    setSmartHostAddress(propValue);
                else
                if ("SmartHostAddressPort".equals(currentP[0]))
                    setSmartHostPort(Integer.parseInt(propValue));
                // This chain runs for every entry, apart from the one above, but only while the
                // format is 0, so a "FORMAT_UUENCODE" entry read earlier makes all later MIME keys
                // ignored. Unknown encoding labels fall back to 1 for the body and text
                // attachments and to 2 for binary ones; for example, "" under
                // BinaryAttachmentEncoder gives 2.
                if (getEmailFormatType() == 0)
                    if ("HTMLTextBodyEncoder".equals(propKey))
                        mimeProperties.setBodyEncoding(getEncodingEnum(propValue, 1));
                    else
                    if ("TextAttachmentEncoder".equals(propKey))
                        mimeProperties.setTextAttachmentEncoding(getEncodingEnum(propValue, 1));
                    else
                    if ("BinaryAttachmentEncoder".equals(propKey))
                        mimeProperties.setBinaryAttachmentEncoding(getEncodingEnum(propValue, 2));
                    else
                    if ("PUT_QUOTES_AROUND_DISPLAY_NAMES".equals(propKey))
                        mimeProperties.setRemoveQuotesAroundDisplayNames("PUT_QUOTES_AROUND_DISPLAY_NAMES_NO".equals(propValue));
                    else
                    if ("UseASCIINamesOnly".equals(propKey))
                        mimeProperties.setUseASCIINamesOnly("true".equals(propValue));
                    else
                    if ("HTMLEmbedAttachments".equals(propKey))
                        mimeProperties.setEmbedHTMLAttachments("Default".equals(propValue));
                    else
                    if (mimeProperties.isEmbedHTMLAttachments() && "AllEmbedAttachments".equals(propKey))
                        mimeProperties.setEmbedAllAttachments("Default".equals(propValue));
                    else
                    if ("EmbedFlashContent".equals(propKey))
                        mimeProperties.setEmbedFlashContent("Yes".equals(propValue));
                    else
                    if ("SENSITIVITY".equals(propKey))
                        mimeProperties.setSensitivityForMessageSetting(getSensitivityEnum(propValue));
                    else
                    if ("outlook2007".equals(propKey))
                        mimeProperties.setHTMLTablesForPositions("1".equals(propValue));
                    else
                    if ("isgmail".equals(propKey))
                        mimeProperties.setUseInlineStyleCSS("1".equals(propValue));
            }
        }

    }

    /**
     * Codes 0 to 3 have labels; code 0 and any unknown code both write "SENSITIVITY_NONE".
     */
    private String getSensitivityString(int num)
    {
        String retVal = "";
        switch (num)
        {
        case 0:
        default:
            retVal = "SENSITIVITY_NONE";
            break;

        case 1:
            retVal = "SENSITIVITY_PERSONAL";
            break;

        case 2:
            retVal = "SENSITIVITY_PRIVATE";
            break;

        case 3:
            retVal = "SENSITIVITY_COMPANY_CONFIDENTIAL";
            break;
        }
        return retVal;
    }

    /**
     * Reverses getSensitivityString; "SENSITIVITY_NONE", null and any unrecognised label all give
     * 0.
     */
    private int getSensitivityEnum(String sens)
    {
        if ("SENSITIVITY_COMPANY_CONFIDENTIAL".equals(sens))
            return 3;
        if ("SENSITIVITY_PERSONAL".equals(sens))
            return 1;
        if ("SENSITIVITY_PRIVATE".equals(sens))
            return 2;
        else
            return 0;
    }

    /**
     * Each known code writes its own label, which reads back as the same code. Unknown codes
     * give "", which reads back as the caller's default.
     */
    private String getEncodingString(int num)
    {
        String retVal = "";
        switch (num)
        {
        case 0:
            retVal = "Base64";
            break;

        case 5:
            retVal = "binary";
            break;

        case 2:
            retVal = "7Bit";
            break;

        case 3:
            retVal = "8Bit";
            break;

        case 1:
            retVal = "quoted-printable";
            break;

        case 4:
            retVal = "UUencode";
            break;
        }
        return retVal;
    }

    /**
     * Labels must match getEncodingString exactly, case included; null or any other label returns
     * defaultVal, so "base64" gives defaultVal rather than 0.
     */
    private int getEncodingEnum(String enc, int defaultVal)
    {
        if ("Base64".equals(enc))
            return 0;
        if ("binary".equals(enc))
            return 5;
        if ("7Bit".equals(enc))
            return 2;
        if ("8Bit".equals(enc))
            return 3;
        if ("quoted-printable".equals(enc))
            return 1;
        return !"UUencode".equals(enc) ? defaultVal : 4;
    }

    /**
     * Key and value text shared by generateDeliverySettings and restoreDeliverySettings; both
     * methods spell the same strings as literals, so a changed key must be changed in all three
     * places.
     */
    private static final String EMAIL_FORMAT = "FORMAT";
    private static final String USE_SMART_HOST_ALWAYS = "UseSmartHostAlways";
    private static final String SMART_HOST_ADDRESS_MACHINE_NAME = "SmartHostAddressMachineName";
    private static final String SMART_HOST_ADDRESS_PORT = "SmartHostAddressPort";
    private static final String HTML_TEXT_BODY_ENCODER = "HTMLTextBodyEncoder";
    private static final String TEXT_ATTACHMENT_ENCODER = "TextAttachmentEncoder";
    private static final String BINARY_ATTACHMENT_ENCODER = "BinaryAttachmentEncoder";
    private static final String PUT_QUOTES_AROUND_DISPLAY_NAMES = "PUT_QUOTES_AROUND_DISPLAY_NAMES";
    private static final String USE_ASCII_NAMES_ONLY = "UseASCIINamesOnly";
    private static final String HTML_EMBED_ATTACHMENTS = "HTMLEmbedAttachments";
    private static final String ALL_EMBED_ATTACHMENTS = "AllEmbedAttachments";
    private static final String EMBED_FLASH_CONTENT = "EmbedFlashContent";
    private static final String SENSITIVITY_CONTENT = "SENSITIVITY";
    private static final String HTML_TABLES_FOR_POSITIONS = "outlook2007";
    private static final String HTML_FOR_GMAIL = "isgmail";
    private static final String PUT_QUOTES_AROUND_DISPLAY_NAMES_NO = "PUT_QUOTES_AROUND_DISPLAY_NAMES_NO";
    private static final String PUT_QUOTES_AROUND_DISPLAY_NAMES_YES = "PUT_QUOTES_AROUND_DISPLAY_NAMES_YES";
    /**
     * 0 means MIME; restore sets 1 for UUENCODE, and generate treats any non-zero value as
     * UUENCODE.
     */
    private int emailFormatType;
    private String smartHostAddress;
    private int smartHostPort;
    private boolean useSmartHostAlways;
    /**
     * Must be non-null whenever the format is 0, since both settings methods use it then.
     */
    private WebMIMEProperties mimeProperties;
    /**
     * Same value that init assigns to smartHostPort.
     */
    private static final int DEFAULT_HOST_PORT = 25;
}
