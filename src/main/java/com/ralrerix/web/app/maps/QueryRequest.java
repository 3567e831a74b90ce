/*
 * Carries a map query: the field, target type and type go to GeoRequestBase, alongside a values
 * string and a bounding box string. getType parses the target type as an int, so a non-numeric one
 * throws NumberFormatException. getValues splits the values on ';' and returns null when there are
 * none.
 */
package com.ralrerix.web.app.maps;

public class QueryRequest extends GeoRequestBase
{
    private String objString;
    private String boundingBoxString;
    
    public QueryRequest(String queryField, String targetType, String type, String objString, String boundingBoxString)
    {
        super(queryField, targetType, type);
        
        this.objString = objString;
        this.boundingBoxString = boundingBoxString;
    }
    
    public int getType()
    {
        return Integer.parseInt(targetType);
    }
    
    public String getObjectsString()
    {
        return objString;
    }
    
    public String[] getValues()
    {
        String[] result = null;
        
        if(objString != null)
        {
            result = objString.split(";");
        }
        
        return result;
    }
    
    public String getBoundingBoxString()
    {
        return boundingBoxString;
    }
}
