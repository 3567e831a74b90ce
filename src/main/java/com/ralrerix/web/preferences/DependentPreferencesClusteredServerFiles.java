/*
 * Gathers system-default preferences for each node of the hint server's cluster. A node gets one
 * set per project coupled with it in preference files beside the hint's file path, or a single
 * node-level set when it has no such project. The array is cached after it is first built. The
 * file listing is also read once, then cached. The static helpers are shared with the
 * project-files variant to open per-node sessions.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebCluster;
import com.ralrerix.web.objects.WebClusterNode;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLCluster;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class DependentPreferencesClusteredServerFiles implements DependentPreferences
{
	private PreferencesImpl[] preferences;
	SysDefaultPrefType hint;
	private File[] availableServersAndProjects;

	DependentPreferencesClusteredServerFiles(SysDefaultPrefType hint)
	{
		this.hint = hint;
	}

	public PreferencesImpl[] getPreferences() throws PreferencesException
	{
		if (preferences == null)
		{
			try
			{
				if (hint != null && hint.getSession() != null && hint.getSession().getFactory() != null)
				{
					WebCluster cluster = hint.getSession().getFactory().getClusterAdmin().getCluster(hint.getSession().getServerName());
					List list = new ArrayList();
					if (cluster != null)
					{
						for(int i=0; i<cluster.size(); i++)
						{
							WebClusterNode node = cluster.get(i);

							// The hint's own project ID, when set, is always in this set, so a
							// node-level session is used only when there is no hint project and no
							// matching file.
							Set projects = getProjects(node.getNodeName());
							if (projects.isEmpty())
							{
								WebIServerSession session = newSession(hint, node.getNodeName());
								list.add(PreferencesMgr.getInstance().getSysDefaultPreferences(session));
							}
							else
							{
								for(Iterator iter=projects.iterator(); iter.hasNext(); )
								{
									String project = (String)iter.next();
									WebIServerSession session = newSession(node.getNodeName(), project);
									list.add(PreferencesMgr.getInstance().getSysDefaultPreferences(session));
								}
							}
						}
						preferences = (PreferencesImpl[])list.toArray(new PreferencesImpl[list.size()]);
					}
				}
			}
			catch (WebObjectsException ex)
			{
				// This one error code is swallowed: preferences stays null and is returned, so the
				// next call tries again.
				if (ex.getErrorCode() == -2147207418) {}
				else throw new PreferencesException(ex);
			}
		}
		return preferences;
	}

	/**
	 * Opens a new session aimed at the given node, on the hint session's port; hint and its
	 * session must be non-null.
	 */
	static WebIServerSession newSession(SysDefaultPrefType hint, String nodeName)
	{
		WebIServerSession iServerSession = WebObjectsFactory.getInstance().getIServerSession();
		iServerSession.setServerName(nodeName);
		iServerSession.setServerPort(hint.getSession().getServerPort());
		return iServerSession;
	}

	private WebIServerSession newSession(String nodeName, String projectId)
	{
		WebIServerSession iServerSession = newSession(hint, nodeName);
		iServerSession.setProjectID(projectId);
		return iServerSession;
	}

	/**
	 * Returns the cluster's node names through the admin API, whose items are indexed from 1,
	 * hence i+1; returns null when there is no cluster or the API fails.
	 */
	static String[] getClusteredServers(String sysDefaultServer)
	{
		try
		{
			IDSSXMLCluster cluster = DSSXMLClassFactory.getAdminInstance().GetCluster(sysDefaultServer);
			if (cluster == null) return null;
			String[] serversToReload = new String[cluster.getCount()];
			for (int i=0; i<serversToReload.length; i++) serversToReload[i] = cluster.getItem(i+1).getNodeName() ;
			return serversToReload;
		}
		catch (MSTRWebAPIException ex)
		{
			return null;
		}
	}

	/**
	 * Drops the file prefix, one separator character and the .properties suffix, e.g. prefix "sys"
	 * and "sys_a.properties" give indexes 4 and 5, so "a"; if nothing lies between them, "" is
	 * returned.
	 */
	private String extractCoupledName(String fileName)
	{
		int prefixPtr = hint.getFilePrefix().length() + 1;
		int suffixPtr = fileName.length() - ".properties".length();
		return (prefixPtr < suffixPtr)? fileName.substring(prefixPtr, suffixPtr) : "";
	}

	private Set getProjects(String sysDefaultServer)
	{
		Set set = new HashSet();
		if (StringUtils.isNotEmpty(hint.getProjectDSSID()))
		{
			set.add(hint.getProjectDSSID());
		}
		if (sysDefaultServer != null)
		{
			for(int i=0; i<getAvailableServerAndProjectFiles().length; i++)
			{
				String fileName = getAvailableServerAndProjectFiles()[i].getName();
				String coupledName = extractCoupledName(fileName);
				String server = ServerProjectCoupler.getServer(coupledName);
				String project = ServerProjectCoupler.getProject(coupledName);
				// Files coupled with another server are ignored, and a null project adds nothing.
				if (sysDefaultServer.equals(server))
				{
					if (project != null) set.add(project);
				}
			}
		}
		return set;
	}

	private File[] getAvailableServerAndProjectFiles()
	{
		if (availableServersAndProjects == null)
		{
			File file = new File(hint.getFilePath());
			file = file.getAbsoluteFile();
			File dir = file.getParentFile();
			// If the parent directory is missing or listFiles returns null, an empty array is
			// cached, so the directory is not scanned again.
			if (dir.exists() && dir.isDirectory())
			{
				availableServersAndProjects = dir.listFiles(new FilePrefixFilter(dir));
			}
			if (availableServersAndProjects == null)
			{
				availableServersAndProjects = new File[0];
			}
		}
		return availableServersAndProjects;
	}

	private class FilePrefixFilter implements FilenameFilter
	{
		private File _parentDir;
		FilePrefixFilter(File parentDir)
		{
			_parentDir = parentDir;
		}
		public boolean accept(File dir, String name)
		{
			return      dir.equals(_parentDir) &&
					name.startsWith(hint.getFilePrefix()) &&
					name.endsWith(".properties");
		}
	}

}
