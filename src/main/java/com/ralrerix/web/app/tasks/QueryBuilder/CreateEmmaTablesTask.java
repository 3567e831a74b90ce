/*
 * Reads a JSON array of table definitions from the request, turns each entry into a run of
 * report_manipulation XML elements, applies the whole batch to an existing report instance named
 * by its message ID, and returns the resulting message ID together with the table IDs it used.
 * processRequest opens the envelope with AddManipulationHeader, then calls AddSapHanaTables or
 * AddEmmaTables for each array entry, depending on the sap parameter, and finally closes the
 * envelope with AddManipulationFooter. All of these write into one shared XMLBuilder, so each
 * helper must close every element it opens or the nesting of later tables shifts. Every JSON field
 * is read as text through GetJSonObjectValue. An entry without a "tid" first gets a generated GUID
 * and a creation manipulation.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.ArrayList;

public class CreateEmmaTablesTask extends QBAbstractAppTask {

	//Parameters
	public static final String PARAM_TABLES = "tables";
	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PARAM_SKIP = "skip";
	public static final String PARAM_FLAG = "flag";
	public static final String PARAM_ACCOUNT_ID = "said";
	public static final String PARAM_XDATA_TYPE = "xt";
	public static final String PARAM_SAP_HANA = "sap";
	/**
	 * Its value, when positive, is copied into the dict attribute of every table-creation element
	 * this task writes.
	 */
	public static final String PARAM_CONNECTOR_TYPE = "dict";
	
	//Parameters
	protected TaskParameterMetadata  messageIDTaskParam; 
	protected TaskParameterMetadata  tablesTaskParam; 
	protected TaskParameterMetadata  skipTaskParam; 
	protected TaskParameterMetadata  flagTaskParam; 
	protected TaskParameterMetadata  xtTaskParam; 
	protected TaskParameterMetadata  accountIDTaskParam; 
	protected TaskParameterMetadata  isSapHanaTaskParam; 
	protected TaskParameterMetadata  connectorTypeTaskParam; 

	public CreateEmmaTablesTask() {
		this("This task creates one or more Emma single source tables in the Emma cube");
	}

	/**
	 * Registers each request parameter with a description, a boolean (true only for msgid, tables
	 * and xt) and a default; processRequest calls checkForRequiredParameters before it reads any
	 * of them.
	 */
	protected CreateEmmaTablesTask(String description){
		super(description);
		// Declares the session-state parameter that processRequest later resolves through
		// getWebIServerSession with the "sessionState" key.
		addSessionStateParam( false, null );
		
		// Report Instance ID (MessageID)
		messageIDTaskParam = addParameterMetadata( PARAM_MESSAGE_ID, "Report Instance Message ID", true, null);
		// Emma tables definition in JSON
		tablesTaskParam = addParameterMetadata(PARAM_TABLES, "JSON stringified Emma tables' definition", true, null);
		
		//skip which means only create needed table shells
		skipTaskParam = addParameterMetadata( PARAM_SKIP, "Whether only to create empty emma table shells", false, false);
		
		//flag for refresh;
		flagTaskParam = addParameterMetadata( PARAM_FLAG, "Flag indicating the refresh behavior", false, null);
		
		// The empty default means an absent account ID makes AddEmmaTables skip the said element,
		// because it tests the value with isEmpty.
		accountIDTaskParam = addParameterMetadata( PARAM_ACCOUNT_ID,"oAuth account ID",false, "");
		xtTaskParam = addParameterMetadata( PARAM_XDATA_TYPE,"xdata type",true, "");
		// The false default selects the AddEmmaTables path for every table in the request.
		isSapHanaTaskParam = addParameterMetadata( PARAM_SAP_HANA,"Whether this is for SAP Hana",false, false);	
		// The default 0 means no dict attribute is written, since both table builders emit it only
		// for values above 0.
		connectorTypeTaskParam = addParameterMetadata(PARAM_CONNECTOR_TYPE, "The connector type used for this emma table", false, 0);
	}
	
	public void processRequest(TaskRequestContext requestContext, TaskOutput output) throws TaskException {
		
		RequestKeys requestKeys = requestContext.getRequestKeys();
		this.checkForRequiredParameters(requestKeys);		
		 
        WebIServerSession session = requestContext.getWebIServerSession("sessionState",null);
        WebObjectsFactory factory = session.getFactory();
		WebReportSource source = factory.getReportSource();
		
		WebReportManipulation manipulation = null;
		WebReportInstance currentInstance = null;
		XMLBuilder builder = new XMLBuilder();
		String messageID = null;

        String strAccountID = accountIDTaskParam.getValue(requestKeys);
        int xdataType = xtTaskParam.getIntValue(requestKeys);
        boolean sapHana = isSapHanaTaskParam.getBooleanValue(requestKeys);
        int connectorType = connectorTypeTaskParam.getIntValue(requestKeys);
        int Flag = 0;
		ArrayList<String> AlltableIDs = new ArrayList<String>();
		JSONArray emmaTables   = null;
		String SingleTable = null;

		String strMessageID = messageIDTaskParam.getValue(requestKeys);	
		String strTables   = tablesTaskParam.getValue(requestKeys);
		// Boolean.parseBoolean accepts only "true" in any letter case; any other text, including a
		// missing value, leaves skip false.
		boolean skip = (Boolean.parseBoolean(skipTaskParam.getValue(requestKeys)));
		// Flag stays 0 when the flag parameter is missing or empty, because getIntValue is only
		// called on non-empty text. With 0, AddEmmaTables omits fg, while AddSapHanaTables still
		// writes fg="0".
		if (StringUtils.isNotEmpty(flagTaskParam.getValue(requestKeys))){
			Flag = flagTaskParam.getIntValue(requestKeys);	
		}
		try{
			// A malformed tables value is wrapped in a TaskException before the instance is
			// fetched, so the report is not touched.
			emmaTables = new JSONArray(strTables);					
		}catch (JSONException e) {
			throw new TaskException(e);					
		}
		
			
		try {
			currentInstance = source.getInstance(strMessageID);						
		}
		catch (WebObjectsException e) {
			throw new TaskException(e);					
		}
		
		try {
			manipulation = currentInstance.getReportManipulator();             
		}
		catch (WebObjectsException exWebObjects) {				
			throw new TaskException(exWebObjects);					
		}
		// Sets execution flags on the manipulator before any change is applied; EditConditionTask
		// passes the same value when it is given a table ID.
		manipulation.setExecutionFlags(524288);
		// perform manipulation
		if (currentInstance != null) {
			// The header is opened once, so every table's manipulations are written inside a
			// single report_manipulations element.
			AddManipulationHeader(builder);
			int length = emmaTables.length();
			for (int i = 0; i < length; i++){
				JSONObject emmaTable;
				try{
					// The cast assumes each array element is a JSON object; a number or string in
					// the array raises ClassCastException rather than TaskException.
					emmaTable = (JSONObject) emmaTables.get(i);
				}catch (JSONException e) {
					throw new TaskException(e);					
				}
				if (sapHana){
					SingleTable = AddSapHanaTables(builder, emmaTable, Flag, xdataType, connectorType);					
				}else{
					SingleTable = AddEmmaTables(builder, emmaTable, strAccountID, skip, Flag, xdataType, connectorType);							
				}
				// IDs are collected in input order, and this includes GUIDs generated for new
				// tables, so the response can map each input entry to its table.
				AlltableIDs.add(SingleTable);
			}
			// The footer also closes every element still open, so it must run after the last
			// table.
			AddManipulationFooter(builder);
		}

		String sspXML = builder.toString();
		try {
			// All tables go to the server in one applyChanges call with the task's request
			// timeout, and both failure types surface as TaskException.
			WebReportInstance result = manipulation.applyChanges(sspXML, this.getRequestTimeout());
			messageID = result.getMessageID();
		} catch (WebObjectsException exWebObjects) {

			throw new TaskException(exWebObjects);
		} catch (WebReportValidationException exWebValidation) {
			throw new TaskException(exWebValidation);
		}

		// send back result
		if (messageID != null) {
			// The response is an MSG_ID block carrying msgid, plus a "tables" list that holds one
			// BaseBlock with an id property per processed entry.
			Block rootBlock = BlockFactory.getInstance().newBlock();
			rootBlock.setName("MSG_ID");
			rootBlock.setOrCreateProperty("msgid", "String", messageID);
			try {
				BlockList lstTables = BlockFactory.getInstance().newBlockList();
				for (int i = 0; i < AlltableIDs.size(); i++){
					
					Block  block  = BlockFactory.getInstance().newBlock("BaseBlock");
					block.setOrCreateProperty("id", "String", AlltableIDs.get(i));
					lstTables.add(block);
				}
				
				rootBlock.setOrCreateProperty("tables", "List", lstTables);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			requestContext.setRootBlock(rootBlock, output.getPrimaryContent(true));
		}
	}
	
	/**
	 * Writes one table's manipulations in order: creation (method 115) when no tid is given; then
	 * either only a shell (method 159) when skip is set, or a db role step (107), an import step
	 * (118) and a final step (124) that references the table again. It returns the tid used,
	 * whether given or generated.
	 */
	protected String AddEmmaTables(XMLBuilder builder, JSONObject emmaTable, String accountID, boolean skip, int Flag, int xdataType, int connectorType) throws TaskException{
		String tableID = null;
		String tableName =null;
		String dbRole =null;
		String nameSpace =null;
		String gbqpid =null;
		
		// Keys tid, n, ns, dbr and gbqpid are read as text; each missing key yields null.
		tableID = GetJSonObjectValue("tid", emmaTable); 
		tableName = GetJSonObjectValue("n", emmaTable);
		nameSpace = GetJSonObjectValue("ns", emmaTable);
		dbRole = GetJSonObjectValue("dbr", emmaTable);
		gbqpid = GetJSonObjectValue("gbqpid", emmaTable);
		// Generating the ID here makes the tbid and did attributes of all later elements refer to
		// the same new table.
		if (StringUtils.isEmpty(tableID)){
			builder.addChild("report_manipulation");
			builder.addValueTag("report_manipulation_method", 115);
			tableID = com.ralrerix.utils.GUID_Generator.getGUID();
			builder.addChild("stb");
			builder.addAttribute("did", tableID);
			builder.addAttribute("xt", xdataType);
			if(connectorType > 0){
				builder.addAttribute("dict", connectorType);
			}
			builder.closeElement();
			builder.closeElement();
		}
		
		// The shell path returns early, so none of the 107, 118 or 124 manipulations, nor said,
		// gbqpid or fg, are written; here ns is written even when it is empty.
		if(skip){
			//only create the table shell
			builder.addChild("report_manipulation");
			builder.addValueTag("report_manipulation_method", 159);
			builder.addChild("idc");
			builder.addAttribute("tbid", tableID);
				builder.addChild("dtable");
				builder.addAttribute("n", tableName);
				builder.addAttribute("dbiid", dbRole);
				builder.addAttribute("ns", nameSpace);
				builder.closeElement();
			builder.closeElement();
		builder.closeElement();
		return tableID;
		}

		builder.addChild("report_manipulation");
		builder.addValueTag("report_manipulation_method", 107);
			//child 1: db role for table
			builder.addChild("dbrole_id");
			builder.addAttribute("tbid", tableID);
			// The db role is the text of dbrole_id, while the table is identified by its tbid
			// attribute.
			builder.addText(dbRole);
			builder.closeElement();
			// said and gbqpid are optional children; each one is written only when its value is
			// non-empty.
			if(!StringUtils.isEmpty(accountID)){
				builder.addChild("said");
				builder.addText(accountID);	
				builder.closeElement();
			}
			
			if(!StringUtils.isEmpty(gbqpid)){
				builder.addChild("gbqpid");
				builder.addText(gbqpid);	
				builder.closeElement();
			}
			
		builder.closeElement();	
		
		builder.addChild("report_manipulation");
		builder.addValueTag("report_manipulation_method", 118);
			builder.addChild("idc");
			builder.addAttribute("tbid", tableID);
			// fg is written only for a positive flag; for example, flag 2 gives fg="2", while 0 or
			// an absent flag omits it.
			if (Flag > 0){
				builder.addAttribute("fg", Flag);		
			}
			//child 1: dbTable
			builder.addChild("dtable");
			builder.addAttribute("n", tableName);
			builder.addAttribute("dbiid", dbRole);
			// Unlike the shell path, ns is written here only when it is non-empty.
			if (!StringUtils.isEmpty(nameSpace)){
				builder.addAttribute("ns", nameSpace);					
			}

			builder.closeElement();
		builder.closeElement();
		builder.closeElement();		


		builder.addChild("report_manipulation");
		builder.addValueTag("report_manipulation_method", 124);
			// The stb element sits inside ts and repeats the table ID as did.
			builder.addChild("ts");		
			builder.addChild("stb");
			builder.addAttribute("did", tableID);
			builder.closeElement();	
		builder.closeElement();	
		builder.closeElement();
		
		return tableID;
	}
	
	/**
	 * Writes one table's manipulations with column, variable, afi and hierarchy detail: creation
	 * (115) when no tid is given, then a 159 element whose dtable also carries extt, then a 118
	 * import whose ti element holds clis, varis, afis and hieris. There is no skip or account
	 * handling here, and the tid used is returned.
	 */
	protected String AddSapHanaTables(XMLBuilder builder, JSONObject emmaTable, int Flag, int xdataType, int connectorType) throws TaskException{
		String tableID = null;
		String tableName =null;
		String dbRole =null;
		String extt = null;
		String nameSpace =null;
		
		tableID = GetJSonObjectValue("tid", emmaTable); 
		tableName = GetJSonObjectValue("n", emmaTable);
		nameSpace = GetJSonObjectValue("ns", emmaTable);
		dbRole = GetJSonObjectValue("dbr", emmaTable);
		extt = GetJSonObjectValue("extt", emmaTable); 
		
		if (StringUtils.isEmpty(tableID)){
			builder.addChild("report_manipulation");
			builder.addValueTag("report_manipulation_method", 115);
			tableID = com.ralrerix.utils.GUID_Generator.getGUID();
			builder.addChild("stb");
			builder.addAttribute("did", tableID);
			builder.addAttribute("xt", xdataType);
			if(connectorType > 0){
				builder.addAttribute("dict", connectorType);
			}
			builder.closeElement();
			builder.closeElement();
		}
		
		//Dict list of the emma table
		builder.addChild("report_manipulation");
		builder.addValueTag("report_manipulation_method", 159);
		builder.addChild("idc");
			builder.addAttribute("tbid", tableID);
			//child 1: dbTable
			builder.addChild("dtable");
				builder.addAttribute("n", tableName);
				builder.addAttribute("dbiid", dbRole);
				builder.addAttribute("ns", nameSpace);
				builder.addAttribute("extt", extt);
				builder.closeElement(); 
					
		builder.closeElement();			
		builder.closeElement();	

		//Data import list of the emma table
		builder.addChild("report_manipulation");
		builder.addValueTag("report_manipulation_method", 118);
			builder.addChild("idc");
			builder.addAttribute("tbid", tableID);
			// fg is always written here, as "0" when no flag was sent.
			builder.addAttribute("fg", Flag ); 
				builder.addChild("ti");
					// get columns
					builder.addChild("clis");					
					JSONArray JSColis = null;
					JSONObject SingleCLI;
					JSONObject datp;
					try {	
						// GetJSonObjectValue returns the array's JSON text, which is parsed again
						// here; unlike varis, afis and hieris, clis is not checked for emptiness
						// first.
						JSColis = new JSONArray(GetJSonObjectValue("clis", emmaTable));
						for (int k = 0; k < JSColis.length(); k++){
							SingleCLI = (JSONObject) JSColis.get(k);										
							builder.addChild("cli");
							builder.addAttribute("cln", GetJSonObjectValue("cln", SingleCLI));
							builder.addAttribute("sta", GetJSonObjectValue("sta", SingleCLI));

							//data type 
							builder.addChild("datp");	
							// The dt value is a nested object in JSON text form; its tp, prec and
							// scl become the dt, prec and scl attributes of datp.
							datp = new JSONObject(GetJSonObjectValue("dt", SingleCLI));
							builder.addAttribute("dt", GetJSonObjectValue("tp", datp));
							builder.addAttribute("prec", GetJSonObjectValue("prec", datp));
							builder.addAttribute("scl", GetJSonObjectValue("scl", datp));
							builder.closeElement();//for datp
							builder.closeElement();		//for CLI

						}	
					} catch (JSONException e) {
						throw new TaskException(e);
					}	
						
				builder.closeElement();	

				//user-defined variables
				builder.addChild("varis");		
				JSONArray JSVaris = null;					
				JSONObject SingleVI;
				try {
					String strVaris = GetJSonObjectValue("varis", emmaTable); 
					// Without varis the varis element is still written, but empty; afis and hieris
					// follow the same rule.
					if (!StringUtils.isEmpty(strVaris)){
						JSVaris = new JSONArray(strVaris);
						for (int v = 0; v < JSVaris.length(); v++){
							SingleVI = (JSONObject) JSVaris.get(v);										
							builder.addChild("vari");	
							// Each attribute is copied from the key of the same name, and a
							// missing key yields a null value.
							builder.addAttribute("vn", GetJSonObjectValue("vn", SingleVI));	
							builder.addAttribute("csqltp", GetJSonObjectValue("csqltp", SingleVI));
							builder.addAttribute("vtp", GetJSonObjectValue("vtp", SingleVI));
							builder.addAttribute("vc", GetJSonObjectValue("vc", SingleVI));	
							builder.addAttribute("sltp", GetJSonObjectValue("sltp", SingleVI));		
							builder.addAttribute("ismtl", GetJSonObjectValue("ismtl", SingleVI));		
							builder.addAttribute("ismdt", GetJSonObjectValue("ismdt", SingleVI));		
							builder.addAttribute("des", GetJSonObjectValue("des", SingleVI));		
							builder.addAttribute("men", GetJSonObjectValue("men", SingleVI));		
							builder.addAttribute("phn", GetJSonObjectValue("phn", SingleVI));		
							builder.addAttribute("dval", GetJSonObjectValue("dval", SingleVI));		
							builder.closeElement();	
						}
					}
				}catch (JSONException e) {
					throw new TaskException(e);					
				}
				builder.closeElement();		

				//afis
				builder.addChild("afis");		
				JSONArray JSAfis = null;					
				JSONObject SingleAfi;
				try {
					String strAfis = GetJSonObjectValue("afis", emmaTable); 
					if (!StringUtils.isEmpty(strAfis)){
						JSAfis = new JSONArray(strAfis);
						for (int v = 0; v < JSAfis.length(); v++){
							SingleAfi = (JSONObject) JSAfis.get(v);										
							builder.addChild("afi");	
							builder.addAttribute("idcln", GetJSonObjectValue("idcln", SingleAfi));	
							builder.addAttribute("desccln", GetJSonObjectValue("desccln", SingleAfi));
							builder.closeElement();	
						}
					}
				}catch (JSONException e) {
					throw new TaskException(e);					
				}
				builder.closeElement();		

				//hieris. hierarchies of the data import
				builder.addChild("hieris");					
				JSONArray JSHieris = null;
				JSONObject SingleHieri;
				try {	
					String strHieris = GetJSonObjectValue("hieris", emmaTable); 
					if (!StringUtils.isEmpty(strHieris)){
						JSHieris = new JSONArray(strHieris);
						for (int h = 0; h < JSHieris.length(); h++){
							SingleHieri = (JSONObject) JSHieris.get(h);										
							builder.addChild("hieri");	
							JSONArray JSLevels = null;					
							JSONObject SingleLevel;						
							// Each hierarchy must carry a "level" array; every level becomes a
							// level element with its ix and cln attributes.
							JSLevels = new JSONArray(GetJSonObjectValue("level", SingleHieri));
							for (int l = 0; l < JSLevels.length(); l++){
								SingleLevel = (JSONObject) JSLevels.get(l);										
								builder.addChild("level");
								builder.addAttribute("ix", GetJSonObjectValue("ix", SingleLevel));
								builder.addAttribute("cln", GetJSonObjectValue("cln", SingleLevel));
								builder.closeElement();	
							}						
							builder.closeElement();	
						}							
					}
				} catch (JSONException e) {
					throw new TaskException(e);
				}	
				// These four closes end hieris, ti, idc and report_manipulation in that order,
				// leaving report_manipulations open for the next table.
				builder.closeElement();
			builder.closeElement();
		builder.closeElement();			
		builder.closeElement();		
		
		return tableID;
	}
	
	
	/**
	 * Returns toString of whatever value is stored: numbers become decimal text, nested arrays or
	 * objects become JSON text for callers to parse again, and a JSON null becomes the text
	 * "null". A missing key raises JSONException inside get, which is swallowed, so the result is
	 * null.
	 */
	protected String GetJSonObjectValue(String key, JSONObject SingleJO) throws TaskException{
		String value = null;		
		try {
			Object extObj = SingleJO.get(key);
			value = extObj.toString();						
		} catch (JSONException e1) {
			// a missing key yields null
		}
		return value;
	}
	
	/**
	 * Opens vss, vpr (with an empty vdx attribute) and report_manipulations and leaves all three
	 * open, so that callers can add report_manipulation children before calling
	 * AddManipulationFooter.
	 */
	protected void AddManipulationHeader(XMLBuilder builder) throws TaskException {
        // open vss element
        builder.addChild("vss");
        // open vpr sub element
        builder.addChild("vpr");
        builder.addAttribute("vdx", "");
        // create report manipulations
        builder.addChild("report_manipulations");
    }

    /**
     * The two accept elements land inside the still-open report_manipulations as siblings of the
     * table manipulations; closeAll then closes report_manipulations, vpr and vss.
     */
    protected void AddManipulationFooter(XMLBuilder builder) throws TaskException {

        builder.addChild("accept_sql_manipulation");
        builder.addRawText("1");
        builder.closeElement();

        builder.addChild("accept_partial_result");
        builder.addRawText("1");
        builder.closeElement();

        builder.closeAll();

    }	
	

}
