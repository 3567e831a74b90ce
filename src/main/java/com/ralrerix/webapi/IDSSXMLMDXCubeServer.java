package com.ralrerix.webapi;

/**
 * 
 * <li><code>IDSSXMLMDXCubeServer</code></li>.
 *  This interface exposes the functions for MDX cube management,
*/

public interface IDSSXMLMDXCubeServer
{

	/**
 * Retrieve a list of all MDX cube definitions in a project from metadata. 
 * @param `sSessionState               ` string that defines the session state.
 * @param `lFlags                      ` identifies the type of cube.
 * @param `ulMaxInitialPopulation      ` the maximum candidates per result set for the initial page.
 * @param `blockBegin                  ` the index to start in the result set for paging.
 * @param `blockCount                  ` the number of candidates to return.
 * @param `bstrXPath                   ` the XPath string used by the function to select objects from the registry.
 * @param `pForms                      ` the forms used to return elements.
 * @param `sProjectId                  ` the project ID.
 *
 * @return
 *
 * * `Cube definition`
 *
*/ 
	String GetMDXCubes(String sSessionState, int lFlags, int ulMaxInitialPopulation, int blockBegin, int blockCount, String bstrXPath, String pForms, String sProjectId) throws MSTRWebAPIException;

/**
	* Retrieve a list of the objects nested in an MDX cube. .
	* 
	 * @param `sSessionState               ` string that defines the session state.
	 * @param `lFlags                      ` specifies the format of the results.
	 * @param `ulMaxInitialPopulation      ` the maximum candidates per result set for the initial page.
	 * @param `blockBegin                  ` the index to start in the result set for paging.
	 * @param `blockCount                  ` the number of objects to return.
	 * @param `bstrXPath                   ` the XPath string used to select objects.
	 * @param `bstrMDXCubeId               ` a cube ID string that identifies the cube.
	 * @param `bstrObjectId                ` an object ID string that identifies the folder containing the objects to return.
	 * @param `pReserved1                  ` Reserved for future use.
	 *
	 *
	 * @return
	 *
	 * * `MDX cube definition`
	 *
	 *  */

	String GetMDXCubeObjects(String sSessionState, int lFlags, int ulMaxInitialPopulation, int blockBegin, int blockCount, String bstrXPath, String bstrMDXCubeId, String bstrObjectId,String pReserved1) throws MSTRWebAPIException;

	/**
	 * Inspect an object definition for the caller to determine what to do.
	 * @param `sSessionState               ` string that defines the session state.
	 * */
	String FindMDXObject(String sSessionState, String bstrPassword, String bstrConnectString, String bstrDSN, int cubeServerF, int bztSortConfirmType, int bNoRSDCache, int bUseDSNPassword, int lUserFlags) throws MSTRWebAPIException;


	/**
	 * Alter an MDX cube definition.
	 * @param `sSessionState               ` string that defines the session state.
	 * @param `pChanges                  ` the options of different data are populated.
	 * @param `InObjectDef                      ` definition of the object.
	 * @param `OutObjectDef                    ` definition of the object after it is altered.
	 *
	 *
	 *
	 * @return
	 *
	 * * `String`
	 *
	 * */

	String AlterMDXCube(String sSessionState, String pChanges, String InObjectDef, String OutObjectDef) throws MSTRWebAPIException;

}
