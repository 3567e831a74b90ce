/*
 * Holds a set of server names for cluster startup membership and converts it to and from XML.
 * parseXML empties the set and then lets an inner SAX handler add the text of each server element
 * closed at handler depth 2. generateXML writes one server element per member inside a server_list
 * root, and toString returns that XML. Being a HashSet, the set collapses duplicate names and
 * fixes no output order.
 */
package com.ralrerix.utils.xml.builders;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.SAXException;

public class ServerClusteringStartupMembershipBuilder
{
    /**
     * Package-private and shared with the inner handler, which adds parsed names straight into
     * this set.
     */
    HashSet<String> members = new HashSet<String>();
    
    public void add(String item)
    {
        members.add(item);
    }
    
    public void remove(String item)
    {
        members.remove(item);
    }
    
    public void clear()
    {
        members.clear();
    }
    
    public Set<String> getCopyOfMembership()
    {
        // A new set is returned, so changes made by the caller do not reach the membership.
        return new HashSet<String>(members);
    }
    
    public void parseXML(String xml) throws SAXException
    {
        // Parsing replaces rather than merges: without this clear, names from earlier parses or
        // add calls would remain.
        clear();
        SAXSupport.getInstance().parse(xml, new MembershipHandler());
    }
    
    public String generateXML()
    {
        XMLBuilder builder = new XMLBuilder();
        builder.addChild("server_list");
        for(String member : members)
        {
            builder.addChild("server");
            builder.addText(member);
            builder.closeElement();
        }
        // Closes the server_list root that the first addChild left open.
        builder.closeAll();
        
        return builder.toString();
    }
 
    @Override
    public String toString()
    {
        return generateXML();
    }
    
    private class MembershipHandler extends AbstractHandler
    {
        @Override
        protected void doEndElement(String namespaceUri, String localName, String qName) throws Exception
        {
            // Only server elements at depth 2, as tracked by AbstractHandler, are taken; a server
            // tag at any other depth is ignored.
            if(depth == 2 && "server".equals(localName))
            {
                members.add(getText());
            }
        }
    }

}
