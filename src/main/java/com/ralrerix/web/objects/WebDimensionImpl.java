/*
 * Holds a dimension as an ordered collection of dimension attributes, each stored under a display
 * id key. WebDimensionParser fills the collection through addAttributeInternal, and callers read
 * it back through get, itemByID, size, elements and the unit lists. Two DimensionUnits lists are
 * kept: attributeList holds every admitted attribute, and topLevelAttributeList holds only those
 * flagged as entry points. An attribute is admitted when canAdd passes, that is, when
 * ignoreAccessGranted is set or the attribute grants browse access. reset replaces both lists, so
 * a new parse starts empty, and the display XML methods write the same attributes either through a
 * WebXMLBuilder or as DOM elements.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLAccessRightFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class WebDimensionImpl extends WebObjectInfoImpl implements WebDimension {
	private DimensionUnits attributeList;
    private DimensionUnits topLevelAttributeList;
	/**
	 * getStyle and getDisplayStyle both return this value, and setStyle stores any int without
	 * checking its range.
	 */
	private int displayStyle = 1;
	
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebDimensionImpl";
    
    // Ignore "access granted" when adding attributes
    private boolean ignoreAccessGranted;
    
	WebDimensionImpl(WebObjectsFactory factory) {
		super(factory, EnumDSSXMLObjectTypes.DssXmlTypeDimension);
		attributeList = new DimensionUnits();
        topLevelAttributeList = new DimensionUnits();        
	}

	WebDimensionImpl(WebObjectsFactory factory, String id) {
		super(factory, id, EnumDSSXMLObjectTypes.DssXmlTypeDimension);
		attributeList = new DimensionUnits();
        topLevelAttributeList = new DimensionUnits();        
	}

	/**
	 * Replaces both lists instead of clearing them, so a list reference handed out earlier keeps
	 * the old contents. ignoreAccessGranted and displayStyle are left unchanged.
	 */
	protected void reset() {
		attributeList = new DimensionUnits();
        topLevelAttributeList = new DimensionUnits();                
	}

	// ------------------------------------------------
	// Impl of WebDimension

	public int getStyle() {
        // Checking isLoggable first means the String.valueOf argument is only built when FINE
        // logging is enabled.
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getStyle", "Property value", String.valueOf(this.displayStyle));
        
		return displayStyle;
	}

	public void setStyle(int displayStyle) {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setStyle", "Property value", String.valueOf(displayStyle));
        
		this.displayStyle = displayStyle;
	}

	// ////////////////////////////////////////////////////////////
	// -----------------------------------------------------------------
	// Impl of WebDisplayUnits

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebDisplayUnits#get(int)
	 */
	public WebDimensionAttribute get(int index) throws IndexOutOfBoundsException {
		WebDimensionAttribute result = null;
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "get", new String[] {String.valueOf(index)});
            
            // Bounds checking is left to the list; if it throws, the finally block still logs the
            // exit, with a null result.
            result = (WebDimensionAttribute) attributeList.get(index);
            return result;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "get", result);
        } 
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebDisplayUnits#itemByID(java.lang.String)
	 */
	public WebDimensionAttribute itemByID(String id)
		throws IllegalArgumentException {
        WebDimensionAttribute result = null;
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "itemByID", new Object[] {id});        
            
            // A null id returns null at once, without scanning the list.
            if (id == null)
                return null;
    
            int iSize = size();
            // Scans in list order and compares against the id of each entry's underlying
            // attribute, so the first match wins. The method returns null when nothing matches.
            for (int k = 0; k < iSize; k++)
            {
                WebDimensionAttribute nextDimAttribute = (WebDimensionAttribute) attributeList.get(k);
                if (id.equals(nextDimAttribute.getAttribute().getID()))
                    return result = nextDimAttribute;
            }
    
            result = null;
            return null;
        }        
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "itemByID", result);            
        }
	}

	public boolean isEmpty() {
        boolean result = false;
        try
        {
        	result = attributeList.isEmpty();
        	return result;	
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(result));
        }
	}

	public int size() {
        // The -1 only reaches the log if attributeList.size() throws.
        int result = -1;
        try
        {
        	result = attributeList.size();
        	return result;	
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(result));
        }		
	}

	public Enumeration elements() {
		// Enumerates every admitted attribute, including those that are not entry points.
		return attributeList.elements();
	}

	/*
	 * WHERE dimension attributes are expected: <rfd>attribute </rfd> :: '<f
	 * cm="U" id= ... /> OR <at rfd= ... forms displayed />'
	 * <rfd>forms</rfd> :: '<ft rfd= ... />' <rfd>linkFilters</rfd> :: '<f id=
	 * ... />'
	 */

	void buildXMLBody(WebXMLBuilder builder) {
		// Only an empty state element is written here; attribute data goes into the display XML
		// methods below.
		builder.addChild("state");
		builder.closeElement();
	}

	protected WebOISAXParser createSAXParser() {
		return new WebDimensionParser(this);
	}

    void generateDisplayXMLBody(WebXMLBuilder builder) throws WebObjectsException
    {
         // Writes nothing unless displayUnitDetailed is set, and nothing for an empty list, so no
         // empty mi element is ever produced.
         if( false == displayUnitDetailed )
            return;
         
        int size = attributeList.size();
        if( size == 0 )
            return;
        
        // A first pass counts the selected attributes, because acc must be known before the mi
        // element is opened. For example, 5 attributes with 2 selected give cc=5, pcc=5 and acc=3.
        int count=0;
        Enumeration entries = attributeList.entries();
        while( entries.hasMoreElements() ){
            WebDisplayUnitEntry entry = (WebDisplayUnitEntry)entries.nextElement();
            WebDimensionAttributeImpl da = (WebDimensionAttributeImpl)entry.getValue();
            if( da.getAttribute().isSelected() )
                count++;
        }
        
       builder.addChild("mi"); 
       builder.addAttribute("cc", size);
       builder.addAttribute("pcc", size);
       builder.addAttribute("acc", size-count);
       // The enumeration is fetched again because the counting pass exhausted the first one.
       entries = attributeList.entries();
       while( entries.hasMoreElements() ){
           WebDisplayUnitEntry entry = (WebDisplayUnitEntry)entries.nextElement();
           WebDimensionAttributeImpl da = (WebDimensionAttributeImpl)entry.getValue();
           
           // disp_id is added to the element that generateDisplayXMLNode just opened, before its
           // body is written. closeElement then ends that element.
           da.generateDisplayXMLNode( builder );
           builder.addAttribute( "disp_id", entry.getKey() );
           
           da.generateDisplayXMLBody( builder );
           
           builder.closeElement();
       }
       
            
       // Ends the mi element opened above.
       builder.closeElement();            
    }

	Element generateDisplayXMLFragment(Node display)
		throws WebObjectsException {
		// Starts from the element the superclass builds. When detailed output is on and attributes
		// exist, a nested mi holding one element per attribute is appended, and its counts are
		// gathered in the same single pass. Otherwise mi is returned as the superclass made it.
		Element mi = super.generateDisplayXMLFragment(display);
		int nSelectedCount = 0;
		int attributesSize = attributeList.size();

        if( false == displayUnitDetailed )
            return mi;
		
		if (attributesSize > 0)
		{
            Element adElement;
            // mi2 is created from mi's own document so that it can be appended to mi.
            Element mi2 = mi.getOwnerDocument().createElement("mi");

            for( Enumeration e = attributeList.entries(); e.hasMoreElements(); )
            {
                WebDisplayUnitEntry entry = (WebDisplayUnitEntry)e.nextElement();
                WebDimensionAttributeImpl next = (WebDimensionAttributeImpl) entry.getValue();
                
                adElement = next.generateDisplayXMLFragment(mi2);
                adElement.setAttribute("disp_id", String.valueOf(entry.getKey()));
                
                if( next.getAttribute().isSelected() )
                	nSelectedCount++;
            }
            
            mi.appendChild(mi2);
    		
    		mi2.setAttribute("cc", String.valueOf(attributesSize));
    		mi2.setAttribute("pcc", String.valueOf(attributesSize));
    		mi2.setAttribute("acc", String.valueOf((attributesSize - nSelectedCount)));
		}
		return mi;
	}
	
    /**
     * o must not be null, because the cast accepts null and getType is then called on it. An
     * object that is not a WebObjectInfoImpl is caught at the cast and yields null.
     */
    ArrayList findDisplayUnits(Object o)
    {
        // If o is an attribute (type 12):
        //   search the attribute list for o
        //   return a new ArrayList with that object in it or null if not found
        // If o is of type 21:
        //   delegate to the first owned attribute that has details
        // else return null
        
        // preconditions  Object o != null
        WebObjectInfoImpl oi;
        try
        {
            oi = (WebObjectInfoImpl) o;
        }
        catch (ClassCastException e)
        {
            return null;
        }
        ArrayList result = null;
        
        // Attributes are matched with equals against each owned attribute. The result is a new
        // one-element list holding the owned instance.
        if( oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute )
        {
            for( int i = 0; i < size(); i++ ){
                WebDimensionAttribute dimattr = get(i);
                WebAttributeImpl attr = (WebAttributeImpl)dimattr.getAttribute();                
                if( attr.equals(oi) )
                {
                    result = new ArrayList();
                    result.add( attr );
                    return result;
                }
            }
        }
        else if( oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm )
        {
            for( int i = 0; i < size(); i++ ){
                WebDimensionAttribute dimattr = get(i);
                WebAttributeImpl attr = (WebAttributeImpl)dimattr.getAttribute();
                if( attr.hasDetails() )
                    return attr.findDisplayUnits(o);                
            }
        }

        return null;
    }
    
    public WebDisplayUnits getChildUnits()
	{
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getChildUnits", "Property value", this.attributeList);
        
        // Returns the live list, so callers see later additions, but not the fresh list that a
        // later reset puts in its place.
        return attributeList;
	}
    
    int getDisplayStyle()
    {
        return displayStyle;
    }
    
    /*
     * @see com.ralrerix.web.objects.WebObjectInfoImpl#setDataSources(java.lang.String)
     */
    public void setDataSources(String dataSources) {
        // Copies the data sources into attributes that already exist. Attributes created later
        // receive them from the parser's AdHandler.
        super.setDataSources(dataSources);
        if (null != attributeList && attributeList.size() > 0)
        {
            for(int i = 0; i < attributeList.size(); i++)
            {
                ((WebDimensionAttributeImpl)attributeList.get(i)).setDataSources(dataSources);
            }
        }
    }
    
    
    Enumeration getAttributes() {
        return attributeList.elements();
    }
    
    
    /**
     * Attributes that fail canAdd go into neither list. Entry points are stored in both lists
     * under the same key.
     */
    public void addAttributeInternal(WebDimensionAttributeImpl dimAttrib, int key) {
        if (canAdd(dimAttrib))
        {
            if (attributeList != null) {
                attributeList.addInternal(dimAttrib, key);
            }
            if (topLevelAttributeList != null && dimAttrib.isEntryPoint()) {
                topLevelAttributeList.addInternal(dimAttrib, key);
            }
        }
    }
    
    public WebDisplayUnits getTopLevelAttributes() {
        return topLevelAttributeList;
    }
    
    /**
     * Sets whether to ignore "access granted" on dimension attributes
     */
    void setIgnoreAccessGranted(boolean ignore) {
        ignoreAccessGranted = ignore;
    }
    
    /**
     * Checks whether we can add the attribute to the dimension (has access or
     * ignoreAccessGranted is true)
     */
    boolean canAdd(WebDimensionAttribute dimAttrib) {
        return ignoreAccessGranted || hasBrowseAccess(dimAttrib);
    }
    
    /**
     * Checks whether the attribute of the dimension attribute grants
     * browse access
     */
    private boolean hasBrowseAccess(WebDimensionAttribute dimAttrib) {
        if (dimAttrib == null || dimAttrib.getAttribute() == null) {
            return false;
        }
        
        // Tests only the browse bit of the granted mask. A null dimension attribute or a null
        // attribute counts as no access.
        if ((dimAttrib.getAttribute().getAccessGranted() & EnumDSSXMLAccessRightFlags.DssXmlAccessRightBrowse) != 0) {
            return true;
        }
        
        return false;
    }
    
////////////////////////////////////////////////////////////////////////////

	private class DimensionUnits extends AbstractDisplayUnits {
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebDimensionImpl$DimensionUnits";
        
		/**
		 * Hands the list the factory of the enclosing dimension.
		 */
		WebObjectsFactory getFactory() {
			return WebDimensionImpl.this.factory;
		}

		void beforeUpdate(WebDisplayUnit du)
			throws UnsupportedOperationException {
			// Updates are rejected, so the list changes only through addInternal and reset.
			throw this.unsupportedOperation("UPDATE");
		}

		public int getBlockBegin() {
			return 1;
		}

		public int getBlockCount() {
			return -1;
		}
        
        public WebDisplayUnit findItem(Object o)
        {
            WebDisplayUnit result = null;
            try
            {
                if(Log.logger.isLoggable(Level.FINE))
                    Log.logger.entering(CLASSNAME, "findItem", new Object[] {o});            	
                
                // A WebAttribute is looked up only among this dimension's attributes, using
                // equals, and the owning dimension attribute is returned, not the attribute
                // itself. Any other object goes to the superclass lookup.
                if( o instanceof WebAttribute )
                {
                    for( int i = 0; i < WebDimensionImpl.this.size(); i++ ){
                        WebDimensionAttribute dimattr = WebDimensionImpl.this.get(i);
                        if( dimattr.getAttribute().equals(o) )
                        {
                            return result = dimattr;
                        }
                    }
                    
                    // Attributes not owned by this dimension are not looked up further
                    return null;
                }
                
                return result = super.findItem(o);
            }
            finally
            {
                if(Log.logger.isLoggable(Level.FINE))
                    Log.logger.exiting(CLASSNAME, "findItem", result);            	
            }
        }
	}
}
