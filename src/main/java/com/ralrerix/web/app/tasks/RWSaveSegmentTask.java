/*
 * Saves the current document instance as a segment and answers with the new segment's ID.
 * registerParameterMetadata captures the node-key and folder-name parameters as they are
 * registered. processRequest resolves an optional parent folder and parses the save flags. It then
 * calls saveAsSegment with name, description, flags and node key, and writes the returned ID as
 * primary content. prepareBean fills a missing message ID from the request.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.ObjectBean;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class RWSaveSegmentTask extends AbstractSaveTask
{
	private static final String PARAM_NAME_NODE_KEY = "nodeKey";
	private static final String PARAM_NAME_FOLDER_NAME = "folderName";
	
	/**
	 * Stay null unless a parameter with exactly that name is registered through
	 * registerParameterMetadata.
	 */
	private TaskParameterMetadata nodeKey;
	private TaskParameterMetadata folderName;
	
	@Override
	protected void registerParameterMetadata(TaskParameterMetadata metadata) {
		super.registerParameterMetadata(metadata);
		
		if (PARAM_NAME_NODE_KEY.equals(metadata.getName()))
		{
			this.nodeKey = metadata;
		}
		if (PARAM_NAME_FOLDER_NAME.equals(metadata.getName()))
		{
			this.folderName = metadata;
		}
	}
	
    private WebFolder getParentFolder(RequestKeys requestKeys, ObjectBean parentBean) throws TaskRequestMalformedException
    {
        WebFolder folder = null;
        
        // An empty folder-name value leaves folder null, and that null is passed on to
        // saveAsSegment.
        if (StringUtils.isNotEmpty(folderName.getValue(requestKeys)))
        {
            try
            {
                WebObjectsFactory objContext = getWebObjectsFactory(parentBean);
                WebObjectSource source = objContext.getObjectSource();
                // Setting the bean's flags and then fetching must not interleave with another
                // thread using the same object source, so both steps happen under its lock.
                synchronized (source)
                {
                    source.setFlags(parentBean.getFlags());
                    // The parameter's integer value is turned into a folder ID by getFolderID, and
                    // the object with that ID is loaded as a folder.
                    folder = (WebFolder) source.getObject(source.getFolderID(folderName.getIntValue(requestKeys)), EnumDSSXMLObjectTypes.DssXmlTypeFolder);
                }
            }
            catch (WebObjectsException e)
            {
                // Lookup failures are reported as a malformed request, with the underlying message
                // appended.
                throw new TaskRequestMalformedException("Cannot retrieve the parent folder based on its name: " + e.getMessage());
            }
        }
        return folder;
    }
    
    public void processRequest(TaskRequestContext context, TaskOutput output) throws com.ralrerix.web.tasks.TaskException
    {
        super.processRequest(context, output);
        RWInstance rwi = null;
        RequestKeys requestKeys = null;
        BeanTaskRequestContext btContext = (BeanTaskRequestContext) context;
        requestKeys = btContext.getRequestKeys();
        RWBean rwb = (RWBean) btContext.getWebBean();
		// Resolved outside the try, so its malformed-request exception propagates unchanged.
		WebFolder parentFolder = getParentFolder(requestKeys, rwb);
        try
        {
            rwi = rwb.getRWInstance();
            int flags = 0;
            try
            {
                // Integer.parseInt throws NumberFormatException for a missing value as well as a
                // non-numeric one, so both become a malformed request.
                flags = Integer.parseInt(flagsParam.getValue(requestKeys));
            }
            catch (NumberFormatException e)
            {
            	throw new TaskRequestMalformedException("Flags specified are not a number: " + requestKeys.getValue("saveAsFlags"));
            }
            String segmentID;
            try{
            	segmentID = rwi.saveAsSegment(parentFolder, nameParam.getValue(requestKeys), descParam.getValue(requestKeys), flags, nodeKey.getValue(requestKeys));
	        }
	        catch (WebObjectsException e)
	        {
	            throw new TaskInternalException(e);
	        }
            // the saved segment's id
            output.getPrimaryContent(true).append(segmentID);
        }
        catch (WebBeanException e)
        {
            // getRWInstance failures are treated as a bad request, while save failures above
            // become internal errors.
            throw new TaskRequestMalformedException("Cannot obtain RW instace: " + e.getMessage());
        }
    }
    
    protected void prepareBean(BeanTaskRequestContext context) throws TaskException
    {
        super.prepareBean(context);
        RWBean bean = (RWBean) context.getWebBean();
        try
        {
            // A message ID already on the bean is kept; the request value is used only when the
            // bean has none.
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
