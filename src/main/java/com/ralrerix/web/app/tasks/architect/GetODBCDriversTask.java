/*
 * Lists the ODBC drivers the server reports. processRequest builds a SAX parser that rejects
 * DOCTYPE declarations, sends the godn command through getDrivers, re-encodes the reply as UTF-8
 * bytes and streams it through DriversParser. The handler attaches a Drivers list to the response
 * block, which becomes the task's root block. Each non-blank run of text between two tags becomes
 * a block with n, nU and title.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetODBCDriversTask extends AbstractBaseTask {

	public GetODBCDriversTask() {
		this("This task gets all the ODBC Drivers from the IServer");
	}
	
	
	/**
	 * Both constructors end here, so the session-state parameter is registered whichever one is
	 * used.
	 */
	protected GetODBCDriversTask(String desc) {
		super(desc);
		addSessionStateParam(false, null);
	}
	
	@Override
	public void processRequest(TaskRequestContext ctx, TaskOutput output)
			throws TaskException {
		RequestKeys requestKeys = ctx.getRequestKeys();

		checkForRequiredParameters(requestKeys);
		
		WebIServerSession webISession;
		webISession = ctx.getWebIServerSession("sessionState", null);
		
		try {
	        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
	          SAXParser mySAXParser = null;
	          // A parser setup failure is turned into a TaskException before the server is
	          // contacted. The outer catch then wraps that TaskException in another one.
	          try {
			    // no DTDs, so no external entities are resolved
			    parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			    mySAXParser = parserFactory.newSAXParser();
	          } catch (Exception e) {
			    throw new TaskException(e);
			  }
	          
	        String driversResponse = getDrivers(webISession.getSessionID(false));

			InputStream is;
			is = new ByteArrayInputStream(driversResponse.getBytes("UTF-8"));

			Block blk_Response = BlockFactory.getInstance().newBlock();

			mySAXParser.parse(is, new DriversParser(blk_Response));
			ctx.setRootBlock(blk_Response, output.getPrimaryContent(true));
		} catch (Exception error) {
	        throw new TaskException (error);
	    }		
		
		
	}
	
	
	/**
	 * Sends godn in a nested st/sst/st/cmd envelope and decodes the reply bytes with the JVM
	 * default charset.
	 */
	protected String getDrivers(String sessionID) throws TaskException {
		String command = "<st>" +
				             "<sst>" +
				             	"<st>" +
				             		"<cmd>" +
				             			"<godn/>" +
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
	 * Only character data is read here, and the text of each element becomes one driver entry.
	 */
	private static class DriversParser extends DefaultHandler {
		private static final String DRIVERS = "Drivers";
		BlockList driversList;
		private final StringBuilder text = new StringBuilder();

		public DriversParser(Block parentBlk) throws Exception {
			driversList = BlockFactory.getInstance().newBlockList();
			parentBlk.setOrCreateProperty("Drivers", "List",
					driversList);
		}

		/**
		 * Every tag boundary, opening or closing, flushes the text gathered since the previous
		 * boundary.
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			addDriver();
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			addDriver();
		}

		@Override
		public void characters(char ch[], int start, int length)
				throws SAXException 
		{
			// SAX may split a name across callbacks, so the text is collected until the next
			// element boundary. For example, "SQL Server" delivered in two chunks yields one entry.
			text.append(ch, start, length);
		}

		/**
		 * Clears the buffer and drops whitespace-only text; non-blank text is kept untrimmed. For
		 * <drs><dr>A</dr>\n<dr>B</dr></drs>, the flushes give "", "", "A", "\n", "B", "", which
		 * produces the entries A and B.
		 */
		private void addDriver() {
			String chars = text.toString();
			text.setLength(0);
			if (chars.trim().length() == 0) {
				return;
			}
			Block blk = BlockFactory.getInstance().newBlock();
			// title repeats n, and nU holds its upper-case form.
			blk.setOrCreateProperty("n", "String", chars);
			blk.setOrCreateProperty("nU", "String", chars.toUpperCase());
			blk.setOrCreateProperty("title", "String", chars);
			driversList.add(blk);
		}
		
	}

	
}
