package com.ralrerix.web.app;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.MessageInfo;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.preferences.Preferences;

import org.w3c.dom.Node;

/**
 * One export-format entry of the configuration, keyed by its name attribute. The view mode, format
 * type and execution mode may each hold either an integer string or a constant name, which is
 * resolved through ReflectionHelper.
 */
public class ExportFormat extends AbstractConfigurationElement
{
    public static final String ATT_NAME = "name";
    public static final String ATT_DESC_ID = "desc-id";
    public static final String ATT_DESCRIPTION = "desc";
    public static final String ATT_BEAN_TYPE = "bean-type";
    public static final String ATT_VIEW_MODE = "view-mode";
    public static final String ATT_STYLE = "style";
    public static final String ATT_MIME_TYPE = "mime-type";
    public static final String ATT_FILE_EXTENSION = "file-extension";
    public static final String ATT_EXPORT_FORMAT_TYPE = "export-format-type";
    public static final String ATT_PAGE_NAME = "page-name";
    public static final String ATT_SAVE_REPORT_PROPS = "save-report-props";
    public static final String ATT_FEATURE = "feature-id";
    public static final String ATT_EXECUTION_MODE = "execution-mode";
    public static final String ATT_FORCE_DOWNLOAD = "force-download";
    public static final String ATT_CHARSET = "charset";
    public static final String ATT_CODEPAGE = "codepage";

    public static final String NODE_EXPORT_FORMAT = "export-format";

    private static final String CLASS_NAME = "com.ralrerix.web.app.ExportFormat";

    // Constructor
    public ExportFormat()
    {
        super();
        this.setNodeName(NODE_EXPORT_FORMAT);
    }

    @Override
    protected String getKeyAttribute() {
        return ATT_NAME;
    }

    @Override
    protected void initDefaultAttributes()
    {
        // The default type is a constant name rather than a number, so getExportFormatType
        // resolves it through ReflectionHelper instead of returning it as is.
        this.setStrAttribute(ATT_EXPORT_FORMAT_TYPE, "com.ralrerix.web.app.beans.EnumExportFormats.ExportFormatUnkown");
        this.setStrAttribute(ATT_PAGE_NAME, "export");
    }

    public ExportFormat(Node node)
    {
        this();
        initFromXML(node);
    }

    /**
     * A non-empty descriptor ID takes precedence over the literal description, and messages must
     * then be non-null.
     */
    public String getMessage(Messages messages)
    {
        if (StringUtils.isNotEmpty(getDescriptorID()))
            return messages.getString(getDescriptorID());
        else
            return getDescription();
    }

    public String getName()
    {
        return getStrAttribute(ATT_NAME);
    }

    public void setName(String name)
    {
        setStrAttribute(ATT_NAME, name);
    }

    public String getPageName()
    {
        return getStrAttribute(ATT_PAGE_NAME);
    }

    public void setPageName(String page)
    {
        setStrAttribute(ATT_PAGE_NAME, page);
    }

    public String getDescriptorID()
    {
        return getStrAttribute(ATT_DESC_ID);
    }

    public void setDescriptorID(String descriptorID)
    {
        setStrAttribute(ATT_DESC_ID, descriptorID);
    }

    public String getDescription()
    {
        return getStrAttribute(ATT_DESCRIPTION);
    }

    public void setDescription(String description)
    {
        setStrAttribute(ATT_DESCRIPTION, description);
    }

    public String getBeanType()
    {
        return getStrAttribute(ATT_BEAN_TYPE);
    }

    public void setBeanType(String beanType)
    {
        setStrAttribute(ATT_BEAN_TYPE, beanType);
    }

    /**
     * A numeric string such as "2" is returned unchanged. Any other value is treated as a constant
     * name and resolved, and a missing attribute gives null.
     */
    public String getViewMode()
    {
        String vm = getStrAttribute(ATT_VIEW_MODE);
        // If null, return null.
        if (vm == null) {
            return null;
        }

        // If the attribute is of integer type return as is.
        if (isInteger(vm))
            return vm;
        // If the attribute is of enumeration type,
        // translate and return its value.
        return ReflectionHelper.getEnumerationValue(vm);
    }

    public void setViewMode(String viewMode)
    {
        setStrAttribute(ATT_VIEW_MODE, viewMode);
    }

    /**
     * Alias of getViewMode; it returns the resolved value, not the raw name.
     */
    public String getViewModeName()
    {
        return getViewMode();
    }

    public void setViewModeName(String viewModeName)
    {
        setViewMode(viewModeName);
    }

    public String getStyle()
    {
        return getStrAttribute(ATT_STYLE);
    }

    public void setStyle(String style)
    {
        setStrAttribute(ATT_STYLE, style);
    }

    public String getMimeType()
    {
        return getStrAttribute(ATT_MIME_TYPE);
    }

    public void setMimeType(String mimeType)
    {
        setStrAttribute(ATT_MIME_TYPE, mimeType);
    }

    public String getFileExtension()
    {
        return getStrAttribute(ATT_FILE_EXTENSION);
    }

    public void setFileExtension(String fileExtension)
    {
        setStrAttribute(ATT_FILE_EXTENSION, fileExtension);
    }

    /**
     * Returns the export format type.
     */
    public String getExportFormatType()
    {
        // Resolves the type the same way as getViewMode. Callers that parse the result need it to
        // resolve to an integer string.
        String eft = getStrAttribute(ATT_EXPORT_FORMAT_TYPE);
        // If null, return null
        if (eft == null) {
            return null;
        }
        // If the attribute is of integer type return as is.
        if (isInteger(eft)) {
            return eft;
        }
        // If the attribute is of enumeration type,
        // translate and return its value.
        return ReflectionHelper.getEnumerationValue(eft);
    }

    public void setExportFormatType(String exportFormatType)
    {
        setStrAttribute(ATT_EXPORT_FORMAT_TYPE, exportFormatType);
    }

    public boolean getSaveReportProps()
    {
        return getBoolAttribute(ATT_SAVE_REPORT_PROPS);
    }

    public void setSaveReportProps(boolean saveReportProps)
    {
        setBoolAttribute(ATT_SAVE_REPORT_PROPS, saveReportProps);
    }

    public String getFeature()
    {
        return getStrAttribute(ATT_FEATURE);
    }

    public void setFeature(String feature)
    {
        setStrAttribute(ATT_FEATURE, feature);
    }

    public String getExecutionMode()
    {
        // Resolves the mode the same way as getViewMode.
        String em = getStrAttribute(ATT_EXECUTION_MODE);
        // If null, return null
        if (em == null) {
            return null;
        }
        // If the attribute is of integer type return as is.
        if (isInteger(em)) {
            return em;
        }
        // If the attribute is of enumeration type,
        // translate and return its value.
        return ReflectionHelper.getEnumerationValue(em);
    }

    public void setExecutionMode(String executionMode)
    {
        setStrAttribute(ATT_EXECUTION_MODE, executionMode);
    }

    public boolean getForceDownload()
    {
        return getBoolAttribute(ATT_FORCE_DOWNLOAD);
    }

    public void setForceDownload(boolean forceDownload)
    {
        setBoolAttribute(ATT_FORCE_DOWNLOAD, forceDownload);
    }

    /**
     * Get charset for this format. Options: 1. use value specified on
     * export-formats level 2. otherwise use messages level specific default value
     * for export.
     */

    public String getCharset(AppContext appContext)
    {
        // An explicit charset attribute wins. Otherwise the locale's MessageInfo decides. With a
        // null appContext or no MessageInfo, the attribute value (possibly null or empty) is
        // returned.
        String result = getStrAttribute(ATT_CHARSET);
        if (StringUtils.isEmpty(result) && appContext != null)
        {
            MessageInfo msgInfo = getMsgInfo(appContext);

            if (msgInfo != null)
            {
                if (isCsvOrExcelWithPlaintext(appContext))
                {
                    // Export format is CSV, plain text, or Excel with plain text
                    if (String.valueOf(10).equals(getExportFormatType())
                            && "1".equals(appContext.getPreferences().getValue("encodeCSVForExportingToExcel")))
                    {
                        // Only type code 10 with the encodeCSVForExportingToExcel preference set
                        // to "1" gets this fixed Java charset name.
                        result = "ISO8859_1";
                    } else
                    {
                        // use default charset for Excel export.
                        result = msgInfo.getCharSetExcel();
                    }
                } else
                {
                    result = msgInfo.getCharSet();
                }
            }
        }
        return result;
    }

    public void setCharset(String charset)
    {
        setStrAttribute(ATT_CHARSET, charset);
    }

    public int getCodepage(AppContext appContext)
    {
        int result = getIntAttribute(ATT_CODEPAGE);

        // Zero or a negative value means no codepage is configured, so the locale default is used.
        // MessageInfo is non-null only when appContext is, so the check below never sees a null
        // context.
        if (result <= 0)
        {
            MessageInfo msgInfo = getMsgInfo(appContext);

            if (msgInfo != null)
            {
                if (isCsvOrExcelWithPlaintext(appContext))
                {
                    // Export format is CSV, plain text, or Excel with plain text:
                    // use default code page for Excel export.
                    result = msgInfo.getCodePageExcel();
                } else
                    result = msgInfo.getCodePage();
            }
        }
        return result;
    }

    public void setCodepage(int codepage)
    {
        setIntAttribute(ATT_CODEPAGE, codepage);
    }

    /**
     * Returns whether a format is plain text or not
     *
     * @return true if the export format type is one of the plain text types
     */
    public boolean isPlainText()
    {
        // Unlike isRealPlainText, code 9 always counts here. A null or non-numeric type is logged
        // and gives false instead of throwing.
        boolean isPlainText = false;
        try {
            int formatType = Integer.parseInt(getExportFormatType());
            isPlainText = formatType == 2
                    || formatType == 1
                    || formatType == 5
                    || formatType == 10
                    || formatType == 9
                    || formatType == 11;
        } catch (NumberFormatException ex) {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "isPlainText",
                    "Export format type is not a number. Value received: '" + getStrAttribute(ATT_EXPORT_FORMAT_TYPE) + "'. \n" + ex.getMessage());
        }
        return isPlainText;
    }

    public boolean isExcel()
    {
        // Codes 1 and 9 count as both Excel and plain text. A null or non-numeric type is logged
        // and gives false.
        boolean isExcel = false;
        try {
            int formatType = Integer.parseInt(getExportFormatType());
            isExcel = formatType == 3
                || formatType == 1
                || formatType == 9
                || formatType == 8
                || formatType == 7;
        } catch (NumberFormatException ex) {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "isExcel",
                    "Export format type is not a number. Value received: '" + getStrAttribute(ATT_EXPORT_FORMAT_TYPE) + "'. \n" + ex.getMessage());
        }
        return isExcel;
    }

    /**
     * Null and numbers outside the int range both give false, so an overflowing number goes to the
     * constant-name lookup.
     */
    private boolean isInteger(String s)
    {
        boolean isInteger = false;

        try {
            Integer.parseInt(s);
            isInteger = true;
        } catch (NumberFormatException ex) {
            // s is not of integer format
            // then its a string constant
            isInteger = false;
        }

        return isInteger;
    }

    /**
     * An empty beanType or viewMode skips that filter. An empty feature or a null wc skips the
     * feature check. A non-empty beanType needs this format to have a bean type.
     */
    public boolean isExportFormatAvailable(String beanType, String viewMode, WebComponent wc)
    {
        // view mode 3 is matched as view mode 2
        if (String.valueOf(3).equals(viewMode))
            viewMode = String.valueOf(2);

        return (StringUtils.isEmpty(beanType) || this.getBeanType().equals(beanType))
            && (StringUtils.isEmpty(viewMode) || this.getViewMode() != null && this.getViewMode().equals(viewMode))
            && (StringUtils.isEmpty(this.getFeature()) || wc == null || wc.isFeatureAvailable(this.getFeature()));
    }

    /**
     * @return true if the export type is a plain text
     */
    public boolean isRealPlainText(AppContext appContext)
    {
        // Throws NumberFormatException if the type does not resolve to an integer. For code 9,
        // appContext must be non-null.
        int formatType = Integer.parseInt(this.getExportFormatType());
        switch (formatType) {
            case 1:
            case 2:
            case 5:
            case 10:
            case 11:
                return true;
            case 9:
                return !isExcelVersion2007OrHigher(appContext);
            default:
                return false;
        }
    }
    /**
     * Returns true if the execution mode is 10, or if the export format type is
     * CSV, plain text, or an Excel type that is still exported as plain text.
     *
     * @param appContext
     * @return true if it's CSV or Excel format plain text output
     */
    private boolean isCsvOrExcelWithPlaintext(AppContext appContext)
    {
        // Execution mode "10" decides before the format type is parsed.
        if(String.valueOf(10).equals(getExecutionMode())){
            return true;
        }
        // A null or non-numeric type is none of these formats.
        if (!isInteger(this.getExportFormatType())) {
            return false;
        }

        switch (Integer.parseInt(this.getExportFormatType())) {
            case 1:
            case 2:
            case 10:

                return true;
            case 9:

                // Code 9 counts only while the Excel version preference is below the 2007
                // threshold.
                return isRealPlainText(appContext);
            default:
                return false;
        }
    }

    /**
     * Returns true if there are no preferences, or if the exportExcelVersion
     * preference value is equal to or bigger than 4.
     *
     * @return if the export file is in excel 2007 version or not
     */
    private boolean isExcelVersion2007OrHigher(AppContext appContext)
    {
        // With no preferences, the version is assumed to be 2007 or higher. A present preference
        // must parse as an integer; for example, "3" gives false.
        boolean result = true;
        Preferences preferences = appContext.getPreferences();

        if (preferences != null )
        {
            result = Integer.parseInt(preferences.getValue("exportExcelVersion")) >= 4;
        }

        return result;
    }

    /**
     * Returns MessageInfo object with charset info
     *
     * @param appContext
     * @return the MessageInfo for the current locale, or null
     */
    private MessageInfo getMsgInfo(AppContext appContext)
    {
        // Returns null when appContext or its messages manager is missing. The locale comes from
        // the context's current messages.
        MessageInfo msgInfo = null;
        if (appContext != null && appContext.getMessagesManager() != null)
        {
            String localeId = appContext.getMessages().getLocaleId();
            msgInfo = appContext.getMessagesManager().getMessageInfo(localeId);
        }
        return msgInfo;
    }
}
