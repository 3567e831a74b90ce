/*
 * Manages the server sessions of one list: creating, copying and finding them, and saving and
 * restoring the whole list as one flat state string. Server lookups map names to cluster nodes so
 * that sessions on any node of the same cluster match. A list of exactly one session saves only
 * that session's own state, and restoreState accepts both forms by checking the first token for
 * the "l" marker. Across the sessions, repeated strings are shared through a StateStringTable that
 * is written after all session data and read back before cached strings are resolved.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebTools;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

class WebIServerSessionListImpl extends WebSessionInfoListImpl implements WebIServerSessionList
{

  private static final String CLASSNAME = "com.ralrerix.web.objects.WebIServerSessionListImpl";

  WebIServerSessionListImpl(WebObjectsFactory factory)
  {
    super(factory);
  }

  public WebIServerSession newSession()
  {
    WebIServerSessionImpl iserverSession = new WebIServerSessionImpl(factory, this);
    // The session is added to the list before it is made active.
    add(iserverSession);
    iserverSession.setActive();
    return iserverSession;
  }

  public WebIServerSession newSession(WebIServerSession session, String projectName)
  {
    WebIServerSessionImpl iserverSession = new WebIServerSessionImpl(factory, this);
    ((WebIServerSessionImpl)session).copySession((WebSessionInfoImpl)session, iserverSession);
    iserverSession.setProjectName(projectName);
    iserverSession.clearSession();
    add(iserverSession);
    iserverSession.setActive();
    return iserverSession;
  }

  public WebIServerSession newSession(WebIServerSession session, String projectName, String serverName, int port)
  {
    WebIServerSessionImpl iserverSession = new WebIServerSessionImpl(factory, this);
    ((WebIServerSessionImpl)session).copySession((WebSessionInfoImpl)session, iserverSession);
    iserverSession.setServerName(serverName);
    iserverSession.setServerPort(port);
    iserverSession.setProjectName(projectName);
    iserverSession.clearSession();
    add(iserverSession);
    iserverSession.setActive();
    return iserverSession;
  }


  /**
   * Collects sessions whose server belongs to the same cluster as the given server. If the cluster
   * is found, its node names are the targets; otherwise only the server name is. Each session's
   * server name is first mapped to its cluster node name, and matching ignores case. Example:
   * given server "a" in a cluster with nodes "A" and "B", a session on "b" that maps to node "B"
   * matches.
   */
  private ArrayList findSessionsByServer(String server, int port)
  {
    WebClusterAdmin clusterAdmin = factory.getClusterAdmin();
    WebCluster cluster = null;
    String[] names = null;
    try
    {
      cluster = clusterAdmin.getCluster(server);
    }
    catch (WebObjectsException e)
    {
      String[] nodes = { server };
      Log.logger.logp(Level.WARNING,
        "com.ralrerix.web.objects.WebIServerSessionListImpl",
        "findSessionsByServer",
        "Failed to get cluster",
        e);
    }
    if (cluster != null)
    {
      names = new String[cluster.size()];
      for (int i = 0; i < cluster.size(); i++)
      {
        try
        {
          // A node that cannot be read leaves a null entry; the matching loop below skips it.
          names[i] = cluster.get(i).getNodeName();
        }
        catch (WebObjectsException e)
        {
          Log.logger.logp(Level.WARNING,
            "com.ralrerix.web.objects.WebIServerSessionListImpl",
            "findSessionsByServer",
            "Failed to get cluster node from cluster",
            e);
        }
      }
    }
    else
    {
      names = new String[] { server };
    }

    ArrayList result = new ArrayList();
    for (int i = 0; i < size(); i++)
    {
      WebIServerSession s = (WebIServerSession)get(i);
      String serverName = s.getServerName();
      String lookupName = serverName;
      try
      {
        // If the name is not a known node, or the lookup fails, the session's own server name is
        // compared instead.
        WebClusterNode node = clusterAdmin.getClusterNode(serverName);
        if (node != null)
        {
          lookupName = node.getNodeName();
        }
      }
      catch (WebObjectsException e)
      {
        Log.logger.logp(Level.WARNING,
          "com.ralrerix.web.objects.WebIServerSessionListImpl",
          "findSessionsByServer",
          "Failed to get cluster for name: " + serverName,
          e);
      }
      boolean add = false;
      for (int j = 0; j < names.length; j++)
      {
        if (names[j] != null && names[j].equalsIgnoreCase(lookupName))
        {
          add = true;
          break;
        }
      }
      if (add)
      {
        result.add(s);
      }
    }

    return result;
  }

  public WebIServerSession[] getByServer(String server, int port)
  {
    ArrayList result = findSessionsByServer(server, port);
    return (WebIServerSession[])result.toArray(new WebIServerSession[result.size()]);
  }

  public WebIServerSession[] getByProject(String projectName)
  {
    ArrayList result = new ArrayList();
    for (int i = 0; i < size(); i++)
    {
      WebIServerSession s = (WebIServerSession)get(i);
      // Exact, case-sensitive match; a null projectName throws NullPointerException.
      if (projectName.equals(s.getProjectName()))
      {
        result.add(s);
      }
    }
    return (WebIServerSession[])result.toArray(new WebIServerSession[result.size()]);
  }

  /**
   * Starts from the sessions matched by server and keeps only those whose project name equals
   * projectName and, when the ID lookup succeeds, whose project ID matches too. Example: if the
   * lookup gives ID "P1", a session with the right name but ID "P2" is dropped.
   */
  public WebIServerSession[] getByServerProject(String server, int port, String projectName)
  {
    List result = findSessionsByServer(server, port);
    String projectID = null;

    // This temporary session only carries the server and port for the project ID lookup.
    WebIServerSession tmpSession = WebObjectsFactory.getInstance().getIServerSession();
    tmpSession.setServerName(server);
    tmpSession.setServerPort(port);
    try
    {
      projectID = WebProjectLookup.getInstance().getProjectID(tmpSession, projectName);
    }
    catch (Exception e)
    {
      // if we can't find projectID, assume that projectID is the same
    }

    // Iterating from the end keeps the remaining indexes valid while entries are removed.
    for (int i = result.size() - 1; i >= 0; i--)
    {
      WebIServerSession s = (WebIServerSession)result.get(i);
      try
      {
        if ((projectID != null) && (StringUtils.isNotEqual(projectID, s.getProjectID())))
        {
          result.remove(s);
        }
      }
      catch (WebObjectsException e)
      {
        // session's project ID can't be resolved; only the project name check applies
      }
      // A session already dropped by the ID check may be removed again here; List.remove(Object)
      // then finds nothing and the list is unchanged.
      if (StringUtils.isNotEqual(projectName, s.getProjectName()))
      {
        result.remove(s);
      }
    }

    return (WebIServerSession[])result.toArray(new WebIServerSession[result.size()]);
  }

  public WebIServerSession getByKey(String key)
  {
    // Returns the first session whose key equals the given key; a null key throws
    // NullPointerException.
    for (int i = 0; i < size(); i++)
    {
      WebIServerSession s = (WebIServerSession)get(i);
      if (key.equals(s.getKey()))
      {
        return s;
      }
    }
    return null;
  }

  public void saveState(StringBuffer sbState, int stateLevel, int version)
  {
    saveState(sbState, stateLevel);
  }

  /**
   * Exactly one session writes only its own state, with no list header. Otherwise the output is
   * "l", the level, the count, then for each session its active flag and its state, then the
   * shared string table. An empty list writes the header with count 0 and no table.
   */
  public void saveState(StringBuffer sbState, int stateLevel)
  {
    final int iCount = size();

    if (iCount == 1)
    {
      sbState.append(get(0).saveState(stateLevel));
    }
    else
    {
      FlatStateSerializer serializer = new FlatStateSerializer();
      serializer.addStr("l");
      serializer.addInt(stateLevel);
      serializer.addInt(iCount);
      if (iCount > 0)
      {
        // One table is passed to every session so all sessions share it, and it is written only
        // after all session data.
        StateStringTable stateCache = new StateStringTable();

        for (int i = 0; i < iCount; i++)
        {
          WebIServerSessionImpl _s = (WebIServerSessionImpl)get(i);
          serializer.addBoolean(_s.isActive());
          _s.saveSessionState(serializer, stateLevel, stateCache);
        }

        stateCache.appendState(serializer);
      }
      sbState.append(serializer.getState());
    }
  }

  public String saveState()
  {
    // The no-argument form saves at level 1.
    return saveState(1);
  }

  public String saveState(int stateLevel)
  {
    StringBuffer buffer = new StringBuffer();
    saveState(buffer, stateLevel);
    return buffer.toString();
  }

  public boolean restoreState(SAXSupport support,
                              String uri,
                              String localName,
                              String qName,
                              Attributes attrs)
  {
    // Only the flat string form can be restored; the XML form always throws.
    throw new UnsupportedOperationException("XML format for session list savestate not supported.");
  }

  public boolean restoreState(String state)
  {
    // Any earlier sessions are dropped first; a null or empty state leaves the list empty and
    // still returns true.
    reset();
    if (state != null && state.length() != 0)
    {
      FlatStateTokenizer tokenizer = new FlatStateTokenizer(state);

      if (!"l".equals(tokenizer.nextStr()))
      {
        // this savestate came from WebIServerSession::saveState, not WebIServerSessionList::saveState .
        // we'll handle it as a session list with one item in it.
        WebIServerSessionImpl iserverSession = new WebIServerSessionImpl(factory, this);
        // we need to restore from the beginning of the state string for this case.
        iserverSession.restoreState(state);
        // A non-numeric key throws NumberFormatException here.
        add(iserverSession, Integer
          .parseInt(iserverSession.getKey()));
        iserverSession.setActive();
        return true;

      } // close if (!"l".equals(tokenizer.nextStr()))

      // This is the value saveState wrote as the level; it is passed to each session's restore as
      // the version.
      int version = tokenizer.nextInt();
      int iCount = tokenizer.nextInt();

      if (iCount > 0)
      {
        WebIServerSession activeSession = null;
        for (int i = 0; i < iCount; i++)
        {
          WebIServerSessionImpl iserverSession = new WebIServerSessionImpl(factory, this);
          // The active flag comes before each session's data, in the same order saveState writes
          // them.
          boolean isActiveSession = tokenizer.nextBoolean();
          iserverSession.restoreSessionFromListState(tokenizer, version, true);
          // A session whose server is not reachable is still read, which keeps the tokenizer
          // aligned, but it is not added. If that session was the active one, no session is made
          // active.
          if (WebTools.isConnected(iserverSession.getServerName(), iserverSession.getServerPort()))
          {
            add(iserverSession, Integer
              .parseInt(iserverSession.getKey()));
            if (isActiveSession)
            {
              activeSession = iserverSession;
            }
          }
        }
        StateStringTable stateCache = new StateStringTable();
        // The table follows all session data, so cached strings can only be resolved after every
        // session has been read, and only the added sessions are resolved.
        stateCache.restoreState(tokenizer);

        for (int i = 0; i < size(); i++)
        {
          WebIServerSessionImpl _s = (WebIServerSessionImpl)get(i);
          _s.resolveCachedStrings(stateCache);
        }
        if (activeSession != null)
        {
          activeSession.setActive();
        }
      }

      return true;
    }
    else
    {
      return true;
    }
  }

  /**
   * Stores each distinct string once and refers to it by its position. Example: adding "x", "y",
   * then "x" again returns 0, 1 and 0.
   */
  static class StateStringTable
  {
    ArrayList stringTable = new ArrayList();

    int addValue(String value)
    {
      // indexOf compares with equals, so equal strings share one entry; the search is linear in
      // the table size.
      int iIndex = stringTable.indexOf(value);
      if (iIndex == -1)
      {
        stringTable.add(value);
        iIndex = stringTable.size() - 1;
      }

      return iIndex;
    }

    void appendState(FlatStateSerializer serializer)
    {
      serializer.addInt(stringTable.size());
      for (int i = 0; i < stringTable.size(); i++)
      {
        serializer.addStr((String)stringTable.get(i));
      }
    }

    void restoreState(FlatStateTokenizer tokenizer)
    {
      int iCount = tokenizer.nextInt();
      for (int i = 0; i < iCount; i++)
      {
        stringTable.add(tokenizer.nextStr());
      }
    }

    String get(String index)
    {
      // An index that is not a number or is out of range gives an empty string instead of
      // throwing.
      String ret = "";
      try
      {
        ret = get(Integer.parseInt(index));
      }
      catch(Exception e)
      {
        //Ignore
      }
      return ret;
    }

    String get(int index)
    {
      // Unlike the String form, an index out of range throws from ArrayList.
      return (String)stringTable.get(index);
    }
  }

}
