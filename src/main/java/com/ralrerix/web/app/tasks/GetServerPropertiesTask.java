/*
 * Fetches server properties for a named server and writes them into an "IServerProperties" block
 * of the task output. processRequest reads the request parameters and looks up the server's
 * cluster. If the named node is not alive, it switches to another live node in that cluster. It
 * then opens a server session on the chosen host and port and calls GetServerProperties. The inner
 * SAX handler copies two attributes of the returned XML into the block. Web API, XML and lookup
 * failures are all rethrown as TaskInternalException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebClusterInfo;
import com.ralrerix.web.objects.WebClusterNodeInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Task used to return server properties for a given IServer.
 * This task exposes the GetServerProperties webapi call.
 */
public class GetServerPropertiesTask extends AbstractAppTask
{
	private TaskParameterMetadata serverNameParam;
	private static final String PARAM_NAME_SERVER_NAME = "serverName";

	protected TaskParameterMetadata serverPortParam;
	protected static final String PARAM_NAME_SERVER_PORT = "serverPort";

	protected TaskParameterMetadata serverOptionsParam;
	protected static final String PARAM_NAME_SERVER_OPTIONS = "serverOptions";

	private static final String TASK_DESC = "This task returns the server properties associated for a given IServer.";

	public GetServerPropertiesTask()
	{
		super(TASK_DESC);
		// The session state parameter is optional with no default, and serverName is the only
		// required parameter.
		addSessionStateParam(false, null);
		serverNameParam = addParameterMetadata(PARAM_NAME_SERVER_NAME, "The name IServer for which we want to retrieve the server properties.", true, null);
		// The port defaults to 0 when the request omits it; serverOptions is declared with type
		// "int" but is read as a String.
		serverPortParam = addParameterMetadata(PARAM_NAME_SERVER_PORT, "The name IServer for which we want to retrieve the server properties.", false, Integer.valueOf(0));
		serverOptionsParam = addParameterMetadata(PARAM_NAME_SERVER_OPTIONS, "Optional server options for the properties we want to retrieve.", false, null, "int", null);
	}

	@Override
	protected void checkForRequiredParameters(RequestKeys reqkeys) throws TaskRequestMalformedException
	{
		super.checkForRequiredParameters(reqkeys);
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
	{
		try
		{
			RequestKeys reqKeys = context.getRequestKeys();
			// Checks the required parameters before any value is read, so a missing serverName
			// fails here.
			checkForRequiredParameters(reqKeys);
			String serverName = serverNameParam.getValue(reqKeys);
			int port = serverPortParam.getIntValue(reqKeys);
			String serverOptions = serverOptionsParam.getValue(reqKeys);

			//Determine a healthy node to use.
			WebClusterInfo clInfo = WebObjectsFactory.getInstance().getClusterAdmin().getClusterInfos().getCluster(serverName);
			WebClusterNodeInfo nodeInfo = clInfo.getNode(serverName);
			// The requested port is used only while the named node is alive; otherwise the port of
			// the chosen node replaces it.
			if(!nodeInfo.isAlive())
			{
				//serverName is not alive, try the other nodes
				int nodeCount = clInfo.getNodeCount();
				// The loop has no break, so the last live node wins: with nodes A (alive), B
				// (dead), C (alive), C's name and port are used. If no node is alive, the original
				// name and port are kept.
				for (int i = 0; i < nodeCount; i++) {
					WebClusterNodeInfo in = clInfo.getNode(i);
					if (in.isAlive()) {
						serverName = in.getNodeName();
						port = in.getPort();
					}
				}
			}

			//Establish a server session
			IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
			serverSession.putServerName(serverName);
			serverSession.putPort(port);
			String result = serverSession.GetServerProperties(serverOptions);
			// The raw XML result is parsed into the block named "IServerProperties", which is
			// obtained from the task's primary output content.
			SAXSupport.getInstance().parse(result, new ServerPropertiesResultHandler(context.getRootBlock("IServerProperties", output.getPrimaryContent(true))));
		}
		catch (MSTRWebAPIException me)
		{
			// Web API errors are wrapped whole, while the other three failures become status 500
			// carrying only their message.
			throw new TaskInternalException(me);
		}
		catch (XMLSupportRuntimeException e1)
		{
			throw new TaskInternalException(500, e1.getMessage());
		}
		catch (SAXException e2)
		{
			throw new TaskInternalException(500, e2.getMessage());
		}
		catch (WebObjectsException e3)
		{
			throw new TaskInternalException(500, e3.getMessage());
		}
	}

	/**
	 * Private class used to handle the XML returned from the GetServerProperties webapi call.
	 *
	 */
	private class ServerPropertiesResultHandler extends AbstractHandler
	{

		/**
		 * The output block that receives the parsed properties; it is set once in the constructor.
		 */
		private Block serverPropertiesBlock;

		public ServerPropertiesResultHandler(Block serverPropertiesBlock)
		{
			this.serverPropertiesBlock = serverPropertiesBlock;
		}

		@Override
		protected void doStartElement(String uri, String localName, String qName, Attributes attrs) throws Exception
		{
			// Only the "sprs" element is acted on, and every other element is ignored.
			if ("sprs".equals(localName)) //$NON-NLS-1$
			{
				// Copies the "vr" and "ocv" attributes into the properties of the same name. An
				// absent attribute comes back from SAX as null, and that null is passed on to
				// setValue.
				this.serverPropertiesBlock.getProperty("vr").setValue(attrs.getValue("vr"));
				this.serverPropertiesBlock.getProperty("ocv").setValue(attrs.getValue("ocv"));
			}
		}

		/**
		 * Nothing has to be finished when an element closes, because all the values are taken from
		 * start-element attributes.
		 */
		@Override
		protected void doEndElement(String uri, String localName, String qName) throws Exception
		{
		}
	}
}
