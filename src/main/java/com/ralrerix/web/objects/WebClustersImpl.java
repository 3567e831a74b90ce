/*
 * Wraps the cluster entries of an XML cluster collection in WebClusterImpl objects and exposes
 * them in order through the WebClusters methods. populate appends one wrapper per XML item, clear
 * empties each wrapper and then the list, and size and get log at FINE level.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.IDSSXMLClusters;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

class WebClustersImpl implements WebClusters {

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebClustersImpl";

	/**
	 * Holds only WebClusterImpl instances, since populate is the only method that adds to it;
	 * clear depends on this when it casts each element.
	 */
	private ArrayList clusters = new ArrayList();

	/***********************************************************************
	 * WebClusters Interface Methods
	 ***********************************************************************/

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.ralrerix.web.objects.WebClusters#elements()
	 **/
	public Enumeration elements() {
		return Collections.enumeration(clusters);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.ralrerix.web.objects.WebClusters#size()
	 **/
	public int size() {
		int value = clusters.size();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size",
					"Property value", String.valueOf(value));
		}

		return value;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.ralrerix.web.objects.WebClusters#get(int)
	 **/
	public WebCluster get(int index) {
		// Stays null when clusters.get throws for an out-of-range index, so the exit log in the
		// finally block then records null.
		WebCluster retval = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				String params[] = { String.valueOf(index) };
				Log.logger.entering(CLASSNAME, "get", params);
			}

			retval = (WebCluster) clusters.get(index);

			return retval;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "get", retval); //$NON-NLS-1$
			}
		}
	}

	/***********************************************************************
	 * Other Methods
	 ***********************************************************************/

	void populate(IDSSXMLClusters xmlClusters) throws MSTRWebAPIException {
		// A null collection leaves the list unchanged, and a non-null one is appended without
		// clearing, so calling populate twice without clear doubles the entries.
		if (xmlClusters != null) {
			// The XML collection is indexed from 1 to getCount inclusive, unlike the 0-based list
			// it fills.
			for (int i = 1; i <= xmlClusters.getCount(); i++) {
				WebClusterImpl webCluster = new WebClusterImpl();
				webCluster.populate(xmlClusters.getItem(i));
				clusters.add(webCluster);
			}
		}
	}

	boolean isEmpty() {
		return clusters.isEmpty();
	}

	void clear() {
		WebCluster tmpCluster;
		// Each cluster's own clear runs before the list is emptied, so wrappers that are still
		// referenced elsewhere are reset as well.
		for (int i = 0; i < clusters.size(); i++) {
			tmpCluster = (WebCluster) clusters.get(i);
			((WebClusterImpl) tmpCluster).clear();
		}
		clusters.clear();
	}
}
