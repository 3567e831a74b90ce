/*
 * Holds the settings of a printer delivery device and turns them into a delimited text form and
 * back. Both constructors fix the transmission type, and init() sets the numeric defaults after
 * the base class has set its own. Each of the three package-private String setters maps a text
 * word to one of the numeric codes the public int setters take. generateDeliverySettings() writes
 * every field under a fixed key, and restoreDeliverySettings() splits the inherited
 * deliverySettings text and routes each key to its setter, so the key constants and the two
 * methods must stay in step.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.webapi.EnumDSSXMLApplicationPriority;
import com.ralrerix.webapi.EnumDSSXMLPrintOddEvenPages;

/**
 * This is the WebPrinterDeviceImpl Class. It is used to represent a printer device in RalreRix.
 *
 */
public class WebPrinterDeviceImpl
        extends WebDeviceImpl {
    private boolean allowLocationOverride = false;
    private boolean useBackUpLocation = false;
    private int applicationPriority = 0;
    /**
     * Starts at 1, the code the String overload gives to any word but "printer".
     */
    private int backUpLocationType = 1;
    /**
     * Has no initializer, so it reads 0 until init() sets it to 2.
     */
    private int pdfPropertyPostScriptLevel;
    /**
     * Starts at -3, which the getter's comment lists as all pages. Restoring a stored -3 goes
     * through the String setter and ends as DssXMLPrintOddAndEvenPages.
     */
    private int pdfPropertyOddEven = -3;
    private boolean pdfPropertyReversePages = false;
    private String backUpFileLocation;
    private String printerLocation;
    private String tempFileLocation;
    private String backUpPrinterLocation;
    private String paperSize;
    private String paperSource;
    private String printQuality;
    /**
     * deliveryTimeout, numberOfRetries, scaling and timeBetweenRetries all read 0 until init()
     * gives them 10, 2, 100 and 1.
     */
    private int deliveryTimeout;
    private int numberOfRetries;
    private int scaling;
    private int timeBetweenRetries;
    
    /**
     * These strings are the keys both written and matched when settings are stored and restored.
     * Changing one means text saved under the old key is no longer read back into its field.
     */
    private static final String PRINTER_LOCATION = "printer_location";
    private static final String ALLOW_LOCATION_OVERRIDE = "allow_location_override";
    
    private static final String SCALE_CONST = "scale";
    private static final String PRINT_QUALITY = "print_quality";
    private static final String PAPER_SOURCE = "paper_source";
    private static final String PAPER_SIZE = "paper_size";
    
    private static final String USE_BACKUP_LOCATION = "use_backup_location";
    private static final String BACKUP_LOCATION_TYPE = "backup_location_type";
    private static final String BACKUP_PRINTER_LOCATION = "backup_printer_location";
    private static final String BACKUP_FILE_LOCATION = "backup_file_location";
    private static final String NUMBER_OF_RETRIES = "number_of_retries";
    private static final String TIME_BETWEEEN_RETRIES = "time_between_retries";
    private static final String DELIVERY_TIMEOUT = "delivery_timeout";
    /**
     * The stored key is "working_directory" even though the field is named tempFileLocation. Any
     * other code reading the stored text must use this key.
     */
    private static final String TEMP_FILE_LOCATION = "working_directory";
    
    private static final String APPLICATION_PRIORITY = "application_priority";
    private static final String POSTSCRIPT_LEVEL = "postscript_level";
    private static final String REVERSE_PAGES = "reverse_page";
    private static final String ODD_EVEN = "even_odd";
    
    public WebPrinterDeviceImpl(WebObjectsFactory factory) {
        super(factory);
        // Both constructors set this same transmission type, so every printer device carries it
        // whichever constructor built it.
        setTransmissionType(4);
    }
    
    WebPrinterDeviceImpl(WebObjectsFactory factory, String name) {
        // The third argument is passed through unchanged to the base constructor. This constructor
        // is package-private, unlike the one taking only a factory.
        super(factory, name, 9);
        setTransmissionType(4);
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebDeviceImpl#init()
     */
    void init() {
        // The base init runs first, so these values are set after it and are not overwritten by
        // it.
        super.init();
        deliveryTimeout = 10;
        numberOfRetries = 2;
        scaling = 100;
        timeBetweenRetries = 1;
        pdfPropertyPostScriptLevel = 2;            
        
        // Marks this device as supporting PDF format, which the pdfProperty fields configure.
        setSupportPDFFormat(true);
    }
    
    /**
     * Allow printer location to be changed.
     */
    public boolean isAllowLocationOverride() {
        return allowLocationOverride;
    }
    public void setAllowLocationOverride(boolean allowLocationOverride) {
        this.allowLocationOverride = allowLocationOverride;
    }
    
    /**
     * leverage a backup location for a printer
     * when this is set to true, use backup location if unable to write to printer
     */
    public boolean isUseBackUpLocation() {
        return useBackUpLocation;
    }
    public void setUseBackUpLocation(boolean useBackUpLocation) {
        this.useBackUpLocation = useBackUpLocation;
    }

    /**
     * 1, NCS
     * 0, Command line
     */
    public int getApplicationPriority() {
        return applicationPriority;
    }
    public void setApplicationPriority(int applicationPriority) {
        this.applicationPriority = applicationPriority;
    }
    /**
     * The value will be ncs, cmd
     * @param applicationPriority
     */
    void setApplicationPriority(String applicationPriority) {
        // The comparison is written with the literal first, so a null argument is not dereferenced
        // and falls to the else branch. "ncs" gives DssXMLApplicationPriorityNCS, while "cmd",
        // null or any other text gives DssXMLApplicationPriorityAcrobat.
        if ("ncs".equals(applicationPriority)) {
            this.setApplicationPriority(EnumDSSXMLApplicationPriority.DssXMLApplicationPriorityNCS);
        }
        else {
            this.setApplicationPriority(EnumDSSXMLApplicationPriority.DssXMLApplicationPriorityAcrobat);
        }
    }
    
    /**
     * 0, Printer
     * 1, File
     */
    public int getBackUpLocationType() {
        return backUpLocationType;
    }
    public void setBackUpLocationType(int useBackUpLocationType) {
        this.backUpLocationType = useBackUpLocationType;
    }
    
    /**
     * The value will be printer, file
     */
    void setBackUpLocationType(String useBackUpLocationType) {
        // Only the exact word "printer" gives 0. Null, "file" or any other text gives 1, so an
        // unknown word is treated as a file location.
        if ("printer".equals(useBackUpLocationType)) {
            this.setBackUpLocationType(0);
        }
        else {
            this.setBackUpLocationType(1);
        }
    }

	public String getBackUpFileLocation() {
		return backUpFileLocation;
	}
	
	/**
	 * Set backup directory when intended to write to file
	 */
	public void setBackUpFileLocation(String backUpFileLocation) {
		this.backUpFileLocation = backUpFileLocation;
	}
    
    /**
     * 1, Level 1
     * 2, Level 2
     * 3, Level 3
     */
    public int getPdfPropertyPostScriptLevel() {
        return pdfPropertyPostScriptLevel;
    }
    public void setPdfPropertyPostScriptLevel(int pdfPropertyPostScriptLevel) {
        this.pdfPropertyPostScriptLevel = pdfPropertyPostScriptLevel;
    }

    /**
     * -3, All
     * -4, Odd
     * -5, Even
     */
    public int getPdfPropertyOddEven() {
        return pdfPropertyOddEven;
    }
    public void setPdfPropertyOddEven(int pdfPropertyOddEven) {
        this.pdfPropertyOddEven = pdfPropertyOddEven;
    }
    
    /**
     * The value will odd or even
     * @param oddEven
     */
    void setPdfPropertyOddEven(String oddEven) {
        // The match is exact and case-sensitive. "even" and "odd" pick their own constants, while
        // "EVEN", null or any other text selects both odd and even pages.
        if ("even".equals(oddEven)) {
            this.setPdfPropertyOddEven(EnumDSSXMLPrintOddEvenPages.DssXMLPrintEvenPages);
        }
        else if ("odd".equals(oddEven)) {
            this.setPdfPropertyOddEven(EnumDSSXMLPrintOddEvenPages.DssXMLPrintOddPages);
        }
        else {
            this.setPdfPropertyOddEven(EnumDSSXMLPrintOddEvenPages.DssXMLPrintOddAndEvenPages);
        }
            
    }    
    
    /**
     * reverse pages --- Reverse the order of printed pages.
     */
    public boolean isPdfPropertyReversePages() {
        return pdfPropertyReversePages;
    }
    public void setPdfPropertyReversePages(boolean pdfPropertyReversePages) {
        this.pdfPropertyReversePages = pdfPropertyReversePages;
    }
    
    /**
     * The location of the printer
     */
    public String getPrinterLocation() {
        return printerLocation;
    }
    public void setPrinterLocation(String printerLocation) {
        this.printerLocation = printerLocation;
    }
    
    /**
     * temp file -- working directory.
     */
    public String getTempFileLocation() {
        return tempFileLocation;
    }
    public void setTempFileLocation(String tempFileLocation) {
        this.tempFileLocation = tempFileLocation;
    }
    
    /**
     * the location of printer to use when isUseBackUpLocation is true
     */
    public String getBackUpPrinterLocation() {
        return backUpPrinterLocation;
    }
    public void setBackUpPrinterLocation(String backUpPrinterLocation) {
        this.backUpPrinterLocation = backUpPrinterLocation;
    }
    
    /**
     * the paper size to be set as printer default
     */
    public String getPaperSize() {
        return paperSize;
    }
    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }
    
    /**
     * the paper source to be set as printer default
     */
    public String getPaperSource() {
        return paperSource;
    }
    public void setPaperSource(String paperSource) {
        this.paperSource = paperSource;
    }
    
    /**
     * the print quality to be set as printer default.
     */
    public String getPrintQuality() {
        return printQuality;
    }
    public void setPrintQuality(String printQuality) {
        this.printQuality = printQuality;
    }
    
    /**
     * the timeout for the delivery
     */
    public int getDeliveryTimeout() {
        return deliveryTimeout;
    }
    public void setDeliveryTimeout(int deliveryTimeout) {
        this.deliveryTimeout = deliveryTimeout;
    }
    
    /**
     * the number of time to retry the delivery when it fails
     */
    public int getNumberOfRetries() {
        return numberOfRetries;
    }
    public void setNumberOfRetries(int numberOfRetries) {
        this.numberOfRetries = numberOfRetries;
    }
    
    /**
     * the scaling
     */
    public int getScaling() {
        return scaling;
    }
    public void setScaling(int scaling) {
        this.scaling = scaling;
    }
    
    /**
     * the time between retries
     */
    public int getTimeBetweenRetries() {
        return timeBetweenRetries;
    }
    public void setTimeBetweenRetries(int timeBetweenRetries) {
        this.timeBetweenRetries = timeBetweenRetries;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebDeviceImpl#generateDeliverySettings()
     */
    String generateDeliverySettings() {
        StringBuffer sb = new StringBuffer();
        // Each value is appended after this fixed prefix. In restoreDeliverySettings(), a piece of
        // the prefix either has no second part and is skipped, or has a key that matches no
        // constant and is ignored, so the prefix never changes a field.
        sb.append("EndDelimiter***BeginDelimiter++++***");
        // The reader matches entries by key, not by position, so the order of these appends does
        // not matter when reading back.
        sb.append(this.addProperty(PRINTER_LOCATION, printerLocation));
        sb.append(this.addProperty(ALLOW_LOCATION_OVERRIDE, allowLocationOverride));
        sb.append(this.addProperty(SCALE_CONST, scaling));
        sb.append(this.addProperty(PRINT_QUALITY, printQuality));
        sb.append(this.addProperty(PAPER_SOURCE, paperSource));
        sb.append(this.addProperty(PAPER_SIZE, paperSize));
        sb.append(this.addProperty(USE_BACKUP_LOCATION, useBackUpLocation));
        // The number 0 or 1 is written here. The reader maps a stored 0 to printer and passes any
        // other value to setBackUpLocationType(String).
        sb.append(this.addProperty(BACKUP_LOCATION_TYPE, backUpLocationType));
        sb.append(this.addProperty(BACKUP_PRINTER_LOCATION, backUpPrinterLocation));
        sb.append(this.addProperty(BACKUP_FILE_LOCATION, backUpFileLocation));
        sb.append(this.addProperty(NUMBER_OF_RETRIES, numberOfRetries));
        sb.append(this.addProperty(TIME_BETWEEEN_RETRIES, timeBetweenRetries));
        sb.append(this.addProperty(DELIVERY_TIMEOUT, deliveryTimeout));
        sb.append(this.addProperty(TEMP_FILE_LOCATION, tempFileLocation));
        // The number 0 or 1 is written here. The reader maps a stored 1 to ncs and passes any
        // other value to setApplicationPriority(String).
        sb.append(this.addProperty(APPLICATION_PRIORITY, applicationPriority));
        sb.append(this.addProperty(POSTSCRIPT_LEVEL, pdfPropertyPostScriptLevel));
        sb.append(this.addProperty(REVERSE_PAGES, pdfPropertyReversePages));
        // The number -3, -4 or -5 is written here. The reader keeps a stored -4 or -5 and passes
        // any other value to setPdfPropertyOddEven(String).
        sb.append(this.addProperty(ODD_EVEN, pdfPropertyOddEven));
        return sb.toString();
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebDeviceImpl#restoreDeliverySettings()
     */
    void restoreDeliverySettings() {
        // Reads the inherited deliverySettings field, which is assumed to hold text in the form
        // generateDeliverySettings() produces. Entries are split on "***" and each key from its
        // value on "++++".
        String[] strAttr = StringUtils.split(deliverySettings, "***");
        for (int i=0; i<strAttr.length; ++i) {
            String[] strKeyValue = StringUtils.split(strAttr[i], "++++");
            // Pieces with no value part are skipped, which also passes over the fixed prefix.
            if (strKeyValue.length > 1) {
                String key = strKeyValue[0];
                String value = strKeyValue[1];
                // A key that matches none of the branches is ignored. If a key appears twice, the
                // later entry overwrites the earlier one, since each setter just assigns.
                if (PRINTER_LOCATION.equals(key)) {
                    setPrinterLocation(value);
                }
                else if (ALLOW_LOCATION_OVERRIDE.equals(key)) {
                    // Only the exact text "true" gives true. "TRUE" or "yes" gives false.
                    setAllowLocationOverride("true".equals(value));
                }
                else if (SCALE_CONST.equals(key)) {
                    // Integer.parseInt throws NumberFormatException on text that is not a whole
                    // number. That ends the loop, leaving the fields set by earlier entries
                    // changed and the later ones untouched.
                    setScaling(Integer.parseInt(value));
                }
                else if (PRINT_QUALITY.equals(key)) {
                    setPrintQuality(value);
                }
                else if (PAPER_SOURCE.equals(key)) {
                    setPaperSource(value);
                }
                else if (PAPER_SIZE.equals(key)) {
                    setPaperSize(value);
                }
                else if (USE_BACKUP_LOCATION.equals(key)) {
                    setUseBackUpLocation("true".equals(value));
                }
                else if (BACKUP_LOCATION_TYPE.equals(key)) {
                    // A stored 0 is set directly. Any other value, such as "1", goes to the String
                    // setter. That setter does not see "printer", so it sets 1. A stored "printer"
                    // word would fall to the same else branch and become 0.
                    if ("0".equals(value)) {
                        setBackUpLocationType(0);
                    }
                    else {
                        setBackUpLocationType(value);
                    }
                }
                else if (BACKUP_PRINTER_LOCATION.equals(key)) {
                    setBackUpPrinterLocation(value);
                }
                else if (BACKUP_FILE_LOCATION.equals(key)) {
                    setBackUpFileLocation(value);
                }
                else if (NUMBER_OF_RETRIES.equals(key)) {
                    setNumberOfRetries(Integer.parseInt(value));
                }
                else if (TIME_BETWEEEN_RETRIES.equals(key)) {
                    setTimeBetweenRetries(Integer.parseInt(value));
                }
                else if (DELIVERY_TIMEOUT.equals(key)) {
                    setDeliveryTimeout(Integer.parseInt(value));
                }
                else if (TEMP_FILE_LOCATION.equals(key)) {
                    setTempFileLocation(value);
                }
                else if (APPLICATION_PRIORITY.equals(key)) {
                    // A stored "1" sets the NCS constant directly. Any other value, such as "0",
                    // goes to the String setter. That setter finds no "ncs" and picks
                    // DssXMLApplicationPriorityAcrobat.
                    if ("1".equals(value)) {
                        setApplicationPriority(EnumDSSXMLApplicationPriority.DssXMLApplicationPriorityNCS);
                    }
                    else {
                        setApplicationPriority(value);
                    }
                }
                else if (POSTSCRIPT_LEVEL.equals(key)) {
                    setPdfPropertyPostScriptLevel(Integer.parseInt(value));
                }
                else if (REVERSE_PAGES.equals(key)) {
                    setPdfPropertyReversePages("true".equals(value));
                }
                else if (ODD_EVEN.equals(key)) {
                    // A stored "-4" or "-5" is parsed and kept as that number. Anything else, such
                    // as "-3" or the words "odd" and "even", is handed to the String setter. There
                    // "-3" ends as DssXMLPrintOddAndEvenPages, and the words map to their
                    // constants.
                    if ("-4".equals(value) || "-5".equals(value)) {
                        setPdfPropertyOddEven(Integer.parseInt(value));
                    }
                    else {
                        setPdfPropertyOddEven(value);
                    }
                }
            }
        }
    }
}
