/*
 * Creates hierarchy objects and changes which attributes they hold by building XML commands and
 * sending them on the schema's session. Most methods wrap a 'schml' element for the schema
 * instance in the same st/sst/st/cmd envelope. Inside it sit a 'schm' element carrying a numeric
 * smt code, a 'udm' element naming the hierarchy, and attribute elements specific to the call.
 * getConnectedAttributes instead sends a 'gep' command and parses the reply into attribute IDs.
 * The other command methods return the server's reply string unchanged.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.JdomUtil;
import com.daldario.mstr.MstrSchemaInstance;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Class for working with hierarchies in MSTR.
 */
public class HierarchyAction extends CreateSchemaObjectAction {
  
  public static String createNew(MstrSchemaInstance schema, String name, String description) throws MSTRWebAPIException, WebObjectsException {
    // Delegates with object type code 14; the other overload also passes the target folder.
    return CreateSchemaObjectAction.createNewObject(schema, 14, name, description);
  }
  
  public static String createNew(MstrSchemaInstance schema, String name, String description, WebFolder folder) throws MSTRWebAPIException, WebObjectsException {
    return CreateSchemaObjectAction.createNewObject(schema, 14, name, description, folder);
  }
  
  /**
   * Method for adding attributes to hierarchy - for creating relationships use connectAttributes().
   * @param schema
   * @param hierarchyId
   * @param attributes
   * @return
   * @throws MSTRWebAPIException
   */
  public static String addAttribute(MstrSchemaInstance schema, String hierarchyId, List<String> attributes)  throws MSTRWebAPIException{
    // Each call starts a fresh builder, so no command state is shared between calls.
    XMLBuilder xmlBuilder = new XMLBuilder();
 // <st><sst><st><cmd><schml siid='9E7C3F80C0b3f539A3D10EB102E5B21BC56'><schm smt='37'><udm did='aa7fec4948cf0de014ddccb1a8c2432c'/></schm><atts><at did='46408FAE4C16D0AB41D2A5BE7A58A4BC'/></atts></schml></cmd></st></sst></st>
    xmlBuilder.addChild("st");
    xmlBuilder.addChild("sst");
    xmlBuilder.addChild("st");
    xmlBuilder.addChild("cmd");
    
    xmlBuilder.addChild("schml");
    // siid is the schema instance ID, while the session used for sending comes from
    // schema.getSessionID().
    xmlBuilder.addAttribute("siid", schema.getID());
    
    xmlBuilder.addChild("schm");
    // The smt code is the main difference between this command and those of manipulate (39) and
    // dropAttribute (38), which otherwise build the same element shape.
    xmlBuilder.addAttribute("smt", 37);
    
    xmlBuilder.addChild("udm");
    xmlBuilder.addAttribute("did", hierarchyId);
    // Closing udm right away keeps the following elements out of it.
    xmlBuilder.closeElement();
    
    xmlBuilder.addChild("atts");
    
    // IDs are trimmed, and each 'at' is closed so the IDs become siblings; an empty list yields an
    // empty 'atts' element.
    for (String attr : attributes) {
      xmlBuilder.addChild("at");
      xmlBuilder.addAttribute("did", attr.trim());
      xmlBuilder.closeElement();      
    }
    
    // closeAll closes every open element, so atts, schml and the envelope need no separate
    // closing.
    xmlBuilder.closeAll();
    
    String command = xmlBuilder.toString();
    
    // Sent on the schema's session with no extra options, and the reply string is returned as is.
    String result = DSSXMLClassFactory.getServerSessionInstance()
        .sendXMLCommand(command, schema.getSessionID(), null, 0L, new IntWrapper(), new StringWrapper());
    
    return result;
  }
  
  /**
   * Method for connecting attributes in a hierarchy - for adding attributes to hierarchy use addAttribute().
   * @param schema
   * @param hierarchyId
   * @param parentAttr
   * @param childAttr
   * @return
   * @throws MSTRWebAPIException
   */
  public static String connectAttributes(MstrSchemaInstance schema, String hierarchyId, String parentAttr, String childAttr)  throws MSTRWebAPIException {
    XMLBuilder xmlBuilder = new XMLBuilder();
//     <st><sst><st><cmd><schml siid='9E7C3F80C0b3f539A3D10EB102E5B21BC56'><schm smt='16'><udm did='aa7fec4948cf0de014ddccb1a8c2432c'/></schm>  <ratt atid='46408FAE4C16D0AB41D2A5BE7A58A4BC' relationship_type='2'><at atid='4585CE3342BF35011256FAA421D93740'/></ratt></schml></cmd></st></sst></st>
    xmlBuilder.addChild("st");
    xmlBuilder.addChild("sst");
    xmlBuilder.addChild("st");
    xmlBuilder.addChild("cmd");
    
    xmlBuilder.addChild("schml");
    xmlBuilder.addAttribute("siid", schema.getID());
    
    xmlBuilder.addChild("schm");
    // smt 16 here, followed by a 'ratt' element instead of an 'atts' list.
    xmlBuilder.addAttribute("smt", 16);
    
    xmlBuilder.addChild("udm");
    xmlBuilder.addAttribute("did", hierarchyId);
    xmlBuilder.closeElement();
    
    xmlBuilder.addChild("ratt");
    // The parent ID goes on 'ratt' and the child ID on the nested 'at' element, so swapping the
    // arguments reverses the relation sent.
    xmlBuilder.addAttribute("atid", parentAttr);
    // relationship_type is always 2 in this method.
    xmlBuilder.addAttribute("relationship_type", 2);
    
    xmlBuilder.addChild("at");
    xmlBuilder.addAttribute("atid", childAttr);
    xmlBuilder.closeElement();   
    
    xmlBuilder.closeAll();
    
    String command = xmlBuilder.toString();
    
    return DSSXMLClassFactory.getServerSessionInstance()
        .sendXMLCommand(command, schema.getSessionID(), null, 0L, new IntWrapper(), new StringWrapper());

}
  
  /**
   * Method for disconnecting attributes in a hierarchy - for adding attributes to hierarchy use addAttribute().
   * @param schema
   * @param hierarchyId
   * @param parentAttr
   * @param childAttr
   * @return
   * @throws MSTRWebAPIException
   */
  public static String disconnectAttributes(MstrSchemaInstance schema, String hierarchyId, String parentAttr, String childAttr)  throws MSTRWebAPIException {
    XMLBuilder xmlBuilder = new XMLBuilder();
//    <st><sst><st><cmd><schml siid='CF8969E54598D7B9356E3081B1B3C9CB'><schm smt='22'><udm did='9E89EBBC48CE4B1A8A01BB86171A3410'/></schm><oi paid='44A606DA46E96982E03B91B8B00376D7' atid='8FB5A91D426D757D6FB6B09CB48E9155'/></schml></cmd></st></sst></st>
    xmlBuilder.addChild("st");
    xmlBuilder.addChild("sst");
    xmlBuilder.addChild("st");
    xmlBuilder.addChild("cmd");
    
    xmlBuilder.addChild("schml");
    xmlBuilder.addAttribute("siid", schema.getID());
    
    xmlBuilder.addChild("schm");
    // smt 22 here.
    xmlBuilder.addAttribute("smt", 22);
    
    xmlBuilder.addChild("udm");
    xmlBuilder.addAttribute("did", hierarchyId);
    xmlBuilder.closeElement();
    
    // Both IDs go on one 'oi' element, paid for the parent and atid for the child, whereas
    // connectAttributes nests the child in its own element.
    xmlBuilder.addChild("oi");
    xmlBuilder.addAttribute("paid", parentAttr);
    xmlBuilder.addAttribute("atid", childAttr);
    
    xmlBuilder.closeAll();
    
    String command = xmlBuilder.toString();
    
    return DSSXMLClassFactory.getServerSessionInstance()
        .sendXMLCommand(command, schema.getSessionID(), null, 0L, new IntWrapper(), new StringWrapper());

}
  
  /**
   * Builds the same shape as addAttribute and dropAttribute, differing only in smt 39.
   */
  public static String manipulate(MstrSchemaInstance schema, String hierarchyId, List<String> attributes)  throws MSTRWebAPIException{
    XMLBuilder xmlBuilder = new XMLBuilder();
//<st><sst><st><cmd><schml siid='CF8969E54598D7B9356E3081B1B3C9CB'><schm     smt='39'>       <udm did='FF597568403985D9E67E7D88D94D3D16'/></schm><atts><at did='07B916C04F68A25DF84813B127FCB353'/></atts></schml></cmd></st></sst></st>
    xmlBuilder.addChild("st");
    xmlBuilder.addChild("sst");
    xmlBuilder.addChild("st");
    xmlBuilder.addChild("cmd");
    
    xmlBuilder.addChild("schml");
    xmlBuilder.addAttribute("siid", schema.getID());
    
    xmlBuilder.addChild("schm");
    xmlBuilder.addAttribute("smt", 39);
    
    xmlBuilder.addChild("udm");
    xmlBuilder.addAttribute("did", hierarchyId);
    xmlBuilder.closeElement();
    
    xmlBuilder.addChild("atts");
    
    for (String attr : attributes) {
      xmlBuilder.addChild("at");
      xmlBuilder.addAttribute("did", attr.trim());
      xmlBuilder.closeElement();      
    }
    
    xmlBuilder.closeAll();
    
    String command = xmlBuilder.toString();
    
    String result = DSSXMLClassFactory.getServerSessionInstance()
        .sendXMLCommand(command, schema.getSessionID(), null, 0L, new IntWrapper(), new StringWrapper());
    
    return result;
  }
  
  /**
   * Takes raw session and schema instance IDs instead of an MstrSchemaInstance, and its command
   * carries sid as well as siid.
   */
  public static List<String> getConnectedAttributes(String sessionId, String siid, String hierarchyId) throws MSTRWebAPIException {
    List<String> result = new ArrayList<>();
    XMLBuilder xmlBuilder = new XMLBuilder();
    xmlBuilder.addChild("st");
    xmlBuilder.addChild("sst");
    xmlBuilder.addChild("st");
    xmlBuilder.addChild("cmd");
    xmlBuilder.addChild("gep");
    // Only the first 32 characters go into sid, so a shorter session ID throws
    // StringIndexOutOfBoundsException; sendXMLCommand gets the full ID.
    xmlBuilder.addAttribute("sid", sessionId.substring(0, 32));
    xmlBuilder.addAttribute("siid", siid);
    
    xmlBuilder.addChild("udm");
    xmlBuilder.addAttribute("did", hierarchyId);
    xmlBuilder.closeAll();
    
    String res = DSSXMLClassFactory.getServerSessionInstance()
        .sendXMLCommand(xmlBuilder.toString(), sessionId, null, 0L, new IntWrapper(), new StringWrapper());
    Document doc = JdomUtil.textToXml(res);
    // Reads the atid attribute of each 'at' under the reply root's 'atts' element, in reply order.
    // A reply without 'atts' makes getChild return null and throws NullPointerException, and an
    // 'at' without atid adds null to the list.
    for (Element ele : doc.getRootElement().getChild("atts").getChildren("at")) {
      result.add(ele.getAttributeValue("atid"));
    }

    return result;
  }
  
  /**
   * Same command shape as addAttribute but with smt 38, and the attribute IDs are trimmed in the
   * same way.
   */
  public static String dropAttribute(MstrSchemaInstance schema, String hierarchyId, List<String> attributes) throws MSTRWebAPIException{
    XMLBuilder xmlBuilder = new XMLBuilder();
  //                    <st><sst><st><cmd><schml siid='9E7C3F80C0b3f539A3D10EB102E5B21BC56'><schm smt='38'>   <udm did='aa7fec4948cf0de014ddccb1a8c2432c'/></schm><atts><at did='46408FAE4C16D0AB41D2A5BE7A58A4BC'/></atts></schml></cmd></st></sst></st>
      xmlBuilder.addChild("st");
      xmlBuilder.addChild("sst");
      xmlBuilder.addChild("st");
      xmlBuilder.addChild("cmd");
      
      xmlBuilder.addChild("schml");
      xmlBuilder.addAttribute("siid", schema.getID());
      
      xmlBuilder.addChild("schm");
      xmlBuilder.addAttribute("smt", 38);
      
      xmlBuilder.addChild("udm");
      xmlBuilder.addAttribute("did", hierarchyId);
      xmlBuilder.closeElement();
      
      xmlBuilder.addChild("atts");
      
      for (String attr : attributes) {
        xmlBuilder.addChild("at");
        xmlBuilder.addAttribute("did", attr.trim());
        xmlBuilder.closeElement();      
      }
      
      xmlBuilder.closeAll();
      
      String command = xmlBuilder.toString();
      
      String result = DSSXMLClassFactory.getServerSessionInstance()
          .sendXMLCommand(command, schema.getSessionID(), null, 0L, new IntWrapper(), new StringWrapper());
      
      return result;  }
}
