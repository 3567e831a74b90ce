package com.ralrerix.webapi;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * The class extends the {@link com.ralrerix.webapi.MSTRWebAPIException} class to provide
 * information about failures encountered while retrieving document, such as report IDs and report
 * error messages.
 *
 */
public class MSTRDocumentException extends MSTRWebAPIException {
  
  private static final long serialVersionUID = 1L;  
  private DocumentErrors de;
  private final static String CLASSNAME = MSTRDocumentException.class.getName();

  public MSTRDocumentException(LocalizableMessage message) {
    super(message);
  }

  public MSTRDocumentException(LocalizableMessage message, Throwable cause) {
    super(message, cause);
  }

  public MSTRDocumentException(int messageID, Object[] parameters, Locale locale) {
    super(messageID, parameters, locale);
  }

  public MSTRDocumentException(int messageID, Object[] parameters, Throwable cause, Locale locale) {
    super(messageID, parameters, cause, locale);
  }

  /**
   * Constructor for document exception errors.
   * 
   * @param xml Document exception XML.
   */
  public MSTRDocumentException(String xml) {
    this(new DocumentErrors(xml));
  }

  /**
   * Constructor for document exception errors.
   * 
   * @param xml Document exception XML.
   * @param errorCode Exception error code.
   */
  public MSTRDocumentException(String xml,int errorCode) {
    this(new DocumentErrors(xml),errorCode);
  }

  /**
   * Constructor for document exception errors.
   * 
   * @param xml Document exception XML.
   * @param errorCode Exception error code.
   * @param cause causing exception.
   */
  public MSTRDocumentException(String xml,int errorCode,Throwable cause) {
    this(new DocumentErrors(xml),errorCode,cause);
  }

  MSTRDocumentException(String xml, int errorCode, int lcid) {
    this(new DocumentErrors(xml), errorCode, lcid);
  }
  
  MSTRDocumentException(DocumentErrors de) {
    // Every constructor taking a DocumentErrors keeps it in de, so de is non-null for those; only
    // the message-based constructors leave it null, which getMessage(boolean, boolean, String)
    // guards against.
    super(de.getDetailedErrorMessage());    
    this.de = de;
  }

  MSTRDocumentException(DocumentErrors de,int errorCode) {
    super(de.getDetailedErrorMessage(),errorCode);
    this.de = de;
  }

  MSTRDocumentException(DocumentErrors de,int errorCode,Throwable cause) {
    super(de.getDetailedErrorMessage(),errorCode,cause);
    this.de = de;    
  }

  MSTRDocumentException(DocumentErrors de,int errorCode, int lcid) {
    super(de.getDetailedErrorMessage(lcid),errorCode);
    this.de = de;
  }
  
  /**
   * Obtains a report instance ID from the exception data.
   * 
   * @param index Index to identify the report.
   * 
   *  @return Report ID. If the index is out of range, an empty
   *   String ("") is returned.
   *   
   *   @see #size()
   */
  public String getReportID(int index) {
    return de != null ? de.getReportID(index) : "";
  }
  
  /**
   *  Obtains a report's name from the exception data.
   *   
   *   @param index Index to identify the report.
   * 
   *   @return Report name.  If the index is out of range, an empty 
   *   String ("") is returned.
   *   
   *   @see #size()
   */
  public String getReportName( int index) {
    return de != null ? de.getReportName(index) : "";
  }
  
  /**
   *  Obtains a report error message from the exception data.
   *   
   *   @param index Index to identify the report.
   *   
   *   @return Error message.  If the index is out of range, an empty 
   *   String ("") is returned.
   *   
   *   @see #size()
   */
  public String getReportErrorMessage( int index ) {
    return de != null ? de.getReportErrorMessage(index) : "";
  }
  
  ReportError getReportError(int index) {
    return de.getReportError(index);
  }
  
  /**
   *  Retrieves the number of error messages in the document
   *  exception.  The methods getReportID( int ), getReportName(
   *  index), getReportErrorMessage( int index ) work on 
   *  individual error messages.
   *  
   *  @return Number of error messages in the document 
   *          exception.  This number will be zero or greater.
   *   
   *  @see #getReportErrorMessage(int)
   *  @see #getReportID(int)
   *  @see #getReportName(int)
   */
  public int size() {
    return de != null ? de.size() : 0;
  }
  
  /**
   * The return value of this method will always be the same as
   * calling getMessage(true, true, null).
   */
  public String getMessage() {
    // Passes StringUtils.NEWLINE rather than null; the overload treats both the same, so report
    // errors are joined by new lines either way.
    return getMessage(true, true, StringUtils.NEWLINE);
  }
  
  /**
   * Builds the message from the base message and/or the individual report errors.
   * 
   * @param detailed whether to include the base message
   * @param includeReportErrors whether to include the report errors
   * @param separator separator between entries; a new line if null
   * @return the combined message
   */
  public String getMessage(boolean detailed, boolean includeReportErrors, String separator) {
    StringBuilder builder = new StringBuilder();

    if (detailed) {
      String msg = super.getMessage();
      // An empty base message is skipped so the first report error is not preceded by a separator.
      if (StringUtils.isNotEmpty(msg)) {
        builder.append(msg);
      }
    }

    if (includeReportErrors && de != null) {
      ReportError reportError;
      
      if (separator == null) {
        separator = StringUtils.NEWLINE;
      }
      
      for (int i = 0; i < this.size(); i++) {
        reportError = this.getReportError(i);
        if (reportError != null) {
          // The separator goes only between entries, never before the first one.
          if (builder.length() > 0) builder.append(separator);
          // Each entry reads "name [id]: message", for example "Sales [A1B2]: Timeout".
          builder.append(reportError.getName() + " [" + reportError.getID() + "]: ");
          builder.append(reportError.getErrorMessage());
        }
      }
    }
    
    return builder.toString();
  }
  
  /**
   * The class parses the document exceptions XML and stores a list of report errors messages
   *
   */
  private static class DocumentErrors {
    
    private final static String CLASSNAME = DocumentErrors.class.getName(); 
    
    private List<ReportError> documentErrorList;
    
    /**
     * Parse failures are logged, not thrown, so a malformed XML still yields an exception object;
     * the error list then holds whatever entries were collected before the failure.
     */
    DocumentErrors(String xml) {
      ErrorMessageHandler rh = new ErrorMessageHandler();
      try {
        SAXSupport.getInstance().parse(xml, rh);
      }
      catch (Exception saxe) {
        Log.logger.logp(Level.WARNING, CLASSNAME, "<init>", " Document Message could not be retrieved from Document Exception.", saxe);
      }
    }
    
    /**
     * Returns the formatted message for error -2147205026 in the default locale.
     */    
    String getDetailedErrorMessage() {
      // Both overloads return the same fixed error text regardless of the XML content; the
      // per-report details come only from the parsed list.
      return ErrorMsgLib.getAndFormatString(-2147205026);      
    }
    
    /**
     * Returns the formatted message for error -2147205026 in the locale of the given LCID.
     */    
    String getDetailedErrorMessage(int lcid) {            
      return ErrorMsgLib.getAndFormatString(ErrorMsgLib.convertLCIDToJavaLocale(lcid), -2147205026);        
    }
    
    /**
     * Creates the list lazily, so it stays null when the XML holds no rwee element.
     */
    List<ReportError> getDocumentErrorList() {
      if (documentErrorList == null) {
          documentErrorList = new ArrayList<ReportError>();
      }
      return documentErrorList;
    }
    
    /**
     * Returns null when nothing was parsed and "" when the index is out of range, so callers can
     * tell the two cases apart.
     */
    String getReportID(int index) {      
      if (documentErrorList != null) {
        try {
          return documentErrorList.get(index).getID();
        } catch (RuntimeException rtex) {
          return "";
        }        
      }      
      return null;
    }

    String getReportName(int index) {      
      if (documentErrorList != null) {
        try {
          return documentErrorList.get(index).getName();
        } catch (RuntimeException rtex) {
          return "";
        }        
      }      
      return null;
    }

    String getReportErrorMessage(int index) {      
      if (documentErrorList != null) {
        try {
          return documentErrorList.get(index).getErrorMessage();
        } catch (RuntimeException rtex) {
          return "";
        }        
      }      
      return null;
    }

    /**
     * Unlike the string getters, an out-of-range index gives null here, which getMessage skips.
     */
    ReportError getReportError(int index) {      
      if (documentErrorList != null) {
        try {
          return documentErrorList.get(index);
        } catch (RuntimeException rtex) {
          return null;
        }        
      }      
      return null;
    }
    
    int size() {
      return documentErrorList != null ? documentErrorList.size() : 0;
    }
    
    private class ErrorMessageHandler extends AbstractHandler {        
      
      private static final String CLASSNAME = "com.ralrerix.webapi.MSTRDocumentException$DocumentErrors$ErrorMessageHandler";
      
      @Override
      protected void doStartElement(String uri, String localName, String name,
                                      AttributesXt atts) throws SAXException {

        // Each rwee element becomes one ReportError; its emsg attribute is itself an XML string
        // and is parsed separately.
        if ("rwee".equals(localName)) {                  
          String rwem = atts.getValue("emsg");    
          IndividualReportMessageHandler rh = new IndividualReportMessageHandler();
          String errMsg = "";
          
          try {
            SAXSupport.getInstance().parse(rwem, rh);
            errMsg = rh.getReportMessage();
          } catch (Exception saxe) {
            // A report message that cannot be parsed still adds the entry, with an empty message.
            errMsg = "";
            Log.logger.logp(Level.WARNING, CLASSNAME, "doStartElement", " Report Message could not be retrieved from Document Exception.", saxe);
          }
          
          getDocumentErrorList().add(new ReportError(atts.getValue("did"), atts.getValue("n"), errMsg));
        }        
      }

      @Override
      protected void doEndElement(String uri, String localName, String qName) throws SAXException {
        
      }
    }
    
    private static class IndividualReportMessageHandler extends AbstractHandler {              
      private String reportMessage = null;      
      IndividualReportMessageHandler() {
        
      }
      
      @Override
      protected void doStartElement(String uri, String localName, String name,
          AttributesXt atts) throws SAXException {

        // If several er elements appear, the last esr value wins; with none the message stays
        // null.
        if ("er".equals(localName)) {                  
          reportMessage = atts.getValue("esr");          
        }    
      }

      String getReportMessage() {
        return reportMessage;
      }
      
      @Override
      protected void doEndElement(String uri, String localName, String qName)
          throws SAXException {          
      }
    }
    
  }
 
  private static class ReportError {
    
    String did;
    String name;
    String errorMessage;
    ReportError(String did, String name, String errorMessage) {
      this.did = did;
      this.name = name;
      this.errorMessage = errorMessage;
    }
   
    String getName() {
      return name;
    }
    
    String getErrorMessage() {
      return errorMessage;
    }
    
    String getID() {
      return did;      
    }
  }    
  
}
