package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.FolderBean;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

/**
 * A bean task whose web bean is a FolderBean, with its object ID taken from the "folderID" request
 * parameter.
 */
public class BaseFolderTask extends BeanTask {

    // Parameter definitions.
    /**
     * PARAM_NAME_FOLDER_ID - Constant String value used to define the name of the folder ID parameter
     */
    private static final String PARAM_NAME_FOLDER_ID = "folderID";

    /**
     * folderIDParam - Define task parameter "folderID"
     */
    private TaskParameterMetadata folderIDParam;

    /**
     * registerParameterMetadata - Register the Task parameter for the folder ID of the bean
     */
	@Override
    protected void registerParameterMetadata(TaskParameterMetadata parameterMetadata) {
        super.registerParameterMetadata(parameterMetadata);

        // The superclass registers every parameter first; only the one named "folderID" is kept so
        // prepareBean can read it.
        if (parameterMetadata.getName().equals(PARAM_NAME_FOLDER_ID)) {
            folderIDParam = parameterMetadata;
        }
    }

    /**
     * prepareBean - Prepare the Task parameter for the folder ID of the bean
     */
    @Override
    protected void prepareBean(BeanTaskRequestContext context) throws TaskException {
        super.prepareBean(context);

        try {
            // Any failure, including a bean that is not a FolderBean or a folderID parameter that
            // was never registered, becomes a configuration error.
            FolderBean fb = (FolderBean) context.getWebBean();
            fb.setObjectID(folderIDParam.getValue(context.getRequestKeys()));
        } catch (Exception e) {
            throw new TaskConfigurationException(e);
        }
    }
}
