/*
 * Holds a directed graph of keyed vertices and edges and orders it topologically. getVertex looks
 * up or creates vertices by key, and addEdge links two of them, recording the edge in the graph's
 * edge list and in the incoming or outgoing set of each endpoint. topoSort stores a predecessor
 * count as a property on every vertex. It then repeatedly moves vertices whose count reaches zero
 * into the result. Cycles are found only there; they are reported through the message router and
 * signalled by a null return.
 */
package com.ralrerix.utils;

import com.ralrerix.utils.xml.DefaultMessageRouter;
import com.ralrerix.utils.xml.MessageRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Directed Acyclic Graph
 */

public class DAG
{
	
	private static final String CLASS_NAME = "com.ralrerix.utils.DAG";

// --------------------------------------------------------------------
//	Members
// --------------------------------------------------------------------

	private Map<String, Vertex> vertexMap = new HashMap<String, Vertex>();
	/**
	 * Each edge appears once, in insertion order; getEdge scans it linearly, so every addEdge
	 * costs time proportional to the current edge count.
	 */
	private List<Edge> edgeList = new ArrayList<Edge>();
	private MessageRouter msgRouter = new DefaultMessageRouter();
	
// --------------------------------------------------------------------
//	Public Interfaces
// --------------------------------------------------------------------
	public Edge addEdge(Vertex fromVertex, Vertex toVertex)
	{
		// Compared by identity; rejecting a self-loop here means Vertex.addEdge files each edge in
		// exactly one set per endpoint.
		if (fromVertex == toVertex)
		{
			throw new IllegalArgumentException("In " + CLASS_NAME + ".addEdge: "
				+ "Cannot add edge between the same vertex (vertex=" + fromVertex + ")");
		}
		
		// Check if the edge already exists.
		Edge edge = getEdge(fromVertex, toVertex);
		// A repeated pair returns the existing edge instead of adding another, so calls are
		// idempotent; no cycle check happens here.
		if (edge != null)
		{
			return edge;
		}
		
		edge = new Edge(fromVertex, toVertex);
		edgeList.add(edge);
		// Both endpoints must be told: prepareForTopoSort reads incoming counts and processLists
		// walks outgoing sets, so skipping either breaks the sort.
		fromVertex.addEdge(edge);
		toVertex.addEdge(edge);
		return edge;
	}
	
	public Edge getEdge(Vertex fromVertex, Vertex toVertex)
	{
		for (Edge edge: edgeList)
		{
			// Matches by identity and direction, so asking for B->A does not find the edge A->B.
			if (edge.getFromVertex() == fromVertex
					&& edge.getToVertex() == toVertex)
			{
				return edge;
			}
		}
		
		return null;
	}
	
	public Vertex getVertex(String key, boolean create)
	{
		// With create false an unknown key yields null; with true the new vertex is registered, so
		// later lookups return the same instance.
		if (vertexMap.containsKey(key))
		{
			return vertexMap.get(key);
		}
		
		Vertex vertex = null;
		if (create)
		{
			vertex = new Vertex(key);
			vertexMap.put(key, vertex);
		}
		
		return vertex;
	}

	public Iterator<Vertex> getVertices()
	{
		return vertexMap.values().iterator();
	}
	
	public Iterator<Edge> getEdges()
	{
		return edgeList.iterator();
	}
	
	public MessageRouter getMessageRouter()
	{
		return msgRouter;
	}

	public void setMessageRouter(MessageRouter msgRouter)
	{
		this.msgRouter = msgRouter;
	}

	/**
	 * Performing topological sorting.
	 */
	public Iterator<Vertex> topoSort()
	{
		List<Vertex> list = new ArrayList<Vertex>();
		
		// Create work lists.
		List<Vertex> worklist = new ArrayList<Vertex>();
		List<Vertex> doneList = new ArrayList<Vertex>();
		// Every vertex gets a fresh count equal to its incoming edges, overwriting any count left
		// from an earlier sort; roots start in doneList and all others wait in worklist.
		for (Vertex vertex: vertexMap.values())
		{
			prepareForTopoSort(vertex);
			
			if (getDirectPredecessorCount(vertex) == 0)
			{
				doneList.add(vertex);
			}
			else
			{
				worklist.add(vertex);
			}
		}
		
		// Sort.
		int currWorklistSiz = worklist.size();
		// Example: edges A->B and B->C give counts A=0, B=1, C=1, so doneList=[A] and
		// worklist=[B,C]. Pass 1 emits A and frees B (worklist size 1). Pass 2 emits B and frees C
		// (size 0). Pass 3 emits C, and the cycle check is skipped because the recorded size is 0.
		// Result: A, B, C.
		while (worklist.size() > 0 || doneList.size() > 0)
		{
			processLists(worklist, doneList, list);
			
			// A pass that frees no worklist vertex leaves doneList empty, so no later pass can
			// make progress. With only B->C and C->B there are no roots, the size stays 2, and the
			// sort reports the stuck vertices and returns null.
			if (currWorklistSiz != 0
					&& currWorklistSiz == worklist.size())
			{
				// Cycle was detected.
				msgRouter.error("Cycle exists between these vertices: "
						+ getVertexKeysAsCSV(
								worklist.iterator(), ",\r\n") + ".");
				return null;
			}
			
			currWorklistSiz = worklist.size();
		}
		
		return list.iterator();
	}
	
	/**
	 * Sinks are vertices without outgoing edges, isolated vertices included; a fresh list is built
	 * on each call.
	 */
	public Iterator<Vertex> sinkVertices()
	{
		List<Vertex> list = new ArrayList<Vertex>();
		for (Vertex vertex: vertexMap.values())
		{
			if (vertex.getOutgingEdgeCount() == 0)
			{
				list.add(vertex);
			}
		}
		
		return list.iterator();
	}
	
// --------------------------------------------------------------------
//	Private Helpers
// --------------------------------------------------------------------
	private static final String VERTEX_PROPERTY_TOPO_SORT_DIRECT_PRECEDENT_COUNT
		= "topoSort:directPrecedentCount";

	private void prepareForTopoSort(Vertex vertex)
	{
		vertex.setProperty(VERTEX_PROPERTY_TOPO_SORT_DIRECT_PRECEDENT_COUNT,
					vertex.getIncomingEdgeCount());
	}

	/**
	 * Unboxes the stored Integer, so prepareForTopoSort must have run for this vertex first; an
	 * unset property gives null and a NullPointerException.
	 */
	private int getDirectPredecessorCount(Vertex vertex)
	{
		return (Integer) vertex.getProperty(
					VERTEX_PROPERTY_TOPO_SORT_DIRECT_PRECEDENT_COUNT);
	}

	private void decrementDirectPredecessorCount(Vertex vertex)
	{
		vertex.setProperty(VERTEX_PROPERTY_TOPO_SORT_DIRECT_PRECEDENT_COUNT,
					getDirectPredecessorCount(vertex) - 1);
	}
	
	/**
	 * Joins keys with sep, with nothing before the first key. The builder is created only on the
	 * first element, so the iterator must yield at least one vertex; topoSort calls this only with
	 * a non-empty worklist.
	 */
	private String getVertexKeysAsCSV(
			Iterator<Vertex> vertices, String sep)
	{
		StringBuilder strBuff = null;
		while (vertices.hasNext())
		{
			Vertex vertex = vertices.next();
			if (strBuff == null)
			{
				strBuff = new StringBuilder();
			}
			else
			{
				strBuff.append(sep);
			}
			strBuff.append(vertex.getKey());
		}
		
		return strBuff.toString();
	}

	private void processLists(List<Vertex> worklist, List<Vertex> doneList,
									 List<Vertex> list)
	{
		// Walks backward over the entries present when the pass began, removing each at its own
		// index. Vertices appended during the pass sit beyond that index and wait for the next
		// pass, which lets topoSort compare worklist sizes pass by pass.
		for (int i = doneList.size() - 1; i >= 0; --i)
		{
			// Pick up one from the done list.
			Vertex vertex = doneList.remove(i);
			list.add(vertex);
			
			// Process all outgoing edges.
			for (Iterator<Edge> iter = vertex.getOutgoingEdges();
					iter != null && iter.hasNext();)
			{
				Edge edge = iter.next();
				Vertex otherVertex = edge.getToVertex();
				
				decrementDirectPredecessorCount(otherVertex);
				// A negative count, or a ready vertex missing from worklist, is only reported
				// through the router; processing continues.
				if (getDirectPredecessorCount(otherVertex) < 0)
				{
					msgRouter.error("Internal Error: Number of direct precedents for "
						+ "'" + otherVertex + "' reduced to below 0!");
				}
				
				if (getDirectPredecessorCount(otherVertex) == 0)
				{
					if (!worklist.contains(otherVertex))
					{
						msgRouter.error("Internal Error: Successor vertex "
							+ "'" + otherVertex + "' is not in the work list!");
					}
					
					worklist.remove(otherVertex);
					doneList.add(otherVertex);
				}
			}
		}
	}
	
	public static abstract class AnnotatableObject
	{
		/**
		 * Created on the first setProperty; until then getProperty answers null for every name, as
		 * it does for any name never set.
		 */
		private Map<String, Object> properties;
		
		public Object getProperty(String name)
		{
			if (properties == null)
			{
				return null;
			}
			
			if (properties.containsKey(name))
			{
				return properties.get(name);
			}
			
			return null;
		}
		
		public void setProperty(String name, Object value)
		{
			if (properties == null)
			{
				properties = new HashMap<String, Object>();
			}
			
			properties.put(name, value);
		}
	}
	
	public static class Vertex extends AnnotatableObject
	{
		private String key;
		/**
		 * Each set stays null until the first edge in that direction, so the counts report 0 and
		 * the iterator getters return null. Edge does not override equals, so membership is by
		 * identity.
		 */
		private Set<Edge> incomingEdges;
		private Set<Edge> outgoingEdges;
		
		/**
		 * Package-private, so vertices come from DAG.getVertex, which keeps one per key.
		 */
		Vertex(String key)
		{
			super();
			
			this.key = key;
		}
		
		public String getKey()
		{
			return key;
		}
	
		public int getIncomingEdgeCount()
		{
			if (incomingEdges == null)
			{
				return 0;
			}
			
			return incomingEdges.size();
		}
		
		public int getOutgingEdgeCount()
		{
			if (outgoingEdges == null)
			{
				return 0;
			}
			
			return outgoingEdges.size();
		}
		
		public Iterator<Edge> getIncomingEdges()
		{
			if (incomingEdges == null)
			{
				return null;
			}
			
			return incomingEdges.iterator();
		}
		
		public Iterator<Edge> getOutgoingEdges()
		{
			if (outgoingEdges == null)
			{
				return null;
			}
			
			return outgoingEdges.iterator();
		}

		/** Used by class DAG */
		void addEdge(Edge edge)
		{
			// The from side is tested first, so an edge whose ends were the same vertex would
			// reach only the outgoing set. An edge that touches neither end is rejected.
			if (this == edge.getFromVertex())
			{
				if (outgoingEdges == null)
				{
					outgoingEdges = new HashSet<Edge>();
				}
				
				outgoingEdges.add(edge);
			}
			else if (this == edge.getToVertex())
			{
				if (incomingEdges == null)
				{
					incomingEdges = new HashSet<Edge>();
				}
				
				incomingEdges.add(edge);
			}
			else
			{
				throw new IllegalArgumentException(
					"In " + CLASS_NAME + ".addEdge: "
					+ "Adding an edge to this vertex, but the vertex is not part of it!");
			}
		}
	}
	
	public static class Edge extends AnnotatableObject
	{
		private Vertex fromVertex;
		private Vertex toVertex;
		
		/**
		 * Package-private, so edges come from DAG.addEdge, which also registers them with both
		 * endpoints.
		 */
		Edge(Vertex fromVertex, Vertex toVertex)
		{
			super();
			
			this.fromVertex = fromVertex;
			this.toVertex = toVertex;
		}
		
		public Vertex getFromVertex()
		{
			return fromVertex;
		}
		
		public Vertex getToVertex()
		{
			return toVertex;
		}
	}
}
