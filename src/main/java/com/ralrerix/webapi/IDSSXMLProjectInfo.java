package com.ralrerix.webapi;

/**
 * A project that a cluster node hosts.
 */
public interface IDSSXMLProjectInfo {

	String getID();

	String getName();

	int getStatus();
}
