/*
 * Applies an auto-mapping change to an existing report instance, found by its message ID, by
 * building a delta XML of report manipulations and sending it to that instance's manipulator. The
 * constructor registers the request parameters. processRequest validates them, picks one of two
 * XML builders, applies the delta, and answers with a ROOT block that holds the new message ID and
 * any table IDs it generated. The single-source builder emits an optional create-table action and
 * one update-table-definition action, whose source element depends on the kind of source: database
 * table, URL, OAuth source or binary file. The multi-OAuth builder emits that pair of actions for
 * each report in a JSON list, and adds the table IDs it generates to a list that processRequest
 * then reads.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.GUID_Generator;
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
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.ArrayList;

public class DIAutoMappingEMMASourceTable extends DIAbstractAppTask {
    /**
     * The default constructor passes this description to the superclass.
     */
    private static final String TASK_DESC = "task to trigger Auto-Mapping RM for EMMA RI";

    private static final String PARAM_MESSAGE_ID = "msgid";

    /**
     * tbid and xt are also written as attribute names on the stb and idc elements of the delta
     * XML, so changing these constants changes the XML as well as the request names.
     */
    private static final String PARAM_SOURCE_TABLE_ID = "tbid";
    private static final String PARAM_COPY_SOURCE_TABLE_ID = "srctbid";
    private static final String PARAM_XDA_TYPE = "xt";
    private static final String PARAM_SHEET_INDEX = "shtIx";
    private static final String PARAM_COL_HEADERS = "chs";
    private static final String PARAM_REPORT_ID = "reportID";
    private static final String PARAM_IS_URL = "isUrl";
    private static final String PARAM_IS_FROM_DB = "isDB";
    private static final String PARAM_DB_TABLE_NAME = "dbTableName";
    private static final String PARAM_DB_NAMESPACE = "dbNamespace";
    private static final String PARAM_TRANSFORMATIONS = "trans";
    private static final String PARAM_DBROLE_ID = "dbRoleID";
    private static final String PARAM_SAID = "sourceAccountID";
    private static final String PARAM_BEHAVIORFLAGS = "behaviorFlags";
    private static final String PARAM_REPORT_ADDRESS = "reportAddress";
    private static final String PARAM_REPORT_DESC = "reportDesc";
    private static final String PARAM_REPORT_MIME_TYPE = "reportMimetype";
    private static final String PARAM_REPORT_NAME = "reportName";
    private static final String PARAM_USER_DISPLAY_NAME = "userDisplayName";
    private static final String PARAM_FILE_NAME = "fileName";
    private static final String PARAM_URL = "url";
    private static final String PARAM_DELIMITER = "dlmt";
    private static final String PARAM_QUOTES = "qt";
    private static final String PARAM_SKIP_N_ROWS = "sr";
    private static final String PARAM_FLAGS = "flags";
    private static final String PARAM_HAS_MULTI_OAUTH = "hasMultiOAuth";
    private static final String PARAM_MULTI_OAUTH_REPORTS = "multiOAuthReports";
    private static final String PARAM_DICT = "dict";
    private static final String PARAM_REPORT_MAX = "reportMax";

    /**
     * Metadata handles returned by addParameterMetadata in the constructor; the builders use them
     * to read each parameter from RequestKeys with getValue, getIntValue or getBooleanValue.
     */
    protected TaskParameterMetadata msgIdTaskParam;

    protected TaskParameterMetadata tbIdTaskParam;

    protected TaskParameterMetadata srcTbIdTaskParam;

    protected TaskParameterMetadata xdaTypeTaskParam;

    protected TaskParameterMetadata shtIxTaskParam;

    protected TaskParameterMetadata chnTaskParam;

    protected TaskParameterMetadata reportIDTaskParam;

    protected TaskParameterMetadata isUrlTaskParam;

    protected TaskParameterMetadata isFromDBTaskParam;

    protected TaskParameterMetadata dbTableNameTaskParam;

    protected TaskParameterMetadata dbNamespaceTaskParam;
    protected TaskParameterMetadata transTaskParam;

    protected TaskParameterMetadata dbRoleIDTaskParam;
    protected TaskParameterMetadata sourceAccountIDTaskParam;
    protected TaskParameterMetadata behaviorFlagsTaskParam;
    protected TaskParameterMetadata reportAddressTaskParam;
    protected TaskParameterMetadata reportDescTaskParam;
    protected TaskParameterMetadata reportMimetypeTaskParam;
    protected TaskParameterMetadata reportNameTaskParam;
    protected TaskParameterMetadata userDisplayNameTaskParam;
    protected TaskParameterMetadata fileNameTaskParam;
    protected TaskParameterMetadata urlTaskParam;
    protected TaskParameterMetadata delimiterTaskParam;
    protected TaskParameterMetadata quotesTaskParam;
    protected TaskParameterMetadata skipRowsTaskParam;
    protected TaskParameterMetadata flagsTaskParam;
    protected TaskParameterMetadata hasMultiOAuthParam;
    protected TaskParameterMetadata multiOAuthReportsParam;
    protected TaskParameterMetadata dictParam;

    protected TaskParameterMetadata reportMaxParam;

    public DIAutoMappingEMMASourceTable() {
        this(TASK_DESC);
    }

    /**
     * Lets a subclass supply its own task description while keeping the same parameter set.
     */
    public DIAutoMappingEMMASourceTable(String sTaskSubClassDescription) {
        super(sTaskSubClassDescription);
        // Registers the session-state parameter that processRequest later reads through
        // getWebIServerSession("sessionState", null).
        addSessionStateParam(false, null);
        // msgid is the only parameter registered with the required flag set to true; every other
        // parameter here is optional, and checkForRequiredParameters rejects a request without it.
        msgIdTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, PARAM_MESSAGE_ID, true, null, "guid", null);
        tbIdTaskParam = addParameterMetadata(PARAM_SOURCE_TABLE_ID, "source table id",  false, null, "guid", null);
        srcTbIdTaskParam = addParameterMetadata(PARAM_COPY_SOURCE_TABLE_ID, "used for multi-sheets selection for shared binary: the source table ID " +
                "when we want to create one new source table for extra sheets if they " +
                "share the same binary", false, null, "guid", null);
        // xt only matters when a new table is created, and checkParameters requires it exactly
        // when tbid is absent.
        xdaTypeTaskParam = addParameterMetadata(PARAM_XDA_TYPE, "source table type if we need to create one new source table",
                false, "256", "int", null);
        dictParam = addParameterMetadata(PARAM_DICT, "Type of the table", false, null, "string", null);
        reportIDTaskParam = addParameterMetadata(PARAM_REPORT_ID, "The ID of the cube if exists.", false, null, "guid", null);
        // Declared as float, but both builders read it with getIntValue before writing it as the
        // fg attribute.
        behaviorFlagsTaskParam = addParameterMetadata(PARAM_BEHAVIORFLAGS, "behaviorFlags", false, null, "float", null);
        flagsTaskParam = addParameterMetadata(PARAM_FLAGS, "flags indicates if there are more than one sheets from one file selected" +
                " to import. If yes, flag is 4", false, null, "float", null);
        shtIxTaskParam = addParameterMetadata(PARAM_SHEET_INDEX,"sheet index to change", false, null, "int", null);
        // The column-header and transformation values are XML fragments that the single-source
        // builder inserts verbatim with addRawXML.
        chnTaskParam = addParameterMetadata(PARAM_COL_HEADERS,"The coloumn header information. Null or Empty indicates no " +
                "changes happen", false, null, "xml", null);
        transTaskParam = addParameterMetadata(PARAM_TRANSFORMATIONS,"The transformations xml if it exists.", false, null, "xml", null);
        delimiterTaskParam = addParameterMetadata(PARAM_DELIMITER,"The delimiter for the file. Null or Empty means the delimiter" +
                " is not indicated", false, null, "string", null);
        quotesTaskParam = addParameterMetadata(PARAM_QUOTES,"The quotes to indicate which kind of quotes is used in txt" +
                " file. e.g. single quote, double quote", false, null, "string", null);
        // Declared as float, but the builder copies the raw string unchanged into the chrn tag.
        skipRowsTaskParam = addParameterMetadata(PARAM_SKIP_N_ROWS,"The number of rows user want to ignore when importing data", false, null, "float", null);
        isUrlTaskParam = addParameterMetadata(PARAM_IS_URL, "Is this URL based cube?", false, false, "boolean", null);
        isFromDBTaskParam = addParameterMetadata(PARAM_IS_FROM_DB,"Is this FFSQL/QB cube?",
                                                  false, false, "boolean",null);
        // dbRoleID and sourceAccountID default to an empty string; when the source is neither a
        // database table nor a URL, a non-empty value in either one selects the OAuth branch.
        dbRoleIDTaskParam = addParameterMetadata(PARAM_DBROLE_ID, PARAM_DBROLE_ID, false, "", "guid", null);
        sourceAccountIDTaskParam = addParameterMetadata(PARAM_SAID, PARAM_SAID, false, "", "string", null);
        dbTableNameTaskParam = addParameterMetadata(PARAM_DB_TABLE_NAME,"database table name", false, null, "string",null);
        dbNamespaceTaskParam = addParameterMetadata(PARAM_DB_NAMESPACE,"database namespace", false, null, "string",null);
        fileNameTaskParam = addParameterMetadata(PARAM_FILE_NAME, "file name for binary file source", false, null, "string", null);
        urlTaskParam = addParameterMetadata(PARAM_URL, "URL for import url", false, null, "string",null);
        // Defaults to 0, and only a positive value produces a max attribute, so 0 means no limit
        // is sent.
        reportMaxParam = addParameterMetadata(PARAM_REPORT_MAX, "max records to fetch", false, 0, "int",null);
        reportAddressTaskParam = addParameterMetadata(PARAM_REPORT_ADDRESS, "report address", false, null, "string", null);
        reportDescTaskParam = addParameterMetadata(PARAM_REPORT_DESC, "OAuth source report descripition", false, null, "string", null);
        // Registered through the shorter addParameterMetadata overload, which takes no type or
        // extra argument, unlike its neighbours.
        reportMimetypeTaskParam = addParameterMetadata(PARAM_REPORT_MIME_TYPE, "OAuth source report mimetype", false, null);
        reportNameTaskParam = addParameterMetadata(PARAM_REPORT_NAME, "OAuth source report name", false, null, "string", null);
        userDisplayNameTaskParam = addParameterMetadata(PARAM_USER_DISPLAY_NAME, PARAM_USER_DISPLAY_NAME, false, null, "string", null);

        // add for multiple oauth reports
        hasMultiOAuthParam = addParameterMetadata(PARAM_HAS_MULTI_OAUTH, "do we have multiple oauth reprots", false, false, "boolean", null);
        // Expects a JSON object with a "reports" array; each entry may carry tbid, reportAddress,
        // reportDesc, reportMimetype and reportName.
        multiOAuthReportsParam = addParameterMetadata(PARAM_MULTI_OAUTH_REPORTS,"multiple OAuth reports description JSON", false, null, "string",null);
    }

    /**
     * Requires tbid and xt to be mutually exclusive and one of them present: a request with only
     * tbid passes (update an existing table), one with only xt passes (create a table), and both
     * or neither throw. A key sent twice has a count of 2, so it counts as absent.
     */
    private void checkParameters(RequestKeys requestKeys) throws TaskRequestMalformedException {
        boolean hasTableId = requestKeys.getValueCount(PARAM_SOURCE_TABLE_ID)==1;
        boolean hasType = requestKeys.getValueCount(PARAM_XDA_TYPE)==1;
        if ((hasTableId && hasType) || (!hasTableId && !hasType)) {
            throw new TaskRequestMalformedException("Only one of tbid and xt can exists.");
        }
    }

    /**
     * The logic of Auto Mapping:
     *
     * There are several methods to create new Source Table Here:
     *  "create Table" -> 115" get source table ID
     *  "update Table Definition" -> 118, get report instance id
     * flow: (we may have multiple sheets to import in one report)
     * 1. create new source tables on the fly based on updated informaiton and number of selected sheets
     * 2. "update Table Definition" for each sheet of the binary, and pass in the sourceTableId and xda node
     */
    @Override
    public void processRequest(TaskRequestContext context, TaskOutput taskOutput)
        throws TaskException {
        // Superclass processing runs first, before any parameter is read.
        super.processRequest(context, taskOutput);

        RequestKeys requestKeys = context.getRequestKeys();
        // The required-parameter check runs before checkParameters, so a missing msgid is reported
        // before a tbid/xt conflict.
        checkForRequiredParameters(requestKeys);
        checkParameters(requestKeys);

        WebIServerSession requestSession = context.getWebIServerSession("sessionState", null);
        // Message ID of the report instance that will be manipulated.
        String msgId = msgIdTaskParam.getValue(requestKeys);

        WebReportSource source = requestSession.getFactory().getReportSource();
        String reportID = null;
        String deltaXML = null;
        String userDisplayName = null;
        String uniqueDatasetID = null;
        String tbId = null;
        // Filled only by the multi-OAuth builder with the IDs it generates; after the apply it
        // decides whether the response carries a tbids list.
        ArrayList<String> tableIds = new ArrayList<>();

        // With no tbid the task creates a table: the generated GUID becomes the did of the new stb
        // element and the tbid of the idc element. Otherwise tbId stays null and the builder uses
        // the tbid from the request.
        if (StringUtils.isEmpty(tbIdTaskParam.getValue(requestKeys))) {
            // we need to create one new source table
            tbId = getRandomGUID();
        }
        // update copied source table for multiple sheet selection or update parsing info
        String newMsgId;
        try {
            WebReportInstance instance = source.getInstance(msgId);
            WebReportManipulation rm = instance.getReportManipulator();
            // These flag values are passed to the manipulator as they stand, before applyChanges,
            // the call that sends the delta.
            rm.setExecutionFlags(17301504);
            rm.setResultFlags(1234833824);
            // hasMultiOAuth chooses the builder. Either way applyChanges receives the delta XML
            // and the request timeout, and returns the instance whose message ID goes back to the
            // client.
            instance = (hasMultiOAuthParam.getBooleanValue(requestKeys)) ? rm.applyChanges(getMultiOAuthAutoMappingDeltaXML(requestKeys, tableIds), getRequestTimeout()) : rm.applyChanges(getAutoMappingDeltaXML(requestKeys, tbId), getRequestTimeout());
            newMsgId = instance.getMessageID();
        } catch (WebObjectsException wo) {
            // Both object and validation failures are wrapped in TaskException, so callers handle
            // a single exception type.
            throw new TaskException(wo);
        } catch (WebReportValidationException rve) {
            throw new TaskException(rve);
        }

        // When the apply yields no message ID, no root block is set and the task output stays
        // empty.
        if (newMsgId != null) {
            Block rootBlock = BlockFactory.getInstance().newBlock();
            rootBlock.setName("ROOT");
            rootBlock.setOrCreateProperty("msgid", "String", newMsgId);
            // An empty tableIds means the single-source path, or a multi-OAuth request in which
            // every report carried its own tbid. Example: a request with xt and no tbid returns
            // msgid plus tbid set to the generated GUID. A multi-OAuth request with three reports,
            // two of them without a tbid, returns a tbids list of two blocks in report order.
            if (tableIds.isEmpty()) {
                if (StringUtils.isNotEmpty(tbId))
                    rootBlock.setOrCreateProperty("tbid", "String", tbId);  // should be newly added table id
            } else {
                BlockList tableIdBlockList = BlockFactory.getInstance().newBlockList();
                for (int i = 0; i < tableIds.size(); ++i) {
                    String tableId = tableIds.get(i);
                    Block bInfo = BlockFactory.getInstance().newBlock();
                    bInfo.setOrCreateProperty("tbid", "String", tableId);
                    tableIdBlockList.add(bInfo);
                }
                rootBlock.setOrCreateProperty("tbids", "List", tableIdBlockList);
            }
            // Writes the root block into the primary content of the task output.
            context.setRootBlock(rootBlock, taskOutput.getPrimaryContent(true));
        }
    }

    /**
     *
     * @param requestKeys
     * @return delta XML string
     * @throws TaskRequestMalformedException
     */
    private String getAutoMappingDeltaXML(RequestKeys requestKeys, String newTableId) throws TaskRequestMalformedException {
        // Each addChild here is paired with a later closeElement or the final closeAll, while
        // addValueTag adds a complete child. The nesting built is vss > vpr > report_manipulations
        // > one or two report_manipulation elements, followed by accept_sql_manipulation.
        XMLBuilder actions = new XMLBuilder();
        String tbId = tbIdTaskParam.getValue(requestKeys);
        String copiedTbId = srcTbIdTaskParam.getValue(requestKeys);
        String reportID = reportIDTaskParam.getValue(requestKeys);
        String dbRoleID = dbRoleIDTaskParam.getValue(requestKeys);
        String dbTableName = dbTableNameTaskParam.getValue(requestKeys);
        String dbNamespace = dbNamespaceTaskParam.getValue(requestKeys);
        String sourceAccountID = sourceAccountIDTaskParam.getValue(requestKeys);
        boolean isUrl = isUrlTaskParam.getBooleanValue(requestKeys);
        boolean is_from_db = isFromDBTaskParam.getBooleanValue(requestKeys);
        String chn = chnTaskParam.getValue(requestKeys);
        String trans = transTaskParam.getValue(requestKeys);
        String delimiter = delimiterTaskParam.getValue(requestKeys);
        String quotes = quotesTaskParam.getValue(requestKeys);
        String skipRows = skipRowsTaskParam.getValue(requestKeys);
        String flags = flagsTaskParam.getValue(requestKeys);
        int i = 0;

        // These three wrapper elements stay open until the closing closeAll.
        actions.addChild("vss");
        actions.addChild("vpr");
        actions.addChild("report_manipulations");

        // The create-table action (method 115) is emitted only when processRequest generated a new
        // table ID.
        if (StringUtils.isNotEmpty(newTableId)) {
            actions.addChild("report_manipulation");
            actions.addValueTag("report_manipulation_method", 115); // new table
            actions.addChild("stb");
            actions.addAttribute("did", newTableId);
            // When srctbid is given, it is written as the tbid attribute of the new stb, naming
            // the existing source table whose shared binary the new table draws on.
            if (StringUtils.isNotEmpty(copiedTbId))
                actions.addAttribute(PARAM_SOURCE_TABLE_ID, copiedTbId);
            actions.addAttribute(PARAM_XDA_TYPE, xdaTypeTaskParam.getValue(requestKeys));
            actions.addAttribute("dict", dictParam.getValue(requestKeys));
            // Closes stb and then its report_manipulation, so the update action below becomes a
            // sibling, not a child.
            actions.closeElement(); actions.closeElement();
        }

        actions.addChild("report_manipulation");
        actions.addValueTag("report_manipulation_method", 118); // update table definition
        actions.addChild("idc");
        // A newly generated ID takes precedence. Because processRequest generates one whenever the
        // request tbid is empty, idc always gets a table ID from one of the two branches.
        if (StringUtils.isNotEmpty(newTableId)) {
            actions.addAttribute(PARAM_SOURCE_TABLE_ID, newTableId); // newly added table id
        } else {
            actions.addAttribute(PARAM_SOURCE_TABLE_ID, tbId);
        }
        if (StringUtils.isNotEmpty(reportID))
            actions.addAttribute("rid", reportID);

        if (StringUtils.isNotEmpty(behaviorFlagsTaskParam.getValue(requestKeys)))
            actions.addAttribute("fg", behaviorFlagsTaskParam.getIntValue(requestKeys));

        // Example: reportMax "500" writes max="500", while "0" or a negative value writes nothing.
        if (StringUtils.isNotEmpty(reportMaxParam.getValue(requestKeys))) {
            int maxResult = reportMaxParam.getIntValue(requestKeys);
            if(maxResult > 0) {
                actions.addAttribute("max", maxResult);
            }
        }

        if (StringUtils.isNotEmpty(flags))
            actions.addAttribute("flags", flags);

        // The order of checks matters. A request with both isDB and isUrl true produces a dtable
        // element, and URL handling is reached only when isDB is false. The chosen source element
        // stays open, so sheet_index and the parsing tags below are nested inside it.
        if (is_from_db) {
            // FFSQL or QB
            actions.addChild("dtable");
            actions.addAttribute("n", dbTableName);
            actions.addAttribute("dbiid", dbRoleID);
            // The namespace attribute is written only when it has a value; the table name and role
            // ID are always written.
            if (!StringUtils.isEmpty(dbNamespace))
                actions.addAttribute("ns", dbNamespace);

        } else if (isUrl) {
            actions.addChild("url");
            if (StringUtils.isNotEmpty(urlTaskParam.getValue(requestKeys)))
                actions.addValueTag("address", urlTaskParam.getValue(requestKeys));
            if (StringUtils.isNotEmpty(dbRoleID))
                actions.addValueTag("dbrid", dbRoleID);
        } else if (StringUtils.isNotEmpty(dbRoleID) || StringUtils.isNotEmpty(sourceAccountID)) {
            // OAuth
            actions.addChild("oasrc");
            // dbrid is written even when it is empty, which happens when only sourceAccountID was
            // supplied.
            actions.addAttribute("dbrid", dbRoleID);
            if (StringUtils.isNotEmpty(sourceAccountID))
                actions.addAttribute("said", sourceAccountID);
            // A user display name adds a sinf child carrying the fixed cn value and the name.
            if (StringUtils.isNotEmpty(userDisplayNameTaskParam.getValue(requestKeys))) {
                actions.addChild("sinf");
                actions.addAttribute("cn", 5);
                actions.addAttribute("un", userDisplayNameTaskParam.getValue(requestKeys));
                actions.closeElement();
            }
            // The nested fl element describes the OAuth report. Description, mimetype and name are
            // copied as received, whether or not they are set.
            if (StringUtils.isNotEmpty(reportAddressTaskParam.getValue(requestKeys))) {
                actions.addChild("fl");
                actions.addAttribute( "address", reportAddressTaskParam.getValue(requestKeys));
                actions.addAttribute("des", reportDescTaskParam.getValue(requestKeys));
                actions.addAttribute(  "mimetype", reportMimetypeTaskParam.getValue(requestKeys));
                actions.addAttribute(  "n", reportNameTaskParam.getValue(requestKeys));
                actions.closeElement();
            }
        } else if (!is_from_db){
            // binary file source
            actions.addChild("fl");
            if (StringUtils.isNotEmpty(fileNameTaskParam.getValue(requestKeys)))
                actions.addValueTag("file_name", fileNameTaskParam.getValue(requestKeys));
        }

        // The sheet index is written inside whichever source element is still open.
        if (StringUtils.isNotEmpty(shtIxTaskParam.getValue(requestKeys)))
            actions.addValueTag("sheet_index", shtIxTaskParam.getIntValue(requestKeys));

        // Both fragments are inserted as they are, so each has to be well-formed XML to keep the
        // delta valid.
        if (StringUtils.isNotEmpty(chn))
            actions.addRawXML(chn);
        if (StringUtils.isNotEmpty(trans))
            actions.addRawXML(trans);
        if (StringUtils.isNotEmpty(delimiter)) {
            // Maps the keywords: "tab" becomes a tab character, "space" a single space, and "none"
            // an empty string. Any other value, such as ";", is sent unchanged.
            if (delimiter.equals("tab")) delimiter = "\t";
            else if (delimiter.equals("space")) delimiter = " ";
            else if (delimiter.equals("none")) delimiter = "";
            actions.addValueTag("rdtr", delimiter); //txtdelimiter
        }
        // "none" sends an empty qt tag. Otherwise the first character is dropped, so "x'" sends
        // "'" and a one-character value sends an empty string.
        if (StringUtils.isNotEmpty(quotes)) {
            if (quotes.equals("none"))
                actions.addValueTag("qt", ""); //quote
            else
                actions.addValueTag("qt", quotes.substring(1, quotes.length())); //quote
        }
        // The skip-row count is written as text into chrn, without numeric conversion.
        if (StringUtils.isNotEmpty(skipRows))
            actions.addValueTag("chrn", skipRows);

        // The three closes end the source element, idc and the update report_manipulation, so
        // accept_sql_manipulation is written inside report_manipulations.
        actions.closeElement(); actions.closeElement(); actions.closeElement();
        actions.addValueTag("accept_sql_manipulation", 1);
        // closeAll closes the remaining wrappers before the XML is serialised.
        actions.closeAll();
        return actions.toString();
    }

    /**
     * Builds a delta with only OAuth sources, one create-and-update pair per JSON report. Each
     * generated table ID is appended to newTableIds in report order, and processRequest returns
     * that list to the client.
     */
    private String getMultiOAuthAutoMappingDeltaXML(RequestKeys requestKeys, ArrayList<String> newTableIds) throws TaskException {
        XMLBuilder actions = new XMLBuilder();
        String reportID = reportIDTaskParam.getValue(requestKeys);
        String flags = flagsTaskParam.getValue(requestKeys);
        String dbRoleID = dbRoleIDTaskParam.getValue(requestKeys);
        String sourceAccountID = sourceAccountIDTaskParam.getValue(requestKeys);
        String multiOAuthReports = multiOAuthReportsParam.getValue(requestKeys);
        // Read unconditionally; with the default of 0, no max attribute is written for any report.
        int reportMax = reportMaxParam.getIntValue(requestKeys);
        String tbid;

        try {
            // Malformed JSON or a missing "reports" array raises JSONException, which is rethrown
            // below as a malformed-request error.
            JSONObject jsonObject = new JSONObject(multiOAuthReports);
            JSONArray jsonArray = jsonObject.getJSONArray("reports");

            actions.addChild("vss");
            actions.addChild("vpr");
            actions.addChild("report_manipulations");

            // An empty reports array yields only the wrappers and accept_sql_manipulation, with no
            // manipulations.
            for(int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // isNull is true both for a missing key and for a JSON null. Such entries get a
                // generated GUID and a create-table action; unlike the single-source path, the new
                // stb carries no dict or copied tbid.
                if (!jsonObject.isNull("tbid")) {
                    tbid = jsonObject.getString("tbid");
                } else {
                    tbid = getRandomGUID();
                    newTableIds.add(tbid);
                    actions.addChild("report_manipulation");
                    actions.addValueTag("report_manipulation_method", 115); // new table
                    actions.addChild("stb");
                    actions.addAttribute("did", tbid);
                    // Every new table in the batch gets the same xt value from the request.
                    actions.addAttribute(PARAM_XDA_TYPE, xdaTypeTaskParam.getValue(requestKeys));
                    actions.closeElement(); actions.closeElement();
                }

                actions.addChild("report_manipulation");
                actions.addValueTag("report_manipulation_method", 118); // update table definition
                actions.addChild("idc");
                // Uses the report's own tbid or the one just generated, so every update action
                // names a table.
                actions.addAttribute(PARAM_SOURCE_TABLE_ID, tbid);
                if (StringUtils.isNotEmpty(reportID))
                    actions.addAttribute("rid", reportID);
                if (reportMax > 0)
                    actions.addAttribute("max", reportMax);
                if (StringUtils.isNotEmpty(behaviorFlagsTaskParam.getValue(requestKeys)))
                    actions.addAttribute("fg", behaviorFlagsTaskParam.getIntValue(requestKeys));
                if (StringUtils.isNotEmpty(flags))
                    actions.addAttribute("flags", flags);

                actions.addChild("oasrc");
                actions.addAttribute("dbrid", dbRoleID);
                if (StringUtils.isNotEmpty(sourceAccountID))
                    actions.addAttribute("said", sourceAccountID);
                if (StringUtils.isNotEmpty(userDisplayNameTaskParam.getValue(requestKeys))) {
                    actions.addChild("sinf");
                    actions.addAttribute("cn", 5);
                    actions.addAttribute("un", userDisplayNameTaskParam.getValue(requestKeys));
                    actions.closeElement();
                }
                // Report fields come from the JSON entry, not from request parameters, and a
                // missing description, mimetype or name is written as an empty string.
                if (!jsonObject.isNull("reportAddress")) {
                    actions.addChild("fl");
                    actions.addAttribute( "address", jsonObject.getString("reportAddress"));
                    actions.addAttribute("des", jsonObject.isNull("reportDesc") ? "" : jsonObject.getString("reportDesc"));
                    actions.addAttribute(  "mimetype", jsonObject.isNull("reportMimetype") ? "" : jsonObject.getString("reportMimetype"));
                    actions.addAttribute(  "n", jsonObject.isNull("reportName") ? "" : jsonObject.getString("reportName"));
                    actions.closeElement();
                }
                // The same sheet index from the request is applied to every report in the list.
                if (StringUtils.isNotEmpty(shtIxTaskParam.getValue(requestKeys)))
                    actions.addValueTag("sheet_index", shtIxTaskParam.getIntValue(requestKeys));
                // Closes oasrc, idc and report_manipulation, so the next report's actions start at
                // the report_manipulations level.
                actions.closeElement(); actions.closeElement(); actions.closeElement();
            }
            // Written once, after the loop, at the same level as the manipulations.
            actions.addValueTag("accept_sql_manipulation", 1);
            actions.closeAll();
        } catch (JSONException e) {
            throw new TaskRequestMalformedException(e);
        }

        return actions.toString();
    }

    /**
     * Each call's result serves as the did of one new table, in both the single-source and the
     * multi-OAuth paths.
     */
    private String getRandomGUID(){
        return GUID_Generator.getGUID();
    }
}
