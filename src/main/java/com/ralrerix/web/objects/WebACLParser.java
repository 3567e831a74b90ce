/*
 * Builds an object's access control list from its XML: the SAX handler adds one entry for each acl
 * element at depth 3, then hands the list to the object's security when an oi element ends and
 * marks that security modified.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import org.xml.sax.SAXException;

public class WebACLParser
{
	// member vars
	private WebObjectInfo oi = null;
	private String objXml = null;
	private WebAccessControlList ace = null;
	private WebObjectsFactory factory = null;
	
    /**
     * A WebACLParser instance can process the xmlContent string of an object into an ACL.
     * 
     * @param factory
     */
    public WebACLParser( WebObjectsFactory factory, String objXml, WebObjectInfo oi) {
    	this.factory = factory;
    	this.objXml = objXml;
    	this.oi = oi;
		// The list starts empty and is bound to the object's security, which must be a
		// WebObjectSecurityImpl.
		this.ace = new WebAccessControlListImpl(factory,(WebObjectSecurityImpl)oi.getSecurity());
	}
	
    public void parse( ) throws WebObjectsException
    {
    	try{
			WebUtils.parseXML( objXml, new ACLHandler( ) );
    	}catch( SAXException e )
		{
			throw new WebObjectsException( e );
		}
    }
    
    private class ACLHandler extends AbstractHandler
    {
        protected void doStartElement( String uri, String localName, String qName, AttributesXt attributes ) throws SAXException
    	{
    		if (depth == 3 && "acl".equals(localName))
            {
    			int  rights=attributes.getIntValue("rgt");
    			String id=attributes.getValue("did");//ObjectID
    			boolean  isInherite= attributes.getBoolValue("inh");
    			boolean  isDeny=attributes.getBoolValue("den");
    			// Each entry is added with type 1 and filled through setup, so its trustee comes
    			// from the did attribute and no per-entry modified flag is set.
    			WebAccessControlEntryImpl ace_new=(WebAccessControlEntryImpl )ace.add(1);
    			ace_new.setup(rights,1,isInherite,isDeny,new WebUserImpl(factory,id));
            }
         }
    	protected void doEndElement(String uri, String localName, String qName) throws SAXException
    	{
    		if ("oi".equals(localName))
    		{
    		  oi.getSecurity().populateACL(ace,true);
    		  ((WebObjectSecurityImpl)oi.getSecurity()).setModified( true );
    		}
    	}
	}
	
}
