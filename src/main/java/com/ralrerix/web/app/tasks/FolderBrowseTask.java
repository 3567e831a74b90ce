/*
 * Runs a folder browse through a FolderBean. As parameter metadata is registered, it keeps the
 * four parameters it knows by name and fills a shared table of valid object types once.
 * handleEvent rewrites the request keys before delegating to the base class: typeRestriction gets
 * a filtered or default type list, and systemFolder gets the id of a resolved root folder.
 * collectData pushes the integer type restrictions and, when that parameter exists, the shortcut
 * setting into the bean before running the inherited collection, then turns any bean error into a
 * TaskException. transformBean adds juil layouts when juil is true for the request.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.FolderLink;
import com.ralrerix.web.app.beans.AppContextImpl;
import com.ralrerix.web.beans.FolderBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBeanError;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.HashMap;

/**
 * This class defines TaskConfigurator and TaskHandler for the FolderBrowse Task. 
 */
public class FolderBrowseTask extends BeanTask {
	// Request property names
	private static final String PARAM_NAME_CONTEXT_ID = "folderLinksContextId";
	/**
	 * Request key that replaceRootFolderInfo overwrites with the resolved system folder id.
	 */
	private static final String PARAM_NAME_FOLDER_TYPE = "systemFolder";
	// Log info related constants
	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.FolderBrowseTask";

    /**
     * When a parameter with this name is registered and is true for a request, transformBean adds
     * juil layouts to the output.
     */
    public static final String TASK_PARAM_NAME_JUIL = "juil";

	/**
	 * Used both as a parameter name and as a request key that handleEvent overwrites with the
	 * resolved type list.
	 */
	private static final String TASK_PARAM_NAME_TYPE_RESTRICTION = "typeRestriction";

	private static final String TASK_PARAM_NAME_DEREFERENCE_SHORTCUTS = "dereferenceShortcuts";

	private static final String TASK_PARAM_NAME_VALID_OBJECT_TYPES = "validObjectTypes";

	/**
	 * Each of these metadata fields is set only by registerParameterMetadata and stays null if no
	 * parameter with that name is registered.
	 */
	private TaskParameterMetadata validTypesParam;

	/**
	 * Read on every collectData call through getTypeRestrictions.
	 */
	private TaskParameterMetadata typeResParam;

    private TaskParameterMetadata juilParam;
    
	private TaskParameterMetadata dereferenceShortcutsParam;
	/**
	 * Static, so it is shared by every instance; it is filled only while empty, so the first
	 * validObjectTypes value registered decides its content.
	 */
	private static HashMap<String, Boolean> validTypeMap = new HashMap<String, Boolean>();


	/**
	 * 
	 * @exclude
	 */
    @Override
	protected void registerParameterMetadata(TaskParameterMetadata parmMeta) {
		super.registerParameterMetadata(parmMeta);
		
		// Names are compared exactly, and a name that matches none of the four leaves every field
		// unchanged.
		if (parmMeta.getName().equals(TASK_PARAM_NAME_TYPE_RESTRICTION)) {
			typeResParam = parmMeta;
		}

        if (parmMeta.getName().equals(TASK_PARAM_NAME_JUIL)) {
            juilParam = parmMeta;
        }
        
		if (parmMeta.getName().equals(TASK_PARAM_NAME_DEREFERENCE_SHORTCUTS)) {
			dereferenceShortcutsParam = parmMeta;
		}
		
		if (parmMeta.getName().equals(TASK_PARAM_NAME_VALID_OBJECT_TYPES)) {
			validTypesParam = parmMeta;
			// Locking the shared map means that concurrent registrations in several instances fill
			// it at most once.
			synchronized (validTypeMap) {
				if (validTypeMap.isEmpty()) {
					// The value is read with null request keys, so the table comes from the
					// parameter itself and not from any request.
					BrowseTaskHelper.initTypeFilter(validTypesParam.getValue(null), validTypeMap);
				}
			}
		}
	}

	/**
	 * 
	 * @exclude
	 */
    @Override
	protected void transformBean(BeanTaskRequestContext btrc, TaskOutput stream)
			throws TaskConfigurationException {
		super.transformBean(btrc, stream);

        try {
            // Layouts are added only when the parameter exists and is true for this request. A
            // malformed value is logged at the catch below, and the transform finishes without the
            // layouts.
            if (juilParam != null && juilParam.getBooleanValue(btrc.getRequestKeys()) == true) {
                addJuilLayouts(stream);
            }
        } catch (TaskRequestMalformedException tre) {
        	Log.logger.throwing(CLASS_NAME, "transformBean", tre);
        }
	}

	/**
	 * 
	 * @exclude
	 * @throws TaskException
	 */
	@Override
	protected void collectData(BeanTaskRequestContext btrc) throws TaskException{
		// The web bean is expected to be a FolderBean, and the cast fails otherwise.
		FolderBean fb = (FolderBean) btrc.getWebBean();
		// Restrictions and the shortcut flag are set before super.collectData so that the
		// inherited collection uses them.
		setFolderTypeRestrictions(fb, getTypeRestrictions(btrc));

		if (dereferenceShortcutsParam != null) {
			fb.setDereferenceShortcuts(dereferenceShortcutsParam
					.getBooleanValue(btrc.getRequestKeys()));
		}
		super.collectData(btrc);
		WebBeanError wbe = fb.getErrorInfo();
		// Errors recorded on the bean during collection are raised as a TaskException carrying the
		// same cause.
		if (wbe != null) {
			throw new TaskException(wbe.getCause());
		}
	}

	private String[] getTypeRestrictions(BeanTaskRequestContext btrc) {
		// The value is split on commas, so "8,3" becomes {"8","3"}.
		String[] typeRes = typeResParam.getArrayValue(btrc.getRequestKeys(), ",");
		return typeRes;
	}

	private void setFolderTypeRestrictions(FolderBean fb, String[] type) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "setFolderTypeRestrictions");
		}
		// An empty array leaves the bean's existing list untouched. Otherwise the list is replaced
		// by every entry that parses as an integer, so {"8","x","3"} gives [8, 3].
		if (type.length > 0) {
			SimpleList allowedTypes = fb.getTypeRestrictions();
			allowedTypes.clear();
			for (int i = 0; i < type.length; i++) {
				try {
					allowedTypes.add(new Integer(type[i]));
				} catch (NumberFormatException e) {
					// NumberFormatException is expected for non-integer types.
				}
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "setFolderTypeRestrictions");
		}
	}
	
	/**
     * 
     * @EXCLUDE
     */
    @Override
    protected void handleEvent(BeanTaskRequestContext btrc)
            throws TaskException {
        
        RequestKeys requestKeys = btrc.getRequestKeys();
        String types = getTypes(requestKeys);
        // The type list is written at index 0 under typeRestriction, replacing what the request
        // sent.
        if (!StringUtils.isEmpty(types)) {
        	requestKeys.setValue(TASK_PARAM_NAME_TYPE_RESTRICTION, types, 0);
        }
        
        String folderTypeString = requestKeys.getValue(PARAM_NAME_CONTEXT_ID);
        if (StringUtils.isNotEmpty(folderTypeString)) {
            // A non-numeric context id throws NumberFormatException out of handleEvent.
            int folderType = Integer.parseInt(folderTypeString);
            replaceRootFolderInfo(btrc, requestKeys, folderType);
        }

        // Delegation comes last so that the base class sees the rewritten keys.
        super.handleEvent(btrc);
    }

	/**
	 * 
	 * @throws TaskException
	 */
	private String getTypes(RequestKeys req) throws TaskException {
		// A request value is narrowed against the valid type table. With no request value, the
		// validObjectTypes value for the request is used unfiltered. Either way, an empty result
		// stops the request.
		String typeString = req.getValue(TASK_PARAM_NAME_TYPE_RESTRICTION);
		if (StringUtils.isEmpty(typeString)) {
			if (validTypesParam != null) {
				typeString = validTypesParam.getValue(req);
			}
		} else {
			typeString = BrowseTaskHelper.filterOutInvalidType(typeString, validTypeMap);
		}
		if (StringUtils.isEmpty(typeString)) {
			throw new TaskException("No valid object types specified");
		}
		
		return typeString;
	}

	private void replaceRootFolderInfo(BeanTaskRequestContext btrc, RequestKeys requestKeys, int folderType) throws TaskConfigurationException {
        Transformable wc = (Transformable) btrc.getWebComponent();
        AppContextImpl appContext = (AppContextImpl) wc.getBeanContext();
        FolderLink folderLink;
        try {
            // The root folder is chosen by folder type and by the project of the active session.
            // Any failure in this lookup chain is wrapped in a TaskConfigurationException.
            folderLink = appContext.getPageManager().getFolderLinkList().getRootFolder(folderType, appContext.getAppSessionManager().getActiveSession().getProjectID());
            // The old value is removed first so that the key holds only the new folder id.
            requestKeys.remove(PARAM_NAME_FOLDER_TYPE);
            requestKeys.add(PARAM_NAME_FOLDER_TYPE, "" + folderLink.getSysFolderID());
        } catch (Exception e) {
            throw new TaskConfigurationException(e);
        }
    }
}
