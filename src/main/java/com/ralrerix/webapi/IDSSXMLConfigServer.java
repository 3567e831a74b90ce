package com.ralrerix.webapi;

/**
 * DSSConfigServer Class
 *
 */
public interface IDSSXMLConfigServer
{
	// functional methods
	// META system object related
	/**
	* Creates a new server definition. .
	* 
	* @param sSessionState state of the current session. 
	* @param serverDefinition 
	* @return XML that represents the results of the action. 
	*/ 

    String CreateServerDef(String sSessionState, String serverDefinition) throws MSTRWebAPIException;

	/**
	* Modifies the definition of a server. .
	* 
	* @param sSessionState state of the current session. 
	* @param serverDefinition 
	* @param sServerName defines the name of the server 
	* @return Object ID of the modified server definition. 
	*/ 

    String ModifyServerDef(String sSessionState, String serverDefinition, String sServerName) throws MSTRWebAPIException;

	/**
	* Returns all the repository project definitions. .
	* 
	* @param sSessionState state of the current session. 
	* @return String that represents the results of the action. 
	*/ 

    String GetRepositoryProjects(String sSessionState) throws MSTRWebAPIException;

   	/**
	* Submits user delta. .
	* 
	* @param sSessionState state of the current session. 
	* @param userDelta defines the user delta 
	* @return String that represents the results of the action. 
	*/ 

    String SubmitUserDelta(String sSessionState, String userDelta) throws MSTRWebAPIException;

   	/**
	* RefreshPerformanceLoggingSettings. .
	* 
	* @param sSessionState state of the current session. 
	*/ 

    void RefreshPerformanceLoggingSettings(String sSessionState) throws MSTRWebAPIException;

   	/**
	* RefreshDiagnosticsLoggingSettings. .
	* 
	* @param sSessionState state of the current session. 
	*/ 
    void RefreshDiagnosticsLoggingSettings(String sSessionState) throws MSTRWebAPIException;

   	/**
	* CheckLicenseCompliance. .
	* 
	* @param sSessionState state of the current session. 
	* @param licType [in] 
	* @param flags [in] 
	* @param[out] errorCode code associated with an error 
	* @return String that represents the license compliance result. 
	*/ 

    String CheckLicenseCompliance(String sSessionState, int licType, int flags, IntWrapper errorCode)throws MSTRWebAPIException;

    // Get overall compliance level in graph format
	/**
	* Get overall compliance level in graph format. .
	* 
	* @param sSessionState state of the current session. 
	* @param nlicense_type License type connected to the level 
	* @param objects_per_page defines the number of objects per page 
	* @return Graph The properties of the compliance level graph. 
	*/ 

    String GetComplianceLevel(String sSessionState, int nlicense_type, int objects_per_page) throws MSTRWebAPIException;
	/**
	* Gets the CPU license. .
	* 
	* @param sSessionState state of the current session. 
	* @param flags [in] 
	* @return String that represents the results of the action. 
	*/ 

    String GetCPULicenseCompliance(String sSessionState, int flags) throws MSTRWebAPIException;

	/**
	* Gets the namedUser license. .
	* 
	* @param sSessionState state of the current session. 
	* @param flags [in] 
	* @return String that represents the results of the action. 
	*/ 

    String GetNamedUserLicenseCompliance(String sSessionState, int flags) throws MSTRWebAPIException;

	/**
	* Gets the users lic. .
	* 
	* @param sSessionState state of the current session. 
	* @param ntype [in] 
	* @param condition defines an optional condition 
	* @return String that represents the results of the action. 
	*/ 

    String GetUsersByLicenseType(String sSessionState, int ntype, String condition) throws MSTRWebAPIException;

    // Privilege related
	/**
	* Gets users privileges. .
	* 
	* @param sSessionState state of the current session. 
	* @param dwPrivilegeID [in] 
	* @param dwReserved [in] 
	* @return UserID List of users. 
	*/ 

    String GetUsersPrivileges(String sSessionState, int dwPrivilegeID, int dwReserved) throws MSTRWebAPIException;

    // Compliance Check
	/**
	* Checks the Compliance. .
	* 
	* @param sSessionState state of the current session. 
	* @param flags [in] 
	*/ 

    void PerformComplianceCheck(String sSessionState, int flags) throws MSTRWebAPIException;

	/**
	* Lets you move a project up or down in the web product. .
	* 
	* @param sSessionState state of the current session. 
	* @param xmlMoveTo defines the move to command (up or dow) 
	*/ 

    void SetProjectStatus(String sSessionState, String xmlMoveTo) throws MSTRWebAPIException;

	/**
	* Returns the license for any user. .
	* 
	* @param sSessionState state of the current session. 
	* @param licenseType defines the license type 
	* @param sUserID specifies the RUserID of the user 
	* @param flags defines the flags 
	* @param blockBegin defines the position in the result set to return 
	* @param blockCount defines the number of results you want returned 
	* @param filter defines an optional filter on the result set 
	* @param[out] pErrorCode code associated with an error 
	* @return sUserID of any user. 
	*/ 

    String GetUserLicenses(String sSessionState, int licenseType, String sUserID, int flags, int blockBegin, int blockCount, String filter, IntWrapper pErrorCode)throws MSTRWebAPIException;

	/**
	* Returns the license for any user. .
	* 
	* @param sSessionState state of the current session. 
	* @param isNamedUser specifies if you want to retrieve concurrent or named users 
	* @param sUserID specifies the RUserID of the user 
	* @param flags defines the flags 
	* @param blockBegin defines the position in the result set to return 
	* @param blockCount defines the number of results you want returned 
	* @param sortAttrib sort the result set on that particualr attribute 
	* @param filter defines an optional filter on the result set 
	* @param[out] pErrorCode code associated with an error 
	* @return sUserID of any user. 
	*/ 

    String GetUserLicenses(String sSessionState, int isNamedUser, String sUserID, int flags, int blockBegin, int blockCount, int sortAttrib, String filter, IntWrapper pErrorCode) throws MSTRWebAPIException;

    //Add DBRole to Projects
	/**
	* Add DBRole to Projects. .
	* 
	* @param sSessionState state of the current session. 
	* @param projectIDs defines the projectID array 
	* @param role defines the role ID 
	* @param primaryRole 
	*/ 

    void AddDBRoleToProject(String sSessionState, String[] projectIDs, String role, boolean primaryRole) throws MSTRWebAPIException;

	/**
	* Removes the DBRole to Projects. .
	* 
	* @param sSessionState state of the current session. 
	* @param projectIDs defines the project to remove the dbRole from 
	* @param connID defines the connection ID for the warehouse 
	*/ 

    void RemoveDBRoleFromProject(String sSessionState, String[] projectIDs, String connID) throws MSTRWebAPIException;

	/**
	* Updates the MetaData. .
	* 
	* @param sSessionState state of the current session. 
	* @param flags 
	* @param projectID defines the projectID 
	* @param shallowUpdate 
	* @param defaultAttributeLookupTableID 
	* @return the table update information. 
	*/ 

    String UpdateMD(String sSessionState, int flags, String projectID, boolean shallowUpdate, String defaultAttributeLookupTableID)throws MSTRWebAPIException;

	/**
	* Executes the command. .
	* 
	* @param sSessionState state of the current session. 
	* @param xmlDefn defines the input XML for cloning a table 
	* @param projectID defines the projectID 
	* @return Table Analysis result. 
	*/ 

    String ExecMDUpdateCmd(String sSessionState, String xmlDefn, String projectID)throws MSTRWebAPIException;

	/**
	* Rekeys the default. .
	* 
	* @param sSessionState state of the current session. 
	* @param oldKey defines the old key ID 
	* @param newKey defines the new Key ID 
	* @param projectID defines the projectID 
	*/ 

    void Rekey(String sSessionState, String oldKey, String newKey, String projectID)throws MSTRWebAPIException;

	/**
	* Rekeys the vrsion. .
	* 
	* @param sSessionState state of the current session. 
	* @param oldKey defines the old key ID 
	* @param newKey defines the new Key ID 
	* @param projectID defines the projectID 
	* @param version 
	* @param basedOnWorkingCopy 
	* @param basedOnRemovedState 
	* @param lockRequired 
	* @param isCVM 
	*/ 

    void Rekey(String sSessionState, String oldKey, String newKey, String projectID, boolean version, boolean basedOnWorkingCopy, boolean basedOnRemovedState, boolean lockRequired, boolean isCVM) throws MSTRWebAPIException;

	/**
	* Checks Key. .
	* 
	* @param sSessionState state of the current session. 
	*/ 

    void CheckKey(String sSessionState) throws MSTRWebAPIException;

	/**
	* Gets all fences. .
	* 
	* @param sSessionState state of the current session. 
	* @param xmlFenceDef defines the input XML for the fence definition 
	* @param projectID defines the projectID 
	* @return String that represents the results of the action. 
	*/ 

    String GetAllFences(String sSessionState, String xmlFenceDef, String projectID)throws MSTRWebAPIException;

	/**
	* Gets fence server lists. .
	* 
	* @param sSessionState state of the current session. 
	* @param xmlFenceAssociation 
	* @return String that represents the results of the action. 
	*/ 

    String GetFenceServerLists(String sSessionState, String xmlFenceAssociation)throws MSTRWebAPIException;

	/**
	* Gets a full user privileges. .
	* 
	* @param state of the current session. 
	* @param ProjectID defines the projectID 
	* @param userID specifies the RUserID of the user 
	* @return XML representing the user pointed by userID and the privileges he has against the project pointed by ProjectID (if any). 
	*/ 

	String GetFullUserPrivileges(String state, String ProjectID, String userID) throws MSTRWebAPIException;

}
