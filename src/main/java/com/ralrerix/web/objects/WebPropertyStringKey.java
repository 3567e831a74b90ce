package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

class WebPropertyStringKey {
	/**
	 * Get the string key for a property
	 * @param p
	 */
	static String getStringKey( WebPropertyObj p ) {
		if ( p != null ) {
			// The key is "setName.propertyName", or just the name when there is no parent set.
			if ( p.getPropertySet() != null )
				return p.getPropertySet().getName() + "." + p.getName();
			else
				return p.getName();
		} else {
			throw new IllegalStateException( "Cannot generate string key from non-existent property" );	
		}
	}
	
	/**
	 * We allow users to look up properties by a package name, in the format
	 * PS.id, in which the first part is the property set name and the second
	 * part is the property id.
	 * @param props
	 * @param packageName
	 */
	static WebProperty getProperty( WebPropertyGroup props, String packageName ) {
		if ( StringUtils.isEmpty( packageName ) ) {
			throw new IllegalArgumentException( "String key must not be empty" );
		}
		
		int index = packageName.indexOf( "." );
		if ( index == -1 ) {
			throw new IllegalArgumentException( "String key missing separator: "
					+ packageName );
		}
		if ( index == 0 ) {
			throw new IllegalArgumentException(
					"String key missing property set name: " + packageName );
		}
		// A separator as the last character leaves no ID. For example, "PS." is rejected and
		// "PS.12" gives set "PS" with ID 12.
		if ( index >= packageName.length() - 1 ) {
			throw new IllegalArgumentException( "String key missing property name: " + packageName );
		}

		String propertySetName = packageName.substring( 0, index );
		// The part after the first dot must be an integer, or parseInt throws
		// NumberFormatException; "PS.abc" fails here.
		int propertyID = Integer.parseInt( packageName.substring( index + 1 ) );
		
		WebPropertySet ps = props.getItemByName( propertySetName );
		return ps.getItemByID( propertyID );
	}
}
