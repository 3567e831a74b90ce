/*
 * Fetches the cluster node groups for a project group and reports which group a node belongs to.
 * GetFencing sends a "glos" command with the session and project group and throws on a negative
 * result code. Otherwise it parses the XML reply with a SAX handler: each "nds" element starts the
 * next group index from 0, and each "nd" records its node under its name and, when resolvable, its
 * IP address. getFenceIndex then looks nodes up in that map.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

class Fencing {
  /**
   * Name used as the logging source; it differs from this class's own name.
   */
  private static final String CLASSNAME = "com.ralrerix.webapi.UserFencing";
  /**
   * Maps a node to its group index. It stays null until handleResponce runs, and only GetFencing
   * calls that, so getFenceIndex needs an instance obtained from GetFencing.
   */
  private Map<Node, Integer> fencing;

  static Fencing GetFencing( String sid, final String projGroup ) throws MSTRWebAPIException {
    final Fencing fencing = new Fencing();

    String strReply = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "GetFencing", "ENTRY", //$NON-NLS-1$ //$NON-NLS-2$
        new String[]{sid, projGroup});
    }

    try {
      // Create and execute XML
      final CDSSXMLCommand xmlCmd = new CDSSXMLCommand();

      xmlCmd.OpenCommand();

      xmlCmd.OpenTag("glos"); //$NON-NLS-1$
      xmlCmd.SessionID(sid);
      xmlCmd.Attribute("pgd", projGroup, true); //$NON-NLS-1$
      xmlCmd.CloseNodeTag();

      xmlCmd.CloseCommand();

      // execute it
      final CDSSMsg msg = CDSSMsg.getInstance();
      xmlCmd.Execute(sid, msg, 0);

      // check and handle the result
      int iMsg = msg.getResultCode();
      // A negative result code means the server reported failure. The message text becomes the
      // exception description, with a localized text for the code as the fallback.
      if (iMsg < 0) {
        String description;

        msg.MsgBegin();
        try {
          description = msg.UnPackString();
        }
        catch (MSTRWebAPIException e) {
          description = ErrorMsgLib.getAndFormatString(iMsg);
        }

        final MSTRWebAPIException ex = new MSTRWebAPIException(description, iMsg);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "GetFencing", "EXCEPTION", ex); //$NON-NLS-1$ //$NON-NLS-2$
        throw ex;
      }

      msg.MsgBegin();

      strReply = msg.UnPackString();
      try {
        // Parser errors from the reply are wrapped, so callers only see MSTRWebAPIException.
        fencing.handleResponce(strReply);
      }
      catch (XMLSupportRuntimeException e) {
        throw new MSTRWebAPIException(e);
      }
      catch (SAXException e) {
        throw new MSTRWebAPIException(e);
      }
      return fencing;
    }
    finally {
      // Runs on both return and throw. strReply stays null if the failure came before the reply
      // was read.
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "GetFencing", "RETURN", strReply); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
  }

  /**
   * Builds a Node with the same normalization as parsing: the name is upper-cased and port 0 is
   * treated as 34952. So "host1" with port 0 matches an entry read as "HOST1" with port 34952.
   * Returns -1 for a node in no group.
   */
  int getFenceIndex( final CDSSXMLClusterNode node ) {
    final Integer fenceIndex = fencing.get(new Node(node.getNodeName(), node.getPort()));
    return fenceIndex != null? fenceIndex.intValue(): -1;
  }

  private void handleResponce( String strResponce ) throws XMLSupportRuntimeException, SAXException {
    fencing = new HashMap<Node, Integer>();

    SAXSupport.getInstance().parse(strResponce, new AbstractHandler() {

      // Starts at -1 so the first "nds" element gives index 0. An "nd" seen before any "nds" is
      // stored with -1, which getFenceIndex cannot tell apart from absence.
      int index = -1;

      protected void doStartElement( String namespaceURI, String localName, String qName, AttributesXt attributes )
        throws Exception {
        if ("nds".equals(localName)) { //$NON-NLS-1$
          index++;
        } else if ("nd".equals(localName)) { //$NON-NLS-1$
          final Node node = new Node(attributes.getStrValue("n"), attributes.getIntValue("pot")); //$NON-NLS-1$ //$NON-NLS-2$
          fencing.put(node, index);

          try {
            // The node is also stored under its resolved address with the same port, so lookups by
            // IP or by name both find it. If resolution throws, only the name entry remains.
            final String ip = DSSXMLClassFactory.getAdminInstance().GetHostAddr(node.name);
            fencing.put(new Node(ip, node.port), index);
          }
          catch (MSTRWebAPIException e) {
            // If the node address cannot be resolved, ignore it
          }
        }
      }

      protected void doEndElement( String namespaceURI, String localName, String qName ) throws Exception {
      }
    });
  }

  private static class Node {
    Node( String name, int port ) {
      // Upper-casing makes name matching case-insensitive; a null name throws here.
      this.name = name.toUpperCase();
      this.port = port == 0? 34952: port;
    }

    String name;
    int port;

    public boolean equals( Object obj ) {
      if (obj instanceof Node) {
        Node that = (Node)obj;
        return this.name.equals(that.name) && this.port == that.port;
      } else {
        // For a non-Node this is an identity comparison, which cannot succeed, so the result is
        // false.
        return super.equals(obj);
      }
    }

    public int hashCode() {
      // Built from the same name and port that equals compares, so equal nodes hash alike.
      return (name + "-" + port).hashCode(); //$NON-NLS-1$
    }
  }
}
