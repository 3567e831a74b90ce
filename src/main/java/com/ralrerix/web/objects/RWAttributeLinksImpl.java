/*
 * Loads attribute-link records from parsed XML and answers questions about which attribute IDs are
 * connected to each other. The nested handler appends one link per "al" element to the shared
 * list, and the query methods read that list afterwards. The query methods therefore give full
 * results only once parsing has finished.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.rw.RWAttributeLink;
import com.ralrerix.web.objects.rw.RWAttributeLinks;

import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

class RWAttributeLinksImpl implements RWAttributeLinks {
	private List<RWAttributeLink> links = null;
	/**
	 * Built on the first getLinksMap call and reused afterwards, so links added after that call
	 * never appear in it.
	 */
	private Map<String, Set<String>> linksMap;

	public RWAttributeLinksImpl() {
		links = new ArrayList<RWAttributeLink>();
	}

	public int size() {
		return links.size();
	}

	public RWAttributeLink get(int index) {
		return links.get(index);
	}

	/**
	 * Records each link in both directions, so a link A-B gives A→{B} and B→{A}; a repeated link
	 * adds nothing new because the values are sets.
	 */
	public Map<String, Set<String>> getLinksMap() {
		if(linksMap == null) {
			linksMap = new HashMap<String, Set<String>>();
			String sourceId = null;
			String targetId = null;
			Set<String> linkedAtts = null;
			for(RWAttributeLink link : links) {
				sourceId = link.getSourceId();
				targetId = link.getTargetId();
				linkedAtts = linksMap.get(sourceId);
				if(linkedAtts == null) {
					linkedAtts = new HashSet<String>();
					linksMap.put(sourceId, linkedAtts);
				}
				linkedAtts.add(targetId);
				
				linkedAtts = linksMap.get(targetId);
				if(linkedAtts == null) {
					linkedAtts = new HashSet<String>();
					linksMap.put(targetId, linkedAtts);
				}
				linkedAtts.add(sourceId);
			}
		}
		return linksMap;
	}

	/**
	 * Groups linked IDs into sets, each holding a chain of connected attributes; for example,
	 * links A-B, C-D, B-C give [{A,B}], then [{A,B},{C,D}], then the B-C link finds B in {A,B},
	 * finds C in {C,D}, and merges them into [{A,B,C,D}].
	 */
	public List<Set<String>> getLinksCollection() {
		List<Set<String>> coll = new ArrayList<Set<String>>();
		Set<String> hint = null;
       	String att1 = null;
       	String att2 = null;
       	boolean found = false;
       	String attRef = null;
       	Set<String> nexHint = null;
		for (RWAttributeLink link:links) {
        	att1 = link.getSourceId();
        	att2 = link.getTargetId();
        	found = false;
        	for(Set<String> set : coll) {
        		if(set.contains(att1)) {
        			hint = set;
        			found = true;
        			attRef = att2;
        			break;
        		} else if(set.contains(att2)) {
        			hint = set;
        			found = true;
        			attRef = att1;
        			break;
        		}
        	}
        	if(!found) {
        		hint = new HashSet<String>();
        		hint.add(att1);
        		hint.add(att2);
        		coll.add(hint);
        	} else {
        		// Looks for a different group holding the other end of the link, so that the two
        		// groups can be joined into one.
        		nexHint = null;
            	for(Set<String> set : coll) {
            		if(!set.equals(hint)) {
                		if(set.contains(attRef)) {
                			nexHint = set;
                			break;
                		}
            		}
            	}
            	if(nexHint != null) {
            		hint.addAll(nexHint);
            		coll.remove(nexHint);
            	} else {
            		hint.add(attRef);
            	}
        	}
        }
		return coll;
	}

	/**
	 * Only attributes can match; any other object type returns false before the map is built.
	 */
	public boolean hasAttributeLinks(WebObjectInfo objInfo) {
		if(objInfo.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttribute)
			return false;
		Set<String> keySet = getLinksMap().keySet();
		String id = objInfo.getID();
		for(String key : keySet) {
			// Compares only the text before the first space in each key with the object's ID.
			String[] keyArray = key.split(" ");
			if(id.equals(keyArray[0])) {
				return true;
			}
		}
		return false;
	}

	private class AttributeLinksHandler extends AbstractHandler {

		AttributeLinksHandler(SAXSupport parser) {
			super(parser);
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.utils.xml.AbstractHandler#doStartElement(java.lang.String, java.lang.String, java.lang.String, com.ralrerix.utils.xml.AttributesXt)
		 */
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			if ("al".equals(localName)) {
				RWAttributeLinkImpl attLk = new RWAttributeLinkImpl();
				// The link goes into the list before it reads its own attributes.
				links.add(attLk);
				attLk.handle(parser, attributes);
			}
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.utils.xml.AbstractHandler#doEndElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		protected void doEndElement(String uri, String localName, String qName) {
		}
	}

	/**
	 * The attributes argument is not read; parsing is left to the handler built here.
	 */
	void handle(SAXSupport parser, AttributesXt attributes) throws SAXSupportException {
		new AttributeLinksHandler(parser);
	}
}
