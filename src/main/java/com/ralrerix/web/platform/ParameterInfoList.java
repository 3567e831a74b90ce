/*
 * List of parameter entries keyed by name. It is read through name lookups that return the entry
 * or its value, and it can be filled from web.xml param elements.
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.config.AbstractElementList;

import org.w3c.dom.NodeList;

public class ParameterInfoList extends AbstractElementList
{

    public static final String NODE_NAME = "parameters";

    public ParameterInfoList( ) {
    	setNodeName(NODE_NAME);
    }

    @Override
	protected Class getListClass() {
        return ParameterInfo.class;
    }

    @Override
	protected String getListNodeName() {
        return ParameterInfo.NODE_NAME;
    }
    
    public ParameterInfo getParameterInfo( String key ) {
    	return (ParameterInfo) get( key );
    }
    
    public String getParameterValue( String key ) {
    	ParameterInfo p = getParameterInfo(key);
    	// An unknown key yields null instead of an exception.
    	if ( p == null )
    		return null;
    	return p.getValue();
    }    

	void initFromWebXML(NodeList paramEls) {
		// we assume all nodes are param nodes
		getSource("/WEB-INF/web.xml");
		// Each node becomes a new entry that is put straight into the list, with no check for an
		// existing name.
		for(int inx = 0; inx < paramEls.getLength(); inx++) {
			ParameterInfo info = (ParameterInfo) newChildInstance(getListNodeName(), getListClass());
			info.initFromWebXML(paramEls.item(inx));
			put(info);
		}
	}
}
