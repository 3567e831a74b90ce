package com.ralrerix.web.objects;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *  Internal implementation of the list of WebTemplateSubtotals objects
*/
class WebTemplateSubtotalsImpl implements WebTemplateSubtotals
{
    private WebObjectsFactory factory;
    private WebTemplateImpl ownerTemplate;
    private HashList subtotalsCollection;
    private int subtotalsPosition[];
    
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateSubtotalsImpl";

    WebTemplateSubtotalsImpl(WebObjectsFactory factory, WebTemplateImpl ownerTemplate)
    {
        this.factory = factory;
        this.ownerTemplate = ownerTemplate;
        this.subtotalsCollection = new HashList();
        // One slot per axis, addressed as lAxis-1, so axes are one-based 1 to 3; every axis starts
        // at position 3, the value setSubtotalsPosition treats as needing no sort entry.
        this.subtotalsPosition = new int[3];
        for (int i=0; i < 3; i++)
            this.subtotalsPosition[i] = 3;
    }

    /**
     *  Return the WebTemplateSubtotal object stored under the given index.
     *
     *  @param  index   index of subtotal object to return
     *
     *  @return The WebTemplateSubtotal object at <code>index</code>, or null if none exists
     *
    */
    public WebTemplateSubtotal get(int index)
        throws IndexOutOfBoundsException
    {
        WebTemplateSubtotal result = null;
        final String METHODNAME = "get";
        try {
        	if (Log.logger.isLoggable(Level.FINE)) {
        		Log.logger.entering(CLASSNAME,METHODNAME,new Object[] {String.valueOf(index)});
        	}
        	// Items are keyed by the decimal string of their "ix" index, so get(5) finds the key
        	// "5" and not the sixth item; an index with no entry gives null rather than an
        	// exception.
        	result = (WebTemplateSubtotal)this.subtotalsCollection.get(String.valueOf(index));
        }finally{
        	if (Log.logger.isLoggable(Level.FINE)){
        		// The exit log looks the index up again instead of logging result, so it shows the
        		// same item without a second cast.
        		Log.logger.exiting(CLASSNAME,METHODNAME,this.subtotalsCollection.get(String.valueOf(index)));
        	}
        }
        return result;
    }

    /**
     *  Deactivates (Turns Off) the subtotal at the specified index.

     @param  index   index of subtotal object to turn off

    */
    public void deActivate(int index)
        throws IndexOutOfBoundsException
    {
        final String METHODNAME = "deActivate";
        try {
        	if (Log.logger.isLoggable(Level.FINE)) {
        		Log.logger.entering(CLASSNAME,METHODNAME,new Object[] {String.valueOf(index)});
        	}
        	// An index with no stored subtotal makes get return null, so this call throws
        	// NullPointerException.
        	this.get(index).deActivate();
        }finally{
        	if (Log.logger.isLoggable(Level.FINE)) {
        		Log.logger.exiting(CLASSNAME,METHODNAME);
        	}
        }
    }

    /**
     *  Deactivates (Turns Off) all available subtotals

    */
    public void deActivateAll()
    {
        final String METHODNAME = "deActivateAll";
        try {
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.entering(CLASSNAME,METHODNAME);
        	}
        	// Walks the collection by position, unlike get, which looks up by the "ix" key.
        	for (int i=0; i < this.subtotalsCollection.size(); i++)
        		((WebTemplateSubtotalImpl)this.subtotalsCollection.get(i)).deActivate();
        }finally{
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.exiting(CLASSNAME,METHODNAME);
        	}
        }
    }

    /**
     *  Determines if a subtotal of the given type exists and is active

     @param   subtoalType The subtotal type. See also:  WebSubtotal
     
     @return boolean True if there exists a Subtotal of the given type 
     and isActive is true, false otherwise.

     @see WebTemplateSubtotal
     @see WebSubtotal

    */
    public boolean isTypeActive(int subtoalType)
    {
    	boolean result = false;
        final String METHODNAME = "isTypeActive";
        try {
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.entering(CLASSNAME,METHODNAME,new Object[] {String.valueOf(subtoalType)});
        	}
        	WebTemplateSubtotal item = this.getByType(subtoalType);
        	if (item != null)
        		result = item.isActive();
        }finally{
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.exiting(CLASSNAME,METHODNAME,new Object[] {String.valueOf(result)});
        	}
        }
        return result;
    }

    
    /**
     *  Returns the number of items in this WebTemplateSubtotals object

     @return int Item count

    */
    public int size()
    {
        return this.subtotalsCollection.size();
    }

    /**
     *  Returns true if there are no items in this WebTemplateSubtotals object

     @return boolean True if there are no items, false otherwise

    */
    public boolean isEmpty()
    {
        return this.subtotalsCollection.isEmpty();
    }

    /**
     *  Returns an enumeration of WebTemplateSubtotal objects, sorted by name

     @return Enumeration Enumeration of WebTemplateSubtotal objects

    */
    public Enumeration elements()
    {
         // Sorting is by getName with String.compareTo, so the order is case-sensitive and a null
         // name throws NullPointerException.
         Comparator c = new Comparator()
         {
             public int compare(Object o1, Object o2)
             {
                 return ((com.ralrerix.web.objects.WebTemplateSubtotal)o1).getName().compareTo(((com.ralrerix.web.objects.WebTemplateSubtotal)o2).getName());
             }
         };

        // Sorts a copy, so the stored order that buildXMLBody writes out is unchanged.
        ArrayList list = new ArrayList(this.subtotalsCollection.values());
        Collections.sort(list, c);
        return Collections.enumeration(list);
    }

    /** Activates the subtotal at the specified index to operate on the specified axis at the
     *  specified position. An already active axis subtotal is reused, any other instance
     *  is deactivated and replaced.
     *
     *  @param  index         The index of the subtotal to be activated
     *  @param  axis          The axis to operate on.
     *  @param  axisPosition  The position within the axis to operate on.
     *
     *  @return The WebTemplateSubtotal object at <code>index</code>
     */

    public WebTemplateSubtotal activateAxisSubtotal(int index, int axis, int axisPosition)
        throws IllegalArgumentException
    {
    	WebTemplateSubtotalImpl item = null;
        final String METHODNAME = "activateAxisSubtotal";
        try {
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.entering(CLASSNAME,METHODNAME,new Object[] {String.valueOf(index),String.valueOf(axis),String.valueOf(axisPosition)});
        	}
        	item = (WebTemplateSubtotalImpl)this.get(index);
        	WebAxisSubtotalInstanceImpl instance;

        	// Only an active item whose instance type is 1 keeps its instance, so repeated calls
        	// restyle that instance; any other state is deactivated first and then given a new
        	// axis instance.
        	if ( (!item.isActive() || item.getInstance().getType() != 1 ) )
        	{
        		item.deActivate();
        		// The new instance is made with item and is never stored here, so the item's
        		// getInstance is expected to return it afterwards.
        		instance = new WebAxisSubtotalInstanceImpl(this.factory, this.ownerTemplate, item);
        	}
        	else
        	{
        		instance = (WebAxisSubtotalInstanceImpl)item.getInstance();
        	}
        	instance.setStyle(axisPosition, axis);
        }finally{
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.exiting(CLASSNAME,METHODNAME,item);
        	}
        }
        return item;
    }

    /**
     *  Activates the subtotal at the specified index and associates unit
     *  objects with this subtotal.
     *
     */

    public WebTemplateSubtotal activateUnitSubtotal(int index, WebObjectInfo[] units)
        throws IllegalArgumentException
    {
    	WebTemplateSubtotalImpl item = null;
        final String METHODNAME = "activateUnitSubtotal";
        try {
        	if (Log.logger.isLoggable(Level.FINE))
        	{
        		Log.logger.entering(CLASSNAME,METHODNAME,new Object[] {String.valueOf(index),units});
        	}
        	item = (WebTemplateSubtotalImpl)this.get(index);
        	// Unit subtotals always start over: any existing instance is dropped, even one that is
        	// already of this kind.
        	item.deActivate();

        	WebUnitSubtotalInstanceImpl instance = new WebUnitSubtotalInstanceImpl(this.factory, this.ownerTemplate,item);
        	instance.setUnits(units);
        }finally{
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.exiting(CLASSNAME,METHODNAME,item);
        	}
        }
        return item;
    }

    /**
     *  Activates the Subtotal at a specified index and associates the specified subtotalArray with this
     *  WebTemplateSubtotalInstance.  The subtotalArray is an array of WebObjectInfo objects.
     *
     *  @param  index         The index of the subtotal to be activated
     *  @param  groupArray    An array of WebObjectInfo objects to be associated with the subtotal
     *
     *  @return The WebTemplateSubtotal object at <code>index</code>
     *
     */
    public WebTemplateSubtotal activateGroupBySubtotal(int index, WebObjectInfo[][] groupArray)
        throws IllegalArgumentException
    {
        WebTemplateSubtotalImpl item = null;
        final String METHODNAME = "activateGroupBySubtotal";
        try {
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.entering(CLASSNAME,METHODNAME,new Object[] {String.valueOf(index),groupArray});
        	}
        	item = (WebTemplateSubtotalImpl)this.get(index);
        	// GroupBy subtotals are also rebuilt from scratch on every call.
        	item.deActivate();

        	WebGroupBySubtotalInstanceImpl inst = new WebGroupBySubtotalInstanceImpl(this.factory, this.ownerTemplate,item);
        	inst.setUnits(groupArray);
        }finally{
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.exiting(CLASSNAME,METHODNAME,item);
        	}
        }
        return item;
    }

    /**
     *  Gets the position of the subtotals with respect to the subtotaled units.
     *
     *  @param  lAxis   the one-based axis to operate on.
     *  @return the subtotals position.
     *
     */
    public int getSubtotalsPosition(int lAxis)
    {
        // No range check is done: lAxis must be 1 to 3 or the array access throws
        // ArrayIndexOutOfBoundsException.
        return this.subtotalsPosition[lAxis-1];
    }
   

    /**
     *  Sets the position of the subtotals with respect to the subtotaled OrderedUnits and the O.U's sort key.
     *
     *  @param  lAxis           The one-based axis to operate on
     *  @param  subPosition The position of the subtotals to be set
     *
     */
    public void setSubtotalsPosition(int lAxis, int subPosition)
    {
        final String METHODNAME = "setSubtotalsPosition";
        try {
        	if (Log.logger.isLoggable(Level.FINE))
        	{
        		Log.logger.entering(CLASSNAME,METHODNAME,new Object[] {String.valueOf(lAxis),String.valueOf(subPosition)});
        	}
        	// The cached value is stored before the sorts change, so getSubtotalsPosition shows
        	// the new value even if the sort update below throws.
        	this.subtotalsPosition[lAxis -1] = subPosition;
        	WebSorts sorts = this.ownerTemplate.getAxis(lAxis).getSorts();
        	if (sorts.isEmpty())
        	{
        		// With no sorts, the default position 3 adds nothing; any other value makes a sort
        		// of type 1 just to carry the position.
        		if (subPosition != 3)
        		{
        			WebSort sort = sorts.add(1);
        			sort.setSubtotalsPosition(subPosition);
        		}
        	}
        	else
        	{
        		//1. Clear any position settings lower in precedence.  That is, clear anything other than
        		//   the Subtotal Position setting.
        		if (sorts.size() > 1)
        		{
        			// Starts at 1 so the first sort, which is handled in step 2, is left alone;
        			// the others are reset to 4 unless they already hold the new value.
        			for (int i=1; i < sorts.size(); i++)
        			{
        				WebSort sort = sorts.get(i);
        				if (   (sort.getSubtotalsPosition() != subPosition)
        					&& (sort.getSubtotalsPosition() != 4)
        				)
        					sort.setSubtotalsPosition(4);
        			}
        		}

        		//2. Check the precedence of the first Sorts item.
        		WebSort sort = sorts.get(0);
        		switch (sort.getSortType())
        		{
        			// For sort types 3, 10 and 11 the first sort does not take the position; a new
        			// type 1 sort carries it and is moved to the first precedence, so the old
        			// first sort moves to second.
        			case 3:
        			case 10:
        			case 11:

        				//2a. For these sort types, add a new sort carrying the subtotals
        				//    position and move it to the first precedence.

        				WebSort newSort;
        				newSort = sorts.add(1);
        				newSort.setSubtotalsPosition(subPosition);
        				sorts.move(newSort.getPosition(), 1);
        				break;

        			default:
        				//2b. Just set the subtotals position here on the first precedence.
        				sort.setSubtotalsPosition(subPosition);
        				break;
        		}
        	}
        }finally{
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.exiting(CLASSNAME,METHODNAME);
        	}
        }
    }

    /**
     *  Gets the active subtotals for the template.
     *
     *  @return Enumeration  A enumeration.
     *
     */
    public Enumeration getActiveSubtotals()
    {
        Enumeration result = null;
        final String METHODNAME = "getActiveSubtotals";
        try {
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.entering(CLASSNAME,METHODNAME);
        	}
        	ArrayList list = new ArrayList();
        	// Keeps the stored order and skips inactive items; an empty collection gives an empty
        	// enumeration, not null.
        	for (int i=0; i < this.subtotalsCollection.size(); i++)
        	{
        		if (((WebTemplateSubtotal)this.subtotalsCollection.get(i)).isActive())
        			list.add(this.subtotalsCollection.get(i));
        	}
        	result = Collections.enumeration(list);
        }finally{
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.exiting(CLASSNAME,METHODNAME,result);
        	}
        }
        return result;
    }
    
    void buildOis(WebXMLBuilder xb)
    {
        for (int i=0; i < this.subtotalsCollection.size(); i++)
        {
            WebTemplateSubtotalImpl item = (WebTemplateSubtotalImpl)this.subtotalsCollection.get(i);
            item.buildOis(xb);
        }
    }
    
    /**
     *  Build XML for this object.
     *
     *
     */
    void buildXMLBody(WebXMLBuilder xb)
    {
        // The constructor always sets the collection, so this return can only be reached if
        // something else nulls it.
        if (this.subtotalsCollection == null)
            return;

        xb.addChild("sbi");

        //Build the available subtotals
        xb.addChild("avsbs");
        // cn holds the count of available subtotals written below, including inactive ones.
        xb.addAttribute("cn",this.subtotalsCollection.size());
        for (int i=0; i < this.subtotalsCollection.size(); i++)
        {
            WebTemplateSubtotalImpl item = (WebTemplateSubtotalImpl)this.subtotalsCollection.get(i);
            item.buildXMLBody(xb);
        }
        xb.closeElement();

        //  Build the XML instances for axis subtotals.
        xb.addChild("axsbs");

        // Each section walks every item; each item is expected to write nothing when it has no
        // instance of that kind, so these lists hold only matching instances.
        for (int i=0; i < this.subtotalsCollection.size(); i++)
        {
            WebTemplateSubtotalImpl item = (WebTemplateSubtotalImpl)this.subtotalsCollection.get(i);
            item.buildAxisSubtotal(xb);
        }
        xb.closeElement();

        //  Build the XML instances for unit subtotals.
        xb.addChild("usbs");

        for (int i=0; i < this.subtotalsCollection.size(); i++)
        {
            WebTemplateSubtotalImpl item = (WebTemplateSubtotalImpl)this.subtotalsCollection.get(i);
            item.buildUnitSubtotal(xb);
        }
        xb.closeElement();

        //  Build the XML instances for GroupBy subtotals.
        xb.addChild("csbs");

        for (int i=0; i < this.subtotalsCollection.size(); i++)
        {
            WebTemplateSubtotalImpl item = (WebTemplateSubtotalImpl)this.subtotalsCollection.get(i);
            item.buildGroupBySubtotal(xb);
        }
        xb.closeElement();

        // Build the subtotals position
        xb.addChild("sbpos");
        // Writes all three axes, one-based, in the same axis_name and subtotals_position form that
        // SubtotalsPositionHandler reads back.
        for (int i = 1; i <= 3; i++)
        {
            xb.addChild("asbpos");

            xb.addChild("axis_name");
            xb.addText(String.valueOf(i));
            xb.closeElement();

            xb.addChild("subtotals_position");
            xb.addText(String.valueOf(this.subtotalsPosition[i-1]));
            xb.closeElement();

            xb.closeElement();
        }

        xb.closeElement();

        // closeElements appears to close every element still open up to "sbi"; the true argument's
        // meaning is not shown here.
        xb.closeElements("sbi", true);
    }
    
    void handleSubtotals(SAXSupport parser)
    {
    	// The handler is made only for its effect: AbstractHandler takes over the parser when
    	// constructed, so the reference is not kept.
    	new SubtotalsHandler(parser);
    }

    /**
     *  Returns the WebTemplateSubtotal that matches the specified <code>type</code>.
     *
     *  @param  type   Returns the first subtotal matching this type
     *
     *  @return The WebTemplateSubtotal object matching the specified <code>type</code>, or null if none matches
     *
    */
    public WebTemplateSubtotal getByType(int type)
    {
        WebTemplateSubtotal result = null;
        final String METHODNAME = "getByType";
        try {
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.entering(CLASSNAME,METHODNAME,new Object[] {String.valueOf(type)});
        	}
        	for (int i=0; i < this.subtotalsCollection.size(); i++)
        	{
        		WebTemplateSubtotal item = (WebTemplateSubtotal)this.subtotalsCollection.get(i);
        		// Returns the first match in stored order; duplicate types after it are never
        		// returned.
        		if ( item.getType() == type )
        		{
        			result = item;
        			break;
        		}
        	}
        }finally{
        	if (Log.logger.isLoggable(Level.FINE)){
        		Log.logger.exiting(CLASSNAME,METHODNAME,result);
        	}
        }
        return result;
    }
    /*
     * XML Handlers
    */
    
    private class SubtotalsHandler extends AbstractHandler
    {
        SubtotalsHandler(SAXSupport parser)
        {
            super(parser);
        }

        protected void doStartElement(String uri,
                                      String name,
                                      String qName,
                                      AttributesXt atts)
            throws SAXException
        {
            if (depth == 1)
            {
                if ("avsbs".equals(name))
                {
                    // Replaces the whole collection when "avsbs" starts, so the "axsbs", "usbs"
                    // and "csbs" sections, which look items up by index, must come after it in the
                    // XML.
                    subtotalsCollection = new HashList();
                    new AvailableSubtotalsHandler(parser);
                }
                else if ("axsbs".equals(name))
                    new AxisSubtotalsHandler(parser);
                else if ("usbs".equals(name))
                    new UnitSubtotalsHandler(parser); 
                else if ("csbs".equals(name))
                    new GroupBySubtotalsHandler(parser); 
                else if ("sbpos".equals(name))
                    new SubtotalsPositionHandler(parser); 
            }
        }

        protected void doEndElement(String uri, String name, String qName)
            throws SAXException
        {
        }
    }

    private class AvailableSubtotalsHandler extends AbstractHandler
    {
        AvailableSubtotalsHandler(SAXSupport parser)
        {
            super(parser);
        }
        
        protected void doStartElement(String uri,
                                      String name,
                                      String qName,
                                      AttributesXt atts)
            throws SAXException
        {
            if (depth == 1)
            {
                if ("sb".equals(name))
                {
                	int index = atts.getIntValue("ix");
                	int subType = 0;
                	// A missing tstt leaves the type at 0; only -1 picks the list subtotal class.
                	if ( null != atts.getValue("tstt") )
                		subType = atts.getIntValue("tstt");               	
                	String subName = atts.getValue("n");

                	WebTemplateSubtotalImpl item = getSubtotal(index, subType, subName);
                	item.handleSubtotal(parser);
                	// Added under the same string key that get uses; a repeated ix is handled
                	// however HashList handles a duplicate key.
                	subtotalsCollection.add(String.valueOf(index), item);
                }
            }
        }

        protected void doEndElement(String uri, String name, String qName)
            throws Exception
        {
        }
        
        private WebTemplateSubtotalImpl getSubtotal(int index, int subType, String subName) {
        	WebTemplateSubtotalImpl result = null;
        	if (subType == -1)
        		result = new WebListTemplateSubtotalImpl(factory, ownerTemplate, index);
        	else
        		result = new WebTemplateSubtotalImpl(factory, ownerTemplate, index);
        	
        	result.setTemplateSubtotalTypeInternally(subType);
        	result.setNameInternally(subName);
        	
        	return result;
        }
    }

    private class AxisSubtotalsHandler extends AbstractHandler
    {
        AxisSubtotalsHandler(SAXSupport parser)
        {
            super(parser);
        }
        
        protected void doStartElement(String uri,
                                      String name,
                                      String qName,
                                      AttributesXt atts)
            throws SAXException
        {
            if (depth == 1)
            {
                if ("sb".equals(name))
                {
                	int index = atts.getIntValue("ix");
                    
                    // Assumes "avsbs" already made an item for this ix; if not, get gives null and
                    // the next line throws NullPointerException.
                    WebTemplateSubtotalImpl item = (WebTemplateSubtotalImpl)
                        get(index);

                	item.handleAxisSubtotal(parser);
                }
            }
        }

        protected void doEndElement(String uri, String name, String qName)
            throws SAXException
        {
        }
    }
    
    private class UnitSubtotalsHandler extends AbstractHandler
    {
        UnitSubtotalsHandler(SAXSupport parser)
        {
            super(parser);
        }
        
        protected void doStartElement(String uri,
                                      String name,
                                      String qName,
                                      AttributesXt atts)
            throws SAXException
        {
            if (depth == 1)
            {
                if ("sb".equals(name))
                {
                	int index = atts.getIntValue("ix");

                	WebTemplateSubtotalImpl item = (WebTemplateSubtotalImpl)
                        get(index);
                	
                	item.handleUnitSubtotal(parser);
                }
            }
        }

        protected void doEndElement(String uri, String name, String qName)
            throws SAXException
        {
        }
    }
    
    private class GroupBySubtotalsHandler extends AbstractHandler
    {
        GroupBySubtotalsHandler(SAXSupport parser)
        {
            super(parser);
        }

        protected void doStartElement(String uri,
                                      String name,
                                      String qName,
                                      AttributesXt atts)
            throws SAXException
        {
            if (depth == 1)
            {
                if ("sb".equals(name))
                {
                	int index = atts.getIntValue("ix");
                    WebTemplateSubtotalImpl item = (WebTemplateSubtotalImpl)
                        get(index);
                    item.handleGroupBySubtotal(parser);
                }
            }
        }

        protected void doEndElement(String uri, String name, String qName)
            throws SAXException
        {
        }
    }
    
    private class SubtotalsPositionHandler extends AbstractHandler
    {
        /**
         * Starts at 1 so a subtotals_position with no axis_name before it goes to the first axis.
         */
        private int axis = 1;
        
        SubtotalsPositionHandler(SAXSupport parser)
        {
            super(parser);
        }
        
        protected void doStartElement(String uri,
                                      String name,
                                      String qName,
                                      Attributes atts)
            throws SAXException
        {
        }

        protected void doEndElement(String uri, String name, String qName)
            throws SAXException
        {
            // Depth 2 is the child of one "asbpos" entry; axis_name must come before
            // subtotals_position, since the position is stored under whatever axis was read last.
            if (depth == 2)
            {
                if ("axis_name".equals(name))
                    axis = Integer.parseInt(getText());
                else if ("subtotals_position".equals(name))
                {
                    int pos = Integer.parseInt(getText());
                    subtotalsPosition[axis-1] = pos;
                }
            }
        }
    }
    
}
