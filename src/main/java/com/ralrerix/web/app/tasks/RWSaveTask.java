/*
 * Saves the current document instance under a new name and description and describes the saved
 * object to the caller. processRequest first stores the parsed save flags on the instance. It then
 * calls saveAs with the folder from getWebFolder, populates the returned object info and copies
 * its fields into a WebObjectInfo block in the primary content. A needToGetResults property is
 * added only when the instance reports that status. prepareBean fills a missing message ID from
 * the request.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.EnumDSSXMLStatus;

public class RWSaveTask extends AbstractSaveTask
{
    // block names
    private static final String BLK_WEBOBJECTINFO = "WebObjectInfo";
    // block properties
    private static final String BLP_WEBOBJECTINFO_DSSID = "did";
    /**
     * Property keys written into the output block, one for each object-info field copied in
     * processRequest.
     */
    private static final String BLP_WEBOBJECTINFO_TYPE = "t";
    private static final String BLP_WEBOBJECTINFO_SUBTYPE = "st";
    private static final String BLP_WEBOBJECTINFO_NAME = "n";
    private static final String BLP_WEBOBJECTINFO_DESC = "desc";
    private static final String BLP_WEBOBJECTINFO_ABBREVIATION = "ab";
    private static final String BLP_WEBOBJECTINFO_ICON_PATH = "icp";
    private static final String BLP_WEBOBJECTINFO_ACCESS_GRANTED = "acg";
    
    public void processRequest(TaskRequestContext context, TaskOutput output) throws com.ralrerix.web.tasks.TaskException
    {
        super.processRequest(context, output);
        RWInstance rwi = null;
        RequestKeys requestKeys = null;
        BeanTaskRequestContext btContext = (BeanTaskRequestContext) context;
        requestKeys = btContext.getRequestKeys();
        RWBean rwb = (RWBean) btContext.getWebBean();
        // Resolved before the try blocks, so any exception it throws is not remapped here.
        WebFolder folder = getWebFolder(requestKeys, rwb);
        
        try
        {
            rwi = rwb.getRWInstance();
            int flags = 0;
            try
            {
                // A missing or non-numeric flags value makes parseInt throw NumberFormatException,
                // reported as a malformed request quoting the raw saveAsFlags value.
                flags = Integer.parseInt(flagsParam.getValue(requestKeys));
            }
            catch (NumberFormatException e)
            {
            	throw new TaskRequestMalformedException("Flags specified are not a number: " + requestKeys.getValue("saveAsFlags"));
            }
            // The flags are stored on the instance because saveAs below takes no flags argument,
            // so this call has to stay before it.
            rwi.setSaveAsFlags(flags);
        }
        catch (WebBeanException e)
        {
            throw new TaskRequestMalformedException("Cannot obtain RW instace: " + e.getMessage());
        }
        
        try
        {
	        // rwi is non-null here, because a failure in getRWInstance has already thrown.
	        WebObjectInfo objectInfo = rwi.saveAs(folder, nameParam.getValue(requestKeys), descParam.getValue(requestKeys));
	        // saveAs answers the object by its id alone: its subtype and description are read from the server
	        objectInfo.populate();
	        // The root block is bound to the primary content buffer passed in, which is where the
	        // properties set below are written.
	        Block block = context.getRootBlock(BLK_WEBOBJECTINFO, output.getPrimaryContent(true));
	        
	        block.getProperty(BLP_WEBOBJECTINFO_DSSID).setValue(objectInfo.getID());
	        block.getProperty(BLP_WEBOBJECTINFO_TYPE).setValue(objectInfo.getType());
	        block.getProperty(BLP_WEBOBJECTINFO_SUBTYPE).setValue(objectInfo.getSubType());
	        block.getProperty(BLP_WEBOBJECTINFO_NAME).setValue(objectInfo.getName());
	        block.getProperty(BLP_WEBOBJECTINFO_DESC).setValue(objectInfo.getDescription());
	        block.getProperty(BLP_WEBOBJECTINFO_ABBREVIATION).setValue(objectInfo.getAbbreviation());
	        block.getProperty(BLP_WEBOBJECTINFO_ICON_PATH).setValue(objectInfo.getIconPath());
	        block.getProperty(BLP_WEBOBJECTINFO_ACCESS_GRANTED).setValue(objectInfo.getAccessGranted());
	        
	        // run status 26: results have to be fetched again by the client
	        if (rwi.getStatus() == EnumDSSXMLStatus.DssXmlStatusNeedToGetResults){
	            // getOrCreateProperty is used because this property is added only for that status;
	            // for any other status it is absent rather than false.
	            block.getOrCreateProperty("needToGetResults", "Boolean").setValue(true);
	        }
        }
        catch (WebObjectsException e)
        {
            // Failures from saveAs, populate or the status read all become internal errors.
            throw new TaskInternalException(e);
        }
    }

    protected void prepareBean(BeanTaskRequestContext context) throws TaskException
    {
        super.prepareBean(context);
        RWBean bean = (RWBean) context.getWebBean();
        try
        {
            // Only a bean without a message ID takes one from the request.
            if (StringUtils.isEmpty(bean.getMessageID()))
            {
                RequestKeys requestKeys = context.getRequestKeys();
                bean.setMessageID(msgIDParam.getValue(requestKeys));
            }
        }
        catch (WebBeanException wbe)
        {
            throw new TaskException(wbe);
        }
    }
}
