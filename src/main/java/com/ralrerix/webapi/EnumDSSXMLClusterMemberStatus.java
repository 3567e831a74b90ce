/*
 * Cluster member status codes from 1 to 3, with no zero value.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLClusterMemberStatus
{
	public static final int DssXmlClusterMemberStatusExecuting = 1;

	public static final int DssXmlClusterMemberStatusPause = 2;

	public static final int DssXmlClusterMemberStatusStopped = 3;
}
