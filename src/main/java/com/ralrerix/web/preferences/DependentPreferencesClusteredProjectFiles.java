/*
 * Collects the system-default preferences of each node in the cluster that the hint session's
 * server belongs to, opening one session per node name on the hint's port. The array is built on
 * the first successful call and cached in a field. While the session or factory is missing, the
 * server can't be reached or no cluster is found, the field stays null and later calls try again.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.WebTools;
import com.ralrerix.web.objects.WebCluster;
import com.ralrerix.web.objects.WebClusterNode;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.ArrayList;
import java.util.List;

class DependentPreferencesClusteredProjectFiles implements DependentPreferences
{
	private PreferencesImpl[] preferences;
	SysDefaultPrefType hint;
	
	
	DependentPreferencesClusteredProjectFiles(SysDefaultPrefType hint)
	{
		this.hint = hint;
	}

	public PreferencesImpl[] getPreferences() throws PreferencesException
	{
		if (preferences == null && hint != null && hint.getSession() != null && hint.getSession().getFactory() != null)
		{
			try
			{
				// If the server is unreachable, the cluster lookup is skipped and null is
				// returned.
				if (WebTools.isConnected(hint.getSession().getServerName(), hint.getSession().getServerPort()))
					{
						WebCluster cluster = hint.getSession().getFactory().getClusterAdmin().getCluster(hint.getSession().getServerName());
						List list = new ArrayList();
						if (cluster != null)
						{
							for(int i=0; i<cluster.size(); i++)
							{
								WebClusterNode node = cluster.get(i);
								WebIServerSession session = DependentPreferencesClusteredServerFiles.newSession(hint, node.getNodeName());
								list.add(PreferencesMgr.getInstance().getSysDefaultPreferences(session));
							}
							preferences = (PreferencesImpl[])list.toArray(new PreferencesImpl[list.size()]);
						}
					}
				}
			catch (WebObjectsException ex)
			{
				throw new PreferencesException(ex);
			}
		}
		return preferences;
	}
	

	
}
