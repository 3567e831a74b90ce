package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;

/**
 * Implementation of the WebDatamartTable interface
 *
 */
class WebDatamartTableImpl implements WebDatamartTable
{
    private boolean _useAppend;
    private boolean _isPattern;    
    private String _name;
    /**
     * The same map instance as the owning datamart's, so setters here mark the datamart as
     * modified.
     */
    private HashMap _changesMap;
        
    private static final String CLASSNAME =
        "com.ralrerix.web.objects.WebDatamartTableImpl";
    
    private static final String DEFINED_TABLE_NAME = "defined_table_name";
    
    private static final String USE_APPEND = "use_append";
    
    private static final String IS_PATTERN = "is_pattern";
    
    /**
     * Constructor for the WebDatamartTableImpl object
     */
    WebDatamartTableImpl(HashMap hm)
    {
        _changesMap = hm;
    }

    
    /**
     * @return The datamart tableName
     */
    public String getName()
    {
    	if(Log.logger.isLoggable(Level.FINE))
		{
	    	Log.logger.logp(Level.FINE,
	                     CLASSNAME,
	                     "getName",
			                 "Property value", _name);
		}
       
        return this._name;
    }


    /**
     * Sets the name of the table for the datamart
     *
     * @param name             The tableName value
     * @param isPlaceholder    Is the tableName string a placeholder
     */
    public void setName(String name, boolean isPlaceholder)
    {
    	if(Log.logger.isLoggable(Level.FINE))
		{
	    	Log.logger.logp(Level.FINE,
	                     CLASSNAME,
	                     "setName",
	                 "Property value", 
	                 new Object[]{name,  String.valueOf(isPlaceholder)});
		}                     
	    
        this._name = name;
        this._isPattern = isPlaceholder;            
        
        // A null name is stored as is; saveChanges and saveAttributesForState later skip it
        // because they drop null values.
        this._changesMap.put(DEFINED_TABLE_NAME, name);
        // Booleans are stored as "1" or "0", the same encoding loadProperties reads back.
        this._changesMap.put(IS_PATTERN, isPlaceholder ? "1" : "0");
    }

    
    /**
     * Determines whether the tableName is a placeholder name
     *
     * @return    True if is placeholder.
     */
    public boolean isNamePlaceHolder()
    {
    	if(Log.logger.isLoggable(Level.FINE))
    	{
	    	Log.logger.logp(Level.FINE,
	                     CLASSNAME,
	                     "isNamePlaceHolder",
			                 "Property value", String.valueOf(this._isPattern));
    	}
        return this._isPattern;
    }

    
    /**
     * Sets whether the data should be appended to the existing table data
     *
     * @param appendToTable    The new appendToTable value
     */
    public void setAppendToTable(boolean appendToTable)
    {
    	if(Log.logger.isLoggable(Level.FINE))
    	{
	    	Log.logger.logp(Level.FINE,
	                     CLASSNAME,
	                     "setAppendToTable",
			                 "Property value", String.valueOf(appendToTable));
    	}
        this._useAppend = appendToTable;
        
        this._changesMap.put(USE_APPEND, appendToTable ? "1" : "0");
    }

    
    /**
     * If set, the data will be appended to the existing table data
     *
     * @return    The appendToTable value
     */
    public boolean getAppendToTable()
    {
    	if(Log.logger.isLoggable(Level.FINE))
    	{
	    	Log.logger.logp(Level.FINE,
	                     CLASSNAME,
	                     "getAppendToTable",
			                 "Property value", String.valueOf(this._useAppend));
    	}

        return this._useAppend;
    }    


    /**
     * Unlike setName, the three methods below only set the field and leave the change map alone,
     * so the values they set are not sent as changes.
     */
    void setNameImpl(String name)
    {
        this._name = name;
    }

    
    void setUseAppend(boolean useAppend)
    {
        this._useAppend = useAppend;
    }


    void setIsPattern(boolean isPattern)
    {
        this._isPattern = isPattern;
    }
            

    /**
     * Loads the retreived datamart table properties.
     * 
     * @param attrs
     */
    void loadProperties(Attributes attrs, boolean isState)
    {
    	String useAppend = attrs.getValue(USE_APPEND);
    	String isPattern = attrs.getValue(IS_PATTERN);
    	String name = attrs.getValue(DEFINED_TABLE_NAME);
    	
        // An attribute missing from the XML leaves the current value unchanged instead of
        // resetting it; any value other than "1" reads as false.
        if (useAppend != null)
        {
            this._useAppend = "1".equals(useAppend);
            // The raw attribute string is put back, so a state written earlier round-trips exactly
            // under the same keys.
            if (isState)
            	_changesMap.put(USE_APPEND, useAppend);
        }
        
        if (isPattern != null)
        {
            this._isPattern = "1".equals(isPattern);
            if (isState)
            	_changesMap.put(IS_PATTERN, isPattern);
        }
        
        if (name != null)
        {
            this._name = name;
            if (isState)
            	_changesMap.put(DEFINED_TABLE_NAME, name);
        }        
    }
    
    
    
    /**
     * Writes the attributes of the datamart table 
     * to a WebXMLBuilder object.
     *  
     * @param b
     */
    void saveAttributesForState(WebXMLBuilder b)
    {
    	// Produces the same entries as saveChanges in the datamart, including the datamart's own
    	// "dbrole_id", but writes them as attributes of the current element.
    	if(_changesMap != null)
    	{    		
    		Iterator iter = _changesMap.keySet().iterator();    		  
    		String name = null;
    		String value = null;
    		
    		while(iter.hasNext())
    		{
    			name = (String)iter.next();
    			
    			if(name != null)
    			{    				
    				value = (String) _changesMap.get(name);    				
    				if((value != null) && (value.length() > 0))
					{
						b.addAttribute(name, value);						
					}
    			}
    		}
	   }
    }

}
