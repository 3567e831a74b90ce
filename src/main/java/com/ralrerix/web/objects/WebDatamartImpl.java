package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * An implementation of the WebDatamart interface
 *
 */
class WebDatamartImpl implements WebDatamart
{   
    /**
     * Set only through markForConversion or from the "isNew" attribute when state is reloaded;
     * while true, isModified reports a change and assertConversionRequirements demands a table
     * name and a DB role.
     */
    private boolean _markedForConversion;
    
    private WebReportInstanceImpl  _ownerInstance;


    private WebDatamartTableImpl _datamartTable;

    
    /**
     * Reference to the Dbrole information. 
     */
    private WebObjectInfo _dbRole;
    
    private WebPropertySetImpl _properties;
    
    /**
     * Shared with the datamart table, which writes its own keys into it; saveChanges and
     * saveAttributesForState both walk this one map, so a key put by either class reaches both
     * outputs.
     */
    private HashMap _changesMap;
    
    private static final String CLASSNAME =
        "com.ralrerix.web.objects.WebDatamartImpl";
    
    private static final String DBROLE_ID = "dbrole_id";
    
    static final String DATAMART_INFO = "datamartInfo"; 
    
    
    /**
     * Constructor for the WebDatamartImpl object
     *
     * @param _ownerInstance
     */
    WebDatamartImpl(WebReportInstanceImpl _ownerInstance)
    {		
        this._ownerInstance = _ownerInstance;
        this._changesMap = new HashMap();
        // The table gets the same map instance, not a copy, so its setters mark this datamart as
        // modified.
        _datamartTable = new WebDatamartTableImpl(_changesMap);
    }

    
    /**
     * Marks the datamart for conversion.
     */
    void markForConversion()
    {
        _markedForConversion = true;
    }


    /**
     * Determines whether the datamart has changed.
     *
     * @return  true is the datamart has changed, false otherwise.
     */
    boolean isModified()
    {
        // A datamart marked for conversion counts as modified even when no property was set, so an
        // empty change map alone never proves nothing is pending.
        return (_markedForConversion) ||
        	   ((_changesMap != null) && (_changesMap.size() >  0));
    }


    /**
     * Retrieves the DBRole of the all tables in the datamart
     *
     * @return      The DBRole value, or null if not set
     * 
     */
    public WebObjectInfo getDBRole()
    {
    	if(Log.logger.isLoggable(Level.FINE))
    	{
    		Log.logger.logp(Level.FINE,
                    CLASSNAME,
                    "getDBRole",
				"Property value",
				_dbRole);
    	}		
        return _dbRole; 
    }
    

    /**
     * Sets the DBRole of the all tables in the datamart
     *
     * @param   dbrole The oi of the DBRole 
     */
    public void setDBRole(WebObjectInfo dbrole)
    {
    	if(Log.logger.isLoggable(Level.FINE))
    	{
    		Log.logger.logp(Level.FINE,
                    CLASSNAME,
                    "setDBRole",
				"Property value",
				dbrole);
    	}

    	// A null role is rejected before any state changes, so neither _dbRole nor the change map
    	// is touched on failure.
    	if (dbrole == null)
        {
            IllegalArgumentException iae =
                    new IllegalArgumentException("Null DB Role passed");
            
            Log.logger.logp(Level.WARNING,
                             CLASSNAME,
                             "setDBRole",
                             "EXCEPTION",
                             iae);            
                             
            throw iae;
        }
        
        _dbRole = dbrole;                 
        // Only the role ID goes into the change map; that string is what saveChanges writes, while
        // _dbRole keeps the full object for doXMLState.
        _changesMap.put(DBROLE_ID, dbrole.getID()); 
    }
    
    
    /**
     * Retrieves the user properties for this Datamart
     * 
     * @return The Web Property Set for this datamart
     */
    public WebPropertySet getProperties()
    	throws WebObjectsException
	{
    	if(Log.logger.isLoggable(Level.FINE))
		{
	    	Log.logger.logp(Level.FINE,
	                 CLASSNAME,
	                 "getProperties",
			"Property value",
			_properties);
		}
		   return _properties;
	}

	
    /**
     * Retrieves the datamart table
     *
     * @return      The datamart table
     */
    public WebDatamartTable getTable()
    {    	
		if(Log.logger.isLoggable(Level.FINE))
		{
	    	Log.logger.logp(Level.FINE,
	                     CLASSNAME,
	                     "getTable",
			"Property value",
			_datamartTable);
		}    	
        return _datamartTable;
    }
    
        
    /**
     * Checks the conversion requirements and writes the changes made to 
     * the datamart.
     *  
     * @param xb The XMLBuilder used to build the XML
     *           req deltas.
     */
    void updateDelta(XMLBuilder xb)
    {
    	// Validation runs before any XML is written, so a failed check leaves the builder
    	// untouched.
    	assertConversionRequirements();
    	saveChanges(xb);
    }  
    
  
    /**
     * Writes out changes hold in changesMap
     * 
     * @param xb The XMLBuilder used to build the XML
     * 				req deltas.
     */
    private void saveChanges(XMLBuilder xb)
    {
    	if(_changesMap != null)
    	{    		
    		Iterator iter = _changesMap.keySet().iterator();    		  
    		String name = null;
    		String value = null;
    		
    		while(iter.hasNext())
    		{
    			name = (String)iter.next();
    			
    			// Null keys and null or empty values are skipped, so setting a table name to ""
    			// produces no element at all.
    			if(name != null)
    			{    				
    				value = (String) _changesMap.get(name);    				
    				if((value != null) && (value.length() > 0))
					{
    					// Each change becomes one child element named after its map key, in
    					// HashMap iteration order, which is not the order the values were set.
    					xb.addChild(name).addText(value).closeElement();
					}
    			}
    		}
	   }
    }


    /**
     * Asserts that the document datamart is properly initialized, (has the
     * required fields set, etc..) Throws an exception in case the datamart is
     * not set up correctly
     */
    void assertConversionRequirements()
            throws WebObjectsRuntimeException
    {
        // The checks apply only to a datamart marked for conversion; an unmarked datamart passes
        // whatever its fields hold.
        if (_markedForConversion)
        {
            // A name made only of whitespace counts as missing, because it is trimmed before the
            // length test.
            if (_datamartTable.getName() == null ||
                _datamartTable.getName().trim().length() == 0)
            {
                WebObjectsRuntimeException wsre =
                        new WebObjectsRuntimeException("Required field : " +
                                                       "Datamart Table Name : " +
                                                       "not specified.");
                                                       
                Log.logger.logp(Level.WARNING,
                                CLASSNAME,
                                "assertConversionRequirements",
                                "EXCEPTION",
                                wsre);
                                
                throw wsre;
            }

            if (_dbRole == null)
            {
                WebObjectsRuntimeException wsre =
                        new WebObjectsRuntimeException("Required field : " +
                                                       "DB Role : " +
                                                       "not specified.");

                Log.logger.logp(Level.WARNING,
                                CLASSNAME,
                                "assertConversionRequirements",
                                "EXCEPTION",
                                wsre);
                                
                throw wsre;
            }
        }
    }
    
    private DmtHandler _handler;
    /**
     * Generate handler for deal with the current response xml business
     * @param support  the sax parser for current xml response
     * @param startUri
     * @param atts  
     * @throws SAXException
     */
    void doStart(SAXSupport support, String startUri, Attributes atts) throws SAXException
    {
        // The handler is built once and reused; the first construction is left to AbstractHandler
        // to register with the parser, and later calls push the existing handler explicitly.
        if (_handler == null) {
            _handler = new DmtHandler(support);
        } else {
            support.pushContentHandler(_handler);
        }
        // The opening element is fed in by hand because the parser has already read it before this
        // handler was active; it arrives as the localName argument.
        _handler.doStartElement(null, startUri, null, atts);
    }
    
    void doXMLState(WebXMLBuilder b)
    {
        b.addAttribute("isState", "1");
        // Writes the conversion flag so that DmtHandler can restore _markedForConversion when this
        // state is read back.
        b.addAttribute("isNew", _markedForConversion ? "1" : "0");
        b.addChild("dmt");
        _datamartTable.saveAttributesForState(b);
        // The role is written only when it was changed or restored from state; this relies on
        // _dbRole being non-null whenever DBROLE_ID is in the map, which setDBRole ensures;
        // DmtHandler also restores the role from state through setDBRole.
        if (this._changesMap.containsKey(DBROLE_ID))
            b.addChild("dbr").addText(this._dbRole.getID()).closeElement();        
        b.closeElement();
    }
    /**
     * Reads the datamart XML produced by doXMLState or returned by the server; the "isState" flag
     * on the opening element decides whether the values read are treated as pending changes again.
     */
    private class DmtHandler extends AbstractHandler
    {
        boolean isState = false;
        
        /**
         * Constructor
         * @param parser The SAXSupport
         */
        public DmtHandler(SAXSupport parser)
        {
            super(parser);
        }

         /**
         * Handles callback for the start of an element
         *
         * @exception SAXException
         */
        protected void doStartElement(String uri, 
                                      String localName,
                                      String qName, 
                                      Attributes attrs)
                               throws SAXException
        {                       
            if (DATAMART_INFO.equals(localName))
            {
                // When state is read back, the loaded values go back into the change map so they
                // are sent again with the next delta; a plain server response only fills the
                // fields.
                isState = "1".equals(attrs.getValue("isState"));
                _markedForConversion = "1".equals(attrs.getValue("isNew"));
            }
            else if ("dmt".equals(localName))
                _datamartTable.loadProperties(attrs, isState);
            else if ("dbr".equals(localName) && !isState)
            {
                // The role is looked up through its "rfd" reference among the owner instance's
                // dependents rather than built from the attributes.
                _dbRole = _ownerInstance.getDependentContainer().getDependent(attrs.getValue("rfd"));
            }
            else if("prs".equals(localName))
                {
                // A new property set replaces any earlier one each time a "prs" element is read.
                _properties = new WebPropertySetImpl(_ownerInstance.getWebObjectsFactory(), 
                                                                attrs.getValue("did"));
                _properties.handlePrs(parser, attrs);
                }
            }
            
            
        /**
        * Handles callback for the end of an element
        *
        * @exception SAXException
        */
       protected void doEndElement(String uri, 
                                   String localName,
                                   String qName)
                            throws Exception
       {                   
           // State written by doXMLState holds the role's ID as the element text.
           if (isState && "dbr".equals(localName))
           {
               setDBRole(_ownerInstance.getWebObjectsFactory().getObjectSource().getObject(getText().trim(), 29, false));
           }
       }
    }
}
