/*
 * Loads a user group by ID and returns its children as a list of name and ID entries. prepareBean
 * points the bean at the requested group, and handleEvent sets blockBegin to "0" before the base
 * event runs. serializeResult builds a "UserEntity" root block holding a "children" list, then
 * calls the base serialization.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.UserGroupBean;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;

public class RetrieveChildrenTask extends BeanTask {


    private static final String PARAM_NAME_USER_GROUP_ID = "userGroupID";
    private TaskParameterMetadata userGroupIDParam;

    public RetrieveChildrenTask() {
    }

    protected void registerParameterMetadata(TaskParameterMetadata p) {
        super.registerParameterMetadata(p);
        if (p.getName().equals("userGroupID")) {
            this.userGroupIDParam = p;
        }

    }

    protected void prepareBean(BeanTaskRequestContext context) throws TaskException {
        super.prepareBean(context);
        RequestKeys keys = context.getRequestKeys();
        // Without a declared userGroupID parameter, the bean keeps whatever object ID it already
        // has.
        if (this.userGroupIDParam != null) {
            String obId = this.userGroupIDParam.getValue(keys);

            try {
                this.getUserGroupBean(context).setObjectID(obId);
            } catch (Exception e) {
                // Any failure while setting the ID, including a bean of the wrong type failing the
                // cast, is reported as a configuration error.
                throw new TaskConfigurationException(e);
            }
        }

    }

    protected void handleEvent(BeanTaskRequestContext context) throws TaskException {
        // The key is added before the base event handling, so that handling sees a block start of
        // "0".
        context.getRequestKeys().add("blockBegin", "0");
        super.handleEvent(context);
    }

    private UserGroupBean getUserGroupBean(BeanTaskRequestContext context) {
        return (UserGroupBean)context.getWebBean();
    }

    @Override
    protected void serializeResult(BeanTaskRequestContext context, TaskOutput output) throws TaskException {

        UserGroupBean bean = (UserGroupBean)context.getWebComponent();
        try {
            Block wadc = BlockFactory.getInstance().newBlock("UserEntity");
            BlockList list = BlockFactory.getInstance().newBlockList();
            // Each child becomes its own "UserEntity" block with "name" and "ID" string
            // properties. A group with no children yields an empty list.
            for (int i = 0; i < bean.getChildren().size(); i++) {
                Block block = BlockFactory.getInstance().newBlock("UserEntity");
                block.getOrCreateProperty("name", "String").setValue(bean.getChildren().get(i).getObjectName());
                block.getOrCreateProperty("ID", "String").setValue(bean.getChildren().get(i).getObjectID());
                list.add(block);
            }
            wadc.setOrCreateProperty("children", "List", list);

            context.setRootBlock(wadc, output.getPrimaryContent(true));
        } catch (Exception e) {
            throw new TaskException(e);
        }
        // The base serialization still runs after the root block has been set.
        super.serializeResult(context, output);
    }
}
