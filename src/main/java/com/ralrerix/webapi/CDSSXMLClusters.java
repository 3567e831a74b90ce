package com.ralrerix.webapi;

import com.ralrerix.utils.log.Level;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds clusters in insertion order; unlike the node list, none of these methods take a lock.
 */
class CDSSXMLClusters implements IDSSXMLClusters{
	/*--------------- BEGIN MEMBER VARIABLES ---------------*/
	protected Vector	clusterCollection;
	
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLClusters";
	
	/*--------------- END MEMBER VARIABLES -----------------*/

	/*--------------- BEGIN MEMBER FUNCTIONS ---------------*/
	
	/***********************************************************************************
	 * Task: Constructor for CDSSXMLClusters.
	 * Input:: none
	 * Output: none
	 ***********************************************************************************/
	CDSSXMLClusters()
	{
		clusterCollection = new Vector();
	}
	
	/***********************************************************************************
	 * Task: Add a new Cluster into the Cluster collection.
	 * Input:: None
	 * Output: None
	 ***********************************************************************************/
	void Add(CDSSXMLCluster cluster)
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "Add", "Property value", cluster);

		// Clusters are appended as given; duplicates and nulls are not checked.
		clusterCollection.addElement(cluster);
	}
	
	/***********************************************************************************
	 * Task: Return an enumeration interface for this CDSSXMLClusters's collection.
	 * Input:: None
	 * Output: None
	 ***********************************************************************************/
	public Enumeration get_Enum()
	{
		Enumeration ret = clusterCollection.elements(); 
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "get_Enum", "Property value", ret);
		return ret;
	}
	
	/***********************************************************************************
	 * Task: Return the number of cluster. 
	 * Input:: None
	 * Output: the number of cluster.
	 ***********************************************************************************/
	public int getCount()
	{
		int ret = clusterCollection.size(); 
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getCount", "Property value", String.valueOf(ret));

		return ret;
	}
	
	/***********************************************************************************
	 * Task: Return the Cluster Collection's i-th Cluster.
	 * Input:: nIndex -> the index of the Cluster to be retrieved (1 based).
	 * Output: The Cluster Collection's i-th Cluster.
	 ***********************************************************************************/
	public IDSSXMLCluster getItem(int nIndex) throws MSTRWebAPIException {
		IDSSXMLCluster ret = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getItem", "ENTRY");

		try {
		    // Indexing starts at 1; zero or negative is rejected with a logged exception.
		    if (nIndex <= 0)
		    {
		        MSTRWebAPIException ex = new MSTRWebAPIException("Invalid index.  Cluster collection index starts at 1.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getItem", "EXCEPTION", ex);
		        throw ex;
		    }
		
		    // An index past the end throws ArrayIndexOutOfBoundsException from the Vector, which
		    // is logged and rethrown, unlike the node list that returns null.
		    ret = (IDSSXMLCluster)clusterCollection.elementAt(nIndex-1);
			
		} catch (MSTRWebAPIException e) {
			Log.logger.throwing(CLASSNAME, "getItem", e);
			throw e;
		} catch (RuntimeException e) {
			Log.logger.throwing(CLASSNAME, "getItem", e);		
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getItem", "RETURN", ret);
		}
		return ret;
	}

}
