package com.ralrerix.web.objects;

import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This helper class deals with the DOM related code for WebObjectInfoImpl.
 */
class WebOIDOMHandler {
	
	/**
	 * Helper that reads and writes the DOM form of a WebObjectInfoImpl's object info; psNodeList
	 * holds raw "prs" nodes until property sets are built.
	 */
	private WebObjectInfoImpl object;
	private NodeList psNodeList;
	
	public WebOIDOMHandler(WebObjectInfoImpl object) {
		this.object = object;
	}
	
	/**
	 * This method recursively goes through the element and reset all ids to new values. It captures what the
	 * old ids were and what the new ids became.
	 * @param oe the XML element
	 * @param rfdCounter the counter providing new ids
	 * @param rfdMap the map containing old and new IDs
	 * @return whether any id was changed
	 */
	private boolean resetOiIds(Element oe, WebRFDCounter rfdCounter, Map rfdMap) {
		boolean rfdChange = false;
		
		if ("oi".equals(oe.getNodeName())) {
			String oe_id = oe.getAttribute("id");
			if (oe_id != null && oe_id.length() > 0) {
				String newId = rfdCounter.getNextUniqueIDStr();
				// Every non-empty id is replaced, and the old-to-new pair is recorded so resetRfds
				// can redirect references afterwards. The result is true if any new id differs
				// from the old.
				rfdChange = rfdChange || ! newId.equals(oe_id);
				oe.setAttribute("id", newId);
				rfdMap.put(oe_id, newId);
			}
		}
		
		NodeList nl = oe.getChildNodes();
		int length = nl.getLength();
		for(int i = 0; i < length; i++) {
			Node node = nl.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element ce = (Element)node;
				// Children are visited depth first; the flag is ORed so one changed descendant
				// makes the whole result true.
				rfdChange |= resetOiIds(ce, rfdCounter, rfdMap);
			}
		}					
		return rfdChange;
	}

	/**
	 * This method recursively goes through the element and reset all rfd values to new values. 
	 * @param oe the XML element
	 * @param rfdMap the map containing old and new IDs
	 */
	private void resetRfds(Element oe, Map rfdMap) {
		String oe_rfd = oe.getAttribute("rfd");
		if (oe_rfd != null && oe_rfd.length() > 0) {
			// rfd values with no entry in the map are left unchanged, so references outside the
			// renumbered tree keep their ids.
			String newId = (String)rfdMap.get(oe_rfd);
			if (newId != null) {
				oe.setAttribute("rfd", newId);
			}
		}
		
		NodeList nl = oe.getChildNodes();
		int length = nl.getLength();
		for(int i = 0; i < length; i++) {
			Node node = nl.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element ce = (Element)node;
				resetRfds(ce, rfdMap);
			}
		}
	}
	
	
	/**
	 * @param psNodeList The psNodeList to set.
	 */
	void setPsNodeList(NodeList psNodeList) {
		this.psNodeList = psNodeList;
	}

	/**
	 * @return Returns the psNodeList.
	 */
	NodeList getPsNodeList() {
		return psNodeList;
	}
	
	/**
	 * Fills the given <code>oiElement</code> with object properties.
	 * @param oiElement the OI element to fill.
	 */
	void fillOIElement(Element oiElement) {
		generateOIElement(oiElement, true);
	}

	private void generateOIElement(Element element, boolean full) {
		generateOIElement(element, full, false);
	}

	private void generateOIElement(Element element, boolean full, boolean useCacheSubtype) {
		String abbrev_s = object.getAbbrevInternally();			
        String iconPath_s = object.getIconPath();
        String desc_s = object.getDescInternally();
        String name_s = object.getNameInternally();
        String displayName_s = object.getDisplayNameInternally();
        String nct_s = object.getCreationTimeInternally();
        String nmdt_s = object.getModificationTimeInternally();
        int subtype = object.getSubType();
        int acg = object.getAccessGrantedInternally();
        boolean hidden = object.getHiddenInternally();
        WebPropertyGroup propertySets = object.getPropertySetsInternally();
        int state = object.getState();

        //populate attributes
        element.setAttribute("did", object.getID());
        element.setAttribute("tp", String.valueOf(object.getType()));
        element.setAttribute("stp", String.valueOf(subtype));
		// "dirty" is always written, even when full is false, so a short element still carries the
		// stale state.
		element.setAttribute("dirty", String.valueOf(object.internalIsStale() ? 1 : 0));
        if (full){
        	element.setAttribute("ab", abbrev_s == null? "" : abbrev_s);
        	element.setAttribute("icp", iconPath_s == null? "" : iconPath_s);
        	element.setAttribute("des", desc_s == null? "" : desc_s);
        	element.setAttribute("n", name_s == null? "" : name_s);
        	element.setAttribute("nct", nct_s == null? "" : nct_s);
        	element.setAttribute("nmdt", nmdt_s == null? "" : nmdt_s);
        	element.setAttribute("acg", String.valueOf(acg));
        	element.setAttribute("sta", String.valueOf(state));
        	if (object.isSelfOIDirty())
        		element.setAttribute("modified", "1");
        	if (object.isSelfBodyDirty()) 
        		element.setAttribute("bodyDirty", "1");
        	if (object.isNew()) 
        		element.setAttribute("new", "1");
        	if (hidden){
        		element.setAttribute("hid", "1");
        	} else {
        		// "hid" is removed explicitly because the element may be reused and still carry an
        		// earlier value.
        		try{ //failures while removing the attribute are ignored
        			element.removeAttribute("hid");
        		} catch (Exception e){}
        	}
        }
        
        if (displayName_s != null && displayName_s.length() > 0)
        	element.setAttribute("disp_n", displayName_s);
        
        
        //append property sets
        if (propertySets != null || psNodeList != null){
            Node[] psNodes = new Node[psNodeList == null ? 0 : psNodeList.getLength()];
            for (int i=0; i<psNodes.length; i++){
                psNodes[i] = psNodeList.item(i);
            }
            /* first, remove all old PROPERTY_SETS */
            NodeList kids = object.getDomSupport().getChildren(element, "prs");
            // Old "prs" children are removed first so repeated fills do not duplicate property
            // sets.
            if (kids != null){
                for (int i=0; i<kids.getLength(); i++){
                	element.removeChild(kids.item(i));
                }
            }
            
            /*second, append the current property sets*/
            Document doc = element.getOwnerDocument();

            // Built property sets take priority; the raw node list is only used when they do not
            // exist yet.
            if (propertySets != null){			//might be property set not created yet
                ((WebPropertyGroupImpl)propertySets).fillOI(doc, element);
            } else if (psNodeList != null){        	
                // the property set is not yet populated, but we still need to fill it in	
				// Try to first just call appendChild because it is quick if reusing the same
				// DOM tree.  If not the same DOM tree, the DOMException will be thrown and
				// call doc.importNode, which is slower
				
                try{
	                // Appending moves each node out of its current parent, and a DOMException from
	                // a different owner document switches to importing deep copies. Nodes appended
	                // before the exception are not rolled back.
	                for (int i=0; i<psNodes.length; i++){
						element.appendChild(psNodes[i]);
	                }
                }catch (DOMException e){
                    for (int i=0; i<psNodes.length; i++){
                        element.appendChild(doc.importNode(psNodes[i], true));
                    }                    
                }                
            }
        }

	}	
	/**
	 * Loads data from the object info element
	 * 
	 * @param element
	 *            object info element
	 */
	void loadFromOI(Element element) {
		if (element != null) {

			object.setDssId(element.getAttribute("did"));
			if("1".equals(element.getAttribute("hid"))) //$NON-NLS-1$
				object.setHiddenInternally(true);
			else
				object.setHiddenInternally(false);

			object.setAbbreviation(element.getAttribute("ab")); //$NON-NLS-1$
			if (object.getAbbrevInternally() == null) {
				object.setAbbreviationInternally(""); //$NON-NLS-1$
			}

			object.setIconPathInternally(element.getAttribute("icp"));
			if (object.getIconPath() == null) {
				object.setIconPathInternally(""); // $NON-NLS-1$
			}

			object.setDescInternally(element.getAttribute("des"));
			if (object.getDescInternally() == null) {
				object.setDescInternally(""); //$NON-NLS-1$
			}
			
			// The dirty flag is reset after setting the descriptive fields, likely because those
			// setters mark the object modified; it is then overwritten from "modified" further
			// down.
			object.setOIDirty(false);
			
			object.setNameInternally(element.getAttribute("n")); //$NON-NLS-1$
			if (object.getNameInternally() == null) {
				object.setNameInternally(""); //$NON-NLS-1$
			}

			object.setCreationTimeInternally(element.getAttribute("nct")); // $NON-NLS-1$

			object.setModificationTimeInternally(element.getAttribute("nmdt"));//$NON-NLS-1$

			try {
				// A missing or non-numeric subtype, access value or state becomes 0 instead of
				// failing the load.
				object.setSubType(Integer.parseInt(element.getAttribute("stp")));
			} catch (NumberFormatException nfe) {
				object.setSubType(0);
			}

			try {
				object.setAccessGrantedInternall(Integer.parseInt(element
						.getAttribute("acg")));
			} catch (NumberFormatException nfe) {
				object.setAccessGrantedInternall(0); 
			}

			try {
				object.setStateInternally(Integer.parseInt(element
						.getAttribute("sta")));
			} catch (NumberFormatException nfe) {
				object.setStateInternally(0);
			}

			object.setWebStateDirty("1".equals(element.getAttribute("dirty")));
			object.setOIDirty("1".equals(element.getAttribute("modified")));
			object.setBodyDirty("1".equals(element.getAttribute("bodyDirty")));
			object.setIsNew("1".equals(element.getAttribute("new"))); // if new = 1, is a new object

			// get the owner child element
			NodeList kids = element.getChildNodes();
			for (int i = 0; i < kids.getLength(); i++) {
				Node kid = kids.item(i);
				// Only the first "ow" child is used for owner ID and name.
				if ("ow".equals(kid.getNodeName())) {
					object.setOwnerDIDInternally(((Element) kid).getAttribute("did"));
					object.setOwnerNameInternally(WebUtils.getChildText(kid));
					break;
				}
			}
			
			//get property sets
			psNodeList = element.getElementsByTagName("prs");			
			
			//use display name from attribute, if it exists
			String displayNameAtribute = element.getAttribute("disp_n");
			if (displayNameAtribute != null && displayNameAtribute.length() > 0){
				object.setDisplayName(displayNameAtribute);				
			}
			
			object.setPopulated(true);
		}
	}
	
    
    /**
     * For a manipulation instance, the XML contains the Object info for the
     * element with mf attribute = "1".
     * We try to find and return that object info node.
     * 
     * @param oiDoc the document holding the Object info; if no flagged node is found,
     * the rfd of the root element locates it
     * @return the object info node to update the object
     */
    Element getMainOI(Document oiDoc) {
        // The element flagged with mf="1" wins; otherwise the root "mi" element's rfd is matched
        // against the object infos' ids.
        NodeList ins = object.getDomSupport().getDescendents(oiDoc, "/mi/in/oi");
        for (int i = 0; i < ins.getLength(); i++) {
            Element oie = (Element)ins.item(i);
            if ("1".equals(oie.getAttribute("mf"))) {
                return oie;
            }
        }
        // if it doesn't work then idea is to use rfd
        org.w3c.dom.Node oieNode = oiDoc.getDocumentElement();
        if ("mi".equals(oieNode.getNodeName())) {
            // rfd
            String rfd = ((Element)oieNode).getAttribute("rfd");
            // getAttribute returns an empty string, not null, for a missing attribute, so an
            // absent rfd only matches an object info whose id is also empty.
            if (rfd != null) {
                // find the element with id == rfd
                for (int i = 0; i < ins.getLength(); i++) {
                    Element oie = (Element)ins.item(i);
                    if (rfd.equals(oie.getAttribute("id"))) {                        
                        return oie;
                    }
                }
            }
        }
        // Null means neither the flag nor the rfd identified the main object info.
        return null;
    }
}
