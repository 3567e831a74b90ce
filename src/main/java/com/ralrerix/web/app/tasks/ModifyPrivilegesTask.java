package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

import java.util.StringTokenizer;

/**
 * Modify the privilegeBean
 */
public class ModifyPrivilegesTask extends BaseUserEntityBeanTask {
	/**
	 * The name of the parameter that specifies the privilege ID.
	 */
	private static final String PARAM_NAME_PRIVILEGE_ID = "privilegeID";

	/**
	 * The name of the parameter that specifies the privilege Categories.
	 */
	private static final String PARAM_NAME_PRIVILEGE_Categories = "privilegeCategories";

	/** The name of the parameter that specifies the privID. */
	private static final String PARAM_NAME_PRIV_ID = "privId";

	/** The privilege id parameter. */
	protected TaskParameterMetadata privilegeIDParam;

	/** The privilege category parameter. */
	protected TaskParameterMetadata privilegeCategoriesParam;

	@Override
	protected void registerParameterMetadata(TaskParameterMetadata param) {
		super.registerParameterMetadata(param);

    // add the bean-specific parameters to the task
    if (param.getName().equals(PARAM_NAME_PRIVILEGE_ID)) {
      this.privilegeIDParam = param;
    } else if (param.getName().equals(PARAM_NAME_PRIVILEGE_Categories)) {
    	this.privilegeCategoriesParam = param;
    }
  }

	protected void handleEvent(BeanTaskRequestContext context)
			throws TaskException {
		RequestKeys keys = context.getRequestKeys();

		if (this.privilegeIDParam != null) {
			String value = privilegeIDParam.getValue(keys);
			// A single ID without '^' is not copied to 'privId'.
			if (StringUtils.isNotEmpty(value) && value.contains("^")) {
				StringTokenizer st = new StringTokenizer(value, "^");
				int count = st.countTokens();
				for (int i = 0; i < count; i++) {
					// The split IDs go under 'privId', not under 'privilegeID' where they arrived.
					keys.setValue(PARAM_NAME_PRIV_ID, st.nextToken(), i);
				}
			}
		}

		if (this.privilegeCategoriesParam != null) {
			String value = privilegeCategoriesParam.getValue(keys);
			if (StringUtils.isNotEmpty(value) && value.contains("^")) {
				StringTokenizer st = new StringTokenizer(value, "^");
				int count = st.countTokens();
				for (int i = 0; i < count; i++) {
					// Categories are split back into their own key at indexes 0 to count-1, with
					// empty tokens skipped.
					keys.setValue(PARAM_NAME_PRIVILEGE_Categories,
							st.nextToken(), i);
				}
			}
		}

		// Both splits must finish before the base handler reads the keys.
		super.handleEvent(context);
	}
}
