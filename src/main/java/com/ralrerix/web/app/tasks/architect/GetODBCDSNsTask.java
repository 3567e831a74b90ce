/*
 * Fetches the ODBC data source names from the server and returns them as a Dsns list of blocks,
 * each holding the name n, its upper-case form nU and the description des. processRequest
 * validates parameters, gets the session and checks the user's privilege. It then sends the gdsns
 * command with fg="1" through getDSNsJSON and parses the reply as JSON in parseDSNsJSON. getDSNs
 * sends the same command without fg, and DSNsParser reads dsn elements of an XML reply into the
 * same block shape.
 */
package com.ralrerix.web.app.tasks.architect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.tasks.AbstractArchitectTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetODBCDSNsTask extends AbstractArchitectTask {

    public GetODBCDSNsTask() {
		this("This task gets all the ODBC DSNs from the IServer");
	}
    
	/**
	 * Both constructors end here, so the session-state parameter is registered whichever one is
	 * used.
	 */
	protected GetODBCDSNsTask(String desc) {
		super(desc);
		addSessionStateParam(false, null);		
	}

	public void processRequest(TaskRequestContext ctx, TaskOutput output)
			throws TaskException {

		checkForRequiredParameters(ctx.getRequestKeys());

		WebIServerSession webISession;
		webISession = ctx.getWebIServerSession("sessionState", null);

		// The privilege check inherited from AbstractArchitectTask runs before any command is
		// sent.
		checkUserPrivilege(webISession);
		
		// Any exception is wrapped into a TaskException, including a TaskException from the
		// helpers and ClassCastException from the JSON casts.
		try{
			String DSNsResponse = getDSNsJSON(webISession.getSessionID(false));
			
			Block blk_Response = BlockFactory.getInstance().newBlock();
			parseDSNsJSON(DSNsResponse, blk_Response);
			ctx.setRootBlock(blk_Response, output.getPrimaryContent(true));
		} catch (Exception error) {
	        throw new TaskException (error);
	    }
		
	}



	/**
	 * Sends gdsns in a nested st/sst/st/cmd envelope. The reply bytes are decoded with the JVM
	 * default charset, so how non-ASCII names decode depends on that setting.
	 */
	protected String getDSNs(String sessionID) throws TaskException {
		String command = "<st>" +
				             "<sst>" +
				             	"<st>" +
				             		"<cmd>" +
				             			"<gdsns/>" +
				             		"</cmd>" +
				             	"</st>" +
				             "</sst>" +
				         "</st>";

		IntWrapper wRespLen = new IntWrapper();
		StringWrapper wPrivInfo = new StringWrapper();

		try {
			byte[] rawResponse;
			rawResponse= DSSXMLClassFactory.getServerSessionInstance().sendBinaryXMLCommand(command, sessionID, null, 0,
					wRespLen, wPrivInfo);
			
			
			String XMLResponse = new String(rawResponse);					
			return (XMLResponse);
		} catch (MSTRWebAPIException webApiError) {
			throw new TaskException(webApiError);
		}

	}
	
	
	/**
	 * Uses the same envelope and decoding as getDSNs but adds fg="1" to gdsns. The reply is then
	 * parsed as JSON by parseDSNsJSON.
	 */
	protected String getDSNsJSON(String sessionID) throws TaskException {
		String command = "<st>" +
				             "<sst>" +
				             	"<st>" +
				             		"<cmd>" +
				             			"<gdsns fg=\"1\"/>" +
				             		"</cmd>" +
				             	"</st>" +
				             "</sst>" +
				         "</st>";

		IntWrapper wRespLen = new IntWrapper();
		StringWrapper wPrivInfo = new StringWrapper();

		try {
			byte[] rawResponse;
			rawResponse= DSSXMLClassFactory.getServerSessionInstance().sendBinaryXMLCommand(command, sessionID, null, 0,
					wRespLen, wPrivInfo);
			
			
			String JSONResponse = new String(rawResponse);					
			return (JSONResponse);
		} catch (MSTRWebAPIException webApiError) {
			throw new TaskException(webApiError);
		}

	}
	
	
	/**
	 * Expects an object whose dsns member is an object with a dsn array of objects holding string
	 * members n and des. For example, {"dsns":{"dsn":[{"n":"Sales","des":"Main"}]}} yields one
	 * block with n Sales, nU SALES and des Main. A missing key raises JSONException; a member of
	 * another JSON type raises ClassCastException.
	 */
	private void parseDSNsJSON(String DSNsJSON, Block blk_DSNs) throws TaskException {
		
		BlockList blkList_DSNs = BlockFactory.getInstance().newBlockList();
		// The list is attached before parsing, so an empty dsn array leaves an empty Dsns list.
		blk_DSNs.setOrCreateProperty("Dsns", "List", blkList_DSNs) ;
		
	      try {
			JSONObject temp = new JSONObject(DSNsJSON);			
			JSONObject pdbs = (JSONObject) temp.get("dsns");
			JSONArray oi = (JSONArray) pdbs.get("dsn");
			
		      for (int i = 0; i < oi.length(); i++) {
		    	  JSONObject aDSN = (JSONObject) oi.get(i);
		        String n = (String) aDSN.get("n");
		        String des = (String) aDSN.get("des");
		        
				Block blk = BlockFactory.getInstance().newBlock();
				blk.setOrCreateProperty("des", "String", des);
				blk.setOrCreateProperty("n", "String", n);
				blk.setOrCreateProperty("nU", "String", n.toUpperCase());
				
				blkList_DSNs.add(blk);
		      }
		    
		} catch (JSONException e) {
			throw new TaskException(e);
		}
	}
	
	// Parses the list of DSNs from the IServer.
	private static class DSNsParser extends DefaultHandler {
		private static final String DSNS = "Dsns";
		BlockList dsnsList;

		/**
		 * The Dsns list is attached to the parent at construction, and entries are added in
		 * document order as dsn start tags arrive.
		 */
		public DSNsParser(Block parentBlk) throws Exception {
			dsnsList = BlockFactory.getInstance().newBlockList();
			parentBlk.setOrCreateProperty("Dsns", "List", dsnsList);
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (qName.equalsIgnoreCase("dsn")) {
				Block blk = BlockFactory.getInstance().newBlock();
				String name = attributes.getValue("n");
				
				blk.setOrCreateProperty("des", "String", attributes.getValue("des"));
				blk.setOrCreateProperty("n", "String", name);
				// A dsn element must carry n; without it, toUpperCase throws NullPointerException.
				blk.setOrCreateProperty("nU", "String", name.toUpperCase());
				dsnsList.add(blk);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
		}

		@Override
		public void characters(char ch[], int start, int length)
				throws SAXException {
		}

	}

}
