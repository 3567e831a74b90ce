/*
 * Builds XML command documents for catalog and SQL requests, sends each to the server session over
 * a session ID and returns the raw response string. processRequest reads the "flags" parameter,
 * which is first matched exactly against three operation codes (run custom SQL, read catalog SQL
 * templates, write catalog SQL templates). Any other value is treated as a bitmask for a catalog
 * read, whose response becomes namespace JSON, sample table data or the unchanged catalog string.
 * The public static methods build the same commands from plain arguments instead of task
 * parameters, and they let JSON and API exceptions propagate instead of wrapping them.
 */
package com.daldario.mstr.util;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.app.tasks.architect.utils.CatalogActionParser;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.AbstractArchitectTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class CatalogActionTask extends AbstractArchitectTask {
	/**
	 * Request parameter names; each is registered in the constructor and read through the matching
	 * TaskParameterMetadata field.
	 */
	private static final String PARAM_DBRoleID = "dbrid";
	private static final String PARAM_Flags = "flags";
	private static final String PARAM_RowLimit = "rowlimit";
	private static final String PARAM_ReportID = "mid";
	private static final String PARAM_DBTables = "dbts";
	private static final String PARAM_Namespace = "ns";
	private static final String PARAM_SCHEMAID = "schemaid";

	/**
	  *generic parameter carrying data from the UI
	  *It is used by the sql execution as well
	  */
	private static final String PARAM_Info = "info";
	
	/**
	 * Bit flags tested with a mask in processRequest and getCatalogInfo and sent in the "fg"
	 * attribute; unlike the codes below, several of them can be set at once.
	 */
	private static final int DssCatalogGenerateJSON  = 0x04000000;
	public static final int DssCatalogGetNamespaces  = 0x01000000;
	private static final int DssCatalogGetTableContent = 0x00000020;
	
	/**
	 * Whole-value operation codes matched by the switch before any bit test, so none of them
	 * reaches the catalog-read path.
	 */
	private static final int DssCatalogExecuteCustomSQL = 10001;
	public static final int DssCatalogGetCatalogSQL = 10002;
	private static final int DssCatalogSetCatalogSQL = 10003;
	
	/**
	 * Query identifiers sent one by one as "csq" attributes when the catalog SQL templates are
	 * requested.
	 */
	public static final int DSSSysInfoQueriesCatalogTableSQL = 1;
	public static final int DSSSysInfoQueriesCatalogColumnSQL = 2;
	private final int DSSSysInfoQueriesCatalogFullSQL = 3;
	private final int DSSSysInfoQueriesAllCatalogTableSQL = 8;
	private final int DSSSysInfoQueriesAllCatalogColumnSQL = 9;
	private final int DSSSysInfoQueriesAllCatalogFullSQL = 10;
	private final int DSSSysInfoQueriesCatalogCacheMode = 14;
	private final int DSSSysInfoQueriesNamespace = 15;
	private final int DSSSysInfoQueriesCatalogRetrievalMode = 16;
	/**
	 * Iterated in array order by getCatalogSQL, so one "sql" element is emitted per entry, nine in
	 * all.
	 */
	private int[] catalogQueryFlags = { DSSSysInfoQueriesCatalogTableSQL,
			DSSSysInfoQueriesCatalogColumnSQL, DSSSysInfoQueriesCatalogFullSQL,
			DSSSysInfoQueriesAllCatalogTableSQL, DSSSysInfoQueriesAllCatalogColumnSQL,
			DSSSysInfoQueriesAllCatalogFullSQL, DSSSysInfoQueriesCatalogCacheMode,
			DSSSysInfoQueriesNamespace, DSSSysInfoQueriesCatalogRetrievalMode };

	private TaskParameterMetadata schemaIDTaskParam;
	private TaskParameterMetadata dbroleIDTaskParam;
	private TaskParameterMetadata dbtablesTaskParam;
	private TaskParameterMetadata flagsTaskParam;
	private TaskParameterMetadata rowlimitTaskParam;
	private TaskParameterMetadata reportIDTaskParam;
	private TaskParameterMetadata namespaceTaskParam;
	private TaskParameterMetadata infoTaskParam;
	  
	public CatalogActionTask(){
		this("This task retrieves catalog information");
	}
	protected CatalogActionTask(String description) {
		super(description);
		// Registers the session-state parameter that processRequest later resolves under the name
		// "sessionState".
		this.addSessionStateParam(false,null);

		schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID, "The schema id to be worked on",
				false, "", "guid", null);
		
		// Only the db role ID is registered as required; every other parameter is optional and
		// falls back to the default given here.
		dbroleIDTaskParam = addParameterMetadata(PARAM_DBRoleID,
				"The db role id", true, null, "guid", null);

		dbtablesTaskParam = addParameterMetadata(PARAM_DBTables,
				"The DBTable list", false, null, "string", null);

		// A default of 0 selects no special operation and no mask bit, so a request without flags
		// gets the plain catalog response.
		flagsTaskParam = addParameterMetadata(PARAM_Flags,
				"The flags needed", false, 0, "int", null);

		rowlimitTaskParam = addParameterMetadata(PARAM_RowLimit,
				"Row limit", false, 0, "int", null);
		
		reportIDTaskParam = addParameterMetadata(PARAM_ReportID, "Report Instance message ID",
				false, null, "guid", null);
		
		namespaceTaskParam = addParameterMetadata(PARAM_Namespace,
				"Catalog Namespace", false, null, "simplestring", null);
		
		infoTaskParam = addParameterMetadata(PARAM_Info,
				"generic parameter for data", false, "", "string", null);
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();
		checkForRequiredParameters(requestKeys);
		int flags = flagsTaskParam.getIntValue(requestKeys);

		// Privileges are checked before any command is sent, and each command then uses this
		// session's ID.
		WebIServerSession session = context.getWebIServerSession("sessionState", null);
		checkUserPrivilege(session);
		try{
			// Example: flags 10002 reads the SQL templates; 0x01000000 returns {"ns": ...};
			// 0x00000020 returns sample data; 0 appends the catalog string as the server returned
			// it.
			switch(flags){
			case DssCatalogExecuteCustomSQL:
				context.setRootBlock(CatalogActionParser.GetCustomSQLData(this.executeSQL(session.getSessionID(false), requestKeys)), output.getPrimaryContent(true));
				break;
			case DssCatalogGetCatalogSQL:
				context.setRootBlock(CatalogActionParser.GetCatalogSQL(this.getCatalogSQL(session.getSessionID(false),requestKeys)), output.getPrimaryContent(true));
				break;
			case DssCatalogSetCatalogSQL:
				// The server response is discarded, and nothing is written to the output for this
				// operation.
				this.setCatalogSQL(session.getSessionID(false), requestKeys);
				break;
			default:
				String catalogStr = this.getCatalogInfo(session.getSessionID(false), requestKeys);
				// The namespace bit is tested first, so a mask with both namespace and
				// table-content bits set yields namespace JSON only.
				if((flags & DssCatalogGetNamespaces) == DssCatalogGetNamespaces)
					output.getPrimaryContent(true).append(new JSONObject("{'ns':" + CatalogActionParser.GetNameSpacesJSON(catalogStr) +"}"));
				else if((flags & DssCatalogGetTableContent) == DssCatalogGetTableContent)
					context.setRootBlock(CatalogActionParser.GetSampleData(catalogStr), output.getPrimaryContent(true));
				else
					output.getPrimaryContent(true).append(catalogStr);
			}
		}
		catch(WebObjectsException e){
			// JSONException comes from building the namespace object or from parsing the info
			// array in setCatalogSQL, and is wrapped the same way as server errors.
			throw new TaskException(e);
		} catch (JSONException e) {
			throw new TaskException(e);
		}
	}
	
	/**
	 * Sends the SQL text from the "info" parameter as a single "sql" element under the db role
	 * given in the request.
	 */
	private String executeSQL(String sessionID, RequestKeys requestKeys) throws TaskException {
		XMLBuilder xml = ParserUtils.basicXMLBbuilder();
		xml.addChild("gdpaj");
		// Only the first 32 characters of the session ID are sent, so any ID shorter than 32
		// throws StringIndexOutOfBoundsException.
		xml.addAttribute("sid", sessionID.substring(0, 32));
		xml.addAttribute("dbrid", this.dbroleIDTaskParam.getValue(requestKeys));

		xml.addChild("sqls");
		xml.addChild("sql");

        String txt = this.infoTaskParam.getValue(requestKeys);
        // Ampersand is replaced first; doing it later would turn an already produced "&lt;" into
        // "&amp;lt;". Newlines and tabs become spaces, so a multi-line statement is sent on one
        // line.
        txt = txt.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;").replaceAll("\n", " ").replaceAll("\t", " ");
        
		xml.addRawText(txt);
		xml.closeElement();
		xml.closeElement();
        xml.closeAll();
        try {
			return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionID, null, 0, getRequestTimeout(), new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
	}

	/**
	 * Same custom-SQL command as executeSQL, but built from arguments; elements are closed only by
	 * closeAll.
	 */
	public static String executeSql(String sessionID, String dbrid, String sql) throws MSTRWebAPIException {
		XMLBuilder xml = ParserUtils.basicXMLBbuilder();
		xml.addChild("gdpaj");
		xml.addAttribute("sid", sessionID.substring(0, 32));
		xml.addAttribute("dbrid", dbrid);

		xml.addChild("sqls");
		xml.addChild("sql");

        String txt = sql;
        txt = txt.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;").replaceAll("\n", " ").replaceAll("\t", " ");
        
		xml.addRawText(txt);
		xml.closeAll();
        return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionID, null, 0, getRequestTimeout(), new IntWrapper(), new StringWrapper());
	}
	/**
	 * Requests every catalog SQL template listed in catalogQueryFlags; the response is turned into
	 * output by CatalogActionParser.GetCatalogSQL.
	 */
	private String getCatalogSQL(String sessionID, RequestKeys requestKeys) throws TaskException{
		XMLBuilder xml = ParserUtils.basicXMLBbuilder();
		xml.addChild("gsq");
		xml.addAttribute("sid", sessionID.substring(0, 32));
		xml.addAttribute("dbrid", this.dbroleIDTaskParam.getValue(requestKeys));
		
		xml.addChild("sqls");
		int s = catalogQueryFlags.length;
		for(int i = 0; i < s; i++){
			xml.addChild("sql");
			xml.addAttribute("csq", catalogQueryFlags[i]);
			xml.closeElement();
		}
		xml.closeElement();
        xml.closeAll();
        try {
			return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionID, null, 0, getRequestTimeout(), new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
	}
	/**
	 * Expects "info" as a JSON array such as [{"template":1,"sql":"select 1"}], which becomes <sql
	 * csq="1" atsl="select 1"/>. When both "value" and "sql" are present, "value" wins. A missing
	 * "template", or a missing "sql" with no "value", throws JSONException.
	 */
	private String setCatalogSQL(String sessionID, RequestKeys requestKeys) throws TaskException, JSONException{
		XMLBuilder xml = ParserUtils.basicXMLBbuilder();
		xml.addChild("ssq");
		xml.addAttribute("sid", sessionID.substring(0, 32));
		xml.addAttribute("dbrid", this.dbroleIDTaskParam.getValue(requestKeys));
		
		String sqls = this.infoTaskParam.getValue(requestKeys);
		JSONArray sqlArray = new JSONArray(sqls);
		
		xml.addChild("sqls");
		int s = sqlArray.length();
		for(int i = 0; i < s; i++){
			xml.addChild("sql");
			
			JSONObject sqlDef = sqlArray.getJSONObject(i);
			xml.addAttribute("csq", sqlDef.getInt("template"));
			if(sqlDef.has("value"))
				xml.addAttribute("atsl", sqlDef.getString("value"));
			else
				xml.addAttribute("atsl", sqlDef.getString("sql"));
			xml.closeElement();
		}
		xml.closeElement();
        xml.closeAll();
        try {
			return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionID, null, 0, getRequestTimeout(), new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
	}

	/**
	 * Reads the flags again, independently of processRequest, and builds the "xrc" catalog request
	 * with the optional schema, report, db role, namespace and table filters.
	 */
	private String getCatalogInfo(String sessionID, RequestKeys requestKeys) throws TaskException{
		int flags = this.flagsTaskParam.getIntValue(requestKeys);

		// JSON output is requested only for the plain catalog read. Example: flags 0 is sent as
		// fg=0x04000000, while 0x00000020 is sent unchanged.
		if(((flags & DssCatalogGetNamespaces) != DssCatalogGetNamespaces) && ((flags & DssCatalogGetTableContent) != DssCatalogGetTableContent))
			flags = flags | DssCatalogGenerateJSON;

		int rowlimit = this.rowlimitTaskParam.getIntValue(requestKeys);
		String reportID = this.reportIDTaskParam.getValue(requestKeys);
		String schemaID = this.schemaIDTaskParam.getValue(requestKeys);
		
		XMLBuilder xml = ParserUtils.basicXMLBbuilder();
		xml.addChild("xrc");
		xml.addAttribute("sid", sessionID.substring(0, 32));
		//optional param
		if(!StringUtils.isEmpty(schemaID))
			xml.addAttribute("siid", schemaID);
		
		xml.addAttribute("fg", flags);
		xml.addAttribute("rl", rowlimit);
		
		// Schema and report IDs become attributes only when non-empty; "fg" and "rl" are always
		// written, so a row limit of 0 is sent as is.
		if(!StringUtils.isEmpty(reportID))
			xml.addAttribute("mid", reportID);
	
		String dbroleID = this.dbroleIDTaskParam.getValue(requestKeys);
		// The "cas/ca" block, and with it the namespace and table list, appears only when a db
		// role ID is present.
		if(!StringUtils.isEmpty(dbroleID)){
			xml.addChild("cas");{
				xml.addChild("ca");{
					xml.addAttribute("dbrid", dbroleID);
					
					String ns = this.namespaceTaskParam.getValue(requestKeys);
					xml.addAttribute("ns", ns);
					
					String dbtables = this.dbtablesTaskParam.getValue(requestKeys);

					// "dbts" must be a JSON array of objects with "tbn" and optional "tbid" and
					// "ns" keys; a parse failure is wrapped in TaskException.
					if(!StringUtils.isEmpty(dbtables)){
						JSONArray dbtablesJson = null;
						try {
							dbtablesJson = new JSONArray(dbtables);
						} catch (JSONException e) {
							throw new TaskException(e);
						}
						xml.addChild("tis");{
							for(int j = 0, i = dbtablesJson.length(); j < i; j++){
								JSONObject dbTable = null;
								try {
									dbTable = (JSONObject)dbtablesJson.get(j);
								} catch (JSONException e) {
									throw new TaskException(e);
								}
								String tableName = GetObjectValue("tbn", dbTable);
								String tableID = GetObjectValue("tbid", dbTable);
								String tableNS = GetObjectValue("ns", dbTable);
								xml.addChild("ti");{
									xml.addAttribute("tbn", tableName);
									// The ID is dropped when it equals the name, ignoring case.
									// Example: {"tbn":"SALES","tbid":"sales"} gives <ti
									// tbn="SALES"/>.
									if(tableID != null && !tableID.equalsIgnoreCase(tableName))
										xml.addAttribute("tbid", tableID);
									if(tableNS != null)
										xml.addAttribute("ns", tableNS);
								}
								xml.closeElement();
							}
						}
						xml.closeElement();
					}
				}
				xml.closeElement();
			}
			xml.closeElement();
		}
        xml.closeAll();
        try {
			return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionID, null, 0, getRequestTimeout(), new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
	}
	
	/**
	 * Static equivalent of the instance getCatalogInfo, driven by arguments. It adds the JSON flag
	 * under the same rule, and a malformed tables string throws JSONException to the caller.
	 */
	public static String getCatalogInfo(String sessionID, String dbrid, String ns, String tables, int flags, int limit, String reportID, String schemaID) throws JSONException, MSTRWebAPIException{
		if(((flags & DssCatalogGetNamespaces) != DssCatalogGetNamespaces) && ((flags & DssCatalogGetTableContent) != DssCatalogGetTableContent))
			flags = flags | DssCatalogGenerateJSON;
		
		XMLBuilder xml = ParserUtils.basicXMLBbuilder();
		xml.addChild("xrc");
		xml.addAttribute("sid", sessionID.substring(0, 32));
		//optional param
		if(!StringUtils.isEmpty(schemaID))
			xml.addAttribute("siid", schemaID);
		
		xml.addAttribute("fg", flags);
		xml.addAttribute("rl", limit);
		
		if(!StringUtils.isEmpty(reportID))
			xml.addAttribute("mid", reportID);
	
		if(!StringUtils.isEmpty(dbrid)){
			xml.addChild("cas");{
				xml.addChild("ca");{
					xml.addAttribute("dbrid", dbrid);
					xml.addAttribute("ns", ns);					
					if(!StringUtils.isEmpty(tables)){
						JSONArray dbtablesJson = new JSONArray(tables);
						xml.addChild("tis");{
							for(int j = 0, i = dbtablesJson.length(); j < i; j++){
								JSONObject dbTable = (JSONObject)dbtablesJson.get(j);
								String tableName = GetObjectValue("tbn", dbTable);
								String tableID = GetObjectValue("tbid", dbTable);
								String tableNS = GetObjectValue("ns", dbTable);
								xml.addChild("ti");{
									xml.addAttribute("tbn", tableName);
									if(tableID != null && !tableID.equalsIgnoreCase(tableName))
										xml.addAttribute("tbid", tableID);
									if(tableNS != null)
										xml.addAttribute("ns", tableNS);
								}
								xml.closeElement();
							}
						}
						xml.closeElement();
					}
				}
			}
		}
        xml.closeAll();
        return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionID, null, 0, getRequestTimeout(), new IntWrapper(), new StringWrapper());
	}	

	/**
	 * Returns the value's string form, for example 5 becomes "5", or null when the key is absent
	 * because that JSONException is swallowed. An explicit JSON null gives the string "null".
	 */
	private static String GetObjectValue(String key, JSONObject oJsonObject){
		String ret = null;
		try {
			ret = oJsonObject.get(key).toString();
		} catch (JSONException e) {
		}
		return ret;
	}
}
