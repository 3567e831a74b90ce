/*
 * Wraps a WebAttributeImpl as one attribute of a dimension. It keeps the dimension-level state
 * itself: entry-point flag, lock settings, parent and child relationship lists, candidate filters
 * and data sources. Display-unit calls such as ID, details, highlighting, selection, display name
 * and child units are passed to the wrapped attribute, so setAttribute must run before them.
 * Display XML has a DOM path and a WebXMLBuilder path. Each emits an "ad" element holding the
 * attribute's fragment, plus an "ar" block listing children ("rc") and parents ("rp") when the
 * owning dimension's style is 3 and the attribute has details. Equality and hashing use the
 * attribute ID.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The WebDimensionAttribute object represents a template attribute instance.
 */
class WebDimensionAttributeImpl extends WebDisplayUnitImpl implements WebDimensionAttribute
{
    /**
     * Target of most delegating methods; stays null until setAttribute, so calls made before that
     * throw NullPointerException.
     */
    private WebAttributeImpl attribute;
    private boolean entryPointFlag;
    /**
     * Related dimension attributes; the relationship XML writers cast every element to
     * WebDimensionAttributeImpl, so only that type may be stored here and in children.
     */
    private SimpleListImpl parents = new SimpleListImpl();
    /**
     * Filled by addChild together with childrenAttributes; written as the "rc" block of the
     * display XML.
     */
    private SimpleListImpl children = new SimpleListImpl();
    /**
     * Display-unit view of the same children, returned by getDrillableUnits; its inner class takes
     * the factory from this object.
     */
    private WebDisplayUnits childrenAttributes = new DimAttDisplayUnits();
    /**
     * Candidate filters added through addFilter; setFilter accepts only objects held here.
     */
    private SimpleListImpl filters = new SimpleListImpl();
    /**
     * Owning dimension; null when built with the factory constructor, in which case getFactory
     * uses the factory field and the DOM fragment omits the relationship block.
     */
    private WebDimensionImpl parent;
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebDimensionAttributeImpl";
    /**
     * Lock fields keep these defaults (type 1, limit 0, empty reason) until the package setters
     * change them.
     */
    private int lockType = 1;
    private int lockLimit = 0;
    private String lockReason = "";
    /**
     * Held so that data sources given before the attribute exists are applied when setAttribute
     * runs.
     */
    private String dsXML;
    private WebObjectsFactory factory;

    /**
     * Reached only through this() from the other constructors, which leave every field at its
     * initializer value.
     */
    @SuppressWarnings("unused")
    private WebDimensionAttributeImpl() {
    };

    /**
     * The factory field stays null here; getFactory reads it from the parent dimension instead.
     */
    WebDimensionAttributeImpl(WebDimensionImpl parent) {
        this();
        this.parent = parent;
    }

    /**
     * Used when no dimension owns this attribute: parent stays null and this factory is used
     * directly.
     */
    WebDimensionAttributeImpl(WebObjectsFactory factory) {

        this();
        this.factory = factory;

    }

    /**
     * @see com.ralrerix.web.objects.WebDimensionAttribute#getLockType()
     */
    public int getLockType()
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,"getLockType", "Property value", String.valueOf(this.lockType));
        return this.lockType;
    }

    /**
     * @see com.ralrerix.web.objects.WebDimensionAttribute#getLockLimit()
     */
    public int getLockLimit()
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,"getLockLimit", "Property value", String.valueOf(this.lockLimit));
        return this.lockLimit;
    }

    /**
     * @see com.ralrerix.web.objects.WebDimensionAttribute#getLockReason()
     */
    public String getLockReason()
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,"getLockReason", "Property value", this.lockReason);
        return this.lockReason;
    }

    /**
     * @see com.ralrerix.web.objects.WebDimensionAttribute#getDimension()
     */
    public WebDimension getDimension()
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,"getDimension", "Property value", parent);
        return this.parent;
    }

    /**
     * @see com.ralrerix.web.objects.WebDimensionAttribute#getAttribute()
     */
    public WebAttribute getAttribute()
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getAttribute", "Property value", this.attribute);
        return this.attribute;
    }

    /**
     * @see com.ralrerix.web.objects.WebDimensionAttribute#isEntryPoint()
     */
    public boolean isEntryPoint()
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,"isEntryPoint", "Property value",
                            String.valueOf(this.entryPointFlag));
        return this.entryPointFlag;
    }

    /**
     * @see com.ralrerix.web.objects.WebDimensionAttribute#getParents()
     */
    public SimpleList getParents()
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,"getParents", "Property value", this.parents);
        return this.parents;
    }

    /**
     * @see com.ralrerix.web.objects.WebDimensionAttribute#getChildren()
     */
    public SimpleList getChildren()
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,"getChildren", "Property value", this.children);
        return this.children;
    }

    /**
     * @see com.ralrerix.web.objects.WebDimensionAttribute#getFilters()
     */
    public SimpleList getFilters()
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,"getFilters", "Property value", this.filters);
        return this.filters;
    }

    /**
     * Builds a new WebDisplayUnitsImpl on each call and copies the filters into it in list order,
     * casting each one to WebFilter.
     */
    public WebDisplayUnits getDiplayUnitFilters()
    {
        WebDisplayUnits out = new WebDisplayUnitsImpl(this.getFactory());
        if (this.filters != null)
        {
            for(int i=0; i<this.filters.size(); i++)
            {
                out.add((WebFilter)this.filters.item(i));
            }
        }
        return out;
    }



    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDimensionAttribute#getFilter()
     */
    public WebFilter getFilter()
    {
        // The result comes from the attribute's element source, not from the filters list, so it
        // reflects whatever setFilter or addFilter last pushed there.
        WebFilterCustomGroupImpl filter=null;
        if(Log.logger.isLoggable(Level.FINE))
          Log.logger.logp(Level.FINE, CLASSNAME, "getFilter",
                          "ENTRY");
        try
        {
            filter = ( (WebElementSourceImpl) this.getAttribute().getElementSource()).getFilterImpl();
            return filter;
        }
        finally {
            // Runs even if the cast or lookup throws; in that case the logged value is still null.
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getFilter","Property value", filter);
        }
    }



    public void setFilter(WebFilter filter) throws WebObjectsException
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setFilter",
                            "ENTRY");
        try
        {
            // A null filter clears the element source's filter without checking the list.
            if (filter == null)
            {
                ((WebElementSourceImpl) this.getAttribute().getElementSource()).setFilter(null);
                return;
            }


            // Membership is tested by reference (==), not equals, so an equal but separate filter
            // object is rejected.
            for (int i = 0; i < this.filters.size(); i ++)
            {
                if (filter == this.filters.item(i))
                {
                    ( (WebElementSourceImpl) this.getAttribute().getElementSource()).
                        setFilter( (WebFilterCustomGroupImpl) filter);
                    return;
                }
            }
            // The filter is not in the list: the exception is logged at SEVERE and rethrown, and
            // the finally block still logs RETURN.
            WebObjectsException ex = new WebObjectsException("Can not set the filter that does not belong to this attribute collection.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "setFilter",
                            "EXCEPTION", ex);
            throw ex;
        }
        finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "setFilter","RETURN");
        }
    }

    /**
     * Adds a filter; the first one added becomes the element source's active filter.
     */
    void addFilter(WebFilterCustomGroupImpl f)
    {
        // Only the first filter added becomes active. For example, adding f1 then f2 sets the
        // element source filter to f1, and f2 is only appended to the list. The attribute must
        // already be set.
        if (this.filters.size() == 0)
        {
            ( (WebElementSourceImpl) this.getAttribute().getElementSource()).setFilter(f);
        }
        this.filters.add(f);

    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnit#getDisplayUnitType()
     */
    public int getDisplayUnitType()
    {
        // Returns a fixed constant, whatever state this object is in.
        int out = 1048577;

        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,
                            "getDisplayUnitType", "Property value", String.valueOf(out));
        return out;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnit#getID()
     */
    public String getID()
    {
        WebAttributeFormImpl attrImpl = null;
        // The ID is the wrapped attribute's ID; equals and hashCode depend on it.
        String out = this.attribute.getID();

        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,
                            "getID", "Property value", out);
        return out;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnit#hasDetails()
     */
    public boolean hasDetails()
    {
        boolean out = this.attribute.hasDetails();

        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,
                            "hasDetails","Property value", String.valueOf(out));
        return out;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnit#addDetails(boolean)
     */
    public void addDetails(boolean on) throws WebObjectsException
    {
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "addDetails",
                                    new Object[] { String.valueOf(on)});
            // A WebObjectsException from the attribute is logged through throwing and rethrown
            // unchanged; exiting is logged in either case.
            this.attribute.addDetails(on);
        }
        catch (WebObjectsException e)
        {
            Log.logger.throwing(CLASSNAME, "addDetails", e);
            throw e;
        }
        finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "addDetails");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnit#isHighlighted()
     */
    public boolean isHighlighted()
    {
        boolean out = this.attribute.isHighlighted();

        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,
                            "isHighlighted", "Property value", String.valueOf(out));
        return out;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnit#highlightUnit()
     */
    public void highlightUnit()
    {
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "highlightUnit");
            // Passes the call to the attribute; the finally block logs exiting even if it throws.
            this.attribute.highlightUnit();
        }
        finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "highlightUnit");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnit#highlightUnit(boolean)
     */
    public void highlightUnit(boolean on) throws WebObjectsException
    {
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "highlightUnit",
                                    new Object[] { String.valueOf(on)});
            this.attribute.highlightUnit(on);
        }
        catch (WebObjectsException e)
        {
            Log.logger.throwing(CLASSNAME, "highlightUnit", e);
            throw e;
        }
        finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "highlightUnit");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnit#isSelected()
     */
    public boolean isSelected()
    {
        boolean out = this.attribute.isSelected();

        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,
                            "isSelected", "Property value", String.valueOf(out));
        return out;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnit#setSelected(boolean)
     */
    public void setSelected(boolean on)
    {
        // Logs the new value up front, then logs exiting in finally after passing the call to the
        // attribute.
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,
                            "setSelected", "Property value", new Object[] { String.valueOf(on) });
        try
        {
            this.attribute.setSelected(on);
        }
        finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "setSelected");
        }
    }

    /**
     * Creates a fresh document whose root "mi" holds the single "ad" element built by the DOM
     * overload, then serializes the whole document.
     */
    public String getDisplayXML() throws WebObjectsException
    {
        String out = null;
        try {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "getDisplayXML");

            DOMSupport xmlsup = DOMSupport.newInstance();
            Document doc = xmlsup.newDocument();
            Element root_node = doc.createElement("mi");
            doc.appendChild(root_node);
            generateDisplayXMLFragment(root_node);
            out = xmlsup.serialize(doc);

            return out;
        }
        finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "getDisplayXML", out);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnit#getDisplayName()
     */
    public String getDisplayName()
    {
        String out = this.attribute.getDisplayName();

        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,
                               "getDisplayName", "Property value", out);
        return out;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnit#setDisplayName(java.lang.String)
     */
    public void setDisplayName(String name)
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME,
                            "setDisplayName", "Property value", new Object[] { name });
        this.attribute.setDisplayName(name);
    }

    /**
     * These are the attribute's own child units, not the children relationship list kept here.
     */
    public WebDisplayUnits getChildUnits() throws WebObjectsException
    {
        WebDisplayUnits out = null;
        try {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "getChildUnits");
            out = this.attribute.getChildUnits();

            return out;
        }
        catch (WebObjectsException e)
        {
            Log.logger.throwing(CLASSNAME, "getChildUnits", e);
            throw e;
        }
        finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "getChildUnits", out);
        }
    }

    /**
     * The default display settings go to the attribute unchanged.
     */
    @Override
    void highlightDefault(WebDefaultDisplaySettings ds) throws WebObjectsException
    {
        this.attribute.highlightDefault(ds);
    }

    /**
     * The closeElement here pairs with the addChild("ad") in generateDisplayXMLNode, so the body
     * is written inside the "ad" element.
     */
    void generateDisplayXMLFragment(WebXMLBuilder sb) throws WebObjectsException
    {
        this.generateDisplayXMLNode(sb);
        this.generateDisplayXMLBody(sb);
        sb.closeElement();
    }

    void generateDisplayXMLNode(WebXMLBuilder sb) throws WebObjectsException
    {
        sb.addChild("ad");
    }

    /**
     * Writes the attribute fragment, then the "ar" block under the same condition as the DOM
     * overload, with children ("rc") before parents ("rp").
     */
    void generateDisplayXMLBody(WebXMLBuilder sb) throws WebObjectsException
    {
        WebAttributeImpl attImpl = (WebAttributeImpl)this.getAttribute();

        attImpl.generateDisplayXMLFragment(sb);

        if ( this.parent.getStyle() == 3 &&
             attImpl.hasDetails())
        {
            sb.addChild("ar");

            generateRelationshipDisplayXML(sb, "rc", this.getChildren());
            generateRelationshipDisplayXML(sb, "rp", this.getParents());

            sb.closeElement();
        }

    }

    /**
     * Opens the named element, writes one display fragment per related attribute, then closes it.
     * An empty list still produces an empty element.
     */
    private void generateRelationshipDisplayXML(WebXMLBuilder sb, String root, SimpleList list) throws WebObjectsException
    {
        sb.addChild(root);

        Enumeration e = list.elements();
        while(e.hasMoreElements())
        {
            WebAttributeImpl relatedAttributeImpl = (WebAttributeImpl)((WebDimensionAttributeImpl)e.nextElement()).getAttribute();

            relatedAttributeImpl.generateDisplayOiFragment(sb);
        }
        sb.closeElement();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnitImpl#generateDisplayXMLFragment(org.w3c.dom.Node)
     */
    Element generateDisplayXMLFragment(Node parent) throws WebObjectsException
    {
        Element out = null;
        Document doc = parent.getOwnerDocument();

        // add the ad tag to the parent
        out = doc.createElement("ad");
        parent.appendChild(out);

        // generate the ai tag for the root attribute

        WebAttributeImpl attImpl = (WebAttributeImpl) this.getAttribute();

        attImpl.generateDisplayXMLFragment(out);

        // generate the ai tag for the drillable child/parents if needed
        if (this.parent != null && this.parent.getStyle() == 3 && attImpl.hasDetails())
        {
            Element ar_node = doc.createElement("ar");
            out.appendChild(ar_node);
            this.buildRelationshipDisplayXML(ar_node, "rc", this.getChildren());
            this.buildRelationshipDisplayXML(ar_node, "rp", this.getParents());
        }
        return out;
    }

    /**
     * Creates the named element under the "ar" node and fills it with one fragment per related
     * attribute; an empty list leaves it empty.
     */
    private void buildRelationshipDisplayXML(Element relationshipRootNode, String root, SimpleList list) throws WebObjectsException
    {
        Document doc = relationshipRootNode.getOwnerDocument();
        Element relationship_node = doc.createElement(root);
        relationshipRootNode.appendChild(relationship_node);

        Enumeration e = list.elements();

        while (e.hasMoreElements()) {
            WebAttributeImpl related_attImpl = (WebAttributeImpl) ((WebDimensionAttributeImpl) e.nextElement()).getAttribute();
            related_attImpl.generateDisplayOiFragment(relationship_node);
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnitImpl#getSelectedUnits()
     */
    Set getSelectedUnits()
    {
        // The selected units are the attribute's own set, not one kept here.
        return this.attribute.getSelectedUnits();

    }


    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnitImpl#applyDefaultDisplaySettings(java.util.Set,
     *      WebDefaultDisplaySettings)
     */
    void applyDefaultDisplaySettings(Set units, WebDefaultDisplaySettings dds) throws WebObjectsException
    {
        this.attribute.applyDefaultDisplaySettings(units, dds);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnitImpl#findDisplayUnits(java.lang.Object)
     */
    ArrayList findDisplayUnits(Object o)
    {
        // The search runs only over the wrapped attribute's units.
        return this.attribute.findDisplayUnits(o);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.web.objects.WebDisplayUnitImpl#setHasDetails(boolean)
     */
    @Override
    void setHasDetails(boolean hint)
    {
        // The details hint is stored on the attribute, which hasDetails then reports.
        this.attribute.setHasDetails(hint);
    }

    /**
     * Stores the data sources and passes them on to the attribute, if one is set.
     *
     * @param xml A String data source
     */
    void setDataSources(String xml)
    {
        // The value is forwarded only when an attribute exists, but it is always stored. This way
        // the result is the same whether setDataSources or setAttribute is called first.
        if (this.attribute != null)
            this.attribute.setDataSources(xml);

        this.dsXML = xml;
    }

    void setEntryPointFlag(boolean b)
    {
        this.entryPointFlag = b;
    }

    void setLockType(int i)
    {
        this.lockType = i;
    }

    void setLockLimit(int i)
    {
        this.lockLimit = i;
    }

    void setLockReason(String s)
    {
        this.lockReason = s;
    }



    /**
     * Sets the attribute, links it back to this object and applies any stored data sources.
     */
    void setAttribute(WebAttributeImpl att)
    {
        // att must not be null, because the back-link call dereferences it. The back-link is set
        // before the stored data sources are reapplied.
        this.attribute = att;
        attribute.setDimenstionAttribute(this);

        if (this.dsXML != null)
            this.attribute.setDataSources(this.dsXML);
    }

    /**
     * Checks if the attribute can be highlighted (for drilling).
     */
    public boolean canHighlight()
    {
        // The answer comes entirely from the wrapped attribute.
        return this.attribute.canHighlight();
    }

    public WebDisplayUnits getDrillableUnits()
    {
        // Returns the live collection filled by addChild, not a copy.
        return this.childrenAttributes;
    }

    /**
     * @param a the child attribute
     */
    void addChild(WebDimensionAttribute a)
    {
        // Keeps the two child collections in step; adding through only one of them would let the
        // XML children and the drillable units differ.
        this.getChildren().add(a);
        this.childrenAttributes.add(a);
    }

    /**
     * Returns the {@link com.ralrerix.web.objects.WebObjectsFactory} for this object.
     */
    WebObjectsFactory getFactory()
    {
        // Prefers the owning dimension's factory and falls back to the constructor-supplied one;
        // it is null if neither was given.
        return (parent != null) ? parent.getFactory() : factory ;
    }

    /**
     * Collection type behind childrenAttributes; it supplies the outer object's factory and puts
     * no checks on updates.
     */
    private class DimAttDisplayUnits extends AbstractDisplayUnits
    {


        @Override
        WebObjectsFactory getFactory()
        {
            // Uses the outer object's factory, which falls back to the stored factory when there
            // is no owning dimension.
            return WebDimensionAttributeImpl.this.getFactory();
        }

        /**
         * Empty, so every display unit is accepted without validation.
         */
        @Override
        void beforeUpdate(WebDisplayUnit du) throws UnsupportedOperationException, IllegalArgumentException
        {
            return;
        }
    }

    /**
     * Looks for {@link com.ralrerix.web.objects.WebDimensionAttribute} objects that have the same attribute id.
     */
    @Override
    public boolean equals(Object o)
    {
        // Any WebDimensionAttribute implementation with the same ID compares equal. This matches
        // hashCode, and both need an attribute to be set.
        if (o instanceof WebDimensionAttribute)
        {
            WebDimensionAttribute da = (WebDimensionAttribute)o;
            return this.getID().equals(da.getID());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return this.getID().hashCode();
    }

    @Override
    public String toString()
    {
        // Falls back to the superclass text while no attribute is set, so printing works before
        // setAttribute.
        if (this.getAttribute() != null)
            return this.getAttribute().toString();

        return super.toString();
    }


}
