package com.ralrerix.web.app.utils;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.BrowserSettings;
import com.ralrerix.web.app.ExportFormat;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.objects.EnumExcelVersion;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.platform.ContainerServices;

import java.io.UnsupportedEncodingException;

/**
 *         Helper class for the Exporting
 */
public class ExportBeanHelper {

    // Constants
    private static final String FLASH_EXPORT_FORMAT_PDF = "1";
    private static final String FLASH_EXPORT_FORMAT_MHT = "0";

    // Member Variables

    // Output file name
    private String _fileName;

    // Content Type of the exported data.
    private String _contentType;

    // File extension
    private String _fileExtension;

    // whether to force a save dialog
    private Boolean _forceDownload;

    // Charset to use for the data
    private String _charSet;

    // Max File Size
    // This is expressed in KBs.
    private int _maxFileSize;

    // ExportFormat
    private ExportFormat _exportFormat;

    // Code page
    private int _codePage;

    // Class Name
    private static final String CLASSNAME = "com.ralrerix.web.app.utils.ExportBeanHelper";

    // constants for the target link and window. used for export flash menu and
    // to avoid
    // duplicate code in jsps
    private static final String EXPORT_TARGET_FIXED = "mstrExportWindow";
    private static final String EXPORT_TARGET_NEW = "_blank";

    public static final int EXPORT_BASE_RESULT_FLAGS = 8519968;

    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.ExportBeanHelper";

    /**
     * Starts from the same defaults that reset() restores, so a new helper and a reset one behave
     * alike.
     */
    public ExportBeanHelper() {
        reset();
    }

    /**
     * Clears every per-export setting and restores the 100 KB file-name length limit. _codePage is
     * not cleared, so a code page set earlier survives a reset.
     */
    public void reset() {
        _fileName = null;
        _contentType = null;
        _fileExtension = null;
        _forceDownload = null;
        _charSet = null;
        _maxFileSize = 100;// Constant 100 KB
        _exportFormat = null;
    }

    /**
     * Description: Function to determine is the given format is a plain text
     * format. A plain text format is one where the frontend does not need to
     * supply the information about the browser in order to render the content
     * correctly on the client.
     * 
     * @param format
     *            exportFormat as a string
     * @return true for plain text formats otherwise false
     */
    public static boolean isPlaintextFormat(String format) {
        // A null format counts as plain text, because result keeps its starting value of true.
        boolean result = true;

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "isPlaintextFormat");
        }

        if (format != null) {
            // Non-short-circuit | is used, so all three equals calls always run. The result is the
            // same as with ||.
            result = format.equals("excelPlaintext") | format.equals("csv") | format.equals("plaintext");
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASSNAME, "isPlaintextFormat", String.valueOf(result));
        }

        return result;
    }

    public void setFileName(String fileName) {
        _fileName = fileName;
    }

    public void setContentType(String contentType) {
        _contentType = contentType;
    }

    public void setFileExtension(String fileExtension) {
        _fileExtension = fileExtension;
    }

    public void setForceDownload(Boolean forceDownload) {
        _forceDownload = forceDownload;
    }

    public void setCharSet(String charSet) {
        _charSet = charSet;
    }

    public void setMaxFileSize(int maxFileSize) {
        _maxFileSize = maxFileSize;
    }

    public void setCodePage(int codePage) {
        _codePage = codePage;
    }

    /**
     * Set content type, charset and export file extension according to the
     * ExportFormat.
     * 
     * @param exportFormat
     */
    public void setExportFormat(ExportFormat exportFormat) {
        _exportFormat = exportFormat;
    }

    /**
     * Set the appropriate HTTP Headers.
     * 
     * This method will set content-type based on previously set extensions
     * 
     * @param context
     *            The AppContext for the Request
     * @return The Charset set using the Export File Format
     */
    public String setupExportHeaders(AppContext context) {
        return setupExportHeaders(context, null);
    }

    /**
     * Set the appropriate HTTP Headers.
     * 
     * This method will set content-type based on previously set extensions and
     * MarkupOutput Object.
     * 
     * @param context
     *            The AppContext for the Request
     * @param markupOutput
     *            The MarkupOutput Object
     * @return The Charset set using the Export File Format
     */
    public String setupExportHeaders(AppContext context, MarkupOutput markupOutput) {
        String charSet = _charSet;
        String contentType = _contentType;
        String fileExtension = _fileExtension;
        String fileName = _fileName;
        int fileFormat = 0;
        int codePage = _codePage;

        if (context != null) {
            ContainerServices containerServices = context.getContainerServices();

            boolean isFlash = false;
            boolean isPDF = false;
            boolean isExcelFormat = false;
            boolean isXLSX = false;

            if (_exportFormat != null) {
                // Format type 12 is handled as a Flash export. Its extension and MIME type depend
                // on a project property, not on the format itself.
                isFlash = String.valueOf(12).equals(_exportFormat.getExportFormatType());

                boolean isExcelFormatUnicode = _exportFormat.getExecutionMode() != null
                        && _exportFormat.getExecutionMode().equals(String.valueOf(4));

                // Excel handling applies when the execution mode is 4 or the format type is 8 or
                // 9. Only execution mode 4 later gets the UnicodeLittle charset.
                isExcelFormat = isExcelFormatUnicode
                        || String.valueOf(8).equals(_exportFormat.getExportFormatType())
                        || String.valueOf(9).equals(_exportFormat.getExportFormatType());

                // An extension set directly on the helper always wins. The export format and the
                // built-in defaults are used only when it is null or empty.
                if ((fileExtension == null) || (fileExtension.length() == 0)) {
                    // If file extension is NOT set, get it from _exportFormat
                    fileExtension = _exportFormat.getFileExtension();

                    // Add in proper fileExtension here
                    if (StringUtils.isEmpty(fileExtension)) {
                        if (isFlash) {
                            // isPDF is set only on this branch. If the format supplies its own
                            // file extension, isPDF stays false, so a Flash export with no MIME
                            // type falls to application/download.
                            isPDF = isFlashOnPdfFormat(context);

                            if (!isPDF) {
                                fileExtension = "mht";
                            } else {
                                fileExtension = "pdf";
                            }
                        } else if (isExcelFormat) {
                            String excelVersion = EnumExcelVersion.formalizeVersion(getPreferenceValue(context,
                                    "exportExcelVersion"));
                            // isXLSX is true only when the formalized excelVersion preference
                            // equals "4". Any other value, including null, gives "xls".
                            isXLSX = String.valueOf(4).equals(excelVersion);

                            fileExtension = isXLSX ? "xlsx" : "xls";
                        }
                    }
                }

                if (StringUtils.isEmpty(contentType)) {
                    contentType = _exportFormat.getMimeType();

                    if (StringUtils.isEmpty(contentType)) {
                        // MimeType not provided.

                        // Generate problem MimeTypes
                        if (isFlash) {
                            // This relies on isPDF and isXLSX from the extension step above. Both
                            // stay false when that step was skipped.
                            if (!isPDF) {
                                contentType = "application/download";
                            } else {
                                contentType = "application/pdf";
                            }
                        } else if (isExcelFormat) {
                            if (isXLSX) {
                                contentType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                            } else {
                                contentType = "application/vnd.ms-excel";
                            }

                            if (isExcelFormatUnicode) {
                                // Appending a charset here also stops the generic " charset="
                                // suffix from being added later, because that step checks for
                                // "charset" in the string.
                                contentType += "; charset=UnicodeLittle";
                            }
                        }
                    }
                }

                try {
                    // If this is not a number, an exception will be thrown
                    fileFormat = Integer.parseInt(_exportFormat.getExportFormatType());
                } catch (NumberFormatException e) {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "setupExportHeaders",
                            "Export format type is not a number. Value received: '"
                                    + _exportFormat.getExportFormatType() + "'. \n" + e.getMessage());
                }
                // When an export format is present, its charset and code page always replace any
                // values set directly on the helper.
                charSet = _exportFormat.getCharset(context);
                codePage = _exportFormat.getCodepage(context);
            }

            if ((contentType != null) && (contentType.length() > 0)) {
                StringBuffer contentTypeStringBuffer = new StringBuffer(contentType);
                // PDF execution mode (3) skips the charset suffix. Other modes get a trailing ';'
                // and a charset unless the string already mentions "charset". Example: "text/csv"
                // with UTF-8 becomes "text/csv; charset=UTF-8".
                if (nonPDFFormat()) {
                    if (contentType.indexOf("charset") == -1) {
                        if (!contentTypeStringBuffer.substring(contentTypeStringBuffer.length() - 1).equals(";")) {
                            contentTypeStringBuffer.append(";");
                        }
                        // When charSet is null the content type is left ending in ';' with no
                        // charset.
                        if (charSet != null) {
                            contentTypeStringBuffer.append(" charset=" + charSet);
                        }
                    }
                }

                containerServices.setContentType(contentTypeStringBuffer.toString());

                // contentType is set on the markup output as well
                if (markupOutput != null) {
                    markupOutput.setContentType(contentTypeStringBuffer.toString());
                }
            }

            // The code page is always sent, even when no content type was produced. It may be 0
            // when nothing was set.
            containerServices.setCodePage(codePage);

            boolean forceDownload = false;

            // only set the forced download if it was defined for this class
            if (_forceDownload != null) {
                forceDownload = _forceDownload.booleanValue();
            } else if (_exportFormat != null) {
                forceDownload = _exportFormat.getForceDownload();
                // Flash exports that are not PDF are always downloaded
                if (!forceDownload && isFlash) {
                    // isPDF is still false when the extension came from the format, so in that
                    // case every Flash export is forced to download.
                    forceDownload = !isPDF;
                }
            }

            BrowserSettings browserSettings = context.getBrowserSettings();
            // No Content-Disposition header for browser type 4096 with export
            // format types 4 and 6.
            if ((browserSettings.getBrowserTypeAndVersion() != 4096)
                    || (_exportFormat == null)
                    || ((fileFormat != 4) && (fileFormat != 6))) {
                setContentDispositionHTTPHeaderForExporting(fileName, fileExtension, forceDownload, containerServices,
                        context.getBrowserSettings(), _maxFileSize);
            }

        }

        return charSet;
    }

    /**
     * Set the HTTP Headers to be used in order to send the response as a file.
     *
     * This method will either force a download to the browser or let the browser
     * figure out what to do with the response based on the file extension.
     *
     * @param fileName
     *            Name of the file
     * @param fileExtension
     *            File extension
     * @param forceDownload
     *            true if this should be a file download, otherwise false
     * @param containerServices
     *            ContainerServices used to set the actual HTTP header.
     * @param browserSettings
     *            BrowserSettings containing the type of the current browser
     * @param maxFileSize
     *            Maximum size of a file to be returned. The size is in KB.
     */
    public static void setContentDispositionHTTPHeaderForExporting(String fileName, String fileExtension, boolean forceDownload,
            ContainerServices containerServices, BrowserSettings browserSettings, int maxFileSize) {
        // Builds Content-Disposition as optional "attachment;" followed by a filename parameter,
        // each part ending in ';'. Example: forceDownload with name "Q1 Sales" and extension "csv"
        // gives attachment;filename=Q1+Sales.csv; only if the encoder emits '+' for spaces.
        String fileNameWithExtension = "", fileNameWithExtensionEncoded = "";
        String disposition = "";
        String charSet = "UTF-8";

        // The name is sanitized first so that dots and separators cannot change the extension or
        // path the browser sees. Spaces are kept here.
        fileNameWithExtension = getDisplayableReportName(fileName, false);

        try {
            // maxFileSize is passed through to the encoder as given and defaults to 100. Any
            // effect of this value on the encoded name happens inside WebURLEncoder.
            fileNameWithExtensionEncoded = WebURLEncoder.encode(fileNameWithExtension, charSet, maxFileSize);
        } catch (UnsupportedEncodingException e) {
            // if this encoding fails, then keep fileNameWithExtension as is
            fileNameWithExtensionEncoded = fileNameWithExtension;
        }

        if (forceDownload) {
            disposition += "attachment;";
        }
        int browserInt = browserSettings.getBrowserTypeAndVersion();
        if (browserInt == 4096) {
            // For browser 4096, parentheses and ampersands are restored from their percent-encoded
            // forms.
            fileNameWithExtensionEncoded = fileNameWithExtensionEncoded.replace("%28", "(").replace("%29", ")")
                    .replace("%26", "&");
        }

        // These browser types get filename* instead of filename
        boolean isUseFileStart = browserInt == 1024 ||
                                browserInt == 1056 ||
                                browserInt == 1072 ||
                                browserInt == 1077;

        if (isUseFileStart) {
            // This branch encodes spaces as %20 because of the filename* form. The value is
            // written without a charset'' prefix, exactly as built here.
            String fileNameWithExtensionEncodedRFC5987 = fileNameWithExtensionEncoded.replace(" ", "%20");
            disposition += "filename*=" + fileNameWithExtensionEncodedRFC5987 + "." + fileExtension + ";";
        } else {
            disposition += "filename=" + fileNameWithExtensionEncoded + "." + fileExtension + ";";
        }

        containerServices.setHeaderValue("Content-Disposition", disposition);
    }

    public static boolean isFlashOnPdfFormat(AppContext context) {
        // True only when the project property equals "1". A missing property, a missing session or
        // a lookup error gives null, so this returns false and Flash exports go to MHT.
        return FLASH_EXPORT_FORMAT_PDF.equals(getProjectLevelProperty("ExportProperties", "FlashExportFileFormat",
                context));
    }

    private String getPreferenceValue(AppContext context, String name) {
        String value = null;
        if (context != null) {
            // This always reads "exportExcelVersion", whatever name is passed in.
            value = context.getPreferences().getValue("exportExcelVersion");
        }
        return value;
    }

    private static String getProjectLevelProperty(String propertySetName, String propertyName, AppContext context) {
        String value = null;
        if (context != null) {
            // Assumes an active session exists when context is non-null. A WebObjectsException is
            // logged and null is returned.
            WebIServerSession sessionInfo = context.getAppSessionManager().getActiveSession();
            try {
                WebPropertySet propertySet = sessionInfo.getFactory().getProjectSource().getProjectProperties(
                        propertySetName);
                if (propertySet != null) {
                    WebProperty property = propertySet.findItemByName(propertyName);
                    if (property != null) {
                        value = property.getValue();
                    }
                }
            }// getProjectProperties throws WebObjectsException
            catch (WebObjectsException e) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getProjectLevelProperty", "Error retrieving project property: "
                        + propertySetName + " - " + propertyName);
            }
        }

        return value;
    }

    /**
     * Used to determine if the export format is PDF or not.
     *
     * @return Boolean indicating whether the 'exec mode' represents PDF,
     *         true means it is not pdf.
     */
    private boolean nonPDFFormat() {
        try {
            // Only execution mode 3 counts as PDF. A null export format or an empty mode is
            // non-PDF.
            return (_exportFormat == null) || (StringUtils.isEmpty(_exportFormat.getExecutionMode()))
                    || Integer.parseInt(_exportFormat.getExecutionMode()) != 3;
        } catch (NumberFormatException ne) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "nonPDFFormat", "EXCEPTION", ne);
            // An exec mode that is not a number is treated as non PDF
            return true;
        }
    }

    /**
     * Description: This method attempts to clean up the report or filename into
     * the Least Common Denominator (LCD) of characters that could be used for
     * exporting TO different OSes and file systems safely and for file
     * transmission via HTTP/email etc. This can be questionable for localized
     * filenames (NLS) since some non ASCII characters are machine dependent.
     * Also if a filename has a character that is in this list specified here as :
     * <li> ."\/,:?'*|<>%</li>
     * they are replaced by '_' (underscore). if flat file name is used directly as
     * part of the URL string then spaces should be replaced by '_'
     * (underscores). " " is left alone
     * 
     * @param origName
     *            original report name
     * @param spaceReplacedWithUnderscore
     *            flag for removing spaces
     * @return returnString ==> encoded report name
     */
    public static String getDisplayableReportName(String origName, boolean spaceReplacedWithUnderscore) {
        String returnString = "";
        char currentChar;
        final String TAG = "getDisplayableReportName";
        // origName must not be null, because length() is called before any check. An empty name
        // gives an empty result.
        StringBuffer reportNameBuffer = new StringBuffer(origName.length());
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, TAG, origName);
        }

        // most dangerous file characters set
        for (int i = 0; i < origName.length(); i++) {
            currentChar = origName.charAt(i);
            switch (currentChar) {
            case '.':
            case '"':
            case '\\':
            case '/':
            case ',':
            case ':':
            case '?':
            case '\'':
            case '*':
            case '|':
            case '<':
            case '>':
            case '%':
                // Each listed character becomes one underscore, so the output length always equals
                // the input length. Example: "a.b/c" becomes "a_b_c".
                reportNameBuffer.append("_");
                break;

            case ' ':
                if (spaceReplacedWithUnderscore) {
                    reportNameBuffer.append("_");
                } else {
                    reportNameBuffer.append(" ");
                }
                break;

            default:
                reportNameBuffer.append(origName.charAt(i));
                break;
            }
        }
        returnString = reportNameBuffer.toString();

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, TAG, returnString);
        }
        return returnString;
    }

    /**
     * Description: Method to return correct action string to be used in the
     * exporting forms based on the request URL. This method also recognizes
     * if export of the report uses the new export URL to hit the servlet.
     * 
     * @param urlString
     *            URL
     * @param pagePath
     *            page path
     * @param reportId
     *            report or doc id
     * @param useExportPage
     *            if true, use the export jsp page - export/[report or doc id]
     * 
     * @return action to be used in the export forms for the given report
     * 
     */
    public static String getExportActionFormName(String urlString, String pagePath, String reportId, boolean useExportPage) {
        String actionValue = null;

        if (useExportPage) {
            // For .aspx the result is pagePath.exp.aspx?sn=<url>, otherwise ../export/<pagePath>.
            // The report id is appended with & or ? to match what is already in the string.
            if (urlString.endsWith(".aspx")) {
                actionValue = pagePath + ".exp.aspx?sn=" + urlString;
                if (StringUtils.isNotEmpty(reportId)) {
                    actionValue += "&n=/" + reportId;
                }
            } else {
                // Make the export a jsp page
                actionValue = "../export/" + pagePath;
                if (StringUtils.isNotEmpty(reportId)) {
                    actionValue += "?n=/" + reportId;
                }
            }
        } else {
            // Old style URL
            actionValue = urlString + "?rn=/" + pagePath;
            if (StringUtils.isNotEmpty(reportId)) {
                actionValue += "&n=/" + reportId;
            }
        }

        return actionValue;
    }

    /**
     * Description: Method to get the correct anchor tag target parameter value for
     * exporting from flash. If the feature "export-new-window" is available,
     * the method returns "_blank" -> so that exported content is opened in a
     * new window. If the feature is not available then the method returns a
     * fixed target :mstrExportWindow -> so that the exported content is opened
     * in a same window.
     * 
     * @param component
     *            used to check for the feature "export in the new window".
     * 
     * @return String target value for the anchor tag used for exporting from
     *         flash.
     */
    public static String getExportAnchorTarget(WebComponent component) {
        String target = EXPORT_TARGET_NEW;
        // A null component gets a new window ("_blank"). The fixed target is used only when a
        // component reports the feature as unavailable.
        if (component != null && !component.isFeatureAvailable("export-new-window")) {
            target = EXPORT_TARGET_FIXED;
        }

        return target;
    }

    /**
     * Returns the result flag needed to export from a report
     * 
     * @param reportBean
     *            currently exported report
     * 
     * @return the correct flag to use to export from the given report.
     */
    public static int getExportReportResultFlags(ReportBean reportBean) {
        int flags = EXPORT_BASE_RESULT_FLAGS;
        // Any view mode other than 1 adds bit 0x400 to the base flags. reportBean must not be
        // null.
        if (reportBean.getViewMode() != 1) {
            flags |= 0x400;
        }
        return flags;
    }
}
