/*
 * Fetches the logical tables of one schema from the server and returns them as a block tree set as
 * the task's root block. processRequest first checks privilege 5 on the session's factory. It then
 * builds an rts command carrying the session and schema ids, sends it, and streams the XML reply
 * through GetTablesParser. The handler groups tables under their pdb element. The result is a
 * dbroles list of role blocks, and each role holds a tables list whose entries carry ids, names,
 * namespace, two integer types, SQL text and secondary role ids.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads the logical tables of a schema, grouped by their database role.
 */
public class GetLogicalTableTask extends AbstractAppTask {
    /**
     * Only this constructor assigns schemaIDTaskParam (optional, typed guid, empty default).
     * Subclasses built through the protected constructor must assign it themselves before
     * processRequest reads it.
     */
    public GetLogicalTableTask() {
	super("This task loads all logical tables in the project");
	addSessionStateParam(true, null);
	schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID,
		"The schema id to be worked on", false, "", "guid", null);
    }

    protected GetLogicalTableTask(String desc) {
	super(desc);
	addSessionStateParam(true, null);
    }

    @Override
    public void processRequest(TaskRequestContext context, TaskOutput output)
            throws TaskException {
	RequestKeys requestKeys = context.getRequestKeys();
	checkForRequiredParameters(requestKeys);

	WebIServerSession webISession;
	webISession = context.getWebIServerSession("sessionState", null);

	// The privilege check precedes the command, so a user without the privilege never reaches
	// sendXMLCommand.
	checkUserPrivilege(webISession);

	String schemaID = schemaIDTaskParam.getValue(requestKeys);
	Block response;
	try {
	    // Only WebObjectsException is wrapped here. A TaskException from building the command or
	    // parsing the reply propagates unchanged.
	    response = LogicalTables(GetLogicalTableCommand(
		    webISession.getSessionID(false), schemaID));
	    context.setRootBlock(response, output.getPrimaryContent(true));
	} catch (WebObjectsException error) {
	    throw new TaskException(error);
	}
    }

    /*
     * processes privileges to check if user has access rights for "Use
     * Architect Editors" Privilege.
     */
    protected void checkUserPrivilege(WebIServerSession webISession)
            throws TaskException {
	// A false answer from the factory and a WebObjectsException both surface as TaskException; the
	// latter keeps only its message text.
	try {
	    boolean isPermitted = false;
	    WebObjectsFactory factory = null;
	    factory = webISession.getFactory();
	    isPermitted = factory.checkUserPrivilege(5);
	    if (!isPermitted) {
		throw new TaskException(
			"Please make sure that the user has been granted the following privilege to use this task: Use Architect editors");
	    }
	} catch (WebObjectsException e) {
	    throw new TaskException(e.getMessage());
	}
    }

    protected String GetLogicalTableCommand(String sessionID, String schemaID)
            throws TaskException {
	XMLBuilder myCommand = ParserUtils.basicXMLBbuilder();
	XMLBuilder myTree = myCommand;
	myTree = myCommand.addChild("rts");
	// Only the first 32 characters of the session id go into sid, so a shorter id makes substring
	// throw StringIndexOutOfBoundsException. The full id is still passed as the second argument of
	// sendXMLCommand.
	myTree.addAttribute("sid", sessionID.substring(0, 32));
	myTree.addAttribute("siid", schemaID);
	myCommand.closeAll();

	// wRespLen and wPrivInfo are out-parameters filled by sendXMLCommand; their values are not
	// read here.
	IntWrapper wRespLen = new IntWrapper();
	StringWrapper wPrivInfo = new StringWrapper();
	try {
	    return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(myCommand.toString(),
		    sessionID, null, 0, wRespLen, wPrivInfo);
	} catch (MSTRWebAPIException webApiError) {
	    throw new TaskException(webApiError);
	}

    }

    public static Block LogicalTables(String response) throws TaskException {
	try {
	    // The reply string is re-encoded as UTF-8 bytes for the parser. Any failure in encoding,
	    // parsing or block building, including runtime errors thrown from the handler, is wrapped
	    // in a TaskException.
	    InputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));

	    Block LogicalTables = BlockFactory.getInstance().newBlock();

	    BlockList tablesList = BlockFactory.getInstance().newBlockList();
	    // The list is attached before parsing, and the handler appends one role block to it at
	    // each closing pdb, so role order follows the reply.
	    LogicalTables.setOrCreateProperty("dbroles", "List", tablesList);

	    GetTablesParser save = new GetTablesParser(tablesList);

	    ParserUtils.getParser().parse(is, save);

	    return LogicalTables;
	} catch (Exception e) {
	    throw new TaskException(e);
	}
    }

    /**
     * Builds DBRole and Table objects while the document streams. dbr is the role being read,
     * inSecondary marks oi elements inside dbrs as secondary role ids rather than tables, and
     * inSQLs gates text collection into sqlStmt. A role becomes blocks only when its pdb closes.
     */
    private static class GetTablesParser extends DefaultHandler {
	BlockList dbrsList;
	private DBRole dbr;

	boolean inSecondary = false;
	Table table;

	boolean inSQLs = false;
	String sqlStmt;

	public GetTablesParser(BlockList dbrsList) {
	    this.dbrsList = dbrsList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
		Attributes attributes) throws SAXException {
	    // A pdb starts a fresh role and clears inSecondary, so oi elements must appear inside a
	    // pdb for dbr to be set.
	    if (qName.equalsIgnoreCase("pdb")) {
		dbr = new DBRole(attributes.getValue("did"));
		inSecondary = false;
	    } else if (qName.equalsIgnoreCase("oi")) {
		// Outside dbrs, an oi creates a table from its attributes; inside dbrs, its did is
		// recorded as a secondary role of the most recently added table.
		if (!inSecondary) {
		    table = dbr.addTable();
		    table.name = attributes.getValue("n");
		    table.dssid = attributes.getValue("did");
		    table.dbTableID = attributes.getValue("dbtid");
		    table.dbTableName = attributes.getValue("dbtn");
		    table.nameSpace = attributes.getValue("ns");
		    // xt and stp must be present and numeric; Integer.parseInt throws
		    // NumberFormatException on null or non-numeric text, and LogicalTables wraps it. For
		    // example, xt="2" stores 2.
		    table.extendedType = Integer.parseInt(attributes
			    .getValue("xt"));
		    table.subType = Integer.parseInt(attributes.getValue("stp"));
		} else
		    dbr.addSecDBRole(attributes.getValue("did"));
	    } else if (qName.equalsIgnoreCase("dbrs")) {
		inSecondary = true;
	    } else if (qName.equalsIgnoreCase("sqls")) {
		inSQLs = true;
		// sqlStmt is reset at each opening sqls so text from an earlier table does not carry over.
		sqlStmt = "";
	    }
	}

	@Override
	public void endElement(String uri, String localName, String qName)
		throws SAXException {
	    if (qName.equalsIgnoreCase("pdb")) {
		dbr.addtoBlockList(dbrsList);
	    } else if (qName.equalsIgnoreCase("dbrs")) {
		inSecondary = false;
	    } else if (qName.equalsIgnoreCase("sqls")) {
		inSQLs = false;
		// The collected SQL goes to the most recent table, so sqls must follow its table's oi.
		// Tables without sqls keep the empty string set by Table's constructor.
		table.sqlStmt = sqlStmt;
	    }
	}

	@Override
	public void characters(char ch[], int start, int length)
		throws SAXException {

	    if (inSQLs) {
		// SAX may deliver one text node in several chunks, so they are concatenated. For example,
		// "SELECT a" and " FROM t" give "SELECT a FROM t".
		sqlStmt = sqlStmt.concat(new String(ch, start, length));
	    }

	}

	private static class DBRole {
	    private String dssid;
	    private List<Table> tables;

	    public DBRole(String dssid) {
		this.dssid = dssid;
		tables = new ArrayList<Table>();
	    }

	    public Table addTable() {
		Table table = new Table();
		tables.add(table);
		return table;
	    }

	    public void addSecDBRole(String secDbRole) {
		if (secDbRole != null) {
		    // A null did is ignored. Otherwise a table must already exist, or get(-1) throws
		    // IndexOutOfBoundsException.
		    Table tab = tables.get(tables.size() - 1);
		    tab.secdbroles.add(secDbRole);
		}
	    }

	    /**
	     * Turns the role into one block holding did and a tables list. Each table block carries
	     * its attributes, its sql text and a secdbroles list of did blocks. The role block is then
	     * appended to the shared dbroles list.
	     */
	    public void addtoBlockList(BlockList dbrsList) {
		Block dbrBlock = BlockFactory.getInstance().newBlock();

		dbrBlock.setOrCreateProperty("did", "String", this.dssid);

		BlockList tablesList = BlockFactory.getInstance().newBlockList();
		dbrBlock.setOrCreateProperty("tables", "List", tablesList);

		for (Table table : tables) {
		    Block tableBlock = BlockFactory.getInstance().newBlock();
		    tableBlock.setOrCreateProperty("did", "String", table.dssid);
		    tableBlock.setOrCreateProperty("n", "String", table.name);
		    tableBlock.setOrCreateProperty("dbtid", "String",
			    table.dbTableID);
		    tableBlock.setOrCreateProperty("dbtn", "String",
			    table.dbTableName);
		    tableBlock.setOrCreateProperty("ns", "String",
			    table.nameSpace);
		    tableBlock.setOrCreateProperty("xt", "Integer",
			    table.extendedType);
		    tableBlock.setOrCreateProperty("sql", "String",
			    table.sqlStmt);
		    tableBlock.setOrCreateProperty("stp", "Integer",
			    table.subType);
		    BlockList secdbrolesList = BlockFactory.getInstance()
			    .newBlockList();
		    tableBlock.setOrCreateProperty("secdbroles", "List",
			    secdbrolesList);

		    for (String secdbrole : table.secdbroles) {
			Block secdbroleBlock = BlockFactory.getInstance()
				.newBlock();
			secdbroleBlock.setOrCreateProperty("did", "String",
				secdbrole);
			secdbrolesList.add(secdbroleBlock);
		    }

		    tablesList.add(tableBlock);
		}

		dbrsList.add(dbrBlock);
	    }

	}

	private static class Table {
	    private String name, dssid, dbTableID, dbTableName, nameSpace;
	    private int extendedType, subType;
	    private List<String> secdbroles;
	    private String sqlStmt;

	    public Table() {
		sqlStmt = "";
		secdbroles = new ArrayList<String>();
	    }
	}
    }

    private static final String PARAM_SCHEMAID = "schemaid";

    protected TaskParameterMetadata schemaIDTaskParam;

}
