package com.ralrerix.web.objects;

/**
 * Applies a status and/or action changes to one and/or several projects.
 */
public interface WebProjectManipulator
{
    /**
     * Sets the status for the project. This is the status of the project
     * that will be set on the various servers in the target.
     *
     * @param status New project status for the various servers in the cluster.
     */
    public void setStatus(int status);

    /**
     * Sets the action for the project. The action is the change that will
     * be applied to the servers in the target.
     *
     * @param action The project action. Valid values are:
     * <UL>
     * <LI>PROJECTACTION_ADD	Add a new project to a defined cluster configuration.
     * <LI>PROJECTACTION_REMOVE	Remove an existing project from a defined cluster configuration.
     * <LI>PROJECTACTION_LOADCONFIG	Load an existing project from a defined cluster configuration.
     * <LI>PROJECTACTION_UNLOADCONFIG	Unload an existing project from a defined cluster configuration.
     * </UL>
     */
    public void setAction(int action);

	/**
	 *  This method manipulates the configuration information on servers.
     * @param project the project the action is applied to
     * @throws WebObjectsException
	 */
	public void applyChanges(WebProjectInstance project)
		throws WebObjectsException;

}
