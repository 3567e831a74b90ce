/*
 * Turns a numeric mode and its related parameters into a single partition-table manipulation and
 * applies it to the report instance named by the message ID. processRequest sets fixed flags, asks
 * getChangePartitionDeltaXML for the delta and returns the new message ID in a ROOT block. The
 * builder validates the inputs for the chosen mode, then writes one or more ptabs elements inside
 * one report_manipulation. Modes 0 and 1 add or remove tables in existing groups. Modes 2 to 5
 * write one group whose entries are source tables, URLs, named tables or spreadsheet sheets. JSON
 * parsing errors surface as malformed-request errors, except in mode 5.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;
import org.json.JSONArray;
import org.json.JSONException;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class DIChangePartitionTask extends AbstractAppTask{

    private static final String TASK_DESC = "task to change partition of tables";

    /**
     * Values of the mode parameter, each selecting one case of the switch in
     * getChangePartitionDeltaXML; any other number fails with Invalid parameters.
     */
    private static final int MODE_UPDATE_SINGLE_PARTITION = 0;
    private static final int MODE_ADD_MULTI_PARTITION = 1;
    private static final int MODE_SET_SINGLE_PARTITION = 2;
    private static final int MODE_SET_SINGLE_PARTITION_URL = 3;
    private static final int MODE_SET_SINGLE_PARTITION_EMMA = 4;
    private static final int MODE_SET_SINGLE_PARTITION_EXCEL_FILE = 5;

    // Scope: Discovery identity
    private static final String PARAM_MODE = "mode";

    // Scope: Data discovery
    private static final String PARAM_PARTITION_ID = "partitionId";
    /**
     * JSON array string of entries to add, read by modes 0, 2, 3 and 4.
     */
    private static final String PARAM_ADD_TABLES = "addTables";
    /**
     * JSON array of sheet names, read only by mode 5.
     */
    private static final String PARAM_ADD_SHEETSNAME = "addSheetsName";
    /**
     * Comma-separated sheet indexes matched by position to the sheet names, read only by mode 5.
     */
    private static final String PARAM_ADD_SHEETSINDEX = "addSheetsIndex";
    /**
     * JSON array of existing entry indexes to remove, read only by mode 0.
     */
    private static final String PARAM_DEL_TABLES = "delTables";
    /**
     * Groups separated by "|", each a comma list whose first item is the partition table ID, for
     * example "p1,t1,t2|p2,t3".
     */
    private static final String PARAM_PARTITIONS = "partitions";

    protected TaskParameterMetadata modeTaskParam;

    protected TaskParameterMetadata partitionIdTaskParam;
    protected TaskParameterMetadata addTablesTaskParam;
    protected TaskParameterMetadata addSheetsNameTaskParam;
    protected TaskParameterMetadata addSheetsIndexTaskParam;
    protected TaskParameterMetadata delTablesTaskParam;
    protected TaskParameterMetadata partitionsTaskParam;

    public DIChangePartitionTask(String desc) {
        super(desc);
        this.addSessionStateParam(false, (String) null);
        this.addMessageIDParam(true, null);

        this.modeTaskParam = this.addParameterMetadata(
                DIChangePartitionTask.PARAM_MODE, "change partition mode", true,
                null, "int", null);

        // Read only by the single-partition modes 0, 2, 3, 4 and 5, which write it as the tbid of
        // their one ptabs element.
        this.partitionIdTaskParam = this.addParameterMetadata(
                DIChangePartitionTask.PARAM_PARTITION_ID,
                "partition table id", false, null, "string", null);
        this.addTablesTaskParam = this.addParameterMetadata(
                DIChangePartitionTask.PARAM_ADD_TABLES,
                "Tables to add to the partition", false, null, "string", null);
        this.addSheetsNameTaskParam = this.addParameterMetadata(
                DIChangePartitionTask.PARAM_ADD_SHEETSNAME,
                "Sheets' name to add to the partition", false, null, "string",
                null);
        this.addSheetsIndexTaskParam = this.addParameterMetadata(
                DIChangePartitionTask.PARAM_ADD_SHEETSINDEX,
                "Sheets' index to add to the partition", false, null, "string",
                null);
        this.delTablesTaskParam = this.addParameterMetadata(
                DIChangePartitionTask.PARAM_DEL_TABLES,
                "Tables to delete from the partition", false, null, "string",
                null);
        this.partitionsTaskParam = this.addParameterMetadata(
                DIChangePartitionTask.PARAM_PARTITIONS,
                "A set of partitions and each partition consists of a set of tables", false, null, "string",
                null);
    }

    public DIChangePartitionTask() {
        this(DIChangePartitionTask.TASK_DESC);
    }

    public void processRequest(TaskRequestContext ctx, TaskOutput output)
            throws TaskException {
        RequestKeys rqKeys = ctx.getRequestKeys();
        this.checkForRequiredParameters(rqKeys);

        WebIServerSession webIServerSession = ctx.getWebIServerSession(
                "sessionState", null);

        String msgId = this.msgIDParam.getValue(rqKeys);

        WebReportSource source = webIServerSession.getFactory()
                .getReportSource();

        String xml = null;
        String upperEdges = null;
        Object[] sqlMani = null;
        Object[] userProps = null;

        String waitingMsgID = null;
        try {
            WebReportManipulation manip = source.getInstance(msgId)
                    .getReportManipulator();

            // combined execution and result flags
            manip.setExecutionFlags(17301504);
            manip.setResultFlags(1234833824);

            waitingMsgID = manip
                    .applyChanges(this.getChangePartitionDeltaXML(rqKeys)).getMessageID();
        } catch (WebObjectsException e) {
            throw new TaskException(e);
        } catch (WebReportValidationException e2) {
            throw new TaskException(e2);
        } catch (XMLBuilderException e) {
            throw new TaskException(e);
        } catch (JSONException e) {
            // JSON errors from modes 0, 2, 3 and 4 reach here and are reported as a malformed
            // request, while mode 5 converts its own JSON errors earlier.
            throw new TaskRequestMalformedException(e);
        }

        if (waitingMsgID != null) {
            Block rootBlk = BlockFactory.getInstance().newBlock();
            rootBlk.setName("ROOT");
            rootBlk
                    .setOrCreateProperty(
                            "msgid", "String",
                            waitingMsgID);

            ctx.setRootBlock(rootBlk, output.getPrimaryContent(true));
        }
    }

    /**
     * Builds the delta XML that edits the partition tables according to the requested mode.
     * 
     * @param rqKeys request keys
     * @return the delta xml
     */
    private String getChangePartitionDeltaXML(RequestKeys rqKeys) throws TaskException, XMLBuilderException, JSONException {
        XMLBuilder xml = new XMLBuilder();
        // Integer.parseInt throws NumberFormatException for a non-numeric mode, and none of
        // processRequest's catch clauses handles that exception.
        int mode = Integer.parseInt(this.modeTaskParam.getValue(rqKeys));
        String partitionId = "";
        int op = 0;
        String strAddTables = this.addTablesTaskParam.getValue(rqKeys);
        String strDelTables = this.delTablesTaskParam.getValue(rqKeys);
        xml.addChild("vss");
        xml.addChild("vpr");
        xml.addChild("report_manipulations");
        xml.addChild("report_manipulation");
        // This single report_manipulation is shared by every mode, and it is closed after the
        // switch.
        xml
                .addValueTag(
                        "report_manipulation_method",
                        163);
        // "tp" is the partition table type, "op" the operation code
        switch (mode) {
        // Mode 0 needs something to add or delete, checked twice: first on the raw strings, then
        // on the parsed arrays, so addTables="[]" with no delTables fails the second check.
        case MODE_UPDATE_SINGLE_PARTITION:
            partitionId = this.partitionIdTaskParam.getValue(rqKeys);
            if (StringUtils.isEmpty(strAddTables)
                    && StringUtils.isEmpty(strDelTables)) {
                throw new TaskException("Invalid parameters");
            }
            JSONArray addTables = StringUtils.isEmpty(strAddTables) ? new JSONArray() : new JSONArray(strAddTables);
            JSONArray delTables = StringUtils.isEmpty(strDelTables) ? new JSONArray() : new JSONArray(strDelTables);
            if (addTables.length() == 0 && delTables.length() == 0) {
                throw new TaskException("Invalid parameters");
            }
            xml.addChild("ptabs");
            xml.addAttribute("tbid", partitionId);
            xml.addAttribute("tp", 2);
            xml.addAttribute("op", 4);
            // Deletions come before additions, and each one names an existing entry by index;
            // String.valueOf accepts numbers or strings, so [0,2] yields ix="0" and ix="2".
            for (int i = 0; i < delTables.length(); i++) {
                xml.addChild("ptab");
                xml.addAttribute("ix", String.valueOf(delTables.get(i)));
                xml.addAttribute("op", 3);
                xml.closeElement();
            }
            // Each added source table ID is wrapped in its own ptab and stb pair.
            for (int i = 0; i < addTables.length(); i++) {
                xml.addChild("ptab");
                xml.addAttribute("op", 2);
                xml.addChild("stb");
                xml.addAttribute("did", String.valueOf(addTables.get(i)));
                xml.closeElement();
                xml.closeElement();
            }
            xml.closeElement();
            break;
        case MODE_ADD_MULTI_PARTITION:
            // Mode 1 parses and validates every group before writing any XML, so one bad group
            // rejects the whole request without producing partial ptabs.
            String[] partitions = StringUtils.split(this.partitionsTaskParam.getValue(rqKeys), "|");
            int partitionSize = partitions.length;
            if (partitionSize == 0) {
                throw new TaskException("Invalid parameters");
            }
            String[][] partitionTables = new String[partitionSize][];
            for (int i=0; i< partitionSize; i++) {
                partitionTables[i] = StringUtils.split(partitions[i], ",");
                // A group with only a partition ID, such as "p1" in "p1|p2,t3", has length 1 and
                // is rejected.
                if (partitionTables[i].length <= 1) {
                    throw new TaskException("Invalid parameters");
                }
            }
            // For example, "p1,t1,t2|p2,t3" gives two ptabs: tbid p1 with stb t1 and t2, and tbid
            // p2 with stb t3.
            for (int i = 0; i < partitionSize; i++) {
                xml.addChild("ptabs");
                xml.addAttribute("tbid", partitionTables[i][0]);
                xml.addAttribute("tp", 2);
                xml.addAttribute("op", 4);
                for (int j = 1; j < partitionTables[i].length; j++) {
                    xml.addChild("ptab");
                    xml.addAttribute("op", 2);
                    xml.addChild("stb");
                    xml.addAttribute("did", partitionTables[i][j]);
                    xml.closeElement();
                    xml.closeElement();
                }
                xml.closeElement();
            }
            break;
        // Modes 2 to 5 write the same ptabs header with op 1 and differ only in the element inside
        // each ptab: stb, url, dtable or fl.
        case MODE_SET_SINGLE_PARTITION:
            partitionId = this.partitionIdTaskParam.getValue(rqKeys);
            if (StringUtils.isEmpty(strAddTables)) {
                // A missing addTables is reported as a malformed request, while a parsed but empty
                // array is reported as a plain TaskException.
                throw new TaskRequestMalformedException("Invalid parameters");
            }
            // addTables was declared in the mode-0 case; that declaration's scope is the whole
            // switch block, so it is assigned here without being redeclared.
            addTables = new JSONArray(strAddTables);
            if (addTables.length() == 0) {
                throw new TaskException("Invalid parameters");
            }
            xml.addChild("ptabs");
            xml.addAttribute("tbid", partitionId);
            xml.addAttribute("tp", 2);
            xml.addAttribute("op", 1);
            for (int i = 0; i < addTables.length(); i++) {
                xml.addChild("ptab");
                xml.addChild("stb");
                xml.addAttribute("did", String.valueOf(addTables.get(i)));
                xml.closeElement();
                xml.closeElement();
            }
            xml.closeElement();
            break;
        // Mode 3 writes each array entry as the text of an address element under url.
        case MODE_SET_SINGLE_PARTITION_URL:
            partitionId = this.partitionIdTaskParam.getValue(rqKeys);
            if (StringUtils.isEmpty(strAddTables)) {
                throw new TaskRequestMalformedException("Invalid parameters");
            }
            addTables = new JSONArray(strAddTables);
            if (addTables.length() == 0) {
                throw new TaskException("Invalid parameters");
            }
            xml.addChild("ptabs");
            xml.addAttribute("tbid", partitionId);
            xml.addAttribute("tp", 2);
            xml.addAttribute("op", 1);
            for (int i = 0; i < addTables.length(); i++) {
                xml.addChild("ptab");
                xml.addChild("url");
                xml.addValueTag("address",String.valueOf(addTables.get(i)));
                xml.closeElement();
                xml.closeElement();
            }
            xml.closeElement();
            break;
        // Mode 4 writes each array entry as the n attribute of a dtable element.
        case MODE_SET_SINGLE_PARTITION_EMMA:
            partitionId = this.partitionIdTaskParam.getValue(rqKeys);
            if (StringUtils.isEmpty(strAddTables)) {
                throw new TaskRequestMalformedException("Invalid parameters");
            }
            addTables = new JSONArray(strAddTables);
            if (addTables.length() == 0) {
                throw new TaskException("Invalid parameters");
            }
            xml.addChild("ptabs");
            xml.addAttribute("tbid", partitionId);
            xml.addAttribute("tp", 2);
            xml.addAttribute("op", 1);
            for (int i = 0; i < addTables.length(); i++) {
                xml.addChild("ptab");
                xml.addChild("dtable");
                xml.addAttribute("n",String.valueOf(addTables.get(i)));
                xml.closeElement();
                xml.closeElement();
            }
            xml.closeElement();
            break;
        // Mode 5 pairs sheet names and indexes by position, for example ["A","B"] with "1,2"
        // giving fl shn=A shnb=1 and fl shn=B shnb=2.
        case MODE_SET_SINGLE_PARTITION_EXCEL_FILE:
            partitionId = this.partitionIdTaskParam.getValue(rqKeys);
            try{
                JSONArray sheetsNames = new JSONArray(this.addSheetsNameTaskParam.getValue(rqKeys));
                String[] sheetsIndex = StringUtils.split(this.addSheetsIndexTaskParam.getValue(rqKeys), ",");
                if (sheetsNames.length() == 0) {
                    throw new TaskException("Invalid parameters");
                }
                xml.addChild("ptabs");
                xml.addAttribute("tbid", partitionId);
                xml.addAttribute("tp", 2);
                xml.addAttribute("op", 1);
                for (int i = 0; i < sheetsNames.length(); i++) {
                    xml.addChild("ptab");
                    xml.addChild("fl");
                    // The cast requires each name to be a JSON string, and sheetsIndex needs at
                    // least as many entries as sheetsNames for this indexing to succeed.
                    xml.addAttribute("shn",(String)sheetsNames.get(i));
                    xml.addAttribute("shnb",sheetsIndex[i]);
                    xml.closeElement();
                    xml.closeElement();
                }
                xml.closeElement();
            } catch (JSONException e) {
                // Inside mode 5, a JSON error becomes a plain TaskException instead of reaching
                // processRequest's malformed-request handler.
                throw new TaskException (e);
            }
            break;
        default:
            throw new TaskException("Invalid parameters");
        }
        // Every case has already closed its own ptabs elements, so this call closes the shared
        // report_manipulation.
        xml.closeElement();

        // Placed beside the closed report_manipulation, inside report_manipulations.
        xml.addValueTag("accept_sql_manipulation", 1);

        xml.closeAll();

        return xml.toString();
    }
}
