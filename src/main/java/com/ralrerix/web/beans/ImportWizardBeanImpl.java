/*
 * Keeps a report ID and a message ID, written as two strings in flat state. The cube info is
 * loaded lazily from the report ID through the session's object source and cached; doCollectData
 * triggers that load. getCubeName falls back to descriptor text when no cube can be loaded.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.w3c.dom.Document;

class ImportWizardBeanImpl extends AbstractWebBean implements ImportWizardBean 
{
    private static final String CLASS_NAME = "com.ralrerix.web.app.beans.ImportWizardBeanImp";

    @Override
    protected void doCollectData() throws WebBeanException 
    {
        setXMLStatus(3);
        
        // populate the cube object
        getCube();
    }

    @Override
    protected void doFlatState(FlatStateSerializer fss, int varSet, FlatStateTokenizer fst) 
    {
        // A null fss means reading; the tokens are read in the order they were written.
        boolean readingState = (fss == null);

        if (!readingState)
        {
            // The report ID comes first and the message ID second, and reading must match this
            // order.
            fss.addStr(_reportID);
            fss.addStr(_messageID);
        }
        else
        {
            setReportID(fst.nextStr());
            setMessageID(fst.nextStr());
        }
    }

    @Override
    protected AbstractHandler getStateHandler() 
    {
        return null;
    }

    @Override
    public int getType() 
    {
        return 0;
    }

    @Override
    protected void saveXMLState(XMLStateSerializer xss, int varSet) 
    {
        // nothing to serialize now
    }

    @Override
    public Document getDocument() throws WebBeanException 
    {
        return null;
    }

    @Override
    protected WebEventHandler newDefaultEventHandler() 
    {
        return new ImportWizardEventHandlerImpl();
    }

    @Override
    public String getCubeName() 
    {
        // This descriptor text is returned whenever no cube is loaded.
        String cubeName = getDescriptor(8041);
        WebObjectInfo cube = getCube();

        if (cube != null)
            cubeName = cube.getDisplayName();

        return cubeName;
    }

    @Override
    public void setReportID(String id) 
    {
        _reportID = id;
    }
    
    @Override
    public WebObjectInfo getCube() 
    {
        // A load is tried only when nothing is cached, a session exists and the report ID is
        // non-empty.
        if ( _cube == null && 
             getSessionInfo() != null && 
             StringUtils.isNotEmpty(_reportID))
        {
            try
            {
                WebObjectsFactory factory = getSessionInfo().getFactory();
                WebObjectSource source = factory.getObjectSource();
                
                // Errors from the lookup are swallowed and null is returned, so the next call
                // tries again.
                _cube = source.getObject(_reportID, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition, true);
            }
            catch (WebObjectsException e)
            {
                // failed to populate the web object
            }
            catch (IllegalArgumentException e)
            {
                // failed to populate the web object
            }
        }
   
        return _cube;
    }
    
    @Override
    public void setMessageID(String id)
    {
        _messageID = id;
    }
    
    @Override
    public String getMessageID()
    {
        return _messageID;
    }

    /**
     * Cached result of getCube; null until a lookup succeeds.
     */
    private WebObjectInfo _cube = null;

    // the importing cube's id
    private String _reportID;
    
    private String _messageID;
}
