package com.ralrerix.web.config;

public class AltDBParamSectionInfoList extends DBParamSectionInfoList {
	public final static String NODE_DBPARAMSECTION = "altDBParamSection";
	
	/**
	 * Children are registered as AltDBParamInfoList, so get(index) in getDBParam can safely cast
	 * to that type.
	 */
	public AltDBParamSectionInfoList(){
		super();
		setNodeName(NODE_DBPARAMSECTION);
        registerElementInList( AltDBParamInfoList.NODE_DBPARAM, AltDBParamInfoList.class );
	}

    /**
     * @return The DBParams at the given <code>index</code>
     *         in this sub-folder list.
     */
    public AltDBParamInfoList getDBParam( int index )
    {
        // Throws ClassCastException if a child of another type was placed into this list.
        return (AltDBParamInfoList)get( index );
    }

}
