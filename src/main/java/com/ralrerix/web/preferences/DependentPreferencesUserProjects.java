/*
 * Builds the user preferences for each project the hint session can access, and caches the array
 * after the first call. getAccessibleProjects collects the DSS IDs of projects whose status is not
 * negative. getPreferences then opens a proxy session for each project other than the hint's own.
 * A project is skipped if its session or preferences fail with WebObjectsException.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebIServerSessionProxyFactory;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectInstances;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class DependentPreferencesUserProjects implements DependentPreferences
{

	WebIServerSession hint;
	PreferencesImpl[] prefs;

	DependentPreferencesUserProjects(WebIServerSession hint)
	{
		this.hint = hint;
	}

	public PreferencesImpl[] getPreferences() throws PreferencesException
	{
		if (prefs == null)
		{
			Iterator iterator = getAccessibleProjects().iterator();
			List list = new ArrayList();
			while (iterator.hasNext())
			{
				String projectID = (String)iterator.next();
				try
				{
					WebIServerSession session;
					// When the hint is null, or the project is the hint's own, the hint itself is
					// passed on.
					if (hint != null && StringUtils.isNotEqual(hint.getProjectID(), projectID))
					{
						session = WebIServerSessionProxyFactory.getInstance().newInstance(hint, projectID);
					}
					else
					{
						session = hint;
					}
					list.add(PreferencesMgr.getInstance().getUserPreferences(session));
				}
				catch (WebObjectsException ex)
				{
					continue;
				}
			}
			prefs = (PreferencesImpl[])list.toArray(new PreferencesImpl[list.size()]);
		}
		return prefs;
	}


	private Set<String> getAccessibleProjects() throws PreferencesException
	{
		try
		{
			Set set = new HashSet();

			WebIServerSession sess = hint;

			WebProjectInstances projects;

			try
			{
				// first try to get accessible projects in the cluster
				if (sess instanceof WebIServerSessionProxyFactory.Proxy) 
				{
					sess = ((WebIServerSessionProxyFactory.Proxy) sess).getUnderlyingSession();
					projects = sess.getFactory().getProjectSource().getAccessibleProjectsInCluster();
				}
				else
				{
					projects = sess.getFactory().getProjectSource().getAccessibleProjectsInCluster();
				}
			}
			catch (WebObjectsException ex)
			{
				// for this error code fall back to the full project list
				if (ex.getErrorCode() == -2147209160)
				{
					projects = sess.getFactory().getProjectSource().getProjects();
				}
				else
				{
					// unexpected exception; rethrow
					throw ex;
				}
			}
			for (int cntProj = 0; cntProj < projects.size(); cntProj++)
			{
				WebProjectInstance projInstance = projects.get(cntProj);
				// Projects with a negative status are left out, and duplicate DSS IDs collapse in
				// the set.
				if (projInstance.getStatus() >= 0) set.add(projInstance.getProjectDSSID());
			}

			return set;
		}
		catch (WebObjectsException ex)
		{
			throw new PreferencesException(ex);
		}
	}

}
