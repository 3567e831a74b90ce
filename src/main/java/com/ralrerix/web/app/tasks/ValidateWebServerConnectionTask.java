/*
 * Reports, for each Intelligence Server listed in the request, whether the web server currently
 * knows it as a cluster node. processRequest parses iServerList into Server records and refreshes
 * all clusters through the WebClusterAdmin. It collects every node as a name:port key, then marks
 * each listed server "true" or "false" by key lookup. The results become one block per server
 * inside the ServerStatus list on the root block.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebCluster;
import com.ralrerix.web.objects.WebClusterAdmin;
import com.ralrerix.web.objects.WebClusterNode;
import com.ralrerix.web.objects.WebClusters;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * This task check if the web server disconnected, down or unreachable.
 * It checks each intelligence server in iServerList against the cluster nodes known to the web server.
 * iserverList should include intelligence server id, name and port number in it separate by :::
 */

public class ValidateWebServerConnectionTask extends AbstractAppTask
{
	/**
	 * Both parameters are optional and default to an empty string, so an absent list produces an
	 * empty ServerStatus list.
	 */
	public ValidateWebServerConnectionTask()
	{
		super(DESC);

		mServerList = addParameterMetadata(PARAM_NAME_ISERVER_LIST,
				"List of Intelligence Servers",
				false,
				"");
		mWebServerID =  addParameterMetadata(PARAM_NAME_WEBSERVER_ID,
				"Web Server ID to construct the output",
				false,
				"");
	}

	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
	{
		RequestKeys rk = context.getRequestKeys();
		checkForRequiredParameters(rk);

		String serverList = mServerList.getValue(rk);

		List<Server> servers = new ArrayList<Server>();
		if(serverList!=null && !serverList.isEmpty())
		{
			// Entries are separated by whitespace, and each must hold id, name and port joined by
			// :::. For example, "a1:::srv1:::34952" gives id a1, name srv1 and port 34952, while
			// an entry with fewer than three parts throws ArrayIndexOutOfBoundsException.
			String[] serverInfoList = serverList.split("\\s+");
			for(String str : serverInfoList)
			{
				Server server = new Server();
				String[] serverInfo = str.split(":::");
				server.setId(serverInfo[0]);
				server.setName(serverInfo[1]);
				server.setPortNum(serverInfo[2]);
				servers.add(server);
			}
		}

		BlockList serverStatusBlockList = BlockFactory.getInstance().newBlockList();
		WebObjectsFactory factory = WebObjectsFactory.getInstance();
		WebClusterAdmin clusterAdmin = factory.getClusterAdmin();
		Map<String, Boolean> serverListStatusMap = new HashMap<String, Boolean>();
		try
		{
			// Refreshes before reading, so the node set collected below comes from this refresh.
			clusterAdmin.refreshAllClusters();
			WebClusters clusters = clusterAdmin.getClusters();
			if(clusters != null)
			{
				Enumeration clustersEnums = clusters.elements();
				while (clustersEnums.hasMoreElements())
				{
					final WebCluster cluster = (WebCluster)clustersEnums.nextElement();
					Enumeration clustersNodes = cluster.elements();
					while(clustersNodes.hasMoreElements())
					{
						WebClusterNode node = (WebClusterNode) clustersNodes.nextElement();
						// The key uses a single colon, not :::, and must match the key built from
						// each Server's name and port below.
						String serverInfo = node.getNodeName()+":"+node.getPort();
						// Only nodes that are found get stored, so the map's values are never
						// read, and presence alone means running.
						serverListStatusMap.put(serverInfo,true);
					}
				}
			}
		}
		catch (WebObjectsException e)
		{
			throw new TaskException(e);
		}
		//Set server status
		for(Server server: servers)
		{
			// For the example above the lookup key is "srv1:34952"; a name or port that differs in
			// any way, including case, gives "false".
			if(serverListStatusMap.containsKey(server.getName()+":"+server.getPortNum()))
			{
				//server in connection list. it is running.
				server.setStatus("true");
			}
			else
			{
				server.setStatus("false");
			}
		}

		for(Server server: servers)
		{
			serverStatusBlockList.add(createServerStatusBlock(server));
		}
		Block rootBlock = BlockFactory.getInstance().newBlock();
		// The root block is attached to the primary content before the list property is added to
		// that same block.
		context.setRootBlock(rootBlock, output.getPrimaryContent(true));
		rootBlock.setOrCreateProperty(BLK_SERVERSTATUS, "List", serverStatusBlockList);
	}

	/**
	 * Copies the four Server fields into string properties, so status is the text "true" or
	 * "false", not a Boolean.
	 */
	private Block createServerStatusBlock(Server server)
	{
		Block serverStatus = BlockFactory.getInstance().newBlock();
		serverStatus.setOrCreateProperty(PROP_ID, "String", server.getId());
		serverStatus.setOrCreateProperty(PROP_NAME, "String", server.getName());
		serverStatus.setOrCreateProperty(PROP_PORT, "String", server.getPortNum());
		serverStatus.setOrCreateProperty(PROP_STATUS, "String", server.getStatus());
		return serverStatus;
	}

	/**
	 * Mutable holder for one parsed entry; status stays null until the status loop sets it.
	 */
	private static class Server
	{
		private String mId;
		private String mName;
		private String mPort;
		private String mStatus;

		public void setId(String id)
		{
			this.mId = id;
		}

		public void setName(String name)
		{
			this.mName = name;
		}

		public void setPortNum(String port)
		{
			this.mPort = port;
		}

		public String getPortNum()
		{
			return this.mPort;
		}

		public String getName()
		{
			return this.mName;
		}

		public void setStatus(String status)
		{
			this.mStatus = status;
		}

		public String getId()
		{
			return this.mId;
		}

		public String getStatus()
		{
			return this.mStatus;
		}
	}

	private static final String PROP_ID = "id";
	private static final String PROP_STATUS = "status";
	private static final String PROP_NAME = "name";
	private static final String PROP_PORT = "port";
	protected static final String PARAM_NAME_WEBSERVER_ID = "webServerID";
	protected static final String PARAM_NAME_ISERVER_LIST = "iServerList";
	private static final String DESC = "This task check if the web server disconnected, down or unreachable";
	// block output
	public static final String BLK_SERVERSTATUS = "ServerStatus";
	private static final String SERVERSTATUS_LIST = "ServerStatus";
	private TaskParameterMetadata mServerList;
	private TaskParameterMetadata mWebServerID;
}
