/*
 * Declares the read and write contract for one preference: name, value, description, scope level,
 * type, cluster propagation flag and allowable values.
 */
package com.ralrerix.web.preferences;

import java.util.List;

public interface PreferenceDefinition
{

	public final static String TYPE_BOOLEAN = "boolean";
	/**
	 * The empty string marks a preference with no specific type.
	 */
	public final static String TYPE_DEFAULT = "";

	String getName();
	String getValue();
	void setValue(String value);
	String getDescription();
	void setDescription(String description);
	PreferenceLevel getScope() ;
	void setScope(PreferenceLevel scope);
    void setType(String type);
	String getType();
    void setClusterPropagate(boolean clusterPropagate);
	boolean clusterPropagate();
	List<PreferenceAllowableValue> getAllowableValues();

}
