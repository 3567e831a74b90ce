/*
 * Represents a grid default sort that points at one target object, found by an element name chosen
 * from sortType. The target is set either through setTarget or by DefaultSortHandler, which
 * resolves the element's rfd attribute through the dependent container. buildBody writes the
 * target back under the same tag, with its rfd and name; buildOis registers it as a dependent;
 * appendTypeSpecificDelta emits its id and type. Ascending order and subtotal position are
 * accepted only for sort type 10, and every other type throws.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebDefaultSortImpl
           extends WebSortImpl
           implements WebDefaultSort
    {
    /**
     * Stays null until setTarget or a parsed element supplies it; buildBody, buildOis and
     * appendTypeSpecificDelta write nothing for the target while it is null.
     */
    private WebObjectInfo targetOI = null;
	
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebDefaultSortImpl";
    WebDefaultSortImpl(WebObjectsFactory objectsFactory, int theType, WebSorts ownerSorts)
        {
        super(objectsFactory, theType, ownerSorts);
        }

    /********************************************************************************************//**
    * Function -        getTarget().
    *
    *   Parameters  -   None. 
    *
    *   Return Value -  WebObjectInfo.
    *
    *   Notes       -   Returns the sort target web Object Info.
    *************************************************************************************************/
    public WebObjectInfo getTarget()
        {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "getTarget");

        try
            {
            return targetOI;
            }
        finally
            {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getTarget", "RETURN", targetOI);
            }
        }


    /********************************************************************************************//**
    * Function -        setTarget().
    *
    *   Parameters  -   WebObjectInfo newTarget. 
    *
    *   Return Value -  None.
    *
    *   Notes       -   Sets the sort target selected by the Web User.
    *************************************************************************************************/
    public void setTarget(final WebObjectInfo targetOI) throws IllegalArgumentException
        {
        try
            {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "setTarget", new Object[]{targetOI});

            // Null is rejected, so once a target is set it cannot be cleared through this method;
            // the exception is logged at SEVERE before it is thrown.
            if (targetOI == null)
                {                        
                IllegalArgumentException iae = new IllegalArgumentException("input parameter is null");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "setTarget", "EXCEPTION", iae);  
                throw iae;
                }            
            		
            this.targetOI = targetOI;
            // Reached only for a non-null target, so a rejected call never raises the modified
            // flag.
            setSortsModified(true);                       
            }
        finally
            {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "setTarget");
            }
        }

    public void setSubtotalsPosition(int intValue)
        {
        // Only sort type 10 passes through to the base class; a type 3 sort, for example, logs and
        // throws UnsupportedOperationException.
        if (sortType == 10)
            super.setSubtotalsPosition(intValue);
        else
            {
            UnsupportedOperationException uoe = new UnsupportedOperationException("setSubtotalsPosition() is not avaliable for default sort.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "setSubtotalsPosition", "EXCEPTION", uoe);
            throw uoe;
            }
        }

    public void setAscending(boolean ascending)
        {
        // Same gate as setSubtotalsPosition: type 10 delegates to the base class, and every other
        // type throws.
        if (sortType == 10)
            super.setAscending(ascending);
        else
            {
            UnsupportedOperationException uoe = new UnsupportedOperationException("ascending() is not avaliable for default sort.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "setAscending", "EXCEPTION", uoe);
            throw uoe;
            }            
        }

    void handleSortChildren(SAXSupport parser, WebObjectInfoImpl dependentContainer)
        {
        // The handler gets the parser and the container but is not stored here; the target is
        // resolved later, in its callbacks.
        new DefaultSortHandler(parser, dependentContainer);
        }

    protected class DefaultSortHandler extends WebSortImpl.BasicSortHandler
        {
        String tagName = "";
        private  DefaultSortHandler(SAXSupport parser, WebObjectInfoImpl dependentContainer)
            {
            super(parser, dependentContainer);                            
                           
            // Maps sortType to the element that carries the target: 10 con, 11 cg, 7 su, 3 at, 9
            // dm. Any other type keeps the empty name. buildBody uses the same table.
            switch(sortType)
                {
                case 10:
                    tagName = "con";
                    break;
                case 11:
                    tagName = "cg";
                    break;
                case 7:
                    tagName = "su";
                    break;
                case 3:
                    tagName = "at";
                    break;
                case 9:
                    tagName = "dm";
                    break;
                default:
                    break;
                }
            
            }

        protected void doStartElement(String  namespaceURI, 
                                          String  localName, 
                                          String  qualifiedName, 
                                          AttributesXt attrs)
            throws SAXException
            {
            // Base processing runs first; the target is read only when the base class's depth is 1
            // and the element name matches the table above.
            super.doStartElement(namespaceURI, localName, qualifiedName, attrs);

            if (depth == 1)
                {
                if (tagName.equals(localName))
                    {
                    // The rfd attribute holds the reference that the dependent container resolves
                    // into the target object info.
                    targetOI = dependentContainer.getDependent((attrs.getStrValue("rfd")));
                    }
                }
            }

        protected void doEndElement(String uri, 
                                        String localName, 
                                        String qName)
            throws SAXException
            {
            super.doEndElement(uri, localName, qName);
            }
        }    
    
    void buildBody( WebXMLBuilder builder)
        {                
        // The base body is written first, so the target element follows the base content.
        super.buildBody(builder);
        
        if (targetOI == null)
            return ;
        
        String tagName;
        switch(sortType)
            {
            case 10:
                tagName = "con";
                break;
            case 11:
                tagName = "cg";
                break;
            case 7:
                tagName = "su";
                break;
            case 3:
                tagName = "at";
                break;
            case 9:
                tagName = "dm";
                break;
            // Unlike the handler, which ignores an unmapped type, buildBody treats it as an error;
            // this branch is reached only when a target is set.
            default:
                WebObjectsRuntimeException ae = new WebObjectsRuntimeException("Unexpected sort type in Default Sort. Type is " + sortType + ".");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "buildBody", "EXCEPTION", ae);
                throw ae;
            }
        
        // For a type 11 sort this writes a cg element with rfd taken from the target's idAttr and
        // the target's name as text, then closes cg.
        builder.addChild(tagName);
        builder.addAttribute("rfd",((WebObjectInfoImpl)targetOI).idAttr);
        builder.addText(targetOI.getName());
        builder.closeElements(tagName, true);
        }
    
    void buildOis( WebXMLBuilder builder)
        {
        if (targetOI == null)            
            return;
 
        // Registers the target with the owner sorts' dependent container, the same kind of
        // container the handler uses to resolve rfd values.
        getOwnerSorts().getDependentContainer().addDependent(builder, (WebObjectInfoImpl)targetOI);
        }
    
    void appendTypeSpecificDelta( WebXMLBuilder builder)
        {
        if (targetOI != null)
            {
            // Both options are written only when a target exists, with the id and type converted
            // to strings.
            WebUtils.addTextOptionToBuilder(builder, "unit_id", String.valueOf(targetOI.getID()));
            WebUtils.addTextOptionToBuilder(builder, "unit_type", String.valueOf(targetOI.getType()));
            }
        }

    boolean belongsTo( WebWorkingSetImpl wsi)
        {
        // Returns false when no target is set, so a sort without a target never belongs to any
        // working set.
        return (targetOI != null && wsi.getObjectInfoInWorkingSet(targetOI) != null);
        }
    }
