package com.ralrerix.web.app.transforms;

import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.ProjectInformation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Groups and orders the projects of the servers, as listed to the user.
 */
public class ProjectsTransform {

	/**
	 * Groups the projects by server, in the order the servers are first met. The key is the
	 * server name and port ("name:port"); each value is an ArrayList of ProjectInformation.
	 */
	public static HashList generateServerLists(List projects) {
		HashList<String, ArrayList> servers = new HashList<String, ArrayList>();
		for (int i = 0; i < projects.size(); i++) {
			ProjectInformation pi = (ProjectInformation) projects.get(i);
			String key = pi.getServerName() + ":" + pi.getPortNumber();
			ArrayList list = servers.containsKey(key) ? servers.get(key) : null;
			if (list == null) {
				list = new ArrayList();
				servers.add(key, list);
			}
			list.add(pi);
		}
		return servers;
	}

	/**
	 * Orders ProjectInformation objects by project name, ignoring case.
	 */
	public static Comparator getConfigurationSortComparator() {
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareStrings(((ProjectInformation) o1).getProjectName(), ((ProjectInformation) o2).getProjectName());
			}
		};
	}

	/**
	 * Compares two strings ignoring case; null sorts first.
	 */
	public static int compareStrings(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return s1 == null ? (s2 == null ? 0 : -1) : 1;
		}
		return s1.compareToIgnoreCase(s2);
	}
}
