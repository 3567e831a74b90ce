/*
 * Serves the Google map plugin configuration either as the raw XML text of googleConfig.xml or as
 * a JavaScript object literal built from it. The XML is read lazily into configXMLString and
 * reused, while parseXMLToJson rebuilds the object form from that text on every request.
 * generateJsonFromXML walks the DOM recursively and writes single-quoted keys and values. It
 * passes a boolean from sibling to sibling to decide where commas go.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskRequestContext;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetGoogleConfigurationTask extends AbstractGetMapConfigurationTask
{
  public GetGoogleConfigurationTask()
  {
    super("Returns Google Configuration xml/json.");
  }

  /**
   * Loads the file from a fixed path under the Google map plugin folder.
   */
  protected void loadConfigFromXML() {
    this.configXMLString = com.ralrerix.utils.FileLoader.getInstance().getFileContents(
      "plugins/ConnectorForGoogleMap/WEB-INF/xml/config/google/googleConfig.xml");
  }

  protected void generateXMLConfiguration(TaskRequestContext context, MarkupOutput output)
    throws TaskException
  {
    String xmlString = getXMLConfiguration();
    output.append(xmlString);
  }

  protected void generateJSonConfiguration(TaskRequestContext context, MarkupOutput output)
    throws TaskException
  {
    String jsonString = getJSonConfiguration();
    output.append(jsonString);
  }

  /**
   * Reads the file only while the cached text is empty, so after a successful read the file is not
   * read again.
   */
  protected String getXMLConfiguration() {
    if (StringUtils.isEmpty(this.configXMLString)) {
      loadConfigFromXML();
    }
    return this.configXMLString;
  }

  /**
   * Reparses the cached XML on every call.
   */
  protected String getJSonConfiguration() {
    parseXMLToJson();
    return this.configJsonString;
  }

  protected void parseXMLToJson() {
    if (StringUtils.isEmpty(this.configXMLString)) {
      loadConfigFromXML();
    }
    if (StringUtils.isNotEmpty(this.configXMLString)) {
      DOMSupport dom = DOMSupport.newInstance();
      try {
        Document doc = dom.parse(this.configXMLString.trim());

        StringBuilder jsonBuilder = new StringBuilder();

        // The root element is written as a key inside an outer pair of braces:
        // <config><zoom>5</zoom></config> gives {'config':{'zoom':'5'}}.
        jsonBuilder.append("{");
        generateJsonFromXML(doc.getDocumentElement(), jsonBuilder, false);
        jsonBuilder.append("}");

        this.configJsonString = jsonBuilder.toString();
      } catch (Exception ex) {
        // A parse failure is printed and logged as a warning, leaving configJsonString with
        // whatever it held before.
        ex.printStackTrace();
        Log.logger.logp(Level.WARNING, "", "getVisProps", 
          "Error while reading the Visualization Properties: " + ex.getMessage());
      }
    }
  }

  /**
   * Returns whether anything has been written at this level so far, which becomes
   * hasPreviousElement for the next sibling; an empty text node hands back the incoming flag so it
   * adds no comma.
   */
  private boolean generateJsonFromXML(Node rootElement, StringBuilder jsonBuilder, boolean hasPreviousElement)
  {
    if (rootElement.getNodeType() == Node.TEXT_NODE)
    {
      // Text nodes inside mixed content are written trimmed, as value:'...'.
      if (StringUtils.isNotEmpty(rootElement.getTextContent())) {
        if (hasPreviousElement)
          jsonBuilder.append(",");
        jsonBuilder.append("value:" + '\'' + rootElement.getTextContent().trim() + '\'');
      }
      else {
        return hasPreviousElement;
      }

    }
    else
    {
      if (hasPreviousElement) {
        jsonBuilder.append(",");
      }

      NamedNodeMap map = rootElement.getAttributes();
      NodeList childNodes = rootElement.getChildNodes();
      // An element with no attributes and only text becomes 'name':'text', or 'name':[...]
      // unquoted when the trimmed text is bracketed: <ids>[1,2]</ids> gives 'ids':[1,2].
      if ((map.getLength() == 0) && (childNodes.getLength() == 1) && 
        (childNodes.item(0).getNodeType() == Node.TEXT_NODE)) {
        Node child = childNodes.item(0);
        String ndVal = child.getTextContent().trim();
        if ((ndVal.startsWith("[")) && (ndVal.endsWith("]"))) {
          jsonBuilder.append('\'' + rootElement.getNodeName() + '\'' + ":" + 
            child.getTextContent().trim());
        }
        else
          jsonBuilder.append('\'' + rootElement.getNodeName() + '\'' + ":" + '\'' + 
            child.getTextContent().trim() + '\'');
      }
      else
      {
        boolean flag;
        // With exactly one attribute, the attribute's value, not the element name, becomes the
        // key: <p name="zoom">5</p> gives 'zoom':'5'.
        if (map.getLength() == 1) {
          String key = map.item(0).getTextContent().trim();
          if ((childNodes.getLength() == 1) && 
            (childNodes.item(0).getNodeType() == Node.TEXT_NODE)) {
            jsonBuilder.append('\'' + key + '\'' + ":" + '\'' + 
              childNodes.item(0).getTextContent().trim() + '\'');
          }
          else {
            jsonBuilder.append('\'' + key + '\'' + ":" + "{");

            flag = false;
            for (int counter = 0; counter < childNodes.getLength(); counter++) {
              flag = generateJsonFromXML(childNodes.item(counter), jsonBuilder, flag);
            }

            jsonBuilder.append("}");
          }
        }
        else {
          // With zero or several attributes, the element name is the key, and the attributes are
          // written before the children: <c a="1" b="2"/> gives 'c':{'a':'1','b':'2'}.
          jsonBuilder.append('\'' + rootElement.getNodeName() + '\'' + ":" + "{");
          flag = false;
          for (int counter = 0; counter < map.getLength(); counter++) {
            if (flag)
              jsonBuilder.append(",");
            Node attrNode = map.item(counter);

            jsonBuilder.append('\'' + attrNode.getNodeName() + '\'' + ":" + 
              '\'' + attrNode.getTextContent().trim() + '\'');

            flag = true;
          }

          // The flag carries over from the attributes, so the first child gets a leading comma
          // whenever attributes were written.
          for (int counter = 0; counter < childNodes.getLength(); counter++) {
            flag = generateJsonFromXML(childNodes.item(counter), jsonBuilder, flag);
          }

          jsonBuilder.append("}");
        }
      }
    }
    return true;
  }
}
