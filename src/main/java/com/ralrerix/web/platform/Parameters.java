package com.ralrerix.web.platform;

import java.util.ArrayList;
import java.util.Iterator;

public class Parameters
{
	private ArrayList<Parameter> _parameters = new ArrayList<Parameter>( );
	private int _nonEmptyKeys = 0; // a counter to avoid iterating over the ArrayList
	
	
	/**
	 * Every pair is kept, including null or empty keys, but only pairs whose key is non-null and
	 * non-empty raise the counter that isEmpty reads.
	 */
	public void addParameter( String key, String value )
	{
		_parameters.add( new Parameter(key, value) );
		if ( ! ( key == null || key.equals("") ) ) _nonEmptyKeys++;
	}
	
	/** Returns true if there are no non-empty keys in the Parameters ArrayList */
	public boolean isEmpty( )
	{
		// This is true even when pairs with empty keys were added, so getIterator may still yield
		// entries.
		return ( _nonEmptyKeys == 0 );
	}
	
	public Iterator<Parameter> getIterator( )
	{
		return _parameters.iterator( );
	}

}
