package com.ralrerix.web.app.maps.kml;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.tags.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This class reads KML files,
 * convert them to KMLObjects (Geographical objects which also contain Extended Data) by KMLContentHandler
 *
 */

public class KMLParser {

  /** The SAX reader doing the actual parsing */
  protected XMLReader xmlReader;

  /** the keys to retrieve from the KML file and their path in the KML hierarchy */
  private Map<String, String> queryNamePath = null;

  /** Class name for logging. */
  private final String CLASS_NAME = "KMLParser";

  /**
   * The constructor will create the class that will be used
   * to do the actual parsing.
   */
  public KMLParser() {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // Namespace awareness fills localName, which KMLContentHandler compares for every KML tag.
      factory.setNamespaceAware(true);
      // no external entities are resolved while reading KML files
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser p = factory.newSAXParser();
      xmlReader = p.getXMLReader();
    } catch (ParserConfigurationException e) {
      // On failure only a stack trace is printed and xmlReader stays null. processKMLFile then
      // hits a NullPointerException, which becomes a KMLParserException.
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    }
  }

  public void setQueryNamePath(Map<String, String> queryNamePath) {
    this.queryNamePath = queryNamePath;
  }

  /**
   * Process the exception and prepare a stack trace to return in the log
   * @param ex the exception
   * @return the stack trace as text
   */
  private String getStackTrace(Exception ex) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    ex.printStackTrace(pw);
    return sw.toString();
  }

  /**
   * Parse a KML File using xmlReader
   * using kMLContentHandler in a File Reader to read the KML File
   *
   * @param fileURL Get the KML file URL.
   * @return Final output created using KMLContentHandler
   */
  public ArrayList<KMLObject> processKMLFile(String fileURL) throws KMLParserException {
    try {
      // Creation of a valid kml file (XML)
      File file = new File(FileLoader.getInstance().getRealPath(fileURL));

      // Create handler to receive SAX events.  This builds the
      // geographical maps
      KMLContentHandler customhandler = new KMLContentHandler();
      if (this.queryNamePath != null) {
        customhandler.setPath(this.queryNamePath);
      }

      //use the exception handler class to print file parsing exceptions in case of invalid kml file
      xmlReader.setErrorHandler(new DefaultErrorHandler(customhandler));


      // Enable low-level parse event processing.
      xmlReader.setContentHandler(customhandler);

      // Convert the file into an InputStream and parse the document.
      xmlReader.parse(new InputSource(new BufferedInputStream(new FileInputStream(file))));
      return customhandler.getMapObjects();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      Log.logger.logp(Level.SEVERE, CLASS_NAME, "processKMLFile", getStackTrace(e));
      throw new KMLParserException(e);
    } catch (IOException e) {
      e.printStackTrace();
      Log.logger.logp(Level.SEVERE, CLASS_NAME, "processKMLFile", getStackTrace(e));
      throw new KMLParserException(e);
    } catch (SAXException e) {
      e.printStackTrace();
      Log.logger.logp(Level.SEVERE, CLASS_NAME, "processKMLFile", getStackTrace(e));
      throw new KMLParserException(e);
    } catch (NullPointerException e) {
      Log.logger.logp(Level.SEVERE, CLASS_NAME, "processKMLFile", getStackTrace(e));
      throw new KMLParserException("KML parse error. See the error log for more details");
    } catch (Exception e) {
      e.printStackTrace();
      Log.logger.logp(Level.SEVERE, CLASS_NAME, "processKMLFile", getStackTrace(e));
      throw new KMLParserException(e);
    }
  }
}
