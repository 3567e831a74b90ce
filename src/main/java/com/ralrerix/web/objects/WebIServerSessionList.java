/*
 * Session list that creates server sessions, either fresh or copied from an existing session and
 * retargeted to another project, server and port, and finds them by server, project or key.
 */
package com.ralrerix.web.objects;

public interface WebIServerSessionList extends WebSessionInfoList
{

  WebIServerSession newSession();

  WebIServerSession newSession(WebIServerSession session, String projectName);

  WebIServerSession newSession(WebIServerSession session, String projectName, String serverName, int port);

  WebIServerSession[] getByServer(String serverName, int port);

  WebIServerSession[] getByProject(String projectName);

  WebIServerSession[] getByServerProject(String serverName, int port, String projectName);

  WebIServerSession getByKey(String key);
}
