/*
 * Runs database catalog operations for one DB role by building an XML command and sending it
 * through the server session. processRequest reads the flags parameter, checks the user's
 * privilege and dispatches on flags. Three exact flag values run custom SQL, read the catalog SQL
 * templates or save them. Any other value fetches catalog information, and the namespace and
 * table-content bits decide how that reply is shaped. Each command builder writes the first 32
 * characters of the session ID as sid and the role ID as dbrid, then passes the full session ID
 * and the request timeout to sendXMLCommand; server API failures become TaskException.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.app.tasks.architect.utils.CatalogActionParser;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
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

public class CatalogActionTask extends AbstractArchitectTask
{
  private static final String                 PARAM_DBRoleID      = "dbrid";
  private static final String                 PARAM_Flags         = "flags";
  private static final String                 PARAM_RowLimit      = "rowlimit";
  private static final String                 PARAM_ReportID      = "mid";
  // DBTables list
  private static final String PARAM_DBTables = "dbts";
  private static final String                 PARAM_Namespace     = "ns";
  private static final String                 PARAM_SCHEMAID      = "schemaid";
  private static final String                 PARAM_Info          = "info";

  /**
   * Bit flags used only in the default branch: the namespace and table-content bits are read from
   * the request, and the generate-JSON bit is OR-ed in by getCatalogInfo.
   */
  private static final int                    DssCatalogGenerateJSON 						= 0x4000000;
  private static final int                    DssCatalogGetNamespaces						= 0x1000000;
  private static final int                    DssCatalogGetTableContent						= 0x20;
  /**
   * Command selectors compared for exact equality in processRequest's switch, so they are never
   * combined with other bits; any other value, 0 included, falls to the catalog-info path.
   */
  private static final int					DssCatalogExecuteCustomSQL  	 				= 10001;
  private static final int					DssCatalogGetCatalogSQL  	 					= 10002;
  private static final int					DssCatalogSetCatalogSQL  	 					= 10003;
  
  /**
   * Catalog SQL template kinds; getCatalogSQL sends each value listed in catalogQueryFlags as the
   * csq attribute of its own sql element.
   */
  private final int                           DSSSysInfoQueriesCatalogTableSQL              = 0x0001;
  private final int                           DSSSysInfoQueriesCatalogColumnSQL             = 0x0002;
  private final int                           DSSSysInfoQueriesCatalogFullSQL               = 0x0003; 
  private final int                           DSSSysInfoQueriesAllCatalogTableSQL 		    = 0x0008;
  private final int                           DSSSysInfoQueriesAllCatalogColumnSQL		    = 0x0009;
  private final int                           DSSSysInfoQueriesAllCatalogFullSQL			= 0x000A;
  private final int                           DSSSysInfoQueriesCatalogCacheMode             = 0x000E;
  

  private final int                           DSSSysInfoQueriesNamespace       		        = 0X000F;  
  private final int                           DSSSysInfoQueriesCatalogRetrievalMode         = 0x0010;  
  
  //for enum type list
  private int[]                             catalogQueryFlags = new int[] {     		    
               DSSSysInfoQueriesCatalogTableSQL,
               DSSSysInfoQueriesCatalogColumnSQL,
               DSSSysInfoQueriesCatalogFullSQL,
              		 														
               DSSSysInfoQueriesAllCatalogTableSQL,
               DSSSysInfoQueriesAllCatalogColumnSQL,
               DSSSysInfoQueriesAllCatalogFullSQL,														
               DSSSysInfoQueriesCatalogCacheMode,														
               DSSSysInfoQueriesNamespace, 								              
               DSSSysInfoQueriesCatalogRetrievalMode
               
               
              };
  
  /**
   * Parameter descriptors created in the constructor; each handler reads its request values
   * through these.
   */
  private TaskParameterMetadata               schemaIDTaskParam;
  private TaskParameterMetadata               dbroleIDTaskParam;
  private TaskParameterMetadata 			  dbtablesTaskParam;
  private TaskParameterMetadata               flagsTaskParam;
  private TaskParameterMetadata               rowlimitTaskParam;
  private TaskParameterMetadata               reportIDTaskParam;
  private TaskParameterMetadata               namespaceTaskParam;
  private TaskParameterMetadata 			  infoTaskParam;

  public CatalogActionTask()
  {
    this("This task retrieves catalog information");
  }

  protected CatalogActionTask(String description)
  {
    super(description);
    addSessionStateParam(false, null);

    // The schema ID defaults to empty, in which case getCatalogInfo omits the siid attribute.
    this.schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID, "The schema id to be worked on", false, "", "guid", null);
    this.dbroleIDTaskParam = addParameterMetadata(PARAM_DBRoleID, "The db role id", true, null, "guid", null);
    this.dbtablesTaskParam = addParameterMetadata(PARAM_DBTables, "The DBTable list", false, null, "string", null);
    // flags and rowlimit default to 0; flags 0 leads to the catalog-info path with JSON output
    // requested.
    this.flagsTaskParam = addParameterMetadata(PARAM_Flags, "The flags needed", false, Integer.valueOf(0), "int", null);
    this.rowlimitTaskParam = addParameterMetadata(PARAM_RowLimit, "Row limit", false, Integer.valueOf(0), "int", null);
    this.reportIDTaskParam = addParameterMetadata(PARAM_ReportID, "Report Instance message ID", false, null, "guid", null);    
    this.namespaceTaskParam = addParameterMetadata(PARAM_Namespace, "Catalog Namespace", false, null, "simplestring", null);
    
    // info carries the raw SQL text for custom SQL, and a JSON array of template entries when
    // saving catalog SQL.
    this.infoTaskParam = addParameterMetadata(PARAM_Info, "generic parameter for data", false, "", "string", null);
  }

  @Override
  public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
  {
    RequestKeys requestKeys = context.getRequestKeys();
    checkForRequiredParameters(requestKeys);
    int flags = this.flagsTaskParam.getIntValue(requestKeys);
    
    WebIServerSession session = context.getWebIServerSession("sessionState", null);
    // The privilege check runs before any command is built or sent.
    checkUserPrivilege(session);

    String contentStr = null;
    try {
      // Exact values are matched first, so the three command selectors never reach the bit tests
      // in the default branch.
      switch (flags) {
      case DssCatalogExecuteCustomSQL:
        contentStr = executeSQL(session.getSessionID(false), requestKeys);
        Block sqlResult = CatalogActionParser.GetCustomSQLData(contentStr);
        // The custom-SQL reply is parsed into a block and set as the root block written into the
        // primary content.
        context.setRootBlock(sqlResult, output.getPrimaryContent(true));
        break;
      case DssCatalogGetCatalogSQL:
        contentStr = getCatalogSQL(session.getSessionID(false), requestKeys);
        Block sqlResultBlock = CatalogActionParser.GetCatalogSQL(contentStr);
        context.setRootBlock(sqlResultBlock, output.getPrimaryContent(true));
        break;
      case DssCatalogSetCatalogSQL:
        contentStr = setCatalogSQL(session.getSessionID(false), requestKeys);
        // Saving catalog SQL writes nothing to the output; the reply is only kept in contentStr.
        break;
      default:
        contentStr = getCatalogInfo(session.getSessionID(false), requestKeys);
        // The namespace bit takes precedence: flags 0x1000020 has both bits set and returns
        // namespaces, not sample data.
        if ((flags & DssCatalogGetNamespaces) == DssCatalogGetNamespaces) {
          // add a ns node
          JSONObject jobj = new JSONObject("{'ns':"+CatalogActionParser.GetNameSpacesJSON(contentStr)+"}");
          output.getPrimaryContent(true).append(jobj);
        } else if ((flags & DssCatalogGetTableContent) == DssCatalogGetTableContent) {
          Block sampleDataResult = CatalogActionParser.GetSampleData(contentStr);
          context.setRootBlock(sampleDataResult, output.getPrimaryContent(true));
        } else {
          // With neither bit set, the raw reply, which getCatalogInfo requested as JSON, is
          // appended unchanged.
          output.getPrimaryContent(true).append(contentStr);
        }
        break;
      }
    } catch (WebObjectsException e) {
      throw new TaskException(e);
    } catch (JSONException e) {
      throw new TaskException(e);
    }
  }

  /**
   * Sends the SQL text from info as a gdpaj command, inside a single sqls/sql element for the
   * given DB role, and returns the server reply.
   */
  private String executeSQL(final String sessionID, final RequestKeys requestKeys) throws TaskException {
	    XMLBuilder builder = ParserUtils.basicXMLBbuilder();
	    builder.addChild("gdpaj");
	    builder.addAttribute("sid", sessionID.substring(0, 32));
	    builder.addAttribute("dbrid", this.dbroleIDTaskParam.getValue(requestKeys));
	    
	    builder.addChild("sqls");    
	        builder.addChild("sql");
	        String escapedsql = this.infoTaskParam.getValue(requestKeys);
    		// The ampersand is escaped first so the entities added by the following lines are not
    		// escaped again; for example a<b & 'x' becomes a&lt;b &amp; &apos;x&apos;. Newlines
    		// and tabs then become spaces.
    		escapedsql = escapedsql.replaceAll("&", "&amp;");
    		escapedsql = escapedsql.replaceAll("<", "&lt;");
    		escapedsql = escapedsql.replaceAll(">", "&gt;");
    		escapedsql = escapedsql.replaceAll("\"", "&quot;");
    		escapedsql = escapedsql.replaceAll("'", "&apos;");
    		escapedsql = escapedsql.replaceAll("\n", " ");
    		escapedsql = escapedsql.replaceAll("\t", " ");
            builder.addRawText(escapedsql);
	        // Closes sql, then sqls; closeAll finishes gdpaj.
	        builder.closeElement();    
	    builder.closeElement();
	    builder.closeAll();

	    String content = null;
	    try {
	      content = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(
	    		  builder.toString(), sessionID, null, 0,getRequestTimeout(), new IntWrapper(),
	    		  new StringWrapper());
	    } catch(MSTRWebAPIException e) {
	        throw new TaskException(e);
	    }
	    return content;
	  }
  
  /**
   * Asks for every catalog SQL template for the DB role: one sql element per catalogQueryFlags
   * entry, nine in all.
   */
  private String getCatalogSQL(final String sessionID, final RequestKeys requestKeys) throws TaskException {
	    XMLBuilder builder = ParserUtils.basicXMLBbuilder();
	    builder.addChild("gsq");
	    builder.addAttribute("sid", sessionID.substring(0, 32));
	    builder.addAttribute("dbrid", this.dbroleIDTaskParam.getValue(requestKeys));
	    
	    builder.addChild("sqls");
	    int length = this.catalogQueryFlags.length;
	    for ( int i = 0; i < length; i++ ) {
	        builder.addChild("sql");
        	builder.addAttribute("csq", this.catalogQueryFlags[i]);
        	builder.closeElement();    
	    }
	    builder.closeElement();
	    
	    builder.closeAll();
	    String content = null;
	    try {
	      content = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(
	    		  builder.toString(), sessionID, null, 0,getRequestTimeout(), new IntWrapper(),
	    		  new StringWrapper());
	    } catch(MSTRWebAPIException e) {
	        throw new TaskException(e);
	    }
	    return content;
	  }
  
  /**
   * Saves catalog SQL templates. info must parse as a JSON array of objects, each with an int
   * template and a string value or sql. For example [{"template":1,"sql":"select 1"}] yields one
   * sql element with csq 1 and atsl select 1. A missing key or non-array text throws
   * JSONException, which processRequest turns into TaskException.
   */
  private String setCatalogSQL(final String sessionID, final RequestKeys requestKeys) throws TaskException, JSONException {
	    XMLBuilder builder = ParserUtils.basicXMLBbuilder();
	    builder.addChild("ssq");
	    builder.addAttribute("sid", sessionID.substring(0, 32));
	    builder.addAttribute("dbrid", this.dbroleIDTaskParam.getValue(requestKeys));
	    	    
	    // get the parameters in the JSON format, it won't have the sessionid and dbroleid
	    // a mapping array of with object {template,sql}
	    JSONArray sqlArray = new JSONArray(this.infoTaskParam.getValue(requestKeys));
	    
	    // loop through the array and construct the xml part
	    JSONObject sql;
	    builder.addChild("sqls");

	    int length = sqlArray.length();
	    for ( int i = 0; i < length; i++ ) {
	        builder.addChild("sql");
        	sql = sqlArray.getJSONObject(i);
        	builder.addAttribute("csq", sql.getInt("template"));
        	// use "value" when present, otherwise "sql"
        	if ( sql.has("value") )
        		builder.addAttribute("atsl", sql.getString("value"));
        	else
                builder.addAttribute("atsl", sql.getString("sql"));
        	    
        	builder.closeElement();    
	    }
	    builder.closeElement();
	    
	    builder.closeAll();
	    String content = null;
	    try {
	      content = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(
	    		  builder.toString(), sessionID, null, 0,getRequestTimeout(), new IntWrapper(),
	    		  new StringWrapper());
	    } catch(MSTRWebAPIException e) {
	        throw new TaskException(e);
	    }
	    return content;
	  }

  /**
   * Builds the xrc catalog request: flags, row limit, optional schema and report instance IDs,
   * and, when a DB role is given, one catalog action with its namespace and optional table list.
   */
  private String getCatalogInfo(final String sessionID, final RequestKeys requestKeys)
    throws TaskException
  {
    String content = null;

    int flags = this.flagsTaskParam.getIntValue(requestKeys);
    // Request JSON output unless namespaces or table content are asked for.
    if ((flags & DssCatalogGetNamespaces) != DssCatalogGetNamespaces 
    		&& (flags & DssCatalogGetTableContent) != DssCatalogGetTableContent ) {
      // For example flags 0 becomes 0x4000000, while flags 0x20 stays 0x20 because table content
      // is requested.
      flags |= DssCatalogGenerateJSON;
    }
    
    int rowLimit = this.rowlimitTaskParam.getIntValue(requestKeys);

    String reportInstanceID = this.reportIDTaskParam.getValue(requestKeys);
    String schemaID = this.schemaIDTaskParam.getValue(requestKeys);
    
    XMLBuilder builder = ParserUtils.basicXMLBbuilder();
    builder.addChild("xrc");

    builder.addAttribute("sid", sessionID.substring(0, 32));
    // The schema and report instance IDs are written only when non-empty.
    if (!StringUtils.isEmpty(schemaID)) {
    	builder.addAttribute("siid", schemaID);
    }
    builder.addAttribute("fg", flags);
    builder.addAttribute("rl", rowLimit);

    if (!StringUtils.isEmpty(reportInstanceID)) {
      builder.addAttribute("mid", reportInstanceID);
    }   
    String dbRoleID = this.dbroleIDTaskParam.getValue(requestKeys);
    if (!StringUtils.isEmpty(dbRoleID)) {
      builder.addChild("cas");
      builder.addChild("ca");
	  builder.addAttribute("dbrid", dbRoleID);
	  
	  String namespace = this.namespaceTaskParam.getValue(requestKeys);
	  // The namespace is added without an emptiness check, unlike the IDs above.
	  builder.addAttribute("ns", namespace);
	  
	  String dbTables = this.dbtablesTaskParam.getValue(requestKeys);
	  // dbts must be a JSON array of objects with tbn and optional tbid and ns; each object
	  // becomes a ti element under tis, and invalid JSON raises TaskException.
	  if (!StringUtils.isEmpty(dbTables)) {
	    JSONArray tis = null;
	    try {
	      tis = new JSONArray(dbTables);
	    } catch (JSONException e) {
          throw new TaskException(e);
	    }
	    builder.addChild("tis");
		JSONObject ti;
		String tbn, tid, ns;
	    int length = tis.length();
	    for (int i = 0; i < length; i++) {
	      try {
	        ti = (JSONObject)tis.get(i);
	  		tbn = GetObjectValue("tbn", ti);
	  		tid = GetObjectValue("tbid", ti);
	  		ns = GetObjectValue("ns", ti);
		  	builder.addChild("ti");
		    builder.addAttribute("tbn", tbn);
		    // tbid is written only when present and different from tbn ignoring case: tbn ORDERS
		    // with tbid orders omits it, while tbid T_42 keeps it.
		    if (tid != null && !tid.equalsIgnoreCase(tbn)) {
		    	builder.addAttribute("tbid", tid);
		    } 
	  		if (ns != null) {
	  			builder.addAttribute("ns", ns);
	  		}   	  		
	  	    builder.closeElement();
	 	  } catch (JSONException e) {
			  throw new TaskException(e);
		  }
	    }
		builder.closeElement();
	  }
	  // Closes ca, then cas; the finished request is sent with the request timeout.
	  builder.closeElement();
      builder.closeElement();
    }
    builder.closeAll();
    try {
      content = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(
    		  builder.toString(), sessionID, null, 0,getRequestTimeout(), new IntWrapper(),
    		  new StringWrapper());
    } catch(MSTRWebAPIException e) {
        throw new TaskException(e);
    }
    return content;
  }

  /**
   * Returns the value for key as a string, or null when the key is absent, because JSONObject.get
   * throws JSONException for a missing key.
   */
  private String GetObjectValue(String key, JSONObject jObject) throws TaskException
  {
	String lsRet = null;
	try {
	  lsRet = jObject.get(key).toString();
	} catch (JSONException e) {
		// DO nothing as the key don't exist
	}
	return lsRet;
  }
}
