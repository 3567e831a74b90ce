/*
 * Holds one group-by element (ID, display and match text, type, current flag) with an optional
 * parent and child collection, and writes itself as an e element with value tags. TreeHandler
 * builds a nested element tree from SAX events. An optional esc block first collects lookup
 * entries and referenced documents per node key. Each es block then resolves or creates the
 * RWGroupBy for its node key and gives the current element a fresh child collection, and each e
 * inside it becomes a child of that element. All parse state lives in the handler and depends on
 * tags arriving in document order.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWGroupByElement;
import com.ralrerix.web.objects.rw.RWGroupByElements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**************************************
 * Implementation of the RWGroupByElement interface.
 * @see RWGroupByElement
 */
class RWGroupByElementImpl
    implements RWGroupByElement, KeyedObject
{
    /**
     * Set only by TreeHandler while it builds the tree.
     */
    private RWGroupByElementImpl parent;
    /**
     * Null until TreeHandler meets an es tag while this element is current.
     */
    private RWGroupByElementsImpl children;
    private String id;
    /**
     * Starts empty rather than null; id and matchName start null.
     */
    private String displayName = "";
    private String matchName;
    private int type;
    private boolean isCurrent;

    RWGroupByElementImpl()
    {
    }

    RWGroupByElementImpl(String id, String displayName, String matchName, int type, boolean isCurrent)
    {
        this.id = id;
        this.displayName = displayName;
        this.isCurrent = isCurrent;
        this.type = type;
        this.matchName = matchName;
    }

    RWGroupByElementImpl(String id, String displayName, int type, boolean isCurrent)
    {
        // Leaves the match name null.
        this(id, displayName, null, type, isCurrent);
    }

    public String getID()
    {
        return id;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getMatchName()
    {
        return matchName;
    }

    void setMatchName(String matchName)
    {
        this.matchName = matchName;
    }

    public boolean isCurrent()
    {
        return isCurrent;
    }

    public RWGroupByElement getParent()
    {
        return parent;
    }

    public RWGroupByElements getChildren()
    {
        return children;
    }

    // interface KeyedObject

    public Object _getObKey()
    {
        return id;
    }

    public int getType()
    {
        return type;
    }

    void setType(int type)
    {
        this.type = type;
    }

    void setCurrent(boolean isCurrent)
    {
        this.isCurrent = isCurrent;
    }

    // BUILD

    void handleTree(RWGroupBysImpl groupBys, SAXSupport saxs, WebObjectInfoImpl oim)
    {
        new TreeHandler(groupBys, saxs, oim, this);
    }

    /**
     * Sets the field named by the tag and ignores unknown tags; a non-numeric element_type throws
     * NumberFormatException.
     */
    void handleValue(String tag, String cdata)
    {
        if ("element_id".equals(tag)) {
            id = cdata;
        } else if ("display_text".equals(tag)) {
            displayName = cdata;
        } else if ("mtch_text".equals(tag)) {
            matchName = cdata;
        } else if ("element_type".equals(tag)) {
            type = Integer.parseInt(cdata);
        }
    }

    // === State Body ===

    void buildStateBody(WebXMLBuilder xml, int mode)
    {
        // Writes the current flag as the cet attribute, then the four value tags, then any
        // children as a nested es block, mirroring what TreeHandler reads.
        xml.addChild("e"); // Element
        xml.addBoolAttribute("cet", isCurrent);

        xml.addValueTag("element_id", id);
        xml.addValueTag("display_text", displayName);
        xml.addValueTag("mtch_text", matchName);
        xml.addValueTag("element_type", type);
        if (children != null) {
            children.buildStateBody(xml, mode);
        }
        xml.closeElement();
    }

    /**
     * One entry of the esc lookup block, later referenced by position from e tags.
     */
    private static class LookUpElement {
        String id;
        String dispName;
        int type;
    }
    
    // === Tree Handler ===

    private static class TreeHandler
        extends WebAbstractHandler
    {
        RWGroupBysImpl groupBys;
        RWGroupByElementImpl curElt;
        RWGroupBy groupBy;
        /**
         * Copied from the definition at construction. It decides whether es only resolves an
         * existing group-by or may create a missing one.
         */
        boolean isDefinitionPopulated = false;
        /**
         * Lookup entries per node key in document order, created when esc starts.
         */
        private Map<String, List<LookUpElement>> lookUpElementMap;
        /**
         * Referenced document info per node key, filled from rfd attributes inside each rwn.
         */
        private Map<String, WebObjectInfo> nodeKeyUnitMap;
        List<LookUpElement> lookupElements;
        private boolean inLookupCollection = false;
        private LookUpElement currentLookUpElement;
        private String currentLookupNodeKey = null;
        /**
         * Set once esc is seen and never cleared, so es end tags restore the previous group-by
         * only in documents that have a lookup block.
         */
        private boolean hasLookups = false;

        public TreeHandler(RWGroupBysImpl groupBys, SAXSupport saxs,
            WebObjectInfoImpl oim, RWGroupByElementImpl current)
        {
            super(saxs, oim);
            this.groupBys = groupBys;
            curElt = current;
            isDefinitionPopulated = groupBys.getDefImpl().isPopulated;
        }

        protected void doStartElement(String uri, String local, String raw,
            AttributesXt xatts)
            throws SAXException
        {
            // Entering the lookup block resets both maps; the rwn, at, con and f branches below
            // rely on them existing.
            if ("esc".equals(local)) {
                lookUpElementMap = new HashMap<String, List<LookUpElement>>();
                nodeKeyUnitMap = new HashMap<String, WebObjectInfo>();
                inLookupCollection = true;
                hasLookups = true;
            } else if ("rwn".equals(local)) {
                String nodeKey = xatts.getValue("key");
                currentLookupNodeKey = nodeKey;
                // Repeated rwn tags with the same key append to the same list, so positions keep
                // counting across them.
                if (lookUpElementMap.containsKey(nodeKey)) {
                	lookupElements = lookUpElementMap.get(nodeKey);
                } else {
                	lookupElements = new ArrayList<LookUpElement>();
                	lookUpElementMap.put(nodeKey, lookupElements);
                }
            }
            else if ("at".equals(local) ||
            		"con".equals(local) ||
            		"f" .equals(local)) {
            	//Check if we have a ref document and store in the nodekey unit map
            	String rfdId = null;
            	// Only tags with a non-empty rfd attribute record a dependent, filed under the key
            	// of the enclosing rwn.
            	rfdId = xatts.getValue("rfd");
            	if (StringUtils.isNotEmpty(rfdId)) {
            		WebObjectInfoImpl oiImpl = _oiMap.getDependent(rfdId);
                    nodeKeyUnitMap.put(currentLookupNodeKey, oiImpl);	
            	}
            }
            else if ("es".equals(local)) {
                RWGroupByUnitImpl unitImpl = null;
                // With a populated definition, an unknown nk marks the collection as having
                // invalid units and leaves groupBy null, so the e tags inside are skipped.
                if (isDefinitionPopulated) {
                    groupBy = groupBys.getByKey(xatts.getValue("nk"));
                    if (groupBy == null) {
                        groupBys.hasInvalidUnits = true;
                        return;
                    }
                    unitImpl = (RWGroupByUnitImpl)groupBy.getUnit();
                } else {
                    /*
                     *  When we point to a non existing optional selector
                     *  We should create a new RWGroupBy in the group by collection
                     *  by using the look up info from the definition
                     */
                    String nodeKey = xatts.getValue("nk");
                    // Otherwise a missing group-by is added, built from the referenced document
                    // recorded for that node key if there is one, else from a new empty filter
                    // from the object source.
                    groupBy = groupBys.getByKeyFromList(nodeKey);
                    if (groupBy == null) {
                        WebFilter filter = null;
                        if (nodeKeyUnitMap != null && nodeKeyUnitMap.containsKey(nodeKey)) {
                            WebObjectInfo oi = nodeKeyUnitMap.get(nodeKey);
                            groupBy = groupBys.addImpl(oi, nodeKey, "");
                        } else if (filter == null) {
                            //creating an empty filter for adding to filer-less optional selector
                            filter = groupBys.getDefImpl()
                                                            .getFactory()
                                                            .getObjectSource()
                                                            .getNewFilter();
                            groupBy = groupBys.addImpl(filter, nodeKey, "");
                        }
                    }
                    unitImpl = (RWGroupByUnitImpl)groupBy.getUnit();
                }
                // Each es gives the current element a new, empty child collection bound to the
                // unit; only a current element's children become the unit's elements.
                curElt.children = new RWGroupByElementsImpl(unitImpl); // reset to empty
                if (curElt.isCurrent) {
                    unitImpl.setElements(curElt.children);
                }
            } else if ("e".equals(local)) {
                // reset curElt
            	if (inLookupCollection) {
            		/*
            		 * Looks like we are inside a look up element collection read only these elements as the list
            		 * of possible elements.
            		 */
            		currentLookUpElement = new LookUpElement();
            		// Inside esc, e tags only fill the lookup list of the enclosing rwn and create
            		// no element.
            		lookupElements.add(currentLookUpElement);
            		currentLookUpElement.id = xatts.getStrValue("ei");
            		currentLookUpElement.type = xatts.getIntValue("tp");
            		currentLookUpElement.dispName = xatts.getStrValue("disp_n");
            	} else if (groupBy != null) {
            		// A positive ix counts from one in the lookup list stored under the group-by's
            		// key, so ix 3 takes the entry at list index 2. Without ix, the ID, name and
            		// type come from attributes when ei is non-empty; otherwise later value tags
            		// fill them.
            		int valueIndex = xatts.getIntValue("ix", -1);
					RWGroupByElementImpl newElt = new RWGroupByElementImpl();
					newElt.setCurrent(xatts.getBoolValue("cet", false));
			        if (valueIndex > -1) {
			        	LookUpElement element = lookUpElementMap.get(groupBy.getKey()).get(valueIndex - 1);
			        	newElt.id = element.id;
			        	newElt.displayName = element.dispName;
			        	newElt.type = element.type;
			        } else if (StringUtils.isNotEmpty(xatts.getStrValue("ei", ""))) {
			        	//If the index is not set we have the information set in the attributes
			        	newElt.id = xatts.getStrValue("ei");
			        	newElt.displayName = xatts.getStrValue("disp_n");
			        	newElt.type = xatts.getIntValue("tp");
			        }
			        // The new element becomes curElt so that value tags and nested es tags apply
			        // to it; its end tag returns to the parent.
			        newElt.parent = curElt;
					curElt = newElt;
            	}
            }
        }

        protected void doEndElement(String uri, String local, String raw)
            throws SAXException
        {
            if ("esc".equals(local)) {
                inLookupCollection = false;
            } else if ("rwn".equals(local)) {
                currentLookupNodeKey = null;
            } else if ("es".equals(local)) {
                if (hasLookups && groupBy != null) {
                    // Restores the group-by active before this es, so e tags that follow a nested
                    // block resolve against the outer group-by again.
                    groupBy = groupBy.getPrevious(); //setting groupby back to what was set in doStartElement
                }
            } else if (curElt != null) {
                // Value tags apply to whichever element is current when they close.
                if ("element_id".equals(local)) {
                    curElt.id = getText();
                } else if ("display_text".equals(local)) {
                    curElt.displayName = getText();
                } else if ("mtch_text".equals(local)) {
                    curElt.matchName = getText();
                } else if ("element_type".equals(local)) {
                    curElt.type = Integer.parseInt(getText());
                } else if ("e".equals(local)) {
                    // An element whose parent has a child collection is added there, where
                    // duplicate IDs are dropped, and the parent becomes current again. The root
                    // element passed to the handler has no parent, so its closing e goes to
                    // handleValue instead.
                    if (curElt.parent != null && curElt.parent.children != null) { //e defines an actual element
                        curElt.parent.children.add(curElt);
                        curElt = curElt.parent;
                    } else { //e defines the parent element of this RWGroupByElement
                        curElt.handleValue(local, getText());
                    }
                }
            }
        }
    }
}// end class RWGroupByElementImpl
