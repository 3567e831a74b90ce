/*
 * Holds an ordered list of property sets for one object and indexes the same sets by ID and by
 * name. Sets arrive from a DOM node list at construction, from a SAX stream through
 * handlePropertySets and PropSetHandler or through handlePrs, or through add and copy. The DOM and
 * SAX paths first look a set up by ID and only otherwise create one through the
 * WebPropertyObjectFactory, so a repeated did updates the same object. The list keeps insertion
 * order for get, elements and XML output. A group-level dirty flag, which setDirty passes up to
 * the parent WebObjectInfoImpl, lets buildXMLBody skip unchanged groups.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebPropertyGroupImpl implements WebPropertyGroup {

    /**
     * Insertion-ordered sets; idObjectMap and nameObjectMap index the same objects and are updated
     * together by addPropertySet, removeInternal and copy.
     */
    private ArrayList propertySets;
    private HashMap idObjectMap;
    private HashMap nameObjectMap;

    NodeList propertySetNodeList;

    WebObjectsFactory factory;

    private boolean isInvalid;
    WebObjectInfo parentObjInfo;
    private boolean isDirty;

    private WebPropertyObjectFactory propFactory;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebPropertyGroupImpl";

    /**
     * One PropSetHandler is kept per group: the first call only constructs it with the parser, and
     * later calls push the existing handler onto the parser so that it reads the next block.
     */
    void handlePropertySets(SAXSupport parser) {
    	if (propSetHandler == null) {
    		propSetHandler = new PropSetHandler(parser);
    	} else {
    		parser.pushContentHandler(propSetHandler);
    	}
    	
    }
    
    private PropSetHandler propSetHandler;
    
	/**
	 * Reads prs elements at depth 1 of its own content and the pr elements that follow them.
	 */
	protected class PropSetHandler extends AbstractHandler {
		
		WebPropertySetImpl currentPropSet;

		public PropSetHandler(SAXSupport parser) {
			super(parser);
		}

        protected void doStartElement(String uri,
                                      String localName,
                                      String qName,
                                      AttributesXt atts) throws SAXException {
        	
            if (depth == 1 && "prs".equals(localName)) {
            	String strDID = atts.getValue("did");
                // Looking the set up by did first means a set delivered again is updated in place
                // rather than duplicated.
                currentPropSet = getByID(strDID);
                if (currentPropSet == null) {
                	currentPropSet = 
                        createPropertySet(strDID);
                }
                currentPropSet.handleAttributes(atts);
            } else if ("pr".equals(localName) && currentPropSet != null) {
                currentPropSet.addProperty(atts);
            }
            
		}
		
		protected void doEndElement(String uri, String localName, String qName)	throws SAXException {
            // The set is marked populated and indexed only when its prs closes, after its
            // attributes and properties have been read.
            if (depth == 1 && "prs".equals(localName) && currentPropSet != null){
            	currentPropSet.setPopulated(true);
            	// A reused set stays once in the list while the maps are just overwritten.
            	addPropertySet(currentPropSet);
            }
		}
	}
    
	
	
    /**
     * Finds or creates the set for the did and hands the rest of the element to it; unlike
     * PropSetHandler, this path does not call addPropertySet.
     */
    void handlePrs(SAXSupport parser, Attributes attrs) throws SAXSupportException {
        WebPropertySetImpl currentPropSet = null;
        String strDID = attrs.getValue("did");
        currentPropSet = getByID(strDID);
        if (currentPropSet == null) {
        	currentPropSet = createPropertySet(strDID);
        }
        currentPropSet.handlePrs(parser, attrs);

    }

    void buildXMLBody(WebXMLBuilder objNode) {
        buildXMLBody(objNode, false, false, false);
    }
    
    /**
     * Writes each set's XML in list order. Nothing is written when the list is missing, or when
     * onlyDirty is requested and the group itself is not dirty, so in that mode a dirty set inside
     * a clean group is skipped.
     */
    void buildXMLBody(WebXMLBuilder objNode, boolean onlyDirty, boolean resetDirty, boolean shouldResetIsGenerated) {
        if (propertySets == null) {
            return;
        }

        if (onlyDirty && !isDirty) {
            return;
        }

        int i;
        
        for (i = 0; i < propertySets.size(); i++) {
            WebPropertySetImpl prsimpl = (WebPropertySetImpl) propertySets.get(i);
            prsimpl.buildXMLBody(objNode, onlyDirty, resetDirty);
        }
        
        // Only the group flag is cleared here, by direct assignment, so the parent is not notified
        // as it would be through setDirty; the sets clear their own flags through resetDirty.
        if (resetDirty) {
        	isDirty = false;
        }
    }

    WebPropertyGroupImpl(WebObjectsFactory factory, WebPropertyObjectFactory propFactory, NodeList propertySetNodeList, WebObjectInfo parentObjInfo) {
        // reset runs first so that the collections exist before loadPropertySets adds to them; it
        // also nulls the node list and parent, which the following lines then set.
        reset();

        this.factory = factory;

        this.propertySetNodeList = propertySetNodeList;
        this.parentObjInfo = parentObjInfo;
        
        // A null argument falls back to the shared WebPropertyObjectFactory instance.
        if (propFactory == null) {
        	propFactory = WebPropertyObjectFactory.getInstance();
        }
        
        this.propFactory = propFactory;
        
        if (propertySetNodeList != null) {
            loadPropertySets(propertySetNodeList);
        }
    }

    WebPropertyGroupImpl(WebObjectsFactory factory, NodeList propertySetNodeList, WebObjectInfo parentObjInfo) {
    	this(factory, null, propertySetNodeList, parentObjInfo);
    }
    
    WebPropertyGroupImpl(WebObjectsFactory factory, WebObjectInfo parentObjInfo) {
    	this(factory, null, parentObjInfo);
    }
    
    private void loadPropertySets(NodeList propertySetNodeList) {
        if (propertySetNodeList == null) {
            return;
        }
        for (int i = 0; i < propertySetNodeList.getLength(); i++) {
            Node propset = propertySetNodeList.item(i);
            // Only prs nodes are read; text nodes and other elements in the list are skipped.
            if (propset.getNodeName().equals("prs")) {
                String did = ((Element) propset).getAttribute("did");
                WebPropertySetImpl propertySet = getByID(did);
                if (propertySet == null) {
                	propertySet = createPropertySet(did);
                }
                propertySet.populatePRS(propset);
                addPropertySet(propertySet);
            }
        }
    }

    WebPropertySetImpl createPropertySet(WebPropertySetImpl prsimpl) {
    	return (WebPropertySetImpl) createPropertySet(prsimpl, this);
    }
    
    WebPropertySetImpl createPropertySet(String id) {
    	return (WebPropertySetImpl) createPropertySet(id, this);
    }
    
    /**
     * Reparents the set to this group, appends it only if it is not already listed, and indexes it
     * under its current ID and name; an entry left under an earlier name stays in nameObjectMap.
     */
    void addPropertySet(WebPropertySet propset) {
    	((WebPropertySetImpl) propset).parentPropGroup = this;
    	if (!propertySets.contains(propset)) propertySets.add(propset);
    	idObjectMap.put(propset.getID(), propset);
    	nameObjectMap.put(propset.getName(), propset);
    }

    /**
     * These helpers touch a single index only, leaving the list and the other map unchanged.
     */
    void addToIdMap(WebPropertySet propset) {
    	idObjectMap.put(propset.getID(), propset);
    }
    
    void addToNameMap(WebPropertySet propset) {
    	nameObjectMap.put(propset.getName(), propset);
    }
    
    void removeFromIdMap(WebPropertySet propset) {
    	idObjectMap.remove(propset.getID());
    }
    
    /**
     * Overridable hooks; both overloads go through the property object factory, passing this
     * group's WebObjectsFactory and the given parent.
     */
    protected WebPropertySet createPropertySet(WebPropertySetImpl prsimpl, WebPropertyGroup parent) {
    	return this.propFactory.getPropertyset(factory, prsimpl, parent);
    }
    
    protected WebPropertySet createPropertySet(String id, WebPropertyGroup parent) {
    	return this.propFactory.getPropertyset(factory, id, parent);
    }
    
    private void reset() {
        propertySets = new ArrayList();
        idObjectMap = new HashMap();
        nameObjectMap = new HashMap();
        propertySetNodeList = null;
        parentObjInfo = null;
        isInvalid = false;
        isDirty = false;
    }

    /**
     * Marks this group and every set it currently holds as invalid.
     */
    void invalidate() {
        isInvalid = true;
        for (int i = 0; i < propertySets.size(); i++) {
        	((WebPropertySetImpl) propertySets.get(i))
        		.invalidate();
        }
    }

    /**
     * An index outside 0 to size()-1 throws IndexOutOfBoundsException from the list, and the
     * finally block still logs the exit, with a null result.
     */
    public WebPropertySet get(int i) throws IndexOutOfBoundsException{
    	Object result = null;
    	try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME,
						"get",
						new Object[] {String.valueOf(i)});
			}
			result = propertySets.get(i);
			return (WebPropertySet) result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME,
						"get",
						result);
			}
		}
    }

    WebPropertySetImpl getImpl(int i) throws IndexOutOfBoundsException{
    	return (WebPropertySetImpl) propertySets.get(i);
    }
    
    public boolean isEmpty() {
    	boolean result= propertySets.isEmpty();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, 
					CLASSNAME, 
					"isEmpty", 
					"Property value",
					String.valueOf(result));
		}
		return result;
    }

    public int size() {
    	int result= propertySets.size();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, 
					CLASSNAME, 
					"size", 
					"Property value",
					String.valueOf(result));
		}
		return result;
    }

    public Enumeration elements() {
        return Collections.enumeration(propertySets);
    }

    /**
     * Returns early when the flag is unchanged, so the parent is told only on a real transition;
     * for example, calling setDirty(true) twice calls setBodyDirty once.
     */
    void setDirty(boolean isDirty) {

        if (this.isDirty == isDirty) {
            return;
        }

        if (parentObjInfo != null) {
            ((WebObjectInfoImpl) parentObjInfo).setBodyDirty(isDirty);
        }

        this.isDirty = isDirty;
    }

    /**
     * Appends the content of each set to the given oi element, in list order.
     */
    void fillOI(Document doc, Element oi) {

        for (int i = 0; i < propertySets.size(); i++) {
        	WebPropertySetImpl prsimpl = (WebPropertySetImpl) propertySets.get(i);
            prsimpl.fillOI(doc, oi);
        }

    }

    
    WebPropertySetImpl getItemByNameInternal(String Name) throws IllegalArgumentException {
        return (WebPropertySetImpl) nameObjectMap.get(Name);
    }
    
    /**
     * Strict lookup: a missing name is logged and thrown as IllegalArgumentException, whereas
     * findItemByName returns null instead.
     */
    public WebPropertySet getItemByName(String Name) throws IllegalArgumentException {
		WebPropertySetImpl item = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME,
					"getItemByName",
					new Object[] { Name });
		}
		try {
			item = getItemByNameInternal(Name);
			if (item == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"Property set " + Name + " is not found.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getItemByName",
						"EXCEPTION", ex);
				throw ex;

			}
			return item;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getItemByName", item);
			}
		}

	}

    public WebPropertySet findItemByName(String Name) throws IllegalArgumentException {
		WebPropertySetImpl item = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME,
					"findItemByName",
					new Object[] { Name });
		}
		try {
			item = getItemByNameInternal(Name);
			return item;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "findItemByName", item);
			}
		}
	}

    WebPropertySetImpl getByName(String Name) {
    	return (WebPropertySetImpl) nameObjectMap.get(Name);
	}
    
	public WebPropertySet getItemByID(String ID) throws IllegalArgumentException {
		WebPropertySet item = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME,
						"getItemByID",
						new Object[] { ID });
			}
			item = (WebPropertySet) idObjectMap.get(ID);
			if (item == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"Property with id of " + ID + " is not found.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getItemByID",
						"EXCEPTION", ex);
				throw ex;
			}
			return item;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getItemByID", item);
			}
		}

	}

    /**
     * Returns null for an unknown ID instead of throwing, unlike getItemByID.
     */
    public WebPropertySet findItemByID(String ID) throws IllegalArgumentException {
		WebPropertySet item = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME,
						"findItemByID",
						new Object[] { ID });
			}
			item = (WebPropertySet) idObjectMap.get(ID);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "findItemByID", item);
			}
		}
		return item;
	}

    WebPropertySetImpl getByID(String ID){
    	return (WebPropertySetImpl) idObjectMap.get(ID);
    }
    
    public WebProperty getPropertyByKey(String Key)
            throws IllegalArgumentException {

    	return WebPropertyStringKey.getProperty(this, Key);
    }

    public boolean hasItemByName(String Name) {
    	return nameObjectMap.containsKey(Name);
   }

    boolean hasItemByID(String ID) {
    	// Guards against a null map as well, and treats a key mapped to null the same as an absent
    	// one.
    	return idObjectMap != null && idObjectMap.get(ID) != null;
    }
    
    /**
     * The constructor reloads sets from the stored node list, but copy then replaces the list and
     * both maps with copies of this group's sets; the clone shares this group's node list and
     * parent object.
     */
    protected Object clone() {
        WebPropertyGroupImpl impl = new WebPropertyGroupImpl(factory, propFactory, propertySetNodeList, parentObjInfo);
        impl.copy(this);
        return impl;
    }

    /**
     * Deep-copies each set through createPropertySet and WebPropertySetImpl.copy and reparents
     * every copy to this group; parentObjInfo and propertySetNodeList are left as the constructor
     * set them.
     */
    protected void copy(WebPropertyGroupImpl source) {
    	
        this.isInvalid = source.isInvalid;
        this.factory = source.factory;
        this.isDirty = source.isDirty;
        this.propFactory = source.propFactory;

        this.propertySets = new ArrayList();
        this.idObjectMap = new HashMap();
        this.nameObjectMap = new HashMap();
        for (int i = 0; i < source.propertySets.size(); i++) {
        	WebPropertySetImpl srcChild = ((WebPropertySetImpl) source.propertySets.get(i));
        	WebPropertySetImpl child = createPropertySet(srcChild);
            child.copy(srcChild);
            child.parentPropGroup = this;
            
            this.propertySets.add(child);
        	this.idObjectMap.put(child.getID(), child);
        	this.nameObjectMap.put(child.getName(), child);
        }
    }


    boolean isDirty() {
        return isDirty;
    }
    
    /**
     * Marks the group dirty by direct assignment, so unlike setDirty it does not notify the parent
     * object info.
     */
    void add(WebPropertySet propset) {
        addPropertySet(propset);
        isDirty = true;
    }

    /**
     * The dirty flag is set when the set is found by name, and kept as it was otherwise.
     */
    void remove(WebPropertySet propset) {
        isDirty |= removeInternal(propset);
    }

    /**
     * Matches by name, not identity: whatever set is stored under propset's name is removed from
     * the list and both maps. For example, removing a new set named X drops the existing set named
     * X.
     */
    boolean removeInternal(WebPropertySet propset) {
    	WebPropertySet existingSet = (WebPropertySet) nameObjectMap.get(propset.getName());
        if (existingSet != null) {
            propertySets.remove(existingSet);
            idObjectMap.remove(existingSet.getID());
            nameObjectMap.remove(existingSet.getName());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the flag to every property, then to its set, and finally to the group; the closing
     * setDirty call also notifies the parent if the group flag changes.
     */
    void setDirtyAll(boolean isDirty) {
        int psCount = size();
        for (int i = 0; i < psCount; i++) {
            WebPropertySetImpl ps = getImpl(i);
            int pCount = ps.size();
            for (int j = 0; j < pCount; j++) {
                WebPropertyObj pd = ps.getImpl(j);
                pd.setDirty(isDirty);
            }
            ps.setDirty(isDirty);
        }
        setDirty(isDirty);
    }

    /**
     * Marks dirty only the properties not using their default; no set or group flag is changed and
     * no flag is cleared.
     */
    void setDirtyAllNonDefault() {
        int psCount = size();
        for (int i = 0; i < psCount; i++) {
            WebPropertySetImpl ps = getImpl(i);
            int pCount = ps.size();
            for (int j = 0; j < pCount; j++) {
                WebPropertyObj pd = ps.getImpl(j);
                if (!pd.getUseDefault()) {
                    pd.setDirty(true);
                }
            }
        }
    }
    
    /**
     * Switches every property to its default without touching any dirty flag.
     */
    void setUseDefaultAll() {
        int psCount = size();
        for (int i = 0; i < psCount; i++) {
            WebPropertySetImpl ps = getImpl(i);
            int pCount = ps.size();
            for (int j = 0; j < pCount; j++) {
                WebPropertyObj pd = ps.getImpl(j);
                pd.setUseDefault(true);
            }
        }
    }
}
