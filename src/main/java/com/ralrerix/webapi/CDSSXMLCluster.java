package com.ralrerix.webapi;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Holds cluster nodes kept in ascending adjusted-load order; the node list is guarded by this
 * object's lock.
 */
class CDSSXMLCluster implements IDSSXMLCluster {

	/*--------------- BEGIN MEMBER VARIABLES ---------------*/
	
	protected Vector<CDSSXMLClusterNode>	nodeCollection;
	
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLCluster"; 
	
	/*--------------- END MEMBER VARIABLES -----------------*/
	
	
	
	/*--------------- BEGIN MEMBER FUNCTIONS ---------------*/
	
	/***********************************************************************************
	 * Task: Constructor for CDSSXMLCluster.
	 * Input:: none
	 * Output: none
	 ***********************************************************************************/
	CDSSXMLCluster()
	{
		nodeCollection = new Vector<CDSSXMLClusterNode>();
	}
	
	/***********************************************************************************
	 * Task: Add a new Cluster Node into the Cluster.
	 * Input:: ClusterNode -> The new Node.
	 * Output: none
	 ***********************************************************************************/
	synchronized void Add(CDSSXMLClusterNode ClusterNode)
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "Add", "ENTRY", ClusterNode);

		try {
	        Enumeration e = nodeCollection.elements();
	        // We need to maintain an ordering of the list elements,
	        // so we need to walk the list ourselves
	        int indexInCollection = 0;
	        while ( e.hasMoreElements() ){
	        	// Inserting before the first strictly heavier node keeps the list sorted, and
	        	// nodes with equal load stay in arrival order.
	        	if (((CDSSXMLClusterNode) (IDSSXMLClusterNode) e.nextElement()).mAdjustedLoad > ClusterNode.mAdjustedLoad){
	        		nodeCollection.insertElementAt(ClusterNode, indexInCollection);
	        		return;
	        	}
	        	indexInCollection++;
	        }
	        nodeCollection.addElement(ClusterNode);
	    } finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "Add", "RETURN");
	    }
	}
	
    synchronized void addClusterNodes(Vector v, int flags, int serverPort, int time, int sessID) throws MSTRWebAPIException
    {
    	CDSSXMLClusterNode newNode = null;
        for (
        	Enumeration e = v.elements(); e.hasMoreElements();)
        {
            ClusterMemberInfo m = (ClusterMemberInfo)e.nextElement();
            // Members with a status other than 1 are registered as inactive nodes and are not
            // added to this cluster's list.
            if (m.status != 1) {
                try {
                    newNode = (CDSSXMLClusterNode)CDSSXMLAdmin.addInactiveClusterNode(m.member, m.status);
                } catch (MSTRWebAPIException e2) {
					// A member that fails to register is skipped so the rest of the members are
					// still processed.
					continue;
				}
                newNode.setOwnerCluster(this);
                continue;
            }
            try {
            	newNode = (CDSSXMLClusterNode)CDSSXMLAdmin.AddDSSXMLClusterNode(m.member, flags, serverPort, time, sessID);
            } catch (MSTRWebAPIException e1) {
				continue;
			}
            // Projects and load are set before Add, because Add places the node by its adjusted
            // load.
            newNode.setProjects(m.projInfo);
            newNode.setLoad(m.load);
            newNode.setOwnerCluster(this);
            this.Add(newNode);
        }
    }
	
	/***********************************************************************************
	 * Task: Return an enumeration interface for this CDSSXMLClusterNode's collection.
	 * Input:: none
	 * Output: An enumeration for this CDSSXMLClusterNode's collection.
	 ***********************************************************************************/
	public Enumeration get_Enum()
	{
		Enumeration ret = null;
		synchronized (this) {
			// The enumeration reads the live list, so later adds or removes can show through while
			// it is being walked.
			ret = nodeCollection.elements();
		}
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "get_Enum", "Property value", ret);
		
		return ret;
	}
	
	/***********************************************************************************
	 * Task: Return the number of nodes in the cluster.
	 * Input:: none
	 * Output: The number of nodes in the cluster.
	 ***********************************************************************************/
	public int getCount()
	{
		int result = 0;
		synchronized (this) {
			result = nodeCollection.size();
		}
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getCount", "Property value", String.valueOf(result));
		
		return result;
	}
	
	/***********************************************************************************
	 * Task: Return the Cluster's i-th Cluster Node.
	 * Input:: nIndex -> the index of the Cluster Node to be retrieved (1 based).
	 * Output: The Cluster's i-th Cluster Node, or null if there is none.
	 ***********************************************************************************/
	public IDSSXMLClusterNode getItem(int nIndex) throws MSTRWebAPIException
	{
		IDSSXMLClusterNode node = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getItem", "ENTRY", String.valueOf(nIndex));

		try {
		    if (nIndex <= 0)
		        throw new MSTRWebAPIException("Indexing for the getItem function begins at 1.  Please check your code.");
		    // The collection indexes from 0, but the user will use a base-1 index to refer 
		    // to the i-th element of the collection, so decrement by one here.
		    nIndex--;
		
			synchronized (this) {
				// An index past the end yields null rather than an exception.
				if (nodeCollection.size() > nIndex)
					node = (IDSSXMLClusterNode) nodeCollection.elementAt(nIndex);
			}
		} catch (MSTRWebAPIException e) {
			Log.logger.throwing(CLASSNAME, "getItem", e);
			throw e;
		} catch (RuntimeException e) {
			Log.logger.throwing(CLASSNAME, "getItem", e);		
			throw e;
	    } finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getItem", "RETURN", node);
	    }
		return node;
	}

	/***********************************************************************************
	 * Task: Remove a Cluster Node from the Cluster.
	 * Input:: lpClusterNode -> The Node to remove.
	 * Output: none
	 ***********************************************************************************/
	synchronized void Remove(CDSSXMLClusterNode lpClusterNode)
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "Remove", "Property value", lpClusterNode);

		nodeCollection.removeElement(lpClusterNode);
	}

	CDSSXMLClusterNode[] getNodesHostingProject(String projectId, boolean updateProjectStatus, Fencing fencing) {
		synchronized (this) {
			// With two or more nodes the candidates are filtered and sorted; a single node needs
			// only the project check.
			if (nodeCollection.size() > 1) {
				// Create a sorted list of nodes hosting the project, to help
				// select the best node to perform a task. First in the list
				// is the node that is best suited to execute the task.
				final List<NodeSortInfo> tmp = new ArrayList<NodeSortInfo>();
				for (CDSSXMLClusterNode node : nodeCollection) {
					int projectStatus = node.getProjectStatus(projectId, updateProjectStatus);
					// A negative project status means the node does not host the project and is
					// left out.
					if (projectStatus >= 0) {
						int fenceIndex = 0; // if fencing is not being used, set fence index to 0 for all nodes
						if (null != fencing) {
							fenceIndex = fencing.getFenceIndex(node);
						}
						// A negative fence index excludes the node when fencing is used.
						if (fenceIndex >= 0) {
							// add to the list of qualified nodes
							tmp.add(new NodeSortInfo(node, projectStatus, fenceIndex));
						}
					}
				}
				// sort nodes by project status, then fence index, then least busy node first
				Collections.sort(tmp, NodeSortInfo.comparator);
				// copy nodes from the list to the final array
				final CDSSXMLClusterNode[] result = new CDSSXMLClusterNode[tmp.size()];
				for (int i = 0; i < result.length; i++) {
					result[i] = tmp.get(i).node;
				}
	
				return result;
			}
			else if (!nodeCollection.isEmpty()) {
				CDSSXMLClusterNode node = nodeCollection.get(0);
				// The single-node path ignores fencing; the node is returned whenever it hosts the
				// project.
				if (node.getProjectStatus(projectId, updateProjectStatus) >= 0) {
					return new CDSSXMLClusterNode[] {node};
				}
			}
			// no nodes hosting project
			return new CDSSXMLClusterNode[0];
		}
	}

	@Override
	protected CDSSXMLCluster clone() {
		CDSSXMLCluster copy = new CDSSXMLCluster();
		// The copy gets its own list but shares the node objects with this cluster.
		copy.nodeCollection = new Vector<CDSSXMLClusterNode>(nodeCollection);
		return copy;
	}

	/*---------------- END MEMBER FUNCTIONS ----------------*/
	
	private static class NodeSortInfo {
		final CDSSXMLClusterNode node;
		final int projectStatus;
		int fenceIndex;

		NodeSortInfo(
				final CDSSXMLClusterNode node,
				final int projectStatus,
				final int fenceIndex) {

			this.node = node;
			this.projectStatus = projectStatus;
			this.fenceIndex = fenceIndex;
		}

		static final Comparator<NodeSortInfo> comparator = new Comparator<NodeSortInfo>() {

			public int compare(NodeSortInfo o1, NodeSortInfo o2) {
				// lower project status precedes higher
				int r = o1.projectStatus - o2.projectStatus;
				if (0 == r) {
					// lower fence-index precedes higher
					r = o1.fenceIndex - o2.fenceIndex;
					if (0 == r) {
						// then least-busy-first == lowest-adjusted-load-first
						r = Double.compare(o1.node.mAdjustedLoad, o2.node.mAdjustedLoad);
					}
				}
				return r;
			}
		};

	}

}
