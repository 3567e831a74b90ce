/*
 * Adds each tag from a comma-separated request parameter to the object tags of the current
 * session; nothing happens when the parameter is absent.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.FolderBean;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.StringTokenizer;

public class AddObjectTagTask extends AbstractAppTask {

    protected TaskParameterMetadata addTagListTaskParam;
    protected static final String PARAM_TAG_ADD_NAME_LIST = "addTagList";

    private FolderBean folderBean = null;

    public AddObjectTagTask() {
        super("This task adds or removes tags to a report or document");
        this.addSessionStateParam(false, null);
        this.addTagListTaskParam = addParameterMetadata(
                PARAM_TAG_ADD_NAME_LIST, "List of Tags to add separated by comma", true, null);

    }

    @Override
    public void processRequest(TaskRequestContext c, MarkupOutput o) throws TaskException{
        // Read from the request keys; null when the caller sent no addTagList value.
        String tagsToBeAdded = this.addTagListTaskParam.getValue(c.getRequestKeys());
        WebIServerSession wiSession = c.getWebIServerSession("sessionState", null);
        WebObjectsFactory wf = wiSession.getFactory();
        WebObjectSource objectSource = wf.getObjectSource();


        if (tagsToBeAdded != null)
        {
            // StringTokenizer skips empty pieces, so "a,,b" yields only the two tokens a and b.
            StringTokenizer tagTokens = new StringTokenizer(tagsToBeAdded, ",");
            // The current tag list is fetched once and passed to every addTag call.
            WebDisplayUnits tags = EditObjectTagTask.getObjectTags(wiSession);

            // Nothing in this loop advances tagTokens itself, so the loop relies on addTag taking
            // the next token on each call.
            while(tagTokens.hasMoreTokens()){
            	
            	EditObjectTagTask.addTag(wf, objectSource, tagTokens, tags);
            } 

        }

    }

}
