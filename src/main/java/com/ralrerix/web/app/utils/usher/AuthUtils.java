/*
 * Static helpers that read values from RequestKeys, screen strings for tag-like text, and turn an
 * XML reply into a status, a header map and a body. parse runs the reply string through a SAX
 * handler that collects the text of the header and body elements. It then wraps both in
 * UsherResponseViaIServer, whose constructor parses the status and header lines at once. getTask
 * reads through getValueFromRequest, which never returns null.
 */
package com.ralrerix.web.app.utils.usher;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.RequestKeys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AuthUtils {
  /**
   * Returns a leading newline, then one name:value line per request name; names a and b with
   * values 1 and 2 give "\na:1\nb:2\n".
   */
  public static String getKeysForLogging(RequestKeys request) {
    StringBuffer sb = new StringBuffer();
    sb.append("\n");
    for (int i=0; i< request.getNameCount(); i++){
      String name = request.getName(i);
      String value = request.getValue(name);
      sb.append(name+":"+value+"\n");
    }    
    return sb.toString();
  }

  /**
   * Tries key, then key+".x", then key+".y", each only while the value is still null, and turns a
   * final null into "". If the first lookup throws, value keeps its initial "", so the suffixed
   * lookups are skipped; if the last one throws, the result is "".
   */
  public static String getValueFromRequest(String key, RequestKeys request) {
    String value = "";
    try {
      value = request.getValue(key, 0);
    } catch (Exception e) {
      // do nothing
    }
    try {
      if (value == null) {
        value = request.getValue(key+".x", 0);
      }  
    } catch (Exception e) {
      // do nothing
    }
    try {
      if (value == null) {
        value = request.getValue(key+".y", 0);
      }
    } catch (Exception e) {
      value = "";
    }
    if (value == null) {
      value = "";
    }
    return value;  
  }

  /**
   * Returns null only for a null request. Otherwise it returns the taskId value, or the taskID
   * value when taskId is empty, which is itself "" when both are missing.
   */
  public static String getTask(RequestKeys request){
    String taskIDName = null;
    if(request!=null){
       taskIDName = AuthUtils.getValueFromRequest("taskId", request);
       // getValueFromRequest returns "" when the key is missing
       if (taskIDName == null || taskIDName.isEmpty()){
         taskIDName = AuthUtils.getValueFromRequest("taskID", request);
       }
    }
    return taskIDName;
  }
  
  /**
   * Returns false when appId holds a tag-like run: '<', then quoted text or letters, digits,
   * whitespace and / ? = ! @ #, then '>'. So "<b id='x'>" fails while "<a.b>" passes; appId must
   * not be null.
   */
  public static boolean isValidSimpleString(String appId) {
    return !appId.matches(".*<(\"[^\"]*\"|'[^']*'|[a-zA-Z0-9\\s/?=!@#])*>.*");
  }

  /**
   * Collects character data into header or body while inside an element of that name and drops
   * text elsewhere. Text of elements nested inside still goes to the open builder, and a repeated
   * element appends to the same builder.
   */
  private static class UsherResponseViaIServerHandler extends DefaultHandler {
    private StringBuilder header = new StringBuilder();
    private StringBuilder body = new StringBuilder();
    /**
     * Builder that takes text right now, or null outside header and body.
     */
    private StringBuilder current;
    
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {
      if ("header".equals(qName)) {
        current = header;
      } else if ("body".equals(qName)) {
        current = body;
      }
    }
    
    public void characters(char[] ch, int start, int length) throws SAXException {
      if (current != null) {
        current.append(ch, start, length);
      }
    }
    
    /**
     * Closing either element stops collection, so text that follows outside both is ignored.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
      if ("header".equals(qName)) {
        current = null;
      } else if ("body".equals(qName)) {
        current = null;
      }
    }
    
    UsherResponseViaIServer getResponse() {
      return new UsherResponseViaIServer(header.toString(), body.toString());
    }
  }

  /**
   * Switches off external entities before the parser is built, then runs the handler over the
   * whole string. getResponse then builds the result, which throws IllegalStateException when the
   * status is not numeric.
   */
  public static UsherResponseViaIServer parse(String resp) throws ParserConfigurationException,
      SAXException, IOException {
    UsherResponseViaIServerHandler parser = new UsherResponseViaIServerHandler();
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // do not resolve external entities
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    SAXParser ps = factory.newSAXParser();
    StringReader is = new StringReader(resp);
    BufferedReader br = new BufferedReader(is);
    ps.parse(new InputSource(br), parser);
    return parser.getResponse();
  }

  /**
   * Usher response split into its HTTP header and body.
   */
  public static class UsherResponseViaIServer {
    private String header;

    private String body;

    private Map<String, String> headerMap = new HashMap<String, String>();

    private Integer status;

    /**
     * Parses the header at once, so a bad status shows up here rather than in getHTTPStatus.
     */
    public UsherResponseViaIServer(String header, String body) throws IllegalStateException {
      this.header = header;
      this.body = body;
      populate();
    }

    /**
     * Throws when populate found no status, that is a null header or a status line without a
     * second token.
     */
    public int getHTTPStatus() {
      if (status != null) {
        return status.intValue();
      }
      throw new IllegalStateException("HTTP header not found");
    }

    /**
     * Takes the status from the second space-separated token of the first line. When a newline is
     * present, each line with ':' is split at its first colon into a trimmed name and value.
     * "HTTP/1.1 200 OK\nX-A: b:c" gives status 200 and X-A -> b:c, and a repeated name keeps its
     * last value. A status line with no second token, such as an empty header, leaves status null.
     */
    public void populate() throws IllegalStateException {
      if (header == null) {
        return;
      }
      try {
        int pos = header.indexOf('\n');
        if (pos > -1) {
          String statusString = header.substring(0, pos).split(" ")[1];
          status = Integer.parseInt(statusString);

          // add the header lines to headerMap
          String[] lines = header.split("\n");
          for (int k = 0; k < lines.length; k++) {
            String line = lines[k];
            int p = line.indexOf(':');
            if (p > -1) {
              headerMap.put(line.substring(0, p).trim(), line.substring(p + 1, line.length()).trim());
            }
          }
        } else {
          // single line: status only
          String statusString = header.split(" ")[1];
          status = Integer.parseInt(statusString);
        }
      } catch (IndexOutOfBoundsException e) {

      } catch (NumberFormatException e) {
        // A non-numeric status such as "HTTP/1.1 OK" is logged at SEVERE with its cause and
        // rethrown.
        IllegalStateException ise = new IllegalStateException("Unable to parse HTTP status from "
            + header);
        ise.initCause(e);
        Log.logger.logp(Level.SEVERE, this.getClass().getName(), "getHTTPStatus", "EXCEPTION", ise);
        throw ise;
      }

    }

    public String getHeader() {
      return header;
    }

    public String getBody() {
      return body;
    }

    /**
     * Returns the live map, so changes a caller makes show up in this object.
     */
    public Map<String, String> getHeaderMap() {
      return headerMap;
    }
  }

}
