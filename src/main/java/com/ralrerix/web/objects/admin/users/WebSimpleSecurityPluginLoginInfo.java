/*
 * Reads and writes the uid that a user logs in with through the simple security plug-in.
 */
package com.ralrerix.web.objects.admin.users;

public interface WebSimpleSecurityPluginLoginInfo
{
	public String getUid();
	public void setUid(String uid);
}
