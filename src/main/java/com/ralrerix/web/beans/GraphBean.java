package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebGraph;
import com.ralrerix.web.objects.WebObjectsException;

public interface GraphBean extends WebBean
{

    /**
     * Returns the graph object that this bean works on.
     */
    public WebGraph     getGraphObject() throws WebBeanException;
    
    /**
     * Select a reference
     * 
     * @param datalabelName datalabel name
     * @param attrValue Attribute value
     * @param selectMode create a new selection
     * @throws WebObjectsException
     */
    public void defineDataSource(String datalabelName, String attrValue, int selectMode) throws WebObjectsException;
    
    /**
     * UnSelect a reference
     * 
     * @param datalabelName datalabel name
     * @param selectMode Unselect mode
     * @throws WebObjectsException
     */
    public void defineDataSource(String datalabelName, int selectMode) throws WebObjectsException;

}
